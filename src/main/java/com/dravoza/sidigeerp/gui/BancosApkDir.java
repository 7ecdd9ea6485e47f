/*
 * Collects payments against a client's pending documents and posts them as one cancellation
 * request. Setup copies the payment configuration table into fields. The client then comes from an
 * intent code (FindCodAnexoRest), from BOUtil.oMovCabTmp (FetchAnexoInitRest) or from a name
 * search (FetchAnexoRest), and each of these paths ends in getFetchRest, which fills lstDocs and
 * the list. The user ticks documents of one currency, picks a payment form and confirms in a
 * two-page dialog that holds editable amounts, photos and signatures. enviarPago and guardarPago
 * build the payments for RealizarPagoREST; on success adjuntarDocREST may upload the attachments,
 * and Abrir_ImprimirPagos opens the print screen and closes this one. Throughout,
 * listofSelectedIndexes holds positions in lstDocs, and lstEdt follows the same order.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CuentasAdapter;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.adapter.InventarioPartesAdapter;
import com.dravoza.sidigeerp.adapter.PagosAdapterDir;
import com.dravoza.sidigeerp.adapter.spnForPagAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanDetalleInventario;
import com.dravoza.sidigeerp.bean.BeanInventarioPartes;
import com.dravoza.sidigeerp.bean.CliPro;
import com.dravoza.sidigeerp.bean.Cuentas;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.Pagos;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.CanjeService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.SearchAnxAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is the click listener of the document list, which setPagos registers, and it
 * implements the spinner's item-selected callback, through which choosing a payment form can start
 * a payment directly. All network work runs in inner AsyncTask classes that write their results
 * back into this activity's fields, so those fields are touched both from background threads and
 * from the UI thread.
 */
public class BancosApkDir extends BaseActivity implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {

    /**
     * Built anew by setPagos for each document load, and notified after every selection toggle in
     * onItemClick so the rows redraw their marks.
     */
    private PagosAdapterDir adapter;
    /**
     * Documents of the current client as last delivered by getFetchRest. Every value in
     * listofSelectedIndexes is a position in this list, so the two have to be replaced or cleared
     * together.
     */
    private ArrayList<MovCab> lstDocs;

    /**
     * One entry per ticked document, holding its amount EditText, rebuilt by buildTab01 in the
     * same order as listofSelectedIndexes. guardarPago pairs entry y with
     * listofSelectedIndexes.get(y), and enviarPago and recalcular read every entry.
     */
    List<BeanDetalleInventario> lstEdt = new ArrayList<>();
    private ProgressDialog pbPagos;
    private List<RowItem> rowItems;
    /**
     * Passed to the print screen as BACK_INTENT; an incoming non-blank BACK_INTENT extra replaces
     * this default, so the value is carried through each round trip.
     */
    private String sBancosApkDir = "BANCOSAPKDIR";

    /**
     * Filter values read from the extras in cargarDocumentos; this class only forwards them
     * unchanged to the print screen.
     */
    private String sFecIni = "", sFecFin = "", sCodDoc = "", sTipEve = "", sCodRes = "", sConfig = "";
    /**
     * Results of the last client search. FetchAnexoRest fills it in the same loop as rowItems, so
     * a position in the search list is also an index here. Picking a client narrows it to that
     * single entry.
     */
    List<Anexos> live_anexo = new ArrayList<>();
    /**
     * Clients keyed by CodAne; after a pick or the start-up lookup it holds only the current
     * client.
     */
    HashMap<String, Anexos> live_click_anexo = new HashMap<>();
    /**
     * Looked up by codAne in mostrarNombreCliente; the CodDoc of an entry found there replaces
     * sCodDoc.
     */
    HashMap<String, Movhis00> live_click_ruta = new HashMap<>();
    /**
     * Report option for client lookups, taken from DesAux1 of the global ANEXO item; when set,
     * onCreate shows the button that opens the search dialog.
     */
    private String sCodOpcAneOnline = "";
    private AutoCompleteTextView anexo_seach_list;
    /**
     * Positions in lstDocs of the ticked documents. setPagos hands this very list object to the
     * adapter, so clearing it in place, as the search dialog does, is seen by the list, while
     * assigning a new list only reaches adapters built afterwards.
     */
    private ArrayList<Integer> listofSelectedIndexes = new ArrayList<>();
    /**
     * Location code that cargarLocalUsuario copies from the XCODSED column and RealizarPagoREST
     * sends as xCodLoc; stays blank when that lookup returns nothing.
     */
    private String xCodLoc = "";

    private TextView txt_codcta, txt_tipo_pago;
    private EditText txt_referencia, txt_num_ope;
    private Button btnFecOpe;
    String tipo_moneda ="";

    /**
     * Balances of the loaded documents per currency, reset and summed by getFetchRest and shown in
     * tvPago_total.
     */
    Double totalME= new Double(0),totalMN = new Double(0);
    private TabLayout tabLayout;
    private TextView title;
    private ViewPager viewPager;
    private View alertLayout;

    private Button btn_next;
    /**
     * Set by onUserInteraction. onItemSelected ignores events until it is true, so selections made
     * while code fills the spinner do not start a payment.
     */
    boolean userIsInteracting;
    private TextView txt_nro_doc,fecOpe;
    private ScrollView page1;
    private RelativeLayout page2;


    private Button cancelar, enviar;
    AlertDialog alert;

    private TextView titulo;
    private AlertDialog _alert_date_time;
    private AlertDialog alertDialog;
    private AlertDialog _customAlertDialog;

    private ListView listCuentas;
    Anexos selectedAnexo = null;
    /**
     * Date last chosen in the txtFechaPop picker; mYear equal to 0 means nothing has been chosen
     * yet, and the picker then opens on today.
     */
    int mYear = 0;
    int mMonth = 0;
    int mDay = 0;
    private List<Cuentas> _listCuentas = new ArrayList<>();

    private CuentasAdapter adpCuentas;
    private ListView listAnexo;



    private TextView tvPago_total;

    private TextView tvHeader;
    private Spinner spn;

    private TextView txtFechaPop;
    private Button btnConfigurar_tablero;
    private Button btnConfigurar_xtipmov;
    private PaintView mPaintView01, mPaintView02, mPaintView03;


    /**
     * Base64 PNG of each saved signature, empty when there is none. The save buttons in
     * buildTab002 set them, adjuntarDocREST uploads them and eliminarAdjuntos resets them.
     */
    private String base64Firma01 = "", base64Firma02 = "", base64Firma03 = "";
    /**
     * Photo slot, 1 to 10, whose add button was pressed last. onActivityResult uses it rather than
     * the request code to decide which slot receives a result; the remove buttons set it back to
     * 0.
     */
    private int posicion_camara = 0;


    private Button btnConfigurar_documento;

    /**
     * Any touch or key on the activity marks the user as interacting, which is what enables
     * onItemSelected.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        userIsInteracting = true;
    }

    private Button btn_canje;

    /**
     * Setup runs in a fixed order: extras, payment configuration, spinner, buttons, then the
     * exchange-rate fetch and, when BOUtil.oMovCabTmp is set, the automatic client load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bancos_apk_dir);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // OPCION_PARAM1 must be present whenever extras exist, because it is upper-cased
            // directly.
            this.param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            this.param2 = extras.getString("OPCION_PARAM2");
            this.param3 = extras.getString("OPCION_PARAM3");
            this.titu_Transaccion = extras.getString("TITU_TRANSACCION");
            if(BOUtil.null2blank(extras.getString("BACK_INTENT")).length()>0){
                this.sBancosApkDir = extras.getString("BACK_INTENT");
            }


        }
        // The session user supplies the APK configuration table read later for WS_TIPCAM and
        // WS_CTACOB.
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
        String DB = Sesion.getInstance(this).getDB();

        MaetabdetDAO maeTab02 = new MaetabdetDAO(this,DB);
         // The code of the payment configuration table is stored as the item =MTDU_MaeTab_Pagos;
         // every later payment setting (account, document type, canDir, account filter) is read
         // from that table.
         maeTabPago= maeTab02.maeTabApk_CodIte("=MTDU_MaeTab_Pagos");

        // Showing the dialog does not end onCreate: setup continues below, and the activity closes
        // only when Ok is pressed.
        if(maeTabPago==null || BOUtil.null2blank(maeTabPago).length()==0) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Error")
                    .setMessage("El usuario no tiene configurado el MaeTab de Pagos (MTDU_MaeTab_Pagos)")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
        }

        // Must run before the checks below, which read codDocPag and canDirApk that it fills.
        setDefaults();

        List<Maetabdet> lstCfgPago = maeTab02.getMaeTabDetxCodigo(maeTabPago, "A", null, null);

        if (lstCfgPago != null && lstCfgPago.size() > 0) {
            // Any of four item codes can supply the document type; blank here means none of them
            // is in the table.
            if (BOUtil.null2blank(codDocPag).length() == 0) {

                new AlertDialog.Builder(this).setTitle("Validación")
                        .setMessage("No se encontro el tipo de documento para generar del pago. Validar algunos de los siguientes parámetros (COD_DOC_PAG, CODDOCPAG, COD_DOC_CAN, CODDOCCAN) - (" + maeTabPago + ")")

                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface, int i) {
                                finish();
                            }
                        }).show();
            }



            // A missing CAN_DIR_APK, or any value other than S, only shows a warning; the false
            // value is still sent as canDir with the payment.
            if (this.canDirApk == false) {
                Toast.makeText(this, "No se tiene configurado el parámetro CAN_DIR_APK para la cancelación directa. (" + maeTabPago + ")", Toast.LENGTH_SHORT).show();
            }

        } else {
            AlertDialog.Builder dialog1 = new AlertDialog.Builder(this);
            dialog1.setTitle("Error")
                    .setMessage("No se encontró el MaeTab para la cancelación (" + maeTabPago + ").")
                    .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            finish();
                        }
                    }).show();
        }




        // tvPago_total shows the per-currency totals each time getFetchRest finishes.
        tvPago_total = (TextView) findViewById(R.id.tvPago_total);



        btn_next = (Button) findViewById(R.id.btn_next);
        btn_canje = (Button) findViewById(R.id.btn_canje);
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String fecha = f.format(calendar.getTime());

        MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
        // Global ANEXO configuration: DesAux1 is the report option for client lookups, and
        // FetchAnexoInitRest also reads Cta01 from it as the filter name.
        Maetabdet cod = MaetabdetDAO.getInstance(this).getCfgGlobal("ANEXO");

        if (cod != null) {
            sCodOpcAneOnline = cod.getDesAux1();
        }
        // Must run before the admin block below, which sets layout params on spn; spn is only
        // assigned inside cargarDatos.
        cargarDatos();








        this.btnConfigurar_xtipmov = (Button) findViewById(R.id.btnConfigurar_xtipmov);
    this.btnConfigurar_tablero = (Button) findViewById(R.id.btnConfigurar_tablero);

    this.btnConfigurar_documento = (Button) findViewById(R.id.btnConfigurar_documento);



    // The three configuration buttons stay hidden unless the user is an administrator.
    btnConfigurar_documento.setOnClickListener(v -> {
        this.mostrarConfiguracionDoc(this,param1);
    }
    );
    btnConfigurar_tablero.setOnClickListener(v -> {
        mostrarConfigTablero();
    }
    );


    // Opens the configuration list of the MOV-CH table with status A.
    btnConfigurar_xtipmov.setOnClickListener(v ->{
        mostrarListadoMaetabDet("MOV-CH", "A");

    }
    );

        // For administrators the spinner also gets a 50 px right margin beside the now visible
        // buttons.
        if (UsuarioDAO.getInstance(this).isAdmin(this) == true) {
            btnConfigurar_xtipmov.setVisibility(View.VISIBLE);
            btnConfigurar_tablero.setVisibility(View.VISIBLE);
            btnConfigurar_documento.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 50, 0);
            spn.setLayoutParams(lp);


        }

        // Opens the confirmation only when a payment form with a non-blank code is chosen and at
        // least one document is ticked; a spinner item with no code counts as no choice.
        btn_next.setOnClickListener(view -> {

            Maetabdet formaPago = (Maetabdet) spn.getSelectedItem();
            if (BOUtil.null2blank(formaPago.getCodIte()).length() == 0) {


                Toast.makeText(this, "Seleccione tipo de pago", Toast.LENGTH_SHORT).show();
                return;
            } else {


                if (listofSelectedIndexes == null || listofSelectedIndexes.size() == 0) {
                    BOUtil.alertView(this, "Error", "No ha seleccionado un documento.");
                    return;
                }
                alertLayout = LayoutInflater.from(this).inflate(R.layout.layout_confirmar_pago_dir, null);
                // setView wires the pager pages and buttons before the dialog is created, so the
                // Datos page is built from the current selection.
                setView(alertLayout);

                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setView(alertLayout);
                alertDialog.setTitle(null);
                alertDialog.setMessage(null);
                alertDialog.setCancelable(false);
                alert = alertDialog.create();
                alert.show();
                // Factor 1 takes the full screen width and 0.98 nearly the full height; on a 1920
                // px tall screen the height is (int) 1881.6 = 1881 px.
                int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
                int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
                alert.getWindow().setLayout(xwidth, xheight);
                // Clearing these window flags lets the EditTexts inside the dialog take focus and
                // raise the soft keyboard.
                alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }


        });


        // Hands the ticked documents to CanjeService; like btn_next, it refuses when nothing is
        // ticked.
        btn_canje.setOnClickListener(view -> {


            if (listofSelectedIndexes == null || listofSelectedIndexes.size() == 0) {
                BOUtil.alertView(this, "Error", "No ha seleccionado un documento.");
                return;
            }

            // The active MTAB_LETRAS row of the param3 table supplies the service's configuration
            // through its DesAux.
            Maetabdet mConfig  = MaetabdetDAO.getInstance(this).getRegCodigo(param3, "MTAB_LETRAS", "A");

            if(mConfig!=null ){
                // The currency passed is the one of the first selected document. The selected
                // indexes and the full list are handed over together, so
                // the service can map one to the other.
                CanjeService canjeService = new CanjeService(this, mConfig.getDesAux(), this.selectedAnexo, this.lstDocs.get(this.listofSelectedIndexes.get(0)).getxTipMon(), this.listofSelectedIndexes,this.lstDocs);
                canjeService.procesarModal();

            }else{
                // Shown when the param3 table has no active MTAB_LETRAS row.
                BOUtil.alertView(this, "Error", "Se encontro el parametro [ MTAB_LETRAS ] en el maetab " + param3);
            }

        });

        // Lookups started earlier in onCreate finish only after it returns, so this binding is in
        // place by the time they write the client name into it.
        this.txtAnxNom = (TextView) findViewById(R.id.anxNombre);

        if (sCodOpcAneOnline != "") {
            Button btnUpd = (Button) findViewById(R.id.btnUpd);
            btnUpd.setVisibility(View.VISIBLE);
            btnUpd.setOnClickListener(view -> {
                mostrarVentanaEdicion();
            });

        }

        // WS_TIPCAM in the user's APK table names the report that returns the exchange rate.
        // getTipCamRest stores it in tipCamSDG, which every payment line sends; without this item
        // tipCamSDG stays 0.
        Maetabdet opcTabCam = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "WS_TIPCAM");
        if (opcTabCam != null) {
            new getTipCamRest(BancosApkDir.this, opcTabCam.getDesAux()).execute();
        } else {
            Toast.makeText(this, "Falta configurar el tablero (WS_TIPCAM) de tipo de cambio", Toast.LENGTH_LONG).show();
        }
        Maetabdet opcCtaCob = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "WS_CTACOB");
        if (opcCtaCob != null) {
            // WS_CTACOB names the report of pending documents used by getFetchRest, and the option
            // that getOpcionRest looks up; it also appears in the title.
            this.codOpcCtaCob = opcCtaCob.getDesAux().trim();
            setTitle(" " + codOpcCtaCob + " - DOCUMENTOS");

            // A document left in BOUtil.oMovCabTmp preselects its client and loads that client's
            // documents without a search.
            if (BOUtil.oMovCabTmp != null) {

                new FetchAnexoInitRest(BancosApkDir.this, BOUtil.oMovCabTmp.getCodAne()).execute();
            }
        } else {
            Toast.makeText(this, "Falta configurar el tablero (WS_CTACOB) de cobros", Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Runs on a background thread, called from doInBackground of FetchAnexoInitRest and
     * getFetchRest. It posts CodAne = the user's CodRes to /obteneranexos and copies XCODSED of
     * the first returned row into xCodLoc. A blank CodRes, a failed send or an unreadable response
     * returns early and leaves xCodLoc as it was.
     */
    private void cargarLocalUsuario(SiMaeUsu siMaeUsu){
        if (BOUtil.null2blank(siMaeUsu.getCodRes()).isEmpty()) {
            return;
        }
        String url;
        Sesion sesion = Sesion.getInstance(this);
        url = sesion.getAnexoMntRest() + "/obteneranexos";

        // Sent with fixed company E1, group G1 and ten 1.
        HttpClient sh = new HttpClient.HttpClientBuilder(this, siMaeUsu)
                .codEmp("E1").codGru("G1")
                .username(siMaeUsu.getCodUsu())
                .password(siMaeUsu.getPasUsu())
                .ten("1").build();

        JSONObject jAnexo = new JSONObject();
        try {
            jAnexo.put("CodAne", siMaeUsu.getCodRes());
            boolean isSent = sh.generarDocumentoJsonAdj(url, jAnexo, false, "");
            if (!isSent) return;


        } catch (JSONException e) {

            e.printStackTrace();
            return;
        }

        try {
            JSONObject jsonObj = new JSONObject(sh.getRpta());
            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
            // Only the first row counts; the loop breaks after it.
            for (int i = 0; i < tabDocs.length(); i++) {
                JSONObject c = tabDocs.getJSONObject(i);
                this.xCodLoc =  BOUtil.getJsonKey2String(c, "XCODSED");
                break;

            }
        } catch (JSONException e) {
            return;

        }

    }

