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
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.dravoza.sidigeerp.bean.BeanUbicacion;
import com.dravoza.sidigeerp.bean.DirManUbi;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.viewbinder.DirectoryNodeBinder;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import android.content.DialogInterface;
import android.widget.Toast;
import java.util.Iterator;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageButton;
import android.annotation.SuppressLint;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.widget.DatePicker;
import android.widget.TimePicker;
import com.dravoza.sidigeerp.adapter.spnCenterMaetabAdapter;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.bean.xSubArtDet;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import org.json.JSONArray;
import android.webkit.JavascriptInterface;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import java.util.Map;

public class ManUbi extends BaseActivity {
    /**
     * Static, so one map is shared by every instance of this activity and outlives it. It holds
     * the selected active article keyed by its article code. Every click handler clears it before
     * putting, so it never has more than one entry. desactivarArticulo reads the article
     * description from it.
     */
    public static HashMap<String, Articulos> lstSelArticulos = new HashMap<>(); // SELECCION DE ARTICULOS
    /**
     * Same rule as lstSelArticulos for the inactive list: it is cleared on each reload and before
     * each put, so it holds at most one entry. activarArticulo reads the article name from it.
     */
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
    /**
     * Adapter of the active article list, rebuilt by every Get_ArticulosKey_Rest run. It is null
     * until the first listing, which is why the search watcher checks it before filtering.
     */
    private ProductosArbolAdapter adapter_activos;
    /**
     * Adapter of the inactive article list, rebuilt with adapter_activos on every listing; null
     * until then.
     */
    private ProductosArbolAdapter adapter_inactivos;
    /**
     * Tree adapter over nodes_root. The node tasks change TreeNode children in place and then call
     * refresh with nodes_root, so the root list handed to the adapter and the nodes the tasks edit
     * must be the same objects.
     */
    TreeViewAdapter adapter_nodos;
    /**
     * Filter adapter over _list_xSubArtDet for the open classifier search dialog. Each
     * getClasificadores run replaces it, failed runs included, which bind an empty list.
     */
    private MaetabFilterAdapter adapterxSubArt;
    private AlertDialog alertDialog;
    private AlertDialog alertDialogCrearCla;
    private AlertDialog alertPaqueteDateTime;
    private AlertDialog alertReporte;
	//con QR
    private DecoratedBarcodeView barcodeView;
    /**
     * Reservation buttons: disponibilidad opens the multi-location availability grid and historico
     * opens the single-location day report. historico is hidden when OCULTAR_HISTORICO is true.
     */
    private Button btn_disponibilidad, btn_historico;
    private Button btn_new_articulo_nodo;
    private CheckBox chk_ValSer;
    private CheckBox chk_ValStock;
    private CheckBox chk_ValUbi;
    /**
     * Date fields of whichever reservation dialog was opened last. frmDateSelect and the search
     * buttons read and write them, so the date picker only works after one of those dialogs has
     * assigned them.
     */
    EditText desdeDateTime;
    private AlertDialog dialog;
    private AlertDialog.Builder dialogDateTime;
    EditText hastaDateTime;
    private Calendar horaInicio;
    /**
     * Value from the caller's extras, echoed back unchanged in the result intent when a location
     * is picked from the tree.
     */
    private String indice;
    /**
     * Raw reply of the active-article query, written and parsed on the background thread of
     * Get_ArticulosKey_Rest; json_inactivo holds the reply of the second, inactive query.
     */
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
    /**
     * Launch parameters. Only param3 is read here: it is the table code for the configuration rows
     * (Campo columns, TOP limit) and the codTab of every article query.
     */
    private String param1;
    private String param2;
    private String param3;
    private RelativeLayout rl_spinner;
    private List<RowItem> rowItems;
    /**
     * Non-empty when the caller expects a location back. A tree pick then goes through
     * BuscarAlmacen, and a scanned code ends the activity with the result.
     */
    private String sCallBack;
    private RelativeLayout scroll_listado;
    private RelativeLayout scroll_listado_inactivo;
    /**
     * True when the SELECCIONABLE extra is "S". It shows the reservation buttons and is passed
     * into every DirManUbi node the tree tasks create.
     */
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
    /**
     * TextView of the lookup dialog opened last. The fetch tasks write the record count into it
     * when they finish, so it must point at the dialog that started them.
     */
    private TextView titulo;
    private TextView titulo_list_activos;
    private TextView titulo_list_inactivos;
    private TextView titulo_local;
    private TextView toolbar_title;
    /**
     * Filter box of the active list; public, and every text change passes its content to
     * adapter_activos' filter.
     */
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
	// WEBVIEW REPORTE DETALLE
    private WebView webViewDetalle;
    /**
     * From the OCULTAR_HISTORICO extra; setForm hides the historico button when it is true.
     */
    private boolean ocultarHistorico = false;
    /**
     * Local code and name from the caller. The name is shown in the header, and the code is sent
     * as CodLoc with the root tree query. Both are blanked when a sub-warehouse list arrives in
     * CODSUBALM_SEL.
     */
    private String pCodLoc = "";
    private String pNomLoc = "";
    /**
     * Document code, number and item of the caller. The reservation views compare each reservation
     * against all three to decide which cells to highlight, and pCodDoc is also sent with every
     * tree and reservation query.
     */
    private String pCodDoc = "";
    private String pNumDoc = "";
    private String pNumIte = "";
    /**
     * Warehouse code sent with every ubicaciones request. When CODSUBALM_SEL carries a list, it is
     * replaced by the spinner's current choice before each tree load.
     */
    private String pCodSubAlm = "";
    /**
     * Semicolon-separated list of warehouse codes. When its first entry is non-blank, it drives
     * the warehouse spinner instead of the single CODSUBALM code.
     */
    private String pCodSubAlm_Sel = "";
    /**
     * Font settings copied into the table CSS built by getHtmlTable.
     */
    private String sFontSize = "16px";
    private String sFontFamily = "arial, sans-serif;";
    /**
     * Label (DesAux1) of the header column drawn as selected in getHtmlTable. Empty means the
     * first configured column is chosen on the next build and stored here, so later builds keep
     * the same choice.
     */
    public String sColSel = "";
    /**
     * Configuration rows of table param3 whose item code starts with "Campo"; procesarTexto reads
     * their DesAux2 to decide which columns are numeric.
     */
    private ArrayList<Maetabdet> lsfCfg = new ArrayList<>();
    /**
     * Copy of the last table from getHtmlTable with a centered title paragraph added, kept in a
     * public field.
     */
    public String sHTMLDocument = "";
    /**
     * Codes of the active article and its warehouse that the edit window works on. A tree row tap,
     * the first row of a listing or a click in the list sets them, and Get_ArticulosKey_Rest
     * blanks them at the start of each load.
     */
    public String sCodArtSel = "";
    public String sCodSubAlmSel = "";
    /**
     * Codes of the article selected in the inactive list, used by the inactive edit window and
     * activarArticulo.
     */
    public String sCodArtSel_inactivo = "";
    public String sCodSubAlmSel_inactivo = "";
    /**
     * Level and key of the node whose list button was pressed. Every refresh after an edit, a save
     * or a state change reruns the listing with these two, so they must keep pointing at the node
     * on screen.
     */
    public String sNivel_Sel = "";
    public String sKey_Sel = "";
    private List<Articulos> lstArticulos = new ArrayList<>();
    private List<Articulos> lstArticulos_inactivo = new ArrayList<>();
    /**
     * Maps a node code to its display text. Both node tasks fill it, and Get_ArticulosKey_Rest
     * joins entries along a pipe-separated key to build the list title.
     */
    public HashMap<String, String> diccionarioNodos = new HashMap<>();
    /**
     * Level taken from the location filter in PaquetesFragment.filtroOriginal by Get_Nodos.
     */
    private String filtroNivel = "";
    private String lastCode = "";
    private List<Campos> cTabs = new ArrayList<>();
    /**
     * One BeanCampos per classifier field shown in l_campos, in the same order as lstItems, so a
     * field's position in the layout is also its index here. _busquedaClasificador writes picks
     * into it by that index, and enviarArticulo reads the chosen values from it.
     */
    private List<BeanCampos> lstCampos = new ArrayList<>();
    /**
     * Classifiers of the chosen warehouse type, filled in the background by
     * FetchClasificadoresRest and turned into form fields on the UI thread.
     */
    private ArrayList<xSubArt> lstItems = new ArrayList<>();
    /**
     * Article window currently open. onActivityResult forwards recipe codes and picked photos to
     * it, and skips forwarding while it is null.
     */
    edicionArticulo mart = null;
    /**
     * Classifier values of the article being edited, filled by Get_Datos_Art with item codes
     * XSUBART01 to XSUBART40. agregarCampo02 prefills fields whose classifier code matches one of
     * them.
     */
    private List<Maetabdet> list_clasif_edt = new ArrayList<>();
    /**
     * Options of the open classifier search dialog. getClasificadores refills it, and the dialog
     * clears it when closed or after a pick.
     */
    private List<Maetabdet> _list_xSubArtDet = new ArrayList<>();
    /**
     * Rows shown in the warehouse type lookup. A click reads it by list position, so it must stay
     * in the adapter's order; after a pick it is cut down to the picked item.
     */
    List<TipAlm> live_TipAlm = new ArrayList<>();
    /**
     * Warehouse type chosen in its lookup or loaded for an edit. Classifier fields and the line
     * lookup depend on it, and reset_variables sets it back to null.
     */
    TipAlm selected_TipAlm = null;
    /**
     * Article type rows and the picked type; same position rule as live_TipAlm.
     */
    List<TipArt> live_TipArt = new ArrayList<>();
    TipArt selected_TipArt = null;
    /**
     * Line (CodMod) rows and the picked line; same position rule as live_TipAlm.
     */
    List<ArtMod> live_CodMod = new ArrayList<>();
    ArtMod selected_CodMod = null;
    /**
     * Rows of the generic master-table lookup; a click reads it by position and then keeps only
     * the picked row.
     */
    List<Maetabdet> live_MaeTab = new ArrayList<>();
    /**
     * Items picked in the generic lookups (state, unit, currency, V01, acquisition type, tax).
     * enviarArticulo sends each one only when it is set, and Get_Datos_Art fills them when
     * editing.
     */
    private Maetabdet selected_xEstArt = null;
    private Maetabdet selected_xTipUni = null;
    private Maetabdet selected_xTipMon = null;
    private Maetabdet selected_V01 = null;
    private Maetabdet selected_TipDesAdq = null;
    private Maetabdet selected_Imp01 = null;
    private int mYear1 = 0;
    private int mMonth1 = 0;
    private int mDay1 = 0;
    /**
     * Time slots of the last frmDateSelect dialog, one Maetabdet per 10-minute step, with the same
     * text as code and description.
     */
    private ArrayList<Maetabdet> dat_hours = new ArrayList<>();
    /**
     * Day report rows keyed by day text dd/MM/yyyy, in insertion order. editarDocumento finds a
     * row by its position in this order, which matches the index the report's Editar buttons pass.
     */
    private LinkedHashMap<String, ReservaPaquete> lstReporteReserva = new LinkedHashMap<>();
    /**
     * Availability grid data: location id, then entry day, then the reservations found for that
     * day.
     */
    private LinkedHashMap<String, LinkedHashMap<String, List<ReservaPaquete>>> lstReserva = new LinkedHashMap<>();
    /**
     * Maps a location id to its description for the grid's name column.
     */
    private HashMap<String, String> lstUbicaciones = new HashMap<>();
    /**
     * Days seen in the reply, used as the grid's columns. It is a HashMap, so column order follows
     * its iteration order, not date order.
     */
    private HashMap<String, String> lstFechas = new HashMap<>();
    /**
     * Inline CSS for fixed-width centered cells; the _color variant paints highlighted reservation
     * cells orange.
     */
    String css_w50 = "text-align:center;min-width:50px;width:50px";
    String css_w50_color = "text-align:center;min-width:50px;width:50px;background-color:orange;";
    String css_w90 = "text-align:center;min-width:90px;width:90px";
    String css_w150 = "text-align:center;min-width:150px;width:150px";
    String css_w180 = "text-align:center;min-width:180px;width:180px";
    String css_w400 = "text-align:center;min-width:400px;width:400px";
    String css_w250 = "text-align:center;min-width:250px;width:250px";

