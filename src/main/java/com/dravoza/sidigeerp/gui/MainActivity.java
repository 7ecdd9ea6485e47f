/*
 * Drives the home screen, a four-tab panel of modules, active options, inactive options and links,
 * together with the dialogs that change them. onCreate binds views and starts buscarDataOnline.
 * Its worker step reads the start tab and the link list, and its onPostExecute calls setView,
 * which builds the tabs, requests permissions, starts services named in config rows and calls
 * onRestart. onRestart runs rebuidview, which re-queries the local DAOs and rebinds the four
 * RecyclerViews, then starts BuscarPeriodosRest to check the user's work period. Dialog actions
 * post JSON through HttpClient in AsyncTasks and mostly refresh by calling onRestart again.
 */
package com.dravoza.sidigeerp.gui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.siyamed.shapeimageview.CircularImageView;
import com.dravoza.sidigeerp.MyService;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.DelegarOpcionesAdapter;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Sistemas;
import com.dravoza.sidigeerp.client.EdicionSimaeUsu;
import com.dravoza.sidigeerp.client.changePassword;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.ObtenerPeriodoAnteriorUsu;
import com.dravoza.sidigeerp.client.ObtenerPeriodoUsu;
import com.dravoza.sidigeerp.component.NuevoTurnoComponent;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.OpcUsuMovDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.SistemasDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionParameters;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.StatelessSection;
import com.dravoza.sidigeerp.services.TaskService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home activity built on BaseActivity, from which it uses the usuario field, strVal_Ope_Apk,
 * validarTablas, configurarOperacionAPK, abrirOpcion and abrirLink. Several pieces of state are
 * shared by the rebuild code, the section adapters and the tap handlers: the module filter
 * (sFiltroCodSis), the per-module selection map (lstOpc) and the item lists. A change to any of
 * them shows on screen only after rebuidview runs again.
 */
public class MainActivity extends BaseActivity {

    /**
     * Request code given to both permission requests, so one result handler can recognise the
     * answer whichever API branch asked.
     */
    public static final int PERMISSIONS_MULTIPLE_REQUEST = 123;
    /**
     * Shared new-turn form. Its isOpen flag stops onRestart and BuscarPeriodosRest from opening
     * the form a second time while it is already shown.
     */
    private NuevoTurnoComponent nuevoTurnoComponent;
    /**
     * The four panels below are toggled by evaluateTab so that exactly one is visible for tab
     * indexes 0 to 3: modulos, activos, inactivos and links, in that order.
     */
    private RelativeLayout modulos;
    private RecyclerView recyclerviewmodulos;
    /**
     * Adapter of the module list. Every rebuidview call replaces it, so the notify in
     * filtrarOpciones reaches the instance created during that same rebuild.
     */
    private SectionedRecyclerViewAdapter recyclerviewmodulosAdapter;
    private RelativeLayout activos;
    private RelativeLayout inactivos;
    private RelativeLayout links;

    /**
     * Chooses between the default ic_tareas icon and the per-program icons in getEventList.
     * rebuidview recomputes it from the global versionOpciones row before the option lists are
     * turned into cards.
     */
    private boolean mostrarNuevosIconos = false;
    private int height, width;
    /**
     * Link rows parsed from the session's links JSON by buscarDataOnline on its worker thread. It
     * starts as an empty list, so rebuidview can build the links section even when nothing was
     * parsed.
     */
    private List<Maetabdet> itemsArrayListLinks = new ArrayList<>();
    /**
     * Modules the session user may see, reloaded by rebuidview. setView and the module tap handler
     * set the checked flag on these same objects to mark the selected module.
     */
    private ArrayList<Sistemas> itemsArrayListModulos;

    /**
     * Session user's CodRes, copied in setView and handed to abrirOpcion each time an option card
     * is tapped.
     */
    private String codAnx;
    private ImageView imageView0;
    private TextView textView4;
    private TextView textView4inactivos;
    private SectionedRecyclerViewAdapter sectionAdapter;
    private SectionedRecyclerViewAdapter sectionAdapterInactivos;
    private SectionedRecyclerViewAdapter sectionAdapterLinks;
    private TabLayout tabs;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout page1;
    private AlertDialog alert;
    private TextView title;
    private EditText nombre;
    private EditText password;
    private EditText password_confirm;
    private ArrayList<Opciones> itemsArrayList;
    private TextView tv_periodo01;
    private TextView tv_periodo02;
    private ArrayList<Opciones> itemsArrayListInactivos;

    /**
     * Module code used to filter both option queries. It is blank again once a selected module is
     * tapped a second time. It is also compared, ignoring case, with each module card to decide
     * which card is highlighted.
     */
    private String sFiltroCodSis = "";
    /**
     * Database display name read from Sesion and shown in the header of both option tabs.
     */
    private String sDBName = "";
    private List<String> lstOpcSel = new ArrayList<String>();
    /**
     * Maps each module code to "1" for the module currently selected by a tap and "0" for the
     * rest. It is seeded only while empty, so a rebuild keeps the current selection. A tap resets
     * every key before setting at most one of them to "1".
     */
    private HashMap<String, String> lstOpc = new HashMap<String, String>();
    private DelegarOpcionesAdapter lvAdapter;
    private ListView lvTabDoc;
    /**
     * Set by validarPeriodo on the BuscarPeriodosRest worker thread. That task's onPostExecute
     * reads it to choose between showing the turn text and opening the new-turn form.
     */
    private boolean existeTurno = false;
    /**
     * Users listed in the delegation dialog, filled by getSimaeUsuWS from the ObtenerUsuarioAPK
     * reply.
     */
    private ArrayList<SiMaeUsu> lstUsuario = new ArrayList<SiMaeUsu>();
    /**
     * Users that already hold the option being delegated, as returned by the reports service.
     */
    private ArrayList<Opciones> lstUsuarioPerm = new ArrayList<Opciones>();
    /**
     * Codes of users that should hold the option when Aceptar is confirmed; key and value are both
     * the user code. It is pre-filled with the current holders and then toggled by taps in the
     * list.
     */
    private HashMap<String, String> listofSelectedIndexes = new HashMap<String, String>();
    /**
     * Codes of users toggled in the delegation list during the current dialog. The edit button
     * requires exactly one entry here other than GRUPOAPK.
     */
    private HashMap<String, String> listofSelectedUsersIndexes = new HashMap<String, String>();
    /**
     * Last dialog opened by mostrarVentanaBusquedaUsuario or mostrarVentanaCambiarTituloOpc. The
     * permission and title tasks cancel it on success, and getSimaeUsuWS cancels it when the user
     * list cannot be loaded.
     */
    private AlertDialog alertDialog;
    private View alertLayout;
    private Button cancelar;
    private Button enviar;
    /**
     * Tab selected when buildTabs runs. It stays 0 unless param1 of the global Tab config row
     * parses as an integer. It must stay within 0..3, because getTabAt returns null for any other
     * position.
     */
    private int iPosTab = 0;
    /**
     * Path and name of the last camera capture file made by createImageFile. onActivityResult
     * decodes that file, and a successful logo upload deletes it.
     */
    public String currentPhotoPath1 = "";
    public String currentFileName1 = "";

    /**
     * Only binds views and starts loading here. Tabs, lists and services are set up later by
     * setView, called from buscarDataOnline.onPostExecute, so the screen stays empty behind the
     * progress dialog until that task finishes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        nuevoTurnoComponent = NuevoTurnoComponent.getInstance(this);
        modulos = findViewById(R.id.modulos);
        recyclerviewmodulos = findViewById(R.id.recyclerviewmodulos);
        activos = findViewById(R.id.activos);
        inactivos = findViewById(R.id.inactivos);
        links = findViewById(R.id.links);
        tabs = findViewById(R.id.tabs);
        tv_periodo01 = findViewById(R.id.tv_periodo01);
        tv_periodo02 = findViewById(R.id.tv_periodo02);
        // Clears the static BOUtil.oMovCabTmp each time the home screen is created.
        BOUtil.oMovCabTmp = null;
        setButtons();
        validarTablas();
        new buscarDataOnline(this).execute();

    }

    /**
     * mutate() gives this drawable its own state, so later changes to it do not spread to other
     * drawables loaded from the same resource.
     */
    private void setResource(Button btn, int drawable) {
        Drawable dr = getResources().getDrawable(drawable);
        dr.mutate();
        btn.setBackgroundDrawable(dr);
    }


    private void cleanButtons() {

    }

    /**
     * Opens the changePassword dialog at the full screen width and 90% of the screen height,
     * truncated to int; a 1920 px tall screen gives 1728. Both callbacks passed here do nothing.
     */
    private void setButtons() {
        // Profile: the user's name and password (the company logo is changed by a long press on it).
        findViewById(R.id.btn_cambiar_password).setOnClickListener(v -> new changePassword(this,
                (int) (0.9 * getResources().getDisplayMetrics().heightPixels),
                getResources().getDisplayMetrics().widthPixels, res -> { }, () -> { }).execute());
    }

    /**
     * Applies a module filter. It stores the filter, lets rebuidview re-query the active and
     * inactive options with it, writes the header text and then picks a tab. Activos is chosen
     * when it has items, else Inactivos when it has items, else Activos. For example, a module
     * with 0 active and 3 inactive options opens tab 2. Selecting a tab fires the listener set by
     * buildTabs, which shows the matching panel.
     */
    private void filtrarOpciones(String sCodSis) {
        sFiltroCodSis = sCodSis;
        rebuidview();
        String sInfo = "";
        if (BOUtil.null2blank(sCodSis).length() > 0) {
            sInfo = " - " + sCodSis;
        }
        // Header example: server code S1, database Ventas and filter ATC give "[S1]  Ventas -
        // ATC", with two spaces from the bracket's trailing space plus the separator. With a blank
        // filter the " - code" part is left out.
        String sCodSrvRel = "";
        if (BOUtil.null2blank(usuario.getCodSrvRel()).length() > 0) {
            sCodSrvRel = "[" + usuario.getCodSrvRel() + "] ";
        }
        textView4.setText(sCodSrvRel + " " + sDBName + sInfo);
        textView4inactivos.setText(sCodSrvRel + " " + sDBName + sInfo);
        if (!itemsArrayList.isEmpty()) {
            tabs.getTabAt(1).select();
        }else{
            if (!itemsArrayListInactivos.isEmpty()) {
                tabs.getTabAt(2).select();
            }else{
                tabs.getTabAt(1).select();
            }
        }
        // The adapter notified here is the one rebuidview just created and attached.
        recyclerviewmodulosAdapter.notifyDataSetChanged();
    }

