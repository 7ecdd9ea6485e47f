/*
 * Sends authenticated HTTP requests to the RUC validation and data services, and keeps the session
 * pointed at a validation server that answers. Every constructor except the no-argument one ends
 * by calling checkServer. That method runs a blocking GET probe and, when the probe fails, swaps
 * the session's validation URL between the two BOUtil servers. After construction, fetchV3 issues
 * GET requests and postPaquetes posts JSON, both sending the credentials and server code held in
 * the fields. The last response body is kept in rpta, which the probe and both request methods
 * share and overwrite.
 */
package com.dravoza.sidigeerp.client;

import android.content.Context;
import android.util.Log;

import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

public class HttpValidaRuc {

    /**
     * Log entries are tagged with HttpClient's simple name, so they appear under the same tag as
     * that class.
     */
    private static final String TAG = HttpClient.class.getSimpleName();

    private String username;
    private String password;
    private String codEmp;
    private String codGru;
    private String ten;
    private String codTab="";
    private String codFil="";
    /**
     * Body of the most recent response: checkServer writes it during construction, and fetchV3 or
     * postPaquetes overwrite it later.
     */
    private String rpta="";
    /**
     * Server code sent as the codsrvrel header; it stays empty when an instance is built from a
     * builder whose usuario is null.
     */
    private String CodSrvRel="";
    private SiMaeUsu usuario;
    private Context context;
    private boolean error_conexion = false;
    /**
     * Starts at -1 and is set to 500 only when fetchV3 or postPaquetes hit a protocol or I/O
     * failure; nothing resets it, so one failure stays visible for the life of the instance.
     */
    public int responseCode = -1;
    private int ACT = 1;
    public boolean check_connection = true;
    private boolean SDGUrlGlobal = false;
    /**
     * Stays empty unless checkServer fails over, and then holds the base URL of the server it
     * switched to.
     */
    public  String UrlWS = "";

    /**
     * Creates an instance with no credentials and without running the server probe.
     */
    public HttpValidaRuc(){}

    /**
     * checkServer runs before username and password are ever set here, so the probe sends null uid
     * and pwd headers.
     */
    public HttpValidaRuc(Context context, Servidor CodSrvRel, SiMaeUsu usuario, String ten){
        this.CodSrvRel =  CodSrvRel.getCodSrvRel();
        this.usuario = usuario;
        this.context=context;
        this.ten=ten;
        checkServer();
    }

    public HttpValidaRuc(Context context,Servidor CodSrvRel, String u, String p){
        this.context=context;
        this.CodSrvRel =  CodSrvRel.getCodSrvRel();
        this.username=u;
        this.password=p;
        checkServer();
    }

    public HttpValidaRuc(Context context,Servidor CodSrvRel, String u, String p, String ten){
        this.context=context;
        this.CodSrvRel =  CodSrvRel.getCodSrvRel();
        this.username=u;
        this.password=p;
        this.ten=ten;
        checkServer();
    }

    public HttpValidaRuc(Context context,Servidor CodSrvRel, String u, String p, String ten,String codGru,String codEmp){
        this.context=context;
        this.CodSrvRel =  CodSrvRel.getCodSrvRel();
        this.username=u;
        this.password=p;
        this.ten=ten;
        this.codEmp = codEmp;
        this.codGru = codGru;
        checkServer();
    }

    public HttpValidaRuc(Context context,boolean SDGUrlGlobal,Servidor CodSrvRel, String u, String p){
        this.context=context;
        this.CodSrvRel =  CodSrvRel.getCodSrvRel();
        this.SDGUrlGlobal = SDGUrlGlobal;
        this.username=u;
        this.password=p;
        checkServer();
    }

    public HttpValidaRuc(Context context,boolean SDGUrlGlobal,Servidor CodSrvRel, String u, String p, String ten){
        this.context=context;
        this.SDGUrlGlobal = SDGUrlGlobal;
        this.CodSrvRel =  CodSrvRel.getCodSrvRel();
        this.username=u;
        this.password=p;
        this.ten=ten;
        checkServer();
    }

    public HttpValidaRuc(Context context,boolean SDGUrlGlobal,Servidor CodSrvRel, String u, String p, String ten,String codGru,String codEmp){
        this.context=context;
        this.SDGUrlGlobal = SDGUrlGlobal;
        this.CodSrvRel =  CodSrvRel.getCodSrvRel();
        this.username=u;
        this.password=p;
        this.ten=ten;
        this.codEmp = codEmp;
        this.codGru = codGru;
        checkServer();
    }


    /**
     * Copies the builder's values and resolves the server code from usuario through
     * Servidor.getInstance, so without a usuario the code stays empty; checkServer runs last so
     * the probe sees the copied credentials.
     */
    public HttpValidaRuc(HttpClientBuilder builder) {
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
        checkServer();
    }

