package com.dravoza.sidigeerp.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.CustomAnexoAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanLocales;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.ConsultarRuc;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs as an AsyncTask that edits an anexo. Its inner tasks send and fetch anexo, location, RUC,
 * DNI and responsible data, then write the results back into this object's views.
 */
public class edicionAnexo extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {
    private Context context;
    private EditText nomcon,dircon,tab5_codres,tab5_nomres;
    private ListView listAnexo;
    private Anexos anexo;
    private boolean isGrupoDravoza;
    private AlertDialog _customAlertDialog;
    private List<Anexos> _listAnexo = new ArrayList<>();
    private ClickEvent ClickEvent;
    private CloseEvent CloseEvent;
    private TextView title;

    /**
     * Receives the list of strings to print.
     */
    public interface ClickEvent 	 {	public void click(List<String> dataImprimir);	}
    /**
     * Receives the accumulated JSON when the editor closes.
     */
    public interface CloseEvent 	 {	public void cerrar(JSONObject jsonTotal);	}

    /**
     * Creates or updates the current anexo on the server. It must run with anexo already set,
     * since its code decides which endpoint is used.
     */
    private class PostActualizarAnexoWS extends AsyncTask<Void, Void, Void> {
        private Context context;
        private ProgressDialog dialog;
        private JSONObject jsonpost;
        private boolean isSent = false;
        private String rpta = "", sNomAne;

