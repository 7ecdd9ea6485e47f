/*
 * Handles one scanned code without blocking the UI. The constructor stores its arguments and at
 * once starts a background task that shows a progress dialog. The task cleans the code, picks the
 * annex type filter from a Maetabdet entry (default "PER") and looks up the matching Anexos
 * record. When Ver_Responsables is false it saves a mark for that annex, first deleting an earlier
 * mark for the current shift if UnoUnoTareoApk is set. The Event callback then gets the annex, the
 * save result and the dialog, which this class shows but never dismisses.
 */
package com.dravoza.sidigeerp.bo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MaropeDAO;
import com.dravoza.sidigeerp.gui.TabDocScanActivity;
import com.dravoza.sidigeerp.utils.BOUtil;

public class BOResponsable {
    private Context context;
    public Event evento;
    private String codigo;
    private boolean Ver_Responsables;
    private boolean UnoUnoTareoApk;

    public BOResponsable(Context contex,String codigo,boolean Ver_Responsables,boolean UnoUnoTareoApk,Event evento){
        this.context = contex;
        this.evento = evento;
        this.codigo = codigo;
        this.Ver_Responsables = Ver_Responsables;
        this.UnoUnoTareoApk = UnoUnoTareoApk;

        // The fields must be assigned before execute, because doInBackground reads them from
        // another thread.
        new procesaEscaneo(context).execute();
    }

    private class procesaEscaneo extends AsyncTask<Void, Void, Void> {
        private Context context;
        private Anexos anexo;
        private boolean rs = false;
        private ProgressDialog dialog;

        procesaEscaneo(Context context) {
            this.context = context;
            dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // The shared codigo field is overwritten with the cleaned code, so later reads see the
            // cleaned value.
            codigo = BOUtil.limpiaCodigoEscaneado(codigo);

            // Obtener Mae Tab Det para filtro de tipo de anexo APK
            Maetabdet filAne = MaetabdetDAO.getInstance(context).getRegCodigo(TabDocScanActivity.param3, "FilxTipAneApk", "A");

            String filtro = "PER"; //Por defecto si no encuentra filtro es PERSONAL = PER
            if(filAne != null){
                // null2blank is called before trim, so a null auxiliary description becomes blank.
                filtro = BOUtil.null2blank(filAne.getDesAux()).trim();
            }

            anexo = AnexosDAO.getInstance(context).getAnexoPorIdeAndTipAne(codigo,filtro);
            if(anexo != null) {
                // Deleting a previous mark happens only when one-to-one mode is on and a mark is
                // going to be saved.
                if(UnoUnoTareoApk && !Ver_Responsables){
                    buscarOtraMarca(anexo);
                }
                // With Ver_Responsables true the task only looks up the annex, and rs stays false.
                if (!Ver_Responsables) {
                    BOMarcas bo = new BOMarcas(context,anexo);
                    rs = bo.guardarMarca(anexo);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the UI thread; anexo is null when no annex matched, and in that case rs is
            // false.
            evento.onEvent(anexo,rs,dialog);
        }
    }
    public interface Event{
        void onEvent(Anexos anexo,boolean bSend,ProgressDialog dialog);
    }

    /**
     * The shift bounds come from the shared BOUtil.json_temporal map; missing entries become blank
     * text.
     */
    private void buscarOtraMarca(Anexos anexo){
        MaropeDAO.getInstance(context).borrarMarcaPorIdeAne1(anexo.getIdeAne1(), anexo.getCodAne(),
                BOUtil.null2blank(BOUtil.json_temporal.get("IniTur")),BOUtil.null2blank(BOUtil.json_temporal.get("FinTur")));
    }
}
