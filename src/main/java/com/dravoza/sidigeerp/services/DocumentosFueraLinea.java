/*
 * Sends documents and events saved on the device while offline to the documents REST server,
 * showing progress in a dialog that cannot be cancelled. showForm builds the dialog and calls
 * enviar at once. enviar hides the buttons and runs enviarDocumentosRest. That task posts each
 * stored document, then each stored event, and reports the result through the title and message
 * views. After a failure, retry, close and delete buttons appear: retry calls enviar again, delete
 * clears the local document table, and close cancels the dialog. Close and delete both invoke the
 * callback with null.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.DocumentoJsonBean;
import com.dravoza.sidigeerp.bean.JsonEventoOffline;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.EventoOfflineDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.dao.local.DocumentoJson;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentosFueraLinea {

    private AlertDialog.Builder dialogModal;
    /**
     * Dialog created in buildForm. It is closed either by cerrar or by the confirmation dialog
     * that borrar shows.
     */
    private AlertDialog dialogModalPDF;
    private Context context;
    private ProgressBar progressBar;
    private Button btnCerrar;
    private TextView tv_titulo;
    private TextView tv_msg;
    private Button btnReintentar;
    private Button btnBorrar;
    /**
     * Invoked with null from cerrar and from borrar, so the caller can react after the dialog work
     * ends.
     */
    private CallBackObject callBackObject;

    public DocumentosFueraLinea(Context context, CallBackObject callBackObject) {
        this.context = context;
        this.callBackObject = callBackObject;
    }

    public static void showForm(Context context,CallBackObject callBackObject){
        DocumentosFueraLinea objFrm=new DocumentosFueraLinea(context,callBackObject);
        objFrm.buildForm();
    }

    private void buildForm() {
        dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        // The dialog is not cancelable and enviar hides every button while sending. The user can
        // only leave through the buttons that onPostExecute shows again.
        dialogModal.setCancelable(false);
        View alertLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.envio_documentos_fuera_linea, null);
        progressBar = alertLayout.findViewById(R.id.progressBar);
        btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        btnBorrar = alertLayout.findViewById(R.id.btnBorrar);
        btnReintentar = alertLayout.findViewById(R.id.btnReintentar);

        tv_msg = alertLayout.findViewById(R.id.tv_msg);
        tv_titulo = alertLayout.findViewById(R.id.tv_titulo);

        btnCerrar.setOnClickListener(view -> cerrar());
        btnBorrar.setOnClickListener(view -> borrar());
        btnReintentar.setOnClickListener(view -> enviar());
        dialogModal.setView(alertLayout);
        dialogModalPDF =  dialogModal.create();
        dialogModalPDF.show();
        // Sending starts as soon as the dialog is on screen, without waiting for a button press.
        enviar();
    }

    private void cerrar(){
        dialogModalPDF.cancel();
        callBackObject.click(null);
    }
    /**
     * Resets the view before each run. All buttons are hidden until onPostExecute, so a retry
     * cannot be pressed twice while a task is running. Each call starts a fresh task instance.
     */
    private void enviar() {
        progressBar.setVisibility(View.VISIBLE);
        btnReintentar.setVisibility(View.GONE);
        btnCerrar.setVisibility(View.GONE);
        btnBorrar.setVisibility(View.GONE);
        tv_titulo.setText("");
        tv_msg.setText("");
        new DocumentosFueraLinea.enviarDocumentosRest(context).execute();
    }

    /**
     * Only the DocumentoJson store is cleared here; events kept by EventoOfflineDAO remain. The
     * callback runs before the confirmation appears, and that confirmation's button cancels the
     * main dialog.
     */
    private void borrar() {
        DocumentoJson.getInstance(context).BorraTodo();
        callBackObject.click(null);
        new android.app.AlertDialog.Builder(context)
                .setTitle("Confirmación")
                .setMessage("Se borraron todos los documentos de la tabla temporal del dispositivo.")
                .setPositiveButton("Cerrar", (dialoginterface, i) -> dialogModalPDF.cancel()
                ).show();

    }

    /**
     * The outcome reaches onPostExecute through isjson and respuesta_json. The Boolean that
     * doInBackground returns is left null.
     */
    private class enviarDocumentosRest extends AsyncTask<String,String,Boolean> {
        private Context mContext;
        private String respuesta_json;
        /**
         * Starts true for each run and becomes false at the first document or event that fails.
         */
        private Boolean isjson = true;
        private int total=0;
        /**
         * Set from the server's Mensaje when a call returns a non-OK Estado. Each export call
         * resets it to "", so failures without a server reply leave it empty.
         */
        private String msgEvento="";

        public enviarDocumentosRest(Context context) {
            mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Documents go first because a successful document export writes the server number into
         * its related events; the events are sent afterwards. The document loop stops at its first
         * failure, but the event loop still runs. If an event also fails, its message replaces the
         * document's message.
         */
        @Override
        protected Boolean doInBackground(String... str) {
            String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/generardocumento";
            List<DocumentoJsonBean> lstDocumentos = DocumentoJson.getInstance(mContext).getData();
            total=lstDocumentos.size();
            for (int j = 0; j < lstDocumentos.size(); j++) {
                publishProgress("Enviando Documento Nro "+(j+1));
                DocumentoJsonBean documentoOffLine = lstDocumentos.get(j);
                // Copies msgEvento when a document fails. If the message is empty, onPostExecute
                // shows the internet connection text instead.
                if(!ExportarDocumentosOffline(documentoOffLine.getId(),documentoOffLine.getCodDoc(),documentoOffLine.getNumDoc(),documentoOffLine.getJson(),REST_url_DOC)){
                    respuesta_json=msgEvento;
                    isjson=false;
                    break;
                }
            }
            List<JsonEventoOffline> lstData = EventoOfflineDAO.getInstance(mContext).getDataIds();
            if(lstData.size()>0){
                total=lstData.size();
                for (int j = 0; j < lstData.size(); j++) {
                    JsonEventoOffline eventoId = lstData.get(j);
                    // Only ids are listed up front; each full event, with its base64 payload, is
                    // loaded one at a time inside the loop.
                    JsonEventoOffline evento = EventoOfflineDAO.getInstance(mContext).getEventosById(eventoId.getId());
                    publishProgress("Enviando Evento Nro "+(j+1));

                    if(!ExportarEventosOffline(evento.getId(), evento.getBase64(), evento.getUrl())){
                        respuesta_json=msgEvento;
                        isjson=false;
                        break;
                    }
                }
            }
            return null;
        }

        /**
         * Exports one event in three steps: upload its attachments by FTP, post the event with the
         * resulting paths, then delete the local rows. The method returns true only if the server
         * answers OK and the local event row is deleted.
         */
        protected boolean ExportarEventosOffline(String id,String json, String url) {
            boolean resul=false;
            msgEvento="";
            HttpClient clt;
            JSONObject jsonEvent;
            try {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                clt  = new HttpClient.HttpClientBuilder(context,siMaeUsu)
                        .codEmp("E1")
                        .codGru("G1")
                        .username(siMaeUsu.getCodUsu())
                        .password(siMaeUsu.getPasUsu())
                        .ten("1")
                        .build();

                jsonEvent = new JSONObject(json);
                JSONArray jsonArray=new JSONArray();
                // Attachments belong to this event when they share its CodDoc, NUMDOC_FL and
                // TipEve.
                List<JsonEventoOffline> lstAdj=EventoOfflineDAO.getInstance(mContext).getAdjuntoEventosByNumDoc(jsonEvent.getString("CodDoc"),jsonEvent.getString("NUMDOC_FL"),jsonEvent.getString("TipEve"));
                for(JsonEventoOffline adj  : lstAdj){
                    JSONObject jAd01=new JSONObject (adj.getBase64()) ;
                    String suffix = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());
                    String nroAdj="0"+jAd01.getString("NumArc");
                    String extensionAdjunto=".jpg";
                    // For NumArc 3 the name is "Adjunto03_" followed by a yyyyMMdd_HHmmss stamp
                    // and ".jpg". The stamp has one-second resolution and is computed separately
                    // for each attachment.
                    String fileName="Adjunto"+nroAdj+"_"+suffix+extensionAdjunto;
                    SDGFtpService ftpClient = new SDGFtpService(context);
                    String urlFTP= ftpClient.upload2Document(jsonEvent.getString("CodDoc"), jsonEvent.getString("NumDoc"), jsonEvent.getString("NumIte"), jsonEvent.getString("TipEve"),
                            jAd01.getString("ArcBase64"), fileName);
                    // When the upload returns null, NomArc and DesArc are left as they are, but
                    // the attachment is still included in the event.
                    if (urlFTP != null) {
                        jAd01.put("NomArc", "Adjunto "+ nroAdj);
                        jAd01.put("DesArc", urlFTP+"/"+fileName);
                    }

                    // The base64 image is blanked before posting, so the event body carries only
                    // the FTP path and not the file data.
                    jAd01.put("ArcBase64", "");
                    jAd01.put("xTipAdj", "");
                    jAd01.put("FlkObj", false);
                    jAd01.put("Relativa", true );
                    jsonArray.put(jAd01);
                }
                jsonEvent.put("lstAdjunto", jsonArray);

                String url1 = Sesion.getInstance(context).getServerDocumentosRest() + "/EventoRutaFtp";
                resul = clt.enviarJSONPost(url1, jsonEvent.toString());
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure before or during the post returns false with msgEvento empty, so the
                // dialog falls back to the connection message. The local rows are kept for the
                // next attempt.
                return resul;
            }
            try {
                System.out.println("EXPORTANDO");
                System.out.println(clt.getRpta());
                JSONObject jRpta=new JSONObject(clt.getRpta());
                // A non-OK Estado returns false with the server's Mensaje as the failure text. The
                // local event and its attachments are kept.
                if(!jRpta.getString("Estado").equalsIgnoreCase("OK")){
                    msgEvento=jRpta.getString("Mensaje");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An unreadable reply returns whatever enviarJSONPost returned, without deleting
                // any local row.
                return resul;
            }
            try {
                // The event counts as sent only if its local row is deleted; attachment cleanup
                // below cannot change that result.
                EventoOfflineDAO.getInstance(mContext).DeleteRow(id);
                resul=true;
            } catch (Exception e) {
                resul=false;
                e.printStackTrace();
            }
            try {
                EventoOfflineDAO.getInstance(mContext).DeleteAdjRow(jsonEvent.getString("CodDoc"),jsonEvent.getString("NUMDOC_FL"),jsonEvent.getString("TipEve"));
            } catch (Exception e) {
                // a failure clearing the attachments does not change the result
            }
            return resul;
        }

        /**
         * Posts one document and, on an OK reply, renumbers its local event and attachment rows
         * with the number the server returns in Mensaje. It then sends every pending document
         * attachment through a second client. The result is true only when the post succeeds and
         * the renumbering completes.
         */
        protected boolean ExportarDocumentosOffline(String id,String codDoc,String numDocFL, String json,String url) {
            boolean resul=false;
            msgEvento="";
            String UrlAdj;
            HttpClient clt1;
            JSONObject jRpta;
            try {
                UrlAdj=Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                HttpClient clt  = new HttpClient.HttpClientBuilder(context,siMaeUsu)
                        .codEmp("E1")
                        .codGru("G1")
                        .username(siMaeUsu.getCodUsu())
                        .password(Tools.Desencript(siMaeUsu.getPasUsu(),89))
                        .ten("0")
                        .build();

                // Second client used only for attachments. Its server comes from
                // Servidor.getInstance with the user's CodSrvRel, and it uses the same user and
                // password as the document post.
                clt1  = new HttpClient(
                        mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(),89),
                        "0",
                        "G1",
                        "E1");

                resul = clt.enviarJSONPost(url, json);
                System.out.println("EXPORTANDO");
                System.out.println(json);
                System.out.println(clt.getRpta());
                jRpta=new JSONObject(clt.getRpta());
                // A non-OK Estado returns false with the server's Mensaje. The document stays
                // local and is resent on the next run.
                if(!jRpta.getString("Estado").equalsIgnoreCase("OK")){
                    msgEvento=jRpta.getString("Mensaje");
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return resul;
            }
            try {
                // Mensaje holds the server's document number. It is written to the local document,
                // into the NumDoc of each related event's JSON, and into the NumDoc of each
                // related attachment, so the events sent later in doInBackground carry it.
                DocumentoJson.getInstance(mContext).actualizaDocumento(id,jRpta.getString("Mensaje"));

                List<JsonEventoOffline> lstItems = EventoOfflineDAO.getInstance(mContext).getEventosByNumDoc(codDoc,numDocFL);

                for(JsonEventoOffline lstItem : lstItems){
                    JSONObject jEvento=new JSONObject(lstItem.getBase64()) ;
                    jEvento.put("NumDoc",jRpta.getString("Mensaje"));
                    EventoOfflineDAO.getInstance(mContext).actualizaDocumentoRel(lstItem.getId(),jRpta.getString("Mensaje"),jEvento.toString());
                }

                List<DocumentoJsonBean> lstAdjuntos = DocumentoJson.getInstance(mContext).getAdjuntos(codDoc,numDocFL);
                for(DocumentoJsonBean adj : lstAdjuntos){
                    JSONObject jAdj=new JSONObject(adj.getJson()) ;
                    jAdj.put("NumDoc",jRpta.getString("Mensaje"));
                    DocumentoJson.getInstance(mContext).actualizaAdjuntoRel(adj.getId(),jRpta.getString("Mensaje"),jAdj.toString());
                }

                resul=true;
            } catch (Exception e) {
                resul=false;
                e.printStackTrace();
            }

            try {
                // Takes every pending attachment in the store, not only this document's, so each
                // successfully exported document also flushes attachments left over from earlier
                // runs.
                List<DocumentoJsonBean> dataAdjuntos = DocumentoJson.getInstance(mContext).getDataAdjuntos();
                total=dataAdjuntos.size();
                for (int j = 0; j < dataAdjuntos.size(); j++) {
                    DocumentoJsonBean obj = dataAdjuntos.get(j);
                    publishProgress("Enviando Adjunto "+obj.getCodDoc()+"-"+obj.getNumDocReal()+" Nro "+(j+1));
                    try {
                        JSONObject jSent=new JSONObject(obj.getJson()) ;
                        // Only the first entry of lstAdjunto is sent for each stored attachment
                        // row.
                        JSONObject adj = jSent.getJSONArray("lstAdjunto").getJSONObject(0);

                        // A row whose base64 is empty has nothing to upload, so it is deleted
                        // locally and skipped.
                        if(adj.getString("ArcBase64").isEmpty()){
                            DocumentoJson.getInstance(mContext).BorraAdjunto(obj.getId());
                            continue;
                        }
                        JSONObject jsonTotal=new JSONObject();
                        String nomArcKey="NomArc";
                        jsonTotal.put("ArcBase64", adj.getString("ArcBase64"));
                        jsonTotal.put(nomArcKey,adj.getString(nomArcKey));
                        jsonTotal.put("xTipAdj",adj.getString("xTipAdj"));
                        JSONObject jEvento=new JSONObject();
                        String codDocKey="CodDoc";
                        jEvento.put("CodEmp", "E1");
                        jEvento.put(codDocKey, jSent.getString(codDocKey));
                        jEvento.put("NumDoc", jSent.getString("NumDoc"));
                        jsonTotal.put("Evento", jEvento);

                        // A successful send deletes the local attachment row. The server's Mensaje
                        // is appended to respuesta_json after " / ".
                        boolean isjson=clt1.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                        JSONObject jRpta1=new JSONObject(clt1.getRpta());
                        respuesta_json=respuesta_json+" / "+jRpta1.getString("Mensaje");
                        if(isjson){
                            DocumentoJson.getInstance(mContext).BorraAdjunto(obj.getId());
                        }else{
                            // A failed attachment stops the loop but returns resul. The document
                            // still counts as exported, and the remaining attachments wait for a
                            // later run.
                            return resul;
                        }

                    } catch (JSONException e) {
                        // A malformed attachment is only logged. Its row stays and the loop
                        // continues with the next one.
                        System.out.println(e.getMessage());
                    }
                }
            } catch (Exception e) {
                // any other failure stops sending the remaining attachments
            }
            return resul;
        }

        /**
         * Runs on the UI thread. On failure it shows retry, close and delete together with the
         * server message, or the connection text when that message is empty. On success it shows
         * the success title and only the close button.
         */
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            progressBar.setVisibility(View.GONE);
            if(!isjson){
                btnReintentar.setVisibility(View.VISIBLE);
                btnCerrar.setVisibility(View.VISIBLE);
                btnBorrar.setVisibility(View.VISIBLE);
                if(respuesta_json.isEmpty()){
                    tv_msg.setText("Verificar su conexión a internet.");
                }else {
                    tv_msg.setText(respuesta_json);
                }
            }else{
                tv_titulo.setText("Se exportaron los documentos con éxito.");
                tv_msg.setText("");
                btnCerrar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // The title shows the latest progress text, for example "Enviando Documento Nro 2" for
            // the second document, since numbering starts at 1.
            tv_titulo.setText(progress[0]);
        }
    }

}
