/*
 * Shows a cancelable dialog listing the tariff ranges that ArticuloService returns for one
 * article, currency, document date and tariff code. showNow stores these four values in a new
 * instance and calls showForm. showForm inflates the layout, keeps the table view in a field,
 * shows the dialog and starts ListarTarifRangosRest. That task fetches the list off the UI thread
 * and, back on the UI thread, draws the rows into the stored table or shows a toast.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.TarifarioRangoArt;
import com.dravoza.sidigeerp.interfaces.CallBackObject;

import java.util.List;

public class DetalleTarifService {
    private Context context;
    /**
     * Assigned in showForm after the cancel listener is attached; the listener reads this field
     * only when clicked, and by then it is set.
     */
    private AlertDialog alertDialog;
    private TableLayout tableLayoutDetTarif;
    private String codArt;
    private String tipMon;
    private String fecDoc;
    private String codTar;

    public DetalleTarifService(Context context, String codArt, String tipMon, String fecDoc, String codTar) {
        this.context = context;
        this.codArt = codArt;
        this.tipMon = tipMon;
        this.fecDoc = fecDoc;
        this.codTar = codTar;
    }

    public static void showNow(Context context,String codArt, String tipMon, String fecDoc, String codTar,
                               CallBackObject callBackObject){
        DetalleTarifService detalleTarifService=new DetalleTarifService(context,codArt,tipMon,fecDoc,codTar);
        detalleTarifService.showForm(callBackObject);
    }

    private void showForm(CallBackObject callBackObject){
        AlertDialog.Builder dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        // The cast requires context to be an Activity; any other Context fails here with
        // ClassCastException.
        View alertLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.view_detalle_tarifario, null);
        tableLayoutDetTarif =alertLayout.findViewById(R.id.tableLayoutDet_tab_tarifarioRng);
        Button BtnCancelar =alertLayout.findViewById(R.id.BtnCancelar);
        Button BtnGuardar = alertLayout.findViewById(R.id.BtnGuardar);
        // Hiding the save button leaves cancel as the only action, so the dialog only displays
        // data.
        BtnGuardar.setVisibility(View.GONE);

        BtnCancelar.setOnClickListener(view -> alertDialog.cancel());

        dialogModal.setView(alertLayout);
        alertDialog = dialogModal.create();
        alertDialog.show();
        // Started only after tableLayoutDetTarif is assigned, because onPostExecute draws into
        // that field; the task reads codArt, tipMon, fecDoc and codTar from the outer instance.
        new ListarTarifRangosRest(context).execute();
        // The window takes the full screen width and 70% of the screen height, applied after
        // show(). On a 1080×2340 screen that gives 1080×1638 pixels.
        int xwidth = context.getResources().getDisplayMetrics().widthPixels* 1;
        int xheight = (int)(context.getResources().getDisplayMetrics().heightPixels* 0.7);
        alertDialog.getWindow().setLayout(xwidth, xheight);
    }

    private class ListarTarifRangosRest extends AsyncTask<Void,Void,Void>{
        List<TarifarioRangoArt> lstData;
        private Context mContext;
        private boolean isjson;
        private String errorMsg;
        /**
         * Progress dialog created in the constructor, shown in onPreExecute and dismissed in
         * onPostExecute; it is not cancelable, so it blocks input until the fetch ends.
         */
        private ProgressDialog dialog;

        public ListarTarifRangosRest(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Consultando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Any exception leaves lstData null and keeps only its message for the toast in
         * onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                ArticuloService srvArt = new ArticuloService(context);
                lstData=srvArt.getTarifarioRangoWS(codArt,tipMon,fecDoc,codTar);
            } catch (Exception ex) {
                errorMsg = ex.getMessage();

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if(dialog.isShowing()){
                dialog.dismiss();
            }
            // A null list is treated as failure: the toast reads "No se pudo consultar el
            // tarifario" plus ": " and the caught message when there is one, and the table is left
            // empty.
            if (lstData == null) {
                Toast.makeText(mContext, "No se pudo consultar el tarifario" + (errorMsg != null ? ": " + errorMsg : ""), Toast.LENGTH_LONG).show();
                return;
            }
            ArticuloService srvArt = new ArticuloService(context);
            srvArt.dibujarTarifarioRango(tableLayoutDetTarif,lstData);

        }


    }
}
