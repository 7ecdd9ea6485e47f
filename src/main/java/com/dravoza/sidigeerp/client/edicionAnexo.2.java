package com.dravoza.sidigeerp.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.ArtAne;
import com.dravoza.sidigeerp.bean.BeanLocales;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Metas;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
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

/**
 * AsyncTask that gathers everything the annex edit modal needs on a background thread, then builds
 * and shows the modal in onPostExecute. It is also the map callback: onMapReady reads ubicacion,
 * so that array must be filled with latitude at index 0 and longitude at index 1 before the map is
 * requested.
 */
public class edicionAnexo extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {

    //Configuracion para mostrar Dialog
    private ProgressDialog dialog;
    private int height;
    private int width;
    private View alertLayout;
    private Anexos anexo;
    AlertDialog alert;
    private Context context;
    private double[] ubicacion;
    private Anexos aCodRes,aCodVen;

    private List<Maetabdet> lstConLoc = new ArrayList<Maetabdet>();
    ArrayList<Maetabdet> lstItemxTraCon = new ArrayList<Maetabdet>();
    private List<Metas> lstMetas = new ArrayList<Metas>();
    private List<ArtAne> lstArtAne = new ArrayList<ArtAne>();
    private List<BeanLocales> lstTabLocales = new ArrayList<BeanLocales>();
    private boolean isGrupoDravoza;

