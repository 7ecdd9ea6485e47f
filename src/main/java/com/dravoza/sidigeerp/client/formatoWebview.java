/*
 * Builds a document's lines in the background and shows them in a titled preview dialog whose
 * WebView wraps the lines in a textarea. onPreExecute shows progress, and doInBackground picks a
 * Formatos builder by the format key. onPostExecute renders the result and connects the buttons.
 * Both the Cancelar and Aceptar buttons call cerrar before closing the dialog. The print button in
 * the layout hands the lines and the WebView to ClickEvent. createWebPrintJob turns a WebView's
 * loaded content into a system print job, and it needs the context to be an Activity.
 */
package com.dravoza.sidigeerp.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Pagos;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.util.Formatos;

import java.util.ArrayList;
import java.util.List;

public class formatoWebview extends AsyncTask<Void, Void, Void> {

    private List<String> dataImprimir;
    private Context context;
    private ProgressDialog dialog;
    /**
     * Kept as a field so that the print button's listener can pass the same WebView to the
     * callback.
     */
    private WebView visor;
    private SiMaeUsu usuario;
    private String CodDoc;
    private String NumDoc;
    private Pagos pago;
    private ClickEvent ClickEvent;
    private CloseEvent CloseEvent;
    private  String Formato;
    public formatoWebview(Context context, String Formato,Pagos pago,SiMaeUsu usuario,String CodDoc,String NumDoc,ClickEvent ClickEvent,CloseEvent CloseEvent) {
        this.dataImprimir = new ArrayList<String>();
        this.context = context;
        this.dialog = new ProgressDialog(context);
        this.Formato = Formato;
        this.pago = pago;
        this.usuario = usuario;
        this.CodDoc = CodDoc;
        this.NumDoc = NumDoc;
        this.ClickEvent = ClickEvent;
        this.CloseEvent = CloseEvent;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.dialog.setMessage("Procesando ...");
        this.dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // This switch has no "OS" case, so that key reaches the default branch here and the
        // preview is empty.
        switch(Formato){

            case"PEDIDO2":
                dataImprimir = Formatos.impresionPEDIDO2(context,usuario,CodDoc,NumDoc);
                break;
            case"OP":
                dataImprimir = Formatos.impresionOP(context,usuario,CodDoc,NumDoc);
                break;
            case"PAGO":
                dataImprimir = Formatos.impresionPago(context,usuario,pago);
                break;
            case"PRUEBA":
                dataImprimir = Formatos.impresionPrueba(context);
                break;

            default:
                dataImprimir = new ArrayList<String>();
                break;
        }
        return null;

    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View alertLayout = inflater.inflate(R.layout.dialog_pedido_vista_previa, null);
        Button btnImprimir = (Button) alertLayout.findViewById(R.id.btnImprimir);

        visor = (WebView) alertLayout.findViewById(R.id.visor);
        // The lines are wrapped in a full html/body document, unlike the bare textarea used by
        // formatoOS.
        String textarea = "<html><body style='width:100%;heiht:100%'><textarea style='background-color:#fffff9;white-space: nowrap;overflow-x: scroll;width:100%;height:100%'>";
        // The lines are concatenated without separators, so each string must carry its own line
        // breaks.
        for(String line1 : dataImprimir){
            textarea+=line1;
        }
        textarea+="</textarea></body></html>";
        visor.loadDataWithBaseURL(null, textarea, "text/html", "utf-8", null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // this is set the view from XML inside AlertDialog
        alertDialog.setView(alertLayout);
        // disallow cancel of AlertDialog on click of back button and outside touch
        alertDialog.setTitle("Vista Previa");
        alertDialog.setMessage(null);
        alertDialog.setCancelable(false);

        AlertDialog alert = null;
        // Cancelar calls cerrar and then cancels the dialog; Aceptar below calls cerrar and then
        // dismisses it, so the caller is notified the same way by either button.
        alertDialog.setNegativeButton("Cancelar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        CloseEvent.cerrar();
                        dialog.cancel();

                    }
                });
        alertDialog.setPositiveButton("Aceptar",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                    CloseEvent.cerrar();
                dialog.dismiss();
            }
        });
        // The dialog is created only after both buttons are set on the builder; buttons added
        // later would not appear.
        alert = alertDialog.create();

        btnImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The rendered WebView is passed along with the lines, so the caller can print or
                // otherwise use the content it already shows.
                ClickEvent.click(dataImprimir,visor);
            }
        });

        alert.show();


    }

    public interface ClickEvent {

        void click(List<String> dataImprimir,WebView visor);
    }

    public interface CloseEvent {

        void cerrar();
    }


    /**
     * Context must be an Activity because of the cast; the WebView content is sent to the system
     * print service under the job name "DRAVOZA".
     */
    private void createWebPrintJob(WebView webView) {

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) ((Activity)context)
                .getSystemService(Context.PRINT_SERVICE);

        String jobName = "DRAVOZA";

        // The adapter prints whatever the WebView has loaded at the moment of the call, and the
        // default PrintAttributes leave paper and layout choices to the print dialog.
        PrintDocumentAdapter printAdapter =
                webView.createPrintDocumentAdapter(jobName);
        // Create a print job with name and adapter instance
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }

}
