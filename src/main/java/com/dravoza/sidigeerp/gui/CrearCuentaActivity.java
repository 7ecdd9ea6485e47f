/*
 * Shows a sign-up form that creates a user account on a remote service from a name, an identity
 * document number, a phone number and a cascading location choice. onCreate reads the launch
 * extras, binds the views, fills the location and XCODSED spinners from local DAOs, and starts
 * configuracionInicial, which fetches report rows filtered by the first extra and shows the
 * profile picture they carry. Picking a department reloads the province spinner, and picking a
 * province reloads the district spinner; each spinner is backed by a list whose index matches the
 * spinner position. On the button, guardarAnexo validates the fields, builds a JSON payload and
 * hands it to PostCrearCuenta, which posts it in the background and reports the outcome.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapterV2;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits action bar support and the usuario field, which PostCrearCuenta assigns, through
 * BaseActivity.
 */
public class CrearCuentaActivity extends BaseActivity {
	/**
	 * Launch extras: param1 is upper-cased in onCreate and becomes the FiltroB8 query value,
	 * param2 is passed to generarAnexoV2, and param3 is sent as codpue. Without extras they all
	 * stay null.
	 */
	private String param1;
	private String param2;
	private String param3;
	private String DesOpc;

	private EditText nombres;
	private EditText numero_documento;
	private EditText telefono;
	private Spinner departamento;
	private Spinner provincia;
	private Spinner distrito;
	private Spinner xcodsed;
	private ImageView image_item;
	// datos de ubigeo
	private String sdep="";
	/**
	 * Preset ubigeo codes used to preselect spinner items; they start empty, and
	 * cargarDepartamentos clears sdep after using it so that preset applies once.
	 */
	private String sprov="";
	private String sdis="";
	private Button registrar;
	/**
	 * Each list backs one spinner through its adapter, so list index equals spinner position, and
	 * the listeners rely on this when they call get(position). A list must therefore be replaced
	 * only together with a new adapter built on it; index 0 is always the --SELECCIONAR--
	 * placeholder, whose code is empty.
	 */
	private ArrayList<Maetabdet> dat_depart = new ArrayList<Maetabdet>();
	private ArrayList<Maetabdet> dat_prov = new ArrayList<Maetabdet>();
	private ArrayList<Maetabdet> dat_dist = new ArrayList<Maetabdet>();
	private ArrayList<Maetabdet> dat_xcodsed = new ArrayList<Maetabdet>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setLogo(R.mipmap.ic_launcher);
		getSupportActionBar().setDisplayUseLogoEnabled(true);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			this.param1 = extras.getString("OPCION_PARAM1").toUpperCase();
			this.param2 = extras.getString("OPCION_PARAM2");
			this.param3 = extras.getString("OPCION_PARAM3");
			this.DesOpc = extras.getString("DESOPC");
		}
		 // The layout must be set before configurarCampos looks up views, and the views must be
		 // bound before poblar_combos attaches adapters and listeners to the spinners.
		 setContentView(R.layout.activity_crear_cuenta);
		configurarCampos();
		poblar_combos();
		// The report fetch starts after the spinners are filled, and its result only changes
		// image_item.
		new configuracionInicial(this).execute();
	}
	private void configurarCampos(){
		image_item=(ImageView) findViewById(R.id.image_item);
		nombres=(EditText)findViewById(R.id.nombres);
		numero_documento=(EditText)findViewById(R.id.numero_documento);
		telefono=(EditText)findViewById(R.id.telefono);
		departamento=(Spinner)findViewById(R.id.departamento);
		provincia=(Spinner)findViewById(R.id.provincia);
		distrito=(Spinner)findViewById(R.id.distrito);
		xcodsed = (Spinner) findViewById(R.id.xcodsed);
		// cargarTipos sets an adapter on xcodsed, so it must stay after that lookup.
		cargarTipos();
		registrar=(Button)findViewById(R.id.registrar);
		registrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// Validation problems are reported inside guardarAnexo itself; only a
					// JSONException while building the payload reaches this generic alert.
					guardarAnexo();
				} catch (JSONException e) {
					BOUtil.alertView(CrearCuentaActivity.this, "Error", "Ocurrio un error al crear el usuario. ");
				}
			}
		});
	}


	/**
	 * Rebuilds the XCODSED spinner from the entries the DAO returns for code XCODSED and flag "A",
	 * with the placeholder first, so position n shows DAO entry n-1.
	 */
	private void cargarTipos() {
		dat_xcodsed = new ArrayList<Maetabdet>();
		List<Maetabdet> lista = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo("XCODSED", "A");
		Maetabdet m = new Maetabdet();
		m.setCodIte("");
		m.setDesIte("--SELECCIONAR--");
		m.setDesAux("--SELECCIONAR--");
		dat_xcodsed.add(m);
		for (int i = 0; i < lista.size(); i++) {
			Maetabdet x = lista.get(i);
			dat_xcodsed.add(x);
		}
		spnMaeTabAdapterV2 adapterProv = new spnMaeTabAdapterV2(this, dat_xcodsed);
		xcodsed.setAdapter(adapterProv);
	}


	/**
	 * Fills the department spinner with the level-2 ubigeo rows under "051", leaves province and
	 * district holding only the placeholder, then wires the cascade listeners.
	 */
	private void poblar_combos() {
		dat_depart = new ArrayList<Maetabdet>();
		dat_prov = new ArrayList<Maetabdet>();
		dat_dist = new ArrayList<Maetabdet>();
		List<Ubigeo> ubis = UbigeoDAO.getInstance(this).getUbigeoxNivel("1");
		ubis = UbigeoDAO.getInstance(this).getUbigeoxNivelV2("051", "2");
		// One placeholder object is shared by all three lists at index 0.
		Maetabdet m = new Maetabdet();
		m.setCodIte("");
		m.setDesIte("--SELECCIONAR--");
		dat_depart.add(m);
		dat_prov.add(m);
		dat_dist.add(m);

		int i;
		Ubigeo ubi;
		int seldep = -1;
		int selpro = -1;
		int seldis = -1;
		// seldep keeps the loop index of the row whose code equals sdep. Because dat_depart
		// already holds the placeholder, that row sits at seldep + 1; for example, a match at i =
		// 2 is spinner position 3, and no match leaves -1, which selects the placeholder.
		for (i = 0; i < ubis.size(); i++) {
			ubi = ubis.get(i);
			m = new Maetabdet();
			m.setCodIte(ubi.getxUbigeo());
			m.setDesIte(ubi.getNombre());
			m.setParam1("" + ubi.getNivel());
			dat_depart.add(m);
			if (ubi.getxUbigeo().equals(this.sdep)) {
				seldep = i;
			}

		}

		spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(this, dat_depart);
		spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(this, dat_prov);
		spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(this, dat_dist);

		departamento.setAdapter(adapterDep);
		provincia.setAdapter(adapterProv);
		distrito.setAdapter(adapterDist);
		// Definir las selecciones establecidas
		departamento.setSelection(seldep + 1, false);
		// selpro and seldis are never changed, so both of these select position 0; false asks for
		// no animation.
		provincia.setSelection(selpro + 1, false);
		distrito.setSelection(seldis + 1, false);
		// A real department loads its level-3 children into the province spinner, which also
		// empties the districts. The placeholder resets both lower spinners to the placeholder
		// alone. The position is kept as text in AnexoActivity.Datdepartamento.
		departamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {
				Maetabdet obj = dat_depart.get(position);
				if (obj != null) {
					AnexoActivity.Datdepartamento = "" + position;

					if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
						cargarProvincias(obj.getCodIte(), "3");
					} else {
						Maetabdet m = new Maetabdet();
						m.setCodIte("");
						m.setDesIte("--SELECCIONAR--");
						dat_prov = new ArrayList<Maetabdet>();
						dat_dist = new ArrayList<Maetabdet>();
						dat_prov.add(m);
						dat_dist.add(m);
						spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(
								CrearCuentaActivity.this, dat_prov);
						provincia.setAdapter(adapterProv);
						spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(
								CrearCuentaActivity.this, dat_dist);
						distrito.setAdapter(adapterDist);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});
		// Same cascade one level down: a real province loads its level-4 districts, and the
		// placeholder leaves the districts with only the placeholder.
		provincia
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parentView,
											   View selectedItemView, int position, long id) {
						Maetabdet obj = dat_prov.get(position);
						if (obj != null) {
							AnexoActivity.Datprovincia = "" + position;
							if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
								cargarDistritos(obj.getCodIte(), "4");
							} else {
								Maetabdet m = new Maetabdet();
								m.setCodIte("");
								m.setDesIte("--SELECCIONAR--");
								dat_dist = new ArrayList<Maetabdet>();
								dat_dist.add(m);
								spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(
										CrearCuentaActivity.this, dat_dist);
								distrito.setAdapter(adapterDist);
							}
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parentView) {
					}
				});

		// Districts load nothing further; only the chosen position is recorded.
		distrito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parentView,
									   View selectedItemView, int position, long id) {
				Maetabdet obj = dat_dist.get(position);
				if (obj != null) {
					AnexoActivity.Datdistrito = "" + position;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parentView) {
			}
		});

	}

	/**
	 * Replaces both the province and district lists, so any earlier district choice is discarded
	 * when the department changes. Rows are copied in DAO order after the placeholder, and each
	 * keeps its level in param1.
	 */
	private void cargarProvincias(String sUbigeo, String nivel) {
		dat_prov = new ArrayList<Maetabdet>();
		dat_dist = new ArrayList<Maetabdet>();
		List<Ubigeo> ubis = UbigeoDAO.getInstance(this).getUbigeoxCodigoNivel(
				sUbigeo, nivel);
		int i;
		Ubigeo ubi;
		Maetabdet m = new Maetabdet();
		m.setCodIte("");
		m.setDesIte("--SELECCIONAR--");
		dat_prov.add(m);
		dat_dist.add(m);
		for (i = 0; i < ubis.size(); i++) {
			ubi = ubis.get(i);
			m = new Maetabdet();
			m.setCodIte(ubi.getxUbigeo());
			m.setDesIte(ubi.getNombre());
			m.setParam1("" + ubi.getNivel());
			dat_prov.add(m);
		}
		spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(this, dat_prov);
		provincia.setAdapter(adapterProv);
		spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(this, dat_dist);
		distrito.setAdapter(adapterDist);

	}


	/**
	 * Appends the rows for sUbigeo and nivel to dat_depart without clearing it, resets province
	 * and district to the placeholder, and preselects the department whose code equals sdep. iDep
	 * = i + 1 counts the placeholder at position 0, and sdep is then cleared so the preset applies
	 * only once.
	 */
	private void cargarDepartamentos(String sUbigeo, String nivel) {
		dat_prov = new ArrayList<Maetabdet>();
		dat_dist = new ArrayList<Maetabdet>();
		List<Ubigeo> ubis = UbigeoDAO.getInstance(this).getUbigeoxCodigoNivel(
				sUbigeo, nivel);
		int i;
		Ubigeo ubi;
		Maetabdet m = new Maetabdet();
		m.setCodIte("");
		m.setDesIte("--SELECCIONAR--");
		dat_prov.add(m);
		dat_dist.add(m);

		int iDep = -1;
		for (i = 0; i < ubis.size(); i++) {
			ubi = ubis.get(i);
			m = new Maetabdet();
			m.setCodIte(ubi.getxUbigeo());
			m.setDesIte(ubi.getNombre());
			m.setParam1("" + ubi.getNivel());

			dat_depart.add(m);
			if (this.sdep.length() > 0) {
				if (m.getCodIte().equals(this.sdep)) {
					iDep = i + 1;
				}
			}
		}

		spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(this, dat_depart);
		departamento.setAdapter(adapterDep);

		spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(this, dat_prov);
		provincia.setAdapter(adapterProv);
		spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(this, dat_dist);
		distrito.setAdapter(adapterDist);
		if (iDep > -1) {
			this.departamento.setSelection(iDep);
			this.sdep = "";
		}

	}

	/**
	 * Rebuilds only the district list for the chosen province. When sdis is set, it selects the
	 * matching row at i + 1, past the placeholder; sdis is not cleared, so the preset is applied
	 * again on every reload.
	 */
	private void cargarDistritos(String sUbigeo, String nivel) {
		dat_dist = new ArrayList<Maetabdet>();
		List<Ubigeo> ubis = UbigeoDAO.getInstance(this).getUbigeoxCodigoNivel(
				sUbigeo, nivel);
		int i;
		Ubigeo ubi;
		Maetabdet m = new Maetabdet();
		m.setCodIte("");
		m.setDesIte("--SELECCIONAR--");
		dat_dist.add(m);

		int iDist = -1;
		for (i = 0; i < ubis.size(); i++) {
			ubi = ubis.get(i);
			m = new Maetabdet();
			m.setCodIte(ubi.getxUbigeo());
			m.setDesIte(ubi.getNombre());
			m.setParam1("" + ubi.getNivel());
			dat_dist.add(m);
			if (this.sdis.length() > 0) {
				if (m.getCodIte().equals(this.sdis)) {
					iDist = i + 1;
				}
			}
		}
		spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(this, dat_dist);
		distrito.setAdapter(adapterDist);
		if (iDist > -1) {
			distrito.setSelection(iDist);
		}

	}
	/**
	 * Checks the three text fields in order, stopping at the first empty one with an alert and
	 * focus on that field. It then builds the account request and starts PostCrearCuenta, so
	 * nothing is sent if any check fails.
	 */
	private void guardarAnexo() throws JSONException {
		if (BOUtil.null2blank(nombres.getText().toString()).length() == 0) {
			BOUtil.alertView(this, "Validar", "Debe ingresar Nombres y Apellidos.");
			nombres.requestFocus();
			return;
		}

		if (BOUtil.null2blank(numero_documento.getText().toString()).length() == 0) {
			BOUtil.alertView(this, "Validar", "Debe ingresar DNI.");
			numero_documento.requestFocus();
			return;
		}

		if (BOUtil.null2blank(telefono.getText().toString()).length() == 0) {
			BOUtil.alertView(this, "Validar", "Debe ingresar Nro. de Cel. ");
			telefono.requestFocus();
			return;
		}

		// Only a default. Each non-null spinner selection below overwrites it in turn, so the
		// district wins over the province, which wins over the department. Since every spinner
		// always holds at least the placeholder, the result can be "" when the province is left on
		// "--SELECCIONAR--"; a district left on it is skipped and keeps the province code.
		String ubigeo="051";
		// getSelectedItem returns the adapter's item, so these casts hold as long as every adapter
		// is built on a Maetabdet list.
		Maetabdet spnDepa = (Maetabdet) departamento.getSelectedItem();
		Maetabdet spnProv = (Maetabdet) provincia.getSelectedItem();
		Maetabdet spnDis = (Maetabdet) distrito.getSelectedItem();
		if(spnDepa!=null){
			ubigeo=BOUtil.null2blank(spnDepa.getCodIte());
		}
		if(spnProv!=null){
			ubigeo=BOUtil.null2blank(spnProv.getCodIte());
		}
		if(spnDis!=null && BOUtil.null2blank(spnDis.getCodIte()).length()>0){
			ubigeo=BOUtil.null2blank(spnDis.getCodIte());
		}
		//crear usuario
		JSONObject jsonMaeusu = new JSONObject();
		// Login and password are both set to the document number as typed, while IdeAne1 below
		// uses its null-safe form.
		jsonMaeusu.put("codUsu", numero_documento.getText().toString());
		jsonMaeusu.put("codPas", numero_documento.getText().toString());

		// Fixed values fill the record's fields that the form does not ask for. The whole name
		// goes into NomAne and NomTra1, with empty surnames.
		JSONObject jstotal = new JSONObject();
		jstotal.put("FLKACT", "true");
		jstotal.put("CodEmp", "E1");
		jstotal.put("CodGru", "G1");
		jstotal.put("xTipAne", "RES");
		jstotal.put("xTipIde", "DNI");
		jstotal.put("xTipIde1", "DNI");
		jstotal.put("NomAne", BOUtil.null2blank(nombres.getText().toString()));
		jstotal.put("NomTra1", BOUtil.null2blank(nombres.getText().toString()));
		jstotal.put("ApellPat", "");
		jstotal.put("ApellMat","");
		jstotal.put("NomTra2", "");
		jstotal.put("codpue", this.param3);
		jstotal.put("IdeAne1", BOUtil.null2blank(numero_documento.getText().toString()));
		jstotal.put("DirAne", ".");
		jstotal.put("XUBIGEO", ubigeo);
		jstotal.put("TELANE", BOUtil.null2blank(telefono.getText().toString()));
		jstotal.put("MAILANE", ".");
		jstotal.put("CODSEX", "1");
		jsonMaeusu.put("Responsable", jstotal);

		// The payload is serialized here, so later edits to the form do not change what is sent.
		PostCrearCuenta postAnexo = new PostCrearCuenta(this,  jsonMaeusu.toString());
		postAnexo.execute();

	}


	/**
	 * Posts the payload on a background thread while a progress dialog covers the screen. isSent
	 * and rpta carry the outcome from doInBackground to onPostExecute, which runs on the UI
	 * thread.
	 */
	private class PostCrearCuenta extends AsyncTask<Void, Void, Void> {
		Context context;
		String jsonpost;
		private ProgressDialog dialog;
		private boolean isSent = false;
		private String rpta = "";
		PostCrearCuenta(Context context, String jsonpost){
			this.context = context;
			this.jsonpost = jsonpost;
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
			//post data
			String url = Sesion.getInstance(context).getAnexoMntRest() + "/generarusuario";

			// codOpc defaults to "8126" and is replaced by the OpcCreAnexo global setting's DesAux
			// when that value is non-blank.
			String codOpc = "8126";
			Maetabdet mOpcCreAnexo = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("OpcCreAnexo");
			if(mOpcCreAnexo!=null && BOUtil.null2blank(mOpcCreAnexo.getDesAux()).length()>0){
				codOpc = BOUtil.null2blank(mOpcCreAnexo.getDesAux());
			}

			// The session user's login and decrypted stored password authenticate the request.
			usuario = UsuarioDAO.getInstance(context).getSesionUsuario();
			String u = usuario.getCodUsu();
			String p = usuario.getPasUsu();

			try {
				// A NullPointerException in this call is dropped, leaving isSent false and rpta as
				// it was set so far. That sends onPostExecute down the error branch.
				HttpClient cliente = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), u, Tools.Desencript(p, 89), "0");
				isSent = cliente.generarAnexoV2(url, jsonpost, codOpc, "0", CrearCuentaActivity.this.param2);
				this.rpta = cliente.getRpta();
			} catch (NullPointerException e) {
			}

			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// On success the register button is hidden, so the same form cannot be submitted again
			// from this screen.
			if(isSent){
				Toast.makeText(context, "Usuario registrado con Exito.", Toast.LENGTH_SHORT).show();
				BOUtil.alertView(this.context, "Confirmacion", "Usuario registrado con exito.");
				CrearCuentaActivity.this.registrar.setVisibility(View.GONE);
			}else{
				// The reply is read as JSON whose Estado and Mensaje give the alert title and
				// text. If it cannot be parsed or a key is missing, the raw reply text is shown
				// instead.
				try{
					JSONObject json = BOUtil.stringToJson(rpta);
					BOUtil.alertView(this.context, json.getString("Estado"),  json.getString("Mensaje"));
				}catch (JSONException e){
					BOUtil.alertView(this.context, "Error", rpta);
					e.printStackTrace();
				}catch(NullPointerException ex){
					BOUtil.alertView(this.context, "Error", rpta);
					ex.printStackTrace();
				}


			}

		}
	}


	/**
	 * Fetches the report rows filtered by FiltroB8 = param1 and shows the profile picture they
	 * carry. isjson becomes true only when a non-empty reply parses and holds a tabdoc array in
	 * which every row has FotoPerfil; a null or empty reply leaves it false.
	 */
	public class configuracionInicial extends AsyncTask<Void, Void, Void> {
		private Context mContext;
		private ProgressDialog dialog;
		private String jsonStr;
		private boolean isjson;
		private String sB64 = "";
		public configuracionInicial(Context context) {
			this.mContext = context;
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
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
					.getSesionUsuario();
			String u = siMaeUsu.getCodUsu();
			String p = siMaeUsu.getPasUsu();
			String url=Sesion.getInstance(mContext).getServerReportesRest()+"?FiltroB8="+ CrearCuentaActivity.this.param1;

			String s = new HttpClient(mContext, Servidor.getInstance(siMaeUsu
					.getCodSrvRel()), u, Tools.Desencript(p, 89))
					.fetch(url, "15983");
			this.jsonStr = s;
			if (jsonStr != null) {
				if (jsonStr.length() > 0) {
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);
						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
						// Each row overwrites sB64, so the last row's picture wins; with no rows,
						// sB64 stays empty.
						for (int i = 0; i < tabDocs.length(); i++) {
							JSONObject mOpc = tabDocs.getJSONObject(i);
							this.sB64 = mOpc.getString("FotoPerfil");
						}
						this.isjson = true;
					} catch (JSONException e) {
						this.isjson = false;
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
			if (isjson) {
				// Text that decodes to no bytes leaves the current image in place; otherwise the
				// bitmap is stretched to fill the view.
				byte[] decodedString = Base64.decode(sB64, Base64.DEFAULT);
				if(decodedString.length>0){
					Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
					image_item.setImageBitmap(decodedByte);
					image_item.setScaleType(ImageView.ScaleType.FIT_XY);
				}
			} else {
				// This message appears both for a null or empty reply and for one that fails to
				// parse.
				Toast.makeText(mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
			}
		}

	}
	/**
	 * Back only finishes this activity; no result is set for the caller.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

}
