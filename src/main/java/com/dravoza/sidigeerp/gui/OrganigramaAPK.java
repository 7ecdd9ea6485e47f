/*
 * Shows an organization chart as a jstree tree in a WebView and lets the user fetch and open a
 * node's attached document. On start a waiting page is loaded, then the servicio task fetches the
 * chart rows from the report web service, turns them into jstree nodes and loads a generated page.
 * Picking a node calls back through the Android bridge, which looks up the node's IdObj in ids and
 * stores it in the shared opcion. Confirming the prompt, from the bridge or from the draggable
 * button, runs descargarArchivo, which saves the document and shows a preview dialog whose button
 * runs abrirArchivo to hand the saved file to a viewer app.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.design.widget.FloatingActionButton;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.File;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrganigramaAPK extends BaseActivity {
    /**
     * IdObj of the last tree node picked, read by descargarArchivo. It starts as "" and is static,
     * so every instance of the activity shares it; "0" means the node has no attachment.
     */
    private static String opcion = "";
    /**
     * Maps each node's Codigo, which is also its jstree id, to its IdObj. It is filled while the
     * tree is built and read by the bridge on selection.
     */
    private HashMap<String, String> ids = new HashMap<String, String>();
    private WebView www;
    private String param3;
    /**
     * File-name field of the preview dialog. It is only set once descargarArchivo shows that
     * dialog, and abrirArchivo reads the name from it.
     */
    private TextView comentario;
    /**
     * Preview dialog, kept so abrirArchivo can close it after launching the viewer.
     */
    private AlertDialog alert;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organigrama_apk);
        ConfiguraBoton();
        ConfiguraWeb();
    }


    private void ConfiguraBoton(){
        FloatingActionButton fab = (FloatingActionButton)findViewById(R.id.record_fab);
        fab.setOnTouchListener(new View.OnTouchListener() {
            // Touch state kept across the events of one gesture: the offset from the finger to the
            // button's corner, and the raw point where the press began.
            int lastAction;
            float startX;
            float startY;
            float dX, dY;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // This offset lets the button keep the same grab point while it follows
                        // the finger. For example, a button at x 300 pressed at raw x 320 gives dX
                        // -20, so a move to raw x 400 places it at 380.
                        dX = v.getX() - event.getRawX();
                        dY = v.getY() - event.getRawY();

                        startX = event.getRawX();
                        startY = event.getRawY();

                        lastAction = MotionEvent.ACTION_DOWN;
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Raw coordinates are screen based, so they do not shift as the view
                        // itself moves.
                        v.setY(event.getRawY() + dY);
                        v.setX(event.getRawX() + dX);

                        lastAction = MotionEvent.ACTION_MOVE;
                        break;

                    case MotionEvent.ACTION_UP:
                        // a release close to the press point counts as a click
                        if(Math.abs(startX - event.getRawX()) < 10 && Math.abs(startY - event.getRawY()) < 10) {
                            // The prompt confirms with abrir(), which downloads whatever IdObj the
                            // last tree selection left in opcion.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(OrganigramaAPK.this);
                            alertDialog.setTitle("Abrir Adjunto");
                            alertDialog.setMessage("Consultar detalle desde el servicio web ? ");
                            alertDialog.setPositiveButton("SI   ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    abrir();
                                }
                            });

                            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            alertDialog.show();
                        }
                        break;

                    // Other actions, such as cancel, are not consumed, so the view's own handling
                    // still sees them.
                    default:
                        return false;
                }
                // Down, move and up are consumed, so the button's normal click handling never
                // runs. A click is detected by the distance test instead.
                return true;
            }
        });
    }

    private void abrir(){
        // The empty JSON argument is never sent; the task builds its request from opcion alone.
        descargarArchivo d = new descargarArchivo(this,"");
        d.execute();
    }

    private void ConfiguraWeb() {

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            param3 = extras.getString("OPCION_PARAM3");
        }

        www = (WebView) findViewById(R.id.webview);

//specify the client
        www.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }
        });

        WebSettings webSettings = www.getSettings();
        // JavaScript is required for the generated jQuery and jstree page to build the tree and to
        // call the bridge.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

