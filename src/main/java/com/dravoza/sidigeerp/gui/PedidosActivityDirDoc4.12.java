package com.dravoza.sidigeerp.gui;
import android.content.Context;
import android.os.AsyncTask;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampoDoc4;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.EdicionDocProps;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.ArticulosDAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosActivityDirDoc4 extends BaseActivity {

    private boolean EDICION_FUERA_LINEA;

    private List<BeanCampoDoc4> lstCampos;

    private Articulos articulo;
    private Articulos articuloComodin;
    private boolean modoLocal;
    private String param1;
    private String sMODE;
    private String sNumDoc;


    private String valueEdit;

       public class getFormRest extends AsyncTask<Void, Void, Void> {

        private String sCodSubAlm;
        private String sCodArt;
        private String jsonStr;
        private Context mContext;
        public MovCab cabecera_pedido = new MovCab();
        private ArrayList<MovDet> data_movdet = new ArrayList<MovDet>();
        private boolean isjson;

        private void defaultData() {
            ArrayList<Campos> lstCampos = DocDAO.getInstance(mContext).getCampos("E1", param1, "DET", null);
            if (lstCampos.size() > 0) {
                for (Campos cam : lstCampos) {
                    if (cam.getCampo().equalsIgnoreCase("CODSUBALM") && cam.getCabDet().equalsIgnoreCase("DET")) {
                        sCodSubAlm = cam.getValor();
                        continue;
                    }
                    if (cam.getCampo().equalsIgnoreCase("CODART") && cam.getCabDet().equalsIgnoreCase("DET")) {
                        sCodArt = cam.getValor();
                    }					
                }
            }

            if (sMODE.equals("EDIT")) {
				if(EDICION_FUERA_LINEA){
					String[] values = valueEdit.split(";");
					String sCodDoc = values[0];
					cabecera_pedido.setCodDoc(sCodDoc);
					cabecera_pedido.setNumDocFueraLinea(sCodDoc);
				}else{
					EdicionDocProps props = new EdicionDocProps();
					props.setBloquearCargaPaquetes(true);

					HashMap<String, Articulos> live_click = new HashMap<>();
					String[] values = valueEdit.split(";");
					String sCodDoc = values[0];
					String sNumDoc = values[1];
					cabecera_pedido.setCodDoc(sCodDoc);
					cabecera_pedido.setNumDoc(sNumDoc);
					cabecera_pedido = SDGObtenerDocumento(cabecera_pedido, data_movdet, live_click, true, "", props);

					if (data_movdet.size() > 0) {

						sCodSubAlm = data_movdet.get(0).getCodSubAlm();
						sCodArt = data_movdet.get(0).getCodArt();

						if (articuloComodin != null) {
							for (MovDet movDet : data_movdet) {
								if (movDet.getCodArt().equalsIgnoreCase(articuloComodin.getCodArt()) && movDet.getCodSubAlm().equalsIgnoreCase(articuloComodin.getCodSubAlm())) {
									articuloComodin.setCenCos(movDet.getCenCos());
									articuloComodin.setCenCos1("");
									articuloComodin.setCenCos2(movDet.getCenCos2());
								}
							}

							boolean existeTabPro = false;
							boolean existeTabSer = false;

							Campos oCodArt_Apk = DocDAO.getInstance(mContext).getCampo("E1", param1, "DET", "CODART_APK");
							Campos oTabPro = DocDAO.getInstance(mContext).getCampo("E1", param1, "CAB", "TABPRO");
							Campos oTabSer = DocDAO.getInstance(mContext).getCampo("E1", param1, "CAB", "TABSER");

							if (oTabPro != null && BOUtil.null2blank(oCodArt_Apk.getParam1()).length() > 0) {
								for (String s1 : oTabPro.getValor().split(";")) {
									for (String s0 : oCodArt_Apk.getParam1().split(";")) {
										if (s1.equalsIgnoreCase(s0)) {
											existeTabPro = true;
										}
									}
								}
							}

							if (oTabSer != null && BOUtil.null2blank(oCodArt_Apk.getParam1()).length() > 0) {
								for (String s1 : oTabSer.getValor().split(";")) {
									for (String s0 : oCodArt_Apk.getParam1().split(";")) {
										if (s1.equalsIgnoreCase(s0)) {
											existeTabSer = true;
										}
									}
								}
							}

							if (existeTabPro) {
								for (MovDet movDet : data_movdet) {
									for (String s1 : oTabSer.getValor().split(";")) {
										if (s1.equalsIgnoreCase(movDet.getCodSubAlm())) {
											articulo = movDet.getArtOrigen();
											sCodSubAlm = articulo.getCodSubAlm();
											sCodArt = articulo.getCodArt();
											break;
										}
									}
								}
							}

							if (existeTabSer) {
								for (MovDet movDet : data_movdet) {
									for (String s1 : oTabPro.getValor().split(";")) {
										if (s1.equalsIgnoreCase(movDet.getCodSubAlm())) {
											articulo = movDet.getArtOrigen();
											sCodSubAlm = articulo.getCodSubAlm();
											sCodArt = articulo.getCodArt();
											break;
										}
									}
								}
							}
						}
					}
				}
            }

            articulo = getArticulo(true);
        }

        private Articulos getDefaultDataComodin() {
            String codSubAlmApk = "";
            String codArtApk = "";
            ArrayList<Campos> lstCampos = DocDAO.getInstance(mContext).getCampos("E1", param1, "DET", null);
            if (lstCampos.size() > 0) {
                for (Campos cam : lstCampos) {
                    if (cam.getCampo().equalsIgnoreCase("CODART_APK") && !cam.isOcultar()) {
                        codSubAlmApk = BOUtil.null2blank(cam.getParam1());
                        codArtApk = BOUtil.null2blank(cam.getValor());
                        break;
                    }
                }
            }

            Articulos objArticulo = null;
            if (codSubAlmApk.isEmpty() || codArtApk.isEmpty()) {
                return null;
            }

            if (modoLocal) {
                String DB = Sesion.getInstance(mContext).getDB();
                ArticulosDAO arts = new ArticulosDAO(mContext, DB);
                objArticulo = arts.getArtCodigo("E1", codSubAlmApk, codArtApk);
            } else {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerarticulos";// OBTENER ARTICULO POR PARAMETROS
                String jsonStrArt = sh.fetchDatos_Articulo(url, codSubAlmApk, codArtApk);
                if (jsonStrArt != null && jsonStrArt.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStrArt);
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");


                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject art = tabDocs.getJSONObject(i);

                            objArticulo = new Articulos();
							
                            if(BOUtil.getJsonKey2String(art, "FlkAct").equalsIgnoreCase("False")){
                                objArticulo.setFlkAct(false);
                            }else if(BOUtil.getJsonKey2String(art, "FlkAct").equalsIgnoreCase("True")){
                                objArticulo.setFlkAct(true);
                            }                            

                            if(BOUtil.getJsonKey2String(art, "MosWeb").equalsIgnoreCase("False")){
                                objArticulo.setMosWeb(false);
                            }else if(BOUtil.getJsonKey2String(art, "MosWeb").equalsIgnoreCase("True")){
                                objArticulo.setMosWeb(true);
                            }

                            objArticulo.setxTipAlm(BOUtil.null2blank(art.getString("xTipAlm")));
                            objArticulo.setxTipArt(BOUtil.null2blank(art.getString("xTipArt")));
                            objArticulo.setCodMod(BOUtil.null2blank(art.getString("CodMod")));
                            objArticulo.setCodArtAnt1(BOUtil.null2blank(art.getString("CodArtAnt1")));
                            objArticulo.setCodArtAnt2(BOUtil.null2blank(art.getString("CodArtAnt2")));


                            objArticulo.setStkTot(BOUtil.null2Double(BOUtil.getStrJsonObject(art, "StkTot")));
                            objArticulo.setStkMin(BOUtil.null2Double(BOUtil.getStrJsonObject(art, "StkMin")));
                            objArticulo.setStkMax(BOUtil.null2Double(BOUtil.getStrJsonObject(art, "StkMax")));
                            objArticulo.setCaninv(BOUtil.string2Double(BOUtil.null2blank(BOUtil.getStrJsonObject(art, "caninv"))));

                            objArticulo.setFecIni(BOUtil.null2blank(BOUtil.getStrJsonObject(art, "fecinv")));
                            objArticulo.setxEstArt(BOUtil.null2blank(art.getString("xEstArt")));
                            objArticulo.setxEstArt_Des(BOUtil.null2blank(art.getString("xEstArt_Des")));
                            objArticulo.setxTipUni(BOUtil.null2blank(art.getString("xTipUni")));
                            objArticulo.setxTipUni_Des(BOUtil.null2blank(art.getString("xTipUni_Des")));
                            objArticulo.setDesArt(BOUtil.null2blank(art.getString("DesArt")));
                            objArticulo.setDetArt(BOUtil.null2blank(art.getString("DetArt")));
                            objArticulo.setCodRec(BOUtil.null2blank(art.getString("CodRec")));

                            //CAMPOS CALCULABLES -> PRECIOS               
                            objArticulo.setxTipMon(BOUtil.null2blank(art.getString("xTipMon")));
                            objArticulo.setxTipMon_Des(BOUtil.null2blank(art.getString("xTipMon_Des")));

							objArticulo.setPrecMe(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "PrecMe"), 2))));
							objArticulo.setPrecMe2(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "PrecMe2"), 2))));
							objArticulo.setPrecMn(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "PrecMn"), 2))));
							objArticulo.setPrecMn2(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "PrecMn2"), 2))));
							objArticulo.setPreVtaPub(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "PreVtaPub"), 2))));
							objArticulo.setFac001(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "Fac001"), 2))));
							objArticulo.setFac002(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "Fac002"), 2))));
							objArticulo.setFac003(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "Fac003"), 2))));                            
                            objArticulo.setCosRep(BOUtil.null2blank(art.getString("CosRep")));
                            objArticulo.setValStk(BOUtil.null2blank(art.getString("ValStk")));
							
							objArticulo.setFlaValUbi(BOUtil.null2Boolean(art.getString("ValStk")));
							objArticulo.setFlaValSer(BOUtil.null2Boolean(art.getString("FlaValSer")));
							
							objArticulo.setV01(BOUtil.getJsonKey2String(art, "V01"));
							objArticulo.setV01_Des(BOUtil.getJsonKey2String(art, "V01_Des"));   
							objArticulo.setTipDesAdq(BOUtil.getJsonKey2String(art, "TipDesAdq"));
							objArticulo.setTipDesAdq_Des(BOUtil.getJsonKey2String(art, "TipDesAdq_Des"));                        
							objArticulo.setImp01(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "Imp01"), 0))));
							objArticulo.setImp01_Des(BOUtil.getJsonKey2String(art, "Imp01_Des"));   
							objArticulo.setImp02(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "Imp02"), 0))));
							objArticulo.setImp02_Des(BOUtil.getJsonKey2String(art, "Imp02_Des")); 
							objArticulo.setImp03(BOUtil.null2Double(String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "Imp03"), 0))));
							objArticulo.setImp03_Des(BOUtil.getJsonKey2String(art, "Imp03_Des"));
							objArticulo.setPreVta(BOUtil.null2Double(BOUtil.getJsonKey2String(art, "PreVta")));
							objArticulo.setPreVtaInc(BOUtil.null2Double(BOUtil.getJsonKey2String(art, "PreVtaInc")));
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            return objArticulo;
        }

        private Articulos getArticulo(boolean genTotDoc) {
            Articulos articulo = null;

            if (BOUtil.null2blank(sCodArt).length() > 0) {

                if (modoLocal) {
                    String DB = Sesion.getInstance(mContext).getDB();
                    ArticulosDAO arts = new ArticulosDAO(mContext, DB);
                    articulo = arts.getArtCodigo("E1", sCodSubAlm, sCodArt);

                } else {

                    String sOpc = "";
                    String filtroArt = "FiltroA7=" + BOUtil.null2blank(sCodArt) + "&FiltroA8=" + BOUtil.null2blank(sCodSubAlm);// FILTROS POR DEFAULT
                    Maetabdet cfgGlocal = MaetabdetDAO.getInstance(mContext).getCfgGlobal("BSQ_ARTICULO");
                    if (cfgGlocal == null) {
                        jsonStr = BOUtil.returnJsonError("Error", "Validar Tablero BSQ_ARTICULO");
                        return null;
                    }            

                    /* FILTRO DE BUSQUEDA PARA ESTA VISTA*/
                    String[] parts = cfgGlocal.getParam1().split("\\|");            
                    if (parts.length == 2){
                        filtroArt = parts[0] + "=" + BOUtil.null2blank(sCodArt) + "&" + parts[1] + "=" + BOUtil.null2blank(sCodSubAlm);
                    }

                    sOpc = cfgGlocal.getDesAux1();
                    String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                    SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                    HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                    jsonStr = sh.fetch(url + filtroArt, sOpc);
                    if (jsonStr.length() == 0) {
                        isjson = false;
                        jsonStr = BOUtil.returnJsonError("Error", "No se encontro el Item padre " + sCodSubAlm + "-" + sCodArt + " en " + sOpc);
                        return null;
                    } else {
                        isjson = true;
                    }

                    if (jsonStr != null && jsonStr.length() > 0) {
                        try {

                            JSONObject jsonObj = new JSONObject(jsonStr);
                            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                            // SOLO SE TOMA EL PRIMER REGISTRO
                            if (tabDocs.length() > 0) {
                                JSONObject c = tabDocs.getJSONObject(0);
                                articulo = new Articulos();
                                // ALMACENAR SOLO CAMPOS PRINCIPALES
                                articulo.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
                                articulo.setImp01(BOUtil.getJsonKey2Double(c, "Imp01"));
                                articulo.setImp02(BOUtil.getJsonKey2Double(c, "Imp02"));
                                articulo.setPreVta(BOUtil.getJsonKey2Double(c, "PreVta"));
                                articulo.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
                                articulo.setV01(BOUtil.getJsonKey2String(c, "V01"));
                                articulo.setDsc01(BOUtil.getJsonKey2String(c, "Dsc01"));
                                articulo.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
                                articulo.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
                                articulo.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                                if (genTotDoc) {
                                    getTotales(articulo); // ART con datos para totales
                                }
                            }
                        } catch (final JSONException e) {
                        }
                    }
                }
            } else {
                isjson = false;
                jsonStr = BOUtil.returnJsonMessage("Error", "Revisar que existan los campos \n\n[CODSUBALM] y/o [CODART]\n\nEn el documento: " + param1);

            }
            return articulo;
        }
    }	

}
