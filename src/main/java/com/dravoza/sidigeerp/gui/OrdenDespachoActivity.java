/*
 * Loads dispatch documents from the report server, shows them as flag markers on a map next to the
 * user's GPS position, and lets the user select active ones. On save, it creates one service
 * document and then updates and tags the selected pickup and dispatch documents. onCreate fills
 * static session fields and starts RutasDespachoTask, whose success callback stores the JSON and
 * requests the map; onMapReady then parses its "tabdoc" rows into markers and Orden_DespachoBE
 * entries. Marker clicks flip an active entry's Estado between 0 and 1. Saving checks that
 * selected item totals match, then runs GenerarDocumentoTask, ActualizarListaDocsTask and
 * List_GenEveDocTask in turn, each started only from the previous one's successful onPostExecute.
 * All tasks read the static lists and credential fields set here.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Orden_DespachoBE;
import com.dravoza.sidigeerp.bean.Orden_RecojoBE;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map-ready callback and marker-click listener, so the map is wired to this
 * instance once the route JSON has arrived.
 */
public class OrdenDespachoActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    private static final String TAG = OrdenDespachoActivity.class.getSimpleName();

    /**
     * Rebuilt from scratch on each onMapReady call, holding only rows that got a marker; it stays
     * null until onMapReady first runs.
     */
    private static ArrayList<Orden_DespachoBE> lstDespachos;
    /**
     * Pickup documents received from the launching screen as the "LST_RECOJOS" extra; being
     * static, it keeps its earlier value when the intent carries no extras.
     */
    private static ArrayList<Orden_RecojoBE> lstRecojos;

    private Button btnGuardar, btnCancelar, btnDetSele;
    /**
     * Responsible code of the session user; it is sent as CODANE on the generated document and as
     * both CODRES and CODANE on every event.
     */
    private static String codres;
    public static String DesOpc, param2, param3;
    /**
     * url is the report server base with "?" appended, completed by getUrl; codOpc starts from the
     * session and is replaced by the uppercased COD_OPC extra when extras exist.
     */
    static String url, codOpc;
    /**
     * user and pwd come from the session user; pwd is passed through Tools.Desencript with 89 each
     * time an HttpClient is built.
     */
    private static String param1, user, pwd;
    private GoogleMap mMap;
    /**
     * Raw body returned by RutasDespachoTask, stored before the map is requested so onMapReady
     * always has text to parse.
     */
    private String jsonStr;

    /**
     * After onMapReady this holds the last document marker added, not the user marker;
     * onMarkerClick then uses it to spot a repeated click on the same marker.
     */
    private Marker mSelectedMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orden_despacho);
        // One session read supplies the user code, password and responsible code below.
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
        codOpc = Sesion.getInstance(this).getCodOpc();
        Bundle datos = this.getIntent().getExtras();
        if (datos != null) {
            // When extras are present they must carry COD_OPC, since toUpperCase is called on the
            // result directly.
            codOpc = datos.getString("COD_OPC").toUpperCase();
            // Unchecked cast of the serialized list sent by the caller.
            lstRecojos  = (ArrayList<Orden_RecojoBE>) datos.getSerializable("LST_RECOJOS");
        }
        url = Sesion.getInstance(this).getServerReportesRest() + "?";
        user = siMaeUsu.getCodUsu();
        pwd = siMaeUsu.getPasUsu();
        codres = siMaeUsu.getCodRes();

        // The route fetch starts before the buttons are wired; the map is requested only from the
        // success callback, so a failed fetch shows a toast and leaves the map empty.
        new RutasDespachoTask(this, new RutasDespachoTask.RutasDespachoEvent() {
            @Override
            public void success(String json) {
                jsonStr = json;
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_despacho);
                // getMapAsync later calls onMapReady on this activity, which parses jsonStr.
                mapFragment.getMapAsync(OrdenDespachoActivity.this);
            }

            @Override
            public void error(String msj) {
                Toast.makeText(OrdenDespachoActivity.this, msj, Toast.LENGTH_SHORT).show();
            }
        }).execute();



        //---------------------------------------------------------------------------------------------------
        //  BOTON GUARDAR
        btnGuardar = (Button) findViewById(R.id.btn_guardar);
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving goes ahead only when the selected pickup and dispatch item totals are
                // equal, for example pickups of 4 and 2 items against one dispatch of 6.
                if(Validar_CntItems_Docs()){
                    new GenerarDocumentoTask(OrdenDespachoActivity.this).execute();
                }else{
                    // The message names the first pickup code, so lstRecojos needs at least one
                    // entry here; the dispatch code is left blank when no dispatch list exists
                    // yet.
                    BOUtil.alertView(OrdenDespachoActivity.this,"Validación: ",
                            "La suma de items de los documentos ("
                                    +lstRecojos.get(0).getCodDoc()+" y "
                                    +(lstDespachos == null || lstDespachos.isEmpty() ? "" : lstDespachos.get(0).getCodDoc())+") "
                                    +"seleccionados no coinciden");
                }

            }
        });

        //---------------------------------------------------------------------------------------------------
        //  BOTON CANCELAR
        btnCancelar = (Button) findViewById(R.id.btn_cancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Closing is done only through this button or the success dialog, because the back
                // key is swallowed.
                finish();
            }
        });

        // BOTON DETALLE SELECCIONADOS

        btnDetSele = (Button) findViewById(R.id.btn_det_sele);
        btnDetSele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both lists go to the confirmation screen as serializable extras; lstDespachos
                // may still be null if the map has not loaded.
                Intent rutaDetalle = new Intent(OrdenDespachoActivity.this, ConfirmOrdenDespachoActivity.class);
                rutaDetalle.putExtra("LST_RECOJOS", lstRecojos);
                rutaDetalle.putExtra("LST_DESPACHOS", lstDespachos);
                startActivity(rutaDetalle);
            }

        });


    }

    // DESABILITAR BOTÓN BACK
    @Override
    public void onBackPressed() {
        // No llamar al super para evitar que cierre la app
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        SiMaeUsu usuario = UsuarioDAO.getInstance(this).getSesionUsuario();
        // getCoordinates is called twice, so latitude and longitude come from two separate
        // GPSTracker readings.
        Double latGPS = getCoordinates()[0];
        Double lonGPS = getCoordinates()[1];
        // Every document starts unselected (Estado 0); ind_activo is reset for each row below.
        Integer ind_estado = 0; Integer ind_activo = 1;
        Integer num_items = 0;
        Orden_DespachoBE oDespacho = new Orden_DespachoBE();

        try {

            mMap = googleMap;
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            // Clearing the map and recreating lstDespachos together keeps list entries and marker
            // ids in step when the map is loaded again.
            mMap.clear();

            lstDespachos = new ArrayList<>();

            // A body that is not an object with a "tabdoc" array throws JSONException, which skips
            // the user marker and the click listener as well.
            JSONObject joResult = new JSONObject(this.jsonStr);
            JSONArray tabDocs = joResult.getJSONArray("tabdoc");

            for (int x = 0; x < tabDocs.length(); x++) {
                // Defaults for each row: 0 items and 0,0 position when the matching field is an
                // empty string.
                num_items = 0;
                double latitud = 0.0;
                double longitud = 0.0;
                oDespacho = new Orden_DespachoBE();

                String coddoc = tabDocs.getJSONObject(x).getString("CodDoc");
                String numdoc = tabDocs.getJSONObject(x).getString("NumDoc");

                // Estado 1 = documento activo; vacío se toma como activo
                if(tabDocs.getJSONObject(x).getString("Estado").length()>0){
                    // Only Estado 1 stays active; any other number becomes 0, and an empty Estado
                    // counts as active, so "3" gives 0 and "" gives 1.
                    ind_activo = Integer.parseInt(tabDocs.getJSONObject(x).getString("Estado"));
                    if(ind_activo == 1){
                        ind_activo = 1;
                    }else{
                        ind_activo = 0;
                    }
                }else{
                    ind_activo = 1;
                }
                // num_items = numero de items del documento
                if(tabDocs.getJSONObject(x).getString("Items").length()>0){
                    // Items is used later by Validar_CntItems_Docs; empty means 0 items.
                    num_items = Integer.parseInt(tabDocs.getJSONObject(x).getString("Items"));
                }


                String keyLatitud = "Latitud";
                if(tabDocs.getJSONObject(x).getString(keyLatitud).length()>0){
                        latitud = Double.parseDouble(tabDocs.getJSONObject(x).getString(keyLatitud));
                }

                String keyLongitud = "Longitud";
                if(tabDocs.getJSONObject(x).getString(keyLongitud).length()>0){
                        longitud = Double.parseDouble(tabDocs.getJSONObject(x).getString(keyLongitud));
                }

                // Rows with latitude or longitude exactly 0 get no marker and no list entry, so
                // they can never be selected or counted; Latitud "-12.05" with empty Longitud is
                // skipped.
                if (latitud != 0 && longitud != 0) {
                    LatLng ubicacion = new LatLng(latitud, longitud);
                    MarkerOptions mkOptions = new MarkerOptions();
                    mkOptions.position(ubicacion).title(coddoc + " - " + numdoc);
                    // Active documents start with a blue flag, inactive ones with a purple flag; a
                    // selected one turns red on click.
                    if(ind_activo == 1){
                        mkOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_bandera_blue));
                    }else{
                        mkOptions.icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_bandera_morado));
                    }

                    // The marker id returned here is the only link between a list entry and its
                    // marker.
                    mSelectedMarker = mMap.addMarker(mkOptions);

                    oDespacho.setId(mSelectedMarker.getId());
                    oDespacho.setCodDoc(coddoc);
                    oDespacho.setNumDoc(numdoc);
                    oDespacho.setEstado(ind_estado);
                    // FlkAct is true only for Estado 1, and onMarkerClick ignores entries where it
                    // is false.
                    oDespacho.setFlkAct(ind_activo.equals(1));
                    oDespacho.setNumItems(num_items);
                    oDespacho.setLatitud(latitud);
                    oDespacho.setLongitud(longitud);

                    lstDespachos.add(oDespacho);
                }
            }

            //Agregar marcador del usuario actual
            Marker markerUsuario = mMap.addMarker(new MarkerOptions().position(new LatLng(latGPS, lonGPS)).title("Mi Ubicacion : " + usuario.getNomUsu()));
            // The user marker has no list entry, so clicks on it never change any selection.
            markerUsuario.showInfoWindow();
            // Centers at zoom 10 on the GPS reading, which is 0,0 when no location was available.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latGPS, lonGPS), 10));
            // Set only after parsing succeeds, so lstDespachos is not null whenever a click
            // arrives.
            mMap.setOnMarkerClickListener(this);


        } catch (JSONException e) {
            Log.e(TAG, "Json parsing error: " + e.getMessage());
        }

    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Finds the entry whose id matches the clicked marker; inactive entries return false at
        // once and keep their purple flag.
        if(lstDespachos.size()>0){
            for(int x = 0; x<lstDespachos.size();x++){
                if(lstDespachos.get(x).getId().equals(marker.getId()) ){
                    if(!lstDespachos.get(x).getFlkAct()){
                        return false;
                    }
                    // Alterna la selección del documento
                    Integer estado_actual = lstDespachos.get(x).getEstado();
                    // Toggle: 0 becomes 1 with a red flag and 1 becomes 0 with a blue flag, so two
                    // clicks restore the original state.
                    Integer nuevo_estado = estado_actual == 1 ? 0 : 1;
                    lstDespachos.get(x).setEstado(nuevo_estado);

                    if(nuevo_estado == 0){
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_bandera_blue));
                    }else{
                        marker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_bandera_red_02));
                    }
                    break;
                }
            }
        }
        // Returning true consumes the click, so the map skips its default info window and camera
        // move; this happens on a second consecutive click on the same marker, which also clears
        // the memory so the next click behaves as a first.
        if (marker.equals(mSelectedMarker)) {
            mSelectedMarker = null;
            return true;
        }
        mSelectedMarker = marker;
        // false lets the map show the marker's info window and center on it.
        return false;
    }

    /**
     * Returns {latitude, longitude}, falling back to 0,0 when GPS cannot get a location, the
     * location is null, or anything throws.
     */
    private double[] getCoordinates() {
        Double latGps = 0d;
        Double lonGps = 0d;
        try {
            GPSTracker gps = new GPSTracker(this);

            // check if GPS enabled
            if(gps.canGetLocation()){
                if(gps.getLocation() != null){
                    // getLocation is called once per coordinate, so each value comes from its own
                    // call.
                    latGps = gps.getLocation().getLatitude();
                    lonGps = gps.getLocation().getLongitude();
                }
            }

        }catch (Exception e){
            // sin ubicación se usa 0,0
        }
        double[] localizacion = {latGps, lonGps};
        return localizacion;
    }

    /**
     * Static so the static RutasDespachoTask can build the request; it depends on url having been
     * set in onCreate.
     */
    static String getUrl(){
        String filtros = "FiltroB2=" + "OP30";
        return url + filtros;
    }

    /**
     * Static nested task holding no reference to the activity; it reads the static user, pwd and
     * codOpc fields and reports back only through RutasDespachoEvent.
     */
    private static class RutasDespachoTask extends AsyncTask<Void, Void, Void> {

        Context mContext;
        /**
         * Set in the background step and checked again together with jsonStr on the UI thread.
         */
        boolean isjson;
        String jsonStr;

        ArrayList<String> keys;
        LinkedHashMap<String, String> tabDocHash;

        private ProgressDialog dialog;

        private RutasDespachoEvent rutasDespachoEvent;

        /**
         * success receives a non-empty body; error receives a fixed message.
         */
        public interface RutasDespachoEvent{
            void success(String json);
            void error(String msg);
        }

        public RutasDespachoTask(Context context, RutasDespachoEvent rutasDespachoEvent) {
            this.mContext = context;
            this.rutasDespachoEvent = rutasDespachoEvent;
            // The dialog is built with the passed context, which must be a window context for
            // show() to work.
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The server comes from the session user's CodSrvRel; the password goes through
            // Tools.Desencript with 89 before use.
            HttpClient client = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),user,Tools.Desencript(OrdenDespachoActivity.pwd,89));
            // codOpc is passed to fetch together with the filtered report URL.
            String json = client.fetch(getUrl(), String.valueOf(OrdenDespachoActivity.codOpc));

            jsonStr = json;
            // Both null and empty responses count as failure.
            if( json != null && json.length()>0){
                isjson = true;
            }else{
                isjson = false;
                Log.e(TAG, "Couldn't get json from server.");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is closed before either callback, so the success path can request the map
            // straight away.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if(isjson && (jsonStr!=null && jsonStr.length()>0) ){
                if(rutasDespachoEvent != null)
                    rutasDespachoEvent.success(jsonStr);
            }else{
                if(rutasDespachoEvent != null)
                    rutasDespachoEvent.error("Error al cargar las rutas");
            }
        }
    }

    /**
     * The background step catches every exception, so isSent can stay null. onPostExecute then
     * takes the failure branch.
     */
    private class GenerarDocumentoTask extends AsyncTask<Void, Void, Void> {
        /**
         * Fields are written in doInBackground and read in onPostExecute, which AsyncTask runs in
         * that order.
         */
        Context mContext;
        private ProgressDialog progressDialog;
        String jsonStr;
        Boolean isSent;

        public GenerarDocumentoTask(Context context){
            this.mContext = context;
            this.progressDialog = new ProgressDialog(context);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Procesando ...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try{

                // Header of the one document to create, with fixed codes and the user's codres as
                // CODANE.
                JSONObject lstDoc = new JSONObject();
                lstDoc.put("CODEMP", "E1");
                lstDoc.put("CODDOC", "OS10");
                lstDoc.put("NUMDOC", "");
                lstDoc.put("CODANE", codres);
                lstDoc.put("XTIPMON", "MN");
                //item
                JSONArray lstDetalle = new JSONArray();
                JSONObject itemDetalle = new JSONObject();
                Integer sumatotal = 0;
                Integer cnt_item_desp = 0;
                Integer cnt_item_reco = 0;
                String cod_item = "SV00017"; // CODART
                String des_item = "SERVICIO DE DESPACHO"; // DESART
                String cod_alm = "SV"; // CODSUBALM
                Integer coe_fac_ser = 2;
                // These count selected active documents, not their NumItems: 2 dispatches plus 3
                // pickups give CANTOT "5" and TOTART "10" at factor 2.
                cnt_item_desp = Cant_Desp_Sele();
                cnt_item_reco = Cant_Reco_Sele();
                sumatotal = cnt_item_desp + cnt_item_reco;
                itemDetalle.put("CODSUBALM", cod_alm);
                itemDetalle.put("CODART", cod_item);
                itemDetalle.put("DESART", des_item);
                itemDetalle.put("CANTOT", String.valueOf(sumatotal));
                itemDetalle.put("TOTART", String.valueOf(sumatotal*coe_fac_ser));
                lstDetalle.put(itemDetalle);
                //lstDetalle
                lstDoc.put("lstDetalle", lstDetalle);

                // Document creation endpoint on the documents server.
                String genDocUrl = Sesion.getInstance(this.mContext).getServerDocumentosRest() + "/generardocumento";
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                HttpClient client = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        OrdenDespachoActivity.user,Tools.Desencript(OrdenDespachoActivity.pwd,89),"0","G1","E1");

                // isSent is the outcome flag; getRpta holds the server's response text, read on
                // either path.
                isSent = client.generarDocumentoJson(genDocUrl, lstDoc,false,"");
                jsonStr = client.getRpta();

            }catch(Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        // Conteo de Items Despacho seleccionados
        private Integer Cant_Desp_Sele(){
            Integer cnt_sel = 0;
            if(lstDespachos.size()>0){
                for(int x = 0; x<lstDespachos.size();x++){
                    if(lstDespachos.get(x).getFlkAct() && lstDespachos.get(x).getEstado() == 1){
                        cnt_sel++;
                    }
                }
            }
            return cnt_sel;
        }
        // Conteo de Items Recojo seleccionados
        private Integer Cant_Reco_Sele(){
            Integer cnt_sel = 0;
            if(lstRecojos.size()>0){
                for(int x = 0; x<lstRecojos.size();x++){
                    if(lstRecojos.get(x).getFlkAct() && lstRecojos.get(x).getEstado() == 1){
                        cnt_sel++;
                    }
                }
            }
            return cnt_sel;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try{
                // On success the server's Mensaje becomes the reference: "000123" yields refInt
                // "OS10-000123", used by both later tasks.
                JSONObject respuesta = BOUtil.stringToJson(jsonStr);
                if(Boolean.TRUE.equals(isSent)){
                    //Importante: se pasa el tipo de documento para posteriores eventos
                    new ActualizarListaDocsTask(mContext, "OS10" + "-" + respuesta.getString("Mensaje")).execute();
                }else{
                    try{
                        // On failure the server's Estado and Mensaje are shown; missing keys fall
                        // back to the exception text and a NullPointerException to the raw
                        // response.
                        BOUtil.alertView(this.mContext,respuesta.getString("Estado"),respuesta.getString("Mensaje"));
                    }catch(JSONException exx){
                        BOUtil.alertView(mContext, "Error..", exx.getMessage());
                    }catch(NullPointerException ex){
                        BOUtil.alertView(mContext, "Error.", jsonStr);
                    }

                }
            }catch(JSONException ex){
                // Reached when the success response lacks Mensaje, so no update runs and the raw
                // response is shown.
                BOUtil.alertView(mContext, "Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(jsonStr));
                ex.printStackTrace();
            }
        }
    }

    /**
     * Second step of saving: marks each selected pickup and dispatch document with the new
     * document's reference.
     */
    private class ActualizarListaDocsTask extends AsyncTask<Void, Void, Void> {
        Context mContext;
        private ProgressDialog progressDialog;
        String jsonStr;
        /**
         * "OS10-" plus the server's message, written into each document as REFINT and passed on to
         * the event task.
         */
        String refInt;
        Boolean isSent;

        public ActualizarListaDocsTask(Context context, String refInt){
            this.mContext = context;
            this.refInt = refInt;
            this.progressDialog = new ProgressDialog(context);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Actualizando ...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try{

                // One lstMovCab entry per selected active pickup, then per dispatch, each with
                // UpdMovCab true and a single detail of TipOpeSav "SDG".
                JSONObject lstcab = new JSONObject();
                JSONArray lstMovCab = new JSONArray();
                if(lstRecojos.size()>0){
                    for(int x = 0; x<lstRecojos.size(); x++){
                        if(lstRecojos.get(x).getEstado() == 1 && lstRecojos.get(x).getFlkAct()){
                            JSONObject cab = new JSONObject();
                            JSONArray det = new JSONArray();
                            cab.put("CODEMP", "E1");
                            cab.put("CODDOC", lstRecojos.get(x).getCodDoc());
                            cab.put("NUMDOC", lstRecojos.get(x).getNumDoc());
                            //Referencia Interna
                            cab.put("REFINT", refInt);
                            cab.put("UpdMovCab", true);
                            JSONObject item = new JSONObject();
                            item.put("TipOpeSav","SDG");
                            det.put(item);
                            cab.put("lstDetalle", det);
                            lstMovCab.put(cab);
                        }
                    }
                }

                // Same shape as the pickup loop above; an unselected or inactive entry adds
                // nothing.
                if(lstDespachos.size()>0){
                    for(int x = 0; x<lstDespachos.size(); x++){
                        if(lstDespachos.get(x).getEstado() == 1 && lstDespachos.get(x).getFlkAct()){
                            JSONObject cab = new JSONObject();
                            JSONArray det = new JSONArray();
                            cab.put("CODEMP", "E1");
                            cab.put("CODDOC", lstDespachos.get(x).getCodDoc());
                            cab.put("NUMDOC", lstDespachos.get(x).getNumDoc());
                            //Referencia Interna
                            cab.put("REFINT", refInt);
                            cab.put("UpdMovCab", true);
                            JSONObject item = new JSONObject();
                            item.put("TipOpeSav","SDG");
                            det.put(item);
                            cab.put("lstDetalle", det);
                            lstMovCab.put(cab);
                        }
                    }
                }

                lstcab.put("lstMovCab", lstMovCab);

                // List update endpoint on the documents server.
                String genDocUrl = Sesion.getInstance(this.mContext).getServerDocumentosRest() + "/actualizarlistadocumentos";
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                HttpClient client = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        OrdenDespachoActivity.user,Tools.Desencript(OrdenDespachoActivity.pwd,89),"0","G1","E1");

                isSent = client.generarDocumentoJson(genDocUrl, lstcab,false,"");
                jsonStr = client.getRpta();

            }catch(Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // The parsed result is not kept; only isSent decides the branch.
            BOUtil.stringToJson(jsonStr);
            // Events are sent only after the update succeeds; otherwise the user is told the
            // document exists but the updates failed.
            if(Boolean.TRUE.equals(isSent)){
                //Después de actualizar, se genera evento por documento
                new List_GenEveDocTask(mContext, refInt).execute();
            }else{
                try{
                    BOUtil.alertView(this.mContext,"Mensaje de Usuario","Se ha guardado el documento: " + this.refInt +"\n" + "Se presentaron errores al actualizar documentos");
                }catch(NullPointerException ex){
                    BOUtil.alertView(mContext, "Mensaje de Usuario", "Se ha guardado el documento: " + this.refInt +"\n" + "Se presentaron errores al actualizar documentos");
                }

            }
        }

    }

    /**
     * Last step of saving: records an ENCURSO event for every selected document, then leaves the
     * screen on success.
     */
    private class List_GenEveDocTask extends AsyncTask<Void, Void, Void> {
        Context mContext;
        private ProgressDialog progressDialog;
        String jsonStr;
        String refInt;
        Boolean isSent;

        public List_GenEveDocTask(Context context, String refInt){
            this.mContext = context;
            this.refInt = refInt;
            this.progressDialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Actualizando ...");
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            try{

                // One event per selected active document, pickups first; TIPEVE is the document's
                // CodDoc with "ENCURSO" appended.
                JSONObject lstEve = new JSONObject();
                JSONArray lstEventos = new JSONArray();

                if(lstRecojos.size()>0){
                    for(int x = 0; x<lstRecojos.size(); x++){
                        if(lstRecojos.get(x).getEstado() == 1 && lstRecojos.get(x).getFlkAct()){
                            JSONObject evento =new JSONObject();
                            JSONObject adicional =new JSONObject();

                            evento.put("CODEMP","E1");
                            evento.put("CODDOC",lstRecojos.get(x).getCodDoc());
                            evento.put("NUMDOC",lstRecojos.get(x).getNumDoc());
                            evento.put("CODRES",codres);
                            evento.put("CODANE",codres);
                            evento.put("TIPEVE",lstRecojos.get(x).getCodDoc() + "ENCURSO");
                            // MEMHIS and DESHIS both carry refInt, linking each event to the
                            // generated document.
                            evento.put("MEMHIS","VEXI APK - " + refInt);
                            evento.put("DESHIS","VEXI APK - " + refInt);
                            adicional.put("NumLoc", 0);
                            // The event position is the document's own coordinates, not the user's
                            // GPS reading.
                            adicional.put("GeoLat", lstRecojos.get(x).getLatitud());
                            adicional.put("GeoLon", lstRecojos.get(x).getLongitud());
                            adicional.put("xTipPri", "");
                            adicional.put("xTipEst","");
                            adicional.put("xTipEstDet","");
                            adicional.put("PorAva", 0);
                            evento.put("adicional", adicional);
                            lstEventos.put(evento);
                        }
                    }
                }

                if(lstDespachos.size()>0){
                    for(int x = 0; x<lstDespachos.size(); x++){
                        if(lstDespachos.get(x).getEstado() == 1 && lstDespachos.get(x).getFlkAct()){
                            JSONObject evento =new JSONObject();
                            JSONObject adicional =new JSONObject();

                            evento.put("CODEMP","E1");
                            evento.put("CODDOC",lstDespachos.get(x).getCodDoc());
                            evento.put("NUMDOC",lstDespachos.get(x).getNumDoc());
                            evento.put("CODRES",codres);
                            evento.put("CODANE",codres);
                            evento.put("TIPEVE",lstDespachos.get(x).getCodDoc() + "ENCURSO");
                            evento.put("MEMHIS","VEXI APK - " + refInt);
                            evento.put("DESHIS","VEXI APK - " + refInt);
                            adicional.put("NumLoc", 0);
                            adicional.put("GeoLat", lstDespachos.get(x).getLatitud());
                            adicional.put("GeoLon", lstDespachos.get(x).getLongitud());
                            adicional.put("xTipPri", "");
                            adicional.put("xTipEst","");
                            adicional.put("xTipEstDet","");
                            adicional.put("PorAva", 0);
                            evento.put("adicional", adicional);
                            lstEventos.put(evento);
                        }
                    }
                }

                lstEve.put("lstEventos", lstEventos);

                // Event list endpoint on the documents server.
                String genDocUrl = Sesion.getInstance(this.mContext).getServerDocumentosRest() + "/newlistevents";

                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                HttpClient client = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        OrdenDespachoActivity.user,Tools.Desencript(OrdenDespachoActivity.pwd,89),"0","G1","E1");

                isSent = client.generarDocumentoJson(genDocUrl, lstEve,false,"");
                jsonStr = client.getRpta();

            }catch(Exception ex){
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            BOUtil.stringToJson(jsonStr);
            // On success only the dialog's Ok button leaves the screen, since the back key is
            // swallowed.
            if(Boolean.TRUE.equals(isSent)){
                AlertDialog.Builder builder = new AlertDialog.Builder(this.mContext);
                builder.setTitle("Mensaje de Usuario")
                        .setMessage("Se ha guardado el documento: " + this.refInt)
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // startActivity and finish belong to the outer activity, which
                                // this inner class can reach.
                                Intent orden_despa = new Intent(List_GenEveDocTask.this.mContext, com.dravoza.sidigeerp.gui.MainActivity.class);
                                startActivity(orden_despa);
                                finish();
                            }
                        }).show();
            }else{
                // The failure message still reports the saved document, because creation and
                // updates already went through.
                try{
                    BOUtil.alertView(this.mContext,"Mensaje de Usuario","Se ha guardado el documento: " + this.refInt +"\n" + "Se presentaron errores al generar el evento [ ENCURSO ]");
                }catch(NullPointerException ex){
                    BOUtil.alertView(mContext, "Mensaje de Usuario", "Se ha guardado el documento: " + this.refInt +"\n" + "Se presentaron errores al generar el evento [ ENCURSO ]");
                }

            }
        }

    }

    /**
     * Sums NumItems over selected active pickups and dispatches and returns whether they match:
     * pickups of 4 and 2 against dispatches of 6 give true, against 5 give false. With nothing
     * selected both sums are 0, so it returns true.
     */
    private boolean Validar_CntItems_Docs(){
        boolean flk_sum_igual = true;
        int sum_ite_des = 0;
        int sum_ite_rec = 0;

        //Recojo
        if(lstRecojos.size()>0){
            for(int x = 0; x<lstRecojos.size(); x++){
                if(lstRecojos.get(x).getFlkAct() && lstRecojos.get(x).getEstado() == 1){
                    sum_ite_rec += lstRecojos.get(x).getNumItems();
                }
            }
        }

        //Despacho
        if(lstDespachos != null && lstDespachos.size()>0){
            for(int x = 0; x<lstDespachos.size(); x++){
                if(lstDespachos.get(x).getFlkAct() && lstDespachos.get(x).getEstado() == 1){
                    sum_ite_des += lstDespachos.get(x).getNumItems();
                }
            }
        }

        // Equality is the only rule; the number of documents on each side does not matter.
        if(sum_ite_rec != sum_ite_des){
            flk_sum_igual = false;
        }

        return flk_sum_igual;

    }


}
