package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampoDoc4;
import com.dravoza.sidigeerp.bean.BeanFilters;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ScrollView;
import com.dravoza.sidigeerp.bean.BeanBtn;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import java.util.LinkedHashMap;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.dravoza.sidigeerp.services.CamposService;
import android.text.InputType;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;
import com.github.barteksc.pdfviewer.PDFView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import android.text.TextUtils;
import android.widget.DatePicker;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.provider.OpenableColumns;
import com.google.zxing.client.android.BeepManager;
import com.dravoza.sidigeerp.component.MovDetComponent;
import com.dravoza.sidigeerp.component.ScannerComponent;
import com.dravoza.sidigeerp.bean.EdicionDocProps;
import com.dravoza.sidigeerp.dao.ArticulosDAO;
import java.util.HashMap;
import java.util.Iterator;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.local.DocumentoJson;
import android.webkit.JavascriptInterface;
import com.dravoza.sidigeerp.services.AnexoService;
import com.dravoza.sidigeerp.dao.local.AdjuntoJson;
import com.dravoza.sidigeerp.utils.GPSTracker;
import java.io.ByteArrayOutputStream;
import java.sql.SQLException;
import java.text.DateFormat;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.CustomAnexoAdapter;
import com.dravoza.sidigeerp.adapter.CustomArticulosAdapter;
import com.dravoza.sidigeerp.client.edicionAnexo;
import java.text.DecimalFormat;
import android.widget.BaseAdapter;
import com.dravoza.sidigeerp.adapter.DocumentoDocAneArtAdapter;
import com.dravoza.sidigeerp.adapter.DocumentoLocalesAdapter;
import com.dravoza.sidigeerp.bean.AnexoDocumento;
import com.dravoza.sidigeerp.bean.ArtAne;
import com.dravoza.sidigeerp.bean.DocAneArt;
import com.dravoza.sidigeerp.bean.MovCtaArt;
import com.dravoza.sidigeerp.component.DocLocComponent;
import com.dravoza.sidigeerp.component.ListarAnexoDocumentoComponent;
import com.dravoza.sidigeerp.component.ListarArtAneComponent;
import com.dravoza.sidigeerp.services.DocumentService;
import com.dravoza.sidigeerp.services.EliminarLocalesRest;
import com.dravoza.sidigeerp.services.GuardarDocAneArtRest;
import com.dravoza.sidigeerp.services.GuardarLocalesDocRest;
import com.dravoza.sidigeerp.services.ObtenerLocalesDocumento;

public class PedidosActivityDirDoc4 extends BaseActivity {
    /* Controles Comunes */
    private String extensionAdjunto = ".jpg";

    private AlertDialog alertPaquete;
    private AlertDialog _alert_date_time;
    private static final String TAG = PedidosActivityDirDoc4.class.getSimpleName();
    private TextView etique_v01;
    private LinearLayout l_v01;

    private boolean modoLocal = false;
    private boolean savDBInt = false;
    List<Maetabdet> array_v01;

    private Button btn_scan_qr, btn_main_tab, btnConfigurarDetalle;
    private Button leer_qr;
    private LinearLayout tab_datos_gen, tab031, tab03, tab02, tab_adjuntos;
    private TextView t_tab031;

    private String NumLoc = "";
    private String NomLoc = "";
    private String sMODE = "";
    private String OPC_INTERNA = "";
    private TabLayout tabs;
    private List<Articulos> itemsReceta = new ArrayList<>();
    private Articulos articulo;
    /**
     * Used both as the CamposService argument and as the edit dialog's title prefix, so it must be
     * set before editarCampo runs, because toUpperCase is called on it.
     */
    private String param1;
    private String param2;
    private String param3;
    private String CodAnx;
    private Anexos aCodAne;
    private Anexos aResponsable;
    private CfgDoc00 cfgDoc00;
    private Button btnConfigurar;
    private Button btnListarParametrosTablero;
    private Button btnImprimirOld;
    private Button btn_cancel;
    private Button btn_save;
    private TextView lnumDoc, titulo;
    private TextView total_detalle;
    private EditText totDetDoc;

    private String fecHisTask;
    private boolean isChange = false;
    private String NomAct;
    private ListView listAnexo;
    private List<Anexos> _listAnexo = new ArrayList<Anexos>();
    private AlertDialog.Builder dialogModal;
    private AlertDialog _customAlertDialog;
    private String sFilOrdArbPad;
    private String sFilOrdArbPad_02;
    private String sFiltro_Sel_CenCos;
    private String sFiltro_Sel_CenCos_02;
    private int responseCode = -1;
    private String jsonRPTA = "";
    private String sTmpFileName = "";
    private String sNumDoc = "";

    private String codEmpTask;
    private String codDocTask;
    private String numDocTask;

    private String sMaeTabCfgTblRec = "";
    private List<Maetabdet> maetabdet_CfgColTblRec = null;

    private MovCab movCab = new MovCab();
    private String titu_Transaccion;

    private WebView webViewDetalle;

    private Spinner v01;
    private String valueEdit = "";
    private String paramEdit = "";
    private boolean sendDocument = false;
    private AlertDialog.Builder dialogImpComo;

    /* ARTICULO COMODIN - SEL */
    private Articulos articuloComodin = null;
    /*BOTONES*/
    public Button btn_imp_doc;
    public Button btn_imp_como_doc;
    public boolean bMosBtnImpApk = false;
    public boolean bMosBtnImpComoApk = false;
    public Campos MosBtnImpOMSNAPK = null;
    public Button btn_imp_om_ns;

    public LinearLayout l_btn_otros;
    public LinearLayout l_btn_dir;
    private Button shareFiles;


    /*ACCIONES*/
    private AlertDialog alertDialog;
    private AlertDialog alertDialogProduct;
    private AlertDialog alertAcciones;

    /*VARIABLES PARA EDICION*/
    public int selectedRow = -1;


    /* CUANDO HAY PERDIDA DE CONEXION  */
    private String NUMDOC_FUERA_LINEA = "";
    private boolean EDICION_FUERA_LINEA = false;
    /**
     * One entry per configured field. Each entry links the field definition (name, CAB/DET
     * section, required flag, label, web index) to its edit text or spinner.
     */

    private List<BeanCampoDoc4> lstCampos = new ArrayList<>();
    String css_w50 = "text-align:center;min-width:50px;width:50px;";
    String css_w90 = "text-align:center;min-width:90px;width:90px;";
    String css_w150 = "text-align:center;min-width:150px;width:150px;";
    String css_w400 = "text-align:center;min-width:400px;width:400px;";
    private List<BeanFilters> lstFilters = new ArrayList<>();

    private List<Articulos> lstArticulos = new ArrayList<>();

    private int selCtaArtOrg = -1;
    public List<Campos> cTabs = new ArrayList<>();

    public boolean editItem = false;
    public MovDet selectedEditItem = null;

    /* -- INICIO - VARAIBLES PARA FOTOS */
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
    private int posicion_camara = 0;
    private String currentFileName1 = "";
    private String currentFileName2 = "";
    private String currentFileName3 = "";
    private String currentFileName4 = "";
    private String currentFileName5 = "";
    private String currentFileName6 = "";
    private String currentFileName7 = "";
    private String currentFileName8 = "";
    private String currentFileName9 = "";
    private String currentFileName10 = "";
    private String currentPhotoPath1 = "";
    private String currentPhotoPath2 = "";
    private String currentPhotoPath3 = "";
    private String currentPhotoPath4 = "";
    private String currentPhotoPath5 = "";
    private String currentPhotoPath6 = "";
    private String currentPhotoPath7 = "";
    private String currentPhotoPath8 = "";
    private String currentPhotoPath9 = "";
    private String currentPhotoPath10 = "";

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
    /* FIN - VARAIBLES PARA FOTOS */

    private Boolean sendImg01 = false;
    private Boolean sendImg02 = false;
    private Boolean sendImg03 = false;
    private Boolean sendImg04 = false;
    private Boolean sendImg05 = false;
    private Boolean sendImg06 = false;
    private Boolean sendImg07 = false;
    private Boolean sendImg08 = false;
    private Boolean sendImg09 = false;
    private Boolean sendImg10 = false;

    /* ESCANEO QR */
    private String lastScanCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos_dir_doc4);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // toUpperCase is called on the raw extra, so an intent carrying extras but no
            // OPCION_PARAM1 throws here; the other extras tolerate absence.
            param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
            CodAnx = extras.getString("CODANE_TASK");
            codEmpTask = extras.getString("CODEMP_TASK");
            codDocTask = extras.getString("CODDOC_TASK");
            numDocTask = extras.getString("NUMDOC_TASK");
            fecHisTask = extras.getString("FECHIS_TASK");
            titu_Transaccion = extras.getString("TITU_TRANSACCION");
            NomAct = extras.getString("NOM_ACTIVITY");
            NumLoc = BOUtil.null2blank(extras.getString("NUMLOC_TASK"));
            NomLoc = BOUtil.null2blank(extras.getString("loc"));
            sMODE = extras.getString("MODE");
            OPC_INTERNA = BOUtil.null2blank(extras.getString("OPC_INTERNA"));
            NUMDOC_FUERA_LINEA = extras.getString("NUMDOC_FUERA_LINEA", "");
            EDICION_FUERA_LINEA = extras.getBoolean("EDICION_FUERA_LINEA", false);
            // The remaining extras are read only when a bundle is present, so sMODE stays "" and
            // the EDIT values stay "" when the activity starts without extras.
            if (sMODE.equals("EDIT")) {
                valueEdit = extras.getString("VALUE");
                paramEdit = extras.getString("PARAM");
            }
        }
        setTitle(titu_Transaccion);
        // Everything below dereferences cfgDoc00, so the document code in param1 must exist in the
        // configuration under company "E1".
        cfgDoc00 = CfgDoc00DAO.getInstance(this).getCfgCodigo("E1", param1);
        cfgDoc00.setLstCampos(DocDAO.getInstance(this).getCampos("E1", cfgDoc00.getCodDoc(), null, null));
        // Modo local / guardado local segun los campos configurados del documento
        for (Campos cmp : cfgDoc00.getLstCampos()) {
            if (cmp.getCampo().equalsIgnoreCase("MODOLOCALAPK") && cmp.isVisual() && cmp.isEditar()) {
                modoLocal = true;
            }
            if (cmp.getCampo().equalsIgnoreCase("SAVLOCALAPK") && cmp.isVisual() && cmp.isEditar()) {
                savDBInt = true;
            }
        }
        Log.d(getClass().getSimpleName(), "MODO LOCAL " + modoLocal);
        Log.d(getClass().getSimpleName(), "SAVLOCALAPK " + savDBInt);
        // A fresh header replaces the field initializer so that only the document code from this
        // intent is set before the form and the REST load run.
        movCab = new MovCab();
        movCab.setCodDoc(param1);
        // The form is built before the background load starts, so the load can fill controls that
        // already exist.
        setForm();
        new getFormRest(this).execute();
    }

    private void setForm() {
        leer_qr = (Button) findViewById(R.id.leer_qr);
        // The QR reader is shown for any mode other than EDIT, compared without regard to case,
        // while the EDIT extras above use a case-sensitive match.
        if (!sMODE.equalsIgnoreCase("EDIT")) {
            leer_qr.setVisibility(View.VISIBLE);
        }
        tab_datos_gen = (LinearLayout) findViewById(R.id.tab_datos_gen);
        // Clearing the general tab first keeps the fields added below from stacking on views left
        // from an earlier build.
        tab_datos_gen.removeAllViewsInLayout();
        tab03 = (LinearLayout) findViewById(R.id.tab03);
        tab031 = (LinearLayout) findViewById(R.id.tab031);
        t_tab031 = (TextView) findViewById(R.id.t_tab031);
        tab02 = (LinearLayout) findViewById(R.id.tab02);
        tab_adjuntos = (LinearLayout) findViewById(R.id.tab_adjuntos);
        ventanaFotos();
        tabs = (TabLayout) findViewById(R.id.tabs);
        // Tabs are removed before adding the three fixed ones, so the first tab (index 0) is
        // always "GENERALES", which btn_main_tab relies on.
        tabs.removeAllTabs();
        tabs.addTab(tabs.newTab().setText("GENERALES"));
        tabs.addTab(tabs.newTab().setText("DETALLE"));
        tabs.addTab(tabs.newTab().setText("ADJUNTOS"));
        btnListarParametrosTablero = (Button) findViewById(R.id.btnListarParametrosTablero);
        btnConfigurar = (Button) findViewById(R.id.btnConfigurar);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btnImprimirOld = (Button) findViewById(R.id.btnImprimirOld);
        btn_main_tab = (Button) findViewById(R.id.btn_main_tab);
        btn_main_tab.setOnClickListener(v -> tabs.getTabAt(0).select());
        btn_scan_qr = (Button) findViewById(R.id.btn_scan_qr);
        leer_qr.setOnClickListener(v -> camara());
        btn_scan_qr.setOnClickListener(v -> {});
        total_detalle = (TextView) findViewById(R.id.total_detalle);
        // The tag value 1 marks this view for the context menu registered on the next line.
        total_detalle.setTag(Integer.valueOf(1));
        registerForContextMenu(total_detalle);
        totDetDoc = (EditText) findViewById(R.id.totDetDoc);
        btnConfigurarDetalle = (Button) findViewById(R.id.btnConfigurarDetalle);
        v01 = (Spinner) findViewById(R.id.v01);
        webViewDetalle = (WebView) findViewById(R.id.webViewDetalle);
        WebSettings settings = webViewDetalle.getSettings();
        // JavaScript is on because the detail table calls back into the activity through the
        // "Android" interface added below; popups stay blocked.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        webViewDetalle.getSettings().setUseWideViewPort(false);
        webViewDetalle.setHorizontalScrollBarEnabled(true);
        webViewDetalle.setVerticalScrollBarEnabled(true);
        webViewDetalle.addJavascriptInterface(new WebAppDocumentItemsInterface(this), "Android");
        l_v01 = (LinearLayout) findViewById(R.id.l_v01);
        etique_v01 = (TextView) findViewById(R.id.etique_v01);
        array_v01 = MaetabdetDAO.getInstance(this).getxTipMov("vDet01");
        ArrayAdapter<Maetabdet> adapter11 = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, array_v01);
        adapter11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        v01.setAdapter(adapter11);
        // Permissions and events are set before the fields are added, so the field loop runs
        // against controls that are already wired.
        ajustarPermisos();
        setEvents();
        this.lstCampos.clear();
        ArrayList<Campos> lstCamposWeb = DocDAO.getInstance(this).getCamposDoc4("E1", param1, null, null);
        // agregarCampo returns the next index, or -1 when it added nothing; on -1 the previous
        // index is kept so the numbering has no gaps.
        int contadorIndice = 0;
        for (int i = 0; i < lstCamposWeb.size(); i++) {
            Campos cam = lstCamposWeb.get(i);
            int x = agregarCampo(contadorIndice, cam);
            if (x != -1) {
                contadorIndice = x;
            }
        }
        ArrayList<Campos> lstCampos = DocDAO.getInstance(this).getCampos("E1", param1, "DET", null);
        for (Campos campo : lstCampos) {
            // V01 is handled apart from the switch: it sets the label, the visibility and the
            // preselected item of the spinner, then skips to the next field.
            if (campo.getCampo().equalsIgnoreCase("V01")) {
                if (campo.getCabDet().equalsIgnoreCase("DET")) {
                    // An empty or blank label keeps the layout text instead of clearing it.
                    if (BOUtil.null2blank(campo.getEtique()).trim().length() > 0) {
                        etique_v01.setText(BOUtil.null2blank(campo.getEtique()));
                    }
                    if (campo.isOcultar()) {
                        l_v01.setVisibility(View.GONE);
                    } else {
                        l_v01.setVisibility(View.VISIBLE);
                    }
                    // Preselecciona en el spinner el valor configurado
                    if (campo.getValor().trim().length() > 0) {
                        int contador = 0;
                        for (Maetabdet dxcon : array_v01) {
                            // null2blank never returns null here, so the null check always passes;
                            // matching ignores case, and the first matching item wins.
                            if (BOUtil.null2blank(dxcon.getCodIte()) != null && BOUtil.null2blank(dxcon.getCodIte())
                                    .equalsIgnoreCase(BOUtil.null2blank(campo.getValor()))) {
                                // The spinner index equals the list position because the adapter
                                // was built from the same array_v01 list.
                                v01.setSelection(contador);
                                break;
                            }
                            contador++;
                        }
                    }
                }
                continue;
            }
            switch (campo.getCampo().trim().toUpperCase()) {
                case "CFGCOLRECDOC4APK":
                    sMaeTabCfgTblRec = campo.getValor().trim();
                    // With an empty table code the column configuration stays null, so any reader
                    // of it must expect null.
                    if (sMaeTabCfgTblRec.length() > 0) {
                        maetabdet_CfgColTblRec = MaetabdetDAO.getInstance(this)
                                .getMaeTabDetxCodigoOrder(sMaeTabCfgTblRec, "A", "CodIte ASC");
                    }
                    break;
                default:
                    break;
            }
        }
        // showTab01 and mostrarBotones run after the field lists are built, since both work on the
        // results of the setup above.
        showTab01();
        mostrarBotones();
    }

    private void mostrarBotones() {
        l_btn_otros = (LinearLayout) findViewById(R.id.l_btn_otros);
        btn_imp_doc = (Button) findViewById(R.id.btn_imp_doc);
        btn_imp_doc.setOnClickListener(view -> imprimirDoc());
        btn_imp_om_ns = (Button) findViewById(R.id.btn_imp_om_ns);
        btn_imp_om_ns.setOnClickListener(view -> imprimirOMNS());
        btn_imp_como_doc = (Button) findViewById(R.id.btn_imp_como_doc);
        btn_imp_como_doc.setOnClickListener(view -> imprimirComoDoc());
        l_btn_dir = (LinearLayout) findViewById(R.id.l_btn_dir);
        ArrayList<Campos> lstCamposPer = DocDAO.getInstance(this).getCamposAPK("E1", param1);
        // Every condition below repeats isEditar; a field that is editable but hidden shows no
        // button.
        for (Campos cam : lstCamposPer) {
            if (cam.isEditar()) {
                if (cam.getCampo().equalsIgnoreCase("MosBtnImpApk") && cam.getCabDet().equalsIgnoreCase("CAB")
                        && cam.isEditar() && !cam.isOcultar()) {
                    bMosBtnImpApk = true;
                }
                if (cam.getCampo().equalsIgnoreCase("MosBtnImpComoApk") && cam.getCabDet().equalsIgnoreCase("CAB")
                        && cam.isEditar() && !cam.isOcultar()) {
                    bMosBtnImpComoApk = true;
                }
                // MosBtnImpOMSNAPK and MosBtnImpODN0APK share one slot, so when both are set the
                // one later in the list supplies the button label.
                if (cam.getCampo().equalsIgnoreCase("MosBtnImpOMSNAPK") && cam.getCabDet().equalsIgnoreCase("CAB")
                        && cam.isEditar() && !cam.isOcultar()) {
                    MosBtnImpOMSNAPK = cam;
                }
                if (cam.getCampo().equalsIgnoreCase("MosBtnImpODN0APK") && cam.getCabDet().equalsIgnoreCase("CAB")
                        && cam.isEditar() && !cam.isOcultar()) {
                    MosBtnImpOMSNAPK = cam;
                }
            }
        }
        if (bMosBtnImpApk) {
            l_btn_otros.setVisibility(View.VISIBLE);
            btn_imp_doc.setVisibility(View.VISIBLE);
        }
        if (bMosBtnImpComoApk) {
            l_btn_otros.setVisibility(View.VISIBLE);
            btn_imp_como_doc.setVisibility(View.VISIBLE);
        }
        if (MosBtnImpOMSNAPK != null) {
            l_btn_otros.setVisibility(View.VISIBLE);
            btn_imp_om_ns.setVisibility(View.VISIBLE);
            // The button text comes from the configured label of whichever field matched.
            btn_imp_om_ns.setText(MosBtnImpOMSNAPK.getEtique());
        }
        ArrayList<Campos> lstCamposApkDir = DocDAO.getInstance(this).getCamposAPKDir("E1", param1);
        ArrayList<Campos> lstCamposApkEve = DocDAO.getInstance(this)
                .getCampos02("E1", param1, "CAB", "GenEveApk%", "TabWeb,IndexWeb");
        SiMaeUsu usuarioSesion = UsuarioDAO.getInstance(this).getSesionUsuario();
        // The responsible code of the logged-in user is passed to both button builds.
        String codAnx = usuarioSesion.getCodRes();
        // The direct-action strip is shown if either list has entries; each list is then rendered
        // on its own, with the flag telling the two kinds apart.
        if (lstCamposApkDir.size() > 0 || lstCamposApkEve.size() > 0) {
            l_btn_dir.setVisibility(View.VISIBLE);
        }
        Leer_Botones(lstCamposApkDir, codAnx, true);
        Leer_Botones(lstCamposApkEve, codAnx, false);
    }

    private void setPutExtraBuscarProducto(Intent iTransApkDir) {
        String sxTipAlmApkValor = "";
        String sxTipAlmApkParam1 = "";
        String sTituloVentana = "";
        String sTab = "";
        cTabs.size();
        String codAne = "";
        String nomAne = "";
        String xTipMon = "";
        // Toma anexo y tipo de moneda de los campos de cabecera del formulario
        for (BeanCampoDoc4 lstCampo : lstCampos) {
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODANE")
                    && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                codAne = BOUtil.null2blank(lstCampo.getEdtCodigo());
                nomAne = BOUtil.null2blank(lstCampo.getEdtDescripcion());
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("XTIPMON")
                    && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                // With neither option checked, xTipMon stays "" and is sent as an empty string.
                if (lstCampo.getME().isChecked()) {
                    xTipMon = "ME";
                }
                if (lstCampo.getMN().isChecked()) {
                    xTipMon = "MN";
                }
            }
        }
        // Every extra except CODDOC goes through null2blank, so the receiving screen gets ""
        // instead of null; TAB, the title and the XTIPALMAPK values are always sent as "" here.
        iTransApkDir.putExtra("CODDOC", param1);
        iTransApkDir.putExtra("TAB", BOUtil.null2blank(sTab));
        iTransApkDir.putExtra("CODANE", BOUtil.null2blank(codAne));
        iTransApkDir.putExtra("NOMANE", BOUtil.null2blank(nomAne));
        iTransApkDir.putExtra("OPCION_XTIPMON", BOUtil.null2blank(xTipMon));
        iTransApkDir.putExtra("TITULO_VENTANA", BOUtil.null2blank(sTituloVentana));
        iTransApkDir.putExtra("OPCION_XTIPALMAPK_VALOR", BOUtil.null2blank(sxTipAlmApkValor));
        iTransApkDir.putExtra("OPCION_XTIPALMAPK_PARAM1", BOUtil.null2blank(sxTipAlmApkParam1));
    }
    private void agregarReceta() {
        String sTipAdjMos = "";
        // The image attachment type is passed only when the field is visible and editable;
        // otherwise it stays empty.
        ArrayList<Campos> lstCampos = DocDAO.getInstance(this).getCampos("E1", param1, "DET", "MosImaApk");
        if (lstCampos.size() > 0) {
            if (!lstCampos.get(0).isOcultar() && lstCampos.get(0).isEditar()) {
                //[TIPADJMOS  IMA]
                sTipAdjMos = BOUtil.null2blank(lstCampos.get(0).getParam1());
            }
        }
        lstCampos.clear();

        //[CODSUBALM]
        Campos codArt = DocDAO.getInstance(this).getCampo("E1", param1, "DET", "CODSUBALM");
        // Throws if the DET CODSUBALM field is not configured, since getCampo's result is used
        // directly.
        String codSubAlm = codArt.getParam1();

        Intent iTransApkDir = new Intent(this, BuscarProductoActivity.class);
        iTransApkDir.putExtra("OPCION_PARAM1", param1);
        iTransApkDir.putExtra("OPCION_PARAM2", param2);
        iTransApkDir.putExtra("OPCION_PARAM3", codSubAlm);
        iTransApkDir.putExtra("TIPOVENTANA", "__ITEM_RECETA__");
        iTransApkDir.putExtra("TIPADJMOS", sTipAdjMos);

        setPutExtraBuscarProducto(iTransApkDir);

        // Request code 10003 marks a recipe item search result.
        startActivityForResult(iTransApkDir, BOUtil.RESULT_CODE_PRODUCTS);
    }

    private void editarItem() {
        ArrayList<MovDet> data_movdet = new ArrayList<MovDet>();

        MovCab movcab = new MovCab();
        MovDet movdet = new MovDet();


        movcab.setCodDoc(param1);
        // The edited item is numbered 2 when a placeholder article is present, otherwise 1.
        movdet.setNumIte(1);
        if (articuloComodin != null)
            movdet.setNumIte(2);
        // Tax total defaults to 0 and changes only when the CAB TOTIMP1 field has text.
        movdet.setTotImp1(0.0);

        for (BeanCampoDoc4 lstCampo : lstCampos) {
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                movcab.setNumDoc(BOUtil.null2blank(lstCampo.getEdtCodigo()));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODANE") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                movcab.setCodAne(BOUtil.null2blank(lstCampo.getEdtCodigo()));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("XTIPMON") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                String xTipMon = "";
                if (lstCampo.getME().isChecked()) {
                    xTipMon = "ME";
                }
                if (lstCampo.getMN().isChecked()) {
                    xTipMon = "MN";
                }
                movcab.setxTipMon(xTipMon);
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CANTOT") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                movdet.setCanTot(BOUtil.null2Double(BOUtil.null2blank(lstCampo.getEdtCodigo())));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODART") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                movdet.setCodArt(BOUtil.null2blank(lstCampo.getEdtCodigo()));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODSUBALM") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                movdet.setCodSubAlm(BOUtil.null2blank(lstCampo.getEdtCodigo()));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("DESART") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                movdet.setDesArt1(BOUtil.null2blank(lstCampo.getEdtCodigo()));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP001") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                movdet.setImp001(BOUtil.null2Double(BOUtil.null2blank(lstCampo.getEdtCodigo())));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP002") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                movdet.setImp002(BOUtil.null2Double(BOUtil.null2blank(lstCampo.getEdtCodigo())));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                movdet.setPreVta(BOUtil.null2Double(lstCampo.getEdtCodigo()));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                movdet.setTotArt(BOUtil.null2Double(lstCampo.getEdtCodigo()));
            }
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTIMP1") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                Double totimp1 =0.0;
                if(BOUtil.null2blank(lstCampo.getEdtCodigo()).length()>0)
                    totimp1= BOUtil.null2Double(lstCampo.getEdtCodigo());
                movdet.setTotImp1(totimp1);
            }
        }
        movdet.setArtOrigen(articulo);
        data_movdet.add(movdet);
        // Recipe items are numbered consecutively from 2, each with sub-item 1, after the main
        // item.
        int indice = 2;
        for (Articulos articulos : itemsReceta) {
            MovDet m = new MovDet();
            m.setNumIte(indice);
            m.setNumIte1(1);
            m.setCodArt(articulos.getCodArt());
            m.setCodSubAlm(articulos.getCodSubAlm());
            m.setCodSubAlm(articulos.getCodSubAlm());
            m.setDesArt(articulos.getDesArt());
            m.setDesArt1(articulos.getDesArt1());
            m.setImp001(articulos.getImp01());
            m.setImp002(articulos.getImp02());
            m.setPreVta(articulos.getPreVta());
            m.setCanTot(BOUtil.null2Double(articulos.getsCanTot()));
            // Each recipe line gets its article total computed from its own price and quantity.
            m.calcularTotArt();
            m.setArtOrigen(articulos);
            data_movdet.add(m);
            indice++;
        }
        Intent intent = new Intent(this, ItemMovDetActivity.class);
        intent.putExtra("param3", param3);
        intent.putExtra("movcab", movcab);
        intent.putExtra("data_movdet", data_movdet);
        intent.putExtra("selectedEditItem", movdet);
        intent.putExtra("xTipMonDoc", movcab.getxTipMon());
        intent.putExtra("edicion", true);
        intent.putExtra("addCodArt", "");
        // The edit screen always opens on row 0, the main item.
        intent.putExtra("selectedRow", 0);

        startActivityForResult(intent, BOUtil.RESULT_CODE_ITEM_MOVDET);
    }

    private void Leer_Botones(ArrayList<Campos> lstCamposApkDir, String codAnx, boolean isOpcion) {

        for (Campos oCmp : lstCamposApkDir) {
            // Hidden fields get no button.
            if (oCmp.isOcultar()) continue;

            LinearLayout template;
            template = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.layout_template_button_apk_dir, null, false);

            // Option buttons and event buttons use different templates; the first inflation is
            // discarded for events.
            if (!isOpcion) {
                template = (LinearLayout) LayoutInflater.from(this)
                        .inflate(R.layout.layout_template_button_apk_eve, null, false);
            }
            int mCount = template.getChildCount();

            for (int z = 0; z < mCount; z++) {
                final View mChild = template.getChildAt(z);
                if (mChild instanceof Button) {
                    Opciones opcion = null;

                    String sTitulo = BOUtil.null2blank(oCmp.getEtique());
                    if (isOpcion) {
                        opcion = OpcionesDAO.getInstance(this).getOpcionxCodigo(oCmp.getValor());
                        if (opcion != null) {
                            // The option description is used only when the field label is empty.
                            if (BOUtil.null2blank(opcion.getDesOpc()).length() > 0 && sTitulo.length() == 0)
                                sTitulo = opcion.getDesOpc();
                        }
                    }

                    ((Button) mChild).setText(sTitulo);

                    BeanBtn bBtn = new BeanBtn();
                    bBtn.setBtn(((Button) mChild));

                    //PINTO COLORES
                    if (BOUtil.null2blank(oCmp.getForeColor()).length() > 0 && !oCmp.getForeColor().equalsIgnoreCase("0")) {
                        String color = Tools.OleColorToHexColor(Integer.parseInt(BOUtil.null2blank(oCmp.getForeColor())));
                        ((Button) mChild).setTextColor(Color.parseColor(color));
                    }
                    if (BOUtil.null2blank(oCmp.getBackColor()).length() > 0 && !oCmp.getBackColor().equalsIgnoreCase("0")) {
                        String color = Tools.OleColorToHexColor(Integer.parseInt(BOUtil.null2blank(oCmp.getBackColor())));
                        ((Button) mChild).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
                    }

                    Opciones finalOpcion = opcion;
                    ((Button) mChild).setOnClickListener(view -> {
                        // evalBlockButton guards against repeated taps; the timestamp is refreshed
                        // so the next tap within the block window is ignored.
                        if (BOUtil.evalBlockButton()) {
                            BOUtil.mLastBsq = SystemClock.elapsedRealtime();

                            //recuperar cabecera del pedido
                            BOUtil.oMovCabTmp = new MovCab();
                            for (BeanCampoDoc4 lstCampo : lstCampos) {
                                if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    BOUtil.oMovCabTmp.setCodDoc(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                                }
                                if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    BOUtil.oMovCabTmp.setNumDoc(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                                }
                                if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODANE") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    BOUtil.oMovCabTmp.setCodAne(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                                }
                            }


                            if (isOpcion) {
                                abrirOpcion(finalOpcion, codAnx, null);
                            } else {
                                // An event needs a saved document, so a blank NUMDOC shows a
                                // warning instead.
                                if (BOUtil.null2blank(BOUtil.oMovCabTmp.getNumDoc()).length() > 0) {

                                    //generar evento..
                                    Maetabdet oMae = new Maetabdet();
                                    oMae.setDesAux2(oCmp.getValor());
                                    oMae.setCta02("APKFRM06");
                                    oMae.setFilOpc01("");
                                    oMae.setDesAux1(BOUtil.null2blank(oCmp.getEtique()));

                                    String newEventForm = getFormEvento(oCmp, BOUtil.oMovCabTmp);

                                    // The event gets a single placeholder selection with an empty
                                    // item number and quantity, as built by getSelectedItems.
                                    Intent intent = generarEventoCab(0, oCmp.getValor(), "", "", "", oMae, getSelectedItems(), new ArrayList<>(), "", "", "", "", "", newEventForm);
                                    startActivity(intent);

                                } else {

                                    BOUtil.alertView(this, "Advertencia", "El documento no ha sido generado.");

                                }
                            }
                        }
                    });
                }
            }
            l_btn_dir.addView(template);
        }
    }

    private ArrayList<LinkedHashMap<String, String>> getSelectedItems() {
        String numIte = "";
        String cantot = "";

        // selectedRow is reset to -1 so no detail row counts as selected.
        selectedRow = -1;

        ArrayList<LinkedHashMap<String, String>> selectedItems = new ArrayList<>();
        LinkedHashMap<String, String> tmp = new LinkedHashMap<>();
        tmp.put("NumIte", "" + numIte);
        tmp.put("CanTot", "" + cantot);
        selectedItems.add(tmp);
        return selectedItems;
    }

    private String getFormEvento(Campos oCmp, MovCab cabecera_pedido) {
        String newEventForm = "";
        // Only the text before the first ";" picks the form; a Param1 matching none of the four
        // names leaves the result empty.
        if (oCmp.getParam1().split(";")[0].equalsIgnoreCase("FRM-DOCPAQ")) {
            newEventForm = "FRM-DOCPAQ";
        }

        if (oCmp.getParam1().split(";")[0].equalsIgnoreCase("FRM-RESERVA")) {
            newEventForm = "FRM-RESERVA";
        }

        if (oCmp.getParam1().split(";")[0].equalsIgnoreCase("FRM-DOCGEN")) {
            newEventForm = "FRM-DOCGEN";
        }

        if (oCmp.getParam1().split(";")[0].equalsIgnoreCase("FRMADJAPK")) {
            newEventForm = "FRMADJAPK";
            // The header is handed over through a static field, so it must be set before the
            // activity for this form starts.
            MarcasFragment.movCab = cabecera_pedido;
        }

        // The full filter and the text after the first ";" are stored statically on every call,
        // even when no form matched.
        PaquetesFragment.filtroOriginal = oCmp.getParam1();
        if (oCmp.getParam1().split(";").length >= 2) {
            PaquetesFragment.codDocRef = BOUtil.null2blank(oCmp.getParam1().split(";")[1]);
        }

        // PaquetesFragment receives the header only when some form was recognized.
        if (newEventForm.length() > 0) {
            PaquetesFragment.movCab = cabecera_pedido;
        }
        return newEventForm;
    }

    private void imprimirDoc() {
        String numdoc = "";

        for (BeanCampoDoc4 lstCampo : lstCampos) {
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                // Reads the EditText directly and stops at the first matching field; other
                // handlers take the last match instead.
                numdoc = lstCampo.getEdtCodigo().getText().toString();
                break;
            }
        }

        if (BOUtil.null2blank(numdoc).length() == 0) {
            mostrarAlertaPedidoNoGenerado();
        } else {
            new WSimprimirDocTask(this).execute();
        }
    }

    private void imprimirComoDoc() {

        dialogImpComo = new AlertDialog.Builder(this);
        dialogImpComo.setTitle("Seleccionar Formato : ");
        dialogImpComo.setCancelable(true);

        final ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.parseColor("#fafafa"));

        final LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayout.setPadding(120, 60, 120, 40);

        int buttonIndex = 0;
        int position = 0;
        try {
            String sCodDoc = "";
            for (BeanCampoDoc4 lstCampo : lstCampos) {
                if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                    sCodDoc = BOUtil.null2blank(lstCampo.getEdtCodigo());
                }
            }

            // Falls back to the screen's document code when the CODDOC field is blank.
            if (sCodDoc.length() == 0)
                sCodDoc = param1;

            Maetabdet sImp = BOUtil.getPImpComoApk(this, sCodDoc);
            // One button per ";" part of DesAux; the names come from Filtro at the same index, and
            // a missing name falls back to CodIte plus a counter starting at 1.
            String[] parts = sImp.getDesAux().split(";");
            String[] nombres = sImp.getFiltro().split(";");
            final int[] contador = {1};
            final int[] indice = {0};
            for (String p : parts) {

                String nombre = sImp.getCodIte() + " " + contador[0];
                if (BOUtil.null2blank(sImp.getFiltro()).length() > 0) {
                    try {
                        nombre = nombres[indice[0]];
                    } catch (Exception ex) {}
                }
                buttonIndex = addButtonsImp(position, buttonIndex, nombre, p, sImp.getParam1(), sImp.getParam2(), linearLayout);
                contador[0]++;
                indice[0]++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        scrollView.addView(linearLayout);
        dialogImpComo.setView(scrollView);
        dialogImpComo.setNegativeButton("CANCELAR", (dialog, id) -> {
            dialog.cancel();
        });

        alertAcciones = dialogImpComo.create();
        alertAcciones.show();

        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);
        // The dialog is resized only after show(), because the window layout is set only once it
        // is displayed.
        alertAcciones.getWindow().setLayout(width, (int) (height * 0.99));
        alertAcciones.getWindow().setBackgroundDrawableResource(R.color.ColorBlanco);

    }

    private int addButtonsImp(long position, int buttonIndex, String titulo, String sComando, String param1, String param2,
                              LinearLayout linearLayout) {
        final Button val = new Button(this);
        val.setId(buttonIndex);
        val.setText(titulo);
        val.setTextColor(Color.WHITE);
        val.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        val.setPadding(25, 0, 25, 0);
        val.setAllCaps(false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Establecer márgenes (left, top, right, bottom)
        params.setMargins(0, 30, 0, 0);
        val.setLayoutParams(params);
        val.setOnClickListener(v -> {
            String numDoc = "";
            for (BeanCampoDoc4 lstCampo : lstCampos) {
                if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                    numDoc = BOUtil.null2blank(lstCampo.getEdtCodigo());
                    break;
                }
            }
            // Printing needs a saved document number, checked again when the button is tapped.
            if (numDoc.length() == 0) {
                BOUtil.alertView(this, "Advertencia", "El documento no ha sido generado.");
            } else {
                new WSimprimirComoDocTask(this, sComando, param1, param2).execute();
            }
        });

        linearLayout.addView(val);
        // Returns the next id so each button added to the dialog gets a distinct one.
        return buttonIndex + 1;
    }

    private void imprimirOMNS() {
        String numdoc = "";

        for (BeanCampoDoc4 lstCampo : lstCampos) {
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                numdoc = BOUtil.null2blank(lstCampo.getEdtCodigo());
            }
        }

        if (BOUtil.null2blank(numdoc).length() == 0) {
            mostrarAlertaPedidoNoGenerado();
        } else {
            new WSimprimirDocOMNSTask(this).execute();
        }
    }

    // Consulta el servidor de reportes y completa CodDoc/NumDoc del formato OMNS con el primer registro devuelto
    private void procesarFormatoOMNS(JSONObject pdf) {
        // Nothing is done when the option field is absent, so the caller gets the PDF object back
        // untouched.
        if (MosBtnImpOMSNAPK != null) {
            String sCodOpc = MosBtnImpOMSNAPK.getValor();
            String filtrosTablero = MosBtnImpOMSNAPK.getParam1();

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
            HttpClient sh = new HttpClient(this, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String url = Sesion.getInstance(this).getServerReportesRest() + "?";

            String[] filtros = filtrosTablero.split("\\|");
            String[] resultado = sCodOpc.split("\\|");

            String codDoc = "";
            for (BeanCampoDoc4 lstCampo : lstCampos) {
                if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                    codDoc = lstCampo.getEdtCodigo().getText().toString();
                    break;
                }
            }

            // Filter keys come from the first two "|"-separated parts of Param1; with fewer than
            // two parts this throws ArrayIndexOutOfBoundsException. For Param1 "A|B", CODDOC "F1"
            // and sNumDoc "100" the query is "A=F1&B=100".
            String filtro = filtros[0] + "=" + codDoc + "&" + filtros[1] + "=" + sNumDoc;
            // The third "|"-separated part of the option value is passed to fetch, so the value
            // needs at least three parts.
            String jsonStrCabDir = sh.fetch(url + filtro, resultado[2]);
            if (jsonStrCabDir != null && jsonStrCabDir.length() > 0) {
                try {
                    JSONArray tabDocs = new JSONObject(jsonStrCabDir).getJSONArray("tabdoc");
                    // Only the first row of "tabdoc" is used; an empty array leaves the PDF object
                    // unchanged.
                    if (tabDocs.length() > 0) {
                        JSONObject objCab = tabDocs.getJSONObject(0);
                        pdf.put("CodDoc", objCab.getString(resultado[0]));
                        pdf.put("NumDoc", objCab.getString(resultado[1]));
                    }
                } catch (JSONException e) {
                    // respuesta no válida: el formato queda sin completar
                }
            }
        }
    }

    private void mostrarAlertaPedidoNoGenerado() {
        BOUtil.alertView(this, "Advertencia", "El pedido no ha sido generado.");
    }

	
	/**
	 * Shows the main tab layout: section 03 stays visible with its sub-section hidden, and save
	 * and cancel are both shown.
	 */
	private void showTab01() {
		btn_main_tab.setVisibility(View.GONE);
		tab_adjuntos.setVisibility(View.GONE);
		tab02.setVisibility(View.GONE);

		tab03.setVisibility(View.VISIBLE);
		tab031.setVisibility(View.GONE);
		t_tab031.setVisibility(View.GONE);
		btnConfigurar.setVisibility(View.VISIBLE);
		btnListarParametrosTablero.setVisibility(View.GONE);

		btn_save.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.VISIBLE);

		// Recalculate the totals when the document was modified
		if (isChange) {
			 // The second argument is passed as true; the amounts are recalculated only after
			 // isChange has been set.
			 new getCalcularMontos(this, true).execute();
		}

	}

	/**
	 * The second tab is worth showing only when the recipe list has at least one item; itemsReceta
	 * must be non-null here or size() throws.
	 */
	private boolean evalShowTab02() {
		boolean rs = false;
		if (itemsReceta.size() > 0) {
			rs = true;
		}

		return rs;
	}

	private void showTab02() {
		if (evalShowTab02()) {
			btn_main_tab.setVisibility(View.VISIBLE);
			btn_cancel.setVisibility(View.GONE);

			tab03.setVisibility(View.GONE);
			t_tab031.setVisibility(View.GONE);
			tab031.setVisibility(View.GONE);
			tab02.setVisibility(View.VISIBLE);

			btn_save.setVisibility(View.GONE);
			btnConfigurar.setVisibility(View.GONE);
			btnListarParametrosTablero.setVisibility(View.VISIBLE);

		} else {
			btn_main_tab.setVisibility(View.GONE);
			btn_cancel.setVisibility(View.VISIBLE);
			btnConfigurar.setVisibility(View.VISIBLE);
			btnListarParametrosTablero.setVisibility(View.GONE);

			// Nothing to show here: go back to the first tab
			tabs.getTabAt(0).select();
			
		}
	}

	/**
	 * Attachments view: save, cancel and the configuration buttons are hidden, and btn_main_tab is
	 * the way back.
	 */
	private void showTab04() {
		btn_main_tab.setVisibility(View.VISIBLE);
		btn_cancel.setVisibility(View.GONE);
		tab_adjuntos.setVisibility(View.VISIBLE);

		tab02.setVisibility(View.GONE);
		tab03.setVisibility(View.GONE);
		tab031.setVisibility(View.GONE);
		t_tab031.setVisibility(View.GONE);

		btn_save.setVisibility(View.GONE);
		btnConfigurar.setVisibility(View.GONE);
		btnListarParametrosTablero.setVisibility(View.GONE);
	}

	private void ajustarPermisos(){
		// Only shows the button for admins; non-admins keep whatever visibility the current tab
		// set.
		if(UsuarioDAO.getInstance(this).isAdmin(this))
			btnConfigurar.setVisibility(View.VISIBLE);
	}

	private void setEvents() {

		tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (tab != null) {
					if (tab.getPosition() == 0) {
						showTab01();
					} else if (tab.getPosition() == 1) {
						showTab02();
					} else if (tab.getPosition() == 2) {
						// Positions 2 and 3 both open the attachments view.
						showTab04();
					}else if (tab.getPosition() == 3) {
						showTab04();
					}
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});

		btnConfigurarDetalle.setOnClickListener(view -> mostrarConfiguracionMaetabDet(this, param1));

		btnConfigurar.setOnClickListener(view -> mostrarConfiguracionDoc(this, param1));

		btnListarParametrosTablero.setOnClickListener(view -> listarParametrosTablero(sMaeTabCfgTblRec));

		btn_save.setOnClickListener(v -> {
			// Debounce guard: when BOUtil.evalBlockButton() rejects the tap, nothing is done, and
			// the timestamp below is what the next check compares against.
			if (!BOUtil.evalBlockButton())
				return;
			BOUtil.mLastBsq = SystemClock.elapsedRealtime();

			// Saving is allowed only from tab positions 0 and 2; on any other tab the user is sent
			// back to the group data so the totals get validated first.
			if(tabs.getSelectedTabPosition() == 0 || tabs.getSelectedTabPosition() == 2){
				if(articulo == null)
					BOUtil.alertView(this, "Validar", "El articulo seleccionado no se encuentra registrado.");
				else {
					// Any exception from saving is shown to the user as its message and does not
					// close the screen.
					try {
						guardarDocumento();
					} catch (Exception e) {
						BOUtil.alertView(this, "Verificar", e.getMessage());
					}
				}
			}else BOUtil.alertView(this, "Verificar", "Volver a Datos del Grupo para validar los totales.");

		});

		btn_cancel.setOnClickListener(v-> finish());

		btnImprimirOld.setOnClickListener(v -> new imprimirFormato(this).execute());


	}

    /**
     * Checks each configured field in lstCampos and stops at the first required one left blank by
     * throwing an Exception whose message names it. The save request at the end starts only when
     * no check throws. lstCampos must be filled before this is called. A null list fails at the
     * loop, and an empty list goes straight to saving.
     */
    private void guardarDocumento() throws Exception {
        // validaciones

        for (BeanCampoDoc4 beanCampo : lstCampos) {

            // A field is matched by both its code and its section, CAB for header or DET for
            // detail, and both are compared case-insensitively. The same code in the other section
            // is not caught by this block. getCampo().getCampo() and getCabDet() are called
            // without a null guard.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("CANTOT") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                // null2blank makes a missing value count as empty. The check uses length without
                // trimming, so a value of only spaces passes as filled.
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    // The message uses the field's label, or the raw field code when the label is
                    // blank. For example, with no label, code "CANTOT" and web index 4, the
                    // message reads "El campo CANTOT ( 4 ) es requerido."
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("CODART") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("CODSUBALM") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("DESART") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("IMP001") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("IMP002") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            // PREVTA is validated in the detail section here and again in the header section
            // below. Each check applies only to the entry whose section matches.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("TOTART") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }

            // campos de cabecera
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("TOTIMP1") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("CODRES") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("DIRANE") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("CODANE") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("FECREA") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("NUMREA") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("SERREA") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("TOTART") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("DET") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("TOTIMP1") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            // A currency field in the header has no requirement check here, so it never blocks
            // saving.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("XTIPMON") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("CENCOS") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("CENCOS2") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            // Spinner-based header fields are validated by the code of the selected item rather
            // than by edited text.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("XTIPMOV") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                // When nothing is selected the field passes, even if it is marked required. Only a
                // selected item with a blank code is rejected.
                if (beanCampo.getSpn().getSelectedItem() != null) {

                    // The spinner's items must be Maetabdet instances, otherwise this cast throws
                    // ClassCastException before any requirement check.
                    Maetabdet itemOptionTipoMovimiento = (Maetabdet)beanCampo.getSpn().getSelectedItem();

                    // The required flag is tested only after a selection exists. An optional field
                    // with a selected blank item is accepted.
                    if (beanCampo.getCampo().isReque()) {
                        // An empty code counts as no real choice, for example a placeholder entry
                        // at the top of the list.
                        if (BOUtil.null2blank(itemOptionTipoMovimiento.getCodIte()).length() == 0) {
                            String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                            if (label.isEmpty()) {
                                label = beanCampo.getCampo().getCampo();
                            }

                            throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                        }
                    }
                }
            }
            // Same rule as the movement-type spinner: a selected item with a blank code fails only
            // if the field is required.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("NV01") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                if (beanCampo.getSpn().getSelectedItem() != null) {

                    Maetabdet itemOptionTipoMovimiento = (Maetabdet)beanCampo.getSpn().getSelectedItem();

                    if (beanCampo.getCampo().isReque()) {
                        if (BOUtil.null2blank(itemOptionTipoMovimiento.getCodIte()).length() == 0) {
                            String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                            if (label.isEmpty()) {
                                label = beanCampo.getCampo().getCampo();
                            }

                            throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                        }
                    }
                }
            }

            // Same spinner rule applies: nothing selected passes, and a selected blank code fails
            // only when the field is required.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("V01") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                if (beanCampo.getSpn().getSelectedItem() != null) {

                    Maetabdet itemOptionTipoMovimiento = (Maetabdet)beanCampo.getSpn().getSelectedItem();

                    if (beanCampo.getCampo().isReque()) {
                        if (BOUtil.null2blank(itemOptionTipoMovimiento.getCodIte()).length() == 0) {
                            String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                            if (label.isEmpty()) {
                                label = beanCampo.getCampo().getCampo();
                            }

                            throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                        }
                    }
                }
            }

            // Same spinner rule as above.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("V05") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                if (beanCampo.getSpn().getSelectedItem() != null) {

                    Maetabdet itemOptionTipoMovimiento = (Maetabdet)beanCampo.getSpn().getSelectedItem();

                    if (beanCampo.getCampo().isReque()) {
                        if (BOUtil.null2blank(itemOptionTipoMovimiento.getCodIte()).length() == 0) {
                            String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                            if (label.isEmpty()) {
                                label = beanCampo.getCampo().getCampo();
                            }

                            throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                        }
                    }
                }
            }

            // Same spinner rule as above.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("V06") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                if (beanCampo.getSpn().getSelectedItem() != null) {

                    Maetabdet itemOptionTipoMovimiento = (Maetabdet)beanCampo.getSpn().getSelectedItem();

                    if (beanCampo.getCampo().isReque()) {
                        if (BOUtil.null2blank(itemOptionTipoMovimiento.getCodIte()).length() == 0) {
                            String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                            if (label.isEmpty()) {
                                label = beanCampo.getCampo().getCampo();
                            }

                            throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                        }
                    }
                }
            }
            // Internal reference fields follow the text rule. They must be non-empty only when
            // flagged as required.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("REFINT") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("REFINT02") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }

            // Date fields are checked only for presence. Their format and order are not checked
            // here.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("FECENT") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("FECINI") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }

            // An end date is not compared with the start date. Only an empty value is rejected.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("FECFIN") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            // A comment field counts as filled by any non-empty text, including spaces.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("COMMEM") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                    throw new Exception("El campo " + label + " ( " + beanCampo.getCampo().getIndexWeb() + " ) es requerido.");
                }
            }
            // The label is built when the document number is required and empty, but no Exception
            // is thrown in this block, so validation goes on to the next entry.
            if (beanCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && beanCampo.getCampo().getCabDet().equalsIgnoreCase("CAB") && beanCampo.getCampo().isReque()) {
                if (BOUtil.null2blank(beanCampo.getEdtCodigo()).length() == 0) {
                    String label = BOUtil.null2blank(beanCampo.getCampo().getEtique());

                    if (label.isEmpty()) {
                        label = beanCampo.getCampo().getCampo();
                    }

                }
            }

        }

        // Reached only after every field in lstCampos has passed its check. Any throw above leaves
        // the document unsent.
        new FetchSaveDocumentRest(this).execute();

    }

    /**
     * Returns null when no branch matches, so callers must skip or handle a null row. A known
     * field code in the wrong section also gets null: FECDOC with section DET matches nothing.
     */
    private LinearLayout getTemplate(Campos cam) {
        LinearLayout template = null;

        // Both getCampo and getCabDet must be non-null, because methods are called on them
        // directly. The first matching branch wins, and each branch pins the code to exactly one
        // section, CAB or DET.
        if (cam.getCampo().equalsIgnoreCase("CANTOT") && cam.getCabDet().equalsIgnoreCase("DET")) {
            // A null root with attach false returns the inflated LinearLayout itself. Its XML
            // layout parameters are not applied until the caller adds it to a parent.
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_cantot, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CENCOS") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_cencos, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CENCOS2") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_cencos2, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODSUBALM") && cam.getCabDet().equalsIgnoreCase("DET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_codsubalm, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODART_APK") && cam.getCabDet().equalsIgnoreCase("DET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_codart_apk, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODART") && cam.getCabDet().equalsIgnoreCase("DET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_codart, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("COMMEM") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_commem2, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("DESART") && cam.getCabDet().equalsIgnoreCase("DET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_desart, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_fecdoc, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECENT") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_fecent, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECINI") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_fecini, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECFIN") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_fecfin, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("FECREA") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_fecrea, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("IMP001") && cam.getCabDet().equalsIgnoreCase("DET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_imp001, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("IMP002") && cam.getCabDet().equalsIgnoreCase("DET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_imp002, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODANE") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_codane, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("DIRANE") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_dirane, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODRES") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_codres, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("CODDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_coddoc, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_numdoc, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("PREVTA") && cam.getCabDet().equalsIgnoreCase("DET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_prevta, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("REFINT") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_refint, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("REFINT02") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_refint02, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("SERREA") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_serrea, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("NUMREA") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_numrea, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TIPCAM") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_tipcam, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTART") && cam.getCabDet().equalsIgnoreCase("DET")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_totart, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("TOTDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_totdoc, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XTIPMON") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_xtipmon, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("XTIPMOV") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_xtipmov, null, false);
        } else if (cam.getCampo().startsWith("SEPARADOR") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_separador, null, false);
        } else if (cam.getCampo().startsWith("NV01") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_nv01, null, false);
        } else if (cam.getCampo().startsWith("V05") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_v05, null, false);
        } else if (cam.getCampo().startsWith("V06") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_v06_spn, null, false);
        } else if (cam.getCampo().equalsIgnoreCase("LUGENT") && cam.getCabDet().equalsIgnoreCase("CAB")) {
            template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_lugent, null, false);
        }

        return template;
    }



    /**
     * Opens the edit form for one field and reports the outcome in an alert.
     */
    private void editarCampo(Campos cam) {
        // This is the same object, not a copy, so edits the form makes to it are visible through
        // cam.
        Campos cmpBE = cam;
        CamposService cmpSer = new CamposService(this, param1);
        // The title is param1 in upper case, then a dash, then the field code. For example, param1
        // "pedido" with field FECDOC gives "PEDIDO - FECDOC".
        cmpSer.showEditForm(cmpBE,
                param1.toUpperCase()
                        + " - "
                        + cmpBE.getCampo(),
                rpta -> {

                    // setForm is called only on success, so after a failed edit the form stays as
                    // it was displayed.
                    if (rpta.isRpta()) {
                        BOUtil.alertView(this, rpta.getEstado(), "Se actualizo el campo con éxito.");
                        setForm();
                    } else {
                        // If the alert with the returned state throws NullPointerException, it is
                        // shown again with the fixed title "Error" and the same message.
                        try {
                            BOUtil.alertView(this, rpta.getEstado(), rpta.getMensaje());
                        } catch (NullPointerException ex) {
                            BOUtil.alertView(this, "Error", rpta.getMensaje());
                            ex.printStackTrace();
                        }
                    }

                });
    }

    /*
     * Builds the form row for one document field: sets the label, binds the input
     * widgets, wires their handlers and fills the option spinners.
     * Returns the next field index, or -1 when the field has no template.
     */
    private int agregarCampo(final int _indexOfCampo, final Campos cam){
        // Without a layout template the field is skipped entirely: nothing is added to lstCampos
        // or to the form, and the caller gets -1 instead of the next index.
        LinearLayout template =  getTemplate(cam);
        if(template==null){
            return -1;
        }
        int mCount = template.getChildCount();
        final BeanCampoDoc4 beanDet = new BeanCampoDoc4();
        beanDet.setCampo(cam);
        String revi = "";
        // Admins see the field's web index next to the label, for example " [12] ", so a row on
        // screen can be matched to its configuration entry.
        if(UsuarioDAO.getInstance(this).isAdmin(this)) {
            revi = " [" + cam.getIndexWeb() + "] ";
        }

        for (int i = 0; i < mCount; ++i) {
            View mChild = template.getChildAt(i);
            // Separators are decided on the first child: that child gets the label, and the method
            // returns at once, so a separator never gets a BeanCampoDoc4 in lstCampos.
            if(cam.getCampo().startsWith("SEPARADOR")){
                if(mChild instanceof TextView){
                    if(UsuarioDAO.getInstance(this).isAdmin(this)) {
                        ((TextView) mChild).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drawable_settings_apk, 0);
                        ((TextView) mChild).setOnClickListener(view -> {
                            editarCampo(cam);
                        });
                    }
                    ((TextView) mChild).setText(cam.getEtique() + revi);
                }
                // A separator row is shown only when it is editable, visible and not hidden;
                // otherwise it is left out of the layout altogether rather than added as GONE.
                if(cam.isEditar() && cam.isVisual() && !cam.isOcultar()) {
                    tab_datos_gen.addView(template);
                }
                // The index still advances for a separator, so the numbering of later fields
                // counts separators too.
                return _indexOfCampo+1;
            }else if(mChild instanceof  TextView){
                // For admins the label becomes a settings shortcut that opens the field's
                // configuration.
                if(UsuarioDAO.getInstance(this).isAdmin(this)) {
                    ((TextView) mChild).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drawable_settings_apk, 0);
                    ((TextView) mChild).setOnClickListener(view -> {
                        editarCampo(cam);
                    });
                }
                // A configured label always wins; the fixed texts below are only fallbacks, keyed
                // on both the field name and whether it belongs to the header (CAB) or detail
                // (DET).
                if(BOUtil.null2blank(cam.getEtique()).length()>0){
                    ((TextView) mChild).setText(cam.getEtique() + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CANTOT") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Cantidad : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CENCOS") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Cencos : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CENCOS2") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Cencos2 : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CODANE") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Anexo : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CODDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Documento : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("NUMDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Numero : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CODRES") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Respon : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CODSUBALM") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Almacen : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CODART_APK") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Articulo Apk : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("CODART") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Articulo : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("DESART") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Detalle : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("DIRANE") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Dirección : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("FECDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Fec. Doc. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("FECREA") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Fec. Rea. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("FECINI") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Fec. Ini. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("FECFIN") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Fec. Fin. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("IMP001") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Imp001 : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("IMP002") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Imp002 : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("PREVTA") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Prevta : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("REFINT") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Ref. Int : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("REFINT02") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Ref. Int 2 : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("SERREA") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Serie Real : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("NUMREA") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Num. Real : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("TIPCAM") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Tip. Cam. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("TOTDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Tot. Doc. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("TOTART") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    ((TextView) mChild).setText("Totart : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("XTIPMON") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Tip. Mon. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("XTIPMOV") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Tipo Mov. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("V05") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Grupo CC. : " + revi);
                }else if(cam.getCampo().equalsIgnoreCase("V06") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    ((TextView) mChild).setText("Var. 06 : " + revi);
                }else{
                    // Fields with no label and no fallback text keep the template's own label;
                    // only the field name is printed.
                    System.out.println("****");
                    System.out.println(cam.getCampo());
                    System.out.println("****");
                }
            }else if(mChild instanceof RelativeLayout){
                RelativeLayout rl = (RelativeLayout) mChild;
                // Every branch below follows the same pattern: when the field is not editable, the
                // "_enabled" view is hidden and the "_disabled" view is shown in its place.
                if (cam.getCampo().equalsIgnoreCase("CANTOT") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    if(!cam.isEditar()){
                        View cantot_enabled = rl.findViewById(R.id.cantot_enabled);
                        View cantot_disabled = rl.findViewById(R.id.cantot_disabled);
                        cantot_enabled.setVisibility(View.GONE);
                        cantot_disabled.setVisibility(View.VISIBLE);
                    }
                    EditText cantot = (EditText) rl.findViewById(R.id.cantot);
                    // The quantity starts at 1, so a new line is never saved with a blank quantity
                    // unless the user clears it.
                    cantot.setText("1");
                    // The bean keeps a reference to the widget that holds the value, so later
                    // reads of this field go through the bean.
                    beanDet.setEdtCodigo(cantot);

                    if(!cam.isEditar()) {
                        // Clearing the input type and both focus flags makes the box read-only; it
                        // still shows its text but cannot open a keyboard.
                        cantot.setInputType(InputType.TYPE_NULL);
                        cantot.setFocusableInTouchMode(false);
                        cantot.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("CENCOS") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.cencos_enabled);
                        View view02 = rl.findViewById(R.id.cencos_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText cencos = (EditText) rl.findViewById(R.id.cencos);
                    EditText desCenCos = (EditText) rl.findViewById(R.id.desCenCos);
                    beanDet.setEdtCodigo(cencos);
                    beanDet.setEdtDescripcion(desCenCos);
                    Button BsqCenCos = (Button) rl.findViewById(R.id.BsqCenCos);
                    // The search button gets a handler only when the field is editable, so a
                    // read-only field cannot be changed through the picker.
                    if(cam.isEditar()){
                        BsqCenCos.setOnClickListener(view ->
                        {
                            Intent iCenCosApk = new Intent(this, CencosActivity.class);
                            // The session option code is set before the picker starts, so the
                            // picker opens under the "Centro de Costo" option.
                            Sesion.getInstance(this).setCodOpc("Centro de Costo");
                            iCenCosApk.putExtra("MODO_LOCAL",modoLocal);
                            iCenCosApk.putExtra("OPCION_PARAM1",param1);
                            iCenCosApk.putExtra("OPCION_PARAM2",param2);
                            iCenCosApk.putExtra("OPCION_PARAM3",param3);
                            iCenCosApk.putExtra("CAMPO_ORIGEN","CENCOS");
                            // CENCOS passes the activity-wide filter fields, while CENCOS2 below
                            // builds its filters from its own param1.
                            iCenCosApk.putExtra("FILTRO_SEL",sFiltro_Sel_CenCos);
                            iCenCosApk.putExtra("FILORDARBPAD", sFilOrdArbPad);
                            // Request code 10021 tells the result handler that the picked value
                            // belongs to CENCOS, not CENCOS2.
                            startActivityForResult(iCenCosApk, BOUtil.RESULT_CODE_CENCOS);
                        });
                    }
                }else if (cam.getCampo().equalsIgnoreCase("CENCOS2") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.cencos2_enabled);
                        View view02 = rl.findViewById(R.id.cencos2_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText cencos2 = (EditText) rl.findViewById(R.id.cencos2);
                    EditText desCenCos2 = (EditText) rl.findViewById(R.id.desCenCos2);
                    beanDet.setEdtCodigo(cencos2);
                    beanDet.setEdtDescripcion(desCenCos2);
                    Button BsqCenCos2 = (Button) rl.findViewById(R.id.BsqCenCos2);
                    if(cam.isEditar()){
                        BsqCenCos2.setOnClickListener(view ->
                        {
                            // param1 holds "<tree order filter>|<selection filter>"
                            String sFilOrdArbPad_event = "";
                            String sFiltro_Sel_CenCos_event = "";
                            // For example, param1 "A|B" gives tree filter "A" and selection filter
                            // "B". If there is no "|", both filters stay empty and the picker
                            // opens unfiltered.
                            if(cam.getParam1().length()>0){
                                int iPosIni = cam.getParam1().indexOf("|");
                                if( iPosIni > -1){
                                    sFiltro_Sel_CenCos_event = cam.getParam1().substring(iPosIni + 1);
                                    sFilOrdArbPad_event = cam.getParam1().substring(0, iPosIni);
                                }
                            }
                            Intent iCenCosApk = new Intent(this, CencosActivity.class);
                            Sesion.getInstance(this).setCodOpc("Centro de Costo");
                            iCenCosApk.putExtra("MODO_LOCAL",modoLocal);
                            iCenCosApk.putExtra("OPCION_PARAM1",param1);
                            iCenCosApk.putExtra("OPCION_PARAM2",param2);
                            iCenCosApk.putExtra("OPCION_PARAM3",param3);
                            iCenCosApk.putExtra("CAMPO_ORIGEN","CENCOS2");
                            iCenCosApk.putExtra("FILTRO_SEL", sFiltro_Sel_CenCos_event);
                            iCenCosApk.putExtra("FILORDARBPAD", sFilOrdArbPad_event);
                            // Request code 10022 routes the result to CENCOS2.
                            startActivityForResult(iCenCosApk, BOUtil.RESULT_CODE_CENCOS2);
                        });
                    }
                }else if (cam.getCampo().equalsIgnoreCase("CODANE") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.codAne_enabled);
                        View view02 = rl.findViewById(R.id.codAne_disabled);
                        View view01_aux = rl.findViewById(R.id.codAne_aux_enabled);
                        View view02_aux = rl.findViewById(R.id.codAne_aux_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                        view01_aux.setVisibility(View.GONE);
                        view02_aux.setVisibility(View.VISIBLE);
                    }
                    EditText codAne = (EditText) rl.findViewById(R.id.codAne);
                    EditText nomAne = (EditText) rl.findViewById(R.id.nomAne);
                    beanDet.setEdtCodigo(codAne);
                    beanDet.setEdtDescripcion(nomAne);
                    Button btb = (Button) rl.findViewById(R.id.BsqCodAne);
                    if(cam.isEditar()){
                        // The field index is captured here so the search result can be written
                        // back to this row.
                        final int final_indexOfCampo = _indexOfCampo;
                        btb.setOnClickListener(view -> {
                            // Only the text before the first comma of the field value is passed as
                            // the search filter. A null value becomes "", and splitting "" yields
                            // a single empty filter.
                            _busquedaAnexo(final_indexOfCampo,
                                        BOUtil.null2blank(cam.getValor()).split(",")[0]);

                        });
                    }

                }else if (cam.getCampo().equalsIgnoreCase("CODART_APK") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.codArt_apk_enabled);
                        View view02 = rl.findViewById(R.id.codArt_apk_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText codArt = (EditText) rl.findViewById(R.id.codArt_apk);
                    EditText desArt = (EditText) rl.findViewById(R.id.desArt_apk);
                    beanDet.setEdtCodigo(codArt);
                    beanDet.setEdtDescripcion(desArt);
                    Button BsqCodArt = (Button) rl.findViewById(R.id.BsqCodArt_apk);
                    if(cam.isEditar()){
                        BsqCodArt.setOnClickListener(view -> buscarProductoOnlineApk());
                    }
                }else if (cam.getCampo().equalsIgnoreCase("CODART") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.codArt_enabled);
                        View view02 = rl.findViewById(R.id.codArt_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText codArt = (EditText) rl.findViewById(R.id.codArt);
                    EditText desArt = (EditText) rl.findViewById(R.id.desArt);
                    beanDet.setEdtCodigo(codArt);
                    beanDet.setEdtDescripcion(desArt);
                    Button BsqCodArt = (Button) rl.findViewById(R.id.BsqCodArt);
                    if(cam.isEditar()){
                        BsqCodArt.setOnClickListener(view -> buscarProductoOnline());
                    }
                }else if (cam.getCampo().equalsIgnoreCase("CODDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.codDoc_enabled);
                        View view02 = rl.findViewById(R.id.codDoc_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText codDoc = (EditText) rl.findViewById(R.id.codDoc);
                    beanDet.setEdtCodigo(codDoc);
                    if(!cam.isEditar()) {
                        codDoc.setInputType(InputType.TYPE_NULL);
                        codDoc.setFocusableInTouchMode(false);
                        codDoc.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("NUMDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.numDoc_enabled);
                        View view02 = rl.findViewById(R.id.numDoc_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText numDoc = (EditText) rl.findViewById(R.id.numDoc);
                    beanDet.setEdtCodigo(numDoc);
                    if(!cam.isEditar()) {
                        numDoc.setInputType(InputType.TYPE_NULL);
                        numDoc.setFocusableInTouchMode(false);
                        numDoc.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("COMMEM") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.commem_enabled);
                        View view02 = rl.findViewById(R.id.commem_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }

                    EditText commem = (EditText) rl.findViewById(R.id.commem);
                    beanDet.setEdtCodigo(commem);

                    if(!cam.isEditar()) {
                        commem.setInputType(InputType.TYPE_NULL);
                        commem.setFocusableInTouchMode(false);
                        commem.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("CODRES") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.codRes_enabled);
                        View view02 = rl.findViewById(R.id.codRes_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText codRes = (EditText) rl.findViewById(R.id.codRes);
                    EditText nomRes = (EditText) rl.findViewById(R.id.nomRes);
                    beanDet.setEdtCodigo(codRes);
                    beanDet.setEdtDescripcion(nomRes);
                    Button btbCodRes = (Button) rl.findViewById(R.id.BsqCodRes);
                    if(cam.isEditar()){
                        final int final_indexOfCampo = _indexOfCampo;
                        btbCodRes.setOnClickListener(view -> {
                            // The responsible-person search reuses the annex search with an empty
                            // filter; the captured index is what tells the two fields apart.
                            _busquedaAnexo(final_indexOfCampo, "");
                        });
                    }
                }else if (cam.getCampo().equalsIgnoreCase("CODSUBALM") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.codSubAlm_enabled);
                        View view02 = rl.findViewById(R.id.codSubAlm_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText codSubAlm = (EditText) rl.findViewById(R.id.codSubAlm);
                    EditText nomSubAlm = (EditText) rl.findViewById(R.id.nomSubAlm);
                    beanDet.setEdtCodigo(codSubAlm);
                    beanDet.setEdtDescripcion(nomSubAlm);
                    Button BsqCodSubAlm = (Button) rl.findViewById(R.id.BsqCodSubAlm);
                    if(cam.isEditar()){
                        BsqCodSubAlm.setOnClickListener(view ->
                        {
                            _busquedaAlmacen();
                        });
                    }
                }else if (cam.getCampo().equalsIgnoreCase("DESART") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.desArt_enabled);
                        View view02 = rl.findViewById(R.id.desArt_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText _desArt = (EditText) rl.findViewById(R.id.desArt);
                    beanDet.setEdtCodigo(_desArt);

                    if(!cam.isEditar()) {
                        _desArt.setInputType(InputType.TYPE_NULL);
                        _desArt.setFocusableInTouchMode(false);
                        _desArt.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("DIRANE") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.dirAne_enabled);
                        View view02 = rl.findViewById(R.id.dirAne_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText dirAne = (EditText) rl.findViewById(R.id.dirAne);
                    beanDet.setEdtCodigo(dirAne);

                    if(!cam.isEditar()) {
                        dirAne.setInputType(InputType.TYPE_NULL);
                        dirAne.setFocusableInTouchMode(false);
                        dirAne.setFocusable(false);

                    }

                }else if (cam.getCampo().equalsIgnoreCase("FECDOC") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.fecDoc_enabled);
                        View view02 = rl.findViewById(R.id.fecDoc_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    // Date fields start at today's date, formatted as dd/MM/yyyy with the device's
                    // default time zone and locale, so the date is never blank when the form
                    // opens.
                    final Calendar d = new GregorianCalendar();
                    EditText fecDoc = (EditText) rl.findViewById(R.id.fecDoc);
                    fecDoc.setText(new SimpleDateFormat("dd/MM/yyyy").format(d.getTime()));
                    beanDet.setEdtCodigo(fecDoc);
                    Button btnFecDoc = (Button) rl.findViewById(R.id.btnFecDoc);
                    if(cam.isEditar()) {
                        final int final_indexOfCampo = _indexOfCampo;
                        btnFecDoc.setOnClickListener(view -> {
                            // The time of the click is stored in BOUtil.mLastBsq before the picker
                            // opens.
                            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                            frmDateSelect(final_indexOfCampo);
                        });
                    }
                }else if (cam.getCampo().equalsIgnoreCase("FECENT") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.fecEnt_enabled);
                        View view02 = rl.findViewById(R.id.fecEnt_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    // FECENT reuses the same date picker as the other date fields, with its own
                    // index.
                    final Calendar d = new GregorianCalendar();
                    EditText fecRea = (EditText) rl.findViewById(R.id.fecEnt);
                    fecRea.setText(new SimpleDateFormat("dd/MM/yyyy").format(d.getTime()));
                    beanDet.setEdtCodigo(fecRea);
                    Button btnfecRea = (Button) rl.findViewById(R.id.btnFecEnt);
                    if(cam.isEditar()) {
                        final int final_indexOfCampo = _indexOfCampo;
                        btnfecRea.setOnClickListener(view -> {
                            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                            frmDateSelect(final_indexOfCampo);
                        });
                    }
                }else if (cam.getCampo().equalsIgnoreCase("FECREA") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.fecRea_enabled);
                        View view02 = rl.findViewById(R.id.fecRea_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final Calendar d = new GregorianCalendar();
                    EditText fecRea = (EditText) rl.findViewById(R.id.fecRea);
                    fecRea.setText(new SimpleDateFormat("dd/MM/yyyy").format(d.getTime()));
                    beanDet.setEdtCodigo(fecRea);
                    Button btnfecRea = (Button) rl.findViewById(R.id.btnFecRea);
                    if(cam.isEditar()) {
                        final int final_indexOfCampo = _indexOfCampo;
                        btnfecRea.setOnClickListener(view -> {
                            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                            frmDateSelect(final_indexOfCampo);
                        });
                    }
                }else if (cam.getCampo().equalsIgnoreCase("FECINI") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.fecIni_enabled);
                        View view02 = rl.findViewById(R.id.fecIni_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final Calendar d = new GregorianCalendar();
                    EditText fecIni = (EditText) rl.findViewById(R.id.fecIni);
                    fecIni.setText(new SimpleDateFormat("dd/MM/yyyy").format(d.getTime()));
                    beanDet.setEdtCodigo(fecIni);
                    Button btnFecIni = (Button) rl.findViewById(R.id.btnFecIni);
                    if(cam.isEditar()) {
                        final int final_indexOfCampo = _indexOfCampo;
                        btnFecIni.setOnClickListener(view -> {
                            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                            frmDateSelect(final_indexOfCampo);
                        });
                    }
                }else if (cam.getCampo().equalsIgnoreCase("FECFIN") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.fecFin_enabled);
                        View view02 = rl.findViewById(R.id.fecFin_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final Calendar d = new GregorianCalendar();
                    EditText fecFin = (EditText) rl.findViewById(R.id.fecFin);
                    fecFin.setText(new SimpleDateFormat("dd/MM/yyyy").format(d.getTime()));
                    beanDet.setEdtCodigo(fecFin);
                    Button btnFecFin = (Button) rl.findViewById(R.id.btnFecFin);
                    if(cam.isEditar()) {
                        final int final_indexOfCampo = _indexOfCampo;
                        // Only this date branch checks that the button exists before wiring it.
                        if(btnFecFin!=null) {
                            btnFecFin.setOnClickListener(view -> {
                                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                                frmDateSelect(final_indexOfCampo);
                            });
                        }
                    }
                }else if (cam.getCampo().equalsIgnoreCase("IMP001") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.imp001_enabled);
                        View view02 = rl.findViewById(R.id.imp001_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final EditText imp001 = (EditText) rl.findViewById(R.id.imp001);
                    // Leaving the amount box with non-blank text starts an amount recalculation;
                    // blank text is ignored. The listener is attached whether or not the field is
                    // editable.
                    imp001.setOnFocusChangeListener((v, hasFocus) -> {
                        if (!hasFocus) {
                            if(imp001.getText().toString().trim().length()>0) {
                                new getCalcularMontos(this,false).execute();
                            }
                        }
                    });

                    beanDet.setEdtCodigo(imp001);

                    if(!cam.isEditar()) {
                        imp001.setInputType(InputType.TYPE_NULL);
                        imp001.setFocusableInTouchMode(false);
                        imp001.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("IMP002") && cam.getCabDet().equalsIgnoreCase("DET")) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.imp002_enabled);
                        View view02 = rl.findViewById(R.id.imp002_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final EditText imp002 = (EditText) rl.findViewById(R.id.imp002);
                    // Same recalculation trigger as IMP001, so changing either amount refreshes
                    // the totals.
                    imp002.setOnFocusChangeListener((v, hasFocus) -> {
                        if (!hasFocus) {
                            if(imp002.getText().toString().trim().length()>0) {
                                new getCalcularMontos(this,false).execute();
                            }
                        }
                    });
                    beanDet.setEdtCodigo(imp002);

                    if(!cam.isEditar()) {
                        imp002.setInputType(InputType.TYPE_NULL);
                        imp002.setFocusableInTouchMode(false);
                        imp002.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("NUMREA") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.numRea_enabled);
                        View view02 = rl.findViewById(R.id.numRea_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText numRea = (EditText) rl.findViewById(R.id.numRea);
                    beanDet.setEdtCodigo(numRea);
                    if(!cam.isEditar()) {
                        numRea.setInputType(InputType.TYPE_NULL);
                        numRea.setFocusableInTouchMode(false);
                        numRea.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("PREVTA") && cam.getCabDet().equalsIgnoreCase("DET") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.prevta_enabled);
                        View view02 = rl.findViewById(R.id.prevta_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText prevta = (EditText) rl.findViewById(R.id.prevta);

                    beanDet.setEdtCodigo(prevta);
                    Button btnPrevta = (Button) rl.findViewById(R.id.btnPrevta);
                    if(cam.isEditar()) {
                        // The price button is shown and wired only when the field is editable;
                        // otherwise it is hidden below together with the read-only box.
                        btnPrevta.setVisibility(View.VISIBLE);
                        btnPrevta.setOnClickListener(view -> {
                            procesarPreVta();
                        });
                    }
                    if(!cam.isEditar()) {
                        btnPrevta.setVisibility(View.GONE);
                        prevta.setInputType(InputType.TYPE_NULL);
                        prevta.setFocusableInTouchMode(false);
                        prevta.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("REFINT") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.refInt_enabled);
                        View view02 = rl.findViewById(R.id.refInt_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText refInt = (EditText) rl.findViewById(R.id.refInt);
                    beanDet.setEdtCodigo(refInt);

                    if(!cam.isEditar()) {
                        refInt.setInputType(InputType.TYPE_NULL);
                        refInt.setFocusableInTouchMode(false);
                        refInt.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("REFINT02") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.refInt02_enabled);
                        View view02 = rl.findViewById(R.id.refInt02_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText refInt02 = (EditText) rl.findViewById(R.id.refInt02);
                    beanDet.setEdtCodigo(refInt02);

                    if(!cam.isEditar()) {
                        refInt02.setInputType(InputType.TYPE_NULL);
                        refInt02.setFocusableInTouchMode(false);
                        refInt02.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("SERREA") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.serRea_enabled);
                        View view02 = rl.findViewById(R.id.serRea_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText serRea = (EditText) rl.findViewById(R.id.serRea);
                    beanDet.setEdtCodigo(serRea);

                    if(!cam.isEditar()) {
                        serRea.setInputType(InputType.TYPE_NULL);
                        serRea.setFocusableInTouchMode(false);
                        serRea.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("TIPCAM") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.tipCam_enabled);
                        View view02 = rl.findViewById(R.id.tipCam_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText tipCam = (EditText) rl.findViewById(R.id.tipCam);
                    beanDet.setEdtCodigo(tipCam);

                    if(!cam.isEditar()) {
                        tipCam.setInputType(InputType.TYPE_NULL);
                        tipCam.setFocusableInTouchMode(false);
                        tipCam.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("TOTART") && cam.getCabDet().equalsIgnoreCase("DET") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.totart_enabled);
                        View view02 = rl.findViewById(R.id.totart_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText totart = (EditText) rl.findViewById(R.id.totart);
                    // Leaving the line total with non-blank text also triggers the amount
                    // recalculation.
                    totart.setOnFocusChangeListener((v, hasFocus) -> {
                        if (!hasFocus) {
                            if(totart.getText().toString().trim().length()>0) {
                                new getCalcularMontos(this,false).execute();
                            }
                        }
                    });
                    beanDet.setEdtCodigo(totart);
                    Button btnTotArt = (Button) rl.findViewById(R.id.btnTotArt);
                    if(cam.isEditar()) {
                        btnTotArt.setOnClickListener(view -> {
                            procesarTotArt();
                        });
                        btnTotArt.setVisibility(View.VISIBLE);
                    }
                    if(!cam.isEditar()) {
                        btnTotArt.setVisibility(View.VISIBLE);
                        totart.setInputType(InputType.TYPE_NULL);
                        totart.setFocusableInTouchMode(false);
                        totart.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("TOTDOC") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.totDoc_enabled);
                        View view02 = rl.findViewById(R.id.totDoc_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText totDoc = (EditText) rl.findViewById(R.id.totDoc);
                    beanDet.setEdtCodigo(totDoc);

                    if(!cam.isEditar()) {
                        totDoc.setInputType(InputType.TYPE_NULL);
                        totDoc.setFocusableInTouchMode(false);
                        totDoc.setFocusable(false);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("XTIPMON") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.xtipmon_enabled);
                        View view02 = rl.findViewById(R.id.xtipmon_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final RadioButton objXml1 = (RadioButton) rl.findViewById(R.id.monedaExtranjera);
                    final RadioButton objXml2 = (RadioButton) rl.findViewById(R.id.monedaNacional);
                    beanDet.setME(objXml1);
                    beanDet.setMN(objXml2);
                    // Both radio buttons follow the edit flag, so a read-only currency still shows
                    // the current choice.
                    objXml1.setEnabled(cam.isEditar());
                    objXml2.setEnabled(cam.isEditar());
                    // Only the value "ME" (case-insensitive) selects the foreign currency. Any
                    // other value, including an empty one, selects the national currency.
                    if(cam.getValor().equalsIgnoreCase("ME")) {
                        objXml1.setChecked(true);
                        objXml2.setChecked(false);
                    }else {
                        objXml1.setChecked(false);
                        objXml2.setChecked(true);
                    }
                }else if (cam.getCampo().equalsIgnoreCase("XTIPMOV") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()) {
                        View view01 = rl.findViewById(R.id.xtipmov_enabled);
                        View view02 = rl.findViewById(R.id.xtipmov_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final Spinner xtipMov = (Spinner) rl.findViewById(R.id.xtipmov);
                    if(!cam.isEditar()) {
                        xtipMov.setEnabled(false);
                    }

                    // Position 0 is always the "--SELECCIONAR--" placeholder with an empty code,
                    // so real items start at position 1. That is why the counter starts at 1.
                    final ArrayList<Maetabdet> spinnerArray = new ArrayList<Maetabdet>();
                    String DB = Sesion.getInstance(this).getDB();
                    MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
                    List<Maetabdet> lstData = new ArrayList<Maetabdet>();
                    int selOpc = -1;
                    // Movement types come from a table named after the document type, for example
                    // "MOV-" plus the document's type code.
                    String sTabla = "MOV-" + cfgDoc00.getxTipDoc();
                    List<Maetabdet> _lstData = maeTab.getItemComboV3(sTabla);
                    Maetabdet m = new Maetabdet();
                    m.setCodIte("");
                    m.setDesIte("--SELECCIONAR--");
                    spinnerArray.add(m);
                    int contador = 1;
                    for (Maetabdet mtab : _lstData) {
                        m = new Maetabdet();
                        m.setCodIte(mtab.getCodIte());
                        m.setDesIte(mtab.getCodIte() + " - " + mtab.getDesIte());
                        spinnerArray.add(m);
                        // If the same code appears twice, the last match wins. If nothing matches,
                        // selOpc stays -1 and the spinner stays on the placeholder.
                        if(cam.getValor().equalsIgnoreCase(m.getCodIte())) {
                            selOpc = contador;
                        }
                        contador++;
                    }

                    final spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(this, spinnerArray);
                    if( xtipMov == null){
                        System.out.println("xtipMov NULO");
                    }
                    xtipMov.setAdapter(adapterDep);
                    if (selOpc > -1) {
                        // Passing false selects the saved value without animating the spinner.
                        xtipMov.setSelection(selOpc, false);
                    }
                    beanDet.setSpn(xtipMov);
                }else if ( cam.getCampo().toUpperCase().startsWith("NV01") ) {
                    final Spinner nv01 = (Spinner) rl.findViewById(R.id.nv01);
                    if(!cam.isEditar()) {
                        nv01.setEnabled(false);
                    }

                    final ArrayList<Maetabdet> spinnerArray = new ArrayList<Maetabdet>();
                    String DB = Sesion.getInstance(this).getDB();
                    MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
                    List<Maetabdet> lstData = new ArrayList<Maetabdet>();
                    List<Maetabdet> _lstData0 = new ArrayList<>();
                    int selOpc = -1;
                    // document-specific table first, generic table as fallback
                    String sTabla = "nCab01-" + cfgDoc00.getCodDoc();
                    _lstData0 = maeTab.getItemComboV3(sTabla);
                    if(_lstData0.size()==0){
                        sTabla="nCab01";
                        _lstData0 = maeTab.getItemComboV3(sTabla);
                    }
                    for (Maetabdet mtab : _lstData0) {
                        // Inactive entries are dropped before building the list, so a stored value
                        // that points to an inactive entry leaves the placeholder selected.
                        if(BOUtil.null2Boolean(mtab.getActivo())) {
                            lstData.add(mtab);
                        }
                    }
                    Maetabdet m = new Maetabdet();
                    m.setCodIte("");
                    m.setDesIte("--SELECCIONAR--");
                    spinnerArray.add(m);
                    int contador = 1;
                    for (Maetabdet mtab : lstData) {
                        m = new Maetabdet();
                        // param3 and desAux are copied into the spinner items so that selection
                        // listeners can read them later.
                        m.setParam3(mtab.getParam3());
                        m.setCodIte(mtab.getCodIte());
                        m.setDesAux(mtab.getDesAux());
                        m.setDesIte(mtab.getCodIte() + " - " + mtab.getDesIte());
                        spinnerArray.add(m);
                        if(cam.getValor().equalsIgnoreCase(m.getCodIte())) {
                            selOpc = contador;
                        }
                        contador++;
                    }

                    final spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(this, spinnerArray);
                    if( nv01 == null){
                        System.out.println("xtipMov NULO");
                    }
                    nv01.setAdapter(adapterDep);
                    if (selOpc > -1) {
                        nv01.setSelection(selOpc, false);
                    }
                    beanDet.setSpn(nv01);
                }else if (cam.getCampo().equalsIgnoreCase("V05") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()) {
                        View view01 = rl.findViewById(R.id.v05_enabled);
                        View view02 = rl.findViewById(R.id.v05_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final Spinner v05 = (Spinner) rl.findViewById(R.id.v05);
                    if(!cam.isEditar()) {
                        v05.setEnabled(false);
                    }
                    final ArrayList<Maetabdet> spinnerArray = new ArrayList<Maetabdet>();
                    String DB = Sesion.getInstance(this).getDB();
                    MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
                    List<Maetabdet> lstData = new ArrayList<Maetabdet>();
                    List<Maetabdet> _lstData0 = new ArrayList<>();
                    int selOpc = -1;
                    String sTabla = "VCAB05_" + cfgDoc00.getCodDoc();
                    _lstData0 = maeTab.getItemComboV3(sTabla);
                    if(_lstData0.size()==0){
                        sTabla="VCAB05";
                        _lstData0 = maeTab.getItemComboV3(sTabla);
                    }
                    for (Maetabdet mtab : _lstData0) {
                        if(BOUtil.null2Boolean(mtab.getActivo())) {
                            lstData.add(mtab);
                        }
                    }
                    Maetabdet m = new Maetabdet();
                    m.setCodIte("");
                    m.setDesIte("--SELECCIONAR--");
                    spinnerArray.add(m);
                    int contador = 1;
                    for (Maetabdet mtab : lstData) {
                        m = new Maetabdet();
                        m.setParam3(mtab.getParam3());
                        m.setCodIte(mtab.getCodIte());
                        m.setDesAux(mtab.getDesAux());
                        m.setDesIte(mtab.getCodIte() + " - " + mtab.getDesIte());
                        spinnerArray.add(m);
                        if(cam.getValor().equalsIgnoreCase(m.getCodIte())) {
                            selOpc = contador;
                        }
                        contador++;
                    }

                    final spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(this, spinnerArray);
                    if( v05 == null){
                        System.out.println("xtipMov NULO");
                    }
                    v05.setAdapter(adapterDep);
                    if (selOpc > -1) {
                        v05.setSelection(selOpc, false);
                    }

                    // Register the listener for the parent spinner
                    v05.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parentView,
                                                   View selectedItemView, int position, long id) {
                            // The position indexes spinnerArray directly, which works because the
                            // adapter was built from this same list.
                            Maetabdet mtabItem = spinnerArray.get(position);
                            String valor = "";
                            // Choosing the placeholder, which has an empty code, passes an empty
                            // value so that CENCOS2 is reset instead of filtered.
                            if(mtabItem.getCodIte().length()>0) {
                                valor = BOUtil.null2blank(mtabItem.getParam3());
                            }

                            // The selected group's param3 drives the dependent CENCOS2 field.
                            actualizarCencos2(valor);
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parentView) {
                        }
                    });

                    beanDet.setSpn(v05);
                }else if (cam.getCampo().equalsIgnoreCase("V06") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()) {
                        View view01 = rl.findViewById(R.id.v06_enabled);
                        View view02 = rl.findViewById(R.id.v06_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    final Spinner v06 = (Spinner) rl.findViewById(R.id.v06);
                    if(!cam.isEditar()) {
                        v06.setEnabled(false);
                    }
                    final ArrayList<Maetabdet> spinnerArray = new ArrayList<Maetabdet>();
                    String DB = Sesion.getInstance(this).getDB();
                    MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
                    List<Maetabdet> lstData = new ArrayList<Maetabdet>();
                    List<Maetabdet> _lstData0 = new ArrayList<>();
                    int selOpc = -1;
                    String sTabla = "VCAB06_" + cfgDoc00.getCodDoc();
                    _lstData0 = maeTab.getItemComboV3(sTabla);
                    if(_lstData0.size()==0){
                        sTabla="VCAB06";
                        _lstData0 = maeTab.getItemComboV3(sTabla);
                    }
                    for (Maetabdet mtab : _lstData0) {
                        if(BOUtil.null2Boolean(mtab.getActivo())) {
                            lstData.add(mtab);
                        }
                    }
                    Maetabdet m = new Maetabdet();
                    m.setCodIte("");
                    m.setDesIte("--SELECCIONAR--");
                    spinnerArray.add(m);
                    int contador = 1;
                    for (Maetabdet mtab : lstData) {
                        m = new Maetabdet();
                        m.setParam3(mtab.getParam3());
                        m.setCodIte(mtab.getCodIte());
                        m.setDesAux(mtab.getDesAux());
                        m.setDesIte(mtab.getCodIte() + " - " + mtab.getDesIte());
                        spinnerArray.add(m);
                        if(cam.getValor().equalsIgnoreCase(m.getCodIte())) {
                            selOpc = contador;
                        }
                        contador++;
                    }

                    final spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(this, spinnerArray);
                    if( v06 == null){
                        System.out.println("xtipMov NULO");
                    }
                    v06.setAdapter(adapterDep);
                    if (selOpc > -1) {
                        v06.setSelection(selOpc, false);
                    }
                    beanDet.setSpn(v06);
                }else if (cam.getCampo().equalsIgnoreCase("LUGENT") && cam.getCabDet().equalsIgnoreCase("CAB") ) {
                    if(!cam.isEditar()){
                        View view01 = rl.findViewById(R.id.lugent_enabled);
                        View view02 = rl.findViewById(R.id.lugent_disabled);
                        view01.setVisibility(View.GONE);
                        view02.setVisibility(View.VISIBLE);
                    }
                    EditText refInt = (EditText) rl.findViewById(R.id.lugent);
                    beanDet.setEdtCodigo(refInt);

                    if(!cam.isEditar()) {
                        refInt.setInputType(InputType.TYPE_NULL);
                        refInt.setFocusableInTouchMode(false);
                        refInt.setFocusable(false);
                    }
                }
            }
        }

        // Every non-separator field gets a bean, even when it is hidden, so lstCampos holds one
        // entry for each built field row.
        lstCampos.add(beanDet);
        if(cam.isVisual() && !cam.isOcultar()) {
            System.out.println("VER VISTA " + cam.getCampo() + " " + cam.getEtique());
        }else{
            System.out.println("OCULTAR VISTA " + cam.getCampo());
            template.setVisibility(View.GONE);
        }
        // The template is added exactly once, after all its children have been wired.
        tab_datos_gen.addView(template);
        return _indexOfCampo+1;
    }

    private void actualizarCencos2(String value) {
        for (BeanCampoDoc4 lstCampo : lstCampos) {
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CENCOS2")) {
                lstCampo.getEdtCodigo().setText(value);
                lstCampo.getEdtDescripcion().setText(value);
            }
        }
    }
    /**
     * Builds one table row per recipe item and renders them into the WebView. A row starts at
     * quantity 1 with the item's own sale price, unchecked. When a detail line in data_movdet has
     * the same article code, ignoring case, the row takes that line's quantity and prices and is
     * checked. The matching item in itemsReceta is also marked selected and given that quantity
     * and price, so the list mirrors what the page shows.
     */
    private void drawItemReceta(ArrayList<MovDet> data_movdet){
        String tableTag= "";
        for(int i=0;i<itemsReceta.size();i++){
            Articulos docItem=itemsReceta.get(i);
            String cantidad="1";
            String precio=""+docItem.getPreVta();
            String precioInc=precio;
            String sel="";
            // With an empty data_movdet every row keeps its defaults and nothing in itemsReceta is
            // changed.
            if(data_movdet.size()>0){
                for(MovDet det: data_movdet){
                    // If two detail lines share an article code, the later one wins, because each
                    // match overwrites the values.
                    if (det.getCodArt().equalsIgnoreCase(docItem.getCodArt())){
                        cantidad=""+det.getCanTot();
                        precio=""+det.getPreVta();
                        precioInc=""+det.getPreVtaInc();
                        sel="checked";
                        itemsReceta.get(i).setSel(true);
                        itemsReceta.get(i).setsCanTot(cantidad);
                        // This parses the string just built from det.getPreVta(), so the stored
                        // price is that same value as a double.
                        itemsReceta.get(i).setPreVta(Double.parseDouble(precio));
                    }
                }
            }
            tableTag+=drawDocuments(docItem,i,cantidad,precio,precioInc,sel);
        }
        renderWebView(tableTag);
    }
    private void drawItemRecetaV2(){

    }

    /**
     * Shows a PDF from a JSON string in a modal that fills the screen width and 98% of its height.
     * "FileB64" holds the PDF bytes and "Filename" supplies the base name. The print button reads
     * "FileB64Txt" only when pressed, so a missing key fails then, not when the dialog opens. A
     * missing "FileB64" or "Filename" throws JSONException to the caller before any dialog is
     * shown.
     */
    private void mostrarFormularioMODAL(String pdf,boolean pdfAdicional ) throws JSONException {

        dialogModal = new AlertDialog.Builder(this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        View alertLayout = getLayoutInflater().inflate(R.layout.pdf_viewer, null);
        PDFView pdfView = alertLayout.findViewById(R.id.pdfView);

        Button btnShare = alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        Button btnOpen = alertLayout.findViewById(R.id.btnOpen);
        Button btnImprimir = alertLayout.findViewById(R.id.btnImprimir);

        JSONObject oPDF= new JSONObject(pdf);

        byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);
        // The name is cut at the first dot, so "F001.2024.pdf" gives "F001".
        String[] fields=oPDF.getString("Filename").split("\\.");
        String nombre_archivo= fields[0];

        pdfView.fromBytes(decodedString).load();
        dialogModal.setView(alertLayout);
        alertPaquete = dialogModal.create();
        alertPaquete.show();

        // Width is the full display width, and height is 98% of it, e.g. 2000 px becomes 1960.
        int xwidth = (getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        btnCerrar.setOnClickListener(view -> alertPaquete.cancel());

        btnImprimir.setOnClickListener(view -> {
            byte[] decodedString1 = new byte[0];
            try {
                decodedString1 = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);
                printFormatoTXT(new String(decodedString1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        btnShare.setOnClickListener(view -> {
            File storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);
            try{
                // Deletes the file from the previous share or open before writing a new one, so
                // repeated shares do not pile up temp files. sTmpFileName must hold a path by now,
                // because new File(null) throws and is caught below as an error alert.
                File file = new File(sTmpFileName);
                file.delete();

                // createTempFile adds a random suffix to nombre_archivo. That makes each copy a
                // new file, and the path is kept in sTmpFileName so the next press can delete it.
                file = File.createTempFile(nombre_archivo, ".PDF", storageDir);
                sTmpFileName = file.getAbsoluteFile().toString();
                OutputStream os = new FileOutputStream(file);
                os.write(decodedString);
                os.close();

                // Resets the VM policy to an empty one before building the content URI and
                // starting the chooser.
                StrictMode.VmPolicy.Builder builder3 = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder3.build());

                // The content URI comes from the FileProvider authority in BOUtil.SDGFileProvider.
                // The file must lie under a path that provider exposes, or getUriForFile throws
                // and the error is shown.
                Uri mUri = FileProvider.getUriForFile(PedidosActivityDirDoc4.this, BOUtil.SDGFileProvider, file);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                shareIntent.setType("application/pdf");
                startActivity(Intent.createChooser(shareIntent, "Compartir"));
            }catch (Exception e){
                BOUtil.alertView(PedidosActivityDirDoc4.this,"Error",e.getMessage());
                e.printStackTrace();
            }
        });
        btnOpen.setOnClickListener(view -> {
            File storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS);

            try {
                // Deletes a file named exactly nombre_archivo.PDF. The copy written next has a
                // random suffix from createTempFile, so this does not remove the earlier temp
                // copy.
                File file = new File(storageDir + "/" + nombre_archivo + ".PDF");
                file.delete();

                file = File.createTempFile(nombre_archivo + "", ".PDF", storageDir);
                sTmpFileName = file.getAbsoluteFile().toString();
                OutputStream os = new FileOutputStream(file);
                os.write(decodedString);
                os.close();

                StrictMode.VmPolicy.Builder builder3 = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder3.build());
                Uri mUri = FileProvider.getUriForFile(PedidosActivityDirDoc4.this, BOUtil.SDGFileProvider, file);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(mUri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                // setFlags replaces the flags, so only FLAG_GRANT_READ_URI_PERMISSION stays in
                // effect and the NO_HISTORY flag set just above is dropped.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        // The layout size is applied after show(), once the dialog window exists.
        alertPaquete.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * Opens the search dialog for the field at _indexOfCampo in lstCampos. Picking a result writes
     * its code and name into that field's two edit texts.
     */
    public void _busquedaAnexo(int _indexOfCampo, String sFiltro){

        AlertDialog.Builder builder=new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView=new FrameLayout(this);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                _listAnexo.clear();
                dialog.cancel();
            }
        });

        _customAlertDialog=builder.create();
        LayoutInflater inflater1 = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater1.inflate(R.layout.layout_search_anexo,frameView);

        ImageButton btn_add=(ImageButton)dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.VISIBLE);

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String filtrarDoc= "CLI";

                // The document type passed to AnexoActivity comes from the matching config field:
                // its param1, or its valor when param1 is blank. It stays "CLI" when no field
                // matches. If several match, the last one wins.
                for (Campos cmp: cfgDoc00.getLstCampos()){
                    if (cmp.getCampo().equals(lstCampos.get(_indexOfCampo).getCampo().getCampo())){
                        filtrarDoc=cmp.getParam1();
                        if(BOUtil.null2blank(cmp.getParam1()).length()==0){
                            filtrarDoc=cmp.getValor();
                        }
                    }
                }

                // Only the first comma-separated entry is used, e.g. "CLI,PRO" sends "CLI". split
                // always returns at least one element, so the check always passes.
                String[] parts = filtrarDoc.split(",");
                if( parts.length >0 ){
                    filtrarDoc = parts[0];
                }

                Intent iAnexo = new Intent(PedidosActivityDirDoc4.this, AnexoActivity.class);
                iAnexo.putExtra( "OPCION_PARAM1" , param1 );
                iAnexo.putExtra( "OPCION_PARAM2" , filtrarDoc);
                iAnexo.putExtra( "OPCION_PARAM3" , "");
                iAnexo.putExtra( "CAMPO" , lstCampos.get(_indexOfCampo).getCampo().getCampo());
                startActivity(iAnexo);//Se dirige sin esperar un resultado
            }

        });

        ImageButton btn_search=(ImageButton)dialoglayout.findViewById(R.id.btn_search);
        EditText nomAne=(EditText)dialoglayout.findViewById(R.id.nomAne);
        titulo=(TextView)dialoglayout.findViewById(R.id.titulo);

        listAnexo=(ListView) dialoglayout.findViewById(R.id.listAnexo);

        // In local mode the add button stays hidden, and searching has no minimum length, so even
        // an empty text is sent.
        if(modoLocal){
            btn_add.setVisibility(View.GONE);
        }

       listAnexo.setOnItemClickListener((parent, view, position, id) -> {
            Anexos a=_listAnexo.get(position);
            // The list is cleared before the dialog closes, so a later search starts from an empty
            // result.
            _listAnexo.clear();
            lstCampos.get(_indexOfCampo).getEdtDescripcion().setText(a.getNomAne());
            lstCampos.get(_indexOfCampo).getEdtCodigo().setText(a.getCodAne());
            _customAlertDialog.cancel();

        });

        btn_search.setOnClickListener(view -> {
            if(modoLocal){
                new _fetchAnexoRest2(this,nomAne.getText().toString().trim(),_indexOfCampo,sFiltro,"").execute();
            }else{
               // Outside local mode the search text must be at least 3 characters, counted before
               // trimming. For example, "ab " counts as 3, but only "ab" is sent.
               if(BOUtil.null2blank(nomAne.getText().toString()).length()>0){
                   if(BOUtil.null2blank(nomAne.getText().toString()).length()>=3){
                       new _fetchAnexoRest2(this,nomAne.getText().toString().trim(),_indexOfCampo,sFiltro,"").execute();
                   }else{
                       Toast.makeText(getApplication(), "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                   }
               }else{
                   Toast.makeText(getApplication(), "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
               }
            }
        });

        int xwidth = (getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);
    }
    /**
     * Searches anexos without a target field. Picking a result only clears the list and closes the
     * dialog, and the add button is hidden.
     */
    public void _busquedaAnexo(){

        AlertDialog.Builder builder=new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView=new FrameLayout(this);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            _listAnexo.clear();
            dialog.cancel();
        });

        _customAlertDialog=builder.create();
        LayoutInflater inflater1 = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater1.inflate(R.layout.layout_search_anexo,frameView);

        ImageButton btn_add=(ImageButton)dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.GONE);

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    String filtrarDoc= "CLI";
                    // The CODANE field's param1 is used only when the config has an xTipDoc.
                    // Otherwise the type stays "CLI".
                    if(BOUtil.null2blank(cfgDoc00.getxTipDoc()).length()>0){
                        for (Campos cmp: cfgDoc00.getLstCampos()){
                            if (cmp.getCampo().equalsIgnoreCase("CODANE")){
                                filtrarDoc=cmp.getParam1();
                            }
                        }
                    }

                    String[] parts = filtrarDoc.split(",");
                    if( parts.length >0 ){
                        filtrarDoc = parts[0];
                    }

                    Intent iAnexo = new Intent(PedidosActivityDirDoc4.this, AnexoActivity.class);
                    iAnexo.putExtra( "OPCION_PARAM1" , param1 );
                    iAnexo.putExtra( "OPCION_PARAM2" , filtrarDoc);
                    iAnexo.putExtra( "OPCION_PARAM3" , "");
                    iAnexo.putExtra( "CAMPO" , "CODANE");
                    startActivity(iAnexo);
            }

        });

        ImageButton btn_search=(ImageButton)dialoglayout.findViewById(R.id.btn_search);
        EditText nomAne=(EditText)dialoglayout.findViewById(R.id.nomAne);
        titulo=(TextView)dialoglayout.findViewById(R.id.titulo);

        listAnexo=(ListView) dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Anexos a=_listAnexo.get(position);
                _listAnexo.clear();
                _customAlertDialog.cancel();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               if(BOUtil.null2blank(nomAne.getText().toString()).length()>0){
                   if(BOUtil.null2blank(nomAne.getText().toString()).length()>=3){
                       new _fetchAnexoRest(PedidosActivityDirDoc4.this,nomAne.getText().toString().trim(),0).execute();
                   }else{
                       Toast.makeText(getApplication(), "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                   }
               }else{
                   Toast.makeText(getApplication(), "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
               }
            }
        });

        int xwidth = (getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);
    }
    /**
     * Shows the warehouse list with the search row, add button and search button hidden. Loading
     * starts only after the dialog is shown, so the fetch has a list view to fill.
     */
    public void _busquedaAlmacen(){

        AlertDialog.Builder builder=new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView=new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            _listAnexo.clear();
            dialog.cancel();
        });

        _customAlertDialog=builder.create();
        LayoutInflater inflater1 = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater1.inflate(R.layout.layout_search_anexo,frameView);
        LinearLayout tableLayout1=(LinearLayout)dialoglayout.findViewById(R.id.tableLayout1);
        tableLayout1.setVisibility(View.GONE);

        ImageButton btn_add=(ImageButton)dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.GONE);

        ImageButton btn_search=(ImageButton)dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);
        EditText nomAne=(EditText)dialoglayout.findViewById(R.id.nomAne);
        titulo=(TextView)dialoglayout.findViewById(R.id.titulo);

        titulo.setText("LISTA DE ALMACENES");

        listAnexo=(ListView) dialoglayout.findViewById(R.id.listAnexo);

        int xwidth = (getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);

        new _fetchAlmacenRest(PedidosActivityDirDoc4.this).execute();

    }

    /**
     * Wraps the row HTML in a full page whose script calls back into a JavaScript interface named
     * "Android". The element ids in the rows (ckbox_, cantot_, prevta_, imp01_, totart_, desart_
     * with the _item_doc_ index) must match the names the script looks up. The script works out
     * the total as quantity × price × (1 + tax/100), e.g. 2 × 10 × 1.18 = 23.60. It also goes back
     * from total to price, e.g. 23.60 / 1.18 = 20.00.
     */
    private void renderWebView(String content){

        String sHtml="<html>\n" +
                " <head>\n"+BOUtil.getStyleTable()+ "" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width\">" +
                "        <title>tabdocview</title>\n" +
                "        <style>\n" +
                "        </style>\n" +
                "        <script>\n"+

                " var lastItem = ''; \n" +
                "function alerto(indice,value){\n"+
                " console.log('actualizando');  \n"+
                "  let indicex = 0; \n"+
                "  document.getElementById('desart_item_doc_'+indice).value=value; \n"+
                "  \n" +
                "  \n" +
                "}\n" +
                "\n"+
                "function fSelCellItemDocDetail(indice){\n"+
                " Android.seleccionarItemDetail(indice);  \n" +
                "}\n" +
                "\n"+
                "function fSelCellItemDoc(indice){\n"+
                " let eval = document.getElementById('ckbox_item_doc_'+indice).checked; \n"+
                " let cantot = document.getElementById('cantot_item_doc_'+indice).value; \n" +
                " let value = document.getElementById('prevta_item_doc_'+indice).value; \n" +
                " let isChecked = 0; \n"+
                " if(eval){isChecked = 1; } \n"+
                " "+
                " let imp = document.getElementById('imp01_item_doc_'+indice).value;  "+
                "let total =  (cantot * value) *  ( 1 + (imp/100)  );  "+
                " let p = parseFloat(total).toFixed(2);  "+
                " document.getElementById('totart_item_doc_'+indice).value = p;  "+
                "Android.seleccionarItem(indice, isChecked, value, cantot);  \n" +
                "}\n"+
                "\n"+
                "function fSelCellItemDocPrevta(indice){\n"+
                " let eval = document.getElementById('ckbox_item_doc_'+indice).checked; \n"+
                " let cantot = document.getElementById('cantot_item_doc_'+indice).value; \n" +
                " let value = document.getElementById('prevta_item_doc_'+indice).value; \n" +
                " let isChecked = 0; \n"+
                " if(eval){isChecked = 1; } \n"+
                " "+
                " let imp = document.getElementById('imp01_item_doc_'+indice).value;  "+
                "let total =  (cantot * value) *  ( 1 + (imp/100)  );  "+
                " let p = parseFloat(total).toFixed(2);  "+
                " document.getElementById('totart_item_doc_'+indice).value = p;  "+
                "Android.seleccionarItemPreVta(indice, isChecked, value, cantot);  \n" +
                "}\n"+
                "\n"+

                "function calcularTotales(indice){\n"+
                " let eval = document.getElementById('ckbox_item_doc_'+indice).checked; \n"+
                " let cantot = document.getElementById('cantot_item_doc_'+indice).value; \n" +
                " let totart = document.getElementById('totart_item_doc_'+indice).value; \n" +
                " let imp = document.getElementById('imp01_item_doc_'+indice).value;  "+

                "let isChecked = 0; \n"+
                " if(eval){isChecked = 1; } \n"+
                " "+
                " let prevta =  (totart * 1) /  ( 1 + (imp/100)  );  "+
                " let totimp =  prevta * (imp/100);  "+
                " let p = parseFloat(prevta).toFixed(2);  "+
                " document.getElementById('prevta_item_doc_'+indice).value = p;  "+
                "Android.seleccionarItemTotArt(indice, isChecked, totart, totimp,prevta);  \n" +
                "}\n"+
                "\n"+

                "function calcular(indice){\n"+
                " let eval = document.getElementById('ckbox_item_doc_'+indice).checked; \n"+
                " let isChecked = 0; \n"+
                " if(eval){isChecked = 1} \n"+
                "  Android.seleccionarItem(indice, isChecked);  \n" +
                "}\n" +
                "</script>\n" +
                "</head>";

        sHtml+="  <body>" +
                " <div class=\"datagrid\"  >" +
                getHtmlTable(content)+ " </div>";
        sHtml+="<br/>";
        sHtml+="</body> </html>";

        // The asset base URL lets relative links in the page resolve to the app's assets folder.
        webViewDetalle.loadDataWithBaseURL("file:///android_asset/",sHtml,"text/html", "UTF-8",null);
    }
    /**
     * Builds the table header from maetabdet_CfgColTblRec when it has entries, after a fixed "Sel"
     * column. If it is null or empty, a fixed set of columns is used instead. The column order
     * must match the cell order that drawDocuments writes into content. A NullPointerException
     * here shows a toast and returns an empty string, so the page renders without a table.
     */
    private String getHtmlTable(String content){
        String retHtml = "";
        try {
            String tableTag = "<table>";
            String tableTag1 = "<thead><tr>";

            //+++++++++++++++++++++++++++++++++++++++++++++HEADER+++++++++++++++++++++++++++++++++++++++++++++
            if(maetabdet_CfgColTblRec!=null){

                if(maetabdet_CfgColTblRec.size() > 0){
                    tableTag1 += "<th class='th' id='th_1' style='"+css_w50+"'>Sel</th>";

                    for (Maetabdet item: maetabdet_CfgColTblRec) {
                        tableTag1+=fnGet_HtmlTH(item.getDesAux(),(item.getActivo().equalsIgnoreCase("1")));
                    }
                }else{
                    tableTag1 += "<th class='th' id='th_1' style='"+css_w50+"'>Sel</th>";
                    tableTag1 += "<th class='th' id='th_3' style='"+css_w50+"'>Total.</th>";

                    tableTag1 += "<th class='th' id='th_3' style='"+css_w400+"'>DesArt.</th>";

                    tableTag1 += "<th class='th' id='th_3' style='"+css_w50+"'>Cant.</th>";
                    tableTag1 += "<th class='th' id='th_2' style='"+css_w50+"'>Pre Vta.</th>";
                    tableTag1 += "<th class='th' id='th_3' style='"+css_w50+"'>IVA.</th>";

                    tableTag1 += "<th class='th' id='th_5' style='"+css_w50+"'>CodSubAlm</th>";

                    tableTag1 += "<th class='th' id='th_4' style='"+css_w50+"'>CodArt.</th>";



                }
            }else{
                tableTag1 += "<th class='th' id='th_1' style='"+css_w50+"'>Sel</th>";

                tableTag1 += "<th class='th' id='th_3' style='"+css_w50+"'>Total.</th>";

                tableTag1 += "<th class='th' id='th_3' style='"+css_w400+"'>DesArt.</th>";

                tableTag1 += "<th class='th' id='th_3' style='"+css_w50+"'>Cant.</th>";
                tableTag1 += "<th class='th' id='th_2' style='"+css_w50+"'>Pre Vta.</th>";
                tableTag1 += "<th class='th' id='th_3' style='"+css_w50+"'>IVA.</th>";

                tableTag1 += "<th class='th' id='th_5' style='"+css_w50+"'>CodSubAlm</th>";
                tableTag1 += "<th class='th' id='th_4' style='"+css_w50+"'>CodArt.</th>";
            }

            String trBody = "</tr></thead><tbody> "+content+" </tbody>";

            tableTag += tableTag1 +trBody+ "</table>";
            retHtml = tableTag;
        }catch(NullPointerException ex){
            Toast.makeText(getApplicationContext(), "Intente Otra Vez", Toast.LENGTH_LONG).show();
        }
        return retHtml;
    }

    /**
     * Builds the header cell for one column code, matched without regard to case. An unknown code
     * yields an empty string, so that column adds nothing to the header.
     */
    private String fnGet_HtmlTH(String campo, boolean verCol) {
        String html_th="";
        String ocultarColumn="";
        // Hiding only takes effect for IMP01, CODSUBALM and CODART; the other headers ignore this
        // style.
        if (verCol==false){
            ocultarColumn="display:none;";
        }
        switch (campo.toUpperCase()){
            case "TOTART":
                html_th = "<th class='th' id='th_3' style='" +css_w50+"'>Total.</th>";
                break;
            case "DESART":
                html_th = "<th class='th' id='th_3' style='" +css_w400+"'>DesArt.</th>";
                break;
            case "CANTOT":
                html_th = "<th class='th' id='th_3' style='" +css_w50+"'>Cant.</th>";
                break;
            case "PREVTA":
                html_th = "<th class='th' id='th_2' style='" +css_w50+"'>Pre Vta.</th>";
                break;
            case "IMP01":
                html_th = "<th class='th' id='th_3' style='" +css_w50+ocultarColumn+"'>IVA.</th>";
                break;
            case "CODSUBALM":
                html_th = "<th class='th' id='th_5' style='" +css_w50+ocultarColumn+"'>CodSubAlm</th>";
                break;
            case "CODART":
                html_th = "<th class='th' id='th_4' style='" +css_w50+ocultarColumn+"'>CodArt.</th>";
                break;
        }
        return html_th;
    }





    /**
     * Builds one row cell for a column code. Every input id and name ends in the row counter, so
     * the page scripts called from onfocusout or onclick can find the row they act on.
     */
    private String fnGet_HtmlFila(String campo,Articulos docItem,int contador,String cantidad,String precio, String precioInc, boolean editarCol, boolean verCol) {
        String html_fila="";
        String editar_campo = "disabled";
        String ocultarColumn="";
        String backgroundColor = "f2f5a4";
        // Editable cells get the yellow background and no disabled attribute. Read-only cells are
        // disabled and drawn light grey.
        if (editarCol){
            editar_campo ="";
        }else{
            backgroundColor = "fafafa";
        }
        if (verCol==false){
            ocultarColumn="display:none;";
        }
        switch (campo.toUpperCase()){

            case "TOTART":
                html_fila = "<td class='th' style='" +css_w90+"'><input type='number' "+editar_campo+" id='totart_item_doc_" +contador+ "' name='totart_item_doc_" +contador+ "' onfocusout=\"calcularTotales('" +contador+ "')\" style='width:80px; height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +precioInc+ "' ></input></td>";
                break;
            case "DESART":
                String customCss="width:100%;margin-left:0px;";
                String cssButton =";display:none;";

                // The plus icon that opens item selection appears only when the description is
                // editable; otherwise it is hidden and the input takes the full width.
                if (editarCol){
                    customCss="width:93%;margin-left:6px;";
                    cssButton="";
                }

                html_fila = "<td class='th' style='" +css_w150+"'><img onclick=\"fSelCellItemDocDetail('" +contador+ "')\" src='images/icon_plus.png' style='height:16px"+cssButton+"' />" +
						"<input type='text' "+editar_campo+" id='desart_item_doc_" +contador+ "' name='desart_item_doc_" +contador+ "' onfocusout=\"fSelCellItemDesArtDoc('" +contador+ "')\" style='"+customCss+";height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +TextUtils.htmlEncode(BOUtil.null2blank(docItem.getDesArt()))+ "' ></input></td>";
                break;
            case "CANTOT":
                html_fila= "<td class='th' style='" +css_w90+"'><input type='number' "+editar_campo+" id='cantot_item_doc_" +contador+ "' name='cantot_item_doc_" +contador+ "' onfocusout=\"fSelCellItemDoc('" +contador+ "')\" style='width:80px; height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +cantidad+ "' ></input></td>";
                break;
            case "PREVTA":
                html_fila = "<td class='th' style='" +css_w90+"'><input type='number' "+editar_campo+" id='prevta_item_doc_" +contador+ "' name='prevta_item_doc_" +contador+ "' onfocusout=\"fSelCellItemDocPrevta('" +contador+ "')\" style='width:80px; height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +precio+ "' ></input></td>";
                break;
            case "IMP01":
                // IMP01 is always disabled, whatever the edit setting says.
                html_fila = "<td class='th' style='" +css_w90+ocultarColumn+"'><input type='text' disabled id='imp01_item_doc_" +contador+ "' name='imp01_item_doc_" +contador+ "' onfocusout=\"fSelCellItemDoc('" +contador+ "')\"  style='width:80px; height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +docItem.getImp01()+ "' ></input></td>";
                break;
            case "CODSUBALM":
                html_fila = "<td class='th' style='" +ocultarColumn+"'>" +TextUtils.htmlEncode(BOUtil.null2blank(docItem.getCodSubAlm()))+ "</td>";
                break;
            case "CODART":
                html_fila = "<td class='th' style='" +ocultarColumn+"'>" +TextUtils.htmlEncode(BOUtil.null2blank(docItem.getCodArt()))+ "</td>";
                break;

        }
        return html_fila;
    }


    /**
     * Renders one table row for an item. The selection checkbox is always the first cell, and sel
     * is placed straight into the tag, so it should be "checked" or empty.
     */
    private String drawDocuments(Articulos docItem, int contador, String cantidad, String precio , String precioInc, String sel) {
        String backgroundColor = "f2f5a4";

        String tableTag="";
        tableTag+="<tr>";

        // When column configuration exists, the cells follow the order of that list. A column is
        // editable only when ModCmp is "1" and visible only when Activo is "1", with null treated
        // as not set.
        if (maetabdet_CfgColTblRec !=null && maetabdet_CfgColTblRec.size()>0){
            tableTag+="<td class='th' id='th_r_" +contador+ "' style='" +css_w50+"'><input type='checkbox' "+sel+" onclick=\"fSelCellItemDoc('" +contador+ "')\" id='ckbox_item_doc_" +contador+ "' style='width:30px; height:30px;' /></td>";
            for (Maetabdet item:maetabdet_CfgColTblRec){

                boolean editarCol = BOUtil.null2blank(item.getModCmp()).equalsIgnoreCase("1");
                boolean verCol = BOUtil.null2blank(item.getActivo()).equalsIgnoreCase("1");
                tableTag+=fnGet_HtmlFila(item.getDesAux(),docItem, contador,cantidad,precio,precioInc,editarCol,verCol);
            }

        }else{
            tableTag+="<td class='th' id='th_r_" +contador+ "' style='" +css_w50+"'><input type='checkbox' "+sel+" onclick=\"fSelCellItemDoc('" +contador+ "')\" id='ckbox_item_doc_" +contador+ "' style='width:30px; height:30px;' /></td>";
            tableTag+="<td class='th' style='" +css_w90+"'><input type='number'  id='totart_item_doc_" +contador+ "' name='totart_item_doc_" +contador+ "' onfocusout=\"calcularTotales('" +contador+ "')\" style='width:80px; height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +precioInc+ "' ></input></td>";
            tableTag+="<td class='th' >" +TextUtils.htmlEncode(BOUtil.null2blank(docItem.getDesArt()))+ "</td>";
            tableTag+="<td class='th' style='" +css_w90+"'><input type='number' disabled id='cantot_item_doc_" +contador+ "' name='cantot_item_doc_" +contador+ "' onfocusout=\"fSelCellItemDoc('" +contador+ "')\" style='width:80px; height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +cantidad+ "' ></input></td>";
            tableTag+="<td class='th' style='" +css_w90+"'><input type='number' disabled id='prevta_item_doc_" +contador+ "' name='prevta_item_doc_" +contador+ "' onfocusout=\"fSelCellItemDoc('" +contador+ "')\" style='width:80px; height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +precio+ "' ></input></td>";
            tableTag+="<td class='th' style='" +css_w90+"'><input type='text' disabled id='imp01_item_doc_" +contador+ "' name='imp01_item_doc_" +contador+ "' onfocusout=\"fSelCellItemDoc('" +contador+ "')\"  style='width:80px; height:30px;background-color:#"+backgroundColor+";padding-left:4px;' value='" +docItem.getImp01()+ "' ></input></td>";
            tableTag+="<td class='th' >" +TextUtils.htmlEncode(BOUtil.null2blank(docItem.getCodSubAlm()))+ "</td>";
            tableTag+="<td class='th' >" +TextUtils.htmlEncode(BOUtil.null2blank(docItem.getCodArt()))+ "</td>";
        }

        tableTag+="</tr>";

        return tableTag;

    }




    /**
     * Sums the lines marked as selected and writes the result to the TOTART field, the footer
     * total and the detail caption. An empty list returns at once and leaves all three displays as
     * they were.
     */
    private void calcularItemsReceta() {

        if ( itemsReceta.size() == 0  ){ return; }

        Double total = new Double("0");

        for(int i = 0; i < itemsReceta.size() ; i++){
            if ( itemsReceta.get(i).isSel()){
                // A line with a blank quantity counts as one unit. For example, selected lines
                // priced 10 with quantity 3 and 5 with no quantity give 10*3 + 5*1 = 35.
                Double cantot = new Double("1");
                if (BOUtil.null2blank(itemsReceta.get(i).getsCanTot()).length()>0) {
                    cantot = new Double(itemsReceta.get(i).getsCanTot());
                }

                total = total + (itemsReceta.get(i).getPreVtaInc() * cantot);
            }

        }

        // Every field coded CODART rewrites the caption, so if several match, the last one's code
        // and description are what remain.
        lstCampos.stream().filter( obj -> obj.getCampo().getCampo().equalsIgnoreCase("CODART") )
                .forEach( obj -> {
                    String codigo = obj.getEdtCodigo().getText().toString();
                    String desArt = obj.getEdtDescripcion().getText().toString();
                    total_detalle.setText("[ " + codigo +" - " + desArt + " ]");
                });


        // Only the first TOTART field gets the total; the loop stops there.
        for (BeanCampoDoc4 lstCampo : lstCampos) {
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")){
                lstCampo.getEdtCodigo().setText("" + total);
                break;
            }
        }

        totDetDoc.setText("Total: " + total);

    }

    /**
     * Starts a recalculation for each PREVTA field holding a positive amount. Blank, zero or
     * negative values start nothing.
     */
    private void procesarPreVta() {
        for (BeanCampoDoc4 lstCampo : lstCampos) {
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA")){
                String valor = lstCampo.getEdtCodigo().getText().toString().trim();
                if (valor.length()>0 && new Double (BOUtil.null2Double(valor)) > 0){
                    new getCalcularMontos(this,false,true ).execute();
                }
            }
        }
    }
    /**
     * Same as for PREVTA but for TOTART, using the other recalculation mode.
     */
    private void procesarTotArt() {
        for (BeanCampoDoc4 lstCampo : lstCampos) {
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")){
                String valor = lstCampo.getEdtCodigo().getText().toString().trim();
               if (valor.length()>0 && new Double (BOUtil.null2Double(valor)) > 0){
                   new getCalcularMontos(this,false ).execute();
                }
            }
        }
    }


    /**
     * Opens a date picker bound to the field at this index in lstCampos and writes the chosen date
     * back to it as dd/MM/yyyy.
     */
    private void frmDateSelect(int _indexOfCampo) {
        final AlertDialog.Builder _dialog = new AlertDialog.Builder(this);
        _dialog.setTitle(null);
        _dialog.setCancelable(true);
        View alertLayout = getLayoutInflater().inflate(R.layout.layout_date, null);

        final DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
        final TextView tv_titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        final Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        final Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 0);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date _date = new Date();
        String _fecha = lstCampos.get(_indexOfCampo).getEdtCodigo().getText().toString();
        tv_titulo.setText("Seleccionar Fecha : " + lstCampos.get(_indexOfCampo).getCampo().getEtique());

        //formato dd/mm/yyyy
        Date d=null;
        // The stored text is parsed as dd/MM/yyyy first; if that fails, the utility parser is
        // tried on the text with its dots handled.
        try {
            d = sdf.parse(_fecha);
        } catch (ParseException e) {
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha),null);
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 0);



        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date hora = new Date();
                int segundos = hora.getSeconds();
                // DatePicker months start at zero, so January comes back as 0 and must be written
                // as 1.
                int month = dp.getMonth();
                month = month+1;
                String f = dp.getDayOfMonth() + "/" + month + "/" + dp.getYear();
                Date d = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");
                Calendar cal = new GregorianCalendar();
                cal.setTime(d);
                String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTimeInMillis());
                lstCampos.get(_indexOfCampo).getEdtCodigo().setText(fecha);
                _alert_date_time.cancel();
            }
        });
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                _alert_date_time.dismiss();
            }
        });
        // The picker opens on the date already in the field.
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);
        _dialog.setView(alertLayout);
        _alert_date_time = _dialog.create();
        _alert_date_time.show();
    }


    /**
     * Same dialog as above, but bound directly to a given EditText.
     */
    private void frmDateSelect(EditText edt) {
        final AlertDialog.Builder _dialog = new AlertDialog.Builder(this);
        _dialog.setTitle(null);
        _dialog.setCancelable(true);
        View alertLayout = getLayoutInflater().inflate(R.layout.layout_date, null);

        final DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
        final TextView tv_titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        final Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        final Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 0);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date _date = new Date();
        String _fecha = edt.getText().toString();
        tv_titulo.setText("Seleccionar Fecha : ");

        //formato dd/mm/yyyy
        Date d=null;
        try {
            d = sdf.parse(_fecha);
        } catch (ParseException e) {
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha),null);
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 0);


        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date hora = new Date();
                int segundos = hora.getSeconds();
                int month = dp.getMonth();
                month = month+1;
                String f = dp.getDayOfMonth() + "/" + month + "/" + dp.getYear();
                Date d = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");
                Calendar cal = new GregorianCalendar();
                cal.setTime(d);
                String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTimeInMillis());
                edt.setText(fecha);
                _alert_date_time.cancel();
            }
        });
        btnCerrar.setOnClickListener(view -> _alert_date_time.dismiss());
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);
        _dialog.setView(alertLayout);
        _alert_date_time = _dialog.create();
        _alert_date_time.show();
    }

    /**
     * Opens the article search dialog. It needs the BSQ_ARTICULO global setting; without it an
     * alert is shown and nothing opens.
     */
    public void buscarProductoOnlineApk() {

        Maetabdet cfgGlobal = MaetabdetDAO.getInstance(this).getCfgGlobal("BSQ_ARTICULO");

        if (cfgGlobal == null ) {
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
        // The title and the search both use DesAux1 from that setting, and the filters come from
        // its Cta01 value.
        title.setText(cfgGlobal.getDesAux1() +" BUSCAR ARTICULOS");

        LinearLayout l_filtros = dialoglayout.findViewById(R.id.l_filtros);


        ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
        ImageButton btn_add = dialoglayout.findViewById(R.id.btn_add);

        btn_search.setOnClickListener( view -> searchProducts(cfgGlobal.getDesAux1()));
        // Article creation runs in its own activity and receives the same three option parameters
        // as this screen.
        btn_add.setOnClickListener( view -> {
            Intent crearArt = new Intent(this,CrearArticuloActivity.class);
            crearArt.putExtra("OPCION_PARAM1", param1);
            crearArt.putExtra("OPCION_PARAM2", param2);
            crearArt.putExtra("OPCION_PARAM3",param3);
            startActivity(crearArt);
        });

        listAnexo = dialoglayout.findViewById(R.id.listAnexo);

        // Picking an article copies its code and description into every CODART_APK field, empties
        // the result list, closes the dialog and then recalculates the amounts.
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {
            articuloComodin = lstArticulos.get(position);
            for (BeanCampoDoc4 lstCampo : lstCampos) {
                if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODART_APK")){
                    lstCampo.getEdtCodigo().setText(articuloComodin.getCodArt());
                    lstCampo.getEdtDescripcion().setText(articuloComodin.getDesArt());
                }
            }
            lstArticulos.clear();
            alertDialogProduct.cancel();

            new getCalcularMontos(this,true).execute();
        });

        buildFilters("CODART_APK", l_filtros,MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getFiltro(cfgGlobal.getCta01(),"A"),cfgGlobal.getCta01() );

        // The dialog fills the screen width and 98% of its height.
        int xwidth =  getResources().getDisplayMetrics().widthPixels * 1 ;
        int xheight = (int) ( getResources().getDisplayMetrics().heightPixels * 0.98);

        alertDialogProduct.show();
        // The window size is set after show(), since before that the dialog has not created its
        // window layout.
        alertDialogProduct.getWindow().setLayout(xwidth,xheight);

    }

    /**
     * Opens the full-screen article search dialog. The BSQ_ARTICULO global setting gives the title
     * prefix, the search option code (DesAux1) and the filter table (Cta01). Without that setting
     * only an alert is shown.
     */
    public void buscarProductoOnline() {
        Maetabdet cfgGlobal = MaetabdetDAO.getInstance(this).getCfgGlobal("BSQ_ARTICULO");
        if (cfgGlobal == null) {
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
        title.setText(cfgGlobal.getDesAux1() + " BUSCAR ARTICULOS");
        LinearLayout l_filtros = (LinearLayout) dialoglayout.findViewById(R.id.l_filtros);
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);

        btn_search.setOnClickListener(view -> {
            searchProducts(cfgGlobal.getDesAux1());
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
        buildFilters("CODART", l_filtros, MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getFiltro(cfgGlobal.getCta01(), "A"), cfgGlobal.getCta01());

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
                    filtro += b.getMtab().getCodIte() + "=" + Uri.encode(b.getEdt().getText().toString().trim()) + "&";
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
        if (requestCode==BOUtil.RESULT_CODE_ITEM_MOVDET) {
            try {
                // A missing intent or missing extras ends in a NullPointerException, which is
                // caught, so a cancelled edit returns with no effect.
                MovDet item = (MovDet) data.getExtras().getSerializable("selectedEditItem");
                BOUtil.alertView(this, "xxxx", item.getCodArt() + "-" + item.getCanTot());
            }catch (NullPointerException e){}
        }else if (requestCode == BOUtil.RESULT_CODE_PRODUCTS) {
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

                    if (requestCode == BOUtil.RESULT_CODE_CENCOS) {
                        for (BeanCampoDoc4 lstCampo : lstCampos) {
                            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CENCOS")) {
                                String value = data.getStringExtra("CODIGO");
                                lstCampo.getEdtCodigo().setText(value);
                                lstCampo.getEdtDescripcion().setText(value);
                            }
                        }
                    }

                    if (requestCode == BOUtil.RESULT_CODE_CENCOS2) {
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
                    // file path. The cursor is assumed to have one row. A missing or unreadable
                    // path is replaced by a copy of the content in the app's Pictures folder.
                    Uri selectedImage = data.getData();
                    String[] filePath = {MediaStore.Images.Media.DATA};
                    Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                    c.moveToFirst();
                    int columnIndex = c.getColumnIndex(filePath[0]);
                    String picturePath = c.getString(columnIndex);
                    c.close();
                    if (picturePath == null || !new File(picturePath).canRead()) {
                        picturePath = BOUtil.copiarUriATemporal(this, selectedImage, getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    }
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

    /**
     * Deletes the file at ruta if it exists and is the shared PDF or a camera photo in the app's own
     * Pictures folder, so gallery picks are kept. A failed deletion and any exception, including a
     * null path, are silently ignored.
     */
    private void borrarAdjuntos(String ruta) {
        try {
            File fdelete = new File(ruta);
            File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            boolean propio = ruta.equals(sTmpFileName) || (dir != null && fdelete.getAbsolutePath().startsWith(dir.getAbsolutePath()));
            if (propio && fdelete.exists()) {
                fdelete.delete();
            }
        }catch (Exception e){}
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // Tags of 10000 and above identify account-article rows. The tag minus 10000 is the row
        // index, for example a tag of 10003 selects row 3. Every view registered for a context
        // menu must carry an Integer tag, or the cast fails.
        if((Integer)v.getTag()>=10000){
            selCtaArtOrg = (Integer)v.getTag() - 10000;
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_detallectaart, menu);
        }else {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.menu_detalle_pdv, menu);
        }
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The menu info is read but not used. The cast throws ClassCastException if a menu item is
        // raised from a view that is not an AdapterView.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        switch (item.getItemId()) {
            // Deleting is always refused here, and it also clears the current selection.
            case R.id.eliminarItem:
                Toast toastCorreo = Toast.makeText(this,"Operación no permitida.",Toast.LENGTH_SHORT);
                toastCorreo.show();
                selectedEditItem = null;
                return true;
            case R.id.editarItem:
                editarItem();
                return true;
            case R.id.agregarReceta:
                agregarReceta();
                return true;
            case R.id.enviarEvento:
                enviarEventoItem();
                return true;
            // These items are consumed with no action, so they do nothing and do not reach the
            // superclass.
            case R.id.imprimirItemCtaArt:
                return true;
            case R.id.editarItemCtaArt:
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    /**
     * The item's events: the document's detail event fields (MovDetComponent); the one chosen opens
     * its event form on the item of the saved document (NUMDOC, else the number its save got).
     */
    private void enviarEventoItem() {
        String numDoc = numeroDocumento();
        if (numDoc.length() == 0) {
            BOUtil.alertView(this, "Advertencia", "El documento no ha sido generado.");
            return;
        }
        MovCab cab = new MovCab();
        cab.setCodDoc(param1);
        cab.setNumDoc(numDoc);
        new MovDetComponent(this, param1, numDoc).mostrarEventosItem(obj -> {
            Campos oCmp = (Campos) obj;
            Maetabdet oMae = new Maetabdet();
            oMae.setCta02("APKFRM06");
            oMae.setFilOpc01("");
            oMae.setDesAux1(BOUtil.null2blank(oCmp.getEtique()));
            String numIte = articuloComodin != null ? "2" : "1";
            startActivity(generarEventoCab(0, oCmp.getValor(), param1, cab.getNumDoc(), numIte, oMae, getSelectedItems(),
                    new ArrayList<>(), "", "", "", "", "", getFormEvento(oCmp, cab)));
        });
    }

    /** The saved document's number: its NUMDOC field, else the number its save got ("" before it is saved). */
    private String numeroDocumento() {
        String numDoc = sNumDoc;
        for (BeanCampoDoc4 lstCampo : lstCampos) {
            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")
                    && BOUtil.null2blank(lstCampo.getEdtCodigo()).length() > 0) {
                numDoc = BOUtil.null2blank(lstCampo.getEdtCodigo());
            }
        }
        return numDoc;
    }

    /** Puts the saved document's number in movCab for the blocks' writes; before the document is saved, a warning and false. */
    private boolean documentoGrabado() {
        movCab.setNumDoc(numeroDocumento());
        if (movCab.getNumDoc().isEmpty()) {
            BOUtil.alertView(this, "Advertencia", "El documento no ha sido generado.");
        }
        return !movCab.getNumDoc().isEmpty();
    }

    /**
     * The blocks of the document (movCab): its locales and its client's articles, each unless a header flag blocks its
     * load (BLODOCLOCAPK or BLOLOCALESAPK, BLOANEARTDOCAPK, read as DocumentService reads them), and one row per account
     * article, tagged 10000 + its row for the context menu (menu_detallectaart).
     */
    private void mostrarBloques() {
        DocumentService cfg = new DocumentService(this);
        cfg.leerConfiguracionCargaRapida(param1);
        findViewById(R.id.l_locales).setVisibility(cfg.buscarLocales ? View.VISIBLE : View.GONE);
        findViewById(R.id.l_doc_ane_art).setVisibility(cfg.buscarDocAneArt ? View.VISIBLE : View.GONE);
        // A locale's icon edits its start and address, its number changes its order; the server's reply reloads them.
        ((ListView) findViewById(R.id.lstLocalesDoc)).setAdapter(new DocumentoLocalesAdapter(this, movCab.getLstLocales(),
                o -> new DocLocComponent(this, movCab, (AnexoDocumento) o, param1, movCab.getNumDoc(),
                        r -> new ActualizarBloques(this::leerLocales).execute()).mostrarFormulario(),
                o -> new DocLocComponent(this, movCab, (AnexoDocumento) o, param1, movCab.getNumDoc(),
                        r -> mostrarBloques()).mostrarFormularioCambiarOrden()));
        ListView docAneArt = findViewById(R.id.lstDocAneArt);
        docAneArt.setAdapter(new DocumentoDocAneArtAdapter(this, movCab.getLstDocAneArt(),
                (position, rowItem) -> ((BaseAdapter) docAneArt.getAdapter()).notifyDataSetChanged()));
        // The chosen departure and arrival join the document's locales, all of them saved (GuardarLocalesDocRest reloads them).
        findViewById(R.id.btnAgregarLocales).setOnClickListener(v -> {
            if (documentoGrabado()) {
                new ListarAnexoDocumentoComponent(this, movCab.getCodAne(), movCab.getCodAne02(), param1).mostrarFormulario(elegidos -> {
                    movCab.getLstLocales().addAll(elegidos);
                    new GuardarLocalesDocRest(this, movCab, dato -> mostrarBloques()).execute();
                });
            }
        });
        findViewById(R.id.btnEliminarLocales).setOnClickListener(v -> {
            if (documentoGrabado()) {
                new EliminarLocalesRest(this, param1, movCab.getNumDoc(), dato -> new ActualizarBloques(this::leerLocales).execute()).execute();
            }
        });
        findViewById(R.id.btnAgregarDocAneArt).setOnClickListener(v -> {
            if (documentoGrabado()) {
                new ListarArtAneComponent(this, param1, movCab.getCodAne()).mostrarFormulario(elegidos -> {
                    List<DocAneArt> items = new ArrayList<>();
                    for (ArtAne a : elegidos) {
                        DocAneArt d = new DocAneArt();
                        d.setArtAne(a);
                        items.add(d);
                    }
                    new GuardarDocAneArtRest(this, movCab, items, dato -> mostrarBloques()).execute();
                });
            }
        });
        findViewById(R.id.btnEliminarDocAneArt).setOnClickListener(v -> {
            if (documentoGrabado()) {
                new ActualizarBloques(this::quitarDocAneArt).execute();
            }
        });
        LinearLayout ctaArt = findViewById(R.id.l_cta_art);
        ctaArt.removeAllViews();
        List<MovCtaArt> cuentas = movCab.getLstCtaArtOrg() != null ? movCab.getLstCtaArtOrg() : new ArrayList<>();
        for (int i = 0; i < cuentas.size(); i++) {
            TextView fila = new TextView(this);
            fila.setText(cuentas.get(i).getCodArt() + " - " + cuentas.get(i).getDesArt() + "  " + cuentas.get(i).getcAnArtCta()
                    + " / " + cuentas.get(i).getSalArtCta());
            fila.setTag(10000 + i);
            registerForContextMenu(fila);
            ctaArt.addView(fila);
        }
    }

    private void leerLocales() {
        try {
            new ObtenerLocalesDocumento().consumirWS(this, movCab);
        } catch (JSONException e) {
        }
    }

    /** Takes the picked client articles off the document (eliminarAneArtDoc, one call each); each reply is the list that stays. */
    private void quitarDocAneArt() {
        try {
            for (DocAneArt d : new ArrayList<>(movCab.getLstDocAneArt())) {
                if (d.isSel()) {
                    movCab.setLstDocAneArt(new DocumentService(this).eliminarAneArtDoc(new JSONObject().put("CodDoc", param1)
                            .put("NumDoc", movCab.getNumDoc()).put("NumCor", d.getNumCor()).toString()));
                }
            }
        } catch (JSONException e) {
        }
    }

    /** Runs a server step of the blocks off the main thread, then shows the blocks again. */
    private class ActualizarBloques extends AsyncTask<Void, Void, Void> {
        private final Runnable paso;

        ActualizarBloques(Runnable paso) {
            this.paso = paso;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            paso.run();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mostrarBloques();
        }
    }

    /**
     * Binds the share button, the ten image slots and their add/remove buttons. Tapping an image
     * previews it, the add button starts a capture for its slot, and remove resets the slot.
     */
    private void ventanaFotos() {
        shareFiles = (Button)findViewById(R.id.shareFiles);
        shareFiles.setOnClickListener(view -> sharedFiles());
        btn_agregar_01 = (Button)findViewById(R.id.btn_agregar_01);
        btn_remover_01 = (Button)findViewById(R.id.btn_remover_01);
        btn_agregar_02 = (Button)findViewById(R.id.btn_agregar_02);
        btn_remover_02 = (Button)findViewById(R.id.btn_remover_02);
        btn_agregar_03 = (Button)findViewById(R.id.btn_agregar_03);
        btn_remover_03 = (Button)findViewById(R.id.btn_remover_03);
        btn_agregar_04 = (Button)findViewById(R.id.btn_agregar_04);
        btn_remover_04 = (Button)findViewById(R.id.btn_remover_04);
        btn_agregar_05 = (Button)findViewById(R.id.btn_agregar_05);
        btn_remover_05 = (Button)findViewById(R.id.btn_remover_05);
        btn_agregar_06 = (Button)findViewById(R.id.btn_agregar_06);
        btn_remover_06 = (Button)findViewById(R.id.btn_remover_06);
        btn_agregar_07 = (Button)findViewById(R.id.btn_agregar_07);
        btn_remover_07 = (Button)findViewById(R.id.btn_remover_07);
        btn_agregar_08 = (Button)findViewById(R.id.btn_agregar_08);
        btn_remover_08 = (Button)findViewById(R.id.btn_remover_08);
        btn_agregar_09 = (Button)findViewById(R.id.btn_agregar_09);
        btn_remover_09 = (Button)findViewById(R.id.btn_remover_09);
        btn_agregar_10 = (Button)findViewById(R.id.btn_agregar_10);
        btn_remover_10 = (Button)findViewById(R.id.btn_remover_10);

        img_01 = (ImageView)findViewById(R.id.img_01);
        img_02 = (ImageView)findViewById(R.id.img_02);
        img_03 = (ImageView)findViewById(R.id.img_03);
        img_04 = (ImageView)findViewById(R.id.img_04);
        img_05 = (ImageView)findViewById(R.id.img_05);
        img_06 = (ImageView)findViewById(R.id.img_06);
        img_07 = (ImageView)findViewById(R.id.img_07);
        img_08 = (ImageView)findViewById(R.id.img_08);
        img_09 = (ImageView)findViewById(R.id.img_09);
        img_10 = (ImageView)findViewById(R.id.img_10);

        img_01.setOnClickListener(view -> mostrarVistaPrevia(1));
        img_02.setOnClickListener(view -> mostrarVistaPrevia(2));
        img_03.setOnClickListener(view ->  mostrarVistaPrevia(3));
        img_04.setOnClickListener(view ->  mostrarVistaPrevia(4));
        img_05.setOnClickListener(view ->  mostrarVistaPrevia(5));
        img_06.setOnClickListener(view ->  mostrarVistaPrevia(6));
        img_07.setOnClickListener(view ->  mostrarVistaPrevia(7));
        img_08.setOnClickListener(view ->  mostrarVistaPrevia(8));
        img_09.setOnClickListener(view ->  mostrarVistaPrevia(9));
        img_10.setOnClickListener(view ->  mostrarVistaPrevia(10));

        // Must run after all views are looked up, since it touches every image and button field.
        editaFotos();

        btn_agregar_01.setOnClickListener(view -> {
            // posicion_camara records which slot the next capture fills. seleccionarCamaraFoto is
            // expected to read it.
            posicion_camara = 1;
            seleccionarCamaraFoto();
        });
        // Removing a photo deletes the app's own copy and clears its name and path, so sharing,
        // preview and the upload leave it out.
        btn_remover_01.setOnClickListener(view ->{
            currentFileName1 = "";
            borrarAdjuntos(currentPhotoPath1);
            currentPhotoPath1 = "";
            posicion_camara = 0;
            img_01.setImageResource(R.drawable.sin_imagen);
            btn_agregar_01.setVisibility(View.VISIBLE);
            btn_remover_01.setVisibility(View.GONE);
        });

        btn_agregar_02.setOnClickListener(view -> {
            posicion_camara = 2;
            seleccionarCamaraFoto();
        });
        btn_remover_02.setOnClickListener(view -> {
            currentFileName2 = "";
            borrarAdjuntos(currentPhotoPath2);
            currentPhotoPath2 = "";
            posicion_camara = 0;
            img_02.setImageResource(R.drawable.sin_imagen);
            btn_agregar_02.setVisibility(View.VISIBLE);
            btn_remover_02.setVisibility(View.GONE);
        });
        btn_agregar_03.setOnClickListener(view -> {
            posicion_camara = 3;
            seleccionarCamaraFoto();
        });
        btn_remover_03.setOnClickListener(view -> {
            currentFileName3 = "";
            borrarAdjuntos(currentPhotoPath3);
            currentPhotoPath3 = "";
            posicion_camara = 0;
            img_03.setImageResource(R.drawable.sin_imagen);
            btn_agregar_03.setVisibility(View.VISIBLE);
            btn_remover_03.setVisibility(View.GONE);
        });
        btn_agregar_04.setOnClickListener(view -> {
            posicion_camara = 4;
            seleccionarCamaraFoto();
        });
        btn_remover_04.setOnClickListener(view -> {
            currentFileName4 = "";
            borrarAdjuntos(currentPhotoPath4);
            currentPhotoPath4 = "";
            posicion_camara = 0;
            img_04.setImageResource(R.drawable.sin_imagen);
            btn_agregar_04.setVisibility(View.VISIBLE);
            btn_remover_04.setVisibility(View.GONE);
        });
        btn_agregar_05.setOnClickListener(view -> {
            posicion_camara = 5;
            seleccionarCamaraFoto();
        });
        btn_remover_05.setOnClickListener(view -> {
            currentFileName5 = "";
            borrarAdjuntos(currentPhotoPath5);
            currentPhotoPath5 = "";
            posicion_camara = 0;
            img_05.setImageResource(R.drawable.sin_imagen);
            btn_agregar_05.setVisibility(View.VISIBLE);
            btn_remover_05.setVisibility(View.GONE);
        });
        btn_agregar_06.setOnClickListener(view -> {
            posicion_camara = 6;
            seleccionarCamaraFoto();
        });
        btn_remover_06.setOnClickListener(view -> {
            currentFileName6 = "";
            borrarAdjuntos(currentPhotoPath6);
            currentPhotoPath6 = "";
            posicion_camara = 0;
            img_06.setImageResource(R.drawable.sin_imagen);
            btn_agregar_06.setVisibility(View.VISIBLE);
            btn_remover_06.setVisibility(View.GONE);
        });

        btn_agregar_07.setOnClickListener(view -> {
            posicion_camara = 7;
            seleccionarCamaraFoto();
        });
        btn_remover_07.setOnClickListener(view -> {
            currentFileName7 = "";
            borrarAdjuntos(currentPhotoPath7);
            currentPhotoPath7 = "";
            posicion_camara = 0;
            img_07.setImageResource(R.drawable.sin_imagen);
            btn_agregar_07.setVisibility(View.VISIBLE);
            btn_remover_07.setVisibility(View.GONE);
        });

        btn_agregar_08.setOnClickListener(view -> {
            posicion_camara = 8;
            seleccionarCamaraFoto();
        });
        btn_remover_08.setOnClickListener(view -> {
            currentFileName8 = "";
            borrarAdjuntos(currentPhotoPath8);
            currentPhotoPath8 = "";
            posicion_camara = 0;
            img_08.setImageResource(R.drawable.sin_imagen);
            btn_agregar_08.setVisibility(View.VISIBLE);
            btn_remover_08.setVisibility(View.GONE);
        });

        btn_agregar_09.setOnClickListener(view -> {
            posicion_camara = 9;
            seleccionarCamaraFoto();
        });
        btn_remover_09.setOnClickListener(view ->{
            currentFileName9 = "";
            borrarAdjuntos(currentPhotoPath9);
            currentPhotoPath9 = "";
            posicion_camara = 0;
            img_09.setImageResource(R.drawable.sin_imagen);
            btn_agregar_09.setVisibility(View.VISIBLE);
            btn_remover_09.setVisibility(View.GONE);
        });

        btn_agregar_10.setOnClickListener(view -> {
            posicion_camara = 10;
            seleccionarCamaraFoto();
        });
        btn_remover_10.setOnClickListener(view -> {
            currentFileName10 = "";
            borrarAdjuntos(currentPhotoPath10);
            currentPhotoPath10 = "";
            posicion_camara = 0;
            img_10.setImageResource(R.drawable.sin_imagen);
            btn_agregar_10.setVisibility(View.VISIBLE);
            btn_remover_10.setVisibility(View.GONE);
        });
    }

    /**
     * Shows the photo of slot posicion (1 to 10) in a zoomable full-screen dialog. Any other value
     * leaves the path empty and returns without doing anything.
     */
    private void mostrarVistaPrevia(int posicion) {
        String pathToFile = "";
        String titulo = "";
        switch (posicion) {
            case 1:
                pathToFile = currentPhotoPath1;
                titulo = "Vista previa - Imagen 01 ";
                break;
            case 2:
                pathToFile = currentPhotoPath2;
                titulo = "Vista previa - Imagen 02 ";
                break;
            case 3:
                pathToFile = currentPhotoPath3;
                titulo = "Vista previa - Imagen 03 ";
                break;
            case 4:
                pathToFile = currentPhotoPath4;
                titulo = "Vista previa - Imagen 04 ";
                break;
            case 5:
                pathToFile = currentPhotoPath5;
                titulo = "Vista previa - Imagen 05 ";
                break;
            case 6:
                pathToFile = currentPhotoPath6;
                titulo = "Vista previa - Imagen 06 ";
                break;
            case 7:
                pathToFile = currentPhotoPath7;
                titulo = "Vista previa - Imagen 07 ";
                break;
            case 8:
                pathToFile = currentPhotoPath8;
                titulo = "Vista previa - Imagen 08 ";
                break;
            case 9:
                pathToFile = currentPhotoPath9;
                titulo = "Vista previa - Imagen 09 ";
                break;
            case 10:
                pathToFile = currentPhotoPath10;
                titulo = "Vista previa - Imagen 10 ";
                break;
        }
        // An empty or null path means the slot has no photo, so no dialog opens.
        if (BOUtil.null2blank(pathToFile).length()==0) return;
        AlertDialog.Builder dialogModalEdt = new AlertDialog.Builder(PedidosActivityDirDoc4.this);
        final AlertDialog alertModalEdt;

        dialogModalEdt.setTitle(null);
        // Non-cancelable, so the dialog closes only through btnCancelar.
        dialogModalEdt.setCancelable(false);
        final View alertLayout = LayoutInflater.from(PedidosActivityDirDoc4.this).inflate(R.layout.vista_previa_foto, null);

        TextView subtitle = alertLayout.findViewById(R.id.subtitle);
        subtitle.setText(titulo);
        // decodeFile returns null when the file is missing or not a decodable image. It decodes at
        // full resolution, so large camera photos take matching memory.
        Bitmap bm = BitmapFactory.decodeFile(pathToFile);

        SubsamplingScaleImageView imageViewP = alertLayout.findViewById(R.id.imageViewP);
        imageViewP.setImage(ImageSource.bitmap(bm));

        dialogModalEdt.setView(alertLayout);
        alertModalEdt = dialogModalEdt.create();
        alertModalEdt.show();
        Button buttonCancel = alertLayout.findViewById(R.id.btnCancelar);
        buttonCancel.setOnClickListener(view -> {
            alertModalEdt.cancel();
        });

        // The dialog is sized to the full screen width and 98% of its height. For example, on a
        // 1080x1920 display it becomes 1080x1881 pixels.
        int xwidth = (int) (getResources().getDisplayMetrics().widthPixels * 1.00);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        // setLayout must come after show(), because the window only takes this size once the
        // dialog has been created.
        alertModalEdt.getWindow().setLayout(xwidth, xheight);

    }

    /**
     * Marks slots that already have a photo path with the accept icon and shows only their remove
     * button. Slots without a path keep their layout defaults.
     */
    private void editaFotos() {
        if (BOUtil.null2blank(currentPhotoPath1).length()>0) {
            img_01.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_01.setVisibility(View.GONE);
            btn_remover_01.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath2).length()>0) {
            img_02.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_02.setVisibility(View.GONE);
            btn_remover_02.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath3).length()>0) {
            img_03.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_03.setVisibility(View.GONE);
            btn_remover_03.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath4).length()>0) {
            img_04.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_04.setVisibility(View.GONE);
            btn_remover_04.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath5).length()>0) {
            img_05.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_05.setVisibility(View.GONE);
            btn_remover_05.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath6).length()>0) {
            img_06.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_06.setVisibility(View.GONE);
            btn_remover_06.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath7).length()>0) {
            img_07.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_07.setVisibility(View.GONE);
            btn_remover_07.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath8).length()>0) {
            img_08.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_08.setVisibility(View.GONE);
            btn_remover_08.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath9).length()>0) {
            img_09.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_09.setVisibility(View.GONE);
            btn_remover_09.setVisibility(View.VISIBLE);
        }
        if (BOUtil.null2blank(currentPhotoPath10).length()>0) {
            img_10.setImageResource(R.drawable.btn_imageaccept);
            btn_agregar_10.setVisibility(View.GONE);
            btn_remover_10.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shares every slot that has a path as JPEG attachments through ACTION_SEND_MULTIPLE, in slot
     * order 1 to 10. With no photos the chooser still opens with an empty stream list.
     */
    private void sharedFiles() {
     Intent intent = new Intent();
     intent.setAction(Intent.ACTION_SEND_MULTIPLE);
     intent.putExtra(Intent.EXTRA_SUBJECT, "Adjuntos.");
     intent.setType("image/jpeg");
     File file;
     Uri mUri;
     ArrayList<Uri> files = new ArrayList<Uri>();
     // Installs an empty VM policy, which drops any StrictMode VM checks active for the whole
     // process, not just for this share.
     StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
     StrictMode.setVmPolicy(builder.build());
     if (BOUtil.null2blank(currentPhotoPath1).length()>0) {
         file = new File(currentPhotoPath1);
         // Every path is turned into a content URI under the BOUtil.SDGFileProvider authority. A
         // path outside the provider's configured roots makes getUriForFile throw and aborts the
         // share.
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath2).length()>0) {
         file = new File(currentPhotoPath2);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath3).length()>0) {
         file = new File(currentPhotoPath3);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath4).length()>0) {
         file = new File(currentPhotoPath4);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath5).length()>0) {
         file = new File(currentPhotoPath5);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath6).length()>0) {
         file = new File(currentPhotoPath6);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath7).length()>0) {
         file = new File(currentPhotoPath7);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath8).length()>0) {
         file = new File(currentPhotoPath8);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath9).length()>0) {
         file = new File(currentPhotoPath9);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     if (BOUtil.null2blank(currentPhotoPath10).length()>0) {
         file = new File(currentPhotoPath10);
         mUri = FileProvider.getUriForFile(this, BOUtil.SDGFileProvider, file);
         files.add(mUri);
     }
     // The receiving app is not granted read access to these URIs through
     // FLAG_GRANT_READ_URI_PERMISSION here.
     intent .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
     startActivity(intent);
   }

    private File createImageFile(int numero) throws IOException {
        // The timestamp has one-second resolution in the device's default time zone, for example
        // "20240131_154502" gives the prefix "JPEG_20240131_154502_".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        //Obtenemos el directorio donde se guardará la imagen
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        //Creamos un archivo de imagen
        File image = File.createTempFile(
                imageFileName,  /* nombre del archivo */
                ".jpg",         /* sufijo */
                storageDir      /* directorio */
        );
        // Records the path and base name in the slot given by numero. A number outside 1 to 10
        // still creates the file on disk but stores it in no slot, so it is never shown, shared or
        // previewed.
        if (numero == 1) { currentPhotoPath1 = image.getAbsolutePath(); currentFileName1 = imageFileName; }
        else if (numero == 2) { currentPhotoPath2 = image.getAbsolutePath(); currentFileName2 = imageFileName; }
        else if (numero == 3) { currentPhotoPath3 = image.getAbsolutePath(); currentFileName3 = imageFileName; }
        else if (numero == 4) { currentPhotoPath4 = image.getAbsolutePath(); currentFileName4 = imageFileName; }
        else if (numero == 5) { currentPhotoPath5 = image.getAbsolutePath(); currentFileName5 = imageFileName; }
        else if (numero == 6) { currentPhotoPath6 = image.getAbsolutePath(); currentFileName6 = imageFileName; }
        else if (numero == 7) { currentPhotoPath7 = image.getAbsolutePath(); currentFileName7 = imageFileName; }
        else if (numero == 8) { currentPhotoPath8 = image.getAbsolutePath(); currentFileName8 = imageFileName; }
        else if (numero == 9) { currentPhotoPath9 = image.getAbsolutePath(); currentFileName9 = imageFileName; }
        else if (numero == 10) { currentPhotoPath10 = image.getAbsolutePath(); currentFileName10 = imageFileName; }
        return image;
    }

    /**
     * Launches the camera for one slot (1 to 10) so the photo is saved into a file created
     * beforehand.
     */
    private void dispatchTakePictureIntent(int numero) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Verificamos que haya alguna actividad de cámara que pueda manejar el intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Crea el archivo donde debería ir la foto
            File photoFile = null;
            // On an IOException photoFile stays null and the camera is not launched. The slot path
            // may already have been left unchanged, since createImageFile assigns it only after
            // the file is created.
            try {
                photoFile = createImageFile(numero);
            } catch (IOException ex) {
                // Error al crear el archivo
            }
            // Continuar solo si el archivo fue creado satisfactoriamente
            if (photoFile != null) {
                // This authority string must match the provider declared in the manifest,
                // otherwise getUriForFile throws IllegalArgumentException. It must also cover the
                // directory returned by getExternalFilesDir.
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.dravoza.sidigeerp.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                // The request code equals the slot number (1 to 10), so the result handler can
                // tell which slot the photo belongs to. The image is written to photoURI through
                // EXTRA_OUTPUT, not returned in the result data.
                startActivityForResult(takePictureIntent, numero);
            }
        }
    }


    /**
     * The message is inserted into the HTML unchanged, so it may carry its own markup; the wrapper
     * only adds a pale background and small side margins.
     */
    private void mostrarModalError(String msg) throws JSONException {
        dialogModal = new AlertDialog.Builder(this);

        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.view_error, null);
        final Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        final Button btnReenviar = alertLayout.findViewById(R.id.btnReenviar);

        final WebView visor = alertLayout.findViewById(R.id.visor);

        String html = "<div style='background-color:#fffff9;white-space: wrap;width:99%;height:100%;margin-left:2px;margin-right:2px'>";
        html = html  + msg ;
        html = html  + "</div>";

        visor.loadDataWithBaseURL(null,html, "text/html", "utf-8", null);

        dialogModal.setView(alertLayout);
        alertPaquete = dialogModal.create();
        alertPaquete.show();

        // Listeners are attached after show(), which still works because they are only fired by
        // later taps.
        btnCerrar.setOnClickListener(v -> alertPaquete.cancel());
        // Reenviar closes this dialog and replays the save button's click, so a failed save can be
        // retried without re-entering data.
        btnReenviar.setOnClickListener(v -> {
            alertPaquete.cancel();
            btn_save.callOnClick();
        });

    }

    /**
     * All three scanner callbacks go to the same handler, so QR and text results are processed
     * identically.
     */
    public void camara() {
        final ScannerComponent scannerComponent = ScannerComponent.getInstance(this, "Escaner QR ", false);
        scannerComponent.
                showModal(
                        scanQR -> {
                            procesarQREscaneado(scannerComponent, BOUtil.null2blank(scanQR));
                        },
                        scanTXT -> {
                            procesarQREscaneado(scannerComponent, BOUtil.null2blank(scanTXT));
                        },
                        scanLector -> {
                            procesarQREscaneado(scannerComponent, BOUtil.null2blank(scanLector));
                        }
                );

    }

    /**
     * Handles one scanned code. A code equal to the previous scan is ignored, so a scanner that
     * reports the same QR repeatedly fills the form only once. An empty code is also ignored.
     */
    private void procesarQREscaneado(ScannerComponent scannerComponent, String codigo) {
        boolean agregando = true;
        // lastScanCode is updated before validation, so an invalid code is rejected once and then
        // ignored until a different code is scanned.
        if (!codigo.equals(lastScanCode)) {
            lastScanCode = codigo;
        } else {
            agregando = false;
        }
        if (codigo.length() == 0) {
            agregando = false;
        }
        if (agregando) {
            // The scanner is paused and closed only for a new, non-empty code, so repeats keep
            // scanning without interruption.
            if (scannerComponent != null) {
                scannerComponent.pause();
                scannerComponent.CloseModal();
            }
            BeepManager beepManager = new BeepManager(this);
            beepManager.playBeepSoundAndVibrate();

            try {
                if (BOUtil.null2blank(codigo).length() <= 0) {
                    BOUtil.alertView(this, "QR - No valido", "Texto no es válido para esta operación : \n\n" + codigo);
                    return;
                }
                // The code is split on "|". At least 9 fields are required, even though only
                // fields 0, 1, 2, 3, 5 and 6 are read.
                String[] parts = codigo.split("\\|");
                if (parts.length < 9) {
                    BOUtil.alertView(this, "QR - No valido", "Texto no es válido para esta operación : \n\n" + codigo);
                    return;
                }
                // Each form field is matched by name, case-insensitively. Fields filled from the
                // QR are tinted yellow so the user can see what was set automatically.
                for (BeanCampoDoc4 lstCampo : lstCampos) {
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("SERREA")) {
                        lstCampo.getEdtCodigo().setText(parts[2]);
                        lstCampo.getEdtCodigo().setBackgroundColor(Color.parseColor("#F5F297"));
                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMREA")) {
                        lstCampo.getEdtCodigo().setText(parts[3]);
                        lstCampo.getEdtCodigo().setBackgroundColor(Color.parseColor("#F5F297"));
                    }
                    // Field 6 is used as is when it already contains "/". Otherwise it is read as
                    // year-month-day split on "-" and rearranged into day/month/year. For example,
                    // parts "aaaa", "mm", "dd" become "dd/mm/aaaa".
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("FECREA")) {
                        String fecha = "";
                        if (parts[6].contains("/")) {
                            fecha = parts[6];
                        } else {
                            String[] fechaQR = parts[6].split("-");
                            // A date with no "-" aborts the whole scan. Any exception here,
                            // including a too-short date, ends in the shared catch block, which
                            // shows the "QR - No valido" alert.
                            if (fechaQR.length <= 1) {
                                throw new Exception("Ocurrio un error al leer la fecha");
                            }
                            fecha = fechaQR[2] + "/" + fechaQR[1] + "/" + fechaQR[0];
                        }
                        if (fecha.length() > 0) {
                            lstCampo.getEdtCodigo().setBackgroundColor(Color.parseColor("#F5F297"));
                            lstCampo.getEdtCodigo().setText(fecha);
                        }

                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")) {
                        lstCampo.getEdtCodigo().setText(parts[5]);
                        lstCampo.getEdtCodigo().setBackgroundColor(Color.parseColor("#F5F297"));
                    }
                    // The movement type comes from field 1. It is looked up in the table "MOV-"
                    // plus the document type.
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("XTIPMOV")) {
                        String DB = Sesion.getInstance(this).getDB();
                        MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
                        List<Maetabdet> lstData = new ArrayList<Maetabdet>();
                        String sTabla = "MOV-" + cfgDoc00.getxTipDoc();
                        lstData = maeTab.getItemComboV3(sTabla);
                        // The counter starts at 1, so list item k selects spinner position k+1. If
                        // several items match, the last one wins. With no match, the spinner is
                        // left as it was.
                        int contador = 1;
                        int selOpc = -1;
                        for (Maetabdet mtab : lstData) {
                            if (parts[1].equalsIgnoreCase(mtab.getCodIte())) {
                                selOpc = contador;
                            }
                            contador++;
                        }
                        if (selOpc > -1) {
                            lstCampo.getSpn().setSelection(selOpc, false);
                            lstCampo.getSpn().setBackgroundColor(Color.parseColor("#F5F297"));
                        }
                    }
                }
                // Field 0 is the key passed to the supplier lookup, which runs asynchronously
                // after the form fields are set.
                String sIdeAne = parts[0];
                _fetchProveedorRest task = new _fetchProveedorRest(this, sIdeAne);
                task.execute();
            } catch (Exception ex) {
                Log.d(TAG, ex.getMessage());
                BOUtil.alertView(this, "QR - No valido", "Texto no es válido para esta operación : \n\n" + codigo);
                return;
            }
        }
    }


    /**
     * Lets the user take a photo or pick one from the gallery. The camera uses posicion_camara to
     * know which photo slot it fills. The gallery result comes back with request code 666.
     */
    private void seleccionarCamaraFoto()
    {
        // Definimos las opciones del menu
        final CharSequence[] options;

        // Cargamos las opciones
        options=new CharSequence[]{"Camara" , "Galeria" , "Cerrar"};

        // Creamos un el cuadro de dialogo y agregamos el titulo
        android.app.AlertDialog.Builder builder=new android.app.AlertDialog.Builder(this);
        builder.setTitle("Seleccionar Imagen");

        // Enlazamos las opciones con la actividad
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // Si selecciona la opcion camara
                if(options[item].equals("Camara"))
                {
                    dispatchTakePictureIntent(posicion_camara);

                }
                // Si selecciona la opcion Galeria
                else if(options[item].equals("Galeria")){
                    //Abrimos la galeria
                    Intent intent=new Intent(Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                    startActivityForResult(intent, 666);
                }
                // Si selecciona la opcion Cerrar
                else if(options[item].equals("Cerrar"))
                {
                    dialog.dismiss();
                } }
        });
        //Mostramos las opciones en pantalla
        builder.show();
    }

    // nombre de foto url
    public String getNameFromURI(Uri uri) {
        // This expects the URI to resolve to at least one row with a DISPLAY_NAME column. It reads
        // only the first row.
        Cursor c = getContentResolver().query(uri, null, null, null, null);
        c.moveToFirst();
        return c.getString(c.getColumnIndex(OpenableColumns.DISPLAY_NAME));
    }

    /**
     * indice is the position of the item in itemsReceta, passed as a string. It must parse to a
     * valid index.
     */
    public void editarDetalleItem(String indice) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this).setTitle(null);
        final FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        _customAlertDialog = builder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_doc4_detalle_item, frameView);

        EditText desArt = dialoglayout.findViewById(R.id.desArt);
        EditText desArt1 = dialoglayout.findViewById(R.id.desArt1);
        EditText largo = dialoglayout.findViewById(R.id.largo);
        EditText ancho = dialoglayout.findViewById(R.id.ancho);
        EditText profundi = dialoglayout.findViewById(R.id.profundi);
        EditText peso = dialoglayout.findViewById(R.id.peso);

        Button btn_save = dialoglayout.findViewById(R.id.btn_save);
        Button btn_cancel = dialoglayout.findViewById(R.id.btn_cancel);

        // The dimension getters are dereferenced with toString(), so every item shown here must
        // have largo, ancho, profundi and peso set.
        Articulos artRec = itemsReceta.get(Integer.parseInt(indice));
        desArt.setText(artRec.getDesArt());
        desArt1.setText(artRec.getDesArt1());
        largo.setText(artRec.getLargo().toString());
        ancho.setText(artRec.getAncho().toString());
        profundi.setText(artRec.getProfundi().toString());
        peso.setText(artRec.getPeso().toString());

        btn_cancel.setOnClickListener(v -> _customAlertDialog.cancel() );

        // Saving writes the edited values back into the same list item. It then refreshes only the
        // description shown in the web view. The dimension fields are read back through
        // null2Double.
        btn_save.setOnClickListener(v->{
            int i = Integer.parseInt(indice);
            itemsReceta.get(i).setDesArt(BOUtil.null2blank(desArt));
            itemsReceta.get(i).setDesArt1(BOUtil.null2blank(desArt1));
            itemsReceta.get(i).setLargo(BOUtil.null2Double(largo));
            itemsReceta.get(i).setAncho(BOUtil.null2Double(ancho));
            itemsReceta.get(i).setProfundi(BOUtil.null2Double(profundi));
            itemsReceta.get(i).setPeso(BOUtil.null2Double(peso));

            actualizarItemReceta(indice, BOUtil.null2blank(desArt));

            _customAlertDialog.cancel();
        });

        // The dialog is sized to the full screen width and 98% of the height. setLayout must run
        // after show(), because the window gets its default size when it is shown.
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);
    }


    private void actualizarItemReceta(String indice, String valor) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Los valores se pasan como literales JS escapados
                webViewDetalle.loadUrl("javascript:alerto(" + JSONObject.quote(indice) + "," + JSONObject.quote(valor) + ")");
            }
        });
    }



    /**
     * Loads the document form off the UI thread. A non-cancelable progress dialog blocks the
     * screen while it runs.
     * Background task that fills the outer activity's fields (responsible annex, recipe items,
     * totals, exchange rate) from the REST services, or from the local database when running in
     * local mode with the internal database enabled.
     */
    public class getFormRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;
        private Anexos edtCodAne;
        private Anexos edtCodRes;
        private String sCodArt;
        private String sCodSubAlm;
        private String sTipCam = "";
        private MovDet detWS = null;
        private MovCab cabWS = null;
        public MovCab cabecera_pedido = new MovCab();

        private ArrayList<MovDet> data_movdet = new ArrayList<MovDet>();

        private boolean isjson;
        private String jsonStr;
        private JSONObject objCab;


        public getFormRest(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Obteniendo documento ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The wildcard article is replaced only when a lookup succeeds, so an earlier value
            // survives a failed lookup.
            Articulos art = getDefaultDataComodin();
            if (art!=null){
                articuloComodin = art;
            }
            defaultData();

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            aResponsable = getResponsable(siMaeUsu.getCodRes());

            // Only the first CODANE header field is checked, because of the break. If it has no
            // param1, or the lookup returns null, the annex falls back to the current user's
            // responsible.
            ArrayList<Campos> lstCampos = DocDAO.getInstance(mContext).getCampos("E1", param1, "CAB", null);
            if (lstCampos.size() > 0) {
                for (Campos cam : lstCampos) {
                    if (cam.getCampo().equalsIgnoreCase("CODANE") && cam.getCabDet().equalsIgnoreCase("CAB")) {
                        if (BOUtil.null2blank(cam.getParam1()).length() > 0) {
                            aCodAne = getAnexo(BOUtil.null2blank(cam.getParam1()));
                        }
                        break;
                    }
                }
            }
            // The client of the route stop that opened the document comes first.
            if (BOUtil.null2blank(CodAnx).length() > 0) {
                aCodAne = getAnexo(CodAnx);
            }
            if (aCodAne == null) {
                aCodAne = aResponsable;
            }

            // isjson is checked after each remote step. The first step that leaves it false stops
            // the rest, so later steps never run on a failed response.
            if (!isjson)
                return null;

            getItemReceta();

            if (!isjson)
                return null;

            // An edited document's lines other than its article, its wildcard and its recipe lines are listed
            // with the recipe lines, at their quantity and price, so that none is lost.
            if (sMODE.equals("EDIT")) {
                for (MovDet det : data_movdet) {
                    boolean listada = det.getCodArt().equalsIgnoreCase(sCodArt)
                            || (articuloComodin != null && det.getCodArt().equalsIgnoreCase(articuloComodin.getCodArt()));
                    for (Articulos a : itemsReceta) listada = listada || a.getCodArt().equalsIgnoreCase(det.getCodArt());
                    if (!listada) {
                        Articulos otra = det.getArtOrigen();
                        otra.setImp01(det.getImp001());
                        otra.setPreVtaInc(det.getPreVta() * (1 + det.getImp001() / 100));
                        itemsReceta.add(otra);
                    }
                }
            }

            getDataTipCamRest();

            if (!isjson)
                return null;

            // In EDIT mode the origin article is taken from the first detail line only.
            if (sMODE.equals("EDIT")) {
                if ((data_movdet != null) && (data_movdet.size() > 0))
                    articulo = data_movdet.get(0).getArtOrigen();

                if (cabecera_pedido != null) {
                    edtCodAne = getResponsableV2(cabecera_pedido.getCodAne());
                    edtCodRes = getResponsableV2(cabecera_pedido.getCodRes());
                    if (cabecera_pedido.getFecDoc() != null) {
                        // Only the part of FecDoc before the first space is used, which drops any
                        // time portion before the exchange rate is fetched for that date.
                        getDataTipCamRestByDate(cabecera_pedido.getFecDoc().split(" ")[0]);
                    }

                    String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                    // The stored password is decrypted with key 89 before it is passed to the HTTP
                    // client.
                    HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                    //buscar imagenes para mostrar
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "1");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "2");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "3");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "4");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "5");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "6");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "7");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "8");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "9");
                    buscarAdjuntos(sh,  url, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), "10");
                }
            }
            return null;
        }


        /**
         * Fetches attachment number nro of the document. Only entries whose xTipAdj equals the
         * ARCDOC config's DesAux2 are kept. The entry's own Nro decides which of the ten photo
         * paths it fills, not the requested nro.
         */
        private void buscarAdjuntos(HttpClient sh, String url, String sCodDoc, String sNumDoc, String nro){
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            Maetabdet cfg = maeTab.getCfgGlobal("ARCDOC");

            String filtroAne = "FiltroA0="+sCodDoc+"&FiltroA1="+sNumDoc+"&FiltroA2="+nro;
            // The ARCDOC config's DesAux1 is passed as the second argument to fetch. A null or
            // empty response leaves all photo paths unchanged.
            String jsonStrARt = sh.fetch(url+filtroAne, cfg.getDesAux1());
            if ((jsonStrARt!=null) && (jsonStrARt.length() > 0)){
                try {
                    JSONObject jsonObject = new JSONObject(jsonStrARt);
                    JSONArray tabDocs = jsonObject.getJSONArray("tabdoc");
                    int contador = 1;
                    for (int i = 0; i < tabDocs.length(); i++) {

                        JSONObject c = tabDocs.getJSONObject(i);
                        if (BOUtil.null2blank(c.getString("xTipAdj")).equals(BOUtil.null2blank(cfg.getDesAux2()))) {
                            // The attachment content arrives as a hex string and is decoded to raw
                            // bytes before being written to a file.
                            byte[] decodedString = BOUtil.hexStringToByteArray(c.getString("Object"));
                            switch (BOUtil.null2blank(c.getString("Nro"))){
                                case "1":
                                    currentPhotoPath1 = getUrlImage(decodedString);
                                    break;
                                case "2":
                                    currentPhotoPath2 = getUrlImage(decodedString);
                                    break;
                                case "3":
                                    currentPhotoPath3 = getUrlImage(decodedString);
                                    break;
                                case "4":
                                    currentPhotoPath4 = getUrlImage(decodedString);
                                    break;
                                case "5":
                                    currentPhotoPath5 = getUrlImage(decodedString);
                                    break;
                                case "6":
                                    currentPhotoPath6 = getUrlImage(decodedString);
                                    break;
                                case "7":
                                    currentPhotoPath7 = getUrlImage(decodedString);
                                    break;
                                case "8":
                                    currentPhotoPath8 = getUrlImage(decodedString);
                                    break;
                                case "9":
                                    currentPhotoPath9 = getUrlImage(decodedString);
                                    break;
                                case "10":
                                    currentPhotoPath10 = getUrlImage(decodedString);
                                    break;
                            }
                            contador++;
                        }
                    }
                } catch (final JSONException ignored) {
                }
            }
        }

        /**
         * Writes the image bytes to a new JPEG in the app's external pictures folder and returns
         * its absolute path. Empty bytes, or a write failure, return "". The name contains a
         * timestamp to the second.
         */
        private String getUrlImage(byte[] decodedString){
            String path = "";
            if (decodedString.length == 0) {
                return path;
            }
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "JPEG_" + timeStamp + "_" + ".jpg";
            File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            File f = new File(storageDir + File.separator + imageFileName);
            try {
                f.createNewFile();
                FileOutputStream fo = new FileOutputStream(f);
                fo.write(decodedString);
                path = f.getAbsolutePath();
                fo.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return path;
        }

        private void defaultData() {
            ArrayList<Campos> lstCampos = DocDAO.getInstance(mContext).getCampos("E1", param1, "DET", null);
            if (lstCampos.size() > 0) {
                for (Campos cam : lstCampos) {
                    if (cam.getCampo().equalsIgnoreCase("CODSUBALM") && cam.getCabDet().equalsIgnoreCase("DET")) {
                        sCodSubAlm = cam.getValor();
                        continue;
                    }
                    if (cam.getCampo().equalsIgnoreCase("CODART") && cam.getCabDet().equalsIgnoreCase("DET")) {
                        sCodArt = cam.getValor();
                    }					
                }
            }

            if (sMODE.equals("EDIT")) {
				if(EDICION_FUERA_LINEA){
					String[] values = valueEdit.split(";");
					String sCodDoc = values[0];
					cabecera_pedido.setCodDoc(sCodDoc);
					cabecera_pedido.setNumDocFueraLinea(sCodDoc);
				}else{
					EdicionDocProps props = new EdicionDocProps();
					props.setBloquearCargaPaquetes(true);

					HashMap<String, Articulos> live_click = new HashMap<>();
					String[] values = valueEdit.split(";");
					String sCodDoc = values[0];
					String sNumDoc = values[1];
					cabecera_pedido.setCodDoc(sCodDoc);
					cabecera_pedido.setNumDoc(sNumDoc);
					cabecera_pedido = SDGObtenerDocumento(cabecera_pedido, data_movdet, live_click, true, "", props);

					if (data_movdet.size() > 0) {

						sCodSubAlm = data_movdet.get(0).getCodSubAlm();
						sCodArt = data_movdet.get(0).getCodArt();

						if (articuloComodin != null) {
							for (MovDet movDet : data_movdet) {
								if (movDet.getCodArt().equalsIgnoreCase(articuloComodin.getCodArt()) && movDet.getCodSubAlm().equalsIgnoreCase(articuloComodin.getCodSubAlm())) {
									articuloComodin.setCenCos(movDet.getCenCos());
									articuloComodin.setCenCos1("");
									articuloComodin.setCenCos2(movDet.getCenCos2());
								}
							}

							boolean existeTabPro = false;
							boolean existeTabSer = false;

							Campos oCodArt_Apk = DocDAO.getInstance(mContext).getCampo("E1", param1, "DET", "CODART_APK");
							Campos oTabPro = DocDAO.getInstance(mContext).getCampo("E1", param1, "CAB", "TABPRO");
							Campos oTabSer = DocDAO.getInstance(mContext).getCampo("E1", param1, "CAB", "TABSER");

							if (oTabPro != null && BOUtil.null2blank(oCodArt_Apk.getParam1()).length() > 0) {
								for (String s1 : oTabPro.getValor().split(";")) {
									for (String s0 : oCodArt_Apk.getParam1().split(";")) {
										if (s1.equalsIgnoreCase(s0)) {
											existeTabPro = true;
										}
									}
								}
							}

							if (oTabSer != null && BOUtil.null2blank(oCodArt_Apk.getParam1()).length() > 0) {
								for (String s1 : oTabSer.getValor().split(";")) {
									for (String s0 : oCodArt_Apk.getParam1().split(";")) {
										if (s1.equalsIgnoreCase(s0)) {
											existeTabSer = true;
										}
									}
								}
							}

							if (existeTabPro) {
								for (MovDet movDet : data_movdet) {
									for (String s1 : oTabSer.getValor().split(";")) {
										if (s1.equalsIgnoreCase(movDet.getCodSubAlm())) {
											articulo = movDet.getArtOrigen();
											sCodSubAlm = articulo.getCodSubAlm();
											sCodArt = articulo.getCodArt();
											break;
										}
									}
								}
							}

							if (existeTabSer) {
								for (MovDet movDet : data_movdet) {
									for (String s1 : oTabPro.getValor().split(";")) {
										if (s1.equalsIgnoreCase(movDet.getCodSubAlm())) {
											articulo = movDet.getArtOrigen();
											sCodSubAlm = articulo.getCodSubAlm();
											sCodArt = articulo.getCodArt();
											break;
										}
									}
								}
							}
						}
					}
				}
            }

            articulo = getArticulo(true);
        }

        private Articulos getDefaultDataComodin() {
            String codSubAlmApk = "";
            String codArtApk = "";
            ArrayList<Campos> lstCampos = DocDAO.getInstance(mContext).getCampos("E1", param1, "DET", null);
            if (lstCampos.size() > 0) {
                for (Campos cam : lstCampos) {
                    if (cam.getCampo().equalsIgnoreCase("CODART_APK") && !cam.isOcultar()) {
                        codSubAlmApk = BOUtil.null2blank(cam.getParam1());
                        codArtApk = BOUtil.null2blank(cam.getValor());
                        break;
                    }
                }
            }

            Articulos objArticulo = null;
            if (codSubAlmApk.isEmpty() || codArtApk.isEmpty()) {
                return null;
            }

            if (modoLocal) {
                String DB = Sesion.getInstance(mContext).getDB();
                ArticulosDAO arts = new ArticulosDAO(mContext, DB);
                objArticulo = arts.getArtCodigo("E1", codSubAlmApk, codArtApk);
            } else {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerarticulos";// OBTENER ARTICULO POR PARAMETROS
                String jsonStrArt = sh.fetchDatos_Articulo(url, codSubAlmApk, codArtApk);
                if (jsonStrArt != null && jsonStrArt.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStrArt);
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");


                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject art = tabDocs.getJSONObject(i);

                            objArticulo = new Articulos();
							
                            if(BOUtil.getJsonKey2String(art, "FlkAct").equalsIgnoreCase("False")){
                                objArticulo.setFlkAct(false);
                            }else if(BOUtil.getJsonKey2String(art, "FlkAct").equalsIgnoreCase("True")){
                                objArticulo.setFlkAct(true);
                            }                            

                            if(BOUtil.getJsonKey2String(art, "MosWeb").equalsIgnoreCase("False")){
                                objArticulo.setMosWeb(false);
                            }else if(BOUtil.getJsonKey2String(art, "MosWeb").equalsIgnoreCase("True")){
                                objArticulo.setMosWeb(true);
                            }

                            objArticulo.setxTipAlm(BOUtil.null2blank(art.getString("xTipAlm")));
                            objArticulo.setxTipArt(BOUtil.null2blank(art.getString("xTipArt")));
                            objArticulo.setCodMod(BOUtil.null2blank(art.getString("CodMod")));
                            objArticulo.setCodArtAnt1(BOUtil.null2blank(art.getString("CodArtAnt1")));
                            objArticulo.setCodArtAnt2(BOUtil.null2blank(art.getString("CodArtAnt2")));


                            objArticulo.setStkTot(BOUtil.null2Double(BOUtil.getStrJsonObject(art, "StkTot")));
                            objArticulo.setStkMin(BOUtil.null2Double(BOUtil.getStrJsonObject(art, "StkMin")));
                            objArticulo.setStkMax(BOUtil.null2Double(BOUtil.getStrJsonObject(art, "StkMax")));
                            objArticulo.setCaninv(BOUtil.string2Double(BOUtil.null2blank(BOUtil.getStrJsonObject(art, "caninv"))));

                            objArticulo.setFecIni(BOUtil.null2blank(BOUtil.getStrJsonObject(art, "fecinv")));
                            objArticulo.setxEstArt(BOUtil.null2blank(art.getString("xEstArt")));
                            objArticulo.setxEstArt_Des(BOUtil.null2blank(art.getString("xEstArt_Des")));
                            objArticulo.setxTipUni(BOUtil.null2blank(art.getString("xTipUni")));
                            objArticulo.setxTipUni_Des(BOUtil.null2blank(art.getString("xTipUni_Des")));
                            objArticulo.setDesArt(BOUtil.null2blank(art.getString("DesArt")));
                            objArticulo.setDetArt(BOUtil.null2blank(art.getString("DetArt")));
                            objArticulo.setCodRec(BOUtil.null2blank(art.getString("CodRec")));

                            //CAMPOS CALCULABLES -> PRECIOS               
                            objArticulo.setxTipMon(BOUtil.null2blank(art.getString("xTipMon")));
                            objArticulo.setxTipMon_Des(BOUtil.null2blank(art.getString("xTipMon_Des")));

							objArticulo.setPrecMe(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "PrecMe"), 2))));
							objArticulo.setPrecMe2(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "PrecMe2"), 2))));
							objArticulo.setPrecMn(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "PrecMn"), 2))));
							objArticulo.setPrecMn2(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "PrecMn2"), 2))));
							objArticulo.setPreVtaPub(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "PreVtaPub"), 2))));
							objArticulo.setFac001(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "Fac001"), 2))));
							objArticulo.setFac002(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "Fac002"), 2))));
							objArticulo.setFac003(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "Fac003"), 2))));                            
                            objArticulo.setCosRep(BOUtil.null2blank(art.getString("CosRep")));
                            objArticulo.setValStk(BOUtil.null2blank(art.getString("ValStk")));
							
							objArticulo.setFlaValUbi(BOUtil.null2Boolean(art.getString("ValStk")));
							objArticulo.setFlaValSer(BOUtil.null2Boolean(art.getString("FlaValSer")));
							
							objArticulo.setV01(BOUtil.getJsonKey2String(art, "V01"));
							objArticulo.setV01_Des(BOUtil.getJsonKey2String(art, "V01_Des"));   
							objArticulo.setTipDesAdq(BOUtil.getJsonKey2String(art, "TipDesAdq"));
							objArticulo.setTipDesAdq_Des(BOUtil.getJsonKey2String(art, "TipDesAdq_Des"));                        
							objArticulo.setImp01(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "Imp01"), 0))));
							objArticulo.setImp01_Des(BOUtil.getJsonKey2String(art, "Imp01_Des"));   
							objArticulo.setImp02(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "Imp02"), 0))));
							objArticulo.setImp02_Des(BOUtil.getJsonKey2String(art, "Imp02_Des")); 
							objArticulo.setImp03(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "Imp03"), 0))));
							objArticulo.setImp03_Des(BOUtil.getJsonKey2String(art, "Imp03_Des"));
							objArticulo.setPreVta(BOUtil.null2Double(BOUtil.getJsonKey2String(art, "PreVta")));
							objArticulo.setPreVtaInc(BOUtil.null2Double(BOUtil.getJsonKey2String(art, "PreVtaInc")));
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            return objArticulo;
        }

        private Articulos getArticulo(boolean genTotDoc) {
            Articulos articulo = null;

            if (BOUtil.null2blank(sCodArt).length() > 0) {

                if (modoLocal) {
                    String DB = Sesion.getInstance(mContext).getDB();
                    ArticulosDAO arts = new ArticulosDAO(mContext, DB);
                    articulo = arts.getArtCodigo("E1", sCodSubAlm, sCodArt);

                } else {

                    String sOpc = "";
                    String filtroArt = "FiltroA7=" + BOUtil.null2blank(sCodArt) + "&FiltroA8=" + BOUtil.null2blank(sCodSubAlm);// FILTROS POR DEFAULT
                    Maetabdet cfgGlobal = MaetabdetDAO.getInstance(mContext).getCfgGlobal("BSQ_ARTICULO");
                    if (cfgGlobal == null) {
                        jsonStr = BOUtil.returnJsonError("Error", "Validar Tablero BSQ_ARTICULO");
                        return null;
                    }            

                    /* FILTRO DE BUSQUEDA PARA ESTA VISTA*/
                    String[] parts = cfgGlobal.getParam1().split("\\|");            
                    if (parts.length == 2){
                        filtroArt = parts[0] + "=" + BOUtil.null2blank(sCodArt) + "&" + parts[1] + "=" + BOUtil.null2blank(sCodSubAlm);
                    }

                    sOpc = cfgGlobal.getDesAux1();
                    String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                    SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                    HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                    jsonStr = sh.fetch(url + filtroArt, sOpc);
                    if (jsonStr.length() == 0) {
                        isjson = false;
                        jsonStr = BOUtil.returnJsonError("Error", "No se encontro el Item padre " + sCodSubAlm + "-" + sCodArt + " en " + sOpc);
                        return null;
                    } else {
                        isjson = true;
                    }

                    if (jsonStr != null && jsonStr.length() > 0) {
                        try {

                            JSONObject jsonObj = new JSONObject(jsonStr);
                            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                            // SOLO SE TOMA EL PRIMER REGISTRO
                            if (tabDocs.length() > 0) {
                                JSONObject c = tabDocs.getJSONObject(0);
                                articulo = new Articulos();
                                // ALMACENAR SOLO CAMPOS PRINCIPALES
                                articulo.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
                                articulo.setImp01(BOUtil.getJsonKey2Double(c, "Imp01"));
                                articulo.setImp02(BOUtil.getJsonKey2Double(c, "Imp02"));
                                articulo.setPreVta(BOUtil.getJsonKey2Double(c, "PreVta"));
                                articulo.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
                                articulo.setV01(BOUtil.getJsonKey2String(c, "V01"));
                                articulo.setDsc01(BOUtil.getJsonKey2String(c, "Dsc01"));
                                articulo.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
                                articulo.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
                                articulo.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                                if (genTotDoc) {
                                    getTotales(articulo); // ART con datos para totales
                                }
                            }
                        } catch (final JSONException e) {
                        }
                    }
                }
            } else {
                isjson = false;
                jsonStr = BOUtil.returnJsonMessage("Error", "Revisar que existan los campos \n\n[CODSUBALM] y/o [CODART]\n\nEn el documento: " + param1);

            }
            return articulo;
        }
		
		/**
		 * Sends the article as a one-line document, plus articuloComodin as a second line when it
		 * is set, to recalcularDocumento. It then reads back the recalculated line and the
		 * document totals.
		 */
		private void getTotales(Articulos art0) throws JSONException {
			String REST_url_DOC= "";
			try{
				
				JSONObject cab =  new JSONObject();
				cab.put("CODDOC", param1);
				cab.put("NUMDOC", "");
				
				JSONArray detallePedido = new JSONArray();

				JSONObject item = new JSONObject();
				item.put("CANTOT","1");
				item.put("CODART", art0.getCodArt());
				item.put("CODSUBALM",  art0.getCodSubAlm());
				item.put("DSC001","0");
				item.put("IMP001", BOUtil.redondear(art0.getImp01()));
				item.put("IMP002",  BOUtil.redondear(art0.getImp02()));
				// Line numbers are zero-padded to two digits, so 1 becomes "01". The second line
				// below uses "02".
				item.put("NUMITE",  String.format("%02d", 1));
				item.put("PREVTA", BOUtil.null2blank(art0.getPreVta()));
				item.put("TOTART",BOUtil.null2blank(art0.getPreVta()));
				item.put("TOTIMP1","0");
				
				// xTipUni is sent only when it is non-blank. Otherwise the key is left out of the
				// item.
				if (BOUtil.null2blank(art0.getxTipUni()).length()>0) {
					item.put("xTipUni", BOUtil.null2blank(art0.getxTipUni()));
				}
				detallePedido.put(item);
				
				
				if (articuloComodin != null) {
					JSONObject item02 = new JSONObject();
					item02.put("CANTOT","1");
					item02.put("CODART", articuloComodin.getCodArt());
					item02.put("CODSUBALM", articuloComodin.getCodSubAlm());
					item02.put("DSC001", "0");
					item02.put("IMP001", BOUtil.redondear(articuloComodin.getImp01()));
					item02.put("IMP002", BOUtil.redondear(articuloComodin.getImp02()));
					item02.put("NUMITE", String.format("%02d", 2));
					item02.put("PREVTA", BOUtil.null2blank(articuloComodin.getPreVta()));
					item02.put("TOTART",BOUtil.null2blank(articuloComodin.getPreVta()));
					item02.put("TOTIMP1", "0");
					
					if (BOUtil.null2blank(articuloComodin.getxTipUni()).length()>0) {
						item02.put("xTipUni", BOUtil.null2blank(articuloComodin.getxTipUni()));
					}
					detallePedido.put(item02);				
				}
				// The details must be attached under lstDetalle, because the response is read from
				// the same key.
				cab.put("lstDetalle", detallePedido);
				
				
				REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest()  + "/recalcularDocumento";
				
				
				SiMaeUsu usuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();
				HttpClient clt = new HttpClient(mContext,Servidor.getInstance(usuario.getCodSrvRel()),usuario.getCodUsu(),Tools.Desencript(usuario.getPasUsu(), 89),"0","G1","E1");
				boolean isSent = clt.generarDocumentoJson(REST_url_DOC, cab,false,"");
				String jsonStr = clt.getRpta();
				if (isSent) {
					
					JSONObject data = BOUtil.stringToJson(jsonStr).getJSONObject("data");
							
					JSONArray tabDocs = data.getJSONArray("lstDetalle");
					if(tabDocs.length()>0){
						detWS  = new MovDet();
					}
					cabWS = new MovCab();
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						// Only the detail line numbered 1 is copied, so the line for
						// articuloComodin (number 2) affects only the header totals, which are
						// read from "data" and not from the line.
						if(Integer.parseInt(c.getString("NumIte"))==1){
							// Values arrive as strings and are parsed with new Double. A
							// non-numeric value throws NumberFormatException, which ends up in the
							// broad catch below.
							detWS.setCanTot(new Double(c.getString("CanTot")));
							detWS.setPreVta(new Double(c.getString("PreVta")));
							detWS.setTotArt(new Double(c.getString("TotArt")));
							detWS.setTotImp1(new Double(c.getString("TotImp1")));
							cabWS.setTotDoc(new Double(data.getString("TotDoc")));
							cabWS.setTotImp1(new Double(data.getString("TotImp1")));
							cabWS.setSubTot(new Double(data.getString("SubTot")));
						}
					}
				}
			}catch(Exception ex){
				// Every failure, including JSON, parsing and network errors, is only printed.
				// detWS and cabWS then keep whatever state they had reached, possibly null.
				ex.printStackTrace();
			}
		}
		
		
		/**
		 * Does nothing when articulo is null. When the ITEM_RECETA setting is missing, it leaves
		 * an error message in jsonStr instead of loading items.
		 */
		private void getItemReceta() {
			if (articulo != null) {
				Maetabdet cfgGlobal = MaetabdetDAO.getInstance(mContext).getCfgGlobal("ITEM_RECETA");
				if (cfgGlobal != null) {
					// If there is no semicolon, one is appended and then removed again, so "A01"
					// stays "A01". A blank value becomes ";" and is kept as is, because its length
					// is only 1.
					String sCodSubAlm = BOUtil.null2blank(this.sCodSubAlm); 
					if (!BOUtil.null2blank(this.sCodSubAlm).contains(";")) {
						sCodSubAlm = sCodSubAlm+";";
					}
					if (sCodSubAlm.length() > 1) {
						sCodSubAlm = sCodSubAlm.substring(0, sCodSubAlm.length() - 1);
					}
					// The query string uses the parameter names from the setting, for example
					// param1=codArt&param2=subalm.
					String prms = cfgGlobal.getParam1()+"="+BOUtil.null2blank(sCodArt)+"&"+cfgGlobal.getParam2()+"="+ sCodSubAlm;
					String sOpc = cfgGlobal.getDesAux1();
					// The shared recipe list is emptied before the fetch, so a failed or
					// local-mode call leaves it empty.
					itemsReceta.clear();
					
					if(!modoLocal){
						String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
						SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
						HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(), 89));		
						jsonStr = sh.fetch(url+prms,sOpc);
						if (jsonStr.length() > 0) {
							isjson = true;
						}
						if(jsonStr!=null && jsonStr.length()>0){
							try {
								JSONObject jsonObj = new JSONObject(jsonStr);
								JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
								
								for (int i = 0; i < tabDocs.length(); i++) {
									JSONObject c = tabDocs.getJSONObject(i);
									Articulos itemRec = new Articulos();
									itemRec.setxTipUni(BOUtil .getJsonKey2String(c, "xTipUni"));
									itemRec.setImp01(BOUtil .getJsonKey2Double(c, "Imp01"));
									itemRec.setPreVta(BOUtil .getJsonKey2Double(c, "PreVta"));
									itemRec.setxTipUni(BOUtil .getJsonKey2String(c, "xTipUni"));
									itemRec.setV01(BOUtil.getJsonKey2String(c, "V01"));
									itemRec.setDsc01(BOUtil.getJsonKey2String(c, "Dsc01"));
									itemRec.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
									itemRec.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
									itemRec.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
									
									// The tax-inclusive price is PreVta plus the Imp01 percentage.
									// For example, PreVta 100 with Imp01 18 gives 18 of tax and
									// 118 in total.
									Double imp = new Double(itemRec.getImp01());
									Double impuesto = new Double(itemRec.getPreVta()) * imp / 100; 
									Double totalInv = new Double(itemRec.getPreVta()) + impuesto;
									itemRec.setPreVtaInc(totalInv);
									
									// Rows without an article code are dropped.
									if(itemRec.getCodArt().length()!=0)itemsReceta.add(itemRec);
								}
							} catch (JSONException e) {
								isjson = false;
							} 
						}
					}
				}else{
					isjson = false;
					// Single-quoted keys are accepted by org.json when this message is parsed
					// later.
					jsonStr = "{'Estado': 'Error', 'Mensaje':'No existe el parametro [ ITEM_RECETA ].'}";		
				}
			}
			
		}
		
		private Anexos getResponsable(String sCodAne) {
			
			// The local annex table is used only when both modoLocal and savDBInt are true.
			// Otherwise the remote service is called.
			if(modoLocal && savDBInt){
				return AnexosDAO.getInstance(mContext).getAnexxCodigo(sCodAne);
			}else{
				
				SiMaeUsu usuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();
				String url =	Sesion.getInstance(mContext).getAnexoMntRest()+"/obteneranexos";				
				SiMaeUsu siMaeUsua = UsuarioDAO.getInstance(mContext).getSesionUsuario();		
				HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsua)
												.codEmp("E1")
												.codGru("G1")
												.username(usuario.getCodUsu())
												.password(usuario.getPasUsu())
												.ten("1")
												.build();
				JSONObject jAnexo = new JSONObject();
				try {
					jAnexo.put("CodAne", sCodAne );
					boolean isSent = sh.generarDocumentoJsonAdj(url, jAnexo,false,"");
					if (isSent) {
						try {
							jsonStr = sh.getRpta();
							JSONObject jsonObj = new JSONObject(jsonStr);
							JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");		
							
							for (int i = 0; i < tabDocs.length(); i++) {
								JSONObject c = tabDocs.getJSONObject(i);
								// Only the first row is taken, because of the break below.
								aResponsable = new Anexos();
								aResponsable.setCodAne(BOUtil .getJsonKey2String(c, "CODANE"));
								aResponsable.setNomAne(BOUtil .getJsonKey2String(c, "NOMANE"));
								isjson = true;
								break;
							}
						} catch (JSONException e) {
							isjson = false;
						} 
					}			
				} catch (JSONException e) {
					isjson = false;
					e.printStackTrace();
				}
				
				// Returns the outer field. When no row comes back, the value left from an earlier
				// call is returned unchanged.
				return aResponsable;
			}			
		}
		
		/**
		 * Same lookup as getResponsable, but its result is local. It returns null when nothing is
		 * found, and it never touches isjson or the task's jsonStr.
		 */
		private Anexos getAnexo(String sCodAne) {
			
			if(modoLocal && savDBInt){
				
				return AnexosDAO.getInstance(mContext).getAnexxCodigo(sCodAne);
				
			}else{
				
				SiMaeUsu usuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();
				String url =	Sesion.getInstance(mContext).getAnexoMntRest()+"/obteneranexos";				
				SiMaeUsu siMaeUsua = UsuarioDAO.getInstance(mContext).getSesionUsuario();		
				HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsua)
												.codEmp("E1")
												.codGru("G1")
												.username(usuario.getCodUsu())
												.password(usuario.getPasUsu())
												.ten("1")
												.build();
				JSONObject jAnexo = new JSONObject();
				Anexos oAnexo = null;
				try {
					jAnexo.put("CodAne", sCodAne );
					boolean isSent = sh.generarDocumentoJsonAdj(url, jAnexo,false,"");
					if (isSent) {
						try {
							// This local variable shadows the task field, so the field keeps its
							// previous content.
							String jsonStr = sh.getRpta();
							JSONObject jsonObj = new JSONObject(jsonStr);
							JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");		
							
							for (int i = 0; i < tabDocs.length(); i++) {
								JSONObject c = tabDocs.getJSONObject(i);
								oAnexo = new Anexos();
								oAnexo.setCodAne(BOUtil .getJsonKey2String(c, "CODANE"));
								oAnexo.setNomAne(BOUtil .getJsonKey2String(c, "NOMANE"));
								break;
							}
						} catch (JSONException e) {
							
						} 
					}			
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return oAnexo;
			}			
		}
		
		/**
		 * In remote mode the result is never null. When no row is returned, an empty Anexos is
		 * returned instead.
		 */
		private Anexos getResponsableV2(String sCodAne) {
			if(modoLocal && savDBInt){
				return AnexosDAO.getInstance(mContext).getAnexxCodigo(sCodAne);
			}
			
			
			
			Anexos a = new Anexos();
			 SiMaeUsu usuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();
	         String url =	Sesion.getInstance(mContext).getAnexoMntRest()+"/obteneranexos";	
	         SiMaeUsu siMaeUsua = UsuarioDAO.getInstance(mContext).getSesionUsuario();		
			 HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsua)
					 .codEmp("E1")
						.codGru("G1")
						.username(usuario.getCodUsu())
						.password(usuario.getPasUsu())
						.ten("1")
						.build();
			 JSONObject jAnexo = new JSONObject();
	         try {
				jAnexo.put("CodAne", sCodAne );
				boolean isSent = sh.generarDocumentoJsonAdj(url, jAnexo,false,"");
		          if (isSent) {		      
		        	  	try {
		        	  		 jsonStr = sh.getRpta();
		        	  		 JSONObject jsonObj = new JSONObject(jsonStr);
		        	  		 JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");		
		        	  		     
		        	  		 for (int i = 0; i < tabDocs.length(); i++) {
		        	  			 JSONObject c = tabDocs.getJSONObject(i);
		        	  			 a = new Anexos();
		        	  			 a.setCodAne(BOUtil .getJsonKey2String(c, "CODANE"));
		        	  			 a.setNomAne(BOUtil .getJsonKey2String(c, "NOMANE"));
		        	  			 isjson = true;
		        	  			  
		        	  			 break;
		        	  		 }
		        	  	} catch (JSONException e) {
		        	  		isjson = false;
		        	  	} 
		          }			
			} catch (JSONException e) {
				isjson = false;
				e.printStackTrace();
			}
			 
			 return a;
		}
		
		/**
		 * Reads the service option from the WS_TIPCAM entry of the user's table. When that entry
		 * is missing, only the error message is left in jsonStr.
		 */
		private void getDataTipCamRest() {
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			MaetabdetDAO maeTab = new MaetabdetDAO(mContext,Sesion.getInstance(mContext).getDB());
			Maetabdet opcTabCam = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "WS_TIPCAM");
			if (opcTabCam == null) {
				jsonStr = "{'Estado': 'Error', 'Mensaje': 'Falta configurar el tablero (WS_TIPCAM) de tipo de cambio'}";
				return;
			}
			HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(),89));
			String url = Sesion.getInstance(mContext).getServerReportesRest();
			jsonStr = sh.fetch(url,opcTabCam.getDesAux());
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
					
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						// Only the first row's TipVta is used.
						sTipCam = BOUtil.getJsonKey2String(c, "TipVta");						
						break;
					}
					// isjson is true even when tabdoc is empty; in that case sTipCam keeps its
					// earlier value.
					isjson = true;
				} catch (JSONException e) {
					isjson = false;
				} 
			}else{
				isjson = false;
			}
		}
		
		/**
		 * Unlike getDataTipCamRest, this takes its settings from the global TABCAM entry and
		 * passes the date as a query parameter.
		 */
		private void getDataTipCamRestByDate(String fechaOperacion) {
			MaetabdetDAO maeTab = new MaetabdetDAO(mContext,Sesion.getInstance(mContext).getDB());
			Maetabdet opcTabCam = maeTab.getCfgGlobal("TABCAM");
			SiMaeUsu siMaeUsua = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsua.getCodSrvRel()),siMaeUsua.getCodUsu(),Tools.Desencript(siMaeUsua.getPasUsu(),89));
			// The date is expected as dd/MM/yyyy and is sent as ddMMyyyy, with the slashes
			// removed.
			Date d = BOUtil.strTodate(BOUtil.null2blank(fechaOperacion), "dd/MM/yyyy");
			Calendar cal = new GregorianCalendar();
			cal.setTime(d);
			String DATE_FORMAT = "ddMMyyyy";
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
			String fecha = sdf.format(cal.getTime());		
			String url = Sesion.getInstance(mContext).getServerReportesRest() + "?"+ opcTabCam.getCta01()+ "="+fecha;	
			// This local jsonStr shadows the field, so the response is not kept on the task.
			String jsonStr = sh.fetch(url,opcTabCam.getDesAux1());
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
					
					// There is no break here, so the last row's TipVta wins. JSON errors are
					// ignored, and sTipCam then keeps its earlier value.
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						sTipCam = BOUtil.getJsonKey2String(c, "TipVta");						
					}					
				} catch (JSONException e) {
				} 
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// The dialog is dismissed before any form filling. Every later step touches views, so
			// the dialog must not stay up over an exception thrown below.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			//// si es modo local, se carga desde la memoria local
			if (modoLocal){
				isjson = true;
				leer_qr.setVisibility(View.GONE);
				btn_imp_doc.setVisibility(View.GONE);
				btn_imp_om_ns.setVisibility(View.GONE);
				btn_imp_como_doc.setVisibility(View.GONE);
			}

			// Runs only when the fetch succeeded or the screen is in local mode, because local
			// mode forces isjson to true just above. Any other case falls through to the error
			// alert branch at the end.
			if (isjson == true) {
                if(sMODE.equals("EDIT")){


                    // An offline edit only sets the title and asks DocumentoJson for the stored
                    // document by type and number. None of the field-filling loops below run on
                    // this path, and the result of getByNumDoc is not used here.
                    if (EDICION_FUERA_LINEA){
                        setTitle(" Edicion [ " + cabecera_pedido.getCodDoc()+ " - "+NUMDOC_FUERA_LINEA+" ]");

                        String DB=Sesion.getInstance(mContext).getDB();
                        DocumentoJson docJson=new DocumentoJson(mContext,DB);
                        docJson.getByNumDoc(cabecera_pedido.getCodDoc(),NUMDOC_FUERA_LINEA);
                    }else{
                        setTitle(" Edicion [ " + cabecera_pedido.getCodDoc()+ " - "+cabecera_pedido.getNumDoc()+" ]");
                        // Each BeanCampoDoc4 is matched by its field name, case-insensitively, and
                        // by its CabDet section ("CAB" for header, "DET" for detail). A field with
                        // the same name in the other section is left untouched.
                        for (BeanCampoDoc4 o : lstCampos) {
                            if (o.getCampo().getCampo().equalsIgnoreCase("XTIPMON") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                // A null currency type falls back to MN, the same as any value
                                // other than "ME". This keeps exactly one of the two options
                                // checked.
                                if(cabecera_pedido.getxTipMon()!=null){
                                    if (cabecera_pedido.getxTipMon().equalsIgnoreCase("ME")) {
                                        o.getME().setChecked(true);
                                        o.getMN().setChecked(false);
                                    } else {
                                        o.getME().setChecked(false);
                                        o.getMN().setChecked(true);
                                    }
                                }else{
                                    o.getME().setChecked(false);
                                    o.getMN().setChecked(true);
                                }
                            }

                            if (o.getCampo().getCampo().equalsIgnoreCase("CODDOC") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(cabecera_pedido.getCodDoc());
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(cabecera_pedido.getNumDoc());
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("FECDOC") && o.getCampo().getCabDet().equalsIgnoreCase("CAB") && cabecera_pedido.getFecDoc()!=null) {
                                // Only the part before the first space is shown, so a value such
                                // as "2020-01-31 00:00:00" displays as "2020-01-31". The null
                                // check guards the split call.
                                o.getEdtCodigo().setText(cabecera_pedido.getFecDoc().split(" ")[0]);
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("FECENT") && o.getCampo().getCabDet().equalsIgnoreCase("CAB") && cabecera_pedido.getFecEnt()!=null) {
                                o.getEdtCodigo().setText(cabecera_pedido.getFecEnt().split(" ")[0]);
                            }
                            // FECREA, FECINI and FECFIN also skip empty strings, so an existing
                            // field is not overwritten with blank text when the header has no
                            // date.
                            if (o.getCampo().getCampo().equalsIgnoreCase("FECREA") && o.getCampo().getCabDet().equalsIgnoreCase("CAB") && (cabecera_pedido.getFecRea()!=null && BOUtil.null2blank(cabecera_pedido.getFecRea()).length()>0)) {
                                o.getEdtCodigo().setText(cabecera_pedido.getFecRea().split(" ")[0]);
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("NUMREA") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(BOUtil.null2blank(cabecera_pedido.getNumrea()));
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("SERREA") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(BOUtil.null2blank(cabecera_pedido.getSerRea()));
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("REFINT") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(BOUtil.null2blank(cabecera_pedido.getRefint()));
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("REFINT02") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(BOUtil.null2blank(cabecera_pedido.getRefint02()));
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("FECINI") && o.getCampo().getCabDet().equalsIgnoreCase("CAB") && (cabecera_pedido.getFecIni()!=null && BOUtil.null2blank(cabecera_pedido.getFecIni()).length()>0)) {
                                o.getEdtCodigo().setText(cabecera_pedido.getFecIni().split(" ")[0]);
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("FECFIN") && o.getCampo().getCabDet().equalsIgnoreCase("CAB") && (cabecera_pedido.getFecFin()!=null && BOUtil.null2blank(cabecera_pedido.getFecFin()).length()>0)) {
                                o.getEdtCodigo().setText(cabecera_pedido.getFecFin().split(" ")[0]);
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("CODANE") && o.getCampo().getCabDet().equalsIgnoreCase("CAB") && edtCodAne != null) {
                                o.getEdtCodigo().setText(BOUtil.null2blank(edtCodAne.getCodAne()));
                                o.getEdtDescripcion().setText(BOUtil.null2blank(edtCodAne.getNomAne()));
                            }
                            // This branch is gated on edtCodRes being non-null, but it reads
                            // aResponsable. The two must be set together, or this line throws.
                            if (o.getCampo().getCampo().equalsIgnoreCase("CODRES") && o.getCampo().getCabDet().equalsIgnoreCase("CAB") && edtCodRes != null) {
                                o.getEdtCodigo().setText(BOUtil.null2blank(aResponsable.getCodAne()));
                                o.getEdtDescripcion().setText(BOUtil.null2blank(aResponsable.getNomAne()));
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("DIRANE") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(cabecera_pedido.getDirAne());
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("COMMEM") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(cabecera_pedido.getComMem());
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("TIPCAM") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(sTipCam);
                            }
                            // The spinner position is the index of the matching code within the
                            // "MOV-" + document type list. This only holds while the spinner was
                            // filled from the same getItemComboV3 list, in the same order. If no
                            // code matches, the selection is left as it is.
                            if (o.getCampo().getCampo().equalsIgnoreCase("XTIPMOV") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                int contador = 0;
                                String DB=Sesion.getInstance(PedidosActivityDirDoc4.this).getDB();
                                MaetabdetDAO maeTab=new MaetabdetDAO(PedidosActivityDirDoc4.this,DB);
                                List<Maetabdet> lstData=new ArrayList<>();
                                String sTabla="MOV-"+cfgDoc00.getxTipDoc();
                                lstData=maeTab.getItemComboV3(sTabla);
                                for (Maetabdet dxcon: lstData){
                                    if (BOUtil.null2blank(dxcon.getCodIte())!= null && BOUtil.null2blank(dxcon.getCodIte()).equalsIgnoreCase(BOUtil.null2blank(cabecera_pedido.getxTipMov()))){
                                        o.getSpn().setSelection(contador);
                                        break;
                                    }
                                    contador++;
                                }
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("LUGENT") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText(BOUtil.null2blank(cabecera_pedido.getLugent()));
                            }
                        }

                        // The v01 spinner takes its value from the first detail line only, matched
                        // by its position in array_v01.
                        int contador = 0;
                        if ( data_movdet.size()>0 ){
                            String sV01=data_movdet.get(0).getV01();
                            for (Maetabdet dxcon: array_v01){
                                if (BOUtil.null2blank(dxcon.getCodIte())!= null && BOUtil.null2blank(dxcon.getCodIte()).equalsIgnoreCase(BOUtil.null2blank(sV01))){
                                    v01.setSelection(contador);
                                    break;
                                }
                                contador++;
                            }
                        }


                        System.out.println("MOVDET->>>"+data_movdet.size());
                        if ( data_movdet.size()>0 ){
                            // By default the first detail line drives the detail fields. The block
                            // below may replace it when a wildcard article is in use.
                            articulo=data_movdet.get(0).getArtOrigen();

                            MovDet itemPrincipal=data_movdet.get(0); // tomar por default el primer item.
                            if (articuloComodin!=null) {
                                boolean existeTabPro = false;
                                boolean existeTabSer = false;
                                // The E1 field configuration is read for this document type.
                                // TABPRO and TABSER hold ";"-separated sub-warehouse codes, and
                                // CODART_APK holds codes that are compared against them. For
                                // example, TABPRO "A;B" with CODART_APK "B" sets existeTabPro.
                                Campos oCodArt_Apk = DocDAO.getInstance(mContext).getCampo("E1", param1, "DET", "CODART_APK");
                                Campos oTabPro = DocDAO.getInstance(mContext).getCampo("E1", param1, "CAB", "TABPRO");
                                Campos oTabSer = DocDAO.getInstance(mContext).getCampo("E1", param1, "CAB", "TABSER");

                                // The guard tests oTabPro for null but dereferences oCodArt_Apk
                                // without a check, so the CODART_APK field must exist whenever a
                                // wildcard article is set.
                                if (oTabPro!=null && BOUtil.null2blank(oCodArt_Apk.getParam1()).length()>0){
                                    for (String s1:oTabPro.getValor().split(";")){
                                        for (String s0: oCodArt_Apk.getValor().split(";")){
                                            if (s1.equalsIgnoreCase(s0)){
                                                existeTabPro=true;
                                            }
                                        }
                                    }
                                }
                                if (oTabSer!=null && BOUtil.null2blank(oCodArt_Apk.getParam1()).length()>0){
                                    for (String s1:oTabSer.getValor().split(";")){
                                        for (String s0: oCodArt_Apk.getValor().split(";")){
                                            if (s1.equalsIgnoreCase(s0)){
                                                existeTabSer=true;
                                            }
                                        }
                                    }
                                }

                                // The lists are crossed on purpose. A TABPRO match selects the
                                // detail line whose sub-warehouse is in TABSER, and a TABSER match
                                // selects one in TABPRO. The break only leaves the inner loop, so
                                // the last matching line wins. When both flags are set, the TABSER
                                // pass runs second and overrides the first.
                                if (existeTabPro){
                                    for (MovDet movDet: data_movdet){
                                        for (String s1:oTabSer.getValor().split(";")){
                                            if (s1.equalsIgnoreCase(movDet.getCodSubAlm())){
                                                itemPrincipal=movDet;
                                                articulo=movDet.getArtOrigen();
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (existeTabSer){
                                    for (MovDet movDet: data_movdet){
                                        for (String s1:oTabPro.getValor().split(";")){
                                            if (s1.equalsIgnoreCase(movDet.getCodSubAlm())){
                                                itemPrincipal=movDet;
                                                articulo=movDet.getArtOrigen();
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // Debug trace of the chosen detail line, written to standard output.
                            System.out.println("########### CodArt: "+itemPrincipal.getCodArt());
                            System.out.println("########### CodSubAlm: "+itemPrincipal.getCodSubAlm());
                            System.out.println("########### DesArt: "+itemPrincipal.getDesArt1());
                            System.out.println("########### DesArt: "+itemPrincipal.getDesArt());

                            for (BeanCampoDoc4 o : lstCampos) {
                                if (o.getCampo().getCampo().equalsIgnoreCase("CODSUBALM") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                    o.getEdtCodigo().setText(BOUtil.null2blank(itemPrincipal.getCodSubAlm()));
                                    o.getEdtDescripcion().setText(BOUtil.null2blank(itemPrincipal.getCodSubAlm()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("CODART") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                    o.getEdtCodigo().setText(BOUtil.null2blank(itemPrincipal.getCodArt()));
                                    o.getEdtDescripcion().setText(BOUtil.null2blank(itemPrincipal.getDesArt()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("CODART_APK") && o.getCampo().getCabDet().equalsIgnoreCase("DET") && articuloComodin!=null) {
                                    o.getEdtCodigo().setText(BOUtil.null2blank(articuloComodin.getCodArt()));
                                    o.getEdtDescripcion().setText(BOUtil.null2blank(articuloComodin.getDesArt()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("DESART") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                    o.getEdtCodigo().setText(BOUtil.null2blank(itemPrincipal.getDesArt()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("PREVTA") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                    o.getEdtCodigo().setText(""+BOUtil.null2blank(itemPrincipal.getPreVta()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("CANTOT") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                    o.getEdtCodigo().setText(""+BOUtil.null2blank(itemPrincipal.getCanTot()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("IMP001") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                    o.getEdtCodigo().setText(""+BOUtil.null2blank(itemPrincipal.getImp001()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("IMP002") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                    o.getEdtCodigo().setText(""+BOUtil.null2blank(itemPrincipal.getImp002()));
                                }
                                // TOTIMP1 and TOTDOC are header fields, but here they are filled
                                // from the selected detail line. TOTDOC shows that line's article
                                // total, not a sum over all lines.
                                if (o.getCampo().getCampo().equalsIgnoreCase("TOTIMP1") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    o.getEdtCodigo().setText(""+BOUtil.null2blank(itemPrincipal.getTotImp1()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("TOTART") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                    o.getEdtCodigo().setText(""+BOUtil.null2blank(itemPrincipal.getTotArt()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("TOTDOC") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    o.getEdtCodigo().setText(""+BOUtil.null2blank(itemPrincipal.getTotArt()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("CENCOS") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    o.getEdtCodigo().setText(cabecera_pedido.getCencos());
                                    o.getEdtDescripcion().setText(cabecera_pedido.getCencos());
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("CENCOS2") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    o.getEdtCodigo().setText(cabecera_pedido.getCencos2());
                                    o.getEdtDescripcion().setText(cabecera_pedido.getCencos2());
                                }
                                // This repeats the XTIPMOV selection from the header loop. Keep
                                // the two in step if the lookup list or the matching rule changes.
                                if (o.getCampo().getCampo().equalsIgnoreCase("XTIPMOV") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    // Selecciona en el combo el tipo de movimiento de la cabecera
                                    String DB=Sesion.getInstance(PedidosActivityDirDoc4.this).getDB();
                                    MaetabdetDAO maeTab=new MaetabdetDAO(PedidosActivityDirDoc4.this,DB);
                                    List<Maetabdet> lstData=new ArrayList<>();
                                    String sTabla="MOV-"+cfgDoc00.getxTipDoc();
                                    lstData=maeTab.getItemComboV3(sTabla);
                                    int z=0;
                                    for (Maetabdet m:lstData){
                                        String val01 = BOUtil.null2blank(m.getCodIte());
                                        if (val01.equalsIgnoreCase(cabecera_pedido.getxTipMov())) {
                                            o.getSpn().setSelection(z);
                                            break;
                                        }
                                        z++;
                                    }
                                }
                            }
                        }
                        // Existing photos are loaded only for online edits, after all fields are
                        // filled.
                        editaFotos();
                        // The document read, with its locales, client articles and account articles.
                        movCab = cabecera_pedido;
                    }
                }else{

                    // The counterpart and responsible fields are filled only when aResponsable
                    // exists, yet CODANE reads aCodAne. Both must be loaded before this task
                    // finishes.
                    if (aResponsable != null) {
                        for (BeanCampoDoc4 o : lstCampos) {
                            if (o.getCampo() != null){
                                if (o.getCampo().getCampo().equalsIgnoreCase("CODANE") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    o.getEdtCodigo().setText(aCodAne.getCodAne());
                                    o.getEdtDescripcion().setText(aCodAne.getNomAne());
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("CODRES") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                    o.getEdtCodigo().setText(aResponsable.getCodAne());
                                    o.getEdtDescripcion().setText(aResponsable.getNomAne());
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("PREVTA") && o.getCampo().getCabDet().equalsIgnoreCase("DET") && articulo != null) {
                                    o.getEdtCodigo().setText("" + BOUtil.null2blank(articulo.getPreVta()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("IMP001") && o.getCampo().getCabDet().equalsIgnoreCase("DET") && articulo != null) {
                                    o.getEdtCodigo().setText("" + BOUtil.null2blank(articulo.getImp01()));
                                }
                                if (o.getCampo().getCampo().equalsIgnoreCase("IMP002") && o.getCampo().getCabDet().equalsIgnoreCase("DET") && articulo != null) {
                                    o.getEdtCodigo().setText("" + BOUtil.null2blank(articulo.getImp02()));
                                }
                            }
                        }
                    }

                    // This alias is unused. The loop below reads the field articulo directly.
                    Articulos articulos = articulo;
                    for (BeanCampoDoc4 o : lstCampos) {
                        if (o.getCampo().getCampo().equalsIgnoreCase("CODART") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                            o.getEdtCodigo().setText(sCodArt);
                            // The code is written into the description first as a placeholder,
                            // then replaced by the article's name when an article was found.
                            o.getEdtDescripcion().setText(sCodArt);
                            if (articulo != null) {
                                o.getEdtDescripcion().setText(articulo.getDesArt());
                            }
                        }
                        if (o.getCampo().getCampo().equalsIgnoreCase("CODSUBALM") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                            o.getEdtCodigo().setText(sCodSubAlm);
                            o.getEdtDescripcion().setText(sCodSubAlm);
                        }
                        if (o.getCampo().getCampo().equalsIgnoreCase("TIPCAM") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                            o.getEdtCodigo().setText(sTipCam);
                        }
                    }
                    // These run after the guarded fill above and overwrite IMP001 and IMP002
                    // without null2blank. A null tax value would show as the text "null" here.
                    if (articulo != null) {
                        for (BeanCampoDoc4 o : lstCampos) {
                            if (o.getCampo().getCampo().equalsIgnoreCase("IMP001") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                o.getEdtCodigo().setText("" + articulo.getImp01());
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("IMP002") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                o.getEdtCodigo().setText("" + articulo.getImp02());
                            }
                        }
                    }

                    // The totals come from the web service header when it returned one. Otherwise
                    // the four totals are reset to "0.00", so a new document never shows leftover
                    // amounts. PREVTA shows the subtotal and TOTART shows the document total.
                    if (cabWS != null) {
                        for (BeanCampoDoc4 o : lstCampos) {
                            if (o.getCampo().getCampo().equalsIgnoreCase("PREVTA") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                o.getEdtCodigo().setText("" + cabWS.getSubTot());
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("TOTIMP1") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText("" + cabWS.getTotImp1());
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("TOTART") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                o.getEdtCodigo().setText("" + cabWS.getTotDoc());
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("TOTDOC") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText("" + cabWS.getTotDoc());
                            }
                        }
                    }else{
                        for (BeanCampoDoc4 o : lstCampos) {
                            if (o.getCampo().getCampo().equalsIgnoreCase("PREVTA") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                o.getEdtCodigo().setText("0.00");
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("TOTIMP1") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText("0.00");
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("TOTART") && o.getCampo().getCabDet().equalsIgnoreCase("DET")) {
                                o.getEdtCodigo().setText("0.00");
                            }
                            if (o.getCampo().getCampo().equalsIgnoreCase("TOTDOC") && o.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                                o.getEdtCodigo().setText("0.00");
                            }
                        }
                    }
                }

                // The recipe lines are drawn and then recalculated for every successful load,
                // whether new or edit. Calculating needs the drawn rows, so this order must stay.
                drawItemReceta(data_movdet);
                calcularItemsReceta();
                mostrarBloques();
			} else {
                // An empty response closes the screen with a not-found message. Otherwise the body
                // is read as a JSON object with Estado and Mensaje. If parsing fails or a key is
                // missing, the raw text is shown as the error instead.
                if (BOUtil.null2blank(jsonStr).length()==0){
                    BOUtil.alertViewFinish(mContext,"Validar","No se encontro informaci\u00f3n en el tablero.");
                }else{
                    try {
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertViewFinish(mContext,json.getString("Estado"),json.getString("Mensaje"));
                    } catch (JSONException | NullPointerException e) {
                        BOUtil.alertViewFinish(mContext,"Error",jsonStr);
                    }
                }
			}
		}

    }

    public class WebAppDocumentItemsInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppDocumentItemsInterface(Context c) {
            mContext = c;
        }
        @JavascriptInterface
        public void seleccionarItem(String i, String isChecked, String precio, String sCanTot) {
            // The flag is set before parsing, so it stays true even when the rest of the call
            // throws.
            isChange = true;
            // Any value other than "0" selects the item. A non-numeric isChecked or i throws
            // NumberFormatException, and an i outside itemsReceta throws
            // IndexOutOfBoundsException, before anything is changed.
            if(Integer.parseInt(isChecked)==0){
                itemsReceta.get(Integer.parseInt(i)).setSel(false);
            }else{
                itemsReceta.get(Integer.parseInt(i)).setSel(true);
            }
            // A precio that does not parse throws NumberFormatException after the selection flag
            // has already been set, so the item stays partly updated and calcularItemsReceta is
            // not called.
            itemsReceta.get(Integer.parseInt(i)).setPreVta(new Double(precio));
            itemsReceta.get(Integer.parseInt(i)).setsCanTot(sCanTot);
            // The page calls in on the WebView's own thread; the totals are written to their views on the UI thread.
            runOnUiThread(() -> calcularItemsReceta());
        }
        @JavascriptInterface
        public void seleccionarItemPreVta(String i, String isChecked, String precio, String sCanTot) {
            isChange = true;
            if(Integer.parseInt(isChecked)==0){
                itemsReceta.get(Integer.parseInt(i)).setSel(false);
            }else{
                itemsReceta.get(Integer.parseInt(i)).setSel(true);
            }
            itemsReceta.get(Integer.parseInt(i)).setPreVta(new Double(precio));
            itemsReceta.get(Integer.parseInt(i)).setsCanTot(sCanTot);

            // CALCULAR TOTAL CON IMPUESTOS
            Double cantidad = new Double(1);
            Double precioBase = new Double(precio);
            Double imp = itemsReceta.get(Integer.parseInt(i)).getImp01();

            // Worked example: precio "100" with getImp01() of 18 gives 1 * 100 * (18/100 + 1) =
            // 118.0. The quantity is fixed at 1, so sCanTot never scales this tax-inclusive price.
            Double totalInc = cantidad * precioBase * (imp/100 +1);
            itemsReceta.get(Integer.parseInt(i)).setPreVtaInc(totalInc);
            runOnUiThread(() -> calcularItemsReceta());
        }

        @JavascriptInterface
        public void seleccionarItemTotArt(String i, String isChecked, String sTotal, String totimp, String sPrevta) {
            isChange = true;
            if(Integer.parseInt(isChecked)==0){
                itemsReceta.get(Integer.parseInt(i)).setSel(false);
            }else{
                itemsReceta.get(Integer.parseInt(i)).setSel(true);
            }

            // Unlike the other callbacks, the page supplies the tax-inclusive total here, and the
            // quantity is forced to "1". The totimp argument is never read; the value stored by
            // setsTotImp001 is sPrevta.
            itemsReceta.get(Integer.parseInt(i)).setPreVtaInc(new Double(sTotal));
            itemsReceta.get(Integer.parseInt(i)).setsTotImp001(sPrevta);
            itemsReceta.get(Integer.parseInt(i)).setPreVta(new Double(sPrevta));
            itemsReceta.get(Integer.parseInt(i)).setsCanTot("1");
            runOnUiThread(() -> calcularItemsReceta());
        }

        @JavascriptInterface
        public void seleccionarItemDetail(String i) {
            // The raw string index goes to editarDetalleItem without being parsed here. Its dialog is
            // built and shown on the UI thread, as the page calls in on the WebView's own thread.
            runOnUiThread(() -> editarDetalleItem(i));
        }
    }

    private class WSimprimirDocTask extends AsyncTask<Void, Void, Void>{

        private Context context;
        private ProgressDialog dialog;
        private String rpta = "";
        private String pdfStr;
        private Boolean isPDF = false;
        private String sCelAne = "";

        WSimprimirDocTask(Context context) {
            this.context = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        private void generarPDF(){
            String codAne = "";
            JSONObject pdf = new JSONObject();
            try {
                String DB = Sesion.getInstance(context).getDB();
                // The DAO is created and then dropped; only its constructor has any effect here.
                new MaetabdetDAO(context, DB);

                String sCodDocEE = "";
                String sNumDocEE = "";

                // When several CAB fields share the same name, the last matching one wins. A
                // missing field leaves its value as "", and the request is still sent.
                for (BeanCampoDoc4 c: lstCampos
                ) {

                    if(c.getCampo().getCampo().equalsIgnoreCase("CODDOC") && c.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        sCodDocEE = BOUtil.null2blank(c.getEdtCodigo());
                    }

                    if(c.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && c.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        sNumDocEE = BOUtil.null2blank(c.getEdtCodigo());
                    }

                    if(c.getCampo().getCampo().equalsIgnoreCase("CODANE") && c.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        codAne = BOUtil.null2blank(c.getEdtCodigo());
                    }
                }

                pdf.put("CodDoc", sCodDocEE   );
                pdf.put("NumDoc", sNumDocEE   );
                pdf.put("SaveBD", true   );
                pdf.put("GetTxt", true   );

                // This call receives the request object after CodDoc, NumDoc, SaveBD and GetTxt
                // have been set, so it can see or add to those keys before the upload.
                BOUtil.getPIApk(context, pdf, sCodDocEE,false);

                String REST_url_DOC = Sesion.getInstance(context).getServerDocumentosRest()+"/generarpdf";

                HttpClient cltPDF = new HttpClient(context,Servidor.getInstance(usuario.getCodSrvRel()),
                        usuario.getCodUsu(),
                        Tools.Desencript(usuario.getPasUsu(),89),
                        "0", "G1","E1");
                // A false result or a JSONException leaves isPDF false. onPostExecute then shows
                // an alert with rpta, which is never assigned and so is always "".
                isPDF = cltPDF.generarPDF(REST_url_DOC,pdf );
                pdfStr = cltPDF.getRpta();

                // This lookup runs only if no JSONException occurred earlier in the method.
                // Otherwise sCelAne stays "".
                sCelAne = AnexoService.leerCelAne(context, codAne);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            generarPDF();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog was shown in onPreExecute and cannot be cancelled, so it must be
            // dismissed here on both the success and error paths.
            if( dialog.isShowing()){
                dialog.dismiss();
            }

            if(isPDF){
                try {
                    // isPDF is always true at this point, so the first argument carries no extra
                    // information.
                    mostrarPDF(isPDF, pdfStr, sCelAne);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                BOUtil.alertView(context, "Error", BOUtil.null2blank(rpta));
            }

        }
    }

    /**
     * This task repeats WSimprimirDocTask. The only difference is that procesarFormatoOMNS adjusts
     * the request before getPIApk and the upload.
     */
    private class WSimprimirDocOMNSTask extends AsyncTask<Void, Void, Void>{

        private Context context;
        private ProgressDialog dialog;
        private String rpta = "";
        private String pdfStr;
        private Boolean isPDF = false;
        private String sCelAne = "";

        WSimprimirDocOMNSTask(Context context) {
            this.context = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        private void generarPDF(){
            String codAne = "";
            JSONObject pdf = new JSONObject();
            try {
                String DB = Sesion.getInstance(context).getDB();
                new MaetabdetDAO(context, DB);

                String sCodDocEE = "";
                String sNumDocEE = "";

                for (BeanCampoDoc4 c: lstCampos
                ) {

                    if(c.getCampo().getCampo().equalsIgnoreCase("CODDOC") && c.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        sCodDocEE = BOUtil.null2blank(c.getEdtCodigo());
                    }

                    if(c.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && c.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        sNumDocEE = BOUtil.null2blank(c.getEdtCodigo());
                    }

                    if(c.getCampo().getCampo().equalsIgnoreCase("CODANE") && c.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        codAne = BOUtil.null2blank(c.getEdtCodigo());
                    }
                }

                pdf.put("CodDoc", sCodDocEE   );
                pdf.put("NumDoc", sNumDocEE   );
                pdf.put("SaveBD", true   );
                pdf.put("GetTxt", true   );

                // This must run before getPIApk and before the request is sent, so that any keys
                // it adds or changes are included in the generated PDF.
                procesarFormatoOMNS(pdf);

                BOUtil.getPIApk(context, pdf, sCodDocEE,false);

                String REST_url_DOC = Sesion.getInstance(context).getServerDocumentosRest()+"/generarpdf";

                HttpClient cltPDF = new HttpClient(context,Servidor.getInstance(usuario.getCodSrvRel()),
                        usuario.getCodUsu(),
                        Tools.Desencript(usuario.getPasUsu(),89),
                        "0", "G1","E1");
                isPDF = cltPDF.generarPDF(REST_url_DOC,pdf );
                pdfStr = cltPDF.getRpta();

                sCelAne = AnexoService.leerCelAne(context, codAne);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            generarPDF();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if( dialog.isShowing()){
                dialog.dismiss();
            }

            if(isPDF){
                try {
                    mostrarPDF(isPDF, pdfStr, sCelAne);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                BOUtil.alertView(context, "Error", BOUtil.null2blank(rpta));
            }

        }
    }

    public class getCalcularMontos extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;
        private boolean isjson;
        private String jsonStr;
        private MovDet detWS = null;
        MovCab cabWS = null;
        private boolean allItems;
        private boolean IsPreVta = false;

        /**
         * Without the PreVta flag the totals are derived from TOTART rather than PREVTA.
         */
        public getCalcularMontos(Context context, boolean allItems) {
            this.mContext = context;
            this.allItems = allItems;
            dialog = new ProgressDialog(context);
        }

        public getCalcularMontos(Context context, boolean allItems, boolean IsPreVta) {
            this.mContext = context;
            this.allItems = allItems;
            dialog = new ProgressDialog(context);
            this.IsPreVta = IsPreVta;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // In local mode no network call is made; the totals are computed on the UI thread in
            // onPostExecute instead.
            if (!modoLocal) {
                try {
                    detWS = getTotales(IsPreVta);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        /**
         * Builds a recalculation request from the on-screen fields and the chosen items, posts it,
         * and maps the returned header totals into cabWS and a summary detail.
         */
        private MovDet getTotales(boolean IsPreVta) throws JSONException {
            MovDet detWS = null;
            // recipe and wildcard items are numbered after the main item
            int iNumIte = 2;
            String cantidad = "1";
            String canTot = "";
            String dsc001 = "0";
            // Without an IMP001 field the article's own tax applies, as in the saved line.
            Double imp01 = articulo.getImp01() != null ? articulo.getImp01() : 0d;
            Double imp02 = 0d;
            Double totart = 0d;
            Double prevta = 0d;
            boolean issel;
            try {

                JSONObject cab = new JSONObject();
                cab.put("CODDOC", param1);
                cab.put("NUMDOC", "");
                JSONArray detallePedido = new JSONArray();
                JSONObject item = new JSONObject();
                for (BeanCampoDoc4 lstCampo : lstCampos) {

                    // Each field value is parsed with new Double; a blank or non-numeric entry
                    // throws NumberFormatException, which the outer catch swallows, so the request
                    // is never sent and null is returned.
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP001")) {
                        imp01 = new Double(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP002")) {
                        imp02 = new Double(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")) {
                        totart = new Double(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA")) {
                        prevta = new Double(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CANTOT")) {
                        canTot = BOUtil.null2blank(lstCampo.getEdtCodigo());
                    }
                }
                // Default path treats TOTART as the tax-inclusive total and strips the IMP001
                // percentage to recover the net unit price, e.g. TOTART 118 with IMP001 18 gives
                // 118 / 1.18 = 100. IMP002 is not removed here.
                Double preVta = totart / (imp01 / 100d + 1d);
                // When driven by PREVTA, the direction reverses: the entered net price is kept and
                // both tax percentages are added on top, e.g. PREVTA 100, IMP001 18, IMP002 2
                // gives TOTART 120.
                if (IsPreVta) {
                    preVta = prevta;
                    double totimp1 = preVta * (imp01 / 100d + 0);
                    double totimp2 = preVta * (imp02 / 100d + 0);
                    totart = preVta + totimp1 + totimp2;
                }
                item.put("NUMITE", String.format("%02d", 1));
                item.put("CANTOT", BOUtil.null2blank(canTot));
                item.put("DSC001", "0");
                item.put("IMP001", BOUtil.null2blank(imp01));
                item.put("IMP002", BOUtil.null2blank(imp02));
                item.put("PREVTA", preVta.toString());
                item.put("TOTART", totart.toString());
                // TOTIMP1 sent to the server is the sum of both taxes on the net price, e.g. 100
                // with 18 and 2 percent gives 20.0, while the local path's TOTIMP1 field holds
                // only the IMP001 share.
                item.put("TOTIMP1", new Double(new Double(preVta * imp01 / 100d) + new Double(preVta * imp02 / 100d)).toString());
                if (BOUtil.null2blank(articulo.getxTipUni()).length() > 0)
                    item.put("xTipUni", BOUtil.null2blank(articulo.getxTipUni()));


                String d002 = "0.00";
                String d0021 = "0.00";
                String d001 = "0.00";
                // With allItems the request carries only the selected recipe items and the main
                // item built above is not added; otherwise only the main item is sent as NUMITE
                // 01.
                if (allItems) {
                    cantidad = "1";
                    dsc001 = "0";
                    for (int z = 0; z < itemsReceta.size(); z++) {
                        Articulos art = itemsReceta.get(z);
                        issel = art.isSel();
                        if (issel) {
                            JSONObject item1 = new JSONObject();
                            Double cantidad1 = new Double(cantidad);
                            // A non-blank per-item quantity overrides the default of 1; the line
                            // total is PREVTA times that quantity, e.g. 12.5 × 4 = 50.0.
                            if (BOUtil.null2blank(art.getsCanTot()).length() > 0)
                                cantidad1 = new Double(art.getsCanTot());
                            d001 = "0.00";
                            d0021 = "0.00";
                            if (art.getImp01() != null) d001 = BOUtil.redondear(art.getImp01());
                            if (art.getImp02() != null) d0021 = BOUtil.redondear(art.getImp02());
                            item1.put("NUMITE", String.format("%02d", iNumIte));
                            item1.put("CANTOT", cantidad1);
                            item1.put("CODDOC", param1);
                            item1.put("CODART", art.getCodArt());
                            item1.put("CODSUBALM", art.getCodSubAlm());
                            item1.put("DSC001", dsc001);
                            item1.put("IMP001", d001.toString());
                            item1.put("IMP002", d0021.toString());
                            item1.put("PREVTA", BOUtil.null2blank(art.getPreVta()));
                            item1.put("TOTART", BOUtil.null2blank(Double.valueOf(art.getPreVta() * cantidad1)));
                            item1.put("TOTIMP1", "0");
                            if (BOUtil.null2blank(art.getxTipUni()).length() > 0)
                                item1.put("xTipUni", BOUtil.null2blank(art.getxTipUni()));
                            detallePedido.put(item1);
                            // Item numbers advance only for selected rows, so numbering stays
                            // contiguous from 02 regardless of which recipe rows are unchecked.
                            iNumIte++;
                        }

                    }
                } else {
                    cantidad = "1";
                    dsc001 = "0";
                    detallePedido.put(item);
                }
                // The wildcard item is built with the next free item number and always quantity 1,
                // but it is not added to detallePedido, so it does not reach the request.
                if (articuloComodin != null) {
                    JSONObject item1 = new JSONObject();
                    Double cantidad1 = new Double(cantidad);
                    d001 = "0.00";
                    if (articuloComodin.getImp01() != null) d001 = BOUtil.redondear(articuloComodin.getImp01());
                    if (articuloComodin.getImp02() != null) d002 = BOUtil.redondear(articuloComodin.getImp02());
                    item1.put("NUMITE", String.format("%02d", iNumIte));
                    item1.put("CANTOT", cantidad1);
                    item1.put("CODDOC", param1);
                    item1.put("CODART", articuloComodin.getCodArt());
                    item1.put("CODSUBALM", articuloComodin.getCodSubAlm());
                    item1.put("DSC001", dsc001);
                    item1.put("IMP001", d001.toString());
                    item1.put("IMP002", d002.toString());
                    item1.put("PREVTA", BOUtil.null2blank(articuloComodin.getPreVta()));
                    item1.put("TOTART", BOUtil.null2blank(Double.valueOf(articuloComodin.getPreVta() * cantidad1)));
                    item1.put("TOTIMP1", "0");
                    if (BOUtil.null2blank(articuloComodin.getxTipUni()).length() > 0)
                        item1.put("xTipUni", BOUtil.null2blank(articuloComodin.getxTipUni()));
                }


                cab.put("lstDetalle", detallePedido);
                String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/recalcularDocumento";
                // Credentials are decoded from the stored user password with key 89 before each
                // request.
                HttpClient clt = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");
                isjson = clt.calcularItems(REST_url_DOC, cab);
                jsonStr = clt.getRpta();
                // When the response is not JSON, detWS and cabWS stay null and onPostExecute shows
                // jsonStr as an error instead of filling fields.
                if (!isjson) return detWS;
                JSONObject json = BOUtil.stringToJson(jsonStr);
                JSONObject jsonData = json.getJSONObject("data");
                // The returned detail list is read, which throws if it is absent; totals come from the
                // header keys in data.
                JSONArray lineas = jsonData.getJSONArray("lstDetalle");
                detWS = new MovDet();
                cabWS = new MovCab();
                cabWS.setTotDoc(new Double(BOUtil.getJsonKey2String(jsonData, "TotDoc")));
                cabWS.setTotImp1(new Double(BOUtil.getJsonKey2String(jsonData, "TotImp1")));
                cabWS.setSubTot(new Double(BOUtil.getJsonKey2String(jsonData, "SubTot")));
                detWS.setCanTot(new Double(1));
                // The summary detail takes TotDoc as its total. Its price is the unit price of the
                // article sent alone, or SubTot, the price of the ticked recipe lines.
                detWS.setPreVta(new Double(allItems || lineas.length() == 0 ? BOUtil.getJsonKey2String(jsonData, "SubTot") : lineas.getJSONObject(0).getString("PreVta")));
                detWS.setTotArt(new Double(BOUtil.getJsonKey2String(jsonData, "TotDoc")));
                detWS.setTotImp1(new Double(BOUtil.getJsonKey2String(jsonData, "TotImp1")));
            } catch (Exception e) {
                e.printStackTrace();

            }
            return detWS;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // dismiss the progress dialog
            if (dialog.isShowing())
                dialog.dismiss();
            // Cleared before the fields are rewritten, so the setText calls below follow a reset
            // of the pending-change flag.
            isChange = false;
            // Local mode has no server reply, so it is forced onto the success branch.
            if (modoLocal) isjson = true;
            if (isjson) {
                if (modoLocal) {

                    double imp01 = 0;
                    double imp02 = 0;
                    double totimp1 = 0;
                    double prevta = 0;
                    double totart = 0;
                    double totdoc = 0;
                    double canTot = 0;

                    for (BeanCampoDoc4 lstCampo : lstCampos) {
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA")) {
                            prevta = BOUtil.null2Double(lstCampo.getEdtCodigo().getText().toString());
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP001")) {
                            imp01 = new Double(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP002")) {
                            imp02 = new Double(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTIMP1")) {
                            totimp1 = BOUtil.null2Double(lstCampo.getEdtCodigo().getText().toString());
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")) {
                            totart = BOUtil.null2Double(lstCampo.getEdtCodigo().getText().toString());
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTDOC")) {
                            totdoc = BOUtil.null2Double(lstCampo.getEdtCodigo().getText().toString());
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CANTOT")) {
                            canTot = BOUtil.null2Double(lstCampo.getEdtCodigo());
                        }
                    }

                    // In PREVTA mode the unit price is multiplied by the quantity, e.g. PREVTA 10,
                    // CANTOT 3, IMP001 18, IMP002 0 gives net 30, tax 5.4 and TOTART 35.4; PREVTA
                    // itself is left as entered.
                    if (IsPreVta) {
                        double preVta = prevta * canTot;
                        totimp1 = preVta * (imp01 / 100d + 0);
                        double totimp2 = preVta * (imp02 / 100d + 0);
                        totart = preVta + totimp1 + totimp2;
                        totdoc = totart;
                    } else {
                        // In total-driven mode only IMP001 is backed out, and PREVTA is
                        // overwritten with the net rounded to two decimals, e.g. 118 / 1.18 =
                        // 100.0.
                        double preVta = totart / (imp01 / 100d + 1d);
                        totimp1 = preVta * (imp01 / 100d + 0);
                        totdoc = totart;
                        prevta = new Double(BOUtil.redondear(Double.valueOf(preVta), "2"));

                    }

                    for (BeanCampoDoc4 lstCampo : lstCampos) {
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA")) {
                            lstCampo.getEdtCodigo().setText("" + prevta);
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTIMP1")) {
                            lstCampo.getEdtCodigo().setText("" + totimp1);
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")) {
                            lstCampo.getEdtCodigo().setText("" + totart);
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTDOC")) {
                            lstCampo.getEdtCodigo().setText("" + totdoc);
                        }
                    }
                    // The screen's total shows the recalculated line as the save sends it.
                    totDetDoc.setText("Total: " + totdoc);
                } else {
                    String prevta = "0.00";
                    String totimp1 = "0.00";
                    String totart = "0.00";
                    String totdoc = "0.00";
                    // cabWS is null when the response could not be mapped, so the fields fall back
                    // to 0.00 rather than old values.
                    if (cabWS != null) {
                        prevta = "" + detWS.getPreVta();
                        totimp1 = "" + cabWS.getTotImp1();
                        totart = "" + cabWS.getTotDoc();
                        totdoc = "" + cabWS.getTotDoc();
                    }
                    for (BeanCampoDoc4 lstCampo : lstCampos) {
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA")) {
                            lstCampo.getEdtCodigo().setText(prevta);
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTIMP1")) {
                            lstCampo.getEdtCodigo().setText(totimp1);
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")) {
                            lstCampo.getEdtCodigo().setText(totart);
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTDOC")) {
                            lstCampo.getEdtCodigo().setText(totdoc);
                        }
                    }
                    totDetDoc.setText("Total: " + totdoc);
                }
            } else {
                // An empty reply means the server sent nothing; otherwise the reply is expected to
                // carry Estado and Mensaje, and anything unparsable is shown raw.
                if (jsonStr == null || jsonStr.length() == 0) {
                    BOUtil.alertViewFinish(mContext, "Validar", "No se encontro información en el tablero.");
                } else {
                    try {
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertViewFinish(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    } catch (JSONException e) {
                        BOUtil.alertViewFinish(mContext, "Error", jsonStr);
                    } catch (NullPointerException e) {
                        BOUtil.alertViewFinish(mContext, "Error", jsonStr);
                    }
                }
            }
        }


    }

    /**
     * Background task that sends the order document built from this screen's fields, then its
     * photo attachments. Its progress messages replace the dialog text. The instance fields
     * sendDocument and sendImg01..sendImg10 are flags that persist between runs. A repeated run
     * therefore skips the document or any photo that already went through and retries only what
     * is still pending.
     * Saves the document in the background, then reports the result. onPostExecute checks isSent,
     * jsonStr and every sendImg flag. Those fields must be set before it runs, or unboxing the
     * Boolean fields throws NullPointerException.
     */
    public class FetchSaveDocumentRest extends AsyncTask<Void, String, Void> {

        private String jsonStr = "";
        private Boolean isSent = false;
        private String pdfStr;
        private Context mContext;
        private ProgressDialog dialog;
        private Boolean isPDF = false;
        private String tableTag = "";

        public FetchSaveDocumentRest(Context mContext) {
            this.mContext = mContext;
            this.dialog = new ProgressDialog(mContext);
        }


        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Only the first progress value is shown; publishProgress must pass at least one
            // string.
            dialog.setMessage(values[0]);
        }

        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

		/**
		 * Builds a header object (cab) and a detail array of line objects, then optionally posts
		 * an event. It then generates the document, or stores it locally, and uploads up to ten
		 * photos. A JSONException from any put or parse is thrown out of this method. An
		 * SQLException from local storage is caught and dropped, which leaves the affected flag at
		 * its previous value.
		 */
		private void saveDocumentos() throws JSONException {

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			String DB = Sesion.getInstance(mContext).getDB();
			JSONObject cab = new JSONObject();
			JSONObject item = new JSONObject();

			boolean isVisualCodVen = false;

			// CODVEN is sent only if the field is configured as visible and the session user has a
			// non-empty seller code.
			ArrayList<Campos> lstCamposCodVen = DocDAO.getInstance(PedidosActivityDirDoc4.this).getCampos("E1", param1,
					"CAB", "CODVEN");

			if (lstCamposCodVen.size() > 0)
				isVisualCodVen = lstCamposCodVen.get(0).isVisual();

			if (isVisualCodVen)
				if (BOUtil.null2blank(UsuarioDAO.getInstance(mContext).getSesionUsuario().getCodVen()).length() > 0)
					cab.put("CODVEN", UsuarioDAO.getInstance(mContext).getSesionUsuario().getCodVen());

			// TOTIMP1 starts at "0" on both objects, so it is present even without an article or a
			// matching field.
			item.put("TOTIMP1", "0");
			cab.put("TOTIMP1", "0");

			if (aCodAne != null) {
				cab.put("CODANE", aCodAne.getCodAne());
				cab.put("NOMANE", aCodAne.getNomAne());
				cab.put("XTIPANE", aCodAne.getxTipAne());
				cab.put("IDEANE", aCodAne.getIdeAne1());
			}

			Calendar calendar = new GregorianCalendar();
			// The date defaults to today as dd/MM/yyyy. A FECDOC field in the loop overrides it.
			cab.put("FECDOC", new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime()));

			if (articulo != null) {
				item.put("CANTOT", "1");
				item.put("CODART", articulo.getCodArt());
				item.put("CODSUBALM", articulo.getCodSubAlm());
				item.put("DESART1", articulo.getDesArt());
				item.put("IMP001", articulo.getImp01());
				item.put("PREVTA", articulo.getPreVta());
				// The defaults are derived from the article. With a price of 100 and a tax rate of
				// 18, TOTART is 118 and TOTIMP1 is 18. Field values in the loop below replace
				// these defaults.
				item.put("TOTART", articulo.getPreVta() * (1 + articulo.getImp01() / 100));
				item.put("TOTIMP1", articulo.getPreVta() * (articulo.getImp01() / 100));
			}

			// Screen fields override the defaults set above, such as the FECDOC date and the
			// CODANE and NOMANE values from aCodAne. Each field is matched on its name and on CAB
			// or DET, ignoring case. If two fields map to the same key, the later one in lstCampos
			// wins.
			for (BeanCampoDoc4 lstCampo : lstCampos) {

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CANTOT")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					item.put("CANTOT", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODART")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					item.put("CODART", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODSUBALM")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					item.put("CODSUBALM", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("DESART")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					item.put("DESART1", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP001")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					// An empty value passes through new Double("") and throws
					// NumberFormatException.
					item.put("IMP001", BOUtil.redondear(new Double(BOUtil.null2blank(lstCampo.getEdtCodigo()))));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP002")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					item.put("IMP002", BOUtil.redondear(new Double(BOUtil.null2blank(lstCampo.getEdtCodigo()))));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					item.put("PREVTA", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					item.put("TOTART", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				// A CAB-level TOTIMP1 is also copied onto the detail line. An empty value becomes
				// "0".
				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTIMP1")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					if (BOUtil.null2blank(lstCampo.getEdtCodigo()).length() > 0)
						item.put("TOTIMP1", BOUtil.null2blank(lstCampo.getEdtCodigo()));
					else
						item.put("TOTIMP1", "0");
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODRES")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("CODRES", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("DIRANE")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("DIRANE", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODANE")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("CODANE", BOUtil.null2blank(lstCampo.getEdtCodigo()));
					cab.put("NOMANE", BOUtil.null2blank(lstCampo.getEdtDescripcion()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("FECREA")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("FECREA", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMREA")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("NUMREA", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("SERREA")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("SERREA", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				// The header PREVTA field is sent under the key SUBTOT.
				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("SUBTOT", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				// The detail TOTART field also supplies the header's TOTDOC.
				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("DET")) {
					cab.put("TOTDOC", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTIMP1")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {

					if (BOUtil.null2blank(lstCampo.getEdtCodigo()).length() > 0)
						cab.put("TOTIMP1", BOUtil.null2blank(lstCampo.getEdtCodigo()));
					else
						cab.put("TOTIMP1", "0");
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("XTIPMON")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {

					String xTipMon = "";

					// If both currency options are checked, MN wins. If neither is checked, an
					// empty string is sent.
					if (lstCampo.getME().isChecked())
						xTipMon = "ME";

					if (lstCampo.getMN().isChecked())
						xTipMon = "MN";

					cab.put("XTIPMON", xTipMon);
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CENCOS")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("CENCOS", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CENCOS2")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("CENCOS2", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("XTIPMOV")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					// A spinner value is sent only when an item is selected and its code is
					// non-empty. Otherwise the key is left out.
					if (lstCampo.getSpn().getSelectedItem() != null) {
						Maetabdet conPag = (Maetabdet) lstCampo.getSpn().getSelectedItem();
						if (BOUtil.null2blank(conPag.getCodIte()).length() > 0)
							cab.put("XTIPMOV", BOUtil.null2blank(conPag.getCodIte()));
					}
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NV01")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					if (lstCampo.getSpn().getSelectedItem() != null) {
						Maetabdet conPag = (Maetabdet) lstCampo.getSpn().getSelectedItem();
						if (BOUtil.null2blank(conPag.getCodIte()).length() > 0)
							cab.put("NV01", BOUtil.null2blank(conPag.getCodIte()));
					}
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("V01")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					if (lstCampo.getSpn().getSelectedItem() != null) {
						Maetabdet conPag = (Maetabdet) lstCampo.getSpn().getSelectedItem();
						if (BOUtil.null2blank(conPag.getCodIte()).length() > 0)
							cab.put("V01", BOUtil.null2blank(conPag.getCodIte()));
					}
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("V05")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					if (lstCampo.getSpn().getSelectedItem() != null) {
						Maetabdet conPag = (Maetabdet) lstCampo.getSpn().getSelectedItem();
						if (BOUtil.null2blank(conPag.getCodIte()).length() > 0)
							cab.put("V05", BOUtil.null2blank(conPag.getCodIte()));
					}
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("V06")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					if (lstCampo.getSpn().getSelectedItem() != null) {
						Maetabdet conPag = (Maetabdet) lstCampo.getSpn().getSelectedItem();
						if (BOUtil.null2blank(conPag.getCodIte()).length() > 0)
							cab.put("V06", BOUtil.null2blank(conPag.getCodIte()));
					}
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("REFINT")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("REFINT", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("REFINT02")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("REFINT02", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("FECDOC")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("FECDOC", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("FECENT")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("FECENT", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("FECINI")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("FECINI", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("FECFIN")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("FECFIN", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("COMMEM")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("COMMEM", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					// The number is also stored in movCab, which decides below whether an event is
					// posted first.
					cab.put("NUMDOC", BOUtil.null2blank(lstCampo.getEdtCodigo()));
					movCab.setNumDoc(BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

				if (lstCampo.getCampo().getCampo().equalsIgnoreCase("LUGENT")
						&& lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
					cab.put("LUGENT", BOUtil.null2blank(lstCampo.getEdtCodigo()));
				}

			}

			cab.put("CODDOC", param1);
			// The table and its guests that the tables board hands on (MesasActivity) go in the header's fields of those names.
			for (String k : new String[]{"IdMesa", "NumEnt01", "NumEnt02"})
				if (BOUtil.null2blank(getIntent().getStringExtra(k)).length() > 0) cab.put(k.toUpperCase(), getIntent().getStringExtra(k));

			// Without a TOTART field the line's totals are its quantity times its price, with its
			// tax.
			if (articulo != null && DocDAO.getInstance(mContext).getCampo("E1", param1, "DET", "TOTART") == null) {
				double neto = BOUtil.null2Double(item.optString("CANTOT")) * BOUtil.null2Double(item.optString("PREVTA"));
				item.put("TOTART", neto * (1 + item.optDouble("IMP001", 0) / 100));
				item.put("TOTIMP1", neto * item.optDouble("IMP001", 0) / 100);
			}

			// This needs a selected item on v01. With none selected, getCodIte throws a
			// NullPointerException.
			Maetabdet mV01 = (Maetabdet) v01.getSelectedItem();
			BOUtil.null2blank(mV01.getCodIte()).length();

			JSONArray detallePedido = new JSONArray();

			item.put("CODDOC", param1);
			item.put("DSC001", "0");
			item.put("IngSal", "X");

			// Line numbers are two-digit, zero-padded strings, for example 1 becomes "01".
			item.put("NUMITE", String.format("%02d", 1));
			// From here on articulo must be non-null, even though the block at the start of the
			// line-building code checks for null.
			item.put("V01", BOUtil.null2blank(articulo.getV01()));
			item.put("xTipUni", BOUtil.null2blank(articulo.getxTipUni()));

			// A V05 of "R" marks the main line when a wildcard article is present. Otherwise V05
			// is blank.
			if (articuloComodin != null)
				item.put("V05", "R");
			else
				item.put("V05", "");

			detallePedido.put(item);

			int iNumIte = 2;

			// A wildcard article changes the line order. The array is rebuilt with the wildcard
			// line as "01" and the main line renumbered "02". Recipe lines then start at "03"
			// instead of "02".
			if (articuloComodin != null) {

				detallePedido = new JSONArray();

				JSONObject item00 = new JSONObject();
				item00.put("CODDOC", param1);
				item00.put("DSC001", "0");
				// This object uses the key "INGSAL", while the main line uses "IngSal". JSONObject
				// keys are case-sensitive, so these are separate keys.
				item00.put("INGSAL", "X");

				item00.put("V05", "R");

				item00.put("NUMITE", String.format("%02d", 1));
				item00.put("V01", articulo.getV01());
				item00.put("XTIPUNI", BOUtil.null2blank(articulo.getxTipUni()));
				item00.put("CENCOS", BOUtil.null2blank(articulo.getCenCos()));
				item00.put("CENCOS1", BOUtil.null2blank(articulo.getCenCos1()));
				item00.put("CENCOS2", BOUtil.null2blank(articulo.getCenCos2()));
				item00.put("CANTOT", BOUtil.null2blank("1"));
				item00.put("CODART", BOUtil.null2blank(articuloComodin.getCodArt()));
				item00.put("CODSUBALM", BOUtil.null2blank(articuloComodin.getCodSubAlm()));
				item00.put("DESART1", BOUtil.null2blank(articuloComodin.getDesArt()));
				item00.put("IMP001", BOUtil.redondear(new Double(BOUtil.null2blank(articuloComodin.getImp01()))));
				item00.put("IMP002", BOUtil.redondear(new Double(BOUtil.null2blank(articuloComodin.getImp02()))));
				item00.put("PREVTA", BOUtil.null2blank(articuloComodin.getPreVta()));
				// The wildcard's total is its bare sale price, with no tax added.
				item00.put("TOTART", BOUtil.null2blank(articuloComodin.getPreVta()));

				if (BOUtil.null2blank(articuloComodin.getsTotImp001()).length() > 0)
					item00.put("TOTIMP1", BOUtil.null2blank(articuloComodin.getsTotImp001()));
				else
					item00.put("TOTIMP1", "0");

				item.put("NUMITE", String.format("%02d", 2));

				detallePedido.put(item00);
				detallePedido.put(item);

				iNumIte = 3;

			}

			// Only selected recipe articles become lines, numbered consecutively from iNumIte. For
			// example, without a wildcard and with three selected entries, they become 02, 03 and
			// 04.
			for (int z = 0; z < itemsReceta.size(); z++) {

				Articulos art = itemsReceta.get(z);

				if (art.isSel()) {

					// The quantity defaults to "1" when the article has no quantity text. It must
					// parse as a number because it is multiplied at the TOTART step.
					String cantidad = "1";

					if (BOUtil.null2blank(art.getsCanTot()).length() > 0)
						cantidad = art.getsCanTot();

					JSONObject itemRec = new JSONObject();

					itemRec.put("NUMITE", String.format("%02d", iNumIte));
					// NUMITE1 points at the main line's number, which is 01 normally and 02 when a
					// wildcard line comes first.
					itemRec.put("NUMITE1", String.format("%02d", 1));

					if (articuloComodin != null)
						itemRec.put("NUMITE1", String.format("%02d", 2));


					// The V01 from the screen's v01 spinner is written only when the first list
					// entry is itself selected. A later selected entry does not receive it.
					if (z == 0)
						itemRec.put("V01", BOUtil.null2blank(mV01.getCodIte()));

					itemRec.put("INGSAL", "N");

					Double imp01 = 0.0;
					Double imp02 = 0.0;

					if (art.getImp01() != null)
						imp01 = art.getImp01();

					if (art.getImp02() != null)
						imp02 = art.getImp02();

					itemRec.put("CANTOT", cantidad);
					itemRec.put("CODDOC", param1);
					itemRec.put("CODART", art.getCodArt());
					itemRec.put("CODSUBALM", art.getCodSubAlm());
					itemRec.put("DSC001", "0");
					itemRec.put("IMP001", BOUtil.redondear(imp01));
					itemRec.put("IMP002", BOUtil.redondear(imp02));
					// This put replaces the value set just above, so IMP002 is always sent as "0"
					// on recipe lines.
					itemRec.put("IMP002", "0");
					itemRec.put("PREVTA", BOUtil.null2blank(art.getPreVta()));

					// The line total is the tax-inclusive price times the quantity. For example,
					// 2.5 × 4 = 10.0.
					itemRec.put("TOTART", BOUtil.null2blank(Double.valueOf(art.getPreVtaInc() * new Double(cantidad))));
					itemRec.put("TOTIMP1", "0");

					if (BOUtil.null2blank(art.getxTipUni()).length() > 0)
						itemRec.put("XTIPUNI", BOUtil.null2blank(art.getxTipUni()));

					if (BOUtil.null2blank(art.getDesArt()).length() > 0)
						itemRec.put("DESART", BOUtil.null2blank(art.getDesArt()));

					if (BOUtil.null2blank(art.getDesArt1()).length() > 0)
						itemRec.put("DESART1", BOUtil.null2blank(art.getDesArt1()));

					if (art.getLargo() != null)
						itemRec.put("LARGO", BOUtil.null2blank(art.getLargo()));

					if (art.getAncho() != null)
						itemRec.put("ANCHO", BOUtil.null2blank(art.getAncho()));

					if (art.getProfundi() != null)
						itemRec.put("PROFUNDI", BOUtil.null2blank(art.getProfundi()));

					if (art.getPeso() != null)
						itemRec.put("PESO", BOUtil.null2blank(art.getPeso()));

					detallePedido.put(itemRec);

					iNumIte++;

				}
			}// bucle de articulos

			cab.put("lstDetalle", detallePedido);

			// The event is posted only when a NUMDOC field supplied a number. If that post fails,
			// the method returns before the document is generated. In that case jsonStr holds the
			// event response and isSent stays false.
			if (BOUtil.null2blank(movCab.getNumDoc()).length() > 0) {

				// The coordinates stay at 0 when location is unavailable or the tracker throws.
				// Errors here never stop the event from being sent.
				double latitude = 0;
				double longitude = 0;

				try {
					GPSTracker gps = new GPSTracker(mContext);

					if (gps.canGetLocation()) {
						if (gps.getLocation() != null) {
							latitude = gps.getLocation().getLatitude();
							longitude = (gps.getLocation().getLongitude());
						}
					}

				} catch (Exception ex) {
				}

				cab.put("NUMDOC", BOUtil.null2blank(movCab.getNumDoc()));

				JSONObject evento = new JSONObject();

				JSONArray jarray = new JSONArray();
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);

				evento.put("Num", jarray);
				evento.put("FlaConHor", "true");

				evento.put("CodEmp", "E1");
				evento.put("CodDoc", movCab.getCodDoc());
				evento.put("NumDoc", BOUtil.null2blank(movCab.getNumDoc()));
				// The event type is the document code followed by "EL".
				evento.put("TipEve", movCab.getCodDoc() + "EL");
				evento.put("CodAne", usuario.getCodUsu());
				evento.put("DesHis", "");
				evento.put("MemHis", "");

				Date fecha = new Date();
				// The pattern "HH" gives hours on the 24-hour clock.
				DateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				evento.put("FecIniPro", BOUtil.quitarPuntoFecha(dateFormat.format(fecha)));
				evento.put("FecFinPro", BOUtil.quitarPuntoFecha(dateFormat.format(fecha)));
				evento.put("FecCrea", BOUtil.quitarPuntoFecha(dateFormat.format(fecha)));
				evento.put("Mod2", "");

				JSONObject adicional = new JSONObject();
				adicional.put("NumLoc", 0);
				adicional.put("GeoLat", latitude);
				adicional.put("GeoLon", longitude);
				adicional.put("xTipPri", "0");
				adicional.put("xTipEst", "0");
				adicional.put("xTipEstDet", "0");
				adicional.put("PorAva", "0");

				evento.put("adicional", adicional);

				HttpClient clt = new HttpClient(
						mContext,
						Servidor.getInstance(usuario.getCodSrvRel()),
						usuario.getCodUsu(),
						Tools.Desencript(usuario.getPasUsu(),
								89), "0");

				String REST_url_DOC = Sesion.getInstance(mContext)
						.getServerDocumentosRest()
						+ "/newevent";

				Boolean isSentEvent = clt.postPaquetes(REST_url_DOC, evento.toString());

				if (!isSentEvent) {
					jsonStr = clt.getRpta();
					isSent = false;
					return;
				}

			}


			String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/generardocumento";

			HttpClient clt = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
					siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0",
					"G1", "E1");

			System.out.println(" ############ GENERANDO DOCUMENTO ############# ");
			System.out.println(REST_url_DOC);
			System.out.println(cab.toString());

			DocumentoJson docDA = new DocumentoJson(mContext, DB);
			// The offline number is fetched before sending, whether or not local mode is used. The
			// header, every queued attachment and the final reply then all share the same key.
			String numdocOffline = docDA.getNumDoc(cfgDoc00.getCodDoc(), "");

			// The document is generated only once. After a successful run sendDocument stays true,
			// so a later run goes straight to the attachments and reuses the sNumDoc already
			// obtained.
			if (!sendDocument) {
				String temp = "";

				publishProgress("Generando documento ...");
				isSent = clt.generarDocumentoJson(REST_url_DOC, cab, false, "");
				responseCode = clt.responseCode;

				temp = clt.getRpta();

				System.out.println("####### RPTA");
				System.out.println(temp);
				jsonStr = temp;

				jsonRPTA = jsonStr;

				// Local storage runs only when both modoLocal and savDBInt are set. Before
				// storing, the response's "Mensaje" is read, so a response without that key throws
				// JSONException here. That exception is not caught by the SQLException handler.
				if (modoLocal && savDBInt) {
					// DOCUMENTO OFFLINE
					try {
						String sNumDocR = BOUtil.stringToJson(BOUtil.null2blank(jsonRPTA)).getString("Mensaje");
						// With a 500 response the server number is treated as empty. The row is
						// kept under the offline number taken earlier from DocumentoJson.
						if (clt.responseCode == 500)
							sNumDocR = ""; // RPTA no va traer nada
						cab.put("NumDocOffline", numdocOffline);
						// In local mode isSent is replaced by the result of the local save. A
						// failed server call can therefore still count as sent, and the attachment
						// step then runs.
						isSent = docDA.GuardarV2(cfgDoc00.getCodDoc(), numdocOffline, sNumDocR, cab.toString());
					} catch (SQLException e) {
					}
				}

			} else {
				isSent = sendDocument;
				// A later run answers with the first run's reply, kept in jsonRPTA.
				jsonStr = jsonRPTA;

			}

			// Recording success here means a retry will not generate the document again.
			if (isSent) {

				sendDocument = isSent;

				// In the offline 500 case there is no server number, so sNumDoc keeps its previous
				// value. In every other successful case it becomes the response's "Mensaje", and
				// the attachments are linked to that number.
				if (!(responseCode == 500 && modoLocal && savDBInt)) {
					JSONObject obj = BOUtil.stringToJson(BOUtil.null2blank(jsonRPTA));
					sNumDoc = obj.getString("Mensaje");
				}

				// start adjuntos

				JSONArray ar = new JSONArray();
				SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
				Date fecha = new Date();

				String REST_url_DOC2 = Sesion.getInstance(mContext).getServerDocumentosRest() + "/adjuntarDocumento";

				// Each photo slot follows the same rule. An empty path, or a photo already sent,
				// marks the slot as done. Otherwise the result of the post or local save becomes
				// the flag, so a failed upload is retried on the next run.
				if (currentPhotoPath1.length() > 0 && !sendImg01) {
					File imgFile1 = new File(currentPhotoPath1);
					String base64Image = "";
					// A missing or zero-length file is not skipped. The attachment is still sent,
					// with an empty ArcBase64.
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath1);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						// The image is re-encoded as JPEG at quality 85. The extension in NomArc
						// comes from extensionAdjunto, not from the source file.
						if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						// NO_WRAP keeps the Base64 text on a single line inside the JSON string.
						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 01");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto01" + ext);
					adj.put("NumArc", "1");
					adj.put("xRutaP", "");
					adj.put("xTipAdj", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					// Attachments go under the document's code (param1), as the header and lines.
					jsonAdj.put("CodDoc", param1);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 01 ...");

					// This condition matches the one that stored the document locally. Attachments
					// are queued with AdjuntoJson together with their target URL instead of being
					// posted, so they can be sent later under the same offline number.
					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg01 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg01 = temp;
					}
				} else
					sendImg01 = true;


				// The array is recreated for every slot, so each request carries exactly one
				// attachment.
				ar = new JSONArray();
				if (currentPhotoPath2.length() > 0 && !sendImg02) {
					File imgFile1 = new File(currentPhotoPath2);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath2);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 02");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto02" + ext);
					adj.put("NumArc", "2");
					adj.put("xTipAdj", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param1);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 02 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg02 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg02 = temp;
					}

				} else
					sendImg02 = true;


				ar = new JSONArray();
				if (currentPhotoPath3.length() > 0 && !sendImg03) {
					File imgFile1 = new File(currentPhotoPath3);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath3);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 03");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto03" + ext);
					adj.put("NumArc", "3");
					adj.put("xTipAdj", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param1);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 03 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg03 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg03 = temp;
					}
				} else
					sendImg03 = true;


				ar = new JSONArray();
				if (currentPhotoPath4.length() > 0 && !sendImg04) {
					File imgFile1 = new File(currentPhotoPath4);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath4);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 04");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto04" + ext);
					adj.put("NumArc", "4");
					adj.put("xRutaP", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param1);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 04 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg04 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg04 = temp;
					}
				} else
					sendImg04 = true;

				ar = new JSONArray();
				if (currentPhotoPath5.length() > 0 && !sendImg05) {
					File imgFile1 = new File(currentPhotoPath5);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath5);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 05");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto05" + ext);
					adj.put("NumArc", "5");
					adj.put("xRutaP", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param1);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 05 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg05 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg05 = temp;
					}
				} else
					sendImg05 = true;

				ar = new JSONArray();
				if (currentPhotoPath6.length() > 0 && !sendImg06) {
					File imgFile1 = new File(currentPhotoPath6);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath6);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 06");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto06" + ext);
					adj.put("NumArc", "6");
					adj.put("xRutaP", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param1);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 06 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg06 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg06 = temp;
					}
				} else
					sendImg06 = true;

				ar = new JSONArray();
				if (currentPhotoPath7.length() > 0 && !sendImg07) {
					File imgFile1 = new File(currentPhotoPath7);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath7);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 07");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto07" + ext);
					adj.put("NumArc", "7");
					adj.put("xRutaP", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param1);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 07 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg07 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg07 = temp;
					}
				} else
					sendImg07 = true;

				ar = new JSONArray();
				if (currentPhotoPath8.length() > 0 && !sendImg08) {
					File imgFile1 = new File(currentPhotoPath8);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath8);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 08");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto08" + ext);
					adj.put("NumArc", "8");
					adj.put("xRutaP", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param1);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 08 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg08 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg08 = temp;
					}
				} else
					sendImg08 = true;

				ar = new JSONArray();
				if (currentPhotoPath9.length() > 0 && !sendImg09) {
					File imgFile1 = new File(currentPhotoPath9);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath9);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 09");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto09" + ext);
					adj.put("NumArc", "9");
					adj.put("xRutaP", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param1);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 09 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg09 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg09 = temp;
					}

				} else
					sendImg09 = true;

				ar = new JSONArray();
				if (currentPhotoPath10.length() > 0 && !sendImg10) {
					File imgFile1 = new File(currentPhotoPath10);
					String base64Image = "";
					if (imgFile1.exists() && imgFile1.length() > 0) {
						Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath10);

						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

						base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
					}

					String ext = extensionAdjunto;

					JSONObject adj = new JSONObject();
					adj.put("Almacenar", true);
					adj.put("FecArc", format.format(fecha));
					adj.put("DesArc", "Foto 10");
					adj.put("ArcBase64", base64Image);
					adj.put("NomArc", "Adjunto10" + ext);
					adj.put("NumArc", "10");
					adj.put("xRutaP", "");
					adj.put("FlkObj", true);
					adj.put("Relativa", false);

					ar.put(adj);

					JSONObject jsonAdj = new JSONObject();
					jsonAdj.put("CodEmp", "E1");
					jsonAdj.put("CodDoc", param1);
					jsonAdj.put("NumDoc", sNumDoc);
					jsonAdj.put("lstAdjunto", ar);

					publishProgress("Subiendo adjunto 10 ...");

					if (responseCode == 500 && modoLocal && savDBInt) {
						AdjuntoJson adjDA = new AdjuntoJson(mContext, DB);
						try {
							sendImg10 = adjDA
									.Guardar(cfgDoc00.getCodDoc(), numdocOffline, jsonAdj.toString(), REST_url_DOC2);
						} catch (SQLException e) {
						}
					} else {
						Boolean temp = clt.generarDocumentoJsonAdj(REST_url_DOC2, jsonAdj, false, "");
						sendImg10 = temp;
					}
				} else
					sendImg10 = true;

				// A PDF is produced only for a 200 or 201 response. When no NUMDOC was entered,
				// the number comes from the response's "Mensaje". Otherwise the number typed by
				// the user is used.
				if (responseCode == 200 || responseCode == 201) {
					if (BOUtil.null2blank(movCab.getNumDoc()).length() == 0) {

						JSONObject objRptaDoc = new JSONObject(jsonStr);
						String xNumDoc = objRptaDoc.getString("Mensaje");
						generarPDF(xNumDoc);

					} else {
						// the response is still parsed so an invalid body raises JSONException
						JSONObject objRptaDoc = new JSONObject(jsonStr);
						String xNumDoc = BOUtil.null2blank(movCab.getNumDoc());
						generarPDF(xNumDoc);

					}
				} else if (responseCode == 500 && modoLocal && savDBInt) {
					// In the offline case the caller receives a synthetic "OK" reply that carries
					// the offline number instead of a server number.
					jsonStr = BOUtil.returnJsonMessage("OK", numdocOffline);
				}
			}
		}

        private void generarPDF(String sNumDoc) {
            JSONObject pdf = new JSONObject();
            try {
                // The document code param1 and the new number identify which document to render.
                // SaveBD and GetTxt are sent as true on every request.
                pdf.put("CodDoc", param1);
                pdf.put("NumDoc", sNumDoc);
                pdf.put("SaveBD", true);
                pdf.put("GetTxt", true);

                //Print formato
                BOUtil.getPIApk(mContext,pdf,param1, false);

                String REST_url_DOC=Sesion.getInstance(mContext).getServerDocumentosRest()+"/generarpdf";

                // The stored password is decoded with key 89 before it is used. The last three
                // arguments are fixed values passed to HttpClient.
                HttpClient cltPDF=new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel())
                        ,usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(),89),"0","G1","E1"
                );

                publishProgress("Generando formato de impresión ...");
                // The assignment inside the condition records the result in isPDF as well as
                // testing it. pdfStr is set only on success, so it stays null when generation
                // fails.
                if (isPDF=cltPDF.generarPDF(REST_url_DOC,pdf)) {
                    pdfStr = cltPDF.getRpta();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                saveDocumentos();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is dismissed only if it is showing, so this is safe when the dialog was
            // never shown.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isSent) {

                // Any of the ten image flags being false stops the success path below, even when
                // the server accepted the document. The user sees only the list of images that
                // failed. Each flag is a Boolean object, so one that was never assigned throws
                // NullPointerException when it is unboxed here.
                if(!sendImg01 || !sendImg02 || !sendImg03 || !sendImg04 || !sendImg05
                || !sendImg06 || !sendImg07 || !sendImg08 || !sendImg09 || !sendImg10 ) {
                    // Builds a list of the failed images separated by commas. Example: images 02
                    // and 05 failed, which gives " Imagen 02,  Imagen 05".
                    String imagenes = "";
                    if(!sendImg01) imagenes += " Imagen 01";
                    if(!sendImg02) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 02";
                    if(!sendImg03) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 03";
                    if(!sendImg04) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 04";
                    if(!sendImg05) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 05";
                    if(!sendImg06) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 06";
                    if(!sendImg07) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 07";
                    if(!sendImg08) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 08";
                    if(!sendImg09) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 09";
                    if(!sendImg10) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 10";
                    try {
                        mostrarModalError("No se pudo guardar las siguientes imagenes : " +imagenes);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                //Verifica envio de Imagenes
                if(sendImg01 && sendImg02 && sendImg03 && sendImg04 && sendImg05
                        && sendImg06 && sendImg07 && sendImg08 && sendImg09 && sendImg10 ) {
                    // This branch also runs on an empty response. stringToJson is then called on
                    // it, and the outcome depends on that helper: an error alert or a null that
                    // ends in the NullPointerException handler.
                    if (jsonStr.length() > 0) {
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        try {

                            if (json.getString("Estado").equalsIgnoreCase("OK")) {
                                btn_save.setVisibility(View.GONE);
                                // A non-null pdfStr means generarPDF succeeded. The print preview
                                // is then shown instead of the confirmation dialog. On this path
                                // the activity is not finished.
                                if (pdfStr != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    mostrarFormularioMODAL(pdfStr, false);
                                } else {
                                    // Only this dialog closes the activity, and only when its Ok
                                    // button is pressed.
                                    new AlertDialog.Builder(mContext)
                                            .setTitle("Documento Enviado")
                                            .setMessage("Se ha generado el documento: "
                                                    + json.getString("Mensaje"))
                                            .setPositiveButton("Ok", (dialoginterface, i) -> finish()).show();
                                }
                            } else {
                                BOUtil.alertView(mContext, "Error", json.getString("Mensaje"));
                            }
                        } catch (JSONException e) {
                            BOUtil.alertView(mContext, "Error", jsonStr);
                            e.printStackTrace();
                        } catch (NullPointerException ex) {
                            BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                            ex.printStackTrace();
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

            } else {
                //No se envio documento
                String msgError;
                // Falls back in two steps when the document was not sent. A message that is not
                // JSON shows the parser error. A null response falls back to the activity-level
                // jsonRPTA.
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    msgError= json.getString("Mensaje");
                } catch (JSONException e) {
                    msgError= e.getMessage();
                } catch (java.lang.NullPointerException e) {
                   //No se almaceno el json
                    // en la variable jsonStr
                    msgError=jsonRPTA;
                }
                try {
                    mostrarModalError(msgError);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads articles from the reports service into the shared lstArticulos list and binds them to
     * listAnexo. The query string is the URL followed by sFiltro.
     */
    public class FetchArticulosRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String jsonStr;
        private String sFiltro;
        private String sCodOpcTablero;
        private ProgressDialog dialog;
        private boolean isjson;

        private  Articulos articulo;

        public FetchArticulosRest(Context context,String sFiltro,String sCodOpcTablero){
            this.mContext=context;
            this.sFiltro=sFiltro;
            this.sCodOpcTablero=sCodOpcTablero;
            this.dialog=new ProgressDialog(mContext);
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
            //Obtiene la sesion del usuario
            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String url = Sesion.getInstance(mContext).getServerReportesRest()+"?";
            HttpClient sh = new HttpClient(mContext
                    , Servidor.getInstance(siMaeUsu.getCodSrvRel())
                    , siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(),89));
            // The board option code is passed unchanged through String.valueOf. A null value
            // becomes the text "null".
            jsonStr=sh.fetch(url +sFiltro,String.valueOf(sCodOpcTablero));

            // The list is cleared on the background thread before parsing, so a failed query
            // leaves it empty. The adapter is rebuilt in onPostExecute on both branches, which
            // shows an empty list on error.
            lstArticulos.clear();
            if (jsonStr != null && jsonStr.length()>0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    // looping through all articles
                    for (int i = 0; i < tabDocs.length(); i++) {

                        JSONObject c = tabDocs.getJSONObject(i);

                        // Assigns the task's own articulo field, not the activity field with the
                        // same name.
                        articulo= new Articulos();

                        articulo.setCodSubAlm(BOUtil.getJsonKey2String(c,"CodSubAlm"));
                        articulo.setCodArt(BOUtil.getJsonKey2String(c,"CodArt"));
                        articulo.setDesArt(BOUtil.getJsonKey2String(c,"DesArt"));
                        articulo.setxTipUni(BOUtil.getJsonKey2String(c,"xTipUni"));
                        articulo.setV01(BOUtil.getJsonKey2String(c,"V01"));
                        articulo.setDsc01(BOUtil.getJsonKey2String(c,"Dsc01"));
                        articulo.setImp01(BOUtil.getJsonKey2Double(c,"Imp01"));
                        articulo.setPreVta(BOUtil.getJsonKey2Double(c,"PreVta"));
                        articulo.setPrecMe(BOUtil.getJsonKey2Double(c,"PrecMe"));
                        articulo.setPrecMn(BOUtil.getJsonKey2Double(c,"PrecMn"));
                        articulo.setStkTot(BOUtil.getJsonKey2Double(c,"StkTot"));

                        articulo.setValStk(BOUtil.getJsonKey2String(c,"ValStk"));
                        articulo.setxSubArt01(BOUtil.getJsonKey2String(c,"xSubArt01"));
                        articulo.setxSubArt02(BOUtil.getJsonKey2String(c,"xSubArt02"));
                        articulo.setxSubArt03(BOUtil.getJsonKey2String(c,"xSubArt03"));
                        articulo.setxSubArt04(BOUtil.getJsonKey2String(c,"xSubArt04"));
                        articulo.setxSubArt05(BOUtil.getJsonKey2String(c,"xSubArt05"));
                        articulo.setxSubArt06(BOUtil.getJsonKey2String(c,"xSubArt06"));
                        articulo.setxSubArt07(BOUtil.getJsonKey2String(c,"xSubArt07"));
                        articulo.setxSubArt08(BOUtil.getJsonKey2String(c,"xSubArt08"));
                        articulo.setxSubArt09(BOUtil.getJsonKey2String(c,"xSubArt09"));
                        articulo.setxSubArt10(BOUtil.getJsonKey2String(c,"xSubArt10"));

                        articulo.setsNomSubArt01(BOUtil.getJsonKey2String(c,"NomSubArt01"));
                        articulo.setsNomSubArt02(BOUtil.getJsonKey2String(c,"NomSubArt02"));
                        articulo.setsNomSubArt03(BOUtil.getJsonKey2String(c,"NomSubArt03"));
                        articulo.setsNomSubArt04(BOUtil.getJsonKey2String(c,"NomSubArt04"));
                        articulo.setsNomSubArt05(BOUtil.getJsonKey2String(c,"NomSubArt05"));
                        articulo.setsNomSubArt06(BOUtil.getJsonKey2String(c,"NomSubArt06"));
                        articulo.setsNomSubArt07(BOUtil.getJsonKey2String(c,"NomSubArt07"));
                        articulo.setsNomSubArt08(BOUtil.getJsonKey2String(c,"NomSubArt08"));
                        articulo.setsNomSubArt09(BOUtil.getJsonKey2String(c,"NomSubArt09"));
                        articulo.setsNomSubArt10(BOUtil.getJsonKey2String(c,"NomSubArt10"));

                        // A new formatter is built for each item. The pattern drops trailing
                        // zeros, so 100.000000 becomes "100".
                        DecimalFormat df = new DecimalFormat("#.######");
                        // Strips the tax from the sale price and rounds to at most six decimals.
                        // Example: PreVta 118 with Imp01 18 gives 118 / 1.18 = 100. The value is
                        // formatted and parsed back to a Double, so a locale whose decimal
                        // separator is a comma makes parseDouble throw NumberFormatException,
                        // which is not caught here.
                        Double d=Double.parseDouble(df.format(articulo.getPreVta()/(1+(articulo.getImp01()/100)) ));
                        articulo.setPreVtaInc( d );

                        lstArticulos.add(articulo);
                    }
                    // isjson is set only after every item has been parsed. A JSONException partway
                    // through can leave lstArticulos holding only the items parsed before it.
                    isjson=true;

                } catch (final JSONException e) {
                    isjson=false;
                }
            } else {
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
            if(isjson) {
                CustomArticulosAdapter adapter = new CustomArticulosAdapter(mContext, lstArticulos);
                listAnexo.setAdapter(adapter);
            } else {
                CustomArticulosAdapter adapter = new CustomArticulosAdapter(mContext, lstArticulos);
                listAnexo.setAdapter(adapter);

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
     * Loads warehouses (SUBALM) into _listAnexo. Selecting a row fills the warehouse field and
     * resets the article.
     */
    public class _fetchAlmacenRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String jsonStr;
        private ProgressDialog dialog;
        private boolean isjson;
        public _fetchAlmacenRest(Context context){
            this.mContext=context;
            this.dialog=new ProgressDialog(context);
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
            //Obtiene la sesion del usuario
            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(mContext).getSesionUsuario();
            //Obtiene configuracion del servicio rest
            MaetabdetDAO maetabdetDAO = new MaetabdetDAO(mContext
                    , Sesion.getInstance(mContext).getDB());
            Maetabdet cod;

            //Almacenes
            cod = maetabdetDAO.getRegWSV3("SUBALM");
            // When no SUBALM row exists, an error JSON is set here and isjson stays false. When
            // the row exists but getDesAux1 is null, jsonStr stays null and the post step shows
            // "No se encontraron resultados".
            if(cod != null) {
                String sCodOpcAneOnline = cod.getDesAux1();
                if (sCodOpcAneOnline != null) {
                    String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                    HttpClient sh = new HttpClient(mContext
                            , Servidor.getInstance(siMaeUsu.getCodSrvRel())
                            , siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                    //Obtiene los almacenes online
                    jsonStr = sh.fetch(url, sCodOpcAneOnline);

                    //Almacena resultado de los almacenes online
                    _listAnexo.clear();
                    if (jsonStr != null && jsonStr.length() > 0) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                            // looping through all warehouses
                            for (int i = 0; i < tabDocs.length(); i++) {

                                JSONObject c = tabDocs.getJSONObject(i);

                                Anexos anx = new Anexos();
                                anx.setCodAne(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                                anx.setNomAne(BOUtil.getJsonKey2String(c, "NomSubAlm"));
                                // The type is filled with the warehouse code itself, the same
                                // value as CodAne. DirAne is left as an empty string.
                                anx.setxTipAne(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                                anx.setDirAne("");
                                _listAnexo.add(anx);
                            }
                            isjson = true;
                        } catch (final JSONException e) {
                            isjson = false;
                            // The parse error text replaces the response. stringToJson then cannot
                            // read it as JSON, and the error alert shows this text directly.
                            jsonStr = e.getLocalizedMessage();
                        }
                    } else {
                        isjson = false;
                    }

                }
            }else{
                // Single-quoted JSON. It is read by BOUtil.stringToJson, not by a strict parser.
                jsonStr="{'Estado': 'Error', 'Mensaje': 'No se ha configurado el parametro [ ANEXO ] en el maetab del usuario'}";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if(isjson) {
                AnexosItemsAdapter adp = new AnexosItemsAdapter(mContext, _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {
                        //Abre la edicion del almacen seleccionado
                        edicionAnexo ObjFormato = new edicionAnexo(mContext
                                , rowItem
                                , (int) (getResources().getDisplayMetrics().heightPixels * 0.98)
                                , (int) (getResources().getDisplayMetrics().widthPixels * 1.00)
                                , false
                                , new edicionAnexo.ClickEvent() {
                            @Override
                            public void click(List<String> dataImprimir) {
                            }
                        }
                                , new edicionAnexo.CloseEvent() {
                            @Override
                            public void cerrar(JSONObject jsonTotal) {

                            }
                        }
                        );
                        ObjFormato.execute();
                    }
                }, new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx) {
                        //Asigna el almacen y limpia campos artículo
                        for (BeanCampoDoc4 lstCampo : lstCampos) {
                            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODSUBALM")) {
                                lstCampo.getEdtCodigo().setText(anx.getCodAne());
                                lstCampo.getEdtDescripcion().setText(anx.getNomAne());
                            }
                            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODART")) {
                                lstCampo.getEdtCodigo().setText("");
                                lstCampo.getEdtDescripcion().setText("");
                            }
                        }
                        // The activity's article and recipe items are cleared so that stale data
                        // does not carry over to the new warehouse.
                        articulo=null;
                        itemsReceta.clear();
                        //Limpia información html
                        renderWebView("<br><br>SELECCIONAR ARTICULO<br><br>");

                        // The list is cleared before the dialog closes, so the next time it opens
                        // it starts empty until it is fetched again.
                        _listAnexo.clear();
                        _customAlertDialog.cancel();
                    }
                });
                listAnexo.setAdapter(adp);
                // The count is read before any selection clears the list, so it reflects the
                // warehouses that were loaded.
                titulo.setText("LISTA DE ALMACENES : [ "+_listAnexo.size()+" ]");
            }else{
                CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE ALMACENES : [ 0 ]");

                try {
                    JSONObject json =BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,json.getString("Estado"),json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                }catch(NullPointerException ex){
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

	public class FetchItemRecetaRest extends AsyncTask<Void, Void, Void> {

		private String jsonStr;
		private Context mContext;
		private ProgressDialog dialog;
		private String sCodArt = "";
		private boolean isjson = false;
		
	
		public FetchItemRecetaRest(Context context,String sCodArt) {
			mContext = context;
			this.sCodArt = sCodArt;
			dialog = new ProgressDialog(mContext);
			
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			dialog.setMessage("Consultando ...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			getItemReceta();

			return null;
		}

		private void getItemReceta() {

			// The shared list is emptied before each fetch, so results of an earlier article never
			// remain alongside the new ones.
			itemsReceta.clear();
			
			Maetabdet cfgGlobal = MaetabdetDAO.getInstance(mContext).getCfgGlobal("ITEM_RECETA");
			
			if (cfgGlobal != null) { 
				
				String codSubAlm = "";
				// The sub-warehouse code comes from the CODSUBALM field; if that field is absent
				// it stays empty and is sent as an empty value.
				for (BeanCampoDoc4 lstCampo : lstCampos) 
				{
					if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODSUBALM")) { 
						codSubAlm = BOUtil.null2blank(lstCampo.getEdtCodigo());
					}
				}
				 
				// Request parameter names come from Param1 and Param2 of the ITEM_RECETA setting,
				// and the option code comes from DesAux1.
				String filtroArt = cfgGlobal.getParam1() + "=" + BOUtil.null2blank(sCodArt) + "&" + 
							    	cfgGlobal.getParam2() + "=" + BOUtil.null2blank(codSubAlm);
				
			    String sOpc = cfgGlobal.getDesAux1();
				
				String url = Sesion.getInstance(mContext).getServerReportesRest()+"?";
				
				SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
				HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),siMaeUsu.getCodUsu(),
									            Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                    
				jsonStr = sh.fetch(url + filtroArt, sOpc);
			    
				// jsonStr.length() is read before the null check on the next line, so a null
				// response from fetch throws here and that check never takes effect for null.
				if (jsonStr.length() > 0) { isjson = true; }
			    
				if (jsonStr != null && jsonStr.length() > 0) { 
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);
						// Getting JSON Array node
						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
						
						Double totalInv = 0.0;
						// looping through all recipe items
						for (int i = 0; i < tabDocs.length(); i++) {
							JSONObject c = tabDocs.getJSONObject(i);
							
							Articulos itemRec = new Articulos();
							
							itemRec.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
							itemRec.setImp01(BOUtil.getJsonKey2Double(c, "Imp01"));
							itemRec.setPreVta(BOUtil.getJsonKey2Double(c, "PreVta"));
							itemRec.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
							itemRec.setV01(BOUtil.getJsonKey2String(c, "V01"));
							itemRec.setDsc01(BOUtil.getJsonKey2String(c, "Dsc01"));
							itemRec.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
							itemRec.setDesArt1(BOUtil.getJsonKey2String(c, "DesArt1"));
							itemRec.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
							itemRec.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));	
							
							itemRec.setLargo(BOUtil.getJsonKey2Double(c, "Largo"));
							itemRec.setAncho(BOUtil.getJsonKey2Double(c, "Ancho"));
							itemRec.setProfundi(BOUtil.getJsonKey2Double(c, "Profundi"));
							itemRec.setPeso(BOUtil.getJsonKey2Double(c, "Peso"));
							
							// Price including tax is PreVta plus Imp01 percent of it; for example
							// PreVta 100 with Imp01 18 gives 100 + 18 = 118.
							Double imp = new Double(itemRec.getImp01());
							totalInv = new Double(itemRec.getPreVta()) + ((imp * new Double(itemRec.getPreVta())) / 100);
							itemRec.setPreVtaInc(totalInv);
							
							// Rows whose CodArt is empty are parsed but not kept in itemsReceta.
							if (itemRec.getCodArt().length() != 0) {
								itemsReceta.add(itemRec);
							}
							
						}
					} catch (JSONException e) {
						isjson = false;
					} 
				}
				
			} else {
				isjson = false;
				// This message is built as JSON so onPostExecute can show its Estado and Mensaje.
				jsonStr = "{'Estado': 'Error', 'Mensaje':'No existe el parametro [ ITEM_RECETA ].'}";
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (dialog.isShowing())
				dialog.dismiss();
	
			// An empty recipe list, whether from a missing parameter, a failed request or no rows,
			// recalculates the article itself at its own price and tax.
			if (itemsReceta.size() == 0) {
				for (BeanCampoDoc4 lstCampo : lstCampos) {
					if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA")) {
						lstCampo.getEdtCodigo().setText("" + articulo.getPreVta());
					}
					if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP001")) {
						lstCampo.getEdtCodigo().setText("" + articulo.getImp01());
					}
				}
				 new getCalcularMontos(PedidosActivityDirDoc4.this, false, true).execute();
			}

			// isjson stays true when the reply is non-empty and parses, even if no rows were kept.
			if (isjson) {
				drawItemReceta(new ArrayList<>());
			} else {
				// On failure the stored text is shown as a dialog: Estado and Mensaje are used
				// when it parses as JSON, otherwise the raw text is shown.
				if (jsonStr.length() != 0) {
					try {
						JSONObject json = BOUtil.stringToJson(jsonStr);
						BOUtil.alertView(mContext, json.getString("Estado"),json.getString("Mensaje"));
					} catch (JSONException e) {
						BOUtil.alertView(mContext, "Error", jsonStr);
						e.printStackTrace();
					} catch (NullPointerException ex) {
						BOUtil.alertView(mContext, "Error","No se encontraron resultados");
						ex.printStackTrace();
					}
				}
			}
		}
	}
	
	public class _fetchProveedorRest extends AsyncTask<Void, Void, Void> {

		private String jsonStr;
		private Context mContext;
		private ProgressDialog dialog;
		private String buscar;
		private boolean isjson = false;
		private SiMaeUsu siMaeUsu;
		private Anexos anx = null;
		private boolean hasArt = false;
		private boolean hasGenAne = false;
		private boolean isErrorAnx = false;
		private String msgAnx = "";
		
	
		public _fetchProveedorRest(Context context,String sCodPro) {
			this.mContext = context;
			this.buscar = sCodPro;
			dialog = new ProgressDialog(mContext);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			dialog.setMessage("Procesando ...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			_listAnexo.clear();
			buscarAnexo();
			
			// When the lookup finds nothing, the annex is created from the RUC data and then
			// searched again, so anx is filled only if the second lookup returns it.
			if (anx == null) {
				generarAnexo(buscar);
				buscarAnexo();
			}
			
			return null;
		}

		private void buscarAnexo() {

			String url = Sesion.getInstance(mContext).getAnexoMntRest(); //url rest
			url = url+"/obteneranexos"; 
			
			HttpClient sh = new HttpClient.HttpClientBuilder(mContext,siMaeUsu)
			.codEmp("E1").codGru("G1").username(siMaeUsu.getCodUsu()).password(siMaeUsu.getPasUsu()).ten("1").build();
			
			JSONObject jAnexo = new JSONObject();
			boolean isSent;
			try {
				jAnexo.put("IdeAne1", buscar);
				isSent = sh.ObtenerAnexoWS(url, jAnexo, "1");
				
				if (isSent) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(sh.getRpta());
						// Getting JSON Array node
						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
	
						// only the first annex returned is used
						for (int i = 0; i < tabDocs.length(); i++) {
							JSONObject c = tabDocs.getJSONObject(i);
							anx = new Anexos();
							anx.setxTipAne(BOUtil.getJsonKey2String(c, "xTipAne"));
							anx.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
							anx.setxTipIde1(BOUtil.getJsonKey2String(c, "xTipIde1"));
							anx.setNomAne(BOUtil.getJsonKey2String(c, "NomAne"));
							anx.setxUbigeo(BOUtil.getJsonKey2String(c, "xUbiGeo"));
							anx.setDirAne(BOUtil.getJsonKey2String(c, "DirAne"));
							anx.setTelAne(BOUtil.getJsonKey2String(c, "TelAne"));
							anx.setFaxAne(BOUtil.getJsonKey2String(c, "FaxAne"));
							anx.setMailAne(BOUtil.getJsonKey2String(c, "MailAne"));
							anx.setIdeAne1(BOUtil.getJsonKey2String(c, "IdeAne1"));
							anx.setCelAne(BOUtil.getJsonKey2String(c, "CelAne"));
							anx.setFaxAne(BOUtil.getJsonKey2String(c, "FaxAne"));
							anx.setMailAne(BOUtil.getJsonKey2String(c, "MailAne"));
							anx.setIdeAne1(BOUtil.getJsonKey2String(c, "IdeAne1"));
							isjson = true;
							break;
						}
					} catch (JSONException e) {
						isjson = false; 
					}
					
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				isjson = false;
			}
		}
		
		private Anexos getRuc(String ruc) {
			Anexos anexoRUC = null;
			
			//traer datos por ruc
			String url = BOUtil.UrlSDGGlobal+"/sunat/ServicioSUNAT.Web.Service.DatosSunatRest.svc/api/datosruc?ruc="+ruc;
			
			HttpClient sh = new HttpClient(mContext,true,Servidor.getInstance(siMaeUsu.getCodSrvRel()),
		             siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			
			JSONObject jsonRuc;
			try {
				
				String jsonStr = sh.fetch(url, "");
				
				if (jsonStr != null) {
					if (jsonStr.length() > 0) {
						jsonRuc = new JSONObject(jsonStr);
						
						anexoRUC = new Anexos();
						anexoRUC.setNomAne(jsonRuc.getString("razonSocial"));
						if (jsonRuc.getString("ubigeo").length() > 0) {
							// The ubigeo from the RUC service is stored with the prefix 051 in
							// front, and only when the service returns a non-empty value.
							anexoRUC.setxUbigeo("051"+jsonRuc.getString("ubigeo"));
						}
						// The address is built from street type, street name, number, zone code
						// and zone type, separated by spaces.
						anexoRUC.setDirAne(jsonRuc.getString("tipoVia")+" "+jsonRuc.getString("nombreVia")
											+" NRO "+jsonRuc.getString("numero")+" "+
										   jsonRuc.getString("codigoZona")+" "+jsonRuc.getString("tipoZona"));
					}
				}
				
				// A null or empty reply returns null, which makes generarAnexo stop without
				// creating anything.
				return anexoRUC;
			} catch (JSONException e) { }
			
			return anexoRUC;
		}
		
		private void generarAnexo(String ruc) {
			
			Anexos anexoRUC = getRuc(ruc);
			
			if (anexoRUC == null) {
				return;
			}
			
			String url = Sesion.getInstance(mContext).getAnexoMntRest();
			url = url+"/generaranexo";
			
			// 8126 is the option code used unless the OpcCreAnexo setting has a non-empty DesAux.
			String codOpc = "8126";
			
			Maetabdet mOpcCreAnexo = MaetabdetDAO.getInstance(mContext).getMtabCfgGlobal("OpcCreAnexo");
			if (mOpcCreAnexo != null) {
				if (BOUtil.null2blank(mOpcCreAnexo.getDesAux()).length() > 0) {
					codOpc = BOUtil.null2blank(mOpcCreAnexo.getDesAux());
				}
			}
			
			try {
				JSONObject jsonpost = new JSONObject();
				jsonpost.put("IDEANE1", ruc);
		        jsonpost.put("XTIPIDE1", "RUC");
		        jsonpost.put("FLKACT", "true");
		        jsonpost.put("XTIPANE", "PRO");
		        jsonpost.put("NOMANE", anexoRUC.getNomAne());
		        jsonpost.put("DIRANE", anexoRUC.getDirAne());
		        jsonpost.put("XUBIGEO", anexoRUC.getxUbigeo());
		        
		        // The first header CODANE field sets XTIPANE to the first comma-separated part of
		        // its value; if that value is empty, PRO is kept.
		        for (BeanCampoDoc4 lstCampo : lstCampos) {
		            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODANE") && 
		            				lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
		            	if (BOUtil.null2blank(lstCampo.getCampo().getValor()).length() > 0) {
		            		jsonpost.put("XTIPANE", BOUtil.null2blank(lstCampo.getCampo().getValor()).split(",")[0]);
		            	}
		            	break;
		            }
		        }
		        
		        
		        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
		        HttpClient cliente = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),
			             siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");
		        
		        cliente.generarAnexo(url, jsonpost.toString(), codOpc, "0");
		        
		        String rpta = cliente.getRpta();
		        JSONObject json = new JSONObject(rpta);
		        
		        // Only an Estado of OK marks the annex as generated; any other value records the
		        // message as an error.
		        if (json.getString("Estado").equalsIgnoreCase("OK")) {
		        	isErrorAnx = false;
		        	hasGenAne = true;
		        	msgAnx = json.getString("Mensaje");
		        } else {
		        	isErrorAnx = true;
		        	msgAnx = json.getString("Mensaje");
		        }
		        
			} catch (NullPointerException | JSONException e) { } 
			
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (dialog.isShowing())
				dialog.dismiss();
	
			if (anx == null) {
				String msgAdd = "";
				// The server message is added only when hasGenAne and isErrorAnx are both true.
				if (hasGenAne && isErrorAnx) {
					msgAdd = msgAdd+"\n\n"+msgAnx;
				}
				BOUtil.alertView(mContext, "Validar", "No se encontro el anexo : "+buscar+" "+msgAdd);
			} else {
				// The wording depends on whether the annex was created in this run or already
				// existed.
				if (hasGenAne) {
					BOUtil.alertView(mContext, "Confirmación", "Se genero nuevo anexo : \n\n" + 
															  "ruc : "+buscar+" \n" + 
															  "Razón : "+anx.getNomAne());
				} else {
					BOUtil.alertView(mContext, "Confirmación", "Se encontro anexo : \n\n" + 
															  "ruc : "+buscar+" \n" + 
															  "Razón : "+anx.getNomAne());
				}
			}
			
			// Form fields are filled only when the lookup returned an annex; each matching header
			// field gets its value and the highlight colour.
			if (isjson) { 
				if (anx != null) {

					_listAnexo.clear();

					for (BeanCampoDoc4 lstCampo : lstCampos) {

						if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODANE") && 
								lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
							lstCampo.getEdtCodigo().setText(BOUtil.null2blank(anx.getCodAne()));
							lstCampo.getEdtDescripcion().setText(BOUtil.null2blank(anx.getNomAne()));
							lstCampo.getEdtCodigo().setBackgroundColor(Color.parseColor("#F5F297"));
							lstCampo.getEdtDescripcion().setBackgroundColor(Color.parseColor("#F5F297"));

							// movCab is updated together with the visible fields so the document
							// header matches what is shown.
							movCab.setCodAne(BOUtil.null2blank(anx.getCodAne()));
							movCab.setNomAne(BOUtil.null2blank(anx.getNomAne()));
						}

						if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NOMANE") && 
								lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
							lstCampo.getEdtCodigo().setText(BOUtil.null2blank(anx.getNomAne()));
							lstCampo.getEdtCodigo().setBackgroundColor(Color.parseColor("#F5F297"));

							movCab.setNomAne(BOUtil.null2blank(anx.getNomAne()));
						}
						if (lstCampo.getCampo().getCampo().equalsIgnoreCase("DIRANE") && 
								lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {

							lstCampo.getEdtCodigo().setText(BOUtil.null2blank(anx.getDirAne()));
							lstCampo.getEdtCodigo().setBackgroundColor(Color.parseColor("#F5F297"));
							movCab.setDirAne(BOUtil.null2blank(anx.getDirAne()));

						}
						if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TELANE") && 
								lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {

							lstCampo.getEdtCodigo().setText(BOUtil.null2blank(anx.getTelAne()));
							lstCampo.getEdtCodigo().setBackgroundColor(Color.parseColor("#F5F297"));
							movCab.setTelAne(BOUtil.null2blank(anx.getTelAne()));
						}

					}

				}

			} 

			// Any open selection dialog is closed after the lookup, whatever the result.
			if (alertDialog != null) {
				alertDialog.cancel();
			}

			// Totals are recalculated after every supplier lookup, including when it fails.
			procesarTotArt();
			
			
		}
	}

    /**
     * Looks up anexos in the background, either from the local database or from the REST server,
     * and fills _listAnexo. When done it binds the list to listAnexo. Selecting a row writes it
     * back into the campo at _indexOfCampo.
     */
    public class _fetchAnexoRest2 extends AsyncTask<Void, Void, Void> {
        private Context mContext;

        private String sFiltro;
        private String sFiltroAux;
        private ProgressDialog dialog;
        private boolean isjson;
        private String jsonStr;
        private int _indexOfCampo;
        private String buscar;

        /**
         * indexOfCampo must be a valid position in lstCampos, because the remote branch and the
         * select handler both read that entry.
         */
        public _fetchAnexoRest2(Context context, String _buscar, int indexOfCampo, String _sfiltro, String _sfiltroAux) {
            mContext = context;
            buscar = _buscar;
            sFiltro = _sfiltro;
            sFiltroAux = _sfiltroAux;
            _indexOfCampo = indexOfCampo;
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
            // The list is shared with the adapter and the dialog. It is cleared on every run so
            // results from earlier searches do not pile up.
            _listAnexo.clear();
            // In local mode the lookup uses only the local dictionary search. The type filters
            // from the campo are not applied, and the list is always marked as valid.
            if (modoLocal) {
                Log.d(PedidosActivityDir.class.getSimpleName(), sFiltro);
                _listAnexo.addAll(AnexosDAO.getInstance(mContext).searchDictionaryWords(buscar, sFiltro));

                isjson = true;
            } else {
                MaetabdetDAO maeTab = new MaetabdetDAO(mContext, Sesion.getInstance(mContext).getDB());
                Maetabdet cod = maeTab.getRegWSV3("ANEXO");
                // Without the ANEXO row there is no request. jsonStr keeps this message and isjson
                // stays false, so the error branch of onPostExecute shows it to the user.
                if (null == cod) {
                    jsonStr = "{'Estado': 'Error': 'No se ha configurado el parametro [ ANEXO ] en el maetab del usuario'}";

                } else {
                    String sCodOpcAneOnline = cod.getDesAux1();

                    cfgDoc00.setLstCampos(DocDAO.getInstance(mContext).getCampos("E1",cfgDoc00.getCodDoc(),null,null));
                    String filtrarDoc="";
                    // The campo's param1 takes precedence as the list of allowed anexo types. Its
                    // current valor is used only when param1 is blank.
                    if(BOUtil.null2blank(lstCampos.get(_indexOfCampo).getCampo().getParam1()).length()>0){
                        filtrarDoc= BOUtil.null2blank( lstCampos.get(_indexOfCampo).getCampo().getParam1());
                        System.out.println("FILTROS") ;
                        System.out.println(lstCampos.get(_indexOfCampo).getCampo().getParam1()) ;
                    }else{
                        filtrarDoc= BOUtil.null2blank( lstCampos.get(_indexOfCampo).getCampo().getValor());
                    }
                    // Splitting a blank string gives one empty part, but that part is never used
                    // for matching, because the check at the filtering step is skipped when
                    // filtrarDoc is blank.
                    String partes[]=filtrarDoc.split(",");

                    // If the ANEXO row has no DesAux1, nothing is fetched and isjson stays false.
                    // jsonStr is then null, so onPostExecute shows the "No se encontraron
                    // resultados" warning.
                    if (null != sCodOpcAneOnline) {
                        String db2 = Sesion.getInstance(mContext).getDB();

                        String filtro="FiltroA0";

                        // The search text is encoded before it is put into the query string.
                        String url = Sesion.getInstance(mContext).getServerReportesRest() + "?"+filtro+"=" + Uri.encode(buscar);
                        HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                        jsonStr = sh.fetch(url, String.valueOf(sCodOpcAneOnline));
                        System.out.println("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                        System.out.println("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                        System.out.println("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                        System.out.println("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                        System.out.println(url);
                        System.out.println(sFiltro);
                        System.out.println( TextUtils.join(" / ", partes));
                        if (null != jsonStr && jsonStr.length() > 0) {
                            try {
                                JSONObject jsonObj = new JSONObject(jsonStr);

                                // Getting JSON Array node
                                JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                                for (int i = 0; i < tabDocs.length(); i++) {
                                    JSONObject c = tabDocs.getJSONObject(i);

                                    Anexos anx = BOUtil.json2Anexo(c);
                                    boolean saltar=false;
                                    // The type check runs only when filtrarDoc is not blank. An
                                    // anexo stays when its type equals, ignoring case, one of the
                                    // comma-separated parts. Example: "CL,PR" keeps types "cl" and
                                    // "PR" and skips "PV".
                                    if(BOUtil.null2blank(filtrarDoc).length()>0){
                                        boolean existe=false;
                                        for(String p:partes){
                                            if(anx.getxTipAne().equalsIgnoreCase(p)){
                                                existe=true;
                                            }
                                        }
                                        saltar=  !existe;
                                    }
                                    if(!saltar) {
                                        //FILTRAR
                                        if (BOUtil.null2blank(sFiltroAux).length() > 0  && BOUtil.null2blank(sFiltro).length() == 0) {
                                            if(sFiltroAux.contains(anx.getxTipAne()) ) {
                                                _listAnexo.add(anx);
                                            }

                                            }else{
                                                _listAnexo.add(anx);
                                            }
                                    }
                                }
                                // isjson is set only after the whole array has been parsed. A
                                // JSONException midway leaves isjson false, even if some anexos
                                // were already added to the list.
                                isjson = true;
                            } catch (JSONException e) {

                                isjson = false;
                            }
                        }else{
                            isjson = false;
                        }
                    }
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
            // This branch also runs with an empty list, and the title then shows 0.
            if (isjson) {
                AnexosItemsAdapter adp = new AnexosItemsAdapter(mContext, _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {


                        final edicionAnexo ObjFormato = new edicionAnexo(
                                mContext,
                                rowItem,
                                (int) (getResources().getDisplayMetrics().heightPixels * .98),
                                (getResources().getDisplayMetrics().widthPixels * 1),
                                false, new edicionAnexo.ClickEvent() {
                            @Override
                            public void click(List<String> dataImprimir) {

                            }
                        }, new edicionAnexo.CloseEvent() {
                            @Override
                            public void cerrar(JSONObject jsonTotal) {

                            }
                        });
                        ObjFormato.execute();
                    }

                }, new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx) {
                        // The list is cleared before the dialog closes. Whatever adapter still
                        // holds it will see it empty after a selection.
                        _listAnexo.clear();
                        lstCampos.get(_indexOfCampo).getEdtDescripcion().setText(anx.getNomAne());
                        lstCampos.get(_indexOfCampo).getEdtCodigo().setText(anx.getCodAne());
                        // Only when the campo is CODANE does the anexo's address also go into
                        // every DIRANE campo.
                        if (lstCampos.get(_indexOfCampo).getCampo().getCampo().equalsIgnoreCase("CODANE")) {
                            for (BeanCampoDoc4 b : lstCampos) {
                                if (b.getCampo().getCampo().equalsIgnoreCase("DIRANE")) {
                                    b.getEdtCodigo().setText(anx.getDirAne());
                                }
                            }

                        }
                        _customAlertDialog.cancel();
                    }
                });
                listAnexo.setAdapter(adp);
                titulo.setText("LISTA DE ANEXOS : [ " + _listAnexo.size() + " ]");
            } else {

                CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE ANEXOS : [ " + 0 + " ]");

                try {

                    // A null jsonStr, for example when no request was made, falls through to the
                    // NullPointerException branch below.
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException n) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    n.printStackTrace();
                }

            }
        }
    }



    /**
     * Generates the PDF of the current document from its CAB CODDOC and NUMDOC campos and opens it
     * in a modal. jsonStr is never assigned in this class, so on failure the alert shows the
     * null-input warning.
     */
    public class imprimirFormato extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private String jsonStr;
        private String tableTag = "";
        private String pdfStr;
        private Boolean isPDF = false;


        public imprimirFormato(Context context) {
            mContext = context;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        private void generarPDF() {
            //POST PDF

            JSONObject pdf = new JSONObject();

            try {
                for (BeanCampoDoc4 lstCampo : lstCampos) {
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        pdf.put("CodDoc", lstCampo.getEdtCodigo().getText());
                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        pdf.put("NumDoc", lstCampo.getEdtCodigo().getText());
                    }
                }
                pdf.put("SaveBD", true);
                pdf.put("GetTxt", true);

                // getString throws JSONException if no CAB CODDOC campo was found. The whole
                // generation is then abandoned and pdfStr stays null.
                BOUtil.getPIApk(mContext, pdf, pdf.getString("CodDoc"), false);
                String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/generarpdf";
                HttpClient cltPDF = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");

                isPDF = cltPDF.generarPDF(REST_url_DOC, pdf);
                // The server response is kept only on success, so onPostExecute can use pdfStr !=
                // null as its success test.
                if (isPDF) {
                    pdfStr = cltPDF.getRpta();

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

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (pdfStr != null) {

                try {

                    mostrarFormularioMODAL(pdfStr, false);

                } catch (JSONException e) {

                }

            } else {

                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException n) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    n.printStackTrace();
                }

            }

        }
    }



    /**
     * Asks the documents service to render the current document in the format sFormato. param1 and
     * param2 decide SaveBD and GetTxt. On success the PDF is shown together with the anexo's
     * phone, read from CODANE.
     */
    private class WSimprimirComoDocTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context context;

        private String pdfStr;
        private String rpta    ="";
        private String sFormato;
        private Boolean isPDF = false;
        private String param1;
        private String param2;
        private String sCelAne="";



        WSimprimirComoDocTask(Context cont, String formato,String param1,String param2) {
            this.context = cont;
            this.sFormato = formato;
            this.param1 = param1;
            this.param2 = param2;

            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }
        private void generarPDF() {

            JSONObject pdf = new JSONObject();

            try {
                String DB = Sesion.getInstance(context).getDB();
                new MaetabdetDAO(context, DB);

                String sCodDocEE="";
                String sNumDocEE="";
                String codAne="";
                 // If several CAB campos match the same name, the last one wins. Any name that is
                 // not found goes out as an empty string.
                 for (BeanCampoDoc4 lstCampo : lstCampos) {
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        sCodDocEE=BOUtil.null2blank(lstCampo.getEdtCodigo());
                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        sNumDocEE=BOUtil.null2blank(lstCampo.getEdtCodigo());
                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODANE") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        codAne =BOUtil.null2blank(lstCampo.getEdtCodigo());
                    }
                }
                pdf.put("CodDoc", sCodDocEE);
                pdf.put("NumDoc", sNumDocEE);
                pdf.put("SaveBD",BOUtil.null2Boolean( param1));
                pdf.put("GetTxt", BOUtil.null2Boolean(  param2));
                pdf.put("Comando", sFormato);

                String REST_DOCUMENTOS = Sesion.getInstance(context).getServerDocumentosRest() + "/generarpdf";
                HttpClient cltPDF = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");

                isPDF = cltPDF.generarPDF(REST_DOCUMENTOS, pdf);
                // The response is read even when generation failed. Success is decided only by
                // isPDF in onPostExecute.
                pdfStr = cltPDF.getRpta();

                System.out.println("###### generarpdf ############");
                System.out.println(REST_DOCUMENTOS);
                System.out.println(sCodDocEE);
                System.out.println(sNumDocEE);
                System.out.println(param1);
                System.out.println(param2);
                System.out.println(sFormato);
                System.out.println(pdfStr);
                System.out.println("###### generarpdf ############");
                // The phone lookup runs only when no JSONException occurred earlier. Otherwise
                // sCelAne keeps its empty default.
                sCelAne=AnexoService.leerCelAne(context,codAne );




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

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isPDF) {
                try {
                    mostrarPDF(isPDF, pdfStr,sCelAne);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // rpta is never assigned in this class, so this alert always shows an empty
                // message.
                BOUtil.alertView(context, "Error", BOUtil.null2blank((rpta)));
            }
        }
    }


    /*
     * Fetches the attachment list over REST, keeps the entries whose type
     * matches the document's CODANE filter and fills the list view.
     */
    public class _fetchAnexoRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String buscar, jsonStr;
        private boolean isjson;
        private int _indexOfCampo;
        private ProgressDialog dialog;

        public _fetchAnexoRest(Context context, String buscar, int indexOfCampo) {
            super();
            mContext = context;
            this.buscar = buscar;
            this._indexOfCampo = indexOfCampo;
            // The dialog is built from the given context, so that context must be able to show
            // windows when onPreExecute runs.
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // Not cancelable, so the user cannot dismiss it while the request is still running;
            // onPostExecute closes it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu usu = UsuarioDAO.getInstance(mContext)
                    .getSesionUsuario();
            String sCodOpcAneOnline = null;
            Maetabdet cod = new MaetabdetDAO(mContext, Sesion.getInstance(mContext).getDB()).getRegWSV3("ANEXO");
            if (cod != null) {
                sCodOpcAneOnline = cod.getDesAux1();
                // Reloads the E1 fields of this document before the CODANE lookup below reads
                // them.
                cfgDoc00.setLstCampos(DocDAO.getInstance(mContext).getCampos("E1", cfgDoc00.getCodDoc(), null, null));
                // Defaults to filtering on "CLI"; the CODANE field value replaces it only when the
                // document has a non-blank xTipDoc. If several CODANE fields exist, the last one
                // wins.
                String FiltrarDoc = "CLI";
                if (BOUtil.null2blank(cfgDoc00.getxTipDoc()).length() > 0) {
                    for (Campos cmp : cfgDoc00.getLstCampos()) {
                        if (cmp.getCampo().equalsIgnoreCase("CODANE")) {
                            FiltrarDoc = cmp.getValor();
                        }
                    }
                }
                // With a configured ANEXO row but a null DesAux1, no request is made; jsonStr
                // stays null and onPostExecute reaches the "No se encontraron resultados" path.
                if (sCodOpcAneOnline != null) {
                    String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                    String filtro = "FiltroA0";
                    // The stored password is decrypted with Tools.Desencript using key 89 before
                    // it is passed to the HTTP client.
                    HttpClient sh = new HttpClient(mContext, Servidor.getInstance(usu.getCodSrvRel()), usu.getCodUsu(), Tools.Desencript(usu.getPasUsu(), 89));
                    jsonStr = sh.fetch(url + filtro + "=" + Uri.encode(buscar), String.valueOf(sCodOpcAneOnline));
                    // The shared list is emptied before parsing, so an empty or failed response
                    // leaves no stale entries from an earlier search.
                    _listAnexo.clear();
                    // A null or empty response counts as a failure, not as an empty result list.
                    if (jsonStr != null && jsonStr.length() > 0) {
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            // Each element of "tabdoc" becomes one Anexos; a missing "tabdoc" key
                            // throws JSONException and ends up as isjson false with the exception
                            // text shown as the error.
                            JSONArray tabDocs = json.getJSONArray("tabdoc");
                            for (int i = 0; i < tabDocs.length(); i++) {
                                JSONObject c = tabDocs.getJSONObject(i);
                                Anexos anx = new Anexos();
                                anx.setxTipAne(BOUtil.getJsonKey2String(c, "xTipAne"));
                                anx.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                                anx.setxTipIde1(BOUtil.getJsonKey2String(c, "xTipIde1"));
                                anx.setNomAne(BOUtil.getJsonKey2String(c, "NomAne"));
                                anx.setxUbigeo(BOUtil.getJsonKey2String(c, "xUbiGeo"));
                                anx.setDirAne(BOUtil.getJsonKey2String(c, "DirAne"));
                                anx.setTelAne(BOUtil.getJsonKey2String(c, "TelAne"));
                                anx.setFaxAne(BOUtil.getJsonKey2String(c, "FaxAne"));
                                anx.setMailAne(BOUtil.getJsonKey2String(c, "MailAne"));
                                anx.setIdeAne1(BOUtil.getJsonKey2String(c, "IdeAne1"));
                                anx.setCelAne(BOUtil.getJsonKey2String(c, "CelAne"));
                                anx.setFaxAne(BOUtil.getJsonKey2String(c, "FaxAne"));
                                anx.setMailAne(BOUtil.getJsonKey2String(c, "MailAne"));
                                anx.setIdeAne1(BOUtil.getJsonKey2String(c, "IdeAne1"));
                                // FiltrarDoc is a comma-separated list of type codes; an entry is
                                // kept if its xTipAne contains any one of them as a substring,
                                // e.g. "CLI,PRO" keeps types "CLI" and "PROV". The break stops the
                                // same entry from being added twice.
                                String[] splitDt = FiltrarDoc.split(",");
                                for (String p : splitDt) {
                                    if (anx.getxTipAne().contains(p)) {
                                        _listAnexo.add(anx);
                                        break;
                                    }
                                }
                            }
                            isjson = true;
                        } catch (JSONException e) {
                            isjson = false;
                            jsonStr = e.getLocalizedMessage();
                        }
                    } else {
                        isjson = false;
                    }
                }
            } else {
                // When the ANEXO parameter is missing, isjson stays false, so onPostExecute parses
                // this text and shows its Estado and Mensaje in the alert.
                jsonStr = "{'Estado': 'Error', 'Mensaje': 'No se ha configurado el parametro [ ANEXO ] en el maetab del usuario'}";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Only a fully parsed response gets the clickable adapter; every failure path falls
            // through to the empty list and an alert.
            if (isjson) {
                AnexosItemsAdapter adp = new AnexosItemsAdapter(mContext, _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {
                        // Opens the edit dialog at 98% of the screen height and the full screen
                        // width.
                        edicionAnexo ObjFormato = new edicionAnexo(mContext, rowItem,
                                (int) (getResources().getDisplayMetrics().heightPixels * 0.98),
                                (int) (getResources().getDisplayMetrics().widthPixels * 1.0),
                                false,
                                new edicionAnexo.ClickEvent() {

                                    @Override
                                    public void click(List<String> dataImprimir) {

                                    }
                                },
                                new edicionAnexo.CloseEvent() {
                                    @Override
                                    public void cerrar(JSONObject jsonTotal) {

                                    }
                                });
                        ObjFormato.execute();
                    }
                }, new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx) {
                        // Selecting an entry empties the shared list and closes the dialog that
                        // hosts this list.
                        _listAnexo.clear();
                        _customAlertDialog.cancel();
                    }
                });
                listAnexo.setAdapter(adp);
                // The title count reflects only the entries that passed the CODANE filter, not
                // every row the server returned.
                titulo.setText("LISTA DE ANEXOS : [ " + _listAnexo.size() + " ]");
            } else {
                CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE ANEXOS : [ 0 ]");
                try {
                    // The error text may be the single-quoted message set above, the exception
                    // text or null; a non-JSON string goes to the JSONException branch and null to
                    // the NullPointerException branch.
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
}
