/*
 * Lets the user pick a destination location and sub-warehouse for the packages chosen in
 * MantraListActivity, then posts the move to the documents REST server. The destination can be
 * typed, chosen in the ManUbi picker or the warehouse picker, or read by the camera. It is
 * mirrored into static header views that the nested fragments also write. MantraListActivity.NUM
 * picks the payload: "5" sends a split table edited in a WebView, "4" an inventory document, and
 * other values a transfer. Each request runs in an AsyncTask that clears the procesando flag when
 * done, and replies that list generated documents open a dialog with buttons to edit or print
 * them.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnozo.decode.BarcodeManager;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanItemPaqArt;
import com.dravoza.sidigeerp.bean.BeanUbicacion;
import com.dravoza.sidigeerp.bean.DocumentoDesGlose;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.SubAlm;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.DataSectionButton;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.Eventos;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.services.AlmacenesService;
import com.dravoza.sidigeerp.services.UbicacionService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for the destination step. As an ActionBar.TabListener it turns tab clicks into
 * ViewPager page changes, while a page listener set up in onCreate moves the tab selection the
 * other way.
 */
public class MantraDestinoActivity extends BaseActivity implements ActionBar.TabListener {

    private static final String TAG = MantraDestinoActivity.class.getSimpleName();
    /**
     * Upper-cased OPCION_PARAM1 extra, later sent as MaeTab by enviarDesglose. Being static, it
     * keeps the previous screen's value when an intent carries no extras.
     */
    private static String param1;
    private static String param2;
    /**
     * Static so the static nested fragments can reach them. onCreate binds them to this layout's
     * fields, and ManualFragment1 rebinds them to its own fields when its view is created; after
     * that, every method here reads whichever views they last pointed to.
     */
    private static EditText etCodeManual;
    private static EditText edtAlmacen;

    private SectionedRecyclerViewAdapter sectionAdapter;
    /**
     * Last text read by CameraFragment; a read equal to it is skipped. Because it is static, it
     * outlives both the fragment and the activity.
     */
    static String lastScannedCode;
    private static String resultText;
    /**
     * Header views that show the chosen location, a " - " separator and the warehouse. They are
     * static so CameraFragment and ManualFragment1 can set them directly, and the save paths
     * require destinoValor to be non-blank.
     */
    private  static TextView destinoValor;
    private  static TextView almacenValor;
    private static TextView edt_separador;
    private TextView guardar;
    private LinearLayout l_desglose;
    /**
     * Inputs of the split panel (l_desglose), which is visible only when NUM is "5". saldo starts
     * as the sum of the package balances, cantidad is the amount to split, and nroPaquetes is the
     * number of rows to split it into.
     */
    private EditText saldo;
    private EditText idLote;
    private EditText cantidad;
    private EditText nroPaquetes;
    private Button btnGenerarPaquetes;

    private Button guardarDB;

    private RecyclerView recyclerView;
    private WebView webViewDetalle;
    /**
     * Endpoints filled in onCreate from the session's documents server. PostMantra posts to
     * GENERATEPAQT when NUM is "4" and to MANTRAURL otherwise, and CODOPC is sent as Opcion by
     * enviarMantraPost.
     */
    private String MANTRAURL = "";
    private String GENERATEPAQT = "";
    private String DESOPC = "";
    private String CODOPC = "";

    /**
     * Packages being unpacked. onCreate replaces this list with the one held by
     * MantraListActivity, and PostMantra adds their IdPaq values to its payload when the list is
     * non-empty.
     */
    public List<Map<String, Object>> desempaquetado = new ArrayList<Map<String, Object>>();
    /**
     * Holds one amount per generated split row: index n is row n of the WebView table and the
     * input named cantidad_paqn. generarTablaPaquetes rebuilds it, seleccionarItem updates one
     * entry from JavaScript, and guardarDestino and enviarDesglose sum it and send it in order.
     */
    private List<Double> lstPaqueteDesglose = new ArrayList<>();
    private AlertDialog.Builder dialogImpComo;
    /**
     * Inline styles that fix column widths in the split table. Header and body cells of a column
     * use the same string so they line up.
     */
    String css_w50 = "text-align:center;min-width:50px;width:50px";
    String css_w90 = "text-align:center;min-width:90px;width:90px";
    String css_w150 = "text-align:center;min-width:150px;width:150px";
    String css_w180 = "text-align:center;min-width:180px;width:180px";
    String css_w400 = "text-align:center;min-width:400px;width:400px";
    String css_w250 = "text-align:center;min-width:250px;width:250px";

    static BarcodeManager decoder = null;
    private AlertDialog alertAcciones;

    static boolean isFound = false;
    /**
     * Set before a request starts and cleared in each task's onPostExecute, or straight away when
     * the request is not sent. The save paths that read it refuse to start a second request while
     * it is true.
     */
    private boolean procesando=false;

