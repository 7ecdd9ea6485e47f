/*
 * Collects the packages of a partial unpacking and then hands them to MantraDestinoActivity. Codes
 * come from a camera tab, a manual-entry tab and a hardware-scanner tab. onCreate reads
 * configuration rows that decide how scanned codes are resolved. The two lookup tasks,
 * GetPaqueteFiltro and GetPaquete, query the report server and append the first "tabdoc" record.
 * Accepted entries live in three index-aligned static lists: desempaquetadoString, almacenString
 * and MantraListActivity.desempaquetado. The list view, the edit and delete dialogs, and the "Ir a
 * Destino" card all read and change those shared lists, and onDestroy resets them.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.EventosAdapter;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.Eventos;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionParameters;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.StatelessSection;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts a three-page ViewPager whose pages are kept in step with action-bar tabs in both
 * directions. It also holds the list of collected packages and the button that moves on to the
 * destination screen.
 */
public class DesempaquetadoActivity extends BaseActivity implements ActionBar.TabListener {

    /**
     * Shows desempaquetadoString through lvAdapter; a tap on a row deletes it, and a long press
     * edits it when NUM is "4".
     */
    ListView mantraList;
    /**
     * Raw codes accepted so far, index-aligned with desempaquetadoString and
     * MantraListActivity.desempaquetado; the manual tab checks for duplicates against this list.
     */
    public static ArrayList<String> almacenString = new ArrayList<String>();
    /**
     * Display labels of the collected packages; its size is the count shown on the destination
     * card, and "Ir a Destino" stays blocked while it is empty.
     */
    public static ArrayList<String> desempaquetadoString = new ArrayList<String>();
    private TextView textViewTitulo;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    public static String OPC;
    public static String CODOPC;
    public static String NUM;
    private String TAG = CipherLabMarcasActivity.class.getSimpleName();
    static SiMaeUsu usuario;

    public static TextView siguiente;
    static String maeTabCfg;
    /**
     * lastScannedCode suppresses repeated camera reads of the same code until it is cleared by a
     * delete or by onDestroy.
     */
    public static String codDocInv, lastScannedCode, filtroOpc;
    /**
     * codOpcTab and filtroOpc come from the TABFILAPK or TABFILTRAAPK configuration row. They
     * become the option code and the query-parameter name of every server lookup.
     */
    public static int codOpcTab = 0;
    /**
     * Base of every lookup request: the report server address followed by "?", to which
     * "filter=code" is appended.
     */
    static String url = "";
    /**
     * True only when a TABFILTRAAPK row is present; it routes every entry path through
     * GetPaqueteFiltro instead of local handling or GetPaquete.
     */
    public static boolean buscar_online = false;

    /*Variables para la card view y la lista*/
    private static RecyclerView recyclerView;
    /**
     * Rebuilt on each mostrarCard call, so the card text always reflects the current list size.
     */
    private static SectionedRecyclerViewAdapter sectionAdapter;
    static ArrayAdapter lvAdapter;

