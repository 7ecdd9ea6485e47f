/*
 * Collects a list of packages, and a separate list of articles, then either posts the packages to
 * a server endpoint or opens a destination screen. onCreate reads intent extras and configuration
 * rows into mostly static flags, binds both lists to adapters and builds tabs. The tab fragments
 * add packages either as bare IdPaq maps or through the GetPaquete and GetPaqueteFiltro tasks, and
 * GetPaqueteFiltroFromTabDoc preloads a set passed in the intent. The static lists paquetes and
 * paquetesString are shared by the adapters, fragments, tasks and dialogs, and removals keep them
 * aligned by index. The save button and the section button check balances, then by NUM and the
 * flags open a destination activity or a packaging-type chooser, or post JSON through PostMantra;
 * finish and onDestroy reset the static state.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.BuscarItemAutoCompleteAdapter;
import com.dravoza.sidigeerp.adapter.PaquetesItemArtAdapter;
import com.dravoza.sidigeerp.adapter.PaquetesV5Adapter;
import com.dravoza.sidigeerp.adapter.TransferenciaArticuloAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanItemPaqArt;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.bean.PaquetesMantra;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.component.DecimalDigitsInputFilter;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.Eventos;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionParameters;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.StatelessSection;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.BsqArticuloAutoComplete;
import com.dravoza.sidigeerp.utils.JsonUtil;
import com.dravoza.sidigeerp.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ActionBar.TabListener so that choosing an action-bar tab moves the ViewPager. Most
 * state is static so that the static fragments and static tasks declared inside this class can
 * reach it without an activity reference.
 */
public class MantraListActivity extends BaseActivity implements ActionBar.TabListener {

    /**
     * Adapter for the bottom RecyclerView. onCreate gives it a single DataSection whose one row is
     * the next/save button.
     */
    private SectionedRecyclerViewAdapter sectionAdapter;
    private static final String TAG = CipherLabMarcasActivity.class.getSimpleName();
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private TextView textViewTitulo;
    /**
     * Static so that the static validaPaquetes can write the valid/incorrect package counts into
     * it; validaciones hides it unless TiValSal is on.
     */
    private static TextView textViewPaq;
    /**
     * Package rows (lvAdapter) go here. The page listener shows this list on every page except
     * page 0.
     */
    static ListView mantraList;
    /**
     * Article rows (lvAdapterItem over listaElementos) go here, shown on page 0 next to
     * l_tab_item.
     */
    static ListView mantraListItem;
    private LinearLayout l_tab_item;
    private Button btn_add_product;
    /**
     * Articles added through the add-product dialog. Each entry carries the article code and
     * description, the typed quantity text, the location and the sub-warehouse code; finish clears
     * it.
     */
    public static List<BeanItemPaqArt> listaElementos = new ArrayList<>();
    public static List<Maetabdet> ubicaciones;
    public PaquetesMantra paquetesMantra;
    /**
     * Display labels for paquetes. Removals in setAdaptorList delete the same index from both
     * lists, so the two must be appended together.
     */
    public static ArrayList<String> paquetesString = new ArrayList<>();
    public static ArrayList<String> almacenString = new ArrayList<>();
    /**
     * Neither desempaquetado nor almacenString is read in this class; onDestroy replaces both with
     * empty lists.
     */
    public static List<Map<String, Object>> desempaquetado = new ArrayList<>();
    /**
     * Session user, loaded in onCreate. The static fetch tasks read its server code, user code and
     * password, so onCreate must run before any of them starts.
     */
    static SiMaeUsu usuario;
    /**
     * Base query URL for package lookups, ending in "?". The tasks append "<filter>=<code>"; with
     * filter F and code P1 the request goes to the reports address followed by "?F=P1".
     */
    static String url = "";
    /**
     * Configuration code read from the MaeTabCfg extra. When it is absent, onCreate uses param1 of
     * the option named by CODOPC instead.
     */
    static String maeTabCfg;
    /**
     * One map per package, built from the server JSON or from a bare scanned IdPaq. Keys read here
     * include IdPaq, Saldo, Estado, Ubicacion, Activo, VISTA, POSICION_VISTA and CantidadDigitada.
     */
    public static List<Map<String, Object>> paquetes = new ArrayList<>();
    private String titulo;
    private LayoutInflater inflater;
    private AlertDialog alertDialog;
    private AlertDialog alertDialogCanTot;
    private AlertDialog alertDialogProduct;


    private EditText codArt;
    private EditText desArt;
    private EditText cantidad;
    private EditText idUbi;
    private EditText desUbi;
    private Button BsqCodArt;
    private Button BsqIdUbi;

    public static ArrayAdapter lvAdapter;

    public static ArrayAdapter lvAdapterItem;
    private View alertLayout;


    private EditText texto_buscar;
    private ListView listAnexo;
    private List<Campos> lstCamposPersonalizados = new ArrayList<>();
    private boolean setinitHeight = false;
    private int initHeight;
    private List<Articulos> live_data = null;
    private AutoCompleteTextView products_search_list;
    private BuscarItemAutoCompleteAdapter adapterProducts;
    private String codSubAlmArtDig = "";
    private AlertDialog alertDialogAgregarProduct;

    /**
     * Operation code from the NUM extra. The code compares it with "1", "1.1", "2", "3" and "4" to
     * pick the validation, the destination and the endpoint.
     */
    public static String NUM;
    public static String CODOPC;



    /**
     * Document code sent as CodDoc by enviarInventarioPost. It is resolved from OPCION_PARAM1
     * first, and a CODINVAPK configuration row read later in onCreate overrides it.
     */
    public static String codDocInv;
    /**
     * When true, saving posts the packages directly instead of opening a destination screen, and
     * the section button is labelled "Guardar".
     */
    private boolean SelUbiDes = false;

    public static String OPC;
    /**
     * Name of the query parameter for package lookups. codOpcTab below is passed as the second
     * argument of HttpClient.fetch and is shown in the title.
     */
    public static String filtroOpc;
    public static int codOpcTab;
    /**
     * Set by validaciones. When true, both continue paths refuse to go on if any package has Saldo
     * equal to 0.
     */
    private boolean TiValSal = false;
    /**
     * Set only by a TABFILTRAAPK row. It sends manually entered codes to GetPaqueteFiltro instead
     * of adding them offline or through GetPaquete.
     */
    public static boolean buscar_online = false;

    private String OPCION_PARAM2 = "";

    /**
     * Second segment of the TiValSal configuration. When true, GetPaquete opens the package editor
     * and recounts packages after each fetch.
     */
    public static boolean abrirPopupTiValSal = false;

    public static boolean BLO_TAB02 = false;
    public static boolean BLO_TAB03 = false;
    public static boolean JAL_ALM_DES_PAQ = false;

    public static boolean BLO_ALM_TRA=false;
    public static boolean BLO_UBI_TRA=false;

    /**
     * These hold the configuration rows with codes IMP_PAQ_DOC_TRA and MOS_TIT_DOC_TRA; they are
     * public static and finish sets them back to null.
     */
    public static Maetabdet mTabImpPaqDocGen = null;
    public static Maetabdet mTabMosTitDocGen=null;

    /**
     * Starts at 2 and is replaced by numDecDe of business rule Reg0000001 whenever a fetch task
     * loads the rules. showFrmAddCantot passes it to DecimalDigitsInputFilter, and finish restores
     * 2.
     */
    public static int reglaCantidad = 2;

    /**
     * Upper-cased text of the radio button chosen in SeleccionarTipoEmpaquetado. It is kept in a
     * public static field and is not cleared by finish.
     */
    public static String tipo_empaquetado = "";


    /**
     * Both are set by ajustaMTDU from the CerForOk row. When MTDU_CerForOk is true, a successful
     * PostMantra calls BOUtil.goToHome with MTDU_Opcion instead of showing an alert.
     */
    public static Boolean MTDU_CerForOk = false;
    public static String MTDU_Opcion = "";


    /**
     * Resets the static and per-screen state that another opening would otherwise inherit. The
     * BLO_* flags are cleared in onCreate instead, and paquetesString is replaced in onDestroy.
     */
    @Override
    public void finish() {
        super.finish();
        codOpcTab = -1;
        codDocInv = null;
        filtroOpc = null;
        SelUbiDes = false;
        TiValSal = false;
        abrirPopupTiValSal = false;
        OPCION_PARAM2 = "";
        ubicaciones = null;
        maeTabCfg = null;
        mTabImpPaqDocGen = null;
        mTabMosTitDocGen = null;
        reglaCantidad = 2;
        // Only the contents are cleared, so lvAdapterItem and lvAdapter stay bound to the same
        // list objects.
        listaElementos.clear();
        paquetes.clear();
    }


    private List<Articulos> lstArticulos = new ArrayList<>();

