/*
 * Runs an Android screen that creates or edits a group of documents charged against one plan
 * document, whose code, number, currency and total arrive as intent extras. On start it checks
 * local configuration, then getFormRest fetches the exchange rate, default responsible, collector
 * and account, and any existing group header and detail in the background. Only when that load
 * succeeds are defaults written and listeners attached. Documents are picked in an HTML search
 * dialog whose script calls bridge objects that flip selection flags in two shared lists.
 * showItems recomputes totals and redraws three WebViews, and the save task posts the header plus
 * every detail row.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.GenGruEve;
import com.dravoza.sidigeerp.bean.GenGruEveItem;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form views, the two item lists and the running totals. Background tasks started here
 * read and write these fields directly, so most methods depend on getFormRest having finished
 * first.
 */
public class GenGruEveActivity extends BaseActivity {

	private Button btn_save;
	private Button btn_cancel;
	private Button BtnTipCam;
	private Button Btnevento;
	private Button Btncuenta;
	private Button Btncobrador;
	private Button Btnresponsable;
	private Button BtnfechaOperacion;
	private Button BtnfechaRef;
	private Button BtnFecGru;

	private Button btnAdd;
	private Button btnBorrar;
	private Button btnImprimir;

	private Button BtntipoGrupo;
	private Button BtntipoMovimiento;
	private WebView webViewDetalle;
	private WebView webViewBuscarDocumentos;
	private WebView webViewTotal;
	private WebView webViewDocument;

	private AlertDialog _alert_date_time;
	private AlertDialog alertDialog;
	private AlertDialog alertModal;
	private AlertDialog alertPaquete;
	private ListView listData;

	private EditText numRef;

	private EditText fecGru;

	private EditText numGruEve;
	private EditText fechaOperacion;

	private EditText fechaRef;
	private EditText Observacion;



	private EditText tipCam;
	private EditText tipCamLabel;

	private EditText codEvento;
	private EditText evento;

	private EditText codCuenta;
	private EditText cuenta;

	private EditText codCobrador;
	private EditText cobrador;

	private EditText codResponsable;
	private EditText responsable;

	private EditText codTipoGrupo;
	private EditText tipoGrupo;

	private EditText codTipoMovimiento;
	private EditText tipoMovimiento;

	private EditText nroOperacion;


	private LinearLayout tab01;
	private LinearLayout tab02;
	private TabLayout tabs;


	private TextView totalSearchDoc;


	/**
	 * Upper-cased in onCreate and used as the table key for the option-specific Maetabdet lookups
	 * (TIP_EVE_GEN, TIP_GRU, CLA_EVE, COD_DOC, COD_DOC_APK). It is also sent as "config" when
	 * saving.
	 */
	private String sParam1;
	private String sParam2;
	private String sParam3;


	/**
	 * Header of an existing group, filled by getFormRest.searchGenGruEve. It stays null for a new
	 * group. That null decides whether getDetalle runs and whether the save message says the group
	 * was generated or updated.
	 */
	private GenGruEve oDocCab = null;

	/**
	 * The plan-document fields come from extras. sTotDocPla must hold numeric text, because
	 * renderWebTotales and renderWebDocument parse it with new Double, which throws on null or
	 * non-numeric input.
	 */
	private String sCodDocPla = "";
	private String sNumDocPla = "";
	private String sNomAnePla = "";
	private String sxTipMonPla = "";
	private String sTotDocPla = "";
	private String sGrupo = "";

	/**
	 * Results of the latest document search. Positions match the checkbox indices in the search
	 * WebView. The list is cleared before each search and after OK copies the selected rows out.
	 */
	private List<GenGruEveItem> lstGenGruEveItem = new ArrayList<GenGruEveItem>();
	/**
	 * Detail rows of the group. Rows are never removed from this list: deleteItems only flags
	 * them, and the save loop sends every row. A row's position is also the index that its
	 * checkbox reports back.
	 */
	private List<GenGruEveItem> lstGenGruEveDocItem = new ArrayList<GenGruEveItem>();





	/**
	 * Running totals rebuilt from zero by showItems and accumulated in drawDocuments. TotMonOpeMN,
	 * the amount in national currency, is subtracted from sTotDocPla to get the difference shown
	 * in both header WebViews.
	 */
	private Double TotME = new Double(0);
	private Double TotMN = new Double(0);

	private Double TotMonOpeME = new Double(0);
	private Double TotMonOpeMN = new Double(0);

	private Double TotSaldoME = new Double(0);
	private Double TotSaldoMN = new Double(0);

	/**
	 * Inline CSS width strings shared by the header cells in getHtmlTable and
	 * getHtmlTableSearchDocuments and the row cells, so header and body columns line up.
	 */
	String css_w30 = "text-align:center;min-width:30px;width:30px";





	String css_w50 = "text-align:center;min-width:50px;width:50px";
	String css_w90 = "text-align:center;min-width:90px;width:90px";
	String css_w150 = "text-align:center;min-width:150px;width:150px";


	String css_w400 = "text-align:center;min-width:400px;width:400px";



