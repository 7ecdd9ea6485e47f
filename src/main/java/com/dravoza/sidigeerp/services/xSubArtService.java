/*
 * Opens a full-screen dialog that lists the classifiers of one store type and hands the tapped one
 * to a callback. The list is fetched from a REST service and narrowed by the text typed in the
 * search box. showForm builds the dialog and runs the first search at once, and each search runs a
 * BuscarxSubArt_Rest task. The task reads the search text when it is created, then downloads and
 * filters on a worker thread. It then replaces the contents of lst_xSubArt and rebuilds the
 * adapter on the UI thread, and the click listener reads the tapped row from that same list.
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
import com.dravoza.sidigeerp.adapter.xSubArtAdapter;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.xSubArt;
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

public class xSubArtService {
    private Context context;
    /**
     * Rows currently shown. Each finished search replaces them, and choosing a row clears them.
     */
    private List<xSubArt> lst_xSubArt = new ArrayList<>();
    private EditText txtDescripcion;
    private ListView listxSubArt;
    /**
     * Row the user tapped, which is passed to the callback.
     */
    private xSubArt mObj;
    private TextView titulo;
    private AlertDialog alertDialoc;
    private CallBack callBack;
    /**
     * Store type sent with every request.
     */
    private String tipAlm;

    public xSubArtService(Context context, String tipAlm) {
        this.context = context;
        this.tipAlm = tipAlm;
    }

    /**
     * The context must be an Activity, since showForm casts it to one to get the layout inflater.
     */
    public static void showNow(Context context, String tipAlm, CallBackObject call) {
        xSubArtService xsubartSrv = new xSubArtService(context, tipAlm);
        xsubartSrv.showForm(call);
    }

    private void showForm(CallBackObject callBackObject) {
        AlertDialog.Builder dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());

        LayoutInflater layoutInflaterAndroid = ((Activity) context).getLayoutInflater();
        View alertLayout = layoutInflaterAndroid.inflate(R.layout.layout_search_xsubart, null);
        txtDescripcion = (EditText) alertLayout.findViewById(R.id.txt_descripcion);
        ImageButton btn_search = (ImageButton) alertLayout.findViewById(R.id.btn_search);
        titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        listxSubArt = (ListView) alertLayout.findViewById(R.id.listxSubArt);
        // The position indexes lst_xSubArt, the same list the adapter was given, so the row
        // matches the one tapped.
        listxSubArt.setOnItemClickListener((adapterView, view, position, id) -> {
            xSubArt new_item = lst_xSubArt.get(position);
            mObj = new_item;
            lst_xSubArt.clear();
            alertDialoc.cancel();
            CallBack_xSubArt(callBackObject);
        });


        dialogModal.setView(alertLayout);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fnConsultar();
            }
        });
        alertDialoc = dialogModal.create();
        alertDialoc.show();

        int xwidth = 1 * context.getResources().getDisplayMetrics().widthPixels;
        int xheight = 1 * context.getResources().getDisplayMetrics().heightPixels;
        alertDialoc.getWindow().setLayout(xwidth, xheight);


        // Loads the list right away, with the same request the search button sends. The request
        // takes only the store type; the task keeps the rows that hold the typed description.
        fnConsultar();
    }

    /**
     * Closes the dialog and hands the chosen row to the caller's callback.
     */
    private void CallBack_xSubArt(CallBackObject callBackObject) {
        alertDialoc.cancel();
        callBackObject.click(mObj);
    }

    private void fnConsultar() {
        // Each call starts a new task. The task reads txtDescripcion when it is built, so showForm
        // must set that field before the first call.
        new BuscarxSubArt_Rest(context, tipAlm).execute();
    }

    public class BuscarxSubArt_Rest extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private boolean isSend;
        private Context mContext;
        private ProgressDialog dialog;
        private String xtipAlm;
        /**
         * Rows from this request only, kept apart from lst_xSubArt until onPostExecute.
         */
        private List<xSubArt> lstNuevo = new ArrayList<>();
        // The typed text, read on the UI thread when the search starts.
        private String filtro = BOUtil.null2blank(txtDescripcion.getText().toString()).trim().toLowerCase();

        public BuscarxSubArt_Rest(Context context, String xtipAlm) {
            this.mContext = context;
            this.xtipAlm = xtipAlm;
            // The progress dialog is created in the constructor, on the UI thread where execute()
            // is called.
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Runs off the UI thread and fills a separate list. onPostExecute copies it into the list
         * that the adapter shows.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            // Credentials of the signed-in user; the stored password is decrypted before the
            // client is built.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0", "G1", "E1");
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenerclasificadores";
            // A null or empty reply skips parsing and leaves isSend false, and onPostExecute
            // reports that as an error.
            jsonStr = sh.fetchClasif(url, xtipAlm);
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject oData = new JSONObject(jsonStr);
                    JSONArray tabDocs = oData.getJSONArray("lstClasificadores");
                    // An empty filter keeps every row, since any string contains the empty string.
                    // Both sides are lower-cased, so the match ignores case.
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject obj = tabDocs.getJSONObject(i);
                        xSubArt item = new xSubArt();
                        item.setxTipAlm(BOUtil.getJsonKey2String(obj, "xTipAlm"));
                        item.setxSubArt(BOUtil.getJsonKey2String(obj, "SubArt"));
                        item.setNomSubArt(BOUtil.getJsonKey2String(obj, "NomSubArt"));
                        item.setSubCodigo(BOUtil.getJsonKey2String(obj, "SubCodigo"));
                        // Only the rows whose name or code holds the typed text.
                        if (BOUtil.null2blank(item.getNomSubArt()).toLowerCase().contains(filtro)
                                || BOUtil.null2blank(item.getxSubArt()).toLowerCase().contains(filtro)) {
                            lstNuevo.add(item);
                        }
                    }
                    // Set to true only after the whole array is read. A JSONException, e.g. from a
                    // reply without lstClasificadores, sets it false.
                    isSend = true;
                } catch (JSONException e) {
                    isSend = false;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog closes first, whatever the outcome.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            lst_xSubArt.clear();
            lst_xSubArt.addAll(lstNuevo);
            if (isSend) {
                // Item clicks are handled by the ListView listener set in showForm, so the adapter
                // gets an empty callback.
                xSubArtAdapter adp = new xSubArtAdapter(mContext, lst_xSubArt, (obj) -> {
                });
                listxSubArt.setAdapter(adp);
                titulo.setText("LISTA DE CLASIFICADORES : [ " + lst_xSubArt.size() + " ]");
            } else {
                xSubArtAdapter adp = new xSubArtAdapter(mContext, lst_xSubArt, (obj) -> {
                });
                listxSubArt.setAdapter(adp);
                titulo.setText("LISTA DE CLASIFICADORES : [ 0 ]");
                // On failure the reply may be a status object with Estado and Mensaje. A reply
                // without those keys is shown as is, and a NullPointerException, such as for a
                // null reply, shows a no-results message.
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
