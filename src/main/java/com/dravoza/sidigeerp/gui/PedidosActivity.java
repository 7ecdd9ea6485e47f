package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.AnePerGes;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.ArtUndMed;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.DocRelPaq;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.ArticulosDAO;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.LocalesDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MovHis00DAO;
import com.dravoza.sidigeerp.dao.PeriodoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.SearchAnxAdapter;
import com.dravoza.sidigeerp.utils.SearchMovDetAdapter;
import com.dravoza.sidigeerp.utils.WeatherAdapter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import com.dravoza.sidigeerp.bean.CliPro;
import com.dravoza.sidigeerp.bean.Pagos;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.client.cargaFormato;
import com.dravoza.sidigeerp.utils.GPSTracker;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Date;
import android.app.ProgressDialog;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;
import com.dravoza.sidigeerp.bean.Tabla;
import com.dravoza.sidigeerp.task.ExportTask;
import com.dravoza.sidigeerp.util.MessageUI;
import org.json.JSONException;
import android.graphics.Color;
import com.dravoza.sidigeerp.dao.MovDetDAO;
import com.dravoza.sidigeerp.task.ImportTask;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.FrameLayout;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.dao.MovCabDAO;
import java.math.BigInteger;
import android.support.v4.view.PagerAdapter;
import android.app.DatePickerDialog;
import android.widget.DatePicker;
import com.dravoza.sidigeerp.adapter.spnArtUndMedAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.dao.ArtUndMedDAO;
import com.dravoza.sidigeerp.dao.EqvUndConDAO;

/**
 * Order entry screen: reads the task extras, sets up the document type and
 * payment condition spinners, the product and annex search fields and the
 * button that saves the order.
 */
public class PedidosActivity extends BaseActivity  {

    /**
     * Price field of the product popup's first tab, assigned in inicia_componentes_tab1. Its text
     * is read when a line is confirmed: it becomes art_tbl's tax-inclusive price and, in JSON
     * mode, the source of PREVTA and TOTIMP1. AnexoPageAdapter declares a local variable with the
     * same name, which does not touch this field.
     */
    EditText textview_price_product;
    /**
     * Quantity field of the first tab. Tab 3's unit spinner looks it up again from page1 and reads
     * its text as the amount to split into packages.
     */
    TextView textview_amount_product;
    /**
     * Header of the order in JSON mode. Nothing in this class creates it; it is used only when
     * pedido_json is "SI". recalculaJson writes the totals into it, the annex popup writes the
     * client fields, and the send tasks add lstDetalle and post it. Being static, it is shared by
     * every instance of the activity, so it must hold the order before the screen opens in JSON
     * mode.
     */
    public  static  JSONObject cab = null;
    /**
     * Lines of the JSON-mode order, one object per line with keys such as NUMITE, CODART,
     * CODSUBALM, IMP001, PREVTA, CANTOT, TOTART and TOTIMP1. pedido_json turns each object into a
     * table line at start-up, and later edits and deletions are mirrored into it. A deletion
     * removes element i for row i, which assumes det and data_movdet stay in the same order.
     */
    public  static   JSONArray  det = null;
    /**
     * param1 is upper-cased on arrival and serves as the document code: it selects cfgDoc00,
     * becomes the header's CodDoc and picks the number series. param3 is upper-cased again at
     * every article search and passed to the DAO as a filter.
     */
    String param1,param2,param3, CodAnx; // CodAnx = Codigo de anexo
    /**
     * Key of the route event (company, document, number, FecHis). A non-empty fecHisTask is what
     * makes onCreate load ruta. codEmpTask and codDocTask are also the configuration looked up by
     * solicitarAutorizacion, and titu_Transaccion becomes the screen title.
     */
    String codEmpTask, codDocTask, numDocTask, fecHisTask, titu_Transaccion;
    /**
     * tvNumDocSel holds the chosen reference line as CodDoc-NumDoc-NumIte-CanTot. The popup's OK
     * handler splits it on '-' and reads the four parts by position, so that text format must not
     * change.
     */
    private TextView txt_reader ,tvNumDocSel;
    private AutoCompleteTextView products_search_list, movdet_search_list;
    private AutoCompleteTextView anexo_seach_list;
    private Spinner spn_art_und_med;
    private Spinner spn_idVarArt1, spn_idVarArt2;
    private Button btn1;
    private Button btn2;
    private TextView txtLotePop, txtFechaPop;
    /**
     * Builder of the replace-or-new dialog shown by enviar_json.
     */
    private AlertDialog.Builder dialog_acciones;
    /**
     * Product popup. It is rebuilt on every getPopupProduct call and closed by the first tab's
     * buttons: Cancel at once, OK only after a line has been taken.
     */
    private Dialog dialog;
    //DIALOG ANEXOS------------------------------------------------------------------------
	// ==============================================================================
	// INICIO POPUP ANEXOS
	// ==============================================================================
    private Dialog dialogAnx;
    /**
     * Camera dialog. Its close button pauses the scanner and hides the dialog instead of
     * dismissing it.
     */
    private AlertDialog alertDialog;
    String  NomAct;
    Button btnVender;
    TextView txt_amount_subtotal, txt_amount_tax, txt_amount_total;
    TextView lblEjeTot, lblLinCre;
    /**
     * Scanner view inside the camera dialog. It is paused while a code is handled and resumed
     * after each result.
     */
    private DecoratedBarcodeView barcodeView;
    TextView txtAnxNom;
    /**
     * Route event the order was opened from, or null when FECHIS_TASK is absent or no event
     * matches. When it is set, it gives the header TipTr1, NumRf1, NumLoc and the local's address.
     * After a successful save, updateOtrosDatos writes the UPDTARAPK values back to it.
     */
    Movhis00 ruta;
    /**
     * Total of the annex's pending documents. It is fetched during the credit check of a save and
     * reused by actualizarCredito to rebuild the "used" label.
     */
    double totDocPen;

    /**
     * Date last chosen in the expiry date picker. A year of 0 means no date has been picked yet,
     * so the first opening starts on today and later ones on the previous choice.
     */
    int mYear = 0;
    int mMonth = 0;
    int mDay = 0;

    /**
     * Settings of document param1 for company "E1". When it is null, setForm shows a message and
     * finishes, so the other methods assume it is set.
     */
    CfgDoc00 cfgDoc00;
    /**
     * Header under construction. dibujarTabla keeps its totals current, and the save methods fill
     * in dates, condition of payment, code and number just before storing or sending it.
     */
    MovCab cabecera_pedido ;

    /**
     * Annex shown in the annex popup, taken from live_anexo's first result. The popup's OK button
     * makes it the order's client.
     */
    Anexos selectedAnexo = null;
    /**
     * Result of the latest article search or scan. getPopupProduct, add2OrderList and tab 3 all
     * use its first element, so picking an article from the suggestions first narrows the list to
     * that single row.
     */
    List<Articulos> live_data = null;
    List<Anexos> live_anexo = null;
    List<MovDet> live_movdet = null;
    /**
     * Articles by CodArt, collected from every search and from the JSON load. Entries are only
     * added, never removed. dibujarTabla looks up each line's description here, so every line's
     * article must have passed through this map before the table is drawn.
     */
    HashMap<String, Articulos> live_click = new HashMap<>();
    /**
     * Annexes by CodAne, filled by the annex search and read back by the annex popup.
     */
    HashMap<String, Anexos> live_click_anexo = new HashMap<>();
    /**
     * Order lines in table order. The row tag and selectedRow are indexes into this list, so any
     * change to it must be followed by dibujarTabla to retag the rows.
     */
    ArrayList<MovDet> data_movdet = new ArrayList<>();
    ArrayList<MovPaq> data_movpaq = new ArrayList<>();

    /**
     * Spinners for the kind of document to generate and the condition of payment. Both are shown
     * only for "OP" documents whose client allows at least one document kind.
     */
    Spinner list_tip_doc, list_con_pag;
    /**
     * List bound to the document kind spinner. The listener reads the selected code from it by
     * position, so it must stay the same list the adapter holds.
     */
    private List<Maetabdet> array_tip_doc;
    private List<Maetabdet> array_con_pag;
    /**
     * Code of the selected document kind, kept current by the spinner listener.
     */
    private String id_array_tip_doc = "";
	// IDs de los Recibos Seleccionados
    private String id_array_con_pag = "";
	// Artículo Seleccionado

    MovDet selectedItem = null;
    /**
     * Article being added. add_table_view takes the store, code, prices, tax rate and V01 from it,
     * so its tax-inclusive price must already hold the value confirmed in the popup.
     */
    Articulos art_tbl = new Articulos();
    private String value_cod_art;
    private String value_cod_sub_alm;
    private String value_dsc_product;
    private String value_stock_product;
    /**
     * Price shown in the popup: the tax-inclusive price for a new line, or TotArt divided by
     * CanTot for an edited one.
     */
    private Double value_price_product;
    private String value_stock_price_01 = "";
    private String value_stock_price_02 = "";
    private String value_imp_01 = "";
    /**
     * Starting quantity text of the popup: empty for a new line, the current quantity for an
     * edited one, and "1" after a scan.
     */
    private String cantidad = "";
    /**
     * Index into data_movdet of the row whose context menu was opened; -1 until the first menu.
     */
    private int selectedRow = -1;

    /**
     * Line chosen through the context menu. It stays set after an edit and is cleared only by a
     * deletion. While it is set, the first tab disables the price field.
     */
    private MovDet selectedEditItem = null;
    /**
     * Set once a CAB field GENDOCSALAPK is found while tab 2 is built, and never reset. While
     * true, a new line needs batch, expiry date, both variants and a reference line.
     */
    boolean tabOtros = false;
    /**
     * Set the same way by a CAB field GENPAQAPK; it decides whether the packages tab is visible.
     */
    boolean tabOtrosPaq = false;

    /**
     * Units of the article for tab 3, with a placeholder at index 0 whose code is null.
     */
    ArrayList<ArtUndMed> lstArtUndMed = new ArrayList<>();
    double conversion = 0;
    private ArtUndMed selectedEditItemUm = null;

    int tipoSalida = 0;
    ArrayList<Maetabdet> lstVarArt1 = new ArrayList<>();
    ArrayList<Maetabdet> lstVarArt2 = new ArrayList<>();
    /**
     * True while the popup edits an existing line. Every getPopupProduct call sets it, and later
     * confirmations read it, the scan path included.
     */
    boolean editItem = false;
    /**
     * From CAB field BLOARTREPAPK. When true, a new line whose CodArt is already in the order
     * (trimmed, ignoring case) is refused.
     */
    boolean bloCodArt = false;
    /**
     * From CAB field VALPERDOCAPK. It stays true when that field is absent, so by default a closed
     * period ends the screen.
     */
    boolean valPerDoc = true;
    /**
     * State and detail state from CAB field UPDTARAPK. When either is set, a successful save
     * writes them to the route event.
     */
    String xTipEstU = null;
    String xTipEstDetU = null;

    /**
     * Packages built in tab 3 for Ing_Sal "X" documents. Each entry carries NumIte -1 until
     * add_table_view gives it the new line's item number.
     */
    List<DocRelPaq> lstDocRelPaq = new ArrayList<>();
    /**
     * Packages built in tab 3 for any other Ing_Sal value, numbered the same way.
     */
    List<MovPaq> lstMovPaq = new ArrayList<>();
    /**
     * Item number for the next line. It starts at 1 and add_table_view raises it after each line;
     * deletions do not lower it, so an item number is never handed out twice.
     */
    int numIte = 1;
	// ==============================================================================
	// FIN POPUP ANEXOS
	// ==============================================================================

    private String pedido_json = "";

    /**
     * Local number from the NUMLOC_TASK extra. When non-empty it overrides the route's local in
     * the header, and it must then parse as an integer.
     */
    private String NumLoc = "";
    /**
     * Last code read by the camera. The same code read again is ignored until a different code has
     * been read in between.
     */
    private String lastScanCode = "";

    /**
     * Set when the user's "ARTICULO" migration option has Param2 "DIR". cerrarVentana then runs an
     * export before closing the screen.
     */
    private boolean isOnline = false;

    /**
     * When true, the save button posts the order with SaveDocOnline instead of storing it with
     * SaveDoc.
     */
    private boolean isOnlineV2 = false;

    /**
     * From DET field NotModPreVta. When true, the popup's price field is locked.
     */
    private boolean bloPreVta = false;

    /**
     * Choice made in enviar_json's dialog: "REEMPLAZAR", "NUEVO" or "" for none. It is reset once
     * the dialog closes.
     */
    private String opcion = "";

