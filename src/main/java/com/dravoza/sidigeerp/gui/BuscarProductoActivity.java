/*
 * Runs the screen where the user searches for products and ticks the ones to add to a document. On
 * start, FetchClasificadoresRest loads either classifier buttons or sub-warehouse buttons,
 * depending on sTipoVentana. Tapping a button, the online search or the frequent-products button
 * starts FetchProductosRest, which fills lstArticulos and rebuilds the list adapter. Ticked rows
 * go into the static map PedidosActivityDir.lstSelArticulos, which is cleared each time the view
 * is rebuilt. Confirming runs FetchActuaArticuloRest, which reloads each selected article, copies
 * its tariff across, sets the result code and finishes the activity.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ProductosAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanBtn;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.SubAlm;
import com.dravoza.sidigeerp.bean.xSubArtDet;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.modal.edicionArticulo;
import com.dravoza.sidigeerp.services.ArticuloService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the launch parameters and the search state that the three AsyncTask inner classes below
 * read and write directly, so their results reach the screen through these fields and not through
 * return values.
 */
public class BuscarProductoActivity extends BaseActivity {
    /**
     * Starts disabled; only getFiltrosVarios enables it, and only an enabled and checked box adds
     * the ANEART01 value to the product query.
     */
    private CheckBox chBoxFiltro;
    private String CodAne;
    /**
     * Document code used to look up the document configuration and the FILTROTABPROAPK /
     * FILTROTABSERAPK fields; when it is blank, both getCfgDoc and getFiltrosVarios do nothing.
     */
    private String CODDOC = "";
    /**
     * Tab identifier; only "TABPRO" and "TABSER" select a filter field or a configuration flag,
     * and any other value leaves both unset.
     */
    private String TAB = "";
    private String sCodAne = "";
    private String sNomAne = "";
    private String param1,param2,param3;
    private String xTipMon;
    private String xTipMov;
    private String FecDoc;
    private String sxTipAlmApkValor = "";
    private String sxTipAlmApkParam1 = "";
    /**
     * Classifier group chosen by getClasificadores; its last two characters become CodSub in the
     * product query and the adapter's code when sxTipAlmApkParam1 is blank.
     */
    private String sFiltroClasificador = "";
    /**
     * When not blank, the configure button is hidden and confirming returns RESULT_CODE_EDIANE
     * instead of RESULT_CODE_PRODUCTS.
     */
    private String sOrigen = "";
    private String sPri_TipAdj = "";
    private Button btnConfigurar;
    private Button btnConfigurarClasificadores;
    private Button botonFrecuentes;
    private Button botonLimpiar;
    private Button botonBuscarOnLine;
    private LinearLayout fb_botones;
    private TextView tvTituloVentana;
    /**
     * "__ITEM_PADRE__" selects classifier mode, which uses lstClasif; any other value selects
     * sub-warehouse mode, which uses lstSubAlm. Every branch in this activity checks this value in
     * the same way.
     */
    private String sTipoVentana = "__ITEM_PADRE__";
    private String sTituloVentana = "";
    private Button botonAgregarProducto;
    private EditText txt;
    /**
     * Classifiers returned by the server, after filtering on sFiltroClasificador; index i matches
     * button i in lstBtn when in classifier mode.
     */
    private List<xSubArtDet> lstClasif = new ArrayList<>();
    /**
     * Sub-warehouses kept from the obteneralmacen response, in the order given by the ';' list of
     * codes; index i matches button i in lstBtn when in sub-warehouse mode.
     */
    private List<SubAlm> lstSubAlm = new ArrayList<>();
    /**
     * Backing list of the product adapter; FetchProductosRest clears and refills it on each query.
     */
    private List<Articulos> lstArticulos = new ArrayList<>();
    /**
     * Only the custom fields marked editable for the document are kept; they are passed to every
     * ProductosAdapter that is built.
     */
    private List<Campos> lstCamposPersonalizados = new ArrayList<>();
    private ListView list;
    private ProductosAdapter adapter;
    /**
     * Filter names split from the document's filter field; FetchProductosRest only checks this
     * list for "ANEART01".
     */
    private List<String> lFiltros = new ArrayList<>();
    /**
     * Buttons in the order they were drawn; unCheckAll uses the same index in this list and in
     * lstClasif or lstSubAlm.
     */
    private List<BeanBtn> lstBtn = new ArrayList<>();
    /**
     * Index of the selected classifier or sub-warehouse button; -1 means no selection, so
     * searchOnline sends no classifier or warehouse code.
     */
    private int iCodSubSel = -1;

