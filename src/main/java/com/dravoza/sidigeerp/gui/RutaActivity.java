/*
 * Shows a list of route tasks for one responsible person. The ONLINE extra picks one of two modes.
 * Offline mode reads a single chosen day's tasks from the local database through MovHis00DAO.
 * Online mode runs RutasRecojoTask, which loads configuration rows (buttons, filters, period, done
 * event) while mtabDet is still blank, fetches the board rows from a REST server, counts rows that
 * reached the done event and rebuilds the list on the UI thread. Date changes, resume, popup
 * dismissal, search typing and picking a responsible all go through cargar to reload. lstTareas is
 * shared by the loaders, the row-selection callbacks and the actions dialog, which copies the
 * first selected row into BOUtil.oMovCabTmp before opening an event form.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.RutasAdapter;
import com.dravoza.sidigeerp.adapter.RutasOnlineAdapter;
import com.dravoza.sidigeerp.adapter.TabsAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanBtn;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Tabla;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MovHis00DAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.PlantillaTareoDAO;
import com.dravoza.sidigeerp.dao.TareoTemporalDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.AnexoService;
import com.dravoza.sidigeerp.task.ImportTask;
import com.dravoza.sidigeerp.util.MessageUI;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Closing the task popup reloads the list through the dismiss listener, and typing in the search
 * box reloads or filters it through the query listener.
 */
