/*
 * Lets the user attach up to five photos and draw up to five signatures, keeping the attachment
 * data in static members of GenerarEventoContactoActivity so it outlives any one view of this
 * fragment. Each photo slot's add button flags its list entry through sel, selectImage offers
 * camera or gallery, and onActivityResult writes the chosen file into the flagged entry and swaps
 * that slot's buttons. For the camera, createImageFile records the target path before the camera
 * app runs; for the gallery, the path and display name are read from the content resolver after
 * the pick returns. Each signature slot holds an SDGPaintView inside a layout kept in a static
 * field; when the view is rebuilt, the previous drawing is captured as PNG, carried through Base64
 * and set as the new canvas background.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.app.Activity;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanAdjunto;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.component.SDGPaintView;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds only view references and the session user; the attachment entries live in the activity's
 * static list, so a new instance shows earlier choices by reading that list in onCreateView.
 */
public class AdjFotoFirmaFragment extends Fragment {

    /**
     * Session user, fetched again from UsuarioDAO each time the view is created.
     */
    private SiMaeUsu usuario;

    /**
     * Add and remove buttons per photo slot. When a slot fills, add is hidden and remove shown;
     * when it is cleared, the reverse happens.
     */
    private Button btn_agregar_01;
    private Button btn_remover_01;
    private Button btn_agregar_02;
    private Button btn_remover_02;
    private Button btn_agregar_03;
    private Button btn_remover_03;
    private Button btn_agregar_04;
    private Button btn_remover_04;
    private Button btn_agregar_05;
    private Button btn_remover_05;

    /**
     * Per-slot indicators, set to btn_accept when a slot holds a file and back to sin_imagen when
     * it is removed.
     */
    private ImageView img_01;
    private ImageView img_02;
    private ImageView img_03;
    private ImageView img_04;
    private ImageView img_05;

    /**
     * Current drawing surface of each signature slot. A reset replaces the reference with a new
     * view, so code reading these fields sees the newest one.
     */
    public SDGPaintView mSDGPaintView01;
    public SDGPaintView mSDGPaintView02;
    public SDGPaintView mSDGPaintView03;
    public SDGPaintView mSDGPaintView04;
    public SDGPaintView mSDGPaintView05;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        usuario = UsuarioDAO.getInstance(getContext()).getSesionUsuario();

        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        View page = inflater.inflate(R.layout.fragment_adj_foto_firma, container, false);

        btn_agregar_01 = (Button)page.findViewById(R.id.btn_agregar_01);
        btn_remover_01 = (Button)page.findViewById(R.id.btn_remover_01);

        btn_agregar_02 = (Button)page.findViewById(R.id.btn_agregar_02);
        btn_remover_02 = (Button)page.findViewById(R.id.btn_remover_02);

        btn_agregar_03 = (Button)page.findViewById(R.id.btn_agregar_03);
        btn_remover_03 = (Button)page.findViewById(R.id.btn_remover_03);

        btn_agregar_04 = (Button)page.findViewById(R.id.btn_agregar_04);
        btn_remover_04 = (Button)page.findViewById(R.id.btn_remover_04);

        btn_agregar_05 = (Button)page.findViewById(R.id.btn_agregar_05);
        btn_remover_05 = (Button)page.findViewById(R.id.btn_remover_05);

        img_01 = (ImageView)page.findViewById(R.id.img_01);
        img_02 = (ImageView)page.findViewById(R.id.img_02);
        img_03 = (ImageView)page.findViewById(R.id.img_03);
        img_04 = (ImageView)page.findViewById(R.id.img_04);
        img_05 = (ImageView)page.findViewById(R.id.img_05);