    /**
     * Setup happens in two stages: this method loads the task, route and configuration, and
     * setForm wires the form only once the annex exists. When the annex has to be fetched, the
     * form is set up later, on the UI thread, from FetchAnexoRest.onPostExecute.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pedidos);
        cabecera_pedido = new MovCab();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // OPCION_PARAM1 must be present whenever extras exist, because it is upper-cased
            // without a null check.
            param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
            CodAnx = extras.getString("CODANE_TASK");
            codEmpTask = extras.getString("CODEMP_TASK");
            codDocTask = extras.getString("CODDOC_TASK");
            numDocTask = extras.getString("NUMDOC_TASK");
            fecHisTask = extras.getString("FECHIS_TASK");
            titu_Transaccion = extras.getString("TITU_TRANSACCION");
            NomAct = extras.getString("NOM_ACTIVITY");
            pedido_json = BOUtil.null2blank(extras.getString("PEDIDO_JSON"));
            NumLoc = BOUtil.null2blank(extras.getString("NUMLOC_TASK"));
        }

        // Without FECHIS_TASK no route is loaded, and the order carries no TipTr1/NumRf1
        // reference.
        if(fecHisTask != null && !fecHisTask.isEmpty()){
            Movhis00 tarea = MovHis00DAO.getInstance(this).getTarea(codEmpTask, codDocTask, numDocTask, fecHisTask);
            this.ruta = tarea;

            // The route's annex and local are attached for later use: SaveDoc takes the delivery
            // address from the local. The local is loaded only when the route has a NumLoc above
            // 0.
            if(ruta != null && ruta.getCodAne() != null && !ruta.getCodAne().isEmpty()){
                ruta.setAnexo(AnexosDAO.getInstance(this).getAnexxCodigo(ruta.getCodAne()));
            }

            if(ruta != null && ruta.getNumLoc() > 0){
                ruta.setLocal(LocalesDAO.getInstance(this).getLocalxCodigo(ruta.getCodAne(), ruta.getNumLoc()));
            }
        }

        // May be null; setForm then finishes the screen.
        cfgDoc00 = CfgDoc00DAO.getInstance(this).getCfgCodigo("E1", param1);

        setTitle(titu_Transaccion);

        txtAnxNom = (TextView)findViewById(R.id.anxNombre);

        txt_amount_total = (TextView)findViewById(R.id.amount_total);
        txt_amount_subtotal = (TextView)findViewById(R.id.amount_subtotal);
        txt_amount_tax = (TextView)findViewById(R.id.amount_tax);

        // If the annex is not stored locally it is fetched from the server
        Anexos anx = AnexosDAO.getInstance(this).getAnexxCodigo(CodAnx);
        // FetchAnexoRest calls setForm on success, or finishes the activity when the server
        // returns no annex.
        if(anx == null){
            new FetchAnexoRest(this, CodAnx).execute();
        }else {
            setForm(anx);
        }
    }

    /**
     * Binds the annex to the header, applies the configuration flags and installs every listener.
     * The period check runs after the CAB fields are read, because VALPERDOCAPK decides whether it
     * applies at all.
     */
    private void setForm(Anexos anexo){
        // The period is looked up for today, with start and end both set to midnight, for the
        // session user's CodRes.
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String fecIni = sdf.format(cal.getTime()) + " 00:00:00";
        AnePerGes per = PeriodoDAO.getInstance(this).obtenerPeriodo("E1", fecIni, fecIni
                , UsuarioDAO.getInstance(this).getSesionUsuario().getCodRes());

        cabecera_pedido.setCodAne(anexo.getCodAne());
        txtAnxNom.setText(anexo.getNomAne());

        txt_reader = (EditText) findViewById(R.id.txt_reader);
        Button btn_escanear  = (Button) findViewById(R.id.btn_escanear);

        this.products_search_list = (AutoCompleteTextView)findViewById(R.id.products_search_list);
        this.anexo_seach_list = (AutoCompleteTextView)findViewById(R.id.anexos_search_list);
        this.live_data = new ArrayList<>();
        this.live_anexo = new ArrayList<>();
        this.live_movdet = new ArrayList<>();

        list_tip_doc = (Spinner) findViewById(R.id.list_tip_doc);
        list_con_pag = (Spinner) findViewById(R.id.list_con_pag);

        // Placeholder first entry. SaveDoc accepts only "BV" or "FC" for OP documents, so leaving
        // the placeholder selected blocks the save.
        ArrayList<Maetabdet> tipdoc = new ArrayList<>();
        tipdoc.add(new Maetabdet());
        tipdoc.get(tipdoc.size()-1).setCodIte("EFEC");
        tipdoc.get(tipdoc.size()-1).setDesIte("SELECCIONE TIPO");

        if ((this.cfgDoc00 != null))
        {
            filter_tip_doc(anexo, tipdoc);

            // The document's fields for company "E1", unfiltered, stored on cfgDoc00. The loops
            // below and the popup tabs read their flags from this list.
            cfgDoc00.setLstCampos(DocDAO.getInstance(this).getCampos("E1", cfgDoc00.getCodDoc(), null, null));


            // The first DET NotModPreVta entry decides bloPreVta; the break skips any later one.
            if (cfgDoc00.getLstCampos() != null) {
                for (Campos campos : cfgDoc00.getLstCampos()) {
                    if (campos.getCabDet().trim().equalsIgnoreCase("DET") && campos.getCampo().trim().equalsIgnoreCase("NotModPreVta")) {
                        bloPreVta = campos.isEditar();
                        break;
                    }
                }
            }

            // Each matching CAB field overwrites its flag, so with duplicates the last one counts.
            if(cfgDoc00.getLstCampos() != null) {
                for (Campos campo : cfgDoc00.getLstCampos()) {
                    if(campo.getCabDet().equalsIgnoreCase("CAB")) {
                        switch (campo.getCampo().trim().toUpperCase()) {

                            case "BLOARTREPAPK":
                                bloCodArt = campo.isEditar();
                                break;
                            case "UPDTARAPK":
                                // Value format: "<xTipEst>;<xTipEstDet>"
                                if (campo.isEditar() && campo.getValor() != null && !campo.getValor().isEmpty()) {
                                    // For "A;B", xTipEstU becomes "A" and xTipEstDetU "B"; for "A"
                                    // alone the detail stays null.
                                    String[] arr = campo.getValor().split(";");
                                    xTipEstU = arr[0];
                                    if (arr.length > 1) {
                                        xTipEstDetU = arr[1];
                                    }
                                }
                                break;
                            case "VALPERDOCAPK":
                                valPerDoc = campo.isEditar();
                                break;
                        }
                    }
                }
            }

            // A missing period passes. Only a found period flagged closed (FlkCrr or FlkCrrInt)
            // stops the screen.
            if(valPerDoc && per != null && (per.isFlkCrr() || per.isFlkCrrInt())) {
                Toast.makeText(this, "El periodo se encuentra cerrado", Toast.LENGTH_LONG).show();
                this.finish();
                return;
            }


            // position indexes array_tip_doc, the same list filter_tip_doc gave the adapter.
            list_tip_doc.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    id_array_tip_doc = array_tip_doc.get(position).getCodIte();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // Fills array_con_pag and its adapter before the listener below is attached.
            filter_con_pag(CodAnx);

            list_con_pag.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // A non-empty code here becomes the header's condition of payment in both save
                    // methods.
                    id_array_con_pag = array_con_pag.get(position).getCodIte();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // No soft keyboard opens for this field; its text is set by the camera scan.
            txt_reader.setInputType(InputType.TYPE_NULL);
            txt_reader.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        txt_reader.setHint("Escanear codigo de baras");
                    } else //has lost focus
                    {
                        txt_reader.setHint("Lector de barras");
                    }
                }
            });

            btn_escanear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    camara();
                }
            });

            // Tapping a suggestion clears the search text and opens the popup for live_data's
            // first entry.
            this.products_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    products_search_list.setText("");
                    getPopupProduct(false);
                }
            });

            this.products_search_list.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Each change to non-blank text runs a new search and replaces the
                    // suggestions.
                    if (editable.toString().trim().length() > 0) {

                        // The route's local, or 0 without a route, narrows the search; both date
                        // bounds are today at midnight.
                        int numLoc = 0;
                        if(ruta != null){
                            numLoc = ruta.getNumLoc();
                        }

                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String fecIni = sdf.format(cal.getTime()) + " 00:00:00";

                        live_data.clear();

                        String DB = Sesion.getInstance(PedidosActivity.this).getDB();
                        ArticulosDAO art_db = new ArticulosDAO(PedidosActivity.this, DB);
                        live_data = art_db.searchDictionaryWords(editable.toString(), param3.toUpperCase(), cfgDoc00, CodAnx, numLoc, fecIni, fecIni);

                        // Results are added to live_click, so the table and the popup can find
                        // them by CodArt later.
                        for (Articulos art : live_data) {
                            live_click.put(art.getCodArt(), art);
                        }
                        add_items_autocompletetextview();
                    }
                }
            });

            this.anexo_seach_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    anexo_seach_list.setText("");
                    getPopupAnexo();
                }
            });

            this.anexo_seach_list.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Same pattern for annexes. The value of the CAB CodAne field, when present,
                    // limits the annex type searched.
                    if (editable.toString().trim().length() > 0) {

                        String DB = Sesion.getInstance(PedidosActivity.this).getDB();

                        live_anexo.clear();

                        AnexosDAO anx_db = new AnexosDAO(PedidosActivity.this, DB);

                        String xTipAne = null;

                        Campos campo = cfgDoc00.getCampo("CodAne", "Cab");

                        if(campo != null){
                            xTipAne = campo.getValor();
                        }

                        live_anexo = anx_db.searchDictionaryWords(editable.toString(), xTipAne);

                        for (Anexos anx : live_anexo) {
                            live_click_anexo.put(anx.getCodAne(), anx);
                        }
                        add_items_autocompleteAnexo();
                    }
                }
            });

            // The save button's handler decides between the JSON, online and local paths.
            btnVender = (Button) findViewById(R.id.btn_vender);

            btnVender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // An order needs at least one line.
                    if (data_movdet.size() > 0){

                        // JSON mode hands over to enviar_json, which does not touch the button.
                        if (pedido_json.equals("SI")){
                            enviar_json();

                        } else {
                            // The button is disabled before saving so that a double tap cannot
                            // store the order twice. It is re-enabled here when the local save
                            // reports failure, and before the online save, whose send task
                            // disables it again while it runs. The JSON path handles it itself.
                            btnVender.setEnabled(false);

                            if(isOnlineV2){

                                btnVender.setEnabled(true);
                                SaveDocOnline();
                            }else if(!SaveDoc()){
                                btnVender.setEnabled(true);
                            }
                        }

                    } else {
                        Toast.makeText(PedidosActivity.this, "Seleccione un artículo", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // In JSON mode, turns every det object into a table line.
            pedido_json();

                // Decides isOnline from the user's ARTICULO migration option.
                SiMaeUsu usu = UsuarioDAO.getInstance(this).getSesionUsuario();

                Maetabdet mart = MaetabdetDAO.getInstance(this).getCodigo1(usu.getMaeTabApk(), "CodOpcMig", "ARTICULO", "A");

                if(mart != null){
                    if(BOUtil.null2blank(mart.getParam2()).equals("DIR")){
                        this.isOnline = true;
                    }
                }
        } else {

            // Without a configuration both spinners are hidden and the screen closes.
            array_con_pag = tipdoc;

            list_tip_doc.setVisibility(View.INVISIBLE);
            list_con_pag.setVisibility(View.INVISIBLE);

            Toast.makeText(this, "No se encontró la configuración del documento", Toast.LENGTH_SHORT).show();
            this.finish();
        }
    }


    /**
     * The document types the client may be given (its TipDocGen), after the placeholder entry in
     * tipdoc. Built for the opening client and again when another client is chosen.
     */
    private void filter_tip_doc(Anexos anexo, ArrayList<Maetabdet> tipdoc) {
        // For OP documents, TipDocGen chooses the kinds offered: 1 gives BOLETA, 2 gives FACTURA,
        // 3 or more gives both, and 0 hides both spinners. Any other document type always hides
        // them.
        if(cfgDoc00.getxTipDoc().equals("OP") && anexo.getTipDocGen() > 0) {
            list_tip_doc.setVisibility(View.VISIBLE);
            list_con_pag.setVisibility(View.VISIBLE);
            if(anexo.getTipDocGen() > 2  || anexo.getTipDocGen() ==1 ) {
                tipdoc.add(new Maetabdet());
                tipdoc.get(tipdoc.size() - 1).setCodIte("BV");
                tipdoc.get(tipdoc.size() - 1).setDesIte("BOLETA");
            }
            if(anexo.getTipDocGen() > 2  || anexo.getTipDocGen() ==2 ){
                tipdoc.add(new Maetabdet());
                tipdoc.get(tipdoc.size() - 1).setCodIte("FC");
                tipdoc.get(tipdoc.size() - 1).setDesIte("FACTURA");
            }
        } else {
            // With hidden spinners, array_con_pag gets the placeholder list, but the payment
            // spinner keeps whatever adapter it already had.
            array_con_pag = tipdoc;

            list_tip_doc.setVisibility(View.INVISIBLE);
            list_con_pag.setVisibility(View.INVISIBLE);
        }

        // The listener reads positions from this list, so it must be the one given to the adapter.
        this.array_tip_doc = tipdoc;

        ArrayAdapter<Maetabdet> dataAdapterDoc = new ArrayAdapter<Maetabdet>(this, android.R.layout.simple_spinner_item, this.array_tip_doc);
        dataAdapterDoc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        list_tip_doc.setAdapter(dataAdapterDoc);
    }

    /**
     * Replaces the payment conditions with those MaetabdetDAO.getConPag returns for the given SQL
     * fragment, which is empty or built by filter_con_pag. It clears the previous choice, so a
     * condition picked for another client cannot carry over.
     */
    private void populate_con_pag(String filtros) {
        this.id_array_con_pag = "";
        this.array_con_pag = MaetabdetDAO.getInstance(this).getConPag(filtros);
        ArrayAdapter<Maetabdet> dataAdapterCoPag = new ArrayAdapter<Maetabdet>(this, android.R.layout.simple_spinner_item, this.array_con_pag);
        dataAdapterCoPag.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        list_con_pag.setAdapter(dataAdapterCoPag);
    }

    /**
     * Rebuilds the product suggestions from live_data after each search. Picking a row through the
     * adapter's click event narrows live_data to that row, so getPopupProduct's first element is
     * the picked article. A null row or a failure inside only shows a warning.
     */
    private void add_items_autocompletetextview() {
        this.products_search_list = (AutoCompleteTextView) this.findViewById(R.id.products_search_list);

        WeatherAdapter arrayAdapter = new WeatherAdapter(this, R.layout.autocompletetextview_list_view_row, live_data, getMoneda(), products_search_list, null, new WeatherAdapter.ClickEvent() {
            @Override
            public void onClick(Articulos rowItem) {
                if(rowItem != null) {
                    try {
                        live_data.clear();
                        live_data.add(rowItem);
                        products_search_list.setText("");
                        getPopupProduct(false);
                    } catch (Exception e) {
                        BOUtil.alertView(PedidosActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
                    }
                }else {
                    BOUtil.alertView(PedidosActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
                }
            }
        });
        // filter(null) shows the list as given, without narrowing it by the typed text; threshold
        // 1 shows suggestions from the first character.
        arrayAdapter.getFilter().filter(null);
        this.products_search_list.setThreshold(1);
        this.products_search_list.setAdapter(arrayAdapter);
    }

    private void clear_autocompletetextview() {
        this.products_search_list.clearListSelection();
        this.products_search_list.setText("");
    }

    /**
     * Same for annexes. There is no click event here; the field's item listener opens the annex
     * popup.
     */
    private void add_items_autocompleteAnexo() {
        this.anexo_seach_list = (AutoCompleteTextView) this.findViewById(R.id.anexos_search_list);

        SearchAnxAdapter arrayAdapter = new SearchAnxAdapter(PedidosActivity.this, R.layout.autocompletetextview_list_anexo, live_anexo);
        arrayAdapter.getFilter().filter(null);
        this.anexo_seach_list.setThreshold(1);
        this.anexo_seach_list.setAdapter(arrayAdapter);
    }

    /**
     * The reference search field exists only after tab 2 of a product popup has been built, hence
     * the null check.
     */
    private void add_items_autocompleteMovDet() {
        if(this.movdet_search_list != null) {
            SearchMovDetAdapter arrayAdapter = new SearchMovDetAdapter(PedidosActivity.this, R.layout.autocompletetextview_list_movdet, live_movdet);
            arrayAdapter.getFilter().filter(null);
            this.movdet_search_list.setThreshold(1);
            this.movdet_search_list.setAdapter(arrayAdapter);
        }
    }

    private void clear_autocompleteAnexo() {
        this.anexo_seach_list.clearListSelection();
        this.anexo_seach_list.setText("");
    }

    /**
     * Same null guard as in add_items_autocompleteMovDet.
     */
    private void clear_autocompleteMovDet() {
        if(this.movdet_search_list != null) {
            this.movdet_search_list.clearListSelection();
            this.movdet_search_list.setText("");
        }
    }

	/**
	 * Appends one line built from art_tbl: net price, total, tax, batch, expiry date, variants and
	 * any reference line held in selectedItem. It then redraws the table, gives the pending
	 * packages the new item number and advances numIte. The packages must be tagged before numIte
	 * moves on, or they would get the next line's number.
	 */
	private void add_table_view(Double cant_ped, String DesArt1, String FecFin, String VarArt1, String VarArt2) {
		// The net price keeps six decimals, rounded up. Parsing it back relies on DecimalFormat
		// writing '.' as the decimal separator in the default locale.
		DecimalFormat df = new DecimalFormat("#.######");
		df.setRoundingMode(RoundingMode.CEILING);

		MovDet movdet = new MovDet();
		movdet.setNumIte(numIte);
		movdet.setCodSubAlm(art_tbl.getCodSubAlm());
		movdet.setCodArt(art_tbl.getCodArt());
		movdet.setCanTot(cant_ped);
		// The net price is the tax-inclusive price divided by 1 plus the rate: 118 at Imp01 18
		// gives 118 / 1.18 = 100.
		if (art_tbl.getImp01() > 0) movdet.setPreVta(Double.parseDouble(df.format(art_tbl.getPreVtaInc() / (art_tbl.getImp01() / 100 + 1))));
		else movdet.setPreVta(Double.parseDouble(df.format(art_tbl.getPreVtaInc())));

		DecimalFormat df1 = new DecimalFormat("#.##");
		df1.setRoundingMode(RoundingMode.CEILING);
		// The line total is quantity times tax-inclusive price, rounded up to two decimals: 3 ×
		// 11.8 = 35.4.
		movdet.setTotArt(Double.parseDouble(df1.format(movdet.getCanTot() * art_tbl.getPreVtaInc())));
		movdet.setImp001(art_tbl.getImp01());
		// Tax uses the net price and is not rounded: 18 × 10 × 3 / 100 = 5.4.
		movdet.setTotImp1(movdet.getImp001() * movdet.getPreVta() * movdet.getCanTot() / 100);
		movdet.setDesArt1(DesArt1);
		// FecFin comes in as dd-MM-yyyy and is stored as yyyy-MM-dd HH:mm:ss. If it cannot be
		// parsed, the text is kept as it was received. A null or empty value is passed through
		// untouched.
		if (FecFin != null && !FecFin.isEmpty()) {
			SimpleDateFormat dateFormatD1 = new SimpleDateFormat("dd-MM-yyyy");
			SimpleDateFormat dateFormatD2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				Date dtFin = dateFormatD1.parse(FecFin);
				FecFin = dateFormatD2.format(dtFin);

			} catch (ParseException e) {
			}
		}
		movdet.setFecFin(FecFin);
		movdet.setVarArt1(VarArt1);
		movdet.setVarArt2(VarArt2);
		movdet.setV01(art_tbl.getV01());

		// selectedItem is set by tab 2's reference line or by the JSON load; its document, number
		// and item become the line's reference.
		if (selectedItem != null) {
			movdet.setTipDoc_P(selectedItem.getCodDoc());
			movdet.setNum_P(selectedItem.getNumDoc());
			movdet.setNumIte_P(selectedItem.getNumIte());
		}

		data_movdet.add(movdet);
		dibujarTabla();

		// Only packages still marked -1 belong to this line; packages of earlier lines keep their
		// numbers.
		switch (cfgDoc00.getIng_Sal().toUpperCase()) {
			case "X":
				for (DocRelPaq doc : lstDocRelPaq)
					if (doc.getNumIte() == -1) doc.setNumIte(numIte);
				break;
			default:
				for (MovPaq doc : lstMovPaq)
					if (doc.getNumIte() == -1) doc.setNumIte(numIte);
					break;
		}

		numIte++;
		if (data_movdet.get(data_movdet.size() - 1).getNumIte() > numIte)
			numIte = data_movdet.get(data_movdet.size() - 1).getNumIte() + 1;
	}

	/**
	 * Draws tab 3's package rows from lstDocRelPaq when it has entries, otherwise from lstMovPaq.
	 */
	private void dibujarTablaPaquete(LinearLayout page) {
		TableLayout tableLayout = (TableLayout) page.findViewById(R.id.tableLayoutPaqDet);

		// Eliminamos todas las posibles filas existentes
		tableLayout.removeAllViews();
		int camb = 0;
		if (lstDocRelPaq != null && lstDocRelPaq.size() > 0) {
			for (int i = 0; i < lstDocRelPaq.size(); i++) {
				Paquetes paquete = lstDocRelPaq.get(i).getPaquete();
				dibujarConPaquete(tableLayout, paquete, i, camb);
				camb++;
			}
		} else if (lstMovPaq != null && lstMovPaq.size() > 0) {
			for (int i = 0; i < lstMovPaq.size(); i++) {
				Paquetes paquete = lstMovPaq.get(i).getPaquete();
				dibujarConPaquete(tableLayout, paquete, i, camb);
				camb++;
			}
		}// Fin de If, Paquetes
	}

	/**
	 * One row per package, showing the conversion unit's description, the base unit's code, the
	 * base amount and the converted amount. The tag holds the package's position in its list.
	 */
	private void dibujarConPaquete(TableLayout tableLayout, Paquetes paquete, int index, int camb) {

		LayoutInflater li = LayoutInflater.from(this);
		View myView =
				li.inflate(R.layout.table_row_item_paquete, null, false);

		TextView tvUndMedConPaq = (TextView) myView.findViewById(R.id.tvUndMedConPaq);
		TextView tvUndMedPaq = (TextView) myView.findViewById(R.id.tvUndMedPaq);

		TextView tvSaldoPaq = (TextView) myView.findViewById(R.id.tvSaldoPaq);
		TextView tvSaldoPaqCon = (TextView) myView.findViewById(R.id.tvSaldoPaqCon);

		myView.setId(camb);

		tvUndMedConPaq.setText(paquete.getUnidadMedidaCon().getDesIte());
		tvUndMedPaq.setText(paquete.getUnidadMedida().getCodIte());
		tvSaldoPaq.setText(String.valueOf(paquete.getSaldo()));
		tvSaldoPaqCon.setText(String.valueOf(paquete.getSaldoCon()));

		tableLayout.addView(myView);
		// TAG
		tvUndMedConPaq.setTag(index);
	}

	/**
	 * Rebuilds every row from data_movdet and recomputes the totals. This is the only place the
	 * header's totals are set, so every change to the lines must be followed by a call here before
	 * a save.
	 */
	private void dibujarTabla() {

		TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayoutDet);

		Double v_amount_total = new Double(0);
		Double v_amount_subtotal = new Double(0);
		Double v_amount_tax = new Double(0);

		// Eliminamos todas las posibles filas existentes
		tableLayout.removeAllViews();

		int cambios = 0;
		for (int i = 0; i < data_movdet.size(); i++) {
			final MovDet obj = data_movdet.get(i);
			LayoutInflater li = LayoutInflater.from(this);
			View myView =
					li.inflate(R.layout.table_row_item, null, false);

			TextView tvDesArt = (TextView) myView.findViewById(R.id.tvDesArtDoc);
			TextView tvCanTot = (TextView) myView.findViewById(R.id.tvCanTotDoc);
			TextView tvPreVta = (TextView) myView.findViewById(R.id.tvPreVtaDoc);
			TextView tvTotArt = (TextView) myView.findViewById(R.id.tvTotArtDoc);

			// Each line's article must be in live_click; the row shows its description.
			Articulos art = live_click.get(obj.getCodArt());

			// The total adds the rounded line totals, while subtotal and tax are recomputed from
			// net price and quantity. One line of 3 at net 10 and rate 18 adds 35.4, 30 and 5.4.
			v_amount_total += obj.getTotArt();
			v_amount_subtotal += obj.getPreVta() * obj.getCanTot();
			v_amount_tax += obj.getImp001() * obj.getPreVta() * obj.getCanTot() / 100;
			// Row ids and tags are the position in data_movdet.
			myView.setId(cambios);
			tvDesArt.setText(art.getDesArt());
			tvCanTot.setText(String.valueOf(obj.getCanTot()));
			tvPreVta.setText(String.format("%.2f", obj.getPreVta()));
			tvTotArt.setText(String.format("%.2f", obj.getTotArt()));

			tableLayout.addView(myView);

			myView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
				}
			});

			// En el tag de estos componentes se esta guardando su posicion en el array
			tvDesArt.setTag(i);
			// The context menu hangs on the description cell, whose tag onCreateContextMenu reads.
			registerForContextMenu(tvDesArt);
			cambios++;
		}

		// The labels show the fixed symbol followed by BOUtil.redondear's text.
		txt_amount_total.setText(getSimboloMoneda() + BOUtil.redondear(v_amount_total));
		txt_amount_subtotal.setText(getSimboloMoneda() + BOUtil.redondear(v_amount_subtotal));
		txt_amount_tax.setText(getSimboloMoneda() + BOUtil.redondear(v_amount_tax));

		// seteando los montos totales
		cabecera_pedido.setTotDoc(new Double(BOUtil.redondear(v_amount_total)));
		cabecera_pedido.setSubTot(new Double(BOUtil.redondear(v_amount_subtotal)));
		cabecera_pedido.setTotImp1(new Double(BOUtil.redondear(v_amount_tax)));
		cabecera_pedido.setSalDoc(cabecera_pedido.getTotDoc());
	}

	/**
	 * Fixed currency symbol used by the labels.
	 */
	private String getSimboloMoneda() {
		return "S/. ";
	}

	/**
	 * Fixed currency code. The header and the credit check both compare against "MN".
	 */
	private String getMoneda() {
		return "MN";
	}

	/**
	 * Stores the order locally. It returns true only when DocDAO.Guardar succeeded and the route
	 * update, if any, did not fail. Every refusal shows a message and returns false, and the
	 * caller then enables the save button again. On success it prints through cargaFormato for OP
	 * documents, or closes the screen.
	 */
	private boolean SaveDoc() {
		final String DB = Sesion.getInstance(PedidosActivity.this).getDB();
		final DocDAO docDA = new DocDAO(PedidosActivity.this, DB);
		boolean res = false;
		// The coordinates stay 0 when no location is available.
		double latitude = 0, longitude = 0;
		Pagos pago = null;
		if (cfgDoc00 == null) {
			Toast.makeText(this, "No se encontró la configuración del documento " + param1, Toast.LENGTH_SHORT).show();
			return false;
		}
		try {
			// A location failure is only reported; the save goes on.
			GPSTracker gps = new GPSTracker(PedidosActivity.this);
			if (gps.canGetLocation() && gps.getLocation() != null) {
				latitude = gps.getLocation().getLatitude();
				longitude = gps.getLocation().getLongitude();
			}
		} catch (Exception ex) {
			Toast.makeText(this, "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage(), Toast.LENGTH_SHORT).show();
		}
		Calendar now = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
		String pCodEmp = "E1";
		// Start and end are both today at midnight. Company "E1"'s period is checked for the current
		// user.
		String pFecIni = f.format(now.getTime()) + " 00:00:00";
		String pFecFin = f.format(now.getTime()) + " 00:00:00";
		AnePerGes oAnePerGes = PeriodoDAO.getInstance(PedidosActivity.this).obtenerPeriodo(pCodEmp, pFecIni, pFecFin, UsuarioDAO.getInstance(PedidosActivity.this).getSesionUsuario().getCodRes());
		// Repeats the closed-period check at save time, whether or not VALPERDOCAPK is set.
		if (oAnePerGes != null && (oAnePerGes.isFlkCrr() || oAnePerGes.isFlkCrrInt())) {
			Toast.makeText(this, "El periodo se encuentra cerrado", Toast.LENGTH_LONG).show();
			return false;
		}

		//obtener fecha de hoy
		final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		DateFormat feciniFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		Date fecha = new Date();

		// Entry, delivery and due dates are all set to now as yyyy-MM-dd HH:mm:ss; FecIni uses
		// dd/MM/yyyy HH:mm:ss.
		cabecera_pedido.setFecDoc(dateFormat.format(fecha));
		cabecera_pedido.setFecEnt(dateFormat.format(fecha));
		cabecera_pedido.setFecVen(dateFormat.format(fecha));
		cabecera_pedido.setFecIni(feciniFormat.format(fecha));
		cabecera_pedido.setxTipMon(getMoneda());
		cabecera_pedido.setxEstDoc("P");

		// si el pedido nació de un document o ruta entonces completar TipTr1 y NumRf1
		if (ruta != null) {
			cabecera_pedido.setTipTr1(ruta.getCodDoc());
			cabecera_pedido.setNumRf1(ruta.getNumDoc());
			if (ruta.getLocal() != null) cabecera_pedido.setDirAne(ruta.getLocal().getDirLoc());
			cabecera_pedido.setNumLoc(ruta.getNumLoc());
		}

		// si al seleccionar el anexo se seleccionó uno o varios recibos
		//entonces se le esta asignado al documento una nueva condicion de pago
		String condPago = "";
		// A condition chosen in the spinner is used as is. Without one, OP documents are refused
		// and all other types default to "EFEC".
		if (id_array_con_pag != null && !id_array_con_pag.isEmpty()) {
			cabecera_pedido.setxConPag(id_array_con_pag);
		} else {
			//Cuando no se interecambian recibos entonces se aplica al nuevo
			//documento una condicion de pago según el campo Xtipdoc
			condPago = "EFEC";
			switch (cfgDoc00.getxTipDoc().trim().toUpperCase()) {
				case "OP":
					Toast.makeText(PedidosActivity.this, "Seleccione una condición de pago", Toast.LENGTH_SHORT).show();
					return false;
				default:
					break;
			}
			cabecera_pedido.setxConPag(condPago);
		}

		// A non-empty NUMLOC_TASK overrides the route's local; text that is not an integer throws
		// NumberFormatException here.
		Integer numLoc = null;
		if (BOUtil.null2blank(NumLoc).length() > 0)
			numLoc = new Integer(NumLoc);

		if (numLoc != null)
			cabecera_pedido.setNumLoc(numLoc);

		cabecera_pedido.setCodDoc(param1);
		cabecera_pedido.setCodAne(CodAnx);
		cabecera_pedido.setNomAne(txtAnxNom.getText().toString());
		String CodDocGen = null;
		CliPro linCredito;
		// OP documents go through the credit check and are numbered by document kind; all other
		// types take the next number with no series.
		switch (cfgDoc00.getxTipDoc().trim().toUpperCase()) {
			case "OP":
				totDocPen = DocDAO.getInstance(PedidosActivity.this).getTotDocPen(CodAnx);
				//obteniendo la línea de crédito
				linCredito = AnexosDAO.getInstance(PedidosActivity.this).getLinCre(CodAnx);
				// The check runs only when the client has a line of credit and the condition is
				// not cash.
				if (linCredito != null) {
					if (!cabecera_pedido.getxConPag().toUpperCase().equals("EFEC")) {
						// The line of credit must be in "MN" for the amounts to be compared.
						if (!linCredito.getxTipMon().toUpperCase().equals(getMoneda())) {
							Toast.makeText(PedidosActivity.this, "La línea de crédito debe ser en moneda nacional para realizar la validación", Toast.LENGTH_SHORT).show();
							return false;
						} else if ((linCredito.getCreMonTot() - linCredito.getEjeTot() - totDocPen - cabecera_pedido.getTotDoc()) < 0) {

							AlertDialog.Builder mensaje = new AlertDialog.Builder(PedidosActivity.this);
							mensaje.setTitle("Línea de crédito");
							View viewInflated = LayoutInflater.from(PedidosActivity.this).inflate(R.layout.input_lincre, (ViewGroup) findViewById(android.R.id.content), false);
							// The labels are kept in fields so that actualizarCredito can refresh
							// them while the dialog is open.
							lblLinCre = (TextView) viewInflated.findViewById(R.id.lblCreMonTot);
							lblEjeTot = (TextView) viewInflated.findViewById(R.id.lblEjeTot);
							lblLinCre.setText(linCredito.getMoneda().getDesAux() + " " + linCredito.getCreMonTot());
							lblEjeTot.setText(linCredito.getMoneda().getDesAux() + " " + (linCredito.getEjeTot() + totDocPen + cabecera_pedido.getTotDoc()));

							mensaje.setView(viewInflated);
							mensaje.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							mensaje.show();
							return false;
						}
					}
				}
				Spinner spn;
				MaetabdetDAO maeTab;
				spn = (Spinner) findViewById(R.id.list_tip_doc);
				maeTab = new MaetabdetDAO(this, DB);
				// BV takes the next number of series "B" and FC the next of series "F", each with
				// its target document code from maeTabApk_CodIte. The placeholder or any other
				// code refuses the save.
				switch (((Maetabdet) spn.getSelectedItem()).getCodIte().trim().toUpperCase()) {
					case "BV":
						cabecera_pedido.setNumDoc(DocDAO.getInstance(PedidosActivity.this).getNumDoc(param1, "B"));
						CodDocGen = maeTab.maeTabApk_CodIte("=MTDU_CodDocBv");
						break;
					case "FC":
						cabecera_pedido.setNumDoc(DocDAO.getInstance(PedidosActivity.this).getNumDoc(param1, "F"));
						CodDocGen = maeTab.maeTabApk_CodIte("=MTDU_CodDocFc");
						break;
					default:
						Toast.makeText(PedidosActivity.this, "Seleccione el tipo de documento que se va a generar", Toast.LENGTH_SHORT).show();
						return false;
				}

				//Si la condicion de pago es igual a efectivo entonces
				//se le añade un pago
				switch (cabecera_pedido.getxConPag().toUpperCase()) {
					// A cash order also gets a payment for the whole balance against the target
					// document, whose number is the order number without its first character:
					// "B123" gives "123".
					case "EFEC":
						if (CodDocGen != null && !CodDocGen.isEmpty()) {
							MovCab docDes = new MovCab();
							docDes.setCodDoc(CodDocGen);
							docDes.setNumDoc(cabecera_pedido.getNumDoc().substring(1));

							pago = new Pagos();
							pago.setDocumento(docDes);
							Maetabdet tipo = new Maetabdet();
							tipo.setCodIte("EFE");
							pago.setxForPag(tipo);
							pago.setMonto(cabecera_pedido.getSalDoc());
							pago.setNumRea("EFECTIVO");
							pago.setFecPag(dateFormat.format(fecha));
						} else {
							// Without a configured target document, a cash OP order cannot be
							// saved.
							Toast.makeText(PedidosActivity.this, "No se ha configurado el documento destino de facturación", Toast.LENGTH_SHORT).show();
							return false;
						}
						break;
				}
				break;
			default:
				cabecera_pedido.setNumDoc(DocDAO.getInstance(PedidosActivity.this).getNumDoc(param1, null));
				break;
		}
		// The final code and number are copied to every line and package, so this must run after
		// numbering.
		for (MovDet det : data_movdet) {
			det.setCodDoc(cabecera_pedido.getCodDoc());
			det.setNumDoc(cabecera_pedido.getNumDoc());
			det.setIngSal(cfgDoc00.getIng_Sal());
		}

		for (DocRelPaq mov : lstDocRelPaq) {
			mov.setCodDoc(cabecera_pedido.getCodDoc());
			mov.setNumDoc(cabecera_pedido.getNumDoc());
		}

		for (MovPaq mov : lstMovPaq) {
			mov.setCodDoc(cabecera_pedido.getCodDoc());
			mov.setNumDoc(cabecera_pedido.getNumDoc());
		}

		try {
			// Stock is checked when either Ing_Sal or Ing_Sal2 is "S"; a non-empty message refuses
			// the save.
			if ((cfgDoc00.getIng_Sal2() != null && cfgDoc00.getIng_Sal2().equalsIgnoreCase("S")) || (cfgDoc00.getIng_Sal() != null && cfgDoc00.getIng_Sal().equalsIgnoreCase("S"))) {
				String msg = docDA.validaStock("E1", data_movdet);
				if (msg != null && !msg.isEmpty()) {
					Toast.makeText(PedidosActivity.this, msg, Toast.LENGTH_LONG).show();
					return false;
				}
			}
			// Header, lines, payment, location and both package lists are stored in one call.
			res = docDA.Guardar(cfgDoc00, cabecera_pedido, data_movdet, pago, latitude, longitude, lstDocRelPaq, lstMovPaq);
		} catch (SQLException ex) {
			Toast.makeText(PedidosActivity.this, "Ocurrió un error al guardar los datos: " + ex.getMessage(), Toast.LENGTH_LONG).show();
		}
		if (res) {
			// After the order is stored, a failed route update turns the result to false, so the
			// button comes back even though the document was stored.
			if (ruta != null && (xTipEstU != null || xTipEstDetU != null)) {
				try {
					MovHis00DAO.getInstance(PedidosActivity.this).updateOtrosDatos(ruta.getCodEmp(), ruta.getCodDoc(), ruta.getNumDoc(),
							ruta.getFecHis(), xTipEstU, xTipEstDetU);
				} catch (SQLException ex) {
					Toast.makeText(PedidosActivity.this, "Ocurrió un error al actualizar los datos de la ruta: " + ex.getMessage(), Toast.LENGTH_LONG).show();
					res = false;
				}
			}
			// OP documents print with the configured Pro_Imp format, or "OP" when none is set, and
			// the closing callback ends the screen. Other types close at once.
			switch (cfgDoc00.getxTipDoc().trim().toUpperCase()) {
				case "OP":
					Toast.makeText(PedidosActivity.this, " Se guardó el doc.: \nN° " + cabecera_pedido.getNumDoc(), Toast.LENGTH_LONG).show();
					String formato = "OP";
					if (BOUtil.null2blank(cfgDoc00.getPro_Imp()).length() > 0)
						formato = BOUtil.null2blank(cfgDoc00.getPro_Imp());
					cargaFormato ObjFormato = new cargaFormato(PedidosActivity.this, formato,
							null, usuario, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), new cargaFormato.ClickEvent() {
						@Override
						public void click(List<String> dataImprimir) {
							printFormatoU(dataImprimir);
						}
					}, new cargaFormato.CloseEvent() {
						@Override
						public void cerrar() {
							cerrarVentana();
						}
					});
					ObjFormato.execute();
					break;
				default:
					Toast.makeText(PedidosActivity.this, " Se guardó el doc.: \nN° " + cabecera_pedido.getNumDoc(), Toast.LENGTH_LONG).show();
					cerrarVentana();
					break;
			}
		}
		return res;
	}

    /**
     * Runs the same checks and numbering as SaveDoc, then hands the header and its lines to
     * FetchGenDocRest. It returns nothing: refusals return early with a message, and the outcome
     * of the post is handled in that task's onPostExecute, which also owns the save button from
     * then on.
     */
    private void SaveDocOnline(){
        String DB= Sesion.getInstance(this).getDB();

        DocDAO docDA = new DocDAO(this,DB);
        if (cfgDoc00==null){
            Toast.makeText(this,"No se encontró la configuración del documento "+param1,Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            //OBTENER MI UBICACION GEOGRAFICA
            GPSTracker gps = new GPSTracker(this);
            if (gps.canGetLocation()){
                if (gps.getLocation()!=null){
                    gps.getLocation().getLatitude();
                    gps.getLocation().getLongitude();
                }
            }
        }catch (Exception ex){
            Toast.makeText(this,"Ocurrió un error al obtener la geolocalizacion "+ex.getMessage(),Toast.LENGTH_SHORT).show();
        }

        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String fechaIni=(f.format(calendar.getTime()))+" 00:00:00";
        PeriodoDAO periodoDAO=PeriodoDAO.getInstance(this);
        AnePerGes periodo=periodoDAO.obtenerPeriodo("E1",fechaIni,fechaIni, UsuarioDAO.getInstance(this).getSesionUsuario().getCodRes());
        if (periodo!=null && !periodo.isFlkCrr()){
            periodo.isFlkCrrInt();
        }

        // HH is the 24-hour field, so times after noon keep their hour.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat feciniFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        Date fecha = new Date();
        cabecera_pedido.setFecDoc(dateFormat.format(fecha));
        cabecera_pedido.setFecEnt(dateFormat.format(fecha));
        cabecera_pedido.setFecVen(dateFormat.format(fecha));
        cabecera_pedido.setFecIni(feciniFormat.format(fecha));
        cabecera_pedido.setxTipMon("MN");
        cabecera_pedido.setxEstDoc("P");

        if (ruta!=null){
            cabecera_pedido.setTipTr1(ruta.getCodDoc());
            cabecera_pedido.setNumRf1(ruta.getNumDoc());
            if (ruta.getLocal()!=null) {
                cabecera_pedido.setDirAne(ruta.getLocal().getDirLoc());
            }
            cabecera_pedido.setNumLoc(ruta.getNumLoc());
        }

        // Same rule as SaveDoc: OP needs a chosen condition, and other types default to "EFEC".
        if (id_array_con_pag==null || id_array_con_pag.isEmpty()){
            switch (cfgDoc00.getxTipDoc().trim().toUpperCase()){
                case "OP":
                    Toast.makeText(this,"Seleccione una condición de pago",Toast.LENGTH_SHORT).show();
                    return;
                default:
                    cabecera_pedido.setxConPag("EFEC");
                    break;
            }
         }else {
            cabecera_pedido.setxConPag(id_array_con_pag);
        }

        if (BOUtil.null2blank(NumLoc).length() > 0) {
            cabecera_pedido.setNumLoc(new Integer(NumLoc));
        }
        cabecera_pedido.setCodDoc(param1);
        cabecera_pedido.setCodAne(CodAnx);
        cabecera_pedido.setNomAne(txtAnxNom.getText().toString());

        String codDocGenerar ="";

        // The credit check and numbering follow the same rules and formulas as in SaveDoc.
        switch (cfgDoc00.getxTipDoc().trim().toUpperCase()){
            case "OP":
                totDocPen=DocDAO.getInstance(this).getTotDocPen(CodAnx);
                CliPro cliPro_l_cred = AnexosDAO.getInstance(this).getLinCre(CodAnx);
                if (cliPro_l_cred!=null && !cabecera_pedido.getxConPag().toUpperCase().equals("EFEC")){ //Admite documentos en efectivo sin L/C
                    if (!cliPro_l_cred.getxTipMon().toUpperCase().equals("MN")){
                        Toast.makeText(this,"La línea de crédito debe ser en moneda nacional para realizar la validación",Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (cliPro_l_cred.getCreMonTot()-cliPro_l_cred.getEjeTot()-totDocPen-cabecera_pedido.getTotDoc()<0){
                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                        dialogBuilder.setTitle("Línea de crédito");
                        View dialogView = LayoutInflater.from(this).inflate(R.layout.input_lincre, (ViewGroup) findViewById(android.R.id.content), false);
                        lblLinCre=dialogView.findViewById(R.id.lblCreMonTot);
                        lblEjeTot=dialogView.findViewById(R.id.lblEjeTot);
                        lblLinCre.setText(cliPro_l_cred.getMoneda().getDesAux()+" "+cliPro_l_cred.getCreMonTot());
                        lblEjeTot.setText(cliPro_l_cred.getMoneda().getDesAux()+" "+(cliPro_l_cred.getEjeTot()+totDocPen+cabecera_pedido.getTotDoc()));
                        dialogBuilder.setView(dialogView);
                        dialogBuilder.setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialogBuilder.show();
                        return;
                    }
                }
                Spinner spnTipDoc =findViewById(R.id.list_tip_doc);
                MaetabdetDAO maetabdetDAO = new MaetabdetDAO(this,DB);
                Maetabdet doc_gen = (Maetabdet)spnTipDoc.getSelectedItem();

                switch (doc_gen.getCodIte().trim().toUpperCase()){
                    case "BV":
                        cabecera_pedido.setNumDoc(DocDAO.getInstance(this).getNumDoc(param1,"B"));
                        codDocGenerar =maetabdetDAO.maeTabApk_CodIte("=MTDU_CodDocBv");
                        break;
                    case "FC":
                        cabecera_pedido.setNumDoc(DocDAO.getInstance(this).getNumDoc(param1,"F"));
                        codDocGenerar =maetabdetDAO.maeTabApk_CodIte("=MTDU_CodDocFc");
                        break;
                    default:
                        Toast.makeText(this,"Seleccione el tipo de documento que se va a generar",Toast.LENGTH_SHORT).show();
                        return;
                }
                switch (cabecera_pedido.getxConPag().toUpperCase()){
                    case "EFEC":
                        // A cash OP order needs a configured target document.
                        if (codDocGenerar==null || codDocGenerar.isEmpty()){
                            Toast.makeText(this,"No se ha configurado el documento destino de facturación",Toast.LENGTH_SHORT).show();
                            return;
                        }

                        MovCab docDes =new MovCab();
                        docDes.setCodDoc(codDocGenerar);
                        docDes.setNumDoc(cabecera_pedido.getNumDoc().substring(1));
                        Pagos pago =new Pagos();
                        pago.setDocumento(docDes);
                        Maetabdet tipo = new Maetabdet();
                        tipo.setCodIte("EFE");
                        pago.setxForPag(tipo);
                        pago.setMonto(cabecera_pedido.getSalDoc());
                        pago.setNumRea("EFECTIVO");
                        pago.setFecPag(dateFormat.format(fecha));
                        //TODO: GENERAR PAGO
                        break;
                    default:
                        break;
                }
                break;
            default:
                cabecera_pedido.setNumDoc(DocDAO.getInstance(this).getNumDoc(param1,null));
                break;
        }

        for(MovDet det: data_movdet){
            det.setCodDoc(cabecera_pedido.getCodDoc());
            det.setNumDoc(cabecera_pedido.getNumDoc());
            det.setIngSal(cfgDoc00.getIng_Sal());
        }

        for(DocRelPaq mov: lstDocRelPaq){
            mov.setCodDoc(cabecera_pedido.getCodDoc());
            mov.setNumDoc(cabecera_pedido.getNumDoc());
        }

        for(MovPaq mov: lstMovPaq){
            mov.setCodDoc(cabecera_pedido.getCodDoc());
            mov.setNumDoc(cabecera_pedido.getNumDoc());
        }

        try {
            //verifica si el i/s es ingreso o salida y si tiene stock suficiente para generar el documento
            if ((cfgDoc00.getIng_Sal2()!=null && cfgDoc00.getIng_Sal2().equalsIgnoreCase("S")) || (cfgDoc00.getIng_Sal()!=null && cfgDoc00.getIng_Sal().equalsIgnoreCase("S"))){//salida
                String message=docDA.validaStock("E1",data_movdet);
                if (!(message==null || message.isEmpty())){
                    Toast.makeText(this,message,Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // FetchGenDocRest reads the lines from the header. The packages it sends are those
            // held by each MovDet, not this activity's package lists.
            cabecera_pedido.setLstDetalle(data_movdet);
            new FetchGenDocRest(this,cabecera_pedido).execute();
        }catch (Exception ex){
            Toast.makeText(this,"Ocurrió un error al guardar los datos: "+ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * With isOnline set, an export runs first and the screen closes only when it succeeds; an
     * export error is shown and the screen stays open. Otherwise the screen closes at once.
     */
    private void cerrarVentana() {
        if(isOnline) {
            ExportTask taskE = new ExportTask(PedidosActivity.this, usuario.getCodUsu(), usuario.getPasUsu(), null, new ExportTask.ExportEvent() {
                @Override
                public void exportar(String msj) {
                    aux_cerrarVentana();
                }

                @Override
                public void error(String msj) {
                    MessageUI.showMessage(PedidosActivity.this, msj);
                }
            });
            taskE.execute();
        }else{
            finish();
        }
    }

    private void aux_cerrarVentana() {
        finish();
    }
    /**
     * Opens the product popup. Editing reads the chosen line and its article and opens the popup
     * at once. Adding first runs TarifarioTask for live_data's first article and the order's
     * annex, copies the returned prices into art_tbl and opens the popup from the callback; an
     * error only closes the progress dialog and shows the message.
     */
    private void getPopupProduct(boolean editar){
        editItem=editar;
        if (editar) {
            // In edit mode art_tbl is cleared; the popup changes selectedEditItem instead.
            art_tbl=null;
            Articulos articulo = ArticulosDAO.getInstance(this).getArtCodigo("E1", selectedEditItem.getCodSubAlm(), selectedEditItem.getCodArt());
            cantidad=String.valueOf(selectedEditItem.getCanTot());
            value_stock_product=String.valueOf(articulo.getStkTot());
            value_dsc_product=articulo.getDesArt();
            // The price shown is the tax-inclusive unit price recovered from the line: 35.4 / 3 =
            // 11.8.
            value_price_product=selectedEditItem.getTotArt()/selectedEditItem.getCanTot();
            dialog = new Dialog(this);
            dialog.setContentView(R.layout.popup_stock_pedido);
            dialog.setCancelable(false);
            dialog.setTitle("");
            final ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.viewpager_popup);
            // A new adapter builds fresh pages that read the value_ fields set just above.
            viewPager.setAdapter(new MainPageAdapter());
            TabLayout tabLayout = (TabLayout) dialog.findViewById(R.id.tab_pedido);
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
            tabLayout.setupWithViewPager(viewPager);
            dialog.show();
            // Clearing these flags lets the dialog's text fields take focus and bring up the
            // keyboard.
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }else {
            final ProgressDialog progress = new ProgressDialog(this);
            progress.setTitle("Cargando");
            progress.setMessage("Consultando el Artículo en línea...");
            progress.setCancelable(false); // disable dismiss by tapping outside of the dialog
            progress.show();
            TarifarioTask task = new TarifarioTask(this.getWindow().getContext()
                    , live_click.get(live_data.get(0).getCodArt()).getCodArt() // codigo de articulo
                    , cabecera_pedido.getCodAne()
                    , new TarifarioTask.ArticuloEvent() {
                @Override
                public void exportar(Articulos articulo) {
                    progress.dismiss();
                    // Returned prices overwrite the cached ones; a failure on either is ignored
                    // and the cached value stays.
                    art_tbl = live_click.get(live_data.get(0).getCodArt());
                    if (articulo != null) {
                        try {
                            art_tbl.setPreVta(articulo.getPreVta());
                        } catch (Exception exa) {
                        }

                        try {
                            art_tbl.setPreVtaInc(articulo.getPreVtaInc());
                        } catch (Exception exa) {
                        }
                    }
//            ---- mostrar POPUP
                    cantidad = "";
                    value_cod_sub_alm = art_tbl.getCodSubAlm();
                    value_cod_art = art_tbl.getCodArt();
                    value_stock_product = "" + art_tbl.getStkTot();
                    value_dsc_product = art_tbl.getDesArt();
                    value_price_product = art_tbl.getPreVtaInc();
                    dialog = new Dialog(PedidosActivity.this);
                    dialog.setContentView(R.layout.old_popup_stock_pedido);
                    dialog.setCancelable(false);
                    dialog.setTitle("");
                    final ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.viewpager_popup);
                    viewPager.setAdapter(new MainPageAdapter());
                    TabLayout tabLayout = (TabLayout) dialog.findViewById(R.id.tab_pedido);
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                    tabLayout.setupWithViewPager(viewPager);
                    dialog.show();
                    dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                    dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }

                @Override
                public void error(String msj) {
                    progress.dismiss();
                    Toast.makeText(PedidosActivity.this, msj, Toast.LENGTH_SHORT).show();
                }
            });
            task.execute();
        }
    }
    /**
     * Opens the annex popup for live_anexo's first result.
     */
    private void getPopupAnexo(){
        dialogAnx = new Dialog(this);
        dialogAnx.setContentView(R.layout.popup_stock_pedido);
        dialogAnx.setCancelable(false);
        dialogAnx.setTitle("");
        final ViewPager viewPager = (ViewPager) dialogAnx.findViewById(R.id.viewpager_popup);
        viewPager.setAdapter(new AnexoPageAdapter());
        TabLayout tabLayout = (TabLayout) dialogAnx.findViewById(R.id.tab_pedido);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        dialogAnx.show();
        dialogAnx.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogAnx.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Records a credit extension request as an event of the task's document, then exports the
     * "Eventos" table. The configuration looked up is the task's (codEmpTask, codDocTask), not the
     * order's. Nothing is recorded when the annex or that configuration is missing.
     */
    public void solicitarAutorizacion(View v){
        Anexos cliente = AnexosDAO.getInstance(this).getAnexxCodigo(CodAnx);
        if (cliente!=null) {
            Date fecha = new Date();
            SimpleDateFormat formatoDelTexto = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String fecHis = formatoDelTexto.format(fecha);

            Movhis00 evento = new Movhis00();
            CfgDoc00DAO cfgDoc00DAO = CfgDoc00DAO.getInstance(this);
            CfgDoc00 config = cfgDoc00DAO.getCfgCodigo(codEmpTask, codDocTask);
            if (config != null) {
                evento.setCodEmp(config.getCodEmp());
                evento.setCodDoc(config.getCodDoc());
                evento.setNumDoc(numDocTask);
                // The event type is the document code followed by "AUTCRE"; the memo states the
                // client name and the order total.
                evento.setTipEve(config.getCodDoc()+"AUTCRE");
                evento.setFecHis(fecHis);
                evento.setMemHis("AMPLIACIÓN DE LÍNEA DE CRÉDITO PARA EL CLIENTE "+cliente.getNomAne().trim().toUpperCase()+" PARA GENERAR PEDIDO POR S/"+cabecera_pedido.getTotDoc());
                evento.setCodAne(CodAnx);
                evento.setCodRes(usuario.getCodRes());
                evento.setFlkMig(false);
                try {
                    ArrayList<Tabla> tablas = new ArrayList<>();
                    tablas.add(new Tabla("Eventos", false, null, false));

                    MovHis00DAO movHis00DAO = MovHis00DAO.getInstance(this);
                    movHis00DAO.insert(evento);

                    ExportTask task = new ExportTask(PedidosActivity.this, usuario.getCodUsu(), usuario.getPasUsu(), tablas, new ExportTask.ExportEvent() {
                        @Override
                        public void exportar(String msj) {
                            MessageUI.showMessage(PedidosActivity.this, "Se envío una solicitud para su aprobación");
                        }

                        @Override
                        public void error(String msj) {
                            MessageUI.showMessage(PedidosActivity.this, msj);
                        }
                    });
                    task.execute();
                } catch (SQLException e) {
                    Toast.makeText(this, "No se pudo generar la solicitud", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this, "No se encontró la configuración del documento " + codDocTask, Toast.LENGTH_SHORT).show();
            }
        }else{
            Toast.makeText(this, "No se encontró un anexo con código "+CodAnx, Toast.LENGTH_SHORT).show();
        }
    }

    //ITEMS-----------------------------------------------------------------------------------------------------------
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The tag of the long-pressed description cell gives the row; the line is kept for both
        // menu actions.
        super.onCreateContextMenu(menu, v, menuInfo);
        selectedRow=(Integer)v.getTag();
        selectedEditItem=data_movdet.get(selectedRow);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_detalle, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // Edit reopens the popup on the chosen line. Delete removes the line, its packages and, in
        // JSON mode, its det entry.
        switch (item.getItemId()) {
            case R.id.editarItem:
                if (selectedRow>=0){
                    getPopupProduct(true);
                }
                return true;
            case R.id.eliminarItem:
                if (selectedRow>=0){
                    //Se eliminan también las promociones asociadas al ítem
                    final int numIte = data_movdet.get(selectedRow).getNumIte();
                    data_movdet.get(selectedRow).getNumIte_P();
                    // Walks backwards, so removing an entry does not shift those still to be
                    // visited.
                    int index = lstDocRelPaq.size()-1;
                    while(index>=0){
                        DocRelPaq paq = lstDocRelPaq.get(index);
                        if (paq.getNumIte().intValue()==numIte){
                            lstDocRelPaq.remove(index);
                        }
                        index--;
                    }

                    index = lstMovPaq.size()-1;
                    while(index>=0){
                        MovPaq paq = lstMovPaq.get(index);
                        if (paq.getNumIte().intValue()==numIte){
                            lstMovPaq.remove(index);
                        }
                        index--;
                    }


                    // Removing the line shifts later rows, so dibujarTabla redraws and retags
                    // them.
                    data_movdet.remove(selectedRow);
                    dibujarTabla();

                    // Removes the det entry at the deleted row's index, which relies on det and
                    // data_movdet being in the same order; the header totals are then recomputed.
                    if (pedido_json.equals("SI")) {
                        int i=0;
                        try {
                            for (i=0; i < det.length(); i++) {
                                det.getJSONObject(i);
                                if (i == selectedRow) {
                                    det.remove(i);
                                }
                            }
                            recalculaJson();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    selectedEditItem=null;
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }
    //-----------------------------------------------------------------------------------------------------------------
    public void actualizarCredito(View v)
    {
        // Re-imports the CliPro table and refreshes the credit dialog's labels from it. The labels
        // exist only after SaveDoc or SaveDocOnline has shown that dialog.
        ArrayList<Tabla> tablas= new ArrayList<Tabla>();
        Tabla tabla = new Tabla("CliPro", false, null, false);
        tablas.add(tabla);
        ImportTask task = new ImportTask(0.0, 0.0, true, this, usuario.getCodUsu(), usuario.getPasUsu(), tablas, new ImportTask.ImportEvent() {
            @Override
            public void importar(String msj) {
                MessageUI.showMessage(PedidosActivity.this,msj);

                CliPro cuentaCorriente = AnexosDAO.getInstance(PedidosActivity.this).getLinCre(CodAnx);
                if(cuentaCorriente!=null)
                {
                    lblLinCre.setText(cuentaCorriente.getMoneda().getDesAux()+" "+cuentaCorriente.getCreMonTot());
                    // The used amount is recomputed with the pending total from the last check:
                    // 600 + 300 + 150 shows 1050.
                    lblEjeTot.setText(cuentaCorriente.getMoneda().getDesAux()+" "+(cuentaCorriente.getEjeTot()+totDocPen+cabecera_pedido.getTotDoc()));
                }
                else
                {
                    MessageUI.showMessage(PedidosActivity.this,"No se encontró una línea de crédito asociada al anexo. Vuelva a grabar el documento.");
                    lblLinCre.setText("Sin línea de crédito");
                    lblEjeTot.setText("Sin línea de crédito");
                }
            }

            @Override
            public void error(String msj) {
                MessageUI.showMessage(PedidosActivity.this,msj);
            }
        });
        task.execute();
    }
    /**
     * Turns every det object into a table line. selectedItem carries NUMITE and NUMDOC into
     * add_table_view as the line's reference and is cleared afterwards. A JSONException skips only
     * that object.
     */
    private void pedido_json(){
        if(pedido_json.equals("SI")) {
            selectedItem = new MovDet();
            for (int i = 0; i < det.length(); i++) {
                try {
                    JSONObject obj = det.getJSONObject(i);
                    DecimalFormat df_unt = new DecimalFormat("#.######");
                    df_unt.setRoundingMode(RoundingMode.CEILING);
                    Double IMP001 = Double.parseDouble(df_unt.format(obj.getDouble("IMP001")));
                    Double PREVTA  = Double.parseDouble(df_unt.format(obj.getDouble("PREVTA")));

                    String DB = Sesion.getInstance(PedidosActivity.this).getDB();
                    ArticulosDAO art_db = new ArticulosDAO(PedidosActivity.this, DB);
                    art_tbl = art_db.getArtCodigo("E1", obj.getString("CODSUBALM"), obj.getString("CODART"));
                    // PREVTA is taken as the net price: PREVTA 100 at IMP001 18 gives PreVtaInc
                    // 118, and add_table_view then divides 118 by 1.18 to get 100 back.
                    art_tbl.setPreVta(PREVTA / (IMP001 / 100.0 + 1.0));
                    art_tbl.setPreVtaInc(PREVTA * (1.0 + (IMP001 / 100.0)));
                    art_tbl.setImp01(obj.getDouble("IMP001"));
                    art_tbl.setImp02(obj.getDouble("IMP002"));

                    // Registered so that dibujarTabla can find the article.
                    live_click.put(art_tbl.getCodArt(), art_tbl);
                    selectedItem.setNumIte(obj.getInt("NUMITE"));
                    selectedItem.setNumDoc(obj.getString("NUMDOC"));
                    add_table_view(obj.getDouble("CANTOT"), art_tbl.getDesArt(), BOUtil.getStrJsonObject(obj,"FECFIN"),BOUtil.getStrJsonObject(obj,"VARART1"),BOUtil.getStrJsonObject(obj,"VARART2"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            selectedItem = null;
        }
    }
    /**
     * Sums det into the header, taking each line's subtotal as TOTART minus TOTIMP1. Lines (118,
     * 18) and (59, 9) give SUBTOT 150, TOTIMP1 27 and TOTDOC 177. All totals are written as
     * strings.
     */
    private void recalculaJson() {
        Double subtotal = new Double(0.0);
        Double igv = new Double(0.0);
        Double total = new Double(0.0);
        Double CANTOT = new Double(0.0);
        try {
            for (int i = 0; i < det.length(); i++) {
                JSONObject obj = det.getJSONObject(i);
                Double TOTIMP1 = obj.getDouble("TOTIMP1");
                Double TOTART = obj.getDouble("TOTART");
                CANTOT += obj.getDouble("CANTOT");
                Double subl = TOTART - TOTIMP1;
                subtotal += subl;
                igv += TOTIMP1;
                total += TOTART;
            }
            cab.put("SUBTOT", String.valueOf(subtotal));
            cab.put("TOTIMP1", String.valueOf(igv));
            cab.put("TOTDOC", String.valueOf(total));
            cab.put("CANTOT", String.valueOf(CANTOT));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Asks whether to replace the document already sent or create a new one. The two buttons act
     * as a toggle: pressing one selects it and clears the other, and pressing it again clears it.
     * OK starts NuevoDocumento for "NUEVO" or EliminaDocumento for "REEMPLAZAR", and does nothing
     * without a choice.
     */
    public void enviar_json() {

        // The dialog takes 90% of the screen width and 50% of its height: on a 1080 × 1920 screen,
        // 972 × 960.
        final int anchoDialogo = (int) ((PedidosActivity.this.getResources().getDisplayMetrics().widthPixels)*0.9);
        int altoDialogo = (int) ((PedidosActivity.this.getResources().getDisplayMetrics().heightPixels)*0.50);
        dialog_acciones = new AlertDialog.Builder(PedidosActivity.this);
        dialog_acciones.setTitle("Acciones : ");
        dialog_acciones.setCancelable(false);
        LinearLayout layout = new LinearLayout(PedidosActivity.this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setPadding(120, 60, 120, 30);
        btn1 = new Button(PedidosActivity.this);
        btn1.setText("Reemplazar");
        btn1.setTextColor(Color.parseColor("#003D73"));
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!opcion.equals("REEMPLAZAR")) {
                    btn1.setTextColor(Color.WHITE);
                    btn2.setTextColor(Color.parseColor("#003D73"));
                    opcion = "REEMPLAZAR";
                }else {
                    opcion = "";
                    btn1.setTextColor(Color.parseColor("#003D73"));
                }
            }
        });
        btn2 = new Button(PedidosActivity.this);
        btn2.setText("Nuevo");
        btn2.setTextColor(Color.parseColor("#003D73"));
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!opcion.equals("NUEVO")) {
                    btn2.setTextColor(Color.WHITE);
                    btn1.setTextColor(Color.parseColor("#003D73"));
                    opcion = "NUEVO";
                }else {
                    opcion = "";
                    btn2.setTextColor(Color.parseColor("#003D73"));
                }
            }
        });
        layout.addView(btn1);
        layout.addView(btn2);
        dialog_acciones.setView(layout);

        dialog_acciones.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
                if (opcion.equals("NUEVO")) {
                    new NuevoDocumento(PedidosActivity.this).execute();
                } else {
                    if (opcion.equals("REEMPLAZAR")) {
                        new EliminaDocumento(PedidosActivity.this).execute();
                    }
                }
                opcion = "";
            }
        });
        dialog_acciones.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                opcion = "";
                dialog.cancel();
            }
        });
        AlertDialog alert = dialog_acciones.create();
        alert.show();
        alert.getWindow().setLayout(anchoDialogo,altoDialogo);
    }
    /**
     * Adds one unit of the first search result after a camera scan. It applies the same stock,
     * duplicate and JSON handling as the popup's OK button, but takes no reference data. editItem
     * keeps the value from the last getPopupProduct call.
     */
    private void add2OrderList()   {
        boolean            error             = false;
        String cantidad_ingresada = "1";
        cantidad = "1";

        art_tbl = live_click.get(live_data.get(0).getCodArt());

        value_cod_sub_alm   = art_tbl.getCodSubAlm();
        value_cod_art       = art_tbl.getCodArt();
        value_stock_product = art_tbl.getStkTot() + "";
        value_dsc_product   = art_tbl.getDesArt();
        value_price_product = art_tbl.getPreVtaInc();

        // Stock and quantity are compared as numbers unless the document type is "ABS".
        Double val_stock     = BOUtil.str2Int(value_stock_product);
        Double val_total     = BOUtil.str2Int(cantidad_ingresada.trim());

        if (!cfgDoc00.getxTipDoc().equals("ABS") && val_total > val_stock ){
            Toast.makeText(this, "La cantidad no puede ser mayor al stock.", Toast.LENGTH_LONG).show();
            return;
        }

        try {
            Double prez_vta_isc = 0.0;
            if (art_tbl != null) {
                prez_vta_isc = Double.parseDouble(value_price_product + "");
                art_tbl.setPreVtaInc(prez_vta_isc);
            }

            Double cant_vta = new Double(cantidad_ingresada);

            if (cant_vta > 0.0){
                String desArt1 = "";
                Maetabdet varArt1 = null;
                Maetabdet varArt2 = null;
                // Selección por documento anexo (desactivada)
                boolean ltabOtros = false;
                if (ltabOtros && (desArt1.isEmpty() || "".isEmpty() || varArt1.getCodIte() == null
                        || varArt1.getCodIte().isEmpty() || varArt2.getCodIte() == null || varArt2.getCodIte().isEmpty()
                        || tvNumDocSel.getText().length() < 1)) {
                    return;
                }
                if (ltabOtros) {
                    String[] data = tvNumDocSel.getText().toString().split("-");
                    ArrayList<MovDet> lstDet = MovDetDAO.getInstance(this).getLineasDet(data[0], data[1], Integer.parseInt(data[2]));
                    if (lstDet != null && lstDet.size() >= 0) {
                        selectedItem = lstDet.get(0);
                        art_tbl.setPreVta(selectedItem.getPreVta());
                        art_tbl.setPreVtaInc(Double.parseDouble(BOUtil.redondear(new Double(textview_price_product.getText().toString()) * (selectedItem.getImp001() / 100.0 + 1.0))));
                    } else {
                        selectedItem = null;
                        Toast.makeText(this, "No se encontró el documento", Toast.LENGTH_LONG).show();
                        error = true;
                    }
                }

                // Duplicate codes are refused only for new lines.
                if (bloCodArt && !editItem) {
                    for (MovDet data : data_movdet) {
                        //Si el codArt ya esta en la lista..
                        if (data.getCodArt().trim().equalsIgnoreCase(art_tbl.getCodArt().trim())) {
                            Toast.makeText(this, "El código de artículo ya fue ingresado", Toast.LENGTH_LONG).show();
                            error = true;
                            break;
                        }
                    }
                }
                if (error) {
                    return;
                }

                if(editItem){

                    DecimalFormat df_product_price_incl_igv = new DecimalFormat("#.######");
                    DecimalFormat df_total = new DecimalFormat("#.##");
                    df_product_price_incl_igv.setRoundingMode(RoundingMode.CEILING);
                    df_total.setRoundingMode(RoundingMode.CEILING);

                    // An edit keeps the unit price and changes the quantity: TotArt 35.4 over 3
                    // gives 11.8, net 10 at rate 18, and a new quantity of 5 gives TotArt 59.
                    selectedEditItem.setPreVtaInc(Double.parseDouble(df_product_price_incl_igv.format(selectedEditItem.getTotArt() / selectedEditItem.getCanTot())));
                    if(selectedEditItem.getImp001() > 0.0){
                        selectedEditItem.setPreVta(Double.parseDouble(df_product_price_incl_igv.format(selectedEditItem.getPreVtaInc() / (1.0 + (selectedEditItem.getImp001() / 100.0)))));
                    }else{
                        selectedEditItem.setPreVta(Double.parseDouble(df_product_price_incl_igv.format(selectedEditItem.getPreVtaInc())));
                    }

                    selectedEditItem.setCanTot(cant_vta);
                    selectedEditItem.setTotArt(Double.parseDouble(df_total.format(selectedEditItem.getPreVtaInc() * selectedEditItem.getCanTot())));

                    dibujarTabla();
                }else{
                    // A scanned line has no batch, date or variants.
                    add_table_view(cant_vta,desArt1,"","","");

                }
                clear_autocompletetextview();
                clear_autocompleteAnexo();
                clear_autocompleteMovDet();
                // In JSON mode the change is mirrored into det. An edit updates the entry whose
                // NUMITE matches the line's NumIte_P and recomputes the header; an addition
                // appends a new entry.
                if (pedido_json.equals("SI")) {
                    if(editItem) {
                        int tbl_numite = selectedEditItem.getNumIte_P();
                        for (int i = 0; i < det.length(); i++) {
                            JSONObject obj = det.getJSONObject(i);
                            int numite = obj.getInt("NUMITE");
                            if (numite == tbl_numite ){
                                DecimalFormat df_unt = new DecimalFormat("#.######");
                                df_unt.setRoundingMode(RoundingMode.CEILING);
                                Double IMP001 = Double.parseDouble(df_unt.format(obj.getDouble("IMP001"))) ;
                                Double PREVTA  = Double.parseDouble(df_unt.format(obj.getDouble("PREVTA")));
                                // TOTART is recomputed from the stored PREVTA before PREVTA is
                                // replaced by the entered price without tax.
                                Double totart = (cant_vta*PREVTA)/(1.0+(IMP001/100.0));
                                obj.put("PREVTA",String.valueOf(new Double(textview_price_product.getText().toString())  /(1.0+(IMP001/100.0))));
                                obj.put("CANTOT",String.valueOf(cant_vta));
                                obj.put("TOTART",String.valueOf(totart));
                            }
                        }
                        recalculaJson();
                    }else {

                        JSONObject linea = new JSONObject();
                        DecimalFormat df_unt = new DecimalFormat("#.######");
                        df_unt.setRoundingMode(RoundingMode.CEILING);

                        Double IMP001 = (art_tbl.getImp01());
                        Double PREVTA  =(new Double(textview_price_product.getText().toString()));
                        Double TOTART  = new Double("0.0");
                        // TOTART is quantity times the entered price without tax: 1 × 118 / 1.18 =
                        // 100. TOTIMP1 here is the entered price times the rate, without the
                        // quantity: 118 × 0.18 = 21.24.
                        Double totart = (cant_vta*PREVTA)/(1.0+(IMP001/100.0));
                        Double TOTIMP1 = ((new Double(textview_price_product.getText().toString()))*(IMP001/100.0));
                        ArrayList<Integer> nros = new ArrayList<>() ;

                        if (det.length() > 0) {
                            for (int i = 0; i < det.length(); i++) {
                                JSONObject obj = det.getJSONObject(i);
                                nros.add(obj.getInt("NUMITE"));
                            }
                        }
                        // The new entry's NUMITE comes from BOUtil.getMaxList over the existing
                        // ones.
                        int nro = BOUtil.getMaxList(nros);
                        linea.put("CANTOT",String.valueOf(cant_vta));
                        linea.put("CODSUBALM",art_tbl.getCodSubAlm());
                        linea.put("CODART",art_tbl.getCodArt());
                        linea.put("DESART",art_tbl.getDesArt());
                        linea.put("IMP001",String.valueOf(art_tbl.getImp01()));
                        linea.put("TOTART",String.valueOf(totart));
                        linea.put("PREVTA",String.valueOf(( new Double(textview_price_product.getText().toString()) ) /(1.0+(IMP001/100.0))));
                        linea.put("NUMITE",String.valueOf(nro));
                        linea.put("TOTIMP1",String.valueOf((TOTIMP1)));
                        det.put(linea);
                    }

                }
            } else {
                Toast.makeText(this," La cantidad debe ser mayor a cero.! ",Toast.LENGTH_LONG).show();
            }
        }catch (Exception ex){
            Toast.makeText(this,ex.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Looks up articles by the reader text into live_data and live_click. When something is found,
     * it clears the text and calls itself, and that call stops at the empty-text check.
     */
    public void search_TXT() {
        if (BOUtil.null2blank(txt_reader.getText().toString()).length() > 0) {
            live_data.clear();
            int numLoc = 0;
            if (ruta != null) {
                numLoc = ruta.getNumLoc();
            }
            final Calendar c = Calendar.getInstance();
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            String date = f.format(c.getTime());
            String fechaIni = date + " 00:00:00" ;

            String DB = Sesion.getInstance(PedidosActivity.this).getDB();
            ArticulosDAO art_db = new ArticulosDAO(PedidosActivity.this, DB);

            live_data = art_db.searchInputReader(BOUtil.null2blank(txt_reader.getText().toString()), param3.toUpperCase(), cfgDoc00, CodAnx, numLoc, fechaIni, fechaIni);

            for (Articulos art : live_data) {
                live_click.put(art.getCodArt(),art);
            }

            if (live_data.size() > 0) {
                txt_reader.setText("");
                search_TXT();
            }
        }
    }


    /**
     * Opens a dialog with a continuous scanner. Each new, non-empty code pauses scanning, beeps,
     * searches by that code and adds the first match with add2OrderList; scanning resumes after
     * every result.
     */
    public void camara(){
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Escaner QR : ");

            FrameLayout frameView = new FrameLayout(this);
            builder.setView(frameView);
            alertDialog=builder.create();
            alertDialog.setCancelable(false);

            LayoutInflater inflater= alertDialog.getLayoutInflater();
            View dialoglayout =inflater.inflate(R.layout.dialog_camera, frameView);
            barcodeView = (DecoratedBarcodeView) dialoglayout.findViewById(R.id.barcode_scanner_fragment);
            Button btn_cerrar = (Button) dialoglayout.findViewById(R.id.btn_cerrar);

            btn_cerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    barcodeView.pause();
                    alertDialog.hide();
                }
            });

            barcodeView.decodeContinuous(new BarcodeCallback() {
                @Override
                public void barcodeResult(BarcodeResult result) {
                    String codigo = BOUtil.null2blank(result.getText().replace("\n", ""));
                    boolean add_articulo = true;
                    // Only a code different from the last one is handled, so holding a code in
                    // front of the camera adds it once.
                    if (!codigo.equals(lastScanCode)) {
                        lastScanCode = codigo;
                    } else {
                        add_articulo = false;
                    }
                    if (codigo.length() == 0) add_articulo = false;
                    if (add_articulo) {
                        // Scanning is paused while the code is handled; the resume at the end of
                        // the callback restarts it.
                        barcodeView.pause();
                        BeepManager beepManager = new BeepManager(PedidosActivity.this);
                        beepManager.playBeepSoundAndVibrate();
                        txt_reader.setText(result.getText().replace("\n", ""));

                        if (BOUtil.null2blank(txt_reader.getText().toString()).length() > 0) {
                            live_data.clear();
                            int numLoc = 0;
                            if(ruta != null) numLoc = ruta.getNumLoc();
                            Calendar calendar = Calendar.getInstance();
                            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                            String fechaIni = f.format(calendar.getTime()) + " 00:00:00";
                            String DB = Sesion.getInstance(PedidosActivity.this).getDB();
                            ArticulosDAO art_db = new ArticulosDAO(PedidosActivity.this, DB);
                            live_data = art_db.searchInputReader(BOUtil.null2blank(txt_reader.getText().toString()), param3.toUpperCase(), cfgDoc00, CodAnx, numLoc, fechaIni, fechaIni);
                            for (Articulos art : live_data) {
                                live_click.put(art.getCodArt(), art);
                            }
                            if (live_data.size() > 0) {
                                add2OrderList();
                            } else {
                                Toast.makeText(PedidosActivity.this, "No se pudo agregar el articulo seleccionado.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    barcodeView.resume();
                }
                @Override
                public void possibleResultPoints(List<ResultPoint> resultPoints) {

                }
            });
            barcodeView.resume();
            alertDialog.show();
    }

    /**
     * Loads the conditions of payment allowed for the client. Up to six codes from its account
     * become an IN list: with xTipPag1 "A" and xTipPag3 "B" the filter is " AND CodIte IN (
     * 'A','B')". A blank annex code, a missing account or six blank codes load the unfiltered
     * list.
     */
    public void filter_con_pag(String sCodAne){
        CliPro cuentaCorriente= AnexosDAO.getInstance(this).getConPag(sCodAne);
        if(BOUtil.null2blank(sCodAne).length()==0) {
            populate_con_pag("");
        }else{
            if(cuentaCorriente!=null){
                String xTipPag1=BOUtil.null2blank(cuentaCorriente.getxTipPag1());
                String xTipPag2=BOUtil.null2blank(cuentaCorriente.getxTipPag2());
                String xTipPag3=BOUtil.null2blank(cuentaCorriente.getxTipPag3());
                String xTipPag4=BOUtil.null2blank(cuentaCorriente.getxTipPag4());
                String xTipPag5=BOUtil.null2blank(cuentaCorriente.getxTipPag5());
                String xTipPag6=BOUtil.null2blank(cuentaCorriente.getxTipPag6());
                // When all six types are blank, the unfiltered list is loaded instead.
                if(xTipPag1.length()>0 || xTipPag2.length()>0 || xTipPag3.length()>0 || xTipPag4.length()>0 || xTipPag5.length()>0 || xTipPag6.length()>0){
                    String filtro=" AND CodIte IN ( ";
                    ArrayList<String> fil=new ArrayList<>();
                    if(xTipPag1.length()>0){
                        fil.add(xTipPag1);
                    }
                    if(xTipPag2.length()>0){
                        fil.add(xTipPag2);
                    }
                    if(xTipPag3.length()>0){
                        fil.add(xTipPag3);
                    }
                    if(xTipPag4.length()>0){
                        fil.add(xTipPag4);
                    }
                    if(xTipPag5.length()>0){
                        fil.add(xTipPag5);
                    }
                    if(xTipPag6.length()>0){
                        fil.add(xTipPag6);
                    }
                    // Quotes are doubled so the codes stay SQL literals
                    for(int i=0;i<fil.size();i++){
                        // Each code is wrapped in quotes and followed by a comma; the last comma
                        // is cut before the closing bracket.
                        filtro=filtro+ "'" + fil.get(i).replace("'", "''")+"',";
                    }
                    filtro=filtro.substring(0,filtro.length()-1);
                    filtro=filtro+")";
                    populate_con_pag(filtro);
                }else{
                    populate_con_pag("");
                }
            }else{
                populate_con_pag("");
            }

        }
    }

    /**
     * Runs an export with no table list and shows its message on success or failure.
     */
    public void sync2DRAVOZA(){
        ExportTask taskE = new ExportTask(this,
                usuario.getCodUsu(),
                usuario.getPasUsu(),
                null,
                new ExportTask.ExportEvent() {
                    @Override
                    public void exportar(String msj) {
                        MessageUI.showMessage( PedidosActivity.this, msj);
                    }
                    @Override
                    public void error(String msj) {
                        MessageUI.showMessage(PedidosActivity.this, msj);
                    }
                });
        taskE.execute();
    }

    /**
     * Fetches an annex the local table lacks and hands it to setForm. The request runs only when
     * the user has the "ANEXO" migration option. Without that option, with an empty answer or with
     * unreadable JSON, the screen shows a message and closes.
     */
    public class FetchAnexoRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String jsonStr;
        private Context mContext;
        private Anexos AnexoWS = null;
        private boolean isjson;
        private String sCodAne;

        public FetchAnexoRest(Context context, String sCodAne) {
            mContext = context;
            this.sCodAne = sCodAne;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            Maetabdet mArticulo = MaetabdetDAO.getInstance(mContext).getCodigo1(siMaeUsu.getMaeTabApk(), "CodOpcMig", "ANEXO", "A");
            if (mArticulo != null) {
                // Asks the reports service for FiltroB8 equal to the annex code, passing the
                // option's Param1 to fetch.
                String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                String filtro = "FiltroB8";
                // The client is built from the session user's related server, user code and
                // password.
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                String s = sh.fetch(url + filtro + "=" + sCodAne, String.valueOf(mArticulo.getParam1()));
                jsonStr = s;
                if (jsonStr != null && jsonStr.length() > 0) {
                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                        // Each row overwrites AnexoWS, so with several rows the last one wins. An
                        // empty "tabdoc" array leaves AnexoWS null, so isjson is false.
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            AnexoWS=new Anexos();
                            // A missing key throws JSONException, which discards the whole answer.
                            AnexoWS.setxTipAne(BOUtil.null2blank(c.get("xTipAne").toString()));
                            AnexoWS.setCodAne(BOUtil.null2blank(c.get("CodAne").toString()));
                            AnexoWS.setxTipIde1(BOUtil.null2blank(c.get("xTipIde1").toString()));
                            AnexoWS.setNomAne(BOUtil.null2blank(c.get("NomAne").toString()));
                            AnexoWS.setxUbigeo(BOUtil.null2blank(c.get("xUbiGeo").toString()));
                            AnexoWS.setDirAne(BOUtil.null2blank(c.get("DirAne").toString()));
                            AnexoWS.setTelAne(BOUtil.null2blank(c.get("TelAne").toString()));
                            AnexoWS.setFaxAne(BOUtil.null2blank(c.get("FaxAne").toString()));
                            AnexoWS.setMailAne(BOUtil.null2blank(c.get("MailAne").toString()));
                            AnexoWS.setIdeAne1(BOUtil.null2blank(c.get("IdeAne1").toString()));
                        }
                        isjson = AnexoWS != null;
                    } catch (final JSONException e) {
                        isjson = false;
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
            if (isjson == true) {
                // Runs on the UI thread, where setForm can touch the views.
                setForm(AnexoWS);
            } else {
                Toast.makeText(PedidosActivity.this, "No se encontró un anexo con código: " + CodAnx + " en la base de datos.", Toast.LENGTH_SHORT).show();
                PedidosActivity.this.finish();
            }
        }
    }

    /**
     * Posts the order to the documents service. doInBackground writes the header, optional fields,
     * the annex (when CREANEERP is configured), extra fields and the lines with their packages as
     * one JSON string, then calls generarDocumento. onPostExecute either finishes the save the way
     * SaveDoc does, or re-enables the button and shows the server's Estado and Mensaje.
     */
    public class FetchGenDocRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String jsonStr;
        private Context mContext;
        private boolean isjson;
        private String msg_error;
        private MovCab doc;

        public FetchGenDocRest(Context context, MovCab doc) {
            mContext = context;
            this.doc=doc;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The button stays disabled while the post runs; only a failure enables it again.
            btnVender.setEnabled(false);
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {

            boolean result = false;
            // Only the date part survives: the dates are parsed with this pattern and written back
            // as dd/MM/yyyy.
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
            DateFormat dff = new SimpleDateFormat("dd/MM/yyyy");

            boolean creAneAPK = false;
            // Datos del anexo del documento
            // Solo se envia si CREANEERP esta configurado. En caso contrario deberia haber ya un anexo en el erp
            Anexos anexo = null;
            // The annex data go along only when the document has a CAB CREANEERP field; that
            // field's Editar flag is also passed to generarDocumento.
            ArrayList<Campos> lstCampo = DocDAO.getInstance(mContext).getCampos("E1", doc.getCodDoc(), "CAB", "CREANEERP");
            if (lstCampo!=null && lstCampo.size()>0){
                creAneAPK = lstCampo.get(0).isEditar();
                anexo = AnexosDAO.getInstance(mContext).getAnexxCodigo(doc.getCodAne());
            }

            try {

                // Generando el JSON
                String jsonObject = "{";
                // Every value is written as a JSON string, numbers included. Each pair ends with a
                // comma because lstDetalle always follows.
                jsonObject = jsonObject + "\"CodDoc\": \"" + doc.getCodDoc() + "\",";
                jsonObject = jsonObject + "\"NumDoc\": \"" + doc.getNumDoc() + "\",";
                jsonObject = jsonObject + "\"CodAne\": \"" + doc.getCodAne() + "\",";
                // Condiciones de pago
                jsonObject = jsonObject + "\"xConPag\": \"" + doc.getxConPag() + "\",";
                jsonObject = jsonObject + "\"xTipMon\": \"" + doc.getxTipMon() + "\",";
                try {
                    // On a parse error the raw dates are sent and FecIni is left out.
                    jsonObject = jsonObject + "\"FecDoc\": \"" + dff.format(df.parse(doc.getFecDoc())) + "\",";
                    jsonObject = jsonObject + "\"FecEnt\": \"" + dff.format(df.parse(doc.getFecEnt())) + "\",";
                    jsonObject = jsonObject + "\"FecVen\": \"" + dff.format(df.parse(doc.getFecVen())) + "\",";
                    jsonObject = jsonObject + "\"FecIni\": \"" + doc.getFecIni() + "\",";
                }catch (ParseException pe){
                    jsonObject = jsonObject + "\"FecDoc\": \"" + doc.getFecDoc() + "\",";
                    jsonObject = jsonObject + "\"FecEnt\": \"" + doc.getFecEnt() + "\",";
                    jsonObject = jsonObject + "\"FecVen\": \"" + doc.getFecVen() + "\",";
                }
                jsonObject = jsonObject + "\"NumLoc\": \"" + doc.getNumLoc() + "\",";
                jsonObject = jsonObject + "\"NumRf1\": \"" + doc.getNumRf1() + "\",";
                jsonObject = jsonObject + "\"TipTr1\": \"" + doc.getTipTr1() + "\",";
                // nV01 goes only when above 0. The next five fields are used without a null guard,
                // so those getters must not return null; the later ones pass through null2blank.
                if (doc.getnV01() > 0)
                    jsonObject = jsonObject + "\"nV01\": \"" + doc.getnV01() + "\",";
                if (doc.getRefint().length() > 0)
                    jsonObject = jsonObject + "\"refInt\": \"" + doc.getRefint() + "\",";
                if (doc.getComMem().length() > 0)
                    jsonObject = jsonObject + "\"commem\": \"" + doc.getComMem() + "\",";
                if (doc.getNumEnt01().length() > 0)
                    jsonObject = jsonObject + "\"numEnt01\": \"" + doc.getNumEnt01() + "\",";
                if (doc.getNumEnt02().length() > 0)
                    jsonObject = jsonObject + "\"numEnt02\": \"" + doc.getNumEnt02() + "\",";
                if (doc.getCodAne02().length() > 0)
                    jsonObject = jsonObject + "\"CodAne02\": \"" + doc.getCodAne02() + "\",";
                if (BOUtil.null2blank(doc.getCodAne03()).length() > 0)
                    jsonObject = jsonObject + "\"CodAne03\": \"" + doc.getCodAne03() + "\",";
                if (BOUtil.null2blank(doc.getCodAne04()).length() > 0)
                    jsonObject = jsonObject + "\"CodAne04\": \"" + doc.getCodAne04() + "\",";
                if (BOUtil.null2blank(doc.getRefint02()).length() > 0)
                    jsonObject = jsonObject + "\"refint02\": \"" + doc.getRefint02() + "\",";
                if (BOUtil.null2blank(doc.getCodRes()).length() > 0)
                    jsonObject = jsonObject + "\"CodRes\": \"" + doc.getCodRes() + "\",";
                if (BOUtil.null2blank(doc.getCodRes2()).length() > 0)
                    jsonObject = jsonObject + "\"CodRes2\": \"" + doc.getCodRes2() + "\",";
                if (BOUtil.null2blank(doc.getLugent()).length() > 0)
                    jsonObject = jsonObject + "\"lugent\": \"" + doc.getLugent() + "\",";
                if (BOUtil.null2blank(doc.getLugrec()).length() > 0)
                    jsonObject = jsonObject + "\"lugrec\": \"" + doc.getLugrec() + "\",";
                if (BOUtil.null2blank(doc.getPesTot()).length() > 0)
                    jsonObject = jsonObject + "\"pesTot\": \"" + doc.getPesTot() + "\",";
                if (BOUtil.null2blank(doc.getNumrea()).length() > 0)
                    jsonObject = jsonObject + "\"numRea\": \"" + doc.getNumrea() + "\",";

                // ANEXOS Se envia solo si CREANEERP esta configurado
                if (creAneAPK && anexo!=null){
                    // The annex object closes with FlkAct, which has no trailing comma. Required
                    // annex fields are trimmed without null checks, and optional ones are sent
                    // only when not null.
                    jsonObject = jsonObject + "\"datAnexo\": {";
                    jsonObject = jsonObject + "\"CodEmp\": \"" + anexo.getCodEmp().trim() + "\",";
                    jsonObject = jsonObject + "\"xTipAne\": \"" + anexo.getxTipAne().trim() + "\",";
                    jsonObject = jsonObject + "\"CodAne\": \"" + anexo.getCodAne().trim() + "\",";
                    jsonObject = jsonObject + "\"xTipIde1\": \"" + anexo.getxTipIde1().trim() + "\",";
                    jsonObject = jsonObject + "\"IdeAne1\": \"" + anexo.getIdeAne1().trim() + "\",";
                    jsonObject = jsonObject + "\"NomAne\": \"" + anexo.getNomAne().trim() + "\",";
                    if (anexo.getNomAne2()!=null)
                        jsonObject = jsonObject + "\"NomAne2\": \"" + anexo.getNomAne2().trim() + "\",";
                    if (anexo.getxUbigeo()!=null)
                        jsonObject = jsonObject + "\"xUbigeo\": \"" + anexo.getxUbigeo().trim() + "\",";
                    jsonObject = jsonObject + "\"DirAne\": \"" + anexo.getDirAne().trim() + "\",";
                    if (anexo.getTelAne()!=null)
                        jsonObject = jsonObject + "\"TelAne\": \"" + anexo.getTelAne().trim() + "\",";
                    if (anexo.getFaxAne()!=null)
                        jsonObject = jsonObject + "\"FaxAne\": \"" + anexo.getFaxAne().trim() + "\",";
                    if (anexo.getMailAne()!=null)
                        jsonObject = jsonObject + "\"MailAne\": \"" + anexo.getMailAne().trim() + "\",";
                    if (anexo.getUbiZon()!=null)
                        jsonObject = jsonObject + "\"UbiZon\": \"" + anexo.getUbiZon().trim() + "\",";
                    if (anexo.getMenAne1()!=null)
                        jsonObject = jsonObject + "\"MenAne1\": \"" + anexo.getMenAne1().trim() + "\",";
                    if (anexo.getMenAne2()!=null)
                        jsonObject = jsonObject + "\"MenAne2\": \"" + anexo.getMenAne2().trim() + "\",";
                    jsonObject = jsonObject + "\"FlkAct\": \"true\"";
                    jsonObject = jsonObject + "},";
                }

                // CAMPOS ADICIONALES
                if (BOUtil.null2blank(doc.getV01()).length() > 0 ||
                        BOUtil.null2blank(doc.getV02()).length() > 0 ||
                        BOUtil.null2blank(doc.getV03()).length() > 0 ||
                        BOUtil.null2blank(doc.getV04()).length() > 0) {
                    jsonObject = jsonObject + "\"lstCamposAdi\": {";
                    jsonObject = jsonObject + "\"V01\": \"" + BOUtil.null2blank(doc.getV01()) + "\",";
                    jsonObject = jsonObject + "\"V02\": \"" + BOUtil.null2blank(doc.getV02()) + "\",";
                    jsonObject = jsonObject + "\"V03\": \"" + BOUtil.null2blank(doc.getV03()) + "\",";
                    jsonObject = jsonObject + "\"V04\": \"" + BOUtil.null2blank(doc.getV04()) + "\"";
                    jsonObject = jsonObject + "},";
                }

                // Detalle
                int i = 0;
                // Lines are separated by commas counted with i. Within a line the fixed fields end
                // at VarArt2, and every optional field starts with its own comma.
                jsonObject = jsonObject + "\"lstDetalle\": [";
                for( MovDet item: doc.getLstDetalle()) {
                    jsonObject = jsonObject + "{";
                    jsonObject = jsonObject + "\"NumIte\": \"" + formatItem(item.getNumIte()) + "\",";
                    if (item.getNumIte1()>0)
                        jsonObject = jsonObject + "\"NumIte1\": \"" + formatItem(item.getNumIte1()) + "\",";
                    jsonObject = jsonObject + "\"CodSubAlm\": \"" + item.getCodSubAlm() + "\",";
                    jsonObject = jsonObject + "\"CodArt\": \"" + item.getCodArt() + "\",";
                    jsonObject = jsonObject + "\"DesArt1\": \"" + item.getDesArt1() + "\",";
                    jsonObject = jsonObject + "\"CanTot\": \"" + item.getCanTot() + "\",";
                    jsonObject = jsonObject + "\"PreVta\": \"" + item.getPreVta() + "\",";
                    jsonObject = jsonObject + "\"FecFin\": \"" + item.getFecFin() + "\",";
                    jsonObject = jsonObject + "\"CodDocRef1\": \"" + item.getCodDocRef1() + "\",";
                    jsonObject = jsonObject + "\"NumDocRef1\": \"" + item.getNumDocRef1() + "\",";
                    jsonObject = jsonObject + "\"IngSal\": \"" + item.getIngSal() + "\",";
                    jsonObject = jsonObject + "\"Imp001\": \"" + item.getImp001() + "\",";
                    jsonObject = jsonObject + "\"Imp002\": \"" + item.getImp002() + "\",";
                    jsonObject = jsonObject + "\"TipDoc_P\": \"" + item.getTipDoc_P() + "\",";
                    jsonObject = jsonObject + "\"Num_P\": \"" + item.getNum_P() + "\",";
                    if (item.getNumIte_P()>0)
                        jsonObject = jsonObject + "\"NumIte_P\": \"" + formatItem(item.getNumIte_P()) + "\",";
                    // TipDesAdq is always "1".
                    jsonObject = jsonObject + "\"TipDesAdq\": \"1\",";
                    jsonObject = jsonObject + "\"TotArt\": \"" + item.getTotArt() + "\",";
                    jsonObject = jsonObject + "\"TotImp1\": \"" + item.getTotImp1() + "\",";
                    jsonObject = jsonObject + "\"TotImp2\": \"" + item.getTotImp2() + "\",";
                    jsonObject = jsonObject + "\"V01\": \"" + item.getV01() + "\",";
                    jsonObject = jsonObject + "\"VarArt1\": \"" + item.getVarArt1() + "\",";
                    jsonObject = jsonObject + "\"VarArt2\": \"" + item.getVarArt2() + "\"";

                    int j = 0;
                    if (BOUtil.null2blank(item.getCanTot01()).length()>0){
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"CanTot1\": \"" + item.getCanTot01() + "\"";
                    }
                    if (BOUtil.null2blank(item.getCanRea()).length()>0){
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"CanRea\": \"" + item.getCanRea() + "\"";
                    }
                    if (BOUtil.null2blank(item.getCanEst()).length()>0){
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"CanEst\": \"" + item.getCanEst() + "\"";
                    }
                    if (BOUtil.null2blank(item.getPeso()).length()>0){
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"Peso\": \"" + item.getPeso() + "\"";
                    }
                    if (BOUtil.null2blank(item.getAncho()).length()>0){
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"Ancho\": \"" + item.getAncho() + "\"";
                    }
                    if (BOUtil.null2blank(item.getLargo()).length()>0){
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"Largo\": \"" + item.getLargo() + "\"";
                    }
                    if (BOUtil.null2blank(item.getProfundi()).length()>0){
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"Profundi\": \"" + item.getProfundi() + "\"";
                    }

                    // Package lists come from the MovDet itself; j places the commas between
                    // entries.
                    if (item.getLstDocRelPaq().size()>0) {
                        j = 0;
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"lstDocRelPaq\": [";
                        for(DocRelPaq docrel: item.getLstDocRelPaq()){
                            jsonObject = jsonObject + "{";
                            jsonObject = jsonObject + "\"Paquete\": {";
                            jsonObject = jsonObject + "\"IdPaq\": \"" + docrel.getPaquete().getIdPaq() + "\",";
                            jsonObject = jsonObject + "\"xTipUni\": \"" + docrel.getPaquete().getxTipUni() + "\",";
                            jsonObject = jsonObject + "\"Saldo\": \"" + docrel.getPaquete().getSaldo() + "\",";
                            jsonObject = jsonObject + "\"xTipUniCon\": \"" + docrel.getPaquete().getxTipUniCon() + "\",";
                            jsonObject = jsonObject + "\"SaldoCon\": \"" + docrel.getPaquete().getSaldoCon() + "\"";
                            jsonObject = jsonObject + "}";
                            jsonObject = jsonObject + "}";

                            j++;
                            if (j<item.getLstDocRelPaq().size()){
                                jsonObject = jsonObject + ",";
                            }
                        }
                        jsonObject = jsonObject + "]";
                    }

                    if (item.getLstMovPaq().size()>0){
                        j = 0;
                        jsonObject = jsonObject + ",";
                        jsonObject = jsonObject + "\"lstMovPaq\": [";
                        for(MovPaq movPaq: item.getLstMovPaq()) {
                            jsonObject = jsonObject + "{";
                            jsonObject = jsonObject + "\"IdPaq\": \"" + movPaq.getIdPaq() + "\",";
                            jsonObject = jsonObject + "\"IdMov\": \"" + movPaq.getIdMov() + "\",";
                            jsonObject = jsonObject + "\"CodEmp\": \"" + movPaq.getCodEmp() + "\",";
                            // IdUbi is sent only when positive, both on the movement and in its
                            // nested package.
                            if (movPaq.getIdUbi() != null && movPaq.getIdUbi().compareTo(BigInteger.ZERO) > 0) {
                                jsonObject = jsonObject + "\"IdUbi\": \"" + movPaq.getIdUbi() + "\",";
                            }
                            jsonObject = jsonObject + "\"xTipUni\": \"" + movPaq.getxTipUni() + "\",";
                            jsonObject = jsonObject + "\"CanTot\": \"" + movPaq.getCanTot() + "\",";
                            jsonObject = jsonObject + "\"xTipUniCon\": \"" + movPaq.getxTipUniCon() + "\",";
                            jsonObject = jsonObject + "\"CanTotCon\": \"" + movPaq.getCanTotCon() + "\",";
                            jsonObject = jsonObject + "\"Paquete\": {";
                            jsonObject = jsonObject + "\"IdPaq\": \"" + movPaq.getPaquete().getIdPaq() + "\",";
                            if (movPaq.getIdUbi() != null && movPaq.getIdUbi().compareTo(BigInteger.ZERO) > 0) {
                                jsonObject = jsonObject + "\"IdUbi\": \"" + movPaq.getIdUbi() + "\",";
                            }
                            jsonObject = jsonObject + "\"xTipUni\": \"" + movPaq.getPaquete().getxTipUni() + "\",";
                            jsonObject = jsonObject + "\"Saldo\": \"" + movPaq.getPaquete().getSaldo() + "\",";
                            jsonObject = jsonObject + "\"xTipUniCon\": \"" + movPaq.getPaquete().getxTipUniCon() + "\",";
                            jsonObject = jsonObject + "\"SaldoCon\": \"" + movPaq.getPaquete().getSaldoCon() + "\"";
                            jsonObject = jsonObject + "}";
                            jsonObject = jsonObject + "}";

                            j++;
                            if (j<item.getLstMovPaq().size()){
                                jsonObject = jsonObject + ",";
                            }
                        }
                        jsonObject = jsonObject + "]";
                    }

                    jsonObject = jsonObject + "}";

                    i++;
                    if (i<doc.getLstDetalle().size()){
                        jsonObject = jsonObject + ",";
                    }
                }
                jsonObject = jsonObject + "]";
                jsonObject = jsonObject + "}";

                // UTILIZANDO REST FULL
                String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/generardocumento";
                // Usuario
                SiMaeUsu usuario = UsuarioDAO.getInstance(mContext).getSesionUsuario();

                // Consumiento servicio REST
                HttpClient sh = new HttpClient(mContext,
                        Servidor.getInstance(usuario.getCodSrvRel()),
                        usuario.getCodUsu(),
                        Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");
                // The service's verdict is kept in isjson and decides what onPostExecute does.
                isjson = sh.generarDocumento(REST_url_DOC, jsonObject, creAneAPK);

                // RESPUESTA
                if (result) {
                    try {
                        // Marcando el registro como Enviado
                        MovCabDAO.getInstance(mContext).setFlkEnv(doc.getCodDoc(), doc.getNumDoc());
                    } catch (SQLException sqle) {
                        sqle.printStackTrace();
                    }

                } else {
                    // The server's answer is kept in jsonStr for the failure message.
                    msg_error = sh.getRpta();
                    jsonStr = msg_error;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;

        }

        // Pads single-digit item numbers with a leading zero
        private String formatItem(int numIte) {
            // 7 gives "07", 12 gives "12".
            return numIte > 9 ? String.valueOf(numIte) : "0" + String.valueOf(numIte);
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // A successful post updates the route as SaveDoc does, then prints or closes.
            if (isjson) {
                if (ruta != null && (xTipEstU != null || xTipEstDetU != null)) {
                    try {
                        MovHis00DAO.getInstance(PedidosActivity.this).updateOtrosDatos(ruta.getCodEmp(),
                                ruta.getCodDoc(), ruta.getNumDoc(), ruta.getFecHis(), xTipEstU, xTipEstDetU);
                    } catch (SQLException e) {
                        Toast.makeText(mContext, "Ocurrió un error al actualizar los datos de la ruta: " + e.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                }

                switch (cfgDoc00.getxTipDoc().trim().toUpperCase()) {
                    case "OP":
                        Toast.makeText(PedidosActivity.this, " Se guardó el doc.: \n" + "N° " + cabecera_pedido.getNumDoc(), Toast.LENGTH_LONG).show();
                        String formato = "OP";
                        if (BOUtil.null2blank(cfgDoc00.getPro_Imp()).length() > 0) {
                            formato = BOUtil.null2blank(cfgDoc00.getPro_Imp());
                        }
                         cargaFormato ObjFormato = new cargaFormato(mContext, formato, null,
                                 usuario, cabecera_pedido.getCodDoc(), cabecera_pedido.getNumDoc(), new cargaFormato.ClickEvent() {

                             @Override
                             public void click(List<String> dataImprimir) {
                                 printFormatoU(dataImprimir);
                             }
                         }, new cargaFormato.CloseEvent() {
                             @Override
                             public void cerrar() {
                                 cerrarVentana();
                             }
                         });
                        ObjFormato.execute();
                        break;
                    default:
                        Toast.makeText(PedidosActivity.this, " Se guardó el doc.: \n" + "N° " + cabecera_pedido.getNumDoc(), Toast.LENGTH_LONG).show();
                        cerrarVentana();
                        break;
                }

            } else {
                // On failure the answer is read as JSON for Estado and Mensaje; unreadable or
                // missing text is shown as it is.
                btnVender.setEnabled(true);
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Three tabs of the product popup: quantity and price, reference data, unit and packages. Each
     * page is built once per adapter and reused. Building tab 2 or 3 also reads its CAB flag and
     * hides the page when the flag is off. Every page creation re-applies the bloPreVta lock to
     * the price field.
     */
    class MainPageAdapter extends PagerAdapter {

        private final int[] titles = {R.string.page1, R.string.page2, R.string.page3};
        private LinearLayout page1, page2, page3;

        @Override
        public int getCount() {
            // Fixed to the three titles.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View page = null;

            switch (position) {
                case 0:
                    if (page1 == null) {
                        page1 = (LinearLayout) LayoutInflater.from(PedidosActivity.this).inflate(R.layout.tab1_popup_stock_pedido, collection, false);
                        inicia_componentes_tab1();
                    }
                    page = page1;
                    break;
                case 1:
                    if (page2 == null) {
                        page2 = (LinearLayout) LayoutInflater.from(PedidosActivity.this).inflate(R.layout.old_tab2_popup_stock_pedido, collection, false);
                        inicia_componentes_tab2();
                        // GENDOCSALAPK turns on tab 2 and the reference data checks.
                        if (cfgDoc00.getLstCampos() != null) {
                            for (Campos campo : cfgDoc00.getLstCampos()) {
                                if (campo.getCabDet().equalsIgnoreCase("CAB")) {
                                    switch (campo.getCampo().trim().toUpperCase()) {
                                        case "GENDOCSALAPK":
                                            tabOtros = true;
                                            break;
                                    }
                                }
                            }
                        }
                        // INVISIBLE keeps the tab but hides its contents.
                        page2.setVisibility(tabOtros ? View.VISIBLE : View.INVISIBLE);
                    }

                    page = page2;
                    break;
                case 2:
                    if (page3 == null) {
                        page3 = (LinearLayout) LayoutInflater.from(PedidosActivity.this).inflate(R.layout.tab3_popup_stock_pedido, collection, false);
                        inicia_componentes_tab3();

                        if (cfgDoc00.getLstCampos() != null) {
                            for (Campos campo : cfgDoc00.getLstCampos()) {
                                if (campo.getCabDet().equalsIgnoreCase("CAB")) {
                                    switch (campo.getCampo().trim().toUpperCase()) {
                                        // GENPAQAPK turns on tab 3.
                                        case "GENPAQAPK":
                                            tabOtrosPaq = true;
                                            break;
                                    }
                                }
                            }
                        }
                        page3.setVisibility(tabOtrosPaq ? View.VISIBLE : View.INVISIBLE);
                    }
                    page = page3;
                    break;
            }

            // Depends on textview_price_product having been set by tab 1's setup.
            if (bloPreVta) {
                textview_price_product.setEnabled(false);
                textview_price_product.setInputType(InputType.TYPE_NULL);
                textview_price_product.setFocusable(false);
            } else {
                textview_price_product.setEnabled(true);
            }

            collection.addView(page);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        /**
         * Fills tab 1 from the value_ fields and installs its buttons. OK validates quantity,
         * stock, reference data and duplicates, then edits selectedEditItem or adds a line. It
         * also clears the search fields, mirrors the change into det in JSON mode and closes the
         * popup; every refusal leaves the popup open.
         */
        private void inicia_componentes_tab1() {
            TextView textview_title_product = page1.findViewById(R.id.title_product);
            TextView textview_desc_product = page1.findViewById(R.id.desc_product);
            textview_price_product = page1.findViewById(R.id.price_product);
            textview_amount_product = page1.findViewById(R.id.amount_product);

            textview_title_product.setText("Stock" + " ( " + value_stock_product + " )");
            textview_desc_product.setText(value_dsc_product);
            textview_price_product.setText(String.valueOf(value_price_product + ""));
            textview_amount_product.setText(cantidad);
            textview_amount_product.requestFocus();


            Button btn_ok = page1.findViewById(R.id.btn_ok);
            Button btn_cancel = page1.findViewById(R.id.btn_cancel);

            // Local copy recomputed from the configuration; it shadows the field of the same name.
            boolean bloPreVta = false;

            if (cfgDoc00.getLstCampos() != null) {
                for (Campos campo : cfgDoc00.getLstCampos()) {
                    if (campo.getCabDet().trim().equalsIgnoreCase("DET")
                            && campo.getCampo().trim().equalsIgnoreCase("NotModPreVta")) {
                        bloPreVta = campo.isEditar();
                        break;
                    }
                }
            }

            // The price is locked when NotModPreVta is set or a line has been chosen for editing.
            if (bloPreVta || selectedEditItem != null) {
                textview_price_product.setEnabled(false);
            } else {
                textview_price_product.setEnabled(true);
            }

            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            btn_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An empty quantity falls through to the message at the end.
                    String cantidad_ingresada = BOUtil.null2blank(textview_amount_product.getText().toString()).trim();

                    if (cantidad_ingresada.length() > 0) {
                        Double val_stock = BOUtil.str2Int(value_stock_product);
                        Double val_total = BOUtil.str2Int(cantidad_ingresada.trim());

                        // Only non-"ABS" documents compare the quantity with the stock; the else
                        // branch repeats the same steps without that check.
                        if (!cfgDoc00.getxTipDoc().equals("ABS")) {
                            if (val_total > val_stock) {
                                Toast.makeText(PedidosActivity.this, "La cantidad no puede ser mayor al stock.", Toast.LENGTH_LONG).show();
                            } else {
                                final boolean[] error = {false};
                                try {
                                    // The entered price becomes art_tbl's tax-inclusive price
                                    // before the line is built. In edit mode art_tbl is null, and
                                    // this step is skipped.
                                    if (art_tbl != null) art_tbl.setPreVtaInc(Double.parseDouble(textview_price_product.getText().toString()));

                                    Double cant = new Double(cantidad_ingresada);
                                    // These views belong to tab 2. When it has not been built they
                                    // are null, and the catch below shows the resulting exception.
                                    String desArt1 = txtLotePop.getText().toString().trim();
                                    String fecFin = txtFechaPop.getText().toString().trim();
                                    Maetabdet varArt1 = (Maetabdet) spn_idVarArt1.getSelectedItem();
                                    Maetabdet varArt2 = (Maetabdet) spn_idVarArt2.getSelectedItem();

                                    // CONTROL

                                    if (cant > 0) {
                                        // With tabOtros, every reference field must be filled.
                                        if (tabOtros) {
                                            if (desArt1 == null || desArt1.isEmpty() || fecFin == null || fecFin.isEmpty() ||
                                                    varArt1.getCodIte() == null || varArt1.getCodIte().isEmpty() ||
                                                    varArt2.getCodIte() == null || varArt2.getCodIte().isEmpty() ||
                                                    tvNumDocSel.getText().length() < 1) {
                                                Toast.makeText(PedidosActivity.this, "Ingrese los datos de referencia", Toast.LENGTH_LONG).show();
                                                return;
                                            }
                                        }

                                        if (tabOtros) {
                                            // The reference is read by position as CodDoc, NumDoc,
                                            // NumIte and CanTot, so none of them may contain '-'.
                                            String[] data = tvNumDocSel.getText().toString().split("-");
                                            ArrayList<MovDet> lstDet = MovDetDAO.getInstance(PedidosActivity.this).getLineasDet(data[0], data[1], Integer.parseInt(data[2]));

                                            if (lstDet != null && lstDet.size() > 0) {
                                                // What was already issued against the reference,
                                                // plus this quantity, must not exceed the
                                                // reference's quantity: with 10 available and 7
                                                // issued, 4 more makes 11 and is refused.
                                                Double devoluciones = MovDetDAO.getInstance(PedidosActivity.this).getVentasByDocRef(data[0], data[1]) + cant;
                                                Double totalDisponible = new Double(data[3]);

                                                if (totalDisponible < devoluciones) {
                                                    BOUtil.alertView(PedidosActivity.this, "Validar", "la cantidad ingresada excede el saldo. \n\n"
                                                            + tvNumDocSel.getText().toString() + "\n\nTot. Devoluciones :" + devoluciones + " \nSaldo:" + totalDisponible + " ");
                                                    return;
                                                } else {
                                                    selectedItem = lstDet.get(0);
                                                    // The reference line's net price is used, and the
                                                    // entered price plus its tax becomes the inclusive
                                                    // price: 100 at 18 gives 118.
                                                    art_tbl.setPreVta(selectedItem.getPreVta());
                                                    art_tbl.setPreVtaInc(Double.parseDouble(BOUtil.redondear(new Double(textview_price_product.getText()
                                                            .toString()) * ((selectedItem.getImp001() / 100) + 1))));
                                                }
                                            } else {
                                                selectedItem = null;
                                                Toast.makeText(PedidosActivity.this, "No se encontró el documento", Toast.LENGTH_LONG).show();
                                                error[0] = true;
                                            }
                                        }
                                        if (bloCodArt) {
                                            if (!editItem) {
                                                for (MovDet item : data_movdet) {
                                                    if (item.getCodArt().trim().equalsIgnoreCase(art_tbl.getCodArt().trim())) {
                                                        Toast.makeText(PedidosActivity.this, "El código de artículo ya fue ingresado", Toast.LENGTH_LONG).show();
                                                        error[0] = true;
                                                        break;
                                                    }
                                                }
                                            }
                                        }

                                        if (error[0]) return;
                                        // An edit keeps the line's unit price and takes the new
                                        // quantity, as in add2OrderList.
                                        if (editItem) {
                                            DecimalFormat dfPV = new DecimalFormat("#.######");
                                            DecimalFormat dfT = new DecimalFormat("#.##");
                                            dfPV.setRoundingMode(RoundingMode.CEILING);
                                            dfT.setRoundingMode(RoundingMode.CEILING);

                                            selectedEditItem.setPreVtaInc(Double.parseDouble(dfPV.format(selectedEditItem.getTotArt() / selectedEditItem.getCanTot())));

                                            if (selectedEditItem.getImp001() > 0) {
                                                selectedEditItem.setPreVta(Double.parseDouble(dfPV.format(selectedEditItem.getPreVtaInc() / ((selectedEditItem.getImp001() / 100) + 1))));
                                            } else {
                                                selectedEditItem.setPreVta(Double.parseDouble(dfPV.format(selectedEditItem.getPreVtaInc())));
                                            }

                                            selectedEditItem.setCanTot(cant);
                                            selectedEditItem.setTotArt(Double.parseDouble(dfT.format(selectedEditItem.getPreVtaInc() * selectedEditItem.getCanTot())));

                                            dibujarTabla();
                                        } else {
                                            add_table_view(cant, desArt1, fecFin, varArt1.getCodIte(), varArt2.getCodIte());
                                        }

                                        clear_autocompletetextview();
                                        clear_autocompleteAnexo();
                                        clear_autocompleteMovDet();

                                        if (pedido_json.equals("SI")) {
                                            if (editItem) {
                                                int tbl_numite = selectedEditItem.getNumIte_P();
                                                for (int i = 0; i < det.length(); i++) {
                                                    // Obtencion Objeto del JSONArray
                                                    JSONObject obj = det.getJSONObject(i);
                                                    int numite = obj.getInt("NUMITE");
                                                    if (numite == tbl_numite) {
                                                        DecimalFormat df = new DecimalFormat("#.######");
                                                        df.setRoundingMode(RoundingMode.CEILING);
                                                        Double igv = Double.parseDouble(df.format(obj.getDouble("IMP001")));
                                                        Double precio = Double.parseDouble(df.format(obj.getDouble("PREVTA")));
                                                        Double totart = (cant * precio) / ((igv / 100) + 1);
                                                        obj.put("PREVTA", String.valueOf(new Double(textview_price_product.getText().toString()) / ((igv / 100) + 1)));
                                                        obj.put("CANTOT", String.valueOf(cant));
                                                        obj.put("TOTART", String.valueOf(totart));
                                                    }
                                                }
                                                recalculaJson();
                                            } else {
                                                JSONObject linea = new JSONObject();
                                                DecimalFormat df = new DecimalFormat("#.######");
                                                df.setRoundingMode(RoundingMode.CEILING);
                                                Double igv = art_tbl.getImp01();
                                                Double precio = new Double(textview_price_product.getText().toString());
                                                Double descuento = 0.00;
                                                Double totart = (cant * precio) / ((igv / 100) + 1);
                                                // TOTIMP1 here includes the quantity: 2 × 118 × 0.18
                                                // = 42.48, with TOTART 2 × 118 / 1.18 = 200.
                                                Double TOTIMP1 = cant * new Double(textview_price_product.getText().toString()) * (igv / 100);

                                                ArrayList<Integer> list = new ArrayList<>();
                                                if (det.length() > 0) {
                                                    for (int i = 0; i < det.length(); i++) {
                                                        // Obtencion Objeto del JSONArray
                                                        JSONObject obj = det.getJSONObject(i);
                                                        list.add(obj.getInt("NUMITE"));
                                                    }
                                                }
                                                int nro = BOUtil.getMaxList(list);

                                                linea.put("CANTOT", String.valueOf(cant));
                                                linea.put("CODSUBALM", art_tbl.getCodSubAlm());
                                                linea.put("CODART", art_tbl.getCodArt());
                                                linea.put("DESART", art_tbl.getDesArt());
                                                linea.put("IMP001", String.valueOf(art_tbl.getImp01()));
                                                linea.put("TOTART", String.valueOf(totart));
                                                linea.put("PREVTA", String.valueOf(new Double(textview_price_product.getText().toString())
                                                        / ((igv / 100) + 1)));
                                                linea.put("NUMITE", String.valueOf(nro));
                                                linea.put("TOTIMP1", String.valueOf(TOTIMP1));
                                                det.put(linea);

                                            }
                                        }

                                        // The popup closes only after the line has been taken.
                                        dialog.cancel();

                                    } else {
                                        Toast.makeText(PedidosActivity.this, " La cantidad debe ser mayor a cero.! ", Toast.LENGTH_LONG).show();
                                    }

                                } catch (Exception ex) {
                                    Toast.makeText(PedidosActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        } else {
                            // "ABS" documents take the same steps without the stock comparison.
                            final boolean[] error = {false};
                            try {
                                if (art_tbl != null) art_tbl.setPreVtaInc(Double.parseDouble(textview_price_product.getText().toString()));

                                Double cant = new Double(cantidad_ingresada);
                                String desArt1 = txtLotePop.getText().toString().trim();
                                String fecFin = txtFechaPop.getText().toString().trim();
                                Maetabdet varArt1 = (Maetabdet) spn_idVarArt1.getSelectedItem();
                                Maetabdet varArt2 = (Maetabdet) spn_idVarArt2.getSelectedItem();

                                // CONTROL
                                if (cant > 0) {
                                    if (tabOtros) {
                                        if (desArt1 == null || desArt1.isEmpty() || fecFin == null || fecFin.isEmpty() ||
                                                varArt1.getCodIte() == null || varArt1.getCodIte().isEmpty() ||
                                                varArt2.getCodIte() == null || varArt2.getCodIte().isEmpty() ||
                                                tvNumDocSel.getText().length() < 1) {
                                            Toast.makeText(PedidosActivity.this, "Ingrese los datos de referencia", Toast.LENGTH_LONG).show();
                                            return;
                                        }
                                    }

                                    if (tabOtros) {
                                        String[] data = tvNumDocSel.getText().toString().split("-");
                                        ArrayList<MovDet> lstDet = MovDetDAO.getInstance(PedidosActivity.this).getLineasDet(data[0], data[1], Integer.parseInt(data[2]));

                                        if (lstDet != null && lstDet.size() > 0) {
                                            Double devoluciones = MovDetDAO.getInstance(PedidosActivity.this).getVentasByDocRef(data[0], data[1]) + cant;
                                            Double totalDisponible = new Double(data[3]);

                                            if (totalDisponible < devoluciones) {
                                                BOUtil.alertView(PedidosActivity.this, "Validar", "la cantidad ingresada excede el saldo. \n\n"
                                                        + tvNumDocSel.getText().toString() + "\n\nTot. Devoluciones :" + devoluciones + " \nSaldo:" + totalDisponible + " ");
                                                return;
                                            } else {
                                                selectedItem = lstDet.get(0);
                                                art_tbl.setPreVta(selectedItem.getPreVta());
                                                art_tbl.setPreVtaInc(Double.parseDouble(BOUtil.redondear(new Double(textview_price_product.getText().toString()) * ((selectedItem.getImp001() / 100) + 1))));
                                            }
                                        } else {
                                            selectedItem = null;
                                            Toast.makeText(PedidosActivity.this, "No se encontró el documento", Toast.LENGTH_LONG).show();
                                            error[0] = true;
                                        }
                                    }
                                    if (bloCodArt) {
                                        if (!editItem) {
                                            for (MovDet item : data_movdet) {
                                                if (item.getCodArt().trim().equalsIgnoreCase(art_tbl.getCodArt().trim())) {
                                                    Toast.makeText(PedidosActivity.this, "El código de artículo ya fue ingresado", Toast.LENGTH_LONG).show();
                                                    error[0] = true;
                                                    break;
                                                }
                                            }
                                        }
                                    }

                                    if (error[0]) return;
                                    if (editItem) {
                                        DecimalFormat dfPV = new DecimalFormat("#.######");
                                        DecimalFormat dfT = new DecimalFormat("#.##");
                                        dfPV.setRoundingMode(RoundingMode.CEILING);
                                        dfT.setRoundingMode(RoundingMode.CEILING);

                                        selectedEditItem.setPreVtaInc(Double.parseDouble(dfPV.format(selectedEditItem.getTotArt() / selectedEditItem.getCanTot())));

                                        if (selectedEditItem.getImp001() > 0) {
                                            selectedEditItem.setPreVta(Double.parseDouble(dfPV.format(selectedEditItem.getPreVtaInc() / ((selectedEditItem.getImp001() / 100) + 1))));
                                        } else {
                                            selectedEditItem.setPreVta(Double.parseDouble(dfPV.format(selectedEditItem.getPreVtaInc())));
                                        }

                                        selectedEditItem.setCanTot(cant);
                                        selectedEditItem.setTotArt(Double.parseDouble(dfT.format(selectedEditItem.getPreVtaInc() * selectedEditItem.getCanTot())));

                                        dibujarTabla();
                                    } else {
                                        add_table_view(cant, desArt1, fecFin, varArt1.getCodIte(), varArt2.getCodIte());
                                    }

                                    clear_autocompletetextview();
                                    clear_autocompleteAnexo();
                                    clear_autocompleteMovDet();

                                    if (pedido_json.equals("SI")) {
                                        if (editItem) {
                                            int tbl_numite = selectedEditItem.getNumIte_P();
                                            for (int i = 0; i < det.length(); i++) {
                                                // Obtencion Objeto del JSONArray
                                                JSONObject obj = det.getJSONObject(i);
                                                int numite = obj.getInt("NUMITE");
                                                if (numite == tbl_numite) {
                                                    DecimalFormat df = new DecimalFormat("#.######");
                                                    df.setRoundingMode(RoundingMode.CEILING);
                                                    Double igv = Double.parseDouble(df.format(obj.getDouble("IMP001")));
                                                    Double precio = Double.parseDouble(df.format(obj.getDouble("PREVTA")));
                                                    Double totart = (cant * precio) / ((igv / 100) + 1);
                                                    obj.put("PREVTA", String.valueOf(new Double(textview_price_product.getText().toString()) / ((igv / 100) + 1)));
                                                    obj.put("CANTOT", String.valueOf(cant));
                                                    obj.put("TOTART", String.valueOf(totart));
                                                }
                                            }
                                            recalculaJson();
                                        } else {
                                            JSONObject linea = new JSONObject();
                                            DecimalFormat df = new DecimalFormat("#.######");
                                            df.setRoundingMode(RoundingMode.CEILING);
                                            Double igv = art_tbl.getImp01();
                                            Double precio = new Double(textview_price_product.getText().toString());
                                            Double descuento = 0.00;
                                            Double totart = (cant * precio) / ((igv / 100) + 1);
                                            Double TOTIMP1 = cant * new Double(textview_price_product.getText().toString()) * (igv / 100);

                                            ArrayList<Integer> list = new ArrayList<>();
                                            if (det.length() > 0) {
                                                for (int i = 0; i < det.length(); i++) {
                                                    // Obtencion Objeto del JSONArray
                                                    JSONObject obj = det.getJSONObject(i);
                                                    list.add(obj.getInt("NUMITE"));
                                                }
                                            }
                                            int nro = BOUtil.getMaxList(list);

                                            linea.put("CANTOT", String.valueOf(cant));
                                            linea.put("CODSUBALM", art_tbl.getCodSubAlm());
                                            linea.put("CODART", art_tbl.getCodArt());
                                            linea.put("DESART", art_tbl.getDesArt());
                                            linea.put("IMP001", String.valueOf(art_tbl.getImp01()));
                                            linea.put("TOTART", String.valueOf(totart));
                                            linea.put("PREVTA", String.valueOf(new Double(textview_price_product.getText().toString())
                                                    / ((igv / 100) + 1)));
                                            linea.put("NUMITE", String.valueOf(nro));
                                            linea.put("TOTIMP1", String.valueOf(TOTIMP1));
                                            det.put(linea);

                                        }
                                    }

                                    dialog.cancel();

                                } else {
                                    Toast.makeText(PedidosActivity.this, " La cantidad debe ser mayor a cero.! ", Toast.LENGTH_LONG).show();
                                }

                            } catch (Exception ex) {
                                Toast.makeText(PedidosActivity.this, ex.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else {
                        Toast.makeText(PedidosActivity.this, " La cantidad debe ser mayor a cero.! ", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }

        /**
         * Fills tab 2: the variant lists VarArt1D and VarArt2D, the reference line search and the
         * expiry date picker. When editing, it shows the line's stored values and locks them, so
         * only quantity and price can change.
         */
        private void inicia_componentes_tab2(){
            lstVarArt1.clear();
            lstVarArt1.addAll(MaetabdetDAO.getInstance(PedidosActivity.this).getMaeTabCBO("VarArt1D", "A"));
            lstVarArt2.clear();
            lstVarArt2.addAll(MaetabdetDAO.getInstance(PedidosActivity.this).getMaeTabCBO("VarArt2D", "A"));

            movdet_search_list = (AutoCompleteTextView) page2.findViewById(R.id.txtRefPop);
            tvNumDocSel = (TextView) page2.findViewById(R.id.tvNumDocSel);
            txtLotePop = (TextView) page2.findViewById(R.id.txtLotePop);
            txtFechaPop = (TextView) page2.findViewById(R.id.txtFechaPop);
            spn_idVarArt1 = (Spinner) page2.findViewById(R.id.idVarArt1);
            spn_idVarArt2 = (Spinner) page2.findViewById(R.id.idVarArt2);


            spnMaeTabAdapter adapter01 = new spnMaeTabAdapter(PedidosActivity.this, lstVarArt1);
            spnMaeTabAdapter adapter02 = new spnMaeTabAdapter(PedidosActivity.this, lstVarArt2);

            spn_idVarArt1.setAdapter(adapter01);
            spn_idVarArt2.setAdapter(adapter02);

            txtFechaPop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v){
                    // Get Current Date
                    Calendar mcurrentDate=Calendar.getInstance();

                    // The first use starts on today, later ones on the previous choice.
                    if(mYear == 0){
                        mYear=mcurrentDate.get(Calendar.YEAR);
                        mMonth=mcurrentDate.get(Calendar.MONTH);
                        mDay=mcurrentDate.get(Calendar.DAY_OF_MONTH);
                    }

                    DatePickerDialog mDatePicker=new DatePickerDialog(PedidosActivity.this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int selectedyear,  int selectedmonth, int selectedday) {
                            mYear = selectedyear;
                            mMonth = selectedmonth;
                            mDay = selectedday;
                            // The text is dd-MM-yyyy, which add_table_view turns into yyyy-MM-dd
                            // HH:mm:ss.
                            setTextButton(selectedyear, selectedmonth, selectedday);
                        }
                    },mYear, mMonth, mDay);
                    mDatePicker.setTitle("Fec. Venc");
                    mDatePicker.show();
                }
            });

            movdet_search_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                public void onItemClick(AdapterView<?> av, View arg1, int index, long arg3) {
                    movdet_search_list.setText("");
                    // The first search result is written in the CodDoc-NumDoc-NumIte-CanTot form
                    // that the OK handler splits.
                    tvNumDocSel.setText(live_movdet.get(0).getCodDoc()
                            + "-" + live_movdet.get(0).getNumDoc()
                            + "-" + live_movdet.get(0).getNumIte()
                            + "-" + live_movdet.get(0).getCanTot());
                }
            });

            // Search matching document lines while the user types
            movdet_search_list.addTextChangedListener(new TextWatcher(){
                public void afterTextChanged(Editable s) {
                    if(s.toString().trim().length() > 0){
                        live_movdet.clear();
                        // Searches the client's lines of the article being added, so art_tbl must
                        // be set.
                        live_movdet = DocDAO.getInstance(PedidosActivity.this).searchDictionaryWords(CodAnx, art_tbl.getCodEmp(), art_tbl.getCodArt(), s.toString());
                        add_items_autocompleteMovDet();
                    }
                }
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
            });

            if (editItem){
                txtLotePop.setText(selectedEditItem.getDesArt1());
                txtFechaPop.setText(selectedEditItem.getFecFin());
                if(selectedEditItem.getTipDoc_P() != null){
                    // The referenced line is reloaded for display; the lookup must return at least
                    // one row.
                    selectedItem = MovDetDAO.getInstance(PedidosActivity.this).getLineasDet(selectedEditItem.getTipDoc_P(), selectedEditItem.getNum_P(), selectedEditItem.getNumIte_P()).get(0);
                    tvNumDocSel.setText(selectedItem.getCodDoc()
                            + "-" + selectedItem.getNumDoc()
                            + "-" + selectedItem.getNumIte()
                            + "-" + selectedItem.getCanTot());
                } else {
                    selectedItem = null;
                }
                if(lstVarArt1 != null){
                    if(selectedEditItem.getVarArt1() != null && !selectedEditItem.getVarArt1().isEmpty()){
                        for(Maetabdet item: lstVarArt1){
                            // The code match is trimmed and ignores case.
                            if(BOUtil.null2blank(item.getCodIte()).trim().equalsIgnoreCase(selectedEditItem.getVarArt1().trim())){
                                spn_idVarArt1.setSelection(lstVarArt1.indexOf(item));
                            }
                        }
                    }
                }
                if(lstVarArt2 != null){
                    if(selectedEditItem.getVarArt2() != null && !selectedEditItem.getVarArt2().isEmpty()){
                        for(Maetabdet item: lstVarArt2){
                            if(BOUtil.null2blank(item.getCodIte()).trim().equalsIgnoreCase(selectedEditItem.getVarArt2().trim())){
                                spn_idVarArt2.setSelection(lstVarArt2.indexOf(item));
                            }
                        }
                    }
                }
                // Reference data stay as stored for an edited line.
                txtLotePop.setEnabled(false);
                txtFechaPop.setEnabled(false);
                movdet_search_list.setEnabled(false);
                spn_idVarArt1.setEnabled(false);
                spn_idVarArt2.setEnabled(false);
            }
        }

        /**
         * Fills tab 3 with the article's units after a placeholder. Choosing a real unit locks
         * quantity and price and splits the quantity into whole packages of that unit. Choosing
         * the placeholder, or nothing, clears the packages.
         */
        private void inicia_componentes_tab3(){
            lstArtUndMed.clear();
            lstArtUndMed.addAll(ArtUndMedDAO.getInstance(PedidosActivity.this).getLisArtUndMed("E1", value_cod_sub_alm, value_cod_art));

            ArtUndMed item = new ArtUndMed();
            item.setxTipUni(null);
            item.setUnidadMedida(new Maetabdet());
            item.getUnidadMedida().setCodIte(null);
            item.getUnidadMedida().setDesIte("Seleccione una unidad");

            lstArtUndMed.add(0, item);

            spn_art_und_med = (Spinner) page3.findViewById(R.id.list_Art_Und_Med);
            spnArtUndMedAdapter adapt = new spnArtUndMedAdapter(PedidosActivity.this, lstArtUndMed);
            spn_art_und_med.setAdapter(adapt);
            spn_art_und_med.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    textview_amount_product = (TextView) page1.findViewById(R.id.amount_product);
                    // Position 0 is the placeholder.
                    if (id == 0){
                        textview_amount_product.setEnabled(true);
                        textview_price_product.setEnabled(true);
                        lstDocRelPaq = new ArrayList<>();
                        lstMovPaq = new ArrayList<>();
                        dibujarTablaPaquete(page3);
                    } else{
                        textview_amount_product.setEnabled(false);
                        textview_price_product.setEnabled(false);
                        textview_amount_product.setFocusable(true);
                    }
                    ArtUndMed unidad = lstArtUndMed.get(position);

                    // Skips the placeholder, whose code is null.
                    if(unidad.getUnidadMedida().getCodIte() != null){
                        String DB = Sesion.getInstance(PedidosActivity.this).getDB();
                        EqvUndConDAO eqvDAO = new EqvUndConDAO(PedidosActivity.this, DB);
                        String codEmp = "E1";
                        String codSubAlm = live_data.get(0).getCodSubAlm();
                        String codArt = live_data.get(0).getCodArt();
                        String xtipUni = "";
                        double canTot = new Double(textview_amount_product.getText().toString());

                        // Finds the description of the article's base unit to show on each
                        // package.
                        for(int i=0; i < lstArtUndMed.size()-1; i++){
                            if(lstArtUndMed.get(i).getUnidadMedida().getCodIte() != null
                                    && lstArtUndMed.get(i).getUnidadMedida().getCodIte().trim().toUpperCase().equals(live_data.get(0).getxTipUni().trim().toUpperCase())
                                    ){
                                xtipUni = lstArtUndMed.get(i).getUnidadMedida().getDesIte().trim();
                                break;
                            }
                        }

                        double canTotCon = 1.0;
                        // The converted quantity is the package count. When 24 converts to 2.0,
                        // two packages of 12 are built; a result of 2.5 is refused.
                        double canTotCnv = eqvDAO.getArtConvert(codEmp, codSubAlm, codArt, live_data.get(0).getxTipUni(), unidad.getxTipUni(), canTot);

                        // The converted amount is the number of packages, so it must be whole
                        if(Math.abs(canTotCnv - (int)(canTotCnv)) > 0){
                            // A fractional result clears any packages already built.
                            lstDocRelPaq = new ArrayList<>();
                            lstMovPaq = new ArrayList<>();
                            MessageUI.showMessage(PedidosActivity.this, "La conversión no es válida, el nùmero de paquetes debe ser entero");
                        } else {
                            // Ing_Sal "X" builds DocRelPaq entries; any other value builds MovPaq
                            // entries that also carry the amounts.
                            switch(cfgDoc00.getIng_Sal().toUpperCase()){
                                case "X":
                                    lstDocRelPaq = new ArrayList<DocRelPaq>();
                                    for(int i = 1; i <= (int)(canTotCnv); i++){
                                        Paquetes paquete = new Paquetes();
                                        DocRelPaq docrelpaq = new DocRelPaq();
                                        addDatosPaquete(paquete, unidad, codArt, codSubAlm, codEmp, xtipUni, canTot, canTotCon, canTotCnv);
                                        docrelpaq.setCodEmp(paquete.getCodEmp());
                                        // -1 marks a package not yet tied to a line.
                                        docrelpaq.setNumIte(-1);
                                        docrelpaq.setPaquete(paquete);
                                        lstDocRelPaq.add(docrelpaq);
                                    }
                                    break;
                                default:
                                    lstMovPaq = new ArrayList<MovPaq>();
                                    for(int i = 1; i <= (int)(canTotCnv); i++){
                                        Paquetes paquete = new Paquetes();
                                        MovPaq movPaq= new MovPaq();
                                        addDatosPaquete(paquete, unidad, codArt, codSubAlm, codEmp, xtipUni, canTot, canTotCon, canTotCnv);
                                        movPaq.setCodEmp(paquete.getCodEmp());
                                        movPaq.setNumIte(-1);
                                        movPaq.setxTipUni(paquete.getxTipUni());
                                        movPaq.setCanTot(paquete.getSaldo());
                                        movPaq.setxTipUniCon(paquete.getxTipUniCon());
                                        movPaq.setCanTotCon(paquete.getSaldoCon());
                                        movPaq.setPaquete(paquete);
                                        lstMovPaq.add(movPaq);
                                    }
                                    break;
                            }
                        }
                        // Redraws after each real unit choice, a refused one included.
                        dibujarTablaPaquete(page3);
                    }

                }
                public void onNothingSelected(AdapterView<?> parentView) {
                    lstDocRelPaq = new ArrayList<>();
                    lstMovPaq = new ArrayList<>();
                    dibujarTablaPaquete(page3);
                }
            });
        }

        /**
         * Each package holds canTot / canTotCnv of the base unit and canTotCon of the chosen one,
         * which tab 3 passes as 1: 24 / 2 = 12.
         */
        private void addDatosPaquete(Paquetes paquete, ArtUndMed unidad, String codArt, String codSubAlm, String codEmp, String xtipUni, Double canTot, Double canTotCon, Double canTotCnv) {
            paquete.setCodArt(codArt);
            paquete.setCodSubAlm(codSubAlm);
            paquete.setCodEmp(codEmp);
            paquete.setFlkAct(false);
            paquete.setxTipUni(live_data.get(0).getxTipUni());
            paquete.setxTipUniCon(unidad.getxTipUni());
            paquete.setSaldo(canTot/canTotCnv);
            paquete.setSaldoCon(canTotCon);
            paquete.setUnidadMedida(new Maetabdet());
            paquete.getUnidadMedida().setCodIte(paquete.getxTipUni());
            paquete.getUnidadMedida().setDesIte(xtipUni);
            paquete.setUnidadMedidaCon(new Maetabdet());
            paquete.getUnidadMedidaCon().setCodIte(unidad.getxTipUni());
            paquete.getUnidadMedidaCon().setDesIte(unidad.getUnidadMedida().getDesIte());
        }

        /**
         * Writes the picker's choice into the date field as dd-MM-yyyy.
         */
        private void setTextButton(int year, int month, int day){
            Calendar calendar = Calendar.getInstance();
            calendar.set(year, month, day);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");   // format output
            String nueva_fecha = sdf.format(calendar.getTime());
            txtFechaPop.setText(nueva_fecha);
        }
    }
	/**
	 * Two tabs of the annex popup. The first shows live_anexo's first result, and its OK makes
	 * that annex the order's client; the second has no content.
	 */
	private class AnexoPageAdapter extends PagerAdapter {
		private final int[] titles = { R.string.pagAnx1, R.string.page2 };
		
		
		@Override
		public int getCount() {
			return titles.length;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
		
		@Override
		public CharSequence getPageTitle(int position) {
			return getString(titles[position]);
		}
		
		public Object instantiateItem(ViewGroup collection, int position) {
			View page = null;
			switch (position) {
			case 0:
				if (page1 == null) {
					page1 = (LinearLayout) LayoutInflater.from(PedidosActivity.this).inflate(R.layout.tab1_anx_popup, collection, false);
					axn_tab1();
				}
				page = page1;
				break;
			default:
				if (page2 == null) {
					page2 = (LinearLayout) LayoutInflater.from(PedidosActivity.this).inflate(R.layout.tab2_anx_popup, collection, false);
					axn_tab2();
				}
				page = page2;
				break;
			}
			// Added at index 0 of the pager.
			collection.addView(page, 0);
			return page;
		}
		
		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			collection.removeView((View) view);
		}
		
		private LinearLayout page1;
		private LinearLayout page2;
		
		private void axn_tab1() {
			TextView textview_title_product = (TextView) page1.findViewById(R.id.txtCodAne);
			final TextView textview_desc_product = (TextView) page1.findViewById(R.id.txtNomAne);
			TextView textview_price_product = (TextView) page1.findViewById(R.id.txtTipo);
			TextView textview_amount_product = (TextView) page1.findViewById(R.id.txtN);
			
			// The first result is used, looked up again by its code.
			selectedAnexo = live_click_anexo.get(live_anexo.get(0).getCodAne());
			textview_title_product.setText(selectedAnexo.getCodAne());
			textview_desc_product.setText(selectedAnexo.getNomAne());
			textview_price_product.setText(selectedAnexo.getxTipIde1());
			textview_amount_product.setText(selectedAnexo.getIdeAne1());			
			
			Button btn_ok = (Button) page1.findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Changing client: outside JSON mode the lines are dropped, while in JSON mode
					// they stay and cab gets the new client's data. The document kinds are rebuilt
					// from the placeholder, and the payment conditions are filtered again for the
					// new client.
					CodAnx = selectedAnexo.getCodAne();
					txtAnxNom.setText(textview_desc_product.getText());
					cabecera_pedido.setNomAne(textview_desc_product.getText().toString());
					cabecera_pedido.setCodAne(CodAnx);
					
					clear_autocompletetextview();
					clear_autocompleteAnexo();
					clear_autocompleteMovDet();
					if(pedido_json.equals("SI")){
						try {
							cab.put("IDEANE", selectedAnexo.getIdeAne1());
							cab.put("NOMANE", selectedAnexo.getNomAne());
							cab.put("CODRES", selectedAnexo.getNomAne());
							cab.put("CODANE",selectedAnexo.getCodAne());
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						data_movdet = new ArrayList<MovDet>();
					}
					dibujarTabla();
					// A copy of the placeholder entry, so filter_tip_doc adds to a new list rather
					// than the one the old adapter holds.
					filter_tip_doc(selectedAnexo, new ArrayList<>(array_tip_doc.subList(0, 1)));
					PedidosActivity.this.filter_con_pag(CodAnx);
					dialogAnx.cancel();
				}
			});
		}
		
		private void axn_tab2() {
		}
	}
	/**
	 * Sends cab, with det as lstDetalle, to generardocumento and keeps cab's NUMDOC.
	 * EliminaDocumento starts it once the earlier document's removal has been accepted.
	 */
	private class ReemplazaDocumento extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog d1;
		String jsonStr;
		Boolean isSent;
		Context mContext;
		
		
		public ReemplazaDocumento(Context context) {
			mContext = context;
			d1 = new ProgressDialog(context);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d1.setMessage("Procesando ...");
			d1.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {


			try {
				
				//Formamos el JSON que enviaremos		


                    cab.put("lstDetalle", det);

				String REST_url_DOC = Sesion.getInstance(PedidosActivity.this).getServerDocumentosRest()
						+"/generardocumento"; 
				
				HttpClient clt = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()),usuario.getCodUsu(),
						Tools.Desencript(usuario.getPasUsu(), 89),"0","G1","E1");
				
				// generarDocumentoJson's result and getRpta's answer decide the message shown.
				isSent = clt.generarDocumentoJson(REST_url_DOC, cab, false, "");
				jsonStr = clt.getRpta();

			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			

			if (d1.isShowing()) {
				d1.dismiss();
			}
			
			try {
				// On success the answer's Mensaje is shown; on failure its Estado and Mensaje.
				// Text that cannot be read is shown raw.
				JSONObject jsonMensaje = BOUtil.stringToJson(jsonStr);			
				
				// isSent stays null when doInBackground threw before generarDocumentoJson
				// returned, and a null is treated as not sent.
				if(Boolean.TRUE.equals(isSent))
				{
					BOUtil.alertView(mContext, "Documento Enviado: ", "Se ha guardado el documento: "+jsonMensaje.getString("Mensaje"));
					
				}
				else
				{
					try{
						
						BOUtil.alertView(mContext, jsonMensaje.getString("Estado") , jsonMensaje.getString("Mensaje"));
					}catch (JSONException je){
			
						BOUtil.alertView(mContext, "Error..", je.getMessage());
					}catch (NullPointerException nex){
				
						BOUtil.alertView(mContext, "Error.", jsonStr);
						
					}
				}
			} catch (JSONException e) {
				BOUtil.alertView(mContext, "Error...",
						"No se ha podido recuperar el Mensaje."
								+BOUtil.null2blank(jsonStr));
				e.printStackTrace();
			}
			
		}
		
	}

	/**
	 * Same post as ReemplazaDocumento, but with NUMDOC blanked first, which also changes the
	 * shared cab.
	 */
	private class NuevoDocumento extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog d1;
		String jsonStr;
		Boolean isSent;
		Context mContext;
		
		
		public NuevoDocumento(Context context) {
			mContext = context;
			d1 = new ProgressDialog(context);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d1.setMessage("Procesando ...");
			d1.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {



			try {
				//Formamos el JSON que enviaremos
				cab.put("lstDetalle", det);

				// An empty NUMDOC is the difference from ReemplazaDocumento.
				cab.put("NUMDOC", "");
				String REST_url_DOC = Sesion.getInstance(PedidosActivity.this).getServerDocumentosRest()
						+"/generardocumento";
				
				HttpClient clt = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()),usuario.getCodUsu(),
						Tools.Desencript(usuario.getPasUsu(), 89),"0","G1","E1");
				
				isSent = clt.generarDocumentoJson(REST_url_DOC, cab, false, "");
				jsonStr = clt.getRpta();

			
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (d1.isShowing()) {
				d1.dismiss();
			}
			
			try {
				JSONObject jsonMensaje = BOUtil
						.stringToJson(jsonStr);
				
				if(Boolean.TRUE.equals(isSent))
				{
					BOUtil.alertView(mContext, "Documento Enviado", "Se ha generado el documento: "+jsonMensaje.getString("Mensaje"));
					
				}
				else
				{
					try{
						
						BOUtil.alertView(mContext, jsonMensaje.getString("Estado") , jsonMensaje.getString("Mensaje"));
					}catch (JSONException je){
					
						BOUtil.alertView(mContext, "Error..", je.getMessage());
					}catch (NullPointerException nex){
					
						BOUtil.alertView(mContext, "Error.", jsonStr);
						
					}
				}
			} catch (JSONException e) {
				BOUtil.alertView(mContext, "Error...",
						"No se ha podido recuperar el Mensaje." 					
								+BOUtil.null2blank(jsonStr));
				e.printStackTrace();
			}
			
		}
		
	}

	/**
	 * Posts an event of type CODDOC followed by "EL" for cab's document to newevent. On success it
	 * starts ReemplazaDocumento, so the replacement goes out only after the removal was accepted.
	 */
	private class EliminaDocumento extends AsyncTask<Void, Void, Void> {
		
		private ProgressDialog d1;
		String jsonStr;
		Boolean isSent;
		Context mContext;
		
		
		public EliminaDocumento(Context context) {
			mContext = context;
			d1 = new ProgressDialog(context);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			d1.setMessage("Procesando ...");
			d1.show();
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			
			try {
				
				//Formamos el JSON que enviaremos				
				String REST_url_DOC = Sesion.getInstance(PedidosActivity.this).getServerDocumentosRest()
						+"/newevent"; 
				
				HttpClient clt = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()),usuario.getCodUsu(),
						Tools.Desencript(usuario.getPasUsu(), 89),"0","G1","E1");

				JSONObject envio = new JSONObject();
	 			envio.put("CODEMP", "E1");
				envio.put("CODDOC", cab.getString("CODDOC"));
				envio.put("NUMDOC", cab.getString("NUMDOC"));
				envio.put("CODANE", cab.getString("CODANE"));
				envio.put("TipEve", cab.getString("CODDOC")+"EL");
				isSent = clt.generarDocumentoJson(REST_url_DOC, envio, false, "");

				jsonStr = clt.getRpta();



			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			if (d1.isShowing()) {
				d1.dismiss();
			}
			
			try {
				JSONObject jsonMensaje = BOUtil
						.stringToJson(jsonStr);
				
				// isSent is null when the post threw. Unboxing it then throws
				// NullPointerException, which the outer catch reports.
				if(isSent)
				{
					// Eliminado el documento anterior, se envía el de reemplazo
					new ReemplazaDocumento(mContext).execute(new Void[0]);
				}
				else
				{
					try{
						
						BOUtil.alertView(mContext, jsonMensaje.getString("Estado") , jsonMensaje.getString("Mensaje"));
					}catch (JSONException je){
						BOUtil.alertView(mContext, "Error..", je.getMessage());
					}catch (NullPointerException nex){
				
						BOUtil.alertView(mContext, "Error.", jsonStr);
					}
				}
			} catch (NullPointerException e) {
				BOUtil.alertView(mContext, "Error...",
						"No se ha podido recuperar el Mensaje.");
			}
			
		}
		
	}

}