    /**
     * Finishes the screen after buscarDataOnline has loaded iPosTab and the links. The tabs are
     * built first, so the tab listener exists before filtrarOpciones selects a tab further down.
     * onRestart must run before the config loop, because it fills itemsArrayListModulos, which the
     * ESC_DEF branch walks.
     */
    private void setView() {
        buildTabs();

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(getBaseContext()).getSesionUsuario();
        String msg = "Bienvenido";
        if (BOUtil.null2blank(siMaeUsu.getCodSrvRel()).length() > 0) {
        }
        // Window title example: user U1 named Test gives "  Bienvenido, U1 - Test!".
        setTitle("  " + msg + ", " + siMaeUsu.getCodUsu() + " - " + siMaeUsu.getNomUsu() + "!");
        codAnx = siMaeUsu.getCodRes();
        imageView0 = findViewById(R.id.imageView0);
        // A long press on the logo opens the image picker. Returning false leaves the event
        // unconsumed.
        imageView0.setOnLongClickListener(v -> {
            selectImage();
            return false;
        });
        // The logo cached in Sesion is Base64 text. If BitmapFactory cannot decode the bytes it
        // returns null, and the view keeps its current image and visibility.
        if (Sesion.getInstance(this).getArcBase64() != null) {
            byte[] decodedString = Base64.decode(Sesion.getInstance(this).getArcBase64(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            if (decodedByte != null) {
                imageView0.setImageBitmap(decodedByte);
                imageView0.setVisibility(View.VISIBLE);
            }
        }

        // Called directly to reuse its work: it rebuilds all lists through rebuidview and, unless
        // the new-turn form is open, starts the period check.
        onRestart();

        // Build.VERSION_CODES.S is API 31. Both branches test the same permissions and request the
        // same six, only listed in a different order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            solicitarPemisos();
        } else {
            solicitarPemisosOld();
        }


        // Walks the APK configuration rows: the table named by Sesion.getMaeTabApk, filtered by
        // "A". Three item codes act here. bServicioRed starts MyService, ProRspEnv starts
        // TaskService with an interval, and ESC_DEF applies a default module filter. Each matching
        // row is handled, so several rows with the same code each take effect in list order.
        List<Maetabdet> lstCfg = MaetabdetDAO.getInstance(this).getRegsByCodigo(Sesion.getInstance(MainActivity.this).getMaeTabApk(), "A");
        for (Maetabdet maetabdet : lstCfg) {
            if (maetabdet.getCodIte().equalsIgnoreCase("bServicioRed")) {
                // MyService starts only when DesAux is S, in any case. The current time and
                // DesAux1 are stored in BOUtil statics before startService is called.
                if (BOUtil.null2blank(maetabdet.getDesAux()).toUpperCase().equals("S")) {
                    final Calendar toDayCalendar = Calendar.getInstance();
                    BOUtil.dLastService = toDayCalendar.getTime();
                    BOUtil.sLastTime = maetabdet.getDesAux1();
                    Intent intent = new Intent(MainActivity.this, MyService.class);
                    startService(intent);
                }
            }
            if (maetabdet.getCodIte().equalsIgnoreCase("ProRspEnv")) {
                // The interval is Cta01 multiplied by 60000, so a Cta01 of 5 gives 300000. Blank
                // or non-positive values fall back to 15, giving 900000. TaskService is started
                // for every ProRspEnv row, whatever its value.
                if (BOUtil.null2Double(maetabdet.getCta01()) > 0) {
                    BOUtil.sLastTimeTask = new Long(maetabdet.getCta01()) * 60000;
                } else {
                    BOUtil.sLastTimeTask = new Long((long) 15) * 60000;
                }
                Intent intent = new Intent(MainActivity.this, TaskService.class);
                startService(intent);
            }
            // Default module: the module whose code equals param1, ignoring case, is marked
            // checked and the rest are cleared. Options are then filtered by param1 as if the user
            // had tapped that module, and filtrarOpciones sets the filter to param1 whether or not
            // a module matched. lstOpc is not touched, so the first tap on that module selects it
            // again instead of clearing the filter.
            if (maetabdet.getCodIte().equalsIgnoreCase("ESC_DEF") && !BOUtil.null2blank(maetabdet.getParam1()).isEmpty()) {
                for (Sistemas it : itemsArrayListModulos) {
                    if (it.getCodSis().equalsIgnoreCase(BOUtil.null2blank(maetabdet.getParam1()))) {
                        sFiltroCodSis = it.getCodSis();
                        it.setChecked(true);
                    } else {
                        it.setChecked(false);
                    }
                }
                filtrarOpciones(BOUtil.null2blank(maetabdet.getParam1()));
                recyclerviewmodulosAdapter = new SectionedRecyclerViewAdapter();
                recyclerviewmodulosAdapter.addSection(new DataSectionModulos("Modulos", getEventModulos(itemsArrayListModulos)));
            }
        }


    }

    /**
     * Rebuilds the four tabs. The listener is detached first, so removing and re-adding tabs does
     * not run evaluateTab for the automatic selection of the first tab. Adding tabs to an empty
     * TabLayout selects the first one before the listener is back. When iPosTab is 0, select()
     * then counts only as a reselection, so the explicit evaluateTab call keeps the panel in step
     * in every case.
     */
    private void buildTabs() {
        tabs.setOnTabSelectedListener(null);
        tabs.removeAllTabs();
        tabs.addTab(tabs.newTab().setText("Modulos"));
        tabs.addTab(tabs.newTab().setText("Activos"));
        tabs.addTab(tabs.newTab().setText("Inactivos"));
        tabs.addTab(tabs.newTab().setText("Links"));


        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) evaluateTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        tabs.getTabAt(this.iPosTab).select();
        evaluateTab(this.iPosTab);
    }


    /**
     * Maps a tab index to the single visible panel: 0 modules, 1 active options, 2 inactive
     * options, 3 links. Any other index changes nothing.
     */
    private void evaluateTab(int position) {
        switch (position) {
            case 0:
                activos.setVisibility(View.GONE);
                inactivos.setVisibility(View.GONE);
                links.setVisibility(View.GONE);
                modulos.setVisibility(View.VISIBLE);
                break;
            case 1:
                activos.setVisibility(View.VISIBLE);
                inactivos.setVisibility(View.GONE);
                links.setVisibility(View.GONE);
                modulos.setVisibility(View.GONE);
                break;
            case 2:
                activos.setVisibility(View.GONE);
                links.setVisibility(View.GONE);
                inactivos.setVisibility(View.VISIBLE);
                modulos.setVisibility(View.GONE);
                break;
            case 3:
                activos.setVisibility(View.GONE);
                inactivos.setVisibility(View.GONE);
                links.setVisibility(View.VISIBLE);
                modulos.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Because && binds tighter than ||, a request is made when Bluetooth connect is not granted,
     * or neither location permission is granted, or the camera is not granted. All six permissions
     * are then requested together under PERMISSIONS_MULTIPLE_REQUEST. When none of those
     * conditions holds, nothing is asked.
     */
    private void solicitarPemisos() {
        System.out.println(" *********************** PERMISOS API 32");
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            String[] PERMISSIONS = {
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT,
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_MULTIPLE_REQUEST);
        }
    }

    /**
     * Same check and same six permissions as solicitarPemisos; setView chooses this one for
     * devices below API 31.
     */
    private void solicitarPemisosOld() {
        System.out.println(" ********************* PERMISOS API OLD");
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {


            String[] PERMISSIONS = {
                    Manifest.permission.CAMERA,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.BLUETOOTH_SCAN,
                    Manifest.permission.BLUETOOTH_CONNECT
            };
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSIONS_MULTIPLE_REQUEST);
        }
    }


    /**
     * Checks the user's work period. onPreExecute shows a non-cancelable progress dialog.
     * doInBackground reads the session user and runs validarPeriodo, which fills Sesion and
     * existeTurno, and onPostExecute updates the two period labels. When turn validation is on and
     * no turn exists, it opens the new-turn form, whose callback starts this task again.
     */
    public class BuscarPeriodosRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private SiMaeUsu siMaeUsu;

