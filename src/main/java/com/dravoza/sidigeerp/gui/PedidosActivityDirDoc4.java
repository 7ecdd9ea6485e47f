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
}
