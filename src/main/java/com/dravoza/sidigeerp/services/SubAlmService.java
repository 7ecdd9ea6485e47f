/*
 * Shows a full-screen search dialog that lists warehouse entries fetched from a REST endpoint and
 * hands the entry the user taps to a caller-supplied CallBackObject. showNow builds an instance
 * and opens the form, which runs a first query at once and runs it again each time the search
 * button is pressed. Each query posts a JSON body built from the text field through
 * BuscarSubAlm_Rest. That task does the HTTP call in doInBackground and then, in onPostExecute,
 * refills the shared lst_SubAlm list, the list adapter and the count title. Item clicks read that
 * same list by position, so it must stay in step with the adapter set on listSubAlm.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.SubAlmAdapter;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.SubAlm;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.interfaces.CallBack;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields are filled only inside showForm from the inflated layout, so queries and result
 * handling assume showForm has already run.
 */
public class SubAlmService {
    private ListView listSubAlm;
    private EditText txtDescripcion;
    private TextView titulo;
    /**
     * Holds the entry picked in the list until CallBack_SubAlm passes it to the caller.
     */
    private SubAlm mObj;
    /**
     * Kept as a field so the item-click handler and CallBack_SubAlm can close the dialog they did
     * not create.
     */
    private AlertDialog alertDialoc;

    private CallBack callBack;
    /**
     * Backing list shared by the adapter, the click handler and the async task; it is replaced as
     * a whole after each query.
     */
    private List<SubAlm> lst_SubAlm = new ArrayList<>();
    private Context context;

    public SubAlmService(Context mContext) {
        this.context = mContext;
    }

    /**
     * The context must be an Activity, because showForm casts it to get a LayoutInflater.
     */
    public static void showNow(Context mContext, CallBackObject callBackObject) {
        SubAlmService subAlmService = new SubAlmService(mContext);
        subAlmService.showForm(callBackObject);
    }