    // Probes the RUC validation server and switches to the alternate one when it does not respond
    private void checkServer(){

        // When BOUtil's check returns false the probe is skipped entirely and the session URL is
        // left as it is.
        if(!BOUtil.evalBlockHttpClientCheckRuc()){
            return;
        }

        boolean error=false;
        String nuevaUrl = "";

        String urlBase =  Sesion.getInstance(context).getUrlValidacionRUC();

        // The probe targets a fixed tipcam endpoint under the current validation base URL; only
        // whether it answers matters, and the body is just logged.
        String urlWS = urlBase+"/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/general/tipcam";

        System.out.println("########################### VALIDANDO RUC ################################### ");
        System.out.println("########################### VALIDANDO urlBase "+urlBase+" ################################### ");

        HttpURLConnection conn;

        try {
            URL url = new URL(urlWS);

            conn = (HttpURLConnection) url.openConnection();

            // These headers use fixed company, group and tenant values rather than the instance's
            // codEmp, codGru and ten fields.
            conn.setRequestProperty("codEmp", "e1");
            conn.setRequestProperty("codGru", "g1");
            conn.setRequestProperty("uid", username);
            conn.setRequestProperty("pwd", password);
            conn.setRequestProperty("ten", "0");
            conn.setRequestMethod("GET");
            // Four-second connect and read limits cap how long a constructor can block on an
            // unreachable server.
            conn.setConnectTimeout(4000);
            conn.setReadTimeout(4000);

            InputStream in;

            // On an HTTP error status getInputStream throws, so the error body is read instead and
            // the status alone never counts as a failure.
            try {
                in = conn.getInputStream();
            } catch (IOException e) {
                in = conn.getErrorStream();
            }

            this.rpta = BOUtil.getStringFromInputStream(in);

            // A body containing "!DOCTYPE" is an HTML page rather than a service reply, so it is
            // raised as an IOException to reach the handler that sets error.
            if(this.rpta.contains("!DOCTYPE")){
                throw new IOException("Servidor caido");
            }

        } catch (MalformedURLException e) {
            // Malformed URLs and protocol errors are only logged and never trigger failover.
            Log.e(TAG, "1***** MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            Log.e(TAG, "1**** ProtocolException: " + e.getMessage());
        } catch (IOException e){
            Log.e(TAG, "2***** ProtocolException: " + e.getMessage());
            error=true;
        } catch (Exception e) {
            Log.e(TAG, "3***** Exception: " + e.getMessage());

            // Other exceptions trigger failover only when they carry no message.
            if(e.getMessage()==null) {
                error = true;
            }

            Log.e(TAG, "1 Exception: " + e.getMessage());
        }

        // nuevaUrl defaults to server 01, but it is written to the session only when error is
        // true.
        nuevaUrl = BOUtil.urlServidorValidacion01;

        // On error the session toggles between the two known servers: a urlBase equal to server 01
        // moves it to 02, and one equal to 02 moves it back to 01. If urlBase matches neither,
        // nuevaUrl keeps its default of 01 and UrlWS stays empty.
        if(error){

            if(urlBase.equalsIgnoreCase(BOUtil.urlServidorValidacion01)){
                nuevaUrl = BOUtil.urlServidorValidacion02;
                UrlWS = BOUtil.urlServidorValidacion02;
            }

            if(urlBase.equalsIgnoreCase(BOUtil.urlServidorValidacion02)){
                nuevaUrl = BOUtil.urlServidorValidacion01;
                UrlWS = BOUtil.urlServidorValidacion01;
            }

            Sesion.getInstance(context).setUrlValidacionRUC(nuevaUrl);
        }

        Log.e(TAG, "VALIDANDO CONEXION CON ::::::: "+this.rpta);
        Log.e(TAG, "VALIDANDO CONEXION CON ::::::: "+error);
        Log.e(TAG, "VALIDANDO CONEXION CON ::::::: "+urlWS);
        Log.e(TAG, "VALIDANDO CONEXION CON ::::::: "+nuevaUrl);
    }

    /**
     * Builds an instance for the logged-in user read through UsuarioDAO, decrypting the stored
     * password with Tools.Desencript and using tenant "0"; like the other constructors, this runs
     * the server probe.
     */
    public static HttpValidaRuc getInstance(Context context){

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

        return new HttpValidaRuc(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89), "0");
    }

