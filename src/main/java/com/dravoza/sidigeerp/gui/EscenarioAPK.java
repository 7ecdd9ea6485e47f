/*
 * Shows a dashboard scenario for one menu option inside a WebView, rendered from JSON rows stored
 * locally under the key ESCENARIOAPK and the option code. procesar shows a processing page and
 * starts servicio, which reads the stored rows, builds HTML with Chartjs and loads it, or falls
 * back to the download page when nothing is stored. ConsumeServicio fetches the scenario from the
 * web service with the session user's credentials, replaces the stored rows for the option, and on
 * success calls procesar again to redraw. A confirmed tap on the draggable floating button starts
 * that fetch. Page JavaScript can also start it through the bridge named Android, which can open
 * another option in a popup too.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.JsonDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.Chartjs;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EscenarioAPK extends BaseActivity {
    /**
     * Option code from the CODOPC extra; it keys both the stored rows that are read and the rows
     * ConsumeServicio deletes.
     */
    private String codOpc;
    /**
     * Pipe-separated OPCION_PARAM3 extra; ConsumeServicio passes its first two parts to the web
     * service, so it must hold at least two, e.g. "A|B".
     */
    private String param3;
    private TextView subtitle;
    private WebView www;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_escenario_apk);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ConfiguraBoton();
        ConfiguraWeb();
    }

    private void ConfiguraWeb() {
        String descOpc = "";
        // Without extras codOpc stays null and the subtitle reads "null - ".
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.param3 = bundle.getString("OPCION_PARAM3");
            this.codOpc = bundle.getString("CODOPC");
            descOpc = bundle.getString("DESOPC");
        }
        this.subtitle = (TextView) findViewById(R.id.subtitle);
        this.www = (WebView) findViewById(R.id.webview);
        this.subtitle.setText(this.codOpc + " - " + descOpc);
        // Both callbacks are empty, so page completion and load errors are ignored.
        this.www.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
            }

            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            }
        });
        WebSettings settings = this.www.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Exposes WebAppInterface to page scripts as window.Android, so the generated HTML can
        // call actualizaOpcion and abrirTablero.
        this.www.addJavascriptInterface(new WebAppInterface(this), "Android");
        this.www.getSettings().setSupportZoom(true);
        this.www.getSettings().setBuiltInZoomControls(true);
        // Routes JavaScript confirm() calls to a native dialog.
        this.www.setWebChromeClient(new JsPopupWebViewChrome());
        // The download page is loaded first, but procesar immediately replaces it with the
        // processing page until servicio finishes.
        this.www.loadUrl("file:///android_asset/descargar.html");
        procesar();
    }

    private void ConfiguraBoton() {
        FloatingActionButton botonActualizarFAB = (FloatingActionButton) findViewById(R.id.record_fab);

        // Touch handling both drags the button and detects taps; each gesture is measured in raw
        // screen coordinates.
        botonActualizarFAB.setOnTouchListener(new View.OnTouchListener() {
            float dX;
            float dY;
            int lastAction;
            float startX;
            float startY;

            public boolean onTouch(View view, MotionEvent event) {

                switch (event.getActionMasked()) {
                    // ACTION_DOWN stores the offset between the view position and the finger, e.g.
                    // view x 100 and finger 150 give dX -50, plus the press point for tap
                    // detection.
                    case 0:
                        this.dX = view.getX() - event.getRawX();
                        this.dY = view.getY() - event.getRawY();
                        this.startX = event.getRawX();
                        this.startY = event.getRawY();
                        this.lastAction = 0;
                        return true;
                    case 1:
                        // a release close to the press point counts as a tap
                        if (Math.abs(this.startX - event.getRawX()) < 10.0f && Math.abs(this.startY - event.getRawY()) < 10.0f) {
                            // Example: a press at (300, 400) released at (305, 398) moves under 10
                            // pixels on each axis and asks to refresh; a release at (320, 400)
                            // counts as a drag and shows nothing.
                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(EscenarioAPK.this);
                            alertDialog.setTitle("Abrir");
                            alertDialog.setMessage("Desea Actualizar desde el servicio web ? ");
                            alertDialog.setPositiveButton("SI   ", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Starts the web-service fetch, whose completion redraws the
                                    // page through procesar.
                                    new ConsumeServicio(EscenarioAPK.this).execute(new Void[0]);
                                }
                            });
                            alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                            alertDialog.show();
                        }
                        // Returns true for every release, tap or not, so the event is consumed
                        // here and the button's own click handling does not run.
                        return true;
                    // ACTION_MOVE places the view at the finger plus the stored offset, so with dX
                    // -50 a finger at 200 puts the view at x 150.
                    case 2:
                        view.setY(event.getRawY() + this.dY);
                        view.setX(event.getRawX() + this.dX);
                        this.lastAction = 2;
                        return true;
                    // Other actions are left to the view's default touch handling.
                    default:
                        return false;
                }
            }
        });
    }

    public class WebAppInterface {
        Context mContext;

        @JavascriptInterface
        public void actualizaOpcion() {
            // Called on the WebView's own thread: the task, whose onPreExecute shows its progress, starts on the UI thread.
            EscenarioAPK.this.runOnUiThread(() -> new ConsumeServicio(this.mContext).execute(new Void[0]));
        }

        @JavascriptInterface
        public void abrirTablero(String texto00, final String codigoOpcion, String texto01, String texto02) {
            // Removes literal <br/> tags from the message; the option code is shown in brackets,
            // and texto01 and texto02 are joined with a space.
            String mensajetexto = texto00.replace("<br/>", "");
            // The page calls in on the WebView's own thread, so the popup is built and shown on the UI thread.
            EscenarioAPK.this.runOnUiThread(() -> {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(this.mContext);
                View customAlertDialogView = EscenarioAPK.this.getLayoutInflater().inflate(R.layout.activity_escenarioapk_popup, null);
                TextView edt_CodOPCION = (TextView) customAlertDialogView.findViewById(R.id.opcion);
                edt_CodOPCION.setText("ABRIR OPCION : [" + codigoOpcion + "]");
                TextView edt_comentario = (TextView) customAlertDialogView.findViewById(R.id.comentario);
                edt_comentario.setText(mensajetexto);
                edt_comentario.setFocusable(false);
                TextView edt_detalle = (TextView) customAlertDialogView.findViewById(R.id.detalle);
                edt_detalle.setText(texto01 + " " + texto02);
                edt_detalle.setFocusable(false);
                alertDialog.setView(customAlertDialogView);
                alertDialog.setTitle(null);
                alertDialog.setMessage(null);
                alertDialog.setPositiveButton("Abrir   ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Looks up the option by code; if found it opens with the session user's
                        // CodRes, otherwise a warning alert appears and nothing opens.
                        Opciones o = OpcionesDAO.getInstance(mContext).getOpcionxCodigo(codigoOpcion);
                        if (o != null) {
                            String codanx = UsuarioDAO.getInstance(mContext).getSesionUsuario().getCodRes();
                            abrirOpcion(o, codanx, null);
                            return;
                        }
                        BOUtil.alertView(mContext, "Advertencia", "No se encuentra la opcion seleccionada.");
                    }
                });
                alertDialog.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            });
        }

        WebAppInterface(Context c) {
            this.mContext = c;
        }
    }

    private class JsPopupWebViewChrome extends WebChromeClient {
        private JsPopupWebViewChrome() {
        }

        /**
         * Returning true tells the WebView this dialog settles the confirm: OK calls
         * result.confirm() and Cancel calls result.cancel(), which the page's confirm() receives
         * as true or false.
         */
        public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
            new AlertDialog.Builder(view.getContext()).setTitle("DRAVOZA ERP").setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.cancel();
                }
            }).show();
            return true;
        }
    }

    /**
     * Shows the processing page first, then starts servicio, whose onPostExecute replaces it with
     * the rendered scenario or the download page.
     */
    public void procesar() {
        this.www.loadUrl("file:///android_asset/procesando.html");
        new servicio(this).execute(new Void[0]);
    }

    /**
     * Reads the stored scenario rows and turns them into HTML in the background.
     */
    private class servicio extends AsyncTask<Void, Void, Void> {
        private String html = "";
        Context mContext;
        private ProgressDialog progressDialog;

        public servicio(Context c) {
            this.mContext = c;
            this.progressDialog = new ProgressDialog(this.mContext);
        }

        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.setMessage("Consultando base de datos ...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        public Void doInBackground(Void... voids) {
            boolean bBandera = false;
            // Each stored row is passed to Chartjs in turn and added as blocks for the option;
            // termina is called only after at least one row.
            Chartjs chartJS = new Chartjs(EscenarioAPK.this.getBaseContext());
            List<JSONObject> listaopciones = JsonDAO.getInstance(EscenarioAPK.this.getBaseContext()).getJson("ESCENARIOAPK", EscenarioAPK.this.codOpc);
            if (listaopciones != null && listaopciones.size() > 0) {
                bBandera = true;
                for (JSONObject obj : listaopciones) {
                    chartJS.setJsonObj(obj);
                    chartJS.agregaBloques(EscenarioAPK.this.codOpc);
                }
                chartJS.termina();
            }
            this.html = chartJS.getHtml();
            // With no rows html becomes null, which onPostExecute turns into the download page
            // instead of whatever Chartjs produced.
            if (!bBandera) {
                this.html = null;
            }
            return null;
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            if (this.html != null) {
                // The asset base URL lets relative references in the generated HTML load from the
                // app's assets.
                EscenarioAPK.this.www.loadDataWithBaseURL("file:///android_asset/", this.html, "text/html", "UTF-8", null);
            } else {
                EscenarioAPK.this.www.loadUrl("file:///android_asset/descargar.html");
            }
        }
    }

    /**
     * Fetches the scenario from the web service and rewrites the stored rows for codOpc.
     */
    private class ConsumeServicio extends AsyncTask<Void, Void, Void> {
        private String html = "";
        private boolean isSent = false;
        Context mContext;
        private ProgressDialog progressDialog;
        private String rpta;

        public ConsumeServicio(Context c) {
            this.rpta = "";
            this.mContext = c;
            this.progressDialog = new ProgressDialog(this.mContext);
        }

        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog.setMessage("Consultando el servico web ...");
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        protected Void doInBackground(Void... voids) {
            SiMaeUsu servUsuario = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
            // The client is built from the session user's related server, the user code, and the
            // password decoded by Tools.Desencript.
            HttpClient httpclient = new HttpClient(this.mContext, Servidor.getInstance(servUsuario.getCodSrvRel()), servUsuario.getCodUsu(), Tools.Desencript(servUsuario.getPasUsu(), 89));
            String[] dato = EscenarioAPK.this.param3.split("\\|");
            this.isSent = httpclient.getEsceneario(Sesion.getInstance(this.mContext).getUserREST(), dato[0], dato[1]);
            this.rpta = httpclient.getRpta();
            // Rows are replaced only when the request reported success and returned a non-empty
            // body; otherwise stored data stays untouched.
            if (this.isSent && this.rpta != null && !this.rpta.isEmpty()) {
                try {
                    JSONObject escenario = BOUtil.stringToJson(this.rpta).getJSONObject("escenario");
                    JSONArray lstControl = escenario.getJSONArray("lstControl");
                    JsonDAO jdao = new JsonDAO(this.mContext, Sesion.getInstance(this.mContext).getDB());
                    // All rows for the option are deleted before the new ones are written, so a
                    // JSON error partway through leaves only the controls written before it.
                    jdao.BorraTodo(EscenarioAPK.this.codOpc);
                    for (int i = 0; i < lstControl.length(); i++) {
                        JSONObject json = lstControl.getJSONObject(i);
                        String tipoControl = json.getString("tipoControl");
                        String zOrder = json.getString("zOrder");
                        // Types 1, 2 and 3 are saved whole through the shared JsonDAO and go on to
                        // the next control; type 5 breaks out to the code below; any other type is
                        // skipped. Each row gets position i + 1, so the first control is row 1.
                        switch (tipoControl) {
                            case "5":
                                break;
                            case "1":
                                JsonDAO.getInstance(this.mContext).guardaJson(i + 1, json.toString(), "ESCENARIOAPK", tipoControl, EscenarioAPK.this.codOpc, zOrder);
                                continue;
                            case "2":
                                JsonDAO.getInstance(this.mContext).guardaJson(i + 1, json.toString(), "ESCENARIOAPK", tipoControl, EscenarioAPK.this.codOpc, zOrder);
                                continue;
                            case "3":
                                JsonDAO.getInstance(this.mContext).guardaJson(i + 1, json.toString(), "ESCENARIOAPK", tipoControl, EscenarioAPK.this.codOpc, zOrder);
                                continue;
                            default:
                                continue;
                        }
                        // type 5: the control is stored without its documents, which are stored separately
                        JSONArray tabdoc = json.getJSONArray("tabdoc");
                        json.remove("tabdoc");
                        jdao.guardaJson(i + 1, json.toString(), "ESCENARIOAPK", tipoControl, EscenarioAPK.this.codOpc, zOrder);
                        for (int y = 0; y < tabdoc.length(); y++) {
                            // Each document is numbered from 1 within its control and linked to
                            // that control's row number i + 1.
                            jdao.guardaJsonTabDoc(y + 1, i + 1, tabdoc.getJSONObject(y).toString(), EscenarioAPK.this.codOpc);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            // Success redraws from the new rows. On failure the body is read as JSON, with Estado
            // as the alert title and Mensaje as its text. A body that is not such JSON only prints
            // a stack trace.
            if (this.isSent) {
                EscenarioAPK.this.procesar();
                return;
            }
            try {
                JSONObject json = new JSONObject(this.rpta);
                BOUtil.alertView(this.mContext, json.getString("Estado"), json.getString("Mensaje"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