    /**
     * The order of steps matters. The extras and the configuration set the flags that the tabs,
     * the button label and validaciones read, and setAdaptorList must create lvAdapter before any
     * fragment or task refreshes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showButtonBar();
        setContentView(R.layout.activity_mantra_list);

        usuario = UsuarioDAO.getInstance(MantraListActivity.this).getSesionUsuario();
        // The trailing "?" lets each task append "<filter>=<code>" directly.
        url = Sesion.getInstance(MantraListActivity.this).getServerReportesRest() + "?";

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            paquetesMantra = (PaquetesMantra) extras.getSerializable("objectSerializable");
            // LISTNAME is shown in the title with the "[Origen] " prefix; sumarPaquetes later
            // rewrites the title from this same value.
            titulo = "[Origen] " + extras.getString("LISTNAME");
            OPC = extras.getString("DESOPC");
            CODOPC = extras.getString("CODOPC");
            NUM = extras.getString("NUM");
            maeTabCfg = extras.getString("MaeTabCfg");
            OPCION_PARAM2 = extras.getString("OPCION_PARAM2");

            // A non-blank OPCION_PARAM1 is resolved to an item code through maeTabApk_CodIte and
            // becomes codDocInv; a CODINVAPK row in the loop below can still replace it.
            if (BOUtil.null2blank(extras.getString("OPCION_PARAM1")).length() > 0) {
                String DB = Sesion.getInstance(MantraListActivity.this).getDB();
                MaetabdetDAO maeTab = new MaetabdetDAO(MantraListActivity.this, DB);
                codDocInv = maeTab.maeTabApk_CodIte(extras.getString("OPCION_PARAM1"));
            }

            // ajustaMTDU runs only for a non-blank OPCION_PARAM2, so otherwise MTDU_CerForOk and
            // MTDU_Opcion keep whatever value they already had.
            if (BOUtil.null2blank(extras.getString("OPCION_PARAM2")).length() > 0) {
                ajustaMTDU(extras.getString("OPCION_PARAM2"));
            }
        }


        List<Maetabdet> lstMaeTab;

        // Rows are looked up with status "A". Without a MaeTabCfg extra, the option for CODOPC
        // must exist, since its param1 is read directly.
        if (maeTabCfg == null) {
            Opciones opcion = OpcionesDAO.getInstance(MantraListActivity.this).getOpcionxCodigo(CODOPC);
            lstMaeTab = MaetabdetDAO.getInstance(MantraListActivity.this).getMaeTabDetxCodigo(opcion.getParam1(), "A");
        } else {
            lstMaeTab = MaetabdetDAO.getInstance(MantraListActivity.this).getMaeTabDetxCodigo(maeTabCfg, "A");
        }


        BLO_TAB02 = false;
        BLO_TAB03 = false;
        JAL_ALM_DES_PAQ = false;
        BLO_ALM_TRA = false;
        BLO_UBI_TRA = false;
        buscar_online = false;
        // Rows are applied in list order, so a later row with the same code overrides an earlier
        // one. A SELUBIDES value other than "S" or "N" leaves the flag unchanged.
        for (Maetabdet item : lstMaeTab) {

            // These two codes are matched case-insensitively but without trimming, unlike the
            // switch below, which trims and upper-cases the code first.
            if (item.getCodIte().equalsIgnoreCase("IMP_PAQ_DOC_TRA")) {
                mTabImpPaqDocGen = item;
            }
            if (item.getCodIte().equalsIgnoreCase("MOS_TIT_DOC_TRA")) {
                mTabMosTitDocGen = item;
            }

            switch (item.getCodIte().trim().toUpperCase()) {
                case "SELUBIDES":
                    if (item.getDesAux().equals("S")) {
                        SelUbiDes = true;
                    } else if (item.getDesAux().equals("N")) {
                        SelUbiDes = false;
                    }
                    break;
                case "CODINVAPK":
                    codDocInv = item.getDesAux();
                    break;
                case "TABFILAPK":
                    // desAux must hold an integer here, because Integer.parseInt throws on
                    // anything else and onCreate would fail. desAux1 becomes the query parameter
                    // name.
                    codOpcTab = Integer.parseInt(item.getDesAux());
                    filtroOpc = item.getDesAux1();
                    break;

                case "BLO_TAB02":

                    // The BLO_*, JAL_ALM_DES_PAQ and buscar_online flags are static. They are
                    // cleared before this loop, so each opening of this screen reads them from
                    // its own configuration.
                    if (BOUtil.null2blank(item.getDesAux()).equalsIgnoreCase("S"))
                        BLO_TAB02 = true;

                    break;

                case "BLO_TAB03":

                    if (BOUtil.null2blank(item.getDesAux()).equalsIgnoreCase("S"))
                        BLO_TAB03 = true;

                    break;

                case "JAL_ALM_DES_PAQ":

                    if (BOUtil.null2blank(item.getDesAux()).equalsIgnoreCase("S"))
                        JAL_ALM_DES_PAQ = true;

                    break;

                case "TABFILTRAAPK":
                    // Same as TABFILAPK, but it also turns on buscar_online, so manual codes are
                    // looked up on the server through GetPaqueteFiltro.
                    codOpcTab = Integer.parseInt(item.getDesAux());
                    filtroOpc = item.getDesAux1();
                    buscar_online = true;
                    break;

                case "BLO_ALM_TRA":

                    if (BOUtil.null2blank(item.getDesAux()).equalsIgnoreCase("S"))
                        BLO_ALM_TRA = true;

                    break;

                case "BLO_UBI_TRA":

                    if (BOUtil.null2blank(item.getDesAux()).equalsIgnoreCase("S"))
                        BLO_UBI_TRA = true;

                    break;
            }
        }

        textViewTitulo = (TextView) findViewById(R.id.scanerTitle);
        textViewPaq = (TextView) findViewById(R.id.scanerPaq);
        // Shows the title with the table code, for example "[Origen] X - 5" for codOpcTab 5.
        textViewTitulo.setText(titulo + " - " + codOpcTab);
        siguiente = findViewById(R.id.siguiente);


        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        l_tab_item = (LinearLayout) findViewById(R.id.l_tab_item);
        btn_add_product = (Button) findViewById(R.id.btn_add_product);
        mantraList = (ListView) findViewById(R.id.mantraList);
        mantraListItem = (ListView) findViewById(R.id.mantraListItem);
        // Opens the dialog that adds an article row to listaElementos.
        btn_add_product.setOnClickListener(
                view -> frmAgregarProducto()
        );
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Creates lvAdapter and lvAdapterItem and binds them; the fragments and tasks call
        // lvAdapter.notifyDataSetChanged, so this must come before the tabs are added.
        setAdaptorList();
        final ActionBar actionBar = getSupportActionBar();

        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // ViewPager raises any limit below 1 to 1, so neighbouring pages are still created.
        mViewPager.setOffscreenPageLimit(0);

        // Keeps the tab highlight in step with swipes. Page 0 (Item) shows the article list and
        // its panel and hides the pager; every other page shows the package list and the pager.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
                if (position == 0) {
                    mantraList.setVisibility(View.GONE);
                    mantraListItem.setVisibility(View.VISIBLE);
                    mViewPager.setVisibility(View.GONE);
                    l_tab_item.setVisibility(View.VISIBLE);
                } else {
                    mantraList.setVisibility(View.VISIBLE);
                    mantraListItem.setVisibility(View.GONE);
                    mViewPager.setVisibility(View.VISIBLE);
                    l_tab_item.setVisibility(View.GONE);
                }
            }
        });
        // Initial visibility matches page 0, because onPageSelected is not called for the first
        // page.
        mantraList.setVisibility(View.GONE);
        mantraListItem.setVisibility(View.VISIBLE);
        mViewPager.setVisibility(View.GONE);

        Button cancelar = (Button) findViewById(R.id.cancelar);
        Button guardar = (Button) findViewById(R.id.guardar);

        // Cancel goes through the overridden finish, so the static state is reset.
        cancelar.setOnClickListener(

                view -> finish()

        );
        // Save runs iraDestino, which checks balances and then posts or opens a destination
        // screen.
        guardar.setOnClickListener(

                view -> iraDestino()
        );

        // With BLO_TAB02 only the Item tab is added, though the pager adapter still reports four
        // pages.
        if (BLO_TAB02) {
            actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(0)).setTabListener(this));
        } else {
            for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
                actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(i)).setTabListener(this));
            }
        }

        // msbBoton must be set before the DataSection is created below, because the Eventos object
        // is built with the label at that moment.
        if (SelUbiDes) {
            siguiente.setText("Guardar");
            msbBoton = "GUARDAR";
        }

        sectionAdapter = new SectionedRecyclerViewAdapter();

        sectionAdapter.addSection(new DataSection("XXX", new Eventos(msbBoton, R.drawable.import_button_download)));

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        GridLayoutManager glm = new GridLayoutManager(DBOpenHelper.getContext(), 1);
        // The grid has one column; view type 0 gets span 2 and every other type gets span 1.
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                switch (sectionAdapter.getSectionItemViewType(position)) {
                    case 0:
                        return 2;
                    default:
                        return 1;
                }
            }
        });

        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(sectionAdapter);
        // Runs after the views are found, because it may hide textViewPaq.
        validaciones();

        // Preloads the packages listed in the passed PaquetesMantra, but only when a positive
        // table code and a filter name came from the configuration.
        if (paquetesMantra != null &&
                paquetesMantra.getLstIdPaq().size() > 0 &&
                BOUtil.null2blank(codOpcTab).intValue() > 0 &&
                BOUtil.null2blank(filtroOpc).length() > 0) {
            new GetPaqueteFiltroFromTabDoc(MantraListActivity.this, "" + codOpcTab, "" + filtroOpc).execute();
        }

    }

    /**
     * Builds the add-article dialog and keeps its fields in activity fields, so that
     * onActivityResult can fill the location chosen in ManUbi. A location must be chosen before
     * the article search, because that search filters by codSubAlmArtDig, which the location
     * result sets.
     */
    public void frmAgregarProducto() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MantraListActivity.this).setTitle(null);
        FrameLayout frameView = new FrameLayout(MantraListActivity.this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });
        alertDialogAgregarProduct = builder.create();
        LayoutInflater layoutInflater = alertDialogAgregarProduct.getLayoutInflater();
        View dialoglayout = layoutInflater.inflate(R.layout.layout_agregar_articulo, frameView);
        TextView title = dialoglayout.findViewById(R.id.title);
        title.setText("BUSCAR ARTICULOS");
        codArt = dialoglayout.findViewById(R.id.codArt);
        desArt = dialoglayout.findViewById(R.id.desArt);
        products_search_list = dialoglayout.findViewById(R.id.products_search_list);
        BsqCodArt = dialoglayout.findViewById(R.id.BsqCodArt);
        cantidad = dialoglayout.findViewById(R.id.cantidad);
        idUbi = dialoglayout.findViewById(R.id.idUbi);
        desUbi = dialoglayout.findViewById(R.id.desUbi);

        BsqIdUbi = dialoglayout.findViewById(R.id.BsqIdUbi);
        // Opens the location picker with CALLBACK "S" and the other extras blank; the result comes
        // back through onActivityResult under RESULT_CODE_MANUBI.
        BsqIdUbi.setOnClickListener(view -> {

            Intent iManUbi = new Intent(MantraListActivity.this, ManUbi.class);

            iManUbi.putExtra("CALLBACK", "S");
            iManUbi.putExtra("SELECCIONABLE", "");
            iManUbi.putExtra("CODDOC", "");
            iManUbi.putExtra("NUMDOC", "");
            iManUbi.putExtra("NUMITE", "");
            iManUbi.putExtra("CODSUBALM", "");
            startActivityForResult(iManUbi, BOUtil.RESULT_CODE_MANUBI);
        });


        Button btn_add = dialoglayout.findViewById(R.id.btn_add);
        // Requires article, quantity and location in that order and shows the first missing one.
        // The quantity is stored as trimmed text without parsing, and the new row appears through
        // lvAdapterItem.
        btn_add.setOnClickListener((view) -> {
            if (codArt.getText().toString().trim().isEmpty()) {
                BOUtil.alertView(MantraListActivity.this, "Validar", "No ha seleccionado un articulo");
                return;
            }

            if (cantidad.getText().toString().trim().isEmpty()) {
                BOUtil.alertView(MantraListActivity.this, "Validar", "No ha Ingresado una cantidad válida");
                return;
            }

            if (idUbi.getText().toString().trim().isEmpty()) {
                BOUtil.alertView(MantraListActivity.this, "Validar", "No ha Ingresado una ubicación válida");
                return;
            }

            Articulos art = new Articulos();
            art.setCodArt(codArt.getText().toString().trim());
            art.setDesArt(desArt.getText().toString().trim());

            BeanItemPaqArt b = new BeanItemPaqArt();
            b.setArt(art);
            b.setCantDig(cantidad.getText().toString().trim());
            b.setIdUbi(idUbi.getText().toString().trim());
            b.setDesUbi(desUbi.getText().toString().trim());
            b.setCodSubAlm(codSubAlmArtDig.trim());
            listaElementos.add(b);
            lvAdapterItem.notifyDataSetChanged();
            alertDialogAgregarProduct.dismiss();

        });


        // Description fields are read-only and are filled only by the article and location
        // pickers.
        desArt.setEnabled(false);
        desArt.setFocusable(false);
        desArt.setTextColor(Color.BLACK);

        desUbi.setEnabled(false);
        desUbi.setFocusable(false);
        desUbi.setTextColor(Color.BLACK);


        // The article search needs a location first, because its request sends codSubAlmArtDig,
        // which comes from the location result.
        BsqCodArt.setOnClickListener(view -> {
            if (desUbi.getText().toString().trim().length() == 0) {
                BOUtil.alertView(MantraListActivity.this, "Validar", "Debe seleccionar una ubicación");
                return;
            }
            buscarProductoOnlineApk();
        });


        // Full screen width and 98% of its height; a 1080×2000 screen gives 1080×1960. The size is
        // set after show so that it applies to the dialog's window.
        final int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        final int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialogAgregarProduct.show();
        alertDialogAgregarProduct.getWindow().setLayout(xwidth, xheight);


    }


    /**
     * Search dialog for articles. btn_search starts FetchArticulosRest, which fills lstArticulos
     * and listAnexo; tapping a row copies its code and description into the add-article dialog and
     * closes this one.
     */
    public void buscarProductoOnlineApk() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MantraListActivity.this).setTitle(null);
        FrameLayout frameView = new FrameLayout(MantraListActivity.this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });
        alertDialogProduct = builder.create();
        LayoutInflater layoutInflater = alertDialogProduct.getLayoutInflater();
        View dialoglayout = layoutInflater.inflate(R.layout.layout_bsq_articulo_v2, frameView);
        TextView title = dialoglayout.findViewById(R.id.title);
        title.setText("BUSCAR ARTICULOS");
        LinearLayout layout = (LinearLayout) dialoglayout.findViewById(R.id.l_filtros);
        texto_buscar = (EditText) dialoglayout.findViewById(R.id.texto_buscar);

        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);

        btn_search.setOnClickListener((view) -> {
            searchProducts();
        });
        // This dialog only picks existing articles, so its add button is hidden.
        btn_add.setVisibility(View.GONE);
        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener((parent, view, position, id) -> {
            // The list position indexes lstArticulos directly, because the adapter was built over
            // that same list.
            Articulos art = lstArticulos.get(position);
            if (art != null) {
                desArt.setText(art.getDesArt());
                codArt.setText(art.getCodArt());
            }
            // Clearing the results here means the next search starts from an empty list.
            lstArticulos.clear();
            alertDialogProduct.cancel();
        });


        final int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        final int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialogProduct.show();
        alertDialogProduct.getWindow().setLayout(xwidth, xheight);


    }


    /**
     * Each tap starts a new task; the query text is read from texto_buscar inside the task.
     */
    private void searchProducts() {
        new FetchArticulosRest(this).execute();
    }


    /**
     * Posts a mixed-field article search and turns each element of the "tabdoc" array into an
     * Articulos added to lstArticulos; onPostExecute binds the results to listAnexo and, on
     * failure, shows the server's Estado and Mensaje.
     */
    public class FetchArticulosRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private String jsonStr;
        private boolean isjson;
        private Context mContext;

        public FetchArticulosRest(Context context) {
            mContext = context;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Consultando ...");
            // Not cancelable, so the user cannot use the dialog while the request is running.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerarticulos";

            // The password is passed through Tools.Desencript with the key argument used
            // throughout this class.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            JSONObject j = new JSONObject();
            try {
                // The search text is matched against the four fields listed, joined by ";". FlkAct
                // "1" and the chosen location's CodSubAlm narrow the results.
                j.put("CamposMixtos", "CodArt;DesArt;CodArtAnt1;CodArtAnt2");
                j.put("BusquedaMixta", BOUtil.null2blank(texto_buscar));
                j.put("FlkAct", "1");
                j.put("CodSubAlm", codSubAlmArtDig.trim());
            } catch (JSONException e) {
            }
            // The result only says whether the post succeeded; the body is read from getRpta only
            // when it did.
            boolean isSend = sh.postArticulos(url, j.toString(), "100");

            if (isSend) {
                jsonStr = sh.getRpta();
            }

            // The shared list is cleared on the worker thread before it is refilled, and the
            // adapter is rebuilt in onPostExecute.
            lstArticulos.clear();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    // A missing "tabdoc" key, or any malformed element, raises JSONException and
                    // sets isjson false; articles added before the error stay in lstArticulos and
                    // are still shown.
                    JSONArray tabDocs = new JSONObject(jsonStr).getJSONArray("tabdoc");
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
                        // Unlike the other keys, CosRep is read with getString, which throws when
                        // the key is missing, so such a response takes the failure path.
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
                        // The NomSubArt01 to 05 keys fill both the NomSubArt and the sNomSubArt
                        // fields; 06 to 10 fill only the latter.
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
                        lstArticulos.add(articulo);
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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Both branches rebind listAnexo, so a partial or empty result replaces the previous
            // list. The failure branch then shows Estado/Mensaje, or the raw text when that is not
            // JSON, or "No se encontraron resultados" when there is no response at all.
            if (isjson) {
                TransferenciaArticuloAdapter adapter = new TransferenciaArticuloAdapter(mContext, lstArticulos);
                listAnexo.setAdapter(adapter);
            } else {
                TransferenciaArticuloAdapter adapter = new TransferenciaArticuloAdapter(mContext, lstArticulos);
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
     * Binds an autocomplete adapter over live_data with threshold 1; picking a row replaces
     * live_data with that single row and clears the typed text.
     */
    private void add_items_autocompletetextview() {
        products_search_list = findViewById(R.id.products_search_list);
        adapterProducts = new BuscarItemAutoCompleteAdapter(
                this,
                R.layout.autocompletetextview_list_view_row,
                live_data,
                "",
                products_search_list,
                lstCamposPersonalizados,
                new BsqArticuloAutoComplete.ClickEvent() {
                    @Override
                    public void onClick(Articulos rowItem) {
                        if (rowItem != null) {
                            try {
                                live_data.clear();
                                live_data.add(rowItem);

                                products_search_list.setText("");
                            } catch (Exception e) {
                                BOUtil.alertView(MantraListActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
                            }
                        } else {
                            BOUtil.alertView(MantraListActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
                        }
                    }
                });
        adapterProducts.getFilter().filter(null);
        products_search_list.setThreshold(1);
        products_search_list.setAdapter(adapterProducts);
        adapterProducts.notifyDataSetChanged();
    }


    /**
     * Request 13000 comes from the destination screens started in iraDestino, and their return
     * closes this screen as well. RESULT_CODE_MANUBI fills the add-article dialog's location.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 13000) {
            finish();
        }


        if (requestCode == BOUtil.RESULT_CODE_MANUBI) {
            // A null result leaves the location fields as they were. Otherwise desUbi shows "id -
            // description", for example "A01 - Rack 1", and codSubAlmArtDig is set for the next
            // article search.
            if (data != null) {
                String sIdUbi = BOUtil.null2blank(data.getStringExtra("idUbi"));
                String sDesUbi = BOUtil.null2blank(data.getStringExtra("desUbi"));
                idUbi.setText(sIdUbi);
                desUbi.setText(sIdUbi + " - " + sDesUbi);
                codSubAlmArtDig = BOUtil.null2blank(data.getStringExtra("codSubAlm"));
            }
        }
    }


    /**
     * Validates the collected data and chooses the next step. Branch order matters: NUM "1.1"
     * always opens the free-package destination, even when SelUbiDes is set. Only then does
     * SelUbiDes post directly, after which NUM "3" and "2" use choosers and any other NUM opens
     * MantraDestinoActivity.
     */
    private void iraDestino() {

        Boolean valida = true;
        final boolean hasPaqLib = NUM.equalsIgnoreCase("1.1") ? true : false;


        // With TiValSal, a single package whose Saldo parses to 0 (for example "0" or "0.0")
        // blocks the whole step; every package map must hold Saldo here.
        if (TiValSal) {
            for (Map<String, Object> map : paquetes) {
                Double alias = new Double(map.get("Saldo").toString());
                if (alias == 0) {
                    valida = false;
                    break;
                }
            }
        }

        if (valida) {

            // Normally at least one package label is required. For NUM "1", articles in
            // listaElementos alone are enough: 0 packages and 1 article gives true.
            boolean validar_paquetes = paquetesString.isEmpty() ? false : true;

            if (NUM.equals("1")) {
                validar_paquetes = paquetesString.isEmpty() && listaElementos.isEmpty() ? false : true;
            }

            if (validar_paquetes) {
                if (hasPaqLib) {
                    Intent intentDestino = new Intent(MantraListActivity.this, MantraDestinoPaqLibActivity.class);
                    // Started for result 13000, so this screen finishes when the destination
                    // returns.
                    startActivityForResult(intentDestino, 13000);
                } else if (SelUbiDes) {

                    // NUM "4" sends the inventory document payload; every other NUM sends the
                    // transfer payload.
                    if (NUM.equals("4")) {
                        enviarInventarioPost();
                    } else {
                        enviarMantraPost();
                    }

                } else if (NUM.equals("3")) {
                    // seleccionar_tipo_desempaquetado starts true and is not reassigned in this
                    // class, so NUM "3" opens the unpacking-type chooser.
                    if (!seleccionar_tipo_desempaquetado) {
                        Intent intentDestino = new Intent(MantraListActivity.this, MantraDestinoActivity.class);
                        startActivityForResult(intentDestino, 13000);
                    } else {
                        SeleccionarTipoDesempaquetado();
                    }
                } else if (NUM.equals("2")) {
                    // Packaging requires at least one package map, not just labels.
                    if (paquetes.size()>0){
                     SeleccionarTipoEmpaquetado();
                    }else{
                        BOUtil.alertView(MantraListActivity.this, "Error", "No se encontraron paquetes.");
                    }
                } else {
                    Intent intentDestino = new Intent(MantraListActivity.this, MantraDestinoActivity.class);
                    startActivityForResult(intentDestino, 13000);
                }
            } else {
                BOUtil.alertView(MantraListActivity.this, "Error", "No hay registros.");
            }
        } else {
            BOUtil.alertView(MantraListActivity.this, "Revisar Saldo", "Verificar Saldo (0) de los paquetes.");
        }


    }


    /**
     * Reads the TiValSal row for OPCION_PARAM2, whose desAux has the form "first|second". A first
     * segment of "S" or "N" sets TiValSal and a second segment of "S" sets abrirPopupTiValSal. For
     * example "S|S" turns both on, "N" turns TiValSal off, and any other first value leaves
     * TiValSal as it was.
     */
    private void validaciones() {
        String DB = Sesion.getInstance(DBOpenHelper.getContext()).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);
        if (OPCION_PARAM2 != null) {
            Maetabdet cod = maeTab.getRegCodigo(OPCION_PARAM2, "TiValSal", "A");
            if (cod != null) {
                String[] opciones = cod.getDesAux().split("\\|");
                String opcion = opciones[0];
                if (opciones.length > 1) {
                    String segundaValiacion = opciones[1];
                    if (segundaValiacion.equals("S")) {
                        abrirPopupTiValSal = true;
                    }
                }
                switch (opcion) {
                    case "S":
                        TiValSal = true;
                        break;
                    case "N":
                        TiValSal = false;
                        break;
                }
            }
        } else {
            TiValSal = false;
        }
        // The package counter is only meaningful when balances are checked, so it is hidden
        // otherwise.
        if (!TiValSal) {
            textViewPaq.setVisibility(View.GONE);
        }
    }


    /**
     * Recounts packages for the counter. A package is valid when Saldo is not 0 and both Estado
     * and Ubicacion are non-blank. For example (5, "OK", "A1"), (0, "OK", "A2") and (2, "", "A3")
     * show "Validos : 1 / Incorrectos : 2".
     */
    public static void validaPaquetes() {


        int contar_validos = 0;
        int contar_incompletos = 0;

        for (Map<String, Object> map : paquetes) {
            // Saldo is read outside any try, so every map must contain it; the other keys fall
            // back to "" when missing.
            Double saldo = new Double(map.get("Saldo").toString());
            String estado = "";
            try {
                estado = map.get("Estado").toString();
            } catch (Exception e) {

            }
            String ubicacion = "";
            try {
                ubicacion = map.get("Ubicacion").toString();
            } catch (Exception e) {

            }
            String activo = "";
            try {
                activo = map.get("Activo").toString();
            } catch (Exception e) {

            }
            if (saldo != 0 && estado.trim().length() != 0 && ubicacion.trim().length() != 0) {
                contar_validos++;
            } else {
                contar_incompletos++;
            }
        }

        textViewPaq.setText("[ Paquetes Validos : " + contar_validos + " / Incorrectos : " + contar_incompletos + " ]");
    }


    /**
     * Asks for TOTAL or PARCIAL unpacking, using the upper-cased radio text. TOTAL opens
     * MantraDestinoActivity and PARCIAL opens DesempaquetadoActivity with this screen's option
     * extras. Both are started without a result, so this screen stays open. When nothing is
     * checked, the previous tipo_desempaquetado is used, and the initial "" opens nothing.
     */
    private void SeleccionarTipoDesempaquetado() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        inflater = getLayoutInflater();
        alertLayout = inflater.inflate(R.layout.popup_tipo_desempaquetado, null);
        rg = alertLayout.findViewById(R.id.tipo);
        alertDialog.setView(alertLayout);
        alertDialog.setTitle(null);
        alertDialog.setMessage(null);
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                int selectedRadioButtonID = rg.getCheckedRadioButtonId();
                if (selectedRadioButtonID != -1) {
                    RadioButton selectedRadioButton = (RadioButton) alertLayout.findViewById(selectedRadioButtonID);
                    tipo_desempaquetado = selectedRadioButton.getText().toString().toUpperCase();
                }

                if (tipo_desempaquetado.equals("TOTAL")) {
                    Intent intentDestino = new Intent(MantraListActivity.this, MantraDestinoActivity.class);
                    startActivity(intentDestino);
                } else if (tipo_desempaquetado.equals("PARCIAL")) {
                    Intent intentDestino = new Intent(MantraListActivity.this, DesempaquetadoActivity.class);
                    intentDestino.putExtra("DESOPC", OPC);
                    intentDestino.putExtra("CODOPC", CODOPC);
                    intentDestino.putExtra("NUM", NUM);
                    intentDestino.putExtra("MaeTabCfg", maeTabCfg);
                    startActivity(intentDestino);
                }
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }


    /**
     * Asks for the packaging type and stores the upper-cased radio text in tipo_empaquetado, then
     * always opens MantraDestinoActivity. If no button is checked, the previous value is kept.
     */
    private void SeleccionarTipoEmpaquetado() {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        inflater = getLayoutInflater();
        alertLayout = inflater.inflate(R.layout.popup_tipo_empaquetado, null);
        rg = alertLayout.findViewById(R.id.tipo);
        alertDialog.setView(alertLayout);
        alertDialog.setTitle(null);
        alertDialog.setMessage(null);
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                int selectedRadioButtonID = rg.getCheckedRadioButtonId();
                if (selectedRadioButtonID != -1) {
                    RadioButton selectedRadioButton = (RadioButton) alertLayout.findViewById(selectedRadioButtonID);
                    tipo_empaquetado = selectedRadioButton.getText().toString().toUpperCase();
                }
                Intent intentDestino = new Intent(MantraListActivity.this, MantraDestinoActivity.class);
                startActivity(intentDestino);
            }
        });
        AlertDialog alert = alertDialog.create();
        alert.show();
    }


    /**
     * Reads the CerForOk row for the option, with desAux of the form "answer|option". The answer
     * is upper-cased, so "s|X" sets MTDU_CerForOk true and MTDU_Opcion to "X". The option segment
     * is not upper-cased, and an answer other than S or N leaves the flag unchanged.
     */
    private void ajustaMTDU(String opcionParam2) {
        String DB = Sesion.getInstance(DBOpenHelper.getContext()).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);

        if (opcionParam2 != null) {
            Maetabdet cod = maeTab.getRegCodigo(opcionParam2, "CerForOk", "A");
            if (cod != null) {
                String[] ops = cod.getDesAux().split("\\|");
                String rpta = ops[0].toUpperCase();

                if (ops.length > 1) {
                    MTDU_Opcion = ops[1];
                }

                switch (rpta) {
                    case "S":
                        MTDU_CerForOk = true;
                        break;
                    case "N":
                        MTDU_CerForOk = false;
                        break;
                }


            }
        } else {
            MTDU_CerForOk = false;
        }
    }


    private void enviarMantraPost() {

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            // The transfer request carries the option code, NUM as the transfer type, and the
            // packages gathered in paquetes, sent as MantraDestinoActivity sends them.
            jsonObject.put("Opcion", CODOPC);
            jsonObject.put("TipoTransferencia", NUM);
            for (Map<String, Object> map : paquetes) {
                // org.json's put with a null value removes the key, so a package without CodArt or
                // CodSubAlm is sent with just the keys it has.
                jsonArray.put(new JSONObject().put("IdPaq", map.get("IdPaq")).put("CodArt", map.get("CodArt")).put("CodSubAlm", map.get("CodSubAlm")));
            }
            jsonObject.put("lstPaquete", jsonArray);
            (new PostMantra(getApplicationContext(), jsonObject.toString())).execute();
        } catch (JSONException jexecption) {
            jexecption.printStackTrace();
        }
    }

    /**
     * Builds the inventory payload for codDocInv. Each optional field has its own try, so a
     * missing key (toString on null) skips only that field. IdLote is sent only when non-empty,
     * Ubicacion is sent as idUbi, and Activo "1" becomes flkact true while any other value becomes
     * false.
     */
    private void enviarInventarioPost() {

        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("CodDoc", codDocInv);
            jsonObject.put("CodAneDef", "");
            for (Map<String, Object> map : paquetes) {

                JSONObject jsonPaq = new JSONObject();
                jsonPaq.put("IdPaq", map.get("IdPaq"));
                try {
                    String idLote = map.get("IdLote").toString();
                    if (!idLote.isEmpty())
                        jsonPaq.put("IdLote", idLote);
                } catch (Exception e) {

                }
                try {
                    String fecven = map.get("FecVen").toString();
                    jsonPaq.put("FecVen", fecven);
                } catch (Exception e) {

                }

                try {
                    String fecven = map.get("FecPro").toString();
                    jsonPaq.put("FecPro", fecven);
                } catch (Exception e) {

                }


                try {
                    String ubicacion = map.get("Ubicacion").toString();
                    jsonPaq.put("idUbi", ubicacion);
                } catch (Exception e) {

                }
                try {
                    String estado = map.get("Estado").toString();
                    jsonPaq.put("Estado", estado);
                } catch (Exception e) {

                }
                try {
                    String activo = map.get("Activo").toString();
                    boolean flkact = false;
                    if (activo.equals("1")) {
                        flkact = true;
                    }
                    jsonPaq.put("flkact", flkact);
                } catch (Exception e) {

                }
                try {
                    String alias = map.get("Alias").toString();
                    // Alias "" becomes 0 and "12" becomes 12; a non-numeric alias throws inside
                    // the try and is left out.
                    jsonPaq.put("Alias", alias.equals("") ? 0 : Integer.parseInt(alias));
                } catch (Exception e) {

                }

                try {
                    String saldo = map.get("Saldo").toString();
                    jsonPaq.put("Saldo", saldo);
                } catch (Exception e) {

                }

                try {
                    String xTipUni = map.get("xTipUni").toString();
                    jsonPaq.put("xTipUni", xTipUni);
                } catch (Exception e) {

                }
                try {
                    String xTipUniCon = map.get("xTipUniCon").toString();
                    jsonPaq.put("xTipUniCon", xTipUniCon);
                } catch (Exception e) {

                }

                Double saldoCon = new Double("0");
                // SaldoCon is sent as a number only when it parses as a Double; otherwise the key
                // is omitted.
                try {
                    Double tmp = new Double(map.get("SaldoCon").toString());
                    jsonPaq.put("SaldoCon", tmp);
                } catch (Exception e) {

                }

                jsonArray.put(jsonPaq);
            }
            jsonObject.put("lstPaquete", jsonArray);
            (new PostMantra(MantraListActivity.this, jsonObject.toString())).execute();
        } catch (JSONException jexecption) {
            jexecption.printStackTrace();
        }
    }

    /**
     * Posts the JSON and reports the server's answer. The progress dialog and alerts are built on
     * the activity rather than on the passed context, because enviarMantraPost passes the
     * application context, which cannot host dialogs.
     */
    private class PostMantra extends AsyncTask<Void, Void, Void> {

        Context context;
        String json;
        private boolean isSent = false;
        private ProgressDialog dialog;
        private String rpta = "";

        PostMantra(Context context, String j) {
            this.context = context;
            json = j;
            dialog = new ProgressDialog(MantraListActivity.this);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            // Both endpoints hang off the documents address. NUM "4" uses generardocpaquete, and
            // every other NUM uses transferenciapaquete.
            String MANTRAURL = Sesion.getInstance(MantraListActivity.this).getServerDocumentosRest() + "/transferenciapaquete";
            String GENERATEPAQT = Sesion.getInstance(MantraListActivity.this).getServerDocumentosRest() + "/generardocpaquete";

            if (NUM.equals("4")) {
                HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), usuario, "1");
                isSent = cliente.enviarMantra(GENERATEPAQT, json);
                rpta = cliente.getRpta();

            } else {
                HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), usuario, "1");
                isSent = cliente.enviarMantra(MANTRAURL, json);
                rpta = cliente.getRpta();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            JSONObject obj;
            String msg = rpta;
            try {
                obj = BOUtil.stringToJson(msg);
                // On success the screen either goes home with MTDU_Opcion or shows the returned
                // Estado. On failure it shows Estado and Mensaje, or the error text when those are
                // missing, or the raw answer when it is null.
                if (isSent) {

                    if (MTDU_CerForOk) {
                        BOUtil.goToHome(context, "Documento Enviado", obj.getString("Estado"), MTDU_Opcion);
                    } else {
                        alertView("Documento Enviado", obj.getString("Estado"));
                    }

                } else {
                    try {
                        alertView(obj.getString("Estado"), obj.getString("Mensaje"));
                    } catch (JSONException e) {
                        alertView("Error..", e.getMessage());
                    } catch (NullPointerException e) {
                        alertView("Error.", msg);
                    }
                }
            } catch (JSONException e) {
                // Reached when the answer cannot be parsed at all; the raw answer is appended to
                // the message.
                alertView("Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(rpta));
                e.printStackTrace();
            }
        }

        private void alertView(String titulo, String message) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(MantraListActivity.this);
            dialog.setTitle(titulo)
                    .setMessage(message)
                    .setPositiveButton("Ok", (dialoginterface, i) -> {
                    })
                    .show();
        }
    }


    /**
     * Creates both list adapters and their callbacks and binds them. The package adapter's
     * quantity callback receives a position and opens showFrmAddCantot for it; the article
     * adapter's remove callback receives a position in listaElementos.
     */
    private void setAdaptorList() {

        // The remove callback matches by IdPaq and removes the same index from paquetes and
        // paquetesString, as the long-press removal does.
        lvAdapter = new PaquetesV5Adapter(getApplicationContext(), paquetes, objQuitar -> {

            Paquetes paq = (Paquetes) objQuitar;

            for (int ic = 0; ic < paquetes.size(); ic++) {
                String IdPaq = BOUtil.null2blank(paquetes.get(ic).get("IdPaq").toString());
                if (paq.getIdPaq().equalsIgnoreCase(IdPaq)) {
                    paquetes.remove(ic);
                    paquetesString.remove(ic);
                    break;
                }
            }
            lvAdapter.notifyDataSetChanged();
            // Recomputes the balance total in the title after a package is removed.
            sumarPaquetes();

        }, cantidad -> {

            int poscantidad = (Integer) cantidad;
            showFrmAddCantot(poscantidad);

        });

        lvAdapterItem = new PaquetesItemArtAdapter(getApplicationContext(), listaElementos, objQuitar -> {
            int pos = (Integer) objQuitar;

            listaElementos.remove(pos);
            lvAdapterItem.notifyDataSetChanged();
        }, cantidad -> {


        });

        // Long-press asks for confirmation and then removes the same index from paquetesString and
        // paquetes; the message shows the label at that position.
        mantraList.setOnItemLongClickListener((arg0, arg1, position, id) -> {
            new AlertDialog.Builder(MantraListActivity.this)
                    .setTitle("Eliminar Elemento")
                    .setMessage("¿ Desea eliminar " + paquetesString.get(position) + " ?")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        paquetesString.remove(position);
                        paquetes.remove(position);
                        lvAdapter.notifyDataSetChanged();
                    }).setNegativeButton(android.R.string.no, (dialog, which) -> {
            }).show();
            return true;
        });

        // Same confirmation for article rows, using the article description as the label.
        mantraListItem.setOnItemLongClickListener((arg0, arg1, position, id) -> {
            new AlertDialog.Builder(MantraListActivity.this)
                    .setTitle("Eliminar Elemento")
                    .setMessage("¿ Desea eliminar " + listaElementos.get(position).getArt().getDesArt() + " ?")
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                        listaElementos.remove(position);
                        lvAdapterItem.notifyDataSetChanged();
                    }).setNegativeButton(android.R.string.no, (dialog, which) -> {
            }).show();
            return true;
        });

        // Tapping a package row hands its position to BOUtil.editaPaquete.
        mantraList.setOnItemClickListener((parent, view, position, id) -> {
            BOUtil.editaPaquete(MantraListActivity.this, position);
        });

        mantraList.setAdapter(lvAdapter);
        lvAdapter.notifyDataSetChanged();

        mantraListItem.setAdapter(lvAdapterItem);
        lvAdapterItem.notifyDataSetChanged();

    }


    /**
     * Edits the quantity of the package at position. The field starts from CantidadDigitada when
     * present, otherwise from Saldo, and Saldo is also the maximum; a missing or unparsable Saldo
     * gives 0 for both. Accepting stores CantidadDigitada as a Double in the map and refreshes the
     * list.
     */
    public void showFrmAddCantot(int position) {

        Map<String, Object> map = paquetes.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(MantraListActivity.this).setTitle("Ingresar cantidad : ");
        FrameLayout frameView = new FrameLayout(MantraListActivity.this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            mLastBsq = 0;
            dialog.cancel();
        });
        alertDialogCanTot = builder.create();
        LayoutInflater layoutInflater = alertDialogCanTot.getLayoutInflater();
        View dialoglayout = layoutInflater.inflate(R.layout.layout_frm_input_cantot, frameView);

        EditText cantidad = dialoglayout.findViewById(R.id.cantidad);
        // Input is restricted by DecimalDigitsInputFilter built with 9 and reglaCantidad.
        cantidad.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(9, reglaCantidad)});
        TextView titulo_cantidad = dialoglayout.findViewById(R.id.titulo_cantidad);

        Double saldoMaximo = 0.0;
        try {
            saldoMaximo = new Double(map.get("Saldo").toString());
        } catch (Exception e) {

        }

        Double cantidadObjeto = 0.0;
        Double cantidadFormulario = 0.0;
        final String key = "CantidadDigitada";

        try {
            cantidadObjeto = new Double(map.get("Saldo").toString());
        } catch (Exception e) {

        }
        if (map.get(key) != null) {
            cantidadFormulario = new Double(map.get(key).toString());
        } else {
            cantidadFormulario = cantidadObjeto;
        }

        cantidad.setText(cantidadFormulario.toString());
        titulo_cantidad.setText("Máximo permitido: " + saldoMaximo);

        Button btnLess = dialoglayout.findViewById(R.id.btnLess);
        // Steps down by 1 but not below 0: 2.5 becomes 1.5, while 0.5 stays because -0.5 is
        // rejected.
        btnLess.setOnClickListener((view) -> {
            if (BOUtil.null2blank(cantidad.getText().toString()).length() > 0) {
                Double cant = new Double(BOUtil.null2blank(cantidad));
                cant -= 1;
                if (cant >= 0) {
                    cantidad.setText(cant + "");
                }
            }
        });

        Button btnAdd = dialoglayout.findViewById(R.id.btnAdd);
        double finalSaldoMaximo = saldoMaximo;
        // Steps up by 1 only while the result stays within the maximum: with Saldo 5, 4 becomes 5,
        // but 4.5 stays because 5.5 exceeds it.
        btnAdd.setOnClickListener((view) -> {
            if (BOUtil.null2blank(cantidad.getText().toString()).length() > 0) {
                Double cant = new Double(BOUtil.null2blank(cantidad));
                if ((cant + 1) <= finalSaldoMaximo) {
                    cant += 1;
                    cantidad.setText(cant + "");
                }
            }
        });


        Button btnCancelar = dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener((view) -> {
            mLastBsq = 0;
            alertDialogCanTot.cancel();
        });

        double finalSaldoMaximo1 = saldoMaximo;
        Button btnGenDoc = dialoglayout.findViewById(R.id.btnGenDoc);
        // Empty input and values above the maximum are rejected with a toast and the dialog stays
        // open; a valid value is written into the package map.
        btnGenDoc.setOnClickListener((view) -> {
            if (BOUtil.null2blank(cantidad.getText().toString()).length() == 0) {
                Toast.makeText(MantraListActivity.this, "Ingresar cantidad.", Toast.LENGTH_SHORT).show();
                return;
            }
            Double cantidadIngresada = new Double(BOUtil.null2blank(cantidad));

            if (cantidadIngresada > finalSaldoMaximo1) {
                Toast.makeText(MantraListActivity.this, "La cantidad no puede ser mayor de " + finalSaldoMaximo1, Toast.LENGTH_SHORT).show();
                return;
            }
            paquetes.get(position).put("CantidadDigitada", cantidadIngresada);
            lvAdapter.notifyDataSetChanged();
            alertDialogCanTot.cancel();
        });
        alertDialogCanTot.show();

    }

    /**
     * Shows an actions dialog whose edit button only hides it.
     */
    public void mostrarVentanaEdicion(int position) {
        AlertDialog.Builder builder = new AlertDialog.Builder(MantraListActivity.this).setTitle("Accion : ");
        FrameLayout frameView = new FrameLayout(MantraListActivity.this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog = builder.create();
        LayoutInflater layoutInflater = alertDialog.getLayoutInflater();
        View dialoglayout = layoutInflater.inflate(R.layout.layout_acciones, frameView);
        Button btn_editar = (Button) dialoglayout.findViewById(R.id.btn_editar);
        btn_editar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.hide();
            }
        });
        alertDialog.show();
    }

    /**
     * Moving the pager fires onPageSelected, which switches which list is visible.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    /**
     * Tab page that only shows a prompt to use the device's scan button; it registers no listener
     * of its own.
     */
    public static class ScanFragment extends Fragment {
        private TextView reader;

        public static ScanFragment newInstance() {
            return new ScanFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_reader, container, false);
            reader = (TextView) rootView.findViewById(R.id.reader);
            reader.setText("Presione el boton de scanear del dispositivo");
            return rootView;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }

    /**
     * Tab page for typing a package code. The button either confirms an already listed package,
     * moving it after the unconfirmed ones, or adds a new one. A new code becomes a bare IdPaq
     * map, or a GetPaqueteFiltro or GetPaquete lookup, depending on NUM and buscar_online.
     */
    public static class ManualFragment extends Fragment {
        private Button manualBtn;

        public static ManualFragment newInstance() {
            return new ManualFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_manual, container, false);

            final EditText etCodeManual = (EditText) rootView.findViewById(R.id.etCode);
            manualBtn = (Button) rootView.findViewById(R.id.buttonManual);
            manualBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {


                    MantraListActivity.hideSoftKeyboard(getActivity());

                    String scanned = etCodeManual.getText().toString();


                    // containsValue matches the code against every value of each map, not only
                    // IdPaq.
                    Boolean contienePaquete = false;
                    for (int ic = 0; ic < paquetes.size(); ic++) {
                        Map<String, Object> map = paquetes.get(ic);
                        if (map.containsValue(scanned)) {
                            contienePaquete = true;
                            break;
                        }
                    }
                    if (contienePaquete) {

                        Boolean notificar = false;
                        // Only packages marked VISTA "YES" with the same IdPaq are confirmed. The
                        // first match loses the mark and gets POSICION_VISTA index+10, and the
                        // loop stops there.
                        for (int ic = 0; ic < paquetes.size(); ic++) {
                            Map<String, Object> map = paquetes.get(ic);
                            String vis = "";
                            try {
                                vis = BOUtil.null2blank(map.get("VISTA").toString());
                            } catch (NullPointerException e) {

                            }
                            if (vis.equals("YES")) {
                                String IdPaq = BOUtil.null2blank(map.get("IdPaq").toString());
                                if (scanned.equals(IdPaq)) {
                                    map.put("VISTA", "");
                                    map.put("POSICION_VISTA", ic + 10);
                                    notificar = true;
                                    break;
                                }
                            }
                        }

                        if (notificar) {

                            // Sorts ascending by POSICION_VISTA, so fetched packages (0) stay
                            // first and confirmed ones follow. Collections.sort is stable: with
                            // three packages at 0, confirming index 1 gives [p0, p2, p1]. Every
                            // map must hold POSICION_VISTA.
                            Collections.sort(paquetes,
                                    new Comparator<Map<String, Object>>() {

                                        @Override
                                        public int compare(Map<String, Object> stringObjectMap, Map<String, Object> t1) {

                                            int v1 = Integer.valueOf(stringObjectMap.get("POSICION_VISTA").toString());
                                            int v2 = Integer.valueOf(t1.get("POSICION_VISTA").toString());

                                            return v1 == v2 ? 0 : v1 > v2 ? 1 : -1;
                                        }

                                    });
                            lvAdapter.notifyDataSetChanged();
                            MantraListActivity.hideSoftKeyboard(getActivity());
                        }
                    } else {
                        etCodeManual.setText("");
                        // Outside NUM "4", codes are added offline as {IdPaq: code} unless
                        // buscar_online asks the server. NUM "4" always queries the server and
                        // requires a connection.
                        if (!NUM.equals("4")) {

                            if (buscar_online) {
                                new MantraListActivity.GetPaqueteFiltro(getContext(), "" + ""+ codOpcTab, "" + filtroOpc, "" + scanned, true).execute();
                            } else {

                                JSONObject jsonObj = new JSONObject();
                                try {
                                    jsonObj.put("IdPaq", scanned);
                                    Map<String, Object> mapObject = JsonUtil.jsonToMap(jsonObj);
                                    // Duplicates are detected with Map.equals, so an identical
                                    // bare map is refused and the user is told the code is already
                                    // registered.
                                    if (!paquetes.contains(mapObject)) {
                                        paquetes.add(mapObject);
                                        MantraListActivity.paquetesString.add(scanned);
                                    } else {
                                        BOUtil.alertView(getContext(), "Error ", "El codigo ya ha sido registrado.");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            if (NetworkUtil.isOnline(getContext())) {

                                if (buscar_online) {
                                    new MantraListActivity.GetPaqueteFiltro(getContext(), "" + codOpcTab, "" + filtroOpc, "" + scanned, true).execute();
                                } else {
                                    new MantraListActivity.GetPaquete(getContext(), scanned).execute();
                                }
                            } else {
                                Toast.makeText(getContext(), "Internet/WIFI No Disponible", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Refreshes immediately; server lookups refresh again when they finish.
                    MantraListActivity.lvAdapter.notifyDataSetChanged();

                    Toast.makeText(getContext(), etCodeManual.getText(), Toast.LENGTH_SHORT).show();
                }
            });
            return rootView;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }


    /**
     * Item tab page with its own layout. Its click handler follows ManualFragment's steps, so a
     * change to one must be applied to the other.
     */
    public static class ItemFragment extends Fragment {


        private Button manualBtn;

        public static ItemFragment newInstance() {

            ItemFragment fragment = new ItemFragment();

            return fragment;

        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_tabbed_item, container, false);

            final EditText etCodeManual = (EditText) rootView.findViewById(R.id.etCode);

            manualBtn = (Button) rootView.findViewById(R.id.buttonManual);

            manualBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    MantraListActivity.hideSoftKeyboard(getActivity());

                    String scanned = etCodeManual.getText().toString();

                    // Same containsValue check as in ManualFragment: any field equal to the typed
                    // code counts as already listed.
                    Boolean contienePaquete = false;
                    for (int ic = 0; ic < paquetes.size(); ic++) {
                        Map<String, Object> map = paquetes.get(ic);
                        if (map.containsValue(scanned)) {
                            contienePaquete = true;
                            break;
                        }
                    }
                    if (contienePaquete) {

                        Boolean notificar = false;
                        // Confirms the first package marked VISTA "YES" whose IdPaq matches and
                        // gives it index+10 as POSICION_VISTA.
                        for (int ic = 0; ic < paquetes.size(); ic++) {
                            Map<String, Object> map = paquetes.get(ic);
                            String vis = "";
                            try {
                                vis = BOUtil.null2blank(map.get("VISTA").toString());
                            } catch (NullPointerException e) {

                            }
                            if (vis.equals("YES")) {
                                String IdPaq = BOUtil.null2blank(map.get("IdPaq").toString());
                                if (scanned.equals(IdPaq)) {
                                    map.put("VISTA", "");
                                    map.put("POSICION_VISTA", ic + 10);
                                    notificar = true;
                                    break;
                                }
                            }
                        }

                        if (notificar) {

                            // Stable ascending sort by POSICION_VISTA, so confirmed packages move
                            // after those still at 0.
                            Collections.sort(paquetes,
                                    new Comparator<Map<String, Object>>() {

                                        @Override
                                        public int compare(Map<String, Object> stringObjectMap, Map<String, Object> t1) {

                                            int v1 = Integer.valueOf(stringObjectMap.get("POSICION_VISTA").toString());
                                            int v2 = Integer.valueOf(t1.get("POSICION_VISTA").toString());

                                            return v1 == v2 ? 0 : v1 > v2 ? 1 : -1;
                                        }

                                    });
                            lvAdapter.notifyDataSetChanged();
                            MantraListActivity.hideSoftKeyboard(getActivity());
                        }
                    } else {
                        etCodeManual.setText("");
                        // Offline add or server lookup, chosen by NUM and buscar_online as in
                        // ManualFragment.
                        if (!NUM.equals("4")) {

                            if (buscar_online) {
                                new MantraListActivity.GetPaqueteFiltro(getContext(), "" + codOpcTab, "" + filtroOpc, "" + scanned, true).execute();
                            } else {

                                JSONObject jsonObj = new JSONObject();
                                try {
                                    jsonObj.put("IdPaq", scanned);
                                    Map<String, Object> mapObject = JsonUtil.jsonToMap(jsonObj);
                                    if (!paquetes.contains(mapObject)) {
                                        paquetes.add(mapObject);
                                        MantraListActivity.paquetesString.add(scanned);
                                    } else {
                                        BOUtil.alertView(getContext(), "Error ", "El codigo ya ha sido registrado.");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        } else {
                            if (NetworkUtil.isOnline(getContext())) {

                                if (buscar_online) {
                                    new MantraListActivity.GetPaqueteFiltro(getContext(), "" + codOpcTab, "" + filtroOpc, "" + scanned, true).execute();
                                } else {
                                    new MantraListActivity.GetPaquete(getContext(), scanned).execute();
                                }
                            } else {
                                Toast.makeText(getContext(), "Internet/WIFI No Disponible", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    MantraListActivity.lvAdapter.notifyDataSetChanged();

                    Toast.makeText(getContext(), etCodeManual.getText(), Toast.LENGTH_SHORT).show();
                }
            });
            return rootView;
        }
    }


    /**
     * Supplies the four pages in tab order: Item, Camara, Manual and Escaner. Any other position
     * falls back to a scan page, and its title is null.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                ItemFragment homeFragment = new ItemFragment();
                return ItemFragment.newInstance();
            } else if (position == 1) {
                // Creates a throwaway instance only to call its newInstance.
                return new MantraListActivityCameraFragment().newInstance();
            } else if (position == 2) {
                return ManualFragment.newInstance();
            } else if (position == 3) {
                return ScanFragment.newInstance();
            }
            return ScanFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Item";
                case 1:
                    return "Camara";
                case 2:
                    return "Manual";
                case 3:
                    return "Escaner";
            }
            return null;
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the shared static lists with new empty ones, so the next screen starts without this
     * screen's packages and labels.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        desempaquetado = new ArrayList<Map<String, Object>>();
        paquetesString = new ArrayList<String>();
        almacenString = new ArrayList<String>();
        paquetes = new ArrayList<Map<String, Object>>();
        lvAdapter.notifyDataSetChanged();
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pads one-digit values: 7 gives "07" and 12 gives "12".
     */
    private static String leadingZero(int dateParam) {
        return (dateParam < 10) ? "0" + dateParam : dateParam + "";
    }

    /**
     * Requires a focused view in the activity, because the token is taken from getCurrentFocus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity
                .getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Radio group of whichever chooser dialog was opened last; its Aceptar handler reads the
     * checked button from it.
     */
    private RadioGroup rg = null;
    private TextView siguiente;
    private boolean seleccionar_tipo_desempaquetado = true;
    private boolean seleccionar_tipo_empaquetado = true;
    private String tipo_desempaquetado = "";
    /**
     * Label passed to the section button; onCreate changes it to "GUARDAR" when SelUbiDes is set.
     */
    private String msbBoton = "SIGUIENTE";

    /**
     * Single-row section holding the next/save button. Its click repeats iraDestino's checks with
     * differences: it always requires package labels (articles alone never pass), it has no NUM
     * "1.1" branch, it starts destinations without a result, and it opens the packaging chooser
     * even when paquetes is empty.
     */
    private class DataSection extends StatelessSection {
        String title;
        Eventos list;

        DataSection(String title, Eventos list) {
            super(new SectionParameters.Builder(R.layout.boton_siguiente).build());
            this.title = title;
            this.list = list;
        }

        @Override
        public int getContentItemsTotal() {
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;

            String name = list.getName();
            itemHolder.tvItem.setText(name);
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Boolean valida = true;
                    // Any package with Saldo 0 blocks continuing when TiValSal is on, exactly as
                    // in iraDestino.
                    if (TiValSal) {
                        for (Map<String, Object> map : MantraListActivity.paquetes) {
                            Double alias = new Double(map.get("Saldo").toString());
                            if (alias == 0) {
                                valida = false;
                                break;
                            }
                        }
                    }
                    if (valida) {
                        if (MantraListActivity.paquetesString.size() > 0) {

                            if (SelUbiDes) {

                                if (NUM.equals("4")) {
                                    MantraListActivity.this.enviarInventarioPost();
                                } else {
                                    MantraListActivity.this.enviarMantraPost();
                                }

                            } else if (NUM.equals("3")) {

                                if (!seleccionar_tipo_desempaquetado) {
                                    Intent intentDestino = new Intent(MantraListActivity.this, MantraDestinoActivity.class);
                                    startActivity(intentDestino);
                                } else {
                                    SeleccionarTipoDesempaquetado();
                                }
                            } else if (NUM.equals("2")) {
                                SeleccionarTipoEmpaquetado();
                            } else {
                                Intent intentDestino = new Intent(MantraListActivity.this, MantraDestinoActivity.class);

                                startActivity(intentDestino);
                            }
                        } else {
                            BOUtil.alertView(MantraListActivity.this, "Error", "No hay registros.");
                        }
                    } else {
                        BOUtil.alertView(MantraListActivity.this, "Revisar Saldo", "Verificar Saldo (0) de los paquetes.");
                    }
                }
            });
        }
    }

    /**
     * Set back to 0 whenever the quantity dialog is closed or cancelled.
     */
    private long mLastBsq = 0;

    /**
     * Holds the row's root view, which takes the click, and the titulo text view, which shows the
     * label.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView tvItem;


        ItemViewHolder(View view) {
            super(view);
            this.rootView = view;
            this.tvItem = (TextView) view.findViewById(R.id.titulo);
        }
    }


    private void sumarPaquetes() {

        Double saldo = 0.0;
        for (Map<String, Object> map : paquetes) {
            // Packages without "Saldo", such as codes added offline, are skipped. For example,
            // balances 2 and 3.5 show "Total 5.5".
            if (map.get("Saldo") != null)
                saldo += new Double(map.get("Saldo").toString());
        }
        // The title becomes the list name plus the total, replacing the "- codOpcTab" suffix set
        // in onCreate.
        textViewTitulo.setText(titulo + " // Total " + saldo.toString());

    }

    /**
     * Fetches one package by code, reloads the business rules, and appends the first returned
     * package unless validaEstadoPaquete rejects it. Static so the fragments can start it with
     * their own context; it reads the static usuario, url, filtroOpc and codOpcTab set in
     * onCreate.
     */
    public static class GetPaquete extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context context;
        private String codigo;
        private String json = "";

        /**
         * Sets only the context; codigo and dialog stay unset with this constructor.
         */
        public GetPaquete(Context context) {
            this.context = context;
        }

        GetPaquete(Context context, String c) {
            codigo = c;
            this.context = context;
            dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        /**
         * Loads the Reglas_Negocios table and applies only rule Reg0000001, whose numDecDe
         * replaces reglaCantidad. It runs on the worker thread, and any JSON error leaves
         * reglaCantidad unchanged.
         */
        public void getReglasNegocio() {

            String urlMtab = Sesion.getInstance(context).getMaetab();
            SiMaeUsu user = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient(context, Servidor.getInstance(user.getCodSrvRel()), user.getCodUsu(), Tools.Desencript(user.getPasUsu(), 89), "0");
            String jsonStrMtab = sh.fetchMaetab(urlMtab, "Reglas_Negocios", "A");

            if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
                try {
                    JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null) {
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }
                    if (JsDetalle != null && JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);

                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));

                            if (maetab.getCodIte().equalsIgnoreCase("Reg0000001")) {
                                reglaCantidad = BOUtil.getJsonKey2Int(c, "numDecDe");
                                System.out.println("#######REGLA Reg0000001");
                                System.out.println(reglaCantidad);
                                System.out.println("#######REGLA Reg0000001");
                            }


                        }
                    }
                } catch (JSONException e) {

                }
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpClient sh = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89));
            // The request is url + filtroOpc + "=" + code, with codOpcTab passed as the second
            // argument.
            json = sh.fetch(url + filtroOpc + "=" + codigo, String.valueOf(codOpcTab));

            getReglasNegocio();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (json != null && json.length() > 0) {
                try {
                    JSONArray jsonArray = new JSONObject(json).getJSONArray("tabdoc");
                    // Only the first element of "tabdoc" is used; an empty array makes get(0)
                    // throw JSONException, which shows the raw response.
                    Map<String, Object> mapObject = JsonUtil.jsonToMap(new JSONObject(jsonArray.get(0).toString()));

                    if (validaEstadoPaquete(mapObject)) {
                        // Packages are compared with Map.equals over all their entries.
                        if (!paquetes.contains(mapObject)) {
                            paquetes.add(mapObject);
                            String id = mapObject.get("IdPaq").toString();
                            // The label shows the first and last four characters of IdPaq:
                            // "ABCD1234WXYZ" with Saldo 5 gives "IdPaq : ABCD....WXYZ // Saldo
                            // (5)". Shorter ids make substring throw.
                            MantraListActivity.paquetesString.add("IdPaq : " + id.substring(0, 4) + "...." + id.substring(id.length() - 4) + " // Saldo (" + mapObject.get("Saldo") + ")");
                            // Fetched packages get 0, so the stable sort keeps them ahead of
                            // confirmed ones, which have 10 or more.
                            mapObject.put("POSICION_VISTA", 0);
                            MantraListActivity.lvAdapter.notifyDataSetChanged();

                            Collections.sort(paquetes,
                                    new Comparator<Map<String, Object>>() {

                                        @Override
                                        public int compare(Map<String, Object> stringObjectMap, Map<String, Object> t1) {

                                            int v1 = Integer.valueOf(stringObjectMap.get("POSICION_VISTA").toString());
                                            int v2 = Integer.valueOf(t1.get("POSICION_VISTA").toString());

                                            return v1 == v2 ? 0 : v1 > v2 ? 1 : -1;
                                        }

                                    });


                            // With the popup option set, the editor opens for the last index in
                            // paquetes after the sort, and then the valid/incorrect counter is
                            // recomputed.
                            if (abrirPopupTiValSal) {
                                BOUtil.editaPaquete(context, paquetes.size() - 1);
                                validaPaquetes();
                            }
                        }
                    } else {
                        Toast.makeText(DBOpenHelper.getContext(), "El Paquete ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException je) {
                    BOUtil.alertView(context, "Error el obtener el evento", json);
                    je.printStackTrace();
                } catch (NullPointerException e) {
                    BOUtil.alertView(context, "Error el obtener el evento", e.getMessage());
                }
            } else {
                BOUtil.alertView(context, "Advertencia", "El Codigo escaneado no existe en la base de datos.");
            }
        }


        /**
         * Rejects a package only when its IdPaq value is exactly "S"; a missing IdPaq is accepted.
         */
        private boolean validaEstadoPaquete(Map<String, Object> mapObject) {

            boolean valida = true;

            try {
                String tmp = mapObject.get("IdPaq").toString();
                if (tmp.equals("S")) {
                    valida = false;
                }
            } catch (Exception e) {

            }


            return valida;
        }
    }

    /**
     * Like GetPaquete, but the table code and filter name come in as desaux and desaux1. It has no
     * validaEstadoPaquete check and no editor popup. When the package is already listed it reports
     * "does not exist" only if muestra_mensaje is set, and it catches short ids in the label.
     */
    public static class GetPaqueteFiltro extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context context;
        private String codigo;
        private String json = "";
        private String desaux;
        private String desaux1;
        private boolean muestra_mensaje = false;

        public GetPaqueteFiltro(Context context, String desaux, String desaux1, String codigo, boolean muestra_mensaje) {
            this.context = context;
            this.desaux = desaux;
            this.codigo = codigo;
            this.desaux1 = desaux1;
            this.muestra_mensaje = muestra_mensaje;
            this.dialog = new ProgressDialog(context);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }


        public void getReglasNegocio() {

            String urlMtab = Sesion.getInstance(context).getMaetab();
            SiMaeUsu user = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient(context, Servidor.getInstance(user.getCodSrvRel()), user.getCodUsu(), Tools.Desencript(user.getPasUsu(), 89), "0");
            String jsonStrMtab = sh.fetchMaetab(urlMtab, "Reglas_Negocios", "A");

            if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
                try {
                    JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null) {
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }
                    if (JsDetalle != null && JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);

                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));

                            if (maetab.getCodIte().equalsIgnoreCase("Reg0000001")) {
                                reglaCantidad = BOUtil.getJsonKey2Int(c, "numDecDe");
                                System.out.println("#######REGLA Reg0000001");
                                System.out.println(reglaCantidad);
                                System.out.println("#######REGLA Reg0000001");
                            }


                        }
                    }
                } catch (JSONException e) {

                }
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpClient sh = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89));
            // The request is url + desaux1 + "=" + code, with desaux passed as the second
            // argument.
            json = sh.fetch(url + desaux1 + "=" + codigo, String.valueOf(desaux));


            getReglasNegocio();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (json != null && json.length() > 0) {
                try {
                    JSONArray jsonArray = new JSONObject(json).getJSONArray("tabdoc");
                    Map<String, Object> mapObject = JsonUtil.jsonToMap(new JSONObject(jsonArray.get(0).toString()));
                    // Equal maps count as already listed, and nothing is added in that case.
                    if (!paquetes.contains(mapObject)) {
                        paquetes.add(mapObject);
                        String id = mapObject.get("IdPaq").toString();
                        MantraListActivity.paquetesString.add("IdPaq : " + id.substring(0, 4) + "...." + id.substring(id.length() - 4) + " // Saldo (" + mapObject.get("Saldo") + ")");
                        mapObject.put("POSICION_VISTA", 0);


                        Collections.sort(paquetes,
                                new Comparator<Map<String, Object>>() {

                                    @Override
                                    public int compare(Map<String, Object> stringObjectMap, Map<String, Object> t1) {

                                        int v1 = Integer.valueOf(stringObjectMap.get("POSICION_VISTA").toString());
                                        int v2 = Integer.valueOf(t1.get("POSICION_VISTA").toString());

                                        return v1 == v2 ? 0 : v1 > v2 ? 1 : -1;
                                    }

                                });

                        MantraListActivity.lvAdapter.notifyDataSetChanged();

                    } else {
                        if (muestra_mensaje) {
                            BOUtil.alertView(context, "Advertencia", "El Codigo escaneado no existe en la base de datos.");
                        }
                    }
                } catch (JSONException je) {
                    try {
                        // Shows at most the first 500 characters of the error. A shorter message
                        // makes substring throw, and then the whole response is shown instead.
                        BOUtil.alertView(context, "Error el obtener el paquete", je.getMessage().toString().substring(0, 500) + " ....... ");
                    } catch (StringIndexOutOfBoundsException e) {
                        BOUtil.alertView(context, "Error el obtener el paquete", "" + json);
                    }
                    json = null;
                    je.printStackTrace();
                } catch (NullPointerException e) {
                    json = null;
                    BOUtil.alertView(context, "Error el obtener el paquete", e.getMessage());
                } catch (StringIndexOutOfBoundsException e) {
                    json = null;
                    BOUtil.alertView(context, "Error el obtener el paquete", "" + e.getMessage());
                }
            } else {
                BOUtil.alertView(context, "Advertencia", "El Codigo escaneado no existe en la base de datos.");
            }
        }
    }


    /**
     * Inner, not static, because it reads paquetesMantra and calls sumarPaquetes. It fetches every
     * preloaded id in turn on one worker thread, appends each new package and its label, and
     * rebinds the list at the end.
     */
    public class GetPaqueteFiltroFromTabDoc extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context context;
        private String json = "";
        private boolean isJson = false;
        private String desaux;
        private String desaux1;

        public GetPaqueteFiltroFromTabDoc(Context context, String c, String c2) {
            this.context = context;
            this.desaux = c;
            this.desaux1 = c2;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
            // The packages are added on the worker thread, so the list shows them again only in
            // onPostExecute; a layout meanwhile would read the list while it grows.
            mantraList.setAdapter(null);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpClient sh = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89));

            // Empty or null responses are skipped. The first JSONException stops the loop, so
            // later ids are not fetched, and packages already added stay.
            for (String codigo : paquetesMantra.getLstIdPaq()) {
                json = sh.fetch(url + desaux1 + "=" + codigo, String.valueOf(desaux));


                if (json != null && json.length() > 0) {
                    try {
                        JSONArray jsonArray = new JSONObject(json).getJSONArray("tabdoc");
                        Map<String, Object> mapObject = JsonUtil.jsonToMap(new JSONObject(jsonArray.get(0).toString()));
                        if (!paquetes.contains(mapObject)) {
                            paquetes.add(mapObject);
                            String id = mapObject.get("IdPaq").toString();
                            MantraListActivity.paquetesString.add("IdPaq : " + id.substring(0, 4) + "...." + id.substring(id.length() - 4) + " // Saldo (" + mapObject.get("Saldo") + ")");
                            // Runs on the background thread and touches the shared static lists.
                            // The list is detached meanwhile and shown again in onPostExecute.
                            mapObject.put("POSICION_VISTA", 0);


                            Collections.sort(paquetes,
                                    new Comparator<Map<String, Object>>() {

                                        @Override
                                        public int compare(Map<String, Object> stringObjectMap, Map<String, Object> t1) {

                                            int v1 = Integer.valueOf(stringObjectMap.get("POSICION_VISTA").toString());
                                            int v2 = Integer.valueOf(t1.get("POSICION_VISTA").toString());

                                            return v1 == v2 ? 0 : v1 > v2 ? 1 : -1;
                                        }

                                    });
                        }
                        // Becomes true once any response parses; json keeps the last response
                        // fetched.
                        isJson = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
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
            // Rebinds the adapter detached in onPreExecute, so the list shows every package added
            // meanwhile.
            mantraList.setAdapter(lvAdapter);

            if (isJson) {
                sumarPaquetes();
                MantraListActivity.lvAdapter.notifyDataSetChanged();
            } else {
                // When no response parsed, the last raw response is shown as the warning text.
                BOUtil.alertView(context, "Advertencia", json);
            }
        }
    }

}
