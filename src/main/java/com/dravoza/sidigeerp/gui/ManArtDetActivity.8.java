package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.webkit.JavascriptInterface;
import android.widget.EditText;
import android.widget.LinearLayout;
import com.dravoza.sidigeerp.bean.ArtMod;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.TipAlm;
import com.dravoza.sidigeerp.bean.TipArt;
import com.dravoza.sidigeerp.bean.xSubArtDet;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManArtDetActivity extends BaseActivity {

	/**
	 * Bridge whose methods are called from page JavaScript in a WebView. Calls arrive on a WebView
	 * background thread, not the UI thread, so these methods only store values and touch no views.
	 */
	public class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }
        @JavascriptInterface
		public void seleccionarItem(String sCodArt, String sCodSubArt){
			// Records the row picked in the active list. cambiarEstado and the other tasks read
			// these fields later.
			sCodArtSel = sCodArt;
			sCodSubAlmSel = sCodSubArt;
		}
        @JavascriptInterface
    	public void seleccionarCabecera(String sCodIte){
    	}
        @JavascriptInterface
    	public void abrirTablero(String contadorObj){

    	}
    }
	
	/**
	 * Same bridge as WebAppInterface but for the inactive list. It writes to separate fields, so a
	 * selection in one list never overwrites the other.
	 */
	public class WebAppInterfaceInactivo {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterfaceInactivo(Context c) {
            mContext = c;
        }
        @JavascriptInterface
		public void seleccionarItem(String sCodArt, String sCodSubArt){
			sCodArtSel_inactivo = sCodArt;
			sCodSubAlmSel_inactivo = sCodSubArt;
		}
        @JavascriptInterface
    	public void seleccionarCabecera(String sCodIte){}
        @JavascriptInterface
    	public void abrirTablero(String contadorObj){}
    }
	
	/**
	 * Sends a new state (flkact) for one article in one sub-store. On a non-empty reply it reloads
	 * the list.
	 */
	public class cambiarEstado extends AsyncTask<Void, Void, Void> {
		private String jsonStr;
		private boolean isjson;
		private Context mContext;
		private ProgressDialog dialog;
		private String sCodSubAlmUpdate;
		private String sCodArtUpdate;
		private String sEstado;

		public cambiarEstado(Context context, String sCodSubAlm, String sCodArt, String sEstado) {
			mContext = context; 
			sCodSubAlmUpdate = sCodSubAlm;
			sCodArtUpdate = sCodArt;
			this.sEstado = sEstado;
			// The dialog is created here, on the thread that builds the task, so it is ready to
			// show in onPreExecute.
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // Not cancelable, so the user cannot act on the list while the request is still
            // running.
            dialog.setCancelable(false);
            dialog.show();
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			JSONObject jsBody = null;
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			// The stored password is passed through Tools.Desencript before it goes to the client.
			// The other tasks build their clients the same way.
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0", "G1", "E1");
			// Making a request url 
			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "cambiarEstadoArticulo";
			try {
					jsBody = new JSONObject();
					// null2blank sends missing codes as blank strings rather than leaving the keys
					// out of the body.
					jsBody.put("CodSubAlm", BOUtil.null2blank(sCodSubAlmUpdate));
					jsBody.put("codart", BOUtil.null2blank(sCodArtUpdate));
					jsBody.put("flkact", BOUtil.null2blank(sEstado));
				jsonStr = sh.fetchPost(url, jsBody.toString());
				// isjson only means the body was built without a JSONException. It says nothing
				// about what the server replied.
				isjson = true;
			} catch (JSONException e) {
				isjson = false;
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {dialog.dismiss();}
			if (isjson) {
				// The list is reloaded only when there is a reply. A null or empty reply does
				// nothing and shows no message.
				if (jsonStr != null && jsonStr.length()>0 ) {
					// The reload uses the activity's sNivel_Sel, sKey_Sel and param3 as they are
					// when the request ends, not as they were when it started.
					fntConsultar_Art(sNivel_Sel, sKey_Sel, param3, "A", "");
				}
			} else {
				// Reached only when building the body threw. In that case jsonStr was never
				// assigned on this path.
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
     * Posts a prepared body that updates sub-classifiers. On "OK" it closes the create/edit
     * dialog.
     */
    public class actualizarSubClasificadorRest extends AsyncTask<Void, Void, Void> {
    	private Context mContext;
    	private ProgressDialog dialog;
    	private String rpta;
    	private String url;
    	private String body;
    	private boolean isjson;

    	public actualizarSubClasificadorRest(Context context, String body) {
			mContext = context;
			this.body = body;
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
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			url = Sesion.getInstance(mContext).getArticuloMntRest() + "actualizarsubclasificadores";
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
			// postPaquetes reports whether the call succeeded. The raw reply is read separately
			// through getRpta.
			isjson = sh.postPaquetes(url, body);
			rpta = sh.getRpta();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {dialog.dismiss();}
			if (isjson) {
				JSONObject oRpta;
				try {
					oRpta = new JSONObject(rpta);
					if (oRpta.getString("Estado").equals("OK")){
						// Assumes alertDialogCrearCla was created and shown before this task ran.
						alertDialogCrearCla.cancel();
						dialog.cancel();
					} else {
							try {
								JSONObject json = BOUtil.stringToJson(rpta);
								BOUtil.alertView(mContext, json.getString("Estado")+"  ", json.getString("Mensaje"));
							} catch (JSONException e) {
								BOUtil.alertView(mContext, "Error", rpta);
								e.printStackTrace();
							} catch (NullPointerException ex) {
								BOUtil.alertView(mContext, "Error", "No se encontraron resultados. ");
								ex.printStackTrace();
							}
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
			} else {
				try {
					JSONObject json = BOUtil.stringToJson(rpta);
					BOUtil.alertView(mContext, json.getString("Estado")+" ", json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error ", rpta);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error  ", "No se encontraron resultados.. ");
					ex.printStackTrace();
				}
			}
		}
	}
	
    /**
     * Loads the sub-classifiers for one store type and article type. It then opens the edit form
     * for the entry whose CodSub matches sCodSub.
     */
    public class getClasificadoresRest extends AsyncTask<Void, Void, Void> {
    	private Context mContext;
    	private ProgressDialog dialog;
    	private String jsonStr;
    	private String xTipAlm;
    	private String xSubArt;
    	private String sCodSub;
    	private boolean isjson;
    	private xSubArtDet itemClasificador;

		public getClasificadoresRest(Context context, String xTipAlm, String xSubArt, String sCodSub) {
			mContext = context;
			this.xTipAlm = xTipAlm;
			this.xSubArt = xSubArt;
			this.sCodSub = sCodSub;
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
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// Making a request url 
			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenersubclasificadores";
			// Making a request to url and getting response 
			jsonStr = sh.fetchSubClasif(url, xTipAlm, xSubArt, sCodSub);

			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject oLstClasificadores = new JSONObject(jsonStr);
					JSONArray tabDocs = oLstClasificadores.getJSONArray("lstSubClasificadores");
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
						// The match ignores case. If several rows match, the last one wins.
						// sCodSub must not be null here.
						if (sCodSub.equalsIgnoreCase(m.getCodSub()))
							this.itemClasificador = m;
					}
					isjson = true;
				} catch (JSONException e) {
					isjson = false;
					// The parse error text replaces the reply, so the alert shows that message
					// instead of the raw body.
					jsonStr = e.getLocalizedMessage();
				}
			} else {
				// A null or empty reply falls through to the error alert in onPostExecute.
				isjson = false;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {dialog.dismiss();}
			if (isjson) {
				// A valid list with no matching CodSub ends quietly, with no form and no message.
				if (itemClasificador!=null)
					showFrmEditxSubArtDet(itemClasificador);
			} else {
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
	 * Looks up one store type by code and shows its name. It then reloads the dynamic classifier
	 * fields for that type.
	 */
	public class SetVal_TipAlmRest extends AsyncTask<Void, Void, Void> {
		boolean isjson = false;
		String jsonStr = "";
		Context mContext;
		private ProgressDialog dialog;
		private String xtipAlm;

		public SetVal_TipAlmRest(Context context, String xtipAlm) {
			mContext = context;
			this.xtipAlm = xtipAlm;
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
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// Making a request url 
			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenertiposalmacen";
			// Making a request to url and getting response 
			jsonStr = sh.fetchClasif(url, xtipAlm);

			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("data");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						
						TipAlm tip_alm = new TipAlm();
						// get() throws JSONException when a key is missing. The whole reply is
						// then treated as not JSON.
						tip_alm.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));
						tip_alm.setNomTipAlm(BOUtil.null2blank(c.get("NomTipAlm").toString()));
						tip_alm.setDesAux(BOUtil.null2blank(c.get("DesAux").toString()));
						tip_alm.setCodEmp(BOUtil.null2blank(c.get("CodEmp").toString()));
						// Each row overwrites the selection, so the last row in "data" wins. An
						// empty array leaves the previous selection in place.
						selected_TipAlm = tip_alm;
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
			if (dialog.isShowing()) {dialog.dismiss();}
			if (isjson) {
				// Because of that, this can show a type chosen earlier when the reply had no rows.
				if ( selected_TipAlm != null) {
					txt_xTipAlm.setText(selected_TipAlm.getNomTipAlm());
					// The old fields are cleared before FetchClasificadoresRest builds the new
					// ones, so fields from two types never mix.
					l_campos.removeAllViews();
					new FetchClasificadoresRest(mContext, BOUtil.null2blank(selected_TipAlm.getxTipAlm())).execute();
				}
			} else {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					// Error replies that are not JSON are only logged. The user sees the dialog
					// close and nothing else.
					e.printStackTrace();
				} catch (NullPointerException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Looks up one article type by code and shows its name. The constructor argument is named
	 * xtipAlm but holds the article type code.
	 */
	public class SetVal_TipArtRest extends AsyncTask<Void, Void, Void> {
		boolean isjson = false;
		String jsonStr = "";
		Context mContext;
		private ProgressDialog dialog;
		private String xtipArt;

		public SetVal_TipArtRest(Context context, String xtipAlm) {
			mContext = context;
			this.xtipArt = xtipAlm;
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
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// Making a request url 
			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenertiposarticulo";
			// Making a request to url and getting response 
			jsonStr = sh.fetchTipoArticulo(url, xtipArt);

			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("data");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						
						TipArt tip_art = new TipArt();
						tip_art.setxTipArt(BOUtil.null2blank(c.get("xTipArt").toString()));
						tip_art.setNomTipArt(BOUtil.null2blank(c.get("NomTipArt").toString()));
						// Same rule as the store type lookup: the last row wins, and no rows keeps
						// the old value.
						selected_TipArt = tip_art;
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
			if (dialog.isShowing()) {dialog.dismiss();}
			if (isjson) {
				if ( selected_TipArt != null) {
					txt_xTipArt.setText(selected_TipArt.getNomTipArt());
				}
			} else {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Looks up one line (CodMod) within a store type and shows its description.
	 */
	public class SetVal_CodModRest extends AsyncTask<Void, Void, Void> {
		boolean isjson = false;
		String jsonStr = "";
		Context mContext;
		private ProgressDialog dialog;
		private String xtipAlm;
		private String codMod;

		public SetVal_CodModRest(Context context, String xtipAlm, String codMod) {
			mContext = context;
			this.xtipAlm = xtipAlm;
			this.codMod = codMod;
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
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			// Making a request url 
			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerlineas";
			// Making a request to url and getting response 
			jsonStr = sh.fetchLineasArticulos(url, xtipAlm, codMod);

			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("data");
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						
						ArtMod art_mod =  new ArtMod();
						art_mod.setCodMod(BOUtil.null2blank(c.get("CodMod").toString()));
						art_mod.setDesMod(BOUtil.null2blank(c.get("DesMod").toString()));
						art_mod.setxTipAlm(BOUtil.null2blank(c.get("xTipAlm").toString()));
						// Last row wins. An empty "data" array keeps the previous selection.
						selected_CodMod = art_mod;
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
			if (dialog.isShowing()) {dialog.dismiss();}
			if (isjson) {
				if ( selected_CodMod != null) {
					txt_CodMod.setText(selected_CodMod.getDesMod());
				}
			} else {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (NullPointerException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Selections written by the WebView bridges. They start blank so reads never see null before
	 * the first pick.
	 */
	public String sCodArtSel = "";
	public String sCodSubAlmSel = "";
	public String sCodArtSel_inactivo = "";
	public String sCodSubAlmSel_inactivo = "";
	/**
	 * Level and key of the current list view. cambiarEstado uses them to reload after a state
	 * change.
	 */
	public String sNivel_Sel = "";
	public String sKey_Sel = "";
	
	/* Campos del formulario subzonas edit */
	private EditText txt_xTipAlm;
	private EditText txt_xTipArt;
	private EditText txt_CodMod;
	
	/**
	 * Set by the SetVal_* tasks and kept across lookups until a reply with rows replaces them.
	 */
	TipAlm selected_TipAlm = null;
	TipArt selected_TipArt = null;
	ArtMod selected_CodMod = null;
	
	private String param3;
	private AlertDialog alertDialogCrearCla;
	private String json;
	/**
	 * Container for the classifier fields that change with the store type. SetVal_TipAlmRest
	 * empties it before each reload.
	 */
	private LinearLayout l_campos;
	
}
