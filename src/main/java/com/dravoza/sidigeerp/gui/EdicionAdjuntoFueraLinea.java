/*
 * Lets the user attach up to ten photos to an offline document, identified by the CODDOC and
 * NUMDOCOFFLINE extras, and stores them as JSON records. Slot n (1..10) has an add button, a
 * remove button and an image view, and is backed by lstAdjuntos entry n-1. posicion_camara carries
 * the active slot from the add click, through the camera or gallery chooser, into
 * onActivityResult. onCreate must build the ten empty entries with llenarAdjuntos before
 * cargarAdjuntos restores stored attachments into them, because every other method reads the list
 * by index. agregarAdjunto turns an image into a Base64 JPEG in its entry, removerAdjunto clears
 * it, and guardarFotos rewrites the document's stored attachments from the entries still marked
 * for sending.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.DocumentoJsonBean;
import com.dravoza.sidigeerp.bean.ItemAdjunto;
import com.dravoza.sidigeerp.dao.local.AdjuntoJson;
import com.dravoza.sidigeerp.dao.local.DocumentoJson;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Screen state is the ten slot entries in lstAdjuntos plus the active slot number. The views only
 * mirror that state: filled slots show btn_accept and a remove button, and empty slots show
 * sin_imagen and an add button.
 */
public class EdicionAdjuntoFueraLinea extends BaseActivity {

