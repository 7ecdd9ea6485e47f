/*
 * HTTP layer for the app's calls to the ERP web services. A caller builds an instance through a
 * constructor, getInstance or HttpClientBuilder, and calls one endpoint method with a full URL. It
 * then reads the outcome from the return value, getRpta(), responseCode and getError_Conexion().
 * Every endpoint method funnels into request, which sets the fixed credential and tenant headers
 * from the instance fields plus the method's own name/value headers. rpta, responseCode and
 * error_conexion are instance state that each call overwrites, so read one call's outcome before
 * making the next call on the same instance.
 */
package com.dravoza.sidigeerp.client;

import android.content.Context;
import android.util.Log;

import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * REST client of the ERP server. Every call goes to the URL its caller composes from the Sesion/Servidor
 * settings. Wire format: headers uid, pwd, codGru, codEmp, ten, codsrvrel on every request; the extra
 * arguments of a method travel as headers named after them (opcion, codTab, codFil, codSubAlm, codArt...);
 * the body is the JSON text as given. fetch* methods GET and return the body; the others POST (PUT for
 * putJson, putPaquetes and an edit of guardarCampoDoc) and return true on 200/201. The body of the last
 * answer is kept in getRpta(); an I/O error leaves responseCode at 500 and, as the reply its callers read
 * (Estado, Mensaje), {"Estado":"ERROR","Mensaje":"Sin conexión con el servidor"}; a GET then returns "".
 */
public class HttpClient {

    private static final String TAG = HttpClient.class.getSimpleName();
    /**
     * request stores the failure reply in rpta as this very constant, which lets get spot it by
     * reference and return an empty string instead.
     */
    private static final String SIN_CONEXION = "{\"Estado\":\"ERROR\",\"Mensaje\":\"Sin conexión con el servidor\"}";

    private String username;
    private String password;
    private String codEmp;
    private String codGru;
    private String ten;
    /**
     * codTab and codFil are sent as headers only when non-empty. Only the builder sets them; the
     * public constructors leave them empty.
     */
    private String codTab = "";
    private String codFil = "";
    private String rpta = "";
    private String CodSrvRel = "";
    private SiMaeUsu usuario;
    private Context context;
    /**
     * Any I/O failure in request sets this, and only checkServer clears it. After one failed call
     * it therefore stays true on this instance, even when a later call succeeds.
     */
    private boolean error_conexion = false;
    /**
     * Holds -1 until the first request, then the last HTTP status received, or 500 after an I/O
     * failure.
     */
    public int responseCode = -1;
    /**
     * Sent as the act header; it is 1 unless the builder sets another value.
     */
    private int ACT = 1;
    /**
     * checkServer turns this false when the global server fails its probe and the client switches
     * address.
     */
    public boolean check_connection = true;
    private boolean SDGUrlGlobal = false;
    /**
     * Stays empty unless checkServer switched servers; then it holds the new base URL with
     * /GRUPO_DRAVOZA/ws appended.
     */
    public String UrlWS = "";

