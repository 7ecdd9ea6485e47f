package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.ConsultarRuc;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.BuscadorAutoComplete;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONException;
import org.json.JSONObject;

public class AnexoActivity extends BaseActivity {
	private EditText app_email;
	private EditText app_fecani;
	private EditText app_materno;
	private EditText app_nombre1;
	private EditText app_nombre2;
	private EditText app_parterno;
	private Spinner departamento;
	public AutoCompleteTextView departamento_search_list;
	private EditText direccion;
	private Spinner distrito;
	public AutoCompleteTextView distrito_search_list;
	private EditText nomAne;
	private Spinner pais;
	public AutoCompleteTextView pais_search_list;
	private Spinner provincia;
	public AutoCompleteTextView provincia_search_list;
	public Ubigeo ubigeoDepartamento;
	public Ubigeo ubigeoDistrito;
	public Ubigeo ubigeoPais;
	public Ubigeo ubigeoProvincia;
	private Boolean cargarCombos = true;
	private String depSelected = "";
	private String provSelected = "";
	private String distSelected = "";
	private ArrayList<Maetabdet> dat_pais = new ArrayList<Maetabdet>();
	private ArrayList<Maetabdet> dat_depart = new ArrayList<Maetabdet>();
	private ArrayList<Maetabdet> dat_prov = new ArrayList<Maetabdet>();
	private ArrayList<Maetabdet> dat_dist = new ArrayList<Maetabdet>();
	private List<BeanCampos> lstFilters = new ArrayList<BeanCampos>();
	public boolean bFrmAneValDefApk = false;
	private List<Maetabdet> lstBtn006 = new ArrayList<Maetabdet>();

	 class MainPageAdapter extends PagerAdapter {
		 BuscadorAutoComplete adapterPais ;		 

		private AlertDialog.Builder dialog;
		
		private String sdep="",sprov="",sdis="";	
		/**
		 * Looks up a DNI through ConsultarRuc off the UI thread and fills the person fields of the
		 * annex form from the "datos" object of the reply.
		 */
		public class FetchAnexoDniRest extends AsyncTask<Void, Void, Void> {
			private String buscar;
			private String jsonStr;
			private boolean isjson;
			private JSONObject jsonReniec,data;
			private Anexos anexoRUC=new Anexos();

			private Context mContext;
			private ProgressDialog dialog;
			
			public FetchAnexoDniRest(Context context,String buscar) {
				mContext = context;
				this.buscar= buscar;
								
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
				// Credentials come from the stored session user; the password is decoded before
				// being handed to HttpClient.
				SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

				HttpClient sh = new HttpClient(mContext, true, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(), 89));
				
