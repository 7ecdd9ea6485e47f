package com.dravoza.sidigeerp.gui;
import android.content.Context;
import android.os.AsyncTask;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order activity. Its async task loads document totals, recipe items,
 * responsible/annex data and exchange rates from the REST services or the
 * local database.
 */
public class PedidosActivityDirDoc4 extends BaseActivity {

	private Anexos aResponsable;
	private Articulos articulo;
	private String param1;
	private boolean modoLocal;
	private boolean savDBInt;
	private List<Articulos> itemsReceta;
	private Articulos articuloComodin;

	/**
	 * Background task that fills the outer activity's fields (responsible annex, recipe items,
	 * totals, exchange rate) from the REST services, or from the local database when running in
	 * local mode with the internal database enabled.
	 */
	public class getFormRest extends AsyncTask<Void, Void, Void> {
		
		private String jsonStr;
		private boolean isjson;
		private MovDet detWS = null;
		private MovCab cabWS = null;
		private Context mContext;
		private String sCodSubAlm;
		private String sCodArt;
		private String sTipCam ="";
		
		/**
		 * Sends the article as a one-line document, plus articuloComodin as a second line when it
		 * is set, to recalcularDocumento. It then reads back the recalculated line and the
		 * document totals.
		 */
		private void getTotales(Articulos art0) throws JSONException {
			String REST_url_DOC= "";
			try{
				
				JSONObject cab =  new JSONObject();
				cab.put("CODDOC", param1);
				cab.put("NUMDOC", "");
				
				JSONArray detallePedido = new JSONArray();

				JSONObject item = new JSONObject();
				item.put("CANTOT","1");
				item.put("CODART", art0.getCodArt());
				item.put("CODSUBALM",  art0.getCodSubAlm());
				item.put("DSC001","0");
				item.put("IMP001", BOUtil.redondear(art0.getImp01()));
				item.put("IMP002",  BOUtil.redondear(art0.getImp02()));
				// Line numbers are zero-padded to two digits, so 1 becomes "01". The second line
				// below uses "02".
				item.put("NUMITE",  String.format("%02d", 1));
				item.put("PREVTA", BOUtil.null2blank(art0.getPreVta()));
				item.put("TOTART",BOUtil.null2blank(art0.getPreVta()));
				item.put("TOTIMP1","0");
				
				// xTipUni is sent only when it is non-blank. Otherwise the key is left out of the
				// item.
				if (BOUtil.null2blank(art0.getxTipUni()).length()>0) {
					item.put("xTipUni", BOUtil.null2blank(art0.getxTipUni()));
				}
				detallePedido.put(item);
				
				
				if (articuloComodin != null) {
					JSONObject item02 = new JSONObject();
					item02.put("CANTOT","1");
					item02.put("CODART", articuloComodin.getCodArt());
					item02.put("CODSUBALM", articuloComodin.getCodSubAlm());
					item02.put("DSC001", "0");
					item02.put("IMP001", BOUtil.redondear(articuloComodin.getImp01()));
					item02.put("IMP002", BOUtil.redondear(articuloComodin.getImp02()));
					item02.put("NUMITE", String.format("%02d", 2));
					item02.put("PREVTA", BOUtil.null2blank(articuloComodin.getPreVta()));
					item02.put("TOTART",BOUtil.null2blank(articuloComodin.getPreVta()));
					item02.put("TOTIMP1", "0");
					
					if (BOUtil.null2blank(articuloComodin.getxTipUni()).length()>0) {
						item02.put("xTipUni", BOUtil.null2blank(articuloComodin.getxTipUni()));
					}
					detallePedido.put(item02);				
				}
				// The details must be attached under lstDetalle, because the response is read from
				// the same key.
				cab.put("lstDetalle", detallePedido);
				
				
				REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest()  + "/recalcularDocumento";
				
				
				SiMaeUsu usuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();
				HttpClient clt = new HttpClient(mContext,Servidor.getInstance(usuario.getCodSrvRel()),usuario.getCodUsu(),Tools.Desencript(usuario.getPasUsu(), 89),"0","G1","E1");
				boolean isSent = clt.generarDocumentoJson(REST_url_DOC, cab,false,"");
				String jsonStr = clt.getRpta();
				if (isSent) {
					
					JSONObject data = BOUtil.stringToJson(jsonStr).getJSONObject("data");
							
					JSONArray tabDocs = data.getJSONArray("lstDetalle");
					if(tabDocs.length()>0){
						detWS  = new MovDet();
					}
					cabWS = new MovCab();
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						// Only the detail line numbered 1 is copied, so the line for
						// articuloComodin (number 2) affects only the header totals, which are
						// read from "data" and not from the line.
						if(Integer.parseInt(c.getString("NumIte"))==1){
							// Values arrive as strings and are parsed with new Double. A
							// non-numeric value throws NumberFormatException, which ends up in the
							// broad catch below.
							detWS.setCanTot(new Double(c.getString("CanTot")));
							detWS.setPreVta(new Double(c.getString("PreVta")));
							detWS.setTotArt(new Double(c.getString("TotArt")));
							detWS.setTotImp1(new Double(c.getString("TotImp1")));
							cabWS.setTotDoc(new Double(data.getString("TotDoc")));
							cabWS.setTotImp1(new Double(data.getString("TotImp1")));
							cabWS.setSubTot(new Double(data.getString("SubTot")));
						}
					}
				}
			}catch(Exception ex){
				// Every failure, including JSON, parsing and network errors, is only printed.
				// detWS and cabWS then keep whatever state they had reached, possibly null.
				ex.printStackTrace();
			}
		}
		
		
		/**
		 * Does nothing when articulo is null. When the ITEM_RECETA setting is missing, it leaves
		 * an error message in jsonStr instead of loading items.
		 */
		private void getItemReceta() {
			if (articulo != null) {
				Maetabdet cfgGlocal = MaetabdetDAO.getInstance(mContext).getCfgGlobal("ITEM_RECETA");
				if (cfgGlocal != null) {
					// If there is no semicolon, one is appended and then removed again, so "A01"
					// stays "A01". A blank value becomes ";" and is kept as is, because its length
					// is only 1.
					String sCodSubAlm = BOUtil.null2blank(this.sCodSubAlm); 
					if (!BOUtil.null2blank(this.sCodSubAlm).contains(";")) {
						sCodSubAlm = sCodSubAlm+";";
					}
					if (sCodSubAlm.length() > 1) {
						sCodSubAlm = sCodSubAlm.substring(0, sCodSubAlm.length() - 1);
					}
					// The query string uses the parameter names from the setting, for example
					// param1=codArt&param2=subalm.
					String prms = cfgGlocal.getParam1()+"="+BOUtil.null2blank(sCodArt)+"&"+cfgGlocal.getParam2()+"="+ sCodSubAlm;
					String sOpc = cfgGlocal.getDesAux1();
					// The shared recipe list is emptied before the fetch, so a failed or
					// local-mode call leaves it empty.
					itemsReceta.clear();
					
					if(!modoLocal){
						String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
						SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
						HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(), 89));		
						jsonStr = sh.fetch(url+prms,sOpc);
						if (jsonStr.length() > 0) {
							isjson = true;
						}
						if(jsonStr!=null && jsonStr.length()>0){
							try {
								JSONObject jsonObj = new JSONObject(jsonStr);
								JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
								
								for (int i = 0; i < tabDocs.length(); i++) {
									JSONObject c = tabDocs.getJSONObject(i);
									Articulos itemRec = new Articulos();
									itemRec.setxTipUni(BOUtil .getJsonKey2String(c, "xTipUni"));
									itemRec.setImp01(BOUtil .getJsonKey2Double(c, "Imp01"));
									itemRec.setPreVta(BOUtil .getJsonKey2Double(c, "PreVta"));
									itemRec.setxTipUni(BOUtil .getJsonKey2String(c, "xTipUni"));
									itemRec.setV01(BOUtil.getJsonKey2String(c, "V01"));
									itemRec.setDsc01(BOUtil.getJsonKey2String(c, "Dsc01"));
									itemRec.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
									itemRec.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
									itemRec.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
									
									// The tax-inclusive price is PreVta plus the Imp01 percentage.
									// For example, PreVta 100 with Imp01 18 gives 18 of tax and
									// 118 in total.
									Double imp = new Double(itemRec.getImp01());
									Double impuesto = new Double(itemRec.getPreVta()) * imp / 100; 
									Double totalInv = new Double(itemRec.getPreVta()) + impuesto;
									itemRec.setPreVtaInc(totalInv);
									
									// Rows without an article code are dropped.
									if(itemRec.getCodArt().length()!=0)itemsReceta.add(itemRec);
								}
							} catch (JSONException e) {
								isjson = false;
							} 
						}
					}
				}else{
					isjson = false;
					// Single-quoted keys are accepted by org.json when this message is parsed
					// later.
					jsonStr = "{'Estado': 'Error', 'Mensaje':'No existe el parametro [ ITEM_RECETA ].'}";		
				}
			}
			
		}
		
		private Anexos getResponsable(String sCodAne) {
			
			// The local annex table is used only when both modoLocal and savDBInt are true.
			// Otherwise the remote service is called.
			if(modoLocal && savDBInt){
				return AnexosDAO.getInstance(mContext).getAnexxCodigo(sCodAne);
			}else{
				
				SiMaeUsu usuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();
				String url =	Sesion.getInstance(mContext).getAnexoMntRest()+"/obteneranexos";				
				SiMaeUsu siMaeUsua = UsuarioDAO.getInstance(mContext).getSesionUsuario();		
				HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsua)
												.codEmp("E1")
												.codGru("G1")
												.username(usuario.getCodUsu())
												.password(usuario.getPasUsu())
												.ten("1")
												.build();
				JSONObject jAnexo = new JSONObject();
				try {
					jAnexo.put("CodAne", sCodAne );
					boolean isSent = sh.generarDocumentoJsonAdj(url, jAnexo,false,"");
					if (isSent) {
						try {
							jsonStr = sh.getRpta();
							JSONObject jsonObj = new JSONObject(jsonStr);
							JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");		
							
							for (int i = 0; i < tabDocs.length(); i++) {
								JSONObject c = tabDocs.getJSONObject(i);
								// Only the first row is taken, because of the break below.
								aResponsable = new Anexos();
								aResponsable.setCodAne(BOUtil .getJsonKey2String(c, "CODANE"));
								aResponsable.setNomAne(BOUtil .getJsonKey2String(c, "NOMANE"));
								isjson = true;
								break;
							}
						} catch (JSONException e) {
							isjson = false;
						} 
					}			
				} catch (JSONException e) {
					isjson = false;
					e.printStackTrace();
				}
				
				// Returns the outer field. When no row comes back, the value left from an earlier
				// call is returned unchanged.
				return aResponsable;
			}			
		}
		
		/**
		 * Same lookup as getResponsable, but its result is local. It returns null when nothing is
		 * found, and it never touches isjson or the task's jsonStr.
		 */
		private Anexos getAnexo(String sCodAne) {
			
			if(modoLocal && savDBInt){
				
				return AnexosDAO.getInstance(mContext).getAnexxCodigo(sCodAne);
				
			}else{
				
				SiMaeUsu usuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();
				String url =	Sesion.getInstance(mContext).getAnexoMntRest()+"/obteneranexos";				
				SiMaeUsu siMaeUsua = UsuarioDAO.getInstance(mContext).getSesionUsuario();		
				HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsua)
												.codEmp("E1")
												.codGru("G1")
												.username(usuario.getCodUsu())
												.password(usuario.getPasUsu())
												.ten("1")
												.build();
				JSONObject jAnexo = new JSONObject();
				Anexos oAnexo = null;
				try {
					jAnexo.put("CodAne", sCodAne );
					boolean isSent = sh.generarDocumentoJsonAdj(url, jAnexo,false,"");
					if (isSent) {
						try {
							// This local variable shadows the task field, so the field keeps its
							// previous content.
							String jsonStr = sh.getRpta();
							JSONObject jsonObj = new JSONObject(jsonStr);
							JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");		
							
							for (int i = 0; i < tabDocs.length(); i++) {
								JSONObject c = tabDocs.getJSONObject(i);
								oAnexo = new Anexos();
								oAnexo.setCodAne(BOUtil .getJsonKey2String(c, "CODANE"));
								oAnexo.setNomAne(BOUtil .getJsonKey2String(c, "NOMANE"));
								break;
							}
						} catch (JSONException e) {
							
						} 
					}			
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return oAnexo;
			}			
		}
		
		/**
		 * In remote mode the result is never null. When no row is returned, an empty Anexos is
		 * returned instead.
		 */
		private Anexos getResponsableV2(String sCodAne) {
			if(modoLocal && savDBInt){
				return AnexosDAO.getInstance(mContext).getAnexxCodigo(sCodAne);
			}
			
			
			
			Anexos a = new Anexos();
			 SiMaeUsu usuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();
	         String url =	Sesion.getInstance(mContext).getAnexoMntRest()+"/obteneranexos";	
	         SiMaeUsu siMaeUsua = UsuarioDAO.getInstance(mContext).getSesionUsuario();		
			 HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsua)
					 .codEmp("E1")
						.codGru("G1")
						.username(usuario.getCodUsu())
						.password(usuario.getPasUsu())
						.ten("1")
						.build();
			 JSONObject jAnexo = new JSONObject();
	         try {
				jAnexo.put("CodAne", sCodAne );
				boolean isSent = sh.generarDocumentoJsonAdj(url, jAnexo,false,"");
		          if (isSent) {		      
		        	  	try {
		        	  		 jsonStr = sh.getRpta();
		        	  		 JSONObject jsonObj = new JSONObject(jsonStr);
		        	  		 JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");		
		        	  		     
		        	  		 for (int i = 0; i < tabDocs.length(); i++) {
		        	  			 JSONObject c = tabDocs.getJSONObject(i);
		        	  			 a = new Anexos();
		        	  			 a.setCodAne(BOUtil .getJsonKey2String(c, "CODANE"));
		        	  			 a.setNomAne(BOUtil .getJsonKey2String(c, "NOMANE"));
		        	  			 isjson = true;
		        	  			  
		        	  			 break;
		        	  		 }
		        	  	} catch (JSONException e) {
		        	  		isjson = false;
		        	  	} 
		          }			
			} catch (JSONException e) {
				isjson = false;
				e.printStackTrace();
			}
			 
			 return a;
		}
		
		/**
		 * Reads the service option from the WS_TIPCAM entry of the user's table. When that entry
		 * is missing, only the error message is left in jsonStr.
		 */
		private void getDataTipCamRest() {
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			MaetabdetDAO maeTab = new MaetabdetDAO(mContext,Sesion.getInstance(mContext).getDB());
			Maetabdet opcTabCam = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "WS_TIPCAM");
			if (opcTabCam == null) {
				jsonStr = "{'Estado': 'Error', 'Mensaje': 'Falta configurar el tablero (WS_TIPCAM) de tipo de cambio'}";
				return;
			}
			HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(),89));
			String url = Sesion.getInstance(mContext).getServerReportesRest();
			jsonStr = sh.fetch(url,opcTabCam.getDesAux());
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
					
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						// Only the first row's TipVta is used.
						sTipCam = BOUtil.getJsonKey2String(c, "TipVta");						
						break;
					}
					// isjson is true even when tabdoc is empty; in that case sTipCam keeps its
					// earlier value.
					isjson = true;
				} catch (JSONException e) {
					isjson = false;
				} 
			}else{
				isjson = false;
			}
		}
		
		/**
		 * Unlike getDataTipCamRest, this takes its settings from the global TABCAM entry and
		 * passes the date as a query parameter.
		 */
		private void getDataTipCamRestByDate(String fechaOperacion) {
			MaetabdetDAO maeTab = new MaetabdetDAO(mContext,Sesion.getInstance(mContext).getDB());
			Maetabdet opcTabCam = maeTab.getCfgGlobal("TABCAM");
			SiMaeUsu siMaeUsua = UsuarioDAO.getInstance(mContext).getSesionUsuario();
			HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsua.getCodSrvRel()),siMaeUsua.getCodUsu(),Tools.Desencript(siMaeUsua.getPasUsu(),89));
			// The date is expected as dd/MM/yyyy and is sent as ddMMyyyy, with the slashes
			// removed.
			Date d = BOUtil.strTodate(BOUtil.null2blank(fechaOperacion), "dd/MM/yyyy");
			Calendar cal = new GregorianCalendar();
			cal.setTime(d);
			String DATE_FORMAT = "ddMMyyyy";
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
			String fecha = sdf.format(cal.getTime());		
			String url = Sesion.getInstance(mContext).getServerReportesRest() + "?"+ opcTabCam.getCta01()+ "="+fecha;	
			// This local jsonStr shadows the field, so the response is not kept on the task.
			String jsonStr = sh.fetch(url,opcTabCam.getDesAux1());
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONObject jsonObj = new JSONObject(jsonStr);
					JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
					
					// There is no break here, so the last row's TipVta wins. JSON errors are
					// ignored, and sTipCam then keeps its earlier value.
					for (int i = 0; i < tabDocs.length(); i++) {
						JSONObject c = tabDocs.getJSONObject(i);
						sTipCam = BOUtil.getJsonKey2String(c, "TipVta");						
					}					
				} catch (JSONException e) {
				} 
			}
		}		
	}

}