    /**
     * Loads the session user and server URL, then reads the launch extras and the configuration
     * rows. It then wires the tabs, the list and the destination button. The configuration must be
     * resolved before any fragment starts a lookup, because the lookups read the static fields set
     * here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mantra_list);
        usuario = UsuarioDAO.getInstance(this).getSesionUsuario();
        url = Sesion.getInstance(this).getServerReportesRest() + "?";

        // The fields set here are static, so when the intent carries no extras they keep the
        // values from an earlier launch.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            OPC = extras.getString("DESOPC");
            CODOPC = extras.getString("CODOPC");
            NUM = extras.getString("NUM");
            maeTabCfg = extras.getString("MaeTabCfg");

            // An OPCION_PARAM1 extra gives an initial codDocInv, which a later CODINVAPK row can
            // still overwrite.
            if (BOUtil.null2blank(extras.getString("OPCION_PARAM1")).length() > 0) {
                String DB = Sesion.getInstance(this).getDB();
                MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
                codDocInv = maeTab.maeTabApk_CodIte(extras.getString("OPCION_PARAM1"));
            }
        }

        List<Maetabdet> lstMaeTab;

        // Without a MaeTabCfg extra, the configuration table code is taken from param1 of the
        // option named by CODOPC; only rows with state "A" are read.
        if (maeTabCfg == null) {
            Opciones opcion = OpcionesDAO.getInstance(this).getOpcionxCodigo(CODOPC);
            lstMaeTab = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(opcion.getParam1(), "A");
        } else {
            lstMaeTab = MaetabdetDAO.getInstance(this).getMaeTabDetxCodigo(maeTabCfg, "A");
        }

        // Reset before the loop, so online search is on only if this launch's rows include
        // TABFILTRAAPK; when several rows match, the last one wins.
        buscar_online = false;
        for (Maetabdet item : lstMaeTab) {
            switch (item.getCodIte().trim().toUpperCase()) {
                case "CODINVAPK":
                    codDocInv = item.getDesAux();
                    break;
                case "TABFILAPK":
                    // DesAux must hold an integer; a non-numeric value throws
                    // NumberFormatException and aborts onCreate.
                    codOpcTab = Integer.parseInt(item.getDesAux());
                    filtroOpc = item.getDesAux1();
                    break;
                case "TABFILTRAAPK":
                    codOpcTab = Integer.parseInt(item.getDesAux());
                    filtroOpc = item.getDesAux1();
                    buscar_online = true;
                    break;
            }
        }

        textViewTitulo = (TextView) findViewById(R.id.scanerTitle);
        textViewTitulo.setText("Desempaquetado Parcial ");

        siguiente = (TextView) findViewById(R.id.siguiente);

        // Three fixed pages in the order camera, manual, scanner; the tab loop below relies on
        // getCount and getPageTitle from the same adapter.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        setAdaptorList();
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        // ViewPager raises limits below 1 to 1, so neighbouring pages stay created. For that
        // reason CameraFragment pauses its camera in setUserVisibleHint rather than relying on
        // being destroyed.
        mViewPager.setOffscreenPageLimit(0);


        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // One action-bar tab per page; tab selection moves the pager in onTabSelected, and the
        // page listener above moves the tab back.
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(mSectionsPagerAdapter.getPageTitle(i))
                            .setTabListener(this));
        }

        siguiente.setText("Ir a Destino");
        // Leaves this screen for MantraDestinoActivity and finishes it, but only when at least one
        // package has been collected.
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (desempaquetadoString.size() > 0) {
                    /*Abrimos otra opcion*/
                    Intent intentDestino = new Intent(DesempaquetadoActivity.this, MantraDestinoActivity.class);
                    startActivity(intentDestino);
                    finish();
                } else {
                    BOUtil.alertView(DesempaquetadoActivity.this, "Empaquetado parcial : ", "\n * Debe ingresar un paquete como minimo.");
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // Draws the destination card once at start-up, with a count of 0 unless the static lists
        // survived an earlier launch.
        mostrarCard(this);

    }


    /**
     * Builds a new single-section adapter whose only item shows the destination button text with
     * the current count. It then installs that adapter on the shared recyclerView. It is static so
     * the lookup tasks and the delete handler can refresh the count.
     */
    private static void mostrarCard(Context context) {
        /*Mostrando el boton de destino con el numero de registros*/
        String nro_reg = "" + DesempaquetadoActivity.desempaquetadoString.size();
        String registro = "registros";

        // Singular form only for exactly one entry: 1 gives "Ir a Destino ( 1 registro )", and 3
        // gives "Ir a Destino ( 3 registros )".
        if (DesempaquetadoActivity.desempaquetadoString.size() == 1) {
            registro = "registro";
        }

        String titulo = "Ir a Destino ( " + nro_reg + " " + registro + " )";

        // Creamos el SectionedRecyclerViewAdapter
        sectionAdapter = new SectionedRecyclerViewAdapter();
        sectionAdapter.addSection(new DataSection(context, "XXX", new Eventos(titulo, R.drawable.import_button_download)));

        GridLayoutManager glm = new GridLayoutManager(DBOpenHelper.getContext(), 1);
        // Section headers (view type 0) ask for span 2, and content items ask for 1 in this
        // one-column grid.
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (sectionAdapter.getSectionItemViewType(position)) {
                    // Cabecera de seccion
                    case 0:
                        return 2;
                    default:
                        return 1;
                }
            }
        });
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(sectionAdapter);
    }


    /**
     * Turns one package map into label/field pairs in entry order, each key's TextView placed
     * directly before its EditText. The edit dialog depends on that pairing to rebuild the map. A
     * null value in the map would throw at toString.
     */
    private List<View> generateViews(Map<String, Object> collection) {
        List<View> mapViews = new ArrayList<>();

        for (Map.Entry<String, Object> entry : collection.entrySet()) {

            TextView tv = new TextView(this);
            tv.setText(entry.getKey());

            String key = entry.getKey();
            EditText et = new EditText(this);

            // Only these three keys can be edited; every other field is shown read-only.
            if (key.equals("IdLote") || key.equals("Saldo") || key.equals("FecVen")) {
                et.setEnabled(true);
            } else {
                et.setEnabled(false);
            }

            et.setText(entry.getValue().toString());
            mapViews.add(tv);
            mapViews.add(et);
        }

        return mapViews;
    }


    /**
     * Binds desempaquetadoString to the list view and installs the long-press edit handler and the
     * tap-to-delete handler. Both handlers index the three parallel lists with the same row
     * position.
     */
    private void setAdaptorList() {
        lvAdapter = new EventosAdapter(getApplicationContext(), desempaquetadoString);
        mantraList = (ListView) findViewById(R.id.mantraList);

        mantraList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View itemView, final int pos, long id) {
                final int position = pos;

                // Editing exists only for option variant "4"; for other values the long press is
                // consumed with no action.
                if (NUM.equals("4")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DesempaquetadoActivity.this);

                    LinearLayout linerLayout = new LinearLayout(DesempaquetadoActivity.this);
                    linerLayout.setOrientation(LinearLayout.VERTICAL);
                    linerLayout.setPadding(120, 60, 120, 0);

                    // The row position is used directly as the index into
                    // MantraListActivity.desempaquetado, which holds only if the lists are still
                    // aligned.
                    final List<View> mapViews = generateViews(MantraListActivity.desempaquetado.get(pos));

                    for (View view : mapViews) {
                        linerLayout.addView(view);
                    }

                    View customLayout = getLayoutInflater().inflate(R.layout.scroll_form, null);
                    ScrollView scroll = (ScrollView) customLayout.findViewById(R.id.scrollview);

                    ViewGroup.LayoutParams lp = scroll.getLayoutParams();
                    // The scroll area is set to 70% of the display height, and the dialog window
                    // is later resized to 90% of the width and 95% of the height.
                    lp.height = (int) ((getWindowManager().getDefaultDisplay().getHeight()) * 0.7);

                    scroll.addView(linerLayout);
                    builder.setView(customLayout);

                    builder.setTitle("Editar Paquete")
                            .setMessage("Edicion " + desempaquetadoString.get(pos))
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                // Rebuilds the map by walking the views in order. Each TextView
                                // sets the current key, and the following EditText stores its text
                                // under that key. Every edited value therefore becomes a String,
                                // including Saldo.
                                public void onClick(DialogInterface dialog, int which) {
                                    Map<String, Object> element = new HashMap<>();
                                    String key = "";
                                    for (View view : mapViews) {
                                        if (view instanceof EditText) {
                                            Object value = ((EditText) view).getText().toString();
                                            element.put(key, value);
                                        } else if (view instanceof TextView) {
                                            key = ((TextView) view).getText().toString();
                                        }
                                    }
                                    MantraListActivity.desempaquetado.set(position, element);

                                    String id = element.get("IdPaq").toString();
                                    // The new label needs IdPaq to be at least four characters
                                    // long. For example, "ABCD123456WXYZ" with Saldo 5 becomes
                                    // "IdPaq : ABCD....WXYZ // Saldo (5)". Unlike the lookup
                                    // tasks, this label gets no running-number prefix.
                                    desempaquetadoString.set(position, "IdPaq : " + id.substring(0, 4) + "...." + id.substring(id.length() - 4) + " // Saldo"+" ("+element.get("Saldo")+")");
                                    lvAdapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    return;
                                }
                            }).show()
                            .getWindow().setLayout((int) (getWindowManager().getDefaultDisplay().getWidth() * 0.9),
                            (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.95));
                }

                return true;
            }
        });


        // A tap asks for confirmation and then deletes the row from all three lists.
        mantraList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                new AlertDialog.Builder(DesempaquetadoActivity.this)
                        .setTitle("Eliminar Elemento")
                        .setMessage("¿ Desea eliminar " + desempaquetadoString.get(position) + " ?")
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // All three lists are removed at the same index to keep them aligned.
                                desempaquetadoString.remove(position);
                                almacenString.remove(position);
                                MantraListActivity.desempaquetado.remove(position);
                                // Redraws the card so the count on the destination button drops
                                // with the list.
                                mostrarCard(DBOpenHelper.getContext());
                                // Clearing the last camera code lets the deleted package be
                                // scanned again straight away.
                                lastScannedCode = "";
                                lvAdapter.notifyDataSetChanged();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                return;
                            }
                        })
                        .show();
            }
        });
        mantraList.setAdapter(lvAdapter);
        lvAdapter.notifyDataSetChanged();
    }

    /*Function to hide the keyboard*/
    public static void hideSoftKeyboard(Activity activity) {
        // Hides the soft keyboard only when some view in the activity has focus; otherwise it does
        // nothing.
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    focus.getWindowToken(), 0);
        }
    }

    /**
     * Keeps the pager on the same page as the tab the user picked.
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

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the three shared lists with empty ones and clears the last scanned code. Because
     * the lists are static, this is what keeps one session's packages out of the next launch.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        desempaquetadoString = new ArrayList<String>();
        almacenString = new ArrayList<String>();
        MantraListActivity.desempaquetado = new ArrayList<Map<String, Object>>();
        lvAdapter.notifyDataSetChanged();
        lastScannedCode = "";
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Page 0 is the camera, page 1 is manual entry, and every other position is the
     * hardware-scanner page; the titles follow the same order.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                return CameraFragment.newInstance();
            } else if (position == 1) {
                return ManualFragment.newInstance();
            } else {
                return ScanFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Camara";
                case 1:
                    return "Manual";
                case 2:
                    return "Escaner";
            }
            return null;
        }
    }

    /**
     * Decodes barcodes continuously from the camera. Each new distinct code triggers a beep and is
     * then stored locally or sent to a lookup task.
     */
    public static class CameraFragment extends Fragment {
        BeepManager beepManager;
        DecoratedBarcodeView barcodeView;

        public static CameraFragment newInstance() {
            return new CameraFragment();
        }

        private BarcodeCallback callback = new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // A read equal to the previous code is ignored, so holding the camera on one label
                // does not add it repeatedly.
                if (result.getText() == null || result.getText().equals(lastScannedCode)) {
                    barcodeView.setStatusText("");
                    return;
                }
                lastScannedCode = result.getText();
                beepManager.playBeepSoundAndVibrate();

                // The local path applies only when the variant is not "4" and the code is not
                // already a label. In local mode it stores just {"IdPaq": code} and the raw code
                // as its own label, without refreshing the destination card.
                if (!NUM.equals("4") && !desempaquetadoString.contains(lastScannedCode)) {

                    // Online mode always goes through the filtered lookup with alerts enabled,
                    // whichever branch is taken.
                    if (buscar_online) {
                        /*parametros [codOpc,filtro,codDoc]*/
                        new GetPaqueteFiltro(getContext(), codOpcTab + "", filtroOpc + "", lastScannedCode + "", true).execute();
                    } else {
                        /*Buscar de manera local solo se debe tener guardado el codigo*/
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("IdPaq", lastScannedCode);
                            Map<String, Object> mapObject = JsonUtil.jsonToMap(jsonObj);
                            // The map comparison rejects a second entry with the same IdPaq.
                            if (!MantraListActivity.desempaquetado.contains(mapObject)) {
                                MantraListActivity.desempaquetado.add(mapObject);
                                desempaquetadoString.add(lastScannedCode);
                                almacenString.add(lastScannedCode);
                            } else {
                                BOUtil.alertView(getContext(), "Error ", "El codigo ya ha sido registrado.");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    // Reached for variant "4" or when the code already appears as a label.
                    // Offline, GetPaquete resolves the code on the server and skips maps that are
                    // already present.
                    if (buscar_online) {
                        /*parametros [codOpc,filtro,codDoc]*/
                        new GetPaqueteFiltro(getContext(), codOpcTab + "", filtroOpc + "", lastScannedCode + "", true).execute();
                    } else {
                        new GetPaquete(getContext(), lastScannedCode).execute();
                    }
                }

                // Runs right after the lookup task is started, before its result arrives; the
                // tasks notify the adapter again when they add an entry.
                lvAdapter.notifyDataSetChanged();
                Toast.makeText(getContext(), "scanned code is " + lastScannedCode, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        };


        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_scanning, container, false);
            barcodeView = (DecoratedBarcodeView) rootView.findViewById(R.id.barcode_scanner_fragment);
            // Continuous decoding sends every result to the callback; resume starts the camera as
            // soon as the view exists.
            barcodeView.decodeContinuous(callback);
            barcodeView.setStatusText("PAQUETES");
            beepManager = new BeepManager(getActivity());
            barcodeView.resume();
            return rootView;
        }

        /**
         * Pauses the camera whenever this page is not the visible tab, and resumes it when the
         * page returns, because the pager keeps the page alive off-screen.
         */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            if (barcodeView != null) {
                if (isVisibleToUser) {
                    barcodeView.resume();
                } else {
                    barcodeView.pause();
                }
            }
        }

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
     * Lets the user type a code and submit it with a button; the code is resolved by the same
     * lookup tasks as camera reads.
     */
    public static class ManualFragment extends Fragment {
        private Button manualBtn;

        public static ManualFragment newInstance() {
            return new ManualFragment();
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_manual, container, false);
            final EditText etCodeManual = (EditText) rootView.findViewById(R.id.etCode);
            manualBtn = (Button) rootView.findViewById(R.id.buttonManual);
            manualBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    /* Cerrar teclado */
                    hideSoftKeyboard(ManualFragment.this.getActivity());
                    String scanned = etCodeManual.getText().toString();
                    // The check is against almacenString, which holds every code added to the
                    // list.
                    if (!almacenString.contains(etCodeManual.getText().toString())) {

                        // The code is passed to a lookup task, and only a record found by the
                        // server is added to the lists.
                        if (buscar_online) {
                            /*parametros [codOpc,filtro,codDoc]*/
                            new GetPaqueteFiltro(getContext(), codOpcTab + "", filtroOpc + "", scanned + "", true).execute();
                        } else {
                            new GetPaquete(getContext(), scanned).execute();
                        }
                        Toast.makeText(getContext(), etCodeManual.getText(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "El codigo ya ha sido ingresado. ", Toast.LENGTH_SHORT).show();
                    }
                    lvAdapter.notifyDataSetChanged();

                }
            });

            return rootView;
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
     * Only shows an instruction to press the device's scan button; this page registers no input
     * handling of its own.
     */
    public static class ScanFragment extends Fragment {
        private TextView reader;

        public static ScanFragment newInstance() {
            return new ScanFragment();
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_reader, container, false);
            reader = (TextView) rootView.findViewById(R.id.reader);
            reader.setText("Presione el boton de scanear del dispositivo");
            return rootView;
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
     * Fetches one package record from the report server in the background while a progress dialog
     * is shown. On the UI thread it then adds the first "tabdoc" element to the three shared lists
     * and refreshes the list and card.
     */
    private static class GetPaqueteFiltro extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private String desaux1;
        private String desaux;
        String codigo;
        Context context;
        String json = "";
        /**
         * When false, an empty response or an already-collected record passes silently; every call
         * site passes true.
         */
        private boolean muestra_mensaje = false;

        /**
         * param1Aux is the option code sent with the request, and param1Aux1 is the
         * query-parameter name placed before "=codigo".
         */
        public GetPaqueteFiltro(Context context, String param1Aux, String param1Aux1, String codigo, boolean muestra_mensaje) {
            this.context = context;
            this.desaux = param1Aux;
            this.codigo = codigo;
            this.desaux1 = param1Aux1;
            this.muestra_mensaje = muestra_mensaje;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        /**
         * The server comes from the session user fetched here, while the credentials come from the
         * static usuario loaded in onCreate.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            /*Recuperamos el usuario sesion*/
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    usuario.getCodUsu(),
                    Tools.Desencript(usuario.getPasUsu(), 89));

            // For example, with filter name F and code 123 the request goes to the report base URL
            // followed by "?F=123", with desaux as the second fetch argument.
            json = sh.fetch(url + desaux1 + "=" + codigo, String.valueOf(desaux));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A null or empty response means no record; the dialog is already dismissed at this
            // point, so a return leaves the screen usable.
            if (json == null || !(json.length() > 0)) {
                if (muestra_mensaje) {
                    BOUtil.alertView(context, "Advertencia", "El Codigo escaneado no existe en la base de datos.");
                }
                return;
            }

            // Only the first element of "tabdoc" is used; an empty array throws JSONException and
            // ends in the error alert.
            try {
                JSONObject jsono = new JSONObject(json);
                JSONArray jarray = jsono.getJSONArray("tabdoc");
                /*Se toma el primer objeto*/
                Map<String, Object> mapObject = JsonUtil.jsonToMap(new JSONObject(jarray.get(0).toString()));
                /*Agregamos al array*/
                if (!MantraListActivity.desempaquetado.contains(mapObject)) {
                    // The map, the raw code and the label are appended together so the three lists
                    // keep matching indexes for delete and edit.
                    MantraListActivity.desempaquetado.add(mapObject);
                    almacenString.add(codigo);
                    String id = mapObject.get("IdPaq").toString();
                    // The label number is the next list size. With two entries, a record whose
                    // IdPaq is "ABCD123456WXYZ" and whose Saldo is 7 becomes "3 - IdPaq :
                    // ABCD....WXYZ // Saldo (7)".
                    String nro_reg = "" + (desempaquetadoString.size() + 1);
                    desempaquetadoString.add(nro_reg + " - IdPaq : " + id.substring(0, 4) + "...." + id.substring(id.length() - 4) + " // Saldo (" + mapObject.get("Saldo") + ")");
                    lvAdapter.notifyDataSetChanged();
                    mostrarCard(context);
                } else if (muestra_mensaje) {
                    BOUtil.alertView(context, "Advertencia", "El Codigo escaneado no existe en la base de datos.");
                }

            } catch (JSONException je) {
                // The parse error message is cut to at most 500 characters before it is shown.
                json = null;
                String mensaje = je.getMessage().toString();
                BOUtil.alertView(context, "Error el obtener el evento", mensaje.substring(0, Math.min(500, mensaje.length())) + " ....... ");
                je.printStackTrace();
            } catch (NullPointerException e) {
                json = null;
                BOUtil.alertView(context, "Error el obtener el evento", e.getMessage());
            }
        }
    }

    /**
     * Offline-mode server lookup. It works like GetPaqueteFiltro but uses the static filtroOpc and
     * codOpcTab, shows no progress dialog and gives no alert for empty or duplicate results.
     */
    private static class GetPaquete extends AsyncTask<Void, Void, Void> {
        String codigo;
        Context context;
        String json = "";

        public GetPaquete(Context context) {
            this.context = context;
        }

        /**
         * Every caller in this class uses this constructor; the one-argument form leaves codigo
         * null.
         */
        GetPaquete(Context context, String c) {
            codigo = c;
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Network work stays on the background thread; onPostExecute alone touches the shared
         * lists, so they change only on the UI thread.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            /*Recuperamos el usuario sesion*/
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    usuario.getCodUsu(),
                    Tools.Desencript(usuario.getPasUsu(), 89));

            // Se envia URL + filtro + "=" + codigo
            json = sh.fetch(url + filtroOpc + "=" + codigo, String.valueOf(codOpcTab));
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // An empty or missing response is dropped silently, with no alert and no list change.
            if (json == null || !(json.length() > 0)) return;

            try {
                JSONObject jsono = new JSONObject(json);
                JSONArray jarray = jsono.getJSONArray("tabdoc");
                /*Se toma el primer objeto*/
                Map<String, Object> mapObject = JsonUtil.jsonToMap(new JSONObject(jarray.get(0).toString()));
                /*Agregamos al array*/

                if (!MantraListActivity.desempaquetado.contains(mapObject)) {
                    // Appends map, raw code and numbered label together, keeping the three lists
                    // aligned. The label needs IdPaq to have at least four characters.
                    MantraListActivity.desempaquetado.add(mapObject);
                    almacenString.add(codigo);
                    String id = mapObject.get("IdPaq").toString();
                    String nro_reg = "" + (desempaquetadoString.size() + 1);
                    desempaquetadoString.add(nro_reg + " - IdPaq : " + id.substring(0, 4) + "...." + id.substring(id.length() - 4) + " // Saldo (" + mapObject.get("Saldo") + ")");
                    lvAdapter.notifyDataSetChanged();
                    mostrarCard(context);
                }

            } catch (JSONException je) {
                BOUtil.alertView(context, "Error el obtener el evento", json);
                je.printStackTrace();
            } catch (NullPointerException e) {
                BOUtil.alertView(context, "Error el obtener el evento", e.getMessage());
            }
        }
    }


    /**
     * Holds the card's root view, which receives the click, and its title text.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final TextView tvItem;

        ItemViewHolder(View view) {
            super(view);
            rootView = view;
            tvItem = (TextView) view.findViewById(R.id.titulo);
        }
    }

    /**
     * One-item section that draws the destination button with the text from its Eventos. It
     * reproduces the "Ir a Destino" behaviour of the text button in onCreate.
     */
    private static class DataSection extends StatelessSection {

        String title;
        Eventos list;
        Context context;

        DataSection(Context context, String title, Eventos list) {
            // Item rows are inflated from boton_siguiente, and no header layout is set.
            super(new SectionParameters.Builder(R.layout.boton_siguiente).build());
            this.context = context;
            this.title = title;
            this.list = list;
        }

        @Override
        public int getContentItemsTotal() {
            // The section always has exactly one item: the destination button.
            return 1;
        }

        @Override
        public RecyclerView.ViewHolder getItemViewHolder(View view) {
            return new ItemViewHolder(view);
        }

        /**
         * Binds the button text and a click handler that opens MantraDestinoActivity when the list
         * is non-empty and otherwise shows the minimum-one-package alert.
         */
        @Override
        public void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ItemViewHolder itemHolder = (ItemViewHolder) holder;

            final String name = list.getName();
            itemHolder.tvItem.setText(name);
            itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (desempaquetadoString.size() > 0) {
                    /*Abrimos otra opcion*/
                        Intent intentDestino = new Intent(context, MantraDestinoActivity.class);
                        context.startActivity(intentDestino);
                        // The section's context must be an Activity here, because it is cast so
                        // the current screen can be finished after the next one starts.
                        Activity activity = (Activity) context;
                        activity.finish();
                    } else {
                        BOUtil.alertView(context, "Empaquetado parcial : ", "\n * Debe ingresar un paquete como minimo.");
                    }
                }
            });
        }
    }
}
