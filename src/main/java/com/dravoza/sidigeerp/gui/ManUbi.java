package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.adapter.ProductosArbolAdapter;
import com.dravoza.sidigeerp.adapter.TreeNode;
import com.dravoza.sidigeerp.adapter.TreeViewAdapter;
import com.dravoza.sidigeerp.bean.ArtMod;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.ReservaPaquete;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.bean.TipArt;
import com.dravoza.sidigeerp.bean.xSubArt;
import com.dravoza.sidigeerp.modal.edicionArticulo;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ManUbi extends BaseActivity {
    /**
     * These maps are static, so selected articles persist across instances of this activity until
     * something clears them.
     */
    public static HashMap<String, Articulos> lstSelArticulos = new HashMap<>(); // SELECCION DE ARTICULOS
    public static HashMap<String, Articulos> lstSelArticulos_inactivo = new HashMap<>(); // SELECCION DE ARTICULOS
    private Button Bsq_CodMod;
    private Button Bsq_Imp01;
    private Button Bsq_TipDesAdq;
    private Button Bsq_V01;
    private Button Bsq_xEstArt;
    private Button Bsq_xTipAlm;
    private Button Bsq_xTipArt;
    private Button Bsq_xTipMon;
    private Button Bsq_xTipUni;
    private AlertDialog _CodMod_alertDialog;
    private AlertDialog _MaeTab_alertDialog;
    private AlertDialog _TipAlm_alertDialog;
    private AlertDialog _TipArt_alertDialog;
    private AlertDialog _customAlertDialog;
    private ProductosArbolAdapter adapter_activos;
    private ProductosArbolAdapter adapter_inactivos;
    TreeViewAdapter adapter_nodos;
    private MaetabFilterAdapter adapterxSubArt;
    private AlertDialog alertDialog;
    private AlertDialog alertDialogCrearCla;
    private AlertDialog alertPaqueteDateTime;
    private AlertDialog alertReporte;
    private DecoratedBarcodeView barcodeView;
    private Button btn_disponibilidad, btn_historico;
    private Button btn_new_articulo_nodo;
    private CheckBox chk_ValSer;
    private CheckBox chk_ValStock;
    private CheckBox chk_ValUbi;
    EditText desdeDateTime;
    private AlertDialog dialog;
    private AlertDialog.Builder dialogDateTime;
    EditText hastaDateTime;
    private Calendar horaInicio;
    private String indice;
    private String json;
    private String json_inactivo;
    private LinearLayout l_campos;
    private LinearLayout l_disponibilidad;
    private ListView listAnexo;
    private ListView list_CodMod;
    private ListView list_MaeTab;
    private ListView list_TipAlm;
    private ListView list_TipArt;
    private ListView list_activos;
    private ListView list_inactivos;
    RecyclerView lista_nodos;
    private LinearLayout ll_spinner;
    List<TreeNode> nodes_root;
    private String param1;
    private String param2;
    private String param3;
    private RelativeLayout rl_spinner;
    private List<RowItem> rowItems;
    private String sCallBack;
    private RelativeLayout scroll_listado;
    private RelativeLayout scroll_listado_inactivo;
    private boolean seleccionable;
    private Spinner spn_almacenes;
    private ArrayList<LinkedHashMap<String, String>> tabDocList;
    private ArrayList<LinkedHashMap<String, String>> tabDocList_inactivo;
    private LinearLayout tab_clasif;
    private LinearLayout tab_confmed;
    private LinearLayout tab_impuestos;
    private RelativeLayout tab_nodos;
    private LinearLayout tab_precios;
    private TabLayout tabs;
    private TabLayout tabs_nodos_list;
    private String title;
    private TextView titulo;
    private TextView titulo_list_activos;
    private TextView titulo_list_inactivos;
    private TextView titulo_local;
    private TextView toolbar_title;
    public EditText txt;
    private EditText txt_CodArt;
    private EditText txt_CodMod;
    private EditText txt_CodSubAlm;
    private EditText txt_CosRep;
    private EditText txt_DesArt;
    private EditText txt_Fac001;
    private EditText txt_Fac002;
    private EditText txt_Fac003;
    private EditText txt_Imp01;
    private EditText txt_PreVta01;
    private EditText txt_PreVta02;
    private EditText txt_PreVtaPub;
    private EditText txt_TipDesAdq;
    private EditText txt_V01;
    private EditText txt_xEstArt;
    private EditText txt_xTipAlm;
    private EditText txt_xTipArt;
    private EditText txt_xTipMon;
    private EditText txt_xTipUni;
    private WebView webViewDetalle;
    private boolean ocultarHistorico = false;
    private String pCodLoc = "";
    private String pNomLoc = "";
    private String pCodDoc = "";
    private String pNumDoc = "";
    private String pNumIte = "";
    private String pCodSubAlm = "";
    private String pCodSubAlm_Sel = "";
    private String sFontSize = "16px";
    private String sFontFamily = "arial, sans-serif;";
    public String sColSel = "";
    private ArrayList<Maetabdet> lsfCfg = new ArrayList<>();
    public String sHTMLDocument = "";
    public String sCodArtSel = "";
    public String sCodSubAlmSel = "";
    public String sCodArtSel_inactivo = "";
    public String sCodSubAlmSel_inactivo = "";
    public String sNivel_Sel = "";
    public String sKey_Sel = "";
    private List<Articulos> lstArticulos = new ArrayList<>();
    private List<Articulos> lstArticulos_inactivo = new ArrayList<>();
    public HashMap<String, String> diccionarioNodos = new HashMap<>();
    private String filtroNivel = "";
    private String lastCode = "";
    private List<Campos> cTabs = new ArrayList<>();
    private List<BeanCampos> lstCampos = new ArrayList<>();
    private ArrayList<xSubArt> lstItems = new ArrayList<>();
    edicionArticulo mart = null;
    private List<Maetabdet> list_clasif_edt = new ArrayList<>();
    private List<Maetabdet> _list_xSubArtDet = new ArrayList<>();
    List<TipAlm> live_TipAlm = new ArrayList<>();
    TipAlm selected_TipAlm = null;
    List<TipArt> live_TipArt = new ArrayList<>();
    TipArt selected_TipArt = null;
    List<ArtMod> live_CodMod = new ArrayList<>();
    ArtMod selected_CodMod = null;
    List<Maetabdet> live_MaeTab = new ArrayList<>();
    private Maetabdet selected_xEstArt = null;
    private Maetabdet selected_xTipUni = null;
    private Maetabdet selected_xTipMon = null;
    private Maetabdet selected_V01 = null;
    private Maetabdet selected_TipDesAdq = null;
    private Maetabdet selected_Imp01 = null;
    private int mYear1 = 0;
    private int mMonth1 = 0;
    private int mDay1 = 0;
    private ArrayList<Maetabdet> dat_hours = new ArrayList<>();
    private LinkedHashMap<String, ReservaPaquete> lstReporteReserva = new LinkedHashMap<>();
    private LinkedHashMap<String, LinkedHashMap<String, List<ReservaPaquete>>> lstReserva = new LinkedHashMap<>();
    private HashMap<String, String> lstUbicaciones = new HashMap<>();
    private HashMap<String, String> lstFechas = new HashMap<>();
    String css_w50 = "text-align:center;min-width:50px;width:50px";
    String css_w50_color = "text-align:center;min-width:50px;width:50px;background-color:orange;";
    String css_w90 = "text-align:center;min-width:90px;width:90px";
    String css_w150 = "text-align:center;min-width:150px;width:150px";
    String css_w180 = "text-align:center;min-width:180px;width:180px";
    String css_w400 = "text-align:center;min-width:400px;width:400px";
    String css_w250 = "text-align:center;min-width:250px;width:250px";

    @Override
    public void finish() {
        super.finish();
        // Clears the shared list of ubication ids once the activity closes, so the next screen
        // that reads BOUtil.lstIdUbi does not see this screen's selection.
        BOUtil.lstIdUbi.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_man_ubi);
        // Starts from an empty BOUtil.lstIdUbi even if an earlier instance left entries behind,
        // because the list is static and outlives any single activity.
        BOUtil.lstIdUbi.clear();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            param1 = extras.getString("OPCION_PARAM1");
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
            // indice, CODSUBALM, CODSUBALM_SEL and CALLBACK go through null2blank, so later length
            // checks on them do not need a null test.
            indice = BOUtil.null2blank(extras.getString("indice"));
            ocultarHistorico = extras.getBoolean("OCULTAR_HISTORICO");
            pCodLoc = extras.getString("CODLOC", "");
            pNomLoc = extras.getString("NOMLOC", "");
            // CODDOC, NUMDOC and NUMITE have no default here, so these fields become null when the
            // extra is absent, not the "" they start with.
            pCodDoc = extras.getString("CODDOC");
            pNumDoc = extras.getString("NUMDOC");
            pNumIte = extras.getString("NUMITE");
            pCodSubAlm = BOUtil.null2blank(extras.getString("CODSUBALM"));
            pCodSubAlm_Sel = BOUtil.null2blank(extras.getString("CODSUBALM_SEL"));
            // Selection mode is on only when SELECCIONABLE equals "S" in any case. A missing extra
            // or any other value leaves it false.
            seleccionable = BOUtil.null2blank(extras.getString("SELECCIONABLE")).equalsIgnoreCase("S");
            sCallBack = BOUtil.null2blank(extras.getString("CALLBACK"));
        }
        ll_spinner = (LinearLayout) findViewById(R.id.ll_spinner);
        rl_spinner = (RelativeLayout) findViewById(R.id.rl_spinner);
        spn_almacenes = (Spinner) findViewById(R.id.list_codsubalm);
        // The warehouse selector stays hidden unless CODSUBALM_SEL supplies at least one code.
        ll_spinner.setVisibility(View.GONE);
        rl_spinner.setVisibility(View.GONE);
        spn_almacenes.setVisibility(View.GONE);

        titulo_local = (TextView) findViewById(R.id.titulo_local);
        // The local name is shown only when both its code and its name are present.
        if (BOUtil.null2blank(pCodLoc).length() > 0 && BOUtil.null2blank(pNomLoc).length() > 0) {
            titulo_local.setVisibility(View.VISIBLE);
            titulo_local.setText(pNomLoc);
        }
        // A sub-warehouse code overrides the local name in the same title view, because it is
        // checked second.
        if (BOUtil.null2blank(pCodSubAlm).length() > 0) {
            titulo_local.setVisibility(View.VISIBLE);
            titulo_local.setText(pCodSubAlm);
        }

        // With a selection list, the form is built from the spinner listener instead of directly,
        // so setForm always runs with a chosen pCodSubAlm.
        if (pCodSubAlm_Sel.length() > 0) {
            // lista de subalmacenes separados por ';'
            String codigos[] = pCodSubAlm_Sel.split(";");
            // The whole list is ignored when its first entry is blank. In that case neither the
            // spinner is shown nor setForm called here.
            if (codigos.length >= 1 && BOUtil.null2blank(codigos[0]).length() > 0) {
                // The local code and name are dropped so the chosen sub-warehouse alone defines
                // the context.
                pCodLoc = "";
                pNomLoc = "";
                List<Maetabdet> lstMtab = new ArrayList<Maetabdet>();
                // The title is hidden because the spinner now shows the current sub-warehouse.
                titulo_local.setVisibility(View.GONE);
                // A single code becomes the fixed sub-warehouse and the spinner's only item.
                if (codigos.length == 1 && BOUtil.null2blank(codigos[0]).length() > 0) {
                    pCodSubAlm = BOUtil.null2blank(codigos[0]);
                    Maetabdet d0x;
                    // SUBALMACEN
                    d0x = new Maetabdet();
                    d0x.setCodIte(pCodSubAlm);
                    d0x.setDesIte(pCodSubAlm);
                    lstMtab.add(d0x);
                } else {
                    // Blank entries are skipped, so "A;;B" gives the items A and B. pCodSubAlm
                    // starts as A, which is never blank because the first entry was checked above.
                    for (int i = 0; i < codigos.length; i++) {
                        String codigo = BOUtil.null2blank(codigos[i]);
                        if (codigo.length() > 0) {
                            Maetabdet d0x;
                            // SUBALMACEN
                            if (i == 0) pCodSubAlm = codigo;
                            d0x = new Maetabdet();
                            d0x.setCodIte(codigo);
                            d0x.setDesIte(codigo);
                            lstMtab.add(d0x);
                        }

                    }
                }
                // Code and description are both the raw code, so the spinner shows the codes
                // themselves.
                ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(ManUbi.this, android.R.layout.simple_spinner_item, lstMtab);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spn_almacenes.setAdapter(adapter);
                ll_spinner.setVisibility(View.VISIBLE);
                rl_spinner.setVisibility(View.VISIBLE);
                spn_almacenes.setVisibility(View.VISIBLE);
                spn_almacenes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        // position indexes lstMtab directly, which matches only because the same
                        // list backs the adapter.
                        Maetabdet obj = (Maetabdet) lstMtab.get(position);
                        if (obj != null) {
                            pCodSubAlm = obj.getCodIte();
                            // The form is rebuilt on every selection. Spinner also reports its
                            // initial selection after layout, which builds the form for the first
                            // item.
                            setForm();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });
            }
        } else {
            // Without a selection list, the form is built once from the CODSUBALM given, or with a
            // blank one.
            setForm();
        }
    }
}