	/**
	 * Written by FetchSaveDocumentRest with the result of fetchSaveGenGruEve. The other tasks
	 * declare their own isjson fields, which hide this one inside them.
	 */
	private boolean isjson = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_gen_gru_eve);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// The toUpperCase call requires OPCION_PARAM1 to be present whenever any extras are
			// passed. A missing key yields null and throws here.
			this.sParam1 = extras.getString("OPCION_PARAM1").toUpperCase();
			this.sParam2 = extras.getString("OPCION_PARAM2");
			this.sParam3 = extras.getString("OPCION_PARAM3");


			this.sCodDocPla = extras.getString("CODDOC_PLA");
			sNumDocPla = extras.getString("NUMDOC_PLA");
			sNomAnePla = extras.getString("NOMANE_PLA");
			sxTipMonPla = extras.getString("XTIPMON_PLA");
			sTotDocPla = extras.getString("TOTDOC_PLA");
			sGrupo = extras.getString("GRUPO");

		}

		// Order matters here. setFormGlobal finds webViewTotal and webViewDocument before
		// renderWebTotales draws into them. setTab02 finds webViewDetalle before its first
		// renderWebView. getFormWS starts the load that later calls drawForm, which is where the
		// listeners are attached.
		getConfig();
		setFormGlobal();
		renderWebTotales("");
		renderWebDocument();
		setTab01();
		setTab02();
		getFormWS();

		// The tab listener is attached only later, in setEvents, so selecting tab 1 here fires
		// nothing. The DOCUMENTOS panel is therefore shown directly with showTab02.
		showTab02();
		tabs.getTabAt(1).select();

	}

	/**
	 * Called only from getFormRest.onPostExecute after a successful load. Defaults are written
	 * first, so that setData2Form, run afterwards for an existing group, replaces them with the
	 * stored values. The listeners come last.
	 */
	private void drawForm(){

		setDefaultData();
		setEvents();


	}



	/**
	 * Looks up the WS_TIPCAM entry in the user's MaeTabApk table. When it is missing, an error
	 * dialog offers Ok, which closes the screen. The dialog does not block, so onCreate goes on
	 * building the form and starting the load meanwhile.
	 */
	private void getConfig(){

		SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
		MaetabdetDAO maeTab = new MaetabdetDAO(this, Sesion.getInstance(this).getDB());
		final Maetabdet opcTabCam = maeTab.getMaetabCodIte( siMaeUsu.getMaeTabApk(),"WS_TIPCAM");

		if( opcTabCam == null){
			new AlertDialog.Builder(this)
					.setTitle("Error")
					.setMessage("Falta configurar el tablero (WS_TIPCAM) de tipo de cambio")
					.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialoginterface, int i) {
							finish();
						}
					})
					.show();
		}


	}

	/**
	 * Binds the views shared by all tabs and adds three tabs in a fixed order. setEvents maps them
	 * by position 0, 1 and 2, so reordering these lines changes which panel each tab shows.
	 */
	private void setFormGlobal(){


		tab01 = (LinearLayout)this.findViewById(R.id.tab01);
		tab02 = (LinearLayout)this.findViewById(R.id.tab02);

		webViewDocument = (WebView) this.findViewById(R.id.webViewDocument);
		webViewTotal = (WebView) this.findViewById(R.id.webViewTotal) ;
		webViewTotal.setVerticalScrollBarEnabled(false);
		webViewTotal.setHorizontalScrollBarEnabled(false);

		btn_save= (Button) this.findViewById(R.id.btn_save);
		btn_cancel = (Button) this.findViewById(R.id.btn_cancel);

		tabs = (TabLayout) findViewById(R.id.tabs);

		tabs.addTab(tabs.newTab().setText("GENERALES" ));
		tabs.addTab(tabs.newTab().setText("DOCUMENTOS" ));
		tabs.addTab(tabs.newTab().setText("CONTROL" ));

	}


	/**
	 * Only binds the GENERALES views. Their values come later from setDefaultData, setData2Form
	 * and getFormRest.onPostExecute.
	 */
	private void setTab01(){




		numRef = (EditText)this.findViewById(R.id.numRef);

		numGruEve = (EditText)this.findViewById(R.id.numGruEve);

		fecGru = (EditText)this.findViewById(R.id.fecGru);
		BtnFecGru = (Button)this.findViewById(R.id.BtnFecGru);



		tipCam = (EditText)this.findViewById(R.id.tipCam);
		tipCamLabel = (EditText)this.findViewById(R.id.tipCamLabel);
		BtnTipCam = (Button)this.findViewById(R.id.BtnTipCam);

		codEvento = (EditText)this.findViewById(R.id.codEvento);
		evento = (EditText)this.findViewById(R.id.evento);
		Btnevento = (Button)this.findViewById(R.id.Btnevento);

		codCuenta = (EditText)this.findViewById(R.id.codCuenta);
		cuenta = (EditText)this.findViewById(R.id.cuenta);
		Btncuenta = (Button)this.findViewById(R.id.Btncuenta);


		codTipoGrupo = (EditText)this.findViewById(R.id.codTipoGrupo);
		tipoGrupo = (EditText)this.findViewById(R.id.tipoGrupo);
		BtntipoGrupo = (Button)this.findViewById(R.id.BtntipoGrupo);

		codTipoMovimiento = (EditText)this.findViewById(R.id.codTipoMovimiento);
		tipoMovimiento = (EditText)this.findViewById(R.id.tipoMovimiento);
		BtntipoMovimiento = (Button)this.findViewById(R.id.BtntipoMovimiento);

		codCobrador = (EditText)this.findViewById(R.id.codCobrador);
		cobrador = (EditText)this.findViewById(R.id.cobrador);
		Btncobrador = (Button)this.findViewById(R.id.Btncobrador);

		codResponsable = (EditText)this.findViewById(R.id.codResponsable);
		responsable = (EditText)this.findViewById(R.id.responsable);
		Btnresponsable = (Button)this.findViewById(R.id.Btnresponsable);



		fechaOperacion = (EditText)this.findViewById(R.id.fechaOperacion);
		BtnfechaOperacion = (Button)this.findViewById(R.id.BtnfechaOperacion);
		fechaRef = (EditText)this.findViewById(R.id.fechaRef);
		BtnfechaRef = (Button)this.findViewById(R.id.BtnfechaRef);


		nroOperacion = (EditText)this.findViewById(R.id.nroOperacion);
		Observacion = (EditText)this.findViewById(R.id.Observacion);
	}

	/**
	 * JavaScript is enabled because each detail checkbox calls fSelCellItemDoc, which reaches
	 * WebAppDocumentItemsInterface through the object name "Android". The closing
	 * renderWebView("") draws just the header row until items exist.
	 */
	private void setTab02(){

		btnAdd = (Button)this.findViewById(R.id.btnAdd);
		btnBorrar = (Button)this.findViewById(R.id.btnBorrar);
		btnImprimir = (Button)this.findViewById(R.id.btnImprimir);

		webViewDetalle = (WebView) this.findViewById(R.id.webViewDetalle) ;
		webViewDetalle.getSettings().setLoadWithOverviewMode(true);
		webViewDetalle.getSettings().setUseWideViewPort(true);
		WebSettings webSettings = webViewDetalle.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webViewDetalle.setHorizontalScrollBarEnabled(true);
		webViewDetalle.setVerticalScrollBarEnabled(true);
		webViewDetalle.addJavascriptInterface(new WebAppDocumentItemsInterface(this), "Android");

		renderWebView("");

	}

	/**
	 * When TIP_EVE_GEN is configured for sParam1, its DesAux fills both the event code and the
	 * event name; otherwise both fields stay as they are. The three dates get today's date in
	 * dd/MM/yyyy, the format that frmDateSelect and getWSTipCamRest parse.
	 */
	private void setDefaultData(){

		Calendar d = new GregorianCalendar();

		final MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), Sesion.getInstance(this).getDB());
		final Maetabdet opcTipEveGen = maeTab.getMaetabCodIte(sParam1,"TIP_EVE_GEN");
		if(opcTipEveGen != null){
			this.codEvento.setText( opcTipEveGen.getDesAux() );
			this.evento.setText( opcTipEveGen.getDesAux() );

		}



		this.fecGru.setText(new SimpleDateFormat("dd/MM/yyyy").format( d.getTime() ) );
		this.fechaOperacion.setText(new SimpleDateFormat("dd/MM/yyyy").format( d.getTime() ) );
		this.fechaRef.setText(new SimpleDateFormat("dd/MM/yyyy").format( d.getTime() ) );

	}

	/**
	 * Requires oDocCab with non-null FecGru, FecOpe and FecRef. split(" ")[0] keeps the text
	 * before the first space, so a value shaped like "dd/MM/yyyy HH:mm:ss" keeps only its date.
	 * numRef gets the group number, which later makes the save an edit. The closing showItems
	 * draws the rows that getDetalle loaded.
	 */
	private void setData2Form(){

		numRef.setText(this.oDocCab.getNumGruEve() );
		numGruEve.setText(this.oDocCab.getNumGruEve() );
		fecGru.setText( this.oDocCab.getFecGru().split(" ")[0] );
		fechaOperacion.setText( this.oDocCab.getFecOpe().split(" ")[0] );
		fechaRef.setText( this.oDocCab.getFecRef().split(" ")[0] );
		codEvento.setText( this.oDocCab.getTipEve() );
		evento.setText( this.oDocCab.getTipEve() );
		codCuenta.setText( this.oDocCab.getCodCta() );
		cuenta.setText( this.oDocCab.getNomCta() );
		codCobrador.setText( this.oDocCab.getCodCob() );
		cobrador.setText( this.oDocCab.getNomCob() );
		codResponsable.setText( this.oDocCab.getCodRes() );
		responsable.setText( this.oDocCab.getNomRes() );
		nroOperacion.setText( this.oDocCab.getNumOpe() );
		Observacion.setText( this.oDocCab.getObervacion() );

		showItems();
	}

	private void showTab01(){
		tab01.setVisibility(View.VISIBLE);
		tab02.setVisibility(View.GONE);
	}

	private void showTab02(){
		tab01.setVisibility(View.GONE);
		tab02.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides both panels, because the CONTROL tab has no panel of its own in this layout.
	 */
	private void showTab03(){
		tab01.setVisibility(View.GONE);
		tab02.setVisibility(View.GONE);
	}



	/**
	 * Only the operation-date field and its button pass true to frmDateSelect, so only a new
	 * operation date refetches the exchange rate. Both the text field and the button of each date
	 * open the same picker.
	 */
	private void setEvents(){

		tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				if( tab != null){

					if( tab.getPosition() == 0){
						showTab01();

					}else if( tab.getPosition() == 1){
						showTab02();

					}
					else if( tab.getPosition() == 2){
						showTab03();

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

		// Each click starts a new save task. Its progress dialog cannot be cancelled, so further
		// taps are blocked until the task's onPostExecute dismisses it.
		btn_save.setOnClickListener( v -> {
			new FetchSaveDocumentRest(this).execute();
		});
		btn_cancel.setOnClickListener( v -> finish());
		fecGru.setOnClickListener( v -> frmDateSelect(fecGru, false) );
		BtnFecGru.setOnClickListener( v -> frmDateSelect(fecGru, false) );
		fechaOperacion.setOnClickListener( v -> frmDateSelect(fechaOperacion, true) );

		BtnfechaOperacion.setOnClickListener( v -> frmDateSelect(fechaOperacion, true) );
		fechaRef.setOnClickListener( v -> frmDateSelect(fechaRef, false) );
		BtnfechaRef.setOnClickListener( v -> frmDateSelect(fechaRef, false) );
		btnAdd.setOnClickListener( v -> agregarDocumentos());
		btnBorrar.setOnClickListener( v -> deleteItems() );
		btnImprimir.setOnClickListener( v -> imprimirDocumento() );
		evento.setOnClickListener(v -> mostrarVentanaBusquedaEventos() );
		codEvento.setOnClickListener(v -> mostrarVentanaBusquedaEventos() );
		Btnevento.setOnClickListener(v -> mostrarVentanaBusquedaEventos() );

	}

	private void imprimirDocumento(){
		new imprimirFormato(this).execute();
	}


	/**
	 * Asks the documents service for a PDF of the plan document and shows it in
	 * mostrarFormularioMODAL. The progress dialog covers the request.
	 */
	public class imprimirFormato extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private ProgressDialog dialog;

		private String jsonStr;
		private String pdfStr;
		private String tableTag = "";
		private Boolean isPDF = false;


		public imprimirFormato(Context context) {
			this.mContext = context;
			this.dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.dialog.setMessage("Procesando ...");
			this.dialog.setCancelable(false);
			this.dialog.show();

		}

		/**
		 * The request names the plan document (sCodDocPla, sNumDocPla) with SaveBD and GetTxt set
		 * to true. It passes through BOUtil.getPIApk, then is posted to the documents server's
		 * /generarpdf. pdfStr is set only when generarPDF reports success. Its text is the JSON
		 * that the modal reads FileB64, FileB64Txt and Filename from.
		 */
		private void generarPDF(){

			JSONObject pdf = new JSONObject();
			try {
				pdf.put("CodDoc", sCodDocPla);
				pdf.put("NumDoc", sNumDocPla);
				pdf.put("SaveBD", true);
				pdf.put("GetTxt", true);

				BOUtil.getPIApk( mContext, pdf, sCodDocPla, false);
				String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/generarpdf";
				HttpClient cltPDF = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89) ,"0","G1","E1");
				isPDF = cltPDF.generarPDF(REST_url_DOC , pdf);
				if(isPDF){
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
			// A reply that is not valid JSON for the modal raises JSONException, which this empty
			// catch swallows, so nothing is shown.
			if( pdfStr != null){
				try {
					mostrarFormularioMODAL( pdfStr, false);
				}catch (JSONException e) {
				}
			}else {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView( mContext, json.getString("Estado"), json.getString("Mensaje") );
				} catch (JSONException e) {
					BOUtil.alertView( mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView( mContext, "Error", "No se encontraron resultados");
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Marks selected rows with xTipOpe "D" instead of removing them. showItems draws only rows
	 * whose xTipOpe is "N", and saveDocumentos sends every row with its xTipOpe, so the removal
	 * reaches the server. The selection flags are left set.
	 */
	private void deleteItems(){
		for (GenGruEveItem d : lstGenGruEveDocItem) {
			if( d.isSel() ){
				d.setxTipOpe( "D" );
			}
		}

		showItems();
	}

	/**
	 * The TABCAM entry supplies two values: DesAux1 is passed to the fetch as the report option,
	 * and Cta01 is the query parameter name that carries the date. Without TABCAM the screen
	 * reports it and closes through alertViewFinish.
	 */
	private void getFormWS(){

		MaetabdetDAO dao = new MaetabdetDAO(this, Sesion.getInstance(this).getDB());
		Maetabdet opcTabCam = dao.getCfgGlobal( "TABCAM");
		if(opcTabCam != null) {
			(new getFormRest( this, opcTabCam.getDesAux1(), opcTabCam.getCta01() )).execute();
		}else{
			BOUtil.alertViewFinish( this, "Validar", "Falta configurar el tablero (TABCAM) de tipo de cambio");
		}

	}

	/**
	 * Uses the same TABCAM entry as getFormWS but runs getWSTipCamRest. That task takes the
	 * operation date instead of today and updates only the two rate fields.
	 */
	private void searchTipCamWS(){

		MaetabdetDAO dao = new MaetabdetDAO(this, Sesion.getInstance(this).getDB());
		Maetabdet opcTabCam = dao.getCfgGlobal( "TABCAM");
		if(opcTabCam != null) {
			(new getWSTipCamRest( this, opcTabCam.getDesAux1(), opcTabCam.getCta01() )).execute();
		}else{
			BOUtil.alertViewFinish( this, "Validar", "Falta configurar el tablero (TABCAM) de tipo de cambio");
		}

	}


	/**
	 * The picker is seeded from the field's text. Text is parsed as dd/MM/yyyy first and, if that
	 * fails, handed to BOUtil.getDateFromStr after BOUtil.quitarPuntoFecha. The created dialog is
	 * kept in _alert_date_time so the two button handlers can close it.
	 */
	private void frmDateSelect(final EditText edt, final boolean cargarTipoCambio) {

		AlertDialog.Builder _dialog = new AlertDialog.Builder(this);
		_dialog.setTitle(null);

		_dialog.setCancelable( true );


		View alertLayout = getLayoutInflater().inflate(R.layout.layout_date, null);
		final DatePicker dp = (DatePicker)alertLayout.findViewById(R.id.dp);
		TextView tv_titulo = (TextView) alertLayout.findViewById(R.id.titulo);
		Button btnAceptar = (Button)alertLayout.findViewById(R.id.btnAceptar);
		Button btnCerrar = (Button)alertLayout.findViewById(R.id.btnCerrar);

		final Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 5);
		calendar.set(Calendar.MINUTE, 0);
		final Calendar end = Calendar.getInstance();
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);

		final SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
		Date d = new Date();
		String _fecha = edt.getText().toString();
		tv_titulo.setText("Seleccionar Fecha : ");

		try {
			d = sdf.parse(_fecha);
		} catch (ParseException ex) {
			d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha), null);
		}
		Calendar cal = new GregorianCalendar();
		cal.setTime(d);

		Calendar hora = new GregorianCalendar();
		hora.setTime( cal.getTime() );
		hora.set(Calendar.SECOND, 0);

		btnAceptar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				Date hora = new Date();
				int seg = hora.getSeconds();
				int mes = dp.getMonth();
				mes++;
				// DatePicker months are zero-based, hence mes++. The string is not zero-padded:
				// day 5 with month index 0 gives "5/1/" plus the year. strTodate and the reformat
				// below turn that into "05/01/" plus the year, the form the rest of the screen
				// parses.
				String f = dp.getDayOfMonth() + "/" + mes+ "/" + dp.getYear();

				Date d = BOUtil.strTodate(BOUtil.devolverPuntoFecha( f) , "dd/MM/yyyy");
				Calendar cal = new GregorianCalendar();
				cal.setTime(d);
				String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTimeInMillis());
				edt.setText( fecha );
				_alert_date_time.cancel();

				// Runs after the field has been updated, because getWSTipCamRest reads
				// fechaOperacion to build its request.
				if( cargarTipoCambio){
					searchTipCamWS();
				}

			}
		});

		btnCerrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				_alert_date_time.dismiss();
			}
		});

		// The +0 leaves the values unchanged. Calendar.MONTH is zero-based like DatePicker, so the
		// month needs no conversion here, unlike the handler above.
		int anio = cal.get(Calendar.YEAR) + 0;
		int mes = cal.get(Calendar.MONTH) + 0;
		int dia = cal.get(Calendar.DAY_OF_MONTH) + 0;
		dp.updateDate( anio, mes , dia );
		_dialog.setView(alertLayout);
		_alert_date_time = _dialog.create();
		_alert_date_time.show();

	}

	/**
	 * Posts the group to the cancellation service and, on success, writes the returned group
	 * number into the form and hides the save button.
	 */
	public class FetchSaveDocumentRest extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private ProgressDialog dialog;

		private String jsonStr;
		private String pdfStr;
		private String tableTag = "";
		private Boolean isPDF = false;

		public FetchSaveDocumentRest(Context context){
			this.mContext = context;
			this.dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.dialog.setMessage("Procesando ...");
			this.dialog.setCancelable(false);
			this.dialog.show();
		}

		private void generarPDF(){

			JSONObject pdf = new JSONObject();
			try {
				pdf.put("CodDoc", sCodDocPla);
				pdf.put("NumDoc", sNumDocPla);
				pdf.put("SaveBD", true);
				pdf.put("GetTxt", true);

				BOUtil.getPIApk( mContext, pdf, sCodDocPla, false);
				String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/generarpdf";
				HttpClient cltPDF = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89) ,"0","G1","E1");
				isPDF = cltPDF.generarPDF(REST_url_DOC , pdf);
				if(isPDF){
					pdfStr = cltPDF.getRpta();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		/**
		 * Builds the body and posts it to the cancellation server's /guardargrupo. TIP_GRU must be
		 * configured for sParam1, because its DesAux fills TipGruEve. A JSONException while
		 * building is only printed, so whatever had been put by then is still sent.
		 */
		private  void saveDocumentos(){

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			String url = Sesion.getInstance(mContext).getServerCancelacionRest() + "/guardargrupo";
			String DB = Sesion.getInstance(mContext).getDB();

			MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB );
			final Maetabdet opcTIP_GRU = maeTab.getMaetabCodIte(sParam1, "TIP_GRU");

			if( url != null){

				final JSONObject jsonTotal = new JSONObject();
				try {
					JSONArray lstDocs = new JSONArray();

					// Walks every detail row, including rows flagged "D" by deleteItems, so each
					// row's xTipOpe tells the server whether it is new or removed.
					for (GenGruEveItem item : lstGenGruEveDocItem) {

						Double montoCancelar = new Double( 0 );
						if( item.getxTipMon().equalsIgnoreCase( "ME") ){
							// This is the same conversion that drawDocuments uses for display, so
							// the saved monOpeMn matches the amount shown. For example, 100 ME at
							// a rate of 3.75 is sent as 375. An empty or non-numeric tipCam counts
							// as a rate of 0.
							montoCancelar =  BOUtil.string2Double( item.getTotDoc() ) * BOUtil.null2Double( tipCam );
						}else{
							montoCancelar = BOUtil.string2Double( item.getTotDoc() );
						}

						JSONObject jsonItem = new JSONObject();
						jsonItem.put("CodDoc", item.getCodDoc() );
						jsonItem.put("NumDoc", item.getNumDoc() );
						jsonItem.put("Tag01", "2");
						jsonItem.put("fecHis", "");
						jsonItem.put("xTipOpe", item.getxTipOpe() );
						jsonItem.put("NumGruImp", "");
						jsonItem.put("NumDocDsc", "");
						jsonItem.put("NumDocInt", "");

						// monOpe keeps the document's TotDoc text as received. monOpeMn carries
						// the converted number computed above. monOpeMe is always sent as "0".
						jsonItem.put("monOpe", item.getTotDoc());
						jsonItem.put("monOpeMn", montoCancelar);
						jsonItem.put("monOpeMe", "0");


						jsonItem.put("monInt", "0");
						jsonItem.put("monInt2", "0");
						jsonItem.put("monDsc", "0");

						jsonItem.put("CodDocInt", "");
						jsonItem.put("CodDocDsc", "");

						jsonItem.put("numeroOperacion", "");
						jsonItem.put("NumCorCta", "0");
						jsonItem.put("formaPago", item.getxForPag() );
						jsonItem.put("referenciaInterna", "" );

						jsonItem.put("tipCam", "");
						jsonItem.put("xTipMon", BOUtil.null2blank( item.getxTipMon() ) );
						lstDocs.put(jsonItem);
					}
					jsonTotal.put("lstDocs", lstDocs);

					// The save is an edit when numRef has text. numRef is filled by setData2Form
					// for a loaded group, or after a successful save. NumRef is then taken from
					// oDocCab.
					String editar = "false";
					String sNumRef = "";
					if( BOUtil.null2blank( numRef).length() > 0 ){
						editar = "true";
						sNumRef = oDocCab.getNumRef();
					}

					jsonTotal.put("config", sParam1);
					jsonTotal.put("editar", editar);
					jsonTotal.put("NumGruEve",  BOUtil.null2blank(numGruEve) );
					jsonTotal.put("TipGruEve", opcTIP_GRU.getDesAux() );
					jsonTotal.put("NumRef", sNumRef );
					jsonTotal.put("CodDoc", "" );
					jsonTotal.put("TipEve", BOUtil.null2blank(codEvento));
					jsonTotal.put("CodRes", BOUtil.null2blank(codResponsable));
					jsonTotal.put("CodCob", BOUtil.null2blank(codCobrador));

					jsonTotal.put("observacion", BOUtil.null2blank(Observacion));
					jsonTotal.put("TipGru", BOUtil.null2blank(codTipoGrupo));
					jsonTotal.put("NumOpe", "");
					jsonTotal.put("tipCam", BOUtil.null2blank(tipCam));

					// The plan document's currency is sent both as xTipMonDoc and as xTipMonDsc.
					jsonTotal.put("xTipMonDoc", sxTipMonPla );
					jsonTotal.put("xTipMonDsc", sxTipMonPla );
					jsonTotal.put("xTipMov", "");
					jsonTotal.put("fecRef", BOUtil.null2blank(fechaRef));
					jsonTotal.put("CntAne", "3");

					jsonTotal.put("CodAne02", "");
					jsonTotal.put("CodDocPla", sCodDocPla);
					jsonTotal.put("NumDocPla", sNumDocPla);
					jsonTotal.put("CodDocInt", "");
					jsonTotal.put("CodDocDsc", "");
					jsonTotal.put("fecOpe", BOUtil.null2blank(fechaOperacion));
					jsonTotal.put("fecGru", BOUtil.null2blank(fecGru));

				} catch (JSONException e) {
					e.printStackTrace();
				}

				final HttpClient sh = new HttpClient( mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , siMaeUsu.getCodUsu(),  Tools.Desencript(siMaeUsu.getPasUsu(), 89));
				// The raw reply goes to jsonStr for onPostExecute, and the success flag goes to
				// the activity's isjson field.
				isjson = sh.fetchSaveGenGruEve( url, jsonTotal.toString() );
				jsonStr = sh.getRpta();
				try {
					JSONObject json = new JSONObject( jsonStr );
					if( json.getString("Estado").equalsIgnoreCase( "OK" ) ) {

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}


			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			saveDocumentos();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// Expects jsonStr to be non-null. On Estado "OK" the save button is hidden and
			// Mensaje, the group number, goes into numRef and numGruEve. Any other Estado shows
			// Mensaje as an error. An empty reply still goes through the alert path, and parse
			// failures or missing keys fall back to generic alerts.
			if (jsonStr.length() > 0) {
				JSONObject json = BOUtil.stringToJson(jsonStr);
				try {
					if( json.getString("Estado").equalsIgnoreCase( "OK" ) ){

						// Hiding the button keeps this screen from posting the same group a second
						// time.
						btn_save.setVisibility(View.GONE);
						numRef.setText( json.getString("Mensaje") );
						numGruEve.setText( json.getString("Mensaje") );

						if( pdfStr != null) {
							AlertDialog alertDialog = new AlertDialog.Builder(mContext)
									.setTitle("Documento Enviado")
									.setMessage("Se ha generado el documento: " + json.getString("Mensaje"))
									.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialoginterface, int i) {
										}
									})
									.show();
						}else{
							// A null oDocCab means the group was created on this screen, so the
							// returned number is shown. Otherwise the number of the loaded group
							// is reported as updated.
							if( oDocCab == null ){
								BOUtil.alertView(mContext, "OK", "Se genero el grupo  [ " + json.getString("Mensaje") + " ] con éxito. ");
							}else{
								BOUtil.alertView(mContext, "OK", "Se actualizo el grupo  [ " + oDocCab.getNumGruEve() + " ] con éxito. ");
							}
						}



					}else {
						BOUtil.alertView( mContext, "Error", json.getString("Mensaje") );
					}

				} catch (JSONException e) {
					BOUtil.alertView( mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView( mContext, "Error", "No se encontraron resultados");
					ex.printStackTrace();
				}

			} else {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView( mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView( mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView( mContext, "Error", "No se encontraron resultados");
					ex.printStackTrace();
				}

			}

		}
	}

	/**
	 * Refetches the exchange rate for the operation date after it changes. tipCamSDG starts at "1"
	 * and keeps that value when the reply has no rows, which onPostExecute treats as a rate to be
	 * checked.
	 */
	public class getWSTipCamRest extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private ProgressDialog dialog;
		private String codOpc;
		private String sFiltro;

		private String jsonStr;

		private boolean isjson;

		private String tipCamSDG = "1";
		private String tipCamSDGRef;

		public getWSTipCamRest(Context context, String codOpc, String sFiltro) {
			this.mContext = context;
			this.codOpc = codOpc;
			this.sFiltro = sFiltro;
			this.dialog = new ProgressDialog(context);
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
			getDataTipCamRest( codOpc );
			return null;
		}


		/**
		 * The operation date in dd/MM/yyyy is reformatted to ddMMyyyy and appended as "?" +
		 * sFiltro + "=" + date to the reports server URL. codOpc goes to fetch as its second
		 * argument.
		 */
		private void getDataTipCamRest(String codOpc){

			SiMaeUsu usuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();

			final HttpClient sh = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()) , usuario.getCodUsu(),  Tools.Desencript(usuario.getPasUsu(), 89));

			String fecha1 = BOUtil.null2blank( fechaOperacion );
			Date d = BOUtil.strTodate( fecha1, "dd/MM/yyyy");
			Calendar cal = new GregorianCalendar();
			cal.setTime(d);

			String fecha = new SimpleDateFormat("ddMMyyyy").format(cal.getTime());

			String url = Sesion.getInstance(mContext).getServerReportesRest() + "?" + sFiltro + "=" + fecha ;
			String respuesta = sh.fetch( url,  String.valueOf(codOpc) );
			jsonStr = respuesta;

			if(respuesta != null && respuesta.length() > 0){

				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

					// Every row overwrites tipCamSDG, so the last row's TipVta wins. The label
					// reference is the operation date text as typed.
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						tipCamSDG = BOUtil.getJsonKey2String( c ,"TipVta");
						tipCamSDGRef = fecha1;

					}

					isjson = true;

				} catch (JSONException e) {
					isjson = false;
				}

			}else{

				// With no reply, a single-quoted JSON body is built so that the alert path below
				// can show Estado and Mensaje. org.json accepts single-quoted strings.
				if( BOUtil.null2blank( jsonStr ).length() == 0 ){
					jsonStr = "{'Estado': 'Error', 'Mensaje': 'No se encontro tipo de cambio para : " + fecha + "'}";
				}

				isjson = false;
			}

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			if( isjson ){

				// A rate still at its default "1", or empty, is flagged to the user but is written
				// into the field anyway.
				if( tipCamSDG.equals("1") || tipCamSDG.length() == 0 )
				{
					BOUtil.alertView( mContext, "Validar", "Revisar el tipo de cambio.");
				}

				// Only the rate changes: the dates, the event and the rest of the form keep what
				// the user entered, including the operation date just picked.
				tipCam.setText(tipCamSDG);
				tipCamLabel.setText( tipCamSDG + " ( " + tipCamSDGRef + " ) ");

			}else{
				if( jsonStr.length() == 0 ){
					BOUtil.alertView( mContext, "Validar", "No se encontro información en el tablero. [ " + codOpc + " ]");
				}else{
					try {
						JSONObject json = BOUtil.stringToJson(jsonStr);
						BOUtil.alertView( mContext, json.getString("Estado"), json.getString("Mensaje"));
					} catch (JSONException | NullPointerException e) {
						BOUtil.alertView( mContext, "Error", jsonStr);
					}
				}

			}

		}
	}

	/**
	 * Performs the initial load in the background: today's rate, the default responsible and
	 * collector, the account, and any existing group with its detail. Results are kept in task
	 * fields, oDocCab and lstGenGruEveDocItem, and are applied on the UI thread in onPostExecute.
	 */
	public class getFormRest extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private ProgressDialog dialog;
		private String codOpc;
		private String sFiltro;

		private String jsonStr;

		private boolean isjson;

		private String tipCamSDG = "1";
		private String tipCamSDGRef;

		/**
		 * These stay null unless their lookup found a row. onPostExecute fills the matching form
		 * fields only for non-null values.
		 */
		private Anexos aResponsable;
		private Anexos aCobrador;
		private Campos Cuenta;




		public getFormRest(Context context, String codOpc, String sFiltro) {
			this.mContext = context;
			this.codOpc = codOpc;
			this.sFiltro = sFiltro;
			this.dialog = new ProgressDialog(context);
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


			// isjson is shared by every step, and each step may overwrite it. A rate failure stops
			// everything. getResponsable and getCobrador return without touching it when the user
			// has no code, and getCuenta returns early on missing config, so the second check sees
			// whichever step wrote it last.
			getDataTipCamRest( codOpc );

			if( !isjson ){
				return null;
			}

			getResponsable();
			getCobrador();
			getCuenta();

			if( !isjson ){
				return null;
			}

			// searchGenGruEve writes isjson only when it parses a reply. A missing group therefore
			// keeps the earlier true and the screen opens as a new group, and getDetalle runs only
			// when a header was built.
			searchGenGruEve();
			if( oDocCab != null ){
				getDetalle();
			}

			return null;
		}

		/**
		 * Posts the plan document's code and number to /obtenergrupocab. The "tabdoc" object of
		 * the reply maps onto a new oDocCab. A failed fetch or an empty reply returns early with
		 * oDocCab still null.
		 */
		private void searchGenGruEve(){

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

			MaetabdetDAO maeTab = MaetabdetDAO.getInstance( mContext );
			final Maetabdet opcGRUDOC = maeTab.getCfgGlobal("GRUDOC" );

			JSONObject jsonBody = new JSONObject();
			try {

				jsonBody.put("CodDocPla", sCodDocPla );
				jsonBody.put("NumDocPla", sNumDocPla );

			} catch (JSONException e) {
				e.printStackTrace();
			}

			String url = Sesion.getInstance(mContext).getServerCancelacionRest() + "/obtenergrupocab";

			final HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , siMaeUsu.getCodUsu(),  Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			boolean isJsonWS = sh.fetchPaquetesPost( url, "", jsonBody);
			jsonStr = sh.getRpta();

			if (!isJsonWS) {
				return;
			}

			if (jsonStr == null || jsonStr.length() == 0) {
				return;
			}

			if (jsonStr != null && jsonStr.length() > 0) {

				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONObject dataJS = jsonObj.getJSONObject("tabdoc");


					oDocCab = new GenGruEve();
					oDocCab.setNumGruEve( BOUtil.getJsonKey2String( dataJS ,"NumGruEve") );
					oDocCab.setTipGruEve( BOUtil.getJsonKey2String( dataJS ,"TipGruEve") );
					oDocCab.setNumRef( BOUtil.getJsonKey2String( dataJS ,"NumRef") );
					oDocCab.setCodCob( BOUtil.getJsonKey2String( dataJS ,"CodCob") );
					oDocCab.setNomCob( BOUtil.getJsonKey2String( dataJS ,"NomCob") );
					oDocCab.setTipEve( BOUtil.getJsonKey2String( dataJS ,"TipEve") );
					oDocCab.setDesEve( BOUtil.getJsonKey2String( dataJS ,"DesEve") );
					oDocCab.setCodCta( BOUtil.getJsonKey2String( dataJS ,"CodCta") );
					oDocCab.setNomCta( BOUtil.getJsonKey2String( dataJS ,"NomCta") );
					oDocCab.setCodRes( BOUtil.getJsonKey2String( dataJS ,"CodRes") );
					oDocCab.setNomRes( BOUtil.getJsonKey2String( dataJS ,"NomRes") );
					oDocCab.setTipGru( BOUtil.getJsonKey2String( dataJS ,"TipGru") );
					oDocCab.setFecOpe( BOUtil.getJsonKey2String( dataJS ,"FecOpe") );
					oDocCab.setNumOpe( BOUtil.getJsonKey2String( dataJS ,"NumOpe") );
					oDocCab.setxTipMov( BOUtil.getJsonKey2String( dataJS ,"xTipMov") );
					oDocCab.setFecGru( BOUtil.getJsonKey2String( dataJS ,"FecGru") );
					oDocCab.setFecRef( BOUtil.getJsonKey2String( dataJS ,"FecRef") );
					oDocCab.setObervacion( BOUtil.getJsonKey2String( dataJS ,"Observacion") );
					oDocCab.setTipCam( BOUtil.getJsonKey2String( dataJS ,"TipCam") );
					oDocCab.setCodDocPla( BOUtil.getJsonKey2String( dataJS ,"CodDocPla") );
					oDocCab.setNumDocPla( BOUtil.getJsonKey2String( dataJS ,"NumDocPla") );

					isjson = true;

				} catch (JSONException e) {
					isjson = false;
				}

			}
		}

		/**
		 * Posts NumGruEve to /obtenergrupodet. The list is cleared first so a reload does not
		 * duplicate rows. Document fields come from each row's nested "Doc" object, but TotDoc and
		 * xForPag come from the row itself, so a loaded row's amount is its MonOpe. Parse errors
		 * keep the rows added so far.
		 */
		private void getDetalle(){
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			String url = Sesion.getInstance(mContext).getServerCancelacionRest() + "/obtenergrupodet";
			if(url != null){

				JSONObject jsonTotal = new JSONObject();
				try {
					jsonTotal.put("NumGruEve", oDocCab.getNumGruEve() );
				} catch (JSONException e) {
					e.printStackTrace();
				}

				final HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , siMaeUsu.getCodUsu(),  siMaeUsu.getPasUsu());
				String jsonStr = sh.fetchPost(url,  jsonTotal.toString() );

				lstGenGruEveDocItem.clear();


				if (jsonStr != null && jsonStr.length() > 0) {
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(jsonStr);

						final JSONArray tabDocs = jsonObj.getJSONArray("data");
						GenGruEveItem docItem;

						for (int i = 0; i < tabDocs.length(); i++) {
							JSONObject c = tabDocs.getJSONObject(i);

							final JSONObject jDoc = c.getJSONObject("Doc");

							docItem = new GenGruEveItem();

							docItem.setCodDoc( BOUtil.getJsonKey2String(jDoc, "CodDoc") );
							docItem.setNumDoc( BOUtil.getJsonKey2String(jDoc, "NumDoc") );
							docItem.setNumRea( BOUtil.getJsonKey2String(jDoc, "NumRea") );
							docItem.setCodAne( BOUtil.getJsonKey2String(jDoc, "CodAne") );
							docItem.setNomAne( BOUtil.getJsonKey2String(jDoc, "NomAne") );
							docItem.setIdeAne( BOUtil.getJsonKey2String(jDoc, "IdeAne") );
							docItem.setFecDoc( BOUtil.getJsonKey2String(jDoc, "FecDoc") );
							docItem.setFecVen( BOUtil.getJsonKey2String(jDoc, "FecVen") );
							docItem.setxTipMon( BOUtil.getJsonKey2String(jDoc, "xTipMon") );

							docItem.setTotDoc( BOUtil.getJsonKey2String(c, "MonOpe") );
							docItem.setxForPag( BOUtil.getJsonKey2String(c, "xForPag") );

							docItem.setCodCob( BOUtil.getJsonKey2String(jDoc, "CodCob") );
							docItem.setNomCob( BOUtil.getJsonKey2String(jDoc, "NomCob") );
							docItem.setCtaCte( BOUtil.getJsonKey2String(jDoc, "CtaCte") );
							docItem.setxEstDoc( BOUtil.getJsonKey2String(jDoc, "xEstDoc") );

							docItem.setTipTr1( BOUtil.getJsonKey2String(jDoc, "TipTr1") );
							docItem.setNumRf1( BOUtil.getJsonKey2String(jDoc, "NumRf1") );

							docItem.setTipTr2( BOUtil.getJsonKey2String(jDoc, "TipTr2") );
							docItem.setNumRf2( BOUtil.getJsonKey2String(jDoc, "NumRf2") );

							docItem.setTipTr3( BOUtil.getJsonKey2String(jDoc, "TipTr3") );
							docItem.setNumRf3( BOUtil.getJsonKey2String(jDoc, "NumRf3") );

							docItem.setNumRf4( BOUtil.getJsonKey2String(jDoc, "NumRf4") );

							docItem.setSalDoc( BOUtil.getJsonKey2String(jDoc, "SalDoc") );
							docItem.setxTipMov( BOUtil.getJsonKey2String(jDoc, "xTipMov") );

							lstGenGruEveDocItem.add( docItem );

						}

					} catch (JSONException ex) {
					}
				}


			}
		}

		/**
		 * Runs only when the session user has a collector code. It posts that code as CodAne to
		 * the annex service's /obteneranexos and keeps the first "tabdoc" row only, thanks to the
		 * break. isjson becomes true only when a row was found.
		 */
		private void getCobrador(){

			SiMaeUsu usuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			if( BOUtil.null2blank( usuario.getCodCob() ).length() == 0 ){
				return ;
			}

			String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			final HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu ).codEmp( "E1").codGru( "G1" ).username( usuario.getCodUsu() )
					.password( usuario.getPasUsu() ).ten( "1").build();

			JSONObject jAnexo = new JSONObject();
			try {
				jAnexo.put("CodAne", usuario.getCodCob() );
				final boolean isSent = sh.generarDocumentoJsonAdj( url,  jAnexo, false, "");

				if( isSent ){
					try {
						JSONObject dataJS = new JSONObject( sh.getRpta() );
						final JSONArray tabDocs = dataJS.getJSONArray("tabdoc");

						for (int i = 0; i < tabDocs.length(); i++) {
							final JSONObject c = tabDocs.getJSONObject(i);

							aCobrador = new Anexos();
							aCobrador.setCodAne( BOUtil.getJsonKey2String(c, "CODANE") );
							aCobrador.setNomAne( BOUtil.getJsonKey2String(c, "NOMANE") );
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

		/**
		 * Same lookup as getCobrador, keyed by the user's responsible code, and it fills
		 * aResponsable.
		 */
		private void getResponsable(){

			SiMaeUsu usuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			if( BOUtil.null2blank( usuario.getCodRes() ).length() == 0 ){
				return ;
			}

			String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			final HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu ).codEmp( "E1").codGru( "G1" ).username( usuario.getCodUsu() )
					.password( usuario.getPasUsu() ).ten( "1").build();

			JSONObject jAnexo = new JSONObject();
			try {
				jAnexo.put("CodAne", usuario.getCodRes() );
				final boolean isSent = sh.generarDocumentoJsonAdj( url,  jAnexo, false, "");

				if( isSent ){
					try {
						JSONObject dataJS = new JSONObject( sh.getRpta() );
						final JSONArray tabDocs = dataJS.getJSONArray("tabdoc");

						for (int i = 0; i < tabDocs.length(); i++) {
							final JSONObject c = tabDocs.getJSONObject(i);
							aResponsable = new Anexos();
							aResponsable.setCodAne( BOUtil.getJsonKey2String(c, "CODANE") );
							aResponsable.setNomAne( BOUtil.getJsonKey2String(c, "NOMANE") );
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

		/**
		 * Needs the global CAMPOSMAN entry and a TIP_GRU entry for sParam1 with a non-blank
		 * CodIte; otherwise it returns without touching isjson. CAMPOSMAN's DesAux1 is the report
		 * option, and TIP_GRU's DesAux goes into FiltroA1.
		 */
		private void getCuenta(){

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

			MaetabdetDAO maeTab = MaetabdetDAO.getInstance( mContext );
			final Maetabdet cfg = maeTab.getCfgGlobal("CAMPOSMAN" );

			String DB = Sesion.getInstance(mContext).getDB();

			MaetabdetDAO maeTabDAO = new MaetabdetDAO(DBOpenHelper.getContext(), DB );
			Maetabdet opcTipGru = maeTabDAO.getMaetabCodIte(sParam1, "TIP_GRU");

			if( cfg == null){
				return ;
			}

			if( opcTipGru == null){
				return ;
			}

			if( BOUtil.null2blank( opcTipGru.getCodIte() ).length() == 0){
				return ;
			}


			String url = Sesion.getInstance(mContext).getServerReportesRest() + "?FiltroA0=GenGruEve&FiltroA1=" + BOUtil.null2blank( opcTipGru.getDesAux() );

			final HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , siMaeUsu.getCodUsu(),  Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			String respuesta = sh.fetch( url,  String.valueOf( cfg.getDesAux1()) );
			jsonStr = respuesta;


			if(respuesta != null && respuesta.length() > 0){

				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

					// Stops at the first row whose Campo equals CODCTA, ignoring case. Its Valor
					// later fills both the account code and the account name.
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						if(  BOUtil.getJsonKey2String( c ,"Campo").equalsIgnoreCase("CODCTA") ){
							Cuenta = new Campos();
							Cuenta.setCampo( BOUtil.getJsonKey2String( c, "Campo") );
							Cuenta.setDescri( BOUtil.getJsonKey2String( c ,"Descri") );
							Cuenta.setEtique( BOUtil.getJsonKey2String( c ,"Etique") );
							Cuenta.setValor( BOUtil.getJsonKey2String( c ,"Valor") );
							break;
						}

					}

					isjson = true;

				} catch (JSONException e) {
					isjson = false;
				}

			}else{
				isjson = false;
			}

		}


		/**
		 * Same as getWSTipCamRest.getDataTipCamRest, except that the date is today's and the label
		 * reference is today's date rather than the operation date.
		 */
		private void getDataTipCamRest(String codOpc){

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

			final HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , siMaeUsu.getCodUsu(),  Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			Calendar d = new GregorianCalendar();
			String fecha = new SimpleDateFormat("ddMMyyyy").format(d.getTime());
			String url = Sesion.getInstance(mContext).getServerReportesRest() + "?" + sFiltro + "=" + fecha ;
			String respuesta = sh.fetch( url,  String.valueOf(codOpc) );
			jsonStr = respuesta;

			if(respuesta != null && respuesta.length() > 0){

				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						tipCamSDG = BOUtil.getJsonKey2String( c ,"TipVta");
						tipCamSDGRef = new SimpleDateFormat("dd/MM/yyyy").format(d.getTime());

					}

					isjson = true;

				} catch (JSONException e) {
					isjson = false;
				}

			}else{

				if( BOUtil.null2blank( jsonStr ).length() == 0 ){
					jsonStr = "{'Estado': 'Error', 'Mensaje': 'No se encontro tipo de cambio para : " + fecha + "'}";
				}

				isjson = false;
			}


		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}


			// Responsible, collector and account are applied before the isjson check, so they are
			// written even when a later step failed and the screen is about to close.
			if( aResponsable != null){
				codResponsable.setText( aResponsable.getCodAne() );
				responsable.setText( aResponsable.getNomAne() );
			}

			if( aCobrador != null){
				codCobrador.setText( aCobrador.getCodAne() );
				cobrador.setText( aCobrador.getNomAne() );
			}

			if( Cuenta != null){
				codCuenta.setText( Cuenta.getValor() );
				cuenta.setText( Cuenta.getValor() );
			}

			if( isjson ){

				if( tipCamSDG.equals("1") || tipCamSDG.length() == 0 )
				{
					BOUtil.alertView( mContext, "Validar", "Revisar el tipo de cambio.");
				}

				// drawForm's defaults come first. For an existing group the rate, label and every
				// form field are then overwritten with the stored values.
				drawForm();
				tipCam.setText(tipCamSDG);
				tipCamLabel.setText( tipCamSDG + " ( " + tipCamSDGRef + " ) ");

				// For a loaded group the stored TipCam replaces today's rate. The label reads
				// "Editando" plus the group date without its time part.
				if( oDocCab != null ){

					tipCamSDG = oDocCab.getTipCam();
					tipCamSDGRef = "Editando " + oDocCab.getFecGru().split(" ")[0];

					tipCam.setText( oDocCab.getTipCam() );
					tipCamLabel.setText( tipCamSDG + " ( " + tipCamSDGRef + " ) ");
					setData2Form();
				}

			}else{
				// Any load failure closes the screen through alertViewFinish after showing the
				// reason, because the form cannot be used without the rate.
				if( jsonStr.length() == 0 ){
					BOUtil.alertViewFinish( mContext, "Validar", "No se encontro información en el tablero. [ " + codOpc + " ]");
				}else{
					try {
						JSONObject json = BOUtil.stringToJson(jsonStr);
						BOUtil.alertViewFinish( mContext, json.getString("Estado"), json.getString("Mensaje"));
					} catch (JSONException | NullPointerException e) {
						BOUtil.alertViewFinish( mContext, "Error", jsonStr);
					}
				}
			}

		}
	}

	/**
	 * Opens a non-cancellable, near-full-screen dialog with search fields, currency radios and a
	 * result WebView. The WebView talks to WebAppSearchDocumentsInterface. The dialog closes only
	 * through its own OK or Cancel buttons, and totalSearchDoc is kept in a field so the bridge
	 * can update it.
	 */
	private void agregarDocumentos(){
		final AlertDialog.Builder dialogModal = new AlertDialog.Builder(this);


		dialogModal.setTitle(null);

		dialogModal.setCancelable(false);

		final View alertLayout = LayoutInflater.from(this).inflate(R.layout.opciones_buscar_documento_gengrueve, null);

		totalSearchDoc = alertLayout.findViewById(R.id.totalSearchDoc);
		webViewBuscarDocumentos = (WebView) alertLayout.findViewById(R.id.webViewBuscarDocumentos) ;
		webViewBuscarDocumentos.getSettings().setLoadWithOverviewMode(true);
		webViewBuscarDocumentos.getSettings().setUseWideViewPort(true);
		WebSettings webSettings = webViewBuscarDocumentos.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webViewBuscarDocumentos.setHorizontalScrollBarEnabled(true);
		webViewBuscarDocumentos.setVerticalScrollBarEnabled(true);
		webViewBuscarDocumentos.addJavascriptInterface(new WebAppSearchDocumentsInterface(this), "Android");
		renderWebViewSearchDocuments( "" );

		final EditText edt_CodDoc = (EditText) alertLayout.findViewById(R.id.edt_CodDoc);
		final EditText edt_NumDoc = (EditText) alertLayout.findViewById(R.id.edt_NumDoc);
		final EditText edt_CodAne = (EditText) alertLayout.findViewById(R.id.edt_CodAne);
		final EditText edt_NomAne = (EditText) alertLayout.findViewById(R.id.edt_NomAne);
		final RadioGroup monedaDocumento = (RadioGroup) alertLayout.findViewById(R.id.monedaDocumento);
		RadioButton rbMonedaExtranjera = (RadioButton) alertLayout.findViewById(R.id.monedaExtranjera);
		RadioButton rbMonedaNacional = (RadioButton) alertLayout.findViewById(R.id.monedaNacional);
		ImageButton btn_search = (ImageButton) alertLayout.findViewById(R.id.btn_search);

		// The currency filter is the checked radio's text in upper case. With nothing checked it
		// is "", so only documents whose xTipMon equals "" ignoring case survive the filter in
		// getDocumentos.
		btn_search.setOnClickListener ( v -> {
			String moneda = "";
			int selectedRadioButtonID = monedaDocumento.getCheckedRadioButtonId();
			if( selectedRadioButtonID != -1 ){
				RadioButton selectedRadioButton = (RadioButton) alertLayout.findViewById(selectedRadioButtonID);
				moneda = selectedRadioButton.getText().toString().toUpperCase();
			}

			new FetchObtenerdocumentosRest(
					this,
					BOUtil.null2blank( edt_CodDoc ),
					BOUtil.null2blank( edt_NumDoc),
					BOUtil.null2blank( edt_CodAne),
					BOUtil.null2blank( edt_NomAne),
					moneda
			).execute();
		});

		final Button btn_ok = (Button) alertLayout.findViewById(R.id.btn_ok);
		final Button btn_cancel = (Button) alertLayout.findViewById(R.id.btn_cancel);

		btn_cancel.setOnClickListener(v -> {
			alertModal.cancel();
		});

		// Selected results are moved into the detail list with their flag cleared, so they do not
		// start out checked there. showItems redraws the table, and the search list is cleared
		// afterwards. Clearing it does not affect the rows already added to lstGenGruEveDocItem.
		btn_ok.setOnClickListener(v -> {
			alertModal.cancel();

			for (GenGruEveItem docItem : lstGenGruEveItem) {
				if( docItem.isSel() ){
					docItem.setSel(false);
					lstGenGruEveDocItem.add(docItem);
				}
			}

			showItems();
			lstGenGruEveItem.clear();

		});


		dialogModal.setView(alertLayout);
		alertModal = dialogModal.create();
		alertModal.show();
		// The size is set after show(), full width and 98% of screen height.
		int xwidth = (getResources().getDisplayMetrics().widthPixels * 1);
		int xheight = (int) ((getResources().getDisplayMetrics().heightPixels * 0.98));
		alertModal.getWindow().setLayout(xwidth, xheight);

	}

	/**
	 * Resets every total, then builds one row per item whose xTipOpe is "N". drawDocuments adds to
	 * the totals as it goes, and both WebViews are redrawn from the results. Each row's xTipOpe
	 * must be non-null.
	 */
	private void showItems(){

		TotME = new Double(0);
		TotMN = new Double(0);

		TotMonOpeME = new Double(0);
		TotMonOpeMN = new Double(0);

		TotSaldoME = new Double(0);
		TotSaldoMN = new Double(0);

		String tableTag = "";
		GenGruEveItem docItem;
		int contador = 0;
		for (Iterator<GenGruEveItem> iterator = lstGenGruEveDocItem.iterator(); iterator.hasNext();) {
			docItem = iterator.next();

			if(docItem.getxTipOpe().equalsIgnoreCase("N")){
				tableTag += drawDocuments( docItem, contador);
			}

			// contador counts every row, including hidden "D" rows, so the index in each checkbox
			// id equals the row's position in lstGenGruEveDocItem, which the bridge uses.
			contador++;

		}

		renderWebView( tableTag  );
		// renderWebTotales also redraws the header banner through renderWebDocument, so both
		// differences reflect the new TotMonOpeMN.
		renderWebTotales("");

	}

	/**
	 * Adds the item's amounts to the running totals and returns one table row. The cells must stay
	 * in the same order as the headers built in getHtmlTable.
	 */
	private String drawDocuments( final GenGruEveItem docItem, int contador){

		String tableTag = "";
		String tdClose = "</td>\n";

		Double montoCancelar = new Double(0);

		// A foreign-currency ("ME") amount is converted with the exchange rate in tipCam. For
		// example, TotDoc 100 with tipCam 3.75 gives 375 toward TotMonOpeMN. Any other currency
		// code is taken at face value. An empty or non-numeric tipCam counts as a rate of 0.
		if( docItem.getxTipMon().equalsIgnoreCase( "ME") ){
			TotME = TotME + BOUtil.string2Double( docItem.getTotDoc() );
			TotSaldoME = TotSaldoME  + BOUtil.string2Double( docItem.getSalDoc() );

			montoCancelar =  BOUtil.string2Double( docItem.getTotDoc() ) * BOUtil.null2Double( tipCam );
			TotMonOpeMN = TotMonOpeMN  + montoCancelar;

		}else{
			TotMN = TotMN + BOUtil.string2Double( docItem.getTotDoc() );

			montoCancelar = BOUtil.string2Double( docItem.getTotDoc() ) ;
			TotMonOpeMN = TotMonOpeMN  + montoCancelar;

			TotSaldoMN = TotSaldoMN  + BOUtil.string2Double( docItem.getSalDoc() );
		}

		tableTag += "<tr>";



		// The checkbox id and the fSelCellItemDoc argument both carry contador, which the page
		// script passes to seleccionarItem.
		tableTag += "<td class='th' id='th_0' style='"+css_w50+"'><input type='checkbox' onclick=\"fSelCellItemDoc('" + contador + "')\" id='ckbox_item_doc_"+contador+"' style='width:30px; height:30px;' /></th>\n";
		tableTag += "<td class='th' id='th_10' style='text-align:center;'>" + escHtml( docItem.getxTipMon() ) + tdClose;
		tableTag += "<td class='th' id='th_11' style='text-align:right;'>" + Tools.redondearA( montoCancelar , 2) + tdClose;

		tableTag += "<td class='th' id='th_2' style='text-align:left;'>" + escHtml(docItem.getNumDoc() )+ tdClose;
		tableTag += "<td class='th' id='th_3' style='text-align:left;'>" + escHtml(docItem.getNomAne() )+ tdClose;

		tableTag += "<td class='th' id='th_1'>" + escHtml(docItem.getCodDoc() ) + tdClose;


		tableTag += "<td class='th' id='th_4'>" + escHtml(docItem.getIdeAne() )+ tdClose;
		tableTag += "<td class='th' id='th_5' style='text-align:center;'>" + escHtml( docItem.getFecDoc().split(" ")[0] ) + tdClose;
		tableTag += "<td class='th' id='th_6' style='text-align:center;'>" + escHtml( docItem.getFecVen().split(" ")[0] ) + tdClose;
		tableTag += "<td class='th' id='th_7' style='text-align:center;'>" + escHtml(docItem.getxTipMon() )+ tdClose;
		tableTag += "<td class='th' id='th_8' style='text-align:right;'>" + Tools.redondearA( BOUtil.string2Double( docItem.getTotDoc() ), 2)  + tdClose;
		tableTag += "<td class='th' id='th_9' style='text-align:center;'>" + escHtml(docItem.getxForPag() )+ tdClose;

		tableTag += "<td class='th' id='th_12'>CodBan" + tdClose;
		tableTag += "<td class='th' id='th_13'>NomBan" + tdClose;
		tableTag += "<td class='th' id='th_14'>NumChe" + tdClose;

		tableTag += "<td class='th' id='th_16' style='text-align:center;'>" + escHtml(docItem.getCodCob() )+ tdClose;
		tableTag += "<td class='th' id='th_17' style='text-align:center;'>" + escHtml(docItem.getNomCob() )+ tdClose;
		tableTag += "<td class='th' id='th_18' style='text-align:center;'>" + escHtml(docItem.getCtaCte() )+ tdClose;

		tableTag += "<td class='th' id='th_19' style='text-align:center;'>" + escHtml(docItem.getxEstDoc() )+ tdClose;

		tableTag += "<td class='th' id='th_20'>FecOpe" + tdClose;

		tableTag += "<td class='th' id='th_21'>CodCta" + tdClose;
		tableTag += "<td class='th' id='th_22'>TipCam" + tdClose;

		tableTag += "<td class='th' id='th_23'>" + escHtml(docItem.getTipTr1() )+ tdClose;
		tableTag += "<td class='th' id='th_24'>" + escHtml(docItem.getNumRf1() )+ tdClose;
		tableTag += "<td class='th' id='th_25'>" + escHtml(docItem.getTipTr2() )+ tdClose;
		tableTag += "<td class='th' id='th_26'>" + escHtml(docItem.getNumRf2() )+ tdClose;
		tableTag += "<td class='th' id='th_27'>" + escHtml(docItem.getTipTr3() )+ tdClose;
		tableTag += "<td class='th' id='th_28'>" + escHtml(docItem.getNumRf3() )+ tdClose;
		tableTag += "<td class='th' id='th_29'>" + escHtml(docItem.getTipTr4() )+ tdClose;
		tableTag += "<td class='th' id='th_30'>" + escHtml(docItem.getNumRf4() )+ tdClose;
		tableTag += "<td class='th' id='th_31'>" + Tools.redondearA( BOUtil.string2Double( docItem.getSalDoc() ), 2) + tdClose;


		tableTag += "<td class='th' id='th_32'>" + escHtml(docItem.getxTipMov() )+ tdClose;
		tableTag += "<td class='th' id='th_33'>Ref. Int." +  tdClose;


		tableTag += "</tr>";

		return tableTag;

	}

	/**
	 * Passes the value through BOUtil.null2blank and then TextUtils.htmlEncode, which escapes <,
	 * >, &, ' and ", so server text cannot break the generated table markup.
	 */
	private String escHtml(String value){
		return TextUtils.htmlEncode( BOUtil.null2blank( value ) );
	}

	/**
	 * The difference is sTotDocPla minus TotMonOpeMN. For example, a total of 500 with 375
	 * assigned gives 125 in green, and 600 assigned gives -100 in red. Zero counts as green.
	 */
	private void renderWebTotales(String content){
		Double diferencia = new Double( sTotDocPla ) - TotMonOpeMN;

		String colorTexto = ";color:green;";
		if( diferencia < 0 )
		{
			colorTexto = ";color:red;";
		}

		String sHtml =  "<html>\n" +
				"<head>\n" +
				"        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
				"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no\">" +
				"        <title>Totales</title>\n" +
				"        <style>\n" +
				"        </style>\n" +
				"</head>";

		sHtml += "  <body style='overflow: auto;overflow-y: hidden;;top:0;'>";
		sHtml += "<center> <table style='width:95%;border:1px solid black;border-collapse: collapse; font-size:10px;'>" +
				"  <tr>" +
				"  <th class='th_total' style='height:25px;background-color:silver;'><label style='padding-left:3px;padding-right:3px;text-align:right;font-size:10px;'>Totales<br>M.E</label></th>" +
				"  <th class='th_total' style='background-color:silver;'><label style='padding-left:3px;padding-right:3px;text-align:right;font-size:10px;'>Totales<br>M.N</label></th>" +
				"  <th class='th_total' style='background-color:silver;'><label style='padding-left:3px;padding-right:3px;text-align:right;font-size:10px;'>Mon. Ope.<br>MN</label></th>" +
				"  <th class='th_total' style='background-color:silver;'><label style='padding-left:3px;padding-right:3px;text-align:right;font-size:10px;'>Diferencia</label></th>" +
				"  </tr>" ;

		sHtml += "  <tr> ";


		sHtml += " <td style='height:25px;background-color:ebebe4;text-align:right;'><label style='padding-left:3px;padding-right:3px;border-right:1px solid white;width:100%;text-align:right;font-size:12px;'>" + Tools.redondearA( TotME, 2) + " </label></td>" +
				" <td style='background-color:ebebe4;text-align:right;'><label style='padding-left:3px;padding-right:3px;border-right:1px solid white;width:100%;text-align:right;;font-size:12px;'>" + Tools.redondearA( TotMN, 2) + "</label></td>" +
				" <td style='background-color:ebebe4;text-align:right;'><label style='padding-left:3px;padding-right:3px;border-right:1px solid white;width:100%;text-align:right;;font-size:12px;'>" + Tools.redondearA( TotMonOpeMN, 2) + "</label></td>" +
				" <td style='background-color:ebebe4;text-align:right;'><label style='padding-left:3px;padding-right:3px;border-right:0px solid white;width:100%;text-align:right;;font-size:12px;" + colorTexto + "'>" + Tools.redondearAll( diferencia, 2) + "</label></td>";

		sHtml += " </tr>" +
				"  </table> " +

				"</center>";

		sHtml += "";
		sHtml += "</body> </html>";
		// The asset base URL lets relative references in the page resolve against the app's assets
		// folder.
		webViewTotal.loadDataWithBaseURL("file:///android_asset/", sHtml, "text/html", "UTF-8", null);

		renderWebDocument();
	}

	/**
	 * Shows the plan document's code, number, currency and total, the same difference as the
	 * totals strip, and the group and annex names. An empty sGrupo shows as "#######".
	 */
	private void renderWebDocument(){

		Double diferencia = new Double( sTotDocPla ) - TotMonOpeMN;

		String colorTexto = ";color:green;";
		if( diferencia < 0 )
		{
			colorTexto = ";color:red;";
		}

		String grupo = BOUtil.null2blank( sGrupo );

		if( grupo.isEmpty() ){
			grupo = "#######";
		}

		String sHtml =  "<html>\n" +
				"<head>\n" +
				"        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
				"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1, maximum-scale=1, user-scalable=no\">" +

				"        <title>Totales</title>\n" +
				"        <style>\n" +
				"        </style>\n" +
				"</head>";

		sHtml += "  <body style='overflow: auto;overflow-y: hidden;;top:0;'>";


		sHtml += "<center> <table style='width:95%;border:1px solid black;border-collapse: collapse; font-size:10px;'>" +
				"  <tr>" +
				"  <th class='th_total' style='height:25px;background-color:silver;'><label style='padding-left:3px;padding-right:3px;text-align:right;font-size:12px;'>" + sCodDocPla + "-" + sNumDocPla + " &nbsp;&nbsp; " + sxTipMonPla + " Total : " + sTotDocPla + "</label> / <span style='font-size:12px;" + colorTexto + "'>" + Tools.redondearAll( diferencia , 2) + "</span> </th>" +
				"  </tr>" +
				"  <tr>" +
				"  <td style='height:25px;background-color:ebebe4;text-align:center;'><label style='padding-left:3px;padding-right:3px;width:100%;text-align:right;font-size:12px;'>Grupo: " + grupo + " / Anexo : " + sNomAnePla + "</label></td> " +
				"</tr>" +
				"  </table> " +

				"</center>";

		sHtml += "";
		sHtml += "</body> </html>";
		webViewDocument.loadDataWithBaseURL("file:///android_asset/", sHtml, "text/html", "UTF-8", null);

	}

	/**
	 * The page script's fSelCellSearchDoc sends the row index with 1 or 0 for the checkbox state
	 * to seleccionarItem, and fSelCellEditDoc sends the index to editarDocumento. Both go through
	 * the "Android" object added in agregarDocumentos. Called with "" to show an empty result
	 * table.
	 */
	private void renderWebViewSearchDocuments(String contenido ){

		String sHtml =  "<html>\n <style> " +
				".selected { background-color:green !important; } " +
				".visible-scrollbar, .invisible-scrollbar, .mostly-customized-scrollbar {\n" +
				"  display: block;\n" +
				"  width: 100%;\n" +
				"  overflow: auto;\n" +
				"  height: 100%;\n" +
				"}\n" +
				"\n" +
				".invisible-scrollbar::-webkit-scrollbar {\n" +
				"  display: none;\n" +
				"}\n" +
				"\n" +
				"/* Demonstrate a \"mostly customized\" scrollbar\n" +
				" * (won't be visible otherwise if width/height is specified) */\n" +
				".mostly-customized-scrollbar::-webkit-scrollbar {\n" +
				"  width: 5px;\n" +
				"  height: 12px;\n" +
				"  background-color: #052b58; /* or add it to the track */\n" +
				"}\n" +
				"\n" +
				"/* Add a thumb */\n" +
				".mostly-customized-scrollbar::-webkit-scrollbar-thumb {\n" +
				"    background: #d3d3d3;\n" +
				"} " +
				"</style>" +
				"        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
				"<meta name=\"viewport\" content=\"width=device-width, initial-scale=0.8, maximum-scale=0.8, user-scalable=no\">" +
				"        <title>tabdocview</title>\n" +
				"        <style>\n" +
				"        </style>\n" +
				"        <script>\n" +

				" var lastItem = ''; \n" +
				"function fSelCellSearchDoc(indice){\n" +
				" let eval = document.getElementById('ckbox_bsq_doc_'+indice).checked; \n" +
				" let isChecked = 0; \n" +
				" if(eval){isChecked = 1} \n" +
				"       Android.seleccionarItem(indice, isChecked);  \n" +
				"}\n" +
				"\n" +
				"function fSelCellEditDoc(indice){\n" +
				" let eval = document.getElementById('ckbox_bsq_doc_'+indice).checked; \n" +
				" let isChecked = 0; \n" +
				" if(eval){isChecked = 1} \n" +
				"       Android.editarDocumento(indice);  \n" +
				"}\n" +
				"function fSelRow(cb, sCodIte, sCodArt, sCodSubAlm){ " +
				"let eval = document.getElementById('ckbox_'+sCodIte).checked;  " +
				"let codArt = sCodArt;  "+
				"let codSubAlm = sCodSubAlm;  "+
				"if(!eval){"+
				"codArt = ''; "+
				"codSubAlm = '';"+
				"}" +
				"else{ "+
				" document.querySelectorAll('input[type=checkbox]').forEach(el => el.checked = false);"+
				" document.getElementById('ckbox_'+sCodIte).checked = true; "+
				"} "+
				"Android.seleccionarItem(codArt, codSubAlm);  " +
				"}\n" +

				"function fSelTd(indice, sCodArt, sCodSubAlm){" +
				"console.log('xxxxxxxx');" +
				"console.log(indice); "+
				"var elems = document.getElementsByClassName('selected');  " +
				"console.log(elems);  " +
				" [].forEach.call(elems, function(el) {       console.log(el.className);       el.className = ''; \n });  " +
				"//document.getElementById('tr_'+indice).className += 'selected'; \n " +
				"document.getElementById('tr_'+indice).classList.add(\"selected\");\n  " +
				"Android.seleccionarItem(sCodArt, sCodSubAlm);  " +
				"}" +


				"        </script>\n" +

				"</head>";

		sHtml += "  <body>";

		sHtml += " <div class=\"datagrid\">" + getHtmlTableSearchDocuments( contenido ) + " </div>";
		sHtml += "<br/>";
		sHtml += "</body> </html>";
		webViewBuscarDocumentos.loadDataWithBaseURL("file:///android_asset/", sHtml, "text/html", "UTF-8", null);


	}

	/**
	 * Rebuilds the whole detail page each time. Checkbox state lives only in the page and in each
	 * item's sel flag, so a redraw shows every box unchecked while flags set earlier are kept.
	 */
	private void renderWebView(String contenido ){

		String sHtml =  "<html>\n <style> " +
				".selected { background-color:green !important; } " +
				".visible-scrollbar, .invisible-scrollbar, .mostly-customized-scrollbar {\n" +
				"  display: block;\n" +
				"  width: 100%;\n" +
				"  overflow: auto;\n" +
				"  height: 100%;\n" +
				"}\n" +
				"\n" +
				".invisible-scrollbar::-webkit-scrollbar {\n" +
				"  display: none;\n" +
				"}\n" +
				"\n" +
				"/* Demonstrate a \"mostly customized\" scrollbar\n" +
				" * (won't be visible otherwise if width/height is specified) */\n" +
				".mostly-customized-scrollbar::-webkit-scrollbar {\n" +
				"  width: 5px;\n" +
				"  height: 12px;\n" +
				"  background-color: #052b58; /* or add it to the track */\n" +
				"}\n" +
				"\n" +
				"/* Add a thumb */\n" +
				".mostly-customized-scrollbar::-webkit-scrollbar-thumb {\n" +
				"    background: #d3d3d3;\n" +
				"} " +
				"</style>" +
				"<head>\n" +
				"        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
				"<meta name=\"viewport\" content=\"width=device-width, initial-scale=0.8, maximum-scale=0.8, user-scalable=no\">" +
				"        <title>tabdocview</title>\n" +
				"        <style>\n" +
				"        </style>\n" +
				"        <script>\n" +

				" var lastItem = ''; \n" +
				"function fSelCellItemDoc(indice){\n" +
				" let eval = document.getElementById('ckbox_item_doc_'+indice).checked; \n" +
				" let isChecked = 0; \n" +
				" if(eval){isChecked = 1} \n" +
				"  Android.seleccionarItem(indice, isChecked);  \n" +
				"}\n" +

				"</script>\n" +

				"</head>";

		sHtml += "  <body>";

		sHtml += " <div class=\"mostly-customized-scrollbar\">" + getHtmlTable( contenido ) + " </div>";
		sHtml += "<br/>";
		sHtml += "</body> </html>";
		webViewDetalle.loadDataWithBaseURL("file:///android_asset/", sHtml, "text/html", "UTF-8", null);

	}

	/**
	 * Receives checkbox changes from the detail table. The index is parsed as an int and looked up
	 * in lstGenGruEveDocItem. A non-numeric index throws NumberFormatException, and an index past
	 * the end throws IndexOutOfBoundsException.
	 */
	public class WebAppDocumentItemsInterface {
		Context mContext;
		WebAppDocumentItemsInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void seleccionarItem(String indice, String isChecked) {


			// "0" clears the flag, and any other number sets it.
			if( Integer.parseInt( isChecked ) == 0 ){
				lstGenGruEveDocItem.get( Integer.parseInt( indice ) ).setSel(false);
			}else{
				lstGenGruEveDocItem.get( Integer.parseInt( indice ) ).setSel(true);
			}
		}
	}

	/**
	 * Receives clicks from the search result page. Indices refer to lstGenGruEveItem, in the order
	 * getDocumentos added the rows.
	 */
	public class WebAppSearchDocumentsInterface {
		Context mContext;
		WebAppSearchDocumentsInterface(Context c) {
			mContext = c;
		}

		@JavascriptInterface
		public void seleccionarItem(String indice, String isChecked) {


			if( Integer.parseInt( isChecked ) == 0 ){
				lstGenGruEveItem.get( Integer.parseInt( indice ) ).setSel(false);
			}else{
				lstGenGruEveItem.get( Integer.parseInt( indice ) ).setSel(true);
			}

			// The total is recomputed over all selected results, parsing each TotDoc with new
			// Double. For example, 100.5 and 200 give 300.5, passed to Tools.redondearA with two
			// decimals. Non-numeric TotDoc text throws.
			Double total = new Double("0");
			for (GenGruEveItem d : lstGenGruEveItem) {
				if( d.isSel()){
					total += new Double( d.getTotDoc() );
				}
			}

			// The page calls in on the WebView's own thread; the dialog's total is set on the UI thread.
			final Double suma = total;
			runOnUiThread(() -> totalSearchDoc.setText( "Total : " + Tools.redondearA( suma , 2 ) ));

		}

		@JavascriptInterface
		public void editarDocumento(String indice) {
			// Opens PedidosActivityDir in EDIT mode for the clicked document. VALUE joins code and
			// number with ";", so "FA" and "0001" become "FA;0001".
			final GenGruEveItem obj = lstGenGruEveItem.get(Integer.parseInt(indice));

			Intent iTransApkDir = new Intent(GenGruEveActivity.this, PedidosActivityDir.class);
			iTransApkDir.putExtra("OPCION_PARAM1", obj.getCodDoc() );
			iTransApkDir.putExtra("OPCION_PARAM2", "" );
			iTransApkDir.putExtra("OPCION_PARAM3", "" );
			iTransApkDir.putExtra("CODANE_TASK", obj.getCodAne());
			iTransApkDir.putExtra("TITU_TRANSACCION", "" );
			iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity" );
			iTransApkDir.putExtra("MODE", "EDIT" );
			iTransApkDir.putExtra("VALUE", obj.getCodDoc()+";"+obj.getNumDoc());
			iTransApkDir.putExtra("PARAM", "" );
			startActivity(iTransApkDir);
		}
	}

	/**
	 * Wraps the rows from showItems in a table whose header order matches drawDocuments' cells.
	 * BOUtil.getStyleTable supplies the styling. On NullPointerException it shows a toast and
	 * returns "".
	 */
	private String getHtmlTable( String content){

		String thClose = "</th>\n";
		String trBody = "";
		String retHtml = "";

		String tableTag = "";

		try{
			tableTag = "<table>\n" +
					"<thead>\n" +
					"<tr>\n" +
					"";

			tableTag += "<th class='th' id='th_1' style='"+css_w50+"'>Sel</th>\n";
			tableTag += "<th class='th' id='th_10' style='"+css_w90+"'>T.M.P" + thClose;
			tableTag += "<th class='th' id='th_11' style='"+css_w90+"'>Monto Can. S/" + thClose;
			tableTag += "<th class='th' id='th_2' style='"+css_w150+"'>N. Documento</th>\n";
			tableTag += "<th class='th' id='th_3' style='"+css_w400+";text-align:left;'>Cli/Pro</th>\n";

			tableTag += "<th class='th' id='th_1' style='"+css_w50+"'>T.D." + thClose;
			tableTag += "<th class='th' id='th_4' style='"+css_w90+"'>RUC/DNI</th>\n";
			tableTag += "<th class='th' id='th_5' style='"+css_w90+"'>Emision</th>\n";
			tableTag += "<th class='th' id='th_6' style='"+css_w90+"'>Vence</th>\n";
			tableTag += "<th class='th' id='th_7' style='"+css_w90+"'>T.M" + thClose;
			tableTag += "<th class='th' id='th_8' style='"+css_w90+"'>Monto</th>\n";

			tableTag += "<th class='th' id='th_9' style='"+css_w90+"'>For. Pag" + thClose;
			tableTag += "<th class='th' id='th_12' style='"+css_w90+"'>CodBan" + thClose;
			tableTag += "<th class='th' id='th_13' style='"+css_w90+"'>NomBan" + thClose;
			tableTag += "<th class='th' id='th_14' style='"+css_w90+"'>NumChe" + thClose;

			tableTag += "<th class='th' id='th_16' style='"+css_w90+"'>CodCob" + thClose;
			tableTag += "<th class='th' id='th_17' style='"+css_w90+"'>NomCob" + thClose;
			tableTag += "<th class='th' id='th_18' style='"+css_w90+"'>CtaCte" + thClose;

			tableTag += "<th class='th' id='th_19' style='"+css_w90+"'>Est" + thClose;

			tableTag += "<th class='th' id='th_20' style='"+css_w90+"'>FecOpe" + thClose;
			tableTag += "<th class='th' id='th_21' style='"+css_w90+"'>CodCta" + thClose;
			tableTag += "<th class='th' id='th_22' style='"+css_w90+"'>TipCam" + thClose;

			tableTag += "<th class='th' id='th_23' style='"+css_w90+"'>TipTr1" + thClose;
			tableTag += "<th class='th' id='th_24' style='"+css_w90+"'>NumRf1" + thClose;
			tableTag += "<th class='th' id='th_25' style='"+css_w90+"'>TipTr2" + thClose;
			tableTag += "<th class='th' id='th_26' style='"+css_w90+"'>NumRf2" + thClose;
			tableTag += "<th class='th' id='th_27' style='"+css_w90+"'>TipTr3" + thClose;
			tableTag += "<th class='th' id='th_28' style='"+css_w90+"'>NumRf3" + thClose;
			tableTag += "<th class='th' id='th_29' style='"+css_w90+"'>TipTr4" + thClose;
			tableTag += "<th class='th' id='th_30' style='"+css_w90+"'>NumRf5" + thClose;
			tableTag += "<th class='th' id='th_31' style='"+css_w90+"'>Sal. Doc." + thClose;

			tableTag += "<th class='th' id='th_32' style='"+css_w90+"'>T.M" + thClose;
			tableTag += "<th class='th' id='th_33' style='"+css_w90+"'>Ref. Int." +  thClose;

			trBody = tableTag;
			trBody += "\n" +
					"</thead>" +
					"<tbody> " + content + " </tbody>\n" +
					"</table>\n";

			retHtml = "<html><head>"
					+ BOUtil.getStyleTable()
					+ "</head><body>"
					+ trBody
					+ "</body></table></html>";

		}catch (NullPointerException e){
			Toast.makeText(getApplicationContext(), "Intente Otra Vez", Toast.LENGTH_LONG).show();
		}
		return retHtml;
	}

	/**
	 * Same wrapper for the search results. The header order matches the cells built in
	 * getDocumentos.
	 */
	private String getHtmlTableSearchDocuments( String content){

		String thClose = "</th>\n";
		String trBody = "";
		String retHtml = "";

		String tableTag = "";

		try{
			tableTag = "<table>\n" +
					"<thead>\n" +
					"<tr>\n" +
					"";

			tableTag += "<th class='th' id='th_0' style='"+css_w50+"'>Sel</th>\n";
			tableTag += "<th class='th' id='th_9' style='"+css_w90+"'>xTipMon" + thClose;
			tableTag += "<th class='th' id='th_10' style='"+css_w90+"'>TotDoc" + thClose;
			tableTag += "<th class='th' id='th_3' style='"+css_w90+"'>NumRea" + thClose;

			tableTag += "<th class='th' id='th_5' style='"+css_w400+";text-align:left;'>NomAne</th>\n";

			tableTag += "<th class='th' id='th_1' style='"+css_w90+"'>CodDoc</th>\n";
			tableTag += "<th class='th' id='th_2' style='"+css_w90+"'>NumDoc" + thClose;
			tableTag += "<th class='th' id='th_4' style='"+css_w50+"'>RefInt" + thClose;

			tableTag += "<th class='th' id='th_4' style='"+css_w90+"'>CodAne</th>\n";
			tableTag += "<th class='th' id='th_6' style='"+css_w90+"'>IdeAne</th>\n";
			tableTag += "<th class='th' id='th_7' style='"+css_w90+"'>FecDoc</th>\n";
			tableTag += "<th class='th' id='th_8' style='"+css_w90+"'>FecVen" + thClose;


			tableTag += "<th class='th' id='th_11' style='"+css_w90+"'>xForPag" + thClose;
			tableTag += "<th class='th' id='th_12' style='"+css_w90+"'>CodCob" + thClose;
			tableTag += "<th class='th' id='th_13' style='"+css_w90+"'>NomCob" + thClose;
			tableTag += "<th class='th' id='th_14' style='"+css_w90+"'>CtaCte" + thClose;


			tableTag += "<th class='th' id='th_15' style='"+css_w90+"'>xEstDoc" + thClose;

			trBody = tableTag;
			trBody += "\n" +
					"</thead>" +
					"<tbody>" + content + "</tbody>\n" +
					"</table>\n";

			retHtml = "<html><head>"
					+ BOUtil.getStyleTable()
					+ "</head><body>"
					+ trBody
					+ "</body></table></html>";

		}catch (NullPointerException e){
			Toast.makeText(getApplicationContext(), "Intente Otra Vez", Toast.LENGTH_LONG).show();
		}
		return retHtml;
	}

	/**
	 * Runs one document search with the dialog's filters. Matching rows go into lstGenGruEveItem,
	 * and their HTML goes into tableTag for onPostExecute.
	 */
	public class FetchObtenerdocumentosRest extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private ProgressDialog dialog;
		private String jsonStr;

		private String sCodDoc;
		private String sNumDoc;
		private String sCodAne;
		private String sNomAne;
		private String sMoneda;

		private String tableTag = "";

		private boolean isjson;

		public FetchObtenerdocumentosRest(Context context, String sCodDoc, String sNumDoc,
										  String sCodAne, String sNomAne, String sMoneda) {
			this.mContext = context;
			this.sCodDoc = sCodDoc;
			this.sNumDoc = sNumDoc;
			this.sCodAne = sCodAne;
			this.sNomAne = sNomAne;
			this.sMoneda = sMoneda;
			this.dialog = new ProgressDialog(context);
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

			getDocumentos();

			return null;
		}

		private void getDocumentos() {

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			String url = Sesion.getInstance(mContext).getServerCancelacionRest() + "/obtenerdocumentos";


			if( url != null){

				final String DB = Sesion.getInstance(mContext).getDB();

				final MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB );
				final Maetabdet opcCLA_EVE = maeTab.getMaetabCodIte(sParam1, "CLA_EVE");
				final Maetabdet opcCOD_DOC = maeTab.getMaetabCodIte(sParam1, "COD_DOC");
				final Maetabdet opcCOD_DOC_APK = maeTab.getMaetabCodIte(sParam1, "COD_DOC_APK");

				// COD_DOC_APK replaces COD_DOC when its DesAux is not blank. One of the two must
				// be configured for sParam1, because CodDocOrg below calls getDesAux on the chosen
				// entry.
				Maetabdet tmpOpcCOD_DOC = opcCOD_DOC;
				if( opcCOD_DOC_APK != null){
					if( BOUtil.null2blank( opcCOD_DOC_APK.getDesAux() ).length() > 0 ){
						tmpOpcCOD_DOC = opcCOD_DOC_APK;
					}
				}

				// CLA_EVE's DesAux is split on ";" and each part is quoted. "A;B" becomes
				// "'A','B'" once the trailing comma is cut below.
				String sClaEve = "";
				if(opcCLA_EVE != null){
					String[] parts = opcCLA_EVE.getDesAux().split(";");
					for (String p : parts) {
						sClaEve += "'" + p + "',";
					}
				}

				if( sClaEve.length() >  0 ){
					sClaEve = sClaEve.substring(0, sClaEve.length() - 1);
				}


				final JSONObject jsonTotal = new JSONObject();

				try {
					jsonTotal.put("CodUsu", "");
					jsonTotal.put("CodAne", sCodAne);
					jsonTotal.put("NomAne", sNomAne);
					jsonTotal.put("NumRea", "");
					jsonTotal.put("FecDocIni", "");
					jsonTotal.put("FecDocFin", "");
					jsonTotal.put("FecVenIni", "");
					jsonTotal.put("FecVenFin", "");
					jsonTotal.put("xTipEve", "");
					jsonTotal.put("CodDoc", sCodDoc);
					jsonTotal.put("NumDoc", sNumDoc);
					jsonTotal.put("CodCta", "");
					jsonTotal.put("xTipMov", "");
					jsonTotal.put("ValCodAneCtaMon", "false");
					jsonTotal.put("CodCob", "");
					jsonTotal.put("FIlCfg", "");
					jsonTotal.put("FilEveCabRea", "");
					jsonTotal.put("FilEveCabReaNot", "");
					jsonTotal.put("TMCodCta", "");
					jsonTotal.put("FecOpe", BOUtil.null2blank( fechaOperacion));
					jsonTotal.put("CodDocOrg", tmpOpcCOD_DOC.getDesAux() );
					jsonTotal.put("Blq", "");
					jsonTotal.put("Blq", "false");
					jsonTotal.put("Top", "100");
					jsonTotal.put("ClaEve", sClaEve);
				} catch (JSONException e) {

					e.printStackTrace();
				}

				final HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , siMaeUsu.getCodUsu(),  siMaeUsu.getPasUsu());
				jsonStr = sh.fetchPost(url,  jsonTotal.toString() );

				// Old results are dropped before parsing, so indices restart at 0 to match the new
				// rows' checkbox ids.
				lstGenGruEveItem.clear();


				String thClose = "</th>\n";

				int contador = 0;

				if (jsonStr != null && jsonStr.length() > 0) {
					JSONObject jsonObj = null;
					try {
						jsonObj = new JSONObject(jsonStr);

						final JSONArray tabDocs = jsonObj.getJSONArray("data");
						GenGruEveItem docItem;


						for (int i = 0; i < tabDocs.length(); i++) {
							JSONObject c = tabDocs.getJSONObject(i);

							docItem = new GenGruEveItem();
							docItem.setCodDoc( BOUtil.getJsonKey2String(c, "CodDoc") );
							docItem.setNumDoc( BOUtil.getJsonKey2String(c, "NumDoc") );
							docItem.setNumRea( BOUtil.getJsonKey2String(c, "NumRea") );
							docItem.setCodAne( BOUtil.getJsonKey2String(c, "CodAne") );
							docItem.setNomAne( BOUtil.getJsonKey2String(c, "NomAne") );
							docItem.setIdeAne( BOUtil.getJsonKey2String(c, "IdeAne") );
							docItem.setFecDoc( BOUtil.getJsonKey2String(c, "FecDoc") );
							docItem.setFecVen( BOUtil.getJsonKey2String(c, "FecVen") );
							docItem.setxTipMon( BOUtil.getJsonKey2String(c, "xTipMon") );

							docItem.setTotDoc( BOUtil.getJsonKey2String(c, "TotDoc") );
							docItem.setxForPag( BOUtil.getJsonKey2String(c, "xForPag") );

							docItem.setCodCob( BOUtil.getJsonKey2String(c, "CodCob") );
							docItem.setNomCob( BOUtil.getJsonKey2String(c, "NomCob") );
							docItem.setCtaCte( BOUtil.getJsonKey2String(c, "CtaCte") );
							docItem.setxEstDoc( BOUtil.getJsonKey2String(c, "xEstDoc") );

							docItem.setTipTr1( BOUtil.getJsonKey2String(c, "TipTr1") );
							docItem.setNumRf1( BOUtil.getJsonKey2String(c, "NumRf1") );

							docItem.setTipTr2( BOUtil.getJsonKey2String(c, "TipTr2") );
							docItem.setNumRf2( BOUtil.getJsonKey2String(c, "NumRf2") );

							docItem.setTipTr3( BOUtil.getJsonKey2String(c, "TipTr3") );
							docItem.setNumRf3( BOUtil.getJsonKey2String(c, "NumRf3") );

							docItem.setNumRf4( BOUtil.getJsonKey2String(c, "NumRf4") );

							docItem.setSalDoc( BOUtil.getJsonKey2String(c, "SalDoc") );
							docItem.setxTipMov( BOUtil.getJsonKey2String(c, "xTipMov") );

							docItem.setRefInt( BOUtil.getJsonKey2String(c, "RefInt") );



							// A row is kept only when its currency matches sMoneda, ignoring case,
							// and it is not already in the detail. contador grows only for kept
							// rows, so each checkbox index is that row's position in
							// lstGenGruEveItem.
							if( docItem.getxTipMon().equalsIgnoreCase( sMoneda) && ( !bExistDocument( docItem ) ) ) {
								lstGenGruEveItem.add(docItem);

								tableTag += "<tr>";

								tableTag += "<td class='th' id='th_0' style='"+css_w50+"'><input type='checkbox' onclick=\"fSelCellSearchDoc('" + contador + "')\" id='ckbox_bsq_doc_"+contador+"' style='width:30px; height:30px;' /></th>\n";

								tableTag += "<td class='th' id='th_9' style='"+css_w90+"'>" + escHtml( BOUtil.getJsonKey2String(c,"xTipMon") ) + thClose;
								tableTag += "<td class='th' id='th_10' style='"+css_w90+"'>" + escHtml( BOUtil.getJsonKey2String(c,"TotDoc") ) + thClose;
								tableTag += "<td class='th' id='th_3' style='"+css_w90+"'>" + escHtml( BOUtil.getJsonKey2String(c,"NumRea") ) + thClose;

								tableTag += "<td class='th' id='th_5' style='"+css_w400+";text-align:left;'>" + escHtml( BOUtil.getJsonKey2String(c,"NomAne") ) + thClose;

								tableTag += "<td class='th' id='th_1' style='"+css_w90+"' ><button onclick=\"fSelCellEditDoc('" + contador + "')\">" + escHtml( BOUtil.getJsonKey2String(c,"CodDoc") ) + "</button></th>\n";
								tableTag += "<td class='th' id='th_2' style='"+css_w90+"' ><button onclick=\"fSelCellEditDoc('" + contador + "')\">" + escHtml( BOUtil.getJsonKey2String(c,"NumDoc") ) + "</button></th>\n";

								tableTag += "<td class='th' id='th_4' style='"+css_w90+"'>" + escHtml( BOUtil.getJsonKey2String(c,"RefInt") ) + thClose;

								tableTag += "<td class='th' id='th_4' style='"+css_w90+"'>" + escHtml( BOUtil.getJsonKey2String(c,"CodAne") ) + thClose;
								tableTag += "<td class='th' id='th_6' style='"+css_w90+"'>" + escHtml( BOUtil.getJsonKey2String(c,"IdeAne") ) + thClose;
								tableTag += "<td class='th' id='th_7' style='"+css_w90+"'>" + escHtml( BOUtil.getJsonKey2String(c,"FecDoc") ) + thClose;
								tableTag += "<td class='th' id='th_8' style='"+css_w90+"'>" + escHtml( BOUtil.getJsonKey2String(c,"FecVen") ) + thClose;


								tableTag += "<td class='th' id='th_11' style='"+css_w90+"'>" + escHtml( BOUtil.getJsonKey2String(c,"xForPag") ) + thClose;
								tableTag += "<td class='th' id='th_12' style='"+css_w90+"'>" + escHtml( BOUtil.getJsonKey2String(c,"CodCob") ) + thClose;
								tableTag += "<td class='th' id='th_13' style='"+css_w90+"'>" + escHtml( BOUtil.getJsonKey2String(c,"NomCob") ) + thClose;
								tableTag += "<td class='th' id='th_14' style='"+css_w90+"'>" + escHtml( BOUtil.getJsonKey2String(c,"CtaCte") ) + thClose;


								tableTag += "<td class='th' id='th_15' style='"+css_w90+"'>" + escHtml( BOUtil.getJsonKey2String(c,"xEstDoc") ) + thClose;

								tableTag += "</tr>";


								contador++;
							}


						}

						isjson = true;

					} catch (JSONException ex) {
						isjson = false;
					}
				}else{
					isjson = false;
				}


			}
		}

		/**
		 * Compares CodDoc and NumDoc, ignoring case, against every detail row, including rows
		 * flagged "D", and stops at the first match.
		 */
		private boolean bExistDocument( final GenGruEveItem docItem ){

			boolean rs = false;
			GenGruEveItem item;
			final Iterator<GenGruEveItem> iterator = lstGenGruEveDocItem.iterator();
			while (iterator.hasNext()) {
				item = iterator.next();

				if( item.getCodDoc().equalsIgnoreCase( docItem.getCodDoc() ) &&
						item.getNumDoc().equalsIgnoreCase( docItem.getNumDoc() ) ){

					rs = true;
					break;
				}

			}

			return  rs;

		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}


			// Renders whatever rows were built. A failed or unparsable reply leaves tableTag empty
			// and shows an empty table, with no alert.
			renderWebViewSearchDocuments( tableTag );


		}
	}

	/**
	 * pdf must be JSON with FileB64, the PDF bytes in base64; Filename; and FileB64Txt, read only
	 * when printing. Filename is cut at the first dot, so "report.v2.pdf" gives "report". The size
	 * is set after the click handlers, at full width and 98% height.
	 */
	private void mostrarFormularioMODAL(final String pdf,
										final boolean pdfAdicional) throws JSONException {

		final AlertDialog.Builder dialogModal = new AlertDialog.Builder(this);

		dialogModal.setTitle(null);

		dialogModal.setCancelable(true);

		final View alertLayout = getLayoutInflater().inflate(R.layout.pdf_viewer, null);
		final PDFView pdfView = (PDFView) alertLayout.findViewById(R.id.pdfView);

		final Button btnShare = (Button) alertLayout.findViewById(R.id.btnShare);

		final Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

		final Button btnOpen = (Button) alertLayout.findViewById(R.id.btnOpen);
		final Button btnImprimir = (Button) alertLayout.findViewById(R.id.btnImprimir);

		JSONObject oPDF = new JSONObject( pdf );
		final byte[] decodedString = Base64.decode( oPDF.getString("FileB64"), Base64.DEFAULT);

		final String[] fields = oPDF.getString("Filename").split("\\.");
		final String nombre_archivo = fields[0];

		pdfView.fromBytes(decodedString).load();

		dialogModal.setView(alertLayout);
		alertPaquete = dialogModal.create();
		alertPaquete.show();
		int xwidth = (getResources().getDisplayMetrics().widthPixels * 1);
		int xheight = (int) ((getResources().getDisplayMetrics().heightPixels * 0.98));

		btnCerrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				alertPaquete.cancel();
			}
		});

		btnImprimir.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				try {
					// The text variant is decoded on each click and handed to printFormatoTXT as a
					// String.
					byte[] decodedString = Base64.decode( oPDF.getString("FileB64Txt"), Base64.DEFAULT);
					printFormatoTXT(new String(decodedString));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		btnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Files go to the public Downloads folder. createTempFile inserts digits between
				// the name and ".PDF", so each share makes a new file. sTmpFileName remembers it
				// for the next share and for finish. A name shorter than three characters makes
				// createTempFile throw, which the catch below turns into an alert.
				File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				try {

					// Remove the previously shared temporary file
					File file = new File(sTmpFileName);
					boolean deleted = file.delete();

					file = File.createTempFile(nombre_archivo, ".PDF", storageDir);
					sTmpFileName = file.getAbsoluteFile().toString();
					OutputStream os = new FileOutputStream(file);
					os.write(decodedString);
					os.close();

					// An empty policy replaces the current VM policy, so no StrictMode checks stay
					// active for the rest of the process.
					final StrictMode.VmPolicy.Builder builder =
							new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());

					// The authority in BOUtil.SDGFileProvider must match a FileProvider declared
					// in the manifest, or getUriForFile throws.
					Uri mUri = FileProvider.getUriForFile(GenGruEveActivity.this, BOUtil.SDGFileProvider, file);

					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
					shareIntent.setType("application/pdf");
					startActivity(Intent.createChooser(shareIntent, "Compartir"));
				} catch (Exception e) {
					BOUtil.alertView( GenGruEveActivity.this, "Error", e.getMessage());
					e.printStackTrace();
				}
			}
		});

		btnOpen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				try {

					// A file named exactly after the document is deleted first. The new file still
					// gets createTempFile's generated digits, and its path replaces sTmpFileName.
					File file = new File(storageDir + "/" + nombre_archivo + ".PDF");
					boolean deleted = file.delete();

					file = File.createTempFile(nombre_archivo + "", ".PDF", storageDir);
					sTmpFileName = file.getAbsoluteFile().toString();

					OutputStream os = new FileOutputStream(file);
					os.write(decodedString);
					os.close();

					final StrictMode.VmPolicy.Builder builder =
							new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());

					Uri mUri = FileProvider.getUriForFile(GenGruEveActivity.this, BOUtil.SDGFileProvider, file);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(mUri, "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivity(intent);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		alertPaquete.getWindow().setLayout(xwidth, xheight);

	}

	/**
	 * Reuses the annex search layout, hiding its add, search, name and reason controls. The list
	 * is filled by FetchEventosRest, started after the dialog is shown. Picking a row copies its
	 * code and description into the event fields.
	 */
	public void mostrarVentanaBusquedaEventos(){

		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);

		FrameLayout frameView = new FrameLayout(this);
		builder.setView(frameView);

		builder.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());

		alertDialog = builder.create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

		ImageButton btn_add = (ImageButton)dialoglayout.findViewById(R.id.btn_add);
		btn_add.setVisibility(View.GONE);

		ImageButton btn_search = (ImageButton)dialoglayout.findViewById(R.id.btn_search);
		btn_search.setVisibility(View.GONE);

		EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
		nomAne.setVisibility(View.GONE);

		RelativeLayout r_layout_razon = (RelativeLayout) dialoglayout.findViewById(R.id.r_layout_razon);
		r_layout_razon.setVisibility(View.GONE);

		TextView view_razon = (TextView) dialoglayout.findViewById(R.id.view_razon);
		view_razon.setVisibility(View.GONE);

		TextView tvTitulo = (TextView) dialoglayout.findViewById(R.id.titulo);
		tvTitulo.setText("LISTA DE EVENTOS");

		listData = (ListView) dialoglayout.findViewById(R.id.listAnexo);
		listData.setOnItemClickListener((parent, view, position, id) -> {

			// position indexes live_data directly, which works because FetchEventosRest appends to
			// live_data and rowItemsData in the same loop. Both lists are cleared so the next
			// opening starts empty.
			TabDoc tabDoc = live_data.get( position );
			codEvento.setText( tabDoc.getCodigo() );
			evento.setText( tabDoc.getDescripcion() );

			live_data.clear();
			rowItemsData.clear();
			alertDialog.cancel();
		});

		int xwidth = (getResources().getDisplayMetrics().widthPixels * 1);
		int xheight = (int) ((getResources().getDisplayMetrics().heightPixels * 0.98));
		alertDialog.show();
		alertDialog.getWindow().setLayout(xwidth, xheight);

		new FetchEventosRest(this).execute();

	}

	/**
	 * Loads the events for the list dialog. CLA_EVE and COD_DOC must both be configured for
	 * sParam1, since getDesAux is called on them without a null check. Here ClaEve is sent as
	 * configured, without the quoting that getDocumentos applies.
	 */
	public class FetchEventosRest extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private ProgressDialog dialog;
		private String jsonStr;
		private boolean isjson = false;


		public FetchEventosRest(Context context) {
			this.mContext = context;
			this.dialog = new ProgressDialog(context);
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


			MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), Sesion.getInstance(mContext).getDB() );
			final Maetabdet opcCLA_EVE = maeTab.getMaetabCodIte(sParam1, "CLA_EVE");
			final Maetabdet opcCOD_DOC = maeTab.getMaetabCodIte(sParam1, "COD_DOC");

			JSONObject search = new JSONObject();
			try {
				search.put("CodDoc", opcCOD_DOC.getDesAux() );
				search.put("ClaEve", opcCLA_EVE.getDesAux() );
			} catch (JSONException e) {
				e.printStackTrace();
			}

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			String url = Sesion.getInstance(mContext).getServerCancelacionRest() + "/obtenereventos";

			final HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()) , siMaeUsu.getCodUsu(),  Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			jsonStr = sh.fetchPost(url,  search.toString() );

			// The lists are cleared before parsing so reopening the dialog does not show earlier
			// events twice.
			live_data.clear();
			rowItemsData.clear();

			if (jsonStr != null && jsonStr.length() > 0) {

				try {

					JSONObject json = new JSONObject(jsonStr);
					final JSONArray tabDocs = json.getJSONArray("tabdoc");
					for (int i = 0; i < tabDocs.length(); i++) {

						JSONObject c = tabDocs.getJSONObject(i);

						TabDoc tabDoc = new TabDoc();
						tabDoc.setCodigo( BOUtil.getJsonKey2String( c ,"Codigo") );
						tabDoc.setDescripcion( BOUtil.getJsonKey2String( c ,"Descripcion") );

						// The row id is the zero-padded index, so 0 becomes "00" and 12 stays
						// "12".
						RowItem item = new RowItem( String.format("%02d",i), R.drawable.btn_accept, tabDoc.getCodigo() + " - " + tabDoc.getDescripcion() , tabDoc.getCodigo(), "0" );

						live_data.add( tabDoc );
						rowItemsData.add( item );

					}


					isjson = true;
				} catch (JSONException e) {
					isjson = false;
				}

			}else{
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

			// The adapter is set on both paths, so rows parsed before a failure still appear under
			// the error alert.
			if( isjson){

				CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItemsData);
				listData.setAdapter(adapter);

			}else{
				CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItemsData);
				listData.setAdapter(adapter);


				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView( mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView( mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView( mContext, "Error", "No se encontraron resultados");
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * Path of the last PDF written by share or open. It starts empty and is deleted on the next
	 * share and when the screen finishes.
	 */
	private String sTmpFileName = "";

	@Override
	public void finish() {
		// The temporary PDF is removed after super.finish, so it also goes when loading or saving
		// closes the screen.
		super.finish();
		borrarAdjuntos( sTmpFileName );
	}

	/**
	 * Deletes the file only if it exists. Any exception is swallowed so closing the screen never
	 * fails here.
	 */
	private void borrarAdjuntos( final String ruta){
		try {
			File fdelete = new File( ruta );
			if ( fdelete.exists() ) {
				fdelete.delete();
			}
		}
		catch(Exception ex)
		{
			// ignored
		}
	}

	/**
	 * Code and description of one event, as read from the /obtenereventos reply.
	 */
	public class TabDoc {
		private String Codigo, Descripcion;

		public String getCodigo() {
			return Codigo;
		}

		public void setCodigo(String codigo) {
			this.Codigo = codigo;
		}

		public String getDescripcion() {
			return Descripcion;
		}

		public void setDescripcion(String descripcion) {
			this.Descripcion = descripcion;
		}

	}

	/**
	 * Events behind the list dialog, kept in the same order as rowItemsData so a clicked position
	 * finds its event.
	 */
	List<TabDoc> live_data = new ArrayList<GenGruEveActivity.TabDoc>();

	private List<RowItem> rowItemsData = new ArrayList<RowItem>();

}