        public BuscarPeriodosRest(Context context) {
            this.mContext = context;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            // Read on the worker thread and kept in the field, because onPostExecute needs the
            // same user's FlkValTur flag.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            this.siMaeUsu = siMaeUsu;
            validarPeriodo(siMaeUsu);
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Label example: IdTur 7 and period P1 give "Turno : [ 7 ] - P1", written to both
            // labels. When FlkValTur is off the labels are hidden and existeTurno is not
            // consulted.
            if (siMaeUsu.isFlkValTur()) {
                tv_periodo01.setVisibility(View.VISIBLE);
                tv_periodo02.setVisibility(View.VISIBLE);
                if (existeTurno) {
                    String turno = "Turno : [ " + Sesion.getInstance(mContext).getIdTur() + " ] - " + Sesion.getInstance(mContext).getPeriodo();
                    tv_periodo01.setText(turno);
                    tv_periodo02.setText(turno);
                } else {
                    // The isOpen guard keeps a second form from stacking on one already shown.
                    if (!nuevoTurnoComponent.isOpen) {
                        nuevoTurnoComponent.mostrarFormulario(false, () -> {
                            new BuscarPeriodosRest(MainActivity.this).execute();
                        });
                    }
                }
            } else {
                tv_periodo01.setVisibility(View.GONE);
                tv_periodo02.setVisibility(View.GONE);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Runs both when Android restarts the activity and when code in this class calls it directly
     * after a change. The lists are rebuilt before the period check starts.
     */
    @Override
    protected void onRestart() {
        rebuidview();
        if (!nuevoTurnoComponent.isOpen) {
            new BuscarPeriodosRest(MainActivity.this).execute();
        }
        super.onRestart();
    }


    /**
     * Reloads everything shown in the four tabs from local storage and the session: logo, printer
     * name, header text, modules, the active and inactive options filtered by sFiltroCodSis, and
     * the parsed links. Each call creates fresh adapters and layout managers and attaches them, so
     * earlier adapters are dropped rather than updated. It draws into imageView0, which setView
     * binds.
     */
    private void rebuidview() {
        if (this.usuario == null) {
            this.usuario = UsuarioDAO.getInstance(this).getSesionUsuario();
        }
        if (Sesion.getInstance(this).getArcBase64() != null) {
            // Same decoding as in setView, so a logo replaced in Sesion shows on the next rebuild.
            byte[] decodedString = Base64.decode(Sesion.getInstance(this).getArcBase64(), Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            if (decodedByte != null) {
                imageView0.setImageBitmap(decodedByte);
                imageView0.setVisibility(View.VISIBLE);
            }
        }


        // Runs before the option queries below, which pass strVal_Ope_Apk.
        configurarOperacionAPK(usuario.getMaeTabApk());
        String DB = Sesion.getInstance(MainActivity.this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(MainActivity.this, DB);
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(MainActivity.this).getSesionUsuario();
        // Without a MaeTabApk code in the session, the session is closed, the login screen is
        // started with FLAG_ACTIVITY_CLEAR_TOP and this activity finishes.
        if (Sesion.getInstance(MainActivity.this).getMaeTabApk() == null) {
            Sesion.getInstance(MainActivity.this).cerrarsesion();
            Intent i = new Intent(this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            finish();
        }

        // The printer name comes from the IMPRESORA row keyed by the upper-cased user code. A
        // non-blank DesAux1 wins; otherwise "mobile printer" is stored in Sesion.
        Maetabdet cod = maeTab.getCodigo(Sesion.getInstance(MainActivity.this).getMaeTabApk(), "IMPRESORA", siMaeUsu.getCodUsu().toUpperCase(), "A");
        String printer = "mobile printer";
        if (cod != null)
            if (BOUtil.null2blank(cod.getDesAux1()).length() > 0)
                printer = BOUtil.null2blank(cod.getDesAux1());
        Sesion.getInstance(MainActivity.this).setPrinterName(printer);

        textView4 = findViewById(R.id.textView4);
        textView4inactivos = findViewById(R.id.textView4inactivos);

        sDBName = Sesion.getInstance(MainActivity.this).getDBName();

        String sCodSrvRel = "";
        if (BOUtil.null2blank(siMaeUsu.getCodSrvRel()).length() > 0) {
            sCodSrvRel = "[" + siMaeUsu.getCodSrvRel() + "] ";
        }
        textView4.setText(sCodSrvRel + " " + sDBName);
        textView4inactivos.setText(sCodSrvRel + " " + sDBName);
        itemsArrayListModulos = SistemasDAO.getInstance(MainActivity.this).getModulosxUsuario();
        // Seeds one "0" entry per module only when the map is empty, so the selection made by a
        // tap survives later rebuilds.
        if (lstOpc.size() == 0) {
            for (Sistemas st : itemsArrayListModulos) {
                lstOpc.put(st.getCodSis(), "0");
            }
        }
        // hasTipEveOpc is passed as true to both option queries unless the OmiteTipEveOpc row
        // exists and its Activo converts to true.
        boolean hasTipEveOpc = true;
        Maetabdet mOmiteTipEveOpc = maeTab.getCodigo(Sesion.getInstance(MainActivity.this).getMaeTabApk(), "OmiteTipEveOpc", "", "A");
        if (mOmiteTipEveOpc != null)
            if (BOUtil.null2Boolean(mOmiteTipEveOpc.getActivo())) hasTipEveOpc = false;
        // Both queries use the same filter and flag. The size of itemsArrayList also decides which
        // tab filtrarOpciones selects.
        itemsArrayList = OpcionesDAO.getInstance(MainActivity.this).getAllFiltrado(strVal_Ope_Apk, sFiltroCodSis, hasTipEveOpc);
        itemsArrayListInactivos = OpcionesDAO.getInstance(MainActivity.this).getAllInactivos(strVal_Ope_Apk, sFiltroCodSis, hasTipEveOpc);

        // Icon style: when versionOpciones is active ("1"), DesAux OLD gives the default icon and
        // NEW gives the program icons. Any other DesAux keeps the value left by the previous
        // rebuild. An inactive or missing row turns the program icons off.
        Maetabdet versionOpciones = MaetabdetDAO.getInstance(MainActivity.this).getMtabCfgGlobal("versionOpciones");
        if (versionOpciones != null) {
            if (BOUtil.null2blank(versionOpciones.getActivo()).equalsIgnoreCase("1")) {
                if (versionOpciones.getDesAux().equalsIgnoreCase("OLD")) {
                    mostrarNuevosIconos = false;
                }
                if (versionOpciones.getDesAux().equalsIgnoreCase("NEW")) {
                    mostrarNuevosIconos = true;
                }
            } else {
                mostrarNuevosIconos = false;
            }
        } else {
            mostrarNuevosIconos = false;
        }

        // Each list gets a new adapter holding a single section, built from the lists loaded
        // above.
        recyclerviewmodulosAdapter = new SectionedRecyclerViewAdapter();
        recyclerviewmodulosAdapter.addSection(new DataSectionModulos("Modulos", getEventModulos(itemsArrayListModulos)));

        sectionAdapter = new SectionedRecyclerViewAdapter();
        sectionAdapter.addSection(new DataSection("Opciones", getEventList(itemsArrayList)));
        sectionAdapterInactivos = new SectionedRecyclerViewAdapter();
        sectionAdapterInactivos.addSection(new DataSectionInactivos("OpcionesInactivos", getEventList(itemsArrayListInactivos)));
        sectionAdapterLinks = new SectionedRecyclerViewAdapter();
        sectionAdapterLinks.addSection(new DataSectionLinks("OpcionesLinks", getEventLink(itemsArrayListLinks)));
        RecyclerView recyclerViewModulos = findViewById(R.id.recyclerviewmodulos);
        // The span count is 1, so every item fills a whole row. The same layout-manager setup is
        // repeated for the other three lists.
        GridLayoutManager glmModulos = new GridLayoutManager(DBOpenHelper.getContext(), 1);
        glmModulos.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (recyclerviewmodulosAdapter.getSectionItemViewType(position)) {
                    case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerViewModulos.setLayoutManager(glmModulos);
        recyclerViewModulos.setAdapter(recyclerviewmodulosAdapter);
        // Only the modules list declares a fixed size.
        recyclerViewModulos.setHasFixedSize(true);

        RecyclerView recyclerView = findViewById(R.id.recyclerview);
        GridLayoutManager glm = new GridLayoutManager(DBOpenHelper.getContext(), 1);
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (sectionAdapter.getSectionItemViewType(position)) {
                    case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(sectionAdapter);

        RecyclerView recyclerViewInactivos = findViewById(R.id.recyclerviewinactivos);
        GridLayoutManager glmInactivos = new GridLayoutManager(DBOpenHelper.getContext(), 1);
        glmInactivos.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (sectionAdapterInactivos.getSectionItemViewType(position)) {
                    case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerViewInactivos.setLayoutManager(glmInactivos);
        recyclerViewInactivos.setAdapter(sectionAdapterInactivos);


        RecyclerView recyclerViewLinks = findViewById(R.id.recyclerviewlinks);
        GridLayoutManager glmLinks = new GridLayoutManager(DBOpenHelper.getContext(), 1);
        glmLinks.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (sectionAdapterLinks.getSectionItemViewType(position)) {
                    case SectionedRecyclerViewAdapter.VIEW_TYPE_HEADER:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerViewLinks.setLayoutManager(glmLinks);
        recyclerViewLinks.setAdapter(sectionAdapterLinks);


    }

    /**
     * Initial loader. On the worker thread it reads the start tab from the global Tab row and
     * turns the session's links JSON into Maetabdet rows. onPostExecute then calls setView, which
     * runs the rest of the screen setup. A non-numeric Tab param1 or malformed JSON is ignored:
     * iPosTab keeps its value and the link list keeps the rows parsed before the error.
     */
    public class buscarDataOnline extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private SiMaeUsu siMaeUsu;

        public buscarDataOnline(Context context) {
            mContext = context;
            dialog = new ProgressDialog(mContext);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            this.siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            Maetabdet mAdminAPK = MaetabdetDAO.getInstance(mContext).getMtabCfgGlobal("Tab");
            if (mAdminAPK != null) {
                try {
                    // A param1 that does not parse is ignored, and iPosTab keeps its previous
                    // value.
                    iPosTab = Integer.parseInt(mAdminAPK.getParam1());
                } catch (Exception ex) {

                }
            }


            // A new list is assigned before parsing, so a repeated load never appends to rows from
            // an earlier run.
            itemsArrayListLinks = new ArrayList<Maetabdet>();
            try {
                // Expected shape:
                // {"maestro":{"lstDetalle":[{"codIte":…,"desIte":…,"desAux":…,"desAux1":…,"param1":…,"param2":…,"cta02":…}]}}.
                // A null or empty string leaves the list empty.
                String jsonStrMtab = Sesion.getInstance(MainActivity.this).getLinksTab3();
                if (jsonStrMtab != null) {
                    if (jsonStrMtab.length() > 0) {
                        JSONObject jsMaestro;
                        JSONArray JsDetalle = null;
                        try {
                            JSONObject jsonObjectInit = new JSONObject(jsonStrMtab);
                            jsMaestro = jsonObjectInit.getJSONObject("maestro");
                            if (jsMaestro != null) JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                            if (JsDetalle != null) {
                                if (JsDetalle.length() > 0) {
                                    for (int i = 0; i < JsDetalle.length(); i++) {
                                        JSONObject c = JsDetalle.getJSONObject(i);
                                        Maetabdet maetab = new Maetabdet();
                                        maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                                        maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                                        maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                                        maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                                        maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                                        maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                                        maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                                        itemsArrayListLinks.add(maetab);
                                    }
                                }
                            }


                        } catch (JSONException e) {
                        }
                    }
                }


            } catch (Exception e) {
            }


            return null;
        }

        /**
         * setView runs first because it builds the tabs and lists. The period labels are then
         * shown or hidden from the user's FlkValTur flag, and BuscarPeriodosRest, started through
         * setView, later fills their text.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            setView();
            if (siMaeUsu.isFlkValTur()) {
                tv_periodo01.setVisibility(View.VISIBLE);
                tv_periodo02.setVisibility(View.VISIBLE);
            } else {
                tv_periodo01.setVisibility(View.GONE);
                tv_periodo02.setVisibility(View.GONE);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }

    /**
     * Pairs an option with the icon resource drawn on its card.
     */
    private class itemButton {

        private Opciones opc;
        int resId;

        public itemButton(Opciones opc, int resId) {
            this.opc = opc;
            this.resId = resId;
        }

        public Opciones getOpc() {
            return opc;
        }

        public void setOpc(Opciones opc) {
            this.opc = opc;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }
    }

    /**
     * Pairs a module with its icon. opc is public because the module tap handler walks the list
     * and flips each module's checked flag directly.
     */
    private class itemButtonSistemas {

        public Sistemas opc;
        int resId;

        public itemButtonSistemas(Sistemas opc, int resId) {
            this.opc = opc;
            this.resId = resId;
        }


        public Sistemas getSistemas() {
            return opc;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }
    }

    /**
     * Pairs a link row with an icon resource id.
     */
    private class itemLink {

        private Maetabdet opc;
        int resId;

        public itemLink(Maetabdet opc, int resId) {
            this.opc = opc;
            this.resId = resId;
        }

        public Maetabdet getOpc() {
            return opc;
        }

        public void setOpc(Maetabdet opc) {
            this.opc = opc;
        }

        public int getResId() {
            return resId;
        }

        public void setResId(int resId) {
            this.resId = resId;
        }
    }


    /**
     * Builds the card data for a list of options. Every option starts with ic_tareas. Only when
     * mostrarNuevosIconos is true is the upper-cased nProOpcAPK looked up; for example,
     * "rutasApkDir" becomes RUTASAPKDIR and gets opc_rutasapk. Unlisted programs keep ic_tareas,
     * and nProOpcAPK must not be null while the lookup is on.
     */
    private List<itemButton> getEventList(
            ArrayList<Opciones> itemsArrayList) {
        List<itemButton> eventList = new ArrayList<itemButton>();
        int resId;
        for (Opciones opc : itemsArrayList) {
            resId = R.mipmap.ic_tareas;
            if (mostrarNuevosIconos == true) {
                switch (opc.getnProOpcAPK().toUpperCase()) {
                    case "AGENDAAPK":
                        resId = R.drawable.opc_agenda;
                        break;
                    case "ANEXOSAPK":
                        resId = R.drawable.opc_anexosapk;
                        break;
                    case "BANCOSAPKDIR":
                        resId = R.drawable.opc_bancosapkdir;
                        break;
                    case "ESCENARIOAPK":
                        resId = R.drawable.opc_escenarioapk;
                        break;
                    case "MANARTAPK":
                        resId = R.drawable.opc_manartapk;
                        break;
                    case "PROIMPEXPBDAPK":
                        resId = R.drawable.opc_proimpexpbd;
                        break;
                    case "RUTASAPK":
                        resId = R.drawable.opc_rutasapk;
                        break;
                    case "RUTASAPKDIR":
                        resId = R.drawable.opc_rutasapk;
                        break;
                    case "SERVICIODIRAPK":
                        resId = R.drawable.opc_serviciosapkdir;
                        break;
                    case "TABDOCAPK":
                        resId = R.drawable.opc_tabdoc;
                        break;
                    case "TABDOCVISAPK":
                        resId = R.drawable.opc_tabdocvisapk;
                        break;
                    case "TRANSACCIONESAPKDIR":
                        resId = R.drawable.opc_transaccionesapkdir;
                        break;
                    case "TRANSACCIONESAPKOS":
                        resId = R.drawable.opc_transaccionesapkdir;
                        break;
                }
            }
            eventList.add(new itemButton(
                    opc,
                    resId
            ));
        }
        return eventList;
    }

    /**
     * Picks a module icon from its upper-cased code, with null treated as blank. ATAF shares
     * icon_ati with ATI, and any unlisted code, blank included, gets icon_atn.
     */
    private ArrayList<itemButtonSistemas> getEventModulos(
            ArrayList<Sistemas> itemsArrayList) {
        ArrayList<itemButtonSistemas> eventList = new ArrayList<itemButtonSistemas>();
        int resId;
        for (Sistemas opc : itemsArrayList) {
            String codSis = BOUtil.null2blank(opc.getCodSis()).toUpperCase();
            switch (codSis) {
                case "ATSI":
                    resId = R.drawable.icon_atsi;
                    break;
                case "ATC":
                    resId = R.drawable.icon_atc;
                    break;
                case "ATP":
                    resId = R.drawable.icon_atp;
                    break;
                case "ATI":
                    resId = R.drawable.icon_ati;
                    break;
                case "ATF":
                    resId = R.drawable.icon_atf;
                    break;
                case "ATCH":
                    resId = R.drawable.icon_atch;
                    break;
                case "ATPR":
                    resId = R.drawable.icon_atpr;
                    break;
                case "ATS":
                    resId = R.drawable.icon_ats;
                    break;
                case "ATN":
                    resId = R.drawable.icon_atn;
                    break;
                case "ATW":
                    resId = R.drawable.icon_atw;
                    break;
                case "ATAF":
                    resId = R.drawable.icon_ati;
                    break;
                default:
                    resId = R.drawable.icon_atn;
                    break;
            }
            eventList.add(new itemButtonSistemas(opc, resId));
        }
        return eventList;
    }


    /**
     * Same icon mapping as getEventList, returning an ArrayList instead of a List.
     */
    private ArrayList<itemButton> getEventListModulos(
            ArrayList<Opciones> itemsArrayList) {
        ArrayList<itemButton> eventList = new ArrayList<itemButton>();
        int resId;
        for (Opciones opc : itemsArrayList) {
            resId = R.mipmap.ic_tareas;
            if (mostrarNuevosIconos == true) {
                switch (opc.getnProOpcAPK().toUpperCase()) {
                    case "AGENDAAPK":
                        resId = R.drawable.opc_agenda;
                        break;
                    case "ANEXOSAPK":
                        resId = R.drawable.opc_anexosapk;
                        break;
                    case "BANCOSAPKDIR":
                        resId = R.drawable.opc_bancosapkdir;
                        break;
                    case "ESCENARIOAPK":
                        resId = R.drawable.opc_escenarioapk;
                        break;
                    case "MANARTAPK":
                        resId = R.drawable.opc_manartapk;
                        break;
                    case "PROIMPEXPBDAPK":
                        resId = R.drawable.opc_proimpexpbd;
                        break;
                    case "RUTASAPK":
                        resId = R.drawable.opc_rutasapk;
                        break;
                    case "RUTASAPKDIR":
                        resId = R.drawable.opc_rutasapk;
                        break;
                    case "SERVICIODIRAPK":
                        resId = R.drawable.opc_serviciosapkdir;
                        break;
                    case "TABDOCAPK":
                        resId = R.drawable.opc_tabdoc;
                        break;
                    case "TABDOCVISAPK":
                        resId = R.drawable.opc_tabdocvisapk;
                        break;
                    case "TRANSACCIONESAPKDIR":
                        resId = R.drawable.opc_transaccionesapkdir;
                        break;
                    case "TRANSACCIONESAPKOS":
                        resId = R.drawable.opc_transaccionesapkdir;
                        break;
                }
            }
            eventList.add(new itemButton(
                    opc,
                    resId
            ));
        }
        return eventList;
    }

    /**
     * Every link gets ic_tareas here; DataSectionLinks draws its own fixed drawable when it binds.
     */
    private List<itemLink> getEventLink(
            List<Maetabdet> itemsArrayList) {
        List<itemLink> eventList = new ArrayList<itemLink>();
        int resId;
        for (Maetabdet opc : itemsArrayList) {
            resId = R.mipmap.ic_tareas;

            eventList.add(new itemLink(
                    opc,
                    resId
            ));
        }
        return eventList;
    }

    /**
     * Section for the active options tab. Binding fills the texts and shows the TipVis, CodIde and
     * module labels only to admins. A tap opens the option, and a long press opens the actions
     * dialog in deactivate mode.
     */
    private class DataSection extends StatelessSection {
        String title;
        List<itemButton> list;

        DataSection(String title, List<itemButton> list) {
            super(new SectionParameters.Builder(R.layout.section_item_main)
                    .build());
            this.title = title;
            this.list = list;
        }

        @Override
        public int getContentItemsTotal() {
            return list.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final Opciones opc = list.get(position).getOpc();

            // The detail text falls back to a hint when DesMed is blank. The import/export program
            // always gets its own description, even over a non-blank DesMed.
            String detalle = BOUtil.null2blank(opc.getDesMed());
            if (detalle.length() == 0) {
                detalle = "El campo Titulo de la opción se encuentra vacio, defina el [TITULO] con el CTRL+W de la opción.";
            }
            if (opc.getnProOpcAPK().equalsIgnoreCase("ProImpExpBdAPK")) {
                detalle = "Esta opción permite importar configuración y data..";
            }

            // Admin status is looked up on every bind, so the extra labels follow the current
            // session user.
            if (!UsuarioDAO.getInstance(MainActivity.this).isAdmin(MainActivity.this)) {
                itemHolder.tvTipVis.setVisibility(View.GONE);
                itemHolder.tvCodIde.setVisibility(View.GONE);
                itemHolder.tvAT.setVisibility(View.GONE);
            } else {
                itemHolder.tvTipVis.setVisibility(View.VISIBLE);
                itemHolder.tvCodIde.setVisibility(View.VISIBLE);
                itemHolder.tvAT.setVisibility(View.VISIBLE);
            }
            itemHolder.tvTipVis.setText("" + BOUtil.null2blank(opc.getTipVis()));
            itemHolder.tvCodIde.setText("" + BOUtil.null2blank(opc.getCodIde()));
            itemHolder.tvAT.setText("" + BOUtil.null2blank(opc.getCodSis()));
            itemHolder.tvItem.setText(opc.getDesOpc());
            itemHolder.tvItemDet.setText(detalle);
            // Option label example: IdTra T1 and CodOpc 105 give "T1 - 105".
            itemHolder.tvOption.setText(BOUtil.null2blank(opc.getIdTra()) + " - " + opc.getCodOpc());
            itemHolder.imgItem.setImageResource(list.get(position).getResId());
            itemHolder.rootView.setOnClickListener(v -> {
                abrirOpcion(opc, codAnx, null);
            });

            itemHolder.rootView.setOnLongClickListener(view -> {
                // Options with code -1 get no actions dialog. Others open it with flag "0", which
                // labels the button DESACTIVAR and later sends FlkAct 0.
                if (opc.getCodOpc().equalsIgnoreCase("-1")) {
                } else {
                    mostrarVentanaActivos(opc, "0");
                }
                return false;
            });

        }
    }

    /**
     * Section for the inactive options tab. It binds the same way as DataSection, but a long press
     * opens the actions dialog with flag "1" (ACTIVAR) and has no exception for code -1.
     */
    private class DataSectionInactivos extends StatelessSection {
        String title;
        List<itemButton> list;

        DataSectionInactivos(String title, List<itemButton> list) {
            super(new SectionParameters.Builder(R.layout.section_item_main)
                    .build());
            this.title = title;
            this.list = list;
        }

        @Override
        public int getContentItemsTotal() {
            return list.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final Opciones opc = list.get(position).getOpc();

            String detalle = BOUtil.null2blank(opc.getDesMed());
            if (detalle.length() == 0) {
                detalle = "El campo Titulo de la opción se encuentra vacio, defina el [TITULO] con el CTRL+W de la opción.";
            }
            if (opc.getnProOpcAPK().equalsIgnoreCase("ProImpExpBdAPK")) {
                detalle = "Esta opción permite importar configuración y data..";
            }

            if (!UsuarioDAO.getInstance(MainActivity.this).isAdmin(MainActivity.this)) {
                itemHolder.tvTipVis.setVisibility(View.GONE);
                itemHolder.tvCodIde.setVisibility(View.GONE);
                itemHolder.tvAT.setVisibility(View.GONE);
            } else {
                itemHolder.tvTipVis.setVisibility(View.VISIBLE);
                itemHolder.tvCodIde.setVisibility(View.VISIBLE);
                itemHolder.tvAT.setVisibility(View.VISIBLE);
            }
            itemHolder.tvTipVis.setText("" + BOUtil.null2blank(opc.getTipVis()));
            itemHolder.tvCodIde.setText("" + BOUtil.null2blank(opc.getCodIde()));
            itemHolder.tvAT.setText("" + BOUtil.null2blank(opc.getCodSis()));
            itemHolder.tvItem.setText(opc.getDesOpc());
            itemHolder.tvItemDet.setText(detalle);
            itemHolder.tvOption.setText(BOUtil.null2blank(opc.getIdTra()) + " - " + opc.getCodOpc());
            itemHolder.imgItem.setImageResource(list.get(position).getResId());
            itemHolder.rootView.setOnClickListener(v -> {
                abrirOpcion(opc, codAnx, null);
            });

            itemHolder.rootView.setOnLongClickListener(view -> {
                mostrarVentanaActivos(opc, "1");
                return false;
            });

        }
    }

    /**
     * Section for the links tab. DesIte goes to the top line, DesAux to the title and param1 to
     * the detail, and a tap passes param1 to abrirLink. BackColor and ForeColor, when present, are
     * OLE color integers turned into hex text by Tools.OleColorToHexColor before Color.parseColor,
     * so they must be numeric text.
     */
    private class DataSectionLinks extends StatelessSection {
        String title;
        List<itemLink> list;

        DataSectionLinks(String title, List<itemLink> list) {
            super(new SectionParameters.Builder(R.layout.section_links_main)
                    .build());
            this.title = title;
            this.list = list;
        }

        @Override
        public int getContentItemsTotal() {
            return list.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemLinksViewHolder(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemLinksViewHolder itemHolder = (ItemLinksViewHolder) holder;
            final Maetabdet opc = list.get(position).getOpc();
            String detalle = BOUtil.null2blank(opc.getParam1());

            itemHolder.tvItem00.setText(BOUtil.null2blank(opc.getDesIte()));
            itemHolder.tvItem.setText(opc.getDesAux());
            itemHolder.tvItemDet.setText(detalle);
            // Every link card shows the same fixed drawable, whatever icon id getEventLink stored.
            itemHolder.imgItem.setImageResource(R.drawable.onedrive);


            // Colors are applied only when set; a blank value leaves whatever color the view
            // already has.
            if (BOUtil.null2blank(opc.getBackColor()).length() > 0) {
                String color = Tools.OleColorToHexColor(Integer.parseInt(BOUtil.null2blank(opc.getBackColor())));
                itemHolder.rootView.setBackgroundColor(Color.parseColor(color));
            }
            if (BOUtil.null2blank(opc.getForeColor()).length() > 0) {
                String color = Tools.OleColorToHexColor(Integer.parseInt(BOUtil.null2blank(opc.getForeColor())));
                itemHolder.tvItem00.setTextColor(Color.parseColor(color));
                itemHolder.tvItem.setTextColor(Color.parseColor(color));
                itemHolder.tvItemDet.setTextColor(Color.parseColor(color));

            }
            itemHolder.rootView.setOnClickListener(v -> {
                abrirLink(opc.getParam1());
            });

        }
    }

    /**
     * Section for the modules tab. Binding shows the name, memo and code and highlights the module
     * equal to sFiltroCodSis. A tap toggles the filter, and a long press lets admins make the
     * module the default.
     */
    private class DataSectionModulos extends StatelessSection {
        String title;
        List<itemButtonSistemas> list;

        DataSectionModulos(String title, ArrayList<itemButtonSistemas> list) {
            super(new SectionParameters.Builder(R.layout.section_item_modulo)
                    .build());
            this.title = title;
            this.list = list;
        }

        @Override
        public int getContentItemsTotal() {
            return list.size();
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolderModulo(view);
        }

        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolderModulo itemHolder = (ItemViewHolderModulo) holder;
            final Sistemas opc = list.get(position).getSistemas();
            itemHolder.tvItem.setText(BOUtil.null2blank(opc.getDesSis()));
            itemHolder.tvItemDet.setText(BOUtil.null2blank(opc.getComMem()));
            itemHolder.tvOption.setText("" + opc.getCodSis());
            itemHolder.imgItem.setImageResource(list.get(position).getResId());
            if (lstOpc.size() > 0 && opc != null) {
                if (BOUtil.null2blank(lstOpc.get(opc.getCodSis())).equalsIgnoreCase("1")) {
                    itemHolder.tvOption.setBackgroundColor(Color.parseColor("#4CAF50"));
                } else {
                    itemHolder.tvOption.setBackgroundColor(Color.parseColor("#063a76"));
                }
            }

            // The checkbox and the code background are decided here from sFiltroCodSis, after the
            // lstOpc-based color above, so the filtered module is the one shown as selected.
            if (sFiltroCodSis.equalsIgnoreCase(opc.getCodSis())) {
                itemHolder.ckmodulo.setChecked(true);
                itemHolder.tvOption.setBackgroundColor(Color.parseColor("#4CAF50"));
            } else {
                itemHolder.ckmodulo.setChecked(false);
                itemHolder.tvOption.setBackgroundColor(Color.parseColor("#063a76"));
            }


            // Only admins get the default-module dialog. Returning false leaves the long press
            // unconsumed.
            itemHolder.rootView.setOnLongClickListener(view -> {
                if (UsuarioDAO.getInstance(MainActivity.this).isAdmin(MainActivity.this)) {
                    mostrarVentanaCambiarEscDef(opc.getCodSis());
                }
                return false;
            });
            // A tap unchecks every module and checks only those with this code, then toggles the
            // filter. If lstOpc already holds "1" for this code, every key is reset and the filter
            // is cleared. Otherwise every key is reset, this one is set to "1" and the filter is
            // applied. Tapping ATC twice therefore filters by ATC and then removes the filter. The
            // handler reads lstOpc for this code, so each shown module needs a key there.
            itemHolder.rootView.setOnClickListener(v -> {
                for (itemButtonSistemas itemButtonSistemas : list) {
                    itemButtonSistemas.opc.setChecked(false);
                    if (itemButtonSistemas.opc.getCodSis().equalsIgnoreCase(opc.getCodSis())) {
                        itemButtonSistemas.opc.setChecked(true);
                        opc.setChecked(true);
                    }
                }
                // The tapped card's checkbox takes the flag just set in the loop.
                itemHolder.ckmodulo.setChecked(opc.isChecked());
                if (lstOpc.size() > 0) {
                    if (lstOpc.get(opc.getCodSis()).equalsIgnoreCase("1")) {
                        lstOpc.put(opc.getCodSis(), "0");
                        for (String key : lstOpc.keySet()) {
                            lstOpc.put(key, "0");
                        }
                        filtrarOpciones("");
                    } else {
                        for (String key : lstOpc.keySet()) {
                            lstOpc.put(key, "0");
                        }
                        lstOpc.put(opc.getCodSis(), "1");
                        filtrarOpciones(opc.getCodSis());
                    }
                }

            });

        }
    }

    /**
     * Holds the module card's views, looked up once per holder.
     */
    private class ItemViewHolderModulo extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView tvItem;
        private final TextView tvItemDet;
        private final TextView tvOption;
        private final CircularImageView imgItem;
        private final CheckBox ckmodulo;

        ItemViewHolderModulo(View view) {
            super(view);

            rootView = view;
            tvItem = (TextView) view.findViewById(R.id.tvItem);
            tvItemDet = (TextView) view.findViewById(R.id.tvItemDet);
            tvOption = (TextView) view.findViewById(R.id.tvOption);
            imgItem = (CircularImageView) view.findViewById(R.id.imgItem);
            ckmodulo = (CheckBox) view.findViewById(R.id.ckmodulo);
        }


    }

    /**
     * Holds the option card's views, including the admin-only labels.
     */
    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView tvItem;
        private final TextView tvItemDet;
        private final TextView tvTipVis;
        private final TextView tvCodIde;
        private final TextView tvOption;
        private final TextView tvAT;
        private final CircularImageView imgItem;


        ItemViewHolder(View view) {
            super(view);

            rootView = view;
            tvItem = (TextView) view.findViewById(R.id.tvItem);
            tvItemDet = (TextView) view.findViewById(R.id.tvItemDet);
            tvTipVis = (TextView) view.findViewById(R.id.tvTipVis);
            tvCodIde = (TextView) view.findViewById(R.id.tvCodIde);
            tvOption = (TextView) view.findViewById(R.id.tvOption);
            tvAT = (TextView) view.findViewById(R.id.tvAT);
            imgItem = (CircularImageView) view.findViewById(R.id.imgItem);
        }


    }

    /**
     * Holds the link card's views.
     */
    private class ItemLinksViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView tvItem00;
        private final TextView tvItem;
        private final TextView tvItemDet;
        private final CircularImageView imgItem;


        ItemLinksViewHolder(View view) {
            super(view);

            rootView = view;
            tvItem00 = (TextView) view.findViewById(R.id.tvItem00);
            tvItem = (TextView) view.findViewById(R.id.tvItem);
            tvItemDet = (TextView) view.findViewById(R.id.tvItemDet);
            imgItem = (CircularImageView) view.findViewById(R.id.imgItem);
        }


    }

    /**
     * Actions dialog for one option. sFlk "0" (active tab) labels the first button DESACTIVAR and
     * "1" (inactive tab) labels it ACTIVAR; the same flag is later posted as the new FlkAct. The
     * delegate button is shown only to admins, and the rename button only when the user code is in
     * the adminAPK list.
     */
    public void mostrarVentanaActivos(final Opciones opc, final String sFlk) {
        AlertDialog.Builder builder = new
                AlertDialog.Builder(MainActivity.this).setTitle(null);
        FrameLayout frameView = new FrameLayout(MainActivity.this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });


        final AlertDialog alertDialog = builder.create();
        // The layout is inflated into the FrameLayout already set as the dialog's view, so it
        // appears inside the dialog above the Cerrar button.
        LayoutInflater inflater = alertDialog.getLayoutInflater();

        View dialoglayout = inflater.inflate(R.layout.layout_acciones_opc, frameView);

        TextView titulo = dialoglayout.findViewById(R.id.titulo);
        titulo.setText(opc.getCodOpc() + " - " + opc.getDesOpc());

        final Button btn_desactivar = dialoglayout.findViewById(R.id.btn_desactivar);
        final Button btn_instrucciones = dialoglayout.findViewById(R.id.btn_instrucciones);
        final Button btn_delegar = dialoglayout.findViewById(R.id.btn_delegar);
        Button btn_upd_opc = dialoglayout.findViewById(R.id.btn_upd_opc);
        if (UsuarioDAO.getInstance(MainActivity.this).isAdmin(MainActivity.this)) {
            btn_delegar.setVisibility(View.VISIBLE);
        } else {
            btn_delegar.setVisibility(View.GONE);
        }
        if (sFlk.equalsIgnoreCase("0")) {
            btn_desactivar.setText("DESACTIVAR");
        } else {
            btn_desactivar.setText("ACTIVAR");
        }

        // The actions dialog is closed before the confirmation opens, so only the confirmation
        // stays on screen.
        btn_desactivar.setOnClickListener(v -> {
            alertDialog.cancel();
            confirmarDesactivacion(opc.getCodOpc(), sFlk);
        });

        btn_instrucciones.setOnClickListener(view -> {
            mostrarVentanaInstrucciones(opc);
        });

        btn_delegar.setOnClickListener(view -> {
            mostrarVentanaBusquedaUsuario(opc);
        });

        Maetabdet mAdminAPK = MaetabdetDAO.getInstance(MainActivity.this).getMtabCfgGlobal("adminAPK");
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(MainActivity.this).getSesionUsuario();

        // adminAPK.DesAux is a semicolon list of user codes, compared without case: "ADMIN;U1"
        // matches u1. When there is no row or no match, the rename button keeps the visibility set
        // in its layout.
        if (mAdminAPK != null) {
            String parts[] = mAdminAPK.getDesAux().split(";");
            boolean isAdmin = false;
            for (String p : parts) {
                if (p.equalsIgnoreCase(siMaeUsu.getCodUsu())) {
                    isAdmin = true;
                    break;
                }
            }
            if (isAdmin) btn_upd_opc.setVisibility(View.VISIBLE);
        }
        btn_upd_opc.setOnClickListener(view -> {
            mostrarVentanaCambiarTituloOpc(opc);
        });

        alertDialog.show();
    }

    /**
     * Shows the option's instructions text (ComMenDes) and its video link (RutWebIns). A long
     * press on the link copies it to the clipboard. Without a link, the button gets the disabled
     * icon and no click handler. With one, a tap tries the YouTube app first and falls back to any
     * app able to view the URL.
     */
    public void mostrarVentanaInstrucciones(final Opciones opc) {
        AlertDialog.Builder builder = new
                AlertDialog.Builder(MainActivity.this).setTitle(null);
        FrameLayout frameView = new FrameLayout(MainActivity.this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });

        final AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();

        View dialoglayout = inflater.inflate(R.layout.dialog_mostrar_instrucciones, frameView);

        TextView titulo = dialoglayout.findViewById(R.id.titulo);
        TextView mensaje = dialoglayout.findViewById(R.id.mensaje);
        ImageButton btn_link = dialoglayout.findViewById(R.id.btn_link);
        TextView edt_link = dialoglayout.findViewById(R.id.edt_link);
        // TYPE_NULL and no focus keep the link text from being edited, so a long press reaches the
        // copy handler.
        edt_link.setInputType(InputType.TYPE_NULL);
        edt_link.setFocusable(false);
        edt_link.setOnLongClickListener(view -> {
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("", BOUtil.null2blank(opc.getRutWebIns()));
            clipboardManager.setPrimaryClip(clipData);
            Toast.makeText(MainActivity.this, "Texto copiado", Toast.LENGTH_SHORT).show();
            return false;
        });

        titulo.setText(opc.getCodOpc() + " - " + opc.getDesOpc());
        edt_link.setText(opc.getRutWebIns());
        mensaje.setText(opc.getComMenDes());
        mensaje.setFocusable(false);
        mensaje.setFocusableInTouchMode(false);
        mensaje.setCursorVisible(false);

        if (BOUtil.null2blank(opc.getRutWebIns()).length() == 0) {
            btn_link.setImageResource(R.drawable.media_video_youtube_disabled);
        } else {
            btn_link.setOnClickListener(view -> {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(BOUtil.null2blank(opc.getRutWebIns())));
                    intent.setPackage("com.google.android.youtube");
                    // queryIntentActivities tells whether the YouTube package can handle the URL;
                    // a non-empty result starts it directly.
                    List<ResolveInfo> info = getPackageManager().queryIntentActivities(intent, 0);
                    if (info.size() > 0) {
                        //launch youtube app
                        startActivity(intent);
                    } else {
                        //launch web page
                        Intent webIntent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse("vnd.youtube:"));

                        Intent intent_y = new Intent(Intent.ACTION_VIEW);
                        intent_y.setData(Uri.parse(BOUtil.null2blank(opc.getRutWebIns())));

                        // Second attempt with the YouTube package, as a new task. If it throws
                        // ActivityNotFoundException, the same URL is opened without a package and
                        // the system picks a viewer.
                        try {
                            intent_y = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(BOUtil.null2blank(opc.getRutWebIns())));
                            intent_y.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            intent_y.setPackage("com.google.android.youtube");

                            startActivity(intent_y);
                        } catch (ActivityNotFoundException ex) {
                            webIntent = new Intent(Intent.ACTION_VIEW,
                                    Uri.parse(BOUtil.null2blank(opc.getRutWebIns())));
                            startActivity(webIntent);
                        }

                    }
                } catch (ActivityNotFoundException ex) {
                    // Reached when no app at all can open the link; the URL is shown in the alert.
                    BOUtil.alertView(this, "Verificar", "No se pudo abrir la pagina : " + BOUtil.null2blank(opc.getRutWebIns()));
                }
            });
        }

        alertDialog.show();
    }

