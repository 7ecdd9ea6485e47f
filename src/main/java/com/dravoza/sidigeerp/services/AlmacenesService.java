/*
 * Shows a full-screen dialog that lists warehouses fetched from a REST endpoint and returns the
 * chosen one through a CallBackObject. mostrarVentana_Almacenes builds and shows the dialog first,
 * then starts FetchAlmacenesRest. That task's background step fills lstSubAlm, and its post step
 * installs an AlmacenAdapter on the list view. The outer fields are shared with the inner task:
 * the task replaces lstSubAlm, the save button reads it, and adapterRowItem stays null until a
 * fetch succeeds. A choice arrives either from a tapped row or from the save button, which accepts
 * at most one checked row.
 */
package com.dravoza.sidigeerp.services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.AlmacenAdapter;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.SubAlm;
import com.dravoza.sidigeerp.client.HttpClient;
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

public class AlmacenesService {
    private Context context;
    private ListView list_MaeTab;
    /**
     * Holds only the last tapped row; it is cleared on each tap and when the dialog is closed.
     */
    private List<SubAlm> live_MaeTab = new ArrayList<>();
    /**
     * Backing list for the adapter and for the save button's scan; until the fetch ends it is the
     * initial empty list, so saving then passes null.
     */
    private List<SubAlm> lstSubAlm = new ArrayList<>();
    private AlertDialog _MaeTab_alertDialog;
    private AlmacenAdapter adapterRowItem;

    public AlmacenesService(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a fresh service, so no list or dialog state carries over between dialogs.
     */
    public static void mostrarAlmacenes(Context context, CallBackObject callBackObject) {
        AlmacenesService almacenesService = new AlmacenesService(context);
        almacenesService.mostrarVentana_Almacenes(callBackObject);
    }

    public void mostrarVentana_Almacenes(CallBackObject callBackObject) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        // Closing clears live_MaeTab. The callback is not called, so callers get no notice of
        // cancellation.
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            live_MaeTab.clear();
            dialog.cancel();
        });
        _MaeTab_alertDialog = builder.create();

        LayoutInflater inflater = _MaeTab_alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_almacen, frameView);

        Button btn_save = dialoglayout.findViewById(R.id.btn_save);
        btn_save.setOnClickListener(view2 -> {
            // Counts checked rows and keeps the last one. Example: rows A and B both checked gives
            // contador 2, an alert, no callback, and the dialog stays open; with no row checked,
            // sel stays null and null is handed to the callback.
            int contador = 0;
            SubAlm sel = null;
            for (int i=0; i < lstSubAlm.size();i++){
                SubAlm s = lstSubAlm.get(i);
                if(s.isSel()){
                    sel = lstSubAlm.get(i);
                    contador++;
                }
            }
            if(contador>1){
                BOUtil.alertView(context, "Validar", "Solo se permite seleccion 01 Almacen");
                return;
            }
            callBackObject.click(sel);
            _MaeTab_alertDialog.dismiss();
        });

        ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);

        EditText txt_search = dialoglayout.findViewById(R.id.txt_search);
        txt_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering needs the adapter, which exists only after a successful fetch; text
                // typed before then is not applied once the list appears.
                if (adapterRowItem != null) {
                    adapterRowItem.getFilter().filter(s);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {}
        });

        TextView view = dialoglayout.findViewById(R.id.titulo);
        TextView view1 = dialoglayout.findViewById(R.id.lbl_search);

        list_MaeTab = dialoglayout.findViewById(R.id.listData);
        // The adapter's items are SubAlm; a tapped row is the chosen warehouse, handed to the
        // callback as the save button hands one checked row. The dialog is hidden, not dismissed.
        list_MaeTab.setOnItemClickListener((parent, view2, position, id) -> {
            SubAlm sub = (SubAlm) adapterRowItem.getItem(position);
            live_MaeTab.clear();
            live_MaeTab.add(sub);
            callBackObject.click(sub);
            _MaeTab_alertDialog.hide();
        });

        btn_search.setOnClickListener(view2 -> {
        });

        // Sizes the dialog to 98% of the screen height and the full width; the layout is set after
        // show() so it applies to the window as shown.
        int height = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.98);
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 1.00);
        _MaeTab_alertDialog.show();
        _MaeTab_alertDialog.getWindow().setLayout(width, height);

        // The fetch starts after the dialog is visible, so the list stays empty behind the
        // progress dialog until onPostExecute runs.
        new FetchAlmacenesRest(context).execute();
    }

    public class FetchAlmacenesRest extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        /**
         * True only when the response parsed and held a "data" array; onPostExecute uses it to
         * choose between showing the list and showing an alert.
         */
        private boolean isjson;
        private ProgressDialog dialog;
        private Context mContext;

        public FetchAlmacenesRest(Context context) {
            mContext = context;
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
         * Runs on the background thread and writes the outer lstSubAlm. A placeholder row with an
         * empty code always comes first, ahead of the server rows, and it can itself be toggled
         * and returned by the save button.
         */
        private void getAlmacenes() throws JSONException {
            UsuarioDAO usuario_DAO = UsuarioDAO.getInstance(mContext);
            SiMaeUsu siMaeUsu = usuario_DAO.getSesionUsuario();

            String url = Sesion.getInstance(mContext).getArticuloMntRest()+"obteneralmacen";

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            JSONObject o = new JSONObject();
            sh.postArticulos(url, o.toString(), "500");
            this.jsonStr = sh.getRpta();
            lstSubAlm = new ArrayList<>();

            SubAlm ini = new SubAlm();
            ini.setCodSubAlm("");
            ini.setNomSubAlm("--Seleccionar--");
            lstSubAlm.add(ini);

            // An empty "data" array still counts as success, so the list shows only the
            // placeholder.
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(this.jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("data");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        SubAlm det = new SubAlm();
                        det.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                        det.setNomSubAlm(BOUtil.getJsonKey2String(c, "NomSubAlm"));
                        lstSubAlm.add(det);
                    }
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                getAlmacenes();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The adapter is built here on the UI thread. Its callback flips sel on the first row
            // whose code matches while ignoring case, so when two rows share a code only the first
            // one is toggled.
            if (isjson) {
                adapterRowItem = new AlmacenAdapter(mContext, lstSubAlm, new CallBackObject() {
                    @Override
                    public void click(Object obj) {
                        if (obj != null) {
                            SubAlm s0 = (SubAlm) obj;
                            // Toggle the selection of the clicked warehouse
                            for (int i=0; i < lstSubAlm.size();i++){
                                SubAlm s = lstSubAlm.get(i);
                                if(s.getCodSubAlm().equalsIgnoreCase(s0.getCodSubAlm())){
                                    lstSubAlm.get(i).setSel(!lstSubAlm.get(i).isSel());
                                    break;
                                }
                            }
                            adapterRowItem.notifyDataSetChanged();
                        }
                    }
                });
                list_MaeTab.setAdapter(adapterRowItem);
            } else {
                // The response is read as an object with "Estado" and "Mensaje". Text that is not
                // JSON is shown raw, and a NullPointerException while reading it is reported as no
                // results.
                JSONObject json;
                try {
                    json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,
                            json.getString("Estado"),
                            json.getString("Mensaje"));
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