        // Rebuilds the photo slots from the shared list. An entry whose fullpath is non-blank
        // (null counts as blank through null2blank) marks the slot its getIndex names; index
        // values outside 1 to 5 change nothing. The add buttons below address list positions 0 to
        // 4, so the entry at position k must carry index k+1 for both to mean the same slot.
        // Example: an entry with index 3 and a stored path shows btn_accept in img_03, hides
        // btn_agregar_03 and shows btn_remover_03.
        for (BeanAdjunto beanAdjunto : GenerarEventoContactoActivity.lstAdjuntosContactoActivity) {
            if(BOUtil.null2blank(beanAdjunto.getFullpath()).length() > 0) {
                if (beanAdjunto.getIndex() == 1) {
                    img_01.setImageResource(R.drawable.btn_accept);
                    btn_agregar_01.setVisibility(View.GONE);
                    btn_remover_01.setVisibility(View.VISIBLE);
                } else if (beanAdjunto.getIndex() == 2) {
                    img_02.setImageResource(R.drawable.btn_accept);
                    btn_agregar_02.setVisibility(View.GONE);
                    btn_remover_02.setVisibility(View.VISIBLE);
                } else if (beanAdjunto.getIndex() == 3) {
                    img_03.setImageResource(R.drawable.btn_accept);
                    btn_agregar_03.setVisibility(View.GONE);
                    btn_remover_03.setVisibility(View.VISIBLE);
                } else if (beanAdjunto.getIndex() == 4) {
                    img_04.setImageResource(R.drawable.btn_accept);
                    btn_agregar_04.setVisibility(View.GONE);
                    btn_remover_04.setVisibility(View.VISIBLE);
                } else if (beanAdjunto.getIndex() == 5) {
                    img_05.setImageResource(R.drawable.btn_accept);
                    btn_agregar_05.setVisibility(View.GONE);
                    btn_remover_05.setVisibility(View.VISIBLE);
                }
            }

            // Every entry, filled or empty, is marked as not sent each time the view is built.
            beanAdjunto.setSent(false);
        }

        // Slot 1 uses list position 0, so the handlers below need the list to hold at least five
        // entries.
        btn_agregar_01.setOnClickListener(v -> {
            // The sel flag marks the slot the next camera or gallery result is written to. It
            // stays set until a result, a cancelled dialog or "Cerrar" clears it.
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(0).setSel(true);
            selectImage();
        });
        // Clearing name and fullpath empties the slot, which is what the rebuild loop and the
        // result handler test. The camera flag is left unchanged and no file is deleted here.
        btn_remover_01.setOnClickListener(v -> {
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(0).setSel(false);
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(0).setName("");
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(0).setFullpath("");
            img_01.setImageResource(R.drawable.sin_imagen);
            btn_agregar_01.setVisibility(View.VISIBLE);
            btn_remover_01.setVisibility(View.GONE);
        });

        // Slots 2 to 5 repeat slot 1 with list positions 1 to 4 and their own buttons and
        // indicator.
        btn_agregar_02.setOnClickListener(v -> {
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(1).setSel(true);
            selectImage();
        });
        btn_remover_02.setOnClickListener(v -> {
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(1).setSel(false);
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(1).setName("");
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(1).setFullpath("");
            img_02.setImageResource(R.drawable.sin_imagen);
            btn_agregar_02.setVisibility(View.VISIBLE);
            btn_remover_02.setVisibility(View.GONE);
        });

        btn_agregar_03.setOnClickListener(v -> {
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(2).setSel(true);
            selectImage();
        });
        btn_remover_03.setOnClickListener(v -> {
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(2).setSel(false);
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(2).setName("");
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(2).setFullpath("");
            img_03.setImageResource(R.drawable.sin_imagen);
            btn_agregar_03.setVisibility(View.VISIBLE);
            btn_remover_03.setVisibility(View.GONE);
        });

        btn_agregar_04.setOnClickListener(v -> {
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(3).setSel(true);
            selectImage();
        });
        btn_remover_04.setOnClickListener(v -> {
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(3).setSel(false);
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(3).setName("");
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(3).setFullpath("");
            img_04.setImageResource(R.drawable.sin_imagen);
            btn_agregar_04.setVisibility(View.VISIBLE);
            btn_remover_04.setVisibility(View.GONE);
        });

