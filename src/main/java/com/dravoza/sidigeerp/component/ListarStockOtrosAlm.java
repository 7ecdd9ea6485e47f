/*
 * Shows a dialog that lists an article's stock for each sub-warehouse, read from a REST service.
 * showModal builds an instance. abrirModal inflates the layout, shows the dialog at full width and
 * 98% of the screen height, then starts the _fetchStocksRest task. The task posts the article code
 * off the UI thread and fills the shared _listStock. Back on the UI thread it binds that list to
 * listViewStocks and, when isjson is false, shows an alert. listViewStocks must be assigned before
 * the task starts, because onPostExecute writes into it.
 */
package com.dravoza.sidigeerp.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.StockOtrosAlmAdapter;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.SubAlm;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListarStockOtrosAlm {
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialogModal;
    private ListView listViewStocks;
    private TextView titulo;
    /**
     * Written by doInBackground and read by onPostExecute. It is cleared at the start of each
     * fetch so that rows from an earlier run are not kept.
     */
    private List<SubAlm> _listStock = new ArrayList<SubAlm>();
    private Context context;

    private String codArt;
    private String desArt;

    public ListarStockOtrosAlm(Context context, String codArt, String desArt) {
        this.context = context;
        this.codArt = codArt;
        this.desArt = desArt;
    }

    /**
     * context must be an Activity, because abrirModal casts it to get the layout inflater.
     */
    public static void showModal(Context context, String codArt, String desArt) {
        ListarStockOtrosAlm p = new ListarStockOtrosAlm(context, codArt, desArt);
        p.abrirModal();
    }

    private void abrirModal() {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(null);
        // Back and outside taps do not close the dialog; only the cancelar button does.
        dialogBuilder.setCancelable(false);

        LayoutInflater layoutInflaterAndroid = ((Activity) context).getLayoutInflater();
        View alertLayout = layoutInflaterAndroid.inflate(R.layout.layout_mostrar_stock_otros_alm, null);

        listViewStocks = alertLayout.findViewById(R.id.listViewStocks);
        titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        Button cancelar = (Button) alertLayout.findViewById(R.id.cancelar);

        cancelar.setOnClickListener(
                view -> dialogModal.dismiss()
        );

        titulo.setText(codArt + " - " + desArt);

        dialogBuilder.setView(alertLayout);
        dialogModal = dialogBuilder.create();
        dialogModal.show();
        // The size is set after show(). Width is the full screen width, and height is 98% of it,
        // so a 2000 px tall screen gives 1960 px.
        dialogModal.getWindow().setLayout(
                (int) (context.getResources().getDisplayMetrics().widthPixels * 1.0),
                (int) (context.getResources().getDisplayMetrics().heightPixels * 0.98)
        );
        new _fetchStocksRest(context).execute();
    }

    public class _fetchStocksRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private String jsonStr;
        /**
         * True only when the tabdoc rows were parsed. When it is false, onPostExecute builds an
         * alert from jsonStr.
         */
        private boolean isjson;

        public _fetchStocksRest(Context context) {
            this.mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The client uses the session user's code, and the stored password passed through
            // Tools.Desencript with the argument 89.
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(Tools.Desencript(siMaeUsu.getPasUsu(), 89))
                    .ten("0")
                    .build();

            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/" + "ListarStockPorAlmacen";

            JSONObject j = new JSONObject();
            try {
                // A JSONException here is ignored, and the body is then sent without CodArt.
                j.put("CodArt", codArt);
            } catch (JSONException e1) {
            }
            // Every path below overwrites this value of isjson.
            isjson = sh.postData(url, j.toString());
            jsonStr = sh.getRpta();

            _listStock.clear();

            // A response with Estado = ERROR is shown as-is in onPostExecute
            try {
                // If the text can't be parsed or has no Estado key, the exception is ignored and
                // parsing moves on to the tabdoc array.
                JSONObject jsonError = new JSONObject(this.jsonStr);
                String Estado = jsonError.getString("Estado");
                if (Estado.equalsIgnoreCase("ERROR")) {
                    isjson = false;
                    return null;
                }
            } catch (JSONException e) {
            }

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    // Each tabdoc element becomes one SubAlm with code, name and total stock, each
                    // read as a string through BOUtil.getJsonKey2String.
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);

                        SubAlm art = new SubAlm();
                        art.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                        art.setNomSubAlm(BOUtil.getJsonKey2String(c, "NomSubAlm"));
                        art.setStkTot(BOUtil.getJsonKey2String(c, "StkTot"));
                        _listStock.add(art);
                    }
                    isjson = true;
                } catch (final JSONException e) {
                    isjson = false;
                    // The parse error text replaces the response, and onPostExecute then tries to
                    // read it as JSON for the alert.
                    this.jsonStr = e.getLocalizedMessage();
                }
            } else {
                isjson = false;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The adapter is set even on failure. In that case the list holds whatever rows were
            // added before parsing stopped, possibly none.
            StockOtrosAlmAdapter adpAnexos = new StockOtrosAlmAdapter(mContext, _listStock);
            listViewStocks.setAdapter(adpAnexos);

            // The alert depends on the outcome. If jsonStr is JSON with Estado and Mensaje, those
            // are shown. A JSONException shows "Error" with the raw text. A NullPointerException
            // shows the no-results warning.
            if (!isjson) {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }
}
