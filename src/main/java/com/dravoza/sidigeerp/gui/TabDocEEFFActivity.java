/*
 * Runs one report screen: a filter dialog collects the report type, grouping, level, currency and
 * date range, a background task posts them as JSON to a REST endpoint, and the returned "header"
 * and "tabdoc" arrays are drawn as an HTML table in a WebView. Tapping a header cell calls back
 * into Java through a JavaScript bridge to remember a column, and the sort buttons reorder the
 * rows by it. State is shared through fields: the raw response in json feeds sorting and Excel
 * export, sHTMLDocument feeds PDF export, and mFileName with mExtension tells the open and share
 * dialog which file in Downloads to use. A query needs a report type confirmed in the filter
 * dialog first, and exports need a finished query.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.Document;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.tool.xml.XMLWorkerHelper;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that queries the report service, shows the result table, and exports it as PDF or XLS.
 * Most state lives in fields that the dialogs, the AsyncTasks and the WebView bridge read and
 * write in turn.
 */
public class TabDocEEFFActivity extends BaseActivity {
    /**
     * Base service address taken from the session. FetchRest appends the endpoint path to it.
     */
    private String URL;
    private TextView titleView;
    private String title;
    private String param3;
    private EditText txt_fec_ini;
    private EditText txt_fec_fin;
    private Button BtnFecIni;
    private Button BtnFecFin;
    private AlertDialog _alert_date_time;
    private String datePlaceHolder = "dd/mm/yyyy";
    private List<Maetabdet> listaFiltros;
    private String COD_OPC;
    private Button consultarBtn;
    private Button filtrarBtn;
    private Button limpiarBtn;
    private Button exportar;
    private WebView tabDocView;
    private ProgressDialog pDialog;
    /**
     * Content that limpiar passes to renderWebView. It stays empty, so clearing shows only the
     * page shell.
     */
    private String query = "";
    /**
     * Full endpoint address, set for each request and reset to empty after a result has been
     * rendered.
     */
    private String fullUrl = "";
    private String preFiltro = "";
    private String TAG = TabDocEEFFActivity.class.getSimpleName();
    private SiMaeUsu user;
    private LinearLayout acciones_adicionales;
    /**
     * Filter dialog size in pixels, worked out once in onCreate from the screen metrics.
     */
    private int width;
    private int height;