    private TextView totalProducts;
    private TextView precioProducts;
/**
 * Edit dialog opened from a row click; onActivityResult sends recipe codes and photos only to this
 * instance.
 */
private edicionArticulo mart;
    /**
     * Dialog opened by agregarProducto for a new product; it does not receive onActivityResult
     * data.
     */
    edicionArticulo marti = null;
    /**
     * Reads the launch extras, keeps the custom fields, wires the buttons and the text filter,
     * then calls iniciarVista to start loading the buttons. CODANE is read into both CodAne and
     * sCodAne, and TIPOVENTANA replaces the default mode only when it is not blank.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buscar_producto);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Añadir Productos");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            param1 = BOUtil.null2blank(extras.getString("OPCION_PARAM1")).toUpperCase();
            param2 = BOUtil.null2blank(extras.getString("OPCION_PARAM2"));
            param3 = BOUtil.null2blank(extras.getString("OPCION_PARAM3")); // SubAlm
            xTipMon = BOUtil.null2blank(extras.getString("OPCION_XTIPMON")); // MN ó ME
            xTipMov = BOUtil.null2blank(extras.getString("OPCION_XTIPMOV"));
            FecDoc = BOUtil.null2blank(extras.getString("FECDOC"));
            CodAne = BOUtil.null2blank(extras.getString("CODANE"));
            sTituloVentana = BOUtil.null2blank(extras.getString("TITULO_VENTANA"));
            CODDOC = BOUtil.null2blank(extras.getString("CODDOC"));
            TAB= BOUtil.null2blank(extras.getString("TAB"));
            sCodAne = BOUtil.null2blank(extras.getString("CODANE"));
            sNomAne = BOUtil.null2blank(extras.getString("NOMANE"));
            sxTipAlmApkValor = BOUtil.null2blank(extras.getString("OPCION_XTIPALMAPK_VALOR"));
            sxTipAlmApkParam1 = BOUtil.null2blank(extras.getString("OPCION_XTIPALMAPK_PARAM1"));
            if(BOUtil.null2blank(extras.getString("TIPOVENTANA")).length() > 0){
                sTipoVentana = BOUtil.null2blank(extras.getString("TIPOVENTANA"));
            }
            sPri_TipAdj = BOUtil.null2blank(extras.getString("TIPADJMOS"));
            sOrigen = BOUtil.null2blank(extras.getString("ORIGEN"));
        }
        // Keeps the fields from getCamposAPK for param1 that are marked editable; they configure
        // the extra columns in the product rows.
        ArrayList<Campos> lstCamposPer = DocDAO.getInstance(this).getCamposAPK("E1",param1);
        for(Campos cam : lstCamposPer){
            if(cam.isEditar()){
                lstCamposPersonalizados.add(cam);
            }
        }
        tvTituloVentana = (TextView) findViewById(R.id.textView41);
        chBoxFiltro = (CheckBox) findViewById(R.id.chBoxFiltro);
        chBoxFiltro.setEnabled(false);
        btnConfigurar = (Button) findViewById(R.id.btnConfigurar);
        btnConfigurarClasificadores = (Button) findViewById(R.id.btnConfigurarClasificadores);
        btnConfigurar.setOnClickListener(v -> mostrarConfiguracionBsqArticulo(this,param1));
        btnConfigurarClasificadores.setOnClickListener(v -> abrirClasificadores(this,param1,param3,TAB));
        // Admins see the configure button, but a non-blank sOrigen hides it again because that
        // check runs second.
        if(UsuarioDAO.getInstance(this).isAdmin(this)){
            btnConfigurar.setVisibility(View.VISIBLE);
        }
        if(BOUtil.null2blank(sOrigen).length() > 0){
            btnConfigurar.setVisibility(View.GONE);
        }


        totalProducts = (TextView) findViewById(R.id.totalProducts);
        precioProducts = (TextView) findViewById(R.id.precioProducts);
        // The total starts at "<currency> 0.00", for example "MN 0.00", until the first row is
        // ticked.
        precioProducts.setText(xTipMon+ " " + "0.00");
        botonFrecuentes = (Button) findViewById(R.id.botonFrecuentes);
        botonLimpiar = (Button) findViewById(R.id.botonLimpiar);
        botonBuscarOnLine = (Button) findViewById(R.id.botonBuscarOnLine);
        botonAgregarProducto = (Button) findViewById(R.id.botonAgregarProducto);
        fb_botones = (LinearLayout) findViewById(R.id.fb_botones);
        list = (ListView) findViewById(R.id.listView);
        txt = (EditText) findViewById(R.id.txt);
        botonFrecuentes.setOnClickListener(v -> buscarProductosFrecuentes()
        );
        botonLimpiar.setOnClickListener(v -> limpiarFiltros()
        );
        botonBuscarOnLine.setOnClickListener(v -> searchOnline()
        );
        botonAgregarProducto.setOnClickListener(v -> agregarProducto()
        );
        // Typing filters the rows already loaded through the adapter's filter, with no server
        // call; until the first query builds an adapter, typing has no effect.
        txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adapter != null){
                    adapter.getFilter().filter(s);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        iniciarVista();
    }


    /**
     * Used on create and again after the classifier settings screen returns, so the screen always
     * rebuilds from an empty selection. Clearing lstBtn together with the views keeps the new
     * button indices starting at 0.
     */
    private void iniciarVista() {
        PedidosActivityDir.lstSelArticulos.clear();

        // The old buttons and their entries in lstBtn are removed before they are drawn again.
        fb_botones.removeAllViews();
        lstBtn.clear();
        FetchClasificadoresRest jFetch = new FetchClasificadoresRest(this);
        jFetch.execute();
    }

    /**
     * Opens the classifier settings screen; on return, onActivityResult rebuilds the view whatever
     * result code comes back.
     */
    private void abrirClasificadores(Context context, String param1, String param3, String tabApk) {
        Intent accion = new Intent(context, ClasificadoresBuscarProductoActivity.class);
        accion.putExtra("PARAM1", param1);
        accion.putExtra("PARAM3", param3);
        accion.putExtra("TAB", tabApk);
        accion.putExtra("TIPOVENTANA", sTipoVentana);
        startActivityForResult(accion, BOUtil.RESULT_CODE_RPTA_XSUBART);
    }

    /**
     * Clears the search text and the selected button, and restores the normal background on every
     * button. The loaded product list is left unchanged.
     */
    private void limpiarFiltros() {
        txt.setText("");
        iCodSubSel = -1;
        for (BeanBtn b : lstBtn) {
            b.getBtn().setBackgroundResource(R.drawable.bg_rounded_button);
        }
    }

