/*
 * Shows the current day's locally stored documents as a selectable list and runs actions on the
 * chosen rows. In onCreate, each stored document is turned into JSON by getJson, one flat map per
 * detail line is kept in tabDocListScan, and each map is rendered as an HTML row using the CAMPO
 * configuration rows read through MaetabdetDAO for the table in PARAM_3. A tap updates
 * selectedItems, listofSelectedIndexes and the shared json_temporal map. The actions dialog is
 * built from the BTN_OPC rows, and onButtonClick dispatches on a button's DesAux to the
 * package-group modal, remote packing activation, document fetch, QR display, field update or
 * event generation. The package modal keeps its state in static fields such as listaPaquetesAux,
 * list_modal, txt_titulo, mEdtCode and sContext, so the static helpers agregarBoton2 and
 * actualizar can reach it. For that reason mostrarFormularioMODAL and camaraPaquete must assign
 * those fields before ValidaPaqueteOnline or editarPaquetes finish.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnozo.decode.BarcodeManager;
import com.belnozo.decode.DecodeException;
import com.belnozo.decode.DecodeResult;
import com.belnozo.decode.ReadListener;
import com.belnozo.device.ErrorManager;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.PaqueteAdapter;
import com.dravoza.sidigeerp.adapter.TabDocArrayAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.DocRelPaq;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Marope;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.RowPaquete;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MaropeDAO;
import com.dravoza.sidigeerp.dao.MovCabDAO;
import com.dravoza.sidigeerp.dao.MovDetDAO;
import com.dravoza.sidigeerp.dao.MovHis00DAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.DataSectionButton;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.Eventos;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.util.IntentHelper;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.math.BigInteger;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocListOfflineActivity extends BaseActivity {
    /**
     * Assigned a new list on each non-empty search in buscar; nothing in this class reads it or
     * adds to it.
     */
    ArrayList<Integer> indexNotFoundList;
    /**
     * Null until the first non-empty search. After that, entry k holds the tabDocListScan index of
     * the k-th row shown, so the click listener can turn a filtered list position back into a
     * full-list index.
     */
    ArrayList<Integer> indexFoundList;
    ListView lvTabDoc;
    /**
     * Positions in the list currently shown, not indexes into tabDocListScan. The same list object
     * is handed to every TabDocArrayAdapter built here, and it is cleared on each search because
     * old positions no longer match the rows on screen.
     */
    ArrayList<Integer> listofSelectedIndexes;
    /**
     * Row maps taken from tabDocListScan, in the order they were tapped. Actions read element 0 as
     * "the" selected document, and the loops that look for a ticket or NumDoc keep the value from
     * the last element.
     */
    ArrayList<LinkedHashMap<String, String>> selectedItems;
    TextView titulo;
    ArrayAdapter lvAdapter;
    Button eventoBtn;
    /**
     * One flat map per detail line of each stored document, in document order and then line order.
     * Keys come from getJson plus the line fields written in onCreate, and every value is kept as
     * a string.
     */
    List<LinkedHashMap<String, String>> tabDocListScan;
    /**
     * HTML text of each row, built in the same order as tabDocListScan, so index k of one list
     * belongs to index k of the other until a search swaps the adapter.
     */
    ArrayList<String> tabdoclist_string;
    public Button buttonAgregar;
    public Button buttonQuitar;
    public TextView txt_descripcion;
    public TextView txt_packing;
    public Button btnGuardar;
    /**
     * The package-modal views and adapter are static so the static methods actualizar and
     * agregarBoton2, and the static ValidaPaqueteOnline task, can update them without an activity
     * reference.
     */
    public static PaqueteAdapter adapter_modal;
    public static RecyclerView recyclerView;
    public static ListView list_modal;
    public static TextView txt_nuevo_editar;
    public static TextView txt_titulo;
    public static TextView txt_titulo_auxiliar;
    private AlertDialog.Builder dialog;
    private AlertDialog alertAcciones;
    private AlertDialog alertDialog;
    private AlertDialog alertDialogEditCmp;
    private AlertDialog alertPaquete;
    EditText etBuscar;

    // Lectura QR
    private BarcodeManager mBarcodeManager;
    private ReadListener listener = null;
    /**
     * Set by onButtonClick from the chosen button's Cta02: "PAQUETES" for APKFRM03 and
     * "RESPONSABLES" for APKFRM04. Any other form leaves the value from the previous choice.
     */
    public static String scannerDescription = "";
    private DecoratedBarcodeView barcodeView;

    /**
     * Holds the map object that BOUtil.json_temporal referred to when this class was loaded, so a
     * put here changes that same map object for other screens that read it.
     */
    public static HashMap<String, String> json_temporal = BOUtil.json_temporal;
    /**
     * Ticket of the last tapped row, taken from its "Ticket" key, or "" when the key is missing.
     */
    static String evento_ticket = "";
    /**
     * Copy of the last tapped row that had a non-blank IdPaq. A later row without IdPaq does not
     * reset it.
     */
    static JSONObject evento_paquete = null;
    /**
     * Static flag set by ajustaEventos from the CerEve row. When true, acciones first asks whether
     * earlier events should be closed.
     */
    public static Boolean MTDU_CerEve = false;

    String opcion;
    /**
     * Activity used by the static package helpers for toasts and to start ValidaPaqueteOnline.
     * camaraPaquete assigns it before a code can be scanned or typed.
     */
    public static Context sContext;
    /**
     * Text of the last pressed action button. onButtonClick finds the configuration row by
     * comparing this text with each row's DesAux1.
     */
    public static String selectedButton;

    public static String selectedEventButton;
    public static String selectedForm;
    private Intent intent;

    public static EditText mEdtCode;
    /**
     * Packages shown in the group modal. It is replaced with an empty list for a new group,
     * reloaded by editarPaquetes when editing, filtered by the remove button and extended by
     * actualizar.
     */
    public static ArrayList<LinkedHashMap<String, String>> listaPaquetesAux = new ArrayList<LinkedHashMap<String, String>>();
    private LinkedHashMap<String, Button> mapAcciones;
    /**
     * The "SelAutAcc" row of table PARAM_3, or null. When its DesAux is "S", a tap keeps a single
     * selection and opens the actions dialog at once.
     */
    public Maetabdet SelAutoAcc;

    public Button btnActivar;
    public Button btnCerrar;
    private ArrayList<Maetabdet> listaCampos;
    private ArrayList<Maetabdet> listaBotones;
    private ArrayList<Maetabdet> listaBotonesForm;
    String newJson = "";
    String ticket = "";
    /**
     * Set to a non-empty marker by setOpcion when an "UnoUnoApk" row exists. The click listener
     * then clears the earlier selection before adding the new one.
     */
    private String UnoUnoApk = "";
    private String PARAM_1 = "";
    private String PARAM_2 = "";
    private String PARAM_3 = "";
    private String sTitulo = "";
    private String sDesOpc = "";
    private Boolean eventActionForm = false;
    /**
     * Parsed from DesAux1 of a VAL_PAQ_ONLINE row whose DesAux is "S". Text such as "2" gives 2,
     * while a blank or non-numeric value gives 0.
     */
    private int version_generacion_evento = 0;
    /**
     * Set in onCreate to 90% of the screen width and 70% of its height. On a 1080 x 1920 display
     * that is 972 x 1344, and the actions dialog then uses 90% of that height, 1209.
     */
    private int width;
    private int height;
    /**
     * Cta02 of the last TABVALPAQ row of this table.
     */
    private String tablero_validacion = "";


    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Builds the whole list synchronously on the UI thread from local tables: it loads the day's
     * documents, flattens their lines, renders the rows, reads the button and field configuration
     * and wires the list and the buttons. ajustaEventos runs last, which is still before any tap
     * can be handled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_doc_list_offline);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With no extras the four PARAM and title fields keep their "" defaults. getString
            // returns null for a key that was not sent, and the checks on PARAM_2 later allow for
            // that.
            PARAM_1 = extras.getString("OPCION_PARAM1");
            PARAM_2 = extras.getString("OPCION_PARAM2");
            PARAM_3 = extras.getString("OPCION_PARAM3");
            sTitulo = extras.getString("TITU_TRANSACCION");
            sDesOpc = BOUtil.null2blank(extras.getString("DESOPC"));
        }
        // The two other screens' static param3 is set first because the configuration queries
        // below read TabDocFiltrosActivity.param3 rather than PARAM_3.
        TabDocFiltrosActivity.param3 = PARAM_3;
        TabDocScanActivity.param3 = PARAM_3;

        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        width = (int) (displayMetrics.widthPixels * 0.9);
        height = (int) (displayMetrics.heightPixels * 0.7);
        listaCampos = new ArrayList<Maetabdet>();
        listaBotones = new ArrayList<Maetabdet>();
        listaBotonesForm = new ArrayList<Maetabdet>();


        opcion = "" + Sesion.getInstance(TabDocListOfflineActivity.this).getCodOpc();
        tabDocListScan = new ArrayList<LinkedHashMap<String, String>>();
        String sDocOrg = "";
        // Doc_Org rows of this table name the document type to list. The first row's DesAux is
        // used, and with no row sDocOrg stays "".
        List<Maetabdet> lstMaeTab = MaetabdetDAO.getInstance(TabDocListOfflineActivity.this).getMaeTabDetxCodigo(
                TabDocFiltrosActivity.param3,
                "A", "Doc_Org");

        if (lstMaeTab.size() > 0) {
            sDocOrg = lstMaeTab.get(0).getDesAux();
        }

        // The query window runs from today at 00:00:00 to the next day at 00:00:00. Calendar.add
        // carries over month and year ends, so the last day of a month is followed by the first
        // day of the next.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        String fechaIni = f.format(calendar.getTime()) + " 00:00:00";
        calendar.add(Calendar.DATE, 1);
        String fechaFin = f.format(calendar.getTime()) + " 00:00:00";

        ArrayList<MovCab> lMovcab =  MovCabDAO.getInstance(TabDocListOfflineActivity.this)
                .getAll2(sDocOrg, null, fechaIni, fechaFin, false);

        // Each document's lines are loaded through getLineasV2 and stored on the document before
        // its rows are built.
        for(int z = 0; z < lMovcab.size(); z++) {
            MovCab objCab = lMovcab.get(z);
            objCab.setLstDetalle(MovDetDAO.getInstance(TabDocListOfflineActivity.this).getLineasV2(
                    objCab.getCodDoc(), objCab.getNumDoc()) );

            JSONObject json = null;
            // The for-each reads getLstDetalle() once, when the loop starts. getJson later
            // replaces the document's detail list, but the loop keeps walking the list obtained
            // from getLineasV2.
            for(MovDet item : objCab.getLstDetalle()) {
                // getJson returns null when building fails, and that line is then skipped.
                json = getJson(objCab);
                if (json == null) continue;
                // A new object from getJson is used for each line, so the line fields written next
                // do not carry over into the next row. DesIte is taken from the header's TextnV01,
                // not from the line.
                try {
                    json.put("NomAneRes", objCab.getNomAneRes());

                    json.put("NumIte", item.getNumIte());
                    json.put("CodArt", item.getCodArt());
                    json.put("CodSubAlm", item.getCodSubAlm());
                    json.put("DesArt", item.getDesArt1());
                    json.put("NomSubArt01", item.getNomSubArt01());
                    json.put("NomSubArt02", item.getNomSubArt02());
                    json.put("DesIte", objCab.getTextnV01());

                    // Every key becomes a string entry. getString returns non-string values such
                    // as the nested lstDetalle array as their JSON text. A key whose lookup fails
                    // is stored with a null value.
                    ArrayList<String> keys = getJsonKeys(json);
                    LinkedHashMap<String,String> tabDocHash = new LinkedHashMap<>();
                    for (String key : keys) {
                        String value = null;
                        try {
                            value = json.getString(key);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        tabDocHash.put(key, value);
                    }
                    tabDocListScan.add(tabDocHash);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Starts with nothing selected. buscar and the click listener assume this list exists.
        TabDocListOfflineActivity.this.selectedItems = new ArrayList<LinkedHashMap<String, String>>();

        TabDocListOfflineActivity.this.lvTabDoc = (ListView) TabDocListOfflineActivity.this.findViewById(R.id.lvTabDocScan);
        TabDocListOfflineActivity.this.tabdoclist_string = new ArrayList<String>();

        //MOSTRAR TITULO
        mostrarTitulo();

        final Button btn_qr = (Button) findViewById(R.id.qr);

        final Button btnCancelar = (Button) findViewById(R.id.btnCancelar);
        final Button btnEditar = (Button) findViewById(R.id.btnEditar);

        String DB = Sesion.getInstance(TabDocListOfflineActivity.this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);

        // The Edit button is shown only when the Ver_BotEdi row exists and its DesAux is exactly
        // "S". A missing row or any other value hides it.
        Maetabdet opcTbnEditar = maeTab.getMaetabCodIte(PARAM_3, "Ver_BotEdi");
        if (opcTbnEditar != null) {
            String visible = opcTbnEditar.getDesAux();
            if (!visible.equals("S")) {
                btnEditar.setVisibility(View.GONE);

            }
        } else {
            btnEditar.setVisibility(View.GONE);
        }

        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The listener can only be reached by a tap when opcTbnEditar was found, because otherwise
        // the button is GONE, so reading its Param1 below has a row to read.
        btnEditar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when exactly one row is selected. It takes the document type from the
                // row's "TD" key and the number from "NumDoc", and sends them to the edit screen
                // joined by ";", for example "TD1;123".
                if (selectedItems != null && selectedItems.size() == 1) {
                    String codDoc = selectedItems.get(0).get("TD");
                    String numdoc = selectedItems.get(0).get("NumDoc");

                    SiMaeUsu SiMaeUsu = UsuarioDAO.getInstance(getBaseContext()).getSesionUsuario();
                    // Sets the activity title to the welcome text with the session user's name
                    // before leaving for the edit screen.
                    setTitle("  " + getString(R.string.Welcome) + ", " + SiMaeUsu.getNomUsu() + "!");

                    String codAnx = SiMaeUsu.getCodRes();

                    Intent iTransApkDir = new Intent(TabDocListOfflineActivity.this, PedidosActivityDir.class);

                    iTransApkDir.putExtra("OPCION_PARAM1", codDoc);
                    iTransApkDir.putExtra("OPCION_PARAM2", "");
                    iTransApkDir.putExtra("OPCION_PARAM3", "");
                    iTransApkDir.putExtra("CODANE_TASK", codAnx);
                    iTransApkDir.putExtra("TITU_TRANSACCION", "");
                    iTransApkDir.putExtra("NOM_ACTIVITY", "MainActivity");
                    iTransApkDir.putExtra("MODE", "EDIT");
                    iTransApkDir.putExtra("VALUE", codDoc + ";" + numdoc);
                    iTransApkDir.putExtra("PARAM", opcTbnEditar.getParam1());
                    startActivity(iTransApkDir);
                }
            }
        });


        btn_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Chooses the scanner from the trimmed DesAux of the app's CodLectora row. "4"
                // uses datalogic, while "2", "3", any other value or a missing row use the camera.
                Maetabdet codlectora = MaetabdetDAO.getInstance(TabDocListOfflineActivity.this).getRegCodigo(Sesion.getInstance(TabDocListOfflineActivity.this).getMaeTabApk(), "CodLectora","A");
                if (codlectora != null) {
                    switch (codlectora.getDesAux().trim()) {
                        case "2":
                        case "3":
                            camara(v);
                            break;
                        case "4":
                            datalogic(v);
                            break;
                        default:
                            camara(v);
                            break;
                    }
                } else {
                    camara(v);
                }
            }

        });


        eventoBtn = (Button) findViewById(R.id.acciones);
        etBuscar = (EditText) findViewById(R.id.tabdocs);
        // Only a key-down Enter runs buscar, and true is returned so the field does not also take
        // the Enter. Every other key returns false and is handled by the EditText as usual.
        etBuscar.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            buscar(v);
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        listofSelectedIndexes = new ArrayList<Integer>();
        List<String> desAuxDictionary = new ArrayList<String>();

        // One pass over all configuration rows fills the settings below. Where several rows match
        // the same item, the last one read wins, for example for TABVALPAQ.
        List<Maetabdet> maetabs = MaetabdetDAO.getInstance(TabDocListOfflineActivity.this).getAll();
        for (Maetabdet maetab : maetabs) {
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3)
                    && maetab.getCodIte().toUpperCase().equals("TABVALPAQ")) {
                tablero_validacion = maetab.getCta02();
            }
            // DesAux must be "S" ignoring case. The length check after it is always true once the
            // first DesAux test has passed.
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3)
                    && maetab.getCodIte().toUpperCase().equals("VAL_PAQ_ONLINE")
                    && maetab.getDesAux().toUpperCase().equals("S")
                    && BOUtil.null2blank(maetab.getDesAux()).length() > 0) {

                try {
                    // A non-numeric DesAux1 does not stop the screen: the catch sets version 0.
                    version_generacion_evento = Integer.parseInt(BOUtil.null2blank(maetab.getDesAux1()));
                } catch (NumberFormatException e) {
                    version_generacion_evento = 0;
                }
            }
            // CAMPO rows define the displayed fields, in configuration order. Each row's DesAux
            // holds "PREFIX.key" and its DesAux1 holds the label.
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3)
                    && maetab.getCodIte().toUpperCase().startsWith("CAMPO")) {
                listaCampos.add(maetab);
            }
            // BTN_OPC rows become the action buttons. NEWGRUREL or EDIGRUREL sets eventActionForm,
            // which lets the actions dialog open with no row selected.
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3)
                    && maetab.getCodIte().toUpperCase().startsWith("BTN_OPC")) {
                if (maetab.getDesAux().toUpperCase().equals("NEWGRUREL") || maetab.getDesAux().toUpperCase().equals("EDIGRUREL")) {
                    eventActionForm = true;
                }

                listaBotones.add(maetab);
            }
        }

        // Collects the labels of the displayed fields, those with NumEntDe above zero, into a
        // local list.
        for (Maetabdet mtd : listaCampos) {
            if (mtd.getNumEntDe() > 0)
                desAuxDictionary.add(mtd.getDesAux1());
        }

        // Each row is built by walking its map entries and, for each entry, every displayed field,
        // so the HTML follows the key order of the map, not the field order. A field such as
        // DesAux "CAB.NumDoc" with label "Número" and value "123" adds "<p><b>Número : </b>" plus
        // BOUtil.br2String("123") plus "</p>".
        if (tabDocListScan != null) {
            for (LinkedHashMap<String, String> map : tabDocListScan) {
                String row = "";

                for (Map.Entry<String, String> kv : map.entrySet()) {
                    for (Maetabdet mtd : listaCampos) {
                        if (mtd.getNumEntDe() > 0) {
                            String desAux = mtd.getDesAux();
                            // A DesAux without a dot gives a single part, and that field is
                            // skipped.
                            String[] parts = desAux.split("\\.");
                            if(parts.length > 1) {
                                // An SD01 field needs both the NomSubArt01 entry and a key equal
                                // to its second part. An SD02 field renders from the NomSubArt02
                                // entry whatever its second part is.
                                if(parts[0].toUpperCase().equals("SD01") && kv.getKey().equals("NomSubArt01")) {
                                    if(kv.getKey().toString().equals(parts[1])) {
                                        String value = kv.getValue().toString();

                                        String msg = map.get("NomSubArt01");
                                        // Values of 20 characters or more get two line breaks
                                        // after the label, so a 25-character description starts on
                                        // its own line while "123" stays on the label's line.
                                        row += "<p><b>" + mtd.getDesAux1() + " : </b>" + ((msg.toString().length() < 20) ? "" : "<br><br>")
                                                + BOUtil.br2String(msg.toString())
                                                + "</p>";
                                    }
                                } else if (parts[0].toUpperCase().equals("SD02") && kv.getKey().equals("NomSubArt02")) {
                                    String value = kv.getValue().toString();
                                    String msg = map.get("NomSubArt02");
                                    row += "<p><b>" + mtd.getDesAux1() + " : </b>" + ((msg.toString().length() < 20) ? "" : "<br><br>")
                                            + BOUtil.br2String(msg.toString())
                                            + "</p>";
                                } else if (parts[0].toUpperCase().equals("ANCR") && kv.getKey().equals("NomAneRes")) {
                                    String msg = kv.getValue().toString();
                                    row += "<p><b>" + mtd.getDesAux1() + " : </b>" + ((msg.toString().length() < 20) ? "" : "<br><br>")
                                            + BOUtil.br2String(msg.toString())
                                            + "</p>";
                                } else {
                                    // SD01 or SD02 fields meeting a different key fall through to
                                    // a plain match of key against the second part. ANCR fields
                                    // render only from NomAneRes and are skipped here.
                                    if(!parts[0].toUpperCase().equals("ANCR")) {
                                        if(kv.getKey().toString().equals(parts[1])) {
                                            row += "<p><b>" + mtd.getDesAux1() + " : </b>" + ((kv.getValue().toString().length() < 20) ? "" : "<br><br>")
                                                    + BOUtil.br2String(kv.getValue().toString())
                                                    + "</p>";
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A row is added even when no field matched, which keeps tabdoclist_string the
                // same length as tabDocListScan.
                tabdoclist_string.add(row);
            }
        }

        // Run before the adapter and listener exist, so UnoUnoApk is already set when the first
        // tap arrives.
        setOpcion();
        // The adapter receives listofSelectedIndexes and the rendered rows. Changes to the
        // selection list show up after notifyDataSetChanged.
        lvAdapter = new TabDocArrayAdapter(TabDocListOfflineActivity.this.getApplicationContext(), listofSelectedIndexes, tabdoclist_string);
        lvTabDoc.setAdapter((TabDocArrayAdapter) lvAdapter);

        lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view,
                                    final int pos, final long id) {
                // After a search, pos is a position in the filtered list. If rows 2 and 5 matched,
                // indexFoundList is [2, 5] and a tap on pos 1 acts on row 5 of tabDocListScan.
                final int position = indexFoundList != null ? indexFoundList.get(pos) : pos;
                // seleccionarItem can block rows whose configured check column is "0". Such a tap
                // only shows a warning and changes neither the selection nor json_temporal.
                if (seleccionarItem(position)) {
                    // A row is deselected only when both its map and its shown position are
                    // already selected. Otherwise the tap selects it, so the two lists stay
                    // paired.
                    if (selectedItems.contains(tabDocListScan.get(position))
                            && listofSelectedIndexes.contains(pos)) {
                        listofSelectedIndexes
                                .remove(listofSelectedIndexes.indexOf(pos));
                        selectedItems
                                .remove(tabDocListScan.get(position));
                    } else {
                        // In the UnoUnoApk mode, and when SelAutoAcc's DesAux is "S", the earlier
                        // selection is dropped first, so at most one row stays selected.
                        if (UnoUnoApk.trim().length() > 0) {
                            listofSelectedIndexes.clear();
                            selectedItems.clear();
                        }
                        if (SelAutoAcc != null) {
                            if (BOUtil.null2blank(SelAutoAcc.getDesAux()).toUpperCase().equals("S")) {
                                listofSelectedIndexes.clear();
                                selectedItems.clear();
                            }
                        }
                        selectedItems
                                .add(tabDocListScan.get(position));
                        listofSelectedIndexes.add(pos);
                    }
                    // Redraws the list so the adapter shows the new selection. The toast gives the
                    // selected count, for example "Seleccion (2)".
                    lvAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "Seleccion (" + listofSelectedIndexes.size() + ")",
                            Toast.LENGTH_SHORT).show();

                    // These writes run on every permitted tap, selecting or deselecting, and copy
                    // the tapped row's values into the shared map. A blank MonTar is stored as
                    // "0", and the other keys store "" when blank.
                    json_temporal.put("MonTar", BOUtil.null2blank(tabDocListScan.get(position).get("MonTar")).length() == 0 ? "0" : BOUtil.null2blank(tabDocListScan.get(position).get("MonTar")));
                    json_temporal.put("xTipMon", BOUtil.null2blank(tabDocListScan.get(position).get("xTipMon")));
                    json_temporal.put("CodSubAlm", BOUtil.null2blank(tabDocListScan.get(position).get("CodSubAlm")));
                    json_temporal.put("QR_OS", BOUtil.null2blank(tabDocListScan.get(position).get("QR_OS")));
                    json_temporal.put("Actividad", BOUtil.null2blank(tabDocListScan.get(position).get("Actividad")));
                    json_temporal.put("IniTur", BOUtil.null2blank(tabDocListScan.get(position).get("IniTur")));
                    json_temporal.put("FinTur", BOUtil.null2blank(tabDocListScan.get(position).get("FinTur")));

                    evento_ticket = BOUtil.null2blank(tabDocListScan.get(position).get("Ticket"));
                    json_temporal.put("CanTot", BOUtil.null2blank(tabDocListScan.get(position).get("CanTot")));
                    json_temporal.put("NumDoc", BOUtil.null2blank(tabDocListScan.get(position).get("NumDoc")));
                    json_temporal.put("CodDoc", BOUtil.null2blank(tabDocListScan.get(position).get("CodDoc")));
                    json_temporal.put("CodArt", BOUtil.null2blank(tabDocListScan.get(position).get("CodArt")));
                    json_temporal.put("NumIte", BOUtil.null2blank(tabDocListScan.get(position).get("NumIte")));
                    json_temporal.put("NumIte1", BOUtil.null2blank(tabDocListScan.get(position).get("NumIte1")));

                    // A row with a non-blank IdPaq is copied as a whole into a JSONObject for
                    // later event screens.
                    if (BOUtil.null2blank(tabDocListScan.get(position).get("IdPaq")).length() > 0) {
                        evento_paquete = new JSONObject(tabDocListScan.get(position));
                    }

                    //POPUP DE ACCIONES
                    if (SelAutoAcc != null) {
                        // With SelAutoAcc set to "S", the actions dialog opens straight after a
                        // successful selection. A tap that deselects the only row leaves the count
                        // at 0 and opens nothing.
                        if (BOUtil.null2blank(SelAutoAcc.getDesAux()).toUpperCase().equals("S") && listofSelectedIndexes.size() > 0) {
                            mostrarFormularioAcciones();
                        }
                    }

                } else {
                    BOUtil.alertView(TabDocListOfflineActivity.this, "Advertencia", "No se permite seleccionar un Item.");
                }
            }
        });

        // Reads CerEve and SelAutAcc. It must run before the user taps a row or the actions
        // button, which holds because onCreate finishes before input is handled.
        ajustaEventos();
    }

    /**
     * Returns the object's keys in the order JSONObject.keys() yields them. onCreate uses this to
     * copy a document's JSON into a string map.
     */
    private ArrayList<String> getJsonKeys(JSONObject json) {
        ArrayList<String> jsonKeys = new ArrayList<String> ();
        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            jsonKeys.add(iter.next());
        }
        return jsonKeys;
    }

    /**
     * Counts the Movhis00 rows between today in dd/MM/yyyy form and tomorrow with " 00:00:00"
     * added, and returns text such as " - Nro Eventos : 3" to append to the title.
     */
    private String getCountEvents() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        String fechaIni = f.format(calendar.getTime());
        calendar.add(Calendar.DATE, 1);
        String fechaFin = f.format(calendar.getTime())+" 00:00:00";
        ArrayList<Movhis00> lMovcab =  MovHis00DAO.getInstance(DBOpenHelper.getContext())
                .getAll(null, fechaIni,fechaFin);
        return " - Nro Eventos : " + lMovcab.size();
    }

    /**
     * Builds the document as JSON text by joining strings, then parses it. Any exception along the
     * way, including a parse error, is printed and null is returned. A value that contains a
     * double quote or a backslash makes the parse fail, so that document gives no rows in
     * onCreate.
     */
    private JSONObject getJson(MovCab doc) {
        JSONObject jsonObj = null;

        // The anexo block is added only when the document type's CREANEERP header field is
        // editable and the anexo record is found.
        Boolean creAneAPK = false;
        Anexos anexo = null;
        List<Campos> lstCampo = DocDAO.getInstance(TabDocListOfflineActivity.this).getCampos("E1",
                doc.getCodDoc(),
                "CAB", "CREANEERP");
        if (lstCampo != null && lstCampo.size() > 0) {
            creAneAPK = lstCampo.get(0).isEditar();
            anexo =
                    AnexosDAO.getInstance(TabDocListOfflineActivity.this).getAnexxCodigo(doc.getCodAne());
        }
        // Stored dates are read with hh, the 12-hour field, and rewritten as dd/MM/yyyy with the
        // time dropped.
        DateFormat dateFormatO = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
        DateFormat dateFormatD1 = new SimpleDateFormat("dd/MM/yyyy");

        // Replaces the document's lines with those from getLineas, and the lstDetalle array below
        // is built from these lines.
        doc.setLstDetalle(MovDetDAO.getInstance(TabDocListOfflineActivity.this).getLineas(doc.getCodDoc(), doc.getNumDoc()));
        // Commas are placed by hand. Each field ends with one except the last of an object, which
        // is why several closing steps add no comma.
        String jsonSend = "{";
        int i = 0;
        try {

            jsonSend += "\"CodDoc\": \"" + doc.getCodDoc() + "\",";
            jsonSend += "\"NumDoc\": \"" + doc.getNumDoc() + "\",";
            jsonSend += "\"CodAne\": \"" + doc.getCodAne() + "\",";
            jsonSend += "\"xConPag\": \"" + doc.getxConPag() + "\",";
            jsonSend += "\"xTipMon\": \"" + doc.getxTipMon() + "\",";
            jsonSend += "\"NomAne\": \"" + doc.getAnexo().getNomAne() + "\",";

            // If any of the three dates fails to parse, the catch writes all three raw values.
            // FecIni is written only when all of them parse.
            try {
                jsonSend += "\"FecDoc\": \"" + dateFormatD1.format(dateFormatO.parse(doc.getFecDoc())) + "\",";
                jsonSend += "\"FecEnt\": \"" + dateFormatD1.format(dateFormatO.parse(doc.getFecEnt())) + "\",";
                jsonSend += "\"FecVen\": \"" + dateFormatD1.format(dateFormatO.parse(doc.getFecVen())) + "\",";
                jsonSend += "\"FecIni\": \"" + doc.getFecIni() + "\",";
            } catch (ParseException e) {
                jsonSend += "\"FecDoc\": \"" + doc.getFecDoc() + "\",";
                jsonSend += "\"FecEnt\": \"" + doc.getFecEnt() + "\",";
                jsonSend += "\"FecVen\": \"" + doc.getFecVen() + "\",";
            }

            // Numbers are written as quoted strings, so the JSON holds "5", not 5.
            jsonSend += "\"NumLoc\": \"" + String.valueOf(doc.getNumLoc()) + "\",";
            jsonSend += "\"NumRf1\": \"" + doc.getNumRf1() + "\",";
            jsonSend += "\"TipTr1\": \"" + doc.getTipTr1() + "\",";

            // Optional header fields appear only when set: nV01 above zero, the string fields when
            // non-empty. Each length() call assumes its getter returns a string, not null.
            if (doc.getnV01() > 0)
                jsonSend += "\"nV01\": \"" + doc.getnV01() + "\",";
            if (doc.getRefint().length() > 0)
                jsonSend += "\"refInt\": \"" + doc.getRefint() + "\",";
            if (doc.getComMem().length() > 0)
                jsonSend += "\"commem\": \"" + doc.getComMem() + "\",";
            if (doc.getNumEnt01().length() > 0)
                jsonSend += "\"numEnt01\": \"" + doc.getNumEnt01() + "\",";
            if (doc.getNumEnt02().length() > 0)
                jsonSend += "\"numEnt02\": \"" + doc.getNumEnt02() + "\",";
            if (doc.getCodAne02().length() > 0)
                jsonSend += "\"CodAne02\": \"" + doc.getCodAne02() + "\",";
            if (doc.getCodRes().length() > 0)
                jsonSend += "\"CodRes\": \"" + doc.getCodRes() + "\",";

            //CREAR ANEXO
            if (creAneAPK && anexo != null) {
                // The nested datAnexo object repeats the anexo's identity fields. Optional contact
                // fields appear only when non-null.
                jsonSend += "\"datAnexo\": {";
                jsonSend += "\"CodEmp\": \"" + anexo.getCodEmp().trim() + "\",";
                jsonSend += "\"xTipAne\": \"" + anexo.getxTipAne().trim() + "\",";
                jsonSend += "\"CodAne\": \"" + anexo.getCodAne().trim() + "\",";
                jsonSend += "\"xTipIde1\": \"" + anexo.getxTipIde1().trim() + "\",";
                jsonSend += "\"IdeAne1\": \"" + anexo.getIdeAne1().trim() + "\",";
                jsonSend += "\"NomAne\": \"" + anexo.getNomAne().trim() + "\",";
                if (anexo.getNomAne2() != null)
                    jsonSend += "\"NomAne2\": \"" + anexo.getNomAne2().trim() + "\",";
                if (anexo.getxUbigeo() != null)
                    jsonSend += "\"xUbigeo\": \"" + anexo.getxUbigeo().trim() + "\",";
                jsonSend += "\"DirAne\": \"" + anexo.getDirAne().trim() + "\",";
                if (anexo.getTelAne() != null)
                    jsonSend += "\"TelAne\": \"" + anexo.getTelAne().trim() + "\",";
                if (anexo.getFaxAne() != null)
                    jsonSend += "\"FaxAne\": \"" + anexo.getFaxAne().trim() + "\",";
                if (anexo.getMailAne() != null)
                    jsonSend += "\"MailAne\": \"" + anexo.getMailAne().trim() + "\",";
                if (anexo.getUbiZon() != null)
                    jsonSend += "\"UbiZon\": \"" + anexo.getUbiZon().trim() + "\",";
                if (anexo.getMenAne1() != null)
                    jsonSend += "\"MenAne1\": \"" + anexo.getMenAne1().trim() + "\",";
                if (anexo.getMenAne2() != null)
                    jsonSend += "\"MenAne2\": \"" + anexo.getMenAne2().trim() + "\",";
                // FlkAct closes the object without a trailing comma, and the comma after the
                // closing brace separates it from lstDetalle.
                jsonSend += "\"FlkAct\": \"true\"";
                jsonSend += "},";
            }


            // One object per detail line. The counter i adds a comma after every object except the
            // last, so two lines give "[{...},{...}]".
            jsonSend += "\"lstDetalle\": [";
            for (MovDet item : doc.getLstDetalle()) {
                jsonSend += "{";
                // DET-JSON: NumIte
                jsonSend += "\"NumIte\": \"" + formatItem(item.getNumIte()) + "\",";
                // NumIte1 and NumIte_P appear only when above zero and are zero-padded by
                // formatItem, for example 3 becomes "03".
                if (item.getNumIte1() > 0) // DET-JSON: NumIte1
                    jsonSend += "\"NumIte1\": \"" + formatItem(item.getNumIte1()) + "\",";

                // DET-JSON: CodSubAlm
                jsonSend += "\"CodSubAlm\": \"" + item.getCodSubAlm() + "\",";
                // DET-JSON: CodArt
                jsonSend += "\"CodArt\": \"" + item.getCodArt() + "\",";
                // DET-JSON: DesArt1
                jsonSend += "\"DesArt1\": \"" + item.getDesArt1() + "\",";
                // DET-JSON: CanTot
                jsonSend += "\"CanTot\": \"" + String.valueOf(item.getCanTot()) + "\",";
                // DET-JSON: PreVta
                jsonSend += "\"PreVta\": \"" + String.valueOf(item.getPreVta()) + "\",";
                // DET-JSON: FecFin
                jsonSend += "\"FecFin\": \"" + item.getFecFin() + "\",";
                // DET-JSON: CodDocRef1
                jsonSend += "\"CodDocRef1\": \"" + item.getCodDocRef1() + "\",";
                // DET-JSON: NumDocRef1
                jsonSend += "\"NumDocRef1\": \"" + item.getNumDocRef1() + "\",";
                // DET-JSON: IngSal
                jsonSend += "\"IngSal\": \"" + item.getIngSal() + "\",";
                // DET-JSON: Imp001
                jsonSend += "\"Imp001\": \"" + String.valueOf(item.getImp001()) + "\",";
                // DET-JSON: Imp002
                jsonSend += "\"Imp002\": \"" + String.valueOf(item.getImp002()) + "\",";
                // DET-JSON: TipDoc_P
                jsonSend += "\"TipDoc_P\": \"" + item.getTipDoc_P() + "\",";
                // DET-JSON: Num_P
                jsonSend += "\"Num_P\": \"" + String.valueOf(item.getNum_P()) + "\",";
                if (item.getNumIte_P() > 0) // DET-JSON: NumIte_P
                    jsonSend += "\"NumIte_P\": \"" + formatItem(item.getNumIte_P()) + "\",";
                jsonSend += "\"TipDesAdq\": \"1\",";
                // DET-JSON: TotArt
                jsonSend += "\"TotArt\": \"" + item.getTotArt() + "\",";
                // DET-JSON: TotImp1
                jsonSend += "\"TotImp1\": \"" + item.getTotImp1() + "\",";
                // DET-JSON: TotImp2
                jsonSend += "\"TotImp2\": \"" + item.getTotImp2() + "\",";
                // DET-JSON: V01
                jsonSend += "\"V01\": \"" + item.getV01() + "\",";
                // DET-JSON: VarArt1
                jsonSend += "\"VarArt1\": \"" + item.getVarArt1() + "\",";
                // DET-JSON: VarArt2
                jsonSend += "\"VarArt2\": \"" + item.getVarArt2() + "\"";

                // VarArt2 ends without a comma, so a comma is added before each optional package
                // list. The counter j places commas between entries only.
                if (item.getLstDocRelPaq().size() > 0) {
                    jsonSend += ",";
                    jsonSend += "\"lstDocRelPaq\": [";
                    int j = 0;
                    for (DocRelPaq docrel : item.getLstDocRelPaq()) {
                        jsonSend += "{";
                        jsonSend += "\"Paquete\": {";
                        jsonSend += "\"IdPaq\": \"" + docrel.getPaquete().getIdPaq() + "\",";
                        jsonSend += "\"xTipUni\": \"" + docrel.getPaquete().getxTipUni() + "\",";
                        jsonSend += "\"Saldo\": \"" + docrel.getPaquete().getSaldo() + "\",";
                        jsonSend += "\"xTipUniCon\": \"" + docrel.getPaquete().getxTipUniCon() + "\",";
                        jsonSend += "\"SaldoCon\": \"" + docrel.getPaquete().getSaldoCon() + "\"";
                        jsonSend += "}";
                        jsonSend += "}";
                        if (++j < item.getLstDocRelPaq().size())
                            jsonSend += ",";
                    }
                    jsonSend += "]";
                }
                // Each package movement carries its own quantities and a nested copy of the
                // package balances.
                if (item.getLstMovPaq().size() > 0) {
                    jsonSend += ",";
                    jsonSend += "\"lstMovPaq\": [";
                    int j = 0;
                    for (MovPaq movPaq : item.getLstMovPaq()) {
                        jsonSend += "{";
                        jsonSend += "\"IdPaq\": \"" + movPaq.getIdPaq() + "\",";
                        jsonSend += "\"IdMov\": \"" + movPaq.getIdMov() + "\",";
                        jsonSend += "\"CodEmp\": \"" + movPaq.getCodEmp() + "\",";
                        // IdUbi is written only for a non-null value above zero. It appears at the
                        // movement level and again inside Paquete.
                        if (movPaq.getIdUbi() != null && movPaq.getIdUbi().compareTo(new BigInteger("0")) > 0) {
                            jsonSend += "\"IdUbi\": \"" + movPaq.getIdUbi() + "\",";
                        }
                        jsonSend += "\"xTipUni\": \"" + movPaq.getxTipUni() + "\",";
                        jsonSend += "\"CanTot\": \"" + movPaq.getCanTot() + "\",";
                        jsonSend += "\"xTipUniCon\": \"" + movPaq.getxTipUniCon() + "\",";
                        jsonSend += "\"CanTotCon\": \"" + movPaq.getCanTotCon() + "\",";

                        jsonSend += "\"Paquete\": {";
                        jsonSend += "\"IdPaq\": \"" + movPaq.getPaquete().getIdPaq() + "\",";
                        if (movPaq.getIdUbi() != null && movPaq.getIdUbi().compareTo(new BigInteger("0")) > 0) {
                            jsonSend += "\"IdUbi\": \"" + movPaq.getIdUbi() + "\",";
                        }
                        jsonSend += "\"xTipUni\": \"" + movPaq.getPaquete().getxTipUni() + "\",";
                        jsonSend += "\"Saldo\": \"" + movPaq.getPaquete().getSaldo() + "\",";
                        jsonSend += "\"xTipUniCon\": \"" + movPaq.getPaquete().getxTipUniCon() + "\",";
                        jsonSend += "\"SaldoCon\": \"" + movPaq.getPaquete().getSaldoCon() + "\"";
                        jsonSend += "}";
                        jsonSend += "}";
                        if (++j < item.getLstMovPaq().size())
                            jsonSend += ",";
                    }
                    jsonSend += "]";
                }
                jsonSend += "}";
                i++;
                if (i < doc.getLstDetalle().size()) {
                    jsonSend += ",";
                }
            }
            jsonSend += "]";

            jsonSend += "}";

            // If the joined text is not valid JSON, JSONObject throws, the catch below runs and
            // the method returns null.
            jsonObj = new JSONObject(jsonSend);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return jsonObj;
    }


    /**
     * Pads values below 10 to two characters: 7 becomes "07", 0 becomes "00", 12 stays "12" and
     * 123 stays "123".
     */
    private String formatItem(int numIte) {
        String item;
        if (numIte > 9) {
            item = String.valueOf(numIte);
        } else {
            item = "0" + String.valueOf(numIte);
        }
        return item;
    }


    /**
     * Only the presence of an active "UnoUnoApk" row of table param3 matters. Its fields are not
     * read.
     */
    private void setOpcion() {
        Maetabdet obj = MaetabdetDAO.getInstance(TabDocListOfflineActivity.this).getRegCodigo(TabDocFiltrosActivity.param3, "UnoUnoApk", "A");
        if (obj != null) {
            UnoUnoApk = "UnoUnoApk";
        }
    }

    /**
     * Decides whether a row may be selected. With no Ver_Check row, or a blank DesAux1, every row
     * is allowed. When DesAux is "S", DesAux1 names a column of the row: the value "0" blocks the
     * row, and "1", blank or anything else allows it.
     */
    private boolean seleccionarItem(int position) {
        boolean rs = true;
        Maetabdet obj = MaetabdetDAO.getInstance(TabDocListOfflineActivity.this).getRegCodigo(TabDocFiltrosActivity.param3, "Ver_Check", "A");
        if (obj != null) {
            if (BOUtil.null2blank(obj.getDesAux1()).length() == 0) {
                rs = true;
            } else {
                if (BOUtil.null2blank(obj.getDesAux()).equals("S")) {
                    // If DesAux1 is "Habil" and the row's "Habil" value is "0", the tap is
                    // refused. A row without that column reads as "" and is allowed.
                    String valor = BOUtil.null2blank(tabDocListScan.get(position).get(obj.getDesAux1()));
                    if (valor.equals("0")) {
                        rs = false;
                    } else if (valor.equals("1")) {
                        rs = true;
                    } else {
                        rs = true;
                    }
                } else {
                    rs = true;
                }
            }

        } else {
            rs = true;
        }
        return rs;
    }



    /**
     * Opens the hardware-reader dialog. The dialog is built first, and the scanner manager is
     * created before the dialog is shown, so a failure opens the camera dialog instead.
     */
    public void datalogic(View v) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this).setTitle("QR : ");
        FrameLayout frameView = new FrameLayout(this);
        mBuilder.setView(frameView);

        // A local AlertDialog is used here, so the alertDialog field keeps whatever camara or
        // another dialog last stored.
        AlertDialog alertDialog = mBuilder.create();
        final LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.fragment_scanner_datalogic, frameView);

        // If the Datalogic manager cannot be created, the camera scanner opens instead and this
        // method returns.
        try {
            mBarcodeManager = new BarcodeManager();
        } catch (Exception e4) {
            camara(v);
            return;
        }
        // A DecodeException while registering the listener is ignored, and the dialog still opens.
        try {
            listener = new ReadListener() {
                @Override
                public void onRead(DecodeResult decodeResult) {
                }
            };
            mBarcodeManager.addReadListener(listener);
        } catch (DecodeException e) {
        }
        // Turns on exception reporting in the device ErrorManager before showing the dialog.
        ErrorManager.enableExceptions(true);
        alertDialog.show();

    }

    /**
     * Builds a new camera dialog on each call and stores it in alertDialog. It cannot be cancelled
     * by back or outside taps, so it closes only through its close button or after a scan.
     */
    public void camara(View v) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this).setTitle("Escaner QR : ");
        FrameLayout frameView = new FrameLayout(this);
        mBuilder.setView(frameView);

        alertDialog = mBuilder.create();
        alertDialog.setCancelable(false);

        final LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_camera, frameView);
        // The barcode view is kept in a field so the close button and the result callback can
        // pause it.
        barcodeView = (DecoratedBarcodeView) dialoglayout.findViewById(R.id.barcode_scanner_fragment);

        final Button btn_cerrar = (Button) dialoglayout.findViewById(R.id.btn_cerrar);
        // Pausing before hiding stops the camera. hide() keeps the dialog object, and the next
        // scan creates a new one.
        btn_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeView.pause();
                alertDialog.hide();
            }
        });
        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Pausing first keeps decodeContinuous from delivering the same code again while
                // the search runs.
                barcodeView.pause();
                BeepManager beepManager = new BeepManager(TabDocListOfflineActivity.this);
                beepManager.playBeepSoundAndVibrate();

                // Line breaks are removed from the scanned text, which then goes into the search
                // box and runs the same search as Enter.
                etBuscar.setText(result.getText().replace("\n", ""));
                buscar(v);
                alertDialog.hide();
            }
            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
        //resume the camera
        barcodeView.resume();
        //show the camera and display the qr
        alertDialog.show();
    }


    /**
     * Opens the camera for package codes at the top of the screen. Valid, new codes are checked on
     * the server by ValidaPaqueteOnline, which merges the result into listaPaquetesAux.
     */
    public void camaraPaquete() {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        mBuilder.setView(frameView);

        // Reuses the alertDialog field, so it now refers to this dialog, not to an earlier one.
        alertDialog = mBuilder.create();
        alertDialog.setCancelable(false);
        alertDialog.getWindow().setGravity(Gravity.TOP);

        final LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_packing_camera, frameView);
        // recyclerView and mEdtCode are static so agregarBoton2 can draw the count button and read
        // a typed code.
        recyclerView = (RecyclerView) dialoglayout.findViewById(R.id.recyclerview);
        barcodeView = (DecoratedBarcodeView) dialoglayout.findViewById(R.id.barcode_scanner_fragment);
        mEdtCode = (EditText) dialoglayout.findViewById(R.id.etCode);
        Button btn_cerrar = (Button) dialoglayout.findViewById(R.id.btnCerrar);
        // An alpha of 115 out of 255 leaves the close button's background about 45% opaque over
        // the camera view.
        btn_cerrar.getBackground().setAlpha(115);
        btn_cerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                barcodeView.pause();
                alertDialog.hide();
                HideKeyboard();
            }
        });

        barcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // The camera stays paused after a bad format or a duplicate. A successful
                // ValidaPaqueteOnline resumes it, because it receives this barcode view.
                barcodeView.pause();

                String codigo = result.getText().replace("\n", "");
                // Accepts only groups of 8, 4, 4, 4 and 12 digits joined by hyphens, such as
                // "12345678-1234-1234-1234-123456789012". Letters or missing groups show "Formato
                // Incorrecto".
                if (!codigo.matches("\\d{8}-\\d{4}-\\d{4}-\\d{4}-\\d{12}")) {
                    Toast.makeText(DBOpenHelper.getContext(), "Formato Incorrecto !.", Toast.LENGTH_SHORT).show();
                } else {
                    // A code already present as an IdPaq in listaPaquetesAux is refused before any
                    // network call.
                    boolean agregar = true;
                    for (LinkedHashMap<String, String> map : listaPaquetesAux) {
                        String IdPaq_principal = map.get("IdPaq");
                        if (IdPaq_principal.equals(codigo)) {
                            agregar = false;
                            break;
                        }
                    }
                    if (agregar) {
                        new ValidaPaqueteOnline(TabDocListOfflineActivity.this, codigo, barcodeView).execute();
                    } else {
                        Toast.makeText(sContext, "El paquete ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
        // sContext is set before agregarBoton2, whose typed-code button uses it to start
        // validation and show toasts.
        sContext = this;
        agregarBoton2();
        //resume the camera
        barcodeView.resume();
        //show the camera and display the qr
        alertDialog.show();

        // Toggles the soft keyboard once the dialog is up.
        HideKeyboard();
    }

    /**
     * Rebuilds the one-button section that shows the package count and validates a code typed into
     * mEdtCode. actualizar calls it again after each package it adds, so the label keeps up with
     * the list.
     */
    public static void agregarBoton2() {
        SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();
        int t = listaPaquetesAux.size();
        String total = "" + listaPaquetesAux.size();
        // The count is zero-padded to two digits, with a singular word for one: 0 gives "00
        // PAQUETES ", 1 gives "01 PAQUETE ", 12 gives "12 PAQUETES ".
        if (t < 10) {
            total = "0" + listaPaquetesAux.size();
        }
        if (t == 0) {
            total += " PAQUETES ";
        } else if (t == 1) {
            total += " PAQUETE ";
        } else {
            total += " PAQUETES ";
        }
        // Nothing is drawn until camaraPaquete has assigned recyclerView.
        if(TabDocListOfflineActivity.recyclerView != null) {
            DataSectionButton ds = new DataSectionButton("Titulo",
                        new Eventos("" + total,
                                R.drawable.employee3), new DataSectionButton.ClickEvent() {
                    @Override
                    public void onClick() {
                        // Reads the typed code when the button is pressed and applies the same
                        // format and duplicate checks as a scan. It passes no barcode view, so no
                        // camera is resumed.
                        String codigo = TabDocListOfflineActivity.mEdtCode.getText().toString().trim().replace("\n", "");
                        if (!codigo.matches("\\d{8}-\\d{4}-\\d{4}-\\d{4}-\\d{12}")) {
                            Toast.makeText(DBOpenHelper.getContext(), "Formato Incorrecto !.", Toast.LENGTH_SHORT).show();
                        } else {
                            boolean agregar = true;
                            for (LinkedHashMap<String, String> map : listaPaquetesAux) {
                                String IdPaq_principal = map.get("IdPaq");

                                if (IdPaq_principal.equals(codigo)) {
                                    agregar = false;
                                    break;
                                }
                            }
                            if (agregar) {
                                new ValidaPaqueteOnline(sContext, codigo, null).execute();
                            } else {
                                Toast.makeText(sContext, "El paquete ya ha sido registrado.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });

            // A new adapter with a single-column grid replaces the old one on each call.
            sectionAdapter.addSection(ds);
            GridLayoutManager glm = new GridLayoutManager(DBOpenHelper.getContext(), 1);
            TabDocListOfflineActivity.recyclerView.setLayoutManager(glm);
            TabDocListOfflineActivity.recyclerView.setAdapter(sectionAdapter);
        }
    }


    /**
     * Hides the title when no option description was passed. Otherwise it shows the description
     * followed by today's event count.
     */
    public void mostrarTitulo() {
        titulo = (TextView) findViewById(R.id.title);
        if (sDesOpc.length() > 0) {
            titulo.setText(sDesOpc + getCountEvents());
        } else {
            titulo.setVisibility(View.GONE);
        }

    }

    /**
     * Filters the list by the search box text. The selection is dropped first, because it holds
     * positions in the list that is about to change.
     */
    public void buscar(View v) {
        ArrayList<String> busqueda = new ArrayList<String>();
        ArrayList<LinkedHashMap<String, String>> list_borrar = new ArrayList<LinkedHashMap<String, String>>();

        int found = 0;
        listofSelectedIndexes.clear();
        selectedItems.clear();
        // Detaching the adapter clears the list until a new adapter is set below.
        lvTabDoc.setAdapter(null);
        lvAdapter.notifyDataSetChanged();
        String search = etBuscar.getText().toString();
        mostrarTitulo();
        if (BOUtil.null2blank(search).length() > 0) {

            // Both index lists start over on each non-empty search.
            indexNotFoundList = new ArrayList<>();
            indexFoundList = new ArrayList<>();

            // Rows are rebuilt here using only the plain key match on the field's second part,
            // without the SD01, SD02 and ANCR handling of onCreate. These rows are both matched
            // and shown.
            for (LinkedHashMap<String, String> map : tabDocListScan) {
                String row = "";

                for (Map.Entry<String, String> kv : map.entrySet()) {
                    for (Maetabdet mtd : listaCampos) {
                        if (mtd.getNumEntDe() > 0) {
                            String desAux = mtd.getDesAux();
                            String[] parts = desAux.split("\\.");
                            if(parts.length > 1) {
                                if(kv.getKey().toString().equals(parts[1])) {
                                    row += "<p>"
                                            + "<b>" + mtd.getDesAux1() + " : </b>"
                                            + ((kv.getValue().toString().length() < 20) ? "" : "<br><br>")
                                            + BOUtil.br2String(kv.getValue().toString())
                                            + "</p>";
                                }
                            }
                        }
                    }
                }

                // Pattern.quote makes the text literal, so "1.5" matches only "1.5". The search
                // covers the HTML as well: "b" matches every row that has a field, because of the
                // <b> tags.
                Pattern rs = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE);
                Matcher mc = rs.matcher(row);

                if (mc.find()) {
                    busqueda.add(row);
                    // found plus the rows skipped so far is the row's index in tabDocListScan. For
                    // matches at rows 0 and 3, with rows 1 and 2 skipped, the entries are 0 and 3.
                    indexFoundList.add(found + list_borrar.size());
                    found++;
                } else {
                    list_borrar.add(map);
                }
            }

            // The result list is a new adapter over the matches only. Its positions are mapped back
            // to tabDocListScan through indexFoundList in the click listener.
            lvAdapter = new TabDocArrayAdapter(TabDocListOfflineActivity.this.getApplicationContext(), listofSelectedIndexes, busqueda);
            // The click listener maps positions in this filtered list back to tabDocListScan
            // through indexFoundList.
            lvTabDoc.setAdapter((TabDocArrayAdapter) lvAdapter);
            lvAdapter.notifyDataSetChanged();

            // The keyboard is toggled only when something matched. The toast reports the number of
            // matches, including zero.
            if (found > 0) HideKeyboard();
            Toast.makeText(getApplicationContext(), "Se encontraron : " + found + " registros", Toast.LENGTH_SHORT).show();
        } else {
            // With a blank search the current lvAdapter is attached again, and the user is asked
            // for text.
            lvTabDoc.setAdapter((TabDocArrayAdapter) lvAdapter);
            Toast.makeText(getApplicationContext(), "Ingresar texto a buscar", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Calls InputMethodManager.toggleSoftInput with SHOW_IMPLICIT, which switches the soft
     * keyboard's visibility.
     */
    private void HideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Reads the CerEve row of table PARAM_2 into MTDU_CerEve, then the SelAutAcc row of table
     * PARAM_3 into SelAutoAcc.
     */
    private void ajustaEventos() {
        int accion = 0;
        String DB = Sesion.getInstance(getApplicationContext()).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(getApplicationContext(), DB);
        // A missing or empty PARAM_2 forces the flag off. Because the flag is static, a missing
        // CerEve row, or a DesAux other than "S" or "N", leaves the value set by an earlier
        // screen.
        if (PARAM_2 != null && !PARAM_2.isEmpty()) {
            Maetabdet cod = maeTab.getRegCodigo(PARAM_2, "CerEve","A");
            if (cod != null) {
                String desAux = cod.getDesAux();
                // "S" maps to action 0, which sets the flag, and "N" maps to action 1, which
                // clears it. Any other text maps to -1, and the flag is left alone.
                switch (desAux) {
                    case "S": accion = 0; break;
                    case "N": accion = 1; break;
                    default: accion = -1; break;
                }
                switch (accion) {
                    case 0: MTDU_CerEve = true; break;
                    case 1: MTDU_CerEve = false; break;
                    default: break;
                }
            }

        } else {
            MTDU_CerEve = false;
        }
        //Si tiene activo la seleccion de un solo elemento en la tabdoc
        SelAutoAcc = maeTab.getRegCodigo(PARAM_3, "SelAutAcc", "A");
    }


    /**
     * Opens the actions dialog. With MTDU_CerEve set it first asks whether earlier events should
     * be closed. Otherwise it needs a selected row, or a configured new-group button.
     */
    public void acciones(final View v) {
        if (MTDU_CerEve) {
            AlertDialog.Builder alert = new AlertDialog.Builder(TabDocListOfflineActivity.this);
            alert.setTitle("Confirmar");
            alert.setMessage("\u00bfDesea cerrar todos los eventos anteriores?");
            alert.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // The ticket is the NumDoc of the last selected row that has one. With two
                    // rows selected, the second row's number is used.
                    String ticket_temporal = "";
                    for (LinkedHashMap<String, String> map : selectedItems) {
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            if ( entry.getKey().equals("NumDoc") ) {
                                ticket_temporal = entry.getValue();
                            }
                        }
                    }
                    // Stored Marope records for that ticket that are not yet exported. With none,
                    // the dialog opens at once. With some, PostEtiquetas sends them first and
                    // opens the dialog only after the server accepts them.
                    List<Marope> listNonClosedMarope = MaropeDAO.getInstance(DBOpenHelper.getContext()).getNonExportedPaquetes(ticket_temporal);
                    if(listNonClosedMarope.size() == 0) {
                        mostrarFormularioAcciones();
                    } else {
                        new PostEtiquetas(v.getContext(), listNonClosedMarope, ticket_temporal, true).execute();
                    }
                }
            });
            // "No" skips sending and opens the dialog without a selection check.
            alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    mostrarFormularioAcciones();
                }
            });
            alert.show();
        } else {
            if (listofSelectedIndexes != null && listofSelectedIndexes.size() > 0) {
                mostrarFormularioAcciones();
            } else if (eventActionForm) {
                mostrarFormularioAcciones();
            } else {
                Toast.makeText(getApplicationContext(), "Por favor elija un Item.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds the actions dialog from the visible buttons. A press records selectedButton and runs
     * onButtonClick at once.
     */
    private void mostrarFormularioAcciones() {
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Acciones : ");
        dialog.setCancelable(true);

        LinearLayout linearLayout = new LinearLayout(this);
        ScrollView scrollView = new ScrollView(this);

        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is given in pixels, so its visual size depends on screen density.
        linearLayout.setPadding(120, 60, 120, 30);
        
        mapAcciones = generateAccionButtons(listaBotones);
        // Buttons get ids 0, 1, 2 in the order the map returns them. The press handler finds the
        // pressed button by comparing its id with its position in listOfAccionButton.
        int buttonIndex = 0;
        final List<Button> listOfAccionButton = new ArrayList<Button>();
        for (Map.Entry<String, Button> entry : mapAcciones.entrySet()) {
            Button val = entry.getValue();
            val.setTextColor(Color.parseColor("#003D73"));
            val.setId(buttonIndex);
            // This listener replaces the one generateAccionButtons attached. It highlights the
            // pressed button in white and resets the others to the dark blue text color.
            val.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int count = listofSelectedIndexes == null ? listofSelectedIndexes.size() : 0;
                    for (int i=0, size=listOfAccionButton.size(); i<size; i++){
                        if(v.getId()==i) {
                            listOfAccionButton.get(i).setTextColor(Color.WHITE);
                            // The button text is later matched against DesAux1 to find its
                            // configuration row.
                            selectedButton = listOfAccionButton.get(i).getText().toString();
                            selectedEventButton = listaBotones.get(i).getDesAux2();
                        } else {
                            listOfAccionButton.get(i).setTextColor(Color.parseColor("#003D73"));
                        }
                    }
                    onButtonClick();
                }
            });
            linearLayout.addView(entry.getValue());
            listOfAccionButton.add(entry.getValue());
            buttonIndex++;
        }
        scrollView.addView(linearLayout);
        dialog.setView ( scrollView );

        dialog.setNegativeButton("CANCELAR", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        
        // The size is set after show(), once the dialog's window exists, using the full stored
        // width and 90% of the stored height.
        alertAcciones = dialog.create();
        alertAcciones.show();
        alertAcciones.getWindow().setLayout(width, (int) (height*0.90));
    }

    /**
     * Runs the chosen action. Every configuration row whose DesAux1 equals the pressed text is
     * processed, so two rows with the same label both run.
     */
    private void onButtonClick() {
        if (listofSelectedIndexes != null && listofSelectedIndexes.size() > 0) {
            for (final Maetabdet button : listaBotones) {
                if (button.getDesAux1().equals(selectedButton)) {
                    // New and edit group actions open the package modal with the first selected
                    // row's "Descripción" and "# Packing" values, passing the row's DesAux2 and
                    // Cta01.
                    if (button.getDesAux().toUpperCase().equals("NEWGRUREL") || button.getDesAux().toUpperCase().equals("EDIGRUREL")) {
                        openForm(selectedItems.get(0).get("Descripción"), selectedItems.get(0).get("# Packing"), button.getDesAux().toUpperCase(), button.getDesAux2(), button.getCta01());
                        alertAcciones.dismiss();
                    } else {
                        // Cta02 names the target form in upper case, and selectedForm is null when
                        // the row has none.
                        selectedForm = button.getCta02() != null ? button.getCta02().trim().toUpperCase() : null;
                        if (selectedForm != null) {
                            if (button.getCta02().equalsIgnoreCase("APKFRM03")) {
                                scannerDescription = "PAQUETES";
                            } else if (button.getCta02().equalsIgnoreCase("APKFRM04")) {
                                scannerDescription = "RESPONSABLES";
                            }
                        }

                        // Activation needs exactly one selected row. The payload marks the first
                        // row's packing for edit with FlkAct true and an empty package list.
                        if (button.getDesAux().toUpperCase().equals("ACTGRUREL")) {

                            if (selectedItems.size() == 1) {
                                JSONObject cabpaq;
                                try {
                                    cabpaq = new JSONObject();
                                    cabpaq.put("CodPac", BOUtil.null2blank(selectedItems.get(0).get("# Packing")));   //obtiene el packing seleccionado
                                    cabpaq.put("Descripcion", BOUtil.null2blank(selectedItems.get(0).get("Descripción")));
                                    cabpaq.put("Editar", true);
                                    cabpaq.put("UpdSolCab", true);
                                    cabpaq.put("FlkAct", true);
                                    cabpaq.put("lstDocRelPaq", new JSONArray());
                                    activarpackinglist rest = new activarpackinglist(
                                            TabDocListOfflineActivity.this, cabpaq.toString());
                                    rest.execute();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (button.getDesAux().equals("EDIDOCAPK")) {

                            if (selectedItems.size() == 1) {
                                String codDoc = selectedItems.get(0).get("CodDoc");
                                String numDoc = selectedItems.get(0).get("NumDoc");
                                // FetchRest loads the document from the report service and opens
                                // it in PedidosActivity. Param1 may hold two report options
                                // separated by "|".
                                FetchRest rest = new FetchRest(TabDocListOfflineActivity.this,
                                        codDoc, numDoc, button.getParam1());
                                rest.execute();
                            }
                        } else if (button.getDesAux().toUpperCase().equals("DOCGENPDF")) {
                            // The QR dialog needs exactly one selected row. With more, the toast
                            // says only one item may be selected, and the actions dialog stays
                            // open.
                            if (selectedItems.size() == 1) {
                                alertAcciones.dismiss();
                                String codDoc = selectedItems.get(0).get("CodDoc");
                                String numDoc = selectedItems.get(0).get("NumDoc");

                                AlertDialog.Builder mBuilder = new AlertDialog.Builder(TabDocListOfflineActivity.this).setTitle(codDoc + "-" + numDoc);
                                FrameLayout frameView = new FrameLayout(TabDocListOfflineActivity.this);
                                mBuilder.setView(frameView);
                                mBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                alertDialog = mBuilder.create();

                                final LayoutInflater inflater = alertDialog.getLayoutInflater();
                                View dialoglayout = inflater.inflate(R.layout.activity_confirmacion_vexi, frameView);

                                ImageView imgQr = (ImageView) dialoglayout.findViewById(R.id.qr);
                                TextView txt_usuario = (TextView) dialoglayout.findViewById(R.id.txt_usuario);
                                TextView view1 = (TextView) dialoglayout.findViewById(R.id.txt_nmb_documento);
                                TextView txt_nro_documento = (TextView) dialoglayout.findViewById(R.id.txt_nro_documento);
                                Button btn_demo = (Button) dialoglayout.findViewById(R.id.btn_aceptar);
                                // The accept button of the shared layout is hidden, so the dialog
                                // closes only with "Cerrar".
                                btn_demo.setVisibility(View.GONE);

                                UsuarioDAO usuarioDAO = UsuarioDAO.getInstance(TabDocListOfflineActivity.this);
                                SiMaeUsu siMaeUsu = usuarioDAO.getSesionUsuario();
                                txt_usuario.setText(siMaeUsu.getNomUsu());
                                txt_nro_documento.setText(codDoc + "-" + numDoc);
                                // The QR image is fetched in the background and placed into imgQr
                                // when the task finishes. The dialog shows at once, with the image
                                // filling in later.
                                TabDocListOfflineActivity.FetchRestQR task = new TabDocListOfflineActivity.FetchRestQR(
                                        TabDocListOfflineActivity.this, codDoc, numDoc, imgQr);
                                task.execute();
                                alertDialog.show();
                            } else {
                                Toast.makeText(getApplicationContext(), "Solo se puede seleccionar un item.", Toast.LENGTH_LONG).show();
                            }
                        } else if (button.getDesAux().toUpperCase().equals("UPDCMPDOC")) {
                            // The field editor updates the first selected document's column named
                            // by Cta02.
                            alertAcciones.cancel();
                            showFrmEditCmp(button);
                        } else {
                            // Any other action works on the first selected row. APKFRM01 opens the
                            // document generation screen, and any other form opens offline event
                            // generation.
                            String codDoc = selectedItems.get(0).get("CodDoc");
                            String numDoc = selectedItems.get(0).get("NumDoc");
                            String numIte = selectedItems.get(0).get("NumIte");
                            if (button.getCta02().equalsIgnoreCase("APKFRM01")) {
                                // Gen_Doc of the button's Param3 table gives the document type to
                                // generate. With no such row nothing starts, and the actions
                                // dialog stays open.
                                List<Maetabdet> lstItem = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(
                                        button.getParam3(), "A", "Gen_Doc");
                                if (lstItem.size() > 0) {
                                    intent = new Intent(TabDocListOfflineActivity.this, PedidosActivityFragments.class);
                                    intent.putExtra("OPCION_PARAM1", lstItem.get(0).getDesAux().toUpperCase());
                                    intent.putExtra("OPCION_PARAM2", PARAM_2);
                                    intent.putExtra("OPCION_PARAM3", PARAM_3);
                                    intent.putExtra("TITU_TRANSACCION", sTitulo);
                                    intent.putExtra("CODDOC_REL", codDoc);
                                    intent.putExtra("NUMDOC_REL", numDoc);
                                    intent.putExtra("NUMITE_REL", numIte);
                                    intent.putExtra("EVENTO_REL", button.getDesAux2());
                                    alertAcciones.dismiss();
                                    startActivity(intent);
                                }
                            } else {
                                // The event screen gets its input through static fields, not
                                // extras: the tip event, the button row, the selection and the
                                // fields.
                                intent = new Intent(TabDocListOfflineActivity.this, GenerarEventoActivityOffline.class);
                                GenEveActivity.fotoCad64 = "";
                                GenerarEventoActivityOffline.sTipEve = button.getDesAux2();
                                selectedEventButton = button.getDesAux2();
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                                IntentHelper.selectedMaetab = button;
                                IntentHelper.staticListOfSelectedItems = selectedItems;
                                IntentHelper.staticListOfCampos = listaCampos;

                                // The scanner and mark lists are cleared and, further down,
                                // replaced with new empty lists, so the event screen starts
                                // without earlier scans.
                                ScannerEventosFragment.anexos.clear();
                                ScannerEventosFragment.anexosString.clear();
                                ScannerEventosFragment.paquetesString.clear();
                                MarcasFragment.saldos.clear();

                                // A CanTot found among the selection through the field
                                // configuration overrides the value stored on tap. A blank result
                                // keeps the earlier value.
                                String rs = BOUtil.buscarParamDoc("CanTot", selectedItems, IntentHelper.staticListOfCampos);
                                rs = BOUtil.null2blank(rs);
                                if (!rs.isEmpty()) {
                                    json_temporal.put("CanTot", BOUtil.null2blank(rs));
                                }
                                // colTkt names the column holding the ticket. The BusIdApk column
                                // wins over BusTktApk when both conditions hold, because it is
                                // read second.
                                String colTkt = null;
                                Opciones opcion = OpcionesDAO.getInstance(this).getOpcionxCodigo(TabDocFiltrosActivity.codOpc);
                                if (opcion != null) {
                                    if (TabDocListActivity.evento_ticket.length() > 0) {
                                        List<Maetabdet> lstItem = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(
                                                opcion.getParam3(), "A", "BusTktApk");
                                        if (lstItem != null && lstItem.size() > 0) {
                                            colTkt = lstItem.get(0).getDesAux();
                                        }
                                    }
                                    if (TabDocListActivity.evento_paquete != null) {
                                        List<Maetabdet> lstItem = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(
                                                opcion.getParam3(), "A", "BusIdApk");
                                        if (lstItem != null && lstItem.size() > 0) {
                                            colTkt = lstItem.get(0).getDesAux();
                                        }
                                    }

                                }

                                // ticket becomes the value of that column, matched ignoring case,
                                // in the last selected row that has it.
                                if (colTkt != null && !colTkt.isEmpty()) {
                                    ticket = "";
                                    for (LinkedHashMap<String, String> map : selectedItems) {
                                        for (Map.Entry<String, String> entry : map.entrySet()) {
                                            if (entry.getKey().equalsIgnoreCase(colTkt)) {
                                                ticket = entry.getValue();
                                            }
                                        }
                                    }
                                }

                                ScannerEventosFragment.anexos = new ArrayList<>();
                                ScannerEventosFragment.anexosString = new ArrayList<>();
                                ScannerEventosFragment.paquetesString = new ArrayList<>();
                                ScannerEventosFragment.paquetesStringPantalla = new ArrayList<>();
                                // The actions dialog is dismissed before the event screen starts,
                                // which opens with FLAG_ACTIVITY_CLEAR_TOP.
                                alertAcciones.dismiss();
                                startActivity(intent);
                            }
                        }
                    }
                }
            }
        } else {
            // With nothing selected, only a NEWGRUREL button does anything. It opens an empty
            // new-group modal.
            if (eventActionForm) {
                for (final Maetabdet button : listaBotones) {
                    if (button.getDesAux1().equals(selectedButton)) {
                        if (button.getDesAux().toUpperCase().equals("NEWGRUREL")) {
                            openForm("", "", button.getDesAux().toUpperCase(), button.getDesAux2(), button.getCta01());
                            alertAcciones.dismiss();
                        }
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Ningun Registro Seleccionado", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shows the package-group modal and assigns the static views that actualizar,
     * ValidaPaqueteOnline and editarPaquetes update. For EDIGRUREL it loads the existing group.
     * Any other type starts a new group with an empty package list.
     */
    private void mostrarFormularioMODAL(String dsc, final String IdPaq, final String tipoEvento, final String maetabdet, final String mascara) {
        dialog = new AlertDialog.Builder(this);
        dialog.setTitle(null);
        dialog.setCancelable(true);

        View alertLayout = null;
        alertLayout = getLayoutInflater().inflate(R.layout.layout_modal, null);
        final Button buttonAgregarQR = (Button) alertLayout.findViewById(R.id.buttonAgregarQR);
        btnActivar = (Button) alertLayout.findViewById(R.id.btnActivar);
        btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        buttonAgregar = (Button) alertLayout.findViewById(R.id.buttonAgregar);
        buttonQuitar = (Button) alertLayout.findViewById(R.id.buttonQuitar);
        btnGuardar = (Button) alertLayout.findViewById(R.id.btnGuardar);
        txt_nuevo_editar = (TextView) alertLayout.findViewById(R.id.txt_nuevo_editar);
        txt_descripcion = (TextView) alertLayout.findViewById(R.id.txt_descripcion);
        txt_packing = (TextView) alertLayout.findViewById(R.id.txt_packing);
        txt_titulo_auxiliar = (TextView) alertLayout.findViewById(R.id.textView5);
        txt_titulo = (TextView) alertLayout.findViewById(R.id.textView4);
        // A blank description leaves the layout's text. For a new group the description is emptied
        // anyway just below.
        if (BOUtil.null2blank(dsc).length() > 0) {
            txt_descripcion.setText(dsc);
        }
        if (tipoEvento.equals("EDIGRUREL")) {
            txt_packing.setText(IdPaq);
            txt_nuevo_editar.setText("Editar ");
        } else {
            txt_descripcion.setText("");
            txt_nuevo_editar.setText("Nuevo");
            // Starting a new group drops any packages left from an earlier modal.
            TabDocListOfflineActivity.listaPaquetesAux = new ArrayList<LinkedHashMap<String, String>>();
        }

        buttonAgregarQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                camaraPaquete();
            }
        });

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertPaquete.dismiss();
            }
        });

        // Activates the packing of the first selected row through activarpackinglist2, which also
        // hides the editing buttons on success.
        btnActivar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //ACTIVAR EL PACKING ACTUAL
                JSONObject cabpaq;
                try {
                    cabpaq = new JSONObject();
                    cabpaq.put("CodPac", BOUtil.null2blank(selectedItems.get(0).get("# Packing")));   //obtiene el packing seleccionado
                    cabpaq.put("Descripcion", BOUtil.null2blank(selectedItems.get(0).get("Descripción")));
                    cabpaq.put("Editar", true);
                    cabpaq.put("UpdSolCab", true);
                    cabpaq.put("FlkAct", true);
                    cabpaq.put("lstDocRelPaq", new JSONArray());
                    activarpackinglist2 rest = new activarpackinglist2(TabDocListOfflineActivity.this, cabpaq.toString());
                    rest.execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Opens the package search screen configured by the last TABBUSPAQ row of this table:
        // Cta02 is sent as the option code and DesAux2 as the table.
        buttonAgregar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent tabDocFilIntent = new Intent(TabDocListOfflineActivity.this, TabDocFiltrosAux.class);
                String codigo = "";
                String mtab = "";

                List<Maetabdet> maetabs = MaetabdetDAO.getInstance(TabDocListOfflineActivity.this).getAll();
                for (Maetabdet maetab : maetabs) {
                    if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().equals("TABBUSPAQ")) {
                        codigo = maetab.getCta02();
                        mtab = maetab.getDesAux2();
                    }
                }

                String desopc = "Tablero detalle de documento";

                tabDocFilIntent.putExtra("OPCION_PARAM1", PARAM_1);
                tabDocFilIntent.putExtra("OPCION_PARAM2", PARAM_2);
                tabDocFilIntent.putExtra("OPCION_PARAM3", mtab);
                tabDocFilIntent.putExtra("DESOPC", desopc);
                tabDocFilIntent.putExtra("COD_OPC", codigo);

                startActivity(tabDocFilIntent);
            }
        });

        // Removes the packages whose "CHECK" value is "SI" in any case, then rebuilds the list and
        // both totals from what remains. If nothing is checked, the list is only redrawn.
        buttonQuitar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TabDocListOfflineActivity.listaPaquetesAux.size() > 0) {
                    ArrayList<LinkedHashMap<String, String>> temporal = new ArrayList<LinkedHashMap<String, String>>();
                    ArrayList<String> item_delete = new ArrayList<String>();
                    List<Integer> items_pos = new ArrayList<Integer>();

                    int cont = 0;
                    for (LinkedHashMap<String, String> map : TabDocListOfflineActivity.listaPaquetesAux) {
                        // Packages to keep are copied into a new list, which then replaces
                        // listaPaquetesAux.
                        if (BOUtil.null2blank(map.get("CHECK")).toUpperCase().equals("SI")) {
                            items_pos.add(cont);
                        } else {
                            temporal.add(map);
                        }
                        cont++;
                    }
                    TabDocListOfflineActivity.listaPaquetesAux = temporal;


                    List<RowPaquete> rowItems = new ArrayList<RowPaquete>();
                    int contador = 0;
                    Double pesos = new Double("0");
                    Double aprobados = new Double("0");
                    int cantidad_aprobados = 0;
                    for (LinkedHashMap<String, String> map : TabDocListOfflineActivity.listaPaquetesAux) {
                        // Net weight comes from "Peso Neto", or from "Pes.Net" when the first is
                        // blank, and is parsed as a Double.
                        String t1 = BOUtil.null2blank(map.get("Peso Neto"));
                        if (t1.length() == 0) t1 = BOUtil.null2blank(map.get("Pes.Net"));
                        Double tmp = new Double(t1);
                        pesos += tmp;
                        // A package counts as active when its TipEve is non-blank. Weights 1.5 and
                        // 2.25, the second with TipEve set, give a total of 3.75 and an active
                        // total of 2.25, both formatted by BOUtil.redondear to 3 places.
                        if (BOUtil.null2blank(map.get("TipEve")).length() > 0) {
                            aprobados += tmp;
                            cantidad_aprobados++;
                        }
                        // Only the IDPAQ entry, matched ignoring case, creates a row, so each
                        // package gives one list row.
                        for (Map.Entry<String, String> entry : map.entrySet()) {
                            if (entry.getKey().equalsIgnoreCase("IDPAQ")) {
                                RowPaquete item = new RowPaquete(contador + "", false, entry.getValue()
                                        , map.get("TDP") + " - ", map.get("Pedido") + " - ", map.get("Id") + " P.N: " + BOUtil.redondear(tmp, "3") + " - " + BOUtil.null2blank(map.get("TipEve")));
                                rowItems.add(item);
                                contador++;
                            }
                        }
                    }
                    TabDocListOfflineActivity.adapter_modal = new PaqueteAdapter(DBOpenHelper.getContext(), rowItems);
                    TabDocListOfflineActivity.list_modal.setAdapter(TabDocListOfflineActivity.adapter_modal);
                    txt_titulo.setText("TOTAL PAQUETES : " + listaPaquetesAux.size() + " - P.N " + BOUtil.redondear(pesos, "3"));
                    txt_titulo_auxiliar.setText("TOTAL PAQUETES ACTIVOS : " + cantidad_aprobados + " - P.N : " + BOUtil.redondear(aprobados, "3"));

                } else {
                    Toast.makeText(DBOpenHelper.getContext(), "Ningun Item seleccionad.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        final String tipoEvento_aux = tipoEvento;
        final String packing_aux = IdPaq;
        // Saves the group by sending one lstDocRelPaq entry per package to procesarpackinglist,
        // along with the mascara value from the button's Cta01. An empty list only shows a toast.
        btnGuardar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (TabDocListOfflineActivity.listaPaquetesAux.size() > 0) {
                    JSONObject cab;
                    try {
                        // A new group is sent with an empty CodPac and editar false. EDIGRUREL
                        // sends the existing packing as CodPac with editar true.
                        cab = new JSONObject();
                        cab.put("CodPac", "");
                        cab.put("Descripcion", txt_descripcion.getText().toString());
                        cab.put("editar", false);
                        cab.put("FlkAct", false);
                        cab.put("UpdSolCab", false);

                        if (tipoEvento_aux.equals("EDIGRUREL")) {
                            cab.put("CodPac", packing_aux);
                            cab.put("editar", true);
                        }

                        JSONArray lstDocRelPaq = new JSONArray();
                        for(int i = 0; i < TabDocListOfflineActivity.listaPaquetesAux.size(); i++) {
                            JSONObject detCla = new JSONObject();

                            // Document type and number come from TDP and Pedido, falling back to
                            // TD and "Numero OP" when blank.
                            String sCodDoc = BOUtil.null2blank(TabDocListOfflineActivity.listaPaquetesAux.get(i).get("TDP"));
                            String sNumDoc = BOUtil.null2blank(TabDocListOfflineActivity.listaPaquetesAux.get(i).get("Pedido"));
                            if(sCodDoc.length() == 0) sCodDoc = BOUtil.null2blank(TabDocListOfflineActivity.listaPaquetesAux.get(i).get("TD"));
                            if(sNumDoc.length() == 0) sNumDoc = BOUtil.null2blank(TabDocListOfflineActivity.listaPaquetesAux.get(i).get("Numero OP"));

                            detCla.put("CodDoc", sCodDoc);
                            detCla.put("NumDoc", sNumDoc);
                            detCla.put("IdPaq", TabDocListOfflineActivity.listaPaquetesAux.get(i).get("IdPaq"));
                            detCla.put("CodEmp", "E1");
                            detCla.put("CodGru", "G1");

                            // The line number comes from "Ite", or "IT" when blank. Unit and
                            // quantity are read from "U.M." and "CanTot" as they stand.
                            String NumIte = BOUtil.null2blank(TabDocListOfflineActivity.listaPaquetesAux.get(i).get("Ite"));
                            String xTipUni = BOUtil.null2blank(TabDocListOfflineActivity.listaPaquetesAux.get(i).get("U.M."));
                            String CanTot = BOUtil.null2blank(TabDocListOfflineActivity.listaPaquetesAux.get(i).get("CanTot"));
                            if(NumIte.length() == 0) NumIte = BOUtil.null2blank(TabDocListOfflineActivity.listaPaquetesAux.get(i).get("IT"));
                            if(xTipUni.length() == 0) xTipUni = BOUtil.null2blank(TabDocListOfflineActivity.listaPaquetesAux.get(i).get("U.M."));
                            if(CanTot.length() == 0) CanTot = BOUtil.null2blank(TabDocListOfflineActivity.listaPaquetesAux.get(i).get("CanTot"));

                            detCla.put("NumIte", NumIte);
                            detCla.put("xTipUni", xTipUni);
                            detCla.put("CanTot", CanTot);
                            // Every entry is sent with fixed values: no preselection, no
                            // conversion unit and a converted quantity of "0".
                            detCla.put("PreSelPaq", false);
                            detCla.put("xTipUniCon", "");
                            detCla.put("CanTotCon", "0");
                            lstDocRelPaq.put(detCla);
                        }
                        cab.put("lstDocRelPaq", lstDocRelPaq);
                        new procesarpackinglist(TabDocListOfflineActivity.this, cab.toString(), mascara).execute();

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(DBOpenHelper.getContext(), "No hay items para guardar", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The list starts empty. For edits, editarPaquetes fills it once the server answers.
        List<RowPaquete> rowItems = new ArrayList<RowPaquete>();
        list_modal = (ListView) alertLayout.findViewById(R.id.listView1);
        adapter_modal = new PaqueteAdapter(DBOpenHelper.getContext(), rowItems);
        list_modal.setAdapter(adapter_modal);


        dialog.setView(alertLayout);
        alertPaquete = dialog.create();
        alertPaquete.show();
        // The modal takes the full screen width and 98% of its height, so a 1920-pixel-high screen
        // gives 1881 pixels.
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        alertPaquete.getWindow().setLayout(xwidth, xheight);


        // The load starts after show(), so the static views it updates are already assigned when
        // it finishes.
        if (tipoEvento.equals("EDIGRUREL")) {
            new TabDocListOfflineActivity.editarPaquetes(TabDocListOfflineActivity.this, IdPaq).execute();
        }
    }

    /**
     * Builds the action buttons from the configuration rows. Rows with a blank Activo are skipped.
     * Keys are "button" plus the row's index in the full list, so the map keeps configuration
     * order.
     */
    private LinkedHashMap<String, Button> generateAccionButtons(List<Maetabdet> collection) {
        LinkedHashMap<String, Button> mapOfButtons = new LinkedHashMap<String, Button>();
        for (int i = 0; i < collection.size(); i++) {
            Button btn = new Button(this);
            // An empty TipEve shows the button for every row. Otherwise it must equal the selected
            // row's NomSubArt02, ignoring case. With nothing selected, a button with a non-empty
            // TipEve is not shown.
            if ((BOUtil.null2blank(collection.get(i).getTipEve()).length() <= 0
                    || !selectedItems.isEmpty() && selectedItems.get(0).get("NomSubArt02").toUpperCase().equals(collection.get(i).getTipEve().toUpperCase()))
                    && !BOUtil.null2blank(collection.get(i).getActivo()).equals("")) {
                // The tag holds the row's index in the full list. Ids are assigned later by
                // position among the buttons shown.
                String strTxt = "button" + i;
                btn.setTag(i);
                btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
                btn.setTextColor(Color.DKGRAY);
                btn.setText(collection.get(i).getDesAux1());
                btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (Map.Entry<String, Button> entry : mapAcciones.entrySet()) {
                            if (v.getTag() == entry.getValue().getTag()) {
                                continue;
                            }
                            entry.getValue().setTextColor(Color.DKGRAY);
                        }
                    }
                });
                // sin seleccion solo se muestra la accion de nuevo grupo
                if (listofSelectedIndexes.size() != 0 || collection.get(i).getDesAux().toUpperCase().equals("NEWGRUREL")) {
                    // With rows selected every passing button is kept. With none, only NEWGRUREL
                    // is.
                    mapOfButtons.put(strTxt, btn);
                }
            }
        }
        return mapOfButtons;
    }

    /**
     * Passes its arguments through to mostrarFormularioMODAL unchanged.
     */
    private void openForm(String dsc, String IdPaq, String tipoEvento, String maetab, String mascara) {
        mostrarFormularioMODAL(dsc, IdPaq, tipoEvento, maetab, mascara);
    }

    /**
     * Activates a packing chosen in the actions dialog. It first checks on the report service that
     * every package of the packing has a TipEve, and only then calls procesarpackinglist.
     */
    public class activarpackinglist extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private Boolean paquetesValidados = true;
        private boolean isjson;
        private ProgressDialog dialog;
        private String jsonSend;
        private Context mContext;

        public activarpackinglist(Context context, String jsonSend) {
            mContext = context;
            this.jsonSend = jsonSend;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String cTablero = "";

            // The report option is the Cta01 of the last CAMPO row whose DesAux is "MAETAB".
            List<Maetabdet> maetabs = MaetabdetDAO.getInstance(TabDocListOfflineActivity.this).getAll();
            for (Maetabdet maetab : maetabs) {
                if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().startsWith("CAMPO") && maetab.getDesAux().toUpperCase().equals("MAETAB")) {
                    cTablero = maetab.getCta01();
                }
            }

            // The packing code is the first selected row's "# Packing". It is sent as the FiltroA4
            // query value without URL encoding.
            String packingList = BOUtil.null2blank(selectedItems.get(0).get("# Packing"));
            String url1 = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?FiltroA4=" + packingList;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh1 = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String jsonValidacion = sh1.fetch(url1, cTablero);

            if (jsonValidacion != null && jsonValidacion.length() > 0) {
                JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonValidacion), "tabdoc");

                try {

                    JSONObject jsonObj = new JSONObject(jsonValidacion);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    // One package with a blank TipEve stops activation: rows with "A", "" and "B"
                    // give false. An empty tabdoc array passes, because the loop does not run.
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        String tipEve = BOUtil.null2blank(c.getString("TipEve"));
                        if (tipEve.length() == 0) {
                            paquetesValidados = false;
                        }
                    }
                } catch (final JSONException e) {
                    paquetesValidados = false;
                }

            } else {
                paquetesValidados = false;
            }

            // The activation call runs only after validation and sends the payload built in
            // onButtonClick with an empty mask.
            if (paquetesValidados) {
                String user = siMaeUsu.getCodUsu();
                String pwd = siMaeUsu.getPasUsu();
                final HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
                String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/procesarpackinglist";
                isjson = sh.procesarpackinglist(url, jsonSend, "");
                jsonStr = sh.getRpta();
            }
            return null;
        }

        private ArrayList<String> getJsonKeys(JSONObject json) {
            ArrayList<String> jsonKeys = new ArrayList<String>();
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                jsonKeys.add(iter.next());
            }
            return jsonKeys;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.cancel();
            // Validation failure shows the pending-approval alert. A failed call shows the
            // server's Estado and Mensaje, or the raw reply when it is not JSON.
            if (paquetesValidados) {
                if (isjson) {
                    Toast.makeText(TabDocListOfflineActivity.this.getApplicationContext(), "Se Activo el packing con exito.", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertView(mContext, json.getString("Estado"),
                                json.getString("Mensaje"));
                    } catch (JSONException e) {
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        e.printStackTrace();
                    } catch (NullPointerException ex) {
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        ex.printStackTrace();
                    }
                }
            } else {
                BOUtil.alertView(mContext, "Validar Paquetes", "Existen paquetes pendientes de aprobación.");
            }

        }
    }

    /**
     * Same validation and activation as activarpackinglist, started from the modal's activate
     * button. On success it also hides the modal's activate, add and remove buttons.
     */
    public class activarpackinglist2 extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private Boolean paquetesValidados = true;
        private boolean isjson;
        private ProgressDialog dialog;
        private String jsonSend;
        private Context mContext;

        public activarpackinglist2(Context context, String jsonSend) {
            mContext = context;
            this.jsonSend = jsonSend;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String cTablero = "";

            List<Maetabdet> maetabs = MaetabdetDAO.getInstance(TabDocListOfflineActivity.this).getAll();
            for (Maetabdet maetab : maetabs) {
                if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().startsWith("CAMPO") && maetab.getDesAux().toUpperCase().equals("MAETAB")) {
                    cTablero = maetab.getCta01();
                }
            }

            String packingList = BOUtil.null2blank(selectedItems.get(0).get("# Packing"));
            String url1 = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?FiltroA4=" + packingList;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh1 = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String jsonValidacion = sh1.fetch(url1, cTablero);

            if (jsonValidacion != null && jsonValidacion.length() > 0) {
                try {

                    JSONObject jsonObj = new JSONObject(jsonValidacion);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        String tipEve = BOUtil.null2blank(c.getString("TipEve"));
                        if (tipEve.length() == 0) {
                            paquetesValidados = false;
                        }
                    }
                } catch (final JSONException e) {
                    paquetesValidados = false;
                }

            } else {
                paquetesValidados = false;
            }

            if (paquetesValidados) {
                String user = siMaeUsu.getCodUsu();
                String pwd = siMaeUsu.getPasUsu();
                final HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
                String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/procesarpackinglist";
                isjson = sh.procesarpackinglist(url, jsonSend, "");
                jsonStr = sh.getRpta();
            }
            return null;
        }

        private ArrayList<String> getJsonKeys(JSONObject json) {
            ArrayList<String> jsonKeys = new ArrayList<String>();
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                jsonKeys.add(iter.next());
            }
            return jsonKeys;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.cancel();
            // The three buttons are hidden only on success, so after a failure the user can still
            // edit the group and try again.
            if (paquetesValidados) {
                if (isjson) {
                    Toast.makeText(TabDocListOfflineActivity.this.getApplicationContext(), "Se Activo el packing con exito.", Toast.LENGTH_LONG).show();
                    btnActivar.setVisibility(View.GONE);
                    buttonAgregar.setVisibility(View.GONE);
                    buttonQuitar.setVisibility(View.GONE);
                } else {
                    try {
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertView(mContext, json.getString("Estado"),
                                json.getString("Mensaje"));
                    } catch (JSONException e) {
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        e.printStackTrace();
                    } catch (NullPointerException ex) {
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        ex.printStackTrace();
                    }
                }
            } else {
                BOUtil.alertView(mContext, "Validar Paquetes", "Existen paquetes pendientes de aprobación.");
            }

        }
    }



    /**
     * Saves a group to procesarpackinglist, passing mascara as given. On success it locks the
     * modal and shows the server's message in the packing field.
     */
    public class procesarpackinglist extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private ProgressDialog dialog;
        private String jsonSend;
        private String mascara;
        private Context mContext;
        boolean isjson;

        public procesarpackinglist(Context context, String jsonSend, String mascara) {
            mContext = context;
            this.mascara = mascara;
            this.jsonSend = jsonSend;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            final HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
            String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/procesarpackinglist";
            // isjson is the HttpClient result of the call. The reply text is read afterwards for
            // either outcome.
            isjson = sh.procesarpackinglist(url, jsonSend, mascara);
            jsonStr = sh.getRpta();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.cancel();
            if (isjson) {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    // The Mensaje of a successful reply is shown as the packing code. Editing is
                    // then locked by disabling the description and hiding add, remove and save.
                    txt_packing.setText(json.getString("Mensaje"));
                    txt_descripcion.setEnabled(false);
                    buttonAgregar.setVisibility(View.GONE);
                    buttonQuitar.setVisibility(View.GONE);
                    btnGuardar.setVisibility(View.GONE);
                    // A blank mascara reports an update, and a non-blank one reports a new
                    // registration.
                    if (BOUtil.null2blank(mascara).length() == 0) {
                        Toast.makeText(TabDocListOfflineActivity.this.getApplicationContext(), "Se actualizo el packing con exito.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(TabDocListOfflineActivity.this.getApplicationContext(), "Se registro el packing con exito.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"),
                            json.getString("Mensaje"));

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
     * Loads an existing group's packages from the report service into listaPaquetesAux and shows
     * them with their weights and active state.
     */
    public class editarPaquetes extends AsyncTask<Void, Void, Void> {
        String jsonStr;
        ArrayList<String> keys;
        LinkedHashMap<String,String> tabDocHash;
        private ProgressDialog dialog;
        Context mContext;
        private String codigoTablero = "";
        private String estadoPaquete = "";

        private String IdPaq = "";

        public editarPaquetes(Context context, String IdPaq) {
            this.IdPaq = IdPaq;
            this.mContext = context;
            dialog = new ProgressDialog(context);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The list is replaced in the background before the request, so a failed load leaves
            // it empty.
            TabDocListOfflineActivity.listaPaquetesAux = new ArrayList<LinkedHashMap<String, String>>();
            for (Maetabdet maetab : MaetabdetDAO.getInstance(TabDocListOfflineActivity.this).getAll()) {
                if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().startsWith("CAMPO") && maetab.getDesAux().toUpperCase().equals("MAETAB")) {
                    codigoTablero = maetab.getCta01();
                }
            }

            // Making a request to url and getting response
            String url = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?FiltroA4=" + IdPaq;
            // The report option is the Cta01 of the last CAMPO row whose DesAux is "MAETAB", and
            // FiltroA4 carries the packing code.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String s = sh.fetch(url, codigoTablero);
            jsonStr = s;

            if (jsonStr != null && jsonStr.length() > 0) {
                JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");

                try {


                    JSONObject jsonObj = new JSONObject(this.jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    // Keys are taken from the first row and read from every row. A row without one
                    // of them makes getString throw, and the list keeps the rows read before it.
                    keys = getJsonKeys(tabDocs.getJSONObject(0));

                    // looping through All List
                    for (int i = 0; i < tabDocs.length(); i++) {
                        tabDocHash = new LinkedHashMap<>();
                        JSONObject c = tabDocs.getJSONObject(i);

                        for (String key : keys) {
                            String value = c.getString(key);
                            tabDocHash.put(key, value);

                        }
                        String DB = Sesion.getInstance(mContext).getDB();
                        MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
                        TabDocListOfflineActivity.listaPaquetesAux.add(tabDocHash);
                    }
                } catch (final JSONException e) {

                }
            }
            return null;
        }

        private ArrayList<String> getJsonKeys(JSONObject json) {
            ArrayList<String> jsonKeys = new ArrayList<String> ();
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
            if (jsonStr != null && jsonStr.length() > 0) {
                List<RowPaquete> rowItems = new ArrayList<RowPaquete>();

                int contador = 0;
                Double pesos = new Double("0");
                Double aprobados = new Double("0");
                int cantidad_aprobados = 0;
                estadoPaquete = "";
                for (LinkedHashMap<String, String> map : TabDocListOfflineActivity.listaPaquetesAux) {
                    // Weight is read only from "Peso Neto" here.
                    Double tmp = new Double(map.get("Peso Neto"));
                    pesos += tmp;

                    // The last package with a non-empty "Activo" decides the state: "1" gives
                    // ACTIVO and any other value gives INACTIVO. With none, the state stays "".
                    if (BOUtil.null2blank(map.get("Activo")).length() > 0) {
                        if (BOUtil.null2blank(map.get("Activo")).equals("1")){
                            estadoPaquete = "ACTIVO";
                        } else {
                            estadoPaquete = "INACTIVO";
                        }
                    }


                    if(BOUtil.null2blank(map.get("TipEve")).length() > 0) {
                        aprobados += tmp;
                        cantidad_aprobados++;
                    }
                    RowPaquete item = new RowPaquete(contador + "", false, map.get("IdPaq") + "",
                            map.get("TDP") + " - ",
                            map.get("Pedido") + " - ", map.get("Id") + " P.N: " + BOUtil.redondear(tmp, "3") + " - " + BOUtil.null2blank(map.get("TipEve")));
                    rowItems.add(item);
                    contador++;
                }

                adapter_modal = new PaqueteAdapter(mContext, rowItems);
                list_modal.setAdapter(adapter_modal);
                txt_titulo.setText("TOTAL PAQUETES : " + listaPaquetesAux.size() + " - P.N " + BOUtil.redondear(pesos, "3"));
                // The header becomes the report option, the earlier label and the state joined by
                // " - ", for example "T1 - Editar  - ACTIVO".
                txt_nuevo_editar.setText(codigoTablero + " - " + txt_nuevo_editar.getText().toString() + " - " + estadoPaquete);
                // An active group cannot be edited, so the add, remove and activate buttons are
                // hidden.
                if (estadoPaquete.equals("ACTIVO")) {
                    buttonAgregar.setVisibility(View.GONE);
                    buttonQuitar.setVisibility(View.GONE);
                    btnActivar.setVisibility(View.GONE);
                }
                txt_titulo_auxiliar.setVisibility(View.VISIBLE);
                txt_titulo_auxiliar.setText("TOTAL PAQUETES ACTIVOS : " + cantidad_aprobados + " - P.N : " + BOUtil.redondear(aprobados, "3"));

            } else {
                Toast.makeText(mContext, "No se ha recuperado ningun registro",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }



    /**
     * Static so the static agregarBoton2 can start it. It looks up a scanned or typed package code
     * on the report service and merges the rows it returns into the modal.
     */
    public static class ValidaPaqueteOnline extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private ProgressDialog dialog;
        private String codigo;
        private Context mContext;
        private DecoratedBarcodeView bcode = null;

        /**
         * bcodeView is null for typed codes. When given, the camera is resumed after a successful
         * lookup.
         */
        public ValidaPaqueteOnline(Context context, String codigo, DecoratedBarcodeView bcodeView ) {
            mContext = context;
            this.codigo = codigo;
            if (bcodeView != null) {
                this.bcode = bcodeView;
            }
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String sOpcion = "";
            String filtro = "";
            List<Maetabdet> maetabs = MaetabdetDAO.getInstance(mContext).getAll();
            // The last TABVALPAQ row of table param3 gives the report option in Cta02 and the
            // query parameter name in DesAux1.
            for (Maetabdet maetab : maetabs) {
                if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3) && maetab.getCodIte().toUpperCase().equals("TABVALPAQ")) {
                    sOpcion = maetab.getCta02();
                    filtro = maetab.getDesAux1();
                }
            }

            // Making a request to url and getting response
            String url = Sesion.getInstance(DBOpenHelper.getContext()).getServerReportesRest() + "?" + filtro + "=" + Uri.encode(codigo);
            // The URL is "?" plus that name, "=" and the code after Uri.encode. A code made of
            // digits and hyphens passes through unchanged.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            jsonStr = sh.fetch(url, sOpcion);


            return null;
        }

        private ArrayList<String> getJsonKeys(JSONObject json) {
            ArrayList<String> jsonKeys = new ArrayList<String>();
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

            // An empty reply means the code was not found. A reply that is not JSON, or has no
            // tabdoc rows, shows the raw text as an error. In both cases the camera stays paused.
            if (jsonStr != null && jsonStr.length() > 0) {

                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    // Keys come from the first row, and getJSONObject(0) on an empty array throws,
                    // which is caught below.
                    ArrayList<String> keys = getJsonKeys(tabDocs.getJSONObject(0));

                    ArrayList<LinkedHashMap<String, String>> selectedItemsTemporal = new ArrayList<LinkedHashMap<String, String>>();


                    // looping through All List
                    for (int i = 0; i < tabDocs.length(); i++) {
                        LinkedHashMap<String, String> tabDocHash = new LinkedHashMap<>();
                        JSONObject c = tabDocs.getJSONObject(i);

                        for (String key : keys) {
                            String value = c.getString(key);
                            tabDocHash.put(key, value);

                        }

                        selectedItemsTemporal.add(tabDocHash);
                    }

                    // The typed code is cleared, and the beep and vibrate confirm the scan. This
                    // casts mContext to Activity, which holds for sContext and for the activity
                    // passed by camaraPaquete.
                    mEdtCode.setText("");
                    BeepManager beepManager = new BeepManager((Activity) mContext);
                    beepManager.playBeepSoundAndVibrate();
                    if (bcode != null) bcode.resume();
                    // Merges the new rows into the shared package list and redraws the modal.
                    TabDocListOfflineActivity.actualizar(selectedItemsTemporal);

                } catch (final JSONException e) {
                    e.printStackTrace();
                    BOUtil.alertView(mContext, "Error", jsonStr);

                } catch (final NullPointerException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);

                }
            } else {
                BOUtil.alertView(mContext, "Error", "El codigo QR es incorrecto.");
            }
        }
    }


    /**
     * Adds rows whose IdPaq and Id pair is not yet in listaPaquetesAux, then rebuilds the modal's
     * list and totals from the whole list. Two rows with the same IdPaq but different Id values
     * are both kept.
     */
    public static void actualizar(ArrayList<LinkedHashMap<String, String>> listaPaquetesAuxa) {
        List<RowPaquete> rowItems = new ArrayList<RowPaquete>();
        for (LinkedHashMap<String, String> map : listaPaquetesAuxa) {
            Boolean agregar = true;
            for (LinkedHashMap<String, String> map_principal : listaPaquetesAux) {
                String IdPaq_principal = map_principal.get("IdPaq");
                String Id_principal = map_principal.get("Id");

                String IdPaq = map.get("IdPaq");
                String Id = map.get("Id");

                if (IdPaq_principal.equals(IdPaq) && Id_principal.equals(Id)) {
                    agregar = false;
                    break;
                }
            }
            if (agregar) {
                listaPaquetesAux.add(map);
                // The count button is redrawn after each added row, so its label matches the list
                // size.
                TabDocListOfflineActivity.agregarBoton2();
            }
        }

        int contador = 0;
        Double pesos = new Double("0");
        Double aprobados = new Double("0");
        int cantidad_aprobados = 0;
        for (LinkedHashMap<String, String> map : listaPaquetesAux) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                // Only the IDPAQ entry, matched ignoring case, creates a row, so each package
                // gives one list row.
                if (entry.getKey().equalsIgnoreCase("IDPAQ")) {
                    String t1 = BOUtil.null2blank(map.get("Peso Neto"));
                    if(t1.length() == 0) t1 = BOUtil.null2blank(map.get("Pes.Net"));
                    Double tmp = new Double(t1);
                    pesos += tmp;
                    if(BOUtil.null2blank(map.get("TipEve")).length() > 0) {
                        aprobados += tmp;
                        cantidad_aprobados++;
                    }
                    // Document type and number fall back from TDP and Pedido to TD and "Numero
                    // OP", as in the save payload.
                    String p = BOUtil.null2blank(map.get("TDP"));
                    String p1 = BOUtil.null2blank(map.get("Pedido"));
                    if(p.length() == 0) p = BOUtil.null2blank(map.get("TD"));
                    if(p1.length() == 0) p1 = BOUtil.null2blank(map.get("Numero OP"));
                    // When a package already belongs to a packing, its code is shown after the
                    // package id, for example "ID - PK1".
                    String packing = BOUtil.null2blank(map.get("Packing"));
                    String mensaje = entry.getValue();
                    if(packing.length() > 0) {
                        mensaje += " - " + packing;
                    }
                    RowPaquete item = new RowPaquete(contador + "", false, mensaje
                            , p + " - ", p1 + " - ", map.get("Id") + " - P.N: " + BOUtil.redondear(tmp, "3") + " - " + BOUtil.null2blank(map.get("TipEve")));
                    rowItems.add(item);
                    contador++;
                }
            }
        }
        // Uses the static views assigned by mostrarFormularioMODAL, so the modal must have been
        // opened before any lookup finishes.
        adapter_modal = new PaqueteAdapter(DBOpenHelper.getContext(), rowItems);
        list_modal.setAdapter(adapter_modal);
        txt_titulo.setText("TOTAL PAQUETES : " + listaPaquetesAux.size() + " - P.N " + BOUtil.redondear(pesos, "3"));
        txt_titulo_auxiliar.setText("TOTAL PAQUETES ACTIVOS : " + cantidad_aprobados + " - P.N : " + BOUtil.redondear(aprobados, "3"));
    }


    /**
     * Edits one header column of the first selected document in the local database. The column
     * name comes from the button's Cta02.
     */
    public void showFrmEditCmp(final Maetabdet button) {
        String titulo = "Campo : ";
        // The field label is the DesAux1 of the first CAMPO row whose DesAux contains Cta02,
        // ignoring case. With none, the default "Campo : " is shown.
        List<Maetabdet> maetabs = MaetabdetDAO.getInstance(TabDocListOfflineActivity.this).getAll();
        for (Maetabdet maetab : maetabs) {
            if (maetab.getCodTab().equals(TabDocFiltrosActivity.param3)  && maetab.getCodIte().toUpperCase().startsWith("CAMPO") && maetab.getDesAux().toUpperCase().contains(button.getCta02().toUpperCase())) {
                titulo = maetab.getDesAux1();
                break;
            }
        }
        final AlertDialog.Builder mBuilder = new AlertDialog.Builder(this).setTitle("Actualizar Datos");
        FrameLayout frameView = new FrameLayout(this);
        mBuilder.setView(frameView);
        mBuilder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });

        alertDialogEditCmp = mBuilder.create();
        final LayoutInflater inflater = alertDialogEditCmp.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_frm_edit_cmp, frameView);
        TextView txt_title = (TextView) dialoglayout.findViewById(R.id.txt_title);
        final EditText edt_field = (EditText) dialoglayout.findViewById(R.id.edt_field);
        txt_title.setText(titulo);
        Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogEditCmp.cancel();
            }
        });
        Button btnGenDoc = (Button) dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saving needs some text. The value is trimmed before the update.
                if (BOUtil.null2blank(edt_field.getText().toString()).length() == 0) {
                    BOUtil.alertView(TabDocListOfflineActivity.this, "Validar", "Debe ingresar un valor.");
                    return;
                }

                String codDoc = selectedItems.get(0).get("CodDoc");
                String numDoc = selectedItems.get(0).get("NumDoc");
                try {
                    // On success the editor closes and a confirmation is shown. On an SQLException
                    // the editor stays open and a toast reports the error.
                    MovCabDAO.getInstance(TabDocListOfflineActivity.this).updateField(button.getCta02(), edt_field.getText().toString().trim(), codDoc, numDoc);
                    alertDialogEditCmp.cancel();
                    BOUtil.alertView(TabDocListOfflineActivity.this, "Confirmación", "Se actualizo el valor ingresado.");
                } catch (SQLException throwables) {
                    throwables.printStackTrace();
                    Toast.makeText(TabDocListOfflineActivity.this.getApplicationContext(), "Ocurrio un error al actualizar el campo.", Toast.LENGTH_LONG).show();
                }
            }
        });
        alertDialogEditCmp.show();
    }


    /**
     * Loads a document from the report service into PedidosActivity's static cab and det fields,
     * then opens PedidosActivity in the mode set by PEDIDO_JSON.
     */
    private static class FetchRest extends AsyncTask<Void, Void, Void> {
        String jsonStr;
        HashMap<String, String> cod_alms = new LinkedHashMap<String, String>();
        String cod_subalm = "";
        private ProgressDialog dialog;
        private String opcion;
        Context mContext;
        private String codDoc;
        private String numDoc;
        private String codane;

        public FetchRest(Context context, String codDoc, String numDoc, String opcion) {
            mContext = context;
            dialog = new ProgressDialog(context);
            this.codDoc = codDoc;
            this.numDoc = numDoc;
            this.opcion = opcion;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The document type and number are sent as the FiltroB2 and FiltroB3 values.
            String url = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?FiltroB2=" + codDoc + "&FiltroB3=" + numDoc;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            // opcion holds one or two report options separated by "|". "A|B" fetches the header
            // with "A" and the lines with "B". "A" alone fetches the header only.
            final String[] codop = opcion.split("\\|");
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String s = sh.fetch(url, codop[0]);
            jsonStr = s;

            if (jsonStr != null && jsonStr.length() > 0) {
                JSONArray json_array = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");
                // The header is cleaned before the lines are fetched, and codane is taken from it.
                limpiarCabecera(json_array);

                if (codop.length > 1) {
                    // jsonStr now holds the lines' reply, so onPostExecute checks the last
                    // response received.
                    String sTabdocDetPed = sh.fetch(url, codop[1]);
                    jsonStr = sTabdocDetPed;
                    JSONArray json_array_det = BOUtil.getJsonArray(BOUtil.stringToJson(jsonStr), "tabdoc");
                    PedidosActivity.det = json_array_det;
                    limpiarDetalle();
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
            if (jsonStr != null && jsonStr.length() > 0) {
                // The option comes from the session's current option code. Without a matching
                // option nothing opens.
                Opciones dao = OpcionesDAO.getInstance(mContext).getOpcionxCodigo(Sesion.getInstance(mContext).getCodOpc());

                if (dao != null) {
                    Intent intent = new Intent(mContext, PedidosActivity.class);
                    intent.putExtra("OPCION_PARAM1", codDoc);
                    intent.putExtra("OPCION_PARAM2", dao.getParam2());
                    // OPCION_PARAM3 carries the joined sub-warehouse codes built by
                    // limpiarDetalle, for example "A|B|C".
                    intent.putExtra("OPCION_PARAM3", cod_subalm);
                    intent.putExtra("CODANE_TASK", codane);
                    intent.putExtra("TITU_TRANSACCION", dao.getDesOpc());
                    intent.putExtra("NOM_ACTIVITY", "TabDocListOfflineActivity");
                    intent.putExtra("PEDIDO_JSON", "SI");
                    mContext.startActivity(intent);
                }
            } else {
                Toast.makeText(mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Each array row is written into PedidosActivity.cab in turn, so the last row ends up as
         * the header. Boolean and date fields are normalised through BOUtil.
         */
        private void limpiarCabecera(JSONArray json_array) {
            for (int i = 0; i < json_array.length(); i++) {
                try {
                    PedidosActivity.cab = json_array.getJSONObject(i);
                    codane = PedidosActivity.cab.getString("CODANE");

                    BOUtil.limpiarBooleanJson(PedidosActivity.cab, "PAGCTA");
                    BOUtil.limpiarBooleanJson(PedidosActivity.cab, "FLAATE");
                    BOUtil.limpiarBooleanJson(PedidosActivity.cab, "BLQ04");
                    BOUtil.limpiarBooleanJson(PedidosActivity.cab, "CALAUT");

                    BOUtil.dateToJson(PedidosActivity.cab, "FECDOC");
                    BOUtil.dateToJson(PedidosActivity.cab, "FECENT");
                    BOUtil.dateToJson(PedidosActivity.cab, "FECEVE");
                    BOUtil.dateToJson(PedidosActivity.cab, "FECVEN");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Display-only keys, and the keys BOUtil.getEmptyJson reports as empty, are removed
            // from the header.
            PedidosActivity.cab.remove("Sdg-xTipEve");
            PedidosActivity.cab.remove("Sdg-xEstDoc");
            PedidosActivity.cab.remove("Sdg_BakColEve");
            PedidosActivity.cab.remove("Sdg_ForColEve");
            PedidosActivity.cab.remove("ToolText");
            List<String> remover_lineas = BOUtil.getEmptyJson(PedidosActivity.cab);
            for (String s : remover_lineas) {
                PedidosActivity.cab.remove(s);
            }
        }

        /**
         * Cleans each detail row in place within PedidosActivity.det, and joins the rows'
         * CODSUBALM values with "|".
         */
        private void limpiarDetalle() {
            for (int i = 0; i < PedidosActivity.det.length(); i++) {
                try {
                    String valor = "";
                    // Rows after the first get a "|" before their code, so codes A, B and C give
                    // "A", "|B" and "|C", which join to "A|B|C".
                    if (i > 0 && i < PedidosActivity.det.length()) {
                        valor += "|";
                    }

                    JSONObject obj = PedidosActivity.det.getJSONObject(i);

                    obj.remove("Sdg-xTipEve");
                    obj.remove("Sdg-xEstDoc");
                    obj.remove("Sdg_BakColEve");
                    obj.remove("Sdg_ForColEve");
                    obj.remove("ToolText");


                    BOUtil.limpiarBooleanJson(obj, "FLAMKX");
                    BOUtil.limpiarBooleanJson(obj, "FLASEP");
                    BOUtil.limpiarBooleanJson(obj, "FLAENT");
                    BOUtil.limpiarBooleanJson(obj, "FLADIS");
                    BOUtil.limpiarBooleanJson(obj, "FlaLot");
                    BOUtil.limpiarBooleanJson(obj, "FLASER");
                    BOUtil.limpiarBooleanJson(obj, "FLAREC");
                    BOUtil.limpiarBooleanJson(obj, "FLAGRU");
                    BOUtil.limpiarBooleanJson(obj, "FLAFOR");
                    BOUtil.limpiarBooleanJson(obj, "BOL01");
                    BOUtil.limpiarBooleanJson(obj, "BOL02");
                    BOUtil.limpiarBooleanJson(obj, "BOL03");
                    BOUtil.limpiarBooleanJson(obj, "BOL04");
                    BOUtil.limpiarBooleanJson(obj, "Blq04");
                    BOUtil.limpiarBooleanJson(obj, "FlaImp");

                    valor += obj.get("CODSUBALM");
                    // Keys are "item0", "item1" and so on, kept in insertion order, so the joined
                    // cod_subalm string follows the order of the detail rows.
                    cod_alms.put("item" + i, valor);

                    List<String> remover_lineas = BOUtil.getEmptyJson(obj);
                    for (String s : remover_lineas) {
                        obj.remove(s);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Appends the stored pieces in insertion order.
            for (Map.Entry<String, String> entry : cod_alms.entrySet()) {
                cod_subalm += entry.getValue();
            }
        }
    }

    /**
     * Fetches the QR image of one document from obtenerqrdocumento and shows it in the dialog's
     * ImageView.
     */
    public class FetchRestQR extends AsyncTask<Void, Void, Void> {
        String jsonStr;
        Boolean isSent;
        String codDoc;
        String numDoc;
        ImageView imgQr;
        boolean isjson;
        private ProgressDialog dialog;
        Context mContext;

        public FetchRestQR(Context context, String codDoc, String numDoc, ImageView imgQr) {
            mContext = context;
            this.codDoc = codDoc;
            this.numDoc = numDoc;
            this.imgQr = imgQr;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/obtenerqrdocumento";
            HttpClient clt = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));
            // isSent tells whether the server accepted the request. The reply text is kept either
            // way for the messages below.
            isSent = clt.getQR(REST_url_DOC, codDoc, numDoc);
            String rpta = clt.getRpta();
            jsonStr = rpta;

            if (jsonStr != null && jsonStr.length() > 0) {
                isjson = true;
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isjson) {
                String msg = jsonStr;
                JSONObject obj;
                try {
                    obj = BOUtil.stringToJson(msg);
                    // On success, Mensaje carries the image as Base64. Bytes that BitmapFactory
                    // cannot decode give a null bitmap, which leaves the view empty.
                    if (isSent) {
                        String base64Image = obj.getString("Mensaje");
                        byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
                        if (decodedString.length > 0) {
                            Bitmap  decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            imgQr.setImageBitmap(decodedByte);
                        }
                        return;
                    }
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(jsonStr));
                    e.printStackTrace();
                    return;
                }
                // When the request was not accepted, the server's Estado and Mensaje are shown.
                try {
                    BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error..", e.getMessage());
                } catch (final NullPointerException e) {
                    BOUtil.alertView(mContext, "Error.", msg);
                }
            } else {
                Toast.makeText(mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the stored Marope records of one ticket to the newevent service. If the server
     * accepts, it then opens the actions dialog.
     */
    private class PostEtiquetas extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context context;
        private boolean isSent = false;
        private List<Marope> listNonClosedMarope;
        String msg = "";
        private String ticket_temporal;
        boolean guardar;
        PostEtiquetas(Context context, List<Marope> listNonClosedMarope, String ticket_temporal, boolean guardar) {
            this.context = context;
            this.listNonClosedMarope = listNonClosedMarope;
            this.guardar = guardar;
            this.ticket_temporal = ticket_temporal;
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
            String u = usuario.getCodUsu();
            String p = usuario.getPasUsu();
            String url = Sesion.getInstance(DBOpenHelper.getContext()).getServerDocumentosRest() + "/newevent";
            final HttpClient sh = new HttpClient( context, Servidor.getInstance(usuario.getCodSrvRel()), u, p,"1");

            // Records are posted in order, and the loop stops at the first refusal. After each
            // accepted post the whole ticket is marked as exported.
            for (Marope item : listNonClosedMarope) {
                String json = item.getJson();
                isSent = sh.postPaquetes(url, json);
                if (isSent) {
                    MaropeDAO.getInstance(context).updateExportedtTicket(ticket_temporal);
                }
                if (!isSent) break;
            }
            // msg is the reply of the last post sent. acciones starts this task only with a
            // non-empty list, so at least one post has been made.
            msg = sh.getRpta();
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isSent) {
                JSONObject obj;
                try {
                    obj = new JSONObject(msg);
                    // The actions dialog opens only when the reply's Estado is not "ERROR".
                    // Otherwise the state and message are shown as a toast.
                    if (!obj.getString("Estado").equals("ERROR")) {
                        mostrarFormularioAcciones();
                        dialog.dismiss();
                    } else {
                        Toast.makeText(context, obj.getString("Estado") + " : " +obj.getString("Mensaje"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // A refused post shows the server's Estado and Mensaje, or the raw reply when it
                // is not JSON.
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
}
