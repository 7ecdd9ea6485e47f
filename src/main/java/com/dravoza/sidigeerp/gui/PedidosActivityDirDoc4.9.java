package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampoDoc4;
import com.dravoza.sidigeerp.bean.BeanFilters;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;

public class PedidosActivityDirDoc4 extends BaseActivity {
    ImageView img_01;
    ImageView img_02;
    ImageView img_03;
    ImageView img_04;
    ImageView img_05;
    ImageView img_06;
    ImageView img_07;
    ImageView img_08;
    ImageView img_09;
    ImageView img_10;
    Button btn_agregar_01;
    Button btn_agregar_02;
    Button btn_agregar_03;
    Button btn_agregar_04;
    Button btn_agregar_05;
    Button btn_agregar_06;
    Button btn_agregar_07;
    Button btn_agregar_08;
    Button btn_agregar_09;
    Button btn_agregar_10;
    Button btn_remover_01;
    Button btn_remover_02;
    Button btn_remover_03;
    Button btn_remover_04;
    Button btn_remover_05;
    Button btn_remover_06;
    Button btn_remover_07;
    Button btn_remover_08;
    Button btn_remover_09;
    Button btn_remover_10;
    private int posicion_camara;
    private ListView listAnexo;
    private List<Articulos> itemsReceta;
    private String param1;
    private String param2;
    private String param3;
    private String sTmpFileName; // Archivo temporal
    private List<BeanCampoDoc4> lstCampos;
    private List<BeanFilters> lstFilters;
    private List<Articulos> lstArticulos;
    private Articulos articulo;
    private AlertDialog alertDialogProduct;
    private String currentPhotoPath1;
    private String currentFileName1;
    private String currentPhotoPath2;
    private String currentFileName2;
    private String currentPhotoPath3;
    private String currentFileName3;
    private String currentPhotoPath4;
    private String currentFileName4;
    private String currentPhotoPath5;
    private String currentFileName5;
    private String currentPhotoPath6;
    private String currentFileName6;
    private String currentPhotoPath7;
    private String currentFileName7;
    private String currentPhotoPath8;
    private String currentFileName8;
    private String currentPhotoPath9;
    private String currentFileName9;
    private String currentPhotoPath10;
    private String currentFileName10;

    /**
     * Opens the full-screen article search dialog. The BSQ_ARTICULO global setting gives the title
     * prefix, the search option code (DesAux1) and the filter table (Cta01). Without that setting
     * only an alert is shown.
     */
    public void buscarProductoOnline() {
        Maetabdet cfgGlocal = MaetabdetDAO.getInstance(this).getCfgGlobal("BSQ_ARTICULO");
        if (cfgGlocal == null) {
            BOUtil.alertView(this, "Revisar", "No se encuentra el item BSQ_ARTICULO");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());
        alertDialogProduct = builder.create();
        LayoutInflater inflater = alertDialogProduct.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_bsq_articulo, frameView);

