/*
 * Shows a modal form that turns an existing order header (cabecera) and its detail lines into an
 * advance-payment document, posts it as JSON to the document REST service, and then fetches and
 * displays the resulting PDF. showModal builds an instance and abrirModal inflates the layout,
 * wires listeners, fills the spinners, applies the per-field configuration and copies header
 * values, in that order, before starting an exchange-rate lookup. The guardar button runs
 * validation in evaluarCamposRequeridos, assembles the body in guardarDocumento and runs
 * NuevoDocumento in the background, whose result opens either an alert with the PDF viewer or an
 * error view. The fields sendDocument and jsonRPTA survive between attempts, so a retry after a
 * successful post reuses the stored answer instead of posting again. The anexo search runs
 * _fetchAnexoRest, which fills the shared _listAnexo and writes the chosen code and name back into
 * the form.
 */
package com.dravoza.sidigeerp.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.StrictMode;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.barteksc.pdfviewer.PDFView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.CustomAnexoAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Locales;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bluetooth.PrinterService;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.gui.AnexoActivity;
import com.dravoza.sidigeerp.gui.ImpresionDravalor;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.services.AnexoService;
import com.dravoza.sidigeerp.services.ImpresionService;
import com.dravoza.sidigeerp.services.WhatsappService;
import com.dravoza.sidigeerp.services.mostrarPDFService;
import com.dravoza.sidigeerp.task.TipCamTask;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance holds the widgets and state of one form; showModal creates one and opens it, and
 * every dialog it later shows reads and writes the same fields.
 */
public class GenDocAdelanto {

    private ListView listAnexo;
    private TextView titulo;
    private AlertDialog _customAlertDialog;

    private LinearLayout tab01;
    private LinearLayout tab02;

    private Spinner app_v01;
    private Spinner app_v02;
    private Spinner app_xtipmov;
    private Spinner app_xconpag;
    private Spinner app_xtipmon;

    private CheckBox app_total_pedido;

    /**
     * Backing lists for the five spinners; configurarSpinners puts one shared placeholder with an
     * empty code at index 0 of each, so an empty getCodIte() on the selected item means nothing
     * was chosen.
     */
    private ArrayList<Maetabdet> spinnerArray_v01 = new ArrayList<>();
    private ArrayList<Maetabdet> spinnerArray_v02 = new ArrayList<>();
    private ArrayList<Maetabdet> spinnerArray_xTipMov = new ArrayList<>();
    private ArrayList<Maetabdet> spinnerArray_xConPag = new ArrayList<>();
    private ArrayList<Maetabdet> spinnerArray_xTipMon = new ArrayList<>();

    private EditText app_ret02;

    private EditText app_imp001;
    private EditText app_monto;
    private EditText app_numrea;

    private EditText app_fecdoc;
    private EditText app_fecent;
    private EditText app_fecven;

    private Button app_btn_fecdoc;
    private Button app_btn_fecent;
    private Button app_btn_fecven;
    private Button app_bsq_codane;

    private EditText app_refint;

    private EditText app_codane;
    private EditText app_nomane;

    private EditText app_tipcam;
    private EditText app_commem;
    private EditText app_glosa;

    private Button cancelar;
    private Button guardar;

    private TextView etique_v01;
    private TextView etique_ret02;

    private TextView etique_imp001;
    private TextView etique_monto;
    private TextView etique_numrea;
    private TextView etique_fecdoc;
    private TextView etique_fecent;
    private TextView etique_fecven;

    private TextView etique_refint;

    private TextView etique_v02;
    private TextView etique_codane;

    private TextView etique_xtipmov;
    private TextView etique_xconpag;
    private TextView etique_xtipmon;
    private TextView etique_tipcam;

    private TextView etique_commem;
    private TextView etique_glosa;

    private Context context;

    private TextView toolbar_title;

    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialogModal;

    private TabLayout tabs;

    /**
     * Sent to the server as "MaetabGen" and used by setData as the table key when reading the
     * COD_DOC_DEF setting.
     */
    private String maetabDet = "";

    /**
     * Configuration code paired with "E1" when loading cfgDoc00 and the field list, and passed on
     * as OPCION_PARAM1 by the anexo add button.
     */
    private String param1;

    private CallBackObject callBack;
    /**
     * Filled by setData from the DesAux of the last matching config row; it is only shown in the
     * toolbar title.
     */
    private String COD_DOC_DEF = "";
    private MovCab cabecera = null;

    /**
     * lstCampos keeps every configured field so the anexo add button can look up its parameters;
     * lstCamposRequeridos holds only those whose isReque() was true while configurar ran.
     */
    private ArrayList<Campos> lstCampos = new ArrayList<>();
    private ArrayList<Campos> lstCamposRequeridos = new ArrayList<>();

    private List<MovDet> lstDetalle;

    List<Anexos> _listAnexo = new ArrayList<>();
    List<Locales> _listLocales = new ArrayList<>();
    List<BeanContactos> _listContactos = new ArrayList<>();

    private List<RowItem> rowItemsLocales = new ArrayList<RowItem>();

    /**
     * Reset at the start of each background run and then copied from the HTTP client after the
     * document post.
     */
    private int responseCode = -1;
    /**
     * Results shared with NuevoDocumento: sNumDoc is the number returned in the server's Mensaje,
     * jsonRPTA the raw answer, sendDocument turns true once the server answered OK, and
     * sTmpFileName is the last PDF written to disk, deleted before the next one is created.
     */
    public String sNumDoc = "";
    public String jsonRPTA = "";
    public Boolean sendDocument = false;
    public String sTmpFileName = "";

    /**
     * Loaded in the constructor; its xTipDoc picks the movement-type table "MOV-" + xTipDoc in
     * configurarSpinners, so it has to be non-null before abrirModal runs.
     */
    private CfgDoc00 cfgDoc00;

    /**
     * Only stores the arguments and loads the document configuration synchronously; no view is
     * touched until abrirModal.
     */
    public GenDocAdelanto(Context context, String maetabDet, String param1, MovCab cabecera, List<MovDet> lstDetalle, CallBackObject callBack) {
        this.context = context;
        this.maetabDet = maetabDet;
        this.param1 = param1;
        this.cabecera = cabecera;
        this.lstDetalle = lstDetalle;
        this.callBack = callBack;

        this.cfgDoc00 = CfgDoc00DAO.getInstance(context).getCfgCodigo("E1", param1);

    }

    /**
     * Entry point used by callers; callBack.click(true) is invoked when the user acknowledges the
     * final result alert.
     */
    public static void showModal(Context context, String maetabDet, String param1, MovCab cabecera, List<MovDet> lstDetalle, CallBackObject callBack) {
        GenDocAdelanto fcd = new GenDocAdelanto(context, maetabDet, param1, cabecera, lstDetalle, callBack);
        fcd.abrirModal();
    }

    /**
     * Inflates the form, caches every label and input, then prepares the data; the dialog is not
     * cancelable, so it closes only through cancelar.
     */
    private void abrirModal() {

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(null);
        dialogBuilder.setCancelable(false);
        // The context is cast to Activity here and in the other dialogs, so this class works only
        // when it is given an Activity.
        View alertLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_gendoc_adelanto, null);

        tab01 = (LinearLayout) alertLayout.findViewById(R.id.tab01);
        tab02 = (LinearLayout) alertLayout.findViewById(R.id.tab02);

        tabs = (TabLayout) alertLayout.findViewById(R.id.tabs);
        // Tab positions 0 and 1 map to tab01 and tab02 in the listener set up in setListeners.
        tabs.addTab(tabs.newTab().setText("Detalle"));
        tabs.addTab(tabs.newTab().setText("Datos Gen."));

        cancelar = (Button) alertLayout.findViewById(R.id.cancelar);
        guardar = (Button) alertLayout.findViewById(R.id.guardar);

        etique_v01 = (TextView) alertLayout.findViewById(R.id.etique_v01);
        etique_ret02 = (TextView) alertLayout.findViewById(R.id.etique_ret02);