public class RutaActivity extends BaseActivity implements DialogInterface.OnDismissListener, SearchView.OnQueryTextListener {
    private Bundle myBundle;
    /**
     * param3 is the configuration code used both for local config lookups and as a filter in the
     * offline query, and it is forwarded to OpcRutasActivity; param1 and param2 only travel on to
     * the configuration board.
     */
    private String param1, param2, param3;
    private static final String TAG = RutaActivity.class.getSimpleName();
    /**
     * These credential fields are static, so they are shared by every instance and overwritten by
     * each onCreate; the background task reads user and pwd from them.
     */
    private static String url;
    private static String user;
    private static String pwd;
    private static String codres;
    private static String codVen;
    public AlertDialog alertDialog;
    private LinearLayout layout_import;
    /**
     * apk_tabdoc comes from the OPCTABDOC row and is used in the title, as CodOpc for the
     * ObtenerOpcion request and as the board code for the row fetch; apk_qr comes from OPCTABQR
     * and is forwarded as TABDOC_QR.
     */
    public static String apk_tabdoc, apk_qr;
    private SearchView mSearchView;
    private EditText txt_responsable;
    private EditText codRes;
    private ListView lstRutas;
    /**
     * codEmp, codDoc, numDoc and fecHis hold the keys of the row last long-pressed, so the popup
     * built in onContextItemSelected works on that row.
     */
    private String codEmp, codDoc, numDoc, fecHis, dayOfTheWeek;
    private TextView eFecha;
    private Dialog dialog;
    private AlertDialog alertAcciones;
    private AlertDialog.Builder dialog_acciones;
    private RutasOnlineAdapter adaptadorOnline;
    /**
     * When the extra is absent, getBoolean returns false and the screen runs in offline mode.
     */
    private Boolean bOnline = false;
    /**
     * mYear at zero means the date picker has not been opened yet, so its first opening is seeded
     * with today.
     */
    int mYear = 0;
    int mMonth = 0;
    int mDay = 0;
    private TextView titulo_ventana, sub_title;
    /**
     * sTotalRows and sTotalAtRows are kept as text because setSubTitle parses them with new
     * Double; the empty initial sTotalAtRows fails that parse and shows 0 %.
     */
    private String sTituloTra = "";
    private String eveOk = "";
    private String sFecIni = "";
    private String sFecFin = "";
    private String sTotalRows = "0";
    private String sTotalAtRows = "";
    private String sTotalAvaRows = "";
    /**
     * Holds the codIte of the filter row whose desAux2 is CodRes; getUrl appends it only when it
     * is non-blank.
     */
    private String filtroResponsable = "";
    /**
     * Only ever set to true, when a matching filter row has modCmp; nothing in this class sets it
     * back to false.
     */
    private boolean mostrarBtnResponsable = false;
    private Button buscar_responsable;
    private Button acciones;
    /**
     * Set when an OCULTARCAMPOS row has desAux S, in either case; passed to RutasAdapter.
     */
    private boolean bOcultarCampos = false;
    /**
     * Replaced with a new list on each load rather than cleared in place; the online adapter
     * callbacks read this field at call time, so they see the list from the latest load.
     */
    private ArrayList<Movhis00> lstTareas = new ArrayList<Movhis00>();
    public static List<Maetabdet> maetabdet_Ruta;
    /**
     * Action buttons parsed by getMaetabDet; cleared just before each configuration fetch, so a
     * failed fetch leaves the actions dialog with only its Cerrar button.
     */
    private List<Maetabdet> lstBotones = new ArrayList<Maetabdet>();
    /**
     * Configuration code taken from the server's Param3; while it is blank, doInBackground loads
     * the configuration again before fetching rows. It is also sent as OPCION_PARAM3 to the
     * configuration board.
     */
    String mtabDet = "";
    String carIni = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myBundle = savedInstanceState;
        setContentView(R.layout.activity_ruta);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            param1 = extras.getString("OPCION_PARAM1");
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
            sTituloTra = extras.getString("TITU_TRANSACCION");
            // A param3 containing =MTDU, matched case-insensitively, is resolved through
            // maeTabApk_CodIte into the code actually used; this must happen before the config
            // lookup below.
            if (param3 != null && !param3.isEmpty() && param3.toUpperCase().indexOf("=MTDU") >= 0) {
                param3 = MaetabdetDAO.getInstance(this).maeTabApk_CodIte(param3);
            }
            bOnline = extras.getBoolean("ONLINE");
        }
        SiMaeUsu SiMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
        Anexos anexos = AnexosDAO.getInstance(this).getAnexxCodigo(SiMaeUsu.getCodRes());
        // The loop compares each codIte case-insensitively; if two rows share a code, the later
        // one wins. A null result skips the loop and leaves the static values from any earlier
        // run.
        maetabdet_Ruta = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(param3, "A");
        if (maetabdet_Ruta != null) {
            for(Maetabdet item : maetabdet_Ruta){
                if (item.getCodIte().toUpperCase().equals("OPCTABDOC")) {
                    apk_tabdoc = BOUtil.null2blank(item.getDesAux());
                }
                if (item.getCodIte().toUpperCase().equals("OPCTABQR")) {
                    apk_qr = BOUtil.null2blank(item.getDesAux());
                }
                if (item.getCodIte().toUpperCase().equals("OCULTARCAMPOS") && BOUtil.null2blank(item.getDesAux()).toUpperCase().equalsIgnoreCase("S")) {
                    bOcultarCampos = true;
                }
            }
        }
        setTitle(" " + apk_tabdoc +  " - " + sTituloTra);
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
        // The base URL ends with a question mark so getUrl can append a single name=value filter
        // directly.
        url = Sesion.getInstance(this).getServerReportesRest() + "?";
        user = siMaeUsu.getCodUsu();
        pwd = siMaeUsu.getPasUsu();
        codres = siMaeUsu.getCodRes();
        codVen = siMaeUsu.getCodVen();
        Button btnConfigurar = (Button) findViewById(R.id.btnConfigurar);
        btnConfigurar.setOnClickListener(v -> mostrarConfigTablero());
        // The configuration board button shows only for admin users.
        if (UsuarioDAO.getInstance(this).isAdmin(this)) {// si es admin mostramos icon de configuracion
            btnConfigurar.setVisibility(View.VISIBLE);
        } else {
            btnConfigurar.setVisibility(View.GONE);
        }
        lstRutas = (ListView) findViewById(R.id.listRutas);
        layout_import = (LinearLayout) findViewById(R.id.layout_import);
        acciones = (Button)findViewById(R.id.acciones);
        acciones.setOnClickListener(view -> mostrarFormularioAcciones());
        Button btn_importar = (Button) findViewById(R.id.btn_importar);
        // Runs a direct import of seven tables. On success it reloads the list and then shows the
        // message; on error it only shows the message. The credentials come from the inherited
        // usuario field.
        btn_importar.setOnClickListener(view -> {
            ArrayList<Tabla> directImport = new ArrayList<>();
            directImport.add(new Tabla("AnePerGes", false, null, false));
            directImport.add(new Tabla("Anexo", false, null, false));
            directImport.add(new Tabla("Locales", false, null, false));
            directImport.add(new Tabla("MovCab", false, null, false));
            directImport.add(new Tabla("MovDet", false, null, false));
            directImport.add(new Tabla("MovHis00", false, null, false));
            directImport.add(new Tabla("PerGesDia", false, null, false));
            ImportTask task = new ImportTask(0.0, 0.0, true, this, usuario.getCodUsu(), usuario.getPasUsu(), directImport, new ImportTask.ImportEvent() {
                @Override
                public void importar(String msj) {
                    cargar();
                    MessageUI.showMessage(RutaActivity.this, msj);
                }

                @Override
                public void error(String msj) {
                    MessageUI.showMessage(RutaActivity.this, msj);
                }
            });
            task.execute();
        });
        LinearLayout LayoutTitulo = (LinearLayout) findViewById(R.id.LayoutTitulo);
        titulo_ventana = (TextView) findViewById(R.id.title);
        sub_title = (TextView) findViewById(R.id.sub_title);
        txt_responsable = (EditText) findViewById(R.id.txt_responsable);
        codRes = (EditText) findViewById(R.id.codRes);
        buscar_responsable = (Button)findViewById(R.id.buscar_responsable);
        mSearchView = (SearchView) findViewById(R.id.search);
        eFecha = (TextView) findViewById(R.id.txtFechaPop);
        buscar_responsable.setOnClickListener(v -> mostrarVentanaBusquedaAnexo());
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMM yyyy");
        Date d = new Date();
        dayOfTheWeek = sdf.format(d);
        eFecha.setText("RUTA: " + dayOfTheWeek.toUpperCase());
        // The first tap opens on today; later taps open on the last chosen day because mYear is no
        // longer zero. Choosing a day goes through setTextButton, which also reloads.
        eFecha.setOnClickListener(v -> {
            final Calendar mcurrentDate = Calendar.getInstance();
            if (mYear == 0) {
                mYear = mcurrentDate.get(Calendar.YEAR);
                mMonth = mcurrentDate.get(Calendar.MONTH);
                mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);
            }
            DatePickerDialog mDatePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker datepicker, int selectedyear, int selectedmonth, int selectedday) {
                    mYear = selectedyear;
                    mMonth = selectedmonth;
                    mDay = selectedday;
                    setTextButton(selectedyear, selectedmonth, selectedday);
                }
            }, mYear, mMonth, mDay);
            mDatePicker.setTitle("Fec. Venc");
            mDatePicker.show();
        });
        // If the responsible code has no local anexo record, the label shows a placeholder in
        // place of the name.
        if(anexos == null){
            txt_responsable.setText(SiMaeUsu.getCodRes() + " - <Falta Migrar Responsable>");
        }else{
            txt_responsable.setText(SiMaeUsu.getCodRes() + " - " + anexos.getNomAne());
        }
        codRes.setText(SiMaeUsu.getCodRes());
        // Sets FecIni and FecFin to today before onResume calls cargar; without this step the
        // first offline query would get null dates.
        setTextButton(Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Offline, the import panel appears only when the ARTICULO row for CodOpcMig has param2
        // DIR. Online, the title block with its subtitle is shown and the date label is hidden,
        // because the online period comes from the FiltroC0 row.
        if(!bOnline){
            Maetabdet mArticulo = MaetabdetDAO.getInstance(this).getCodigo1(siMaeUsu.getMaeTabApk(),"CodOpcMig","ARTICULO","A");
            if (mArticulo != null) {
                if (BOUtil.null2blank(mArticulo.getParam2()).equals("DIR")){
                    layout_import.setVisibility(View.VISIBLE);
                }
            }
        }else{
            LayoutTitulo.setVisibility(View.VISIBLE);
            eFecha.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the responsible search dialog at full width and 98% of screen height. A null result
     * leaves the fields unchanged. A chosen anexo updates codRes and the label and reloads. In
     * online mode codRes feeds the filter in getUrl; the offline query still uses the session
     * user's CodRes.
     */
    public void mostrarVentanaBusquedaAnexo() {
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        AnexoService srv = new AnexoService(this, xheight, xwidth);
        srv.mostrarVentanaBusquedaAnexoRes(null, null,obj->{
            if(obj!=null){
                Anexos anx = (Anexos)obj;
                codRes.setText(anx.getCodAne());
                txt_responsable.setText(anx.getCodAne() + " - " + anx.getNomAne());
                cargar();
            }
        });
    }

    /**
     * mtabDet and carIni are empty until the online configuration has loaded, so in offline mode
     * the board receives empty values for them.
     */
    private void mostrarConfigTablero(){
        Intent accion = new Intent(this,ConfiguracionTableroActivity.class);
        accion.putExtra("OPCION_PARAM1", param1);
        accion.putExtra("OPCION_PARAM2", param2);
        accion.putExtra("OPCION_PARAM3", mtabDet);
        accion.putExtra("DESOPC", sTituloTra);
        accion.putExtra("CAR_INI", carIni);
        startActivityForResult(accion, 0);
    }

    /**
     * The progress percentage is done times 100 divided by total, rounded to 2 decimals; for
     * example 3 done of 8 gives 300 / 8 = 37.5. Text that cannot be parsed falls into the catch
     * and shows 0.
     */
    private void setSubTitle(){
        try{
            sTotalAvaRows = ""+ Tools.redondearA(new Double(sTotalAtRows) * 100 / new Double(sTotalRows),2);
        }catch(Exception e){
            sTotalAvaRows = "0";
        }
        sub_title.setText( sFecIni + " - " + sFecFin + " / " + sTotalAtRows + " de " + sTotalRows + " ( " + sTotalAvaRows + " % )");
    }

    /**
     * Only long presses on the route list are handled; the pressed row's keys are stored in fields
     * for the popup.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        if (v.getId() == lstRutas.getId()) {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
            Movhis00 item = (Movhis00) lstRutas.getItemAtPosition(info.position);
            codEmp = item.getCodEmp();
            codDoc = item.getCodDoc();
            numDoc = item.getNumDoc();
            fecHis = item.getFecHis();
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.menu_popup, menu);
        }

    }

    /**
     * The popup cannot be cancelled by the user, so it closes only from its own content; closing
     * it fires onDismiss, which reloads the list. Other menu items go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        switch (item.getItemId()) {
            case R.id.add:
                dialog = new Dialog(RutaActivity.this);
                dialog.setContentView(R.layout.popup_tarea);
                dialog.setCancelable(false);
                dialog.setTitle("");
                dialog.setOnDismissListener(this);
                TabsAdapter adapter = new TabsAdapter(this, dialog, codEmp, codDoc, numDoc, fecHis);
                ViewPager viewPager = (ViewPager) dialog.findViewById(R.id.viewpager_popupTarea);
                viewPager.setAdapter(adapter);
                TabLayout tabLayout = (TabLayout) dialog.findViewById(R.id.tab_tarea);
                tabLayout.setTabMode(TabLayout.MODE_FIXED);
                tabLayout.setupWithViewPager(viewPager);
                dialog.show();
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    private String FecIni, FecFin;
    /**
     * month is zero-based, as DatePicker supplies it. FecIni is the chosen day and FecFin the next
     * day, both as yyyy-MM-dd; Calendar.add rolls over month and year ends. The day is then
     * stepped back so the label shows the chosen date.
     */
    private void setTextButton(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        FecIni = f.format(calendar.getTime());
        calendar.add(Calendar.DATE, 1);
        FecFin = f.format(calendar.getTime());
        calendar.add(Calendar.DATE, -1);
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, d MMM yyyy");
        String nueva_fecha = sdf.format(calendar.getTime());
        eFecha.setText("RUTA: " + nueva_fecha.toUpperCase());
        cargar();
    }

    /**
     * Reloads each time the screen returns to the foreground, so changes made in the activities it
     * opened show up.
     */
    @Override
    public void onResume() {
        super.onResume();
        cargar();
    }

    /**
     * Online mode clears the search text without submitting and starts a background fetch. Offline
     * mode queries the database synchronously and sets a new adapter and click handler.
     */
    public void cargar() {
        Opciones opcion = OpcionesDAO.getInstance(this).getOpcionUsuario();
        SiMaeUsu SiMaeUsu = UsuarioDAO.getInstance(this).getSesionUsuario();
        if (bOnline) {
            mSearchView.setQuery("",false);
            new RutasRecojoTask(this).execute();
        } else {
            // The arguments are company E1, the option's param1 as document code, param1 plus
            // param2 as event type, the one-day window, the session responsible, the current
            // search text and param3. The same values are forwarded below as SDG_* extras.
            lstTareas = MovHis00DAO.getInstance(this).getTareas("E1",opcion.getParam1(), opcion.getParam1()+opcion.getParam2(), FecIni, FecFin,  SiMaeUsu.getCodRes(), mSearchView.getQuery().toString(), param3);
            RutasAdapter adaptador = new RutasAdapter(this, lstTareas, bOcultarCampos);
            lstRutas.setAdapter(adaptador);
            lstRutas.setOnItemClickListener((parent, view, position, id) -> {
                Movhis00 item = (Movhis00) parent.getItemAtPosition(position);
                // A row opens OpcRutasActivity only when both its local and its anexo were
                // resolved; otherwise a toast asks the user to check the local data.
                if (item.getLocal() != null && item.getAnexo() != null) {
                    Intent intent = new Intent(RutaActivity.this, OpcRutasActivity.class);
                    intent.putExtra("loc", item.getLocal().getNomLoc());
                    intent.putExtra("anx", item.getAnexo().getNomAne());
                    intent.putExtra("dirLoc", item.getAnexo().getDirAne());
                    intent.putExtra("CODANE_TASK", item.getCodAne());
                    intent.putExtra("NUMLOC_TASK", item.getNumLoc());
                    intent.putExtra("CODEMP_TASK", item.getCodEmp());
                    intent.putExtra("CODDOC_TASK", item.getCodDoc());
                    intent.putExtra("NUMDOC_TASK", item.getNumDoc());
                    intent.putExtra("FECHIS_TASK", item.getFecHis());
                    intent.putExtra("SDG_CODDOC",opcion.getParam1());
                    intent.putExtra("SDG_TIPEVE",opcion.getParam1() + opcion.getParam2());
                    intent.putExtra("SDG_CODRES",SiMaeUsu.getCodRes());
                    intent.putExtra("SDG_CONFIG",param3);
                    intent.putExtra("SDG_FECINI",FecIni);
                    intent.putExtra("SDG_FECFIN", FecFin);
                    startActivity(intent);
                } else {
                    Toast.makeText(RutaActivity.this, "Revise que el cliente y el local de la tarea exista en la base de datos", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // Attached after each load; setting it again simply replaces the same listener.
        mSearchView.setOnQueryTextListener(this);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        cargar();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    /**
     * Online, filtering happens in memory on the current adapter, with no new request; before the
     * first fetch finishes there is no adapter and nothing happens. Offline, every keystroke runs
     * a new database query.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        if(bOnline){
            if (adaptadorOnline != null)
                adaptadorOnline.getFilter().filter(newText);
        }else{
            cargar();
        }
        return false;
    }

    /**
     * The filter is added only when both the filter name and the responsible code are non-blank;
     * for example, a filter name FiltroC1 and code R01 give the base URL followed by FiltroC1=R01.
     */
    public String getUrl() {
        String filtro = "";
        if (!BOUtil.null2blank(filtroResponsable).isEmpty() && !BOUtil.null2blank(codRes).isEmpty()) {
            filtro = filtroResponsable + "=" 	+ BOUtil.null2blank(codRes);
        }
        return url + filtro;
    }

    /**
     * Takes only the first selected row into BOUtil.oMovCabTmp; with no selection it warns and
     * stops before any table is cleared. Failures while clearing the two temporary tables are
     * swallowed. The dialog has one template row per entry in lstBotones, and since it is not
     * cancelable only Cerrar or an action button closes it.
     */
    private void mostrarFormularioAcciones(){
        boolean hasSel = false;
        for(Movhis00 movhis00: lstTareas) {
            if(!movhis00.isSel()) continue;
            hasSel = true;
            MovCab m = new MovCab();
            m.setCodDoc(movhis00.getCodDoc());
            m.setNumDoc(movhis00.getNumDoc());
            m.setCodAne(movhis00.getCodAne());
            m.setNomAne(movhis00.getNomAne());
            BOUtil.oMovCabTmp = m;
            break;
        }
        if(!hasSel) {
            BOUtil.alertView(this,"Advertencia","No ha seleccionado un item.");
            return;
        }
        try {
            TareoTemporalDAO.getInstance(DBOpenHelper.getContext()).limpiarTabla();
            PlantillaTareoDAO.getInstance(DBOpenHelper.getContext()).limpiarTabla();
        }catch (Exception e){}
        dialog_acciones = new AlertDialog.Builder(this);
        dialog_acciones.setTitle("Acciones : ");
        dialog_acciones.setCancelable(false);
        final View alertLayout = getLayoutInflater().inflate(R.layout.view_eventos, null);
        LinearLayout layout_botones = (LinearLayout) alertLayout.findViewById(R.id.layout_botones);
        for (Maetabdet boton : lstBotones) {
            Leer_Botones(boton, layout_botones);
        }
        dialog_acciones.setView(alertLayout);
        dialog_acciones.setNegativeButton("Cerrar", (dialog, id) -> {
            dialog.cancel();
        });
        alertAcciones = dialog_acciones.create();
        alertAcciones.show();
    }

    /**
     * Inflates one template per configuration row and sets up every Button child in it.
     */
    private void Leer_Botones(Maetabdet botonEvento, LinearLayout layout_botones) {
        Context mContext = this;
        LayoutInflater minflater = LayoutInflater.from(mContext);
        LinearLayout template = (LinearLayout) minflater.inflate(R.layout.layout_template_button_apk_dir_v2, null, false);
        int mCount = template.getChildCount();
        for (int z = 0; z < mCount; z++) {
            View mChild = template.getChildAt(z);
            if (mChild instanceof Button) {
                // The button text is desAux1 and the colors are OLE color integers converted to
                // hex; a blank or 0 value keeps the template's own color. A value that is not an
                // integer makes parseInt throw.
                String sTitulo = BOUtil.null2blank(botonEvento.getDesAux1());
                ((Button) mChild).setText(sTitulo);
                //Habilitamos el momento de capturar evento sobre el control
                BeanBtn bBtn = new BeanBtn();
                bBtn.setBtn(((Button) mChild));
                //Pintamos el color del boton
                if (BOUtil.null2blank(botonEvento.getForeColor()).length() > 0) {
                    if (!botonEvento.getForeColor().equalsIgnoreCase("0")) {
                        String color = Tools.OleColorToHexColor(Integer.parseInt(BOUtil.null2blank(botonEvento.getForeColor())));
                        ((Button) mChild).setTextColor(Color.parseColor(color));
                    }
                }
                if (BOUtil.null2blank(botonEvento.getBackColor()).length() > 0) {
                    if (!botonEvento.getBackColor().equalsIgnoreCase("0")) {
                        String color = Tools.OleColorToHexColor(Integer.parseInt(BOUtil.null2blank(botonEvento.getBackColor())));
                        ((Button) mChild).setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));
                    }
                }
                ((Button) mChild).setOnClickListener(v -> {
                    // Proceeds only when BOUtil.evalBlockButton returns true. It then checks the
                    // selection again and refreshes oMovCabTmp from the first selected row.
                    if(BOUtil.evalBlockButton()) {
                        boolean hasSel = false;
                        for (Movhis00 movhis00 : lstTareas) {
                            if (!movhis00.isSel()) continue;
                            hasSel = true;
                            MovCab m = new MovCab();
                            m.setCodDoc(movhis00.getCodDoc());
                            m.setNumDoc(movhis00.getNumDoc());
                            m.setCodAne(movhis00.getCodAne());
                            m.setNomAne(movhis00.getNomAne());
                            BOUtil.oMovCabTmp = m;
                            break;
                        }
                        if (!hasSel) {
                            BOUtil.alertView(this, "Advertencia", "No ha seleccionado un item.");
                            return;
                        }
                        // The outgoing configuration carries this button's desAux1, desAux2 and
                        // param3 together with the fixed form code APKFRM06.
                        Maetabdet oMae = new Maetabdet();
                        oMae.setDesAux2(botonEvento.getDesAux2());
                        oMae.setCta02("APKFRM06");
                        oMae.setFilOpc01("");
                        oMae.setParam3(botonEvento.getParam3());
                        oMae.setDesAux1(BOUtil.null2blank(botonEvento.getDesAux1()));
                        //Le podemos pasar el nombre del form .xml para rendirizar el form entrante
                        String newEventForm = getFormEvento(botonEvento);
                        String codDoc = "";
                        String numDoc = "";
                        //VAMOS AL LISTVIEW PARA CAPTURAR: CODDOC y NUMDOC
                        for (Movhis00 movhis00 : lstTareas) {
                            if (movhis00.isSel()) {
                                codDoc = movhis00.getCodDoc();
                                numDoc = movhis00.getNumDoc();
                                break;
                            }
                        }
                        //pasamos la informacion del doc a traves del json_temporal
                        BOUtil.json_temporal.put("titulo_form", codDoc + " - " + numDoc + "  [ " + botonEvento.getDesAux2() + " - " + botonEvento.getDesAux1() + " ]");

                        // generarEventoCab builds the event intent from the button config and the
                        // selected document map; the actions dialog is cancelled only after the
                        // activity has been started.
                        Intent intent = generarEventoCab(0, botonEvento.getDesAux2(), "" , "", "", oMae , getSelectedItems(), new ArrayList<LinkedHashMap<String,String>>(),"","","","","",newEventForm);
                        startActivity(intent);
                        alertAcciones.cancel();
                    }
                });
            }
        }
        // The template is added only after all its children are set up, so each configuration row
        // gives one finished row of buttons.
        layout_botones.addView(template);
    }

    private String getFormEvento(Maetabdet mtab){
        return "";
    }

    /**
     * Returns a list with one ordered map built from the first selected row; NumIte and CanTot are
     * always empty. If no row is selected, every value is blank, which is why callers check the
     * selection first. For example, __INFO_DOCUMENTO__ becomes PED-0001 - followed by FecCrea.
     */
    private ArrayList<LinkedHashMap<String, String>> getSelectedItems() {
        String numIte = "";
        String cantot = "";
        String codDoc = "";
        String numDoc = "";
        String CodAne = "";
        String NomAne = "";
        String fecDoc = "";
        ArrayList<LinkedHashMap<String, String>> selectedItems = new ArrayList<>();
        LinkedHashMap<String, String> tmp = new LinkedHashMap<>();
        for (Movhis00 movhis00 : lstTareas) {
            if(!movhis00.isSel()) continue;
            codDoc = movhis00.getCodDoc();
            numDoc = movhis00.getNumDoc();
            CodAne = movhis00.getCodAne();
            NomAne = movhis00.getNomAne();
            fecDoc = movhis00.getFecCrea();
            break;
        }
        tmp.put("CodDoc", codDoc);
        tmp.put("NumDoc", numDoc);
        tmp.put("CodAne", CodAne);
        tmp.put("NomAne", NomAne);
        tmp.put("NumIte", "" + numIte);
        tmp.put("CanTot", "" + cantot);
        tmp.put("__INFO_DOCUMENTO__", codDoc + "-" + numDoc + " - " + fecDoc);
        selectedItems.add(tmp);
        return selectedItems;
    }

    /**
     * As an inner class it writes the activity's fields (mtabDet, lstBotones, filters, counts,
     * lstTareas) directly. Its progress dialog cannot be cancelled while the fetch runs.
     */
    private class RutasRecojoTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        Context mContext;

        public RutasRecojoTask(Context context) {
            mContext = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        LinkedHashMap<String, String> tabDocHash;
        ArrayList<String> keys;
        /**
         * Filled only by doInBackground and read in onPostExecute; the local jsonStr inside
         * getMaetabDet is a separate variable.
         */
        String jsonStr;
        /**
         * Makes two requests in order. First it asks ObtenerOpcion for the option apk_tabdoc and
         * takes Param3 from the data array into mtabDet; if there are several rows, the last one
         * wins. Then it fetches the configuration table mtabDet with state A and parses its rows
         * into the activity's settings.
         */
        private  void getMaetabDet(SiMaeUsu siMaeUsu){
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();
            String url = Sesion.getInstance(mContext).getServerGeneralRest() + "/ObtenerOpcion";
            JSONObject k = new JSONObject();
            try {
                k.put("CodOpc", apk_tabdoc);
            } catch (JSONException e) {
            }
            sh.VerificarPermisoApk(url, k, "");
            String jsonStr = sh.getRpta();
            if (jsonStr != null) {
                if (jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        JSONArray tabDocs = jsonObj.getJSONArray("data");
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            mtabDet = BOUtil.null2blank(c.getString("Param3"));
                        }
                    } catch (JSONException ll) {
                    }
                }
            }
            // The second client uses the server tied to the user's CodSrvRel and the password
            // decoded by Tools.Desencript.
            sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    user,
                    Tools.Desencript(pwd, 89),
                    "0",
                    "G1",
                    "E1");
            String urlMtab = Sesion.getInstance(mContext).getMaetab();
            jsonStr = sh.fetchMaetab(urlMtab, mtabDet, "A");
            // Cleared before parsing, so buttons from an earlier load do not stack up.
            lstBotones.clear();
            if (jsonStr != null) {
                if (jsonStr.length() > 0) {
                    try {
                        JSONObject jsoArray = new JSONObject(jsonStr);
                        // The detail rows sit in maestro.lstDetalle.
                        JSONObject jsonObj = jsoArray.getJSONObject("maestro");
                        JSONArray JsDetalle = null;
                        if (jsonObj != null) {
                            JsDetalle = jsonObj.getJSONArray("lstDetalle");
                        }
                        if (JsDetalle != null) {
                            if (JsDetalle.length() > 0) {
                                // The first pass reads CAR_INI, EVEOK and the FiltroC0 period, and
                                // collects buttons. EVEOK rows skip the remaining checks. A
                                // Btn_Opc row becomes a button only when the part of filOpc01
                                // before the first semicolon is W and desAux is GenEve; for
                                // example, W;PLVENT gives W.
                                for (int i = 0; i < JsDetalle.length(); i++) {
                                    JSONObject c = JsDetalle.getJSONObject(i);
                                    String codIte = BOUtil.getJsonKey2String(c, "codIte");
                                    String desAux = BOUtil.getJsonKey2String(c, "desAux");
                                    String desAux2 = BOUtil.getJsonKey2String(c, "desAux2"); //PARA MOSTRAR EVENTOS MOVIL
                                    String param1 = BOUtil.getJsonKey2String(c, "param1"); //SI ES FILTROC0=DIA,SEMANA,MES,TOTAL
                                    String filOpc01 = BOUtil.getJsonKey2String(c, "filOpc01");
                                    boolean modCmp = BOUtil.getJsonKey2Boolean(c, "modCmp");
                                    if(codIte.equalsIgnoreCase("CAR_INI")){
                                        carIni = desAux;
                                    }
                                    if (codIte.equalsIgnoreCase("EVEOK")) {
                                        eveOk = desAux;
                                        continue;
                                    }
                                    if(codIte.equalsIgnoreCase("FiltroC0")){ //FILTRAMOS POR PERIODO
                                        // The start and end dates of the period in param1 are
                                        // shown in the subtitle.
                                        HashMap<String,String> fechas = BOUtil.getFiltroC0(param1);
                                        sFecIni = fechas.get("FECHA_INICIO");
                                        sFecFin = fechas.get("FECHA_FIN");
                                    }else if (codIte.startsWith("Btn_Opc")) {
                                        String sFilOpc01 = BOUtil.null2blank(filOpc01).split(";")[0];
                                        if (sFilOpc01.equalsIgnoreCase("W")) {
                                            if (desAux.equalsIgnoreCase("GenEve")) {
                                                Maetabdet maetab = new Maetabdet();
                                                maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                                                maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                                                maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                                                maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                                                maetab.setDesAux2(BOUtil.getJsonKey2String(c, "desAux2"));
                                                maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                                                maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                                                maetab.setParam3(BOUtil.getJsonKey2String(c, "param3"));
                                                maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                                                lstBotones.add(maetab);
                                            }
                                        }
                                    }
                                }
                                // The second pass finds the responsible filter. Any row whose
                                // codIte starts with Filtro, FiltroC0 included, qualifies when its
                                // filOpc01 prefix is W and desAux2 is CodRes. If several rows
                                // qualify, the last one sets filtroResponsable.
                                for (int i = 0; i < JsDetalle.length(); i++) {
                                    JSONObject c = JsDetalle.getJSONObject(i);
                                    String codIte = BOUtil.getJsonKey2String(c, "codIte");
                                    String desAux = BOUtil.getJsonKey2String(c, "desAux");
                                    String desAux2 = BOUtil.getJsonKey2String(c, "desAux2"); //PARA MOSTRAR EVENTOS MOVIL
                                    String param1 = BOUtil.getJsonKey2String(c, "param1");
                                    String filOpc01 = BOUtil.getJsonKey2String(c, "filOpc01"); //W OPC01;PLVENT
                                    boolean modCmp = BOUtil.getJsonKey2Boolean(c, "modCmp");
                                    //FILTROS
                                    if (codIte.startsWith("Filtro")) {
                                        String sFilOpc01 = BOUtil.null2blank(filOpc01).split(";")[0];
                                        if (sFilOpc01.equalsIgnoreCase("W")) {
                                            if (desAux2.equalsIgnoreCase("CodRes")) {
                                                filtroResponsable = codIte;
                                                if (modCmp) {
                                                    mostrarBtnResponsable = modCmp;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } catch (JSONException ll) {
                    }
                }
            }
        }

        /**
         * Loads the configuration first while mtabDet is blank, because getUrl depends on
         * filtroResponsable. It then fetches the board rows for apk_tabdoc. isjson records only
         * whether the response was non-empty.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            if(BOUtil.null2blank(mtabDet).isEmpty()){
                getMaetabDet(siMaeUsu);
            }
            String url = getUrl();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89));
            jsonStr = sh.fetch(url, String.valueOf(apk_tabdoc));
            Log.d("RutasActivity", "URL: " + url);
            if (jsonStr != null && jsonStr.length() > 0) {
                isjson = true;
            } else {
                isjson = false;
                Log.e(TAG, "Couldn't get json from server.");
            }
            return null;
        }

        boolean isjson = false;

        /**
         * Runs on the UI thread. It sets the responsible button's visibility from the
         * configuration, replaces lstTareas, parses the tabdoc array, and then builds the adapter
         * and click handlers and updates the subtitle.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (dialog.isShowing())
                dialog.dismiss();
            int total = 0;
            int totalOk = 0;
            if(mostrarBtnResponsable){
                buscar_responsable.setVisibility(View.VISIBLE);
            }else{
                buscar_responsable.setVisibility(View.GONE);
            }
            sTotalRows = ""+total;
            sTotalAtRows = ""+totalOk;
            lstTareas = new ArrayList<Movhis00>();
            if (isjson) {
                if (jsonStr != null) {
                    if (jsonStr.length() > 0) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                            // total is the array length, taken before the loop.
                            total = tabDocs.length();
                            for (int x = 0; x < tabDocs.length(); x++) {
                                JSONObject obj = tabDocs.getJSONObject(x);
                                Movhis00 tarea = new Movhis00();
                                tarea.setCodEmp("E1");
                                // getString throws for a missing key, which ends parsing with the
                                // error alert; rows added before that point stay in the list. Keys
                                // read through getJsonKey2String are optional.
                                tarea.setCodDoc(BOUtil.null2blank(obj.getString("CodDoc")));
                                tarea.setNumDoc(BOUtil.null2blank(obj.getString("NumDoc")));
                                tarea.setFecCrea(BOUtil.null2blank(obj.getString("FecDoc")));
                                tarea.setTipEve(BOUtil.null2blank(obj.getString("xTipEve")));
                                tarea.setCodAne(BOUtil.null2blank(obj.getString("CodAne")));
                                tarea.setOrden(BOUtil.null2blank(obj.getString("Orden")));
                                tarea.setPrioridad(BOUtil.null2blank(obj.getString("Prioridad")));
                                Anexos ane = new Anexos();
                                Anexos responsable = new Anexos();
                                ane.setCodAne(tarea.getCodAne());
                                ane.setNomAne(BOUtil.getJsonKey2String(obj, "NomAne"));
                                ane.setsNumLoc(BOUtil.getJsonKey2String(obj, "NumLoc"));
                                ane.setsNomLoc(BOUtil.getJsonKey2String(obj, "NomLoc"));
                                ane.setsDirLoc(BOUtil.getJsonKey2String(obj, "DirLoc"));
                                responsable.setCodAne(BOUtil.getJsonKey2String(obj, "CodRes"));
                                responsable.setNomAne(BOUtil.getJsonKey2String(obj, "NomRes"));
                                tarea.setAnexo(ane);
                                tarea.setResponsable(responsable);
                                try {
                                    // A missing Latitud or Longitud key leaves the coordinates
                                    // unset without stopping the row. A number that cannot be
                                    // parsed throws NumberFormatException, which this catch does
                                    // not handle.
                                    if (BOUtil.null2blank(obj.getString("Latitud")).length() > 0) {
                                        tarea.setGeoLat(Double.parseDouble(obj.getString("Latitud")));
                                    }
                                    if (BOUtil.null2blank(obj.getString("Longitud")).length() > 0) {
                                        tarea.setGeoLon(Double.parseDouble(obj.getString("Longitud")));
                                    }
                                } catch (JSONException e) {
                                }
                                try {
                                    tarea.setFecHis(BOUtil.null2blank(obj.getString("FecHis")));
                                } catch (JSONException e) {
                                }
                                // Counts a row as done when its event type ends with eveOk; for
                                // example, eveOk 05 matches xTipEve A105. A blank eveOk counts
                                // nothing.
                                try {
                                    if (BOUtil.null2blank(eveOk).length() != 0) {
                                        if (tarea.getTipEve().endsWith(eveOk)) {
                                            totalOk++;
                                        }
                                    }
                                } catch (Exception e) {}
                                lstTareas.add(tarea);
                            }
                        } catch (JSONException e) {
                            BOUtil.alertView(mContext, "Error","Problemas al leer campos del tablero." + (BOUtil.null2blank(e.toString()) != "" ? " DETALLE: " + e.toString() : ""));
                        }
                    } else {
                        BOUtil.alertView(mContext, "Advertencia", "No se encontraron rutas para el responsable seleccionado.");
                    }
                } else {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron rutas para el responsable seleccionado.");
                }
            } else {
                BOUtil.alertView(mContext, "Advertencia", "No se encontraron rutas para el responsable seleccionado.");
            }
            // The selection callback clears every flag and then toggles the tapped row. Because
            // that row was just cleared, it always ends up selected, so exactly one row is
            // selected after each tap.
            adaptadorOnline = new RutasOnlineAdapter(mContext, lstTareas, eveOk, selPositionEvent-> {
                for (Movhis00 movhis : lstTareas) {
                    movhis.setSel(false);
                }
                lstTareas.get(selPositionEvent).setSel(!lstTareas.get(selPositionEvent).isSel());
                adaptadorOnline.notifyDataSetChanged();
            }, nextPositionEvent -> {
                Movhis00 item = lstTareas.get(nextPositionEvent);
                if (item.getCodAne() != null && item.getCodDoc() != null) {
                    Intent intent = new Intent(RutaActivity.this, OpcRutasActivity.class);
                    intent.putExtra("loc", item.getCodDoc()+" - "+item.getNumDoc());
                    intent.putExtra("anx", item.getAnexo().getNomAne());
                    intent.putExtra("CODANE_TASK", item.getCodAne());
                    intent.putExtra("NUMLOC_TASK", item.getAnexo().getsNumLoc());
                    intent.putExtra("NOMLOC_TASK", item.getAnexo().getsDirLoc());
                    intent.putExtra("CODEMP_TASK", item.getCodEmp());
                    intent.putExtra("CODDOC_TASK", item.getCodDoc());
                    intent.putExtra("NUMDOC_TASK", item.getNumDoc());
                    intent.putExtra("FECHIS_TASK", "");
                    intent.putExtra("EVEGENEVE", false);
                    intent.putExtra("TABDOC_QR", apk_qr);
                    intent.putExtra("LAT",item.getGeoLat());
                    intent.putExtra("LON",item.getGeoLon());
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "Revise que el cliente de la tarea exista en la base de datos", Toast.LENGTH_SHORT).show();
                }
            }, docEvent -> {
                Movhis00 m = docEvent;
                SiMaeUsu SiMaeUsu = UsuarioDAO.getInstance(getBaseContext()).getSesionUsuario();
                setTitle("  " + getString(R.string.Welcome) + ", " + SiMaeUsu.getNomUsu() + "!");
                String codAnx = SiMaeUsu.getCodRes();
                Intent iTransApkDir = new Intent(RutaActivity.this, PedidosActivityDir.class);
                iTransApkDir.putExtra("OPCION_PARAM1", m.getCodDoc());
                iTransApkDir.putExtra("OPCION_PARAM2", "");
                iTransApkDir.putExtra("OPCION_PARAM3", "");
                iTransApkDir.putExtra("CODANE_TASK", codAnx);
                iTransApkDir.putExtra("TITU_TRANSACCION", "");
                iTransApkDir.putExtra("NOM_ACTIVITY", "--");
                iTransApkDir.putExtra("MODE", "EDIT");
                iTransApkDir.putExtra("VALUE", m.getCodDoc() + ";" + m.getNumDoc());
                iTransApkDir.putExtra("PARAM", "");
                startActivity(iTransApkDir);
            });
            lstRutas.setAdapter(adaptadorOnline);
            // A plain tap on a row does the same as the next callback, except that it does not
            // send NOMLOC_TASK.
            lstRutas.setOnItemClickListener((parent, view, position, id) -> {
                Movhis00 item = (Movhis00) parent.getItemAtPosition(position);
                if (item.getCodAne() != null && item.getCodDoc() != null) {
                    Intent intent = new Intent(RutaActivity.this, OpcRutasActivity.class);
                    intent.putExtra("loc", item.getCodDoc()+" - "+item.getNumDoc());
                    intent.putExtra("anx", item.getAnexo().getNomAne());
                    intent.putExtra("CODANE_TASK", item.getCodAne());
                    intent.putExtra("NUMLOC_TASK", item.getAnexo().getsNumLoc());
                    intent.putExtra("CODEMP_TASK", item.getCodEmp());
                    intent.putExtra("CODDOC_TASK", item.getCodDoc());
                    intent.putExtra("NUMDOC_TASK", item.getNumDoc());
                    intent.putExtra("FECHIS_TASK", "");
                    intent.putExtra("EVEGENEVE", false);
                    intent.putExtra("TABDOC_QR", apk_qr);
                    intent.putExtra("LAT",item.getGeoLat());
                    intent.putExtra("LON",item.getGeoLon());
                    startActivity(intent);
                } else {
                    Toast.makeText(mContext, "Revise que el cliente de la tarea exista en la base de datos", Toast.LENGTH_SHORT).show();
                }
            });
            // Stored after parsing so setSubTitle uses the final counts, for example 3 de 8 when
            // three of eight rows ended with eveOk.
            sTotalRows = ""+total;
            sTotalAtRows = ""+totalOk;
            setSubTitle();
        }
    }
}