    /**
     * Clears the shared location id list on leaving, so ids picked here are not read as picks by
     * the next screen that opens.
     */
    @Override
    public void finish() {
        super.finish();
        BOUtil.lstIdUbi.clear();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows the action bar's up arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_man_ubi);
        // BOUtil.lstIdUbi is static and outlives the screen; clearing it here keeps ids picked on
        // an earlier visit out of the reservation checks.
        BOUtil.lstIdUbi.clear();
        Bundle extras = getIntent().getExtras();
        // Every extra is optional. String extras that are missing read as null; the ones wrapped
        // in null2blank become empty strings.
        if (extras != null) {
            param1 = extras.getString("OPCION_PARAM1");
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
            indice = BOUtil.null2blank(extras.getString("indice"));
            // getBoolean gives false when OCULTAR_HISTORICO is absent, so the historico button
            // shows by default.
            ocultarHistorico = extras.getBoolean("OCULTAR_HISTORICO");
            pCodLoc = extras.getString("CODLOC", "");
            pNomLoc = extras.getString("NOMLOC", "");
            pCodDoc = extras.getString("CODDOC");
            pNumDoc = extras.getString("NUMDOC");
            pNumIte = extras.getString("NUMITE");
            pCodSubAlm = BOUtil.null2blank(extras.getString("CODSUBALM"));
            pCodSubAlm_Sel = BOUtil.null2blank(extras.getString("CODSUBALM_SEL"));
            // Any letter case of "S" enables selection; any other value, or a missing extra,
            // disables it.
            seleccionable = BOUtil.null2blank(extras.getString("SELECCIONABLE")).equalsIgnoreCase("S");
            sCallBack = BOUtil.null2blank(extras.getString("CALLBACK"));
        }
        // The warehouse spinner starts hidden and only appears when CODSUBALM_SEL carries at least
        // one code.
        ll_spinner = (LinearLayout) findViewById(R.id.ll_spinner);
        rl_spinner = (RelativeLayout) findViewById(R.id.rl_spinner);
        spn_almacenes = (Spinner) findViewById(R.id.list_codsubalm);
        ll_spinner.setVisibility(View.GONE);
        rl_spinner.setVisibility(View.GONE);
        spn_almacenes.setVisibility(View.GONE);

        titulo_local = (TextView) findViewById(R.id.titulo_local);
        // The local's name shows only when both its code and its name came in. A sub-warehouse
        // code, checked next, replaces that text in the same header.
        if (BOUtil.null2blank(pCodLoc).length() > 0 && BOUtil.null2blank(pNomLoc).length() > 0) {
            titulo_local.setVisibility(View.VISIBLE);
            titulo_local.setText(pNomLoc);
        }
        if (BOUtil.null2blank(pCodSubAlm).length() > 0) {
            titulo_local.setVisibility(View.VISIBLE);
            titulo_local.setText(pCodSubAlm);
        }

        // Example: "A1;B2;C3" fills the spinner with A1, B2 and C3 and starts on A1, and "A1"
        // alone gives a one-item spinner. The block only runs when the first entry is non-blank.
        if (pCodSubAlm_Sel.length() > 0) {
            // lista de subalmacenes separados por ';'
            String codigos[] = pCodSubAlm_Sel.split(";");
            if (codigos.length >= 1 && BOUtil.null2blank(codigos[0]).length() > 0) {
                // With a warehouse list, the local code and header are dropped, so the tree is
                // scoped by pCodSubAlm alone.
                pCodLoc = "";
                pNomLoc = "";
                List<Maetabdet> lstMtab = new ArrayList<Maetabdet>();
                titulo_local.setVisibility(View.GONE);
                // Single code: it becomes pCodSubAlm and the only spinner item.
                if (codigos.length == 1 && BOUtil.null2blank(codigos[0]).length() > 0) {
                    pCodSubAlm = BOUtil.null2blank(codigos[0]);
                    Maetabdet d0x;
                    // SUBALMACEN
                    d0x = new Maetabdet();
                    d0x.setCodIte(pCodSubAlm);
                    d0x.setDesIte(pCodSubAlm);
                    lstMtab.add(d0x);
                } else {
                    // Several codes: blank entries are skipped, and the code at index 0 becomes
                    // the starting pCodSubAlm.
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
                // ArrayAdapter shows each Maetabdet through its toString.
                ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(ManUbi.this, android.R.layout.simple_spinner_item, lstMtab);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spn_almacenes.setAdapter(adapter);
                ll_spinner.setVisibility(View.VISIBLE);
                rl_spinner.setVisibility(View.VISIBLE);
                spn_almacenes.setVisibility(View.VISIBLE);
                // A Spinner calls onItemSelected for its initial selection once it is laid out, so
                // setForm first runs from here with position 0. Each later change rebuilds the
                // whole form and reloads the tree for the new warehouse.
                spn_almacenes.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                        Maetabdet obj = lstMtab.get(position);
                        if (obj != null) {
                            pCodSubAlm = obj.getCodIte();
                            setForm();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parentView) {
                    }
                });
            }
        } else {
            // No warehouse list: the form is built once with the warehouse from CODSUBALM.
            setForm();
        }
    }

	/**
	 * Binds every view and listener of the main screen and starts the root tree query for the
	 * current pCodSubAlm. It can run many times, once per spinner change. Each run replaces the
	 * listeners, the tabs and the tree adapter, so tree state from an earlier run is dropped.
	 */
	private void setForm(){
		// Resets the label shared with ManArtDetActivity; the tree tasks set it again to the
		// company name or the tapped node's name.
		ManArtDetActivity.lastItemSel = "";
		l_disponibilidad = (LinearLayout) findViewById(R.id.l_disponibilidad);

		// The reservation buttons are shown only when tree nodes can be selected.
		if(seleccionable)
			l_disponibilidad.setVisibility(View.VISIBLE);
		else
			l_disponibilidad.setVisibility(View.GONE);

		toolbar_title = (TextView) findViewById(R.id.toolbar_title);
		btn_disponibilidad = (Button) findViewById(R.id.btn_disponibilidad);
		btn_historico = (Button) findViewById(R.id.btn_historico);

		if(ocultarHistorico)
			btn_historico.setVisibility(View.GONE);
		else
			btn_historico.setVisibility(View.VISIBLE);

		titulo_list_activos = (TextView) findViewById(R.id.titulo_list_activos);
		titulo_list_inactivos = (TextView) findViewById(R.id.titulo_list_inactivos);

		txt = (EditText) findViewById(R.id.txt);
		final EditText txt_inactivo = (EditText) findViewById(R.id.txt_inactivo);
		Button botonRefrescar = (Button)findViewById(R.id.botonRefrescar);
		// Refresh reruns the last node listing. Before any node's list button has been pressed,
		// both level and key are empty.
		botonRefrescar.setOnClickListener(view -> fntConsultar_Art(sNivel_Sel, sKey_Sel, param3, "A"));


		Button botonLimpiar = (Button)findViewById(R.id.botonLimpiar);
		Button botonLimpiar_inactivo = (Button)findViewById(R.id.botonLimpiar_inactivo);
		Button btn_disable_articulo = (Button) findViewById(R.id.btn_disable_articulo);
		btn_disable_articulo.setOnClickListener(v -> desactivarArticulo());
		Button btn_disable_articulo_inactivo = (Button) findViewById(R.id.btn_disable_articulo_inactivo);
		btn_disable_articulo_inactivo.setOnClickListener(v -> activarArticulo());

		// Clearing a box also clears its list filter, through the text watcher.
		botonLimpiar.setOnClickListener(v -> txt.setText(""));
		botonLimpiar_inactivo.setOnClickListener(v -> txt_inactivo.setText(""));

		// The header shows the session range from BOUtil.calDateFrom and calDateTo when both are
		// set, otherwise the current moment twice, in 12-hour form such as DD/MM/YYYY 09:05:00 PM.
		Calendar fechaDesde = new GregorianCalendar();
		Calendar fechaHasta = new GregorianCalendar();

		if(BOUtil.calDateFrom != null && BOUtil.calDateTo != null){
			fechaDesde = BOUtil.calDateFrom;
			fechaHasta = BOUtil.calDateTo;
		}

		String desde = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(fechaDesde.getTimeInMillis());
		String hasta = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(fechaHasta.getTimeInMillis());

		toolbar_title.setText(desde + " / " + hasta);

		btn_disponibilidad.setOnClickListener(view -> mostrarDisponibilidad());
		btn_historico.setOnClickListener(view -> mostrarReporteDisponibilidad());

		txt.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				//si hay adapter
				if( adapter_activos != null){
					//hacemos la busqueda (filtros)
					adapter_activos.getFilter().filter(s);
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});


		txt_inactivo.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				//si hay adapter
				if( adapter_inactivos != null){
					//hacemos la busqueda (filtros)
					adapter_inactivos.getFilter().filter(s);
				}
			}

			@Override
			public void afterTextChanged(Editable arg0) {
			}
		});


		//TAB DETALLE /OTROS
		tabs_nodos_list = (TabLayout)findViewById(R.id.tabs_nodos_list);
		tab_nodos = (RelativeLayout)findViewById(R.id.tab_nodos);
		btn_new_articulo_nodo = (Button) findViewById(R.id.btn_new_articulo_nodo);

		//listado ACTIVO
		scroll_listado = (RelativeLayout)findViewById(R.id.scroll_listado);

		//listado INACTIVO
		scroll_listado_inactivo = (RelativeLayout)findViewById(R.id.scroll_listado_inactivo);


		// removeAllTabs keeps repeated setForm runs from stacking duplicate tabs.
		tabs_nodos_list.removeAllTabs();
		tabs_nodos_list.addTab(tabs_nodos_list.newTab().setText("Ubicaciones"));
		// The Qr tab opens the scanner dialog, which selects tab 0 again so that the Qr tab can be
		// tapped once more.
		tabs_nodos_list.addTab(tabs_nodos_list.newTab().setText("Qr"));

		// Both new-article buttons open the article window in create mode. It still needs
		// sCodSubAlmSel, which is set by tapping a tree row or by listing a node.
		btn_new_articulo_nodo.setOnClickListener(view -> mostrarVentanaArticulo(false,false));

		// Position 0 shows the tree and position 1 the scanner. onTabSelected only fires when the
		// selected tab changes, which is why MostrarCamaraQr moves the selection back to 0.
		tabs_nodos_list.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if(tab != null){
					if(tab.getPosition() == 0){
						Mostrar_TabNodos();
					}
					if(tab.getPosition() == 1){
						MostrarCamaraQr();
					}
					if(tab.getPosition() == 2){
						Mostrar_TabListadoInactivo();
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


		//TREEVIEW
		lista_nodos = (RecyclerView) findViewById(R.id.lista_nodos);
		nodes_root = new ArrayList<>();
		// Level "0" with an empty key asks for the company and its first-level locations. The task
		// starts before adapter_nodos is created; this works because onPostExecute runs on the UI
		// thread, after setForm has returned.
		new Get_Nodos(this,"0","",null).execute();
		lista_nodos.setLayoutManager(new LinearLayoutManager(this));

		 // The adapter starts with the empty list; Get_Nodos later replaces nodes_root and calls
		 // refresh with the new list.
		 adapter_nodos = new TreeViewAdapter(nodes_root, Arrays.asList(new DirectoryNodeBinder(false,true)));
		lista_nodos.setAdapter(adapter_nodos);


		// btnView tells which part of the row was hit: 0 expands the node and loads its children,
		// 1 lists the node's articles, 2 picks the location.
		adapter_nodos.setOnTreeNodeListener(new TreeViewAdapter.OnTreeNodeListener() {
			@Override
			public boolean onClick(TreeNode node, RecyclerView.ViewHolder holder, int btnView) {
				// Handle child item click here.
				if(btnView == 0){
					// A node code may hold several pipe-separated parts; the company root's code
					// is its company code followed by "|".
					String sCodigo = BOUtil.null2blank(((DirManUbi) node.getContent()).codigo);
					ManArtDetActivity.lastItemSel = ((DirManUbi) node.getContent()).dirName;

					if(sCodigo.length() > 0 ){
						// The first part becomes the working warehouse for new articles unless it
						// is the company code E1. Example: "A1|x" sets sCodSubAlmSel to "A1",
						// while "E1|" leaves it unchanged.
						String[] parts = sCodigo.split("\\|");
						if(parts.length>0){
							if(!parts[0].equalsIgnoreCase("E1")){
								sCodSubAlmSel = parts[0];
							}
						}
					}

					// onToggle only rotates the arrow, so node.isExpand() still reports the old
					// state: children are fetched when the node was collapsed, and
					// Get_Nodos_Children then expands it.
					if (!node.isLeaf()) {
						onToggle(!node.isExpand(), holder);

						//CONSULTAMOS LA SIGUIENTE DATA
						if (!node.isExpand()){
							new Get_Nodos_Children(ManUbi.this, ((DirManUbi) node.getContent()).tipo, ((DirManUbi) node.getContent()).codigo,node, holder).execute();
						}
					}else{
						// A leaf is always queried, so a node whose children were never loaded
						// gets them on its first tap.
						new Get_Nodos_Children(ManUbi.this, ((DirManUbi) node.getContent()).tipo, ((DirManUbi) node.getContent()).codigo,node, holder).execute();
					}
				}else if(btnView == 1){
					// Level and key are kept so that refreshes after edits repeat this listing.
					sNivel_Sel = BOUtil.null2blank(((DirManUbi) node.getContent()).tipo);
					sKey_Sel	= BOUtil.null2blank(((DirManUbi) node.getContent()).codigo);
					// Selecting tab 0 and then showing the listing panel puts the article list
					// over the tree.
					tabs_nodos_list.getTabAt(0).select();
					Mostrar_TabListado();
					////CONSULTAMOS LA SIGUIENTE DATA
					fntConsultar_Art(sNivel_Sel,sKey_Sel, param3, "A");
				}else if(btnView == 2){
					// Location pick: the node's id, display text, coordinates and warehouse.
					String sIdUbi = BOUtil.null2blank(((DirManUbi) node.getContent()).codigo);
					String sDesUbi = BOUtil.null2blank(((DirManUbi) node.getContent()).dirName);

					String sLatitud = BOUtil.null2blank(((DirManUbi) node.getContent()).getLatitud());
					String sLongitud = BOUtil.null2blank(((DirManUbi) node.getContent()).getLongitud());

							String codSubAlm = BOUtil.null2blank(((DirManUbi) node.getContent()).getCodSubAlm());

							// With a callback the caller needs a warehouse, so a node without one
							// is refused. BuscarAlmacen adds the warehouse name as desAlm and ends
							// the activity with this intent as its result.
							if (BOUtil.null2blank(sCallBack).length() > 0) {
								if (codSubAlm.length() == 0) {
									BOUtil.alertView(ManUbi.this,"Validar","El nodo seleccionado no tiene un almacén configurado.");
									return false;
								}
								Intent intent = new Intent();
								intent.putExtra("ESTADO", "OK");
								intent.putExtra("indice", indice);
								intent.putExtra("idUbi", sIdUbi);
								intent.putExtra("desUbi",  sDesUbi);
								intent.putExtra("codSubAlm", codSubAlm);

								intent.putExtra("latitud", sLatitud);
								intent.putExtra("longitud", sLongitud);

								new BuscarAlmacen(ManUbi.this, codSubAlm, intent).execute();
							} else {
								// Without a callback, the pick opens the location editor with only
								// the id filled in.
								BeanUbicacion ubicacion = new BeanUbicacion();
								ubicacion.setIdUbi(sIdUbi);
								startActivity(new Intent(ManUbi.this, EdicionUbicacionActivity.class).putExtra("object", ubicacion));
							}

				}

				return false;
			}

			@Override
			public void onToggle(boolean isExpand, RecyclerView.ViewHolder holder) {
				// Handle expand and collapse here.
				DirectoryNodeBinder.ViewHolder dirViewHolder = (DirectoryNodeBinder.ViewHolder) holder;
				ImageView ivArrow = dirViewHolder.getIvArrow();
				// Relative rotation: each expand adds 90 degrees and each collapse takes 90 away,
				// so the arrow stays in step as long as expand and collapse alternate.
				int rotateDegree = isExpand ? 90 : -90;
				ivArrow.animate().rotationBy(rotateDegree).start();
			}
		});

		//FIN TREEVIEW

		//TAB SECUNDARIOS
		list_activos = (ListView)findViewById(R.id.list_activos);
		// Both lists stay empty until a node's list button is pressed.
		list_inactivos = (ListView)findViewById(R.id.list_inactivos);
		lsfCfg = new ArrayList<Maetabdet>();
		// Without a table code, lsfCfg stays empty and procesarTexto treats no column as numeric.
		if(!BOUtil.null2blank(param3).isEmpty()){
			//obtenemos la configuración del TABID correspondiente
			List<Maetabdet> lstAux = MaetabdetDAO.getInstance(ManUbi.this).getMaetabDet(param3);
			// Only this table's rows whose item code starts with "Campo" are kept.
			for (Maetabdet maetab : lstAux) {
				if(maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("Campo")) {
					lsfCfg.add(maetab);
				}
			}
		}

		Button btn_new_articulo = (Button) findViewById(R.id.btn_new_articulo);
		btn_new_articulo.setOnClickListener(view -> mostrarVentanaArticulo(false,false));

		Button btn_edt_art = (Button) findViewById(R.id.btn_edt_articulo);
		// Edit needs a selected row. Copy opens the same window in edit mode with the copy flag
		// set.
		btn_edt_art.setOnClickListener(view -> mostrarVentanaArticulo(true,false));

		Button btn_edt_articulo_inactivo = (Button) findViewById(R.id.btn_edt_articulo_inactivo);
		// Inactive rows can only be edited, through the window bound to the inactive selection.
		btn_edt_articulo_inactivo.setOnClickListener(view -> mostrarVentanaArticuloInactivo(true,false));

		Button btn_copy_articulo = (Button) findViewById(R.id.btn_copy_articulo);
		btn_copy_articulo.setOnClickListener(view -> mostrarVentanaArticulo(true,true));

	}




	/**
	 * Routes results of pickers launched from the article window back to it. The recipe result is
	 * checked before resultCode, so it is forwarded even without RESULT_OK, as long as data came
	 * back; every other branch needs RESULT_OK.
	 */
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if(requestCode == BOUtil.RESULT_CODE_LSTRECETA){
			if(mart != null && data != null){
				mart.actualizaCodigoReceta(data.getStringExtra("CODREC"));
			}
		}else if (resultCode == RESULT_OK) {
			//IMG CABECERA DE ARTICULO
			if(requestCode == BOUtil.RESULT_CODE_LOGO_GALERIA){
				// The gallery URI is resolved to a file path through the MediaStore DATA column,
				// and that file is decoded into the bitmap.
				Uri selectedImage = data.getData();
				String[] filePath = { MediaStore.Images.Media.DATA };
				Cursor c = getContentResolver().query(selectedImage,filePath, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePath[0]);
				String picturePath = c.getString(columnIndex);
				c.close();
				Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
				if(mart != null){
					mart.actualizaFotoTab1(bitmap);
				}

			}//IMG F2: sin acción
			else if(requestCode == BOUtil.RESULT_CODE_LOGO_CAMERA){
			}
			else if(requestCode == BOUtil.RESULT_CODE_CAMERA){
				if(mart != null){
					mart.actualizaFotoTab1();
				}
			}
			else if(requestCode == BOUtil.RESULT_CODE_GALERIA){
				Uri selectedImage = data.getData();
				String[] filePath = {MediaStore.Images.Media.DATA};
				Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePath[0]);
				String picturePath = c.getString(columnIndex);
				c.close();

				File file = new File(picturePath);

				// Get length of file in bytes
				long fileSizeInBytes = file.length();
				// Convert the bytes to Kilobytes (1 KB = 1024 Bytes)
				Double fileSizeInKB = new Double(fileSizeInBytes / 1024);

				// Convert the KB to MegaBytes (1 MB = 1024 KBytes)
				Double fileSizeInMB = new Double(fileSizeInKB.doubleValue() / 1024d);

				String tam = String.valueOf(Tools.redondearA(fileSizeInMB,2));
				tam = tam + " MB ";
				BOUtil.ADJ_FILENAME = tam + file.getName();

				Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
				if(mart != null){
					mart.actualizaFotoTab1(bitmap);
				}
			}else if(requestCode == BOUtil.RESULT_CODE_CAMERA_MANARTDET){
				if(mart != null){
					mart.actualizaFotoF02();
				}
			}else if(requestCode == BOUtil.RESULT_CODE_GALERIA_MANARTDET){
				// F02 gallery pick: the file path is passed along with the bitmap.
				Uri selectedImage = data.getData();
				String[] filePath = {MediaStore.Images.Media.DATA};
				Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
				c.moveToFirst();
				int columnIndex = c.getColumnIndex(filePath[0]);
				String picturePath = c.getString(columnIndex);
				c.close();
				Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
				if(mart != null){
					mart.actualizaFotoF02(bitmap,picturePath);
				}
			}

		}
	}


	/**
	 * The three panels share one area; each Mostrar_* method shows one of them and hides the other
	 * two.
	 */
	private void Mostrar_TabNodos(){
		tab_nodos.setVisibility(View.VISIBLE);
		scroll_listado.setVisibility(View.GONE);
		scroll_listado_inactivo.setVisibility(View.GONE);
	}

	/**
	 * Opens a non-cancelable dialog with a continuous barcode scanner. BuscarUbicacionWS looks up
	 * each decoded text as a location id; the scanner is paused during the lookup and resumed by
	 * the task when the lookup fails.
	 */
	private void MostrarCamaraQr(){

		// The tab goes back to Ubicaciones first, so a later tap on Qr is again a change of tab
		// and reopens the scanner.
		tabs_nodos_list.getTabAt(0).select();
		String titulo = "Escaner QR : ";
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(titulo);
		FrameLayout frameView = new FrameLayout(this);
		builder.setView(frameView);
		alertDialog = builder.create();
		alertDialog.setCancelable(false);
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.dialog_camera_flash, frameView);
		barcodeView = (DecoratedBarcodeView) dialoglayout.findViewById(R.id.barcode_scanner_fragment);

		//SWITCH FLASH
		Switch swFlash = (Switch) dialoglayout.findViewById(R.id.switch1);

		// The torch follows the switch while the dialog is open.
		swFlash.setOnCheckedChangeListener((buttonView, isChecked) -> {
			if (isChecked) {
				barcodeView.setTorchOn();
			} else {
				barcodeView.setTorchOff();
			}
		});

		// if the device does not have flashlight in its camera,
		// then remove the switch flashlight button...
		if(!hasFlash()){
			swFlash.setVisibility(View.GONE);
		}

		Button btn_cerrar = (Button) dialoglayout.findViewById(R.id.btn_cerrar);

		// The dialog is not cancelable, so this button is the way out; it pauses the scanner
		// before closing.
		btn_cerrar.setOnClickListener(v -> {
            barcodeView.pause();
            alertDialog.cancel();
        });

	    barcodeView.decodeContinuous(new BarcodeCallback() {
			@Override
			public void barcodeResult(BarcodeResult result) {

				// Line breaks inside the scanned text are removed before it is used as the lookup
				// key.
				String codigo = BOUtil.null2blank(result.getText().replace("\n", ""));

				// Pausing stops further decodes from starting duplicate lookups while this one
				// runs.
				if(barcodeView != null)
					barcodeView.pause();

				new BuscarUbicacionWS(ManUbi.this,codigo).execute();
			}

			@Override
			public void possibleResultPoints(List<ResultPoint> resultPoints) {

			}
		});

	    // Decoding starts once resume is called on the view.
	    barcodeView.resume();
		alertDialog.show();

	}

	/**
	 * True when the device reports a camera flash; used to hide the torch switch.
	 */
	private boolean hasFlash() {
		return getApplicationContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}


	private void Mostrar_TabListado(){
		tab_nodos.setVisibility(View.GONE);
		scroll_listado.setVisibility(View.VISIBLE);
		scroll_listado_inactivo.setVisibility(View.GONE);
	}

	private void Mostrar_TabListadoInactivo(){
		tab_nodos.setVisibility(View.GONE);
		scroll_listado_inactivo.setVisibility(View.VISIBLE);
		scroll_listado.setVisibility(View.GONE);
	}


	/**
	 * Starts the article listing for a node. Level and key choose the node, codTab is the
	 * configuration table and codFil the filter, which is "A" at every call site here.
	 */
	private void fntConsultar_Art(String nivel, String key, String codTab, String codFil) {
		Get_ArticulosKey_Rest actualizar= new Get_ArticulosKey_Rest(this, nivel, key, codTab, codFil);
		actualizar.execute();
	}


	private void renderWebView(String webContent){

		// fSelCell paints every th_ header the default blue and the chosen one green. fSelRow
		// keeps at most one checkbox checked and sends empty codes when its box is unchecked.
		// fSelTd moves the "selected" class to row tr_<index>. The ids match those written by
		// getHtmlTable.
		String sHtml = "<html>\n" +
				" <style> .selected { background-color:green !important; } </style>"+
				"<head>\n" +
				"        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
				"<meta name=\"viewport\" content=\"width=device-width, initial-scale=0.8, maximum-scale=1.0, user-scalable=yes\">"+
				"        <title>tabdocview</title>\n" +
				"        <style>\n" +
				"        </style>\n" +
				"        <script>\n" +
				" var lastItem = ''; function fSelCell(sCodIte, sDesAux1){ var reg = 'th_' + sCodIte; Array.from( " +
				"        document.querySelectorAll('[id^=\"th_\"]')) " +
				" .forEach(function (x) { " +
				"    document.getElementById(x.id).style.backgroundColor='#063a76' " +
				" } " +
				" );" +
				"  if(lastItem != ''){ document.getElementById(lastItem).style.backgroundColor='#063a76' ;  } lastItem = reg;  document.getElementById(reg).style.backgroundColor='Green' ; " +
				" Android.seleccionarCabecera(sDesAux1); " +
				" }" +

				"function fSelRow(cb, sCodIte, sCodArt, sCodSubAlm){ let eval = document.getElementById('ckbox_'+sCodIte).checked; " +
				" let codArt = sCodArt; " +
				" let codSubAlm = sCodSubAlm; " +
				" if(!eval){codArt = ''; codSubAlm = '';}else{ " +
				" document.querySelectorAll('input[type=checkbox]').forEach(el => el.checked = false);" +
				" document.getElementById('ckbox_'+sCodIte).checked = true;" +
				" } Android.seleccionarItem(codArt, codSubAlm); " +
				" }"+


				"\n" +
				"function fSelTd(indice, sCodArt, sCodSubAlm){console.log('xxxxxxxx');console.log(indice); var elems = document.getElementsByClassName('selected'); " +
				" console.log(elems);   [].forEach.call(elems, function(el) { " +
				"      console.log(el.className);" +
				"       el.className = ''; \n" +
				" });" +
				"  //document.getElementById('tr_'+indice).className += 'selected'; \n" +
				" document.getElementById('tr_'+indice).classList.add(\"selected\");\n " +
				" Android.seleccionarItem(sCodArt, sCodSubAlm); " +
				" }" +

				"        </script>\n" +
				"</head>";

		sHtml += "  <body>";
		sHtml += " <div class=\"datagrid\">"+ webContent + " </div>";
		sHtml += "<br/>";
		sHtml += "</body> </html>";

		webViewDetalle.loadDataWithBaseURL("file:///android_asset/", sHtml, "text/html", "UTF-8", null);
	}

	/**
	 * Assembles the same page as renderWebView around the given content into a local string.
	 */
	private void renderWebView_inactivo(String webContent){
		String sHtml = "<html>\n" +
				" <style> " +
				".selected { " +
				"background-color:green !important; " +
				"} </style>" +
				"<head>\n" +
				"        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
				"<meta name=\"viewport\" content=\"width=device-width, initial-scale=0.8, maximum-scale=1.0, user-scalable=yes\">" +
				"        <title>tabdocview</title>\n" +
				"        <style>\n" +
				"        </style>\n" +
				"        <script>\n" +
				" var lastItem = '';" +
				" function fSelCell(sCodIte, sDesAux1){ " +
				"var reg = 'th_' + sCodIte;" +
				" Array.from(         document.querySelectorAll('[id^=\"th_\"]'))  .forEach(function (x) { " +
				"    document.getElementById(x.id).style.backgroundColor='#063a76' " +
				" }  " +
				");  " +
				"if(lastItem != ''){" +
				" document.getElementById(lastItem).style.backgroundColor='#063a76' ; " +
				" } " +
				"lastItem = reg; " +
				" document.getElementById(reg).style.backgroundColor='Green' ; " +
				" Android.seleccionarCabecera(sDesAux1); " +
				" }" +
				"function fSelRow(cb, sCodIte, sCodArt, sCodSubAlm){ " +
				"let eval = document.getElementById('ckbox_'+sCodIte).checked; " +
				" let codArt = sCodArt; " +
				" let codSubAlm = sCodSubAlm; " +
				" if(!eval){codArt = ''; codSubAlm = '';}else{ " +
				" document.querySelectorAll('input[type=checkbox]').forEach(el => el.checked = false);" +
				" document.getElementById('ckbox_'+sCodIte).checked = true; } " +
				"Android.seleccionarItem(codArt, codSubAlm); " +
				" }\n" +
				"function fSelTd(indice, sCodArt, sCodSubAlm){" +
				"console.log('xxxxxxxx');" +
				"console.log(indice); " +
				"var elems = document.getElementsByClassName('selected'); " +
				" console.log(elems);  " +
				" [].forEach.call(elems, function(el) { " +
				"      console.log(el.className); " +
				"      el.className = ''; \n" +
				" }); " +
				" //document.getElementById('tr_'+indice).className += 'selected'; \n" +
				" document.getElementById('tr_'+indice).classList.add(\"selected\");\n" +
				"  Android.seleccionarItem(sCodArt, sCodSubAlm); " +
				" }" +
				"       " +
				" </script>" +
				"\n" +
				"</head>";

		sHtml += "  <body>";

		sHtml = sHtml + " <div class=\"datagrid\">" + webContent + " </div>";
		sHtml += "<br/>";

		sHtml += "</body> </html>";
	}

	/**
	 * Collects the object's keys in the order JSONObject.keys() returns them.
	 */
	private ArrayList<String> getJsonKeys(JSONObject json) {
		ArrayList<String> jsonKeys = new ArrayList<String>();
		Iterator<String> iter = json.keys();
		while (iter.hasNext()) {
			jsonKeys.add( iter.next() );
		}
		return jsonKeys;
	}

	/**
	 * Builds the article table from header names and row maps, using the param3 configuration to
	 * decide which headers become columns. "Campo..." rows with a positive NumEntDe give a data
	 * column with a radio button, and a VER_SEL row gives a checkbox column. Returns the page text
	 * and also stores a titled copy in sHTMLDocument. A NullPointerException anywhere, such as
	 * from only one of headers or rows being null, shows a toast and returns an empty string.
	 */
	private String getHtmlTable(ArrayList<String> headers,
                                ArrayList<LinkedHashMap<String, String>> rows
    ) {
		String retHtml = "";
		// Both lists null: an empty string is returned without a toast.
		if (headers == null && rows == null) {
			return retHtml;
		}

		String tableTag = "<table>\n" +
				"<thead>\n" +
				"<tr>\n";

		String trBody = "";
		try {
			HashMap<String, String> map = new HashMap<>();

			// The configuration is read once per build and scanned for every header and every
			// cell, so the work grows with headers × rows × configuration rows.
			List<Maetabdet> tblCfg = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(this.param3,"A");

			/*PROCESANDO LAS CABECERAS*/
			String sChecked;


			int contador = 0;
			String estilo = "";
			String estilo1 = "";
			// Column order follows the headers list. A header with no matching configuration row
			// gets no column.
			for (String head : headers) {
				// Headers containing SDG or TOOLTEXT never become columns.
				if(head.toUpperCase().contains("SDG") || head.toUpperCase().contains("TOOLTEXT")){
					map.put("" + contador, "A");
				}else {
					for (Maetabdet maetab : tblCfg ){
						if(maetab.getCodTab().equals(this.param3) && maetab.getCodIte().startsWith("Campo")){

							if(maetab.getDesAux1().equalsIgnoreCase(head) && maetab.getNumEntDe() > 0) {

								sChecked = "";
								estilo = "style='";

								// A column whose label matches the stored sColSel is drawn checked
								// and green.
								if(sColSel.equalsIgnoreCase(maetab.getDesAux1())){
									sChecked = "checked";
									estilo += "background-color: green;";
									sColSel = maetab.getDesAux1();
								}

								// With nothing stored, the first configured column drawn becomes
								// the selected one and is saved in sColSel, so later builds keep
								// it.
								if(contador == 0 && sColSel.length() == 0){
									sChecked = "checked";
									sColSel = maetab.getDesAux1();
									estilo += "background-color: green;";
									contador++;
								}

								// Width is NumEntDe / 15 pixels. Example: NumEntDe 1500 gives
								// width:100.0px.
								Double ajuste = ((double) maetab.getNumEntDe()) / 15;
								estilo1 = estilo + ";width:" + ajuste + "px;min-width:" + ajuste + "px;";

								estilo1 += "'";

								// Values put inside onclick are escaped twice, first for the
								// JavaScript string and then for the HTML attribute; values in ids
								// only get HTML escaping.
								sChecked = tableTag + "<th " + estilo1 + " onclick=\"fSelCell('" + escJsAttr(maetab.getCodIte()) + "', '" + escJsAttr(maetab.getDesAux1()) + "')\" + " +
										"class='th' id='th_" + escHtml(maetab.getCodIte()) + "'><div> "+
										BOUtil.getRadio(sChecked, BOUtil.patchStringTableTh(head), maetab.getCodIte(), maetab.getDesAux1()) +
										" </div></th>\n";
								tableTag = sChecked;
							}
						}else{
							// A VER_SEL configuration row whose label matches the header adds a
							// "Sel" column.
							if(maetab.getCodTab().equals(this.param3) && (maetab.getDesAux1().equalsIgnoreCase(head) &&
									 maetab.getCodIte().equals("VER_SEL") ) ){
								sChecked = tableTag + "<th class='th' id='th_" + escHtml(maetab.getCodIte()) + "'><div>Sel</div></th>\n";
								tableTag = sChecked;
							}
						}
					}	 /*tblCfg TERMINA FOR EACH*/
				}
			}

			tableTag += "</tr>\n" +
					"</thead>\n" +
					"<tbody>\n";
			// indice counts checkboxes across all rows, giving ids ckbox_0, ckbox_1 and so on;
			// indiceTr counts rows and names them tr_<n>.
			int indice = 0;
			int indiceTr = 0;
			for (LinkedHashMap<String, String> linkedHashMap : rows) {

				trBody = trBody + "<tr id='tr_" + indiceTr + "'>";
				/*SE USAN LOS HEADERS XQ ESTOS YA FUERON FILTRADOS*/
				int subcontador = 0;
				for (String head : headers) {
					// A header with no value in this row gets no cell in this row.
					if( linkedHashMap.get(head) != null ) {

						for (Maetabdet maetab : tblCfg ){
							if(maetab.getCodTab().equals(this.param3) && maetab.getCodIte().startsWith("Campo")){
								if (maetab.getDesAux1().equalsIgnoreCase(head) && maetab.getNumEntDe() > 0) {


									// Every cell carries the row's CodArt and CodSubAlm, so a tap
									// anywhere in the row selects that article.
									String sCodArt = linkedHashMap.get("CodArt");
									String sCodSubAlm = linkedHashMap.get("CodSubAlm");
									String texto = linkedHashMap.get(head);
									// procesarTexto formats the cell text before it is escaped, so
									// numeric columns show two decimals.
									trBody = trBody + "<td onclick=\"fSelTd('" + indiceTr + "'," +
											"'" + escJsAttr(sCodArt) + "', '" + escJsAttr(sCodSubAlm) + "')\" align=\"justify\">" + escHtml(procesarTexto(head, texto)) + "</td>\n";
									subcontador++;
								}
							}else{
								if(maetab.getCodTab().equals(this.param3) && (maetab.getDesAux1().equalsIgnoreCase(head) &&
										maetab.getCodIte().equals("VER_SEL") ) ){
									String sCodArt = linkedHashMap.get("CodArt");
									String sCodSubAlm = linkedHashMap.get("CodSubAlm");
									// The checkbox is 40×40 px and reports the same article codes
									// as the row's cells.
									trBody = trBody + "<td align=\"justify\">" +
											"<input onclick=\"fSelRow(this,'" + indice + "','" + escJsAttr(sCodArt) + "', '" + escJsAttr(sCodSubAlm) + "')\" " +
											"type='checkbox' id='ckbox_" + indice + "' style='width:40px; height:40px;' " +
											"/></td>\n";
									indice++;
								}
							}
						}

					}//if
				}
				trBody = trBody + "</tr>\n";
				// each cell points to the id of its own row
				indiceTr++;
			}

			trBody = trBody + "\n" +
					"</tbody>\n" +
					"</table>\n";

			// Header cells stay at the top while the table scrolls (position: sticky); even rows
			// get a grey background.
			String style =
					"<style>\n" +
							"th {\n" +
							"\tbackground-color: #063a76;color:white;\n" +
							"    position: sticky;\n" +
							"    top: 0;\n" +
							"} " +
							"table {\n" +
							"    font-family: " + sFontFamily + ";\n" +
							"    font-size: "+ sFontSize + ";\n" +
							"    border-collapse: collapse;\n" +
							"    width: 100%;\n" +
							"}\n" +
							"\n" +
							"td, th {\n" +
							"    border: 1px solid #dddddd;\n" +
							"    text-align: left;\n" +
							"    padding: 8px;\n" +
							"}\n" +
							"\n" +
							"tr:nth-child(even) {\n" +
							"    background-color: #dddddd;\n" +
							"}\n" +
							"</style>";


			// Returned page: the style in the head, then the header rows and body rows.
			retHtml = "<html>"+
					"<head>" +
					style +
					"</head>" +
					"<body>" +
					tableTag +
					trBody +
					"</body>" +
					"</table></html>";


			// Same table with the escaped title centered above it.
			sHTMLDocument = "<html>"+
					"<head>" +
					style +
					"</head>" +
					"<body>" +
					"<center><p style='font-size:24px;font-weight: bold;color:#063a76;'>" + escHtml(title) + "</p></center><br/>"+
					tableTag + "\n" +
					trBody +
					"\n</body>\n" +
					"</html>";
			return retHtml;
		}catch (NullPointerException e){
			Toast.makeText(getApplicationContext(), "Intente Otra Vez", Toast.LENGTH_LONG).show();
		}
		return retHtml;

	}/*GET HTML TABLE*/

	/**
	 * Escapes the five HTML-special characters. null becomes the text "null" through
	 * String.valueOf. Example: a<b & "c" gives a&lt;b &amp; &quot;c&quot;.
	 */
	private static String escHtml(String s) {
		String v = String.valueOf(s);
		StringBuilder sb = new StringBuilder(v.length());
		for (char c : v.toCharArray()) {
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Escapes a value for a quoted JavaScript string that itself sits inside an HTML attribute:
	 * first backslash, quotes, line breaks and angle brackets for JavaScript, then escHtml for the
	 * attribute. Example: it's becomes it\'s and then it\&#39;s; the browser decodes the entity
	 * before it runs the handler, so the script sees it\'s.
	 */
	private static String escJsAttr(String s) {
		String v = String.valueOf(s);
		StringBuilder sb = new StringBuilder(v.length());
		for (char c : v.toCharArray()) {
			switch (c) {
				// Backslashes are handled in the same pass as quotes, so the backslashes added
				// before quotes are not doubled again.
				case '\\': sb.append("\\\\"); break;
				case '\'': sb.append("\\'"); break;
				case '"': sb.append("\\\""); break;
				case '\n': sb.append("\\n"); break;
				case '\r': sb.append("\\r"); break;
				case '<': sb.append("\\u003c"); break;
				case '>': sb.append("\\u003e"); break;
				default: sb.append(c);
			}
		}
		return escHtml(sb.toString());
	}

	/**
	 * Formats a cell for a column whose first matching configuration row has DesAux2 "Numero" or a
	 * value starting with "Monto". "0" or blank gives "0.00"; otherwise commas are removed and the
	 * value goes to Tools.redondearA with 2, so "1,234.5" is parsed as 1234.5. Such values must
	 * parse as numbers once the commas are gone, or Double throws NumberFormatException. Text of
	 * other columns is returned unchanged.
	 */
	private String procesarTexto(String campo, String texto){
		String rs = texto;
		for(Maetabdet maetab : lsfCfg){
			if(maetab.getDesAux1().equalsIgnoreCase(campo)){
				if( (BOUtil.null2blank(maetab.getDesAux2()).equalsIgnoreCase("Numero")
					|| BOUtil.null2blank(maetab.getDesAux2()).startsWith("Monto")) ){
					if(texto.equals("0") || texto.trim().length() == 0){
						rs = "0.00";
					}else{
						String valor = texto;
						valor = valor.replace(",","");
						rs = Tools.redondearA(new Double(valor), 2);
					}
					// The first numeric configuration match decides; matches that are not numeric
					// keep the scan going.
					break;
				}
			}
		}
		return rs;
	}


	/**
	 * Opens the article window for the active list. Create needs only a warehouse; edit and copy
	 * also need a selected article. The window gets 98% of the screen height and the full width,
	 * and is kept in mart so that picker results reach it.
	 */
	private void mostrarVentanaArticulo(boolean bEditar, boolean bCopy) {
		if (sCodSubAlmSel.isEmpty()) {
			BOUtil.alertView(this, "Validaci\u00f3n", "No se ha seleccionado un almac\u00e9n.");
			return;
		}
		if(bEditar){
			if (sCodArtSel.isEmpty() || sCodSubAlmSel.isEmpty()) {
				BOUtil.alertView(this, "Validaci\u00f3n", "No se ha seleccionado un registro.");
				return;
			}
		}


		mart = new edicionArticulo(this,
				(int) (  getResources().getDisplayMetrics().heightPixels * 0.98 ),
				(int) (  getResources().getDisplayMetrics().widthPixels * 1.0 ),
				sCodArtSel,
				sCodSubAlmSel,
				bEditar,
				bCopy,
				new edicionArticulo.ClickEvent(){
					// Clicking or closing the window triggers nothing for the active list; the
					// inactive variant refreshes the listing on click.
					public void click(){
					}
				},new edicionArticulo.CloseEvent() {
			@Override
			public void cerrar() {
			}
		});
		mart.execute();
	}

	/**
	 * Same window bound to the inactive selection; its click callback reruns the current node
	 * listing.
	 */
	private void mostrarVentanaArticuloInactivo(boolean bEditar, boolean bCopy) {
		if (sCodSubAlmSel_inactivo.isEmpty()) {
			BOUtil.alertView(this, "Validaci\u00f3n", "No se ha seleccionado un almac\u00e9n.");
			return;
		}
		if(bEditar){
			if (sCodArtSel_inactivo.isEmpty() || sCodSubAlmSel_inactivo.isEmpty()) {
				BOUtil.alertView(this, "Validaci\u00f3n", "No se ha seleccionado un registro.");
				return;
			}
		}


		mart = new edicionArticulo(this,
				(int) (  getResources().getDisplayMetrics().heightPixels * 0.98 ),
				(int) (  getResources().getDisplayMetrics().widthPixels * 1.0 ),
				sCodArtSel_inactivo,
				sCodSubAlmSel_inactivo,
				bEditar,
				bCopy,
				new edicionArticulo.ClickEvent(){
					public void click(){
						fntConsultar_Art(sNivel_Sel, sKey_Sel, param3, "A");
					}
				},new edicionArticulo.CloseEvent() {
			@Override
			public void cerrar() {

			}
		});
		mart.execute();
	}


	/**
	 * Builds an article form as a tabbed dialog inside this activity, with its own lookup dialogs,
	 * and GUARDAR posts through enviarArticulo. The same selection checks as
	 * mostrarVentanaArticulo apply.
	 */
	private void mostrarVentanaArticulo_ant(boolean bEditar) {
		String titulo = "Nuevo Art\u00edculo...";
		if(bEditar) titulo = "Editando Art\u00edculo";


		if (sCodSubAlmSel.isEmpty()) {
			BOUtil.alertView(this, "Validaci\u00f3n", "No se ha seleccionado un almac\u00e9n.");
			return;
		}
		if(bEditar){
			if (sCodArtSel.isEmpty() || sCodSubAlmSel.isEmpty()) {
				BOUtil.alertView(this, "Validaci\u00f3n", "No se ha seleccionado un registro.");
				return;
			}
		}



		AlertDialog.Builder builder = new AlertDialog.Builder(this)
				.setTitle(titulo);

		FrameLayout frameView = new FrameLayout(this);
		builder.setView(frameView);


		// enviarArticulo checks the description and posts; a JSON build error is only logged.
		builder.setPositiveButton("GUARDAR", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				try {
					enviarArticulo(bEditar);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		builder.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});

		dialog = builder.create();
		dialog.setCancelable(false);
		LayoutInflater inflater = getLayoutInflater();
		final View alertLayout = inflater.inflate(R.layout.layout_ventana_articulo, null);

		tabs = (TabLayout) alertLayout.findViewById(R.id.tabs);
		tab_clasif = (LinearLayout) alertLayout.findViewById(R.id.tab_clasif);
		tab_precios = (LinearLayout) alertLayout.findViewById(R.id.tab_precios);
		tab_impuestos = (LinearLayout) alertLayout.findViewById(R.id.tab_impuestos);


		tabs.addTab(tabs.newTab().setText("Clasificadores"));
		tabs.addTab(tabs.newTab().setText("Precios"));
		tabs.addTab(tabs.newTab().setText("Conf Medidas"));
		tabs.addTab(tabs.newTab().setText("Impuestos"));

		// Each tab shows its own panel and hides the other three.
		tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if (tab != null) {
					if(tab.getPosition() == 0){
						tab_clasif.setVisibility(View.VISIBLE);
						tab_precios.setVisibility(View.GONE);
						tab_confmed.setVisibility(View.GONE);
						tab_impuestos.setVisibility(View.GONE);
					}
					if(tab.getPosition() == 1){
						tab_precios.setVisibility(View.VISIBLE);
						tab_clasif.setVisibility(View.GONE);
						tab_confmed.setVisibility(View.GONE);
						tab_impuestos.setVisibility(View.GONE);
					}
					if(tab.getPosition() == 2){
						tab_confmed.setVisibility(View.VISIBLE);
						tab_precios.setVisibility(View.GONE);
						tab_clasif.setVisibility(View.GONE);
						tab_impuestos.setVisibility(View.GONE);
					}
					if(tab.getPosition() == 3){
						tab_impuestos.setVisibility(View.VISIBLE);
						tab_precios.setVisibility(View.GONE);
						tab_clasif.setVisibility(View.GONE);
						tab_confmed.setVisibility(View.GONE);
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


		// Previous lookup picks and classifier fields are cleared before binding, so nothing left
		// from an earlier dialog is posted.
		reset_variables();

		// Views are bound before Set_Values_Art, whose Get_Datos_Art writes into these fields when
		// it finishes.
		Init_Campos_Art(alertLayout, bEditar);
		Set_Values_Art(alertLayout, bEditar, sCodSubAlmSel, sCodArtSel);

		// l_campos must be set before any classifier task finishes, since agregarCampo02 adds its
		// rows into it.
		l_campos = (LinearLayout) alertLayout.findViewById(R.id.l_campos);

		dialog.setView(alertLayout);


		dialog.show();
		// Width is 90% of the screen; height is 0.99 × 0.90 of it. Example: a 2000 px tall screen
		// gives 1980, then 1782.
		Integer width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
		Integer height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);

		dialog.getWindow().setLayout(width, (int) (height * 0.90));
		dialog.getWindow().setBackgroundDrawableResource(R.color.ColorBlanco);
		if(selected_TipAlm != null && BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length() > 0) {
			l_campos.removeAllViews();
			//Clasificador de articulos.
			new FetchClasificadoresRest(this, BOUtil.null2blank(selected_TipAlm.getxTipAlm())).execute();
		}

	}

	/**
	 * Drops every lookup pick and replaces the classifier lists with new empty ones.
	 */
	private void reset_variables(){
		selected_TipAlm = null;
		selected_TipArt = null;
		selected_CodMod = null;
		selected_xEstArt = null;
		selected_xTipUni = null;
		selected_xTipMon = null;
		selected_V01 = null;
		selected_TipDesAdq = null;
		selected_Imp01 = null;

		lstCampos = new ArrayList<BeanCampos>();
		lstItems = new ArrayList<>();
		this.list_clasif_edt = new ArrayList<>();
	}

    /**
     * Binds the form fields and the search buttons that open each lookup. Lookup fields are not
     * focusable, so only a pick from their dialog fills them. The code passed to
     * mostrarVentana_MaeTab selects both the table queried and the field that the pick fills.
     */
    private void Init_Campos_Art(View alertLayout, boolean bEditar){
        txt_xTipAlm = alertLayout.findViewById(R.id.txt_xTipAlm);
        txt_xTipAlm.setFocusable(false);
        Bsq_xTipAlm = alertLayout.findViewById(R.id.Bsq_xTipAlm);
        Bsq_xTipAlm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_xTipAlm();
            }
        });
        // In edit mode the warehouse type is fixed, since the classifier fields depend on it.
        if (bEditar)
            Bsq_xTipAlm.setEnabled(false);

        txt_xTipArt = alertLayout.findViewById(R.id.txt_xTipArt);
        txt_xTipArt.setFocusable(false);
        Bsq_xTipArt = alertLayout.findViewById(R.id.Bsq_xTipArt);
        Bsq_xTipArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_TipArt();
            }
        });

        txt_CodMod = alertLayout.findViewById(R.id.txt_CodMod);
        txt_CodMod.setFocusable(false);
        Bsq_CodMod = alertLayout.findViewById(R.id.Bsq_CodMod);
        Bsq_CodMod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_CodMod();
            }
        });

        txt_xEstArt = alertLayout.findViewById(R.id.txt_xEstArt);
        txt_xEstArt.setFocusable(false);
        Bsq_xEstArt = alertLayout.findViewById(R.id.Bsq_xEstArt);
        Bsq_xEstArt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("XESTART","A");
            }
        });

        txt_xTipUni = alertLayout.findViewById(R.id.txt_xTipUni);
        txt_xTipUni.setFocusable(false);
        Bsq_xTipUni = alertLayout.findViewById(R.id.Bsq_xTipUni);
        Bsq_xTipUni.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("XTIPUNI","A");
            }
        });

        txt_DesArt = alertLayout.findViewById(R.id.txt_DesArt);

        txt_xTipMon = alertLayout.findViewById(R.id.txt_xTipMon);
        txt_xTipMon.setFocusable(false);
        Bsq_xTipMon = alertLayout.findViewById(R.id.Bsq_xTipMon);
        Bsq_xTipMon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("XTIPMON","A");
            }
        });

        txt_PreVta01 = alertLayout.findViewById(R.id.txt_PreVta01);
        txt_PreVta02 = alertLayout.findViewById(R.id.txt_PreVta02);
        txt_PreVtaPub = alertLayout.findViewById(R.id.txt_PreVtaPub);
        txt_Fac001 = alertLayout.findViewById(R.id.txt_Fac001);
        txt_Fac002 = alertLayout.findViewById(R.id.txt_Fac002);
        txt_Fac003 = alertLayout.findViewById(R.id.txt_Fac003);
        txt_CosRep = alertLayout.findViewById(R.id.txt_CosRep);

        chk_ValStock = alertLayout.findViewById(R.id.chk_ValStock);
        chk_ValUbi = alertLayout.findViewById(R.id.chk_ValUbi);
        chk_ValSer = alertLayout.findViewById(R.id.chk_ValSer);


        txt_V01 = alertLayout.findViewById(R.id.txt_V01);
        txt_V01.setFocusable(false);
        Bsq_V01 = alertLayout.findViewById(R.id.Bsq_V01);
        Bsq_V01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("VDET01","A");
            }
        });

        txt_TipDesAdq = alertLayout.findViewById(R.id.txt_TipDesAdq);
        txt_TipDesAdq.setFocusable(false);
        Bsq_TipDesAdq = alertLayout.findViewById(R.id.Bsq_TipDesAdq);
        Bsq_TipDesAdq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("TIPDESADQ","A");
            }
        });

        txt_Imp01 = alertLayout.findViewById(R.id.txt_Imp01);
        txt_Imp01.setFocusable(false);
        Bsq_Imp01 = alertLayout.findViewById(R.id.Bsq_Imp01);
        Bsq_Imp01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarVentana_MaeTab("XIMPUE","A");
            }
        });
    }

    /**
     * Shows the working warehouse and, in edit mode, locks the article code and loads the article.
     * In create mode the code field stays editable and empty.
     */
    private void Set_Values_Art(View alertLayout, boolean bEditar, String codSubAlm, String codArt){
        txt_CodSubAlm = (EditText) alertLayout.findViewById(R.id.txt_CodSubAlm);
        txt_CodSubAlm.setText(sCodSubAlmSel);
        txt_CodSubAlm.setFocusable(false);

        txt_CodArt = (EditText) alertLayout.findViewById(R.id.txt_CodArt);

        if (bEditar){
            txt_CodArt.setText(codArt);
            txt_CodArt.setFocusable(false);
            new Get_Datos_Art(ManUbi.this,codSubAlm, codArt).execute();
        }
    }

    /**
     * Builds one classifier row in code: a bold label, a read-only text field and a search button
     * over a rounded background, appended to l_campos. Its BeanCampos is appended to lstCampos, so
     * _indexOfCampo must equal its position there for the search to write into the right field.
     */
    private void agregarCampo(final int _indexOfCampo, xSubArt obj) {
        ShapeDrawable rectShapeDrawable = new ShapeDrawable(new RectShape()); // Forma rectangular
        rectShapeDrawable.getPaint().setColor(Color.BLACK); // Color negro
        rectShapeDrawable.getPaint().setStyle(Paint.Style.STROKE); // Estilo de borde
        rectShapeDrawable.getPaint().setStrokeWidth(1); // Grosor del borde

        // Crear un TextView
        TextView textView = new TextView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // A margin of 5 multiplied by scaledDensity. Example: scaledDensity 2.0 gives 10 px.
        int marginInDp = (int) (5 * getResources().getDisplayMetrics().scaledDensity);
        params.setMargins(0, marginInDp, 0, 0);

        textView.setLayoutParams(params);

        textView.setGravity(Gravity.LEFT);
        textView.setText(obj.getNomSubArt());
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

        textView.setTextColor(getResources().getColor(R.color.colorPrimary));

        // Agregar el TextView al layout padre (LinearLayout)
        l_campos.addView(textView);

        RelativeLayout mRelLayout00 = new RelativeLayout(getApplicationContext());
        RelativeLayout.LayoutParams mRelLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        mRelLayout00.setLayoutParams(mRelLayoutParams);

        final EditText editText = new EditText(getApplicationContext());
        editText.setSingleLine(true);
        editText.setEnabled(true);
        // TYPE_NULL and no focus keep the keyboard away; the value only comes from the search
        // dialog.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFocusableInTouchMode(false);
        editText.setFocusable(false);
        editText.setPadding(20,0,20,20);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,100);
        // The right margin of 170 leaves room for the 120 px search button aligned to the right
        // edge.
        layoutParams.setMargins(15,30,170,5); // left, top, right, bottom
        editText.setLayoutParams(layoutParams);

        final Button btn = new Button(getApplicationContext());
        btn.setHeight(30);
        btn.setWidth(10);
        btn.setText("");
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setCompoundDrawablesWithIntrinsicBounds(android.R.drawable.ic_menu_search, 0, 0, 0);
        btn.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                _busquedaClasificador(_indexOfCampo);
            }
        });

        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(120, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        btn.setLayoutParams(layoutParams1);
        btn.setGravity(Gravity.CENTER_HORIZONTAL);

        RelativeLayout.LayoutParams _v_layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,125);
        final View _v = new View(getApplicationContext());
        _v.setBackgroundResource(R.drawable.bg_rounded_input);
        _v.setLayoutParams(_v_layoutParams);

        mRelLayout00.addView(_v);

        BeanCampos beanDet = new BeanCampos();
        Campos cam = new Campos();
        cam.setCampo(obj.getxSubArt());
        cam.setEtique(obj.getNomSubArt());

        beanDet.setCampo(cam);
        beanDet.setEdt(editText);

        mRelLayout00.addView(editText);
        mRelLayout00.addView(btn);
        l_campos.addView(mRelLayout00);

        lstCampos.add(beanDet);
    }


    /**
     * Builds one classifier row from layout_template_btn: its TextView gets the classifier name,
     * its button opens the search for this index, and its EditText becomes the read-only value
     * field. The bean is appended to lstCampos, so index i from FetchClasificadoresRest matches
     * its position. When editing, entries loaded into list_clasif_edt prefill the field whose
     * classifier code matches.
     */
    private void agregarCampo02(final int _indexOfCampo, xSubArt obj) {
        LinearLayout layout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_template_edt,null,false);
        LinearLayout template = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.layout_template_btn,null,false);

        int mCount = template.getChildCount();

        BeanCampos beanDet = new BeanCampos();
        Campos cam = new Campos();
        cam.setCampo(obj.getxSubArt());
        cam.setEtique(obj.getNomSubArt());

        beanDet.setCampo(cam);

        // looping childs
        for(int i=0; i < mCount; i++)
        {
            // Only direct children and children of a RelativeLayout one level down are searched.
            View mChild = template.getChildAt(i);
            if(mChild instanceof TextView)
            {
                ((TextView) mChild).setText(""+obj.getNomSubArt());
            }
            else if(mChild instanceof RelativeLayout)
            {
                RelativeLayout rl = (RelativeLayout)mChild;
                int mCount1 = rl.getChildCount();
                // loop here again
                for(int z=0; z < mCount1; z++)
                {
                    View mChildRL = rl.getChildAt(z);
                    if (mChildRL instanceof Button) {
                        Button btb = (Button) mChildRL;
                        btb.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                _busquedaClasificador(_indexOfCampo);
                            }
                        });

                    }else if (mChildRL instanceof EditText) {
                        beanDet.setEdt((EditText) mChildRL);
                        ((EditText) mChildRL).setInputType(InputType.TYPE_NULL);
                        ((EditText) mChildRL).setFocusableInTouchMode(false);
                        ((EditText) mChildRL).setFocusable(false);
                    }
                }
            }
        }

        // Matches by classifier code, ignoring case; with several matches the last one wins.
        for (Maetabdet cla : list_clasif_edt){
            if (BOUtil.null2blank(beanDet.getCampo().getCampo()).equalsIgnoreCase(cla.getCodIte())){
                beanDet.getEdt().setText(BOUtil.null2blank(cla.getDesIte()));
                beanDet.setValue(BOUtil.null2blank(cla.getDesAux()));
            }
        }

        l_campos.addView(template);
        lstCampos.add(beanDet);
    }

    /**
     * Opens a search dialog for the classifier at _indexOfCampo. It loads the options for the
     * current warehouse type through getClasificadores and filters them as the user types. A tap
     * writes the description into the field and the code into the bean's value, which
     * enviarArticulo sends in detCla. Nothing loads while no warehouse type is chosen.
     */
    public void _busquedaClasificador(final int _indexOfCampo) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ManUbi.this)
                .setTitle(null);
        FrameLayout frameView = new FrameLayout(ManUbi.this);
        dialogBuilder.setView(frameView);
        dialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Closing drops the loaded options.
                _list_xSubArtDet.clear();

                dialog.cancel();

            }
        });

        _customAlertDialog = dialogBuilder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

        ImageButton btn_update = dialoglayout.findViewById(R.id.btn_update);
        btn_update.setVisibility(View.VISIBLE);
        btn_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The refresh button reloads the same classifier's options.
                if ((selected_TipAlm != null) && (BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length()>0)){
                    String s = BOUtil.null2blank(selected_TipAlm.getxTipAlm());
                    new getClasificadores(ManUbi.this, s, lstCampos.get(_indexOfCampo).getCampo().getCampo(),_indexOfCampo).execute();
                }
            }
        });

        ImageButton btnAgregarxSubArtDet = dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.VISIBLE);
        btnAgregarxSubArtDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        final TextView view_razon = dialoglayout.findViewById(R.id.view_razon);
        // The dialog header shows the classifier code.
        view_razon.setText(lstCampos.get(_indexOfCampo).getCampo().getCampo());

        ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);

        EditText nomAne = dialoglayout.findViewById(R.id.nomAne);
        nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Llama al método para filtrar la lista de detalles
                adapterxSubArt.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);

        listAnexo = dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                Maetabdet mtab = (Maetabdet)adapterxSubArt.getItem(position);
                lstCampos.get(_indexOfCampo).getEdt().setText(mtab.getDesIte());
                lstCampos.get(_indexOfCampo).setValue(mtab.getCodIte());
                _list_xSubArtDet.clear();
                _customAlertDialog.cancel();
            }
        });

        // The dialog takes the full screen width and 88% of the height; the size is set after
        // show.
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.88);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);

        if ((selected_TipAlm != null) && (BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length()>0)){
            new getClasificadores(ManUbi.this, BOUtil.null2blank(selected_TipAlm.getxTipAlm()), lstCampos.get(_indexOfCampo).getCampo().getCampo() , _indexOfCampo).execute();
        }
    }
    /**
     * Lookup of warehouse types. It first loads all matches of the empty search text. A pick
     * stores selected_TipAlm, shows its name and reloads the classifier fields for that type; the
     * search button reloads with the typed text.
     */
    public void mostrarVentana_xTipAlm() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(ManUbi.this)
                .setTitle(null);
        FrameLayout frameView = new FrameLayout(ManUbi.this);
        dialogBuilder.setView(frameView);
        dialogBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                live_TipAlm.clear();
                dialog.cancel();

            }
        });

        _TipAlm_alertDialog = dialogBuilder.create();
        LayoutInflater inflater = _TipAlm_alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search, frameView);

        final ImageButton btn_search = dialoglayout
                .findViewById(R.id.btn_search);
        final EditText txt_search = (EditText) dialoglayout
                .findViewById(R.id.txt_search);

        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);

        final TextView lbl_search = (TextView) dialoglayout.findViewById(R.id.lbl_search);
        lbl_search.setText("Tipo de Almacén...");

        list_TipAlm = (ListView) dialoglayout.findViewById(R.id.listData);
        list_TipAlm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions match live_TipAlm because FetchTipAlmRest fills it and rowItems in the
                // same loop.
                TipAlm tip_alm = live_TipAlm.get(position);
                live_TipAlm.clear();
                live_TipAlm.add(tip_alm);
                selected_TipAlm = tip_alm;
                txt_xTipAlm.setText(tip_alm.getNomTipAlm());
                if ((selected_TipAlm != null) && (BOUtil.null2blank(selected_TipAlm.getxTipAlm()).length()>0)){

                    // Old classifier fields are removed before the new type's fields are added.
                    l_campos.removeAllViews();

                    String sxTipAlm = BOUtil.null2blank(selected_TipAlm.getxTipAlm());
                    new FetchClasificadoresRest(ManUbi.this,sxTipAlm).execute();
                }
                _TipAlm_alertDialog.hide();
            }
        });
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search = txt_search.getText().toString().trim();
                new FetchTipAlmRest(ManUbi.this, search).execute();
            }
        });
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.88);
        _TipAlm_alertDialog.show();
        _TipAlm_alertDialog.getWindow().setLayout(xwidth, xheight);
        new FetchTipAlmRest(ManUbi.this,txt_search.getText().toString().trim()).execute();
    }

    /**
     * Lookup of article types with the same flow: initial load, optional search, and a pick stored
     * in selected_TipArt with its name shown.
     */
    public void mostrarVentana_TipArt(  ) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                live_TipArt.clear();
                dialog.cancel();
            }
        });
        _TipArt_alertDialog = builder.create();

        LayoutInflater layoutInflater = _TipArt_alertDialog.getLayoutInflater();
        View dialoglayout = layoutInflater.inflate(R.layout.layout_search, frameView);
        ImageButton btn_search = ((ImageButton) dialoglayout.findViewById(R.id.btn_search));


        final EditText txt_search  = ((EditText) dialoglayout.findViewById(R.id.txt_search));
        titulo   = ((TextView) dialoglayout.findViewById(R.id.titulo));
        TextView lblSearc   = ((TextView) dialoglayout.findViewById(R.id.lbl_search));
        lblSearc.setText("Tipo de Art\u00edculo...");


        list_TipArt = (ListView) dialoglayout.findViewById(R.id.listData);

        list_TipArt.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                   TipArt tip_art = live_TipArt.get(  position );

                                                   live_TipArt.clear();
                                                   live_TipArt.add(tip_art);
                                                   selected_TipArt = tip_art;

                                                   txt_xTipArt.setText(  tip_art.getNomTipArt() );
                                                   _TipArt_alertDialog.hide();

                                               }
                                           }
        );

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sDato = txt_search.getText().toString().trim();

                new FetchTipArtRest( ManUbi.this, sDato ).execute();


            }
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.88);


        _TipArt_alertDialog.show();
        _TipArt_alertDialog.getWindow().setLayout(xwidth, xheight);
        new FetchTipArtRest( this, txt_search.getText().toString().trim()  ).execute();
    }


    /**
     * Lookup of lines (CodMod). The first load and each search go through mostrar_LineasArt, which
     * needs a warehouse type first.
     */
    public void mostrarVentana_CodMod(  ) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                live_CodMod.clear();
                dialog.cancel();
            }
        });
        _CodMod_alertDialog = builder.create();

        LayoutInflater layoutInflater = _CodMod_alertDialog.getLayoutInflater();
        View dialoglayout = layoutInflater.inflate(R.layout.layout_search, frameView);
        ImageButton btn_search = ((ImageButton) dialoglayout.findViewById(R.id.btn_search));


        final EditText txt_search  = ((EditText) dialoglayout.findViewById(R.id.txt_search));
        titulo   = ((TextView) dialoglayout.findViewById(R.id.titulo));
        TextView lblSearc   = ((TextView) dialoglayout.findViewById(R.id.lbl_search));
        lblSearc.setText("Tipo de Lineas...");


        list_CodMod = (ListView) dialoglayout.findViewById(R.id.listData);

        list_CodMod.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                   ArtMod art_mod = live_CodMod.get(  position );

                                                   live_CodMod.clear();
                                                   live_CodMod.add(art_mod);
                                                   selected_CodMod = art_mod;

                                                   txt_CodMod.setText(  art_mod.getDesMod() );

                                                   _CodMod_alertDialog.hide();

                                               }
                                           }
        );

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String sDato = txt_search.getText().toString().trim();


                mostrar_LineasArt( sDato);


            }
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.88);


        _CodMod_alertDialog.show();
        _CodMod_alertDialog.getWindow().setLayout(xwidth, xheight);
        mostrar_LineasArt(    txt_search.getText().toString().trim()     );
    }


    // Las lineas dependen del tipo de almacen seleccionado
    private void mostrar_LineasArt(String codMod){
        // Alerts instead of querying when no warehouse type is chosen or its code is empty.
        if(   selected_TipAlm!=null)		   {
            if (!selected_TipAlm.getxTipAlm().isEmpty())
                new FetchCodModRest(  this,  (selected_TipAlm.getxTipAlm()),  codMod).execute();
            else
                BOUtil.alertView(this,"Error","No ha seleccionado un tipo de Almac\u00e9n");
        }else
            BOUtil.alertView(this,"Error","No ha seleccionado un tipo de Almac\u00e9n");
    }

    /**
     * Generic lookup over master table codTab with filter codFil. The pick is routed by codTab:
     * XESTART, XTIPUNI, XTIPMON, VDET01, TIPDESADQ and XIMPUE each fill their own field and
     * selected_* value, and any other code only closes the dialog. The label shows "codTab -
     * codFil".
     */
    public void mostrarVentana_MaeTab(final String codTab, final String codFil) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                live_MaeTab.clear();
                dialog.cancel();
            }
        });
        _MaeTab_alertDialog = builder.create();

        LayoutInflater layoutInflater = _MaeTab_alertDialog.getLayoutInflater();
        View dialoglayout = layoutInflater.inflate(R.layout.layout_search, frameView);
        ImageButton btn_search = ((ImageButton) dialoglayout.findViewById(R.id.btn_search));


        final EditText txt_search  = ((EditText) dialoglayout.findViewById(R.id.txt_search));
        titulo   = ((TextView) dialoglayout.findViewById(R.id.titulo));
        TextView lblSearc   = ((TextView) dialoglayout.findViewById(R.id.lbl_search));
        lblSearc.setText(codTab+" - " + codFil);


        list_MaeTab = (ListView) dialoglayout.findViewById(R.id.listData);

        list_MaeTab.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                               @Override
                                               public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                                   Maetabdet maetab = live_MaeTab.get(  position );

                                                   live_MaeTab.clear();
                                                   live_MaeTab.add(maetab);
                                                   // The table code is matched in upper case.
                                                   switch (codTab.toUpperCase())
                                                   {
                                                       case "XESTART":
                                                           txt_xEstArt.setText(   maetab.getDesIte() );
                                                           selected_xEstArt = maetab;
                                                           break;
                                                       case "XTIPUNI":

                                                           txt_xTipUni.setText(   maetab.getDesIte() );
                                                           selected_xTipUni= maetab;
                                                           break;
                                                       case "XTIPMON":
                                                           txt_xTipMon.setText(   maetab.getDesIte() );
                                                           selected_xTipMon= maetab;
                                                           break;
                                                       case "VDET01":
                                                           txt_V01.setText(   maetab.getDesIte() );
                                                           selected_V01= maetab;
                                                           break;

                                                       case "TIPDESADQ":
                                                           txt_TipDesAdq.setText(   maetab.getDesIte() );
                                                           selected_TipDesAdq= maetab;
                                                           break;
                                                       case "XIMPUE":
                                                           txt_Imp01 .setText(   maetab.getDesIte() );
                                                           selected_Imp01= maetab;
                                                           break;

                                                   }


                                                   _MaeTab_alertDialog.hide();

                                               }
                                           }
        );

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.88);


        _MaeTab_alertDialog.show();
        _MaeTab_alertDialog.getWindow().setLayout(xwidth, xheight);
        // The list loads once when the dialog opens, with no search text.
        new FetchMaeTab_Rest( this, codTab, codFil ).execute();
    }


    /**
     * Builds the article JSON from the form and posts it for create or update. Lookup values are
     * sent only when picked, numeric fields go through StrtoNum, and classifier values go into a
     * nested detCla object. A blank description stops the post with a toast after the object has
     * been built.
     */
    private void enviarArticulo( boolean bEditar) throws JSONException {

        JSONObject jstotal = new JSONObject();


        // The company code is fixed to E1.
        jstotal.put("CodEmp", "E1");
        // Empty in create mode unless typed, since the code field is only filled when editing.
        jstotal.put("CodArt", BOUtil.null2blank( txt_CodArt.getText().toString() ));
        jstotal.put("CodSubAlm", sCodSubAlmSel);

        if (selected_TipAlm!= null) {
            jstotal.put("xTipAlm", BOUtil.null2blank( selected_TipAlm.getxTipAlm()   ));
        }


        if (selected_TipArt!= null) {
            jstotal.put("xTipArt", BOUtil.null2blank( selected_TipArt.getxTipArt()   ));

        }

        if (selected_CodMod!= null) {
            jstotal.put("CodMod", BOUtil.null2blank( selected_CodMod.getCodMod()   ));

        }

        if (selected_xEstArt!= null) {
            jstotal.put("xEstArt", BOUtil.null2blank( selected_xEstArt.getCodIte()   ));

        }

        if (selected_xTipUni!= null) {
            jstotal.put("xTipUni", BOUtil.null2blank( selected_xTipUni.getCodIte()   ));

        }

        jstotal.put("DesArt", BOUtil.null2blank( txt_DesArt.getText().toString() ));


        // Sale prices are sent only with a currency: ME puts them under PrecMe and PrecMe2, any
        // other code under PrecMn and PrecMn2. Example: xTipMon "ME" and 12.5 in PreVta01 give
        // "PrecMe":12.5.
        if (selected_xTipMon!= null) {
            jstotal.put("xTipMon", BOUtil.null2blank( selected_xTipMon.getCodIte()   ));

            // Los precios van a moneda extranjera (ME) o nacional segun el tipo de moneda
            if(BOUtil.null2blank(jstotal.getString("xTipMon")).equalsIgnoreCase("ME")) {
                jstotal.put("PrecMe", StrtoNum(BOUtil.null2blank(txt_PreVta01.getText().toString())));
                jstotal.put("PrecMe2", StrtoNum(BOUtil.null2blank(txt_PreVta02.getText().toString())));
            }else   {
                jstotal.put("PrecMn", StrtoNum(BOUtil.null2blank(txt_PreVta01.getText().toString())));
                jstotal.put("PrecMn2", StrtoNum(BOUtil.null2blank(txt_PreVta02.getText().toString())));

            }

        }



        jstotal.put("PreVtaPub", StrtoNum( BOUtil.null2blank( txt_PreVtaPub.getText().toString() )) );
        jstotal.put("Fac001", StrtoNum( BOUtil.null2blank( txt_Fac001.getText().toString() )) );
        jstotal.put("Fac002", StrtoNum( BOUtil.null2blank( txt_Fac002.getText().toString() )) );
        jstotal.put("Fac003", StrtoNum( BOUtil.null2blank( txt_Fac003.getText().toString() )) );
        jstotal.put("CosRep", StrtoNum( BOUtil.null2blank( txt_CosRep.getText().toString() )) );
        jstotal.put("ValStk", chk_ValStock .isChecked() );
        jstotal.put("FlaValUbi", chk_ValUbi .isChecked() );
        jstotal.put("FlaValSer", chk_ValSer .isChecked() );





        if (selected_V01!= null) {
            jstotal.put("V01", BOUtil.null2blank( selected_V01.getCodIte()   ));

        }



        if (selected_TipDesAdq!= null) {
            jstotal.put("TipDesAdq", BOUtil.null2blank( selected_TipDesAdq.getCodIte()   ));

        }



        if (selected_Imp01!= null) {
            // The tax is sent as its NumEntDe number, not its item code.
            jstotal.put("Imp01", BOUtil.null2blank( Integer.valueOf( selected_Imp01.getNumEntDe() )  ));

        }


        // enviarArticulo sends FlkAct true for both new and updated articles.
        jstotal.put("FlkAct", true);



        JSONObject detCla = new JSONObject();

        // Only classifiers with a chosen value are included, keyed by classifier code, as in
        // {"<classifier>":"<option code>"}.
        for (BeanCampos b : lstCampos  ) {

            if (BOUtil.null2blank( b.getValue() ).length()>0)
             detCla.put(b.getCampo().getCampo(), BOUtil.null2blank(b.getValue()) );
        }

        jstotal.put("detCla", detCla);


        if (BOUtil.null2blank( txt_DesArt .getText().toString()).length() ==0  ) {
            Toast.makeText(this, "Ingresar Descripcion", Toast.LENGTH_SHORT).show();
            return;
        }



        PostCrearArticulos crearart = new     PostCrearArticulos( this, jstotal.toString() ,bEditar);
        crearart.execute();
    }


    /**
     * Parses a Double and falls back to 0.0 for null or for text that Double cannot parse.
     * Example: "12.50" gives 12.5, while "1,200" gives 0.0 because the comma is not accepted.
     */
    private Double StrtoNum(String num){

        Double rs =new Double( 0);
        try {

            if(num!=null)
                rs = new Double(num);

        }
        catch (Exception e){
            rs = new Double(0);
        }
        return rs;
    }
    /**
     * Maps one tabdoc row of the listing reply to Articulos. Several reply keys differ from the
     * bean names: Uni, TM, "Precio Me", "Precio Mn" and Cantidad fill unit, currency, the two
     * prices and total stock, and Pri_CadB64 fills the base64 image.
     */
    private Articulos createArtFromJson(JSONObject c) {
        Articulos articulo = new Articulos();

        articulo.setCodSubAlm( BOUtil.getJsonKey2String( c,"CodSubAlm") );


        articulo.setCodArt( BOUtil.getJsonKey2String( c,"CodArt") ) ;
        articulo.setDesArt( BOUtil.getJsonKey2String(c,"DesArt") );
        articulo.setxTipUni( BOUtil.getJsonKey2String( c,"Uni") );
        articulo.setxTipMon( BOUtil.getJsonKey2String( c,"TM") );
        articulo.setV01( BOUtil.getJsonKey2String( c,"V01") );
        articulo.setDsc01( BOUtil.getJsonKey2String( c,"Dsc01") );
        articulo.setImp01( BOUtil.getJsonKey2Double( c,"Imp01") );

        articulo.setPreVta( BOUtil.getJsonKey2Double( c,"PreVta") );

        articulo.setPrecMe( BOUtil.getJsonKey2Double( c,"Precio Me") );

        articulo.setPrecMn( BOUtil.getJsonKey2Double( c,"Precio Mn") );


        articulo.setStkTot( BOUtil.getJsonKey2Double( c,"Cantidad") );
        articulo.setValStk( BOUtil.getJsonKey2String( c,"ValStk")) ;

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
        return articulo;
    }

    /**
     * Asks for confirmation, then posts flkact "false" for the selected active article. Tapping a
     * selected row again empties lstSelArticulos but leaves sCodArtSel set, so the map size is
     * what blocks a stale code. The dialog has only a confirm button; back or an outside touch
     * closes it.
     */
    private void desactivarArticulo() {
        if ( (sCodSubAlmSel .length()>0) && (sCodArtSel .length()>0) && (lstSelArticulos.size() > 0 ) ) {


                new AlertDialog.Builder(ManUbi.this)
                        .setTitle("CONFIRMACION")
                        .setMessage("Desea desactivar el articulo : " + lstSelArticulos.get(sCodArtSel).getDesArt() + " ?")
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                new cambiarEstado( ManUbi.this,
                                         sCodSubAlmSel, sCodArtSel,"false").execute();

                            }
                        })

                        .show();


        }  else
            BOUtil.alertView(ManUbi.this,"Validar","No ha seleccionado un articulo")   ;

    }

    /**
     * Same flow for the inactive selection, posting flkact "true"; cambiarEstado then reloads both
     * lists.
     */
    private void activarArticulo() {
        if ( (sCodSubAlmSel_inactivo .length()>0) && (sCodArtSel_inactivo .length()>0) && (lstSelArticulos_inactivo.size() > 0 ) ) {


                new AlertDialog.Builder(ManUbi.this)
                        .setTitle("CONFIRMACION")
                        .setMessage("Desea activar el articulo : " + lstSelArticulos_inactivo.get(sCodArtSel_inactivo).getDesArt() + " ?")
                        .setPositiveButton("Si", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                                new cambiarEstado( ManUbi.this,
                                        sCodSubAlmSel_inactivo, sCodArtSel_inactivo,"true").execute();

                            }
                        })

                        .show();


        } else
            BOUtil.alertView(ManUbi.this,"Validar","No ha seleccionado un articulo")   ;

    }
    /**
     * Edit form for one sub-classifier: type and code are read-only, while name, priority and the
     * direct-access flag can be edited. Saving requires a name and a confirmation, then posts the
     * object through actualizarSubClasificadorRest, which closes this form on an OK reply.
     */
    public void showFrmEditxSubArtDet(final xSubArtDet obj) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Editar : "+obj.getxSubArt()+" "+obj.getNomSubArt());

        FrameLayout frameView=new FrameLayout(this);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());

        alertDialogCrearCla = builder.create();
        LayoutInflater inflater = alertDialogCrearCla.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_edit_frm_xsubartdet, frameView);


        EditText xtipalm=dialoglayout.findViewById(R.id.xtipalm);
        EditText tv_codsub=dialoglayout.findViewById(R.id.tv_codsub);
        EditText nombre=dialoglayout.findViewById(R.id.nombre);
        CheckBox acceso_directo=dialoglayout.findViewById(R.id.acceso_directo);
        EditText prioridad=dialoglayout.findViewById(R.id.prioridad);





        xtipalm.setInputType(InputType.TYPE_NULL);
        xtipalm.setFocusable(false);

        tv_codsub.setInputType(InputType.TYPE_NULL);
        tv_codsub.setFocusable(false);

        xtipalm.setText(obj.getxTipAlm());
        tv_codsub.setText(obj.getCodSub());
        nombre.setText(obj.getNomSubArt());
        prioridad.setText(obj.getPriVisAccDirPV());
        // The flag arrives as text and must not be null; only "TRUE", in any letter case, checks
        // the box.
        if(obj.getFlkVerAccDirPv().equalsIgnoreCase("TRUE")){
            acceso_directo.setChecked(true);
        }else{
            acceso_directo.setChecked(false);
        }




        Button btnCancelar=dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(view -> {
            alertDialogCrearCla.cancel();
        });



        Button btnGenDoc=dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener(view -> {
            String msg="";
            if(nombre.getText().toString().trim().length()==0){
                msg="Ingresar nombre";
            }
            if(msg.length()>0){
                BOUtil.alertView(ManUbi.this, "Validar", msg);

            }else{
                new android.support.v7.app.AlertDialog.Builder(ManUbi.this)
                        .setTitle("Actualizacion de clasificador")
                        .setMessage("Desea actualizar el clasificador ? ")
                        .setPositiveButton(android.R.string.yes, (dialog, which) -> {

                            try {
                                JSONObject objJson=new JSONObject();
                                objJson.put("xTipAlm",obj.getxTipAlm());
                                objJson.put("CodSub",obj.getCodSub());
                                objJson.put("xSubArt",obj.getxSubArt());
                                objJson.put("NomSubArt",BOUtil.null2blank(nombre));
                                objJson.put("PriVisAccDirPV",BOUtil.null2blank(prioridad));
                                // The flag is sent as the text "true" or "false", not as a JSON
                                // boolean.
                                if(acceso_directo.isChecked()){
                                    objJson.put("FlkVerAccDirPv","true");
                                }else{
                                    objJson.put("FlkVerAccDirPv","false");
                                }
                                new actualizarSubClasificadorRest(ManUbi.this,objJson.toString()).execute();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }





                        })
                        .setNegativeButton(android.R.string.no, (dialog, which) -> {

                        })
                        .show();


            }
        });
        alertDialogCrearCla.show();
    }


    /**
     * Opens the availability grid for every location in BOUtil.lstIdUbi and needs at least one.
     * The date range starts from the session range and can be changed through frmDateSelect; the
     * search sends it to getData, which draws the grid in webViewDetalle.
     */
    private void mostrarDisponibilidad() {





        if (BOUtil.lstIdUbi.size() == 0) {
            BOUtil.alertView(ManUbi.this, "Validar", "Debe seleccionar una ubicación como mínimo.");
            return;
        }

        AlertDialog.Builder dialogModal = new AlertDialog.Builder(ManUbi.this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        LayoutInflater inflater2 = this.getLayoutInflater();
        // Inflated without a parent, since the dialog provides the window.
        @SuppressLint("InflateParams") View alertLayout = inflater2.inflate(R.layout.view_manubi_consulta_reservas, null);
        TextView titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        TextView subtitulo = (TextView) alertLayout.findViewById(R.id.subtitulo);
        // The title shows the caller's document code.
        titulo.setText("Consulta de reservas [" + pCodDoc + "]");
        subtitulo.setText("Ubicaciones: " + TextUtils.join(",", BOUtil.lstIdUbi));


        // The local variable and the shared field point at the same view, so frmDateSelect writes
        // into this dialog.
        EditText desde = desdeDateTime = (EditText) alertLayout.findViewById(R.id.desde);
        // Disabled so that only the picker buttons change the dates.
        desde.setEnabled(false);
        desde.setTextColor(Color.BLACK);


        EditText hasta = hastaDateTime = (EditText) alertLayout.findViewById(R.id.hasta);
        hasta.setEnabled(false);
        hasta.setTextColor(Color.BLACK);



        // Only calDateFrom is checked but calDateTo is read too, so the two must be set together.
        if (BOUtil.calDateFrom != null) {
            String fechaDesde = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateFrom.getTimeInMillis());
            String fechaHasta = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateTo.getTimeInMillis());

            desde.setText(fechaDesde);
            hasta.setText(fechaHasta);



        }



        // webViewDetalle is shared by both reservation dialogs; the dialog opened last receives
        // the drawn report.
        webViewDetalle = (WebView) alertLayout.findViewById(R.id.webViewDetalle);
        final WebSettings settings = webViewDetalle.getSettings();
        // JavaScript is needed for the page handlers, which reach Java through the object
        // registered as "Android".
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        webViewDetalle.getSettings().setUseWideViewPort(false);
        webViewDetalle.setHorizontalScrollBarEnabled(true);
        webViewDetalle.setVerticalScrollBarEnabled(true);
        // The WebView calls the bridge's @JavascriptInterface methods on a thread other than the
        // UI thread.
        webViewDetalle.addJavascriptInterface(new WebAppDocumentItemsInterface(this), "Android");


        ImageButton btn_search = (ImageButton) alertLayout.findViewById(R.id.btn_search);

        Button BsqFecIni = (Button) alertLayout.findViewById(R.id.BsqFecIni);

        Button BsqFecFin = (Button) alertLayout.findViewById(R.id.BsqFecFin);


        btn_search.setOnClickListener(view -> {
                // The "from" field is filled from calDateFrom or the date buttons, so a blank field
                // means no range has been chosen yet.
                if (BOUtil.null2blank(desde).length()==0){
                    BOUtil.alertView(ManUbi.this, "Validar", "Ingresar fecha desde");
                    return;
                }

                if (BOUtil.evalBlockButton()) {

                    // The query sends the fields' range in 24-hour form "yyyyMMdd HH:mm:ss". The
                    // fields show it in 12-hour form with AM/PM.
                    String fechaDesde = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(BOUtil.strTodate(desde.getText().toString(), "dd/MM/yyyy hh:mm:ss a"));
                    String fechaHasta = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(BOUtil.strTodate(hasta.getText().toString(), "dd/MM/yyyy hh:mm:ss a"));
                    // getData gets the range in the 24-hour form yyyyMMdd HH:mm:ss.
                    new getData(ManUbi.this, fechaDesde,fechaHasta).execute();


                }

        });
        BsqFecIni.setOnClickListener(v -> actionClickFrom());
        BsqFecFin.setOnClickListener(v -> actionClickTo());



        Button BtnCancelar = (Button) alertLayout.findViewById(R.id.BtnCancelar);
        Button BtnGuardar = (Button) alertLayout.findViewById(R.id.BtnGuardar);
        BtnCancelar.setText("Cerrar");
        BtnGuardar.setVisibility(View.GONE);


        BtnCancelar.setOnClickListener(view -> {
            alertReporte.cancel();

        });

        dialogModal.setView(alertLayout);
        alertReporte = dialogModal.create();
        alertReporte.show();
        // The dialog fills the whole screen.
        int xwidth = getResources().getDisplayMetrics().widthPixels * (1);
        int xheight = getResources().getDisplayMetrics().heightPixels * (1);
        alertReporte.getWindow().setLayout(xwidth, xheight);


    }

    /**
     * Opens the day-by-day reservation report for exactly one selected location. The search sends
     * the range to getReporteReserva twice: with times, and as date-only yyyyMMdd strings.
     */
    private void mostrarReporteDisponibilidad() {

        // The day report covers a single location, so zero or several selected locations are
        // refused.
        if (BOUtil.lstIdUbi.size() == 0 || BOUtil.lstIdUbi.size() > 1) {
            BOUtil.alertView(ManUbi.this, "Validar", "Debe seleccionar solo una ubicación.");
            return;
        }

        AlertDialog.Builder dialogModal = new AlertDialog.Builder(ManUbi.this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        LayoutInflater inflater2 = this.getLayoutInflater();
        @SuppressLint("InflateParams") View alertLayout = inflater2.inflate(R.layout.view_manubi_reporte_reservas, null);
        TextView titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        TextView subtitulo = (TextView) alertLayout.findViewById(R.id.subtitulo);
        titulo.setText("Reservas [" + pCodDoc + "]");
        subtitulo.setText("Ubicaciones: " + TextUtils.join(",", BOUtil.lstIdUbi));


        desdeDateTime = (EditText) alertLayout.findViewById(R.id.desde);
        desdeDateTime.setEnabled(false);
        desdeDateTime.setTextColor(Color.BLACK);


        hastaDateTime = (EditText) alertLayout.findViewById(R.id.hasta);
        hastaDateTime.setEnabled(false);
        hastaDateTime.setTextColor(Color.BLACK);

        if (BOUtil.calDateFrom != null) {
            String fechaDesde = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateFrom.getTimeInMillis());
            String fechaHasta = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateTo.getTimeInMillis());

            desdeDateTime.setText(fechaDesde);
            hastaDateTime.setText(fechaHasta);
        }


        webViewDetalle = (WebView) alertLayout.findViewById(R.id.webViewDetalle);
        final WebSettings settings = webViewDetalle.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        webViewDetalle.getSettings().setUseWideViewPort(false);
        webViewDetalle.setHorizontalScrollBarEnabled(true);
        webViewDetalle.setVerticalScrollBarEnabled(true);
        webViewDetalle.addJavascriptInterface(new WebAppDocumentItemsInterface(this), "Android");


        ImageButton btn_search = (ImageButton) alertLayout.findViewById(R.id.btn_search);

        Button BsqFecIni = (Button) alertLayout.findViewById(R.id.BsqFecIni);

        Button BsqFecFin = (Button) alertLayout.findViewById(R.id.BsqFecFin);


        // Both date fields must hold text before the search runs.
        btn_search.setOnClickListener(view -> {
            if (BOUtil.null2blank(desdeDateTime.getText().toString()).length() == 0
                    || BOUtil.null2blank(hastaDateTime.getText().toString()).length() == 0) {
                BOUtil.alertView(ManUbi.this, "Validar", "Ingresar rango de fechas");
                return;
            }
            if (BOUtil.evalBlockButton()) {

                // The text is expected as "dd/MM/yyyy hh:mm:ss a". Splitting on spaces gives date,
                // time and marker. Splitting the date on "/" gives day, month and year. Example:
                // "DD/MM/YYYY hh:mm:ss a" becomes "YYYYMMDD HH:mm:ss" (11:50 PM is 23:50), and the
                // date alone becomes "YYYYMMDD". Text in any other shape throws an index error here.
                String cadena1[] = desdeDateTime.getText().toString().split(" ");
                String desde[] = cadena1[0].split("/");

                String cadena2[] = hastaDateTime.getText().toString().split(" ");
                String hasta[] = cadena2[0].split("/");

                String str_fecha_desde = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(BOUtil.strTodate(desdeDateTime.getText().toString(), "dd/MM/yyyy hh:mm:ss a"));
                String str_fecha_hasta = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(BOUtil.strTodate(hastaDateTime.getText().toString(), "dd/MM/yyyy hh:mm:ss a"));

                new getReporteReserva(ManUbi.this,str_fecha_desde, str_fecha_hasta, desde[2] + desde[1] + desde[0],  hasta[2] + hasta[1] + hasta[0] ).execute();

            }
        });

        BsqFecIni.setOnClickListener(v -> actionClickFrom());
        BsqFecFin.setOnClickListener(v -> actionClickTo());



        Button BtnCancelar = (Button) alertLayout.findViewById(R.id.BtnCancelar);
        Button BtnGuardar = (Button) alertLayout.findViewById(R.id.BtnGuardar);
        BtnCancelar.setText("Cerrar");
        BtnGuardar.setVisibility(View.GONE);


        BtnCancelar.setOnClickListener(view -> {
            alertReporte.cancel();

        });

        dialogModal.setView(alertLayout);
        alertReporte = dialogModal.create();
        alertReporte.show();
        int xwidth = getResources().getDisplayMetrics().widthPixels * (1);
        int xheight = getResources().getDisplayMetrics().heightPixels * (1);
        alertReporte.getWindow().setLayout(xwidth, xheight);


    }
    /**
     * Opens the date picker for the start field behind a one-second guard. BOUtil.mLastBsq is
     * static and shared with actionClickTo, so a tap on either button within a second of the last
     * guarded tap is dropped.
     */
    protected void actionClickFrom() {
        final long nowClick = SystemClock.elapsedRealtime();
        final long diffClick = nowClick - BOUtil.mLastBsq;
        // Ignora clics repetidos en menos de un segundo.
        if (diffClick < 1000) return;
        BOUtil.mLastBsq = SystemClock.elapsedRealtime();

        frmDateSelect(BOUtil.null2blank(desdeDateTime.getText().toString()), true);

    }

    /**
     * Same guard for the end field; the picker then starts from the start field's date.
     */
    protected void actionClickTo() {
        final long nowClick = SystemClock.elapsedRealtime();
        final long diffClick = nowClick - BOUtil.mLastBsq;
        // Ignora clics repetidos en menos de un segundo.
        if (diffClick < 1000) return;
        BOUtil.mLastBsq = SystemClock.elapsedRealtime();

        frmDateSelect(BOUtil.null2blank(hastaDateTime.getText().toString()), false);
    }





    /**
     * Shows a date picker and a spinner of times in 10-minute steps, and on accept writes the
     * choice into the start or end field, BOUtil.fechaDesde or fechahasta, and
     * PaquetesFragment.fechaDesde or fechaHasta in yyyyMMdd HH:mm:ss form. The TimePicker is only
     * positioned; the accepted time comes from the spinner.
     */
    private void frmDateSelect(String fecha, Boolean bFromDate) {
        dialogDateTime = new AlertDialog.Builder(this);
        dialogDateTime.setTitle(null);
        dialogDateTime.setCancelable(true);

        LayoutInflater inflater = this.getLayoutInflater();
        @SuppressLint("InflateParams") View alertLayout = inflater.inflate(R.layout.layout_select_date, null);
        Button btnAceptar = alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);

        Spinner SpnHours = (Spinner) alertLayout.findViewById(R.id.SpnHours);

        DatePicker dp = alertLayout.findViewById(R.id.dp);
        TimePicker stp = alertLayout.findViewById(R.id.simpleTimePicker);

        // Slots start at 05:00 today; for the end picker they start on the hour of the end field's
        // current value.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 00);

        // Slots are added while the next step is still before 23:59 today.
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        dat_hours = new ArrayList<>();

        DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
        SimpleDateFormat sdfHHmm = new SimpleDateFormat("HH");
        int contador = 0;
        int sel = -1;
        int sel_aux = -1;
        boolean fechaMayor = false;


        // Parses text such as DD/MM/YYYY 9:05:00 PM; h accepts one or two hour digits.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a", Locale.ENGLISH);

        Date d;
        try {
            // The end picker takes its starting date and the time to match from the start field,
            // not from its own value.
            if (bFromDate) {
                d = sdf.parse(fecha);
            } else {
                d = sdf.parse(desdeDateTime.getText().toString());
            }
        } catch (ParseException e) {

            // When the text does not parse, BOUtil.getDateFromStr is tried on the text returned by
            // BOUtil.quitarPuntoFecha.
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(fecha), null);
        }


        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        // Seconds are zeroed so the current value can match a slot's text exactly.
        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 00);
        Calendar fechaActual = Calendar.getInstance();


        if (!bFromDate) {
            Date dx = BOUtil.strTodate(hastaDateTime.getText().toString(), "dd/MM/yyyy hh:mm:ss a");

            // Date.getHours gives the end value's hour; minutes are reset so slots start on the
            // hour.
            calendar.set(Calendar.HOUR_OF_DAY, dx.getHours());
            calendar.set(Calendar.MINUTE, 00);
        }

        // Horas disponibles cada 10 minutos hasta el final del dia
        do {
            // Each slot is formatted like "09:10:00 PM". A slot equal to the current value's time
            // is remembered for preselection, and the first slot not before now is kept as a
            // fallback.
            calendar.set(Calendar.SECOND, 0);
            SimpleDateFormat ss = new SimpleDateFormat("a");
            String fecHis = dateFormat.format(calendar.getTime());
            if (fecHis.equals(dateFormat.format(hora.getTime()))) {
                sel = contador;
            }
            if (!fechaMayor) {
                if (!calendar.getTime().before(fechaActual.getTime())) {
                    fechaMayor = true;
                    sel_aux = contador;
                }
            }


            Maetabdet m1 = new Maetabdet();
            m1.setCodIte(fecHis);
            m1.setDesIte(fecHis);
            dat_hours.add(m1);
            // Example: starting at 05:00 the slots are 05:00, 05:10 up to 23:50, which is 114
            // entries; after 23:50 the next step is 00:00 of the next day, which ends the loop.
            calendar.add(Calendar.MINUTE, 10);
            contador++;

            if (!(calendar.getTime().before(end.getTime()))) {
                break;
            }
        } while (true);

        spnCenterMaetabAdapter adapterDist = new spnCenterMaetabAdapter(this, dat_hours);
        SpnHours.setAdapter(adapterDist);
        // Preselects the slot of the current value, else the first slot not yet past, else the
        // last slot.
        if (sel > -1) {
            SpnHours.setSelection(sel + 0);
        } else {
            SpnHours.setSelection(sel_aux > -1 ? sel_aux : dat_hours.size() - 1);
        }


        btnAceptar.setOnClickListener(view -> {
            Date hora1 = new Date();
            int hora_fecha =hora1.getSeconds();

            // DatePicker months count from 0, so one is added for the text.
            int mes = dp.getMonth();
            mes = mes + 1;
            Maetabdet spnHoras = (Maetabdet) SpnHours.getSelectedItem();
            // Example: day 5, month 3 and slot "09:10:00 PM" give "5/3/YYYY 09:10:00 PM", which
            // the dd/MM pattern still parses, since numeric fields accept a single digit.
            String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear() + " " + spnHoras.getCodIte();

            // The same moment becomes two texts: the 12-hour form for the field and the 24-hour
            // yyyyMMdd HH:mm:ss form for PaquetesFragment.
            Date dISO = BOUtil.strTodate(f, "dd/MM/yyyy hh:mm:ss a");
            Calendar calISO = new GregorianCalendar();
            calISO.setTime(dISO);

            Date d1 = BOUtil.strTodate(f, "dd/MM/yyyy hh:mm:ss a");
            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(d1);

            String fecha1 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(cal1.getTimeInMillis());
            String fechaISO = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(calISO.getTimeInMillis());

            if (bFromDate) {

                desdeDateTime.setText(fecha1);
                BOUtil.fechaDesde = fecha1;
                PaquetesFragment.fechaDesde = fechaISO;

                if (horaInicio != null) {
                    horaInicio = cal1;
                }


            } else {
                hastaDateTime.setText(fecha1);
                BOUtil.fechahasta = fecha1;
                PaquetesFragment.fechaHasta = fechaISO;
            }


            alertPaqueteDateTime.hide();
        });

        btnCerrar.setOnClickListener(view -> {
            alertPaqueteDateTime.dismiss();
        });

        // Calendar and DatePicker both count months from 0, so no adjustment is needed here.
        dp.updateDate((cal.get(Calendar.YEAR) + 0), (cal.get(Calendar.MONTH) + 0), (cal.get(Calendar.DATE) + 0));

        // The TimePicker is set from the parsed value but not read back on accept.
        stp.setCurrentMinute(d.getMinutes());
        stp.setCurrentHour(d.getHours());

        dialogDateTime.setView(alertLayout);
        alertPaqueteDateTime = dialogDateTime.create();
        alertPaqueteDateTime.show();
    }
    /**
     * Header cell with an inline style. The text is inserted as is, so callers escape it.
     */
    private String drawColumn(String fecIng,String style){
        return  "<th class='th' style='"+style+"' >"+ BOUtil.null2blank(fecIng) + "</th>";
    }

    /**
     * Body cell. Content is inserted as is so it can carry markup such as a button; callers escape
     * plain text.
     */
    private String drawItem(String contenido,String style){
        String tableTag="";
        tableTag += "<td class='th' style='"+style+"'>";
        tableTag += contenido;
        tableTag += "</td>";
        return tableTag;
    }


    /**
     * Builds one package row: a 1-based number, the escaped location id and name, and a number
     * input named cantidad_paq<n> whose focus-out calls fSelCellItemDoc(n) in the page built by
     * renderWebViewReporte.
     */
    private String drawItems(Paquetes objPaq,int contador){
        String tableTag="";
        tableTag += "<tr>";


        String color="#ffffff";
        if(objPaq.getAlias()!=null) {
            if (objPaq.getAlias() > -1) {
                color = objPaq.getAlias().toString();
            }
        }
        tableTag += "<td class='th' style='"+css_w50+"'>"+(contador+1);
        tableTag += "</td>";

        tableTag += "<td class='th' style='"+css_w90+"'>"+TextUtils.htmlEncode(BOUtil.null2blank(objPaq.getIdUbi().toString()));
        tableTag += "</td>";

        tableTag += "<td class='th' >" + TextUtils.htmlEncode(BOUtil.null2blank(objPaq.getDesUbi()));
        tableTag += "</td>";


        tableTag +="<td class='th' style='"+css_w90+"'><input type='number' id='cantidad_paq"+contador+"' name='cantidad_paq"+contador+"' " +
                "onfocusout=\"fSelCellItemDoc('"+contador+"')\" " +
                " style='width:100%; height:32px;background-color:#f2f5a4;" +
                "padding-left:4px;' " +
                "value='" + TextUtils.htmlEncode(BOUtil.null2blank(objPaq.getCanTot() ))+ "' " +
                "></input></td>";

        tableTag += "</tr>";

        return tableTag;
    }

    /**
     * Puts the header rows in thead and the body rows in tbody of one table.
     */
    private String getHtmlTableRepo(String header,String content){
        String retHtml="";
        try {
            String tableTag = "<table><thead>";
            tableTag += header;
            String trBody = "</thead><tbody> " + content + " </tbody>";
            retHtml = tableTag + trBody + "</table>";
        } catch (NullPointerException e) {
            Toast.makeText(getApplicationContext(), "Intente Otra Vez", Toast.LENGTH_LONG).show();
        }
        return retHtml;
    }


    /**
     * Loads a report page whose fSelCellItemDoc passes the row index, three empty strings and the
     * quantity typed in input cantidad_paq<n> to Android.seleccionarItem, matching the five-string
     * bridge method.
     */
    private void renderWebViewReporte(String content,String body) {

        String sHtml="<html>\n <head>\n" +
                BOUtil.getStyleTableSimple()+
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width\">" +
                "        <title>tabdocview</title>\n" +
                "        <style>\n" +
                "        </style>\n" +
                "        <script>\n" +
                " var lastItem = ''; \n" +
                "function fSelLote(indice){\n" +
                " Android.seleccionarLote(indice);  \n" +
                "}\n\n" +
                "function fSelCellItemDoc(indice){\n" +
                " let refInt =''; let idLoteProveedor =''; let loteProveedor =''; let cantot = document.getElementById('cantidad_paq'+indice).value; \n " +
                " Android.seleccionarItem(indice, refInt, loteProveedor, idLoteProveedor, cantot);  \n" +
                "}\n" +
                "" +
                "</script>\n" +
                "</head>";
        sHtml +="  <body>";
        sHtml +=" <div class=\"datagrid\"  >"+getHtmlTableRepo(content,body)+" </div>";
        sHtml +="<br/>";
        sHtml +="</body> </html>";

        webViewDetalle.loadDataWithBaseURL("file:///android_asset/", sHtml, "text/html", "UTF-8", null);

    }

    /**
     * Loads the tree root: the company node plus its first-level locations, for the current
     * warehouse, local, document and date range. The reply's data array holds the company in
     * element 0 and one location in each later element, and the locations become children of the
     * company node. The locations can be narrowed by the filter in
     * PaquetesFragment.filtroOriginal.
     */
    public class Get_Nodos extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private String nivel, jsonStr, key;
        private RecyclerView.ViewHolder holder;
        private boolean isjson;

        public Get_Nodos(Context context, String nivel, String key, RecyclerView.ViewHolder holder) {
            mContext = context;
            this.nivel = nivel;
            this.key = key;
            this.holder = holder;


            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // Not cancelable, so the screen is blocked until onPostExecute dismisses it.
            dialog.setCancelable(false);
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // Each task builds its own client from the stored session user; the password goes
            // through Tools.Desencript with 89, and "0", "G1" and "E1" are passed as fixed further
            // arguments.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0", "G1", "E1");
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "ObtenerUbicaciones";
            try {
                JSONObject jsBody = new JSONObject();

                // Level 1 is queried without a key.
                if (nivel.equals("1")) {
                    key = "";
                }
                jsBody.put("nivel", BOUtil.null2blank(nivel));
                jsBody.put("key", BOUtil.null2blank(key));

                String fecini, fecfin, desde,hasta;

                // The range is the session range when set, otherwise today from 00:00:00 to
                // 23:59:59.
                if (BOUtil.calDateFrom != null) {
                    fecini = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateFrom.getTimeInMillis());
                    fecfin = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateTo.getTimeInMillis());
                    desde = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(BOUtil.calDateFrom.getTimeInMillis());
                    hasta = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(BOUtil.calDateTo.getTimeInMillis());
                } else {
                    Calendar ci = new GregorianCalendar();
                    Calendar cf = new GregorianCalendar();
                    ci.set(Calendar.HOUR_OF_DAY, 0);
                    ci.set(Calendar.MINUTE, 0);
                    ci.set(Calendar.SECOND, 0);
                    cf.set(Calendar.HOUR_OF_DAY, 23);
                    cf.set(Calendar.MINUTE, 59);
                    cf.set(Calendar.SECOND, 59);

                    fecini = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(ci.getTimeInMillis());
                    fecfin = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(cf.getTimeInMillis());
                    desde = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(ci.getTimeInMillis());
                    hasta = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(cf.getTimeInMillis());
                }

                // The "desde" and "hasta" values sent are rebuilt here from fecini and fecfin, so
                // the yyyyMMdd strings formatted above are replaced. The day/month/year part is
                // reordered to year, month, day, and the 24-hour time is taken from those
                // strings. For example, "dd/MM/yyyy hh:mm:ss a" becomes "yyyyMMdd HH:mm:ss".
                String[] parts0 = fecini.split(" ");
                String[] parts00 = parts0[0].split("/");//Fecha

                String[] parts1 = fecfin.split(" ");
                String[] parts10 = parts1[0].split("/");//Fecha

                desde = parts00[2]+parts00[1]+parts00[0]+" "+desde.split(" ")[1];
                hasta = parts10[2]+parts10[1]+parts10[0]+" "+hasta.split(" ")[1];

                jsBody.put("desde", BOUtil.null2blank(desde));
                jsBody.put("hasta", BOUtil.null2blank(hasta));
                jsBody.put("codDoc", BOUtil.null2blank(pCodDoc));
                jsBody.put("CodLoc", BOUtil.null2blank(pCodLoc) );

                // The call's own result is replaced below by whether any reply text came back.
                isjson = sh.obtenerUbicaciones(url, jsBody, pCodSubAlm);

                jsonStr = sh.getRpta();

                System.out.println("############################ ARBOL ##################################");
                Log.d(ManUbi.class.getSimpleName(), url);
                Log.d(ManUbi.class.getSimpleName(), jsBody.toString());
                Log.d(ManUbi.class.getSimpleName(), pCodSubAlm);
                Log.d(ManUbi.class.getSimpleName(), jsonStr);
                System.out.println("############################ ARBOL ##################################");

                if (jsonStr != null && jsonStr.length() > 0) {
                    isjson = true;
                } else {
                    isjson = false;
                }


            } catch (JSONException e) {
                isjson = false;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isjson) {
                nodes_root = new ArrayList<>();
                if (jsonStr != null && jsonStr.length() > 0) {
                    try {

                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("data");

                        TreeNode<DirManUbi> empresa = null;

                        // Children get the next level number, so level "0" gives "1".
                        String nivel_hijo = String.valueOf(Integer.parseInt(nivel) + 1);

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            // Element 0 is the company. Its node code is the company code followed
                            // by "|", and the node is added even when it has no children.
                            if (i == 0) {

                                String sCodigo, sDescripcion;
                                JSONObject jEmpresa = c.getJSONObject("oEmpresa");

                                sCodigo = BOUtil.getJsonKey2String(jEmpresa, "CodEmp");
                                sDescripcion = BOUtil.getJsonKey2String(jEmpresa, "NomEmp");

                                DirManUbi ubi = new DirManUbi("1", sDescripcion, sCodigo + "|", "", true, "", "", "",seleccionable);
                                empresa = new TreeNode<DirManUbi>(ubi);
                                ManArtDetActivity.lastItemSel = sDescripcion;
                            } else {
                                String sCodigo = BOUtil.getJsonKey2String(c, "Codigo");

                                // Display text is "Description - (code) - local - Alm: [ warehouse
                                // ]", with "[ ]" when the location has no warehouse.
                                String sAlmacen = "[ ]";
                                if (BOUtil.getJsonKey2String(c, "CodSubAlm").length() > 0) {
                                    String subAlm = BOUtil.getJsonKey2String(c, "CodSubAlm");
                                    sAlmacen = "[ " + subAlm + " ]";
                                }

                                String sDescripcion = BOUtil.getJsonKey2String(c, "Descripcion")
                                        + " - (" + sCodigo + ")"
                                        + " - " + BOUtil.getJsonKey2String(c, "Local")
                                        + " - Alm: " + sAlmacen;


                                // filtroOriginal is split on ";", and its third part holds
                                // "codes,level" with the codes separated by "|". Example:
                                // "a;b;3|7,2" keeps only codes 3 and 7, ignoring case, and sets
                                // filtroNivel to "2". Without a ",level" part, reading
                                // aFiltroUbi[1] throws, the inner catch swallows it and the node
                                // is kept.
                                try {
                                    //Filtrar nodos
                                    String[] aFiltro = PaquetesFragment.filtroOriginal.split(";");

                                    if (aFiltro.length >= 3) {

                                        String filtroUbicacion = aFiltro[2];

                                        if (BOUtil.null2blank(filtroUbicacion).length() > 0) {
                                            String[] aFiltroUbi = filtroUbicacion.split(",");
                                            if (aFiltroUbi.length > 0) {
                                                try {
                                                    String[] aFiltroUbi_cods = aFiltroUbi[0].split("\\|");
                                                    if (BOUtil.null2blank(aFiltroUbi[1]).length() > 0) {
                                                        filtroNivel = BOUtil.null2blank(aFiltroUbi[1]);
                                                    }

                                                    boolean bSeMuestraNodo = false;
                                                    for (String sCodUbi : aFiltroUbi_cods) {
                                                        if (sCodUbi.equalsIgnoreCase(sCodigo)) {
                                                            bSeMuestraNodo = true;
                                                        }
                                                    }
                                                    if (!bSeMuestraNodo)
                                                        continue; //No sigo con la ejecucion del codigo, con esto se filtran las ubicaciones a mostrar de acuerdo al filtro aplicado.

                                                } catch (Exception err) {
                                                }
                                            }
                                        }
                                    }


                                } catch (Exception e) {
                                }


                                // Only nodes that pass the filter are recorded for list titles.
                                diccionarioNodos.put(sCodigo, sDescripcion);


                                String sCodSubAlm = BOUtil.getJsonKey2String(c, "CodSubAlm");
                                String sLatitud = BOUtil.getJsonKey2String(c, "Latitud");
                                String sLongitud = BOUtil.getJsonKey2String(c, "Longitud");
                                DirManUbi hijo = new DirManUbi(nivel_hijo, sDescripcion, sCodigo, sCodigo, false, sCodSubAlm, sLatitud, sLongitud,seleccionable);
                                hijo.setsEstado(BOUtil.getJsonKey2String(c, "Estado"));
                                empresa.addChild(new TreeNode<DirManUbi>(hijo));
                            }
                        }

                        if (empresa != null) {
                            // The company node is drawn with a yellow background.
                            empresa.content.color = "#FAF599";
                            nodes_root.add(empresa);
                        }

                        // nodes_root was replaced above, so the adapter is handed the new list
                        // object.
                        adapter_nodos.refresh(nodes_root);
                    } catch (JSONException e) {
                        jsonStr = e.getLocalizedMessage();

                    }
                }
            } else {
                // On failure the reply is read as {"Estado","Mensaje"}; a reply that is not JSON
                // is shown raw, and a null reply gives "No se encontraron resultados".
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    e.printStackTrace();
                }
            }

        }
    }


    /**
     * Loads the day report. Each row's Editar button calls editarDocumento with the row position,
     * which the page forwards to the Java bridge.
     */
    private void renderWebViewReporteReservas(String header, String content) {
        String sHtml = "<html>\n <head>" + "\n" + BOUtil.getStyleTableSimple() + "" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width\">" +
                "        <title>tabdocview</title>\n" +
                "        <style>\n" +
                "        </style>\n" +
                "        <script>\n" +
                " var lastItem = ''; \n" +
                "function editarDocumento(indice){\n" +
                " Android.editarDocumento(indice);  \n" +
                "}\n" +
                "</script>\n" +
                "" +
                "</head>";
        sHtml += "  <body>";
        sHtml += " <div class=\"datagrid\"  >" + getHtmlTableRepo(header, content) + " </div>";
        sHtml += "<br/>"; //Generar padding al final
        sHtml += "</body> </html>";
        webViewDetalle.loadDataWithBaseURL("file:///android_asset/", sHtml, "text/html", "UTF-8", null);
    }

    /**
     * Loads the articles under a tree node twice, active then inactive, and rebuilds both lists.
     * It blanks all four selection codes, suggests the first row's warehouse as the working one,
     * retitles both lists with the node path, and installs adapters and click handlers that track
     * a single selected article per list.
     */
    private class Get_ArticulosKey_Rest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog pDialog;

        private String nivel, key,codTab,codFil;
        private ArrayList<String> headers;
        private boolean issend;
        private LinkedHashMap<String, String> tabDocHash,tabDocHash_inactivo;
        private List<Articulos> nuevos = new ArrayList<>();
        private List<Articulos> nuevos_inactivo = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog built here replaces the one made in the constructor, and it is the one
            // later dismissed.
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Espere un momento...");
            pDialog.setCancelable(false);
            pDialog.show();

        }

        public Get_ArticulosKey_Rest(Context context, String nivel, String key, String codTab, String codFil) {
            mContext = context;
            this.nivel = nivel;
            this.key = key;
            this.codTab = codTab;
            this.codFil = codFil;
            pDialog = new ProgressDialog(context);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0", "G1", "E1");
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerarticulokeynodo";
            // The row limit is 500 unless the param3 row TOP has a DesAux value.
            String sTop = "500";
            Maetabdet mArticulo = MaetabdetDAO.getInstance(mContext).getMaetabCodIte(param3, "TOP");
            if (mArticulo != null && BOUtil.null2blank(mArticulo.getDesAux()).length() > 0) {
                sTop = mArticulo.getDesAux();
            }

            try {
                JSONObject jsBody = new JSONObject();

                jsBody.put("nivel", BOUtil.null2blank(nivel));
                jsBody.put("key", BOUtil.null2blank(key));
                // F02 is sent as Pri_TipAdj; createArtFromJson reads the returned image from
                // Pri_CadB64.
                jsBody.put("Pri_TipAdj", "F02");

                // A fourth argument of "1" asks for active articles and "0" for inactive ones;
                // each call's reply is read right after it.
                issend = sh.obtenerArticulos_KeyNodo(url, jsBody, codTab, codFil, "1", sTop);
                json =  sh.getRpta();

                sh.obtenerArticulos_KeyNodo(url, jsBody, codTab, codFil, "0", sTop);

                json_inactivo = sh.getRpta();

            } catch (JSONException e) {
                issend = false;
                e.printStackTrace();
            }

            //Inicios los valores de Codigo Articulo y Codigo SubAlmacen
            sCodSubAlmSel = "";
            sCodArtSel = "";
            sCodSubAlmSel_inactivo = "";
            sCodArtSel_inactivo = "";

            if (json.length() > 0 && json != null && json.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        Articulos artBean = createArtFromJson(c);
                        nuevos.add(artBean);
                        // The first row's warehouse is suggested so that the new-article button
                        // works right after a listing.
                        if (i == 0) {
                            sCodSubAlmSel = BOUtil.getJsonKey2String(c, "CodSubAlm"); //Si los datos traen resultados seleccionar un subalmacen como sugerencia
                        }
                    }


                } catch (JSONException e) {
                    issend = false;
                }
            }

            if (json_inactivo.length() > 0 && json_inactivo != null && json_inactivo.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(json_inactivo);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        Articulos artBean = createArtFromJson(c);
                        nuevos_inactivo.add(artBean);
                        if (i == 0) {
                            sCodSubAlmSel_inactivo = BOUtil.getJsonKey2String(c, "CodSubAlm"); //Si los datos traen resultados seleccionar un subalmacen como sugerencia
                        }
                    }


                } catch (JSONException e) {}
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Lists and selections are replaced on the UI thread; clear followed by addAll keeps
            // the same list objects that the adapters are given.
            lstArticulos.clear();
            lstArticulos_inactivo.clear();
            lstSelArticulos.clear();
            lstSelArticulos_inactivo.clear();
            lstArticulos.addAll(nuevos);
            lstArticulos_inactivo.addAll(nuevos_inactivo);

            String sUbicacionActivo = "LISTA DE PRODUCTOS [ "+lstArticulos.size()+" ]";
            String sUbicacionInactivo = "LISTA DE PRODUCTOS [ "+lstArticulos_inactivo.size()+" ]";

            // With a node key the title becomes "<count> - <path>", where the path joins the
            // description of each pipe-separated code. Example: key "3|7" gives "Desc3/Desc7" once
            // the trailing "/" is cut; a code missing from diccionarioNodos shows as "null".
            if(sKey_Sel.length()>0){

                String[] key = sKey_Sel.split("\\|");

                String sTi = "";

                for (int z = 0; z < key.length; z++) {
                    String p = key[z];
                    sTi += diccionarioNodos.get(p) + "/";
                }

                // replaceFirst(".$", "") removes the last character, the trailing slash.
                sTi = sTi.replaceFirst(".$", "");

                sUbicacionActivo = lstArticulos.size()+" - "+sTi;
                sUbicacionInactivo = lstArticulos_inactivo.size()+" - "+sTi;

            }

            titulo_list_activos.setText(sUbicacionActivo);
            titulo_list_inactivos.setText(sUbicacionInactivo);
            // Row callback of the active list: it selects the row, or clears the selection when
            // that row was already selected, and then opens the article window in edit mode.
            adapter_activos = new ProductosArbolAdapter(mContext, lstArticulos, lstSelArticulos, rowItem -> {
                sCodSubAlmSel = rowItem.getCodSubAlm();
                sCodArtSel = rowItem.getCodArt();
                String sCodArt = rowItem.getCodArt();
                sCodArtSel = rowItem.getCodArt();
                sCodSubAlmSel = rowItem.getCodSubAlm();
                if (lstSelArticulos.get(sCodArt) == null) {
                    lstSelArticulos.clear();
                    lstSelArticulos.put(sCodArt, rowItem);
                } else {
                    lstSelArticulos.clear();
                }
                adapter_activos.notifyDataSetChanged();
                ManUbi.this.mostrarVentanaArticulo( true, false);
                });

            list_activos.setAdapter(adapter_activos);

            // In the inactive list a row callback always selects, with no toggle, and opens the
            // inactive article window.
            adapter_inactivos = new ProductosArbolAdapter(mContext, lstArticulos_inactivo, lstSelArticulos_inactivo, rowItem -> {
                String sCodArt = rowItem.getCodArt();
                sCodArtSel_inactivo = rowItem.getCodArt();
                sCodSubAlmSel_inactivo = rowItem.getCodSubAlm();
                lstSelArticulos_inactivo.clear();
                lstSelArticulos_inactivo.put(sCodArt, rowItem);
                adapter_inactivos.notifyDataSetChanged();
                ManUbi.this.mostrarVentanaArticuloInactivo( true, false);
            });

            list_inactivos.setAdapter(adapter_inactivos);


            // A plain row tap toggles the selection the same way but does not open the window.
            list_activos.setOnItemClickListener((parent, view, position, id) -> {
                Articulos art = (Articulos) parent.getItemAtPosition(position);

                String sCodArt = art.getCodArt();
                sCodArtSel = art.getCodArt();
                sCodSubAlmSel = art.getCodSubAlm();
                if (lstSelArticulos.get(sCodArt) == null) {
                    lstSelArticulos.clear();
                    lstSelArticulos.put(sCodArt, art);
                } else {
                    lstSelArticulos.clear();
                }
                adapter_activos.notifyDataSetChanged();
            });


            // A tap in the inactive list always selects the row.
            list_inactivos.setOnItemClickListener((parent, view, position, id) -> {
                Articulos art = (Articulos) parent.getItemAtPosition(position);

                String sCodArt = art.getCodArt();
                sCodArtSel_inactivo = art.getCodArt();
                sCodSubAlmSel_inactivo = art.getCodSubAlm();
                lstSelArticulos_inactivo.clear();
                lstSelArticulos_inactivo.put(sCodArt, art);
                adapter_inactivos.notifyDataSetChanged();
            });


            if(BOUtil.null2blank(txt).length()>0){
                adapter_activos.getFilter().filter(BOUtil.null2blank(txt));
            }

            // The progress dialog is dismissed last, after both lists are bound.
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }

        }
    }

    /**
     * Loads the classifiers of a warehouse type and adds one field per classifier to l_campos
     * through agregarCampo02, with index i matching the field's lstCampos position. Callers clear
     * l_campos before starting it; lstCampos and lstItems are cleared here.
     */
    public class FetchClasificadoresRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        private String xTipAlm, jsonStr;
        private boolean isjson;
        private Context mContext;

        public FetchClasificadoresRest(Context context,String xTipAlm) {
            this.mContext = context;
            this.xTipAlm = xTipAlm;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();

        }

        protected Void doInBackground(Void... arg0) {
            SiMaeUsu obj = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(obj.getCodSrvRel()),
                    obj.getCodUsu(),
                    Tools.Desencript(obj.getPasUsu(), 89));
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenerclasificadores";
            jsonStr = sh.fetchClasif(url,xTipAlm);

            // Cleared in the background before parsing, so lstCampos lines up with the fields
            // added in onPostExecute.
            lstCampos.clear();
            lstItems.clear();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject tabDocs = new JSONObject(jsonStr);
                    JSONArray jsonArray = tabDocs.getJSONArray("lstClasificadores");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        xSubArt x = new xSubArt();
                        x.setxTipAlm(BOUtil.null2blank(c.getString("xTipAlm")));
                        // The reply names the classifier code SubArt. It becomes xSubArt here and
                        // is the key used in detCla.
                        x.setxSubArt(BOUtil.null2blank(c.getString("SubArt")));
                        x.setNomSubArt(BOUtil.null2blank(c.getString("NomSubArt")));
                        x.setSubCodigo(BOUtil.null2blank(c.getString("SubCodigo")));
                        lstItems.add(x);
                    }
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (isjson) {
                for (int i = 0; i < lstItems.size(); i++) {
                    xSubArt x = lstItems.get(i);
                    agregarCampo02(i, x);
                }

            } else {
                try {
                    JSONObject jsonObj = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, jsonObj.getString("Estado"), jsonObj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }

    /**
     * Loads one article for editing and fills the form. Lookup codes that come with descriptions
     * become selected_* objects directly. Warehouse type, article type and line are resolved by
     * further tasks started in onPostExecute, and filled classifier slots go into list_clasif_edt
     * for agregarCampo02.
     */
    public class Get_Datos_Art extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context mContext;

        private String jsonStr, xTipAlm = "", TipArt = "", CodMod = "", xEstArt = "", xEstArt_Des = "",
                xTipUni = "", xTipUni_Des = "", DesArt = "", xTipMon = "", xTipMon_Des = "",
                PreVta01 = "", PreVta02 = "", PreVtaPub = "", Fac001 = "", Fac002 = "", Fac003 = "",
                CosRep = "", V01 = "", V01_Des = "", TipDesAdq = "", TipDesAdq_Des = "",
                Imp01 = "", Imp01_Des = "";
        private boolean isjson, ValStock = false, ValUbi = false, ValSer = false;
        private String codSubAlm, codArt;

        public Get_Datos_Art(Context context, String codSubAlm, String codArt) {
            this.mContext = context;
            this.codSubAlm = codSubAlm;
            this.codArt = codArt;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();

        }

        protected Void doInBackground(Void... arg0) {
            SiMaeUsu obj = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(obj.getCodSrvRel()),
                    obj.getCodUsu(),
                    Tools.Desencript(obj.getPasUsu(), 89));
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerarticulos";
            jsonStr = sh.fetchDatos_Articulo(url,codSubAlm,codArt);
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject tabDocs = new JSONObject(jsonStr);

                    JSONArray jsonArray = tabDocs.getJSONArray("tabdoc");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        xTipAlm = BOUtil.null2blank(jsonObj.getString("xTipAlm"));
                        TipArt = BOUtil.null2blank(jsonObj.getString("xTipArt"));
                        CodMod = BOUtil.null2blank(jsonObj.getString("CodMod"));
                        xEstArt = BOUtil.null2blank(jsonObj.getString("xEstArt"));
                        xEstArt_Des = BOUtil.null2blank(jsonObj.getString("xEstArt_Des"));
                        if (!xEstArt.isEmpty()) {
                            Maetabdet obj_xEstArt = new Maetabdet();
                            obj_xEstArt.setCodIte(xEstArt);
                            obj_xEstArt.setDesIte(xEstArt_Des);
                            selected_xEstArt = obj_xEstArt;
                        }
                        xTipUni = BOUtil.null2blank(jsonObj.getString("xTipUni"));
                        xTipUni_Des = BOUtil.null2blank(jsonObj.getString("xTipUni_Des"));
                        if (!xTipUni.isEmpty()) {
                            Maetabdet obj_xTipUni = new Maetabdet();
                            obj_xTipUni.setCodIte(xTipUni);
                            obj_xTipUni.setDesIte(xTipUni_Des);
                            selected_xTipUni = obj_xTipUni;
                        }
                        DesArt = BOUtil.null2blank(jsonObj.getString("DesArt"));
                        // Classifier slots CodSub01..CodSub40; only filled ones are kept
                        for (int x = 1; x <= 40; x++) {
                            String num = String.format("%02d", x);
                            // getString throws on a missing key, so the reply must carry every
                            // CodSub01 to CodSub40 key and the NomSubArt key of each filled slot;
                            // a throw reports the whole load as an error. Example: CodSub03 "C7"
                            // gives item XSUBART03 with DesIte "C7".
                            if (BOUtil.null2blank(jsonObj.getString("CodSub" + num)).length() > 0) {
                                Maetabdet obj_Clas = new Maetabdet();
                                obj_Clas.setCodIte("XSUBART" + num);
                                obj_Clas.setDesIte(BOUtil.null2blank(jsonObj.getString("CodSub" + num)));
                                obj_Clas.setDesAux(BOUtil.null2blank(jsonObj.getString("NomSubArt" + num)));
                                list_clasif_edt.add(obj_Clas);
                            }

                        }
                        xTipMon = BOUtil.null2blank(jsonObj.getString("xTipMon"));
                        xTipMon_Des = BOUtil.null2blank(jsonObj.getString("xTipMon_Des"));
                        if (!xTipMon.isEmpty()) {
                            Maetabdet obj_xTipMon = new Maetabdet();
                            obj_xTipMon.setCodIte(xTipMon);
                            obj_xTipMon.setDesIte(xTipMon_Des);
                            selected_xTipMon = obj_xTipMon;
                        }
                        // Prices come from PrecMe and PrecMe2 for currency ME and from PrecMn and
                        // PrecMn2 otherwise, the same split enviarArticulo uses when saving.
                        if (xTipMon.toUpperCase().equals("ME")) {
                            PreVta01 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(jsonObj, "PrecMe"), 2));
                            PreVta02 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(jsonObj, "PrecMe2"), 2));
                        } else {
                            PreVta01 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(jsonObj, "PrecMn"), 2));
                            PreVta02 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(jsonObj, "PrecMn2"), 2));
                        }
                        PreVtaPub = String.valueOf(BOUtil.getJsonKey2Double(jsonObj, "PreVtaPub"));
                        Fac001 = String.valueOf(BOUtil.getJsonKey2Double(jsonObj, "Fac001"));
                        Fac002 = String.valueOf(BOUtil.getJsonKey2Double(jsonObj, "Fac002"));
                        Fac003 = String.valueOf(BOUtil.getJsonKey2Double(jsonObj, "Fac003"));
                        CosRep = String.valueOf(BOUtil.getJsonKey2Double(jsonObj, "CosRep"));
                        ValStock = BOUtil.getJsonKey2String(jsonObj, "ValStk").equalsIgnoreCase("TRUE");
                        ValUbi = BOUtil.getJsonKey2String(jsonObj, "FlaValUbi").equalsIgnoreCase("TRUE");
                        ValSer = BOUtil.getJsonKey2String(jsonObj, "FlaValSer").equalsIgnoreCase("TRUE");
                        V01 = BOUtil.getJsonKey2String(jsonObj, "V01");
                        V01_Des = BOUtil.getJsonKey2String(jsonObj, "V01_Des");
                        if (!V01.isEmpty()) {
                            Maetabdet obj_V01 = new Maetabdet();
                            obj_V01.setCodIte(V01);
                            obj_V01.setDesIte(V01_Des);
                            selected_V01 = obj_V01;
                        }
                        TipDesAdq = BOUtil.getJsonKey2String(jsonObj, "TipDesAdq");
                        TipDesAdq_Des = BOUtil.getJsonKey2String(jsonObj, "TipDesAdq_Des");
                        if (!TipDesAdq.isEmpty()) {
                            Maetabdet obj_TipDesAdq = new Maetabdet();
                            obj_TipDesAdq.setCodIte(TipDesAdq);
                            obj_TipDesAdq.setDesIte(TipDesAdq_Des);
                            selected_TipDesAdq = obj_TipDesAdq;
                        }
                        // The tax is rounded with 0 decimals and stored both as the item code text
                        // and as NumEntDe, which enviarArticulo sends. It is only set when a
                        // description came with it.
                        Imp01 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(jsonObj, "Imp01"), 0));
                        Imp01_Des = BOUtil.getJsonKey2String(jsonObj, "Imp01_Des");
                        if (!Imp01.isEmpty() && !Imp01_Des.isEmpty()) {
                            Maetabdet obj_Imp01 = new Maetabdet();
                            obj_Imp01.setCodIte(Imp01);
                            obj_Imp01.setDesIte(Imp01_Des);
                            double dnum = new Double(Imp01);
                            obj_Imp01.setNumEntDe((int) dnum);
                            selected_Imp01 = obj_Imp01;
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
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The warehouse type starts SetVal_TipAlmRest, which also rebuilds the classifier
            // fields. list_clasif_edt is already filled at this point, so those fields come up
            // prefilled.
            if (isjson) {
                if (!xTipAlm.isEmpty()) {
                    new SetVal_TipAlmRest(mContext, xTipAlm).execute();
                }
                if (!TipArt.isEmpty()) {
                    new SetVal_TipArtRest(mContext, TipArt).execute();
                }
                // Lines are looked up within the article's warehouse type, so both codes are
                // needed.
                if (!xTipAlm.isEmpty() && !CodMod.isEmpty()) {
                    new SetVal_CodModRest(mContext, xTipAlm,CodMod).execute();
                }
                if (selected_xEstArt != null) {
                    txt_xEstArt.setText(selected_xEstArt.getDesIte());
                }

                if (selected_xTipUni != null) {
                    txt_xTipUni.setText(selected_xTipUni.getDesIte());
                }
                txt_DesArt.setText(DesArt);
                if (selected_xTipMon != null) {
                    txt_xTipMon.setText(selected_xTipMon.getDesIte());
                }
                txt_PreVta01.setText(PreVta01);
                txt_PreVta02.setText(PreVta02);
                txt_PreVtaPub.setText(PreVtaPub);
                txt_Fac001.setText(Fac001);
                txt_Fac002.setText(Fac002);
                txt_Fac003.setText(Fac003);
                txt_CosRep.setText(CosRep);
                chk_ValStock.setChecked(ValStock);
                chk_ValUbi.setChecked(ValUbi);
                chk_ValSer.setChecked(ValSer);
                if (selected_V01 != null) {
                    txt_V01.setText(selected_V01.getDesIte());
                }
                if (selected_TipDesAdq != null) {
                    txt_TipDesAdq.setText(selected_TipDesAdq.getDesIte());
                }
                if (selected_Imp01 != null) {
                    txt_Imp01.setText(selected_Imp01.getDesIte());
                }
            } else {
                try {
                    JSONObject jsonObj = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, jsonObj.getString("Estado"), jsonObj.getString("Mensaje"));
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
     * Loads the options of one classifier (xSubArt) for a warehouse type into _list_xSubArtDet and
     * binds them to the search dialog's list. On failure an empty adapter is still bound, so the
     * filter box has an adapter to use.
     */
    public class getClasificadores extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private String xTipAlm, xSubArt, jsonStr;
        private boolean isjson;
        private int _indexOfCampo;


        public getClasificadores(Context context, String xTipAlm,
                                 String xSubArt, int _indexOfCampo) {
            this.mContext = context;
            this.xTipAlm = xTipAlm;
            this.xSubArt = xSubArt;
            this._indexOfCampo = _indexOfCampo;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();

        }

        protected Void doInBackground(Void... arg0) {
            SiMaeUsu obj = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(obj.getCodSrvRel()),
                    obj.getCodUsu(),
                    Tools.Desencript(obj.getPasUsu(), 89));
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenersubclasificadores";
            jsonStr = sh.fetchSubClasif(url, xTipAlm, xSubArt, "");

            _list_xSubArtDet.clear();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject tabDocs = new JSONObject(jsonStr);

                    JSONArray contacts = tabDocs.getJSONArray("lstSubClasificadores");
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);

                        Maetabdet m = new Maetabdet();
                        // The option code goes to CodIte and its name to DesIte; a pick writes
                        // DesIte into the field and CodIte into the value.
                        m.setCodIte(BOUtil.null2blank(c.getString("CodSub")));
                        m.setDesIte(BOUtil.null2blank(c.getString("NomSubArt")));
                        m.setParam1(BOUtil.null2blank(c.getString("xSubArt")));
                        _list_xSubArtDet.add(m);
                    }
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                    jsonStr = e.getLocalizedMessage();
                }
            } else {
                isjson = false;
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isjson) {
                adapterxSubArt = new MaetabFilterAdapter(mContext, _list_xSubArtDet);
                listAnexo.setAdapter(adapterxSubArt);
            } else {
                adapterxSubArt = new MaetabFilterAdapter(mContext, _list_xSubArtDet);
                listAnexo.setAdapter(adapterxSubArt);
                titulo.setText( "LISTA DE CLASIFICADORES : [ 0 ]");
                try {
                    JSONObject jsonObj = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, jsonObj.getString("Estado"), jsonObj.getString("Mensaje"));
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
     * Fetches warehouse types matching a search text and shows them in the open lookup.
     * live_TipAlm and rowItems are filled in the same loop, so list positions match between the
     * rows shown and the objects a click reads.
     */
    public class FetchTipAlmRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context mContext;
        boolean isjson;
        private String xtipAlm;
        String jsonStr;

        public FetchTipAlmRest(Context context, String valor) {
            this.mContext = context;
            this.xtipAlm = valor;
            dialog = new ProgressDialog(context);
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenertiposalmacen";
            jsonStr = sh.fetchClasif(url, this.xtipAlm);

            // rowItems is a field shared by all four lookup tasks, and each run replaces it.
            rowItems = new ArrayList<RowItem>();
            live_TipAlm.clear();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("data");
                    // Recorrer los registros
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);

                        TipAlm tip_alm = new TipAlm();
                        tip_alm.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));
                        tip_alm.setNomTipAlm(  BOUtil.null2blank(c.get("NomTipAlm").toString()));
                        tip_alm.setDesAux(BOUtil.null2blank(c.get("DesAux").toString()));
                        tip_alm.setCodEmp(BOUtil.null2blank(c.get("CodEmp").toString()));

                        // Metodo adicionar objetos
                        live_TipAlm.add(tip_alm);

                        String codigo = BOUtil.null2blank(c.get("xTipAlm").toString());
                        String nombre = BOUtil.null2blank(c.get("NomTipAlm").toString());

                        // The row id is the index as two digits; index 7 gives "07".
                        RowItem item = new RowItem(String.format("%02d", i),
                                R.drawable.icon_user, codigo, nombre, "0");
                        rowItems.add(item);
                    } // Fin FOR

                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing())
                dialog.dismiss();

            if (isjson == false) {
                // On failure the count shows 0, and the server's Estado and Mensaje, the raw reply
                // or a not-found note is shown.
                titulo.setText("LISTA DE [ 0 ] REGISTROS :");

                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }

            } else {
                // Mostrar los registros obtenidos
                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                list_TipAlm.setAdapter(adapter);
                titulo.setText("LISTA DE [ " + rowItems.size() + " ] REGISTROS :");
            }
        }

    }

    /**
     * Same flow for article types, filling live_TipArt.
     */
    public class FetchTipArtRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context mContext;
        boolean isjson;
        private String xtipArt;
        String jsonStr;

        public FetchTipArtRest(Context context, String valor) {
            this.mContext = context;
            this.xtipArt = valor;
            dialog = new ProgressDialog(context);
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenertiposarticulo";
            jsonStr = sh.fetchTipoArticulo(url, this.xtipArt);

            rowItems = new ArrayList<RowItem>();
            live_TipArt.clear();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("data");
                    // Recorrer los registros
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);

                        TipArt tip_art = new TipArt();
                        tip_art.setxTipArt(BOUtil.null2blank(c.get("xTipArt").toString()));
                        tip_art.setNomTipArt(BOUtil.null2blank(c.get("NomTipArt").toString()));

                        // Metodo adicionar objetos
                        live_TipArt.add(tip_art);

                        RowItem item = new RowItem(String.format("%02d", i),
                                R.drawable.icon_user, tip_art.getxTipArt(),
                                tip_art.getNomTipArt(), "0");
                        rowItems.add(item);
                    } // Fin FOR
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing())
                dialog.dismiss();

            if (isjson == false) {
                titulo.setText("LISTA DE [ 0 ] REGISTROS :");

                try {
                    JSONObject object = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, object.getString("Estado"), object.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            } else {
                // Mostrar los registros obtenidos
                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                list_TipArt.setAdapter(adapter);
                titulo.setText("LISTA DE [ " + rowItems.size() + " ] REGISTROS :");
            }
        }

    }

    /**
     * Same flow for the lines of one warehouse type, filling live_CodMod; the search text is sent
     * as codMod.
     */
    public class FetchCodModRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context mContext;
        boolean isjson;
        private String xtipAlm;
        private String codMod;
        String jsonStr;

        public FetchCodModRest(Context context, String xTA, String codMod) {
            this.mContext = context;
            this.xtipAlm = xTA;
            this.codMod = codMod;
            dialog = new ProgressDialog(context);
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerlineas";
            jsonStr = sh.fetchLineasArticulos(url, this.xtipAlm,  this.codMod);

            rowItems = new ArrayList<RowItem>();
            live_CodMod.clear();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("data");
                    // Recorrer los registros
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);

                        ArtMod art_mod = new ArtMod();
                        art_mod.setCodMod(BOUtil.null2blank(c.get("CodMod").toString()));
                        art_mod.setDesMod(BOUtil.null2blank(c.get("DesMod").toString()));
                        art_mod.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));

                        // Metodo adicionar objetos
                        live_CodMod.add(art_mod);

                        RowItem item = new RowItem(String.format("%02d", i),
                                R.drawable.icon_user, art_mod.getCodMod(),
                                art_mod.getDesMod(), "0");
                        rowItems.add(item);
                    } // Fin FOR
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing())
                dialog.dismiss();

            if (isjson == false) {
                titulo.setText("LISTA DE [ 0 ] REGISTROS :");

                try {
                    JSONObject object = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, object.getString("Estado"), object.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            } else {
                // Mostrar los registros obtenidos
                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                list_CodMod.setAdapter(adapter);
                titulo.setText("LISTA DE [ " + rowItems.size() + " ] REGISTROS :");
            }
        }

    }

    /**
     * Loads the detail rows of a master table (maestro.lstDetalle) for the generic lookup and
     * fills live_MaeTab. An empty detail list counts as a failure.
     */
    public class FetchMaeTab_Rest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context mContext;
        boolean isjson;

        private String codTab;
        private String codFil;
        String jsonStr;

        public FetchMaeTab_Rest(Context context, String xTab, String xFil) {
            this.mContext = context;
            this.codTab = xTab;
            this.codFil = xFil;

            dialog = new ProgressDialog(context);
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            // Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getMaetab();
            jsonStr = sh.fetchMaetab(url, codTab, codFil);

            rowItems = new ArrayList<RowItem>();
            live_MaeTab.clear();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONObject jsMaestro = jsonObj.getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null)
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");

                    if (JsDetalle != null) {
                        if (JsDetalle.length() > 0) {

                            // Recorrer los registros
                            for (int i = 0; i < JsDetalle.length(); i++) {
                                JSONObject c = JsDetalle.getJSONObject(i);

                                Maetabdet maetab = new Maetabdet();
                                maetab.setCodIte(BOUtil.null2blank(c.get("codIte").toString()));
                                maetab.setDesIte(BOUtil
                                        .null2blank(c.get("desIte").toString()));

                                // A missing or non-numeric numEntDe leaves the bean's default
                                // value.
                                try {
                                    maetab.setNumEntDe(Integer.parseInt(BOUtil
                                            .null2blank(c.get("numEntDe").toString())));
                                } catch (Exception e) {
                                }
                                // Metodo adicionar objetos
                                live_MaeTab.add(maetab);

                                RowItem item = new RowItem(String.format("%02d", i),
                                        R.drawable.icon_user,
                                        maetab.getCodIte(),
                                        maetab.getDesIte(), "0");

                                // Tax rows show their NumEntDe number in the code column, since
                                // that number is what enviarArticulo sends.
                                if (this.codTab.toUpperCase().equals("XIMPUE")) {
                                    item = new RowItem(String.format("%02d", i),
                                            R.drawable.icon_user,
                                            String.valueOf(maetab.getNumEntDe()),
                                            maetab.getDesIte(), "0");
                                }

                                rowItems.add(item);
                            } // Fin FOR
                            isjson = true;
                        } else
                            isjson = false;
                    } else
                        isjson = false;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing())
                dialog.dismiss();

            if (isjson == false) {
                titulo.setText("LISTA DE [ 0 ] REGISTROS :");

                try {
                    JSONObject object = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, object.getString("Estado"), object.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            } else {
                // Mostrar los registros obtenidos
                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext,
                        rowItems);
                list_MaeTab.setAdapter(adapter);
                titulo.setText("LISTA DE [ " + rowItems.size() + " ] REGISTROS :");
            }
        }

    }

    /**
     * Sends the article JSON: through putJson to actualizararticulo when editing, through
     * postPaquetes to nuevoarticulo when creating. On success a message is shown, with the new
     * code taken from Mensaje when creating, and OK reruns the current listing. On failure the
     * reply's Estado and Mensaje, or the raw reply, is shown.
     */
    private class PostCrearArticulos extends AsyncTask<Void, Void, Void> {

        Context context;
        String jsonpost;
        private boolean isSent = false;
        private ProgressDialog dialog;
        private String rpta = "";
        private boolean bEditar;

        PostCrearArticulos(Context context, String jsonpost, boolean pEditar) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.bEditar = pEditar;

            dialog = new ProgressDialog(context);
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

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            // Envio al servidor.
            HttpClient cliente = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()), user,
                    Tools.Desencript(pwd, 89), "0");

            String servicio = Sesion.getInstance(context).getArticuloMntRest() + ((this.bEditar) ? "actualizararticulo" : "nuevoarticulo");

            if (this.bEditar) {
                isSent = cliente.putJson(servicio, jsonpost);
            } else {
                isSent = cliente.postPaquetes(servicio, jsonpost);
            }

            rpta = cliente.getRpta();

            return null;
        }

        // Si es enviado o no dentro:
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (this.dialog.isShowing())
                this.dialog.dismiss();

            // Si es enviado sin ningun inconveniente:
            if (isSent) {
                JSONObject obj;

                try {
                    obj = BOUtil.stringToJson(rpta);
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    String mensaje;

                    if (bEditar) {
                        mensaje = "Se actualizó el artículo con éxito.";
                    } else {
                        //El artículo se creó con éxito. Código: ABC001
                        mensaje = "El artículo se creó con éxito. Código: " + obj.getString("Mensaje");
                    }

                    dialog.setTitle("Mensaje")
                            .setMessage(mensaje)
                            .setPositiveButton("Ok",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialoginterface, int i) {

                                            fntConsultar_Art(sNivel_Sel, sKey_Sel, param3, "A");
                                        }
                                    }).show();
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

            } else // En caso de error:
            {
                JSONObject obj;
                try {
                    obj = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, BOUtil.getJsonKey2String(obj, "Estado"),
                                                 BOUtil.getJsonKey2String(obj, "Mensaje"));
                } catch (Exception e) {
                    BOUtil.alertView(context, "Error...", "Ocurrio un error al procesar el articulo." + rpta);
                }
            }
        }
    }

    /**
     * Bridge registered as "Android" in the report WebViews. editarDocumento opens the
     * reservation's document for editing in PedidosActivityDir.
     */
    public class WebAppDocumentItemsInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppDocumentItemsInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void seleccionarLote(String isChecked) {
        }

        @JavascriptInterface
        public void seleccionarItem(String itemIndex, String cantidad, String loteProveedor, String numLote, String preUnit) {
        }

        @JavascriptInterface
        public void seleccionarItemTotArt(String itemIndex, String isChecked, String sTotal, String totimp, String sPrevta) {
        }

        @JavascriptInterface
        public void editarDocumento(String index) {
            // The index from the page is the row position, so the entry is taken by position in
            // lstReporteReserva. A position with no entry gives null, and the getCodDoc call below
            // then throws.
            ReservaPaquete r = new ArrayList<>(lstReporteReserva.values()).get((int) Double.parseDouble(index));

            // obtencion BD
            Sesion.getInstance(ManUbi.this).getDB();
            SiMaeUsu SiMaeUsu1 = UsuarioDAO.getInstance(getBaseContext())
                    .getSesionUsuario();

            // The extras select edit mode and pass "CodDoc;NumDoc" as VALUE, with the session
            // user's CodRes as CODANE_TASK.
            Intent iTransApkDir = new Intent(ManUbi.this,
                    PedidosActivityDir.class);

            iTransApkDir.putExtra("OPCION_PARAM1", r.getCodDoc());
            iTransApkDir.putExtra("OPCION_PARAM2", "");
            iTransApkDir.putExtra("OPCION_PARAM3", "");
            iTransApkDir.putExtra("CODANE_TASK", SiMaeUsu1.getCodRes());
            iTransApkDir.putExtra("TITU_TRANSACCION", "");
            iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
            iTransApkDir.putExtra("MODE", "EDIT");
            iTransApkDir.putExtra("VALUE", r.getCodDoc() + ";" + r.getNumDoc());
            iTransApkDir.putExtra("PARAM", "");
            startActivity(iTransApkDir);
        }
    }

    /**
     * HTML-encodes text with TextUtils.htmlEncode; null stays null, which string concatenation
     * then prints as "null".
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }
    /**
     * Builds the single-location day report: one row per day from desdeIso through hastaIso, after
     * which each reservation in the reply marks the days it covers. Rows keep day order because
     * lstReporteReserva is a LinkedHashMap; days outside the range that reservations add are
     * appended after them.
     */
    private class getReporteReserva extends AsyncTask<Void, Void, Void> {
        private Context context;
        private String desde;
        private String hasta;
        private String desdeIso;
        private String hastaIso;
        private ProgressDialog progress;

        public getReporteReserva(Context context, String desde, String hasta,String desdeIso, String hastaIso) {
            this.context = context;
            this.desde = desde;
            this.hasta = hasta;
            this.desdeIso = desdeIso;
            this.hastaIso = hastaIso;
            progress = new ProgressDialog(this.context);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setMessage("Procesando ...");
            progress.setCancelable(false);
            progress.show();
        }
        @Override
        protected Void doInBackground(Void... voids) {

            // All report maps are reset before the request.
            lstReserva =  new LinkedHashMap<String, LinkedHashMap<String, List<ReservaPaquete>>>();
            lstUbicaciones=new  HashMap<String,String>();
            lstFechas=new  HashMap<String,String>();
            lstReporteReserva.clear();
            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient.HttpClientBuilder(context,siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();
            String url = Sesion.getInstance(context).getServerDocumentosRest()+"/ObtenerDisponibilidadReserva";
            JSONObject objPost = new JSONObject();
            try {
                objPost.put("coddoc",pCodDoc);
                objPost.put("desde",desde);
                objPost.put("hasta",hasta);
                // Locations are sent as a comma-separated list of lstIdUbi.
                objPost.put("ubicacion", TextUtils.join(",", BOUtil.lstIdUbi) );

            } catch (JSONException e) {
                e.printStackTrace();
            }
            sh.generarDocumentoJsonAdj(url,objPost,false,"");
            String msg=sh.getRpta();

            SimpleDateFormat formatterNow;
            formatterNow = new SimpleDateFormat("dd/MM/yyyy");
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
            Date endDate = null;
            Date startDate = null;
            try {
                startDate = formatter.parse(desdeIso);
                endDate = formatter.parse(hastaIso);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // end is moved one day past hastaIso so the loop includes the last day. Example:
            // desdeIso D and hastaIso D+2 give three keys, D to D+2 in dd/MM/yyyy form, each with
            // no reservation yet.
            Calendar start = Calendar.getInstance();
            start.setTime(startDate);
            Calendar end = Calendar.getInstance();
            end.setTime(endDate);
            end.add(Calendar.DAY_OF_MONTH, 1);

            String f;
            lstReporteReserva.clear();
            Date time = start.getTime();
            while(start.before(end)) {
                f=formatterNow.format(time);
                    lstReporteReserva.put(f,null);
                    start.add(Calendar.DATE, 1);
                    time = start.getTime();
            }

            if(msg!=null && msg.length()>0){
                try {
                    JSONArray tabDocs = new JSONObject(msg).getJSONArray("tabdoc");

                    for (int i = 0; i <tabDocs.length() ; i++) {
                        JSONObject objCab = tabDocs.getJSONObject(i);
                         BOUtil.getJsonKey2String(objCab,"IdUbi");
                         ReservaPaquete reservaPaquete= new ReservaPaquete.ReservaPaqueteBuilder()
                                        .fecIng(BOUtil.getJsonKey2String(objCab,"FecIng").split(" ")[0])
                                        .idUbi(BOUtil.getJsonKey2String(objCab,"IdUbi"))
                                        .desUbi(BOUtil.getJsonKey2String(objCab,"DesUbi"))
                                        .reservado(BOUtil.getJsonKey2String(objCab,"Ocupado"))
                                        .libre(BOUtil.getJsonKey2String(objCab,"Ocupado"))
                                        .ocupado(BOUtil.getJsonKey2String(objCab,"Ocupado"))
                                        .saldo(BOUtil.getJsonKey2String(objCab,"Saldo"))
                                        .codDoc(BOUtil.getJsonKey2String(objCab,"CodDoc"))
                                        .numDoc(BOUtil.getJsonKey2String(objCab,"NumDoc"))
                                        .numIte(BOUtil.getJsonKey2String(objCab,"NumIte"))
                                        .fechaInicio(BOUtil.strTodate(BOUtil.getJsonKey2String(objCab,"FecIng"),"dd/MM/yyyy HH:mm:ss"))
                                        .fechaFin(BOUtil.strTodate(BOUtil.getJsonKey2String(objCab,"FecFin"),"dd/MM/yyyy HH:mm:ss"))
                                        .build();
                        // Rows without a package id are skipped.
                        if( BOUtil.getJsonKey2String(objCab,"IdPaq").length()==0){
                            continue;
                        }
                        // The entry day from FecIng's date part is set first, then buscarFechas
                        // marks every day the reservation spans; a later reservation on the same
                        // day replaces the earlier one.
                        lstReporteReserva.put(reservaPaquete.getFecIng(),reservaPaquete);
                        buscarFechas(reservaPaquete);


                        }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Marks days from the reservation's start, stepping whole days from the start time while
         * before the end plus one hour. Example: 18:00 to 20:00 on the same day marks one day, and
         * 18:00 to 20:00 the next day marks two. Keys already in the map keep their position.
         */
        private void buscarFechas(ReservaPaquete reservaPaquete){
            SimpleDateFormat formatterNow;
            formatterNow = new SimpleDateFormat("dd/MM/yyyy");
            Calendar startDB = Calendar.getInstance();
            startDB.setTime(reservaPaquete.getFechaInicio());
            Calendar endDB = Calendar.getInstance();
            endDB.setTime(reservaPaquete.getFechaFin());
            endDB.add(Calendar.HOUR_OF_DAY, 1);
            String f;
            Date time = startDB.getTime();
            while(startDB.before(endDB)) {
                f=formatterNow.format(time);
                lstReporteReserva.put(f,reservaPaquete);
                startDB.add(Calendar.DATE, 1);
                time = startDB.getTime();
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            String tableHeadTag = "";
            String tableBody = "";
            // With no rows at all, a message is placed before the header row.
            if (lstReporteReserva.size() == 0) {
                tableHeadTag="No se encontro información para el rango ingresado.";
            }
            tableHeadTag+="<tr>";
            tableHeadTag+=drawColumn("Dia",css_w90);
            tableHeadTag+=drawColumn("Saldo",css_w90);
            tableHeadTag+=drawColumn("Reservado",css_w90);
            tableHeadTag+=drawColumn("Documento",css_w180);
            tableHeadTag+=drawColumn("Acciones",css_w90);
            tableHeadTag+="</tr>";
            int contador=0;
            for (Map.Entry<String, ReservaPaquete> mapElement : lstReporteReserva.entrySet()) {
                ReservaPaquete r = lstReporteReserva.get(mapElement.getKey());
                String estilo=css_w50;
                String reservado="N";
                String fecha=escapeHtml(mapElement.getKey());
                String codDoc= "";
                String boton="";
                if(r!=null){
                    r.getSaldo();
                    // The document column shows the code and name from PaquetesFragment.movCab,
                    // then the reservation's code, number and item.
                    codDoc= escapeHtml(PaquetesFragment.movCab.getCodAne())+" - "+escapeHtml(PaquetesFragment.movCab.getNomAne())+" ";
                    codDoc+="<br/>[ "+escapeHtml(r.getCodDoc())+" - "+  escapeHtml(r.getNumDoc()) +" " + escapeHtml(r.getNumIte()) + " ]";

                    // The button passes the row position, which editarDocumento uses to find this
                    // entry in lstReporteReserva.
                    boton="<button onclick='editarDocumento("+contador+")'>Editar</button>";
                    // && binds before ||, so a cell is highlighted when the reservation is the
                    // caller's own document item (all three codes match) or when Ocupado is "1".
                    if(r.getCodDoc().equalsIgnoreCase(pCodDoc)
                            && r.getNumDoc().equalsIgnoreCase(pNumDoc)
                            && r.getNumIte().equalsIgnoreCase(pNumIte)
                            || r.getOcupado().equalsIgnoreCase("1")){
                        estilo=css_w50_color;
                        reservado="S";
                    }
                }

                // Every day with a reservation is marked "S", highlighted or not.
                if (codDoc.length()>0){
                    reservado="S";
                }
                String saldo="0";
                tableBody+="<tr>";
                tableBody+=drawItem(fecha,estilo);
                tableBody+=drawItem(saldo,estilo);
                tableBody+=drawItem(reservado,estilo);
                tableBody+=drawItem(codDoc,estilo);
                tableBody+=drawItem(boton,estilo);
                tableBody+="</tr>";
                contador+=1;

            }

            renderWebViewReporteReservas(tableHeadTag,tableBody);
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

    /**
     * Builds the multi-location availability grid: rows are locations, columns are days seen in
     * the reply, and a cell shows 1 when the location has at least one reservation that day. The
     * grid is drawn in webViewDetalle through renderWebViewReporte.
     */
    private class getData extends AsyncTask<Void, Void, Void> {
        private Context context;
        private String desde;
        private String hasta;

        private ProgressDialog progress;
        public getData(Context context, String desde, String hasta) {
            this.context = context;
            this.desde = desde;
            this.hasta = hasta;
            progress = new ProgressDialog(this.context);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setMessage("Procesando ...");
            progress.setCancelable(false);
            progress.show();
        }

        /**
         * Returns a fixed reply in the tabdoc shape parsed in doInBackground.
         */
        private String getTest() {
            String json="{\"tabdoc\": [" ;
            json+="{ \"FecIng\": \"19/11/2022 18:00:00\", \"XESTDOC\": \"P\", \"CodDoc\": \"OM01\", \"NumDoc\": \"0000472\", \"NumIte\": \"01\", \"FecFin\": \"19/11/2022 20:00:00\", \"IdUbi\": \"1\", \"DesUbi\": \"ALMACEN 01 MERCADERIA\", \"IdPaq\": \"20221003-0000-0000-0000-000000000003\", \"FlkAct\": \"True\", \"Saldo\": \"1.000000\", \"Ocupado\": \"1\"},";
            json+="{ \"FecIng\": \"20/11/2022 18:00:00\", \"XESTDOC\": \"P\", \"CodDoc\": \"OM01\", \"NumDoc\": \"0000473\", \"NumIte\": \"01\", \"FecFin\": \"19/11/2022 20:00:00\", \"IdUbi\": \"2\", \"DesUbi\": \"ALMACEN 02 MERCADERIA\", \"IdPaq\": \"20221003-0000-0000-0000-000000000003\", \"FlkAct\": \"True\", \"Saldo\": \"2.000000\", \"Ocupado\": \"1\"}";
            json+="]";
            json+="}";
            return json;
        }
        /**
         * Reorders "dd/MM/yyyy" into "yyyyMMdd"; "DD/MM/YYYY" gives "YYYYMMDD".
         */
        private String formateaFecha(String fecha){
            String[] parts = fecha.split("/");

            return parts[2]+parts[1]+parts[0];
        }

        @Override
        protected Void doInBackground(Void... voids) {
            lstReserva =  new LinkedHashMap<String, LinkedHashMap<String, List<ReservaPaquete>>>();
            lstUbicaciones=new  HashMap<String,String>();
            lstFechas=new  HashMap<String,String>();
            lstReporteReserva.clear();
            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient.HttpClientBuilder(context,siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();
            String url = Sesion.getInstance(context).getServerDocumentosRest()+"/ObtenerDisponibilidadReserva";
            JSONObject objPost = new JSONObject();
            try {
                objPost.put("coddoc",pCodDoc);
                objPost.put("desde",desde);
                objPost.put("hasta",hasta);
                objPost.put("ubicacion", TextUtils.join(",", BOUtil.lstIdUbi) );

            } catch (JSONException e) {
                e.printStackTrace();
            }
            sh.generarDocumentoJsonAdj(url,objPost,false,"");
            String msg=sh.getRpta();
            if(msg!=null && msg.length()>0){
                try {
                    JSONArray tabDocs = new JSONObject(msg).getJSONArray("tabdoc");
                    String key="";
                    for (int i = 0; i <tabDocs.length() ; i++) {
                        JSONObject objCab = tabDocs.getJSONObject(i);
                         // Rows are grouped by location id (IdUbi), then by entry day.
                         key=BOUtil.getJsonKey2String(objCab,"IdUbi");
                        ReservaPaquete reservaPaquete= new ReservaPaquete.ReservaPaqueteBuilder()
                                .fecIng(BOUtil.getJsonKey2String(objCab,"FecIng").split(" ")[0])
                                .idUbi(BOUtil.getJsonKey2String(objCab,"IdUbi"))
                                .desUbi(BOUtil.getJsonKey2String(objCab,"DesUbi"))
                                .reservado(BOUtil.getJsonKey2String(objCab,"Ocupado"))
                                .libre(BOUtil.getJsonKey2String(objCab,"Ocupado"))
                                .ocupado(BOUtil.getJsonKey2String(objCab,"Ocupado"))
                                .saldo(BOUtil.getJsonKey2String(objCab,"Saldo"))
                                .codDoc(BOUtil.getJsonKey2String(objCab,"CodDoc"))
                                .numDoc(BOUtil.getJsonKey2String(objCab,"NumDoc"))
                                .numIte(BOUtil.getJsonKey2String(objCab,"NumIte"))
                                .build();
                        // The first description seen for a location is kept.
                        if(lstUbicaciones.get(key)==null){
                            lstUbicaciones.put(key,reservaPaquete.getDesUbi());
                        }
                        if(lstFechas.get(reservaPaquete.getFecIng())==null){
                            lstFechas.put(reservaPaquete.getFecIng(),reservaPaquete.getFecIng());
                        }
                         LinkedHashMap<String, List<ReservaPaquete>> itemsRepo;
                         List<ReservaPaquete> lst;
                        // Three cases: a new location, a known location with a new day, or a known
                        // day with one more reservation appended.
                        if(lstReserva.get(key)==null){
                            itemsRepo =new LinkedHashMap<String, List<ReservaPaquete>>();
                            lst=new ArrayList<>();
                            lst.add(reservaPaquete);
                            itemsRepo.put(reservaPaquete.getFecIng(),lst);
                            lstReserva.put(key,itemsRepo);
                        }else {
                            itemsRepo = lstReserva.get(key);
                            if(itemsRepo.get(reservaPaquete.getFecIng())==null){
                                lst=new ArrayList<>();
                                lst.add(reservaPaquete);
                                itemsRepo.put(reservaPaquete.getFecIng(),lst);
                                lstReserva.put(key,itemsRepo);
                            }else{
                                 lst = itemsRepo.get(reservaPaquete.getFecIng());
                                 lst.add(reservaPaquete);
                                itemsRepo.put(reservaPaquete.getFecIng(),lst);
                                lstReserva.put(key,itemsRepo);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            String tableHeadTag="";
            String tableBody="";
            if (lstReserva.size() == 0) {
                tableHeadTag="No se encontro información para el rango ingresado.";
            }
            Iterator<Map.Entry<String, LinkedHashMap<String, List<ReservaPaquete>>>> iterator = lstReserva.entrySet().iterator();
            Map.Entry<String, LinkedHashMap<String, List<ReservaPaquete>>> mapElement1;
            // The header is built only when at least one location exists; every row uses the same
            // lstFechas columns.
            if (iterator.hasNext()) {
                mapElement1 = iterator.next();
                String key1=mapElement1.getKey();
                LinkedHashMap<String, List<ReservaPaquete>> map1=lstReserva.get(key1);
                tableHeadTag+="<tr>";
                tableHeadTag+=drawColumn("Id",css_w50);
                tableHeadTag+=drawColumn("Nom.",css_w180);

                for (Map.Entry<String, String> mapElement3 : lstFechas.entrySet()) {
                    String keyFechaIng=mapElement3.getKey();
                    tableHeadTag+=drawColumn(escapeHtml(keyFechaIng),css_w50);
                }
                tableHeadTag+="</tr>";
            }
            for (Map.Entry<String, LinkedHashMap<String, List<ReservaPaquete>>> mapElement : lstReserva.entrySet()) {
                String key = mapElement.getKey();
                LinkedHashMap<String, List<ReservaPaquete>> lstReporte = lstReserva.get(key);
                tableBody+="<tr>";
                tableBody+=drawItem(escapeHtml(key),css_w50);
                // The name column uses the narrow 50 px style.
                tableBody+=drawItem(escapeHtml(lstUbicaciones.get(key)),css_w50);
                for (Map.Entry<String, String> mapElement3 : lstFechas.entrySet()) {
                    String keyFechaIng=mapElement3.getKey();
                    // A day with any reservations shows 1. It is highlighted when any of them is
                    // the caller's own document item or has Ocupado "1".
                    if(lstReporte.get(keyFechaIng)!=null){
                        List<ReservaPaquete> list= lstReporte.get(keyFechaIng);
                        String estilo=css_w50;
                        for (ReservaPaquete r:list) {
                            if(r.getCodDoc().equalsIgnoreCase(pCodDoc)
                                    && r.getNumDoc().equalsIgnoreCase(pNumDoc)
                                    && r.getNumIte().equalsIgnoreCase(pNumIte)
                                    || r.getOcupado().equalsIgnoreCase("1")){
                                estilo=css_w50_color;
                            }
                        }

                        tableBody+=drawItem("1",estilo);
                    }else {
                        tableBody+=drawItem("0",css_w50);
                    }
                }
                tableBody+="</tr>";
            }

            renderWebViewReporte(tableHeadTag,tableBody);
            if (progress.isShowing()) {
                progress.dismiss();
            }
        }
    }

	/**
	 * Posts the edited sub-classifier. An OK Estado closes the edit form; any other reply shows
	 * Estado and Mensaje.
	 */
	public class actualizarSubClasificadorRest extends AsyncTask<Void, Void, Void> {
        private String url;
        private Context mContext;
        private boolean isjson;
        private String rpta;
        private ProgressDialog dialog;
        private String body;
        
        public actualizarSubClasificadorRest(Context mContext, String body) {
                this.mContext = mContext;
                this.body = body;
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
			url = Sesion.getInstance(mContext).getArticuloMntRest()+"actualizarsubclasificadores";
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89), "0");
        	isjson = sh.postPaquetes(url, body);
		    rpta = sh.getRpta();
                return null;

			}
        
        @Override
        protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                
                if (dialog.isShowing())
                        dialog.dismiss();

                // A successful post is not enough: the reply's Estado must be "OK" for the form to
                // close.
                if (isjson) {
                        try{

                        JSONObject oRpta = new JSONObject(rpta);

                        if( oRpta.getString("Estado").equals("OK")){
                            alertDialogCrearCla.cancel();
                            dialog.cancel();

                        }else{

                            try {

                                JSONObject json = BOUtil.stringToJson(rpta);
                                BOUtil.alertView(mContext, json.getString("Estado")+"  ", json.getString("Mensaje"));

                            } catch (JSONException e) {
                                BOUtil.alertView(mContext, "Error", rpta);
                                e.printStackTrace();
                            } catch (NullPointerException ex){
                                BOUtil.alertView(mContext, "Error", "No se encontraron resultados. ");
                                ex.printStackTrace();
                            }

                        }

                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                }else if(!isjson){

                    try {

                        JSONObject json = BOUtil.stringToJson(rpta);
                        BOUtil.alertView(mContext, json.getString("Estado")+" ", json.getString("Mensaje"));

                    } catch (JSONException e) {
                        BOUtil.alertView(mContext, "Error ", rpta);
                        e.printStackTrace();
                    } catch (NullPointerException ex){
                        BOUtil.alertView(mContext, "Error  ", "No se encontraron resultados.. ");
                        ex.printStackTrace();
                    }

                }

       	}

	}

	// metodo para listar los clasificadores

	public class getClasificadoresRest extends AsyncTask<Void, Void, Void> {
		private Context mContext;
		private boolean isjson;
		private String jsonStr;

		private xSubArtDet itemClasificador;
		private String xTipAlm;
		private String xSubArt;
		private String sCodSub;


		private ProgressDialog dialog;

		/**
		 * Loads the options of classifier sxSubArt for type sxTipAlm and opens the edit form for
		 * the option whose CodSub equals sCodSub, ignoring case; the last match wins, and no form
		 * opens when nothing matches.
		 */
		public getClasificadoresRest(Context mContext, String sxTipAlm, String sxSubArt, String sCodSub) {
			this.mContext = mContext;
			this.xTipAlm = sxTipAlm;
			this.xSubArt = sxSubArt;
			this.sCodSub = sCodSub;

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

			// Creating service handler class instance
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
					Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// Making a request to url and getting response
			String url = Sesion.getInstance(mContext).getArticuloMntRest()+"/obtenersubclasificadores";

			String s = sh.fetchSubClasif(url, xTipAlm, xSubArt, sCodSub);
			jsonStr = s;

			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonDoc = new JSONObject(jsonStr);

					JSONArray tabDocs = jsonDoc.getJSONArray("lstSubClasificadores");

					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);

						xSubArtDet m = new xSubArtDet();
						
						
						m.setxTipAlm(BOUtil.getJsonKey2String(c, "xTipAlm"));
						m.setxSubArt(BOUtil.getJsonKey2String(c, "xSubArt"));
						m.setCodSub(BOUtil.getJsonKey2String(c, "CodSub"));
						m.setNomSubArt(BOUtil.getJsonKey2String(c, "NomSubArt"));
						m.setSubCodigo(BOUtil.getJsonKey2String(c, "SubCodigo"));

						m.setFlkVerAccDirPv(BOUtil.getJsonKey2String(c, "FlkVerAccDirPV"));
						m.setPriVisAccDirPV(BOUtil.getJsonKey2String(c, "PriVisAccDirPV"));
						
						if(sCodSub.equalsIgnoreCase(m.getCodSub())){
							itemClasificador = m;
						}
					}
					isjson = true;
				} catch (final JSONException e) {
					isjson = false;
					jsonStr = e.getLocalizedMessage();
				}
			} else {
				isjson = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog.isShowing())
				dialog.dismiss();

			if (isjson){
				if(itemClasificador!=null)
				{
					showFrmEditxSubArtDet(itemClasificador);
				}
			} else {

				try {

					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));

				}
				catch (JSONException e) {

					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex){
					BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
					ex.printStackTrace();
				}
			}
		}
	}

 	/**
 	 * Posts an article's active flag as the text "true" or "false" and reruns the current listing
 	 * when any reply text comes back. isjson is true whenever the request body was built, so the
 	 * reply's content is not inspected here.
 	 */
 	public class cambiarEstado extends AsyncTask<Void, Void, Void> {
		private Context mContext;

		private boolean isjson;
		private String jsonStr;
        private String sCodSubAlmUpdate;
        private String sCodArtUpdate;
        private String sEstado;
		private ProgressDialog dialog;

		public cambiarEstado(Context mContext, String sCodSubAlm, String sCodArt, String sEstado) {
			this.mContext = mContext;
			this.sCodSubAlmUpdate = sCodSubAlm;
			this.sCodArtUpdate = sCodArt;
			this.sEstado = sEstado;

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

			// Creating service handler class instance
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0", "G1", "E1");
			// Making a request to url and getting response
            String url = Sesion.getInstance(mContext).getArticuloMntRest()+"cambiarEstadoArticulo";
            try{
                JSONObject jsBody = new JSONObject();
                jsBody.put("CodSubAlm", BOUtil.null2blank(sCodSubAlmUpdate));
                jsBody.put("codart", BOUtil.null2blank(sCodArtUpdate));
                jsBody.put("flkact", BOUtil.null2blank(sEstado));
                String s = sh.fetchPost(url, jsBody.toString());
                jsonStr = s; isjson = true;
            }catch(JSONException e){
                isjson = false;
                e.printStackTrace();
            }

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog.isShowing())
				dialog.dismiss();

			if (isjson) {
				if(jsonStr !=null && jsonStr.length() >0){
                    // refresca la lista de articulos con el nivel seleccionado
                    fntConsultar_Art(sNivel_Sel,sKey_Sel,param3,"A");
				}
			} else {

				try {

					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));

				}
				catch (JSONException e) {

					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex){
					BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
					ex.printStackTrace();
				}
			}
		}
	}

	
 	/**
 	 * Resolves an article type code to its record for the edit form: the last row of the reply
 	 * becomes selected_TipArt and its name is shown. On failure a JSON reply's Estado and Mensaje
 	 * are shown; anything else is only logged.
 	 */
 	public class SetVal_TipArtRest extends AsyncTask<Void, Void, Void> {
		Context mContext;

		boolean isjson;
		String jsonStr;
        private String xtipArt;
		private ProgressDialog dialog;

		public SetVal_TipArtRest(Context mContext, String sxtipArt) {
			this.mContext = mContext;
			this.xtipArt = sxtipArt;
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

			// Creating service handler class instance
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// Making a request to url and getting response
			String url = Sesion.getInstance(mContext).getArticuloMntRest()+"obtenertiposarticulo";

			String s = sh.fetchTipoArticulo(url, xtipArt);
			jsonStr = s;

			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonDoc = new JSONObject(jsonStr);

					JSONArray tabDocs = jsonDoc.getJSONArray("data");

					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);

                        TipArt tip_art = new TipArt();

						tip_art.setxTipArt(BOUtil.null2blank(c.get("xTipArt").toString()));
                        tip_art.setNomTipArt(BOUtil.null2blank(c.get("NomTipArt").toString()));


                        selected_TipArt = tip_art;

					}
					isjson = true;
				} catch (final JSONException e) {
					isjson = false;
				}
			} else {
				isjson = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog.isShowing())
				dialog.dismiss();

			if (isjson){

                if(selected_TipArt !=null){
                    txt_xTipArt.setText(selected_TipArt.getNomTipArt());
                }
            } else {

				try {

					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException ex){
					ex.printStackTrace();
				}

			}
		}
	}
	
	/**
	 * Resolves a line code within a warehouse type for the edit form: the last row becomes
	 * selected_CodMod and its description is shown. Failures are handled as in SetVal_TipArtRest.
	 */
	public class SetVal_CodModRest extends AsyncTask<Void, Void, Void> {
		Context mContext;

		boolean isjson;
		String jsonStr;
        private String xtipAlm;
        private String codMod;
        private ProgressDialog dialog;

		public SetVal_CodModRest(Context mContext, String sxtipAlm, String scodMod) {
			this.mContext = mContext;
			this.xtipAlm = sxtipAlm;
			this.codMod = scodMod;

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

			// Creating service handler class instance
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
					Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// Making a request to url and getting response
			String url = Sesion.getInstance(mContext).getArticuloMntRest()+"obtenerlineas";

			String s = sh.fetchLineasArticulos(url, xtipAlm, codMod);
			jsonStr = s;

			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonDoc = new JSONObject(jsonStr);

					JSONArray tabDocs = jsonDoc.getJSONArray("data");

					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);

                        ArtMod art_mod = new ArtMod();

                        art_mod.setCodMod(BOUtil.null2blank(c.get("CodMod").toString()));
                        art_mod.setDesMod(BOUtil.null2blank(c.get("DesMod").toString()));
                        art_mod.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));

                        selected_CodMod = art_mod;


					}
					isjson = true;
				} catch (final JSONException e) {
					isjson = false;
				}
			} else {
				isjson = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog.isShowing())
				dialog.dismiss();

			if (isjson){

                if(selected_CodMod !=null){
                    txt_CodMod.setText(selected_CodMod.getDesMod());
                }
            } else {

				try {

					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException ex){
					ex.printStackTrace();
				}

			}
		}
	}


	/**
	 * Resolves a warehouse type code for the edit form: the last row becomes selected_TipAlm, its
	 * name is shown and the classifier fields are rebuilt for it through FetchClasificadoresRest.
	 */
	public class SetVal_TipAlmRest extends AsyncTask<Void, Void, Void> {
		Context mContext;

		boolean isjson;
		String jsonStr;
        private String xtipAlm;
		private ProgressDialog dialog;

		public SetVal_TipAlmRest(Context mContext, String sxtipAlm) {
			this.mContext = mContext;
			this.xtipAlm = sxtipAlm;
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

			// Creating service handler class instance
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
					Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// Making a request to url and getting response
			String url = Sesion.getInstance(mContext).getArticuloMntRest()+"/obtenertiposalmacen";

			String s = sh.fetchClasif(url, xtipAlm);
			jsonStr = s;

			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonDoc = new JSONObject(jsonStr);

					JSONArray tabDocs = jsonDoc.getJSONArray("data");

					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);

                        TipAlm tip_alm = new TipAlm();

                        tip_alm.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));
                        tip_alm.setNomTipAlm(BOUtil.null2blank(c.get("NomTipAlm").toString()));
                        tip_alm.setDesAux(BOUtil.null2blank(c.get("DesAux").toString()));
                        tip_alm.setCodEmp(BOUtil.null2blank(c.get("CodEmp").toString()));

                        selected_TipAlm = tip_alm;
					}
					isjson = true;
				} catch (final JSONException e) {
					isjson = false;
				}
			} else {
				isjson = false;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog.isShowing())
				dialog.dismiss();

			if (isjson){

                if(selected_TipAlm !=null){
                    txt_xTipAlm.setText(selected_TipAlm.getNomTipAlm());

                    // cada que cambien el tipo de almacen

                    l_campos.removeAllViews();
                    new FetchClasificadoresRest(mContext,BOUtil.null2blank(selected_TipAlm.getxTipAlm()))
                            .execute();

                }
            } else {

				try {

					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException ex){
					ex.printStackTrace();
				}

			}
		}
	}

	/**
	 * Loads the children of one tree node and replaces the node's current children with them, then
	 * expands it and refreshes the tree from nodes_root. Unlike Get_Nodos, it sends no CodLoc,
	 * applies no location filter, and leaves the local out of the child text.
	 */
	public class Get_Nodos_Children extends AsyncTask<Void, Void, Void> {

		private String key, nivel;
		private boolean isjson;
		private ProgressDialog dialog;
		private Context mContext;

		private TreeNode<DirManUbi> nodo;
		private RecyclerView.ViewHolder holder;

		private String jsonStr;

		public Get_Nodos_Children(Context context, String nivel, String key, TreeNode<DirManUbi> nodo, RecyclerView.ViewHolder holder) {
			mContext = context;
			this.nivel = nivel;
			this.key = key;

			this.nodo = nodo;
			this.holder = holder;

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
			//Creating a server handler class object
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();//Creamos una instancia de la sesion del usuario

			HttpClient sh = new HttpClient(mContext, 
					Servidor.getInstance(siMaeUsu.getCodSrvRel()),//Envia la Direccion IP del objeto Servidor
					siMaeUsu.getCodUsu(),//Envia el codigo del usuario
					Tools.Desencript(siMaeUsu.getPasUsu(), 89),//Envia la clave del usuario
					"0",
					"G1",
					"E1");

			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "ObtenerUbicaciones";

			try {

				JSONObject jsBody = new JSONObject();

				nivel.equals("1");

				jsBody.put("nivel", BOUtil.null2blank(nivel));

				jsBody.put("key", BOUtil.null2blank(key));

				String desde = "";
				String hasta = "";

				String desdeBusquedaSoloFecha = "";
				String hastaBusquedaSoloFecha = "";

				if(BOUtil.calDateFrom!=null)//Si nos enviaron un valor para el rango de fecha inicial...
				{
					desde = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateFrom.getTimeInMillis());
					hasta = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateTo.getTimeInMillis());

					desdeBusquedaSoloFecha = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(BOUtil.calDateFrom.getTimeInMillis());
					hastaBusquedaSoloFecha = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(BOUtil.calDateTo.getTimeInMillis());
				} else {

					Calendar desdeCal = new GregorianCalendar();
					Calendar hastaCal = new GregorianCalendar();

					desdeCal.set(Calendar.HOUR_OF_DAY, 0);
					desdeCal.set(Calendar.MINUTE,0);
					desdeCal.set(Calendar.SECOND,0);

					hastaCal.set(Calendar.HOUR_OF_DAY, 23);
					hastaCal.set(Calendar.MINUTE,59);
					hastaCal.set(Calendar.SECOND,59);

					desde = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(desdeCal.getTimeInMillis());
					hasta = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(hastaCal.getTimeInMillis());

					desdeBusquedaSoloFecha = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(desdeCal.getTimeInMillis());
					hastaBusquedaSoloFecha = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(hastaCal.getTimeInMillis());
				}

				String vDes[] = desde.split(" ");
				String vDes2[] = vDes[0].split("/");

				String vHas[] = hasta.split(" ");
				String vHas2[] = vHas[0].split("/");

				// Puts the date part first and takes the 24-hour time from the yyyyMMdd strings
				// above. For example, "25/03/2024 09:05:00 PM" becomes "20240325 21:05:00".
				desde = vDes2[2]+vDes2[1]+vDes2[0] + " " + desdeBusquedaSoloFecha.split(" ")[1];
				hasta = vHas2[2]+vHas2[1]+vHas2[0] + " " + hastaBusquedaSoloFecha.split(" ")[1];

				jsBody.put("desde", BOUtil.null2blank(desde));
				jsBody.put("hasta", BOUtil.null2blank(hasta));

				jsBody.put("codDoc", BOUtil.null2blank(pCodDoc));

				BOUtil.null2blank(filtroNivel).length();

				isjson = sh.obtenerUbicaciones(url, jsBody, pCodSubAlm); 

				jsonStr = sh.getRpta();

				System.out.println("************************************** CHILDREN *****************************");
				System.out.println(url);
				System.out.println(jsBody);
				System.out.println("alm: " + pCodSubAlm);
				System.out.println(jsonStr);
				System.out.println("************************************** CHILDREN *****************************");

				if (jsonStr != null && jsonStr.length() > 0) {
					isjson = true;//Si pudimos obtener el JSON entonces interpretamos el contenido
				} else {
					isjson = false;
				}
			} catch (JSONException e) {
				isjson = false;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(dialog.isShowing()){
				dialog.dismiss();
			}

			if(isjson) {
				nodo.removeAll();

				if (jsonStr != null && jsonStr.length() > 0) {
					try {
						//Creando objeto json
						JSONObject jsonObj = new JSONObject(jsonStr);
						// Obteniendo nodos Hijos
						JSONArray tabDocs = jsonObj.getJSONArray("data");

						// Children get the parent's level plus one.
						String nivel_hijo = String.valueOf(Integer.parseInt(nivel)+1);

						// recorriendo para todos los nodos
						for (int i = 0; i < tabDocs.length(); i++) {

							JSONObject c = tabDocs.getJSONObject(i);

							String alm = "[ ]";
							if(BOUtil.getJsonKey2String(c, "CodSubAlm").length()>0)
							{
								alm = "[ " + BOUtil.getJsonKey2String(c, "CodSubAlm") + " ]";
							}

							String sCodigo = BOUtil.getJsonKey2String(c, "Codigo");
							String sDescripcion = BOUtil.getJsonKey2String(c, "Descripcion") + " - (" + sCodigo + ") - Alm: " + alm;

							diccionarioNodos.put(sCodigo, sDescripcion);

							DirManUbi hijo = new DirManUbi(nivel_hijo, 
									sDescripcion, 
									sCodigo,
									sCodigo,
									false,
									BOUtil.getJsonKey2String(c, "CodSubAlm"),
									BOUtil.getJsonKey2String(c, "Latitud"),
									BOUtil.getJsonKey2String(c, "Longitud"),
									seleccionable
									);

							hijo.setsEstado(BOUtil.getJsonKey2String(c, "Estado"));

							nodo.addChild(new TreeNode<DirManUbi>(hijo));
						}

						// The parent is drawn yellow once its children are loaded.
						nodo.content.color = "#FAF599";

						// Expanding after adding makes the new children show on refresh.
						nodo.expand();

						adapter_nodos.refresh(nodes_root);

					} catch (final JSONException e) {
						jsonStr = e.getLocalizedMessage();
					}
				}

			} else {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);//Convertir el JSON de tipo "String" a otro tipo "JSONObject"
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
	 * Looks up a scanned code as a location, using level "9999" with the code as key. On an OK
	 * reply, and only when the caller asked for a result, it returns id, name and coordinates and
	 * finishes. On failure the scanner resumes and the error is shown.
	 */
	public class BuscarUbicacionWS extends AsyncTask<Void, Void, Void> {

		private String desUbiWS;
		private String idUbiWS;
		private String latitudWS;
		private String longitudWS;

		private String idUbi;
		private boolean isjson;
		private ProgressDialog dialog;
		private Context mContext;

		private String jsonStr;

		public BuscarUbicacionWS(Context context, String idUbi) {
			mContext = context;
			this.idUbi = idUbi;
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
			//Creating a server handler class object
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();//Creamos una instancia de la sesion del usuario

			HttpClient sh = new HttpClient(mContext, 
					Servidor.getInstance(siMaeUsu.getCodSrvRel()),//Envia la Direccion IP del objeto Servidor
					siMaeUsu.getCodUsu(),//Envia el codigo del usuario
					Tools.Desencript(siMaeUsu.getPasUsu(), 89),//Envia la clave del usuario
					"0",
					"G1",
					"E1");

			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "ObtenerUbicaciones";

			try {

				JSONObject jsBody = new JSONObject();

				jsBody.put("nivel", BOUtil.null2blank("9999"));
				jsBody.put("key", BOUtil.null2blank(idUbi));

				isjson = sh.obtenerUbicaciones(url, jsBody, pCodSubAlm); 

				jsonStr = sh.getRpta();

				if (jsonStr != null && jsonStr.length() > 0) {
					JSONObject jsonObj = new JSONObject(jsonStr);		
					String estado = jsonObj.getString("Estado");		
					// Only an Estado of "OK" counts, and the last data row supplies the values.
					isjson = estado.equalsIgnoreCase("OK") ? true : false;

					if(isjson) {
						// Obteniendo nodos Hijos
						JSONArray tabDocs = jsonObj.getJSONArray("data");

						// recorriendo para todos los nodos
						for (int i = 0; i < tabDocs.length(); i++) {
							JSONObject c = tabDocs.getJSONObject(i);
							idUbiWS = BOUtil.getJsonKey2String(c, "Codigo");				
							desUbiWS = BOUtil.getJsonKey2String(c, "Descripcion");			
							latitudWS = BOUtil.getJsonKey2String(c, "Latitud");				
							longitudWS = BOUtil.getJsonKey2String(c, "Longitud");	
						}
					}
				} else {					
					isjson = false;					
				}
			} catch (JSONException e) {
				isjson = false;
				e.printStackTrace();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(dialog.isShowing()){
				dialog.dismiss();
			}

			if(isjson) {
				// The result goes back only when the caller asked for one.
				if(BOUtil.null2blank(sCallBack).length()>0) {
					Intent intent = new Intent();					
					intent.putExtra("ESTADO", "OK");
					intent.putExtra("idUbi", idUbiWS);
					intent.putExtra("desUbi", desUbiWS);
					intent.putExtra("latitud", latitudWS);
					intent.putExtra("longitud", longitudWS);
					setResult(BOUtil.RESULT_CODE_MANUBI,intent);
					ManUbi.this.finish();
				}
			} else {
				// Resuming lets the user scan again after a failed lookup.
				if (barcodeView != null) {
					barcodeView.resume();
				}
				
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);//Convertir el JSON de tipo "String" a otro tipo "JSONObject"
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
	 * Adds the warehouse name (desAlm, from the first data row of obteneralmacen) to the pick
	 * intent, then returns it and finishes. The activity finishes even when the lookup fails or
	 * the code is blank, and desAlm is then absent.
	 */
	public class BuscarAlmacen extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private String codSubAlm;
		private Intent intent;
		private ProgressDialog dialog;

		public BuscarAlmacen(Context context, String codSubAlm, Intent intent) {
			mContext = context;
			this.codSubAlm = codSubAlm;
			this.intent = intent;
			dialog = new ProgressDialog(context);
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

			if(BOUtil.null2blank(codSubAlm).length()==0) {
				return null;
			}

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();//Creamos una instancia de la sesion del usuario
			JSONObject j = new JSONObject();

			try {
				j.put("CodSubAlm", codSubAlm);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			String jsonStr = "";
			//Creando la direccion URL completa para conectarnos al servidor (Ya incluyendo el subdirectorio del WebService)
			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obteneralmacen";
			HttpClient sh = new HttpClient(mContext, 
					Servidor.getInstance(siMaeUsu.getCodSrvRel()),//Envia la Direccion IP del objeto Servidor
					siMaeUsu.getCodUsu(),//Envia el codigo del usuario
					Tools.Desencript(siMaeUsu.getPasUsu(), 89));//Envia la clave del usuario

			//Aqui realizamos la consulta con el metodo POST y enviando el JSON al servidor web junto con la URL apuntando al servidor (WebService)
			sh.postArticulos(url, j.toString(),
					"500");
			//La respuesta del servidor se carga en la variable String "jsonStr"
			jsonStr = sh.getRpta();

			//Si se obtuvo un JSON del Servidor, entonces seguimos interpretando la respuesta.
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Obteniendo nodos Hijos

					JSONArray tabDocs = jsonObj.getJSONArray("data");
					// solo se toma el primer nodo
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						intent.putExtra("desAlm", BOUtil.getJsonKey2String(c, "NomSubAlm"));
						break;
					}

				} catch (final JSONException e) {

				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(dialog.isShowing()){
				dialog.dismiss();
			}

			// The result code is BOUtil.RESULT_CODE_MANUBI, not RESULT_OK, so callers must check
			// for that code.
			setResult(BOUtil.RESULT_CODE_MANUBI,intent);
			ManUbi.this.finish();
		}
	}
}
