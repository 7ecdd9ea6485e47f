package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampoDoc4;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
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

public class PedidosActivityDirDoc4 extends BaseActivity {

	private List<Articulos> itemsReceta;
	private List<Anexos> _listAnexo;

	private MovCab movCab;

	public class FetchItemRecetaRest extends AsyncTask<Void, Void, Void> {

		private String jsonStr;
		private Context mContext;
		private ProgressDialog dialog;
		private String sCodArt = "";
		private boolean isjson = false;
		
	
		public FetchItemRecetaRest(Context context,String sCodArt) {
			mContext = context;
			this.sCodArt = sCodArt;
			dialog = new ProgressDialog(mContext);
			
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			dialog.setMessage("Consultando ...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			getItemReceta();

			return null;
		}

		private void getItemReceta() {

			// The shared list is emptied before each fetch, so results of an earlier article never
			// remain alongside the new ones.
			itemsReceta.clear();
			
			Maetabdet cfgGlocal = MaetabdetDAO.getInstance(mContext).getCfgGlobal("ITEM_RECETA");
			
			if (cfgGlocal != null) { 
				
				String codSubAlm = "";
				// The sub-warehouse code comes from the CODSUBALM field; if that field is absent
				// it stays empty and is sent as an empty value.
				for (BeanCampoDoc4 lstCampo : lstCampos) 
				{
					if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODSUBALM")) { 
						codSubAlm = BOUtil.null2blank(lstCampo.getEdtCodigo());
					}
				}
				 
				// Request parameter names come from Param1 and Param2 of the ITEM_RECETA setting,
				// and the option code comes from DesAux1.
				String filtroArt = cfgGlocal.getParam1() + "=" + BOUtil.null2blank(sCodArt) + "&" + 
							    	cfgGlocal.getParam2() + "=" + BOUtil.null2blank(codSubAlm);
				
			    String sOpc = cfgGlocal.getDesAux1();
				
				String url = Sesion.getInstance(mContext).getServerReportesRest()+"?";
				
				SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
				HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),siMaeUsu.getCodUsu(),
									            Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                    
				jsonStr = sh.fetch(url + filtroArt, sOpc);
			    
				// jsonStr.length() is read before the null check on the next line, so a null
				// response from fetch throws here and that check never takes effect for null.
				if (jsonStr.length() > 0) { isjson = true; }
			    
				if (jsonStr != null && jsonStr.length() > 0) { 
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);
						// Getting JSON Array node
						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
						
						Double totalInv = 0.0;
						// looping through all recipe items
						for (int i = 0; i < tabDocs.length(); i++) {
							JSONObject c = tabDocs.getJSONObject(i);
							
							Articulos itemRec = new Articulos();
							
							itemRec.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
							itemRec.setImp01(BOUtil.getJsonKey2Double(c, "Imp01"));
							itemRec.setPreVta(BOUtil.getJsonKey2Double(c, "PreVta"));
							itemRec.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
							itemRec.setV01(BOUtil.getJsonKey2String(c, "V01"));
							itemRec.setDsc01(BOUtil.getJsonKey2String(c, "Dsc01"));
							itemRec.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
							itemRec.setDesArt1(BOUtil.getJsonKey2String(c, "DesArt1"));
							itemRec.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
							itemRec.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));	
							
							itemRec.setLargo(BOUtil.getJsonKey2Double(c, "Largo"));
							itemRec.setAncho(BOUtil.getJsonKey2Double(c, "Ancho"));
							itemRec.setProfundi(BOUtil.getJsonKey2Double(c, "Profundi"));
							itemRec.setPeso(BOUtil.getJsonKey2Double(c, "Peso"));
							
							// Price including tax is PreVta plus Imp01 percent of it; for example
							// PreVta 100 with Imp01 18 gives 100 + 18 = 118.
							Double imp = new Double(itemRec.getImp01());
							totalInv = new Double(itemRec.getPreVta()) + ((imp * new Double(itemRec.getPreVta())) / 100);
							itemRec.setPreVtaInc(totalInv);
							
