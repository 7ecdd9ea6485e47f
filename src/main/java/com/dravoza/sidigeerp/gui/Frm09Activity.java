/*
 * Shows a capture screen for one document line. It reads the document's header and detail from the
 * report service and picks the detail line whose sub-warehouse code appears in the TABPRO field
 * setting. The user then enters a final counter, start and end times and a responsible party
 * before the event is posted. onCreate loads the CfgDoc00 setting; when it is present, buildForm
 * wires the views and showForm starts leerDocumentoWS, whose onPostExecute calls setForm only when
 * both header and detail loaded. guardarFormular validates the counters and starts
 * guardarAPKFRM09, which posts the values as JSON to the newevent endpoint of the documents
 * service. The background tasks write the activity fields cabecera_pedido, data_movdet, dNum1,
 * dNum2 and the search lists in doInBackground, and the UI thread reads them after onPostExecute.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.spnCenterMaetabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.CliPro;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.DocumentService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so setForm can pass this activity to getMapAsync; onMapReady then
 * places the marker from ubicacion.
 */
public class Frm09Activity extends BaseActivity implements OnMapReadyCallback {

    private LinearLayout tab_toma,tab_ubicacion;
    /**
     * Document setting looked up in onCreate; only whether it is null is checked, and null stops
     * the form from being built.
     */
    private CfgDoc00 cfgDoc00 = null;
    private AlertDialog.Builder dialog;
    /**
     * Dialog most recently created by frmDateSelect; its Aceptar and Cerrar handlers close
     * whatever dialog this field holds at click time.
     */
    private AlertDialog _alert_date_time;
    private Button enviar;
    private EditText edtDocumento,edtNomAne,edtDesIte,edtContadorInicio,edtContadorActual,edtContadorFinal,edtFecIniPro,edtFecFinPro
            ,edtHoras,edtDias ;
    private ImageButton btn_buscar_res;

    private GoogleMap mMap;
    private SupportMapFragment mapFragment;

    private Button btnVerMaps;
    private TextView latitud,longitud;

    /**
     * Latitude at index 0 and longitude at index 1, read once in buildForm; both stay 0 when no
     * position is available.
     */
    private double []ubicacion;

    /**
     * dNum1 is the starting counter read by leerContador and shown in edtContadorInicio; dNum2 is
     * reset to 0 there and shown as the initial current counter.
     */
    private int dNum1 = 0 , dNum2 = 0;
    /**
     * Detail line chosen by leerDocumentoWS; setForm reads it without a null check, which holds
     * because onPostExecute calls setForm only when isjsonDet is true, and isjsonDet is set
     * together with this field.
     */
    private MovDet data_movdet = null;
    /**
     * Header built from the first tabdoc row of the header response; it starts as a new MovCab,
     * which stays in place when that response has no rows.
     */
    private MovCab cabecera_pedido = new MovCab();