        PostActualizarAnexoWS(Context context, JSONObject jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = Sesion.getInstance(context).getAnexoMntRest() + "/ActualizarAnexo";
            String codOpc = "8126";

            // A non-blank DesAux in the global OpcCreAnexo setting overrides the default option
            // code "8126"; a missing or blank value keeps the default.
            Maetabdet mOpcCreAnexo = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("OpcCreAnexo");
            if (mOpcCreAnexo != null && BOUtil.null2blank(mOpcCreAnexo.getDesAux()).length() > 0) {
                codOpc = BOUtil.null2blank(mOpcCreAnexo.getDesAux());
            }

            // An anexo with no code (null or blank) has not been created yet, so the request goes
            // to generaranexo instead of ActualizarAnexo.
            if (BOUtil.null2blank(anexo.getCodAne()).length() == 0) {
                url = Sesion.getInstance(context).getAnexoMntRest() + "/generaranexo";
            }

            try {
                HttpClient cliente;
                // For the group flag, both URLs are rebuilt on the global base, replacing the
                // session URLs chosen above, so the blank-code check is repeated for this branch.
                if (isGrupoDravoza) {
                    url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/ActualizarAnexo";
                    cliente = new HttpClient(context, true, Servidor.getInstance(""), "VALAPK", "CHANGE_ME_PASSWORD", "0");
                    if (BOUtil.null2blank(anexo.getCodAne()).length() == 0) {
                        url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/generaranexo";
                    }
                } else {
                    SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                    cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
                }

                // Same blank-code test as above: creation goes through generarAnexo with the
                // option code, and an update posts the JSON as it is.
                if (BOUtil.null2blank(anexo.getCodAne()).length() == 0) {
                    isSent = cliente.generarAnexo(url, jsonpost.toString(), codOpc, "0");
                } else {
                    isSent = cliente.postPaquetes(url, jsonpost.toString());
                }

                rpta = cliente.getRpta();
                JSONObject json = BOUtil.stringToJson(rpta);

                try {

                    // A reply of Estado OK whose Mensaje is not "OK" is read as the new code; that
                    // code is stored on the anexo so later saves take the update path.
                    if (json.getString("Estado").equalsIgnoreCase("OK")) {
                        if (!json.getString("Mensaje").equalsIgnoreCase("OK")) {
                            anexo.setCodAne(json.getString("Mensaje"));
                            // The name is kept only when a new code came back, so onPostExecute
                            // changes the title only after a creation.
                            sNomAne = jsonpost.getString("NomAne");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (NullPointerException e) { }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before any alert is shown, so the two are never
            // stacked.
            if (dialog.isShowing()) {        dialog.dismiss(); }
            if (isSent) {
                if (BOUtil.null2blank(sNomAne).length() > 0 ) {
                    title.setText(anexo.getCodAne() + " - " + BOUtil.null2blank(sNomAne));
                }
                Toast.makeText(context, "Anexo se actualizo con Exito.", Toast.LENGTH_SHORT).show();
                BOUtil.alertView(context, "Confirmacion", "Se actualizaron los datos del Anexo con éxito.");
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    // A failure reply is expected to carry Estado and Mensaje; if it does not, the
                    // raw text is shown instead.
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the locations of the current anexo and opens the location modal for the one numbered
     * sNumLoc.
     */
    private class getWSLocal extends AsyncTask<Void, Void, Void> {

        boolean isjson;
        private Context mContext;
        private String jsonStr;
        private ProgressDialog dialog;
        private BeanLocales l;
        private ImageButton btn;
        private String sNumLoc;

        public getWSLocal(Context context, String numloc, ImageButton btn) {
            mContext = context;
            this.sNumLoc = numloc;
            this.btn = btn;
            dialog = new ProgressDialog(context);
            // Not cancelable, so the user cannot dismiss it while the request runs.
            dialog.setCancelable(false);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        private void readService() {
            String Url = "";
            HttpClient sh = null;
            // The client and URL are built only when the group flag is off.
            if (!isGrupoDravoza) {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                sh = new HttpClient.HttpClientBuilder(context,siMaeUsu)
                        .codEmp("E1").codGru("G1")
                        .username(siMaeUsu.getCodUsu())
                        .password(siMaeUsu.getPasUsu())
                        .ten("1")
                        .build();
                Url = Sesion.getInstance(context).getAnexoMntRest() + "/ObtenerLocales";
            }
            JSONObject j = new JSONObject();
            try {
                j.put("codane", anexo.getCodAne());
                sh.postData(Url, j.toString());
                jsonStr = sh.getRpta();
            } catch (JSONException e) {
            }
        }

        private void processData() {
            // An empty or null reply still sets isjson, so the modal opens with no location rather
            // than showing an error.
            if (jsonStr == null || jsonStr.length() <= 0) {
                isjson= true;
                return;
            }

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    // The reply must be an object holding a lstLocales array.
                    JSONArray tabDocs = new JSONObject(jsonStr).getJSONArray("lstLocales");
                    for (int x = 0; x < tabDocs.length(); x++) {
                        JSONObject c = tabDocs.getJSONObject(x);
                        BeanLocales l0 = new BeanLocales();
                        l0.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                        l0.setNumLoc(BOUtil.getJsonKey2String(c, "NumLoc"));
                        l0.setNomLoc(BOUtil.getJsonKey2String(c, "NomLoc"));
                        l0.setDirLoc(BOUtil.getJsonKey2String(c, "DirLoc"));
                        l0.setTelLoc(BOUtil.getJsonKey2String(c, "TelLoc"));
                        l0.setMailLoc(BOUtil.getJsonKey2String(c, "MailLoc"));
                        l0.setxUbigeo(BOUtil.getJsonKey2String(c, "xUbigeo"));
                        l0.setxConLoc(BOUtil.getJsonKey2String(c, "xConLoc"));
                        l0.setFlkAct(BOUtil.getJsonKey2String(c, "FlkAct"));
                        l0.setIdeCla01(BOUtil.getJsonKey2String(c, "IdeCla01"));
                        l0.setIdeCla02(BOUtil.getJsonKey2String(c, "IdeCla02"));
                        l0.setIdeCla03(BOUtil.getJsonKey2String(c, "IdeCla03"));
                        l0.setIdeCla04(BOUtil.getJsonKey2String(c, "IdeCla04"));
                        l0.setIdeCla05(BOUtil.getJsonKey2String(c, "IdeCla05"));
                        l0.setIdeCla06(BOUtil.getJsonKey2String(c, "IdeCla06"));
                        l0.setIdeCla07(BOUtil.getJsonKey2String(c, "IdeCla07"));
                        l0.setIdeCla08(BOUtil.getJsonKey2String(c, "IdeCla08"));
                        l0.setIdeCla09(BOUtil.getJsonKey2String(c, "IdeCla09"));
                        l0.setIdeCla10(BOUtil.getJsonKey2String(c, "IdeCla10"));
                        l0.setGeoLat(BOUtil.getJsonKey2String(c, "GeoLat"));
                        l0.setGeoLon(BOUtil.getJsonKey2String(c, "GeoLon"));

                        // Only the location whose NumLoc matches the requested number, ignoring
                        // case, is kept. With no match, l stays null and the modal is opened with
                        // null.
                        if (l0.getNumLoc().equalsIgnoreCase(sNumLoc)) {
                            l = l0;
                        }

                    }
                    // isjson is set only after the whole list parsed; a JSONException leaves it
                    // false and onPostExecute shows the raw reply as an error.
                    isjson = true;
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            readService();
            processData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isjson) {
                getModalNuevoLocal(false, l, btn);
                return;
            }

            try {
                JSONObject json = BOUtil.stringToJson(jsonStr);
                BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
            } catch (JSONException e) {
                BOUtil.alertView(mContext, "Error", jsonStr);
                e.printStackTrace();
            } catch (NullPointerException ex) {
                // Reached when jsonStr is null, which is reported as no results rather than as an
                // error.
                BOUtil.alertView(mContext, "Revisar Filtros", "No se encontraron resultados");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Looks up a RUC and fills the name and address fields with the result.
     */
    public class FetchRucRest extends AsyncTask<Void, Void, Void> {

        private String jsonStr;
        private Context mContext;
        private String buscar;
        private Anexos anexoRUC = new Anexos();
        private ProgressDialog dialog;
        private boolean isjson;
        private  JSONObject jsonRuc;

        public FetchRucRest(Context context, String buscar) {
            this.mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(context);
        }


        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String s ;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The stored password is passed through Tools.Desencript before use.
            HttpClient sh = new HttpClient(mContext, true, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            ConsultarRuc c = new ConsultarRuc(sh, mContext);

            try {
                s= c.consultarRUC(new ArrayList<>(), buscar);
                jsonStr=s;
            } catch (JSONException e) {
                // On a JSONException the exception message replaces the reply and isjson stays
                // false, so onPostExecute shows that message through the error path.
                jsonStr = e.getMessage();
                return null;
            }



            // An empty or null reply counts as failure.
            if (s!=null && s.length()>0) {
                try {
                    jsonRuc = new JSONObject(jsonStr);
                    anexoRUC.setNomAne(jsonRuc.getString("razonSocial"));

                    // The ubigeo is stored with "051" in front, and only when non-empty. For
                    // example "150101" becomes "051150101".
                    if (jsonRuc.getString("ubigeo").length() > 0 ){
                        anexoRUC.setxUbigeo("051" + jsonRuc.getString("ubigeo"));
                    }
                    // The address is assembled from street type, street name, "NRO" with the
                    // number, then zone code and zone type, joined by single spaces, so empty
                    // parts leave double spaces.
                    anexoRUC.setDirAne(jsonRuc.getString("tipoVia") + " " + jsonRuc.getString("nombreVia") + " NRO " +
                            jsonRuc.getString("numero") + " " +  jsonRuc.getString("codigoZona") + " " + jsonRuc.getString("tipoZona") );
                    isjson = true;
                } catch (JSONException e) {
                    isjson=false;
                }
            } else {
                isjson=false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {        dialog.dismiss(); }
            if (isjson) {
                nomcon.setText(BOUtil.null2blank(anexoRUC.getNomAne()));
                // null2blank keeps the fields from receiving null when a value was missing.
                dircon.setText(BOUtil.null2blank(anexoRUC.getDirAne()));
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Looks up a DNI and fills the name field from datos.nombre.
     */
    public class FetchAnexoDniRest extends AsyncTask<Void, Void, Void> {

        private String jsonStr;
        private Context mContext;
        private String buscar;
        private Anexos anexoRUC = new Anexos();
        private ProgressDialog dialog;
        private boolean isjson;
        private  JSONObject jsonReniec;
        private JSONObject data;

        public FetchAnexoDniRest(Context context, String buscar) {
            this.mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(context);
        }


        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String s ;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, true, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            ConsultarRuc c = new ConsultarRuc(sh, mContext);

            try {
                s= c.consultarDNI(new ArrayList<>(), buscar);
                jsonStr=s;
            } catch (JSONException e) {
                jsonStr = e.getMessage();
                return null;
            }

            if (s!=null && s.length()>0) {
                try {
                    jsonReniec = new JSONObject(jsonStr);
                    // Only estado OK counts as success, compared ignoring case. Any other estado
                    // falls back to the error dialog built from the raw reply.
                    if (jsonReniec.getString("estado").equalsIgnoreCase("OK")) {
                        data = jsonReniec.getJSONObject("datos");
                        isjson = true;
                    } else
                        isjson = false;
                } catch (JSONException e) {
                    isjson=false;
                }
            } else {
                isjson=false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {        dialog.dismiss(); }
            if (isjson) {
                String fullname = BOUtil.getJsonKey2String(data,"nombre");
                nomcon.setText(fullname);
                // A DNI lookup returns no address, so "." is written in its place, presumably so
                // the field is not left blank.
                dircon.setText(".");
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    ex.printStackTrace();
                }
            }
        }
    }

   /**
    * Searches anexos by name for the responsible picker and fills listAnexo with the results.
    */
   public class _fetchResponsable1Rest extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private Context mContext;
        private String buscar;
        private ProgressDialog dialog;
        private boolean isjson;
        public _fetchResponsable1Rest(final Context context, String buscar) {
            this.mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            // The dialog's context is used for the session lookup; it is the same context passed
            // to the constructor.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";
            JSONObject json = new JSONObject();
            try {
                // The search text is wrapped in % on both sides for a contains-style match; a null
                // search becomes "%%".
                json.put("NomAne", "%" + BOUtil.null2blank(buscar) + "%"); //aumentar filtro con lo digitado en el WS
                // Both anexo types are requested in one call, separated by a semicolon.
                json.put("xTipAne", "VEN;RES");
            }catch (JSONException e) {  }

            // The call's boolean result alone decides success; a parse failure afterwards still
            // keeps isjson true with a partial list.
            isjson = sh.procesarpackinglist(url,json.toString(),"");

            if (isjson) {
                try {
                    JSONArray tabDocs = new JSONObject(sh.getRpta()).getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        Anexos anx = BOUtil.json2Anexo(tabDocs.getJSONObject(i));
                        // Results are appended to the shared outer list. It is cleared only when a
                        // row is selected, so repeated searches without a selection accumulate
                        // earlier rows.
                        _listAnexo.add(anx);
                    }
                } catch (JSONException e) {
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {        dialog.dismiss(); }
            if (isjson) {
                AnexosItemsAdapter adpAnexos = new AnexosItemsAdapter(mContext, _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override    public void onClick(final Anexos rowItem) {
                        // Opening a row builds a new edicionAnexo for that anexo, sized to 98% of
                        // the screen height and the full width, with no-op click and close
                        // callbacks.
                        final edicionAnexo ObjFormato = new edicionAnexo(mContext, rowItem, (int) (context.getResources().getDisplayMetrics().heightPixels * 0.98),(int) (context.getResources().getDisplayMetrics().widthPixels * 1), false, new ClickEvent() {
                            @Override  public void click(List<String> dataImprimir) {            }
                        },new CloseEvent() {
                            @Override   public void cerrar(JSONObject jsonTotal) {
                            }
                        });
                        ObjFormato.execute();
                    }
                },new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx) {
                        // Selecting a row clears the shared list, copies the name and code into
                        // the responsible fields, and closes the picker dialog.
                        _listAnexo.clear();
                        tab5_nomres.setText(anx.getNomAne());
                        tab5_codres.setText(anx.getCodAne());
                        _customAlertDialog.cancel();
                    }
                });
                listAnexo.setAdapter(adpAnexos);
            } else {
                // On failure the list is reset with whatever _listAnexo holds before the error is
                // shown.
                CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);
                listAnexo.setAdapter(adapter);
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    // jsonStr in this task is never assigned, so stringToJson gets null here; a
                    // NullPointerException is shown as a no-results warning.
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }


}
