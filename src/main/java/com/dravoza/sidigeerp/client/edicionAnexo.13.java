package com.dravoza.sidigeerp.client;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.CustomAnexoAdapter;
import com.dravoza.sidigeerp.adapter.LocalesAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Root task for editing an anexo. The nested tasks read and write its fields (_listAnexo,
 * listAnexo, tab5_nomven, tab5_codven, mapClasifAnexo, campoCodRes, campoCodVen), so they only
 * make sense while this instance is alive.
 */
public class edicionAnexo extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback{

    private boolean isGrupoDravoza;
    private ProgressDialog dialog;
    private Context context;
    private ClickEvent ClickEvent;
    private CloseEvent CloseEvent;
    private AlertDialog _customAlertDialog;
    private LocalesAdapter adapterTabLocales;
    private AlertDialog alertDialogFrmContactos;
    ImageButton btn_update_contactos;
    private ListView listAnexo;
    private List<Anexos> _listAnexo = new ArrayList<>();
    private EditText tab5_nomven;
    private EditText tab5_codven;
    private LinkedHashMap<String, List<Maetabdet>> mapClasifAnexo = new LinkedHashMap<>();
    private Campos campoCodRes = null;
    private Campos campoCodVen = null;


    /**
     * Searches anexos of type VEN by name and shows them in listAnexo so the user can pick a
     * vendor.
     */
    public class _fetchVendedorRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context mContext;
        private String jsonStr;
        private boolean isjson;
        private String buscar;

        public _fetchVendedorRest(Context context, String buscar) {
            mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The client is built from the session user stored locally. The stored password goes
            // through Tools.Desencript before it is sent.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");
            String url = Sesion.getInstance(mContext).getAnexoMntRest()+"/obteneranexos";

            JSONObject json = new JSONObject();
            try{
                // The name is wrapped in % for a partial match. For example, "ana" becomes
                // "%ana%". A null search becomes "%%".
                json.put("NomAne", "%"+BOUtil.null2blank(buscar)+"%");
                json.put("xTipAne", "VEN");
            }catch (JSONException e){ }


            // Results are appended to the shared _listAnexo without clearing it here. The list is
            // only cleared when a row is selected.
            isjson = sh.procesarpackinglist(url, json.toString(), "");
            if (isjson){
                JSONObject obj;
                try {
                    obj = new JSONObject(sh.getRpta());
                    JSONArray tabDocs = obj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        Anexos ObjCampo = BOUtil.json2Anexo(c);
                        _listAnexo.add(ObjCampo);

                    }
                }catch (JSONException e) { }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) this.dialog.dismiss();

