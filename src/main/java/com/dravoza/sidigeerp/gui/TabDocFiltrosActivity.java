package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.PaquetesAdapterV2;
import com.dravoza.sidigeerp.adapter.TabDocArrayAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.RowPaquete;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.component.ScannerComponent;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.JsonDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that collects the filter values for one option; the filter widgets are created in code
 * inside layoutTitulo, because which filters appear depends on the configuration rows.
 */
public class TabDocFiltrosActivity extends BaseActivity {


    /**
     * Values of the launching intent's extras; being public static, the last ones read stay
     * visible to other classes after this screen finishes. param3 is the code used to look up this
     * option's configuration rows, and DesOpc is shown as the title.
     */
    public static String DesOpc;
    public static String param2;
    public static String param3;

    private final static String TAG = TabDocScanActivity.class.getSimpleName();
    private static String resultJSON;
    // url to make request
    static String url;
    /**
     * Raw tabdoc array of the last successful FetchRest; onCreate sets it back to null so a new
     * screen does not start out holding an earlier result.
     */
    public static JSONArray tabDocsOnline;
    /**
     * Assigned in onStart, not onCreate; FetchRest.onPostExecute writes the result cache through
     * them, so a query started from onCreate relies on onStart having run before the result
     * reaches the main thread.
     */
    static SharedPreferences.Editor editor;
    static SharedPreferences sp;
    /**
     * One LinkedHashMap per returned row, keyed by the field names of the first row in their
     * iteration order; static so it survives the switch to the list screen, and cleared by
     * onCreate.
     */
    public static List<LinkedHashMap<String, String>> tabDocList;
    /**
     * Upper-cased copy of OPCION_PARAM1, passed on unchanged to the configuration and list
     * screens.
     */
    private static String param1;
    /**
     * Login of the session user; pwd is kept as read from the user record and goes through
     * Tools.Desencript only when FetchRest builds its HttpClient.
     */
    private static String user;
    private static String pwd;
    /**
     * Option code from Sesion. It is sent with every fetch and is the suffix of the list, date and
     * size cache keys in SharedPreferences.
     */
    static String codOpc;
    /**
     * These numbers double as view ids for the generated EditTexts, and the switch statements in
     * consultarTablero and the QR button turn an id back into its parameter name, so they must
     * stay distinct. FiltroC0 itself is never set as an id: the two date fields carry FiltroC0A
     * and FiltroC0B and are merged into one FiltroC0 parameter, and FiltroB10 names a spinner held
     * in lstFiltroB10, not an EditText.
     */
    private static final int FiltroA0 = 0;
    private static final int FiltroA1 = 1;
    private static final int FiltroA2 = 2;
    private static final int FiltroA3 = 3;
    private static final int FiltroA4 = 4;
    private static final int FiltroA5 = 5;
    private static final int FiltroA6 = 6;
    private static final int FiltroA7 = 7;
    private static final int FiltroB2 = 12;
    private static final int FiltroB3 = 13;
    private static final int FiltroB4 = 14;
    private static final int FiltroB8 = 28;
    private static final int FiltroB10 = 110;
    private static final int FiltroC0 = 20;
    private static final int FiltroC0A = 21;
    private static final int FiltroC0B = 22;
    private static final int FiltroC3 = 23;
    private static final int FiltroC52 = 24;
    /**
     * Query built by consultarTablero or the QR button, with its leading separator already
     * removed; getUrl appends it to url.
     */
    static String filtro;
    /**
     * Prefix of the form name= taken from a CodFilApk row. It is static and only looked up while
     * null or empty, so once found it is kept for later launches in the same process.
     */
    static String codFil;
    private Context context;
    private EditText input;
    private Integer gWidth;
    private Integer gHeight;
    /**
     * Copied into the QR_OS column of every parsed row when the TraLecEve configuration row has
     * DesAux MemHis.
     */
    static String lastScannedCode;
    private Button btnConsultar;
    private Button btnQR;
    private AlertDialog alertDialog;
    private AlertDialog alertDialogCamara;
    /**
     * Active configuration rows for param3 sorted by CodIte. configurarVentana reads the mode
     * flags from it, crearFiltros builds one widget per filter row, and AgregarFiltro scans it
     * again to find rows linked through DesAux1 and DesAux2.
     */
    public static List<Maetabdet> maetabdet_TabDocSan;
    private List<Anexos> anexosList;
    private TextView tvTitulo;
    private EditText edtDesde;
    private EditText edtHasta;
    private LinearLayout layoutTitulo;
    ArrayList<String> al;
    private ArrayAdapter lvAdapter;
    /**
     * Rows returned by the last package validation. They wait here until btn_guardar passes them
     * to actualizar with the typed quantity; camaraPaquete and each validation start a new list.
     */
    private ArrayList<LinkedHashMap<String, String>> selectedItemsTemporal;
    /**
     * Working lists of the anexo picker, recreated each time its dialog opens; lstAnexos_string
     * holds one HTML row per entry of anexosList, in the same order.
     */
    private ArrayList<Integer> listofSelectedIndexes;
    private ArrayList<String> lstAnexos_string;
    private ListView lvAnexosList;

    public ListView list_modal;
    public Button btnAdd;
    public Button btnEdit;
    public Button btnRemove;
    private String sFecIni;
    private String sFecFin;
    private String filtroAux = "";
    private String sFiltroC52 = "";
    private String sFiltroC0A = "";
    private String sFiltroC0B = "";
    /**
     * Every generated filter EditText in creation order. Both query builders walk this list, so
     * its order sets the order of the parameters in the URL, with FiltroC0 and FiltroB10 placed
     * after the rest.
     */
    private List<EditText> lstEdt = new ArrayList<>();
    /**
     * Seeds for the date pickers, with months zero-based as in Calendar. The mYear1 group is
     * shared by the Desde and Hasta fields and the mYear2 group belongs to FiltroC52; each handler
     * reseeds its group right before opening a picker, so the sharing does not carry one field's
     * date into another.
     */
    private int mYear1 = 0, mMonth1 = 0, mDay1 = 0, mYear2 = 0, mMonth2 = 0, mDay2 = 0;
    /**
     * elapsedRealtime of the last accepted tap on the QR button or the transfer button; a tap less
     * than 1000 ms later is dropped. Both buttons share it, so a transfer tap within a second of
     * opening the package dialog is ignored as well.
     */
    private long mLastBsq = 0;
    /**
     * FiltroB3 text captured by the QR button. It titles the package dialog and is sent as
     * FiltroB3 in every package validation; it only changes when FiltroB3 has text at the time of
     * the tap.
     */
    private String filtroNumDoc = "";

    /**
     * Read from the configuration row whose DesAux is GENTRAMUL; sGenTraMul_mtab goes into the
     * transfer body as Maetab.
     */
    private String sGenTraMul_mtab = "";
    private String sGenTraMul_param1 = "";

    /**
     * Set when the verSinData row is active ("1") with DesAux "S"; then a response that yields no
     * rows still opens the list screen instead of showing an error.
     */
    private boolean bVerSinData = false;
    /**
     * URL and option of the last FetchRest, handed to the list screen as OPCION_LASTURL and
     * OPCION_LASTOPC.
     */
    private String lastUrl = "";
    private String lastOpc = "";
    /**
     * Code reported by the HttpClient of the last FetchRest, passed on as RESPONSE_CODE; it stays
     * -1 until a fetch has run.
     */
    private int responseCode = -1;
    /**
     * True when a CAR_INI row is active with DesAux "S"; onCreate then runs the query at once, and
     * the flag is forwarded to the configuration and list screens.
     */
    private boolean isCarIni = false;