    /**
     * Updates only the local OpcUsuMov row, setting FlkAct for the option. Both values are quoted
     * by DatabaseUtils.sqlEscapeString, so code 105 and flag 1 become CodOpc='105' and FlkAct='1'.
     * A SQL error is printed and the screen is rebuilt anyway.
     */
    private void confirmarActivacion(final String sCodOpc, final String sFlkVerMnu) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("Confirmar");
        alertDialog.setMessage("Desea activar la opcion seleccionada ? ");
        alertDialog.setPositiveButton("SI   ",
                (dialog, which) -> {
                    try {
                        ArrayList<String> sql = new ArrayList<String>();
                        sql.add("Update OpcUsuMov set FlkAct=" + DatabaseUtils.sqlEscapeString(String.valueOf(sFlkVerMnu)) + "  Where CodOpc=" + DatabaseUtils.sqlEscapeString(String.valueOf(sCodOpc)) + ";");
                        OpcUsuMovDAO.getInstance(MainActivity.this).ExecSQL(sql);
                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }
                    onRestart();
                });

        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Asks before changing an option's FlkAct. Yes starts PostCambiarOpcionRes, which changes the
     * server first and the local row only after an OK reply.
     */
    private void confirmarDesactivacion(final String sCodOpc, final String sFlkVerMnu) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(MainActivity.this);
        alertDialog.setTitle("Confirmar");
        alertDialog.setMessage("Desea modificar la opcion seleccionada ? ");
        alertDialog.setPositiveButton("SI   ",
                (dialog, which) -> {
                    PostCambiarOpcionRes postCambiarOpcionRes = new PostCambiarOpcionRes(MainActivity.this, sCodOpc, sFlkVerMnu);
                    postCambiarOpcionRes.execute();
                });

