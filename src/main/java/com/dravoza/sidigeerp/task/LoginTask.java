/*
 * Logs a user in off the main thread. doInBackground runs loginRest, which posts the credentials
 * to a REST login endpoint, turns the JSON reply into a SiMaeUsu, and saves its settings in Sesion
 * and the user in the local database. Unless ImportTask.byPassSec is set, it then checks the
 * company RUC against contract documents, saves the company logo and asks whether the user is an
 * admin. These steps fill SiMaeUsu_2, IsAdmin, Url02 and msj, which onPostExecute reads on the UI
 * thread to call either login or error on the LoginEvent.
 */
package com.dravoza.sidigeerp.task;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.HttpValidaRuc;
import com.dravoza.sidigeerp.dao.ServiciosDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask <String, Integer, Boolean>{

    private final Context context;
    private final String codigo;
    private final String clave;
    private String idSrv;
    private LoginEvent loginEvent;
    private Double latitud;
    private Double longitud;
    /**
     * Error text shown to the user; it is only set when the RUC check fails, otherwise
     * onPostExecute falls back to its generic message.
     */
    private String msj;
    private SiMaeUsu SiMaeUsu_2;

    private boolean IsAdmin = false;

    private String sCodSrvRel;
    private String sUrlWS;
    private String tipoConexion = "";

    /**
     * Endpoint reported by HttpClient for the chosen server, left empty when it reports none;
     * handed to the login callback.
     */
    public String Url02 = "";

    private String url;
    /**
     * CodDoc-NumDoc of each contract document seen during the RUC check, cleared at its start and
     * joined with " / " into msj.
     */
    private List<String> documentoContrato = new ArrayList<>();
    /**
     * Lines explaining why the RUC check failed, appended to the end of msj.
     */
    String sTrazaVista = "";


    /**
     * Exactly one of these is called per run, from onPostExecute on the UI thread, and only if a
     * listener was given.
     */
    public interface LoginEvent{
        void error(String mensaje);
        void login(SiMaeUsu oSiMaeUsu, boolean IsAdmin, String Url02);
    }

    /**
     * idSrv picks the stored Servidor row that receives the logo; latitud and longitud only end up
     * in the access-trace event.
     */
    public LoginTask(Context context, String sCodSrvRel, String sUrl, String codigo, String clave, Double latitud, Double longitud, String idSrv, LoginEvent loginEvent) {
        this.sCodSrvRel = sCodSrvRel;
        this.sUrlWS     = sUrl;
        this.context = context;
        this.codigo  = codigo;
        this.clave   = clave;
        this.latitud = latitud;
        this.longitud = longitud;
        this.idSrv = idSrv;
        this.loginEvent = loginEvent;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean b;
        b = loginRest(sCodSrvRel, sUrlWS, codigo, clave);
        return b;
    }

    private String currentUrlSDG;
    /**
     * Returns true only when the login reply parses, the user is stored, and either the bypass
     * flag is set or the RUC check passes.
     */
    private boolean loginRest(String sCodSrvRel, String urlEmpresa, String uid, String pwd) {
        HttpClient sh;       
        sh = new HttpClient(context, false, Servidor.getInstance(sCodSrvRel), uid, pwd, "0");

        //Url Servicio principal.
        String s_url = "";
        currentUrlSDG = BOUtil.null2blank(Sesion.getInstance(context).getUrlGrupoDRAVOZA());
        // Base URL precedence is the global default, replaced by urlEmpresa when it is not blank,
        // replaced in turn by sh.UrlWS when that is not empty; with urlEmpresa blank and UrlWS
        // set, UrlWS is used and also copied into Url02.
        s_url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/";
        if (!BOUtil.null2blank(urlEmpresa).isEmpty()){
            s_url = urlEmpresa;
        }
        if (!sh.UrlWS.isEmpty()){
            s_url = sh.UrlWS;
            urlEmpresa = s_url;
            Url02 = s_url;
        }

        boolean isjson;
        //InicioSesion
        String service2 = s_url + "/DRAVOZA.Web.Service.UserRest.svc/api/user/login";
        // The reply is read back with getRpta; a null or empty reply makes the login fail with msj
        // still null, so the generic error is shown.
        sh.RestLoginWS(sCodSrvRel, service2, tipoConexion);
        String jsonStr = sh.getRpta();

        if (jsonStr != null && jsonStr.length()>0) {
            try {
                JSONObject c = new JSONObject(jsonStr);
                SiMaeUsu_2 = SiMaeUsu.Object2SiMaeUsu(c, clave, sCodSrvRel);
                // Session settings are written before the RUC check, so they stay set even if the
                // login is later refused.
                Sesion.getInstance(context).setMaeTabApk(SiMaeUsu_2.getMaeTabApk());
                Sesion.getInstance(context).setMaeTabPar(SiMaeUsu_2.getMaeTabPar());
                Sesion.getInstance(context).setFlkValTur(SiMaeUsu_2.isFlkValTur());
                // A failure while creating tables is only printed; the insert below still runs,
                // and an SQLException from it fails the login.
                try {
                    UsuarioDAO.getInstance(context).createTables();
                }catch (Exception e){
                    e.printStackTrace();
                }
                UsuarioDAO.getInstance(context).insert(SiMaeUsu_2);

                // With the bypass flag set, the RUC check, logo download and admin check are all
                // skipped, and IsAdmin keeps whatever value it already had.
                if(ImportTask.byPassSec){
                    return true;
                }

                isjson = validarEmpresa(BOUtil.getJsonKey2String(c,"NumRuc"), SiMaeUsu_2);//Validar RUC


                if(!isjson){
                    // For RUC 20100 with no contract found, msj reads the heading, then "* RUC de
                    // empresa : 20100", then "* No se encontro ningun contrato", then sTrazaVista.
                    msj = "No se pudo iniciar sesión, validar lo siguiente: \n\n";
                    msj = msj + "* RUC de empresa : "+ BOUtil.getJsonKey2String(c,"NumRuc") + "\n";
                    if (documentoContrato.size()==0){
                        msj = msj + "* No se encontro ningun contrato \n";
                    }else {
                        msj = msj + "* Contrato : "+ TextUtils.join(" / ", documentoContrato) + "\n";
                    }

                    msj = msj + sTrazaVista;
                }

                if (isjson) {
                    //descargar imagen.
                    descargarImagen(BOUtil.getJsonKey2String(c, "RutLog"));

                    // The admin check uses the same base URL as the login; its failure leaves
                    // IsAdmin unchanged and does not affect the result.
                    isAdminApk(sCodSrvRel, s_url, uid, pwd);
                }
            } catch (final JSONException e) {
                // A JSONException or SQLException from the steps above fails the login without
                // setting msj.
                isjson = false;
            } catch (SQLException e) {
                isjson = false;
            }
        } else {
            isjson = false;
        }
        return isjson;
    }

    //Descargar imagen y guardarla en base64.
    private void descargarImagen(String RutLog){

        // Fetches the logo image at RutLog, decodes it to a Bitmap and stores its base64 text in
        // the session and in the Servidor row for idSrv; on a non-200 reply or an I/O error b64
        // stays empty and that empty string is still saved.
        String b64 = "";

        try {
            URL url = new URL(RutLog);
            int response;
            HttpURLConnection httpURLConnection  =  (HttpURLConnection)url.openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.connect();
            response = httpURLConnection.getResponseCode();

            if(response == HttpURLConnection.HTTP_OK){
                InputStream in = httpURLConnection.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();

                b64 = BOUtil.getBase64StringV2(bitmap);
            }

        }catch (MalformedURLException e){
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }

        // Any exception while saving is ignored, so storing the logo never fails the login.
        try {
            Sesion.getInstance(context).setArcBase64(b64);
            ServiciosDAO sv_dao = new ServiciosDAO(context);
            Servidor sv = sv_dao.getServidor(idSrv);
            sv.setArcBase64(b64);
            sv_dao.guardarServidor(sv);

        }catch (Exception e){
        }

    }

    /**
     * Posts an empty JSON body to the permission endpoint and sets IsAdmin from the reply's
     * IsAdmin key through BOUtil.string2Boolean; an empty reply or unparsable JSON leaves IsAdmin
     * as it was.
     */
    private void isAdminApk(String sCodSrvRel, String urlEmpresa, String uid, String pwd){
        String s_url = "";
        if (BOUtil.null2blank(urlEmpresa).length()>0) {
            s_url = urlEmpresa;
        }

        HttpClient sh;
        sh = new HttpClient(context, false, Servidor.getInstance(sCodSrvRel), uid, pwd, "0", "G1", "E1");

        //General
        final String service_notific = s_url + "/DRAVOZA.Web.Service.GeneralRest.svc/api/config/VerificarPermisoApk";

        JSONObject json = new JSONObject();
        sh.VerificarPermisoApk(service_notific, json, tipoConexion);
        String jsonStr = sh.getRpta();
        if (jsonStr != null && jsonStr.length()>0) {
            try {
                JSONObject c = new JSONObject(jsonStr);
                IsAdmin = BOUtil.string2Boolean(BOUtil.getJsonKey2String(c, "IsAdmin"));
            } catch (final JSONException e) {

            }
        }

    }

    /**
     * Looks up contract documents filtered by the RUC at the validation URL stored in the session,
     * checks every document whose IdeAne equals the RUC, and posts an access-trace event for each
     * one. It returns true at the first document that passes both the date range and block checks.
     * An HTTP 500 on the lookup hands the decision to BOUtil.procesarIntentoValidacionRUC instead.
     */
    private boolean validarEmpresa(String sNumRuc, SiMaeUsu oSiMaeUsu) throws JSONException {
        documentoContrato.clear();
        boolean isValid = false;
        sTrazaVista = "";

        HttpValidaRuc sh;
        sh = new HttpValidaRuc(context, true, Servidor.getInstance(""), "VALAPK", "YOUR_VALAPK_PASSWORD", "0");

        //Obtener url validación de RUC
        String urlBase = Sesion.getInstance(context).getUrlValidacionRUC();
        String url = urlBase + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroA0=" + sNumRuc;
        String jsonStr = sh.fetchV3(url, "30717");

        //Si responseCode == 500, procesar el intento de validación.
        if (sh.responseCode == 500) {
            return  BOUtil.procesarIntentoValidacionRUC(context);
        } else {

            // A null or empty reply means no contract: isValid stays false and sTrazaVista
            // explains why.
            if (jsonStr != null && !jsonStr.isEmpty()){
                isValid=false;
            } else {
                sTrazaVista = "* No se encontro un contrato.";
            }

            if (jsonStr != null && !jsonStr.isEmpty()) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {//Ir decodificando cada JSON
                        JSONObject c = tabDocs.getJSONObject(i);
                        documentoContrato.add(BOUtil.getJsonKey2String(c, "CodDoc") + "-" + BOUtil.getJsonKey2String(c, "NumDoc"));

                        // Only documents whose IdeAne equals the RUC, ignoring case, are validated
                        // and traced; other documents cannot make isValid true.
                        if (BOUtil.getJsonKey2String(c, "IdeAne").equalsIgnoreCase(sNumRuc)) {
                            String sTraza = "";
                            Date dFecDesde = BOUtil.strTodate(BOUtil.getJsonKey2String(c, "FecEnt02"),"dd/MM/yyyy");
                            Date dFecHasta = BOUtil.strTodate(BOUtil.getJsonKey2String(c, "FecEnt03"),"dd/MM/yyyy");
                            // dHoy is today with hours, minutes and seconds zeroed, and the range
                            // check below is strict on both ends: a contract whose FecEnt03 is
                            // today parses to today's midnight, which is before dHoy, so it fails.
                            Date dHoy = new Date();
                            dHoy.setHours(0);
                            dHoy.setMinutes(0);
                            dHoy.setSeconds(0);

                            //validar que la fecha de hoy este entre la fecha del contrato.
                            if (dHoy.after(dFecDesde) && dHoy.before(dFecHasta)){
                                isValid = true;
                                sTraza = sTraza +  "Cumple fecha de contrato;";//Dentro del rango, poner -> true
                            } else { //de otra manera poner false;
                                isValid = false;
                                //Mostrar la fecha de contrato.
                                sTrazaVista = "* NO Cumple fecha de contrato " +
                                        BOUtil.getJsonKey2String(c, "FecEnt02").split(" ")[0] + " - " +
                                        BOUtil.getJsonKey2String(c, "FecEnt03").split(" ")[0] + " \n";

                                sTraza = sTraza +  "NO Cumple fecha de contrato;";
                            }

                            boolean tieneFechaBloqueo = false;
                            // When Blq04 is "1" and today is after FecBlq04, the document is
                            // refused even if its dates fit; without that flag FecBlq04 is
                            // ignored.
                            if (BOUtil.getJsonKey2String(c, "Blq04").equalsIgnoreCase("1")) { //Existe check de bloqueo
                                Calendar calHoy = new GregorianCalendar();
                                calHoy.setTime(dHoy);
                                Date dBlq04 = BOUtil.strTodate(BOUtil.getJsonKey2String(c, "FecBlq04"), "dd/MM/yyyy HH:mm");
                                Calendar calBlq04 = new GregorianCalendar();
                                calBlq04.setTime(dBlq04);

                                if (calHoy.getTime().after(calBlq04.getTime())) {//por bloqueo de fecha.
                                    isValid = false;
                                    sTraza = sTraza + "Si tiene bloqueo de fecha;";
                                    tieneFechaBloqueo = true;

                                    //Mostrar la fecha de bloqueo.
                                    sTrazaVista = sTrazaVista + "* Tiene bloqueo de fecha "+
                                                                BOUtil.getJsonKey2String(c, "FecBlq04") + "\n";
                                } else {
                                    sTraza = "No Cumple fecha de bloqueo;";
                                }
                            } else {
                                sTraza = sTraza + "No tiene check de bloqueo;";
                            }

                            // An empty MaeTabApk changes only the trace and sTrazaVista; it does
                            // not change isValid.
                            if (BOUtil.null2blank(oSiMaeUsu.getMaeTabApk()).length() == 0) {
                                sTraza = "ACCESO DENEGADO:" + sTraza + ";No tiene maetab de config.";
                                //Mostrar el mensaje de que no se encontro la configuración.
                                sTrazaVista = sTrazaVista + "* No se encontro maetab de configuración \n";
                            } else {
                                if(tieneFechaBloqueo)
                                    sTraza = "ACCESO CON BLOQUEO ";
                                else
                                    sTraza = "ACCESO OK";
                            }

                            // The trace ends with whichever of the server's URL1 or URL2 appears
                            // in the session's GeneralRest URL, with URL1 checked first, or with
                            // nothing.
                            String srvId = Sesion.getInstance(context).getIdSrv();
                            Servidor srvSel = new ServiciosDAO(context).getServidor(srvId);
                            String s_url = Sesion.getInstance(context).getServerGeneralRest();
                            String uri = "";
                            if (s_url.contains(srvSel.getURL1())){
                                uri = srvSel.getURL1();
                            } else if (s_url.contains(srvSel.getURL2())) {
                                uri = srvSel.getURL2();
                            }
                            sTraza = sTraza +  " | " + BOUtil.getJsonKey2String(c, "CodDoc") + "-" + BOUtil.getJsonKey2String(c, "NumDoc") + " " + uri;

                            //Grabar TRAZA de acceso exitoso o no.
                            WifiManager wifiMan = (WifiManager)   context.getSystemService(Context.WIFI_SERVICE);
                            WifiInfo wInfo = wifiMan.getConnectionInfo();

                            ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
                            String mac = wInfo.getMacAddress();

                            // Builds the access-trace event, where MemHis packs the user, the
                            // device MAC, the contract dates with any time part cut off at the
                            // first space, the block data and the outcome text as
                            // semicolon-separated key:value pairs.
                            JSONObject j = new JSONObject();
                            String [] sFecEnt02 = BOUtil.getJsonKey2String(c, "FecEnt02").split(" ");
                            String [] sFecEnt03 = BOUtil.getJsonKey2String(c, "FecEnt03").split(" ");
                            String sFecBlq04 = "-";
                            if(BOUtil.getJsonKey2String(c, "FecBlq04").length()>0){
                                sFecBlq04 = BOUtil.getJsonKey2String(c, "FecBlq04");
                            }
                            j.put("Num", BOUtil.getNums());
                            j.put("FlaConHor", "true");
                            j.put("CodEmp", "E1");
                            j.put("CodDoc", BOUtil.getJsonKey2String(c, "CodDoc"));
                            j.put("NumDoc", BOUtil.getJsonKey2String(c, "NumDoc"));
                            j.put("TipEve", BOUtil.getJsonKey2String(c, "CodDoc") + "TOKEN");
                            j.put("DesHis", "");
                            j.put("MemHis", "Res:" + oSiMaeUsu.getCodRes() + ";" +
                                    "Usu:" + oSiMaeUsu.getCodUsu() + ";" +
                                    "Nom:" + oSiMaeUsu.getNomUsu() + ";" +
                                    "Mac:" + mac + ";" +
                                    "FecIni:" + sFecEnt02[0] + ";" +
                                    "FecFin:" + sFecEnt03[0] + ";" +
                                    "Blq:" + BOUtil.getJsonKey2String(c, "Blq04") + ";" +
                                    "FecBlq:" + sFecBlq04 + ";" +
                                    sTraza);
                            //validar el tamaño del campo MemHis Máximo 254
                            if (j.getString("MemHis").length() > 254){
                                // MemHis is capped at 254 characters: a 300-character text keeps
                                // only its first 254.
                                String nuevaTraza = j.getString("MemHis").substring(0,254);
                                j.put("MemHis", nuevaTraza);
                            }
                            j.put("Mod2", "");

                            JSONObject adicional = new JSONObject();
                            adicional.put("NumLoc", 0);
                            adicional.put("xTipPri", "0");
                            adicional.put("xTipEst", "0");
                            adicional.put("xTipEstDet", "0");
                            adicional.put("PorAva", "0");
                            // Coordinates are appended to an empty string, so a null value is sent
                            // as the text null.
                            adicional.put("GeoLat", this.latitud + "");
                            adicional.put("GeoLon", this.longitud + "");
                            j.put("adicional", adicional);

                            String url1 = urlBase + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.DocMntRest.svc" +
                                    "/api/docmntrest/newevent";
                            // The event is posted for every matching document, valid or not; on a
                            // 500, BOUtil.procesarIntentoValidacionRUC runs, but its return value
                            // does not change isValid.
                            sh.postPaquetes(url1, j.toString());
                            if (sh.responseCode == 500) {
                                BOUtil.procesarIntentoValidacionRUC(context);
                            }
                        }

                        // Stops at the first valid document, so later documents are neither listed
                        // nor traced.
                        if (isValid){
                            break;
                        }

                    }
                } catch (final JSONException e) {

                }
            }
        }

        // A JSON error inside the loop is swallowed, so the value of isValid reached so far is
        // returned.
        return isValid;
    }

    @Override
    protected void onPostExecute(Boolean local) {
        if(local){
            if(loginEvent != null){
                loginEvent.login(SiMaeUsu_2, IsAdmin, Url02);
            }
        } else {
            if(loginEvent != null){
                loginEvent.error(msj == null ? "Error al iniciar sesión, validar usuario / password o vencimiento de la cuenta." : msj);
            }
        }
    }

    public boolean isAdmin() {
        return IsAdmin;
    }

    /**
     * Presets the flag; the admin check overwrites it only when its reply parses.
     */
    public void setAdmin(boolean admin) {
        this.IsAdmin = admin;
    }

    public String getTipoConexion() {
        return tipoConexion;
    }

    /**
     * Must be called before execute, because the value is read only by the background requests.
     */
    public void setTipoConexion(String tipoConexion) {
        this.tipoConexion = tipoConexion;
    }

}
