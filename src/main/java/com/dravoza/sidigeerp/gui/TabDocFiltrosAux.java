/*
 * Builds a filter form for a report option from Maetabdet rows, sends the filled-in values as
 * query parameters to the session's report REST server, and opens TabDocListAux with the rows it
 * returns. onCreate reads the option parameters from the Intent and loads the filter definitions
 * ordered by CodIte. CrearFiltros then creates one EditText per active filter, date range first,
 * and adds each field to lstEdt with its filter constant as view id. The Consultar button walks
 * lstEdt to assemble the static filtro string and starts FetchRest, which fetches and parses the
 * "tabdoc" JSON array into the static tabDocListAux off the UI thread. On success onPostExecute
 * stores the raw JSON in default SharedPreferences under keys suffixed with codOpc, rebuilds the
 * list from that stored copy through buildTabDocOffline and replaces this screen with the list
 * activity.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.github.jjobes.slidedatetimepicker.SlideDateTimeListener;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.TabDocArrayAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.JsonDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose layout holds only a title, an empty container (LayoutTitulo) filled at runtime
 * with filter fields, and a Consultar button.
 */
public class TabDocFiltrosAux extends BaseActivity {

    /**
     * Rows of the last successful query, one ordered map of JSON key to string value per "tabdoc"
     * element; static, so the rows stay reachable after this activity calls finish().
     */
    public static List<LinkedHashMap<String, String>> tabDocListAux;
    private static final String TAG = TabDocFiltrosAux.class.getSimpleName();
    public List<Maetabdet> maetabdet_TabDocSan;

    /**
     * Query string without the leading "?" or "&", rebuilt on every Consultar click and appended
     * to url by getUrl().
     */
    public static String filtro;
    public static String url ;
    /**
     * Session user code and stored password, filled in onCreate and read later by FetchRest on its
     * background thread.
     */
    private static String user;
    private static String pwd;

    /**
     * Filter codes double as view ids of the generated EditTexts, so the Consultar handler can
     * tell which query parameter a field feeds by calling getId().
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
    private static final int FiltroC0 = 20;
    private static final int FiltroC0A = 21;
    private static final int FiltroC0B = 22;

    private LinearLayout layoutTitulo;
    /**
     * Every generated input field, in the order it was added to the layout; the Consultar handler
     * reads only this list, so a field left out of it never reaches the query.
     */
    public List<EditText> lstEdt = new ArrayList<EditText>();
    private Button  btnConsultar;
    /**
     * Year, zero-based month and day handed to whichever DatePickerDialog is opened next; both
     * date fields overwrite them just before showing a picker.
     */
    private int  mYear1 = 0, mMonth1 = 0, mDay1 = 0;
    private TextView tvTitulo;
    public static String codOpc;
    public String param1,param2,param3,DesOpc;
    public String lastScannedCode;
    private List<Anexos> anexosList;
    private ListView lvAnexosList;
    private ArrayAdapter lvAdapter;
    private ArrayList<Integer> listofSelectedIndexes;
    private ArrayList<String> lstAnexos_string;
    private Context context;
    /**
     * Ninety and seventy percent of the screen width and height in pixels.
     */
    private Integer gWidth, gHeight;
    public String codFil;
    private EditText edtDesde,edtHasta;
    private String sFecIni,sFecFin;
    public String resultJSON;
    /**
     * Default preferences and their editor, assigned in onStart; because onStart follows onCreate,
     * both exist before any click can start FetchRest and reach onPostExecute.
     */
    public SharedPreferences sp;
    public SharedPreferences.Editor editor;
    ArrayList<String> al;

    @Override
    protected void onStart() {
        super.onStart();
        sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        editor = sp.edit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_doc_filtros_aux);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        // The logged-in user's code and stored password are kept for FetchRest, which passes the
        // password through Tools.Desencript before building the HTTP client.
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
        user = siMaeUsu.getCodUsu();
        pwd = siMaeUsu.getPasUsu();


