/*
 * Dialog that uploads attachments stored on the device in the DocumentoJson table. showForm builds
 * a non-cancelable dialog and starts sending at once. The inner AsyncTask walks the stored rows in
 * order and posts each row's first attachment to /AdjuntarDocumentoFTP. It deletes a row after a
 * successful upload, or right away when the attachment content is empty, and shows progress in the
 * title. On failure the dialog offers retry, delete-all and close. On success it offers close
 * only. Close and delete-all both report back through callBackObject with null.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.DocumentoJsonBean;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.dao.local.DocumentoJson;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdjuntosFueraLinea {
    private Context context;
    private CallBackObject callBackObject;
    private TextView tv_msg, tv_titulo;
    private AlertDialog.Builder dialogModal;
    private AlertDialog dialogModalPDF;
    private ProgressBar progressBar;
    private Button btnReintentar, btnBorrar, btnCerrar;

    public AdjuntosFueraLinea(Context context, CallBackObject callBackObject) {
        this.context = context;
        this.callBackObject = callBackObject;
    }

    /**
     * The only entry point. The context must be an Activity, because buildForm casts it to get a
     * LayoutInflater.
     */
    public static void showForm(Context context, CallBackObject callBackObject) {
        AdjuntosFueraLinea objFrm = new AdjuntosFueraLinea(context, callBackObject);
        objFrm.buildForm();
    }

    private void buildForm() {
        dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(false);

        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.envio_adjuntos_fuera_linea, null);
        this.progressBar = alertLayout.findViewById(R.id.progressBar);
        this.btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        this.btnBorrar = alertLayout.findViewById(R.id.btnBorrar);
        this.btnReintentar = alertLayout.findViewById(R.id.btnReintentar);
        this.tv_msg = alertLayout.findViewById(R.id.tv_msg);
        this.tv_titulo = alertLayout.findViewById(R.id.tv_titulo);

        btnCerrar.setOnClickListener(view -> {
            cerrar();
        });

        btnBorrar.setOnClickListener(view -> {
            borrar();
        });
        btnReintentar.setOnClickListener(view -> {
            enviar();
        });

        dialogModal.setView(alertLayout);

        dialogModalPDF = dialogModal.create();
        dialogModalPDF.show();
        // The first upload starts automatically once the dialog is visible. The retry button
        // repeats this same path.
        enviar();
    }

    private void cerrar() {
        // The callback always receives null, so callers learn only that the dialog ended.
        dialogModalPDF.cancel();
        callBackObject.click(null);
    }

    /**
     * Hiding all buttons while a task runs stops a second upload from being launched in parallel.
     * A new task object is created each time, because an AsyncTask instance can run only once.
     */
    private void enviar() {
        progressBar.setVisibility(View.VISIBLE);
        btnReintentar.setVisibility(View.GONE);
        btnCerrar.setVisibility(View.GONE);
        btnBorrar.setVisibility(View.GONE);
        tv_titulo.setText("");
        tv_msg.setText("");
        new enviarDocumentosRest(context).execute();
    }

    /**
     * Deletes every stored attachment and notifies the callback first. The main dialog stays open
     * until the confirmation's button cancels it.
     */
    private void borrar() {
        DocumentoJson.getInstance(context).BorraAdjuntos();
        callBackObject.click(null);
        new android.app.AlertDialog.Builder(context)
                .setTitle("Confirmación")
                .setMessage("Se borraron todos los adjuntos de la tabla temporal del dispositivo.")
                .setPositiveButton("Cerrar", (dialoginterface, i) ->
                        dialogModalPDF.cancel()).show();
    }

    private class enviarDocumentosRest extends AsyncTask<String, String, Boolean> {
        /**
         * Starts true, so an empty list counts as success; rows that fail to parse count as failure.
         */
        private Boolean isjson = true;
        private int total = 0;
        private String msgEvento = "";
        private Context mContext;
        /**
         * Holds the Mensaje of the last parsed server reply. It stays null when no upload got that
         * far, which selects the connection message.
         */
        private String respuesta_json;

        public enviarDocumentosRest(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params) {
            String UrlAdj = Sesion.getInstance(this.mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            DocumentoJson bd = DocumentoJson.getInstance(mContext);
            List<DocumentoJsonBean> lstAdjuntos = bd.getDataAdjuntos();
            // Credentials come from the session user, with the stored password run through
            // Tools.Desencript before use.
            HttpClient clt = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu()
                    , Tools.Desencript(siMaeUsu.getPasUsu(), 89)
                    , "0", "G1", "E1");
            total = lstAdjuntos.size();
            boolean fallo = false;
            for (int j = 0; j < lstAdjuntos.size(); j++) {
                DocumentoJsonBean obj = lstAdjuntos.get(j);
                // The label counts from one, so the third row (j = 2) ends with " Nro 3".
                publishProgress("Enviando Adjunto " + obj.getCodDoc() + "-" + obj.getNumDocReal()
                        + " Nro " + (j + 1));
                try {
                    // Envía el primer adjunto del documento; si no tiene contenido, solo se borra
                    JSONObject jSent = new JSONObject(obj.getJson());
                    // A row whose JSON lacks lstAdjunto, or whose array is empty, throws here. It
                    // is then counted as a failure and kept on the device.
                    JSONArray aAdjunto = jSent.getJSONArray("lstAdjunto");
                    JSONObject adj = aAdjunto.getJSONObject(0);
                    if (adj.getString("ArcBase64").isEmpty()) {
                        bd.BorraAdjunto(obj.getId());
                    } else {
                        // Only the attachment at index 0 is sent, with the document keys in a
                        // nested Evento object. Any later entries are ignored.
                        JSONObject jsonTotal = new JSONObject();
                        jsonTotal.put("ArcBase64", adj.getString("ArcBase64"));
                        jsonTotal.put("NomArc", adj.getString("NomArc"));
                        jsonTotal.put("xTipAdj", adj.getString("xTipAdj"));
                        JSONObject jEvento = new JSONObject();
                        jEvento.put("CodEmp", "E1");
                        jEvento.put("CodDoc", jSent.getString("CodDoc"));
                        jEvento.put("NumDoc", jSent.getString("NumDoc"));
                        jsonTotal.put("Evento", jEvento);
                        isjson = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                        // The reply is parsed before the success check so its Mensaje can be shown
                        // on failure. A reply that is not JSON or lacks Mensaje counts as a
                        // failure and the row is kept.
                        JSONObject jsonObj = new JSONObject(clt.getRpta());
                        respuesta_json = jsonObj.getString("Mensaje");
                        // A failed upload stops the loop, leaving that row and all later rows
                        // stored for a retry.
                        if (!isjson) {
                            break;
                        }
                        bd.BorraAdjunto(obj.getId());
                    }
                } catch (JSONException e) {
                    // A parse error does not stop the loop, so the remaining rows are still
                    // attempted.
                    System.out.println(e.getMessage());
                    fallo = true;
                }
            }
            // Any parse failure marks the whole run as failed, even if later uploads succeeded.
            // For example, if row A is malformed and row B uploads, B is deleted, A remains and
            // the retry controls appear.
            if (fallo) {
                isjson = false;
            }
            // The outcome reaches onPostExecute through the isjson field, not through this return
            // value.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if (!this.isjson) {
                btnReintentar.setVisibility(View.VISIBLE);
                btnCerrar.setVisibility(View.VISIBLE);
                btnBorrar.setVisibility(View.VISIBLE);
                // With no server message, the likely cause is shown as a connectivity problem.
                if (respuesta_json == null || respuesta_json.isEmpty()) {
                    tv_msg.setText("Verificar su conexión a internet.");
                } else {
                    tv_msg.setText(respuesta_json);
                }
            } else {
                // On success only close is offered, and callBackObject fires when it is pressed.
                tv_titulo.setText("Se exportaron adjuntos con éxito.");
                tv_msg.setText("");
                btnCerrar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            tv_titulo.setText(progress[0]);
        }
    }
}
