package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnozo.decode.BarcodeManager;
import com.belnozo.decode.ReadListener;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.adapter.PaqueteAdapter;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.Maetabdet;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.dao.local.DocumentoJson;
import com.dravoza.sidigeerp.services.AdjuntosFueraLinea;
import com.dravoza.sidigeerp.services.DocumentosFueraLinea;
import com.dravoza.sidigeerp.services.EventosFueraLinea;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.Map;
import org.json.JSONException;
import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.widget.Toast;
import com.dravoza.sidigeerp.adapter.TabDocArrayAdapterColor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.component.FormEveAprobacion;
import com.dravoza.sidigeerp.dao.EventoOfflineDAO;
import android.support.v7.widget.GridLayoutManager;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Switch;
import com.belnozo.decode.DecodeException;
import com.belnozo.decode.DecodeResult;
import com.belnozo.device.ErrorManager;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.DataSectionButton;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.Eventos;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import java.util.regex.Pattern;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.ViewGroup;
import android.widget.ScrollView;
import com.dravoza.sidigeerp.bean.Marope;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.dao.MaropeDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.PlantillaTareoDAO;
import com.dravoza.sidigeerp.dao.TareoTemporalDAO;
import com.dravoza.sidigeerp.services.MaetabDetService;
import android.text.TextUtils;
import android.widget.ImageView;
import com.dravoza.sidigeerp.bean.BeanCmpEveCfg;
import com.dravoza.sidigeerp.bean.IntentAbrirOpc;
import com.dravoza.sidigeerp.bean.JsonEventoOffline;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.PaquetesMantra;
import com.dravoza.sidigeerp.util.IntentHelper;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.stream.Collectors;
import android.content.res.ColorStateList;
import com.dravoza.sidigeerp.bean.RowPaquete;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.webkit.WebView;
import com.github.barteksc.pdfviewer.PDFView;
import com.dravoza.sidigeerp.adapter.RowAdapter;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bluetooth.PrinterService;
import com.dravoza.sidigeerp.component.printPDFComponent;
import com.dravoza.sidigeerp.services.mostrarPDFService;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.adapter.DocAgrupadoAdapter;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import android.graphics.BitmapFactory;
import android.util.Log;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.services.PaquetesService;
import com.dravoza.sidigeerp.services.DocumentService;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.EdicionDocProps;
import java.text.DateFormat;
import com.dravoza.sidigeerp.bean.Pagos;
import com.dravoza.sidigeerp.services.BancosService;
import android.app.Activity;

public class TabDocListActivity extends BaseActivity{

    /**
     * Static views and context outlive the activity; they point at the last created instance.
     */
    public static PaqueteAdapter adapter_modal;
    public static int iSelectedButton;
    public static ListView list_modal;
    public static EditText mEdtCode;
    public static RecyclerView recyclerView;
    public static Context sContext;
    public static String selectedButton;
    public static String selectedEventButton;
    public static String selectedForm;
    public static TextView txt_nuevo_editar;
    public static TextView txt_titulo_auxiliar;
    public static String scannerDescription = "";
    static String evento_ticket = "";
    static JSONObject evento_paquete = null;
    /**
     * Static and insertion-ordered: keys keep the order packages were added and are shared by
     * every instance of this screen.
     */
    public static LinkedHashMap<String, JSONObject> evento_paquete_aux = new LinkedHashMap<>();
    public static Boolean MTDU_CerEve = false;
    /**
     * Location and Bluetooth permissions requested together as one group.
     */
    private static String[] PERMISSIONS_LOCATION = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS",
            "android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
            "android.permission.BLUETOOTH_ADMIN", "android.permission.BLUETOOTH_PRIVILEGED"};
    public static ArrayList<LinkedHashMap<String, String>> listaPaquetesAux = new ArrayList<>();

    private boolean bVER_APR_ESP = false;

    private String sFiltroC52 = "";
    private String sFiltroC0A = "";
    private String sFiltroC0B = "";
    private ArrayAdapter lvAdapter;

    private ArrayList<String> tabdoclist_string;
    public JSONArray tabDocsOnline;
    private ArrayList<LinkedHashMap<String,String>> selectedItems;
    private ArrayList<Integer> listofSelectedIndexes;
    private Boolean bCarIni = false;
    private String tablero_validacion = "";
    private String sOpcion_LastUrl = "";
    private String sOpcion_LastOpc = "";
    private  HashMap<String, List<BeanDocAgrupado>> SDGView = new HashMap<String, List<BeanDocAgrupado>>();
    private boolean bMostrarTotales = false;



    public static TextView txt_titulo;

    private TextView tv_documentos_pendientes;
    private TextView total_agrupado;

    private  LinearLayout l_totales;


    private Button btn_qr;


    private Button eventoBtn;


    private String sDesOpc = "";
    private boolean recargarActivity = true;
    private int responseCode = -1;

    private Button BtnGrupo;
    public String TblGrupo;
    private AlertDialog alertDialog;
    private AlertDialog alertDialogCanTot;
    private AlertDialog alertPaquete;
    private boolean bIMPNET;
    private DecoratedBarcodeView barcodeView;
    private LinearLayout botones_adicionales;
    public Button btnActivar;
    private Button btnCancelar;
    public Button btnCerrar;
    private Button btnCerrarFrm;
    private Button btnConfigurar;
    private Button btnEditar;
    private Button btnGenerar;
    public Button btnGuardar;
    public Button buttonAgregar;
    public Button buttonQuitar;
    CheckBox chk_CarIni;
    CheckBox chk_EdiDoc;
    private Button desmarcar_todo;
    private AlertDialog.Builder dialog;
    private AlertDialog.Builder dialogModal;
    private EditText etBuscar;
    private int height;
    private ArrayList<Integer> indexNotFoundList;
    private Intent intent;
    ListView list_agrupado;
    private ArrayList<Maetabdet> listaBotones;
    private ArrayList<Maetabdet> listaBotonesForm;
    private ArrayList<Maetabdet> listaCampos;
    private ListView lvTabDoc;
    private BarcodeManager mBarcodeManager;
    private LinkedHashMap<String, Button> mapAcciones;
    private Button marcar_todo;
    private Maetabdet opcBtnSDG;
    private Maetabdet opcTbnGenGru;
    private String opcion;
    private List<LinkedHashMap<String, String>> tabDocListScan;
    private TextView tv_totales;
    private TextView tv_totales_sel;
    public TextView txt_descripcion;
    public TextView txt_packing;
    private int width;
    private boolean UBIPAQ_APK = false;
    private String GenEve_Aux = "";
    private String Campo_GenEve_Aux = "";
    private String isCAD = "";
    private boolean VistaAgrupada = false;
    private String newJson = "";
    private String ticket = "";
    private String UnoUnoApk = "";
    private String PARAM_1 = "";
    private String PARAM_2 = "";
    private String PARAM_3 = "";
    private String Doc_Org = "";
    private String sCodOpc = "";
    private Boolean eventActionForm = false;
    private int version_generacion_evento = 0;
    private LinkedHashMap<String, Double> totales = new LinkedHashMap<>();
    private LinkedHashMap<String, Double> totales_sel = new LinkedHashMap<>();
    // documentos agrupados
    List<BeanDocAgrupado> lstContainer = new ArrayList<>();


    // ==================== Barcode ====================

    private ReadListener listener = null;
    /**
     * Time of the last barcode lookup, in milliseconds, kept to compare against the next read.
     */
    private long mLastBsq = 0;

    private String sTmpFileName = "";
    private String sNombrePDF;




    @Override
    protected void onRestart() {
        // The selection and totals are cleared before super.onRestart so the activity never comes
        // back showing items picked before it was left.
        restarApp();
        super.onRestart();
    }

    // Clears the current selection and totals, and reloads the board data from the server when requested
    private void restarApp(){

        System.out.println("RESTART APP");


        mostrarDocumentosPendientes();

        // selectedItems and listofSelectedIndexes are cleared together so no index is left
        // pointing at a dropped item; both must be non-null here or the restart throws.
        selectedItems.clear();
        listofSelectedIndexes.clear();
        // evento_paquete_aux and ScannerEventosFragment.paquetesString are static, so they outlive
        // this instance and must be emptied by hand or old packages would carry into the next
        // event.
        evento_paquete_aux.clear();


        // Totals are recomputed only after the selection is cleared, so the selected totals
        // reflect an empty selection.
        mostrarTotales();
        ScannerEventosFragment.paquetesString.clear();

        // The reload flag is consumed here: a caller can set recargarActivity to false to skip one
        // server refresh, and it is reset to true right after so the next restart reloads again.
        if(recargarActivity) {
            // The refresh runs as an async task; the list shown until it finishes is the one
            // already loaded.
            new refreshTabDocRest(TabDocListActivity.this).execute();
        }

        // Resetting after the check means a skip request only ever covers a single restart.
        recargarActivity = true;
    }

    private AlertDialog alertAcciones;
    private boolean bScanCheck = false;
    private EditText textArea_information;

    private ImageButton btn_update;


    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabdocscan);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.openIntent = "TabDocFiltrosActivity";
        Bundle extras = getIntent().getExtras();

        this.sDesOpc = "";
        if (extras != null) {
            this.PARAM_1 = extras.getString("OPCION_PARAM1");
            this.PARAM_2 = extras.getString("OPCION_PARAM2");
            this.PARAM_3 = extras.getString("OPCION_PARAM3");
            this.sOpcion_LastUrl = extras.getString("OPCION_LASTURL");
            this.sOpcion_LastOpc = extras.getString("OPCION_LASTOPC");
            this.sDesOpc = BOUtil.null2blank(extras.getString("DESOPC"));
            this.sCodOpc = BOUtil.null2blank(extras.getString("CODOPC"));
            this.sFiltroC52 = BOUtil.null2blank(extras.getString("FiltroC52"));
            this.sFiltroC0A = BOUtil.null2blank(extras.getString("FiltroC0A"));
            this.sFiltroC0B = BOUtil.null2blank(extras.getString("FiltroC0B"));
            this.bCarIni = extras.getBoolean("CAR_INI");
            this.responseCode = extras.getInt("RESPONSE_CODE",-1);
        }
        ScannerEventosFragment.paquetesString.clear();
        // param3 takes this board's own table; a board opened without one keeps the value set
        // earlier by the screen that opened it.
        if (BOUtil.null2blank(PARAM_3).length() > 0) {
            TabDocScanActivity.param3 = PARAM_3;
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The popup size is 90% of the screen width and 70% of its height. For example, 1080x1920
        // gives 972x1344.
        this.width = (int) (displayMetrics.widthPixels * 0.9);
        this.height = (int) (displayMetrics.heightPixels * .7);

        listaCampos = new ArrayList<>();
        listaBotones = new ArrayList<>();
        listaBotonesForm = new ArrayList<>();

        opcion = Sesion.getInstance(TabDocListActivity.this).getCodOpc() + "";
        LinearLayout llBusqueda = findViewById(R.id.llBusqueda);
        tv_documentos_pendientes = findViewById(R.id.tv_documentos_pendientes);
        tv_documentos_pendientes.setOnClickListener(view -> {
            if (!BOUtil.evalBlockButton())
                return;
            // This stores the press time in BOUtil.mLastBsq, which is the state evalBlockButton
            // checks. When that check rejects the press, the handler returns before any form
            // opens.
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();

            int totalDocumentos = DocumentoJson.getInstance(this).count();
            int totalAdjuntos = DocumentoJson.getInstance(this).countAdjuntos();
            // Pending items are handled in a fixed order: documents first, then attachments, then
            // events. Only one form opens per press, and each form's callback refreshes the
            // pending counter.
            if(totalDocumentos>0){
                DocumentosFueraLinea.showForm(this,
                        rpta -> mostrarDocumentosPendientes());
            }else if(totalAdjuntos>0){
                AdjuntosFueraLinea.showForm(this,
                        rpta -> mostrarDocumentosPendientes());
            }else{
                EventosFueraLinea.showForm(this,
                        rpta -> mostrarDocumentosPendientes());
            }

        });
        mostrarDocumentosPendientes();
        // These assignments share the same list and JSON objects held in static fields of
        // TabDocFiltrosActivity, not copies. Edits made to a row here, such as the CanTot put in
        // grouped edit, are also seen there.
        tabDocListScan = TabDocFiltrosActivity.tabDocList;
        tabDocsOnline = TabDocFiltrosActivity.tabDocsOnline;
        selectedItems = new ArrayList<>();
        lvTabDoc = (ListView) findViewById(R.id.lvTabDocScan);
        Button check_all = (Button) findViewById(R.id.check_all);
        // The "check all" button is shown only while BOUtil.oMovCabTmp is set. It marks rows one
        // by one through setCheckItem.
        if (BOUtil.oMovCabTmp != null) {
            check_all.setVisibility(View.VISIBLE);
            check_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < lvAdapter.getCount(); i++) {
                        setCheckItem(i);
                    }
                }
            });
        }
        botones_adicionales = (LinearLayout) findViewById(R.id.botones_adicionales);
        marcar_todo = (Button) findViewById(R.id.marcar_todo);
        desmarcar_todo = (Button) findViewById(R.id.desmarcar_todo);
        marcar_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItems.clear();
                listofSelectedIndexes.clear();
                // The same index i is used for both the adapter and tabDocListScan. This relies on
                // the list showing the rows in the same order and count as tabDocListScan.
                for (int i = 0; i < lvTabDoc.getAdapter().getCount(); i++) {
                    selectedItems.add(tabDocListScan.get(i));
                    listofSelectedIndexes.add(i);
                }

                // Setting the adapter again makes every visible row rebind, so the new selection
                // state is drawn.
                lvTabDoc.setAdapter(lvAdapter);
                lvAdapter.notifyDataSetChanged();

                mostrarTotales();
            }
        });
        desmarcar_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < lvTabDoc.getAdapter().getCount(); i++) {
                    selectedItems.clear();
                    listofSelectedIndexes.clear();
                    lvTabDoc.setAdapter(lvAdapter);
                    lvAdapter.notifyDataSetChanged();
                }
                mostrarTotales();
            }
        });

        btn_update = (ImageButton) findViewById(R.id.btn_update);
        btn_update.setOnClickListener(v ->
                new refreshTabDocRest(this).execute()
        );

        l_totales = findViewById(R.id.l_totales);
        total_agrupado = findViewById(R.id.total_agrupado);
        tabdoclist_string = new ArrayList<>();

        TextView titulo = findViewById(R.id.title);
        if (this.sDesOpc.length() > 0) {
            titulo.setText(this.sDesOpc);
        } else {
            titulo.setVisibility(View.GONE);
        }
        btnConfigurar = findViewById(R.id.btnConfigurar);
        btn_qr = findViewById(R.id.qr);
        btnCancelar = findViewById(R.id.btnCancelar);
        btnEditar = findViewById(R.id.btnEditar);
        BtnGrupo = findViewById(R.id.BtnGrupo);
        this.BtnGrupo.setOnClickListener(v -> grupo());
        this.btnConfigurar.setOnClickListener(v -> mostrarConfigTablero());


        String DB = Sesion.getInstance(TabDocListActivity.this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);

        // Captura la configuracion del scanCheck.
        Maetabdet mScanCheck = maeTab.getMaetabCodIte(PARAM_3, "scanCheck");
        if (mScanCheck != null) {
            // Scan check is on only for the exact value "S". A missing row or any other value
            // leaves it off.
            if (mScanCheck.getDesAux().equals("S")) {
                this.bScanCheck = true;
            } else {
                this.bScanCheck = false;
            }
        } else {
            this.bScanCheck = false;
        }

        Maetabdet mDoc_Org = maeTab.getMaetabCodIte(PARAM_3, "Doc_Org");
        if (mDoc_Org != null) {
            // Only the text before the first ';' is kept. For example, "AB;CD" gives "AB".
            this.Doc_Org = mDoc_Org.getDesAux().split(";")[0];
        }

        Maetabdet mVER_APR_ESP = maeTab.getMaetabCodIte(PARAM_3, "VER_APR_ESP");
        if (mVER_APR_ESP != null) {
            this.bVER_APR_ESP = BOUtil.null2Boolean(mVER_APR_ESP.getDesAux());
        }
        evaluarVista(maeTab.getMaetabCodIte(PARAM_3, "VistaAgrupada"));



        // Boton Editar.
        Maetabdet opcTbnEditar = maeTab.getMaetabCodIte(PARAM_3, "Ver_BotEdi");
        this.opcTbnGenGru = maeTab.getMaetabCodIte(PARAM_3, "Ver_BotGenGru");

        Maetabdet mIMPNET = maeTab.getMaetabCodIte(PARAM_3, "IMPNET");

        if (mIMPNET != null) {
            // Both conditions are needed: DesAux must be "S" in any case, and Activo must read as
            // true.
            if (mIMPNET.getDesAux().equalsIgnoreCase("S") && BOUtil.null2Boolean(mIMPNET.getActivo())) {
                this.bIMPNET = true;
            }
        }

        if (opcTbnEditar != null) {
            // The Editar button stays visible only when the row exists and its DesAux is exactly
            // "S".
            if (!opcTbnEditar.getDesAux().equals("S")) {
                btnEditar.setVisibility(View.GONE);
            }
        } else {
            btnEditar.setVisibility(View.GONE);
        }

        if (this.opcTbnGenGru != null) {
            // The group button is shown only when Activo is exactly "1".
            if (this.opcTbnGenGru.getActivo().equals("1")) {
                this.BtnGrupo.setVisibility(View.VISIBLE);
            } else {
                this.BtnGrupo.setVisibility(View.GONE);
            }
        } else {
            this.BtnGrupo.setVisibility(View.GONE);
        }

        if (UsuarioDAO.getInstance(this).isAdmin(this)) {
            btnConfigurar.setVisibility(View.VISIBLE);
        }


        Maetabdet mVerBtnMarcarTodo = maeTab.getMaetabCodIte(PARAM_3, "BtnCheckAll");
        Maetabdet mVerBtnDesMarcarTodo = maeTab.getMaetabCodIte(PARAM_3, "BtnUnCheckAll");



        if (mVerBtnMarcarTodo != null) {
            if (mVerBtnMarcarTodo.getDesAux().equals("S")) {
                botones_adicionales.setVisibility(View.VISIBLE);
                marcar_todo.setVisibility(View.VISIBLE);

            }
        }

        if (mVerBtnDesMarcarTodo != null) {
            if (mVerBtnDesMarcarTodo.getDesAux().equals("S")) {
                botones_adicionales.setVisibility(View.VISIBLE);
                desmarcar_todo.setVisibility(View.VISIBLE);
            }
        }

        // Obtiene el campo de Agrupación por cada opc.
        Maetabdet obj = MaetabdetDAO.getInstance(this).getRegCodigo(TabDocFiltrosActivity.param3, "Ver_Check", "A");
        if (obj != null) {
            // The group table is the second character of Param3, in upper case. For example, "xb9"
            // gives "B". A Param3 shorter than two characters leaves TblGrupo unset.
            if (BOUtil.null2blank(obj.getParam3()).length() > 0) {
                if (BOUtil.null2blank(obj.getParam3()).length() >= 2) {
                    String op = BOUtil.null2blank(obj.getParam3()).substring(1, 2);
                    this.TblGrupo = BOUtil.null2blank(op).toUpperCase();
                }
            }
        }


        btnCancelar.setOnClickListener(view -> {
            finish();
        });

        btnEditar.setOnClickListener(view -> {
            if (!VistaAgrupada) {
                // The flat view opens the editor only when exactly one document is selected. Zero
                // or several selected rows show the warning instead.
                if (selectedItems != null && selectedItems.size() == 1) {
                    // The document code is looked up in this order: the "TD" key, then the
                    // "CodDoc" key, then the field configured in listaCampos. NumDoc uses the last
                    // two of these.
                    String codDoc = selectedItems.get(0).get("TD");
                    if (codDoc == null) {
                        codDoc = selectedItems.get(0).get("CodDoc");
                        if (codDoc == null) {
                            codDoc = BOUtil.buscarParamDoc(0, "CodDoc", selectedItems, listaCampos);
                        }
                    }
                    String numdoc = selectedItems.get(0).get("NumDoc");
                    if (numdoc == null) {
                        numdoc = BOUtil.buscarParamDoc(0, "NumDoc", selectedItems, listaCampos);
                    }
                    runEditDoc(codDoc, numdoc);
                } else {
                    BOUtil.alertView(this, "Verificar", "Debe seleccionar un documento.");
                }
            } else {
                // In grouped mode the selection is rebuilt on each press from the checked item
                // checkboxes. It does not use the clicks recorded earlier.
                boolean isChecked = false;
                selectedItems.clear();
                for (BeanDocAgrupado bean : lstContainer) {
                    for (BeanItemDocAgrupado bItem : bean.getLstDet()) {
                        if (bItem.getCkbox() != null) {
                            if (bItem.getCkbox().isChecked()) {
                                isChecked = true;
                                // Buscar en tabDocListScan
                                String sCodDoc = BOUtil.getJsonKey2String(bItem.getJsonItem(),BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc",listaCampos));
                                String sNumDoc = BOUtil.getJsonKey2String(bItem.getJsonItem(),BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc",listaCampos));
                                String sNumIte = BOUtil.getJsonKey2String(bItem.getJsonItem(), BOUtil.buscarDesAuxMaetabV2("Md.NumIte",listaCampos));

                                // In grouped mode, rows are matched back to tabDocListScan on
                                // CodDoc, NumDoc and NumIte, using the key names found in
                                // listaCampos. A blank NumIte never matches, and a single checked
                                // item can add several rows if duplicates exist.
                                for(int iCount = 0; iCount < tabDocListScan.size(); iCount++){
                                    String busCodDoc = tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", listaCampos));
                                    String busNumDoc = tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc",listaCampos));
                                    String busNumite = tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Md.NumIte",listaCampos));

                                    // Validacion codDoc-NumDoc-NumIte
                                    if(sCodDoc.equalsIgnoreCase(busCodDoc) &&
                                            sNumDoc.equalsIgnoreCase(busNumDoc) &&
                                                sNumIte.equalsIgnoreCase(busNumite) && sNumIte.length()>0){
                                        LinkedHashMap<String,String> tmp = tabDocListScan.get(iCount);
                                        if(bItem.getBtn()!=null && bItem.getBtn().getText().toString().trim().length()>0)
                                            tmp.put(BOUtil.buscarDesAuxMaetabV2("Md.CanTot",listaCampos),bItem.getBtn().getText().toString());
                                        selectedItems.add(tmp);
                                        listofSelectedIndexes.add(iCount);
                                    }
                                }
                            }
                        }
                    }
                }
                if (isChecked) {

                    // Only the first matched row is opened for editing. The other checked rows are
                    // only collected.
                    String codDoc = selectedItems.get(0).get("TD");
                    if (codDoc == null) {
                        codDoc = selectedItems.get(0).get("CodDoc");
                        if (codDoc == null) {
                            codDoc = BOUtil.buscarParamDoc(0, "CodDoc", selectedItems, listaCampos);
                        }
                    }
                    String numdoc = selectedItems.get(0).get("NumDoc");
                    if (numdoc == null) {
                        numdoc = BOUtil.buscarParamDoc(0, "NumDoc", selectedItems, listaCampos);
                    }
                    runEditDoc(codDoc, numdoc);
                } else {
                    BOUtil. alertView(this,"Advertencia","No ha seleccionado ningun item.");
                }
            }

        });

        btn_qr.setOnClickListener((View v) -> {

            Maetabdet codlectora = MaetabdetDAO.getInstance(this).getRegCodigo(Sesion.getInstance(this).getMaeTabApk(), "CodLectora", "A");
            if (codlectora != null) {
                // Value "4" selects the Datalogic reader. Every other value, and a missing row,
                // fall back to the camera.
                switch (codlectora.getDesAux().trim()) {
                    case "2":
                        camara(v);
                        break;
                    case "3":
                        camara(v);
                        break;
                    case "4":
                        datalogic(v);
                        break;
                    default:
                        camara(v);
                        break;
                }
            } else {
                camara(v);
            }
        });



        tv_totales = (TextView) findViewById(R.id.tv_totales);
        tv_totales_sel = (TextView) findViewById(R.id.tv_totales_sel);
        eventoBtn = (Button) findViewById(R.id.acciones);
        etBuscar = (EditText) findViewById(R.id.tabdocs);
        etBuscar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Search runs only on the key-down of ENTER. Returning true consumes that key, so
                // the key-up and any other key pass through.
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Perform action on key press
                    buscar(v);
                    return true;
                }
                return false;
            }
        });
        listofSelectedIndexes = new ArrayList<>();
        List<String> list = new ArrayList<>();
        Double dTotal = 0d;
        String sLlaveTotalizar = "";

        // With response code 500, an "Editar Fotos" action is added to the buttons ahead of the
        // configured ones.
        if (this.responseCode==500) {
            Maetabdet mTab0 = new Maetabdet();
            mTab0.setDesAux("EDITAR_DOCUMENTO");
            mTab0.setDesAux1("Editar DOC F.L.");
            mTab0.setActivo("1");
            mTab0.setFilOpc01("W");

            Maetabdet mTab = new Maetabdet();
            mTab.setDesAux("EDITAR_FOTOS");
            mTab.setDesAux1("Editar Fotos");
            mTab.setActivo("1");
            mTab.setFilOpc01("W");
            listaBotones.add(mTab);
        }


        // This is a single pass over all Maetabdet rows. Each check filters on
        // TabDocFiltrosActivity.param3 and compares CodIte in upper case.
        for (Maetabdet maetab : MaetabdetDAO.getInstance(this).getAll()) {
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().equals("UBIPAQ_APK")) {
                if(BOUtil.string2Boolean(maetab.getActivo()))
                UBIPAQ_APK = true;
            }
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().equals("GENEVE_AUX") && maetab.getActivo().equals("1")) {
                this.GenEve_Aux = maetab.getDesAux();
                this.Campo_GenEve_Aux = BOUtil.null2blank(maetab.getParam1());
            }
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().equals("ISCAD") && maetab.getActivo().equals("1")) {
                this.isCAD = BOUtil.null2blank(maetab.getDesAux()).toUpperCase();
            }
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().equals("TABVALPAQ")) {
                tablero_validacion = maetab.getCta02();
            }

            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().equals("VAL_PAQ_ONLINE") && maetab.getDesAux().toUpperCase().equals("S") && BOUtil.null2blank(maetab.getDesAux()).length() > 0) {
                try{
                    // A non-numeric or blank DesAux1 sets the event generation version to 0
                    // instead of failing.
                    version_generacion_evento = Integer.parseInt(BOUtil.null2blank(maetab.getDesAux1()));
                } catch (NumberFormatException e) {
                    version_generacion_evento = 0;
                }
            }
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().startsWith("CAMPO")) {
                listaCampos.add(maetab);
            }
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().startsWith("BTN_OPC")) {
                // A NEWGRUREL or EDIGRUREL action turns on eventActionForm. The button is still
                // added to the list either way.
                if (maetab.getDesAux().toUpperCase().equals("NEWGRUREL") || maetab.getDesAux().toUpperCase().equals("EDIGRUREL"))
                    eventActionForm = true;
                listaBotones.add(maetab);
            }
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().startsWith("VER_TOL_TEX") && maetab.getActivo().equalsIgnoreCase("1")) {
                bMostrarTotales = true;
            }
        }


        // Fields with NumEntDe > 0 are shown in each row. The field with NumDecHa == 1 is the one
        // summed, and when several match, the last one wins. Labels are taken from the text before
        // '|'; for example, "Peso|kg" gives "Peso".
        for (Maetabdet mtd : listaCampos) {
            if (mtd.getNumEntDe() > 0)
                list.add(mtd.getDesAux1().split("\\|")[0]);
            if (mtd.getNumDecHa() == 1)
                sLlaveTotalizar = mtd.getDesAux1().split("\\|")[0];
        }

        if (tabDocListScan != null) {
            for (LinkedHashMap<String, String> map : tabDocListScan) {
                String row = "";
                for (Map.Entry kv : map.entrySet()) {
                    if (list.contains(kv.getKey())) {
                        // Values of 20 characters or more get two line breaks before them, so long
                        // text starts on its own line.
                        row += "<p><b>" + kv.getKey().toString() + " : " + "</b>" + (kv.getValue().toString().length() < 20 ? "" : "<br><br>") + BOUtil.br2String(kv.getValue().toString()) + "</p>";
                    }
                }


                tabdoclist_string.add(row);
                try {
                    // A row whose total field is missing or not numeric is skipped, and the sum
                    // continues. For example, "2.5", "x" and "1" add up to 3.5.
                    dTotal += new Double(map.get(sLlaveTotalizar));
                } catch (Exception e) {
                    ;
                }
            }
        }
        if (bMostrarTotales) {
            l_totales.setVisibility(View.VISIBLE);
            // The total is shown rounded to two decimals. For example, 3.456 becomes 3.46.
            total_agrupado.setText(Html.fromHtml("Totales : <br/> " + sLlaveTotalizar + " : " + Tools.redondearA(dTotal, 2)));
        }

        // The offline data and option settings are prepared before the flat or grouped view is
        // built.
        buildOffline();
        setOpcion();

        if (!VistaAgrupada) {
            vistaVertical();
        } else {
            try {
                // The grouped view hides the search bar and shows the refresh button instead.
                llBusqueda.setVisibility(View.GONE);
                btn_update.setVisibility(View.VISIBLE);
                vistaAgrupada();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Verifica si se cumple para agregar el boton de eventos.
        ajustaEventos();

        // The actions button is hidden when no entry in listaBotones counts as an action.
        if(countAccionButtons(listaBotones).size()==0){
            Button Btnacciones = (Button) findViewById(R.id.acciones);
            Btnacciones.setVisibility(View.GONE);
        }

        checkPermissions();
        new buscarMaetabWS(this).execute();
    }

    /**
     * The offline refresh runs only after the last request ended with HTTP 500.
     */
    private void buildOffline(){

        if (responseCode == 500) {
            AsyncTaskRunner runner = new AsyncTaskRunner();
            runner.execute();
        }
    }

    /**
     * Only one pending count is shown, in this order of priority: documents, then attachments,
     * then events.
     */
    private void mostrarDocumentosPendientes() {
        int totalDocumentos = DocumentoJson.getInstance(TabDocListActivity.this).count();
        int totalAdjuntos = DocumentoJson.getInstance( TabDocListActivity.this ).countAdjuntos();
        int total = EventoOfflineDAO.getInstance(TabDocListActivity.this).count();

        if ( totalDocumentos > 0 ) {
            String msg = "Tiene " + totalDocumentos + " documento por enviar";
            if ( totalDocumentos > 1 ) {
                msg = "Tiene " + totalDocumentos + " documentos por enviar";
            }
            tv_documentos_pendientes.setText( msg );
            tv_documentos_pendientes.setVisibility( View.VISIBLE );
        } else if ( totalAdjuntos > 0 ) {
            String msg = "Tiene " + totalAdjuntos + " adjunto por enviar";
            if ( totalAdjuntos > 1 ) {
                msg = "Tiene " + totalAdjuntos + " adjuntos por enviar";
            }
            tv_documentos_pendientes.setText( msg );
            tv_documentos_pendientes.setVisibility( View.VISIBLE );


        }else if ( total > 0 ) {
            tv_documentos_pendientes.setText( "Tiene " + total + " evento (s) por enviar" );
            tv_documentos_pendientes.setVisibility( View.VISIBLE );
        } else {
            tv_documentos_pendientes.setVisibility( View.GONE );
        }
        buildOffline();

        // Errors from building either view are swallowed, so a failure leaves the previous list on
        // screen.
        try{
            if(!VistaAgrupada){
                vistaVertical();
            } else {
                try {
                    vistaAgrupada();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e){
        }


    }

    /**
     * The same permission is requested twice in the array; 1234 is the request code that comes
     * back in the permission result.
     */
    private void checkPermissions() {
        System.out.println("*************** VERIFICANDO PERMISOS BLUETOOTH_CONNECT");

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            System.out.println("*************** NO  TIENE PERMISOS BLUETOOTH_CONNECT");

            ActivityCompat.requestPermissions(
                    this,
                    new String[] {
                            Manifest.permission.BLUETOOTH_CONNECT,
                            Manifest.permission.BLUETOOTH_CONNECT
                    }, 1234
            );

        } else {
            System.out.println("*************** TIENE PERMISOS BLUETOOTH_CONNECT");
        }
    }

    /**
     * Opens PedidosActivityDir in EDIT mode, with VALUE set to "CodDoc;NumDoc" (for example
     * "FAC;123"). The first lookups have no effect on the intent.
     */
    private void runEditDoc(String sCodDoc, String sNumDoc){

        String DB = Sesion.getInstance(TabDocListActivity.this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(),DB);

        maeTab.getMaetabCodIte( PARAM_3, "Ver_BotEdi" );

        MaetabdetDAO.getInstance(TabDocListActivity.this).getMtabCfgGlobal("EdiDocApk");

        opcTbnGenGru = maeTab.getMaetabCodIte( PARAM_3, "Ver_BotGenGru" );

        SiMaeUsu SiMaeUsu = UsuarioDAO.getInstance(getBaseContext()).getSesionUsuario();

        setTitle("  " + getString(R.string.Welcome) + ", " + SiMaeUsu.getNomUsu() + "!");

        String codAnx = SiMaeUsu.getCodRes();

        Intent iTransApkDir = new Intent(TabDocListActivity.this, PedidosActivityDir.class);
        iTransApkDir.putExtra("OPCION_PARAM1", sCodDoc);
        iTransApkDir.putExtra("OPCION_PARAM2", "");
        iTransApkDir.putExtra("OPCION_PARAM3", "");
        iTransApkDir.putExtra("CODANE_TASK", codAnx);
        iTransApkDir.putExtra("TITU_TRANSACCION", "" );
        iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
        iTransApkDir.putExtra( "MODE", "EDIT" );
        iTransApkDir.putExtra( "VALUE", sCodDoc + ";" + sNumDoc );
        iTransApkDir.putExtra( "PARAM", "" );
        startActivity( iTransApkDir );
    }

    private void vistaVertical(){

        lvAdapter = (new TabDocArrayAdapterColor(getApplicationContext(),
                listofSelectedIndexes , tabdoclist_string, tabDocListScan,
                new TabDocArrayAdapterColor.SetCheckView() {
                    @Override
                    public void SetCheckView(int position) {
                        setCheckItem(position);
                    }
                }, bVER_APR_ESP,
                new TabDocArrayAdapterColor.NumIteListener() {
                    @Override
                    public void onClick(int position) {
                            // The rows are copied into an ArrayList because buscarParamDoc takes
                            // that type; the maps themselves are shared, not copied.
                            ArrayList<LinkedHashMap<String, String>> temporal_tmp = new ArrayList<LinkedHashMap<String, String>>();

                            for (LinkedHashMap<String, String> map : tabDocListScan) {
                                temporal_tmp.add(map);
                            }

                            String sCodDoc = BOUtil.null2blank(BOUtil.buscarParamDoc(position, "CodDoc", temporal_tmp, listaCampos));
                            String sNumDoc = BOUtil.null2blank(BOUtil.buscarParamDoc(position, "NumDoc", temporal_tmp, listaCampos));

                        FormEveAprobacion formEveAprobacion = new FormEveAprobacion(TabDocListActivity.this, PARAM_3, sCodDoc, sNumDoc);
                        formEveAprobacion.showNow(TabDocListActivity.this, PARAM_3, sCodDoc, sNumDoc, new FormEveAprobacion.TipoResultado() {
                                    @Override
                                    public void onResultado(Object objRes) {
                                        // A result of true from the approval form reloads the list
                                        // from the server.
                                        if (objRes != null) {
                                            boolean result = (boolean) objRes;

                                            if (result) {
                                                refreshTabDocRest asyncTask = new refreshTabDocRest(TabDocListActivity.this);
                                                asyncTask.execute();
                                            }
                                        }
                                    }
                                }, new FormEveAprobacion.TipoPdf() {
                                    @Override
                                    public void onPdf(Object objPdf) {
                                        if (objPdf != null){
                                            try {
                                                String sB64 = (String) objPdf;

                                                mostrarPDF( true, sB64, "");

                                            } catch (JSONException ex) {
                                                ex.printStackTrace();
                                            }

                                        }
                                    }
                                }
                        );

                    }

                }

        ));

        lvTabDoc.setAdapter(lvAdapter);
    }

    /**
     * Recomputes the per-column sums of the selected rows. The keys of totales_sel decide which
     * columns are summed, and each is reset to 0.0 first so that repeated calls do not add up.
     * Example: two selected rows with Cantidad "2" and "3.5" give Cantidad : 5.5.
     */
    private void mostrarTotales(){
        for (String key : totales_sel.keySet()) {
            totales_sel.put(key, 0.0);
        }

        for (LinkedHashMap<String, String> map : selectedItems) {
            for (Map.Entry<String, String> kv : map.entrySet()) {
                String key = kv.getKey().toString();
                String value = kv.getValue().toString();

                // Columns not present in totales_sel are ignored.
                if(totales_sel.get(key)!=null){
                    Double t = totales_sel.get(key);
                    Double t2 = BOUtil.null2Double(value);
                    totales_sel.put(key, t+t2);
                }
            }
        }

        if(totales.size() > 0) {
            String tot = "";
            for (String key : totales.keySet()) {
                tot += key + " : " + Tools.redondearA(totales.get(key),2) + " ,";
            }

            // Drops the trailing comma left by the loop above; for example "A : 1.0 ,B : 2.0 ,"
            // becomes "A : 1.0 ,B : 2.0 ".
            if(tot.length()>1){
                tot = tot.substring(0, tot.length() - 1);
            }

            tv_totales.setText(tot);

            if(totales_sel.size() > 0) {
                String tot2 = "";
                for (String key : totales_sel.keySet()) {
                    tot2 += key + " : " + Tools.redondearA(totales_sel.get(key),2) + " ,";
                }

                if(tot2.length()>1){
                    tot2 = tot2.substring(0, tot2.length() - 1);
                }

                tv_totales_sel.setText(tot2);
            } else {
                tv_totales_sel.setVisibility(View.GONE);
            }

        } else {
            tv_totales.setVisibility(View.GONE);
        }
    }

    private void setCheckItem(int position){

        Boolean bAgregar = true;

        boolean bItemDist = seleccionarItem(position);
        if (!bItemDist){
            BOUtil.alertView(TabDocListActivity.this, "Advertencia", "No se permite seleccionar un Item.");
            bAgregar = false;
        }

        // With grouped tables, a row is refused when it shares CodDoc with the first selected row
        // but has a different NumDoc, so only one document of a given type can be selected at a
        // time.
        if (BOUtil.null2blank(TblGrupo).equals("S") && selectedItems.size()>0){

            String sCodDoc = BOUtil.null2blank(BOUtil.buscarParamDoc(0, "CodDoc", selectedItems, listaCampos));
            String sNumDoc = BOUtil.null2blank(BOUtil.buscarParamDoc(0, "NumDoc", selectedItems, listaCampos));

            ArrayList<LinkedHashMap<String, String>> temporal = new ArrayList<>();
            temporal.add(tabDocListScan.get(position));
            String sCodDoc1 = BOUtil.null2blank(BOUtil.buscarParamDoc(0, "CodDoc", temporal, listaCampos));
            String sNumDoc1 = BOUtil.null2blank(BOUtil.buscarParamDoc(0, "NumDoc", temporal, listaCampos));

            // The single & evaluates both sides; for booleans the result matches &&.
            if (!sNumDoc.equals(sNumDoc1) & sCodDoc.equals(sCodDoc1)){
                bAgregar = false;
            }

        }

        if (bAgregar){

            // A click on a row already selected (present in both selectedItems and
            // listofSelectedIndexes) deselects it; both lists must be kept in step, since the
            // adapter reads the indexes and mostrarTotales reads the rows.
            if(selectedItems.contains(tabDocListScan.get(position)) && listofSelectedIndexes.contains(position))
            {
                // remove(indexOf(position)) removes by index; calling remove(position) directly
                // would treat the int as an index, not as the value to drop.
                listofSelectedIndexes.remove(listofSelectedIndexes.indexOf(position));
                selectedItems.remove(tabDocListScan.get(position));
            }
            else{

                // When UnoUnoApk is set, only one row may be selected at a time, so the earlier
                // selection is cleared before the new row is added.
                if (UnoUnoApk.trim().length()>0){
                    listofSelectedIndexes.clear();
                    selectedItems.clear();
                }

                selectedItems.add(tabDocListScan.get(position));
                listofSelectedIndexes.add(position);

                // In grouped-table mode a click stands for the whole document: the selection is
                // rebuilt to every row whose CodDoc and NumDoc match the clicked one.
                if (BOUtil.null2blank(TblGrupo).equals("S")){
                    // Select every row that belongs to the same document
                    String sCodDoc = BOUtil.buscarParamDoc("CodDoc", selectedItems, listaCampos);
                    String sNumDoc = BOUtil.buscarParamDoc("NumDoc", selectedItems, listaCampos);

                    // Both lists are cleared after CodDoc and NumDoc have been read from the new
                    // selection, so the lookup above must run first.
                    listofSelectedIndexes.clear();
                    selectedItems.clear();

                    int contador = 0;

                    ArrayList<LinkedHashMap<String, String>> temporal = new ArrayList<>();
                    for (LinkedHashMap<String, String> map : tabDocListScan) {
                        temporal.add(map);
                    }

                    for (LinkedHashMap<String, String> map : tabDocListScan) {
                        String sCodDoc1 = BOUtil.null2blank(BOUtil.buscarParamDoc(contador, "CodDoc", temporal, listaCampos));
                        String sNumDoc1 = BOUtil.null2blank(BOUtil.buscarParamDoc(contador, "NumDoc", temporal, listaCampos));

                        if (sCodDoc1.equals(sCodDoc) && sNumDoc1.equals(sNumDoc)){

                            // Rows with a blank CodDoc or NumDoc are never added, even when the
                            // clicked row is blank too, so such a click can leave the selection
                            // empty.
                            if (sCodDoc1.length()>0 && sNumDoc1.length()>0){
                                selectedItems.add(tabDocListScan.get(contador));
                                listofSelectedIndexes.add(contador);
                            }
                        }
                        contador ++;
                    }
                }
            }

            lvAdapter.notifyDataSetChanged();
            Toast.makeText(getApplicationContext(), "Seleccion ("+listofSelectedIndexes.size()+")", Toast.LENGTH_SHORT).show();

            // The clicked row's fields are copied into the shared BOUtil.json_temporal whether the
            // click selected or deselected it, so the last row clicked always wins. An empty
            // MonTar is stored as "0".
            BOUtil.json_temporal.put("MonTar", "".equals(BOUtil.null2blank(tabDocListScan.get(position).get("MonTar"))) ? "0" : BOUtil.null2blank(tabDocListScan.get(position).get("MonTar")));
            BOUtil.json_temporal.put("xTipMon", BOUtil.null2blank(tabDocListScan.get(position).get("xTipMon")));


            BOUtil.json_temporal.put("CodSubAlm", BOUtil.null2blank(tabDocListScan.get(position).get("CodSubAlm")));
            BOUtil.json_temporal.put("QR_OS", BOUtil.null2blank(tabDocListScan.get(position).get("QR_OS")));
            BOUtil.json_temporal.put("Actividad", BOUtil.null2blank(tabDocListScan.get(position).get("Actividad")));
            BOUtil.json_temporal.put("IniTur", BOUtil.null2blank(tabDocListScan.get(position).get("IniTur")));
            BOUtil.json_temporal.put("FinTur", BOUtil.null2blank(tabDocListScan.get(position).get("FinTur")));

            evento_ticket = BOUtil.null2blank(tabDocListScan.get(position).get("Ticket"));
            BOUtil.json_temporal.put("CanTot", BOUtil.null2blank(tabDocListScan.get(position).get("CanTot")));
            BOUtil.json_temporal.put("NumDoc", BOUtil.null2blank(tabDocListScan.get(position).get("NumDoc")));
            BOUtil.json_temporal.put("CodDoc", BOUtil.null2blank(tabDocListScan.get(position).get("CodDoc")));
            BOUtil.json_temporal.put("CodArt", BOUtil.null2blank(tabDocListScan.get(position).get("CodArt")));
            BOUtil.json_temporal.put("NumIte", BOUtil.null2blank(tabDocListScan.get(position).get("NumIte")));
            BOUtil.json_temporal.put("NumIte1", BOUtil.null2blank(tabDocListScan.get(position).get("NumIte1")));
            // Only rows carrying an IdPaq update the package event; evento_paquete_aux is keyed by
            // IdPaq, so clicking a row with the same IdPaq again replaces its entry.
            if (BOUtil.null2blank(tabDocListScan.get(position).get("IdPaq")).length()>0){
                evento_paquete = new JSONObject(tabDocListScan.get(position));
                evento_paquete_aux.put( tabDocListScan.get(position).get("IdPaq"), new JSONObject(tabDocListScan.get(position)));
            }

            mostrarTotales();
        }

    }

    /**
     * Switches to the grouped list: the plain list is hidden and the grouped one is filled by a
     * background task.
     */
    private void vistaAgrupada() throws JSONException {
        lvTabDoc.setVisibility(View.GONE);

        list_agrupado = findViewById(R.id.listView1);
        list_agrupado.setVisibility(View.VISIBLE);

        runVistaAgrupada runnerVistaAgrupada = new runVistaAgrupada(TabDocListActivity.this);
        runnerVistaAgrupada.execute();

    }

    /**
     * Builds the child rows of one grouped document. Starting after index inicio, it scans the
     * rest of tabDocsOnline and keeps only the rows whose CodDoc and NumDoc match
     * sCodDocOrg/sNumDocOrg, compared without case. contadorSubItem counts only the kept rows,
     * starting at 1.
     */
    private void addChildrens(List<BeanItemDocAgrupado> lstck, int contadorOrg, int inicio, String sCodDocOrg, String sNumDocOrg, List<Maetabdet> lstColumnaDetAgrupada){
        int contadorSubItem = 1;
        for (int iCnt = inicio+1; iCnt < tabDocsOnline.length() ; iCnt++) {

            try {

                JSONObject jObject = tabDocsOnline.getJSONObject(iCnt);
                BeanItemDocAgrupado item = new BeanItemDocAgrupado();
                item.setJsonItem(jObject);

                // A new template is inflated for every scanned row, even for rows that are not
                // kept later.
                LinearLayout template = (LinearLayout) LayoutInflater.from(TabDocListActivity.this)
                        .inflate(R.layout.layout_template_item_agrupado, null, false);

                int mCount = template.getChildCount();

                for (int i = 0; i < mCount; ++i) {
                    View mChild = template.getChildAt(i);

                    // Children are told apart by class name, so a custom view whose class name
                    // contains "TextView", "EditText", "Button" or "CheckBox" is handled as that
                    // type.
                    if (mChild.getClass().getName().contains("TextView")) {
                        String sDesArt = "";
                        // Without detail columns configured, the DesArt column is shown; otherwise
                        // the configured columns are joined with two spaces each, so the text
                        // always ends with "  ".
                        if (lstColumnaDetAgrupada.size()==0){
                            sDesArt = BOUtil.getJsonKey2String(jObject, BOUtil.buscarDesAuxMaetab("DesArt", listaCampos));
                        }else{
                            for (Maetabdet campos : lstColumnaDetAgrupada){
                                sDesArt += BOUtil.getJsonKey2String(jObject, campos.getDesAux1()) + "  ";
                            }
                        }
                        ((TextView) mChild).setText(sDesArt);
                    }

                    if (mChild.getClass().getName().contains("EditText")) {
                        ((EditText) mChild).setText("aY " + i);
                        item.setCantidad((EditText) mChild);
                    }

                    if (mChild.getClass().getName().contains("Button")) {
                        String sCantidad = BOUtil.getJsonKey2String(jObject, "Cantidad");
                        Button btn = (Button) mChild;
                        btn.setText(sCantidad);
                        item.setCantot(sCantidad);

                        // The counter is copied into a final local because the lambda cannot
                        // capture the loop variable, which changes.
                        int finalContadorSubItem = contadorSubItem;
                        Maetabdet mTabCantidad = BOUtil.getMaetabFromListDesAux1("Cantidad",listaCampos);
                        if (mTabCantidad != null) {

                            // The quantity button responds to clicks only when the Cantidad field
                            // has ModCmp "1".
                            if (BOUtil.null2blank(mTabCantidad.getModCmp()).equalsIgnoreCase("1")) {
                                btn.setOnClickListener(view -> {
                                    testclick(contadorOrg, finalContadorSubItem);
                                });

                            }
                        }

                        item.setBtn(btn);
                    }

                    if (mChild.getClass().getName().contains("CheckBox")) {
                        CheckBox btb = (CheckBox) mChild;
                        // Checking a box is undone when any box already checked elsewhere belongs
                        // to a document with the same CodDoc but a different NumDoc; this is the
                        // grouped-view version of the one-document rule in setCheckItem.
                        btb.setOnCheckedChangeListener((buttonView, isChecked) -> {

                            //If loop to see if the current CheckBox is checked.
                            if (isChecked) {

                                //Loop all BeanDocAgrupado inside lstContainer List
                                for (BeanDocAgrupado bean : lstContainer) {

                                    //Loop all BeanItemDocAgrupado inside BeanDocAgrupado
                                    for (BeanItemDocAgrupado bItem : bean.getLstDet()) {

                                        //If bean item is not null and is checked
                                        if (bItem.getCkbox() != null && bItem.getCkbox().isChecked()) {

                                            String sCodDoc0 = BOUtil.getJsonKey2String(bItem.getJsonItem(), BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", listaCampos));
                                            String sNumDoc0 = BOUtil.getJsonKey2String(bItem.getJsonItem(), BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc", listaCampos));

                                            String sCodDoc1 = BOUtil.getJsonKey2String(item.getJsonItem(), BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", listaCampos));
                                            String sNumDoc1 = BOUtil.getJsonKey2String(item.getJsonItem(), BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc", listaCampos));

                                            //If loop to see if CodDoc are equals and NumDoc are not equals.
                                            if (sCodDoc0.equalsIgnoreCase(sCodDoc1) && !sNumDoc0.equalsIgnoreCase(sNumDoc1)) {
                                                //This is made to uncheck the Checkbox//
                                                btb.setChecked(false);
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        item.setCkbox(btb);
                    }
                }

                //Get CodDoc in current item
                String sCodDoc = BOUtil.getJsonKey2String(jObject, BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", listaCampos));
                //Get NumDoc in current item
                String sNumDoc = BOUtil.getJsonKey2String(jObject, BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc", listaCampos));
                boolean agregar = false;

                //If loop to see if CodDoc and NumDoc are equals
                if (sCodDocOrg.equalsIgnoreCase(sCodDoc) && sNumDocOrg.equalsIgnoreCase(sNumDoc)) {
                    agregar = true;
                }

                if (agregar) {
                    item.setTemplate(template);
                    lstck.add(item);
                    contadorSubItem++;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } //Fin for

    }

    /**
     * Turns on the grouped view only for an active option (Activo "1" or "true") whose DesAux is
     * "S". It never turns it off.
     */
    private void evaluarVista(Maetabdet opcMVistaAgrupada){

        if (opcMVistaAgrupada != null){
            if (opcMVistaAgrupada.getActivo().equalsIgnoreCase("1") ||
                    opcMVistaAgrupada.getActivo().equalsIgnoreCase("true")) {
                if (opcMVistaAgrupada.getDesAux().equalsIgnoreCase("S")) {
                    VistaAgrupada = true;
                }
            }
        }
    }

    /**
     * UnoUnoApk stays null when the option is missing, and setCheckItem calls trim() on it, so
     * this must run before any row is clicked.
     */
    private void setOpcion(){
        Maetabdet obj = MaetabdetDAO.getInstance(this).getRegCodigo(TabDocFiltrosActivity.param3,"UnoUnoApk", "A" );

        if (obj != null){
            UnoUnoApk = "UnoUnoApk";
        }

    }

    /**
     * Decides whether a scanned row may be checked. It returns false only when the "Ver_Check"
     * entry has DesAux "S", names a column in DesAux1, and the row's value in that column is "0".
     * A missing entry, an empty DesAux1 or any other value allows the check.
     */
    private boolean seleccionarItem(int position) {
        boolean rs = true;
        // obtener objeto para determiner si Es check el listado de documentos
       Maetabdet obj = MaetabdetDAO.getInstance(this).getRegCodigo(TabDocFiltrosActivity.param3, "Ver_Check", "A");
        if (obj != null) {
            if (BOUtil.null2blank(obj.getDesAux1()).length() == 0) {
                rs = true;
            } else {
                if (BOUtil.null2blank(obj.getDesAux()).equals("S")) {
                    String valor = BOUtil.null2blank(tabDocListScan.get(position).get((obj.getDesAux1())));
                    if (valor.equals("0")) {
                        rs = false;
                    } else if (valor.equals("1")) {
                        rs = true;
                    } else {
                        rs = true;
                    }
                }
            }

        } else {
            rs = true;
        }
        return rs;
    }

    public void datalogic(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("QR : ");
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        AlertDialog alertDialog = builder.create();

        alertDialog.getLayoutInflater().inflate(R.layout.fragment_scanner_datalogic, frameView);

        try {
            mBarcodeManager = new BarcodeManager();
        } catch (Exception e) {
            camara(v);
            return;
        }

        try {
            listener = new ReadListener() {
                @Override
                public void onRead(DecodeResult decodeResult) {
                }
            };
            mBarcodeManager.addReadListener(listener);

        } catch (DecodeException ex) {
        }
        ErrorManager.enableExceptions(true);
        alertDialog.show();

    }

    /**
     * Opens the camera scanner dialog. With bScanCheck off, the scanned text becomes the search
     * term. With it on, every row holding a value equal to the text, ignoring case, is marked
     * selected.
     */
    public void camara(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Escaner QR : ");
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        alertDialog = builder.create();
        alertDialog.setCancelable(false);

        View dialoglayout = alertDialog.getLayoutInflater().inflate(R.layout.dialog_camera_flash, frameView);
        barcodeView = dialoglayout.findViewById(R.id.barcode_scanner_fragment);

        Button btn_test =  dialoglayout.findViewById(R.id.btn_test);
        btn_test.setOnClickListener((view) -> {
            barcodeView.pause();

            String textoEscaneado = "20230428-0000-3230-1585-000000000001";

            int contador = 0;
            // A row is added once for each matching field, so a value repeated in two columns adds
            // the same row and index twice.
            for (LinkedHashMap<String, String> map : tabDocListScan) {
                for (Map.Entry kv : map.entrySet()) {
                    if (kv.getValue().toString().equalsIgnoreCase(textoEscaneado)) {
                        selectedItems.add(tabDocListScan.get(contador));
                        listofSelectedIndexes.add(contador);
                    }
                }
                contador++;
            }

            lvAdapter.notifyDataSetChanged();
            mostrarTotales();

            alertDialog.cancel();

        });


        Switch swFlash = (Switch) dialoglayout.findViewById(R.id.switch1);
        swFlash.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                barcodeView.setTorchOn();
            } else {
                barcodeView.setTorchOff();
            }
        });

        if (!hasFlash()) {
            swFlash.setVisibility(View.GONE);
        }

        Button btn_cerrar = (Button) dialoglayout.findViewById(R.id.btn_cerrar);
        btn_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeView.pause();
                alertDialog.hide();
            }
        });


        // The callback pauses the scanner and cancels the dialog after one read, so each opening
        // of the dialog handles a single code.
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                barcodeView.pause();
                BeepManager beepManager = new BeepManager(TabDocListActivity.this);
                beepManager.playBeepSoundAndVibrate();

                String textoEscaneado = result.getText().replace("\n", "");

                System.out.println("#########################");
                System.out.println("#########################");
                System.out.println("#########################");
                System.out.println("#########################");
                System.out.println(bScanCheck);
                System.out.println("#########################");
                System.out.println("#########################");
                System.out.println("#########################");
                System.out.println("#########################");
                System.out.println("#########################");

                if (!bScanCheck) {
                    etBuscar.setText(textoEscaneado);
                    buscar(v);
                } else {
                    int contador = 0;
                    // Matching compares whole field values, not substrings, against the scanned
                    // text after newlines are stripped.
                    for (LinkedHashMap<String, String> map : tabDocListScan) {
                        for (Map.Entry kv : map.entrySet()) {
                            if (kv.getValue().toString().equalsIgnoreCase(textoEscaneado)) {
                                selectedItems.add(tabDocListScan.get(contador));
                                listofSelectedIndexes.add(contador);
                            }
                        }
                        contador++;
                    }


                    System.out.println("******************************");
                    System.out.println("******************************");
                    System.out.println("******************************");
                    System.out.println(textoEscaneado);
                    System.out.println(contador);
                    System.out.println(selectedItems.size());
                    System.out.println(listofSelectedIndexes.size());
                    System.out.println("******************************");
                    System.out.println("******************************");
                    System.out.println("******************************");
                    System.out.println("******************************");


                    lvAdapter.notifyDataSetChanged();
                    mostrarTotales();

                }
                alertDialog.cancel();

            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });

        barcodeView.resume();
        alertDialog.show();

    }

    public boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    public void camaraPaquete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        alertDialog = builder.create();
        alertDialog.setCancelable(false);

        alertDialog.getWindow().setGravity(Gravity.TOP);

        View dialoglayout = alertDialog.getLayoutInflater().inflate(R.layout.layout_packing_camera, frameView);
        recyclerView = (RecyclerView) dialoglayout.findViewById(R.id.recyclerview);
        barcodeView = dialoglayout.findViewById(R.id.barcode_scanner_fragment);
        mEdtCode = (EditText) dialoglayout.findViewById(R.id.etCode);

        Button btn_cerrar = (Button) dialoglayout.findViewById(R.id.btnCerrar);
        btn_cerrar.getBackground().setAlpha(115);
        btn_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeView.pause();
                alertDialog.hide();
                HideKeyboard();
            }
        });


        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {

                // The camera stays paused after every read, including rejected or duplicate codes;
                // it only reads again once something calls resume on barcodeView.
                barcodeView.pause();
                String codigo = result.getText().replace("\n", "");


                // Only codes shaped like 8-4-4-4-12 digit groups are accepted, e.g.
                // "20230428-0000-3230-1585-000000000001"; anything else gets the format toast and
                // no lookup.
                if (codigo.matches("\\d{8}-\\d{4}-\\d{4}-\\d{4}-\\d{12}")) {
                    boolean agregar = true;

                    // Duplicate check against packages already collected: a code whose "IdPaq" is
                    // already in listaPaquetesAux is never sent for validation again. A map
                    // without "IdPaq" makes equals throw here.
                    for (LinkedHashMap<String, String> map : listaPaquetesAux) {

                        String IdPaq_principal = map.get("IdPaq");

                        if (IdPaq_principal.equals(codigo)) {
                            agregar = false;
                            break;
                        }
                    }

                    if (agregar) {
                        // Validation runs with the scanner view passed in, while the manual-entry
                        // path in agregarBoton2 passes null, so that task must handle both cases.
                        new ValidaPaqueteOnline(TabDocListActivity.this, codigo, barcodeView).execute();
                    } else {
                        Toast.makeText(sContext, "El paquete ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(DBOpenHelper.getContext(), "Formato Incorrecto !.", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });

        // sContext must be set before agregarBoton2, because its click handler builds toasts and
        // validation tasks from this static field.
        sContext = this;
        agregarBoton2();

        barcodeView.resume();
        alertDialog.show();
        HideKeyboard();
    }

    /**
     * Rebuilds the single-section button that shows the package count and also validates the code
     * typed in mEdtCode. It does nothing while recyclerView is null, so it must run after
     * camaraPaquete has inflated the layout.
     */
    public static void agregarBoton2() {
        SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();

        int t = listaPaquetesAux.size();
        String total = "" + listaPaquetesAux.size();
        // Counts under ten are zero-padded to two digits, e.g. 0 gives "00 PAQUETES", 1 gives "01
        // PAQUETE", 12 gives "12 PAQUETES".
        if (t < 10) {
            total = "0" + listaPaquetesAux.size();
        }
        if (t == 0) {
            total += " PAQUETES ";
        } else if (t == 1) {
            total += " PAQUETE ";
        } else {
            total += " PAQUETES ";
        }
        if (recyclerView != null) {
            DataSectionButton ds = new DataSectionButton("Titulo", new Eventos("" + total, R.drawable.employee3),
                    new DataSectionButton.ClickEvent() {
                        @Override
                        public void onClick() {

                            // Typed codes are trimmed and newlines removed before the same format
                            // and duplicate checks the camera path uses.
                            String codigo = mEdtCode.getText().toString().trim().replace("\n", "");

                            if (codigo.matches("\\d{8}-\\d{4}-\\d{4}-\\d{4}-\\d{12}")) {
                                boolean agregar = true;

                                for (LinkedHashMap<String, String> map : listaPaquetesAux) {

                                    String IdPaq_principal = map.get("IdPaq");

                                    if (IdPaq_principal.equals(codigo)) {
                                        agregar = false;
                                        break;
                                    }
                                }

                                if (agregar) {
                                    new ValidaPaqueteOnline(sContext, codigo, null).execute();
                                } else {
                                    Toast.makeText(sContext, "El paquete ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(DBOpenHelper.getContext(), "Formato Incorrecto !.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
            sectionAdapter.addSection(ds);

            GridLayoutManager glm = new GridLayoutManager(DBOpenHelper.getContext(), 1);
            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(sectionAdapter);
        }

    }


    // documentos agrupados
    private void testclick(int contador, int i) {
        // Preveer doble click
        if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
            return;
        }
        mLastBsq = SystemClock.elapsedRealtime();


        // The quantity dialog opens only for a detail row whose checkbox is checked; an empty
        // container list does nothing.
        if (lstContainer.size() > 0) {
            if (lstContainer.get(contador).getLstDet().get(i).getCkbox().isChecked()) {
                showFrmAddCantot(contador, i);
            }
        }
    }

    /**
     * Edits the quantity shown on a detail row's button, bounded above by that row's getCantot
     * value. The chosen value is written back to the button text only when the user confirms.
     */
    public void showFrmAddCantot(int contador, int contadorSubItem) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Ingresar cantidad : ");
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            mLastBsq = 0;
            dialog.cancel();
        });

        alertDialogCanTot = builder.create();

        View dialoglayout;
        dialoglayout = alertDialogCanTot.getLayoutInflater().inflate(R.layout.layout_frm_add_cantot_genpedbat, frameView);

        EditText cantidad = dialoglayout.findViewById(R.id.cantidad);

        TextView titulo_cantidad = dialoglayout.findViewById(R.id.titulo_cantidad);

        // The row's getCantot value is both the displayed maximum and the upper bound checked by
        // the add and confirm buttons.
        String sCantidadInicial=lstContainer.get(contador).getLstDet().get(contadorSubItem).getCantot();

        titulo_cantidad.setText("Máximo permitido: " +sCantidadInicial);
        cantidad.setText(lstContainer.get(contador).getLstDet().get(contadorSubItem).getBtn().getText());

        Button btnLess = (Button) dialoglayout.findViewById(R.id.btnLess);
        btnLess.setOnClickListener((view) -> {

            if (BOUtil.null2blank(cantidad.getText().toString()).length() > 0) {
                Double cant = new Double(BOUtil.null2blank(cantidad));
                cant = cant - 1;
                // Decrementing never goes to zero or below: from 1 the field stays at 1. The field
                // then holds a double string such as "2.0".
                if (cant > 0)
                    cantidad.setText("" + cant);
            } else {
                return;
            }


        });

        Button btnAdd = (Button) dialoglayout.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener((view) -> {

            if (BOUtil.null2blank(cantidad.getText().toString()).length() > 0) {
                Double dInicial= new Double(lstContainer.get(contador).getLstDet().get(contadorSubItem).getCantot());

                Double cant = new Double(BOUtil.null2blank(cantidad));
                cant = cant + 1;
                // Incrementing stops at the maximum: with a maximum of 5 and a current value of 5,
                // the text is left unchanged.
                if (cant<=dInicial)
                    cantidad.setText("" + cant);
                } else {
                return;
            }
        });

        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener((view) -> {
            mLastBsq = 0;
            alertDialogCanTot.cancel();
        });

        Button btnGenDoc = (Button) dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener((view) -> {

            if (BOUtil.null2blank(cantidad.getText().toString()).length() == 0) {
                Toast.makeText(getApplication(), "Ingresar cantidad.", Toast.LENGTH_SHORT).show();
                return;
            }

            Double dInicial= new Double(lstContainer.get(contador).getLstDet().get(contadorSubItem).getCantot());
            Double cantidadIngresada = new Double(BOUtil.null2blank(cantidad));

            // A typed value above the maximum is rejected here, since typing bypasses the add
            // button's limit. Non-numeric text makes the Double constructor throw.
            if (dInicial<cantidadIngresada) {
                Toast.makeText(getApplication(), "La cantidad no puede ser mayor a " + dInicial, Toast.LENGTH_SHORT).show();
                return;
            }


            // Only after the checks pass is the row's button text updated; cancelling leaves it as
            // it was.
            lstContainer.get(contador).getLstDet().get(contadorSubItem).getBtn().setText(BOUtil.null2blank(cantidad));
            alertDialogCanTot.cancel();


        });
        alertDialogCanTot.show();

    }

    // Fin documentos agrupados


    public void buscar(View v) {

        ArrayList<String> busqueda = new ArrayList<>();
        listofSelectedIndexes.clear();
        selectedItems.clear();
        lvTabDoc.setAdapter(null);
        lvAdapter.notifyDataSetChanged();

        String search = etBuscar.getText().toString();
        indexNotFoundList = new ArrayList<>();

        // Copies the shared list so that tabDocListScan can have rows removed without changing
        // TabDocFiltrosActivity.tabDocList, which is put back further down.
        List<LinkedHashMap<String, String>> temporal = new ArrayList<>(TabDocFiltrosActivity.tabDocList);

        tabDocListScan.clear();
        for (LinkedHashMap<String, String> map : temporal) {
            tabDocListScan.add(map);
        }

        int found = 0;
        List<String> desAuxDictionary = new ArrayList<>();
        // Only fields with getNumEntDe above zero are shown and searched. The key is the part of
        // DesAux1 before the first "|", e.g. "NumDoc|x" gives "NumDoc".
        for (Maetabdet mtd : listaCampos) {
            if (mtd.getNumEntDe() > 0) {
                desAuxDictionary.add(mtd.getDesAux1().split("\\|")[0]);
            }
        }


        if (search.length() > 0) {

            ArrayList<LinkedHashMap<String, String>> list_borrar = new ArrayList<>();

            for (LinkedHashMap<String, String> map : tabDocListScan) {
                String row = "";
                for (Map.Entry kv : map.entrySet()) {
                    if (desAuxDictionary.contains(kv.getKey())) {
                        // Values of 20 or more characters start on their own line after the bold
                        // label. The search below runs on this HTML text, so a term can also match
                        // a label or the markup.
                        row += "<p><b>" + kv.getKey().toString() + " : </b>" + ((kv.getValue().toString().length() < 20 ? "" : "<br><br>") + BOUtil.br2String(kv.getValue().toString())) + "</p>";


                    }
                }

                // The search text is quoted, so characters such as "." or "*" match literally and
                // without regard to case.
                if (Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE).matcher(row).find()) {
                    busqueda.add(row);
                    found++;
                } else {
                    list_borrar.add(map);
                }
            }

            // Rows are removed after the loop, since removing them while iterating tabDocListScan
            // would throw ConcurrentModificationException.
            for (LinkedHashMap<String, String> map : list_borrar
            ) {
                tabDocListScan.remove(map);
            }

        } else {
            for (LinkedHashMap<String, String> map : tabDocListScan) {
                String row = "";
                for (Map.Entry kv : map.entrySet()) {
                    if (desAuxDictionary.contains(kv.getKey())) {
                        row += "<p><b>" + kv.getKey().toString() + " : </b>" + ((kv.getValue().toString().length() < 20 ? "" : "<br><br>") + BOUtil.br2String(kv.getValue().toString())) + "</p>";

                    }
                }
                busqueda.add(row);
            }
            // With an empty search every row counts as found.
            found = tabDocListScan.size();
        }

        TabDocFiltrosActivity.tabDocList = temporal; //restaurar la lista original
        lvAdapter = new TabDocArrayAdapterColor(getApplicationContext(), listofSelectedIndexes, busqueda, tabDocListScan, this::setCheckItem, bVER_APR_ESP, (positionSelected) -> {

            // The approval form gets a snapshot of the currently filtered rows, so
            // positionSelected refers to the filtered list and not the full one.
            final ArrayList<LinkedHashMap<String, String>> temporal_tmp = new ArrayList<>();
            for (LinkedHashMap<String, String> map : tabDocListScan) {
                temporal_tmp.add(map);
            }


            String sCodDoc = BOUtil.null2blank(BOUtil.buscarParamDoc(positionSelected, "CodDoc", temporal_tmp, listaCampos));
            String sNumDoc = BOUtil.null2blank(BOUtil.buscarParamDoc(positionSelected, "NumDoc", temporal_tmp, listaCampos));

            new FormEveAprobacion(this, PARAM_3, sCodDoc, sNumDoc);

            FormEveAprobacion.showNow(this, PARAM_3, sCodDoc, sNumDoc, objRes -> {
                if (objRes != null) {
                    boolean result = (boolean) objRes;
                    if (result) {
                        // The list is refreshed only when the approval form reports true.
                        new refreshTabDocRest(this).execute();
                    }
                }
            }, objPdf -> {

                if (objPdf != null) {
                    String sB64 = null;

                    try {
                        sB64 = (String) objPdf;
                        mostrarPDF(true, sB64, "");
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            });

        });
        lvTabDoc.setAdapter(lvAdapter);
        lvAdapter.notifyDataSetChanged();
        // The keyboard is toggled only when at least one row matched; the count toast appears
        // either way, even for zero.
        if (found > 0) {
            HideKeyboard();
        }
        Toast.makeText(getApplicationContext(), "Se encontraron : " + found + " registros", Toast.LENGTH_SHORT).show();

    }

    private void HideKeyboard() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the current state, so it can show the keyboard if it is already
        // hidden.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }
    /**
     * Sets the shared static MTDU_CerEve from the CerEve row (row "A") of the PARAM_2 table. "S"
     * turns it on and "N" off; any other DesAux, or a missing row, leaves the previous value in
     * place, which may come from another screen because the field is static. An empty or null
     * PARAM_2 always turns it off.
     */
    private void ajustaEventos(){
        String db = Sesion.getInstance(getApplicationContext()).getDB();
        MaetabdetDAO maeTab;
        maeTab = new MaetabdetDAO(getApplicationContext(), db);
        if(PARAM_2!=null && !PARAM_2.isEmpty()) {
            Maetabdet cod = maeTab.getRegCodigo(PARAM_2,"CerEve","A");
            if (cod != null) {
                switch (cod.getDesAux()) {
                    case "S":
                        MTDU_CerEve = true;
                        break;
                    case "N":
                        MTDU_CerEve = false;
                        break;
                    default:
                        break;
                }
            }
        }else {
            MTDU_CerEve = false;
        }
    }

    public void acciones(View view) {
        boolean bprocesar = true;
        try{
            bprocesar = !alertAcciones.isShowing();
        }catch(Exception ex){//Solo por la primera vez pasar por el catch
        }
        // Returns while the actions dialog is already showing, so a repeated tap never stacks a
        // second dialog.
        if(!bprocesar){
            return;
        }
        // With MTDU_CerEve on, the user first chooses whether to close earlier events; both
        // answers end in the actions menu, but "Si" first checks for pending packages.
        if (MTDU_CerEve) {
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle("Confirmar");
            alert.setMessage("¿Desea cerrar todos los eventos anteriores?");
            alert.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Keeps the NumDoc of the last selected item that has one; with no selection
                    // or no NumDoc key it stays an empty string and is still used for the lookup
                    // below.
                    String ticket_temporal = "";

                    for (LinkedHashMap<String, String> m : selectedItems) {
                        for (Map.Entry<String, String> entry : m.entrySet()) {
                            if (entry.getKey().equals("NumDoc")) {
                                ticket_temporal = entry.getValue();
                            }
                        }
                    }
                        List<Marope> listNonClosedMarope = MaropeDAO.getInstance(DBOpenHelper.getContext()).getNonExportedPaquetes(ticket_temporal);
                        int total_paquetes = listNonClosedMarope.size();

                        // The actions menu opens right away only when no packages are pending for
                        // this ticket; otherwise PostEtiquetas is started with those packages and
                        // the menu is not opened from here.
                        if (total_paquetes == 0) {
                            mostrarFormularioAcciones();
                        } else {
                            new PostEtiquetas(view.getContext(), listNonClosedMarope, ticket_temporal, true).execute(new Void[0]);
                        }
                        }
                    });
                    alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick (DialogInterface dialog,int which){
                            dialog.dismiss();
                            mostrarFormularioAcciones();
                        }
                    });

                    alert.show();
                } else {
                    mostrarFormularioAcciones();
                }
            }

    /**
     * Opens GenGruEveActivity for the selected document. It stops without a message when
     * opcTbnGenGru or its Param1 is empty, and with an alert when that option has not been
     * imported.
     */
    public void grupo() {
        if (listofSelectedIndexes == null || listofSelectedIndexes.size() != 1) {
            Toast.makeText(getApplicationContext(), "Por favor solo elija un Item.", Toast.LENGTH_LONG).show();
            return;
        }
        if (opcTbnGenGru==null) {
            return;
        }
        if(BOUtil.null2blank(opcTbnGenGru.getParam1()).length()==0) {
            return;
        }
        OpcionesDAO daoOpc = OpcionesDAO.getInstance(this);
        Opciones opcion = daoOpc.getOpcionxCodigo(opcTbnGenGru.getParam1());
        if(opcion == null){
            BOUtil.alertView(this
                                ,"Verificar"
                                ,"La opcion "+opcTbnGenGru.getParam1()+" no ha sido importada, asignar el comandoApk con valor ProcIntApk y dar permisos a la opción.");
            return;
        }

        String sCodDoc = BOUtil.buscarParamDoc("CodDoc",selectedItems,listaCampos);
        String sNumDoc = BOUtil.buscarParamDoc("NumDoc",selectedItems,listaCampos);
        String sxTipMon = BOUtil.buscarParamDoc("xTipMon",selectedItems,listaCampos);
        String sTotDoc = BOUtil.buscarParamDoc("TotDoc",selectedItems,listaCampos);
        String sNomAne = BOUtil.buscarParamDoc("NomAne",selectedItems,listaCampos);
        String grupoRef = BOUtil.buscarParamDoc("Grupo Ref.",selectedItems,listaCampos);

        Intent iGenGruEve = new Intent(this, GenGruEveActivity.class);
        iGenGruEve.putExtra("OPCION_PARAM1", opcion.getParam1());
        iGenGruEve.putExtra("OPCION_PARAM2", "");
        iGenGruEve.putExtra("OPCION_PARAM3", "");
        iGenGruEve.putExtra("CODDOC_PLA", sCodDoc);
        iGenGruEve.putExtra("NUMDOC_PLA", sNumDoc);
        iGenGruEve.putExtra("NOMANE_PLA", sNomAne);
        iGenGruEve.putExtra("XTIPMON_PLA", sxTipMon);
        iGenGruEve.putExtra("TOTDOC_PLA", sTotDoc);
        iGenGruEve.putExtra("GRUPO", grupoRef);

        startActivity(iGenGruEve);

    }
    private void mostrarConfigTablero(){
        Intent accion = new Intent(this, ConfiguracionTableroActivity.class);
        accion.putExtra("OPCION_PARAM1", PARAM_1);
        accion.putExtra("OPCION_PARAM2", PARAM_2);
        accion.putExtra("OPCION_PARAM3", PARAM_3);
        accion.putExtra("DESOPC"       , sDesOpc);
        // Request code 0 is the result this screen gets back from the board configuration.
        accion.putExtra("CAR_INI"      , bCarIni);
        startActivityForResult(accion,0);
    }
    /**
     * Sends two rows of table PARAM_3, both in row "A": Ver_BotEdi from chk_EdiDoc and Car_Ini
     * from chk_CarIni, stored as "S" or "N". The user is asked to import again because the new
     * values are not applied on this screen.
     */
    private void guardarMaetabDet(){
        try {//CREAR REGISTROS
            JSONArray bodyJS = new JSONArray();
            JSONObject itemJS;

            //FILA A
            itemJS = new JSONObject();
            itemJS.put("CodTab", PARAM_3);
            itemJS.put("CodFil", "A");
            itemJS.put("CodIte", "Ver_BotEdi");
            itemJS.put("DesIte", "¿Ver columna de check para Edicion (S/N)?.");
            itemJS.put("DesAux", (chk_EdiDoc.isChecked() ? "S" : "N"));
            itemJS.put("Activo", true);
            bodyJS.put(itemJS);

            itemJS = new JSONObject();
            itemJS.put("CodTab", PARAM_3);
            itemJS.put("CodFil", "A");
            itemJS.put("CodIte", "Car_Ini");
            itemJS.put("DesIte", "¿Cargar al iniciar el tablero (S/N)?.");
            itemJS.put("DesAux", (!chk_CarIni.isChecked() ? "N" : "S"));
            itemJS.put("Activo", true);
            bodyJS.put(itemJS);

            MaetabDetService mService = new MaetabDetService(this, PARAM_3);
            mService.actualizaMaetabDet(bodyJS, rpta -> {
                if (rpta.isRpta()){
                    BOUtil.alertView(TabDocListActivity.this, "Mensaje"
                            , "Se guardaron los datos correctamente. \n Vuelva a importar para actualizar la nueva configuración.");
                }
                else {
                    // Falls back to the title "Error" when the state message cannot be shown.
                    try {
                        BOUtil.alertView(TabDocListActivity.this, rpta.getEstado(), rpta.getMensaje());
                    } catch (NullPointerException ex){
                        BOUtil.alertView(TabDocListActivity.this, "Error", rpta.getMensaje());
                        ex.printStackTrace();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    private void mostrarFormularioAcciones() {
        try {
            // Both temporary tables are emptied every time the menu is built; a failure here is
            // ignored so the menu still opens.
            TareoTemporalDAO.getInstance(DBOpenHelper.getContext()).limpiarTabla();
            PlantillaTareoDAO.getInstance(DBOpenHelper.getContext()).limpiarTabla();
        }catch (Exception ignored){}
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Acciones : ");
        dialog.setCancelable(true);
        LinearLayout linearLayout = new LinearLayout(this);
        ScrollView scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //ajustes de linearlayout
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        linearLayout.setPadding(120, 60, 120, 30);
        mapAcciones = generateAccionButtons(listaBotones);
        int buttonIndex = 0;

        //setear parametros de los botones.
        List<Button> listOfAccionButton = new ArrayList<>();
        for (Map.Entry<String, Button> entry : mapAcciones.entrySet()) {
            final Button val = entry.getValue();
            val.setTextColor(Color.parseColor("#003D73"));//COLOR PARA EL NOMBRE DE LOS BOTONES DENTRO DEL CUADRO

            // The view id equals the button's position in insertion order, so the click handler
            // can match it against listOfAccionButton and listaBotones. With an index i,
            // listaBotones must list the same buttons in the same order as mapAcciones, or
            // selectedEventButton points at another row.
            val.setId(buttonIndex);
            val.setOnClickListener(v -> {

                // Disables the pressed button for 350 ms so a fast double tap does not run the
                // action twice.
                v.setClickable(false);
                Handler handler = new Handler();//mientras se realiza otras evento el sistema debe saber que no se puede pulsar nuevamente hasta que finalice.
                handler.postDelayed(() -> v.setClickable(true), 350);

                if (listofSelectedIndexes != null)
                    listofSelectedIndexes.size();

                // Only the pressed button is turned white; every other one is reset to the default
                // colour, so exactly one looks selected.
                for (int i = 0; i < listOfAccionButton.size(); i++) {
                    if (v.getId() == i) {
                        // These static fields are read by the action handlers, so they must be set
                        // before onButtonClick or onButtonClickGroup runs.
                        iSelectedButton = i;
                        listOfAccionButton.get(i).setTextColor(Color.WHITE);
                        selectedButton = listOfAccionButton.get(i).getText().toString();//OPCIONES DE ACCIONES
                        selectedEventButton = listaBotones.get(i).getDesAux2();//metodo invocador

                    } else {
                        listOfAccionButton.get(i).setTextColor(Color.parseColor("#003D73"));
                    }
                }

                // VistaAgrupada chooses between the single-document handler and the grouped-view
                // handler.
                if (!VistaAgrupada) {//ACCION NORMAL
                    onButtonClick(val);
                } else {
                    onButtonClickGroup(val);
                }
            });
            linearLayout.addView(entry.getValue());
            listOfAccionButton.add(entry.getValue());
            buttonIndex++;
        }
        scrollView.addView(linearLayout);
        dialog.setView(scrollView);
        //BOTON PARA CANCELAR ACCIONES
        dialog.setNegativeButton("CANCELAR", (dialog, id) -> dialog.cancel());
        // alertAcciones is kept so that acciones can tell whether this dialog is still showing.
        alertAcciones = dialog.create();
        alertAcciones.show();
        // The window size is set after show(), when the window exists; the height is 90% of the
        // stored height, e.g. 1000 gives 900.
        alertAcciones.getWindow().setLayout(width,(int)(height*0.9));
    }


    // Runs the action configured for the pressed button on the selected rows of the list.
    private void onButtonClick(Button btn) {
        try {
            // From here on, many branches read selectedItems.get(0), so this check is what keeps
            // those reads from failing on an empty selection.
            if (listofSelectedIndexes != null && listofSelectedIndexes.size() > 0) {
                // The loop does not stop at the first match. If two active rows share the same
                // label, both actions run.
                for (Maetabdet maeTabItem : listaBotones) {
                    if (maeTabItem.getDesAux1().equals(selectedButton) && maeTabItem.getActivo().equalsIgnoreCase("1")) {
                        // A numeric DesAux is an option code. It opens that option directly,
                        // unless the option's APK command is PROCINTAPK. In that case eval_opcion
                        // is set, this branch is skipped, and the code falls through to the
                        // numeric edit path further down.
                        boolean isNumeric = BOUtil.isNumeric(maeTabItem.getDesAux());
                        boolean eval_opcion = false;
                        if (isNumeric) {
                            Opciones opc = OpcionesDAO.getInstance(this).getOpcionxCodigo(maeTabItem.getDesAux());
                            if (opc != null && opc.getnProOpcAPK().equalsIgnoreCase("PROCINTAPK")) {
                                eval_opcion = true;
                            }
                        }
                        if (isNumeric && !eval_opcion) {

                            Opciones opc = OpcionesDAO.getInstance(this).getOpcionxCodigo(maeTabItem.getDesAux());
                            if (opc == null) {
                                BOUtil.alertView(this, "Verificar", "La opcion " + maeTabItem.getDesAux() + " no ha sido importada, asignar el comandoApk con valor ProcIntApk y dar permisos a la opción.");
                                return;
                            }

                            SiMaeUsu sesionUsuario = UsuarioDAO.getInstance(this).getSesionUsuario();
                            String codAnx = sesionUsuario.getCodRes();
                            List<IntentAbrirOpc> lst_intent = null;

                            // Param1 is a filter template whose [name] placeholders take values
                            // from the first selected row. They are resolved first by column code
                            // and then by column title, so either spelling works. For example,
                            // "CodDoc=[CodDoc]" with a row value FAC becomes "CodDoc=FAC".
                            String sFilCfg = maeTabItem.getParam1().trim();
                            // With an empty template, lst_intent stays null and the option opens
                            // with no FILTRO_CFG extra.
                            if (sFilCfg.length() > 0) {
                                for (Maetabdet campo : listaCampos) {
                                    sFilCfg = sFilCfg.replace("[" + campo.getDesAux() + "]", selectedItems.get(0).get(campo.getDesAux1()));
                                }

                                for (Maetabdet campo : listaCampos) {
                                    sFilCfg = sFilCfg.replace("[" + campo.getDesAux1() + "]", selectedItems.get(0).get(campo.getDesAux1()));
                                }
                                lst_intent = new ArrayList<>();
                                lst_intent.add(new IntentAbrirOpc("FILTRO_CFG", sFilCfg));
                            }

                            abrirOpcion(opc, codAnx, lst_intent);

                        } else if (maeTabItem.getDesAux().toUpperCase().equals("EDITAR_DOCUMENTO")) {
                            alertAcciones.cancel();
                            // This lookup uses the uppercase key CODDOC. The other branches use
                            // CodDoc with a row index, so the two forms of buscarParamDoc are not
                            // interchangeable.
                            String codDoc = BOUtil.buscarParamDoc("CODDOC", this.selectedItems, listaCampos);
                            String numDoc = BOUtil.buscarParamDoc("NUMDOC", this.selectedItems, listaCampos);
                            String numDocOffline = BOUtil.buscarParamDoc("NumDocOffline", this.selectedItems, listaCampos);
                            SiMaeUsu sesionUsu = UsuarioDAO.getInstance(getBaseContext()).getSesionUsuario();
                            setTitle("  " + getString(R.string.Welcome) + ", " + sesionUsu.getNomUsu() + "!");
                            String codAnx = sesionUsu.getCodRes();
                            Intent iTransApkDir = new Intent(this, PedidosActivityDir.class);

                            iTransApkDir.putExtra("OPCION_PARAM1", codDoc);
                            iTransApkDir.putExtra("OPCION_PARAM2", "");
                            iTransApkDir.putExtra("OPCION_PARAM3", "");
                            iTransApkDir.putExtra("CODANE_TASK", codAnx);
                            iTransApkDir.putExtra("TITU_TRANSACCION", "");
                            iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
                            iTransApkDir.putExtra("MODE", "EDIT");
                            iTransApkDir.putExtra("VALUE", codDoc + ";" + numDoc);
                            iTransApkDir.putExtra("NUMDOC_FUERA_LINEA", numDocOffline);
                            // Only the offline board (response code 500) edits a document kept on the device.
                            iTransApkDir.putExtra("EDICION_FUERA_LINEA", this.responseCode == 500);
                            iTransApkDir.putExtra("PARAM", "");
                            startActivity(iTransApkDir);
                        }

                        else if (maeTabItem.getDesAux().toUpperCase().equals("EDITAR_FOTOS")) {
                            // The thrown message reaches the user through the catch at the bottom
                            // of the method. Only a single row can be edited here.
                            if (selectedItems.size() > 1) {
                                alertAcciones.cancel();
                                throw new Exception("Solo se permite seleccionar un item.");
                            }
                            String codDoc = BOUtil.buscarParamDoc("CODDOC", selectedItems, listaCampos);
                            BOUtil.buscarParamDoc("NUMDOC", selectedItems, listaCampos);
                            String numDocOffline = BOUtil.buscarParamDoc("NumDocOffline", selectedItems, listaCampos);
                            alertAcciones.cancel();
                            Intent mantraIntent = new Intent(this, EdicionAdjuntoFueraLinea.class);
                            mantraIntent.putExtra("CODDOC", codDoc);
                            mantraIntent.putExtra("NUMDOCOFFLINE", numDocOffline);
                            startActivity(mantraIntent);
                        }

                        else if (maeTabItem.getDesAux().equalsIgnoreCase("GENPROEMP")
                                || maeTabItem.getDesAux().equalsIgnoreCase("GENPRODES")
                                || maeTabItem.getDesAux().equalsIgnoreCase("GENPRODESGLO")
                                || maeTabItem.getDesAux().equalsIgnoreCase("GENPROGRU")) {

                            // The package processes need an OpcManTraApk entry with a non-blank
                            // DesAux1 in the table named by TabDocFiltrosActivity.param3. Without
                            // it the action stops with an alert.
                            List<Maetabdet> lstCfg = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(TabDocFiltrosActivity.param3, "A", "OpcManTraApk");
                            if (lstCfg != null && lstCfg.size() > 0) {
                                Maetabdet mConfig = lstCfg.get(0);
                                if (BOUtil.null2blank(mConfig.getDesAux1()).length() == 0) {
                                    BOUtil.alertView(this, "Validar", "No se encontro el código de opción en el parametro [ OpcManTraApk ] del maetab  " + TabDocFiltrosActivity.param3);
                                    return;
                                }
                            } else {
                                BOUtil.alertView(this, "Validar", "No se encontro el parametro [ OpcManTraApk ] en el maetab  " + TabDocFiltrosActivity.param3);
                                return;
                            }


                            // Cta01 names a second table that holds this action's own settings. An
                            // empty result means that table was never imported.
                            List<Maetabdet> lstMaeTab = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(maeTabItem.getCta01(), "A");
                            if (lstMaeTab.size() == 0) {
                                BOUtil.alertView(this, "Validar", "El maetab [" + maeTabItem.getCta01() + "]  no tiene información o no ha sido importado.");
                                return;
                            }

                            String codOpc = "";
                            // If several TabFilTraApk rows exist, the last one wins, because the
                            // loop does not break.
                            for (Maetabdet det : lstMaeTab) {
                                if (BOUtil.null2blank(det.getCodIte()).equalsIgnoreCase("TabFilTraApk")) {
                                    codOpc = det.getDesAux().trim();
                                }
                            }

                            PaquetesMantra obj = new PaquetesMantra();
                            List<String> lstIdPaq = new ArrayList<>();
                            // contador keeps the row index in step with the for-each loop, because
                            // buscarParamDoc takes a position. Rows with a blank IdPaq are
                            // skipped.
                            int contador = 0;
                            for (LinkedHashMap<String, String> oItemDoc : this.selectedItems) {
                                String idTemp = BOUtil.buscarParamDoc(contador, "IdPaq", this.selectedItems, listaCampos);
                                if (idTemp.length() > 0) {
                                    lstIdPaq.add(idTemp);
                                }
                                contador = contador + 1;
                            }

                            obj.setLstIdPaq(lstIdPaq);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("objectSerializable", obj);
                            Intent mantraIntent = new Intent(this, MantraListActivity.class);
                            // GENPROGRU replaces the target screen and passes the first row's
                            // document. NumIte is sent only when exactly one row is selected, and
                            // an empty string otherwise.
                            if (maeTabItem.getDesAux().equalsIgnoreCase("GENPROGRU")) {
                                mantraIntent = new Intent(this, ListaGruposActivity.class);
                                String codDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                                String numdoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                String vNumIte = "";
                                if (this.selectedItems.size() == 1) {
                                    vNumIte = BOUtil.buscarParamDoc(0, "NumIte", this.selectedItems, this.listaCampos);
                                }
                                mantraIntent.putExtra("CODDOC", codDoc);
                                mantraIntent.putExtra("NUMDOC", numdoc);
                                mantraIntent.putExtra("NUMITE", vNumIte);

                            }
                            mantraIntent.putExtras(bundle);
                            mantraIntent.putExtra("LSTPAQUETES", "2");
                            mantraIntent.putExtra("OPCION", "");
                            mantraIntent.putExtra("CODOPC", codOpc);
                            mantraIntent.putExtra("MaeTabCfg", maeTabItem.getCta01());
                            mantraIntent.putExtra("LISTNAME", BOUtil.null2blank(maeTabItem.getDesAux1()));


                            // NUM tells the target screen which process to run: 2 for EMP, 3 for
                            // DES, 5 for DESGLO and 999 for GRU. GENPROGRU also overrides the
                            // LISTNAME set just above.
                            if (maeTabItem.getDesAux().equalsIgnoreCase("GENPROEMP")) {
                                mantraIntent.putExtra("NUM", "2");
                            } else if (maeTabItem.getDesAux().equalsIgnoreCase("GenProDes")) {
                                mantraIntent.putExtra("NUM", "3");
                            } else if (maeTabItem.getDesAux().equalsIgnoreCase("GENPRODESGLO")) {
                                mantraIntent.putExtra("NUM", "5");
                                // The single-package rule for DESGLO is checked only after the
                                // intent is built, but before it is started, so nothing is
                                // launched when the rule fails.
                                if (this.selectedItems.size() > 1) {
                                    BOUtil.alertView(this, "Validar", "Solo se permite seleccionar 01 paquete para el proceso de desglose.");
                                    return;
                                }
                            } else if (maeTabItem.getDesAux().equalsIgnoreCase("GENPROGRU")) {
                                mantraIntent.putExtra("LISTNAME", "Grupo");
                                mantraIntent.putExtra("NUM", "999");
                            }
                            startActivity(mantraIntent);
                            alertAcciones.dismiss();
                        }

                        else if (maeTabItem.getDesAux().toUpperCase().equals("NEWDOC")) {
                            Intent iTransApkDir1 = new Intent(this, PedidosActivityDir.class);

                            iTransApkDir1.putExtra("OPCION_PARAM1", maeTabItem.getDesAux2());
                            iTransApkDir1.putExtra("OPCION_PARAM2", maeTabItem.getDesAux2());
                            iTransApkDir1.putExtra("OPCION_PARAM3", "");
                            iTransApkDir1.putExtra("CODANE_TASK", "");
                            iTransApkDir1.putExtra("TITU_TRANSACCION", maeTabItem.getDesIte());
                            iTransApkDir1.putExtra("NOM_ACTIVITY", "MainActivity");
                            iTransApkDir1.putExtra("MODE", "NEW");
                            iTransApkDir1.putExtra("VALUE", "");
                            iTransApkDir1.putExtra("PARAM", "");
                            startActivity(iTransApkDir1);
                            alertAcciones.cancel();
                        }
                        else if (maeTabItem.getDesAux().toUpperCase().equals("NEWGRUREL")
                                || maeTabItem.getDesAux().toUpperCase().equals("EDIGRUREL")) {
                            // The column titles "Descripción" and "# Packing" must match the
                            // list's headers exactly, including the accent and the symbol.
                            this.openForm(this.selectedItems.get(0).get("Descripción"), this.selectedItems.get(0).get("# Packing"), maeTabItem.getDesAux().toUpperCase(), maeTabItem.getDesAux2(), maeTabItem.getCta01());
                            alertAcciones.dismiss();
                        }
                        else if (maeTabItem.getDesAux().equalsIgnoreCase("IMPDAT")) {

                            boolean eval_impNet = this.bIMPNET;
                            // Without the IMPNET flag, one or two selected rows are accepted. With
                            // the flag, any selection count passes.
                            if (!eval_impNet && (this.selectedItems.isEmpty() || this.selectedItems.size() > 2)) {
                                BOUtil.alertView(this, "Validar", "Debe seleecionar un Item.");
                                return;
                            }

                            alertAcciones.dismiss();
                            generaImpDatWS impdat = new generaImpDatWS(this, maeTabItem.getDesAux2(), maeTabItem.getCodIte());
                            impdat.execute();
                        } else if (maeTabItem.getDesAux().equalsIgnoreCase("GENPDF")) {
                            alertAcciones.dismiss();
                            new generarPDF(this).execute();
                        }
                        else if (maeTabItem.getDesAux().equalsIgnoreCase("VERPDF")) {
                            descargarArchivo descargar = new descargarArchivo(this, this.selectedItems.get(0).get("IdObj"));
                            descargar.execute();
                            alertAcciones.dismiss();
                        }
                        else if (maeTabItem.getDesAux().equalsIgnoreCase("CIETURACT")) { // CIETURACT -> Cierre Turno de Usuario
                            alertAcciones.dismiss();
                            if (this.selectedItems.size() > 1) {
                                BOUtil.alertView(this, "Validar", "Solo se permite seleccionar 1 turno para el proceso de Cierre.");
                                return;
                            }
                            // DesAux2 holds the name of the turn column in brackets. For example,
                            // "[IdTur]" becomes "IdTur".
                            String param1 = maeTabItem.getDesAux2().trim().replace("[", "").replace("]", "");
                            String flkCieInt = maeTabItem.getCta01().trim();
                            String idTur = BOUtil.null2blank(this.selectedItems.get(0).get(param1));
                            boolean cierreInterno = flkCieInt.equalsIgnoreCase("1");

                            // If the row has no turn id, the session's current turn is used, but
                            // only when the user is flagged for turn validation.
                            if (idTur.length() == 0) {
                                SiMaeUsu sesionUsuario = UsuarioDAO.getInstance(this).getSesionUsuario();
                                if (sesionUsuario.isFlkValTur()) {
                                    idTur = BOUtil.null2blank(Sesion.getInstance(this).getIdTur());
                                }
                            }

                            if (idTur.length() == 0) {
                                BOUtil.alertView(this, "Validar", "No se encontró el código de Turno [ " + param1 + " ] en el maetab : " + TabDocFiltrosActivity.param3);
                                return;
                            }


                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TabDocListActivity.this);
                            alertDialog.setTitle("Confirmar ");
                            alertDialog.setMessage("¿Desea cerrar el Turno con el codigo [" + idTur + "] ? ");
                            // Effectively final copies are needed because the listener captures
                            // these values.
                            String finalIdTur = idTur;
                            boolean finalCierreInterno = cierreInterno;
                            alertDialog.setPositiveButton("SI   ", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    try {
                                        JSONObject bodyJS = new JSONObject();
                                        bodyJS.put("IdTur", finalIdTur);
                                        bodyJS.put("FlkCieInt", finalCierreInterno);
                                        Cerrar_TurUsuSis_REST RestCerrarTurno = new Cerrar_TurUsuSis_REST(TabDocListActivity.this, bodyJS.toString());
                                        RestCerrarTurno.execute();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                            });
                            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    arg0.cancel();
                                }
                            });
                            alertDialog.show();
                        }
                        else if (maeTabItem.getDesAux().equalsIgnoreCase("GENPEDBAT")) {
                            alertAcciones.dismiss();
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(TabDocListActivity.this);
                            alertDialog.setTitle("Confirmar ");
                            alertDialog.setMessage("Desea generar el documento ? ");
                            alertDialog.setPositiveButton("SI   ", (arg0, arg1) -> {
                                ((AlertDialog)arg0).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                                if (BOUtil.evalBlockButton())  {
                                    BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                                    sendGenPedBat sendRest = new sendGenPedBat(TabDocListActivity.this, maeTabItem);
                                    sendRest.execute();
                                }
                            });
                            alertDialog.setNegativeButton("NO", (arg0, arg1) ->  arg0.cancel() );
                            alertDialog.show();
                        }
                        else if (maeTabItem.getDesAux().equalsIgnoreCase("GenDocArt")) {

                            // return ends the whole method, so no later matching button row runs
                            // after GenDocArt. EDITARPAQAPK behaves the same way.
                            this.alertAcciones.cancel();

                            pGenDocArtTask task = new pGenDocArtTask(this, maeTabItem);
                            task.execute();
                            return;
                        } else if (maeTabItem.getDesAux().equalsIgnoreCase("GENTRA")) {
                            if (this.selectedItems.isEmpty()) {
                                BOUtil.alertView(this, "Advertencia", "No ha seleccionado un Item");
                                this.alertAcciones.dismiss();
                                return;
                            }

                            String codDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                            String numDoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                            BOUtil.null2blank(BOUtil.buscarParamDoc(0, "NumIte", this.selectedItems, this.listaCampos));

                            Maetabdet objCampo = MaetabdetDAO.getInstance(this).getRegCodigo(TabDocFiltrosActivity.param3, "Ver_Rec", "A");
                            // Ver_Rec is switched on only when the Ver_Rec row exists and both its
                            // Activo and DesAux read as true.
                            if (objCampo != null && BOUtil.null2Boolean(objCampo.getActivo()) && BOUtil.null2Boolean(objCampo.getDesAux()))  {BOUtil.json_temporal.put("Ver_Rec", "true");  }

                            List<String> lstItems = new ArrayList<>();
                            int contador = 0;
                            boolean hasCodDoc = false;
                            boolean hasNumDoc = false;
                            // The loop collects NumIte from every selected row in order. For
                            // example, rows with items 1, 3 and 4 give "1,3,4". The same loop also
                            // records whether any row carries CodDoc or NumDoc keys.
                            for (LinkedHashMap<String, String> oItemDoc : this.selectedItems) {
                                for (Map.Entry<String, String> oP : oItemDoc.entrySet()) {
                                    if (oP.getKey().equals("CodDoc")) {
                                        hasCodDoc = true;
                                    }
                                    if (oP.getKey().equals("NumDoc")) {
                                        hasNumDoc = true;
                                    }
                                }

                                lstItems.add(BOUtil.buscarParamDoc(contador, "NumIte", this.selectedItems, this.listaCampos));
                                contador = contador + 1;

                            }
                            // If no row has a CodDoc or NumDoc key, the value resolved from the
                            // column configuration is written into the first row. This changes the
                            // shared selection that later screens read.
                            if (!hasCodDoc) {
                                this.selectedItems.get(0).put("CodDoc", codDoc);
                            }
                            if (!hasNumDoc) {
                                this.selectedItems.get(0).put("NumDoc", numDoc);
                            }

                            BOUtil.json_temporal.put("CodDoc", codDoc);
                            BOUtil.json_temporal.put("NumDoc", numDoc);
                            BOUtil.json_temporal.put("NumIte", String.join(",", lstItems));

                            agregarConfiguracionAdicional(maeTabItem);
                            intent = new Intent(this, GenerarTransferencia.class);
                            intent.putExtra("CodDoc", codDoc);
                            intent.putExtra("NumDoc", numDoc);
                            intent.putExtra("NumIte", String.join(",", lstItems));
                            this.alertAcciones.dismiss();
                            startActivity(intent);
                        }
                        else if (maeTabItem.getDesAux().equalsIgnoreCase("EDITARPAQAPK")) {
                            this.alertAcciones.cancel();
                            String idPaq = BOUtil.buscarParamDoc(0, "IdPaq", this.selectedItems, this.listaCampos);
                            String codSubAlm = BOUtil.buscarParamDoc(0, "CodSubAlm", this.selectedItems, this.listaCampos);
                            if (idPaq.isEmpty()) {
                                BOUtil.alertView(this, "Validar", "No se encontro la columna IdPaq");
                                return;
                            }
                            if (codSubAlm.isEmpty()) {
                                BOUtil.alertView(this, "Validar", "No se encontro la columna CodSubAlm");
                                return;
                            }
                            new WSGetPaqueteRest(this, BOUtil.null2blank(idPaq), BOUtil.null2blank(codSubAlm)).execute();
                            return;
                        }
                        else {
                            // A blank Cta02 falls back to APKFRM06.
                            TabDocListActivity.selectedForm = maeTabItem.getCta02() != null ? maeTabItem.getCta02().trim().toUpperCase() : null;
                            if (BOUtil.null2blank(TabDocListActivity.selectedForm).length() == 0) {
                                TabDocListActivity.selectedForm = "APKFRM06";
                            }

                            boolean newForm = false;
                            if (TabDocListActivity.selectedForm != null) {
                                // A form code may carry a suffix after "|", as in "FRM06|S".
                                String[] partsForm = TabDocListActivity.selectedForm.split("\\|");
                                if (partsForm.length == 2 && partsForm[0].equalsIgnoreCase("FRM06")) {
                                    newForm = partsForm[1].equalsIgnoreCase("S");
                                }
                            }

                            if (newForm) {
                                intent = new Intent(this, EventoFrm06Activity.class);
                                selectedEventButton = maeTabItem.getDesAux2();
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                IntentHelper.selectedMaetab = maeTabItem;
                                IntentHelper.staticListOfSelectedItems = this.selectedItems;
                                IntentHelper.staticListOfCampos = this.listaCampos;
                                ScannerEventosFragment.anexos.clear();
                                ScannerEventosFragment.anexosString.clear();
                                ScannerEventosFragment.paquetesString.clear();
                                MarcasFragment.saldos.clear();
                                this.alertAcciones.dismiss();
                                startActivity(intent);
                                continue;
                            }

                            // These scanner titles and intents only seed state. The branches below
                            // can still replace intent before it is started.
                            if (TabDocListActivity.selectedForm != null) {
                                if (maeTabItem.getCta02().equalsIgnoreCase("APKFRM03")) {
                                    scannerDescription = "PAQUETES";
                                } else if (maeTabItem.getCta02().equalsIgnoreCase("APKFRM04")) {
                                    scannerDescription = "RESPONSABLES";
                                } else if (maeTabItem.getCta02().equalsIgnoreCase("FRMCONTACTOS")) {
                                    intent = new Intent(this, GenerarEventoContactoActivity.class);
                                }
                               else if (maeTabItem.getCta02().equalsIgnoreCase("FRM-RESERVA")) {
                                    intent = new Intent(this, EventoReservaActivity.class);
                                }
                            }
                            // ACTGRUREL needs exactly one selected row. Any other count does
                            // nothing.
                            if (maeTabItem.getDesAux().toUpperCase().equals("ACTGRUREL")) {
                                if (this.selectedItems.size() == 1) {
                                    activarpackinglist activar = null;
                                    JSONObject cabpaq = null;
                                    try {
                                        cabpaq = new JSONObject();
                                        cabpaq.put("CodPac", BOUtil.null2blank(this.selectedItems.get(0).get("# Packing")));
                                        cabpaq.put("Descripcion", BOUtil.null2blank(this.selectedItems.get(0).get("Descripción")));
                                        cabpaq.put("Editar", true);
                                        cabpaq.put("UpdSolCab", true);
                                        cabpaq.put("FlkAct", true);
                                        JSONArray listGrupos = new JSONArray();
                                        cabpaq.put("lstDocRelPaq", listGrupos);
                                        activar = new activarpackinglist(this, cabpaq.toString());
                                        activar.execute();

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }
                            else if (maeTabItem.getDesAux().equals("EDIDOCAPK")) { // EDIDOCAPK
                                if (this.selectedItems.size() == 1) {
                                    String codDoc = this.selectedItems.get(0).get("CodDoc");
                                    String numDoc = this.selectedItems.get(0).get("NumDoc");
                                    FetchRest fetchRest = new FetchRest(this, codDoc, numDoc, maeTabItem.getParam1());
                                    fetchRest.execute();
                                }
                            } else if (maeTabItem.getDesAux().toUpperCase().equals("DOCGENPDF")) {
                                // The QR dialog is built around a shared layout in which the
                                // accept button is hidden, so only Cerrar closes it.
                                if (this.selectedItems.size() == 1) {
                                    this.alertAcciones.dismiss();
                                    String document = selectedItems.get(0).get("CodDoc");
                                    String Link = selectedItems.get(0).get("NumDoc");
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                                            .setTitle(document + "-" + Link);
                                    FrameLayout frameView = new FrameLayout(this);
                                    dialog.setView(frameView);

                                    dialog.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                                    alertDialog = dialog.create();
                                    LayoutInflater inflater = alertDialog.getLayoutInflater();
                                    View dialoglayout = inflater.inflate(R.layout.activity_confirmacion_vexi, frameView);
                                    ImageView imgView = (ImageView) dialoglayout.findViewById(R.id.qr);
                                    TextView txtView1 = (TextView) dialoglayout.findViewById(R.id.txt_usuario);
                                    TextView txtView2 = (TextView) dialoglayout.findViewById(R.id.txt_nmb_documento);
                                    TextView txtView3 = (TextView) dialoglayout.findViewById(R.id.txt_nro_documento);
                                    Button aceptar = (Button) dialoglayout.findViewById(R.id.btn_aceptar);
                                    aceptar.setVisibility(View.GONE);
                                    SiMaeUsu usuario = UsuarioDAO.getInstance(this).getSesionUsuario();
                                    txtView1.setText(usuario.getNomUsu());
                                    txtView3.setText(document + "-" + Link);
                                    FetchRestQR task = new FetchRestQR(this, document, Link, imgView);
                                    task.execute();
                                    alertDialog.show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Solo se puede seleccionar un item.", Toast.LENGTH_LONG).show();
                                }
                            }
                            else if (BOUtil.isNumber(BOUtil.null2blank(maeTabItem.getDesAux()))) {
                                String sCodDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                                String sNumDoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                List<String> lstNumIte = new ArrayList<>();
                                if (this.selectedItems != null) {
                                    int contadorIte = 0;
                                    for (LinkedHashMap<String, String> oItemDoc : this.selectedItems) {
                                        String numItemp = BOUtil.null2blank(BOUtil.buscarParamDoc(contadorIte, "NumIte", this.selectedItems, this.listaCampos));
                                        if (numItemp.length() > 0) {
                                            lstNumIte.add(numItemp);
                                        }
                                        contadorIte = contadorIte + 1;
                                    }
                                }

                                String numIte = "";
                                if (lstNumIte.size() > 0) {
                                    numIte = TextUtils.join(",", lstNumIte);
                                }
                                Intent iTransApkDir = new Intent(this, PedidosActivityDir.class);
                                iTransApkDir.putExtra("OPCION_PARAM1", sCodDoc);
                                iTransApkDir.putExtra("OPCION_PARAM2", "");
                                iTransApkDir.putExtra("OPCION_PARAM3", "");
                                iTransApkDir.putExtra("CODANE_TASK", BOUtil.buscarParamDoc(0, "CodAne", this.selectedItems, this.listaCampos));
                                iTransApkDir.putExtra("TITU_TRANSACCION", "");
                                iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
                                iTransApkDir.putExtra("MODE", "EDIT");
                                iTransApkDir.putExtra("NUMITE_SEL", numIte);
                                iTransApkDir.putExtra("VALUE", sCodDoc + ";" + sNumDoc );
                                iTransApkDir.putExtra("OPC_INTERNA", maeTabItem.getDesAux());
                                iTransApkDir.putExtra("VALIDAR_NUMDOC", "S");
                                iTransApkDir.putExtra("NUMDOC_FL", "");
                                // The EdicionDoc global setting supplies PARAM. When it is
                                // missing, an empty PARAM is sent.
                                Maetabdet oParam = MaetabdetDAO.getInstance(this).getCfgGlobal("EdicionDoc");

                                if (oParam  != null) {
                                    iTransApkDir.putExtra("PARAM", oParam.getParam1());
                                } else {
                                    iTransApkDir.putExtra("PARAM", "");
                                }
                                this.alertAcciones.dismiss();
                                startActivity(iTransApkDir);
                            }
                            else if (maeTabItem.getDesAux().equalsIgnoreCase("GenDocCdn")) {
                                alertAcciones.dismiss();
                                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                                alertDialog.setTitle("Confirmar ");
                                alertDialog.setMessage("Desea ejecutar el proceso " + maeTabItem.getDesAux1() + " ? ");
                                alertDialog.setPositiveButton("SI   ", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        pGenDocCdn rest = new pGenDocCdn(TabDocListActivity.this, maeTabItem);
                                        rest.execute();
                                    }
                                });
                                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface arg0, int arg1) {
                                        arg0.cancel();
                                    }
                                });
                                alertDialog.show();
                            }
                            else {
                                if (TabDocListActivity.selectedForm.equalsIgnoreCase("FRM09")) {
                                    IntentHelper.selectedMaetab = maeTabItem;
                                    IntentHelper.staticListOfSelectedItems = this.selectedItems;
                                    IntentHelper.staticListOfCampos = this.listaCampos;
                                    ScannerEventosFragment.anexos.clear();
                                    ScannerEventosFragment.anexosString.clear();
                                    ScannerEventosFragment.paquetesString.clear();
                                    MarcasFragment.saldos.clear();
                                    String sCodDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                                    String sNumDoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                    BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                    intent = new Intent(this, Frm09Activity.class);
                                    intent.putExtra("CodDoc", sCodDoc);
                                    intent.putExtra("NumDoc", sNumDoc);
                                    intent.putExtra("xTipEve", maeTabItem.getDesAux2());
                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    // json_temporal is replaced here, so values written to it
                                    // before this point are dropped for event forms. This includes
                                    // any values left from an earlier action in the same loop.
                                    BOUtil.json_temporal = new HashMap<>();
                                    intent = new Intent(this, GenerarEventoActivity.class);
                                    BOUtil.json_temporal.put("Ver_Rec", "false");

                                    // Form-specific screens are tried in order. The offline path
                                    // for responseCode 500 is only reached when the form matches
                                    // none of the earlier ones.
                                    if (TabDocListActivity.selectedForm.equalsIgnoreCase(String.valueOf(BOUtil.tipoFormularioEventoApk.APKFRCAMSERIEPAQ))) {
                                        String codDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                                        String numDoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                        String numIte = BOUtil.buscarParamDoc(0, "NumIte", this.selectedItems, this.listaCampos);
                                        intent = new Intent(this, EventoCambiaSeriePaqActivity.class);
                                        intent.putExtra("CodDoc", codDoc);
                                        intent.putExtra("NumDoc", numDoc);
                                        intent.putExtra("NumIte", numIte);
                                    } else if (TabDocListActivity.selectedForm.equalsIgnoreCase(String.valueOf(BOUtil.tipoFormularioEventoApk.FRM_CAMUBIPAQ))) {
                                        String codDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                                        String numDoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                        String numIte = BOUtil.buscarParamDoc(0, "NumIte", this.selectedItems, this.listaCampos);
                                        intent = new Intent(this, EventoCambiaUbiPaqActivity.class);
                                        intent.putExtra("CodDoc", codDoc);
                                        intent.putExtra("NumDoc", numDoc);
                                        intent.putExtra("NumIte", numIte);
                                    } else if (TabDocListActivity.selectedForm.equalsIgnoreCase("FRM-RESERVA")) {
                                        String codDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                                        String numDoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                        String numIte = BOUtil.buscarParamDoc(0, "NumIte", this.selectedItems, this.listaCampos);
                                        String fecha = BOUtil.buscarParamDoc(0, "FecDoc", this.selectedItems, this.listaCampos);
                                        String canTot = BOUtil.buscarParamDoc(0, "CanTot", this.selectedItems, this.listaCampos);
                                        MovCab movCab = new MovCab();
                                        MovDet movDet = new MovDet();
                                        movCab.setCodDoc(codDoc);
                                        movCab.setNumDoc(numDoc);
                                        movDet.setCodDoc(codDoc);
                                        movDet.setNumDoc(numDoc);
                                        movDet.setNumIte(BOUtil.null2blank2Int(numIte));
                                        movDet.setCanTot(BOUtil.null2Double(canTot));
                                        PaquetesFragment.item = movDet;
                                        PaquetesFragment.movCab = movCab;
                                        IntentHelper.staticListOfSelectedItems = this.selectedItems;
                                        IntentHelper.staticListOfSelectedItems.get(0).put("__INFO_DOCUMENTO__", codDoc + "-" + numDoc + " - " + fecha);
                                        intent = new Intent(this, EventoReservaActivity.class);

                                        intent.putExtra("CodDoc", codDoc);
                                        intent.putExtra("NumDoc", numDoc);
                                        intent.putExtra("NumIte", numIte);
                                    } else if (TabDocListActivity.selectedForm.equalsIgnoreCase(String.valueOf(BOUtil.tipoFormularioEventoApk.FRMCONTACTOS))) {
                                        String codDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                                        String numDoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                        String numIte = BOUtil.buscarParamDoc(0, "NumIte", this.selectedItems, this.listaCampos);
                                        String codAne = BOUtil.buscarParamDoc(0, "CodAne", this.selectedItems, this.listaCampos);
                                        String nomAne = BOUtil.buscarParamDoc(0, "NomAne", this.selectedItems, this.listaCampos);
                                        String canTot = BOUtil.buscarParamDoc(0, "CanTot", this.selectedItems, this.listaCampos);
                                        intent = new Intent(this, GenerarEventoContactoActivity.class);
                                        intent.putExtra("CodAne", codAne);
                                        intent.putExtra("NomAne", nomAne);
                                        intent.putExtra("CodDoc", codDoc);
                                        intent.putExtra("NumDoc", numDoc);
                                        intent.putExtra("NumIte", numIte);
                                        intent.putExtra("CanTot", canTot);
                                    } else if (responseCode == 500) {
                                        String codDoc = BOUtil.buscarParamDoc("CODDOC", this.selectedItems, this.listaCampos);
                                        String numDoc = BOUtil.buscarParamDoc("NUMDOC", this.selectedItems, this.listaCampos);
                                        String numDocOffline = BOUtil.buscarParamDoc("NumDocOffline", this.selectedItems, this.listaCampos);
                                        intent = new Intent(this, GenerarEventoFueraLineaActivity.class);
                                        intent.putExtra("CodDoc", codDoc);
                                        intent.putExtra("NumDoc", numDoc);
                                        intent.putExtra("NumIte", "");
                                        BOUtil.json_temporal.put("xTipEve", maeTabItem.getDesAux2());
                                        BOUtil.json_temporal.put("CodDoc", codDoc);
                                        BOUtil.json_temporal.put("NumDoc", numDoc);
                                        BOUtil.json_temporal.put("NumIte", "");
                                        BOUtil.json_temporal.put("EventoFTP", "S");
                                        BOUtil.json_temporal.put("VALIDAR_NUMDOC", "N");
                                        BOUtil.json_temporal.put("NUMDOC_FL", numDocOffline);
                                    } else if (TabDocListActivity.selectedForm.equalsIgnoreCase(String.valueOf(BOUtil.tipoFormularioEventoApk.FRMAPKFL))
                                            || TabDocListActivity.selectedForm.equalsIgnoreCase(String.valueOf(BOUtil.tipoFormularioEventoApk.FRMPAQAPK))) {
                                        // FRMPAQAPK opens the package event screen and also sends
                                        // every selected item as NumIteSel. FRMAPKFL opens the
                                        // offline event screen with only the first item.
                                        boolean bFrmPaqApk = !TabDocListActivity.selectedForm.equalsIgnoreCase(String.valueOf(BOUtil.tipoFormularioEventoApk.FRMAPKFL));
                                        String codDoc = BOUtil.buscarParamDoc(0, "CodDoc", this.selectedItems, this.listaCampos);
                                        String numDoc = BOUtil.buscarParamDoc(0, "NumDoc", this.selectedItems, this.listaCampos);
                                        String numIte = BOUtil.null2blank(BOUtil.buscarParamDoc(0, "NumIte", this.selectedItems, this.listaCampos));
                                        Maetabdet objCampo = MaetabdetDAO.getInstance(this).getRegCodigo(TabDocFiltrosActivity.param3, "Ver_Rec", "A");
                                        if (objCampo != null && BOUtil.null2Boolean(objCampo.getActivo()) && BOUtil.null2Boolean(objCampo.getDesAux())) {
                                            BOUtil.json_temporal.put("Ver_Rec", "true");
                                        }
                                        boolean hasCodDoc = false;
                                        boolean hasNumDoc = false;
                                        for (LinkedHashMap<String, String> oItemDoc : this.selectedItems) {
                                            for (Map.Entry<String, String> oP : oItemDoc.entrySet()) {
                                                if (oP.getKey().equals("CodDoc")) {
                                                    hasCodDoc = true;
                                                }
                                                if (oP.getKey().equals("NumDoc")) {
                                                    hasNumDoc = true;
                                                }
                                            }
                                        }
                                        if (!hasCodDoc) {
                                            this.selectedItems.get(0).put("CodDoc", codDoc);
                                        }
                                        if (!hasNumDoc) {
                                            this.selectedItems.get(0).put("NumDoc", numDoc);
                                        }
                                        BOUtil.json_temporal.put("xTipEve", maeTabItem.getDesAux2());
                                        BOUtil.json_temporal.put("CodDoc", codDoc);
                                        BOUtil.json_temporal.put("NumDoc", numDoc);
                                        BOUtil.json_temporal.put("NumIte", numIte);
                                        if (bFrmPaqApk) {
                                            intent = new Intent(this, GenerarEventoPaqActivity.class);
                                        } else {
                                            intent = new Intent(this, GenerarEventoFueraLineaActivity.class);
                                        }
                                        intent.putExtra("CodDoc", codDoc);
                                        intent.putExtra("NumDoc", numDoc);
                                        intent.putExtra("NumIte", numIte);
                                        if (bFrmPaqApk) {
                                            List<String> lstNumIteSel = new ArrayList<>();
                                            int contador = 0;
                                            for (LinkedHashMap<String, String> oItemDoc : this.selectedItems) {
                                                String numItemp = BOUtil.null2blank(BOUtil.buscarParamDoc(contador, "NumIte", this.selectedItems, this.listaCampos));
                                                if (numItemp.length() > 0) {
                                                    lstNumIteSel.add(numItemp);
                                                }
                                                contador = contador + 1;
                                            }
                                            intent.putExtra("NumIteSel", TextUtils.join(",", lstNumIteSel));
                                        }
                                    }

                                    // Version 2 overrides whichever intent was chosen above and
                                    // clears the CodDoc and NumDoc keys in json_temporal.
                                    if (version_generacion_evento == 2) {
                                        BOUtil.json_temporal.put("xTipEve", maeTabItem.getDesAux2());
                                        intent = new Intent(this, GenerarEventoActivityV2.class);
                                        ScannerEventosFragmentV2.anexos = new ArrayList<>();
                                        ScannerEventosFragmentV2.anexosString = new ArrayList<>();
                                        ScannerEventosFragmentV2.paquetesString = new ArrayList<>();
                                        ScannerEventosFragmentV2.paquetesStringPantalla = new ArrayList<>();
                                        String eval_estado_paquete = BOUtil.null2blank(this.selectedItems.get(0).get("Activo"));
                                        String estado_paquete = "INACTIVO";
                                        // Only the exact text "1" in the Activo column counts as
                                        // an active package.
                                        if (eval_estado_paquete.equals("1")) {
                                            estado_paquete = "ACTIVO";
                                        }

                                        BOUtil.json_temporal.put("CodOpc", tablero_validacion + "");
                                        BOUtil.json_temporal.put("NroPacking", selectedItems.get(0).get("# Packing") + "");
                                        BOUtil.json_temporal.put("CodDoc", "");
                                        BOUtil.json_temporal.put("NumDoc", "");
                                        BOUtil.json_temporal.put("EstadoPaquete", estado_paquete);
                                    }

                                    String[] parts;
                                    // DesAux2 is an event type, optionally followed by
                                    // "|[column]". In that case the event type is read from that
                                    // column of the first row instead.
                                    parts = maeTabItem.getDesAux2().split("\\|");
                                    selectedEventButton = maeTabItem.getDesAux2();

                                    // A field-by-field copy, so the settings handed to the next
                                    // screen do not alias the configuration row, which may be
                                    // changed just below.
                                    IntentHelper.selectedMaetab = new Maetabdet();
                                    IntentHelper.selectedMaetab.setCodTab(maeTabItem.getCodTab());
                                    IntentHelper.selectedMaetab.setCodFil(maeTabItem.getCodFil());
                                    IntentHelper.selectedMaetab.setCodIte(maeTabItem.getCodIte());
                                    IntentHelper.selectedMaetab.setDesIte(maeTabItem.getDesIte());
                                    IntentHelper.selectedMaetab.setDesAux(maeTabItem.getDesAux());
                                    IntentHelper.selectedMaetab.setDesAux1(maeTabItem.getDesAux1());
                                    IntentHelper.selectedMaetab.setDesAux2(maeTabItem.getDesAux2());
                                    IntentHelper.selectedMaetab.setNumEntDe(maeTabItem.getNumEntDe());
                                    IntentHelper.selectedMaetab.setNumEntHa(maeTabItem.getNumEntHa());
                                    IntentHelper.selectedMaetab.setParam1(maeTabItem.getParam1());
                                    IntentHelper.selectedMaetab.setParam2(maeTabItem.getParam2());
                                    IntentHelper.selectedMaetab.setParam3(maeTabItem.getParam3());
                                    IntentHelper.selectedMaetab.setCta01(maeTabItem.getCta01());
                                    IntentHelper.selectedMaetab.setCta02(maeTabItem.getCta02());
                                    IntentHelper.selectedMaetab.setFilOpc01(maeTabItem.getFilOpc01());
                                    IntentHelper.selectedMaetab.setFiltro(maeTabItem.getFiltro());
                                    IntentHelper.selectedMaetab.setActivo(maeTabItem.getActivo());
                                    IntentHelper.selectedMaetab.setTipEve(maeTabItem.getTipEve());

                                    // The second part of DesAux2 names the column that holds the event type
                                    if (parts.length > 1) {
                                        String colTipEve = parts[1].replace("[", "").replace("]", "");
                                        String xTipEve = BOUtil.null2blank(this.selectedItems.get(0).get(colTipEve));
                                        if (xTipEve.length() == 0) {
                                            BOUtil.alertView(this, "Validar", "No se encontró la columna [ " + colTipEve + " ] para el evento.");
                                            return;
                                        } else {
                                            selectedEventButton = xTipEve;
                                            IntentHelper.selectedMaetab.setDesAux2(xTipEve);
                                        }
                                    }
                                    // Indices 1 to 9 are the only ones filled. Index 0 and the
                                    // slots above 9 stay null.
                                    String[] arrInd = new String[15];
                                    String[] arrNum = new String[15];
                                    int iCnt = 0;
                                    int iPst = 0;
                                    BeanCmpEveCfg oCmpEveValDef = new BeanCmpEveCfg();
                                    // Param1 is split on "|". Section 1 lists the Ind and Num
                                    // columns, and section 4 lists default dates as
                                    // destination=source pairs. The other sections are ignored
                                    // here.
                                    parts = maeTabItem.getParam1().split("\\|");
                                    if (parts.length > 1) {
                                        for (iCnt = 0; iCnt <= parts.length - 1; iCnt++) {

                                            if (iCnt == 1) {
                                                if (BOUtil.null2blank(parts[iCnt]).length() > 0) {
                                                    // Looks up the titles for Ind1..Ind9 and Num1..Num9
                                                    // in section 1 and copies the first row's values
                                                    // into the event defaults.
                                                    for (iPst = 1; iPst < 10; iPst++) {
                                                        if ((BOUtil.null2blank(parts[iCnt]).toUpperCase().contains("IND")) || (BOUtil.null2blank(parts[iCnt]).toUpperCase().contains("NUM"))) {
                                                            String sTitulo = BuscarTitulo((parts[iCnt]), "Ind" + iPst);
                                                            arrInd[iPst] = BOUtil.null2blank(this.selectedItems.get(0).get(sTitulo));
                                                            oCmpEveValDef.SetIndX(iPst, BOUtil.null2blank(this.selectedItems.get(0).get(sTitulo)));
                                                            sTitulo = BuscarTitulo((parts[iCnt]), "Num" + iPst);
                                                            arrNum[iPst] = BOUtil.null2blank(this.selectedItems.get(0).get(sTitulo));
                                                            oCmpEveValDef.SetNumX(iPst, BOUtil.null2blank(this.selectedItems.get(0).get(sTitulo)));
                                                        }
                                                    }
                                                }
                                            } else if (iCnt == 4) { // default dates: destination=source column pairs
                                                // With a comma, section 4 holds several pairs, for
                                                // example "[FecIni]=[FecDoc],[FecFin]=[FecEnt]".
                                                // Without a comma, only a single FECINIPRO or
                                                // FECFINPRO pair is handled.
                                                if (BOUtil.null2blank(parts[iCnt]).toUpperCase().contains(",")) {

                                                    String[] arrFecPar = BOUtil.null2blank(parts[iCnt]).split(",");
                                                    for (String sFecPar : arrFecPar) {
                                                        if (BOUtil.null2blank(sFecPar).length() > 0) {
                                                            String[] partsElem = sFecPar.split("=");
                                                            if (partsElem.length == 2) {
                                                                String sCampoDestino = partsElem[0].replaceAll("\\[", "").replaceAll("\\]", "");
                                                                String sCampoOrigen = partsElem[1].replaceAll("\\[", "").replaceAll("\\]", "");
                                                                String dDatTab = BOUtil.null2blank(this.selectedItems.get(0).get(sCampoOrigen));
                                                                if (dDatTab.length() > 0) {
                                                                    // A value with no space is taken as a date alone and
                                                                    // gets a "00:00:00 AM" suffix.
                                                                    if (dDatTab.split(" ").length == 1) {
                                                                        dDatTab = dDatTab.split(" ")[0] + " 00:00:00 AM";
                                                                        oCmpEveValDef.setFecDate(BOUtil.null2blank(sCampoDestino), dDatTab);

                                                                    } else {
                                                                        // A 24-hour timestamp is rewritten in 12-hour form.
                                                                        // For example, "13:05:00" becomes "01:05:00 PM". If
                                                                        // parsing fails, the current time is used.
                                                                        SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
                                                                        SimpleDateFormat fmtNew = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.ENGLISH);
                                                                        Date date = null;
                                                                        try {
                                                                            date = fmt.parse(dDatTab);
                                                                        } catch (ParseException e) {
                                                                            date = new Date();
                                                                            e.printStackTrace();
                                                                        }


                                                                        Calendar cc = new GregorianCalendar();
                                                                        cc.setTime(date);

                                                                        oCmpEveValDef.setFecDate(BOUtil.null2blank(sCampoDestino), String.valueOf(fmtNew.format(cc.getTime())));

                                                                    }
                                                                } else {
                                                                    // An empty source column defaults the field to the
                                                                    // current time.
                                                                    SimpleDateFormat fmtNew = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.ENGLISH);
                                                                    Calendar cc = new GregorianCalendar();
                                                                    oCmpEveValDef.setFecDate(BOUtil.null2blank(sCampoDestino), String.valueOf(fmtNew.format(cc.getTime())));
                                                                }
                                                            }


                                                        }
                                                    }
                                                } else {
                                                    if (BOUtil.null2blank(parts[iCnt]).toUpperCase().contains("FECINIPRO")
                                                            || BOUtil.null2blank(parts[iCnt]).toUpperCase().contains("FECFINPRO")) {
                                                        String[] partsElem = parts[iCnt].split("=");
                                                        if (partsElem.length == 2) {
                                                            String sCampoDestino = partsElem[0].replaceAll("\\[", "").replaceAll("\\]", "");
                                                            String sCampoOrigen = partsElem[1].replaceAll("\\[", "").replaceAll("\\]", "");
                                                            String dDatTab = BOUtil.null2blank(this.selectedItems.get(0).get(sCampoOrigen));
                                                            if (dDatTab.length() > 0) {
                                                                if (dDatTab.split(" ").length == 1) {
                                                                    dDatTab = dDatTab.split(" ")[0] + " 00:00:00 AM";
                                                                    oCmpEveValDef.setFecDate(BOUtil.null2blank(sCampoDestino), dDatTab);

                                                                } else {
                                                                    SimpleDateFormat fmt = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.ENGLISH);
                                                                    SimpleDateFormat fmtNew = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.ENGLISH);
                                                                    Date date = null;
                                                                    try {
                                                                        date = fmt.parse(dDatTab);
                                                                    } catch (ParseException e) {
                                                                        date = new Date();
                                                                        e.printStackTrace();
                                                                    }


                                                                    Calendar cc = new GregorianCalendar();
                                                                    cc.setTime(date);

                                                                    oCmpEveValDef.setFecDate(BOUtil.null2blank(sCampoDestino), String.valueOf(fmtNew.format(cc.getTime())));

                                                                }
                                                            } else {
                                                                SimpleDateFormat fmtNew = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a", Locale.ENGLISH);
                                                                Calendar cc = new GregorianCalendar();
                                                                oCmpEveValDef.setFecDate(BOUtil.null2blank(sCampoDestino), String.valueOf(fmtNew.format(cc.getTime())));
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        intent.putExtra("CmpEveValDef", oCmpEveValDef);

                                    }

                                    // A suffixed FRM06 code is normalised to APKFRM06 for the
                                    // screens opened next.
                                    if (TabDocListActivity.selectedForm.split("\\|")[0].equalsIgnoreCase("FRM06"))
                                        selectedForm = "APKFRM06";

                                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    IntentHelper.staticListOfSelectedItems = this.selectedItems;
                                    IntentHelper.staticListOfCampos = this.listaCampos;
                                    ScannerEventosFragment.anexos.clear();
                                    ScannerEventosFragment.anexosString.clear();
                                    ScannerEventosFragment.paquetesString.clear();
                                    MarcasFragment.saldos.clear();
                                    // Resets the event screen's display flags so that settings
                                    // from a previous run do not carry over.
                                    BOUtil.json_temporal.put("OcuCab", "N");
                                    BOUtil.json_temporal.put("OcuTabCon", "N");
                                    BOUtil.json_temporal.put("TabPaq", "N");
                                    BOUtil.json_temporal.put("AutoSelPaq", "N");
                                    BOUtil.json_temporal.put("TabFrmPaqApk", "1");
                                    BOUtil.json_temporal.put("TipDocMov", "");
                                    BOUtil.json_temporal.put("TipDocMov_default", "");
                                    BOUtil.json_temporal.put("FEC_DOC_ACT", "");
                                    BOUtil.json_temporal.put("FEC_DOC_MAY", "");
                                    BOUtil.json_temporal.put("FEC_DOC_HOY", "");
                                    BOUtil.json_temporal.put("EventoFTP", "");

                                    agregarConfiguracionAdicional(maeTabItem);

                                    // Clears the package screen's static filters left from an
                                    // earlier use.
                                    GenerarEventoPaqActivity.FIL_ACTIVO_APK = null;
                                    GenerarEventoPaqActivity.FIL_DOCGEN_APK = null;
                                    GenerarEventoPaqActivity.FIL_ESTADO_APK = null;
                                    if (UBIPAQ_APK) {
                                        BOUtil.json_temporal.put("UBIPAQ_APK", "S");
                                    }

                                    String rs = BOUtil.null2blank(BOUtil.buscarParamDoc("CanTot", this.selectedItems, IntentHelper.staticListOfCampos));
                                    if (!rs.isEmpty()) {
                                        BOUtil.json_temporal.put("CanTot", BOUtil.null2blank(rs));
                                    }

                                    String rsCodAne = BOUtil.null2blank(BOUtil.buscarParamDoc("CodAne", this.selectedItems, IntentHelper.staticListOfCampos));
                                    if (!rsCodAne.isEmpty()) {
                                        BOUtil.json_temporal.put("CodAne", BOUtil.null2blank(rsCodAne));
                                    }
                                    String rsNomAne = BOUtil.null2blank((BOUtil.buscarParamDoc("NomAne", this.selectedItems, IntentHelper.staticListOfCampos)));
                                    if (!rsNomAne.isEmpty()) {
                                        BOUtil.json_temporal.put("NomAne", BOUtil.null2blank(rsNomAne));
                                    }
                                    String rsCodSubAlm = BOUtil.null2blank((BOUtil.buscarParamDoc("CodSubAlm", this.selectedItems, IntentHelper.staticListOfCampos)));
                                    if (!rsCodSubAlm.isEmpty()) {
                                        BOUtil.json_temporal.put("CodSubAlm", BOUtil.null2blank(rsCodSubAlm));
                                    }
                                    String rsCodArt = BOUtil.null2blank((BOUtil.buscarParamDoc("CodArt", this.selectedItems, IntentHelper.staticListOfCampos)));
                                    if (!rsCodArt.isEmpty()) {
                                        BOUtil.json_temporal.put("CodArt", BOUtil.null2blank(rsCodArt));
                                    }

                                    BOUtil.json_temporal.put("GenEve_Aux", BOUtil.null2blank(GenEve_Aux));
                                    BOUtil.json_temporal.put("Campo_GenEve_Aux", BOUtil.null2blank(Campo_GenEve_Aux));
                                    BOUtil.json_temporal.put("isCAD", BOUtil.null2blank(isCAD));


                                    String rsCodDoc = BOUtil.null2blank(BOUtil.buscarParamDoc("CodDoc", this.selectedItems, IntentHelper.staticListOfCampos));
                                    String rsNumDoc = BOUtil.null2blank(BOUtil.buscarParamDoc("NumDoc", this.selectedItems, IntentHelper.staticListOfCampos));
                                    String rsNumIte = BOUtil.null2blank(BOUtil.buscarParamDoc("NumIte", this.selectedItems, IntentHelper.staticListOfCampos));
                                    if (rsNumIte.length() == 0) {
                                        BOUtil.json_temporal.put("titulo_form", rsCodDoc + " - " + rsNumDoc + " [ " + selectedEventButton + " - " + selectedButton + " ]");

                                    } else {
                                        BOUtil.json_temporal.put("titulo_form", rsCodDoc + " - " + rsNumDoc + " : " + rsNumIte + " [ " + selectedEventButton + " - " + selectedButton + " ]");

                                    }


                                    // FilOpc01 has the form "x;VERBOTDOC". Only exactly two parts
                                    // with VERBOTDOC as the second turn the document buttons on.
                                    parts = maeTabItem.getFilOpc01().split(";");
                                    if (parts.length == 2) {
                                        String sFilOpc01 = parts[1];
                                        if (sFilOpc01.equalsIgnoreCase("VERBOTDOC")) {
                                            BOUtil.json_temporal.put("VERBOTDOC", "1");
                                        } else {
                                            BOUtil.json_temporal.put("VERBOTDOC", "");
                                        }
                                    } else {
                                        BOUtil.json_temporal.put("VERBOTDOC", "");
                                    }


                                    String colTkt=null;
                                    Opciones opcion1 = OpcionesDAO.getInstance(this).getOpcionxCodigo(TabDocFiltrosActivity.codOpc);
                                    if (opcion1 != null) {
                                        // A ticket search takes its column from BusTktApk. A
                                        // package search takes it from BusIdApk, and when both are
                                        // set, the package column wins.
                                        if(evento_ticket.length()>0){
                                            List<Maetabdet> lstItem = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(opcion1.getParam3(), "A", "BusTktApk");
                                            if (lstItem != null && lstItem.size() > 0) {
                                                colTkt = lstItem.get(0).getDesAux();
                                            }
                                        }
                                        if(evento_paquete != null){

                                            List<Maetabdet> lstItem = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(opcion1.getParam3(), "A", "BusIdApk");
                                            if (lstItem != null && lstItem.size() > 0) {
                                                colTkt = lstItem.get(0).getDesAux();
                                            }
                                        }
                                    }

                                    if(colTkt != null && !colTkt.isEmpty()){
                                        ticket = "";
                                        // The ticket is taken from the last selected row that has
                                        // the column. The column name is matched without regard to
                                        // case.
                                        for (LinkedHashMap<String, String> oItemDoc : this.selectedItems) {
                                            for (Map.Entry<String, String> oP : oItemDoc.entrySet()) {
                                                if (oP.getKey().equalsIgnoreCase(colTkt)) {
                                                    ticket=oP.getValue();
                                                }
                                            }
                                        }
                                    }

                                    ScannerEventosFragment.anexos = new ArrayList<>();
                                    ScannerEventosFragment.anexosString = new ArrayList<>();
                                    ScannerEventosFragment.paquetesString = new ArrayList<>();
                                    ScannerEventosFragment.paquetesStringPantalla = new ArrayList<>();
                                    ScannerEventosFragmentOffline.anexos.clear();   // the responsibles the hand scanner page reads
                                    ScannerEventosFragmentOffline.anexosString.clear();
                                }
                                this.alertAcciones.dismiss();
                                startActivity(intent);
                            }
                        }
                    }

                }
            }
            else{
                // With no selection and the IMPNET flag, the import runs for the first active
                // matching button only.
                if ( bIMPNET ) {
                    List<Maetabdet> lst = listaBotones.stream()
                            .filter(mtab -> mtab.getDesAux1().equalsIgnoreCase(selectedButton)
                                    && mtab.getActivo().equalsIgnoreCase("1"))
                            .collect(Collectors.toList());
                    if ( lst.size()> 0 ) {
                        alertAcciones.dismiss();
                        Maetabdet obj = lst.get(0);
                        generaImpDatWS impdat = new generaImpDatWS(this, obj.getDesAux2(), obj.getCodIte());
                        impdat.execute();

                    } else {
                        BOUtil.alertView(this, "Advertencia", "No ha seleccionado ningun item.");
                    }

                } else {
                    // Form-action screens allow only NEWGRUREL without a selection. It opens an
                    // empty form.
                    if ( eventActionForm) {
                        for (Maetabdet mBotones : listaBotones) {
                            if (mBotones.getDesAux1().equals(selectedButton)
                                    && mBotones.getDesAux().toUpperCase().equals("NEWGRUREL")) {
                                this.openForm("", "", mBotones.getDesAux().toUpperCase(), mBotones.getDesAux2(), mBotones.getCta01());
                                alertAcciones.dismiss();
                            }
                        }
                    } else {
                        boolean ejecutar = false;
                        for (Maetabdet maeTabItem : listaBotones) {
                            if (!maeTabItem.getDesAux1().equals(selectedButton)) {
                                continue;
                            }
                            // Rows that are not NEWDOC are handled here only when numeric, and
                            // then open as an option without a filter. Every other row is skipped.
                            if (!maeTabItem.getDesAux().toUpperCase().equals("NEWDOC")) {
                                if (BOUtil.isNumeric(maeTabItem.getDesAux())) {
                                    ejecutar = true;
                                    Opciones opcion1 = OpcionesDAO.getInstance(this).getOpcionxCodigo(maeTabItem.getDesAux());
                                    if (opcion1 == null) {
                                        BOUtil.alertView(this, "Verificar", "La opcion " + maeTabItem.getDesAux() + " no ha sido importada, asignar el comandoApk con valor ProcIntApk y dar permisos a la opción.");
                                        return;
                                    }
                                    SiMaeUsu sesionUsuario1 = UsuarioDAO.getInstance(this).getSesionUsuario();
                                    String codAnx1 = sesionUsuario1.getCodRes();
                                    abrirOpcion(opcion1, codAnx1, null);
                                }
                                continue;
                            }

                            // When responseCode is 500, a new document is only allowed once every
                            // offline document of Doc_Org carries each event listed in
                            // ValEveFl.Param1, which is separated by ";".
                            if (responseCode == 500) {
                                String DB = Sesion.getInstance(this).getDB();
                                MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);
                                Maetabdet mValEveFl = maeTab.getMaetabCodIte(PARAM_3, "ValEveFl");
                                if (mValEveFl != null && BOUtil.null2blank(mValEveFl.getParam1()).length() > 0) {
                                    String[] arrValEveFl = BOUtil.null2blank(mValEveFl.getParam1()).split(";");
                                    DocumentoJson docJson = new DocumentoJson(this, DB);
                                    List<String> lstDocUsu = docJson.getAll(Doc_Org, true);
                                    boolean validarEventoOk = true;
                                    int nroArtEvento = 0;
                                    // nroArtEvento counts only the non-blank entries. A list made
                                    // only of blanks turns the check off.
                                    for (String eve : arrValEveFl) {
                                        if (BOUtil.null2blank(eve).length() > 0) {
                                            nroArtEvento = nroArtEvento + 1;
                                        }
                                    }

                                    // Every offline document must carry every required event; a read error leaves the check as it stands
                                    try {
                                        for (String sDoc : lstDocUsu) {
                                            int contarArtEvento = 0;
                                            JSONObject docTmp = new JSONObject(sDoc);
                                            List<JsonEventoOffline> lstItems = EventoOfflineDAO.getInstance(this).getEventosByNumDoc(docTmp.getString("CODDOC"), docTmp.getString("NumDocOffline"));
                                            for (JsonEventoOffline item : lstItems) {
                                                JSONObject oEve = new JSONObject(item.getBase64());
                                                for (String eve : arrValEveFl) {
                                                    if (eve.equalsIgnoreCase(oEve.getString("xTipEve")) ){
                                                        contarArtEvento = contarArtEvento + 1;
                                                    }
                                                }
                                            }
                                            // The comparison uses the full array length, blank
                                            // entries included. An event recorded twice counts
                                            // twice. For example, with "A;B", the events A and A
                                            // also give a count of 2 and pass.
                                            if (contarArtEvento != arrValEveFl.length ) {
                                                validarEventoOk = false;
                                                break;
                                            }
                                        }
                                    } catch (Exception ignored) {
                                    }


                                    // Throwing ends the loop and shows the message through the
                                    // catch below.
                                    if (!validarEventoOk && nroArtEvento > 0) {
                                        alertAcciones.cancel();
                                        throw new Exception("Todos los documentos deben tener los eventos " + BOUtil.null2blank(mValEveFl.getParam1()));
                                    }
                                }
                            }

                            ejecutar = true;
                            Intent iTransApkDir = new Intent(this, PedidosActivityDir.class);
                            iTransApkDir.putExtra("OPCION_PARAM1", maeTabItem.getDesAux2());
                            iTransApkDir.putExtra("OPCION_PARAM2", maeTabItem.getDesAux2());
                            iTransApkDir.putExtra("OPCION_PARAM3", "");
                            iTransApkDir.putExtra("CODANE_TASK", "");
                            iTransApkDir.putExtra("TITU_TRANSACCION", maeTabItem.getDesIte());
                            iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
                            iTransApkDir.putExtra("MODE", "NEW");
                            iTransApkDir.putExtra("VALUE", "");
                            iTransApkDir.putExtra("PARAM", "");
                            startActivity(iTransApkDir);
                            alertAcciones.cancel();
                        }
                        // The toast shows only when no matching row led to an action.
                        if (!ejecutar) {
                            Toast.makeText(getApplicationContext(), "Ningun Registro Seleccionado", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        } catch(Exception e) {
            // Every failure, the deliberate throws included, is reported through the message of
            // this single alert.
            BOUtil.alertView(this,"Validar",e.getMessage());
        }
    }


    /**
     * Returns "" when the bracketed field is missing, has text before its "=", or has no bracketed
     * value after it. Any exception, such as a null sTxt, also gives "".
     */
    private String BuscarTitulo(String sTxt, String sCmp) {
        String sRes = "";
        try {
            final String csIni = "[";
            final String csFin = "]";
            String sCad = csIni + sCmp + csFin;
            String sTroz;
            int iPst1, iPst2, iPst3;
            iPst1 = sTxt.indexOf(sCad);
            if (iPst1 > -1) {
                iPst3 = iPst1 + sCad.length();
                iPst2 = sTxt.indexOf("=", iPst3);
                if (iPst2 > -1) {
                    // Takes the text between "[sCmp]" and the next "="; the expression iPst2 -
                    // iPst3 + iPst3 reduces to iPst2. Only an empty piece (the "=" right after the
                    // closing bracket) continues the search.
                    sTroz = sTxt.substring(iPst3, iPst2 - iPst3 + iPst3);
                    if (sTroz.isEmpty()) {
                        iPst1 = sTxt.indexOf(csIni, iPst2 + 1);
                        if (iPst1 > -1) {
                            iPst2 = sTxt.indexOf(csFin, iPst1 + 1);
                            if (iPst2 > -1) {
                                // The end index reduces to iPst2, so this returns what is inside
                                // the next bracket pair after the "=". For "[X]=[Title]" with sCmp
                                // "X" the result is "Title".
                                sRes = sTxt.substring(iPst1 + 1, iPst1 + 1 + (iPst2 - (iPst1 + 1)));
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            sRes = "";
        }
        return sRes;
    }

    /**
     * Rebuilds selectedItems from the checked rows of the grouped view and then runs the chosen
     * action. BOUtil.evalBlockButton gates the whole method, and mLastBsq is stamped at once so a
     * quick second tap is judged against this one.
     */
    private void onButtonClickGroup(Button val) {
        if (BOUtil.evalBlockButton()) {
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
            Double nuevo_cantot;
            boolean isChecked = false;
            // selectedItems is cleared but listofSelectedIndexes is not, so indexes from earlier
            // calls stay in that list.
            selectedItems.clear();
            for (BeanDocAgrupado bean : lstContainer) {

                for (BeanItemDocAgrupado bItem : bean.getLstDet()) {
                    if (bItem.getCkbox() != null) {
                        if (bItem.getCkbox().isChecked() == true) {

                            isChecked = true;

                            //formamos el selected Items
                            String sCodDoc = BOUtil.getJsonKey2String(bItem.getJsonItem(), BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", this.listaCampos));
                            String sNumDoc = BOUtil.getJsonKey2String(bItem.getJsonItem(), BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc", this.listaCampos));
                            String sNumIte = BOUtil.getJsonKey2String(bItem.getJsonItem(), BOUtil.buscarDesAuxMaetabV2("Md.NumIte", this.listaCampos));
                            // A checked item is matched to its row in tabDocListScan by document
                            // code, document number and item number, all compared without regard
                            // to case. A row with an empty item number never matches. Every row
                            // that matches is added, so duplicate rows in the scan list are all
                            // selected.
                            for (int iCount = 0; iCount < tabDocListScan.size(); iCount++) {
                                String busCodDoc = tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", this.listaCampos));
                                String busNumDoc = tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc", this.listaCampos));
                                String busNumite = tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Md.NumIte", this.listaCampos));
                                if (sCodDoc.equalsIgnoreCase(busCodDoc)) {
                                    if (sNumDoc.equalsIgnoreCase(busNumDoc)) {
                                        if (sNumIte.equalsIgnoreCase(busNumite) && sNumIte.length() > 0) {
                                            // tmp is the same map object held in tabDocListScan,
                                            // so the puts below also change the scan list itself.
                                            LinkedHashMap<String, String> tmp = tabDocListScan.get(iCount);

                                            // The button text is the quantity typed for the item.
                                            // When it is blank, the row is selected with its
                                            // stored quantity and total.
                                            if ((bItem.getBtn() != null) && (bItem.getBtn().getText().toString().trim().length() > 0)) {

                                                String busCanTot = tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Md.CanTot", this.listaCampos));
                                                String busPreVta = tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Md.PreVta", this.listaCampos));
                                                String busImp001 = BOUtil.null2blank(tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Md.Imp001", this.listaCampos)));
                                                String busImp002 = BOUtil.null2blank(tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Md.Imp002", this.listaCampos)));
                                                String busImp003 = BOUtil.null2blank(tabDocListScan.get(iCount).get(BOUtil.buscarDesAuxMaetabV2("Md.Imp003", this.listaCampos)));

                                                // Recalculates only when the typed quantity differs
                                                // from the stored CanTot. For example, price 10,
                                                // quantity 3 and taxes 18, 0 and 0 give 10 * 3 *
                                                // 1.18 = 35.4. A non-numeric price or quantity
                                                // throws NumberFormatException here, because nothing
                                                // catches it.
                                                if (!bItem.getBtn().getText().toString().trim().equals(busCanTot)) {
                                                    Double prevta = new Double(busPreVta);
                                                    nuevo_cantot = new Double(bItem.getBtn().getText().toString());
                                                    Double imp001 = BOUtil.StrtoNum(busImp001);
                                                    Double imp002 = BOUtil.StrtoNum(busImp002);
                                                    Double imp003 = BOUtil.StrtoNum(busImp003);

                                                    // The tax fields are percentages, so their sum is
                                                    // divided by 100 to give a rate.
                                                    double imp_todos = (imp001 + imp002 + imp003) / 100;

                                                    double dtotart = prevta * nuevo_cantot * (1 + imp_todos);

                                                    //calculamos con los impuestos
                                                    String tot_art = BOUtil.redondear(Double.valueOf(dtotart));
                                                    tmp.put(BOUtil.buscarDesAuxMaetabV2("Md.TotArt", this.listaCampos), tot_art);
                                                    tmp.put(BOUtil.buscarDesAuxMaetabV2("Md.CanTot", this.listaCampos), bItem.getBtn().getText().toString());
                                                }

                                            }

                                            selectedItems.add(tmp);
                                            listofSelectedIndexes.add(iCount);

                                        }
                                    }
                                }
                            }//end for selected
                        }//end checked
                    }//ckbox !=null
                }// for bitem
            }//for bean

            // With nothing checked, the actions dialog is closed before the warning is shown.
            if (!isChecked) {
                alertAcciones.cancel();
                BOUtil.alertView(this, "Advertencia", "No ha seleccionado ningun item.");
            } else {
                onButtonClick(val);
            }
        }
    }

    /**
     * Builds and shows the package dialog. The "EDIGRUREL" event edits the package IdPaq and loads
     * its packages after the dialog is shown. Any other event starts a new package with an empty
     * static list.
     */
    private void mostrarFormularioMODAL(String dsc, String IdPaq, String tipoEvento, String maetabdet, String mascara) {
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle(null);
        dialog.setCancelable(true);

        View alertLayout = getLayoutInflater().inflate(R.layout.layout_modal, null);
        Button buttonAgregarQR = alertLayout.findViewById(R.id.buttonAgregarQR);
        btnActivar = alertLayout.findViewById(R.id.btnActivar);
        btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        buttonAgregar = alertLayout.findViewById(R.id.buttonAgregar);
        buttonQuitar = alertLayout.findViewById(R.id.buttonQuitar);
        btnGuardar = alertLayout.findViewById(R.id.btnGuardar);
        txt_nuevo_editar = alertLayout.findViewById(R.id.txt_nuevo_editar);

        txt_descripcion = alertLayout.findViewById(R.id.txt_descripcion);
        txt_packing = alertLayout.findViewById(R.id.txt_packing);
        // textView5 and textView4 are the two totals lines that the remove handler fills in.
        txt_titulo_auxiliar = alertLayout.findViewById(R.id.textView5);
        txt_titulo = alertLayout.findViewById(R.id.textView4);

        if (BOUtil.null2blank(dsc).length() > 0) {
            txt_descripcion.setText(dsc);
        }
        if (tipoEvento.equals("EDIGRUREL")) {
            txt_packing.setText(IdPaq);
            txt_nuevo_editar.setText("Editar ");
        } else {
            txt_descripcion.setText("");//si creamos nueva orden, le dejamos en blanco
            txt_nuevo_editar.setText("Nuevo");
            listaPaquetesAux = new ArrayList<>();
        }

        buttonAgregarQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                camaraPaquete();
            }
        });

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertPaquete.dismiss();
            }
        });

        btnActivar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    JSONObject cabpaq;
                    cabpaq = new JSONObject();
                    // Activation uses the packing code and description of the first selected row
                    // only. An empty selectedItems throws IndexOutOfBoundsException, which the
                    // JSONException catch does not handle.
                    cabpaq.put("CodPac", BOUtil.null2blank(selectedItems.get(0).get("# Packing")));
                    cabpaq.put("Descripcion", BOUtil.null2blank(selectedItems.get(0).get("Descripci\u00f3n")));
                    cabpaq.put("Editar", true);
                    cabpaq.put("UpdSolCab", true);
                    cabpaq.put("FlkAct", true);
                    cabpaq.put("lstDocRelPaq", new JSONArray());
                    new activarpackinglist2(TabDocListActivity.this, cabpaq.toString()).execute();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        buttonAgregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent tabDocFilIntent = new Intent(TabDocListActivity.this, TabDocFiltrosAux.class);
                String codigo = "";
                String mtab = "";
                // Reads every Maetabdet row. If more than one row has code TABBUSPAQ under param3,
                // the last one wins.
                for (Maetabdet maetab : MaetabdetDAO.getInstance(TabDocListActivity.this).getAll()) {
                    if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3)) {
                        if (maetab.getCodIte().toUpperCase().equals("TABBUSPAQ")) {
                            codigo = maetab.getCta02();//codigo para el tablero
                            mtab = maetab.getDesAux2();
                        }
                    }
                }
                String desopc = "Tablero detalle de documento";
                tabDocFilIntent.putExtra("OPCION_PARAM1", PARAM_1);
                tabDocFilIntent.putExtra("OPCION_PARAM2", PARAM_2);
                tabDocFilIntent.putExtra("OPCION_PARAM3", mtab);
                tabDocFilIntent.putExtra("DESOPC", desopc);
                tabDocFilIntent.putExtra("COD_OPC", codigo);
                startActivity(tabDocFilIntent);

            }
        });

        buttonQuitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Drops every package marked CHECK = "SI", then rebuilds the list rows and the
                // weight totals from the packages that remain.
                if (listaPaquetesAux.size() > 0) {
                    ArrayList<LinkedHashMap<String, String>> temporal = new ArrayList<>();

                    List<Integer> items_pos = new ArrayList<>();
                    int cont = 0;

                    // The items_pos list is filled but never read after this loop.
                    for (LinkedHashMap<String, String> map : listaPaquetesAux) {
                        if (BOUtil.null2blank(map.get("CHECK")).toUpperCase().equals("SI")) {
                            items_pos.add(cont);
                        } else {
                            temporal.add(map);
                        }
                        cont++;
                    }
                    listaPaquetesAux = temporal;

                    List<RowPaquete> rowItems = new ArrayList<>();
                    int contador = 0;
                    Double pesos = new Double("0");
                    Double aprobados = new Double("0");
                    int cantidad_aprobados = 0;
                    for (LinkedHashMap<String, String> map : listaPaquetesAux) {
                        // Net weight is read from "Peso Neto" and falls back to "Pes.Net". If both
                        // are blank, new Double("") throws NumberFormatException.
                        String t1 = BOUtil.null2blank(map.get("Peso Neto"));
                        if (t1.length() == 0)
                            t1 = BOUtil.null2blank(map.get("Pes.Net"));
                        Double tmp = new Double(t1);

                        pesos += tmp;
                        // A package counts as active when it has a non-blank TipEve, and its
                        // weight is added to the active total.
                        if (BOUtil.null2blank(map.get("TipEve")).length() > 0) {
                            aprobados += tmp;
                            cantidad_aprobados++;
                        }
                        // Makes one row per key equal to "IDPAQ" ignoring case, so a map holding
                        // both "IdPaq" and "IDPAQ" would show two rows.
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            if (entry.getKey().equalsIgnoreCase("IDPAQ")) {
                                RowPaquete item = new RowPaquete(Integer.toString(contador), false, entry.getValue(), map.get("TDP") + " - ", map.get("Pedido") + " - ", map.get("Id") + " P.N: " + BOUtil.redondear(tmp, "3") + " - " + BOUtil.null2blank(map.get("TipEve")));
                                rowItems.add(item);
                                contador++;
                            }
                        }

                    }
                    adapter_modal = new PaqueteAdapter(DBOpenHelper.getContext(), rowItems);
                    list_modal.setAdapter(adapter_modal);
                    txt_titulo.setText("TOTAL PAQUETES : " + listaPaquetesAux.size() + " - P.N " + BOUtil.redondear(pesos, "3"));
                    txt_titulo_auxiliar.setText("TOTAL PAQUETES ACTIVOS : " + cantidad_aprobados + " - P.N : " + BOUtil.redondear(aprobados, "3"));

                } else {
                    Toast.makeText(DBOpenHelper.getContext(), "Ningun Item seleccionad.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Final copies so the save listener can read these values.
        final String tipoEvento_aux = tipoEvento;
        final String packing_aux = IdPaq;

        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listaPaquetesAux.size() > 0) {
                    //GUARDAR
                    try {
                        JSONObject cab;
                        cab = new JSONObject();
                        // A new package is sent with an empty CodPac and editar false. Editing
                        // replaces these with the existing packing code and true.
                        cab.put("CodPac", "");
                        cab.put("Descripcion", txt_descripcion.getText().toString());
                        cab.put("editar", false);
                        cab.put("FlkAct", false);
                        cab.put("UpdSolCab", false);
                        if (tipoEvento_aux.equals("EDIGRUREL")) {
                            cab.put("CodPac", packing_aux);
                            cab.put("editar", true);
                        }

                        JSONArray lstDocRelPaq = new JSONArray();
                        for (int i = 0; i < listaPaquetesAux.size(); i++) {
                            JSONObject detCla = new JSONObject();
                            String sCodDoc;
                            String sNumDoc;
                            String CanTot;
                            // Each field falls back to a second column name, because package rows
                            // can come from lists with different headers.
                            sCodDoc = BOUtil.null2blank(listaPaquetesAux.get(i).get("TDP"));
                            sNumDoc = BOUtil.null2blank(listaPaquetesAux.get(i).get("Pedido"));
                            if (sCodDoc.length() == 0)
                                sCodDoc = BOUtil.null2blank(listaPaquetesAux.get(i).get("TD"));
                            if (sNumDoc.length() == 0)
                                sNumDoc = BOUtil.null2blank(listaPaquetesAux.get(i).get("Numero OP"));
                            detCla.put("CodDoc", sCodDoc);
                            detCla.put("NumDoc", sNumDoc);
                            detCla.put("IdPaq", listaPaquetesAux.get(i).get("IdPaq"));
                            detCla.put("CodEmp", "E1");
                            detCla.put("CodGru", "G1");

                            String NumIte = BOUtil.null2blank(listaPaquetesAux.get(i).get("Ite"));
                            String xTipUni = BOUtil.null2blank(listaPaquetesAux.get(i).get("U.M."));
                            CanTot = BOUtil.null2blank(listaPaquetesAux.get(i).get("CanTot"));

                            if (NumIte.length() == 0)
                                NumIte = BOUtil.null2blank(listaPaquetesAux.get(i).get("IT"));

                            // These fallbacks read the same keys as the first attempts, so they
                            // can never fill a blank value.
                            if (xTipUni.length() == 0)
                                xTipUni = BOUtil.null2blank(listaPaquetesAux.get(i).get("U.M."));

                            if (CanTot.length() == 0)
                                CanTot = BOUtil.null2blank(listaPaquetesAux.get(i).get("CanTot"));

                            detCla.put("NumIte", NumIte);
                            detCla.put("xTipUni", xTipUni);
                            detCla.put("CanTot", CanTot);
                            detCla.put("PreSelPaq", false);
                            detCla.put("xTipUniCon", "");
                            detCla.put("CanTotCon", "0");

                            // Validation runs after detCla is built. The first package that lacks
                            // a document code, document number or quantity stops the whole save,
                            // and nothing is sent.
                            if (sCodDoc.isEmpty()) {
                                BOUtil.alertView(TabDocListActivity.this, "Validar", "No se encontro el c\u00f3digo de documento.");
                                return;
                            }
                            if (sNumDoc.isEmpty()) {
                                BOUtil.alertView(TabDocListActivity.this, "Validar", "No se encontro el n\u00famero de documento.");
                                return;
                            }

                            if (CanTot.isEmpty()) {
                                BOUtil.alertView(TabDocListActivity.this, "Validar", "No se encontro el la cantidad total.");
                                return;
                            }

                            lstDocRelPaq.put(detCla);
                        }
                        cab.put("lstDocRelPaq", lstDocRelPaq);
                        new procesarpackinglist(TabDocListActivity.this, cab.toString(), mascara).execute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                } else {
                    Toast.makeText(DBOpenHelper.getContext(), "No hay items para guardar", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The list starts empty. In edit mode, editarPaquetes fills it after the dialog is shown.
        List<RowPaquete> rowItems = new ArrayList<>();
        list_modal = alertLayout.findViewById(R.id.listView1);
        adapter_modal = new PaqueteAdapter(this, rowItems);
        list_modal.setAdapter(adapter_modal);

        dialog.setView(alertLayout);
        alertPaquete = dialog.create();

        // display dialog
        alertPaquete.show();

        // Full screen width and 98% of the screen height.
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        alertPaquete.getWindow().setLayout(xwidth, xheight);


        if (tipoEvento.equals("EDIGRUREL")) {
            new editarPaquetes(TabDocListActivity.this, IdPaq).execute();
        }
    }

    /**
     * Makes one button for each active Maetabdet row whose FilOpc01 begins with "W". Activo must
     * not be blank or "0". Map keys are "button" plus the row's index in collection, so the
     * numbers can skip values.
     */
    private LinkedHashMap<String, Button> generateAccionButtons(List<Maetabdet> collection) {
        LinkedHashMap<String, Button> _mapOfButtons = new LinkedHashMap<>();
        for (int i = 0; i < collection.size(); i++) {
            Button btn = new Button(this);
            if (!BOUtil.null2blank(collection.get(i).getActivo()).equals("")
                    && !BOUtil.null2blank(collection.get(i).getActivo()).equals("0")) {
                String[] ss = BOUtil.null2blank(collection.get(i).getFilOpc01()).split(";");
                boolean eval = false;
                if (ss[0].equalsIgnoreCase("W")) {
                    String strTxt = "button" + i;
                    btn.setTag(Integer.valueOf(i));
                    btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0F));
                    // -12303292 is the int value of Color.DKGRAY. The click handler puts this
                    // color back on the other buttons.
                    btn.setTextColor(Color.DKGRAY);
                    btn.setText(collection.get(i).getDesAux1());
                    if (BOUtil.null2blank(collection.get(i).getBackColor()).length() > 0) {
                        // BackColor must be an integer. A non-numeric value throws
                        // NumberFormatException.
                        String color = Tools.OleColorToHexColor(Integer.parseInt(BOUtil.null2blank(collection.get(i).getBackColor())));
                        btn.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
                    }
                    // resets the text color of every other action button
                    btn.setOnClickListener(v -> {
                        for (Map.Entry<String, Button> entry : mapAcciones.entrySet()) {
                            // The tags are Integer objects and are compared with ==. This only
                            // matches when both refer to the same object, which holds for the
                            // button's own tag.
                            if (v.getTag() == entry.getValue().getTag()) {
                                continue;
                            }
                            entry.getValue().setTextColor(Color.DKGRAY);
                        }
                    });
                    // In the flat view with IMPNET set, a button is skipped when nothing is
                    // selected and its DesAux is none of IMPDAT, NEWGRUREL, NEWDOC or a number.
                    // The grouped view keeps every button.
                    if (!VistaAgrupada) {
                        if (bIMPNET && !collection.get(i).getDesAux().equalsIgnoreCase("IMPDAT")) {
                            eval = true;
                        }
                        if (listofSelectedIndexes.size() == 0
                                && !collection.get(i).getDesAux().toUpperCase().equals("NEWGRUREL")
                                && !collection.get(i).getDesAux().equalsIgnoreCase("NEWDOC")
                                && !BOUtil.isNumeric(collection.get(i).getDesAux()) && eval) {
                            continue;
                        }
                    }
                    _mapOfButtons.put(strTxt, btn);
                }
            }
        }
        return _mapOfButtons;
    }

    /**
     * Builds one button per item whose Activo value is neither blank nor "0"; inactive items get
     * no button, so keys stay "button"+original index and can have gaps (e.g. button0, button2).
     */
    private LinkedHashMap<String,Button> countAccionButtons(List<Maetabdet> collection){
        final LinkedHashMap<String, Button> _mapOfButtons = new LinkedHashMap<>();
        for (int i = 0; i < collection.size(); i++) {
            Button btn = new Button(this);
            if(!BOUtil.null2blank(collection.get(i).getActivo()).equals("") && !BOUtil.null2blank(collection.get(i).getActivo()).equals("0")) {
                String strTxt = "button"+i;
                // The tag is the item index and is what the click handler uses to tell this button
                // apart from the others in mapAcciones.
                btn.setTag(i);
                btn.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
                btn.setTextColor(Color.DKGRAY);
                btn.setText(collection.get(i).getDesAux1());
                btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // On click, every other action button is set back to dark gray; the
                        // clicked button is skipped and keeps its current color.
                        for (Map.Entry<String, Button> entry : mapAcciones.entrySet()) {
                            // Tags are compared by reference; this works because each button is
                            // compared with its own stored tag object.
                            if(v.getTag() == entry.getValue().getTag()){
                                continue;
                            }
                            entry.getValue().setTextColor(Color.DKGRAY);
                        }
                    }
                });
                _mapOfButtons.put(strTxt, btn);
            }
        }
        return _mapOfButtons;
    }

    private void openForm(String dsc,String IdPaq,String tipoEvento,String maetab,String mascara) {
        mostrarFormularioMODAL(dsc,IdPaq,tipoEvento,maetab,mascara);
    }

    /**
     * Merges new packages into the shared static list and rebuilds the modal list and both total
     * labels. list_modal, txt_titulo and txt_titulo_auxiliar must already be set, since this
     * method is static.
     */
    public static void actualizar(Context ctx, ArrayList<LinkedHashMap<String,String>> listaPaquetesAuxa){

        List<RowPaquete> rowItems = new ArrayList<RowPaquete>();

        // A package counts as a duplicate when both IdPaq and Id match an entry already in the
        // list; duplicates are dropped, so calling this again with the same data adds nothing.
        for (LinkedHashMap<String, String> map:listaPaquetesAuxa){
            Boolean agregar = true;
            // A map without "IdPaq" or "Id" makes equals() throw here once the shared list is not
            // empty.
            for(LinkedHashMap<String, String> map_principal : listaPaquetesAux) {

                final String IdPaq_principal=map_principal.get("IdPaq");
                final String Id_principal=map_principal.get("Id");

                final String IdPaq=map.get("IdPaq");
                final String Id=map.get("Id");

                if(IdPaq_principal.equals(IdPaq) && Id_principal.equals(Id)){
                    agregar=false;
                    break;
                }

            }
            if(agregar){
                listaPaquetesAux.add(map);
                // One button is added for each package that was actually appended.
                agregarBoton2();
            }

        }

        int contador=0;
        Double pesos=new Double("0");
        Double aprobados=new Double("0");
        int cantidad_aprobados=0;
        // Totals are worked out over the whole accumulated list, not only the packages passed in.
        for (LinkedHashMap<String, String> map:listaPaquetesAux){

            for (Map.Entry<String, String> entry : map.entrySet()) {

                // Only the IDPAQ entry (any letter case) produces a row, so each package gives at
                // most one row, and its value becomes the row's main text.
                if(entry.getKey().equalsIgnoreCase("IDPAQ")){
                    // Net weight comes from "Peso Neto", or from "Pes.Net" when that is blank. If
                    // both are blank, new Double("") throws NumberFormatException.
                    String t1=BOUtil.null2blank(map.get("Peso Neto"));
                    if(t1.length()==0)
                        t1=BOUtil.null2blank(map.get("Pes.Net"));
                    Double tmp=new Double(t1);
                    pesos=pesos+tmp;
                    // A package counts as active when TipEve is not blank. Example: packages of
                    // 1.5 and 2.25 where only the second has TipEve give "TOTAL PAQUETES : 2 - P.N
                    // 3.750" and "ACTIVOS : 1 - P.N : 2.250", assuming redondear rounds to 3
                    // decimals.
                    if(BOUtil.null2blank(map.get("TipEve")).length()>0){
                        aprobados=aprobados+tmp;
                        cantidad_aprobados=cantidad_aprobados+1;
                    }

                    // The document type falls back from "TDP" to "TD", and the order number from
                    // "Pedido" to "Numero OP".
                    String p=BOUtil.null2blank(map.get("TDP"));
                    String p1=BOUtil.null2blank(map.get("Pedido"));

                    if(p.length()==0)
                        p=BOUtil.null2blank(map.get("TD"));

                    if(p1.length()==0)
                        p1=BOUtil.null2blank(map.get("Numero OP"));

                    String packing=BOUtil.null2blank(map.get("Packing"));
                    String mensaje=entry.getValue();
                    if(packing.length()>0)
                        mensaje=mensaje+" - "+packing;
                    RowPaquete item = new RowPaquete(""+contador,false, mensaje, p+" - ", p1+" - ", map.get("Id")+" - P.N: "+ BOUtil.redondear(tmp,"3")+" - "+BOUtil.null2blank(map.get("TipEve")));
                    rowItems.add(item);
                    contador++;
                }

            }

        }

        PaqueteAdapter adapter = adapter_modal = new PaqueteAdapter(ctx, rowItems);
        list_modal.setAdapter(adapter);
        txt_titulo.setText("TOTAL PAQUETES : "+listaPaquetesAux.size()+" - P.N "+BOUtil.redondear(pesos,"3"));
        txt_titulo_auxiliar.setText("TOTAL PAQUETES ACTIVOS : "+cantidad_aprobados+" - P.N : "+BOUtil.redondear(aprobados,"3"));
    }

    /**
     * Shows the documents that were generated. The dialog cannot be cancelled, so only its buttons
     * close it, and btnCerrarFrm also finishes the activity.
     */
    private void modalInformacionGenPedBat(String genDoc,List<MovCab> sb){

        dialog = new AlertDialog.Builder(this);
        dialog.setTitle(null);
        dialog.setCancelable(false);

        LayoutInflater layoutInflater = getLayoutInflater();
        View alertLayout = layoutInflater.inflate(R.layout.layout_resultado_genpedbat, null);

        TextView textView4=alertLayout.findViewById(R.id.textView4);

        textArea_information = alertLayout.findViewById(R.id.textArea_information);

        btnCerrarFrm = alertLayout.findViewById(R.id.btnCerrarFrm);
        btnCerrarFrm.setOnClickListener( view -> {
            alertPaquete.dismiss();
            finish();
        });
        btnCerrar= alertLayout.findViewById(R.id.btnCerrar);


        btnGenerar = alertLayout.findViewById(R.id.btnGenerar);
        btnGenerar.setVisibility(View.GONE);
        btnCerrar.setOnClickListener( view -> alertPaquete.dismiss());

        textView4.setText("Documentos Generados ( "+sb.size()+" ) ");

        List<RowItem> rowItems = new ArrayList<RowItem>();
        int contador=0;
        for (MovCab s:sb){

            String sCodDoc="";
            String sNumDoc="";
            String sNumIte="";
            String sDesArt="";
            try{
                // Only the first space-separated part of FecDoc is shown, which is the date part
                // of a "date time" value. If anything here throws, the row shows genDoc followed
                // by " - Error".
                sCodDoc=s.getCodDoc()+" - "+s.getNumDoc()+" / Fec.Doc : "+BOUtil.null2blank(s.getFecDoc()).split(" ")[0];
                sDesArt=s.getNomAne();
            }catch(Exception e){
                sCodDoc=genDoc+" - Error";
            }
            RowItem item = new RowItem(""+contador, R.drawable.employee2, sCodDoc+sNumDoc+sNumIte, sDesArt,"false");
            rowItems.add(item);
            contador++;
        }

        list_modal=alertLayout.findViewById(R.id.listView1);
        // This local adapter hides the static adapter_modal, so the static field is not updated
        // here.
        RowAdapter adapter_modal = new RowAdapter(this, rowItems);
        list_modal.setAdapter(adapter_modal);

        dialog.setView(alertLayout);
        alertPaquete = dialog.create();
        alertPaquete.show();

        // The size is set after show(), because the dialog window gets its layout once it is
        // shown. The dialog takes full width and 90% of the screen height.
        int xwidth = getResources().getDisplayMetrics().widthPixels*1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels*0.90);
        alertPaquete.getWindow().setLayout(xwidth,xheight);
    }

    private ArrayList<String> getJsonKeys(JSONObject json) {
        ArrayList<String> jsonKeys = new ArrayList<String>();
        Iterator<String> iter = json.keys();
        while(iter.hasNext()) {
            jsonKeys.add(iter.next());
        }
        return jsonKeys;
    }


    /**
     * Shows a PDF delivered as JSON with "FileB64" (the PDF), "Filename" and, for text printing,
     * "FileB64Txt". A malformed JSON payload throws JSONException to the caller before the dialog
     * appears.
     */
    private void mostrarFormularioMODALPDF(String pdf, boolean pdfAdicional,String msgAdicional) throws JSONException {

        dialogModal = new AlertDialog.Builder(this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        LayoutInflater layoutInflater = getLayoutInflater();
        View alertLayout = layoutInflater.inflate(R.layout.pdf_viewer, null);

        TextView titulo=alertLayout.findViewById(R.id.titulo);
        PDFView pdfView = alertLayout.findViewById(R.id.pdfView);
        Button btnShare = alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        Button btnOpen = alertLayout.findViewById(R.id.btnOpen);
        Button btnImprimir = alertLayout.findViewById(R.id.btnImprimir);
        Button btnImprimirPDF = alertLayout.findViewById(R.id.btnImprimirPDF);

        if (!BOUtil.null2blank(msgAdicional).isEmpty()){
            titulo.setText(""+msgAdicional.replaceAll("\t"," - ").replaceAll("\n",""));
        }

        JSONObject oPDF = new JSONObject(pdf);
        byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);
        // Only the text before the first dot is kept, so "A.B.pdf" becomes "A".
        // File.createTempFile needs this prefix to be at least 3 characters, or it throws
        // IllegalArgumentException.
        final String nombre_archivo=oPDF.getString("Filename").split("\\.")[0];

        pdfView.fromBytes(decodedString).load();


        dialogModal.setView(alertLayout);

        alertPaquete = dialogModal.create();
        alertPaquete.show();

        int xwidth = getResources().getDisplayMetrics().widthPixels*1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels*0.98);

        btnCerrar.setOnClickListener( view -> {

            alertPaquete.cancel();

            // After closing, a grouped view refreshes the list. Otherwise the activity finishes,
            // unless bIMPNET is set.
            if (VistaAgrupada){
                new refreshTabDocRest(this).execute();
            }else if(!bIMPNET){
                finish();
            }

        });

        btnImprimir.setOnClickListener( view -> {

            try {

                byte[] decodedString1 = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);
                printFormatoTXT(new String(decodedString1));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        btnImprimirPDF.setOnClickListener( view -> {

            String printerName = getPrinterName();
            printPDFComponent.showModal(this, printerName, rptaEstandar ->{

                /* Convertir base64 a bitmap */
                try {

                    mostrarPDFService service=new mostrarPDFService(this);

                    List<Bitmap> lstBitmaps=service.generarBitmaps(oPDF.getString("FileB64"),nombre_archivo);
                    List<byte[]> lstBytes= new ArrayList<>();

                    for (Bitmap bitmap : lstBitmaps) {
                        Bitmap bitmap2Imp = bitmap;

                        if (rptaEstandar!=null){
                            // 48 mm paper is printed 383 px wide and the height is scaled in
                            // proportion. Example: 576x800 becomes 383x532, since 800*383/576 =
                            // 531.9.
                            if(rptaEstandar.isPRINT_WIDTH_48MM()) {
                                /* Escalar al ancho de 48 mm */
                                int targetWidth = 383;
                                bitmap2Imp = Bitmap.createScaledBitmap(bitmap, targetWidth,
                                        Math.round(((float) bitmap.getHeight() * targetWidth
                                                / (float) bitmap.getWidth())), true);
                            }
                        }
                        byte[] impByte = service.bitmapToBytes(bitmap2Imp, false);
                        lstBytes.add(impByte);
                    }

                    printFormatoLstBytes(lstBytes);

                } catch (JSONException e) {
                    System.out.println("Error JSON " + e.getMessage());
                    e.printStackTrace();
                } catch (FileNotFoundException e) {
                    System.out.println("Error File " + e.getMessage());
                } catch (IOException e) {
                    System.out.println("Error IO " + e.getMessage());
                }

            },printDravalor -> {

                // When printing goes through the Dravalor form, recargarActivity is cleared.
                recargarActivity=false;
                ImpresionDravalor.showForm(this,oPDF,printDravalor.getPrinterName(),printDravalor.getSize());

            });

        });



        btnShare.setOnClickListener( view -> {

            File  storageDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            try {

                //borrar el anterior
                File file1 = new File(sTmpFileName);
                // The earlier temp file is deleted first, so each share or open leaves only one
                // copy in Downloads. When sTmpFileName is still null, new File(null) throws, and
                // the catch below shows the message.
                file1.delete();

                File file = File.createTempFile(
                        nombre_archivo,
                        ".PDF",
                        storageDir
                );

                sTmpFileName=file.getAbsoluteFile().toString();

                OutputStream os = new FileOutputStream(file);
                os.write(decodedString);
                os.close();
                // This replaces any VM policy with one that has no checks enabled.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // The file is exposed through the app's FileProvider authority, so its path must
                // fall under that provider's configured paths.
                Uri mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider,file);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                shareIntent.setType("application/pdf");

                startActivity(Intent.createChooser(shareIntent, "Compartir"));
            } catch (Exception e) {

                BOUtil.alertView(this,"Error",e.getMessage());

                e.printStackTrace();
            }

        });

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File  storageDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                try {

                    //borrar el anterior
                    File file1 = new File(storageDir+"/" +nombre_archivo+".PDF");
                    file1.delete();

                    File file = File.createTempFile(
                            ""+nombre_archivo,
                            ".PDF",
                            storageDir
                    );


                    sTmpFileName=file.getAbsoluteFile().toString();

                    OutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.close();
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Uri mUri= FileProvider.getUriForFile(TabDocListActivity.this, BOUtil.SDGFileProvider,file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setDataAndType(mUri, "application/pdf");

                    // Each setFlags call replaces all flags, so only
                    // FLAG_GRANT_READ_URI_PERMISSION is in effect when the viewer starts.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        alertPaquete.getWindow().setLayout(xwidth,xheight);


    }

    /**
     * Cleanup runs after super.finish(): the last temp PDF is removed and the Bluetooth connection
     * is closed. Close errors and null-pointer errors are ignored, so finishing never fails here.
     */
    @Override
    public void finish() {
        super.finish();

        borrarAdjuntos(sTmpFileName);
        PrinterService p=new PrinterService(this);
        try {
            p.closeBTU();
        }catch (IOException | NullPointerException ignored) {
        }

    }

    /**
     * Any failure is swallowed, including a null path, so callers need no checks.
     */
    private void borrarAdjuntos(String ruta){

        try {
            //borrar el anterior
            File fdelete = new File(ruta );
            if (fdelete.exists()) fdelete.delete();
        }catch (Exception ignored){

        }
    }

    /**
     * This is the same viewer without the title, the PDF-printer button or the close-time refresh.
     * Closing only cancels the dialog.
     */
    private void mostrarFormularioMODALPDFDOC(String pdf, boolean pdfAdicional) throws JSONException {

        dialogModal = new AlertDialog.Builder(this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        LayoutInflater layoutInflater = getLayoutInflater();
        View alertLayout = layoutInflater.inflate(R.layout.pdf_viewer, null);

        PDFView pdfView = alertLayout.findViewById(R.id.pdfView);
        Button btnShare = alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        Button btnOpen = alertLayout.findViewById(R.id.btnOpen);
        Button btnImprimir = alertLayout.findViewById(R.id.btnImprimir);

        JSONObject oPDF = new JSONObject(pdf);
        byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);

        String[] fields = oPDF.getString("Filename").split("\\.");//nombre de archivo

        final String nombre_archivo=fields[0];

        pdfView.fromBytes(decodedString).load();


        dialogModal.setView(alertLayout);

        alertPaquete = dialogModal.create();
        alertPaquete.show();

        int xwidth = getResources().getDisplayMetrics().widthPixels*1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels*0.98);

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                alertPaquete.cancel();

            }
        });

        btnImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {

                    byte[] decodedString = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);
                    String formatoImpresion= new String(decodedString);
                    printFormatoTXT(formatoImpresion);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File  storageDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                try {

                    //borrar el anterior
                    File file1 = new File(sTmpFileName);
                    file1.delete();


                    File file = File.createTempFile(
                            nombre_archivo,
                            ".PDF",
                            storageDir
                    );

                    sTmpFileName=file.getAbsoluteFile().toString();

                    OutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.close();
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Uri mUri = FileProvider.getUriForFile(TabDocListActivity.this, BOUtil.SDGFileProvider,file);

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                    shareIntent.setType("application/pdf");
                    startActivity(Intent.createChooser(shareIntent, "Compartir"));
                } catch (IOException e) {
                    BOUtil.alertView(TabDocListActivity.this,"Error",e.getMessage());
                    e.printStackTrace();
                }
            }
        });

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File  storageDir= Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                try {

                    //borrar el anterior
                    File file1 = new File(sTmpFileName);
                    file1.delete();

                    File file = File.createTempFile(
                            ""+nombre_archivo,
                            ".PDF",
                            storageDir
                    );


                    sTmpFileName=file.getAbsoluteFile().toString();

                    OutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.close();
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Uri mUri= FileProvider.getUriForFile(TabDocListActivity.this, BOUtil.SDGFileProvider,file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setDataAndType(mUri, "application/pdf");

                    // Only the last setFlags call takes effect, as in the other viewer.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        alertPaquete.getWindow().setLayout(xwidth,xheight);


    }

    /**
     * Shows msg as raw HTML in a WebView, so markup in msg is rendered as markup rather than shown
     * as text.
     */
    private void mostrarModalError(String msg) throws JSONException {

        dialogModal = new AlertDialog.Builder(this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        LayoutInflater layoutInflater = getLayoutInflater();
        View alertLayout = layoutInflater.inflate(R.layout.view_error, null);

        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        Button btnReenviar = alertLayout.findViewById(R.id.btnReenviar);
        btnReenviar.setVisibility(View.GONE);

        WebView visor = alertLayout.findViewById(R.id.visor);

        String html = "<div style='background-color:#fffff9;white-space: wrap;width:99%;height:100%;margin-left:2px;margin-right:2px'>";
        html +=msg;
        html +="</div>";
        // With a null base URL, relative links in msg do not resolve against any site.
        visor.loadDataWithBaseURL(null, html,
                "text/html", "utf-8", null);

        dialogModal.setView(alertLayout);

        alertPaquete = dialogModal.create();
        alertPaquete.show();

        // These sizes are computed but not applied to this dialog window.
        int xwidth = getResources().getDisplayMetrics().widthPixels*1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels*0.98);

        btnCerrar.setOnClickListener(view -> alertPaquete.cancel());

    }

    private void agregarConfiguracionAdicional(Maetabdet button) {

        /// 1 - Inicializar valores
        BOUtil.configuracionAdicional = new HashMap<>();
        // Every run resets all the keys to "" first, so settings from an earlier button do not
        // carry over when this button's param3 is blank or its entries are inactive.
        BOUtil.configuracionAdicional.put("AlmDefApk", "");
        BOUtil.configuracionAdicional.put("ChkPaqApk","");
        BOUtil.configuracionAdicional.put("ADJFTP","");
        BOUtil.configuracionAdicional.put("maetabdet",button.getParam3());
        BOUtil.configuracionAdicional.put("param1",button.getParam1());
        BOUtil.configuracionAdicional.put("CFG_TRANS_ALM","");

        // Every lookup below keys on param3, item code, and "A"; without param3 only the reset
        // defaults remain.
        if (BOUtil.null2blank(button.getParam3()).length()>0){

            /// 2 - Cargar data
            String DB = Sesion.getInstance(DBOpenHelper.getContext()).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(),DB);
            /// 3 - Revisar configuracion adicional
            Maetabdet mConfig;   //Configuracion
            /// 1.1 - Ocultar cabecera
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"OcuCab","A");
            if(mConfig!=null && BOUtil.null2blank(mConfig.getDesAux()).equalsIgnoreCase("S")){
                // json_temporal is only added to and never cleared here, so flags set by an
                // earlier button stay set.
                BOUtil.json_temporal.put("OcuCab","S");
            }
            /// 1.2 - Ocultar tabla
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"OcuTabCon","A");
            if(mConfig!=null && BOUtil.null2blank(mConfig.getDesAux()).equalsIgnoreCase("S")){
                BOUtil.json_temporal.put("OcuTabCon","S");
            }
            /// 1.3 Autoseleccionar paquete
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"AutoSelPaq","A");
            if(mConfig!=null && BOUtil.null2blank(mConfig.getDesAux()).equalsIgnoreCase("S")){
                BOUtil.json_temporal.put("AutoSelPaq", "S");
                ///     Activar con param1 de la config diferente de vacio.
                if(BOUtil.null2blank(mConfig.getParam1()).length()>0)
                    BOUtil.json_temporal.put("TabFrmPaqApk",BOUtil.null2blank(mConfig.getParam1()));
            }
            /// 1.4 - Formulario de paquete
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"TabFrmPaqApk","A");
            if(mConfig!=null && BOUtil.null2blank(mConfig.getDesAux()).length()>0)
                if(BOUtil.null2blank(mConfig.getDesAux()).length()>0)
                    BOUtil.json_temporal.put("TabFrmPaqApk",BOUtil.null2blank(mConfig.getDesAux()));
            /// 1.5 - Autoseleccionar paquete?
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"AutoSelPaq","A");
            if(mConfig!=null && BOUtil.null2blank(mConfig.getDesAux()).equalsIgnoreCase("S")){
                BOUtil.json_temporal.put("TabPaq", "S");
            }
            /// 1.6 - Seleccionar tipo de documento
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"TipDocMov","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo())){
                    /// Enviar codigo de tipo de movimiento ..
                    BOUtil.json_temporal.put("TipDocMov",BOUtil.null2blank(mConfig.getDesAux()));
                }
            }
            /// 3.1 - Setear fecha de hoy documento : S .
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"FEC_DOC_ACT","A");
            if(mConfig!=null){
                // Both Activo and DesAux must read as true; Activo alone does not set the date
                // flag.
                if (BOUtil.null2Boolean(mConfig.getActivo()) &&  BOUtil.null2Boolean(mConfig.getDesAux())){
                    BOUtil.json_temporal.put("FEC_DOC_ACT","S");
                }
            }
            /// 3.2 - FEC_DOC_MAY
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"FEC_DOC_MAY","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo()) &&  BOUtil.null2Boolean(mConfig.getDesAux())){
                    BOUtil.json_temporal.put("FEC_DOC_MAY","S");
                }
            }
            /// 3.3 - FEC_DOC_HOY
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"FEC_DOC_HOY","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo()) &&  BOUtil.null2Boolean(mConfig.getDesAux())){
                    BOUtil.json_temporal.put("FEC_DOC_HOY","S");
                }
            }
            /// 2. Filtrar por activos
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"FIL_ACTIVO_APK","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo())){
                    // These filters are static fields on another activity, so they stay set after
                    // this screen and are not reset when an entry is missing or inactive.
                    GenerarEventoPaqActivity.FIL_ACTIVO_APK = mConfig;
                }
            }
            /// 3. Filtrar docs generados
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"FIL_DOCGEN_APK","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo()) ){
                    GenerarEventoPaqActivity.FIL_DOCGEN_APK = mConfig;
                }
            }
            /// 4. Filtrar estado.
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"FIL_ESTADO_APK","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo()) ){
                    GenerarEventoPaqActivity.FIL_ESTADO_APK = mConfig;
                }
            }
            /// X ) CandDigitado DIG_CANT
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"DIG_CANT","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo()) ){
                    GenerarEventoPaqActivity.DIG_CANT = BOUtil.null2blank(mConfig.getDesAux());
                }
            }
            /// X.1 EventoFTP
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"EventoFTP","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo())){
                    BOUtil.json_temporal.put("EventoFTP","S");
                }
            }
            /// X.2 Almacen por defecto
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"ALM_DEF_APK","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo())){
                    BOUtil.configuracionAdicional.put("AlmDefApk",BOUtil.null2blank(mConfig.getDesAux()));
                }
            }
            /// X.3 CHK PAQ APK
            Maetabdet mConf = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"CHK_PAQ_APK","A");
            if(mConf!=null){
                if (BOUtil.null2Boolean(mConf.getActivo())){
                    BOUtil.configuracionAdicional.put("ChkPaqApk",BOUtil.null2blank(mConf.getDesAux()));
                }
            }
            /// X.4 ADJFTP
            mConf = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"ADJFTP","A");
            if(mConf!=null){
                if (BOUtil.null2Boolean(mConf.getActivo())){
                    BOUtil.configuracionAdicional.put("ADJFTP",BOUtil.null2blank(mConf.getDesAux()));
                }
            }

            /// X.5 almacen producto destino.
            mConf = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"cfg_trans_alm","A");
            if(mConf!=null){
                if (BOUtil.null2Boolean(mConf.getActivo())){
                    BOUtil.configuracionAdicional.put("CFG_TRANS_ALM",BOUtil.null2blank(mConf.getDesAux()));
                }
            }

        }
    }

    private class refreshTabDocRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog progressDialog;
        private String pdfStr;


        public refreshTabDocRest (Context context) {
            mContext=context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Actualizando documentos ... ");
            progressDialog.show();
        }

        private Boolean isjson;
        ArrayList<String> keys;
        LinkedHashMap<String,String> tabDocHash ;

        private void refreshTabDoc() {

            tabDocsOnline = null;
            selectedItems.clear();
            lstContainer.clear();

            // Both the URL and the option must be non-empty; with neither set the lists are still
            // cleared above and nothing is fetched, so onPostExecute renders empty data. A null
            // sOpcion_LastOpc with a set URL throws here.
            if(sOpcion_LastUrl !=null && sOpcion_LastUrl.length()>0 && sOpcion_LastOpc.length()>0){

                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                String user = siMaeUsu.getCodUsu();
                String pwd = siMaeUsu.getPasUsu();

                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));
                // Making a request to uri and getting response
                String jsonStrTabDoc = sh
                        .fetch(sOpcion_LastUrl,String.valueOf(sOpcion_LastOpc));

                responseCode = sh.responseCode;

                // On a 500 the offline list is started from here on the UI thread, and the blanked
                // response skips JSON parsing; onPostExecute then calls buildOffline a second time
                // when the view is not grouped.
                if(responseCode ==500){
                    /// Cargar de DB interno.
                    runOnUiThread(() -> buildOffline());
                    jsonStrTabDoc ="";
                }

                if (jsonStrTabDoc != null && jsonStrTabDoc.length()>0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStrTabDoc);
                        final JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                        tabDocsOnline =tabDocs;

                        // Column names come from the first row only, so an empty "tabdoc" array
                        // throws JSONException here and leaves tabDocListScan as it was before the
                        // refresh.
                        keys = getJsonKeys(tabDocs.getJSONObject(0));

                        tabDocListScan = new ArrayList<LinkedHashMap<String, String>>();

                        for (int i = 0; i < tabDocs.length(); i++) {
                            tabDocHash = new LinkedHashMap<String, String>();
                            JSONObject c = tabDocs.getJSONObject(i);
                            for (String key : keys) {
                                // getString throws when a later row lacks a key that the first row
                                // had, which abandons the whole list mid-build; only the
                                // JSONException handler below catches it.
                                String value = c.getString(key);
                                tabDocHash.put(key, value);
                            }
                            tabDocListScan.add(tabDocHash);
                        }
                        // The refreshed rows are the full list that buscar searches from now on.
                        TabDocFiltrosActivity.tabDocList = tabDocListScan;

                        // The grouped view only needs tabDocListScan, so the row HTML and totals
                        // are skipped; vistaAgrupada runs later in onPostExecute.
                        if (VistaAgrupada) {
                            return;
                        }

                        tabdoclist_string = new ArrayList<String>();
                        listofSelectedIndexes = new ArrayList<Integer>();
                        List<String> desAuxDictionary = new ArrayList<String>();

                        String sLlaveTotalizar = "";
                        Double dTotal = new Double("0");

                        for (Maetabdet mtd : listaCampos) {
                            if(mtd.getNumEntDe()>0)
                                desAuxDictionary.add( mtd.getDesAux1().split("\\|")[0] );

                            //// Setear key a totalizar.  ( SOLO SI NumDecHa==1 )
                            if (mtd.getNumDecHa()==1)
                                sLlaveTotalizar = mtd.getDesAux1().split("\\|")[0];
                        }

                        if(tabDocListScan==null) return;
                        for (LinkedHashMap<String, String> map : tabDocListScan) {
                            String row = "";
                            for (Map.Entry<String, String> kv : map.entrySet()) {
                                if (desAuxDictionary.contains(kv.getKey())) {
                                    // Values of 20 characters or more start after two line breaks,
                                    // so long text begins below the bold label instead of beside
                                    // it.
                                    row += "<p><b>" + kv.getKey().toString() + " : </b>" + (kv.getValue().toString().length() < 20 ? "" : "<br><br>") + BOUtil.br2String(kv.getValue().toString()) + "</p>";
                                }
                            }
                            tabdoclist_string.add(row);
                            try {
                                // A missing or non-numeric value for the total key makes new
                                // Double throw; the empty catch skips that row, so the total sums
                                // only the rows that parse.
                                Double tmp = new Double(map.get(sLlaveTotalizar));
                                dTotal += tmp;
                            } catch (Exception e) {

                            }
                        }

                        if (bMostrarTotales){
                            // The total is rounded to two decimals, for example 12.345 shows as
                            // 12.35 or 12.34 depending on Tools.redondearA; the views change on
                            // the UI thread.
                            final String sTotales = "Totales : <br/> " + sLlaveTotalizar + " : " + Tools.redondearA(dTotal,2);
                            runOnUiThread(() -> {
                                l_totales.setVisibility(View.VISIBLE);
                                total_agrupado.setText(Html.fromHtml(sTotales));
                            });
                        }

                    } catch (final JSONException e) {
                        // On a parse failure nothing is shown to the user here; tabDocsOnline
                        // stays null unless "tabdoc" itself was read before the error.
                        isjson= false;
                    }
                }
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            refreshTabDoc();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // code to hide progressDialog
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            try {
                if (!VistaAgrupada) {
                    // responseCode is set by the last refresh; offline data replaces the list only
                    // for the non-grouped view.
                    if (responseCode == 500) {
                        buildOffline();
                    } else {
                        vistaVertical();
                    }
                } else {
                    try {
                        vistaAgrupada();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                BOUtil.alertView(mContext,"Error...","No se ha podido recuperar el Mensaje." + BOUtil.null2blank(pdfStr));
                e.printStackTrace();
            }
        }
    }

    public class buscarMaetabWS extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context mContext;

        public buscarMaetabWS(Context context) {
            mContext=context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        private void buscarMaetabService(){

            totales = new LinkedHashMap<String, Double>();
            totales_sel = new LinkedHashMap<String, Double>();

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The config endpoint is made by replacing "general" in the general REST URL, so that
            // URL must contain that word.
            String sEndPoint = Sesion.getInstance(mContext).getServerGeneralRest().replace("general", "config");
            final String urlWS = sEndPoint + "/maetab";

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            //// Request un solo Maetab.
            String jsonStrMtab = sh.fetchMaetabMain(urlWS, PARAM_3 ,"A");
            JSONObject jsMaestro = null;
            JSONArray JsDetalle =  null;

            if (jsonStrMtab != null && jsonStrMtab.length()>0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStrMtab);
                    jsMaestro = jsonObj.getJSONObject("maestro");
                    if (jsMaestro !=null)
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    if(JsDetalle !=null && JsDetalle.length()>0){
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c,"codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c,"desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c,"desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c,"desAux1"));
                            maetab.setDesAux2(BOUtil.getJsonKey2String(c,"desAux2"));

                            maetab.setParam1(BOUtil.getJsonKey2String(c,"param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c,"param2"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c,"cta02"));

                            maetab.setNumEntDe(BOUtil.getJsonKey2Int(c,"numEntDe"));
                            maetab.setNumEntHa(BOUtil.getJsonKey2Int(c,"numEntHa"));
                            maetab.setNumDecDe(BOUtil.getJsonKey2Int(c,"numDecDe"));
                            maetab.setNumDecHa(BOUtil.getJsonKey2Int(c,"numDecHa"));

                            // Campos numericos a totalizar
                            if(maetab.getDesAux2().equalsIgnoreCase("NUMERO") &&
                                    maetab.getNumDecDe()>0 &&
                                    maetab.getNumDecHa()>0){

                                totales.put(maetab.getDesAux1(),0.0);
                                totales_sel.put(maetab.getDesAux1(),0.0);
                            }
                        }
                    }

                } catch (final JSONException e) {
                }
            }

            buscarTotales();
        }

        private void buscarTotales() {
            //// Sumar si hubiere llaves para totalizar.
            if (tabDocListScan !=null){
                Double t;
                Double t2;
                String key;
                String value;
                for (LinkedHashMap<String, String> map : tabDocListScan) {
                    for (Map.Entry<String, String> kv : map.entrySet()) {
                        key = kv.getKey().toString();
                        value = kv.getValue().toString();
                        if(totales.get(key)!=null){
                            t = totales.get(key);
                            t2 = BOUtil.null2Double(value);
                            totales.put(key, t + t2);
                        }
                    }
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            buscarMaetabService();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            mostrarTotales();
        }

    }

    /**
     * Loads the offline documents in the background, builds an HTML row for each
     * document and its events, and fills the scan lists used by the list view.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        private ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Procesando...");
            resp = "Procesando";
            String db = Sesion.getInstance(TabDocListActivity.this).getDB();
            DocumentoJson documentoJsonDAO = new DocumentoJson(TabDocListActivity.this, db);
            List<String> listadoDocumentos = documentoJsonDAO.getAll(Doc_Org, true);

            MaetabdetDAO maestabdetNegocio = new MaetabdetDAO(DBOpenHelper.getContext(), db);
            Maetabdet maeValEveFl = maestabdetNegocio.getMaetabCodIte(PARAM_3, "ValEveFl");


            // Every result list is reset before loading, so a failure part way through never
            // leaves data from an earlier run.
            tabDocsOnline = null;
            tabDocListScan = new ArrayList<>();
            tabdoclist_string = new ArrayList<>();
            listofSelectedIndexes = new ArrayList<>();

            JSONArray array = new JSONArray();
            JSONObject docs = new JSONObject();

            for (String documento : listadoDocumentos) {
                try {
                    JSONObject d = new JSONObject(documento);
                    array.put(d);
                } catch (JSONException e) {}
            }

            try {
                docs.put("tabdoc", array);
            } catch (JSONException e) {}


            String result = docs.toString();
            try {
                // Rebuilding the wrapper object from its text has no effect on the lists; the rows
                // come from the array built above.
                JSONObject json_data = new JSONObject(result);
                tabDocsOnline = array;

                JSONArray jsonArray = tabDocsOnline;
                // Keys come from the first document only, so later documents are read with that
                // key set. With no offline documents, getJSONObject(0) throws a JSONException, the
                // catch below only prints it, and the lists stay empty as reset above.
                ArrayList<String> key_set = getJsonKeys(jsonArray.getJSONObject(0));
                LinkedHashMap<String, String> item;

                tabDocListScan = new ArrayList<LinkedHashMap<String, String>>();

                for (int i = 0; i < jsonArray.length(); i++) {

                    item = new LinkedHashMap<String, String>();
                    JSONObject jo = jsonArray.getJSONObject(i);

                    for (String key : key_set) {
                        // getString throws if a later document lacks a key the first one had,
                        // which abandons the whole remaining build through the outer catch, not
                        // just this row.
                        String parse = jo.getString(key);
                        item.put(key, parse);
                    }
                    tabDocListScan.add(item);
                }
                // The device's documents are the full list that buscar searches from now on.
                TabDocFiltrosActivity.tabDocList = tabDocListScan;

                // In grouped view only tabDocListScan is filled; the HTML list stays empty.
                if (VistaAgrupada) {
                } else {
                    tabdoclist_string = new ArrayList<String>();
                    listofSelectedIndexes = new ArrayList<Integer>();
                    List<String> DesAuxDictionary = new ArrayList<String>();

                    Double Num = Double.parseDouble("0");

                    String cadena = "";
                    Iterator<Maetabdet> i = listaCampos.iterator();
                    while (i.hasNext()) {
                        Maetabdet mte = i.next();

                        // Only fields with NumEntDe above zero are collected, and only the text
                        // before the first "|" of DesAux1 is kept.
                        if (mte.getNumEntDe() > 0) {
                            cadena = mte.getDesAux1().split("\\|")[0];
                            DesAuxDictionary.add(cadena);
                        }
                    }

                    if (tabDocListScan != null) {

                        for (LinkedHashMap<String, String> TabDoc : tabDocListScan) {

                            String output = "";
                            output += "<p><b>CodDoc :</b> " + TabDoc.get("CODDOC") + " </p>";
                            output += "<p><b>NumDoc :</b> " + TabDoc.get("NumDocOffline") + " </p>";
                            output += "<p><b>NomAne :</b> " + TabDoc.get("NOMANE") + " </p>";
                            output += "<p><b>Fecha :</b> " + TabDoc.get("FECDOC") + " </p>";
                            output += "<p><b>Equipo :</b> " + TabDoc.get("XTIPMOV") + " </p>";
                            output += "<p><b>Turno :</b> " + TabDoc.get("NV01") + " </p>";


                            //---------------------------------- Inicio: Obtener Eventos de NumDoc
                            int cont = 1;
                            // Events are found by the pair CODDOC and NumDocOffline, so both must
                            // be present in the document for its events to show.
                            List<JsonEventoOffline> lsitaEventos = EventoOfflineDAO.getInstance(TabDocListActivity.this).getIdEventosByNumDoc(
                                    TabDoc.get("CODDOC"), TabDoc.get("NumDocOffline"));

                            for (JsonEventoOffline eve : lsitaEventos) {
                                int cant = 0;
                                try {
                                    JsonEventoOffline even = EventoOfflineDAO.getInstance(TabDocListActivity.this).getEventosById(
                                            eve.getId());

                                    // The event body is parsed from the getBase64 value as JSON
                                    // text. Any failure in this event, including a missing TipEve,
                                    // FecIniPro or xTipEve key, skips the event's whole block of
                                    // output, but cont still advances, so event numbers can show
                                    // gaps.
                                    JSONObject js = new JSONObject(even.getBase64());
                                    //CANTIDAD DE ADJUNTOS
                                    try {
                                        // A failure counting attachments is swallowed and leaves
                                        // cant at 0, so the event is still written with zero
                                        // attachments.
                                        cant = EventoOfflineDAO.getInstance(TabDocListActivity.this)
                                                               .contarAdjuntoEventosByNumDoc(TabDoc.get("CODDOC"),
                                                                       TabDoc.get("NumDocOffline"), js.getString("TipEve"));
                                    } catch (Exception ex) {
                                    }


                                    //Nombre del evento
                                    String titulo = js.getString("TipEve");


                                    //Buscar en las lineas la actividad
                                    try {
                                        Maetabdet mDet = maestabdetNegocio.getMaeTabDetxDesAux2(PARAM_3, js.getString("xTipEve"));
                                        if (mDet != null) {
                                            // The table description, when found, replaces the raw
                                            // TipEve as the activity title. A null description
                                            // becomes an empty title instead of failing on
                                            // toUpperCase.
                                            titulo = BOUtil.null2blank(mDet.getDesAux1());
                                        }


                                    } catch (Exception e) {
                                    }

                                    // Events are numbered from 01 in two digits, in the order the
                                    // DAO returns them.
                                    output += "<p><b> ******* Evento " + String.format("%02d", cont) + ": </b></p> ";

                                    output += "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <b>Actividad : </b>" +
                                              titulo.toUpperCase() + " </p>";
                                    output += "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <b>Inicio : </b>" +
                                              js.getString("FecIniPro") + " </p>";
                                    // Both Inicio and Fin print FecIniPro.
                                    output += "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <b>Fin : </b>" +
                                              js.getString("FecIniPro") + " </p>";
                                    output += "<p>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp; <b>Adjuntos : </b>" +
                                              cant + " </p>";

                                    //ASIGNAR COLOR
                                    if (maeValEveFl != null) {
                                        if (BOUtil.null2blank(maeValEveFl.getParam1()).length() > 0 &&
                                            BOUtil.null2blank(maeValEveFl.getParam2()).length() > 0) {
                                            // Param1 and Param2 are parallel ";"-separated lists:
                                            // the event type at position k takes the color at
                                            // position k. For example, Param1 "A;B" with Param2
                                            // "red;blue" gives an event of type B the color blue.
                                            // Matching ignores case.
                                            String[] param1 = BOUtil.null2blank(maeValEveFl.getParam1()).split(";");
                                            String[] param2 = BOUtil.null2blank(maeValEveFl.getParam2()).split(";");

                                            for (int k = 0; k < param1.length; k++) {
                                                if (BOUtil.null2blank(param1[k]).length() > 0) {
                                                    if (js.getString("xTipEve").equalsIgnoreCase(
                                                            BOUtil.null2blank(param1[k]))) {

                                                        //Asignar Color
                                                        try {
                                                            // If Param2 has fewer entries than Param1, the index
                                                            // is out of bounds; the inner catch swallows it and
                                                            // no color is set for that type.
                                                            String color = param2[k];
                                                            if (BOUtil.null2blank(color).length() > 0) {
                                                                //Backcolor
                                                                try {
                                                                    // The color is stored on the document row, not the
                                                                    // event, so when several events match, the last one
                                                                    // that does decides the row color.
                                                                    TabDoc.put("Sdg_BakColEve", BOUtil.null2blank(color));
                                                                } catch (Exception ex) {
                                                                }
                                                            }
                                                        } catch (Exception ex) {
                                                        }
                                                    }
                                                }

                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                }

                                cont += 1;
                            }
                            //---------------------------------- Fin: Obtener Eventos de NumDoc

                            tabdoclist_string.add(output);
                        }
                    }
                }
            } catch (JSONException e1) {
                System.out.println(e1.getMessage());
            }


            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // The dialog opened in onPreExecute is closed before the list is redrawn, even when
            // loading failed.
            progressDialog.dismiss();
            vistaVertical();
        }

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(TabDocListActivity.this,
                    "Procesando", "");
        }

        @Override
        protected void onProgressUpdate(String... text) {
        }

    }

    private class generarPDF extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String  pdfStr;
        private Boolean isPDF;
        private ProgressDialog progressDialog;

        public generarPDF(Context context) {
            mContext = context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Generando formato de impresión ... ");
            progressDialog.show();

        }

        private void generarPDF() {
            HttpClient cltPDF;
            StringBuilder REST = new StringBuilder();
            JSONObject pdf = new JSONObject();
            try {
                // Only the first selected item (index 0) supplies CodDoc and NumDoc. Any other
                // selections are ignored.
                String sCodDoc = BOUtil.buscarParamDoc(0,"CodDoc",selectedItems,listaCampos);
                String sNumDoc = BOUtil.buscarParamDoc(0,"NumDoc",selectedItems,listaCampos);

                pdf.put("CodDoc", sCodDoc);
                pdf.put("NumDoc", sNumDoc);
                pdf.put("SaveBD", true);
                pdf.put("GetTxt", true);

                // The request object is passed to getPIApk, together with the CodDoc, after the
                // base fields are set and before it is sent.
                BOUtil.getPIApk(mContext, pdf, sCodDoc, false);

                REST.append(Sesion.getInstance(mContext).getServerDocumentosRest()).append("/generarpdf");
                // The stored password is passed through Tools.Desencript with argument 89 before
                // it is given to the client.
                cltPDF = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");
                isPDF = cltPDF.generarPDF(REST.toString(), pdf);
                pdfStr = cltPDF.getRpta();
                JSONObject JEstado = BOUtil.stringToJson(pdfStr);
                String estErp = JEstado.getString("Estado");
                // Estado OK forces success even when generarPDF returned false. The HTTP result
                // alone is not the final word.
                if (estErp.equalsIgnoreCase("OK")) {
                    isPDF = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            generarPDF();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                String msg = pdfStr;
                // When the request succeeds, the raw response is handed to the PDF modal. When it
                // fails, the response's Estado and Mensaje are shown. A missing key shows the JSON
                // error instead, and a null parse shows the raw text.
                if (isPDF) {
                    if (pdfStr != null) {
                        mostrarFormularioMODALPDF(pdfStr, false, "");
                    }
                } else {
                    JSONObject obj = BOUtil.stringToJson(pdfStr);
                    try {
                        BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
                    }catch (org.json.JSONException je){
                        BOUtil.alertView(mContext, "Error..", je.getMessage());
                    }catch (java.lang.NullPointerException ne)
                    {BOUtil.alertView(mContext, "Error.", msg);
                    }
                }
            } catch (Exception e) {
                // Any other failure, including unboxing a null isPDF, ends in this generic alert,
                // with the raw response appended and a null response shown as blank.
                BOUtil.alertView(mContext, "Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(pdfStr));
                e.printStackTrace();
            }
        }
    }
    private class generaImpDatWS extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String comando;
        private String btn;
        private String pdfStr;
        private Boolean isPDF;
        private ProgressDialog progressDialog;

        public generaImpDatWS(Context context, String comando, String btn) {
            mContext = context;
            this.comando = comando;
            this.btn = btn;
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Generando formato de impresión ... ");
            progressDialog.show();

        }

        private void generarPDF() {
            HttpClient cltPDF;
            JSONObject pdf = new JSONObject();
            try {
                String sIdPaq = BOUtil.buscarParamDoc(0, "IdPaq", selectedItems, listaCampos);

                pdf.put("idPaq", sIdPaq);
                pdf.put("SaveBD", false);
                pdf.put("GetTxt", false);
                pdf.put("comando", comando);
                String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/pdfarticulo";
                cltPDF = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");
                isPDF = cltPDF.generarPDF(url, pdf);
                pdfStr = cltPDF.getRpta();
                System.out.println("###### GENERANDO ETIQUETA #################");
                System.out.println(url.toString());
                System.out.println(pdf.toString());
                System.out.println(pdfStr.toString());
                System.out.println("###### GENERANDO ETIQUETA #################");
                JSONObject JEstado = BOUtil.stringToJson(pdfStr);
                String estErp = JEstado.getString("Estado");
                if (estErp.equalsIgnoreCase("OK")) {
                    isPDF = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        protected Void doInBackground(Void... arg0) {
            // bIMPNET chooses the path. When false, the PDF is built from the IdPaq of the first
            // selected item. When true, the last tabdoc URL is re-sent to the impdatNet endpoint
            // together with the pressed button.
            boolean eval_impNet = bIMPNET;
            if (!eval_impNet) {
                generarPDF();
            } else {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                String user = siMaeUsu.getCodUsu();
                String pwd = siMaeUsu.getPasUsu();

                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user,
                        Tools.Desencript(pwd, 89));
                // This depends on the stored URL containing "tabdoc?". If it does not, the URL is
                // sent unchanged.
                String url = sOpcion_LastUrl.replace("tabdoc?", "tabdoc/impdatNet?");
                pdfStr = sh.fetch_impnet(url, String.valueOf(sOpcion_LastOpc), btn);
                // pdfStr is overwritten with getRpta, so the return value of fetch_impnet is not
                // used.
                pdfStr = sh.getRpta();
                JSONObject object = BOUtil.stringToJson(pdfStr);
                try {
                    String Estado = object.getString("Estado");
                    // isPDF starts out null and only this line sets it. If Estado is not OK, the
                    // isPDF test in onPostExecute hits a null Boolean, which falls to the outer
                    // generic error alert.
                    if (Estado.equalsIgnoreCase("OK")) {
                        isPDF = true;
                    }
                } catch (JSONException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                String msg = pdfStr;
                if (isPDF) {
                    if (pdfStr != null) {
                        mostrarFormularioMODALPDF(pdfStr, false, "");
                    }
                } else {
                    JSONObject obj = BOUtil.stringToJson(pdfStr);
                    try {
                        BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
                    } catch (org.json.JSONException je) {
                        BOUtil.alertView(mContext, "Error..", je.getMessage());
                    } catch (java.lang.NullPointerException ne) {
                        BOUtil.alertView(mContext, "Error.", msg);
                    }
                }
            } catch (Exception e) {
                BOUtil.alertView(mContext, "Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(pdfStr));
                e.printStackTrace();
            }
        }
    }

    private class runVistaAgrupada extends AsyncTask<Void, String, Void> {
        private Context mContext;
        private ProgressDialog progressDialog;

        public runVistaAgrupada(Context context) {
            mContext = context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setMessage(progress[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Procesando vista ... ");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            int iCnt, contador;
            contador = iCnt = 0;

            String sCantidad;

            HashMap<String, String> documentos = new HashMap<String, String>();
            if (tabDocsOnline != null) {

                int contadorSubItem;
                boolean agregar;
                contadorSubItem = 0;

                List<Maetabdet> lstColumnaCabAgrupada = (MaetabdetDAO.getInstance(DBOpenHelper
                        .getContext()).getMaeTabFilOpc01(TabDocFiltrosActivity.param3, "FILCABAPK"));
                List<Maetabdet> lstColumnaDetAgrupada = (MaetabdetDAO.getInstance(DBOpenHelper
                        .getContext()).getMaeTabFilOpc01(TabDocFiltrosActivity.param3, "FILDETAPK"));

                for (iCnt = 0; iCnt < tabDocsOnline.length(); iCnt++) {
                    agregar = true;
                    JSONObject jObject = null;
                    try {
                        jObject = tabDocsOnline.getJSONObject(iCnt);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The JSON key for each column is looked up through listaCampos rather than
                    // fixed. If getJSONObject failed above, jObject is still null here and is
                    // passed on as is.
                    String sCodDoc = BOUtil.getJsonKey2String(jObject, BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", listaCampos));
                    String sNumDoc = BOUtil.getJsonKey2String(jObject, BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc", listaCampos));

                    // Documents are keyed as CodDoc + "-" + NumDoc. Only the first row seen for a
                    // key gets a group; later rows with the same key set agregar to false and are
                    // dropped from the list, even though their template is still inflated and
                    // their listeners are still set.
                    if (contador == 0) {
                        // The first row always opens a group, so no lookup in the map is needed
                        // while contador is still zero.
                        documentos.put(sCodDoc + "-" + sNumDoc, sCodDoc + "-" + sNumDoc);
                        contadorSubItem = 0;
                    } else {
                        if (documentos.get(sCodDoc + "-" + sNumDoc) != null) {
                            agregar = false;
                        } else {
                            contadorSubItem = 0;
                            documentos.put(sCodDoc + "-" + sNumDoc, sCodDoc + "-" + sNumDoc);
                        }
                    }
                    BeanItemDocAgrupado item = new BeanItemDocAgrupado();
                    item.setJsonItem(jObject);

                    // Views are inflated and given listeners inside doInBackground, off the UI
                    // thread. They are attached to the list only later, in onPostExecute.
                    LayoutInflater vi = LayoutInflater.from(TabDocListActivity.this);
                    LinearLayout template = (LinearLayout) vi.inflate(R.layout.layout_template_item_agrupado,
                            null, false);
                    int mCount = template.getChildCount();
                    Maetabdet mTabCantidad;

                    for (int i = 0; i < mCount; i++) {
                        String sDesArt = "";
                        final View mChild = template.getChildAt(i);
                        String name = mChild.getClass().getName();
                        int finalContadorSubItem;
                        int finalContador;

                        // Child views are matched by their class name. A subclass whose name
                        // contains another widget name, such as a CheckBox, matches more than one
                        // branch.
                        if (name.contains("TextView")) {
                            // With no FILDETAPK columns configured, the line falls back to the
                            // DesArt field. Otherwise every configured column is joined, each
                            // followed by two spaces.
                            if (lstColumnaDetAgrupada.size() == 0) {
                                sDesArt = BOUtil.getJsonKey2String(jObject, BOUtil.buscarDesAuxMaetab("DesArt", listaCampos));
                            } else {
                                for (Maetabdet campos : lstColumnaDetAgrupada) {
                                    sDesArt += BOUtil.getJsonKey2String(jObject, campos.getDesAux1()) + "  ";
                                }
                            }
                            ((TextView) mChild).setText(sDesArt);
                        }
                        if (mChild.getClass().getName().contains("EditText")) {
                            ((EditText) mChild).setText("" + i);
                            item.setCantidad((EditText) mChild);
                        }
                        if (mChild.getClass().getName().contains("Button")) {
                            sCantidad = BOUtil.getJsonKey2String(jObject, "Cantidad");
                            ((Button) mChild).setText(sCantidad);
                            item.setCantot(sCantidad);
                            // Lambdas can only capture effectively final locals, so the counters
                            // are copied here. The click handler receives the values the counters
                            // had when this row was built.
                            finalContadorSubItem = contadorSubItem;
                            finalContador = contador;
                             mTabCantidad = BOUtil.getMaetabFromListDesAux1("Cantidad", listaCampos);
                            if (mTabCantidad != null) {
                                // The quantity button is clickable only when the Cantidad field
                                // has ModCmp equal to "1". A missing field or any other value
                                // leaves the button inert.
                                if (BOUtil.null2blank(mTabCantidad.getModCmp()).equalsIgnoreCase("1")) {
                                    ((Button) mChild).setOnClickListener(v -> testclick(finalContador, finalContadorSubItem));
                                }
                            }
                            item.setBtn((Button) mChild);
                        }
                        if (mChild.getClass().getName().contains("CheckBox")) {
                            // onchecked
                            CheckBox btb = (CheckBox) mChild;
                            // Checking a row unchecks it again when any checked row in
                            // lstContainer has the same CodDoc but a different NumDoc. Only rows
                            // of one document number can stay checked together for a given
                            // document code. Unchecking is never blocked.
                            btb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                if (isChecked) {
                                    for (BeanDocAgrupado bean : lstContainer) {
                                        for (BeanItemDocAgrupado bItem : bean.getLstDet()) {
                                            if (bItem.getCkbox() != null) {
                                                if (bItem.getCkbox().isChecked()) {
                                                    // recorremos y buscamos si existe el mismo CODDOC
                                                    String sCodDoc1 = BOUtil.getJsonKey2String(bItem.getJsonItem(),BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", listaCampos));
                                                    String sNumDoc1 = BOUtil.getJsonKey2String(bItem.getJsonItem(),BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc", listaCampos));

                                                    String sCodDoc2 = BOUtil.getJsonKey2String(item.getJsonItem(),BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", listaCampos));
                                                    String sNumDoc2 = BOUtil.getJsonKey2String(item.getJsonItem(),BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc", listaCampos));
                                                    // Si es el mismo CodDoc y enumerado es diferente se desmarca
                                                    if (sCodDoc1.equalsIgnoreCase(sCodDoc2)) { // mismo codigo de documento
                                                        if (!sNumDoc1.equalsIgnoreCase(sNumDoc2)) {
                                                            btb.setChecked(false);
                                                        } // distinto num doc
                                                    } // mismo cod doc
                                                } // esta seleccionado el otro check
                                            } // diferente null
                                        }
                                    } // contenedor
                                } // check marcado
                            });
                            item.setCkbox((CheckBox) mChild);
                        }
                    }
                    if (agregar) {
                        item.setTemplate(template);
                        BeanDocAgrupado bCfg = new BeanDocAgrupado();
                        List<BeanItemDocAgrupado> lstck = new ArrayList<BeanItemDocAgrupado>();
                        lstck.add(item);
                        // The group starts with the current row, and addChildrens is given the row
                        // index and the document key so it can add the other rows of that
                        // document.
                        addChildrens(lstck, contador, iCnt, sCodDoc, sNumDoc, lstColumnaDetAgrupada);
                        bCfg.setLstDet(lstck);
                        ArrayList<String> filas = new ArrayList<String>();
                        // With no FILCABAPK columns configured, the header uses the fixed keys
                        // Cliente, Local, Pedido and Fecha. Otherwise it shows one bold label per
                        // configured column.
                        if (lstColumnaCabAgrupada.size() == 0) {
                            filas.add("<b>Cliente : </b>" +
                                    BOUtil.getJsonKey2String(jObject, "Cliente"));
                            filas.add("<b>Local: </b>" +
                                    BOUtil.getJsonKey2String(jObject, "Local"));
                            filas.add("<b>Documento: </b>" +
                                    BOUtil.getJsonKey2String(jObject, "Pedido"));
                            filas.add("<b>Fecha: </b>" +
                                    BOUtil.getJsonKey2String(jObject, "Fecha"));
                        } else {
                            for (Maetabdet campos : lstColumnaCabAgrupada) {
                                filas.add("<b>" + campos.getDesAux1() + "</b> : " +
                                        BOUtil.getJsonKey2String(jObject, campos.getDesAux1()));
                            }
                        }
                        bCfg.setFilas(filas);
                        lstContainer.add(bCfg);
                        // Both counters advance only when a new group is added. contador counts
                        // groups, not rows of tabDocsOnline.
                        contador++;
                        contadorSubItem++;
                    }

                }
            }
            publishProgress("Cargando vista ...");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            DocAgrupadoAdapter adapter_modal1 = new DocAgrupadoAdapter(TabDocListActivity.this, lstContainer,
                    (rowItem, estado) -> {
                        if (rowItem != null) {
                            for (BeanDocAgrupado bean : lstContainer) {
                                if (rowItem == bean) {
                                    for (BeanItemDocAgrupado bItem : bean.getLstDet()) {
                                        if (bItem.getCkbox() != null) {
                                            bItem.getCkbox().setChecked(estado);
                                        }
                                    }
                                }
                            }
                        }
                    });
            list_agrupado.setAdapter(adapter_modal1);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
	
	
    // Builds a document from the selected rows, sends it to the server and then requests its PDF.
	private class pGenDocArtTask extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private Context context;
		private boolean isSent = false;
		private boolean isPDF = false;
        /**
         * Holds either a local error JSON from BOUtil.returnJsonError or the raw server reply;
         * isSent tells which one applies.
         */
		private String jsonStr = "";
		private String pdfStr = "";
		private List<Maetabdet> mTab = new ArrayList<Maetabdet>();
		private Maetabdet button;

		pGenDocArtTask(Context context, Maetabdet button) {
			this.context = context;
			this.button = button;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.dialog.setMessage("Procesando ...");
			this.dialog.setCancelable(false);
			this.dialog.show();
		}



        @Override
        protected Void doInBackground(Void... arg0) {

            // The whole run depends on the maetab named by TabDocFiltrosActivity.param3; with no
            // rows there, nothing else is read and no request is made.
            mTab = MaetabdetDAO.getInstance(context).getMaetabDet(TabDocFiltrosActivity.param3);
            if (mTab.size() == 0) {
                isSent = false;
                jsonStr = BOUtil.returnJsonError("Error", "No se encontro el maetab de configuración [" + TabDocFiltrosActivity.param3 + "].");
                return null;
            }
            String fldCanTot = "";
            // The quantity column is resolved from the button's Cta02 code. Without it no row can
            // be counted, so the run stops before parsing any other setting.
            Maetabdet sRow = getCodIte(button.getCta02());
            if (sRow != null) {
                fldCanTot = BOUtil.null2blank(sRow.getDesAux1());
            }
            if (BOUtil.null2blank(fldCanTot).length() == 0) {
                isSent = false;
                jsonStr = BOUtil.returnJsonError("Error", "No se encontró la columna de cantidad en la configuración");
                return null;
            }
            //ALMACEN
            String g_CodSubAlm1 = "";
            String g_CodArt1 = "";
            //AÑADIR ITEM POR ARTICULO
            boolean b_AdICodArt = false;
            boolean b_AdICenCos = false;
            //ALMACEN
            String g_CodSubAlm2 = "";
            String g_CodArt2 = "";
            String g_CenCos1 = "";
            String g_CenCos2 = "";
            //MONEDA
            String g_TipMon = "";
            //TODOS LOS CAMPOS DEL MAETAB
            String fldImp001 = "";
            String fldV01 = "";
            String fldFecDoc = "";
            String fldDesArt1 = "";
            String fldFecIte = "";
            String fldTipDoc_P = "";
            String fldNum_P = "";
            String fldNumIte_P = "";
            String fldDesArt = "";
            String fldPreVta = "";
            String fldTotArt = "";
            String fldPreCos = "";
            String fldCodAne = "";
            String fldFecRea = "";
            boolean b_GruAsi = false;
            boolean b_DigNumDoc = false;
            boolean b_ActFecRea = false;
            boolean b_SubGrpFecRea = false;
            boolean b_DigTotDoc = false;

            //FILTRO DEL BOTON
            if (BOUtil.null2blank(button.getFiltro()).length() > 0) {
                // The button filter is a pipe-separated positional list. 0 is the fixed
                // sub-warehouse and 1 the fixed article. 2 is the currency column code and 3 the
                // per-article flag. 4 and 5 are the second sub-warehouse and article, 6 the
                // cost-centre flag, and 7 to 15 are column codes. Missing trailing positions keep
                // their defaults.
                String[] g_Filtro = button.getFiltro().split("\\|");
                if (g_Filtro.length > 0) {
                    g_CodSubAlm1 = g_Filtro[0];
                }
                if (g_Filtro.length > 1) {
                    g_CodArt1 = g_Filtro[1];
                }
                if (g_Filtro.length > 2) {
                    sRow = getCodIte(g_Filtro[2]);
                    if (BOUtil.null2blank(g_Filtro[2]).length() > 0 && sRow != null) {
                        g_TipMon = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 3) {
                    // Per-article mode is honoured only when the grid really has both CodSubAlm
                    // and CodArt columns.
                    b_AdICodArt = g_Filtro[3].trim().equalsIgnoreCase("S") && existField("CodSubAlm") && existField("CodArt");
                }
                // The second warehouse and article are read only as a pair, so a filter with
                // exactly five positions ignores position 4.
                if (g_Filtro.length > 5) {
                    g_CodSubAlm2 = g_Filtro[4];
                    g_CodArt2 = g_Filtro[5];
                }
                if (g_Filtro.length > 6) {
                    // The cost-centre flag needs both halves of the second warehouse/article pair
                    // to be non-blank.
                    b_AdICenCos = g_Filtro[6].trim().equalsIgnoreCase("S") && BOUtil.null2blank(g_CodSubAlm2).length() > 0
                            && BOUtil.null2blank(g_CodArt2).length() > 0;
                }
                if (g_Filtro.length > 7) {
                    sRow = getCodIte(g_Filtro[7]);
                    if (BOUtil.null2blank(g_Filtro[7]).length() > 0 && sRow != null) {
                        fldImp001 = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 8) {
                    sRow = getCodIte(g_Filtro[8]);
                    if (BOUtil.null2blank(g_Filtro[8]).length() > 0 && sRow != null) {
                        fldV01 = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 9) {
                    sRow = getCodIte(g_Filtro[9]);
                    if (BOUtil.null2blank(g_Filtro[9]).length() > 0 && sRow != null) {
                        fldFecDoc = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 10) {
                    sRow = getCodIte(g_Filtro[10]);
                    if (BOUtil.null2blank(g_Filtro[10]).length() > 0 && sRow != null) {
                        fldDesArt1 = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 11) {
                    sRow = getCodIte(g_Filtro[11]);
                    if (BOUtil.null2blank(g_Filtro[11]).length() > 0 && sRow != null) {
                        fldFecIte = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 12) {
                    sRow = getCodIte(g_Filtro[12]);
                    if (BOUtil.null2blank(g_Filtro[12]).length() > 0 && sRow != null) {
                        fldTipDoc_P = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 13) {
                    sRow = getCodIte(g_Filtro[13]);
                    if (BOUtil.null2blank(g_Filtro[13]).length() > 0 && sRow != null) {
                        fldNum_P = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 14) {
                    sRow = getCodIte(g_Filtro[14]);
                    if (BOUtil.null2blank(g_Filtro[14]).length() > 0 && sRow != null) {
                        fldNumIte_P = sRow.getDesAux1();
                    }
                }
                if (g_Filtro.length > 15) {
                    sRow = getCodIte(g_Filtro[15]);
                    if (BOUtil.null2blank(g_Filtro[15]).length() > 0 && sRow != null) {
                        fldDesArt = sRow.getDesAux1();
                    }
                }
                // A complete second warehouse/article pair overrides per-article mode, so at most
                // one of the two ways of adding the summary line stays active.
                if (BOUtil.null2blank(g_CodSubAlm2).length() > 0 && BOUtil.null2blank(g_CodArt2).length() > 0) {
                    b_AdICodArt = false;
                }
            }

            //VALIDACION
            if (!existField("CodSubAlm") || !existField("CodArt") || b_AdICodArt) {
                if (BOUtil.null2blank(g_CodSubAlm1).length() <= 0) {
                    isSent = false;
                    jsonStr = BOUtil.returnJsonError("Error", "Ocurrio un error interno al generar el proceso.");
                    return null;
                }
                if (BOUtil.null2blank(g_CodArt1).length() <= 0) {
                    isSent = false;
                    jsonStr = BOUtil.returnJsonError("Error", "Ocurrio un error interno al generar el proceso.");
                    return null;
                }
            }
            int k = 0;
            int numDet = 0;
            List<Integer> iPstIte = new ArrayList<>();
            // Only rows whose quantity parses to more than zero are counted. For example,
            // quantities 3, 0 and 2 give numDet = 2 and iPstIte = [1, 2]. The detail loops further
            // down still address rows by position 0..numDet-1, not by the positions of the counted
            // rows.
            for (LinkedHashMap<String, String> item : selectedItems) {
                BOUtil.buscarParamDoc(k, "NumIte", selectedItems, listaCampos);
                Double Cantidad = BOUtil.StrtoNum(BOUtil.buscarTitulo(k, fldCanTot, selectedItems, listaCampos));
                if (Cantidad > 0) {
                    numDet++;
                    iPstIte.add(numDet);
                }
                k++;
            }

            // With no positive quantity there is nothing to send, and the user gets this message
            // instead of an empty document.
            if (numDet == 0) {
                isSent = false;
                jsonStr = BOUtil.returnJsonError("Error", "Debe seleccionar algún articulo por generar.");
                return null;
            }

            List<Integer> iIteMax = new ArrayList<>();
            int iPst = 0;

            List<Integer> iPstAne_Det = new ArrayList<>();
            int iAddIteDet = 0;
            int iCodAne = 0;//CODIGO DE AÑADE
            // Built only in grouped mode. Row g holds the row count of group g in slot 0, then the
            // indexes of the selected rows in that group.
            int[][] iPstAne = null;//POSICION DEL DETALLE POR CODIGO AÑADE


            List<String> list = new ArrayList<String>(), list1 = new ArrayList<String>(), list2 = new ArrayList<String>(), sFecRea = new ArrayList<String>();
            String sValuefldCanTot = "";
            String sValuefldPreVta = "";
            String sValuefldTotArt = "";
            String sValueCodSubAlm = "";
            String sValueCodArt = "";
            String sValueCenCos = "";
            String sValueCenCos2 = "";
            String sValueNumDoc = "";
            String sValueCodDoc = "";
            String sFecDoc = "";

            Double dTotItePad01 = new Double("0");
            Double dTotItePad02 = new Double("0");
            // Every build-and-send step sits inside this block. With a blank Cta01 the task ends
            // with isSent false and jsonStr still empty.
            if (BOUtil.null2blank(button.getCta01()).length() > 0) {
                String[] g_Asiento = null;
                // Cta01 is pipe-separated. 1 is the column code that holds the annex code. 2 is
                // group-by-annex, 3 is typing the document number, 6 is stamping FecRea from the
                // filter, and 7 is sub-grouping by FecRea. Positions 4 and 5 are evaluated but
                // their result is not kept.
                g_Asiento = button.getCta01().split("\\|");
                if (g_Asiento.length > 1) {
                    if (g_Asiento.length > 1) {
                        fldCodAne = "";
                        sRow = getCodIte(g_Asiento[1]);
                        if (BOUtil.null2blank(g_Asiento[1]).length() > 0) {
                            if (sRow != null) {
                                fldCodAne = sRow.getDesAux1();
                            }
                        }
                        // An annex column is required whenever Cta01 has a second position;
                        // otherwise documents could not be told apart.
                        if (BOUtil.null2blank(fldCodAne).length() == 0) {
                            isSent = false;
                            jsonStr = BOUtil.returnJsonError("Error", "No se encontró la columna del código de anexo a generar.");
                            return null;
                        }
                    }
                    if (g_Asiento.length > 2) {
                        b_GruAsi = g_Asiento[2].trim().equalsIgnoreCase("S");
                    }
                    if (g_Asiento.length > 3) {
                        b_DigNumDoc = g_Asiento[3].trim().equalsIgnoreCase("S");
                    }
                    if (g_Asiento.length > 4) {
                        g_Asiento[4].trim().equalsIgnoreCase("S");
                    }

                    if (g_Asiento.length > 5) {
                        g_Asiento[5].trim().equalsIgnoreCase("S");
                    }
                    if (g_Asiento.length > 6) {
                        b_ActFecRea = g_Asiento[6].trim().equalsIgnoreCase("S");
                    }
                    if (g_Asiento.length > 7) {
                        // Sub-grouping by FecRea only makes sense inside grouped mode, and only
                        // when the grid has a FecRea column.
                        b_SubGrpFecRea = g_Asiento[7].trim().equalsIgnoreCase("S") && b_GruAsi && existField("FecRea");
                    }

                    // Grouped mode collects rows that share the same annex-code value into one
                    // document. Groups are numbered from 1, and slot 0 of list and iIteMax is
                    // reserved; iIteMax[0] tracks the largest group size.
                    if (b_GruAsi == true) {
                        iCodAne = 0;
                        iPstAne_Det.clear();
                        for (int i = 0; i <= numDet; i++) {
                            iPstAne_Det.add(0);
                        }
                        for (int i = 0; i < numDet; i++) {
                            iPst = 0;
                            // Matching against existing groups only happens when no currency
                            // column is configured. With a currency column, every row opens a new
                            // group.
                            if (BOUtil.null2blank(g_TipMon).length() <= 0) {
                                if (b_SubGrpFecRea == false) {
                                    String sfldFecDoc = "";
                                    for (int iCnt = 1; iCnt <= iCodAne; iCnt++) {
                                        //=============VALIDACION
                                        sfldFecDoc = BOUtil.buscarTitulo(i, fldCodAne, selectedItems, listaCampos);
                                        // The comparison upper-cases only the stored code;
                                        // equalsIgnoreCase makes the case of either side
                                        // irrelevant.
                                        if (list.get(iCnt).trim().toUpperCase().equalsIgnoreCase(sfldFecDoc)) {
                                            iPst = iCnt;
                                            break;
                                        }
                                    }
                                } else {
                                    for (int iCnt = 0; iCnt < iCodAne; iCnt++) {
                                    }
                                }
                            }

                            // When no match is found, a new group number is assigned and the lists
                            // are padded so that index iCodAne is valid. Each pass appends
                            // iCodAne+1 entries, so the lists grow faster than needed. The first
                            // group brings list to size 2, and the second to size 5.
                            if (iPst == 0) {
                                //AGREGA 1
                                iCodAne++;
                                for (int iCnt = 0; iCnt <= iCodAne; iCnt++) {
                                    list.add("");
                                    list2.add("");
                                    iIteMax.add(0);
                                }

                                String sfldFecDoc = "";
                                String sfldFecRea = "";

                                // MONEDA
                                if (BOUtil.null2blank(g_TipMon).length() > 0) {
                                    String sfldTipMon = BOUtil.buscarTitulo(i, g_TipMon, selectedItems, listaCampos);
                                    // Currency values are appended, one per new group, after list1
                                    // starts empty. This differs from list, so list1's positions
                                    // depend on how many groups exist and not on the group number
                                    // directly.
                                    list1.add(sfldTipMon);
                                }
                                //CODIGO DE ANEXO
                                {
                                    String sfldCodAne = BOUtil.buscarTitulo(i, fldCodAne, selectedItems, listaCampos);
                                    list.set(iCodAne, sfldCodAne);
                                }

                                if (BOUtil.null2blank(fldFecDoc).length() > 0) {
                                    {
                                        sfldFecDoc = BOUtil.buscarTitulo(i, fldFecDoc, selectedItems, listaCampos);
                                        list2.set(iCodAne, sfldFecDoc);
                                    }
                                }
                                //FECHA EDICION
                                if (BOUtil.null2blank(fldFecRea).length() > 0) {
                                    {
                                        sfldFecRea = BOUtil.buscarTitulo(i, fldFecRea, selectedItems, listaCampos);
                                        sFecRea.set(iCodAne, sfldFecRea);
                                    }
                                }
                                iPst = iCodAne;
                            }

                            // Records which group row i fell into and raises that group's row
                            // count. It also keeps iIteMax[0] as the maximum over all groups.
                            iPstAne_Det.set(i, iPst);
                            if (iIteMax.get(iPst) != null) {
                                iIteMax.set(iPst, iIteMax.get(iPst) + 1);
                            } else {
                                iIteMax.set(iPst, 1);
                            }
                            if (iIteMax.get(0) < iIteMax.get(iPst)) {
                                iIteMax.set(0, iIteMax.get(iPst));
                            }
                        }


                        // Second dimension is the largest group size plus one, to leave room for
                        // the count in slot 0.
                        int i = iIteMax.get(0) + 1;
                        iPstAne = new int[iCodAne + 1][i];
                        // Example: rows 0 and 2 in group 1 and row 1 in group 2 give iPstAne[1] =
                        // {2, 0, 2} and iPstAne[2] = {1, 1, ...}.
                        for (int i3 = 0; i3 < numDet; i3++) {
                            iPst = iPstAne_Det.get(i3);
                            iPstAne[iPst][0] = iPstAne[iPst][0] + 1;
                            iPstAne[iPst][iPstAne[iPst][0]] = i3;
                        }

                    } else {
                        // Without grouping, each counted row makes its own pass below and keeps
                        // its annex code at its row position plus one (slot 0 is reserved).
                        list.add("");
                        for (int iCnt = 0; iCnt < numDet; iCnt++) {
                            String sfldCodAne = BOUtil.buscarTitulo(iCnt, fldCodAne, selectedItems, listaCampos);
                            list.add(sfldCodAne);
                        }
                        iCodAne = numDet;
                    }
                } else {
                    // A Cta01 with only one position still produces exactly one document, and that
                    // document has no annex column (its code slot stays blank).
                    iCodAne++;
                    list.add("");
                    list.add("");
                }
                // Per-article detail only applies when rows are grouped into a shared document.
                if (b_GruAsi == false) {
                    b_AdICodArt = false;
                }

                //COLUMNA PRECIO VENTA
                String g_PrecVenta[] = null;
                // Param2 is pipe-separated. 0 is the sale-price column code, 1 is the "type
                // document total" flag, and 2 is the item-total column code. The cost-price column
                // is also resolved from position 0.
                g_PrecVenta = button.getParam2().split("\\|");
                sRow = getCodIte(g_PrecVenta[0]);
                if (BOUtil.null2blank(g_PrecVenta[0]).length() > 0) {
                    if (sRow != null) {
                        fldPreVta = BOUtil.null2blank(sRow.getDesAux1());
                    }
                }
                //PEDIR TOTAL DE FACTURA
                if (g_PrecVenta.length > 1) {
                    b_DigTotDoc = g_PrecVenta[1].trim().equalsIgnoreCase("S");
                }
                //COLUMNA TOTAL ARTICULO
                if (g_PrecVenta.length > 2) {
                    sRow = getCodIte(g_PrecVenta[2]);
                    if (BOUtil.null2blank(g_PrecVenta[2]).length() > 0) {
                        fldTotArt = "";
                        if (sRow != null) {
                            fldTotArt = BOUtil.null2blank(sRow.getDesAux1());
                        }
                    }
                }
                //COLUMNA PRECIO COSTO
                if (BOUtil.null2blank(button.getParam2()).length() > 0) {
                    sRow = getCodIte(g_PrecVenta[0]);
                    if (BOUtil.null2blank(g_PrecVenta[0]).length() > 0 && sRow != null) {
                        fldPreCos = BOUtil.null2blank(sRow.getDesAux1());
                    }
                }
                JSONObject doc = new JSONObject();
                JSONArray lstDetalle = new JSONArray();
                // The document type comes from configuration "E1" plus the button's DesAux2.
                // Without it there is no CodDoc to send.
                CfgDoc00 cfgDoc00 = CfgDoc00DAO.getInstance(TabDocListActivity.this).getCfgCodigo("E1", button.getDesAux2());
                if (cfgDoc00 == null) {
                    isSent = false;
                    jsonStr = BOUtil.returnJsonError("Error", "No se encontro la configuración del documento.");
                    return null;
                }
                boolean perGenDoc = true;

                // One pass per annex group. Pass i reads group i+1, because slot 0 of the
                // per-group lists is reserved.
                for (int i = 0; i < iCodAne; i++) {
                    if (perGenDoc == true) {
                        try {
                            doc.put("CodDoc", cfgDoc00.getCodDoc());
                            doc.put("CodRes", BOUtil.null2blank(usuario.getCodRes()));
                            doc.put("CodVen", BOUtil.null2blank(usuario.getCodRes()));
                            // Of the configured header fields, only GLOSA and XTIPMOV are copied
                            // from their stored values into the document.
                            ArrayList<Campos> lstCampos = DocDAO.getInstance(TabDocListActivity.this).getCampos("E1", button.getDesAux2(), "CAB", null);
                            for (Campos cam : lstCampos) {
                                switch (cam.getCampo().trim().toUpperCase()) {
                                    case "GLOSA":
                                    case "XTIPMOV":doc.put(cam.getCampo(), BOUtil.null2blank(cam.getValor()));
                                        break;
                                    default:break;
                                }
                            }
                            // Typing the document number by hand is rejected outright with a
                            // warning, so any button with that flag never sends anything.
                            if (b_DigNumDoc) {
                                isSent = false;
                                jsonStr = BOUtil.returnJsonError("Advertencia", "Funcionalidad no programada.");
                                return null;
                            }
                            if (b_DigTotDoc) {
                                // && binds tighter than ||, so this reads: a price column, a total
                                // column, or (more than one group without grouping).
                                if (BOUtil.null2blank(fldPreVta).length() > 0 || BOUtil.null2blank(fldTotArt).length() > 0 || iCodAne > 1 && !b_GruAsi) {
                                    isSent = false;
                                    jsonStr = BOUtil.returnJsonError("Advertencia", "Funcionalidad no programada (Digitar total final del documento).");
                                    return null;
                                }
                            }
                            doc.put("CodAne", BOUtil.null2blank(list.get(i + 1)));
                            // A FecRea taken from the filter value wins over the per-group FecRea.
                            if (b_ActFecRea) {
                                doc.put("FecRea", BOUtil.null2blank(sFiltroC0B));
                            } else if (b_SubGrpFecRea) {
                                if (sFecRea.size() > 0) {
                                    doc.put("FecRea", BOUtil.null2blank(sFecRea.get(i + 1)));
                                }
                            }
                            // Ungrouped documents take their header date, references, currency and
                            // cost centres from row i. The row's own FecDoc is used only when a
                            // date column is configured and the cell is non-blank; otherwise the
                            // filter value sC0B is used.
                            if (!b_GruAsi) {

                                String sCenCos = BOUtil.buscarParamDoc(i, "CenCos", selectedItems, listaCampos);
                                String sCenCos2 = BOUtil.buscarParamDoc(i, "CenCos2", selectedItems, listaCampos);
                                sFecDoc = BOUtil.buscarParamDoc(i, "FecDoc", selectedItems, listaCampos);
                                if (BOUtil.null2blank(fldFecDoc).length() > 0 && BOUtil.null2blank(sFecDoc).length() > 0) {
                                    doc.put("FecDoc", BOUtil.null2blank(sFecDoc));
                                } else {
                                    doc.put("FecDoc", BOUtil.null2blank(sFiltroC0B));
                                }
                                sValueCodDoc = BOUtil.buscarParamDoc(i, "CodDoc", selectedItems, listaCampos);
                                sValueNumDoc = BOUtil.buscarParamDoc(i, "NumDoc", selectedItems, listaCampos);
                                if (existField("CodDoc") && BOUtil.null2blank(sValueCodDoc).length() > 0) {
                                    doc.put("TipTr1", BOUtil.null2blank(sValueCodDoc));
                                }
                                if (existField("NumDoc") && BOUtil.null2blank(sValueNumDoc).length() > 0) {
                                    doc.put("NumRf1", BOUtil.null2blank(sValueNumDoc));
                                }
                                if (BOUtil.null2blank(g_TipMon).length() > 0) {
                                    doc.put("xTipMon", BOUtil.null2blank(list1.get(i + 1)));
                                }
                                if (existField("CenCos") && BOUtil.null2blank(sCenCos).length() > 0) {
                                    doc.put("CenCos", BOUtil.null2blank(sCenCos));
                                }
                                if (existField("CenCos2") && BOUtil.null2blank(sCenCos2).length() > 0) {
                                    doc.put("CenCos2", BOUtil.null2blank(sCenCos2));
                                }
                            } else {
                                // Grouped documents use the filter date unless a date column is
                                // configured. In that case they use the date stored for the group.
                                if (BOUtil.null2blank(fldFecDoc).length() <= 0) {
                                    doc.put("FecDoc", BOUtil.null2blank(sFiltroC0B));
                                } else if (list2.size() > 0) {
                                    doc.put("FecDoc", BOUtil.null2blank(list2.get(i + 1)));
                                }
                                // Invoice references go on the header only when the group holds
                                // exactly one row. With several rows, the references are carried
                                // per item as CodDocRef1/NumDocRef1 instead.
                                if (iPstAne[i + 1][0] == 1) {
                                    sValueCodDoc = BOUtil.buscarParamDoc(i, "CodDoc", selectedItems, listaCampos);
                                    sValueNumDoc = BOUtil.buscarParamDoc(i, "NumDoc", selectedItems, listaCampos);
                                    if (existField("CodDoc") && BOUtil.null2blank(sValueCodDoc).length() > 0) {
                                        doc.put("TipTr1", BOUtil.null2blank(sValueCodDoc));
                                    }
                                    if (existField("NumDoc") && BOUtil.null2blank(sValueNumDoc).length() > 0) {
                                        doc.put("NumRf1", BOUtil.null2blank(sValueNumDoc));
                                    }
                                }
                                if (BOUtil.null2blank(g_TipMon).length() > 0) {
                                    doc.put("xTipMon", BOUtil.null2blank(list1.get(i + 1)));
                                }
                                String sCenCos = BOUtil.buscarParamDoc(i, "CenCos", selectedItems, listaCampos);
                                String sCenCos2 = BOUtil.buscarParamDoc(i, "CenCos2", selectedItems, listaCampos);
                                if (existField("CenCos") && BOUtil.null2blank(sCenCos).length() > 0) {
                                    doc.put("CenCos", BOUtil.null2blank(sCenCos));
                                }
                                if (existField("CenCos2") && BOUtil.null2blank(sCenCos2).length() > 0) {
                                    doc.put("CenCos2", BOUtil.null2blank(sCenCos2));
                                }
                            }

                            // Ungrouped mode writes exactly one detail line per document. numDet
                            // is forced to 1 so later loops see a single row.
                            if (iCodAne >= 1 && !b_GruAsi) {
                                //ADICIONA LA LINEA EN EL DETALLE
                                numDet = 1;
                                JSONObject item = new JSONObject();
                                // A fixed warehouse or article from the filter takes precedence
                                // over the row's own cell.
                                if (BOUtil.null2blank(g_CodSubAlm1).length() > 0) {
                                    item.put("CodSubAlm", BOUtil.null2blank(g_CodSubAlm1));
                                } else {
                                    sValueCodSubAlm = BOUtil.buscarParamDoc(i, "CodSubAlm", selectedItems, listaCampos);
                                    if (existField("CodSubAlm") && BOUtil.null2blank(sValueCodSubAlm).length() > 0) {
                                        item.put("CodSubAlm", BOUtil.null2blank(sValueCodSubAlm));
                                    }
                                }
                                if (BOUtil.null2blank(g_CodArt1).length() > 0) {
                                    item.put("CodArt", BOUtil.null2blank(g_CodArt1));
                                } else {
                                    sValueCodArt = BOUtil.buscarParamDoc(i, "CodArt", selectedItems, listaCampos);
                                    if (existField("CodArt") && BOUtil.null2blank(sValueCodArt).length() > 0) {
                                        item.put("CodArt", BOUtil.null2blank(sValueCodArt));
                                    }
                                }
                                if (BOUtil.null2blank(fldCanTot).length() > 0) {
                                    sValuefldCanTot = BOUtil.buscarTitulo(i, fldCanTot, selectedItems, listaCampos);
                                    if (BOUtil.null2blank(sValuefldCanTot).length() > 0) {
                                        item.put("CanTot", BOUtil.null2blank(sValuefldCanTot));
                                    }
                                }
                                if (b_DigTotDoc) {
                                    isSent = false;
                                    jsonStr = BOUtil.returnJsonError("Advertencia", "Funcionalidad no programada (Digitar total final del documento).");
                                    return null;
                                }
                                sValuefldPreVta = BOUtil.buscarTitulo(i, fldPreVta, selectedItems, listaCampos);
                                if (BOUtil.null2blank(sValuefldPreVta).length() > 0) {
                                    item.put("PreVta", BOUtil.null2blank(sValuefldPreVta));
                                }
                                //TOTAL DEL ARTICULO
                                sValuefldTotArt = BOUtil.buscarTitulo(i, fldTotArt, selectedItems, listaCampos);
                                if (BOUtil.null2blank(sValuefldTotArt).length() > 0) {
                                    item.put("TotArt", BOUtil.null2blank(sValuefldTotArt));
                                }
                                setValueJson(item, i, fldImp001, "Imp001");
                                setValueJson(item, i, fldV01, "V01");
                                setValueJson(item, i, fldPreCos, "PreCos");
                                sValueCenCos = BOUtil.buscarParamDoc(i, "CenCos", selectedItems, listaCampos);
                                sValueCenCos2 = BOUtil.buscarParamDoc(i, "CenCos2", selectedItems, listaCampos);
                                if (existField("CenCos") && BOUtil.null2blank(sValueCenCos).length() > 0) {
                                    item.put("CenCos", BOUtil.null2blank(sValueCenCos));
                                }
                                if (existField("CenCos2") && BOUtil.null2blank(sValueCenCos2).length() > 0) {
                                    item.put("CenCos2", BOUtil.null2blank(sValueCenCos2));
                                }
                                setValueJson(item, i, fldDesArt1, "DesArt1");
                                setValueJson(item, i, fldFecIte, "FecIte");
                                setValueJson(item, i, fldTipDoc_P, "TipDoc_P");
                                setValueJson(item, i, fldNum_P, "Num_P");
                                setValueJson(item, i, fldNumIte_P, "NumIte_P");
                                setValueJson(item, i, fldDesArt, "DesArt");
                                lstDetalle.put(item);
                            } else {
                                // iAddIteDet = 1 means a summary line is prepended after all
                                // groups are built. That happens in per-article mode, or when a
                                // complete second warehouse/article pair is configured.
                                if (!b_AdICodArt) {
                                    if (BOUtil.null2blank(g_CodSubAlm2).length() <= 0) {
                                        iAddIteDet = 0;
                                    } else if (BOUtil.null2blank(g_CodArt2).length() <= 0) {
                                        iAddIteDet = 0;
                                    } else {
                                        iAddIteDet = 1;
                                    }
                                } else {
                                    iAddIteDet = 1;
                                }

                                for (int n = 0; n < numDet; n++) {

                                }
                                if (b_DigTotDoc) {
                                    if (BOUtil.null2blank(fldPreVta).length() > 0 || BOUtil.null2blank(fldTotArt).length() > 0 || iCodAne > 1 && !b_GruAsi) {
                                        isSent = false;
                                        jsonStr = BOUtil.returnJsonError("Advertencia", "Funcionalidad no programada (Digitar total final del documento).");
                                        return null;
                                    }
                                }

                                for (int r = 0; r < numDet; r++) {
                                    JSONObject item = new JSONObject();
                                    // The fixed warehouse and article are skipped in per-article
                                    // mode, so each line carries the article of its own row.
                                    if (BOUtil.null2blank(g_CodSubAlm1).length() > 0 && !b_AdICodArt) {
                                        addValueJson(item, "CodSubAlm", g_CodSubAlm1);
                                    } else {
                                        sValueCodSubAlm = BOUtil.buscarParamDoc(r, "CodSubAlm", selectedItems, listaCampos);
                                        if (existField("CodSubAlm") && BOUtil.null2blank(sValueCodSubAlm).length() > 0) {
                                            addValueJson(item, "CodSubAlm", sValueCodSubAlm);
                                        }
                                    }
                                    if (BOUtil.null2blank(g_CodArt1).length() > 0 && !b_AdICodArt) {
                                        addValueJson(item, "CodArt", g_CodArt1);
                                    } else {
                                        sValueCodArt = BOUtil.buscarParamDoc(r, "CodArt", selectedItems, listaCampos);
                                        if (BOUtil.null2blank(sValueCodArt).length() > 0) {
                                            addValueJson(item, "CodArt", sValueCodArt);
                                        }
                                    }

                                    sValuefldCanTot = BOUtil.buscarTitulo(r, fldCanTot, selectedItems, listaCampos);
                                    if (BOUtil.null2blank(fldCanTot).length() > 0 && BOUtil.null2blank(sValuefldCanTot).length() > 0) {
                                        addValueJson(item, "CanTot", BOUtil.null2blank(sValuefldCanTot));
                                    }
                                    if (BOUtil.null2blank(fldPreVta).length() > 0) {
                                        if (b_DigTotDoc) {
                                            isSent = false;
                                            jsonStr = BOUtil.returnJsonError("Advertencia", "Funcionalidad no programada (Digitar total final del documento).");
                                            return null;
                                        } else {
                                            sValuefldPreVta = BOUtil.buscarTitulo(r, fldPreVta, selectedItems, listaCampos);
                                            if (BOUtil.null2blank(sValuefldPreVta).length() > 0) {
                                                addValueJson(item, "PreVta", BOUtil.null2blank(sValuefldPreVta));
                                                // Builds the summary line's price as the sum of
                                                // quantity × price. For example, 3 × 2.5 plus 2 × 4
                                                // gives 15.5. This needs CanTot to have been put on
                                                // the item; getString throws a JSONException
                                                // otherwise, and the rest of the pass is skipped.
                                                dTotItePad01 = dTotItePad01 + (new Double((item.getString("CanTot"))) * (new Double(BOUtil.null2blank(sValuefldPreVta))));
                                            } else {
                                                // A blank price is sent as "0" and adds nothing to
                                                // the running sum.
                                                addValueJson(item, "PreVta", "0");
                                                dTotItePad01 = dTotItePad01 + (new Double((item.getString("CanTot"))) * (new Double("0")));
                                            }
                                        }
                                    }
                                    if (BOUtil.null2blank(fldTotArt).length() > 0) {
                                        if (b_DigTotDoc) {
                                            isSent = false;
                                            jsonStr = BOUtil.returnJsonError("Advertencia", "Funcionalidad no programada (Digitar total final del documento).");
                                            return null;
                                        } else {
                                            sValuefldTotArt = BOUtil.buscarTitulo(r, fldTotArt, selectedItems, listaCampos);
                                            if (BOUtil.null2blank(sValuefldTotArt).length() > 0) {
                                                addValueJson(item, "TotArt", BOUtil.null2blank(sValuefldTotArt));
                                                // Item totals are summed as they are for the summary
                                                // line's TotArt.
                                                dTotItePad02 = dTotItePad02 + (new Double(BOUtil.null2blank(sValuefldTotArt)));
                                            }
                                        }
                                    }
                                    //ENLAZE A FACTURA EN EL ITEM
                                    sValueCodDoc = BOUtil.buscarParamDoc(r, "CodDoc", selectedItems, listaCampos);
                                    if (existField("CodDoc") && BOUtil.null2blank(sValueCodDoc).length() > 0) {
                                        addValueJson(item, "CodDocRef1", BOUtil.null2blank(sValueCodDoc));
                                    }
                                    sValueNumDoc = BOUtil.buscarParamDoc(r, "NumDoc", selectedItems, listaCampos);
                                    if (existField("NumDoc") && BOUtil.null2blank(sValueNumDoc).length() > 0) {
                                        addValueJson(item, "NumDocRef1", BOUtil.null2blank(sValueNumDoc));
                                    }
                                    // When a summary line will exist, each item is marked "N" and
                                    // numbered from 1 by getNumIte, while the summary line itself
                                    // takes "01".
                                    if (iAddIteDet > 0) {
                                        addValueJson(item, "IngSal", "N");
                                        addValueJson(item, "NumIte", getNumIte(r + 1));
                                        addValueJson(item, "NumIte1", "01");
                                        if (b_AdICenCos) {
                                            addValueJson(item, "CenCos", g_CenCos1);
                                            addValueJson(item, "CenCos2", g_CenCos2);
                                        }
                                    }

                                    setValueJson(item, r, fldImp001, "Imp001");
                                    setValueJson(item, r, fldV01, "V01");
                                    setValueJson(item, r, fldPreCos, "PreCos");
                                    setValueJson(item, r, fldPreCos, "PreCos");
                                    sValueCenCos = BOUtil.buscarParamDoc(r, "CenCos", selectedItems, listaCampos);
                                    if (existField("CenCos") && BOUtil.null2blank(sValueCenCos).length() > 0) {
                                        addValueJson(item, "CenCos", sValueCenCos);
                                    }
                                    sValueCenCos2 = BOUtil.buscarParamDoc(r, "CenCos2", selectedItems, listaCampos);
                                    if (existField("CenCos2") && BOUtil.null2blank(sValueCenCos2).length() > 0) {
                                        addValueJson(item, "CenCos2", sValueCenCos2);
                                    }
                                    setValueJson(item, r, fldDesArt1, "DesArt1");
                                    setValueJson(item, r, fldFecIte, "FecIte");
                                    setValueJson(item, r, fldTipDoc_P, "TipDoc_P");
                                    setValueJson(item, r, fldNum_P, "Num_P");
                                    setValueJson(item, r, fldNumIte_P, "NumIte_P");
                                    setValueJson(item, r, fldDesArt, "DesArt");
                                    lstDetalle.put(item);

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                JSONObject item;
                // The summary line is quantity 1, priced with the accumulated sums and tagged V05
                // "R". It uses the second warehouse/article when given and falls back to the fixed
                // first pair otherwise.
                if (iAddIteDet > 0) {
                    item = new JSONObject();

                    addValueJson(item, "NumIte", "01");
                    if (BOUtil.null2blank(g_CodSubAlm2).length() > 0) {
                        addValueJson(item, "CodSubAlm", g_CodSubAlm2);
                    } else {
                        addValueJson(item, "CodSubAlm", g_CodSubAlm1);
                    }
                    if (BOUtil.null2blank(g_CodArt2).length() > 0) {
                        addValueJson(item, "CodArt", g_CodArt2);
                    } else {
                        addValueJson(item, "CodArt", g_CodArt1);
                    }
                    addValueJson(item, "CanTot", "1");
                    if (b_DigTotDoc) {
                        isSent = false;
                        jsonStr = BOUtil.returnJsonError("Advertencia", "Funcionalidad no programada (Digitar total final del documento).");
                        return null;
                    } else {
                        addValueJson(item, "PreVta", dTotItePad01.toString());
                        addValueJson(item, "TotArt", dTotItePad02.toString());
                    }
                    addValueJson(item, "V05", "R");
                    if (b_AdICenCos) {
                        addValueJson(item, "CenCos", g_CenCos1);
                        addValueJson(item, "CenCos2", g_CenCos2);
                    }
                    try {
                        // Inserted at position 0 so the summary line comes ahead of the item
                        // lines.
                        lstDetalle.put(0, item);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // The due date always mirrors the document date. If FecDoc was never put,
                    // getString throws, and the catch below skips the send entirely.
                    doc.put("FecVen", doc.getString("FecDoc"));
                    doc.put("lstDetalle", lstDetalle);

                    String REST_url_DOC;
                    String USERNAME = usuario.getCodUsu();
                    String PASSWORD = usuario.getPasUsu();
                    REST_url_DOC = Sesion.getInstance(TabDocListActivity.this).getServerDocumentosRest();
                    REST_url_DOC = REST_url_DOC + "/generardocumento";
                    // The client takes the session user's credentials, with the stored password
                    // passed through Tools.Desencript before use.
                    HttpClient clt = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), USERNAME, Tools.Desencript(PASSWORD, 89),
                            "0", "G1", "E1");
                    // isSent first reflects the transport result. It is then cleared again unless
                    // the reply's Estado is "OK".
                    isSent = clt.generarDocumentoJson(REST_url_DOC, doc, false, "");
                    jsonStr = clt.getRpta();

                    if (isSent) {
                        JSONObject obj = new JSONObject(jsonStr);
                        if (obj.getString("Estado").equalsIgnoreCase("OK")) {
                            JSONObject pdf = new JSONObject();
                            pdf.put("CodDoc", doc.getString("CodDoc"));
                            // The server's Mensaje is taken as the number of the new document and
                            // used for the PDF request.
                            pdf.put("NumDoc", obj.getString("Mensaje"));
                            pdf.put("SaveBD", true);
                            pdf.put("GetTxt", true);

                            // Runs before the PDF request, using the same CodDoc/NumDoc payload.
                            BOUtil.getPIApk(context, pdf, doc.getString("CodDoc"), false);

                            REST_url_DOC = Sesion.getInstance(TabDocListActivity.this).getServerDocumentosRest();
                            REST_url_DOC = REST_url_DOC + "/generarpdf";
                            HttpClient cltPDF = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), USERNAME, Tools.Desencript(PASSWORD, 89), "0", "G1", "E1");
                            isPDF = cltPDF.generarPDF(REST_url_DOC, pdf);
                            // pdfStr is filled only when the PDF call succeeds; otherwise it stays
                            // empty.
                            if (isPDF)
                                pdfStr = cltPDF.getRpta();
                        } else {
                            isSent = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


		public pGenDocArtTask(Context mContext) {
			this.context = mContext;
			this.dialog = new ProgressDialog(mContext);

		}

		public String getNumIte(int NumIte){
			// Pads single digits to two characters and maps zero to an empty string, e.g. 0 -> "",
			// 7 -> "07", 12 -> "12"; negative values come back as "0-3" style text.
			return NumIte==0?"" : NumIte<10?"0"+ NumIte : String.valueOf(NumIte);
		}

		private void addValueJson(JSONObject item,  String sField, String sValue){
			try {
				item.put(sField,sValue);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Copies the cell for row iCnt whose column title is sField into sJsonField, writing ""
		 * when the cell is missing or blank so the key is always present.
		 */
		private void setValueJson(JSONObject item, int iCnt,  String sField, String sJsonField){

			String sValue =BOUtil.buscarTitulo(iCnt,sField,selectedItems,listaCampos);

			if(BOUtil.null2blank(sValue).length() >0){
				try {
					item.put(sJsonField,BOUtil.null2blank(sValue));
				} catch (JSONException e) {

				}
			}

			else{
				try {
					item.put(sJsonField,"");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		/**
		 * Matches on DesAux1 ignoring case and returns the first hit, or null for a blank name or
		 * no match.
		 */
		private Maetabdet getCodIte(String sColumName){
			Maetabdet rs=null;
			if ( BOUtil.null2blank(sColumName).length()==0 ) return null; 

			for (Maetabdet item : mTab) {
				if( item.getDesAux1().equalsIgnoreCase(sColumName) ){
					rs=item;
					break;
				}
			}
			return rs;
		}


		/**
		 * Uses a substring test on DesAux, case-sensitive, so a short name can match a longer
		 * column.
		 */
		private boolean existField(String sColumName){
			boolean rs=false;
			if ( BOUtil.null2blank(sColumName).length()==0 ) return false; 

			for (Maetabdet item : mTab) {
				if( item.getDesAux().contains(sColumName) ){
					rs=true;
					break;
				}
			}
			return rs;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
      		  // A blank or non-JSON jsonStr throws here and falls through to mostrarModalError
      		  // with the raw text.
      		  JSONObject obj=new JSONObject(jsonStr);


				// A non-empty pdfStr takes priority: the PDF is shown and neither the sent nor the
				// validation dialog appears.
				if(BOUtil.null2blank(pdfStr).length()>0)
					mostrarFormularioMODALPDFDOC(pdfStr,false);
				else
				if(isSent){ 
					final AlertDialog.Builder builder=new AlertDialog.Builder(context)
					.setTitle("Documento Enviado")
					.setMessage("Se ha generado el documento: "+obj.getString("Mensaje"))
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					builder.show();
				}
				else{
					new AlertDialog.Builder(context).setTitle("Validar")
					.setMessage(""+obj.getString("Mensaje"))
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					}).show();
				}
				
			} catch (JSONException e) {

				e.printStackTrace();
				String m=BOUtil.null2blank(jsonStr);
				try {
					mostrarModalError(m);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

		}
	}
	
	/**
	 * Downloads the attachments of the selected document, saves them locally
	 * and opens the last one as a PDF.
	 */
	private class descargarArchivo extends AsyncTask<Void, Void, Void> {
		private Context mContext;
		private ProgressDialog progressDialog;
		private String pdfStr;
		private Boolean isPDF;
		private JSONObject attachment;
		private String adj;
		private String nombre;
		private String sIdObj;
		private LinkedHashMap<String, String> tabDocHash;
		private ArrayList<String> keys;

		public descargarArchivo(Context c, String sIdObj) {
		    this.mContext = c;
		    this.sIdObj = sIdObj;
		    progressDialog = new ProgressDialog(mContext);
		}

		/**
		 * Resolves both paths canonically so "..", "." or symlinks in the server-supplied name
		 * cannot pass the check; the separator suffix rejects the base itself and sibling folders
		 * such as "Download2". Any IOException counts as outside.
		 */
		private boolean isInDownloads(String name) {
			try {
				File base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getCanonicalFile();
				File target = new File(base, name).getCanonicalFile();
				return target.getPath().startsWith(base.getPath() + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPreExecute() {
		    super.onPreExecute();
		    progressDialog.setMessage("Procesando ...");
		    progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
				String DB = Sesion.getInstance(TabDocListActivity.this).getDB();
				MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
				Maetabdet opcMig = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "OpcAdjuntos");
				if (opcMig == null) {
					return null;
				}
				// A blank DesAux means no attachment option is configured for this user's table,
				// so the task ends without touching isPDF; it stays null and unboxing it in
				// onPostExecute throws, which the outer catch reports.
				if (BOUtil.null2blank(opcMig.getDesAux()).length() == 0) {
					return null;
				}

				HttpClient sh = new HttpClient(mContext,
		                Servidor.getInstance(siMaeUsu.getCodSrvRel()),
		                siMaeUsu.getCodUsu(),
		                Tools.Desencript(siMaeUsu.getPasUsu(), 89));
				
				// Look up the object id of the selected document by number and date
				String filtros = "?FiltroB3=" + selectedItems.get(0).get("NumDoc");
				// The same FecDoc is sent as both ends of the "from|to" range, limiting the match
				// to that single day.
				String filtros2 = "&FiltroC0=" + selectedItems.get(0).get("FecDoc") + "|" + selectedItems.get(0).get("FecDoc");
				
                String url1 = Sesion.getInstance(TabDocListActivity.this).getServerReportesRest() + filtros + filtros2;
                String jsonStr = sh.fetch(url1, String.valueOf(sCodOpc));
                
                String sIdObjWS = "";
                
                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                        // When several documents match, the last IdObj wins; when none match or
                        // the JSON fails to parse, sIdObjWS stays "" and the attachment query is
                        // sent with an empty FiltroA7.
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject tabDocObj = tabDocs.getJSONObject(i);
                            sIdObjWS = tabDocObj.getString("IdObj");
                        }
                    } catch (JSONException e) {
                    	 
                    }
                }


                
				// Fetch the attachments of that object
				String url = Sesion.getInstance(TabDocListActivity.this).getServerReportesRest() + "?FiltroA7=" + sIdObjWS;
				
				
				HttpClient http = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
				// The attachment query is sent with the configured DesAux as its option code,
				// while the lookup above uses sCodOpc.
				String response = http.fetch(url, String.valueOf(opcMig.getDesAux()));
				// The raw response is kept so onPostExecute can show the server's Estado/Mensaje
				// when no file was saved.
				pdfStr = response;
				if (response != null && response.length() > 0) {
					try {
						JSONObject jsonObj = new JSONObject(pdfStr);

						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

						for (int i = 0; i < tabDocs.length(); i++) {
						    // Each iteration overwrites attachment, adj and nombre, so after the
						    // loop nombre holds the last attachment's name, which is the file
						    // opened in onPostExecute.
						    attachment = tabDocs.getJSONObject(i);
							adj = attachment.getString("Object");
							nombre = attachment.getString("Name");
							// Rejecting one name aborts the whole loop through the JSONException,
							// so attachments already written stay on disk while isPDF ends up
							// false.
							if (!isInDownloads(nombre)) {
								throw new JSONException("Nombre de archivo no válido: " + nombre);
							}
							BOUtil.hextoFile(adj,nombre);
						}

						isPDF = true;
					} catch (JSONException e1) {
						isPDF = false;
					}

				} else {
					isPDF = false;
				}
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	    return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (progressDialog.isShowing()) {
		        	progressDialog.dismiss();
		    }
		try {
			String msg = pdfStr;
			if (isPDF){

				File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				File file = new File(storageDir+"/"+nombre);
		
				// Default VM policy so that a file:// URI can be passed to the viewer
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
		
				// The actions dialog is only closed on success; on failure it stays open behind
				// the alert.
				alertAcciones.dismiss();
				
				Intent intent = new Intent(Intent.ACTION_VIEW); 
				intent.setDataAndType(Uri.fromFile(file), "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
		
			}else{
				// If the response was empty or not JSON, obj or its fields are missing and the
				// catches below fall back to showing the raw text.
				JSONObject obj = BOUtil.stringToJson(pdfStr);
				try {
					BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error..", e.getMessage());
				} catch (NullPointerException npe) {
					BOUtil.alertView(mContext, "Error.", msg);
				}
			}
		} catch (Exception e) {
		    BOUtil.alertView(mContext, "Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(pdfStr));
		    e.printStackTrace();
		}
	}
}


	private class WSGetPaqueteRest extends AsyncTask<Void, Void, Void>
	{
		private ProgressDialog dialog;
		private String sIdPaq="",codSubAlm="",json="";
		private boolean isJson = false;
		private Context context;
		private JSONObject jPaq = null;
		private Paquetes paquete = null;
		WSGetPaqueteRest(Context context,String sIdPaq,String codSubAlm) {
			this.context=context;
			this.sIdPaq=sIdPaq;
			this.codSubAlm=codSubAlm;
			this.dialog=new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Buscando paquete ...");
			dialog.setCancelable(false);
			dialog.show();
		}

		private void consultaPaquete(){

			JSONObject oPaquete = new JSONObject();

			try {
				oPaquete.put("IdPaq",sIdPaq);
				System.out.println("################ sIdPaq");
				System.out.println(sIdPaq);

				HttpClient cltPDF = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89),"0","G1","E1");
				String REST_url_DOC = Sesion.getInstance(context).getArticuloMntRest() + "paquete";
				isJson = cltPDF.fetchPaquetesPost(REST_url_DOC,codSubAlm, oPaquete);
				json = cltPDF.getRpta();
				Log.d(context.getClass().getSimpleName(),"############################################");
				Log.d(context.getClass().getSimpleName(),"############################################");
				Log.d(context.getClass().getSimpleName(),REST_url_DOC);
				Log.d(context.getClass().getSimpleName(),cltPDF.getRpta());
				Log.d(context.getClass().getSimpleName(),"############################################");
				Log.d(context.getClass().getSimpleName(),"############################################");

				// The response is parsed even when fetchPaquetesPost reported failure; a body
				// without "lstPaquetes" throws and leaves isJson false.
				JSONArray tabDocs = new JSONObject(json).getJSONArray("lstPaquetes");
				// Only the first package in the list is used; with an empty list paquete stays
				// null, so onPostExecute shows the error alert even if isJson is true.
				if(tabDocs.length() > 0){
					jPaq = tabDocs.getJSONObject(0);
					paquete = Paquetes.fromJson(tabDocs.getJSONObject(0));
					isJson = true;
				}
				// jPaq is still null here when the list was empty; any exception from this lookup
				// is caught below and turns isJson false.
				BOUtil.getJsonKey2String(jPaq,"CodArt");

			} catch (JSONException e) {
				isJson = false;
			} catch (Exception e) {
				isJson = false;
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			consultaPaquete();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog.isShowing()) {
				dialog.dismiss();
			}

			// Both checks are needed: isJson may be true from the HTTP call while paquete was
			// never built.
			if(isJson && paquete != null){
				PaquetesService pServ = new PaquetesService(TabDocListActivity.this);

				pServ.mostrarModalHistorico(paquete, obj -> {});

			} else {
				BOUtil.alertView(context, "Error",  "Ocurrio un error al obtener el paquete. ");
			}
		}
	}

	public class activarpackinglist extends AsyncTask<Void, Void, Void> {
	    private ProgressDialog dialog;
	    private String jsonStr;
	    private boolean isjson;
	    private Context mContext;
	    private String jsonSend;
        private Boolean paquetesValidados=true;
	    public  activarpackinglist(Context context, String jsonSend)
	    {
	        mContext=context;
	        this.jsonSend=jsonSend;
	        dialog= new ProgressDialog(mContext);
	    }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            String cTablero="";
            List<Maetabdet> lam = MaetabdetDAO.getInstance(TabDocListActivity.this).getAll();
            for (Maetabdet item : lam) {
                // The last matching row wins: every entry of the table in param3 whose CodIte
                // starts with "CAMPO" and whose DesAux is "MAETAB" overwrites cTablero, so the
                // result depends on DAO order.
                if((item.getCodTab().equals(TabDocFiltrosActivity.param3)) &&
                        (item.getCodIte().toUpperCase().startsWith("CAMPO")) &&
                        (item.getDesAux().toUpperCase().equals("MAETAB"))){
                    cTablero=item.getCta01();

                }
            }


            String jsonValidacion;
            // Only the first selected row is read, so selectedItems must hold at least one entry
            // or get(0) throws before any request is sent.
            String packingList= BOUtil.null2blank(selectedItems.get(0).get("# Packing"));
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh1 = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));
            String url1 = Sesion.getInstance(dialog.getContext()).getServerReportesRest()+"?FiltroA4="+packingList;

            // cTablero stays "" when no Maetabdet row matches, and the request is still sent with
            // that empty value.
            jsonValidacion=sh1.fetch(url1,cTablero);
            if(jsonValidacion!=null && jsonValidacion.length()>0)
            {
                BOUtil.getJsonArray(BOUtil.stringToJson(jsonValidacion),"tabdoc");
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(jsonValidacion);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for(int i=0;i<tabDocs.length();i++){
                        // Each "tabdoc" row must carry a non-empty TipEve; the first row without
                        // one marks the whole packing list as not validated and stops the scan.
                        JSONObject docI=tabDocs.getJSONObject(i);
                        String tipEve=BOUtil.null2blank(docI.getString("TipEve"));
                        if(tipEve.length()==0)
                        {
                            paquetesValidados=false;
                            break;
                        }
                    }

                } catch (JSONException e) {
                    paquetesValidados=false;
                }
            }else
            {
                paquetesValidados=false;
            }

            // The processing call is made only after every package passed validation; an empty or
            // unparsable validation reply also blocks it.
            if(paquetesValidados==true)
            {
                String user = siMaeUsu.getCodUsu();
                String pwd = siMaeUsu.getPasUsu();
                HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),user, Tools.Desencript(pwd,89),"0");
                String url = Sesion.getInstance(mContext).getServerDocumentosRest()+"/procesarpackinglist";
                isjson = sh.procesarpackinglist(url,jsonSend,"");
                jsonStr=sh.getRpta();
            }



            return null;
        }

        private ArrayList<String> getJsonKeys(JSONObject json){
            ArrayList<String> jsonKeys = new ArrayList<>();
            Iterator<String> iter = json.keys();
            while(iter.hasNext()){
                String key = iter.next();

                jsonKeys.add(key);
            }
            return jsonKeys;
        }

       
	    @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.cancel();
            // paquetesValidados starts true and is only ever cleared in doInBackground, so the
            // "pending approval" alert covers failed fetches and bad JSON as well as rows without
            // TipEve.
            if(paquetesValidados==true)
            {
                if(isjson)
                {
                    Toast.makeText(getApplicationContext(),"Se Activo el packing con exito.",Toast.LENGTH_LONG).show();
                }else
                {
                    try
                    {
                        // jsonStr is null when validation blocked the call or the request returned
                        // nothing; the NullPointerException branch below then shows that raw
                        // value.
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    }
                    catch (JSONException e)
                    {
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        e.printStackTrace();
                    }
                    catch (NullPointerException ex)
                    {
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        ex.printStackTrace();
                    }
                }
            }else
            {
                BOUtil.alertView(mContext, "Validar Paquetes","Existen paquetes pendientes de aprobación.");
            }

        }
    }

	private static class FetchRest extends AsyncTask<Void, Void, Void> {

	    Context mContext;
		String jsonStr;
		private String codane;
		HashMap<String, String> cod_alms = new HashMap<String, String>();
		String cod_subalm="";
		private String B2,B3;
        private ProgressDialog dialog;
        private String opcion;

	    public FetchRest(Context context, String B2,String B3, String opcion)
	    {
	        mContext=context;
	        dialog = new ProgressDialog(context);
	        this.B2=B2;
	        this.B3=B3;
	        this.opcion=opcion;
	    }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
    		String url=Sesion.getInstance(dialog.getContext()).getServerReportesRest()+"?FiltroB2="+B2+"&FiltroB3="+B3;
            SiMaeUsu siMaeUsu =UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            // opcion is "header|detail": the first code fetches the header, an optional second
            // code fetches the detail lines with the same URL.
            String[] codop=opcion.split("\\|");
 		    HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                   siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));
 		    String s=sh.fetch(url,codop[0]);
 		    jsonStr=s;
 		    if(s!=null && s.length()>0)
 		    {
 		    	JSONArray json_array;
 		    	json_array=BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr),"tabdoc");
 		    	// Header and detail are written into static fields of PedidosActivity, which reads
 		    	// them after the intent below starts it.
 		    	limpiarCabecera(json_array);
 		    	if(codop.length>1)
	    		{
	    			jsonStr="";
	    			// The detail fetch runs only if the header reply was non-empty; its result
	    			// replaces jsonStr, so onPostExecute tests the detail reply.
	    			s=sh.fetch(url,codop[1]);
	    			jsonStr=s;
	    			PedidosActivity.det=BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr),"tabdoc");
	    			limpiarDetalle();
	    		}
 		    } 
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(jsonStr!=null && jsonStr.length()>0)
		    {
		    	
		    	Opciones dao=OpcionesDAO.getInstance(mContext).getOpcionxCodigo(Sesion.getInstance(mContext).getCodOpc());
		    	// The screen opens only when the current option code resolves to an Opciones row;
		    	// otherwise nothing happens and no message is shown.
		    	if(dao!=null) {
		    		Intent intent = new Intent(mContext, PedidosActivity.class);
		    		intent.putExtra("OPCION_PARAM1", B2);
		    		intent.putExtra("OPCION_PARAM2", dao.getParam2());
		    		intent.putExtra("OPCION_PARAM3", cod_subalm);
		    		intent.putExtra("CODANE_TASK", codane);
		    		intent.putExtra("TITU_TRANSACCION", dao.getDesOpc());
		    		intent.putExtra("NOM_ACTIVITY", "TabDocListActivity");
		    		intent.putExtra("PEDIDO_JSON", "SI");
		    		mContext.startActivity(intent);
		    	}	    	
		    }	    	
		    else{
		    		Toast.makeText(mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
		    } 
        }

        private void limpiarCabecera(JSONArray json_array)
		{
			for(int i=0;i<json_array.length();i++)
			{
				try
				{
					JSONObject obj=json_array.getJSONObject(i);
					// Every row overwrites cab, so with several header rows only the last one
					// survives, and codane comes from that row.
					PedidosActivity.cab= obj;
					codane=PedidosActivity.cab.getString("CODANE");
					BOUtil.limpiarBooleanJson(PedidosActivity.cab, "PAGCTA");
					BOUtil.limpiarBooleanJson(PedidosActivity.cab, "FLAATE");
					BOUtil.limpiarBooleanJson(PedidosActivity.cab, "BLQ04");
					BOUtil.limpiarBooleanJson(PedidosActivity.cab, "CALAUT");
					BOUtil.dateToJson(PedidosActivity.cab, "FECDOC");
					BOUtil.dateToJson(PedidosActivity.cab, "FECENT");
					BOUtil.dateToJson(PedidosActivity.cab, "FECEVE");
					BOUtil.dateToJson(PedidosActivity.cab, "FECVEN");
				}
				catch(JSONException e){
					e.printStackTrace();
				}
			}
			// If the header array is empty cab keeps its previous value (or is null) and these
			// removals act on it.
			PedidosActivity.cab.remove("Sdg-xTipEve");
			PedidosActivity.cab.remove("Sdg-xEstDoc");
			PedidosActivity.cab.remove("Sdg_BakColEve");
			PedidosActivity.cab.remove("Sdg_ForColEve");
			PedidosActivity.cab.remove("ToolText");		
			// Keys whose values are empty are removed last, after the boolean and date fields were
			// normalised.
			List<String> remover_lineas=BOUtil.getEmptyJson(PedidosActivity.cab);
			for(String s:remover_lineas)
			{
				PedidosActivity.cab.remove(s);
			}
		}

        private void limpiarDetalle()
		{
			for(int i=0;i<PedidosActivity.det.length();i++)
			{
				try
				{
					String valor="";
					// Every row after the first gets a leading "|", e.g. codes A, B, C give "A",
					// "|B", "|C".
					if(i>0 && i<PedidosActivity.det.length())
					{
						valor+="|";
					}
					JSONObject obj=PedidosActivity.det.getJSONObject(i);
					obj.remove("Sdg-xTipEve");
					obj.remove("Sdg-xEstDoc");
					obj.remove("Sdg_BakColEve");
					obj.remove("Sdg_ForColEve");
					obj.remove("ToolText");
					BOUtil.limpiarBooleanJson(obj, "FLAMKX");
					BOUtil.limpiarBooleanJson(obj, "FLASEP");
					BOUtil.limpiarBooleanJson(obj, "FLAENT");
					BOUtil.limpiarBooleanJson(obj, "FLADIS");
					BOUtil.limpiarBooleanJson(obj, "FlaLot");
					BOUtil.limpiarBooleanJson(obj, "FLASER");
					BOUtil.limpiarBooleanJson(obj, "FLAREC");
					BOUtil.limpiarBooleanJson(obj, "FLAGRU");
					BOUtil.limpiarBooleanJson(obj, "FLAFOR");
					BOUtil.limpiarBooleanJson(obj, "BOL01");
					BOUtil.limpiarBooleanJson(obj, "BOL02");
					BOUtil.limpiarBooleanJson(obj, "BOL03");
					BOUtil.limpiarBooleanJson(obj, "BOL04");
					BOUtil.limpiarBooleanJson(obj, "Blq04");
					BOUtil.limpiarBooleanJson(obj, "FlaImp");
					valor+=obj.get("CODSUBALM");
					// Keys "item0", "item1"… are stored in a HashMap, whose iteration order is not
					// guaranteed, so the joined cod_subalm may list warehouses out of row order.
					cod_alms.put("item"+i, valor);
					
					List<String> remover_lineas=BOUtil.getEmptyJson(obj);
					for(String s:remover_lineas)
					{
						obj.remove(s);
					}
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
					
			}
			for (Map.Entry<String, String> entry : cod_alms.entrySet()) {
				// cod_subalm is never reset, so running the same task instance twice would append
				// to the earlier value.
				cod_subalm+=entry.getValue();
			}
		}

        
    }

	public class FetchRestQR extends AsyncTask<Void, Void, Void> {
	    private ProgressDialog dialog;
	    String jsonStr,codDoc,numDoc; 
	    Context mContext;
	    boolean isjson;
        Boolean isSent;
		ImageView imgQr;
	    public  FetchRestQR(Context context,String codDoc,String numDoc,ImageView imgQr)
	    {
	        mContext=context;
	        this.codDoc=codDoc;
	        this.numDoc=numDoc;
	        this.imgQr=imgQr;
	        dialog= new ProgressDialog(context);
	    }
	    @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
    		SiMaeUsu siMaeUsu=UsuarioDAO.getInstance(mContext).getSesionUsuario();
    		String user = siMaeUsu.getCodUsu();
    		String pwd  = siMaeUsu.getPasUsu();
    		HttpClient clt = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),user, Tools.Desencript(pwd,89));
    		String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest()+"/obtenerqrdocumento";
    		// isSent reports whether the server produced the QR; jsonStr is kept either way so an
    		// error message can still be shown.
    		isSent = clt.getQR(REST_url_DOC,codDoc,numDoc);
		    jsonStr = clt.getRpta();
		   
		    if(jsonStr!=null && jsonStr.length()>0 )
		    {
		    	isjson=true;
		    }else
		    {
		    	isjson=false;
		    }
		    return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if(isjson)
            {
            	try
            	{
		    		 JSONObject obj = BOUtil.stringToJson(jsonStr);
		    		 // Without isSent the reply is shown as an Estado/Mensaje alert; a missing key
		    		 // reports the JSON error text instead.
		    		 if(isSent)
		    		 {
		    			 // On success "Mensaje" carries the image as Base64; an empty decode
		    			 // leaves the ImageView unchanged.
		    			 String base64Image =obj.getString("Mensaje");
		    			 byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
		                 if(decodedString.length > 0)
		                 {
		                     // decodeByteArray returns null for bytes that are not an image, which
		                     // clears the ImageView.
		                     Bitmap  decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		                     imgQr.setImageBitmap(decodedByte);
		                 }
		                
		    		 
		    		 }else
		    		 {
		    			 try
		    			 {
		    				 BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
		    			 }catch(JSONException jex)
		    			 {
		    				 BOUtil.alertView(mContext, "Error..",jex.getMessage());
		    			 }catch(NullPointerException jnex)
		    			 {
		    				 BOUtil.alertView(mContext, "Error.",jsonStr);
		    			 }
		    		 }
            	
            	}
            	catch(JSONException e)
            	{
            		BOUtil.alertView(mContext,"Error...", "No se ha podido recuperar el Mensaje."+BOUtil.null2blank(jsonStr));
            		e.printStackTrace();
            	}
                
            }
            else
            {
                Toast.makeText(mContext,"No se ha recuperado ningun registro",Toast.LENGTH_SHORT).show();
            }
        }
        
    }

    public class editarPaquetes extends AsyncTask<Void, Void, Void> {
        Context mContext;
        private String IdPaq;
        String jsonStr;
        ArrayList<String> keys;
        LinkedHashMap<String, String> tabDocHash;
        private ProgressDialog dialog;
        private String codigoTablero = "";
        private String estadoPaquete = "";

        public editarPaquetes(Context context,String IdPaq) {
            this.IdPaq = IdPaq;
            mContext = context;
            dialog = new ProgressDialog(context);

        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The shared static list is replaced before the fetch, so onPostExecute reads only the
            // rows of this IdPaq; rows from an earlier run are dropped even if this fetch returns
            // nothing.
            listaPaquetesAux = new ArrayList<LinkedHashMap<String, String>>();
            // If several rows of the selected table match, the last one read wins; if none match,
            // codigoTablero stays empty and is still passed to fetch.
            for (Maetabdet maetab: MaetabdetDAO.getInstance(TabDocListActivity.this).getAll()){
                if(maetab.getCodTab().equals(TabDocFiltrosActivity.param3)
                        &&maetab.getCodIte().toUpperCase().startsWith("CAMPO")
                        &&maetab.getDesAux().toUpperCase().equals("MAETAB")){
                    codigoTablero = maetab.getCta01();
                }
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            // The stored password is passed through Tools.Desencript with key 89 before use; the
            // same key is used in sendGenPedBat.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String url =          Sesion.getInstance(dialog.getContext()).getServerReportesRest();
            url += "?FiltroA4=" + this.IdPaq;
            String jsonStr = sh.fetch(url,codigoTablero);

            this.jsonStr = jsonStr;
            if(jsonStr != null && jsonStr.length() > 0 ){

                JSONObject json = BOUtil.stringToJson(jsonStr);
                JSONArray jsonArray = BOUtil.getJsonArray(json,"tabdoc");
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    // The keys of the first row are used for every row
                    keys = getJsonKeys(tabDocs.getJSONObject(0));
                    for (int i = 0; i < tabDocs.length(); i++) {
                        tabDocHash = new LinkedHashMap<String, String>();
                        JSONObject c = tabDocs.getJSONObject(i);

                        for(String key:keys){
                            // getString throws when a later row lacks a key taken from the first
                            // row; the catch then ends the loop, keeping only the rows added
                            // before it.
                            String value = c.getString(key);
                            tabDocHash.put(key,value);
                        }
                        String DB = Sesion.getInstance(mContext).getDB();
                        MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);

                        listaPaquetesAux.add(tabDocHash);
                    }

                } catch (JSONException e) {

                }
            }
            return null;
        }

        // Collects the key names of a JSON object in iteration order
        private ArrayList<String> getJsonKeys(JSONObject json) {
            ArrayList<String> jsonKeys = new ArrayList<String>();
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                jsonKeys.add(iter.next());
            }
            return jsonKeys;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // A non-empty response whose rows could not be parsed still takes this branch and
            // shows zero totals instead of the toast.
            if(jsonStr != null && jsonStr.length() > 0 ){
                List<RowPaquete> lista = new ArrayList<RowPaquete>();
                int contador = 0;
                Double pesos = new Double("0");
                Double aprobados = new Double("0");
                int cantidad_aprobados = 0;
                estadoPaquete = "";
                for(LinkedHashMap<String, String> map:listaPaquetesAux){
                    // Every row must carry a numeric "Peso Neto"; a missing or non-numeric value
                    // makes the Double constructor throw on the UI thread.
                    Double tmp = new Double(map.get("Peso Neto"));
                    pesos += tmp;

                    // estadoPaquete ends up reflecting the last row with a non-empty "Activo";
                    // rows with a blank value leave the earlier state unchanged.
                    if(BOUtil.null2blank(map.get("Activo")).length()>0) {
                        if (BOUtil.null2blank(map.get("Activo")).equals("1")) {
                            estadoPaquete = "ACTIVO";
                        } else {
                            estadoPaquete = "INACTIVO";
                        }
                    }

                    // A row counts as approved when TipEve is non-blank, whatever its value; its
                    // weight goes into the active subtotal.
                    if(BOUtil.null2blank(map.get("TipEve")).length() > 0){
                        aprobados += tmp;
                        cantidad_aprobados++;
                    }

                    // The row id is the position in the list, so it matches the adapter index, for
                    // example "0", "1", "2".
                    RowPaquete item = new RowPaquete(contador+"",
                            false,
                            ""+map.get("IdPaq"),
                            map.get("TDP")+" - ",
                            map.get("Pedido")+" - ",
                            map.get("Id")+" P.N: "+ BOUtil.redondear(tmp,"3")+" - "+BOUtil.null2blank(map.get("TipEve")));
                    lista.add(item);

                    contador++;
                }
                adapter_modal = new PaqueteAdapter(this.mContext, lista);
                list_modal.setAdapter(adapter_modal);


                txt_titulo.setText("TOTAL PAQUETES : "+listaPaquetesAux.size()+" - P.N "+ BOUtil.redondear(pesos,"3"));
                // The previous label text is kept in the middle, so running this task twice on the
                // same view stacks the prefix and suffix again.
                txt_nuevo_editar.setText(codigoTablero+" - "+txt_nuevo_editar.getText().toString()+" - "+estadoPaquete);

                // An active package cannot be edited: the add, remove and activate buttons are
                // hidden. They are not shown again here when the state is INACTIVO.
                if(estadoPaquete.equals("ACTIVO")){
                    buttonAgregar.setVisibility(View.GONE);
                    buttonQuitar.setVisibility(View.GONE);
                    btnActivar.setVisibility(View.GONE);
                }



                txt_titulo_auxiliar.setVisibility(View.VISIBLE);
                txt_titulo_auxiliar.setText("TOTAL PAQUETES ACTIVOS : "+cantidad_aprobados+" - P.N : "+ BOUtil.redondear(aprobados,"3"));


            } else {
                Toast.makeText(this.mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
            }



        }

    }

    /**
     * Arma y envia la peticion de generacion de pedidos en lote y muestra el resultado.
     */
    public class sendGenPedBat extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private ArrayList<String > keys;
        private LinkedHashMap<String, String> tabDocHash;
        private Context mContext;
        private boolean isjson;
        private boolean isjsonTabDoc;
        private Maetabdet genDocGenerar;
        private Maetabdet button;
        private ProgressDialog dialog;
        /**
         * paquetesValidados, isjson, isjsonTabDoc, keys and tabDocHash are not read by the methods
         * shown here.
         */
        private Boolean paquetesValidados = true;
        private boolean imprimirPDF = false;
        private boolean generaMultiGenPedBat = false;
        private String campoOrden = "";



        private String GEN_DOC = "";
        public sendGenPedBat(Context context, Maetabdet button) {
            this.mContext = context;
            this.button = button;
            dialog = new ProgressDialog(mContext);

        }

        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        // Looks up the GEN_DOC entry of the button's table on the server
        private void buscarDocumentoGenerar(){
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    user,
                    Tools.Desencript(pwd, 89), "0", "G1", "E1");
            String urlMtab = Sesion.getInstance(mContext).getMaetab();
            // The table code comes from the button's DesAux2; the search stops at the first detail
            // entry whose codIte equals GEN_DOC, ignoring case.
            String jsonStrMtab = sh.fetchMaetab(urlMtab, button.getDesAux2(), "A");
            if(jsonStrMtab != null && jsonStrMtab.length() > 0){
                try {
                    JSONObject jsonObjG = new JSONObject(jsonStrMtab);
                    JSONObject jsMaestro = jsonObjG.getJSONObject("maestro");
                    JSONArray JsDetalle=null;
                    // getJSONObject throws rather than returning null, so a response without
                    // "maestro" ends in the catch and genDocGenerar stays null.
                    if(jsMaestro!= null){
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }
                    if(JsDetalle != null && JsDetalle.length() > 0 ){
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);

                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c,"codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c,"desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c,"desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c,"desAux1"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c,"param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c,"param2"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c,"cta02"));
                            if(maetab.getCodIte().equalsIgnoreCase("GEN_DOC")){
                                genDocGenerar = maetab;
                                return;
                            }

                        }
                    }
                } catch (JSONException e) {

                }
            }

        }

        private List<MovCab> movCabs;


        @Override
        protected Void doInBackground(Void... arg0) {
            buscarDocumentoGenerar();
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);

            // GEN_DOC is read from the local table, not from genDocGenerar; it stays empty when no
            // local entry matches.
            Maetabdet opcTbnEditar = maeTab.getMaetabCodIteLike(button.getDesAux2(),"GEN_DOC");
            if(opcTbnEditar != null ){
                GEN_DOC = BOUtil.null2blank(opcTbnEditar.getDesAux());
            }

            Maetabdet opcIMP_PDF = maeTab.getMaetabCodIteLike(TabDocFiltrosActivity.param3,"IMP_PDF");
            if(opcIMP_PDF != null && opcIMP_PDF.getActivo().equalsIgnoreCase("1") && opcIMP_PDF.getDesAux().equalsIgnoreCase("S")
                    ){
                imprimirPDF = true;
            }

            Maetabdet mMulGenPedBat = maeTab.getMaetabCodIteLike(TabDocFiltrosActivity.param3,"MulGenPedBat");

            // Multi-generation turns PDF printing off even when IMP_PDF enabled it, so this check
            // must come after the IMP_PDF one.
            if(mMulGenPedBat != null && mMulGenPedBat.getDesAux().equalsIgnoreCase("S")
                    ){
                generaMultiGenPedBat = true;

                imprimirPDF = false;
                if(!BOUtil.null2blank(mMulGenPedBat.getParam1()).isEmpty()){
                    campoOrden = BOUtil.null2blank(mMulGenPedBat.getParam1());
                }
            }


            if(generaMultiGenPedBat){
                DocumentService docSrv = new DocumentService(TabDocListActivity.this);
                int contador = 0;
                movCabs = new ArrayList<MovCab>();
                // One call is made per selected item, indexed by position; a failed call or read
                // is skipped, but the index still advances, so indices stay aligned with
                // selectedItems.
                for(LinkedHashMap h:selectedItems){
                    try {
                        String genpedbatRpta = ejecutarGenPedBat(contador);
                        JSONObject o = new JSONObject(genpedbatRpta);
                        MovCab m = new MovCab();
                        m.setCodDoc(GEN_DOC);
                        // The "Mensaje" field of each response is taken as the number of the
                        // generated document and read back with GEN_DOC as its code.
                        m.setNumDoc(o.getString("Mensaje"));
                        MovCab m1 = docSrv.leerDocumento(m, null, null, null);
                        movCabs.add(m1);
                    } catch (Exception e){

                    }
                    contador++;
                }

                // In multi mode jsonStr holds the list's toString text, not JSON; in single mode
                // it holds the raw response of the call at index 0.
                jsonStr = movCabs.toString();

            } else {
                jsonStr = ejecutarGenPedBat(0);
            }

            return null;
        }
        private List<MovCab> rs;

        /**
         * Builds the genPedBat request for selected row i: header fields from that row, detail
         * lines from every row of the same document, then posts it and returns the server's answer
         * text. It returns null if building the JSON fails.
         */
        private String ejecutarGenPedBat(int i) {
            String rpta = null;
            try {
                String sCODDOCS = BOUtil.buscarParamDoc(i, "CodDoc", selectedItems, listaCampos);
                String sNumdocs = BOUtil.buscarParamDoc(i, "NumDoc", selectedItems, listaCampos);
                JSONObject dato2 = new JSONObject();
                dato2.put("CodDoc", sCODDOCS);
                dato2.put("NumDoc", sNumdocs);
                // FecDoc is always the device's current time when the request is built, not a date
                // from the selected row.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date today = new Date();
                dato2.put("FecDoc", df.format(today));
                dato2.put("FecEnt", BOUtil.buscarParamDoc(i, "FecEnt", selectedItems, listaCampos));
                dato2.put("FecIni", BOUtil.buscarParamDoc(i, "FecIni", selectedItems, listaCampos));
                dato2.put("FecVen", BOUtil.buscarParamDoc(i, "FecVen", selectedItems, listaCampos));
                dato2.put("NomAne", BOUtil.buscarParamDoc(i, "NomAne", selectedItems, listaCampos));
                String sSaldoDoc = BOUtil.buscarParamDoc(i, "SalDoc", selectedItems, listaCampos);
                // Optional totals are only added when non-empty, so the server never receives
                // blank amounts for these keys.
                if (!sSaldoDoc.isEmpty()) {
                    dato2.put("SalDoc", sSaldoDoc);
                }
                String sSUBTOT = BOUtil.buscarParamDoc(i, "SubTot", selectedItems, listaCampos);
                if (!sSUBTOT.isEmpty()) {
                    dato2.put("SubTot", sSUBTOT);
                }
                String sTOTDOC = BOUtil.buscarParamDoc(i, "TotDoc", selectedItems, listaCampos);
                if (!sTOTDOC.isEmpty()) {
                    dato2.put("TOTDOC", sTOTDOC);
                }
                String TotImp1 = BOUtil.buscarParamDoc(i, "TotImp1", selectedItems, listaCampos);
                if (!TotImp1.isEmpty()) {
                    dato2.put("TotImp1", BOUtil.buscarParamDoc(i, "TotImp1", selectedItems, listaCampos));
                }
                String TotImp2 = BOUtil.buscarParamDoc(i, "TotImp2", selectedItems, listaCampos);
                if (!TotImp2.isEmpty()) {
                    dato2.put("TotImp2", BOUtil.buscarParamDoc(i, "TotImp2", selectedItems, listaCampos));
                }
    
                String nV01 = BOUtil.buscarParamDoc(i, "nV01", selectedItems, listaCampos);
                if (!nV01.isEmpty()) {
                    dato2.put("nV01", BOUtil.buscarParamDoc("nV01", selectedItems, listaCampos));
                }
    
                dato2.put("xConPag", BOUtil.buscarParamDoc(i, "xConPag", selectedItems, listaCampos));
                dato2.put("xEstDoc", BOUtil.buscarParamDoc(i, "xEstDoc", selectedItems, listaCampos));
                dato2.put("xTipMon", BOUtil.buscarParamDoc(i, "xTipMon", selectedItems, listaCampos));
                dato2.put("xTipMov", BOUtil.buscarParamDoc(i, "xTipMov", selectedItems, listaCampos));
    
                String V01 = BOUtil.buscarParamDoc(i, "V01", selectedItems, listaCampos);
                if (!V01.isEmpty()) {
                    dato2.put("V01", V01);
                }
    
                /* parametros extras*/
                if (!BOUtil.null2blank(button.getParam1()).isEmpty()) {
                    String[] lstParams = BOUtil.null2blank(button.getParam1()).split(",");
                    for (String p : lstParams) {
                        if (!p.isEmpty()) {
                            try {
                                // Brackets are removed before splitting on "=", so "[Obs=V02]"
                                // becomes key Obs and field V02.
                                p = p.replaceAll("\\[", "").replaceAll("]", "");
                                String[] param = p.split("=");
                                if (param[0].trim().endsWith("_C")) {
                                    String valor = BOUtil.buscarParamDoc(i, param[1].trim(), selectedItems, listaCampos);
                                    if (!valor.isEmpty()) {
                                        dato2.put(param[0].replaceAll("_C", "").trim(), valor);
                                    }
                                } else {
                                    String valor = BOUtil.buscarParamDoc(i, param[1].trim(), selectedItems, listaCampos);
                                    if (!valor.isEmpty()) {
                                        dato2.put(param[0].trim(), valor);
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
                //campo de orden: 10, 20, 30... segun el pedido generado
                if (generaMultiGenPedBat && !BOUtil.null2blank(campoOrden).isEmpty()) {
                    // Order field value grows in steps of ten with the row index; for example i =
                    // 0 gives 10, i = 1 gives 20 and i = 2 gives 30.
                    dato2.put(BOUtil.null2blank(campoOrden), (i + 1) * 10);
                }
                //detalle del doc SELECCIONADO
                JSONArray jsonDetalle = new JSONArray();
    
                // k must advance on every row, matched or not, because it is the index passed to
                // buscarParamDoc; it is incremented at the end of the loop body, after the
                // continue check.
                int k = 0;
                for (LinkedHashMap<String, String> map : selectedItems) {
                    //me quedo solo con aquellos registros que tiene el mismo CodDoc y NumDoc
                    String sCODDOCS2 = BOUtil.buscarParamDoc(k, "CodDoc", selectedItems, listaCampos);
                    String sNumdocs2 = BOUtil.buscarParamDoc(k, "NumDoc", selectedItems, listaCampos);
                    if (sCODDOCS.equalsIgnoreCase(sCODDOCS2) && sNumdocs.equalsIgnoreCase(sNumdocs2)) {
                        //si pasa a generar varios pedidos y ya entro 1 vez, se omiten los demas.
                        if (generaMultiGenPedBat && jsonDetalle.length() >= 1) {
                            continue;
                        }
                        JSONObject objDetalle = new JSONObject();
                        objDetalle.put("NumIte", BOUtil.buscarParamDoc(k, "NumIte", selectedItems, listaCampos));
                        objDetalle.put("CanTot", BOUtil.buscarParamDoc(k, "CanTot", selectedItems, listaCampos));
                        objDetalle.put("CodArt", BOUtil.buscarParamDoc(k, "CodArt", selectedItems, listaCampos));
                        objDetalle.put("CodDoc", BOUtil.buscarParamDoc(k, "CodDoc", selectedItems, listaCampos));
                        objDetalle.put("CodSubAlm", BOUtil.buscarParamDoc(k, "CodSubAlm", selectedItems, listaCampos));
                        objDetalle.put("DesArt1", BOUtil.buscarParamDoc(k, "DesArt1", selectedItems, listaCampos));
                        objDetalle.put("FecFin", BOUtil.buscarParamDoc(k, "FecFin", selectedItems, listaCampos));
    
                        String sNumIte1 = BOUtil.buscarParamDoc(k, "NumIte1", selectedItems, listaCampos);
                        if (BOUtil.null2blank(sNumIte1).length() > 0) {
                            // NumIte1 is padded to two digits, so "3" becomes "03". A value that
                            // is not an integer throws NumberFormatException, which the
                            // JSONException catch does not handle.
                            objDetalle.put("Numite1", String.format("%02d", Integer.parseInt(BOUtil.null2blank(sNumIte1).trim())));
                        }
                        // If the row has a non-empty FecFin, it replaces the FecFin put a few
                        // lines above with the same value.
                        String sFecFin = BOUtil.buscarParamDoc(k, "FecFin", selectedItems, listaCampos);
                        if (BOUtil.null2blank(sFecFin).length() > 0) {
                            objDetalle.put("FecFin", BOUtil.null2blank(sFecFin));
                        }
    
                        String sDsc001 = BOUtil.buscarParamDoc(k, "Dsc001", selectedItems, listaCampos);
                        if (BOUtil.null2blank(sDsc001).length() > 0) {
                            objDetalle.put("DSC001", BOUtil.null2blank(sDsc001));
                        }
    
                        String sPrecos = BOUtil.buscarParamDoc(k, "Precos", selectedItems, listaCampos);
                        if (BOUtil.null2blank(sPrecos).length() > 0) {
                            objDetalle.put("Precos", BOUtil.null2blank(sPrecos));
                        }
    
                        String Imp001 = BOUtil.buscarParamDoc(k, "Imp001", selectedItems, listaCampos);
                        if (BOUtil.null2blank(Imp001).length() > 0) {
                            objDetalle.put("Imp001", BOUtil.null2blank(Imp001));
                        }
    
                        String Imp002 = BOUtil.buscarParamDoc(k, "Imp002", selectedItems, listaCampos);
                        if (BOUtil.null2blank(Imp002).length() > 0) {
                            objDetalle.put("Imp002", BOUtil.null2blank(Imp002));
                        }
                        objDetalle.put("IngSal", BOUtil.buscarParamDoc(k, "IngSal", selectedItems, listaCampos));
    
                        String totArt = BOUtil.buscarParamDoc(k, "TotArt", selectedItems, listaCampos);
                        if (!totArt.isEmpty()) {
                            objDetalle.put("TotArt", totArt);
                        }
                        String preVta = BOUtil.buscarParamDoc(k, "PreVta", selectedItems, listaCampos);
                        if (!preVta.isEmpty()) {
                            objDetalle.put("PreVta", preVta);
                        }
                        // TotImp1 in the detail always has a value; "0" is sent when the row has
                        // none.
                        String DetTotImp1 = BOUtil.buscarParamDoc(k, "TotImp1", selectedItems, listaCampos);
                        if (!DetTotImp1.isEmpty()) {
                            objDetalle.put("TotImp1", DetTotImp1);
                        } else {
                            objDetalle.put("TotImp1", "0");
                        }
    
                        String V01det = BOUtil.buscarParamDoc(k, "V01", selectedItems, listaCampos);
                        if (!V01.isEmpty()) {
                            objDetalle.put("V01", V01det);
                        }
    
                        String V05 = BOUtil.buscarParamDoc(k, "V05", selectedItems, listaCampos);
                        if (!BOUtil.null2blank(V05).isEmpty()) {
                            objDetalle.put("V05", BOUtil.null2blank(V05));
                        }
    
                        String xTipUni = BOUtil.buscarParamDoc(k, "xTipUni", selectedItems, listaCampos);
                        if (!BOUtil.null2blank(xTipUni).isEmpty()) {
                            objDetalle.put("xTipUni", BOUtil.null2blank(xTipUni));
                        }
    
                        //adicionar a la lista detalle del pedido
                        jsonDetalle.put(objDetalle);
                    }
                    k++;
                }
                //adicionar al pedido la lista detalle.
                dato2.put("lstDetalle", jsonDetalle);
                
                // Credentials come from the stored session user. The stored password is passed
                // through Tools.Desencript before it is given to HttpClient.
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                String user = siMaeUsu.getCodUsu();
                String pwd = siMaeUsu.getPasUsu();
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
                String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/genPedBat";
                // isjson takes the result of procesarGenPedBat, and onPostExecute uses it to
                // choose how the answer is shown. PARAM_3 and the button's CodIte go with the
                // request.
                isjson = sh.procesarGenPedBat(url, dato2.toString(), PARAM_3, button.getCodIte());
                rpta = sh.getRpta();
    
                // rpta is dereferenced here, so a null answer from getRpta throws
                // NullPointerException, which the JSONException catch below does not handle.
                Log.d(TabDocListActivity.this.getClass().getSimpleName(),"RPTA::: "+rpta.toString());
                Log.d(TabDocListActivity.this.getClass().getSimpleName(),"genPedBat: " + dato2.toString());
                try {
                    //si el servidor no encontro detalle, se intenta recuperar el documento ya generado
                    if(rpta.contains("detalle para generar el documento")){
    
                        String DB = Sesion.getInstance(mContext).getDB();
                        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);
                        Maetabdet mMulGenPedBat = maeTab.getMaetabCodIteLike(TabDocFiltrosActivity.param3, "GenPedBatApk");
    
                        // Recovery needs both parameters of the GenPedBatApk entry: Param1 names
                        // the header TIPTRn field and Param2 names the detail CODDOCREFn field.
                        // Only the first item of each semicolon list is used.
                        if(mMulGenPedBat != null && !mMulGenPedBat.getParam1().isEmpty() && !mMulGenPedBat.getParam2().isEmpty())
                        {
                            //campo TIPTRn de la cabecera
                            String[]parts0=mMulGenPedBat.getParam1().split(";");
                            //campo CODDOCREFn del detalle
                            String[]parts1=mMulGenPedBat.getParam2().split(";");
    
                            DocumentService docSrv = new DocumentService(TabDocListActivity.this);
                            EdicionDocProps props = new EdicionDocProps();
                            props.setBloquearCargaPaquetes(true);
                            props.setBloquearReceta(true);
    
                            MovCab m = new MovCab();
                            // Recovery always reads the document of the first selected row (index
                            // 0), whatever index i this call was made for.
                            String _codDoc = BOUtil.buscarParamDoc(0, "CodDoc", selectedItems, listaCampos);
                            String _numDoc = BOUtil.buscarParamDoc(0, "NumDoc", selectedItems, listaCampos);
    
                            m.setCodDoc(_codDoc);
                            m.setNumDoc(_numDoc);
    
                            MovCab m1 = docSrv.leerDocumento(m, null, null, props);
    
                            String codDocNDSC = "";
                            String numDocNDSC = "";
                            // An unknown field name matches no case, so both values stay empty and
                            // the recovery step is skipped.
                            switch (parts0[0].toUpperCase()){
                                case "TIPTR1": codDocNDSC = m1.getTipTr1(); numDocNDSC = m1.getNumRf1(); break;
                                case "TIPTR2": codDocNDSC = m1.getTipTr2(); numDocNDSC = m1.getNumRf2(); break;
                                case "TIPTR3": codDocNDSC = m1.getTipTr3(); numDocNDSC = m1.getNumRf3(); break;
                                case "TIPTR4": codDocNDSC = m1.getTipTr4(); numDocNDSC = m1.getNumRf4(); break;
                            }
    
                            if(!codDocNDSC.isEmpty() && !numDocNDSC.isEmpty()){
                                m.setCodDoc(codDocNDSC);
                                m.setNumDoc(numDocNDSC);
                                ArrayList<MovDet> data_movdet = new ArrayList<MovDet>();
                                HashMap<String, Articulos> live_click = new HashMap<String, Articulos>();
                                docSrv.leerDocumento(m, data_movdet, live_click, props);
    
                                String codDocBE = "";
                                String numDocBE = "";
                                // Each detail row overwrites the reference found so far, so the
                                // values of the last row read are the ones kept.
                                for (MovDet d2 : data_movdet) {
                                    switch (parts1[0].toUpperCase()) {
                                        case "CODDOCREF1":
                                            codDocBE = d2.getCodDocRef1();
                                            numDocBE = d2.getNumDocRef1();
                                            break;
                                        case "CODDOCREF2":
                                            codDocBE = d2.getCodDocRef2();
                                            numDocBE = d2.getNumDocRef2();
                                            break;
                                        case "CODDOCREF3":
                                            codDocBE = d2.getCodDocRef3();
                                            numDocBE = d2.getNumDocRef3();
                                            break;
                                        case "CODDOCREF4":
                                            codDocBE = d2.getCodDocRef4();
                                            numDocBE = d2.getNumDocRef4();
                                            break;
                                    }
                                }
                                // A recovered reference is turned into an OK message whose text is
                                // the referenced document number, and isjson is set so the caller
                                // treats it as a normal JSON answer.
                                if(!codDocBE.isEmpty() && !numDocBE.isEmpty()){
                                    rpta = BOUtil.returnJsonMessage("OK",numDocBE+"");
                                    isjson = true;
                                    Log.d(TabDocListActivity.this.getClass().getSimpleName(),"RPTA RECUPERADO ::: "+rpta.toString());
                                    Log.d(TabDocListActivity.this.getClass().getSimpleName(),"genPedBat RECUPERADO : " + dato2.toString());
                                }
                            }
                        }
                    }
                }catch (Exception ex){ }
    
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rpta;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog is closed before any result dialog opens, so the two never
            // overlap.
            dialog.cancel();
            // Result handling depends on isjson and generaMultiGenPedBat. In multi mode a summary
            // dialog lists the generated documents. Otherwise jsonStr is parsed and shown as
            // either a PDF lookup or a message.
            if (isjson) {
                try {
                    if (generaMultiGenPedBat) {
                        modalInformacionGenPedBat(GEN_DOC, movCabs);
                    } else {
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        if (json.getString("Estado").equals("OK")) {
                            if (imprimirPDF) {
                                if (genDocGenerar != null) {
                                    // The document number used to look up the PDF is the "Mensaje"
                                    // of the answer. The description comes from genDocGenerar when
                                    // it is set, and from GEN_DOC otherwise.
                                    new buscarPDF(TabDocListActivity.this, genDocGenerar.getDesAux(), json.getString("Mensaje")).execute();
                                } else {
                                    new buscarPDF(TabDocListActivity.this, GEN_DOC, json.getString("Mensaje")).execute();
                                }
                            } else {
                                if (genDocGenerar != null) {
                                    BOUtil.alertView(mContext, json.getString("Estado"), "Se generó el documento: " + genDocGenerar.getDesAux() + " - " + json.getString("Mensaje"));
                                } else {
                                    BOUtil.alertView(mContext, json.getString("Estado"), "Se generó el documento: " + json.getString("Mensaje"));
                                }
                            }
                        } else {
                            BOUtil.alertView(mContext, "Error", json.getString("Mensaje"));
                        }
                    }
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "Ocurrio un error interno");
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        "Ocurrio un error.",
                        Toast.LENGTH_SHORT).show();
                // Even when the answer is not marked as JSON, it is still parsed to show the
                // server's Estado and Mensaje. If it cannot be parsed, the raw text is shown.
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                }
            }
        }




    }
	
	private class Cerrar_TurUsuSis_REST extends AsyncTask <Void, Void, Void> {

        private Context mContext;
        private String jsonStr;
        private String jsonSend;

        private ProgressDialog dialog;
        private JSONObject jsonRpta;

        boolean isjson;

        public Cerrar_TurUsuSis_REST(Context context, String jsonSend) {
            this.mContext = context;
            this.jsonSend=jsonSend;
            dialog = new ProgressDialog(this.mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu;
            siMaeUsu=UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user,
                    Tools.Desencript(pwd, 89), "0", "G1", "E1");

            // The close-shift URL comes from the clock URL, for example ".../marcar" becomes
            // ".../periodo/cerrarTurnosUsu".
            String url = Sesion.getInstance(mContext).getPlReloj().replace("marcar", "periodo/cerrarTurnosUsu");
            this.isjson = sh.procesarpackinglist(url, jsonSend, "" );
            this.jsonStr =  sh.getRpta();
            try {
                // A non-JSON response is only logged, and jsonRpta stays null. onPostExecute
                // parses jsonStr again on its own.
                this.jsonRpta=new JSONObject(this.jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.cancel();
            // On success, the server's Estado and Mensaje are shown as they are.
            if (this.isjson){
                JSONObject json = BOUtil.stringToJson(jsonStr);
                try {
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // On failure, Mensaje is shown if the response is JSON. Otherwise the raw
                    // response text is shown, including when it cannot be parsed.
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, "Revisar Información", json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Revisar Información", this.jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext, "Revisar Información", this.jsonStr);
                    ex.printStackTrace();
                }
            }
        }
    }

    private class buscarPDF extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog progressDialog;
        private Boolean isPDF;
        private String pdfStr;
        private String sCodDocGen = "", sNumDocGen = "";

        public buscarPDF(Context context, String sCodDoc, String sNumDoc) {
            this.mContext = context;
            this.sCodDocGen = sCodDoc;
            this.sNumDocGen = sNumDoc;

            progressDialog = new ProgressDialog(this.mContext);
            // The dialog cannot be dismissed, so the user waits while the PDF is generated and the
            // charge is attempted.
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage("Generando formato de impresión ... ");
            progressDialog.show();
        }

        private void generarPDF() {
            JSONObject pdf = new JSONObject();
            String sCodDocNS = "", sNumDocNS = "", sCodDocEE = "", sNumDocEE = "";
            boolean bPDF2Item = false;
            try {
                String DB = Sesion.getInstance(mContext).getDB();
                MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
                Maetabdet opcbImpGenDoc = maeTab.getMaetabCodIteLike(TabDocFiltrosActivity.param3, "bImpGenDoc");
                Maetabdet opcbImp2Item = maeTab.getMaetabCodIteLike(TabDocFiltrosActivity.param3, "bImp2Item");
                boolean impDocRef = true;
                // A flag counts only when the entry exists, Activo is "1" and DesAux is "S".
                if (opcbImpGenDoc != null && opcbImpGenDoc.getActivo().equalsIgnoreCase("1")
                        && opcbImpGenDoc.getDesAux().equalsIgnoreCase("S")) {
                	impDocRef = false;
                }
                if (opcbImp2Item != null && opcbImp2Item.getActivo().equalsIgnoreCase("1")
                        && opcbImp2Item.getDesAux().equalsIgnoreCase("S")) {
                	bPDF2Item = true;
                }
                // When bImpGenDoc is on, the generated document itself is printed. Otherwise the
                // document to print is reached by following references from the selected row.
                if (!impDocRef) {
                    sCodDocEE = sCodDocGen;
                    sNumDocEE = sNumDocGen;
                } else {

                    Maetabdet opcIMP_PDF = maeTab.getMaetabCodIteLike(TabDocFiltrosActivity.param3, "Ver_BotEdi");
                    if (opcIMP_PDF == null) {
                        // Without a Ver_BotEdi entry there is nothing to resolve, so no PDF is
                        // requested.
                        return;
                    }
                    String sCodDoc, sNumDoc;
                    SiMaeUsu siMaeUsu;
                    siMaeUsu=UsuarioDAO.getInstance(mContext).getSesionUsuario();
                    HttpClient sh;
                    String filtro, url;
                    sCodDoc = sNumDoc = "";

                    // Each pipe-separated part has a fixed role. [0] is the service for reading
                    // the cabecera, [1] is the service for reading lines, and [2] and [3] are the
                    // filter names for code and number. With exactly two parts, the lookup below
                    // still needs [2] and [3].
                    String[] params = opcIMP_PDF.getParam1().split("\\|");
                    // Both values are taken from the first selected row only.
                    sCodDoc = BOUtil.buscarParamDoc(0, "CodDoc", selectedItems, listaCampos);
                    sNumDoc = BOUtil.buscarParamDoc(0, "NumDoc", selectedItems, listaCampos);
                    // In per-item mode, the selected row's NumIte picks the detail line. That
                    // line's CodDocRef3/NumDocRef3 becomes the intermediate document.
                    if (bPDF2Item) {
                        String sNumIte = selectedItems.get(0)
                                .get(BOUtil.buscarDesAuxMaetabV2("Md.NumIte", listaCampos));
                        url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                        filtro = params[2] + "=" + sCodDoc + "&" + params[3] + "=" + sNumDoc;
                        DocumentService docSrv = new DocumentService(mContext);
                        docSrv.bloquearConsultasAdicionales();
                        MovCab cab = new MovCab();
                        cab.setCodDoc(sCodDoc);
                        cab.setNumDoc(sNumDoc);
                        ArrayList<MovDet> data_movdet = new ArrayList<MovDet>();
                        HashMap<String, Articulos> live_click = new HashMap<>();
                        docSrv.leerDocumento(cab, data_movdet, live_click, null);
                        for(MovDet movDet : data_movdet) {
                            // Only the first line whose formatted item number matches is used.
                            if(movDet.getFormatNumIte().equalsIgnoreCase(sNumIte)) {
                                sCodDocNS = movDet.getCodDocRef3();
                                sNumDocNS = movDet.getNumDocRef3();
                                break;
                            }
                        }
                        // If there is no matching line or no ref3 reference, the method returns
                        // before calling generarpdf, so isPDF and pdfStr stay unset.
                        if (sCodDocNS.length() <= 0 || sNumDocNS.length() <= 0)
                            return;

                        cab = new MovCab();
                        cab.setCodDoc(sCodDocNS);
                        cab.setNumDoc(sNumDocNS);
                        data_movdet = new ArrayList<MovDet>();
                        live_click = new HashMap<>();
                        sCodDocEE = sCodDocNS;
                        // sCodDocEE is set to the intermediate document before this read, so it
                        // stays there when no ref2 is found on that document's first line.
                        docSrv.leerDocumento(cab, data_movdet, live_click, null);
                        // Solo se revisa la primera linea del documento referenciado
                        if (!data_movdet.isEmpty()) {
                            MovDet movDet = data_movdet.get(0);
                            // Code and number are replaced together only when a ref2 code exists.
                            // This keeps the pair consistent.
                            if(BOUtil.null2blank(movDet.getCodDocRef2()).length() > 0) {
                                sCodDocEE = movDet.getCodDocRef2();
                                sNumDocNS = movDet.getNumDocRef2();
                            }
                        }
                    } else if (params.length <= 1) {
                        sCodDocEE = sCodDocGen;
                        sNumDocNS = sNumDocGen;
                    } else {
                        url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                        filtro = params[2] + "=" + sCodDoc + "&" + params[3] + "=" + sNumDoc;
                        sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                                siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                        // This first cabecera read is always made. Its result is used only when
                        // bImpDir is off.
                        String jsonStrCab = sh.fetch(url + filtro, String.valueOf(params[0]));
                        Maetabdet mImpDir = maeTab.getMaetabCodIteLike(TabDocFiltrosActivity.param3, "bImpDir");
                        boolean bImpDir = false;
                        // Unlike the other flags here, bImpDir also accepts "TRUE" in Activo.
                        if (mImpDir != null && (mImpDir.getActivo().equalsIgnoreCase("1")
                                || mImpDir.getActivo().equalsIgnoreCase("TRUE"))
                                && mImpDir.getDesAux().equalsIgnoreCase("S")) {
                            bImpDir = true;
                        }
                        if (bImpDir) {
                            url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                            // Param1 holds the two filter names and Param2 holds the two result
                            // column names, all pipe-separated. DesAux1 names the service.
                            String[] filtros = mImpDir.getParam1().split("\\|");
                            String resultado[] = mImpDir.getParam2().split("\\|");
                            filtro = filtros[0] + "=" + sCodDoc + "&" + filtros[1] + "=" + sNumDoc;
                            String jsonStrCabDir = sh.fetch(url + filtro, String.valueOf(mImpDir.getDesAux1()));
                            if (jsonStrCabDir != null) {
                                if (jsonStrCabDir != null && jsonStrCabDir.length() > 0) {
                                    try {
                                        JSONObject jsonObj = new JSONObject(jsonStrCabDir);
                                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                                        JSONObject objCab;
                                        // Only the first tabdoc row is read; the loop breaks right
                                        // away. An empty array leaves the previous values in
                                        // place.
                                        for (int i = 0; i < tabDocs.length(); i++) {
                                            objCab = tabDocs.getJSONObject(i);
                                            sCodDocEE = objCab.getString(resultado[0]);
                                            sNumDocEE = objCab.getString(resultado[1]);
                                            break;
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            }
                        } else {
                            if (jsonStrCab != null && jsonStrCab.length() > 0) {
                                try {
                                    JSONObject jsonObj = new JSONObject(jsonStrCab);
                                    JSONObject objCab;
                                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                                    for (int i = 0; i < tabDocs.length(); i++) {
                                        objCab = tabDocs.getJSONObject(i);
                                        sCodDocNS = objCab.getString("TIPTR1");
                                        sNumDocNS = objCab.getString("NUMRF1");
                                        break;
                                    }
                                } catch (JSONException e) {
                                }
                            }
                            // If the cabecera does not give both TIPTR1 and NUMRF1, nothing is
                            // printed.
                            if (sCodDocNS.length() <= 0 || sNumDocNS.length() <= 0)
                                return;
                            url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                            filtro = params[2] + "=" + sCodDocNS + "&" + params[3] + "=" + sNumDocNS;
                            sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                                    siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                            boolean bLeerCabecera = true;
                            //En caso si se imprima desde la ficha PDF, se leeran las lineas y las referencias.
                            //En caso contrario, se leera la cabecera a fin de obtener referencia.
                            Maetabdet opcIMP_PDF_REF = maeTab.getMaetabCodIteLike(TabDocFiltrosActivity.param3, "IMP_PDF");
                            // When IMP_PDF has Param1 "S", the lines service (params[1]) is read
                            // and the CODDOCREF2 columns are used. Otherwise the cabecera service
                            // (params[0]) is read and TIPTR2/NUMRF2 are used.
                            if (opcIMP_PDF_REF != null
                                    && BOUtil.null2blank(opcIMP_PDF_REF.getParam1()).equalsIgnoreCase("S")) {
                                bLeerCabecera = false;
                            }
                            if (bLeerCabecera)
                                jsonStrCab = sh.fetch(url + filtro, String.valueOf(params[0]));
                            else
                                jsonStrCab = sh.fetch(url + filtro, String.valueOf(params[1]));
                            if (jsonStrCab != null && jsonStrCab.length() > 0) {
                                try {
                                    JSONObject jsonObj = new JSONObject(jsonStrCab);
                                    JSONObject objCab;
                                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                                    for (int i = 0; i < tabDocs.length(); i++) {
                                        objCab = tabDocs.getJSONObject(i);
                                        if (bLeerCabecera) {
                                            sCodDocEE = objCab.getString("TIPTR2");
                                            sNumDocEE = objCab.getString("NUMRF2");
                                        } else {
                                            sCodDocEE = objCab.getString("CODDOCREF2");
                                            sNumDocEE = objCab.getString("NUMDOCREF2");
                                        }
                                        break;
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }
                        // This is needed because 307 overwrites sNumDocEE with sNumDocNS. Without
                        // it, the number found through TIPTR2/NUMRF2 or CODDOCREF2/NUMDOCREF2
                        // would be lost.
                        sNumDocNS = sNumDocEE;
                    }
                    // Every reference branch ends here, so the printed number always comes from
                    // sNumDocNS. The cabecera branch copies its result into sNumDocNS first (305).
                    // The item branch may have replaced sNumDocNS with NumDocRef2.
                    sNumDocEE = sNumDocNS;
                }

                pdf.put("CodDoc", sCodDocEE);
                pdf.put("NumDoc", sNumDocEE);
                // These ask the server to store the generated PDF and to return its text as well.
                pdf.put("SaveBD", true);
                pdf.put("GetTxt", true);
                // This is called after CodDoc/NumDoc are set, so it can add data for the final
                // document code.
                BOUtil.getPIApk(mContext, pdf, sCodDocEE, false);

                String REST_URL = "generarpdf";
                String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/" + REST_URL;
                System.out.println("Generar PDF "+REST_url_DOC);
                System.out.println("Generar PDF "+pdf.toString());
                HttpClient cltPDF = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()),
                        usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89)
                        , "0", "G1", "E1");
                isPDF = cltPDF.generarPDF(REST_url_DOC, pdf);
                System.out.println("Generar PDF ->>> "+cltPDF.getRpta());
                Log.d(TabDocListActivity.this.getClass().getSimpleName(), "PDF RPTA: " + cltPDF.getRpta());
                isPDF.booleanValue();
                pdfStr = cltPDF.getRpta();

                // Any failure of the automatic charge is swallowed, so it never changes the PDF
                // result already stored.
                try {
                    aplicarCobroAutomatico(sCodDocEE, sNumDocEE);
                } catch (Exception ex) {
                    
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private String msgCobroAutomatico = "";
        private void aplicarCobroAutomatico(String sCodDocEE, String sNumDocEE) {
            // Without both a code and a number, there is no document to charge.
            if(BOUtil.null2blank(sCodDocEE).length() == 0 || BOUtil.null2blank(sNumDocEE).length() == 0)
                return;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/ObtenerCampos";
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            // The field configuration of the final document type is read to find the CobroOMSNAPK
            // header field.
            String cabData = sh.fetchDataCfgDoc00(REST_url_DOC, sCodDocEE);
            Campos CobroOMSNAPK = null;
            if (cabData != null) {
                if (cabData != null && cabData.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(cabData);
                        JSONObject objCab;
                        JSONArray tabDocs = jsonObj.getJSONArray("lstDetalle");

                        for (int i = 0; i < tabDocs.length(); i++) {
                            objCab = tabDocs.getJSONObject(i);
                            if (objCab.getString("CabDet").equalsIgnoreCase("CAB")) {
                                if (objCab.getString("Campo").equalsIgnoreCase("CobroOMSNAPK")) {
                                    Campos c = Campos.json2Object(objCab);
                                    // The field applies only when it is both editable and visible.
                                    // If several entries match, the last one wins.
                                    if (c != null && c.isEditar() && c.isVisual()) {
                                        CobroOMSNAPK = c;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            if (CobroOMSNAPK != null) {
                // The value is expected as "condition|X". The second part is passed to
                // realizarPagoBackground as its first argument.
                String sValor[] = CobroOMSNAPK.getValor().split("\\|");
                MovCab mCab = new MovCab();
                mCab.setCodDoc(sCodDocEE);
                mCab.setNumDoc(sNumDocEE);
                mCab = SDGObtenerDocumento(mCab, null, null, true, "", null);
                // A charge is made only when the document's payment condition equals the first
                // part, the value has exactly two parts, and a balance is still owed.
                if (sValor[0].equalsIgnoreCase(mCab.getxConPag().trim()) && sValor.length == 2 && mCab.getSalDoc() > 0) {
                    ArrayList<Pagos> pagos = new ArrayList<>();
                    Pagos pago = new Pagos();
                    MovCab doc = new MovCab();
                    doc.setCodDoc(sCodDocEE);
                    doc.setNumDoc(sNumDocEE);
                    doc.setFecDoc(mCab.getFecDoc());
                    doc.setNomAne(mCab.getNomAne());
                    pago.setDocumento(doc);
                    Maetabdet tipo = new Maetabdet();
                    tipo.setCodIte(BOUtil.null2blank(mCab.getxForPag()));
                    tipo.setDesIte(BOUtil.null2blank(mCab.getxForPag()));
                    pago.setxForPag(tipo);
                    Double dPagar = mCab.getSalDoc();
                    // The balance is passed as a positive amount.
                    pago.setMonto(Math.abs(dPagar));
                    pago.setNumRea("referencia");
                    String sFecPag = BOUtil.null2blank(mCab.getFecDoc());
                    if (sFecPag.length() > 0) {
                        // The document date is read as "dd/MM/yyyy h:mm:ss" and sent as
                        // "yyyyMMdd". An empty date is sent as empty.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        Date d = BOUtil.getDateFromStr(sFecPag, "dd/MM/yyyy h:mm:ss");
                        Calendar cal = new GregorianCalendar();
                        cal.setTime(d);
                        sFecPag = sdf.format(cal.getTime());
                    }
                    pago.setFecPag(sFecPag);

                    pagos.add(pago);
                    // Se utiliza el numrea como numeroOperacion
                    String numeroOperacion = mCab.getNumrea();
                    // The document's numrea is used as the operation number. A fixed text is sent
                    // when it is blank.
                    if (BOUtil.null2blank(numeroOperacion).isEmpty()) {
                        numeroOperacion = "Operacion APK - CobroOMSNAPK";
                    }
                    BancosService bancosService = new BancosService(TabDocListActivity.this);
                    bancosService.realizarPagoBackground(sValor[1],
                            CobroOMSNAPK.getParam1(),
                            true, pagos, BOUtil.null2blank(mCab.getRefint()),
                            numeroOperacion, mCab.getTipCam(), rpta -> {
                                // The callback only keeps the server message. A null response
                                // leaves msgCobroAutomatico as it was.
                                if (rpta != null) {
                                    this.msgCobroAutomatico = BOUtil.null2blank(rpta.getMensaje());
                                }
                            });
                }
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            generarPDF();
            return null;
        }

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			try {
				String msg = pdfStr;
				if (isPDF) {
					// A PDF result with a null string shows nothing at all.
					if (pdfStr != null)
						mostrarFormularioMODALPDF(pdfStr, false, msgCobroAutomatico);
				} else {
					// In the grouped view a failure always shows a generic message and refreshes
					// the list on "Ok"; otherwise the server reply is parsed for Estado and
					// Mensaje.
					if (VistaAgrupada)
						new AlertDialog.Builder(mContext).setTitle("Error").setMessage("Ocurrió un error al generar el pdf \n " + msgCobroAutomatico).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialoginterface, int i) {
								new refreshTabDocRest(TabDocListActivity.this).execute();
							}
						}).show();
					else {
						JSONObject obj = BOUtil.stringToJson(pdfStr);
						try {
							BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje") + " \n " + msgCobroAutomatico);
						} catch (JSONException e) {
							BOUtil.alertView(mContext, "Error..", e.getMessage() + " \n " + msgCobroAutomatico);
						} catch (NullPointerException e) {
							BOUtil.alertView(mContext, "Error.", msg + " \n " + msgCobroAutomatico);
						}
					}
				}
			} catch (Exception e) {
				BOUtil.alertView(mContext, "Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(pdfStr));
				e.printStackTrace();
			}
		}
    }

	public static class ValidaPaqueteOnline extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private String jsonStr;
		private String codigo;
		private DecoratedBarcodeView bcode = null;
		private Context mContext;

		public ValidaPaqueteOnline(Context context, String c, DecoratedBarcodeView bcodeView) {
			this.mContext = context;
			this.codigo = c;
			// bcode stays null when no scanner view is given, and resume is skipped later.
			if (bcodeView != null)
				this.bcode = bcodeView;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String sOpcion = "";
			String filtro = "";
			// Scans every table row and keeps the last match for the current param3 with item
			// "TABVALPAQ". If none matches, sOpcion and filtro stay empty and the URL becomes "?="
			// followed by the code.
			List<Maetabdet> lstMaetab = MaetabdetDAO.getInstance(mContext).getAll();
			for (Maetabdet maetab : lstMaetab) {
				// getCodTab and getCodIte are dereferenced directly, so a row with a null code
				// throws here and aborts the background task.
				if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3)) {
					if (maetab.getCodIte().toUpperCase().equals("TABVALPAQ")) {
						sOpcion = maetab.getCta02();
						filtro = maetab.getDesAux1(); // nombre del campo del parametro de la url.
					}
				}
			}
			String url = Sesion.getInstance(DBOpenHelper.getContext()).getServerReportesRest() + "?" + filtro + "=" + Uri.encode(codigo);
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.dialog.getContext()).getSesionUsuario();
			// The stored password is passed through Tools.Desencript with key 89 before use,
			// unlike PostEtiquetas, which passes getPasUsu as stored.
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// Making a request to url and getting response
			jsonStr = sh.fetch(url, sOpcion);
			return null;
		}

		private ArrayList<String> getJsonKeys(JSONObject json) {
			ArrayList<String> jsonKeys = new ArrayList<String>();
			Iterator<String> iter = json.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				jsonKeys.add(key);
			}
			return jsonKeys;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// A null or empty reply is reported as a wrong QR code; a non-empty reply that is not
			// the expected JSON is shown raw as the error text.
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
					// The key list comes from the first element only, so every later element must
					// carry those keys: a missing key throws JSONException and drops the whole
					// batch, extra keys are ignored. An empty "tabdoc" array also fails here with
					// JSONException.
					ArrayList<String> keys = getJsonKeys(tabDocs.getJSONObject(0));
					ArrayList<LinkedHashMap<String, String>> selectedItemsTemporal = new ArrayList<LinkedHashMap<String, String>>();
					for (int i = 0; i < tabDocs.length(); i++) {
						LinkedHashMap<String, String> tabDocHash = new LinkedHashMap<String, String>();
						JSONObject c = tabDocs.getJSONObject(i);
						for (String key : keys) {
							String value = c.getString(key);
							tabDocHash.put(key, value);
						}
						selectedItemsTemporal.add(tabDocHash);
					}
					// The input field is cleared and the scanner resumed only after the reply
					// parsed, so a failed lookup leaves the scanned code in place for another try.
					mEdtCode.setText("");
					// mContext must be an Activity here, since BeepManager takes one; any other
					// Context throws ClassCastException.
					BeepManager beepManager = new BeepManager((Activity) mContext);
					beepManager.playBeepSoundAndVibrate();
					if (bcode != null)
						bcode.resume();

					// Rows are passed to actualizar only after the whole array parsed, so a bad
					// element adds none of them.
					actualizar(DBOpenHelper.getContext(), selectedItemsTemporal);
				} catch (JSONException e) {
					e.printStackTrace();
					BOUtil.alertView(mContext, "Error", jsonStr);
				} catch (NullPointerException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
				}
			} else {
				BOUtil.alertView(mContext, "Error", "El codigo QR es incorrecto.");
			}
		}
	}

	// Proceso de etiquetas
	private class PostEtiquetas extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private boolean isSent = false;
		Context context;
		private List<Marope> listNonClosedMarope;
		boolean guardar;
		private String ticket_temporal;
		String msg = "";

		PostEtiquetas(Context context, List<Marope> listNonClosedMarope, String ticket_temporal, boolean guardar) {
			this.context = context;
			this.listNonClosedMarope = listNonClosedMarope;
			this.guardar = guardar;
			this.ticket_temporal = ticket_temporal;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String u = usuario.getCodUsu();
			String p = usuario.getPasUsu();
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
			HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), u, p, "1");
			String url = Sesion.getInstance(DBOpenHelper.getContext()).getServerDocumentosRest() + "/newevent";
			// Packages are posted one at a time and the loop stops at the first failure, so
			// earlier packages stay sent and marked as exported while the rest are not attempted.
			// An empty list leaves isSent false and reports the last server reply as an error.
			for (Marope maeRopeOne : listNonClosedMarope) {
				isSent = sh.postPaquetes(url, maeRopeOne.getJson());
				if (isSent) {
					// The same ticket_temporal is marked exported after each successful post, not
					// per package.
					MaropeDAO.getInstance(context).updateExportedtTicket(ticket_temporal);
				}
				if (!isSent) {
					break;
				}
			}
			// Only the reply to the last post is kept, so the message shown is the one for the
			// package that failed or the final one sent.
			msg = sh.getRpta();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// A reply that is not JSON is only printed to the log on the success path, so the user
			// gets no message in that case.
			if (isSent) {
				try {
					JSONObject obj = new JSONObject(msg);
					// Any Estado other than "ERROR" counts as success and opens the actions form.
					if (!obj.getString("Estado").equals("ERROR")) {
						mostrarFormularioAcciones();
						dialog.dismiss();
					} else {
						Toast.makeText(context, obj.getString("Estado") + " : " + obj.getString("Mensaje"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject obj = new JSONObject(msg);
					BOUtil.alertView(context, obj.getString("Estado"), obj.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(context, "Error", msg);
					e.printStackTrace();
				}
			}
		}
	}

	public class pGenDocCdn extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private ProgressDialog dialog;
		private boolean isjson;
		private Maetabdet button;
		private String jsonStr, GEN_DOC = "";

		public pGenDocCdn(Context context, Maetabdet button) {
			this.mContext = context;
			this.button = button;
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			dialog.setMessage("Procesando ...");
			// The dialog cannot be cancelled so the user cannot leave while the document
			// generation request is in flight.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String DB = Sesion.getInstance(mContext).getDB();
			MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);
			// When no "GEN_DOC" entry exists for this table, GEN_DOC stays empty.
			Maetabdet opcTbnEditar = maeTab.getMaetabCodIteLike(button.getDesAux2(), "GEN_DOC");
			if (opcTbnEditar != null)
				GEN_DOC = BOUtil.null2blank(opcTbnEditar.getDesAux());

			try {
				JSONObject cab = new JSONObject();
				cab.put("MaeTab01", button.getDesAux2());
				cab.put("MaeTab02", button.getCta01());
				cab.put("MaeTab03", button.getCta02());
				cab.put("MaeTab05", "");
				JSONArray detallePedido = new JSONArray();
				HashMap<String, JSONObject> lstItemOrd = new HashMap<String, JSONObject>();

				int contador = 0;
				// contador tracks the position of map in selectedItems, because buscarParamDoc
				// looks fields up by index rather than through map.
				for (LinkedHashMap<String, String> map : selectedItems) {
					JSONObject item = new JSONObject();
					item.put("CodDoc", BOUtil.buscarParamDoc(contador, "CodDoc", selectedItems, listaCampos));
					item.put("NumDoc", BOUtil.buscarParamDoc(contador, "NumDoc", selectedItems, listaCampos));
					String sKey = BOUtil.buscarParamDoc(contador, "CodDoc", selectedItems, listaCampos) + "-" + BOUtil.buscarParamDoc(contador, "NumDoc", selectedItems, listaCampos);
					// Rows with the same CodDoc and NumDoc are sent once; for example three rows
					// of document "FA-100" add a single entry to "lstdoc", in first-seen order.
					if (lstItemOrd.get(sKey) == null) {
						lstItemOrd.put(sKey, item);
						detallePedido.put(item);
					}
					contador++;
				}
				cab.put("lstdoc", detallePedido);

				SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
				String user = siMaeUsu.getCodUsu();
				String pwd = siMaeUsu.getPasUsu();

				HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
				String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/genDocCDN";
				// PARAM_3 and the button's item code travel alongside the JSON body; isjson
				// reports whether the reply was accepted, and the body is read separately through
				// getRpta.
				isjson = sh.procesarGenPedBat(url, cab.toString(), PARAM_3, button.getCodIte());
				jsonStr = sh.getRpta();
			} catch (JSONException e) {
				e.printStackTrace();
			}return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.cancel();
			// Success still requires Estado "OK" in the reply; anything else is shown as an error
			// with the server's Mensaje.
			if (isjson) {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					if (json.getString("Estado").equals("OK")) {
						AlertDialog.Builder alertDialog = new AlertDialog.Builder(TabDocListActivity.this);

						// Setting Dialog Title
						alertDialog.setTitle("Confirmación ");
						// Setting Dialog Message
						alertDialog.setMessage(json.getString("Mensaje"));
						// Setting Positive "Yes" Button
						alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The document list is reloaded only after the user confirms, so
								// it reflects the newly generated document.
								new refreshTabDocRest(TabDocListActivity.this).execute();
							}
						});
						// Showing Alert Message
						alertDialog.show();

					} else {
						BOUtil.alertView(mContext, "Error", json.getString("Mensaje"));
					}
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error", "Ocurrio un error interno");
					ex.printStackTrace();
				}
			} else {
				// The toast always appears first, then the parsed or raw reply is shown in an
				// alert.
				Toast.makeText(getApplicationContext(), "Ocurrio un error.", Toast.LENGTH_SHORT).show();
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
				}
			}

		}
	}

	public class procesarpackinglist extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private ProgressDialog dialog;
		boolean isjson;
		private String jsonStr;
		private String jsonSend, mascara;

		public procesarpackinglist(Context context, String jsonSend, String mascara) {
			this.mContext = context;
			this.mascara = mascara;
			this.jsonSend = jsonSend;
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			String DB = Sesion.getInstance(mContext).getDB();
			MaetabdetDAO maetabdetDAO = new MaetabdetDAO(mContext, DB);
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			String user = siMaeUsu.getCodUsu();
			String pwd = siMaeUsu.getPasUsu();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
			String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/procesarpackinglist";
			isjson = sh.procesarpackinglist(url, jsonSend, mascara);
			jsonStr = sh.getRpta();
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.cancel();
			if (isjson) {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					// The returned Mensaje replaces the packing label, and editing controls are
					// hidden so the processed packing cannot be changed further on this screen.
					txt_packing.setText(json.getString("Mensaje"));
					txt_descripcion.setEnabled(false);
					buttonAgregar.setVisibility(View.GONE);
					buttonQuitar.setVisibility(View.GONE);
					btnGuardar.setVisibility(View.GONE);
					// An empty or null mascara means an existing packing was updated; a non-empty
					// one means a new packing was registered. Only the toast text differs.
					if (BOUtil.null2blank(mascara).length() == 0) {
						Toast.makeText(getApplicationContext(), "Se actualizo el packing con exito.", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(getApplicationContext(), "Se registro el packing con exito.", Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					ex.printStackTrace();
				}
			}

		}
	}

	public class activarpackinglist2 extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private ProgressDialog dialog;
		private boolean isjson;
		private String jsonSend, jsonStr;
		private Boolean paquetesValidados = true;

		public activarpackinglist2(Context context, String jsonSend) {
			this.mContext = context;
			this.jsonSend = jsonSend;
			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			String cTablero = "";
			List<Maetabdet> lstMaetab = MaetabdetDAO.getInstance(TabDocListActivity.this).getAll();
			for (Maetabdet maetab : lstMaetab) {
				if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3)) {
					// The last row whose item starts with "CAMPO" and whose DesAux is "MAETAB"
					// wins; with no match cTablero stays empty and is still sent to fetch.
					if (maetab.getCodIte().toUpperCase().startsWith("CAMPO") && maetab.getDesAux().toUpperCase().equals("MAETAB")) {
						cTablero = maetab.getCta01();
					}
				}
			}

			// Only the first selected row is read for the packing number, so this assumes every
			// selected row belongs to the same packing; an empty selection throws
			// IndexOutOfBoundsException on the background thread.
			String packingList = BOUtil.null2blank(selectedItems.get(0).get("# Packing"));

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

			HttpClient sh1 = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

			String url1 = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?FiltroA4=" + packingList;
			String jsonValidacion = sh1.fetch(url1, cTablero);

			// Convertir jsonValidacion a JSONARRAY y verificar campo TipEve
			if (jsonValidacion != null && jsonValidacion.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonValidacion);
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						// getString throws when "TipEve" is absent, which lands in the catch below
						// and also marks the packing as not validated; a present but blank value
						// fails the check as well.
						String tipEve = BOUtil.null2blank(c.getString("TipEve"));
						if (tipEve.length() == 0) {
							paquetesValidados = false; // Un paquete sin TipEve NO se puede cerrar.
						}
					}
				} catch (JSONException e) {
					paquetesValidados = false; // Si no hay array "tabdoc" cuenta como pendiente por revisar.
				}
			} else {
				paquetesValidados = false; // si vino null cuenta como pendiente por revisar.
			}

			// The packing is only sent for processing when every returned package has a TipEve, so
			// a single pending package blocks the whole activation and isjson stays false.
			if (paquetesValidados) {
				String user = siMaeUsu.getCodUsu();
				String pwd = siMaeUsu.getPasUsu();

				HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
				String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/procesarpackinglist";
				isjson = sh.procesarpackinglist(url, jsonSend, "");
				jsonStr = sh.getRpta();
			}
			return null;
		}

		private ArrayList<String> getJsonKeys(JSONObject json) {
			ArrayList<String> jsonKeys = new ArrayList<String>();
			Iterator<String> iter = json.keys();
			while (iter.hasNext()) {
				String key = iter.next();
				jsonKeys.add(key);
			}
			return jsonKeys;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			dialog.cancel();
			// paquetesValidados is checked before isjson because isjson is never set when
			// validation fails; the order separates the pending-approval message from a server
			// error.
			if (paquetesValidados) {
				if (isjson) {
					Toast.makeText(getApplicationContext(), "Se Activo el packing con exito.", Toast.LENGTH_LONG).show();
					btnActivar.setVisibility(View.GONE);
					buttonAgregar.setVisibility(View.GONE);
					buttonQuitar.setVisibility(View.GONE);
				} else {
					try {
						JSONObject json = BOUtil.stringToJson(jsonStr);
						BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
					} catch (JSONException e) {
						BOUtil.alertView(mContext, "Error", jsonStr);
						e.printStackTrace();
					} catch (NullPointerException ex) {
						BOUtil.alertView(mContext, "Error", jsonStr);
						ex.printStackTrace();
					}
				}
			} else {
				BOUtil.alertView(mContext, "Validar Paquetes", "Existen paquetes pendientes de aprobación.");
			}
		}
	}

}