        etique_imp001 = (TextView) alertLayout.findViewById(R.id.etique_imp001);
        etique_monto = (TextView) alertLayout.findViewById(R.id.etique_monto);
        etique_numrea = (TextView) alertLayout.findViewById(R.id.etique_numrea);
        etique_fecdoc = (TextView) alertLayout.findViewById(R.id.etique_fecdoc);
        etique_fecent = (TextView) alertLayout.findViewById(R.id.etique_fecent);
        etique_fecven = (TextView) alertLayout.findViewById(R.id.etique_fecven);

        etique_refint = (TextView) alertLayout.findViewById(R.id.etique_refint);

        etique_v02 = (TextView) alertLayout.findViewById(R.id.etique_v02);
        etique_codane = (TextView) alertLayout.findViewById(R.id.etique_codane);

        etique_xtipmov = (TextView) alertLayout.findViewById(R.id.etique_xtipmov);
        etique_xconpag = (TextView) alertLayout.findViewById(R.id.etique_xconpag);
        etique_xtipmon = (TextView) alertLayout.findViewById(R.id.etique_xtipmon);
        etique_tipcam = (TextView) alertLayout.findViewById(R.id.etique_tipcam);

        etique_commem = (TextView) alertLayout.findViewById(R.id.etique_commem);
        etique_glosa = (TextView) alertLayout.findViewById(R.id.etique_glosa);

        toolbar_title = (TextView) alertLayout.findViewById(R.id.toolbar_title);

        app_total_pedido = (CheckBox) alertLayout.findViewById(R.id.app_total_pedido);

        app_v01 = (Spinner) alertLayout.findViewById(R.id.app_v01);
        app_ret02 = (EditText) alertLayout.findViewById(R.id.app_ret02);

        app_imp001 = (EditText) alertLayout.findViewById(R.id.app_imp001);
        app_monto = (EditText) alertLayout.findViewById(R.id.app_monto);
        app_numrea = (EditText) alertLayout.findViewById(R.id.app_numrea);

        app_fecdoc = (EditText) alertLayout.findViewById(R.id.app_fecdoc);
        app_fecent = (EditText) alertLayout.findViewById(R.id.app_fecent);
        app_btn_fecdoc = (Button) alertLayout.findViewById(R.id.app_btn_fecdoc);
        app_btn_fecent = (Button) alertLayout.findViewById(R.id.app_btn_fecent);
        app_fecven = (EditText) alertLayout.findViewById(R.id.app_fecven);
        app_btn_fecven = (Button) alertLayout.findViewById(R.id.app_btn_fecven);

        app_refint = (EditText) alertLayout.findViewById(R.id.app_refint);

        app_v02 = (Spinner) alertLayout.findViewById(R.id.app_v02);
        app_codane = (EditText) alertLayout.findViewById(R.id.app_codane);
        app_nomane = (EditText) alertLayout.findViewById(R.id.app_nomane);
        app_bsq_codane = (Button) alertLayout.findViewById(R.id.app_bsq_codane);

        app_xtipmov = (Spinner) alertLayout.findViewById(R.id.app_xtipmov);
        app_xconpag = (Spinner) alertLayout.findViewById(R.id.app_xconpag);
        app_xtipmon = (Spinner) alertLayout.findViewById(R.id.app_xtipmon);
        app_tipcam = (EditText) alertLayout.findViewById(R.id.app_tipcam);

        app_commem = (EditText) alertLayout.findViewById(R.id.app_commem);
        app_glosa = (EditText) alertLayout.findViewById(R.id.app_glosa);

        setListeners();
        // Spinner adapters must exist before configurar, which calls setSelection by index into
        // the same lists; setData runs last, so header values replace the config defaults for
        // NUMREA, REFINT, CODANE, COMMEM and GLOSA, even with blanks.
        configurarSpinners();

        configurar();
        setData();

        dialogBuilder.setView(alertLayout);
        dialogModal = dialogBuilder.create();
        dialogModal.show();

        // Runs after the dialog is visible; the callback casts its result to Double and overwrites
        // app_tipcam, so a rate of 3.75 shows as "3.75" and replaces anything already typed.
        TipCamTask tipCamTask = new TipCamTask(context, object -> {
            Double tipCam = (Double) object;
            app_tipcam.setText(tipCam.toString());
        });