    public HttpClient(Context context, Servidor CodSrvRel, SiMaeUsu usuario, String ten) {
        // usuario must be non-null. Its user code and its stored password, decoded by
        // Tools.Desencript, become uid and pwd. usuario is stored only after the delegated
        // constructor has run checkServer, which returns at once here because SDGUrlGlobal is
        // false.
        this(context, false, CodSrvRel, usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), ten, null, null);
        this.usuario = usuario;
    }

    public HttpClient(Context context, Servidor CodSrvRel, String u, String p) {
        this(context, false, CodSrvRel, u, p, null, null, null);
    }

    public HttpClient(Context context, Servidor CodSrvRel, String u, String p, String ten) {
        this(context, false, CodSrvRel, u, p, ten, null, null);
    }

    public HttpClient(Context context, Servidor CodSrvRel, String u, String p, String ten, String codGru, String codEmp) {
        this(context, false, CodSrvRel, u, p, ten, codGru, codEmp);
    }

    public HttpClient(Context context, boolean SDGUrlGlobal, Servidor CodSrvRel, String u, String p) {
        this(context, SDGUrlGlobal, CodSrvRel, u, p, null, null, null);
    }

    public HttpClient(Context context, boolean SDGUrlGlobal, Servidor CodSrvRel, String u, String p, String ten) {
        this(context, SDGUrlGlobal, CodSrvRel, u, p, ten, null, null);
    }

    /**
     * Main constructor. CodSrvRel must be non-null because its code is read at once. With
     * SDGUrlGlobal true, checkServer may issue a blocking GET inside the constructor, so such an
     * instance has to be built off the Android main thread.
     */
    public HttpClient(Context context, boolean SDGUrlGlobal, Servidor CodSrvRel, String u, String p, String ten, String codGru, String codEmp) {
        this.context = context;
        this.SDGUrlGlobal = SDGUrlGlobal;
        this.CodSrvRel = CodSrvRel.getCodSrvRel();
        this.username = u;
        this.password = p;
        this.ten = ten;
        this.codGru = codGru;
        this.codEmp = codEmp;
        checkServer();
    }

    /**
     * Builder path: takes the credentials, tenant, codTab, codFil and ACT as they were set. It
     * resolves codsrvrel through the user's server only when a usuario is given, and it never runs
     * checkServer.
     */
    private HttpClient(HttpClientBuilder builder) {
        this.context = builder.context;
        this.usuario = builder.usuario;
        this.codEmp = builder.codEmp;
        this.codGru = builder.codGru;
        this.username = builder.username;
        this.password = builder.password;
        this.ten = builder.ten;
        this.codTab = builder.codTab;
        this.codFil = builder.codFil;
        this.ACT = builder.ACT;
        if (this.usuario != null) {
            this.CodSrvRel = Servidor.getInstance(this.usuario.getCodSrvRel()).getCodSrvRel();
        }
    }

    /**
     * Builds a client for the stored session user with ten "0". The session user is dereferenced
     * without a null check, so a session must exist.
     */
    public static HttpClient getInstance(Context context) {
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        return new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
    }

    // On the global SDG server: probes it (at most once a minute) and switches to the alternate one when it does not answer
    private void checkServer() {
        // Returns at once for any client not aimed at the global server, and also when
        // BOUtil.evalBlockHttpClient returns false.
        if (!SDGUrlGlobal || !BOUtil.evalBlockHttpClient()) {
            return;
        }
        String urlBase = BOUtil.UrlSDGGlobal;
        // Probes the global server with a GET of the tipcam endpoint; the check looks only at
        // whether the connection worked and whether an HTML page came back.
        request("GET", urlBase + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/general/tipcam", null);
        // The server counts as down after a connection failure or when the body contains
        // "!DOCTYPE", meaning an HTML page came back instead of JSON.
        if (error_conexion || rpta.contains("!DOCTYPE")) {
            check_connection = false;
            // Toggles between the two addresses. If the current global URL equals the alternate
            // (ignoring case), it goes back to BOUtil.CurrentUrl; otherwise it moves to the
            // alternate. The value is written to the shared BOUtil.UrlSDGGlobal, so clients
            // created later use it as well.
            String nuevaUrl = urlBase.equalsIgnoreCase(BOUtil.UrlSDGAlternativo) ? BOUtil.CurrentUrl : BOUtil.UrlSDGAlternativo;
            BOUtil.UrlSDGGlobal = nuevaUrl;
            UrlWS = nuevaUrl + "/GRUPO_DRAVOZA/ws";
        }
        // Clears the probe's outcome so that the caller's first real call does not see the probe's
        // status, body or error flag.
        error_conexion = false;
        responseCode = -1;
        rpta = "";
    }

    public String getRpta() {
        return rpta;
    }

    /**
     * True once any call on this instance has failed at the I/O level; see error_conexion.
     */
    public boolean getError_Conexion() {
        return error_conexion;
    }

    /**
     * Sends one request. extra holds header name/value pairs. Keeps the answer's body in rpta (read from the
     * error stream on a non-2xx status) and returns true on 200/201.
     */
    private boolean request(String method, String reqUrl, Object body, String... extra) {
        // result stays 0 when the request fails before a status arrives, and that makes the method
        // return false.
        int result = 0;
        // Cleared first, so a failure that is not an I/O error leaves rpta empty instead of
        // holding the previous answer.
        rpta = "";
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(reqUrl).openConnection();
            // Allows 15 s to connect and 30 s to read. A timeout raises an IOException, which the
            // catch below treats as a lost connection.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("uid", BOUtil.null2blank(username));
            conn.setRequestProperty("pwd", BOUtil.null2blank(password));
            // A missing or empty codGru, codEmp or ten falls back to g1, e1 or 0, so these three
            // headers are never empty.
            conn.setRequestProperty("codGru", BOUtil.null2blank(codGru).isEmpty() ? "g1" : codGru);
            conn.setRequestProperty("codEmp", BOUtil.null2blank(codEmp).isEmpty() ? "e1" : codEmp);
            conn.setRequestProperty("ten", BOUtil.null2blank(ten).isEmpty() ? "0" : ten);
            conn.setRequestProperty("codsrvrel", BOUtil.null2blank(CodSrvRel));
            if (!BOUtil.null2blank(codTab).isEmpty()) conn.setRequestProperty("codTab", codTab);
            if (!BOUtil.null2blank(codFil).isEmpty()) conn.setRequestProperty("codFil", codFil);
            conn.setRequestProperty("act", String.valueOf(ACT));
            // extra is read as name/value pairs, and an unpaired trailing name is skipped; for
            // example, ("codArt","A1","order") sends only codArt: A1. A name that repeats a fixed
            // header (codTab, codFil, codsrvrel) replaces that header's value, because
            // setRequestProperty overwrites.
            for (int i = 0; i + 1 < extra.length; i += 2) {
                conn.setRequestProperty(extra[i], BOUtil.null2blank(extra[i + 1]));
            }
            conn.setRequestMethod(method);
            // Only requests with a body enable output and get the JSON content type; GETs always
            // pass null here. The body is sent as its String.valueOf text, encoded in UTF-8.
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream os = conn.getOutputStream();
                os.write(String.valueOf(body).getBytes("UTF-8"));
                os.close();
            }
            result = conn.getResponseCode();
            responseCode = result;
            InputStream in;
            // getInputStream throws for a 4xx or 5xx status, so the body of an error reply comes
            // from the error stream instead. That stream may be null when the reply has no body,
            // which leaves rpta empty.
            try {
                in = conn.getInputStream();
            } catch (IOException e) {
                in = conn.getErrorStream();
            }
            rpta = in == null ? "" : BOUtil.null2blank(BOUtil.getStringFromInputStream(in));
            conn.disconnect();
        } catch (IOException e) {
            // Any I/O failure, such as no route, a timeout or a bad URL, is reported as status 500
            // with the SIN_CONEXION text in rpta. The return value still follows result, which is
            // 0 unless the status had already been read.
            responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            error_conexion = true;
            rpta = SIN_CONEXION;
            Log.e(TAG, "Error de Conexion: " + reqUrl + " " + e.getMessage());
        } catch (Exception e) {
            // Any other exception is only logged: error_conexion and responseCode keep their
            // earlier values, and the return value follows result.
            Log.e(TAG, "Exception: " + e.getMessage());
        }
        // Only 200 and 201 count as success. Any other status gives false, even though rpta holds
        // the reply body.
        return result == HttpURLConnection.HTTP_OK || result == HttpURLConnection.HTTP_CREATED;
    }

    private String get(String reqUrl, String... extra) {
        request("GET", reqUrl, null, extra);
        // The reference comparison matches only the constant that request stores after an I/O
        // failure, and then an empty string is returned. A server reply with the same text is a
        // different object and is returned unchanged.
        return rpta == SIN_CONEXION ? "" : rpta;
    }

    private boolean post(String reqUrl, Object body, String... extra) {
        return request("POST", reqUrl, body, extra);
    }

    private boolean isJson() {
        try {
            // Only a JSON object counts; an array, plain text or an empty body gives false.
            new JSONObject(rpta);
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    // ---- GET ----

    public String fetch(String reqUrl, String opcion) { return get(reqUrl, "opcion", opcion); }

    /**
     * fetchV2 and fetchV3 send exactly what fetch sends.
     */
    public String fetchV2(String reqUrl, String opcion) { return get(reqUrl, "opcion", opcion); }

    public String fetchV3(String reqUrl, String opcion) { return get(reqUrl, "opcion", opcion); }

    /**
     * Returns whether the body parsed as a JSON object, whatever the status. After an I/O failure
     * rpta holds the SIN_CONEXION object, which parses, so true comes back then as well; only
     * getError_Conexion or responseCode tell the two cases apart.
     */
    public boolean newFetch(String reqUrl, String opcion) {
        get(reqUrl, "opcion", opcion);
        return isJson();
    }

    public String fetch_impnet(String reqUrl, String opcion, String btn) { return get(reqUrl, "opcion", opcion, "btn", btn); }

    public String fetchData(String reqUrl) { return get(reqUrl); }

    public String fetchMaetab(String reqUrl, String codTab, String codFil) { return get(reqUrl, "codTab", codTab, "codFil", codFil); }

    /**
     * Both aliases send the same codTab and codFil headers as fetchMaetab. These per-call headers
     * replace any codTab or codFil given to the builder.
     */
    public String fetchMaetabV2(String reqUrl, String codTab, String codFil) { return fetchMaetab(reqUrl, codTab, codFil); }

    public String fetchMaetabMain(String reqUrl, String codTab, String codFil) { return fetchMaetab(reqUrl, codTab, codFil); }

    public String fetchClasif(String reqUrl, String xTipAlm) { return get(reqUrl, "xTipAlm", xTipAlm); }

    public String fetchTipoArticulo(String reqUrl, String xTipArt) { return get(reqUrl, "xTipArt", xTipArt); }

    public String fetchLineasArticulos(String reqUrl, String xTipAlm, String codMod) { return get(reqUrl, "xTipAlm", xTipAlm, "codMod", codMod); }

    public String fetchDatos_Articulo(String reqUrl, String codSubAlm, String codArt) { return get(reqUrl, "codSubAlm", codSubAlm, "codArt", codArt); }

    public String fetchPaquetes(String reqUrl, String codSubAlm, String codArt) { return get(reqUrl, "codSubAlm", codSubAlm, "codArt", codArt); }

    public String ObtenerAlmacenesArticulo(String reqUrl, String codArt) { return get(reqUrl, "codArt", codArt); }

    public String fetchDataCfgDoc00(String reqUrl, String codDoc) { return get(reqUrl, "codDoc", codDoc); }

    public String fetchDocument(String reqUrl, String codDoc, String numDoc) { return get(reqUrl, "codDoc", codDoc, "numDoc", numDoc); }

    public String fetchSubClasif(String reqUrl, String xTipAlm, String xSubArt, String codSub) {
        return get(reqUrl, "xTipAlm", xTipAlm, "xSubArt", xSubArt, "codSub", codSub);
    }

    public String fetchSubClasifOrder(String reqUrl, String xTipAlm, String xSubArt, String codSub, String order) {
        return get(reqUrl, "xTipAlm", xTipAlm, "xSubArt", xSubArt, "codSub", codSub, "order", order);
    }

    public String fetchSubClasifOrderObtenerUnidadesMedida(String reqUrl, String codSubAlm, String codArt, String order) {
        return get(reqUrl, "codSubAlm", codSubAlm, "codArt", codArt, "order", order);
    }

    public String fetchTarifario(String reqUrl, String codArt, String xTipMon, String fecIni, String codTar) {
        return get(reqUrl, "codArt", codArt, "xTipMon", xTipMon, "fecIni", fecIni, "codTar", codTar);
    }

    public String fetchTarifarioDetalle(String reqUrl, String codTar, String codAne) { return get(reqUrl, "codTar", codTar, "codAne", codAne); }

    /**
     * These GETs return success instead of the body, so the reply is read through getRpta. After
     * an I/O failure getRpta holds the SIN_CONEXION text, not an empty string.
     */
    public boolean getQR(String reqUrl, String codDoc, String numDoc) {
        return request("GET", reqUrl, null, "codDoc", codDoc, "numDoc", numDoc);
    }

    public boolean getEsceneario(String reqUrl, String codEsc, String codEnt) {
        return request("GET", reqUrl, null, "codEsc", codEsc, "codEnt", codEnt);
    }

    public boolean obtenerToken(String reqUrl, String ruc) { return request("GET", reqUrl, null, "ruc", ruc); }

    // ---- POST / PUT ----

    public boolean RestLoginWS(String codSrvRel, String reqUrl, String tipoConexion) {
        // Posts an empty JSON object. The codsrvrel argument replaces the instance's codsrvrel
        // header for this request only.
        return post(reqUrl, "{}", "codsrvrel", codSrvRel, "tipoConexion", tipoConexion);
    }

    public boolean VerificarPermisoApk(String reqUrl, Object body, String tipoConexion) { return post(reqUrl, body, "tipoConexion", tipoConexion); }

    public boolean postPaquetes(String reqUrl, Object body) {
        // Flattens JSON arrays that were nested as strings: it first removes every backslash, then
        // unquotes the brackets. For example, {"det":"[{\"a\":1}]"} becomes {"det":[{"a":1}]}. It
        // acts on every backslash and every "[ or ]" in the text, string values included.
        String json = String.valueOf(body).replaceAll("\\\\", "").replace("]\"", "]").replace("\"[", "[");
        return post(reqUrl, json);
    }

    /**
     * Same as postData, plus the header prioridad: 1.
     */
    public boolean postPaquetesPriori(String reqUrl, Object body) { return post(reqUrl, body, "prioridad", "1"); }

    public boolean putPaquetes(String reqUrl, Object body) { return request("PUT", reqUrl, body); }

    public boolean putJson(String reqUrl, Object body) { return request("PUT", reqUrl, body); }

    public boolean postData(String reqUrl, Object body) { return post(reqUrl, body); }

    public boolean postEventos(String reqUrl, Object body) { return post(reqUrl, body); }

    public boolean enviarJSONPost(String reqUrl, Object body) { return post(reqUrl, body); }

    public boolean enviarMantra(String reqUrl, Object body) { return post(reqUrl, body); }

    public boolean enviarPlReloj(String reqUrl, Object body) { return post(reqUrl, body); }

    public boolean fetchSaveGenGruEve(String reqUrl, Object body) { return post(reqUrl, body); }

    public boolean fetchEmpresasGrupoDravoza(String reqUrl, Object body) { return post(reqUrl, body); }

    public boolean obtenerNodos_Art(String reqUrl, Object body) { return post(reqUrl, body); }

    public boolean generarPDF(String reqUrl, Object body) { return post(reqUrl, body); }

    public boolean generarPagoRest(String reqUrl, Object body) { return post(reqUrl, body); }

    /**
     * True only when the status is 200 or 201 and the body is a JSON object.
     */
    public boolean calcularItems(String reqUrl, Object body) { return post(reqUrl, body) && isJson(); }

    /**
     * Unlike the GET helpers, this returns rpta unchanged. After an I/O failure the caller
     * receives the SIN_CONEXION JSON, and after a non-2xx status it receives the error body.
     */
    public String fetchPost(String reqUrl, Object body) {
        post(reqUrl, body);
        return rpta;
    }

    public boolean fetchPostV2(String reqUrl, Object body) { return post(reqUrl, body); }

    public boolean fetchPostV3(String reqUrl, Object body) { return post(reqUrl, body); }

    public boolean fetchPaquetesPost(String reqUrl, String codSubAlm, Object body) { return post(reqUrl, body, "codSubAlm", codSubAlm); }

    public boolean procesarpackinglist(String reqUrl, Object body, String mascara) { return post(reqUrl, body, "mascara", mascara); }

    /**
     * Sends a PUT when editar is true and a POST otherwise, with no extra headers.
     */
    public boolean guardarCampoDoc(String reqUrl, Object body, boolean editar) {
        return request(editar ? "PUT" : "POST", reqUrl, body);
    }

    /**
     * creAneAPK travels as the header creAne, with the value 1 or 0.
     */
    public boolean generarDocumento(String reqUrl, Object body, boolean creAneAPK) {
        return post(reqUrl, body, "creAne", creAneAPK ? "1" : "0");
    }

    public boolean generarDocumentoJson(String reqUrl, Object body, boolean creAneAPK, String opcion) {
        return post(reqUrl, body, "creAne", creAneAPK ? "1" : "0", "opcion", opcion);
    }

    public boolean generarDocumentoJsonAdj(String reqUrl, Object body, boolean creAneAPK, String opcion) {
        return generarDocumentoJson(reqUrl, body, creAneAPK, opcion);
    }

    public boolean generarAnexo(String reqUrl, Object body, String opcion, String tipo) {
        return post(reqUrl, body, "opcion", opcion, "tipo", tipo);
    }

    public boolean generarAnexoV2(String reqUrl, Object body, String opcion, String tipo, String gruSeg) {
        return post(reqUrl, body, "opcion", opcion, "tipo", tipo, "gruSeg", gruSeg);
    }

    public boolean ObtenerAnexoWS(String reqUrl, Object body, String top) { return post(reqUrl, body, "top", top); }

    public boolean postAdjuntoAnexo(String reqUrl, Object body, String codAne) { return post(reqUrl, body, "codAne", codAne); }

    public boolean postArticulos(String reqUrl, Object body, String top) { return post(reqUrl, body, "top", top); }

    public boolean postArticulos(String reqUrl, Object body, String codArt, String codSubAlm, String top) {
        return post(reqUrl, body, "codArt", codArt, "codSubAlm", codSubAlm, "top", top);
    }

    public boolean postAdjuntoArticulos(String reqUrl, Object body, String codArt, String codSubAlm) {
        return post(reqUrl, body, "codArt", codArt, "codSubAlm", codSubAlm);
    }

    public boolean postMovmientosPaquetes(String reqUrl, String codSubAlm, String codArt, Object body) {
        return post(reqUrl, body, "codSubAlm", codSubAlm, "codArt", codArt);
    }

    public boolean obtenerUbicaciones(String reqUrl, Object body, String codSubAlm) { return post(reqUrl, body, "codSubAlm", codSubAlm); }

    public boolean obtenerArticulos_KeyNodo(String reqUrl, Object body, String codTab, String codFil, String flag, String top) {
        return post(reqUrl, body, "codTab", codTab, "codFil", codFil, "flag", flag, "top", top);
    }

    public boolean fecthMaeTabPOST(String reqUrl, Object body, String codTab, String codFil) {
        return post(reqUrl, body, "codTab", codTab, "codFil", codFil);
    }

    public boolean procesarGenPedBat(String reqUrl, Object body, String param3, String codIte) {
        return post(reqUrl, body, "param3", param3, "codIte", codIte);
    }

    public boolean postEventoPDV(String reqUrl, Object body, String opcion) { return post(reqUrl, body, "opcion", opcion); }

    public boolean postReceta(String reqUrl, Object body, String accion) { return post(reqUrl, body, "accion", accion); }

    public boolean obtenerEmpresas(String reqUrl, Object body, String formato) { return post(reqUrl, body, "formato", formato); }

    /**
     * Collects the settings for the private constructor. Strings left unset stay null and become
     * the request defaults: g1, e1, 0, and empty uid and pwd.
     */
    public static class HttpClientBuilder {
        private Context context;
        private SiMaeUsu usuario;
        private String username;
        private String password;
        private String codEmp;
        private String codGru;
        private String ten;
        private String codTab = "";
        private String codFil = "";
        private int ACT = 1;

        /**
         * usuario may be null, in which case codsrvrel is sent empty. The builder does not take
         * username or password from usuario, so they must be set explicitly.
         */
        public HttpClientBuilder(Context context, SiMaeUsu usuario) {
            this.context = context;
            this.usuario = usuario;
        }

        public HttpClientBuilder codEmp(String codEmp) { this.codEmp = codEmp; return this; }

        public HttpClientBuilder codGru(String codGru) { this.codGru = codGru; return this; }

        public HttpClientBuilder username(String username) { this.username = username; return this; }

        public HttpClientBuilder password(String password) { this.password = password; return this; }

        public HttpClientBuilder ten(String ten) { this.ten = ten; return this; }

        public HttpClientBuilder codTab(String codTab) { this.codTab = codTab; return this; }

        public HttpClientBuilder codFil(String codFil) { this.codFil = codFil; return this; }

        public HttpClientBuilder ACT(int ACT) { this.ACT = ACT; return this; }

        /**
         * Each call builds a new client from the current settings, so the builder can be reused.
         */
        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