				ConsultarRuc c=new ConsultarRuc(sh, mContext);
				try {
					jsonStr=c.consultarDNI(lstBtn006, buscar);
				} catch (JSONException e) {
					// The exception text is kept in jsonStr so that onPostExecute, seeing isjson
					// false, can show it as the error message.
					jsonStr =e.getMessage();
					return null;
				}
				if (jsonStr != null && jsonStr.length() > 0 ) {					
					try {
						jsonReniec = new JSONObject(jsonStr);
						String estado=jsonReniec.getString("estado");
						// Only an "OK" estado counts as success, and then "datos" must be present;
						// any parse failure falls through to the error branch with the raw
						// response.
						if (estado.equalsIgnoreCase("OK")){
							data = jsonReniec.getJSONObject("datos");
							isjson=true;
						}else{
							isjson=false;
						}
					} catch (JSONException e) {
						isjson=false;
					}
				}else {
					isjson=false;					
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Dismiss the progress dialog
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				// Runs on the UI thread, so the form views may be touched here, unlike in
				// doInBackground.
				if (isjson == true) {
					String DB = Sesion.getInstance(mContext).getDB();
					MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);

					AnexoActivity.this.app_parterno.setText(BOUtil.getJsonKey2String(data,"apellidoPaterno"));
					AnexoActivity.this.app_materno.setText(BOUtil.getJsonKey2String(data, "apellidoMaterno"));
					AnexoActivity.this.app_nombre1.setText(BOUtil.getJsonKey2String(data, "preNombre1"));
					AnexoActivity.this.app_nombre2.setText(BOUtil.getJsonKey2String(data, "preNombre2"));
					AnexoActivity.this.nomAne.setText(BOUtil.getJsonKey2String(data, "preNombres"));
					// Fecha de nacimiento llega como yyyy-MM-dd, se muestra como dd/MM/yyyy
					if (BOUtil.getJsonKey2String(data, "fecha_nacimiento").length()>0){
						// Expects exactly yyyy-MM-dd, for example "1990-07-15" becomes
						// "15/07/1990". A value with fewer than three dash-separated parts would
						// throw ArrayIndexOutOfBounds here.
						String[] parts = BOUtil.getJsonKey2String(data, "fecha_nacimiento").split("-");
						
						AnexoActivity.this.app_fecani.setText(parts[2]+"/"+parts[1]+"/"+parts[0]);
					}				
										
					// With this flag on, mandatory fields the lookup does not return (address,
					// email, phones, ubigeo) are filled with placeholder values so the form can be
					// saved.
					if (bFrmAneValDefApk) {
						AnexoActivity.this.direccion.setText(".");
						AnexoActivity.this.app_email.setText(".");

						int index_sel		   = -1;

						for (BeanCampos cmp : lstFilters) {
							if (cmp.getSpn() != null) {
								if (cmp.getCampo().getCampo().equals("XSUBANE01")) {
									Maetabdet mtabOpc=(Maetabdet) cmp.getSpn().getSelectedItem();
									// Defaults the sub-type only when nothing real is chosen yet,
									// so a selection the user already made is not overwritten.
									if(BOUtil.null2blank(mtabOpc.getCodIte()).length()==0) {
										//Buscar dato 00 en lista
										index_sel		 	   = -1;
										// Starts at 1 because position 0 of the spinner is taken
										// to be the empty placeholder item. If no "00" item
										// exists, index_sel stays -1 and the selection is left
										// untouched.
										int contador=1;
										List<Maetabdet> lstItem = maeTab.getMaeTabDetxCodigo("XSUBANE01","CLI");
										for (Maetabdet mtd : lstItem) {
											if (mtd.getCodIte().equalsIgnoreCase("00")) {
												index_sel		 	   = contador;
											}
											contador++;
							 			}
										if (index_sel > -1 ) cmp.getSpn().setSelection(index_sel);
									}
								}
							} else if (cmp.getEdt() != null) {
								// Only blank phone fields get ".", so existing values are kept.
								if(BOUtil.null2blank(cmp.getEdt()).length()==0) {
									String sCampo=cmp.getCampo().getCampo();
									if (sCampo.equalsIgnoreCase("TELANE") || (sCampo.equalsIgnoreCase("TELANE1") ||
											  sCampo.equalsIgnoreCase("CELANE") || sCampo.equalsIgnoreCase("CELANE1") )) {
										cmp.getEdt().setText(".");
									}
								}
							}
						}
						//Cambiar ubigeo:
						String xUbigeo="051150101";
						// For this nine-digit code the prefixes come out as pais "051" (first 3),
						// dep "05115" (first 5), prov "0511501" (first 7) and dis the whole code.
						// Each level is its parent plus two digits, which is why it cuts length-6,
						// -4 and -2.
						String spais="";
						int seldep=-1, selpro=-1, seldis=-1;
						if (xUbigeo.length()>5) {
							spais=xUbigeo.substring(0, xUbigeo.length()-6);
							sdep=xUbigeo.substring(0, xUbigeo.length()-4);
							sprov=xUbigeo.substring(0, xUbigeo.length()-2);
							sdis=xUbigeo;
														
							// cargarCombos stays false while the spinners are refilled. Together
							// with the null listeners and setSelection(..., false), this keeps the
							// cascading ubigeo handlers from reloading child lists mid-fill.
							// cargarEventoUbigeo reattaches them once the final positions are set.
							cargarCombos = false;
							//Cargar pais
							List<Ubigeo> ubis = UbigeoDAO
									.getInstance(mContext).getUbigeoxNivel("1");
							Maetabdet m = new Maetabdet();
							m.setCodIte("");
							m.setDesIte("--SELECCIONAR--");
							// The same placeholder instance is added to all four lists. When a
							// country matches, the child lists are replaced with fresh ones that
							// get their own placeholder.
							dat_pais.clear();
					    	dat_depart.clear();
					    	dat_prov.clear();
					    	dat_dist.clear();
					    	dat_pais.add(m);
					    	dat_depart.add(m);
					    	dat_prov.add(m);
					    	dat_dist.add(m);
					    	int selpa = -1;
					    
							for (int i = 0; i < ubis.size(); i++) {									
								Ubigeo ubi = ubis.get(i);
								m = new Maetabdet();
								m.setCodIte(ubi.getxUbigeo());
								m.setDesIte(ubi.getNombre());
								m.setParam1("" + ubi.getNivel());
								dat_pais.add(m);
								if(ubi.getxUbigeo().equals(spais)) {
									selpa = i;
									ubigeoPais = ubi;
									pais_search_list.setText(ubi.getNombre());
								}
							}
					    	spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(
									mContext, dat_pais);
					    	pais.setAdapter(adapterPais);
					    	if (selpa>-1) {
					    		// New lists are created here instead of being cleared, so the
					    		// adapters built below get lists of their own.
					    		dat_depart = new ArrayList<Maetabdet>();
						    	dat_prov = new ArrayList<Maetabdet>();
						    	dat_dist = new ArrayList<Maetabdet>();
						    							    	
						    	///Cargar departamento					    
								 ubis = UbigeoDAO
										.getInstance(mContext).getUbigeoxNivelV2("","2");
								 Maetabdet m1 = new Maetabdet();
								 m1.setCodIte("");
								 m1.setDesIte("--SELECCIONAR--");
								 dat_depart.add(m1);
								 dat_prov.add(m1);
								 dat_dist.add(m1);
								
							     for (int i = 0; i < ubis.size(); i++) {									
										Ubigeo ubi = ubis.get(i);
										m1 = new Maetabdet();
										m1.setCodIte(ubi.getxUbigeo());
										m1.setDesIte(ubi.getNombre());
										m1.setParam1("" + ubi.getNivel());
										dat_depart.add(m1);								
										if(ubi.getxUbigeo().equals(sdep)) {
											seldep = i;
											ubigeoDepartamento = ubi;
											departamento_search_list.setText(ubi.getNombre());
										}								
									}
							 		
								 //Provincia
								 List<Ubigeo> ubis1 = UbigeoDAO
										.getInstance(mContext).getUbigeoxNivelV2("","3");
								 for (int i = 0; i < ubis1.size(); i++) {									
										Ubigeo ubi = ubis1.get(i);
										m1 = new Maetabdet();
										m1.setCodIte(ubi.getxUbigeo());
										m1.setDesIte(ubi.getNombre());
										m1.setParam1("" + ubi.getNivel());
										dat_prov.add(m1);
										if(ubi.getxUbigeo().equals(sprov)) {
											selpro = i;
											ubigeoProvincia = ubi;
											provincia_search_list.setText(ubi.getNombre());
										}
									}
								//Distrito
									ubis1 = UbigeoDAO
											.getInstance(mContext).getUbigeoxNivelV2("","4");
									 for (int i = 0; i < ubis1.size(); i++) {									
											Ubigeo ubi = ubis1.get(i);
											m1 = new Maetabdet();
											m1.setCodIte(ubi.getxUbigeo());
											m1.setDesIte(ubi.getNombre());
											m1.setParam1("" + ubi.getNivel());
											dat_dist.add(m1);
											if(ubi.getxUbigeo().equals(sdis)) {
												seldis = i;
												ubigeoDistrito = ubi;
												distrito_search_list.setText(ubi.getNombre());
											}
										}
					    	
					    	depSelected = ""+seldep;
							provSelected = ""+seldep;
							distSelected = ""+seldep;
							
							pais
							.setOnItemSelectedListener(null);
							departamento
							.setOnItemSelectedListener(null);
							provincia
							.setOnItemSelectedListener(null);
							distrito
							.setOnItemSelectedListener(null);
					    	spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(
									mContext, dat_depart);
							spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(
									mContext, dat_prov);
							spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(
									mContext, dat_dist);
							
							departamento
							.setAdapter(adapterDep);
							provincia
							.setAdapter(adapterProv);
							distrito
							.setAdapter(adapterDist);
							
							pais.setSelection(
									selpa + 1, false);
							// Loop indexes count from 0 over the DAO list, but each adapter has
							// the "--SELECCIONAR--" row at position 0, hence +1. A code that was
							// not found leaves -1, so the spinner lands on the placeholder.
							departamento.setSelection(seldep + 1, false);  
							provincia.setSelection(selpro + 1, false);
							distrito.setSelection(seldis + 1, false);
							
					    	depSelected = "";
							cargarCombos = true;
							
							cargarEventoUbigeo();
					    	} else {
								// No country matched, so lists stay as they were and only the
								// listeners are restored.
								pais.setOnItemSelectedListener(null);
								departamento.setOnItemSelectedListener(null);
								provincia.setOnItemSelectedListener(null);
								distrito.setOnItemSelectedListener(null);
								
								cargarCombos = true;
								cargarEventoUbigeo();				    		
					    	}
						}
					}					
				} else {
					// Error replies are expected to carry Estado/Mensaje. If the text is not JSON
					// or is null, the raw string is shown instead.
					try {
						JSONObject json = BOUtil.stringToJson(jsonStr);
						BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
					} catch (JSONException ex) {
						BOUtil.alertView(mContext, "Error", jsonStr);
						ex.printStackTrace();
					} catch (NullPointerException ex) {
						BOUtil.alertView(mContext, "Error", jsonStr);
						ex.printStackTrace();
					}
				}
			}
		}
		/**
		 * Posts jsonpost to the annex service's "/generarmetas" endpoint and reports the result in
		 * a dialog.
		 */
		private class PostWSMetas extends AsyncTask<Void, Void, Void> {

