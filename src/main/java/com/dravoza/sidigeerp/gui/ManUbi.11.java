package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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

public class ManUbi extends BaseActivity{



	private AlertDialog alertDialogCrearCla;
	private String json;
	private LinearLayout l_campos ;

	public String sNivel_Sel = "";
	public String sKey_Sel = "";

	private EditText txt_xTipAlm ;
	TipAlm selected_TipAlm =  null;

	private EditText txt_xTipArt ;
	TipArt selected_TipArt = null;

	private EditText txt_CodMod ;
	ArtMod selected_CodMod =  null;

	private String param3;

	/**
	 * This task posts the prepared body to the subclassifier update endpoint and reports the
	 * reply. Its progress dialog cannot be cancelled while the request runs.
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
			// No slash is added before the endpoint name, so getArticuloMntRest() must end with
			// one. Some tasks below do add a leading slash.
			url = Sesion.getInstance(mContext).getArticuloMntRest()+"actualizarsubclasificadores";
			// The stored password is passed through Tools.Desencript with 89 before being handed
			// to the client, in every task of this class.
			HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89), "0");
        	isjson = sh.postPaquetes(url, body);
		    rpta = sh.getRpta();
                return null;

			}
        
        @Override
        protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                
                // The dialog is closed before any alert is shown, so the alert is not hidden
                // behind it.
                if (dialog.isShowing())
                        dialog.dismiss();

                if (isjson) {
                        try{

                        JSONObject oRpta = new JSONObject(rpta);

                        if( oRpta.getString("Estado").equals("OK")){
                            // Only the "OK" state closes the classifier dialog. Any other state
                            // leaves it open and shows Estado and Mensaje from the reply.
                            alertDialogCrearCla.cancel();
                            dialog.cancel();

                        }else{

                            try {

                                // The reply is parsed a second time to read Estado and Mensaje. If
                                // that fails, the raw reply text is shown instead.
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
						
						// The comparison is case-insensitive. When several rows have the same
						// CodSub, the last one wins. sCodSub must not be null here, or the loop
						// throws a NullPointerException that the JSONException handler does not
						// catch.
						if(sCodSub.equalsIgnoreCase(m.getCodSub())){
							itemClasificador = m;
						}
					}
					isjson = true;
				} catch (final JSONException e) {
					isjson = false;
					// On a parse failure, jsonStr is replaced with the parser's message, so the
					// error branch shows that message rather than the server reply.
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
				// A successful reply with no row matching sCodSub ends quietly, and the edit form
				// is not opened.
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
 	 * This task sends a new active flag for an article in a sub-warehouse, then reloads the
 	 * article list.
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
                // Null values are sent as blanks, so the server always receives all three keys.
                jsBody.put("CodSubAlm", BOUtil.null2blank(sCodSubAlmUpdate));
                jsBody.put("codart", BOUtil.null2blank(sCodArtUpdate));
                jsBody.put("flkact", BOUtil.null2blank(sEstado));
                String s = sh.fetchPost(url, jsBody.toString());
                // isjson only means that the request body could be built, not that the reply is
                // JSON. Any non-empty reply is treated as success and triggers the refresh.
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
 	 * This task looks up an article type by code and shows its name in txt_xTipArt.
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

						// c.get throws a JSONException when the key is missing. That sends the
						// whole fetch to the error branch, including any rows already read.
						tip_art.setxTipArt(BOUtil.null2blank(c.get("xTipArt").toString()));
                        tip_art.setNomTipArt(BOUtil.null2blank(c.get("NomTipArt").toString()));


                        // Every row overwrites selected_TipArt, so after the loop it holds the
                        // last row of "data". An empty array leaves the earlier selection as it
                        // was, and isjson is still true.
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
	 * This task looks up an article line for a warehouse type and model code, and shows its
	 * description in txt_CodMod.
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

                        // Every row overwrites selected_CodMod, so the text field shows the last
                        // row's DesMod. An empty array keeps the earlier selection.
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
	 * This task looks up a warehouse type, shows its name, and then reloads the classifier fields
	 * for that type.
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

                        // Every row overwrites selected_TipAlm, so only the last row of "data" is
                        // kept. If the array is empty, the previous selection stays and the
                        // follow-up below runs again with the old xTipAlm.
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


}
