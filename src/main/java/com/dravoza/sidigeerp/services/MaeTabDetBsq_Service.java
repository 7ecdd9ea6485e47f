/*
 * Shows a full-screen search dialog over the detail rows of one fixed master table and returns the
 * tapped row to a CallBackObject. showNow builds an instance and calls showForm, which binds the
 * views, wires the list and search button, opens the dialog and starts the first load. Each load
 * runs BuscarSubAlm_Rest, which captures the typed text when it is created, fetches and parses the
 * rows off the UI thread into its own list, and keeps the rows whose description or code contains
 * that text. onPostExecute then copies them into the shared lst_maetabdet and rebinds a new
 * adapter.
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
import com.dravoza.sidigeerp.adapter.MaeTabDetBsqAdapter;
import com.dravoza.sidigeerp.bean.Maetabdet;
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

public class MaeTabDetBsq_Service {

    /**
     * Inner task sharing txtDescripcion, lst_maetabdet, listMaeTab and titulo with the enclosing
     * service; showForm must have set these views before execute.
     */
    public class BuscarSubAlm_Rest extends AsyncTask<Void, Void, Void> {

        private String jsonStr;
        private boolean isSend;
        private Context mContext;
        private ProgressDialog dialog;
        /**
         * Per-task results, filled in the background; the shared lst_maetabdet that the view reads
         * is changed only in onPostExecute on the UI thread.
         */
        private List<Maetabdet> lstResultado = new ArrayList<Maetabdet>();
        // The typed text, read on the UI thread when the search starts.
        private String filtro = BOUtil.null2blank(txtDescripcion.getText().toString()).trim().toLowerCase();

        public BuscarSubAlm_Rest(Context context) {
            this.mContext = context;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Not cancelable, so the form cannot be used until onPostExecute dismisses it.
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // Credentials come from the stored session user; the password goes through
            // Tools.Desencript before reaching the client, and codSrvRel picks the server.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            HttpClient sh = new HttpClient(this.mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()), user,
                    Tools.Desencript(pwd, 89), "0", "G1", "E1");

            String urlMtab = Sesion.getInstance(this.mContext).getMaetab();
            lstResultado.clear();


            // Unlike ListarMaetabDetService, the table and filter codes are fixed here, so every
            // search fetches the same table and narrows it on the device.
            String jsonStr_mtab = sh.fetchMaetab(urlMtab, "LOCAL", "A");
            if (jsonStr_mtab != null && jsonStr_mtab.length() > 0) {
                try {
                    JSONObject jsObj_mtab = new JSONObject(jsonStr_mtab);
                    // A missing "maestro" or "lstDetalle" key throws JSONException, which marks
                    // the load as failed.
                    JSONObject jsMaestro = jsObj_mtab.getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null) {
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }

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

                            // Only the rows whose description or code holds the typed text.
                            if (BOUtil.null2blank(maetab.getDesIte()).toLowerCase().contains(filtro)
                                    || BOUtil.null2blank(maetab.getCodIte()).toLowerCase().contains(filtro)) {
                                // With "  ALM " typed, filtro is "alm", so a row with desIte
                                // "Almacen Central" or codIte "ALM01" is kept; an empty box keeps
                                // every row because contains("") is true.
                                lstResultado.add(maetab);
                            }
                        }

                    }

                    // Success does not depend on matches: zero matching rows still gives isSend
                    // true and a count of 0 with no alert.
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
            // Cleared and refilled in place rather than replaced, so the item-click handler in
            // showForm keeps indexing the same list the new adapter shows.
            lst_maetabdet.clear();
            lst_maetabdet.addAll(lstResultado);

            if (isSend) {
                // The adapter's callback does nothing; selection is handled by the ListView's
                // item-click listener in showForm.
                MaeTabDetBsqAdapter adp = new MaeTabDetBsqAdapter(mContext, lst_maetabdet, obj -> {
                });
                listMaeTab.setAdapter(adp);
                titulo.setText("LISTA : [ " + lst_maetabdet.size() + " ]");
            } else {
                // On failure the shared list holds the empty per-task results, so the previous
                // rows disappear.
                MaeTabDetBsqAdapter adp = new MaeTabDetBsqAdapter(mContext, lst_maetabdet, obj -> {
                });
                listMaeTab.setAdapter(adp);
                titulo.setText("LISTA : [ 0 ]");

                // Tries the response's Estado and Mensaje fields first; non-JSON text is shown
                // raw, and a null gives the fixed message.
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

    private CallBack callBack;

    private Context context;
    private EditText txtDescripcion;
    private TextView titulo;
    private AlertDialog alertDialoc;
    private ListView listMaeTab;
    /**
     * The row chosen by the last tap; it is stored before the list is cleared so CallBack_MaeTab
     * can still pass it on.
     */
    private Maetabdet mObj;
    private List<Maetabdet> lst_maetabdet = new ArrayList<Maetabdet>();

    public MaeTabDetBsq_Service(Context context) {
        this.context = context;
    }

    /**
     * Entry point: each call opens a separate dialog with its own state.
     */
    public static void showNow(Context context, CallBackObject callBackObject) {
        MaeTabDetBsq_Service maeTabDetBsq_Srv = new MaeTabDetBsq_Service(context);
        maeTabDetBsq_Srv.showForm(callBackObject);
    }

    private void showForm(CallBackObject callBackObject) {

        AlertDialog.Builder dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());
        // The context must be an Activity, or this cast throws ClassCastException.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.layout_search_subalm, null);

        txtDescripcion = (EditText) alertLayout.findViewById(R.id.txt_descripcion);
        ImageButton btn_search = (ImageButton) alertLayout.findViewById(R.id.btn_search);
        titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        listMaeTab = (ListView) alertLayout.findViewById(R.id.listSubAlm);


        listMaeTab.setOnItemClickListener((parent, view, position, id) -> {
            // Indexes lst_maetabdet directly; this matches the display because the adapter was
            // built on that same list.
            Maetabdet new_item = lst_maetabdet.get(position);
            this.mObj = new_item;

            lst_maetabdet.clear();
            alertDialoc.cancel();
            // Runs after the list is cleared, using the row already saved in mObj.
            CallBack_MaeTab(callBackObject);
        });

        dialogModal.setView(alertLayout);
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fnConsultar_WS();
            }
        });


        alertDialoc = dialogModal.create();
        alertDialoc.show();
        // Multiplying by 1 keeps the full display size, so a 1080x1920 display gives a 1080x1920
        // dialog window.
        int xwidth = context.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = context.getResources().getDisplayMetrics().heightPixels * 1;
        alertDialoc.getWindow().setLayout(xwidth, xheight);

        // Loads on open; the search button reloads the list, keeping the rows that hold the typed
        // text.
        fnConsultar_WS();
    }


    /**
     * Closes the dialog and hands the saved row to the caller's callback.
     */
    private void CallBack_MaeTab(CallBackObject callBackObject) {
        alertDialoc.cancel();
        callBackObject.click(mObj);
    }

    private void fnConsultar_WS() {


        JSONObject jsBusqSubAlm = new JSONObject();
        // A new task on every call, since an AsyncTask runs only once; its constructor reads
        // txtDescripcion, so each search filters by the text present when the button is pressed.
        BuscarSubAlm_Rest async = new BuscarSubAlm_Rest(context);
        async.execute();

    }
}
