/*
 * Shows the package groups of one document, fetched from a REST service, and lets the user search,
 * refresh, add or open them. onCreate copies the launch extras into fields, reads configuration
 * rows to decide whether a second group may be added, then starts ObtenerGrupos, whose
 * onPostExecute fills listData and only then builds the views through buildForm. Tapping a row
 * runs ObtenerDetalleGrupo, which loads that group's active detail lines into the tapped GruPaqCab
 * and opens MantraGrupoActivity with it. The add button opens the same screen for a new group and
 * waits for a result, after which this list closes.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.GruPaqCabAdapter;
import com.dravoza.sidigeerp.bean.GruPaqCab;
import com.dravoza.sidigeerp.bean.GruPaqDet;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaGruposActivity extends BaseActivity {

	private EditText txt;
	private GruPaqCabAdapter adapter;
	private ListView listView;
	private ImageButton btn_add, btn_update;
	/**
	 * Document keys taken from the launching Intent; codDoc and numDoc select the groups in
	 * listarGrupos, and all three are forwarded unchanged to MantraGrupoActivity.
	 */
	private String codDoc = "", numDoc = "", numIte = "";
	private String LISTNAME 	= "";
	private String NUM 			= "";
	private String MaeTabCfg 	= "";
	private String CODOPC	    = "";
	private String OPCION= "";
	/**
	 * Backing list shared with the adapter and with the add-limit check in nuevoGrupo;
	 * ObtenerGrupos clears and refills it in place rather than replacing it.
	 */
	private List<GruPaqCab> listData = new ArrayList<GruPaqCab>();
	/**
	 * Empty detail object sent to MantraGrupoActivity when creating a group; nothing in this class
	 * fills it.
	 */
	private GruPaqDet gruPaqDet = new GruPaqDet();
	/**
	 * Starts true; onCreate sets it false when the VAL_GRU_PIC_UNI configuration row has DesAux
	 * "S" in any case, and nuevoGrupo then refuses a second group.
	 */
	private boolean permitirMultiplesGrupos = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lista_grupos);
		showButtonBar();

		// With no extras every key stays an empty string; a key missing from a present Bundle
		// gives null instead.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			LISTNAME 	= extras.getString("LISTNAME");
			NUM 		= extras.getString("NUM");
			MaeTabCfg 	= extras.getString("MaeTabCfg");
			CODOPC 	= extras.getString("CODOPC");
			OPCION 	= extras.getString("OPCION");
			codDoc 	= extras.getString("CODDOC");
			numDoc 	= extras.getString("NUMDOC");
			numIte 	= extras.getString("NUMITE");
		}

		// Reads the active ("A") rows of the configuration table named by MaeTabCfg; item codes
		// are trimmed and upper-cased before matching, so " val_gru_pic_uni" also turns the limit
		// on, and other codes are ignored.
		List<Maetabdet> lstMaeTab = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(MaeTabCfg,"A");
		for (Maetabdet item : lstMaeTab) {
			switch (item.getCodIte().trim().toUpperCase()) {
				case "VAL_GRU_PIC_UNI":
					if (item.getDesAux().equalsIgnoreCase("S")) {
						permitirMultiplesGrupos = false;
					}
					break;
			}
		}

		// The views are wired only after this first load succeeds, so until then the buttons and
		// the search box have no listeners.
		new ObtenerGrupos(ListaGruposActivity.this).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		System.out.println("*** RECIBIENDO RESULTADO "+requestCode);
		// Only the add path starts a screen for a result, so its return closes this list whatever
		// resultCode it carries; the edit path uses startActivity and does not arrive here.
		if (requestCode == BOUtil.RESULT_CODE_GRUPO_PICKING) {
			finish();
		}
	}

	/**
	 * Runs after every successful load, so each refresh creates a new adapter over the same
	 * listData and sets the listeners again.
	 */
	private void buildForm() {
		//VARIABLES
		listView = (ListView) findViewById(R.id.listView);
		txt = (EditText) findViewById(R.id.txt);
		btn_add = (ImageButton) findViewById(R.id.btn_add);
		btn_update = (ImageButton) findViewById(R.id.btn_update);

		// The adapter's callback passes the tapped row; null is ignored, any other value is cast
		// to GruPaqCab and opened through editarGrupo.
		adapter = new GruPaqCabAdapter(this, listData, obj -> {
			if (obj != null) {
				GruPaqCab objCab = (GruPaqCab) obj;
				editarGrupo(objCab);
			}
		});

		//ESTABLECER ADAPTADOR A LA LISTA
		listView.setAdapter(adapter);
		setListeners();
	}

	private void setListeners() {
		btn_update.setOnClickListener((v) -> {
			actualizarGrupo();
		});

		btn_add.setOnClickListener((v) -> {
			nuevoGrupo();
		});

		//REGISTRAR ACCION POR CADA CAMBIO DE TEXTO EN LA CAJA DE BUSQUEDA
		txt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke passes the whole current text to the adapter's Filter, which
				// narrows the rows shown.
				if (adapter != null) {
					adapter.getFilter().filter(s);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Refresh reruns the full load, which replaces listData and rebuilds the form.
	 */
	private void actualizarGrupo() {
		new ObtenerGrupos(ListaGruposActivity.this).execute();
	}

	private void nuevoGrupo() {
		// Example: with the limit on and one group already listed the add is refused; with zero
		// groups, or the limit off, the add screen opens.
		if(!permitirMultiplesGrupos && !listData.isEmpty()){
			BOUtil.alertView(ListaGruposActivity.this, "Validar", "No se permite ingresar más de un grupo");
			return;
		}

		Intent mantraIntent = new Intent(ListaGruposActivity.this, MantraGrupoActivity.class);
		mantraIntent.putExtra("LISTNAME"			, LISTNAME);
		mantraIntent.putExtra("NUM"					, NUM);
		mantraIntent.putExtra("MaeTabCfg"			, MaeTabCfg);
		mantraIntent.putExtra("CODOPC"	, CODOPC);
		mantraIntent.putExtra("OPCION"	, OPCION);
		mantraIntent.putExtra("CODDOC"	, codDoc);
		mantraIntent.putExtra("NUMDOC"	, numDoc);
		mantraIntent.putExtra("NUMITE"	, numIte);
		mantraIntent.putExtra("gruPaqDetSerializable", gruPaqDet);
		// The request code RESULT_CODE_GRUPO_PICKING is what onActivityResult checks to close this
		// screen.
		startActivityForResult(mantraIntent, BOUtil.RESULT_CODE_GRUPO_PICKING);
	}

	private void editarGrupo(GruPaqCab obj) {
		new ObtenerDetalleGrupo(ListaGruposActivity.this, obj).execute();
	}

	/**
	 * Async task class to get json by making HTTP call
	 * */
	public class ObtenerGrupos extends AsyncTask<Void, Void, Void> {
		private Context context;
		private ProgressDialog dialog;
		private String json = "";
		private boolean isJson = false;
		private List<GruPaqCab> filas = new ArrayList<GruPaqCab>();

		public ObtenerGrupos(Context context) {
			this.context        	= context;
			this.dialog         	= new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			this.dialog.setMessage("Procesando ...");
			// Not cancelable, so the user cannot dismiss the dialog while the request is running.
			this.dialog.setCancelable(false);
			this.dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				listarGrupos();
				isJson = true;
			} catch (JSONException e) {
				// A malformed reply or a missing "lstGrupos" key leaves isJson false, and
				// onPostExecute shows an error instead of building the form.
				isJson = false;
			}
			return null;
		}

		private void listarGrupos() throws JSONException {
			// The groups are collected apart; onPostExecute hands them to listData on the UI thread,
			// since the shown adapter reads that list.
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.dialog.getContext()).getSesionUsuario();
			// The client is built from the stored session user: its linked server, its user code
			// and the password after Tools.Desencript.
			HttpClient sh = new HttpClient(this.context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
			String url = Sesion.getInstance(context).getArticuloMntRest() + "paquete/listarGrupos";
			JSONObject json = new JSONObject();
			json.put("CodDoc", 	codDoc);
			json.put("NumDoc"	, numDoc);
			// The body sent is {CodDoc, NumDoc}; the reply text is read back afterwards through
			// getRpta.
			sh.procesarpackinglist(url, json.toString(), "");
			String jsonStr = sh.getRpta();
			JSONObject inObjet = new JSONObject(jsonStr);
			// A missing lstGrupos key throws and lands in the catch in doInBackground; an empty
			// array leaves filas empty, and the list then shows no rows.
			JSONArray jsData = inObjet.getJSONArray("lstGrupos");
			if (jsData != null && jsData.length() > 0) {
				for (int i = 0; i < jsData.length(); i++) {
					JSONObject item = jsData.getJSONObject(i);
					GruPaqCab cab = new GruPaqCab();
					cab.setCodEmp(BOUtil.getJsonKey2String(item, "CodEmp"));
					cab.setIdGru(BOUtil.getJsonKey2String(item, "IdGru"));
					cab.setTipGru(BOUtil.getJsonKey2String(item, "TipGru"));
					cab.setFecGru(BOUtil.getJsonKey2String(item, "FecGru"));
					cab.setUsuSis(BOUtil.getJsonKey2String(item, "UsuSis"));
					cab.setFecSis(BOUtil.getJsonKey2String(item, "FecSis"));
					cab.setNomPc(BOUtil.getJsonKey2String(item, "NomPc"));
					// FlkAct is the only field read as a boolean; the rest stay strings as BOUtil
					// returns them.
					cab.setFlkAct(BOUtil.getJsonKey2Boolean(item, "FlkAct"));
					cab.setCodDoc(BOUtil.getJsonKey2String(item, "CodDoc"));
					cab.setNumDoc(BOUtil.getJsonKey2String(item, "NumDoc"));
					filas.add(cab);
				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}
			// On failure listData and the views are left untouched, so a failed refresh keeps the
			// previous rows and a failed first load leaves the screen unwired.
			if (!isJson) {
				BOUtil.alertView(ListaGruposActivity.this, "Error", "No se pudo obtener la lista de grupos");
				return;
			}
			listData.clear();
			listData.addAll(filas);
			buildForm();
		}
	}

	/**
	 * Async task class to get json by making HTTP call
	 * */
	public class ObtenerDetalleGrupo extends AsyncTask<Void, Void, Void> {
		private Context context;
		private ProgressDialog dialog;
		private String json = "";
		private boolean isJson = false;
		/**
		 * The tapped row; its detail list is filled in place in the background and the same object
		 * is then handed to the edit screen.
		 */
		private GruPaqCab gruPaqCab;

		public ObtenerDetalleGrupo(Context context, GruPaqCab gruPaqCab) {
			this.context        	= context;
			this.gruPaqCab				= gruPaqCab;
			this.dialog         	= new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			this.dialog.setMessage("Procesando ...");
			this.dialog.setCancelable(false);
			this.dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				listarGrupos();
			} catch (JSONException e) {
				// A parse error is rethrown unchecked instead of being reported in a dialog.
				throw new RuntimeException(e);
			}
			return null;
		}

		private void listarGrupos() throws JSONException {
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.dialog.getContext()).getSesionUsuario();
			HttpClient sh = new HttpClient(this.context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
			String url = Sesion.getInstance(context).getArticuloMntRest() + "paquete/listarDetalleGrupo";
			JSONObject json = new JSONObject();
			json.put("IdGru"	, gruPaqCab.getIdGru());
			sh.procesarpackinglist(url, json.toString(), "");
			String jsonStr = sh.getRpta();
			JSONObject inObjet = new JSONObject(jsonStr);
			// Only entries with FlkAct true are kept; for example three entries flagged true,
			// false, true give a two-item list.
			JSONArray jsData = inObjet.getJSONArray("lstDetalle");
			List<GruPaqDet> lstIdPaq = new ArrayList<GruPaqDet>();
			if (jsData != null && jsData.length() > 0) {
				for (int i = 0; i < jsData.length(); i++) {
					JSONObject item = jsData.getJSONObject(i);
					if (BOUtil.getJsonKey2Boolean(item, "FlkAct")) {
						GruPaqDet det = new GruPaqDet();
						det.setIdPaq(BOUtil.getJsonKey2String(item, "IdPaq"));
						det.setFlkPaqPreSel(BOUtil.getJsonKey2String(item, "FlkPaqPreSel"));
						det.setCanRea(BOUtil.getJsonKey2String(item, "CanRea"));
						det.setSalRea(BOUtil.getJsonKey2String(item, "SalRea"));
						det.setTipObs(BOUtil.getJsonKey2String(item, "TipObs"));
						lstIdPaq.add(det);
					}
				}
			}
			// Replaces any details the row already held, with an empty list when no entry is
			// active.
			gruPaqCab.setGruPaqDet(lstIdPaq);
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Dismiss the progress dialog
			if (this.dialog.isShowing()) {
				this.dialog.dismiss();
			}

			// Opened without a request code, so returning from it leaves this list open; the group
			// id is also passed on its own as IDGRU.
			Intent mantraIntent = new Intent(ListaGruposActivity.this, MantraGrupoActivity.class);
			mantraIntent.putExtra("LISTNAME"			, LISTNAME);
			mantraIntent.putExtra("NUM"					, NUM);
			mantraIntent.putExtra("MaeTabCfg"			, MaeTabCfg);
			mantraIntent.putExtra("CODOPC"	, CODOPC);
			mantraIntent.putExtra("OPCION"	, OPCION);
			mantraIntent.putExtra("CODDOC"	, codDoc);
			mantraIntent.putExtra("NUMDOC"	, numDoc);
			mantraIntent.putExtra("NUMITE"	, numIte);
			mantraIntent.putExtra("gruPaqCab", gruPaqCab);
			mantraIntent.putExtra("IDGRU", gruPaqCab.getIdGru());
			startActivity(mantraIntent);
		}
	}
}
