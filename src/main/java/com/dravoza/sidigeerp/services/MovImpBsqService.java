/*
 * Shows a full-screen search dialog of import processes, lets the user pick one and hands the
 * picked MovImp to a CallBackObject. showNow creates an instance and calls showForm, which
 * inflates the layout, wires the list, filter box and search button, and then runs fnConsultar
 * straight away. fnConsultar posts a description pattern through the BuscarMovImp_Rest AsyncTask.
 * Its background step refills the shared lst_MovImp, and its UI-thread step binds a new adapter
 * and updates the title. The views and dialog are kept in fields so the listeners and the task,
 * which run later, can reach them.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.MovImpAdapter;
import com.dravoza.sidigeerp.bean.MovImp;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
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
 * Each instance serves one dialog; showForm writes the fields and the listeners and the nested
 * task read them back.
 */
public class MovImpBsqService {

    private Context context;
    private CallBack callBack;

    private TextView titulo;
    /**
     * Item picked in the list, set just before the callback fires.
     */
    private MovImp myObj;
    /**
     * The background task clears and refills this list, each adapter is built over this same list,
     * and it is emptied again when a row is picked.
     */
    private List<MovImp> lst_MovImp = new ArrayList<>();
    /**
     * Null until the first query finishes, then replaced by a new instance on every response.
     */
    private MovImpAdapter adapter;
    private ListView listMovImp;
    private EditText txtDescripcion;
    private AlertDialog alertDialoc;

    public MovImpBsqService(Context context) {
        this.context = context;
    }

    /**
     * The context must be an Activity, since showForm casts it to get the layout inflater and a
     * ClassCastException follows otherwise.
     */
    public static void showNow(final Context context, final CallBackObject callBackN) {
        MovImpBsqService movimpSrv = new MovImpBsqService(context);
        movimpSrv.showForm(callBackN);
    }

    private void showForm(final CallBackObject callBackN){
        AlertDialog.Builder dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setNegativeButton(
                "Cerrar",
                (dialog, which) -> dialog.cancel());

        View alertLayout = ((Activity) context).getLayoutInflater().inflate(
                R.layout.layout_search_movimp, null);

        txtDescripcion = alertLayout.findViewById(R.id.txt_descripcion);
        ImageButton btn_search = alertLayout.findViewById(R.id.btn_search);
        titulo = alertLayout.findViewById(R.id.titulo);

        listMovImp = alertLayout.findViewById(R.id.listMovImp);
        // Picking a row stores the item, empties the list, closes the dialog and passes the item
        // to the caller.
        listMovImp.setOnItemClickListener((parent, view, position, id) -> {
            final MovImp new_item = (MovImp) adapter.getItem(position);

            myObj = new_item;

            lst_MovImp.clear();
            alertDialoc.cancel();

            CallBack_MovImp(callBackN);
        });

        dialogModal.setView(alertLayout);

        // The search button is hidden, so the only query is the initial call at the end of
        // showForm; typing just filters rows already loaded.
        btn_search.setVisibility(View.GONE);
        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                fnConsultar();
            }
        });

        alertDialoc = dialogModal.create();
        alertDialoc.show();

        // Multiplying by 1 keeps the full display size, so the dialog is stretched over the whole
        // screen once shown.
        int xwidth = context.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = context.getResources().getDisplayMetrics().heightPixels * 1;

        alertDialoc.getWindow().setLayout(xwidth, xheight);

        txtDescripcion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on the client through the adapter's filter rather than querying the
                // server again.
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Initial load runs with an empty box, which yields the pattern "%%".
        fnConsultar();
    }

    private void CallBack_MovImp(CallBackObject _callBacks){
        alertDialoc.cancel();
        _callBacks.click(myObj);
    }

    private void fnConsultar(){
        try {
            JSONObject bodyJS = new JSONObject();
            // The text is wrapped in percent signs on both sides; for example "caja" is sent as
            // {"DesImp":"%caja%"}.
            bodyJS.put("DesImp", "%"+ BOUtil.null2blank(txtDescripcion.getText().toString())+"%");

            // A new task is started for each query; a JSONException from put is only printed and
            // no request is sent.
            new BuscarMovImp_Rest(context, bodyJS.toString()).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public class BuscarMovImp_Rest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String jsonSend;
        /**
         * Starts as the HTTP call's result and is overwritten when the body is parsed; it chooses
         * the branch taken in onPostExecute.
         */
        private boolean isSend;
        private ProgressDialog dialog;

        private String jsonStr;

        public BuscarMovImp_Rest(Context context, String ws) {
            this.mContext = context;
            this.jsonSend = ws;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            // The non-cancelable progress dialog blocks the screen until onPostExecute dismisses
            // it.
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Credentials come from the stored session user, and the stored password goes through
            // Tools.Desencript before use.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    user,
                    Tools.Desencript(pwd, 89),
                    "0",
                    "G1",
                    "E1"
            );

            String sEndPoint = Sesion.getInstance(mContext).getServerGeneralRest();
            // The config endpoint is derived from the general REST base by replacing "general"
            // with "config", so a base ending in /general becomes /config; replace changes every
            // occurrence.
            sEndPoint = sEndPoint.replace("general", "config");

            String _wsRest = sEndPoint+"/obtenerProcesosImp";    //endpoint del web service

            isSend = sh.procesarpackinglist(_wsRest, jsonSend, "");
            jsonStr = sh.getRpta();

            // Cleared before parsing so results from earlier queries never pile up; this runs on
            // the background thread.
            lst_MovImp.clear();
            // A null or empty body leaves the list empty and isSend as the HTTP call returned it.
            if (jsonStr != null && jsonStr.length()>0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("lstMovImp");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject obj = tabDocs.getJSONObject(i);

                        MovImp item = new MovImp();
                        item.setCodEmp( BOUtil.getJsonKey2String(obj, "CodEmp") );
                        item.setProImp( BOUtil.getJsonKey2String(obj, "ProImp") );
                        item.setDesImp( BOUtil.getJsonKey2String(obj, "DesImp") );
                        item.setComand( BOUtil.getJsonKey2String(obj, "Comand") );
                        item.setParam1(  BOUtil.getJsonKey2String(obj, "Param1") );

                        lst_MovImp.add(item);
                    }

                    // Any body that parses and holds a lstMovImp array counts as success, even
                    // with zero items.
                    isSend = true;
                } catch (JSONException e) {
                    // Items parsed before the failure stay in the list, though the title will
                    // still report zero.
                    isSend = false;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Both branches bind a fresh adapter over the same list so the text filter has one to
            // use; the item callback given to the adapter does nothing because clicks are handled
            // on the ListView.
            if (isSend) {
                adapter = new MovImpAdapter(mContext, lst_MovImp, obj -> {
                });
                listMovImp.setAdapter(adapter);
                // For three items the title reads "LISTA DE PROCESOS : [ 3 ]".
                titulo.setText("LISTA DE PROCESOS : [ "+lst_MovImp.size()+" ]");
            } else {
                adapter = new MovImpAdapter(mContext, lst_MovImp, obj -> {
                });
                listMovImp.setAdapter(adapter);
                titulo.setText("LISTA DE PROCESOS : [ 0 ]");
                try {
                    // On failure the body is read for Estado and Mensaje; a body that is not such
                    // JSON is shown raw, and a NullPointerException ends in the "No se encontraron
                    // resultados" alert.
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