    /**
     * Sends a GET with the credentials, the fixed g1/e1 group and company, the opcion header and
     * the server code, and returns the response body. Error statuses fall back to the error
     * stream, so a non-2xx body is returned too. response stays null when an exception is thrown
     * before the body is assigned.
     */
    public String fetchV3(String reqUrl, String opcion) {
        String response = null;
        HttpURLConnection conn;

        try {
            URL url = new URL(reqUrl);

            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestProperty("uid", username);
            conn.setRequestProperty("pwd", password);
            conn.setRequestProperty("codGru", "g1");
            conn.setRequestProperty("codEmp", "e1");
            conn.setRequestProperty("opcion",opcion);
            conn.setRequestProperty("codsrvrel",CodSrvRel);
            conn.setConnectTimeout(5000); //Tiempo de espera del Http 5 segundos
            conn.setReadTimeout(5000);

            conn.setRequestMethod("GET");

            InputStream in;

            try {
                in = conn.getInputStream();
            } catch (IOException e) {
                in = conn.getErrorStream();
            }

            this.rpta = BOUtil.getStringFromInputStream(in);

            response = rpta;

        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            // Protocol and I/O failures mark responseCode as 500; malformed URLs and other
            // exceptions leave it unchanged.
            responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            Log.e(TAG, "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            Log.e(TAG, "IOException: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }

        return response;
    }

    /**
     * Posts body as UTF-8 and returns true only for HTTP 200 or 201, leaving the reply in rpta. An
     * exception before the status is read leaves result at 0 and returns false. Because result is
     * read before the body, a failure while reading a 200 or 201 body still returns true.
     */
    public boolean postPaquetes(String reqUrl, String body) {
        int result = 0;

        System.out.println("[URL] => ");
        System.out.println(reqUrl);

        HttpURLConnection conn;
        String json = body;

        // Unwraps arrays serialized as quoted strings: every backslash is dropped, then quotes
        // next to brackets are removed. For example {"a":"[{\"b\":1}]"} becomes {"a":"[{"b":1}]"}
        // and then {"a":[{"b":1}]}. replaceAll takes a regex, so "\\\\" matches a single
        // backslash.
        json = json.replaceAll("\\\\","");
        json = json.replace("]\"","]");
        json = json.replace("\"[","[");

        try {
            URL url = new URL(reqUrl);

            conn = (HttpURLConnection) url.openConnection();
            // Timeouts here are longer than the 4 s probe and the 5 s GET.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(20000);

            conn.setRequestProperty("uid", username);
            conn.setRequestProperty("pwd", password);
            conn.setRequestProperty("codGru", "g1");
            conn.setRequestProperty("codEmp", "e1");
            // Unlike the probe and fetchV3, the tenant header here comes from the ten field, which
            // is null when the constructor used does not set it.
            conn.setRequestProperty("ten", ten);
            conn.setRequestProperty("codsrvrel", CodSrvRel);
            conn.setRequestMethod("POST");

            System.out.println("################# POST ################### ");
            System.out.println(username);
            System.out.println(ten);
            System.out.println(CodSrvRel);
            System.out.println(json);
            System.out.println("################# POST ################### ");

            OutputStream os = conn.getOutputStream();

            os.write(json.getBytes("UTF-8"));
            os.close();

            // The status is taken after the body is written and before the reply is read, and this
            // value alone decides the return value.
            result = conn.getResponseCode();

            InputStream in;

            try {
                in = conn.getInputStream();
            } catch (IOException e) {
                in = conn.getErrorStream();
            }

            this.rpta = BOUtil.getStringFromInputStream(in);

            System.out.println("[RPTA10] => ");
            System.out.println(BOUtil.null2blank(this.rpta));

            // The connection is released only on this success path; any exception skips it.
            conn.disconnect();

        } catch (MalformedURLException e) {
            Log.e(TAG, "MalformedURLException: " + e.getMessage());
        } catch (ProtocolException e) {
            // Connection failures also set error_conexion, and nothing in this class sets it back
            // to false.
            this.error_conexion = true;
            responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            Log.e(TAG, "ProtocolException: " + e.getMessage());
        } catch (IOException e) {
            responseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
            error_conexion = true;
            Log.e(TAG, "Error de Conexion: " + e.getMessage());
        } catch (Exception e) {
            Log.e(TAG, "Exception: " + e.getMessage());
        }

        return (result == HttpURLConnection.HTTP_CREATED || result == HttpURLConnection.HTTP_OK);
    }

    /**
     * Collects the values for the builder-based constructor, and build() returns a new instance
     * that immediately runs the server probe. Each setter returns the builder so calls can be
     * chained. Unset fields keep their defaults: null for the strings, empty codTab and codFil,
     * and ACT 1.
     */
    public static class HttpClientBuilder{
        private Context context;
        private SiMaeUsu usuario;
        private String username;
        private String password;
        private String codEmp;
        private String codGru;
        private String ten;
        private String CodSrvRel;
        private String codTab = "";
        private String codFil = "";
        private int ACT = 1;


        /**
         * usuario supplies the server code at build time; the credentials still have to be set
         * separately through username and password.
         */
        public HttpClientBuilder(Context context, SiMaeUsu usuario){
            this.context = context;
            this.usuario=usuario;
        }

        public HttpClientBuilder codEmp(String codEmp){
            this.codEmp=codEmp;
            return this;
        }

        public HttpClientBuilder codGru(String codGru){
            this.codGru=codGru;
            return this;
        }

        public HttpClientBuilder username(String username){
            this.username=username;
            return this;
        }

        public HttpClientBuilder password(String password){
            this.password=password;
            return this;
        }

        public HttpClientBuilder ten(String ten){
            this.ten=ten;
            return this;
        }

        public HttpClientBuilder codTab(String codTab) {
            this.codTab = codTab;
            return this;
        }

        public HttpClientBuilder codFil(String codFil) {
            this.codFil = codFil;
            return this;
        }

        public HttpClientBuilder ACT(int ACT) {
            this.ACT = ACT;
            return this;
        }

        public HttpValidaRuc build(){
            return new HttpValidaRuc(this);
        }
    }
}
