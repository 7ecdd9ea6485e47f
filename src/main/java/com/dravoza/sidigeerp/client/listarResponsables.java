/*
 * Shows a dialog that lists the anexo records stored for the temporary entry whose keys are held
 * in BOUtil.json_temporal, and deletes a record after the user taps it and confirms.
 * mostrarRegistros builds the dialog and its ListView, then calls poblarLista. poblarLista starts
 * procesar, which loads the records through TareoTemporalDAO in the background and binds an
 * adapter on the main thread. A confirmed delete calls the DAO and reloads through the same path.
 * The list data and the ListView are static fields that every instance shares and that each load
 * replaces.
 */
package com.dravoza.sidigeerp.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.bean.Marope;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.dao.TareoTemporalDAO;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

public class listarResponsables {


    private Context context;
    public ClickEvent ClickEvent;
    private Button button;
    private android.app.AlertDialog.Builder alertDialog;
    /**
     * rowItems and lstAnexos are rebuilt together on each load, in the same order, so a row
     * position in the adapter indexes the matching Marope.
     */
    public static List<RowItem> rowItems;
    public static List<Marope> lstAnexos;
    public static ListView list;

    public listarResponsables(Context contex, ClickEvent ClickEvent) {
        this.context = contex;
        this.ClickEvent = ClickEvent;
    }

    public void mostrarRegistros() {

        LayoutInflater inflater = LayoutInflater.from(context);
        View alertLayout = inflater.inflate(R.layout.activity_mostrar_responsables, null);
        alertDialog = new AlertDialog.Builder(context);
        // this is set the view from XML inside AlertDialog
        alertDialog.setView(alertLayout);
        // disallow cancel of AlertDialog on click of back button and outside touch
        alertDialog.setTitle(null);
        alertDialog.setMessage(null);
        alertDialog.setCancelable(false);
        alertDialog.setNegativeButton("Cerrar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        // The dialog is cancelled before the caller's callback runs.
                        ClickEvent.onClick();
                    }
                });

        // The ListView must be assigned before poblarLista runs, because procesar.onPostExecute
        // sets the adapter on it.
        list = (ListView) alertLayout.findViewById(R.id.listView1);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> list, View v, final int position, long id) {
                // The tapped position is used directly as an index into lstAnexos; this holds only
                // while the displayed adapter comes from the current lstAnexos.
                final String codAne = lstAnexos.get(position).getCodAne();
                final String NomAme = lstAnexos.get(position).getNomAne();
                final String id_ane = lstAnexos.get(position).getId_maropejson();

                new AlertDialog.Builder(context)
                        .setTitle("Eliminar Elemento")
                        .setMessage("Desea eliminar " + NomAme + " ?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // After the delete, the whole list is reloaded from the DAO rather
                                // than removing the single row from the adapter.
                                TareoTemporalDAO.getInstance(context).borrarAnexo(codAne, id_ane);
                                poblarLista();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            // Choosing no only closes the confirmation, and the list is left
                            // unchanged.
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                        .show();
            }

        });

        AlertDialog alert = null;
        alert = alertDialog.create();
        alert.show();
        poblarLista();
    }


    private void poblarLista() {

        new procesar(context).execute();
    }

    private class procesar extends AsyncTask<Void, Void, Void> {

        private boolean rs = false;
        private ProgressDialog dialog;
        private Context context;

        procesar(Context context) {
            this.context = context;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // A new list is made on each run, so reloading after a delete never duplicates rows.
            rowItems = new ArrayList<RowItem>();


            // The seven lookup keys are read from BOUtil.json_temporal, and each one is passed
            // through BOUtil.null2blank before the query.
            lstAnexos = TareoTemporalDAO.getInstance(context).getAnexos(BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc")), BOUtil.null2blank(BOUtil.json_temporal.get("NumDoc")),
                    BOUtil.null2blank(BOUtil.json_temporal.get("CodArt")), BOUtil.null2blank(BOUtil.json_temporal.get("NumIte")), BOUtil.null2blank(BOUtil.json_temporal.get("NumIte1")),
                    BOUtil.null2blank(BOUtil.json_temporal.get("IniTur")), BOUtil.null2blank(BOUtil.json_temporal.get("FinTur")));
            // When the DAO returns null, rowItems stays empty and onPostExecute skips setAdapter,
            // so the ListView keeps its earlier rows.
            if(lstAnexos!=null) {

                int i = 0;
                for (Marope ane : lstAnexos) {
                    int imageId = R.drawable.employee3;
                    // The row id is the zero-based position as text, so the third record gets "2".
                    // The row shows the record's NomAne and IdeAne1 with the employee3 image.
                    RowItem item = new RowItem(i+"", imageId, ane.getNomAne(), ane.getIdeAne1(), "");
                    rowItems.add(item);
                    i++;
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(lstAnexos!=null) {

                CustomBaseAdapter adapter = new CustomBaseAdapter(context, rowItems);

                list.setAdapter(adapter);

            }
            // The progress dialog closes only after the adapter has been bound.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }


    /**
     * Called after the list dialog is closed with the Cerrar button.
     */
    public interface ClickEvent {

        void onClick();
    }
}