    private AlertDialog.Builder dialog;
    private Maetabdet sel_tip_rep;
    private Maetabdet sel_group_by;
    private Maetabdet sel_niv_cencos;
    private Maetabdet sel_tip_mon;
    private ArrayList<Maetabdet> arr_TipRep;
    private ArrayList<Maetabdet> arr_GroupBy;
    private ArrayList<Maetabdet> arr_NivCencos;
    private ArrayList<Maetabdet> arr_TipMon;
    /**
     * Font settings placed into the CSS that getHtmlTable writes for both the on-screen table and
     * the PDF markup.
     */
    private String sFontSize = "16px";
    private String sFontFamily = "arial, sans-serif;";
    private String sFiltroFechaDesde = "";
    private String sFiltroFechaHasta = "";
    /**
     * Complete page with title and table that getHtmlTable builds. createPDF converts this exact
     * markup, so a PDF shows the last table that was built, sorted or not.
     */
    public String sHTMLDocument = "";
    /**
     * Base name of the export file. It is empty until the first export creates a timestamp name,
     * and later exports reuse it, so PDF and XLS share one base name and overwrite earlier files.
     */
    public String mFileName = "";
    /**
     * Extension of the last export. The open and share handlers read it to pick the file and the
     * MIME type.
     */
    public String mExtension = ".pdf";
    private String sDesOpc;
    /**
     * Row whose DesAux and DesAux1 give the table and option code for abrirTablero. While it is
     * null the bridge call does nothing.
     */
    private Maetabdet mTabDetalle;
    /**
     * Optional page size for PDF export. When null, the iText Document keeps its default page
     * size.
     */
    private Maetabdet mPDFSize;
    /**
     * Confirmed filter values sent to the service. They change only when the filter dialog's OK
     * button is pressed, so Cancel keeps the previous query's parameters.
     */
    private String current_tip_rep = "";
    private String current_group_by = "0";
    private String current_niv_cencos = "0";
    private String current_tip_mon = "MN";
    private ArrayList<View> list_Views;
    private ArrayList<LinkedHashMap<String, String>> tabDocList;
    private LinkedHashMap<String, View> mapViews;
    /**
     * Raw body of the last service response, or an Estado/Mensaje error object put in its place.
     * sortTable and createEXCEL parse it again, so both act on the last response.
     */
    public String json;
    /**
     * JSON key of the header cell last tapped in the WebView, used as the sort key by sortTable
     * and createEXCEL.
     */
    public String sColSel = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_tabdocvis);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Each screen instance reads the base URL from the Sesion singleton, so a session change
        // affects only screens created afterwards.
        URL = Sesion.getInstance(TabDocEEFFActivity.this).getServerTabAsiConRest();
        // Filter dialog dimensions: 90% of the screen width and 70% of its height. For example, a
        // 1080 by 1920 screen gives a 972 by 1344 dialog, and the int cast truncates fractions.
        width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        height = (int) (getResources().getDisplayMetrics().heightPixels * 0.70);
        // Extras carry the option code, description and table parameter, and the logged-in user is
        // loaded only when extras are present.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            user = UsuarioDAO.getInstance(this).getSesionUsuario();
            param3 = extras.getString("OPCION_PARAM3");
            COD_OPC = extras.getString("COD_OPC");
            listaFiltros = new ArrayList<>();
            // Title shown above the WebView and printed as the heading of the PDF document.
            title = COD_OPC + " - " + extras.getString("DESOPC");
            sDesOpc = extras.getString("DESOPC");
        }
        titleView = (TextView) findViewById(R.id.scanerTitle);
        titleView.setText(title);

        consultarBtn = (Button) findViewById(R.id.consultar);
        filtrarBtn = (Button) findViewById(R.id.filtrar);
        limpiarBtn = (Button) findViewById(R.id.limpiar);
        Button volverBtn = (Button) findViewById(R.id.volver);
        Button ordenar = (Button) findViewById(R.id.ordenar);
        Button ordenar1 = (Button) findViewById(R.id.ordenar1);
        exportar = (Button) findViewById(R.id.exportar);
        acciones_adicionales = (LinearLayout) findViewById(R.id.acciones_adicionales);

        tabDocView = (WebView) findViewById(R.id.tabDocView);
        // Overview mode with a wide viewport lets a table wider than the screen first appear
        // zoomed out to fit.
        tabDocView.getSettings().setLoadWithOverviewMode(true);
        tabDocView.getSettings().setUseWideViewPort(true);
        // The JavaScript bridge is attached here, before any HTML is loaded, so the fSelCell
        // script can reach "Android" on the first render.
        initTabDocView();
        ordenar.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                // Sort direction is passed through the static BOUtil.bOrderAsc flag, which
                // sortTable reads indirectly through BOUtil.sortJson. The flag must be set before
                // the call. This button sorts with the flag false, and ordenar1 sets it true.
                BOUtil.bOrderAsc = false;
                sortTable();

            }
        });
        ordenar1.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                BOUtil.bOrderAsc = true;
                sortTable();
            }
        });
        // Export is offered from a small dialog with Excel and PDF buttons, each of which starts
        // its own background task.
        exportar.setOnClickListener(
                (v)-> {
                    mostrarFormularioAccionesBotones();
                });
    }

    private void initTabDocView() {
        WebSettings webSettings = tabDocView.getSettings();
        // JavaScript must stay enabled, because header taps go through the inline fSelCell
        // function that renderWebView places in every page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        // Pinch zoom stays available while the on-screen zoom buttons are hidden.
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        tabDocView.setHorizontalScrollBarEnabled(true);
        tabDocView.setVerticalScrollBarEnabled(true);

        // The name "Android" must match the Android.seleccionarCabecera call in the script that
        // renderWebView writes. Only methods marked @JavascriptInterface are visible to the page.
        tabDocView.addJavascriptInterface(new WebAppInterface(this), "Android");
    }

    /* JAVA SCRIPT EN WEBVIEW*/
    public class WebAppInterface {
        /**
         * Context given at construction. The methods below use the outer activity directly.
         */
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Guarda la columna seleccionada en la cabecera para ordenar */
        @JavascriptInterface
        public void seleccionarCabecera(String sCodIte) {
            // Called by the page's script, which on Android runs on a WebView thread rather than
            // the UI thread. It only stores the column key that the next sort or Excel export will
            // use.
            sColSel = sCodIte;
        }
        /**
         * Opens another instance of this same screen for a detail board, with the table and option
         * code taken from mTabDetalle. The contadorObj argument is not used.
         */
        @JavascriptInterface
        public void abrirTablero(String contadorObj) {
            // With no detail row configured, tapping does nothing.
            if(mTabDetalle==null)return;
            String sMaetab = mTabDetalle.getDesAux();
            String sCodOpc = mTabDetalle.getDesAux1();
            Intent iTabDocView = new Intent(TabDocEEFFActivity.this, TabDocEEFFActivity.class);
            iTabDocView.putExtra("OPCION_PARAM1", "");
            iTabDocView.putExtra("OPCION_PARAM2", "");
            iTabDocView.putExtra("OPCION_PARAM3", sMaetab);
            iTabDocView.putExtra("COD_OPC", sCodOpc);
            iTabDocView.putExtra("DESOPC", "TABLERO DETALLE");
            iTabDocView.putExtra("CODANE_TASK", "");
            iTabDocView.putExtra("OCULTAR_BOTONES", "SI");
            iTabDocView.putExtra("AUTO_CARGA", "SI");
            startActivity(iTabDocView);
        }

    }
    /* JAVA SCRIPT EN WEBVIEW*/

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Replaces the WebView content with an empty page. json, sHTMLDocument and the export file
     * names are left as they were, so sorting and exporting still work on the previous result.
     */
    public void limpiar(View v) {
        query = "";
        renderWebView(query);
    }

    /**
     * Closes the screen and returns to the previous one in the back stack.
     */
    public void volver(View v) {
        finish();
    }

    /**
     * Shows the filter dialog. setView fills its spinners and date fields before it is shown.
     * Spinner changes only update the sel_* fields, and the OK button copies them into current_*.
     * The date fields are read directly by FetchRest, so a date edited in the dialog counts even
     * if the dialog was cancelled.
     */
    public void filtrar(View v) {
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.layout_filtros_tab_eeff, null);
        // Also points txt_fec_ini and txt_fec_fin at this dialog's EditTexts, replacing the ones
        // from any earlier dialog.
        setView(alertLayout);


        // Kept in a field, but each call builds a new builder and dialog.
        dialog = new AlertDialog.Builder(this);
        dialog.setView(alertLayout);
        dialog.setTitle(null);
        dialog.setMessage(null);
        // The dialog can only be closed with OK or CANCELAR, so closing it always goes through one
        // of the two handlers.
        dialog.setCancelable(false);

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //RECUPERAR INFORMACION, SETEAR DATOS A VARIABLES LOCALES
                if(sel_tip_rep != null){
                    current_tip_rep = BOUtil.null2blank(sel_tip_rep.getCodIte());
                }
                if(sel_group_by != null){
                    current_group_by = BOUtil.null2blank(sel_group_by.getCodIte());
                }
                if(sel_niv_cencos != null){
                    current_niv_cencos = BOUtil.null2blank(sel_niv_cencos.getCodIte());
                }
                if(sel_tip_mon != null){
                    current_tip_mon = BOUtil.null2blank(sel_tip_mon.getCodIte());
                }
                dialog.cancel();
            }
        });

        dialog.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = dialog.create();
        alert.show();

        // Change alert size
        alert.getWindow().setLayout(width, height);
    }

    /**
     * Fills the four spinners and the two date fields of a newly inflated filter layout. Each list
     * is copied into fresh Maetabdet objects holding only code and description. The index whose
     * code matches the confirmed current_* value is selected again, so reopening the dialog shows
     * the last choice.
     */
    private void setView(View view) {
        Spinner cbo_TipRep = (Spinner) view.findViewById(R.id.cbo_TipRep);
        Spinner cbo_GroupBy = (Spinner) view.findViewById(R.id.cbo_GroupBy);
        Spinner cbo_NivCencos = (Spinner) view.findViewById(R.id.cbo_NivCencos);
        Spinner cbo_TipMon = (Spinner) view.findViewById(R.id.cbo_TipMon);
        arr_TipRep = new ArrayList<Maetabdet>();
        arr_GroupBy = new ArrayList<Maetabdet>();
        arr_NivCencos = new ArrayList<Maetabdet>();
        arr_TipMon = new ArrayList<Maetabdet>();
        // Report types come from the local master-data table through MaetabdetDAO, using the
        // filter and order strings passed here, so this spinner's options depend on what has been
        // stored on the device.
        List<Maetabdet> lstTipRep = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDet_Filter_Order("TipFor", "CON", "Not IfNull(DesAux,'') In ('C','T')", "DesIte asc");
        int iSel_Item = -1;
        int contador = 0;
        for (Maetabdet d : lstTipRep) {
            Maetabdet m = new Maetabdet();
            m.setCodIte(d.getCodIte());
            m.setDesIte(d.getDesIte());
            // Compares codes case-insensitively. If several rows matched, the last matching index
            // would be selected.
            if((BOUtil.null2blank(current_tip_rep)!="")&&(m.getCodIte().equalsIgnoreCase(current_tip_rep))) iSel_Item = contador;
            contador = contador + 1;
            arr_TipRep.add(m);

        }
        spnMaeTabAdapter adapter_TipRep = new spnMaeTabAdapter(TabDocEEFFActivity.this, arr_TipRep);
        cbo_TipRep.setAdapter(adapter_TipRep);
        // With no match, the spinner stays at its first item, and its listener then reports that
        // item as the selection.
        if(iSel_Item>-1){
            cbo_TipRep.setSelection(iSel_Item);
        }

        iSel_Item = -1;
        contador = 0;
        // Grouping options come from the fixed list in get_Lst_GroupBy. For example, a confirmed
        // current_group_by of "7" matches the fourth entry, so index 3 is selected.
        List<Maetabdet> lstGroupBy = get_Lst_GroupBy();
        for (Maetabdet d : lstGroupBy) {
            Maetabdet m = new Maetabdet();
            m.setCodIte(d.getCodIte());
            m.setDesIte(d.getDesIte());
            if((BOUtil.null2blank(current_group_by)!="")&&(m.getCodIte().equalsIgnoreCase(current_group_by))) iSel_Item = contador;
            contador = contador + 1;
            arr_GroupBy.add(m);
        }
        spnMaeTabAdapter adapter_GroupBy = new spnMaeTabAdapter(TabDocEEFFActivity.this, arr_GroupBy);
        cbo_GroupBy.setAdapter(adapter_GroupBy);
        if(iSel_Item>-1){
            cbo_GroupBy.setSelection(iSel_Item);
        }

        iSel_Item = -1;
        contador = 0;
        // Level options come from get_Lst_NivelCenCos. The default confirmed value "0" selects the
        // first entry, "--".
        List<Maetabdet> lstNivel = get_Lst_NivelCenCos();
        for (Maetabdet d : lstNivel) {
            Maetabdet m = new Maetabdet();
            m.setCodIte(d.getCodIte());
            m.setDesIte(d.getDesIte());
            if((BOUtil.null2blank(current_niv_cencos)!="")&&(m.getCodIte().equalsIgnoreCase(current_niv_cencos))) iSel_Item = contador;
            contador = contador + 1;
            arr_NivCencos.add(m);
        }
        spnMaeTabAdapter adapter_NivCenCos = new spnMaeTabAdapter(TabDocEEFFActivity.this, arr_NivCencos);
        cbo_NivCencos.setAdapter(adapter_NivCenCos);
        if(iSel_Item>-1){
            cbo_NivCencos.setSelection(iSel_Item);
        }

        // Currency choices are fixed: code "0" shown as MN and code "1" shown as ME. This spinner
        // is never preselected, so every reopening starts at MN.
        Maetabdet m = new Maetabdet();
        m.setCodIte("0");
        m.setDesIte("MN");
        arr_TipMon.add(m);

        Maetabdet mm = new Maetabdet();
        mm.setCodIte("1");
        mm.setDesIte("ME");
        arr_TipMon.add(mm);

        spnMaeTabAdapter adapter_TipMon = new spnMaeTabAdapter(TabDocEEFFActivity.this, arr_TipMon);
        cbo_TipMon.setAdapter(adapter_TipMon);


        // cuando seleccionas un item de la lista desplegable (spinner)
        cbo_TipRep.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
                Maetabdet obj = arr_TipRep.get(position);
                if(obj != null){
                    sel_tip_rep = obj;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // cuando seleccionas un item de la lista desplegable (spinner)
        cbo_GroupBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
                Maetabdet obj = arr_GroupBy.get(position);
                if(obj != null){
                    sel_group_by = obj;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // cuando seleccionas un item de la lista desplegable (spinner)
        cbo_NivCencos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
                Maetabdet obj = arr_NivCencos.get(position);
                if(obj != null){
                    sel_niv_cencos = obj;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // cuando seleccionas un item de la lista desplegable (spinner)
        cbo_TipMon.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
                Maetabdet obj = arr_TipMon.get(position);
                if(obj != null){
                    sel_tip_mon = obj;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}

        });

        // Both date fields default to today in dd/MM/yyyy form.
        String today_ini = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
        String today_fin = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());

        // txt_fec_ini still refers to the previous dialog's field at this point, so its value is
        // read before the field is rebound below. This is what carries a date across reopenings.
        if(BOUtil.null2blank(txt_fec_ini) != ""){
            today_ini = BOUtil.null2blank(txt_fec_ini);
        }
        if(BOUtil.null2blank(txt_fec_fin) != ""){
            today_fin = BOUtil.null2blank(txt_fec_fin);
        }

        // Both the button and the text field open the date picker for the start date.
        txt_fec_ini = (EditText) view.findViewById(R.id.txt_fec_ini);
        BtnFecIni = (Button) view.findViewById(R.id.BtnFecIni);
        BtnFecIni.setOnClickListener(v -> {
            frmDateSelect(txt_fec_ini);
        });
        txt_fec_ini.setOnClickListener(v -> {
            frmDateSelect(txt_fec_ini);
        });
        // Written after rebinding, so the new dialog shows either today's date or the carried-over
        // value.
        txt_fec_ini.setText(today_ini);

        // The end date field is wired the same way, with its own picker target.
        txt_fec_fin = (EditText) view.findViewById(R.id.txt_fec_fin);
        BtnFecFin = (Button) view.findViewById(R.id.BtnFecFin);
        BtnFecFin.setOnClickListener(v -> {
            frmDateSelect(txt_fec_fin);
        });
        txt_fec_fin.setOnClickListener(v -> {
            frmDateSelect(txt_fec_fin);
        });
        txt_fec_fin.setText(today_fin);
    }


    /**
     * Fixed grouping options. The list position is the spinner index, and the code is what
     * FetchRest sends as GroupBy. Codes do not follow the display numbering: for example, "03.-
     * ..." has code "7" and "04.- ..." has code "3". Reordering entries changes the indexes but
     * not the codes sent.
     */
    private List<Maetabdet> get_Lst_GroupBy() {
        List<Maetabdet> lista = new ArrayList<Maetabdet>();

        Maetabdet maetab = new Maetabdet();
        maetab.setCodIte("0");  maetab.setDesIte("--NINGUNO--");     lista.add(maetab);

        maetab = new Maetabdet();
        maetab.setCodIte("1");  maetab.setDesIte("01.- Centro de Costo");     lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("2");  maetab.setDesIte("02.- Mensuales");                    lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("7");  maetab.setDesIte("03.- Mensuales (Comparativo)");        lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("3");  maetab.setDesIte("04.- Con Cierres");                        lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("9");  maetab.setDesIte("05.- Con Cierres (D y H)");                lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("4");  maetab.setDesIte("06.- Anual");                            lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("8");  maetab.setDesIte("07.- Anual (Comparativo)");                lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("6");  maetab.setDesIte("09.- Centro de Costo 2");                    lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("10");  maetab.setDesIte("10.- Bal. Comprobacion 02");            lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("11");  maetab.setDesIte("11.- Con Cierres (D y H) - con Apertura");            lista.add(maetab);
        
        maetab = new Maetabdet(); 
        maetab.setCodIte("12");  maetab.setDesIte("12.- Empresas Consolidado");            lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("13");  maetab.setDesIte("13.- Mensuales con Presupuesto (Comparativo)");            lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("14");  maetab.setDesIte("14.- Mensuales con Corte y Acum.");            lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("15");  maetab.setDesIte("15.- Mensuales Comparativo (Pres., Comp. y Ejec.)");            lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("16");  maetab.setDesIte("16.- Mensuales con Presupuesto Ctas (Comparativo)");            lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("17");  maetab.setDesIte("17.- Mensuales (Comparativo)");            lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("18");  maetab.setDesIte("18.- Columnas Activos y Pasivo");            lista.add(maetab);

        return lista;
    }
    /**
     * Fixed level options with codes "0" to "10". Code "0" is shown as "--", and the rest are
     * shown as two-digit labels.
     */
    private List<Maetabdet> get_Lst_NivelCenCos() {
        List<Maetabdet> lista = new ArrayList<Maetabdet>();

        Maetabdet maetab = new Maetabdet();
        maetab.setCodIte("0");  maetab.setDesIte("--");     lista.add(maetab);

        maetab = new Maetabdet();
        maetab.setCodIte("1");  maetab.setDesIte("01");     lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("2");  maetab.setDesIte("02");                    lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("3");  maetab.setDesIte("03");        lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("4");  maetab.setDesIte("04");                        lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("5");  maetab.setDesIte("05");                lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("6");  maetab.setDesIte("06");                            lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("7");  maetab.setDesIte("07");                lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("8");  maetab.setDesIte("08");                    lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("9");  maetab.setDesIte("09");            lista.add(maetab);

        maetab = new Maetabdet(); 
        maetab.setCodIte("10");  maetab.setDesIte("10");            lista.add(maetab);

        return lista;
    }

    /**
     * Runs the query with the currently confirmed filter values.
     */
    public void consultar(View v) {
        fntEjecutar();
    }



    /**
     * A query needs a confirmed report type. current_tip_rep starts empty and is set only by the
     * filter dialog's OK button, so the first query must be preceded by filtering.
     */
    private void fntEjecutar() {
        if(BOUtil.null2blank(current_tip_rep) != ""){
            // A new AsyncTask is created on every call, because an AsyncTask instance can run only
            // once.
            new FetchRest(this).execute();
        }else{
            BOUtil.alertView(this, "Validación", "Debe seleccionar un tipo de reporte");
        }

    }

    /**
     * Builds the result table as HTML from the service's header and row arrays. A column is shown
     * only when its "ancho" divided by 15 is positive: "1500" becomes a width of 100.0px, and "0"
     * is hidden. Body cells follow the same header order and the same test, so they stay aligned
     * with the visible headers. It returns the WebView version and also stores a titled full page
     * in sHTMLDocument for PDF export.
     */
    private String getHtmlTable(JSONArray headerJS, JSONArray tabdocJS){
        String retHtml = "";
        if((headerJS != null) || (tabdocJS != null))
        {
            try {
                //HEADER
                String tableTag = "<table>\n<thead>\n<tr>\n";
                // Each visible header cell gets the id th_ plus its id_int, which fSelCell uses to
                // highlight it. Its onclick passes the column's "id", which is also the row key,
                // so the selected sort column names the same field the cells are read from.
                for (int x = 0; x < headerJS.length(); x++) {

                    JSONObject obj = headerJS.getJSONObject(x);
                    String estilo = "style='";
                    // The value of "ancho" is divided by 15 to get a pixel width. A non-numeric
                    // value throws NumberFormatException, which the catch below does not handle.
                    Double ancho = new Double(obj.getString("ancho")) / 15;
                    if (ancho > 0) {
                        String estilo1 = estilo + ";width:" + ancho + "px;min-width:" + ancho + "px;";
                        estilo1 = estilo1 + "'";
                        tableTag += "<th "+estilo1+" onclick=\"fSelCell('"+obj.getString("id_int")+"', '"+BOUtil.patchStringTableTh(obj.getString("id"))+"')\" class='th' id='th_"+obj.getString("id_int")+"'> " + BOUtil.patchStringTableTh(obj.getString("id")) + " </th>\n";
                    }
                }
                tableTag += "</tr>\n</thead>\n<tbody>\n";
                //BODY
                String trBody = "";
                for (int x = 0; x < tabdocJS.length(); x++) {
                    JSONObject obj_row = tabdocJS.getJSONObject(x);
                    trBody +="<tr>";
                    for (int j = 0; j < headerJS.length(); j++) {

                        JSONObject head = headerJS.getJSONObject(j);
                        String name_col = head.getString("id");
                        Double ancho = new Double(head.getString("ancho")) / 15;
                        if (ancho > 0) {
                            String align = "justify";
                            // Cell text is HTML-escaped, so values containing < or & display
                            // literally and keep the markup well formed for the PDF parser.
                            trBody += "<td align=\"" + align + "\">" + TextUtils.htmlEncode(obj_row.getString(name_col)) + "</td>\n";
                        }
                    }
                    trBody +="</tr>\n";
                }
                trBody +="\n</tbody>\n</table>\n";

                // Header cells are sticky at the top so they stay visible while scrolling, and
                // even rows are shaded.
                String style = "<style>\nth {\n\tbackground-color: #063a76;color:white;\n    position: sticky;\n    top: 0;\n} table {\n    font-family: " + sFontFamily + ";\n    font-size: "+sFontSize+";\n    border-collapse: collapse;\n    width: 100%;\n}\n\ntd, th {\n    border: 1px solid #dddddd;\n    text-align: left;\n    padding: 8px;\n}\n\ntr:nth-child(even) {\n    background-color: #dddddd;\n}\n</style>";
                retHtml = "<html><head>"+style+"</head>" + "<body>" + tableTag + trBody + "</body>" + "</table>" + "</html>";
                // Unlike the returned markup, this version starts with the screen title and is
                // what the PDF converter parses, so it must stay well-formed XHTML: self-closed br
                // and quoted attributes.
                sHTMLDocument = "<html><head>"+style+"</head>" + "<body>" + "<center><p style='font-size:24px;font-weight: bold;color:#063a76;'>" + title + "</p></center><br/>" + tableTag + "\n" + trBody + "\n</body>\n</html>";
            } catch (NullPointerException | JSONException e) {
                // May run inside FetchRest's background thread, so the toast is posted to the UI
                // thread. On failure the method returns an empty string and sHTMLDocument keeps
                // its earlier content.
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Intente Otra Vez", Toast.LENGTH_LONG).show());
            }
        }
        return retHtml;
    }

    private void renderWebView(String webContent) {
        String sHtml = "" +
                "<html>\n" +
                "<head>\n" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=0.8, maximum-scale=1.0, user-scalable=yes\">" +
                "        <title>tabdocview</title>\n" +
                "        <style>\n" +
                "        </style>\n" +
                "        <script>\n" +
                " var lastItem = ''; " +
                "function fSelCell(sCodIte, sDesAux1){ " +
                "var reg = 'th_' + sCodIte; " +
                "Array.from(" +
                "        document.querySelectorAll('[id^=\"th_\"]')) " +
                " .forEach(function (x) {    " +
                " document.getElementById(x.id).style.backgroundColor='#063a76' " +
                " } " +
                " ); " +
                " if(lastItem != ''){" +
                " document.getElementById(lastItem).style.backgroundColor='#063a76' ; "+
                " }" +
                " lastItem = reg; " +
                " document.getElementById(reg).style.backgroundColor='Green' ; " +
                " Android.seleccionarCabecera(sDesAux1); " +
                " } " +
                "       </script>\n" +
                "</head>";
        sHtml = sHtml + "  <body>";
        sHtml = sHtml + " <div class=\"datagrid\">" + webContent + " </div>";
        sHtml = sHtml + "<br/>";
        sHtml = sHtml + "</body>" +
                " </html>";
        tabDocView.loadDataWithBaseURL( "file:///android_asset/", sHtml,"text/html", "UTF-8",null);
    }

    /**
     * Dialog shown after a successful export, to open or share the file. The path is rebuilt from
     * mFileName and mExtension, which the export task has just set, so it always refers to the
     * most recent export.
     */
    private void mostrarFormularioAcciones() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TabDocEEFFActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.activity_tabdocvis_detalle, null);
        Button btnAbrir = (Button) alertLayout.findViewById(R.id.btnAbrir);
        Button btnCompartir = (Button) alertLayout.findViewById(R.id.btnCompartir);
        btnAbrir.setOnClickListener( view-> {
            // Abrir archivo generado (PDF o XLS)
            String mFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + mFileName + mExtension;
            File file = new File(mFilePath);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The MIME type follows the last export: PDF when the extension contains "pdf",
            // otherwise the Excel type.
            if(mExtension.contains("pdf")){
                intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            }else{
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);
        });
        // Sharing sends the same file as a stream extra through the system chooser.
        btnCompartir.setOnClickListener( view-> {
            // Compartir archivo generado (PDF o XLS)
            String mFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + mFileName + mExtension;
            File file = new File(mFilePath);
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            // The share type is chosen the same way as the open type, using the application/xls
            // label for non-PDF files.
            if(mExtension.contains("pdf")){
                shareIntent.setType("application/pdf");
            }else{
                shareIntent.setType("application/xls");
            }
            startActivity(Intent.createChooser(shareIntent, "Compartir"));
        });

        alertDialog.setTitle("Seleccionar Accion : ");
        alertDialog.setView(alertLayout);
        alertDialog.setMessage(null);

        alertDialog.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog.show();
    }

    /**
     * Offers the two export formats. The dialog stays open after a click, and each click starts a
     * new task that writes the file and then opens the action dialog.
     */
    private void mostrarFormularioAccionesBotones() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(TabDocEEFFActivity.this);

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.acciones_botones_tabdocvis, null);
        Button btnExcel = (Button) alertLayout.findViewById(R.id.btnExcel);
        Button btnPDF = (Button) alertLayout.findViewById(R.id.btnPDF);
        btnExcel.setOnClickListener( view-> {
            new createEXCEL(this).execute();
        });
        btnPDF.setOnClickListener( view-> {
            new createPDF(this).execute();
        });
        alertDialog.setTitle("Seleccionar Accion : ");
        alertDialog.setView(alertLayout);
        alertDialog.setMessage(null);
        alertDialog.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    /**
     * Date picker dialog for one field. The picker starts at the field's current date and writes
     * the choice back as dd/MM/yyyy. The dialog is kept in _alert_date_time so its buttons can
     * close it, and a later call replaces that reference.
     */
    private void frmDateSelect(EditText edt) {
        AlertDialog.Builder _dialog = new AlertDialog.Builder(this);
        _dialog.setTitle(null);
        _dialog.setCancelable(true);
        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.layout_date, null);
        final DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
        TextView tv_titulo = (TextView) alertLayout.findViewById(R.id.titulo);
        Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 0);
        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);

        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date date = new Date();
        String _fecha = edt.getText().toString();

        tv_titulo.setText("Seleccionar Fecha : ");
        Date d = null;
        try {
            // The field normally holds dd/MM/yyyy. Text that does not parse is handed to BOUtil's
            // fallback conversion instead.
            d = sdf.parse(_fecha);
        } catch (ParseException e) {
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha), null);
        }
        Calendar cal = new GregorianCalendar();
        cal.setTime(d);
        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 0);
        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Date dt = new Date();
                int segundos = dt.getSeconds();
                //del datepicker seleccionado
                int mes = dp.getMonth();
                mes = mes + 1;
                // DatePicker months start at 0, so one is added. For example, month index 2 and
                // day 5 give "5/3/" plus the year, which is written back below as "05/03/" plus
                // the four-digit year.
                String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear();
                Date d = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");

                Calendar cal = new GregorianCalendar();
                cal.setTime(d);
                String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTimeInMillis());
                edt.setText(fecha);
                // Cancelling the dialog closes it after the field has been updated.
                _alert_date_time.cancel();
            }
        });
        btnCerrar.setOnClickListener(v -> {
            _alert_date_time.dismiss();
        });

        // Calendar.MONTH is also zero-based, so the month goes into the picker unchanged.
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);
        _dialog.setView(alertLayout);

        _alert_date_time = _dialog.create();
        _alert_date_time.show();
    }

    /**
     * Background query: posts the filter parameters, parses the reply, and builds the table HTML
     * off the UI thread, then renders the table or an error alert. It shares the pDialog field
     * with the export tasks.
     */
    private class FetchRest extends AsyncTask<Void, Void, Void> {
        private boolean issend;
        private String tabla_html;
        private JSONArray headersJS;
        private JSONArray tabdocJS;
        private LinkedHashMap<String, String> tabDocHash;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Espere un momento...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        private Context mContext;
        public FetchRest(Context context) {
            mContext = context;
            pDialog = new ProgressDialog(context);
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // The HTTP client is set up from the user's related server entry, the user code, and
            // the stored password decoded with Tools.Desencript.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(user.getCodSrvRel()), user.getCodUsu(), Tools.Desencript(user.getPasUsu(), 0x59), "0");
            fullUrl = URL + "tabasicon/obtenerestfin";
            // Today's date is the fallback for both range limits and is always sent as FecDesPro.
            String today_str = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault()).format(new Date());
            JSONObject jsBody = new JSONObject();
            try {
                // The body always sends the confirmed filter values with fixed defaults for every
                // other option. Only the report type, grouping, dates, currency and level vary
                // from one query to the next.
                jsBody.put("CodTipRep", current_tip_rep);
                jsBody.put("CodAne", "");
                jsBody.put("NotAsiIni", false);
                jsBody.put("NotAsiMan", false);
                jsBody.put("GroupBy", current_group_by);

                // Dates are read from the last filter dialog's fields, and today's date is sent
                // when the check finds no value.
                if(BOUtil.null2blank(txt_fec_ini) != "") {
                    jsBody.put("FecIniPro", BOUtil.null2blank(txt_fec_ini));
                }else{
                    jsBody.put("FecIniPro", today_str);
                }
                if(BOUtil.null2blank(txt_fec_fin) != "") {
                    jsBody.put("FecFinPro", BOUtil.null2blank(txt_fec_fin));
                }else{
                    jsBody.put("FecFinPro", today_str);
                }
                jsBody.put("TcPro", "");
                jsBody.put("SubProceso", false);
                jsBody.put("FecDesPro", today_str);
                jsBody.put("FilCfg01", "");
                jsBody.put("SelTipMon", current_tip_mon);
                jsBody.put("CenCos", "");   //PROYECTO 1
                jsBody.put("CenCos2", "");  //PROYECTO 2
                jsBody.put("CenCosFin", "");    //PROYECTO FINAL (OBJETIVO)
                jsBody.put("NivCencos", current_niv_cencos);    //NIVEL
                jsBody.put("GruAne", false);               //UNIR SIMILARES
                jsBody.put("OcuTot", true);               //QUITAR TOTALES
                jsBody.put("LlenarRsDatos", true);            //LLENAR DATOS

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The response body is kept in the shared json field whether or not the post
            // succeeded, so later sorting and exporting see whatever came back.
            issend = sh.postPaquetes(fullUrl, jsBody.toString());
            json = sh.getRpta();
            if (issend) {
                try {
                    // An empty body leaves both arrays null.
                    if (json.length() > 0) {

                        JSONObject jsonObj = new JSONObject(json);
                        headersJS = jsonObj.getJSONArray("header");
                        tabdocJS = jsonObj.getJSONArray("tabdoc");
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("Estado", "Error");
                        // Builds an excerpt of the parser's message around the position it
                        // reports. It takes the text before the first "{", splits it on spaces,
                        // and uses the fifth word as the position. The window runs from 30
                        // characters before that position to 150 after, clamped to the message.
                        // For example, position 200 in a 1000-character message gives characters
                        // 170 to 350.
                        int loc = e.getMessage().indexOf("{");
                        if (loc > -1) {
                            String[] p = e.getMessage().substring(0, Math.max(0, loc - 1)).split(" ");
                            int inicio = new Integer(p[4].trim());
                            int fin = new Integer(p[4].trim());
                            fin = Math.min(e.getMessage().length(), Math.max(0, fin + 150));
                            inicio = Math.min(fin, Math.max(0, inicio - 30));
                            obj.put("Mensaje", e.getMessage().substring(inicio, fin) + "...");
                        } else {
                            obj.put("Mensaje", e.getMessage());
                        }
                        json = obj.toString();
                        // Marks the request as failed, so onPostExecute shows the error object
                        // just built instead of a table.
                        issend = false;
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                        // Fallback when the excerpt itself could not be built: a fixed error
                        // message in the same Estado/Mensaje shape.
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("Estado", "Error");
                            obj.put("Mensaje", "Verificar Serivio");
                            json = obj.toString();
                            issend = false;
                        } catch (JSONException e2) {
                            e2.printStackTrace();
                        }
                    }
                    // Toasts must be shown from the UI thread, so this one is posted there from
                    // the background thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Peticion sin resultados", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // Built on the background thread whenever the post succeeded. This also refreshes
                // sHTMLDocument for a later PDF export.
                tabla_html = getHtmlTable(headersJS, tabdocJS);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();
            // On success the table is shown, and the export actions are shown only when a titled
            // document was actually produced.
            if (issend) {
                renderWebView(tabla_html);
                fullUrl = "";
                if(sHTMLDocument.length() > 0){
                    acciones_adicionales.setVisibility(View.VISIBLE);
                }
            } else {
                acciones_adicionales.setVisibility(View.GONE);
                try {
                    // Failure replies are expected to be JSON objects with Estado and Mensaje.
                    // Anything else falls back to a generic alert.
                    JSONObject obj = new JSONObject(json);

                    BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", "Verificar el servicio web.");
                    e.printStackTrace();
                }
            }
        }
    }
    //EXPORTAR EN PDF
    private class createPDF extends AsyncTask<Void, Void, Void> {
        /**
         * Context for dialogs and toasts, set in the constructor before execute() is called.
         */
        private Context mContext;
        /**
         * Result flag, set on both paths of doInBackground and read on the UI thread afterwards.
         */
        private Boolean isPDF;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Espere un momento...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        public createPDF(Context context) {
            mContext = context;
            pDialog = new ProgressDialog(context);
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // A new Document per export, using the default page size unless mPDFSize supplies one.
            Document mDoc = new Document();
            if(mPDFSize != null){
                // Width comes from DesAux1 and height from DesAux2, in points. A non-numeric value
                // throws here, outside the try block below.
                Rectangle two = new Rectangle(Float.parseFloat(mPDFSize.getDesAux1()), Float.parseFloat(mPDFSize.getDesAux2()));  // ancho x largo
                mDoc.setPageSize(two);
            }

            // The first export names the file with a local timestamp: eight date digits, an
            // underscore, then six time digits. Later exports delete the old PDF with that name
            // and write it again.
            if(BOUtil.null2blank(mFileName).length() == 0){
                mFileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());
            }else{
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File file = new File(storageDir + "/" + mFileName + ".pdf");
                boolean deleted = file.delete();
            }
            String mFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + mFileName + ".pdf";
            // Set before writing, so the open and share dialog picks the PDF even if it is
            // reopened later.
            mExtension = ".pdf";
            try {
                // The file goes directly into the public Downloads folder. Any failure from here
                // to close() is caught and reported as a failed export.
                PdfWriter writer = PdfWriter.getInstance(mDoc, new FileOutputStream(mFilePath));
                mDoc.open();
                String mText = "";
                mDoc.addAuthor("ACME SOFT");
                // XMLWorker parses the stored page as XHTML, so sHTMLDocument must be well formed.
                // Its bytes are read in the platform default charset.
                InputStream is = new ByteArrayInputStream(sHTMLDocument.getBytes());
                XMLWorkerHelper.getInstance().parseXHtml(writer, mDoc, is);
                mDoc.add(new Paragraph(mText));
                mDoc.close();
                isPDF = true;
            } catch (Exception e) {
                isPDF = false;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing()) pDialog.dismiss();
            // Success opens the open and share dialog. Failure shows only a short toast with no
            // detail.
            if (isPDF) {
                mostrarFormularioAcciones();
            } else {
                Toast.makeText(mContext, "Ocurrio un error al generar el reporte.", Toast.LENGTH_SHORT).show();
            }
        }
    }
    //EXPORTAR EN EXCEL
    private class createEXCEL extends AsyncTask<Void, Void, Void> {
        /**
         * Context for the result toast, set in the constructor before execute() is called.
         */
        private Context mContext;
        private Boolean isEXCEL;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Espere un momento...");
            pDialog.setCancelable(false);
            pDialog.show();
        }
        /**
         * The constructor creates a progress dialog that onPreExecute then replaces, which is the
         * same pattern the other tasks use.
         */
        public createEXCEL(Context context) {
            mContext = context;
            pDialog = new ProgressDialog(context);
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            try {

                // Same naming rule as the PDF export: timestamp on the first export, otherwise
                // delete and rewrite the .xls with the same base name.
                if(BOUtil.null2blank(mFileName).length() == 0){
                    mFileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());
                }else{
                    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File file = new File(storageDir + "/" + mFileName + ".xls");
                    boolean deleted = file.delete();
                }
                String mFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + mFileName + ".xls";
                // Set so the open and share dialog chooses the XLS file and the Excel MIME type.
                mExtension = ".xls";
                File excelFile = new File(mFilePath);
                WorkbookSettings wbSettings = new WorkbookSettings();
                wbSettings.setLocale(new Locale("en", "EN"));
                WritableWorkbook workbook = Workbook.createWorkbook(excelFile, wbSettings);

                ArrayList<Object> test = new ArrayList<>();
                // Row 0 gets fixed labels in columns 0 to 3. The header loop below also writes row
                // 0, starting at column 0.
                WritableSheet sheet = workbook.createSheet("sheet1", 0);
                // Add the row heading
                Label label00 = new Label(0, 0, "NameInitial");
                sheet.addCell(label00);
                // add the column of name heading
                Label labelFN = new Label(1, 0, "firstName");
                sheet.addCell(labelFN);
                // add the column of name heading
                Label labelMN = new Label(2, 0, "middleName");
                sheet.addCell(labelMN);
                // add the column of name heading
                Label labelLN = new Label(3, 0, "lastName");
                sheet.addCell(labelLN);

                // Rebuilt from the raw response rather than from the table on screen. The rows are
                // sorted by the last tapped column through BOUtil.sortJson, so the sheet order
                // depends on sColSel even if no sort button was pressed.
                JSONObject jsonObj = new JSONObject(json);
                JSONArray headerJS = jsonObj.getJSONArray("header");
                JSONArray tabdocJS = jsonObj.getJSONArray("tabdoc");
                ArrayList<JSONObject> test1 = BOUtil.sortJson(tabdocJS, sColSel);
                tabdocJS = new JSONArray();
                for (int y = 0; y < test1.size(); y++) {
                    tabdocJS.put(test1.get(y));
                }
                int c = 0;
                int r = 0;
                //HEADER
                for (int x = 0; x < headerJS.length(); x++) {
                    JSONObject obj = headerJS.getJSONObject(x);
                    Double ancho = new Double(obj.getString("ancho")) / 15;
                    if (ancho > 0) {
                        Label label = new Label(c, 0, obj.getString("id"));
                        sheet.addCell(label);
                        c = c + 1;
                    }

                }
                //DATOS
                for (int x = 0; x < tabdocJS.length(); x++) {
                    JSONObject obj_row = tabdocJS.getJSONObject(x);
                    int c1 = 0;
                    for (int j = 0; j < headerJS.length(); j++) {

                        JSONObject head = headerJS.getJSONObject(j);
                        String name_col = head.getString("id");
                        Double ancho = new Double(head.getString("ancho")) / 15;
                        if (ancho > 0) {
                            Label labelFNValue = new Label(c1, r + 1, obj_row.getString(name_col));
                            sheet.addCell(labelFNValue);
                            c1 = c1 + 1;
                        }

                    }
                    r = r + 1;
                }
                int i = r + 1;
                // The workbook is written to the file only here. An exception before this point,
                // such as an error response without "header", leaves isEXCEL false.
                workbook.write();
                workbook.close();
                isEXCEL = true;
            } catch (Exception e) {
                e.printStackTrace();
                isEXCEL = false;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (pDialog.isShowing()) pDialog.dismiss();
            // Same ending as the PDF task: the action dialog on success, a short toast on failure.
            if (isEXCEL) {
                mostrarFormularioAcciones();
            } else {
                Toast.makeText(mContext, "Ocurrio un error al generar el reporte.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Re-sorts the last response by the column in sColSel, in the direction set in
     * BOUtil.bOrderAsc by the button that called it, and redraws the table. Because getHtmlTable
     * also rewrites sHTMLDocument, a later PDF export follows this order.
     */
    public void sortTable() {
        JSONArray headersJS = null;
        JSONArray tabdocJS = null;

        try {
            JSONObject jsonObj = new JSONObject(json);
            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

            headersJS = jsonObj.getJSONArray("header");
            tabdocJS = jsonObj.getJSONArray("tabdoc");
            // BOUtil.sortJson returns the rows as a list, and they are copied back into a new
            // JSONArray because getHtmlTable reads a JSONArray.
            ArrayList<JSONObject> test = BOUtil.sortJson(tabDocs, sColSel);
            tabdocJS = new JSONArray();
            for (int y = 0; y < test.size(); y++) {
                tabdocJS.put(test.get(y));
            }
        } catch (final JSONException e) {
            Log.e(TAG, "Json parsing error: " + e.getMessage());
            // On a parse failure json is replaced by an Estado/Mensaje object, built the same way
            // as in FetchRest, so later sorts and exports parse that object instead.
            try {
                JSONObject obj = new JSONObject();
                obj.put("Estado", "Error");
                int loc = e.getMessage().indexOf("{");
                if (loc > -1) {
                    String[] p = e.getMessage().substring(0, loc - 1).split(" ");
                    int inicio = new Integer(p[4].trim());
                    inicio = inicio - 30;
                    int fin = new Integer(p[4].trim());
                    fin = fin + 150;
                    obj.put("Mensaje", e.getMessage().substring(inicio, fin) + "...");
                } else {
                    obj.put("Mensaje", e.getMessage());
                }
                json = obj.toString();
            } catch (JSONException e1) {
                e1.printStackTrace();
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("Estado", "Error");
                    obj.put("Mensaje", "Verificar Serivio");
                    json = obj.toString();
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            }
        }
        // Redraws even after a failure. In that case getHtmlTable receives nulls and the page is
        // reloaded with whatever markup it returns.
        String tabla_html = getHtmlTable(headersJS, tabdocJS);
        renderWebView(tabla_html);

    }

    /**
     * Collects the object's top-level keys into a list, in the order the object's key iterator
     * returns them.
     */
    private ArrayList<String> getJsonKeys(JSONObject json) {
        ArrayList<String> jsonKeys = new ArrayList<String>();
        Iterator<String> iter = json.keys();

        while (iter.hasNext()) {
            jsonKeys.add(iter.next());
        }
        return jsonKeys;
    }
}
