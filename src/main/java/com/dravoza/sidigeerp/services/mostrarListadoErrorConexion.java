/*
 * Lists one document code's documents that were saved on the device, after first removing those
 * the server already reports. showForm starts FetchTabDoc, whose background step compares the
 * stored entries with the server's document list and deletes matches. When it finishes, buildForm
 * reads what remains and shows it in a full-screen dialog with a documents tab and a detail tab.
 * Choosing an entry for edit hands it to the caller's callback and closes the dialog. Choosing it
 * for display decodes the stored Base64 header and lists its detail lines.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.util.Base64;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.detalleDocumentoErrorConexionAdapter;
import com.dravoza.sidigeerp.adapter.listadoErrorConexionAdapter;
import com.dravoza.sidigeerp.bean.JsonPending;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.JsonPendingDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class mostrarListadoErrorConexion {

    private Context context;
    private String codDoc;
    private CallBackObject callBackObject;
    /**
     * Kept as a field so the adapter callbacks can close the dialog that buildForm creates.
     */
    private AlertDialog alertDialoc;

    public mostrarListadoErrorConexion(Context context, String codDoc, CallBackObject callBackObject) {
        this.context = context;
        this.codDoc = codDoc;
        this.callBackObject = callBackObject;
    }

    public static void showForm(Context context, String codDoc, CallBackObject callBackObject){
        mostrarListadoErrorConexion obj = new mostrarListadoErrorConexion(context, codDoc, callBackObject);
        obj.getData();
    }

    private void getData() {
        // buildForm runs only from onPostExecute, so the list is read after the background pass
        // has deleted matched entries.
        new mostrarListadoErrorConexion.FetchTabDoc(context).execute();
    }

    private void buildForm(){
        AlertDialog.Builder dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel() );
        View alertLayout = ((Activity)context).getLayoutInflater().inflate(R.layout.layout_listado_error_conexion, null);
        TextView titulo =  (TextView) alertLayout.findViewById(R.id.titulo);
        TextView titulo_detalle =  (TextView) alertLayout.findViewById(R.id.titulo_detalle);
        ListView listView = (ListView) alertLayout.findViewById(R.id.list);
        ListView list_detalle = (ListView) alertLayout.findViewById(R.id.list_detalle);

        RelativeLayout rl_tab01 = (RelativeLayout) alertLayout.findViewById(R.id.rl_tab01);
        RelativeLayout rl_tab02 = (RelativeLayout) alertLayout.findViewById(R.id.rl_tab02);

        TabLayout tabs       = (TabLayout) alertLayout.findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText("DOCUMENTOS"));
        tabs.addTab(tabs.newTab().setText("DETALLE"));
        // Position 0 shows the documents panel and position 1 the detail panel, with the other one
        // hidden.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                if (tab != null) {
                    if (tab.getPosition() == 0) {
                        rl_tab01.setVisibility(View.VISIBLE);
                        rl_tab02.setVisibility(View.GONE);
                    } else if (tab.getPosition() == 1) {
                        rl_tab01.setVisibility(View.GONE);
                        rl_tab02.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        titulo.setText("LISTADO DE DOCUMENTOS [ " + codDoc + " ]");

        dialogModal.setView(alertLayout);

        alertDialoc = dialogModal.create();
        alertDialoc.show();
        // Sets the dialog window to the full display width and height in pixels.
        int xwidth = context.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = context.getResources().getDisplayMetrics().heightPixels  * 1;
        alertDialoc.getWindow().setLayout(xwidth, xheight);

        // Read after the background pass, so entries it deleted are not listed.
        List<JsonPending> lstData = JsonPendingDAO.getInstance(context).getData(codDoc);

        listadoErrorConexionAdapter adp = new listadoErrorConexionAdapter(context, lstData,
                (objEdit) -> {
                    if (objEdit != null) {
                        callBackObject.click(objEdit);
                        alertDialoc.cancel();
                    }
                },
                (objShow) -> {
                    if (objShow != null) {
                        tabs.getTabAt(1).select();

                        JsonPending jsonPending = (JsonPending) objShow;
                        MovCab cabi = (MovCab) deserializar(jsonPending.getBase64());

                        titulo_detalle.setText(cabi.getCodDoc() + " - " +cabi.getNomAne());

                        List<MovDet> lstDataDetalle = cabi.getLstDetalle();

                        // The detail adapter gets empty callbacks, so rows in the detail tab
                        // trigger nothing.
                        detalleDocumentoErrorConexionAdapter adpDet = new detalleDocumentoErrorConexionAdapter(context, lstDataDetalle,
                                (objEditDet) -> {

                                },
                                (objShowDet) -> {

                                }
                        );
                        list_detalle.setAdapter(adpDet);
                    }

                });

        listView.setAdapter(adp);
    }

    /**
     * Decodes Base64 without line wrapping and reads one Java-serialized object from the bytes. On
     * IOException or ClassNotFoundException it returns null, which callers cast to MovCab.
     */
    private Object deserializar(String dato)  {

        byte [] data = Base64.decode(dato, Base64.NO_WRAP);
        Object o = null;
        try {
            ObjectInputStream ois = new ObjectInputStream(
                    new ByteArrayInputStream(  data ) );
            o  = ois.readObject();
            ois.close();
        } catch ( IOException | ClassNotFoundException e) {
        }

        return o;
    }

    /**
     * Shows a non-cancelable progress dialog and runs the server comparison off the main thread.
     * It then dismisses the progress dialog and builds the list dialog back on the main thread.
     */
    public class FetchTabDoc extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;

        public FetchTabDoc(Context context) {
            this.mContext = context;
            this.dialog  =  new ProgressDialog(context);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Returns early when nothing is pending for codDoc or when the ValDocPedOn setting has a
         * blank auxiliary description. Otherwise that description is passed with the reports REST
         * URL to HttpClient.fetch.
         */
        private void procesarPendientes(){

            List<JsonPending> lstData = JsonPendingDAO.getInstance(mContext).getData(codDoc);

            if (lstData.size() == 0) {
                return;
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            Maetabdet mValDocPedOn = MaetabdetDAO.getInstance(mContext).getMtabCfgGlobal("ValDocPedOn");
            if (BOUtil.null2blank(mValDocPedOn.getDesAux()).length() == 0) {
                return;
            }

            String url = Sesion.getInstance(mContext).getServerReportesRest();
            // The client is built from the server tied to the session user, the user code, and the
            // stored password passed through Tools.Desencript.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String jsonStr = sh.fetch(url, String.valueOf(mValDocPedOn.getDesAux()));

            // A null or empty response leaves every pending entry in place.
            if (jsonStr != null && jsonStr.length() > 0) {

                // If the response is not a JSON object with a tabdoc array, the JSONException is
                // absorbed and any deletions already made stay.
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject item = tabDocs.getJSONObject(i);

                        // Server rows with a blank CodAne are skipped.
                        if (BOUtil.getJsonKey2String(item, "CodAne").length() != 0) {

                            MovCab mcab = new MovCab();
                            mcab.setCodDoc(BOUtil.getJsonKey2String(item, "TD"));
                            mcab.setCodAne(BOUtil.getJsonKey2String(item, "CodAne"));
                            mcab.setTotDoc(BOUtil.getJsonKey2Double(item, "TotDoc"));

                            // A pending entry is deleted when its decoded header matches the row's
                            // TD and CodAne, ignoring case, and has exactly the same total. For
                            // example, a stored F001/C123/150.0 matches a row with TD "f001",
                            // CodAne "c123" and TotDoc 150.0, but not one with 150.01.
                            for (JsonPending jsonTemporal: lstData) {
                                try {

                                    MovCab obj = (MovCab) deserializar(jsonTemporal.getBase64());

                                    if (obj.getCodDoc().equalsIgnoreCase(mcab.getCodDoc())
                                            && obj.getCodAne().equalsIgnoreCase(mcab.getCodAne())
                                            && Double.compare(obj.getTotDoc(), mcab.getTotDoc()) == 0) {
                                        JsonPendingDAO.getInstance(mContext).DeleteRow(jsonTemporal.getId());
                                    }
                                } catch (Exception e) {
                                    // A failed decode yields null, and the exception from using it
                                    // ends here. That entry is kept and only a message is printed.
                                    System.out.println("Error al convertir JSON " + e.getMessage());
                                }

                            }

                        }
                    }
                } catch (JSONException err) {
                }

            }

        }
        @Override
        protected Void doInBackground(Void... arg0) {
            procesarPendientes();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The progress dialog is dismissed only if still showing. buildForm then runs whether
            // the pass deleted entries, found none or stopped early.
            if (dialog.isShowing())
                dialog.dismiss();

            buildForm();
        }
    }
}
