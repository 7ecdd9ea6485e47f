/*
 * Shows a modal dialog that sends the locally queued offline events to the server and lets the
 * user retry, close or wipe the queue. showForm creates an instance and calls buildForm, which
 * inflates the layout, wires the three buttons, shows the dialog and starts the first send at
 * once. Each send runs a new refreshTabDocRest task. The task walks the stored events in order,
 * uploads their attachments by FTP and posts each event. It deletes an event's local rows only
 * after the server answers OK, and it stops at the first failure. The task writes into the view
 * fields set by buildForm, so buildForm must run before enviar.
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
import com.dravoza.sidigeerp.bean.JsonEventoOffline;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.EventoOfflineDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.util.Sesion;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class EventosFueraLinea {

    private Context context;
    private AlertDialog dialogModalPDF;
    private AlertDialog.Builder dialogModal;
    private ProgressBar progressBar;
    private Button btnReintentar,btnCerrar,btnBorrar;
    private TextView tv_titulo,tv_msg;
    private CallBackObject callBackObject;
    public EventosFueraLinea(Context context,CallBackObject callBackObject) {
        this.context = context;
        this.callBackObject = callBackObject;
    }
    public static void showForm(Context context,CallBackObject callBackObject){
        EventosFueraLinea eventosFueraLinea = new EventosFueraLinea(context,callBackObject);
        eventosFueraLinea.buildForm();
    }
    private void buildForm(){
        dialogModal = new AlertDialog.Builder(this.context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(false);
        // The Context is cast to Activity to get its inflater, so showForm must be given an
        // Activity or the cast throws ClassCastException.
        LayoutInflater inflater = ((Activity)this.context).getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.envio_eventos_fuera_linea, null);

        progressBar = (ProgressBar) alertLayout.findViewById(R.id.progressBar);
        btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        btnBorrar = (Button) alertLayout.findViewById(R.id.btnBorrar);
        btnReintentar = (Button) alertLayout.findViewById(R.id.btnReintentar);
        tv_msg = (TextView) alertLayout.findViewById(R.id.tv_msg);
        tv_titulo = (TextView) alertLayout.findViewById(R.id.tv_titulo);
        btnCerrar.setOnClickListener(v -> {
            cerrar();
        });
        btnBorrar.setOnClickListener(v -> {
            borrar();
        });
        btnReintentar.setOnClickListener(v -> {
            enviar();
        });
        dialogModal.setView(alertLayout);
        dialogModalPDF = dialogModal.create();
        dialogModalPDF.show();
        // The retry button calls this same method. Events that were already sent had their rows
        // deleted, so a retry resumes with the events still in the table.
        enviar();
    }
    /**
     * Closes the dialog first and then notifies the caller with a null argument.
     */
    private void cerrar(){
        dialogModalPDF.cancel();
        callBackObject.click(null);
    }
    /**
     * Hides every button while a send runs so the user cannot start a second task. A new task
     * object is created on each call because an AsyncTask instance can execute only once.
     */
    private void enviar(){
        progressBar.setVisibility(View.VISIBLE);
        btnReintentar.setVisibility(View.GONE);
        btnCerrar.setVisibility(View.GONE);
        btnBorrar.setVisibility(View.GONE);
        tv_titulo.setText("");
        tv_msg.setText("");
        new refreshTabDocRest(context).execute();
    }
    /**
     * Wipes every stored event through BorraTodo and notifies the caller before showing the
     * confirmation. The main dialog closes only when the user taps the confirmation's button.
     */
    private void borrar(){
        EventoOfflineDAO.getInstance(context).BorraTodo();
        callBackObject.click(null);
        new AlertDialog.Builder(context)
                .setTitle("Confirmación")
                .setMessage("Se borraron todos los eventos de la tabla temporal del dispositivo.")
                .setPositiveButton("Cerrar", (dialoginterface, i) -> {
                    dialogModalPDF.cancel();
                })
                .show();
    }
    private class refreshTabDocRest extends AsyncTask<String, String, Boolean> {

        /**
         * Stays true unless an event fails. onPostExecute reads this flag rather than the task
         * result, which doInBackground always returns as null.
         */
        private Boolean isjson = true;
        private ArrayList<String> keys;
        private String respuesta_json;
        private LinkedHashMap<String, String> tabDocHash;
        private Context mContext;
        private int total = 0;
        private String msgEvento = "";

        public refreshTabDocRest(Context context) {
            this.mContext = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(String... params) {

            List<JsonEventoOffline> lstData = EventoOfflineDAO.getInstance(mContext).getData();
            this.total = lstData.size();

            // Events go out one at a time in list order. For example, with 5 queued events where
            // the third fails, the title shows "Enviando Evento Nro 3", events 1 and 2 are already
            // deleted, events 3 to 5 remain, and the failure message is copied for display.
            for (int j = 0; j < lstData.size(); j++) {
                JsonEventoOffline evento  = lstData.get(j);
                this.publishProgress("Enviando Evento Nro " + (j+1));
                if(!ExportarEventosOffline(evento.getId(),evento.getBase64(),evento.getUrl())){
                    this.respuesta_json = this.msgEvento;
                    this.isjson = false;
                    break;
                }
            }

            return null;
        }

        /**
         * Sends one event and reports success. It parses the stored event JSON, loads the
         * attachment rows that match its CodDoc, NUMDOC_FL and TipEve, uploads each attachment and
         * records the FTP path, then posts the event to /EventoRutaFtp. It returns true only after
         * the reply's Estado is OK and the event row is deleted without an exception.
         */
        protected boolean ExportarEventosOffline(String id,String json,String url){
            boolean resul = false;
            this.msgEvento = "";
            HttpClient sh = null;
            JSONObject jsonEvent = null;
            try{
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                sh = new HttpClient.HttpClientBuilder(context,siMaeUsu)
                        .codEmp("E1")
                        .codGru("G1")
                        .username(siMaeUsu.getCodUsu())
                        .password(siMaeUsu.getPasUsu())
                        .ten("1")
                        .build();
                jsonEvent = new JSONObject(json);
                //Adjuntos
                JSONArray jsonArray = new JSONArray();
                List<JsonEventoOffline> lstAdj = EventoOfflineDAO.getInstance(mContext).getAdjuntoEventosByNumDoc(jsonEvent.getString("CodDoc"),jsonEvent.getString("NUMDOC_FL"),jsonEvent.getString("TipEve"));
                for (JsonEventoOffline adj : lstAdj) {
                    JSONObject jAd01 = new JSONObject(adj.getBase64());
                    // The timestamp has a resolution of one second, so attachments that share a
                    // second are told apart only by their number in the file name.
                    String suffix = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());
                    // A "0" is always prefixed: NumArc 3 gives "03" and NumArc 12 gives "012", so
                    // a name looks like Adjunto03_<timestamp>.jpg.
                    String nroAdj = "0" + jAd01.getString("NumArc");
                    String extensionAdjunto = ".jpg";
                    String fileName = "Adjunto" + nroAdj + "_" + suffix + extensionAdjunto;
                    SDGFtpService ftpClient = new SDGFtpService(context);
                    String urlFTP = ftpClient.upload2Document(jsonEvent.getString("CodDoc"),jsonEvent.getString("NumDoc"),jsonEvent.getString("NumIte"),jsonEvent.getString("TipEve"),jAd01.getString("ArcBase64"),fileName);
                    // When the upload returns null, NomArc and DesArc keep their stored values,
                    // but ArcBase64 is still blanked below, so the image content is not sent
                    // either way.
                    if(urlFTP!=null) {
                        jAd01.put("NomArc","Adjunto " +nroAdj);
                        jAd01.put("DesArc",urlFTP +"/" + fileName);
                    }
                    // The image data is cleared so the post carries only the FTP path and not the
                    // base64 bytes.
                    jAd01.put("ArcBase64","");
                    jAd01.put("xTipAdj","");
                    jAd01.put("FlkObj",false);
                    jAd01.put("Relativa",true);
                    jsonArray.put(jAd01);
                }
                jsonEvent.put("lstAdjunto", jsonArray);
                String url1 = Sesion.getInstance(context).getServerDocumentosRest();
                url1 += "/EventoRutaFtp";
                resul = sh.enviarJSONPost(url1,jsonEvent.toString());
            }catch(Exception e){
                // Any failure while building the client, parsing the event, uploading or posting
                // lands here and returns false. msgEvento stays empty, so the dialog then shows no
                // message text.
                e.printStackTrace();
                return resul;
            }
            try {
                System.out.println("EXPORTANDO");
                System.out.println(sh.getRpta());
                // The reply must be JSON with an Estado field. Any value other than OK copies
                // Mensaje into msgEvento, which the loop shows to the user.
                JSONObject jRpta = new JSONObject(sh.getRpta());
                if(!jRpta.getString("Estado").equalsIgnoreCase("OK")){
                    this.msgEvento = jRpta.getString("Mensaje");
                    return  false;
                }
            }catch(Exception e){
                e.printStackTrace();
                return resul;
            }
            try{
                // The row is deleted only after the server's OK, which keeps a later retry from
                // resending an event the server accepted.
                EventoOfflineDAO.getInstance(mContext).DeleteRow(id);
                resul = true;
            }catch(Exception e){
                resul = false;
                e.printStackTrace();
            }
            try {
                // Attachment rows are removed whatever DeleteRow did, and any error in this step
                // is ignored.
                EventoOfflineDAO.getInstance(mContext).DeleteAdjRow(jsonEvent.getString("CodDoc"),jsonEvent.getString("NUMDOC_FL"),jsonEvent.getString("TipEve"));
            }catch(Exception e){
            }
            return resul;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            progressBar.setVisibility(View.GONE);

            // A failure shows the server message with retry, close and wipe. A full success shows
            // only close.
            if(!isjson){
                btnReintentar.setVisibility(View.VISIBLE);
                btnCerrar.setVisibility(View.VISIBLE);
                btnBorrar.setVisibility(View.VISIBLE);
                tv_msg.setText(respuesta_json);
            }else{
                tv_titulo.setText("Se exportaron los eventos con éxito.");
                tv_msg.setText("");
                btnCerrar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Each publishProgress text replaces the title, so the user sees which event number is
            // being sent.
            tv_titulo.setText(values[0]);
        }
    }
}