//use the JavaScriptInterface to bridge Java and JavaScript
        www.addJavascriptInterface(new WebAppInterface(this), "Android");
        www.getSettings().setSupportZoom(true);

        www.getSettings().setBuiltInZoomControls(true);
        www.setWebChromeClient(new WebChromeClient());

        // The load is started last, once the WebView and the bridge are configured.
        procesar();
    }


    // shows the loading page and builds the tree from the web service
    public void procesar() {
        // The waiting page stays until servicio's onPostExecute replaces it.
        www.loadUrl("file:///android_asset/procesando.html");
        servicio m = new servicio(this);
        m.execute();
    }

    /**
     * Methods exposed to the page's JavaScript; only those marked with JavascriptInterface can be
     * reached from it.
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void abrirTablero(String nombre) {
            // For example, a row with Codigo "10" and IdObj "57" yields opcion "57" and the
            // prompt. With IdObj "0", opcion becomes "0" and nothing is shown.
            opcion = ids.get(nombre);
            // The tree node id is the "Codigo". ids maps it to its "IdObj", and only a positive
            // IdObj offers the download prompt. The page calls in on the WebView's own thread, so
            // the prompt is built and shown on the UI thread.
            if(Integer.valueOf(opcion) > 0){
                runOnUiThread(() -> {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(OrganigramaAPK.this);
                    alertDialog.setTitle("Abrir Adjunto");
                    alertDialog.setMessage("Consultar detalle desde el servicio web ? ");
                    alertDialog.setPositiveButton("SI   ", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            abrir();
                        }
                    });

                    alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
                    alertDialog.show();
                });
            }
        }

    }

    /**
     * Fetches the chart rows on a worker thread and turns them into the tree page. The page is
     * only loaded in onPostExecute, on the UI thread, because the WebView must not be touched from
     * the worker.
     */
    private class servicio extends AsyncTask<Void, Void, Void> {
        Context mContext;
        /**
         * Stays "" unless parsing succeeds; the empty value selects the fallback page.
         */
        private String html = "";
        private ProgressDialog d1;

        public servicio(Context context) {
            mContext = context;
            d1 = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            d1.setMessage("Consultando la base de datos ...");
            // Not cancelable, so the user waits for the query to finish.
            d1.setCancelable(false);
            d1.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Credentials come from the stored session user, and the password is decrypted before
            // the client is built.
            SiMaeUsu u = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String server = Sesion.getInstance(mContext).getServerReportesRest();
            HttpClient http = new HttpClient(mContext, Servidor.getInstance(u.getCodSrvRel()), u.getCodUsu(), Tools.Desencript(u.getPasUsu(), 89));
            // The response is read as a JSON object whose tabdoc array lists the rows, each with
            // Codigo, Nombre, IdObj and Tipo.
            String s = http.fetch(server, "9777");

            JSONArray tmp = new JSONArray();
            JSONObject c;
            JSONArray tabDocs;
//Crear json para armar arbol del organigrama
            JSONObject element;
            try {
                element = new JSONObject(s);
                tabDocs = element.getJSONArray("tabdoc");
                // Only row 0 is built here, as the root. Every later row is passed to
                // BOUtil.buscaNodoPadre along with the tree built so far and ids, so rows are
                // handled in the order the service returns them.
                for (int i = 0; i < tabDocs.length(); i++) {
                    c = tabDocs.getJSONObject(i);
                    String key = c.getString("Codigo");
                    if(i == 0){
                        //definir el primer nodo
                        JSONObject opts = new JSONObject();
                        // The root starts expanded and selected.
                        opts.put( "opened", true );
                        opts.put("selected" , true);

                        JSONObject json = new JSONObject();
                        // id and Codigo both carry the Codigo, so the id jstree reports on
                        // selection is the key used in ids.
                        json.put( "id", c.getString("Codigo") );
                        json.put( "Codigo", c.getString("Codigo") );
                        json.put( "text", c.getString("Nombre") );
                        json.put( "IdObj", c.getString("IdObj") );
                        String icon = "images/nodo.png";
                        // Tipo SUB picks the sub-node icon and any other value gets the default
                        // one; both paths resolve against the page's base URL.
                        if(c.getString("Tipo").equals("SUB")) icon = "images/sub-nodo.png";
                        json.put("icon", icon);
                        json.put( "state", opts );
                        tmp.put(json);
                        ids.put(c.getString("Codigo"), c.getString("IdObj"));
                    }else {
                        BOUtil.buscaNodoPadre(tmp, c, ids);
                    }
                }

                // The page embeds tmp as the jstree data. On selection, the handler collects the
                // picked node's text and id, calls Android.abrirTablero with the id as a string,
                // and shows the name in the bar below the tree.
                html = "<!DOCTYPE html>\n" +
                        "<html lang=\"en\">\n" +
                        "<meta name=\"viewport\" content=\"user-scalable=no, width=device-width\" />\n" +
                        "\n" +
                        "<head>\n" +
                        "\t<meta charset=\"UTF-8\">\n" +
                        "\t<title>jstree basic demos</title>\n" +
                        "\t<style>\n" +
                        "\thtml { margin:0; padding:0; font-size:62.5%; }\n" +
                        "\tbody { max-width:800px; min-width:300px; margin:0 auto; padding:20px 10px; font-size:14px; font-size:1.4em; }\n" +
                        "\th1 { font-size:1.8em; }\n" +
                        "\t.demo { overflow:auto; border:1px solid silver; min-height:100px; }\n" +
                        "\t</style>\n" +
                        "\t<link rel=\"stylesheet\" href=\"themes/default/style.min.css\" />\n" +
                        "</head>\n" +
                        "<body>\n" +
                        "\n" +
                        "\t<script src=\"jquery.min.js\"></script>\n" +
                        "\t<script src=\"jstree.min.js\"></script>\n\n\n\n" +
                        "" +
                        "\t\t\t\t\t\t<div id=\"using_json\" " +
                        "style=\"    max-width: 100%;\n" +
                        "    overflow: auto;\n" +
                        "    font: 10px Verdana, sans-serif;\n" +
                        "    box-shadow: 0 0 5px #ccc;\n" +
                        "    padding: 10px;\n" +
                        "    border-radius: 5px;\"></div>\n" +
                        "\t\t\t\t\t\t" +
                        "\n\n\n" +
                        "" +
                        "\t\t\t\t\t\t<br/><br/><div style='padding-left:5px;padding-top:5px;background-color:#3F51B5;color:white;font-size:12px;height: 25px;line-height: 25px;vertical-align: middle;' id=\"event_result\">No se ha seleccionado ninguna opci&oacute;n.</div>\n" +
                        "\n" +
                        "\t\t\t\t\t\t<script>\n" +
                        "\n" +
                        "\t\t\t\t\t\t$(function () {\n" +
                        "\t\t\t\t\t\t\t$('#using_html_41').jstree();\n" +
                        "\t\t\t\t\t\t});\n\n\n" +
                        "" +
                        "\t\t\t\t\t\t\t$('#using_json')\n" +
                        "\t\t\t\t\t\t\t.on('select_node.jstree', function (e, data) {\n" +
                        "\t\t\t\t\t\t\t    var i, j, r = [], IdObj;\n" +
                        "\t\t\t\t\t\t\t    for(i = 0, j = data.selected.length; i < j; i++) {\n" +
                        "\t\t\t\t\t\t\t      r.push(data.instance.get_node(data.selected[i]).text);\n" +
                        "\t\t\t\t\t\t\t      IdObj = (data.instance.get_node(data.selected[i]).id);\n" +
                        "\t\t\t\t\t\t\t    }\n" +
                        "\t\t\t\t\t\t\t    Android.abrirTablero(''"+"+IdObj+"+"'');//alert(\"SELECCIONADO ID \" + r);\n"+
                        "\t\t\t\t\t\t\t    $('#event_result').html('Opci&oacute;n Seleccionada : <b>' + r + '</b>');\n" +
                        "\t\t\t\t\t\t\t  })\n" +
                        "" +
                        "\t\t\t\t\t\t\t.jstree({ 'core' : {\n" +
                        " \"themes\" : { \"stripes\" : true }, " +
                        "\t\t\t\t\t\t\t    'data' :  "+tmp.toString()+"" +
                        "\t\t\t\t\t\t\t} });\n" +
                        "\t\t\t\t\t\t</script>\n" +
                        "\n\n" +
                        "\n" +
                        "</body>\n" +
                        "</html>\n";
            } catch (JSONException e) {
            }

            // Reaching this line after a JSONException leaves html as "", so the fallback page is
            // shown.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The dialog is dismissed first so it does not stay over the loaded page.
            if (d1.isShowing()) d1.dismiss();

            // html starts as "" and is only replaced once the JSON has been parsed; while it is
            // still "" the fallback page is shown.
            if (html.length() > 0) {
                // The base URL under the organigrama assets lets the page's relative links to the
                // stylesheet, jQuery, jstree and the icons resolve.
                www.loadDataWithBaseURL("file:///android_asset/organigrama/", html, "text/html", "UTF-8", null);
            } else {
                www.loadUrl("file:///android_asset/descargar.html");
            }

        }
    }

    /**
     * Abrir Archivo
     */

    private class abrirArchivo extends AsyncTask<Void, Void, Void> {
        /**
         * Opens the file named in the preview dialog. The background step builds its path under
         * the public Downloads folder, and onPostExecute offers it to other apps with a view
         * intent. file is set in doInBackground and read in onPostExecute.
         */
        private File file;
        private Context context;
        private ProgressDialog dialog;
        private boolean isSent = false;
        private String rpta = "";


        abrirArchivo(Context context) {
            this.context = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The name is read from the preview dialog's text field and trimmed. That field is not
            // focusable, so it keeps the name set by descargarArchivo.
            String filename = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                    + "/" + comentario.getText().toString().trim();

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // Installing a fresh VM policy replaces the default one, so passing a file Uri to
            // another app does not raise a file-exposure error.
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
            file = new File(filename);
            try {
                // The pause keeps the progress dialog up for at least 400 ms.
                Thread.sleep(400);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            Intent sharingIntent = new Intent(Intent.ACTION_VIEW);
            // A file Uri of the path; handing it to other apps relies on the policy set in the
            // background step.
            Uri screenshotUri = Uri.fromFile(file);

            // The MIME type comes from the file's extension. For example, report.pdf gives
            // application/pdf, while an unknown extension gives null, which is replaced by
            // text/plain below.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(screenshotUri.toString()));

            sharingIntent.setType(type);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
            // setDataAndType is called last because setType clears the data; this call sets both.
            sharingIntent.setDataAndType(screenshotUri, type == null ? "text/plain" : type);

            // The chooser lets the user pick which installed app views the file.
            startActivity(Intent.createChooser(sharingIntent, "Abrir con"));

            // Closes the preview dialog that started this task. alert is already set here, since
            // only that dialog's button starts this task.
            alert.cancel();
        }
    }


    /**
     * Downloads the document for opcion and shows the preview dialog. With opcion "0", nothing is
     * fetched and an error says the option has no attachments.
     */
    private class descargarArchivo extends AsyncTask<Void, Void, Void> {
        Context context;
        private ProgressDialog dialog;
        private boolean isSent = false;
        private String nombre;
        /**
         * Overwritten with the service response in doInBackground.
         */
        String jsonpost;
        private String rpta = "";


        descargarArchivo(Context context, String json) {
            this.context = context;
            this.jsonpost = json;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            if (!opcion.equals("0")) {
                SiMaeUsu u = UsuarioDAO.getInstance(context).getSesionUsuario();
                String server = Sesion.getInstance(context).getServerReportesRest();
                HttpClient http = new HttpClient(context, Servidor.getInstance(u.getCodSrvRel()), u.getCodUsu(), Tools.Desencript(u.getPasUsu(), 89));
                // The IdObj is sent as the FiltroA7 query parameter.
                String s = jsonpost = http.fetch(server + "?FiltroA7=" + opcion, "9778");
                JSONArray tabDocs;
                String documento = "";
                JSONObject c = BOUtil.stringToJson(s);
                try {
                    tabDocs = c.getJSONArray("tabdoc");
                    // Each row overwrites documento and nombre. getName keeps only the last path
                    // segment of Name, so a name like docs/report.pdf becomes report.pdf.
                    for (int i = 0; i < tabDocs.length(); i++) {
                        c = tabDocs.getJSONObject(i);
                        //agregar valores
                        documento = c.getString("Object");
                        nombre = new File(c.getString("Name")).getName();
                    }
                    // only the last document of the list is written to disk
                    BOUtil.hextoFile(documento, nombre);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // isSent is set after the try, so it is true even when the JSON could not be read.
                // It stays false only when opcion is "0".
                isSent = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (!opcion.equals("0")) {
                if (isSent) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(OrganigramaAPK.this);

                    LayoutInflater inflater = getLayoutInflater();
                    View alertLayout = inflater.inflate(R.layout.activity_adjunto_vista_previa, null);

                    // The view is kept in the field so abrirArchivo can read the name later; it is
                    // replaced each time this dialog is built.
                    comentario = (TextView) alertLayout.findViewById(R.id.comentario);
                    comentario.setText(nombre);
                    // Not focusable, so the name cannot be edited before opening.
                    comentario.setFocusable(false);

                    Button btn_descargar = (Button) alertLayout.findViewById(R.id.descargar_archivo);
                    btn_descargar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // An empty name does nothing; otherwise abrirArchivo opens the file.
                            if (comentario.getText().toString().trim().length() > 0) {
                                String filename = Environment
                                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                                        + "/" + comentario.getText().toString().trim();
                                abrirArchivo f = new abrirArchivo(OrganigramaAPK.this);
                                f.execute();
                            }
                        }
                    });
                    alertDialog.setView(alertLayout);
                    alertDialog.setTitle(null);
                    alertDialog.setMessage(null);
                    // Not cancelable, so the dialog closes only through Cerrar or abrirArchivo.
                    alertDialog.setCancelable(false);

                    alertDialog.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    // Stored in alert so abrirArchivo can close it.
                    alert = alertDialog.create();

                    alert.show();
                } else {
                    try {
                        // Shows Estado and Mensaje from the reply. If the reply cannot be read
                        // that way, the raw text is shown under Error.
                        JSONObject resp = BOUtil.stringToJson(rpta);
                        BOUtil.alertView(context, resp.getString("Estado"), resp.getString("Mensaje"));
                    } catch (JSONException e) {
                        BOUtil.alertView(context, "Error", rpta);
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        BOUtil.alertView(context, "Error", rpta);
                        e.printStackTrace();
                    }
                }
            } else {
                BOUtil.alertView(context, "Error", "La opcion seleccionada no tiene adjuntos.");
            }
        }
    }
}
