/*
 * Gathers package records for a grouping operation on a source document, saves them to a server as
 * a group and, when the group type names an event, posts that event too. onCreate reads the launch
 * extras and a local configuration table, then builds the package list, the tabbed capture pages
 * and the buttons. When a document code and number are given, it runs ObtenerDocumento, which
 * loads the document's items and fetches either their packages or those of the group being edited.
 * Scans mark a listed package as confirmed (state "1"); an unknown code is looked up through
 * GetPaqueteFiltro (the manual page does this only when configured) and added as "1" or "2" by
 * whether the document holds it. The list, its adapter, the counters and the document items sit in
 * static fields so that the static fragments and tasks can reach them. finish() and onDestroy()
 * reset those fields for the next screen.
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
import android.os.SystemClock;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.GrupoPaqueteAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.GruPaqCab;
import com.dravoza.sidigeerp.bean.GruPaqDet;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.component.DecimalDigitsInputFilter;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.Eventos;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionParameters;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.StatelessSection;
import com.dravoza.sidigeerp.services.AnexoService;
import com.dravoza.sidigeerp.services.FormatoImpService;
import com.dravoza.sidigeerp.services.ImprimirEtiquetaArticulo;
import com.dravoza.sidigeerp.services.ListarMaetabDetService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;
import com.dravoza.sidigeerp.utils.JsonUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MantraGrupoActivity extends BaseActivity implements ActionBar.TabListener {

	private static final String TAG = CipherLabMarcasActivity.class.getSimpleName();
	private SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Static so that the static CameraFragment can tell when ObtenerDocumento has detached the
	 * list's adapter.
	 */
	static ListView mantraList;
	/**
	 * Display labels added beside package records by the server lookups and the local manual
	 * entry. Its size, not that of paquetes, gates the "next" section button.
	 */
	public static ArrayList<String> paquetesString = new ArrayList<String>();
	public ArrayList<String> almacenString = new ArrayList<String>();
	/**
	 * Reports base URL ending in "?", set in onCreate. Lookups append "<filtroOpc>=<code>" to it,
	 * so it must be set before any scan or document load.
	 */
	private static String url = "";
	/**
	 * One map per package: the server's "tabdoc" row plus app keys. estadoPaqueteAPK is "0"
	 * (loaded from the document, not yet scanned), "1" (confirmed) or "2" (not in the document).
	 * The other app keys are SalRea, CanRea, TipObs, POSICION_VISTA, CantidadArticulo and
	 * preSeleccionado. Static so the fragments and static tasks share it.
	 */
	public static List<Map<String, Object>> paquetes = new ArrayList<Map<String, Object>>();
	public List<Map<String, Object>> desempaquetado = new ArrayList<Map<String, Object>>();
	/**
	 * Static adapter over paquetes. Every path that changes the list calls notifyDataSetChanged on
	 * it.
	 */
	public static ArrayAdapter lvAdapter;
	private ViewPager mViewPager;
	/**
	 * Counter labels kept static so the static mostrarTitulo can write them from any caller.
	 */
	public static TextView textViewPaq;
	public static TextView tituloAxuiliar;
	private boolean SelUbiDes = false;
	private boolean seleccionar_tipo_desempaquetado = true;
	private boolean seleccionar_tipo_empaquetado = true;
	private Button BtnTipoGrupo;
	private TextView edtTipoGrupo;
	private TextView siguiente;
	private TextView textViewTitulo;
	/**
	 * Query parameter name for package lookups, taken from desAux1 of the TABFILTRAAPK
	 * configuration row.
	 */
	public static String filtroOpc;
	public String codDocInv;
	/**
	 * Number from desAux of TABFILTRAAPK, sent as the second argument of each package fetch. A
	 * value below 1 is reported as missing configuration.
	 */
	public static int codOpcTab;
	static SiMaeUsu usuario;
	private AlertDialog alertDialogCanTot;
	private AlertDialog alertAcciones;
	private AlertDialog.Builder dialogImpComo;
	/**
	 * Set only when TABFILTRAAPK is configured. The manual page then sends unknown codes to the
	 * server instead of adding them locally.
	 */
	public static boolean buscar_online = false;
	/**
	 * When the configuration row BLO_TAB02 holds "S", only the first (camera) tab is added to the
	 * action bar.
	 */
	public static boolean BLO_TAB02 = false;
	/**
	 * Document items loaded by ObtenerDocumento and filtered by numIte. Packages are matched
	 * against their MovPaq lists, and events name the first item.
	 */
	public static ArrayList<MovDet> data_movdet = new ArrayList<MovDet>();
	public static String tipo_empaquetado = "";
	private boolean TiValSal = false;
	public boolean abrirPopupTiValSal = false;
	private RadioGroup rg;
	private View alertLayout;
	private LayoutInflater inflater;
	/**
	 * Set by ajustaMTDU from the CerForOk row; MTDU_Opcion takes the text after the "|" in that
	 * row.
	 */
	public static Boolean MTDU_CerForOk = false;
	public static String MTDU_Opcion ="";
	private String OPCION_PARAM2 ="";
    private Button eventos;
	private String msbBoton = "SIGUIENTE";
    private EditText edtDocumento;
    private String codDoc="";
    private String numDoc="";
    private String numIte="";

    private Button guardar;
    public MovCab cabecera_pedido = new MovCab();
    /**
     * Passed to SDGObtenerDocumento together with the header while the document loads.
     */
    public HashMap<String,Articulos> live_click = new HashMap<String,Articulos>();
    private String CODOPC;
    private String OPC;
    public String NUM;
    private String titulo;
    public String mensajeGrupo = "";
    public String mensajeEvento = "";
    /**
     * Both flags persist across presses of Save. A retry therefore skips the group post once the
     * server has accepted it, and skips the event once it is sent or marked done.
     */
    public boolean grupoEnviado = false;
    public boolean eventoEnviado = false;

    public List<Maetabdet> lstMaeTab = new ArrayList<Maetabdet>();
    public List<Maetabdet> ubicaciones;
    /**
     * Set by the VISTAAPK configuration row and passed to the list adapter.
     */
    public boolean vistaDinamica=false;
    /**
     * Number of decimals accepted by the quantity dialog. It defaults to 2 and is replaced by
     * numDecDe of business rule Reg0000001 when the document loads.
     */
    public int reglaCantidad =2;
    public GruPaqCab gruPaqCab;
    private String maeTabCfg;

    private String tipo_desempaquetado="";
	private SectionedRecyclerViewAdapter sectionAdapter;
	/**
	 * Time of the last accepted event tap, used for the one-second guard in ejecutarEvento. The
	 * quantity dialog's close buttons reset it to 0.
	 */
	private long mLastBsq = 0;

    /**
     * Clears the static state after super.finish(), because static fields outlive the activity and
     * would otherwise feed their lists, URL and document into the next screen. codOpcTab returns
     * to -1, so the next onCreate reports the missing TABFILTRAAPK unless the configuration sets
     * it again.
     */
    @Override
	public void finish() {
		super.finish();
		mantraList = null;
		paquetesString = new ArrayList<String>();
		almacenString = new ArrayList<String>();
		url = "";
		paquetes = new ArrayList<Map<String, Object>>();
		codDocInv = null;
		filtroOpc = null;
		codOpcTab = -1;
		buscar_online = false;
		data_movdet = new ArrayList<MovDet>();
		cabecera_pedido = new MovCab();
		live_click = new HashMap<String,Articulos>();
	}

	/**
	 * Reads the launch extras and the configuration table, wires the views, tabs and buttons, and
	 * starts the document load when a code and number are present. Configuration problems raise an
	 * alert, but the screen still opens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showButtonBar();
		setContentView(R.layout.activity_mantra_grupo);

		// Session user kept static; the static lookup task builds its HTTP credentials from it.
		usuario = UsuarioDAO.getInstance(this).getSesionUsuario();
		url = Sesion.getInstance(this).getServerReportesRest() + "?";

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
            // A group passed in means an existing group is being edited. That changes the title,
            // the Editar flag of the save, and which packages ObtenerDocumento fetches.
            gruPaqCab = (GruPaqCab) extras.getSerializable("gruPaqCab");
			titulo = "[Origen] " + extras.getString("LISTNAME");
			OPC = extras.getString("DESOPC");
			CODOPC = extras.getString("CODOPC");
			NUM = extras.getString("NUM");
            maeTabCfg = extras.getString("MaeTabCfg");

			OPCION_PARAM2 = extras.getString("OPCION_PARAM2");
            codDoc = extras.getString("CODDOC");
            numDoc = extras.getString("NUMDOC");
            numIte = extras.getString("NUMITE");

            // A non-blank OPCION_PARAM1 is turned into codDocInv through the local table lookup.
            if (BOUtil.null2blank(extras.getString("OPCION_PARAM1")).length() > 0) {
				String DB = Sesion.getInstance(this).getDB();
				MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
				codDocInv = maeTab.maeTabApk_CodIte(extras.getString("OPCION_PARAM1"));
			}

			if (BOUtil.null2blank(extras.getString("OPCION_PARAM2")).length() > 0) {
				ajustaMTDU(extras.getString("OPCION_PARAM2"));
			}

		}

        // Loads the active ("A") rows of the configuration table named by MaeTabCfg. The loop
        // below reads its settings from them.
        lstMaeTab = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(maeTabCfg,"A");
        edtDocumento = (EditText)findViewById(R.id.edtDocumento);

        edtTipoGrupo =(TextView) findViewById(R.id.edtTipoGrupo);
        BtnTipoGrupo =(Button) findViewById(R.id.BtnTipoGrupo);
        BtnTipoGrupo.setOnClickListener(view -> {
            buscarTipoGrupo();
        });

		textViewTitulo = (TextView) findViewById(R.id.scanerTitle);
		textViewPaq = (TextView) findViewById(R.id.scanerPaq);
		tituloAxuiliar = (TextView) findViewById(R.id.tituloAxuiliar);


        // Cleared before the loop because the static flag may still hold the value from an earlier
        // screen.
        BLO_TAB02 = false;
        // Each known CodIte sets one setting, compared trimmed and upper-cased, and unknown codes
        // are ignored. A later row with the same code overrides an earlier one. A non-numeric
        // desAux in TABFILTRAAPK makes Integer.parseInt throw.
        for (Maetabdet item : lstMaeTab){
            switch (item.getCodIte().trim().toUpperCase()) {

                case "TABFILTRAAPK":
                    codOpcTab = Integer.parseInt(item.getDesAux());
                    filtroOpc = item.getDesAux1();
                    buscar_online=true;
                    break;

                case "VISTAAPK":
                    // The dynamic view needs both desAux "S" and an active flag; either alone
                    // leaves vistaDinamica false.
                    if (item.getDesAux().equalsIgnoreCase("S") && BOUtil.null2Boolean(item.getActivo())){
                        vistaDinamica = true;
                    }
                    break;

                case "TIPGRUAPK":
                    edtTipoGrupo.setText(BOUtil.null2blank(item.getDesAux()));
                    break;
				case "BLO_TAB02":
					if (BOUtil.null2blank(item.getDesAux()).equalsIgnoreCase("S")){
						BLO_TAB02 = true;
					}
				break;
            }
        }
		// Problems are collected into one message so the user sees every missing setting in a
		// single alert.
		String errores = "";
        if (lstMaeTab == null || lstMaeTab.size()==0){
            errores += "El maetab " + maeTabCfg + " no contiene registros // " ;
        }
		// Catches both the default 0 of a first launch and the -1 that finish() leaves behind.
		if (codOpcTab < 1) {
			errores += "No se encontro el parametro [TABFILTRAAPK] en el maetab " + maeTabCfg +  " " ;
		}
		if (errores.length() >0){
			BOUtil.alertView(this, "Validar", errores);
		}
		String edicion = "";
		if (gruPaqCab != null){
			edicion ="[ IdGru: "+ gruPaqCab.getIdGru() +" ] ";
		}
		// Example: group 15, list name "X", document "PD"-"001", item "1" and tab 3 give "[ IdGru:
		// 15 ] [Origen] X  PD-001 [1] Tab:3".
		textViewTitulo.setText(edicion + titulo +"  " + codDoc+"-" + numDoc + " ["+numIte + "] Tab:" + codOpcTab);

		siguiente = (TextView) findViewById(R.id.siguiente);
		mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		setAdaptorList();

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		if (BOUtil.null2blank(codDoc).length() > 0) {
			edtDocumento.setText(codDoc + "-" + numDoc + "-" + numIte);
		}

		mViewPager.setOffscreenPageLimit(0);
		// Keeps the action bar tab in step with swipes. With BLO_TAB02 only one tab exists while
		// the pager still holds four pages, so the guard skips positions without a tab.
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				if (position < actionBar.getTabCount()) {
					actionBar.setSelectedNavigationItem(position);
				}
			}
		});
		Button cancelar = (Button) findViewById(R.id.cancelar);
		Button eventos = (Button) findViewById(R.id.eventos);
		eventos.setOnClickListener(view -> {
			seleccionarEventos();
		});
		guardar = (Button) findViewById(R.id.guardar);
		cancelar.setOnClickListener(view -> {
			finish();
		});
		// A JSONException while building the group is only printed; no dialog appears and nothing
		// is posted.
		guardar.setOnClickListener(view -> {
			try {
				generarGrupo();
			} catch (JSONException e) {
				System.out.println(e.getLocalizedMessage());
				e.printStackTrace();
			}
		});
		// Tabs are added after the pager adapter is set, because onTabSelected moves the pager.
		if (BLO_TAB02){
			actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(0))
					.setTabListener(this));
		}else{
			// One tab for each page the adapter reports.
			for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
				actionBar.addTab(actionBar.newTab().setText(mSectionsPagerAdapter.getPageTitle(i))
						.setTabListener(this));
			}
		}

		sectionAdapter = new SectionedRecyclerViewAdapter();

		// A single section holding the "next" button whose click handler is in DataSection.
		sectionAdapter.addSection(new DataSection("XXX", new Eventos(msbBoton, R.drawable.import_button_download)));

		RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
		GridLayoutManager glm = new GridLayoutManager(DBOpenHelper.getContext(), 1);
		// Header rows would take two spans and items one, on a one-column grid.
		glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
			@Override
			public int getSpanSize(int position) {
				switch (sectionAdapter.getSectionItemViewType(position)) {
					case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
						return 2;
					default:
						return 1;
				}
			}
		});
		recyclerView.setLayoutManager(glm);
		recyclerView.setAdapter(sectionAdapter);

		validaciones();

		// The document is loaded only when both code and number are given. Otherwise the list
		// starts from whatever paquetes holds, which is empty after a reset.
		if (BOUtil.null2blank(codDoc).length() > 0 && BOUtil.null2blank(numDoc).length() > 0) {
			ObtenerDocumento mantraDestino = new ObtenerDocumento(this);
			mantraDestino.execute();
		}
        // Shows the initial counters; ObtenerDocumento refreshes them again when it finishes.
        mostrarTitulo();
	}
    /**
     * Opens a picker over the active rows of SdgTipGruPaq and writes the chosen CodIte into the
     * group type field. The save and the event lookups read that field.
     */
    private void buscarTipoGrupo() {
		ListarMaetabDetService.showForm(this, "SdgTipGruPaq", "A", objTG -> {
			edtTipoGrupo.setText(((Maetabdet) objTG).getCodIte());
		});
    }
	/**
	 * Validates the type and the list, then builds the group JSON: Editar "false", or "true" with
	 * IdGru when editing, plus the document, the type, FlkAct, and one entry per package.
	 * paquetesValidos turns false when any package's state is not "1"; PostGrupoPaquetes then
	 * skips the event. Example: states "1" and "2" post both packages and no event.
	 */
	private void generarGrupo() throws JSONException {
        if (BOUtil.null2blank(edtTipoGrupo).length() == 0){
            BOUtil.alertView(this, "Validar", "Debe ingresar el tipo de grupo.");
            return;
        }

		if (paquetes.size() == 0){
			BOUtil.alertView(this, "Validar", "No se encontraron paquetes para generar el grupo.");
			return;
		}

		JSONObject jsonObject = new JSONObject();

		if (gruPaqCab == null ){
			jsonObject.put("Editar", "false");
		}else{
			jsonObject.put("Editar", "true");
			jsonObject.put("IdGru", gruPaqCab.getIdGru());
		}
		jsonObject.put("CodDoc", codDoc);
		jsonObject.put("NumDoc", numDoc);
		jsonObject.put("TipGru", BOUtil.null2blank(edtTipoGrupo));
		jsonObject.put("FlkAct", "true");
		boolean paquetesValidos = true;

		JSONArray lstPaquetes = new JSONArray();
		for (Map<String, Object> map : paquetes) {
			JSONObject paq = new JSONObject();
			// FlkPaqPreSel carries the app state, so an edited group reloads each package with the
			// state it was saved in.
			paq.put("IdPaq", map.get("IdPaq").toString());
			paq.put("FlkPaqPreSel", map.get("estadoPaqueteAPK").toString());

            if (!map.get("estadoPaqueteAPK").toString().equalsIgnoreCase("1")){
                paquetesValidos = false;
            }
            String SalRea ="";
			String CanRea ="";
			String TipObs ="";

            // Missing quantities or observation are sent as empty strings rather than left out.
            // Values edited in the dialog are Doubles, so 5 is sent as "5.0".
            if (map.get("SalRea") != null){
				 SalRea =  map.get("SalRea").toString();
            }
			if (map.get("CanRea") != null){
				 CanRea =   map.get("CanRea").toString();
			}
			if (map.get("TipObs") != null){
				TipObs =  map.get("TipObs").toString();
			}
			paq.put("SalRea", SalRea);
            paq.put("CanRea", CanRea);
            paq.put("TipObs", TipObs);

			lstPaquetes.put(paq);
		}

		jsonObject.put("Paquetes", lstPaquetes);
        System.out.println("###### GUARDANDO ###### " + paquetes.size());
        System.out.println(jsonObject.toString());
        System.out.println("############");
        PostGrupoPaquetes postGrupoPaquetes = new PostGrupoPaquetes(this,jsonObject.toString(), paquetesValidos);
        postGrupoPaquetes.execute();
    }



	private void validaciones() {
	}

	/**
	 * Asks whether the unpacking is total or partial, taking the upper-cased text of the checked
	 * radio button. "TOTAL" opens MantraDestinoActivity; "PARCIAL" opens DesempaquetadoActivity
	 * with the option, number and configuration extras. Anything else opens nothing.
	 */
	private void SeleccionarTipoDesempaquetado() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		inflater = getLayoutInflater();
		alertLayout = inflater.inflate(R.layout.popup_tipo_desempaquetado, null);

		rg = (RadioGroup) alertLayout.findViewById(R.id.tipo);
		alertDialog.setView(alertLayout);

		alertDialog.setTitle(null);

		alertDialog.setMessage(null);

		alertDialog.setCancelable(false);

		alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				int selectedRadioButtonID = rg.getCheckedRadioButtonId();
				RadioButton selectedRadioButton;
				// With no button checked, tipo_desempaquetado keeps its previous choice, so an
				// earlier "TOTAL" still routes there.
				if (selectedRadioButtonID != -1) {
					selectedRadioButton = (RadioButton) alertLayout.findViewById(selectedRadioButtonID);
					tipo_desempaquetado = selectedRadioButton.getText().toString().toUpperCase();
				}

				if (tipo_desempaquetado.equals("TOTAL")) {
					Intent intentDestino = new Intent(MantraGrupoActivity.this, MantraDestinoActivity.class);
					startActivity(intentDestino);
				}else if (tipo_desempaquetado.equals("PARCIAL")){
					Intent intentDestino = new Intent(MantraGrupoActivity.this, DesempaquetadoActivity.class);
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
	 * Same dialog for packing, but Aceptar always opens MantraDestinoActivity. The choice is only
	 * stored in the static tipo_empaquetado.
	 */
	private void SeleccionarTipoEmpaquetado() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		inflater = getLayoutInflater();
		alertLayout = inflater.inflate(R.layout.popup_tipo_empaquetado, null);

		rg = (RadioGroup) alertLayout.findViewById(R.id.tipo);
		alertDialog.setView(alertLayout);

		alertDialog.setTitle(null);

		alertDialog.setMessage(null);

		alertDialog.setCancelable(false);

		alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				int selectedRadioButtonID = rg.getCheckedRadioButtonId();
				RadioButton selectedRadioButton;
				if (selectedRadioButtonID != -1) {
					selectedRadioButton = (RadioButton) alertLayout.findViewById(selectedRadioButtonID);

					tipo_empaquetado = selectedRadioButton.getText().toString().toUpperCase();
				}

					Intent intentDestino = new Intent(MantraGrupoActivity.this, MantraDestinoActivity.class);
					startActivity(intentDestino);

			}
		});
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	/**
	 * Reads row CerForOk of the table named by param2 and splits its desAux on "|". The first
	 * part, upper-cased, chooses the flag: "S" sets MTDU_CerForOk true and "N" false, and any
	 * other value leaves it unchanged. Example: "s|X" gives true and MTDU_Opcion "X". A missing
	 * row changes neither field.
	 */
	private void ajustaMTDU(String param2) {
		String DB = Sesion.getInstance(DBOpenHelper.getContext()).getDB();
		MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);

		int opcion = 0 ;
		Boolean valorFalso = false;
		if (param2 != null) {
			Maetabdet cod = maeTab.getRegCodigo(param2, "CerForOk", "A");
			if (cod != null) {
				String[] ops = cod.getDesAux().split("\\|");
				String rpta = ops[0].toUpperCase();
				if (ops.length > 1) {
					MTDU_Opcion = ops[1];
				}
				switch (rpta) {
					case "S":
						opcion = 0;
						break;
					case "N":
						opcion = 1;
						break;
					default:
						opcion = -1;
				}
				switch (opcion){
					case 0:
						MTDU_CerForOk = true;
						break;
					case 1:
						MTDU_CerForOk = valorFalso;
						break;
				}
			}
		}else{
			MTDU_CerForOk = valorFalso;
		}
	}

	private void enviarMantraPost() {
	}

	private void enviarInventarioPost() {
	}

	/**
	 * Builds the list adapter with callbacks for remove, edit SalRea, edit CanRea, pick an
	 * observation type, and print a label. Each callback receives a package or a row position.
	 */
	private void setAdaptorList() {

	    lvAdapter = new GrupoPaqueteAdapter(getApplicationContext(), paquetes, lstMaeTab, vistaDinamica,
	            objQuitar -> {
                // Removes the first entry whose IdPaq matches case-insensitively, then refreshes
                // the list and the counters.
                final Paquetes paq = (Paquetes) objQuitar;

                for (int ic=0 ;ic < paquetes.size();ic++) {
                    final String IdPaq=BOUtil.null2blank(paquetes.get(ic).get("IdPaq").toString());
                    if (paq.getIdPaq().equalsIgnoreCase(IdPaq)){
                        paquetes.remove(ic);
                        break;
                    }
                }

                lvAdapter.notifyDataSetChanged();
                sumarPaquetes();
                mostrarTitulo();
            },
                editarSaldoReal-> { showFrmAddCantot(editarSaldoReal,0); },
                editarCantidadReal-> { showFrmAddCantot(editarCantidadReal,1); },
                editarTipObs-> {

                    // Picks an observation type from SdgTipObsGruPaq for the row. A null result
                    // leaves TipObs as it was, but the list is refreshed either way.
                    ListarMaetabDetService.showForm(this, "SdgTipObsGruPaq", "A", obj -> {
                            if (obj !=null) {
                                paquetes.get(editarTipObs).put("TipObs", ((Maetabdet) obj).getCodIte());
                            }
                            lvAdapter.notifyDataSetChanged();
                        }
                    );
	            },
            imprimir -> {
                        // The label request carries only the package id and the document's annex
                        // code, which is blank while no header exists.
                        Paquetes paq = new Paquetes();

                        paq.setIdPaq(
                                paquetes.get(imprimir).get("IdPaq").toString()
                        );
                        String codAne="";
                        if (cabecera_pedido != null){
                            codAne=cabecera_pedido.getCodAne();
                        }
                        ImprimirEtiquetaArticulo.imprimir(MantraGrupoActivity.this, paq , codAne);
                    }
        );

		mantraList = (ListView) findViewById(R.id.mantraList);

		// Asks for confirmation, then removes the pressed position from paquetesString and from
		// paquetes. Returning true consumes the long press, so the tap handler does not also run.
		mantraList.setOnItemLongClickListener((parent, view, position, id) -> {
            new AlertDialog.Builder(this)
                .setTitle("Eliminar Elemento")
                .setMessage("\u00bf Desea eliminar " + paquetesString.get(position) + " ?")
                .setPositiveButton(android.R.string.yes, (dialog, which) -> {
                    paquetesString.remove(position);
                paquetes.remove(position);
                    lvAdapter.notifyDataSetChanged();
                    mostrarTitulo();
                })
                .setNegativeButton(android.R.string.no, (dialog, which) -> {
                })
                .show();
			return true;
		});


		mantraList.setOnItemClickListener((parent, view, position, id) -> {
			BOUtil.editaPaquete(this, position);
		});
		mantraList.setAdapter(lvAdapter);
		lvAdapter.notifyDataSetChanged();


    }

    /**
     * Edits SalRea (posBoton 0) or CanRea (posBoton 1) of the package at position. The field
     * starts at the stored value, or 0.0 when none is stored. Accepting stores the typed amount as
     * a Double under that key. The "maximum" title shows Saldo for SalRea and the current CanRea
     * for CanRea, but it is hidden.
     */
    public void showFrmAddCantot(final int position, final int posBoton ) {
        final Map<String, Object> map = paquetes.get(position);
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Ingresar cantidad : ");
        final FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            mLastBsq= 0;
            dialog.cancel();
        });
        alertDialogCanTot = builder.create();
        LayoutInflater inflater = alertDialogCanTot.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_frm_input_cantot, frameView);
        final EditText cantidad=(EditText) dialoglayout.findViewById(R.id.cantidad);
        // The allowed decimals follow reglaCantidad, which getReglasNegocio may already have
        // replaced with the server's rule.
        cantidad.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(9, reglaCantidad)});
        final TextView titulo_cantidad = (TextView) dialoglayout.findViewById(R.id.titulo_cantidad);
        //ocultando el titulo
        titulo_cantidad.setVisibility(View.GONE);

        Double cantidadObjeto = 0.00;
        Double cantidadFormulario = 0.00;
        String key="";

        if (posBoton == 0){
            key="SalRea";
        }else if (posBoton == 1){
            key="CanRea";
        }

        if (posBoton ==0) {
            // Example: Saldo "12.5" with no SalRea gives a field of "0.0" and the hidden text
            // "Máximo permitido: 12.5". A non-numeric Saldo makes new Double throw.
            cantidadObjeto = new Double(map.get("Saldo").toString());
            if (map.get(key) != null) {
                cantidadFormulario = new Double(map.get(key).toString());
            }
        }else if (posBoton ==1) {
            cantidadObjeto = new Double(map.get("CanRea").toString());
            if (map.get(key) != null) {
                cantidadFormulario = new Double(map.get(key).toString());
            }
        }
        cantidad.setText(cantidadFormulario.toString());
        titulo_cantidad.setText("M\u00e1ximo permitido: "+ cantidadObjeto);

        Button btnLess=(Button) dialoglayout.findViewById(R.id.btnLess);
		// Steps down by one but never below zero: 0.5 would become -0.5, so the field stays at
		// 0.5.
		btnLess.setOnClickListener(view -> {
			if (BOUtil.null2blank(cantidad.getText().toString()).length() > 0) {
				Double cant = new Double(BOUtil.null2blank(cantidad));
				cant = cant - 1.00;
				if (cant >= 0.00) {
					cantidad.setText(cant + "");
				}
			}
		});

        final Button btnAdd = (Button) dialoglayout.findViewById(R.id.btnAdd);
		final Double finalCantidadObjeto = cantidadObjeto;
		// Steps up by one with no upper limit.
		btnAdd.setOnClickListener(view -> {
			if (BOUtil.null2blank(cantidad.getText().toString()).length() > 0) {
				Double cant = new Double(BOUtil.null2blank(cantidad));
				cant = cant + 1.00;
				cantidad.setText(cant + "");
			}
		});

		Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(view -> {
            mLastBsq= 0;
            alertDialogCanTot.cancel();
        });

        Button btnGenDoc=(Button)dialoglayout.findViewById(R.id.btnGenDoc);
		final String finalKey = key;
		// A blank field only shows a toast. Otherwise the parsed amount replaces the stored value,
		// and the list is refreshed so the row shows it.
		btnGenDoc.setOnClickListener(view -> {
            if (BOUtil.null2blank(cantidad.getText().toString()).length() == 0) {
                Toast.makeText(MantraGrupoActivity.this, "Ingresar cantidad.", Toast.LENGTH_SHORT).show();
                return;
            }
            Double dInicial = finalCantidadObjeto;
            Double cantidadIngresada = new Double(BOUtil.null2blank(cantidad));

            paquetes.get(position).put(finalKey,cantidadIngresada);

            lvAdapter.notifyDataSetChanged();
            alertDialogCanTot.cancel();
        });
        alertDialogCanTot.show();
    }


	/**
	 * Pager pages for the capture methods.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		/**
		 * Page 0 is the camera, 1 is manual entry, and 2 or any higher page is the scanner prompt.
		 */
		@Override
		public Fragment getItem(int position) {
			if ( position == 0 ) {
				return new CameraFragment().newInstance();
			} else if ( position == 1 ) {
				return ManualFragment.newInstance();
			} else if ( position == 2 ) {
				return ScanFragment.newInstance();
			}
			return ScanFragment.newInstance();
		}

		/**
		 * Reports four pages, so position 3 also builds a ScanFragment and gets a null title.
		 */
		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			switch (position) {
			case 0:
				return "Camera";
			case 1:
				return "Manual";
			case 2:
				return "Scanner";
			}
			return null;
		}
	}


		/**
		 * Shows only a prompt text; this class itself handles no input.
		 */
		public static class ScanFragment extends Fragment {

			private TextView reader;

			public ScanFragment() {
			}

			public static ScanFragment newInstance() {
				return new ScanFragment();
			}

			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
				View rootView = inflater.inflate(R.layout.fragment_tabbed_reader,
						container, false);
				reader = (TextView) rootView.findViewById(R.id.reader);
				reader.setText("Presione el boton de scanear del dispositivo");
				return rootView;
			}

			@Override
			public void setUserVisibleHint(boolean isVisibleToUser) {
				super.setUserVisibleHint(isVisibleToUser);
			}

			public void onPause() {
				super.onPause();
			}

			public void onResume() {
				super.onResume();
			}
		}

		public static class ManualFragment extends Fragment {

			private Button manualBtn;

			public ManualFragment() {

			}

			public static ManualFragment newInstance() {
				return new ManualFragment();
			}

			/**
			 * The button takes the typed code and runs the same matching as a camera scan. When
			 * the code is missing from the list, it is looked up or added as described below.
			 */
			@Override
			public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
				View rootView = inflater.inflate(R.layout.fragment_tabbed_manual,
						container, false);
				final EditText etCodeManual = (EditText) rootView
						.findViewById(R.id.etCode);
				manualBtn = (Button) rootView.findViewById(R.id.buttonManual);
				manualBtn.setOnClickListener(v -> {
                    hideSoftKeyboard(getActivity());
                    String scanned = etCodeManual.getText().toString();
                    Boolean contienePaquete = false;
                    //VALIDACION PARA BUSCAR EL PAQUETE SI EXISTE

                    Boolean modificacionLista = false;
                    // Two different tests run per entry. Marking state "1" compares IdPaq ignoring
                    // case, while containsValue needs an exact match with any value of the map,
                    // such as a Saldo string equal to the code. The loop stops at the first exact
                    // match.
                    for (int ic =0 ; ic < paquetes.size(); ic++) {
                        Map<String, Object> map = paquetes.get(ic);

                        //VALIDACION DE QUE LOS PAQUETES EXISTEN
                        if (map.get("IdPaq").toString().equalsIgnoreCase(scanned)) {
                            paquetes.get(ic).put("estadoPaqueteAPK","1");
                            modificacionLista = true;
                        }

                        if (map.containsValue(scanned)) {
                            contienePaquete = true;
                            break;
                        }
                    }

                    // The field is cleared only when a package was marked; a code that matched no
                    // IdPaq stays visible for the steps below.
                    if (modificacionLista) {
                        Toast.makeText(getActivity(), "Paquete encontrado.", Toast.LENGTH_SHORT).show();
                        etCodeManual.setText("");
                        lvAdapter.notifyDataSetChanged();
                    }

                    if (!contienePaquete) {
                        // Unknown codes are looked up on the server when TABFILTRAAPK is
                        // configured. Otherwise a bare map is added locally: IdPaq, not in the
                        // document ("2", as a looked-up package the document lacks), and zero
                        // quantities, which the list and the save read.
                        if (buscar_online) {
                            GetPaqueteFiltro gpo = new GetPaqueteFiltro(getContext(), "" + codOpcTab, "" + filtroOpc, "" + scanned, true);
                            gpo.execute();
                            etCodeManual.setText("");
                        } else {
                            JSONObject jsonObj = new JSONObject();
                            try {
                                jsonObj.put("IdPaq", scanned);
                                jsonObj.put("estadoPaqueteAPK", "2");
                                jsonObj.put("Saldo", "0");
                                jsonObj.put("SalRea", "0");
                                jsonObj.put("CanRea", "0");
                                Map<String, Object> mapObject = JsonUtil.jsonToMap(jsonObj);
                                // Map equality compares all fields. Since the new map holds only
                                // these, it matches only an entry that is also such a bare map.
                                if (!paquetes.contains(mapObject)) {
                                    // The new map gets a display label as well, so the "next"
                                    // button sees at least one record.
                                    paquetes.add(mapObject);
                                    paquetesString.add(scanned);
                                    lvAdapter.notifyDataSetChanged();
                                    Toast.makeText(getContext(), etCodeManual.getText(), Toast.LENGTH_SHORT).show();
                                } else {
                                    // Shown when a bare map with the same fields is already
                                    // listed, which happens after the same unknown code is typed
                                    // twice.
                                    BOUtil.alertView(getContext(), "Error ", "El codigo ya ha sido registrado.");
                                }
                                // Set after the contains check; the map is the object held in the
                                // list, so the added entry carries the key too.
                                mapObject.put("POSICION_VISTA", 0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            etCodeManual.setText("");
                        }
                    }
				});
				return rootView;
			}

			@Override
			public void setUserVisibleHint(boolean isVisibleToUser) {
				super.setUserVisibleHint(isVisibleToUser);
			}

			public void onPause() {
				super.onPause();
			}

			public void onResume() {
				super.onResume();
			}
		}

		/**
		 * Camera page that decodes continuously and sends each new code to the shared list, or to
		 * a server lookup when the list lacks it.
		 */
		public static class CameraFragment extends Fragment {
			DecoratedBarcodeView barcodeView;
			BeepManager beepManager;
			String lastScannedCode;
				/**
				 * Handles each decoded barcode: it skips repeats, marks listed packages as
				 * confirmed, clears the VISTA mark of a matched entry, and looks up codes the list
				 * does not hold.
				 */
				private BarcodeCallback callback = new BarcodeCallback() {
					@Override
					public void barcodeResult(BarcodeResult result) {
						// While the document's packages are added on the worker (the list detached
						// by ObtenerDocumento), a scan is not taken; the camera reads it again after.
						if (mantraList != null && mantraList.getAdapter() == null) {
							return;
						}
						// Only the same code read twice in a row is dropped. Reading another code
						// in between lets the first be taken again.
						if(result.getText() == null || result.getText().equals(lastScannedCode)) {
							// Prevent duplicate scans
							barcodeView.setStatusText("");
							return;
						}
						lastScannedCode = result.getText();
						beepManager.playBeepSoundAndVibrate();
						String scanned = lastScannedCode;
						Boolean contienePaquete = false;

						//VALIDACION PARA BUSCAR EL PAQUETE SI EXISTE
						Boolean modificacionLista = false;
						// Same matching as the manual page: a case-insensitive IdPaq match sets
						// state "1", and an exact match with any value ends the search.
						for (int ic =0 ; ic < paquetes.size(); ic++) {
							Map<String, Object> map = paquetes.get(ic);

                            if (map.get("IdPaq").toString().equalsIgnoreCase(scanned)) {
                                paquetes.get(ic).put("estadoPaqueteAPK","1");
                                modificacionLista = true;
                            }

                            if (map.containsValue(scanned)) {
                                contienePaquete = true;
                                break;
                            }
						}
						if (modificacionLista) {
							Toast.makeText(getActivity(), "Paquete encontrado.", Toast.LENGTH_SHORT).show();
							lvAdapter.notifyDataSetChanged();
						}
                        // For a listed code, the first entry marked VISTA "YES" with that exact
                        // IdPaq has the mark cleared and POSICION_VISTA set to its index plus 10.
                        // Example: index 2 becomes 12.
                        if (contienePaquete) {

							Boolean notificar=false;
							for (int ic =0 ; ic < paquetes.size(); ic++) {
								Map<String, Object> map = paquetes.get(ic);
								String vis="";
								try {
									vis =BOUtil.null2blank(map.get("VISTA").toString());
                                } catch(NullPointerException e){
                                    vis ="";
                                }
								if (vis.equals("YES")) {
									String IdPaq = BOUtil.null2blank(map.get("IdPaq").toString());
									if (lastScannedCode.equals(IdPaq)){
										map.put("VISTA", "");
										map.put("POSICION_VISTA", ic+10);
										notificar = true;
										break;
									}
								}
							}
							if (notificar){
								// Refreshes the adapter held statically by MantraListActivity, not
								// this screen's adapter.
								MantraListActivity.lvAdapter.notifyDataSetChanged();
								MantraListActivity.hideSoftKeyboard(getActivity());
							}

                        } else {
                            // Unlike the manual page, the camera looks up every unlisted code on
                            // the server whatever buscar_online holds.
                            GetPaqueteFiltro gpo = new GetPaqueteFiltro(getContext(), ""
                                    + codOpcTab, ""
                                    + filtroOpc, ""
                                    + lastScannedCode, true);
                            gpo.execute();
                        }
			}

					@Override
					public void possibleResultPoints(List<ResultPoint> resultPoints) {
					}

				};

			public CameraFragment() {

            }

			public CameraFragment newInstance() {
				return new CameraFragment();
			}

			/**
			 * Marks each entry whose IdPaq matches case-insensitively and whose state is "0" as
			 * "1". It returns false when any entry's IdPaq equals idPaq exactly, and true
			 * otherwise. A failure on one entry is swallowed, and the loop goes on to the next.
			 */
			private boolean validaPaquete(String idPaq) {

				boolean valida=true;
                //VALIDACION PARA BUSCAR EL PAQUETE SI EXISTE
                Boolean modificacionLista = false;
				int ic=0;
                for (Map<String, Object> map : paquetes) {

					try{
						String id_paquete = map.get("IdPaq").toString();

						if (map.get("IdPaq").toString().equalsIgnoreCase(idPaq) && map.get("estadoPaqueteAPK").equals("0")) {
							paquetes.get(ic).put("estadoPaqueteAPK", "1");
							modificacionLista = true;
						}

						if (id_paquete.equals(idPaq)) {
							valida =false;
						}
					} catch (Exception e) {
					}

					ic++;
                }
                if (modificacionLista) {
                    beepManager.playBeepSoundAndVibrate();
                    Toast.makeText(getActivity(), "Paquete encontrado.", Toast.LENGTH_SHORT).show();
                    lvAdapter.notifyDataSetChanged();
                }
                return valida;
            }

            /**
             * Starts continuous decoding into the callback and resumes the camera as soon as the
             * view exists.
             */
            @Override
				public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) {
				View rootView = inflater.inflate(R.layout.fragment_tabbed_scanning,
						container, false);
				barcodeView = (DecoratedBarcodeView) rootView.findViewById(R.id.barcode_scanner_fragment);
				barcodeView.decodeContinuous(callback);
				barcodeView.setStatusText("PAQUETES");
				beepManager = new BeepManager(getActivity());
				barcodeView.resume();
				return rootView;
			}

			/**
			 * Pauses the camera when the page leaves view and resumes it on return. The null check
			 * covers a hint that arrives before onCreateView.
			 */
			@Override
			public void setUserVisibleHint(boolean isVisibleToUser) {
				super.setUserVisibleHint(isVisibleToUser);
				if(barcodeView != null) {
					if(isVisibleToUser) {
						barcodeView.resume();
					} else {
						barcodeView.pause();
					}
				}
			}

			/**
			 * Stops the camera with the fragment; onResume starts it again.
			 */
			@Override
			public void onPause() {
				super.onPause();
				barcodeView.pause();
			}

			@Override
			public void onResume() {
				super.onResume();
				barcodeView.resume();
			}
		}

	/**
	 * Moves the pager to the page of the tapped tab.
	 */
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

	}

	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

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
	 * Resets the shared lists here as well as in finish(), so a destroy without finish() also
	 * leaves empty lists. The adapter is notified after the lists are replaced.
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
	 * Pads a value below 10 with one zero: 7 gives "07" and 12 gives "12". A negative value such
	 * as -3 gives "0-3".
	 */
	private static String leadingZero(int dateParam) {
		return ((dateParam < 10) ? new StringBuilder().append("0").append(dateParam) : new StringBuilder().append(
				dateParam).append("")).toString();
	}

	/**
	 * Hides the keyboard of the activity's focused view; it needs a view to hold focus, or
	 * getCurrentFocus returns null.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				activity.getCurrentFocus().getWindowToken(), 0);
	}

	/**
	 * Recomputes both counter labels from paquetes. It counts state "1" as OK and "2" as not OK,
	 * sums Saldo over all entries, and counts and sums CantidadArticulo where present. Example:
	 * states "1", "2", "0", Saldo 5, 3, 2, and CantidadArticulo 4 on the first give "Paquetes: 1 /
	 * Articulos: 4.0" and "P.OK: 1 / P.NO OK: 1 / Total Cant.:10.0".
	 */
	public static void mostrarTitulo() {
	    int cantidadPaquetes=0;
        Double cantidadArticulos = 0.00;
		int paquetesOk=0;
		int paquetesNoOk=0;
		Double saldos=0.00;
		for (Map<String, Object> map : paquetes) {
			// State "0" falls in neither count, so unscanned document packages show only in the
			// Saldo total.
			if (map.get("estadoPaqueteAPK").toString().equalsIgnoreCase("1")) {
				paquetesOk++;
			} else if (map.get("estadoPaqueteAPK").toString().equalsIgnoreCase("2")) {
				paquetesNoOk++;
			}
			// Each entry must carry estadoPaqueteAPK and a numeric Saldo; a missing or non-numeric
			// value throws out of the loop.
			saldos = saldos + new Double(map.get("Saldo").toString());

			if (map.get("CantidadArticulo") !=null){
			    cantidadPaquetes++;
                cantidadArticulos += new Double(map.get("CantidadArticulo").toString());
            }
        }
		tituloAxuiliar.setText("Paquetes: " + cantidadPaquetes + " / Articulos: " + cantidadArticulos );
 		textViewPaq.setText("P.OK: " + paquetesOk + " / P.NO OK: " + paquetesNoOk + " / Total Cant.:" + saldos.toString());
	}


    public void sumarPaquetes() {
	}

	/**
	 * Fetches the event list configured for the current group type, then shows it as buttons once
	 * the fetch ends.
	 */
	private void seleccionarEventos() {
		getSdgTipGruPaqWS sdgTipGruPaqWS = new getSdgTipGruPaqWS(this);
		sdgTipGruPaqWS.execute();
	}
	/**
	 * Splits sImp on ";" and adds one button per part, labelled with the part and its 1-based
	 * number. Example: "AA;BB" gives "AA 1" and "BB 2". An empty sImp still gives a single button
	 * labelled " 1". The built dialog is kept in alertAcciones so a successful post can dismiss
	 * it.
	 */
	private void mostrarEventos(String sImp) {

		dialogImpComo = new AlertDialog.Builder(this);
		dialogImpComo.setTitle("Seleccionar Evento : ");
		dialogImpComo.setCancelable(true);

		ScrollView scrollView = new ScrollView(this);
		scrollView.setBackgroundColor(Color.parseColor("#fafafa"));
		final LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.setPadding(120, 60, 120, 40);

		int buttonIndex = 0;
		int position=0;
		String[] parts = sImp.split(";") ;
		int contador=1;
		for (String p:parts) {
			buttonIndex = addButtonsImp(position, buttonIndex, "" + p +" " +contador, p, linearLayout, parts);
			contador++;
		}

		scrollView.addView(linearLayout);
		dialogImpComo.setView(scrollView);
		dialogImpComo.setNegativeButton("CANCELAR", (dialog, id) -> {
			dialog.cancel();
		});
		alertAcciones = dialogImpComo.create();
		alertAcciones.show();
		int ancho = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
		int alto = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);

	}

	/**
	 * Adds one full-width button whose click runs ejecutarEvento with its own command and the
	 * whole list, and returns the next view id.
	 */
	private int addButtonsImp(long position, int buttonIndex, String titulo, String sComando, LinearLayout linearLayout, String[] parts) {
		Button val = new Button(this);
		val.setId(buttonIndex);
		val.setText(titulo);
		val.setTextColor(0xFFFFFFFF);
		val.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
		val.setPadding(25, 0, 25, 0);
		val.setAllCaps(false);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 30, 0, 0);
		val.setLayoutParams(params);
		val.setOnClickListener(view -> {
			ejecutarEvento(sComando, parts);
		});

		linearLayout.addView(val);
		return buttonIndex + 1;
	}

	/**
	 * Returns latitude and longitude, or 0.0 and 0.0 when no location is available or the tracker
	 * throws.
	 */
	private double[] getCoordinates() {
		double[] coordinates = null;
		Double latitude = 0.000;
		Double longitude = 0.000;

		try {
			GPSTracker gps = new GPSTracker(DBOpenHelper.getContext());
				if (gps.canGetLocation()) {
					if (gps.getLocation() != null) {
						latitude = gps.getLocation().getLatitude();
						longitude = gps.getLocation().getLongitude();
					}
				}
		}catch (Exception ex) {
			// The save task reads the location on its background thread, so the toast is shown
			// on the UI thread.
			runOnUiThread(() -> Toast.makeText(this, "Ocurri\u00f3 un error al obtener la geolocalizacion " + ex.getMessage(), Toast.LENGTH_SHORT).show());
		}
		coordinates = new double[]{latitude, longitude};
		return coordinates;
	}

	/**
	 * Posts the chosen event for the document's first item. Taps within 1000 ms of the last
	 * accepted tap are ignored: taps at 5000 ms and 5600 ms send one post. Only the first event in
	 * the list requires every package to be confirmed.
	 */
	public void ejecutarEvento(String evento, String[] parts) {
		if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
			return;
		}
		mLastBsq = SystemClock.elapsedRealtime();

        boolean paquetesValidos = true;
        for (Map<String, Object> map : paquetes) {
            JSONObject paq = new JSONObject();
            if (!map.get("estadoPaqueteAPK").toString().equalsIgnoreCase("1")){
                paquetesValidos = false;
            }
        }
        // parts[0] is the first configured event. Other events are posted even when some package
        // is not in state "1".
        if (!paquetesValidos && parts[0].equalsIgnoreCase(evento)) {
            BOUtil.alertView(this, "Validar", "Revisar la lista de paquetes.");
            return;
        }
        // The event names the document's first item, so a screen with no document item has none
        // to post.
        if (data_movdet.isEmpty()) {
            BOUtil.alertView(this, "Validar", "No se encontraron items del documento.");
            return;
        }

		try {
			JSONObject j = new JSONObject();

			JSONArray jarray = new JSONArray();
			// Num is sent as nine zeros.
			jarray.put(0);
			jarray.put(0);
			jarray.put(0);
			jarray.put(0);
			jarray.put(0);
			jarray.put(0);
			jarray.put(0);
			jarray.put(0);
			jarray.put(0);
			j.put("Num", jarray);
			j.put("FlaConHor", "true");
			j.put("CodEmp", "E1");
			j.put("CodDoc", cabecera_pedido.getCodDoc());
			j.put("NumDoc", cabecera_pedido.getNumDoc());
			j.put("NumIte", data_movdet.get(0).getFormatNumIte());
			j.put("NumIte1", data_movdet.get(0).getFormatNumIte1());
			j.put("MemHis", "");
			// The event type is the document code followed by the event: document "PD" and event
			// "X1" give "PDX1".
			j.put("TipEve", cabecera_pedido.getCodDoc() + evento);
			j.put("CodAne", cabecera_pedido.getCodAne());
			DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			// FecCrea, FecHis, FecIniPro and FecFinPro share one timestamp, formatted to the
			// second. Mod2 comes from a second reading taken just after.
			Date dFecCrea = new Date();
			Calendar calCrea = new GregorianCalendar();
			calCrea.setTime(dFecCrea);
			String sFecCrea = sdf.format(calCrea.getTime());

			j.put("FecCrea", sFecCrea);

			Date d = new Date();
			Calendar cal = new GregorianCalendar();
			cal.setTime(d);
			String sMod2 = sdf.format(cal.getTime());

			j.put("Mod2", sMod2);
			j.put("FecHis", sFecCrea);
			j.put("FecIniPro", sFecCrea);
			j.put("FecFinPro", sFecCrea);
			j.put("Sello", "false");
			JSONObject adicional = new JSONObject();
			// getCoordinates runs once for each coordinate, so the tracker is created twice.
			adicional.put("GeoLat", getCoordinates()[0]);
			adicional.put("GeoLon", getCoordinates()[1]);
			j.put("adicional", adicional);

			JSONArray array_tickets = new JSONArray();
			j.put("lstTicket", array_tickets);
			PostGenEveWS post = new PostGenEveWS(this, j);
			post.execute();

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up one scanned code on the server and adds the returned package. The state is "1" when
	 * any loaded document item lists it and "2" otherwise. Static, so it relies on the static
	 * user, URL, list and adapter of the activity.
	 */
	public static class GetPaqueteFiltro extends AsyncTask<Void, Void, Void> {
		String json = "";
		private ProgressDialog dialog;
		Context context;
		private String desaux;
		String codigo;
		private String desaux1;
		private boolean muestra_mensaje = false;

		public GetPaqueteFiltro(Context context, String desaux, String desaux1, String codigo, boolean muestra_mensaje) {
			this.context = context;
			this.desaux = desaux;
			this.codigo = codigo;
			this.desaux1 = desaux1;
			this.muestra_mensaje = muestra_mensaje;
		    dialog = new ProgressDialog(context);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		/**
		 * Fetches url + desaux1 + "=" + codigo with desaux as the second argument. Example: filter
		 * F and code C request the reports URL followed by "F=C".
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			HttpClient sh = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89));
			json = sh.fetch(url + desaux1 + "=" + codigo, String.valueOf(desaux));
			return null;
		}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (dialog.isShowing()) {
			dialog.dismiss();
		}

        // An empty or null reply is reported as an unknown code, whatever muestra_mensaje holds.
        if (json != null && json.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                JSONArray jsonArray = jsonObj.getJSONArray("tabdoc");

                // Only the first row of "tabdoc" is used; an empty array throws JSONException,
                // which the catch below shows.
                Map<String, Object> mapObject = JsonUtil.jsonToMap(new JSONObject(jsonArray.get(0).toString()));
                // Map equality compares every field. The server row lacks the app keys that listed
                // entries carry, so it rarely equals one.
                if (!paquetes.contains(mapObject)) {
                    String id = mapObject.get("IdPaq").toString();

                    // The document's MovPaq lists are searched case-insensitively. A match also
                    // copies that movement's CanTot into CantidadArticulo, and later matches
                    // overwrite it.
                    Boolean existe=false;
                    //SOLO SI SE IMPORTA EL DOCUMENTO SE BUSCA EL PAQUETE
                    if (MantraGrupoActivity.data_movdet.size()>0) {
                        for (MovDet det : data_movdet) {
                            if (det.getLstMovPaq() != null && det.getLstMovPaq().size() > 0) {
                                for (MovPaq mov : det.getLstMovPaq()) {
                                    if (mov.getIdPaq().equalsIgnoreCase(id)) {
                                        existe = true;
                                        mapObject.put("CantidadArticulo", mov.getCanTot());
                                    }
                                }
                            }
                        }
                    }

                    if (existe  ) {
                        mapObject.put("estadoPaqueteAPK", "1");
                    } else {
                        mapObject.put("estadoPaqueteAPK", "2");
                    }
					// Both real quantities start at the package's Saldo, so an untouched row is
					// saved as fully counted.
					mapObject.put("SalRea", mapObject.get("Saldo").toString());
					mapObject.put("CanRea", mapObject.get("Saldo").toString());

					paquetes.add(mapObject);
					// The label keeps the first and last four characters: "ABCDEFGHIJ" gives
					// "IdPaq : ABCD....GHIJ // Saldo (…)". Ids shorter than four characters make
					// substring throw.
					paquetesString.add("IdPaq : " + id.substring(0,4) + "...." + id.substring(id.length() - 4)+ " // Saldo ("+ mapObject.get("Saldo") + ")");
					mapObject.put("POSICION_VISTA", 0);
					lvAdapter.notifyDataSetChanged();
					mostrarTitulo();
				}else {
				    // muestra_mensaje only controls the alert for a row that is already in the
				    // list.
				    if (muestra_mensaje) {
						BOUtil.alertView(context, "Advertencia", "El Codigo escaneado no existe en la base de datos.");
					}
				}
			} catch (JSONException je) {
				json = null;
				BOUtil.alertView(context, "Error el obtener el evento", je.getMessage() + " ....... ");
				je.printStackTrace();
			} catch (NullPointerException e) {
			    json = null;
				BOUtil.alertView(context, "Error el obtener el evento", e.getMessage() );
			}
		} else
			{
		        BOUtil.alertView(context, "Advertencia", "El Codigo escaneado no existe en la base de datos.");
		    }
        }
    }


	/**
	 * Loads the document and its packages on a worker thread, then reattaches the list and
	 * refreshes the counters. The document items must be filtered before the packages are fetched,
	 * because the fetch for a new group walks data_movdet.
	 */
	public class ObtenerDocumento extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private Context context;
		private String json = "";
		private boolean isJson = false;
        private boolean isJsonPaq = false;
		private ListView lista;

		public ObtenerDocumento(Context context) {
			this.context = context;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.setCancelable(false);
			dialog.show();
			// The packages are added on the worker thread, so the list shows them again only in
			// onPostExecute; a layout meanwhile would read the list while it grows.
			lista = mantraList;
			lista.setAdapter(null);
		}
		/**
		 * Fetches the Reglas_Negocios table. Rule Reg0000001 sets reglaCantidad from its numDecDe.
		 * A reply that fails to parse is ignored, and the current value is kept.
		 */
		public void getReglasNegocio(){
			String urlMtab = Sesion.getInstance(context).getMaetab();

			SiMaeUsu user = UsuarioDAO.getInstance(context).getSesionUsuario();
			HttpClient sh = new HttpClient(context,Servidor.getInstance(user.getCodSrvRel()),user.getCodUsu(),Tools.Desencript(user.getPasUsu(), 89),"0");
			String jsonStrMtab= ""; JSONArray JsDetalle = null;
			jsonStrMtab = sh.fetchMaetab(urlMtab, "Reglas_Negocios","A");

			if ( jsonStrMtab!=null && jsonStrMtab.length()>0){
				try {
					JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
					if (jsMaestro != null) {
						JsDetalle = jsMaestro.getJSONArray("lstDetalle");
					}

					if ( JsDetalle!=null && JsDetalle.length()>0 ){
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

							if (maetab.getCodIte().equalsIgnoreCase("Reg0000001")){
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

        /**
         * Fetches one package and adds it with the given state, observation and quantities, unless
         * an equal map is already listed. A null SalRea or CanRea falls back to the package's
         * Saldo. preSeleccionado marks entries loaded this way. A reply that fails to parse is
         * only printed.
         */
        private void getIdPaqFromWs(HttpClient sh, String idPaq, String estadoPaqueteObs, String tipObs, String SalRea, String CanRea) {
            String json = sh.fetch(url + filtroOpc + "=" + idPaq, String.valueOf(codOpcTab));
            if (json != null && json.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(json);
                    JSONArray jsonArray = jsonObj.getJSONArray("tabdoc");
                    Map<String, Object> mapObject = JsonUtil.jsonToMap(new JSONObject(jsonArray.get(0).toString()));
                    if (!paquetes.contains(mapObject)) {
                        String id = mapObject.get("IdPaq").toString();
                        mapObject.put("estadoPaqueteAPK", estadoPaqueteObs);
                        mapObject.put("TipObs", tipObs);



						if (SalRea == null){
							mapObject.put("SalRea", mapObject.get("Saldo").toString());
						}else{
							mapObject.put("SalRea", SalRea);
						}

						if (CanRea == null){
							mapObject.put("CanRea", mapObject.get("Saldo").toString());
						}else{
							mapObject.put("CanRea", CanRea);
						}
						mapObject.put("preSeleccionado", true);

                        paquetes.add(mapObject);
                        paquetesString.add("IdPaq : " + id.substring(0,4) + "...." + id.substring(id.length() - 4)+ " // Saldo ("+ mapObject.get("Saldo") + ")");
                        mapObject.put("POSICION_VISTA", 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
		private void dibujarPaquetes() {
			HttpClient sh = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89));

			// A new group fetches every package of every loaded item with state "0", SalRea equal
			// to the movement's CanTot, and CanRea "0". An edited group fetches the saved packages
			// with their saved state, observation and quantities, and does not match them against
			// the document.
			if (gruPaqCab == null ) {
				if (data_movdet.size() > 0) {
					for (MovDet det : data_movdet) {
						if (det.getLstMovPaq() != null && det.getLstMovPaq().size() > 0) {
							for (MovPaq mov : det.getLstMovPaq()) {
								getIdPaqFromWs(sh, mov.getIdPaq(), "0","" ,mov.getCanTot().toString(), "0");
							}
						}
					}
				}
			}else{
				for (GruPaqDet  deta : gruPaqCab.getGruPaqDet()  ) {
					// Saved quantities are rounded by Tools.redondearA1 before they go into the
					// map as strings.
					String salrea = Tools.redondearA1(new Double(deta.getSalRea()),2);
					String canrea = Tools.redondearA1(new Double(deta.getCanRea()),2);

					getIdPaqFromWs(sh, deta.getIdPaq(), deta.getFlkPaqPreSel(), deta.getTipObs(),salrea,canrea);
				}
			}
		}

		private void leerPaquetes() {
		 }

		private void leerPaquetes2() {
			HttpClient sh = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89));

            for (GruPaqDet deta : gruPaqCab.getGruPaqDet()) {
				String codigo = deta.getIdPaq();

                String json = sh.fetch(url + filtroOpc + "=" + codigo, String.valueOf(codOpcTab));
                if (json != null && json.length() > 0) {
					try {
						JSONObject jsonObj = new JSONObject(json);
						JSONArray jsonArray = jsonObj.getJSONArray("tabdoc");

						Map<String, Object> mapObject = JsonUtil.jsonToMap(new JSONObject(jsonArray.get(0).toString()));
						String id = mapObject.get("IdPaq").toString();

						Boolean existe=false;
						if (data_movdet.size()>0) {
							for (MovDet det : data_movdet) {
								if (det.getLstMovPaq() != null && det.getLstMovPaq().size() > 0) {
									for (MovPaq mov : det.getLstMovPaq()) {
										if (mov.getIdPaq().equalsIgnoreCase(id)) {
											existe = true;
											mapObject.put("CantidadArticulo", mov.getCanTot());
										    int contador = 0;
											for (Map<String, Object> map : paquetes) {
												if (map.get("IdPaq").equals(mov.getIdPaq())) {
													paquetes.get(contador).put("estadoPaqueteAPK", deta.getFlkPaqPreSel());
												}
												contador++;
											}
										}
									}
								}
							}
                        }

                        if (existe) {
                            mapObject.put("estadoPaqueteAPK", "1");
                        } else {
							mapObject.put("estadoPaqueteAPK", "2");
                        }

                        paquetesString.add("IdPaq : " + id.substring(0,4) + "...." + id.substring(id.length() - 4)+ " // Saldo ("+ mapObject.get("Saldo") + ")");
                        mapObject.put("POSICION_VISTA", 0);
                        isJsonPaq = true;
                    } catch (JSONException je) {
                        je.printStackTrace();
                        return;
                    }
                }
            }
        }
		/**
		 * Fetches the document header and items, keeps the items selected by numIte, fetches the
		 * packages, then reads the business rules. All of this runs off the UI thread, which is
		 * why onPreExecute detaches the list.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {
			//Obtener pedido
			cabecera_pedido.setCodDoc(codDoc);
			cabecera_pedido.setNumDoc(numDoc);
			ArrayList<MovDet> data_movdet_temporal = new ArrayList<MovDet>();
			// The returned header replaces cabecera_pedido; later events and labels read its code,
			// number and annex.
			cabecera_pedido = SDGObtenerDocumento(cabecera_pedido, data_movdet_temporal, live_click,false,"",null);
			// The shared list is emptied before refilling, so earlier items never mix with this
			// document's.
			data_movdet.clear();

			if (BOUtil.null2blank(numIte).length() ==0) {
				data_movdet = data_movdet_temporal;
			}else{
				// numIte is a comma-separated list matched case-insensitively against each item's
				// formatted NumIte and NumIte1. An item matching both is added twice. Example:
				// "1,2" keeps the items numbered 1 or 2; "," splits to an empty array and keeps
				// every item.
				String[] parts = numIte.split(",");
				if (parts.length==0){
					data_movdet = data_movdet_temporal;
				}else{
					for (MovDet d: data_movdet_temporal) {
						for (String p:parts) {
							if (d.getFormatNumIte().equalsIgnoreCase(p)) {
								data_movdet.add(d);
							}
							if (d.getFormatNumIte1().equalsIgnoreCase(p)) {
								data_movdet.add(d);
							}
						}
					}
				}
			}

			// Runs after the filter because the new-group branch walks data_movdet.
			dibujarPaquetes();
			leerPaquetes();
			getReglasNegocio();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
            // Runs on the UI thread once every package has been added, so the counters cover the
            // whole list.
            mostrarTitulo();
            if (gruPaqCab != null) {
				edtTipoGrupo.setText(gruPaqCab.getTipGru());
			}
			sumarPaquetes();
			// Reattaching the adapter ends the pause that CameraFragment keeps while the list is
			// detached.
			lista.setAdapter(lvAdapter);
			lvAdapter.notifyDataSetChanged();
             if (isJsonPaq){
				 if (gruPaqCab != null) {
					 edtTipoGrupo.setText(gruPaqCab.getTipGru());
				 }
             }

		}

	}

    /**
     * Reads a value for the header's annex code through AnexoService; it is passed to mostrarPDF
     * after printing.
     */
    private String leerAnexo(){
        return AnexoService.leerCelAne(this,cabecera_pedido.getCodAne());
    }

    /**
     * Posts an event built by ejecutarEvento to the documents service. On success it prints the
     * document and shows the result, and otherwise it shows the server's message.
     */
    protected class PostGenEveWS extends AsyncTask<Void, Void, Void> {
		private ProgressDialog dialog;
		private JSONObject jsonpost;
		private boolean isSent = false;
		private Context context;
		private String msg = "";
		private String sCelAne = "";

		PostGenEveWS(Context context, JSONObject jsonpost) {
			this.context = context;
			this.jsonpost = jsonpost;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.setCancelable(false);
			dialog.show();
		}

		private String leadingZero(int dateParam) {
			return ((dateParam < 10) ? new StringBuilder().append("0").append(dateParam) : new StringBuilder().append(
					dateParam).append("")).toString();
		}

		private String getDate() {
			Calendar calendar = Calendar.getInstance();
			String now = leadingZero(calendar.get(Calendar.DAY_OF_MONTH)) + "/" + leadingZero(calendar.get(Calendar.MONTH) + 1) + "/" +
					calendar.get(Calendar.YEAR);
			return now;
		}

		/**
		 * Adds an empty attachment list, posts to "/newevent", and keeps the reply. The annex is
		 * read on the worker only when the post went through.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {

			try {
				Date d = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

				JSONArray lstAdj = new JSONArray();
				jsonpost.put("lstAdjunto", lstAdj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

			String u = siMaeUsu.getCodUsu();
			String p = siMaeUsu.getPasUsu();

			HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
					.codEmp("E1")
					.codGru("G1")
					.username(u)
					.password(p)
					.ten("1")
					.build();
			String url = Sesion.getInstance(context).getServerDocumentosRest() +"/newevent";
			this.isSent = sh.generarDocumentoJsonAdj(url,jsonpost,false,"");
			msg = sh.getRpta();
			System.out.println("##################");
			System.out.println(url);
			System.out.println(jsonpost);
			System.out.println(msg);
			System.out.println("##################");

			if (this.isSent) {
				sCelAne = leerAnexo();
			}
			return null;
		}


		/**
		 * A post that went through still carries its outcome in Estado. "ERROR" is shown as an
		 * alert; any other value closes the event dialog and starts printing. A failed post shows
		 * Estado and Mensaje, or the raw reply when it is not JSON.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (this.isSent) {
				alertAcciones.dismiss();
				try {
					JSONObject obj = new JSONObject(msg);
					if (obj.getString("Estado").equalsIgnoreCase("ERROR")) {
						BOUtil.alertView(context, obj.getString("Estado"), obj.getString("Mensaje"));
					} else {
	                    FormatoImpService formatoImpService = new FormatoImpService(context);
	                    // mostrarPDF runs only when the print service returns a result; a null
	                    // result shows nothing.
	                    formatoImpService.ImprimirDocumento(jsonpost.getString("CodDoc"), jsonpost.getString("NumDoc"),true,rpta -> {
		                    if (rpta != null) {
			                    JSONObject jPDF = (JSONObject) rpta;
			                    try {
				                    mostrarPDF(true, jPDF.toString(), sCelAne);
			                    } catch (JSONException e) {
				                    e.printStackTrace();
				                    BOUtil.alertView(DBOpenHelper.getContext(),"Validar","Ocurrio un error al consumir el servicio de impresi\u00f3n.");
			                    }
		                    }
	                    });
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

	/**
	 * Finds the event list of the current group type in SdgTipGruPaq, then opens the event dialog.
	 */
	public class getSdgTipGruPaqWS extends AsyncTask<Void, Void, Void> {
		private Context mContext;
		private ProgressDialog dialog;
		private boolean isSend;
		private String desAux="";

		public getSdgTipGruPaqWS(Context context) {
			mContext = context;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.setCancelable(false);
			dialog.show();
		}
		/**
		 * Keeps desAux of the row whose CodIte equals the type field, ignoring case; the last
		 * matching row wins. No match or a failed fetch leaves it blank.
		 */
		@Override
		protected Void doInBackground(Void... arg0) {

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			String user = siMaeUsu.getCodUsu();
			String pwd = siMaeUsu.getPasUsu();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89),"0", "G1", "E1");
			String urlMtab = Sesion.getInstance(mContext).getMaetab();
			String jsonStrMtab = sh.fetchMaetab(urlMtab, "SdgTipGruPaq", "A");
			if (jsonStrMtab != null && jsonStrMtab.length() > 0){
				try {
					JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
					JSONArray JsDetalle = null;
					if (jsMaestro != null) {
						JsDetalle = jsMaestro.getJSONArray("lstDetalle");
					}
					if ( JsDetalle!=null && JsDetalle.length()>0 ){
						for (int i = 0; i < JsDetalle.length(); i++) {
							JSONObject c = JsDetalle.getJSONObject(i);
							String codIte  = BOUtil.getJsonKey2String(c, "codIte");
							if (codIte.equalsIgnoreCase(BOUtil.null2blank(edtTipoGrupo))){
								desAux =  BOUtil.getJsonKey2String(c, "desAux");
							}
						}
					}
					isSend = true;
				} catch (JSONException e) {
					isSend = false;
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

			// The dialog opens even after a failed fetch, so a blank list still gives one button.
			mostrarEventos(desAux);
		}
	}


	/**
	 * Saves the group and then posts the group type's first event. The outcome of each step is
	 * kept in the activity's flags, so a later press only repeats what has not succeeded.
	 */
	private class PostGrupoPaquetes extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context context;
        private String json;
        private String rpta="";
        private boolean isSent=false;
        private boolean paquetesValidos=false;

        PostGrupoPaquetes(Context context, String j, boolean paquetesValidos) {
            this.context = context;
            this.json = j;
            this.paquetesValidos = paquetesValidos;
            dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }
        /**
         * Posts the group JSON to "paquete/grupo" on the articles service. Only a reply with
         * Estado "OK" sets grupoEnviado and stores that reply as mensajeGrupo.
         */
        private void enviarGrupo() {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getArticuloMntRest() + "paquete/grupo";
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), usuario, "1");
            isSent = cliente.enviarMantra(url, json);
            rpta = cliente.getRpta();


            try {
                if (new JSONObject(rpta).getString("Estado").equalsIgnoreCase("OK")){
                    grupoEnviado=true;
                    mensajeGrupo=rpta;
                }
            } catch (JSONException e) {
                // A reply that is not JSON (an error page) leaves the group unsent; onPostExecute
                // shows the reply.
                e.printStackTrace();
            }
        }

        /**
         * Takes the first ";" part of desAux for the current type as the event: "AA;BB" gives
         * "AA". With no event, the step is marked done and nothing is posted. Otherwise it builds
         * the same event body as ejecutarEvento and posts it. Only Estado "OK" marks it sent.
         */
        private void enviarEvento(){
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89),"0", "G1", "E1");
            String urlMtab = Sesion.getInstance(context).getMaetab();
            String jsonStrMtab = sh.fetchMaetab(urlMtab, "SdgTipGruPaq", "A");
            String tipEve = "";




            if (jsonStrMtab != null && jsonStrMtab.length() > 0){
                try {
                    JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null) {
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }
                    if ( JsDetalle!=null && JsDetalle.length()>0 ){
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            String codIte  = BOUtil.getJsonKey2String(c, "codIte");
                            // The last row whose CodIte matches the type field sets tipEve.
                            if (codIte.equalsIgnoreCase(BOUtil.null2blank(edtTipoGrupo))){
                                String desAux =  BOUtil.getJsonKey2String(c, "desAux");

                                if (desAux.length()>0){
                                    String[] parts = desAux.split(";");
                                    if (parts.length>0){
                                        tipEve=parts[0];
                                    }
								}


                            }
                        }
                    }
                }catch (JSONException e) {
                }
            }

            // The event names the document's first item: with no item loaded it stays unsent, and
            // this refusal is shown.
            if (tipEve.length() > 0 && data_movdet.isEmpty()) {
                mensajeEvento = "{\"Estado\":\"Validar\",\"Mensaje\":\"No se encontraron items del documento.\"}";
                return;
            }
            if (tipEve.length() > 0) {

                JSONObject j = new JSONObject();


                try {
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
                    j.put("Num", jarray);
                    j.put("FlaConHor", "true");
                    j.put("CodEmp", "E1");
                    j.put("CodDoc", cabecera_pedido.getCodDoc());
                    j.put("NumDoc", cabecera_pedido.getNumDoc());
                    j.put("NumIte", data_movdet.get(0).getFormatNumIte());
                    j.put("NumIte1", data_movdet.get(0).getFormatNumIte1());
                    j.put("MemHis", "");

                    // Same type rule as ejecutarEvento: the document code followed by the first
                    // event.
                    j.put("TipEve", cabecera_pedido.getCodDoc() + tipEve);
                    j.put("CodAne", cabecera_pedido.getCodAne());
                    DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                    Date dFecCrea = new Date();
                    Calendar calCrea = new GregorianCalendar();
                    calCrea.setTime(dFecCrea);
                    String sFecCrea = sdf.format(calCrea.getTime());
                    j.put("FecCrea", sFecCrea);

                    Date d = new Date();
                    Calendar cal = new GregorianCalendar();
                    cal.setTime(d);
                    String sMod2 = sdf.format(cal.getTime());

                    j.put("Mod2", sMod2);
                    j.put("FecHis", sFecCrea);
                    j.put("FecIniPro", sFecCrea);
                    j.put("FecFinPro", sFecCrea);
                    j.put("Sello", "false");
                    JSONObject adicional = new JSONObject();
                    adicional.put("GeoLat", getCoordinates()[0]);
                    adicional.put("GeoLon", getCoordinates()[1]);
                    j.put("adicional", adicional);

                    JSONArray array_tickets = new JSONArray();
                    j.put("lstTicket", array_tickets);

                    SiMaeUsu siMaeUsu1 = UsuarioDAO.getInstance(context).getSesionUsuario();
                    String u = siMaeUsu1.getCodUsu();
                    String p = siMaeUsu1.getPasUsu();
                    HttpClient sh1 = new HttpClient.HttpClientBuilder(context, siMaeUsu1)
                            .codEmp("E1")
                            .codGru("G1")
                            .username(u)
                            .password(p)
                            .ten("1")
                            .build();
                    String url = Sesion.getInstance(context).getServerDocumentosRest() +"/newevent";
                    boolean isSentEvent = sh1.generarDocumentoJsonAdj(url,j,false,"");
                    String msg = sh1.getRpta();
                    System.out.println("##################");
                    System.out.println(url);
                    System.out.println(j.toString());
                    System.out.println(msg);
                    System.out.println("##################");

                    // A reply other than "OK" leaves eventoEnviado false and mensajeEvento with
                    // its earlier value, so the next press posts the event again.
                    if (isSentEvent){
                        if (new JSONObject(msg).getString("Estado").equalsIgnoreCase("OK")){
                            eventoEnviado=true;
                            mensajeEvento=msg;
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else
			{
                // A type without an event counts as done, so the group alone completes the save.
                eventoEnviado=true;
                mensajeEvento="";
            }
        }

		@Override
		protected Void doInBackground(Void... arg0) {
            // The group is posted only while neither step has succeeded.
            if (!grupoEnviado & !eventoEnviado ){
                enviarGrupo();
            }
            // If any package is not in state "1", the event step is marked as done without being
            // sent once the group is accepted. A group with unconfirmed packages is then saved with
            // no event, and a rejected one is posted again on the next press.
            if (grupoEnviado & !paquetesValidos){
                eventoEnviado=true;
                mensajeEvento="";
            }

			// The event is posted only after the group was accepted and while the event is still
			// pending.
			if (grupoEnviado & !eventoEnviado  ) {
                enviarEvento();
            }
			return null;
		}
		/**
		 * When both steps are done, it shows the group message and, if present, the event message,
		 * then finishes with RESULT_CODE_GRUPO_PICKING and ESTADO "OK". Otherwise it shows the
		 * message of the pending step.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

            JSONObject obj=null;
            try {
                String msg = rpta;
                obj =BOUtil.stringToJson(msg);

                // Example text: "1.- <group message>" followed by a blank line and "2.- <event
                // message>" when an event was posted.
                if (grupoEnviado & eventoEnviado ) {
                    String msgRpta="";
                    JSONObject obj0 = new JSONObject(mensajeGrupo);
                    if (mensajeEvento.length() > 0){
                        JSONObject obj1 = new JSONObject(mensajeEvento);
                        msgRpta = "\n\n" + "2.- " + obj1.getString("Mensaje");
                    }
				   AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                   dialog.setTitle("Ok").setMessage("1.- "+ obj0.getString("Mensaje") + msgRpta)
                    .setPositiveButton("Ok", (dialoginterface, i) -> {

                        System.out.println("################## terminando activity con : " +  BOUtil.RESULT_CODE_GRUPO_PICKING);
                        String message = "OK";
                        Intent intent = new Intent();
                        intent.putExtra("ESTADO", message);
                        // The caller receives the result code and the ESTADO extra only after the
                        // user confirms the dialog.
                        setResult(BOUtil.RESULT_CODE_GRUPO_PICKING, intent);
                        MantraGrupoActivity.this.finish();
                    }).show();

                }
                else {
                    // The event message overrides the group message when both steps are pending. A
                    // rejected group leaves mensajeGrupo empty, so parsing it fails and the outer
                    // handler shows the raw reply.
                    if (!grupoEnviado) {
                        obj = new JSONObject(mensajeGrupo);
                    }
                    if (!eventoEnviado) {
                        obj = new JSONObject(mensajeEvento);
                    }
                    try {
                        alertView(obj.getString("Estado"), obj.getString("Mensaje"));
                    } catch (JSONException e) {
                        alertView("Error..",e.getMessage());
                    }catch (NullPointerException e) {
                        alertView("Error.",msg);
                    }

                }
            } catch (JSONException e) {
                // Reached when a stored message is not JSON; the raw server reply is added to the
                // text.
                alertView("Error...","No se ha podido recuperar el Mensaje." + BOUtil.null2blank(rpta));
                e.printStackTrace();
            }
        }
        /**
         * Plain dialog with one Ok button that only closes it.
         */
        private void alertView(String titulo, String message) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(MantraGrupoActivity.this);
			dialog.setTitle(titulo).setMessage(message)
					.setPositiveButton("Ok", (dialoginterface, i) -> {
                    }).show();
        }
    }
	/**
	 * Holds the title text and the row view of the single "next" button item.
	 */
	private class ItemViewHolder extends RecyclerView.ViewHolder {

		private final TextView tvItem;
		private final View rootView;

		ItemViewHolder(View view) {
			super(view);
			rootView = view;
			tvItem = (TextView) view.findViewById(R.id.titulo);
		}
	}
	/**
	 * Section with one fixed item, the button labelled by the Eventos name. Its click routes to
	 * the next screen according to NUM.
	 */
	private class DataSection extends StatelessSection {
		String title;
		Eventos list;

		DataSection(String title, Eventos list) {
			super(new SectionParameters.Builder(R.layout.boton_siguiente).build());
			this.title = title;
			this.list = list;
		}

		/**
		 * Always one item, the button.
		 */
		@Override
		public int getContentItemsTotal() {
			return 1;
		}

		@Override
		public RecyclerView.ViewHolder getItemViewHolder(View view) {
			return new ItemViewHolder(view);
		}

		@Override
		public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
			ItemViewHolder itemHolder = (ItemViewHolder) holder;

			String name = list.getName();

			itemHolder.tvItem.setText(name);
			itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Double saldo = 0.00;
					Boolean valida = true;
					if (TiValSal) {
						for (Map<String, Object> map : paquetes) {
							saldo = new Double(map.get("Saldo").toString());
							if (saldo == 0.00) {
								valida = false;
								break;
							}
						}
					}

					if (valida) {
						// The gate counts display labels, so a list whose labels were never added
						// reads as empty.
						if (paquetesString.size() > 0) {
							if (SelUbiDes) {
								if (NUM.equals("4")) {
									enviarInventarioPost();
								} else {
									enviarMantraPost();
								}
							} else if (NUM.equals("3")) {
								// With NUM "3", the unpacking type is asked first while
								// seleccionar_tipo_desempaquetado is true; otherwise the
								// destination opens directly.
								if (seleccionar_tipo_desempaquetado == false) {
									Intent intentDestino = new Intent(MantraGrupoActivity.this, MantraDestinoActivity.class);
									startActivity(intentDestino);
								} else {
									SeleccionarTipoDesempaquetado();
								}

							} else if (NUM.equals("2")) {
								// NUM "2" asks the packing type, which then opens the destination.
								SeleccionarTipoEmpaquetado();
							} else {
								// Any other NUM goes straight to MantraDestinoActivity.
								Intent intentDestino = new Intent(MantraGrupoActivity.this, MantraDestinoActivity.class);
								startActivity(intentDestino);
							}

						} else {
							BOUtil.alertView(MantraGrupoActivity.this, "Error", "No hay registros.");
						}

					} else {
						BOUtil.alertView(MantraGrupoActivity.this, "Revisar Saldo", "Verificar Saldo (0) de los paquetes.");
					}



				}
			});
		}
	}

}