        TextView title = dialoglayout.findViewById(R.id.title);
        title.setText(cfgGlocal.getDesAux1() + " BUSCAR ARTICULOS");
        LinearLayout l_filtros = (LinearLayout) dialoglayout.findViewById(R.id.l_filtros);
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);

        btn_search.setOnClickListener(view -> {
            searchProducts(cfgGlocal.getDesAux1());
        });

        btn_add.setOnClickListener(view -> {
            Intent crearArt = new Intent(this, CrearArticuloActivity.class);
            crearArt.putExtra("OPCION_PARAM1", param1);
            crearArt.putExtra("OPCION_PARAM2", param2);
            crearArt.putExtra("OPCION_PARAM3", param3);
            startActivity(crearArt);
        });

        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {
            // Picking a row copies the article into the CODART and DESART fields, then reloads the
            // recipe lines for that code. The result list is cleared before the dialog closes, so
            // the positions seen here apply only to the current search.
            articulo = lstArticulos.get(position);
            for (BeanCampoDoc4 lstCampo : lstCampos) {
                if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODART")) {
                    lstCampo.getEdtCodigo().setText(articulo.getCodArt());
                    // The description box of the CODART field gets the code, not the description,
                    // while DESART gets the description in its code box.
                    lstCampo.getEdtDescripcion().setText(articulo.getCodArt());
                }
                if (lstCampo.getCampo().getCampo().equalsIgnoreCase("DESART")) {
                    lstCampo.getEdtCodigo().setText(articulo.getDesArt());
                }
            }
            // The old recipe lines are cleared before the fetch, so items from the previously
            // picked article do not mix with the new ones.
            itemsReceta.clear();
            new FetchItemRecetaRest(PedidosActivityDirDoc4.this, articulo.getCodArt()).execute();
            lstArticulos.clear();
            alertDialogProduct.cancel();
        });
        // Filters are built after the list listener is set and before show, so the filter rows are
        // already in place when the dialog first appears.
        buildFilters("CODART", l_filtros, MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getFiltro(cfgGlocal.getCta01(), "A"), cfgGlocal.getCta01());

        // The dialog takes the full screen width and 98% of its height. On a 1080x2400 screen that
        // is 1080x2352. The layout has to be set after show(), because the window size is applied
        // only once the dialog is displayed.
        int xwidth = (int) (getResources().getDisplayMetrics().widthPixels * 1.0);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        alertDialogProduct.show();
        alertDialogProduct.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * Clears and rebuilds lstFilters from the table rows. Only rows that are active ("1") and have
     * FilOpc01 equal to "W" in any case get a widget, and codes not listed below are ignored. Rows
     * are added in table order, so the query pairs come out in that order too.
     */
    private void buildFilters(String tipo, LinearLayout layoutFilter, List<Maetabdet> maetabdet_TabDoc, String sMaetab) {
        lstFilters.clear();
        for (int x = 0; x < maetabdet_TabDoc.size(); x++) {
            Maetabdet obj = maetabdet_TabDoc.get(x);
            if (obj.getActivo().equals("1") && BOUtil.null2blank(obj.getFilOpc01()).length() > 0) {
                if (obj.getFilOpc01().toUpperCase().equals("W")) {
                    switch (obj.getCodIte().toUpperCase()) {
                        case "FILTROA0":
                            AgregarFiltro(tipo, layoutFilter, obj, x, "A0", sMaetab, true);
                            break;
                        case "FILTROA1":
                            AgregarFiltro(tipo, layoutFilter, obj, x, "A1", sMaetab, true);
                            break;
                        case "FILTROA2":
                            AgregarFiltro(tipo, layoutFilter, obj, x, "A2", sMaetab, true);
                            break;
                        case "FILTROA3":
                            AgregarFiltro(tipo, layoutFilter, obj, x, "A3", sMaetab, true);
                            break;
                        case "FILTROA4":
                            AgregarFiltro(tipo, layoutFilter, obj, x, "A4", sMaetab, true);
                            break;
                        case "FILTROA5":
                            AgregarFiltro(tipo, layoutFilter, obj, x, "A5", sMaetab, true);
                            break;
                        case "FILTROA6":
                            AgregarFiltro(tipo, layoutFilter, obj, x, "A6", sMaetab, true);
                            break;
                        case "FILTROA7":
                            AgregarFiltro(tipo, layoutFilter, obj, x, "A7", sMaetab, false);
                            break;
                        case "FILTROA8":
                            AgregarFiltro(tipo, layoutFilter, obj, x, "A8", sMaetab, true);
                            break;
                        case "FILTROB2":
                            AgregarFiltro(tipo, layoutFilter, obj, x, "B2", sMaetab, true);
                            break;
                        case "FILTROB3":
                            AgregarFiltro(tipo, layoutFilter, obj, x, "B3", sMaetab, true);
                            break;
                        case "FILTROB8":
                            AgregarFiltro(tipo, layoutFilter, obj, x, "B8", sMaetab, true);
                            break;
                        case "FILTROB9":
                            AgregarFiltro(tipo, layoutFilter, obj, x, "B9", sMaetab, true);
                            break;
                        case "FILTROB13":
                            AgregarFiltro(tipo, layoutFilter, obj, x, "B13", sMaetab, true);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Inflates one filter row and records it in lstFilters, so searchProducts can read it later.
     * The cod argument is received but not read here.
     */
    private void AgregarFiltro(String tipo, LinearLayout layoutFilter, Maetabdet obj, int cod, String filtro, String sMaetab, boolean editable) {
        List<Maetabdet> lstItem = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetCmb(sMaetab, "A", filtro);
        LinearLayout template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_edt, null, false);
        // When the filter has combo entries in the table, the spinner template replaces the text
        // template. That choice decides whether the bean gets an EditText or a Spinner below.
        if (lstItem.size() > 0) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_spn, null, false);
        }
        BeanFilters beanDet = new BeanFilters();
        beanDet.setMtab(obj);

        int mCount = template.getChildCount();
        for (int i = 0; i < mCount; i++) {
            View mChild = template.getChildAt(i);
            if (mChild instanceof TextView) {
                ((TextView) mChild).setText("" + obj.getDesAux());
            } else if (mChild instanceof RelativeLayout) {
                RelativeLayout rl = (RelativeLayout) mChild;
                int mCount1 = rl.getChildCount();
                for (int z = 0; z < mCount1; z++) {
                    View mChildRL = rl.getChildAt(z);
                    if (mChildRL instanceof EditText) {
                        EditText edt = (EditText) mChildRL;
                        // Only FILTROA7 is built non-editable. Its text is filled from the
                        // document's E1 fields and is locked against typing, yet it still counts
                        // as a filter in the search.
                        if (!editable) {
                            Campos tabPro = DocDAO.getInstance(this).getCampo("E1", param1, "CAB", "TABPRO");
                            Campos tabSer = DocDAO.getInstance(this).getCampo("E1", param1, "CAB", "TABSER");
                            Campos codArt = DocDAO.getInstance(this).getCampo("E1", param1, "DET", "CODSUBALM");
                            Campos codArt_apk = DocDAO.getInstance(this).getCampo("E1", param1, "DET", "CODART_APK");
                            String codSubAlm = "";
                            // buildFilters is currently called with "CODART", so the else branch,
                            // CODSUBALM falling back to TABSER, is the one taken. The CODART_APK
                            // branch falls back to TABPRO instead.
                            if (tipo.equalsIgnoreCase("CODART_APK")) {
                                if (codArt_apk != null && !BOUtil.null2blank(codArt_apk.getParam1()).isEmpty()) {
                                    codSubAlm = codArt_apk.getParam1();
                                } else {
                                    // tabPro and tabSer are used without a null check, so the
                                    // fallback assumes those CAB fields exist for param1.
                                    codSubAlm = tabPro.getValor();
                                }
                            } else {
                                if (codArt != null && !BOUtil.null2blank(codArt.getParam1()).isEmpty()) {
                                    codSubAlm = codArt.getParam1();
                                } else {
                                    codSubAlm = tabSer.getValor();
                                }
                            }
                            edt.setText(BOUtil.null2blank(codSubAlm));
                            edt.setEnabled(true);
                            // TYPE_NULL with focus turned off keeps the keyboard from opening,
                            // while the field stays enabled so its value is still read as a
                            // filter.
                            edt.setInputType(InputType.TYPE_NULL);
                            edt.setFocusableInTouchMode(false);
                            edt.setFocusable(false);
                        }
                        beanDet.setEdt(edt);
                    } else if (mChildRL instanceof Spinner) {
                        ArrayList<Maetabdet> spinnerArray = new ArrayList<Maetabdet>();

                        for (Maetabdet d : lstItem) {
                            Maetabdet m = new Maetabdet();
                            m.setCodIte(d.getDesAux1());
                            m.setDesIte(d.getDesAux());
                            m.setParam1(d.getCodIte());
                            spinnerArray.add(m);
                        }
                        spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(getApplicationContext(), spinnerArray);
                        ((Spinner) mChildRL).setAdapter(adapterDep);
                        beanDet.setSpn((Spinner) mChildRL);
                    }
                }
            }
        }
        lstFilters.add(beanDet);
        layoutFilter.addView(template);
    }

    /**
     * Builds a query string of "key=value" pairs joined by "&" from the current filter widgets,
     * then starts the article search with the option code shown in the dialog title.
     */
    private void searchProducts(String sCodOpcTablero) {
        String filtro = "";
        for (BeanFilters b : lstFilters) {
            if (b.getEdt() != null) {
                if (b.getEdt().getText().toString().trim().length() > 0) {
                    // Text filters are added only when trimmed text is present, so empty fields
                    // are left out of the query rather than sent as "key=".
                    filtro += b.getMtab().getCodIte() + "=" + b.getEdt().getText().toString().trim() + "&";
                }
            }
            if (b.getSpn() != null) {
                // Spinners always add a pair, even when nothing has been chosen, so a spinner with
                // no items gives a null selected item and fails here.
                Maetabdet mSpn = (Maetabdet) b.getSpn().getSelectedItem();
                String[] parts = mSpn.getParam1().split("_");
                // Each spinner item's Param1 holds the source CodIte, so for "FILTROA3" this
                // splits on "_" and drops the first six characters, giving "A3" and the key
                // "FiltroA3". This assumes every CodIte starts with "FILTRO" followed by at least
                // one more character; a shorter value makes substring(6) throw.
                String sFiltro = parts[0].substring(6);
                filtro += "Filtro" + sFiltro + "=" + mSpn.getCodIte() + "&";
            }
        }

        // Quita el ultimo "&"
        int intPos = filtro.length();
        if (intPos > 0) {
            filtro = filtro.substring(0, intPos - 1);
        }
        new FetchArticulosRest(this, filtro, sCodOpcTablero).execute();
    }

    /**
     * super.finish() runs first, then every temporary attachment path is handed to borrarAdjuntos,
     * including slots that were never filled and so may be null.
     */
    @Override
    public void finish() {
        super.finish();
        borrarAdjuntos(currentPhotoPath1);
        borrarAdjuntos(currentPhotoPath2);
        borrarAdjuntos(currentPhotoPath3);
        borrarAdjuntos(currentPhotoPath4);
        borrarAdjuntos(currentPhotoPath5);
        borrarAdjuntos(currentPhotoPath6);
        borrarAdjuntos(currentPhotoPath7);
        borrarAdjuntos(currentPhotoPath8);
        borrarAdjuntos(currentPhotoPath9);
        borrarAdjuntos(currentPhotoPath10);
        borrarAdjuntos(sTmpFileName);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==15000) {
            try {
                // A missing intent or missing extras ends in a NullPointerException, which is
                // caught, so a cancelled edit returns with no effect.
                MovDet item = (MovDet) data.getExtras().getSerializable("selectedEditItem");
                BOUtil.alertView(this, "xxxx", item.getCodArt() + "-" + item.getCanTot());
            }catch (NullPointerException e){}
        }else if (requestCode == 10003) {
            // The shared selection map in PedidosActivityDir is copied into new Articulos objects,
            // then cleared, so the same picks are not added again on a later return.
            for (String key : PedidosActivityDir.lstSelArticulos.keySet()) {
                Articulos art_tbl = PedidosActivityDir.lstSelArticulos.get(key);
                Articulos itemRec = new Articulos();
                itemRec.setxTipUni(art_tbl.getxTipUni());
                itemRec.setImp01(art_tbl.getImp01());
                itemRec.setPreVta(art_tbl.getPreVta());
                itemRec.setxTipUni(art_tbl.getxTipUni());
                itemRec.setV01(art_tbl.getV01());
                itemRec.setDsc01(art_tbl.getDsc01());
                itemRec.setDesArt(art_tbl.getDesArt());
                itemRec.setDesArt1(art_tbl.getDesArt1());
                itemRec.setCodArt(art_tbl.getCodArt());
                itemRec.setCodSubAlm(art_tbl.getCodSubAlm());
                itemRec.setLargo(art_tbl.getLargo());
                itemRec.setAncho(art_tbl.getAncho());
                itemRec.setProfundi(art_tbl.getProfundi());
                itemRec.setPeso(art_tbl.getPeso());
                Double imp = new Double(itemRec.getImp01());
                // The price including tax is the price plus the Imp01 percentage. For example, a
                // price of 100 with Imp01 18 gives 100 + 18*100/100 = 118.
                Double totalInv = new Double(itemRec.getPreVta()) + (imp * new Double(itemRec.getPreVta()) / 100);
                itemRec.setPreVtaInc(totalInv);
                itemsReceta.add(itemRec);
            }
            PedidosActivityDir.lstSelArticulos.clear();

            // The totals are recalculated here only when nothing was added. The drawing of the
            // recipe lines below runs in every case.
            if (itemsReceta.size() == 0) {
                new getCalcularMontos(PedidosActivityDirDoc4.this, true).execute();
            }
            drawItemReceta(new ArrayList<>());
        } else {

            if (data != null) {
                // The cost-centre codes apply only when the caller returns ESTADO "OK". The same
                // code is written into both the code and description boxes.
                if (BOUtil.null2blank(data.getStringExtra("ESTADO")).equals("OK")) {

                    if (requestCode == 10021) {
                        for (BeanCampoDoc4 lstCampo : lstCampos) {
                            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CENCOS")) {
                                String value = data.getStringExtra("CODIGO");
                                lstCampo.getEdtCodigo().setText(value);
                                lstCampo.getEdtDescripcion().setText(value);
                            }
                        }
                    }

                    if (requestCode == 10022) {
                        for (BeanCampoDoc4 lstCampo : lstCampos) {
                            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CENCOS2")) {
                                String value = data.getStringExtra("CODIGO");
                                lstCampo.getEdtCodigo().setText(value);
                                lstCampo.getEdtDescripcion().setText(value);
                            }
                        }
                    }
                }
            }



            // This still runs after the cost-centre branch above, so those request codes also
            // reach the camera/gallery handling when resultCode is RESULT_OK.
            if (resultCode == Activity.RESULT_OK) {

                if (requestCode == 666) {
                    // The gallery result is resolved through the MediaStore DATA column to get a
                    // file path. The cursor is assumed to have one row.
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    String fullpath = picturePath;
                    String fullname = getNameFromURI(selectedImage);

                    // posicion_camara, from 1 to 10, picks which photo slot receives the path and
                    // file name. The slot then shows the accepted icon and swaps its add button
                    // for a remove button.
                    if (posicion_camara == 1) {
                        currentPhotoPath1 = fullpath;
                        currentFileName1 = fullname;
                        img_01.setImageResource(R.drawable.btn_imageaccept);
                        btn_agregar_01.setVisibility(View.GONE);
                        btn_remover_01.setVisibility(View.VISIBLE);
                    } else if (posicion_camara == 2) {
                        currentPhotoPath2 = fullpath;
                        currentFileName2 = fullname;
                        img_02.setImageResource(R.drawable.btn_imageaccept);
                        btn_agregar_02.setVisibility(View.GONE);
                        btn_remover_02.setVisibility(View.VISIBLE);
                        btn_remover_02.setVisibility(View.VISIBLE);
                    } else if (posicion_camara == 3) {
                        currentPhotoPath3 = fullpath;
                        currentFileName3 = fullname;
                        img_03.setImageResource(R.drawable.btn_imageaccept);
                        btn_agregar_03.setVisibility(View.GONE);
                        btn_remover_03.setVisibility(View.VISIBLE);
                    } else if (posicion_camara == 4) {
                        currentPhotoPath4 = fullpath;
                        currentFileName4 = fullname;
                        img_04.setImageResource(R.drawable.btn_imageaccept);
                        btn_agregar_04.setVisibility(View.GONE);
                        btn_remover_04.setVisibility(View.VISIBLE);
                    } else if (posicion_camara == 5) {
                        currentPhotoPath5 = fullpath;
                        currentFileName5 = fullname;
                        img_05.setImageResource(R.drawable.btn_imageaccept);
                        btn_agregar_05.setVisibility(View.GONE);
                        btn_remover_05.setVisibility(View.VISIBLE);
                    } else if (posicion_camara == 6) {
                        currentPhotoPath6 = fullpath;
                        currentFileName6 = fullname;
                        img_06.setImageResource(R.drawable.btn_imageaccept);
                        btn_agregar_06.setVisibility(View.GONE);
                        btn_remover_06.setVisibility(View.VISIBLE);
                    } else if (posicion_camara == 7) {
                        currentPhotoPath7 = fullpath;
                        currentFileName7 = fullname;
                        img_07.setImageResource(R.drawable.btn_imageaccept);
                        btn_agregar_07.setVisibility(View.GONE);
                        btn_remover_07.setVisibility(View.VISIBLE);
                    } else if (posicion_camara == 8) {
                        currentPhotoPath8 = fullpath;
                        currentFileName8 = fullname;
                        img_08.setImageResource(R.drawable.btn_imageaccept);
                        btn_agregar_08.setVisibility(View.GONE);
                        btn_remover_08.setVisibility(View.VISIBLE);
                    } else if (posicion_camara == 9) {
                        currentPhotoPath9 = fullpath;
                        currentFileName9 = fullname;
                        img_09.setImageResource(R.drawable.btn_imageaccept);
                        btn_agregar_09.setVisibility(View.GONE);
                        btn_remover_09.setVisibility(View.VISIBLE);
                    } else if (posicion_camara == 10) {
                        currentPhotoPath10 = fullpath;
                        currentFileName10 = fullname;
                        img_10.setImageResource(R.drawable.btn_imageaccept);
                        btn_agregar_10.setVisibility(View.GONE);
                        btn_remover_10.setVisibility(View.VISIBLE);
                    }
                } else {
                    // For camera captures, only the slot's icon and buttons change here, and any
                    // failure while updating the view is ignored.
                    if (posicion_camara == 1) {
                        try {
                            img_01.setImageResource(R.drawable.btn_imageaccept);
                            btn_agregar_01.setVisibility(View.GONE);
                            btn_remover_01.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                    if (posicion_camara == 2) {
                        try {
                            img_02.setImageResource(R.drawable.btn_imageaccept);
                            btn_agregar_02.setVisibility(View.GONE);
                            btn_remover_02.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                    if (posicion_camara == 3) {
                        try {
                            img_03.setImageResource(R.drawable.btn_imageaccept);
                            btn_agregar_03.setVisibility(View.GONE);
                            btn_remover_03.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Boolean b = false;
                            b.booleanValue();
                        }
                    }
                    if (posicion_camara == 4) {
                        try {
                            img_04.setImageResource(R.drawable.btn_imageaccept);
                            btn_agregar_04.setVisibility(View.GONE);
                            btn_remover_04.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                            Boolean.valueOf(false);
                        }
                    }
                    if (posicion_camara == 5) {
                        try {
                            img_05.setImageResource(R.drawable.btn_imageaccept);
                            btn_agregar_05.setVisibility(View.GONE);
                            btn_remover_05.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                    if (posicion_camara == 6) {
                        try {
                            img_06.setImageResource(R.drawable.btn_imageaccept);
                            btn_agregar_06.setVisibility(View.GONE);
                            btn_remover_06.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                    if (posicion_camara == 7) {
                        try {
                            img_07.setImageResource(R.drawable.btn_imageaccept);
                            btn_agregar_07.setVisibility(View.GONE);
                            btn_remover_07.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                    if (posicion_camara == 8) {
                        try {
                            img_08.setImageResource(R.drawable.btn_imageaccept);
                            btn_agregar_08.setVisibility(View.GONE);
                            btn_remover_08.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                    if (posicion_camara == 9) {
                        try {
                            img_09.setImageResource(R.drawable.btn_imageaccept);
                            btn_agregar_09.setVisibility(View.GONE);
                            btn_remover_09.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                    if (posicion_camara == 10) {
                        try {
                            img_10.setImageResource(R.drawable.btn_imageaccept);
                            btn_agregar_10.setVisibility(View.GONE);
                            btn_remover_10.setVisibility(View.VISIBLE);
                        } catch (Exception e) {
                        }
                    }
                }
            }

        }
    }

}
