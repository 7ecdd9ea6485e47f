package com.dravoza.sidigeerp.gui;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocListActivity extends BaseActivity {

    private List<LinkedHashMap<String, String>> tabDocListScan;
    private ArrayList<LinkedHashMap<String, String>> selectedItems;
    private ArrayList<Integer> listofSelectedIndexes;
    private ArrayList<String> tabdoclist_string;
    private ArrayList<Maetabdet> listaCampos;

    private TextView total_agrupado;
    private LinearLayout l_totales;

    private boolean VistaAgrupada;
    private String PARAM_3;
    private String sOpcion_LastUrl;
    private String sOpcion_LastOpc;
    private boolean bMostrarTotales;
    private int responseCode;

    private LinkedHashMap<String,Double> totales;
    private LinkedHashMap<String,Double> totales_sel;

    List<BeanDocAgrupado> lstContainer;
    public JSONArray tabDocsOnline;

    private void agregarConfiguracionAdicional(Maetabdet button) {

        /// 1 - Inicializar valores
        BOUtil.configuracionAdicional = new HashMap<>();
        // Every run resets all the keys to "" first, so settings from an earlier button do not
        // carry over when this button's param3 is blank or its entries are inactive.
        BOUtil.configuracionAdicional.put("AlmDefApk", "");
        BOUtil.configuracionAdicional.put("ChkPaqApk","");
        BOUtil.configuracionAdicional.put("ADJFTP","");
        BOUtil.configuracionAdicional.put("maetabdet",button.getParam3());
        BOUtil.configuracionAdicional.put("param1",button.getParam1());
        BOUtil.configuracionAdicional.put("CFG_TRANS_ALM","");

        // Every lookup below keys on param3, item code, and "A"; without param3 only the reset
        // defaults remain.
        if (BOUtil.null2blank(button.getParam3()).length()>0){

            /// 2 - Cargar data
            String DB = Sesion.getInstance(DBOpenHelper.getContext()).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(),DB);
            /// 3 - Revisar configuracion adicional
            Maetabdet mConfig;   //Configuracion
            /// 1.1 - Ocultar cabecera
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"OcuCab","A");
            if(mConfig!=null && BOUtil.null2blank(mConfig.getDesAux()).equalsIgnoreCase("S")){
                // json_temporal is only added to and never cleared here, so flags set by an
                // earlier button stay set.
                BOUtil.json_temporal.put("OcuCab","S");
            }
            /// 1.2 - Ocultar tabla
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"OcuTabCon","A");
            if(mConfig!=null && BOUtil.null2blank(mConfig.getDesAux()).equalsIgnoreCase("S")){
                BOUtil.json_temporal.put("OcuTabCon","S");
            }
            /// 1.3 Autoseleccionar paquete
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"AutoSelPaq","A");
            if(mConfig!=null && BOUtil.null2blank(mConfig.getDesAux()).equalsIgnoreCase("S")){
                BOUtil.json_temporal.put("AutoSelPaq", "S");
                ///     Activar con param1 de la config diferente de vacio.
                if(BOUtil.null2blank(mConfig.getParam1()).length()>0)
                    BOUtil.json_temporal.put("TabFrmPaqApk",BOUtil.null2blank(mConfig.getParam1()));
            }
            /// 1.4 - Formulario de paquete
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"TabFrmPaqApk","A");
            if(mConfig!=null && BOUtil.null2blank(mConfig.getDesAux()).length()>0)
                if(BOUtil.null2blank(mConfig.getDesAux()).length()>0)
                    BOUtil.json_temporal.put("TabFrmPaqApk",BOUtil.null2blank(mConfig.getDesAux()));
            /// 1.5 - Autoseleccionar paquete?
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"AutoSelPaq","A");
            if(mConfig!=null && BOUtil.null2blank(mConfig.getDesAux()).equalsIgnoreCase("S")){
                BOUtil.json_temporal.put("TabPaq", "S");
            }
            /// 1.6 - Seleccionar tipo de documento
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"TipDocMov","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo())){
                    /// Enviar codigo de tipo de movimiento ..
                    BOUtil.json_temporal.put("TipDocMov",BOUtil.null2blank(mConfig.getDesAux()));
                }
            }
            /// 3.1 - Setear fecha de hoy documento : S .
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"FEC_DOC_ACT","A");
            if(mConfig!=null){
                // Both Activo and DesAux must read as true; Activo alone does not set the date
                // flag.
                if (BOUtil.null2Boolean(mConfig.getActivo()) &&  BOUtil.null2Boolean(mConfig.getDesAux())){
                    BOUtil.json_temporal.put("FEC_DOC_ACT","S");
                }
            }
            /// 3.2 - FEC_DOC_MAY
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"FEC_DOC_MAY","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo()) &&  BOUtil.null2Boolean(mConfig.getDesAux())){
                    BOUtil.json_temporal.put("FEC_DOC_MAY","S");
                }
            }
            /// 3.3 - FEC_DOC_HOY
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"FEC_DOC_HOY","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo()) &&  BOUtil.null2Boolean(mConfig.getDesAux())){
                    BOUtil.json_temporal.put("FEC_DOC_HOY","S");
                }
            }
            /// 2. Filtrar por activos
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"FIL_ACTIVO_APK","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo())){
                    // These filters are static fields on another activity, so they stay set after
                    // this screen and are not reset when an entry is missing or inactive.
                    GenerarEventoPaqActivity.FIL_ACTIVO_APK = mConfig;
                }
            }
            /// 3. Filtrar docs generados
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"FIL_DOCGEN_APK","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo()) ){
                    GenerarEventoPaqActivity.FIL_DOCGEN_APK = mConfig;
                }
            }
            /// 4. Filtrar estado.
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"FIL_ESTADO_APK","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo()) ){
                    GenerarEventoPaqActivity.FIL_ESTADO_APK = mConfig;
                }
            }
            /// X ) CandDigitado DIG_CANT
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"DIG_CANT","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo()) ){
                    GenerarEventoPaqActivity.DIG_CANT = BOUtil.null2blank(mConfig.getDesAux());
                }
            }
            /// X.1 EventoFTP
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"EventoFTP","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo())){
                    BOUtil.json_temporal.put("EventoFTP","S");
                }
            }
            /// X.2 Almacen por defecto
            mConfig = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"ALM_DEF_APK","A");
            if(mConfig!=null){
                if (BOUtil.null2Boolean(mConfig.getActivo())){
                    BOUtil.configuracionAdicional.put("AlmDefApk",BOUtil.null2blank(mConfig.getDesAux()));
                }
            }
            /// X.3 CHK PAQ APK
            Maetabdet mConf = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"CHK_PAQ_APK","A");
            if(mConf!=null){
                if (BOUtil.null2Boolean(mConf.getActivo())){
                    BOUtil.configuracionAdicional.put("ChkPaqApk",BOUtil.null2blank(mConf.getDesAux()));
                }
            }
            /// X.4 ADJFTP
            mConf = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"ADJFTP","A");
            if(mConf!=null){
                if (BOUtil.null2Boolean(mConf.getActivo())){
                    BOUtil.configuracionAdicional.put("ADJFTP",BOUtil.null2blank(mConf.getDesAux()));
                }
            }

            /// X.5 almacen producto destino.
            mConf = maeTab.getRegCodigo(BOUtil.null2blank(button.getParam3()),"cfg_trans_alm","A");
            if(mConf!=null){
                if (BOUtil.null2Boolean(mConf.getActivo())){
                    BOUtil.configuracionAdicional.put("CFG_TRANS_ALM",BOUtil.null2blank(mConf.getDesAux()));
                }
            }

        }
    }

    private class refreshTabDocRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog progressDialog;
        private String pdfStr;


        public refreshTabDocRest (Context context) {
            mContext=context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Actualizando documentos ... ");
            progressDialog.show();
        }

        private Boolean isjson;
        ArrayList<String> keys;
        LinkedHashMap<String,String> tabDocHash ;

        private void refreshTabDoc() {

            tabDocsOnline = null;
            selectedItems.clear();
            lstContainer.clear();

            // Both the URL and the option must be non-empty; with neither set the lists are still
            // cleared above and nothing is fetched, so onPostExecute renders empty data. A null
            // sOpcion_LastOpc with a set URL throws here.
            if(sOpcion_LastUrl !=null && sOpcion_LastUrl.length()>0 && sOpcion_LastOpc.length()>0){

                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                String user = siMaeUsu.getCodUsu();
                String pwd = siMaeUsu.getPasUsu();

                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));
                // Making a request to uri and getting response
                String jsonStrTabDoc = sh
                        .fetch(sOpcion_LastUrl,String.valueOf(sOpcion_LastOpc));

                responseCode = sh.responseCode;

                // On a 500 the offline list is built here on the worker thread, and the blanked
                // response skips JSON parsing; onPostExecute then calls buildOffline a second time
                // on the UI thread when the view is not grouped.
                if(responseCode ==500){
                    /// Cargar de DB interno.
                    buildOffline();
                    jsonStrTabDoc ="";
                }

                if (jsonStrTabDoc != null && jsonStrTabDoc.length()>0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStrTabDoc);
                        final JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                        tabDocsOnline =tabDocs;

                        // Column names come from the first row only, so an empty "tabdoc" array
                        // throws JSONException here and leaves tabDocListScan as it was before the
                        // refresh.
                        keys = getJsonKeys(tabDocs.getJSONObject(0));

                        tabDocListScan = new ArrayList<LinkedHashMap<String, String>>();

                        for (int i = 0; i < tabDocs.length(); i++) {
                            tabDocHash = new LinkedHashMap<String, String>();
                            JSONObject c = tabDocs.getJSONObject(i);
                            for (String key : keys) {
                                // getString throws when a later row lacks a key that the first row
                                // had, which abandons the whole list mid-build; only the
                                // JSONException handler below catches it.
                                String value = c.getString(key);
                                tabDocHash.put(key, value);
                            }
                            tabDocListScan.add(tabDocHash);
                        }

                        // The grouped view only needs tabDocListScan, so the row HTML and totals
                        // are skipped; vistaAgrupada runs later in onPostExecute.
                        if (VistaAgrupada) {
                            return;
                        }

                        tabdoclist_string = new ArrayList<String>();
                        listofSelectedIndexes = new ArrayList<Integer>();
                        List<String> desAuxDictionary = new ArrayList<String>();

                        String sLlaveTotalizar = "";
                        Double dTotal = new Double("0");

                        for (Maetabdet mtd : listaCampos) {
                            if(mtd.getNumEntDe()>0)
                                desAuxDictionary.add( mtd.getDesAux1().split("\\|")[0] );

                            //// Setear key a totalizar.  ( SOLO SI NumDecHa==1 )
                            if (mtd.getNumDecHa()==1)
                                sLlaveTotalizar = mtd.getDesAux1().split("\\|")[0];
                        }

                        if(tabDocListScan==null) return;
                        for (LinkedHashMap<String, String> map : tabDocListScan) {
                            String row = "";
                            for (Map.Entry<String, String> kv : map.entrySet()) {
                                if (desAuxDictionary.contains(kv.getKey())) {
                                    // Values of 20 characters or more start after two line breaks,
                                    // so long text begins below the bold label instead of beside
                                    // it.
                                    row += "<p><b>" + kv.getKey().toString() + " : </b>" + (kv.getValue().toString().length() < 20 ? "" : "<br><br>") + BOUtil.br2String(kv.getValue().toString()) + "</p>";
                                }
                            }
                            tabdoclist_string.add(row);
                            try {
                                // A missing or non-numeric value for the total key makes new
                                // Double throw; the empty catch skips that row, so the total sums
                                // only the rows that parse.
                                Double tmp = new Double(map.get(sLlaveTotalizar));
                                dTotal += tmp;
                            } catch (Exception e) {

                            }
                        }

                        if (bMostrarTotales){
                            l_totales.setVisibility(View.VISIBLE);
                            // This touches views from doInBackground; the total is rounded to two
                            // decimals, for example 12.345 shows as 12.35 or 12.34 depending on
                            // Tools.redondearA.
                            total_agrupado.setText(Html.fromHtml("Totales : <br/> " + sLlaveTotalizar + " : " + Tools.redondearA(dTotal,2)));
                        }

                    } catch (final JSONException e) {
                        // On a parse failure nothing is shown to the user here; tabDocsOnline
                        // stays null unless "tabdoc" itself was read before the error.
                        isjson= false;
                    }
                }
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            refreshTabDoc();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // code to hide progressDialog
            if (progressDialog.isShowing()){
                progressDialog.dismiss();
            }

            try {
                if (!VistaAgrupada) {
                    // responseCode is set by the last refresh; offline data replaces the list only
                    // for the non-grouped view.
                    if (responseCode == 500) {
                        buildOffline();
                    } else {
                        vistaVertical();
                    }
                } else {
                    try {
                        vistaAgrupada();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }catch (Exception e){
                BOUtil.alertView(mContext,"Error...","No se ha podido recuperar el Mensaje." + BOUtil.null2blank(pdfStr));
                e.printStackTrace();
            }
        }
    }

    public class buscarMaetabWS extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context mContext;

        public buscarMaetabWS(Context context) {
            mContext=context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        private void buscarMaetabService(){

            totales = new LinkedHashMap<String, Double>();
            totales_sel = new LinkedHashMap<String, Double>();

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The config endpoint is made by replacing "general" in the general REST URL, so that
            // URL must contain that word.
            String sEndPoint = Sesion.getInstance(mContext).getServerGeneralRest().replace("general", "config");
            final String urlWS = sEndPoint + "/maetab";

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            //// Request un solo Maetab.
            String jsonStrMtab = sh.fetchMaetabMain(urlWS, PARAM_3 ,"A");
            JSONObject jsMaestro = null;
            JSONArray JsDetalle =  null;

            if (jsonStrMtab != null && jsonStrMtab.length()>0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStrMtab);
                    jsMaestro = jsonObj.getJSONObject("maestro");
                    if (jsMaestro !=null)
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    if(JsDetalle !=null && JsDetalle.length()>0){
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c,"codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c,"desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c,"desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c,"desAux1"));
                            maetab.setDesAux2(BOUtil.getJsonKey2String(c,"desAux2"));

                            maetab.setParam1(BOUtil.getJsonKey2String(c,"param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c,"param2"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c,"cta02"));

                            maetab.setNumEntDe(BOUtil.getJsonKey2Int(c,"numEntDe"));
                            maetab.setNumEntHa(BOUtil.getJsonKey2Int(c,"numEntHa"));
                            maetab.setNumDecDe(BOUtil.getJsonKey2Int(c,"numDecDe"));
                            maetab.setNumDecHa(BOUtil.getJsonKey2Int(c,"numDecHa"));

                            // Campos numericos a totalizar
                            if(maetab.getDesAux2().equalsIgnoreCase("NUMERO") &&
                                    maetab.getNumDecDe()>0 &&
                                    maetab.getNumDecHa()>0){

                                totales.put(maetab.getDesAux1(),0.0);
                                totales_sel.put(maetab.getDesAux1(),0.0);
                            }
                        }
                    }

                } catch (final JSONException e) {
                }
            }

            buscarTotales();
        }

        private void buscarTotales() {
            //// Sumar si hubiere llaves para totalizar.
            if (tabDocListScan !=null){
                Double t;
                Double t2;
                String key;
                String value;
                for (LinkedHashMap<String, String> map : tabDocListScan) {
                    for (Map.Entry<String, String> kv : map.entrySet()) {
                        key = kv.getKey().toString();
                        value = kv.getValue().toString();
                        if(totales.get(key)!=null){
                            t = totales.get(key);
                            t2 = BOUtil.null2Double(value);
                            totales.put(key, t + t2);
                        }
                    }
                }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            buscarMaetabService();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            mostrarTotales();
        }

    }

    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        private ProgressDialog progressDialog;

    }

}