    /**
     * Loads the XTRACON master-table items. In group mode they come from the global service with
     * fixed credentials. Otherwise they come from the session user's server, using the password
     * decrypted with key 89.
     */
    private void cargarWSXTRACON() {
        lstItemxTraCon.clear();

        if (isGrupoDravoza) {
            String urlMtab = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/config/maetab";

            String jsonStrMtab = new HttpClient(context, true, Servidor.getInstance(""), "VALAPK", "<PASSWORD>", "0").fetchMaetab(urlMtab, "XTRACON", "A");
            // An empty or null reply leaves the list empty rather than failing. Malformed JSON is
            // swallowed, so the list may hold only the rows parsed before the error.
            if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
                try {
                    JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null)
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    if (JsDetalle != null && JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                            lstItemxTraCon.add(maetab);
                        }
                    }
                } catch (JSONException ignored) {

                }
            }

        } else {
            // Requires a stored session user, since user is dereferenced without a null check.
            String urlMtab = Sesion.getInstance(context).getMaetab();
            SiMaeUsu user = UsuarioDAO.getInstance(context).getSesionUsuario();

            HttpClient sh = new HttpClient(
                    context,
                    Servidor.getInstance(user.getCodSrvRel()),
                    user.getCodUsu(),
                    Tools.Desencript(user.getPasUsu(), 89),
                    "0");

            String jsonStrMtab = sh.fetchMaetab(urlMtab, "XTRACON", "A");

            if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
                try {
                    JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null)
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    if (JsDetalle != null && JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                            lstItemxTraCon.add(maetab);
                        }
                    }
                } catch (JSONException ignored) {

                }
            }
        }
    }

    /**
     * Sends CodAne to /obtenermetas and rebuilds lstMetas from the "data" array. A response with
     * no "data" key throws JSONException. doInBackground catches it and leaves the list cleared.
     */
    private void cargarMetas()throws JSONException{
        lstMetas.clear();

        // Unlike buscarAnexoWS, the session user is read through the progress dialog's context, so
        // dialog must already be assigned before execute().
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
        HttpClient sh = new HttpClient(
                context,
                Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                siMaeUsu.getCodUsu(),
                Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
        String url = Sesion.getInstance(context).getAnexoMntRest()+"/obtenermetas";
        JSONObject json = new JSONObject();
        json.put("CodAne", anexo.getCodAne());
        sh.procesarpackinglist(url,json.toString(),"");
        String jsonStrEve = sh.getRpta();

        // The response is parsed as-is. A null or non-JSON reply throws, and the failure is left
        // to the caller's catch.
        JSONObject jsonObjMtab = new JSONObject(jsonStrEve);
        JSONArray jsData = jsonObjMtab.getJSONArray("data");
        if (jsData != null && jsData.length() > 0){
            for (int i = 0; i < jsData.length(); i++) {
                JSONObject item =  jsData.getJSONObject(i);
                Metas adj = new Metas();
                adj.setCodAne(BOUtil.getJsonKey2String(item, "CodAne"));
                adj.setPeriodo(BOUtil.getJsonKey2String(item, "Periodo"));
                adj.setAño(BOUtil.getJsonKey2String(item, "Año"));
                adj.setPerIni(BOUtil.getJsonKey2String(item, "PerIni"));
                adj.setPerFin(BOUtil.getJsonKey2String(item, "PerFin"));
                adj.setMes(BOUtil.getJsonKey2String(item, "Mes"));
                adj.setMonto(BOUtil.getJsonKey2String(item, "Monto"));
                adj.setFlkAct(BOUtil.getJsonKey2String(item, "FlkAct"));
                adj.setId(BOUtil.getJsonKey2String(item, "Id"));
                adj.setIdTipMet(BOUtil.getJsonKey2String(item, "IdTipMet"));
                adj.setIdSubTipMet(BOUtil.getJsonKey2String(item, "IdSubTipMet"));
                adj.setCantidad(BOUtil.getJsonKey2String(item, "Cantidad"));
                adj.setxTipMon(BOUtil.getJsonKey2String(item, "xTipMon"));
                adj.setDiasOtr(BOUtil.getJsonKey2String(item, "DiasOtr"));
                adj.setFlkMetCom(BOUtil.getJsonKey2String(item, "FlkMetCom"));
                adj.setUsuMod(BOUtil.getJsonKey2String(item, "UsuMod"));
                adj.setNomPc(BOUtil.getJsonKey2String(item, "NomPc"));
                adj.setFecMod(BOUtil.getJsonKey2String(item, "FecMod"));
                adj.setCodMet(BOUtil.getJsonKey2String(item, "CodMet"));
                adj.setTipValCan(BOUtil.getJsonKey2String(item, "TipValCan"));
                adj.setCodDoc(BOUtil.getJsonKey2String(item, "CodDoc"));
                adj.setNomDoc(BOUtil.getJsonKey2String(item, "NomDoc"));
                adj.setFecHis(BOUtil.getJsonKey2String(item, "FecHis"));
                lstMetas.add(adj);
            }
        }
    }
    /**
     * Same request pattern against /obtenerArticulosAne, reading the "lstArtAne" array. Prices go
     * through getJson2Double and FlkAct through getJsonKey2Boolean, while the other fields stay
     * strings.
     */
    private void cargarArtAne()throws JSONException{
        lstArtAne.clear();

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
        HttpClient sh = new HttpClient(
                context,
                Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                siMaeUsu.getCodUsu(),
                Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
        String url = Sesion.getInstance(context).getAnexoMntRest()+"/obtenerArticulosAne";
        JSONObject json = new JSONObject();
        json.put("CodAne", anexo.getCodAne());
        sh.procesarpackinglist(url,json.toString(),"");
        String jsonStrEve = sh.getRpta();

        JSONObject jsonObjMtab = new JSONObject(jsonStrEve);
        JSONArray jsData = jsonObjMtab.getJSONArray("lstArtAne");
        if (jsData != null && jsData.length() > 0){
            for (int i = 0; i < jsData.length(); i++) {
                JSONObject item =  jsData.getJSONObject(i);
                ArtAne objBE = new ArtAne();
                objBE.setCodArt(BOUtil.getJsonKey2String(item, "CodArt"));
                objBE.setCodArt_Des(BOUtil.getJsonKey2String(item, "CodArt_Des"));
                objBE.setCodAne(BOUtil.getJsonKey2String(item, "CodAne"));
                objBE.setCodArtAne(BOUtil.getJsonKey2String(item, "CodArtAne"));
                objBE.setDesArtAne(BOUtil.getJsonKey2String(item, "DesArtAne"));
                objBE.setPreCos(BOUtil.getJson2Double(item, "PreCos"));
                objBE.setPreVen(BOUtil.getJson2Double(item, "PreVen"));
                objBE.setxTipUniAne(BOUtil.getJsonKey2String(item, "xTipUniAne"));
                objBE.setCodArtAne2(BOUtil.getJsonKey2String(item, "CodArtAne2"));
                objBE.setDesArtAne2(BOUtil.getJsonKey2String(item, "DesArtAne2"));
                objBE.setTipArt(BOUtil.getJsonKey2String(item, "TipArt"));
                objBE.setCodSubAlm(BOUtil.getJsonKey2String(item, "CodSubAlm"));
                objBE.setFlkAct(BOUtil.getJsonKey2Boolean(item,"FlkAct"));
                objBE.setValPrc01(BOUtil.getJson2Double(item, "ValPrc01"));
                objBE.setValPrc02(BOUtil.getJson2Double(item, "ValPrc02"));
                objBE.setValPrc03(BOUtil.getJson2Double(item, "ValPrc03"));
                objBE.setValPrc04(BOUtil.getJson2Double(item, "ValPrc04"));
                objBE.setMemArtAne01(BOUtil.getJsonKey2String(item, "MemArtAne01"));
                objBE.setMemArtAne02(BOUtil.getJsonKey2String(item, "MemArtAne02"));
                lstArtAne.add(objBE);
            }
        }
    }
    /**
     * Same request pattern against /ObtenerLocales, reading "lstLocales". GeoLat and GeoLon are
     * kept as strings here.
     */
    private void cargarTabLocales()throws JSONException{
        lstTabLocales.clear();
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
        HttpClient sh = new HttpClient(
                context,
                Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                siMaeUsu.getCodUsu(),
                Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
        String url = Sesion.getInstance(context).getAnexoMntRest()+"/ObtenerLocales";
        JSONObject json = new JSONObject();
        json.put("CodAne", anexo.getCodAne());
        sh.procesarpackinglist(url,json.toString(),"");
        String jsonStrEve = sh.getRpta();
        JSONObject jsonObjMtab = new JSONObject(jsonStrEve);

        JSONArray jsData = jsonObjMtab.getJSONArray("lstLocales");
        if (jsData != null && jsData.length() > 0){
            for (int i = 0; i < jsData.length(); i++) {
                JSONObject c = jsData.getJSONObject(i);
                BeanLocales local = new BeanLocales();
                local.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                local.setNumLoc(BOUtil.getJsonKey2String(c, "NumLoc"));
                local.setNomLoc(BOUtil.getJsonKey2String(c, "NomLoc"));
                local.setDirLoc(BOUtil.getJsonKey2String(c, "DirLoc"));
                local.setTelLoc(BOUtil.getJsonKey2String(c, "TelLoc"));
                local.setMailLoc(BOUtil.getJsonKey2String(c, "MailLoc"));
                local.setxUbigeo(BOUtil.getJsonKey2String(c, "xUbigeo"));
                local.setxConLoc(BOUtil.getJsonKey2String(c, "xConLoc"));
                local.setFlkAct(BOUtil.getJsonKey2String(c, "FlkAct"));
                local.setIdeCla01(BOUtil.getJsonKey2String(c, "IdeCla01"));
                local.setIdeCla02(BOUtil.getJsonKey2String(c, "IdeCla02"));
                local.setIdeCla03(BOUtil.getJsonKey2String(c, "IdeCla03"));
                local.setIdeCla04(BOUtil.getJsonKey2String(c, "IdeCla04"));
                local.setIdeCla05(BOUtil.getJsonKey2String(c, "IdeCla05"));
                local.setIdeCla06(BOUtil.getJsonKey2String(c, "IdeCla06"));
                local.setIdeCla07(BOUtil.getJsonKey2String(c, "IdeCla07"));
                local.setIdeCla08(BOUtil.getJsonKey2String(c, "IdeCla08"));
                local.setIdeCla09(BOUtil.getJsonKey2String(c, "IdeCla09"));
                local.setIdeCla10(BOUtil.getJsonKey2String(c, "IdeCla10"));
                local.setGeoLat(BOUtil.getJsonKey2String(c, "GeoLat"));
                local.setGeoLon(BOUtil.getJsonKey2String(c, "GeoLon"));
                lstTabLocales.add(local);
            }
        }
    }

    /**
     * Fetches the full annex record by code and then its related salesperson and responsible
     * annexes.
     */
    private void cargarDatos_CliPro()throws JSONException{

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
        HttpClient sh = new HttpClient(
                context,
                Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                siMaeUsu.getCodUsu(),
                Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

        String url = Sesion.getInstance(context).getAnexoMntRest()+"/obteneranexos";

        JSONObject json = new JSONObject();
        /*Datos*/
        json.put("CodAne", this.anexo.getCodAne());
        sh.procesarpackinglist(url,json.toString(),"");
        String jsonStrEve = sh.getRpta();
        JSONObject jsonObjMtab = new JSONObject(jsonStrEve);
        JSONArray jsData = jsonObjMtab.getJSONArray("tabdoc");
        if (jsData != null && jsData.length() > 0){
            for (int i = 0; i < jsData.length(); i++) {
                JSONObject item =  jsData.getJSONObject(i);
                // anexo is replaced by each row, so when the response holds several rows only the
                // last one survives. When tabdoc is empty, anexo keeps the object it had before
                // the call.
                anexo = BOUtil.json2Anexo(item);
                // The credit fields use keys prefixed with "Cp." that json2Anexo does not fill, so
                // they are copied here, and only when the parsed annex carries a current-account
                // object.
                if(anexo.getCuentaCorriente()!=null){
                    anexo.getCuentaCorriente().setCreAut(BOUtil.getJsonKey2Boolean(item, "Cp.CreAut"));
                    anexo.getCuentaCorriente().setFecAut(BOUtil.getJsonKey2String(item, "Cp.FecAut"));
                    anexo.getCuentaCorriente().setFecCad(BOUtil.getJsonKey2String(item, "Cp.FecCad"));
                    anexo.getCuentaCorriente().setxTipMon(BOUtil.getJsonKey2String(item, "Cp.xTipMon"));
                    anexo.getCuentaCorriente().setCreMon(BOUtil.getJsonKey2Double(item, "Cp.CreMon"));
                }
            }
        }

        // The salesperson and responsible lookups run only after the main annex is loaded, because
        // their codes come from it. Each lookup is a further blocking request on this background
        // thread.
        if(anexo!=null){
            this.aCodVen=buscarAnexoWS(anexo.getCodVen());
            this.aCodRes=buscarAnexoWS(anexo.getCodRes());
        }


    }
    /**
     * Looks up one annex by code through the same endpoint as the main load. Returns null when
     * nothing is found.
     */
    private Anexos buscarAnexoWS(String codane){
        // A null or blank code returns null without touching the network, so aCodVen or aCodRes
        // stays null when the annex has no such code.
        if(BOUtil.null2blank(codane).length()==0){
            return null;
        }
        Anexos anx=null;
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        HttpClient sh = new HttpClient(
                context,
                Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                siMaeUsu.getCodUsu(),
                Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

        String url = Sesion.getInstance(context).getAnexoMntRest()+"/obteneranexos";

        JSONObject json = new JSONObject();
        /*Datos*/
        try{json.put("CodAne", codane);}catch (JSONException jsex){};
        // The response is parsed only when the request reports success. Otherwise, and also on any
        // JSON error, the method returns null.
        if(sh.procesarpackinglist(url,json.toString(),"")){
            try {
                JSONObject jsonObjMtab = new JSONObject(sh.getRpta());
                JSONArray tabDocs = jsonObjMtab.getJSONArray("tabdoc");
                // When several rows come back, only the last one is kept.
                for(int i = 0; i < tabDocs.length(); i++) {
                    anx = BOUtil.json2Anexo(tabDocs.getJSONObject(i));
                }
            }catch(JSONException ex){}
        }
        return anx;
    }



    @Override
    protected Void doInBackground(Void... params) {
        //Aqui se manda a ejecutar al ws obteneranexo
        try{
            // Must run first: every later loader reads anexo.getCodAne(), so the annex must be in
            // its final form before they send requests. A failure here is only logged, and loading
            // goes on with the annex as it was passed in.
            cargarDatos_CliPro();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        // These calls sit outside a try block, so an unchecked exception from them ends
        // doInBackground and none of the later lists get loaded.
        cargarCamposLocales();
        cargarClasificadores();
        try{
            recuperarLogo();
        }
        catch(JSONException ex){
            ex.printStackTrace();
        }
        // Each loader below has its own try block, so one failed request or malformed response
        // leaves only its own list empty or partly filled, and the rest still load.
        try{
            cargarWSXTIPIDE();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            cargarWSXTRACON();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            cargarMetas();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            cargarArtAne();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            cargarTabLocales();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }




        // Cleared before refilling, so a second run of this task does not append duplicates. In
        // the non-group branch the list is replaced by the local DAO result instead.
        lstConLoc.clear();
        if(isGrupoDravoza){
            String urlMtab = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/config/maetab";
            HttpClient sh = new HttpClient(context, true, Servidor.getInstance(""), "VALAPK","<PASSWORD>", "0");
            String jsonStrMtab = sh.fetchMaetab(urlMtab, "XCONLOC", "A");

            if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
                try{
                    JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null)
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");

                    if (JsDetalle != null && JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                            lstConLoc.add(maetab);
                        }
                    }
                }catch (JSONException ignored){}
            }

        }
        else
            lstConLoc = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigo("XCONLOC","A");


        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        // Runs on the UI thread after loading, including after partial failures, so the modal must
        // cope with any list being empty.
        super.onPostExecute(result);
        //Cerramos el Dialog de Cargando
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        //Configuracion Modal
        LayoutInflater inflater = LayoutInflater.from(context);
        alertLayout = inflater.inflate(R.layout.modal_edicion_anexo, null);
        // setView fills the inflated layout with the loaded data before the dialog is created.
        setView(alertLayout);

        //Configuracion Modal
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(alertLayout);
        alertDialog.setTitle(null);
        alertDialog.setMessage(null);
        // The modal cannot be dismissed with Back or by tapping outside; it has to be closed from
        // its own controls.
        alertDialog.setCancelable(false);

        alert = alertDialog.create();
        alert.show();
        // The window size can only be set after show(), because the window gets its layout params
        // at that point.
        alert.getWindow().setLayout(width, height);
        // These flags are cleared so that text fields in a custom AlertDialog view can take focus
        // and bring up the soft keyboard.
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(this.ubicacion[0], this.ubicacion[1]))
                .title("Ubicacion");

        // The marker is made draggable both through the options and again on the added marker, so
        // the user can move the stored location.
        markerOptions.draggable(true);
        Marker marker = googleMap.addMarker(markerOptions);
        marker.showInfoWindow();
        marker.setDraggable(true);
        // Zoom level 13 frames the surrounding area at town scale rather than street scale.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.ubicacion[0], this.ubicacion[1]), 13));

    }
}