            if (isjson){

                // Tapping a row opens another edicionAnexo sized to 98% of the screen height. For
                // example, a 2000 px tall screen gives 1960 px. The width is the full screen
                // width.
                AnexosItemsAdapter adpAnexos = new AnexosItemsAdapter(mContext, _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {
                        edicionAnexo ObjFormato = new edicionAnexo(_fetchVendedorRest.this.mContext,
                                rowItem,
                                (int) (((edicionAnexo.this.context.getResources().getDisplayMetrics().heightPixels) * 0.98)),
                                (int) (((edicionAnexo.this.context.getResources().getDisplayMetrics().widthPixels) * 1.0)),
                                false,
                                new ClickEvent() {
                                    @Override
                                    public void click(List<String> dataImprimir) { }
                                },
                                new CloseEvent() {
                                    @Override
                                    public void cerrar(JSONObject jsonTotal) { }
                                });
                        ObjFormato.execute();
                    }
                }, new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx) {
                        // Selecting a row copies its name and code into the vendor fields and
                        // closes the picker. The shared list is emptied first so that the next
                        // search starts fresh.
                        _listAnexo.clear();
                        tab5_nomven.setText(anx.getNomAne());
                        tab5_codven.setText(anx.getCodAne());
                        _customAlertDialog.cancel();
                    }
                });
                listAnexo.setAdapter(adpAnexos);

            }else {
                // When the search did not return JSON, the list is reset with the current contents
                // and the server's Estado and Mensaje are shown. Text that is not JSON is shown
                // raw. A null result shows a "no results" warning.
                CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);
                listAnexo.setAdapter(adapter);
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex){
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Callback that receives a list of strings from the editor.
     */
    public interface ClickEvent {
        void click(List<String> datos);
    }

    /**
     * Callback that receives the server's JSON response when the editor closes.
     */
    public interface CloseEvent {
        void cerrar(JSONObject rpta);
    }

    private class PostCrearLocalWS extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context context;
        private String jsonpost;
        private BeanContactos beanC;
        private boolean isSent = false;
        private String rpta = "";

        PostCrearLocalWS(Context context, String jsonpost, BeanContactos beanC) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.beanC = beanC;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            HttpClient cliente;
            String url;
            // Group mode posts to the global service with fixed application credentials. Otherwise
            // the session's own server is used with the logged-in user. In both cases a null beanC
            // means create (POST to generarcontacto) and a non-null beanC means update (PUT to
            // actualizarcontacto).
            if (isGrupoDravoza){
                url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/generarcontacto";
                if (beanC!=null) url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/actualizarcontacto";
                cliente = new HttpClient(context,true,Servidor.getInstance(""),
                        "VALAPK", "<PASSWORD>","0");
            }else{
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                url = Sesion.getInstance(context).getAnexoMntRest()+"/generarcontacto";
                if (beanC!=null) url = Sesion.getInstance(context).getAnexoMntRest()+"/actualizarcontacto";
                cliente = new HttpClient(context,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");
            }

            try {
                if (beanC==null) {
                    isSent = cliente.postPaquetes(url, jsonpost);
                }else {
                    isSent = cliente.putPaquetes(url, jsonpost);
                }
                rpta = cliente.getRpta();
            } catch (NullPointerException e) { }
            JSONObject object = BOUtil.stringToJson(rpta);
            try {
                // The final isSent is decided by the server's Estado, not by the transport result.
                // Any value other than "ERROR" counts as success. A response with no Estado makes
                // getString throw, and that is rethrown as a RuntimeException from the background
                // thread.
                if (object.getString("Estado").equalsIgnoreCase("ERROR")){
                    isSent = false;
                }else{ isSent = true; }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) this.dialog.dismiss();
            // On success the contacts form is closed and the refresh button is clicked in code, so
            // the contact list reloads.
            if (isSent){
                alertDialogFrmContactos.cancel();
                btn_update_contactos.callOnClick();
            }else{
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex){
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Reloads the locales table in the background and then refreshes its adapter.
     */
    private class PostActualizarTabLocalWS extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context context;
        private boolean isSent = false;
        private String rpta = "";

        PostActualizarTabLocalWS(Context context) {
            this.context = context;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // The locales are loaded off the main thread. The adapter is notified afterwards
                // in onPostExecute, which runs on the UI thread.
                cargarTabLocales();
            } catch (JSONException e) { }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) this.dialog.dismiss();
            adapterTabLocales.notifyDataSetChanged();
        }
    }

    /**
     * Posts the metas to generarmetas, reloads them on an OK Estado, and then offers to show them.
     */
    private class PostWSMetas extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context context;
        String jsonpost;
        private boolean isSent = false;

        private String rpta = "";
        PostWSMetas(Context context, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            this.dialog.setMessage("Procesando ...");
            // The dialog is made non-cancelable only after it is already showing.
            this.dialog.show();
            this.dialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Sesion.getInstance(context).getAnexoMntRest()+"/generarmetas";
            try {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                HttpClient cliente = new HttpClient(context,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");
                isSent = cliente.postPaquetes(url, jsonpost);
                rpta = cliente.getRpta();

                try {
                    JSONObject j = new JSONObject(rpta);
                    // cargarMetas runs on the background thread, and only when Estado is "OK".
                    if (j.getString("Estado").equalsIgnoreCase("OK")){
                        cargarMetas();
                    }
                } catch (JSONException e) { e.printStackTrace(); }

            }catch (NullPointerException e) { }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) this.dialog.dismiss();
            // The confirmation depends on the transport result in isSent, not on Estado.
            if (isSent){
                new AlertDialog.Builder(context)
                        .setTitle("Confirmación")
                        .setMessage("Las metas se generaron con exito.")
                        .setPositiveButton("Ok", (dialoginterface, i) -> {
                            showMetas();

                        })
                        .show();
            }else{
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex){
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Loads the field configuration for an anexo type: the classifier, phone, CODRES and CODVEN
     * fields, plus the payment data loaded by leerxTipPag.
     */
    public class buscarDataOnline extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context mContext;
        private String jsonStr;
        private boolean isjson;
        private String sTipAne;
        private List<Campos> lstCamposClasificador = new ArrayList<>();
        private List<Campos> lstCamposCondicionPago = new ArrayList<>();
        private List<Campos> lstCamposTelefonos = new ArrayList<>();
        private boolean isBtn006 = false;
        private String isBtn006Param1 = "";
        private boolean selClasificador = false;
        private List<Maetabdet> lstBtn006 = new ArrayList<>();
        public buscarDataOnline(Context context, String sTipAne, boolean selClasificador) {
            mContext = context;
            this.sTipAne = sTipAne;
            this.selClasificador = selClasificador;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        /**
         * Fetches one maetab table and caches its rows in mapClasifAnexo under sCodTab. Nothing is
         * stored when the response is empty, has no detail rows, or fails to parse, so an existing
         * entry for that key is kept.
         */
        private void getDataClasif(String sCodTab, String sCodFil){
            String s = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/config/maetab";
            String urlMtab = Sesion.getInstance(mContext).getMaetab();
            // The session and client here come from the outer context, not from mContext.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient(context, true, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");

            String jsonStrMtab = sh.fetchMaetab(urlMtab, sCodTab, sCodFil);
            List<Maetabdet> lstData = new ArrayList<>();
            if (jsonStrMtab!=null && jsonStrMtab.length() > 0) {
                try {
                    JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro!=null){
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }
                    if (JsDetalle!=null) {
                        if (JsDetalle.length() > 0){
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
                                lstData.add(maetab);
                            }
                            mapClasifAnexo.put(sCodTab, lstData);
                        }
                    }
                } catch (JSONException e) { }
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The lists are cleared first so that running the task again does not duplicate
            // fields.
            lstCamposClasificador.clear();
            lstCamposTelefonos.clear();
            lstCamposCondicionPago.clear();
            // A blank sTipAne ends the task before any request is made, and isjson stays false.
            if (BOUtil.null2blank(sTipAne).length() == 0) return null;
            HttpClient sh;
            String url;
            String sCodOpc;
            if (isGrupoDravoza){
                sCodOpc = "29041";
                url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?"
                        +"FiltroA0="+"ANEXO"+"&FiltroA1="+sTipAne;
                sh = new HttpClient(mContext,
                        true,
                        Servidor.getInstance(""),
                        "VALAPK", "<PASSWORD>","0");
            }else{
                // The CAMPOSMAN row supplies both the option code (desAux1) and the query string
                // (param1). Without that row nothing is fetched.
                Maetabdet cfg = MaetabdetDAO.getInstance(mContext).getRegWSV3("CAMPOSMAN");
                if (cfg==null) return null;
                sCodOpc = cfg.getDesAux1();
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
                url = Sesion.getInstance(dialog.getContext()).getServerReportesRest()+"?"
                        +cfg.getParam1()+"&FiltroA1="+sTipAne;
                sh = new HttpClient(mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            }

            jsonStr = sh.fetch(url, sCodOpc);
            if (jsonStr != null) {
                if (jsonStr.length() > 0) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(jsonStr);
                        JSONArray tabDocs = obj.getJSONArray("tabdoc");
                        String campo;
                        Campos ObjCampo;
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            campo = BOUtil.null2blank(c.getString("Campo"));
                            // XSUBANE01 to XSUBANE04 are always kept as classifier fields. Any
                            // other XSUBANE field is kept only when Reque is "1" or "true",
                            // compared without case.
                            if (campo.startsWith("XSUBANE")){
                                boolean bSubValido = false;
                                if (campo.equalsIgnoreCase("XSUBANE01") || campo.equalsIgnoreCase("XSUBANE02") || campo.equalsIgnoreCase("XSUBANE03")
                                        || campo.equalsIgnoreCase("XSUBANE04")){
                                    bSubValido = true;
                                }
                                if (bSubValido == true || BOUtil.getJsonKey2String(c, "Reque").equalsIgnoreCase("1") ||
                                        BOUtil.getJsonKey2String(c, "Reque").equalsIgnoreCase("true")){
                                    ObjCampo = new Campos();
                                    ObjCampo.setCampo(campo);
                                    ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                                    ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                                    lstCamposClasificador.add(ObjCampo);
                                }else{
                                    if (campo.equalsIgnoreCase("BTN006")) {
                                        isBtn006 = true;
                                        isBtn006Param1 = BOUtil.null2blank(c.getString("Param1"));
                                    }
                                }
                            }
                        }

                        // Each of these loops stops at the first match. The phone list is
                        // therefore always built in the order TELANE, TELANE1, CELANE, CELANE1,
                        // whatever order the server sends, and it never holds more than one entry
                        // per name.
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            campo = BOUtil.null2blank(c.getString("Campo"));
                            if (campo.equalsIgnoreCase("TELANE")) {
                                ObjCampo = new Campos();
                                ObjCampo.setCampo(campo);
                                ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                                ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                                lstCamposTelefonos.add(ObjCampo);
                                break;
                            }
                        }

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            campo = BOUtil.null2blank(c.getString("Campo"));
                            if (campo.equalsIgnoreCase("TELANE1")) {
                                ObjCampo = new Campos();
                                ObjCampo.setCampo(campo);
                                ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                                ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                                lstCamposTelefonos.add(ObjCampo);
                                break;
                            }
                        }

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            campo = BOUtil.null2blank(c.getString("Campo"));
                            if (campo.equalsIgnoreCase("CELANE")) {
                                ObjCampo = new Campos();
                                ObjCampo.setCampo(campo);
                                ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                                ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                                lstCamposTelefonos.add(ObjCampo);
                                break;
                            }
                        }
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            campo = BOUtil.null2blank(c.getString("Campo"));
                            if (campo.equalsIgnoreCase("CELANE1")) {
                                ObjCampo = new Campos();
                                ObjCampo.setCampo(campo);
                                ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                                ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                                lstCamposTelefonos.add(ObjCampo);
                                break;
                            }
                        }
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            campo = BOUtil.null2blank(c.getString("Campo"));
                            // CODRES and CODVEN are parsed as whole objects into the outer fields.
                            // If the response lacks one of them, the field keeps whatever value it
                            // held before.
                            if (campo.equalsIgnoreCase("CODRES")) {
                                ObjCampo = Campos.json2Object(c);
                                campoCodRes = ObjCampo;
                                break;
                            }
                        }

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            campo = BOUtil.null2blank(c.getString("Campo"));
                            if (campo.equalsIgnoreCase("CODVEN")) {
                                ObjCampo = Campos.json2Object(c);
                                campoCodVen = ObjCampo;
                                break;
                            }
                        }

                        // isjson becomes true only when every step above, including leerxTipPag,
                        // finishes without a JSONException.
                        leerxTipPag();

                        isjson = true;
                    } catch (JSONException e) {
                        isjson = false;
                    }
                }
            }
            return null;
        }
    }

}
