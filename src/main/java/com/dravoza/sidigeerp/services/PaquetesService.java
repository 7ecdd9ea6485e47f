/*
 * Shows and updates package data for an Android screen. One dialog shows a package's fields, its
 * movements and its related documents; a barcode scanner fills the internal reference, and a
 * confirmation posts it. A second dialog relocates the selected packages to a location chosen in
 * the ManUbi activity. A public call also posts package quantities for a document item. Network
 * work runs in AsyncTask inner classes that read and write this instance's lists, EditTexts,
 * adapters and dialogs, so a dialog must be built before its task runs. The host activity must
 * forward onActivityResult here, and the Context must be an Activity because it is cast for
 * inflation and startActivityForResult.
 */
package com.dravoza.sidigeerp.services;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.DocumentosRelacionadosAdapter;
import com.dravoza.sidigeerp.adapter.MovimientoPaqueteAdapter;
import com.dravoza.sidigeerp.adapter.PaquetesArbolAdapter;
import com.dravoza.sidigeerp.bean.BeanPaquetes;
import com.dravoza.sidigeerp.bean.DocRelPaq;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.dto.rptaService;
import com.dravoza.sidigeerp.gui.ManUbi;
import com.dravoza.sidigeerp.gui.PaquetesFragment;
import com.dravoza.sidigeerp.interfaces.CallBack;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps references to the views of whichever dialog was opened last; mostrarModalHistorico and
 * modalReubicarPaquetes reassign them, and later listeners and tasks read whatever is current at
 * the time they run.
 */
public class PaquetesService {

    /**
     * alertPaquete is assigned by both dialogs; WSactualizarUbicacionPaqueteRest closes it when
     * the relocation succeeds, and alertError holds the dialog built by mostrarModalError.
     */
    private AlertDialog alertError, alertPaquete;

    private AlertDialog.Builder dialogModal;

    /**
     * list_modal gets its adapter only when buscarDocRelPaq finishes; list_modal_movimientos gets
     * a first adapter when the dialog is built, and that adapter is replaced when the task
     * finishes.
     */
    private ListView list_modal, list_modal_movimientos;
    /**
     * edt_idUbi and edt_desUbi are set by modalReubicarPaquetes and filled by onActivityResult;
     * idPaq and refInt are set by mostrarModalHistorico and read when the reference update is
     * posted.
     */
    private EditText edt_idUbi, edt_desUbi,idPaq,refInt;
    private DocumentosRelacionadosAdapter adapter_modal;
    private MovimientoPaqueteAdapter adapter_modal_movimientos;

    private Context context;
    private Paquetes paq;
    /**
     * Replaced with a new list at the start of each buscarDocRelPaq run and filled from the tabdoc
     * array of the ObtenerDocrelpaq response.
     */
    private List<MovPaq> lstMovPaq = new ArrayList<MovPaq>();
    /**
     * Flat list of all movements across the packages in lstMovimientos, rebuilt in
     * buscarDocRelPaq.onPostExecute and shown in the movements tab.
     */
    private List<MovPaq> lstMovimientosPaq = new ArrayList<MovPaq>();
    /**
     * One entry per package returned by the paquete endpoint, each carrying its own nested list of
     * movements.
     */
    private List<Paquetes> lstMovimientos = new ArrayList<Paquetes>();
    /**
     * Cleared and refilled by obtenerDocumentosRelacionados, then bound to list_modal.
     */
    private List<DocRelPaq> lstDocumentosRelacionados = new ArrayList<DocRelPaq>();
    /**
     * Built from the values of the selection map in modalReubicarPaquetes;
     * WSactualizarUbicacionPaqueteRest.getJson sends their ids.
     */
    private List<BeanPaquetes> lstPaquetesCambioUbicacion = new ArrayList<BeanPaquetes>();

    /**
     * Set to null after it is paused, so the decode callback pauses it only once even if another
     * result arrives.
     */
    private DecoratedBarcodeView barcodeView;

    private AlertDialog alertDialog;

    public PaquetesService(Context context){
          this.context  = context;
    }

