package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.dravoza.sidigeerp.adapter.ArticulosBaseAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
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

public class ServicioActivityDir extends BaseActivity {

	private String param2;
	private String sCfgMaetab;
	private ListView listAnexo;
	private LinearLayout container_botones;
	private ImageButton btn_search;
	private Button crearArticulo;
	private Button Bsqxsubart01;
	private Button Bsqxsubart02;
	private Button Bsqxsubart04;
	private Button Bsqxsubart10;
	private Button Bsqxsubart06;
	private Button Bsqxsubart07;
	private Button Bsqxsubart08;
	// Buttons
	private Button btnMostrarServicios;
	private Button btnMostrarReceta;
	private ArticulosBaseAdapter adapter;

	private List<Articulos> lstReceta;
	private Articulos servicio;
	TextView titulo_ventana;
	String tituloVentana = "";
	String pretituloVentana = "";

	List<CfgDoc00> docs = new ArrayList<CfgDoc00>();

	private List<Maetabdet> LstButtons = new ArrayList<Maetabdet>();
	private List<Maetabdet> LstButtonsServicios = new ArrayList<Maetabdet>();
	private List<Maetabdet> LstButtonsReceta = new ArrayList<Maetabdet>();
	private boolean bOcultarBotones;

	// Clasificadores
	public class FetchClasificadores extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		private Context mContext;
		private boolean isjson;
		private String jsonStr;
		private String sCorraletivo = " ###### ";
		private boolean hideButtons;

		public FetchClasificadores(Context context) {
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

		@Override
		protected Void doInBackground(Void... arg0) {
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
					.getSesionUsuario();
			String DB = Sesion.getInstance(mContext).getDB();
			MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
			defaultConfig();

			List<Maetabdet> cfgBton = maeTab.getMaeTabDetxCodigo(
					sCfgMaetab, "A", "ReplegarBotones");
			// When several "ReplegarBotones" rows exist, each one overwrites the flag, so only the
			// last row returned decides hideButtons; no row leaves it false.
			for (Maetabdet m : cfgBton) {
				if (m.getDesAux().toUpperCase().equals("S")) {
					hideButtons = true;
				} else {
					hideButtons = false;
				}
			}

			List<Maetabdet> cfgBton1 = maeTab.getMaeTabDetxCodigo(
					sCfgMaetab, "A", "OcultarBotones");
			// Same last-row-wins rule as above for "OcultarBotones"; with no row the field keeps
			// whatever value it already held.
			for (Maetabdet m : cfgBton1) {
				if (m.getDesAux().toUpperCase().equals("S")) {
					bOcultarBotones = true;
				} else {
					bOcultarBotones = false;
				}
			}

			LstButtons = maeTab.getButtons("Btn_Opc_", sCfgMaetab);
			LstButtonsServicios = maeTab.getButtons("Btn_Ser_",
					sCfgMaetab);
			LstButtonsReceta = maeTab.getButtons("Btn_Rep_", sCfgMaetab);

			// Looks up the next document number. This step only changes the title suffix and never
			// affects isjson, which comes solely from the WS_CamposLog request below.
			List<Maetabdet> CfgLastNumber = maeTab
					.getMaeTabDetxCodigo(sCfgMaetab, "A", "WS_UltDoc",
							null);
			if (CfgLastNumber != null && CfgLastNumber.size() > 0) {
				Maetabdet ws = CfgLastNumber.get(0);
				// The request URL is the reports endpoint; the configured DesAux value is passed
				// as the second fetch argument.
				String url = "" + Sesion.getInstance(mContext).getServerReportesRest();
				HttpClient sh = new HttpClient(mContext, Servidor
						.getInstance(siMaeUsu.getCodSrvRel()),
						siMaeUsu.getCodUsu(), Tools.Desencript(
								siMaeUsu.getPasUsu(), 89));
				String jsonStrAux = sh.fetch(url, "" + ws.getDesAux());
				if (jsonStrAux != null && jsonStrAux.length() > 0) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(jsonStrAux);
						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
						for (int i = 0; i < tabDocs.length(); i++) {
							JSONObject c = tabDocs.getJSONObject(i);
							if (c.getString("CodDoc").equals(param2)) {
								// Only the first tabdoc entry whose CodDoc equals param2 is used.
								// If none matches, or the reply is empty or not JSON, sCorraletivo
								// keeps its placeholder and the title still gets a suffix.
								sCorraletivo = " - " + c.getString("NvoNumCor");
								break;
							}
						}
					} catch (JSONException e) {
					}
				}
			}

