package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.adapter.TreeNode;
import com.dravoza.sidigeerp.adapter.TreeViewAdapter;
import com.dravoza.sidigeerp.bean.DirManUbi;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManUbi extends BaseActivity {

	TreeViewAdapter adapter_nodos;
	private DecoratedBarcodeView barcodeView;
	private String json;
	List<TreeNode> nodes_root;
	private String sCallBack;
	private boolean seleccionable;
	private String pCodDoc = "";
	private String pCodSubAlm = "";
	public HashMap<String, String> diccionarioNodos = new HashMap<>();
	private String filtroNivel = "";

	/**
	 * Loads the child locations of one tree node from the server, replaces that node's children
	 * and expands it. It uses the activity's pCodDoc, pCodSubAlm and seleccionable.
	 */
	public class Get_Nodos_Children extends AsyncTask<Void, Void, Void> {

		private String key, nivel;
		private boolean isjson;
		private ProgressDialog dialog;
		private Context mContext;

		private TreeNode<DirManUbi> nodo;
		private RecyclerView.ViewHolder holder;

		private String jsonStr;

		public Get_Nodos_Children(Context context, String nivel, String key, TreeNode<DirManUbi> nodo, RecyclerView.ViewHolder holder) {
			mContext = context;
			this.nivel = nivel;
			this.key = key;

			this.nodo = nodo;
			this.holder = holder;

			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.setMessage("Procesando ...");
			// The dialog cannot be dismissed by the user, which blocks input until onPostExecute
			// dismisses it.
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			//Creating a server handler class object
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();//Creamos una instancia de la sesion del usuario

			// The stored password goes through Tools.Desencript before it is sent with the user
			// code to the configured server.
			HttpClient sh = new HttpClient(mContext, 
					Servidor.getInstance(siMaeUsu.getCodSrvRel()),//Envia la Direccion IP del objeto Servidor
					siMaeUsu.getCodUsu(),//Envia el codigo del usuario
					Tools.Desencript(siMaeUsu.getPasUsu(), 89),//Envia la clave del usuario
					"0",
					"G1",
					"E1");

			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "ObtenerUbicaciones";

			try {

				JSONObject jsBody = new JSONObject();

				nivel.equals("1");

				jsBody.put("nivel", BOUtil.null2blank(nivel));

				jsBody.put("key", BOUtil.null2blank(key));

				String desde = "";
				String hasta = "";

				String desdeBusquedaSoloFecha = "";
				String hastaBusquedaSoloFecha = "";

				// When calDateFrom is set, calDateTo must also be set, because both are formatted
				// together in this branch.
				if(BOUtil.calDateFrom!=null)//Si nos enviaron un valor para el rango de fecha inicial...
				{
					desde = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateFrom.getTimeInMillis());
					hasta = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateTo.getTimeInMillis());

					desdeBusquedaSoloFecha = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(BOUtil.calDateFrom.getTimeInMillis());
					hastaBusquedaSoloFecha = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(BOUtil.calDateTo.getTimeInMillis());
				} else {

					// With no range chosen, both bounds fall on the current day, from the start of
					// the day to 23:59:59.
					Calendar desdeCal = new GregorianCalendar();
					Calendar hastaCal = new GregorianCalendar();

					desdeCal.set(Calendar.HOUR, 0);
					desdeCal.set(Calendar.MINUTE,0);
					desdeCal.set(Calendar.SECOND,0);

					hastaCal.set(Calendar.HOUR, 23);
					hastaCal.set(Calendar.MINUTE,59);
					hastaCal.set(Calendar.SECOND,59);

					desde = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(desdeCal.getTimeInMillis());
					hasta = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(hastaCal.getTimeInMillis());

					desdeBusquedaSoloFecha = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(desdeCal.getTimeInMillis());
					hastaBusquedaSoloFecha = new SimpleDateFormat("yyyyMMdd HH:mm:ss").format(hastaCal.getTimeInMillis());
				}

				String vDes[] = desde.split(" ");
				String vDes2[] = vDes[0].split("/");

				String vHas[] = hasta.split(" ");
				String vHas2[] = vHas[0].split("/");

				// Puts the date part first and drops the AM/PM token. For example, "25/03/2024
				// 09:05:00 PM" splits into ["25/03/2024", "09:05:00", "PM"] and becomes "20240325
				// 09:05:00", so the time that is sent is on a 12-hour clock with no marker.
				desde = vDes2[2]+vDes2[1]+vDes2[0] + " " + vDes[1];
				hasta = vHas2[2]+vHas2[1]+vHas2[0] + " " + vHas[1];

				jsBody.put("desde", BOUtil.null2blank(desde));
				jsBody.put("hasta", BOUtil.null2blank(hasta));

				jsBody.put("codDoc", BOUtil.null2blank(pCodDoc));

				BOUtil.null2blank(filtroNivel).length();

				isjson = sh.obtenerUbicaciones(url, jsBody, pCodSubAlm); 

				jsonStr = sh.getRpta();

				System.out.println("************************************** CHILDREN *****************************");
				System.out.println(url);
				System.out.println(jsBody);
				System.out.println("alm: " + pCodSubAlm);
				System.out.println(jsonStr);
				System.out.println("************************************** CHILDREN *****************************");

				// Success here depends only on a non-empty response, which overrides the value
				// returned by obtenerUbicaciones, so an error body in JSON also takes the success
				// path.
				if (jsonStr != null && jsonStr.length() > 0) {
					isjson = true;//Si pudimos obtener el JSON entonces interpretamos el contenido
				} else {
					isjson = false;
				}
			} catch (JSONException e) {
				isjson = false;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(dialog.isShowing()){
				dialog.dismiss();
			}

			if(isjson) {
				// Existing children are removed before the response is parsed, so a parse failure
				// leaves the node empty.
				nodo.removeAll();

				if (jsonStr != null && jsonStr.length() > 0) {
					try {
						//Creando objeto json
						JSONObject jsonObj = new JSONObject(jsonStr);
						// Obteniendo nodos Hijos
						JSONArray tabDocs = jsonObj.getJSONArray("data");

						// nivel must be a numeric string. Children sit one level below it, so "2"
						// gives "3".
						String nivel_hijo = String.valueOf(Integer.parseInt(nivel)+1);

						// recorriendo para todos los nodos
						for (int i = 0; i < tabDocs.length(); i++) {

							JSONObject c = tabDocs.getJSONObject(i);

							String alm = "[ ]";
							if(BOUtil.getJsonKey2String(c, "CodSubAlm").length()>0)
							{
								alm = "[ " + BOUtil.getJsonKey2String(c, "CodSubAlm") + " ]";
							}

							String sCodigo = BOUtil.getJsonKey2String(c, "Codigo");
							// The visible label combines description, code and warehouse, e.g.
							// "Rack A - (R01) - Alm: [ 02 ]". When there is no CodSubAlm the
							// warehouse shows as "[ ]".
							String sDescripcion = BOUtil.getJsonKey2String(c, "Descripcion") + " - (" + sCodigo + ") - Alm: " + alm;

							// A repeated Codigo overwrites the earlier description in the
							// dictionary.
							diccionarioNodos.put(sCodigo, sDescripcion);

							DirManUbi fsdg = new DirManUbi(nivel_hijo, 
									sDescripcion, 
									sCodigo,
									sCodigo,
									false,
									BOUtil.getJsonKey2String(c, "CodSubAlm"),
									BOUtil.getJsonKey2String(c, "Latitud"),
									BOUtil.getJsonKey2String(c, "Longitud"),
									seleccionable
									);

							fsdg.setsEstado(BOUtil.getJsonKey2String(c, "Estado"));

							nodo.addChild(new TreeNode<DirManUbi>(fsdg));
						}

						// The loaded node is recolored and expanded, then the whole tree is
						// redrawn from the roots so the new children appear.
						nodo.content.color = "#FAF599";

						nodo.expand();

						adapter_nodos.refresh(nodes_root);

					} catch (final JSONException e) {
						jsonStr = e.getLocalizedMessage();
					}
				}

			} else {
				// An error body is expected to carry Estado and Mensaje. A non-JSON body is shown
				// as raw text, and a NullPointerException shows the no-results message.
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);//Convertir el JSON de tipo "String" a otro tipo "JSONObject"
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
	 * Looks up one location by code. When a callback is set, it returns the code, description and
	 * coordinates to the caller and closes the activity.
	 */
	public class BuscarUbicacionWS extends AsyncTask<Void, Void, Void> {

		private String desUbiWS;
		private String idUbiWS;
		private String latitudWS;
		private String longitudWS;

		private String idUbi;
		private boolean isjson;
		private ProgressDialog dialog;
		private Context mContext;

		private String jsonStr;

		public BuscarUbicacionWS(Context context, String idUbi) {
			mContext = context;
			this.idUbi = idUbi;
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
			//Creating a server handler class object
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();//Creamos una instancia de la sesion del usuario

			HttpClient sh = new HttpClient(mContext, 
					Servidor.getInstance(siMaeUsu.getCodSrvRel()),//Envia la Direccion IP del objeto Servidor
					siMaeUsu.getCodUsu(),//Envia el codigo del usuario
					Tools.Desencript(siMaeUsu.getPasUsu(), 89),//Envia la clave del usuario
					"0",
					"G1",
					"E1");

			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "ObtenerUbicaciones";

			try {

				JSONObject jsBody = new JSONObject();

				// Level "9999" asks the service for a single location by its code instead of for
				// the children of a level.
				jsBody.put("nivel", BOUtil.null2blank("9999"));
				jsBody.put("key", BOUtil.null2blank(idUbi));

				isjson = sh.obtenerUbicaciones(url, jsBody, pCodSubAlm); 

				jsonStr = sh.getRpta();

				if (jsonStr != null && jsonStr.length() > 0) {
					JSONObject jsonObj = new JSONObject(jsonStr);		
					String estado = jsonObj.getString("Estado");		
					// Only an Estado of "OK", in any case, counts as found. Any other value goes
					// to the error branch.
					isjson = estado.equalsIgnoreCase("OK") ? true : false;

					if(isjson) {
						// Obteniendo nodos Hijos
						JSONArray tabDocs = jsonObj.getJSONArray("data");

						// recorriendo para todos los nodos
						for (int i = 0; i < tabDocs.length(); i++) {
							JSONObject c = tabDocs.getJSONObject(i);
							idUbiWS = BOUtil.getJsonKey2String(c, "Codigo");				
							desUbiWS = BOUtil.getJsonKey2String(c, "Descripcion");			
							latitudWS = BOUtil.getJsonKey2String(c, "Latitud");				
							longitudWS = BOUtil.getJsonKey2String(c, "Longitud");	
						}
					}
				} else {					
					isjson = false;					
				}
			} catch (JSONException e) {
				isjson = false;
				e.printStackTrace();
			}

			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(dialog.isShowing()){
				dialog.dismiss();
			}

			if(isjson) {
				// With no callback set, a successful lookup leaves the activity open and returns
				// nothing.
				if(BOUtil.null2blank(sCallBack).length()>0) {
					Intent intent = new Intent();					
					intent.putExtra("ESTADO", "OK");
					intent.putExtra("idUbi", idUbiWS);
					intent.putExtra("desUbi", desUbiWS);
					intent.putExtra("latitud", latitudWS);
					intent.putExtra("longitud", longitudWS);
					// The result code and extras must match what the calling activity reads.
					setResult(11004,intent);
					ManUbi.this.finish();
				}
			} else {
				// The scanner is resumed after a failed lookup so another code can be read.
				if (barcodeView != null) {
					barcodeView.resume();
				}
				
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);//Convertir el JSON de tipo "String" a otro tipo "JSONObject"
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
	 * Adds the warehouse name to the given intent, then returns it as the activity result and
	 * closes the activity.
	 */
	public class BuscarAlmacen extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private String codSubAlm;
		private Intent intent;
		private ProgressDialog dialog;

		public BuscarAlmacen(Context context, String codSubAlm, Intent intent) {
			mContext = context;
			this.codSubAlm = codSubAlm;
			this.intent = intent;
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

			// An empty warehouse code skips the request, but onPostExecute still returns the
			// result and closes the activity, without desAlm.
			if(BOUtil.null2blank(codSubAlm).length()==0) {
				return null;
			}

			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();//Creamos una instancia de la sesion del usuario
			JSONObject j = new JSONObject();

			try {
				j.put("CodSubAlm", codSubAlm);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			String jsonStr = "";
			//Creando la direccion URL completa para conectarnos al servidor (Ya incluyendo el subdirectorio del WebService)
			String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obteneralmacen";
			HttpClient sh = new HttpClient(mContext, 
					Servidor.getInstance(siMaeUsu.getCodSrvRel()),//Envia la Direccion IP del objeto Servidor
					siMaeUsu.getCodUsu(),//Envia el codigo del usuario
					Tools.Desencript(siMaeUsu.getPasUsu(), 89));//Envia la clave del usuario

			//Aqui realizamos la consulta con el metodo POST y enviando el JSON al servidor web junto con la URL apuntando al servidor (WebService)
			sh.postArticulos(url, j.toString(),
					"500");
			//La respuesta del servidor se carga en la variable String "jsonStr"
			jsonStr = sh.getRpta();

			//Si se obtuvo un JSON del Servidor, entonces seguimos interpretando la respuesta.
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					// Obteniendo nodos Hijos

					JSONArray tabDocs = jsonObj.getJSONArray("data");
					// solo se toma el primer nodo
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						intent.putExtra("desAlm", BOUtil.getJsonKey2String(c, "NomSubAlm"));
						break;
					}

				} catch (final JSONException e) {

				}
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if(dialog.isShowing()){
				dialog.dismiss();
			}

			// The result is always returned and the activity closed, whether or not the warehouse
			// name was found.
			setResult(11004,intent);
			ManUbi.this.finish();
		}
	}

}