        context = getApplicationContext();
        // Casting truncates the scaled size: on a 1080 px wide screen gWidth becomes 972, and 1920
        // px of height gives 1344.
        gWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.9);
        gHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.7);

        // The extras name the option: param1 is upper-cased, param3 selects the Maetabdet table
        // that defines the filters, and param2 is also copied into MarcasActivity's static field.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
            DesOpc = extras.getString("DESOPC");
            codOpc = extras.getString("COD_OPC");
            MarcasActivity.param2 = param2;
        }

        tvTitulo = (TextView) findViewById(R.id.title);
        tvTitulo.setText(codOpc +" - "+ DesOpc);

        // Base address ends in "?" so getUrl() can append filtro directly.
        url = Sesion.getInstance(this).getServerReportesRest()+"?";
        // codFil is looked up from the option's Param3 table, item "CodFilApk"; a DesAux of "X"
        // would give "X=". If the option or the item is not found codFil stays as it was.
        if ( codFil == null || codFil.isEmpty() ){
            Opciones  opcion = OpcionesDAO.getInstance(this).getOpcionxCodigo(codOpc);
            if (opcion != null) {
                List<Maetabdet> lstItem = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(opcion.getParam3(), "A", "CodFilApk");
                if (lstItem != null && lstItem.size() > 0) {
                    codFil = lstItem.get(0).getDesAux() + "=";
                }
            }
        }

        // Ascending CodIte order fixes the order in which the text filters appear on screen.
        maetabdet_TabDocSan = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigoOrder(param3, "A", "CodIte ASC");
        layoutTitulo = (LinearLayout) findViewById(R.id.LayoutTitulo);
        // Must run after layoutTitulo is found, because every generated view is added to it.
        CrearFiltros();


        btnConsultar = (Button) findViewById(R.id.consultar);
        btnConsultar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both date fields append "|" plus their text to fechas, so two values D1 and D2
                // become "|D1|D2" and later "&FiltroC0=D1|D2"; the date text is not URI-encoded,
                // unlike the text filters.
                String fechas = "";
                filtro = "";
                // Empty fields are skipped entirely, so a filter the user leaves blank sends no
                // parameter at all.
                for(int x = 0; x< lstEdt.size(); x++) {
                    if (lstEdt.get(x).getText().toString().length() > 0) {
                            // Example: text "abc" in the FiltroA0 field and "X1" in FiltroA7 build
                            // "&FiltroA0=abc&FiltroA7=X1"; each value goes through Uri.encode so
                            // characters such as "&" or spaces cannot break the query string.
                            switch (lstEdt.get(x).getId()) {
                                case FiltroA0:
                                    filtro = filtro + "&FiltroA0="+Uri.encode(lstEdt.get(x).getText().toString());
                                    break;
                                case FiltroA1:
                                    filtro = filtro + "&FiltroA1="+Uri.encode(lstEdt.get(x).getText().toString());
                                    break;
                                case FiltroA2:
                                    filtro = filtro + "&FiltroA2="+Uri.encode(lstEdt.get(x).getText().toString());
                                    break;
                                case FiltroA3:
                                    filtro = filtro + "&FiltroA3="+Uri.encode(lstEdt.get(x).getText().toString());
                                    break;
                                case FiltroA4:
                                    filtro = filtro + "&FiltroA4="+Uri.encode(lstEdt.get(x).getText().toString());
                                    break;
                                case FiltroA5:
                                    filtro = filtro + "&FiltroA5="+Uri.encode(lstEdt.get(x).getText().toString());
                                    break;
                                case FiltroA6:
                                    filtro = filtro + "&FiltroA6="+Uri.encode(lstEdt.get(x).getText().toString());
                                    break;
                                case FiltroA7:
                                    filtro = filtro + "&FiltroA7="+Uri.encode(lstEdt.get(x).getText().toString());
                                    break;
                                case FiltroB2:
                                    filtro = filtro + "&FiltroB2="+Uri.encode(lstEdt.get(x).getText().toString());
                                    break;
                                case FiltroB3:
                                    filtro = filtro + "&FiltroB3="+Uri.encode(lstEdt.get(x).getText().toString());
                                    break;
                                // The start and end date fields share this branch and then fall
                                // into default's break.
                                case FiltroC0A:
                                case FiltroC0B:
                                    fechas += "|"+  BOUtil.null2blank(lstEdt.get(x).getText().toString());
                                default:
                                    break;
                            }
                    }

                }

                // substring(1) drops the first "|" so the date parameter starts with the first
                // date.
                if(fechas.length() > 0){
                    fechas = "&FiltroC0=" + fechas.substring(1);
                }
                filtro = filtro+fechas;


                // The string always starts with "&" when anything was added, so dropping the first
                // character leaves a query that can follow the "?" ending url; with no filled
                // field filtro stays "".
                if (filtro.length() > 0) {
                    filtro = filtro.substring(1);
                }

                // A new task is created per click, since an AsyncTask instance can be executed
                // only once.
                new FetchRest(TabDocFiltrosAux.this).execute();

            }
        });

    }


    /**
     * Collects the field names of one JSON object in the order its iterator returns them; used to
     * fix the column set of every row from the first element.
     */
    private ArrayList<String> getJsonKeys(JSONObject json) {
        ArrayList<String> jsonKeys = new ArrayList<>();

        // Get the keys of the object
        Iterator<String> iter = json.keys();
        while (iter.hasNext()) {
            jsonKeys.add(iter.next());
        }

        return jsonKeys;
    }


    /**
     * Builds the form in two passes over the definitions: the first adds the date range only for
     * the first row whose FilOpc01 is "W" and whose CodIte is FILTROC0, and stops there, so the
     * range always sits on top; the second adds text filters in list order.
     */
    private void CrearFiltros(){

        for (int x = 0; x < maetabdet_TabDocSan.size(); x++) {
            Maetabdet obj = maetabdet_TabDocSan.get(x);
            // null2blank turns a missing FilOpc01 into "" so such rows are skipped instead of
            // failing on toUpperCase; the "W" check and the CodIte match are case-insensitive.
            if (BOUtil.null2blank(obj.getFilOpc01()).length() > 0 )
                if(obj.getFilOpc01().toUpperCase().equals("W")){
                    if(obj.getCodIte().toUpperCase().equals("FILTROC0")){
                        Add_FiltroFecha(obj,FiltroC0);
                        break;
                    }
                }
        }

        for (int x = 0; x < maetabdet_TabDocSan.size(); x++) {
            Maetabdet obj = maetabdet_TabDocSan.get(x);
            if (BOUtil.null2blank(obj.getFilOpc01()).length() > 0 )
                if(obj.getFilOpc01().toUpperCase().equals("W")){
                  // Each recognised CodIte maps to the constant that becomes the view id; rows
                  // with any other code add no field.
                  switch (obj.getCodIte().toUpperCase()){
                      case "FILTROA0":
                          AgregarFiltro(obj,FiltroA0);
                          break;
                      case "FILTROA1":
                          AgregarFiltro(obj,FiltroA1);
                          break;
                      case "FILTROA2":
                          AgregarFiltro(obj,FiltroA2);
                          break;
                      case "FILTROA3":
                          AgregarFiltro(obj,FiltroA3);
                          break;
                      case "FILTROA4":
                          AgregarFiltro(obj,FiltroA4);
                          break;
                      case "FILTROA5":
                          AgregarFiltro(obj,FiltroA5);
                          break;
                      case "FILTROA6":
                          AgregarFiltro(obj,FiltroA6);
                          break;
                      case "FILTROA7":
                          AgregarFiltro(obj,FiltroA7);
                          break;
                      case "FILTROB2":
                          AgregarFiltro(obj,FiltroB2);
                          break;
                      case "FILTROB3":
                          AgregarFiltro(obj,FiltroB3);
                          break;
                      default:
                          break;

                  }
                }
        }

    }

    /**
     * Adds a bold label showing DesAux followed by a single-line boxed EditText whose id is cod,
     * and registers the field in lstEdt.
     */
    private void AgregarFiltro(Maetabdet obj,int cod){
        // A rectangle drawn with a 1 px black stroke gives the field a plain border in place of
        // the default EditText background.
        ShapeDrawable shapedrawable = new ShapeDrawable(new RectShape());
        shapedrawable.getPaint().setColor(Color.BLACK);
        shapedrawable.getPaint().setStyle(Paint.Style.STROKE);
        shapedrawable.getPaint().setStrokeWidth(1);

        TextView textView = new TextView(getApplicationContext());
         LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        // Converts 15 sp to pixels for the label's top margin; with a scaledDensity of 2.0 the
        // margin is 30 px.
        final int scaledDensity = (int) (15.f * getResources().getDisplayMetrics().scaledDensity);
        params.setMargins(0, scaledDensity, 0, 0);
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.LEFT);
        textView.setText(obj.getDesAux());
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        textView.setTextColor(getResources().getColor(R.color.colorPrimary));
        layoutTitulo.addView(textView);

        EditText editText = new EditText(getApplicationContext());
        // Field height is 40 sp in pixels, so 80 px at a scaledDensity of 2.0.
        final int scaledHeight = (int) (40.f * getResources().getDisplayMetrics().scaledDensity);
        params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaledHeight);
        editText.setLayoutParams(params);
        editText.setId(cod);
        editText.setGravity(Gravity.LEFT);
        editText.setTextColor(Color.BLACK);
        editText.setBackground(shapedrawable);
        editText.setSingleLine(true);

        // The FiltroA7 field gets a horizontal row: the EditText takes weight 1 and so fills the
        // width left after the "Buscar" button, which opens the lookup dialog that writes a chosen
        // code into this field.
        if(cod == FiltroA7){
            LinearLayout linearLayout = new LinearLayout(getApplicationContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaledHeight));

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaledHeight , 1);
            editText.setLayoutParams(params);
            linearLayout.addView(editText);

            Button btnFind = new Button(getApplicationContext());
            params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, scaledHeight);
            final int scaledDensity5 = (int) (5.f * getResources().getDisplayMetrics().scaledDensity);
            params.setMargins(scaledDensity5, 0, 0, 0);
            params.gravity = Gravity.CENTER_HORIZONTAL; ;
            btnFind.setLayoutParams(params);
            btnFind.setGravity(Gravity.LEFT);
            btnFind.setText("Buscar");
            btnFind.setTextColor(ContextCompat.getColor(context, R.color.colorPrimary));
            btnFind.setBackgroundColor(ContextCompat.getColor(context, R.color.light_grey));
            btnFind.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.btn_find), null, null, null);
            btnFind.setSingleLine(true);

            linearLayout.addView(btnFind);
            // Wires the button to the dialog before the row is added; the dialog itself is only
            // built when the button is clicked.
            fn_ModalAnexos(btnFind, editText, obj);
            layoutTitulo.addView(linearLayout);
        }
        else {
            editText.setEnabled(true);
            editText.setPadding(10, 8, 2, 5);
            layoutTitulo.addView(editText);
        }

        // Added after the layout work so both branches register the field the same way.
        lstEdt.add(editText);

    }

    /**
     * Adds "Fec. Ing." and "Hasta" labels with two picker-only date fields whose ids are FiltroC0A
     * and FiltroC0B, and registers both in lstEdt, start first.
     */
    private void Add_FiltroFecha(Maetabdet obj, int cod){

        ShapeDrawable shapedrawable = new ShapeDrawable(new RectShape());
        shapedrawable.getPaint().setColor(Color.BLACK);
        shapedrawable.getPaint().setStyle(Paint.Style.STROKE);
        shapedrawable.getPaint().setStrokeWidth(1);

        TextView tvDesde = new TextView(getApplicationContext());
        LinearLayout.LayoutParams params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        final int scaledDensity = (int) (15.f * getResources().getDisplayMetrics().scaledDensity);
        tvDesde.setLayoutParams(params);
        tvDesde.setGravity(Gravity.LEFT);
        tvDesde.setText("Fec. Ing. :");
        tvDesde.setTypeface(null, Typeface.BOLD);
        tvDesde.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        tvDesde.setTextColor(getResources().getColor(R.color.colorPrimary));
        layoutTitulo.addView(tvDesde);

        // Param1 is used as the default start date only when it is non-blank and parses as
        // dd/MM/yyyy; anything else leaves sFecIni blank so the field falls back to today.
        if(BOUtil.strTodate(BOUtil.null2blank(obj.getParam1()), "dd/MM/yyyy") != null  && BOUtil.null2blank(obj.getParam1()).length()> 0 ){
            sFecIni = BOUtil.null2blank(obj.getParam1());
        }
        else {
            sFecIni = "";
        }

        edtDesde = new EditText(getApplicationContext());
        params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        edtDesde.setLayoutParams(params);
        edtDesde.setBackground(shapedrawable);
        edtDesde.setSingleLine(true);
        edtDesde.setId(FiltroC0A);
        edtDesde.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        edtDesde.setTextColor(getResources().getColor(R.color.colorPrimary));
        // TYPE_NULL keeps the soft keyboard from opening, so text changes only through the date
        // pickers and the code below, always in dd/MM/yyyy form.
        edtDesde.setInputType(InputType.TYPE_NULL);
        edtDesde.setHint("dd/mm/yyyy");
        edtDesde.setPadding(10, 8, 2, 5);
        // Shows sFecIni when valid, otherwise today's date, so the start field is never empty on
        // creation.
        if(BOUtil.strTodate(sFecIni, "dd/MM/yyyy") != null   && sFecIni.length() > 0) {
            edtDesde.setText(sFecIni);
        }
        else {
            edtDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        }

        // Both a focus listener and a click listener open the picker, so the dialog appears
        // whether a tap gives the field focus or lands on it when it already has focus.
        edtDesde.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // An empty field starts the picker at today; otherwise the picker starts at
                    // the date already shown. Calendar.MONTH is zero-based, which is the form
                    // DatePickerDialog expects, so no month adjustment is needed.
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

                    DatePickerDialog mDatePicker = new DatePickerDialog(TabDocFiltrosAux.this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                            Calendar calendar = Calendar.getInstance();
                            // calendar.set keeps the current time of day, but only the date part
                            // is formatted back into the field.
                            calendar.set(selectedyear, selectedmonth, selectedday);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            String nueva_fecha = sdf.format(calendar.getTime());
                            edtDesde.setText(nueva_fecha);
                        }
                    }, mYear1, mMonth1, mDay1);
                    mDatePicker.setTitle("");
                    mDatePicker.show();
                }
            }
        });

        // Same picker logic as the focus listener, for taps made while the field already has
        // focus.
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

                DatePickerDialog mDatePicker = new DatePickerDialog(TabDocFiltrosAux.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(selectedyear, selectedmonth, selectedday);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        String nueva_fecha = sdf.format(calendar.getTime());
                        edtDesde.setText(nueva_fecha);
                    }
                }, mYear1, mMonth1, mDay1);
                mDatePicker.setTitle("");
                mDatePicker.show();
            }
        });

       layoutTitulo.addView(edtDesde);
       lstEdt.add(edtDesde);

        TextView tvHasta = new TextView(getApplicationContext());
        params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        tvHasta.setLayoutParams(params);
        tvHasta.setGravity(Gravity.LEFT);
        tvHasta.setText("Hasta");
        tvHasta.setTypeface(null, Typeface.BOLD);
        tvHasta.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        tvHasta.setTextColor(getResources().getColor(R.color.colorPrimary));
        layoutTitulo.addView(tvHasta);

        // The end date always starts as today, with no configured default.
        Calendar cal = Calendar.getInstance();
        sFecFin = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTime());

        edtHasta = new EditText(getApplicationContext());
        edtHasta.setPadding(10, 8, 2, 5);
        params = new  LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
        edtHasta.setLayoutParams(params);
        edtHasta.setBackground(shapedrawable);
        edtHasta.setSingleLine(true);
        edtHasta.setId(FiltroC0B);
        edtHasta.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
        edtHasta.setTextColor(getResources().getColor(R.color.colorPrimary));
        edtHasta.setInputType(InputType.TYPE_NULL);
        edtHasta.setHint("dd/mm/yyyy");
        edtHasta.setText(sFecFin);

        // Mirrors the start field's listeners for the end field, sharing mYear1, mMonth1 and mDay1
        // since only one picker is open at a time.
        edtHasta.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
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

                    DatePickerDialog mDatePicker = new DatePickerDialog(TabDocFiltrosAux.this, new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(selectedyear, selectedmonth, selectedday);
                            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                            String nueva_fecha = sdf.format(calendar.getTime());
                            edtHasta.setText(nueva_fecha);
                        }
                    }, mYear1, mMonth1, mDay1);
                    mDatePicker.setTitle("");
                    mDatePicker.show();
                }
            }
        });
        // Opens the end-date picker on taps made while the field already has focus.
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

                DatePickerDialog mDatePicker = new DatePickerDialog(TabDocFiltrosAux.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(selectedyear, selectedmonth, selectedday);
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                        String nueva_fecha = sdf.format(calendar.getTime());
                        edtHasta.setText(nueva_fecha);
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
     * SlideDateTimePicker callbacks that write a chosen date into the start or end field as
     * dd/MM/yyyy and set the text to black; cancelling leaves the field unchanged.
     */
    private SlideDateTimeListener listenerDesde = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date)
        {
            edtDesde.setText(new SimpleDateFormat("dd/MM/yyyy").format(date));
            edtDesde.setTextColor(Color.BLACK);
        }

        @Override
        public void onDateTimeCancel()
        {
        }
    };

    private SlideDateTimeListener listenerHasta = new SlideDateTimeListener() {

        @Override
        public void onDateTimeSet(Date date)
        {
            edtHasta.setText(new SimpleDateFormat("dd/MM/yyyy").format(date));
            edtHasta.setTextColor(Color.BLACK);
        }

        @Override
        public void onDateTimeCancel()
        {
        }
    };

    /**
     * Attaches to the "Buscar" button a handler that builds a fresh list dialog on every click,
     * fills it with Anexos records and copies the tapped record's CodAne into editText.
     */
    private void fn_ModalAnexos(final Button button,final EditText editText, final Maetabdet obj) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(TabDocFiltrosAux.this);
                FrameLayout frameView = new FrameLayout(TabDocFiltrosAux.this);
                builder.setView(frameView);

                final AlertDialog alertDialog = builder.create();
                // Not cancelable, so back presses and outside taps do not close it; only picking a
                // row or the layout's button dismisses it.
                alertDialog.setCancelable(false);

                LayoutInflater inflater = alertDialog.getLayoutInflater();
                // The title bar is removed before show(), which is when the window feature can
                // still take effect.
                alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // Inflating into frameView attaches the layout to the view already set on the
                // builder, so dialoglayout is that frame holding the inflated content.
                View dialoglayout = inflater.inflate(R.layout.modal_filtro_tabdoc,frameView);

                lstAnexos_string = new ArrayList<String>();
                listofSelectedIndexes = new ArrayList<>();
                lvAnexosList = (ListView) dialoglayout.findViewById(R.id.lvAnexosList);
                // A non-blank Cta02 limits the list to anexos of that type; a blank one loads
                // every record.
                if (!BOUtil.null2blank(obj.getCta02()).isEmpty()) {
                    anexosList = AnexosDAO.getInstance(TabDocFiltrosAux.this).getAnexosPorTipAne(obj.getCta02());
                } else {
                    anexosList = AnexosDAO.getInstance(TabDocFiltrosAux.this).getAll();
                }

                if (anexosList != null) {
                    for (int x = 0; x < anexosList.size(); x++) {
                        Anexos obj = anexosList.get(x);
                        String row = "";
                        // Each row is an HTML string with code, name and phone, built in the same
                        // order as anexosList, so a list position indexes straight into
                        // anexosList.
                        row = row + "<p><b>" + obj.getCodAne() + "</b></p> <p><br><br>" + obj.getNomAne() + "</p> <p><br><br>" + obj.getTelAne() + "</p>";
                        lstAnexos_string.add(row);
                    }

                }

                lvAdapter = new TabDocArrayAdapter(context, listofSelectedIndexes, lstAnexos_string);
                lvAnexosList.setAdapter(lvAdapter);
                // A tap writes the code of the record at the same position, or "" if it has none,
                // and closes the dialog.
                lvAnexosList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        editText.setText(BOUtil.null2blank(anexosList.get(position).getCodAne()));
                        alertDialog.dismiss();
                    }
                });

                Button btn = (Button) dialoglayout.findViewById(R.id.button);
                btn.setOnClickListener(new View.OnClickListener() {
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
     * Full request address: the server base ending in "?" followed by the current filter string,
     * e.g. base + "FiltroA0=abc".
     */
    static String getUrl() {
        return url + filtro;
    }

    /**
     * Rebuilds tabDocListAux from a stored JSON string with the same parsing rules as FetchRest. A
     * parse error is only logged; if it happens mid-array, the list keeps the rows built so far.
     */
    private void buildTabDocOffline(String j){
        LinkedHashMap<String, String> tabDocHash = new LinkedHashMap<String, String>();

        try {
            // Parsing json
            JSONObject jsonObj = new JSONObject(j);
            // tabdoc node is JSON Array
            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
            // Keys come from the first element only, so every row gets exactly those columns and a
            // row missing one makes getString throw. An empty "tabdoc" array makes
            // getJSONObject(0) throw before the list is replaced, so the old list stays.
            ArrayList<String> keys = getJsonKeys(tabDocs.getJSONObject(0));
            // Loop through all tabdocs
            tabDocListAux = new ArrayList<LinkedHashMap<String, String>>();
            for (int i = 0; i < tabDocs.length(); i++) {
                tabDocHash = new LinkedHashMap<String, String>();
                JSONObject c = tabDocs.getJSONObject(i);

                for (String key : keys) {
                    String value = c.getString(key);
                    tabDocHash.put(key,value);
                }
                // The TraLecEve setting is looked up once per row; when its DesAux is exactly
                // "MemHis" each row gets an extra QR_OS column holding the current
                // lastScannedCode.
                String DB = Sesion.getInstance(this).getDB();
                MaetabdetDAO maeTab = new MaetabdetDAO(this,DB);
                Maetabdet cod = maeTab.getRegCodigo(param3, "TraLecEve", "A");
                if (cod != null){
                    if (cod.getDesAux().equals("MemHis")) {
                        tabDocHash.put("QR_OS", lastScannedCode  );
                    }
                }
                tabDocListAux.add(tabDocHash);
            }
        } catch (JSONException e) {
            Log.e(TAG, "Json parsing error: " + e.getMessage());
        }
    }

    /**
     * Runs the report request off the UI thread: onPreExecute shows a progress dialog,
     * doInBackground fetches and parses, and onPostExecute stores the result and moves to the list
     * screen.
     */
    private class FetchRest extends AsyncTask<Void, Void, Void> {

        String jsonStr;
        boolean isjson;
        Context mContext;
        private ProgressDialog dialog;
        LinkedHashMap<String, String> tabDocHash;
        ArrayList<String> keys;

        /**
         * The progress dialog is created with the passed context, the activity, since a dialog
         * needs an activity window to show in.
         */
        public FetchRest(Context context) {
            mContext = context;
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

            try {
                // A NullPointerException from clearing the stored data is swallowed so the request
                // still runs.
                JsonDAO.getInstance(mContext).BorrarMnto();
            } catch (NullPointerException e) {
                System.out.println("->");
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The client is built per request from the session user's related server, the user
            // code and the decrypted password; fetch receives the full URL and the option code.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));
            jsonStr = sh.fetch(getUrl(), String.valueOf(codOpc));

            // A null or empty body skips parsing and marks the result as not JSON.
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    // Parsing json
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // tabdoc node is JSON Array
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    // Same column rule as buildTabDocOffline: the first element's keys define
                    // every row, and an empty array throws here, which sets isjson to false.
                    keys = getJsonKeys(tabDocs.getJSONObject(0));
                    // Loop through all tabdocs
                    tabDocListAux = new ArrayList<LinkedHashMap<String, String>>();
                    for (int i = 0; i < tabDocs.length(); i++) {
                        tabDocHash = new LinkedHashMap<>();
                        JSONObject c = tabDocs.getJSONObject(i);
                        for (String key : keys) {
                            String value = c.getString(key);
                            tabDocHash.put(key,value);
                        }

                        String DB = Sesion.getInstance(mContext).getDB();
                        MaetabdetDAO maeTab = new MaetabdetDAO(mContext,DB);
                        Maetabdet cod = maeTab.getRegCodigo(param3,"TraLecEve", "A");
                        if (cod != null){
                            if (cod.getDesAux().equals("MemHis")) {
                                tabDocHash.put("QR_OS", lastScannedCode   );
                            }

                        }
                        tabDocListAux.add(tabDocHash);
                    }

                    // Reached only after every row parsed, so isjson true means tabDocListAux
                    // holds the complete result.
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

        /**
         * Duplicate of the outer helper; inside the task this one is the method called.
         */
        private ArrayList<String> getJsonKeys(JSONObject json) {
            ArrayList<String> jsonKeys = new ArrayList<>();

            // Get the keys of the object
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                jsonKeys.add(iter.next());
            }

            return jsonKeys;
        }

        /**
         * Runs on the UI thread, so it may touch views, preferences and start activities.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // isjson is set to true only after a non-empty body parsed, so the inner branch runs
            // on every successful fetch.
            if (isjson) {
                if (jsonStr != null  && jsonStr.length() > 0){

                    // Raw JSON, a timestamp and the row count are stored under keys ending in
                    // codOpc, so each option keeps its own copy.
                    editor.putString("list_aux" + codOpc, jsonStr);
                    editor.putString("date_aux" + codOpc, new Date().toString());
                    editor.putInt("size_aux" + codOpc, tabDocListAux.size());

                    // commit() writes synchronously, so the read just below sees the new JSON.
                    editor.commit();
                    resultJSON = "";

                    // The list shown next is rebuilt from the stored copy rather than kept from
                    // the parse in doInBackground.
                    if (sp.getString("list_aux" + codOpc, null) != null) {
                        final String json = sp.getString("list_aux" + codOpc, null);
                        buildTabDocOffline(json);
                    }


                    // Only a non-empty result opens the list screen; with zero rows the user stays
                    // on the filter form.
                    if (tabDocListAux != null && tabDocListAux.size() > 0 ) {
                        Intent intent = new Intent(mContext, TabDocListAux.class);
                        // CLEAR_TOP removes any activities above an existing TabDocListAux, and
                        // finish() drops this form, so back does not return to it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("OPCION_PARAM1", param1);
                        intent.putExtra("OPCION_PARAM2", param2);
                        intent.putExtra("OPCION_PARAM3", param3);
                        startActivity(intent);
                        finish();
                    }
                }
                else {
                    Toast.makeText(mContext, "No se ha recuperado ningun registro", Toast.LENGTH_SHORT).show();
                }

            } else {
                // On a failed or non-JSON response the list is emptied and blank values are stored
                // under the list, date and size keys for this option.
                tabDocListAux = new ArrayList<LinkedHashMap<String, String>>();
                editor.putString("list" + codOpc, "");
                editor.putString("date" + codOpc, "");
                editor.putInt("size"+ codOpc, 0);

                editor.commit();
                resultJSON = "";
            }

        }

    }
}