    /**
     * Document code, number and event type from the launching intent's extras; all three go into
     * service filters, the toolbar title and the posted event.
     */
    private String sCodDoc, sNumDoc, xTipEve;
    private AlertDialog alertDialogCodRes;
    /**
     * rowItemCodRes and live_codres are filled together by FetchCodResRest, one entry per result
     * row, and both are cleared when a result is picked.
     */
    private List<RowItem> rowItemCodRes = new ArrayList<>();
    private TextView tituloCodRes;
    private ListView listCodRes;
    private List<Anexos> live_codres = new ArrayList<>();
    private TextView toolbar_title;
    private EditText edt_responsable, edt_nombre_responsable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_frm09);

        // intent
        Bundle extras = getIntent().getExtras();
        // Without extras all three codes stay null, and the configuration lookup below runs with a
        // null document code.
        if (extras != null) {
            sCodDoc = extras.getString("CodDoc");
            sNumDoc = extras.getString("NumDoc");
            xTipEve = extras.getString("xTipEve");
        }

        // The setting is looked up under company E1 and the document code; a missing row leaves
        // the screen with only an alert, since buildForm and showForm are skipped, so no listeners
        // are wired and no service call is made.
        cfgDoc00 = CfgDoc00DAO.getInstance(this).getCfgCodigo("E1", sCodDoc);

        if (cfgDoc00 == null) {
            BOUtil.alertView(this, "Validar", "No se encontro la configuración del documento ["+sCodDoc+"]");
        } else {
            buildForm();
            showForm();
        }
    }

    /**
     * Binds the views and the listeners that do not depend on loaded data; setForm adds the
     * data-dependent listeners and values later.
     */
    private void buildForm() {
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tab_toma = (LinearLayout) findViewById(R.id.tab_toma);
        tab_ubicacion = (LinearLayout) findViewById(R.id.tab_ubicacion);

        enviar = (Button) findViewById(R.id.enviar);
        // The send button is live from here on, before any data loads; guardarFormular checks only
        // the counter fields.
        enviar.setOnClickListener(view -> guardarFormular());

        toolbar_title = (TextView) findViewById(R.id.toolbar_title);

        edtDocumento = (EditText) findViewById(R.id.edtDocumento);
        edtNomAne = (EditText) findViewById(R.id.edtNomAne);
        edtDesIte = (EditText) findViewById(R.id.edtDesIte);
        edtContadorInicio = (EditText) findViewById(R.id.edtContadorInicio);
        edtContadorActual = (EditText) findViewById(R.id.edtContadorActual);
        edtContadorFinal = (EditText) findViewById(R.id.edtContadorFinal);
        edtFecIniPro = (EditText) findViewById(R.id.edtFecIniPro);
        edtFecFinPro = (EditText) findViewById(R.id.edtFecFinPro);
        edtHoras = (EditText) findViewById(R.id.edtHoras);
        edtDias = (EditText) findViewById(R.id.edtDias);

        edt_responsable = (EditText) findViewById(R.id.edt_responsable);
        edt_nombre_responsable = (EditText) findViewById(R.id.edt_nombre_responsable);

        //Mapa
        latitud = (TextView) findViewById(R.id.latitud);
        longitud = (TextView) findViewById(R.id.longitud);

        btnVerMaps = (Button) findViewById(R.id.btnVerMaps);
        btnVerMaps.setOnClickListener(v -> showMap());

        // The position is read once, on the UI thread, while the form is built; setForm copies it
        // into the latitud and longitud texts, which showMap and guardarAPKFRM09 read, and
        // onMapReady uses the array directly.
        ubicacion = getCoordinates();


        //end mapa


        tabLayout.removeAllTabs();

        // Positions 0 and 1 are mapped to tab_toma and tab_ubicacion in the listener below, so the
        // add order must match.
        tabLayout.addTab(tabLayout.newTab().setText("Toma"));
        tabLayout.addTab(tabLayout.newTab().setText("Ubicación"));

        // Only selection changes switch panels; unselect and reselect need no action because each
        // selection already hides the other panel.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    if (tab.getPosition() == 0) {
                        tab_toma.setVisibility(View.VISIBLE);
                        tab_ubicacion.setVisibility(View.GONE);
                    } else if (tab.getPosition() == 1) {
                        tab_toma.setVisibility(View.GONE);
                        tab_ubicacion.setVisibility(View.VISIBLE);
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


        // The first added tab is selected before the listener is attached, so its panel state is
        // set here directly instead of through onTabSelected.
        tab_toma.setVisibility(View.VISIBLE);
        tab_ubicacion.setVisibility(View.GONE);
    }

    /**
     * Loading runs in leerDocumentoWS off the UI thread; setForm is reached only through its
     * onPostExecute.
     */
    private void showForm() {
        new leerDocumentoWS(this).execute();
    }

    /**
     * Fills the loaded values and adds the data-dependent listeners; it expects cabecera_pedido,
     * data_movdet with its ArtOrigen, dNum1 and dNum2 to be set by leerDocumentoWS, and ubicacion
     * by buildForm.
     */
    private void setForm(){
        // NumIte is padded to two digits, so item 3 of document X number 100 under event E shows
        // as X-100-03 [ E ].
        toolbar_title.setText(sCodDoc + "-" + sNumDoc + "-" + String.format("%02d",data_movdet.getNumIte()) + " [ " + xTipEve + " ] ");

        // Every field except edtContadorFinal and the two responsible fields is locked against
        // typing; the date fields still open the picker through their click listeners.
        disableInput(edtDocumento);
        disableInput(edtNomAne);
        disableInput(edtDesIte);
        disableInput(edtContadorInicio);
        disableInput(edtContadorActual);
        disableInput(edtFecIniPro);
        disableInput(edtFecFinPro);
        disableInput(edtHoras);
        disableInput(edtDias);

        edtDocumento.setText(cabecera_pedido.getCodDoc()+" - " + cabecera_pedido.getNumDoc());
        edtNomAne.setText(cabecera_pedido.getCodAne()+" - " + cabecera_pedido.getNomAne());
        edtDesIte.setText( String.format("%02d", data_movdet.getNumIte()) +" - " + data_movdet.getArtOrigen().getDesArt());
        edtContadorInicio.setText(""+ dNum1);
        edtContadorActual.setText(""+ dNum2);
        edtContadorFinal.setText("0");

        // The watcher is attached after the initial texts are set, so edtContadorActual keeps
        // dNum2 until the user first edits the final counter.
        edtContadorFinal.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Current is recomputed as final minus start on every keystroke, as
                // BOUtil.null2Int reads the two fields: start 1200 with final 1250 gives 50, while
                // a partly typed final such as 12 gives -1188.
                int inicio = BOUtil.null2Int(edtContadorInicio);
                int total = BOUtil.null2Int(edtContadorFinal);
                int actual = total - inicio;
                edtContadorActual.setText(""+ actual);

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Each date field opens frmDateSelect on itself, so the picker writes back into the field
        // that was clicked; each click proceeds only when BOUtil.evalBlockButton returns true.
        edtFecIniPro.setOnClickListener(v -> {
            if(BOUtil.evalBlockButton()){frmDateSelect(edtFecIniPro);}
        });

        edtFecFinPro.setOnClickListener(v -> {
            if(BOUtil.evalBlockButton()){frmDateSelect(edtFecFinPro);}
        });

        // Both times start as now, so calcularHoras first shows 00 : 00 and 00; the text uses the
        // default locale's AM/PM marker, which frmDateSelect parses with English markers before
        // falling back to BOUtil.
        Calendar cal = new GregorianCalendar();
        String fecha = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(cal.getTimeInMillis());
        edtFecIniPro.setText(fecha);
        edtFecFinPro.setText(fecha);
        calcularHoras();

        // Opens the responsible search dialog; the chosen result lands in edt_responsable and
        // edt_nombre_responsable.
        btn_buscar_res = (ImageButton) findViewById(R.id.btn_buscar_res);

        btn_buscar_res.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(BOUtil.evalBlockButton()){ mostrarVentanaBusquedaAnexo(); }
            }
        });

        // Coordinates are written as plain double text, 0.0 and 0.0 when no position was found;
        // showMap and guardarAPKFRM09 read these texts back.
        latitud.setText(""+ubicacion[0]);
        longitud.setText(""+ubicacion[1]);

        //Mapa
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map is requested only after data loads, so onMapReady always runs after ubicacion
        // has been set in buildForm.
        mapFragment.getMapAsync(this);
    }

    /**
     * Two checks run in order: the final counter must be above 0, then strictly above the start
     * counter. With start 1200, finals of 0, 1100 and 1200 are rejected and 1201 starts
     * guardarAPKFRM09.
     */
    private void guardarFormular(){

        if(BOUtil.null2Double(edtContadorFinal) > 0){

        if(BOUtil.null2Double(edtContadorInicio) >= BOUtil.null2Double(edtContadorFinal))
            BOUtil.alertView(this,"Validar","El contador Final no puede ser menor o igual al contador Inicial.");
        else{new guardarAPKFRM09(this).execute(); }

        } else {
            BOUtil.alertView(this,"Validar","Ingresar contador Final.");
        }
    }

    /**
     * Builds a near full-screen dialog for finding a responsible party by name; FetchCodResRest
     * fills listCodRes and tituloCodRes, which are kept in fields so that task can reach them.
     */
    private void mostrarVentanaBusquedaAnexo() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());

        // The dialog is created before inflating so its own inflater is used, and the layout is
        // attached to frameView, which is already the dialog's content view.
        alertDialogCodRes = builder.create();
        LayoutInflater inflater = alertDialogCodRes.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

        ImageButton btn_add = dialoglayout.findViewById(R.id.btn_add);
        // The shared layout's add button is hidden; this dialog offers only search and the
        // adapter's select and edit actions.
        btn_add.setVisibility(View.GONE);
        ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
        EditText nomAne = dialoglayout.findViewById(R.id.nomAne);

        tituloCodRes = (TextView) dialoglayout.findViewById(R.id.titulo);

        listCodRes = (ListView) dialoglayout.findViewById(R.id.listAnexo);

        listCodRes.setOnItemClickListener((parent, view, position, id) -> {

        });

        // Empty text and text of 1 or 2 characters get separate messages; at 3 or more the trimmed
        // text is sent to FetchCodResRest.
        btn_search.setOnClickListener(view -> {
            if (BOUtil.null2blank(nomAne.getText().toString()).length() > 0) {
                if (BOUtil.null2blank(nomAne.getText().toString()).length() >= 3) {
                    new FetchCodResRest(Frm09Activity.this, nomAne.getText().toString().trim()).execute();
                } else {
                    Toast.makeText(Frm09Activity.this, "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(Frm09Activity.this, "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
            }
        });


        // Width is the full screen width and height is 98% of it, truncated to int: a 1080x2400
        // screen gives 1080x2352.
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        alertDialogCodRes.show();
        // Sizing is applied after show(), once the dialog window has been prepared.
        alertDialogCodRes.getWindow().setLayout(xwidth, xheight);

    }

    /**
     * Returns {latitude, longitude}; it falls back to {0, 0} when the tracker cannot locate, when
     * getLocation returns null, or when the tracker throws.
     */
    private double[] getCoordinates(){
        double latitude = 0, longitude = 0;
        try{
            GPSTracker gps = new GPSTracker(this);
            if (gps.canGetLocation()) {
                if(gps.getLocation() != null) {
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            }
        }catch (Exception ignored){

        }

        double[] coordinates;
        coordinates = new double[]{latitude, longitude};
        return  coordinates;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The marker title uses the usuario field inherited from BaseActivity; the marker is
        // draggable, but with no drag listener set a drag moves only the marker, not ubicacion or
        // the coordinate texts.
        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(ubicacion[0],ubicacion[1])).title("Mi Ubicacion : " +usuario.getNomUsu());
        markerOptions.draggable(true);
        Marker marker = googleMap.addMarker(markerOptions);
        marker.showInfoWindow();
        marker.setDraggable(true);

        // Zoom level 13 centres the camera on the same point as the marker.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ubicacion[0],ubicacion[1]), 13f));
    }

    private  void showMap(){
        // The URI is built from the displayed texts, e.g. geo:1.5,2.25, and the package
        // restriction sends it to the maps app only.
        Uri gmmIntentUri = Uri.parse("geo:"+BOUtil.null2blank(latitud)+","+BOUtil.null2blank(longitud));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    /**
     * TYPE_NULL suppresses the soft keyboard and the non-focusable state keeps the field from
     * being edited, while click listeners still fire.
     */
    private void disableInput(EditText txt){
        txt.setInputType(InputType.TYPE_NULL);
        txt.setFocusable(false);
    }

    /**
     * Opens a date picker plus a spinner of 10-minute time slots for eFecha, preselected from its
     * current text; Aceptar writes the chosen date and slot back as dd/MM/yyyy hh:mm:ss a and
     * refreshes the duration.
     */
    public void frmDateSelect(EditText eFecha) {

        String fecha = BOUtil.null2blank(eFecha);

        dialog = new AlertDialog.Builder(this);
        dialog.setTitle(null);
        dialog.setCancelable(true);
        View alertLayout = getLayoutInflater().inflate(R.layout.layout_select_date, null);

        Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        Spinner SpnHours = alertLayout.findViewById(R.id.SpnHours);
        DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
        TimePicker stp = (TimePicker) alertLayout.findViewById(R.id.simpleTimePicker);

        // Slots start at 05:00 today and stop before 23:59, giving 114 slots from 05:00 AM to
        // 11:50 PM: after 11:50 PM is added, the next step reaches midnight, which is not before
        // the end.
        final Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 0);

        final Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        ArrayList<Maetabdet> list = new ArrayList<>();
        DateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a");
        final SimpleDateFormat dateFormatHis = new SimpleDateFormat("HH");
        // contador is the index of the slot being added; sel records an exact match with the
        // field's time, and sel_aux records the first slot not earlier than now.
        int contador = 0;
        int sel = -1, sel_aux = -1;
        boolean fechaMayor = false;


        // The field text is parsed with English AM/PM markers; text that does not parse that way
        // is handed to BOUtil.quitarPuntoFecha and BOUtil.getDateFromStr.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a", Locale.ENGLISH);
        Date d;
        try {
            d = sdf.parse(fecha);
        } catch (ParseException e1) {
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(fecha),null);
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        // Seconds are cleared so a field time such as 10:20:37 AM matches the 10:20:00 AM slot; a
        // time off the 10-minute grid, such as 10:23, matches no slot.
        hora.set(Calendar.SECOND, 0);

        Calendar fechaActual = Calendar.getInstance();

        for (;;) {
            calendar.set(Calendar.SECOND, 0);

            String fecHis = dateFormat.format(calendar.getTime());
            String sHora = dateFormat.format(hora.getTime());

            if (fecHis.equals(sHora)) {
                sel = contador;
            }

            if (!fechaMayor) {
                // Slots carry today's date, so this finds the first slot at or after the current
                // time whatever date the field holds; fechaMayor stops later slots from
                // overwriting it.
                if (!calendar.getTime().before(fechaActual.getTime())) {
                    fechaMayor = true;
                    sel_aux = contador;
                }
            }

            Maetabdet m1 = new Maetabdet();
            m1.setCodIte(fecHis);
            m1.setDesIte(fecHis);

            list.add(m1);
            calendar.add(Calendar.MINUTE, 10);

            contador++;

            // The check runs after the increment, so the slot that crosses the end is never added.
            if (!calendar.getTime().before(end.getTime())) {
                break;
            }
        }

        spnCenterMaetabAdapter adapterDist = new spnCenterMaetabAdapter(this, list);
        SpnHours.setAdapter(adapterDist);

        // The spinner prefers the slot equal to the field's current time and only falls back to
        // the first slot at or after now, or to the last slot when none is.
        if (sel > -1) {
            SpnHours.setSelection(sel + 0);
        } else {
            SpnHours.setSelection(sel_aux > -1 ? sel_aux : list.size() - 1);
        }

        // Joins day, padded month, year and the slot text, e.g. day 5 and month index 2 give
        // 5/03/<year> 10:20:00 AM; BOUtil.strTodate parses it and the reformat pads the day to 05.
        btnAceptar.setOnClickListener(view -> {
            Date hora1 = new Date();
            int sgs = hora1.getSeconds();

            int mes = dp.getMonth();
            int sMes = mes+1;
            Maetabdet spnHoras = (Maetabdet) SpnHours.getSelectedItem();
            String strDate = dp.getDayOfMonth() + "/" + String.format("%02d", sMes) + "/" + dp.getYear() + " "
                    + spnHoras.getCodIte();

            Date d1 = BOUtil.strTodate(strDate, "dd/MM/yyyy hh:mm:ss a");

            Calendar cal1 = new GregorianCalendar();
            cal1.setTime(d1);
            String fecha1 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(cal1.getTime());

            eFecha.setText(fecha1);
            // The dialog is hidden, and calcularHoras then refreshes both duration fields from the
            // two date texts.
            _alert_date_time.hide();

            calcularHoras();
        });
        btnCerrar.setOnClickListener(view -> _alert_date_time.dismiss());

        // The picker starts on the field's date; the TimePicker is also set, but on Aceptar only
        // the spinner's slot is read.
        dp.updateDate(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
        stp.setCurrentMinute(d.getMinutes());
        stp.setCurrentHour(d.getHours());

        dialog.setView(alertLayout);
        _alert_date_time = dialog.create();
        _alert_date_time.show();
    }

    /**
     * Runs only when both date texts are present; a text that fails to parse is replaced by now,
     * so one bad value yields the span between now and the other field.
     */
    private void calcularHoras() {
        if (BOUtil.null2blank(edtFecIniPro).length() > 0 && BOUtil.null2blank(edtFecFinPro).length() > 0) {

            Date d1,d2;

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy h:mm:ss a");

            try {d1 = sdf.parse(edtFecIniPro.getText().toString());} catch (ParseException ex) {d1 = new Date();ex.printStackTrace();}
            try {d2 = sdf.parse(edtFecFinPro.getText().toString());} catch (ParseException ex) {d2 = new Date();ex.printStackTrace();}

            //in milliseconds
            long difference_In_Time = d2.getTime() - d1.getTime();

            // Each unit is the remainder left by the next larger unit: fields 26 h 30 min apart
            // give 02 : 30 in edtHoras and 01 in edtDias.
            long difference_In_Seconds = TimeUnit.MILLISECONDS.toSeconds(difference_In_Time) % 60;

            long difference_In_Minutes = TimeUnit.MILLISECONDS.toMinutes(difference_In_Time) % 60;

            long difference_In_Hours = TimeUnit.MILLISECONDS.toHours(difference_In_Time) % 24;

            // Days wrap at 365, so a 400-day span shows 35 in edtDias.
            long difference_In_Days = TimeUnit.MILLISECONDS.toDays(difference_In_Time) % 365;

            long difference_In_Years = TimeUnit.MILLISECONDS.toDays(difference_In_Time) / 365;

            System.out.print("Difference "
                    + "between two dates is: ");

            edtHoras.setText(String.format("%02d", difference_In_Hours) + " : " + String.format("%02d", difference_In_Minutes));
            edtDias.setText("" + String.format("%02d", difference_In_Days));
        }

    }

    /**
     * Loads the header, the detail, the starting counter and the session user's responsible party
     * in the background; onPostExecute then fills the form or shows an error, with isjsonCab and
     * isjsonDet carrying the outcome between the two threads.
     */
    private class leerDocumentoWS extends AsyncTask<Void, Void, Void> {
        private ProgressDialog d1; 
        private Context mContext;
        private Boolean isjsonCab = false,isjsonDet = false;
        private String jsonStrCab,jsonStrDet;
        /**
         * aCodRes holds the responsible party found by leerResponsable; it stays null when none is
         * found.
         */
        private Anexos anexos, aCodRes;
        private JSONObject objCab;
        
        public leerDocumentoWS(Context context) {
            mContext = context;
            d1 = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            d1.setMessage("Procesando ...");
            // The progress dialog cannot be cancelled, so the user waits until onPostExecute
            // dismisses it.
            d1.setCancelable(false);
            d1.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            // The EdiDocApk global setting's Param1 holds the |-separated query description; when
            // it is missing, an error JSON goes into jsonStrCab and the task returns before any
            // request.
            Maetabdet mEdiDocApk = MaetabdetDAO.getInstance(mContext).getMtabCfgGlobal("EdiDocApk");
            if(mEdiDocApk == null) { jsonStrCab = BOUtil.returnJsonError("Error","No se encontro el parametro [EdiDocApk] en CFG_APK ."); return null; }
            // This branch stores the message in jsonStrCab, so onPostExecute shows it.
            if(BOUtil.null2blank(mEdiDocApk.getParam1()).length() == 0) { jsonStrCab = BOUtil.returnJsonError("Validar ","No se encontro el parametro 1 [EdiDocApk] en CFG_APK"); return null; }
            // At least four fields are needed: 0 and 1 are passed to fetch for header and detail,
            // and 2 and 3 are the URL parameter names for document code and number. For a|b|c|d
            // with document X number 100, the filter is c=X&d=100.
            String[] params = mEdiDocApk.getParam1().split("\\|");

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            //Cabecera
            String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
            String filtro = params[2]+"="+sCodDoc + "&" + params[3] + "=" + sNumDoc;
            // A single client, built from the session user's server and credentials, serves both
            // the header and the detail requests.
            HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            jsonStrCab = sh.fetch(url + filtro, String.valueOf(params[0]));

            //Detalle
            url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
            filtro = params[2]+"="+sCodDoc + "&" + params[3] + "=" + sNumDoc;
            jsonStrDet = sh.fetch((url + filtro),String.valueOf(params[1]));

            DocumentService docServ = new DocumentService(mContext);
            if (jsonStrCab != null && jsonStrCab.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStrCab);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    // Only the first header row is used
                    for (int i = 0; i < tabDocs.length(); i++) {
                        objCab = tabDocs.getJSONObject(i);

                        MovCab cabCab = docServ.getMovCab(objCab);
                        cabecera_pedido = cabCab;
                        break;
                    }

                    // isjsonCab is set even when tabdoc is empty, which leaves cabecera_pedido as
                    // the initial MovCab.
                    isjsonCab = true;

                } catch (final JSONException e) {
                    isjsonCab = false;
                }
            } else {
                isjsonCab = false;
            }

            if (jsonStrDet != null && jsonStrDet.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStrDet);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    // Rows are scanned in order, and the first one whose sub-warehouse appears in
                    // the TABPRO list becomes data_movdet.
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        //Movimiento del detalle
                        MovDet movdet = docServ.getMovDet(mContext,c);
                        // A null detail ends doInBackground at once and skips leerContador and
                        // leerResponsable; isjsonDet is still false here, since a matching row
                        // would already have ended the loop.
                        if(movdet == null) {
                            return null;
                        }

                        Articulos art = new Articulos();
                        //Informacion del Articulo
                        art.setCodArt(BOUtil.null2blank(c.getString("CODART")));
                        art.setCodSubAlm(BOUtil.null2blank(c.getString("CODSUBALM")));
                        art.setDesArt(BOUtil.null2blank(c.getString("DESART")));
                        art.setTipDesAdq(BOUtil.null2blank(c.getString("TIPDESADQ")));

                        //VALIDACION : SI EL TIPO DE DESPACHO EN EL DETALLE ES VACIO , TOMARA EL TIPO DE DESPACHO DEL MAESTRO DE ARTICULOS
                        if (BOUtil.null2blank(movdet.getTipDesAdq()).length() == 0) {
                            movdet.setTipDesAdq(BOUtil.null2blank(art.getTipDesAdq()));
                        }

                        movdet.setArtOrigen(art);

                        String sCodSubAlm = "";
                        ArrayList<Campos> lstCampos = new ArrayList<>();
                        // The TABPRO field setting is read again for every detail row, and only
                        // the value of its last entry is kept in sCodSubAlm.
                        lstCampos = DocDAO.getInstance(mContext).getCampos("E1",sCodDoc,"CAB","TABPRO");

                        if (lstCampos.size() > 0) {
                            for (int z = 0; z < lstCampos.size(); z++) {
                                Campos o = lstCampos.get(z);
                                sCodSubAlm = o.getValor();
                            }
                        }

                        // With an empty list no line can match, so isjsonDet stays false and the
                        // form is not shown.
                        if (BOUtil.null2blank(sCodSubAlm).length() > 0) {
                            // The value is a ;-separated list of sub-warehouse codes compared
                            // without regard to case: with A01;B02, a line in b02 is chosen.
                            String[] parts = sCodSubAlm.split(";");
                            for (int z = 0; z < parts.length; z++) {
                                if (parts[z].equalsIgnoreCase(movdet.getCodSubAlm())) {
                                    data_movdet = movdet;
                                    isjsonDet = true;
                                    break;
                                }
                            }

                            // Leaves the row loop as well, so later rows cannot replace the chosen
                            // line.
                            if (isjsonDet) break;

                        }

                    }

                } catch (final JSONException e) {
                    isjsonDet = false;
                    // The detail reply is copied into jsonStrCab because onPostExecute shows only
                    // jsonStrCab for either failure.
                    jsonStrCab = jsonStrDet;
                }
            }
            // Both calls run even when the header or the detail failed; leerContador returns early
            // when no line was chosen, and leerResponsable does not depend on the line.
            leerContador();
            leerResponsable();

            return null;
        }

        /**
         * Fetches the starting counter for the event type and the chosen item's article code via
         * the CONEVEITE setting, whose Param1 and Param2 name the URL parameters and whose DesAux1
         * is passed to fetch.
         */
        private void leerContador() {
            Maetabdet mConEveIte = MaetabdetDAO.getInstance(mContext).getCfgGlobal("CONEVEITE");
            if (mConEveIte == null || data_movdet == null) {
                return;
            }

            // inicio de contador.
            String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
            String filtro = mConEveIte.getParam1() + "=" + xTipEve + "&" + mConEveIte.getParam2() + "=" + data_movdet.getCodArt();

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String jsonStr = sh.fetch((url + filtro), mConEveIte.getDesAux1());

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        // Each row overwrites dNum1, so the last row's Mh_Num2 becomes the start
                        // counter; with no rows dNum1 keeps its previous value, 0 on first load.
                        dNum1 = BOUtil.getJsonKey2Int(c, "Mh_Num2");
                        dNum2 = 0;
                    }

                } catch (final JSONException e) {
                }
            }
        }

        /**
         * Looks up the session user's CodRes as an anexo of type RES through the ANEXO setting and
         * keeps the last returned row in aCodRes, which onPostExecute copies into the responsible
         * fields.
         */
        private void leerResponsable() {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // Users without a CodRes skip the lookup, and the responsible fields stay blank until
            // a search result is picked.
            if(BOUtil.null2blank(siMaeUsu.getCodRes()).length() == 0) return;

            MaetabdetDAO maeTab = new MaetabdetDAO(mContext,Sesion.getInstance(mContext).getDB());

            String sCodOpcAneOnline = "";

            Maetabdet cod = maeTab.getCfgGlobal("ANEXO");
            if(cod != null){ sCodOpcAneOnline = cod.getDesAux1(); }

            // Without the ANEXO setting no responsible is looked up.
            if (cod != null && sCodOpcAneOnline != null) {
                String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                // Cta01 supplies the parameter name for the code here, while FetchCodResRest uses
                // a fixed FiltroA0 name for its name search.
                String filtro = cod.getCta01();

                HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                final String jsonStr = sh.fetch((url + filtro + "="+siMaeUsu.getCodRes() + "&"+cod.getParam2()+"=RES"), sCodOpcAneOnline);
                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            Anexos anx= BOUtil.json2Anexo(c);
                            aCodRes = anx;
                        }

                    } catch (final JSONException e) {
                    }
                }
            }

        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (d1.isShowing()) {
                d1.dismiss();
            }

            if (isjsonCab && isjsonDet) {
                setForm();
                // The responsible fields are filled after setForm, and only when leerResponsable
                // found a row.
                if(aCodRes !=null){
                    edt_responsable.setText(aCodRes.getCodAne());
                    edt_nombre_responsable.setText(aCodRes.getNomAne());
                }
            } else {
                if (!isjsonCab) {
                    try {
                        JSONObject json = BOUtil.stringToJson(jsonStrCab);
                        BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    } catch (JSONException e) {
                        BOUtil.alertView(mContext, "Error", jsonStrCab);
                        e.printStackTrace();
                    } catch (NullPointerException ex) {
                        BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                        ex.printStackTrace();
                    }

                } else {
                    // When only the detail failed, jsonStrCab still holds the header reply, or the
                    // detail reply copied in by the JSONException handler, and that is the text
                    // shown.
                    if (!isjsonDet) {
                        try {
                            JSONObject json = BOUtil.stringToJson(jsonStrCab);
                            BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                        } catch (JSONException e) {
                            BOUtil.alertView(mContext, "Error", jsonStrCab);
                            e.printStackTrace();
                        } catch (NullPointerException ex) {
                            BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                            ex.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Posts the captured event as JSON to the documents service's newevent path and reports the
     * service's Estado and Mensaje; doInBackground reads the field values directly from the views.
     */
    private class guardarAPKFRM09 extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private boolean isSent = false;
        private Context context;
        private String jsonRpta;
        guardarAPKFRM09(Context context) {
            this.context = context;
            dialog = new ProgressDialog(this.context);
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();
            final String u = usuario.getCodUsu();
            final String p = usuario.getPasUsu();

            JSONObject obj = new JSONObject();
            try {
                String url = Sesion.getInstance(context).getServerDocumentosRest() + "/newevent";

                // Num carries nine slots: the current counter, the final counter, then seven
                // zeros. Start 1200 with final 1250 gives [50,1250,0,0,0,0,0,0,0].
                JSONArray jarray = new JSONArray();
                jarray.put(BOUtil.null2Int(edtContadorActual));
                jarray.put(BOUtil.null2Int(edtContadorFinal));
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);

                // Both times are converted by BOUtil.fecha2ISO from the displayed dd/MM/yyyy
                // hh:mm:ss a text.
                String fecIniPro = BOUtil.fecha2ISO(edtFecIniPro.getText().toString());
                String fecFinPro = BOUtil.fecha2ISO(edtFecFinPro.getText().toString());

                // The creation and history stamps take the current time in yyyy-MM-dd hh:mm:ss a,
                // a 12-hour clock with the default locale's marker.
                final SimpleDateFormat dateFormatHis = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
                Date fechaHis = new Date();
                String fecHis = dateFormatHis.format(fechaHis);

                obj.put("FecIniPro", fecIniPro);
                obj.put("FecFinPro", fecFinPro);

                obj.put("FecCrea", fecHis);
                obj.put("Mod2", fecHis);
                obj.put("FecHis", fecHis);
                obj.put("FecHis", fecHis);

                obj.put("CodDoc", sCodDoc);
                obj.put("NumDoc", sNumDoc);
                obj.put("NumIte",String.format("%02d", data_movdet.getNumIte()));
                // TipEve is the document code followed by the event type, so X and E give XE.
                obj.put("TipEve",(sCodDoc + xTipEve) );
                obj.put("CodAne",cabecera_pedido.getCodAne());
                // The responsible code comes from the field as typed or picked and may be blank.
                obj.put("CodRes",BOUtil.null2blank(edt_responsable));
                obj.put("MemHis",BOUtil.null2blank(""));
                obj.put("DesHis",BOUtil.null2blank(""));
                obj.put("NumLoc","");
                obj.put("Num", jarray);
                obj.put("FlaConHor", ("true"));
                obj.put("CodEmp","E1");
                obj.put("Sello",("false"));

                JSONObject adicional = new JSONObject();
                // The coordinates are taken from the text fields, so they match what setForm
                // displayed.
                adicional.put("GeoLat",BOUtil.null2blank(latitud));
                adicional.put("GeoLon",BOUtil.null2blank(longitud));

                obj.put("adicional", adicional);

                //ADJUNTOS
                JSONArray lstAdj = new JSONArray();
                obj.put("lstAdjunto", lstAdj);

                HttpClient sh = new HttpClient(
                        context,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        u,
                        p,"1","G1","E1");
                // isSent reports whether the request went through; jsonRpta keeps the service
                // reply that onPostExecute parses.
                isSent = sh.generarDocumentoJsonAdj(url,obj, false, "");
                jsonRpta = sh.getRpta();

            } catch (JSONException e) {
                e.printStackTrace();
                isSent = false;
            }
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
                    JSONObject json = BOUtil.stringToJson(jsonRpta);
                    if (json.getString("Estado").equals("OK")) {
                        enviar.setEnabled(false);
                        enviar.setBackgroundResource(R.drawable.bg_rounded_input_disabled);

                        final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                        dialog.setTitle(json.getString("Estado")).setMessage(json.getString("Mensaje"))
                                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                    }
                                }).show();

                    } else {
                        // Any other Estado shows the raw reply text as the error.
                        BOUtil.alertView(context, "Error", jsonRpta);
                    }
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", jsonRpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", jsonRpta);
                    ex.printStackTrace();
                }
            } else {


                // When the request was not sent, the reply is still parsed for Estado and Mensaje,
                // and shown raw if that fails.
                try {
                    JSONObject json = BOUtil.stringToJson(jsonRpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", jsonRpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", jsonRpta);
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Searches anexos of type RES by name for the responsible dialog; results replace live_codres
     * and rowItemCodRes, and picking one fills the responsible fields and closes the dialog.
     */
    public class FetchCodResRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context mContext;
        String jsonStr;
        private String buscar;
        boolean isjson;

        public FetchCodResRest(Context context, String buscar) {
            mContext = context;
            this.buscar = buscar;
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
         * Maps one result row into an Anexos with its CliPro account data through
         * BOUtil.getJsonKey2String and getJsonKey2Int; the key names must match the reply's
         * casing, upper case for the sub-anexo keys.
         */
        private Anexos json2Anexo(JSONObject c) throws JSONException {
            Anexos anx= new Anexos();
            anx.setxTipAne(BOUtil.getJsonKey2String(c, "xTipAne"));
            anx.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
            anx.setxTipIde1(BOUtil.getJsonKey2String(c, "xTipIde1"));
            anx.setNomAne(BOUtil.getJsonKey2String(c, "NomAne"));
            anx.setApellMat(BOUtil.getJsonKey2String(c, "ApellMat"));
            anx.setApellPat(BOUtil.getJsonKey2String(c, "ApellPat"));
            anx.setNomTra1(BOUtil.getJsonKey2String(c, "NomTra1"));
            anx.setxUbigeo(BOUtil.getJsonKey2String(c, "xUbiGeo"));
            anx.setDirAne(BOUtil.getJsonKey2String(c, "DirAne"));
            anx.setTelAne(BOUtil.getJsonKey2String(c, "TelAne"));
            anx.setFaxAne(BOUtil.getJsonKey2String(c, "FaxAne"));
            anx.setMailAne(BOUtil.getJsonKey2String(c, "MailAne"));
            anx.setIdeAne1(BOUtil.getJsonKey2String(c, "IdeAne1"));
            anx.setTipDocGen(BOUtil.getJsonKey2Int(c, "TipDocGen"));

            //SubAneAdd
            anx.setxSubAne01(BOUtil.getJsonKey2String(c, "XSUBANE01"));
            anx.setxSubAne02(BOUtil.getJsonKey2String(c, "XSUBANE02"));
            anx.setxSubAne03(BOUtil.getJsonKey2String(c, "XSUBANE03"));
            anx.setxSubAne04(BOUtil.getJsonKey2String(c, "XSUBANE04"));
            anx.setxSubAne05(BOUtil.getJsonKey2String(c, "XSUBANE05"));
            anx.setxSubAne06(BOUtil.getJsonKey2String(c, "XSUBANE06"));
            anx.setxSubAne07(BOUtil.getJsonKey2String(c, "XSUBANE07"));
            anx.setxSubAne08(BOUtil.getJsonKey2String(c, "XSUBANE08"));
            anx.setxSubAne09(BOUtil.getJsonKey2String(c, "XSUBANE09"));
            anx.setxSubAne10(BOUtil.getJsonKey2String(c, "XSUBANE10"));
            anx.setxSubAne11(BOUtil.getJsonKey2String(c, "XSUBANE11"));
            anx.setxSubAne12(BOUtil.getJsonKey2String(c, "XSUBANE12"));
            anx.setxSubAne13(BOUtil.getJsonKey2String(c, "XSUBANE13"));
            anx.setxSubAne14(BOUtil.getJsonKey2String(c, "XSUBANE14"));
            anx.setxSubAne15(BOUtil.getJsonKey2String(c, "XSUBANE15"));
            anx.setxSubAne16(BOUtil.getJsonKey2String(c, "XSUBANE16"));

            CliPro cx = new CliPro();
            cx.setxTipPag1(BOUtil.getJsonKey2String(c, "xTipPag1"));
            cx.setxTipPag2(BOUtil.getJsonKey2String(c, "xTipPag2"));
            cx.setxTipPag3(BOUtil.getJsonKey2String(c, "xTipPag3"));
            cx.setxTipPag4(BOUtil.getJsonKey2String(c, "xTipPag4"));
            cx.setxTipPag5(BOUtil.getJsonKey2String(c, "xTipPag5"));
            cx.setxTipPag6(BOUtil.getJsonKey2String(c, "xTipPag6"));
            anx.setCuentaCorriente(cx);
            return anx;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext,DB);

            String sCodOpcAneOnline = "";

            Maetabdet cod = maeTab.getCfgGlobal("ANEXO");
            if(cod != null){ sCodOpcAneOnline = cod.getDesAux1(); }

            // As in leerResponsable, a missing ANEXO setting skips the search.
            if (cod != null && sCodOpcAneOnline != null) {
                String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                String filtro = "FiltroA0";

                HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()),siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                // The search term is URI-encoded, so abc def is sent as abc%20def, and the type
                // filter is fixed to RES.
                jsonStr = sh.fetch((url + filtro + "="+Uri.encode(buscar)+ "&"+cod.getParam2()+"=RES"), String.valueOf(sCodOpcAneOnline));

                // Both lists are reset before parsing, so a new search replaces the previous
                // results instead of adding to them; a failed request leaves them empty.
                rowItemCodRes = new ArrayList<RowItem>();
                live_codres.clear();

                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);

                            Anexos anx= json2Anexo(c);
                            // NomAne and DirAne are read with c.get, so a row missing either
                            // throws JSONException and the whole search is reported as failed.
                            String sNomAne = BOUtil.null2blank(c.get("NomAne").toString()) +  " (" + BOUtil.null2blank(anx.getxTipAne() ) + ")";
                            String sDirAne =  BOUtil.null2blank(c.get("DirAne").toString());
                            // The RowItem entries are only counted for the title; the adapter
                            // below draws live_codres.
                            String sCodAne = "0";

                            RowItem item = new RowItem(String.format("%02d", i), R.drawable.icon_user,sNomAne ,sDirAne,sCodAne);

                            try {
                                // TipDocGen is re-read from the raw value; a JSONException or a
                                // non-numeric value here only skips this override, the row is still added.
                                anx.setTipDocGen(Integer.parseInt(BOUtil.null2blank(c.get("TipDocGen").toString())));
                            } catch (JSONException | NumberFormatException e) { }

                            live_codres.add(anx);
                            rowItemCodRes.add(item);
                        }
                        // isjson is also true for an empty tabdoc, so the title shows 0 and no
                        // alert appears.
                        isjson = true;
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

            if (isjson) {
                final AnexosItemsAdapter adp = new AnexosItemsAdapter(
                        mContext,
                        live_codres,
                        false,
                        new AnexosItemsAdapter.ClickEvent() {
                            @Override
                            public void onClick(final Anexos rowItem) {
                                // The edit action opens edicionAnexo for the row at the same full
                                // width and 98% height as the search dialog; its two callbacks
                                // take no action here.
                                edicionAnexo ObjFormato = new edicionAnexo(
                                        mContext,
                                        rowItem,
                                        (int) (getResources().getDisplayMetrics().heightPixels * 0.98),
                                        (getResources().getDisplayMetrics().widthPixels * 1),
                                        false,
                                        new edicionAnexo.ClickEvent() {
                                            @Override
                                            public void click(List<String> dataImprimir) {

                                            }
                                        },
                                        new edicionAnexo.CloseEvent() {
                                            @Override
                                            public void cerrar(JSONObject jsonTotal) {
                                            }
                                        }
                                );
                                ObjFormato.execute();

                            }
                        },
                        new AnexosItemsAdapter.SelectEvent() {
                            @Override
                            public void onClick(final Anexos anx) {
                                // Selecting clears both lists before closing the dialog, so the
                                // next search starts from empty lists.
                                rowItemCodRes.clear();
                                live_codres.clear();
                                edt_responsable.setText(anx.getCodAne());
                                edt_nombre_responsable.setText(anx.getNomAne());
                                alertDialogCodRes.cancel();
                            }
                        }
                );
                listCodRes.setAdapter(adp);

                tituloCodRes.setText("LISTA DE ANEXOS : [ " + rowItemCodRes.size() + " ]");
            } else {
                // On failure the title is reset to 0 before the reply's Estado and Mensaje, or its
                // raw text, is shown.
                tituloCodRes.setText("LISTA DE ANEXOS : [ 0 ]");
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
}
