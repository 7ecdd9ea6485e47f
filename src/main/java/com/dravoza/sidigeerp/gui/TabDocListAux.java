/*
 * Shows the rows prepared in TabDocFiltrosAux.tabDocListAux as a selectable list, each row
 * rendered as HTML from the fields configured in table PARAM_3, and lets the user filter them by
 * typed or QR-scanned text. Selection lives in two parallel lists, positions and row maps, that
 * every handler changes together; the adapter reads the positions list to mark rows. Aceptar hands
 * the selected maps to TabDocListActivity.actualizar and closes. The actions dialog builds one
 * button per BTN_OPC configuration row and on OK either shows a document QR fetched by FetchRestQR
 * or opens GenerarEventoActivity. Data for other screens is passed through static fields of this
 * class, IntentHelper and ScannerEventosFragment. onCreate must load the configuration before
 * building rows, because display, search and single-selection rules all read it.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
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
import com.belnozo.decode.ReadListener;
import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.TabDocArrayAdapter;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Marope;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MaropeDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.PlantillaTareoDAO;
import com.dravoza.sidigeerp.dao.TareoTemporalDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.IntentHelper;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TabDocListAux extends BaseActivity {

    /**
     * Rows currently shown. onCreate points this at the same list object as
     * TabDocFiltrosAux.tabDocListAux. buscar later replaces that static with a copy, so this list
     * can hold the filtered subset while the static keeps all rows.
     */
    List<LinkedHashMap<String, String>> tabDocListScan;
    /**
     * HTML text for each row, built in onCreate in the same order as tabDocListScan; it is the
     * adapter's data until the first search.
     */
    ArrayList<String> tabdoclist_string;
    ArrayAdapter lvAdapter;
    ListView lvTabDoc;
    ArrayList<Integer> indexNotFoundList;
    /**
     * Positions of the selected rows in the displayed list. The adapter receives this same list
     * object so it can mark them. Kept in step with selectedItems: every add or remove touches
     * both lists.
     */
    ArrayList<Integer> listofSelectedIndexes;
    /**
     * Row maps of the selected positions, in click order; this is what Aceptar hands over and what
     * the actions dialog passes on.
     */
    ArrayList<LinkedHashMap<String, String>> selectedItems;
    private DecoratedBarcodeView barcodeView;
    private AlertDialog alertDialog;
    private BarcodeManager mBarcodeManager;
    private ReadListener listener = null;
    /**
     * Dialog size limits: 90% of screen width and 70% of screen height, computed in onCreate. For
     * example, a 1080x1920 screen gives 972 and 1344, and the actions dialog then uses 1344 * 0.9
     * = 1209 pixels of height.
     */
    private int width;
    private int height;
    /**
     * Configuration rows of table PARAM_3 whose CodIte starts with BTN_OPC; each can become one
     * action button, in this order.
     */
    private ArrayList<Maetabdet> listaBotones;
    /**
     * Configuration rows of table PARAM_3 whose CodIte starts with CAMPO; those with NumEntDe
     * above zero name, through DesAux1, the row keys that are displayed and searched.
     */
    private ArrayList<Maetabdet> listaCampos;

    /**
     * Set to "PAQUETES" or "RESPONSABLES" when the chosen action's Cta02 is APKFRM03 or APKFRM04;
     * any other form leaves the previous value.
     */
    public static String scannerDescription = "";
    private AlertDialog.Builder dialog;
    private LinkedHashMap<String, Button> mapAcciones;
    private Intent intent;
    EditText etBuscar;

    String opcion;
    /**
     * Non-empty only when an UnoUnoApk record exists (see setOpcion); in that case at most one row
     * may be selected at a time.
     */
    private String UnoUnoApk = "";
    /**
     * Filled from intent extras in onCreate. PARAM_2 names the table checked for CerEve, and
     * PARAM_3 names the table whose CAMPO and BTN_OPC rows drive display and actions.
     */
    private String PARAM_1 = "";
    private String PARAM_2 = "";
    private String PARAM_3 = "";
    String newJson = "";
    String ticket = "";
    /**
     * Static outputs of the actions dialog, left for the next screen: the tapped button's label,
     * its row's DesAux2, and the trimmed, upper-cased Cta02 of the matching configuration row.
     */
    public static String selectedForm, selectedButton, selectedEventButton;

    /**
     * Values copied from the last clicked row, keyed by column name. Missing columns become empty
     * strings and a blank MonTar becomes "0".
     */
    public static HashMap<String, String> json_temporal = new HashMap<>();

    /**
     * Set by ajustaEventos from the CerEve record of table PARAM_2.
     */
    public static Boolean MTDU_CerEve = false;
    Button eventoBtn;

    /**
     * Ticket column of the last clicked row; evento_paquete holds that whole row as JSON, but is
     * only replaced when the row has a non-empty IdPaq.
     */
    static String evento_ticket = "";
    static JSONObject evento_paquete = null;

    //region OVERRIDE METHODS

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_doc_list_aux);

        // Extras are optional. Without them PARAM_1..3 stay empty and codOpc keeps its earlier
        // static value; a missing key makes its PARAM null, which ajustaEventos checks for
        // PARAM_2.
        Bundle top = getIntent().getExtras();
        if (top != null) {
            PARAM_1 = top.getString("OPCION_PARAM1");
            PARAM_2 = top.getString("OPCION_PARAM2");
            PARAM_3 = top.getString("OPCION_PARAM3");
            TabDocFiltrosAux.codOpc = top.getString("COD_OPC");
        }
        width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        height = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);
        listaCampos = new ArrayList<>();
        listaBotones = new ArrayList<>();

        opcion = Sesion.getInstance(this).getCodOpc()+"";

        // No copy is made here, so changes to tabDocListScan change TabDocFiltrosAux.tabDocListAux
        // until buscar swaps in a copy.
        tabDocListScan = TabDocFiltrosAux.tabDocListAux;
        selectedItems = new ArrayList<>();
        lvTabDoc = (ListView) findViewById(R.id.lvTabDocScan);
        tabdoclist_string = new ArrayList<>();

        Button btn_qr = (Button) findViewById(R.id.qr);
        Button marcar_todo = (Button) findViewById(R.id.marcar_todo);
        Button desmarcar_todo = (Button) findViewById(R.id.desmarcar_todo);
        Button accion_aceptar = (Button) findViewById(R.id.accion_aceptar);
        Button accion_cancelar = (Button) findViewById(R.id.accion_cancelar);

        // Marks every displayed position. Both selection lists are rebuilt from index 0 so they
        // stay aligned with the adapter, and setting the adapter again redraws every row with its
        // mark.
        marcar_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedItems.clear();
                listofSelectedIndexes.clear();
                for (int i = 0; i < lvTabDoc.getAdapter().getCount(); i++) {
                    selectedItems.add(tabDocListScan.get(i));
                    listofSelectedIndexes.add(i);

                }
                lvTabDoc.setAdapter(lvAdapter);
                lvAdapter.notifyDataSetChanged();
            }
        });

        desmarcar_todo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties both selection lists and sets the adapter again so every mark
                // disappears.
                for (int i = 0; i < lvTabDoc.getAdapter().getCount(); i++) {
                    selectedItems.clear();
                    listofSelectedIndexes.clear();
                    lvTabDoc.setAdapter(lvAdapter);
                    lvAdapter.notifyDataSetChanged();
                }
            }
        });

        accion_aceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceeds only with at least one selected row; TabDocListActivity.actualizar
                // receives the selected maps and then this screen closes.
                if (selectedItems.size() > 0) {
                    TabDocListActivity.actualizar(TabDocListAux.this, selectedItems);
                    finish();
                }else {
                    Toast.makeText(DBOpenHelper.getContext(), "No ha seleccionado ningun item.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        accion_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads CodLectora from the session's table; whatever value it holds, including no
                // record at all, the camera scanner dialog is opened.
                Maetabdet codlectora = MaetabdetDAO.getInstance(TabDocListAux.this).getRegCodigo(Sesion.getInstance(TabDocListAux.this).getMaeTabApk(), "CodLectora", "A");
                if (codlectora != null) {
                    switch (codlectora.getDesAux().trim()) {
                        case "2":
                        case "3": //camara QR
                            camara(v);
                            break;
                        default: //camara QR
                            camara(v);
                            break;
                    }
                } else { //camara QR
                    camara(v);
                }
            }
        });

        etBuscar = (EditText) findViewById(R.id.tabdocs);
        etBuscar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter key-down runs the search; returning true stops any further handling of
                // that key.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {// If the event is a key-down event on the "enter" button
                    buscar(v);
                    return true;
                }
                return false;
            }
        });

        // Must exist before the adapter and click handlers use it, since the adapter receives this
        // same list object.
        listofSelectedIndexes = new ArrayList<>();
        List<String> desAuxDictionary = new ArrayList<>();
        // CodIte prefixes are compared upper-cased, so "campo1" and "CAMPO1" both count as fields.
        // A row of table PARAM_3 matching neither prefix is ignored.
        for (Maetabdet maetab : MaetabdetDAO.getInstance(TabDocListAux.this).getAll()) {
            if (maetab.getCodTab().equals(PARAM_3)){
                if (maetab.getCodIte().toUpperCase().startsWith("CAMPO")){
                    listaCampos.add(maetab);
                }
                if (maetab.getCodIte().toUpperCase().startsWith("BTN_OPC")){
                    listaBotones.add(maetab);
                }
            }
        }
        for (Maetabdet mtd : listaCampos) {
            // Only fields with NumEntDe greater than zero are shown. Their DesAux1 must equal a
            // row key exactly, because List.contains is case-sensitive.
            if (mtd.getNumEntDe()>0) desAuxDictionary.add(mtd.getDesAux1());
        }

        if (tabDocListScan != null) {
            // Builds one HTML block per row in the map's own key order, keeping only configured
            // keys. For example, key "Cliente" with a 25-character value gives "<p><b>Cliente :
            // </b><br><br>", then the value passed through BOUtil.br2String, then "</p>". A value
            // under 20 characters follows the label directly.
            for (LinkedHashMap<String, String> map : tabDocListScan) {
                String row = "";
                for (Map.Entry<String, String> kv : map.entrySet()) {
                    if (desAuxDictionary.contains(kv.getKey())) {
                        row += "<p><b>" + kv.getKey().toString() + " : </b>" + (kv.getValue().toString().length() <20 ? "" : "<br><br>") + BOUtil.br2String(kv.getValue().toString()) + "</p>";
                    }
                }
                tabdoclist_string.add(row);
            }
        }
        // Must run before any click, because the single-selection rule reads UnoUnoApk.
        setOpcion();

        lvAdapter = new TabDocArrayAdapter(
                getApplicationContext(),
                listofSelectedIndexes,
                tabdoclist_string);
        lvTabDoc.setAdapter(lvAdapter);

        lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The Ver_Check rule can refuse the row before any toggle happens, leaving the
                // selection unchanged.
                if (!seleccionarItem(position)) {
                    BOUtil.alertView(TabDocListAux.this, "Advertencia", "No se permite seleccionar un Item.");
                    return;
                }

                // A row counts as selected only when both its map and its position are recorded;
                // in that case both are removed. indexOf is needed because remove(int) takes an
                // index, not the position value.
                if (selectedItems.contains(tabDocListScan.get(position))
                        && listofSelectedIndexes.contains(position)) {
                    listofSelectedIndexes.remove(listofSelectedIndexes.indexOf(position));
                    selectedItems.remove(tabDocListScan.get(position));
                } else {
                    // In single-selection mode a second pick is refused while one row is selected,
                    // so the user must deselect first.
                    if (UnoUnoApk.trim().length() > 0 && listofSelectedIndexes.size() == 1) {
                        BOUtil.alertView(TabDocListAux.this, "Advertencia", "Solo se permite seleccionar un Item.");
                        return;
                    } else {
                        selectedItems.add(tabDocListScan.get(position));
                        listofSelectedIndexes.add(position);
                    }
                }

                lvAdapter.notifyDataSetChanged();
                Toast.makeText(getApplicationContext(), "Seleccion (" + listofSelectedIndexes.size() + ")", Toast.LENGTH_SHORT).show();
                // These copies run on every click, deselection included, so json_temporal always
                // reflects the last touched row. null2blank turns missing keys into "", and MonTar
                // falls back to "0".
                json_temporal.put("MonTar", "".equals(BOUtil.null2blank(tabDocListScan.get(position).get("MonTar"))) ? "0": BOUtil.null2blank(tabDocListScan.get(position).get("MonTar")));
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

                // Without an IdPaq, evento_paquete keeps the JSON of an earlier row.
                if (BOUtil.null2blank(tabDocListScan.get(position).get("IdPaq")).length() >0) {
                    evento_paquete = new JSONObject(tabDocListScan.get(position));
                }
            }
        });

        // Runs last because it reads PARAM_2, which is set at the start of onCreate.
        ajustaEventos();
    }

    //endregion

    private void setOpcion() {
        Maetabdet obj = MaetabdetDAO.getInstance(this).getRegCodigo(TabDocFiltrosActivity.param3, "UnoUnoApk", "A");
        if (obj != null) {
            UnoUnoApk = "UnoUnoApk";
        }

    }

    /**
     * Decides using the Ver_Check record of TabDocFiltrosActivity.param3. No record, a blank
     * DesAux1, or a DesAux other than "S" all allow the row. With DesAux "S", DesAux1 names a
     * column of the row: the value "0" blocks it, and any other value, including a missing one
     * read as "", allows it. For example, DesAux1 "Estado" with row Estado "0" returns false.
     */
    private boolean seleccionarItem(int position) {
        boolean rs = true;
        /*VER SI SE PUEDE MARCAR ITEM*/
        Maetabdet obj = MaetabdetDAO.getInstance(this).getRegCodigo(TabDocFiltrosActivity.param3, "Ver_Check", "A");
        if (obj != null) {
            if (BOUtil.null2blank(obj.getDesAux1()).length() == 0) {
                rs = true;
            } else {
                if (BOUtil.null2blank(obj.getDesAux()).equals("S")) {
                    String valor = BOUtil.null2blank(tabDocListScan.get(position).get(obj.getDesAux1()));
                    if (valor.equals("0")) {
                        rs = false;
                    } else {
                        if (valor.equals("1")) {
                            rs = true;
                        } else {
                            rs = true;
                        }
                    }
                }
            }
        }
        return rs;
    }

    /**
     * Builds a non-cancelable dialog holding a continuously decoding scanner. The first decoded
     * code pauses the scanner, beeps and vibrates, puts the text without line breaks into the
     * search field, runs buscar and hides the dialog. Cerrar pauses the scanner and hides the
     * dialog without searching. Each call builds a new dialog and scanner view, replacing the
     * alertDialog field.
     */
    public void camara(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Escaner QR : ");

        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        alertDialog = builder.create();
        alertDialog.setCancelable(false);

        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.dialog_camera, frameView);

        barcodeView = (DecoratedBarcodeView) dialoglayout.findViewById(R.id.barcode_scanner_fragment);
        Button btn_cerrar = (Button) dialoglayout.findViewById(R.id.btn_cerrar);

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
                barcodeView.pause();
                BeepManager beepManager = new BeepManager(TabDocListAux.this);
                beepManager.playBeepSoundAndVibrate();

                etBuscar.setText(result.getText().replace("\n", ""));
                buscar(v);
                alertDialog.hide();
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {

            }
        });


        // The scanner starts reading only after resume; the pause in both callbacks stops further
        // reads.
        barcodeView.resume();
        alertDialog.show();
    }

    /**
     * Rebuilds the visible list from all rows in TabDocFiltrosAux.tabDocListAux, keeps those whose
     * displayed text contains the search text, shows them through a fresh adapter and toasts the
     * count.
     */
    public void buscar(View v) {
        ArrayList<String> busqueda = new ArrayList<String>();
        // Selections are cleared on every search because positions refer to the filtered list and
        // would point at other rows after filtering; selectedItems is cleared with them so both
        // lists stay aligned.
        listofSelectedIndexes.clear();
        selectedItems.clear();
        // The adapter is detached first so the view holds nothing while the lists change.
        lvTabDoc.setAdapter(null);
        lvAdapter.notifyDataSetChanged();
        String search = etBuscar.getText().toString();
        indexNotFoundList = new ArrayList<>();

        // The copy is made before clearing. On the first search tabDocListScan is the same object
        // as the static list, so clearing it without this copy would lose every row.
        List<LinkedHashMap<String, String>> temporal = new ArrayList<>(TabDocFiltrosAux.tabDocListAux);
        tabDocListScan.clear();
        for (LinkedHashMap<String, String> map : temporal) {
            tabDocListScan.add(map);
        }
        int found = 0;

        List<String> desAuxDictionary = new ArrayList<>();
        for (Maetabdet mtd : listaCampos) {
            if (mtd.getNumEntDe()>0) desAuxDictionary.add(mtd.getDesAux1());
        }

        if (search.length() > 0) {

            ArrayList<LinkedHashMap<String, String>> list_borrar = new ArrayList<>();
            for (LinkedHashMap<String, String> map : tabDocListScan) {
                String row = "";
                for (Map.Entry<String, String> kv : map.entrySet()) {
                    if (desAuxDictionary.contains(kv.getKey())) {
                        row += "<p><b>" + kv.getKey().toString() + " : </b>" + (kv.getValue().toString().length() <20 ? "" : "<br><br>") + BOUtil.br2String(kv.getValue().toString()) + "</p>";
                    }
                }

                // The match is literal (Pattern.quote) and case-insensitive, and runs against the
                // built HTML, so labels and markup count too. Searching "cliente" matches every
                // row that shows a Cliente field. A row with no shown field builds "" and matches
                // nothing.
                Pattern pattern = Pattern.compile(Pattern.quote(search), Pattern.CASE_INSENSITIVE);
                Matcher matcher = pattern.matcher(row);

                boolean matchFound = matcher.find();
                if (matchFound) {
                    busqueda.add(row);
                    found += 1;
                } else {
                    list_borrar.add(map);
                }
            }
            // Removal happens after the loop so tabDocListScan is not modified while it is being
            // iterated.
            for (LinkedHashMap<String, String> map : list_borrar) {
                tabDocListScan.remove(map);
            }
        }else {
            // An empty search shows every row again, and the count is the full size.
            for (LinkedHashMap<String, String> map : tabDocListScan) {
                String row = "";
                for (Map.Entry<String, String> kv : map.entrySet()) {
                    if (desAuxDictionary.contains(kv.getKey())) {
                        row += "<p><b>" + kv.getKey().toString() + " : </b>" + (kv.getValue().toString().length() <20 ? "" : "<br><br>") + BOUtil.br2String(kv.getValue().toString()) + "</p>";
                    }
                }
                busqueda.add(row);
            }
            found = tabDocListScan.size();
        }

        // The static now points to the full copy while tabDocListScan holds only the filtered
        // rows. The next search therefore starts from all rows, and clicked positions index into
        // tabDocListScan.
        TabDocFiltrosAux.tabDocListAux = temporal;
        // The new adapter shows busqueda and shares the just-cleared listofSelectedIndexes, so no
        // row appears marked.
        lvAdapter = new TabDocArrayAdapter(
                getApplicationContext(),
                listofSelectedIndexes,
                busqueda);
        lvTabDoc.setAdapter(lvAdapter);
        lvAdapter.notifyDataSetChanged();

        // The keyboard is hidden only when something matched, so after an empty result the user
        // can retype at once.
        if (found > 0) {
            HideKeyboard();
        }
        Toast.makeText(getApplicationContext(), "Se encontraron : " + found + " registros", Toast.LENGTH_SHORT).show();
    }

    private void HideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.HIDE_IMPLICIT_ONLY, 0);
    }

    /**
     * Sets MTDU_CerEve from the CerEve record of table PARAM_2, read through a DAO opened on the
     * session database. DesAux "N" gives false, "S" gives true, and any other value leaves it
     * unchanged. A missing record also leaves it unchanged, while a null or empty PARAM_2 sets it
     * to false.
     */
    private void ajustaEventos() {
        int eventState = 0; // 0 -> on; 1 -> off; otherwise unchanged

        String DB = Sesion.getInstance(this.getApplicationContext()).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(getApplicationContext(), DB);
        if (PARAM_2!=null && !PARAM_2.isEmpty()){
            Maetabdet cod = maeTab.getRegCodigo(PARAM_2,"CerEve", "A");
            if (cod != null){
                switch (cod.getDesAux()){
                    case "N": eventState = 1; break;
                    case "S": break;
                    default: eventState = -1;
                }

                switch (eventState){
                    case 1: MTDU_CerEve = false; break;
                    case 0: MTDU_CerEve = true; break;
                    default:
                }
            }
        }else{
            MTDU_CerEve = false;
        }

    }

    /**
     * Opens the actions dialog only when at least one row is selected; otherwise it asks the user
     * to choose one.
     */
    public void acciones(View v) {
        if (listofSelectedIndexes != null && listofSelectedIndexes.size() > 0) {
            mostrarFormularioAcciones();
        } else {
            Toast.makeText(getApplicationContext(), "Por favor elija un Item.", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Empties the temporary tareo and template tables, lists the action buttons and, on OK, runs
     * the chosen action for the selection. selectedButton is reset to null, so pressing OK without
     * tapping a button matches no row and does nothing.
     */
    private void mostrarFormularioAcciones() {
        // Failures while clearing the tables are ignored so the dialog still opens.
        try {
            TareoTemporalDAO.getInstance(DBOpenHelper.getContext()).limpiarTabla();
            PlantillaTareoDAO.getInstance(DBOpenHelper.getContext()).limpiarTabla();
        } catch (Exception e) {
        }

        selectedButton = null;
        dialog = new AlertDialog.Builder(this);

        dialog.setTitle("Acciones : ");
        dialog.setCancelable(true);

        final LinearLayout linearLayout = new LinearLayout(this);
        ScrollView scrollView = new ScrollView(this);

        linearLayout.setOrientation(LinearLayout.VERTICAL);

        final ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        linearLayout.setLayoutParams(param);
        linearLayout.setPadding(120, 60, 120, 30);

        mapAcciones = generateAccionButtons(listaBotones);
        int buttonIndex = 0;
        List<Button> listOfAccionButton = new ArrayList<>();

        // Ids 0..n-1 follow insertion order and match the positions in listOfAccionButton. Buttons
        // are dropped only when no row is selected, so here id i also matches listaBotones index
        // i.
        for (Map.Entry<String, Button> entry : mapAcciones.entrySet()) {
            final Button val = entry.getValue();
            val.setTextColor(Color.parseColor("#003D73"));
            val.setId(buttonIndex);
            // A tap turns this button's text white, resets the others to the default blue, and
            // records the button's label and its row's DesAux2.
            val.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < listOfAccionButton.size(); i++) {
                        if (v.getId() == i) {
                            listOfAccionButton.get(i).setTextColor(Color.WHITE);
                            selectedButton = listOfAccionButton.get(i).getText().toString();
                            selectedEventButton = listaBotones.get(i).getDesAux2();
                        } else {
                            listOfAccionButton.get(i).setTextColor(Color.parseColor("#003D73"));
                        }

                    }
                }
            });
            linearLayout.addView(entry.getValue());
            listOfAccionButton.add(entry.getValue());
            buttonIndex++;
        }
        scrollView.addView(linearLayout);

        dialog.setView(scrollView);

        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {

                if (listofSelectedIndexes != null && listofSelectedIndexes.size() > 0) {
                    for (Maetabdet button : listaBotones) {
                        // Finds the configuration row by its DesAux1 label; if two rows share a
                        // label, each of them runs.
                        if (button.getDesAux1().equals(selectedButton)) {
                            selectedForm = (button.getCta02() != null) ? button.getCta02().trim().toUpperCase() : null;
                            if (selectedForm != null) {
                                if (button.getCta02().equalsIgnoreCase("APKFRM03")) {
                                    scannerDescription = "PAQUETES";
                                } else if (button.getCta02().equalsIgnoreCase("APKFRM04")) {
                                    scannerDescription = "RESPONSABLES";
                                }
                            }

                            // The action kind comes from DesAux. DOCGENPDF, in any case, shows the
                            // document QR; every other value except EDIDOCAPK opens the event
                            // screen.
                            if (button.getDesAux().equals("EDIDOCAPK")) {
                                if (selectedItems.size() == 1) {
                                    String codDoc = selectedItems.get(0).get("CodDoc");
                                    String numDoc = selectedItems.get(0).get("NumDoc");
                                }
                            } else if (button.getDesAux().toUpperCase().equals("DOCGENPDF")) {

                                // The QR view needs exactly one selected row, whose CodDoc and
                                // NumDoc title the dialog and are sent to the server.
                                if (selectedItems.size() == 1) {
                                    dialog.dismiss();
                                    String codDoc = selectedItems.get(0).get("CodDoc");
                                    String numDoc = selectedItems.get(0).get("NumDoc");

                                    AlertDialog.Builder builder = new AlertDialog.Builder(TabDocListAux.this)
                                            .setTitle(codDoc + "-" + numDoc);

                                    FrameLayout frameView = new FrameLayout(TabDocListAux.this);
                                    builder.setView(frameView);

                                    builder.setNegativeButton("Cerrar",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                                    alertDialog = builder.create();
                                    LayoutInflater inflater = alertDialog.getLayoutInflater();
                                    View dialoglayout = inflater.inflate(R.layout.activity_confirmacion_vexi, frameView);

                                    ImageView imgQr = (ImageView) dialoglayout.findViewById(R.id.qr);
                                    TextView txt_usuario = (TextView) dialoglayout.findViewById(R.id.txt_usuario);
                                    TextView txt_nmb_documento = (TextView) dialoglayout.findViewById(R.id.txt_nmb_documento);
                                    TextView txt_nro_documento = (TextView) dialoglayout.findViewById(R.id.txt_nro_documento);
                                    Button btn_aceptar = (Button)dialoglayout.findViewById(R.id.btn_aceptar);
                                    btn_aceptar.setVisibility(View.GONE);

                                    SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(TabDocListAux.this).getSesionUsuario();
                                    txt_usuario.setText(siMaeUsu.getNomUsu());
                                    txt_nro_documento.setText(codDoc + "-" + numDoc);
                                    // The image is filled in asynchronously by FetchRestQR; the
                                    // dialog is shown without waiting for it.
                                    new FetchRestQR(TabDocListAux.this, codDoc, numDoc, imgQr).execute();
                                    alertDialog.show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "Solo se puede seleccionar un item.", Toast.LENGTH_LONG).show();
                                }

                            } else {
                                // Data reaches GenerarEventoActivity through IntentHelper statics
                                // rather than intent extras: the button row, the selection list
                                // object itself and the field list.
                                intent = new Intent(TabDocListAux.this, GenerarEventoActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                IntentHelper.selectedMaetab = button;
                                IntentHelper.staticListOfSelectedItems = selectedItems;
                                IntentHelper.staticListOfCampos = listaCampos;

                                // CanTot computed from the whole selection replaces the clicked
                                // row's value only when it is non-empty.
                                String rs = BOUtil.buscarParamDoc("CanTot", selectedItems, IntentHelper.staticListOfCampos);
                                if (!rs.isEmpty()) {
                                    json_temporal.put("CanTot", BOUtil.null2blank(rs));
                                }
                                List<Maetabdet> lstItem;
                                String colTkt = null;
                                // Chooses the column that holds the ticket: BusTktApk when
                                // TabDocListActivity has a ticket, BusIdApk when it has a package.
                                // If both apply, BusIdApk wins because it is read last.
                                Opciones opcion = OpcionesDAO.getInstance(TabDocListAux.this).getOpcionxCodigo(TabDocFiltrosAux.codOpc);
                                if (opcion!=null){
                                    if (TabDocListActivity.evento_ticket.length()>0){
                                        lstItem = MaetabdetDAO.getInstance(TabDocListAux.this).getMaeTabDetxCodigo(opcion.getParam3(),"A", "BusTktApk");
                                        if (lstItem!=null){
                                            if (lstItem.size()>0) colTkt = lstItem.get(0).getDesAux();
                                        }
                                    }
                                    if (TabDocListActivity.evento_paquete!=null){
                                        lstItem = MaetabdetDAO.getInstance(TabDocListAux.this).getMaeTabDetxCodigo(opcion.getParam3(),"A", "BusIdApk");
                                        if (lstItem!=null){
                                            if (lstItem.size()>0) colTkt = lstItem.get(0).getDesAux();
                                        }
                                    }
                                }
                                if (colTkt!=null && !colTkt.isEmpty()){
                                    ticket = "";
                                    // Scans every selected row; the last one that has the column,
                                    // with the key compared ignoring case, supplies ticket.
                                    for (LinkedHashMap<String, String> map : selectedItems) {
                                        for (Map.Entry<String, String> kv : map.entrySet()){
                                            if (kv.getKey().equalsIgnoreCase(colTkt)) ticket = kv.getValue();
                                        }
                                    }
                                }


                                // Fresh lists so the next event starts without annexes or packages
                                // left from an earlier one.
                                ScannerEventosFragment.anexos = new ArrayList<>();
                                ScannerEventosFragment.anexosString = new ArrayList<>();
                                ScannerEventosFragment.paquetesString = new ArrayList<>();
                                ScannerEventosFragment.paquetesStringPantalla = new ArrayList<>();

                                dialog.dismiss();

                                startActivity(intent);

                            }
                        }
                    }

                } else {
                    Toast.makeText(TabDocListAux.this.getApplicationContext(), "Ningun Registro Seleccionado", Toast.LENGTH_LONG).show();
                }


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
        // The size is applied after show: 90% of screen width and 63% (0.7 * 0.9) of screen
        // height.
        alert.getWindow().setLayout(width, (int) (height * 0.9));

    }

    /**
     * Creates one button per configuration row, labelled with DesAux1 and keyed "button" plus its
     * index, so keys stay unique even when labels repeat. When no row is selected, only NEWGRUREL
     * and EDIGRUREL rows (any case) get a button. For example, rows [NEWGRUREL, X, EDIGRUREL] give
     * keys button0 and button2.
     */
    private LinkedHashMap<String, Button> generateAccionButtons(List<Maetabdet> collection) {
        LinkedHashMap<String, Button> _mapOfButtons = new LinkedHashMap<>();

        for (int i = 0; i < collection.size(); i++) {
            Button btn = new Button(this);
            String strTxt = "button" + i;
            btn.setTag(i);
            btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 1));
            btn.setTextColor(Color.DKGRAY);

            btn.setText(collection.get(i).getDesAux1());
            // On tap, every other button in mapAcciones goes back to dark gray. mapAcciones is
            // read at click time, so it refers to the map assigned after this method returns.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // change the text color here because we have our button right here!
                    for (Map.Entry<String, Button> entry : mapAcciones.entrySet()) {
                        if (v.getTag() == entry.getValue().getTag()) {
                            continue;
                        } else {
                            entry.getValue().setTextColor(Color.DKGRAY);
                        }
                    }

                }
            });

            if (collection.get(i)!= null && (listofSelectedIndexes.size() == 0)
                    && !collection.get(i).getDesAux().toUpperCase().equals("NEWGRUREL")
                    && !collection.get(i).getDesAux().toUpperCase().equals("EDIGRUREL")) {
                    continue;
            }
            _mapOfButtons.put(strTxt, btn);
        }

        return _mapOfButtons;
    }

    /**
     * Requests a document's QR image from the documents REST service with the session user's
     * credentials while a progress dialog is shown; the response is handled in onPostExecute on
     * the UI thread.
     */
    public class FetchRestQR extends AsyncTask<Void, Void, Void> {

        Context mContext;
        String jsonStr;
        String codDoc, numDoc;
        boolean isjson;
        Boolean isSent;
        private ProgressDialog dialog;
        ImageView imgQr;

        public FetchRestQR(Context context, String codDoc, String numDoc, ImageView imgQr){
            this.mContext = context;
            this.codDoc = codDoc;
            this.numDoc = numDoc;
            this.imgQr = imgQr;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user;
            String pwd;
            user = siMaeUsu.getCodUsu();
            pwd = siMaeUsu.getPasUsu();

            Sesion sesion = Sesion.getInstance(mContext);
            String REST_url_DOC = sesion.getServerDocumentosRest() + "/obtenerqrdocumento";

            // The stored password passes through Tools.Desencript before being given to
            // HttpClient.
            HttpClient clt = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));

            // isSent is getQR's success flag; below it decides whether Mensaje holds the image or
            // an error text.
            isSent = clt.getQR(REST_url_DOC, this.codDoc, this.numDoc);
            jsonStr = clt.getRpta();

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
                String respuesta = jsonStr;
                JSONObject obj;
                try {
                    obj = BOUtil.stringToJson(respuesta);

                    // On success Mensaje holds Base64 image data. An empty decode leaves the
                    // ImageView unchanged, while bytes BitmapFactory cannot decode give null,
                    // which clears the image.
                    if (isSent) {
                        String base64Image = obj.getString("Mensaje");
                        byte[] decodedString = Base64.decode(base64Image, Base64.DEFAULT);
                        if (decodedString.length > 0) {
                            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            this.imgQr.setImageBitmap(decodedByte);
                        }
                    }else {
                        try {
                            BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
                        } catch (JSONException ex) {
                            BOUtil.alertView(mContext, "Error..", ex.getMessage());
                        } catch (NullPointerException exx){
                            BOUtil.alertView(mContext, "Error.", respuesta);
                        }
                    }
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error...", "No se ha podido recuperar el Mensaje."+ BOUtil.null2blank(jsonStr));
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts each given Marope's JSON to the newevent endpoint in list order. Each successful post
     * marks the ticket as exported, and the loop stops at the first failure. If the server's
     * Estado is not ERROR, the actions dialog is reopened.
     */
    private class PostEtiquetas extends AsyncTask<Void, Void, Void> {

        Context context;
        String msg = "";
        private ProgressDialog dialog;
        private boolean isSent = false;

        private String ticket_temporal;
        private List<Marope> listNonClosedMarope;

        boolean guardar;

        PostEtiquetas(Context context, List<Marope> listNonClosedMarope, String ticket_temporal, boolean guardar) {
            this.context = context;
            this.listNonClosedMarope = listNonClosedMarope;
            this.guardar = guardar;
            this.ticket_temporal = ticket_temporal;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            String u;
            String p;
            // Credentials come from the activity's usuario. Unlike FetchRestQR, the password is
            // passed as stored, together with an extra "1" argument.
            u = usuario.getCodUsu();
            p = usuario.getPasUsu();
            Sesion sesion = Sesion.getInstance(DBOpenHelper.getContext());
            String URL = sesion.getServerDocumentosRest() + "/newevent";

            HttpClient sh = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), u, p, "1");
            for (Marope sep : listNonClosedMarope) {
                isSent = sh.postPaquetes(URL, sep.getJson());
                // Each success marks the same ticket_temporal rather than anything specific to the
                // Marope just sent.
                if (isSent) MaropeDAO.getInstance(context).updateExportedtTicket(ticket_temporal);
                if (isSent == false) break;
            }
            // msg keeps only the response of the last request made.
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
                try {

                    JSONObject obj = new JSONObject(msg);
                    // Even on a sent post, the server can answer with Estado "ERROR"; that case
                    // shows a toast instead of reopening the dialog.
                    if (obj.getString("Estado").equals("ERROR") == false) {
                        mostrarFormularioAcciones();

                        dialog.dismiss();
                    } else {
                        Toast.makeText(context, obj.getString("Estado") + " : " + obj.getString("Mensaje"), Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On a failed post the server's Estado and Mensaje are shown, or the raw msg if it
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