        btn_agregar_05.setOnClickListener(v -> {
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(4).setSel(true);
            selectImage();
        });
        btn_remover_05.setOnClickListener(v -> {
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(4).setSel(false);
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(4).setName("");
            GenerarEventoContactoActivity.lstAdjuntosContactoActivity.get(4).setFullpath("");
            img_05.setImageResource(R.drawable.sin_imagen);
            btn_agregar_05.setVisibility(View.VISIBLE);
            btn_remover_05.setVisibility(View.GONE);
        });

        // Containers switched by the top tabs: photos in a scroll view, signatures in a linear
        // layout.
        final ScrollView l_fotos = (ScrollView) page.findViewById(R.id.l_fotos);
        final LinearLayout r_firma = (LinearLayout) page.findViewById(R.id.l_firma);

        // Tab position 0 shows the photos and position 1 the signatures, each hiding the other.
        // The listener is set after the tabs are added, so the starting visibility comes from the
        // layout, not from this switch.
        TabLayout tabs = (TabLayout) page.findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText("Fotos"));
        tabs.addTab(tabs.newTab().setText("Firmas"));
        tabs.setOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        if (tab != null)
                            switch (tab.getPosition()) {
                                case 0:
                                    l_fotos.setVisibility(View.VISIBLE);
                                    r_firma.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    l_fotos.setVisibility(View.GONE);
                                    r_firma.setVisibility(View.VISIBLE);
                                    break;
                            }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });

        final LinearLayout l_firma01 = (LinearLayout) page.findViewById(R.id.l_firma01);
        final LinearLayout l_firma02 = (LinearLayout) page.findViewById(R.id.l_firma02);
        final LinearLayout l_firma03 = (LinearLayout) page.findViewById(R.id.l_firma03);
        final LinearLayout l_firma04 = (LinearLayout) page.findViewById(R.id.l_firma04);
        final LinearLayout l_firma05 = (LinearLayout) page.findViewById(R.id.l_firma05);

        // Tab position p shows signature layout p+1 and hides the other four; for example position
        // 2 shows l_firma03 only. Positions come from the order in which the tabs are added here.
        TabLayout tabsFirma = (TabLayout) page.findViewById(R.id.tabsFirma);
        tabsFirma.addTab(tabsFirma.newTab().setText("Firma 01"));
        tabsFirma.addTab(tabsFirma.newTab().setText("Firma 02"));
        tabsFirma.addTab(tabsFirma.newTab().setText("Firma 03"));
        tabsFirma.addTab(tabsFirma.newTab().setText("Firma 04"));
        tabsFirma.addTab(tabsFirma.newTab().setText("Firma 05"));
        tabsFirma.setOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        if (tab != null)
                            switch (tab.getPosition()) {
                                case 0:
                                    l_firma01.setVisibility(View.VISIBLE);
                                    l_firma02.setVisibility(View.GONE);
                                    l_firma03.setVisibility(View.GONE);
                                    l_firma04.setVisibility(View.GONE);
                                    l_firma05.setVisibility(View.GONE);
                                    break;
                                case 1:
                                    l_firma01.setVisibility(View.GONE);
                                    l_firma02.setVisibility(View.VISIBLE);
                                    l_firma03.setVisibility(View.GONE);
                                    l_firma04.setVisibility(View.GONE);
                                    l_firma05.setVisibility(View.GONE);
                                    break;
                                case 2:
                                    l_firma01.setVisibility(View.GONE);
                                    l_firma02.setVisibility(View.GONE);
                                    l_firma03.setVisibility(View.VISIBLE);
                                    l_firma04.setVisibility(View.GONE);
                                    l_firma05.setVisibility(View.GONE);
                                    break;
                                case 3:
                                    l_firma01.setVisibility(View.GONE);
                                    l_firma02.setVisibility(View.GONE);
                                    l_firma03.setVisibility(View.GONE);
                                    l_firma04.setVisibility(View.VISIBLE);
                                    l_firma05.setVisibility(View.GONE);
                                    break;
                                case 4:
                                    l_firma01.setVisibility(View.GONE);
                                    l_firma02.setVisibility(View.GONE);
                                    l_firma03.setVisibility(View.GONE);
                                    l_firma04.setVisibility(View.GONE);
                                    l_firma05.setVisibility(View.VISIBLE);
                                    break;
                            }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                    }
                });

        //Recuperar firma
        BitmapDrawable background01 = null;
        BitmapDrawable background02 = null;
        BitmapDrawable background03 = null;
        BitmapDrawable background04 = null;
        BitmapDrawable background05 = null;

        // The static canvas fields still point at the layouts of the previous view, if one
        // existed. Their first child is captured here, before the fields are reassigned below, so
        // an earlier drawing carries over into the new view; a null field means nothing is
        // restored for that slot.
        if(GenerarEventoContactoActivity.mSDGLlCanvas01 != null){
            // getDrawable returns Base64 PNG text; decoding it with the same NO_WRAP flag gives
            // the PNG bytes back, and BitmapFactory turns them into a Bitmap for the background.
            byte[] imageBytes = Base64.decode(getDrawable(GenerarEventoContactoActivity.mSDGLlCanvas01), Base64.NO_WRAP);
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            background01 = new BitmapDrawable(decodedImage);
        }
        if(GenerarEventoContactoActivity.mSDGLlCanvas02 != null){
            byte[] imageBytes = Base64.decode(getDrawable(GenerarEventoContactoActivity.mSDGLlCanvas02), Base64.NO_WRAP);
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            background02 = new BitmapDrawable(decodedImage);
        }
        if(GenerarEventoContactoActivity.mSDGLlCanvas03 != null){
            byte[] imageBytes = Base64.decode(getDrawable(GenerarEventoContactoActivity.mSDGLlCanvas03), Base64.NO_WRAP);
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            background03 = new BitmapDrawable(decodedImage);
        }
        if(GenerarEventoContactoActivity.mSDGLlCanvas04 != null){
            byte[] imageBytes = Base64.decode(getDrawable(GenerarEventoContactoActivity.mSDGLlCanvas04), Base64.NO_WRAP);
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            background04 = new BitmapDrawable(decodedImage);
        }
        if(GenerarEventoContactoActivity.mSDGLlCanvas05 != null){
            byte[] imageBytes = Base64.decode(getDrawable(GenerarEventoContactoActivity.mSDGLlCanvas05), Base64.NO_WRAP);
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            background05 = new BitmapDrawable(decodedImage);
        }

        ///Firma01
        GenerarEventoContactoActivity.mSDGLlCanvas01 = (LinearLayout) page.findViewById(R.id.llCanvas01);
        mSDGPaintView01 = new SDGPaintView(getContext(), null);
        GenerarEventoContactoActivity.mSDGLlCanvas01.addView((View) mSDGPaintView01, 0);
        if(background01 != null)
            mSDGPaintView01.setBackgroundDrawable(background01);
        ///Firma02
        GenerarEventoContactoActivity.mSDGLlCanvas02 = (LinearLayout) page.findViewById(R.id.llCanvas02);
        mSDGPaintView02 = new SDGPaintView(getContext(), null);
        GenerarEventoContactoActivity.mSDGLlCanvas02.addView((View) mSDGPaintView02, 0);
        if(background02 != null)
            mSDGPaintView02.setBackgroundDrawable(background02);
        ///Firma03
        GenerarEventoContactoActivity.mSDGLlCanvas03 = (LinearLayout) page.findViewById(R.id.llCanvas03);
        mSDGPaintView03 = new SDGPaintView(getContext(), null);
        GenerarEventoContactoActivity.mSDGLlCanvas03.addView((View) mSDGPaintView03, 0);
        if(background03 != null)
            mSDGPaintView03.setBackgroundDrawable(background03);
        ///Firma04
        GenerarEventoContactoActivity.mSDGLlCanvas04 = (LinearLayout) page.findViewById(R.id.llCanvas04);
        mSDGPaintView04 = new SDGPaintView(getContext(), null);
        GenerarEventoContactoActivity.mSDGLlCanvas04.addView((View) mSDGPaintView04, 0);
        if(background04 != null)
            mSDGPaintView04.setBackgroundDrawable(background04);
        ///Firma05
        GenerarEventoContactoActivity.mSDGLlCanvas05 = (LinearLayout) page.findViewById(R.id.llCanvas05);
        mSDGPaintView05 = new SDGPaintView(getContext(), null);
        GenerarEventoContactoActivity.mSDGLlCanvas05.addView((View) mSDGPaintView05, 0);
        if(background05 != null)
            mSDGPaintView05.setBackgroundDrawable(background05);

        // Reset and save buttons, one pair per signature slot, looked up by id in the same
        // inflated page.
        Button btnReset01 = (Button)page.findViewById(R.id.btnReset01);
        Button btnReset02 = (Button)page.findViewById(R.id.btnReset02);
        Button btnReset03 = (Button)page.findViewById(R.id.btnReset03);
        Button btnReset04 = (Button)page.findViewById(R.id.btnReset04);
        Button btnReset05 = (Button)page.findViewById(R.id.btnReset05);

        Button btnSave01 = (Button)page.findViewById(R.id.btnSave01);
        Button btnSave02 = (Button)page.findViewById(R.id.btnSave02);
        Button btnSave03 = (Button)page.findViewById(R.id.btnSave03);
        Button btnSave04 = (Button)page.findViewById(R.id.btnSave04);
        Button btnSave05 = (Button)page.findViewById(R.id.btnSave05);

        // A reset inserts a new empty SDGPaintView at index 0 without removing the earlier views,
        // which move to later positions. Both the field and getDrawable now refer to the new view,
        // so the next rebuild captures it instead of the old drawing.
        btnReset01.setOnClickListener(v -> {
            mSDGPaintView01 = new SDGPaintView(getContext(), null);
            GenerarEventoContactoActivity.mSDGLlCanvas01.addView((View) mSDGPaintView01, 0);
            mSDGPaintView01.requestFocus();
        });

        // Slots 2 to 5 reset the same way on their own layout and field.
        btnReset02.setOnClickListener(v -> {
            mSDGPaintView02 = new SDGPaintView(getContext(), null);
            GenerarEventoContactoActivity.mSDGLlCanvas02.addView((View) mSDGPaintView02, 0);
            mSDGPaintView02.requestFocus();
        });

        btnReset03.setOnClickListener(v -> {
            mSDGPaintView03 = new SDGPaintView(getContext(), null);
            GenerarEventoContactoActivity.mSDGLlCanvas03.addView((View) mSDGPaintView03, 0);
            mSDGPaintView03.requestFocus();
        });

        btnReset04.setOnClickListener(v -> {
            mSDGPaintView04 = new SDGPaintView(getContext(), null);
            GenerarEventoContactoActivity.mSDGLlCanvas04.addView((View) mSDGPaintView04, 0);
            mSDGPaintView04.requestFocus();
        });

        btnReset05.setOnClickListener(v -> {
            mSDGPaintView05 = new SDGPaintView(getContext(), null);
            GenerarEventoContactoActivity.mSDGLlCanvas05.addView((View) mSDGPaintView05, 0);
            mSDGPaintView05.requestFocus();
        });

        return page;
    }

    /**
     * Renders the layout's first child to PNG and returns it as Base64 text without line breaks. A
     * layout with no child at index 0 also yields the empty string. Only child 0 is read, which is
     * why the paint views are always inserted at that index.
     */
    private String getDrawable(LinearLayout mLlCanvas01){
        View v = mLlCanvas01.getChildAt(0);
        String encoded = "";

        // The cache is enabled before it is read. A child whose cache cannot be built yields "".
        if(v != null){
            v.setDrawingCacheEnabled(true);
        }
        if(v != null && v.getDrawingCache() != null){

            // The cache is copied before it is disabled, because disabling the drawing cache
            // releases the cached bitmap.
            Bitmap mBitmap = Bitmap.createBitmap(v.getDrawingCache());
            v.setDrawingCacheEnabled(false);

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

            byte[] byteArray = byteArrayOutputStream.toByteArray();
            encoded = Base64.encodeToString(byteArray, Base64.NO_WRAP);
        }

        return encoded;
    }

    /**
     * Handles both pickers. Request 0 is the camera and request 200 is the gallery. Only
     * resultCode -1 (Activity.RESULT_OK) is processed. On any result, the sel flags are cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A camera capture that does not return RESULT_OK clears the path and name that
        // createImageFile had stored, so the slot keeps nothing for a capture that did not
        // complete. A non-OK gallery result changes nothing except the sel flags cleared at the
        // end.
        if (resultCode != Activity.RESULT_OK && requestCode == 0) {
            for (BeanAdjunto beanAdjunto : GenerarEventoContactoActivity.lstAdjuntosContactoActivity) {
                if(beanAdjunto.isSel()) {
                    beanAdjunto.setFullpath("");
                    beanAdjunto.setName("");
                }
            }
        }

        if (resultCode == Activity.RESULT_OK) {
            // For the camera the path and name are already on the flagged entry, so only the
            // slot's indicator and buttons change here; the returned intent is not read.
            if (requestCode == 0) {
                for (BeanAdjunto beanAdjunto : GenerarEventoContactoActivity.lstAdjuntosContactoActivity) {
                    if(beanAdjunto.isSel()) {
                        if (beanAdjunto.getIndex() == 1) {
                            img_01.setImageResource(R.drawable.btn_accept);
                            btn_agregar_01.setVisibility(View.GONE);
                            btn_remover_01.setVisibility(View.VISIBLE);
                        } else if (beanAdjunto.getIndex() == 2) {
                            img_02.setImageResource(R.drawable.btn_accept);
                            btn_agregar_02.setVisibility(View.GONE);
                            btn_remover_02.setVisibility(View.VISIBLE);
                        } else if (beanAdjunto.getIndex() == 3) {
                            img_03.setImageResource(R.drawable.btn_accept);
                            btn_agregar_03.setVisibility(View.GONE);
                            btn_remover_03.setVisibility(View.VISIBLE);
                        } else if (beanAdjunto.getIndex() == 4) {
                            img_04.setImageResource(R.drawable.btn_accept);
                            btn_agregar_04.setVisibility(View.GONE);
                            btn_remover_04.setVisibility(View.VISIBLE);
                        } else if (beanAdjunto.getIndex() == 5) {
                            img_05.setImageResource(R.drawable.btn_accept);
                            btn_agregar_05.setVisibility(View.GONE);
                            btn_remover_05.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (requestCode == 200) {
                // The gallery returns a content Uri in the intent. The file path is read from the
                // MediaStore DATA column of the first result row, and the display name is fetched
                // separately through getNameFromURI.
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                Cursor c = getContext().getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String picturePath = c.getString(columnIndex);
                c.close();

                String fullpath = picturePath;
                String fullname = getNameFromURI(selectedImage);

                // Each flagged entry receives the same path and name; each add handler flags one
                // entry, and the flags are cleared after every result.
                for (BeanAdjunto beanAdjunto : GenerarEventoContactoActivity.lstAdjuntosContactoActivity) {
                    if(beanAdjunto.isSel()) {
                        beanAdjunto.setFullpath(fullpath);
                        beanAdjunto.setName(fullname);
                        // Marks the entry as a gallery pick, the counterpart of setCamera(true) in
                        // createImageFile.
                        beanAdjunto.setCamera(false);

                        if (beanAdjunto.getIndex() == 1) {
                            img_01.setImageResource(R.drawable.btn_accept);
                            btn_agregar_01.setVisibility(View.GONE);
                            btn_remover_01.setVisibility(View.VISIBLE);
                        } else if (beanAdjunto.getIndex() == 2) {
                            img_02.setImageResource(R.drawable.btn_accept);
                            btn_agregar_02.setVisibility(View.GONE);
                            btn_remover_02.setVisibility(View.VISIBLE);
                        } else if (beanAdjunto.getIndex() == 3) {
                            img_03.setImageResource(R.drawable.btn_accept);
                            btn_agregar_03.setVisibility(View.GONE);
                            btn_remover_03.setVisibility(View.VISIBLE);
                        } else if (beanAdjunto.getIndex() == 4) {
                            img_04.setImageResource(R.drawable.btn_accept);
                            btn_agregar_04.setVisibility(View.GONE);
                            btn_remover_04.setVisibility(View.VISIBLE);
                        } else if (beanAdjunto.getIndex() == 5) {
                            img_05.setImageResource(R.drawable.btn_accept);
                            btn_agregar_05.setVisibility(View.GONE);
                            btn_remover_05.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

        }

        // After any result, every selection is cleared so the next pick targets
        // only the slot whose add button is pressed next.
        for (BeanAdjunto beanAdjunto : GenerarEventoContactoActivity.lstAdjuntosContactoActivity) {
            beanAdjunto.setSel(false);
        }
    }

    /**
     * Queries every column for the Uri, moves to the first row and returns its DISPLAY_NAME value;
     * the cursor is closed before the name is returned.
     */
    public String getNameFromURI(Uri uri){
        Cursor c = getContext().getContentResolver().query(uri, null, null, null, null);
        c.moveToFirst();
        String name = c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
        c.close();
        return name;
    }

    /**
     * Kept as the single entry point the dialog calls for the camera option.
     */
    private void takePhoto() {
        dispatchTakePictureIntent();
    }

    /**
     * Shows three labelled options. The click handler compares the label text, so changing a label
     * in options needs the same change in the comparisons below. Camera and gallery both come back
     * through onActivityResult, which clears the sel flags.
     */
    private void selectImage() {
        final CharSequence[] options = { "Camara", "Galeria", "Cerrar" };
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("Seleccionar Imagen");

        builder.setItems(options, (dialog, item) -> {
            if (options[item].equals("Camara")) {
                takePhoto();
            } else if (options[item].equals("Galeria")) {
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 200);
            } else if (options[item].equals("Cerrar")) {
                for (BeanAdjunto beanAdjunto : GenerarEventoContactoActivity.lstAdjuntosContactoActivity) {
                    beanAdjunto.setSel(false);
                }

                dialog.dismiss();
            }
        });
        // Cancelling the dialog, for example with the back key or a touch outside it, clears the
        // flags the same way Cerrar does.
        builder.setOnCancelListener(dialog -> {
            for (BeanAdjunto beanAdjunto : GenerarEventoContactoActivity.lstAdjuntosContactoActivity) {
                beanAdjunto.setSel(false);
            }
        });
        builder.show();
    }

    /**
     * Starts the camera only when some app handles ACTION_IMAGE_CAPTURE and the target file was
     * created. If createImageFile throws, photoFile stays null and no activity starts, so
     * onActivityResult is not called for this attempt.
     */
    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getContext().getPackageManager()) != null) {
            File photoFile = null;
            try {
                photoFile = createImageFile();
            } catch (IOException ex) {

            }

            if (photoFile != null) {
                // The file is shared with the camera app as a content Uri through FileProvider.
                // The authority string has to match a provider the app declares, or getUriForFile
                // throws.
                Uri photoURI = FileProvider.getUriForFile(getContext(), "com.dravoza.sidigeerp.fileprovider", photoFile);

                // EXTRA_OUTPUT tells the camera app to write the image to this Uri, which is why
                // request 0 never reads the returned intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                startActivityForResult(takePictureIntent, 0);
            }
        }
    }

    /**
     * Creates the target file in the app's external Pictures directory and records it on the
     * selected bean before the camera runs. If the capture is cancelled, onActivityResult clears it.
     */
    private File createImageFile() throws IOException {
        // The timestamp has one-second resolution; createTempFile adds its own generated digits,
        // so two captures in the same second still get different files. The name stored on the
        // entry is this prefix string, not the created file's actual name, which carries those
        // digits and the extra .jpg suffix after it.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + ".jpg";
        // The directory is the app's private external Pictures folder, so the file path recorded
        // below points there.
        File storageDir = getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);

        for (BeanAdjunto beanAdjunto : GenerarEventoContactoActivity.lstAdjuntosContactoActivity) {
            if(beanAdjunto.isSel()) {
                beanAdjunto.setFullpath(image.getAbsolutePath());
                beanAdjunto.setName(imageFileName);
                beanAdjunto.setCamera(true);
            }
        }

        return image;
    }
}
