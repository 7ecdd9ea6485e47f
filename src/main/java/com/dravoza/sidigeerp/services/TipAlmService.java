/*
 * Shows a full-screen dialog that lists warehouse types from a REST endpoint and returns the type
 * the user taps through a CallBackObject. showNow builds an instance and opens the form, which
 * queries at once and again on each search-button press. BuscarTipAlm_Rest passes the search text
 * to fetchClasif in doInBackground and parses the reply. In onPostExecute it refills the shared
 * lst_TipAlm list, the adapter and the count title. The click handler reads that list by position,
 * so the list and the adapter must stay in step.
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
import com.dravoza.sidigeerp.adapter.TipAlmAdapter;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.TipAlm;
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
 * The view fields are set only in showForm, so queries and result handling need showForm to have
 * run first.
 */
public class TipAlmService {
    private ListView listTipAlm;
    private EditText txtDescripcion;
    private TextView titulo;
    private TipAlm mObj;
    private AlertDialog alertDialoc;

    private CallBack callBack;
    /**
     * Backing list of the adapter, replaced as a whole after each query and read by position on
     * click.
     */
    private List<TipAlm> lst_TipAlm = new ArrayList<>();
    private Context context;

    public TipAlmService(Context mContext) {
        this.context = mContext;
    }

    /**
     * The context must be an Activity, because showForm casts it to obtain a LayoutInflater.
     */
    public static void showNow(Context mContext, CallBackObject callBackObject) {
        TipAlmService tipAlmService = new TipAlmService(mContext);
        tipAlmService.showForm(callBackObject);
    }

    private void showForm(CallBackObject callBackObject) {
        AlertDialog.Builder dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });

        LayoutInflater li = ((Activity) context).getLayoutInflater();
        View alertLayout = li.inflate(R.layout.layout_search_tipalm, null);
        txtDescripcion = alertLayout.findViewById(R.id.txt_descripcion);
        ImageButton btn_search = alertLayout.findViewById(R.id.btn_search);
        titulo = alertLayout.findViewById(R.id.titulo);

        listTipAlm = alertLayout.findViewById(R.id.listTipAlm);
        // Position i indexes lst_TipAlm directly, which works because each adapter wraps this same
        // list.
        listTipAlm.setOnItemClickListener((adapterView, view, i, l) -> {
            TipAlm new_item = lst_TipAlm.get(i);
            mObj = new_item;
            // The list is emptied before the callback; mObj keeps the chosen type.
            lst_TipAlm.clear();
            alertDialoc.cancel();
            CallBack_TipAlm(callBackObject);
        });
        dialogModal.setView(alertLayout);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fnConsultar_TipAlm();
            }
        });
        alertDialoc = dialogModal.create();
        alertDialoc.show();

        // The dialog takes the full display width and height, applied after show() so the created
        // window exists.
        int xwidth = (context.getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (context.getResources().getDisplayMetrics().heightPixels * 1);
        alertDialoc.getWindow().setLayout(xwidth, xheight);
        // The initial query uses the field's starting text, so types are listed before the user
        // searches.
        fnConsultar_TipAlm();
    }

    private void CallBack_TipAlm(CallBackObject callBackObject) {
        alertDialoc.cancel();
        callBackObject.click(mObj);

    }

    /**
     * The search text is passed as a plain string, not as a JSON body, and a new task is created
     * for each query.
     */
    private void fnConsultar_TipAlm() {
        BuscarTipAlm_Rest mTask = new BuscarTipAlm_Rest(context, BOUtil.null2blank(txtDescripcion.getText().toString()));
        mTask.execute();
    }


    public class BuscarTipAlm_Rest extends AsyncTask<Void, Void, Void> {
        /**
         * Defaults to false and is set true only after a fully parsed reply. A null or empty reply
         * therefore goes to the failure branch.
         */
        private boolean isSend;
        private ProgressDialog dialog;
        private Context mContext;
        private String xtipAlm;
        private String jsonStr;
        private List<TipAlm> mLista = new ArrayList<>();

        public BuscarTipAlm_Rest(Context mContext, String xtipAlm) {
            this.mContext = mContext;
            this.xtipAlm = xtipAlm;
            this.dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            Servidor servidor;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            servidor = Servidor.getInstance(siMaeUsu.getCodSrvRel());
            HttpClient sh = new HttpClient(mContext, servidor, user, Tools.Desencript(pwd, 89), "0", "G1", "E1");
            String sEndPoint = Sesion.getInstance(mContext).getArticuloMntRest();
            String url = sEndPoint + "/obtenertiposalmacen";
            jsonStr = sh.fetchClasif(url, xtipAlm);
            // Results are collected in a separate list and copied into lst_TipAlm on the UI
            // thread.
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject json = new JSONObject(jsonStr);
                    // Each element of "data" supplies CodEmp, xTipAlm, NomTipAlm and DesAux as
                    // strings and EdiCod as a boolean.
                    JSONArray tabDocs = json.getJSONArray("data");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject obj = tabDocs.getJSONObject(i);
                        TipAlm tip_alm = new TipAlm();
                        tip_alm.setCodEmp(BOUtil.getJsonKey2String(obj, "CodEmp"));
                        tip_alm.setxTipAlm(BOUtil.getJsonKey2String(obj, "xTipAlm"));
                        tip_alm.setNomTipAlm(BOUtil.getJsonKey2String(obj, "NomTipAlm"));
                        tip_alm.setDesAux(BOUtil.getJsonKey2String(obj, "DesAux"));
                        tip_alm.setEdiCod(BOUtil.getJsonKey2Boolean(obj, "EdiCod"));
                        mLista.add(tip_alm);
                    }
                    isSend = true;
                } catch (JSONException e) {
                    // Types parsed before the failure are still copied into lst_TipAlm, but the
                    // title then shows 0.
                    isSend = false;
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
            lst_TipAlm.clear();
            lst_TipAlm.addAll(mLista);
            // On success the title shows the real count; for example, two types give "TIPOS DE
            // ALMACEN : [ 2 ]".
            if (isSend) {
                TipAlmAdapter adp = new TipAlmAdapter(mContext, lst_TipAlm, obj -> {

                });
                listTipAlm.setAdapter(adp);
                titulo.setText("TIPOS DE ALMACEN : [ " + lst_TipAlm.size() + " ]");
            } else {
                TipAlmAdapter adp = new TipAlmAdapter(mContext, lst_TipAlm, obj -> {

                });
                listTipAlm.setAdapter(adp);
                titulo.setText("TIPOS DE ALMACEN : [ 0 ]");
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