    /**
     * Re-reads every active row of the payment table and copies the known item codes into fields.
     * Codes are compared upper-cased, unknown ones are ignored, and a code listed twice keeps the
     * last row's value. Because setView calls this again, codCta goes back to CTA_DEF each time
     * the confirmation opens, replacing an account picked in an earlier one.
     */
    private void setDefaults() {
        String DB = Sesion.getInstance(this).getDB();
        MaetabdetDAO maeTab02 = new MaetabdetDAO(this, DB);
        List<Maetabdet> lstCfgPago = maeTab02.getMaeTabDetxCodigo(maeTabPago, "A", null, null);

        for (int lCnt = 0; lCnt < lstCfgPago.size(); lCnt++) {

            Maetabdet obj = lstCfgPago.get(lCnt);

            switch (obj.getCodIte().toUpperCase()) {
                case "CTA_DEF":
                    this.codCta = obj.getDesAux();
                    break;
                case "COD_ANE_DEF":
                    this.codAneDef = obj.getDesAux();
                    break;
                case "TIP_EVE_GEN":
                    this.tipEveGen = obj.getDesAux();
                    break;

                case "TIP_GRU":
                    this.tipGru = obj.getDesAux();
                    break;
                case "CAN_DIR_APK":
                    // Only S after trim and upper-casing enables it: " s " gives true, "SI" gives
                    // false.
                    this.canDirApk = obj.getDesAux().toUpperCase().trim().equals("S") ? true : false;
                    break;
                // Four alias codes feed the same field; whichever of them appears last in the
                // table wins.
                case "COD_DOC_PAG":
                case "CODDOCPAG":
                case "COD_DOC_CAN":
                case "CODDOCCAN":
                    this.codDocPag = obj.getDesAux();
                    break;

                default:

                    break;
            }
        }
    }

    /**
     * getOpcionRest first resolves on the server which configuration table belongs to
     * codOpcCtaCob, and opens the configuration screen once it knows it.
     */
    private void mostrarConfigTablero() {
        new getOpcionRest(this).execute();
    }

    /**
     * Opens the configuration screen directly on the payment table, refusing when its code is
     * blank.
     */
    private void mostrarConfigTableroV2(){

        if(BOUtil.null2blank(this.maeTabPago).isEmpty()){
            BOUtil.alertView(this, "Validar", "No se encontro el maetab ".concat(BOUtil.null2blank("=MTDU_MaeTab_Pagos ")));
            return;

        }
        Intent accion = null;
        accion = new Intent(this, ConfiguracionTableroActivity.class);
        accion.putExtra("OPCION_PARAM1", "");
        accion.putExtra("OPCION_PARAM2", "");
        accion.putExtra("OPCION_PARAM3", this.maeTabPago);
        accion.putExtra("DESOPC", "");
        accion.putExtra("CAR_INI", "");
        startActivityForResult(accion, 0);

    }