    /**
     * Pager over the three pages of SectionsPagerAdapter. guardarDestino and the GUARDAR list
     * button read its current page to decide whether the typed location and warehouse must be
     * checked first.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    public MantraDestinoActivity() {
    }

    /**
     * Reads the option extras, builds the endpoints, binds the header and input views, and wires
     * each button to its picker or send path. It then sets up the split panel and the tab pager,
     * and finally prefills location and warehouse when MantraListActivity asks for it. The prefill
     * runs last because it writes into etCodeManual and edtAlmacen, which must already be bound to
     * this layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mantra_destino);
        showButtonBar();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When extras exist, OPCION_PARAM1 is upper-cased before it is stored. Without extras,
            // the three values keep whatever they held before.
            param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            param2 = extras.getString("OPCION_PARAM2");
            DESOPC = extras.getString("DESOPC");
        }
        // The list reference is shared, not copied, so the items MantraListActivity keeps in its
        // list are the ones PostMantra later sends.
        this.desempaquetado = MantraListActivity.desempaquetado;
        // All three endpoints hang off the same session server base; PostTransferencia and
        // WSimprimirComoDocTask build their own paths from that base too.
        MANTRAURL = Sesion.getInstance(this).getServerDocumentosRest() + "/transferenciapaquete";
        GENERATEPAQT = Sesion.getInstance(this).getServerDocumentosRest() + "/generardocpaquete";
        CODOPC = String.valueOf(Sesion.getInstance(this).getCodOpc());

        destinoValor = (TextView) findViewById(R.id.destinoValor);
        almacenValor = (TextView) findViewById(R.id.almacenValor);
        edt_separador = (TextView) findViewById(R.id.separador);
        guardar = (TextView) findViewById(R.id.destinoGuardar);
        l_desglose = (LinearLayout) findViewById(R.id.l_desglose);
        // The split panel only shows for NUM "5", compared case-insensitively. This matches the
        // "5" branch in guardarDestino, which sends the split.
        if(MantraListActivity.NUM.equalsIgnoreCase("5")){
            l_desglose.setVisibility(View.VISIBLE);
        }else{
            l_desglose.setVisibility(View.GONE);
        }
        webViewDetalle = (WebView) findViewById(R.id.webViewDetalle);
        WebSettings settings = webViewDetalle.getSettings();
        // JavaScript must be on because each amount input's onkeyup handler calls back into Java
        // through the bridge registered below.
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        webViewDetalle.getSettings().setUseWideViewPort(false);
        webViewDetalle.setHorizontalScrollBarEnabled(true);
        webViewDetalle.setVerticalScrollBarEnabled(true);
        // The bridge is exposed to the page as the JavaScript object Android. renderWebView's
        // fSelCellItemDoc calls its seleccionarItem.
        webViewDetalle.addJavascriptInterface(new WebAppDocumentItemsInterface(this), "Android");

        Button cancelar = (Button) findViewById(R.id.cancelar);
        guardarDB = (Button) findViewById(R.id.guardar);
        // Cancel ends the screen with result code 13000 and ESTADO "OK", the same result the
        // Cerrar button of the documents dialog returns.
        cancelar.setOnClickListener(view -> {
            String message = "OK";
            Intent intent = new Intent();
            intent.putExtra("ESTADO", message);
            setResult(13000, intent);
            finish();
        });
        // The bottom save button goes through guardarDestino, which validates the input and then
        // picks the split, inventory or transfer request.
        guardarDB.setOnClickListener(view-> guardarDestino());

        etCodeManual = (EditText) findViewById(R.id.etCode);
        edtAlmacen = (EditText) findViewById(R.id.edtAlmacen);
        final Button BtnIdUbi = (Button) findViewById(R.id.BtnIdUbi);
        final Button BtnCodSUbAlm = (Button) findViewById(R.id.BtnCodSUbAlm);

        final View ubi_enabled = findViewById(R.id.ubi_enabled);
        final View ubi_disabled = findViewById(R.id.ubi_disabled);
        final View alm_enabled = findViewById(R.id.alm_enabled);
        final View alm_disabled = findViewById(R.id.alm_disabled);

        // When MantraListActivity blocks location choice, the picker button gets no listener and
        // the enabled layout is swapped for the disabled one.
        if (!MantraListActivity.BLO_UBI_TRA) {
            BtnIdUbi.setOnClickListener(view -> {
                // ManUbi gets the current warehouse as a filter. Its reply comes back in
                // onActivityResult as the idUbi and codSubAlm extras.
                Intent iManUbi = new Intent(this, ManUbi.class);
                iManUbi.putExtra("CALLBACK", "S");
                iManUbi.putExtra("SELECCIONABLE", "");
                iManUbi.putExtra("CODDOC", "");
                iManUbi.putExtra("NUMDOC", "");
                iManUbi.putExtra("NUMITE", "");
                iManUbi.putExtra("CODSUBALM", BOUtil.null2blank(edtAlmacen));
                startActivityForResult(iManUbi, BOUtil.RESULT_CODE_MANUBI);

            });
        } else {
            ubi_enabled.setVisibility(View.GONE);
            ubi_disabled.setVisibility(View.VISIBLE);
        }

        // The warehouse follows the same pattern: when not blocked, the picker writes the chosen
        // SubAlm's code into edtAlmacen.
        if (!MantraListActivity.BLO_ALM_TRA) {
            BtnCodSUbAlm.setOnClickListener(view -> {
                AlmacenesService.mostrarAlmacenes(this, obj -> {
                    SubAlm subAlm = (SubAlm)obj;
                    edtAlmacen.setText(subAlm.getCodSubAlm());
                });

            });
        } else {
            alm_enabled.setVisibility(View.GONE);
            alm_disabled.setVisibility(View.VISIBLE);
        }

        idLote = (EditText) findViewById(R.id.idLote);
        saldo = (EditText) findViewById(R.id.saldo);
        cantidad = (EditText) findViewById(R.id.cantidad);
        nroPaquetes = (EditText) findViewById(R.id.nroPaquetes);
        btnGenerarPaquetes = (Button) findViewById(R.id.btnGenerarPaquetes);

        // Only the first package is considered for the lot
        for (Map<String, Object> map : MantraListActivity.paquetes) {
            // If the first package has no IdLote, the lot field stays empty; the break runs either
            // way. An empty package list also leaves the field empty.
            if (map.get("IdLote") != null) {
                idLote.setText(BOUtil.null2blank(map.get("IdLote").toString()));
            }
            break;
        }
        // Saldo is the sum of every package's balance, skipping entries that have none. For
        // example, balances 10.5 and 4.5 give 15.0, as Double.toString renders it.
        Double saldoPaquetes= 0.00;
        for (Map<String, Object> map : MantraListActivity.paquetes) {
            if (map.get("Saldo") != null) {
                saldoPaquetes = saldoPaquetes +  BOUtil.null2Double(map.get("Saldo").toString());
            }
        }
        saldo.setText(saldoPaquetes.toString());
        // The defaults, cantidad 1 and one row, produce a single split row that holds the whole
        // amount.
        cantidad.setText("1");
        nroPaquetes.setText("1");

        btnGenerarPaquetes.setOnClickListener(view -> {
            // The check reads the text fields, so an edited saldo counts, and a cantidad equal to
            // saldo passes. For example, saldo 15.0 and cantidad 20 show the alert and no table is
            // built.
            Double saldoIngresada = BOUtil.null2Double(saldo);
            Double cantidadIngresada = BOUtil.null2Double(cantidad);
            if(cantidadIngresada > saldoIngresada){
                BOUtil.alertView(this, "Validar", "La cantidad no puede ser mayor al saldo.");
                return;
            }
                generarTablaPaquetes();
        });

        // The header save action needs a non-blank destination. NUM "4" sends an inventory
        // document, and any other NUM sends a package transfer through enviarMantraPost.
        guardar.setOnClickListener(v -> {
            if (MantraListActivity.NUM.equals("4")) {
                if (destinoValor.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "Debe ingresar destino. ", Toast.LENGTH_SHORT).show();
                } else {
                    enviarInventarioPost();
                }
            } else {
                if (destinoValor.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "Debe ingresar destino. ", Toast.LENGTH_SHORT).show();
                } else {
                    enviarMantraPost();
                }
            }
        });

        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // ViewPager raises any limit below 1 to 1, so the page next to the visible one is still
        // created and kept. CameraFragment's setUserVisibleHint pauses the camera whenever its
        // page is not shown.
        mViewPager.setOffscreenPageLimit(0);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The guard is needed because with BLO_TAB02 only one tab exists while the adapter
                // still has three pages. Without it, swiping to page 1 or 2 would try to select a
                // tab that was never added.
                if (position < actionBar.getTabCount()) {
                    actionBar.setSelectedNavigationItem(position);
                }
            }
        });

        // BLO_TAB02 limits the tab bar to the camera tab. Otherwise one tab is added per adapter
        // page in page order, so a tab's index equals its page's index.
        if (MantraListActivity.BLO_TAB02) {
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(mSectionsPagerAdapter.getPageTitle(0))
                            .setTabListener(this));

        } else {
            for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
                actionBar.addTab(
                        actionBar.newTab()
                                .setText(mSectionsPagerAdapter.getPageTitle(i))
                                .setTabListener(this));
            }
        }

        creaBoton();

        // When JAL_ALM_DES_PAQ is set, location and warehouse are copied from the first package.
        // Both IdUbi and CodSubAlm must be present in it, and an empty package list leaves the
        // fields unchanged.
        if (MantraListActivity.JAL_ALM_DES_PAQ) {
            for (Map<String, Object> map : MantraListActivity.paquetes) {
                etCodeManual.setText(map.get("IdUbi").toString());
                edtAlmacen.setText(map.get("CodSubAlm").toString());
                break;
            }
        }
    }

    /**
     * Handles the picker's reply. Any returned intent, whatever the request or result code,
     * overwrites the header destination, the location field and the warehouse field; missing
     * extras pass through BOUtil.null2blank.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(data!=null)
        {
            destinoValor.setText(BOUtil.null2blank(data.getStringExtra("idUbi")));
            etCodeManual.setText(BOUtil.null2blank(data.getStringExtra("idUbi")));
            edtAlmacen.setText(BOUtil.null2blank(data.getStringExtra("codSubAlm")));

        }
    }

    /**
     * Bridge object the WebView page calls as Android. It edits lstPaqueteDesglose, which the
     * activity later validates and sends.
     */
    public class WebAppDocumentItemsInterface {
        Context mContext;
        WebAppDocumentItemsInterface(Context c) {
            mContext = c;
        }

        /**
         * Stores the amount typed in row i and returns the new total of all rows as text for the
         * footer. For example, with rows 2.5, 2.5, 2.5, 2.5 and row "1" typed as 3, index 1
         * becomes 3.0 and "10.5" is returned. i must be a valid row index, since List.set throws
         * for indexes outside the list. JavascriptInterface methods run on a WebView thread, not
         * the UI thread.
         */
        @JavascriptInterface
        public String seleccionarItem(String i, String cantot) {
            lstPaqueteDesglose.set(Integer.parseInt(i),BOUtil.null2Double(cantot));
            Double total = 0.0;
            for (Double d:lstPaqueteDesglose  ) {
                total = total+ d;
            }
            return total.toString();
        }
    }