			List<Maetabdet> Cfg = maeTab.getMaeTabDetxCodigo(
					sCfgMaetab, "A", "WS_CamposLog", null);

			// isjson is set only inside this block. Without a WS_CamposLog row it stays false and
			// onPostExecute takes the error path with jsonStr still null.
			if (Cfg != null && Cfg.size() > 0) {
				Maetabdet wsClasificador = Cfg.get(0);
				// The document code param2 is sent as the FiltroB8 query parameter, as is, with no
				// URL encoding.
				String url = Sesion.getInstance(mContext).getServerReportesRest()
						+ "?FiltroB8=" + param2;
				HttpClient sh = new HttpClient(mContext, Servidor
						.getInstance(siMaeUsu.getCodSrvRel()),
						siMaeUsu.getCodUsu(), Tools.Desencript(
								siMaeUsu.getPasUsu(), 89));
				jsonStr = sh.fetch(url, "" + wsClasificador.getDesAux());
				if (jsonStr != null && jsonStr.length() > 0) {
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);
						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
						for (int i = 0; i < tabDocs.length(); i++) {
							JSONObject c = tabDocs.getJSONObject(i);
							CfgDoc00 a = new CfgDoc00();
							a.setCodDoc(c.getString("Campo"));
							a.setxTipDoc(c.getString("Valor"));

							// Rows are appended to the activity-level docs list, which is never
							// cleared here, so running this task twice keeps the entries from both
							// runs.
							docs.add(a);
						}
						isjson = true;
					} catch (JSONException e) {
						isjson = false;
					}
				} else {
					isjson = false;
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

			setButtons();
			setButtonsServicios();
			setButtonsReceta();
			setButtonsAdicional();
			
			// Clicking both toggle buttons mimics the user collapsing the service and recipe
			// panels. It must follow the setButtons* calls so the buttons exist and are wired
			// before they are clicked.
			if (sCfgMaetab != null && hideButtons) {
				btnMostrarServicios.callOnClick();
				btnMostrarReceta.callOnClick();
			}
			
			if (bOcultarBotones) {
				container_botones.setVisibility(View.GONE);
			} else {
				container_botones.setVisibility(View.VISIBLE);
			}

			if (isjson) {
				populate_xSubArt();
				// The title is prefix + document code + number suffix, for example "Orden " + "OT"
				// + " - 125".
				tituloVentana = pretituloVentana
						+ param2 + sCorraletivo;
				titulo_ventana.setText(tituloVentana);

			} else {
				// A failed fetch may still return a JSON body carrying Estado/Mensaje, so that
				// body is shown first. Non-JSON text is shown raw, and a null jsonStr falls
				// through to the NullPointerException branch as "no results".
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"),
							json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error",
							"No se encontraron resultados");
					ex.printStackTrace();
				}

			}

		}

	}

	public class FetchRecetaRest extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		private Context mContext;
		private Maetabdet cfg;
		private String jsonStr;
		private boolean isjson;

		public FetchRecetaRest(Context context, Maetabdet cfg) {
			mContext = context;
			this.cfg = cfg;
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
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
					.getSesionUsuario();

			if (cfg != null) {

				String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
				String filtro = "";
				if (BOUtil.null2blank(cfg.getParam1()).length() > 0) {
					// Param1 holds a query fragment possibly wrapped in braces; they are stripped
					// and the text is used as is. For example "{FiltroA1=5}" becomes "FiltroA1=5".
					filtro = cfg.getParam1().replace("{", "").replace("}", "");
				}
				if (BOUtil.null2blank(cfg.getParam2()).length() > 0) {
					// "&" is added only between two parts, so the result is "FiltroA7=x" alone or
					// "FiltroA1=5&FiltroA7=x", never a leading ampersand.
					if (filtro.length() == 0) {
						filtro += "";
					} else {
						filtro += "&";
					}
					filtro += "FiltroA7=" + BOUtil.null2blank(cfg.getParam2());
				}

                HttpClient sh = new HttpClient(mContext, Servidor
                        .getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu
                        .getCodUsu(), Tools.Desencript(siMaeUsu
                        .getPasUsu(), 89));
				jsonStr = sh.fetch(url + filtro, "" + cfg.getDesAux());

				// The list is replaced before parsing, so a failed parse leaves an empty or partly
				// filled list rather than the previous recipe.
				lstReceta = new ArrayList<Articulos>();
				if (jsonStr != null && jsonStr.length() > 0) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(jsonStr);
						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

						for (int i = 0; i < tabDocs.length(); i++) {
							JSONObject c = tabDocs.getJSONObject(i);
							Articulos articulo = new Articulos();
							articulo.setCodSubAlm(c.getString("CodSubAlm"));
							articulo.setCodArt(c.getString("CodArt"));
							articulo.setDesArt(c.getString("DesArt"));
							articulo.setxTipUni(c.getString("xTipUni"));
							articulo.setV01(c.getString("V01"));
							articulo.setDsc01(c.getString("Dsc01"));
							// Imp01 must be numeric; a bad value throws NumberFormatException,
							// which is not caught here and is not a JSONException. PreVta, in
							// contrast, falls back to 0.
							articulo.setImp01(new Double(c.getString("Imp01")));
							try {
								articulo.setPreVta(new Double(c
										.getString("PreVta")));
							} catch (NumberFormatException e) {
								articulo.setPreVta(new Double("0"));
							}

							lstReceta.add(articulo);

						}
						isjson = true;
					} catch (JSONException e) {
						isjson = false;
					}
				} else {
					isjson = false;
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

			// With cfg null nothing is fetched, isjson stays false, and the error path shows "No
			// se encontraron resultados".
			if (isjson) {
				adapter = new ArticulosBaseAdapter(mContext, lstReceta);
				listAnexo.setAdapter(adapter);
			} else {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"),
							json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error",
							"No se encontraron resultados");
					ex.printStackTrace();
				}

			}

		}

	}

	public class FetchConPag extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private String jsonStr;
		private boolean isjson;
		private ProgressDialog dialog;
		private String sCodAne;

		private String xTipMon = "";
		private String xTipPag1 = "";
		private String xTipPag2 = "";
		private String xTipPag3 = "";
		private String xTipPag4 = "";
		private String xTipPag5 = "";
		private String xTipPag6 = "";

		public FetchConPag(Context context, String sCodAne) {
			mContext = context;
			this.sCodAne = sCodAne;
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
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
					.getSesionUsuario();
			String DB = Sesion.getInstance(mContext).getDB();
			MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);

			List<Maetabdet> lstCfg = maeTab.getMaeTabDetxCodigo(
					sCfgMaetab, "A", "WS_BusCliPro", null);

			if (lstCfg != null && lstCfg.size() > 0) {
				Maetabdet cfg = lstCfg.get(0);
				// The parameter name comes from configuration Param1 and the value is the customer
				// code, giving for example "?CodCli=C001". sCodAne is appended as is, with no URL
				// encoding.
				String url = Sesion.getInstance(mContext).getServerReportesRest() + "?"
						+ cfg.getParam1() + "=" + sCodAne;

				HttpClient sh = new HttpClient(mContext, Servidor
						.getInstance(siMaeUsu.getCodSrvRel()),
						siMaeUsu.getCodUsu(), Tools.Desencript(
								siMaeUsu.getPasUsu(), 89));
				jsonStr = sh.fetch(url, "" + cfg.getDesAux());
				if (jsonStr != null && jsonStr.length() > 0) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(jsonStr);
						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

						// Only the first row is read
						for (int i = 0; i < tabDocs.length(); i++) {

							JSONObject c = tabDocs.getJSONObject(i);
							// Blank-mapped values let the length checks in onPostExecute treat a
							// missing payment type as absent.
							xTipMon = BOUtil.null2blank(c.getString("xTipMon"));
							xTipPag1 = BOUtil.null2blank(c
									.getString("xTipPag1"));
							xTipPag2 = BOUtil.null2blank(c
									.getString("xTipPag2"));
							xTipPag3 = BOUtil.null2blank(c
									.getString("xTipPag3"));
							xTipPag4 = BOUtil.null2blank(c
									.getString("xTipPag4"));
							xTipPag5 = BOUtil.null2blank(c
									.getString("xTipPag5"));
							xTipPag6 = BOUtil.null2blank(c
									.getString("xTipPag6"));

							break;
						}
						isjson = true;
					} catch (JSONException e) {
						isjson = false;
					}
				} else {
					isjson = false;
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
				// The IN clause is built only when at least one payment type is set, so fil is
				// never empty and trimming the last comma always removes a comma.
				if (xTipPag1.length() > 0 || xTipPag2.length() > 0
						|| xTipPag3.length() > 0 || xTipPag4.length() > 0
						|| xTipPag5.length() > 0 || xTipPag6.length() > 0) {

					String filtro = " AND CodIte IN ( ";
					ArrayList<String> fil = new ArrayList<String>();
					if (xTipPag1.length() > 0) {
						fil.add(xTipPag1);
					}
					if (xTipPag2.length() > 0) {
						fil.add(xTipPag2);
					}
					if (xTipPag3.length() > 0) {
						fil.add(xTipPag3);
					}
					if (xTipPag4.length() > 0) {
						fil.add(xTipPag4);
					}
					if (xTipPag5.length() > 0) {
						fil.add(xTipPag5);
					}
					if (xTipPag6.length() > 0) {
						fil.add(xTipPag6);
					}

					for (int i = 0; i < fil.size(); i++) {
						// Single quotes are doubled so each code stays one SQL string literal. For
						// example, A and B'C give " AND CodIte IN ( 'A','B''C')".
						filtro += "'" + fil.get(i).replace("'", "''") + "',";
					}
					// Drop the trailing comma
					filtro = filtro.substring(0, filtro.length() - 1);
					filtro += ")";

					populate_con_pag(filtro);
				} else {
					populate_con_pag("");
				}
			} else {
				// Any failure, including a missing WS_BusCliPro row, falls back to an unfiltered
				// list of payment conditions instead of an error dialog.
				Toast.makeText(mContext,
						"Mostrando todas las condiciones de pago.",
						Toast.LENGTH_SHORT).show();
				populate_con_pag("");
			}
		}

	}
	
	/**
	 * Only the dialog setup is shown. Progress strings passed to publishProgress replace the
	 * dialog message, and the first string is the one used.
	 */
	private class NuevoDocumento extends AsyncTask<Void, String, Void> {
		
		private String pdfStr;
		private JSONObject jsonStr;
		private Boolean isSent = false;
		private Boolean isPDF = false;
		private ProgressDialog progressDialog;
		private Context mContext;
		
		private String sComando = "";
		
		public NuevoDocumento(Context context, JSONObject jsonStr) {
			mContext = context;
			this.jsonStr = jsonStr;
			progressDialog = new ProgressDialog(context);
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			progressDialog.setMessage(progress[0]);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Procesando ...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	private class crearVechiculos extends AsyncTask<Void, Void, Void> {
		private boolean isSent = false;
		private ProgressDialog dialog;
		Context context;
		String jsonpost;
		private String rpta = "";

		crearVechiculos(Context context, String jsonpost) {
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

		@Override
		protected Void doInBackground(Void... arg0) {
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context)
					.getSesionUsuario();
			String user = siMaeUsu.getCodUsu();
			String pwd = siMaeUsu.getPasUsu();

			HttpClient cliente = new HttpClient(context, Servidor
					.getInstance(siMaeUsu.getCodSrvRel()), user,
					Tools.Desencript(pwd, 89), "0");

			String servicio = Sesion.getInstance(context).getArticuloMntRest()
					+ "/nuevoarticulo";
			// isSent and rpta are read in onPostExecute on the UI thread, after doInBackground has
			// completed.
			this.isSent = cliente.postPaquetes(servicio, jsonpost);
			this.rpta = cliente.getRpta();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// On success the search and create controls are hidden, and the Mensaje field of the
			// reply is passed on as the parameter for FetchServicioRest.
			if (isSent) {
				try {
					btn_search.setVisibility(View.GONE);
					crearArticulo.setVisibility(View.GONE);
					Bsqxsubart08.setVisibility(View.GONE);
					Bsqxsubart01.setVisibility(View.GONE);
					Bsqxsubart02.setVisibility(View.GONE);
					Bsqxsubart04.setVisibility(View.GONE);
					Bsqxsubart10.setVisibility(View.GONE);
					Bsqxsubart06.setVisibility(View.GONE);
					Bsqxsubart07.setVisibility(View.GONE);
					JSONObject objJson = BOUtil.stringToJson(rpta);
					new FetchServicioRest(ServicioActivityDir.this,
							objJson.getString("Mensaje")).execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject obj = BOUtil.stringToJson(rpta);
					BOUtil.alertView(context, obj.getString("Estado"),
							obj.getString("Mensaje"));
				} catch (JSONException e) {
					// A reply that is not JSON, or lacks Estado/Mensaje, is replaced by a generic
					// message instead of showing the raw text.
					BOUtil.alertView(context, "Error...",
							"Ocurrio un error al crear el articulo.");
				}
			}
		}

	}
	
}
