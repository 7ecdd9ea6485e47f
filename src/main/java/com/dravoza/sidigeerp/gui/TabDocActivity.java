/*
 * Lists the records a report REST service returns for the current menu option, lets the user
 * filter them, select rows and start an event on the selection. onCreate loads the configuration
 * rows for table OPCION_PARAM3 and sorts them into filters, action buttons and displayed fields.
 * filtrar shows those filters in a dialog, and its OK builds the query string and starts
 * FetchRest. FetchRest turns the JSON reply into row maps and HTML list items; tapping an item
 * toggles it in selectedItems and listofSelectedIndexes. acciones only opens GenerarEventoActivity
 * once a fetch has run and at least one row is selected.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.TabDocArrayAdapter;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.IntentHelper;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocActivity extends BaseActivity {

    /**
     * One HTML string per fetched row, rebuilt in onPostExecute and handed to the list adapter.
     */
    ArrayList<String> al;
    private AlertDialog.Builder dialog;
    String opcion;
    private int width, height;
    /**
     * Configuration rows whose CodIte starts with "Filtro" (except "FiltroC5"), each turned into
     * dialog inputs by generateFiltrosView.
     */
    private List<Maetabdet> listaFiltros;
    /**
     * Configuration rows whose CodIte starts with "Btn"; their DesAux1 becomes the action button
     * label and is matched again on OK in acciones.
     */
    private List<Maetabdet> listaBotones;
    /**
     * Configuration rows whose CodIte starts with "Campo"; those with NumEntDe above zero choose
     * which JSON columns appear in each list item.
     */
    private ArrayList<Maetabdet> listaCampos;
    /**
     * Labels and inputs of the open filter dialog in insertion order, so the OK handler reads
     * values back in the same order they were shown.
     */
    private LinkedHashMap<String, View> mapOfViews;
    private LinkedHashMap<String, Button> mapAcciones;
    /**
     * Query part appended to TABDOCURL, rebuilt from scratch each time the filter dialog opens or
     * is confirmed.
     */
    private String query = "";
    private String TABDOCURL = "";
    /**
     * Full request URL for the next FetchRest; onPostExecute clears it, so each fetch needs a new
     * filter confirmation to carry parameters.
     */
    private String fullUrl = "";
    /**
     * Rows of the last response, each a map from JSON key to string value in the key order of the
     * first row.
     */
    private ArrayList<LinkedHashMap<String, String>> tabDocList;
    ArrayAdapter lvAdapter;
    TextView textViewTitle;
    /**
     * Selected rows, kept in step with listofSelectedIndexes by the item click listener; both
     * lists are replaced with empty ones on each filter confirmation.
     */
    ArrayList<LinkedHashMap<String, String>> selectedItems;
    ArrayList<Integer> listofSelectedIndexes;
    private ProgressDialog pDialog;
    private String TAG = TabDocActivity.class.getSimpleName();
    ListView lvTabDoc;
    String descripcion;
    private String param3;
    Button filtrarBtn, accionBtn;
    SiMaeUsu user;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_tabdoc);
        Bundle extras = getIntent().getExtras();
        opcion = "" + Sesion.getInstance(this).getCodOpc();
        if (extras != null) {
            descripcion = extras.getString("DESOPC_TASK");
            MarcasActivity.param2 = extras.getString("OPCION_PARAM2");
        }
        // Base URL of the report service; filtrar appends the query to it.
        TABDOCURL = Sesion.getInstance(this).getServerReportesRest();
        // Dialog size as fractions of the screen: on a 1080 by 2000 pixel display width is 972 and
        // height 1400.
        width = (int) (getResources().getDisplayMetrics().widthPixels * 0.90);
        height = (int) (getResources().getDisplayMetrics().heightPixels * 0.70);
        // Must run before any dialog opens, since filtrar and acciones read the lists it fills.
        populateListOfObjects(extras);
        // Initialize
        textViewTitle = (TextView) findViewById(R.id.title);
        textViewTitle.setText(descripcion);
        lvTabDoc = (ListView) findViewById(R.id.lvTabDoc);
        filtrarBtn = (Button) findViewById(R.id.filtrar);
        accionBtn = (Button) findViewById(R.id.consultar);
    }


    /**
     * Opens the filter dialog. Its OK splits the inputs into ordinary query parameters and the two
     * pipe-joined date filters, then starts a fetch.
     */
    public void filtrar(View v) {
        query = "";
        dialog = new AlertDialog.Builder(TabDocActivity.this);
        dialog.setTitle("Seleccion : ");
        dialog.setCancelable(true);
        LinearLayout linerLayout = new LinearLayout(this);
        linerLayout.setOrientation(LinearLayout.VERTICAL);
        linerLayout.setPadding(120, 60, 120, 30);
        // Views are rebuilt on every open, so each confirmation reads fresh inputs and the map
        // always matches the dialog on screen.
        mapOfViews = generateFiltrosView(listaFiltros);
        for (Map.Entry<String, View> entry : mapOfViews.entrySet()) {
            linerLayout.addView(entry.getValue());
        }
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(0, 0, 0, 0);
        layout.addView(linerLayout);
        ScrollView sr = new ScrollView(this);
        sr.addView(layout);
        dialog.setView(sr);
        dialog.setPositiveButton("OK", new Dialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Starting a new search drops any earlier selection.
                selectedItems = new ArrayList<>();
                listofSelectedIndexes = new ArrayList<>();
                query = "?";             // query para el Rest
                String paramWebView = ""; // texto para pasar por parametro en el Webview
                String filtroC0 = "";  // filtros FiltroC0 separados por |
                String filtroC1 = "";  // filtros FiltroC1 separados por |
                for (Map.Entry<String, View> entry : mapOfViews.entrySet()) {
                    if (entry.getValue() instanceof EditText) {
                        String field = ((EditText) entry.getValue()).getText().toString().trim();
                        // Keys of date inputs begin with the item's CodIte, so both the start and
                        // end inputs of a "FiltroC0" item land here, e.g. start and end joined as
                        // "start|end".
                        if (entry.getKey().startsWith("FiltroC0")) {
                            if (filtroC0.length() == 0) {
                                // Spaces are replaced by hand here, unlike ordinary parameters,
                                // which go through Uri.encode below.
                                filtroC0 = filtroC0 + field.replaceAll(" ", "%20");
                            } else {
                                filtroC0 = filtroC0 + "|" + field.replaceAll(" ", "%20");
                            }
                        }
                    }
                }
                for (Map.Entry<String, View> entry : mapOfViews.entrySet()) {
                    if (entry.getValue() instanceof EditText) {
                        String field = ((EditText) entry.getValue()).getText().toString().trim();
                        // Same joining as for FiltroC0, applied to inputs of a "FiltroC1" item.
                        if (entry.getKey().startsWith("FiltroC1")) {
                            if (filtroC1.length() == 0) {
                                filtroC1 = filtroC1 + field.replaceAll(" ", "%20");
                            } else {
                                filtroC1 = filtroC1 + "|" + field.replaceAll(" ", "%20");
                            }
                        }
                    }
                }

                for (Map.Entry<String, View> entry : mapOfViews.entrySet()) {
                    if (entry.getValue() instanceof EditText) {
                        String field = ((EditText) entry.getValue()).getText().toString().trim();
                        // Blank inputs and untouched date placeholders add no query parameter, but
                        // every input still adds its text to paramWebView.
                        if (field.equals(datePlaceHolder) || field.length() <= 0) {
                        } else {
                            // FiltroC0 and FiltroC1 inputs are sent through their joined
                            // parameters, not one by one; other FiltroC items, e.g. key
                            // "FiltroC202", still go here as ordinary parameters.
                            if (entry.getKey().startsWith("FiltroC0") || entry.getKey().startsWith("FiltroC1")) {
                            } else {
                                query = query + entry.getKey() + "=" + Uri.encode(field) + "&";
                            }
                        }
                        paramWebView = paramWebView + field + "<br>";
                    } else {
                        // Labels add their text followed by a space, so paramWebView reads label,
                        // value, label, value.
                        paramWebView = paramWebView + (((TextView) entry.getValue()).getText() + " ");
                    }
                }
                // Validaciones de condicional (?, &)
                query = query.substring(0, query.length() - 1);
                // The preceding substring drops the final "&" or, with no parameters, the lone
                // "?": "?Codigo=7&" becomes "?Codigo=7", while "?" becomes "" and skips this trim.
                if (query.length() > 0) {
                    query = query.substring(query.length() - 1).equals("&") ? query.substring(0, query.length() - 1) : query;
                }
                // Condicional 1
                // With no FiltroC0 values this still appends "FiltroC0=" with an empty value,
                // so the query always carries a FiltroC0 key.
                query = query + (query.length() > 0 ? "&" : "?") + "FiltroC0=" + filtroC0;
                // Condicional 2
                if (filtroC1.length() > 0) {
                    // FiltroC0 has always opened the "?" segment by now, so FiltroC1 follows
                    // with "&".
                    query = query + "&FiltroC1=" + filtroC1;
                }

                // For example base plus "?Codigo=7&FiltroC0=a|b&FiltroC1=c|d"; with no ordinary
                // parameters the query starts at "?FiltroC0=".
                fullUrl = TABDOCURL + query;
                new FetchRest().execute(); // Llamada al Rest Ejecutar JSON query

                // The fetch runs on its own task, so the dialog closes at once while the progress
                // dialog takes over.
                dialog.cancel();
            }
        });
        dialog.setNegativeButton("CANCELAR", new Dialog.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Action for "Cancel".
                dialog.cancel();
            }
        });

        final AlertDialog alert = dialog.create();
        alert.show();
        // Sized after show() so the created dialog window exists to take the layout.
        alert.getWindow().setLayout(width, height);
    }

    /**
     * Shows the configured action buttons; OK starts the matching event screen for the rows
     * selected in the list.
     */
    public void acciones(View v) {
        mapAcciones = generateAccionButtons(listaBotones);
        if (mapAcciones.size() == 0) {
            BOUtil.alertView(TabDocActivity.this, "Error", "No hay Acciones disponibles.");
        } else {
            // The chosen action is kept in TabDocListActivity's static field, cleared here so a
            // choice from an earlier opening does not carry over.
            TabDocListActivity.selectedButton = null;
            dialog = new AlertDialog.Builder(TabDocActivity.this);
            dialog.setTitle("Acciones : ");
            dialog.setCancelable(true);
            LinearLayout linerLayout = new LinearLayout(this);
            linerLayout.setOrientation(LinearLayout.VERTICAL);
            linerLayout.setPadding(120, 60, 120, 30);
            final List<Button> listOfAccionButton = new ArrayList<>();
            int buttonIndex = 0;
            for (Map.Entry<String, Button> entry : mapAcciones.entrySet()) {
                final Button val = entry.getValue();
                val.setTextColor(Color.parseColor("#003D73"));
                // Ids follow the order buttons are added to listOfAccionButton, so the id of a
                // clicked view equals its position in that list.
                val.setId(buttonIndex);
                // Replaces the listener set in generateAccionButtons, since a view keeps one click
                // listener; this one also records the chosen label.
                val.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (int i = 0; i < listOfAccionButton.size(); i++) {
                            if (v.getId() == i) {
                                listOfAccionButton.get(i).setTextColor(Color.WHITE);
                                TabDocListActivity.selectedButton = listOfAccionButton.get(i).getText().toString();
                            } else {
                                listOfAccionButton.get(i).setTextColor(Color.parseColor("#003D73"));
                            }
                        }
                    }
                });
                linerLayout.addView(entry.getValue());
                listOfAccionButton.add(entry.getValue());
                buttonIndex++;
            }
            dialog.setView(linerLayout);
            dialog.setPositiveButton("OK", new Dialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // listofSelectedIndexes is null until a filter has been confirmed, and empty
                    // until a row is tapped; either case ends in the toast below.
                    if (listofSelectedIndexes != null && listofSelectedIndexes.size() > 0) {
                        for (Maetabdet button : listaBotones) {
                            for (Map.Entry kv : mapAcciones.entrySet()) {
                                if (kv.getValue() instanceof Button) {
                                    // A configuration row fires when its DesAux is "GENEVE" and
                                    // its DesAux1 equals the chosen label and contains the text of
                                    // the dialog button being checked.
                                    if (button.getDesAux1().contains(((Button) kv.getValue()).getText()) && button.getDesAux().equals("GENEVE") &&
                                            button.getDesAux1().equals(TabDocListActivity.selectedButton)) {
                                        Intent intent = new Intent(TabDocActivity.this, GenerarEventoActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        // The event screen reads the chosen action, the selected
                                        // rows and the field definitions from IntentHelper's
                                        // static fields, not from intent extras.
                                        IntentHelper.selectedMaetab = button;
                                        IntentHelper.staticListOfSelectedItems = selectedItems;
                                        IntentHelper.staticListOfCampos = listaCampos;
                                        startActivity(intent);
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Ninguna O.S seleccionada", Toast.LENGTH_LONG).show();
                    }
                }
            });
            dialog.setNegativeButton("CANCELAR", new Dialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Action for "Cancel".
                    dialog.cancel();
                }
            });
            AlertDialog alert = dialog.create();
            alert.show();
            // The actions dialog is 90% as tall as the filter dialog, e.g. 1260 pixels when height
            // is 1400.
            alert.getWindow().setLayout(width, (int) (height * 0.90));
        }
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

    int flag = 0;

    /**
     * Turns a ten-character slashed date from day, month, year into year, month, day without
     * separators, e.g. "12/34/5678" becomes "56783412". Any other string is returned as given.
     */
    private String formatDate(String date) {
        if (date.contains("/")) {
            if (date.length() == 10) {
                date = date.replaceAll("/", "");
                String d = date.substring(0, 2);
                String m = date.substring(2, 4);
                String y = date.substring(4);
                date = y + m + d;
            }
        }
        return date;
    }

    public void setFlag(int op) {
        flag = op;
    }

    /**
     * Collects the object's keys in the order its iterator yields them; FetchRest uses this order
     * for every row.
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
     * Returns true when the string holds at least one character outside A–Z and a–z, e.g. "ab1"
     * gives true, "abc" and "" give false.
     */
    private boolean hasNoNumbers(String cadena) {
        return cadena.matches("^.*[^a-zA-Z].*$");
    }

    /**
     * Only fills the three lists when the intent carries extras; each configuration row of table
     * param3 goes to at most one list, checked by CodIte prefix.
     */
    private void populateListOfObjects(Bundle e) {
        if (e != null) {
            // pickup the objects from the intent extras.
            user = UsuarioDAO.getInstance(this).getSesionUsuario();
            param3 = e.getString("OPCION_PARAM3"); // CODTAB
            listaFiltros = new ArrayList<>();
            listaBotones = new ArrayList<>();
            listaCampos = new ArrayList<>();
            for (Maetabdet maetab : MaetabdetDAO.getInstance(this).getAll()) {
                // "FiltroC5" rows are kept out of the filters; any other "Filtro" prefix, dated or
                // not, becomes a filter.
                if (maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("Filtro") && !maetab.getCodIte().startsWith("FiltroC5")) {
                    listaFiltros.add(maetab);
                } else if (maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("Btn")) {
                    listaBotones.add(maetab);
                } else if (maetab.getCodTab().equals(param3) && maetab.getCodIte().startsWith("Campo")) { //Campos por visualizar
                    listaCampos.add(maetab);
                }
            }
        }

    }

    private LinkedHashMap<String, View> generateFiltrosView(List<Maetabdet> collection) {
        LinkedHashMap<String, View> mapOfTempViews = new LinkedHashMap<>();
        for (int i = 0; i < collection.size(); i++) {
            // Any CodIte starting with "FiltroC" gets a start and an end date field instead of a
            // single text field.
            boolean isDateComponent = collection.get(i).getCodIte().startsWith("FiltroC");
            TextView tv = new TextView(this);
            String strTxt = "textView" + i;
            // Labels take a thirtieth and inputs a tenth of the dialog height, e.g. 46 and 140
            // pixels when height is 1400.
            tv.setHeight(height / 30);
            tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv.setText(collection.get(i).getDesAux());
            String strEdt = collection.get(i).getCodIte();
            // desdeEdit and hastaEdit are static fields that each loop pass overwrites. The click
            // listeners use the clicked view, so each date picker writes into its own field.
            desdeEdit = new EditText(this);
            desdeEdit.setHeight(height / 10);

            if (isDateComponent) {
                // Default start and end dates come from BOUtil.getFiltroC0 using the item's
                // Param1, trimmed and upper-cased.
                final HashMap<String, String> fechas = BOUtil.getFiltroC0(collection.get(i).getParam1().trim().toUpperCase());
                desdeEdit.clearFocus();
                // The field cannot take focus, so it is changed only through the date picker and
                // no keyboard opens.
                desdeEdit.setFocusable(false);
                desdeEdit.setCursorVisible(false);
                desdeEdit.setFocusableInTouchMode(false);
                desdeEdit.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
                desdeEdit.setText(fechas.get("FECHA_INICIO"));
                // Ten characters fit the dd/MM/yyyy text the picker writes.
                desdeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
                desdeEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remove keyboard
                        HideKeyboard();
                        // The picker opens on the default start date each time, not on the date
                        // currently shown in the field.
                        DatePickerFragment newFragment = new DatePickerFragment((EditText) v, fechas.get("FECHA_INICIO"));
                        newFragment.show(getSupportFragmentManager(), "DatePicker");
                    }
                });
                mapOfTempViews.put("textViewDesde" + i, tv);
                // Key is CodIte, then "0", then the position, e.g. "FiltroC0" at position 0 gives
                // "FiltroC000" for the start field and "FiltroC010" for the end field below.
                mapOfTempViews.put(collection.get(i).getCodIte().trim() + "0" + i, desdeEdit);
                TextView hastaText = new TextView(this);
                hastaText.setHeight(height / 30);
                hastaText.setText("Hasta");
                hastaText.setTextColor(getResources().getColor(R.color.colorPrimary));
                hastaEdit = new EditText(this);
                hastaEdit.setHeight(height / 10);
                hastaEdit.setText(fechas.get("FECHA_FIN"));
                hastaEdit.setHeight(height / 10);
                hastaEdit.clearFocus();
                hastaEdit.setFocusable(false);
                hastaEdit.setFocusableInTouchMode(false);
                hastaEdit.setCursorVisible(false);
                hastaEdit.setInputType(InputType.TYPE_TEXT_VARIATION_URI);
                hastaEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remove keyboard
                        HideKeyboard();
                        DatePickerFragment newFragment = new DatePickerFragment((EditText) v, fechas.get("FECHA_FIN"));
                        newFragment.show(getSupportFragmentManager(), "DatePicker");
                    }
                });
                mapOfTempViews.put("textViewHasta" + i, hastaText);
                mapOfTempViews.put(collection.get(i).getCodIte().trim() + "1" + i, hastaEdit);
            } else {
                desdeEdit.clearFocus();
                desdeEdit.setFocusable(true);
                desdeEdit.setCursorVisible(true);
                desdeEdit.setFocusableInTouchMode(true);
                // Ordinary filters are free text keyed by their plain CodIte, which filtrar sends
                // as the query parameter name.
                desdeEdit.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                mapOfTempViews.put(strTxt, tv);
                mapOfTempViews.put(strEdt, desdeEdit);
            }
        }
        return mapOfTempViews;
    }

    /**
     * Toggles the soft keyboard's visibility through InputMethodManager before a date picker
     * opens.
     */
    private void HideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(TabDocActivity.this.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * Builds one button per action row, keyed "button" plus its position, with the row's DesAux1
     * as label.
     */
    private LinkedHashMap<String, Button> generateAccionButtons(List<Maetabdet> collection) {
        final LinkedHashMap<String, Button> _mapOfButtons = new LinkedHashMap<>();

        for (int i = 0; i < collection.size(); i++) {
            final Button btn = new Button(this);
            String strTxt = "button" + i;
            // The position tag lets the click handler tell which button was pressed.
            btn.setTag(i);
            btn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));
            btn.setTextColor(Color.DKGRAY);
            btn.setText(collection.get(i).getDesAux1());
            // Highlights the pressed button and greys the rest; acciones sets its own listener on
            // these buttons before showing them.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (Map.Entry<String, Button> entry : mapAcciones.entrySet()) {
                        if (v.getTag() == entry.getValue().getTag()) {
                            entry.getValue().setTextColor(getResources().getColor(R.color.colorPrimary));
                        } else {
                            entry.getValue().setTextColor(Color.DKGRAY);
                        }
                    }
                }
            });
            _mapOfButtons.put(strTxt, btn);
        }
        return _mapOfButtons;
    }

    static EditText desdeEdit;
    static EditText hastaEdit;
    /**
     * Input text equal to this placeholder counts as empty when filtrar builds the query.
     */
    private String datePlaceHolder = "dd/mm/yyyy";

    /**
     * Date picker dialog that writes the chosen date as dd/MM/yyyy into the EditText it was
     * created for.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        private EditText edt;
        private String fecha;

        public DatePickerFragment(EditText edt, String fecha) {
            this.edt = edt;
            this.fecha = fecha;
        }

        /**
         * The system recreates the picker through this constructor after a configuration change.
         * Its field went with the old screen, so the recreated picker closes without showing.
         */
        public DatePickerFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With showsDialog off no dialog is built from the empty fields, and dismiss removes
            // the fragment.
            if (edt == null) {
                setShowsDialog(false);
                dismiss();
            }
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // Use the given date as the default date in the picker
            Calendar c = new GregorianCalendar();
            // fecha must be in dd/MM/yyyy form; the picker opens on that date.
            c.setTime(BOUtil.strTodate(fecha, "dd/MM/yyyy"));
            int year = c.get(Calendar.YEAR);
            // Calendar months count from 0, as DatePickerDialog expects, so no adjustment is
            // needed.
            int month = c.get(Calendar.MONTH);
            int day = c.get(Calendar.DAY_OF_MONTH);
            // Create a new instance of DatePickerDialog and return it
            return new DatePickerDialog(getActivity(), this, year, month, day);
        }

        @Override
        public void onDateSet(DatePicker view, int yy, int mm, int dd) {
            final java.util.Calendar calendar = java.util.Calendar.getInstance();
            // mm arrives counted from 0, the same scale Calendar.set takes, so a picked first
            // month is formatted as "01".
            calendar.set(yy, mm, dd);
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            String nueva_fecha = sdf.format(calendar.getTime());
            edt.setText(nueva_fecha);
        }
    }

    // Parsea el Json, injecta los datos del Json a una lista de mapas
    private class FetchRest extends AsyncTask<Void, Void, Void> {
        /**
         * Column names of the response, taken from the first row and used for every row.
         */
        ArrayList<String> headers;
        LinkedHashMap<String, String> tabDocHash;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            pDialog = new ProgressDialog(TabDocActivity.this);
            pDialog.setMessage("Espere un momento...");
            pDialog.setCancelable(false);
            pDialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Making a request to url and getting response
            HttpClient sh = new HttpClient(TabDocActivity.this, Servidor.getInstance(usuario.getCodSrvRel()), user.getCodUsu(), Tools.Desencript(user.getPasUsu(), 89));
            // A fetch without a confirmed filter falls back to the base URL without parameters.
            if (fullUrl == "") {
                fullUrl = fullUrl + TABDOCURL;
            }
            // Reset before the request, so a failed fetch leaves an empty list, or rows parsed
            // before a later error.
            tabDocList = new ArrayList<>();
            // Runs off the main thread; a null reply goes to the network error toast below.
            String jsonStr = sh.fetch(fullUrl, opcion);
            Log.e(TAG, "Response from url: " + jsonStr);
            if (jsonStr != null) {
                try {
                    // An empty "tabdoc" array, a missing node or a row without one of the first
                    // row's keys throws JSONException and shows the no-results toast.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    // headers of tabDocs
                    headers = getJsonKeys(tabDocs.getJSONObject(0));
                    // tabDoc node is JSON Array
                    tabDocList = new ArrayList<>();
                    for (int i = 0; i < tabDocs.length(); i++) {
                        tabDocHash = new LinkedHashMap<>();
                        JSONObject c = tabDocs.getJSONObject(i);
                        for (String head : headers) {
                            // getString throws when this row lacks a key the first row had.
                            tabDocHash.put(head, c.getString(head));
                        }
                        tabDocList.add(tabDocHash);
                    }
                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // Toasts must be shown from the main thread, so they are posted with
                    // runOnUiThread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Peticion sin resultados", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getApplicationContext(), "Posible problema de red. Intentelo mas tarde", Toast.LENGTH_LONG).show();
                    }
                });
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs on the main thread after the request, whether it succeeded or not.
            al = new ArrayList<>();
            List<String> desAuxDictionary = new ArrayList<>();
            for (Maetabdet mtd : listaCampos) {
                // Only fields with NumEntDe above zero are displayed; their DesAux1 must equal the
                // JSON key exactly.
                if (mtd.getNumEntDe() > 0) {
                    desAuxDictionary.add(mtd.getDesAux1());
                }
            }
            if (tabDocList != null) {
                for (LinkedHashMap<String, String> map : tabDocList) {
                    String row = "";
                    for (Map.Entry kv : map.entrySet()) {
                        // Columns appear in the JSON key order, each as a bold label and its
                        // value.
                        if (desAuxDictionary.contains(kv.getKey())) {
                            // Values under 20 characters stay on the label's line; longer ones
                            // start two line breaks below it.
                            row = row + "<p><b>" + kv.getKey().toString() + " : </b>" + (kv.getValue().toString().length() < 20 ? "" : "<br><br>") + BOUtil.br2String(kv.getValue().toString()) + "</p>";
                        }
                    }
                    al.add(row);
                }
            }

            // The adapter gets the same listofSelectedIndexes list the click listener changes, so
            // notifyDataSetChanged shows the new selection.
            lvAdapter = new TabDocArrayAdapter(getApplicationContext(), listofSelectedIndexes, al);
            lvTabDoc.setAdapter(lvAdapter);

            lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap on a selected row removes it from both lists; any other tap adds it.
                    if (selectedItems.contains(tabDocList.get(position)) && listofSelectedIndexes.contains(position)) {
                        // indexOf is needed because remove with an int would treat the row
                        // position itself as an index into the list.
                        listofSelectedIndexes.remove(listofSelectedIndexes.indexOf(position));
                        selectedItems.remove(tabDocList.get(position));
                    } else {
                        selectedItems.add(tabDocList.get(position));
                        listofSelectedIndexes.add(position);
                    }
                    lvAdapter.notifyDataSetChanged();
                    Toast.makeText(getApplicationContext(), "Seleccion (" + listofSelectedIndexes.size() + ")", Toast.LENGTH_SHORT).show();
                }
            });
            // The dialog is dismissed only if still showing, since onPreExecute created it for
            // this fetch.
            if (pDialog.isShowing())
                pDialog.dismiss();
            // Limpia la URL para los siguientes fetch
            fullUrl = "";
        }
    }

}
