/*
 * Fetches article data from REST services and draws it into Android tables for a document screen:
 * product packages, recipe lines with their alternatives, promotions, tariffs, tariff ranges and
 * per-article account lines. Each fetch method builds an HttpClient from the session user, calls a
 * URL taken from Sesion, puts the raw reply in the shared jsonStr field and maps the JSON into
 * bean lists. Parse failures are mostly swallowed, so callers get an empty or partly filled list
 * rather than an exception. The dibujar* methods take lists already loaded onto an Articulos (or
 * passed in), inflate one row per entry and append it to the given TableLayout.
 */
package com.dravoza.sidigeerp.services;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.DetalleTarifarioArticulo;
import com.dravoza.sidigeerp.bean.LotPaq;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovCtaArt;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.bean.PromoArticulo;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.TarifarioArticulo;
import com.dravoza.sidigeerp.bean.TarifarioRangoArt;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.component.ArticulosAlternativosComponent;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.gui.ArticuloTask;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.math.BigInteger;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticuloService {

    /**
     * Used for DAO and session lookups, for building each HttpClient and for inflating table rows,
     * so it must be a context that can inflate layouts.
     */
    private Context mContext;
    /**
     * Raw reply of the most recent fetch; getPaquetesRestWS, getRecetaRestWS, getPromocionesWS,
     * getTarifarioWS, obtenerDetalleTarifarioArticulo and getTarifarioRangoWS each overwrite it
     * before parsing, so its value only belongs to the call that just ran.
     */
    private String jsonStr;

    /**
     * Set by the caller before buscarArticuloOrigen; when true, that method calls
     * bloquearConsultasAdicionales on the ArticuloTask before the lookup.
     */
    public boolean blqConsultas = false;
    public boolean blqPaquetes = false;

    public ArticuloService(Context mContext){
        this.mContext = mContext;
    }

    /**
     * POSTs CodArt, CodDoc and, when configured, FlkAct to the "paquetePriori" endpoint and maps
     * the "lstPaquetes" array into Paquetes, each with its optional lot and its movement list.
     * sCodSubAlm is not put into the request. A missing or empty reply gives an empty list. A
     * JSONException partway through keeps the packages already added and drops the rest.
     */
    public List<Paquetes> getPaquetesRestWS(String codDoc, String sCodSubAlm, String sCodArt){

        List<Paquetes> lstPaq = new ArrayList<Paquetes>();
        String sUrl = Sesion.getInstance(mContext).getArticuloMntRest();
        String urlPriori = sUrl + "paquetePriori";

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
        // The client is bound to the user's related server and user code; the stored password goes
        // through Tools.Desencript before use. The same construction is repeated in every fetch
        // method of this class.
        HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

        JSONObject J = new JSONObject();
        try {
            J.put("CodArt", sCodArt);
            J.put("CodDoc", codDoc);

            // FlkAct is sent only when the document's header field VerPaqApk (read under "E1")
            // exists, is both visible and editable, and has a non-blank value; otherwise the
            // server gets no FlkAct key at all.
            Campos cVerPaqApk = DocDAO.getInstance(mContext).getCampo("E1", codDoc, "CAB", "VerPaqApk");
            if (cVerPaqApk!=null && cVerPaqApk.isVisual() && cVerPaqApk.isEditar() && BOUtil.null2blank(cVerPaqApk.getValor()).length() > 0) {
                String flkAct0 = BOUtil.null2blank(cVerPaqApk.getValor());
                J.put("FlkAct", BOUtil.null2blank(flkAct0));
            }

            // The reply is read back from the client with getRpta after the post, not returned by
            // the post call.
            sh.postPaquetesPriori(urlPriori, J.toString());
            jsonStr = sh.getRpta();
        } catch (final JSONException e) {
            jsonStr = null;
            e.printStackTrace();
        }

        // Writes the URL, the request body and the raw reply to standard output on every call.
        System.out.println("######################");
        System.out.println("######## paquetePriori ##############");
        System.out.println(urlPriori);
        System.out.println(J);
        System.out.println(jsonStr);
        System.out.println("######################");
        System.out.println("######################");
        System.out.println("######################");
        System.out.println("######################");
        System.out.println("######################");

        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray tabDocs = jsonObj.getJSONArray("lstPaquetes");
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    Paquetes paquete = new Paquetes();
                    paquete.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                    paquete.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
                    paquete.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
                    paquete.setIdPaq(BOUtil.getJsonKey2String(c, "IdPaq"));
                    // IdUbi, Saldo, Alias and IdLote are converted strictly; a non-numeric text
                    // makes the constructor or valueOf throw NumberFormatException, which the
                    // JSONException handler at the end of this loop does not catch, so it leaves
                    // the method.
                    paquete.setIdUbi(new BigInteger(BOUtil.getJsonKey2String(c, "IdUbi")));
                    paquete.setSaldo(new Double(BOUtil.getJsonKey2String(c, "Saldo")));
                    paquete.setxTipUniCon(BOUtil.getJsonKey2String(c, "xTipUniCon"));
                    paquete.setAlias(Integer.valueOf(BOUtil.getJsonKey2String(c, "Alias")));
                    paquete.setIdLote(Integer.valueOf(BOUtil.getJsonKey2String(c, "IdLote")));
                    paquete.setFecVen(BOUtil.getJsonKey2String(c, "FecVen"));
                    paquete.setEstado(BOUtil.getJsonKey2String(c, "Estado"));
                    paquete.setLatitud(BOUtil.getJsonKey2String(c, "Latitud"));
                    paquete.setLongitud(BOUtil.getJsonKey2String(c, "Longitud"));
                    paquete.setDesUbi(BOUtil.getJsonKey2String(c, "DesUbi"));
                    paquete.setFlkPaqLib(BOUtil.getJsonKey2Boolean(c, "FlkPaqLib"));
                    paquete.setRefInt(BOUtil.getJsonKey2String(c, "RefInt"));

                    // Only the text "true", in any letter case, sets FlkAct; any other value,
                    // including "1", leaves it false.
                    if(BOUtil.getJsonKey2String(c, "FlkAct").equalsIgnoreCase("true")){
                        paquete.setFlkAct(true);
                    }else{
                        paquete.setFlkAct(false);
                    }

                    // The lot is optional; a missing or malformed one is ignored
                    try {
                        // The lot is re-parsed from the text of the "lotPaq" key, so it must be
                        // valid JSON object text; when parsing fails, the package keeps whatever
                        // lot it had by default.
                        JSONObject jLotPaq = new JSONObject(BOUtil.getJsonKey2String(c, "lotPaq"));
                        LotPaq lote = new LotPaq();
                        lote.setIdLote(BOUtil.getJsonKey2String(jLotPaq, "IdLote"));
                        lote.setNumLotRef(BOUtil.getJsonKey2String(jLotPaq, "NumLotRef"));
                        lote.setFecLot(BOUtil.getJsonKey2String(jLotPaq, "FecLot"));
                        lote.setFecVen(BOUtil.getJsonKey2String(jLotPaq, "FecVen"));
                        paquete.setLote(lote);
                    } catch (JSONException e){
                    }

                    List<MovPaq> lstMovPaq = new ArrayList<MovPaq>();
                    // Any exception while reading moves is caught here and only logged, so the
                    // package is still added with the moves read before the failure.
                    try {
                        JSONArray jMovPaq = c.getJSONArray("lstMovPaq");
                        if (jMovPaq!=null){
                            for(int z= 0;z<jMovPaq.length();z++){
                                JSONObject omov = jMovPaq.getJSONObject(z);
                                MovPaq m = new MovPaq();
                                m.setIdMov(BOUtil.getJsonKey2Int(omov, "IdMov"));
                                m.setIdUbi(new BigInteger(BOUtil.getJsonKey2String(omov, "IdUbi")));
                                m.setCodDoc(BOUtil.getJsonKey2String(omov, "CodDoc"));
                                m.setNumDoc(BOUtil.getJsonKey2String(omov, "NumDoc"));
                                m.setNumIte(BOUtil.getJsonKey2Int(omov, "NumIte"));
                                m.setxTipUni(BOUtil.getJsonKey2String(omov, "xTipUni"));
                                m.setCanTot(BOUtil.getJsonKey2Double(omov, "CanTot"));
                                m.setxTipUniCon(BOUtil.getJsonKey2String(omov, "xTipUniCon"));
                                m.setCanTotCon(BOUtil.getJsonKey2Double(omov, "CanTotCon"));
                                m.setFecDoc(BOUtil.getJsonKey2String(omov, "FecDoc"));
                                m.setDesUbi(BOUtil.getJsonKey2String(omov, "DesUbi"));
                                lstMovPaq.add(m);
                            }
                        }
                    } catch (Exception ex){
                        System.out.println("Error lstMovPaq "+ex.getLocalizedMessage());
                    }
                    // Always set, possibly to an empty list, so later code can iterate the moves
                    // without a null check on this path.
                    paquete.setLstMovPaq(lstMovPaq);
                    lstPaq.add(paquete);
                }
            }catch (final JSONException e) {

            }
        }

        return lstPaq;
    }

    /**
     * POSTs CodRec to the "obtenerdetreceta" endpoint and maps the "data" array into recipe lines,
     * each carrying its alternative articles. artOrigen is not read. Unlike the other keys, Imp01,
     * PrecMe and PrecMn are read with getString, so a line missing any of them raises
     * JSONException, which ends the whole parse and returns only the lines already added.
     */
    public List<Articulos> getRecetaRestWS(Articulos artOrigen, String sCodRec) {
        List<Articulos> lstRec = new ArrayList<Articulos>();
        String sUrl = Sesion.getInstance(mContext).getArticuloMntRest();
        String url = sUrl + "obtenerdetreceta";

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

        HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

        JSONObject jsonpost = new JSONObject();
        try {
            jsonpost.put("CodRec", sCodRec);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sh.postPaquetes(url, jsonpost.toString());
        jsonStr = sh.getRpta();

        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray tabDocs = jsonObj.getJSONArray("data");
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    Articulos artRec = new Articulos();
                    artRec.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                    artRec.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
                    artRec.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
                    artRec.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
                    artRec.setsCanTot(BOUtil.getJsonKey2String(c, "Cantot"));
                    artRec.setxTipMon(BOUtil.getJsonKey2String(c, "xTipMon"));
                    artRec.setImp01(new Double(c.getString("Imp01")));
                    artRec.setPrecMe(new Double(c.getString("PrecMe")));
                    artRec.setPrecMn(new Double(c.getString("PrecMn")));
                    artRec.setPreVta(BOUtil.getJsonKey2Double(c, "PreVta"));
                    artRec.setPreVtaInc(BOUtil.getJsonKey2Double(c, "PreVtaInc"));
                    // TotPrecMN is filled from PreVtaInc, the same value as PreVtaInc itself.
                    artRec.setTotPrecMN(BOUtil.getJsonKey2Double(c, "PreVtaInc"));
                    artRec.setV01(BOUtil.getJsonKey2String(c, "V01"));
                    artRec.setTipDesAdq(BOUtil.getJsonKey2String(c, "TipDesAdq"));
                    JSONArray alts = c.getJSONArray("lstArtAlt");
                    List<Articulos> lstArtAlt = new ArrayList<Articulos>();

                    // When alternatives exist, the recipe line puts itself first in its own
                    // alternatives list, marked as main. For example, line A with alternatives B
                    // and C ends with lstArticulosAlt = [A, B, C]; with none, the list stays empty
                    // and A is not marked main.
                    if (alts.length() > 0){
                        artRec.setMainArt(true);
                        lstArtAlt.add(artRec);
                    }

                    for (int z = 0; z < alts.length(); z++){
                        JSONObject alt = alts.getJSONObject(z);
                        Articulos artAlt = new Articulos();

                        artAlt.setCodEmp(BOUtil.getJsonKey2String(alt, "CodEmp"));
                        artAlt.setCodArt(BOUtil.getJsonKey2String(alt, "CodArt"));
                        artAlt.setCodSubAlm(BOUtil.getJsonKey2String(alt, "CodSubAlm"));
                        artAlt.setxTipAlm(BOUtil.getJsonKey2String(alt, "xTipAlm"));
                        artAlt.setDesArt(BOUtil.getJsonKey2String(alt, "DesArt"));
                        artAlt.setDetArt(BOUtil.getJsonKey2String(alt, "DetArt"));
                        artAlt.setDetArt1(BOUtil.getJsonKey2String(alt, "DetArt1"));
                        artAlt.setxTipUni(BOUtil.getJsonKey2String(alt, "xTipUni"));
                        artAlt.setxTipMon(BOUtil.getJsonKey2String(alt, "xTipMon"));
                        artAlt.setPrecMe(BOUtil.getJsonKey2Double(alt, "PrecMe"));
                        artAlt.setPrecMn(BOUtil.getJsonKey2Double(alt, "PrecMn"));
                        artAlt.setImp01(BOUtil.getJsonKey2Double(alt, "Imp01"));
                        artAlt.setStkTot(BOUtil.getJsonKey2Double(alt, "StkTot"));
                        artAlt.setTotPrecMN(BOUtil.getJsonKey2Double(alt, "TotPrecMn"));
                        artAlt.setTotPrecME(BOUtil.getJsonKey2Double(alt, "TotPrecMe"));

                        // NumOrd, PrecMn and PrecMe come from the first entry of the alternative's
                        // nested "lstArtAlt", and the last two replace the prices set just above.
                        // An empty nested array makes getJSONObject(0) throw JSONException, which
                        // stops the whole parse.
                        JSONArray subAlt = alt.getJSONArray("lstArtAlt");
                        artAlt.setNumOrd(BOUtil.getJsonKey2String(subAlt.getJSONObject(0), "NumOrd"));
                        artAlt.setPrecMn(BOUtil.getJsonKey2Double(subAlt.getJSONObject(0), "PrecMn"));
                        artAlt.setPrecMe(BOUtil.getJsonKey2Double(subAlt.getJSONObject(0), "PrecMe"));

                        lstArtAlt.add(artAlt);
                    }
                    artRec.setLstArticulosAlt(lstArtAlt);

                    lstRec.add(artRec);
                }
            }catch (final JSONException e) {

            }
        }

        return lstRec;
    }

    /**
     * Reads promotions for a sub-store and article from the documents server's
     * "/consulta/promocionDisponible" service. The reply is expected to be a top-level JSON array,
     * not an object. A parse error keeps the items read so far.
     */
    public List<PromoArticulo> getPromocionesWS(String sCodSubAlm, String sCodArt) {
        List<PromoArticulo> lstData = new ArrayList<PromoArticulo>();
        String sUrl = Sesion.getInstance(mContext).getServerDocumentosRest()+"/consulta/promocionDisponible";
        String url = sUrl;

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
        HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

        jsonStr = sh.fetchPaquetes(url, sCodSubAlm, sCodArt);
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONArray tabDocs = new JSONArray(jsonStr);
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    PromoArticulo item = new PromoArticulo();
                    item.setId(BOUtil.getJsonKey2Int(c, "Id"));
                    item.setDescripcion(BOUtil.getJsonKey2String(c, "Descripcion"));
                    item.setDetalle(BOUtil.getJsonKey2String(c, "Detalle"));
                    item.setInicio(BOUtil.getJsonKey2String(c, "Inicio"));
                    item.setFin(BOUtil.getJsonKey2String(c, "Fin"));
                    item.setDsc01(BOUtil.getJsonKey2Double(c, "Dsc01"));
                    item.setDsc02(BOUtil.getJsonKey2Double(c, "Dsc02"));
                    lstData.add(item);
                }
            } catch (JSONException e) {
            }
        }
        return lstData;
    }

    /**
     * Reads the article's tariffs for a currency and date from "ObtenerTarifarioArticulo", with an
     * empty tariff code, and maps each array element into a TarifarioArticulo.
     */
    public List<TarifarioArticulo> getTarifarioWS(String sCodArt, String sxTipMon, String sFecDoc) {
        List<TarifarioArticulo> lstData = new ArrayList<TarifarioArticulo>();
        String sUrl = Sesion.getInstance(mContext).getArticuloMntRest();
        String url = sUrl + "ObtenerTarifarioArticulo";

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
        HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");


        // dd/MM/yyyy [hora] -> yyyyMMdd; today when no date is given
        String sFecIni = "";
        // Only null takes today's date here; an empty string goes to the split below, which yields
        // a one-element array, so reading index 2 throws ArrayIndexOutOfBoundsException.
        if (sFecDoc==null){
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            Date fecha = new Date();
            sFecIni = dateFormat.format(fecha);
        } else {
            // For text of the form DD/MM/YYYY HH:MM, the part before the first space is kept and
            // split on slashes into [DD, MM, YYYY], which are joined in reverse as YYYYMMDD.
            sFecDoc = sFecDoc.split(" ")[0];
            String[] arrFecIni = sFecDoc.split("/");
            sFecIni = arrFecIni[2]+arrFecIni[1]+arrFecIni[0];
        }

        // The currency is trimmed before sending, so sxTipMon must not be null; the empty last
        // argument is the tariff code, which the range lookup fills instead.
        jsonStr = sh.fetchTarifario(url, sCodArt, sxTipMon.trim(), sFecIni, "");
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONArray tabDocs = new JSONArray(jsonStr);
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    TarifarioArticulo item = new TarifarioArticulo();
                    item.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                    item.setNomAne(BOUtil.getJsonKey2String(c, "NomAne"));
                    item.setCodTar(BOUtil.getJsonKey2String(c, "CodTar"));
                    item.setDesTar(BOUtil.getJsonKey2String(c, "DesTar"));
                    item.setxTipMon(BOUtil.getJsonKey2String(c, "xTipMon"));
                    item.setFecIni(BOUtil.getJsonKey2String(c, "FecIni"));
                    item.setFecFin(BOUtil.getJsonKey2String(c, "FecFin"));
                    item.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
                    item.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
                    item.setPreVta(BOUtil.getJsonKey2Double(c, "PreVta"));
                    item.setPreVtaInc(BOUtil.getJsonKey2Double(c, "PreVtaInc"));
                    item.setDsc001(BOUtil.getJsonKey2Double(c, "Dsc001"));
                    item.setDsc002(BOUtil.getJsonKey2Double(c, "Dsc002"));
                    item.setDscCon(BOUtil.getJsonKey2Double(c, "DscCon"));
                    item.setDscConMax3(BOUtil.getJsonKey2Double(c, "DscConMax3"));
                    item.setVarMaxPre(BOUtil.getJsonKey2Double(c, "VarMaxPre"));
                    lstData.add(item);
                }
            } catch (JSONException e) {}
        }
        return lstData;
    }


    /**
     * Reads the lines of one tariff for one counterparty from "ObtenerDetalleTarifarioArticulo"
     * and leaves the mapping of each array element to DetalleTarifarioArticulo.fromResponse.
     */
    public List<DetalleTarifarioArticulo> obtenerDetalleTarifarioArticulo(String codTar, String codAne) {
        List<DetalleTarifarioArticulo> lstData = new ArrayList<DetalleTarifarioArticulo>();
        String sUrl = Sesion.getInstance(mContext).getArticuloMntRest();
        String url = sUrl + "ObtenerDetalleTarifarioArticulo";

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
        HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

        jsonStr = sh.fetchTarifarioDetalle(url, codTar, codAne);
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONArray tabDocs = new JSONArray(jsonStr);
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    lstData.add(DetalleTarifarioArticulo.fromResponse(c));
                }
            } catch (JSONException e) {}
        }
        return lstData;
    }

    /**
     * Same request and date conversion as getTarifarioWS, but sent to
     * "ObtenerRangoTarifarioArticulo" with a tariff code, and each element carries the RngIni and
     * RngFin bounds instead of discounts. The currency is passed untrimmed.
     */
    public List<TarifarioRangoArt> getTarifarioRangoWS(String sCodArt, String sxTipMon, String sFecDoc, String sCodTar) {
        List<TarifarioRangoArt> lstData = new ArrayList<TarifarioRangoArt>();
        String sUrl = Sesion.getInstance(mContext).getArticuloMntRest();
        String url = sUrl + "ObtenerRangoTarifarioArticulo";

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
        HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");


        // dd/MM/yyyy [hora] -> yyyyMMdd; today when no date is given
        String sFecIni = "";
        // Here both null and an empty string fall back to today's date in yyyyMMdd form.
        if (sFecDoc==null || sFecDoc.isEmpty()){
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
            Date fecha = new Date();
            sFecIni = dateFormat.format(fecha);
        } else {
            sFecDoc = sFecDoc.split(" ")[0];
            String[] arrFecIni = sFecDoc.split("/");
            sFecIni = arrFecIni[2]+arrFecIni[1]+arrFecIni[0];
        }

        jsonStr = sh.fetchTarifario(url, sCodArt, sxTipMon, sFecIni, sCodTar);
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONArray tabDocs = new JSONArray(jsonStr);
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    TarifarioRangoArt item = new TarifarioRangoArt();
                    item.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                    item.setNomAne(BOUtil.getJsonKey2String(c, "NomAne"));
                    item.setCodTar(BOUtil.getJsonKey2String(c, "CodTar"));
                    item.setDesTar(BOUtil.getJsonKey2String(c, "DesTar"));
                    item.setxTipMon(BOUtil.getJsonKey2String(c, "xTipMon"));
                    item.setFecIni(BOUtil.getJsonKey2String(c, "FecIni"));
                    item.setFecFin(BOUtil.getJsonKey2String(c, "FecFin"));
                    item.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
                    item.setPreVta(BOUtil.getJsonKey2Double(c, "PreVta"));
                    item.setPreVtaInc(BOUtil.getJsonKey2Double(c, "PreVtaInc"));
                    item.setRngIni(BOUtil.getJsonKey2Double(c, "RngIni"));
                    item.setRngFin(BOUtil.getJsonKey2Double(c, "RngFin"));
                    lstData.add(item);
                }
            } catch (JSONException e) {}
        }
        return lstData;
    }


    /**
     * Adds one promotion row per entry of art's promotion list; nothing happens when art or its
     * list is null. Rows are appended, not replaced, so a redraw needs the table cleared first.
     * Start and end show only the text before the first space. Dsc01 and Dsc02 must be non-null,
     * since toString is called on them.
     */
    public void dibujarPromociones(final Double cantidadItem, TableLayout tableLayout, final Articulos art, final ArticulosAlternativosComponent.Event selEvent) {
        if (art!=null && art.getLstPromo()!=null) {
            for (int i = 0; i < art.getLstPromo().size(); i++) {
                final PromoArticulo obj = art.getLstPromo().get(i);
                View tableRow = LayoutInflater.from(mContext).inflate(R.layout.table_row_item_promocion, null, false);
                TextView tvIdPromo = (TextView) tableRow.findViewById(R.id.tvIdPromo);
                TextView tvDetallePromo = (TextView) tableRow.findViewById(R.id.tvDetallePromo);
                TextView tvInicioPromo = (TextView) tableRow.findViewById(R.id.tvInicioPromo);
                TextView tvFinPromo = (TextView) tableRow.findViewById(R.id.tvFinPromo);
                TextView tvDsc01 = (TextView) tableRow.findViewById(R.id.tvDsc01);
                TextView tvDsc02 = (TextView) tableRow.findViewById(R.id.tvDsc02);
                tvIdPromo.setText(obj.getId()+"");
                tvDetallePromo.setText(obj.getDetalle());
                tvInicioPromo.setText(obj.getInicio().split(" ")[0]);
                tvFinPromo.setText(obj.getFin().split(" ")[0]);
                tvDsc01.setText(obj.getDsc01().toString());
                tvDsc02.setText(obj.getDsc02().toString());

                // A long press opens the alternative-articles form with this item's quantity. The
                // chosen articles are first stored on art as the lines to add, then forwarded to
                // selEvent, so selEvent sees art already updated.
                tableRow.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        ArticulosAlternativosComponent.openForm(mContext, cantidadItem, art, new ArticulosAlternativosComponent.Event() {
                            @Override
                            public void sendEvent(List<Articulos> selArt) {
                                art.setLstAgregarMovDet(selArt);
                                selEvent.sendEvent(selArt);
                            }
                        });
                        // Returning false reports the long press as not consumed.
                        return false;
                    }
                });
                tableLayout.addView(tableRow);
            }
        }
    }

    /**
     * Adds one tariff row per entry of art's tariff list; PreVta, Dsc001 and Dsc002 must be
     * non-null because toString is called on them, while PreVtaInc is joined to a string and shows
     * "null" when missing.
     */
    public void dibujarTarifario(TableLayout tableLayout, final Articulos art) {
        if (art!=null && art.getLstTarif()!=null) {
            for (int i = 0; i < art.getLstTarif().size(); i++) {
                final TarifarioArticulo obj = art.getLstTarif().get(i);
                View tableRow = LayoutInflater.from(mContext).inflate(R.layout.table_row_item_tarifario, null, false);
                TextView tvCodTar = (TextView) tableRow.findViewById(R.id.tvCodTar);
                TextView tvDesTar = (TextView) tableRow.findViewById(R.id.tvDesTar);
                TextView tvTipMon = (TextView) tableRow.findViewById(R.id.tvTipMon);
                TextView tvPreVta = (TextView) tableRow.findViewById(R.id.tvPreVta);
                TextView tvPreVtaInc = (TextView) tableRow.findViewById(R.id.tvPreVtaInc);
                TextView tvDsc001 = (TextView) tableRow.findViewById(R.id.tvDsc001);
                TextView tvDsc002 = (TextView) tableRow.findViewById(R.id.tvDsc002);

                tvCodTar.setText(obj.getCodTar());
                tvDesTar.setText(obj.getDesTar());
                tvTipMon.setText(obj.getxTipMon());
                tvPreVta.setText(obj.getPreVta().toString());
                tvPreVtaInc.setText(obj.getPreVtaInc()+"");
                tvDsc001.setText(obj.getDsc001().toString());
                tvDsc002.setText(obj.getDsc002().toString());

                // Tapping the tariff description opens the tariff detail help for this article and
                // currency with an empty document date and this row's tariff code.
                tvDesTar.setOnClickListener(v -> {
                    showDetalleTarifHelp(art.getCodArt(), art.getxTipMon(), "", obj.getCodTar());});

                tableLayout.addView(tableRow);
            }
        }
    }

    /**
     * Lists the alternatives stored on art, showing only sub-store, article code and description;
     * a null or empty list adds nothing.
     */
    public void dibujarAlternativos(TableLayout tableLayout, final Articulos art) {
        if (art!=null) {
            final List<Articulos> lstArticulos = art.getLstArticulosAlt();

            if (lstArticulos != null && lstArticulos.size() > 0) {
                for (int i = 0; i < lstArticulos.size(); i++) {
                    Articulos obj = lstArticulos.get(i);
                    View tableRow = LayoutInflater.from(mContext).inflate(R.layout.table_row_item_alternativov2, null, false);
                    TextView tvCodSubAlm = (TextView) tableRow.findViewById(R.id.tvCodSubAlm);
                    TextView tvCodArt = (TextView) tableRow.findViewById(R.id.tvCodArt);
                    TextView tvDesArt = (TextView) tableRow.findViewById(R.id.tvDesArt);
                    tvCodSubAlm.setText(obj.getCodSubAlm());
                    tvCodArt.setText(obj.getCodArt());
                    tvDesArt.setText(obj.getDesArt());
                    tableLayout.addView(tableRow);
                }
            }
        }
    }

    /**
     * Creates a DetalleTarifService and then calls its static showNow with the same arguments; the
     * callback passed to showNow does nothing with its result.
     */
    private void showDetalleTarifHelp(String codArt, String tipMon,String fecDoc,String codTar) {
        new DetalleTarifService(mContext,codArt,tipMon,fecDoc,codTar);
        DetalleTarifService.showNow(mContext,codArt,tipMon,fecDoc,codTar,oMovImp -> {
        });
    }

    /**
     * Reuses the tariff row layout; the two columns laid out for discounts show the range start
     * and end here.
     */
    public void dibujarTarifarioRango(TableLayout tableLayout, final List<TarifarioRangoArt> lstTarRng) {
        if (lstTarRng!=null && lstTarRng!=null) {
            for (int i = 0; i < lstTarRng.size(); i++) {
                final TarifarioRangoArt obj = lstTarRng.get(i);
                View tableRow = LayoutInflater.from(mContext).inflate(R.layout.table_row_item_tarifario, null, false);
                TextView tvCodTar = (TextView) tableRow.findViewById(R.id.tvCodTar);
                TextView tvDesTar = (TextView) tableRow.findViewById(R.id.tvDesTar);
                TextView tvTipMon = (TextView) tableRow.findViewById(R.id.tvTipMon);
                TextView tvPreVta = (TextView) tableRow.findViewById(R.id.tvPreVta);
                TextView tvPreVtaInc = (TextView) tableRow.findViewById(R.id.tvPreVtaInc);
                TextView tvDsc001 = (TextView) tableRow.findViewById(R.id.tvDsc001);
                TextView tvDsc002 = (TextView) tableRow.findViewById(R.id.tvDsc002);

                tvCodTar.setText(obj.getCodTar());
                tvDesTar.setText(obj.getDesTar());
                tvTipMon.setText(obj.getxTipMon());
                tvPreVta.setText(obj.getPreVta().toString());
                tvPreVtaInc.setText(obj.getPreVtaInc()+"");
                tvDsc001.setText(obj.getRngIni().toString());
                tvDsc002.setText(obj.getRngFin().toString());
                tableLayout.addView(tableRow);
            }
        }
    }

    /**
     * Looks up the source article through an ArticuloTask whose export and error callbacks do
     * nothing, so only the return value of obtenerArticuloWS reaches the caller. edicionDocumento,
     * the blocking of extra queries and the movement type are set before that call so it runs with
     * them.
     */
    public Articulos buscarArticuloOrigen(String codDoc, String codAne, String codArt, String codSubAlm, String fecDoc, String xTipMon, String xTipMov, boolean edicionDocumento, boolean bSecIngRes, boolean filtrarActivo) {
        ArticuloTask task = new ArticuloTask(mContext, codDoc, codAne, codArt, codSubAlm, bSecIngRes, fecDoc, xTipMon, new ArticuloTask.ArticuloEvent() {
            @Override
            public void exportar(Articulos articulo, String sCodOpc, String advertencia) {

            }

            @Override
            public void error(String msj) {

            }
        });
        task.edicionDocumento = edicionDocumento;
        if (blqConsultas){ task.bloquearConsultasAdicionales();}
        task.setxTipMov(xTipMov);
        return task.obtenerArticuloWS(true, codSubAlm, codArt, filtrarActivo);
    }

    /**
     * Fetches sub-article data for art from url plus a query filter and writes it onto the same
     * object, which is also returned. Each element of "tabdoc" overwrites the fields, so the last
     * one wins. A JSONException returns null, even if some fields were already written; an empty
     * or null reply returns art unchanged.
     */
    public Articulos buscarArticuloOT(HttpClient sh, Articulos art, String url){
        Articulos articulo = art;
        String filtroArt = "FiltroA7="+art.getCodArt()+"&FiltroA8="+art.getCodSubAlm();
        Maetabdet cfgGlobal = MaetabdetDAO.getInstance(mContext).getCfgGlobal("BSQ_ARTICULO");
        String sOpc = "";
        if (cfgGlobal!=null) {
            // The global config BSQ_ARTICULO can rename the two filter keys: with Param1 "X|Y",
            // article "100" and sub-store "01", the filter becomes "X=100&Y=01". Any other number
            // of parts keeps the default FiltroA7/FiltroA8 names, while DesAux1 is still used as
            // the option.
            String[] conf = cfgGlobal.getParam1().split("\\|");
            if (conf.length == 2){
                filtroArt = conf[0]+"="+art.getCodArt()+"&"+conf[1]+"="+art.getCodSubAlm();
            }
            sOpc = cfgGlobal.getDesAux1();
        }

        String jsonStrARt = sh.fetch(url+filtroArt, sOpc);

        if (jsonStrARt != null && jsonStrARt.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStrARt);
                JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    articulo.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
                    articulo.setxSubArt01(BOUtil.getJsonKey2String(c, "xSubArt01"));
                    articulo.setxSubArt02(BOUtil.getJsonKey2String(c, "xSubArt02"));
                    articulo.setxSubArt03(BOUtil.getJsonKey2String(c, "xSubArt03"));
                    articulo.setxSubArt04(BOUtil.getJsonKey2String(c, "xSubArt04"));
                    articulo.setxSubArt05(BOUtil.getJsonKey2String(c, "xSubArt05"));
                    articulo.setxSubArt06(BOUtil.getJsonKey2String(c, "xSubArt06"));
                    articulo.setxSubArt07(BOUtil.getJsonKey2String(c, "xSubArt07"));
                    articulo.setxSubArt08(BOUtil.getJsonKey2String(c, "xSubArt08"));
                    articulo.setxSubArt09(BOUtil.getJsonKey2String(c, "xSubArt09"));
                    articulo.setxSubArt10(BOUtil.getJsonKey2String(c, "xSubArt10"));
                    articulo.setsNomSubArt01(BOUtil.getJsonKey2String(c, "NomSubArt01"));
                    articulo.setsNomSubArt02(BOUtil.getJsonKey2String(c, "NomSubArt02"));
                    articulo.setsNomSubArt03(BOUtil.getJsonKey2String(c, "NomSubArt03"));
                    articulo.setsNomSubArt04(BOUtil.getJsonKey2String(c, "NomSubArt04"));
                    articulo.setsNomSubArt05(BOUtil.getJsonKey2String(c, "NomSubArt05"));
                    articulo.setsNomSubArt06(BOUtil.getJsonKey2String(c, "NomSubArt06"));
                    articulo.setsNomSubArt07(BOUtil.getJsonKey2String(c, "NomSubArt07"));
                    articulo.setsNomSubArt08(BOUtil.getJsonKey2String(c, "NomSubArt08"));
                    articulo.setsNomSubArt09(BOUtil.getJsonKey2String(c, "NomSubArt09"));
                    articulo.setsNomSubArt10(BOUtil.getJsonKey2String(c, "NomSubArt10"));
                }
            }catch (final JSONException e) {
                articulo = null;
            }
        }

        return articulo;
    }

    /**
     * Loads the article account lines of the order header from the documents server's
     * "/Obtener_CuentaArticulo" and stores them on the header. The mContext parameter hides the
     * field of the same name, and this method uses the parameter.
     */
    public void leerCtaArticulo(Context mContext, MovCab cabecera_pedido){
        Campos oPaqLibreApk = DocDAO.getInstance(mContext).getCampo("E1", cabecera_pedido.getCodDoc(), "CAB", "BLOCTAARTAPK");
        boolean buscarCtaArticulo = true;

        // The lookup is skipped only when the header field BLOCTAARTAPK is editable, visible and
        // holds "S" in any letter case; a missing field means it runs.
        if (oPaqLibreApk!=null && oPaqLibreApk.isEditar() && oPaqLibreApk.isVisual()){
            if (oPaqLibreApk.getValor().equalsIgnoreCase("S")){
                buscarCtaArticulo = false;
            }
        }

        if (!buscarCtaArticulo) {return;}

        try {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            JSONObject j = new JSONObject();
            j.put("CodDoc", cabecera_pedido.getCodDoc());
            j.put("NumDoc", cabecera_pedido.getNumDoc());

            HttpClient cliente = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            // The request body carries only the document code and number; the reply is read
            // afterwards with getRpta.
            cliente.postEventoPDV(Sesion.getInstance(mContext).getServerDocumentosRest()+"/Obtener_CuentaArticulo", j.toString(), "");

            String sRpta = cliente.getRpta();
            if(sRpta==null){return;}
            if (sRpta.length()>0){
                try {
                    List<MovCtaArt> lstMovCtaArt= new ArrayList<MovCtaArt>();
                    JSONObject jsonObj = new JSONObject(sRpta);
                    JSONArray tabDocs = jsonObj.getJSONArray("LstDocCta");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        MovCtaArt m = new MovCtaArt();
                        m.setNumIte(BOUtil.getJsonKey2String(c, "NumIte"));
                        m.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                        m.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
                        m.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
                        // The two quantities are read with getJson2Double, not the
                        // getJsonKey2Double used elsewhere in this class.
                        m.setcAnArtCta(BOUtil.getJson2Double(c, "CanArtCta"));
                        m.setSalArtCta(BOUtil.getJson2Double(c, "SalArtCta"));
                        m.setCodDocPad(BOUtil.getJsonKey2String(c, "CodDocPad"));
                        m.setNumDocPad(BOUtil.getJsonKey2String(c, "NumDocPad"));
                        m.setCodDoc(BOUtil.getJsonKey2String(c, "CodDoc"));
                        m.setNumDoc(BOUtil.getJsonKey2String(c, "NumDoc"));
                        m.setNumDoc(BOUtil.getJsonKey2String(c, "NumDoc"));
                        m.setFecCrea(BOUtil.getJsonKey2String(c, "FecCrea"));
                        lstMovCtaArt.add(m);
                    }
                    // The list is set only after every element parsed; any JSONException or
                    // NullPointerException leaves the header's previous list untouched.
                    cabecera_pedido.setLstCtaArtOrg(lstMovCtaArt);
                } catch (final JSONException e){
                } catch (final NullPointerException e){}
            }
        } catch (final JSONException e){
        } catch (final NullPointerException e){

        }
    }
}