    /**
     * Reads the client code and the filter extras. The CODANE_TASK extra wins and the CODANE_TASK
     * field is the fallback; a non-blank code starts FindCodAnexoRest, which loads the client and
     * then its documents. tvHeader is bound only when extras exist, and mostrarNombreCliente
     * writes to it.
     */
    private void cargarDocumentos() {
        // Each load starts with nothing ticked.
        listofSelectedIndexes = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.codAne = BOUtil.null2blank(extras.getString("CODANE_TASK"));
            if(this.codAne.length()==0){
                this.codAne = BOUtil.null2blank(this.CODANE_TASK);
            }
            this.titu_Transaccion = extras.getString("TITU_TRANSACCION");
            this.sCodDoc = extras.getString("SDG_CODDOC");
            this.sTipEve = extras.getString("SDG_TIPEVE");
            this.sCodRes = extras.getString("SDG_CODRES");
            this.sConfig = extras.getString("SDG_CONFIG");
            this.sFecIni = extras.getString("SDG_FECINI");
            this.sFecFin = extras.getString("SDG_FECFIN");

            setTitle("COBROS");
            this.tvHeader = (TextView) findViewById(R.id.tvPago_Cliente);

            if(!codAne.isEmpty()){
                new FindCodAnexoRest(this,this.codAne).execute();
            }

        }
    }

    /**
     * Shows the client name with its currency and total credit: ME with CreMonTot 1234.5 appends
     * "( $.  1234.50)", the symbol's own trailing space followed by the added one; any other
     * currency uses "S/. ". A null client changes nothing, and a non-null one must carry a CliPro
     * from the lookup.
     */
    private void mostrarNombreCliente(Anexos selectedAnexo) {
        if(selectedAnexo!=null) {
            codAne = selectedAnexo.getCodAne();
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            String tipo_moneda;
            if (selectedAnexo.getCuentaCorriente().getxTipMon().equals("ME"))
                tipo_moneda = "$. ";

            else
                tipo_moneda = "S/. ";

            tvHeader.setText(selectedAnexo.getNomAne() + "( " + tipo_moneda + " " + decimalFormat.format(selectedAnexo.getCuentaCorriente().getCreMonTot()) + ")");

            // When a route entry exists for the client, its document type replaces sCodDoc.
            Movhis00 item = live_click_ruta.get(codAne);
            if (item != null)
                sCodDoc = item.getCodDoc();
        }
    }

    /**
     * Binds the autocomplete field to an adapter over live_anexo, so the suggestions come from the
     * last search results.
     */
    private void add_items_autocompleteAnexo() {
        anexo_seach_list = findViewById(R.id.anexos_search_list);
        SearchAnxAdapter adapter = new SearchAnxAdapter(this, R.layout.autocompletetextview_list_anexo, this.live_anexo);
        adapter.getFilter().filter(null);
        anexo_seach_list.setThreshold(1); //Cantidad de caract. antes de empezar a buscar
        anexo_seach_list.setAdapter(adapter);
    }

    /**
     * Shows a progress message while the client lookup is started and the payment-form spinner is
     * filled with DocDAO.getForPag. The message is closed again at the end, before any background
     * lookup finishes; lookups show their own dialogs.
     */
    private void cargarDatos() {
        pbMensaje("Iniciando...");
        cargarDocumentos();

        spn = (Spinner) findViewById(R.id.spnForPag);
        ArrayList<Maetabdet> pagos = (ArrayList<Maetabdet>) DocDAO.getInstance(this).getForPag();
        spnForPagAdapter adapterSpn = new spnForPagAdapter(this, pagos);
        spn.setAdapter(adapterSpn);

        pbMensaje(null);
    }



    /**
     * Toggles the clicked document. A new one is accepted only when its currency matches the
     * ticked documents or nothing is ticked: with position 2 (MN) ticked, clicking an ME document
     * shows an alert and changes nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (listofSelectedIndexes.contains(position)) {
            // remove(int) takes an index, so the stored value's index is looked up first;
            // remove(position) would drop whatever sits at index position instead.
            listofSelectedIndexes.remove(listofSelectedIndexes.indexOf(position));
        } else {
            String xTipMon = "";
            // The loop ends with the currency of the last ticked document; since all ticked ones
            // share it, any of them gives the same answer.
            Iterator<Integer> iterator = listofSelectedIndexes.iterator();
            while (iterator.hasNext()) {
                int indice = iterator.next();
                MovCab cab = this.lstDocs.get(indice);
                xTipMon = cab.getxTipMon();
            }

            MovCab cab = this.lstDocs.get(position);
            // Currencies are compared ignoring case.
            if (cab.getxTipMon().equalsIgnoreCase(xTipMon) || xTipMon.length()==0) {
                listofSelectedIndexes.add(position);
            }else{
                BOUtil.alertView(this,"Revisar","Solo se permite seleccionar la misma moneda ["+xTipMon+"] .");
            }

        }

        // Redraws the rows so their marks follow listofSelectedIndexes.
        adapter.notifyDataSetChanged();
    }


    /**
     * Keeps at most one progress dialog: the current one is closed first, and a null or blank
     * message stops there without showing a new one.
     */
    public void pbMensaje(String mensaje) {
        if (pbPagos != null && pbPagos.isShowing()) {
            pbPagos.dismiss();
            pbPagos = null;
        }
        if (mensaje == null || mensaje.trim().equals("")) {
            return;
        }
        pbPagos = new ProgressDialog(this);
        pbPagos.setCancelable(false);
        pbPagos.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pbPagos.setMessage(mensaje);
        pbPagos.show();
    }

    /**
     * Builds one Pagos per ticked document and starts RealizarPagoREST. formaPago is the
     * payment-form code and referencia goes into each payment's NumRea. A parse failure on any
     * amount is caught at the end and only shows a toast, so nothing is sent.
     */
    private void guardarPago(String formaPago, String referencia) {
        try {


            if (listofSelectedIndexes.size() == 0) {
                BOUtil.alertView(this, "Error", "No ha seleccionado un documento.");
                return;
            }





            // fecha_operacion starts empty, so the else branch runs and the payment date is
            // today's as eight digits: year, month, day.
            String fecha_operacion ="";
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            Date _fecha = new Date();
            if (!fecha_operacion.isEmpty()) {
                try {
                    DateFormat inputFormat = new SimpleDateFormat("dd-MM-yyyy");
                    _fecha = inputFormat.parse(fecha_operacion);
                    fecha_operacion = dateFormat.format(_fecha);
                } catch (Exception e) {
                    _fecha = new Date();
                    fecha_operacion = dateFormat.format(_fecha);
                }

            } else {
                fecha_operacion = dateFormat.format(_fecha);
            }
            ArrayList<Pagos> pagos = new ArrayList<>();

            for (int y = 0; y < listofSelectedIndexes.size(); y++) {

                MovCab selectedDoc = this.lstDocs.get(listofSelectedIndexes.get(y));
                Pagos pago = new Pagos();
                // Only code, number, date and client name are copied into the document that
                // travels with the payment.
                MovCab doc = new MovCab();
                doc.setCodDoc(selectedDoc.getCodDoc());
                doc.setNumDoc(selectedDoc.getNumDoc());
                doc.setFecDoc(selectedDoc.getFecDoc());
                doc.setNomAne(selectedDoc.getNomAne());
                pago.setDocumento(doc);
                // The form code comes from the argument and its description from the spinner's
                // current item.
                Maetabdet tipo = new Maetabdet();
                Maetabdet maeForPag = (Maetabdet) spn.getSelectedItem();
                tipo.setCodIte(formaPago);
                tipo.setDesIte(maeForPag.getDesIte());
                pago.setxForPag(tipo);
                // Amount y is read from lstEdt entry y, which buildTab01 created for
                // listofSelectedIndexes.get(y). The sign is dropped, so "-50" becomes 50.0, and a
                // blank field throws NumberFormatException into the catch below.
                Double dPagar = new Double(BOUtil.null2blank(this.lstEdt.get(y).getEdt().getText().toString()));
                pago.setMonto(Math.abs(dPagar));
                pago.setNumRea(referencia);
                pago.setFecPag(fecha_operacion);

                pagos.add(pago);
            }

            // The confirmation's fields give the internal reference and the operation number;
            // txt_referencia and txt_num_ope exist only after buildTab01 has run.
            new RealizarPagoREST(this, pagos,this.txt_referencia.getText().toString(),this.txt_num_ope.getText().toString()).execute();


        } catch (Exception e) {

            Toast.makeText(this, "Ocurrió un problema al guardar la información", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Position 0 is ignored, as is any event before the user has interacted. EFE pays at once with
     * the fixed reference "PAGO EFECTIVO"; any other form asks for a reference first.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        if (userIsInteracting && position > 0) {
            if (listofSelectedIndexes == null || listofSelectedIndexes.size() <= 0) {
                Toast.makeText(this, "Seleccione un documento", Toast.LENGTH_SHORT).show();
                return;
            }

            Maetabdet formaPago = (Maetabdet) parent.getItemAtPosition(position);

            if (formaPago.getCodIte() != null)
                switch (formaPago.getCodIte().toUpperCase()) {

                    case "EFE":

                        guardarPago(formaPago.getCodIte().trim(), "PAGO EFECTIVO");
                        break;

                    // A blank reference or Cancel puts the spinner back on position 0, so the same
                    // form can be chosen again to retry.
                    default: {

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Ingrese " + formaPago.getDesIte());

                        // The content view only serves as parent for layout parameters; false
                        // keeps the input out of it.
                        View viewInput = LayoutInflater.from(this).inflate(R.layout.input_referencia, (ViewGroup) findViewById(android.R.id.content), false);
                        final EditText input = (EditText) viewInput.findViewById(R.id.txtInputRef);

                        builder.setView(viewInput);
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                            @Override

                            public void onClick(DialogInterface dialog, int which) {

                                if (!input.getText().toString().trim().isEmpty()) {

                                    guardarPago(formaPago.getCodIte().trim(), input.getText().toString());
                                } else {

                                    spn.setSelection(0);

                                }
                                dialog.dismiss();

                            }

                        });

                        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                            @Override

                            public void onClick(DialogInterface dialog, int which) {
                                spn.setSelection(0);
                                dialog.cancel();

                            }

                        });

                        builder.show();
                        break;
                    }
                }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Runs from the confirmation's send button. Every amount must parse and be non-zero: "0" or
     * "abc" in any row blocks sending with an alert. After that, like onItemSelected, EFE pays
     * with "PAGO EFECTIVO" and other forms ask for a reference.
     */
    private void enviarPago() {

        Boolean isValid = true;
        // All rows are checked; any invalid one clears isValid.
        for (int z = 0; z< this.lstEdt.size();z++) {

            BeanDetalleInventario dt = this.lstEdt.get(z);
            EditText edt = dt.getEdt();
            try{
                Double monto = Double.parseDouble(BOUtil.null2blank(dt.getEdt().getText().toString()));
                if(monto==0){
                    isValid = false;
                }
            }catch(NumberFormatException nfe){
                isValid = false;
            }

        }

        if(!isValid){
            BOUtil.alertView(getApplicationContext(), "Error", "Validar los montos ingresados.");
            return;
        }
        if (listofSelectedIndexes == null || listofSelectedIndexes.size() <= 0) {
            Toast.makeText(this, "Seleccione un documento", Toast.LENGTH_SHORT).show();
            return;
        }

        Maetabdet formaPago = (Maetabdet) spn.getSelectedItem();
        if (formaPago.getCodIte() != null)
            switch (formaPago.getCodIte().toUpperCase()) {

                case "EFE":
                    guardarPago(formaPago.getCodIte().trim(), "PAGO EFECTIVO");
                    break;
                default: {

                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("Ingrese referencia : " + formaPago.getDesIte());
                    View viewInput = LayoutInflater.from(this).inflate(R.layout.input_referencia, (ViewGroup) findViewById(android.R.id.content), false);
                    final EditText input = (EditText) viewInput.findViewById(R.id.txtInputRef);
                    builder.setView(viewInput);

                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override

                        public void onClick(DialogInterface dialog, int which) {

                            if (!input.getText().toString().trim().isEmpty()) {

                                guardarPago(formaPago.getCodIte().trim(), input.getText().toString());
                            } else {
                                spn.setSelection(0);
                            }
                            dialog.dismiss();

                        }

                    });

                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override

                        public void onClick(DialogInterface dialog, int which) {
                            spn.setSelection(0);
                            dialog.cancel();

                        }

                    });

                    builder.show();
                    break;
                }
            }

    }

    /**
     * Takes the list delivered by getFetchRest as lstDocs and builds a fresh adapter that shares
     * listofSelectedIndexes.
     */
    private void setPagos(ArrayList<MovCab> lDocs) {
        lstDocs = lDocs;
        adapter = new PagosAdapterDir(this, lDocs,listofSelectedIndexes);
        ListView viewLista = (ListView) findViewById(R.id.listPagos);
        viewLista.setAdapter(adapter);
        // Multiple-choice mode; which rows count as ticked is still decided by
        // listofSelectedIndexes in onItemClick.
        viewLista.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        viewLista.setOnItemClickListener(this);
    }

    /**
     * Client search dialog. The search button needs at least 3 characters and starts
     * FetchAnexoRest, whose onPostExecute fills listAnexo and titulo; picking a row makes that
     * client current and loads its documents.
     */
    public void mostrarVentanaEdicion() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);

        final FrameLayout frameView = new FrameLayout(this);

        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int which) {

                dialog.cancel();

            }

        });

        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();

        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);

        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);

        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because FetchAnexoRest adds to live_anexo and rowItems in the same order.
                Anexos a = live_anexo.get(position);
                live_anexo.clear();
                live_click_anexo.clear();
                live_anexo.add(a);
                live_click_anexo.put(a.getCodAne(), a);
                selectedAnexo = a;
                // CODANE_TASK keeps the code as fallback for cargarDocumentos.
                if(selectedAnexo!=null){
                    codAne = selectedAnexo.getCodAne();
                    CODANE_TASK = codAne;
                }
                mostrarNombreCliente(selectedAnexo);
                txtAnxNom.setText(selectedAnexo.getNomAne());

                // Both lists are cleared in place, so the adapter that holds them empties too and
                // no old position stays ticked while the new documents load.
                listofSelectedIndexes.clear();

                if(lstDocs!=null) {
                    lstDocs.clear();
                }
                String xcodane = codAne;
                new getFetchRest(BancosApkDir.this,xcodane).execute();
                // hide() keeps the dialog object; each call of this method builds a new one.
                alertDialog.hide();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BOUtil.null2blank(nomAne.getText().toString()).length() > 0) {

                    // Blank input and input shorter than 3 characters get different toasts.
                    if (BOUtil.null2blank(nomAne.getText().toString()).length() >= 3) {
                        String sValor = nomAne.getText().toString().trim();
                        new FetchAnexoRest(BancosApkDir.this, sValor).execute();

                    } else {
                        Toast.makeText(getApplication(), "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplication(), "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Sized after show(): full width and 98% of the screen height.
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.show();

        alertDialog.getWindow().setLayout(xwidth, xheight);

    }

    /**
     * Called once a payment is saved. Clears the selection, passes the context extras and a
     * summary of the payments to ImprimirPagoActivity, then finishes, so the print screen replaces
     * this one. selectedAnexo must be set, because its name is read without a check.
     */
    private void Abrir_ImprimirPagos(Context mContext, String codDoc, String numDoc, ArrayList<Pagos> oPagos) {
        listofSelectedIndexes = new ArrayList<>();
        Toast.makeText(mContext, "Pago guardado", Toast.LENGTH_SHORT).show();
        Spinner spn = (Spinner) findViewById(R.id.spnForPag);

        Intent i = new Intent(mContext, ImprimirPagoActivity.class);
        i.putExtra("IMPRIMIR_PAGOS_CODDOC", codDoc);
        i.putExtra("IMPRIMIR_PAGOS_NUMDOC", numDoc);
        i.putExtra("IMPRIMIR_PAGOS_CODANE", this.codAne);
        if(selectedAnexo!=null)
        i.putExtra("IMPRIMIR_PAGOS_CELANE", selectedAnexo.getCelAne());
        i.putExtra("BACK_INTENT", sBancosApkDir);
        i.putExtra("OPCION_PARAM1", this.param1);
        i.putExtra("OPCION_PARAM2",this.param2);
        i.putExtra("OPCION_PARAM3",this.param3);

        i.putExtra("CODANE_TASK",this.codAne);

        i.putExtra("TITU_TRANSACCION", titu_Transaccion);
        i.putExtra("SDG_CODDOC", sCodDoc);
        i.putExtra("SDG_TIPEVE", sTipEve);
        i.putExtra("SDG_CODRES", sCodRes);
        i.putExtra("SDG_CONFIG", sConfig);
        i.putExtra("SDG_FECINI", sFecIni);
        i.putExtra("SDG_FECFIN", sFecFin);

        Maetabdet maeForPag = (Maetabdet) spn.getSelectedItem();
        // Both date extras carry the first payment's FecPag, and SDG_NUMREA its NumRea.
        i.putExtra("SDG_FECDOC", oPagos.get(0).getFecPag());
        i.putExtra("SDG_FECPAG", oPagos.get(0).getFecPag());
        i.putExtra("SDG_NOMANE", this.selectedAnexo.getNomAne());
        i.putExtra("SDG_FORPAG_COD", maeForPag.getCodIte());
        i.putExtra("SDG_FORPAG_DES", maeForPag.getDesIte());
        i.putExtra("SDG_NUMREA", oPagos.get(0).getNumRea());

        // Each amount is rounded to two decimals before adding: 10.456 and 20.1 give 10.46 + 20.10
        // = 30.56.
        Double montoMN = new Double(0);
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        for (int z=0;z<oPagos.size();z++) {
            Pagos p = oPagos.get(z);
            montoMN += new Double(decimalFormat.format(p.getMonto()));;
        }

        i.putExtra("SDG_MONOPE",montoMN);
        startActivity(i);
        finish();
    }

    /**
     * Fetches the exchange-rate report named by codOpc and stores the rate in tipCamSDG, rounded
     * to two decimals; with several rows the last one wins, and TipVta "3.7456" gives 3.75. On any
     * failure tipCamSDG keeps its earlier value, 0.0 at start.
     */
    public class getTipCamRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        String jsonStr;
        boolean isjson;
        LinkedHashMap<String, String> tabDocHash;
        String codOpc;

        public getTipCamRest(Context context, String codOpc) {
            this.mContext = context;
            this.codOpc = codOpc;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            DecimalFormat decimalFormat = new DecimalFormat("0.00");

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            // Credentials come from the session user, with the stored password passed through
            // Tools.Desencript.
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            DateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
            Date fecha = new Date();
            String fActual = dateFormat.format(fecha);

            String url = Sesion.getInstance(mContext).getServerReportesRest();
            // fetch takes the reports URL and the report option code.
            this.jsonStr = sh.fetch(url, String.valueOf(codOpc));

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        // A non-numeric TipVta throws NumberFormatException, which is caught
                        // together with JSONException.
                        Double tipVta = new Double(BOUtil.null2blank(c.getString("TipVta")));
                        tipCamSDG = new Double(decimalFormat.format(tipVta));
                    }
                    // Also reached when tabdoc is empty, which leaves tipCamSDG unchanged.
                    isjson = true;
                } catch (JSONException | NumberFormatException e) {
                    isjson = false;
                }
            } else isjson = false;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            if (isjson) {
                if (this.jsonStr == null || this.jsonStr.length() <= 0)
                    Toast.makeText(mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the payment list as one request to the cancellation service, then in onPostExecute
     * uploads attachments, opens the print screen, or shows the server's error. isSent and jsonStr
     * carry the outcome from the background thread to onPostExecute.
     */
    private class RealizarPagoREST extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog d1;
        private Boolean isSent = false;
        private ArrayList<Pagos> oPagos;
        private String jsonStr;
        private String refInt,numOpe;

        public RealizarPagoREST(Context context, ArrayList<Pagos> pagos, String refInt, String numOpe) {
            this.mContext = context;
            this.oPagos = pagos;
            this.refInt = refInt;
            this.numOpe = numOpe;
            d1 = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            d1.setMessage("Procesando ...");
            d1.setCancelable(false);
            d1.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                JSONObject jsPagos = new JSONObject();

                JSONArray lstDoc = new JSONArray();

                String fec = BOUtil.null2blank(fecOpe);
                String fecOpeISO = BOUtil.inputDate2ISO(fec);
                // One entry per payment. The exchange rate is sent as text, so 3.75 becomes
                // "3.75", and a blank operation number is replaced with "Operacion A".
                for (int z=0;z<oPagos.size();z++) {
                    Pagos p = oPagos.get(z);
                    JSONObject item = new JSONObject();
                    item.put("CodDoc", BOUtil.null2blank(p.getDocumento().getCodDoc()));
                    item.put("NumDoc", BOUtil.null2blank(p.getDocumento().getNumDoc()));
                    item.put("monOpe", p.getMonto());
                    item.put("tipCam", BOUtil.null2blank(String.valueOf(tipCamSDG)));
                    item.put("fechaOperacion", fecOpeISO);
                    item.put("numeroOperacion", !BOUtil.null2blank(numOpe).isEmpty() ? BOUtil.null2blank(numOpe) : "Operacion A");
                    item.put("referenciaInterna", BOUtil.null2blank(refInt));
                    item.put("formaPago", BOUtil.null2blank(p.getxForPag().getCodIte()));
                    lstDoc.put(item);
                }
                // Header fields: account codCta, observation codCta plus "_APK" (account 1041
                // gives "1041_APK"), the payment table code as config, canDirApk as canDir, and
                // xCodLoc.
                jsPagos.put("lstDocs", lstDoc);
                jsPagos.put("codCta", BOUtil.null2blank(codCta));
                jsPagos.put("observacion", BOUtil.null2blank(codCta + "_APK"));
                jsPagos.put("config", BOUtil.null2blank(maeTabPago));
                jsPagos.put("canDir", canDirApk);
                jsPagos.put("xCodLoc", xCodLoc);

                // FecGru and fecOpe carry the same ISO date as each line's fechaOperacion.
                jsPagos.put("FecGru", fecOpeISO);
                jsPagos.put("fecOpe", fecOpeISO);

                String REST_url_DOC = Sesion.getInstance(BancosApkDir.this).getServerCancelacionRest();
                // Client built with the session user's credentials and the fixed values "0", G1
                // and E1.
                HttpClient clt = new HttpClient(mContext,
                        Servidor.getInstance(usuario.getCodSrvRel()),
                        usuario.getCodUsu(),
                        Tools.Desencript(usuario.getPasUsu(), 89),
                        "0",
                        "G1",
                        "E1");

                Log.d("SDG Enviar PAGO", REST_url_DOC);
                Log.d("SDG Enviar PAGO", jsPagos.toString());


                // isSent is the send result; the raw response is kept in jsonStr for
                // onPostExecute.
                isSent = clt.generarPagoRest(REST_url_DOC,jsPagos);

                jsonStr = clt.getRpta();
                try{
                    JSONObject object = BOUtil.stringToJson(jsonStr);
                }catch (Exception e){
                    e.printStackTrace();
                }



            } catch (Exception e) {

                e.printStackTrace();
            }
            return null;
        }

        /**
         * On success the new document's CodDoc and NumDoc come from the response. With anything to
         * upload, adjuntarDocREST runs and opens the print screen itself; otherwise the print
         * screen opens here. On failure the server's Estado and Mensaje are shown.
         */
        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            if (d1.isShowing()) d1.dismiss();
            JSONObject obj;
            String msg;
            try {
                obj = BOUtil.stringToJson(msg = jsonStr);
                boolean tieneAdjuntos = true;
                boolean tieneFirma = false;
                tieneFirma = !(
                            BOUtil.null2blank(base64Firma01).isEmpty() &&
                            BOUtil.null2blank(base64Firma02).isEmpty() &&
                            BOUtil.null2blank(base64Firma03).isEmpty()) ?
                            true : false;
                // True when any photo path or any signature is set. With no photos and one
                // signature the inner test is (true && false), so tieneAdjuntos is true; with
                // nothing at all it is (true && true) and the result is false.
                tieneAdjuntos = !(
                            BOUtil.null2blank(currentPhotoPath1).isEmpty() &&
                            BOUtil.null2blank(currentPhotoPath2).isEmpty() &&
                            BOUtil.null2blank(currentPhotoPath3).isEmpty() &&
                            BOUtil.null2blank(currentPhotoPath4).isEmpty() &&
                            BOUtil.null2blank(currentPhotoPath5).isEmpty() &&
                            BOUtil.null2blank(currentPhotoPath6).isEmpty() &&
                            BOUtil.null2blank(currentPhotoPath7).isEmpty() &&
                            BOUtil.null2blank(currentPhotoPath8).isEmpty() &&
                            BOUtil.null2blank(currentPhotoPath9).isEmpty() &&
                            BOUtil.null2blank(currentPhotoPath10).isEmpty()
                            && !tieneFirma) ? true : false;
                if (isSent) {
                    if(tieneAdjuntos)
                        new adjuntarDocREST(mContext,BOUtil.null2blank(obj.getString("CodDoc")), BOUtil.null2blank(obj.getString("NumDoc")), oPagos).execute();
                    else {
                        Abrir_ImprimirPagos(mContext, BOUtil.null2blank(obj.getString("CodDoc")), BOUtil.null2blank(obj.getString("NumDoc")), oPagos);
                    }

                } else {
                    try {
                        BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
                    } catch (JSONException e) {

                        BOUtil.alertView(mContext, "Error..", e.getMessage());
                    } catch (NullPointerException e) {
                        // A NullPointerException here shows the raw response text instead.
                        BOUtil.alertView(mContext, "Error.", msg);
                    }
                }
            } catch (Exception e) {
                // Also reached when a successful response lacks CodDoc or NumDoc; the raw response
                // is appended to the message.
                BOUtil.alertView(mContext, "Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(jsonStr));
                e.printStackTrace();
            }

        }

    }

    /**
     * Asks the general service for option codOpcCtaCob and takes its Param3 as the configuration
     * table. It then reads that table's Car_ini item from the local database and opens the
     * configuration screen with both; without a Param3 it shows a warning.
     */
    public class getOpcionRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private boolean isjson;
        private String codTab;
        private boolean bCarIni=false;

        public getOpcionRest(Context context) {
            this.mContext = context;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1").codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1").build();
            // Sent with the same fixed company, group and ten as cargarLocalUsuario.
            String url = Sesion.getInstance(mContext).getServerGeneralRest() + "/ObtenerOpcion";
            JSONObject k = new JSONObject();
            try {
                k.put("CodOpc", codOpcCtaCob);
            } catch (JSONException e) {

            }
            // The response is read from getRpta whatever the call returned.
            sh.VerificarPermisoApk(url, k, "");
            String jsonStr = sh.getRpta();

            if (jsonStr != null) {

                if (jsonStr.length() > 0) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("data");
                        // With several rows, the last one's Param3 wins.
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            codTab = BOUtil.null2blank(c.getString("Param3"));
                        }
                        isjson = true;
                    } catch (JSONException e) {
                        isjson = false;
                    }
                } else isjson = false;
            }
            if (BOUtil.null2blank(codTab).length() > 0) {

                String DB = Sesion.getInstance(mContext).getDB();
                MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);
                Maetabdet opcCarIni = maeTab.getMaetabCodIte(codTab, "Car_ini");
                if (opcCarIni != null) {

                    // Only an exact "S" sets the flag; "s" and a missing row both give false.
                    if(opcCarIni.getDesAux().equals("S"))
                        bCarIni=true;
                    else
                        bCarIni=false;
                }else{
                    bCarIni=false;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            if (BOUtil.null2blank(codTab).length() > 0) {
                Intent accion = null;
                accion = new Intent(BancosApkDir.this, ConfiguracionTableroActivity.class);
                accion.putExtra("OPCION_PARAM1", param1);
                accion.putExtra("OPCION_PARAM2", param2);
                accion.putExtra("OPCION_PARAM3", codTab);
                accion.putExtra("DESOPC", "");
                accion.putExtra("CAR_INI", bCarIni);
                startActivityForResult(accion, 0);

            } else
                BOUtil.alertView(mContext, "Advertencia", "No se encontro información de la opción : " + codOpcCtaCob);
        }
    }

    /**
     * Searches clients by text: the reports URL gets FiltroA0 with the encoded input and runs the
     * sCodOpcAneOnline report. Each row becomes an Anexos in live_anexo and a RowItem in rowItems,
     * in the same order. Errors leave a JSON message in jsonStr for onPostExecute to show.
     */
    public class FetchAnexoRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        String jsonStr;
        boolean isjson;
        private String buscar;

        public FetchAnexoRest(Context context, String buscar) {
            this.mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            if (sCodOpcAneOnline != null) {

                String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                String filtro = "FiltroA0";

                HttpClient sh = new HttpClient(mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                // Uri.encode escapes the input, so "abc def" is sent as abc%20def.
                this.jsonStr = sh.fetch(url + filtro + "=" + Uri.encode(buscar), String.valueOf(sCodOpcAneOnline));
                Log.d(BancosApkDir.this.getLocalClassName(), "BUSCANDO ANEXO  TABLERO" + sCodOpcAneOnline);
                Log.d(BancosApkDir.this.getLocalClassName(), "DATA" + this.jsonStr);

                // Both lists are reset before parsing, so an empty or failed search leaves no
                // earlier results.
                rowItems = new ArrayList<RowItem>();
                live_anexo.clear();
                // An empty response becomes an Error message and isjson stays false.
                if (BOUtil.null2blank(this.jsonStr).isEmpty()) {
                    this.jsonStr = BOUtil.returnJsonMessage("Error", "No se encontraron resultados.");
                    return null;
                }
                if (jsonStr != null) {

                    if (jsonStr.length() > 0) {
                        JSONObject jsonObj;
                        try {
                            jsonObj = new JSONObject(jsonStr);
                            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                            for (int i = 0; i < tabDocs.length(); i++) {
                                JSONObject c = tabDocs.getJSONObject(i);
                                Anexos anx = new Anexos();
                                anx.setxTipAne(BOUtil.null2blank(c.get("xTipAne").toString()));
                                anx.setCodAne(BOUtil.null2blank(c.get("CodAne").toString()));
                                anx.setxTipIde1(BOUtil.null2blank(c.get("xTipIde1").toString()));
                                anx.setNomAne(BOUtil.null2blank(c.get("NomAne").toString()));

                                anx.setxUbigeo(BOUtil.null2blank(c.get("xUbiGeo").toString()));
                                anx.setDirAne(BOUtil.null2blank(c.get("DirAne").toString()));
                                anx.setTelAne(BOUtil.null2blank(c.get("TelAne").toString()));
                                anx.setFaxAne(BOUtil.null2blank(c.get("FaxAne").toString()));
                                anx.setMailAne(BOUtil.null2blank(c.get("MailAne").toString()));
                                anx.setIdeAne1(BOUtil.null2blank(c.get("IdeAne1").toString()));
                                // A row missing xTipMon or CreMonTot stops parsing with a message
                                // naming the report; mostrarNombreCliente reads both values from
                                // the CliPro built here.
                                try {
                                    CliPro cli = new CliPro();
                                    cli.setxTipMon(BOUtil.null2blank(c.get("xTipMon").toString()));
                                    cli.setCreMonTot(new Double(BOUtil.null2blank(c.getString("CreMonTot"))));
                                    anx.setCuentaCorriente(cli);
                                } catch (JSONException e) {
                                    isjson = false;
                                    jsonStr = "{'Estado': 'ERROR', 'Mensaje':'Validar columnas xTipMon y CreMonTot en el tablero: " + sCodOpcAneOnline + "'}";
                                    return null;
                                }

                                live_anexo.add(anx);
                                String sNomAne = BOUtil.null2blank(c.get("NomAne").toString())+" ("+BOUtil.null2blank(anx.getxTipAne())+")";
                                String sDirAne = BOUtil.null2blank(c.get("DirAne").toString());
                                // The first column is the row index padded to two digits ("03" for
                                // i = 3); the label appends the client type in brackets.
                                RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user, sNomAne, sDirAne, "0");
                                rowItems.add(item);
                            }

                            isjson = true;
                        } catch (JSONException e) {
                            isjson = false;
                        }
                    } else
                        isjson = false;

                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            // Success fills the list and shows the count, e.g. "LISTA DE ANEXOS : [ 5 ]"; failure
            // shows 0 and the stored message.
            if (isjson) {

                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE ANEXOS : [ " + rowItems.size() + " ]");


            } else {
                titulo.setText("LISTA DE ANEXOS : [ 0 ]");
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));

                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {

                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }


            }
        }
    }


    /**
     * Loads the client of BOUtil.oMovCabTmp at start-up. It first runs cargarLocalUsuario for
     * xCodLoc, then queries with the global ANEXO configuration: filter FiltroB8 unless Cta01
     * names another, report DesAux1. The first client returned becomes selectedAnexo, codAne and
     * CODANE_TASK, and onPostExecute loads its documents.
     */
    public class FetchAnexoInitRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        String jsonStr;
        boolean isjson;
        private String buscar;

        public FetchAnexoInitRest(Context context, String buscar) {
            this.mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();

        }


        @Override
        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            try {
                // A failure of the location lookup is ignored so the client load still runs.
                cargarLocalUsuario(siMaeUsu);
            } catch (Exception e) {

            }


            Maetabdet cod=MaetabdetDAO.getInstance(mContext).getCfgGlobal("ANEXO");
            // Without the ANEXO configuration nothing is fetched, and onPostExecute takes the
            // failure branch with no response text.
            if(cod!=null) {
                String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                String filtro="FiltroB8";
                if(BOUtil.null2blank(cod.getCta01()).length()>0){
                    filtro=BOUtil.null2blank(cod.getCta01());
                }

                HttpClient sh = new HttpClient(mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                // The client code is encoded like the search text.
                this.jsonStr = sh.fetch(url + filtro + "=" + Uri.encode(buscar), String.valueOf(cod.getDesAux1()));

                rowItems = new ArrayList<RowItem>();
                live_anexo.clear();


                if (jsonStr != null) {

                    if (jsonStr.length() > 0) {
                        JSONObject jsonObj;
                        try {
                            jsonObj = new JSONObject(jsonStr);
                            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                            // Solo se usa el primer anexo encontrado
                            for (int i = 0; i < tabDocs.length(); i++) {
                                JSONObject c = tabDocs.getJSONObject(i);
                                Anexos anx = new Anexos();
                                anx.setxTipAne(BOUtil.null2blank(c.get("xTipAne").toString()));
                                anx.setCodAne(BOUtil.null2blank(c.get("CodAne").toString()));
                                anx.setxTipIde1(BOUtil.null2blank(c.get("xTipIde1").toString()));
                                anx.setNomAne(BOUtil.null2blank(c.get("NomAne").toString()));

                                anx.setxUbigeo(BOUtil.null2blank(c.get("xUbiGeo").toString()));
                                anx.setDirAne(BOUtil.null2blank(c.get("DirAne").toString()));
                                anx.setTelAne(BOUtil.null2blank(c.get("TelAne").toString()));
                                anx.setFaxAne(BOUtil.null2blank(c.get("FaxAne").toString()));
                                anx.setMailAne(BOUtil.null2blank(c.get("MailAne").toString()));
                                anx.setIdeAne1(BOUtil.null2blank(c.get("IdeAne1").toString()));
                                try {
                                    CliPro cli = new CliPro();
                                    cli.setxTipMon(BOUtil.null2blank(c.get("xTipMon").toString()));
                                    cli.setCreMonTot(new Double(BOUtil.null2blank(c.getString("CreMonTot"))));
                                    anx.setCuentaCorriente(cli);
                                } catch (JSONException e) {
                                    isjson = false;
                                    jsonStr = "{'Estado': 'ERROR', 'Mensaje':'Validar columnas xTipMon y CreMonTot en el tablero: " + sCodOpcAneOnline + "'}";
                                    return null;
                                }
                                // live_anexo is cleared but not refilled here; only the map and
                                // selectedAnexo hold this client.
                                live_click_anexo.clear();
                                live_click_anexo.put(anx.getCodAne(), anx);
                                selectedAnexo = anx;

                                if(selectedAnexo!=null) {
                                    codAne = selectedAnexo.getCodAne();
                                    CODANE_TASK = codAne;
                                }
                                break;
                            }

                            isjson = true;
                        } catch (JSONException e) {
                            isjson = false;
                        }
                    } else
                        isjson = false;

                }

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            // An empty result still counts as success; with no client selected, no documents are
            // requested.
            if (isjson) {
                mostrarNombreCliente(selectedAnexo);
                if (selectedAnexo != null) {
                    txtAnxNom.setText(selectedAnexo.getNomAne());
                    new getFetchRest(mContext,codAne).execute();
                }

            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));

                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {

                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }


            }
        }
    }

    /**
     * Looks a client up by its exact code with filter FiltroB8 and the sCodOpcAneOnline report.
     * Every row goes into live_anexo and the last one becomes selectedAnexo; onPostExecute makes
     * it current and loads its documents. Unlike the search, a missing xTipMon or CreMonTot fails
     * the whole lookup through the outer catch.
     */
    public class FindCodAnexoRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        String jsonStr;
        boolean isjson;
        private String findCodAne;

        public FindCodAnexoRest(Context context, String findCodAne) {
            this.mContext = context;
            this.findCodAne = findCodAne;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            if (sCodOpcAneOnline != null) {

                String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                String filtro="FiltroB8";

                HttpClient sh = new HttpClient(mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                // The code is appended without encoding.
                this.jsonStr = sh.fetch(url + filtro + "=" + findCodAne, String.valueOf(sCodOpcAneOnline));

                live_anexo.clear();
                if (jsonStr != null) {
                    if (jsonStr.length() > 0) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                            for (int i = 0; i < tabDocs.length(); i++) {
                                JSONObject c = tabDocs.getJSONObject(i);
                                Anexos anx = new Anexos();
                                anx.setxTipAne(BOUtil.null2blank(c.get("xTipAne").toString()));
                                anx.setCodAne(BOUtil.null2blank(c.get("CodAne").toString()));
                                anx.setxTipIde1(BOUtil.null2blank(c.get("xTipIde1").toString()));
                                anx.setNomAne(BOUtil.null2blank(c.get("NomAne").toString()));
                                anx.setxUbigeo(BOUtil.null2blank(c.get("xUbiGeo").toString()));
                                anx.setDirAne(BOUtil.null2blank(c.get("DirAne").toString()));
                                anx.setTelAne(BOUtil.null2blank(c.get("TelAne").toString()));
                                anx.setFaxAne(BOUtil.null2blank(c.get("FaxAne").toString()));
                                anx.setMailAne(BOUtil.null2blank(c.get("MailAne").toString()));
                                anx.setIdeAne1(BOUtil.null2blank(c.get("IdeAne1").toString()));

                                CliPro cli=new CliPro();
                                cli.setxTipMon(BOUtil.null2blank(c.get("xTipMon").toString()));
                                cli.setCreMonTot(new Double(BOUtil.null2blank(c.getString("CreMonTot"))));
                                anx.setCuentaCorriente(cli);

                                live_anexo.add(anx);
                                String sNomAne = BOUtil.null2blank(c.get("NomAne").toString())+" ("+BOUtil.null2blank(anx.getxTipAne())+")";
                                String sDirAne = BOUtil.null2blank(c.get("DirAne").toString());
                                selectedAnexo = anx;
                            }

                            isjson = true;
                        } catch (JSONException e) {
                            isjson = false;
                        }
                    } else
                        isjson = false;

                } else isjson = false;

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            if (isjson) {
                // With an empty result selectedAnexo keeps whatever it held before, possibly null,
                // and nothing is loaded.
                if(selectedAnexo!=null) {
                    codAne = selectedAnexo.getCodAne();
                    CODANE_TASK = codAne;

                    mostrarNombreCliente(selectedAnexo);

                    txtAnxNom.setText(selectedAnexo.getNomAne());

                    String xcodane = codAne;
                    new getFetchRest(BancosApkDir.this,xcodane).execute();
                }
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));

                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {

                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Loads the pending documents of sCodAne from the codOpcCtaCob report into its own lstDocs,
     * which shadows the activity's field; setPagos then makes this list the activity's. Totals per
     * currency are rebuilt on the way.
     */
    public class getFetchRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        String jsonStr;
        boolean isjson;
        LinkedHashMap<String, String> tabDocHash;
        ArrayList<MovCab> lstDocs = new ArrayList<>();
        ArrayList<String> keys;
        List<LinkedHashMap<String, String>> tabDocList;
        String sCodAne;

        public getFetchRest(Context context, String sCodAne) {
            mContext = context;
            this.sCodAne = sCodAne;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }


        @Override
        protected Void doInBackground(Void... arg0) {

            DecimalFormat decimalFormat = new DecimalFormat("0.00");

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            // Refreshes xCodLoc before the documents load; failures are ignored.
            try {
                cargarLocalUsuario(siMaeUsu);
            } catch (Exception e) {

            }

            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));


            String url = Sesion.getInstance(mContext).getServerReportesRest();
            String FiltroA0 = this.sCodAne;
            // The client code is appended without encoding.
            this.jsonStr = sh.fetch(url + "?FiltroA0=" + FiltroA0, String.valueOf(codOpcCtaCob));
            // Totals restart at zero for every load.
            totalME=Double.valueOf("0");
            totalMN=Double.valueOf("0");
            Log.d("BancodApkdir", "" + this.jsonStr);


            // A null or empty response counts as success with no documents, which onPostExecute
            // reports as "no documents found".
            if (jsonStr != null) {

                if (jsonStr.length() > 0) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                        for (int i = 0; i < tabDocs.length(); i++) {

                            JSONObject c = tabDocs.getJSONObject(i);
                            MovCab item = new MovCab();

                            // Dates keep only the part before the first space, so "D 00:00:00" is
                            // stored as "D"; a value without spaces is kept whole.
                            String FecVen = BOUtil.null2blank(c.getString("FecVen"));
                            String[] parts = FecVen.split(" ");
                            String dateInString = parts[0];
                            item.setFecVen(dateInString);

                            String FecDoc = BOUtil.null2blank(c.getString("FecDoc"));
                            parts = FecDoc.split(" ");
                            dateInString = parts[0];
                            item.setFecDoc(dateInString);

                            item.setNumDoc(BOUtil.null2blank(c.getString("NumDoc")));
                            item.setCodDoc(BOUtil.null2blank(c.getString("CodDoc")));
                            item.setxConPag(BOUtil.null2blank(c.getString("xConPag")));
                            item.setCodAne(BOUtil.null2blank(c.getString("CodAne")));
                            item.setNomAne(BOUtil.null2blank(c.getString("NomAne")));
                            item.setDirAne(BOUtil.null2blank(c.getString("DirAne")));
                            // NumLoc must be an integer; blank or text throws
                            // NumberFormatException, caught below together with the JSON errors.
                            item.setNumLoc(Integer.parseInt(BOUtil.null2blank(c.getString("NumLoc"))));
                            item.setNumRf1(BOUtil.null2blank(c.getString("RefInt")));
                            item.setFecIni(BOUtil.null2blank(c.getString("FecIni")));
                            item.setxTipMon(BOUtil.null2blank(c.getString("xTipMon")));

                            Double d1 = new Double(BOUtil.null2blank(c.getString("SubTot")));
                            item.setSubTot(d1);
                            item.setTotImp1(new Double(BOUtil.null2blank(c.getString("TotImp1"))));
                            // SalDoc goes through getJsonKey2String instead of getString, unlike
                            // the other fields. A missing key then becomes an empty string and a
                            // NumberFormatException, not a JSONException. That exception is
                            // caught together with JSONException.
                            item.setSalDoc((new Double(BOUtil.getJsonKey2String(c, "SalDoc"))));
                            item.setTotDoc(new Double(BOUtil.null2blank(c.getString("TotDoc"))));
                            item.setxEstDoc(BOUtil.null2blank(c.getString("xEstDoc")));
                            item.setTipTr1(BOUtil.null2blank(c.getString("TipTr1")));
                            item.setNumRf1(BOUtil.null2blank(c.getString("NumRf1")));
                            this.lstDocs.add(item);
                            tipo_moneda="";
                            // ME balances go to totalME and all others to totalMN, each rounded to
                            // two decimals first: SalDoc 100.456 in ME adds 100.46.
                            if (item.getxTipMon().equals("ME")) {
                                totalME += new Double(decimalFormat.format(item.getSalDoc()));

                            } else {
                                totalMN += new Double(decimalFormat.format(item.getSalDoc()));
                            }
                        }

                        isjson = true;
                    } catch (JSONException | NumberFormatException e) {
                        // Rows parsed before the failing one stay in lstDocs, and onPostExecute
                        // still shows them.
                        isjson = false;
                    }
                } else isjson = true;

            } else isjson = true;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            DecimalFormat decimalFormat = new DecimalFormat("0.00");
            // E.g. "Total MN : 150.00 / Total ME : 20.00"; the ME part appears only when totalME
            // is above zero.
            String txtPago = "Total MN : " + decimalFormat.format(totalMN);
            if (totalME > 0) {
                txtPago = txtPago + " / Total ME : " + decimalFormat.format(totalME);
            }
            tvPago_total.setText(txtPago);
            // Both branches call setPagos, so the list always shows whatever was parsed.
            if (isjson) {

                setPagos(lstDocs);

                if (this.jsonStr == null || this.jsonStr.length() <= 0) {
                    BOUtil.alertView(BancosApkDir.this, "Mensaje al usuario", "No se encontraron documentos para el anexo seleccionado.");
                    Toast.makeText(mContext, "No se encontraron documentos para el anexo seleccionado.", Toast.LENGTH_SHORT).show();
                }


            } else {
                setPagos(lstDocs);

                try {
                    JSONObject json = BOUtil.stringToJson(this.jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));

                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", this.jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {

                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }


            }
        }
    }


    /**
     * Date dialog for fecOpe. The picker opens on the date in fecOpe, read as dd/MM/yyyy with
     * BOUtil's parsers as fallback; Accept writes the picked day back as dd/MM/yyyy.
     */
    private void frmDateSelect() {
        AlertDialog.Builder _dialog = new AlertDialog.Builder(this);
        _dialog.setTitle(null);
        _dialog.setCancelable(true);
        View alertLayout = getLayoutInflater().inflate(R.layout.layout_date, null);


        DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
        TextView tv_titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 0);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date d = new Date();
        String _fecha = fecOpe.getText().toString();
        tv_titulo.setText("Seleccionar Fecha : ");

        try {
            d = sdf.parse(_fecha);
        } catch (ParseException e) {
            // Fallback for text that is not in dd/MM/yyyy.
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha), null);
        }
        Calendar cal = new GregorianCalendar();
        cal.setTime(d);
        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 0);


        btnAceptar.setOnClickListener(view -> {

            Date hora1 = new Date();
            int s = hora1.getSeconds();
            // DatePicker months start at 0, hence the increment: day 5 of month index 2 gives
            // "5/3/" plus the year, which parsing and formatting turn into "05/03/" plus the year.
            int mes = dp.getMonth();
            mes++;
            String f = (dp.getDayOfMonth()) + "/" + mes + "/" + (dp.getYear());

            f = BOUtil.devolverPuntoFecha(f);
            Date d1 = BOUtil.strTodate(f, "dd/MM/yyyy");
            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(d1);

            SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
            String fecha1 = sdf1.format(cal1.getTimeInMillis());

            fecOpe.setText(fecha1);
            _alert_date_time.cancel();
        }
        );

        btnCerrar.setOnClickListener(view -> _alert_date_time.dismiss());


        // The month index already matches DatePicker's 0-based months, so no shift is needed here.
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);

        _dialog.setView(alertLayout);
        _alert_date_time = _dialog.create();
        _alert_date_time.show();

    }
    /**
     * Wires the confirmation layout: re-reads the defaults, attaches the two-page pager to the
     * tabs, and binds the send and cancel buttons. Its configuration button opens the payment
     * table directly through mostrarConfigTableroV2.
     */
    private void setView(View view) {
        setDefaults();
        title = (TextView) view.findViewById(R.id.toolbar_title);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        this.title.setText("CONFIRMAR PAGO");
        setupViewPager(viewPager);
        cancelar = (Button) view.findViewById(R.id.cancelar);
        enviar = (Button) view.findViewById(R.id.enviar);
        Button btnConfigurar_documento = (Button) view.findViewById(R.id.btnConfigurar_documento);
        if (UsuarioDAO.getInstance(this).isAdmin(this) == true) {
            btnConfigurar_documento.setVisibility(View.VISIBLE);
        }
        btnConfigurar_documento.setOnClickListener(v -> {mostrarConfigTableroV2();});



        enviar.setOnClickListener(view1 -> {

            enviarPago();
            // The dialog is hidden after enviarPago whether or not it accepted the amounts.
            alert.hide();
        });
        // Cancelling the confirmation discards photos and signatures, and deletes the camera photo
        // files from disk.
        cancelar.setOnClickListener(view12 -> {
            eliminarAdjuntos();
            alert.hide();
        });

    }


    private void setupViewPager(ViewPager viewPager) {

        MainPageAdapter adapter = new MainPageAdapter();
        viewPager.setAdapter(adapter);
    }

    /**
     * Two pages, Datos and Adjuntos. Datos is inflated and rebuilt by buildTab01 each time it is
     * instantiated, so it always reflects the current selection; Adjuntos is built once and kept
     * in page2, so its photo and signature slots keep their views across confirmations.
     */
    class MainPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String titulo = "";

            if (position == 0)
                titulo = "Datos";

            else
                titulo = "Adjuntos";

            return titulo;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {


            LayoutInflater inflater = LayoutInflater.from(BancosApkDir.this);
            View page = null;
            switch (position) {

                case 0://FRAGMENT Inicial

                    page1 = (ScrollView) inflater.inflate(
                            R.layout.dialog_bancos_datos, null);
                    buildTab01();
                    page = page1;
                    break;


                case 1:
                    // page2 is never reset, so later dialogs reuse the one built first.
                    if (page2 == null) {
                        page2 = (RelativeLayout) inflater.inflate(
                                R.layout.fragment_attachment_pago, null);
                        buildTab002();
                    }
                    page = page2;

                    break;

            }
            ((ViewPager) collection).addView(page, 0);
            return page;

        }

        /**
         * instantiateItem returns the page view itself as key, so the key is compared with the
         * view directly.
         */
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }
    }

    /**
     * Fills the Datos page: document count, payment form, default account, date fields, and one
     * amount row per ticked document prefilled with its balance. lstEdt is rebuilt in the order of
     * listofSelectedIndexes, and the title shows the balance total, e.g. 100.5 and 50 in MN give
     * 150.5 rounded to two decimals by Tools.redondearA.
     */
    private void buildTab01() {
        Maetabdet formaPago = (Maetabdet) spn.getSelectedItem();
        Button btnCodCta = (Button) page1.findViewById(R.id.btnCodCta);
        btnCodCta.setOnClickListener(view -> _buscar_cuenta());
        fecOpe = (TextView) page1.findViewById(R.id.fecOpe);
        btnFecOpe = (Button) page1.findViewById(R.id.btnFecOpe);

        txt_codcta = (TextView) page1.findViewById(R.id.codcta);
        txt_nro_doc = (TextView) page1.findViewById(R.id.txt_nro_doc);
        // E.g. "3 Documentos" for three ticked documents.
        txt_nro_doc.setText((listofSelectedIndexes.size() + " Documentos"));
        txt_tipo_pago = (TextView) page1.findViewById(R.id.txt_tipo_pago);
        txt_tipo_pago.setText(formaPago.getDesIte());
        txt_referencia = (EditText) page1.findViewById(R.id.txt_referencia);
        // These fields show their names as hints; what the user types is sent as referenciaInterna
        // and numeroOperacion.
        txt_referencia.setHint("Referencia");
        txt_num_ope = (EditText) page1.findViewById(R.id.txt_num_ope);
        txt_num_ope.setHint("Operación");
        txtFechaPop = (TextView) page1.findViewById(R.id.txtFechaPop);
        btnFecOpe.setOnClickListener(view -> {
            frmDateSelect();
        });



        txtFechaPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {// Process to get Current Date
                final Calendar c = Calendar.getInstance();
                //Set mYear, mMonth, mDay
                if(mYear==0){
                    mYear = c.get(Calendar.YEAR);
                    mMonth =c.get(Calendar.MONTH);
                    mDay = c.get(Calendar.DAY_OF_MONTH);
                }
                DatePickerDialog mDatePicker = new DatePickerDialog(BancosApkDir.this,(datepicker, selectedyear, selectedmonth, selectedday) -> {
                    mYear = selectedyear;
                    mMonth = selectedmonth;
                    mDay = selectedday;
                    setTextButton(selectedyear, selectedmonth, selectedday);
                },mYear,mMonth,mDay);
                mDatePicker.setTitle("Fec.Ope");
                mDatePicker.show();
            }
        });



        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
        Date fecha = new Date();

        // The popup date starts as today in dd-MM-yyyy.
        txtFechaPop.setText(dateFormat.format(fecha));



        // The list gets an empty adapter; nothing adds items to it here.
        List<BeanInventarioPartes> items = new ArrayList<BeanInventarioPartes>();
        ListView list_modal = (ListView) page1.findViewById(R.id.listView1);
        InventarioPartesAdapter adapter_modal1 = new InventarioPartesAdapter(this, items);
        list_modal.setAdapter(adapter_modal1);

        LinearLayout lMain = (LinearLayout) page1.findViewById(R.id.lDetail);

        Double totalPagar = new Double("0");
        String moneda = "";
        // Cleared before the loop so index y lines up with listofSelectedIndexes.get(y) again.
        this.lstEdt.clear();
        for (int y = 0; y < listofSelectedIndexes.size(); y++) {

            MovCab selectedDoc = this.lstDocs.get(listofSelectedIndexes.get(y));
            // fecOpe takes the first ticked document's date.
            if (y == 0)
                fecOpe.setText(selectedDoc.getFecDoc());

            moneda = selectedDoc.getxTipMon();
            int nroItem = y + 1;
            // Each template holds a TextView label and a RelativeLayout with an amount EditText
            // and a balance TextView; the children are recognised by type.
            LinearLayout template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_item_pago, null, false);
            BeanDetalleInventario beanDet = new BeanDetalleInventario();
            int mCount = template.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = template.getChildAt(i);
                if (mChild instanceof TextView) {

                    ((TextView) mChild).setText(nroItem + " - " + selectedDoc.getCodDoc() + "-" + selectedDoc.getNumDoc());
                } else if (mChild instanceof RelativeLayout) {
                    RelativeLayout rl = (RelativeLayout) mChild;
                    int mCount1 = rl.getChildCount();
                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = rl.getChildAt(z);
                        // EditText is tested before TextView because EditText is a subclass of it;
                        // in the other order the amount field would be treated as a label.
                        if (mChildRL instanceof EditText) {

                            ((EditText) mChildRL).setText(selectedDoc.getSalDoc() + "");
                            // The starting total is the sum of the balances; later edits are
                            // totalled by recalcular.
                            totalPagar += new Double(selectedDoc.getSalDoc());
                            beanDet.setEdt(((EditText) mChildRL));
                            // Copied per row because moneda changes on each pass; every watcher
                            // recalculates with its own row's currency.
                            String finalMoneda = moneda;
                            ((EditText) mChildRL).addTextChangedListener(new TextWatcher() {
                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {

                                }

                                @Override
                                public void afterTextChanged(Editable s) {
                                    recalcular(finalMoneda);
                                    if(s.toString().trim().length()>0){

                                    }

                                }
                            });
                        } else if (mChildRL instanceof TextView) {
                            ((TextView) mChildRL).setText(selectedDoc.getxTipMon() + " - " + selectedDoc.getSalDoc());
                            // Negative balances are drawn red.
                            if(selectedDoc.getSalDoc()<0){
                                ((TextView) mChildRL).setTextColor(Color.RED);
                            }else{
                                ((TextView) mChildRL).setTextColor(getResources().getColor(R.color.colorPrimary));
                            }

                        }
                    }
                }

            }
            lMain.addView(template);
            this.lstEdt.add(beanDet);
        }
        txt_codcta.setText(BOUtil.null2blank(codCta));
        // moneda is the last row's currency, which onItemClick keeps equal for all rows.
        title.setText("TOTAL A PAGAR [" + moneda + "] " + Tools.redondearA(totalPagar, 2));
    }

    /**
     * Bank-account picker shown over the confirmation. Typing filters through adpCuentas, which
     * exists only once _fetchCuentasRest has finished, so typing earlier does nothing. Picking an
     * account is handled by the adapter's callback; Close empties _listCuentas so the next opening
     * starts from a fresh fetch.
     */
    public void _buscar_cuenta() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);

        final FrameLayout frameView = new FrameLayout(this);

        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            this._listCuentas.clear();
            dialog.cancel();
        });

        _customAlertDialog = builder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();

        View dialoglayout = inflater.inflate(R.layout.layout_search_cta_bancaria, frameView);

        EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);

        listCuentas = (ListView) dialoglayout.findViewById(R.id.listAnexo);

        nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (adpCuentas != null) {
                    adpCuentas.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Row clicks do nothing here; the adapter's own callback does the selection.
        listCuentas.setOnItemClickListener((parent, view, position, id) -> {
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        _customAlertDialog.show();

        _customAlertDialog.getWindow().setLayout(xwidth, xheight);

        // Started after show(), so the fetch's progress dialog appears over the picker.
        new _fetchCuentasRest(this).execute();


    }

    /**
     * Posts xTipAne VEN to /ObtenerRegCuentasBancarias and adds the returned accounts to
     * _listCuentas. Param1 of the CTA_DEF row, when set, limits them to a semicolon list compared
     * ignoring case: "101;102" keeps only accounts 101 and 102, and an empty Param1 keeps all.
     */
    public class _fetchCuentasRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;
        private boolean isjson;
        private String jsonStr;

        public _fetchCuentasRest(Context context) {
            this.mContext = context;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            String REST_url_DOC = Sesion.getInstance(BancosApkDir.this).getServerCancelacionRest() + "/ObtenerRegCuentasBancarias";
            JSONObject json = new JSONObject();
            try {
                json.put("xTipAne", "VEN");
            } catch (JSONException e) {

            }
            // isjson holds the send result; the response is read from getRpta further down.
            this.isjson = sh.procesarpackinglist(REST_url_DOC, json.toString(), "");

            String DB = Sesion.getInstance(mContext).getDB();

            MaetabdetDAO maeTab02 = new MaetabdetDAO(mContext, DB);

            // Re-reads the payment table on the background thread to find the filter.
            List<Maetabdet> lstCfgPago = maeTab02.getMaeTabDetxCodigo(maeTabPago, "A", null, null);

            String filtro = "";

            for (int lCnt = 0; lCnt < lstCfgPago.size(); lCnt++) {

                Maetabdet obj = lstCfgPago.get(lCnt);

                switch (obj.getCodIte().toUpperCase()) {
                    case "CTA_DEF":
                        if (BOUtil.null2blank(obj.getParam1()).length() > 0) {
                            filtro = BOUtil.null2blank(obj.getParam1());
                        }
                        break;


                    default:

                        break;
                }
            }

            if (isjson) {
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(sh.getRpta());
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        Cuentas anx = null;
                        JSONObject c = tabDocs.getJSONObject(i);
                        anx = Cuentas.json2Cuenta(c);
                        boolean addItem = true;
                        if (!filtro.isEmpty()) {
                            String[] parts = filtro.split(";");
                            addItem = false;
                            for (String part : parts) {

                                if (part.equalsIgnoreCase(anx.getCodCta())) {
                                    addItem = true;
                                }
                            }
                        }
                        if (addItem == true)
                            _listCuentas.add(anx);
                    }
                } catch (JSONException e) {

                }
            }
            return null;
        }

        /**
         * Builds the adapter with a callback: picking an account sets codCta, which
         * RealizarPagoREST sends, shows it in txt_codcta and closes the picker.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            adpCuentas = new CuentasAdapter(mContext, _listCuentas, rowItem -> {

                Cuentas a = rowItem;
                _listCuentas.clear();


                BancosApkDir.this.codCta = BOUtil.null2blank(a.getCodCta());
                txt_codcta.setText(codCta);

                _customAlertDialog.cancel();
            });
            listCuentas.setAdapter(adpCuentas);
            if (!this.isjson) {

                try {
                    JSONObject json = BOUtil.stringToJson(this.jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));

                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {

                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }


            }
        }
    }

    /**
     * Sums every amount that parses and skips the rest, so "10", "" and "5.5" total 15.5; moneda
     * only labels the title.
     */
    private void recalcular(String moneda) {
        Double totalPagar = new Double("0");
        for (int z = 0; z < this.lstEdt.size(); z++) {

            BeanDetalleInventario dt = this.lstEdt.get(z);
            EditText edt = dt.getEdt();
            try {
                Double monto = Double.parseDouble(BOUtil.null2blank(dt.getEdt().getText().toString()));
                totalPagar += monto;

            } catch (NumberFormatException nfe) {

            }

        }


        title.setText("TOTAL A PAGAR [" + moneda + "] " + Tools.redondearA(totalPagar, 2));
    }

    /**
     * month is 0-based like Calendar's; the date is written into txtFechaPop as dd-MM-yyyy.
     */
    private void setTextButton(int year, int month, int day){
        Calendar calendar= Calendar.getInstance();
        calendar.set(year,month,day);
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String nueva_fecha=sdf.format(calendar.getTime());
        txtFechaPop.setText(nueva_fecha);
    }

    /**
     * Builds the Adjuntos page once: tabs that switch between photos and signatures, three
     * signature pads, the share button, and ten photo slots with add, remove and preview actions.
     * Slots whose paths are already set start in the filled state.
     */
    private void buildTab002() {
        CheckBox sended01 = (CheckBox) page2.findViewById(R.id.sended01);
        CheckBox sended02 = (CheckBox) page2.findViewById(R.id.sended02);
        CheckBox sended03 = (CheckBox) page2.findViewById(R.id.sended03);
        CheckBox sended04 = (CheckBox) page2.findViewById(R.id.sended04);
        CheckBox sended05 = (CheckBox) page2.findViewById(R.id.sended05);
        CheckBox sended06 = (CheckBox) page2.findViewById(R.id.sended06);
        CheckBox sended07 = (CheckBox) page2.findViewById(R.id.sended07);
        CheckBox sended08 = (CheckBox) page2.findViewById(R.id.sended08);
        CheckBox sended09 = (CheckBox) page2.findViewById(R.id.sended09);
        CheckBox sended10 = (CheckBox) page2.findViewById(R.id.sended10);
        TextView title = (TextView) page2.findViewById(R.id.toolbar_title);
        ScrollView r_fotos = (ScrollView) page2.findViewById(R.id.l_fotos);
        LinearLayout r_firma = (LinearLayout) page2.findViewById(R.id.l_firma);
        LinearLayout r_adjuntos = (LinearLayout) page2.findViewById(R.id.l_adjuntos);
        // This cancel button only hides the dialog and keeps the attachments, unlike the one bound
        // in setView.
        Button cancelar = (Button) page2.findViewById(R.id.cancelar);
        cancelar.setOnClickListener(view -> alert.hide());
        LinearLayout mLlCanvas01 = (LinearLayout) page2.findViewById(R.id.llCanvas01);
        // Each pad goes in at index 0 of its container; a saved signature is shown as the new
        // pad's background.
        mLlCanvas01.addView(mPaintView01 = new PaintView(BancosApkDir.this, null), 0);
        mPaintView01.requestFocus();
        if (base64Firma01.length() > 0) {
            byte[] imageBytes = Base64.decode(base64Firma01, Base64.NO_WRAP);
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            BitmapDrawable background = new BitmapDrawable(decodedImage);
            mPaintView01.setBackgroundDrawable(background);

        }
        LinearLayout mLlCanvas02 = (LinearLayout) page2.findViewById(R.id.llCanvas02);
        mLlCanvas02.addView(mPaintView02 = new PaintView(BancosApkDir.this, null), 0);
        mPaintView02.requestFocus();
        if (base64Firma02.length() > 0) {
            byte[] imageBytes = Base64.decode(base64Firma02, Base64.NO_WRAP);
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            BitmapDrawable background = new BitmapDrawable(decodedImage);
            mPaintView02.setBackgroundDrawable(background);
        }
        LinearLayout mLlCanvas03 = (LinearLayout) page2.findViewById(R.id.llCanvas03);
        mLlCanvas03.addView(mPaintView03 = new PaintView(BancosApkDir.this, null), 0);
        mPaintView03.requestFocus();
        if (base64Firma03.length() > 0) {
            byte[] imageBytes = Base64.decode(base64Firma03, Base64.NO_WRAP);
            Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            BitmapDrawable background = new BitmapDrawable(decodedImage);
            mPaintView03.setBackgroundDrawable(background);
        }
        TabLayout tabs = (TabLayout) page2.findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText("Fotos"));
        tabs.addTab(tabs.newTab().setText("Firmas"));

        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null)
                    switch (tab.getPosition()) {
                        case 0:
                            r_fotos.setVisibility(View.VISIBLE);
                            r_firma.setVisibility(View.GONE);
                            r_adjuntos.setVisibility(View.GONE);
                            break;
                        case 1:
                            r_fotos.setVisibility(View.GONE);
                            r_firma.setVisibility(View.VISIBLE);
                            r_adjuntos.setVisibility(View.GONE);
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

        //==========================CUSTOM FIRMA=========================


        Button btnReset01 = (Button) page2.findViewById(R.id.btnReset01);
        Button btnReset02 = (Button) page2.findViewById(R.id.btnReset02);
        Button btnReset03 = (Button) page2.findViewById(R.id.btnReset03);
        Button btnSave01 = (Button) page2.findViewById(R.id.btnSave01);
        Button btnSave02 = (Button) page2.findViewById(R.id.btnSave02);
        Button btnSave03 = (Button) page2.findViewById(R.id.btnSave03);
        // Reset adds a fresh pad at index 0 and points the field at it; the save button reads
        // child 0, so it always captures the newest pad.
        btnReset01.setOnClickListener(view -> {
            mLlCanvas01.addView(mPaintView01 = new PaintView(BancosApkDir.this, null), 0);
            mPaintView01.requestFocus();
        });
        btnReset02.setOnClickListener(view -> {
            mLlCanvas02.addView(mPaintView02 = new PaintView(BancosApkDir.this, null), 0);
            mPaintView02.requestFocus();
        });
        btnReset03.setOnClickListener(view -> {
            mLlCanvas03.addView(mPaintView03 = new PaintView(BancosApkDir.this, null), 0);
            mPaintView03.requestFocus();
        });
        btnSave01.setOnClickListener(viewButton -> {


            // A pad with no recorded touch events counts as unsigned.
            if (mPaintView01.arl.size() == 0) {
                Toast.makeText(DBOpenHelper.getContext(), "Firma no válida", Toast.LENGTH_LONG).show();
                return;
            }

            View view = mLlCanvas01.getChildAt(0);
            view.setDrawingCacheEnabled(true);


            // The drawing cache is copied before caching is turned off, since turning it off
            // releases the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Stored as PNG in Base64 without line breaks; agregarFirma sends this string as it
            // is.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            String encoded = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
            this.base64Firma01 = encoded;
            BOUtil.alertView(this, "Confirmación", "Se guardo la firma 01");
        });

        btnSave02.setOnClickListener(viewButton -> {


            if (mPaintView02.arl.size() == 0) {
                Toast.makeText(DBOpenHelper.getContext(), "Firma no válida", Toast.LENGTH_LONG).show();
                return;
            }
            View view = mLlCanvas02.getChildAt(0);
            view.setDrawingCacheEnabled(true);


            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            String encoded = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
            this.base64Firma02 = encoded;

            BOUtil.alertView(this, "Confirmación", "Se guardo la firma 02");

        });

        btnSave03.setOnClickListener(viewButton -> {

            if (mPaintView03.arl.size() == 0) {
                Toast.makeText(DBOpenHelper.getContext(), "Firma no válida", Toast.LENGTH_LONG).show();
                return;
            }
            View view = mLlCanvas03.getChildAt(0);
            view.setDrawingCacheEnabled(true);


            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            String encoded = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
            this.base64Firma03 = encoded;

            BOUtil.alertView(this, "Confirmación", "Se guardo la firma 03");
        });


        LinearLayout l_firma01 = (LinearLayout) page2.findViewById(R.id.l_firma01);
        LinearLayout l_firma02 = (LinearLayout) page2.findViewById(R.id.l_firma02);
        LinearLayout l_firma03 = (LinearLayout) page2.findViewById(R.id.l_firma03);
        TabLayout tabsFirma = (TabLayout) page2.findViewById(R.id.tabsFirma);
        tabsFirma.addTab(tabsFirma.newTab().setText("Firma 01"));
        tabsFirma.addTab(tabsFirma.newTab().setText("Firma 02"));
        tabsFirma.addTab(tabsFirma.newTab().setText("Firma 03"));

        tabsFirma.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null)
                    switch (tab.getPosition()) {
                        case 0:
                            l_firma01.setVisibility(View.VISIBLE);
                            l_firma02.setVisibility(View.GONE);
                            l_firma03.setVisibility(View.GONE);
                            break;
                        case 1:
                            l_firma01.setVisibility(View.GONE);
                            l_firma02.setVisibility(View.VISIBLE);
                            l_firma03.setVisibility(View.GONE);
                            break;
                        case 2:
                            l_firma01.setVisibility(View.GONE);
                            l_firma02.setVisibility(View.GONE);
                            l_firma03.setVisibility(View.VISIBLE);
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


        Button shareFiles = (Button) page2.findViewById(R.id.shareFiles);

        // Shares the checked photo slots that have a path, as content URIs from the
        // BOUtil.SDGFileProvider authority.
        shareFiles.setOnClickListener(view -> {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND_MULTIPLE);

            intent.putExtra(Intent.EXTRA_SUBJECT, "Adjuntos.");
            intent.setType("image/jpeg");

            ArrayList<Uri> files = new ArrayList<Uri>();

            // Replaces the process's StrictMode VM policy with an empty one, so no VM checks apply
            // from here on.
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            if (sended01.isChecked()) {
                if (BOUtil.null2blank(currentPhotoPath1).length() > 0) {
                    File file = new File(currentPhotoPath1);
                    Uri mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider,file);

                    files.add(mUri);
                }
            }

            if (sended02.isChecked()) {
                if (BOUtil.null2blank(currentPhotoPath2).length() > 0) {
                    File file = new File(currentPhotoPath2);
                    Uri mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider,file);

                    files.add(mUri);
                }
            }

            if (sended03.isChecked()) {
                if (BOUtil.null2blank(currentPhotoPath3).length() > 0) {
                    File file = new File(currentPhotoPath3);
                    Uri mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider,file);

                    files.add(mUri);
                }
            }
            if (sended04.isChecked()) {
                if (BOUtil.null2blank(currentPhotoPath4).length() > 0) {
                    File file = new File(currentPhotoPath4);

                    Uri mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider,file);

                    files.add(mUri);
                }
            }
            if (sended05.isChecked()) {
                if (BOUtil.null2blank(currentPhotoPath5).length() > 0) {
                    File file = new File(currentPhotoPath5);
                    Uri mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider,file);

                    files.add(mUri);
                }
            }
            if (sended06.isChecked()) {
                if (BOUtil.null2blank(currentPhotoPath6).length() > 0) {
                    File file = new File(currentPhotoPath6);
                    Uri mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider,file);

                    files.add(mUri);
                }
            }
            if (sended07.isChecked()) {
                if (BOUtil.null2blank(currentPhotoPath7).length() > 0) {
                    File file = new File(currentPhotoPath7);

                    Uri mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider,file);

                    files.add(mUri);
                }
            }

            if (sended08.isChecked()) {
                if (BOUtil.null2blank(currentPhotoPath8).length() > 0) {
                    File file = new File(currentPhotoPath8);

                    Uri mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider,file);

                    files.add(mUri);
                }
            }

            if (sended09.isChecked()) {
                if (BOUtil.null2blank(currentPhotoPath9).length() > 0) {
                    File file = new File(currentPhotoPath9);
                    Uri mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider,file);

                    files.add(mUri);
                }
            }

            if (sended10.isChecked()) {
                if (BOUtil.null2blank(currentPhotoPath10).length() > 0) {
                    File file = new File(currentPhotoPath10);

                    Uri mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider,file);

                    files.add(mUri);
                }
            }

            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
            startActivity(intent);

        });

        btn_agregar_01 = (Button) page2.findViewById(R.id.btn_agregar_01);
        btn_remover_01 = (Button) page2.findViewById(R.id.btn_remover_01);

        btn_agregar_02 = (Button) page2.findViewById(R.id.btn_agregar_02);
        btn_remover_02 = (Button) page2.findViewById(R.id.btn_remover_02);

        btn_agregar_03 = (Button) page2.findViewById(R.id.btn_agregar_03);
        btn_remover_03 = (Button) page2.findViewById(R.id.btn_remover_03);

        btn_agregar_04 = (Button) page2.findViewById(R.id.btn_agregar_04);
        btn_remover_04 = (Button) page2.findViewById(R.id.btn_remover_04);


        btn_agregar_05 = (Button) page2.findViewById(R.id.btn_agregar_05);
        btn_remover_05 = (Button) page2.findViewById(R.id.btn_remover_05);


        btn_agregar_06 = (Button) page2.findViewById(R.id.btn_agregar_06);
        btn_remover_06 = (Button) page2.findViewById(R.id.btn_remover_06);

        btn_agregar_07 = (Button) page2.findViewById(R.id.btn_agregar_07);
        btn_remover_07 = (Button) page2.findViewById(R.id.btn_remover_07);

        btn_agregar_08 = (Button) page2.findViewById(R.id.btn_agregar_08);
        btn_remover_08 = (Button) page2.findViewById(R.id.btn_remover_08);

        btn_agregar_09 = (Button) page2.findViewById(R.id.btn_agregar_09);
        btn_remover_09 = (Button) page2.findViewById(R.id.btn_remover_09);

        btn_agregar_10 = (Button) page2.findViewById(R.id.btn_agregar_10);
        btn_remover_10 = (Button) page2.findViewById(R.id.btn_remover_10);


        img_01 = (ImageView) page2.findViewById(R.id.img_01);
        img_02 = (ImageView) page2.findViewById(R.id.img_02);
        img_03 = (ImageView) page2.findViewById(R.id.img_03);
        img_04 = (ImageView) page2.findViewById(R.id.img_04);
        img_05 = (ImageView) page2.findViewById(R.id.img_05);
        img_06 = (ImageView) page2.findViewById(R.id.img_06);
        img_07 = (ImageView) page2.findViewById(R.id.img_07);
        img_08 = (ImageView) page2.findViewById(R.id.img_08);
        img_09 = (ImageView) page2.findViewById(R.id.img_09);
        img_10 = (ImageView) page2.findViewById(R.id.img_10);


        // Tapping a slot's image opens its full-size preview; an empty slot shows nothing.
        img_01.setOnClickListener(view -> {
            mostrarVistaPrevia(1);

        });

        img_02.setOnClickListener(view -> {
            mostrarVistaPrevia(2);

        });

        img_03.setOnClickListener(view -> {
            mostrarVistaPrevia(3);

        });

        img_04.setOnClickListener(view -> {
            mostrarVistaPrevia(4);

        });

        img_05.setOnClickListener(view -> {
            mostrarVistaPrevia(5);

        });

        img_06.setOnClickListener(view -> {
            mostrarVistaPrevia(6);

        });

        img_07.setOnClickListener(view -> {
            mostrarVistaPrevia(7);

        });

        img_08.setOnClickListener(view -> {
            mostrarVistaPrevia(8);

        });

        img_09.setOnClickListener(view -> {
            mostrarVistaPrevia(9);

        });

        img_10.setOnClickListener(view -> {
            mostrarVistaPrevia(10);

        });


        // Slots already holding a path start with the placeholder image and only the remove
        // button.
        if (BOUtil.null2blank(this.currentPhotoPath1).length() > 0) {
            img_01.setImageResource(R.drawable.sidigeweb);
            btn_agregar_01.setVisibility(View.GONE);
            btn_remover_01.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(this.currentPhotoPath2).length() > 0) {
            img_02.setImageResource(R.drawable.sidigeweb);
            btn_agregar_02.setVisibility(View.GONE);
            btn_remover_02.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(this.currentPhotoPath3).length() > 0) {
            img_03.setImageResource(R.drawable.sidigeweb);
            btn_agregar_03.setVisibility(View.GONE);
            btn_remover_03.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(this.currentPhotoPath4).length() > 0) {
            img_04.setImageResource(R.drawable.sidigeweb);
            btn_agregar_04.setVisibility(View.GONE);
            btn_remover_04.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(this.currentPhotoPath5).length() > 0) {
            img_05.setImageResource(R.drawable.sidigeweb);
            btn_agregar_05.setVisibility(View.GONE);
            btn_remover_05.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(this.currentPhotoPath6).length() > 0) {
            img_06.setImageResource(R.drawable.sidigeweb);
            btn_agregar_06.setVisibility(View.GONE);
            btn_remover_06.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(this.currentPhotoPath7).length() > 0) {
            img_07.setImageResource(R.drawable.sidigeweb);
            btn_agregar_07.setVisibility(View.GONE);
            btn_remover_07.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(this.currentPhotoPath8).length() > 0) {
            img_08.setImageResource(R.drawable.sidigeweb);
            btn_agregar_08.setVisibility(View.GONE);
            btn_remover_08.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(this.currentPhotoPath9).length() > 0) {
            img_09.setImageResource(R.drawable.sidigeweb);
            btn_agregar_09.setVisibility(View.GONE);
            btn_remover_09.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(this.currentPhotoPath10).length() > 0) {
            img_10.setImageResource(R.drawable.sidigeweb);
            btn_agregar_10.setVisibility(View.GONE);
            btn_remover_10.setVisibility(View.VISIBLE);
        }

        // The slot number is stored before the picker opens, because onActivityResult routes the
        // result by posicion_camara.
        btn_agregar_01.setOnClickListener(view -> {
            posicion_camara = 1;
            selectImage(1);

        });
        // Removal forgets the path and name only; the file itself is not deleted here.
        btn_remover_01.setOnClickListener(view -> {
            currentFileName1 = "";
            currentPhotoPath1 = "";
            posicion_camara = 0;
            img_01.setImageResource(R.drawable.sin_imagen);
            btn_agregar_01.setVisibility(View.VISIBLE);
            btn_remover_01.setVisibility(View.GONE);
        });

        btn_agregar_02.setOnClickListener(view -> {
            posicion_camara = 2;
            selectImage(2);

        });
        btn_remover_02.setOnClickListener(view -> {
            currentFileName2 = "";
            currentPhotoPath2 = "";
            posicion_camara = 0;
            img_02.setImageResource(R.drawable.sin_imagen);
            btn_agregar_02.setVisibility(View.VISIBLE);
            btn_remover_02.setVisibility(View.GONE);
        });

        btn_agregar_03.setOnClickListener(view -> {
            posicion_camara = 3;
            selectImage(3);

        });
        btn_remover_03.setOnClickListener(view -> {
            currentFileName3 = "";
            currentPhotoPath3 = "";
            posicion_camara = 0;
            img_03.setImageResource(R.drawable.sin_imagen);
            btn_agregar_03.setVisibility(View.VISIBLE);
            btn_remover_03.setVisibility(View.GONE);
        });

        btn_agregar_04.setOnClickListener(view -> {
            posicion_camara = 4;
            selectImage(4);

        });
        btn_remover_04.setOnClickListener(view -> {
            currentFileName4 = "";
            currentPhotoPath4 = "";
            posicion_camara = 0;
            img_04.setImageResource(R.drawable.sin_imagen);
            btn_agregar_04.setVisibility(View.VISIBLE);
            btn_remover_04.setVisibility(View.GONE);
        });


        btn_agregar_05.setOnClickListener(view -> {
            posicion_camara = 5;
            selectImage(5);

        });
        btn_remover_05.setOnClickListener(view -> {
            currentFileName5 = "";
            currentPhotoPath5 = "";
            posicion_camara = 0;
            img_05.setImageResource(R.drawable.sin_imagen);
            btn_agregar_05.setVisibility(View.VISIBLE);
            btn_remover_05.setVisibility(View.GONE);
        });


        btn_agregar_06.setOnClickListener(view -> {
            posicion_camara = 6;
            selectImage(6);

        });
        btn_remover_06.setOnClickListener(view -> {
            currentFileName6 = "";
            currentPhotoPath6 = "";
            posicion_camara = 0;
            img_06.setImageResource(R.drawable.sin_imagen);
            btn_agregar_06.setVisibility(View.VISIBLE);
            btn_remover_06.setVisibility(View.GONE);
        });

        btn_agregar_07.setOnClickListener(view -> {
            posicion_camara = 7;
            selectImage(7);

        });
        btn_remover_07.setOnClickListener(view -> {
            currentFileName7 = "";
            currentPhotoPath7 = "";
            posicion_camara = 0;
            img_07.setImageResource(R.drawable.sin_imagen);
            btn_agregar_07.setVisibility(View.VISIBLE);
            btn_remover_07.setVisibility(View.GONE);
        });

        btn_agregar_08.setOnClickListener(view -> {
            posicion_camara = 8;
            selectImage(8);

        });
        btn_remover_08.setOnClickListener(view -> {
            currentFileName8 = "";
            currentPhotoPath8 = "";
            posicion_camara = 0;
            img_08.setImageResource(R.drawable.sin_imagen);
            btn_agregar_08.setVisibility(View.VISIBLE);
            btn_remover_08.setVisibility(View.GONE);
        });

        btn_agregar_09.setOnClickListener(view -> {
            posicion_camara = 9;
            selectImage(9);

        });
        btn_remover_09.setOnClickListener(view -> {
            currentFileName9 = "";
            currentPhotoPath9 = "";
            posicion_camara = 0;
            img_09.setImageResource(R.drawable.sin_imagen);
            btn_agregar_09.setVisibility(View.VISIBLE);
            btn_remover_09.setVisibility(View.GONE);
        });

        btn_agregar_10.setOnClickListener(view -> {
            posicion_camara = 10;
            selectImage(10);

        });
        btn_remover_10.setOnClickListener(view -> {
            currentFileName10 = "";
            currentPhotoPath10 = "";
            posicion_camara = 0;
            img_10.setImageResource(R.drawable.sin_imagen);
            btn_agregar_10.setVisibility(View.VISIBLE);
            btn_remover_10.setVisibility(View.GONE);
        });
    }

    /**
     * Maps slot 1 to 10 to its path and title and shows the decoded image in a zoomable view; an
     * empty path, or a number outside 1 to 10, shows nothing.
     */
    private void mostrarVistaPrevia(int position) {
        String path = "";
        String titulo = "";
        switch (position) {
            case 1:
                path = currentPhotoPath1;
                titulo = "Vista previa - Imagen 01 ";
                break;
            case 2:
                path = currentPhotoPath2;
                titulo = "Vista previa - Imagen 02 ";
                break;
            case 3:
                path = currentPhotoPath3;
                titulo = "Vista previa - Imagen 03 ";
                break;
            case 4:
                path = currentPhotoPath4;
                titulo = "Vista previa - Imagen 04 ";
                break;
            case 5:
                path = currentPhotoPath5;
                titulo = "Vista previa - Imagen 05 ";
                break;
            case 6:
                path = currentPhotoPath6;
                titulo = "Vista previa - Imagen 06 ";
                break;
            case 7:
                path = currentPhotoPath7;
                titulo = "Vista previa - Imagen 07 ";
                break;
            case 8:
                path = currentPhotoPath8;
                titulo = "Vista previa - Imagen 08 ";
                break;
            case 9:
                path = currentPhotoPath9;
                titulo = "Vista previa - Imagen 09 ";
                break;
            case 10:
                path = currentPhotoPath10;
                titulo = "Vista previa - Imagen 10 ";
                break;
        }
        if (BOUtil.null2blank(path).length() == 0)
            return;
        AlertDialog alertModalEdt;
        final AlertDialog.Builder dialogModalEdt = new AlertDialog.Builder(this);
        dialogModalEdt.setTitle(null);
        dialogModalEdt.setCancelable(false);
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.vista_previa_foto, null);

        TextView subtitle = (TextView) alertLayout.findViewById(R.id.subtitle);
        subtitle.setText(titulo);

        // The whole file is decoded into one bitmap.
        Bitmap bm = BitmapFactory.decodeFile(path);
        SubsamplingScaleImageView imageViewP = (SubsamplingScaleImageView) alertLayout.findViewById(R.id.imageViewP);

        imageViewP.setImage(ImageSource.bitmap(bm));
        dialogModalEdt.setView(alertLayout);
        alertModalEdt = dialogModalEdt.create();
        alertModalEdt.show();


        Button buttonCancel = (Button) alertLayout.findViewById(R.id.btnCancelar);
        buttonCancel.setOnClickListener(view -> {
            alertModalEdt.cancel();
        });

        final int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        alertModalEdt.getWindow().setLayout(xwidth, xheight);


    }

    /**
     * Signature pad: draws one path from touch events and records every event in arl, whose size
     * the save buttons use to tell a signed pad from an empty one.
     */
    public class PaintView extends View {

        private Paint paint = new Paint();
        private Path path = new Path();
        public ArrayList<MotionEvent> arl = new ArrayList<MotionEvent>();

        public PaintView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(6f);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {

            float eventX = event.getX();
            float eventY = event.getY();
            // Every event is recorded, including those the switch rejects.
            arl.add(event);

            switch (event.getAction()) {
                // Returning true on DOWN is what makes the view receive the MOVE and UP events
                // that follow.
                case MotionEvent.ACTION_DOWN:
                    path.moveTo(eventX, eventY);
                    return true;

                case MotionEvent.ACTION_UP:
                    break;

                case MotionEvent.ACTION_MOVE:
                    path.lineTo(eventX, eventY);
                    break;

                // Other actions return false without redrawing.
                default:
                    return false;
            }
            // redraw
            invalidate();
            return true;
        }
    }
    /**
     * The camera uses request code index and the gallery index + 1000; onActivityResult routes
     * either one by posicion_camara.
     */
    private void selectImage(int index){
        final CharSequence[] options = {"Camara", "Galeria", "Cerrar"};



        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("Seleccionar Imagen");

        builder.setItems(options, new DialogInterface.OnClickListener() {

            @Override

            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Camara")) {
                    dispatchTakePictureIntent(index);
                } else if (options[item].equals("Galeria")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, index + 1000);
                } else if (options[item].equals("Cerrar")) {

                    dialog.dismiss();

                }

            }

        });

        builder.show();
    }

    /**
     * Creates the target file first and passes its content URI as EXTRA_OUTPUT, so the camera
     * writes the full image there. createImageFile sets currentPhotoPath, which tells
     * onActivityResult that a camera file is pending; if the file cannot be created, no camera
     * starts.
     */
    private void dispatchTakePictureIntent(int index) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            File photoFile = null;
            try {
                photoFile = createImageFile(index);
            } catch (IOException ex) {

            }
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this, "com.dravoza.sidigeerp.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, index);
            }
        }
    }

    /**
     * Creates a uniquely named .jpg in the app's external Pictures folder: JPEG_ plus a
     * yyyyMMdd_HHmmss stamp, an underscore and a random part added by createTempFile. Files in
     * that folder are the ones borrarAdjuntos may delete.
     */
    private File createImageFile(int index) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        currentFileName = image.getName();
        return image;
    }

    /**
     * A result with RESULT_OK fills the slot named by posicion_camara. A non-empty
     * currentPhotoPath means the camera wrote there; otherwise the gallery URI is resolved to a
     * file path through the MediaStore DATA column. Errors are swallowed, leaving the slot shown
     * as filled.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {

            if (posicion_camara == 1) {
                try {
                    img_01.setImageResource(R.drawable.btn_accept);
                    btn_agregar_01.setVisibility(View.GONE);
                    btn_remover_01.setVisibility(View.VISIBLE);

                    if (currentPhotoPath.length() > 0)
                        currentPhotoPath1 = currentPhotoPath;
                    else {
                        // Gallery branch: the chosen image's path is read from the first cursor
                        // row.
                        Uri selectedImage = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        currentPhotoPath1 = c.getString(columnIndex);
                        c.close();
                    }

                } catch (Exception e) {

                }

            }
            if (posicion_camara == 2) {
                try {

                    img_02.setImageResource(R.drawable.btn_accept);
                    btn_agregar_02.setVisibility(View.GONE);
                    btn_remover_02.setVisibility(View.VISIBLE);

                    if (currentPhotoPath.length() > 0)
                        currentPhotoPath2 = currentPhotoPath;
                    else {
                        Uri selectedImage = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        currentPhotoPath2 = c.getString(columnIndex);
                        c.close();
                    }
                } catch (Exception ex) {
                    System.out.println(ex.getLocalizedMessage());
                }

            }
            if (posicion_camara == 3) {
                try {

                    img_03.setImageResource(R.drawable.btn_accept);
                    btn_agregar_03.setVisibility(View.GONE);
                    btn_remover_03.setVisibility(View.VISIBLE);

                    if (currentPhotoPath.length() > 0)
                        currentPhotoPath3 = currentPhotoPath;
                    else {
                        Uri selectedImage = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        currentPhotoPath3 = c.getString(columnIndex);
                        c.close();
                    }
                } catch (Exception e) {
                    Boolean b = false;
                    b.booleanValue();
                }
            }
            if (posicion_camara == 4) {
                try {

                    img_04.setImageResource(R.drawable.btn_accept);
                    btn_agregar_04.setVisibility(View.GONE);
                    btn_remover_04.setVisibility(View.VISIBLE);

                    if (currentPhotoPath.length() > 0)
                        currentPhotoPath4 = currentPhotoPath;
                    else {
                        Uri selectedImage = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        currentPhotoPath4 = c.getString(columnIndex);
                        c.close();
                    }
                } catch (Exception e) {
                    Boolean b = false;
                    b.booleanValue();
                }
            }
            if (posicion_camara == 5) {
                try {

                    img_05.setImageResource(R.drawable.btn_accept);
                    btn_agregar_05.setVisibility(View.GONE);
                    btn_remover_05.setVisibility(View.VISIBLE);

                    if (currentPhotoPath.length() > 0)
                        currentPhotoPath5 = currentPhotoPath;
                    else {
                        Uri selectedImage = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        currentPhotoPath5 = c.getString(columnIndex);
                        c.close();
                    }
                } catch (Exception e) {

                }

            }
            if (posicion_camara == 6) {
                try {

                    img_06.setImageResource(R.drawable.btn_accept);
                    btn_agregar_06.setVisibility(View.GONE);
                    btn_remover_06.setVisibility(View.VISIBLE);

                    if (currentPhotoPath.length() > 0)
                        currentPhotoPath6 = currentPhotoPath;
                    else {
                        Uri selectedImage = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        currentPhotoPath6 = c.getString(columnIndex);
                        c.close();
                    }
                } catch (Exception e) {

                }

            }
            if (posicion_camara == 7) {
                try {

                    img_07.setImageResource(R.drawable.btn_accept);
                    btn_agregar_07.setVisibility(View.GONE);
                    btn_remover_07.setVisibility(View.VISIBLE);

                    if (currentPhotoPath.length() > 0)
                        currentPhotoPath7 = currentPhotoPath;
                    else {
                        Uri selectedImage = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        currentPhotoPath7 = c.getString(columnIndex);
                        c.close();
                    }
                } catch (Exception e) {

                }

            }
            if (posicion_camara == 8) {
                try {

                    img_08.setImageResource(R.drawable.btn_accept);
                    btn_agregar_08.setVisibility(View.GONE);
                    btn_remover_08.setVisibility(View.VISIBLE);

                    if (currentPhotoPath.length() > 0)
                        currentPhotoPath8 = currentPhotoPath;
                    else {
                        Uri selectedImage = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        currentPhotoPath8 = c.getString(columnIndex);
                        c.close();
                    }
                } catch (Exception e) {

                }

            }
            if (posicion_camara == 9) {
                try {

                    img_09.setImageResource(R.drawable.btn_accept);
                    btn_agregar_09.setVisibility(View.GONE);
                    btn_remover_09.setVisibility(View.VISIBLE);

                    if (currentPhotoPath.length() > 0)
                        currentPhotoPath9 = currentPhotoPath;
                    else {
                        Uri selectedImage = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        currentPhotoPath9 = c.getString(columnIndex);
                        c.close();
                    }
                } catch (Exception e) {
                }

            }
            if (posicion_camara == 10) {
                try {

                    img_10.setImageResource(R.drawable.btn_accept);
                    btn_agregar_10.setVisibility(View.GONE);
                    btn_remover_10.setVisibility(View.VISIBLE);

                    if (currentPhotoPath.length() > 0)
                        currentPhotoPath10 = currentPhotoPath;
                    else {
                        Uri selectedImage = data.getData();
                        String[] filePath = {MediaStore.Images.Media.DATA};
                        Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                        c.moveToFirst();
                        int columnIndex = c.getColumnIndex(filePath[0]);
                        currentPhotoPath10 = c.getString(columnIndex);
                        c.close();
                    }
                } catch (Exception e) {
                }

            }

        }

        // Cleared after every result, OK or not, so a later gallery pick is not mistaken for this
        // camera file.
        currentPhotoPath = "";
    }
    /**
     * Uploads all photos, numbered 1 to 10, and signatures, numbered 11 to 13, in one JSON to
     * /adjuntarDocumento for the saved document, then clears the local attachments whatever the
     * outcome. On success it opens the print screen with the payments it was given.
     */
    private  class adjuntarDocREST extends AsyncTask<Void, Void, Void> {


        private ProgressDialog d1;
        private Context mContext;
        private String codDoc;
        private String numDoc;
        private String jsonStr;
        private Boolean isSent=false;
        private ArrayList<Pagos> oPagos;

        public adjuntarDocREST(Context context, String codDoc, String numDoc, ArrayList<Pagos> pagos) {

            mContext = context;
            this.codDoc = codDoc;
            this.numDoc = numDoc;
            this.oPagos = pagos;
            d1 = new ProgressDialog(mContext);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            d1.setMessage("Procesando Adjuntos ...");
            d1.setCancelable(false);
            d1.show();
        }

        /**
         * Returns the outer slot's path for 1 to 10 and "" for anything else.
         */
        private String getRuta(int i){
            String rutaFoto = "";
            switch(i){
                case 1:
                    rutaFoto = BancosApkDir.this.currentPhotoPath1;
                    break;
                case 2:
                    rutaFoto = BancosApkDir.this.currentPhotoPath2;
                    break;
                case 3:
                    rutaFoto = BancosApkDir.this.currentPhotoPath3;
                    break;
                case 4:
                    rutaFoto = BancosApkDir.this.currentPhotoPath4;
                    break;
                case 5:
                    rutaFoto = BancosApkDir.this.currentPhotoPath5;
                    break;
                case 6:
                    rutaFoto = BancosApkDir.this.currentPhotoPath6;
                    break;
                case 7:
                    rutaFoto = BancosApkDir.this.currentPhotoPath7;
                    break;
                case 8:
                    rutaFoto = BancosApkDir.this.currentPhotoPath8;
                    break;
                case 9:
                    rutaFoto = BancosApkDir.this.currentPhotoPath9;
                    break;
                case 10:
                    rutaFoto = BancosApkDir.this.currentPhotoPath10;
                    break;
            }
            return rutaFoto;
        }

        /**
         * Returns the Base64 signature for 1 to 3 and "" otherwise.
         */
        private String getRutaFirma(int i){
            String rutaFoto = "";
            switch(i){
                case 1:
                    rutaFoto = BancosApkDir.this.base64Firma01;
                    break;
                case 2:
                    rutaFoto = BancosApkDir.this.base64Firma02;
                    break;
                case 3:
                    rutaFoto = BancosApkDir.this.base64Firma03;
                    break;

            }
            return rutaFoto;
        }

        /**
         * Empty slots are skipped, so numbers can have gaps: photos in slots 1 and 3 become
         * Adjunto01 and Adjunto03.
         */
        private void agregarAdjunto(int i, JSONArray arrAdj) throws JSONException {
            String rutaFoto = getRuta(i);
            if( BOUtil.null2blank(rutaFoto).length()==0){
                return;
            }
            String formato = "jpg";
            // Only a lower-case .png suffix counts; ".PNG" and every other ending are named jpg.
            if(rutaFoto.endsWith(".png")){
                formato = "png";
            }

            String numero = String.format("%02d", i);
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date fecha = new Date();
            JSONObject adj1 = new JSONObject();
            adj1.put("Almacenar", true);
            adj1.put("FecArc", dateFormat.format(fecha));
            adj1.put("DesArc", "Foto " + numero);
            // The file is decoded to a bitmap and re-encoded through BOUtil rather than sent byte
            // for byte.
            adj1.put("ArcBase64", BOUtil.getBase64StringV2(BitmapFactory.decodeFile(rutaFoto)));
            adj1.put("NumArc", i);
            adj1.put("NomArc", "Adjunto" + numero + "." + formato);
            adj1.put("xRutaP", "");
            adj1.put("xTipAdj", "");
            adj1.put("FlkObj", true);
            adj1.put("Relativa", false);
            arrAdj.put(adj1);
        }

        private void agregarFirma(int i, JSONArray arrAdj) throws JSONException {
            String rutaFoto = getRutaFirma(i);
            if( BOUtil.null2blank(rutaFoto).length()==0){
                return;
            }
            String formato = "png";

            // Signatures are numbered after the ten photo slots: signature 2 becomes NumArc 12 and
            // "Firma12.png".
            String numero = String.format("%02d", i + 10);
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date fecha = new Date();
            JSONObject adj1 = new JSONObject();
            adj1.put("Almacenar", true);
            adj1.put("FecArc", dateFormat.format(fecha));
            adj1.put("DesArc", "Firma " + numero);
            adj1.put("NumArc", i + 10);
            adj1.put("ArcBase64", rutaFoto);
            adj1.put("NomArc", "Firma" + numero + "." + formato);
            adj1.put("xRutaP", "");
            adj1.put("xTipAdj", "");
            adj1.put("FlkObj", true);
            adj1.put("Relativa", false);
            arrAdj.put(adj1);
        }

        @Override
        protected Void doInBackground(Void... arg0) {


            try {
                JSONArray arrAdj = new JSONArray();

                // Photos go first, then signatures, in one array.
                for(int i=1;i<=10;i++){
                    agregarAdjunto(i,arrAdj);
                }

                for(int i=1;i<=3;i++){
                    agregarFirma(i,arrAdj);
                }


                JSONObject jsAdjuntos = new JSONObject();
                jsAdjuntos.put("CodEmp", "E1");
                jsAdjuntos.put("CodDoc", this.codDoc);
                jsAdjuntos.put("NumDoc", this.numDoc);
                jsAdjuntos.put("NomArc", "Adjuntos APK");
                jsAdjuntos.put("lstAdjunto",arrAdj);

                System.out.println("########ADJUNTANDO ############");

                System.out.println(this.codDoc);
                System.out.println(this.numDoc);
                System.out.println(arrAdj.length());
                System.out.println("########ADJUNTANDO ############");

                // Sent to the documents service, not to the cancellation service that saved the
                // payment.
                String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/adjuntarDocumento";


                HttpClient clt = new HttpClient(mContext,
                        Servidor.getInstance(usuario.getCodSrvRel()),
                        usuario.getCodUsu(),
                        Tools.Desencript(usuario.getPasUsu(), 89),
                        "0",
                        "G1",
                        "E1");




                isSent = clt.generarDocumentoJsonAdj(REST_url_DOC, jsAdjuntos,false,"");

                jsonStr = clt.getRpta();
                System.out.println("##########");
                System.out.println(jsonStr);
                System.out.println("##########");


            } catch (Exception e) {

                e.printStackTrace();
            }

            // Runs after the send whatever happened, so a failed upload leaves no local
            // attachments to retry with.
            BancosApkDir.this.eliminarAdjuntos();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);
            if (d1.isShowing()) d1.dismiss();
            JSONObject obj;
            String msg;
            try {
                obj = BOUtil.stringToJson(msg = jsonStr);
                // Success opens the print screen; failure shows Estado and Mensaje from the
                // response.
                if (isSent) {

                    Abrir_ImprimirPagos(this.mContext, this.codDoc, this.numDoc, this.oPagos);
                } else {
                    try {
                        BOUtil.alertView(this.mContext, obj.getString("Estado"), obj.getString("Mensaje"));

                    } catch (JSONException e) {

                        BOUtil.alertView(this.mContext, "Error..", e.getMessage());
                    } catch (NullPointerException e) {
                        BOUtil.alertView(this.mContext, "Error.", msg);
                    }
                }
            } catch (Exception e) {
                BOUtil.alertView(this.mContext, "Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(jsonStr));
                e.printStackTrace();
            }

        }
    }

    /**
     * Deletes adj only when it exists and its absolute path starts with the app's external
     * Pictures folder; a gallery path elsewhere, or an empty path, is left alone. Errors are
     * ignored.
     */
    private void borrarAdjuntos(String adj){
        try {
            File fdelete = new File(adj);
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            if (dir != null && fdelete.getAbsolutePath().startsWith(dir.getAbsolutePath()) && fdelete.exists()) {
                fdelete.delete();
            }
        }catch (Exception e){

        }
    }

    /**
     * Deletes each photo file whose borrar flag is set. All flags start true and are never changed
     * here, but borrarAdjuntos only deletes files in the app's own Pictures folder, so gallery
     * picks are kept. Then all ten paths and the
     * three signatures are reset, and the next payment starts with no attachments.
     */
    private void eliminarAdjuntos() {
        if (borrar_currentPhotoPath1) {
            borrarAdjuntos(currentPhotoPath1);

        }
        if (borrar_currentPhotoPath2) {
            borrarAdjuntos(currentPhotoPath2);

        }
        if (borrar_currentPhotoPath3) {
            borrarAdjuntos(currentPhotoPath3);

        }
        if (borrar_currentPhotoPath4) {
            borrarAdjuntos(currentPhotoPath4);


        }
        if (borrar_currentPhotoPath5) {
            borrarAdjuntos(currentPhotoPath5);
        }
        if (borrar_currentPhotoPath6) {
            borrarAdjuntos(currentPhotoPath6);
        }
        if (borrar_currentPhotoPath7) {
            borrarAdjuntos(currentPhotoPath7);

        }
        if (borrar_currentPhotoPath8) {
            borrarAdjuntos(currentPhotoPath8);

        }
        if (borrar_currentPhotoPath9) {
            borrarAdjuntos(currentPhotoPath9);

        }
        if (borrar_currentPhotoPath10) {
            borrarAdjuntos(currentPhotoPath10);
        }
        currentPhotoPath1 = "";
        currentPhotoPath2 = "";
        currentPhotoPath3 = "";
        currentPhotoPath4 = "";
        currentPhotoPath5 = "";
        currentPhotoPath6 = "";
        currentPhotoPath7 = "";
        currentPhotoPath8 = "";
        currentPhotoPath9 = "";
        currentPhotoPath10 = "";
        base64Firma01 = "";
        base64Firma02 = "";
        base64Firma03 = "";

    }
    /**
     * Path of the camera file being captured; non-empty only between createImageFile and the next
     * onActivityResult.
     */
    public String currentPhotoPath = "";
    public String currentFileName = "";

    private boolean borrar_currentPhotoPath1 = true;
    private boolean borrar_currentPhotoPath2 = true;
    private boolean borrar_currentPhotoPath3 = true;
    private boolean borrar_currentPhotoPath4 = true;
    private boolean borrar_currentPhotoPath5 = true;
    private boolean borrar_currentPhotoPath6 = true;
    private boolean borrar_currentPhotoPath7 = true;
    private boolean borrar_currentPhotoPath8 = true;
    private boolean borrar_currentPhotoPath9 = true;
    private boolean borrar_currentPhotoPath10 = true;

    private Button btn_agregar_01 ;
    private Button  btn_remover_01;
    private Button btn_agregar_02;
    private Button btn_remover_02;
    private Button btn_agregar_03;
    private Button btn_remover_03;
    private Button btn_agregar_04;
    private Button btn_remover_04;
    private Button btn_agregar_05;
    private Button btn_remover_05;
    private Button btn_agregar_06;
    private Button btn_remover_06;
    private Button btn_agregar_07;
    private Button btn_remover_07;
    private Button btn_agregar_08;
    private Button btn_remover_08;
    private Button btn_agregar_09;
    private Button btn_remover_09;
    private Button btn_agregar_10;
    private Button btn_remover_10;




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



    /**
     * Path per photo slot, empty when the slot is empty. Read by the upload, share, preview and
     * attachment check; cleared by the remove buttons and eliminarAdjuntos.
     */
    public String currentPhotoPath1 = "";
    private String currentPhotoPath2 = "";
    private String currentPhotoPath3 = "";

    private String currentPhotoPath4 = "";
    private String currentPhotoPath5 = "";
    private String currentPhotoPath6 = "";
    private String currentPhotoPath7 = "";
    private String currentPhotoPath8 = "";
    private String currentPhotoPath9 = "";
    private String currentPhotoPath10 = "";




    /**
     * File name per slot, cleared together with the path by the remove buttons.
     */
    public String currentFileName1 = "";
    private String currentFileName2 = "";
    private String currentFileName3 = "";

    private String currentFileName4 = "";
    private String currentFileName5 = "";
    private String currentFileName6 = "";
    private String currentFileName7 = "";
    private String currentFileName8 = "";
    private String currentFileName9 = "";
    private String currentFileName10 = "";

    /**
     * Document type for the payment, filled by setDefaults; onCreate closes the activity when it
     * stays blank.
     */
    String codDocPag;

    boolean canDirApk;
    String tipGru;
    String tipEveGen;
    String codAneDef;
    /**
     * Starts as CTA_DEF and can be replaced by an account picked in the confirmation; sent as
     * codCta.
     */
    String codCta;
    /**
     * Code of the payment configuration table, read from the =MTDU_MaeTab_Pagos item.
     */
    String maeTabPago;

    /**
     * From the extras and forwarded to the print and configuration screens; param3 also names the
     * table holding MTAB_LETRAS.
     */
    String param1;
    String param2;
    String param3;
    String titu_Transaccion;
    /**
     * Report option from WS_CTACOB, used for the document list and the configuration lookup.
     */
    String codOpcCtaCob;

    /**
     * Exchange rate from getTipCamRest, 0.0 until that succeeds.
     */
    double tipCamSDG;
    /**
     * Code of the last chosen client, used as fallback by cargarDocumentos.
     */
    private String CODANE_TASK;
    private String codAne;
    TextView txtAnxNom;
    private Dialog dialog;
    private Dialog dialogAnx;
}
