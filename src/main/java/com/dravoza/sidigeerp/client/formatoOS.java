/*
 * Builds the text of a printable document off the main thread and shows it in a preview dialog
 * that cannot be dismissed with back or an outside touch. onPreExecute shows a progress dialog,
 * and doInBackground picks a Formatos builder by the format key and stores its lines in
 * dataImprimir. onPostExecute then closes the progress dialog and renders the lines inside an HTML
 * textarea in a WebView. It also wires the close and share buttons to the caller's callbacks. The
 * preview window is sized from width and height, so the setters must be called before the task
 * reaches onPostExecute.
 */
package com.dravoza.sidigeerp.client;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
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

public class formatoOS extends AsyncTask<Void, Void, Void> {

    private List<String> dataImprimir;
    private Context context;
    private ProgressDialog dialog;
    private SiMaeUsu usuario;
    private String CodDoc;
    private String NumDoc;
    private Pagos pago;
    private ClickEvent ClickEvent;
    private CloseEvent CloseEvent;
    private ShareEvent ShareEvent;
    /**
     * Holds the lines to show; each document builder replaces it in doInBackground, and the share
     * button passes it to the callback.
     */
    private String frmTXT = "";
    private String Formato;
    private int width;
    private int height;
    public formatoOS(Context context,String Formato, Pagos pago, SiMaeUsu usuario, String CodDoc, String NumDoc, ClickEvent ClickEvent, CloseEvent CloseEvent,ShareEvent ShareEvent) {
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
        this.ShareEvent = ShareEvent;

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.dialog.setMessage("Procesando ...");
        this.dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // A string switch on a null Formato throws NullPointerException; an unknown key takes the
        // default branch, so the preview opens with an empty textarea.
        switch (Formato) {
            case "PEDIDO2":
                dataImprimir = Formatos.impresionPEDIDO2(context, usuario, CodDoc, NumDoc);
                break;
            case "OP":
                dataImprimir = Formatos.impresionOP(context, usuario, CodDoc, NumDoc);
                break;
            case "OS":
                dataImprimir = Formatos.impresionOS(context, usuario, CodDoc, NumDoc);
                break;
            case "PAGO":
                // Only the PAGO format uses the pago object; the other builders receive the
                // document code and number instead.
                dataImprimir = Formatos.impresionPago(context, usuario, pago);
                break;
            case "PRUEBA":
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
        View alertLayout = inflater.inflate(R.layout.preview_formato_os, null);

        WebView visor = (WebView) alertLayout.findViewById(R.id.visor);
        Button btnShare = (Button) alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        Button button = (Button) alertLayout.findViewById(R.id.btnOpen);
        String textarea = "<textarea style='background-color:#fffff9;white-space: nowrap;overflow-x: scroll;width:100%;height:100%'>";
        // Lines are joined with no separator, so any line breaks must already be in the strings:
        // ["A\n","B\n"] gives "A\nB\n".
        for (String line1 : dataImprimir) {
            textarea += line1;
        }
        textarea += "</textarea>";
        // A null base URL is passed, and the markup is declared as UTF-8 HTML so the text is
        // rendered inside the textarea.
        visor.loadDataWithBaseURL(null, textarea, "text/html", "utf-8", null);
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        // this is set the view from XML inside AlertDialog
        alertDialog.setView(alertLayout);
        // disallow cancel of AlertDialog on click of back button and outside touch
        alertDialog.setTitle(null);
        alertDialog.setMessage(null);
        alertDialog.setCancelable(false);
        // Declared final so the close listener below can dismiss this same dialog.
        final AlertDialog alert = alertDialog.create();
        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller is notified before the dialog is dismissed.
                CloseEvent.cerrar();
                alert.dismiss();

            }
        });
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Sharing leaves the preview open; only the close button dismisses it.
                ShareEvent.share(dataImprimir);

            }
        });


        alert.show();
        // The layout is applied after show(), and the height is cut to 90% and truncated to int: a
        // height of 1333 gives 1199.
        alert.getWindow().setLayout(width, (int) (height * 0.9));

    }

    public interface ClickEvent {

        void click(List<String> dataImprimir);
    }

    /**
     * Called when the user closes the preview.
     */
    public interface CloseEvent {

        void cerrar();
    }

    /**
     * Receives the same lines that the preview shows.
     */
    public interface ShareEvent {

        void share(List<String> dataImprimir);
    }


    public int getWidth() {
        return width;
    }

    /**
     * Must be set before onPostExecute runs, because that method reads this value when sizing the
     * dialog.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

}
