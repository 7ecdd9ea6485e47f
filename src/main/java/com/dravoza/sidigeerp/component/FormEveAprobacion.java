/*
 * Shows a full-screen modal dialog with a document that is fetched from a REST server, and lets
 * the user trigger up to two events on it and open up to two attachments. showNow creates an
 * instance and calls showForm, which binds the views in Set_View, shows the dialog and only then
 * starts GetDatosAprob_Rest. That task's onPostExecute writes into the bound views, so the views
 * must be bound before it runs. An event button runs GenerarEvento_Rest, which closes the dialog
 * and passes true to callBackObject when the reply's Estado is OK. Attachments with a Pdf
 * extension are handed to callBackPdf as a JSON string; any other attachment is written to
 * Downloads and shared.
 */
package com.dravoza.sidigeerp.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.dravoza.sidigeerp.utils.BOUtil.alertView;
import static com.dravoza.sidigeerp.utils.BOUtil.getJsonKey2Double;
import static com.dravoza.sidigeerp.utils.BOUtil.getJsonKey2Integer;
import static com.dravoza.sidigeerp.utils.BOUtil.getJsonKey2String;
import static com.dravoza.sidigeerp.utils.BOUtil.stringToJson;

public class FormEveAprobacion {
    private Context context;
    private String codTab;
    private String codDoc;
    private String numDoc;
    /**
     * Assigned in showForm after Set_View has returned. It is cancelled by the close button and by
     * an event whose reply Estado is OK.
     */
    private AlertDialog alertDialog;
    /**
     * Receives Boolean true after an event succeeds; it is called directly, so it must be non-null
     * whenever an event button can be pressed.
     */
    private CallBackObject callBackObject;
    /**
     * Receives a JSON string with FileB64 and Filename for Pdf attachments; it is called without a
     * null check, so it must be set whenever a Pdf attachment can be clicked.
     */
    private CallBackObject callBackPdf;

    /**
     * Only stores the request keys; nothing is shown or fetched until showForm runs.
     */
    public FormEveAprobacion(Context context, String codTab, String codDoc, String numDoc) {
        this.context=context;
        this.codTab=codTab;
        this.codDoc=codDoc;
        this.numDoc=numDoc;
    }

    /** The approval's outcome: true when the event was recorded. */
    public static abstract class TipoResultado implements CallBackObject {
        /**
         * In this file the value passed is always Boolean true, sent once GenerarEvento_Rest gets
         * an OK reply.
         */
        public abstract void onResultado(Object objRes);

        @Override
        public void click(Object obj) {
            // Adapts the generic CallBackObject hook to a named method, so callers only implement
            // onResultado.
            onResultado(obj);
        }
    }

    /** The document's PDF as base64, when the form shows it. */
    public static abstract class TipoPdf implements CallBackObject {
        /**
         * In this file objPdf is the string form of a JSON object holding FileB64 and Filename.
         */
        public abstract void onPdf(Object objPdf);

        @Override
        public void click(Object obj) {
            // Forwards the callback argument unchanged, so implementers parse the JSON string
            // themselves.
            onPdf(obj);
        }
    }

    /**
     * Public entry point; the instance it creates stays reachable through the dialog's listeners
     * and the async tasks, which all read its fields.
     */
    public static void showNow(Context context, String codTab, String codDoc, String numDoc, CallBackObject callBackObject, CallBackObject callBackPdf){
        FormEveAprobacion helpFrmAprobSrv = new FormEveAprobacion(context, codTab, codDoc, numDoc);
        helpFrmAprobSrv.showForm(callBackObject, callBackPdf);
    }

    /**
     * The callbacks are stored first because the async tasks started from here read them later.
     * The dialog is then built, shown, resized and filled.
     */
    private void showForm(CallBackObject callBackObject, CallBackObject callBackPdf) {
        this.callBackObject=callBackObject;
        this.callBackPdf=callBackPdf;
        AlertDialog.Builder dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        // The context is cast to Activity to get its inflater, so callers must pass an Activity or
        // a ClassCastException is thrown.
        View alertLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.activity_frm_aprobaciones, null);
        Set_View(alertLayout);