    /**
     * Acts only on the ManUbi request code and a non-null data Intent; resultCode is not
     * consulted. It writes into edt_idUbi and edt_desUbi, so modalReubicarPaquetes must have
     * assigned them first.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(data!=null && requestCode==BOUtil.RESULT_CODE_MANUBI) {

            edt_idUbi.setText(BOUtil.null2blank(data.getStringExtra("idUbi")));
            edt_desUbi.setText(BOUtil.null2blank(data.getStringExtra("desUbi")));

        }
    }

    /**
     * Builds a full-screen dialog with three tabs that opens on the Paquete tab, wires the scan
     * and apply buttons, and then starts buscarDocRelPaq to fill the movements and
     * related-document lists. callBackObject is called with null only when the close button is
     * pressed.
     */
    public void mostrarModalHistorico(Paquetes p, CallBackObject callBackObject ) {
        this.paq  = p;
        AlertDialog.Builder dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        // The cast to Activity requires the Context given to the constructor to be an Activity.
        View alertLayout = ((Activity)context).getLayoutInflater().inflate(R.layout.view_detalle_item_paquete, null);


        LinearLayout  movimientos = (LinearLayout) alertLayout.findViewById(R.id.movimientos);
        LinearLayout docRelacionados = (LinearLayout) alertLayout.findViewById(R.id.docRelacionados);
        LinearLayout frmPaquete = (LinearLayout) alertLayout.findViewById(R.id.frmPaquete);

        EditText codSubAlm  = (EditText) alertLayout.findViewById(R.id.codSubAlm);

        refInt  = (EditText) alertLayout.findViewById(R.id.refInt);
        EditText codArt = (EditText) alertLayout.findViewById(R.id.codArt);
        EditText idUbi  = (EditText) alertLayout.findViewById(R.id.idUbi);

        idPaq  = (EditText) alertLayout.findViewById(R.id.idPaq);

        EditText xTipUni  = (EditText) alertLayout.findViewById(R.id.xTipUni);
        EditText canTot = (EditText) alertLayout.findViewById(R.id.canTot);
        EditText saldo  = (EditText) alertLayout.findViewById(R.id.saldo);
        EditText lote =  (EditText) alertLayout.findViewById(R.id.lote);
        Button btn_refInt =  (Button)alertLayout.findViewById(R.id.btn_refInt);
        Button btn_apl_refInt = (Button)alertLayout.findViewById(R.id.btn_apl_refInt);
        Button botonLimpiarTextoQr = (Button)alertLayout.findViewById(R.id.botonLimpiarTextoQr);
        Button btn_escanear_paquete = (Button)alertLayout.findViewById(R.id.btn_escanear_paquete);

        // Clears only the reference field; the package itself is not changed until the update is
        // confirmed.
        botonLimpiarTextoQr.setOnClickListener(view -> {
            refInt.setText("");
        });

        // Both scan buttons open the same scanner, which writes its result into refInt.
        btn_escanear_paquete.setOnClickListener(e->{
            mostrarCamara();
        });

        // A long press copies the package id to the clipboard. Returning false leaves the long
        // click unconsumed.
        idPaq.setOnLongClickListener(e-> {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData dataClip = ClipData.newPlainText("", BOUtil.null2blank(idPaq));
            cm.setPrimaryClip(dataClip);
            Toast.makeText(context, "Texto copiado", Toast.LENGTH_SHORT).show();
            return false;
        });

        codArt.setText(paq.getCodArt());
        refInt.setText(paq.getRefInt());
        codSubAlm.setText(paq.getCodSubAlm());
        // Shows the location as id and description joined by " - ", for example "15 - Rack A",
        // with a blank description for a null one.
        idUbi.setText(paq.getIdUbi() + " - " + BOUtil.null2blank(paq.getDesUbi()));
        idPaq.setText(paq.getIdPaq());
        xTipUni.setText(paq.getxTipUni());
        canTot.setText(""+paq.getSaldo());
        saldo.setText(""+paq.getSaldo());
        lote.setText(""+paq.getIdLote());

   btn_refInt.setOnClickListener( e->{
       mostrarCamara();
   });

        btn_apl_refInt.setOnClickListener( e  -> {
            cambiarRefInt();
        });

        // These first visibility settings are overwritten below once the Paquete tab is chosen.
        movimientos.setVisibility(View.VISIBLE);
        docRelacionados.setVisibility(View.GONE);
        frmPaquete.setVisibility(View.GONE);

        TabLayout tabs = (TabLayout) alertLayout.findViewById(R.id.tabs);
        tabs.removeAllTabs();
        tabs.addTab(tabs.newTab().setText("Movimientos"));
        tabs.addTab(tabs.newTab().setText("Doc. relacionados"));

        tabs.addTab(tabs.newTab().setText("Paquete"));

        // Index 2 is the Paquete tab. The listener is attached only after this select(), so no
        // callback fires here, and the visibility lines that follow set the matching state by
        // hand.
        tabs.getTabAt(2).select();

        movimientos.setVisibility(View.GONE);
        docRelacionados.setVisibility(View.GONE);
        frmPaquete.setVisibility(View.VISIBLE);

        // Tab positions 0, 1 and 2 show exactly one of the movements, related-documents and
        // package panels, and hide the other two.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {

                    if (tab.getPosition() == 0) {
                        movimientos.setVisibility(View.VISIBLE);
                        docRelacionados.setVisibility(View.GONE);
                        frmPaquete.setVisibility(View.GONE);
                    } else if (tab.getPosition() == 1) {
                        movimientos.setVisibility(View.GONE);
                        docRelacionados.setVisibility(View.VISIBLE);
                        frmPaquete.setVisibility(View.GONE);
                    } else if (tab.getPosition() == 2) {
                        movimientos.setVisibility(View.GONE);
                        docRelacionados.setVisibility(View.GONE);
                        frmPaquete.setVisibility(View.VISIBLE);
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

        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        Button btnAplicar = (Button) alertLayout.findViewById(R.id.btnAplicar);

        // listView1 has no adapter until buscarDocRelPaq.onPostExecute sets one; the movements
        // list starts on the current lstMovimientosPaq.
        list_modal = (ListView) alertLayout.findViewById(R.id.listView1);
        list_modal_movimientos = (ListView) alertLayout.findViewById(R.id.listViewMovimientos);
        adapter_modal_movimientos  = new MovimientoPaqueteAdapter(context,lstMovimientosPaq);
        list_modal_movimientos.setAdapter(adapter_modal_movimientos);


        dialogModal.setView(alertLayout);
        alertPaquete = dialogModal.create();
        alertPaquete.show();

        // Multiplying by 1 keeps the raw display size, so on a 1080x1920 screen the window becomes
        // 1080 by 1920 pixels. It is applied after show().
        int xwidth = 1 * context.getResources().getDisplayMetrics().widthPixels;
        int xheight = 1 * context.getResources().getDisplayMetrics().heightPixels;
        alertPaquete.getWindow().setLayout(xwidth, xheight);

        // Notifies the caller before closing, with a null argument.
        btnCerrar.setOnClickListener(view -> {
            callBackObject.click(null);
            alertPaquete.cancel();
        });

            // The Aplicar button runs the same confirmation as btn_apl_refInt.
            btnAplicar.setOnClickListener(view -> {
                cambiarRefInt();
            });

            // The local name paq hides the field of the same name. The task starts last because
            // its onPostExecute sets adapters on the list views assigned above.
            buscarDocRelPaq paq = new buscarDocRelPaq(context, p.getCodSubAlm(), p.getCodArt(), p.getIdPaq());
            paq.execute();
    }

    /**
     * Asks for confirmation; on SI it stores a Paquetes with the current id and reference in the
     * static PaquetesFragment.paqRefInt, then runs WSactualizarPaqueteRest. That request reads the
     * idPaq and refInt fields itself, not this object.
     */
    private void cambiarRefInt()
    {
        AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(context);
        alertDialog1.setTitle("Confirmar ");
        alertDialog1.setMessage("Desea actualizar el paquete ? ");
        alertDialog1.setPositiveButton("SI   ", (dialog1, which) -> {
            Paquetes p = new Paquetes();
            p.setIdPaq(BOUtil.null2blank(idPaq));
            p.setRefInt(BOUtil.null2blank(refInt));
            PaquetesFragment.paqRefInt = p;
            new WSactualizarPaqueteRest().execute();
        });
        // NO only closes the confirmation; nothing is posted.
        alertDialog1.setNegativeButton("NO", (dialog1, which) -> dialog1.cancel());
        alertDialog1.show();
    }

    /**
     * Hides the torch switch on devices that report no camera flash.
     */
    private boolean hasFlash() {
        return context.getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Opens a non-cancelable scanner dialog that decodes continuously. The first decoded code,
     * with line breaks removed, goes into refInt and closes the dialog; Cerrar closes it without
     * changing the field. Each call replaces alertDialog and barcodeView.
     */
    private void mostrarCamara() {


        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("Escanear : ");
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);
        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        // Inflating into frameView attaches the layout to it, so the views are looked up from the
        // returned root.
        View dialoglayout = alertDialog.getLayoutInflater().inflate(R.layout.dialog_camera_flash, frameView);

        barcodeView = (DecoratedBarcodeView) dialoglayout.findViewById(R.id.barcode_scanner_fragment);
        Switch swFlash = (Switch)  dialoglayout.findViewById(R.id.switch1);

        // Turns the scanner's torch on or off to follow the switch.
        swFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    barcodeView.setTorchOn();
                } else {
                    barcodeView.setTorchOff();
                }
            }
        });
        if (!hasFlash()) {
            swFlash.setVisibility(View.GONE);
        }

        Button btn_cerrar = (Button) dialoglayout.findViewById(R.id.btn_cerrar);

        // Pauses the scanner before dropping the reference so the camera stops along with the
        // dialog.
        btn_cerrar.setOnClickListener(v -> {
            barcodeView.pause();
            barcodeView = null;
            alertDialog.cancel();
        });

        // decodeContinuous can call back for several frames; the null check below makes the first
        // result the one that pauses the scanner.
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {

                // Newlines are stripped before the code is stored, e.g. "ABC\n123" becomes
                // "ABC123".
                String codigo = BOUtil.null2blank(result.getText().replace("\n",""));

                refInt.setText(codigo);

                if (barcodeView != null) {
                    barcodeView.pause();
                    barcodeView = null;
                }

                alertDialog.cancel();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }

        });

        // resume() starts the camera preview; the callback registered above receives results only
        // while it runs.
        barcodeView.resume();
        alertDialog.show();

    }

    /**
     * Runs WSactualizardocrelpaq, which posts the item and its package quantities and then calls
     * callBackObjectOk on success or callBackObjectError after showing the error.
     */
    public void actualizardocrelpaq(MovDet movdet, List<MovPaq> lstMovPaq, CallBackObject callBackObjectOk, CallBackObject callBackObjectError ){
         new WSactualizardocrelpaq(context,movdet,lstMovPaq,callBackObjectOk,callBackObjectError).execute();
    }


    /**
     * Shows msg inside a styled div in a WebView. Because of Java string concatenation, a null msg
     * (for example when the request threw before Mensaje was read) appears as the text null. The
     * resend button is hidden, so the only action is closing.
     */
    private void mostrarModalError(String msg) {

        dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        View alertLayout = ((Activity)context).getLayoutInflater().inflate(R.layout.view_error, null);

        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        Button btnReenviar = (Button) alertLayout.findViewById(R.id.btnReenviar);
        WebView visor = (WebView) alertLayout.findViewById(R.id.visor);


        String html = "<div style='background-color:#fffff9;white-space: wrap;width:99%;height:100%;margin-left:2px;margin-right:2px'>";
        html = html + msg;
        html = html + "</div>";
        visor.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);


        dialogModal.setView(alertLayout);

        alertError = dialogModal.create();
        alertError.show();

        btnCerrar.setOnClickListener(view -> alertError.cancel());
        btnReenviar.setVisibility(View.GONE);

    }



    /**
     * Runs three POST requests one after another off the UI thread: ObtenerDocrelpaq into
     * lstMovPaq, the paquete endpoint into lstMovimientos, and ObtenerDocumentosRelacionados into
     * lstDocumentosRelacionados. It then binds the results on the UI thread. Each step catches its
     * own parse errors, so a failed step leaves its list empty or partly filled and the other
     * steps still run.
     */
    public class buscarDocRelPaq extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context mContext;
        private String sCodSubAlm;
        private String sCodArt;

        private String sIdPaq;

        private boolean isjson;


        public buscarDocRelPaq(Context context, String sCodSubAlm, String sCodArt, String sIdPaq) {
            this.mContext = context;
            this.sCodSubAlm = sCodSubAlm;
            this.sCodArt = sCodArt;
            this.sIdPaq = sIdPaq;
            // The progress dialog is created in the constructor, so the task must be built on the
            // UI thread with an Activity context.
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
            // A new list is assigned, not cleared, so a list handed out by an earlier run is left
            // as it was.
            lstMovPaq = new ArrayList<MovPaq>();

            try {

                String sUrlDocRelPaq = Sesion.getInstance(context).getServerDocumentosRest() + "/ObtenerDocrelpaq";

                JSONObject J = new JSONObject();
                J.put("IdPaq", sIdPaq);

                // The request uses the stored session user's server, user code and password, the
                // password being passed through Tools.Desencript with key 89.
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

                HttpClient sh = new HttpClient(
                        context,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89),
                        "0");

                // Making a request to url and getting response
                sh.postPaquetesPriori(sUrlDocRelPaq, J.toString());
                // A reply without tabdoc throws JSONException, which is caught below; lstMovPaq
                // then keeps whatever entries were added before the failure.
                JSONObject oRptaDocrelpaq = BOUtil.stringToJson(sh.getRpta());
                JSONArray dataDocRelPaq = oRptaDocrelpaq.getJSONArray("tabdoc");

                for (int i = 0; i < dataDocRelPaq.length(); i++) {
                    JSONObject c = dataDocRelPaq.getJSONObject(i);
                    MovPaq m = new MovPaq();

                    m.setIdPaq(BOUtil.getJsonKey2String(c, "IdPaq"));
                    m.setIdMov(BOUtil.getJsonKey2Integer(c, "IdMov"));
                    m.setCodEmp(BOUtil.getJsonKey2String(c, "CodEmp"));
                    m.setCodDoc(BOUtil.getJsonKey2String(c, "CodDoc"));
                    m.setNumDoc(BOUtil.getJsonKey2String(c, "NumDoc"));
                    m.setNumIte(BOUtil.getJsonKey2Integer(c, "NumIte"));
                    m.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
                    m.setCanTot(BOUtil.getJsonKey2Double(c, "CanTot"));

                    m.setPreSelPaq(BOUtil.getJsonKey2String(c, "PreSelPaq"));

                    lstMovPaq.add(m);
                }

            }  catch (JSONException | NullPointerException e) {
            }

            // These calls come after the catch, so they run even when the first request failed.
            getMovimientosPaquete(); //lstMovimientos
            obtenerDocumentosRelacionados(); //lstDocumentosRelacionados

            return null;
        }

        /**
         * Rebuilds lstMovimientos from the lstPaquetes array, giving each package its nested
         * movements. A nested parse error keeps the package with the movements read so far, while
         * an error at package level stops the whole loop.
         */
        private void getMovimientosPaquete() {
            lstMovimientos.clear();

            try {

                // Unlike the other URLs in this class, no "/" is inserted before the path segment.
                String url = Sesion.getInstance(mContext).getArticuloMntRest() + "paquete";

                JSONObject J = new JSONObject();
                J.put("IdPaq", sIdPaq);

                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

                HttpClient sh = new HttpClient(
                        mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89),
                        "0");

                // Making a request to url and getting response
                sh.postMovmientosPaquetes(url, sCodSubAlm, sCodArt, J.toString());
                String jsonStrDocRelPaq = sh.getRpta();

                JSONObject objDocRelPaq = BOUtil.stringToJson(jsonStrDocRelPaq);
                JSONArray dataDocRelPaq = objDocRelPaq.getJSONArray("lstPaquetes");

                for (int i = 0; i < dataDocRelPaq.length(); i++) {
                    JSONObject c = dataDocRelPaq.getJSONObject(i);
                    Paquetes p = new Paquetes();
                    p.setDesUbi(BOUtil.getJsonKey2String(c, "DesUbi"));
                    p.setIdPaq(BOUtil.getJsonKey2String(c, "IdPaq"));
                    // BigInteger throws NumberFormatException on an empty or non-numeric IdUbi.
                    // The outer catch handles it, leaving lstMovimientos partly filled.
                    p.setIdUbi(new BigInteger(BOUtil.getJsonKey2String(c, "IdUbi")));

                    // This local list hides the outer field lstMovPaq, which stays untouched here.
                    List<MovPaq> lstMovPaq = new ArrayList<MovPaq>();

                    // The inner catch keeps a bad movement from discarding its package: for
                    // example, if the third of five movements has a non-numeric IdUbi, the package
                    // is kept with two movements.
                    try {
                        JSONArray oLstMovPaq = c.getJSONArray("lstMovPaq");

                        for (int z = 0; z < oLstMovPaq.length(); z++) {
                            JSONObject movp = oLstMovPaq.getJSONObject(z);
                            MovPaq m = new MovPaq();
                            m.setIdUbi(new BigInteger(BOUtil.getJsonKey2String(movp, "IdUbi")));
                            m.setCodDoc(BOUtil.getJsonKey2String(movp, "CodDoc"));
                            m.setNumDoc(BOUtil.getJsonKey2String(movp, "NumDoc"));
                            m.setNumIte(BOUtil.getJsonKey2Int(movp, "NumIte"));
                            m.setxTipUni(BOUtil.getJsonKey2String(movp, "xTipUni"));
                            m.setCanTot(BOUtil.getJsonKey2Double(movp, "CanTot"));
                            m.setFecDoc(BOUtil.getJsonKey2String(movp, "FecDoc"));
                            m.setDesUbi(BOUtil.getJsonKey2String(movp, "DesUbi"));
                            lstMovPaq.add(m);
                        }
                    } catch (JSONException | NullPointerException | NumberFormatException e) {
                    }
                    p.setLstMovPaq(lstMovPaq);
                    lstMovimientos.add(p);

                }
            } catch (JSONException | NullPointerException | NumberFormatException e) {

            }
        }

        /**
         * Reads the same tabdoc array shape as the first request but from
         * ObtenerDocumentosRelacionados, and also reads FlkAct into each DocRelPaq.
         */
        private void obtenerDocumentosRelacionados() {

            lstDocumentosRelacionados.clear();

            try {

                String sUrlDocRelPaq = Sesion.getInstance(context).getServerDocumentosRest() + "/ObtenerDocumentosRelacionados";

                JSONObject J = new JSONObject();
                J.put("IdPaq", sIdPaq);


                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

                HttpClient sh = new HttpClient(
                        context,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89),
                        "0");

                // Making a request to url and getting response
                sh.postPaquetesPriori(sUrlDocRelPaq, J.toString());
                JSONObject oRptaDocrelpaq = BOUtil.stringToJson(sh.getRpta());
                JSONArray dataDocRelPaq = oRptaDocrelpaq.getJSONArray("tabdoc");

                for (int i = 0; i < dataDocRelPaq.length(); i++) {
                    JSONObject c = dataDocRelPaq.getJSONObject(i);
                    DocRelPaq m = new DocRelPaq();

                    m.setIdPaq(BOUtil.getJsonKey2String(c, "IdPaq"));
                    m.setIdMov(BOUtil.getJsonKey2Integer(c, "IdMov"));
                    m.setCodEmp(BOUtil.getJsonKey2String(c, "CodEmp"));
                    m.setCodDoc(BOUtil.getJsonKey2String(c, "CodDoc"));
                    m.setNumDoc(BOUtil.getJsonKey2String(c, "NumDoc"));
                    m.setNumIte(BOUtil.getJsonKey2Integer(c, "NumIte"));
                    m.setPreSelPaq(BOUtil.getJsonKey2String(c, "PreSelPaq"));
                    m.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
                    m.setFlkAct(BOUtil.getJsonKey2Boolean(c, "FlkAct"));

                    lstDocumentosRelacionados.add(m);

                }

            }  catch (JSONException | NullPointerException e) {

            }


        }



        /**
         * Runs on the UI thread after all three requests, so it is the only place here that
         * touches the list views.
         */
        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            if (dialog.isShowing()) dialog.dismiss();

            // Flattens the movements of every package into one list, e.g. packages with 2 and 3
            // movements give 5 rows in the movements tab.
            lstMovimientosPaq = new ArrayList<>();

            for(Paquetes p : lstMovimientos){
                for(MovPaq m : p.getLstMovPaq()){
                    lstMovimientosPaq.add(m);
                }
            }

            // New adapters are created over the refreshed lists rather than notifying the old
            // ones.
            adapter_modal = new DocumentosRelacionadosAdapter(context,lstDocumentosRelacionados);
            list_modal.setAdapter(adapter_modal);

            adapter_modal_movimientos  = new MovimientoPaqueteAdapter(context,lstMovimientosPaq);
            list_modal_movimientos.setAdapter(adapter_modal_movimientos);

        }
    }


    /**
     * Posts one document item with the ids and quantities of its packages, then shows a
     * confirmation and calls the OK callback, or shows the error dialog and calls the error
     * callback.
     */
    public class WSactualizardocrelpaq extends AsyncTask<Void, Void, Void> {
        private String message;
        private ProgressDialog dialog;
        private Context mContext;
        private MovDet movdet;
        private List<MovPaq> lstMovPaq;
        private CallBackObject callBackObjectOk;
        private CallBackObject callBackObjectError;

        private String jsonSend;
        private boolean isjson;

        public WSactualizardocrelpaq(Context context, MovDet movdet, List<MovPaq> lstMovPaq, CallBackObject callBackObjectOk, CallBackObject callBackObjectError ) {
            this.mContext = context;
            this.movdet = movdet;
            this.lstMovPaq = lstMovPaq;
            this.callBackObjectOk = callBackObjectOk;
            this.callBackObjectError = callBackObjectError;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Actualizando ...");
            dialog.setCancelable(false);
            dialog.show();
        }


        /**
         * Builds the request body. NumIte is zero-padded to two digits, so item 3 is sent as "03"
         * while 12 and 123 stay as they are. Each package contributes IdPaq and a text CanTot, and
         * a JSONException yields an empty body.
         */
        private String getJson2DocRelPaq() {
            String rs = "";

            JSONObject o = new JSONObject();

            try {

                o.put("CodDoc", movdet.getCodDoc());
                o.put("NumDoc", movdet.getNumDoc());

                o.put("NumIte", String.format("%02d", Integer.valueOf(movdet.getNumIte())));

                JSONArray lstDocRelPaq = new JSONArray();

                for (MovPaq m : lstMovPaq) {
                    JSONObject jm = new JSONObject();
                    jm.put("IdPaq", m.getIdPaq());
                    // CanTot is sent as its toString text, not as a JSON number.
                    jm.put("CanTot", m.getCanTot().toString());

                    lstDocRelPaq.put(jm);

                }

                o.put("lstDocRelPaq", lstDocRelPaq);

                rs = o.toString();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return rs;
        }


        @Override
        protected Void doInBackground(Void... arg0) {

            try {
                String sUrlDocRelPaq = Sesion.getInstance(context).getServerDocumentosRest() + "/actualizardocrelpaq";

                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

                HttpClient sh = new HttpClient(
                        context,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89),
                        "0");

                sh.postPaquetesPriori(sUrlDocRelPaq, getJson2DocRelPaq());
                JSONObject oRpta = BOUtil.stringToJson(sh.getRpta());
                // isjson is true only when Estado equals OK ignoring case; any exception leaves it
                // false, and in that case message may still be null.
                isjson = oRpta.getString("Estado").equalsIgnoreCase("OK") ? true : false;
                message = oRpta.getString("Mensaje");


            } catch (JSONException | NullPointerException e) {
            }
            return null;
        }


        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            if (dialog.isShowing()) dialog.dismiss();

            // Decided on the UI thread from the flag set in doInBackground; exactly one of the two
            // callbacks is called, with null.
            if(isjson) {
                BOUtil.alertView(context,"Confirmación","Se actualizo los paquetes del Item con exito." );
                callBackObjectOk.click(null);

            } else {
                mostrarModalError(message);
                callBackObjectError.click(null);
            }

        }
    }




    /**
     * Warns and returns when nothing is selected. Otherwise it opens a full-screen dialog that
     * lists the selected packages and holds read-only location fields, which are filled through
     * the ManUbi activity. Aplicar validates the choice and posts the relocation, and callBack
     * receives the server reply on success.
     */
    public void modalReubicarPaquetes(String sIdUbiOri,HashMap<String, BeanPaquetes> lstSelPaquetes,CallBack callBack)
    {

        if(lstSelPaquetes.size()==0){
            BOUtil.alertView(context, "Validar", "Debe seleccionar un paquete(s).");
            return;
        }

        AlertDialog.Builder dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        View alertLayout = ((Activity)context).getLayoutInflater().inflate(R.layout.view_detalle_idpaq, null);

        TabLayout tabs = (TabLayout) alertLayout.findViewById(R.id.tabs);
        tabs.removeAllTabs();
        tabs.addTab(tabs.newTab().setText("General"));

        // Only the General tab is added, so the selection handler has nothing to switch.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {

                    if (tab.getPosition() == 0) {

                    } else if (tab.getPosition() == 1) {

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


        TextView lstPaquetesSeleccionados = (TextView)alertLayout.findViewById(R.id.lstPaquetesSeleccionados);

        ListView listViewPaquetesSel = (ListView) alertLayout.findViewById(R.id.listViewPaquetesSel);

        edt_idUbi = (EditText)alertLayout.findViewById(R.id.idUbi);
        edt_desUbi = (EditText)alertLayout.findViewById(R.id.desUbi);
        // The location fields take no keyboard input or focus, so they can only be filled by
        // onActivityResult from ManUbi.
        edt_idUbi.setInputType(InputType.TYPE_NULL);
        edt_idUbi.setFocusableInTouchMode(false);
        edt_idUbi.setFocusable(false);

        edt_desUbi.setInputType(InputType.TYPE_NULL);
        edt_desUbi.setFocusableInTouchMode(false);
        edt_desUbi.setFocusable(false);

        Button BsqIdUbi = (Button) alertLayout.findViewById(R.id.BsqIdUbi);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        Button btnAplicar = (Button) alertLayout.findViewById(R.id.btnAplicar);


        dialogModal.setView(alertLayout);
        alertPaquete = dialogModal.create();
        alertPaquete.show();

        int xwidth = 1 * context.getResources().getDisplayMetrics().widthPixels;
        int xheight = 1 * context.getResources().getDisplayMetrics().heightPixels;
        alertPaquete.getWindow().setLayout(xwidth, xheight);

        // The list follows the HashMap's key iteration order, not the order in which packages were
        // selected.
        lstPaquetesCambioUbicacion = new ArrayList<>();

        for (String key : lstSelPaquetes.keySet()) {
            lstPaquetesCambioUbicacion.add(lstSelPaquetes.get(key));
        }
        lstPaquetesSeleccionados.setText("Paquetes Seleccionados [ "+lstPaquetesCambioUbicacion.size()+" ]");
        // The adapter gets an empty map and a click handler that does nothing, so the list only
        // displays the selection.
        PaquetesArbolAdapter adapter_paquetes = new PaquetesArbolAdapter(context, lstPaquetesCambioUbicacion, new HashMap<>(), rowItem -> {});
        listViewPaquetesSel.setAdapter(adapter_paquetes);



        // The chosen location comes back to the host Activity, which must pass it to
        // onActivityResult here to fill the fields.
        BsqIdUbi.setOnClickListener(view -> {
            Intent iManUbi = new Intent(context, ManUbi.class);
            iManUbi.putExtra("CALLBACK", "ManUbi02Activity");
            ((Activity)context).startActivityForResult(iManUbi, BOUtil.RESULT_CODE_MANUBI);

        });

        btnAplicar.setOnClickListener(view -> {
            confirmarMovimientoPaquete(sIdUbiOri,callBack);

        });


        btnCerrar.setOnClickListener(view -> alertPaquete.cancel());


    }

    /**
     * Checks run in this order: same as origin, then empty. With a blank origin and no location
     * chosen, both values are blank and compare equal, so the "no puede ser igual" message appears
     * rather than the missing-location one.
     */
    private void confirmarMovimientoPaquete(String sIdUbiOri,CallBack callBackObjectNewUbi) {

        boolean isValid = true;

        if(BOUtil.null2blank(sIdUbiOri).equalsIgnoreCase(BOUtil.null2blank(edt_idUbi))){
            BOUtil.alertView(context, "Validar", "La nueva ubicación no puede ser igual a la anterior.");
            return;
        }


        if(BOUtil.null2blank(edt_idUbi).length()==0){
            BOUtil.alertView(context, "Validar", "No ha seleccionado la nueva Ubicación.");
            return;
        }



        if (isValid) {
            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(context);
            alertDialog1.setTitle("Confirmar ");
            alertDialog1.setMessage("Desea cambiar la ubicación de los paquetes seleccionados ? ");

            // On SI the request reads edt_idUbi and lstPaquetesCambioUbicacion as they are when
            // the task runs.
            alertDialog1.setPositiveButton("SI   ", (dialog12, which) -> {
                WSactualizarUbicacionPaqueteRest wS = new WSactualizarUbicacionPaqueteRest(callBackObjectNewUbi);
                wS.execute();
            });
            alertDialog1.setNegativeButton("NO", (dialog13, which) -> dialog13.cancel());
            alertDialog1.show();
        }


    }

    /**
     * Posts the new location and the selected package ids through the shared HttpClient instance.
     * On OK it closes the relocation dialog and passes the reply, wrapped by rptaService, to
     * callBack; otherwise it shows the server message.
     */
    public class WSactualizarUbicacionPaqueteRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private boolean isjson;
        private JSONObject oRpta;
        private String message;
        private CallBack callBack;

        public WSactualizarUbicacionPaqueteRest(CallBack callBack) {
            this.callBack = callBack;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }


        /**
         * Builds a body such as {"idubi":"15","lstPaquetes":[{"idpaq":"P1"},{"idpaq":"P2"}]} from
         * the current location field and the package list.
         */
        private String getJson() {

            JSONObject post = new JSONObject();

            JSONArray aPaq = new JSONArray();

            try {

                for(BeanPaquetes p : lstPaquetesCambioUbicacion){
                    JSONObject item = new JSONObject();
                    item.put("idpaq", p.getIdPaq());
                    aPaq.put(item);
                }

                post.put("idubi", BOUtil.null2blank(edt_idUbi));
                post.put("lstPaquetes", aPaq);


            } catch (JSONException e) {
                e.printStackTrace();
            }

            return post.toString();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                HttpClient sh = HttpClient.getInstance(context);

                // Making a request to url and getting response
                sh.postPaquetesPriori(Sesion.getInstance(context).getServerDocumentosRest() + "/actualizarUbicacionPaquete", getJson());
                oRpta = BOUtil.stringToJson(sh.getRpta());
                // Any exception leaves isjson false, so the error dialog is shown, possibly with a
                // null message.
                isjson = oRpta.getString("Estado").equalsIgnoreCase("OK") ? true : false;
                message = oRpta.getString("Mensaje");

            }  catch (JSONException | NullPointerException e) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            if (dialog.isShowing()) dialog.dismiss();

            if (isjson) {
                // Closing alertPaquete here assumes it still holds the relocation dialog opened by
                // modalReubicarPaquetes.
                alertPaquete.cancel();
                callBack.send(rptaService.getInstance(oRpta));
            } else {
                mostrarModalError(message);
            }
        }
    }

    /**
     * Posts the package id and internal reference read from the idPaq and refInt fields, then
     * shows a confirmation or the server's message. The dialog's fields and lists are not
     * refreshed afterwards.
     */
    public class WSactualizarPaqueteRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private boolean isjson;
        private JSONObject oRpta;
        private String message;


        public WSactualizarPaqueteRest() {
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }


        private String getJson() {

            JSONObject post = new JSONObject();

            try {

                // Both values come from the detail dialog's EditTexts at the time the task runs,
                // not from PaquetesFragment.paqRefInt.
                post.put("idpaq", BOUtil.null2blank(idPaq));
                post.put("refInt", BOUtil.null2blank(refInt));

            } catch (JSONException e) {

            }

            return post.toString();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            try {

                HttpClient sh = HttpClient.getInstance(context);

                // Making a request to url and getting response
                sh.postPaquetesPriori(Sesion.getInstance(context).getServerDocumentosRest() + "/actualizarPaquete", getJson());
                oRpta = BOUtil.stringToJson(sh.getRpta());
                // As in the other update tasks, isjson stays false unless Estado is OK, which
                // routes any failure to mostrarModalError.
                isjson = oRpta.getString("Estado").equalsIgnoreCase("OK") ? true : false;
                message = oRpta.getString("Mensaje");

            }  catch (JSONException | NullPointerException e) {
            }


            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            super.onPostExecute(result);

            if (dialog.isShowing()) dialog.dismiss();

            if (isjson) {
                BOUtil.alertView(context,"Confirmación","Se actualizo el paquete con éxito." );
            } else {
                mostrarModalError(message);
            }
        }


    }
}
