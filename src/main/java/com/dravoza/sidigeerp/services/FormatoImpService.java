/*
 * Asks the documents server for a printable PDF of a document and returns the reply to a callback.
 * ImprimirDocumento starts WSimprimirDocTask, whose worker step builds a request with CodDoc,
 * NumDoc, SaveBD, GetTxt and an optional Comando. The worker step applies the global visPrevEvento
 * setting and lets ImpresionService fill in the print format. Unless print ends up "false", it
 * posts the request to /generarpdf. onPostExecute hands the parsed reply, or null, to the
 * callback.
 */
package com.dravoza.sidigeerp.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FormatoImpService {

    private Context context;
    /**
     * Optional command. It is added to the request only when it is non-blank, so null and ""
     * behave the same.
     */
    private String comando = null;
    public FormatoImpService(Context context) {
        this.context = context;
    }
    public FormatoImpService(Context context,String comando) {
        this.context = context;
        this.comando = comando;
    }

    /** The print reply (the PDF JSON, or null) as the event screens receive it. */
    public interface EvaluarImpService extends CallBackObject {
        void evaluarOperacion(Object rpta);

        /**
         * Forwards click to evaluarOperacion, so a single-method implementation can be passed
         * wherever a CallBackObject is expected.
         */
        default void click(Object obj) {
            evaluarOperacion(obj);
        }
    }

    /**
     * Returns at once. The outcome arrives later through rptaService on the UI thread, as the
     * parsed PDF JSON or null.
     */
    public void ImprimirDocumento(String sCodDoc, String sNumDoc, boolean isFrmEvento,CallBackObject rptaService){
        new WSimprimirDocTask(context, sCodDoc,sNumDoc,isFrmEvento,rptaService).execute();
    }

    private class WSimprimirDocTask extends AsyncTask<Void, Void, Void> {
    //AsyncTask<Parametros de entrada, progreso en publish, resultado doInBack>
        private Context context;
        private ProgressDialog dialog;
        private String sCodDoc;
        private String sNumDoc;
        private String rpta = "";
        private Boolean isPDF = false;
        private CallBackObject rptaObject;
        private String pdfStr;
        private boolean isFrmEvento;
        WSimprimirDocTask(Context context, String sCodDoc,String sNumDoc,boolean isFrmEvento,CallBackObject rptaObject ) {
            this.context = context;
            this.sCodDoc = sCodDoc;
            this.sNumDoc = sNumDoc;
            this.isFrmEvento = isFrmEvento;
            this.rptaObject = rptaObject;
            this.dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }
        private void generarPDF(){

            SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();
            JSONObject pdf = new JSONObject();

            try {
                String DB = Sesion.getInstance(this.context).getDB();
                new MaetabdetDAO(this.context, DB);
                pdf.put("CodDoc",this.sCodDoc);
                pdf.put("NumDoc",this.sNumDoc);
                pdf.put("SaveBD",true);
                pdf.put("GetTxt",true);
                if(BOUtil.null2blank(comando).length()>0) {
                    pdf.put("Comando",comando);
                }
                // visPrevEvento counts as active when Activo is "true" or "1", in any case. A
                // DesAux of "S" forces print to "true" after the format is loaded, overriding
                // ImpresionService. A DesAux of "N" sets print to "false" before the format call,
                // which ImpresionService may still change.
                boolean forzarVistaPrevia = false;
                Maetabdet mVisPrevEvento =  MaetabdetDAO.getInstance(context).getMtabCfgGlobal("visPrevEvento");
                if(mVisPrevEvento!=null && (mVisPrevEvento.getActivo().equalsIgnoreCase("true") || mVisPrevEvento.getActivo().equalsIgnoreCase("1"))){
                    if(mVisPrevEvento.getDesAux().equalsIgnoreCase("S")){
                        forzarVistaPrevia =  true;
                    }
                    if(mVisPrevEvento.getDesAux().equalsIgnoreCase("N")){
                        pdf.put("print","false");
                    }
                }


                //# Enviar datos necesarios para generar formato de Impresión
                ImpresionService impresionService = new ImpresionService(context);
                impresionService.getFormatoImpresion(pdf,this.sCodDoc,false);
                if(forzarVistaPrevia){
                    pdf.put("print","true");
                }

                // getString throws JSONException when print is missing. That exception is caught
                // below, no request is sent, and the callback receives null.
                String s = BOUtil.null2blank(pdf.getString("print"));
                // When print is "false" the method returns with isPDF still false, so the callback
                // receives null, as it does on any failure.
                if (s.equalsIgnoreCase("false")) {
                    return;
                }

                String REST_url_DOC = Sesion.getInstance(this.context).getServerDocumentosRest();
                REST_url_DOC = REST_url_DOC + "/generarpdf";

                HttpClient cltPDF = new HttpClient.HttpClientBuilder(this.context,usuario)
                        .codEmp("E1")
                        .codGru("G1")
                        .username(usuario.getCodUsu())
                        .password(Tools.Desencript(usuario.getPasUsu(), 89))
                        .ten("0")
                        .build();


                // isPDF records whether generarPDF succeeded, and pdfStr keeps the reply body that
                // onPostExecute parses.
                isPDF = cltPDF.generarPDF(REST_url_DOC,pdf);
                this.pdfStr = cltPDF.getRpta();


            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        protected Void doInBackground(Void... params) {
            this.generarPDF();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            if(this.isPDF) {
                try {
                    // If the reply is not valid JSON, the exception is printed and the callback is
                    // not called at all.
                    this.rptaObject.click(new JSONObject(this.pdfStr));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                this.rptaObject.click(null);
            }
        }
    }
}
