/*
 * Builds the printable lines of a document in the background, then shows them in a preview dialog
 * with print, accept and cancel actions. onPreExecute shows a progress dialog, doInBackground asks
 * Formatos for the lines matching the Formato code, and onPostExecute closes the progress dialog
 * and renders the lines in a WebView. What printing and closing mean is left to the two callbacks
 * passed in: the print button hands the lines to ClickEvent, and either dialog button calls
 * CloseEvent.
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

public class cargaFormato extends AsyncTask<Void, Void, Void> {

    /**
     * Filled in doInBackground, then read on the UI thread in onPostExecute and again when the
     * print button is pressed.
     */
    private List<String> dataImprimir = new ArrayList<>();

    private Context context;

    private ClickEvent ClickEvent;

    private CloseEvent CloseEvent;

    private ProgressDialog dialog;

    private String CodDoc;

    private String NumDoc;

    private String Formato;

    private SiMaeUsu usuario;

    private Pagos pago;

    /**
     * The ProgressDialog is created here, so the task must be built with a context that can show
     * dialogs. pago is used only by the PAGO format, and CodDoc and NumDoc only by PEDIDO2, OP and
     * OS.
     */
    public cargaFormato(Context context, String Formato, Pagos pago, SiMaeUsu usuario,String CodDoc,String NumDoc,ClickEvent me, CloseEvent me1) {
        this.context = context;
        this.dialog = new ProgressDialog(context);
        this.Formato = Formato;
        this.pago = pago;
        this.usuario=usuario;
        this.CodDoc=CodDoc;
        this.NumDoc=NumDoc;
        this.ClickEvent = me;
        this.CloseEvent = me1;
    }

    protected void onPreExecute() {
        super.onPreExecute();
        this.dialog.setMessage("Procesando ...");
        this.dialog.show();
    }

    protected Void doInBackground(Void... params) {

        // Formato must not be null, since switching on a null String throws NullPointerException;
        // an unknown code yields an empty list and an empty preview.
        switch (Formato) {
            case "PEDIDO2":
                this.dataImprimir = Formatos.impresionPEDIDO2(context, usuario,CodDoc,NumDoc);
                break;

            case "OP":
                this.dataImprimir = Formatos.impresionOP(context,usuario,CodDoc,NumDoc);
                break;

            case "OS":
                this.dataImprimir = Formatos.impresionOS(context,usuario,CodDoc,NumDoc);
                break;

            case "PAGO":
                this.dataImprimir = Formatos.impresionPago(context,usuario,pago);
                break;

            case "PRUEBA":
                this.dataImprimir = Formatos.impresionPrueba(context);
                break;

            default:
                this.dataImprimir = new ArrayList<>();
                break;
        }

        return null;
    }

    protected void onPostExecute(Void result) {
        super.onPostExecute(result);

        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        LayoutInflater inflater = LayoutInflater.from(this.context);
        View alertLayout = inflater.inflate(R.layout.dialog_pedido_vista_previa, null);

        Button btnImprimir = (Button) alertLayout.findViewById(R.id.btnImprimir);
        WebView visor = (WebView) alertLayout.findViewById(R.id.visor);

        // Lines are joined with no separator, so any line breaks must already be inside the
        // strings Formatos returns; the textarea scrolls sideways instead of wrapping.
        String html = "<textarea style='background-color:#fffff9;white-space: nowrap;overflow-x: scroll;width:100%;height:100%'>";

        for (String linea : this.dataImprimir) {
            html += linea;
        }

        html += "</textarea>";

        visor.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.context);

        alertDialog.setView(alertLayout);
        alertDialog.setTitle("Vista Previa");
        alertDialog.setMessage(null);
        // Back and outside taps do not dismiss the dialog, so it closes only through Cancelar or
        // Aceptar, and both call CloseEvent first.
        alertDialog.setCancelable(false);

        alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CloseEvent.cerrar();
                dialog.cancel();
            }
        });

        alertDialog.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CloseEvent.cerrar();
                dialog.dismiss();
            }
        });

        AlertDialog alert = alertDialog.create();

        // The print button sits inside the custom layout, so pressing it passes the lines to
        // ClickEvent without closing the dialog.
        btnImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickEvent.click(dataImprimir);
            }
        });

        alert.show();
    }

    private void createWebPrintJob(WebView webView) {

        // context must be an Activity here, or the cast throws ClassCastException; the WebView's
        // content goes to the system print service with default attributes.
        PrintManager printManager = (PrintManager) ((Activity) this.context).getSystemService(Context.PRINT_SERVICE);

        String jobName = "DRAVOZA";

        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter(jobName);

        printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
    }

    /**
     * Receives the same list that was shown in the preview when the user presses the print button.
     */
    public interface ClickEvent {
        void click(List<String> data);
    }

    /**
     * Called when the preview is closed with either dialog button.
     */
    public interface CloseEvent {
        void cerrar();
    }
}
