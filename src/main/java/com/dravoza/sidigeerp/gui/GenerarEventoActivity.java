/*
 * Builds a tabbed event-registration screen whose tabs depend on the selected form, a per-tablet
 * reader setting and flags in BOUtil.json_temporal. onCreate clears the static shared fields
 * (contacts, signature string, photo paths), then setupViewPager adds pages in a fixed order:
 * mark, optional control, one scanner or attachment page, and location plus participants for two
 * forms. dataLogicFragment takes codes from BarcodeManager listeners or typed input and looks up
 * an Anexos. In participant mode it appends the record to the static lists of
 * ScannerEventosFragmentOffline; otherwise it saves a mark through BOMarcas and writes a Plreloj
 * clock row with GPS coordinates. finish deletes the files at the first two photo paths.
 */
package com.dravoza.sidigeerp.gui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnozo.decode.BarcodeManager;
import com.belnozo.decode.DecodeException;
import com.belnozo.decode.DecodeResult;
import com.belnozo.decode.ReadListener;
import com.belnozo.decode.StartListener;
import com.belnozo.decode.StopListener;
import com.belnozo.decode.TimeoutListener;
import com.google.zxing.client.android.BeepManager;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.EventosScanListAdapter;
import com.dravoza.sidigeerp.adapter.PaquetesBusqAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Plreloj;
import com.dravoza.sidigeerp.bo.BOMarcas;
import com.dravoza.sidigeerp.client.listarResponsables;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MaropeDAO;
import com.dravoza.sidigeerp.dao.PlrelojDAO;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.DataSectionButton;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.Eventos;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.util.IntentHelper;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GenerarEventoActivity extends BaseActivity {

    private static final int pic_id = 1;
    /**
     * Static, so fragments and other classes can read it without an instance; onCreate overwrites
     * it with the launching intent's extras on every creation.
     */
    public static Bundle bundle;
    static boolean isFound = false;
    static BarcodeManager decoder = null;
    static ReadListener listener = null;
    /**
     * These three fields are shared with WsFragment, which replaces the list and adapter each time
     * its view is created, so their contents last only as long as that view.
     */
    public static ListView ListBusPaquetes;
    public static List<Map<String, Object>> paquetesBusPaquetes = new ArrayList<Map<String, Object>>();
    public static ArrayAdapter lvAdapterBusPaquetes;
    /**
     * Static and reset to empty in onCreate, so a value survives between screens only until the
     * next creation.
     */
    public static String firmaCad64 = "";
    /**
     * Five photo slots of type, path and file name. onCreate clears the path and name of all five
     * but resets the type only of slots 1 and 2. finish deletes only the files at paths 1 and 2.
     */
    public static int currentPhotoTipo1 = 0;
    public static String currentPhotoPath1 = "";
    public static String currentFileName1 = "";
    public static int currentPhotoTipo2 = 0;
    public static String currentPhotoPath2 = "";
    public static String currentFileName2 = "";
    public static int currentPhotoTipo3 = 0;
    public static String currentPhotoPath3 = "";
    public static String currentFileName3 = "";
    public static int currentPhotoTipo4 = 0;
    public static String currentPhotoPath4 = "";
    public static String currentFileName4 = "";
    public static int currentPhotoTipo5 = 0;
    public static String currentPhotoPath5 = "";
    public static String currentFileName5 = "";

    public static int posicion_camara = 0;

    /**
     * Both are reset in onCreate so entries from an earlier instance of this screen do not carry
     * over through these static fields.
     */
    public static ArrayList<BeanContactos> lstBeanContactosEve = new ArrayList<>();
    public static String anexoContacto = "";

    private TextView title;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_generar_evento_offline);

        // Each creation starts with a new list, so references held elsewhere to the old list no
        // longer see changes made after this point.
        lstBeanContactosEve = new ArrayList<BeanContactos>();
        anexoContacto = "";

        Intent intent = getIntent();
        // The static field is assigned through this, so the most recently created instance
        // determines what every reader sees.
        this.bundle = intent.getExtras();

        //Establece el titulo
        title = (TextView) findViewById(R.id.toolbar_title);
        // The title is read from the shared temporary JSON map under key titulo_form, with null
        // turned into blank text.
        title.setText(BOUtil.null2blank(BOUtil.json_temporal.get("titulo_form")));

        //Crea las pestañas con sus datos
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is attached before setupWithViewPager below, so the tab layout can build one
        // tab per page from getPageTitle.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // The signature string and all five paths and names are cleared so finish and the
        // fragments never see values from an earlier screen.
        this.firmaCad64 = "";
        this.currentPhotoPath1 = "";
        this.currentFileName1 = "";
        this.currentPhotoPath2 = "";
        this.currentFileName2 = "";
        this.currentPhotoPath3 = "";
        this.currentFileName3 = "";
        this.currentPhotoPath4 = "";
        this.currentFileName4 = "";
        this.currentPhotoPath5 = "";
        this.currentFileName5 = "";

        this.firmaCad64 = "";

        // Only the first two photo types are reset here.
        currentPhotoTipo1 = 0;
        currentPhotoTipo2 = 0;
    }

    /**
     * Calling super lets the support library route results of requests started by a fragment back
     * to that fragment, for example the camera request in dataLogicFragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Captura los datos del Activity y los envia al Fragment
     *
     * @param viewPager pager donde se crean las pestañas
     */
    private void setupViewPager(ViewPager viewPager) {
        //capturar datos enviados a esta clase
        ArrayList<LinkedHashMap<String, String>> selectedItems = IntentHelper.staticListOfSelectedItems;
        // Both lists come from static fields of IntentHelper rather than from the intent. They are
        // used only to prime ParticipantesFragment below.
        ArrayList<Maetabdet> listOfcampos = IntentHelper.staticListOfCampos;

        //Pestañas que se crean segun el formulario
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        // Tab order equals the order of addFragment calls, so MARCA is always the first tab.
        adapter.addFragment(new MarcasFragment(), "MARCA");


        // FRM06 never gets a control tab. Any other non-null form gets CONTROL only when OcuTabCon
        // equals N, ignoring case. With no selected form there is no control tab.
        if (TabDocListActivity.selectedForm != null) {
            switch (TabDocListActivity.selectedForm) {
                case "FRM06":
                    break;
                default:
                    if (BOUtil.null2blank(BOUtil.json_temporal.get("OcuTabCon")).equalsIgnoreCase("N")) {
                        adapter.addFragment(new DatosControlFragment(), "CONTROL");
                    }
            }
        }

        // The reader setting is the CodLectora row for this tablet's key. datalogic is true only
        // when that row exists and its trimmed DesAux is exactly "3". For example, " 3 " gives
        // true and "03" gives false.
        String tablet = Sesion.getInstance(this).getMaeTabApk();
        Maetabdet codlectora = MaetabdetDAO.getInstance(this).getRegCodigo(tablet,"CodLectora", "A");

        boolean datalogic = codlectora != null && codlectora.getDesAux().trim().compareTo("3") == 0;

        // Exactly one scanner or attachment page is added. Each NoClassDefFoundError catch falls
        // back to ScannerEventosFragment when a class that dataLogicFragment depends on cannot be
        // loaded at run time.
        if (TabDocListActivity.selectedForm != null) {
            switch (TabDocListActivity.selectedForm) {
                case "APKFRM03":
                    if (datalogic) {
                        try {
                            adapter.addFragment(new dataLogicFragment(), TabDocListActivity.scannerDescription);
                        } catch (NoClassDefFoundError ex) {
                            adapter.addFragment(new ScannerEventosFragment(), TabDocListActivity.scannerDescription);
                        }
                    } else {
                        adapter.addFragment(new ScannerEventosFragment(), TabDocListActivity.scannerDescription);
                    }
                    break;
                case "APKFRM04":
                    if (datalogic) {
                        try {
                            // When VERSION_CODE equals "2", APKFRM04 uses ScannerEventosFragment
                            // even when datalogic is true.
                            if(VERSION_CODE.equals("2")){
                                adapter.addFragment(new ScannerEventosFragment(), TabDocListActivity.scannerDescription);
                            } else {
                                adapter.addFragment(new dataLogicFragment(), TabDocListActivity.scannerDescription);
                            }
                        } catch (NoClassDefFoundError ex) {
                            adapter.addFragment(new ScannerEventosFragment(), TabDocListActivity.scannerDescription);
                        }
                    } else {
                        adapter.addFragment(new ScannerEventosFragment(), TabDocListActivity.scannerDescription);
                    }
                    break;
                // These three forms get an ADJUNTOS page instead of a scanner page, whatever the
                // reader setting.
                case "APKFRM06":
                case "APKFRM07":
                case "FRM06":
                    adapter.addFragment(new AdjEveAgendaFragment(), "ADJUNTOS");
                    break;
                // On other forms, the reader page is titled with scannerDescription, while the
                // fallback page is titled "SCANNER" unless it replaces a failed reader page.
                default:
                    if (datalogic) {
                        try {
                            adapter.addFragment(new dataLogicFragment(), TabDocListActivity.scannerDescription);
                        } catch (NoClassDefFoundError ex) {
                            adapter.addFragment(new ScannerEventosFragment(), TabDocListActivity.scannerDescription);
                        }
                    } else {
                        adapter.addFragment(new ScannerEventosFragment(), "SCANNER");
                    }
            }
        } else {
            // With no selected form, AdjEventoFragment is always used; datalogic only changes the
            // title, and both branches of the catch add the same page.
            if (datalogic) {
                try {
                    adapter.addFragment(new AdjEventoFragment(), TabDocListActivity.scannerDescription);
                } catch (NoClassDefFoundError ex) {
                    adapter.addFragment(new AdjEventoFragment(), TabDocListActivity.scannerDescription);
                }
            } else {
                adapter.addFragment(new AdjEventoFragment(), "SCANNER");
            }
        }

        // The participants fragment receives the lists before being added. Only FRM06 and APKFRM06
        // show it, after UBICACIÓN. For example, FRM06 yields MARCA, ADJUNTOS, UBICACIÓN,
        // PARTICIPANTES. APKFRM06 with OcuTabCon N yields MARCA, CONTROL, ADJUNTOS, UBICACIÓN,
        // PARTICIPANTES.
        ParticipantesFragment p = new ParticipantesFragment();
        p.leerVariables(selectedItems, listOfcampos);

        if (TabDocListActivity.selectedForm != null) {
            switch (TabDocListActivity.selectedForm) {
                case "FRM06":
                case "APKFRM06":
                    adapter.addFragment(new UbicacionEveAgendaFragment(), "UBICACIÓN");
                    adapter.addFragment(p, "PARTICIPANTES");
                    break;
                default:
            }
        }

        // The adapter is set only after every page is added, because the pager reads getCount when
        // it is attached.
        viewPager.setAdapter(adapter);
    }

    /**
     * Receives codes from BarcodeManager through the four listener interfaces, or from etCode, and
     * turns each into a participant entry or a saved mark. The lists it shows are the static ones
     * of ScannerEventosFragmentOffline, so they are shared with that class.
     */
    public static class dataLogicFragment
            extends Fragment
            implements
            ReadListener,
            StartListener,
            TimeoutListener,
            StopListener {
        /**
         * The request code sent with the camera intent. onActivityResult accepts a photo only when
         * this value comes back together with RESULT_OK.
         */
        private static final int PICK_FROM_CAMERA = 1;
        private SectionedRecyclerViewAdapter sectionAdapter;
        private View view;
        private TextView scanerTitle;
        private TextView textViewResult;
        private Button buttonManual;
        private EditText etCode;
        private String lastText;
        private BeepManager beepManager;
        ListView lvTabDoc;
        ArrayAdapter lvAdapter;
        /**
         * Holds the record found for the last processed code. The camera branch relies on it still
         * naming the same record when onActivityResult runs.
         */
        private Anexos tmpAnexo;
        private BarcodeManager mBarcodeManager;
        /**
         * Set by onRead and onScanTimeout and cleared by onScanStopped.
         */
        private boolean ignoreStop = false;
        /**
         * Starts false and becomes true only in leeOpcionUnoUnoTareoAPK; nothing in this class
         * sets it back to false.
         */
        private boolean UnoUnoTareoApk = false;
        /**
         * Replaced in onCreateView by the trimmed DesAux of the FilxTipAneApk row when that row
         * exists, which can make it an empty string.
         */
        private String filtro = "PER"; //se pone por defecto PERSONA

        public static dataLogicFragment newInstance() {
            return new dataLogicFragment();
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // chequear si el código del resultado está dentro de los definidos
            if (requestCode == PICK_FROM_CAMERA && resultCode == RESULT_OK) {
                // Without an output URI, the camera app returns a small bitmap under the "data"
                // extra. It is stored as Base64 on the pending record, saved, and then the clock
                // row is written.
                Bitmap bp = (Bitmap) data.getExtras().get("data");
                //Guarda la foto en Base64 junto al anexo
                tmpAnexo.setArcBase64(BmpToBase64(bp));
                GuardarAnexo(tmpAnexo, true);
                processScannedCode(tmpAnexo.getIdeAne1() );
            } else if (resultCode == RESULT_CANCELED) {
                // Any other combination falls to the failure message, including RESULT_OK for a
                // different request code.
                Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                // failed to capture image
                Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            view = inflater.inflate(R.layout.fragment_scanner_datalogic, container, false);
            //Creando el sonido del beep por defecto
            beepManager = new BeepManager(getActivity());

            // inicializamos el adaptador
            lvAdapter = new EventosScanListAdapter(getContext(), ScannerEventosFragmentOffline.anexosString);

            lvTabDoc = (ListView) view.findViewById(R.id.lvTabDoc);

            // listener para item click
            lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    new AlertDialog.Builder(getContext())
                            .setTitle("Eliminar Elemento")
                            .setMessage("Desea eliminar " + ScannerEventosFragmentOffline.anexos.get(position).getNomAne())
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    ScannerEventosFragmentOffline.anexosString.remove(position);
                                    ScannerEventosFragmentOffline.anexos.remove(position);
                                    lvAdapter.notifyDataSetChanged();
                                }})
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                }
            });

            lvTabDoc.setAdapter(lvAdapter);

            etCode = (EditText) view.findViewById(R.id.etCode);
            scanerTitle = (TextView) view.findViewById(R.id.scanerTitle);
            textViewResult = (TextView) view.findViewById(R.id.textViewResult);
            buttonManual = (Button) (view.findViewById(R.id.buttonManual));

            // Typed codes are trimmed. An empty code only shows a toast; otherwise the code is
            // processed with a beep and the field is cleared.
            buttonManual.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String codigo = etCode.getText().toString().trim();
                    if (codigo.toString().length() > 0) {
                        processResponsable(codigo, true);
                        etCode.setText("");
                    } else {
                        Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_LONG).show();
                    }
                }
            });

            // crean la seccion boton
            creaBoton();
            // Read before any code can arrive, so processResponsable already knows whether to call
            // buscarOtraMarca.
            leeOpcionUnoUnoTareoAPK();

            // Uses the same param3 key as leeOpcionUnoUnoTareoAPK.
            Maetabdet filAne = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "FilxTipAneApk", "A");
            filtro = "PER";
            if(filAne != null){
                filtro = BOUtil.null2blank(filAne.getDesAux()).trim();
            }
            return view;
        }

        /**
         * Matches DesAux after uppercasing and trimming, so " s " enables the option.
         */
        private void leeOpcionUnoUnoTareoAPK() {
            Maetabdet obj = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "UnoUnoTareoApk", "A");
            if (obj != null) {
                if (obj.getDesAux().toUpperCase().trim().equals("S")) {
                    UnoUnoTareoApk = true;
                }
            }
        }

        /**
         * Rebuilds the count button with a new adapter on every call. The count is the in-memory
         * list size in participant mode, otherwise BOMarcas.contarAnexos. Exactly 1 gives the
         * singular label (" 1 Registro "), while 0 or 2 give " Registros ".
         */
        private void creaBoton() {
            String registro = " Registros ";
            int nro_registros;
            if (ScannerEventosFragmentOffline.Ver_Responsables) {
                nro_registros = ScannerEventosFragmentOffline.anexosString.size();
            } else {
                BOMarcas a = new BOMarcas(getContext(), new Anexos());
                nro_registros = a.contarAnexos();
            }

            if (nro_registros == 1) {
                registro = " Registro ";
            }

            sectionAdapter = new SectionedRecyclerViewAdapter();
            DataSectionButton ds = new DataSectionButton("Titulo", new Eventos(" " + nro_registros + registro, R.drawable.employee3), new DataSectionButton.ClickEvent() {
                @Override
                public void onClick() {
                    // Unlike the manual button, this path does not trim the code before the length
                    // check, and it returns focus to etCode afterwards.
                    String codigo = BOUtil.null2blank(etCode.getText().toString());
                    if (codigo.toString().length() > 0) {
                        processResponsable(codigo, true);
                        etCode.setText("");
                    } else {
                        Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_LONG).show();
                    }
                    etCode.requestFocus();
                }
            });

            sectionAdapter.addSection(ds);

            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            GridLayoutManager glm = new GridLayoutManager(getContext(), 1);
            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(sectionAdapter);

            // The data button is rebuilt together with the count button.
            creaBotonAnexos();
        }

        /**
         * In participant mode the data list is hidden. Otherwise its button opens
         * listarResponsables, whose callback calls creaBoton so the count reflects changes made
         * there.
         */
        private void creaBotonAnexos() {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.lista_anexos);
            if (ScannerEventosFragmentOffline.Ver_Responsables) {
                recyclerView.setVisibility(View.GONE);
            } else {
                SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();

                DataSectionButton ds = new DataSectionButton("Titulo",
                        new Eventos("Mostrar Datos", R.drawable.employee3),
                        new DataSectionButton.ClickEvent() {
                            @Override
                            public void onClick() {
                                listarResponsables obj = new listarResponsables(getContext(),
                                        new listarResponsables.ClickEvent() {
                                            @Override public void onClick() {creaBoton();}
                                        });
                                obj.mostrarRegistros();
                            }
                        });

                sectionAdapter.addSection(ds);
                GridLayoutManager glm = new GridLayoutManager(getContext(), 1);
                recyclerView.setLayoutManager(glm);
                recyclerView.setAdapter(sectionAdapter);
            }
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {

        }

        /**
         * Cleans the code with limpiaCodigoEscaneado and looks it up with the current type filter.
         * A record that is found is either added to the participant lists or saved as a mark; a
         * missing record shows a not-found message.
         */
        private void processResponsable(String codigo, boolean beep) {
            String codigoLimpio = BOUtil.limpiaCodigoEscaneado(codigo);

            //Buscar Data
            Anexos anexoPorIdeAndTipAne = AnexosDAO.getInstance(getContext()).getAnexoPorIdeAndTipAne(codigoLimpio,filtro);
            tmpAnexo = anexoPorIdeAndTipAne;
            if (anexoPorIdeAndTipAne != null) {
                // When the option is on, buscarOtraMarca runs before either branch and passes the
                // IniTur and FinTur values for this record.
                if (UnoUnoTareoApk){
                    buscarOtraMarca(anexoPorIdeAndTipAne);
                }

                if (ScannerEventosFragmentOffline.Ver_Responsables) { //para ver registro del participantes
                    // contains compares with Anexos.equals, so whether a repeat is detected
                    // depends on that method.
                    if (ScannerEventosFragmentOffline.anexos.contains(tmpAnexo)) {
                        Toast.makeText(getContext(), "Registro ya ha sido agregado : " + BOUtil.null2blank(codigoLimpio), Toast.LENGTH_SHORT).show();
                    } else { // si no está se agrega

                        if (beep) {
                            beepManager.playBeepSoundAndVibrate();
                        }
                        Toast.makeText(getContext(), "Registro agregado : " + codigoLimpio, Toast.LENGTH_LONG).show();
                        // se agrega a la lista
                        ScannerEventosFragmentOffline.anexos.add(tmpAnexo);
                        // Display lines have the form "ide : name", for example "A1 : B"; the same
                        // position in anexos holds the record.
                        ScannerEventosFragmentOffline.anexosString.add(tmpAnexo.getIdeAne1() + " : " + tmpAnexo.getNomAne());
                        // se actualiza el boton
                        creaBoton();
                        //se actualiza lista de anexos
                        lvAdapter = new EventosScanListAdapter(getContext(), ScannerEventosFragmentOffline.anexosString);
                        lvTabDoc.setAdapter(lvAdapter);
                        // listener para item click
                        lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                new AlertDialog.Builder(getContext())
                                        .setTitle("Eliminar Elemento")
                                        .setMessage("Desea eliminar " + ScannerEventosFragmentOffline.anexos.get(position).getNomAne())
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                                ScannerEventosFragmentOffline.anexosString.remove(position);
                                                ScannerEventosFragmentOffline.anexos.remove(position);
                                                lvAdapter.notifyDataSetChanged();
                                                creaBoton();
                                            }})
                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int whichButton) {
                                            }
                                        }).show();
                            }
                        });
                    }
                } else {
                    // en la mitad de los casos se pide una foto
                    boolean bShowCamera = Math.random() < 0.5;

                    if (bShowCamera) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
                    } else {
                        GuardarAnexo(tmpAnexo,true);
                        processScannedCode(tmpAnexo.getIdeAne1());
                    }
                }
            } else {
                mostrarTexto("DNI no encontrado : " + BOUtil.null2blank(codigoLimpio), "#a30303");
            }
            // Runs on every path, including not-found codes.
            lvAdapter.notifyDataSetChanged();
        }

        /**
         * A true result from guardarMarca shows the record details, beeps and refreshes the count.
         * A false result is reported as already added. Both callers pass beep true, so codes from
         * onRead also beep when saved.
         */
        private void GuardarAnexo(Anexos anexo, boolean beep) {
            BOMarcas bo = new BOMarcas(this.getContext(), anexo);
            boolean guardado = bo.guardarMarca(anexo);
            if (guardado) {

                String textoDatos = "DNI : " + anexo.getIdeAne1() + "\n" +
                        "Nombre : " + anexo.getNomAne() + "\n" +
                        "ID : " + anexo.getCodAne() + "\n";
                mostrarTexto(textoDatos, "#011342");
                if (beep) {
                    beepManager.playBeepSoundAndVibrate();
                }
                creaBoton();
            } else {
                mostrarTexto("DNI ya ha sido agregado : " + BOUtil.null2blank(anexo.getCodAne()), "#a30303");
            }
        }


        private void processScannedCode(String code ) {

            // One timestamp is taken and passed on, so the lookup and the clock row share the same
            // moment.
            String now = getDate();

            // This lookup uses the code alone, without the type filter applied in
            // processResponsable.
            Anexos anexo = getValidAnexos(code,now);

            insertRecordIfAnexoExists(now, anexo);

        }

        private void insertRecordIfAnexoExists(String now, Anexos anexo) {

            // Each row is built with CodMar 0, FlkMarAut 1 and FlkMig 0. The coordinates are 0,0
            // when no location is available.
            Plreloj plreloj = new Plreloj();
            plreloj.setCodAne(anexo.getCodAne());
            plreloj.setCodEmp(anexo.getCodEmp());
            plreloj.setHoraFecha(now);
            plreloj.setCodMar(Integer.parseInt("0"));
            plreloj.setFlkMarAut(1);
            plreloj.setGeoLat(getCoordinates()[0]);
            plreloj.setGeoLon(getCoordinates()[1]);
            plreloj.setFlkMig(0);

            // Insert failures are only printed, and the count below still runs.
            try {
                PlrelojDAO.getInstance(getContext()).insert(plreloj);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // The first eight characters of now are the yyyyMMdd date part produced by getDate.
            PlrelojDAO.getInstance(getContext()).cuentaReloj(now.substring(0, 8), "");
        }


        private Anexos getValidAnexos(String result,String now) {
            return AnexosDAO.getInstance(getContext()).getAnexoPorIde(result);
        }

        /**
         * Returns latitude then longitude. Both stay 0 when location is unavailable or the tracker
         * throws; an exception also shows a toast.
         */
        private double[] getCoordinates() {
            double latitude = 0;
            double longitude = 0;
            try {
                GPSTracker gps = new GPSTracker(getContext());
                if (gps.canGetLocation()) {
                    if (gps.getLocation() != null) {
                        latitude = gps.getLocation().getLatitude();
                        longitude = gps.getLocation().getLongitude();
                    }
                }
            } catch (Exception ex) {
                Toast.makeText(getActivity(), "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            double geo[] = new double[2];
            geo[0] = latitude;
            geo[1] = longitude;

            return geo;
        }


        private String BmpToBase64(Bitmap bitmap) {

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

            byte[] byteArray = byteArrayOutputStream.toByteArray();

            // Base64.DEFAULT wraps the output with line breaks, and that text is what gets stored.
            return Base64.encodeToString(byteArray, Base64.DEFAULT);
        }


        private String getDate() {
            Calendar calendar = Calendar.getInstance();
            // Calendar months start at 0, hence the +1. For example, month field 0, day 5, hour 9,
            // minute 7 and second 3 give "01", "05" and "09:07:03". The year is not padded, and
            // milliseconds are always ".000".
            String now = calendar.get(Calendar.YEAR)
                    + leadingZero(calendar.get(Calendar.MONTH) + 1)
                    + leadingZero(calendar.get(Calendar.DAY_OF_MONTH)) + " "
                    + leadingZero(calendar.get(Calendar.HOUR_OF_DAY)) + ":"
                    + leadingZero(calendar.get(Calendar.MINUTE)) + ":"
                    + leadingZero(calendar.get(Calendar.SECOND));
            return now + ".000";
        }

        private String leadingZero(int dateParam) {
            // Pads values 0 to 9 to two digits: 7 becomes "07", while 12 stays "12".
            return (dateParam < 10 ? "0" + dateParam : "" + dateParam);
        }

        private void mostrarTexto(String texto, String colorHexPadre) {
            textViewResult.setText(texto);
        }

        /**
         * If constructing BarcodeManager throws, no listeners are registered and mBarcodeManager
         * keeps its previous value, which is null on first use.
         */
        private void initScan() {
            try {
                mBarcodeManager = new BarcodeManager();
            } catch (Exception ex) {
                return;
            }
            registerListeners();

        }

        private void registerListeners() {
            // Any registration failure is swallowed, so the remaining listeners after the failing
            // call are not added.
            try {
                mBarcodeManager.addReadListener(this);
                mBarcodeManager.addStartListener(this);
                mBarcodeManager.addStopListener(this);
                mBarcodeManager.addTimeoutListener(this);
            } catch (Exception ex) {

            }
        }

        private void releaseListeners() {
            // Only DecodeException is caught here; other exceptions propagate to onPause.
            try {
                mBarcodeManager.removeReadListener(this);
                mBarcodeManager.removeStartListener(this);
                mBarcodeManager.removeStopListener(this);
                mBarcodeManager.removeTimeoutListener(this);
            } catch (DecodeException ignored) {
            }

        }

        private void buscarOtraMarca(Anexos anexo) {

            // Passes the record's ide and code together with the shift bounds from the temporary
            // JSON map, with null turned into blank.
            MaropeDAO
                    .getInstance(getContext())
                    .borrarMarcaPorIdeAne1(
                            anexo.getIdeAne1(),
                            anexo.getCodAne(),
                            BOUtil.null2blank(BOUtil.json_temporal.get("IniTur")),
                            BOUtil.null2blank(BOUtil.json_temporal.get("FinTur")));

        }


        @Override
        public void onPause() {
            super.onPause();
            // The null check skips release when initScan never managed to create a manager.
            if (mBarcodeManager != null) {
                releaseListeners();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            // A new BarcodeManager and set of listeners is created on every resume;
            // onPause releases them.
            initScan();
            // With no selected form, the adapter built in onCreateView is reused instead of a new
            // one.
            if (TabDocListActivity.selectedForm != null) {
                lvAdapter = new EventosScanListAdapter(getContext(), ScannerEventosFragmentOffline.anexosString);
            }
            lvTabDoc.setAdapter(lvAdapter);
            lvAdapter.notifyDataSetChanged();
        }

        @Override
        public void onRead(DecodeResult result) {
            // Exceptions while handling a read are swallowed so the listener keeps running. Reads
            // pass beep false, and ignoreStop is set even when result is null.
            if (result != null) {
                try {
                    etCode.setText("");
                    processResponsable(BOUtil.null2blank(result), false);
                } catch (NullPointerException npe) {
                } catch (Exception e) {
                }
            }
            ignoreStop = true;
        }

        @Override
        public void onScanStarted() {
            // no necesario
        }

        @Override
        public void onScanStopped() {
            // Only clears the flag set by onRead or onScanTimeout.
            if (ignoreStop) {
                ignoreStop = false;
            }
        }

        @Override
        public void onScanTimeout() {
            ignoreStop = true;
        }

    }

    /**
     * Shows the static package search list. The list and its adapter are replaced with empty ones
     * each time the view is created.
     */
    public static class WsFragment extends Fragment {
        private ProgressBar progres01;
        private android.app.AlertDialog alertDialog;


        public static WsFragment newInstance() {
            return new WsFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_busq_paquetes, container, false);

            paquetesBusPaquetes = new ArrayList<Map<String, Object>>();
            lvAdapterBusPaquetes = new PaquetesBusqAdapter(getContext(), paquetesBusPaquetes);
            ListBusPaquetes = (ListView) rootView.findViewById(R.id.lvTabDoc);
            ListBusPaquetes.setAdapter(lvAdapterBusPaquetes);
            lvAdapterBusPaquetes.notifyDataSetChanged();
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

    @Override
    public void finish() {
        super.finish();
        // Photo files are removed after the activity finishes.
        borrarAdjuntos(currentPhotoPath1);
        borrarAdjuntos(currentPhotoPath2);
    }

    /**
     * A path that names no existing file is skipped, and any error during deletion is swallowed.
     */
    private void borrarAdjuntos(String adj) {
        try {
            File fdelete = new File(adj);
            if (fdelete.exists()) {
                fdelete.delete();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Controla la creacion de las pestañas y los datos enviados a los otros Fragmentos
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * addFragment appends to both lists together, so a position indexes the same page in each.
         * FragmentPagerAdapter calls getItem only for pages the fragment manager does not already
         * hold.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
