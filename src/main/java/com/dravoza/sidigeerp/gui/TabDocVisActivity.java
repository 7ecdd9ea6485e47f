/*
 * Shows a configurable tabular report fetched from a REST endpoint inside a WebView, with
 * filtering, sorting, charts, drill-down and export. onCreate reads the configuration rows whose
 * table code equals param3 to set up filters, visible and totalled columns, grouping, fonts, PDF
 * size and the drill-down target, and filtrar turns the user's filter inputs into the query field.
 * FetchRest builds fullUrl from query, preFiltro, filtroCFG or the autoload extras, parses the
 * "tabdoc" array into tabDocList and renders HTML from getHtmlTable or, when a default group
 * exists, getHtmlTableGroup. Page script reports the chosen header into sColSel through the
 * "Android" bridge, which sortTable and the exports use; the bridge also opens document editing or
 * a nested detail report. Excel, PDF and text exports run as background tasks, with the PDF built
 * from sHTMLDocument and the finished file opened or shared through a FileProvider.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.support.v4.content.FileProvider;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.AnexoService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocVisActivity extends BaseActivity {

    /**
     * Base report endpoint from the session; FetchRest appends query strings to it, and
     * createTXT_REST appends "/texto" first.
     */
    private String URL;
    /**
     * Option code from the launching intent; it is sent with each request, used to look up the
     * option record and named in messages.
     */
    private String COD_OPC;
    /**
     * Hint shown in the date inputs; filtrar also skips a field whose text equals it, so an
     * untouched date is not sent.
     */
    private String datePlaceHolder = "dd/mm/yyyy";
    /**
     * Query string built by filtrar, starting with "?" when filters were entered and empty
     * otherwise; FetchRest uses it instead of preFiltro when it is non-empty, and abrirTablero
     * forwards part of it.
     */
    private String query = "";
    /**
     * Final request URL; each request task rebuilds it, and FetchRest clears it after a successful
     * render.
     */
    private String fullUrl = "";
    private WebView tabDocView;
    /**
     * Raw response text of the last fetch, or a synthetic Estado/Mensaje object on failure;
     * sortTable and createEXCEL re-parse its "tabdoc" array.
     */
    public String json;
    private TextView titleView;
    private ProgressDialog pDialog;
    private String title;
    private String sDesOpc;
    /**
     * Table code that selects this report's configuration rows among all Maetabdet rows.
     */
    private String param3;
    /**
     * Configuration rows whose item code starts with "Filtro", in DAO order; generateFiltrosView
     * turns them into inputs, and abrirTablero checks them for a FiltroC0 date filter.
     */
    private List<Maetabdet> listaFiltros;
    /**
     * Filter dialog size in pixels, taken in onCreate as 90% of the screen width and 70% of the
     * screen height.
     */
    private int width;
    /**
     * Fixed query fragment from the FILTRO_AUX extra; it is sent when no dialog filter is active
     * and is forwarded to drill-down reports.
     */
    private String preFiltro = "";
    /**
     * Extra fragment from the FILTRO_CFG extra, appended to the URL after the filter part with a
     * "?" or "&" as needed.
     */
    private String filtroCFG = "";
    private String TAG = TabDocVisActivity.class.getSimpleName();
    private SiMaeUsu user;
    /**
     * CSS font size for the table; a FontSize row with text "12" turns it into "12.0pt", because
     * the Double is printed before the unit is added.
     */
    private String sFontSize = "16px";
    /**
     * CSS font family, replaced by the text of a FontName row.
     */
    private String sFontFamily = "arial, sans-serif;";
    /**
     * Start and end dates of the FiltroC0 range in dd/MM/yyyy form; they are seeded from the
     * FiltroC0 row, updated by the date picker's focus path and passed to drill-down reports.
     */
    private String sFiltroFechaDesde = "";
    private String sFiltroFechaHasta = "";
    /**
     * Configuration rows whose item code starts with "Campo"; calcularAlineamiento and
     * procesarTexto look up a column's type here by its DesAux1 field name.
     */
    private ArrayList<Maetabdet> lsfCfg = new ArrayList<Maetabdet>();
    private Button consultarBtn, filtrarBtn, limpiarBtn, exportar;
    private int height;
    private AlertDialog.Builder dialog;
    /**
     * Filter views from the last filter dialog, keyed by filter code or label key; its insertion
     * order is both the display order and the order in which the OK handler reads the values.
     */
    private LinkedHashMap<String, View> mapViews;
    /**
     * Set from the OCULTAR_BOTONES and AUTO_CARGA extras when they equal "SI"; drill-down launches
     * set both.
     */
    private boolean bOcultarBotones = false, bAutoCarga = false;
    /**
     * Printable HTML of the last table, with a title and no scripts; createPDF converts it, and a
     * non-empty value makes the extra actions bar visible after a fetch.
     */
    public String sHTMLDocument = "";
    /**
     * Base name of the last export in the public Downloads folder; once set, later exports reuse
     * it and overwrite the earlier file.
     */
    public String mFileName = "";
    /**
     * Extension of the last export, set by createEXCEL or createPDF so the open/share dialog picks
     * the right file and MIME type.
     */
    public String mExtension = ".pdf";
    /**
     * Chart colour per series key; filled from the second part of a column's FilOpc01 or from a
     * fixed list for row charts, and cleared by the V2 chart builders.
     */
    private LinkedHashMap<String, String> Colores = new LinkedHashMap<String, String>();
    /**
     * Per-column sums for the older chart style, keyed by field name; reset and refilled on each
     * grouped render.
     */
    private LinkedHashMap<String, Double> GraficoColumna = new LinkedHashMap<String, Double>();
    /**
     * Maps the field whose values feed a row chart to the field that supplies each row's label.
     */
    private LinkedHashMap<String, String> TotalizarFilas = new LinkedHashMap<String, String>();

    /**
     * Row chart values keyed by the label taken from the TotalizarFilas field; a repeated label
     * overwrites the earlier value.
     */
    private LinkedHashMap<String, Double> GraficoFila = new LinkedHashMap<String, Double>();
    /**
     * Running totals for columns whose Campo row has NumDecHa 1, keyed by field name; getHtmlTable
     * resets them to zero on every build and prints them in the footer.
     */
    private LinkedHashMap<String, Double> totalizarColumna = new LinkedHashMap<String, Double>();
    /**
     * Chart type, inline container style and row limit read from an active TypeChart row; they
     * start empty and keep the last values read.
     */
    private String TypeChart = "";
    private String SizeChart = "";
    private String CountChart = "";
    /**
     * Set once a TypeChart row names axis fields in Cta01 or Cta02; it selects the V2 chart
     * builders, which read CamposLabels and CamposData.
     */
    private boolean isNewChart = false;
    private Maetabdet isNewChartTab = null;
    /**
     * Axis data for the V2 charts, keyed by field name; depending on the chart type, a value holds
     * comma-joined quoted row values or a running numeric sum.
     */
    private LinkedHashMap<String, String> CamposLabels = new LinkedHashMap<>();
    private LinkedHashMap<String, String> CamposData = new LinkedHashMap<>();
    /**
     * Active "Grupo" row with NumDecHa 1; when present, the grouped table layout is used and its
     * fields name the group columns.
     */
    private Maetabdet mDefaultGroup;
    /**
     * Optional "PDFSize" row whose DesAux1 and DesAux2 give the PDF page width and height.
     */
    private Maetabdet mPDFSize;
    /**
     * Optional "TabDetalle" row naming the configuration table and option code of the drill-down
     * report opened from a row's first cell.
     */
    private Maetabdet mTabDetalle;
    /**
     * Date shared by the four picker handlers to seed the dialog; the month is zero-based, as
     * Calendar returns it and DatePickerDialog expects it.
     */
    private int mYear1 = 0;
    private int mMonth1 = 0;
    private int mDay1 = 0;
    /**
     * Holds the label and spinner of the FiltroB10 filter; filtrar reads only index 0, and
     * generateFiltrosView rebuilds the list for every dialog.
     */
    private List<BeanCampos> lstFiltroB10 = new ArrayList<>();
    /**
     * Field name of the selected column; header clicks set it through the bridge, the table
     * builders default it to the first visible column when empty, and it is the sort key.
     */
    public String sColSel = "";
    /**
     * Parsed rows of the last response, in header order; row indexes sent from the page refer to
     * positions in this list.
     */
    private ArrayList<LinkedHashMap<String, String>> tabDocList;
    private LinearLayout acciones_adicionales;

    /**
     * Reads the launch extras and this report's configuration, wires the buttons and WebView, and
     * starts a fetch at once when AUTO_CARGA is "SI". Without extras no configuration is read, and
     * param3, title and listaFiltros stay null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setContentView(R.layout.activity_tabdocvis);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        URL = Sesion.getInstance(this).getServerReportesRest();
        // Example: a 1080 x 1920 pixel screen gives a 972 x 1344 pixel filter dialog.
        this.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        this.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.70);
        Bundle bundle = getIntent().getExtras();

        // The session user is loaded here because every request task builds its HTTP client from
        // that user's server and credentials.
        if (bundle != null) {
            user = UsuarioDAO.getInstance(this).getSesionUsuario();
            param3 = bundle.getString("OPCION_PARAM3");
            COD_OPC = bundle.getString("COD_OPC");
            listaFiltros = new ArrayList<Maetabdet>();
            title = COD_OPC + " - " + bundle.getString("DESOPC");
            sDesOpc = bundle.getString("DESOPC");
            // null2blank turns a missing extra into "", so only an explicit "SI" changes the
            // defaults.
            if (BOUtil.null2blank(bundle.getString("OCULTAR_BOTONES")).equals("SI")) {
                bOcultarBotones = true;
            }
            if (BOUtil.null2blank(bundle.getString("AUTO_CARGA")).equals("SI")) {
                bAutoCarga = true;
            }
            if (BOUtil.null2blank(bundle.getString("FILTRO_AUX")).length() > 0) {
                // Appended with no separator, so the extra must already be a query fragment such
                // as "FiltroA0=X".
                preFiltro += BOUtil.null2blank(bundle.getString("FILTRO_AUX"));
            }
            if (BOUtil.null2blank(bundle.getString("FILTRO_CFG")).length() > 0) {
                filtroCFG += BOUtil.null2blank(bundle.getString("FILTRO_CFG"));
            }

            lsfCfg = new ArrayList<Maetabdet>();
            // One pass over every configuration row; for single-valued settings such as the group,
            // detail table, PDF size and fonts, a later matching row overwrites an earlier one.
            for (Maetabdet maetab : MaetabdetDAO.getInstance(this).getAll()) {
                // The "Filtro" prefix also matches FiltroC0, FiltroB10 and FiltroC5, so they all
                // reach listaFiltros and generateFiltrosView tells them apart.
                if (maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("Filtro")) {

                    listaFiltros.add(maetab);
                }
                if (maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("FiltroC0")) {
                    // BOUtil.getFiltroC0 turns the row's Param1 into the default FECHA_INICIO and
                    // FECHA_FIN strings shown in the date inputs.
                    HashMap<String, String> fechas = BOUtil.getFiltroC0(maetab.getParam1());
                    sFiltroFechaDesde = fechas.get("FECHA_INICIO");
                    sFiltroFechaHasta = fechas.get("FECHA_FIN");
                }
                if (maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("Campo")) {
                    lsfCfg.add(maetab);
                    // NumDecHa 1 on a Campo row marks a column for footer totals; the key is
                    // DesAux1, the JSON field name that getHtmlTable matches against headers.
                    if (maetab.getNumDecHa() == 1) {
                        totalizarColumna.put(BOUtil.null2blank(maetab.getDesAux1()), new Double("0"));
                    }
                }
                // Needs NumDecHa 1 and Activo "1" together; an inactive or unmarked Grupo row
                // leaves the plain table layout in use.
                if (maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("Grupo") && maetab.getNumDecHa() == 1 && maetab.getActivo().equalsIgnoreCase("1")) {
                    mDefaultGroup = maetab;
                }
                if (maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("FontSize") && BOUtil.null2blank(maetab.getDesAux()).length() > 0) {
                    // The text must parse as a number for new Double to succeed; the Double's
                    // printed form then carries the "pt" unit.
                    Double fontSize = new Double(maetab.getDesAux());
                    sFontSize = fontSize + "pt";
                }
                if (maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("FontName") && BOUtil.null2blank(maetab.getDesAux()).length() > 0) {
                    sFontFamily = maetab.getDesAux();
                }
                if (maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("TabDetalle") && BOUtil.null2blank(maetab.getDesAux()).length() > 0) {
                    mTabDetalle = maetab;
                }
                if (maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("PDFSize")) {
                    mPDFSize = maetab;
                }
            }
        }
        titleView = (TextView) findViewById(R.id.scanerTitle);
        titleView.setText(title);
        consultarBtn = (Button) findViewById(R.id.consultar);
        filtrarBtn = (Button) findViewById(R.id.filtrar);
        limpiarBtn = (Button) findViewById(R.id.limpiar);
        Button volverBtn = (Button) findViewById(R.id.volver);
        Button ordenarBtn = (Button) findViewById(R.id.ordenar);
        Button ordenarBtn1 = (Button) findViewById(R.id.ordenar1);
        exportar = (Button) findViewById(R.id.exportar);

        acciones_adicionales = (LinearLayout) findViewById(R.id.acciones_adicionales);

        tabDocView = (WebView) findViewById(R.id.tabDocView);
        tabDocView.getSettings().setLoadWithOverviewMode(true);
        tabDocView.getSettings().setUseWideViewPort(true);

        // Only administrators get the settings icon and a title click that opens the configuration
        // screen.
        if (UsuarioDAO.getInstance(this).isAdmin(this)) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.drawable_settings_apk, 0);
            titleView.setOnClickListener((View v) -> {
                mostrarConfigTablero();
            });

        }
        // The bridge is registered here, before any page is loaded, so the script functions
        // written by renderWebView find the "Android" object.
        initTabDocView();
        // Hides the query and filter controls and shows the back button; drill-down instances
        // launch this way together with AUTO_CARGA, so they load without user input.
        if (bOcultarBotones) {
            consultarBtn.setVisibility(View.GONE);
            limpiarBtn.setVisibility(View.GONE);
            filtrarBtn.setVisibility(View.GONE);
            volverBtn.setVisibility(View.VISIBLE);
        }
        // The fetch starts after the buttons and WebView are ready; its result is drawn in
        // onPostExecute on the UI thread.
        if (bAutoCarga) {
            fntEjecutar();
        }
        // BOUtil.bOrderAsc is a static flag that is not passed to sortTable, so it has to be set
        // before the call; the two sort buttons differ only in the value they set.
        ordenarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BOUtil.bOrderAsc = false;
                sortTable();
            }
        });
        ordenarBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BOUtil.bOrderAsc = true;
                sortTable();
            }
        });
        exportar.setOnClickListener((View v) -> mostrarFormularioAccionesBotones());
    }

    /**
     * Opens the configuration screen for this report's table code with request code 0 and CAR_INI
     * false.
     */
    private void mostrarConfigTablero() {
        Intent accion = new Intent(this, ConfiguracionTableroActivity.class);
        accion.putExtra("OPCION_PARAM1", "");
        accion.putExtra("OPCION_PARAM2", "");
        accion.putExtra("OPCION_PARAM3", param3);
        accion.putExtra("DESOPC", sDesOpc);
        accion.putExtra("CAR_INI", false);
        startActivityForResult(accion, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Clearing query makes the next fetch fall back to preFiltro; until then the page shows an
     * empty grid.
     */
    public void limpiar(View v) {
        query = "";
        renderWebView("");
    }

    public void volver(View v) {
        finish();
    }

    /**
     * Builds and shows the filter dialog; the OK handler turns the entered values into query and
     * shows a summary of them in the WebView, while the fetch itself waits for the consult button.
     */
    public void filtrar(View v) {
        // Cleared before the dialog opens, so cancelling the dialog also drops the earlier
        // filters.
        query = "";
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Seleccion : ");
        dialog.setCancelable(true);
        ScrollView scrollView = new ScrollView(this);
        LinearLayout linerLayout = new LinearLayout(this);
        linerLayout.setOrientation(LinearLayout.VERTICAL);
        linerLayout.setPadding(120, 60, 120, 30);
        mapViews = generateFiltrosView(listaFiltros);
        for (Map.Entry<String, View> entry : mapViews.entrySet()) {
            linerLayout.addView(entry.getValue());
        }
        scrollView.addView(linerLayout);
        dialog.setView(scrollView);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // Example: FiltroA0 "ABC" and a date range d1 to d2 build
                // "?FiltroA0=ABC&FiltroC0=d1|d2&"; the FiltroC0 value ends with "|" and the
                // FiltroC00 key is dropped, so the end date follows the bar.
                query = "?";
                String paramWebView = "";
                for (Map.Entry<String, View> entry : mapViews.entrySet()) {
                    if (entry.getValue() instanceof EditText) {
                        String field = ((EditText) entry.getValue()).getText().toString().trim();
                        // Blank inputs and untouched date fields are left out of the query, but
                        // every text input still adds a line to the summary.
                        if (!field.equals(datePlaceHolder) && field.length() > 0) {
                            String vr;
                            if (entry.getKey().equalsIgnoreCase("FiltroC0")) {
                                vr = field + "|";
                            } else {
                                // Non-date values are URL-encoded; date values are added raw,
                                // keeping their slashes and the "|" separator.
                                vr = Uri.encode(field) + "&";
                            }
                            String sFilC00 = entry.getKey() + "=";
                            if (sFilC00.contains("FiltroC00")) {
                                sFilC00 = "";
                            }
                            query += sFilC00 + vr;
                        }
                        paramWebView += field + "<br>";
                    } else if (entry.getKey().equalsIgnoreCase("FILTROB10")) {
                        Maetabdet m = (Maetabdet) lstFiltroB10.get(0).getSpn().getSelectedItem();
                        if (!query.endsWith("&")) {
                            query += "&";
                        }
                        query += "FiltroB10=" + m.getCodIte() + "||" + lstFiltroB10.get(0).getSpn().getSelectedItemPosition() + "&";
                        // Angle brackets become HTML entities so the description shows as text in
                        // the summary page.
                        String sSel = m.getDesAux().replace("<", "&#60;").replace(">", "&#62;");
                        paramWebView += lstFiltroB10.get(0).getLabel() + " " + sSel + "<br/>";
                    } else {
                        // Label views add their text and a space, so each label runs into the
                        // value line after it.
                        paramWebView += ((TextView) entry.getValue()).getText() + " ";
                    }
                }

                // Drops the last character: the trailing "&" in the usual case, or the lone "?"
                // when nothing was entered, which leaves query empty so FetchRest uses preFiltro.
                query = query.substring(0, query.length() - 1);
                renderWebView("<hr>" + paramWebView + "<hr>");
                if (query.length() > 0) {
                    // A second trailing "&" left after the cut is removed as well.
                    query = query.substring(query.length() - 1).equals("&") ? query.substring(0, query.length() - 1) : query;
                }
                // fullUrl is set here, but each request task rebuilds it from query.
                fullUrl = URL + query;
                dialog.cancel();
            }
        });
        dialog.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = dialog.create();
        alert.show();
        // The size is applied after show, once the dialog window exists.
        alert.getWindow().setLayout(width, height);
    }

    public void consultar(View v) {
        fntEjecutar();
    }

    /**
     * Each call starts a new FetchRest; the tasks share the pDialog field.
     */
    private void fntEjecutar() {
        new FetchRest(this).execute();
    }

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

    /**
     * Turns a 10-character "DD/MM/YYYY" string into "YYYYMMDD" by removing the slashes and
     * reordering the parts; any other string comes back unchanged.
     */
    private String formatDate(String s) {
        if (s.contains("/") && s.length() == 10) {
            s = s.replaceAll("/", "");
            String d = s.substring(0, 2);
            String m = s.substring(2, 4);
            String y = s.substring(4);
            s = y + m + d;
        }
        return s;
    }

    /**
     * Wraps content in a full page whose script links the page to the "Android" bridge: fEditDocu
     * forwards a cell click, and fSelCell resets every "th_" header to the header colour, marks
     * the clicked one green and reports its field name.
     */
    private void renderWebView(String webContent) {
        String sHtml = "<html>\n" +
                "<head>\n" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width, initial-scale=0.8, maximum-scale=1.0, user-scalable=yes\">" +
                "        <title>tabdocview</title>\n" +
                "        <style>\n" +
                "        </style>\n" +
                "        <script>\n" +
                " var lastItem = '';" +
                " function fEditDocu(sCodIte, contador){Android.fEditDocu(sCodIte,contador);}" +
                "function fSelCell(sCodIte, sDesAux1){" +
                " var reg = 'th_' + sCodIte; " +
                "Array.from(         document.querySelectorAll('[id^=\"th_\"]'))" +
                "  .forEach(function (x) {" +
                "     document.getElementById(x.id).style.backgroundColor='#063a76'" +
                "  }" +
                "  );" +
                "  if(lastItem != ''){" +
                " document.getElementById(lastItem).style.backgroundColor='#063a76' ; " +
                " } lastItem = reg;  " +
                "document.getElementById(reg).style.backgroundColor='Green' ; " +
                " Android.seleccionarCabecera(sDesAux1);  " +
                " }" +
                "        </script>\n" +
                "</head>";
        sHtml += "  <body>";
        sHtml += " <div class=\"datagrid\">" + webContent + " </div>";
        sHtml += "<br/>";
        sHtml += "</body> </html>";
        // The asset base URL lets relative paths such as images/icon_plus.png and
        // js/Chart.bundle.js load from the app's assets folder.
        tabDocView.loadDataWithBaseURL("file:///android_asset/", sHtml, "text/html", "UTF-8", null);
    }

    /**
     * Enables JavaScript, which the header selection, drill-down links and charts depend on, and
     * allows pinch zoom without on-screen controls.
     */
    private void initTabDocView() {
        WebSettings settings = tabDocView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        tabDocView.setHorizontalScrollBarEnabled(true);
        tabDocView.setVerticalScrollBarEnabled(true);

        // The name "Android" must match the calls in the page script and in the onclick attributes
        // built by the table methods.
        tabDocView.addJavascriptInterface(new WebAppInterface(this), "Android");

    }

    /**
     * Creates one labelled input per filter row and returns them keyed for filtrar: filter codes
     * for inputs, "textView" plus the index for labels, and fixed keys for the end-date pair. It
     * also rebuilds lstFiltroB10 and restores the previous FiltroB10 choice.
     */
    private LinkedHashMap<String, View> generateFiltrosView(List<Maetabdet> collection) {
        int selOpc = 0;
        LinkedHashMap<String, View> mapViews = new LinkedHashMap<String, View>();
        Maetabdet mSel = null;

        // Keeps the last FiltroB10 selection before the list is cleared so the new spinner can
        // show it again; on the first dialog the list is empty and the exception is ignored.
        try {
            mSel = (Maetabdet) lstFiltroB10.get(0).getSpn().getSelectedItem();

        } catch (Exception ex) {

        }
        lstFiltroB10.clear();
        for (int i = 0; i < collection.size(); i++) {
            // Filter kinds are told apart by the trimmed, case-insensitive item code.
            boolean isDateComponent = collection.get(i).getCodIte().trim().toUpperCase().equals("FILTROC0");
            boolean isButtonComponent = collection.get(i).getCodIte().trim().toUpperCase().equals("FILTROC5");
            boolean isFiltroB10 = collection.get(i).getCodIte().trim().toUpperCase().equals("FILTROB10");

            // FiltroC5 rows get no input.
            if (isButtonComponent) {
                continue;
            }
            // Only rows with FilOpc01 "W" that are not marked inactive ("0" or "false") get an
            // input.
            if (!collection.get(i).getFilOpc01().equalsIgnoreCase("W") || collection.get(i).getActivo().equalsIgnoreCase("0") || collection.get(i).getActivo().equalsIgnoreCase("false")) {
                continue;
            }
            TextView tv = new TextView(this);
            // The row index keeps label keys unique, so each label stays in the map next to its
            // input.
            String strTxt = "textView" + i;

            tv.setText(collection.get(i).getDesAux());

            if (isFiltroB10) {

                BeanCampos beanDet = new BeanCampos();
                // The template is searched by type: its TextView gets the label text, and a
                // Spinner inside its RelativeLayout gets the options; buttons and text fields
                // inside are left as they are.
                LinearLayout template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_spn, null, false);

                int mCount = template.getChildCount();
                for (int ii = 0; ii < mCount; ii++) {
                    View mChild = template.getChildAt(ii);
                    if (mChild instanceof TextView) {
                        ((TextView) mChild).setText("Filtrar x ");
                    } else if (mChild instanceof RelativeLayout) {
                        RelativeLayout rl = (RelativeLayout) mChild;
                        int mCount1 = rl.getChildCount();
                        for (int z = 0; z < mCount1; z++) {
                            View mChildRL = rl.getChildAt(z);
                            if (mChildRL instanceof Button) {
                            } else if (mChildRL instanceof EditText) {
                            } else if (mChildRL instanceof Spinner) {
                                String DB = Sesion.getInstance(this).getDB();
                                MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
                                // -1 means no match; the loop then sets it to the position whose
                                // item code equals the previous selection.
                                selOpc = -1;
                                int contador = 0;
                                ArrayList<Maetabdet> list = new ArrayList<Maetabdet>();
                                // Options are rows of the same table whose code starts with
                                // "FilCmbB10_"; each gets the filter's item code in Param1.
                                List<Maetabdet> lstData = maeTab.getItemCombo2FiltroB10(collection.get(i).getCodTab(), "FilCmbB10_");
                                for (Maetabdet mt : lstData) {
                                    mt.setParam1(collection.get(i).getCodIte());
                                    list.add(mt);
                                    if (mSel != null) {
                                        if (mSel.getCodIte().equalsIgnoreCase(mt.getCodIte())) {
                                            selOpc = contador;
                                        }
                                    }
                                    contador++;
                                }

                                spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(getApplicationContext(), list);
                                ((Spinner) mChildRL).setAdapter(adapterDep);
                                if (selOpc > -1) {
                                    ((Spinner) mChildRL).setSelection(selOpc, false);
                                }

                                beanDet.setLabel(collection.get(i).getDesAux());
                                beanDet.setSpn((Spinner) mChildRL);
                            }
                        }

                    }
                }

                // Added even when no Spinner was found, in which case the bean holds no spinner.
                lstFiltroB10.add(beanDet);
                String strEdt = collection.get(i).getCodIte();
                // Stored under the filter code, so filtrar recognises it by key.
                mapViews.put(strEdt, template);

            } else {
                EditText et = new EditText(this);
                et.setSingleLine(true);

                if (isDateComponent) {
                    // TYPE_NULL keeps the keyboard away so the date is set through the picker, and
                    // the length limit fits "dd/MM/yyyy".
                    et.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                    et.setInputType(InputType.TYPE_NULL);
                    et.setHint(datePlaceHolder);
                    et.setText(sFiltroFechaDesde);

                    // The focus listener opens the picker on the tap that focuses the field; the
                    // click listener below covers later taps while the field keeps focus.
                    et.setOnFocusChangeListener((view, hasFocus) -> {
                        if (hasFocus) {
                            Calendar mcurrentDate = Calendar.getInstance();

                            if (et.getText().toString().trim().length() == 0) {
                                mYear1 = mcurrentDate.get(Calendar.YEAR);
                                mMonth1 = mcurrentDate.get(Calendar.MONTH);
                                mDay1 = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                            } else {
                                // An existing value seeds the picker; BOUtil.strTodate parses it
                                // as dd/MM/yyyy.
                                Date d = BOUtil.strTodate(et.getText().toString(), "dd/MM/yyyy");

                                Calendar cal = new GregorianCalendar();
                                cal.setTime(d);
                                mYear1 = cal.get(Calendar.YEAR);
                                mMonth1 = cal.get(Calendar.MONTH);
                                mDay1 = cal.get(Calendar.DAY_OF_MONTH);
                            }
                            // The picker opens on the stored or current date, and the chosen date
                            // is written back as dd/MM/yyyy.
                            DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(selectedyear, selectedmonth, selectedday);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                    // This path also stores the date in sFiltroFechaDesde, which
                                    // abrirTablero passes to detail reports; the click path below
                                    // only changes the text.
                                    sFiltroFechaDesde = sdf.format(calendar.getTime());
                                    et.setText(sFiltroFechaDesde);
                                }
                            }, mYear1, mMonth1, mDay1);

                            mDatePicker.setTitle("");
                            mDatePicker.show();
                        }
                    });
                    et.setOnClickListener((View v) -> {
                                Calendar mcurrentDate = Calendar.getInstance();

                                if (et.getText().toString().trim().length() == 0) {
                                    mYear1 = mcurrentDate.get(Calendar.YEAR);
                                    mMonth1 = mcurrentDate.get(Calendar.MONTH);
                                    mDay1 = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                                } else {
                                    Date d = BOUtil.strTodate(et.getText().toString(), "dd/MM/yyyy");

                                    Calendar cal = new GregorianCalendar();
                                    cal.setTime(d);
                                    mYear1 = cal.get(Calendar.YEAR);
                                    mMonth1 = cal.get(Calendar.MONTH);
                                    mDay1 = cal.get(Calendar.DAY_OF_MONTH);
                                }
                                DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                                        Calendar calendar = Calendar.getInstance();
                                        calendar.set(selectedyear, selectedmonth, selectedday);
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                        String nueva_fecha = sdf.format(calendar.getTime());
                                        et.setText(nueva_fecha);
                                    }
                                }, mYear1, mMonth1, mDay1);
                                mDatePicker.setTitle("");
                                mDatePicker.show();

                            }
                    );
                }
                String strEdt = collection.get(i).getCodIte();
                // The label goes in before its input so both appear in that order in the dialog.
                mapViews.put(strTxt, tv);
                mapViews.put(strEdt, et);
                // A date filter gets a second "Hasta" input under the fixed key "FiltroC00", whose
                // value filtrar appends after the "|" of FiltroC0 without a key.
                if (isDateComponent) {
                    TextView hastaText = new TextView(this);
                    hastaText.setText("Hasta");
                    EditText hastaEdit = new EditText(this);
                    hastaEdit.setSingleLine(true);
                    hastaEdit.setInputType(InputType.TYPE_NULL);
                    hastaEdit.setHint(datePlaceHolder);
                    // Seeded with the stored end date; as with the start field, the focus path
                    // updates sFiltroFechaHasta and the click path only the text.
                    hastaEdit.setText(sFiltroFechaHasta);

                    hastaEdit.setOnFocusChangeListener((view, hasFocus) -> {

                        if (hasFocus) {
                            Calendar mcurrentDate = Calendar.getInstance();

                            if (hastaEdit.getText().toString().trim().length() == 0) {
                                mYear1 = mcurrentDate.get(Calendar.YEAR);
                                mMonth1 = mcurrentDate.get(Calendar.MONTH);
                                mDay1 = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                            } else {
                                Date d = BOUtil.strTodate(hastaEdit.getText().toString(), "dd/MM/yyyy");

                                Calendar cal = new GregorianCalendar();
                                cal.setTime(d);
                                mYear1 = cal.get(Calendar.YEAR);
                                mMonth1 = cal.get(Calendar.MONTH);
                                mDay1 = cal.get(Calendar.DAY_OF_MONTH);
                            }
                            DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                                public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(selectedyear, selectedmonth, selectedday);
                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                    sFiltroFechaHasta = sdf.format(calendar.getTime());
                                    hastaEdit.setText(sFiltroFechaHasta);
                                }
                            }, mYear1, mMonth1, mDay1);

                            mDatePicker.setTitle("");
                            mDatePicker.show();
                        }
                    });
                    hastaEdit.setOnClickListener((View v) -> {


                                Calendar mcurrentDate = Calendar.getInstance();

                                if (hastaEdit.getText().toString().trim().length() == 0) {
                                    mYear1 = mcurrentDate.get(Calendar.YEAR);
                                    mMonth1 = mcurrentDate.get(Calendar.MONTH);
                                    mDay1 = mcurrentDate.get(Calendar.DAY_OF_MONTH);

                                } else {
                                    Date d = BOUtil.strTodate(hastaEdit.getText().toString(), "dd/MM/yyyy");

                                    Calendar cal = new GregorianCalendar();
                                    cal.setTime(d);
                                    mYear1 = cal.get(Calendar.YEAR);
                                    mMonth1 = cal.get(Calendar.MONTH);
                                    mDay1 = cal.get(Calendar.DAY_OF_MONTH);
                                }
                                DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {

                                        Calendar calendar = Calendar.getInstance();
                                        calendar.set(selectedyear, selectedmonth, selectedday);
                                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                        String nueva_fecha = sdf.format(calendar.getTime());
                                        hastaEdit.setText(nueva_fecha);
                                    }
                                }, mYear1, mMonth1, mDay1);
                                mDatePicker.setTitle("");
                                mDatePicker.show();

                            }
                    );
                    // These keys are fixed, so a second FiltroC0 row would replace these entries.
                    mapViews.put("textViewHasta", hastaText);
                    mapViews.put("FiltroC00", hastaEdit);
                }
            }
        }
        return mapViews;
    }

    /**
     * Sends a request body holding a fixed command name in "Comando" to start the text export; a
     * JSON build error is only logged.
     */
    private void fnGenerarTxt(Context context) {
        try {
            JSONObject bodyJS = new JSONObject();
            bodyJS.put("Comando", "PiEstandarNet.cProImpRepTbl");
            new createTXT_REST(context, bodyJS.toString()).execute();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches a text rendering of the current report, builds a print title and header, and prints
     * the decoded result through imprimirFormato.
     */
    private class createTXT_REST extends AsyncTask<Void, Void, Void> {
        private ArrayList<String> headers;
        private boolean isjson;
        private JSONObject jsonRpta;
        private String jsonStr, impresionTitulo = "", impresionCab = "";
        private Context mContext;
        private String jsonSend;

        public createTXT_REST(Context context, String jsonSend) {
            this.mContext = context;
            this.jsonSend = jsonSend;
            // pDialog is an activity field shared with the other tasks; onPreExecute replaces it
            // again before showing it.
            pDialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Espere un momento...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The client is built for the user's related server, with the user code and the stored
            // password passed through Tools.Desencript.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(user.getCodSrvRel()),
                    user.getCodUsu(), Tools.Desencript(user.getPasUsu(), 89));
            if (fullUrl == "") {
                fullUrl = URL + "/texto?" + preFiltro;
            }
            // Example: query "?FiltroA0=ABC" gives URL + "/texto?FiltroA0=ABC"; an empty query
            // gives URL + "/texto?" + preFiltro.
            if (BOUtil.null2blank(query).length() == 0) {
                fullUrl = URL + "/texto?" + preFiltro;
            } else {
                fullUrl = URL + "/texto" + query;
            }
            // The separator depends on the URL so far: none after a trailing "?" or "&", "?" when
            // there is no query part yet, and "&" otherwise; "URL/texto?A=1" plus "B=2" becomes
            // "URL/texto?A=1&B=2".
            if (BOUtil.null2blank(filtroCFG).length() > 0) {
                String sepUrl = "";
                if (!fullUrl.endsWith("?") && !fullUrl.endsWith("&")) {
                    if (!fullUrl.contains("?")) {
                        sepUrl = "?";
                    } else if (!fullUrl.endsWith("&")) {
                        sepUrl = "&";
                    }
                } else {
                    sepUrl = "";
                }
                fullUrl += sepUrl + filtroCFG;
            }
            // With no filters at all the URL ends in "?", which is cut off here.
            if (fullUrl.endsWith("?")) {
                fullUrl = fullUrl.substring(0, fullUrl.length() - 1);
            }
            // Returns whether the server accepted the request; the response text is read next in
            // either case.
            isjson = sh.generarAnexo(fullUrl, jsonSend, COD_OPC, "0");
            jsonStr = sh.getRpta();

            // jsonRpta is only a parse check here; a failure is logged and the raw jsonStr is
            // still used below.
            try {
                jsonRpta = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The option's DesMed text becomes the print title, followed by a blank line.
            Opciones opcion = OpcionesDAO.getInstance(TabDocVisActivity.this).getOpcionxCodigo(COD_OPC);
            if (opcion != null) {
                impresionTitulo = opcion.getDesMed() + "\n\n";
            }

            List<Maetabdet> tblCfg = MaetabdetDAO.getInstance(TabDocVisActivity.this).getMaeTabDetxCodigo(param3, "A");

            // Only rows marked printable (ImpCmp "1") are checked, and the break after the switch
            // leaves the loop at the first printable Filtro row with a Param1, so at most one
            // filter line reaches the header.
            for (Maetabdet maetabdet : tblCfg) {
                if (BOUtil.null2blank(maetabdet.getImpCmp()).equalsIgnoreCase("1")) {

                    if (maetabdet.getCodIte().startsWith("Filtro")) {
                        if (maetabdet.getParam1().length() > 0) {
                            impresionCab = maetabdet.getDesAux() + " ";
                            String s = maetabdet.getParam1().toUpperCase();
                            // Placeholders in Param1 are replaced by the session user's
                            // responsible or seller code, or by the name AnexoService reads for
                            // that code; any other Param1 leaves only the label.
                            switch (s) {
                                case "=[CODRES]":
                                    impresionCab += usuario.getCodRes() + "\n";
                                    break;
                                case "=[CODVEN]":
                                    impresionCab += usuario.getCodVen() + "\n";
                                    break;
                                case "=[NOMRES]":
                                    impresionCab += AnexoService.leerNomAne(mContext, usuario.getCodRes()) + "\n";
                                    break;
                                case "=[NOMVEN]":
                                    impresionCab += AnexoService.leerNomAne(mContext, usuario.getCodVen()) + "\n";
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            // The header ends with the current time in "dd/MM/yyyy hh:mm:ss" form, a 12-hour
            // clock, then a blank line.
            impresionCab += "Fecha : " + BOUtil.computarFechaHora("dd/MM/yyyy hh:mm:ss");
            impresionCab += "\n";
            impresionCab += "\n";

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            // On success the "Archivo" field holds Base64 text; it is decoded and turned into a
            // String with the platform default charset before printing.
            if (isjson) {
                JSONObject object = BOUtil.stringToJson(jsonStr);
                try {
                    byte[] decodedString1 = Base64.decode(object.getString("Archivo"), Base64.DEFAULT);
                    String imprimir = new String(decodedString1);
                    imprimirFormato(impresionTitulo, impresionCab, imprimir);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A failure shows the server's "Mensaje"; if the response is not JSON or is
                // missing, the raw text is shown instead.
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, "Revisar Información", json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Revisar Información", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Revisar Información", jsonStr);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the report request in the background, parses the rows and prepares the HTML;
     * onPostExecute shows either the table or an Estado/Mensaje alert.
     */
    private class FetchRest extends AsyncTask<Void, Void, Void> {
        private ArrayList<String> headers;
        private boolean issend;
        private LinkedHashMap<String, String> tabDocHash;
        private String tabla_html;
        private Context mContext;

        public FetchRest(Context context) {
            this.mContext = context;
            pDialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Espere un momento...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(user.getCodSrvRel()),
                    user.getCodUsu(), Tools.Desencript(user.getPasUsu(), 89));
            if (fullUrl == "") {
                fullUrl = URL + "?" + preFiltro;
            }
            // An empty query sends preFiltro; otherwise the dialog query already starts with "?"
            // and goes straight after the base URL.
            if (BOUtil.null2blank(query).length() == 0) {
                fullUrl = URL + "?" + preFiltro;
            } else {
                fullUrl = URL + query;
            }

            // Same separator rule as the text export: none after "?" or "&", "?" when there is no
            // query part, "&" otherwise.
            if (BOUtil.null2blank(filtroCFG).length() > 0) {
                String sepUrl = "";
                if (!fullUrl.endsWith("?") && !fullUrl.endsWith("&")) {
                    if (!fullUrl.contains("?")) {
                        sepUrl = "?";
                    } else if (!fullUrl.endsWith("&")) {
                        sepUrl = "&";
                    }
                } else {
                    sepUrl = "";
                }
                fullUrl += sepUrl + filtroCFG;
            }
            // Autoload replaces the URL built above, including any filtroCFG part, with one made
            // from preFiltro and the FECHA_INICIO/FECHA_FIN extras: preFiltro "A=1" gives
            // "URL?A=1&FiltroC0=d1|d2", and no preFiltro gives "URL?&FiltroC0=d1|d2".
            if (bAutoCarga) {
                Bundle extras = getIntent().getExtras();
                String sf = "?";
                if (BOUtil.null2blank(preFiltro).length() > 0) {
                    sf = "?" + preFiltro + "&";
                }
                fullUrl = URL + sf;
                String sep = "&";
                if (fullUrl.endsWith("&")) {
                    sep = "";
                }
                fullUrl += sep + "FiltroC0=" + BOUtil.null2blank(extras.getString("FECHA_INICIO")) + "|" + BOUtil.null2blank(extras.getString("FECHA_FIN"));

                // A QUERY_AUX extra replaces the whole URL, date part included, with URL + "?" +
                // that text.
                if (BOUtil.null2blank(extras.getString("QUERY_AUX")).length() > 0) {
                    if (fullUrl.endsWith("&")) {
                    } else if (fullUrl.endsWith("?")) {
                    }
                    fullUrl = URL + "?" + BOUtil.null2blank(extras.getString("QUERY_AUX"));
                }
                // The parent row's key is added as FiltroA0, or under the field name given by
                // FiltroDetalle, unless the URL already has a FiltroA0 part.
                if (BOUtil.null2blank(extras.getString("sCodCli")).length() > 0) {
                    if (!fullUrl.contains("FiltroA0")) {
                        sep = "&";
                        if (fullUrl.endsWith("&")) {
                            sep = "";
                        }
                        if (BOUtil.null2blank(extras.getString("FiltroDetalle")).length() > 0) {
                            fullUrl += sep + BOUtil.null2blank(extras.getString("FiltroDetalle")) + "=" + BOUtil.null2blank(extras.getString("sCodCli"));
                        } else {
                            fullUrl += sep + "FiltroA0=" + BOUtil.null2blank(extras.getString("sCodCli"));
                        }
                    }
                }
            }

            // A URL left ending in "?" is sent without it.
            if (fullUrl.endsWith("?")) {
                fullUrl = fullUrl.substring(0, fullUrl.length() - 1);
            }


            // newFetch returns the request outcome; the body is read right after.
            issend = sh.newFetch(fullUrl, COD_OPC);
            json = sh.getRpta();
            // An empty body becomes a "Validar" message naming the option, and parsing is skipped.
            if (BOUtil.null2blank(json).length() == 0) {
                issend = false;
                json = BOUtil.returnJsonMessage("Validar", "El tablero " + COD_OPC + " no tiene información para mostrar.");

                return null;
            }
            if (issend) {
                try {
                    if (json.length() > 0) {
                        // Headers are the keys of the first row, so an empty "tabdoc" array or a
                        // row missing one of them throws and falls to the error branch. Each row
                        // becomes a LinkedHashMap in header order, so later code can read it by
                        // name and in column order.
                        JSONArray tabDocs = new JSONObject(json).getJSONArray("tabdoc");
                        headers = getJsonKeys(tabDocs.getJSONObject(0));
                        tabDocList = new ArrayList<LinkedHashMap<String, String>>();
                        for (int i = 0; i < tabDocs.length(); i++) {
                            tabDocHash = new LinkedHashMap<String, String>();
                            JSONObject c = tabDocs.getJSONObject(i);
                            for (String head : headers) {
                                tabDocHash.put(head, c.getString(head));
                            }
                            tabDocList.add(tabDocHash);
                        }
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    try {
                        JSONObject obj = new JSONObject();
                        obj.put("Estado", "Error");
                        // The org.json message is shortened around a reported position: the text
                        // before the first "{" is split on spaces, its fifth word is read as a
                        // number, and the message is cut from 30 characters before it to 150
                        // after, clamped to its length; position 200 gives characters 170 to 350.
                        int loc = e.getMessage().indexOf("{");
                        if (loc > -1) {
                            String[] p = e.getMessage().substring(0, loc - 1).split(" ");
                            int inicio = new Integer(p[4].trim());
                            inicio = Math.max(0, inicio - 30);
                            int fin = new Integer(p[4].trim());
                            fin = Math.min(e.getMessage().length(), fin + 150);
                            obj.put("Mensaje", e.getMessage().substring(Math.min(inicio, fin), fin) + "...");
                        } else {
                            obj.put("Mensaje", e.getMessage());
                        }

                        json = obj.toString();
                        issend = false;
                    } catch (JSONException e1) {
                        e1.printStackTrace();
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

                    // A Toast needs the UI thread, while this code runs on the task's worker
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Peticion sin resultados", Toast.LENGTH_LONG).show();
                        }
                    });
                }
                // The table is still built after the catch; after a parse error issend is false,
                // so onPostExecute shows the error instead of this HTML.
                if (mDefaultGroup != null) {
                    tabla_html = getHtmlTableGroup(headers, tabDocList);
                } else {
                    tabla_html = getHtmlTable(headers, tabDocList);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (pDialog.isShowing())
                pDialog.dismiss();
            if (issend) {
                renderWebView(tabla_html);
                // Cleared so the next request starts again from query and preFiltro.
                fullUrl = "";
                // sHTMLDocument is set by the table builders; the extra actions bar stays hidden
                // until a table has been built.
                if (sHTMLDocument.length() > 0) {
                    acciones_adicionales.setVisibility(View.VISIBLE);
                }

            } else {
                acciones_adicionales.setVisibility(View.GONE);
                try {
                    JSONObject obj = new JSONObject(json);
                    // Estado becomes the alert title and Mensaje its text; a body that is not JSON
                    // gives a fixed error message.
                    BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", "Verificar el servicio web.");
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the grouped table: header cells for the group columns first, then for totalled value
     * columns, then body rows, a footer of sums and optional chart scripts. Along the way it sets
     * sColSel, the chart maps and settings, and sHTMLDocument for the PDF export.
     */
    private String getHtmlTableGroup(ArrayList<String> headers, ArrayList<LinkedHashMap<String, String>> rows) {
        String sHTML = "";
        String tableTag = "<table>", trHead = "", trBody = "";
        ArrayList<String> headersGroup = new ArrayList<>();

        HashMap<String, String> map = new HashMap<>();

        List<Maetabdet> lstCampos = MaetabdetDAO.getInstance(TabDocVisActivity.this).getAll();
        // Returns an empty string when either list is null, as after a parse error in sortTable.
        if (headers == null || rows == null) return sHTML;
        // Columns whose Campo row has NumEntDe 0 are removed from headers; the caller's list
        // changes too, and the value-column and chart loops below skip them.
        for (Maetabdet maetab : lstCampos) {
            if (maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("Campo")) {
                for (int iCnt = 0; iCnt < headers.size(); iCnt++) {
                    String s = headers.get(iCnt);
                    // Field names are matched case-insensitively, and the break stops at the first
                    // matching header.
                    if (s.equalsIgnoreCase(maetab.getDesAux1())) {
                        if (maetab.getNumEntDe() == 0) {
                            headers.remove(iCnt);
                        }
                        break;
                    }
                }
            }
        }


        if ((headers != null) || (rows != null)) {
            // Group columns come first. A DesAux1 starting with "AnCa." puts the DesAux label in
            // the group list; otherwise DesAux1 is used when it is a response field, and DesAux
            // when it is not.
            if (mDefaultGroup.getDesAux1().startsWith("AnCa.")) {
                headersGroup.add(mDefaultGroup.getDesAux());
            } else {
                if (headers.contains(mDefaultGroup.getDesAux1())) {
                    headersGroup.add(mDefaultGroup.getDesAux1());
                } else {
                    headersGroup.add(mDefaultGroup.getDesAux());
                }
                // A second group field in DesAux2 is added and removed from headers so it is not
                // listed again among the value columns.
                if (headers.contains(mDefaultGroup.getDesAux2())) {
                    headersGroup.add(mDefaultGroup.getDesAux2());

                    for (int iCnt = 0; iCnt < headers.size(); iCnt++) {
                        String s = headers.get(iCnt);
                        if (s.equalsIgnoreCase(mDefaultGroup.getDesAux2())) {
                            headers.remove(iCnt);
                        }
                    }
                }
                if (headers.contains(mDefaultGroup.getCta01())) {
                    headersGroup.add(mDefaultGroup.getCta01());
                }
            }
            // DesAux2 can also name a Campo row by its DesAux; that row's field name is used
            // instead, and a zero-width row keeps it out of the group list.
            if (BOUtil.null2blank(mDefaultGroup.getDesAux2()).length() > 0) {
                String sHeader = mDefaultGroup.getDesAux2();
                boolean isAdd = true;
                for (Maetabdet maetab : lstCampos) {
                    if (maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("Campo") && maetab.getDesAux().toUpperCase().equals(mDefaultGroup.getDesAux2().toUpperCase())) {
                        if (BOUtil.null2blank(maetab.getDesAux1()).length() > 0) {
                            sHeader = BOUtil.null2blank(maetab.getDesAux1());
                        }
                        if (maetab.getNumEntDe() == 0) {
                            isAdd = false;
                        }
                    }
                }
                if (isAdd) {
                    if (!headersGroup.contains(sHeader)) {
                        headersGroup.add(sHeader);
                    }
                }
            }
            List<Maetabdet> tblCfg = MaetabdetDAO.getInstance(TabDocVisActivity.this).getMaeTabDetxCodigo(param3, "A");

            int contador = 0;

            // For each group column, the first Campo row matching by field name or by DesAux gives
            // the header cell; the break stops further matches.
            for (String head : headersGroup) {
                for (Maetabdet maetab : tblCfg) {
                    if (!maetab.getCodTab().equals(param3)) continue;
                    if (!maetab.getCodIte().startsWith("Campo")) continue;
                    if (!maetab.getDesAux1().equalsIgnoreCase(head) && !maetab.getDesAux().equalsIgnoreCase(head))
                        continue;
                    String sChecked = "", estilo = "style='";
                    // The column already in sColSel is marked checked and green; when nothing is
                    // selected, the first header cell becomes the selection.
                    if (sColSel.equalsIgnoreCase(maetab.getDesAux1())) {
                        sChecked = "checked";
                        estilo += "background-color: green;";
                        sColSel = maetab.getDesAux1();
                    }
                    if ((contador == 0) && (sColSel.length() == 0)) {
                        sChecked = "checked";
                        sColSel = maetab.getDesAux1();
                        estilo += "background-color: green;";
                    }
                    // The width is NumEntDe divided by 15: 1500 gives "width:100.0px".
                    Double ajuste = new Double(maetab.getNumEntDe()) / 15;
                    estilo += ";width:" + ajuste + "px;min-width:" + ajuste + "px;";
                    estilo += "'";

                    contador++;
                    // The radio label is the field name when the match was by DesAux1, and the
                    // DesAux text when it was by DesAux.
                    if (maetab.getDesAux1().equalsIgnoreCase(head)) {
                        trHead = trHead + "<th " + estilo + " " + "onclick=\"fSelCell('" + maetab.getCodIte() + "', '" + maetab.getDesAux1() + "')\""
                                + " " + "class='th'  id='th_" + maetab.getCodIte() + "' align=\"left\"> " + BOUtil.getRadio(sChecked, head, maetab.getCodIte(), maetab.getDesAux1()) + "</th>";
                    } else {
                        trHead = trHead + "<th " + estilo + " " + "onclick=\"fSelCell('" + maetab.getCodIte() + "', '" + maetab.getDesAux() + "')\""
                                + " " + "class='th'  id='th_" + maetab.getCodIte() + "' align=\"left\"> " + BOUtil.getRadio(sChecked, maetab.getDesAux(), maetab.getCodIte(), maetab.getDesAux()) + "</th>";
                    }
                    break;
                }
            }

            // Chart inputs are rebuilt on each render, so a sort does not add to earlier sums.
            GraficoColumna.clear();
            GraficoFila.clear();

            CamposLabels.clear();
            CamposData.clear();

            // Every remaining header is checked against every row; an active TypeChart row sets
            // the chart settings each time it is met, which gives the same result as reading it
            // once.
            for (String head : headers) {
                for (Maetabdet maetab : tblCfg) {
                    if (maetab.getCodTab().equals(param3) && maetab.getCodIte().equalsIgnoreCase("TypeChart") && BOUtil.null2Boolean(maetab.getActivo())) {
                        TypeChart = BOUtil.null2blank(maetab.getDesAux());
                        SizeChart = BOUtil.null2blank(maetab.getDesAux1());
                        CountChart = BOUtil.null2blank(maetab.getParam1());

                        // Cta01 and Cta02 list X and Y fields separated by ";". LINE takes the
                        // first of each; PIE, BAR and POLARAREA use the Y fields for both labels
                        // and data; any other type takes labels from X and data from Y.
                        if ((BOUtil.null2blank(maetab.getCta01()).length() > 0) || (BOUtil.null2blank(maetab.getCta02()).length() > 0)) {
                            isNewChart = true;
                            isNewChartTab = maetab;
                            String[] ejeX = maetab.getCta01().split(";");
                            String[] ejeY = isNewChartTab.getCta02().split(";");

                            if (TypeChart.equalsIgnoreCase("LINE")) {
                                CamposLabels.put(ejeX[0], "");
                                CamposData.put(ejeY[0], "");
                            } else {
                                if (TypeChart.equalsIgnoreCase("PIE") ||
                                        TypeChart.equalsIgnoreCase("BAR") ||
                                        TypeChart.equalsIgnoreCase("POLARAREA")) {
                                    for (String campo : ejeY) {
                                        if (BOUtil.null2blank(campo).length() > 0) {
                                            CamposLabels.put(campo, "");
                                        }
                                    }
                                } else {
                                    for (String campo : ejeX) {
                                        if (BOUtil.null2blank(campo).length() > 0) {
                                            CamposLabels.put(campo, "");
                                        }
                                    }
                                }
                                for (String campo : ejeY) {
                                    if (BOUtil.null2blank(campo).length() > 0) {
                                        CamposData.put(campo, "");
                                    }
                                }
                            }
                        }
                    } else if (maetab.getCodTab().equals(param3)) {
                        if (maetab.getCodIte().startsWith("Campo")) {
                            if (maetab.getDesAux1().equalsIgnoreCase(head)) {
                                // Visible Campo rows with NumDecHa 1 become value columns after
                                // the group columns, and headersGroup gains the field so the body
                                // and footer follow the header order.
                                if ((maetab.getNumEntDe() > 0) && (maetab.getNumDecHa() == 1)) {
                                    String sChecked = "", estilo = "style='";
                                    if (sColSel.equalsIgnoreCase(maetab.getDesAux1())) {
                                        sChecked += "checked";
                                        estilo += "background-color: green;";
                                        sColSel = maetab.getDesAux1();
                                    }
                                    if ((contador == 0) && (sColSel.length() == 0)) {
                                        sChecked += "checked";
                                        estilo += "background-color: green;";
                                        sColSel = maetab.getDesAux1();
                                    }
                                    Double ajuste = new Double(maetab.getNumEntDe()) / 15;
                                    estilo += ";width:" + ajuste + "px;min-width:" + ajuste + "px;";
                                    estilo += "'";

                                    trHead = trHead + "<th " + estilo + " " + "onclick=\"fSelCell('" + maetab.getCodIte() + "', '" + maetab.getDesAux1() + "')\"" + " class='th'  id='th_" + maetab.getCodIte() + "' " + "align=\"left\">" + BOUtil.getRadio(sChecked, head, maetab.getCodIte(), maetab.getDesAux1()) + "</th>";
                                    headersGroup.add(head);

                                    // FilOpc01 holds "mode;colour". A mode equal to
                                    // BOUtil.V_TOTALIZA_COLUMNA charts the column sum, using the
                                    // colour if one is given; BOUtil.V_TOTALIZA_FILA charts each
                                    // row's value under a label from the field named in the second
                                    // part.
                                    String[] sCols = BOUtil.null2blank(maetab.getFilOpc01()).split(";");
                                    if (sCols.length > 0) {
                                        if (BOUtil.null2blank(sCols[0]).equalsIgnoreCase(BOUtil.V_TOTALIZA_COLUMNA)) {
                                            GraficoColumna.put(maetab.getDesAux1(), new Double("0"));
                                            if (sCols.length == 2) {
                                                Colores.put(maetab.getDesAux1(), BOUtil.null2blank(sCols[1]));
                                            }
                                        } else if (BOUtil.null2blank(sCols[0]).equalsIgnoreCase(BOUtil.V_TOTALIZA_FILA)) {
                                            TotalizarFilas.put(maetab.getDesAux1(), BOUtil.null2blank(sCols[1]));
                                        }
                                    }

                                    break;
                                }
                            }
                        }
                    }
                }
            }


            // V2 chart data is collected from every row. Label fields (not for PIE) gather quoted
            // values joined by commas, such as "A","B". For PIE, BAR and POLARAREA each data field
            // keeps a running sum, with commas removed and unparseable values counted as 0:
            // "1,200" and "300" give "1500.0". LINE data fields gather quoted values the way
            // labels do.
            if (isNewChart) {
                for (String head : headers) {
                    if (isNewChart && (TypeChart.equalsIgnoreCase("LINE") ||
                            TypeChart.equalsIgnoreCase("PIE") ||
                            TypeChart.equalsIgnoreCase("BAR") ||
                            TypeChart.equalsIgnoreCase("POLARAREA"))) {

                        if (CamposLabels.get(head) != null && !TypeChart.equalsIgnoreCase("PIE")) {
                            for (LinkedHashMap<String, String> linkedHashMap : rows) {
                                if (linkedHashMap.get(head) != null) {
                                    String valor = BOUtil.null2blank(linkedHashMap.get(head));
                                    valor = valor.replace(",", "");
                                    String sep = "";
                                    if (CamposLabels.get(head).length() > 0) {
                                        sep = ",";
                                    }
                                    // JSONObject.quote turns the value into a quoted string
                                    // literal, so quotes inside a label do not break the script.
                                    String sValor = CamposLabels.get(head) + sep + JSONObject.quote(valor);
                                    CamposLabels.put(head, sValor);
                                }
                            }
                        }
                        if (CamposData.get(head) != null) {
                            for (LinkedHashMap<String, String> linkedHashMap : rows) {
                                if (linkedHashMap.get(head) != null) {
                                    if (TypeChart.equalsIgnoreCase("PIE") ||
                                            TypeChart.equalsIgnoreCase("BAR") ||
                                            TypeChart.equalsIgnoreCase("POLARAREA")) {
                                        Double dValorAlmacenado = 0.00;
                                        Double dValor = 0.00;
                                        try {
                                            String valor = BOUtil.null2blank(CamposData.get(head));
                                            dValorAlmacenado = new Double(valor);
                                        } catch (NumberFormatException ex) {

                                        }
                                        try {
                                            String valor = BOUtil.null2blank(linkedHashMap.get(head));
                                            valor = valor.replace(",", "");
                                            dValor = new Double(valor);
                                        } catch (NumberFormatException ex) {

                                        }
                                        CamposData.put(head, "" + (dValorAlmacenado + dValor));
                                    } else {
                                        String valor = BOUtil.null2blank(linkedHashMap.get(head));
                                        valor = valor.replace(",", "");
                                        String sep = "";
                                        if (CamposData.get(head).length() > 0) {
                                            sep = ",";
                                        }
                                        String sValor = CamposData.get(head) + sep + JSONObject.quote(valor);
                                        CamposData.put(head, sValor);
                                    }
                                }

                            }
                        }
                    }
                }
            }
            // The header row is closed and the body opened; the footer is added later.
            tableTag += "<thead><tr>" + trHead + "</tr></thead><tbody>";
            int contadorObj = 0;
            // Body cells follow headersGroup, so only group and value columns appear.
            for (LinkedHashMap<String, String> linkedHashMap : rows) {
                trBody += "<tr>";
                int index = 0;
                for (String head : headersGroup) {
                    if (linkedHashMap.get(head) != null) {
                        String function = "", estilo = "", texto = linkedHashMap.get(head), image = "";

                        // Older-style charts collect values during the body pass: column sums go
                        // to GraficoColumna, and for a row chart the first TotalizarFilas field's
                        // value is stored under the row's label.
                        if (!isNewChart) {
                            if (GraficoColumna.get(head) != null) {
                                Double valor = GraficoColumna.get(head);
                                try {
                                    valor += new Double(texto);
                                    GraficoColumna.put(head, valor);
                                } catch (Exception ex) {

                                }
                            } else if (TotalizarFilas.size() > 0) {
                                String sLlave = TotalizarFilas.keySet().toArray()[0].toString();
                                if (head.equalsIgnoreCase(sLlave)) {
                                    String sLLaveSave = linkedHashMap.get(TotalizarFilas.get(sLlave));
                                    boolean agregar = true;
                                    try {
                                        // CountChart limits the row chart to the first rows: "5"
                                        // keeps rows 0 to 4. Values that do not parse are skipped
                                        // through the caught exception.
                                        if (BOUtil.null2blank(CountChart).length() > 0) {
                                            Integer iCount = Integer.valueOf(BOUtil.null2blank(CountChart));
                                            if (contadorObj > (iCount - 1)) {
                                                agregar = false;
                                            }
                                        }
                                        if (agregar) {
                                            GraficoFila.put(sLLaveSave, new Double(texto));
                                        }
                                    } catch (Exception ex) {

                                    }
                                }
                            }
                        }

                        // The first cell of each row calls abrirTablero with the row index, which
                        // matches the row's position in tabDocList.
                        if (index == 0) {
                            function = "onclick='" + "Android" + ".abrirTablero(" + "\"" + contadorObj + "\"" + ");'";
                            estilo += "style='color:#063a76;font-weight: bold;'";
                            // The icon path is relative to the asset base URL set in
                            // renderWebView.
                            image = "<img src='images/icon_plus.png' style='height:16px' />";
                        }
                        index++;
                        String alineacion = "text-align:" + calcularAlineamiento(head) + ";";
                        // Numeric columns are formatted by procesarTexto and then HTML-encoded, so
                        // field text cannot add markup.
                        trBody += "<td style=\"" + alineacion + "\">" + "<span " + function + " " + estilo + ">" + image + TextUtils.htmlEncode(procesarTexto(head, texto)) + "</span>" + "</td>";
                    }
                    // Footer sums per column: the first row stores its parsed value, or "0" if it
                    // does not parse; later rows add their value and skip blanks. A non-numeric
                    // later value sets "", and from then on the sum stays blank. Example: "1,000"
                    // then "250" gives "1250.0".
                    if (map.get(head) != null) {
                        try {
                            String valorAlmacenado = BOUtil.null2blank(map.get(head));
                            Double d;
                            String valor = BOUtil.null2blank(linkedHashMap.get(head));
                            if (valor.length() > 0) {
                                valor = valor.replace(",", "");
                                d = new Double(valor);
                                d += new Double(valorAlmacenado);
                                map.put(head, "" + d);
                            }
                        } catch (NumberFormatException ex) {
                            map.put(head, "");
                        }
                    } else {
                        Boolean existe = false;
                        if (!existe) {
                            try {
                                String valor = BOUtil.null2blank(linkedHashMap.get(head));
                                valor = valor.replace(",", "");
                                map.put(head, "" + new Double(valor));
                            } catch (NumberFormatException ex) {
                                map.put(head, "0");
                            }

                        }
                    }

                }
                trBody += "</tr>";

                contadorObj++;
            }

            trBody += "</tbody>";

            // Sticky th and tfoot rules keep the header and the totals row visible while the table
            // scrolls inside the WebView.
            String style = "<style>" + "\n" + "th {" + "\n" + "\tbackground-color: #063a76;color:white;" + "\n" + "    position: sticky;" + "\n" + "    top: 0;" + "\n" + "} table {" + "\n" + "    font-family: " + sFontFamily + ";" + "\n" + "    font-size: " + sFontSize + ";" + "\n" + "    border-collapse: collapse;" + "\n" + "    width: 100%;" + "\n" + "}" + "\n" + "\n" + "td, th {" + "\n" + "    border: 1px solid #dddddd;" + "\n" + "    text-align: left;" + "\n" + "    padding: 8px;" + "\n" + "}" + "\n" + "\n" + "tr:nth-child(even) {" + "\n" + "    background-color: #dddddd;" + "\n" + "}\n" + "table tfoot,\n" +
                    "table tfoot th,\n" +
                    "table tfoot td {\n" +
                    "  position: -webkit-sticky;\n" +
                    "  position: sticky;\n" +
                    "  bottom: 0;\n" +
                    "  background: #063a76;\n" +
                    "  color: white;\n" +
                    "  z-index:4;\n" +
                    "}\n" +
                    "</style>";
            // The footer has one cell per column in headersGroup, holding the sum rounded to two
            // decimals, or nothing when the column has no numeric sum.
            String tr = "<tr>";
            for (String head : headersGroup) {
                String monto = "";
                if ((map.get(head) != null) && (map.get(head).length() > 0)) {
                    monto = Tools.redondearA(Double.parseDouble("" + map.get(head)), 2);
                }

                tr += "<th style='text-align:right;'>" + monto + "</th>\n";
            }

            tr += "</tr>";

            String tFoot = "<tfoot>" + tr + "</tfoot>";

            // Column sums take precedence over row values; for row charts colours are assigned by
            // position from a fixed list, and from the 18th key onward every slice is blue.
            boolean bGeneratePIE = false;
            LinkedHashMap<String, Double> Grafico = null;
            if (GraficoColumna.size() > 0) {
                bGeneratePIE = true;
                Grafico = GraficoColumna;
            } else if (GraficoFila.size() > 0) {
                bGeneratePIE = true;
                Grafico = GraficoFila;
                Colores.clear();
                int contadorC = 0;
                for (String key : Grafico.keySet()) {
                    switch (contadorC) {
                        case 0:
                            Colores.put(key, "black");
                            break;
                        case 1:
                            Colores.put(key, "red");
                            break;
                        case 2:
                            Colores.put(key, "gray");
                            break;
                        case 3:
                            Colores.put(key, "blue");
                            break;
                        case 4:
                            Colores.put(key, "yellow");
                            break;
                        case 5:
                            Colores.put(key, "green");
                            break;
                        case 6:
                            Colores.put(key, "orange");
                            break;
                        case 7:
                            Colores.put(key, "brown");
                            break;
                        case 8:
                            Colores.put(key, "pink");
                            break;
                        case 9:
                            Colores.put(key, "violet");
                            break;
                        case 10:
                            Colores.put(key, "purple");
                            break;
                        case 11:
                            Colores.put(key, "golden");
                            break;
                        case 12:
                            Colores.put(key, "black");
                            break;
                        case 13:
                            Colores.put(key, "red");
                            break;
                        case 14:
                            Colores.put(key, "gray");
                            break;
                        case 15:
                            Colores.put(key, "blue");
                            break;
                        case 16:
                            Colores.put(key, "yellow");
                            break;
                        default:
                            Colores.put(key, "blue");
                            break;
                    }
                    contadorC++;
                }
            }

            // LINE charts without axis fields plot GraficoFila.
            if (TypeChart.equalsIgnoreCase("LINE")) {
                Grafico = GraficoFila;
            }

            String sCripts = "", sContainer = "";
            // Chart scripts load from the assets js folder; the V2 builder is used when axis
            // fields are configured, and an unknown type falls back to a pie chart.
            if (bGeneratePIE || isNewChart) {
                sCripts += "<script src='js/raphael-2.1.4.min.js'></script>\n" +
                        "<script src='js/justgage.js'></script>\n" +
                        "<script src='js/Chart.bundle.js'></script>\n" +
                        "<script src='js/utils.js'></script>\n";
                switch (TypeChart.toUpperCase()) {
                    case "PIE":
                        if (isNewChart) {
                            sCripts += getPIEV2();
                        } else {
                            sCripts += getPIE(Grafico);
                        }

                        break;
                    case "BAR":
                        if (isNewChart) {
                            sCripts += getBARV2();
                        } else {
                            sCripts += getBAR(Grafico);
                        }

                        break;
                    case "LINE":
                        if (isNewChart) {
                            sCripts += getLineV2();
                        } else {
                            sCripts += getLine(Grafico);
                        }

                        break;
                    case "POLARAREA":
                        if (isNewChart) {
                            sCripts += getPolarAreaV2();
                        } else {
                            sCripts += getPolarArea(Grafico);
                        }

                        break;
                    default:
                        if (isNewChart) {
                            sCripts += getPIEV2();
                        } else {
                            sCripts += getPIE(Grafico);
                        }
                        break;
                }
                // The canvas sits in a div styled by SizeChart, so the configured text becomes
                // inline CSS.
                sContainer = "<div class=\"container\">\n" +
                        "  <h2>&nbsp;</h2>\n" + "  <div style='" + SizeChart + "'>\n" +
                        "    <canvas id=\"myChart\"></canvas>\n" +
                        "  </div>\n" +
                        "</div>";
            }
            // The screen HTML carries the scripts, footer totals and chart; sHTMLDocument adds the
            // title and leaves out scripts, footer and chart for the PDF export.
            sHTML = "<html><head>" + style + sCripts + "</head><body>" + tableTag + trBody + "</body>" + tFoot + "</table>" + sContainer + "</html>";
            sHTMLDocument = "<html><head>" + style + "</head>" + "<body>" + "<center><p style='font-size:24px;font-weight: bold;color:#063a76;'>" + title + "</p></center><br/>" + tableTag + trBody + "</table></body> </html>";
        }
        return sHTML;
    }

    /**
     * Builds a Chart.js pie from one value per key; each label shows the key and its value rounded
     * by Tools.redondearA, and colours come from Colores in the same order.
     */
    private String getPIE(LinkedHashMap<String, Double> Grafico) {
        String labels = "", data = "", colores = "";
        for (String key : Grafico.keySet()) {
            labels += JSONObject.quote(key + " : " + Tools.redondearA(Grafico.get(key), 2)) + ",";
            data += Grafico.get(key) + ",";
            colores += "'" + Colores.get(key) + "',";
        }
        // replaceFirst(".$", "") drops the final comma; for an empty map the strings stay empty.
        labels = labels.replaceFirst(".$", "");
        data = data.replaceFirst(".$", "");
        colores = colores.replaceFirst(".$", "");

        return
                "<script> window.onload = function(){var ctx = document.getElementById(\"myChart\").getContext('2d');\n"
                        + "var myChart = new Chart(ctx, {\n"
                        + "  type: 'pie',\n"
                        + "options: {\n" +
                        "responsive: true, \n" +
                        "maintainAspectRatio: true\n" +
                        "},  data: {\n"
                        + "    labels: [" + labels + "],\n"
                        + "    datasets: [{\n"
                        + "      backgroundColor: [\n"
                        + colores
                        + "      ],\n"
                        + "      data: [" + data + "]\n"
                        + "    }]\n"
                        + "  }\n"
                        + "});}</script>\n";
    }

    /**
     * Pie chart for the V2 configuration. Its labels are the field names in CamposLabels, not
     * their collected values, its data are the values in CamposData, and the 17-colour list is
     * supplied in order.
     */
    private String getPIEV2() {
        Colores.clear();
        List<String> lColores = new ArrayList<>();
        lColores.add("#FF6384");
        lColores.add("#63FF84");
        lColores.add("#84FF63");
        lColores.add("#8463FF");
        lColores.add("#6384FF");
        lColores.add("blue");
        lColores.add("yellow");
        lColores.add("green");
        lColores.add("orange");
        lColores.add("violet");
        lColores.add("purple");
        lColores.add("black");
        lColores.add("red");
        lColores.add("gray");
        lColores.add("brown");
        lColores.add("pink");
        lColores.add("golden");

        String label = "", labels = "", data = "", colores = "";

        for (String color : lColores) {
            colores += "'" + color + "',";
        }

        for (String key : CamposLabels.keySet()) {
            labels += "'" + key + "',";
            label += "'" + key;
        }


        for (String key : CamposData.keySet()) {
            data += CamposData.get(key) + ",";
            label += " / " + key + "'";
        }

        labels = labels.replaceFirst(".$", "");
        data = data.replaceFirst(".$", "");
        colores = colores.replaceFirst(".$", "");

        return
                "<script> window.onload = function(){var ctx = document.getElementById(\"myChart\").getContext('2d');\n"
                        + "var myChart = new Chart(ctx, {\n"
                        + "  type: 'pie',\n"
                        + "options: {\n" +
                        "responsive: true, \n" +
                        "maintainAspectRatio: true\n" +
                        "},  data: {\n"
                        + "    labels: [" + labels + "],\n"
                        + "    datasets: [{\n"
                        + "      backgroundColor: [\n"
                        + colores
                        + "      ],\n"
                        + "      data: [" + data + "]\n"
                        + "    }]\n"
                        + "  }\n"
                        + "});}</script>\n";
    }

    /**
     * Bar chart for the V2 configuration: labels are the field names in CamposLabels, values come
     * from CamposData, and the dataset label joins the data field names with " / ", so Y fields
     * Venta and Costo give 'Venta / Costo'.
     */
    private String getBARV2() {
        Colores.clear();
        List<String> lColores = new ArrayList<>();
        lColores.add("#FF6384");
        lColores.add("#63FF84");
        lColores.add("#84FF63");
        lColores.add("#8463FF");
        lColores.add("#6384FF");
        lColores.add("blue");
        lColores.add("yellow");
        lColores.add("green");
        lColores.add("orange");
        lColores.add("violet");
        lColores.add("purple");
        lColores.add("black");
        lColores.add("red");
        lColores.add("gray");
        lColores.add("brown");
        lColores.add("pink");
        lColores.add("golden");

        String titulo = "'", labels = "", data = "", colores = "";

        for (String color : lColores) {
            colores += "'" + color + "',";
        }

        for (String key : CamposLabels.keySet()) {
            labels += "'" + key + "',";
        }

        int contador = 0;
        for (String key : CamposData.keySet()) {
            data += CamposData.get(key) + ",";
            titulo += key;

            // The separator is added after every key but the last.
            if (contador < (CamposData.size() - 1)) {
                titulo += " / ";
            }
            contador++;
        }
        titulo += "'";

        labels = labels.replaceFirst(".$", "");
        data = data.replaceFirst(".$", "");
        colores = colores.replaceFirst(".$", "");

        return
                "<script> window.onload = function(){var ctx = document.getElementById(\"myChart\").getContext('2d');\n"
                        + "var myChart = new Chart(ctx, {\n"
                        + "  type: 'bar',\n"
                        + "options: {\n" +
                        "responsive: true, \n" +
                        "maintainAspectRatio: true\n" +
                        "}, options: {\n" +
                        "    responsive: true,\n" +
                        "      legend: {\n" +
                        "        display: true,\n" +
                        "        position: 'top',\n" +
                        "      },\n" +
                        "      title: {\n" +
                        "        display: true,\n" +
                        "        text: ''\n" +
                        "      }\n" +
                        "  },  data: {\n"
                        + "    labels: [" + labels + "],\n"
                        + "    datasets: [{\n"
                        + "      backgroundColor: [\n"
                        + colores
                        + "      ],\n"
                        + "      data: [" + data + "],\n"
                        + "      label: " + titulo + "\n"
                        + "    }]\n"
                        + "  }\n"
                        + "});}</script>\n";

    }

    /**
     * Older-style bar chart with one single-value dataset per key, so each key appears as its own
     * legend entry labelled with its rounded value and coloured from Colores. The x-axis labels
     * line is written behind a JavaScript // comment, so keys are named only through the legend.
     */
    private String getBAR(LinkedHashMap<String, Double> Grafico) {
        String xValues = "", yValues = "", colores = "", dataSets = "";

        for (String key : Grafico.keySet()) {
            xValues += JSONObject.quote(key + " : " + Tools.redondearA(Grafico.get(key), 2)) + ",";
            yValues += Grafico.get(key) + ",";
            colores += "'" + Colores.get(key) + "',";

            // Each dataset's data is a one-element array holding the value as a string.
            dataSets += "{" + "label: " + JSONObject.quote(key + " : " + Tools.redondearA(Grafico.get(key), 2)) + ", data: ['" + Grafico.get(key) + "'],backgroundColor: '" + Colores.get(key) + "'," + "},";
        }
        xValues = xValues.replaceFirst(".$", "");
        yValues.replaceFirst(".$", "");
        colores.replaceFirst(".$", "");

        return
                "<script> window.onload = function(){var ctx = document.getElementById(\"myChart\").getContext('2d');\n" +
                        "var myChart = new Chart(ctx, {\n" +
                        "  type: 'bar',\n" +
                        " data: {\n" +
                        "   // labels: [" + xValues + "],\n" +
                        "    datasets: [" + dataSets + "]\n" +
                        "  },options: {\n" +
                        "responsive: true, \n" +
                        "maintainAspectRatio: true\n" +
                        "}, options: {\n" +
                        "    responsive: true,\n" +
                        "      legend: {\n" +
                        "        display: true,\n" +
                        "        position: 'top',\n" +
                        "      },\n" +
                        "      title: {\n" +
                        "        display: true,\n" +
                        "        text: ''\n" +
                        "      }\n" +
                        "  },});}</script>\n";
    }

    /**
     * Older-style polar area chart: one dataset holds every value as a quoted string and every
     * colour, with labels showing each key and its rounded value.
     */
    private String getPolarArea(LinkedHashMap<String, Double> Grafico) {
        String xValues = "", yValues = "", colores = "", cData = "", cBackGround = "";

        for (String key : Grafico.keySet()) {
            xValues += JSONObject.quote(key + " : " + Tools.redondearA(Grafico.get(key), 2)) + ",";
            yValues += Grafico.get(key) + ",";
            colores += "'" + Colores.get(key) + "',";

            cData += "'" + Grafico.get(key) + "',";
            cBackGround += "'" + Colores.get(key) + "',";
        }
        // Values and colours keep the map's key order, so each slice gets the colour stored for
        // its key.
        String cDataSet = "{data: [" + cData + "],backgroundColor: [" + cBackGround + "]}";
        xValues = xValues.replaceFirst(".$", "");
        yValues.replaceFirst(".$", "");
        colores.replaceFirst(".$", "");

        return
                "<script> window.onload = function(){var ctx = document.getElementById(\"myChart\").getContext('2d');\n" +
                        "var myChart = new Chart(ctx, {\n" +
                        "  type: 'polarArea',\n" +
                        " data: {\n" +
                        "    labels: [" + xValues + "],\n" +
                        "    datasets: [" + cDataSet + "]\n" +
                        "  },options: {\n" +
                        "responsive: true, \n" +
                        "scales: {\n" +
                        "      r: {\n" +
                        "        pointLabels: {\n" +
                        "          display: true,\n" +
                        "          centerPointLabels: true,\n" +
                        "          font: {\n" +
                        "            size: 18\n" +
                        "          }\n" +
                        "        }\n" +
                        "      }\n" +
                        "    },maintainAspectRatio: true\n" +
                        "},plugins: {\n" +
                        "      legend: {\n" +
                        "        position: 'top',\n" +
                        "      },\n" +
                        "      title: {\n" +
                        "        display: true,\n" +
                        "        text: 'Chart.js Polar Area Chart With Centered Point Labels'\n" +
                        "      }\n" +
                        "    }});}</script>\n";
    }

    /**
     * Polar area chart for the V2 configuration, built like getBARV2 with field-name labels,
     * CamposData values, the fixed colour list and a " / " joined dataset label.
     */
    private String getPolarAreaV2() {
        Colores.clear();
        List<String> lColores = new ArrayList<>();
        lColores.add("#FF6384");
        lColores.add("#63FF84");
        lColores.add("#84FF63");
        lColores.add("#8463FF");
        lColores.add("#6384FF");
        lColores.add("blue");
        lColores.add("yellow");
        lColores.add("green");
        lColores.add("orange");
        lColores.add("violet");
        lColores.add("purple");
        lColores.add("black");
        lColores.add("red");
        lColores.add("gray");
        lColores.add("brown");
        lColores.add("pink");
        lColores.add("golden");

        String titulo = "'", labels = "", data = "", colores = "";

        for (String color : lColores) {
            colores += "'" + color + "',";
        }

        for (String key : CamposLabels.keySet()) {
            labels += "'" + key + "',";
        }

        int contador = 0;
        for (String key : CamposData.keySet()) {
            data += CamposData.get(key) + ",";
            titulo += key;

            if (contador < (CamposData.size() - 1)) {
                titulo += " / ";
            }
            contador++;
        }
        titulo += "'";

        labels = labels.replaceFirst(".$", "");
        data = data.replaceFirst(".$", "");
        colores = colores.replaceFirst(".$", "");

        return
                "<script> window.onload = function(){var ctx = document.getElementById(\"myChart\").getContext('2d');\n"
                        + "var myChart = new Chart(ctx, {\n"
                        + "  type: 'polarArea',\n"
                        + "options: {\n" +
                        "responsive: true, \n" +
                        "scales: {\n" +
                        "      r: {\n" +
                        "        pointLabels: {\n" +
                        "          display: true,\n" +
                        "          centerPointLabels: true,\n" +
                        "          font: {\n" +
                        "            size: 18\n" +
                        "          }\n" +
                        "        }\n" +
                        "      }\n" +
                        "    },maintainAspectRatio: true\n" +
                        "}, options: {\n" +
                        "    responsive: true,\n" +
                        "      legend: {\n" +
                        "        display: true,\n" +
                        "        position: 'top',\n" +
                        "      },\n" +
                        "      title: {\n" +
                        "        display: true,\n" +
                        "        text: ''\n" +
                        "      }\n" +
                        "  },  data: {\n"
                        + "    labels: [" + labels + "],\n"
                        + "    datasets: [{\n"
                        + "      backgroundColor: [\n"
                        + colores
                        + "      ],\n"
                        + "      data: [" + data + "],\n"
                        + "      label: " + titulo + "\n"
                        + "    }]\n"
                        + "  }\n"
                        + "});}</script>\n";
    }

    /**
     * Older-style line chart: keys become x labels and values become quoted points in one blue
     * dataset labelled 'Grafico', with straight segments and no fill.
     */
    private String getLine(LinkedHashMap<String, Double> Grafico) {
        String sData = "", sLabels = "", label = "'Grafico'";
        for (String key : Grafico.keySet()) {
            sLabels += JSONObject.quote(String.valueOf(key)) + ",";
            sData += "'" + Grafico.get(key) + "',";
        }

        sLabels = sLabels.replaceFirst(".$", "");
        sData = sData.replaceFirst(".$", "");

        String dataSets = "{label: " + label + ", data: [" + sData + "],lineTension: '0',fill: 'false',  borderColor: 'blue'" + "\n" + "}";

        String speedData = "{\n" +
                "  labels: [" + sLabels + "],\n" +
                "  datasets: [" + dataSets + "]\n" +
                "}";

        return
                "<script> window.onload = function(){var ctx = document.getElementById(\"myChart\").getContext('2d');\n" +
                        "var myChart = new Chart(ctx, {\n" +
                        "  type: 'line',\n" +
                        " data: \n" +
                        speedData +
                        "  ,options: {\n" +
                        "responsive: true, \n" +
                        "maintainAspectRatio: true\n" +
                        "}, options: {\n" +
                        "    responsive: true,\n" +
                        "      legend: {\n" +
                        "        display: true,\n" +
                        "        position: 'top',\n" +
                        "      },\n" +
                        "      title: {\n" +
                        "        display: true,\n" +
                        "        text: ''\n" +
                        "      }\n" +
                        "  },});}</script>\n";
    }

    /**
     * Line chart for the V2 configuration. Each CamposLabels value is already a comma-joined list
     * of quoted row values, so the labels array holds every row's label, and CamposData supplies
     * the points the same way.
     */
    private String getLineV2() {
        String sData = "", sLabels = "", label = "";
        for (String key : CamposLabels.keySet()) {
            sLabels += CamposLabels.get(key) + ",";
            // With one X field Mes and one Y field Total, the dataset label becomes 'Mes / Total'.
            label += "'" + key;
        }

        for (String key : CamposData.keySet()) {
            sData += CamposData.get(key) + ",";
            label += " / " + key + "'";
        }

        sLabels = sLabels.replaceFirst(".$", "");
        sData = sData.replaceFirst(".$", "");
        String dataSets = "{label: " + label + ", data: [" + sData + "],lineTension: '0',fill: 'false',  borderColor: 'blue'" + "\n" + "}";

        String speedData = "{\n" +
                "  labels: [" + sLabels + "],\n" +
                "  datasets: [" + dataSets + "]\n" +
                "}";

        return
                "<script> window.onload = function(){var ctx = document.getElementById(\"myChart\").getContext('2d');\n" +
                        "var myChart = new Chart(ctx, {\n" +
                        "  type: 'line',\n" +
                        " data: \n" +
                        speedData +
                        "  ,options: {\n" +
                        "responsive: true, \n" +
                        "maintainAspectRatio: true\n" +
                        "}, options: {\n" +
                        "    responsive: true,\n" +
                        "      legend: {\n" +
                        "        display: true,\n" +
                        "        position: 'top',\n" +
                        "      },\n" +
                        "      title: {\n" +
                        "        display: true,\n" +
                        "        text: ''\n" +
                        "      }\n" +
                        "  },});}</script>\n";
    }

    /**
     * Builds the plain table: a header cell for each visible configured field, one row per record
     * and a footer of column totals. It also stores sHTMLDocument for the PDF export.
     */
    private String getHtmlTable(ArrayList<String> headers, ArrayList<LinkedHashMap<String, String>> rows) {
        String retHtml = "";
        HashMap<String, String> map = new HashMap<String, String>();
        // Totals start from zero on every build, so re-sorting does not add to earlier sums.
        for (Map.Entry<String, Double> tot : totalizarColumna.entrySet()) {
            tot.setValue(0d);
        }
        if ((headers != null) || (rows != null)) {
            String tableTag = "<table>\n<thead>\n<tr>\n";
            try {
                List<Maetabdet> tblCfg = MaetabdetDAO.getInstance(TabDocVisActivity.this).getMaeTabDetxCodigo(param3, "A");
                int contador = 0;
                for (String head : headers) {
                    // Fields whose names contain "SDG" or "TOOLTEXT" get no header cell.
                    if (head.toUpperCase().contains("SDG") || head.toUpperCase().contains("TOOLTEXT")) {
                        map.put("" + contador, "A");
                        continue;
                    }
                    // A header cell is written for every Campo row that matches the field and has
                    // NumEntDe above 0; the width rule is NumEntDe / 15 pixels, as in the grouped
                    // table.
                    for (Maetabdet maetab : tblCfg) {
                        if (maetab.getCodTab().equals(param3)) {
                            if (maetab.getCodIte().startsWith("Campo")) {
                                if (maetab.getDesAux1().equalsIgnoreCase(head)) {
                                    if (maetab.getNumEntDe() > 0) {
                                        String sChecked = "", estilo = "style='";
                                        if (sColSel.equalsIgnoreCase(maetab.getDesAux1())) {
                                            sChecked = "checked";
                                            estilo += "background-color: green;";
                                            sColSel = maetab.getDesAux1();
                                        }
                                        // With no selected column, the first visible cell becomes
                                        // the selection; contador advances only here, so later
                                        // cells are not defaulted.
                                        if ((contador == 0) && (sColSel.length() == 0)) {
                                            sChecked = "checked";
                                            sColSel = maetab.getDesAux1();
                                            estilo += "background-color: green;";
                                            contador++;
                                        }
                                        Double ajuste = new Double(maetab.getNumEntDe()) / 15;
                                        estilo += ";width:" + ajuste + "px;min-width:" + ajuste + "px;";
                                        estilo += "'";

                                        // The header text goes through BOUtil.patchStringTableTh
                                        // before BOUtil.getRadio builds the radio-button label.
                                        tableTag += "<th " + estilo + " onclick=\"fSelCell('" + maetab.getCodIte() + "', '" + maetab.getDesAux1() + "')\"" + " + class='th' id='th_" + maetab.getCodIte() + "'>" +
                                                "<div> " + BOUtil.getRadio(sChecked, BOUtil.patchStringTableTh(head), maetab.getCodIte(), maetab.getDesAux1()) + " " +
                                                "</div></th>\n";
                                    }
                                }
                            }
                        }
                    }
                }
                tableTag += "</tr>\n</thead>\n<tbody>\n";
                String trBody = "";
                String trFoot = "";
                int contadorObj = 0;
                for (LinkedHashMap<String, String> linkedHashMap : rows) {
                    trBody += "<tr>";
                    int subcontador = 0;
                    for (String head : headers) {
                        // Body cells use the same matching as the header, so each row has the same
                        // columns in the same order.
                        if (linkedHashMap.get(head) != null) {
                            for (Maetabdet maetab : tblCfg) {
                                if (maetab.getCodTab().equals(param3)) {
                                    if (maetab.getCodIte().startsWith("Campo")) {
                                        if (maetab.getDesAux1().equalsIgnoreCase(head)) {
                                            if (maetab.getNumEntDe() > 0) {
                                                String texto = linkedHashMap.get(head), js = "";
                                                // Cells of fields mapped to Mc.CodDoc or Mc.NumDoc
                                                // call fEditDocu with the row index, which
                                                // PostEditDocWS uses to find the document keys.
                                                if (maetab.getDesAux().equalsIgnoreCase("Mc.CodDoc")) {
                                                    js = "onclick=\"fEditDocu('" + maetab.getCodIte() + "', '" + contadorObj + "')\"";
                                                }

                                                if (maetab.getDesAux().equalsIgnoreCase("Mc.NumDoc")) {
                                                    js = "onclick=\"fEditDocu('" + maetab.getCodIte() + "', '" + contadorObj + "')\"";
                                                }
                                                trBody += "<td " + js + " align=\"justify\">" + TextUtils.htmlEncode(procesarTexto(head, texto)) + "</td>\n";
                                                subcontador++;
                                                // Totals add the formatted value with commas
                                                // removed; text that does not parse leaves the total
                                                // unchanged.
                                                if (totalizarColumna.get(head) != null) {
                                                    Double d = totalizarColumna.get(head);
                                                    try {
                                                        String sTotal = procesarTexto(head, texto).replaceAll(",", "");
                                                        d += new Double(sTotal);
                                                        totalizarColumna.put(head, d);
                                                    } catch (Exception ex) {

                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }


                    trBody += "</tr>\n";
                    contadorObj++;
                }

                // Footer cells follow the visible columns of the first row
                if (!rows.isEmpty()) {
                    LinkedHashMap<String, String> firstRow = rows.get(0);
                    for (String head : headers) {
                        if (firstRow.get(head) != null) {
                            for (Maetabdet maetab : tblCfg) {
                                if (maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("Campo")
                                        && maetab.getDesAux1().equalsIgnoreCase(head) && maetab.getNumEntDe() > 0) {
                                    if (totalizarColumna.get(head) != null) {
                                        Double d = totalizarColumna.get(head);
                                        // Totals print rounded to two decimals; columns without a
                                        // total get an empty cell so the footer stays aligned.
                                        trFoot += "<th class='th' style='' align=\"justify\">" + Tools.redondearA(d, 2) + "</th>\n";
                                    } else {
                                        trFoot += "<th class='th' style='' align=\"justify\"></th>\n";
                                    }
                                }
                            }
                        }
                    }
                }

                String tFoot = "<tfoot><tr>" + trFoot + "</tr></tfoot>";

                // The footer and closing table tag go into trBody here, so both retHtml and
                // sHTMLDocument include them.
                trBody += "\n</tbody>" + tFoot + "\n</table>\n";

                String style = "<style>" + "\n" + "th {" + "\n" + "\tbackground-color: #063a76;color:white;" + "\n" + "    position: sticky;" + "\n" + "    top: 0;" + "\n" + "} table {" + "\n" + "    font-family: " + sFontFamily + ";" + "\n" + "    font-size: " + sFontSize + ";" + "\n" + "    border-collapse: collapse;" + "\n" + "    width: 100%;" + "\n" + "}" + "\n" + "\n" + "td, th {" + "\n" + "    border: 1px solid #dddddd;" + "\n" + "    text-align: left;" + "\n" + "    padding: 8px;" + "\n" + "}" + "\n" + "\n" + "tr:nth-child(even) {" + "\n" + "    background-color: #dddddd;" + "\n" + "}\n</style>";

                retHtml = "<html>" + "<head>" + style + "</head>" + "<body>" + tableTag + trBody + "</body>" + "</table>" + "</html>";
                sHTMLDocument = "<html>" + "<head>" + style + "</head>" + "<body>" + "<center><p style='font-size:24px;font-weight: bold;color:#063a76;'>" + title + "</p></center><br/>" + tableTag + "\n" + trBody + "\n" + "</body>" + tFoot + "\n" + "</html>";
            } catch (java.lang.NullPointerException e) {
                // A NullPointerException during the build, such as from null headers, ends here
                // with a toast on the UI thread and an empty result.
                runOnUiThread(() -> Toast.makeText(getApplicationContext(), "Intente Otra Vez", Toast.LENGTH_LONG).show());
            }
        }

        return retHtml;
    }

    /**
     * Returns the object's keys in the order its iterator yields them; that order sets the column
     * order of the table and the exports.
     */
    private ArrayList<String> getJsonKeys(JSONObject json) {
        ArrayList<String> jsonKeys = new ArrayList<String>();
        Iterator<?> iter = json.keys();
        while (iter.hasNext()) {
            jsonKeys.add((String) iter.next());
        }
        return jsonKeys;
    }

    /**
     * Returns true when the string has any character outside a-z and A-Z: "abc1" and "a b" give
     * true, "abc" and "" give false.
     */
    private boolean hasNoNumbers(String str) {
        return str.matches("^.*[^a-zA-Z].*$");
    }

    /**
     * Right-aligns fields whose Campo row type in DesAux2 is "Numero" or starts with "Monto";
     * other fields, and fields without a row, use "justify".
     */
    private String calcularAlineamiento(String campo) {
        String rs = "justify";
        for (Maetabdet maetab : lsfCfg) {
            if (maetab.getDesAux1().equalsIgnoreCase(campo)) {
                if ((BOUtil.null2blank(maetab.getDesAux2()).equalsIgnoreCase("Numero")) || (BOUtil.null2blank(maetab.getDesAux2()).startsWith("Monto"))) {
                    rs = "right";
                    break;
                }
            }
        }
        return rs;
    }

    /**
     * Formats fields typed as in calcularAlineamiento to two decimals: "0" and blank give "0.00",
     * and "1,234.5" loses its comma before Tools.redondearA rounds 1234.5. Text that does not
     * parse makes new Double throw NumberFormatException to the caller; other fields come back
     * unchanged.
     */
    private String procesarTexto(String campo, String texto) {
        String rs = texto;
        for (Maetabdet maetab : lsfCfg) {
            if (maetab.getDesAux1().equalsIgnoreCase(campo)) {
                if ((BOUtil.null2blank(maetab.getDesAux2()).equalsIgnoreCase("Numero")) || (BOUtil.null2blank(maetab.getDesAux2()).startsWith("Monto"))) {
                    if (texto.equals("0") || (texto.trim().length() == 0)) {
                        rs = "0.00";
                    } else {
                        String valor = texto;
                        valor = valor.replace(",", "");
                        rs = Tools.redondearA(new Double(valor), 2);
                    }
                    break;
                }
            }
        }
        return rs;
    }

    /**
     * Offers to open or share the last export, found in the public Downloads folder as mFileName
     * plus mExtension.
     */
    private void mostrarFormularioAcciones() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View alertLayout = getLayoutInflater().inflate(R.layout.activity_tabdocvis_detalle, null);
        Button btnAbrir = (Button) alertLayout.findViewById(R.id.btnAbrir);
        Button btnCompartir = (Button) alertLayout.findViewById(R.id.btnCompartir);
        btnAbrir.setOnClickListener((View v) -> {
            // The path must match what createEXCEL or createPDF wrote; mExtension decides both the
            // file and the MIME type.
            String mFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + mFileName + mExtension;
            File file1 = new File(mFilePath);
            // Installs an empty VM policy before the intent is built.
            StrictMode.VmPolicy.Builder builder4 = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder4.build());
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The content URI comes from the FileProvider authority in BOUtil.SDGFileProvider,
            // which lets the receiving app read the file.
            Uri mUri = FileProvider.getUriForFile(TabDocVisActivity.this, BOUtil.SDGFileProvider, file1);

            if (mExtension.contains("pdf")) {
                intent.setDataAndType(mUri, "application/pdf");
            } else {
                intent.setDataAndType(mUri, "application/vnd.ms-excel");
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(intent);

        });
        // Sharing uses the same path and authority, wrapped in a chooser titled "Compartir".
        btnCompartir.setOnClickListener((View v) -> {
            String mFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + mFileName + mExtension;
            File file1 = new File(mFilePath);
            StrictMode.VmPolicy.Builder builder4 = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder4.build());
            Uri mUri = FileProvider.getUriForFile(TabDocVisActivity.this, BOUtil.SDGFileProvider, file1);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
            if (mExtension.contains("pdf")) {
                shareIntent.setType("application/pdf");
            } else {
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
     * Shows the export choices; each button starts its own task, and the Excel and PDF tasks open
     * mostrarFormularioAcciones when they finish.
     */
    private void mostrarFormularioAccionesBotones() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        View alertLayout = getLayoutInflater().inflate(R.layout.acciones_botones_tabdocvis, null);
        Button btnExcel = (Button) alertLayout.findViewById(R.id.btnExcel);
        Button btnPDF = (Button) alertLayout.findViewById(R.id.btnPDF);
        Button btnTxt = (Button) alertLayout.findViewById(R.id.btnTxt);
        // The export tasks get this activity as the context for their progress dialogs and toasts.
        btnExcel.setOnClickListener((View v) -> new createEXCEL(this).execute());
        btnPDF.setOnClickListener((View v) -> new createPDF(this).execute());
        btnTxt.setOnClickListener((View v) -> {
            fnGenerarTxt(this);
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
     * Re-sorts the stored response by the column in sColSel, rebuilds tabDocList and redraws the
     * table. The sorted rows replace tabDocList, so later row indexes from the page refer to the
     * sorted order.
     */
    public void sortTable() {
        ArrayList<String> headers = null;
        try {
            JSONArray tabDocs = new JSONObject(json).getJSONArray("tabdoc");
            // BOUtil.sortJson returns the rows ordered by the field in sColSel; they are copied
            // into a new JSONArray so the loop below reads them in that order.
            ArrayList<JSONObject> test = BOUtil.sortJson(tabDocs, sColSel);
            tabDocs = new JSONArray();
            for (int y = 0; y < test.size(); y++) {
                tabDocs.put(test.get(y));
            }


            headers = getJsonKeys(tabDocs.getJSONObject(0));
            tabDocList = new ArrayList<LinkedHashMap<String, String>>();
            for (int i = 0; i < tabDocs.length(); i++) {
                LinkedHashMap<String, String> tabDocHash = new LinkedHashMap<String, String>();
                JSONObject c = tabDocs.getJSONObject(i);
                for (String head : headers) {
                    tabDocHash.put(head, c.getString(head));
                }
                tabDocList.add(tabDocHash);
            }
        } catch (final JSONException e) {
            Log.e(TAG, "Json parsing error: " + e.getMessage());
            try {
                JSONObject obj = new JSONObject();
                obj.put("Estado", "Error");
                // Same message shortening as in FetchRest: 30 characters before and 150 after the
                // reported position.
                int loc = e.getMessage().indexOf("{");
                if (loc > -1) {
                    String[] p = e.getMessage().substring(0, loc - 1).split(" ");
                    int inicio = new Integer(p[4].trim());
                    inicio -= 30;
                    int fin = new Integer(p[4].trim());
                    fin += 150;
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
        // After a parse error headers stay null, and both builders then give an empty page.
        String tabla_html;
        if (mDefaultGroup != null) {
            tabla_html = getHtmlTableGroup(headers, tabDocList);
        } else {
            tabla_html = getHtmlTable(headers, tabDocList);
        }
        renderWebView(tabla_html);
    }

    /**
     * Finds the clicked row by index, reads its document type and number from the fields mapped to
     * Mc.CodDoc and Mc.NumDoc, and opens the editor through runEditDoc; otherwise it shows a
     * "Validar" alert.
     */
    private class PostEditDocWS extends AsyncTask<Void, Void, Void> {
        private Context context;
        private ProgressDialog dialog;
        private String sCodite, sNum;
        private boolean isValid = false;
        private String msg = "",
                sCodDoc = "",
                sNumDoc = "",
                sParam1 = "";

        PostEditDocWS(Context context, String sCodIte, String sNum) {
            this.context = context;
            this.sCodite = sCodIte;
            this.sNum = sNum;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            int contador = 0;
            for (LinkedHashMap<String, String> linkedHashMap : tabDocList) {
                // sNum is the row index sent from the page; a non-numeric value makes parseInt
                // throw.
                if (Integer.parseInt(sNum) == contador) {
                    List<Maetabdet> tblCfg = MaetabdetDAO.getInstance(TabDocVisActivity.this).getMaeTabDetxCodigo(param3, "A");
                    for (Maetabdet maetab : tblCfg) {
                        if (maetab.getDesAux().equalsIgnoreCase("Mc.CodDoc")) {
                            // The field name comes from the configuration row's DesAux1, and the
                            // value from the matching column of the clicked row.
                            sCodDoc = linkedHashMap.get(BOUtil.null2blank(maetab.getDesAux1()));
                        }
                        if (maetab.getDesAux().equalsIgnoreCase("Mc.NumDoc")) {
                            sNumDoc = linkedHashMap.get(BOUtil.null2blank(maetab.getDesAux1()));
                        }
                    }
                    break;
                }
                contador++;
            }

            // Both keys must be non-empty; a blank value, or an index past the last row, leaves a
            // key empty and produces the message below.
            if ((sCodDoc.length() > 0) && (sNumDoc.length() > 0)) {
                isValid = true;

            } else {
                // msg uses single quotes and is parsed with JSONObject in onPostExecute; if
                // parsing fails, the raw text is shown.
                msg = "{'Estado': 'Validar', 'Mensaje': 'No se encontro el parametro [CodDoc] y [NumDoc]'}";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isValid) {
                // sParam1 is not assigned in this task, so runEditDoc receives "".
                runEditDoc(sCodDoc, sNumDoc, BOUtil.null2blank(sParam1));
            } else {
                try {
                    JSONObject obj = new JSONObject(msg);
                    BOUtil.alertView(context, obj.getString("Estado"), obj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", msg);
                    e.printStackTrace();
                }
            }
        }
    }

    public class WebAppInterface {
        Context mContext;

        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * Stores the clicked header's field name as the sort key and the selection kept across
         * redraws.
         */
        @JavascriptInterface
        public void seleccionarCabecera(String sCodIte) {
            sColSel = sCodIte;
        }

        @JavascriptInterface
        public void fEditDocu(String sCodIte, String num) {
            // Called on the WebView's own thread: the task and its progress dialog start on the UI thread.
            runOnUiThread(() -> new PostEditDocWS(TabDocVisActivity.this, sCodIte, num).execute());
        }

        /**
         * Opens a detail report for one row. Nothing happens without a TabDetalle row, and an
         * alert is shown when its option code is not on the device.
         */
        @JavascriptInterface
        public void abrirTablero(String contadorObj) {
            if (mTabDetalle == null) return;
            String sMaetab = mTabDetalle.getDesAux();
            String sCodOpc = mTabDetalle.getDesAux1();

            Opciones opcion = OpcionesDAO.getInstance(TabDocVisActivity.this).getOpcionxCodigo(sCodOpc);
            if (opcion == null) {
                // Runs on the UI thread because the bridge call arrives on a WebView thread and
                // the alert shows a dialog.
                runOnUiThread(() -> BOUtil.alertView(TabDocVisActivity.this, "Verificar", "La opcion " + sCodOpc + " no ha sido importada, asignar el comandoApk con valor ProcIntApk y dar permisos a la opción."));
                return;
            }

            // The child is this same activity in autoload mode with buttons hidden, reading its
            // configuration from the TabDetalle table code.
            Intent iTabDocView = new Intent(TabDocVisActivity.this, TabDocVisActivity.class);
            iTabDocView.putExtra("OPCION_PARAM1", "");
            iTabDocView.putExtra("OPCION_PARAM2", "");
            iTabDocView.putExtra("OPCION_PARAM3", sMaetab);
            iTabDocView.putExtra("COD_OPC", sCodOpc);
            // Replaced below by a title built from the row when a FiltroC0 filter exists.
            iTabDocView.putExtra("DESOPC", "TABLERO DETALLE");
            iTabDocView.putExtra("CODANE_TASK", "");
            iTabDocView.putExtra("OCULTAR_BOTONES", "SI");
            iTabDocView.putExtra("AUTO_CARGA", "SI");


            iTabDocView.putExtra("FiltroDetalle", "");
            // FilOpc01 of the detail row names the field the child uses for the row key instead of
            // FiltroA0.
            if (BOUtil.null2blank(mTabDetalle.getFilOpc01()).length() > 0) {
                iTabDocView.putExtra("FiltroDetalle", BOUtil.null2blank(mTabDetalle.getFilOpc01()));
            }
            // Row data is passed only when listaFiltros holds a FiltroC0 row; otherwise the child
            // starts with the base extras alone.
            for (Maetabdet det : listaFiltros) {
                if (det.getCodIte().equalsIgnoreCase("FiltroC0")) {
                    iTabDocView.putExtra("FECHA_INICIO", sFiltroFechaDesde);
                    iTabDocView.putExtra("FECHA_FIN", sFiltroFechaHasta);

                    // contadorObj is the row index written by the grouped table's first-cell link;
                    // a non-numeric value makes parseInt throw.
                    int inum = Integer.parseInt(contadorObj);
                    int contador = 0, iCampoDef = 0;
                    for (LinkedHashMap<String, String> linkedHashMap : tabDocList) {
                        if (contador == inum) {
                            // The row key comes from a "CodCli" field first.
                            String sCodCli = linkedHashMap.get("CodCli");
                            if (BOUtil.null2blank(sCodCli).length() == 0) {
                                // Client code taken from the field mapped to Mc.CodAne

                                for (Maetabdet maetab : MaetabdetDAO.getInstance(TabDocVisActivity.this).getAll()) {
                                    if (maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("Campo")) {
                                        if (iCampoDef == 0) {
                                            String sCodigoofRecord = maetab.getDesAux1();
                                        }
                                        if (maetab.getDesAux().toUpperCase().equals("MC.CODANE")) {
                                            sCodCli = linkedHashMap.get(maetab.getDesAux1());
                                            break;
                                        }
                                    }
                                }
                            }
                            // The row name comes from "NomCli", then "Cliente", then the first
                            // non-blank field mapped to a name column.
                            String sNomCli = linkedHashMap.get("NomCli");
                            if (sNomCli == null) {
                                sNomCli = linkedHashMap.get("Cliente");
                            }
                            if (BOUtil.null2blank(sNomCli).length() == 0) {
                                // Client name taken from a field mapped to *.NomAne
                                for (Maetabdet maetab : MaetabdetDAO.getInstance(TabDocVisActivity.this).getAll()) {
                                    if (maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("Campo") && maetab.getDesAux().toUpperCase().contains(".NOMANE")) {
                                        sNomCli = BOUtil.null2blank(linkedHashMap.get(maetab.getDesAux1()));
                                        if (sNomCli.length() > 0) {
                                            break;
                                        }
                                    }
                                }
                            }
                            // The child's title is "option - code - name", or the group column's
                            // value when sCodCli is null.
                            String sDesOpc2 = sCodOpc + " - " + sCodCli + " - " + sNomCli;
                            if (sCodCli == null) {
                                sDesOpc2 = linkedHashMap.get(mDefaultGroup.getDesAux1());
                            }
                            // Without a code, the group column's value is sent as the row key.
                            if (BOUtil.null2blank(sCodCli).length() > 0) {
                                iTabDocView.putExtra("sCodCli", sCodCli);
                            } else {
                                iTabDocView.putExtra("sCodCli", linkedHashMap.get(mDefaultGroup.getDesAux1()));
                            }

                            iTabDocView.putExtra("DESOPC", sDesOpc2);
                            // Filters from the dialog are forwarded without their first part:
                            // "?FiltroA0=X&FiltroC0=d1|d2" sends "FiltroC0=d1|d2", and a query
                            // with no "&" is sent without its "?".
                            if (query.length() > 0) {
                                if (query.indexOf("&") > -1) {
                                    iTabDocView.putExtra("QUERY_AUX", query.substring(query.indexOf("&") + 1));
                                } else {
                                    iTabDocView.putExtra("QUERY_AUX", query.substring(1));
                                }
                            }
                            // With a preFiltro the row key is blanked and the fixed filter is
                            // forwarded instead.
                            if (BOUtil.null2blank(preFiltro).length() > 0) {
                                iTabDocView.putExtra("sCodCli", "");
                                iTabDocView.putExtra("FILTRO_AUX", preFiltro);
                            }
                            // With dialog filters the date extras are blanked and the child relies
                            // on QUERY_AUX, which replaces the date part of its URL.
                            if (query.length() > 0) {
                                iTabDocView.putExtra("FECHA_INICIO", "");
                                iTabDocView.putExtra("FECHA_FIN", "");
                                if (query.contains("FiltroA0")) {

                                }
                            }
                            break;
                        }
                        contador++;
                    }
                    break;
                } else if (det.getCodIte().equalsIgnoreCase("FiltroC0")) {

                }
            }
            // The child starts whether or not row data was attached.
            startActivity(iTabDocView);
        }
    }

    /**
     * Writes the current rows to an .xls file in the public Downloads folder, then offers it for
     * opening or sharing.
     */
    private class createEXCEL extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private Boolean isEXCEL;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Espere un momento...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        public createEXCEL(Context context) {
            this.mContext = context;
            pDialog = new ProgressDialog(context);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                // The first export names the file from the current time as yyyyMMdd_HHmmss; later
                // exports reuse the name and delete the old .xls first.
                if (BOUtil.null2blank(mFileName).length() == 0) {
                    mFileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());
                } else {
                    File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File file1 = new File(storageDir + "/" + mFileName + ".xls");
                    // The delete result is not checked; a new workbook is created at the same path
                    // either way.
                    boolean deleted = file1.delete();
                }

                String mFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + mFileName + ".xls";
                mExtension = ".xls";
                File excelFile = new File(mFilePath);
                WorkbookSettings wbSettings = new WorkbookSettings();
                // Fixed English locale for the workbook settings.
                wbSettings.setLocale(new Locale("en", "EN"));
                WritableWorkbook workbook;
                workbook = Workbook.createWorkbook(excelFile, wbSettings);
                WritableSheet sheet = workbook.createSheet("sheet1", 0);

                // Four fixed labels are written to row 0 first; the configured column names below
                // are then written into the same row, starting at column 0.
                sheet.addCell(new Label(0, 0, "NameInitial"));
                sheet.addCell(new Label(1, 0, "firstName"));
                sheet.addCell(new Label(2, 0, "middleName"));
                sheet.addCell(new Label(3, 0, "lastName"));
                int c, r;
                // Headers are read from the first object of the re-sorted response, while the data
                // rows come from tabDocList, which holds the order of the last fetch or sort.
                JSONArray tabDocs = new JSONObject(json).getJSONArray("tabdoc");
                ArrayList<JSONObject> test = BOUtil.sortJson(tabDocs, sColSel);

                tabDocs = new JSONArray();
                for (int y = 0; y < test.size(); y++) {
                    tabDocs.put(test.get(y));
                }

                ArrayList<String> headers = getJsonKeys(tabDocs.getJSONObject(0));
                c = 0;
                r = 0;
                List<Maetabdet> tblCfg = MaetabdetDAO.getInstance(TabDocVisActivity.this).getMaeTabDetxCodigo(param3, "A");
                // Columns are chosen as in getHtmlTable: visible Campo rows, with SDG and TOOLTEXT
                // fields skipped in the header.
                for (String head : headers) {
                    if (head.toUpperCase().contains("SDG") || head.toUpperCase().contains("TOOLTEXT")) continue;
                    for (Maetabdet maetab : tblCfg) {
                        if (maetab.getCodTab().equals(param3)) {
                            if (maetab.getCodIte().startsWith("Campo")) {
                                if (maetab.getDesAux1().equalsIgnoreCase(head)) {
                                    if (maetab.getNumEntDe() > 0) {
                                        sheet.addCell(new Label(c, r, head));
                                        c++;
                                    }
                                }
                            }
                        }
                    }
                }
                c = 0;
                r = 0;
                for (LinkedHashMap<String, String> linkedHashMap : tabDocList) {
                    for (String head : headers) {
                        if (linkedHashMap.get(head) != null) {
                            for (Maetabdet maetab : tblCfg) {
                                if (maetab.getCodTab().equals(param3)) {
                                    if (maetab.getCodIte().startsWith("Campo")) {
                                        if (maetab.getDesAux1().equalsIgnoreCase(head)) {
                                            if (maetab.getNumEntDe() > 0) {
                                                String texto = linkedHashMap.get(head);
                                                // Data starts on row 1, below the header, and
                                                // numeric fields are formatted by procesarTexto.
                                                sheet.addCell(new Label(c, r + 1, procesarTexto(head, texto)));
                                                c++;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // c returns to 0 for each record so the columns line up with the header.
                    r++;
                    c = 0;
                }
                // The workbook is written before it is closed so the cells reach the file; any
                // exception marks the export as failed.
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
            if (pDialog.isShowing())
                pDialog.dismiss();
            if (isEXCEL) {
                mostrarFormularioAcciones();
            } else {
                Toast.makeText(mContext, "Ocurrio un error al generar el reporte.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Converts sHTMLDocument into a PDF in the public Downloads folder with the iText XML worker,
     * then offers it for opening or sharing.
     */
    private class createPDF extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private Boolean isPDF;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Espere un momento...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        public createPDF(Context context) {
            this.mContext = context;
            pDialog = new ProgressDialog(context);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            Document mDoc = new Document();
            if (mPDFSize != null) {
                // A PDFSize row sets the page size in PDF points from DesAux1 (width) and DesAux2
                // (height), and both must parse as floats; otherwise the Document default size is
                // used.
                Rectangle two = new Rectangle(Float.parseFloat(mPDFSize.getDesAux1()), Float.parseFloat(mPDFSize.getDesAux2()));
                mDoc.setPageSize(two);
            }

            if (BOUtil.null2blank(mFileName).length() == 0) {
                // Named like the Excel export: a timestamp the first time, then the same name with
                // the old .pdf deleted.
                mFileName = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(System.currentTimeMillis());
            } else {
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File file1 = new File(storageDir + "/" + mFileName + ".pdf");
                boolean deleted = file1.delete();
            }

            String mFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/" + mFileName + ".pdf";
            mExtension = ".pdf";
            try {

                // The writer is attached before open, and the document is open before the HTML is
                // parsed into it.
                PdfWriter writer = PdfWriter.getInstance(mDoc, new FileOutputStream(mFilePath));
                mDoc.open();
                String mText = "";
                mDoc.addAuthor("Acme Reports");

                // The HTML bytes use the platform default charset; the parser needs well-formed
                // markup, and any failure marks the export as failed.
                InputStream is = new ByteArrayInputStream(sHTMLDocument.getBytes());
                XMLWorkerHelper.getInstance().parseXHtml(writer, mDoc, is);
                // An empty paragraph follows the parsed content before the document is closed.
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
            if (pDialog.isShowing())
                pDialog.dismiss();
            if (isPDF) {
                mostrarFormularioAcciones();
            } else {
                Toast.makeText(mContext, "Ocurrio un error al generar el reporte.", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Opens the order screen in EDIT mode for one document, passing "type;number" in VALUE, such
     * as "F1;00045", the type again as OPCION_PARAM1, and the user's responsible code as
     * CODANE_TASK. It also sets the activity title to a greeting with the user's name.
     */
    private void runEditDoc(String sCodDoc, String sNumDoc, String sParam1) {
        String DB = Sesion.getInstance(this).getDB();
        MaetabdetDAO tabdDAO = new MaetabdetDAO(DBOpenHelper.getContext(), DB);
        SiMaeUsu usuarioSesion = UsuarioDAO.getInstance(getBaseContext()).getSesionUsuario();
        setTitle("  " + getString(R.string.Welcome) + ", " + usuarioSesion.getNomUsu() + "!");
        String codAnx = usuarioSesion.getCodRes();

        Intent iTransApkDir = new Intent(TabDocVisActivity.this, PedidosActivityDir.class);
        iTransApkDir.putExtra("OPCION_PARAM1", sCodDoc);
        iTransApkDir.putExtra("OPCION_PARAM2", "");
        iTransApkDir.putExtra("OPCION_PARAM3", "");
        iTransApkDir.putExtra("CODANE_TASK", codAnx);
        iTransApkDir.putExtra("TITU_TRANSACCION", "");
        iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
        iTransApkDir.putExtra("MODE", "EDIT");
        iTransApkDir.putExtra("VALUE", sCodDoc + ";" + sNumDoc);
        iTransApkDir.putExtra("PARAM", sParam1);
        startActivity(iTransApkDir);
    }
}
