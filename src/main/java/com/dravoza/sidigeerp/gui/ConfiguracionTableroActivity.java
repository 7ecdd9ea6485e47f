/*
 * Lets a user edit the configuration rows of one table code, PARAM_3, and send them to a service.
 * onCreate reads the launch extras, loads flag rows from the local MaetabdetDAO into Boolean
 * fields, builds the form and five tab panels, wires the listeners, then fills four lists
 * (filters, buttons, fields, others) from the same table, split by CodIte prefix. Editing a list
 * row opens a dialog whose save builds a one-element JSONArray, while the general tab's save
 * builds one JSON object per control. Every save goes through guardarMaetabDet, which calls
 * MaetabDetService and writes the same JSON into the local table and refreshes the matching list
 * only when the service succeeds.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.BotonesAdapter;
import com.dravoza.sidigeerp.adapter.CamposAdapter;
import com.dravoza.sidigeerp.adapter.FiltrosAdapter;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.services.MaetabDetService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfiguracionTableroActivity extends BaseActivity {
    private String PARAM_1;
    private String PARAM_2;
    /**
     * Table code used as CodTab in every DAO query and every JSON row, and shown in brackets in
     * the toolbar; it must be set from the extras before setConfiguracion runs.
     */
    private String PARAM_3;
    private String DESOPC;
    /**
     * Seeded from the CAR_INI extra, but setConfiguracion overwrites it on every branch from the
     * Car_ini row, so the extra value never reaches the checkbox.
     */
    private Boolean bCarIni = false;
    /**
     * Set only from the ENTORNO extra. When true the general tab shows and saves only the menu
     * checkbox; when false it shows and saves the other eight checkboxes plus the chart type.
     */
    private Boolean bEntorno = false;
    private Boolean bVerSinData = false;
    private Boolean bOcultarMenu = false;
    private Boolean bVerBtnMarcarTodo = false;
    private Boolean bVerBtnDesMarcarTodo = false;
    private Boolean bScanCheck = false;
    private Boolean bVistaCelda = false;
    private Boolean bagruparTablero = false;
    /**
     * Starts true, but setConfiguracion resets it, so it ends up false unless the Ver_BotEdi row
     * has DesAux "S".
     */
    private Boolean btnEditar = true ;

    private TextView edt_otros;
    private ListView listViewOtros;
    private TextView edt_buscarFiltro;
    private TextView edt_buscarBotones;
    private TextView edt_buscarCampos;
    private LinearLayout l_generales;
    private LinearLayout l_filtros;
    private LinearLayout l_botones;
    private LinearLayout l_campos;
    private LinearLayout l_otros;
    private LinearLayout l_tipo_reporte;
    /**
     * Container for the chart size and label fields; it is visible only while a spinner entry with
     * a non-empty code is selected.
     */
    private LinearLayout edt_grafico_cfg;

    private TabLayout tabs;
    private Spinner list_reporte;
    /**
     * Chart settings saved as DesAux1 and filopc01 of the TypeChart row; the spinner listener
     * gives BAR a default for the first and PIE a default for the second.
     */
    private EditText edt_grafico_desaux1;
    private EditText edt_grafico_filopc01;
    /**
     * Holds the edit dialog opened last. Each editar method replaces it, and the actualizar
     * methods dismiss whichever dialog it holds after a successful save.
     */
    private AlertDialog alertDialog;
    private FiltrosAdapter adapterFiltros;
    private BotonesAdapter adapterBotones;
    private CamposAdapter adapterCampos;
    private CamposAdapter adapterOtros;
    //Format Data
    private List<Maetabdet> listFiltros = new ArrayList<>();
    /**
     * These lists are cleared and refilled in place by the procesarDataTab methods rather than
     * replaced, so the instance handed to each adapter in setData is the one that gets refreshed.
     */
    private List<Maetabdet> listBotones = new ArrayList<>();
    private List<Maetabdet> listCampos = new ArrayList<>();
    private List<Maetabdet> listOtros =  new ArrayList<>();
    //Locales
    private ListView listViewFiltros;
    private ListView listViewBotones;
    private ListView listViewCampos;

    // Botones o Checkbox General
    private Button btn_guardar;
    private Button btn_cancelar;
    private CheckBox chk_EdiDoc;
    private CheckBox chk_CarIni;
    private CheckBox chk_VerSinData;
    private CheckBox chk_ocultarMenu;
    private CheckBox chk_VerBtnMarcarTodo;
    private CheckBox chk_VerBtnDesMarcarTodo;
    private CheckBox chk_ScanCheck;
    private CheckBox chk_VistaCelda;
    private CheckBox chk_agruparTablero;

    private TextView toolbar_title;
    private TextView toolbar_maetab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion_tablero);
        showButtonBar();
        //OBTENEMOS LOS VALORES DE LA ACTIVIDAD ANTERIOR.
        Bundle extras = getIntent().getExtras();
        // getBoolean falls back to false for a missing key; without any extras, PARAM_3 stays null
        // and every query below runs with a null table code.
        if(extras != null)
        {
            PARAM_1 =  extras.getString("OPCION_PARAM1");
            PARAM_2 =  extras.getString("OPCION_PARAM2");
            PARAM_3 =  extras.getString("OPCION_PARAM3");
            DESOPC = extras.getString("DESOPC");
            bCarIni = extras.getBoolean("CAR_INI", false);
            bEntorno = extras.getBoolean("ENTORNO",false);
        }
        // Call order matters: setConfiguracion needs PARAM_3 from the extras, setForm reads the
        // flags it sets to check the boxes, setEvents and setData use the views that setForm
        // finds, and evaluateTab(0) shows the Generales panel to match the first tab.
        setConfiguracion();
        setForm();
        setEvents();
        setData();
        evaluateTab(0);
    }

    /**
     * Reads each flag row by (PARAM_3, CodIte) and turns it into a Boolean that is true only when
     * the row exists and its DesAux equals "S" exactly. "s", "N", an empty value or a missing row
     * all give false; for example, a vistaCelda row with DesAux "S" later checks chk_VistaCelda,
     * and with no row the box stays unchecked.
     */
    private void setConfiguracion(){
        String DB = Sesion.getInstance(this).getDB();
        // Opens the DAO on the session's database name, while setForm and the list loaders use
        // MaetabdetDAO.getInstance without a name.
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(),DB);

        //Obtenemos la configuracion
        Maetabdet opcTbnEditar  = maeTab.getMaetabCodIte(this.PARAM_3,"Ver_BotEdi");
        Maetabdet opcCarIni     = maeTab.getMaetabCodIte(this.PARAM_3, "Car_ini");

        Maetabdet mVerSinData = maeTab.getMaetabCodIte(this.PARAM_3,"verSinData");
        Maetabdet mOcultarMenu = maeTab.getMaetabCodIte(this.PARAM_3,"ocultarMenu");
        Maetabdet mVerBtnMarcarTodo           = maeTab.getMaetabCodIte(this.PARAM_3,"BtnCheckAll");
        Maetabdet mVerBtnDesMarcarTodo       = maeTab.getMaetabCodIte(this.PARAM_3,"BtnUnCheckAll");
        Maetabdet mScanCheck           = maeTab.getMaetabCodIte(this.PARAM_3,"scanCheck");
        Maetabdet mvistaCelda           = maeTab.getMaetabCodIte(this.PARAM_3,"vistaCelda");
        Maetabdet magruparTablero           = maeTab.getMaetabCodIte(this.PARAM_3,"VistaAgrupada");


        // Boxed true and false, assigned by every branch below.
        Boolean verdadero = true;
        Boolean falso = false;

        if (opcTbnEditar !=null){
            if (opcTbnEditar.getDesAux().equals("S"))
                this.btnEditar =verdadero;
            else
                this.btnEditar =falso;
        } else {
            this.btnEditar =falso;
        }

        if (opcCarIni !=null){
            if (opcCarIni.getDesAux().equals("S"))
                this.bCarIni =verdadero;
            else
                this.bCarIni =falso;
        } else {
            this.bCarIni =falso;
        }

        if (mVerSinData !=null){
            if (mVerSinData.getDesAux().equals("S"))
                this.bVerSinData =verdadero;
            else
                this.bVerSinData =falso;
        } else {
            this.bVerSinData =falso;
        }

        if (mOcultarMenu !=null){
            if (mOcultarMenu.getDesAux().equals("S"))
                this.bOcultarMenu =verdadero;
            else
                this.bOcultarMenu =falso;
        } else {
            this.bOcultarMenu =falso;
        }

        if (mVerBtnMarcarTodo !=null){
            if (mVerBtnMarcarTodo.getDesAux().equals("S"))
                this.bVerBtnMarcarTodo =verdadero;
            else
                this.bVerBtnMarcarTodo =falso;
        } else {
            this.bVerBtnMarcarTodo =falso;
        }

        if (mVerBtnDesMarcarTodo !=null){
            if (mVerBtnDesMarcarTodo.getDesAux().equals("S"))
                this.bVerBtnDesMarcarTodo =verdadero;
            else
                this.bVerBtnDesMarcarTodo =falso;
        } else {
            this.bVerBtnDesMarcarTodo =falso;
        }

        if (mScanCheck !=null){
            if (mScanCheck.getDesAux().equals("S"))
                this.bScanCheck =verdadero;
            else
                this.bScanCheck =falso;
        } else {
            this.bScanCheck =falso;
        }


        if (mvistaCelda !=null){
            if (mvistaCelda.getDesAux().equals("S"))
                this.bVistaCelda =verdadero;
            else
                this.bVistaCelda =falso;
        } else {
            this.bVistaCelda =falso;
        }

        if(magruparTablero !=null){
            if(magruparTablero.getDesAux().equals("S"))
                this.bagruparTablero=verdadero;
            else
                this.bagruparTablero=falso;
        }else{
            this.bagruparTablero=falso;
        }

    }
    /**
     * Finds every view, builds the chart-type spinner, restores the saved chart row, checks the
     * boxes from the flags loaded by setConfiguracion, adds the five tabs and shows or hides
     * controls according to bEntorno. It must run before setEvents, which attaches listeners to
     * the views found here.
     */
    private void setForm() {
        //Configurar actionbar
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_maetab = (TextView) findViewById(R.id.toolbar_maetab);

        tabs = (TabLayout) findViewById(R.id.tabs);

        l_generales = (LinearLayout) findViewById(R.id.l_generales);
        l_otros = (LinearLayout) findViewById(R.id.l_otros);
        edt_buscarFiltro = (TextView) findViewById(R.id.edt_buscarFiltro);
        l_filtros = (LinearLayout) findViewById(R.id.l_filtros);
        edt_otros = (TextView) findViewById(R.id.edt_otros);
        listViewOtros = (ListView) findViewById(R.id.listOtros);

        list_reporte = (Spinner) findViewById(R.id.tipo_reporte) ;
        edt_grafico_cfg  =  (LinearLayout) findViewById(R.id.edt_grafico_cfg);
        edt_grafico_desaux1  = (EditText)  findViewById(R.id.edt_grafico_desaux1);
        edt_grafico_filopc01 = (EditText) findViewById(R.id.edt_grafico_filopc01);
        l_tipo_reporte = (LinearLayout) findViewById(R.id.l_tipo_reporte);

        // The first spinner entry has an empty CodIte. Selecting it hides the chart settings, and
        // on save it makes the TypeChart row inactive.
        Maetabdet itemVacio = new Maetabdet();
        itemVacio.setCodIte("");
        itemVacio.setDesIte("--SELECCIONAR--");

        Maetabdet itemLine = new Maetabdet();
        itemLine.setCodIte("LINE");
        itemLine.setDesIte("LINE");

        Maetabdet itemPolar = new Maetabdet();
        itemPolar.setCodIte("POLAR");
        itemPolar.setDesIte("POLAR");

        Maetabdet itemPie = new Maetabdet();
        itemPie.setCodIte("PIE");
        itemPie.setDesIte("PIE");

        Maetabdet itemBar = new Maetabdet();
        itemBar.setCodIte("BAR");
        itemBar.setDesIte("BAR");

        // The order of this list fixes the spinner positions used by the TypeChart switch below: 0
        // empty, 1 BAR, 2 LINE, 3 PIE, 4 POLAR.
        final ArrayList<Maetabdet> lstServicios = new ArrayList<Maetabdet>();
        lstServicios.add(itemVacio);
        lstServicios.add(itemBar);
        lstServicios.add(itemLine);
        lstServicios.add(itemPie);
        lstServicios.add(itemPolar);

        ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(ConfiguracionTableroActivity.this, android.R.layout.simple_spinner_item, lstServicios);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        list_reporte.setAdapter(adapter);
        list_reporte.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Any non-empty code shows the chart settings. BAR and PIE fill their defaults
                // only when their own field is empty, so a value already typed or loaded is kept.
                // For example, picking PIE with an empty filopc01 field sets "TF;Venta Total" and
                // clears desaux1, while picking LINE or POLAR leaves both fields as they are.
                Maetabdet itemSel = lstServicios.get(position);
                if (itemSel.getCodIte().length() > 0){
                    edt_grafico_cfg.setVisibility(View.VISIBLE);
                    if (itemSel.getCodIte().equalsIgnoreCase("BAR")){
                        if (BOUtil.null2blank(edt_grafico_desaux1).length() == 0){
                            edt_grafico_desaux1.setText("height:450px;width:750px");
                            edt_grafico_filopc01.setText("");
                        }
                    }
                    if (itemSel.getCodIte().equalsIgnoreCase("PIE")){
                        if (BOUtil.null2blank(edt_grafico_filopc01).length() == 0){
                            edt_grafico_filopc01.setText("TF;Venta Total");
                            edt_grafico_desaux1.setText("");
                        }
                    }
                }else{
                    edt_grafico_cfg.setVisibility(View.GONE);
                }

            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
        // Restores the saved chart by upper-casing DesAux and matching it to a spinner position;
        // for example "pie" selects position 3. Any other value leaves the spinner where it is.
        Maetabdet mTypeChart = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaetabCodIte(this.PARAM_3,"TypeChart");
        if (mTypeChart != null) {
            switch (mTypeChart.getDesAux().toUpperCase()){
                case "BAR":
                    list_reporte.setSelection(1);
                    break;
                case "LINE":
                    list_reporte.setSelection(2);
                    break;
                case "PIE":
                    list_reporte.setSelection(3);
                    break;
                case "POLAR":
                    list_reporte.setSelection(4);
                    break;
                default:
                    break;
            }
            // Stored size and label text are copied only when DesAux is non-blank. Because the
            // listener's BAR and PIE defaults apply only to empty fields, these stored values take
            // precedence over the defaults.
            if (BOUtil.null2blank(mTypeChart.getDesAux()).length()>0){
                edt_grafico_desaux1.setText( BOUtil.null2blank(mTypeChart.getDesAux1()));
                edt_grafico_filopc01.setText(BOUtil.null2blank(mTypeChart.getFilOpc01()));
            }
        }

        edt_buscarBotones = (TextView) findViewById(R.id.edt_buscarBotones);
        l_botones = (LinearLayout) findViewById(R.id.l_botones);

        edt_buscarCampos = (TextView) findViewById(R.id.edt_buscarCampo);
        l_campos = (LinearLayout) findViewById(R.id.l_campos);

        btn_guardar  = (Button) findViewById(R.id.guardar);
        btn_cancelar = (Button) findViewById(R.id.cancelar);
        chk_EdiDoc = (CheckBox) findViewById(R.id.chkVerEdiDoc);
        chk_CarIni = (CheckBox) findViewById(R.id.chkCarIni);
        chk_VerSinData = (CheckBox) findViewById(R.id.verSinData);
        chk_ocultarMenu= (CheckBox) findViewById(R.id.chk_ocultarMenu);
        chk_VerBtnMarcarTodo= (CheckBox) findViewById(R.id.verBtnMarcarTodo);
        chk_VerBtnDesMarcarTodo= (CheckBox) findViewById(R.id.verBtnDesMarcarTodo);
        chk_ScanCheck= (CheckBox) findViewById(R.id.scanCheck);
        chk_VistaCelda= (CheckBox) findViewById(R.id.vistaCelda);

        chk_agruparTablero= (CheckBox) findViewById(R.id.agruparTablero);


        // These values come from setConfiguracion, which must have run already. No listener is
        // attached to these boxes, so checking them here triggers nothing.
        chk_EdiDoc.setChecked(this.btnEditar);
        chk_CarIni.setChecked(this.bCarIni);
        chk_VerSinData.setChecked(this.bVerSinData);
        chk_ocultarMenu.setChecked(this.bOcultarMenu);
        chk_VerBtnMarcarTodo.setChecked(this.bVerBtnMarcarTodo);
        chk_VerBtnDesMarcarTodo.setChecked(this.bVerBtnDesMarcarTodo);
        chk_ScanCheck.setChecked(this.bScanCheck);
        chk_VistaCelda.setChecked(this.bVistaCelda);
        chk_agruparTablero.setChecked(this.bagruparTablero);

        listViewFiltros = (ListView) findViewById(R.id.listData);
        listViewBotones = (ListView) findViewById(R.id.listDataBotones);
        listViewCampos = (ListView) findViewById(R.id.listDataCampos);
        // Tab order must match the cases in evaluateTab: 0 Generales, 1 Otros, 2 Filtros, 3
        // Botones, 4 Campos.
        tabs.addTab(tabs.newTab().setText("Generales"));
        tabs.addTab(tabs.newTab().setText("Otros"));
        tabs.addTab(tabs.newTab().setText("Filtros"));
        tabs.addTab(tabs.newTab().setText("Botones"));
        tabs.addTab(tabs.newTab().setText("Campos"));

        // In entorno mode only chk_ocultarMenu is visible and the chart-type block is hidden;
        // otherwise that one box is hidden and the rest are shown. This split must agree with
        // guardarTabGenerales, which saves the rows for exactly these visible controls.
        if (this.bEntorno){
            chk_agruparTablero.setVisibility(View.GONE);
            chk_EdiDoc.setVisibility(View.GONE);
            chk_CarIni.setVisibility(View.GONE);
            chk_VerSinData.setVisibility(View.GONE);
            chk_VerBtnMarcarTodo.setVisibility(View.GONE);
            chk_VerBtnDesMarcarTodo.setVisibility(View.GONE);
            chk_ScanCheck.setVisibility(View.GONE);
            chk_VistaCelda.setVisibility(View.GONE);
            chk_ocultarMenu.setVisibility(View.VISIBLE);
            l_tipo_reporte.setVisibility(View.GONE);
        } else {
            chk_agruparTablero.setVisibility(View.VISIBLE);
            chk_EdiDoc.setVisibility(View.VISIBLE);
            chk_CarIni.setVisibility(View.VISIBLE);
            chk_VerSinData.setVisibility(View.VISIBLE);
            chk_VerBtnMarcarTodo.setVisibility(View.VISIBLE);
            chk_VerBtnDesMarcarTodo.setVisibility(View.VISIBLE);
            chk_ScanCheck.setVisibility(View.VISIBLE);
            chk_VistaCelda.setVisibility(View.VISIBLE);
            chk_ocultarMenu.setVisibility(View.GONE);
            l_tipo_reporte.setVisibility(View.VISIBLE);
        }
    }

    private void setEvents(){
        // Selecting a tab only switches which panel is visible; the lists were already loaded by
        // setData.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    evaluateTab(tab.getPosition());
                }
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        //EVENTOS TAB FILTROS
        edt_buscarFiltro.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The null check is needed because setEvents runs before setData creates the
                // adapters. Each keystroke passes the whole current text to the adapter's filter,
                // not only the typed character.
                if (adapterFiltros != null) adapterFiltros.getFilter().filter(s);
            }
        });
        //EVENTOS TAB BOTONES
        edt_buscarBotones.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same pattern for the buttons list, filtered through adapterBotones.
                if (adapterBotones != null) adapterBotones.getFilter().filter(s);
            }
        });
        edt_buscarCampos.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same pattern for the fields list, filtered through adapterCampos.
                if (adapterCampos != null) adapterCampos.getFilter().filter(s);
            }
        });
        //EVENTOS TAB OTROS
        edt_otros.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Same pattern for the Otros list, filtered through adapterOtros.
                if (adapterOtros != null) adapterOtros.getFilter().filter(s);
            }
        });

        // Cancel closes the activity without saving; the general tab is stored only through the
        // save button.
        btn_cancelar.setOnClickListener(view -> { finish(); });
        btn_guardar.setOnClickListener(view -> {
            try {
                // A JSONException while building the general rows is only printed, so nothing is
                // sent and no message is shown.
                guardarTabGenerales();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Sets the toolbar text, loads the four lists, then creates one adapter per list. Each
     * adapter's click callback passes the clicked row to the matching edit dialog, and null rows
     * are ignored.
     */
    private void setData (){
        toolbar_title.setText(DESOPC);
        toolbar_maetab.setText("["+PARAM_3+"]");
        procesarDataTabFiltros();
        procesarDataTabBotones();
        procesarDataTabCampos();
        procesarDataTabOtros();

        adapterFiltros = new FiltrosAdapter(this, this.listFiltros, obj -> {
            if (obj != null) {
                editarFiltro((Maetabdet)obj);
            }
        });
        listViewFiltros.setAdapter(adapterFiltros);

        adapterBotones = new BotonesAdapter(this, this.listBotones, obj -> {
            if (obj != null) {
                editarBoton((Maetabdet)obj);
            }
        });
        listViewBotones.setAdapter(adapterBotones);


        adapterCampos = new CamposAdapter(this, this.listCampos, obj -> {
            if (obj != null) {
                editarCampo((Maetabdet)obj);
            }
        });
        listViewCampos.setAdapter(adapterCampos);

        // The Otros list reuses CamposAdapter but opens editarItem, whose save goes through
        // guardarCampo, so a saved Otros row takes the CAMPOS refresh path.
        adapterOtros = new CamposAdapter(this, this.listOtros, obj -> {
            if (obj != null) {
                editarItem((Maetabdet)obj);
            }
        });
        listViewOtros.setAdapter(adapterOtros);
    }

    /**
     * Builds a non-cancelable dialog around an empty FrameLayout and inflates the filter form into
     * it. The back button or a tap outside does not close it; only its own cancel (which hides it)
     * or a successful save (which dismisses it through actualizarFiltros) closes it.
     */
    private void editarFiltro(Maetabdet obj){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setTitle(null);
        builder.setMessage(null);
        builder.setCancelable(false);
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_edicion_filtro, frameView);
        //Configurar Formulario
        TextView title = (TextView) dialoglayout.findViewById(R.id.title);
        EditText edt_codIte   = (EditText) dialoglayout.findViewById(R.id.edt_codIte);
        EditText edt_desAux   = (EditText) dialoglayout.findViewById(R.id.edt_desAux);
        EditText edt_desIte   = (EditText) dialoglayout.findViewById(R.id.edt_desIte);
        EditText edt_param03   = (EditText) dialoglayout.findViewById(R.id.edt_param03);

        CheckBox chkVerQR      = (CheckBox)dialoglayout.findViewById(R.id.chkVerQR);
        CheckBox chkFilOpc01   = (CheckBox)dialoglayout.findViewById(R.id.chkFilOpc01);
        CheckBox chkActivo     = (CheckBox)dialoglayout.findViewById(R.id.chkActivo);
        LinearLayout l_param03   = (LinearLayout) dialoglayout.findViewById(R.id.l_param03);

        Button btn_guardar     = (Button) dialoglayout.findViewById(R.id.guardar);
        Button btn_cancelar    = (Button) dialoglayout.findViewById(R.id.cancelar);
        // Cancel only hides the dialog; the next edit replaces alertDialog with a new one.
        btn_cancelar.setOnClickListener(view -> { alertDialog.hide();  });
        // The fields are read when save is clicked. The dialog stays open when validation fails,
        // and it is dismissed only after the service confirms the save.
        btn_guardar.setOnClickListener(view ->{
            guardarFiltro(edt_codIte, edt_desAux, edt_desIte,edt_param03, chkFilOpc01, chkActivo);
        });

        // The code field shows CodIte but accepts no typing or focus, so a save always targets the
        // row that was opened.
        edt_codIte.setEnabled(true);
        edt_codIte.setInputType(InputType.TYPE_NULL);
        edt_codIte.setFocusableInTouchMode(false);
        edt_codIte.setFocusable(false);

        title.setText("Edición de filtro : "+obj.getCodIte());
        edt_codIte.setText(obj.getCodIte());
        edt_desAux.setText(obj.getDesAux());
        edt_desIte.setText(obj.getDesIte());
        // FilOpc01 maps to the checkbox: "W" in any letter case checks it, and any other value
        // leaves it unchecked. On save the box writes back "W" or "".
        boolean opcionW = obj.getFilOpc01().equalsIgnoreCase("W");
        chkFilOpc01.setChecked(opcionW);
        boolean activo = BOUtil.string2Boolean(obj.getActivo());
        chkActivo.setChecked(activo);
        // A Param3 that starts with "QR-" means the QR option is on, so the box is checked and the
        // param row is shown with the stored value, for example "QR-2". Otherwise the row stays
        // hidden and edt_param03 is not filled from the row.
        if (BOUtil.null2blank(obj.getParam3()).startsWith("QR-")){
            chkVerQR.setChecked(true);
            l_param03.setVisibility(View.VISIBLE);
            edt_param03.setText(BOUtil.null2blank(obj.getParam3()));
        }else{
            chkVerQR.setChecked(false);
            l_param03.setVisibility(View.GONE);
        }

        // Turning QR on resets the value to "QR-1" even when another QR value was loaded; turning
        // it off clears the text, so the save sends an empty Param3.
        chkVerQR.setOnClickListener(view -> {
            if (((CompoundButton)view ).isChecked()){
                edt_param03.setText("QR-1");
                l_param03.setVisibility(View.VISIBLE);
            }else{
                edt_param03.setText("");
                l_param03.setVisibility(View.GONE);
            }
        });

        // The window is sized after show() to the full screen width and 98% of the height, for
        // example 1960 pixels on a 2000-pixel-high screen. Clearing FLAG_NOT_FOCUSABLE and
        // FLAG_ALT_FOCUSABLE_IM lets the EditTexts in the dialog take focus and bring up the soft
        // keyboard.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 1.00), (int) (getResources().getDisplayMetrics().heightPixels * .98));
        window.clearFlags(  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
    }

    /**
     * Same non-cancelable dialog pattern as the filter editor, with a button form that has seven
     * extra param fields stored in other columns of the row.
     */
    private void editarBoton(Maetabdet obj){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setTitle(null);
        builder.setMessage(null);
        builder.setCancelable(false);
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_edicion_boton, frameView);
        //Configurar Formulario

        TextView title = (TextView) dialoglayout.findViewById(R.id.title);
        EditText edt_codIte   = (EditText) dialoglayout.findViewById(R.id.edt_codIte);
        EditText edt_desAux   = (EditText) dialoglayout.findViewById(R.id.edt_desAux);
        EditText edt_desAux1   = (EditText) dialoglayout.findViewById(R.id.edt_desAux1);
        EditText edt_desIte   = (EditText) dialoglayout.findViewById(R.id.edt_desIte);

        EditText edt_param01   = (EditText) dialoglayout.findViewById(R.id.edt_param01);
        EditText edt_param02   = (EditText) dialoglayout.findViewById(R.id.edt_param02);
        EditText edt_param03   = (EditText) dialoglayout.findViewById(R.id.edt_param03);

        EditText edt_param04   = (EditText) dialoglayout.findViewById(R.id.edt_param04);
        EditText edt_param05   = (EditText) dialoglayout.findViewById(R.id.edt_param05);
        EditText edt_param06   = (EditText) dialoglayout.findViewById(R.id.edt_param06);
        EditText edt_param07   = (EditText) dialoglayout.findViewById(R.id.edt_param07);
        Button btn_param07 = (Button) dialoglayout.findViewById(R.id.btn_param07);
        // Opens ListadoMaetabActivity for the table code currently typed in param07, with CODFIL
        // "A" and ONLINE true. The edit dialog is neither closed nor saved by this.
        btn_param07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent accion = new Intent(ConfiguracionTableroActivity.this, ListadoMaetabActivity.class);
                accion.putExtra("CODTAB", BOUtil.null2blank(edt_param07));
                accion.putExtra("CODFIL", "A");
                accion.putExtra("ONLINE", true);
                startActivity(accion);
            }
        });

        CheckBox chkFilOpc01   = (CheckBox)dialoglayout.findViewById(R.id.chkFilOpc01);
        CheckBox chkActivo     = (CheckBox)dialoglayout.findViewById(R.id.chkActivo);

        Button btn_guardar     = (Button) dialoglayout.findViewById(R.id.guardar);
        Button btn_cancelar    = (Button) dialoglayout.findViewById(R.id.cancelar);
        btn_cancelar.setOnClickListener(view -> { alertDialog.hide();  });
        btn_guardar.setOnClickListener(view ->{
            // The seven param values are read as strings at click time and sent by guardarBoton
            // under lowercase keys (desAux2, cta01, cta02, param1, filtro, param2, param3).
            guardarBoton(edt_codIte, edt_desAux, edt_desAux1,edt_desIte, chkFilOpc01, chkActivo,  BOUtil.null2blank(edt_param01),
                    BOUtil.null2blank(edt_param02),
                    BOUtil.null2blank(edt_param03)
                    ,BOUtil.null2blank(edt_param04)
                    ,BOUtil.null2blank(edt_param05)
                    ,BOUtil.null2blank(edt_param06)
                    ,BOUtil.null2blank(edt_param07));
        });

        edt_codIte.setEnabled(true);
        edt_codIte.setInputType(InputType.TYPE_NULL);
        edt_codIte.setFocusableInTouchMode(false);
        edt_codIte.setFocusable(false);
        title.setText("Edición de Botón : "+obj.getCodIte());
        edt_codIte.setText(obj.getCodIte());
        edt_desAux.setText(obj.getDesAux());
        edt_desAux1.setText(obj.getDesAux1());
        edt_desIte.setText(obj.getDesIte());


        // Field mapping: param01 DesAux2, param02 Cta01, param03 Cta02, param04 Param1, param05
        // Filtro, param06 Param2, param07 Param3.
        edt_param01.setText(obj.getDesAux2());
        edt_param02.setText(obj.getCta01());
        edt_param03.setText(obj.getCta02());

        edt_param04.setText(obj.getParam1());
        edt_param05.setText(obj.getFiltro());
        edt_param06.setText(obj.getParam2());
        edt_param07.setText(obj.getParam3());

        chkFilOpc01.setChecked(obj.getFilOpc01().equalsIgnoreCase("W"));
        chkActivo.setChecked(BOUtil.string2Boolean(obj.getActivo()));

        alertDialog.show();
        Window window = alertDialog.getWindow();
        // Unlike the filter dialog, this one takes the full screen height.
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 1.00), getResources().getDisplayMetrics().heightPixels * 1);
        window.clearFlags(  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
    }

    /**
     * Same dialog pattern for a field row. FilOpc01 is shown both as the checkbox and as raw text
     * in edt_filopc01, and guardarCampo chooses which of the two is saved from the CodIte prefix.
     */
    private void editarCampo(Maetabdet obj){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setTitle(null);
        builder.setMessage(null);
        builder.setCancelable(false);
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_edicion_campo, frameView);
        //Configurar Formulario
        TextView title = (TextView) dialoglayout.findViewById(R.id.title);
        EditText edt_codIte   = (EditText) dialoglayout.findViewById(R.id.edt_codIte);
        EditText edt_desAux   = (EditText) dialoglayout.findViewById(R.id.edt_desAux);
        EditText edt_desAux1   = (EditText) dialoglayout.findViewById(R.id.edt_desAux1);
        EditText edt_desIte   = (EditText) dialoglayout.findViewById(R.id.edt_desIte);

        CheckBox chkFilOpc01   = (CheckBox)dialoglayout.findViewById(R.id.chkFilOpc01);
        EditText edt_param1   = (EditText) dialoglayout.findViewById(R.id.edt_param1);
        EditText edt_filopc01   = (EditText) dialoglayout.findViewById(R.id.edt_filopc01);

        CheckBox chkActivo     = (CheckBox)dialoglayout.findViewById(R.id.chkActivo);

        Button btn_guardar     = (Button) dialoglayout.findViewById(R.id.guardar);
        Button btn_cancelar    = (Button) dialoglayout.findViewById(R.id.cancelar);
        btn_cancelar.setOnClickListener(view -> { alertDialog.hide();  });
        btn_guardar.setOnClickListener(view ->{
            guardarCampo(edt_codIte, edt_desAux, edt_desAux1,edt_desIte, chkFilOpc01, chkActivo,  edt_param1, edt_filopc01);
        });

        edt_codIte.setEnabled(true);
        edt_codIte.setInputType(InputType.TYPE_NULL);
        edt_codIte.setFocusableInTouchMode(false);
        edt_codIte.setFocusable(false);
        title.setText("Edición de Campo : "+obj.getCodIte());
        edt_codIte.setText(obj.getCodIte());
        edt_desAux.setText(obj.getDesAux());
        edt_desAux1.setText(obj.getDesAux1());
        edt_desIte.setText(obj.getDesIte());
        edt_param1.setText(obj.getParam1());
        edt_filopc01.setText(obj.getFilOpc01());

        chkFilOpc01.setChecked(obj.getFilOpc01().equalsIgnoreCase("W"));
        chkActivo.setChecked(BOUtil.string2Boolean(obj.getActivo()));

        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 1.00), getResources().getDisplayMetrics().heightPixels * 1);
        window.clearFlags(  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
    }

    /**
     * Edits an Otros row with the generic item layout. It gathers the same widgets as editarCampo
     * and saves through guardarCampo, so the same four fields are required: code, label, title and
     * description.
     */
    private void editarItem(Maetabdet obj){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setTitle(null);
        builder.setMessage(null);
        builder.setCancelable(false);
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_edicion_item_maetabdet, frameView);
        //Configurar Formulario
        TextView title = (TextView) dialoglayout.findViewById(R.id.title);
        EditText edt_codIte   = (EditText) dialoglayout.findViewById(R.id.edt_codIte);
        EditText edt_desAux   = (EditText) dialoglayout.findViewById(R.id.edt_desAux);
        EditText edt_desAux1   = (EditText) dialoglayout.findViewById(R.id.edt_desAux1);

        EditText edt_param1   = (EditText) dialoglayout.findViewById(R.id.edt_param1);
        EditText edt_desIte   = (EditText) dialoglayout.findViewById(R.id.edt_desIte);

        CheckBox chkFilOpc01   = (CheckBox)dialoglayout.findViewById(R.id.chkFilOpc01);
        CheckBox chkActivo     = (CheckBox)dialoglayout.findViewById(R.id.chkActivo);

        EditText edt_filopc01   = (EditText) dialoglayout.findViewById(R.id.edt_filopc01);

        Button btn_guardar     = (Button) dialoglayout.findViewById(R.id.guardar);
        Button btn_cancelar    = (Button) dialoglayout.findViewById(R.id.cancelar);
        btn_cancelar.setOnClickListener(view -> { alertDialog.hide();  });
        btn_guardar.setOnClickListener(view ->{
            guardarCampo(edt_codIte, edt_desAux, edt_desAux1,edt_desIte, chkFilOpc01, chkActivo,  edt_param1, edt_filopc01);
        });

        edt_codIte.setEnabled(true);
        edt_codIte.setInputType(InputType.TYPE_NULL);
        edt_codIte.setFocusableInTouchMode(false);
        edt_codIte.setFocusable(false);
        title.setText("Edición  : "+obj.getCodIte());
        edt_codIte.setText(obj.getCodIte());
        edt_desAux.setText(obj.getDesAux());
        edt_desAux1.setText(obj.getDesAux1());
        edt_desIte.setText(obj.getDesIte());
        edt_param1.setText(obj.getParam1());
        edt_filopc01.setText(obj.getFilOpc01());

        chkFilOpc01.setChecked( BOUtil.null2blank(obj.getFilOpc01()).equalsIgnoreCase("W"));
        chkActivo.setChecked(BOUtil.string2Boolean(obj.getActivo()));

        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setLayout((int) (getResources().getDisplayMetrics().widthPixels * 1.00), getResources().getDisplayMetrics().heightPixels * 1);
        window.clearFlags(  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE  | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM );
    }

    /**
     * Validates code, label (DesAux) and description (DesIte) in that order, showing an alert and
     * returning at the first empty one so nothing is sent. Otherwise it builds one JSON object for
     * CodFil "A" with Param3 and FilOpc01 "W" or "", then hands the array to guardarMaetabDet with
     * type FILTROS.
     */
    private void guardarFiltro(EditText edt_codIte,
                               EditText edt_desAux,
                               EditText edt_desIte,
                               EditText edt_param03,
                               CheckBox chkFilOpc01,
                               CheckBox chkActivo){
        JSONArray lstMaetabItems = new JSONArray();

        if (BOUtil.null2blank(edt_codIte).length() == 0){
            BOUtil.alertView(this, "Validar", "No ha ingresado un código válido.");
            return;
        }
        if (BOUtil.null2blank(edt_desAux).length() == 0){
            BOUtil.alertView(this, "Validar", "No ha ingresado una etiqueta válida.");
            return;
        }
        if (BOUtil.null2blank(edt_desIte).length() == 0){
            BOUtil.alertView(this, "Validar", "No ha ingresado una descripción válida.");
            return;
        }
        try {
            JSONObject maetabItem = new JSONObject();
            maetabItem.put("CodTab", this.PARAM_3);
            maetabItem.put("CodFil", "A");
            maetabItem.put("CodIte", BOUtil.null2blank(edt_codIte));
            maetabItem.put("DesIte", BOUtil.null2blank(edt_desIte));
            maetabItem.put("DesAux", BOUtil.null2blank(edt_desAux));
            maetabItem.put("Param3", BOUtil.null2blank(edt_param03));
            maetabItem.put("FilOpc01", chkFilOpc01.isChecked() ? "W" : "");
            // Activo is put as a JSON boolean; actualizarDB later reads it back as a string
            // through getJsonKey2String.
            maetabItem.put("Activo", chkActivo.isChecked());
            lstMaetabItems.put(maetabItem);
        }catch(JSONException e){
            e.printStackTrace();
        }
        guardarMaetabDet(lstMaetabItems, "FILTROS");
    }

    /**
     * Requires four non-empty fields: code, label, title (DesAux1) and description. The param
     * values arrive already read from the dialog as strings.
     */
    private void guardarBoton(EditText edt_codIte,
                               EditText edt_desAux,
                               EditText edt_desAux1,
                               EditText edt_desIte,
                               CheckBox chkFilOpc01,
                               CheckBox chkActivo, String desAux2, String cta01,String cta02,String param1,String filtro,String param2,String param3){
        JSONArray lstMaetabItems = new JSONArray();

        if (BOUtil.null2blank(edt_codIte).length() == 0){
            BOUtil.alertView(this, "Validar", "No ha ingresado un código válido.");
            return;
        }
        if (BOUtil.null2blank(edt_desAux).length() == 0){
            BOUtil.alertView(this, "Validar", "No ha ingresado una etiqueta válida.");
            return;
        }
        if (BOUtil.null2blank(edt_desAux1).length() == 0){
            BOUtil.alertView(this, "Validar", "No ha ingresado título válido.");
            return;
        }
        if (BOUtil.null2blank(edt_desIte).length() == 0){
            BOUtil.alertView(this, "Validar", "No ha ingresado una descripción válida.");
            return;
        }
        try {
            JSONObject maetabItem = new JSONObject();
            maetabItem.put("CodTab", this.PARAM_3);
            maetabItem.put("CodFil", "A");

            maetabItem.put("desAux2", BOUtil.null2blank(desAux2));
            maetabItem.put("cta01", BOUtil.null2blank(cta01));
            maetabItem.put("cta02", BOUtil.null2blank(cta02));
            maetabItem.put("param1", BOUtil.null2blank(param1));
            maetabItem.put("filtro", BOUtil.null2blank(filtro));
            maetabItem.put("param2", BOUtil.null2blank(param2));
            maetabItem.put("param3", BOUtil.null2blank(param3));

            maetabItem.put("CodIte", BOUtil.null2blank(edt_codIte));
            maetabItem.put("DesIte", BOUtil.null2blank(edt_desIte));
            maetabItem.put("DesAux", BOUtil.null2blank(edt_desAux));
            maetabItem.put("DesAux1", BOUtil.null2blank(edt_desAux1));

            maetabItem.put("FilOpc01", chkFilOpc01.isChecked() ? "W" : "");
            maetabItem.put("Activo", chkActivo.isChecked());
            lstMaetabItems.put(maetabItem);
        }catch(JSONException e){
            e.printStackTrace();
        }
        // BOTONES makes guardarMaetabDet store the row through actualizarDBCampos, which also
        // writes DesAux1.
        guardarMaetabDet(lstMaetabItems, "BOTONES");
    }

    /**
     * Requires the same four fields as guardarBoton and sends param1 plus a FilOpc01 chosen by the
     * code prefix; the array is sent with type CAMPOS.
     */
    private void guardarCampo(EditText edt_codIte,
                              EditText edt_desAux,
                              EditText edt_desAux1,
                              EditText edt_desIte,
                              CheckBox chkFilOpc01,
                              CheckBox chkActivo,
                              EditText edt_param1,
                              EditText edt_filopc01){
        JSONArray lstMaetabItems = new JSONArray();

        if (BOUtil.null2blank(edt_codIte).length() == 0){
            BOUtil.alertView(this, "Validar", "No ha ingresado un código válido.");
            return;
        }
        if (BOUtil.null2blank(edt_desAux).length() == 0){
            BOUtil.alertView(this, "Validar", "No ha ingresado una etiqueta válida.");
            return;
        }
        if (BOUtil.null2blank(edt_desAux1).length() == 0){
            BOUtil.alertView(this, "Validar", "No ha ingresado un título válido.");
            return;
        }
        if (BOUtil.null2blank(edt_desIte).length() == 0){
            BOUtil.alertView(this, "Validar", "No ha ingresado una descripción válida.");
            return;
        }

        try {
            JSONObject maetabItem = new JSONObject();
            maetabItem.put("CodTab", this.PARAM_3);
            maetabItem.put("CodFil", "A");
            maetabItem.put("CodIte", BOUtil.null2blank(edt_codIte));
            maetabItem.put("DesIte", BOUtil.null2blank(edt_desIte));
            maetabItem.put("DesAux", BOUtil.null2blank(edt_desAux));
            maetabItem.put("DesAux1", BOUtil.null2blank(edt_desAux1));
            maetabItem.put("param1", BOUtil.null2blank(edt_param1));
            // FilOpc01 depends on the code. When CodIte, upper-cased, starts with FILTRO (for
            // example "Filtro03"), the checkbox decides between "W" and "". Otherwise (for example
            // "Campo03") the raw edt_filopc01 text is sent as typed.
            if (BOUtil.null2blank(edt_codIte).toUpperCase().startsWith("FILTRO")){
                maetabItem.put("FilOpc01", chkFilOpc01.isChecked() ? "W" : "");
            }else{
                maetabItem.put("FilOpc01", BOUtil.null2blank(edt_filopc01));
            }

            maetabItem.put("Activo", chkActivo.isChecked());
            lstMaetabItems.put(maetabItem);
        }catch(JSONException e){
            e.printStackTrace();
        }
        guardarMaetabDet(lstMaetabItems, "CAMPOS");
    }

    /**
     * Builds one row per visible general control, each with Activo true and DesAux "S" or "N", and
     * sends them together as type GENERALES. In entorno mode only ocultarMenu is sent; otherwise
     * eight flag rows are sent plus the TypeChart row when the spinner has a selection.
     */
    private void guardarTabGenerales() throws JSONException {
        JSONArray bodyJS =  new JSONArray();
        JSONObject itemJS =  null;
        String valorSi = "S";
        
        
        // The rows built here must match the controls that setForm shows for the same bEntorno
        // value.
        if (!this.bEntorno){
            itemJS =  new JSONObject();
            itemJS.put("CodTab", this.PARAM_3);
            itemJS.put("CodFil", "A");
            itemJS.put("CodIte", "Ver_BotEdi");
            itemJS.put("DesIte", "¿Ver columna de check para Edicion (S/N)?.");
            itemJS.put("DesAux", chk_EdiDoc.isChecked() ? "S" : "N");
            itemJS.put("Activo", true);
            bodyJS.put(itemJS);

            itemJS =  new JSONObject();
            itemJS.put("CodTab", this.PARAM_3);
            itemJS.put("CodFil", "A");
            itemJS.put("CodIte", "Car_Ini");
            itemJS.put("DesIte", "¿Cargar al iniciar el tablero (S/N)?.");
            itemJS.put("DesAux", chk_CarIni.isChecked() ? "S" : "N");
            itemJS.put("Activo", true);
            bodyJS.put(itemJS);

            itemJS =  new JSONObject();
            itemJS.put("CodTab", this.PARAM_3);
            itemJS.put("CodFil", "A");
            itemJS.put("CodIte", "verSinData");
            itemJS.put("DesIte", "Mostrar Tabla Cuando no hay Data S/N?");
            itemJS.put("DesAux", chk_VerSinData.isChecked() ? "S" : "N");
            itemJS.put("Activo", true);
            bodyJS.put(itemJS);

            itemJS =  new JSONObject();
            itemJS.put("CodTab", this.PARAM_3);
            itemJS.put("CodFil", "A");
            itemJS.put("CodIte", "BtnCheckAll");
            itemJS.put("DesIte", "Mostrar boton Marcar Todo S/N?");
            itemJS.put("DesAux", chk_VerBtnMarcarTodo.isChecked() ? "S" : "N");
            itemJS.put("Activo", true);
            bodyJS.put(itemJS);

            itemJS =  new JSONObject();
            itemJS.put("CodTab", this.PARAM_3);
            itemJS.put("CodFil", "A");
            itemJS.put("CodIte", "BtnUnCheckAll");
            itemJS.put("DesIte", "Mostrar boton Desmarcar Todo S/N?");
            itemJS.put("DesAux", chk_VerBtnDesMarcarTodo.isChecked() ? "S" : "N");
            itemJS.put("Activo", true);
            bodyJS.put(itemJS);

            itemJS =  new JSONObject();
            itemJS.put("CodTab", this.PARAM_3);
            itemJS.put("CodFil", "A");
            itemJS.put("CodIte", "scanCheck");
            itemJS.put("DesIte", "Escanear y seleccionar S/N?");
            itemJS.put("DesAux", chk_ScanCheck.isChecked() ? "S" : "N");
            itemJS.put("Activo", true);
            bodyJS.put(itemJS);

            itemJS =  new JSONObject();
            itemJS.put("CodTab", this.PARAM_3);
            itemJS.put("CodFil", "A");
            itemJS.put("CodIte", "vistaCelda");
            itemJS.put("DesIte", "Flutter Ver en formato Celdas S/N?");
            itemJS.put("DesAux", chk_VistaCelda.isChecked() ? "S" : "N");
            itemJS.put("Activo", true);
            bodyJS.put(itemJS);


            itemJS =  new JSONObject();
            itemJS.put("CodTab", this.PARAM_3);
            itemJS.put("CodFil", "A");
            itemJS.put("CodIte", "VistaAgrupada");
            itemJS.put("DesIte", "VER TABLERO AGRUPADO PARA GENPEDBAT APK");
            itemJS.put("DesAux", chk_agruparTablero.isChecked() ? valorSi: "N" );
            itemJS.put("Activo", true);
            bodyJS.put(itemJS);


            // The TypeChart row is sent whenever an item is selected. Choosing BAR sends DesAux
            // "BAR", the size text in DesAux1 and Activo true; choosing the empty first entry
            // sends DesAux "" with Activo false.
            Maetabdet charts = (Maetabdet) list_reporte.getSelectedItem();
            if (charts != null){
                boolean activo =  false;
                if (BOUtil.null2blank(charts.getCodIte()).length() > 0)
                    activo = true;

                itemJS =  new JSONObject();
                itemJS.put("CodTab", this.PARAM_3);
                itemJS.put("CodFil", "A");
                itemJS.put("CodIte", "TypeChart");
                itemJS.put("DesIte", "Tipo de grafico en APK  (PIE, BAR, POLARAREA, LINE)");
                itemJS.put("DesAux", charts.getCodIte());
                itemJS.put("DesAux1", BOUtil.null2blank(edt_grafico_desaux1));
                itemJS.put("filopc01", BOUtil.null2blank(edt_grafico_filopc01));
                itemJS.put("Activo", activo);
                bodyJS.put(itemJS);
            }
        }else{
            itemJS =  new JSONObject();
            itemJS.put("CodTab", this.PARAM_3);
            itemJS.put("CodFil", "A");
            itemJS.put("CodIte", "ocultarMenu");
            itemJS.put("DesIte", "¿Mostrar Nuevo Menu S/N?");
            itemJS.put("DesAux", chk_ocultarMenu.isChecked() ? "S" : "N");
            itemJS.put("Activo", true);
            bodyJS.put(itemJS);
        }
        guardarMaetabDet(bodyJS, "GENERALES");
    }

    /**
     * Posts the rows through MaetabDetService and handles the reply in a callback. The local table
     * is written only on success, so a failed call leaves the local rows and the lists unchanged.
     * tipo, compared ignoring case, selects which local update runs; an unknown tipo only shows
     * the success message.
     */
    private void guardarMaetabDet(JSONArray bodyJS, String tipo){
        MaetabDetService mService = new MaetabDetService(this, this.PARAM_3);
        mService.actualizaMaetabDet(bodyJS, rpta -> {
            if (rpta.isRpta() == true){
                // The message asks the user to import again; the update below only changes this
                // device's local table.
                BOUtil.alertView(this, "Mensaje","Se guardaron los datos correctamente. \n Vuelva a importar para actualizar la nueva configuración.");
                if (tipo.equalsIgnoreCase("GENERALES")) {
                    actualizarGenerales(bodyJS);
                }else if (tipo.equalsIgnoreCase("FILTROS")) {
                    actualizarFiltros(bodyJS);
                }else if (tipo.equalsIgnoreCase("BOTONES")) {
                    actualizarBotones(bodyJS);
                }else if (tipo.equalsIgnoreCase("CAMPOS")) {
                    actualizarCampos(bodyJS);
                }
            }else{
                // If showing the reply's state and message throws NullPointerException, the
                // message is shown again under the title "Error".
                try {
                    BOUtil.alertView(this, rpta.getEstado(), rpta.getMensaje());
                }catch (NullPointerException ex){
                    BOUtil.alertView(this, "Error", rpta.getMensaje());
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Writes the general rows to the local table only. The checkboxes already show the saved
     * values, and the Otros list, which includes rows such as Ver_BotEdi, is not reloaded here.
     */
    private void actualizarGenerales(JSONArray bodyJS){
        try {
            actualizarDB(bodyJS);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Closes the edit dialog, writes the row through actualizarDB, reloads listFiltros from the
     * table and reapplies the current search text so the refreshed list keeps the user's filter.
     * Any exception is swallowed, so a failure after the dismiss leaves the dialog closed with no
     * message.
     */
    private void actualizarFiltros(JSONArray bodyJS){

        try {
            alertDialog.dismiss();
            actualizarDB(bodyJS);
            procesarDataTabFiltros();
            if (adapterFiltros != null) adapterFiltros.getFilter().filter(BOUtil.null2blank(edt_buscarFiltro));
            adapterFiltros.notifyDataSetChanged();
        }catch (Exception ex){
        }
    }

    /**
     * Same steps as actualizarFiltros, but it writes through actualizarDBCampos, which also stores
     * DesAux1 (the button title), and reloads listBotones.
     */
    private void actualizarBotones(JSONArray bodyJS){
        try {
            alertDialog.dismiss();
            actualizarDBCampos(bodyJS);
            procesarDataTabBotones();
            if (adapterBotones != null) adapterBotones.getFilter().filter(BOUtil.null2blank(edt_buscarBotones));
            adapterBotones.notifyDataSetChanged();
        }catch (Exception ex){
        }
    }

    /**
     * Same steps for fields, also used for Otros rows saved from editarItem; only listCampos is
     * reloaded and re-filtered with the Campos search text.
     */
    private void actualizarCampos(JSONArray bodyJS){
        try {
            alertDialog.dismiss();
            actualizarDBCampos(bodyJS);
            procesarDataTabCampos();
            if (adapterCampos != null) adapterCampos.getFilter().filter(BOUtil.null2blank(edt_buscarCampos));
            adapterCampos.notifyDataSetChanged();
        }catch (Exception ex){
        }
    }

    /**
     * Writes only CodTab, CodIte, DesIte, DesAux, FilOpc01 and Activo to the local table. Other
     * keys sent to the service, such as DesAux1 or the button params, are not stored locally by
     * this path (buttons, whose title is DesAux1, go through actualizarDBCampos).
     */
    private void actualizarDB(JSONArray bodyJS) throws JSONException {
        String DB = Sesion.getInstance(this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(),DB);
        // Rows are written one by one, so a JSONException from getJSONObject stops the loop with
        // the earlier rows already written.
        for(int i = 0; i < bodyJS.length(); i++){
            JSONObject item = bodyJS.getJSONObject(i);
            maeTab.actualizaMaetab(
                    BOUtil.getJsonKey2String(item,"CodTab"),
                    BOUtil.getJsonKey2String(item,"CodIte"),
                    BOUtil.getJsonKey2String(item,"DesIte"),
                    BOUtil.getJsonKey2String(item,"DesAux"),
                    BOUtil.getJsonKey2String(item,"FilOpc01"),
                    BOUtil.getJsonKey2String(item,"Activo")
            );
        }
    }

    /**
     * Like actualizarDB, but it calls actualizaMaetabV2, which adds DesAux1 and receives "" as its
     * last argument for every row.
     */
    private void actualizarDBCampos(JSONArray bodyJS) throws JSONException {
        String DB = Sesion.getInstance(this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(),DB);
        for(int i = 0; i < bodyJS.length(); i++){
            JSONObject item = bodyJS.getJSONObject(i);
            maeTab.actualizaMaetabV2(
                    BOUtil.getJsonKey2String(item,"CodTab"),
                    BOUtil.getJsonKey2String(item,"CodIte"),
                    BOUtil.getJsonKey2String(item,"DesIte"),
                    BOUtil.getJsonKey2String(item,"DesAux"),
                    BOUtil.getJsonKey2String(item,"DesAux1"),
                    BOUtil.getJsonKey2String(item,"FilOpc01"),
                    BOUtil.getJsonKey2String(item,"Activo"),
                    ""
            );
        }
    }

    /**
     * Reloads every CodFil "A" row of the table ordered by CodIte and keeps those whose code
     * starts with "Filtro". The match is case-sensitive, so "Filtro01" is kept and "FILTRO01" is
     * not.
     */
    private void procesarDataTabFiltros(){
        this.listFiltros.clear();
        List<Maetabdet> maetabdet_TabDocSan = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigoOrder(this.PARAM_3,"A","CodIte ASC");
        for(Maetabdet obj: maetabdet_TabDocSan){
            if (obj.getCodIte().startsWith("Filtro"))
                this.listFiltros.add(obj);
        }
    }

    /**
     * Keeps rows starting with "Btn_Opc", for example "Btn_Opc01". Codes such as BtnCheckAll start
     * with "Btn" but not "Btn_Opc", so they appear neither here nor in Otros.
     */
    private void procesarDataTabBotones(){
        this.listBotones.clear();
        List<Maetabdet> maetabdet_TabDocSan = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigoOrder(this.PARAM_3,"A","CodIte ASC");
        for(Maetabdet obj: maetabdet_TabDocSan){
            if (obj.getCodIte().startsWith("Btn_Opc"))
                this.listBotones.add(obj);
        }
    }

    /**
     * Keeps rows whose code starts with "Campo", again case-sensitive and in CodIte order.
     */
    private void procesarDataTabCampos(){
        this.listCampos.clear();
        List<Maetabdet> maetabdet_TabDocSan = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigoOrder(this.PARAM_3,"A","CodIte ASC");
        for(Maetabdet obj: maetabdet_TabDocSan){
            if (obj.getCodIte().startsWith("Campo"))
                this.listCampos.add(obj);
        }
    }
    /**
     * Otros gets every row the other tabs do not claim, except that any code starting with "Btn"
     * is excluded, which is broader than the Botones prefix. It therefore includes general rows
     * such as Ver_BotEdi, verSinData and TypeChart.
     */
    private void procesarDataTabOtros(){
        this.listOtros.clear();
        List<Maetabdet> maetabdet_TabDocSan = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigoOrder(this.PARAM_3,"A","CodIte ASC");
        for(Maetabdet obj: maetabdet_TabDocSan){
            if (!obj.getCodIte().startsWith("Campo") && !obj.getCodIte().startsWith("Filtro") && !obj.getCodIte().startsWith("Btn"))
                this.listOtros.add(obj);
        }
    }

    /**
     * Shows exactly one of the five panels for positions 0 to 4 and hides the rest. Any other
     * position changes nothing, so the previous panel stays visible.
     */
    private void evaluateTab(int position) {
        switch (position) {
            case 0:
                l_generales.setVisibility(View.VISIBLE);
                l_otros.setVisibility(View.GONE);
                l_filtros.setVisibility(View.GONE);
                l_botones.setVisibility(View.GONE);
                l_campos.setVisibility(View.GONE);
                break;
            case 1:
                l_generales.setVisibility(View.GONE);
                l_otros.setVisibility(View.VISIBLE);
                l_filtros.setVisibility(View.GONE);
                l_botones.setVisibility(View.GONE);
                l_campos.setVisibility(View.GONE);
                break;
            case 2:
                l_generales.setVisibility(View.GONE);
                l_otros.setVisibility(View.GONE);
                l_filtros.setVisibility(View.VISIBLE);
                l_botones.setVisibility(View.GONE);
                l_campos.setVisibility(View.GONE);
                break;
            case 3:
                l_generales.setVisibility(View.GONE);
                l_otros.setVisibility(View.GONE);
                l_filtros.setVisibility(View.GONE);
                l_botones.setVisibility(View.VISIBLE);
                l_campos.setVisibility(View.GONE);
                break;
            case 4:
                l_generales.setVisibility(View.GONE);
                l_otros.setVisibility(View.GONE);
                l_filtros.setVisibility(View.GONE);
                l_botones.setVisibility(View.GONE);
                l_campos.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }


    }



}