    /**
     * Splits cantidad into nroPaquetes rows and renders them. Each row gets cantidad /
     * nroPaquetes, the location in etCodeManual and today's date, and lstPaqueteDesglose gets the
     * same share at that row's index. For example, cantidad 10 and nroPaquetes 4 give four rows of
     * 2.5 and a footer total of 10.0.
     */
    private void generarTablaPaquetes(){
        String tableTag = "";
        SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
        String today_ini = formatter.format(new Date());
        Double saldoTotal = 0.00;
        Double canItem = 0.00;
        Double cantidadFilasGenerar = 0.00;
        Double nroPaquetesGen = 0.00;
        canItem = BOUtil.null2Double(cantidad);
        nroPaquetesGen = BOUtil.null2Double(BOUtil.null2blank(nroPaquetes));
        // With nroPaquetes 0, the Double division gives Infinity without throwing. The loop below
        // then makes no rows and the list stays empty, which guardarDestino rejects later.
        cantidadFilasGenerar = canItem / nroPaquetesGen;
        for (Map<String, Object> map : MantraListActivity.paquetes) {
             saldoTotal = saldoTotal + BOUtil.null2Double(map.get("Saldo").toString());
        }
        // Cleared before the loop so rows from an earlier table neither shift the indexes nor
        // count in the new table's totals.
        lstPaqueteDesglose.clear();
        for (int i=0;i<nroPaquetesGen;i++){
            Paquetes paq = new Paquetes();
            paq.setIdUbi(BOUtil.null2BigInt(etCodeManual));
            paq.setFecVen(today_ini);
            // The row shows the value returned by Tools.redondearC, while the list keeps the raw
            // quotient. So 10 split over 3 rows still adds up to cantidad within guardarDestino's
            // tolerance, unless a row is edited.
            paq.setCanTot(Tools.redondearC(cantidadFilasGenerar, 2));
            lstPaqueteDesglose.add(cantidadFilasGenerar);
            // drawItems gets the zero-based index, which ties the input's id and its JavaScript
            // call to this list entry.
            tableTag = tableTag + drawItems(paq, i, false);
        }

        renderWebView(webViewDetalle, tableTag);
    }

    /**
     * Wraps the row markup in a table with a fixed header and a footer total. The footer starts as
     * the sum of lstPaqueteDesglose, so the list must be filled before rendering. After that,
     * fSelCellItemDoc rewrites the cell with id totalGeneradoHTML on each keystroke.
     */
    private String getHtmlTable(String content) {
        String retHtml = "";
        String tableTag = "";
        String trHead = "";
        String trBody = "";
        Double totalGenerado = 0.00;

        for (Double d:lstPaqueteDesglose  ) {
            totalGenerado = totalGenerado+d;
        }

        try {
            tableTag = "<table>";
            tableTag = tableTag + "<thead>";
            trHead = "<tr>";
            trHead = trHead + "<th class='th' id='th_0' style='" + css_w50 + "'>" + "Nro" + "</th>";
            trHead = trHead + "<th class='th' id='th_0' style='" + css_w90 + "'>" + "Lote" + "</th>";
            trHead = trHead + "<th class='th' id='th_1' style='" + css_w90 + "'>" + "Fecha" + "</th>";
            trHead = trHead + "<th class='th' id='th_4' style='" + css_w50 + "'>" + "Ubicación" + "</th>";
            trHead = trHead + "<th class='th' id='th_6' style='" + css_w90 + "'>" + "Cantidad" + "</th>";
            trHead = trHead + "</tr>";
            tableTag = tableTag + trHead + "</thead>";
            trBody = "<tbody> " + content + " </tbody>";
            trBody = trBody + "<tfooter><tr><td colspan='4' style='text-align:right;'>Total</td><td id='totalGeneradoHTML'>"+totalGenerado.toString()+"</td></tr></tfooter>";
            tableTag = tableTag + trBody;
            retHtml = retHtml + tableTag + "</table>";
        } catch (NullPointerException ne) {
            Toast.makeText(getApplicationContext(),"Intente Otra Vez" , Toast.LENGTH_LONG).show();
        }
        return retHtml;
    }

    /**
     * Builds one table row for a package. contador is zero-based: it is shown as contador + 1 in
     * the Nro column and used as is in the input's id and in the fSelCellItemDoc call, so it must
     * equal the row's index in lstPaqueteDesglose. readOnly adds a disabled attribute to the
     * amount input.
     */
    private String drawItems(Paquetes objPaq, int contador, boolean readOnly) {
        String tableTag = "";
        tableTag = tableTag + "<tr>";
        String codLot = "";
        String readOnlyInput = "";

        if (objPaq.getAlias() != null) if (objPaq.getAlias().intValue() > -1)
            codLot = objPaq.getAlias().toString();

        if (readOnly) readOnlyInput = "disabled='disabled'";

        // The lot column shows IdLote only when it is above 0, and a non-null Lote object
        // overrides it. Rows from generarTablaPaquetes set neither, so their lot cell stays empty.
        String idLote = "";
        if (objPaq.getIdLote() != null) if (objPaq.getIdLote().intValue() > 0)
            idLote = "" + objPaq.getIdLote();

        if (objPaq.getLote() != null)
            idLote = objPaq.getLote().getIdLote();
        tableTag = tableTag + "<td class='th' style='" + css_w50 + "'>" + (contador + 1) + "</td>";
        tableTag = tableTag + "<td class='th' style='" + css_w90 + "'>" + BOUtil.null2blank(idLote) + "</td>";
        tableTag = tableTag + "<td class='th' style='" + css_w90 + "'>" + BOUtil.null2blank(objPaq.getFecVen()) + "</td>";
        // getIdUbi is dereferenced here, so every package passed in needs a location.
        tableTag = tableTag + "<td class='th' style='" + css_w50 + "'>" + BOUtil.null2blank(objPaq.getIdUbi().toString()) + "</td>";
        // Each keystroke in the amount input calls fSelCellItemDoc with this row's index. That
        // sends the value to Java and refreshes the footer total.
        tableTag = tableTag + "<td class='th' style='" + css_w90 + "'><input " + readOnlyInput + " type='number' " +
                "id='cantidad_paq" + contador + "' " +
                "name='cantidad_paq" + contador + "' " +
                "onkeyup=\"fSelCellItemDoc('" + contador + "')\" " +
                " onfocusout1=\"fSelCellItemDoc('" + contador + "')\" " +
                " style='width:100%; height:32px;background-color:#f2f5a4;padding-left:4px;' value='" + BOUtil.null2blank(objPaq.getCanTot()) + "' ></input></td>";
        tableTag = tableTag + "</tr>";
        return tableTag;
    }

    /**
     * Wraps the table in a full HTML page with the shared table style and the script that links
     * the inputs to the Java bridge. fSelCellItemDoc reads input cantidad_paqN, passes its index
     * and value to Android.seleccionarItem, and writes the returned sum into the footer cell. The
     * asset base URL makes relative references in the page resolve against the app's assets
     * folder.
     */
    private void renderWebView(WebView wv, String content) {
        String sHtml = "<html>\n <head>\n" + BOUtil.getStyleTable() +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "<meta name=\"viewport\" content=\"width=device-width\">" +
                "        <title>tabdocview</title>\n" +
                "        <style>\n" +
                "        </style>\n" +
                "        <script>\n" +
                " var lastItem = ''; \n" +
                "function fSelLote(indice){\n" +
                " Android.seleccionarLote(indice);  \n" +
                "}\n\n" +
                "function fSelCellItemLote(indice){\n" +
                " Android.seleccionarLote2(indice);  \n" +
                "}\n\n" +
                "function fSelCellItemDoc(indice){\n" +
                " let cantot = document.getElementById('cantidad_paq'+indice).value; \n" +
                " let valor = Android.seleccionarItem(indice, cantot);  \n" +
                " document.getElementById('totalGeneradoHTML').innerHTML =valor;  \n" +
                "}\n" +
                "</script>\n" +
                "" +
                "</head>";


        sHtml = sHtml + "  <body>";
        sHtml = sHtml + " <div class=\"datagrid\"  >" + getHtmlTable(content) + " </div>";
        sHtml = sHtml + "<br/>";
        sHtml = sHtml + "</body> </html>";
        wv.loadDataWithBaseURL("file:///android_asset/", sHtml, "text/html", "UTF-8", null);
    }