			Context context;
			String jsonpost;
			private boolean isSent = false;
			private ProgressDialog dialog;
			private String rpta = "";

			PostWSMetas(Context context, String jsonpost) {
				this.context = context;
				this.jsonpost = jsonpost;

				dialog = new ProgressDialog(context);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.setMessage("Procesando ...");
				dialog.show();
				// Set after show(), so the dialog cannot be dismissed with back while the request
				// runs.
				dialog.setCancelable(false);
			}

			@Override
			protected Void doInBackground(Void... arg0) {

				String url = Sesion.getInstance(context).getAnexoMntRest();
				url = url + "/generarmetas";
				try {
					SiMaeUsu siMaeUsu = UsuarioDAO
							.getInstance(context).getSesionUsuario();

					HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
					// isSent alone decides which dialog appears later; the Estado check below only
					// controls whether goals are reloaded.
					isSent = cliente.postPaquetes(url, jsonpost);
					rpta = cliente.getRpta();

					try {
						JSONObject j = new JSONObject(rpta);

						if (j.getString("Estado").equalsIgnoreCase("OK")) {
							// Called from the background thread.
							cargarMetas();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (NullPointerException e) {
				}

				// A NullPointerException anywhere above is swallowed, leaving isSent false and
				// rpta as the last value assigned, so the error branch runs.
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Cerrar dialogo
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (isSent) {
					new AlertDialog.Builder(context)
							.setTitle("Confirmación")
							.setMessage("Las metas se generaron con exito.")
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											// Goals are shown only after the user acknowledges the
											// confirmation.
											showMetas();
										}
									}).show();
				} else {
					try {
						JSONObject json = BOUtil.stringToJson(rpta);
						BOUtil.alertView(context, json.getString("Estado"),
								json.getString("Mensaje"));
					} catch (JSONException ex) {
						BOUtil.alertView(context, "Error", rpta);
						ex.printStackTrace();
					} catch (NullPointerException ex) {
						BOUtil.alertView(context, "Error", rpta);
						ex.printStackTrace();
					}
				}

			}
		}
	}
}