							// Rows whose CodArt is empty are parsed but not kept in itemsReceta.
							if (itemRec.getCodArt().length() != 0) {
								itemsReceta.add(itemRec);
							}
							
						}
					} catch (JSONException e) {
						isjson = false;
					} 
				}
				
			} else {
				isjson = false;
				// This message is built as JSON so onPostExecute can show its Estado and Mensaje.
				jsonStr = "{'Estado': 'Error', 'Mensaje':'No existe el parametro [ ITEM_RECETA ].'}";
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (dialog.isShowing())
				dialog.dismiss();
	
			// An empty recipe list, whether from a missing parameter, a failed request or no rows,
			// starts getCalcularMontos with true.
			if (itemsReceta.size() == 0) {
				 new getCalcularMontos(PedidosActivityDirDoc4.this, true).execute();
			}

			// isjson stays true when the reply is non-empty and parses, even if no rows were kept.
			if (isjson) {
				drawItemReceta(new ArrayList<>());
			} else {
				// On failure the stored text is shown as a dialog: Estado and Mensaje are used
				// when it parses as JSON, otherwise the raw text is shown.
				if (jsonStr.length() != 0) {
					try {
						JSONObject json = BOUtil.stringToJson(jsonStr);
						BOUtil.alertView(mContext, json.getString("Estado"),json.getString("Mensaje"));
					} catch (JSONException e) {
						BOUtil.alertView(mContext, "Error", jsonStr);
						e.printStackTrace();
					} catch (NullPointerException ex) {
						BOUtil.alertView(mContext, "Error","No se encontraron resultados");
						ex.printStackTrace();
					}
				}
			}
		}
	}
	
	private AlertDialog alertDialog;
	private List<BeanCampoDoc4> lstCampos;
	
	public class _fetchProveedorRest extends AsyncTask<Void, Void, Void> {

		private String jsonStr;
		private Context mContext;
		private ProgressDialog dialog;
		private String buscar;
		private boolean isjson = false;
		private SiMaeUsu siMaeUsu;
		private Anexos anx = null;
		private boolean hasArt = false;
		private boolean hasGenAne = false;
		private boolean isErrorAnx = false;
		private String msgAnx = "";
		
	
		public _fetchProveedorRest(Context context,String sCodPro) {
			this.mContext = context;
			this.buscar = sCodPro;
			dialog = new ProgressDialog(mContext);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Showing progress dialog
			dialog.setMessage("Procesando ...");
			dialog.setCancelable(false);
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			_listAnexo.clear();
			buscarAnexo();
			
			// When the lookup finds nothing, the annex is created from the RUC data and then
			// searched again, so anx is filled only if the second lookup returns it.
			if (anx == null) {
				generarAnexo(buscar);
				buscarAnexo();
			}
			
			return null;
		}

		private void buscarAnexo() {

			String url = Sesion.getInstance(mContext).getAnexoMntRest(); //url rest
			url = url+"/obteneranexos"; 
			
			HttpClient sh = new HttpClient.HttpClientBuilder(mContext,siMaeUsu)
			.codEmp("E1").codGru("G1").username(siMaeUsu.getCodUsu()).password(siMaeUsu.getPasUsu()).ten("1").build();
			
			JSONObject jAnexo = new JSONObject();
			boolean isSent;
			try {
				jAnexo.put("IdeAne1", buscar);
				isSent = sh.ObtenerAnexoWS(url, jAnexo, "1");
				
				if (isSent) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(sh.getRpta());
						// Getting JSON Array node
						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
	
						// only the first annex returned is used
						for (int i = 0; i < tabDocs.length(); i++) {
							JSONObject c = tabDocs.getJSONObject(i);
							anx = new Anexos();
							anx.setxTipAne(BOUtil.getJsonKey2String(c, "xTipAne"));
							anx.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
							anx.setxTipIde1(BOUtil.getJsonKey2String(c, "xTipIde1"));
							anx.setNomAne(BOUtil.getJsonKey2String(c, "NomAne"));
							anx.setxUbigeo(BOUtil.getJsonKey2String(c, "xUbiGeo"));
							anx.setDirAne(BOUtil.getJsonKey2String(c, "DirAne"));
							anx.setTelAne(BOUtil.getJsonKey2String(c, "TelAne"));
							anx.setFaxAne(BOUtil.getJsonKey2String(c, "FaxAne"));
							anx.setMailAne(BOUtil.getJsonKey2String(c, "MailAne"));
							anx.setIdeAne1(BOUtil.getJsonKey2String(c, "IdeAne1"));
							anx.setCelAne(BOUtil.getJsonKey2String(c, "CelAne"));
							anx.setFaxAne(BOUtil.getJsonKey2String(c, "FaxAne"));
							anx.setMailAne(BOUtil.getJsonKey2String(c, "MailAne"));
							anx.setIdeAne1(BOUtil.getJsonKey2String(c, "IdeAne1"));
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
		
		private Anexos getRuc(String ruc) {
			Anexos anexoRUC = null;
			
			//traer datos por ruc
			String url = BOUtil.UrlSDGGlobal+"/sunat/ServicioSUNAT.Web.Service.DatosSunatRest.svc/api/datosruc?ruc="+ruc;
			
			HttpClient sh = new HttpClient(mContext,true,Servidor.getInstance(siMaeUsu.getCodSrvRel()),
		             siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			
			JSONObject jsonRuc;
			try {
				
				String jsonStr = sh.fetch(url, "");
				
				if (jsonStr != null) {
					if (jsonStr.length() > 0) {
						jsonRuc = new JSONObject(jsonStr);
						
						anexoRUC = new Anexos();
						anexoRUC.setNomAne(jsonRuc.getString("razonSocial"));
						if (jsonRuc.getString("ubigeo").length() > 0) {
							// The ubigeo from the RUC service is stored with the prefix 051 in
							// front, and only when the service returns a non-empty value.
							anexoRUC.setxUbigeo("051"+jsonRuc.getString("ubigeo"));
						}
						// The address is built from street type, street name, number, zone code
						// and zone type, separated by spaces.
						anexoRUC.setDirAne(jsonRuc.getString("tipoVia")+" "+jsonRuc.getString("nombreVia")
											+" NRO "+jsonRuc.getString("numero")+" "+
										   jsonRuc.getString("codigoZona")+" "+jsonRuc.getString("tipoZona"));
					}
				}
				
				// A null or empty reply returns null, which makes generarAnexo stop without
				// creating anything.
				return anexoRUC;
			} catch (JSONException e) { }
			
			return anexoRUC;
		}
		
		private void generarAnexo(String ruc) {
			
			Anexos anexoRUC = getRuc(ruc);
			
			if (anexoRUC == null) {
				return;
			}
			
			String url = Sesion.getInstance(mContext).getAnexoMntRest();
			url = url+"/generaranexo";
			
			// 8126 is the option code used unless the OpcCreAnexo setting has a non-empty DesAux.
			String codOpc = "8126";
			
			Maetabdet mOpcCreAnexo = MaetabdetDAO.getInstance(mContext).getMtabCfgGlobal("OpcCreAnexo");
			if (mOpcCreAnexo != null) {
				if (BOUtil.null2blank(mOpcCreAnexo.getDesAux()).length() > 0) {
					codOpc = BOUtil.null2blank(mOpcCreAnexo.getDesAux());
				}
			}
			
			try {
				JSONObject jsonpost = new JSONObject();
				jsonpost.put("IDEANE1", ruc);
		        jsonpost.put("XTIPIDE1", "RUC");
		        jsonpost.put("FLKACT", "true");
		        jsonpost.put("XTIPANE", "PRO");
		        jsonpost.put("NOMANE", anexoRUC.getNomAne());
		        jsonpost.put("DIRANE", anexoRUC.getDirAne());
		        jsonpost.put("XUBIGEO", anexoRUC.getxUbigeo());
		        
		        // The first header CODANE field sets XTIPANE to the first comma-separated part of
		        // its value; if that value is empty, PRO is kept.
		        for (BeanCampoDoc4 lstCampo : lstCampos) {
		            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODANE") && 
		            				lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
		            	if (BOUtil.null2blank(lstCampo.getCampo().getValor()).length() > 0) {
		            		jsonpost.put("XTIPANE", BOUtil.null2blank(lstCampo.getCampo().getValor()).split(",")[0]);
		            	}
		            	break;
		            }
		        }
		        
		        
		        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
		        HttpClient cliente = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),
			             siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");
		        
		        cliente.generarAnexo(url, jsonpost.toString(), codOpc, "0");
		        
		        String rpta = cliente.getRpta();
		        JSONObject json = new JSONObject(rpta);
		        
		        // Only an Estado of OK marks the annex as generated; any other value records the
		        // message as an error.
		        if (json.getString("Estado").equalsIgnoreCase("OK")) {
		        	isErrorAnx = false;
		        	hasGenAne = true;
		        	msgAnx = json.getString("Mensaje");
		        } else {
		        	isErrorAnx = true;
		        	msgAnx = json.getString("Mensaje");
		        }
		        
			} catch (NullPointerException | JSONException e) { } 
			
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (dialog.isShowing())
				dialog.dismiss();
	
			if (anx == null) {
				String msgAdd = "";
				// The server message is added only when hasGenAne and isErrorAnx are both true.
				if (hasGenAne && isErrorAnx) {
					msgAdd = msgAdd+"\n\n"+msgAnx;
				}
				BOUtil.alertView(mContext, "Validar", "No se encontro el anexo : "+buscar+" "+msgAdd);
			} else {
				// The wording depends on whether the annex was created in this run or already
				// existed.
				if (hasGenAne) {
					BOUtil.alertView(mContext, "Confirmación", "Se genero nuevo anexo : \n\n" + 
															  "ruc : "+buscar+" \n" + 
															  "Razón : "+anx.getNomAne());
				} else {
					BOUtil.alertView(mContext, "Confirmación", "Se encontro anexo : \n\n" + 
															  "ruc : "+buscar+" \n" + 
															  "Razón : "+anx.getNomAne());
				}
			}
			
			// Form fields are filled only when the lookup returned an annex; each matching header
			// field gets its value and the highlight colour.
			if (isjson) { 
				if (anx != null) {

					_listAnexo.clear();

					for (BeanCampoDoc4 lstCampo : lstCampos) {

						if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODANE") && 
								lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
							lstCampo.getEdtCodigo().setText(BOUtil.null2blank(anx.getCodAne()));
							lstCampo.getEdtDescripcion().setText(BOUtil.null2blank(anx.getNomAne()));
							lstCampo.getEdtCodigo().setBackgroundColor(Color.parseColor("#F5F297"));
							lstCampo.getEdtDescripcion().setBackgroundColor(Color.parseColor("#F5F297"));

							// movCab is updated together with the visible fields so the document
							// header matches what is shown.
							movCab.setCodAne(BOUtil.null2blank(anx.getCodAne()));
							movCab.setNomAne(BOUtil.null2blank(anx.getNomAne()));
						}

						if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NOMANE") && 
								lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
							lstCampo.getEdtCodigo().setText(BOUtil.null2blank(anx.getNomAne()));
							lstCampo.getEdtCodigo().setBackgroundColor(Color.parseColor("#F5F297"));

							movCab.setNomAne(BOUtil.null2blank(anx.getNomAne()));
						}
						if (lstCampo.getCampo().getCampo().equalsIgnoreCase("DIRANE") && 
								lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {

							lstCampo.getEdtCodigo().setText(BOUtil.null2blank(anx.getDirAne()));
							lstCampo.getEdtCodigo().setBackgroundColor(Color.parseColor("#F5F297"));
							movCab.setDirAne(BOUtil.null2blank(anx.getDirAne()));

						}
						if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TELANE") && 
								lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {

							lstCampo.getEdtCodigo().setText(BOUtil.null2blank(anx.getTelAne()));
							lstCampo.getEdtCodigo().setBackgroundColor(Color.parseColor("#F5F297"));
							movCab.setTelAne(BOUtil.null2blank(anx.getTelAne()));
						}

					}

				}

			} 

			// Any open selection dialog is closed after the lookup, whatever the result.
			if (alertDialog != null) {
				alertDialog.cancel();
			}

			// Totals are recalculated after every supplier lookup, including when it fails.
			procesarTotArt();
			
			
		}
	}
	
}