    /**
     * Handler of the bottom save button. On the Lector page it first requires a warehouse and
     * copies location and warehouse into the header. It then validates and sends by NUM: "5" sends
     * the split, "4" an inventory document, and any other value a transfer through
     * PostTransferencia.
     */
    private void guardarDestino(){
        if (mViewPager.getCurrentItem() == 1) {
            // Both halves of the condition hold exactly when edtAlmacen is empty, so the warning
            // shows whenever no warehouse is given, with or without a location.
            if ((etCodeManual.getText().toString().trim().length() == 0 && edtAlmacen.getText().toString().length() == 0) ||
                    (etCodeManual.getText().toString().trim().length() > 0 && edtAlmacen.getText().toString().length() == 0)) {
                BOUtil.alertView(DBOpenHelper.getContext(), "Advertencia", "Debe ingresar Ubicacion y Almacen");
                return;
            } else {
                destinoValor.setText(etCodeManual.getText());
                edt_separador.setText(" - ");
                almacenValor.setText(edtAlmacen.getText());
                hideSoftKeyboard();
            }
        }
        // The header is refreshed from the fields on every page, so values written by the camera
        // scan or the pickers are what gets sent.
        destinoValor.setText(etCodeManual.getText());
        almacenValor.setText(edtAlmacen.getText());
        // The split path checks, in this order, that there is a location, a generated table and a
        // matching total. Each failure shows an alert and stops.
        if (MantraListActivity.NUM.equals("5")) {
            if(BOUtil.null2blank(etCodeManual).length() ==0) {
                BOUtil.alertView(this, "Validar", "Ingresar ubicación destino.");
                return;
            }
            if(lstPaqueteDesglose.size()==0) {
                BOUtil.alertView(this, "Validar", "No se ha generado la lista de desglose.");
                return;
            }

            Double total = 0.00;
            for (Double d:lstPaqueteDesglose  ) {
                total = total+ d;
            }

            // The per-row amounts must add up to CANTIDAD; a difference below 0.000001 is only the
            // rounding of adding Doubles (1 over 10 rows sums to 0.9999999999999999), not a wrong
            // breakdown.
            if(Math.abs(total - BOUtil.null2Double(cantidad)) > 0.000001){
                BOUtil.alertView(this, "Validar", "El total de desglose es diferente al total ingresado en el campo CANTIDAD.");
                return;
            }

            // The flag is set before the request starts and is cleared in the task's onPostExecute,
            // or at once when the request cannot be sent.
            procesando = true;
            enviarDesglose();
        } else {
            // Other NUM values need a non-blank destination. procesando keeps a second tap from
            // starting another request while one is still running.
            if (MantraListActivity.NUM.equals("4")) {
                if (destinoValor.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "Debe ingresar destino. ", Toast.LENGTH_SHORT).show();
                } else {
                    if (!procesando) {
                        procesando = true;
                        enviarInventarioPost();
                    }
                }
            } else {
                if (destinoValor.getText().toString().trim().length() == 0) {
                    Toast.makeText(this, "Debe ingresar destino. ", Toast.LENGTH_SHORT).show();
                } else {

                    if (!procesando) {
                        procesando = true;
                        // This button sends through PostTransferencia, with FecDoc, MaeTab and
                        // lstArticulo. The header save and the GUARDAR list button use
                        // enviarMantraPost for the same NUM values.
                        enviarTransferenciaPost();
                    }
                }
            }
        }

    }

    /**
     * Builds the one-item RecyclerView that holds the GUARDAR button. Its click runs the same
     * Lector-page warehouse check as guardarDestino, then sends an inventory document for NUM "4"
     * or calls enviarMantraPost for any other NUM, in both cases only when no request is in
     * flight. This button never sends a split request.
     */
    private void creaBoton() {
        sectionAdapter = new SectionedRecyclerViewAdapter();

        DataSectionButton ds = new DataSectionButton("Titulo", new Eventos("GUARDAR", R.drawable.icon_guardar), new DataSectionButton.ClickEvent() {
            @Override
            public void onClick() {
                if (mViewPager.getCurrentItem() == 1) {
                    if ((etCodeManual.getText().toString().trim().length() == 0 && edtAlmacen.getText().toString().length() == 0) ||
                            (etCodeManual.getText().toString().trim().length() > 0 && edtAlmacen.getText().toString().length() == 0)) {
                        BOUtil.alertView(DBOpenHelper.getContext(), "Advertencia", "Debe ingresar Ubicacion y Almacen");
                        return;
                    } else {
                        destinoValor.setText(etCodeManual.getText());
                        edt_separador.setText(" - ");
                        almacenValor.setText(edtAlmacen.getText());
                        hideSoftKeyboard();
                    }
                }
                if (MantraListActivity.NUM.equals("4")) {
                    if (destinoValor.getText().toString().trim().length() == 0) {
                        Toast.makeText(MantraDestinoActivity.this, "Debe ingresar destino. ", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!procesando) {
                            procesando = true;
                            enviarInventarioPost();
                        }
                    }
                } else {
                    if (destinoValor.getText().toString().trim().length() == 0) {
                        Toast.makeText(MantraDestinoActivity.this, "Debe ingresar destino. ", Toast.LENGTH_SHORT).show();
                    } else {

                        if (!procesando) {
                            procesando = true;
                            enviarMantraPost();
                        }
                    }
                }
            }
        });
        sectionAdapter.addSection(ds);


        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // A single column, so the section's button spans the width of the list.
        GridLayoutManager glm = new GridLayoutManager(DBOpenHelper.getContext(), 1);
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(sectionAdapter);
    }

    /**
     * Tab clicks move the pager; the page listener set in onCreate handles the opposite direction.
     */
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    /**
     * Builds the package-transfer request: option code, NUM as TipoTransferencia, and the header
     * destination and warehouse. lstPaquete gets IdPaq, CodArt and CodSubAlm for each package
     * whose VISTA is blank; for example, of three packages where one has VISTA set, two entries
     * are sent. PostMantra is started only when the device is online. Otherwise, or on a JSON
     * error, procesando is cleared at once so a later tap can retry.
     */
    private void enviarMantraPost() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("Opcion", CODOPC);
            jsonObject.put("TipoTransferencia", MantraListActivity.NUM);
            // getText returns a CharSequence, which JSONObject serializes as its text.
            jsonObject.put("UbicacionDestino", destinoValor.getText());
            jsonObject.put("AlmacenDestino", almacenValor.getText());
            boolean generar = false;
            for (Map<String, Object> map : MantraListActivity.paquetes) {
                JSONObject jsonPaq = new JSONObject();
                generar = false;
                String vis = (String) map.get("VISTA");
                if (BOUtil.null2blank(vis).length() == 0) {
                    generar = true;
                }

                if (generar) {
                    jsonPaq.put("IdPaq", map.get("IdPaq"));
                    jsonPaq.put("CodArt", map.get("CodArt"));
                    jsonPaq.put("CodSubAlm", map.get("CodSubAlm"));
                    jsonArray.put(jsonPaq);
                }
            }
            jsonObject.put("lstPaquete", jsonArray);
            if (NetworkUtil.isOnline(this))
                new PostMantra(this, jsonObject.toString()).execute();
            else {
                procesando = false;
                Toast.makeText(this, "SIN INTERNET", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException jexecption) {
            procesando = false;
            BOUtil.alertView(this, "Error", jexecption.getMessage());
            jexecption.printStackTrace();
        }
    }

    /**
     * Builds the request for /transferencia: today's date as dd/MM/yyyy, the MaeTab configuration
     * and lstArticulo. lstArticulo first gets one entry per element of listaElementos with its
     * CantDig amount. Then it gets one entry per package whose VISTA is blank, with that package's
     * Saldo as CanTot and a one-item lstPaquete naming it. Both kinds use the header warehouse as
     * CodSubAlmDes and the header destination as IdUbi.
     */
    private void enviarTransferenciaPost() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
            jsonObject.put("FecDoc", today);
            jsonObject.put("MaeTab", MantraListActivity.maeTabCfg);

            for (BeanItemPaqArt ele : MantraListActivity.listaElementos) {
                JSONObject jsonPaq = new JSONObject();
                jsonPaq.put("CodArt", ele.getArt().getCodArt());
                jsonPaq.put("CodSubAlmOri", ele.getCodSubAlm());
                jsonPaq.put("CodSubAlmDes", almacenValor.getText());
                jsonPaq.put("CanTot", ele.getCantDig());
                jsonPaq.put("IdUbi", destinoValor.getText());
                jsonArray.put(jsonPaq);
            }
            boolean generar = false;
            for (Map<String, Object> map : MantraListActivity.paquetes) {
                JSONObject jsonPaq = new JSONObject();
                generar = false;
                String vis = (String) map.get("VISTA");
                if (BOUtil.null2blank(vis).length() == 0) {
                    generar = true;
                }
                if (generar) {
                    jsonPaq.put("CodArt", map.get("CodArt"));
                    jsonPaq.put("CodSubAlmOri", map.get("CodSubAlm"));
                    jsonPaq.put("CodSubAlmDes", almacenValor.getText());
                    jsonPaq.put("CanTot", map.get("Saldo"));
                    jsonPaq.put("IdUbi", destinoValor.getText());

                    JSONArray lstPaquete = new JSONArray();
                    JSONObject itemPaq = new JSONObject();
                    itemPaq.put("IdPaq", map.get("IdPaq"));
                    itemPaq.put("CanTot", map.get("Saldo"));
                    lstPaquete.put(itemPaq);

                    jsonPaq.put("lstPaquete", lstPaquete);
                    jsonArray.put(jsonPaq);
                }
            }
            jsonObject.put("lstArticulo", jsonArray);
            // When offline, the task is not started and procesando is cleared so the user can
            // retry.
            if (NetworkUtil.isOnline(this))
                new PostTransferencia(this, jsonObject.toString()).execute();
            else {
                procesando = false;
                Toast.makeText(this, "SIN INTERNET", Toast.LENGTH_SHORT).show();
            }

        } catch (JSONException jexecption) {
            procesando = false;
            BOUtil.alertView(this, "Error", jexecption.getMessage());
            jexecption.printStackTrace();
        }
    }

    /**
     * Builds the split request. It holds the location typed in etCodeManual, NUM, and param1 as
     * MaeTab, then every package in MantraListActivity.paquetes with no VISTA filter. Last comes
     * one CanTot per split row, in table order, as the Double's text, such as "2.5". Each package
     * must carry CodSubAlm, CodArt and IdPaq, since each value is turned into text. A build
     * failure or an offline device clears procesando without starting PostDesglosePaquete.
     */
    private void enviarDesglose() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONArray jsonArrayDesGlose = new JSONArray();
        try {
            jsonObject.put("UbicacionDestino", BOUtil.null2blank(etCodeManual));
            jsonObject.put("TipoTransferencia", BOUtil.null2blank(MantraListActivity.NUM));
            jsonObject.put("MaeTab", BOUtil.null2blank(param1));

            for (Map<String, Object> map : MantraListActivity.paquetes) {
                JSONObject jsonPaq = new JSONObject();
                jsonPaq.put("CodSubAlm", map.get("CodSubAlm").toString());
                jsonPaq.put("CodArt", map.get("CodArt").toString());
                jsonPaq.put("IdPaq", map.get("IdPaq").toString());
                jsonArray.put(jsonPaq);
            }

            for (Double d:lstPaqueteDesglose  ) {
                JSONObject jsonPaq = new JSONObject();
                jsonPaq.put("CanTot", d.toString());
                jsonArrayDesGlose.put(jsonPaq);
            }
            jsonObject.put("lstPaquete", jsonArray);
            jsonObject.put("lstPaqueteDesglose", jsonArrayDesGlose);
            if (NetworkUtil.isOnline(this))
                new PostDesglosePaquete(this, jsonObject.toString()).execute();
            else {
                procesando = false;
                Toast.makeText(getApplicationContext(), "SIN INTERNET", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException jexecption) {
            procesando = false;
            jexecption.printStackTrace();
            BOUtil.alertView(this, "Error", jexecption.getMessage());
        } catch (NumberFormatException ne) {
            procesando = false;
            BOUtil.alertView(this, "Error", ne.getMessage());
        }
    }

    /**
     * Builds the inventory request for NUM "4": the inventory document code and an empty
     * CodAneDef. For each package it adds IdPaq, Alias as an int (blank becomes 0), Saldo as text,
     * and the header destination as idubi. The request goes through PostMantra, which picks
     * GENERATEPAQT because NUM is "4".
     */
    private void enviarInventarioPost() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        try {
            jsonObject.put("CodDoc", MantraListActivity.codDocInv);
            jsonObject.put("CodAneDef", "");

            for (Map<String, Object> map : MantraListActivity.paquetes) {
                JSONObject jsonPaq = new JSONObject();
                jsonPaq.put("IdPaq", map.get("IdPaq"));
                String alias = map.get("Alias").toString();
                jsonPaq.put("Alias", alias.equals("") ? 0 : Integer.parseInt(alias));
                jsonPaq.put("Saldo", map.get("Saldo").toString());
                // The destination must be integer text. A value such as "12A" throws
                // NumberFormatException, which the catch below turns into an alert and a cleared
                // procesando flag; the same applies to a non-numeric Alias.
                jsonPaq.put("idubi", Integer.parseInt(destinoValor.getText().toString()));
                jsonArray.put(jsonPaq);
            }
            jsonObject.put("lstPaquete", jsonArray);

            if (NetworkUtil.isOnline(this))
                new PostMantra(this, jsonObject.toString()).execute();
            else {
                procesando = false;
                Toast.makeText(getApplicationContext(), "SIN INTERNET", Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException jexecption) {
            procesando = false;
            jexecption.printStackTrace();
            BOUtil.alertView(this, "Error", jexecption.getMessage());
        } catch (NumberFormatException ne) {
            procesando = false;
            BOUtil.alertView(this, "Error", ne.getMessage());
        }
    }

    /**
     * toggleSoftInput flips the keyboard state, so this hides the keyboard when it is shown and
     * shows it when it is hidden.
     */
    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(
                InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Sends the transfer or inventory JSON off the UI thread and shows the generated documents.
     * onPreExecute shows a progress dialog, and doInBackground adds extra fields, posts the
     * request and parses the reply. onPostExecute then runs on the UI thread, clears procesando
     * and shows either the documents dialog or an error.
     */
    private class PostMantra extends AsyncTask<Void, Void, Void> {
        Context context;
        String json;
        private ProgressDialog dialog;
        private boolean isSent = false;
        private String rpta = "";
        /**
         * Filled in doInBackground from the reply's Documentos array and read in onPostExecute.
         */
        private List<DocumentoDesGlose> lstDocumentos = new ArrayList<>();

        PostMantra(final Context context, final String j) {
            this.context = context;
            this.json = j;
            this.dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(final Void... arg0) {

            // The unpacked package ids are added as lstPaqueteDesempaquetado only when there are
            // any. A JSON error here leaves the payload as it was.
            if (desempaquetado.size() > 0) {
                try {
                    JSONObject temp = new JSONObject(json);
                    JSONArray jsonArray = new JSONArray();
                    for (Map<String, Object> map : desempaquetado) {
                        jsonArray.put(map.get("IdPaq"));
                    }
                    temp.put("lstPaqueteDesempaquetado", jsonArray);
                    json = temp.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // ProUndCon is true when the packing type is CONVERSION and false for any other
            // non-empty type. With an empty type the key is not added at all.
            if(!MantraListActivity.tipo_empaquetado.isEmpty()){
                try{
                    JSONObject temp = new JSONObject(json);
                    if(MantraListActivity.tipo_empaquetado.equals("CONVERSION")){
                        temp.put("ProUndCon",true);
                    }else{
                        temp.put("ProUndCon",false);
                    }
                    json = temp.toString();
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }


            final SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient cliente = null;
            // Both branches build the same client; only the endpoint differs, GENERATEPAQT for NUM
            // "4" and MANTRAURL for all other values.
            if (MantraListActivity.NUM.equals("4")) {
                cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), usuario, "1");
                isSent = cliente.enviarMantra(GENERATEPAQT, json);
                rpta = cliente.getRpta();
            } else {
                cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), usuario, "1");

                isSent = cliente.enviarMantra(MANTRAURL, json);
                rpta = cliente.getRpta();
            }

            // A reply without a Documentos array only logs the error and leaves lstDocumentos
            // empty or partly filled. In that case the dialog can open with no document buttons.
            try {
                JSONObject jsonObj = new JSONObject(rpta);
                JSONArray tabDocs = jsonObj.getJSONArray("Documentos");
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    DocumentoDesGlose documentoDesGlose = new DocumentoDesGlose();
                    documentoDesGlose.setCodDocSal(BOUtil.getJsonKey2String(c, "CodDocSal"));
                    documentoDesGlose.setNumDocSal(BOUtil.getJsonKey2String(c, "NumDocSal"));
                    documentoDesGlose.setCodDocIng(BOUtil.getJsonKey2String(c, "CodDocIng"));
                    documentoDesGlose.setNumDocIng(BOUtil.getJsonKey2String(c, "NumDocIng"));
                    lstDocumentos.add(documentoDesGlose);
                }
            } catch (JSONException e) {
                System.out.println("Error " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) this.dialog.dismiss();
            String msg = rpta;
            // Cleared before the reply is parsed, so every outcome, including an unreadable reply,
            // lets the user send again.
            procesando=false;
            try {
                JSONObject obj = BOUtil.stringToJson(msg);
                // On success the reply must contain Mensaje; if it does not, the outer catch shows
                // the raw reply. On failure, Estado and Mensaje become the alert's title and text,
                // and the NullPointerException branch shows the raw reply instead.
                if (isSent) {
                    imprimirComoDoc(obj.getString("Mensaje"), this.lstDocumentos);
                } else {
                    try {
                        alertView(obj.getString("Estado"), obj.getString("Mensaje"));
                    } catch (JSONException e1) {
                        alertView("Error..", e1.getMessage());
                    } catch (NullPointerException ne) {
                        alertView("Error.", msg);
                    }
                }
            } catch (JSONException e) {
                alertView("Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(rpta));
                e.printStackTrace();
            }
        }


        /**
         * Plain alert whose Ok button only closes it; the activity stays open.
         */
        private void alertView(String titulo, String message) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(MantraDestinoActivity.this);
            dialog.setTitle(titulo).setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialoginterface, int i) {



                }
            }).show();


        }
    }

    /**
     * Maps page 0 to the camera, page 1 to the hardware-reader prompt and page 2 to the package
     * page. The save paths treat page 1 as the page whose typed fields need checking. The count is
     * always 3, even when onCreate adds only the camera tab.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            if (position == 0) {
                return CameraFragment.newInstance();
            } else if (position == 1) {
                return ScanFragment.newInstance();
            } else if (position == 2) {
                return PaquetesOnlineFragment.newInstance();
            } else {
                // Positions past 2 are not requested while getCount returns 3.
                return ScanFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            switch (position) {
                case 0:
                    return "Camara";
                case 1:
                    return "Lector";
                case 2:
                    return "Paquetes";
            }
            return null;
        }
    }

    /**
     * Lector page: it only inflates its layout and shows the prompt to press the device's scan
     * key, and it holds no scan handling of its own.
     */
    public static class ScanFragment extends Fragment {
        private TextView reader;

        public ScanFragment() {

        }

        public static ScanFragment newInstance() {
            return new ScanFragment();
        }


        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_reader, container, false);
            reader = (TextView) rootView.findViewById(R.id.reader);
            reader.setText("Presione el boton de scanear del dispositivo");
            return rootView;
        }

        @Override
        public void setUserVisibleHint(final boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);

        }

        @Override
        public void onPause() {
            super.onPause();

        }

        @Override
        public void onResume() {
            super.onResume();
        }

    }

    // TAB MANUAL
    public static class ManualFragment1 extends Fragment {
        private Button manualBtn;

        public ManualFragment1() {
        }

        public static ManualFragment1 newInstance() {
            return new ManualFragment1();
        }


        /**
         * Inflates the manual entry form and rebinds the activity's static etCodeManual and
         * edtAlmacen to this form's fields, so from then on the activity's save paths read what is
         * typed here. The location picker opens ManUbi with SELECCIONABLE "S", and the warehouse
         * picker fills edtAlmacen. The manual button applies the same warehouse check as
         * guardarDestino before it writes the header.
         */
        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_transferencia_destino, container, false);
            etCodeManual = (EditText) rootView.findViewById(R.id.etCode);
            edtAlmacen = (EditText) rootView.findViewById(R.id.edtAlmacen);
            manualBtn = (Button) rootView.findViewById(R.id.buttonManual);
            final Button BtnIdUbi = (Button) rootView.findViewById(R.id.BtnIdUbi);
            final Button BtnCodSUbAlm = (Button) rootView.findViewById(R.id.BtnCodSUbAlm);

            BtnIdUbi.setOnClickListener(view -> {
                Intent iManUbi = new Intent(getContext(), ManUbi.class);
                iManUbi.putExtra("CALLBACK", "S");
                iManUbi.putExtra("SELECCIONABLE", "S");
                iManUbi.putExtra("CODDOC", "");
                iManUbi.putExtra("NUMDOC", "");
                iManUbi.putExtra("NUMITE", "");
                iManUbi.putExtra("CODSUBALM", BOUtil.null2blank(edtAlmacen));
                // Because this is started from the fragment, the result passes through the
                // activity's onActivityResult, which fills the header and both static fields.
                startActivityForResult(iManUbi, BOUtil.RESULT_CODE_MANUBI);
            });

            BtnCodSUbAlm.setOnClickListener(view -> {
                AlmacenesService.mostrarAlmacenes(getContext(), obj -> {
                    SubAlm subAlm = (SubAlm)obj;
                    edtAlmacen.setText(subAlm.getCodSubAlm());
                });

            });

            manualBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if ((etCodeManual.getText().toString().trim().length() == 0 && edtAlmacen.getText().toString().length() == 0) ||
                            (etCodeManual.getText().toString().trim().length() > 0 && edtAlmacen.getText().toString().length() == 0)) {
                        BOUtil.alertView(getContext(), "Advertencia", "Debe ingresar Ubicacion y Almacen");
                        return;
                    } else {
                        destinoValor.setText(etCodeManual.getText());
                        edt_separador.setText(" - ");
                        almacenValor.setText(edtAlmacen.getText());
                        InputMethodManager inputMethodManager =
                                (InputMethodManager) getActivity().getSystemService(
                                        Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(
                                InputMethodManager.SHOW_FORCED, 0);
                    }
                }
            });
            return rootView;
        }

        @Override
        public void setUserVisibleHint(final boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
        }

        /**
         * Pausing disables and resuming re-enables etCodeManual, which after onCreateView is this
         * form's location input.
         */
        @Override
        public void onPause() {
            super.onPause();
            etCodeManual.setEnabled(false);
        }

        @Override
        public void onResume() {
            super.onResume();
            etCodeManual.setEnabled(true);

        }
    }

    /**
     * Camera page: it decodes barcodes continuously and treats each new code as the destination
     * location.
     */
    public static class CameraFragment extends Fragment {


        DecoratedBarcodeView barcodeView;

        BeepManager beepManager;

        public CameraFragment() {

        }

        public static CameraFragment newInstance() {

            return new CameraFragment();
        }

        /**
         * Each decoded code that differs from the last one becomes the header destination and the
         * location input. The location service is then asked for that location, and when it
         * answers with one, its sub-warehouse fills edtAlmacen. A beep and a vibration confirm the
         * read.
         */
        private BarcodeCallback callback = new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                if ((result.getText() == null ||
                        result.getText().equals(lastScannedCode))
                        ) {
                    // Prevent duplicate scans
                    barcodeView.setStatusText("");
                    return;
                }
                // Stored before the lookup, so the same label read again later is ignored until a
                // different code has been scanned.
                lastScannedCode = result.getText();

                destinoValor.setText(lastScannedCode);
                etCodeManual.setText(lastScannedCode);

                UbicacionService.buscarUbicacion(getContext(), BOUtil.null2blank(lastScannedCode), objRpta->{
                    if (objRpta != null){
                        BeanUbicacion beanUbicacion = (BeanUbicacion)objRpta;
                        edtAlmacen.setText(beanUbicacion.getCodSubAlm());
                      }
                });

                beepManager.playBeepSoundAndVibrate();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        };

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_scanning, container, false);
            barcodeView = (DecoratedBarcodeView) rootView.findViewById(R.id.barcode_scanner_fragment);
            // Decoding starts as soon as the view exists, and the status text labels the scan as
            // DESTINO.
            barcodeView.decodeContinuous(callback);
            barcodeView.setStatusText("DESTINO");
            beepManager = new BeepManager(getActivity());
            return rootView;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            // The pager keeps neighbouring pages alive, so the camera is paused when this page is
            // hidden and resumed when it is shown. barcodeView is null if the hint arrives before
            // onCreateView.
            super.setUserVisibleHint(isVisibleToUser);
            if (barcodeView != null) {

                if (isVisibleToUser) {
                    barcodeView.resume();
                } else {
                    barcodeView.pause();
                }
            }
        }

        /**
         * The lifecycle pause and resume mirror the visibility hints, so the camera is also paused
         * while the activity is in the background.
         */
        @Override
        public void onPause() {
            super.onPause();
            barcodeView.pause();
        }

        @Override
        public void onResume() {
            super.onResume();
            barcodeView.resume();
        }
    }

    /**
     * Shows a dialog that lists the documents the server generated, each as a button that opens it
     * for editing, plus an optional print button. Column headings appear only when
     * mTabMosTitDocGen has DesAux "S" and is active, and its DesAux1 and DesAux2 replace the
     * heading texts. Cerrar ends the activity with result 13000 and ESTADO "OK". Because the
     * dialog is cancelable, Back closes only the dialog and leaves this screen open.
     */
    private void imprimirComoDoc(String msg, List<DocumentoDesGlose> lstDocumentos){
        dialogImpComo = new AlertDialog.Builder(this);
        dialogImpComo.setTitle(null);
        dialogImpComo.setCancelable(true);

        ScrollView scrollView = new ScrollView(this);
        scrollView.setBackgroundColor(Color.parseColor("#fafafa"));

        LinearLayout templateTitulo = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_imp_paq_titulo,null,false);
        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setPadding(60, 10, 60, 10);
        linearLayout.addView(templateTitulo);

        TextView valueTV0 = new TextView(this);
        valueTV0.setText("Doc. Salida");
        valueTV0.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        valueTV0.setTypeface(null, Typeface.BOLD);
        valueTV0.setPadding(25, 10, 25, 10);
        LinearLayout.LayoutParams params0 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params0.setMargins(0, 30, 0, 0);
        valueTV0.setLayoutParams(params0);

        TextView valueTV1 = new TextView(this);
        valueTV1.setText("Doc. Ingreso");
        valueTV1.setTextColor(this.getResources().getColor(R.color.colorPrimary));
        valueTV1.setTypeface(null, Typeface.BOLD);
        valueTV1.setPadding(25, 10, 25, 10);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params1.setMargins(60, 30, 0, 0);
        valueTV1.setLayoutParams(params1);

        LinearLayout linearLayout000 = new LinearLayout(this);
        linearLayout000.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout000.setGravity(Gravity.CENTER);
        linearLayout000.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        boolean mostrarTitulos = false;
        if(MantraListActivity.mTabMosTitDocGen!= null) {
            if (MantraListActivity.mTabMosTitDocGen.getDesAux().equalsIgnoreCase("S") &&
                    BOUtil.null2Boolean(MantraListActivity.mTabMosTitDocGen.getActivo())) {
                mostrarTitulos = true;
            }

            if (!BOUtil.null2blank(MantraListActivity.mTabMosTitDocGen.getDesAux1()).isEmpty()) {
                valueTV0.setText(MantraListActivity.mTabMosTitDocGen.getDesAux1());
            }
            if (!BOUtil.null2blank(MantraListActivity.mTabMosTitDocGen.getDesAux2()).isEmpty()) {
                valueTV1.setText(MantraListActivity.mTabMosTitDocGen.getDesAux2());
            }
        }
        if(mostrarTitulos) {
            linearLayout000.addView(valueTV0);
            linearLayout000.addView(valueTV1);
        }
        linearLayout.addView(linearLayout000);

        // View ids for the buttons start at 1 and rise by one for each button added, across all
        // rows.
        int contador = 1;
        try {
            MovCab cab0;
            MovCab cab1;
            LinearLayout linearLayout00;
            // Each document gets a row with a salida button when CodDocSal is non-blank and an
            // ingreso button, with a 60 px left margin, when CodDocIng is non-blank. A row with
            // neither stays empty.
            for (DocumentoDesGlose lstDocumento : lstDocumentos) {
                linearLayout00 = new LinearLayout(this);
                linearLayout00.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout00.setGravity(Gravity.CENTER);
                linearLayout00.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                cab0 = new MovCab();
                cab1 = new MovCab();
                cab0.setCodDoc(lstDocumento.getCodDocSal());
                cab0.setNumDoc(lstDocumento.getNumDocSal());
                cab1.setCodDoc(lstDocumento.getCodDocIng());
                cab1.setNumDoc(lstDocumento.getNumDocIng());
                if (BOUtil.null2blank(lstDocumento.getCodDocSal()).length() > 0) {
                    contador = addButtonsImp(contador,  cab0, linearLayout00, 0);
                }
                if (BOUtil.null2blank(lstDocumento.getCodDocIng()).length() > 0) {
                    contador = addButtonsImp(contador,  cab1, linearLayout00, 60);
                }
                linearLayout.addView(linearLayout00);
            }

        }catch (Exception e){
            // An exception while building rows is only logged, and the rows added before it stay
            // in the dialog.
            e.printStackTrace();
        }

        // The print button appears only when mTabImpPaqDocGen has DesAux "S" and is active. It
        // hands the same document list to WSimprimirComoDocTask.
        if(MantraListActivity.mTabImpPaqDocGen!= null) {
            if (MantraListActivity.mTabImpPaqDocGen.getDesAux().equalsIgnoreCase("S") &&
                    BOUtil.null2Boolean(MantraListActivity.mTabImpPaqDocGen.getActivo())) {
                LinearLayout templateBoton = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_template_imp_paq_doc_gen, null, false);
                Button btn = (Button) templateBoton.findViewById(R.id.btn_imp_etiqueta);
                btn.setOnClickListener(v -> {
                    new WSimprimirComoDocTask(this, lstDocumentos).execute();
                });
                linearLayout.addView(templateBoton);
            }
        }

        scrollView.addView(linearLayout);
        dialogImpComo.setView(scrollView);
        dialogImpComo.setNegativeButton("Cerrar", (dialog, id) -> {
            String message = "OK";
            Intent intent = new Intent();
            intent.putExtra("ESTADO", message);
            setResult(13000, intent);
            finish();
        });
        alertAcciones = dialogImpComo.create();
        alertAcciones.show();
        int anchoDialogo  = (int) (getResources().getDisplayMetrics().widthPixels*0.99);
        int altoDialogo   = (int) (getResources().getDisplayMetrics().heightPixels*0.99);
    }

    /**
     * Adds one document button to the row and returns the next id, so callers chain the calls:
     * starting at 1, a row with both documents ends at 3. Clicking the button opens the document
     * through runEditDoc.
     */
    private int addButtonsImp(int buttonIndex,  MovCab movCab, LinearLayout linearLayout, int marginLeft) {
        Button boton = new Button(this);
        boton.setId(buttonIndex);
        boton.setText(movCab.getCodDoc() + " " + movCab.getNumDoc());
        boton.setTextColor(Color.WHITE);
        boton.setBackgroundColor(this.getResources().getColor(R.color.colorPrimary));
        boton.setPadding(25, 0, 25, 0);
        boton.setAllCaps(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(marginLeft, 30, 0, 0);
        boton.setLayoutParams(params);
        boton.setOnClickListener(v -> runEditDoc(movCab.getCodDoc(), movCab.getNumDoc()));
        linearLayout.addView(boton);
        return buttonIndex + 1;
    }

    /**
     * Opens PedidosActivityDir in EDIT mode for one document. It passes the code as OPCION_PARAM1,
     * the session user's CodRes as CODANE_TASK, and VALUE as code and number joined by a
     * semicolon; for example, code A1 and number 25 give "A1;25".
     */
    private void runEditDoc(String sCodDoc, String sNumDoc){

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(getBaseContext()).getSesionUsuario();
        String codAnx = siMaeUsu.getCodRes();

        Intent iTransApkDir = new Intent(this, PedidosActivityDir.class);
        iTransApkDir.putExtra("OPCION_PARAM1", sCodDoc);
        iTransApkDir.putExtra("OPCION_PARAM2", "");
        iTransApkDir.putExtra("OPCION_PARAM3", "");
        iTransApkDir.putExtra("CODANE_TASK", codAnx);
        iTransApkDir.putExtra("TITU_TRANSACCION", "");
        iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
        iTransApkDir.putExtra("MODE", "EDIT");
        iTransApkDir.putExtra("VALUE", sCodDoc+";"+sNumDoc);
        iTransApkDir.putExtra("PARAM", "");
        startActivity(iTransApkDir);
    }

    /**
     * Posts the request from enviarTransferenciaPost to /transferencia. Like PostMantra, it parses
     * Documentos from the reply and shows the documents dialog on success or an alert otherwise.
     * The payload is sent as built, without the unpacking or ProUndCon fields that PostMantra
     * adds.
     */
    private class PostTransferencia extends AsyncTask<Void, Void, Void> {
        Context context;
        String json;
        private ProgressDialog dialog;
        private boolean isSent = false;
        private String rpta = "";
        private List<DocumentoDesGlose> lstDocumentos = new ArrayList<>();

        PostTransferencia(Context context, String j) {
            this.context = context;
            this.json = j;
            dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            final SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), usuario, "1");
            String url = Sesion.getInstance(MantraDestinoActivity.this).getServerDocumentosRest() + "/transferencia";
            this.isSent = cliente.enviarMantra(url, json);
            rpta = cliente.getRpta();

            // The endpoint, payload and reply are logged at debug level under MantraListActivity's
            // tag, between marker lines.
            Log.d(MantraListActivity.class.getSimpleName(), "######################### TRANSFERENCIA");
            Log.d(MantraListActivity.class.getSimpleName(), url);
            Log.d(MantraListActivity.class.getSimpleName(), json);
            Log.d(MantraListActivity.class.getSimpleName(), rpta);
            Log.d(MantraListActivity.class.getSimpleName(), "######################### TRANSFERENCIA");

            try {
                JSONObject jsonObj = new JSONObject(rpta);
                JSONArray tabDocs = jsonObj.getJSONArray("Documentos");
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    DocumentoDesGlose documentoDesGlose = new DocumentoDesGlose();
                    documentoDesGlose.setCodDocSal(BOUtil.getJsonKey2String(c, "CodDocSal"));
                    documentoDesGlose.setNumDocSal(BOUtil.getJsonKey2String(c, "NumDocSal"));
                    documentoDesGlose.setCodDocIng(BOUtil.getJsonKey2String(c, "CodDocIng"));
                    documentoDesGlose.setNumDocIng(BOUtil.getJsonKey2String(c, "NumDocIng"));
                    lstDocumentos.add(documentoDesGlose);
                }
            } catch (JSONException e) {
                System.out.println("Error " + e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            String msg = rpta;
            procesando=false;
            try {
                JSONObject obj = BOUtil.stringToJson(msg);
                if (isSent) {
                    imprimirComoDoc(obj.getString("Mensaje"), this.lstDocumentos);
                } else {
                    try {
                        alertView(obj.getString("Estado"), obj.getString("Mensaje"));
                    } catch (JSONException e1) {
                        alertView("Error..", e1.getMessage());
                    } catch (NullPointerException ne) {
                        alertView("Error.", msg);
                    }
                }
            } catch (JSONException e) {
                alertView("Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(rpta));
                e.printStackTrace();
            }
        }

        private void alertView(String titulo, String message) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(MantraDestinoActivity.this);
            dialog.setTitle(titulo).setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialoginterface, int i) {
                }
            }).show();


        }
    }

    /**
     * Posts the split request to /transferenciapaquete, and the reply is not scanned for
     * documents. On success, the bottom save button is disabled so the same split cannot be sent
     * again from it. The screen then goes home with the reply's Estado when MTDU_CerForOk is set,
     * or stays open with an alert.
     */
    private class PostDesglosePaquete extends AsyncTask<Void, Void, Void> {
        Context context;
        String json;
        private ProgressDialog dialog;
        private boolean isSent = false;
        private String rpta = "";

        PostDesglosePaquete(Context context, String j) {
            this.context = context;
            this.json = j;
            dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            final SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(MantraDestinoActivity.this).getServerDocumentosRest() + "/transferenciapaquete";
            HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), usuario, "1");
            isSent = cliente.enviarMantra(url, json);
            rpta = cliente.getRpta();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            String msg = rpta;
            procesando=false;
            try {
                JSONObject obj = BOUtil.stringToJson(msg);
                if (isSent) {
                    guardarDB.setEnabled(false);
                    if(MantraListActivity.MTDU_CerForOk) {
                        BOUtil.goToHome(context, "Documento Enviado", obj.getString("Estado"), MantraListActivity.MTDU_Opcion);
                    } else {
                        alertView("Documento Enviado", obj.getString("Estado"));
                    }
                } else {
                    try {
                        alertView(obj.getString("Estado"), obj.getString("Mensaje"));
                    } catch (JSONException e1) {
                        alertView("Error..", e1.getMessage());
                    } catch (NullPointerException ne) {
                        alertView("Error.", msg);
                    }
                }
            } catch (JSONException e) {
                alertView("Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(rpta));
                e.printStackTrace();
            }
        }

        private void alertView(String titulo, String message) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(MantraDestinoActivity.this);
            dialog.setTitle(titulo).setMessage(message).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialoginterface, int i) {
                }
            }).show();
        }
    }

    /**
     * Paquetes page: it only inflates its layout.
     */
    public static class PaquetesOnlineFragment extends Fragment {

        public PaquetesOnlineFragment() {

        }

        public static PaquetesOnlineFragment newInstance() {

            return new PaquetesOnlineFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_paquetes_online, container, false);
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
        }

        @Override
        public void onPause() {
            super.onPause();
        }

        @Override
        public void onResume() {
            super.onResume();
        }
    }

    /**
     * Asks the server for a PDF of one generated document and shows it. onPreExecute shows a
     * progress dialog that cannot be cancelled, and doInBackground runs generarPDF. onPostExecute
     * hands the result to mostrarPDF when the server reported a PDF, or shows an error alert
     * otherwise.
     */
    private class WSimprimirComoDocTask extends AsyncTask<Void, Void, Void> {
        private Context context;
        private ProgressDialog dialog;
        private String pdfStr;
        private String rpta = "";
        private Boolean isPDF = false;
        private String sCelAne = "";
        private List<DocumentoDesGlose> lstDocumentos;

        WSimprimirComoDocTask(Context context, List<DocumentoDesGlose> lstDocumentos) {
            this.context = context;
            this.lstDocumentos = lstDocumentos;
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
         * Selects the document whose salida or ingreso code equals mTabImpPaqDocGen's DesAux1,
         * ignoring case. When several match, the last one wins; when none does, CodDoc and NumDoc
         * go out empty. Param1 and Param2 become the SaveBD and GetTxt flags, and DesAux2 becomes
         * the Comando. A JSON error is only logged and leaves isPDF false.
         */
        private void generarPDF() {
            JSONObject pdf = new JSONObject();
            String coddoc = "";
            String numdoc = "";
            try {
                for (DocumentoDesGlose documento : lstDocumentos) {
                    if(documento.getCodDocSal().equalsIgnoreCase(MantraListActivity.mTabImpPaqDocGen.getDesAux1())){
                        coddoc = documento.getCodDocSal();
                        numdoc = documento.getNumDocSal();
                    }else if(documento.getCodDocIng().equalsIgnoreCase(MantraListActivity.mTabImpPaqDocGen.getDesAux1())){
                        coddoc = documento.getCodDocIng();
                        numdoc = documento.getNumDocIng();
                    }
                }
                pdf.put("CodDoc", coddoc);
                pdf.put("NumDoc", numdoc);
                pdf.put("SaveBD", BOUtil.null2Boolean(MantraListActivity.mTabImpPaqDocGen.getParam1()));
                pdf.put("GetTxt", BOUtil.null2Boolean(MantraListActivity.mTabImpPaqDocGen.getParam2()));
                pdf.put("Comando", MantraListActivity.mTabImpPaqDocGen.getDesAux2());

                String REST_url_DOC = Sesion.getInstance(context).getServerDocumentosRest() + "/generarpdf";
                HttpClient cltPDF = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");
                isPDF = cltPDF.generarPDF(REST_url_DOC, pdf);
                pdfStr = cltPDF.getRpta();

                // The request fields and the reply are written to standard output between marker
                // lines.
                System.out.println("###### generarpdf ############");
                System.out.println(REST_url_DOC);
                System.out.println(coddoc);
                System.out.println(numdoc);
                System.out.println(MantraListActivity.mTabImpPaqDocGen.getParam1());
                System.out.println(MantraListActivity.mTabImpPaqDocGen.getParam2());
                System.out.println(pdfStr);
                System.out.println("###### generarpdf ############");
                sCelAne = "";

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            generarPDF();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            if (isPDF) {
                try {
                    mostrarPDF(isPDF, pdfStr, sCelAne);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                BOUtil.alertView(context, "Error", BOUtil.null2blank(rpta));
            }
        }
    }

}