    /**
     * Set by configurarVentana when a Ver_Scan_APK row exists; AgregarFiltro reads it while
     * building FiltroB2, so it must be set before crearFiltros runs.
     */
    boolean isScanAPK = false;
    /**
     * DesAux of the DOC_ORG row. It prefills FiltroB2 in scan mode and is sent unencoded as
     * FiltroB2 in each package validation.
     */
    private String sDocOrg = "";
    /**
     * One entry per FILTROB10 row, holding its spinner; consultarTablero reads only the first
     * entry.
     */
    private List<BeanCampos> lstFiltroB10 = new ArrayList<>();
    /**
     * Writes the chosen date into edtDesde as dd/MM/yyyy and switches its text to black;
     * cancelling leaves the field as it was.
     */
    private SlideDateTimeListener listenerDesde = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            edtDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(date));
            edtDesde.setTextColor(Color.BLACK);
        }

        @Override
        public void onDateTimeCancel() {
        }
    };
    /**
     * Same as listenerDesde, for edtHasta.
     */
    private SlideDateTimeListener listenerHasta = new SlideDateTimeListener() {
        @Override
        public void onDateTimeSet(Date date) {
            edtHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(date));
            edtHasta.setTextColor(Color.BLACK);
        }

        @Override
        public void onDateTimeCancel() {
        }
    };

    /**
     * Loads the default SharedPreferences into the static sp and editor, which FetchRest uses for
     * its cache.
     */
    @Override
    protected void onStart() {
        super.onStart();

        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sp.edit();
    }

    /**
     * Builds the screen in a fixed order: session data and extras, reset of static results,
     * configuration flags, then the filter widgets, the button handlers and the optional automatic
     * query.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filtros_tabdoc);

        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Credentials come from the stored session user and are reused by FetchRest.
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
        user = siMaeUsu.getCodUsu();
        pwd = siMaeUsu.getPasUsu();

        context = getApplicationContext();
        // Ninety and seventy percent of the screen; on a 1080 x 1920 pixel display that gives 972
        // and 1344.
        gWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        gHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);

        // Read before the extras, so it is set even when the intent carries none.
        codOpc = Sesion.getInstance(this).getCodOpc();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The OPCION_PARAM1 extra must be present whenever there are extras, since toUpperCase
            // is called on it directly.
            param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
            DesOpc = extras.getString("DESOPC");
            filtroAux = BOUtil.null2blank(extras.getString("FILTRO_AUX"));
        }
        // Clears results left in the static lists by an earlier query so they are not taken as
        // this option's data.
        if (tabDocList != null) {
            tabDocList.clear();
        }
        if (tabDocsOnline != null) {
            tabDocsOnline = null;
        }

        //################ BEGIN: CONFIGURACION
        final Button btnConfigurar = (Button) findViewById(R.id.btnConfigurar);

        // Only users for whom isAdmin is true get a visible configuration button and its click
        // handler.
        if (UsuarioDAO.getInstance(this).isAdmin(this)) {
            btnConfigurar.setVisibility(View.VISIBLE);
            btnConfigurar.setOnClickListener(view -> mostrarConfigTablero());
        }

        tvTitulo = (TextView) findViewById(R.id.title);
        tvTitulo.setText(DesOpc);
        // url ends with "?" so getUrl can append filtro with no separator.
        url = Sesion.getInstance(this).getServerReportesRest() + "?";
        // Looks up the CodFilApk row of the option's param3 and keeps its DesAux followed by "=";
        // a DesAux of Abc gives "Abc=".
        if (codFil == null || codFil.isEmpty()) {
            Opciones opcion = OpcionesDAO.getInstance(this).getOpcionxCodigo(codOpc);
            if (opcion != null) {
                List<Maetabdet> lstItem = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(opcion.getParam3(), "A", "CodFilApk");
                if (lstItem != null && lstItem.size() > 0) {
                    codFil = lstItem.get(0).getDesAux() + "=";
                }
            }
        }

        // Only the first verSinData row counts, and it needs Activo "1" and DesAux "S", in either
        // case.
        List<Maetabdet> lstItem = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(param3, "A", "verSinData");
        if (lstItem != null && lstItem.size() > 0) {
            if (lstItem.get(0).getActivo().equalsIgnoreCase("1") && lstItem.get(0).getDesAux().equalsIgnoreCase("S")) {
                bVerSinData = true;
            }
        }

        // Rows come ordered by CodIte ascending, which sets the order of the filters on screen
        // within each pass of crearFiltros.
        maetabdet_TabDocSan = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigoOrder(param3, "A", "CodIte ASC");
        layoutTitulo = (LinearLayout) findViewById(R.id.LayoutTitulo);
        btnConsultar = (Button) findViewById(R.id.consultar);
        btnQR = (Button) findViewById(R.id.btnQR);
        // configurarVentana must run first: it sets isScanAPK and sDocOrg, which AgregarFiltro
        // reads while creating FiltroB2.
        configurarVentana();
        crearFiltros();
        // Manual query; it passes false as bShowListView, while the automatic query passes true.
        btnConsultar.setOnClickListener(v -> {
            consultarTablero(false);
        });

        btnQR.setOnClickListener(view -> {
            // Drops a second tap within one second of the last accepted one.
            if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
                return;
            }
            String fechas = "";
            filtro = "";
            // This builds the same query as consultarTablero, but without the C3, B8 and B10
            // parts. It also records the document number from FiltroB3.
            for (int x = 0; x < lstEdt.size(); x++) {
                if (lstEdt.get(x).getText().toString().length() > 0) {
                    switch (lstEdt.get(x).getId()) {
                        case FiltroA0:
                            filtro = filtro + "&FiltroA0=" + Uri.encode(lstEdt.get(x).getText().toString());
                            break;
                        case FiltroA1:
                            filtro = filtro + "&FiltroA1=" + Uri.encode(lstEdt.get(x).getText().toString());
                            break;
                        case FiltroA2:
                            filtro = filtro + "&FiltroA2=" + Uri.encode(lstEdt.get(x).getText().toString());
                            break;
                        case FiltroA3:
                            filtro = filtro + "&FiltroA3=" + Uri.encode(lstEdt.get(x).getText().toString());
                            break;
                        case FiltroA4:
                            filtro = filtro + "&FiltroA4=" + Uri.encode(lstEdt.get(x).getText().toString());
                            break;
                        case FiltroA5:
                            filtro = filtro + "&FiltroA5=" + Uri.encode(lstEdt.get(x).getText().toString());
                            break;
                        case FiltroA6:
                            filtro = filtro + "&FiltroA6=" + Uri.encode(lstEdt.get(x).getText().toString());
                            break;

                        case FiltroA7:
                            filtro = filtro + "&FiltroA7=" + Uri.encode(lstEdt.get(x).getText().toString());
                            break;

                        case FiltroB2:
                            filtro = filtro + "&FiltroB2=" + Uri.encode(lstEdt.get(x).getText().toString());
                            break;
                        case FiltroB3:
                            filtro = filtro + "&FiltroB3=" + Uri.encode(lstEdt.get(x).getText().toString());
                            filtroNumDoc = BOUtil.null2blank(lstEdt.get(x).getText().toString());
                            break;

                        case FiltroC0A:
                        case FiltroC0B:
                            fechas += "|" + BOUtil.null2blank(lstEdt.get(x).getText().toString());
                            break;

                        case FiltroC52:
                            filtro = filtro + "&FiltroC52=" + Uri.encode(lstEdt.get(x).getText().toString());
                            break;
                    }
                }
            }
            // Date values were gathered with a leading "|" each and the first "|" is cut here, so
            // two dates d1 and d2 become FiltroC0=d1|d2.
            if (!fechas.isEmpty()) {
                fechas = "&FiltroC0=" + fechas.substring(1);
            }
            filtro = filtro + fechas;
            // Removes the leading "&" of the first parameter, so FiltroA0 with value x alone
            // becomes "FiltroA0=x".
            if (!filtro.isEmpty()) {
                filtro = filtro.substring(1);
            }
            // Scanning needs a document number: without FiltroB3 text from this or an earlier tap
            // the package dialog does not open.
            if (filtroNumDoc.isEmpty()) {
                Toast.makeText(this, "Ingresar numero de documento.", Toast.LENGTH_SHORT).show();
            } else {
                // The filter panel is hidden while the package dialog is open; the dialog's close
                // button shows it again.
                layoutTitulo.setVisibility(View.GONE);
                mLastBsq = SystemClock.elapsedRealtime();
                camaraPaquete();
            }
        });

        //######### Consultar automaticamente
        for (Maetabdet d : maetabdet_TabDocSan) {
            // The first CAR_INI row that is active with DesAux "S" stops the loop; inactive
            // CAR_INI rows are passed over.
            if (d.getCodIte().equalsIgnoreCase("CAR_INI")) {
                if (d.getActivo().equalsIgnoreCase("1") && d.getDesAux().equalsIgnoreCase("S")) {
                    isCarIni = true;
                    break;
                }
            }
        }

        if (isCarIni) {
            consultarTablero(true);
        }
        //################ END: CONFIGURACION
    }

    /**
     * Opens the configuration screen with the same option extras and the current CAR_INI flag,
     * using request code 0.
     */
    private void mostrarConfigTablero() {

        Intent accion = new Intent(this, ConfiguracionTableroActivity.class);

        accion.putExtra("OPCION_PARAM1", param1);
        accion.putExtra("OPCION_PARAM2", param2);
        accion.putExtra("OPCION_PARAM3", param3);
        accion.putExtra("DESOPC", DesOpc);
        accion.putExtra("CAR_INI", isCarIni);

        startActivityForResult(accion, 0);
    }

    /**
     * Builds filtro from every non-empty filter field and starts FetchRest. Each field adds
     * &Name=value with the value URI-encoded; the two date fields are joined into one FiltroC0,
     * and the FiltroB10 spinner value is appended last, unencoded.
     */
    private void consultarTablero(boolean bShowListView) {
        String fechas = "";
        filtro = "";

        // With filtroAux the string starts with "?" plus that text, and the substring(1) below
        // then removes the "?" instead of an "&": filtroAux k=v and FiltroA0 x give
        // "k=v&FiltroA0=x".
        if (!BOUtil.null2blank(filtroAux).isEmpty()) {
            filtro = "?" + filtroAux;
        }

        for (int x = 0; x < lstEdt.size(); x++) {
            if (!lstEdt.get(x).getText().toString().isEmpty()) {
                switch (lstEdt.get(x).getId()) {
                    case FiltroA0:
                        filtro = filtro + "&FiltroA0=" + Uri.encode(lstEdt.get(x).getText().toString());
                        break;
                    case FiltroA1:
                        filtro = filtro + "&FiltroA1=" + Uri.encode(lstEdt.get(x).getText().toString());
                        break;
                    case FiltroA2:
                        filtro = filtro + "&FiltroA2=" + Uri.encode(lstEdt.get(x).getText().toString());
                        break;
                    case FiltroA3:
                        filtro = filtro + "&FiltroA3=" + Uri.encode(lstEdt.get(x).getText().toString());
                        break;
                    case FiltroA4:
                        filtro = filtro + "&FiltroA4=" + Uri.encode(lstEdt.get(x).getText().toString());
                        break;
                    case FiltroA5:
                        filtro = filtro + "&FiltroA5=" + Uri.encode(lstEdt.get(x).getText().toString());
                        break;
                    case FiltroA6:
                        filtro = filtro + "&FiltroA6=" + Uri.encode(lstEdt.get(x).getText().toString());
                        break;

                    case FiltroA7:
                        filtro = filtro + "&FiltroA7=" + Uri.encode(lstEdt.get(x).getText().toString());
                        break;

                    case FiltroB2:
                        filtro = filtro + "&FiltroB2=" + Uri.encode(lstEdt.get(x).getText().toString());
                        break;
                    case FiltroB3:
                        filtro = filtro + "&FiltroB3=" + Uri.encode(lstEdt.get(x).getText().toString());
                        break;

                    case FiltroC0A:
                    case FiltroC0B:
                        fechas += "|" + BOUtil.null2blank(lstEdt.get(x).getText().toString());
                        break;

                    case FiltroC52:
                        filtro = filtro + "&FiltroC52=" + Uri.encode(lstEdt.get(x).getText().toString());
                        break;
                    case FiltroC3:
                        filtro = filtro + "&FiltroC3=" + Uri.encode(lstEdt.get(x).getText().toString());
                        break;

                    case FiltroB8:
                        filtro = filtro + "&FiltroB8=" + Uri.encode(lstEdt.get(x).getText().toString());
                        break;
                }
            }
        }

        // Desde is collected before Hasta because of their order in lstEdt; with both filled as d1
        // and d2 this gives &FiltroC0=d1|d2, and with only one filled the parameter holds that
        // single date.
        if (fechas.length() > 0) {
            fechas = "&FiltroC0=" + fechas.substring(1);
        }

        filtro = filtro + fechas;
        // Cuts the first character, which is the "&" of the first parameter or the "?" before
        // filtroAux.
        if (filtro.length() > 0) {
            filtro = filtro.substring(1);
        }

        // The value is the selected item's CodIte, then "||", then its position: item X1 at
        // position 2 gives &FiltroB10=X1||2.
        if (lstFiltroB10.size() > 0) {
            Maetabdet m = (Maetabdet) lstFiltroB10.get(0).getSpn().getSelectedItem();
            filtro = filtro + "&FiltroB10=" +  m.getCodIte() + "||" + lstFiltroB10.get(0).getSpn().getSelectedItemPosition();
        }

        // bShowListView is handed to FetchRest together with the query now stored in filtro.
        new FetchRest(this, bShowListView).execute();
    }

    /**
     * Field names of one JSON object in the order keys() yields them; callers use the names of the
     * first row for every row.
     */
    private ArrayList<String> getJsonKeys(JSONObject json) {
        ArrayList<String> jsonKeys = new ArrayList<>();
        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            jsonKeys.add(iter.next());
        }
        return jsonKeys;
    }

    /**
     * Scans every configuration row for mode settings; a later matching row overwrites what an
     * earlier one set.
     */
    private void configurarVentana() {
        for (int x = 0; x < maetabdet_TabDocSan.size(); x++) {
            Maetabdet obj = maetabdet_TabDocSan.get(x);

            // Ver_Scan_APK switches the screen to scan mode, replacing the query button with the
            // QR button; the row's Activo value is not checked.
            if (obj.getCodIte().toUpperCase().equalsIgnoreCase("Ver_Scan_APK")) {
                btnConsultar.setVisibility(View.GONE);
                btnQR.setVisibility(View.VISIBLE);
                isScanAPK = true;
            }
            if (obj.getDesAux().toUpperCase().equalsIgnoreCase("GENTRAMUL")) {
                sGenTraMul_mtab = obj.getCta02();
                sGenTraMul_param1 = obj.getParam1();
            }

            if (obj.getCodIte().toUpperCase().equalsIgnoreCase("DOC_ORG")) {
                sDocOrg = obj.getDesAux();

            }
        }


    }

    /**
     * Adds the filter widgets in two passes, so the date filters come first on screen whatever
     * their CodIte order.
     */
    private void crearFiltros() {
        for (int x = 0; x < maetabdet_TabDocSan.size(); x++) {
            Maetabdet obj = maetabdet_TabDocSan.get(x);
            // First pass: FILTROC0 and FILTROC52 rows whose FilOpc01 is exactly "W" in either
            // case; Activo is not checked here.
            if (!BOUtil.null2blank(obj.getFilOpc01()).isEmpty()) {
                if (obj.getCodIte().equalsIgnoreCase("FILTROC0")) {
                    if (obj.getFilOpc01().equalsIgnoreCase("W")) {
                        Add_FiltroFecha(obj, FiltroC0);
                    }
                } else if (obj.getCodIte().equalsIgnoreCase("FILTROC52")) {
                    if (obj.getFilOpc01().equalsIgnoreCase("W")) {
                        AgregarFiltroC52(obj, FiltroC52);
                    }

                }
            }
        }

        for (int x = 0; x < maetabdet_TabDocSan.size(); x++) {
            Maetabdet obj = maetabdet_TabDocSan.get(x);

            if (!BOUtil.null2blank(obj.getFilOpc01()).isEmpty()) {
                // Second pass: FilOpc01 only has to contain "W", so values such as "W;S" qualify,
                // and Activo "0" or "false" disables the row. FILTROC0 and FILTROC52 are not in
                // this switch, so they are never added twice.
                if (obj.getFilOpc01().contains("W")
                        && !BOUtil.null2blank(obj.getActivo()).equalsIgnoreCase("0")
                        && !BOUtil.null2blank(obj.getActivo()).equalsIgnoreCase("false")) {
                    switch (obj.getCodIte().toUpperCase()) {
                        case "FILTROA0":
                            AgregarFiltro(obj, FiltroA0);
                            break;
                        case "FILTROA1":
                            AgregarFiltro(obj, FiltroA1);
                            break;
                        case "FILTROA2":
                            AgregarFiltro(obj, FiltroA2);
                            break;
                        case "FILTROA3":
                            AgregarFiltro(obj, FiltroA3);
                            break;
                        case "FILTROA4":
                            AgregarFiltro(obj, FiltroA4);
                            break;
                        case "FILTROA5":
                            AgregarFiltro(obj, FiltroA5);
                            break;
                        case "FILTROA6":
                            AgregarFiltro(obj, FiltroA6);
                            break;
                        case "FILTROA7":
                            AgregarFiltro(obj, FiltroA7);
                            break;

                        case "FILTROB2":
                            AgregarFiltro(obj, FiltroB2);
                            break;
                        case "FILTROB3":
                            AgregarFiltro(obj, FiltroB3);
                            break;
                        case "FILTROB8":
                            AgregarFiltro(obj, FiltroB8);
                            break;
                        case "FILTROB10":
                            AgregarFiltroB10(obj, FiltroB10);
                            break;


                        case "FILTROC3":
                            AgregarFiltro(obj, FiltroC3);
                            break;
                    }
                }
            }
        }
    }

    /**
     * Adds a bold label with DesAux and a bordered single-line EditText whose view id is cod,
     * fills it with a default where one applies, places it according to the filter kind and
     * registers it in lstEdt. Later setText calls replace earlier ones, so the order of the
     * prefill steps below decides the final value.
     */
    private void AgregarFiltro(Maetabdet obj, int cod) {
        ShapeDrawable shape = new ShapeDrawable(new RectShape());
        shape.getPaint().setColor(Color.BLACK);
        shape.getPaint().setStyle(Paint.Style.STROKE);
        shape.getPaint().setStrokeWidth((float) 1.0);
        TextView textView = new TextView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // 15 sp of top margin converted to pixels; at scaledDensity 2.0 that is 30 px.
        int top = (int) (15 * getResources().getDisplayMetrics().scaledDensity);
        params.setMargins(0, top, 0, 8);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.LEFT);
        textView.setText(obj.getDesAux());
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        layoutTitulo.addView(textView);

        EditText editText = new EditText(getApplicationContext());
        // Field height is 40 sp in pixels, 80 px at scaledDensity 2.0; the button rows below reuse
        // it.
        int height = (int) (40 * getResources().getDisplayMetrics().scaledDensity);
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                height
        );
        editText.setLayoutParams(params);
        editText.setId(cod);
        editText.setGravity(Gravity.LEFT);
        editText.setTextColor(Color.BLACK);
        editText.setBackground(shape);
        editText.setSingleLine(true);
        // In scan mode FiltroB2 starts with the DOC_ORG value; the FiltroB2 branch below may still
        // replace it.
        if (cod == FiltroB2 && isScanAPK) {
            editText.setText(sDocOrg);
        }

        // When BOUtil.oMovCabTmp is set, fields are prefilled from it; a filter whose FilOpc01
        // lacks a second ";" part equal to "S" takes none of the NomAne or CodAne values.
        if (BOUtil.oMovCabTmp != null) {
            String[] parts = obj.getFilOpc01().split(";");

            // FilOpc01 "W;S" splits into ["W","S"], which allows the NomAne or CodAne prefill
            // named in DesAux2.
            if (obj.getDesAux2().contains("NomAne") && parts.length == 2 && parts[1].equalsIgnoreCase("S")) {
                editText.setText(BOUtil.oMovCabTmp.getNomAne());
            }
            if (obj.getDesAux2().contains("CodAne") && parts.length == 2 && parts[1].equalsIgnoreCase("S")) {
                editText.setText(BOUtil.oMovCabTmp.getCodAne());
            }
            // A DesAux2 without "." is used as a key: each configuration row whose DesAux1 equals
            // it chooses, through its own DesAux, which header value (CodDoc, NumDoc or CodAne) is
            // copied.
            if (!obj.getDesAux2().contains(".")) {
                for (int x = 0; x < maetabdet_TabDocSan.size(); x++) {
                    Maetabdet objMtab = maetabdet_TabDocSan.get(x);
                    if (objMtab != null && objMtab.getDesAux1().equalsIgnoreCase(obj.getDesAux2())) {
                        if (objMtab.getDesAux().contains("CodDoc")) editText.setText(BOUtil.oMovCabTmp.getCodDoc());
                        if (objMtab.getDesAux().contains("NumDoc")) editText.setText(BOUtil.oMovCabTmp.getNumDoc());
                        if (objMtab.getDesAux().contains("CodAne")) editText.setText(BOUtil.oMovCabTmp.getCodAne());
                    }
                }

            }
            // FiltroB3 takes the header's NumDoc last, overriding anything set above.
            if (cod == FiltroB3) {
                editText.setText(BOUtil.oMovCabTmp.getNumDoc());
            }
        }
        // FiltroA7 shares a row with a Buscar button that opens the anexo picker and writes the
        // chosen CodAne into the field.
        if (cod == FiltroA7) {
            LinearLayout layout = new LinearLayout(getApplicationContext());
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height
            ));
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    height,
                    1
            );
            editText.setLayoutParams(params);
            layout.addView(editText);
            Button btnFind = new Button(getApplicationContext());
            params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    height
            );
            int left = (int) (5 * getResources().getDisplayMetrics().scaledDensity);
            params.setMargins(left, 0, 0, 0);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            btnFind.setLayoutParams(params);
            btnFind.setGravity(Gravity.LEFT);
            btnFind.setText("Buscar");
            btnFind.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            btnFind.setBackgroundColor(ContextCompat.getColor(context, R.color.light_grey));
            Drawable img = getResources().getDrawable(R.drawable.btn_find);
            btnFind.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
            btnFind.setSingleLine(true);
            layout.addView(btnFind);
            fn_ModalAnexos(btnFind, editText, obj);
            layoutTitulo.addView(layout);
        } else if (cod == FiltroB2) {
            String DB = Sesion.getInstance(this).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
            Maetabdet mDocOrg = maeTab.getRegCodigo(param3, "Doc_Org", "A");

            if (mDocOrg != null) {
                editText.setText(BOUtil.null2blank(mDocOrg.getDesAux()));
            }

            editText.setEnabled(false);
            editText.setPadding(10, 8, 2, 5);
            editText.setInputType(InputType.TYPE_NULL);
            editText.setFocusableInTouchMode(false);
            editText.setFocusable(false);
            layoutTitulo.addView(editText);
        } else if (cod == FiltroB8) {
            if (obj.getParam1().equalsIgnoreCase("=[IDTUR]")) {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
                if (siMaeUsu.isFlkValTur()) {
                    String idTur = Sesion.getInstance(this).getIdTur();
                    editText.setText(BOUtil.null2blank(idTur));
                }
            }

            editText.setEnabled(false);
            editText.setPadding(10, 8, 2, 5);
            editText.setInputType(InputType.TYPE_NULL);
            editText.setFocusableInTouchMode(false);
            editText.setFocusable(false);
            layoutTitulo.addView(editText);
        } else {
            // Any other filter is editable unless a Param1 default is applied and ModCmp is not
            // true, in which case the field is locked to that default.
            editText.setEnabled(true);
            editText.setPadding(10, 8, 2, 5);

            if (!BOUtil.null2blank(obj.getParam1()).isEmpty()) {
                procesarValorDefectoParam1Filtro(obj, editText);

                if (!BOUtil.null2Boolean(obj.getModCmp())) {
                    editText.setInputType(InputType.TYPE_NULL);
                    editText.setFocusableInTouchMode(false);
                    editText.setFocusable(false);
                }

            }

            // A Param3 starting with QR adds a scan button; buscarQR decides from the full Param3
            // how the scanned text fills the field.
            if (BOUtil.null2blank(obj.getParam3()).toUpperCase().startsWith("QR")) {
                LinearLayout layout = new LinearLayout(getApplicationContext());
                layout.setOrientation(LinearLayout.HORIZONTAL);
                layout.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        height
                ));
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        height,
                        1
                );
                editText.setLayoutParams(params);
                layout.addView(editText);
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        height
                );
                int left = (int) (5 * getResources().getDisplayMetrics().scaledDensity);
                params.setMargins(left, 0, 0, 0);
                params.gravity = Gravity.CENTER_HORIZONTAL;

                // 10 sp in pixels, 20 px at scaledDensity 2.0, passed to setWidth.
                int btnWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, context.getResources().getDisplayMetrics());

                Button btnFind = new Button(getApplicationContext());
                btnFind.setLayoutParams(params);
                btnFind.setGravity(Gravity.LEFT);
                btnFind.setText("Buscar");
                btnFind.setWidth(btnWidth);
                btnFind.setTextColor(ContextCompat.getColor(context, R.color.ColorBlanco));
                btnFind.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
                Drawable img = getResources().getDrawable(R.drawable.btn_find);
                btnFind.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
                btnFind.setSingleLine(true);
                btnFind.setOnClickListener(view -> {
                    buscarQR(btnFind, editText, obj);
                });
                layout.addView(btnFind);
                layoutTitulo.addView(layout);
            } else {
                layoutTitulo.addView(editText);
            }


        }

        // Only EditTexts in lstEdt are read by the query builders, so this registration is what
        // makes the field count.
        lstEdt.add(editText);
    }

    /**
     * Adds the single-date FiltroC52 field: a label, a field prefilled with the FECHA_INICIO value
     * that BOUtil.getFiltroC0 derives from Param1, and a date picker on tap.
     */
    private void AgregarFiltroC52(Maetabdet obj, int cod) {
        ShapeDrawable shape = new ShapeDrawable(new RectShape());
        shape.getPaint().setColor(Color.BLACK);
        shape.getPaint().setStyle(Paint.Style.STROKE);
        shape.getPaint().setStrokeWidth((float) 1.0);
        TextView textView = new TextView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        int top = (int) (15 * getResources().getDisplayMetrics().scaledDensity);
        params.setMargins(0, top, 0, 8);
        textView.setLayoutParams(params);

        // Falls back to a fixed label when DesAux is empty.
        String titulo = BOUtil.null2blank(obj.getDesAux());
        if (titulo.isEmpty()) {
            titulo = "Fec. Act. :";
        }

        textView.setGravity(Gravity.LEFT);
        textView.setText(titulo);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        layoutTitulo.addView(textView);
        EditText editText = new EditText(getApplicationContext());

        HashMap<String, String> fechas;
        fechas = BOUtil.getFiltroC0(BOUtil.null2blank(obj.getParam1()));
        editText.setText(fechas.get("FECHA_INICIO"));

        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        editText.setLayoutParams(params);
        editText.setId(FiltroC52);
        editText.setGravity(Gravity.LEFT);
        editText.setBackground(shape);
        editText.setSingleLine(true);
        // With TYPE_NULL the field takes no typed input from the soft keyboard; dates are entered
        // through the picker.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setHint("dd/mm/yyyy");
        editText.setPadding(10, 8, 2, 5);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        editText.setTextColor(getResources().getColor(R.color.colorPrimary));
        editText.setEnabled(true);

        // Both a focus and a click listener open the picker: in touch mode the first tap on an
        // unfocused field only gives it focus and delivers no click, and later taps on the focused
        // field deliver clicks without a focus change.
        editText.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                final Calendar mcurrentDate = Calendar.getInstance();

                // The picker opens on today when the field is empty, otherwise on the date parsed
                // from the field as dd/MM/yyyy.
                if (editText.getText().toString().trim().isEmpty()) {
                    mYear2 = mcurrentDate.get(Calendar.YEAR);
                    mMonth2 = mcurrentDate.get(Calendar.MONTH);
                    mDay2 = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                } else {
                    Date d = BOUtil.strTodate(editText.getText().toString(), "dd/MM/yyyy");
                    Calendar cal = new GregorianCalendar();
                    cal.setTime(d);
                    mYear2 = cal.get(Calendar.YEAR);
                    mMonth2 = cal.get(Calendar.MONTH);
                    mDay2 = cal.get(Calendar.DAY_OF_MONTH);
                }

                // The picker's month is zero-based like Calendar's, so month index 2 with day 7 is
                // written as 07/03 followed by the year.
                DatePickerDialog mDatePicker = new DatePickerDialog(TabDocFiltrosActivity.this, (datepicker, selectedyear, selectedmonth, selectedday) -> {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(selectedyear, selectedmonth, selectedday);

                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    String nueva_fecha = sdf.format(calendar.getTime());
                    editText.setText(nueva_fecha);

                    // sFiltroC52 changes only when a date is picked, so the initial FECHA_INICIO
                    // text is not copied into it; the field text itself is still sent as
                    // FiltroC52.
                    sFiltroC52 = nueva_fecha;

                }, mYear2, mMonth2, mDay2);
                mDatePicker.setTitle("");
                mDatePicker.show();
            }

        });

        // Same picker as the focus handler, for taps on a field that already has focus.
        editText.setOnClickListener(v -> {
            Calendar mcurrentDate = Calendar.getInstance();

            if (editText.getText().toString().trim().isEmpty()) {
                mYear2 = mcurrentDate.get(Calendar.YEAR);
                mMonth2 = mcurrentDate.get(Calendar.MONTH);
                mDay2 = mcurrentDate.get(Calendar.DAY_OF_MONTH);
            } else {
                Date d = BOUtil.strTodate(editText.getText().toString(), "dd/MM/yyyy");
                Calendar cal = new GregorianCalendar();
                cal.setTime(d);
                mYear2 = cal.get(Calendar.YEAR);
                mMonth2 = cal.get(Calendar.MONTH);
                mDay2 = cal.get(Calendar.DAY_OF_MONTH);
            }

            DatePickerDialog mDatePicker = new DatePickerDialog(TabDocFiltrosActivity.this, (datepicker, selectedyear, selectedmonth, selectedday) -> {
                Calendar calendar = Calendar.getInstance();
                calendar.set(selectedyear, selectedmonth, selectedday);

                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                String nueva_fecha = sdf.format(calendar.getTime());
                editText.setText(nueva_fecha);

                //AqUI VA LO DEL FILTRO
                sFiltroC52 = nueva_fecha;

            }, mYear2, mMonth2, mDay2);
            mDatePicker.setTitle("");
            mDatePicker.show();
        });

        layoutTitulo.addView(editText);
        lstEdt.add(editText);
    }

    /**
     * Inflates the spinner template, labels it, fills its Spinner with the FilCmbB10_ items of the
     * row's table and records the spinner in lstFiltroB10 for consultarTablero.
     */
    private void AgregarFiltroB10(Maetabdet obj, int cod) {
        BeanCampos beanDet = new BeanCampos();
        LinearLayout template = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_spn, null, false);

        int mCount = template.getChildCount();
        for (int i = 0; i < mCount; i++) {
            View mChild = template.getChildAt(i);
            // Any direct TextView child of the template, subclasses included, receives the label.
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
                        int selOpc = -1;
                        ArrayList<Maetabdet> spinnerArray = new ArrayList<>();

                        // Each item's Param1 is overwritten with the filter row's CodIte before it
                        // goes into the adapter.
                        List<Maetabdet> lstData = maeTab.getItemCombo2FiltroB10(obj.getCodTab(), "FilCmbB10_");
                        for (Maetabdet mt : lstData) {
                            mt.setParam1(obj.getCodIte());
                            spinnerArray.add(mt);
                        }

                        spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(getApplicationContext(), spinnerArray);
                        ((Spinner) mChildRL).setAdapter(adapterDep);
                        if (selOpc > -1) {
                            ((Spinner) mChildRL).setSelection(selOpc, false);
                        }

                        beanDet.setSpn((Spinner) mChildRL);



                    }
                }
            }
        }

        layoutTitulo.addView(template);
        // The template is added as a whole; nothing from it goes into lstEdt.
        lstFiltroB10.add(beanDet);
    }

    /**
     * Adds the Desde and Hasta date fields with ids FiltroC0A and FiltroC0B, prefilled with
     * FECHA_INICIO and FECHA_FIN that BOUtil.getFiltroC0 derives from Param1, each opening a date
     * picker on focus or tap.
     */
    private void Add_FiltroFecha(Maetabdet obj, int cod) {
        ShapeDrawable shape = new ShapeDrawable(new RectShape());
        shape.getPaint().setColor(Color.BLACK);
        shape.getPaint().setStyle(Paint.Style.STROKE);
        shape.getPaint().setStrokeWidth((float) 1.0);
        TextView tvDesde = new TextView(getApplicationContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        int top = (int) (15 * getResources().getDisplayMetrics().scaledDensity);
        tvDesde.setLayoutParams(params);
        tvDesde.setGravity(Gravity.LEFT);
        tvDesde.setText("Fec. Ing. :");
        tvDesde.setTypeface(null, Typeface.BOLD);
        tvDesde.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        tvDesde.setTextColor(getResources().getColor(R.color.colorPrimary));
        layoutTitulo.addView(tvDesde);

        HashMap<String, String> fechas;
        fechas = BOUtil.getFiltroC0(BOUtil.null2blank(obj.getParam1()));
        sFecIni = fechas.get("FECHA_INICIO");

        edtDesde = new EditText(getApplicationContext());
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        edtDesde.setLayoutParams(params);
        edtDesde.setBackground(shape);
        edtDesde.setSingleLine(true);
        // This id makes consultarTablero collect the value into FiltroC0, Desde first because it
        // is added to lstEdt first.
        edtDesde.setId(FiltroC0A);
        edtDesde.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        edtDesde.setTextColor(getResources().getColor(R.color.colorPrimary));
        edtDesde.setInputType(InputType.TYPE_NULL);
        edtDesde.setHint("dd/mm/yyyy");
        edtDesde.setPadding(10, 8, 2, 5);
        edtDesde.setText(sFecIni);

        // Focus opens the picker on the first tap and the click listener below handles later ones;
        // each picked date also updates sFiltroC0A.
        edtDesde.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    final Calendar mcurrentDate = Calendar.getInstance();

                    if (edtDesde.getText().toString().trim().length() == 0) {

                        mYear1 = mcurrentDate.get(Calendar.YEAR);
                        mMonth1 = mcurrentDate.get(Calendar.MONTH);
                        mDay1 = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                    } else {
                        Date d = BOUtil.strTodate(edtDesde.getText().toString(), "dd/MM/yyyy");
                        Calendar cal = new GregorianCalendar();
                        cal.setTime(d);
                        mYear1 = cal.get(Calendar.YEAR);
                        mMonth1 = cal.get(Calendar.MONTH);
                        mDay1 = cal.get(Calendar.DAY_OF_MONTH);
                    }

                    DatePickerDialog mDatePicker = new DatePickerDialog(TabDocFiltrosActivity.this,
                            new DatePickerDialog.OnDateSetListener() {


                                public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                                    Calendar calendar = Calendar.getInstance();

                                    calendar.set(selectedyear, selectedmonth, selectedday);

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                    String nueva_fecha = sdf.format(calendar.getTime());
                                    edtDesde.setText(nueva_fecha);
                                    //AqUI VA LO DEL FILTRO
                                    sFiltroC0A = nueva_fecha;

                                }
                            }, mYear1, mMonth1, mDay1);
                    mDatePicker.setTitle("");
                    mDatePicker.show();
                }

            }
        });

        edtDesde.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar mcurrentDate = Calendar.getInstance();

                if (edtDesde.getText().toString().trim().length() == 0) {

                    mYear1 = mcurrentDate.get(Calendar.YEAR);
                    mMonth1 = mcurrentDate.get(Calendar.MONTH);
                    mDay1 = mcurrentDate.get(Calendar.DAY_OF_MONTH);
                } else {
                    Date d = BOUtil.strTodate(edtDesde.getText().toString(), "dd/MM/yyyy");
                    Calendar cal = new GregorianCalendar();
                    cal.setTime(d);
                    mYear1 = cal.get(Calendar.YEAR);
                    mMonth1 = cal.get(Calendar.MONTH);
                    mDay1 = cal.get(Calendar.DAY_OF_MONTH);
                }

                DatePickerDialog mDatePicker = new DatePickerDialog(TabDocFiltrosActivity.this,
                        new DatePickerDialog.OnDateSetListener() {


                            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                                Calendar calendar = Calendar.getInstance();

                                calendar.set(selectedyear, selectedmonth, selectedday);

                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                String nueva_fecha = sdf.format(calendar.getTime());
                                edtDesde.setText(nueva_fecha);
                                //AqUI VA LO DEL FILTRO
                                sFiltroC0A = nueva_fecha;

                            }
                        }, mYear1, mMonth1, mDay1);
                mDatePicker.setTitle("");
                mDatePicker.show();
            }
        });

        layoutTitulo.addView(edtDesde);
        // Desde goes into lstEdt before Hasta, which fixes their order inside FiltroC0.
        lstEdt.add(edtDesde);

        TextView tvHasta = new TextView(getApplicationContext());
        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        tvHasta.setLayoutParams(params);
        tvHasta.setGravity(Gravity.LEFT);
        tvHasta.setText("Hasta");
        tvHasta.setTypeface(null, Typeface.BOLD);
        tvHasta.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        tvHasta.setTextColor(getResources().getColor(R.color.colorPrimary));
        layoutTitulo.addView(tvHasta);

        Calendar.getInstance();

        sFecFin = fechas.get("FECHA_FIN");
        edtHasta = new EditText(getApplicationContext());
        edtHasta.setPadding(10, 8, 2, 5);

        params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        edtHasta.setLayoutParams(params);
        edtHasta.setBackground(shape);
        edtHasta.setSingleLine(true);
        edtHasta.setId(FiltroC0B);
        edtHasta.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        edtHasta.setTextColor(getResources().getColor(R.color.colorPrimary));
        edtHasta.setInputType(InputType.TYPE_NULL);


        edtHasta.setHint("dd/mm/yyyy");
        edtHasta.setText(sFecFin);
        // The two values forwarded to the list screen start as the defaults and are replaced when
        // the user picks a date.
        sFiltroC0A = sFecIni;
        sFiltroC0B = sFecFin;


        // Mirrors the Desde handlers for edtHasta and sFiltroC0B, reusing the mYear1 seeds.
        edtHasta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    Calendar mcurrentDate = Calendar.getInstance();

                    if (edtHasta.getText().toString().trim().length() == 0) {

                        mYear1 = mcurrentDate.get(Calendar.YEAR);
                        mMonth1 = mcurrentDate.get(Calendar.MONTH);
                        mDay1 = mcurrentDate.get(Calendar.DAY_OF_MONTH);


                    } else {
                        Date d = BOUtil.strTodate(edtHasta.getText().toString(), "dd/MM/yyyy");
                        Calendar cal = new GregorianCalendar();
                        cal.setTime(d);
                        mYear1 = cal.get(Calendar.YEAR);
                        mMonth1 = cal.get(Calendar.MONTH);
                        mDay1 = cal.get(Calendar.DAY_OF_MONTH);

                    }


                    DatePickerDialog mDatePicker = new DatePickerDialog(TabDocFiltrosActivity.this,
                            new DatePickerDialog.OnDateSetListener() {

                                public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(selectedyear, selectedmonth, selectedday);

                                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                    String nueva_fecha = sdf.format(calendar.getTime());
                                    edtHasta.setText(nueva_fecha);
                                    //AqUI VA LO DEL FILTRO
                                    sFiltroC0B = nueva_fecha;

                                }
                            }, mYear1, mMonth1, mDay1);
                    mDatePicker.setTitle("");
                    mDatePicker.show();
                }
            }
        });


        edtHasta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Calendar mcurrentDate = Calendar.getInstance();

                if (edtHasta.getText().toString().trim().length() == 0) {

                    mYear1 = mcurrentDate.get(Calendar.YEAR);
                    mMonth1 = mcurrentDate.get(Calendar.MONTH);
                    mDay1 = mcurrentDate.get(Calendar.DAY_OF_MONTH);


                } else {
                    Date d = BOUtil.strTodate(edtHasta.getText().toString(), "dd/MM/yyyy");
                    Calendar cal = new GregorianCalendar();
                    cal.setTime(d);
                    mYear1 = cal.get(Calendar.YEAR);
                    mMonth1 = cal.get(Calendar.MONTH);
                    mDay1 = cal.get(Calendar.DAY_OF_MONTH);

                }


                DatePickerDialog mDatePicker = new DatePickerDialog(TabDocFiltrosActivity.this,
                        new DatePickerDialog.OnDateSetListener() {


                            public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                                Calendar calendar = Calendar.getInstance();

                                calendar.set(selectedyear, selectedmonth, selectedday);

                                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                                String nueva_fecha = sdf.format(calendar.getTime());
                                edtHasta.setText(nueva_fecha);
                                //AqUI VA LO DEL FILTRO
                                sFiltroC0B = nueva_fecha;

                            }
                        }, mYear1, mMonth1, mDay1);
                mDatePicker.setTitle("");
                mDatePicker.show();
            }
        });

        layoutTitulo.addView(edtHasta);
        lstEdt.add(edtHasta);
    }

    /**
     * Gives the FiltroA7 Buscar button a handler that opens a non-cancelable anexo list; a tap on
     * a row writes its CodAne into editText and closes the dialog, and the dialog's own button
     * closes it without a change.
     */
    private void fn_ModalAnexos(Button button, EditText editText, Maetabdet obj) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TabDocFiltrosActivity.this);
                FrameLayout frameView = new FrameLayout(TabDocFiltrosActivity.this);
                builder.setView(frameView);
                AlertDialog alertDialog = builder.create();
                alertDialog.setCancelable(false);
                LayoutInflater inflater = alertDialog.getLayoutInflater();
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                View dialoglayout = inflater.inflate(R.layout.modal_filtro_tabdoc, frameView);

                lstAnexos_string = new ArrayList<>();
                listofSelectedIndexes = new ArrayList<>();
                lvAnexosList = (ListView) dialoglayout.findViewById(R.id.lvAnexosList);
                // A non-empty Cta02 on the filter row limits the list to what getAnexosPorTipAne
                // returns for that value; otherwise all anexos are loaded.
                if (!BOUtil.null2blank(obj.getCta02()).isEmpty()) {
                    anexosList = AnexosDAO.getInstance(TabDocFiltrosActivity.this).getAnexosPorTipAne(obj.getCta02());
                } else
                    anexosList = AnexosDAO.getInstance(TabDocFiltrosActivity.this).getAll();

                if (anexosList != null) {
                    for (int x = 0; x < anexosList.size(); x++) {
                        Anexos obj = anexosList.get(x);

                        String row = "";
                        // Each row is an HTML string with CodAne in bold, then NomAne and TelAne,
                        // rendered by TabDocArrayAdapter.
                        row = row + "<p><b>" + obj.getCodAne() + "</b></p> <p><br><br>" + obj.getNomAne() + "</p> <p><br><br>" + obj.getTelAne() + "</p>";

                        lstAnexos_string.add(row);
                    }
                }
                // Rows are built one per anexo in list order, so a clicked position is also the
                // index into anexosList.
                lvAdapter = new TabDocArrayAdapter(context, listofSelectedIndexes, lstAnexos_string);
                lvAnexosList.setAdapter(lvAdapter);

                lvAnexosList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // With a null anexosList the list stays empty and this handler is never
                        // reached.
                        editText.setText(BOUtil.null2blank(anexosList.get(position).getCodAne()));
                        alertDialog.dismiss();
                    }
                });
                Button button = (Button) dialoglayout.findViewById(R.id.button);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        });
    }

    /**
     * Opens the shared scanner modal and fills editText from a scan according to the row's Param3;
     * the camera callback and the scanLector callback apply the same rules.
     */
    private void buscarQR(Button button, EditText editText, Maetabdet obj) {
        ScannerComponent scannerComponent = ScannerComponent.getInstance(this, "Escaner QR : ", false);

        scannerComponent.showModal(scanQR -> {
            scannerComponent.pause();
            BeepManager beepManager = new BeepManager(this);
            beepManager.playBeepSoundAndVibrate();

            // QR-0 copies the whole scanned text.
            if (obj.getParam3().trim().equalsIgnoreCase("QR-0")) {
                editText.setText(BOUtil.null2blank(scanQR));
            } else {
                String valor;
                obj.getParam3().split("-");
                // Param3 split on "+" gives either one part, read by computeScanQR, or three parts
                // joined as scanned part, literal text, scanned part. With Param3 QR-2+-+QR-3 and
                // scan A|B|C the field gets B-C; any other number of parts leaves the field
                // unchanged.
                String[] param03_formula = obj.getParam3().split("\\+");

                if (param03_formula.length == 1) {
                    valor = computeScanQR(scanQR, obj.getParam3());
                    editText.setText(valor);
                } else if (param03_formula.length == 3) {
                    String valor1 = computeScanQR(scanQR, param03_formula[0]);
                    String valor2 = param03_formula[1];
                    String valor3 = computeScanQR(scanQR, param03_formula[2]);
                    valor = valor1 + valor2 + valor3;

                    editText.setText(valor);
                }
            }
            // The modal closes after each camera scan, whether or not the field changed.
            scannerComponent.CloseModal();
        }, scanTXT -> {

        }, scanLector -> {
            // Unlike the camera callback this one does not pause the scanner first; it fills the
            // field the same way and closes the modal.
            BeepManager beepManager = new BeepManager(this);
            beepManager.playBeepSoundAndVibrate();

            if (obj.getParam3().trim().equalsIgnoreCase("QR-0")) {
                editText.setText(BOUtil.null2blank(scanLector));
            } else {
                String valor;
                obj.getParam3().split("-");
                String[] param03_formula = obj.getParam3().split("\\+");

                if (param03_formula.length == 1) {
                    valor = computeScanQR(scanLector, obj.getParam3());
                    editText.setText(valor);
                } else if (param03_formula.length == 3) {
                    String valor1 = computeScanQR(scanLector, param03_formula[0]);
                    String valor2 = param03_formula[1];
                    String valor3 = computeScanQR(scanLector, param03_formula[2]);
                    valor = valor1 + valor2 + valor3;

                    editText.setText(valor);
                }
            }
            scannerComponent.CloseModal();

        });
    }

    /**
     * Picks the value a Param3 part asks for. Without "-" the whole text minus newlines is
     * returned; otherwise the number after the first "-" is a 1-based index into the text split on
     * "|", so QR-2 on A|B|C gives B.
     */
    private String computeScanQR(String textoEscaneado, String filtro) {
        String rs;
        String valor;
        String[] partsScan = textoEscaneado.replace("\n", "").split("\\|");
        String[] param03 = filtro.split("-");

        if (param03.length == 1) {
            valor = textoEscaneado.replace("\n", "");
        } else {
            // Decremented where it is used, which makes the index zero-based.
            int position = Integer.valueOf(param03[1]);

            try {
                // Text with no "|" is returned whole, newlines included, whatever the index.
                if (partsScan.length > 1) {
                    valor = BOUtil.null2blank(partsScan[--position]);
                } else {
                    valor = BOUtil.null2blank(textoEscaneado);
                }
            } catch (Exception ignored) {
                // An index past the last part lands here and returns the whole text: QR-5 on A|B|C
                // gives A|B|C.
                valor = BOUtil.null2blank(textoEscaneado);
            }
        }

        rs = valor;
        return rs;
    }

    /**
     * True when the device reports a camera flash.
     */
    public boolean hasFlash() {
        return getApplicationContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }

    /**
     * Full request URL: the service address ending in "?" plus filtro.
     */
    static String getUrl() {
        return url + filtro;
    }

    /**
     * Rebuilds tabDocList from a cached JSON string, reading every row with the first row's keys;
     * a JSONException is only logged. With an empty array the error comes before tabDocList is
     * replaced, so the previous list stays, and a later row missing a key leaves a partly filled
     * list.
     */
    private void buildTabDocOffline(String j) {
        LinkedHashMap<String, String> tabDocHash = new LinkedHashMap<>();

        try {
            JSONObject jsonObj = new JSONObject(j);
            // Getting JSON Array node
            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

            ArrayList<String> keys = getJsonKeys(tabDocs.getJSONObject(0));

            tabDocList = new ArrayList<>();

            for (int i = 0; i < tabDocs.length(); i++) {
                tabDocHash = new LinkedHashMap<>();
                JSONObject c = tabDocs.getJSONObject(i);

                for (String key : keys) {
                    String value = c.getString(key);
                    tabDocHash.put(key, value);
                }
                String DB = Sesion.getInstance(this).getDB();
                MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);

                // The same TraLecEve lookup is made for each row; when its DesAux is MemHis, each
                // row also gets QR_OS.
                Maetabdet cod = maeTab.getRegCodigo(param3, "TraLecEve", "A");

                if (cod != null) {
                    if (cod.getDesAux().equals("MemHis")) {
                        tabDocHash.put("QR_OS", lastScannedCode);
                    }
                }

                tabDocList.add(tabDocHash);
            }
        } catch (final JSONException e) {
            Log.e(TAG, "Json parsing error: " + e.getMessage());
        }
    }

    /**
     * State of the package dialog: rowItems are the displayed rows and listaPaquetesAux the
     * packages to transfer; showPackingList rebuilds rowItems from listaPaquetesAux and
     * camaraPaquete resets both.
     */
    List<RowPaquete> rowItems = new ArrayList<>();
    public PaquetesAdapterV2 adapter_modal;
    public DecoratedBarcodeView barcodeView;
    private Button btn_transferir;
    Button btn_guardar;
    public ArrayList<LinkedHashMap<String, String>> listaPaquetesAux = new ArrayList<>();
    /**
     * Last code sent for validation; a new read equal to it, ignoring case, is not sent again.
     */
    private String lastCode = "";
    /**
     * Quantity panel that replaces the camera view while a validated package waits for its
     * quantity.
     */
    LinearLayout l_cantidad;
    EditText txt_cantidad;

    /**
     * Opens the nearly full-screen package dialog for the document in filtroNumDoc and starts the
     * scanner at once. It resets the package lists, so each opening begins empty.
     */
    public void camaraPaquete() {
        rowItems = new ArrayList<>();
        selectedItemsTemporal = new ArrayList<>();
        listaPaquetesAux = new ArrayList<>();

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        alertDialog = builder.create();
        alertDialog.setCancelable(false);
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_idpaq_camera, frameView);

        TextView titulo_paquetes = (TextView) dialoglayout.findViewById(R.id.titulo_paquetes);
        // Title shows the document number, for example LISTA DE PAQUETES [ 123 ].
        titulo_paquetes.setText("LISTA DE PAQUETES [ " + filtroNumDoc + " ]");

        btnAdd = (Button) dialoglayout.findViewById(R.id.btnAdd);
        btnEdit = (Button) dialoglayout.findViewById(R.id.btnEdit);
        btnRemove = (Button) dialoglayout.findViewById(R.id.btnRemove);
        list_modal = (ListView) dialoglayout.findViewById(R.id.listView1);

        adapter_modal = new PaquetesAdapterV2(this, rowItems);
        list_modal.setAdapter(adapter_modal);


        btnAdd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                camara();
            }
        });

        // Edit acts on the first checked row only, passing its id as the index into
        // listaPaquetesAux.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int index = 0;
                boolean isUpdate = false;
                for (RowPaquete p : rowItems) {
                    if (p.getChbokx()) {
                        isUpdate = true;
                        // Ids are counters set by showPackingList, so they match listaPaquetesAux
                        // indexes as long as every package map has an IDPAQ key.
                        index = Integer.parseInt(p.getId());
                        break;
                    }
                }

                if (isUpdate) {
                    confirmarCantidad(index);
                }
            }
        });

        // Checked maps are collected first and removed afterwards, because removing while reading
        // ids would shift the indexes of the rows still to be read; remove(map) drops the first
        // equal map.
        btnRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isRemoved = false;
                ArrayList<LinkedHashMap<String, String>> tempo = new ArrayList<>();

                for (RowPaquete p : rowItems) {
                    if (p.getChbokx()) {
                        int index = Integer.parseInt(p.getId());
                        tempo.add(listaPaquetesAux.get(index));
                        isRemoved = true;
                    }
                }
                if (isRemoved) {
                    for (LinkedHashMap<String, String> map : tempo)
                        listaPaquetesAux.remove(map);
                    showPackingList();
                }

            }
        });

        btn_transferir = (Button) dialoglayout.findViewById(R.id.btnTransferir);
        Button btn_cerrar = (Button) dialoglayout.findViewById(R.id.btnCerrar);
        btn_transferir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignores a second tap within one second, sharing the timer with the QR button.
                if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
                    return;
                }
                mLastBsq = SystemClock.elapsedRealtime();
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(TabDocFiltrosActivity.this);
                alertDialog.setTitle("Confirmar");
                alertDialog.setMessage("Desea generar la transferencia ? ");
                alertDialog.setPositiveButton("SI   ", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        new PostTransferencia(TabDocFiltrosActivity.this).execute();
                    }
                });

                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                alertDialog.show();
            }
        });

        // hide keeps the dialog object; the next QR tap builds a new one through camaraPaquete.
        btn_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutTitulo.setVisibility(View.VISIBLE);
                alertDialog.hide();
            }
        });


        alertDialog.show();

        // 99% by 98% of the screen, applied after show; on 1080 x 1920 pixels that is 1069 x 1881.
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
        int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.getWindow().setLayout(width, height);

        // The scanner dialog opens on top of the package dialog right away.
        camara();
    }


    /**
     * Opens a scanner dialog that reads codes continuously; each new code is validated online and,
     * when accepted, the camera is swapped for a quantity panel whose save button appends the rows
     * and resumes scanning.
     */
    public void camara() {
        lastCode = ""; //vuelve en blanco para activar la entrada

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Escaner QR : ");
        FrameLayout frameView = new FrameLayout(this);

        builder.setView(frameView);
        alertDialogCamara = builder.create();
        alertDialogCamara.setCancelable(false);

        LayoutInflater inflater = alertDialogCamara.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_camara_cantidad, frameView);

        barcodeView = (DecoratedBarcodeView) dialoglayout.findViewById(R.id.barcode_scanner_fragment);

        l_cantidad = (LinearLayout) dialoglayout.findViewById(R.id.l_cantidad);
        txt_cantidad = (EditText) dialoglayout.findViewById(R.id.txt_cantidad);
        btn_guardar = (Button) dialoglayout.findViewById(R.id.btn_guardar);
        // Save resumes the camera, appends the pending rows with the typed quantity through
        // actualizar, switches the panel back to the camera and hides the keyboard.
        btn_guardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (barcodeView != null) {
                    barcodeView.resume();
                }
                actualizar(selectedItemsTemporal, txt_cantidad.getText().toString());
                barcodeView.setVisibility(View.VISIBLE);
                l_cantidad.setVisibility(View.GONE);
                txt_cantidad.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txt_cantidad.getWindowToken(), 0);
            }
        });
        // Close pauses the camera and hides the scanner dialog; rows already saved stay in the
        // package list.
        Button btn_cerrar = (Button) dialoglayout.findViewById(R.id.btn_cerrar);
        btn_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(txt_cantidad.getWindowToken(), 0);
                barcodeView.pause();
                alertDialogCamara.hide();
            }
        });

        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Pausing first stops further reads while the code is being checked.
                barcodeView.pause();
                String codigo = result.getText().replace("\n", "");
                // A read equal to lastCode, ignoring case, only resumes the camera, so a code held
                // in view does not repeat the request; this also holds after that code failed
                // validation, until another code is read or camara is opened again.
                if (!lastCode.equalsIgnoreCase(codigo)) {
                    lastCode = codigo;
                    new ValidaPaqueteOnline(TabDocFiltrosActivity.this, codigo, barcodeView).execute();
                } else {
                    barcodeView.resume();
                }
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });
        barcodeView.resume();
        alertDialogCamara.show();
    }

    /**
     * Checks one scanned package against the document: runs the reports query for FiltroB2,
     * FiltroB3 and the scanned code, and on success loads the returned rows into
     * selectedItemsTemporal and shows the quantity panel.
     */
    public class ValidaPaqueteOnline extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private String codigo;
        private String jsonStr;
        private DecoratedBarcodeView bcode = null;
        private final ProgressDialog dialog;

        public ValidaPaqueteOnline(Context context, String codigo, DecoratedBarcodeView bcodeView) {
            mContext = context;
            this.codigo = codigo;

            if (bcodeView != null) {
                this.bcode = bcodeView;
            }

            dialog = new ProgressDialog(context);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            // Only the scanned code is URI-encoded; sDocOrg and filtroNumDoc are inserted as they
            // are.
            String url = Sesion.getInstance(DBOpenHelper.getContext()).getServerReportesRest() + "?FiltroB2=" + sDocOrg + "&FiltroB3=" + filtroNumDoc + "&FiltroA0=" + Uri.encode(codigo);
            jsonStr = sh.fetch(url, codOpc);

            return null;
        }

        private ArrayList<String> getJsonKeys(JSONObject json) {
            ArrayList<String> jsonKeys = new ArrayList<>();
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                jsonKeys.add(iter.next());
            }
            return jsonKeys;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The activity's current barcodeView is paused here, not the bcode passed in; each
            // outcome below either resumes it or hides it.
            barcodeView.pause();

            String jsonStr = this.jsonStr;
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    // Replaced before parsing, so a parse error after some rows leaves those rows
                    // in it.
                    selectedItemsTemporal = new ArrayList<>();
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    ArrayList<String> keys = getJsonKeys(tabDocs.getJSONObject(0));
                    for (int i = 0; i < tabDocs.length(); i++) {
                        LinkedHashMap<String, String> tabDocHash = new LinkedHashMap<>();
                        JSONObject c = tabDocs.getJSONObject(i);
                        for (String key : keys) {
                            String value = c.getString(key);
                            tabDocHash.put(key, value);
                        }
                        selectedItemsTemporal.add(tabDocHash);
                    }

                    // With several rows, the quantity offered is the Cant a Trans of the last one.
                    String cantidad_transferir = "";
                    for (LinkedHashMap<String, String> map : selectedItemsTemporal) {
                        cantidad_transferir = map.get("Cant a Trans");
                    }

                    BeepManager beepManager = new BeepManager((Activity) mContext);
                    beepManager.playBeepSoundAndVibrate();

                    barcodeView.setVisibility(View.GONE);
                    l_cantidad.setVisibility(View.VISIBLE);
                    txt_cantidad.setText(cantidad_transferir);
                    txt_cantidad.requestFocus();
                } catch (JSONException e) {
                    // Both failure paths resume the camera and show the raw response.
                    barcodeView.resume();
                    e.printStackTrace();
                    BOUtil.alertView(mContext, "Error", jsonStr);
                } catch (NullPointerException npe) {
                    barcodeView.resume();
                    BOUtil.alertView(mContext, "Error", jsonStr);
                }
            } else {
                // An empty or null response is reported as a wrong QR code.
                barcodeView.resume();
                BOUtil.alertView(mContext, "Error", "El codigo QR es incorrecto.");
            }
        }
    }

    /**
     * Asks for a new Cant a Trans for the package at index, prefilled with its current value; OK
     * stores the trimmed text and redraws the list. The dialog's input view is kept in the input
     * field so the OK handler can read it.
     */
    public void confirmarCantidad(int index) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Empty input changes nothing; the button still closes the dialog, as AlertDialog
                // buttons do by default.
                if (BOUtil.null2blank(input.getText().toString()).length() > 0) {

                    listaPaquetesAux.get(index).put("Cant a Trans", TabDocFiltrosActivity.this.input.getText().toString().trim());
                    showPackingList();
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        AlertDialog dialogCantidad = builder.create();

        dialogCantidad.setCancelable(false);

        LayoutInflater inflater = dialogCantidad.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.cantidad_paquete, frameView);

        String cantidad = BOUtil.null2blank(listaPaquetesAux.get(index).get("Cant a Trans"));

        input = (EditText) dialoglayout.findViewById(R.id.input);
        input.setText(cantidad);
        dialogCantidad.show();


    }

    /**
     * Appends every map in listaPaquetes to listaPaquetesAux, first setting its Cant a Trans to
     * cantidad when cantidad is not null, then redraws. Each batch gets the same quantity, and
     * validating the same package twice gives two entries.
     */
    public void actualizar(ArrayList<LinkedHashMap<String, String>> listaPaquetes, String cantidad) {
        for (LinkedHashMap<String, String> map : listaPaquetes) {
            Boolean agregar = true;
            if (cantidad != null) {
                map.put("Cant a Trans", cantidad);
            }
            for (LinkedHashMap<String, String> map1 : listaPaquetesAux) {
            }

            if (agregar) {

                listaPaquetesAux.add(map);
            }
        }

        showPackingList();
    }

    /**
     * Only maps that have an IDPAQ key (matched ignoring case) become rows. A long IdPaq is shown as
     * its first ten and last ten characters; a shorter one is shown whole.
     */
    private void showPackingList() {
        // contador numbers only the rows actually shown and becomes the row id read back by the
        // edit and remove buttons.
        int contador = 0;
        rowItems = new ArrayList<>();
        for (LinkedHashMap<String, String> map : listaPaquetesAux) {

            for (Map.Entry<String, String> entry : map.entrySet()) {

                if (entry.getKey().equalsIgnoreCase("IDPAQ")) {

                    String row1 = "<b>Saldo: </b> " + map.get("Saldo") + " <b>Cant a Trans: </b> " + map.get("Cant a Trans");
                    String row2 = "<b>Ite: </b> " + map.get("Ite") + " <b>Alm: </b>" + map.get("Alm") + " <b>CodArt: </b> " + map.get("CodArt");
                    String idPaq = BOUtil.null2blank(entry.getValue());
                    // The cut puts eight dots between the two ends, so a 21-character IdPaq is
                    // displayed as 28 characters, while one of 20 is shown unchanged.
                    String row3 = "<b>IdPaq: </b> " + (idPaq.length() > 20 ? idPaq.substring(0, 10) + "........" + idPaq.substring(idPaq.length() - 10) : idPaq);

                    RowPaquete item = new RowPaquete("" + contador, false, row1, row2, row3, "");
                    item.setsNumDoc(map.get("NumDoc"));
                    item.setsNumIte(map.get("Ite"));
                    item.setsCodArt(map.get("CodArt"));
                    // The row keeps the IdPaq value by exact key, while the text above uses the
                    // key matched ignoring case.
                    item.setsIdPaq(map.get("IdPaq"));
                    rowItems.add(item);
                    contador++;
                }
            }
        }

        // A new adapter is set on each redraw.
        adapter_modal = new PaquetesAdapterV2(this, rowItems);
        list_modal.setAdapter(adapter_modal);
    }

    /**
     * Posts the package list as one transfer. The body carries fixed header fields, Maetab from
     * the GENTRAMUL row, today's date as FecDoc, and lstPaquete with one entry per package in
     * listaPaquetesAux.
     */
    private class PostTransferencia extends AsyncTask<Void, Void, Void> {
        private Context context;
        private String jsonStr = "";
        private boolean isSent = false;
        private final ProgressDialog dialog;

        PostTransferencia(Context context) {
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
        protected Void doInBackground(Void... args) {
            String u = usuario.getCodUsu();
            String p = usuario.getPasUsu();

            Date fecha = new Date();
            // FecDoc is today's date in dd/MM/yyyy.
            DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String fecDoc = dateFormat.format(fecha);

            JSONObject transf = new JSONObject();
            try {
                transf.put("Opcion", "-1");
                transf.put("CodDoc", "");
                transf.put("TipoTransferencia", "1");
                transf.put("codAneDef", "");
                transf.put("AlmacenDestino", "");
                transf.put("ProdUndCon", "");
                transf.put("Maetab", sGenTraMul_mtab);
                transf.put("FecDoc", fecDoc);

                JSONArray lstAdj = new JSONArray();
                // Each package maps Alm to CodSubAlm, Unidad to xTipUni and Cant a Trans to
                // SaldoDig, and copies CodArt and IdPaq.
                for (LinkedHashMap<String, String> map : listaPaquetesAux) {
                    sGenTraMul_param1 = map.get(sGenTraMul_param1);

                    JSONObject oAdj = new JSONObject();
                    oAdj.put("CodSubAlm", map.get("Alm"));
                    oAdj.put("CodArt", map.get("CodArt"));
                    oAdj.put("IdPaq", map.get("IdPaq"));
                    oAdj.put("xTipUni", map.get("Unidad"));
                    oAdj.put("SaldoDig", map.get("Cant a Trans"));
                    oAdj.put("xTipUniCon", "");
                    oAdj.put("SaldoCon", "0");
                    lstAdj.put(oAdj);
                }
                transf.put("lstPaquete", lstAdj);
                transf.put("UbicacionDestino", "8");
            } catch (JSONException e) {
                // A JSONException is only printed; the request is still sent with whatever was put
                // so far.
                e.printStackTrace();
            }
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.context).getSesionUsuario();

            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), u, p, "1");
            // Target is the documents REST address plus /transferenciapaquete.
            String url = Sesion.getInstance(DBOpenHelper.getContext()).getServerDocumentosRest() + "/transferenciapaquete";

            // isSent is the result of postPaquetes and jsonStr the reply text; onPostExecute reads
            // both.
            isSent = sh.postPaquetes(url, transf.toString());
            jsonStr = sh.getRpta();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isSent) {
                try {
                    JSONObject obj = new JSONObject(jsonStr);
                    // An OK Estado hides the transfer button so the same list is not posted again
                    // from this dialog, and shows Mensaje or a default success text.
                    if (obj.getString("Estado").equals("OK")) {
                        btn_transferir.setVisibility(View.GONE);
                        String mensaje = BOUtil.null2blank(obj.getString("Mensaje"));
                        if (mensaje.length() == 0) {
                            mensaje = "Su registro se realizó con éxito.";
                        }


                        BOUtil.alertView(context, obj.getString("Estado"), mensaje);
                    } else {

                        // Any other Estado is shown briefly as Estado : Mensaje.
                        String mensaje = BOUtil.null2blank(obj.getString("Mensaje"));
                        Toast.makeText(context, obj.getString("Estado") + " : " + mensaje, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // When sending failed, the reply is shown as Estado and Mensaje if it parses as
                // JSON, otherwise as raw text.
                try {
                    JSONObject obj = new JSONObject(jsonStr);
                    BOUtil.alertView(context, obj.getString("Estado"), obj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", jsonStr);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Runs the filter query off the main thread, parses the tabdoc array into tabDocList and
     * tabDocsOnline, then on the main thread caches the result and opens TabDocListActivity or
     * reports that nothing came back.
     */
    private class FetchRest extends AsyncTask<Void, Void, Void> {
        Context mContext;
        private boolean bShowListView;
        private ProgressDialog dialog;
        String jsonStr;
        boolean isjson;
        ArrayList<String> keys;
        LinkedHashMap<String, String> tabDocHash;

        public FetchRest(Context context, boolean bShowListView) {
            mContext = context;
            this.bShowListView = bShowListView;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // The progress dialog cannot be dismissed by the user while the query runs.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... args) {
            try {
                // BorrarMnto is called before every query; a NullPointerException from it is
                // swallowed so the query still runs.
                JsonDAO.getInstance(mContext).BorrarMnto();
            } catch (NullPointerException npe) {
                System.out.println("->");
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));
            // The URL is captured once, so the list screen receives exactly the query that was
            // run.
            lastUrl = getUrl();
            lastOpc = codOpc;
            jsonStr = sh.fetch(lastUrl, String.valueOf(codOpc));
            System.out.println("############################################");
            System.out.println(lastUrl);
            System.out.println(jsonStr);
            System.out.println("############################################");

            Log.e(TAG, "jsonStr: " + jsonStr);

            // Stored on the activity for the RESPONSE_CODE extra.
            responseCode = sh.responseCode;

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    // Set as soon as the tabdoc array is read, before any row is parsed.
                    tabDocsOnline = tabDocs;

                    // An empty array throws here, so isjson stays false and the result is handled
                    // as having no data.
                    keys = getJsonKeys(tabDocs.getJSONObject(0));

                    tabDocList = new ArrayList<>();

                    for (int i = 0; i < tabDocs.length(); i++) {
                        tabDocHash = new LinkedHashMap<>();
                        JSONObject c = tabDocs.getJSONObject(i);

                        for (String key : keys) {
                            String value = c.getString(key);
                            tabDocHash.put(key, value);
                        }
                        String DB = Sesion.getInstance(mContext).getDB();
                        MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);

                        Maetabdet cod = maeTab.getRegCodigo(param3, "TraLecEve", "A");

                        if (cod != null) {
                            if (cod.getDesAux().equals("MemHis")) {
                                tabDocHash.put("QR_OS", lastScannedCode);
                            }
                        }

                        tabDocList.add(tabDocHash);
                    }
                    // Set only after every row has been parsed, so true means at least one row.
                    isjson = true;
                } catch (final JSONException e) {
                    isjson = false;
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                }
            } else {
                isjson = false;
                Log.e(TAG, "Couldn't get json from server.");
            }
            return null;
        }

        private ArrayList<String> getJsonKeys(JSONObject json) {
            ArrayList<String> jsonKeys = new ArrayList<>();
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                jsonKeys.add(iter.next());
            }
            return jsonKeys;
        }

        /**
         * Handles three outcomes: rows parsed, no rows with bVerSinData set, and no rows
         * otherwise.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isjson) {
                if (jsonStr != null && jsonStr.length() > 0) {
                    // Cache keys end in codOpc: for option X they are listX, dateX and sizeX.
                    editor.putString("list" + codOpc, jsonStr);
                    editor.putString("date" + codOpc, new Date().toString());
                    editor.putInt("size" + codOpc, tabDocList.size());
                    editor.commit();

                    resultJSON = "";

                    // tabDocList is rebuilt from the stored string, giving the same rows as the
                    // live parse.
                    if (sp.getString("list" + codOpc, null) != null) {
                        String json = sp.getString("list" + codOpc, null);

                        buildTabDocOffline(json);
                    }

                    // The list screen gets the query, the option data and the date filter values,
                    // and finish closes this filter screen.
                    if (tabDocList != null && !tabDocList.isEmpty()) {
                        Intent intent = new Intent(mContext, TabDocListActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("OPCION_PARAM1", param1);
                        intent.putExtra("OPCION_PARAM2", param2);
                        intent.putExtra("OPCION_PARAM3", param3);
                        intent.putExtra("OPCION_LASTURL", lastUrl);
                        intent.putExtra("OPCION_LASTOPC", lastOpc);
                        intent.putExtra("DESOPC", DesOpc);
                        intent.putExtra("CODOPC", codOpc);
                        intent.putExtra("FiltroC52", sFiltroC52);
                        intent.putExtra("FiltroC0A", sFiltroC0A);
                        intent.putExtra("FiltroC0B", sFiltroC0B);
                        intent.putExtra("CAR_INI", isCarIni);
                        intent.putExtra("RESPONSE_CODE", responseCode);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    Toast.makeText(mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
                }
            } else {
                // With bVerSinData the raw reply is cached with size 0 and the list screen opens
                // anyway, without the query and date extras.
                if (TabDocFiltrosActivity.this.bVerSinData) {
                    // If jsonStr is null, putString with null removes the key, so the getString
                    // check below fails and no rebuild is tried.
                    editor.putString("list" + codOpc, jsonStr);
                    editor.putString("date" + codOpc, new Date().toString());
                    editor.putInt("size" + codOpc, 0);
                    editor.commit();

                    resultJSON = "";

                    if (sp.getString("list" + codOpc, null) != null) {
                        String json = sp.getString("list" + codOpc, null);

                        buildTabDocOffline(json);
                    }

                    Intent intent = new Intent(mContext, TabDocListActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("OPCION_PARAM1", param1);
                    intent.putExtra("OPCION_PARAM2", param2);
                    intent.putExtra("OPCION_PARAM3", param3);
                    intent.putExtra("DESOPC", DesOpc);
                    intent.putExtra("CODOPC", codOpc);
                    intent.putExtra("CAR_INI", isCarIni);
                    intent.putExtra("RESPONSE_CODE", responseCode);
                    startActivity(intent);
                    finish();
                } else {
                    // Otherwise the cache for this option is emptied and tabDocList reset before
                    // the user is told.
                    tabDocList = new ArrayList<>();
                    editor.putString("list" + codOpc, "");
                    editor.putString("date" + codOpc, "");
                    editor.putInt("size" + codOpc, 0);
                    editor.commit();

                    resultJSON = "";

                    Toast.makeText(mContext, "No se ha recuperado ningún registro.", Toast.LENGTH_SHORT).show();

                    try {
                        // Shows the server's Estado and Mensaje when the reply carries them;
                        // errors while reading them are only printed.
                        JSONObject oResponse = BOUtil.stringToJson(jsonStr);

                        BOUtil.alertView(mContext, oResponse.getString("Estado"), oResponse.getString("Mensaje"));
                    } catch (JSONException jse) {
                        jse.printStackTrace();
                    } catch (NullPointerException npe) {
                        npe.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Fills editText with a filter's Param1 default. =[CODANE], matched after upper-casing and
     * trimming, puts the session user's CodAne when it is not empty and otherwise leaves the field
     * as it was; any other Param1 is copied literally, so ABC gives ABC.
     */
    private void procesarValorDefectoParam1Filtro(Maetabdet obj, EditText editText) {
        switch (BOUtil.null2blank(obj.getParam1()).toUpperCase().trim()) {
            case "=[CODANE]":
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
                if (siMaeUsu != null) {
                    String cod = BOUtil.null2blank(siMaeUsu.getCodAne());
                    if (!cod.isEmpty()) {
                        editText.setText(BOUtil.null2blank(siMaeUsu.getCodAne()));
                    }
                }
                break;
            default:
                editText.setText(BOUtil.null2blank(obj.getParam1()));
        }


    }
}