    /**
     * Sends results to the open edit dialog mart. Classifier and recipe results are handled
     * whatever the result code; image results are handled only with RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == BOUtil.RESULT_CODE_RPTA_XSUBART) {
            iniciarVista();
        }else if(requestCode == BOUtil.RESULT_CODE_LSTRECETA){
            // The recipe code from the recipe list goes to the open edit dialog; a null intent or
            // no open dialog means nothing happens.
            if (mart != null && data != null) {
                mart.actualizaCodigoReceta(data.getStringExtra("CODREC"));
            }
        } else {
            if (resultCode == RESULT_OK) {
                if (requestCode == BOUtil.RESULT_CODE_LOGO_GALERIA) {
                    // The gallery URI is resolved to a file path through the MediaStore DATA
                    // column; the first row's value is decoded into the bitmap for the dialog's
                    // main photo.
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c
                            .getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                    if (mart != null) {
                        mart.actualizaFotoTab1(bitmap);
                    }
                } else if (requestCode == BOUtil.RESULT_CODE_CAMERA) {
                    if (mart != null) {
                        //Esto forza a que se grabe la imagen desde cámara en ATRIBUTOS
                        mart.actualizaFotoTab1();
                    }
                } else if (requestCode == BOUtil.RESULT_CODE_GALERIA) {
                    // Same path lookup as the logo gallery branch, but it also records the file's
                    // size and name in BOUtil.ADJ_FILENAME before decoding the bitmap.
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c
                            .getColumnIndex(filePath[0]);

                    //AQUI GUARDAR CARACTERISTICAS DE LA IMAGEN PARA LUEGO GRABAR EN ATRIBUTOS
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    File file = new File(picturePath);
                    // Integer division by 1024 twice. For example, 2,500,000 bytes gives 2441 KB
                    // and 2 MB, so the text is "2 MB "; 500,000 bytes gives 488 KB and 0 MB, so
                    // the text is "488 KB ".
                    long fileSizeInKB = file.length() / 1024;
                    long fileSizeInMB = fileSizeInKB / 1024;
                    String tam;
                    if (fileSizeInMB > 0) {
                        tam = fileSizeInMB + " MB ";
                    } else {
                        tam = fileSizeInKB + " KB ";
                    }
                    BOUtil.ADJ_FILENAME = tam + file.getName();
                    Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                    if (mart != null) {
                        mart.actualizaFotoTab1(bitmap);
                    }
                } else if (requestCode == BOUtil.RESULT_CODE_CAMERA_MANARTDET) {
                    if (mart != null) {
                        //Esto forza a que se grabe la imagen desde cámara en ATRIBUTOS
                        mart.actualizaFotoF02();
                    }
                } else if (requestCode == BOUtil.RESULT_CODE_GALERIA_MANARTDET) {
                    // Gallery result for the detail photo: both the bitmap and its file path go to
                    // actualizaFotoF02.
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c
                            .getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
                    if (mart != null) {
                        mart.actualizaFotoF02(bitmap, picturePath);
                    }
                }
            }
        }
    }



  
    /**
     * Inflates one template per classifier, labels its Button with the classifier name and records
     * the button in lstBtn. The click handler keeps the loop index, so unCheckAll(i) points to
     * lstClasif.get(i), as long as each template holds one Button.
     */
    private void setButtonsAdicional() {
        for (int i = 0; i < lstClasif.size(); i++) {
            LinearLayout template = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.layout_template_button_cla, null, false);
            int mCount = template.getChildCount();
            for (int z = 0; z < mCount; z++) {
                View mChild = template.getChildAt(z);
                if (mChild instanceof Button) {
                    ((Button) mChild).setText(lstClasif.get(i).getNomSubArt());
                    BeanBtn bBtn = new BeanBtn();
                    bBtn.setBtn((Button) mChild);
                    lstBtn.add(bBtn);
                    final int finalI = i;
                    ((Button) mChild).setOnClickListener(v ->
                            unCheckAll(finalI)
                    );
                }
            }
            fb_botones.addView(template);
        }
    }

    /**
     * Same drawing as setButtonsAdicional, but the labels and indices come from lstSubAlm; this is
     * used in sub-warehouse mode.
     */
    private void dibujarBotonesSubAlm() {
        for (int i = 0; i < lstSubAlm.size(); i++) {
            LinearLayout template = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.layout_template_button_cla, null, false);
            int mCount = template.getChildCount();
            for (int z = 0; z < mCount; z++) {
                View mChild = template.getChildAt(z);
                if (mChild instanceof Button) {
                    ((Button) mChild).setText(lstSubAlm.get(i).getNomSubAlm());
                    BeanBtn bBtn = new BeanBtn();
                    bBtn.setBtn((Button) mChild);
                    lstBtn.add(bBtn);
                    final int finalI = i;
                    ((Button) mChild).setOnClickListener(v ->
                            unCheckAll(finalI)
                    );
                }
            }
            fb_botones.addView(template);
        }
    }

    /**
     * Highlights only button i, clears the text box and the current rows, stores i as the
     * selection, and queries the products for that classifier code or that sub-warehouse code.
     */
    private void unCheckAll(int i) {
        for (BeanBtn b : lstBtn) {
            b.getBtn().setBackgroundResource(R.drawable.bg_rounded_button);
        }
        lstBtn.get(i).getBtn().setBackgroundResource(R.drawable.bg_rounded_button_active);
        txt.setText("");
        lstArticulos.clear();
        iCodSubSel = i;
        if(sTipoVentana.equalsIgnoreCase("__ITEM_PADRE__")) {
            new FetchProductosRest(this, lstClasif.get(i).getCodSub(), "", "",false).execute();
        } else {
            new FetchProductosRest(this, "", "",lstSubAlm.get(i).getCodSubAlm(),false).execute();
        }
    }

    /**
     * Asks for frequent products: the flag true becomes FlkVerAccDirPV in the request, with no
     * classifier or warehouse code, and the text box goes through BOUtil.null2blank as the
     * description.
     */
    private void buscarProductosFrecuentes() {
        new FetchProductosRest(this, "",  BOUtil.null2blank(txt), "",true).execute();
    }
    /**
     * Starts the final step: selected articles are reloaded and the activity returns to its
     * caller.
     */
    public void confirmarProductos(View view) {
        new FetchActuaArticuloRest(this).execute();
    }

    /**
     * Copies the tariff from tarifario onto artDestino only when a TarifarioArticulo is present;
     * otherwise artDestino keeps its prices. The tariff's PreVta also becomes the displayed price,
     * and it goes into the ME price fields or into PrecMn depending on xTipMon.
     */
    private void procesarTarifario(Articulos tarifario, Articulos artDestino) {
        if (tarifario.getTarifarioArticulo() != null) {
            
            //SETEOS NECESARIOS
            artDestino.setTarifarioArticulo(tarifario.getTarifarioArticulo());
            artDestino.setLstTarif(tarifario.getLstTarif());

            artDestino.setPreVtaInc(tarifario.getTarifarioArticulo().getPreVtaInc());
            artDestino.setPreVta(tarifario.getTarifarioArticulo().getPreVta());
            artDestino.setPrecioVista(tarifario.getTarifarioArticulo().getPreVta().toString());

            if (xTipMon.equalsIgnoreCase("ME")) {
                artDestino.setPreVtaMe(tarifario.getTarifarioArticulo().getPreVta());
                artDestino.setPrecMe(tarifario.getTarifarioArticulo().getPreVta());
            } else {
                artDestino.setPrecMn(tarifario.getTarifarioArticulo().getPreVta());
            }
        }
    }

    /**
     * Chooses the price column for the document currency: "MN" gives PrecMn, "ME" gives PrecMe,
     * and any other value keeps 0.0, so the result is "0.0".
     */
    private String getTablePreVta(Articulos art) {
        Double precio = new Double("0");
        if (xTipMon.equals("MN")) {
            precio = art.getPrecMn();
        } else if (xTipMon.equals("ME")) {
            precio = art.getPrecMe();
        }
        return precio.toString();
    }

    private void searchOnline() {
        // Solo se usa el boton seleccionado si hay clasificadores o almacenes dibujados
        boolean isBtnSel = false;
        if(sTipoVentana.equalsIgnoreCase("__ITEM_PADRE__")) {
            if(lstClasif.size() > 0){
                isBtnSel = true;
            }
        } else if(lstSubAlm.size() > 0){
            isBtnSel = true;
        }
        // A selected index is used only if the matching list has entries; for example, with
        // iCodSubSel 2 and three classifiers, lstClasif.get(2)'s code is sent together with the
        // search text.
        if(sTipoVentana.equalsIgnoreCase("__ITEM_PADRE__")) {
            String sClasif = "";
            if(iCodSubSel > -1 && isBtnSel){
                sClasif = lstClasif.get(iCodSubSel).getCodSub();
            }
            new FetchProductosRest(this, sClasif, BOUtil.null2blank(txt), "",false).execute();
        } else {
            String sCodSubAlm = "";
            if(iCodSubSel > -1 && isBtnSel){
                sCodSubAlm = lstSubAlm.get(iCodSubSel).getCodSubAlm();
            }
            new FetchProductosRest(this, "", BOUtil.null2blank(txt), sCodSubAlm,false).execute();
        }
    }


    /**
     * Runs one product query in the background and rebuilds the list on the main thread. The
     * constructor arguments decide which filter is used: a classifier code, a description, a
     * sub-warehouse code, or the frequent-products flag.
     */
    public class FetchProductosRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private String jsonStr;
        private boolean isjson;
        private String sCodSub;
        private String sCodDopc = "";
        private String sDesArt = "";
        private String sCodSubAlm = "";
        private boolean productosFrecuentes;

        /**
         * The second argument is stored as sDesArt and sent as the description or as the mixed
         * search text; it is only sent when not blank.
         */
        public FetchProductosRest(Context context, String sCodSub, String sCodDescripArt, String sCodSubAlm,boolean productosFrecuentes) {
            mContext = context;
            this.sCodSub = sCodSub;
            this.sDesArt = sCodDescripArt;
            this.sCodSubAlm = sCodSubAlm;
            this.productosFrecuentes = productosFrecuentes;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Consultando ...");
            dialog.setCancelable(false);
            dialog.show();
        }
        /**
         * Returns false only when the field exists and is both visual and editable; a missing
         * field gives true.
         */
        private boolean evaludarCampo(Campos c){
            boolean rs = true;
            if (c != null && c.isVisual() && c.isEditar()) {
                rs = false;
            }
            return rs;
        }
        /**
         * Builds the request from the mode and the filters, posts it to obtenerarticulos, then
         * turns each "tabdoc" row into an Articulos with the display currency, the tax-inclusive
         * price and the tariff filled in. isjson tells onPostExecute whether to show the list or
         * the server's message.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            // SECINGRES with DesAux "S" in the point-of-sale table means the server's PreVtaInc is
            // read directly instead of being derived from PreVta.
            boolean bSecIngRes = false;
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            List<Maetabdet> mTabRestaurant = maeTab.getMaeTabDetxCodigo("Cfg_PunVen_" + param1, "A");
            for (Maetabdet m : mTabRestaurant) {
                if (m.getCodIte().equalsIgnoreCase("SECINGRES")) {
                    if (m.getDesAux().equalsIgnoreCase("S")) {
                        bSecIngRes = true;
                        break;
                    }
                }
            }
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerarticulos";
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            JSONObject j = new JSONObject();
            try {
                // Classifier mode sends param3 as CodSubAlm and the two-character group code as
                // CodSub, for example "03" from a value ending in "03"; sub-warehouse mode sends
                // only the chosen warehouse code.
                if(sTipoVentana.equalsIgnoreCase("__ITEM_PADRE__")) {
                    j.put("CodSubAlm", param3);
                    if(BOUtil.null2blank(sxTipAlmApkParam1).length() > 0){
                        j.put("CodSub", sxTipAlmApkParam1.substring(sxTipAlmApkParam1.length() - 2));
                        j.put("NomSub", sCodSub);
                    }else{
                        String nro = "";
                        if(BOUtil.null2blank(sFiltroClasificador).length() > 0){
                            nro = sFiltroClasificador.substring(sFiltroClasificador.length() - 2);
                        }
                        j.put("CodSub", nro);
                        j.put("NomSub", sCodSub);
                    }
                } else{
                    j.put("CodSubAlm", sCodSubAlm);
                }
                // Mixed search is chosen from the document field BUSMIXAPK when it exists. Only if
                // that field is missing is the global BUSMIXAPK entry checked, so an existing but
                // disabled document field turns mixed search off even when the global entry is on.
                if (BOUtil.null2blank(sDesArt).length() > 0){
                    Campos cabBUSMIXAPK = DocDAO.getInstance(mContext).getCampo("E1",param1,"CAB","BUSMIXAPK");
                    Maetabdet mBusAux = MaetabdetDAO.getInstance(mContext).getMtabCfgGlobal("BUSMIXAPK");
                    boolean buscaMixta = false;
                    String CamposMixtos = "";
                    if(cabBUSMIXAPK != null){
                        if(cabBUSMIXAPK.isEditar()) {
                            if(cabBUSMIXAPK.isVisual() && !cabBUSMIXAPK.isOcultar()) {
                                buscaMixta = true;
                                CamposMixtos = cabBUSMIXAPK.getParam1();
                            }
                        }
                    } else{
                        if(mBusAux != null) {
                            if(BOUtil.null2Boolean(mBusAux.getActivo())){
                                if(mBusAux.getDesAux().equalsIgnoreCase("S")){
                                    buscaMixta = true;
                                    CamposMixtos = mBusAux.getParam1();
                                }
                            }
                        }
                    }
                    if (buscaMixta) {
                        j.put("CamposMixtos", CamposMixtos);
                        j.put("BusquedaMixta", sDesArt);
                    } else{
                        j.put("DesArt", sDesArt);
                    }
                }
                // ANEART01 is sent with sCodAne only when the document filter lists it and
                // getFiltrosVarios has enabled the checkbox, and the user has left it checked.
                for(String s: lFiltros){
                    if(s.equalsIgnoreCase("ANEART01")){
                        if(chBoxFiltro.isEnabled()){
                            if(chBoxFiltro.isChecked()) {
                                j.put("ANEART01", sCodAne);
                            }
                        }
                    }
                }
                // FlkVerAccDirPV carries the frequent-products flag as a JSON boolean, not as a
                // string.
                j.put("FlkAct", "1");
                j.put("Pri_TipAdj",sPri_TipAdj);
                j.put("FlkVerAccDirPV",productosFrecuentes);
                System.out.println("---->>>>"+j.toString());
                // The response is stored only when the post succeeds; otherwise jsonStr stays null
                // and the failure branch below runs.
                if (sh.postArticulos(url, j.toString(), "500")) {
                    jsonStr = sh.getRpta();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            lstArticulos.clear();
            boolean bUtiPreCos_PreVta = false;
            Campos oUtiPreCos_PreVta = DocDAO.getInstance(mContext).getCampo("E1",param1,"CAB","UtiPreCos_PreVta");
            // True only when the UtiPreCos_PreVta field is present, visual and editable; then each
            // article calls UtiPreCos_PreVta with the document currency.
            bUtiPreCos_PreVta = evaludarCampo(oUtiPreCos_PreVta) ? false : true;
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // A response without a "tabdoc" array throws JSONException, which sets isjson
                    // false, so the server's Estado and Mensaje are shown.
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        Articulos articulo = new Articulos();
                        articulo.setxTipMon(BOUtil.getJsonKey2String(c, "xTipMon"));
                        articulo.setxTipAlm(BOUtil.getJsonKey2String(c, "xTipAlm"));
                        articulo.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                        articulo.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
                        articulo.setCodRec(BOUtil.getJsonKey2String(c, "CodRec"));
                        articulo.setCodArtAnt2(BOUtil.getJsonKey2String(c, "CodArtAnt2"));
                        articulo.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
                        articulo.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
                        articulo.setCosRep(c.getString("CosRep"));
                        articulo.setPreCos(BOUtil.getJsonKey2String(c, "PreCos"));
                        articulo.setCodOpe(BOUtil.getJsonKey2String(c, "CodOpe"));
                        articulo.setDesOpe(BOUtil.getJsonKey2String(c, "DesOpe"));
                        articulo.setTieEstMin(BOUtil.getJsonKey2String(c, "TieEstMin"));
                        articulo.setTieEstMinOpe(BOUtil.getJsonKey2String(c, "TieEstMinOpe"));
                        articulo.setTieMueMin(BOUtil.getJsonKey2String(c, "TieMueMin"));
                        articulo.setCodMaq(BOUtil.getJsonKey2String(c, "CodMaq"));
                        articulo.setTipMaq(BOUtil.getJsonKey2String(c, "TipMaq"));
                        articulo.setPreVtaMin(BOUtil.getJsonKey2String(c, "PreVtaMin"));
                        articulo.setPreCosMin(BOUtil.getJsonKey2String(c, "PreCosMin"));
                        articulo.setCanPaq(BOUtil.getJsonKey2String(c, "CanPaq"));
                        articulo.setCodSec(BOUtil.getJsonKey2String(c, "CodSec"));
                        articulo.setNomSec(BOUtil.getJsonKey2String(c, "NomSec"));
                        articulo.setMulti(BOUtil.getJsonKey2String(c, "Multi"));
                        articulo.setFecIni(BOUtil.getJsonKey2String(c, "FecIni"));
                        articulo.setFecFin(BOUtil.getJsonKey2String(c, "FecFin"));
                        articulo.setNomSubArt01(BOUtil.getJsonKey2String(c, "NomSubArt01"));
                        articulo.setNomSubArt02(BOUtil.getJsonKey2String(c, "NomSubArt02"));
                        articulo.setNomSubArt03(BOUtil.getJsonKey2String(c, "NomSubArt03"));
                        articulo.setNomSubArt04(BOUtil.getJsonKey2String(c, "NomSubArt04"));
                        articulo.setNomSubArt05(BOUtil.getJsonKey2String(c, "NomSubArt05"));
                        articulo.setV01(BOUtil.getJsonKey2String(c, "V01"));
                        articulo.setDsc01(BOUtil.getJsonKey2String(c, "Dsc01"));
                        articulo.setImp01(BOUtil.getJsonKey2Double(c, "Imp01"));
                        articulo.setPreVta(BOUtil.getJsonKey2Double(c, "PreVta"));
                        articulo.setPrecMe(BOUtil.getJsonKey2Double(c, "PrecMe"));
                        articulo.setPrecMn(BOUtil.getJsonKey2Double(c, "PrecMn"));
                        articulo.setStkTot(BOUtil.getJsonKey2Double(c, "StkTot"));
                        articulo.setValStk(BOUtil.getJsonKey2String(c, "ValStk"));
                        articulo.setxSubArt01(BOUtil.getJsonKey2String(c, "xSubArt01"));
                        articulo.setxSubArt02(BOUtil.getJsonKey2String(c, "xSubArt02"));
                        articulo.setxSubArt03(BOUtil.getJsonKey2String(c, "xSubArt03"));
                        articulo.setxSubArt04(BOUtil.getJsonKey2String(c, "xSubArt04"));
                        articulo.setxSubArt05(BOUtil.getJsonKey2String(c, "xSubArt05"));
                        articulo.setxSubArt06(BOUtil.getJsonKey2String(c, "xSubArt06"));
                        articulo.setxSubArt07(BOUtil.getJsonKey2String(c, "xSubArt07"));
                        articulo.setxSubArt08(BOUtil.getJsonKey2String(c, "xSubArt08"));
                        articulo.setxSubArt09(BOUtil.getJsonKey2String(c, "xSubArt09"));
                        articulo.setxSubArt10(BOUtil.getJsonKey2String(c, "xSubArt10"));
                        articulo.setsNomSubArt01(BOUtil.getJsonKey2String(c, "NomSubArt01"));
                        articulo.setsNomSubArt02(BOUtil.getJsonKey2String(c, "NomSubArt02"));
                        articulo.setsNomSubArt03(BOUtil.getJsonKey2String(c, "NomSubArt03"));
                        articulo.setsNomSubArt04(BOUtil.getJsonKey2String(c, "NomSubArt04"));
                        articulo.setsNomSubArt05(BOUtil.getJsonKey2String(c, "NomSubArt05"));
                        articulo.setsNomSubArt06(BOUtil.getJsonKey2String(c, "NomSubArt06"));
                        articulo.setsNomSubArt07(BOUtil.getJsonKey2String(c, "NomSubArt07"));
                        articulo.setsNomSubArt08(BOUtil.getJsonKey2String(c, "NomSubArt08"));
                        articulo.setsNomSubArt09(BOUtil.getJsonKey2String(c, "NomSubArt09"));
                        articulo.setsNomSubArt10(BOUtil.getJsonKey2String(c, "NomSubArt10"));
                        articulo.setsBase64(BOUtil.getJsonKey2String(c, "Pri_CadB64"));
                        
                        // When SECINGRES is off, the tax-inclusive price is worked backwards from
                        // PreVta; for example, PreVta 118 with Imp01 18 gives 118 / 1.18 = 100.
                        // The value set here is replaced further down.
                        if (bSecIngRes) {
                            Double d = Double.parseDouble(c.getString("PreVtaInc"));
                            articulo.setPreVtaInc(d);
                        } else {
                            DecimalFormat df = new DecimalFormat("#.######");
                            Double d = Double.parseDouble(df.format(articulo.getPreVta() / ((articulo.getImp01() / 100) + 1)));
                            articulo.setPreVtaInc(d);
                        }
                        // PreVta and PrecioVista are set again from the currency column, so the
                        // displayed price follows xTipMon and not the server's PreVta.
                        articulo.setPreVta(new Double(getTablePreVta(articulo)));
                        articulo.setPrecioVista(getTablePreVta(articulo));

                        // The displayed price is kept to at most six decimals. When V01 is "G",
                        // tax is added: 100 with Imp01 18 gives 118. This value is the PreVtaInc
                        // that the selection total adds up.
                        DecimalFormat df = new DecimalFormat("#.######");
                        Double d = Double.parseDouble(df.format(new Double(articulo.getPrecioVista())));
                        if (articulo.getV01().equalsIgnoreCase("G")) {
                            d = Double.parseDouble(df.format(new Double(articulo.getPrecioVista()) * ((articulo.getImp01() / 100) + 1)));
                        }
                        BOUtil.isBoolTabDoc(BOUtil.getJsonKey2String(c, "FlaValUbi"));

                        articulo.setPreVtaInc(d);
                        String moneda = "MN";
                        if(xTipMon.equalsIgnoreCase("ME")) {
                            moneda = "ME";
                        }

                        articulo.setMonedaVista(moneda);

                        if(bUtiPreCos_PreVta) {
                            articulo.UtiPreCos_PreVta(xTipMon);
                        }
                        // The tariff for each article is fetched through ArticuloTask into a
                        // temporary Articulos and then copied over. Any exception is caught and
                        // ignored, so the article is still listed with its catalogue prices.
                        try {
                            ArticuloTask task = new ArticuloTask(mContext, param1, CodAne, articulo.getCodArt(), articulo.getCodSubAlm(), false, FecDoc, xTipMon, new ArticuloTask.ArticuloEvent() {
                                @Override
                                public void exportar(Articulos articulo, String sCodOpc, String advertencia) {
                                }

                                @Override
                                public void error(String msj) {

                                }
                            });
                            task.setxTipMov(xTipMov);
                            Articulos art = new Articulos();
                            art.setCodArt(articulo.getCodArt());
                            art.setCodSubAlm(articulo.getCodSubAlm());
                            task.procesarTarifario(sh,art);
                            procesarTarifario(art,articulo);
                        } catch (Exception e2) {
                        }
                        lstArticulos.add(articulo);
                    }
                    // Success is set only after every row has been parsed; one bad row drops the
                    // whole list into the failure path.
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }
        /**
         * Closes the progress dialog. On success it updates the title with the count, for example
         * "LISTA DE PRODUCTOS MN [ 12 ] ", and builds an adapter whose row click opens the edit
         * dialog and whose checkbox updates the shared selection. On failure it shows an empty
         * list and an alert.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isjson) {
                String sTitulo = "LISTA DE PRODUCTOS";
                if(BOUtil.null2blank(sTituloVentana).length() > 0){
                    sTitulo = "LISTA DE "+ sTituloVentana;
                }
                // Uses the same two-character code rule as the request, so the adapter receives
                // the group code that was queried.
                String nroCodSub = "";
                if(BOUtil.null2blank(sxTipAlmApkParam1).length() > 0){
                    nroCodSub = sxTipAlmApkParam1.substring(sxTipAlmApkParam1.length() - 2);
                }else{
                    if(BOUtil.null2blank(sFiltroClasificador).length() > 0){
                        nroCodSub = sFiltroClasificador.substring(sFiltroClasificador.length() - 2);
                    }
                }
                tvTituloVentana.setText(sTitulo + " " + xTipMon + " [ " + lstArticulos.size() + " ] ");
                adapter = new ProductosAdapter(mContext, lstArticulos,PedidosActivityDir.lstSelArticulos,lstCamposPersonalizados,nroCodSub, new ProductosAdapter.ClickEvent() {
                    @Override
                    public void onClick(Articulos rowItem) {
                        //Nuevo abrir Edicion Articulo
                        mart = new edicionArticulo(BuscarProductoActivity.this,(int) (getResources().getDisplayMetrics().heightPixels * 0.98),getResources().getDisplayMetrics().widthPixels*1, rowItem.getCodArt(), rowItem.getCodSubAlm(), true, false, new edicionArticulo.ClickEvent() {
                            @Override
                            public void click() {
                            }
                         } ,new edicionArticulo.CloseEvent() {
                                @Override
                                public void cerrar() {
                                }
                         });
                        // The edit dialog is sized to 98% of the screen height and the full width;
                        // for example, 2000 px gives 1960 px. It is told which document it belongs
                        // to before it runs.
                        mart.codDoc = param1;
                        mart.execute();
                    }
                }, (rowItem, isChecked) -> {
                        // A true flag removes the entry with the same sub-warehouse and article
                        // code; a false flag stores the row under the key "CodSubAlm-CodArt", for
                        // example "01-A100".
                        if(isChecked){
                            for (Map.Entry<String, Articulos> entry : PedidosActivityDir.lstSelArticulos.entrySet()) {
                                String key = entry.getKey();
                                Articulos value = entry.getValue();
                                if(value.getCodSubAlm().equalsIgnoreCase(rowItem.getCodSubAlm()) && value.getCodArt().equalsIgnoreCase(rowItem.getCodArt())){
                                    PedidosActivityDir.lstSelArticulos.remove(key);
                                    break;
                                }
                            }
                        }else{
                            for (Map.Entry<String, Articulos> entry : PedidosActivityDir.lstSelArticulos.entrySet()) {
                                String key = entry.getKey();
                                Articulos value = entry.getValue();
                                if(value.getCodSubAlm().equalsIgnoreCase(rowItem.getCodSubAlm()) && value.getCodArt().equalsIgnoreCase(rowItem.getCodArt())){
                                    break;
                                }
                            }
                            PedidosActivityDir.lstSelArticulos.put(BOUtil.null2blank(rowItem.getCodSubAlm()) + "-" + BOUtil.null2blank(rowItem.getCodArt()),rowItem);
                        }
                        // The total is recalculated from every selected entry, not only the
                        // visible rows; for example, 10.50 plus 4.25 gives "MN 14.75". The
                        // currency shown is that of the last entry iterated, or xTipMon when
                        // nothing is selected.
                        Double d = new Double("0");
                        String sMoneda = xTipMon;

                        for (String key : PedidosActivityDir.lstSelArticulos.keySet()) {
                            d = d + new Double(PedidosActivityDir.lstSelArticulos.get(key).getPreVtaInc());
                            sMoneda = PedidosActivityDir.lstSelArticulos.get(key).getMonedaVista();
                        }
                        totalProducts.setText(PedidosActivityDir.lstSelArticulos.size() + " ");
                        precioProducts.setText(sMoneda + " " + Tools.redondearA(d,2) + " ");
                        adapter.notifyDataSetChanged();
                });
                list.setAdapter(adapter);
            } else{
                // Rebuilding with the list that was just cleared empties the screen, and its no-op
                // handlers ignore clicks and ticks.
                adapter = new ProductosAdapter(mContext, lstArticulos,PedidosActivityDir.lstSelArticulos,lstCamposPersonalizados,"", new ProductosAdapter.ClickEvent() {
                    @Override
                    public void onClick(Articulos rowItem) {

                    }
                }, (rowItem, isChecked) -> {
                });
                list.setAdapter(adapter);
                // A JSON error body shows its Estado and Mensaje; a non-JSON body is shown as it
                // is; a null body raises NullPointerException and shows the no-results warning.
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                }catch (java.lang.NullPointerException ex){
                    BOUtil.alertView(mContext, "Advertencia" , "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    // FetchClasificadores
    public class FetchClasificadoresRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private String jsonStr;
        private boolean isjson;
        private String sTitulo = "";
        /**
         * Set by getCfgDoc from FlkFilArtPro or FlkFilArtSer; when true, onPostExecute shows the
         * ANEART01 checkbox already checked.
         */
        private boolean filANEART01 = false;
        public FetchClasificadoresRest(Context context) {
            mContext = context;
            dialog  = new ProgressDialog(context);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Consultando ...");
            dialog.setCancelable(false);
            dialog.show();
        }
        /**
         * Fills lFiltros from the ';'-separated Valor of the document's filter field, and enables
         * the checkbox when the first ';' part of Param1 is "E". The field must be both editable
         * and visual.
         */
        private void getFiltrosVarios() {
            lFiltros.clear();
            if (BOUtil.null2blank(CODDOC).length() > 0 && BOUtil.null2blank(TAB).length() > 0) {
                Campos Filtro = null;
                if (TAB.equalsIgnoreCase("TABPRO")) {
                    Filtro = DocDAO.getInstance(mContext).getCampo("E1", CODDOC, "CAB","FILTROTABPROAPK");
                }else if(TAB.equalsIgnoreCase("TABSER")){
                    Filtro = DocDAO.getInstance(mContext).getCampo("E1", CODDOC, "CAB","FILTROTABSERAPK");
                }
                if(Filtro != null){
                    if (Filtro.isEditar() && Filtro.isVisual()) {
                        if(BOUtil.null2blank(Filtro.getValor()).length() > 0){
                            String[] parts = Filtro.getValor().split(";");
                            for(String p : parts){
                                lFiltros.add(p);
                            }
                        }
                        if(BOUtil.null2blank(Filtro.getParam1()).length() > 0){
                            String[] parts = Filtro.getParam1().split(";");
                            if(parts[0].equalsIgnoreCase("E")) {
                                chBoxFiltro.setEnabled(true);
                            }
                        }
                    }
                }
            }
        }
        /**
         * Works out the classifier group and its title from the point-of-sale configuration, the
         * global settings and the launch extras, then downloads the classifiers and keeps those in
         * the group whose FlkVerAccDirPv is not "0".
         */
        private void getClasificadores() {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            MaetabdetDAO maeTab = new MaetabdetDAO(getApplicationContext(), Sesion.getInstance(mContext).getDB());
            // Both configuration entries are first looked up in the point-of-sale table for
            // param1; each falls back to its global entry only when the local one is missing.
            Maetabdet mConfig = maeTab.getRegCodigo("Cfg_PunVen_" + param1, "xTipAlmCla", "A");
            Maetabdet mxSubArtDet = maeTab.getRegDesAux("Cfg_PunVen_" + param1, "XSUBARTDET", "A");

            if(mxSubArtDet == null){
                mxSubArtDet = MaetabdetDAO.getInstance(mContext).getMtabCfgGlobal("XSUBARTDET");
            }

            String sFiltroxTipAlm ="";
            if(mConfig == null){
                mConfig = MaetabdetDAO.getInstance(mContext).getMtabCfgGlobal("XTIPALMCLA");
                // When neither the point-of-sale entry nor the global XTIPALMCLA entry exists,
                // the filter stays empty.
                sFiltroxTipAlm = mConfig != null ? mConfig.getDesAux() : "";
            }else{
                // A local xTipAlmCla entry with a blank Param1 is replaced by the global one, and
                // the group filter text is then taken from that global entry.
                if(BOUtil.null2blank(mConfig.getParam1()).length() == 0){
                    mConfig = MaetabdetDAO.getInstance(mContext).getMtabCfgGlobal("XTIPALMCLA");
                }
                sFiltroxTipAlm = mConfig.getDesAux();
            }

            // Launch extras take priority: a non-blank OPCION_XTIPALMAPK_PARAM1 replaces the group
            // and a non-blank OPCION_XTIPALMAPK_VALOR replaces the filter text.
            sFiltroClasificador = mConfig != null ? mConfig.getParam1() : "";
            if(BOUtil.null2blank(sxTipAlmApkParam1).length() > 0){
                sFiltroClasificador = sxTipAlmApkParam1;
            }
            if(BOUtil.null2blank(sxTipAlmApkValor).length() > 0){
                sFiltroxTipAlm = BOUtil.null2blank(sxTipAlmApkValor);
            }
            
            // A missing xTipAlmCla or XSUBARTDET configuration leads to the validation error below.
            if (mConfig != null && mxSubArtDet != null) {
                sTitulo = mxSubArtDet.getDesAux1() + " [ " + sFiltroxTipAlm + " ]";
                // The filter text goes into the query string as FiltroA0, and XSUBARTDET's DesAux1
                // is passed to fetch and also used in the window title.
                String url = Sesion.getInstance(mContext).getServerReportesRest() + "?FiltroA0=" + sFiltroxTipAlm;
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                jsonStr = sh.fetch(url, String.valueOf(mxSubArtDet.getDesAux1()));

                // A new list replaces the old one, so earlier classifiers never remain, even when
                // this request fails.
                lstClasif = new ArrayList<>();
                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            xSubArtDet det = new xSubArtDet();
                            det.setxTipAlm(BOUtil.getJsonKey2String(c, "xTipAlm"));
                            det.setxSubArt(BOUtil.getJsonKey2String(c, "xSubArt"));
                            det.setCodSub(BOUtil.getJsonKey2String(c, "CodSub"));
                            det.setNomSubArt(BOUtil.getJsonKey2String(c, "NomSubArt"));
                            det.setFlkVerAccDirPv(BOUtil.getJsonKey2String(c, "FlkVerAccDirPv"));
                            // Group match ignores case; a blank sFiltroClasificador matches only
                            // rows whose xSubArt is also blank.
                            if(det.getxSubArt().equalsIgnoreCase(sFiltroClasificador)){
                                if(!det.getFlkVerAccDirPv().equalsIgnoreCase("0")){
                                    lstClasif.add(det);
                                }
                            }
                        }
                        isjson = true;
                    } catch (JSONException e) {
                        isjson = false;
                    }
                } else {
                    isjson = false;
                }
            }else{
                isjson = false;
                jsonStr = BOUtil.getError("Validar","Revisar los parametros xTipAlmCla y XSUBARTDET del maetab del usuario.");
            }
        }
        /**
         * Loads the sub-warehouse buttons: the codes come from param3, or from the SUBALMRECAPK
         * field's description when that field has a value and is editable and visual. Only the
         * server rows whose code appears in that ';' list are kept.
         */
        private void getAlmacenes() {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            sTitulo = "Agregar Receta";
            HttpClient sh = null;
            JSONObject j = new JSONObject();
            String sCodSubAlm = param3;

            Campos oCampo = DocDAO.getInstance(mContext).getCampo("E1",param1,"CAB","SUBALMRECAPK");
            if (oCampo != null && BOUtil.null2blank(oCampo.getValor()).length() > 0 && oCampo.isEditar() && oCampo.isVisual()) {
                sCodSubAlm = oCampo.getDescri();
            }

            try {
                j.put("CodSubAlm", sCodSubAlm);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obteneralmacen";
            sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            boolean isSent = false;
            isSent = sh.postArticulos(url, j.toString(), "500");
            System.out.println("************************");
            System.out.println("************************");
            System.out.println("*********** obteneralmacen *************");
            System.out.println(url);
            System.out.println(j.toString());
            System.out.println("************************");
            System.out.println("************************");
            System.out.println("************************");
            System.out.println("************************");
            if (isSent) {
                jsonStr = sh.getRpta();
            }
            lstSubAlm = new ArrayList<>();
            // Output follows the order of the requested codes, not the server's order; for
            // example, "B;A" gives B's row before A's, and a repeated code gives repeated buttons.
            String[] parts = sCodSubAlm.split(";");
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("data");
                    for(String sSubAlm : parts) {
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            SubAlm det = new SubAlm();
                            det.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                            det.setNomSubAlm(BOUtil.getJsonKey2String(c, "NomSubAlm"));
                            if(sSubAlm.equalsIgnoreCase(det.getCodSubAlm())){
                                lstSubAlm.add(det);
                            }
                        }
                    }
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
        }
        /**
         * Reads the document configuration only to set filANEART01 for the current tab; a blank
         * CODDOC returns at once and leaves the flag false.
         */
        private void getCfgDoc() throws JSONException {
            if(BOUtil.null2blank(CODDOC).isEmpty()) return;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");
            String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/obtenercfgdocumento";
            JSONObject json = new JSONObject();
            json.put("CodDoc",CODDOC);
            sh.procesarpackinglist(url, json.toString(), "");
            String jsonStrDoc = sh.getRpta();
            JSONObject jsonObj = new JSONObject(jsonStrDoc);
            if( jsonObj.length() > 0) {
                switch (TAB.toUpperCase()) {
                    case "TABPRO":
                        filANEART01 = BOUtil.getJsonKey2Boolean(jsonObj, "FlkFilArtPro");
                        break;
                    case "TABSER":
                        filANEART01 = BOUtil.getJsonKey2Boolean(jsonObj, "FlkFilArtSer");
                        break;
                }
            }
        }

        /**
         * The document configuration is read first, so filANEART01 is ready for onPostExecute; a
         * JSON error there is ignored. Then the buttons for the mode are loaded, and the filters
         * are read last.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                getCfgDoc();
            }catch(JSONException e){
            }
            if(sTipoVentana.equalsIgnoreCase("__ITEM_PADRE__")) {
                getClasificadores();
            }else{
                getAlmacenes();  //almacen
            }
            getFiltrosVarios();
            return null;
        }
        /**
         * On success it sets the window title, draws the buttons for the mode and shows the
         * ANEART01 checkbox when the configuration requires it; otherwise it shows the server's
         * message, the raw text, or an error when there is no response.
         */
        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isjson){
                String sTituloVnt = "Añadir Productos";
                if(BOUtil.null2blank(sTituloVentana).length() > 0){
                    sTituloVnt = "Añadir " + sTituloVentana;
                }
                if(sTipoVentana.equalsIgnoreCase("__ITEM_PADRE__")) {
                    setTitle(sTituloVnt + " " + sTitulo);
                    setButtonsAdicional();
                }else{
                    setTitle("Añadir Receta " );
                    dibujarBotonesSubAlm();  //almacen
                }
                if(filANEART01){
                    chBoxFiltro.setText("Filtro: [ANEART01] : "+sCodAne +" - "+ sNomAne);
                    chBoxFiltro.setVisibility(View.VISIBLE);
                    chBoxFiltro.setChecked(true);
                }
                String sTitulo = "LISTA DE PRODUCTOS";
                if(BOUtil.null2blank(sTituloVentana).length() > 0){
                    sTitulo = "LISTA DE "+ sTituloVentana;
                }
                // lstArticulos was cleared when the view was rebuilt, so the count shown here is
                // usually 0 until a query runs.
                tvTituloVentana.setText( sTitulo + " "+ xTipMon + " [ " + lstArticulos.size() + " ] ");
            }else{
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                }catch (java.lang.NullPointerException ex){
                    BOUtil.alertView(mContext, "Error" , "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    // FetchActuaArticulos
    public class FetchActuaArticuloRest extends AsyncTask<Void, Void, Void> {
        /**
         * Reloads each selected article before returning, then always ends with the "OK" result
         * whether or not any reload succeeded.
         */
        private ProgressDialog dialog;
        private Context mContext;
        private boolean isjson;
        public FetchActuaArticuloRest(Context context) {
            mContext = context;
            dialog  = new ProgressDialog(context);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Consultando ...");
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // Uses the same SECINGRES check as the product query and passes it to
            // buscarArticuloOrigen, so prices are computed in the same way.
            boolean bSecIngRes = false;
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            List<Maetabdet> mTabRestaurant = maeTab.getMaeTabDetxCodigo("Cfg_PunVen_" + param1, "A");
            for (Maetabdet m : mTabRestaurant) {
                if (m.getCodIte().toUpperCase().equalsIgnoreCase("SECINGRES")) {
                    if (m.getDesAux().equalsIgnoreCase("S")) {
                        bSecIngRes = true;
                        break;
                    }
                }
            }
            ArticuloService artSrv = new ArticuloService(mContext);
            // Each entry is replaced in place under its existing key with the freshly loaded
            // article, after the tariff chosen on this screen has been copied onto it; entries
            // that fail to load keep their earlier data.
            for (String key : PedidosActivityDir.lstSelArticulos.keySet()) {
                Articulos ar = PedidosActivityDir.lstSelArticulos.get(key);
                Articulos arti = artSrv.buscarArticuloOrigen(param1, sCodAne, ar.getCodArt(), ar.getCodSubAlm(), "", xTipMon, xTipMov, false, bSecIngRes ,true);
                if (arti != null) {
                    procesarTarifario(ar, arti);
                    PedidosActivityDir.lstSelArticulos.put(key, arti);
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result){
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            String message = "OK";
            Intent intent = new Intent();
            intent.putExtra("ESTADO", message);
            intent.putExtra("TIPO", sTipoVentana);
            // The caller learns the window type through TIPO; a blank sOrigen returns
            // RESULT_CODE_PRODUCTS and any origin returns RESULT_CODE_EDIANE.
            if(BOUtil.null2blank(sOrigen).length() == 0) {
                setResult(BOUtil.RESULT_CODE_PRODUCTS, intent);
            }else{
                setResult(BOUtil.RESULT_CODE_EDIANE, intent);
            }
            finish();
        }
    }
/**
 * Opens the edit dialog with no article code, so a new product is created in the first
 * sub-warehouse of param3, with the default classifier and the document currency.
 */
private void agregarProducto() {
        // Takes the text before the first '|' and then before the first ';'; for example,
        // "01;02|X" gives "01", and a param3 with neither character is used whole.
        String sCodSubAlmSel = param3.split("\\|")[0].split(";")[0];
        marti = new edicionArticulo(BuscarProductoActivity.this,(int) (getResources().getDisplayMetrics().heightPixels * 0.98),getResources().getDisplayMetrics().widthPixels*1, "", sCodSubAlmSel, false, false, new edicionArticulo.ClickEvent() {
            @Override
            public void click() {
            }
        }, new edicionArticulo.CloseEvent() {
            @Override
            public void cerrar() {
            }
        });
        marti.setsClaDefApk(sxTipAlmApkValor);
        marti.setSxTipMon(xTipMon);
        marti.execute();
    }




}
