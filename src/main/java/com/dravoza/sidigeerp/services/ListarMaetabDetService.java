/*
 * Shows a full-screen modal dialog that lists the detail rows of the master table selected by
 * codTab and codFil, narrows them as the user types, and hands the tapped row to a CallBackObject.
 * showForm and showFormOffline each build a fresh instance and call buildForm, which inflates the
 * layout, wires the listeners, opens the dialog and then loads rows either from the web service
 * through the inner AsyncTask or directly from MaetabdetDAO. The task shares lstMaetabdet, adp,
 * listView and titulo with the enclosing instance, so buildForm must bind the views before any
 * load runs.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListarMaetabDetService {

    /**
     * Runs one online load: a blocking progress dialog first, then fetching and parsing off the UI
     * thread, then binding the rows and updating the count title back on the UI thread.
     */
    public class getDataMaetabDetWs extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        /**
         * True once the response parses without a JSONException; a null or empty response leaves
         * it false, which sends onPostExecute to its error branch.
         */
        private boolean isSend;
        private Context mContext;
        private ProgressDialog dialog;

        public getDataMaetabDetWs(Context context) {
            this.mContext = context;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            // Not cancelable, so the user cannot dismiss it while the request runs; onPostExecute
            // dismisses it.
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Credentials come from the stored session user, and the stored password goes through
            // Tools.Desencript before reaching the client.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            // The target server is chosen from the session user's codSrvRel.
            HttpClient sh = new HttpClient(this.mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()), user,
                    Tools.Desencript(pwd, 89), "0", "G1", "E1");

            String urlMtab = Sesion.getInstance(this.mContext).getMaetab();
            // Cleared before fetching, so a reload from the search button replaces the rows
            // instead of appending to them.
            lstMaetabdet.clear();


            String jsonStr_mtab = sh.fetchMaetab(urlMtab, codTab, codFil);
            if (jsonStr_mtab != null && jsonStr_mtab.length() > 0) {
                try {
                    JSONObject jsObj_mtab = new JSONObject(jsonStr_mtab);
                    // A missing "maestro" or "lstDetalle" key throws JSONException, which lands in
                    // the catch and marks the load as failed.
                    JSONObject jsMaestro = jsObj_mtab.getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null) {
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }

                    // An empty array still counts as success: the list stays empty, the title
                    // shows "LISTA : [ 0 ]", and no alert appears.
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

                            lstMaetabdet.add(maetab);
                        }

                    }

                    this.isSend = true;
                } catch (JSONException e) {
                    this.isSend = false;
                }
            }
            return null;

        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            // Each load builds a new adapter on the shared list, so the text filter in buildForm
            // works on the rows from the latest load.
            if (isSend) {
                adp = new MaetabFilterAdapter(mContext, lstMaetabdet);
                listView.setAdapter(adp);
                titulo.setText("LISTA : [ " + lstMaetabdet.size() + " ]");
            } else {
                // The failure branch also rebinds, so a failed reload shows the list that was
                // cleared before the fetch instead of the older rows.
                adp = new MaetabFilterAdapter(mContext, lstMaetabdet);
                listView.setAdapter(adp);
                titulo.setText("LISTA : [ 0 ]");

                // First tries to show the response's Estado and Mensaje fields; text that is not
                // that JSON falls back to a raw-text alert, and a null falls back to a fixed
                // message.
                try {
                    JSONObject json = BOUtil.stringToJson(this.jsonStr);

                    BOUtil.alertView(mContext, json.getString("Estado"),
                            json.getString("Mensaje"));

                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", this.jsonStr);

                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }

        }

    }


    private Context context;
    private String codTab = "";
    private String codFil = "";

    private MaetabFilterAdapter adp;
    private EditText txtDescripcion;
    private TextView titulo;
    private AlertDialog alertDialog;
    private Maetabdet mObj;

    private CallBackObject callBackObject;

    private List<Maetabdet> lstMaetabdet = new ArrayList<Maetabdet>();
    private ListView listView;

    private boolean isOffline = false;


    /**
     * codTab and codFil pick the table and filter for both the online and offline loads, and they
     * also form the dialog title.
     */
    public ListarMaetabDetService(Context context, String codTab, String codFil) {
        this.context = context;
        this.codTab = codTab;
        this.codFil = codFil;
    }

    /** The chosen row, for callers that name the callback by its row. */
    public static abstract class RowSelected implements CallBackObject {
        public abstract void rowSelect(Object obj);

        @Override
        public void click(Object obj) {
            rowSelect(obj);
        }
    }

    public static void showForm(Context context, String codTab, String codFil, CallBackObject callBackObject) {
        ListarMaetabDetService listarMaetabDetService = new ListarMaetabDetService(context, codTab, codFil);
        listarMaetabDetService.buildForm(callBackObject);
    }

    /**
     * The flag is set before buildForm because buildForm reads isOffline at its end to choose the
     * load path.
     */
    public static void showFormOffline(Context context, String codTab, String codFil, CallBackObject callBackObject) {
        ListarMaetabDetService listarMaetabDetService = new ListarMaetabDetService(context, codTab, codFil);
        listarMaetabDetService.setOffline(true);
        listarMaetabDetService.buildForm(callBackObject);
    }

    private void buildForm(CallBackObject callBackObject) {

        // Kept on the instance; the item-click handler below calls the same object.
        this.callBackObject = callBackObject;

        AlertDialog.Builder dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle("[" + codTab + " - " + codFil + "]");
        dialogModal.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());

        // The context must be an Activity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.layout_search_subalm, null);

        txtDescripcion = (EditText) alertLayout.findViewById(R.id.txt_descripcion);
        final ImageButton btn_search = (ImageButton) alertLayout.findViewById(R.id.btn_search);

        titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        listView = (ListView) alertLayout.findViewById(R.id.listSubAlm);


        // Each keystroke runs the current adapter's filter, so typing only narrows rows that a
        // load has already bound.
        txtDescripcion.addTextChangedListener(new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                (adp).getFilter().filter(s);


            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            public void afterTextChanged(Editable edt) {

            }

        });

        listView.setOnItemClickListener((parent, view1, position, id) -> {
            // The row is read through the adapter rather than from lstMaetabdet, so the position
            // is resolved against what the adapter shows after filtering.
            Maetabdet new_item = ((Maetabdet) adp.getItem(position));

            callBackObject.click(new_item);
            // The list is cleared only after the callback has received the row, then the dialog
            // closes.
            lstMaetabdet.clear();
            alertDialog.cancel();


        });

        dialogModal.setView(alertLayout);
        // The search button starts a fresh online load; in offline mode it is hidden below.
        btn_search.setOnClickListener(view -> {
            getMaetabDetWS();
        });

        alertDialog = dialogModal.create();
        alertDialog.show();
        // Multiplying by 1 keeps the full display size, so a 1080x1920 display gives a 1080x1920
        // dialog window.
        int xwidth = context.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = context.getResources().getDisplayMetrics().heightPixels * 1;
        alertDialog.getWindow().setLayout(xwidth, xheight);

        // The load starts after show(), so the views are bound and the progress dialog appears
        // over the open form.
        if (!isOffline) {
            getMaetabDetWS();
        } else {
            listarMaetabDetOffline();
            btn_search.setVisibility(View.GONE);
        }

    }


    /**
     * Runs synchronously on the UI thread with no progress dialog, and replaces lstMaetabdet with
     * the DAO's list instead of filling the existing one.
     */
    private void listarMaetabDetOffline() {
        lstMaetabdet = MaetabdetDAO.getInstance(this.context).getMaeTabDetxCodigo(codTab, codFil);
        adp = new MaetabFilterAdapter(this.context, lstMaetabdet);
        listView.setAdapter(adp);

        titulo.setText("LISTA : [ " + lstMaetabdet.size() + " ]");
    }


    private void getMaetabDetWS() {
        // A new task is created on every call because an AsyncTask instance can execute only once.
        getDataMaetabDetWs asynTask_getDataMaetabWs = new getDataMaetabDetWs(this.context);
        asynTask_getDataMaetabWs.execute();
    }


    /**
     * Chooses between the web-service load and the DAO load when buildForm opens the dialog.
     */
    public boolean isOffline() {
        return isOffline;
    }

    public void setOffline(boolean offline) {
        isOffline = offline;
    }

}