        alertDialog.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Admin dialog that offers to make a module the default. Its button asks for confirmation,
     * then closes this dialog and starts PostCambiarEscenarioRest with the module code.
     */
    public void mostrarVentanaCambiarEscDef(final String codSis) {
        AlertDialog.Builder builder = new
                AlertDialog.Builder(MainActivity.this).setTitle(null);
        FrameLayout frameView = new FrameLayout(MainActivity.this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });


        final AlertDialog alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();

        View dialoglayout = inflater.inflate(R.layout.layout_cambiar_esc_def, frameView);


        Button btn_esc_def = (Button) dialoglayout.findViewById(R.id.btn_esc_def);
        btn_esc_def.setOnClickListener(v -> {

            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(MainActivity.this);
            alertDialog1.setTitle("Confirmar");
            alertDialog1.setMessage("Desea establecer el escenario " + codSis + " como predeterminado ? ");
            alertDialog1.setPositiveButton("SI   ",
                    (dialog, which) -> {
                        alertDialog.cancel();
                        PostCambiarEscenarioRest postCambiarEscenarioRest = new PostCambiarEscenarioRest(MainActivity.this, codSis);
                        postCambiarEscenarioRest.execute();
                    });

            alertDialog1.setNegativeButton("NO",
                    (dialog, which) -> dialog.cancel());
            // Showing Alert Message
            alertDialog1.show();
        });


