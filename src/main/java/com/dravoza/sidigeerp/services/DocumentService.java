/*
 * Loads a document from the documents REST server into a MovCab header and a list of MovDet items.
 * It also saves item contacts, fetches package, contact, classifier and annex data, and deletes
 * annexed article rows. leerDocumento drives the load: it applies the per-document quick-load
 * switches, fetches the header and maps it with getMovCab, then maps each detail row with
 * getMovDet on a second instance, resolves the row's source article and merges packages with
 * setPaquete. The public buscar* flags are shared state that decide which extra lookups run, so
 * they must be set before leerDocumento or getMovDet is called. Every request builds its own
 * HttpClient from the session user, and most parsing failures are caught, leaving partial or empty
 * results.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.ArtAne;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.DocAneArt;
import com.dravoza.sidigeerp.bean.EdicionDocProps;
import com.dravoza.sidigeerp.bean.LotPaq;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.MovDetPro;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentService {
    
    /**
     * Raw response bodies of the header and detail reads; within this class they are written and
     * read only inside leerDocumento, and each call overwrites them.
     */
    private String jsonStrCab;
    private String jsonStrDet;
    /**
     * First row of the header response, kept as parsed JSON; leerDocumento also attaches it to the
     * header bean through setoMovCab.
     */
    private JSONObject objCab;
    
    /**
     * Edit-screen options. When not null, isBloquearCargaPaquetes overrides buscarPaquetes and
     * isBloquearReceta hides rows that carry a NUMITE1 while loading. leerDocumento stores the
     * value passed to it both here and on its helper instance.
     */
    public EdicionDocProps properties;
    
    private boolean isSent = false;
    private String rpta = "";
    private Context context;
    
    /**
     * Set by leerDocumento: true once the header response parses as JSON with a tabdoc array, even
     * if that array is empty; false when the body is null, empty or malformed. It gates the
     * account, locals and annex lookups at the end of that method.
     */
    private Boolean isjsonCab = false;
    /**
     * Set to true by leerDocumento once at least one detail row has been mapped and added;
     * together with isjsonCab it gates the article-account lookup.
     */
    private Boolean isjsonDet = false;
    
    public List<MovDetPro> lstMovDetPro = new ArrayList<>();
    /**
     * Switches for the extra lookups done while loading; all start enabled.
     * leerConfiguracionCargaRapida and bloquearConsultasAdicionales only turn them off, while a
     * non-null properties can set buscarPaquetes either way. leerDocumento reads these flags on
     * this instance for the header-level lookups, but getMovDet reads them on the instance it is
     * called on.
     */
    public boolean buscarImagen = true;
    public boolean buscarReceta = true;
    public boolean buscarPaquetes = true;
    public boolean buscarPromociones = true;
    public boolean buscarTarifarios = true;
    public boolean buscarContactoItem = true;
    public boolean buscarCtaArticulo = true;
    public boolean buscarLocales = true;
    public boolean buscarDocAneArt = true;
    /**
     * Decides whether leerDocumento replaces the article built from the detail row with the full
     * one from ArticuloService.buscarArticuloOrigen; only bloquearConsultasAdicionales clears it.
     */
    public boolean buscarArticulo = true;
    /**
     * Set by bloquearConsultasAdicionales. leerDocumento copies it to the helper DocumentService
     * and to the ArticuloService it creates, so they skip their extra lookups too.
     */
    public boolean blqConsultas = false;
    /**
     * Passed unchanged to ArticuloService.buscarArticuloOrigen for every detail row.
     */
    public boolean isEditDocument = true;
    /**
     * Comma-separated item numbers for a partial load. When it is non-blank, leerDocumento keeps
     * only the detail rows whose NUMITE or NUMITE1 matches one entry, ignoring case. Entries are
     * compared as written, without trimming, so a value of 01, 02 yields the entry " 02", which
     * does not match an item written as 02.
     */
    public String NUMITE_SEL = "";
    
    /**
     * Additional header values from leerDocumentoAdi, keyed by upper-cased column name. Each call
     * replaces the map with a new one, and leerDocumento hands it to the header through
     * setLstArcCabAdi.
     */
    HashMap<String, String> lstMap = new HashMap<>();
    /**
     * The context is used for DAOs, the session and HTTP clients. mostrarModalError casts it to
     * Activity, so the failure path of WSguardarAdjEventoItemDoc needs an Activity context.
     */
    public DocumentService(Context context) {
        this.context = context;
    }
    
    /**
     * Esta configuración es para evitar que se esten llamando hilos de servicio
     * que no se van a requerir para el proceso de cargado rapido
     */
    public void bloquearConsultasAdicionales(){
        buscarImagen = false;
        buscarReceta = false;
        buscarPaquetes = false;
        buscarPromociones = false;
        buscarTarifarios = false;
        buscarContactoItem = false;
        buscarCtaArticulo = false;
        buscarLocales = false;
        buscarDocAneArt = false;
        buscarArticulo = false;
        // Marking the instance as blocked lets leerDocumento pass the same restriction on to the
        // helper DocumentService and to the ArticuloService it creates.
        blqConsultas = true;
    }
    /**
     * Returns false only when the field exists and is both visible and editable. A null field, or
     * one that is hidden or read-only, returns true. Callers treat false as the signal to switch a
     * lookup off.
     */
    private boolean evaludarCampo(Campos c){
        boolean rs = true;
        if(c!=null&&c.isVisual()&&c.isEditar()){
            rs = false;
        }
        return rs;
    }
    /**
     * Reads the BLO*APK field settings of document codDoc and switches off each lookup whose field
     * is visible and editable. Flags that are already off stay off, since nothing here sets them
     * to true; buscarImagen and buscarArticulo are not touched. For example, if only BLOPROMOAPK
     * is visible and editable, buscarPromociones becomes false and every other flag keeps its
     * value.
     */
    public void leerConfiguracionCargaRapida(String codDoc){
        
        // Item-related switches come from the DET section and the locals and annex switches from
        // the CAB section. A missing field leaves its switch as it is.
        Campos oReceta = DocDAO.getInstance(context).getCampo("E1", codDoc, "DET", "BLORECETAAPK");
        Campos oPaquetes = DocDAO.getInstance(context).getCampo("E1", codDoc, "DET", "BLOPAQUETESAPK");
        Campos oPromociones = DocDAO.getInstance(context).getCampo("E1", codDoc, "DET", "BLOPROMOAPK");
        Campos oTarifarios = DocDAO.getInstance(context).getCampo("E1", codDoc, "DET", "BLOTARIFARIOAPK");
        Campos oContactos = DocDAO.getInstance(context).getCampo("E1", codDoc, "DET", "BLOCONTACTOAPK");
        Campos oCtaArt = DocDAO.getInstance(context).getCampo("E1", codDoc, "DET", "BLOCTAARTAPK");
        Campos oDocLoc = DocDAO.getInstance(context).getCampo("E1", codDoc, "CAB", "BLODOCLOCAPK");
        Campos oLocales = DocDAO.getInstance(context).getCampo("E1", codDoc, "CAB", "BLOLOCALESAPK");
        Campos oDocAneArt = DocDAO.getInstance(context).getCampo("E1", codDoc, "CAB", "BLOANEARTDOCAPK");
        
        if(!evaludarCampo(oReceta)){
            buscarReceta = false;
        }
        if(!evaludarCampo(oPaquetes)){
            buscarPaquetes = false;
        }
        if(!evaludarCampo(oPromociones)){
            buscarPromociones = false;
        }
        if(!evaludarCampo(oTarifarios)){
            buscarTarifarios = false;
        }        
        if(!evaludarCampo(oContactos)){
            buscarContactoItem = false;
        }
        if(!evaludarCampo(oCtaArt)){
            buscarCtaArticulo = false;
        }
        // Locals are switched off when either of the two CAB fields, BLODOCLOCAPK or
        // BLOLOCALESAPK, is visible and editable.
        if(!evaludarCampo(oDocLoc)||!evaludarCampo(oLocales)){
            buscarLocales = false;
        }
        if(!evaludarCampo(oDocAneArt)){
            buscarDocAneArt = false;
        }
        
    }
    
    /**
     * Starts the asynchronous save of the contacts attached to one item. Results arrive only
     * through the two callbacks, which run from onPostExecute on the UI thread after the request
     * completes.
     */
    public void guardarAdjEventoItemDoc(MovDet movdet, List<BeanContactos> lstContactos,CallBackObject callBackObjectOk, CallBackObject callBackObjectError){
        new WSguardarAdjEventoItemDoc(context, movdet,lstContactos,callBackObjectOk,callBackObjectError).execute();
    }
    
    /**
     * AsyncTask that posts the item's contact list to GuardarDocAnexoConIte. onPreExecute shows a
     * blocking progress dialog, doInBackground sends the request and parses the response, and
     * onPostExecute closes the dialog and chooses the success or error path based on isjson.
     */
    public class WSguardarAdjEventoItemDoc extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private boolean isjson;
        private String message;
        private MovDet movdet;
        private List<BeanContactos> lstContactos;
        private String jsonSend;
        private CallBackObject callBackObjectOk;
        private CallBackObject callBackObjectError;
        /**
         * The progress dialog is built from the given context here, at construction, before
         * execute is called.
         */
        public WSguardarAdjEventoItemDoc(Context context, MovDet movdet, List<BeanContactos> lstContactos,CallBackObject callBackObjectOk, CallBackObject callBackObjectError){
            mContext = context;
            this.movdet = movdet;
            this.lstContactos = lstContactos;
            this.callBackObjectOk = callBackObjectOk;
            this.callBackObjectError = callBackObjectError;
            this.dialog = new ProgressDialog(mContext);
        }
        /**
         * Shows a non-cancellable progress dialog so back presses cannot dismiss it while the save
         * runs; onPostExecute dismisses it.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Actualizando ...");
            dialog.setCancelable(false);
            dialog.show();
        }
        
        /**
         * Builds the request body: an object whose lstContactos array has one entry per contact.
         * Each entry repeats the item's CodDoc, NumDoc and formatted NumIte next to the contact's
         * CodAne and NumCon, so two contacts give two objects that differ only in CodAne and
         * NumCon. An empty list sends an empty array, and a JSONException returns an empty string.
         */
        private String getJson2DocRelPaq(){
            String rs = "";
            JSONObject o = new JSONObject();
            try {
                
                JSONArray lst = new JSONArray();
                
                for(BeanContactos c:lstContactos){
                    JSONObject jm = new JSONObject();
                    jm.put("CodDoc", movdet.getCodDoc());
                    jm.put("NumDoc", movdet.getNumDoc());
                    jm.put("NumIte", movdet.getFormatNumIte());
                    jm.put("CodAne", c.getCodAne());
                    jm.put("NumCon", c.getNumCon());
                    lst.put(jm);
                }
                o.put("lstContactos",lst);
                rs = o.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rs;
        }
        /**
         * Posts the body and reads Estado and Mensaje from the reply; isjson becomes true only
         * when Estado equals OK, ignoring case. A JSONException or NullPointerException is
         * swallowed and leaves isjson at its default of false, so onPostExecute takes the error
         * path. A reply without Estado is one case that raises such an exception.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                String body = getJson2DocRelPaq();
                // The endpoint is the documents REST base URL from the session followed by
                // /GuardarDocAnexoConIte.
                String sUrlDocRelPaq = Sesion.getInstance(context).getServerDocumentosRest() + "/GuardarDocAnexoConIte";
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                // The client is built from the session user's related server and user code, with
                // the stored password passed through Tools.Desencript.
                HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
                sh.postPaquetesPriori(sUrlDocRelPaq, body);
                String jsonStrDocRelPaq = sh.getRpta();
                JSONObject oRpta = BOUtil.stringToJson(jsonStrDocRelPaq);
                System.out.println("#########");
                System.out.println(sUrlDocRelPaq);
                System.out.println(body);
                System.out.println(jsonStrDocRelPaq);
                System.out.println("#########");
                if(oRpta.getString("Estado").equalsIgnoreCase("OK")){
                    this.isjson = true;
                    
                }else{
                    this.isjson = false;
                }
                // Mensaje is read whatever Estado says, but only the error path shows it, through
                // mostrarModalError. If reading Estado throws, this line is skipped and message
                // stays null.
                message = oRpta.getString("Mensaje");
            } catch (JSONException | NullPointerException e) {
                
            }
            return null;
        }
        /**
         * Runs on the UI thread and closes the dialog first. On success it shows a fixed
         * confirmation alert and calls callBackObjectOk with null; otherwise it shows the server
         * message in the error modal and calls callBackObjectError with null. Both callbacks are
         * called without a null check, so callers must pass both.
         */
        @Override 
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (dialog.isShowing()) 
            {
                dialog.dismiss();
            }
            if(isjson){
                BOUtil.alertView(context,"Confirmación","Se actualizo los contactos con exito.");
                callBackObjectOk.click(null);
            }else{
                mostrarModalError(message);
                callBackObjectError.click(null);
            }
            
        }
    }
    /**
     * Builder and dialog of the most recent error modal; each call to mostrarModalError replaces
     * both.
     */
    private AlertDialog.Builder dialogModal;
    private AlertDialog alertError;
    
    /**
     * Shows msg as HTML in the WebView of the view_error layout inside a cancelable AlertDialog.
     * The message is inserted into the markup as it is, so any tags it contains are rendered
     * rather than shown as text.
     */
    private void mostrarModalError(String msg){
        dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        // The cast to Activity throws ClassCastException if the service was built with a context
        // that is not an Activity.
        View alertLayout = ((Activity)context).getLayoutInflater().inflate(R.layout.view_error, null);
        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        Button btnReenviar = alertLayout.findViewById(R.id.btnReenviar);
        WebView visor = alertLayout.findViewById(R.id.visor);
        String html = "<div style='background-color:#fffff9;white-space: wrap;width:99%;height:100%;margin-left:2px;margin-right:2px'>";
        html += msg;
        html += "</div>";
        visor.loadDataWithBaseURL(null, html,"text/html", "utf-8",null);
        dialogModal.setView(alertLayout);
        alertError = dialogModal.create();
        alertError.show();
        btnCerrar.setOnClickListener(view -> {
            alertError.cancel();
        });
        // The layout's resend button is hidden, so closing is the only action the modal offers.
        btnReenviar.setVisibility(View.GONE);
    }
    
    
        /**
         * Copies the key names of json into a list in the order its iterator returns them; an
         * empty object yields an empty list.
         */
        private ArrayList<String> getJsonKeys(JSONObject json){
            ArrayList<String> jsonKeys = new ArrayList<String>();
            for(Iterator iter = json.keys(); iter.hasNext();){
                jsonKeys.add((String)iter.next());
            }
            return jsonKeys;
        }
    /**
     * Fetches the extra header columns from leerCabeceraAdicional and flattens them into lstMap.
     * The key set is taken from the first tabdoc row and looked up in every row, so a later row
     * overwrites earlier values of the same key. Every row must contain all keys of the first row.
     * An empty tabdoc array or a missing key throws JSONException to the caller.
     */
    private void leerDocumentoAdi(SiMaeUsu siMaeUsu, String codDoc, String numDoc) throws JSONException {
        // A fresh map on every call, so values from a previously read document never carry over.
        lstMap = new HashMap<>();
        HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
        String jsonStrDoc = sh.fetchDocument(Sesion.getInstance(context).getServerDocumentosRest()+"/leerCabeceraAdicional", codDoc,numDoc);
        JSONObject jsonObj = new JSONObject(jsonStrDoc);
        // An empty response object leaves lstMap empty without looking for tabdoc.
        if(jsonObj.length() > 0){
            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
            ArrayList<String> keys = getJsonKeys(tabDocs.getJSONObject(0));
            for(int i = 0; i<tabDocs.length();i++){
                JSONObject c = tabDocs.getJSONObject(i);
                for(String key:keys){
                    String value = c.getString(key);
                    // Keys are upper-cased, so columns that differ only in case share one entry:
                    // CodDoc and CODDOC both land under CODDOC.
                    lstMap.put(key.toUpperCase(), value);
                }
            }
        }
    }
    /**
     * Reads the document named by the code and number in cabecera_pedido and returns a new header
     * bean built from the server. It fills data_movdet with the items and live_click with their
     * articles, keyed by article code. Passing null for data_movdet reads only the header and its
     * additional values. Returns null if a source article cannot be found for an item. Otherwise
     * it returns a header even when header parsing failed; in that case the header is the input
     * bean.
     */
    public MovCab leerDocumento(MovCab cabecera_pedido, ArrayList<MovDet> data_movdet, HashMap<String,Articulos> live_click, EdicionDocProps properties) {
        
        // Applies the per-document switches first, so only the lookups still enabled afterwards
        // run for this read.
        leerConfiguracionCargaRapida(cabecera_pedido.getCodDoc());
        
        MaetabdetDAO.getInstance(context).getMtabCfgGlobal("EdiDocApk");
        
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        String s = Sesion.getInstance(context).getServerReportesRest() + "?";
        // One client serves both the header and the detail reads; this constructor overload omits
        // the trailing "0" argument that the other requests in this class pass.
        HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
        jsonStrCab = sh.fetchDocument(Sesion.getInstance(context).getServerDocumentosRest()+"/leerDocumento", cabecera_pedido.getCodDoc(),cabecera_pedido.getNumDoc());

        // Header and item mapping runs on a separate DocumentService. It receives properties and,
        // when this instance is blocked, the full block. The switches set on this instance by
        // leerConfiguracionCargaRapida are not copied, so getMovDet on the helper decides package
        // and contact lookups from its own flags and from properties.
        DocumentService docSrv = new DocumentService(context);
        docSrv.properties = properties;
        
        if(blqConsultas){
            docSrv.bloquearConsultasAdicionales();
        }
                
        ArticuloService  artSrv = new ArticuloService(context);
        artSrv.blqConsultas = blqConsultas;
        
        this.properties = properties;
        // properties overrides the package switch that leerConfiguracionCargaRapida or the block
        // set just before, in either direction. When packages are not blocked there,
        // buscarPaquetes becomes true again even if BLOPAQUETESAPK had switched it off.
        if(properties!=null){
            buscarPaquetes = !properties.isBloquearCargaPaquetes();
        }

        System.out.println("leerDocumento CAB");
        System.out.println(jsonStrCab);
        // Only the first tabdoc row is mapped. Any JSONException, including a missing mandatory
        // column in getMovCab, leaves isjsonCab false and the input header in place.
        if (jsonStrCab != null && jsonStrCab.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStrCab);
                // Getting JSON Array node
                JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                // Solo se toma la primera cabecera
                if (tabDocs.length() > 0) {
                                // The header becomes a new bean from getMovCab, replacing the one
                                // passed in, and the raw row is kept on it through setoMovCab.
                                objCab = tabDocs.getJSONObject(0);
                                cabecera_pedido = docSrv.getMovCab(objCab);
                                cabecera_pedido.setoMovCab(objCab);
                }
                isjsonCab = true;
            } catch (JSONException e) {
                isjsonCab = false;
            }        
        } else {
            isjsonCab = false;
        }

        // Additional header values are optional. Any exception while fetching or parsing them is
        // ignored and skips setLstArcCabAdi, so the header then carries no map from this call.
        try{
            //AÑADIR ADICIONAL
            leerDocumentoAdi(siMaeUsu,cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc());
            cabecera_pedido.setLstArcCabAdi(lstMap);
        }catch (Exception e){
        }
        
        
        // A null item list means the caller wants the header only, so no detail request is made.
        if (data_movdet == null) {
            return cabecera_pedido;
        }
        //leer detalle del pedido
        jsonStrDet = sh.fetchDocument(Sesion.getInstance(context).getServerDocumentosRest()+"/leerDetalleDocumento", cabecera_pedido.getCodDoc(),cabecera_pedido.getNumDoc());
        System.out.println("leerDocumento DET: ");
        System.out.println(jsonStrDet);
        
        // bSecIngRes turns on the per-item classifier lookup. It is true only when table
        // Cfg_PunVen_<codDoc> has an entry whose code is SECINGRES in any case and whose DesAux is
        // S; for codDoc D01 the table read is Cfg_PunVen_D01. Any exception while reading the
        // table leaves it false.
        boolean bSecIngRes = false;
        
        try {
            
            String DB = Sesion.getInstance(context).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(context, DB);
            List<Maetabdet> mTabRestaurant = maeTab.getMaeTabDetxCodigo("Cfg_PunVen_"+cabecera_pedido.getCodDoc(), "A");
            for(Maetabdet m: mTabRestaurant){
                if(m.getCodIte().toUpperCase().equalsIgnoreCase("SECINGRES")){
                    if(m.getDesAux().equalsIgnoreCase("S")){
                        bSecIngRes = true;
                        break;
                    }
                }
            }
        
        } catch (Exception e) {
            
        }
        
        
        // Rows are mapped only when the detail body is non-null and non-empty. Otherwise
        // data_movdet is left as passed in and isjsonDet keeps its value.
        if (jsonStrDet != null) {
            if (jsonStrDet.length() > 0) {
                // A JSONException anywhere in the loop ends it silently and keeps the items added
                // so far.
                try {
                    JSONObject jsonObj = new JSONObject(jsonStrDet);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    // Getting JSON Array node
                    if (tabDocs.length() > 0) {
                        // The caller's list is cleared only when the server returned at least one
                        // row, so an empty detail keeps whatever items the list already held.
                        data_movdet.clear();
                    }
                    // looping through All det
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject obj = tabDocs.getJSONObject(i);
                        String numIteJson = BOUtil.getJsonKey2String(obj, "NUMITE").trim();
                        String numIte1Json = BOUtil.getJsonKey2String(obj, "NUMITE1").trim();
                        
                        //Solo si carga parcial
                        if(BOUtil.null2blank(NUMITE_SEL).length()>0){
                            
                            // Partial load, first pass on the raw NUMITE and NUMITE1 strings: the
                            // row is skipped unless one of them equals an entry of NUMITE_SEL.
                            // With NUMITE_SEL set to 01,03, a row with NUMITE 02 and an empty
                            // NUMITE1 is skipped, while a row with NUMITE 05 and NUMITE1 03 is
                            // kept.
                            boolean hasMovDet = false;
                            for(String p:NUMITE_SEL.split(",")){
                                if(numIteJson.equalsIgnoreCase(p)){
                                    hasMovDet = true;
                                }
                                if(numIte1Json.equalsIgnoreCase(p)){
                                    hasMovDet = true;
                                }
                            }
                            
                            if(!hasMovDet){
                                continue;
                            }
                            
                        }
                        
                        // EL CAMPO DE RECETA PUEDE ESTAR DESABILITADO
                        if(properties!=null){
                            // With recipes blocked, rows that carry a NUMITE1 are skipped before
                            // getMovDet runs, so its package and contact requests are not made for
                            // them.
                            if(properties.isBloquearReceta()&&numIte1Json.length()>0){
                                 continue;
                            }
                        }
                        
                        // Maps the row on the helper instance, which may also fetch packages and
                        // contacts. A NUMITE or price column that is not numeric throws
                        // NumberFormatException out of this method, because only JSONException is
                        // caught below.
                        MovDet movdet = docSrv.getMovDet(context,obj);
                        
                        /**
                         *  OCULTAR ITEMS
                         */
                        if(properties!=null){
                            // Second recipe check, on the parsed value: skips the item when its
                            // NumIte1 is above zero.
                            if(properties.isBloquearReceta()&&movdet.getNumIte1()>0){
                                 continue;
                            }
                        }
                        
                        
                        // Partial load, second pass on the formatted item numbers from
                        // getFormatNumIte and getFormatNumIte1; a row must pass both passes to be
                        // loaded.
                        if(BOUtil.null2blank(NUMITE_SEL).length()>0){
                            boolean hasMovDet = false;
                            
                            for(String p:NUMITE_SEL.split(",")){
                                if(movdet.getFormatNumIte().equalsIgnoreCase(p)){
                                    hasMovDet = true;
                                }
                                if(movdet.getFormatNumIte1().equalsIgnoreCase(p)){
                                    hasMovDet = true;
                                }
                            }
                            
                            if(!hasMovDet){
                                continue;
                            }
                            
                        }
                        
                        
                        if(movdet==null){
                            return null;
                        }
                        
                        // A minimal article is built from the row's own columns; it is used as it
                        // is when buscarArticulo is off.
                        String codArt = BOUtil.getJsonKey2String(obj, "CODART");
                        String codSubAlm = BOUtil.getJsonKey2String(obj, "CODSUBALM");
                        String desArt = BOUtil.getJsonKey2String(obj, "DESART");
                        String tipdesAdq = BOUtil.getJsonKey2String(obj, "TIPDESADQ");

                        Articulos art = new Articulos();
                        art.setCodArt(codArt);
                        art.setCodSubAlm(codSubAlm);
                        art.setDesArt(desArt);
                        art.setTipDesAdq(tipdesAdq);
                        
                        // Resolves the full source article from the header's CodDoc, CodAne,
                        // FecDoc, xTipMon and xTipMov. A null result abandons the whole read and
                        // returns null. By then data_movdet is already cleared and holds only the
                        // items added before this one.
                        if(buscarArticulo){

                            if(properties!=null){
                                artSrv.blqPaquetes = properties.isBloquearCargaPaquetes();
                            }
                            //Leer Articulo Original
                            art = artSrv.buscarArticuloOrigen(cabecera_pedido.getCodDoc(),cabecera_pedido.getCodAne(), art.getCodArt(), art.getCodSubAlm(), cabecera_pedido.getFecDoc(), cabecera_pedido.getxTipMon(), cabecera_pedido.getxTipMov(),isEditDocument,bSecIngRes,false);
                            if (art == null) {
                                return null;
                            }

                        }

                        //Set art origen
                        movdet.setArtOrigen(art);
                        
                        // Replaces the package objects on the item's movements with those of the
                        // article just set as source that share the same IdPaq.
                        docSrv.setPaquete(art,movdet);
                        // Classifiers are fetched for each item by its raw NUMITE string, and only
                        // when SECINGRES is enabled for the document.
                        if(bSecIngRes){
                            MovDetPro lst = ObtenerMovDetPro(cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), numIteJson);
                            movdet.setMovDetPro(lst);
                        }
                        
                        // Items are appended in response order. live_click is keyed by article
                        // code, so two items of the same article share one entry, which holds the
                        // article of the later item.
                        data_movdet.add(movdet);
                        live_click.put(art.getCodArt(), art);
                        
                        // Set for every added item, so it is true once at least one row has made
                        // it this far.
                        isjsonDet = true;
                    }
                    
                } catch (JSONException e) {
                }
            }
        }
        
        // The article-account lookup needs both a parsed header and at least one item, and follows
        // this instance's buscarCtaArticulo.
        if(isjsonCab&&isjsonDet&&buscarCtaArticulo){
            artSrv.leerCtaArticulo(context,cabecera_pedido);
        }
        try {
            // Locals and annexed articles depend only on the header. A JSONException from these
            // calls is ignored; when it comes from the locals call, the annex lookup after it does
            // not run.
            if(isjsonCab&&buscarLocales) new ObtenerLocalesDocumento().consumirWS(context, cabecera_pedido);
            if(isjsonCab&&buscarDocAneArt) cabecera_pedido.setLstDocAneArt(obtenerDocAneArt(cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc()));
        } catch (JSONException e) {
        }
        
        return cabecera_pedido;
    }
    
    /**
     * Maps the header row into a new MovCab. Columns read with getString are mandatory and
     * trimmed: a missing one throws JSONException, which leerDocumento treats as an unreadable
     * header. Columns read through the BOUtil helpers are handled by those helpers. CODDOC and
     * NUMDOC are also stored in CodDocTemporal and NumDocTemporal.
     */
    public MovCab getMovCab(JSONObject objCab) throws JSONException {
        MovCab cabecera_pedido = new MovCab();

        //Datos Genericos para Procesar
        cabecera_pedido.setCodDoc(objCab.getString("CODDOC").trim());
        cabecera_pedido.setNumDoc(objCab.getString("NUMDOC").trim());
        //para consultar el detalle del pedido
        cabecera_pedido.setCodDocTemporal(objCab.getString("CODDOC").trim());
        cabecera_pedido.setNumDocTemporal(objCab.getString("NUMDOC").trim());

        //Datos Cabecera Pedido
        cabecera_pedido.setComMem(objCab.getString("COMMEM").trim());
        cabecera_pedido.setxConPag(objCab.getString("XCONPAG").trim());
        cabecera_pedido.setxTipMov(objCab.getString("XTIPMOV").trim());
        cabecera_pedido.setxTipEve(objCab.getString("XTIPEVE").trim());

            // SALDOC goes through BOUtil.getJson2Double, a different helper from the
            // getJsonKey2Double used for the totals below.
            cabecera_pedido.setSalDoc(BOUtil.getJson2Double(objCab, "SALDOC"));
        
        
        cabecera_pedido.setFecDoc(objCab.getString("FECDOC").trim());
        cabecera_pedido.setFecRea(objCab.getString("FECREA").trim());
        cabecera_pedido.setFecEnt(objCab.getString("FECENT").trim());
        cabecera_pedido.setFecVen(objCab.getString("FECVEN").trim());
        cabecera_pedido.setFecIni(objCab.getString("FECINI").trim());
        cabecera_pedido.setFecFin(objCab.getString("FECFIN").trim());        
        cabecera_pedido.setxTipMon(objCab.getString("XTIPMON").trim());
        cabecera_pedido.setxEstDoc(objCab.getString("XESTDOC").trim());
        cabecera_pedido.setCodAne(objCab.getString("CODANE").trim());
        cabecera_pedido.setCodCon(BOUtil.getJsonKey2String(objCab, "CODCON")); 
        cabecera_pedido.setLugrec(BOUtil.getJsonKey2String(objCab, "LUGREC")); 
        cabecera_pedido.setLugent(BOUtil.getJsonKey2String(objCab, "LUGENT")); 
        cabecera_pedido.setPesTot(BOUtil.getJsonKey2String(objCab, "PESTOT")); 
        cabecera_pedido.setVolTot(BOUtil.getJsonKey2String(objCab, "VOLTOT")); 
        cabecera_pedido.setGlosa(BOUtil.getJsonKey2String(objCab, "GLOSA")); 
        cabecera_pedido.setCodAne02(objCab.getString("CODANE02").trim());
        cabecera_pedido.setCodAne03(objCab.getString("CODANE03").trim());
        cabecera_pedido.setCodAne04(objCab.getString("CODANE04").trim());
        cabecera_pedido.setCodAne05(objCab.getString("CODANE05").trim());
        cabecera_pedido.setCodAne06(objCab.getString("CODANE06").trim());
        cabecera_pedido.setCodRes(objCab.getString("CODRES").trim());
        cabecera_pedido.setCodRes2(objCab.getString("CODRES2").trim());
        cabecera_pedido.setCodVen(objCab.getString("CODVEN").trim());
        cabecera_pedido.setDirAne(objCab.getString("DIRANE").trim());
        cabecera_pedido.setDirAne02(objCab.getString("DIRANE02").trim());
        cabecera_pedido.setxConPag(objCab.getString("XCONPAG").trim());
        cabecera_pedido.setNomAne(objCab.getString("NOMANE").trim());
        // NumEnt01 and NumEnt02 are looked up in mixed case, unlike the upper-case columns around
        // them, and org.json keys are case-sensitive.
        cabecera_pedido.setNumEnt01(objCab.getString("NumEnt01").trim());
        cabecera_pedido.setNumEnt02(objCab.getString("NumEnt02").trim());
        cabecera_pedido.setNomAne(objCab.getString("NOMANE").trim());
        cabecera_pedido.setNomAne02(objCab.getString("NOMANE02").trim());
        cabecera_pedido.setNumCon02(objCab.getString("NUMCON02").trim());
        cabecera_pedido.setNumrea(objCab.getString("NUMREA").trim());
        cabecera_pedido.setSerRea(objCab.getString("SERREA").trim());
        cabecera_pedido.setCencos(BOUtil.getJsonKey2String(objCab, "CENCOS")); 
        cabecera_pedido.setCencos2(BOUtil.getJsonKey2String(objCab, "CENCOS2"));
        
        // nV01 and nV02 are set only when their text is non-blank. getInt then converts the value
        // and throws JSONException if it is not a number.
        if(BOUtil.null2blank(objCab.getString("nV01")).length()>0){
            cabecera_pedido.setnV01(objCab.getInt("nV01"));
        }
        if(BOUtil.null2blank(objCab.getString("nV02")).length()>0){
            cabecera_pedido.setnV02(objCab.getInt("nV02"));
        }
        
        cabecera_pedido.setTelAne(BOUtil.null2blank(objCab.getString("TELANE").trim()));
        
        cabecera_pedido.setTipCam(objCab.getString("TIPCAM").trim());

            cabecera_pedido.setSubTot(BOUtil.getJsonKey2Double(objCab, "SUBTOT"));
        
            cabecera_pedido.setTotImp1(BOUtil.getJsonKey2Double(objCab, "TOTIMP1"));
            
        cabecera_pedido.setTotDoc(BOUtil.getJsonKey2Double(objCab, "TOTDOC"));
        
        cabecera_pedido.setMonFonGar(objCab.getString("MONFONGAR").trim());
        cabecera_pedido.setMonRet(objCab.getString("MONRET").trim());
        cabecera_pedido.setxForPag(objCab.getString("XFORPAG").trim());

        cabecera_pedido.setTipTr1(objCab.getString("TIPTR1").trim());
        cabecera_pedido.setTipTr2(objCab.getString("TIPTR2").trim());
        cabecera_pedido.setTipTr3(objCab.getString("TIPTR3").trim());
        cabecera_pedido.setTipTr4(objCab.getString("TIPTR4").trim());
        cabecera_pedido.setTipTr5(objCab.getString("TIPTR5").trim());
        cabecera_pedido.setTipTr6(objCab.getString("TIPTR6").trim());
        cabecera_pedido.setTipTr7(objCab.getString("TIPTR7").trim());
        cabecera_pedido.setTipTr8(objCab.getString("TIPTR8").trim());

        cabecera_pedido.setRefint(objCab.getString("REFINT").trim());
        cabecera_pedido.setRefint02(objCab.getString("REFINT02").trim());

        cabecera_pedido.setNumRf1(objCab.getString("NUMRF1").trim());
        cabecera_pedido.setNumRf2(objCab.getString("NUMRF2").trim());
        cabecera_pedido.setNumRf3(objCab.getString("NUMRF3").trim());
        cabecera_pedido.setNumRf4(objCab.getString("NUMRF4").trim());
        cabecera_pedido.setNumRf5(objCab.getString("NUMRF5").trim());
        cabecera_pedido.setNumRf6(objCab.getString("NUMRF6").trim());
        cabecera_pedido.setNumRf7(objCab.getString("NUMRF7").trim());
        cabecera_pedido.setNumRf8(objCab.getString("NUMRF8").trim());
        
        cabecera_pedido.setV01(objCab.getString("V01").trim());
        cabecera_pedido.setV03(objCab.getString("V03").trim());
        
        cabecera_pedido.setxCodLoc(objCab.getString("XCODLOC").trim());
        
        return cabecera_pedido;
    }
    /**
     * Maps one detail row into a MovDet marked for update with TipOpeSav U and given a minimal
     * source article. Depending on this instance's flags, it then fetches the item's packages and
     * contacts. NUMITE, and the price, tax and total columns parsed with Integer.parseInt or new
     * Double, must hold numbers, or NumberFormatException is thrown. Missing mandatory columns
     * throw JSONException.
     */
    public MovDet getMovDet(Context context, JSONObject obj) throws JSONException {
        int inum = Integer.parseInt(BOUtil.null2blank(obj.getString("NUMITE")));

        MovDet movdet = new MovDet();
        movdet.setNumIte(inum);
        
        
        // NUMITE1 is optional and is set only when non-blank; the recipe block in leerDocumento
        // and the contact check below both look at it.
        if(BOUtil.null2blank(obj.getString("NUMITE1")).length()>0){
            int inum1 = Integer.parseInt(BOUtil.null2blank(obj.getString("NUMITE1")));
            movdet.setNumIte1(inum1);
        }
        
        movdet.setCodDoc(obj.getString("CODDOC").trim());
        movdet.setNumDoc(obj.getString("NUMDOC").trim());
        
        movdet.setCenCos(obj.getString("CENCOS").trim());
        movdet.setCenCos2(obj.getString("CENCOS2").trim());
        
        movdet.setCodSubAlm(obj.getString("CODSUBALM"));
        movdet.setCodArt(BOUtil.getJsonKey2String(obj, "CODART"));
        
            movdet.setCanTot(new Double(obj.getString("CANTOT")));
            
        // These optional columns are each set only when their text is non-empty; otherwise the
        // bean keeps its defaults.
        if(BOUtil.getJsonKey2String(obj, "CANTOTCON").length()>0)movdet.setCanTotCon((BOUtil.getJsonKey2Double(obj, "CANTOTCON")));
        if(BOUtil.getJsonKey2String(obj, "PREVTACON").length()>0)movdet.setPreVtaCon((BOUtil.getJsonKey2Double(obj, "PREVTACON")));
        if(BOUtil.getJsonKey2String(obj, "XTIPUNICON").length()>0)movdet.setxTipUniCon(BOUtil.getJsonKey2String(obj, "XTIPUNICON"));
        movdet.setxCenCos(BOUtil.getJsonKey2String(obj, "XCENCOS"));
        movdet.setPreVta(new Double(obj.getString("PREVTA")));
        // PreVtaInc takes the TOTART column, the same value that is stored in TotArt below.
        movdet.setPreVtaInc(new Double(obj.getString("TOTART")));
        movdet.setDsc001(new Double(obj.getString("DSC001")));
        // DSC002 to DSC004 go through null2Double, while DSC001 is parsed directly and must be
        // numeric.
        movdet.setDsc002(BOUtil.null2Double(BOUtil.getJsonKey2String(obj, "DSC002")));
        movdet.setDsc003(BOUtil.null2Double(BOUtil.getJsonKey2String(obj, "DSC003")));
        movdet.setDsc004(BOUtil.null2Double(BOUtil.getJsonKey2String(obj, "DSC004")));        
        movdet.setTotImp1(new Double(obj.getString("TOTIMP1")));
        movdet.setTotArt(new Double(obj.getString("TOTART")));
        movdet.setImp001(new Double(obj.getString("IMP001")));
        movdet.setImp002(new Double(obj.getString("IMP002")));

        movdet.setDesArt(obj.getString("DESART"));
        movdet.setDesArt1(obj.getString("DESART1"));
        movdet.setFecFin(obj.getString("FECFIN"));
        movdet.setVarArt1(obj.getString("VARART1"));
        movdet.setVarArt2(obj.getString("VARART2"));
        movdet.setV01(obj.getString("V01"));
        movdet.setV05(obj.getString("V05"));

        movdet.setFecIng(obj.getString("FECING"));
        movdet.setFecFin(obj.getString("FECFIN"));
        
        movdet.setIngSal(obj.getString("INGSAL"));

        movdet.setTipOpeSav("U");
        
        movdet.setTipDesAdq(BOUtil.getJsonKey2String(obj, "TIPDESADQ"));
        
        movdet.setCodDocRef(BOUtil.getJsonKey2String(obj, "CodDocRef").trim());
        movdet.setCodDocRef1(BOUtil.getJsonKey2String(obj, "CodDocRef1").trim());
        movdet.setCodDocRef2(BOUtil.getJsonKey2String(obj, "CodDocRef2").trim());
        movdet.setCodDocRef3(BOUtil.getJsonKey2String(obj, "CodDocRef3").trim());
        movdet.setCodDocRef4(BOUtil.getJsonKey2String(obj, "CodDocRef4").trim());
        
        movdet.setNumDocRef(BOUtil.getJsonKey2String(obj, "NumDocRef").trim());
        movdet.setNumDocRef1(BOUtil.getJsonKey2String(obj, "NumDocRef1").trim());
        movdet.setNumDocRef2(BOUtil.getJsonKey2String(obj, "NumDocRef2").trim());
        movdet.setNumDocRef3(BOUtil.getJsonKey2String(obj, "NumDocRef3").trim());
        movdet.setNumDocRef4(BOUtil.getJsonKey2String(obj, "NumDocRef4").trim());
        
        movdet.setSalArt(BOUtil.null2blank(obj.getString("SALART")));
        movdet.setPreCos(BOUtil.null2blank(obj.getString("PRECOS")));
        movdet.setUbiAlm(BOUtil.null2blank(obj.getString("UBIALM")));
        
        // NUMITE_P is optional: a missing or non-numeric value is ignored and the field keeps its
        // default.
        try{
          int inump = Integer.parseInt(obj.getString("NUMITE_P"));
          movdet.setNumIte_P(inump);
        }catch (Exception e){
        }
        
        
        // The source article here is built from the row only. leerDocumento later replaces it
        // through setArtOrigen, so this one is what other callers of getMovDet keep.
        Articulos art = new Articulos();
        art.setCodArt(BOUtil.null2blank(obj.getString("CODART")));
        art.setCodSubAlm(BOUtil.null2blank(obj.getString("CODSUBALM")));
        art.setDesArt(BOUtil.null2blank(obj.getString("DESART")));
        
        //Set art origen
        movdet.setArtOrigen(art);
        
        movdet.setTipOpeSav("U");
        
        // properties can switch the package lookup on or off on this instance just before it is
        // checked, so the properties last assigned decide.
        if(properties!=null){
            buscarPaquetes = !properties.isBloquearCargaPaquetes();
        }
        // The package lookup makes up to three requests per item through consultarKardexItem.
        if(buscarPaquetes){
            consultarKardexItem(movdet);
        }
        
        // Contacts are fetched only for items whose NumIte1 is 0, and only when the document's
        // BLOCONTACTOAPK field is not both visible and editable. This is the same test that
        // evaludarCampo makes, repeated here for each item.
        if(buscarContactoItem && movdet.getNumIte1()==0){
            
           boolean buscarContactosItem = true;
            
            /**
             *  Evaluar campo BLOCONTACTOAPK
             */
            Campos oCampoDet = DocDAO.getInstance(context).getCampo("E1", movdet.getCodDoc(), "DET", "BLOCONTACTOAPK");
            
            if(oCampoDet!=null){
                if(oCampoDet.isEditar()&&oCampoDet.isVisual()){
                    buscarContactosItem = false;
                    oCampoDet.getValor().equalsIgnoreCase("S");
                }
            }
            
            if(buscarContactosItem){
                consultarContactoItem(movdet);
            }
            
        }
        
        return movdet;
    }
    /**
     * Picks the movement source from the document's CfgDoc00 setting: ObtenerMovPaq when isKardex
     * is true, ObtenerDocrelpaq otherwise. It then always loads the F9 package list with no
     * explicit FlkAct. With no CfgDoc00 entry for the document, no request is made and the item's
     * package lists stay unset.
     */
    public void consultarKardexItem(MovDet movdet){
        CfgDoc00 cfgDoc00 = CfgDoc00DAO.getInstance(context).getCfgCodigo("E1", movdet.getCodDoc());
        if(cfgDoc00!=null){
            if(cfgDoc00.isKardex()){
                movdet.setLstMovPaq(getListMovPaq(movdet));
            }else{
                movdet.setLstMovPaq(getListDocRelPaq(movdet));
            }
            movdet.setLstPaquetesF9(getPaquetesF9(movdet,null));
        }
    }
    /**
     * A JSONException while building the request is ignored and leaves the item's contact list
     * unset; parsing errors are already handled inside ObtenerDocAnexoCon.
     */
    public void consultarContactoItem(MovDet movdet){
        try{
            
            movdet.setLstDocAnexoConIte(ObtenerDocAnexoCon(movdet.getCodDoc(),movdet.getNumDoc(),movdet.getFormatNumIte()));

        }catch (JSONException e){
        }
    }
    /**
     * Posts CodDoc, NumDoc and Numite to ObtenerDocAnexoConIte and converts every tabdoc row with
     * BeanContactos.Json2Object. A null or empty reply gives an empty list, and a parsing error
     * returns the contacts converted before it.
     */
    private List<BeanContactos> ObtenerDocAnexoCon(String codDoc,String numDoc,String numIte) throws JSONException {
        
        String url = Sesion.getInstance(context).getServerDocumentosRest() + "/ObtenerDocAnexoConIte";
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        
        // Unlike the package requests, this client comes from HttpClientBuilder with the fixed
        // codes E1 and G1, ten set to 1, and the stored password passed as it is, without
        // Tools.Desencript.
        HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                .codEmp("E1")
                .codGru("G1")
                .username(siMaeUsu.getCodUsu())
                .password(siMaeUsu.getPasUsu())
                .ten("1")
                .build();

         
        JSONObject json = new JSONObject();
        json.put("CodDoc", codDoc);
        json.put("NumDoc", numDoc);
        // The item key is spelled Numite here, while the package requests send NumIte; JSON keys
        // are case-sensitive.
        json.put("Numite", numIte);
        
        sh.procesarpackinglist(url, json.toString(),"");
        
        String jsonStr = sh.getRpta();
        
        List<BeanContactos> lstContactosAnexo = new ArrayList<>();
        
        if (jsonStr != null) {
            if (jsonStr.length() > 0) {
                
                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    // Obtener los contactos adicionales 
                    for(int x = 0; x <tabDocs.length();x++){
                        JSONObject c = tabDocs.getJSONObject(x);
                        lstContactosAnexo.add(BeanContactos.Json2Object(c));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return lstContactosAnexo;
        
    }
    
    /**
     * Posts the item key to consulta/GetClasificadoresDoc and copies the 40 code and name pairs of
     * each lstClasificadorDinamico row into a MovDetPro. Each row replaces the previous result, so
     * only the last row is returned. With no rows, a null reply, or a parse error before the first
     * row, an empty MovDetPro comes back; the result is never null.
     */
    private MovDetPro ObtenerMovDetPro(String codDoc,String numDoc,String numIte) throws JSONException {
        
        String url = Sesion.getInstance(context).getServerDocumentosRest() + "/consulta/GetClasificadoresDoc";
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        
        HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                .codEmp("E1")
                .codGru("G1")
                .username(siMaeUsu.getCodUsu())
                .password(siMaeUsu.getPasUsu())
                .ten("1")
                .build();

         
        JSONObject json = new JSONObject();
        json.put("CodDoc", codDoc);
        json.put("NumDoc", numDoc);
        json.put("Numite", numIte);
        
        sh.procesarpackinglist(url, json.toString(),"");
        
        String jsonStr = sh.getRpta();
        
        MovDetPro lstPropiedades = new MovDetPro();
        
        if (jsonStr != null) {
            if (jsonStr.length() > 0) {
                
                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("lstClasificadorDinamico");
                    // Obtener los clasificadores del item; queda el ultimo
                    for(int x = 0; x <tabDocs.length();x++){
                        JSONObject c = tabDocs.getJSONObject(x);
                        MovDetPro articulo = new MovDetPro();
        
                        articulo.setCodSub01(BOUtil.getJsonKey2String(c, "CodSub01"));
                        articulo.setNomSubArt01(BOUtil.getJsonKey2String(c, "NomSubArt01"));
                        articulo.setCodSub02(BOUtil.getJsonKey2String(c, "CodSub02"));
                        articulo.setNomSubArt02(BOUtil.getJsonKey2String(c, "NomSubArt02"));
                        articulo.setCodSub03(BOUtil.getJsonKey2String(c, "CodSub03"));
                        articulo.setNomSubArt03(BOUtil.getJsonKey2String(c, "NomSubArt03"));
                        articulo.setCodSub04(BOUtil.getJsonKey2String(c, "CodSub04"));
                        articulo.setNomSubArt04(BOUtil.getJsonKey2String(c, "NomSubArt04"));
                        articulo.setCodSub05(BOUtil.getJsonKey2String(c, "CodSub05"));
                        articulo.setNomSubArt05(BOUtil.getJsonKey2String(c, "NomSubArt05"));
                        articulo.setCodSub06(BOUtil.getJsonKey2String(c, "CodSub06"));
                        articulo.setNomSubArt06(BOUtil.getJsonKey2String(c, "NomSubArt06"));
                        articulo.setCodSub07(BOUtil.getJsonKey2String(c, "CodSub07"));
                        articulo.setNomSubArt07(BOUtil.getJsonKey2String(c, "NomSubArt07"));
                        articulo.setCodSub08(BOUtil.getJsonKey2String(c, "CodSub08"));
                        articulo.setNomSubArt08(BOUtil.getJsonKey2String(c, "NomSubArt08"));
                        articulo.setCodSub09(BOUtil.getJsonKey2String(c, "CodSub09"));
                        articulo.setNomSubArt09(BOUtil.getJsonKey2String(c, "NomSubArt09"));
                        articulo.setCodSub10(BOUtil.getJsonKey2String(c, "CodSub10"));
                        articulo.setNomSubArt10(BOUtil.getJsonKey2String(c, "NomSubArt10"));
                        articulo.setCodSub11(BOUtil.getJsonKey2String(c, "CodSub11"));
                        articulo.setNomSubArt11(BOUtil.getJsonKey2String(c, "NomSubArt11"));
                        articulo.setCodSub12(BOUtil.getJsonKey2String(c, "CodSub12"));
                        articulo.setNomSubArt12(BOUtil.getJsonKey2String(c, "NomSubArt12"));
                        articulo.setCodSub13(BOUtil.getJsonKey2String(c, "CodSub13"));
                        articulo.setNomSubArt13(BOUtil.getJsonKey2String(c, "NomSubArt13"));
                        articulo.setCodSub14(BOUtil.getJsonKey2String(c, "CodSub14"));
                        articulo.setCodSub15(BOUtil.getJsonKey2String(c, "CodSub15"));
                        articulo.setCodSub16(BOUtil.getJsonKey2String(c, "CodSub16"));
                        articulo.setCodSub17(BOUtil.getJsonKey2String(c, "CodSub17"));
                        articulo.setCodSub18(BOUtil.getJsonKey2String(c, "CodSub18"));
                        articulo.setCodSub19(BOUtil.getJsonKey2String(c, "CodSub19"));
                        articulo.setCodSub20(BOUtil.getJsonKey2String(c, "CodSub20"));
                        articulo.setCodSub21(BOUtil.getJsonKey2String(c, "CodSub21"));
                        articulo.setCodSub22(BOUtil.getJsonKey2String(c, "CodSub22"));
                        articulo.setCodSub23(BOUtil.getJsonKey2String(c, "CodSub23"));
                        articulo.setCodSub24(BOUtil.getJsonKey2String(c, "CodSub24"));
                        articulo.setCodSub25(BOUtil.getJsonKey2String(c, "CodSub25"));
                        articulo.setCodSub26(BOUtil.getJsonKey2String(c, "CodSub26"));
                        articulo.setCodSub27(BOUtil.getJsonKey2String(c, "CodSub27"));
                        articulo.setCodSub28(BOUtil.getJsonKey2String(c, "CodSub28"));
                        articulo.setCodSub29(BOUtil.getJsonKey2String(c, "CodSub29"));
                        articulo.setCodSub30(BOUtil.getJsonKey2String(c, "CodSub30"));
                        articulo.setCodSub31(BOUtil.getJsonKey2String(c, "CodSub31"));
                        articulo.setCodSub32(BOUtil.getJsonKey2String(c, "CodSub32"));
                        articulo.setCodSub33(BOUtil.getJsonKey2String(c, "CodSub33"));
                        articulo.setCodSub34(BOUtil.getJsonKey2String(c, "CodSub34"));
                        articulo.setCodSub35(BOUtil.getJsonKey2String(c, "CodSub35"));
                        articulo.setCodSub36(BOUtil.getJsonKey2String(c, "CodSub36"));
                        articulo.setCodSub37(BOUtil.getJsonKey2String(c, "CodSub37"));
                        articulo.setCodSub38(BOUtil.getJsonKey2String(c, "CodSub38"));
                        articulo.setCodSub39(BOUtil.getJsonKey2String(c, "CodSub39"));
                        articulo.setCodSub40(BOUtil.getJsonKey2String(c, "CodSub40"));
                        articulo.setNomSubArt14(BOUtil.getJsonKey2String(c, "NomSubArt14"));
                        articulo.setNomSubArt15(BOUtil.getJsonKey2String(c, "NomSubArt15"));
                        articulo.setNomSubArt16(BOUtil.getJsonKey2String(c, "NomSubArt16"));
                        articulo.setNomSubArt17(BOUtil.getJsonKey2String(c, "NomSubArt17"));
                        articulo.setNomSubArt18(BOUtil.getJsonKey2String(c, "NomSubArt18"));
                        articulo.setNomSubArt19(BOUtil.getJsonKey2String(c, "NomSubArt19"));
                        articulo.setNomSubArt20(BOUtil.getJsonKey2String(c, "NomSubArt20"));
                        articulo.setNomSubArt21(BOUtil.getJsonKey2String(c, "NomSubArt21"));
                        articulo.setNomSubArt22(BOUtil.getJsonKey2String(c, "NomSubArt22"));
                        articulo.setNomSubArt23(BOUtil.getJsonKey2String(c, "NomSubArt23"));
                        articulo.setNomSubArt24(BOUtil.getJsonKey2String(c, "NomSubArt24"));
                        articulo.setNomSubArt25(BOUtil.getJsonKey2String(c, "NomSubArt25"));
                        articulo.setNomSubArt26(BOUtil.getJsonKey2String(c, "NomSubArt26"));
                        articulo.setNomSubArt27(BOUtil.getJsonKey2String(c, "NomSubArt27"));
                        articulo.setNomSubArt28(BOUtil.getJsonKey2String(c, "NomSubArt28"));
                        articulo.setNomSubArt29(BOUtil.getJsonKey2String(c, "NomSubArt29"));
                        articulo.setNomSubArt30(BOUtil.getJsonKey2String(c, "NomSubArt30"));
                        articulo.setNomSubArt31(BOUtil.getJsonKey2String(c, "NomSubArt31"));
                        articulo.setNomSubArt32(BOUtil.getJsonKey2String(c, "NomSubArt32"));
                        articulo.setNomSubArt33(BOUtil.getJsonKey2String(c, "NomSubArt33"));
                        articulo.setNomSubArt34(BOUtil.getJsonKey2String(c, "NomSubArt34"));
                        articulo.setNomSubArt35(BOUtil.getJsonKey2String(c, "NomSubArt35"));
                        articulo.setNomSubArt36(BOUtil.getJsonKey2String(c, "NomSubArt36"));
                        articulo.setNomSubArt37(BOUtil.getJsonKey2String(c, "NomSubArt37"));
                        articulo.setNomSubArt38(BOUtil.getJsonKey2String(c, "NomSubArt38"));
                        articulo.setNomSubArt39(BOUtil.getJsonKey2String(c, "NomSubArt39"));
                        articulo.setNomSubArt40(BOUtil.getJsonKey2String(c, "NomSubArt40"));

                        
                        lstPropiedades = articulo;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        
        return lstPropiedades;
        
    }
    
    
    // ANEXOS

    public List<DocAneArt> obtenerDocAneArt(String codDoc, String numDoc) throws JSONException {
        
        // Fetches the annexed articles of a document from ObtenerAneArtDoc. Each lstDocAneArt
        // entry must hold a docAneArt object, which gives CodSubAlm, CodArt and NumCor, and an
        // aneArt object, which ArtAne.json2ArtAne converts. An entry missing either stops parsing
        // and returns the list collected so far. A JSONException while building the request
        // propagates to the caller.
        String url = Sesion.getInstance(context).getServerDocumentosRest() + "/ObtenerAneArtDoc";
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        
        HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                .codEmp("E1")
                .codGru("G1")
                .username(siMaeUsu.getCodUsu())
                .password(siMaeUsu.getPasUsu())
                .ten("1")
                .build();

         
        JSONObject json = new JSONObject();
        json.put("CodDoc", codDoc);
        json.put("NumDoc", numDoc);
        
        sh.procesarpackinglist(url, json.toString(),"");
        
        String jsonStr = sh.getRpta();
        
        List<DocAneArt> lstData = new ArrayList<>();
        
        if(jsonStr!=null&&!jsonStr.isEmpty()){
            
            try {
                // Getting JSON Array node
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray tabDocs = jsonObj.getJSONArray("lstDocAneArt");

                for(int x = 0; x <tabDocs.length();x++){
                    JSONObject item = tabDocs.getJSONObject(x);
                    
                    JSONObject docAneArtJson = item.getJSONObject("docAneArt");
                    JSONObject aneArtJson = item.getJSONObject("aneArt");
                    
                    ArtAne artAne = ArtAne.json2ArtAne(aneArtJson);
                    
                    DocAneArt docAneArt = new DocAneArt();
                    
                    docAneArt.setArtAne(artAne);
                    
                    docAneArt.setCodSubAlm(BOUtil.getJsonKey2String(docAneArtJson, "CodSubAlm"));
                    docAneArt.setCodArt(BOUtil.getJsonKey2String(docAneArtJson, "CodArt"));
                    docAneArt.setNumCor(BOUtil.getJsonKey2String(docAneArtJson, "NumCor"));
                    
                    lstData.add(docAneArt);

                }
                   
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            
        }
        
        return lstData;
        
    }

    /**
     * Sends the caller's JSON body unchanged to EliminarLstAneArtDoc and parses the reply exactly
     * like obtenerDocAneArt. The result is whatever annexed-article list the server returns, empty
     * when the reply is null, empty or unparseable.
     */
    public List<DocAneArt> eliminarAneArtDoc (String json) throws JSONException {
        
        String url = Sesion.getInstance(context).getServerDocumentosRest() + "/EliminarLstAneArtDoc";
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        
        HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                .codEmp("E1")
                .codGru("G1")
                .username(siMaeUsu.getCodUsu())
                .password(siMaeUsu.getPasUsu())
                .ten("1")
                .build();

        sh.procesarpackinglist(url, json,"");
        
        String jsonStr = sh.getRpta();
        
        List<DocAneArt> lstData = new ArrayList<>();
        
        if(jsonStr!=null&&!jsonStr.isEmpty()){
            
            try {
                // Getting JSON Array node
                JSONObject jsonObj = new JSONObject(jsonStr);
                JSONArray tabDocs = jsonObj.getJSONArray("lstDocAneArt");

                for(int x = 0; x <tabDocs.length();x++){
                    JSONObject item = tabDocs.getJSONObject(x);
                    
                    JSONObject docAneArtJson = item.getJSONObject("docAneArt");
                    JSONObject aneArtJson = item.getJSONObject("aneArt");
                    
                    ArtAne artAne = ArtAne.json2ArtAne(aneArtJson);
                    
                    DocAneArt docAneArt = new DocAneArt();
                    
                    docAneArt.setArtAne(artAne);
                    
                    docAneArt.setCodSubAlm(BOUtil.getJsonKey2String(docAneArtJson, "CodSubAlm"));
                    docAneArt.setCodArt(BOUtil.getJsonKey2String(docAneArtJson, "CodArt"));
                    docAneArt.setNumCor(BOUtil.getJsonKey2String(docAneArtJson, "NumCor"));
                    
                    lstData.add(docAneArt);

                }
                   
            } catch (final JSONException e) {
                e.printStackTrace();
            }
            
        }
        
        return lstData;
        
    }

    /**
     * Reads an item's package movements from ObtenerDocrelpaq; consultarKardexItem uses it when
     * isKardex is false. Each tabdoc row becomes a MovPaq holding a Paquetes with the location,
     * balance and the item's CodSubAlm. A JSON or null-pointer failure ends the loop and returns
     * the movements collected so far.
     */
    private List<MovPaq> getListDocRelPaq(MovDet movdet){
        
        List<MovPaq> lstMovPaq = new ArrayList<>();
        
        try {
            String sUrlDocRelPaq = Sesion.getInstance(context).getServerDocumentosRest() + "/ObtenerDocrelpaq";            
            JSONObject json = new JSONObject();
            json.put("CodDoc", movdet.getCodDoc());
            json.put("NumDoc",movdet.getNumDoc());
            // The item number is zero-padded to at least two digits: 3 becomes 03, while 12 and
            // 123 stay as they are.
            json.put("NumIte", String.format("%02d",movdet.getNumIte()));
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            sh.postPaquetesPriori(sUrlDocRelPaq,json.toString());
            String jsonStrDocRelPaq = sh.getRpta();
            JSONArray dataDocRelPaq = BOUtil.stringToJson(jsonStrDocRelPaq).getJSONArray("tabdoc");
            for (int i = 0; i < dataDocRelPaq.length(); i++) {
                JSONObject c = dataDocRelPaq.getJSONObject(i);
                MovPaq m = new MovPaq();
                m.setIdPaq(BOUtil.getJsonKey2String(c, "IdPaq"));

                m.setIdMov(BOUtil.getJsonKey2Integer(c, "IdMov"));

                m.setCodEmp(BOUtil.getJsonKey2String(c, "CodEmp"));
                m.setCodDoc(BOUtil.getJsonKey2String(c, "CodDoc"));
                m.setNumDoc(BOUtil.getJsonKey2String(c, "NumDoc"));
                
                m.setNumIte(BOUtil.getJsonKey2Integer(c, "NumIte"));
                
                m.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
                m.setCanTot(BOUtil.getJsonKey2Double(c, "CanTot"));
                m.setIdMovTra(BOUtil.getJsonKey2Int(c, "IdMovTra"));
                
                Paquetes p = new Paquetes();
                p.setIdPaq(m.getIdPaq());
                String idUbi = BOUtil.getJsonKey2String(c, "IdUbi");
                // IdUbi is converted to BigInteger only when present, and it must then be all
                // digits; otherwise BigInteger throws NumberFormatException, which is not among
                // the exceptions caught below.
                if(idUbi.length()>0){
                    p.setIdUbi(new BigInteger(idUbi));
                }
                p.setDesUbi(BOUtil.getJsonKey2String(c, "DesUbi"));
                // The package's CodSubAlm comes from the item, not from the row.
                p.setCodSubAlm(movdet.getCodSubAlm());
                p.setSaldo(BOUtil.getJsonKey2Double(c, "Saldo"));
                
                m.setPaquete(p);

                // Rows whose FlkAct reads false, in any case, are dropped, and any other value
                // keeps the row.
                if (!BOUtil.getJsonKey2String(c, "FlkAct").equalsIgnoreCase("false")) {
                    lstMovPaq.add(m);
                }    
            }
        } catch (JSONException | NullPointerException e) {
        }
        
        return lstMovPaq;
    }
    /**
     * Kardex counterpart of getListDocRelPaq. It sends the same request body to ObtenerMovPaq and
     * maps rows the same way, but also copies RefInt, FlkAct and FlkPaqLib onto the package.
     */
    private List<MovPaq> getListMovPaq(MovDet movdet){
        
        List<MovPaq> lstMovPaq = new ArrayList<>();
        
        try {
            String sUrlDocRelPaq = Sesion.getInstance(context).getServerDocumentosRest() + "/ObtenerMovPaq";            
            JSONObject json = new JSONObject();
            json.put("CodDoc", movdet.getCodDoc());
            json.put("NumDoc",movdet.getNumDoc());
            json.put("NumIte", String.format("%02d",movdet.getNumIte()));
            
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            sh.postPaquetesPriori(sUrlDocRelPaq,json.toString());
            
            String jsonStrDocRelPaq = sh.getRpta();
            
            JSONArray dataDocRelPaq = BOUtil.stringToJson(jsonStrDocRelPaq).getJSONArray("tabdoc");
            
            for (int i = 0; i < dataDocRelPaq.length(); i++) {
                JSONObject c = dataDocRelPaq.getJSONObject(i);
                MovPaq m = new MovPaq();
                m.setIdPaq(BOUtil.getJsonKey2String(c, "IdPaq"));
                
                m.setIdMov(BOUtil.getJsonKey2Integer(c, "IdMov"));
                m.setCodEmp(BOUtil.getJsonKey2String(c, "CodEmp"));
                m.setCodDoc(BOUtil.getJsonKey2String(c, "CodDoc"));
                m.setNumDoc(BOUtil.getJsonKey2String(c, "NumDoc"));
                
                m.setNumIte(BOUtil.getJsonKey2Integer(c, "NumIte"));
                
                m.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
                m.setCanTot(BOUtil.getJsonKey2Double(c, "CanTot"));
                m.setIdMovTra(BOUtil.getJsonKey2Int(c, "IdMovTra"));
                
                Paquetes p = new Paquetes();
                p.setIdPaq(m.getIdPaq());
                String idUbi = BOUtil.getJsonKey2String(c, "IdUbi");
                if(idUbi.length()>0){
                    p.setIdUbi(new BigInteger(idUbi));
                }
                p.setDesUbi(BOUtil.getJsonKey2String(c, "DesUbi"));
                p.setCodSubAlm(movdet.getCodSubAlm());
                p.setSaldo(BOUtil.getJsonKey2Double(c, "Saldo"));
                p.setRefInt(BOUtil.getJsonKey2String(c, "RefInt"));
                p.setFlkAct(BOUtil.getJsonKey2Boolean(c, "FlkAct"));
                p.setFlkPaqLib(BOUtil.getJsonKey2Boolean(c, "FlkPaqLib"));
                
                
                m.setPaquete(p);

                // The FlkAct filter tests the text of the column, after the same column has been
                // stored on the package as a boolean.
                if (!BOUtil.getJsonKey2String(c, "FlkAct").equalsIgnoreCase("false")) {
                    lstMovPaq.add(m);
                }    
            }
        } catch (JSONException | NullPointerException e) {
        }
        
        return lstMovPaq;
    }
    /**
     * Loads the packages available for an item's article from ObtenerPaquetesF9. The document key
     * is sent only when the item has a CodDoc, so an item without one queries by CodArt and
     * CodSubAlm alone. Rows are not filtered by FlkAct here; each becomes a Paquetes with an
     * optional lot. Errors end parsing and return the packages collected so far.
     */
    public List<Paquetes> getPaquetesF9(MovDet movdet,String flkAct){
        
        List<Paquetes> lstData = new ArrayList<>();
        
        try {
            String sUrlDocRelPaq = Sesion.getInstance(context).getServerDocumentosRest() + "/ObtenerPaquetesF9";            
            JSONObject json = new JSONObject();
            if(BOUtil.null2blank(movdet.getCodDoc()).length()>0){
                json.put("CodDoc", movdet.getCodDoc());
                json.put("NumDoc",movdet.getNumDoc());
                json.put("NumIte", String.format("%02d",movdet.getNumIte()));
                
                // When the document's VerPaqApk CAB field is visible, editable and has a value,
                // that value is sent as FlkAct.
                Campos cVerPaqApk = DocDAO.getInstance(context).getCampo("E1", movdet.getCodDoc(), "CAB", "VerPaqApk");
                if(cVerPaqApk!=null&&cVerPaqApk.isVisual()&&cVerPaqApk.isEditar()){
                    if(BOUtil.null2blank(cVerPaqApk.getValor()).length()>0){
                        String flkAct0 = BOUtil.null2blank(cVerPaqApk.getValor());
                        json.put("FlkAct", BOUtil.null2blank(flkAct0));
                    }
                }
                
            }
            json.put("CodArt", movdet.getCodArt());
            json.put("CodSubAlm",movdet.getCodSubAlm());
            
            // An explicit flkAct argument is written after the document setting and replaces it,
            // since put overwrites an existing key: with VerPaqApk set to X and flkAct set to Y,
            // the request carries FlkAct Y. consultarKardexItem passes null, so the document
            // setting applies there.
            if(BOUtil.null2blank(flkAct).length()>0){
                json.put("FlkAct", BOUtil.null2blank(flkAct));
            }
            
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            sh.postPaquetesPriori(sUrlDocRelPaq,json.toString());
            
            String jsonStrDocRelPaq = sh.getRpta();
            Log.d("DOCUMENT SERVICE", "###########################################");
            Log.d("DOCUMENT SERVICE", "###########################################");
            Log.d("DOCUMENT SERVICE", "############### ObtenerPaquetesF9 ############################");
            Log.d("DOCUMENT SERVICE", sUrlDocRelPaq);
            Log.d("DOCUMENT SERVICE", json.toString());
            Log.d("DOCUMENT SERVICE", jsonStrDocRelPaq);
            Log.d("DOCUMENT SERVICE", "###########################################");
            Log.d("DOCUMENT SERVICE", "###########################################");
            
            
            
            // BOUtil.stringToJson parses the reply, and a missing tabdoc array throws
            // JSONException, which leaves the list empty.
            JSONArray dataDocRelPaq = BOUtil.stringToJson(jsonStrDocRelPaq).getJSONArray("tabdoc");
            
            for (int i = 0; i < dataDocRelPaq.length(); i++) {
                JSONObject c = dataDocRelPaq.getJSONObject(i);

                    Paquetes p = new Paquetes();
                    p.setIdPaq(BOUtil.getJsonKey2String(c, "IdPaq"));
                    String idUbi = BOUtil.getJsonKey2String(c, "IdUbi");
                    if(idUbi.length()>0){
                        p.setIdUbi(new BigInteger(idUbi));
                    }
                    p.setDesUbi(BOUtil.getJsonKey2String(c, "DesUbi"));
                    p.setCodSubAlm(movdet.getCodSubAlm());
                    p.setSaldo(BOUtil.getJsonKey2Double(c, "Saldo"));
                    p.setRefInt(BOUtil.getJsonKey2String(c, "RefInt"));
                    p.setFlkPaqLib(BOUtil.getJsonKey2Boolean(c, "FlkPaqLib"));
                    p.setFlkAct(BOUtil.getJsonKey2Boolean(c, "FlkAct"));
                    // A lot is attached only when IdLote is non-empty; its dates come from the
                    // LotFecLot and LotFecVen columns.
                    if(BOUtil.getJsonKey2String(c, "IdLote").length()>0){
                        LotPaq lote = new LotPaq();
                        lote.setIdLote(BOUtil.getJsonKey2String(c, "IdLote"));
                        lote.setNumLotRef(BOUtil.getJsonKey2String(c, "NumLotRef"));
                        lote.setFecLot(BOUtil.getJsonKey2String(c, "LotFecLot"));
                        lote.setFecVen(BOUtil.getJsonKey2String(c, "LotFecVen"));
                        p.setLote(lote);
                    }

                    lstData.add(p);

            }
        } catch (JSONException | NullPointerException e) {

        }
        
        
        return lstData;
    }

    /**
     * Looks up a package movement by document, item and package through ObtenerIdMovTra and
     * returns the IdMov of the last tabdoc row as text. It returns an empty string when there are
     * no rows or when the request or parsing fails.
     */
    public String getIdMovTra(String codDoc,String numDoc,String numIte,String idPaq){
        String rs = "";
        try {
            String sUrlDocRelPaq = Sesion.getInstance(context).getServerDocumentosRest() + "/ObtenerIdMovTra";            
            JSONObject json = new JSONObject();   
            json.put("CodDoc", codDoc);
            // numDoc and numIte are sent in lower camel case, unlike CodDoc and IdPaq beside them,
            // and numIte is passed on as given, with no zero padding.
            json.put("numDoc", numDoc);
            json.put("numIte", numIte);
            json.put("IdPaq", idPaq);
            
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            sh.postPaquetesPriori(sUrlDocRelPaq,json.toString());
            
            String jsonStrDocRelPaq = sh.getRpta();
            Log.d("DOCUMENT SERVICE", "###########################################");
            Log.d("DOCUMENT SERVICE", "###########################################");
            Log.d("DOCUMENT SERVICE", "############### ObtenerIdMovTra ############################");
            Log.d("DOCUMENT SERVICE", sUrlDocRelPaq);
            Log.d("DOCUMENT SERVICE", json.toString());
            Log.d("DOCUMENT SERVICE", jsonStrDocRelPaq);
            Log.d("DOCUMENT SERVICE", "###########################################");
            Log.d("DOCUMENT SERVICE", "###########################################");
            
            JSONArray dataDocRelPaq = BOUtil.stringToJson(jsonStrDocRelPaq).getJSONArray("tabdoc");
            
            for (int i = 0; i < dataDocRelPaq.length(); i++) {
                JSONObject c = dataDocRelPaq.getJSONObject(i);

                    // Each row overwrites rs, so only the last IdMov is kept.
                    rs = BOUtil.getJsonKey2String(c, "IdMov");
                                  

            }
            Log.d("DOCUMENT SERVICE", "###########################################");
            Log.d("DOCUMENT SERVICE TERMINA CON: ", rs);
            Log.d("DOCUMENT SERVICE", "###########################################");
        } catch (JSONException | NullPointerException e) {

        }
        return rs;
    }
    
    /**
     * Merges package data from the resolved article into the item's movements: every MovPaq whose
     * IdPaq equals the IdPaq of an article package, ignoring case, gets that package object. With
     * article packages A and B and movements for B and C, the B movement takes the article's B
     * package and C keeps its own. Nothing happens when either list is missing or the article has
     * no packages.
     */
    public void setPaquete(Articulos art,MovDet movdet){
        if(art.getLstPaq()!=null&&art.getLstPaq().size()>0&&movdet.getLstMovPaq()!=null){
            
            //Merge Desde LstPaquetes
            for(int y = 0;y<art.getLstPaq().size();y++){
                
                Paquetes paq = art.getLstPaq().get(y);
                
                for(int z = 0;z<movdet.getLstMovPaq().size();z++){
                   MovPaq m = movdet.getLstMovPaq().get(z);
                   // Every matching movement is updated, so several movements with the same IdPaq
                   // all get the same package. The article package's IdPaq must not be null.
                   if(paq.getIdPaq().equalsIgnoreCase(m.getIdPaq())){
                        m.setPaquete(paq);
                   }
                }
                
            }
            
        }
    }
    
    
    
}