        dialogModal.setView(alertLayout);
        alertDialog = dialogModal.create();
        alertDialog.show();

        int xwidth = this.context.getResources().getDisplayMetrics().widthPixels;
        int xheight = this.context.getResources().getDisplayMetrics().heightPixels;
        // Sets the window to the full screen width and height in pixels. This is done after show()
        // so that the window already exists with its attributes.
        alertDialog.getWindow().setLayout(xwidth, xheight);

        // The request starts last, once every view field is bound, because its completion handler
        // writes into them.
        fnConsultarDatos();
    }

    private LinearLayout tab_cabecera;
    private LinearLayout tab_detalle;
    private TableLayout tableDetalle;
    private EditText txtNomAne;
    private EditText txtFecDoc;
    private EditText txtMoneda;
    private EditText txtPago;
    private EditText txtNomVen;
    private EditText txtNomRes;
    private EditText txtGlosa;
    private EditText txtPrioridad;
    private TextView tvTotDoc;

    private Button btnCerrar;
    private TabLayout tabsPresentaciones;

    /**
     * Binds every view field, including the buttons declared further down, and makes the text
     * fields display-only. It also sets up two tabs that switch between the header panel and the
     * detail panel.
     */
    private void Set_View(View alertLayout){
        tab_cabecera = alertLayout.findViewById(R.id.tab_cabecera);
        tab_detalle = alertLayout.findViewById(R.id.tab_detalle);
        tableDetalle = alertLayout.findViewById(R.id.tableLayoutDet_tab_detalle);

        txtNomAne = alertLayout.findViewById(R.id.edt_NomAne);
        txtFecDoc = alertLayout.findViewById(R.id.edt_FecDoc);
        txtMoneda = alertLayout.findViewById(R.id.edt_Moneda);
        txtPago = alertLayout.findViewById(R.id.edt_Pago);
        txtNomVen = alertLayout.findViewById(R.id.edt_NomVen);
        txtNomRes = alertLayout.findViewById(R.id.edt_NomRes);
        txtGlosa = alertLayout.findViewById(R.id.edt_Glosa);
        txtPrioridad = alertLayout.findViewById(R.id.edt_Prioridad);

        tvTotDoc = alertLayout.findViewById(R.id.tvTotDoc);

        // Each field gets no keyboard and no focus, so the server data can be read but not edited.
        bloquear_Caja(txtNomAne);
        bloquear_Caja(txtFecDoc);
        bloquear_Caja(txtMoneda);
        bloquear_Caja(txtPago);
        bloquear_Caja(txtNomVen);
        bloquear_Caja(txtNomRes);
        bloquear_Caja(txtGlosa);
        bloquear_Caja(txtPrioridad);

        btnCerrar = alertLayout.findViewById(R.id.btn_cerrar);
        // The lambda reads alertDialog when it is clicked, and by then showForm has assigned it.
        btnCerrar.setOnClickListener(view -> alertDialog.cancel());

        tabsPresentaciones = alertLayout.findViewById(R.id.tabsPresentaciones);
        // Tabs declared in the layout are cleared, so only these two exist and their positions 0
        // and 1 match the switch below.
        tabsPresentaciones.removeAllTabs();
        tabsPresentaciones.addTab(tabsPresentaciones.newTab().setText("Datos del Doc."));
        tabsPresentaciones.addTab(tabsPresentaciones.newTab().setText("Detalle"));

        // Position 0 shows the header panel and position 1 shows the detail table; each case hides
        // the other panel.
        tabsPresentaciones.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    switch (tab.getPosition()) {
                        case 0:
                            tab_cabecera.setVisibility(View.VISIBLE);
                            tab_detalle.setVisibility(View.GONE);
                            break;
                        case 1:
                            tab_cabecera.setVisibility(View.GONE);
                            tab_detalle.setVisibility(View.VISIBLE);

                            break;
                    }
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Tab 0 was already selected automatically when it became the first tab added, before the
        // listener existed. This select() therefore reaches only onTabReselected, which does
        // nothing.
        tabsPresentaciones.getTabAt(0).select();

        // The visibility is set directly because, as noted above, the listener did not run for the
        // initial tab.
        tab_cabecera.setVisibility(View.VISIBLE);
        tab_detalle.setVisibility(View.GONE);

        // These fields are declared after the task class; they are bound here so that
        // onPostExecute can label them or hide them.
        btnEvento01 = alertLayout.findViewById(R.id.BtnEvento01);
        btnEvento02 = alertLayout.findViewById(R.id.BtnEvento02);
        btnAdjunto01 = alertLayout.findViewById(R.id.BtnAdjunto01);
        btnAdjunto02 = alertLayout.findViewById(R.id.BtnAdjunto02);
    }

    /**
     * Builds the request body from the constructor keys as MaeTab, CodDoc and NumDoc. If building
     * it throws JSONException, no request is sent and the dialog stays empty.
     */
    private void fnConsultarDatos(){
        try{
            JSONObject bodyJS = new JSONObject();
            bodyJS.put("MaeTab", codTab);
            bodyJS.put("CodDoc", codDoc);
            bodyJS.put("NumDoc", numDoc);
            new GetDatosAprob_Rest(context, bodyJS.toString()).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * TYPE_NULL keeps the soft keyboard from opening. Clearing both focusable flags keeps taps
     * from focusing the box.
     */
    private void bloquear_Caja(EditText caja){
        caja.setInputType(InputType.TYPE_NULL);
        caja.setFocusableInTouchMode(false);
        caja.setFocusable(false);
    }

    /**
     * Inner class, so it can write into the outer dialog's views and reach the callbacks. Network
     * work runs in doInBackground, and every view update waits for onPostExecute on the UI thread.
     */
    public class GetDatosAprob_Rest extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private String jsonSend;
        private boolean isSend;
        private Context mContext;
        private ProgressDialog dialog;
        /**
         * Set only when the whole reply parses, so a non-null value means documento, detalle and
         * both lists were all present.
         */
        private JSONObject documento;
        private JSONArray detalle;

        public GetDatosAprob_Rest(Context context, String jsonSend) {
            mContext = context;
            this.jsonSend=jsonSend;
            // The progress dialog is created here, on the calling thread, from the same Activity
            // context.
            dialog = new ProgressDialog(context);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // It cannot be cancelled, so the user cannot dismiss it while the request is in
            // progress; onPostExecute always dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // Credentials come from the stored session user; the password goes through
            // Tools.Desencript before it is given to the client.
            SiMaeUsu simaeusu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = simaeusu.getCodUsu();
            String pwd = simaeusu.getPasUsu();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(simaeusu.getCodSrvRel()), user, Tools.Desencript(pwd,89),"0","G1","E1");

            String sEndPoint=Sesion.getInstance(mContext).getServerReportesRest();
            // The report server base comes from the session, and the fixed path is appended to it.
            String url=sEndPoint+"/proceso/Get_DatosAprobEsp";

            // isSend first holds the client's own result. A non-empty reply then overrides it:
            // true if it parses and false if it does not.
            isSend = sh.procesarpackinglist(url,jsonSend, "");
            jsonStr = sh.getRpta();
            if (jsonStr != null) {
                try {
                    // A null or empty reply leaves isSend as the client returned it and leaves
                    // documento null.
                    if (jsonStr.length()>0){
                        JSONObject jsonObj = new JSONObject(jsonStr);

                        JSONObject jsDocumento=jsonObj.getJSONObject("Documento");
                        // Both lists are read here only so that a reply missing either one throws
                        // and sets isSend false; onPostExecute parses them again.
                        JSONArray lstEventosJS=jsonObj.getJSONArray("lstEventos");
                        JSONArray lstAdjuntosJS=jsonObj.getJSONArray("lstAdjuntos");

                        JSONArray lstDetalleJS=jsDocumento.getJSONArray("lstDetalle");

                        // The parsed parts are only stored here, because views may be touched only
                        // on the UI thread.
                        documento = jsDocumento;
                        detalle = lstDetalleJS;
                        isSend=true;
                    }
                } catch (JSONException e) {
                    isSend=false;
                }
            }

            return null;
        }
        // The document and its detail rows are shown on the UI thread, once the request is done.
        private void mostrarDocumento(JSONObject jsDocumento, JSONArray lstDetalleJS) throws JSONException {
            txtNomAne.setText(getJsonKey2String(jsDocumento,"NomAne"));
            txtFecDoc.setText(getJsonKey2String(jsDocumento,"FecDoc"));

            txtMoneda.setText(getJsonKey2String(jsDocumento,"Moneda"));
            txtPago.setText(getJsonKey2String(jsDocumento,"Pago"));
            txtNomVen.setText(getJsonKey2String(jsDocumento,"NomVen"));
            txtNomRes.setText(getJsonKey2String(jsDocumento,"NomRes"));
            txtGlosa.setText(getJsonKey2String(jsDocumento,"Glosa"));
            txtPrioridad.setText(getJsonKey2String(jsDocumento,"Prioridad"));
            // The label is "Total ", then Simbolo, a space, and TotDoc passed through
            // Tools.redondearA with 2.
            tvTotDoc.setText("Total " + getJsonKey2String(jsDocumento,"Simbolo") +" " + Tools.redondearA(getJsonKey2Double(jsDocumento,"TotDoc"),2));

            // One inflated row is appended per detail item, in array order. The table is not
            // cleared first, so this relies on running once per dialog instance.
            for (int x=0;x < lstDetalleJS.length();x++){
                JSONObject itemJS = lstDetalleJS.getJSONObject(x);
                LayoutInflater inflater = LayoutInflater.from(mContext);
                // Inflated with no parent and attach false; the row is added explicitly at the end
                // of the loop.
                View tableRow=inflater.inflate(R.layout.table_row_item_detalle_aprob, null, false);

                TextView tvNumIte=tableRow.findViewById(R.id.tvNumIte);
                TextView tvCodArt=tableRow.findViewById(R.id.tvCodArt);
                TextView tvDesArt=tableRow.findViewById(R.id.tvDesArt);
                TextView tvxTipUni=tableRow.findViewById(R.id.tvxTipUni);
                TextView tvCanTot=tableRow.findViewById(R.id.tvCanTot);
                TextView tvPreVta=tableRow.findViewById(R.id.tvPreVta);
                TextView tvDsc001=tableRow.findViewById(R.id.tvDsc001);
                TextView tvTotArt=tableRow.findViewById(R.id.tvTotArt);
                TextView tvFecEnt=tableRow.findViewById(R.id.tvFecEnt);

                tvNumIte.setText(getJsonKey2String(itemJS,"NumIte"));
                tvCodArt.setText(getJsonKey2String(itemJS,"CodArt"));
                tvDesArt.setText(getJsonKey2String(itemJS,"DesArt"));
                tvxTipUni.setText(getJsonKey2String(itemJS,"xTipUni"));
                // Numeric columns are read as doubles and turned into text by prefixing "" to the
                // redondearA result.
                tvCanTot.setText("" + Tools.redondearA(getJsonKey2Double(itemJS,"CanTot"),2));
                tvPreVta.setText("" + Tools.redondearA(getJsonKey2Double(itemJS,"PreVta"),2));
                tvDsc001.setText("" + Tools.redondearA(getJsonKey2Double(itemJS,"Dsc001"),2));
                tvTotArt.setText("" + Tools.redondearA(getJsonKey2Double(itemJS,"TotArt"),2));
                tvFecEnt.setText(getJsonKey2String(itemJS,"FecEnt"));

                tableDetalle.addView(tableRow);
            }
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog is dismissed before any alert so the two do not overlap.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // isSend can be true while documento is null, when the client reported success with an
            // empty reply. The fields then stay blank and the block below skips the buttons.
            if (isSend) {
                if (documento != null) {
                    try {
                        mostrarDocumento(documento, detalle);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // The raw reply is parsed again because only the document and detail were kept as
                // fields.
                try {
                    if (jsonStr!=null){
                        if (jsonStr.length()>0){

                            JSONObject jsonObj = new JSONObject(jsonStr);

                            JSONArray lstEventosJS=jsonObj.getJSONArray("lstEventos");
                            JSONArray lstAdjuntosJS=jsonObj.getJSONArray("lstAdjuntos");

                            // Index "1" looks up CodIte EVEAPR. The button takes DesEve as its
                            // text and the color from BakColEve, converted by
                            // Tools.OleColorToHexColor.
                            JSONObject jsEve01=fnGetDatos_Evento(lstEventosJS,"1");
                            if (jsEve01!=null && jsEve01.length()>0){
                                btnEvento01.setText(getJsonKey2String(jsEve01,"DesEve"));
                                String color= Tools.OleColorToHexColor(getJsonKey2Integer(jsEve01,"BakColEve"));
                                btnEvento01.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
                                btnEvento01.setOnClickListener(view -> {
                                    // Only TipEve is passed on; GenerarEvento_Rest prefixes it
                                    // with codDoc.
                                    fnGenerarEvento(getJsonKey2String(jsEve01,"TipEve"));
                                });
                            }else{
                                // With no matching event the button is hidden rather than left
                                // without a listener.
                                btnEvento01.setVisibility(View.GONE);
                            }

                            // Index "2" looks up CodIte EVEREC, configured the same way as the
                            // first event button.
                            JSONObject jsEve02=fnGetDatos_Evento(lstEventosJS,"2");
                            if (jsEve02!=null && jsEve02.length()>0){
                                btnEvento02.setText(getJsonKey2String(jsEve02,"DesEve"));
                                String color= Tools.OleColorToHexColor(getJsonKey2Integer(jsEve02,"BakColEve"));
                                btnEvento02.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
                                btnEvento02.setOnClickListener(view -> {
                                    fnGenerarEvento(getJsonKey2String(jsEve02,"TipEve"));
                                });
                            }else{
                                btnEvento02.setVisibility(View.GONE);
                            }

                            // Index "1" looks up CodIte TIPADJ01; the button text is DesIte.
                            JSONObject jsAdj01=fnGetDatos_Adjunto(lstAdjuntosJS,"1");
                            if (jsAdj01!=null && jsAdj01.length()>0){
                                btnAdjunto01.setText(getJsonKey2String(jsAdj01,"DesIte"));
                                btnAdjunto01.setOnClickListener(view -> {
                                    try{
                                        // An attachment entry with empty AdjB64 shows a message
                                        // instead of opening anything.
                                        if (getJsonKey2String(jsAdj01,"AdjB64").length()==0){
                                            BOUtil.alertView(mContext,"Mensaje a Usuario","No se ha encontrado un adjunto.");
                                            return;
                                        }

                                        String extension=FormEveAprobacion.getFileExtension(getJsonKey2String(jsAdj01,"NameFile"));
                                        // The comparison ignores case. For example, "orden.PDF"
                                        // yields "PDF" and goes to callBackPdf, while "foto.jpg"
                                        // yields "jpg" and is shared as a file.
                                        if (extension.equalsIgnoreCase("Pdf")){
                                            JSONObject oPDF=new JSONObject();
                                            oPDF.put("FileB64", getJsonKey2String(jsAdj01,"AdjB64"));
                                            oPDF.put("Filename", getJsonKey2String(jsAdj01,"NameFile"));
                                            callBackPdf.click(oPDF.toString());
                                        }else {
                                            fnCompartirFile(getJsonKey2String(jsAdj01,"NameFile"), extension, getJsonKey2String(jsAdj01,"AdjB64"));
                                        }

                                    }catch (JSONException e){
                                        BOUtil.alertView(mContext,"Error","Ocurrió un error al visualizar el adjunto.");
                                        e.printStackTrace();
                                    }
                                });
                            }else{
                                btnAdjunto01.setVisibility(View.GONE);
                            }

                            // Index "2" looks up CodIte TIPADJ02 and is handled exactly like the
                            // first attachment.
                            JSONObject jsAdj02=fnGetDatos_Adjunto(lstAdjuntosJS,"2");
                            if (jsAdj02!=null && jsAdj02.length()>0){
                                btnAdjunto02.setText(getJsonKey2String(jsAdj02,"DesIte"));
                                btnAdjunto02.setOnClickListener(view -> {
                                    try{
                                        if (getJsonKey2String(jsAdj02,"AdjB64").length()==0){
                                            BOUtil.alertView(mContext,"Mensaje a Usuario","No se ha encontrado un adjunto.");
                                            return;
                                        }

                                        String extension=FormEveAprobacion.getFileExtension(getJsonKey2String(jsAdj02,"NameFile"));
                                        if (extension.equalsIgnoreCase("Pdf")){
                                            JSONObject oPDF=new JSONObject();
                                            oPDF.put("FileB64", getJsonKey2String(jsAdj02,"AdjB64"));
                                            oPDF.put("Filename", getJsonKey2String(jsAdj02,"NameFile"));
                                            callBackPdf.click(oPDF.toString());
                                        }else {
                                            fnCompartirFile(getJsonKey2String(jsAdj02,"NameFile"), extension, getJsonKey2String(jsAdj02,"AdjB64"));
                                        }

                                    }catch (JSONException e){
                                        BOUtil.alertView(mContext,"Error","Ocurrió un error al visualizar el adjunto.");
                                        e.printStackTrace();
                                    }
                                });
                            }else{
                                btnAdjunto02.setVisibility(View.GONE);
                            }

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject json = stringToJson(jsonStr);
                    alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex){
                    alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Bound in Set_View and configured or hidden in GetDatosAprob_Rest.onPostExecute once the
     * reply arrives.
     */
    private Button btnEvento01;
    private Button btnEvento02;
    private Button btnAdjunto01;
    private Button btnAdjunto02;
    
    /**
     * Scans the list in order and returns the first item whose CodIte matches the key, ignoring
     * case. It returns null when nothing matches or an item cannot be read. The literal "1"
     * selects EVEAPR and any other value selects EVEREC. For example, with
     * [{CodIte:"EVEREC"},{CodIte:"eveapr"}] and "1", the second item is returned.
     */
    private JSONObject fnGetDatos_Evento(JSONArray lstEventos, String indice){
        String llave;
        JSONObject json_out = null;
        try {
            if (indice=="1"){
                llave="EVEAPR";
            }else{
                llave="EVEREC";
            }
            for (int x=0;x < lstEventos.length();x++){
                JSONObject itemJS = lstEventos.getJSONObject(x);

                if (getJsonKey2String(itemJS,"CodIte").equalsIgnoreCase(llave)){
                    json_out=itemJS;
                    break;
                }
            }

        } catch (JSONException e) {
            json_out=null;
        }
        return json_out;
    }

    /**
     * Same scan as fnGetDatos_Evento, with "1" selecting TIPADJ01 and any other value selecting
     * TIPADJ02. It returns null when nothing matches or on JSONException.
     */
    private JSONObject fnGetDatos_Adjunto(JSONArray lstAdjuntos, String indice){
        String llave;
        JSONObject json_out = null;
        try {
            if (indice=="1"){
                llave="TIPADJ01";
            }else{
                llave="TIPADJ02";
            }
            for (int x=0;x < lstAdjuntos.length();x++){
                JSONObject itemJS = lstAdjuntos.getJSONObject(x);
                if (getJsonKey2String(itemJS,"CodIte").equalsIgnoreCase(llave)){
                    json_out=itemJS;
                    break;
                }
            }

        } catch (JSONException e) {
            json_out=null;
        }
        return json_out;
    }

    /**
     * Returns the text after the last dot, without the dot. "a.b.pdf" gives "pdf", "nombre." gives
     * "", and a name with no dot or a null name gives "".
     */
    public static String getFileExtension(String fileName) {
        if (fileName != null && fileName.lastIndexOf(".") != -1) {
            return fileName.substring(fileName.lastIndexOf(".") + 1);
        } else return "";
    }

    /**
     * Each click starts a new task; the progress dialog, which cannot be cancelled, blocks further
     * clicks while one runs.
     */
    private void fnGenerarEvento(String sTipEve){
        new GenerarEvento_Rest(context, sTipEve).execute();
    }

    /**
     * Posts one event for the document to the documents server. It reports the server's Estado and
     * Mensaje, and on OK it closes the form and calls back.
     */
    public class GenerarEvento_Rest extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private String tipEve;
        private boolean isSend;
        private Context mContext;
        private ProgressDialog dialog;

        public GenerarEvento_Rest(Context context, String tipEve) {
            mContext = context;
            this.tipEve=tipEve;
            dialog = new ProgressDialog(context);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu simaeusu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = simaeusu.getCodUsu();
            String pwd = simaeusu.getPasUsu();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(simaeusu.getCodSrvRel()), user, Tools.Desencript(pwd,89),"0","G1","E1");

            // Unlike the lookup, this uses the documents server base with the fixed "/newevent"
            // path.
            String url=Sesion.getInstance(mContext).getServerDocumentosRest()+"/newevent";
            String jsonSend;

            try {
                JSONObject jsBody=new JSONObject();
                jsBody.put("CodDoc",codDoc);
                jsBody.put("NumDoc",numDoc);
                // The event type sent is codDoc followed by the button's TipEve; for example,
                // codDoc "AB" and TipEve "1" give "AB1".
                jsBody.put("TipEve",codDoc + tipEve);

                jsonSend=jsBody.toString();

                isSend = sh.procesarpackinglist(url,jsonSend, "");
                jsonStr = sh.getRpta();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isSend) {
                try{
                    if (jsonStr!=null){
                        if (jsonStr.length()>0){
                            JSONObject json = stringToJson(jsonStr);
                            // The server's message is shown for every reply that parses, whether
                            // or not its Estado is OK.
                            alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                            // Only Estado "OK", in any case, closes the form and reports true; any
                            // other state leaves the dialog open so another event can be tried.
                            if (json.getString("Estado").equalsIgnoreCase("OK")){
                                alertDialog.cancel();
                                callBackObject.click(true);
                            }
                        }
                    }
                }catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject json = stringToJson(jsonStr);
                    alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex){
                    alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Decodes the base64 attachment into a new file in the public Downloads directory and opens a
     * share chooser for it. Any failure along the way is caught below and its message is shown.
     */
    private void fnCompartirFile(String sNombrePDF, String sExtension, String sBase64){
        File storageDir =
                Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS);

        try {
            byte[] decodedString = Base64.decode(sBase64, Base64.DEFAULT);
            File f=new File(sNombrePDF);
            f.delete();

            // createTempFile puts a generated number between the prefix and the suffix, so
            // "foto.jpg" with extension "jpg" gives "foto.jpg" + digits + ".jpg". A prefix shorter
            // than three characters throws IllegalArgumentException.
            File file = File.createTempFile(sNombrePDF, "."+sExtension, storageDir);
            OutputStream os = new FileOutputStream(file);
            os.write(decodedString);
            os.close();

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());

            // The authority BOUtil.SDGFileProvider must match a provider declared in the manifest
            // whose paths cover Downloads; otherwise getUriForFile throws, and the error reaches
            // the catch below.
            Uri mUri = FileProvider.getUriForFile(context, BOUtil.SDGFileProvider, file);

            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
            // The MIME type is built from the raw extension; for example, "xlsx" gives
            // "application/xlsx".
            shareIntent.setType("application/"+sExtension);
            context.startActivity(Intent.createChooser(shareIntent, "Compartir"));

        } catch (Exception e) {
            alertView(context, "Error", e.getMessage());
            e.printStackTrace();
        }
    }
}