        tipCamTask.execute();
    }

    /**
     * Wires tab switching, the full-amount checkbox, cancel and save with confirmation, the three
     * date pickers and the anexo search.
     */
    private void setListeners() {

        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Only one panel is visible at a time; any position other than 0 or 1 leaves both
                // unchanged.
                if (tab != null) {
                    int numberOfTab = tab.getPosition();
                    switch (numberOfTab) {
                        case 0:
                            tab01.setVisibility(View.VISIBLE);
                            tab02.setVisibility(View.GONE);
                            break;
                        case 1:
                            tab01.setVisibility(View.GONE);
                            tab02.setVisibility(View.VISIBLE);
                            break;
                        default:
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

        // Checking copies the header's outstanding balance into the amount, so a balance of 150.5
        // gives "150.5"; unchecking sets "0" rather than restoring what was typed before.
        app_total_pedido.setOnClickListener(view -> {

            if (((CompoundButton) view).isChecked()) {
                app_monto.setText(cabecera.getSalDoc() + "");
            } else {
                app_monto.setText("0");
            }

        });

        cancelar.setOnClickListener(view -> {

            dialogModal.dismiss();

        });

        // Saving goes through a yes/no confirmation; a JSONException while building the body is
        // caught here, so no message appears and the form stays open.
        guardar.setOnClickListener(view -> {

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

            alertDialog.setTitle("Confirmación ");

            alertDialog.setMessage("¿ Desea generar el documento ?");

            alertDialog.setPositiveButton("Si",
                    (dialog, which) -> {

                        try {
                            guardarDocumento();
                        } catch (JSONException e) {
                        }

                    });

            alertDialog.setNegativeButton("No",
                    (dialog, which) -> dialog.cancel());

            AlertDialog alertDialog2 = alertDialog.create();
            alertDialog2.show();

        });

        // The field and its button open the same picker bound to the same EditText; the picker
        // writes its result straight into that field.
        app_fecdoc.setOnClickListener(view -> frmDateSelect(app_fecdoc));

        app_btn_fecdoc.setOnClickListener(view -> frmDateSelect(app_fecdoc));

        app_fecent.setOnClickListener(view -> frmDateSelect(app_fecent));

        app_btn_fecent.setOnClickListener(view -> frmDateSelect(app_fecent));

        app_fecven.setOnClickListener(view -> frmDateSelect(app_fecven));

        app_btn_fecven.setOnClickListener(view -> frmDateSelect(app_fecven));

        // The search dialog writes the selected anexo's code into app_codane and its name into
        // app_nomane.
        app_bsq_codane.setOnClickListener(view -> _busquedaAnexo("_busquedaAnexo", app_codane, app_nomane));

    }

    /**
     * The message names the config key and its label, for example "El campo [FECDOC - <label>] es
     * requerido".
     */
    private void mostrarErrorCampoRequerido(Campos campo) {
        BOUtil.alertView(context, "Advertencia", "El campo [" + campo.getCampo() + " - " + campo.getEtique() + "] es requerido");
    }

    /**
     * Checks the amount against the header balance first, then walks the required fields in config
     * order and stops at the first empty one, so the user sees at most one warning per attempt.
     */
    private boolean evaluarCamposRequeridos() {

        boolean validacionCampos = true;

        double totalIngresado = BOUtil.null2Double(app_monto);

        // Double.compare lets an amount equal to the balance through; for a balance of 100, "120"
        // is rejected and "100" passes.
        if (Double.compare(totalIngresado, cabecera.getSalDoc()) > 0) {
            BOUtil.alertView(context, "Advertencia", "El adelanto no puede ser mayor al saldo del documento: " + cabecera.getSalDoc());
            return false;
        }

        for (Campos campo : lstCamposRequeridos) {

            // Once one field has failed the loop ends, so later required fields are not reported.
            if (!validacionCampos) {
                break;
            }

            if (campo.isReque()) {

                // Keys are compared in upper case; a configured field whose name matches no case
                // is never checked.
                switch (campo.getCampo().toUpperCase()) {
                    case "V01":

                        // Spinner fields count as empty while the placeholder with code "" is
                        // selected.
                        Maetabdet oAppV01 = (Maetabdet) app_v01.getSelectedItem();
                        if (oAppV01.getCodIte().isEmpty()) {
                            validacionCampos = false;
                            mostrarErrorCampoRequerido(campo);
                        }
                        break;
                    case "RET02":

                        // Text fields count as empty when BOUtil.null2blank returns an empty
                        // string for them.
                        String sRet02 = BOUtil.null2blank(app_ret02);
                        if (sRet02.isEmpty()) {
                            validacionCampos = false;
                            mostrarErrorCampoRequerido(campo);
                        }
                        break;
                    case "IMP001":

                        String sImp001 = BOUtil.null2blank(app_imp001);
                        if (sImp001.isEmpty()) {
                            validacionCampos = false;
                            mostrarErrorCampoRequerido(campo);
                        }
                        break;
                    case "NUMREA":

                        String sNumRea = BOUtil.null2blank(app_numrea);
                        if (sNumRea.isEmpty()) {
                            validacionCampos = false;
                            mostrarErrorCampoRequerido(campo);
                        }
                        break;
                    case "FECDOC":

                        String sFecDoc = BOUtil.null2blank(app_fecdoc);
                        if (sFecDoc.isEmpty()) {
                            validacionCampos = false;
                            mostrarErrorCampoRequerido(campo);
                        }
                        break;
                    case "FECENT":

                        String sFecEnt = BOUtil.null2blank(app_fecent);
                        if (sFecEnt.isEmpty()) {
                            validacionCampos = false;
                            mostrarErrorCampoRequerido(campo);
                        }
                        break;
                    case "FECVEN":

                        String sFecVen = BOUtil.null2blank(app_fecven);
                        if (sFecVen.isEmpty()) {
                            validacionCampos = false;
                            mostrarErrorCampoRequerido(campo);
                        }
                        break;
                    case "REFINT":

                        String sRefInt = BOUtil.null2blank(app_refint);
                        if (sRefInt.isEmpty()) {
                            validacionCampos = false;
                            mostrarErrorCampoRequerido(campo);
                        }
                        break;
                    case "V02":

                        Maetabdet oAppV02 = (Maetabdet) app_v02.getSelectedItem();
                        if (oAppV02.getCodIte().isEmpty()) {
                            validacionCampos = false;
                            mostrarErrorCampoRequerido(campo);
                        }
                        break;
                    case "CODANE":

                        String sCodAne = BOUtil.null2blank(app_codane);
                        if (sCodAne.isEmpty()) {
                            validacionCampos = false;
                            mostrarErrorCampoRequerido(campo);
                        }
                        break;
                    case "XTIPMOV":

                        // XTIPMOV is locked by configurar, so this fails only when no "AD" item
                        // exists and the placeholder stays selected.
                        Maetabdet oAppxTipMov = (Maetabdet) app_xtipmov.getSelectedItem();
                        if (oAppxTipMov.getCodIte().isEmpty()) {
                            validacionCampos = false;
                            mostrarErrorCampoRequerido(campo);
                        }
                        break;
                    case "XCONPAG":

                        Maetabdet oAppxConPag = (Maetabdet) app_xconpag.getSelectedItem();
                        if (oAppxConPag.getCodIte().isEmpty()) {
                            validacionCampos = false;
                            mostrarErrorCampoRequerido(campo);
                        }
                        break;
                    case "XTIPMON":

                        Maetabdet oAppxTipMon = (Maetabdet) app_xtipmon.getSelectedItem();
                        if (oAppxTipMon.getCodIte().isEmpty()) {
                            validacionCampos = false;
                            mostrarErrorCampoRequerido(campo);
                        }
                        break;
                    case "TIPCAM":

                        String sTipCam = BOUtil.null2blank(app_tipcam);
                        if (sTipCam.isEmpty()) {
                            validacionCampos = false;
                            mostrarErrorCampoRequerido(campo);
                        }
                        break;
                    case "COMMEM":
                        String sCommem = BOUtil.null2blank(app_commem);
                        if (sCommem.isEmpty()) {
                            validacionCampos = false;
                            mostrarErrorCampoRequerido(campo);
                        }
                        break;
                    case "GLOSA":

                        String sGlosa = BOUtil.null2blank(app_glosa);
                        if (sGlosa.isEmpty()) {
                            validacionCampos = false;
                            mostrarErrorCampoRequerido(campo);
                        }
                        break;
                }
            }
        }

        return validacionCampos;
    }

    /**
     * Builds the "Adelanto" sub-object; the amount and IMP001 go as the raw text of their fields,
     * not as numbers, and v01 is the selected code or "" for the placeholder.
     */
    private JSONObject procesarAdelanto() throws JSONException {
        Maetabdet mV01 = (Maetabdet) app_v01.getSelectedItem();

        JSONObject j = new JSONObject();
        j.put("Monto", BOUtil.null2blank(app_monto));
        j.put("Imp01", BOUtil.null2blank(app_imp001));
        j.put("v01", BOUtil.null2blank(mV01.getCodIte()));
        return j;
    }

    /**
     * Returns the code of the selected item, which is "" while the placeholder is selected.
     */
    private String getValueFromSpn(Spinner spn) {
        Maetabdet m = (Maetabdet) spn.getSelectedItem();
        return m.getCodIte();
    }

    /**
     * Converts the order lines into the request array, leaving out lines coded ADE and marking
     * lines coded DSC with INGSAL "X" (others "N"). NUMITE counts only the lines kept: for lines
     * A, ADE, DSC the output holds A as "01" and DSC as "02".
     */
    private JSONArray getDetallePedido() throws JSONException {

        JSONArray arr = new JSONArray();
        int contadorNumIte = 1;

        for (MovDet det : lstDetalle) {

            if (det.getCodArt().equalsIgnoreCase("ADE")) {
                continue;
            }

            String ingSal = "N";
            if (det.getCodArt().equalsIgnoreCase("DSC")) {
                ingSal = "X";
            }

            JSONObject jDetalle = new JSONObject();

            // %02d pads to two digits, so item 7 is "07" while item 100 stays "100".
            jDetalle.put("NUMITE", String.format("%02d", contadorNumIte));
            jDetalle.put("CODSUBALM", det.getCodSubAlm());
            jDetalle.put("CODART", det.getCodArt());
            jDetalle.put("DESART", det.getDesArt());
            jDetalle.put("CANTOT", det.getCanTot());
            jDetalle.put("IMP001", det.getImp001());
            jDetalle.put("INGSAL", ingSal);
            jDetalle.put("PREVTA", det.getPreVta());
            jDetalle.put("TOTART", det.getTotArt());
            jDetalle.put("V01", det.getV01());
            jDetalle.put("XTIPUNI", det.getxTipUni());
            jDetalle.put("TIPDESADQ", det.getTipDesAdq());

            // Each line carries a one-element array linking it to the parent temporary document.
            JSONArray lstCtaArticulo = getJsonArrayCtaArticulo(det);

            jDetalle.put("lstMovCtaArt", lstCtaArticulo);

            arr.put(jDetalle);

            contadorNumIte++;

        }

        return arr;

    }

    /**
     * Links a line to the temporary parent document named in the header; NUMITEPAD uses the line's
     * own formatted item number, which can differ from the renumbered NUMITE once ADE lines have
     * been skipped.
     */
    private JSONArray getJsonArrayCtaArticulo(MovDet det) throws JSONException {

        JSONArray lstCtaArticulo = new JSONArray();
        JSONObject ctaArticulo = new JSONObject();

        ctaArticulo.put("CODDOCPAD", cabecera.getCodDocTemporal());
        ctaArticulo.put("NUMDOCPAD", cabecera.getNumDocTemporal());
        ctaArticulo.put("NUMITEPAD", det.getFormatNumIte());

        ctaArticulo.put("CODSUBALM", det.getCodSubAlm());
        ctaArticulo.put("MONCTA", det.getTotArt());
        ctaArticulo.put("CANCTA", det.getCanTot());

        lstCtaArticulo.put(ctaArticulo);

        return lstCtaArticulo;

    }

    /**
     * Validates, builds the request body from the form, the header and the lines, logs it and
     * starts the background post; nothing is sent when validation fails.
     */
    private void guardarDocumento() throws JSONException {

        boolean validacionCampos = evaluarCamposRequeridos();

        if (!validacionCampos) {
            return;
        }

        JSONObject json = new JSONObject();

        // Adelanto is nested as its own object, while the remaining form values go at the top
        // level as strings.
        json.put("MaetabGen", maetabDet);
        json.put("Adelanto", procesarAdelanto());

        json.put("CODDOC", cabecera.getCodDoc());

        // MAILANE is added only when the header has an anexo; otherwise the key is absent from the
        // body.
        if (cabecera.getAnexo() != null) {
            json.put("MAILANE", BOUtil.null2blank(cabecera.getAnexo().getMailAne()));
        }

        json.put("NUMREA", BOUtil.null2blank(app_numrea));
        json.put("FECDOC", BOUtil.null2blank(app_fecdoc));
        json.put("FECENT", BOUtil.null2blank(app_fecent));
        json.put("FECVEN", BOUtil.null2blank(app_fecven));
        json.put("REFINT", BOUtil.null2blank(app_refint));
        // Spinner values are sent as codes, "" when the placeholder is selected.
        json.put("V02", getValueFromSpn(app_v02));
        json.put("CODANE", BOUtil.null2blank(app_codane));
        json.put("XTIPMOV", getValueFromSpn(app_xtipmov));
        json.put("XTIPMON", getValueFromSpn(app_xtipmon));
        json.put("XCONPAG", getValueFromSpn(app_xconpag));
        json.put("TIPCAM", BOUtil.null2blank(app_tipcam));
        json.put("COMMEM", BOUtil.null2blank(app_commem));
        json.put("GLOSA", BOUtil.null2blank(app_glosa));

        // TIPTR1 and NUMRF1 refer to the same temporary parent document used in every line's
        // lstMovCtaArt entry.
        json.put("TIPTR1", BOUtil.null2blank(cabecera.getCodDocTemporal()));
        json.put("NUMRF1", BOUtil.null2blank(cabecera.getNumDocTemporal()));

        json.put("lstDetalle", getDetallePedido());

        Log.d("GenDocAdelanto.java", json.toString());

        // The task reads and updates the outer sendDocument, jsonRPTA and sNumDoc, so its result
        // outlives the task instance.
        NuevoDocumento task = new NuevoDocumento(context, json);
        task.execute();

    }

    /**
     * Collects required fields for evaluarCamposRequeridos; a field listed twice in the config is
     * added twice, which only repeats the same check.
     */
    private void evaluarCampoRequerido(Campos campo) {
        if (campo.isReque()) {
            lstCamposRequeridos.add(campo);
        }
    }

    /**
     * Loads the field configuration for "E1" and param1 and, for each known key, applies its
     * label, default and required flag; keys not listed here are ignored.
     */
    private void configurar() {

        lstCampos = DocDAO.getInstance(context).getCampos("E1", param1, null, null);

        for (Campos campo : lstCampos) {
            switch (campo.getCampo().toUpperCase()) {
                case "V01":
                    setEtiqueta(campo, etique_v01);
                    setValorSpinner(campo, app_v01, spinnerArray_v01);
                    evaluarCampoRequerido(campo);
                    break;
                case "RET02":
                    setEtiqueta(campo, etique_ret02);
                    setValorTexto(campo, app_ret02);
                    evaluarCampoRequerido(campo);
                    break;
                case "IMP001":
                    setEtiqueta(campo, etique_imp001);
                    setValorTexto(campo, app_imp001);
                    evaluarCampoRequerido(campo);
                    break;
                case "NUMREA":
                    setEtiqueta(campo, etique_numrea);
                    setValorTexto(campo, app_numrea);
                    evaluarCampoRequerido(campo);
                    break;
                case "FECDOC":
                    setEtiqueta(campo, etique_fecdoc);
                    evaluarCampoRequerido(campo);
                    // FECDOC and FECENT default to today as dd/MM/yyyy while FECVEN starts blank;
                    // all three refuse keyboard input, so only the date picker changes them.
                    app_fecdoc.setText(new SimpleDateFormat("dd/MM/yyyy")
                            .format(new Date()));
                    app_fecdoc.setInputType(InputType.TYPE_NULL);
                    app_fecdoc.setFocusableInTouchMode(false);
                    app_fecdoc.setFocusable(false);
                    break;
                case "FECENT":
                    setEtiqueta(campo, etique_fecent);
                    evaluarCampoRequerido(campo);
                    app_fecent.setText(new SimpleDateFormat("dd/MM/yyyy")
                            .format(new Date()));
                    app_fecent.setInputType(InputType.TYPE_NULL);
                    app_fecent.setFocusableInTouchMode(false);
                    app_fecent.setFocusable(false);
                    break;
                case "FECVEN":
                    setEtiqueta(campo, etique_fecven);
                    evaluarCampoRequerido(campo);
                    app_fecven.setInputType(InputType.TYPE_NULL);
                    app_fecven.setFocusableInTouchMode(false);
                    app_fecven.setFocusable(false);
                    break;
                case "REFINT":
                    setEtiqueta(campo, etique_refint);
                    setValorTexto(campo, app_refint);
                    evaluarCampoRequerido(campo);
                    break;
                case "V02":
                    setEtiqueta(campo, etique_v02);
                    setValorSpinner(campo, app_v02, spinnerArray_v02);
                    evaluarCampoRequerido(campo);
                    break;
                case "CODANE":
                    setEtiqueta(campo, etique_codane);
                    evaluarCampoRequerido(campo);
                    // Only the name field is locked; the code can still be typed by hand or filled
                    // by the search dialog.
                    app_nomane.setInputType(InputType.TYPE_NULL);
                    app_nomane.setFocusableInTouchMode(false);
                    app_nomane.setFocusable(false);
                    break;
                case "XTIPMOV":
                    setEtiqueta(campo, etique_xtipmov);
                    evaluarCampoRequerido(campo);

                    // The movement type is forced to the item coded "AD" and the spinner disabled,
                    // ignoring any configured default; if no such item exists the placeholder
                    // stays selected.
                    for (int i = 0; i < spinnerArray_xTipMov.size(); i++) {
                        Maetabdet d = spinnerArray_xTipMov.get(i);
                        if (d.getCodIte().equalsIgnoreCase("AD")) {
                            app_xtipmov.setSelection(i);
                        }
                    }

                    app_xtipmov.setEnabled(false);

                    break;
                case "XCONPAG":
                    setEtiqueta(campo, etique_xconpag);
                    setValorSpinner(campo, app_xconpag, spinnerArray_xConPag);
                    evaluarCampoRequerido(campo);

                    // Runs after setValorSpinner, so the header's payment condition overrides a
                    // configured default when both match an item.
                    for (int i = 0; i < spinnerArray_xConPag.size(); i++) {
                        Maetabdet d = spinnerArray_xConPag.get(i);
                        if (d.getCodIte().equalsIgnoreCase(cabecera.getxConPag())) {
                            app_xconpag.setSelection(i);
                        }
                    }

                    break;
                case "XTIPMON":
                    setEtiqueta(campo, etique_xtipmon);
                    setValorSpinner(campo, app_xtipmon, spinnerArray_xTipMon);
                    evaluarCampoRequerido(campo);

                    // Likewise the header's currency overrides the configured default.
                    for (int i = 0; i < spinnerArray_xTipMon.size(); i++) {
                        Maetabdet d = spinnerArray_xTipMon.get(i);
                        if (d.getCodIte().equalsIgnoreCase(cabecera.getxTipMon())) {
                            app_xtipmon.setSelection(i);
                        }
                    }

                    break;
                // TIPCAM takes no default from the config; its value comes from the exchange-rate
                // task started in abrirModal.
                case "TIPCAM":
                    setEtiqueta(campo, etique_tipcam);
                    evaluarCampoRequerido(campo);
                    break;
                case "COMMEM":
                    setEtiqueta(campo, etique_commem);
                    evaluarCampoRequerido(campo);
                    break;
                case "GLOSA":
                    setEtiqueta(campo, etique_glosa);
                    evaluarCampoRequerido(campo);
                    break;
            }
        }
    }


    /**
     * Reads the default document code and copies the header's own values into the form and title;
     * nothing is copied when cabecera is null.
     */
    private void setData() {

        List<Maetabdet> mCfg = MaetabdetDAO.getInstance(context).getMaeTabDetxCodigo(maetabDet, "A", "COD_DOC_DEF");

        // When several rows match, the last one wins; with no rows COD_DOC_DEF keeps its initial
        // value.
        for (Maetabdet m : mCfg) {
            COD_DOC_DEF = m.getDesAux();
        }

        if (cabecera != null) {
            app_numrea.setText(BOUtil.null2blank(cabecera.getNumrea()));
            app_refint.setText(BOUtil.null2blank(cabecera.getRefint()));

            app_codane.setText(BOUtil.null2blank(cabecera.getCodAne()));
            app_nomane.setText(BOUtil.null2blank(cabecera.getNomAne()));

            app_commem.setText(BOUtil.null2blank(cabecera.getComMem()));
            app_glosa.setText(BOUtil.null2blank(cabecera.getGlosa()));

            toolbar_title.setText("Doc. Adelanto [ " + COD_DOC_DEF + " ] - Saldo : " + BOUtil.null2blank(Double.valueOf(cabecera.getSalDoc())));
        }
    }

    /**
     * Fills the five spinner lists from their lookup tables ("VDET01", "vCab02", "MOV-" plus the
     * document type, "CONPAG", "XTIPMON") and attaches adapters. Each entry shows "code -
     * description", so code "01" with description "Contado" appears as "01 - Contado".
     */
    private void configurarSpinners() {

        MaetabdetDAO maeTab = new MaetabdetDAO(context, Sesion.getInstance(context).getDB());

        List<Maetabdet> lstDataV01 = maeTab.getItemComboV3("VDET01");
        List<Maetabdet> lstDataV02 = maeTab.getItemComboV3("vCab02");
        // Dereferences cfgDoc00, so the configuration lookup in the constructor must have returned
        // a row.
        List<Maetabdet> lstData_xtipmov = maeTab.getItemComboV3("MOV-" + cfgDoc00.getxTipDoc());
        List<Maetabdet> lstData_xconpag = maeTab.getItemComboV3("CONPAG");
        List<Maetabdet> lstData_xtipmon = maeTab.getItemComboV3("XTIPMON");

        Maetabdet m = null;
        int contador = 1;

        m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        // The same placeholder instance sits at index 0 of all five lists.
        spinnerArray_v01.add(m);
        spinnerArray_v02.add(m);
        spinnerArray_xTipMov.add(m);
        spinnerArray_xConPag.add(m);
        spinnerArray_xTipMon.add(m);

        for (Maetabdet d : lstDataV01) {

            m = new Maetabdet();
            m.setCodIte(d.getCodIte());
            m.setDesIte(d.getCodIte() + " - " + d.getDesIte());

            spinnerArray_v01.add(m);

            contador++;

        }

        for (Maetabdet d : lstDataV02) {

            m = new Maetabdet();
            m.setCodIte(d.getCodIte());
            m.setDesIte(d.getCodIte() + " - " + d.getDesIte());

            spinnerArray_v02.add(m);

            contador++;

        }

        for (Maetabdet d : lstData_xtipmov) {

            m = new Maetabdet();
            m.setCodIte(d.getCodIte());
            m.setDesIte(d.getCodIte() + " - " + d.getDesIte());

            spinnerArray_xTipMov.add(m);

            contador++;

        }

        for (Maetabdet d : lstData_xconpag) {

            m = new Maetabdet();
            m.setCodIte(d.getCodIte());
            m.setDesIte(d.getCodIte() + " - " + d.getDesIte());

            spinnerArray_xConPag.add(m);

            contador++;

        }

        for (Maetabdet d : lstData_xtipmon) {

            m = new Maetabdet();
            m.setCodIte(d.getCodIte());
            m.setDesIte(d.getCodIte() + " - " + d.getDesIte());

            spinnerArray_xTipMon.add(m);

            contador++;

        }

        spnMaeTabAdapter adpV01 = new spnMaeTabAdapter(context, spinnerArray_v01);
        app_v01.setAdapter(adpV01);

        spnMaeTabAdapter adpV02 = new spnMaeTabAdapter(context, spinnerArray_v02);
        app_v02.setAdapter(adpV02);

        spnMaeTabAdapter adp_xtipmov = new spnMaeTabAdapter(context, spinnerArray_xTipMov);
        app_xtipmov.setAdapter(adp_xtipmov);

        spnMaeTabAdapter adp_xconpag = new spnMaeTabAdapter(context, spinnerArray_xConPag);
        app_xconpag.setAdapter(adp_xconpag);

        spnMaeTabAdapter adp_xtipmon = new spnMaeTabAdapter(context, spinnerArray_xTipMon);
        app_xtipmon.setAdapter(adp_xtipmon);

    }

    /**
     * Keeps the layout's default label when the configured one is blank.
     */
    private void setEtiqueta(Campos camp, TextView tv) {
        String etique = BOUtil.null2blank(camp.getEtique());
        if (!etique.isEmpty()) {
            tv.setText(etique);
        }
    }

    /**
     * Sets the configured default only when it is non-blank, leaving the field as it was
     * otherwise.
     */
    private void setValorTexto(Campos camp, TextView tv) {
        String etique = BOUtil.null2blank(camp.getValor());
        if (!etique.isEmpty()) {
            tv.setText(etique);
        }
    }

    /**
     * Selects the item whose code equals the configured value, ignoring case; if several match the
     * last wins, and no match leaves the current selection.
     */
    private void setValorSpinner(Campos camp, Spinner spn, ArrayList<Maetabdet> data) {
        String valor = BOUtil.null2blank(camp.getValor());
        if (!valor.isEmpty()) {
            for (int i = 0; i < data.size(); i++) {
                Maetabdet d = data.get(i);
                if (d.getCodIte().equalsIgnoreCase(valor)) {
                    spn.setSelection(i);
                }
            }
        }
    }


    /**
     * The date picker currently open; its Aceptar and Cerrar handlers close it through this field.
     */
    private AlertDialog _alert_date_time;

    /**
     * Opens a date picker preset to the field's current date and writes the chosen date back as
     * dd/MM/yyyy.
     */
    private void frmDateSelect(final EditText edtFecha) {

        AlertDialog.Builder _dialog = new AlertDialog.Builder(context);

        _dialog.setTitle(null);
        _dialog.setCancelable(true);

        View alertLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.layout_date, null);

        final DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
        TextView tv_titulo = (TextView) alertLayout.findViewById(R.id.titulo);

        final Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 05);
        calendar.set(Calendar.MINUTE, 0);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);


        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date d = new Date();
        String _fecha = edtFecha.getText().toString();

        tv_titulo.setText("Seleccionar Fecha : ");

        // The strict dd/MM/yyyy parse is tried first; text it rejects, such as the initially blank
        // FECVEN, goes through BOUtil's dotted-date helpers instead.
        try {
            d = sdf.parse(_fecha);
        } catch (ParseException e1) {
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha), null);
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 0);

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date hora = new Date();
                hora.getSeconds();

                // DatePicker months are zero-based, so 1 is added: day 5 of month index 2 builds
                // "5/3/" plus the year, which is parsed and reformatted to "05/03/" plus the year.
                int mes = dp.getMonth();
                mes = mes + 1;

                String f = dp.getDayOfMonth() + "/" + mes + "/"
                        + dp.getYear();
                Date d = BOUtil.strTodate(
                        BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");
                Calendar cal = new GregorianCalendar();
                cal.setTime(d);

                String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTimeInMillis());

                edtFecha.setText(fecha);

                // cancel closes the picker once the field has been updated.
                _alert_date_time.cancel();

            }
        });

        btnCerrar.setOnClickListener(view -> _alert_date_time.dismiss());

        // Calendar months are zero-based like DatePicker's, so the values pass through unchanged.
        dp.updateDate(
                cal.get(Calendar.YEAR) + 0,
                cal.get(Calendar.MONTH) + 0,
                cal.get(Calendar.DAY_OF_MONTH) + 0);


        _dialog.setView(alertLayout);
        _alert_date_time = _dialog.create();
        _alert_date_time.show();

    }

    /**
     * Builds the anexo search dialog; the search needs at least three characters, runs
     * _fetchAnexoRest without filters, and a selection writes the code and name into the given
     * fields and closes the dialog.
     */
    public void _busquedaAnexo(String nombreCampo, final EditText edtCodigo, final EditText edtNombre) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(null);

        final FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        builder.setNegativeButton
                ("Cerrar",
                        (dialog, which) -> {
                            // Closing clears the shared result list so a later search starts
                            // empty.
                            _listAnexo.clear();
                            dialog.cancel();
                        }
                );

        _customAlertDialog = builder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();

        // The layout is inflated into frameView, which is already the dialog's content view.
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);

        btn_add.setVisibility(View.GONE);

        btn_add.setOnClickListener(view -> {

            // The filter starts as "CLI", is replaced by the matching field's param1, then by its
            // valor if that is empty, then back to "CLI"; only the first comma item is kept, so
            // "PRO,CLI" becomes "PRO".
            String filtrarDoc = "CLI";

            for (Campos cmp : lstCampos) {
                if (cmp.getCampo().equalsIgnoreCase(nombreCampo)) {
                    filtrarDoc = cmp.getParam1();

                    if (filtrarDoc.isEmpty()) {
                        filtrarDoc = cmp.getValor();
                    }

                    if (filtrarDoc.isEmpty()) {
                        filtrarDoc = "CLI";
                    }

                }
            }

            String[] parts = filtrarDoc.split(",");

            if (parts.length > 0) {
                filtrarDoc = parts[0];
            }

            Intent iAnexo = new Intent(context, AnexoActivity.class);
            iAnexo.putExtra("OPCION_PARAM1", param1);
            iAnexo.putExtra("OPCION_PARAM2", filtrarDoc);
            iAnexo.putExtra("OPCION_PARAM3", "");

        });

        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        final EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);

        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);

        btn_search.setOnClickListener(view -> {
            // An empty entry and a one- or two-character entry get different toasts; only three or
            // more characters start a search, with the text trimmed.
            if (BOUtil.null2blank(nomAne.getText().toString()).length() > 0) {
                if (BOUtil.null2blank(nomAne.getText().toString()).length() >= 3) {
                    new _fetchAnexoRest(context, nomAne.getText().toString().trim(), "", "", edtCodigo, edtNombre).execute();
                } else {
                    Toast.makeText(context, "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(context, "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
            }
        });

        // The window is sized to full width and 98% of the screen height, applied after show().
        int xwidth = 1 * context.getResources().getDisplayMetrics().widthPixels;
        int xheight = (int) (0.98 * context.getResources().getDisplayMetrics().heightPixels);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * Queries the report REST service for anexos whose name matches the text, fills _listAnexo and
     * then binds it to the search list or reports the error.
     */
    public class _fetchAnexoRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String jsonStr;
        private String buscar;
        private ProgressDialog dialog;
        private boolean isjson;

        private String sFiltro;
        private String sFiltroAux;

        private EditText edtCodigo;
        private EditText edtNombre;

        public _fetchAnexoRest(Context context, String buscar, String sFiltro, String sFiltroAux, final EditText edtCodigo, final EditText edtNombre) {
            this.mContext = context;
            this.buscar = buscar;
            this.sFiltro = sFiltro;
            this.sFiltroAux = sFiltroAux;
            this.edtCodigo = edtCodigo;
            this.edtNombre = edtNombre;
            // The progress dialog is created here and shown in onPreExecute for the whole request.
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

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String sCodOpcAneOnline = null;
            String DB = Sesion.getInstance(mContext).getDB();
            // The global "ANEXO" setting supplies the option code in DesAux1 and the extra filter
            // parameter name in Param2; without it no request is made and isjson stays false.
            Maetabdet cod = new MaetabdetDAO(mContext, DB).getCfgGlobal("ANEXO");

            if (cod != null) {
                sCodOpcAneOnline = cod.getDesAux1();
            }

            if (sCodOpcAneOnline != null) {

                // Credentials come from the session user; the stored password passes through
                // Tools.Desencript before use.
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                String filtro = "FiltroA0";
                // The search text is URL-encoded under FiltroA0, so "ana maria" is sent as
                // "ana%20maria".
                String url = Sesion.getInstance(mContext).getServerReportesRest() + "?" + filtro + "=" + Uri.encode(buscar);

                // sFiltro is appended under the parameter named by Param2 only when non-blank; the
                // call in _busquedaAnexo passes "".
                if (BOUtil.null2blank(sFiltro).length() > 0) {
                    url = url + "&" + cod.getParam2() + "=" + BOUtil.null2blank(sFiltro);
                }

                this.jsonStr = sh.fetch(url, String.valueOf(sCodOpcAneOnline));

                // Cleared before parsing so results do not accumulate across searches.
                _listAnexo.clear();

                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Getting JSON Array node
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                        // looping through All Docs
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            Anexos anx = BOUtil.json2Anexo(c);

                            // sFiltroAux filters by anexo type only when sFiltro is blank, using
                            // substring matching: with "CLI,PRO" an anexo of type "CLI" is kept.
                            if (BOUtil.null2blank(sFiltroAux).length() > 0) {
                                if (BOUtil.null2blank(sFiltro).length() == 0) {
                                    if (sFiltroAux.contains(anx.getxTipAne())) {
                                        _listAnexo.add(anx);
                                    }
                                } else {
                                    _listAnexo.add(anx);
                                }
                            } else {
                                _listAnexo.add(anx);
                            }


                        }
                        // Set even when "tabdoc" is empty, so a search with no hits still takes
                        // the list path and shows a count of 0.
                        isjson = true;

                    } catch (final JSONException e) {
                        isjson = false;
                        jsonStr = e.getLocalizedMessage();
                    }
                } else {
                    isjson = false;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // On success each row offers two actions: the row click opens edicionAnexo for that
            // anexo with empty callbacks, and the select action fills the target fields.
            if (isjson) {

                AnexosItemsAdapter adpAnexos = new AnexosItemsAdapter(mContext,_listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {

                        edicionAnexo ObjFormato = new edicionAnexo(mContext, rowItem, (int) (0.98 * mContext.getResources().getDisplayMetrics().heightPixels), (int) (1.0 * mContext.getResources().getDisplayMetrics().widthPixels), false, new edicionAnexo.ClickEvent() {
                            @Override
                            public void click(List<String> dataImprimir) {

                            }
                        }, new edicionAnexo.CloseEvent() {
                            @Override
                            public void cerrar(JSONObject jsonTotal) {

                            }
                        });

                        ObjFormato.execute();

                    }
                }, new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx) {
                        // The list is cleared before the dialog closes so the next search starts
                        // fresh.
                        _listAnexo.clear();

                        edtCodigo.setText(anx.getCodAne());
                        edtNombre.setText(anx.getNomAne());
                        _customAlertDialog.cancel();

                    }
                });
                listAnexo.setAdapter(adpAnexos);

                titulo.setText("LISTA DE ANEXOS : [ " + _listAnexo.size() + " ]");

            } else {


                // On failure the list is rebound and the count shown as 0; the text is then read
                // as JSON with Estado and Mensaje, shown raw if it is not JSON, and a
                // NullPointerException here is reported as no results.
                CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);

                listAnexo.setAdapter(adapter);

                titulo.setText("LISTA DE ANEXOS : [ " + 0 + " ]");

                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Posts the assembled document, and on an OK answer requests the PDF; onPostExecute then
     * reports the outcome and opens the viewer.
     */
    private class NuevoDocumento extends AsyncTask<Void, String, Void> {

        private String jsonStr;
        private String pdfStr;
        private String txtStr;
        private SiMaeUsu usuario;

        private Boolean isSent = false;
        private Boolean isPDF = false;

        private Context mContext;
        private ProgressDialog d1;

        private JSONObject jsonSent;

        /**
         * bFormatoAdicional is true when any "FormatoImpAdi" row exists and is passed to the
         * viewer; sCelAne is the anexo's phone, read only when a PDF was requested.
         */
        private boolean bFormatoAdicional = false;
        private String jsonEventDocOrg = "";
        private String sTipEveDocOrg = "";
        private String sCelAne = "";

        public NuevoDocumento(Context context, JSONObject jsonSent) {
            this.mContext = context;
            this.jsonSent = jsonSent;
            d1 = new ProgressDialog(context);
        }

        /**
         * Text passed to publishProgress replaces the message of the progress dialog.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            d1.setMessage(progress[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            d1.setMessage("Procesando ...");
            d1.setCancelable(false);
            d1.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {

            responseCode = -1;

            try {

                String DB = Sesion.getInstance(mContext).getDB();
                List<Maetabdet> comandoAdi = new MaetabdetDAO(mContext, DB).getMaeTabDetxCodigoSinCodTab("FormatoImpAdi");

                if (comandoAdi.size() > 0) {
                    bFormatoAdicional = true;
                }

                usuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();

                // The client gets fixed arguments "0", "G1" and "E1" together with the session
                // user's server and credentials.
                HttpClient clt = new HttpClient(
                        mContext,
                        Servidor.getInstance(usuario.getCodSrvRel()),
                        usuario.getCodUsu(),
                        Tools.Desencript(usuario.getPasUsu(), 89),
                        "0",
                        "G1",
                        "E1");

                String REST_url_DOC = Sesion.getInstance(mContext)
                        .getServerDocumentosRest() + "/generardocumento";

                System.out.println("######### GENERANDO DOCUMENTO #############");
                System.out.println("URL:" + REST_url_DOC);
                System.out
                        .println("BODY:" + jsonSent.toString());
                System.out
                        .println("######### GENERANDO DOCUMENTO #############");

                // Only the first attempt posts; once sendDocument is true, a retry such as
                // Reenviar skips the post and re-reads the stored jsonRPTA, so only the PDF step
                // runs again.
                if (!sendDocument) {

                    publishProgress("Generando documento ...");

                    isSent = clt.generarDocumentoJson(REST_url_DOC, jsonSent, false, "");

                    responseCode = clt.responseCode;
                    jsonStr = clt.getRpta();
                    jsonRPTA = jsonStr;

                } else {
                    isSent = sendDocument;
                }

                Log.d("GenDocAdelanto", "Recuperando rpta : " + jsonStr);


                // Parses the outer jsonRPTA; if it is not JSON or lacks Estado the exception is
                // caught below before sendDocument is updated, so it keeps its previous value.
                JSONObject obj = BOUtil.stringToJson(BOUtil.null2blank(jsonRPTA));

                // Estado is compared ignoring case; on OK, Mensaje carries the new document number
                // used for the PDF request.
                if (obj.getString("Estado").equalsIgnoreCase("OK")) {
                    sNumDoc = obj.getString("Mensaje");
                    isSent = true;
                    sendDocument = true;

                    generarPDF();

                } else {
                    isSent = false;
                }

                // A non-OK answer leaves sendDocument false, so the next save posts the document
                // again.
                sendDocument = isSent;

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Requests the PDF and text format of the new document, saving it in the database; pdfStr
         * is set only when the PDF call succeeds.
         */
        private void generarPDF() throws JSONException {

            JSONObject pdf = new JSONObject();

            pdf.put("CodDoc", cabecera.getCodDoc());
            pdf.put("NumDoc", sNumDoc);
            pdf.put("SaveBD", true);
            pdf.put("GetTxt", true);
            pdf.put("print", "true");

            // The print flag is read only after getFormatoImpresion has received the object;
            // unless "print" then equals "false" (ignoring case) the PDF is fetched.
            procesarFormatoOMNS(pdf);

            ImpresionService impresionService = new ImpresionService(mContext);

            impresionService.getFormatoImpresion(pdf, cabecera.getCodDoc(), false);

            if (!BOUtil.null2blank(pdf.getString("print")).equalsIgnoreCase("false")) {

                HttpClient cltPDF = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");
                String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/generarpdf";

                // pdfStr stays null when this returns false, and onPostExecute then shows the
                // plain success alert without the viewer.
                isPDF = cltPDF.generarPDF(REST_url_DOC, pdf);

                Log.d("GenDocAdelanto.java", "/generarpdf");
                Log.d("GenDocAdelanto.java", REST_url_DOC);
                Log.d("GenDocAdelanto.java", pdf.toString());
                Log.d("GenDocAdelanto.java", cltPDF.getRpta());

                if (isPDF) {
                    pdfStr = cltPDF.getRpta();
                }

                sCelAne = AnexoService.leerCelAne(mContext, cabecera.getCodAne());

            } else {
                isPDF = false;
            }

        }

        private void procesarFormatoOMNS(JSONObject pdf) {

        }

        /**
         * Closes the progress dialog and reports the answer stored in jsonRPTA; every path's Ok
         * button calls callBack.click(true), including the failure alert.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (d1.isShowing()) {
                d1.dismiss();
            }

            JSONObject obj = null;
            String m = "";

            try {

                m = jsonRPTA;

                obj = BOUtil.stringToJson(jsonRPTA);

                if (sendDocument) {

                    // Hiding guardar after an OK answer prevents a second post from the same form.
                    if (obj.getString("Estado").equalsIgnoreCase("OK")) {
                        guardar.setVisibility(View.GONE);
                    }

                    String sTitulo = "Se ha generado el documento: " + obj.getString("Mensaje");

                    if (pdfStr != null) {

                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);

                        dialog.setTitle("Documento Enviado")
                                .setMessage(sTitulo).setCancelable(false)
                                .setPositiveButton(
                                        "Ok",
                                        (dialoginterface, i) -> {
                                            callBack.click(true);
                                        }

                                )

                                .show();

                        // The viewer opens right after the success alert, so both are shown
                        // together.
                        mostrarFormularioMODAL(pdfStr, bFormatoAdicional, sCelAne);

                    } else {

                        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);

                        dialog.setTitle("Documento Enviado")
                                .setMessage(sTitulo).setCancelable(false)
                                .setPositiveButton(
                                        "Ok",
                                        (dialoginterface, i) -> {
                                            callBack.click(true);
                                        }
                                )
                                .show();
                    }

                } else {

                    // The server's Mensaje is shown as the warning text when the document was not
                    // accepted.
                    AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
                    dialog.setTitle("Advertencia")
                            .setMessage(obj.getString("Mensaje")).setCancelable(false)
                            .setPositiveButton(
                                    "Ok",
                                    (dialoginterface, i) -> {
                                        callBack.click(true);
                                    }
                            )
                            .show();

                }

            } catch (JSONException e) {

                // Text that is not valid JSON, including an empty answer, goes to the HTML error
                // view with its Reenviar option.
                m = BOUtil.null2blank(jsonRPTA);

                try {
                    mostrarModalError(m);
                } catch (JSONException ex) {

                }

            }
        }
    }

    /**
     * Opens a viewer for the server's PDF answer, a JSON object with FileB64, Filename and
     * FileB64Txt. It replaces dialogBuilder and dialogModal, so later cancel calls close this
     * viewer, not the form beneath it.
     */
    private void mostrarFormularioMODAL(String pdf, boolean pdfAdicional, String sCelAne) throws JSONException {

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(null);
        dialogBuilder.setCancelable(true);
        View alertLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.pdf_viewer_v2, null);

        PDFView pdfView = (PDFView) alertLayout.findViewById(R.id.pdfView);
        Button btnShare = (Button) alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        Button btnOpen = (Button) alertLayout.findViewById(R.id.btnOpen);
        Button btnImprimir = (Button) alertLayout.findViewById(R.id.btnImprimir);

        Button btnImprimirPDF = (Button) alertLayout.findViewById(R.id.btnImprimirPDF);

        Button btnEnviar = (Button) alertLayout.findViewById(R.id.btnEnviar);

        final JSONObject oPDF = new JSONObject(pdf);

        try {

            byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);
            // The name is cut at the first dot: "F001-123.pdf" becomes "F001-123" and "a.b.pdf"
            // becomes "a".
            final String[] fields = oPDF.getString("Filename").split("\\.");
            final String nombre_archivo = fields[0];

            pdfView.fromBytes(decodedString).load();

            // Sends the decoded PDF bytes under that name to the anexo's phone read in generarPDF.
            btnEnviar.setOnClickListener(view -> WhatsappService.sendFile(context, decodedString, nombre_archivo, sCelAne));

            btnImprimirPDF.setOnClickListener(view -> {

                String printerName = getPrinterName();

                // The first callback renders each PDF page to a bitmap, converts it to bytes and
                // prints the list; the second opens ImpresionDravalor with the chosen printer name
                // and size.
                printPDFComponent.showModal(context, printerName, rpta -> {

                    try {
                        mostrarPDFService service = new mostrarPDFService(context);
                        List<Bitmap> lstBitmaps = service.generarBitmaps(oPDF.getString("FileB64"), nombre_archivo);
                        List<byte[]> lstBytes = new ArrayList<>();

                        byte[] impByte = null;
                        Bitmap bitmap2Imp = null;

                        for (Bitmap bitmap : lstBitmaps) {

                            bitmap2Imp = bitmap;

                            if (rpta != null) {
                                // For 48 mm printers each page is scaled to 383 px wide keeping
                                // its aspect ratio: a 766x1000 page becomes 383x500.
                                if (rpta.isPRINT_WIDTH_48MM()) {
                                    System.out.println("IMPRESORA 48 MM");
                                    // ancho en píxeles para papel de 48 mm
                                    int targetWidth = 383;
                                    // setting the scaled bitmap
                                    bitmap2Imp = Bitmap.createScaledBitmap(bitmap, targetWidth, Math.round(bitmap.getHeight() * ((float) targetWidth) / bitmap.getWidth()), true);
                                }
                            }

                            impByte = service.bitmapToBytes(bitmap2Imp, false);
                            lstBytes.add(impByte);
                        }

                        printFormatoLstBytes(lstBytes);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (FileNotFoundException e) {
                    } catch (IOException e) {
                    }

                }, printDravalor -> ImpresionDravalor.showForm(context, oPDF, printDravalor.getPrinterName(), printDravalor.getSize()));


            });

            btnShare.setOnClickListener(view -> {

                // Writes the PDF to a new temp file in the public Downloads folder, deleting the
                // previous one first, and shares it through a chooser.
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                try {

                    File file1 = new File(sTmpFileName);
                    file1.delete();

                    // createTempFile inserts a generated number between prefix and suffix and
                    // rejects prefixes shorter than three characters.
                    File file = File.createTempFile(
                            nombre_archivo, /* prefix */
                            ".PDF", /* suffix */
                            storageDir /* directory */
                    );

                    sTmpFileName = file.getAbsoluteFile().toString();
                    OutputStream os = new FileOutputStream(file);

                    os.write(decodedString);
                    os.close();

                    // Resets the VM policy to an empty one before the file is handed to another
                    // app.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    // FileProvider only resolves files under paths declared for the
                    // BOUtil.SDGFileProvider authority, so Downloads must be listed there.
                    Uri mUri = FileProvider.getUriForFile(context, BOUtil.SDGFileProvider, file);

                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                    shareIntent.setType("application/pdf");

                    ((Activity) context).startActivity(Intent.createChooser(shareIntent, "Compartir"));

                } catch (IOException e) {
                    BOUtil.alertView(context, "Error", e.getMessage());
                    e.printStackTrace();
                }

            });

            // Same temp-file steps as share, but opens the PDF in a viewer app instead.
            btnOpen.setOnClickListener(v -> {
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                try {

                    File file1 = new File(sTmpFileName);
                    file1.delete();

                    File file = File.createTempFile(
                            nombre_archivo + "", /* prefix */
                            ".PDF", /* suffix */
                            storageDir /* directory */
                    );

                    sTmpFileName = file.getAbsoluteFile().toString();
                    OutputStream os = new FileOutputStream(file);

                    os.write(decodedString);
                    os.close();

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());

                    Uri mUri = FileProvider.getUriForFile(context, BOUtil.SDGFileProvider, file);

                    Intent intent = new Intent(Intent.ACTION_VIEW);

                    intent.setDataAndType(mUri, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    ((Activity) context).startActivity(intent);

                } catch (IOException e) {
                    e.printStackTrace();
                }
            });

        } catch (Exception e) {
            BOUtil.alertView(context, "Advertencia", "Ocurrio un error al cargar el formato PDF.");
        }

        dialogBuilder.setView(alertLayout);
        dialogModal = dialogBuilder.create();
        dialogModal.show();

        int xwidth = 1 * context.getResources().getDisplayMetrics().widthPixels;
        int xheight = (int) (0.98 * context.getResources().getDisplayMetrics().heightPixels);

        btnCerrar.setOnClickListener(view -> {
            dialogModal.cancel();

        });

        // Prints the plain-text variant: FileB64Txt is decoded and passed as a string to the
        // printer service.
        btnImprimir.setOnClickListener(view -> {
            try {
                byte[] decodedString = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);
                printFormatoTXT(new String(decodedString));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

        // Size is applied after show(), the same full-width, 98% height layout as the search
        // dialog.
        dialogModal.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * Shows the raw server answer inside an HTML block in a WebView, so markup in the message is
     * rendered.
     */
    private void mostrarModalError(String msg) throws JSONException {

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle(null);
        dialogBuilder.setCancelable(true);
        View alertLayout = ((Activity) context).getLayoutInflater().inflate(R.layout.view_error, null);

        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        Button btnReenviar = (Button) alertLayout.findViewById(R.id.btnReenviar);

        WebView visor = (WebView) alertLayout.findViewById(R.id.visor);

        String html = "<div style='background-color:#fffff9;white-space: wrap;width:99%;height:100%;margin-left:2px;margin-right:2px'>";
        html += msg;
        html += "</div>";

        visor.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);

        dialogBuilder.setView(alertLayout);
        dialogModal = dialogBuilder.create();
        dialogModal.show();

        int xwidth = 1 * context.getResources().getDisplayMetrics().widthPixels;
        int xheight = (int) (0.98 * context.getResources().getDisplayMetrics().heightPixels);

        btnCerrar.setOnClickListener(view -> {
            dialogModal.cancel();

        });

        // Reenviar closes this view and clicks guardar, which asks for confirmation again and
        // re-runs validation and the post.
        btnReenviar.setOnClickListener(view -> {
            dialogModal.cancel();
            guardar.callOnClick();
        });

    }

    public void printFormatoTXT(String dataImprimir) {
        PrinterService.printFormatoTXT(context, dataImprimir);
    }

    public void printFormatoLstBytes(List<byte[]> byteArray) {

        PrinterService.printFormatoLstBytes(context, byteArray);

    }

    /**
     * Returns the printer name stored in the session, or "" when none is set.
     */
    public String getPrinterName() {

        String imp = BOUtil.null2blank(Sesion.getInstance(context).getPrinterName());
        String printerName = "";

        if (imp.length() > 0) {
            printerName = imp;
        }

        return printerName;

    }

}