        alertDialog.show();
    }

    /**
     * Saves the default module (the ESC_DEF row) on the server. With an existing local row, it
     * posts a one-item JSON array to guardarMaeTabDet and keeps that row's DesIte and param2.
     * Otherwise it posts the single object to SaveMaeTabDet and prepares a new local row. The user
     * is then told to log in again for the change to apply.
     */
    public class PostCambiarEscenarioRest extends AsyncTask<Void, Void, Void> {
        private boolean isjson = false;
        private Context context;
        private ProgressDialog dialog;
        private String codSis;
        private String jsonStr;

        PostCambiarEscenarioRest(Context context, String codSis) {
            this.context = context;
            this.codSis = codSis;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            MaetabdetDAO maeTab = new MaetabdetDAO(MainActivity.this, Sesion.getInstance(context).getDB());
            Maetabdet mESC_DEF = maeTab.getRegCodigo(Sesion.getInstance(MainActivity.this).getMaeTabApk(), "ESC_DEF", "A");
            // Whether a local ESC_DEF row exists decides both the endpoint and the body shape
            // below.
            boolean hasEscDef = false;
            if (mESC_DEF != null) {
                hasEscDef = true;
            }
            try {
                //create the json object
                JSONObject maetabItem = new JSONObject();
                maetabItem.put("CodTab", Sesion.getInstance(MainActivity.this).getMaeTabApk());
                maetabItem.put("CodIte", "ESC_DEF");
                maetabItem.put("CodFil", "A");
                maetabItem.put("DesIte", "Escenario por defecto");
                maetabItem.put("param1", BOUtil.null2blank(codSis));
                maetabItem.put("Activo", true);
                if (hasEscDef) {
                    maetabItem.put("DesIte", BOUtil.null2blank(mESC_DEF.getDesIte()));
                    maetabItem.put("param2", BOUtil.null2blank(mESC_DEF.getParam2()));
                } else {
                    mESC_DEF = new Maetabdet();
                    mESC_DEF.setCodTab(Sesion.getInstance(MainActivity.this).getMaeTabApk());
                    mESC_DEF.setCodIte("ESC_DEF");
                    mESC_DEF.setCodFil("A");
                    mESC_DEF.setDesIte("Escenario por defecto");
                    mESC_DEF.setParam1(BOUtil.null2blank(codSis));
                    mESC_DEF.setActivo("1");
                }

                JSONArray lstMaetabItems = new JSONArray();
                lstMaetabItems.put(maetabItem);
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

                //execute the request
                String user    = siMaeUsu.getCodUsu();
                String pwd     = siMaeUsu.getPasUsu();
                // The stored password goes through Tools.Desencript before the client receives it,
                // as in the other REST tasks here.
                HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()),user, Tools.Desencript(pwd,89),"0");
                String url="";
                // The config service URL is the general REST URL with every "general" replaced by
                // "config"; for example, …/general becomes …/config.
                String sEndPoint = Sesion.getInstance(context).getServerGeneralRest().replace("general","config");
                if (hasEscDef) {
                    url = sEndPoint +"/guardarMaeTabDet";
                    isjson = sh.fecthMaeTabPOST(url,lstMaetabItems.toString(), Sesion.getInstance(MainActivity.this).getMaeTabApk(), "A");
                } else {
                    url = sEndPoint +"/SaveMaeTabDet";
                    isjson = sh.fecthMaeTabPOST(url,maetabItem.toString(), Sesion.getInstance(MainActivity.this).getMaeTabApk(), "A");
                }

                // The raw reply is kept even when the POST reports success, because it is parsed
                // next for Estado.
                jsonStr = sh.getRpta();

            } catch (NullPointerException | JSONException e) {
                isjson = false;
                jsonStr = "Ocurrio un error al actualizar la opcion.";
            }
            // Only an OK Estado changes anything here: it forces isjson true and inserts mESC_DEF
            // locally. Any other reply, an unparsable one included, leaves isjson as the POST set
            // it, and SQL errors are ignored.
            try {
                JSONObject oRpta = new JSONObject(jsonStr);
                if (oRpta.getString("Estado").equalsIgnoreCase("OK")) {
                    isjson = true;
                    maeTab.insert(mESC_DEF);
                }
            } catch (JSONException | SQLException e) {

            }


            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // On failure the reply's Estado and Mensaje are shown, or the raw text when it does
            // not parse.
            if (isjson) {
                BOUtil.alertView(context, "Confirmación", "Vuelva a iniciar sesion para actualizar la nueva configuración");
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", jsonStr);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts {"CodOpc":…,"FlkAct":…} to the users service's /opcUsuApk. Only an OK Estado counts as
     * sent, and then the same FlkAct is written to the local OpcUsuMov row. onPostExecute rebuilds
     * the screen on success, or shows the server's message.
     */
    public class PostCambiarOpcionRes extends AsyncTask<Void, Void, Void> {
        private boolean isSent = false;
        private String rpta = "";
        private Context context;
        private ProgressDialog dialog;
        private String sCodOpc;
        private String sFlkVerMnu;

        PostCambiarOpcionRes(Context context, String sCodOpc, String sFlkVerMnu) {
            this.context = context;
            this.sCodOpc = sCodOpc;
            this.sFlkVerMnu = sFlkVerMnu;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            String url = Sesion.getInstance(context).getServerUsuariosRest() + "/opcUsuApk";
            try {
                JSONObject jsonpost = new JSONObject();
                jsonpost.put("CodOpc", this.sCodOpc);
                jsonpost.put("FlkAct", this.sFlkVerMnu);

                SiMaeUsu user = UsuarioDAO.getInstance(context).getSesionUsuario();
                HttpClient sh = new HttpClient(context, Servidor.getInstance(user.getCodSrvRel()), user.getCodUsu(), Tools.Desencript(user.getPasUsu(), 89), "0");
                //send the request
                isSent = sh.postPaquetes(url, jsonpost.toString());
                rpta = sh.getRpta();
                JSONObject oRpta = new JSONObject(rpta);
                // The boolean from postPaquetes is replaced by this Estado check, so a delivered
                // request with a non-OK reply still counts as not sent.
                if (oRpta.getString("Estado").equalsIgnoreCase("OK")) {
                    isSent = true;
                    try {
                        ArrayList<String> sql = new ArrayList<String>();
                        sql.add("Update OpcUsuMov set FlkAct=" + DatabaseUtils.sqlEscapeString(String.valueOf(sFlkVerMnu)) + "  Where CodOpc=" + DatabaseUtils.sqlEscapeString(String.valueOf(sCodOpc)) + ";");
                        OpcUsuMovDAO.getInstance(MainActivity.this).ExecSQL(sql);
                    } catch (SQLException throwables) {
                        throwables.printStackTrace();
                    }

                } else {
                    isSent = false;
                }
            } catch (NullPointerException | JSONException e) {
                // Missing session data or an unparsable reply both end here, with a fixed message.
                isSent = false;
                rpta = "Ocurrio un error al actualizar la opcion.";
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isSent) {
                onRestart();
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Delegation dialog for one option. It resets the user lists and sizes the window to the full
     * screen width and 98% of its height, so 2000 px gives 1960. It then starts getSimaeUsuWS to
     * fill the list. Aceptar sends every code in listofSelectedIndexes, and Editar opens the form
     * of the single selected user.
     */
    public void mostrarVentanaBusquedaUsuario(final Opciones opc) {
        lstUsuario = new ArrayList<SiMaeUsu>();
        lstUsuarioPerm = new ArrayList<Opciones>();
        listofSelectedIndexes = new HashMap<String, String>();
        AlertDialog.Builder builder = new
                AlertDialog.Builder(MainActivity.this).setTitle(null);
        FrameLayout frameView = new FrameLayout(MainActivity.this);
        builder.setView(frameView);
        //create alert dialog
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        //inflate view
        View dialoglayout = inflater.inflate(R.layout.layout_delegar_usuario, frameView);

        lvTabDoc = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        TextView tituloOpc = (TextView) dialoglayout.findViewById(R.id.tituloOpc);

        tituloOpc.setText(opc.getCodOpc() + " - " + opc.getDesOpc());
        final Button btn_aceptar = dialoglayout.findViewById(R.id.btn_aceptar);
        final Button btn_cancelar = dialoglayout.findViewById(R.id.btn_cancelar);
        final Button btn_editar = dialoglayout.findViewById(R.id.btn_editar);
        // Buttons
        btn_aceptar.setOnClickListener(view -> {
            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(MainActivity.this);
            alertDialog1.setTitle("Confirmar ");
            alertDialog1.setMessage("Desea modificar los permisos de la opción " + opc.getCodOpc() + " ? ");
            alertDialog1.setPositiveButton("SI   ",
                    (dialog, which) -> {
                        // The check runs after the confirmation: an empty selection only shows a
                        // warning. Two selected users post {"CodOpc":"105","CodUsu":["U1","U2"]},
                        // with the array in the HashMap's key order.
                        if (listofSelectedIndexes.size() == 0) {
                            BOUtil.alertView(MainActivity.this, "Validar", "No ha seleccionado ningun usuario.");
                        } else {
                            JSONObject post = new JSONObject();
                            try {
                                JSONArray jArray = new JSONArray();
                                for (String key : listofSelectedIndexes.keySet()) {
                                    jArray.put(key);
                                }
                                post.put("CodOpc", opc.getCodOpc());
                                post.put("CodUsu", jArray);
                                new PostActualizaPermisosWS(MainActivity.this, post.toString()).execute();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

            alertDialog1.setNegativeButton("NO",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            // Showing Alert Message
            alertDialog1.show();

        });
        btn_editar.setOnClickListener(view -> {
            int contador = 0;
            String codUsuSel = "";
            for (String key : listofSelectedUsersIndexes.keySet()) {
                // Counts selected users other than GRUPOAPK, in any case. {GRUPOAPK, U1} counts 1
                // and opens U1; {U1, U2} counts 2 and shows the warning.
                if (!key.toUpperCase().equalsIgnoreCase("GRUPOAPK")) {
                    contador++;
                    codUsuSel = key;
                }
            }
            if (contador != 1) {
                BOUtil.alertView(MainActivity.this, "Advetencia", "Solo debe seleccionar un usuario");
            } else {
                EdicionSimaeUsu edicionSimaeUsu = new EdicionSimaeUsu(this, codUsuSel);
                edicionSimaeUsu.showForm();
            }

        });

        btn_cancelar.setOnClickListener(view -> {
            alertDialog.cancel();
        });
        //listener
        lvTabDoc.setOnItemClickListener(
                (parent, view, position, id) -> {


                });

        int xwidth = 1 * getResources().getDisplayMetrics().widthPixels;
        int xheight = (int) (0.98 * getResources().getDisplayMetrics().heightPixels);

        //show dialog
        alertDialog.show();
        // setLayout runs after show(), so the size applies to the window that is already shown.
        alertDialog.getWindow().setLayout(xwidth, xheight);
        new getSimaeUsuWS(this, opc.getCodOpc()).execute();
    }

    /**
     * Loads the delegation list. Admin rights are required: with an adminAPK row the user code
     * must appear in its semicolon list, and without one only USUPDA10 passes. The OPCSIMAEUSU row
     * must exist, because its param1 names the query parameter for the option. All users come from
     * ObtenerUsuarioAPK (array "data") and current holders from the reports service (array
     * "tabdoc"); holders are pre-selected.
     */
    private class getSimaeUsuWS extends AsyncTask<Void, String, Void> {
        private Context mContext;
        private String sCodOpc;
        private ProgressDialog d1;
        private String jsonStr;
        private String jsonStrUsu;
        private boolean isjson;

        public getSimaeUsuWS(Context context, String sCodOpc) {
            this.mContext = context;
            this.sCodOpc = sCodOpc;
            d1 = new ProgressDialog(context);
            d1.setCancelable(false);
        }

        /**
         * Lets the worker replace the progress text through publishProgress; otherwise the message
         * set in onPreExecute stays.
         */
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            d1.setMessage(progress[0]);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            d1.setMessage("Cargando lista de usuarios ... ");
            d1.setCancelable(false);
            d1.show();
        }

        protected Void doInBackground(Void... arg0) {
            Maetabdet mAdminAPK = MaetabdetDAO.getInstance(mContext).getMtabCfgGlobal("adminAPK");
            Maetabdet mOpcByUsuApk = MaetabdetDAO.getInstance(mContext).getCfgGlobal("OPCSIMAEUSU");
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            if (mAdminAPK != null) {
                String parts[] = mAdminAPK.getDesAux().split(";");
                boolean isAdmin = false;
                for (String p : parts) {
                    if (p.equalsIgnoreCase(siMaeUsu.getCodUsu())) {
                        isAdmin = true;
                        break;
                    }
                }
                if (!isAdmin) {
                    isjson = false;
                    jsonStr = BOUtil.returnJsonError("Error", "No tiene permisos de administrador.");
                    return null;
                }
            } else {
                if (!siMaeUsu.getCodUsu().equalsIgnoreCase("USUPDA10")) {
                    isjson = false;
                    jsonStr = BOUtil.returnJsonError("Error", "No tiene permisos de administrador.");
                    return null;
                }
            }

            // Without OPCSIMAEUSU no request is made, and the error JSON is shown instead of the
            // list.
            if (mOpcByUsuApk == null) {
                isjson = false;
                jsonStr = BOUtil.returnJsonError("Error", "No se ha especificado el parametro [OPCSIMAEUSU].");
                return null;
            }


            String url = Sesion.getInstance(mContext).getServerUsuariosRest() + "/ObtenerUsuarioAPK";
            // Example: param1 opc and option 105 give <reports URL>?opc=105. DesAux1 of the same
            // row is passed to fetch along with the URL.
            String urlOpc = Sesion.getInstance(mContext).getServerReportesRest() + "?" + mOpcByUsuApk.getParam1() + "=" + sCodOpc;
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            // Making a request to url and getting response
            jsonStr = sh.fetchV2(url, "");

            jsonStrUsu = sh.fetch(urlOpc, BOUtil.null2blank(mOpcByUsuApk.getDesAux1()));

            // All four collections are emptied before parsing, so reopening the dialog starts from
            // the server state only.
            lstUsuario.clear();
            lstUsuarioPerm.clear();
            listofSelectedIndexes.clear();
            listofSelectedUsersIndexes.clear();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONArray tabDocs = null;
                    JSONObject jsonObjectSelect = new JSONObject(jsonStr);
                    tabDocs = jsonObjectSelect.getJSONArray("data");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = null;
                        c = tabDocs.getJSONObject(i);
                        SiMaeUsu s = new SiMaeUsu();
                        s.setCodUsu(BOUtil.getJsonKey2String(c, "CodUsu"));
                        s.setNomUsu(BOUtil.getJsonKey2String(c, "NomUsu"));
                        s.setCodRes(BOUtil.getJsonKey2String(c, "CodRes"));
                        lstUsuario.add(s);
                    }
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }

            // isjson reflects the last parse that ran. If the holders reply fails to parse, isjson
            // becomes false and that reply's text replaces jsonStr for the error message. If the
            // holders reply is empty, the users parse decides.
            if (jsonStrUsu != null && jsonStrUsu.length() > 0) {
                try {
                    JSONArray tabDocs = null;
                    JSONObject jsonObjectSelect = new JSONObject(jsonStrUsu);
                    tabDocs = jsonObjectSelect.getJSONArray("tabdoc");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = null;
                        c = tabDocs.getJSONObject(i);
                        Opciones s = new Opciones();
                        s.setCodOpc(BOUtil.getJsonKey2Int(c, "CodOpc"));
                        s.setCodUsu(BOUtil.getJsonKey2String(c, "CodUsu"));
                        lstUsuarioPerm.add(s);
                        listofSelectedIndexes.put(s.getCodUsu(), s.getCodUsu());
                    }
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                    jsonStr = jsonStrUsu;
                }
            }
            return null;
        }

        /**
         * On success it binds DelegarOpcionesAdapter. The first callback flips the tapped user in
         * both selection maps; it ignores isChecked, so each call toggles. The second callback
         * opens that user's edit form. On failure the delegation dialog is closed and
         * Estado/Mensaje, or the raw reply, is shown.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (isjson) {
                lvAdapter = new DelegarOpcionesAdapter(mContext, listofSelectedIndexes,
                        lstUsuario, lstUsuarioPerm, (rowItem, isChecked) -> {
                    if (listofSelectedIndexes.get(rowItem.getCodUsu()) != null) {
                        listofSelectedIndexes.remove(rowItem.getCodUsu());
                    } else {
                        listofSelectedIndexes.put(rowItem.getCodUsu(), rowItem.getCodUsu());
                    }
                    if (listofSelectedUsersIndexes.get(rowItem.getCodUsu()) != null) {
                        listofSelectedUsersIndexes.remove(rowItem.getCodUsu());
                    } else {
                        listofSelectedUsersIndexes.put(rowItem.getCodUsu(), rowItem.getCodUsu());
                    }

                    lvAdapter.setNotifyOnChange(true);
                    lvAdapter.notifyDataSetChanged();
                }, (rowItem, isChecked) -> {
                    showModalChangePassword(rowItem);
                });
                lvTabDoc.setAdapter(lvAdapter);


            } else {
                alertDialog.cancel();
                try {
                    JSONObject obj = new JSONObject(jsonStr);
                    BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                }
            }
            if (d1.isShowing()) d1.dismiss();
        }
    }

    /**
     * Sends a new option title to /actualizarTituloOpcApk. When the request is sent and Estado is
     * OK, the local title is updated too. onPostExecute then shows a confirmation, or the server's
     * Mensaje, or the raw reply when it does not parse.
     */
    private class PostActualizaTituloWS extends AsyncTask<Void, Void, Void> {
        private boolean isSent = false;
        private String rpta = "";
        private Context context;
        private ProgressDialog dialog;
        private JSONObject jsonpost;
        private Opciones opc;

        PostActualizaTituloWS(Context context, JSONObject jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            opc = opc;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            Sesion.getInstance(context).getDB();
            String url = Sesion.getInstance(context).getServerUsuariosRest() + "/actualizarTituloOpcApk";
            try {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

                //send the request
                isSent = cliente.postEventos(url, jsonpost.toString());
                rpta = cliente.getRpta();
                if (isSent) {
                    try {
                        JSONObject oRpta = new JSONObject(rpta);
                        if (oRpta.getString("Estado").equalsIgnoreCase("OK")) {
                            // keep the local option title in sync with the server
                            try {
                                OpcionesDAO.getInstance(context).actualizaTitulo(jsonpost.getString("CodOpc"), jsonpost.getString("DesOpc"));
                            } catch (SQLException e) {
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (NullPointerException e) {
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isSent) {
                // The reply is parsed again here. isSent only says the request went through, so
                // Estado decides between the confirmation and the Mensaje.
                JSONObject json = BOUtil.stringToJson(rpta);
                try {
                    if (json.getString("Estado").equalsIgnoreCase("OK")) {
                        AlertDialog.Builder alertDialogConfirm = new AlertDialog.Builder(context);
                        alertDialogConfirm.setTitle("Confirmación ");
                        alertDialogConfirm.setMessage("Se actualizo el título con éxito !");
                        alertDialogConfirm.setPositiveButton("Ok",
                                (dialog1, which) -> {
                                    // Ok closes the rename dialog and rebuilds the lists, so the
                                    // card shows the title already saved locally.
                                    alertDialog.cancel();
                                    onRestart();
                                });
                        alertDialogConfirm.show();
                    } else {
                        try {
                            BOUtil.alertView(context, "Revisar Información", json.getString("Mensaje"));
                        } catch (JSONException e) {
                            BOUtil.alertView(context, "Revisar Información", rpta);
                            e.printStackTrace();
                        } catch (NullPointerException ex) {
                            BOUtil.alertView(context, "Revisar Información", rpta);
                            ex.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    try {
                        BOUtil.alertView(context, "Revisar Información", json.getString("Mensaje"));
                    } catch (JSONException ex) {
                        BOUtil.alertView(context, "Revisar Información", rpta);
                    } catch (NullPointerException exe) {
                        BOUtil.alertView(context, "Revisar Información", rpta);
                        exe.printStackTrace();
                    }
                }
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, "Revisar Información", json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Revisar Información", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Revisar Información", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the delegation payload to /actualizapermisos. On an OK Estado, the confirmation's Ok
     * closes the delegation dialog held in alertDialog. Other outcomes show the reply's Mensaje,
     * or the raw text, and leave the dialog open.
     */
    private class PostActualizaPermisosWS extends AsyncTask<Void, Void, Void> {
        private boolean isSent = false;
        private String rpta = "";
        private Context context;
        private ProgressDialog dialog;
        private String jsonpost;

        PostActualizaPermisosWS(Context context, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;

            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            //build the url
            Sesion.getInstance(context).getDB();
            String url = Sesion.getInstance(context).getServerUsuariosRest() + "/actualizapermisos";
            try {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

                //send the request
                isSent = cliente.postEventos(url, jsonpost);
                rpta = cliente.getRpta();

            } catch (NullPointerException e) {
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isSent) {
                JSONObject json = BOUtil.stringToJson(rpta);
                try {
                    if (json.getString("Estado").equalsIgnoreCase("OK")) {
                        AlertDialog.Builder alertDialogConfirm = new AlertDialog.Builder(context);
                        alertDialogConfirm.setTitle("Confirmación ");
                        alertDialogConfirm.setMessage("Permisos actualizados con exito !");
                        alertDialogConfirm.setPositiveButton("Ok",
                                (dialog, which) -> {
                                    alertDialog.cancel();
                                });
                        alertDialogConfirm.show();
                    } else {
                        try {
                            BOUtil.alertView(context, "Revisar Información", json.getString("Mensaje"));
                        } catch (JSONException e) {
                            BOUtil.alertView(context, "Revisar Información", rpta);
                            e.printStackTrace();
                        } catch (NullPointerException ex) {
                            BOUtil.alertView(context, "Revisar Información", rpta);
                            ex.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    try {
                        BOUtil.alertView(context, "Revisar Información", json.getString("Mensaje"));
                    } catch (JSONException ex) {
                        BOUtil.alertView(context, "Revisar Información", rpta);
                    } catch (NullPointerException exe) {
                        BOUtil.alertView(context, "Revisar Información", rpta);
                        exe.printStackTrace();
                    }
                }
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, "Revisar Información", json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Revisar Información", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Revisar Información", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Rename dialog for an option, prefilled with its current title. It becomes the shared
     * alertDialog, which PostActualizaTituloWS closes on success.
     */
    public void mostrarVentanaCambiarTituloOpc(final Opciones opc) {
        AlertDialog.Builder builder = new
                AlertDialog.Builder(MainActivity.this).setTitle(null);
        FrameLayout frameView = new FrameLayout(MainActivity.this);
        builder.setView(frameView);
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        //inflate view
        View dialoglayout = inflater.inflate(R.layout.layout_cambiar_titulo_opc, frameView);

        TextView tituloOpc = (TextView) dialoglayout.findViewById(R.id.tituloOpc);

        EditText mensaje = (EditText) dialoglayout.findViewById(R.id.mensaje);
        tituloOpc.setText(opc.getCodOpc() + " - " + opc.getDesOpc());
        mensaje.setText(BOUtil.null2blank(opc.getDesOpc()));
        final Button btn_aceptar = dialoglayout.findViewById(R.id.btn_aceptar);
        final Button btn_cancelar = dialoglayout.findViewById(R.id.btn_cancelar);

        btn_aceptar.setOnClickListener(view -> {
            AlertDialog.Builder alertDialog1 = new AlertDialog.Builder(MainActivity.this);
            alertDialog1.setTitle("Confirmar ");
            alertDialog1.setMessage("Desea modificar el titulo de la opción " + opc.getCodOpc() + " ? ");
            alertDialog1.setPositiveButton("SI   ",
                    (dialog, which) -> {
                        // Validation happens after the confirmation, so an empty title shows the
                        // warning and leaves the rename dialog open.
                        if (BOUtil.null2blank(mensaje).length() == 0) {
                            BOUtil.alertView(MainActivity.this, "Validar", "Debe ingresar el título de la opción.");
                        } else {
                            JSONObject post = new JSONObject();
                            try {
                                post.put("CodOpc", opc.getCodOpc());
                                post.put("DesOpc", BOUtil.null2blank(mensaje));
                                new PostActualizaTituloWS(MainActivity.this, post).execute();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

            alertDialog1.setNegativeButton("NO",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });
            // Showing Alert Message
            alertDialog1.show();
        });

        btn_cancelar.setOnClickListener(view -> {
            alertDialog.cancel();
        });

        alertDialog.show();

    }

    /**
     * Opens the user edit form for the tapped row's user code.
     */
    private void showModalChangePassword(SiMaeUsu usu) {
        EdicionSimaeUsu edicionSimaeUsu = new EdicionSimaeUsu(this, usu.getCodUsu());
        edicionSimaeUsu.showForm();
    }

    /**
     * Binds an account page layout: hides its toolbar, attaches a one-page adapter, sends the form
     * through actualizarAnexo and cancels the dialog in the alert field. setupViewPager has to run
     * before enviar is tapped, because actualizarAnexo reads the fields that buildTab01 binds.
     */
    private void setView(View view, final SiMaeUsu usu) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setVisibility(View.GONE);
        title = view.findViewById(R.id.toolbar_title);

        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager, usu);

        cancelar = view.findViewById(R.id.cancelar);
        enviar = view.findViewById(R.id.enviar);
        enviar.setOnClickListener(view1 -> {
            try {
                actualizarAnexo(usu);
            } catch (JSONException e) {
                e.printStackTrace();
                BOUtil.alertView(MainActivity.this, "Validar", "Intentar denuevo.");
            }
        });
        cancelar.setOnClickListener(view12 -> {
            alert.cancel();
        });
    }

    private void setupViewPager(ViewPager viewPager, SiMaeUsu usu) {
        MainPageAdapter adapter = new MainPageAdapter(usu);
        viewPager.setAdapter(adapter);
    }

    /**
     * One-page adapter whose only page is the name and password form. instantiateItem inflates it
     * into page1 before buildTab01 reads from it.
     */
    class MainPageAdapter extends PagerAdapter {
        SiMaeUsu usu;

        public MainPageAdapter(SiMaeUsu usu) {
            this.usu = usu;
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String titulo = "";
            // Only position 0 exists, matching getCount.
            switch (position) {
                case 0:
                    titulo = "Actualizar Nombre y Contraseña";
                    break;
            }
            return titulo;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            View page = null;
            switch (position) {
                case 0:
                    page1 = (LinearLayout) LayoutInflater.from(MainActivity.this)
                            .inflate(R.layout.dialog_cambiar_password, null);
                    buildTab01(usu);
                    page = page1;
                    break;
            }
            ((ViewPager) collection).addView(page, 0);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Removes the page view that instantiateItem added.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }
    }

    /**
     * Binds the form fields that actualizarAnexo later reads, and shows the user's current name
     * and "code - CodRes".
     */
    private void buildTab01(SiMaeUsu siMaeUsu) {
        nombre = page1.findViewById(R.id.nombre);
        password = page1.findViewById(R.id.new_password);
        password_confirm = page1.findViewById(R.id.password_confirm);
        TextView subtitle = page1.findViewById(R.id.subtitle);

        nombre.setText(siMaeUsu.getNomUsu());
        subtitle.setText(siMaeUsu.getCodUsu() + " - " + siMaeUsu.getCodRes());
    }

    /**
     * Validates and sends the account form. A name is required. The two passwords are compared
     * after trimming, so "abc" and "abc " match, and two blanks match too. The JSON carries activo
     * TRUE, codusu, NomUsu and the trimmed codPas to PostActualizarCuenta.
     */
    private void actualizarAnexo(SiMaeUsu usu) throws JSONException {

        if (BOUtil.null2blank(nombre).length() == 0) {
            BOUtil.alertView(MainActivity.this, "Validar", "Debe ingresar nombre.");
        } else {
            if (password.getText().toString().trim().equals(password_confirm.getText().toString().trim())) {

                JSONObject jsonMaeusu = new JSONObject();

                jsonMaeusu.put("activo", "TRUE");
                jsonMaeusu.put("codusu", usu.getCodUsu());
                jsonMaeusu.put("NomUsu", BOUtil.null2blank(nombre));
                jsonMaeusu.put("codPas", password.getText().toString().trim());
                new PostActualizarCuenta(MainActivity.this, jsonMaeusu.toString()).execute();
            } else {
                BOUtil.alertView(MainActivity.this, "Validar", "Las contraseñas no son iguales.");
            }
        }
    }

    /**
     * Four-way picker. Options are matched by their text, so a label must be changed in both the
     * array and the checks. The camera uses BOUtil.RESULT_CODE_CAMERA and the gallery uses request
     * code 2, the two codes onActivityResult tests.
     */
    private void selectImage() {
        final CharSequence[] options = {"Camara", "Galeria", "Quitar Imagen", "Cerrar"};

        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setTitle("Seleccionar Imagen");

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (options[item].equals("Camara")) {
                    dispatchTakePictureIntent(BOUtil.RESULT_CODE_CAMERA);

                } else if (options[item].equals("Galeria")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 2);

                } else if (options[item].toString().equalsIgnoreCase("Quitar Imagen")) {
                    try {
                        borrarFoto();
                    } catch (JSONException e) {
                    }
                } else if (options[item].equals("Cerrar")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    /**
     * Starts the camera only if some app can take pictures and the target file was created;
     * otherwise nothing happens. The file is shared through this FileProvider authority, which
     * must match the provider declared for the app. It is passed as EXTRA_OUTPUT, so the full
     * picture is written to that file.
     */
    private void dispatchTakePictureIntent(int index) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile(index);
            } catch (IOException ex) {
                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                Uri photoURI = FileProvider.getUriForFile(this,
                        "com.dravoza.sidigeerp.fileprovider",
                        photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(takePictureIntent, index);
            }
        }
    }

    /**
     * Creates an empty file named JPEG_<yyyyMMdd_HHmmss>_<random>.jpg in the app's external
     * Pictures folder. Its path is stored in currentPhotoPath1 because the camera result does not
     * return the file location; onActivityResult decodes the file from that field.
     */
    private File createImageFile(int index) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // Save a file: path for use with ACTION_VIEW intents
        currentPhotoPath1 = image.getAbsolutePath();
        currentFileName1 = image.getName();
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks are ignored. A camera result is read from currentPhotoPath1,
        // and a gallery result is resolved through the MediaStore DATA column of the returned Uri.
        // Either way, the image is uploaded only if it decodes and the file exists.
        if (resultCode == RESULT_OK) {
            if (requestCode == BOUtil.RESULT_CODE_CAMERA) {
                Bitmap thumbnail = BitmapFactory.decodeFile(currentPhotoPath1);
                File tmp = new File(currentPhotoPath1);
                try {
                    if (thumbnail != null) {
                        if (tmp.exists()) {
                            actualizarFoto(thumbnail, tmp.getName());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {
                Uri selectedImage = data.getData();
                String[] filePath = {MediaStore.Images.Media.DATA};
                // The query is expected to return a cursor with at least one row; moveToFirst
                // positions it on the picked image.
                Cursor c = getContentResolver().query(selectedImage, filePath, null, null, null);
                c.moveToFirst();
                int columnIndex = c.getColumnIndex(filePath[0]);
                String galleryPath = c.getString(columnIndex);
                c.close();
                Bitmap thumbnail = (BitmapFactory.decodeFile(galleryPath));
                File tmp = new File(galleryPath);
                try {
                    if (thumbnail != null) {
                        if (tmp.exists()) {
                            actualizarFoto(thumbnail, tmp.getName());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds the upload body {NombreLogo, Base64Logo}. Names ending in png are encoded with
     * getBase64StringV2 and all others with getBase64String, so a camera file ending in .jpg uses
     * getBase64String. PostActualizarLogoEmpresa applies the same rule when caching, so the
     * session copy matches what was sent.
     */
    private void actualizarFoto(Bitmap bmp, String nombreLogo) throws JSONException {
        if (bmp != null) {
            JSONObject jsonTotal = new JSONObject();
            jsonTotal.put("NombreLogo", nombreLogo);
            if (nombreLogo.endsWith("png")) {
                jsonTotal.put("Base64Logo", BOUtil.getBase64StringV2(bmp));
            } else {
                jsonTotal.put("Base64Logo", BOUtil.getBase64String(bmp));
            }

            new PostActualizarLogoEmpresa(MainActivity.this, bmp, jsonTotal.toString(), nombreLogo).execute();
        }
    }

    /**
     * Resets the logo by uploading the bundled company_icon as default.png. That name selects the
     * png encoding for both the upload and the session cache.
     */
    private void borrarFoto() throws JSONException {
        Bitmap avatar = BitmapFactory.decodeResource(getResources(), R.drawable.company_icon);
        JSONObject jsonTotal = new JSONObject();
        jsonTotal.put("NombreLogo", "default.png");
        jsonTotal.put("Base64Logo", BOUtil.getBase64StringV2(avatar));
        new PostActualizarLogoEmpresa(MainActivity.this, avatar, jsonTotal.toString(), "default.png").execute();
    }

    /**
     * Posts the account JSON to /actualizarUsuario of the anexo service. When postPaquetes reports
     * success, the send button is hidden and a confirmation is shown. Otherwise the reply's Estado
     * and Mensaje are shown, or the raw reply when it does not parse.
     */
    private class PostActualizarCuenta extends AsyncTask<Void, Void, Void> {
        private boolean isSent = false;
        private String rpta = "";
        private Context context;
        private ProgressDialog dialog;
        private String jsonpost;

        PostActualizarCuenta(Context context, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            //build the url
            String url = Sesion.getInstance(context).getAnexoMntRest() + "/actualizarUsuario";
            try {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

                //send the request
                isSent = cliente.postPaquetes(url, jsonpost);
                rpta = cliente.getRpta();
            } catch (NullPointerException e) {
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }

            if (isSent) {
                enviar.setVisibility(View.GONE);
                AlertDialog.Builder alertDialogConfirm = new AlertDialog.Builder(context);
                alertDialogConfirm.setTitle("Confirmacion")
                        .setMessage("Se actualizaron los datos del Usuario con éxito.")
                        .setPositiveButton("Ok",
                                (dialoginterface, i) -> {
                                    dialog.cancel();
                                })
                        .show();
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads the company logo. The client is built from the session user with fixed company,
     * group and ten values, and the session's CodAneEmp is sent with the body. On success the
     * Base64 copy in Sesion is replaced, so later rebuilds redraw the new logo. The image view is
     * updated at once, and the capture file is deleted.
     */
    private class PostActualizarLogoEmpresa extends AsyncTask<Void, Void, Void> {
        private boolean isSent = false;
        private String rpta = "";
        private Context context;
        private ProgressDialog dialog;
        private Bitmap bmp;
        private String jsonpost;
        private String nombreLogo;

        PostActualizarLogoEmpresa(Context context, Bitmap bmp, String jsonpost, String nombreLogo) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.bmp = bmp;
            this.nombreLogo = nombreLogo;
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Actualizando logo ...");
            dialog.show();
        }

        protected Void doInBackground(Void... arg0) {

            String url = Sesion.getInstance(context).getServerGeneralRest() + "/actualizarLogoEmpresa";
            try {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                        .codEmp("E1")
                        .codGru("G1")
                        .username(siMaeUsu.getCodUsu())
                        .password(siMaeUsu.getPasUsu())
                        .ten("1")
                        .build();
                isSent = sh.postAdjuntoAnexo(url, jsonpost, Sesion.getInstance(context).getCodAneEmp());
                rpta = sh.getRpta();
            } catch (NullPointerException e) {
            }

            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The session copy is re-encoded from the bitmap using the same png rule as the
            // upload.
            if (isSent) {
                if (nombreLogo.endsWith("png")) {
                    Sesion.getInstance(context).setArcBase64(BOUtil.getBase64StringV2(bmp));
                } else {
                    Sesion.getInstance(context).setArcBase64(BOUtil.getBase64String(bmp));
                }
                imageView0.setImageBitmap(bmp);
                BOUtil.alertView(context, "Confirmación", "La imagen de la empresa se actualizo con exito.");
                // currentPhotoPath1 holds only camera capture files. Gallery picks keep their own
                // path, so the user's original file is never deleted here.
                borrarAdjuntos(currentPhotoPath1);
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Deletes the given file when it exists. Any exception, a null path included, is swallowed.
     */
    private void borrarAdjuntos(String adj) {
        try {
            File fdelete = new File(adj);
            if (fdelete.exists()) {
                fdelete.delete();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Runs on the BuscarPeriodosRest worker thread and does nothing unless the user has FlkValTur.
     * It fetches the current and previous periods, clears the session's period and turn, and
     * prefers the current period. If the current period is found, its date and IdTur are stored;
     * if only the previous one is found, that one is stored. If neither is found, existeTurno is
     * false and the session values stay blank.
     */
    private void validarPeriodo(SiMaeUsu siMaeUsu) {
        if (siMaeUsu.isFlkValTur()) {
            ObtenerPeriodoUsu periodoUsu = new ObtenerPeriodoUsu(this);
            ObtenerPeriodoAnteriorUsu periodoAnterior = new ObtenerPeriodoAnteriorUsu(this);
            periodoUsu.fetch(siMaeUsu);
            periodoAnterior.fetch(siMaeUsu);

            Sesion.getInstance(this).setPeriodo("");
            Sesion.getInstance(this).setIdTur("");
            if (periodoUsu.getPeriodoUsu() == null && periodoAnterior.getPeriodoUsu() == null) {
                existeTurno = false;
            } else {
                existeTurno = true;
                if (periodoUsu.getPeriodoUsu() != null) {
                    Sesion.getInstance(this).setPeriodo(periodoUsu.getPeriodoUsu().getFecha());
                    Sesion.getInstance(this).setIdTur(periodoUsu.getPeriodoUsu().getIdTur());
                } else {
                    Sesion.getInstance(this).setPeriodo(periodoAnterior.getPeriodoUsu().getFecha());
                    Sesion.getInstance(this).setIdTur(periodoAnterior.getPeriodoUsu().getIdTur());
                }
            }
        }
    }
}