    /**
     * The handlers keep each add/remove pair opposite. Filling a slot hides add and shows remove,
     * and removing does the reverse.
     */
    private Button btn_agregar_01,btn_remover_01;
    private Button btn_agregar_02,btn_remover_02;
    private Button btn_agregar_03,btn_remover_03;
    private Button btn_agregar_04,btn_remover_04;
    private Button btn_agregar_05,btn_remover_05;
    private Button btn_agregar_06,btn_remover_06;
    private Button btn_agregar_07,btn_remover_07;
    private Button btn_agregar_08,btn_remover_08;
    private Button btn_agregar_09,btn_remover_09;
    private Button btn_agregar_10,btn_remover_10;
    /**
     * Marker per slot: btn_accept when the entry holds an image, sin_imagen after removal. Tapping
     * it opens the preview for that slot.
     */
    private ImageView img_01;
    private ImageView img_02;
    private ImageView img_03;
    private ImageView img_04;
    private ImageView img_05;
    private ImageView img_06;
    private ImageView img_07;
    private ImageView img_08;
    private ImageView img_09;
    private ImageView img_10;
    private Button btn_cancel,btn_save;
    /**
     * Slot the current add action targets, 1..10, or 0 after a removal. Camera and gallery results
     * are applied to this slot, not to a slot carried in the result.
     */
    private int posicion_camara=0;
    private Bundle bundle;
    /**
     * Ten entries, entry i backing slot i+1. llenarAdjuntos replaces this list in onCreate, and
     * everything else reads it by index, so it has to hold exactly ten items for every get(slot-1)
     * to succeed.
     */
    private List<ItemAdjunto> lstAdjuntos=new ArrayList<ItemAdjunto>();
    private String extensionAdjunto=".jpg";
    /**
     * Document keys from the launching Intent. They select stored attachments in cargarAdjuntos
     * and are deleted and rewritten in guardarFotos. They stay empty strings when the Intent has
     * no extras.
     */
    private String codDoc="",numDocOffline="";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 666) {
                // La imagen se selecciona de galería
                Uri selectedImage = data.getData();
                // Resolves the picked content Uri to a filesystem path through the DATA column,
                // since agregarAdjunto reads the image as a File. A missing or unreadable path is
                // replaced by a copy of the content in the cache folder.
                String[] filePath = { MediaStore.Images.Media.DATA };
                Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                // A null DATA value here sends the code into the cache-copy fallback below.
                String picturePath = c.getString(columnIndex);
                c.close();
                if (picturePath == null || !new File(picturePath).canRead()) {
                    picturePath = BOUtil.copiarUriATemporal(this, selectedImage, getCacheDir());
                }

                String fullpath = picturePath;
                // The name comes from the provider's display name rather than from the path, so
                // NomArc keeps that name even when fullpath points to a cache copy.
                String fullname = getNameFromURI(selectedImage);

                // Slot n goes to list index n-1. For example, posicion_camara 3 fills index 2 and
                // swaps slot 3's add button for its remove button. btn_accept is a fixed marker
                // image, not a thumbnail of the photo.
                if (posicion_camara ==1) {
                    agregarAdjunto(0, fullpath, fullname);

                    img_01.setImageResource(R.drawable.btn_accept);
                    btn_agregar_01.setVisibility(View.GONE);
                    btn_remover_01.setVisibility(View.VISIBLE);
                }else if (posicion_camara ==2){
                    agregarAdjunto(1, fullpath, fullname);

                    img_02.setImageResource(R.drawable.btn_accept);
                    btn_agregar_02.setVisibility(View.GONE);
                    btn_remover_02.setVisibility(View.VISIBLE);
                    btn_remover_02.setVisibility(View.VISIBLE);

                } else if (posicion_camara ==3){
                    agregarAdjunto(2, fullpath, fullname);

                    img_03.setImageResource(R.drawable.btn_accept);
                    btn_agregar_03.setVisibility(View.GONE);
                    btn_remover_03.setVisibility(View.VISIBLE);

                } else if (posicion_camara ==4){
                    agregarAdjunto(3, fullpath, fullname);

                    img_04.setImageResource(R.drawable.btn_accept);
                    btn_agregar_04.setVisibility(View.GONE);
                    btn_remover_04.setVisibility(View.VISIBLE);

                }else if (posicion_camara ==5){
                    agregarAdjunto(4, fullpath, fullname);

                    img_05.setImageResource(R.drawable.btn_accept);
                    btn_agregar_05.setVisibility(View.GONE);
                    btn_remover_05.setVisibility(View.VISIBLE);

                }else if (posicion_camara ==6){
                    agregarAdjunto(5, fullpath, fullname);

                    img_06.setImageResource(R.drawable.btn_accept);
                    btn_agregar_06.setVisibility(View.GONE);
                    btn_remover_06.setVisibility(View.VISIBLE);

                }else if (posicion_camara ==7){
                    agregarAdjunto(6, fullpath, fullname);

                    img_07.setImageResource(R.drawable.btn_accept);
                    btn_agregar_07.setVisibility(View.GONE);
                    btn_remover_07.setVisibility(View.VISIBLE);

                }else if (posicion_camara ==8){
                    agregarAdjunto(7, fullpath, fullname);

                    img_08.setImageResource(R.drawable.btn_accept);
                    btn_agregar_08.setVisibility(View.GONE);
                    btn_remover_08.setVisibility(View.VISIBLE);

                }else if (posicion_camara ==9){
                    agregarAdjunto(8, fullpath, fullname);

                    img_09.setImageResource(R.drawable.btn_accept);
                    btn_agregar_09.setVisibility(View.GONE);
                    btn_remover_09.setVisibility(View.VISIBLE);

                }else if (posicion_camara ==10){
                    agregarAdjunto(9, fullpath, fullname);

                    img_10.setImageResource(R.drawable.btn_accept);
                    btn_agregar_10.setVisibility(View.GONE);
                    btn_remover_10.setVisibility(View.VISIBLE);

                }
            } else  {

                // La imagen se captura desde la camara de la tablet
                agregarAdjunto(posicion_camara -1,lstAdjuntos.get(posicion_camara -1).getCurrentPhotoPath(),lstAdjuntos.get(posicion_camara -1).getCurrentFileName());

                // Same view switch as the gallery branch. Any exception from these view calls is
                // swallowed, so the entry stays filled even if the marker is not updated.
                if (posicion_camara ==1) {
                    try {
                        img_01.setImageResource(R.drawable.btn_accept);
                        btn_agregar_01.setVisibility(View.GONE);
                        btn_remover_01.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
                if (posicion_camara ==2){
                    try {
                        img_02.setImageResource(R.drawable.btn_accept);
                        btn_agregar_02.setVisibility(View.GONE);
                        btn_remover_02.setVisibility(View.VISIBLE);
                    }catch (Exception e){
                    }
                }
                if (posicion_camara ==3){
                    try {
                        img_03.setImageResource(R.drawable.btn_accept);
                        btn_agregar_03.setVisibility(View.GONE);
                        btn_remover_03.setVisibility(View.VISIBLE);

                    }catch (Exception e){
                        Boolean b = false;
                    }
                }
                if (posicion_camara ==4) {
                    try {
                        img_04.setImageResource(R.drawable.btn_accept);
                        btn_agregar_04.setVisibility(View.GONE);
                        btn_remover_04.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        Boolean b = false;
                    }
                }
                if (posicion_camara ==5) {
                    try {
                        img_05.setImageResource(R.drawable.btn_accept);
                        btn_agregar_05.setVisibility(View.GONE);
                        btn_remover_05.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                    }
                }
                if (posicion_camara ==6) {
                    try {
                        img_06.setImageResource(R.drawable.btn_accept);
                        btn_agregar_06.setVisibility(View.GONE);
                        btn_remover_06.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                    }
                }
                if (posicion_camara ==7) {
                    try {
                        img_07.setImageResource(R.drawable.btn_accept);
                        btn_agregar_07.setVisibility(View.GONE);
                        btn_remover_07.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                    }
                }
                if (posicion_camara ==8) {
                    try {
                        img_08.setImageResource(R.drawable.btn_accept);
                        btn_agregar_08.setVisibility(View.GONE);
                        btn_remover_08.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                    }
                }
                if (posicion_camara ==9) {
                    try {
                        img_09.setImageResource(R.drawable.btn_accept);
                        btn_agregar_09.setVisibility(View.GONE);
                        btn_remover_09.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                    }
                }
                if (posicion_camara ==10) {
                    try {
                        img_10.setImageResource(R.drawable.btn_accept);
                        btn_agregar_10.setVisibility(View.GONE);
                        btn_remover_10.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The up arrow in the action bar is enabled here. No handler for it is shown in this
        // class.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_edicion_adjuntos_fuera_linea);

        // Without extras, codDoc and numDocOffline stay "". If the bundle exists but lacks a key,
        // getString yields null for that field.
        Intent in = getIntent();
        bundle = in.getExtras();
        if (bundle != null) {
            codDoc = bundle.getString("CODDOC");
            numDocOffline = bundle.getString("NUMDOCOFFLINE");
        }

        // Views are bound before any listener is set or cargarAdjuntos runs, since both use these
        // fields.
        btn_agregar_01 = findViewById(R.id.btn_agregar_01);
        btn_remover_01 = findViewById(R.id.btn_remover_01);
        btn_agregar_02 = findViewById(R.id.btn_agregar_02);
        btn_remover_02 = findViewById(R.id.btn_remover_02);
        btn_agregar_03 = findViewById(R.id.btn_agregar_03);
        btn_remover_03 = findViewById(R.id.btn_remover_03);
        btn_agregar_04 = findViewById(R.id.btn_agregar_04);
        btn_remover_04 = findViewById(R.id.btn_remover_04);
        btn_agregar_05 = findViewById(R.id.btn_agregar_05);
        btn_remover_05 = findViewById(R.id.btn_remover_05);
        btn_agregar_06 = findViewById(R.id.btn_agregar_06);
        btn_remover_06 = findViewById(R.id.btn_remover_06);
        btn_agregar_07 = findViewById(R.id.btn_agregar_07);
        btn_remover_07 = findViewById(R.id.btn_remover_07);
        btn_agregar_08 = findViewById(R.id.btn_agregar_08);
        btn_remover_08 = findViewById(R.id.btn_remover_08);
        btn_agregar_09 = findViewById(R.id.btn_agregar_09);
        btn_remover_09 = findViewById(R.id.btn_remover_09);
        btn_agregar_10 = findViewById(R.id.btn_agregar_10);
        btn_remover_10 = findViewById(R.id.btn_remover_10);

        img_01 = findViewById(R.id.img_01);
        img_02 = findViewById(R.id.img_02);
        img_03 = findViewById(R.id.img_03);
        img_04 = findViewById(R.id.img_04);
        img_05 = findViewById(R.id.img_05);
        img_06 = findViewById(R.id.img_06);
        img_07 = findViewById(R.id.img_07);
        img_08 = findViewById(R.id.img_08);
        img_09 = findViewById(R.id.img_09);
        img_10 = findViewById(R.id.img_10);
        btn_cancel = findViewById(R.id.btn_cancel);
        btn_save = findViewById(R.id.btn_save);

        // Tapping slot n previews it even when the slot is empty. mostrarVistaPrevia shows nothing
        // when neither the file nor the Base64 decodes.
        img_01.setOnClickListener(view -> mostrarVistaPrevia(1));
        img_02.setOnClickListener(view -> mostrarVistaPrevia(2));
        img_03.setOnClickListener(view -> mostrarVistaPrevia(3));
        img_04.setOnClickListener(view -> mostrarVistaPrevia(4));
        img_05.setOnClickListener(view -> mostrarVistaPrevia(5));
        img_06.setOnClickListener(view -> mostrarVistaPrevia(6));
        img_07.setOnClickListener(view -> mostrarVistaPrevia(7));
        img_08.setOnClickListener(view -> mostrarVistaPrevia(8));
        img_09.setOnClickListener(view -> mostrarVistaPrevia(9));
        img_10.setOnClickListener(view -> mostrarVistaPrevia(10));

        // Cancel closes the screen without touching storage; only guardarFotos writes attachments.
        btn_save.setOnClickListener(view -> guardarFotos());
        btn_cancel.setOnClickListener(view -> {
            finish();
        });

        // Each add button records its slot before opening the chooser, because the result callback
        // reads posicion_camara to know where the image goes.
        btn_agregar_01.setOnClickListener(view -> {
            posicion_camara =1;
            seleccionarCamaraFoto();
        });

        // Each remove button clears entry n-1 so guardarFotos skips it. It also resets
        // posicion_camara to 0 and restores the empty-slot image and add button.
        btn_remover_01.setOnClickListener(view -> {
            removerAdjunto(0);
            posicion_camara =0;

            img_01.setImageResource(R.drawable.sin_imagen);
            btn_agregar_01.setVisibility(View.VISIBLE);
            btn_remover_01.setVisibility(View.GONE);

        });

        btn_agregar_02.setOnClickListener(view -> {
            posicion_camara =2;
            seleccionarCamaraFoto();
        });

        btn_remover_02.setOnClickListener(view -> {
            removerAdjunto(1);
            posicion_camara =0;

            img_02.setImageResource(R.drawable.sin_imagen);
            btn_agregar_02.setVisibility(View.VISIBLE);
            btn_remover_02.setVisibility(View.GONE);

        });

        btn_agregar_03.setOnClickListener(view -> {
            posicion_camara =3;
            seleccionarCamaraFoto();
        });

        btn_remover_03.setOnClickListener(view -> {
            removerAdjunto(2);
            posicion_camara =0;

            img_03.setImageResource(R.drawable.sin_imagen);
            btn_agregar_03.setVisibility(View.VISIBLE);
            btn_remover_03.setVisibility(View.GONE);

        });

        btn_agregar_04.setOnClickListener(view -> {
            posicion_camara =4;
            seleccionarCamaraFoto();
        });

        btn_remover_04.setOnClickListener(view -> {
            removerAdjunto(3);
            posicion_camara =0;

            img_04.setImageResource(R.drawable.sin_imagen);
            btn_agregar_04.setVisibility(View.VISIBLE);
            btn_remover_04.setVisibility(View.GONE);

        });

        btn_agregar_05.setOnClickListener(view -> {
            posicion_camara =5;
            seleccionarCamaraFoto();
        });

        btn_remover_05.setOnClickListener(view -> {
            removerAdjunto(4);
            posicion_camara =0;

            img_05.setImageResource(R.drawable.sin_imagen);
            btn_agregar_05.setVisibility(View.VISIBLE);
            btn_remover_05.setVisibility(View.GONE);

        });

        btn_agregar_06.setOnClickListener(view -> {
            posicion_camara =6;
            seleccionarCamaraFoto();
        });

        btn_remover_06.setOnClickListener(view -> {
            removerAdjunto(5);
            posicion_camara =0;

            img_06.setImageResource(R.drawable.sin_imagen);
            btn_agregar_06.setVisibility(View.VISIBLE);
            btn_remover_06.setVisibility(View.GONE);

        });

        btn_agregar_07.setOnClickListener(view -> {
            posicion_camara =7;
            seleccionarCamaraFoto();
        });

        btn_remover_07.setOnClickListener(view -> {
            removerAdjunto(6);
            posicion_camara =0;

            img_07.setImageResource(R.drawable.sin_imagen);
            btn_agregar_07.setVisibility(View.VISIBLE);
            btn_remover_07.setVisibility(View.GONE);

        });

        btn_agregar_08.setOnClickListener(view -> {
            posicion_camara =8;
            seleccionarCamaraFoto();
        });

        btn_remover_08.setOnClickListener(view -> {
            removerAdjunto(7);
            posicion_camara =0;

            img_08.setImageResource(R.drawable.sin_imagen);
            btn_agregar_08.setVisibility(View.VISIBLE);
            btn_remover_08.setVisibility(View.GONE);

        });

        btn_agregar_09.setOnClickListener(view -> {
            posicion_camara =9;
            seleccionarCamaraFoto();
        });

        btn_remover_09.setOnClickListener(view -> {
            removerAdjunto(8);
            posicion_camara =0;

            img_09.setImageResource(R.drawable.sin_imagen);
            btn_agregar_09.setVisibility(View.VISIBLE);
            btn_remover_09.setVisibility(View.GONE);

        });

        btn_agregar_10.setOnClickListener(view -> {
            posicion_camara =10;
            seleccionarCamaraFoto();
        });

        btn_remover_10.setOnClickListener(view -> {
            removerAdjunto(9);
            posicion_camara =0;

            img_10.setImageResource(R.drawable.sin_imagen);
            btn_agregar_10.setVisibility(View.VISIBLE);
            btn_remover_10.setVisibility(View.GONE);

        });

        // Order matters: the ten empty entries must exist before cargarAdjuntos writes stored
        // records into them by index.
        llenarAdjuntos();
        cargarAdjuntos();
    }

    /**
     * Unmarks entry indice and blanks its payload and file fields. NomArc, NumArc and DesArc keep
     * their old values but are not written, because guardarFotos skips entries with enviar false.
     * The blank path and Base64 also make mostrarVistaPrevia decode nothing and show no dialog.
     */
    private void removerAdjunto(int indice){

        lstAdjuntos.get(indice).setEnviar(false);
        lstAdjuntos.get(indice).setArcBase64("");
        lstAdjuntos.get(indice).setCurrentPhotoPath("");
        lstAdjuntos.get(indice).setCurrentFileName("");

    }

    /**
     * Fills slot indice (0..9) from an image file on disk. The Base64 payload is built only when
     * the file exists, is not empty and decodes; otherwise the slot is still marked for sending, but with
     * an empty ArcBase64.
     */
    private void agregarAdjunto(int indice, String currentPath,String fileName) {
        File imgFile = new File(currentPath);
        String base64Image ="";
        // decodeFile returns null for data it cannot decode, which leaves base64Image empty.
        if (imgFile.exists() && imgFile.length() > 0) {
            Bitmap bm = BitmapFactory.decodeFile(currentPath);
            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
            if (bm != null) {
                // Re-encoding as JPEG at quality 85 makes the payload JPEG whatever the source
                // format was. NO_WRAP keeps the Base64 free of line breaks inside the JSON field.
                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
            }
        }

        // FecArc is the day of attaching as day/month/year, using the device's default time zone.
        DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date fecha = new Date();

        lstAdjuntos.get(indice).setEnviar(true);
        lstAdjuntos.get(indice).setRelativa(false);
        lstAdjuntos.get(indice).setFlkObj(true);
        // NumArc is the 1-based slot number as text; for example, indice 4 gives "5" and DesArc
        // "Foto 5". cargarAdjuntos parses this value back to put the record in the same slot.
        lstAdjuntos.get(indice).setNumArc(indice+1 +"");
        lstAdjuntos.get(indice).setxTipAdj("");
        lstAdjuntos.get(indice).setxRutaP("");
        lstAdjuntos.get(indice).setArcBase64(base64Image);
        lstAdjuntos.get(indice).setCurrentPhotoPath(currentPath);
        lstAdjuntos.get(indice).setCurrentFileName(fileName);
        lstAdjuntos.get(indice).setNomArc(fileName);
        lstAdjuntos.get(indice).setDesArc("Foto " + (indice+1));
        lstAdjuntos.get(indice).setFecArc(dateFormat.format(fecha));

    }

    /**
     * Replaces the stored attachments of numDocOffline with the current slots. The delete call
     * runs before any write, so earlier records are not kept next to the new ones. Slots restored
     * by cargarAdjuntos are still marked for sending and carry their ArcBase64, so they are
     * written back. Any exception is swallowed; in that case no confirmation appears and the
     * screen stays open.
     */
    private void guardarFotos(){

        try{

            // The endpoint is the session's document server base plus /adjuntarDocumento. It is
            // passed to every Guardar call.
            String REST_url_DOC = Sesion.getInstance(this).getServerDocumentosRest() + "/adjuntarDocumento";
            String DB=Sesion.getInstance(this).getDB();

            DocumentoJson.getInstance(this).BorraAdjuntoByNumDocFueraLinea(numDocOffline);

            AdjuntoJson adjDA=new AdjuntoJson(this,DB);

            // Entries with enviar false are never-filled or removed slots and are not written.
            for (ItemAdjunto adjunto:lstAdjuntos){

                if(!adjunto.isEnviar()){
                    continue;
                }

                JSONObject adj1 = new JSONObject();
                // Each marked slot becomes its own record whose lstAdjunto array holds exactly one
                // item.
                JSONArray ar = new JSONArray();

                adj1.put("Almacenar",true);
                adj1.put("FecArc",adjunto.getFecArc());
                adj1.put("DesArc",adjunto.getDesArc());
                // May be an empty string when agregarAdjunto could not decode the file; the record
                // is still written.
                adj1.put("ArcBase64",adjunto.getArcBase64());
                adj1.put("NomArc",adjunto.getNomArc());
                adj1.put("NumArc",adjunto.getNumArc());
                adj1.put("xTipAdj",adjunto.getxTipAdj());
                adj1.put("xRutaP", BOUtil.null2blank(adjunto.getxRutaP()));
                adj1.put("FlkObj",true);
                adj1.put("Relativa",false);

                ar.put(adj1);

                JSONObject jsonAdj01 = new JSONObject();
                // CodEmp is fixed to E1 for every record.
                jsonAdj01.put("CodEmp", "E1");
                jsonAdj01.put("CodDoc",codDoc);
                jsonAdj01.put("NumDoc",numDocOffline);
                jsonAdj01.put("lstAdjunto", ar);

                // One Guardar call per marked slot, with the document keys, the record JSON and
                // the endpoint URL.
                adjDA.Guardar(codDoc,numDocOffline,jsonAdj01.toString(),REST_url_DOC);

            }

            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Confirmación");
            alert.setMessage("Se guardaron los adjuntos con éxito.");
            // The activity finishes only when the user closes this confirmation, not when the save
            // ends.
            alert.setPositiveButton("Cerrar", (dialog, which) -> {
                finish();
            });
            alert.show();

        }catch (Exception e){}

    }

    /**
     * Replaces the list with ten fresh entries, none marked for sending. Every index-based access
     * elsewhere assumes this size, so this must run before cargarAdjuntos and before any add or
     * remove click.
     */
    private void llenarAdjuntos() {

        lstAdjuntos = new ArrayList<>();

        for (int i=0;i<10;i++){
            ItemAdjunto adj=new ItemAdjunto();
            adj.setEnviar(false);
            lstAdjuntos.add(adj);
        }
    }

    /**
     * Restores stored attachments for codDoc and numDocOffline into their slots and marks them for
     * sending. CurrentPhotoPath is not set here, so previews of restored slots decode the stored
     * Base64 instead of a file. An exception, such as a NumArc that is not a number from 1 to 10,
     * ends loading at that point and is only printed, so later records stay unloaded.
     */
    private void cargarAdjuntos(){

        try{

            List<DocumentoJsonBean> lstAdjuntosTemporal=DocumentoJson.getInstance(this).getAdjuntos(codDoc,numDocOffline);

            for(DocumentoJsonBean adjunto:lstAdjuntosTemporal){
                // Each stored record's JSON holds an lstAdjunto array. Records written by
                // guardarFotos have one item each, but every item in the array is read.
                JSONArray adjs = new JSONObject(adjunto.getJson()).getJSONArray("lstAdjunto");

                for(int i=0;i<adjs.length();i++){

                    JSONObject oItem = adjs.getJSONObject(i);

                    // getString throws if NumArc is absent, unlike the other keys, which are read
                    // through getJsonKey2String.
                    String numArc=oItem.getString("NumArc");

                    // For example, NumArc "4" gives index 3, which fills entry 3 and, in the
                    // switch below, slot 4's views.
                    int indice= Integer.parseInt(numArc) -1;

                    lstAdjuntos.get(indice).setAlmacenar(true);
                    lstAdjuntos.get(indice).setFecArc(BOUtil.getJsonKey2String(oItem,"FecArc"));
                    lstAdjuntos.get(indice).setDesArc(BOUtil.getJsonKey2String(oItem,"DesArc"));
                    lstAdjuntos.get(indice).setArcBase64(BOUtil.getJsonKey2String(oItem,"ArcBase64"));
                    lstAdjuntos.get(indice).setNomArc(BOUtil.getJsonKey2String(oItem,"NomArc"));
                    lstAdjuntos.get(indice).setNumArc(BOUtil.getJsonKey2String(oItem,"NumArc"));
                    lstAdjuntos.get(indice).setxRutaP(BOUtil.getJsonKey2String(oItem,"xRutaP"));
                    lstAdjuntos.get(indice).setxTipAdj(BOUtil.getJsonKey2String(oItem,"xTipAdj"));
                    lstAdjuntos.get(indice).setFlkObj(true);
                    lstAdjuntos.get(indice).setRelativa(false);
                    lstAdjuntos.get(indice).setEnviar(true);

                    // Only values 1..10 reach this switch; any other number has already thrown at
                    // the list access above.
                    switch (Integer.parseInt(numArc)){
                        case 1:
                            img_01.setImageResource(R.drawable.btn_accept);
                            btn_agregar_01.setVisibility(View.GONE);
                            btn_remover_01.setVisibility(View.VISIBLE);
                            break;

                        case 2:
                            img_02.setImageResource(R.drawable.btn_accept);
                            btn_agregar_02.setVisibility(View.GONE);
                            btn_remover_02.setVisibility(View.VISIBLE);
                            break;

                        case 3:
                            img_03.setImageResource(R.drawable.btn_accept);
                            btn_agregar_03.setVisibility(View.GONE);
                            btn_remover_03.setVisibility(View.VISIBLE);
                            break;

                        case 4:
                            img_04.setImageResource(R.drawable.btn_accept);
                            btn_agregar_04.setVisibility(View.GONE);
                            btn_remover_04.setVisibility(View.VISIBLE);
                            break;

                        case 5:
                            img_05.setImageResource(R.drawable.btn_accept);
                            btn_agregar_05.setVisibility(View.GONE);
                            btn_remover_05.setVisibility(View.VISIBLE);
                            break;

                        case 6:
                            img_06.setImageResource(R.drawable.btn_accept);
                            btn_agregar_06.setVisibility(View.GONE);
                            btn_remover_06.setVisibility(View.VISIBLE);
                            break;

                        case 7:
                            img_07.setImageResource(R.drawable.btn_accept);
                            btn_agregar_07.setVisibility(View.GONE);
                            btn_remover_07.setVisibility(View.VISIBLE);
                            break;

                        case 8:
                            img_08.setImageResource(R.drawable.btn_accept);
                            btn_agregar_08.setVisibility(View.GONE);
                            btn_remover_08.setVisibility(View.VISIBLE);
                            break;

                        case 9:
                            img_09.setImageResource(R.drawable.btn_accept);
                            btn_agregar_09.setVisibility(View.GONE);
                            btn_remover_09.setVisibility(View.VISIBLE);
                            break;

                        case 10:
                            img_10.setImageResource(R.drawable.btn_accept);
                            btn_agregar_10.setVisibility(View.GONE);
                            btn_remover_10.setVisibility(View.VISIBLE);
                            break;
                    }

                }

            }

        }catch (Exception e){

            System.out.println("Error");
            System.out.println(e.getMessage());

        }

    }

    /**
     * Shows slot position (1..10) full screen in a zoomable view. The image comes from the file at
     * CurrentPhotoPath when it decodes, otherwise from the entry's ArcBase64, which is the only
     * source for restored slots. If neither decodes, the method returns without showing anything.
     */
    private void mostrarVistaPrevia(int position) {

        String path =
                lstAdjuntos.get(position-1).getCurrentPhotoPath();
        String titulo = "";

        // The title holds the slot number padded to two digits; for example, position 7 gives
        // "Vista previa - Imagen 07 ".
        switch (position){
            case 1:
                titulo="Vista previa - Imagen 01 ";
                break;

            case 2:
                titulo="Vista previa - Imagen 02 ";
                break;

            case 3:
                titulo="Vista previa - Imagen 03 ";
                break;

            case 4:
                titulo="Vista previa - Imagen 04 ";
                break;

            case 5:
                titulo="Vista previa - Imagen 05 ";
                break;

            case 6:
                titulo="Vista previa - Imagen 06 ";
                break;

            case 7:
                titulo="Vista previa - Imagen 07 ";
                break;

            case 8:
                titulo="Vista previa - Imagen 08 ";
                break;

            case 9:
                titulo="Vista previa - Imagen 09 ";
                break;

            case 10:
                titulo="Vista previa - Imagen 10 ";
                break;
        }

        AlertDialog.Builder dialogModalEdt = new AlertDialog.Builder(this);
        dialogModalEdt.setTitle(null);
        // Back and outside taps do not close the dialog; the layout's btnCancelar does.
        dialogModalEdt.setCancelable(false);

        LayoutInflater inflater = LayoutInflater.from(this);
        View alertLayout = inflater.inflate(R.layout.vista_previa_foto, null);
        TextView subtitle = alertLayout.findViewById(R.id.subtitle);
        subtitle.setText(titulo);

        // decodeFile returns null for a missing or empty path, as left by removerAdjunto or
        // cargarAdjuntos, which triggers the Base64 fallback.
        Bitmap bm = BitmapFactory.decodeFile(path);
        if (bm == null) {

            // NO_WRAP matches the flag used when encoding in agregarAdjunto.
            byte[] decodedString = Base64.decode(lstAdjuntos.get(position-1).getArcBase64(), Base64.NO_WRAP);
            bm = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

        }

        if (bm == null) { return;}
        SubsamplingScaleImageView imageViewP = alertLayout.findViewById(R.id.imageViewP);

        imageViewP.setImage(ImageSource.bitmap(bm));
        dialogModalEdt.setView(alertLayout);

        AlertDialog alertModalEdt = dialogModalEdt.create();
        alertModalEdt.show();

        // The button comes from the inflated layout and is wired after show(); cancel() closes the
        // dialog.
        Button buttonCancel = alertLayout.findViewById(R.id.btnCancelar);

        buttonCancel.setOnClickListener(view -> alertModalEdt.cancel());

        // Full screen width and 98% of the height, truncated; for example, a 1600-pixel-high
        // display gives 1568.
        int xwidth = getResources().getDisplayMetrics().widthPixels*1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels*0.98);

        alertModalEdt.getWindow().setLayout(xwidth,xheight);

    }

    /**
     * Offers camera, gallery or close. The gallery request uses the fixed code 666, so
     * onActivityResult relies on posicion_camara to find the slot. The camera request passes the
     * slot as its request code.
     */
    private void seleccionarCamaraFoto() {

        final CharSequence[] options = {"Camara", "Galeria", "Cerrar"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Seleccionar Imagen");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                // Options are matched by label text, so renaming an entry in options needs the
                // same change in these comparisons.
                if (options[item].equals("Camara")) {
                    dispatchTakePictureIntent(posicion_camara);
                } else if (options[item].equals("Galeria")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 666);
                } else if (options[item].equals("Cerrar")) {
                    dialog.dismiss();
                }
            }
        });

        builder.show();
    }

    /**
     * Starts the camera with a file-backed output Uri and uses the slot number as the request
     * code. Nothing starts when no app handles ACTION_IMAGE_CAPTURE, or when the file cannot be
     * created: the IOException is swallowed and photoFile stays null.
     */
    private void dispatchTakePictureIntent(int index) {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            File photoFile = null;

            try {
                photoFile = createImageFile(index);
            } catch (IOException ex) {
            }

            if (photoFile != null) {

                // FileProvider wraps the app-private file in a content Uri the camera app can
                // write to. The authority string has to match the provider declared for this app.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.dravoza.sidigeerp.fileprovider", photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, index);

            }

        }
    }

    /**
     * Creates an empty .jpg in the app's external Pictures folder and records it on entry index-1
     * before the camera runs; this is how onActivityResult later finds the photo. createTempFile
     * inserts its own unique digits between prefix and suffix, so the stored file name is only the
     * JPEG_<yyyyMMdd_HHmmss>_ prefix.
     */
    private File createImageFile(int index) throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(imageFileName,".jpg",storageDir);

        lstAdjuntos.get(index-1).setCurrentPhotoPath(image.getAbsolutePath());
        lstAdjuntos.get(index-1).setCurrentFileName(imageFileName);

        return image;
    }

    /**
     * Returns the DISPLAY_NAME of the first row of the provider's query. It becomes NomArc for
     * gallery picks.
     */
    public String getNameFromURI(Uri uri) {
        Cursor c = getContentResolver().query(uri, null, null, null, null);

        c.moveToFirst();

        return c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
    }

}
