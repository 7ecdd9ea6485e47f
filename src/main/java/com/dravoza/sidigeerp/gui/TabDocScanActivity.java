/*
 * Runs a scanning screen whose camera, manual and optional date-search tabs feed a REST lookup. A
 * camera read or typed code goes into the static lastScannedCode; FetchRest fetches getUrl plus
 * that code, turns each tabdoc element into a LinkedHashMap in tabDocList, and saves the raw JSON,
 * time and count in default preferences under keys ending in codOpc. The date search saves only
 * the rows the user selects, in the same way. Tapping the header image rebuilds tabDocList from
 * the saved JSON and opens TabDocListActivity when it has rows. Nested fragments and tasks share
 * the outer static fields, which onCreate and onStart set.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.view.Window;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapterFilterable;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.RowItem3;
import com.dravoza.sidigeerp.bean.Servicios;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.JsonDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocScanActivity extends BaseActivity implements
		ActionBar.TabListener {

	private static final String TAG = TabDocScanActivity.class.getSimpleName();
	private SectionsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;
	private ImageView dravozaCodeBar;
	private TextView textViewTitulo;

	/**
	 * Session user code and stored password, copied in onCreate from the logged-in user; both HTTP
	 * tasks read them to build their HttpClient.
	 */
	private static String user;
	private static String pwd;

	/**
	 * Default preferences and their editor, reopened in each onStart; the tasks' onPostExecute
	 * write through editor, so it must be set before a fetch completes.
	 */
	static SharedPreferences sp;
	static SharedPreferences.Editor editor;

	/**
	 * Static so the static fragments and tasks can reach it; each onCreate rebinds it to the
	 * newest activity's view.
	 */
	private static TextView textViewResult;
	private static EditText etCodeManual;

	/**
	 * Rows of the last lookup, one LinkedHashMap per tabdoc element in column order; each
	 * successful parse replaces the list rather than appending, and the image tap hands it to
	 * TabDocFiltrosActivity by reference.
	 */
	public static List<LinkedHashMap<String, String>> tabDocList;
	/**
	 * Last code sent for lookup: the camera's repeat guard, the value appended to the URL, and the
	 * QR_OS value for MemHis rows; reset to empty in onCreate and after the image tap.
	 */
	static String lastScannedCode;
	private static String resultJSON;
	/**
	 * Report server base ending in ?, set in onCreate; getUrl and the date search append their
	 * query to it.
	 */
	static String url;
	static boolean isFound = false;

	static JSONObject registroBuscado;

	public static String param2;
	public static String apk_col1,apk_col2,apk_col3;
	public static String apk_sep_col1,apk_sep_col2,apk_sep_col3;
	/**
	 * Active A rows of the param3 table; the date-search list uses them to find which JSON fields
	 * hold the document code and number.
	 */
	public static List<Maetabdet> maetabdet_TabDocSan;

	public static String param1,param3;
	public static String DesOpc;
	static String codOpc;

	/**
	 * Query key for scanned codes, such as X= when the CodFilApk row's DesAux is X; getUrl appends
	 * it to url.
	 */
	static String codFil;

	ArrayList<String> al;

	@Override
	protected void onStart() {
		super.onStart();
		// Read on every start so the editor exists before any fetch completes, including after the
		// activity returns from the background.
		sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		editor = sp.edit();

		// The summary shows only when a non-empty list is saved for this option; a failed fetch
		// stores an empty string, which fails the length check.
		if (sp.getString("list" + codOpc, null) != null) {
			if (sp.getString("list" + codOpc, null).length() > 0) {
				String date = sp.getString("date" + codOpc, null);
				int size = sp.getInt("size" + codOpc, 0);
				textViewResult.setText("Ultimos Registros Guardados en : \n"
						+ date + "\n" + size + " registros guardados");
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Emptied so the first scan after a launch is not ignored as a repeat of a code from an
		// earlier instance.
		lastScannedCode = "";
		setContentView(R.layout.activity_socopur);

		SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
		codOpc = Sesion.getInstance(TabDocScanActivity.this).getCodOpc();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// OPCION_PARAM1 must be present whenever extras exist, since its value is uppercased
			// directly.
			param1 = extras.getString("OPCION_PARAM1").toUpperCase();
			param2 = extras.getString("OPCION_PARAM2");
			param3 = extras.getString("OPCION_PARAM3");
			DesOpc = extras.getString("DESOPC");
			MarcasActivity.param2 = param2;
		}

		url = Sesion.getInstance(TabDocScanActivity.this).getServerReportesRest() + "?";
		// codFil is static, so it is cleared and looked up again for the current option on each
		// launch; the first CodFilApk row wins and gets "=" appended so getUrl can append the
		// code.
		codFil = null;
		if (codFil == null || codFil.isEmpty()) {
			Opciones opcion = OpcionesDAO.getInstance(TabDocScanActivity.this).getOpcionxCodigo(codOpc);

			if (opcion != null) {
				List<Maetabdet> lstItem = MaetabdetDAO.getInstance(
						TabDocScanActivity.this).getMaeTabDetxCodigo(opcion.getParam3(), "A", "CodFilApk");
				if (lstItem != null && lstItem.size()>0) {
					codFil = lstItem.get( 0 ).getDesAux() + "=";
				}

			}
		}

		/*FORMATO DE COLUMNAS PARAM3*/
		Context mContext = DBOpenHelper.getContext();
		List<Maetabdet> maeTabDetxCodigo = MaetabdetDAO.getInstance(mContext).getMaeTabDetxCodigo(param3, "A");
		maetabdet_TabDocSan = maeTabDetxCodigo;
		if (maetabdet_TabDocSan != null ){
			for (Maetabdet item : maetabdet_TabDocSan) {
				// Codes compare in upper case, and a later row with the same code overwrites an
				// earlier one, so the last match wins, unlike codFil above where the first row
				// wins.
				if (item.getCodIte().toUpperCase().equals("FIL01PAQAPK")) {
					apk_col1 = item.getDesAux();
					apk_sep_col1 = BOUtil.null2blank(item.getDesAux1());
				}
				if (item.getCodIte().toUpperCase().equals("FIL02PAQAPK")){
					apk_col2 = item.getDesAux();
					apk_sep_col2 = BOUtil.null2blank( item.getDesAux1() );
				}
				if (item.getCodIte().toUpperCase().equals("FIL03PAQAPK")){
					apk_col3 = item.getDesAux();
					apk_sep_col3 = BOUtil.null2blank( item.getDesAux1() );
				}
			}
		}


		// siMaeUsu is dereferenced without a check, so a logged-in session user is required here.
		user = siMaeUsu.getCodUsu();
		pwd = siMaeUsu.getPasUsu();

		dravozaCodeBar = (ImageView) findViewById(R.id.sidigeerp);

		textViewTitulo = (TextView) findViewById(R.id.scanerTitle);
		textViewTitulo.setText(DesOpc);

		textViewResult = (TextView) findViewById(R.id.textViewResult);

		// The adapter is attached before any tab exists, so its getCount is zero until
		// notifyDataSetChanged below.
		mSectionsPagerAdapter = new SectionsPagerAdapter(
				getSupportFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.container);
		mViewPager.setAdapter(mSectionsPagerAdapter);

		final ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		mViewPager.setOffscreenPageLimit(0);

		// Swipes select the matching tab and onTabSelected moves the pager to a tapped tab,
		// keeping both on the same index.
		mViewPager
				.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
					@Override
					public void onPageSelected(int position) {
						actionBar.setSelectedNavigationItem(position);
					}
				});

		// Only the Camera and Manual tabs are added here. The third page, WsFragment, gets a tab
		// below only when TabBusDes is "S"; the adapter reports one page a tab.
		for (int i = 0; i < 2; i++) {
			actionBar.addTab(actionBar.newTab()
					.setText(mSectionsPagerAdapter.getPageTitle(i))
					.setTabListener(TabDocScanActivity.this));
		}

		String DB = Sesion.getInstance(this).getDB();
		MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
		// TabBusDes with DesAux S, in any case, turns on the third, date-search tab; its title is
		// Param1 in upper case, or Despacho when that is blank.
		Maetabdet TabBusDes = maeTab.getRegCodigo(param3, "TabBusDes", "A");

		if (TabBusDes != null) {
			if(TabBusDes.getDesAux().toUpperCase().equals("S")) {
				String titulo = "Despacho";
				if( !BOUtil.null2blank(TabBusDes.getParam1()).toUpperCase().isEmpty() ){
					titulo = BOUtil.null2blank(TabBusDes.getParam1()).toUpperCase();
				}
				actionBar.addTab(actionBar.newTab()
						.setText(titulo)
						.setTabListener(TabDocScanActivity.this));
			}
		}
		// Needed because getCount reads the action bar's tab count, which only now holds two or
		// three tabs.
		mSectionsPagerAdapter.notifyDataSetChanged();


		dravozaCodeBar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The saved JSON for this option is reparsed before deciding; if it is empty or
				// unparsable, buildTabDocOffline leaves tabDocList as it was.
				if (sp.getString("list" + codOpc, null) != null) {
					String json = sp.getString("list" + codOpc, null);
					buildTabDocOffline(json);
				}

				if (tabDocList != null) {
					if (tabDocList.size() > 0) {
						Intent intent = new Intent(TabDocScanActivity.this,
								TabDocListActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("OPCION_PARAM1", param1);
						intent.putExtra("OPCION_PARAM2", param2);
						intent.putExtra("OPCION_PARAM3", param3);
						// The target activity gets these statics, so they are set before
						// startActivity; finish then closes this screen.
						TabDocFiltrosActivity.tabDocList = tabDocList;
						TabDocFiltrosActivity.param3 = param3;
						startActivity(intent);
						TabDocScanActivity.this.finish();
					}
				}
				// Runs whether or not the list opened, so the camera will accept the same code
				// again.
				lastScannedCode = "";
			}
		});
	}

	/**
	 * Rebuilds tabDocList from saved JSON by the same rules as FetchRest: keys come from the first
	 * tabdoc element and every element must have them. An empty array throws before the list is
	 * replaced, keeping the old one; a missing key in a later element throws mid-loop, leaving a
	 * partly filled new list.
	 */
	private void buildTabDocOffline(String j) {
		LinkedHashMap<String, String> tabDocHash = new LinkedHashMap<String, String>();

		try {
			JSONObject jsonObj = new JSONObject(j);
			JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

			ArrayList<String> keys = getJsonKeys(tabDocs.getJSONObject(0));

			tabDocList = new ArrayList<LinkedHashMap<String,String>>();
			if (registroBuscado != null){
				try {
					registroBuscado.get("CodDoc").toString();
					registroBuscado.get("NumDoc").toString();
					registroBuscado.get("NumIte").toString();
				} catch (org.json.JSONException e) {
					// NO hay campos NumIte
				}
			}
			for (int i = 0; i < tabDocs.length(); i++) {
				tabDocHash = new LinkedHashMap<String, String>();
				JSONObject c = tabDocs.getJSONObject(i);
				for (String key : keys) {
					String value = c.getString(key);
					tabDocHash.put(key, value);
				}

				// The TraLecEve row is looked up again for each element; when its DesAux is
				// exactly MemHis, each row also gets QR_OS set to the current lastScannedCode.
				String DB = Sesion.getInstance(this).getDB();
				MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
				Maetabdet cod = maeTab.getRegCodigo(param3, "TraLecEve", "A");
				if (cod != null) {
					if( cod.getDesAux().equals("MemHis") ){
						/*HISTORIA */
						tabDocHash.put("QR_OS", lastScannedCode);
					}
				}

				tabDocList.add(tabDocHash);
			}



		} catch (JSONException e) {
			Log.e(TAG, "Json parsing error: " + e.getMessage());
		}
	}

	/**
	 * Keys of one object in iterator order; the LinkedHashMaps keep that insertion order, so it
	 * sets the column order of every row.
	 */
	private ArrayList<String> getJsonKeys(JSONObject json) {
		ArrayList<String> jsonKeys = new ArrayList<String>();
		Iterator<String> iter = json.keys();
		while (iter.hasNext()) {
			jsonKeys.add(iter.next());
		}

		return jsonKeys;
	}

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
	 * Pads one-digit values to two digits: 7 gives 07, while 12 stays 12.
	 */
	private static String leadingZero(int dateParam) {
		return dateParam < 10 ? "0" + dateParam : dateParam + "";
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/*Fragmentos contenidos por el Layout*/
		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.

			if (position == 0) {
				// Any position from 2 on gets WsFragment; getCount limits the pages to the two or
				// three tabs added in onCreate.
				return CameraFragment.newInstance();
			} else if (position == 1) {
				return ManualFragment.newInstance();
			} else {
				return WsFragment.newInstance();
			}
		}

		@Override
		public int getCount() {
			// One page a tab: the web page only when its tab was added.
			return getSupportActionBar().getNavigationItemCount();
		}

		/*Titulo de los Tab*/
		@Override
		public CharSequence getPageTitle(int position) {
			// Only the first two titles come from here; the third tab's title is set in onCreate,
			// so position 2 returns null.
			switch (position) {
			case 0:
				return "Camara";
			case 1:
				return "Manual";
			}
			return null;
		}
	}

	public static class CameraFragment extends Fragment {

		DecoratedBarcodeView barcodeView;
		BeepManager beepManager;

		public static CameraFragment newInstance() {
			return new CameraFragment();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_tabbed_scanning, container, false);

			barcodeView = (DecoratedBarcodeView) rootView
					.findViewById(R.id.barcode_scanner_fragment);
			// Continuous decoding calls the callback for every read, including the same code held
			// in view; the callback filters the repeats.
			barcodeView.decodeContinuous(callback);
			barcodeView.setStatusText("QR o CODIGO DE BARRAS");
			beepManager = new BeepManager(getActivity());

			return rootView;
		}

		@Override
		public void setUserVisibleHint(boolean isVisibleToUser) {
			super.setUserVisibleHint(isVisibleToUser);
		}

		@Override
		public void onPause() {
			super.onPause();
			// Pausing with the fragment stops the camera while the page is not resumed; onResume
			// starts it again.
			barcodeView.pause();
		}

		@Override
		public void onResume() {
			super.onResume();
			barcodeView.resume();
		}

		private BarcodeCallback callback = new BarcodeCallback() {
			@Override
			public void barcodeResult(BarcodeResult result) {
				// A code equal to lastScannedCode is ignored, so holding one code in view sends
				// one request. Example: reads A, A, B send A then B; A is sent again only after a
				// different code or a reset of lastScannedCode.
				if (result.getText() != null && !result.getText().equals(lastScannedCode)) {
					// Set before execute because doInBackground reads the static to build the URL.
					lastScannedCode = result.getText();
					new FetchRest(getContext()).execute();

					beepManager.playBeepSoundAndVibrate();
				} else {
					// Repeats only clear the status text; no request or beep follows.
					barcodeView.setStatusText("");
				}
			}

			@Override
			public void possibleResultPoints(List<ResultPoint> resultPoints) {
			}
		};
	}

	public static class WsFragment extends Fragment {

		private Button btn_buscar, btn_todos, button_aceptar;
		private ListView listaDespachos;
		private EditText buscador;
		private AlertDialog alertDialog;
		private ProgressBar progres01;
		public static ArrayList<Servicios> lstServicios;
		TextView fromDateView, dateToView, dateFrom, dateTo, titulo, mensaje;

		public static WsFragment newInstance() {
			return new WsFragment();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = inflater.inflate(
					R.layout.fragment_tabbed_despachos, container, false);

			fromDateView = (TextView) rootView.findViewById(R.id.dateFromView);
			dateToView = (TextView) rootView.findViewById(R.id.dateToView);
			dateFrom = (TextView) rootView.findViewById(R.id.dateFrom);
			dateTo = (TextView) rootView.findViewById(R.id.dateTo);
			final Button buttonManual = (Button) rootView
					.findViewById(R.id.buttonManual);

			// Both date fields start on today in dd/MM/yyyy, the form the date search sends to the
			// server.
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			String fec = df.format(new Date());

			dateFrom.setText(fec);
			dateTo.setText(fec);
			fromDateView.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					// The picker always opens on today, not on the date already shown in the
					// field.
					final Calendar c = Calendar.getInstance();
					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH);
					int day = c.get(Calendar.DAY_OF_MONTH);

					DatePickerDialog mDatePicker = new DatePickerDialog(
							getContext(), new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker datepicker,int selectedyear, int selectedmonth, int selectedday) {
									Calendar calendar = Calendar.getInstance();
									// DatePicker months are zero-based, as Calendar.set expects,
									// so the value passes through unchanged.
									calendar.set(selectedyear, selectedmonth, selectedday);
									SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
									String nueva_fecha = sdf.format(calendar.getTime());
									dateFrom.setText(nueva_fecha);
								}
							}, year, month, day);
					mDatePicker.setTitle("");
					mDatePicker.show();

				}
			});

			dateToView.setOnClickListener(new View.OnClickListener() {
				@SuppressWarnings("deprecation")
				@Override
				public void onClick(View v) {
					final Calendar c = Calendar.getInstance();
					int year = c.get(Calendar.YEAR);
					int month = c.get(Calendar.MONTH);
					int day = c.get(Calendar.DAY_OF_MONTH);

					DatePickerDialog mDatePicker = new DatePickerDialog(
							getContext(), new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePicker datepicker,int selectedyear, int selectedmonth, int selectedday) {
									Calendar calendar = Calendar.getInstance();
									calendar.set(selectedyear, selectedmonth, selectedday);
									SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
									String nueva_fecha = sdf.format(calendar.getTime());
									dateTo.setText(nueva_fecha);
								}
							}, year, month, day);
					mDatePicker.setTitle("");
					mDatePicker.show();
				}
			});

			buttonManual.setOnClickListener(new View.OnClickListener() {
				/* Crear Dialogo */
				@Override
				public void onClick(View view) {
					// Disabled so a second tap cannot open another dialog; despachosRest's
					// onPostExecute makes it clickable again.
					buttonManual.setClickable(false);

					AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
					FrameLayout frameView = new FrameLayout(getContext());
					builder.setView(frameView);
					alertDialog = builder.create();
					// Not cancelable, so only the close button or a successful accept dismisses
					// it.
					alertDialog.setCancelable(false);
					LayoutInflater inflater = alertDialog.getLayoutInflater();
					// Requested before the dialog is shown, since a window feature has to be set
					// before the dialog's content is created.
					alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

					final View dialoglayout = inflater.inflate(
							R.layout.modal_despachos, frameView);
					mensaje = (TextView) dialoglayout.findViewById(R.id.mensaje);
					titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
					buscador = (EditText) dialoglayout.findViewById(R.id.inputSearch);
					btn_buscar = (Button) dialoglayout.findViewById(R.id.btnBuscar);
					button_aceptar = (Button) dialoglayout.findViewById(R.id.button_aceptar);
					btn_todos = (Button) dialoglayout.findViewById(R.id.btnTodos);
					progres01 = (ProgressBar) dialoglayout.findViewById(R.id.progres01);

					Button btn = (Button) dialoglayout.findViewById(R.id.button);
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							alertDialog.dismiss();
						}
					});

					listaDespachos = (ListView) dialoglayout.findViewById(R.id.listView1);
					listaDespachos.setTextFilterEnabled(true);
					titulo.setText("Procesando ...");
					progres01.setVisibility(View.VISIBLE);

					String DB = Sesion.getInstance(getContext()).getDB();
					MaetabdetDAO maeTab = new MaetabdetDAO(getContext(), DB);
					// The flag is checked again here, so the search runs only while TabBusDes has
					// DesAux S.
					Maetabdet TabBusDes = maeTab.getRegCodigo(param3,
							"TabBusDes", "A");
					if (TabBusDes != null) {
						if (TabBusDes.getDesAux().toUpperCase().equals("S")) {
							String tituloDB = BOUtil.null2blank( TabBusDes.getParam2() );
							// The server option comes from BOUtil.computarCodOpc on Cta01 and
							// Cta02, the filter name from DesAux1, and the range from the date
							// fields as they read at this tap.
							despachosRest rest = new despachosRest(
									getContext(),
									progres01,
									buttonManual,
									alertDialog,
									listaDespachos,
									btn_todos,
									btn_buscar,
									buscador,
									titulo,
									mensaje,
									BOUtil.computarCodOpc(
											getContext(),
											TabBusDes.getCta01(),
											TabBusDes.getCta02()),
									TabBusDes.getDesAux1(), //Filtro
									dateFrom.getText().toString(), //Desde
									dateTo.getText().toString(),  //Hasta
									tituloDB,
									button_aceptar);
							rest.execute();
						}
					}

					/*DESPACHOS*/

					alertDialog.show();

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

	public static class ManualFragment extends Fragment {

		private Button manualBtn;

		public static ManualFragment newInstance() {
			return new ManualFragment();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {

			View rootView = inflater.inflate(R.layout.fragment_tabbed_manual,container, false);

			// Stored in the outer static, so the lifecycle handlers below act on the field of the
			// most recently created page.
			etCodeManual = (EditText) rootView.findViewById(R.id.etCode);
			manualBtn = (Button) rootView.findViewById(R.id.buttonManual);

			manualBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Input is trimmed, so text of only spaces counts as empty and shows a toast
					// instead of a request.
					String codigo = etCodeManual.getText().toString().trim();
					if (codigo.length() == 0) {
						Toast.makeText(getActivity(), "Ingresar Codigo",
								Toast.LENGTH_SHORT).show();
					} else {
						textViewResult.setText("");
						hideSoftKeyboard(getActivity());
						// Unlike the camera, typing the same code again does send a new request,
						// since no repeat check is made here.
						lastScannedCode = codigo;
						new FetchRest(getContext()).execute();
					}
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
			// Disabled while paused and enabled again on resume.
			etCodeManual.setEnabled(false);
		}

		@Override
		public void onResume() {
			super.onResume();
			etCodeManual.setEnabled(true);
		}
	}

	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus()
				.getWindowToken(), 0);
	}

	/*
	 * Fetch JSON Data Rest Service
	 */

	private static class FetchRest extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		boolean isjson;
		ArrayList<String> keys;
		String jsonStr;
		LinkedHashMap<String, String> tabDocHash;
		Context mContext;

		public FetchRest(Context context) {
			mContext = context;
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
			try {
				// A NullPointerException from this call is caught and printed so the fetch still
				// runs.
				JsonDAO.getInstance(mContext).BorrarMnto();
			} catch (NullPointerException e) {
				System.out.println("->");
			}

			// Creating service handler class instance
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

			// Each fetch builds a client from the session user's related server and passes the
			// stored password through Tools.Desencript.
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));

			// Making a request to url and getting response
			jsonStr = sh.fetch(getUrl() + Uri.encode(lastScannedCode), String.valueOf(codOpc));

			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Getting JSON Array node
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

					// Keys come from the first element only, so an empty tabdoc array, or a later
					// element lacking one of them, throws JSONException and the fetch counts as
					// failed.
					keys = getJsonKeys(tabDocs.getJSONObject(0));
					tabDocList = new ArrayList<LinkedHashMap<String, String>>();

					// looping through all tabdoc nodes
					for (int i = 0; i < tabDocs.length(); i++) {
						tabDocHash = new LinkedHashMap<String, String>();

						JSONObject c = tabDocs.getJSONObject(i);

						for (String key : keys) {
							String value = c.getString(key);
							tabDocHash.put(key, value);
						}

						String DB = Sesion.getInstance(mContext).getDB();
						MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
						Maetabdet cod = maeTab.getRegCodigo(param3, "TraLecEve", "A");
						if (cod != null) {
							if( cod.getDesAux().equals("MemHis") ){
								/*HISTORIA */
								tabDocHash.put("QR_OS", lastScannedCode);
							}
						}

						tabDocList.add(tabDocHash);
					}

					isjson = true;
				} catch (final JSONException e) {
					isjson = false;
					Log.e(TAG, "Json parsing error: " + e.getMessage());
				}
			} else {
				isjson = false;
				Log.e(TAG, "Couldn't get json from server.");
			}

			return null;
		}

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

			if( dialog.isShowing())
				dialog.dismiss();

			// On success the raw response is saved with the current time and row count under keys
			// suffixed with codOpc, which onStart and the image tap read back.
			if (isjson) {
				if (jsonStr != null && jsonStr.length() > 0) {
					editor.putString("list" + codOpc, jsonStr);
					editor.putString("date" + codOpc,new Date().toString());
					editor.putInt("size" + codOpc, tabDocList.size());
					editor.commit();
					textViewResult.setText("Se han recuperado "
							+ tabDocList.size() + " registros");
					resultJSON = "";
				} else
					Toast.makeText(mContext,
								"No se ha recuperado ningun registro",
								Toast.LENGTH_SHORT).show();
			} else {
				// Any failure, including an empty response, empties tabDocList and the saved
				// entries for this option, so a later image tap opens nothing.
				tabDocList = new ArrayList<LinkedHashMap<String, String>>();
				editor.putString("list" + codOpc, "");
				editor.putString("date" + codOpc, "");
				editor.putInt("size" + codOpc, 0);
				editor.commit();
				textViewResult.setText("Se han recuperado 0 registros");
				resultJSON = "";
			}
		}
	}

	/*
	 * Busqueda de despachos por rango de fechas
	 */

	private static class despachosRest extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		boolean isjson;
		String jsonStr;
		private String tituloDB;
		private String opcion, filtro, desde, hasta;
		Context mContext;
		private List<RowItem3> rowItems;
		private List<RowItem3> lst_temporal = new ArrayList<RowItem3>();

		CustomBaseAdapterFilterable adapter;
		private EditText buscador;
		private TextView titulo, mensaje;
		private Button btn, btn_todos, btn_buscar, button_aceptar;
		private ProgressBar progres01;
		AlertDialog alertDialog;
		ListView listaDespachos;
		String titulo_tmp;

		/**
		 * Holds the dialog's views, the option code, filter name and date range; all view changes
		 * happen in onPostExecute on the UI thread.
		 */
		public despachosRest(
				Context context,
				ProgressBar progres01,
				Button btn,
				AlertDialog alertDialog,
				ListView listaDespachos,
				Button btn_todos,
				Button btn_buscar,
				EditText Buscador,
				TextView titulo,
				TextView mesanje,
				String opc,
				String Filtro,
				String Desde,
				String Hasta,
				String titDB,
				Button button_aceptar) {
			mContext = context;
			this.dialog = new ProgressDialog(context);
			this.progres01 = progres01;
			this.btn = btn;
			this.alertDialog = alertDialog;
			this.listaDespachos = listaDespachos;
			this.btn_todos = btn_todos;
			this.btn_buscar = btn_buscar;
			this.titulo = titulo;
			this.mensaje = mesanje;
			this.opcion = opc;
			this.filtro = Filtro;
			this.desde = Desde;
			this.hasta = Hasta;
			this.tituloDB = titDB;
			this.buscador = Buscador;
			this.button_aceptar = button_aceptar;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// Creating service handler class instance

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),  user, Tools.Desencript(pwd, 89));
			// Requests url plus filter=from|to, e.g. F=<from>|<to> with both dates in dd/MM/yyyy,
			// using the computed option code rather than codOpc.
			jsonStr = sh.fetch(TabDocScanActivity.url + filtro + "=" + desde + "|"  + hasta, String.valueOf(opcion));

			if (jsonStr != null && jsonStr.length() > 0) {
				try {

					JSONObject jsonObj = new JSONObject(jsonStr);
					// Getting JSON Array node
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

					rowItems = new ArrayList<RowItem3>();
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						String fecha = "";

						if ( BOUtil.null2blank( c.get("Fecha").toString() ) !=""){
							fecha = BOUtil.null2blank( c.get("Fecha").toString() ).split(" ")[0];
						}

						// The list position is used as the item id. The accept handler reads each
						// selected record from its row's JSON.
						RowItem3 item = new RowItem3(i + "", R.drawable.servidor, "", "",
								"", "0", "", "");

						// Each row keeps its own tabdoc object, which selection matching and the
						// accept handler read.
						item.setJson(c);
						rowItems.add(item);
					}

					isjson = true;
				} catch (final JSONException e) {
					isjson = false;
					Log.e(TAG, "Json parsing error: " + e.getMessage());
				}
			} else {
				isjson = false;
				Log.e(TAG, "Couldn't get json from server.");
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Cleared each time a date search completes, whatever its outcome.
			registroBuscado = null;
			listaDespachos.setVisibility(View.INVISIBLE);

			if (isjson) {
				mensaje.setVisibility(View.INVISIBLE);
				btn_buscar.setVisibility(View.VISIBLE);
				btn_todos.setVisibility(View.VISIBLE);
				// lst_temporal is the list on screen; it starts as the full list, and filtering
				// replaces it with a sublist of the same RowItem3 objects, so selections carry
				// over between views.
				lst_temporal = rowItems;
				adapter = new CustomBaseAdapterFilterable(mContext, lst_temporal);
				listaDespachos.setAdapter(adapter);
				listaDespachos.setTextFilterEnabled(true);

				titulo_tmp = BOUtil.null2blank( tituloDB );
				if ( titulo_tmp.isEmpty() )
					titulo_tmp = "Lista de Despachos";

				titulo.setText( titulo_tmp + " "+rowItems.size());
				button_aceptar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// Builds tabDocList from the selected rows of the list on screen only,
						// with keys from the first element of the full response, then replaces
						// tabdoc in the response with just those rows and saves it like a fetch,
						// so the image tap later opens only the selection.
						if (jsonStr != null && jsonStr.length() > 0) {

							JSONObject jsonObj = null;
							JSONArray ja = new JSONArray();
							try {
								jsonObj = new JSONObject(jsonStr);
								// Getting JSON Array node
								JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

								ArrayList<String> keys = BOUtil.getJsonKeys(tabDocs.getJSONObject(0));
								tabDocList = new ArrayList<LinkedHashMap<String, String>>();

								// looping through all tabdoc nodes
								for (int y = 0; y < lst_temporal.size(); y++) {
									RowItem3 tmp = lst_temporal.get(y);
									if (tmp.isSeleccionado()) {
										LinkedHashMap<String, String> tabDocHash = new LinkedHashMap<String, String>();
										JSONObject c = tmp.getJson();

										ja.put(c);

										for (String key : keys) {
											String value = c.getString(key);
											tabDocHash.put(key, value);
										}


										String DB = Sesion.getInstance(mContext).getDB();
										MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
										Maetabdet cod = maeTab.getRegCodigo(param3, "TraLecEve", "A");
										if (cod != null) {
											if( cod.getDesAux().equals("MemHis") ){
												/*HISTORIA */
												tabDocHash.put("QR_OS", lastScannedCode);
											}
										}

										tabDocList.add(tabDocHash);


									}
								}
								isjson = true;
							} catch (final JSONException e) {
								isjson = false;
								Log.e(TAG, "Json parsing error: " + e.getMessage());
							}

							// With nothing selected a toast shows and the dialog stays open.
							if (tabDocList.size() > 0) {
								try {
									jsonObj.put("tabdoc", ja);
								} catch (JSONException e) {
									e.printStackTrace();
								}
								jsonStr = jsonObj.toString();
								editor.putString("list" + codOpc, jsonStr);
								editor.putString("date" + codOpc,new Date().toString());
								editor.putInt("size" + codOpc, tabDocList.size());
								editor.commit();
								textViewResult.setText("Se han recuperado "	+ tabDocList.size() + " registros");
								resultJSON = "";
								alertDialog.dismiss();
							} else {
								Toast.makeText(mContext,"No se ha seleccionado ningun item.",Toast.LENGTH_SHORT).show();
							}
						} else {
							isjson = false;
							Log.e(TAG, "Couldn't get json from server.");
						}
					}
				});
				btn_buscar.setOnClickListener(new View.OnClickListener() {
					public void onClick(View buscar) {
						lst_temporal = new ArrayList<RowItem3>();
						// Case-insensitive substring match on empresa, descripcion or url; an
						// empty search text matches every row.
						for (RowItem3 user : rowItems) {
							if (user.getEmpresa().toLowerCase().contains((buscador .getText().toString().toLowerCase()))
							||  user.getDescripcion().toLowerCase().contains((buscador .getText().toString().toLowerCase()))) {
								lst_temporal.add(user);
							} else if(user.getUrl().toLowerCase().contains((buscador .getText().toString().toLowerCase()))) {
								lst_temporal.add(user);
							}
						}

						// Title shows shown of total, e.g. Lista de Despachos 3 de 10.
						titulo.setText( titulo_tmp + " " + lst_temporal.size()+ " de " + rowItems.size());
						adapter = new CustomBaseAdapterFilterable(mContext, lst_temporal);
						adapter.notifyDataSetChanged();
						listaDespachos.setAdapter(adapter);
					}
				});

				btn_todos.setOnClickListener(new View.OnClickListener() {
					public void onClick(View buscar) {
						// Restores the full list; selections made while filtered stay on the
						// shared row objects.
						lst_temporal = rowItems;
						adapter = new CustomBaseAdapterFilterable(mContext,	lst_temporal);
						adapter.notifyDataSetChanged();
						listaDespachos.setAdapter(adapter);
						titulo.setText(titulo_tmp + " "	+ lst_temporal.size());
					}
				});

				/*QUITAR ITEM*/
				listaDespachos.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(final AdapterView<?> parent,
							final View view, final int position, final long id) {
						new AlertDialog.Builder(mContext).setTitle("Confirmar").setMessage("Desea quitar ? ")
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {


							// Deselects the pressed row and every row on screen whose CodDoc and
							// NumDoc fields match it; the field names come from
							// maetabdet_TabDocSan through BOUtil.buscarDesAuxMaetab. A row lacking
							// either field is skipped after its exception is printed.
							if( maetabdet_TabDocSan != null ){
								RowItem3 item = lst_temporal.get(position);
								JSONObject o_item = item.getJson();
								String key_coddoc = BOUtil.buscarDesAuxMaetab("CodDoc", maetabdet_TabDocSan);
								String key_numdoc = BOUtil.buscarDesAuxMaetab("NumDoc", maetabdet_TabDocSan);
								item.setSeleccionado(false);
								lst_temporal.set(position, item);
								// desmarca todos los items del mismo documento
								for (int it = 0; it < lst_temporal.size(); it++) {
									RowItem3 r = lst_temporal.get(it);
									JSONObject o_r = r.getJson();

									try {
										if ((o_item.get(key_coddoc).toString().equals(o_r.getString(key_coddoc).toString()) &&
												(o_item.get(key_numdoc).toString().equals(o_r.getString(key_numdoc).toString())))) {
											r.setSeleccionado(false);
											lst_temporal.set(it, r);
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								adapter.notifyDataSetChanged();
							}
						}
						}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).show();

						return true;
					}
				});

				/*AGREGAR ITEM*/
				listaDespachos
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Selects by document: with rows D1,10 and D1,10 and D1,11, tapping the
						// first marks the first two. Nothing happens when maetabdet_TabDocSan is
						// null.
						if( maetabdet_TabDocSan != null ){
							RowItem3 user = lst_temporal.get(position);
							JSONObject o_user = user.getJson();
							String key_coddoc = BOUtil.buscarDesAuxMaetab("CodDoc", maetabdet_TabDocSan);
							String key_numdoc = BOUtil.buscarDesAuxMaetab("NumDoc", maetabdet_TabDocSan);

							RowItem3 item = lst_temporal.get(position);
							item.setSeleccionado(true);
							lst_temporal.set(position, item);
							// marca todos los items del mismo documento
							for (int it = 0; it < lst_temporal.size(); it++) {
								RowItem3 r = lst_temporal.get(it);
								JSONObject o_r = r.getJson();

								try {

									if ((o_user.get(key_coddoc).toString().equals(o_r.getString(key_coddoc).toString()) &&
											(o_user.get(key_numdoc).toString().equals(o_r.getString(key_numdoc).toString())))) {
										r.setSeleccionado(true);
										lst_temporal.set(it, r);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							adapter.notifyDataSetChanged();
						}
					}
				});

				listaDespachos.setVisibility(View.VISIBLE);

			} else {
				// On failure the list, search box and both search buttons are hidden and only the
				// message shows.
				listaDespachos.setVisibility(View.INVISIBLE);
				buscador.setVisibility(View.INVISIBLE);
				mensaje.setVisibility(View.VISIBLE);
				btn_buscar.setVisibility(View.INVISIBLE);
				btn_todos.setVisibility(View.INVISIBLE);
			}

			// Runs on both paths, re-enabling the button that opened the dialog.
			btn.setClickable(true);
			progres01.setVisibility(View.INVISIBLE);

			if( dialog.isShowing())
				dialog.dismiss();
		}
	}

	/**
	 * Builds the scan lookup base from url and codFil, e.g. server?X=, to which FetchRest appends
	 * the encoded code.
	 */
	static String getUrl() {
		return url + codFil;
	}
}