    private void showForm(CallBackObject callBackObject) {
        AlertDialog.Builder dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });

        // A Context that is not an Activity makes this cast throw ClassCastException.
        LayoutInflater li = ((Activity) context).getLayoutInflater();
        View alertLayout = li.inflate(R.layout.layout_search_subalm, null);
        txtDescripcion = alertLayout.findViewById(R.id.txt_descripcion);
        ImageButton btn_search = alertLayout.findViewById(R.id.btn_search);
        titulo = alertLayout.findViewById(R.id.titulo);

        listSubAlm = alertLayout.findViewById(R.id.listSubAlm);
        // Position i indexes lst_SubAlm directly, which works because each adapter is built over
        // this same list object.
        listSubAlm.setOnItemClickListener((adapterView, view, i, l) -> {
            SubAlm new_item = lst_SubAlm.get(i);
            mObj = new_item;
            // The list is emptied before the callback runs; the chosen entry survives in mObj.
            lst_SubAlm.clear();
            alertDialoc.cancel();
            CallBack_SubAlm(callBackObject);
        });
        dialogModal.setView(alertLayout);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fnConsultar_Alm();
            }
        });
        // The window size is applied after show(), using the full display width and height (the
        // factor 1 keeps them unchanged), so the dialog fills the screen.
        alertDialoc = dialogModal.create();
        alertDialoc.show();

        int xwidth = (context.getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (context.getResources().getDisplayMetrics().heightPixels * 1);
        alertDialoc.getWindow().setLayout(xwidth, xheight);
        // The first query runs with whatever the search field holds when the layout is inflated,
        // so the list is filled before the user types.
        fnConsultar_Alm();
    }

    /**
     * Closes the dialog and delivers mObj to the caller.
     */
    private void CallBack_SubAlm(CallBackObject callBackObject) {
        alertDialoc.cancel();
        callBackObject.click(mObj);

    }

    /**
     * Builds the request with CodSubAlm taken from the search field and VarVal01 as an empty
     * string, then starts a new task for each call. A JSONException from put is only printed, and
     * no query is sent.
     */
    private void fnConsultar_Alm() {
        JSONObject bodyJS = new JSONObject();
        try {
            bodyJS.put("CodSubAlm", BOUtil.null2blank(txtDescripcion.getText().toString()));
            bodyJS.put("VarVal01", "");

            BuscarSubAlm_Rest mTask = new BuscarSubAlm_Rest(context, bodyJS.toString());
            mTask.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Inner, non-static class, so onPostExecute can write straight into the outer list, ListView
     * and title.
     */
    public class BuscarSubAlm_Rest extends AsyncTask<Void, Void, Void> {
        /**
         * Starts from the result of postPaquetes and is set false only by a parse failure. A
         * successful post with an empty reply stays true and shows an empty list titled with 0.
         */
        private boolean isSend;
        private ProgressDialog dialog;
        private Context mContext;
        private String bodyJS;
        /**
         * The raw reply is kept so the failure branch can show it when it is not usable JSON.
         */
        private String jsonStr;
        private List<SubAlm> nuevos = new ArrayList<>();

        public BuscarSubAlm_Rest(Context mContext, String bodyJS) {
            this.mContext = mContext;
            this.bodyJS = bodyJS;
            this.dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // Not cancelable, so the user cannot dismiss it while the request is still running.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Servidor servidor;
            // The session user supplies the login code, the stored password (run through
            // Tools.Desencript before use) and the server code used to pick the Servidor.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            servidor = Servidor.getInstance(siMaeUsu.getCodSrvRel());
            HttpClient sh = new HttpClient(mContext, servidor, user, Tools.Desencript(pwd, 89), "0", "G1", "E1");
            String sEndPoint = Sesion.getInstance(mContext).getArticuloMntRest();
            String url = sEndPoint + "/obteneralmacen";
            // Results are collected in a separate list and copied into lst_SubAlm on the UI thread.
            nuevos.clear();
            isSend = sh.postPaquetes(url, bodyJS);
            String rpta = sh.getRpta();
            jsonStr = rpta;
            if (isSend) {
                if (rpta != null && rpta.length() > 0) {
                    try {
                        // The reply must be an object with a "data" array; each element gives
                        // CodSubAlm and NomSubAlm. A missing "data" key throws JSONException and
                        // sets isSend false.
                        JSONObject json = new JSONObject(jsonStr);
                        JSONArray tabDocs = json.getJSONArray("data");
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject obj = tabDocs.getJSONObject(i);
                            SubAlm alm = new SubAlm();
                            alm.setCodSubAlm(BOUtil.getJsonKey2String(obj, "CodSubAlm"));
                            alm.setNomSubAlm(BOUtil.getJsonKey2String(obj, "NomSubAlm"));
                            nuevos.add(alm);
                        }
                        isSend = true;
                    } catch (JSONException e) {
                        // Items parsed before the JSON failure still reach lst_SubAlm, but the failure
                        // branch still shows the title count as 0.
                        isSend = false;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The list is replaced in both branches, so click positions always match the adapter
            // built next.
            lst_SubAlm.clear();
            lst_SubAlm.addAll(nuevos);
            // On success the title shows the real count; for example, three parsed entries give
            // "LISTA DE ALMACENES : [ 3 ]".
            if (isSend) {
                SubAlmAdapter adp = new SubAlmAdapter(mContext, lst_SubAlm, obj -> {

                });
                listSubAlm.setAdapter(adp);
                titulo.setText("LISTA DE ALMACENES : [ " + lst_SubAlm.size() + " ]");
            } else {
                SubAlmAdapter adp = new SubAlmAdapter(mContext, lst_SubAlm, obj -> {

                });
                listSubAlm.setAdapter(adp);
                titulo.setText("LISTA DE ALMACENES : [ 0 ]");
                // The reply is read as JSON with Estado and Mensaje for the alert. A reply that is
                // not JSON is shown raw, and a NullPointerException here shows a fixed no-results
                // message.
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }
}
