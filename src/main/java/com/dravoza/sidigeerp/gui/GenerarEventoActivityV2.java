/*
 * Hosts a tabbed screen whose pages are a marks page, a control-data page and a scanner page, with
 * a toolbar title built from values in BOUtil.json_temporal and the button picked in
 * TabDocListActivity. Two nested fragments share state through static fields of this class, of
 * ScannerEventosFragment and of TabDocListActivity instead of through arguments. dataLogicFragment
 * takes a code from a barcode manager or from manual input, looks up the matching Anexos row, and
 * then either adds it to a shared in-memory list or saves a mark and inserts a Plreloj clock
 * record with GPS coordinates. Its barcode manager is created and its listeners registered in
 * onResume, and both are released in onPause, so scanning only happens while the fragment is
 * resumed.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.app.AlertDialog;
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
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Activity holding the view pager; its static fields are read and replaced by the nested fragments
 * and by other screens, so they outlive any single instance.
 */
public class GenerarEventoActivityV2 extends BaseActivity {
    private TextView title;
    private ViewPager viewPager;
    /**
     * Replaced with a fresh empty list each time WsFragment builds its view, so a reference kept
     * from before that point no longer feeds the visible ListView.
     */
    public static List<Map<String,Object>> paquetesBusPaquetes = new ArrayList<>();
    public static ArrayAdapter lvAdapterBusPaquetes;
    public static ListView ListBusPaquetes;
    private TabLayout tabLayout;
    private static final int pic_id = 1;

    /**
     * Overwritten on every onCreate with the launching intent's extras, which is null when the
     * intent carried none.
     */
    public static Bundle bundle;
    static boolean isFound = false;
    static BarcodeManager decoder = null;
    static ReadListener listener = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generar_evento);
        Intent intent = getIntent();
        bundle = intent.getExtras();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(BOUtil.json_temporal.get("CodOpc") +" - "+TabDocListActivity.selectedButton + " - " +BOUtil.json_temporal.get("NroPacking") +" - " +BOUtil.json_temporal.get("EstadoPaquete") );
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // setupWithViewPager reads the page titles from the pager's adapter, so setupViewPager
        // attaches the adapter before the tabs are wired.
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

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
     * Page order is fixed: position 0 is MARCA, 1 is DATOS DE CONTROL and 2 is the scanner page,
     * whose title is the only part that varies.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new GenerarEventoActivityV2.ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MarcasFragmentV2(), "MARCA");
        adapter.addFragment(new DatosControlFragment(),"DATOS DE CONTROL");

        // The reader code stored in the session picks the "CodLectora" detail row, which may be
        // null when no active row matches.
        String codigoLectora = Sesion.getInstance(this).getMaeTabApk();
        Maetabdet codlectora = MaetabdetDAO.getInstance(this).getRegCodigo(codigoLectora, "CodLectora", "A");

        // The reader type is read but every reader gets the same scanner tab
        if (codlectora!=null && codlectora.getDesAux().trim().compareTo("3")==0){
        }

        // Forms APKFRM03 and APKFRM04 label the scanner tab with
        // TabDocListActivity.scannerDescription; any other form, or no form at all, gets the label
        // "SCANNER".
        if (TabDocListActivity.selectedForm!=null) {
            switch (TabDocListActivity.selectedForm) {
                case "APKFRM03":
                case "APKFRM04":
                    adapter.addFragment(new ScannerEventosFragmentV2(), TabDocListActivity.scannerDescription);
                    break;
                default:
                    adapter.addFragment(new ScannerEventosFragmentV2(), "SCANNER");
                    break;
            }
        }
        else {
            adapter.addFragment(new ScannerEventosFragmentV2(),"SCANNER");
        }
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, so index i in both is page i.
     * FragmentPagerAdapter only calls getItem for a position whose fragment the manager has not
     * created yet.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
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

        /**
         * Adds to both lists together so they stay the same length. It does not notify the pager,
         * so pages are meant to be added before setAdapter is called.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Fragment that shows the static package list through a PaquetesBusqAdapter; the lifecycle
     * overrides only call super.
     */
    public static class WsFragment extends Fragment {

        private ProgressBar progres01;
        private AlertDialog alertDialog;

        public static WsFragment newInstance() {
            return new WsFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_busq_paquetes, container, false);

            // Each new view replaces the shared static list, adapter and ListView, so any other
            // code that fills paquetesBusPaquetes must run after this to be shown.
            paquetesBusPaquetes = new ArrayList<>();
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

    /**
     * Scanner page: codes arrive from the barcode manager's read callback, the manual button or
     * the count button, and all three go through processResponsable. What happens next depends on
     * ScannerEventosFragment.Ver_Responsables, which chooses between collecting people into a list
     * and saving marks.
     */
    public static class dataLogicFragment extends Fragment implements ReadListener, StartListener, TimeoutListener, StopListener {

        private EditText etCode;
        private BarcodeManager mBarcodeManager;
        private String lastText;
        private Button buttonManual;
        private TextView scanerTitle;
        private View view;
        private BeepManager beepManager;
        private TextView textViewResult;
        private SectionedRecyclerViewAdapter sectionAdapter;
        ListView lvTabDoc;
        ArrayAdapter lvAdapter;
        private Anexos tmpAnexo;
        private static final int PICK_FROM_CAMERA = 1;
        /**
         * Set after a read or a timeout and cleared when the scan stops; nothing else in this
         * class reads it.
         */
        private boolean ignoreStop = false;
        /**
         * When set from the "UnoUnoTareoApk" option, every accepted code first deletes that
         * person's existing marks within the current shift.
         */
        private boolean UnoUnoTareoApk = false;
        /**
         * Type filter for the Anexos lookup. It starts as "PER" and is replaced in onCreateView by
         * the trimmed DesAux of the "FilxTipAneApk" row, which may become blank.
         */
        private String filtro="PER";

        public static dataLogicFragment newInstance() {
            return new dataLogicFragment();
        }

        /**
         * Handles the camera launched by processResponsable, which set tmpAnexo before starting
         * it. A result of OK with the camera request code stores the image on tmpAnexo, saves the
         * mark and adds a clock record. A cancel shows a toast, and any other combination,
         * including OK with a different request code, shows the failure toast.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            if (requestCode == PICK_FROM_CAMERA && resultCode == Activity.RESULT_OK) {
                // Without an output location, the image-capture intent returns a small thumbnail
                // Bitmap under the "data" extra.
                Bitmap photo = (Bitmap) data.getExtras().get("data");
                tmpAnexo.setArcBase64(BmpToBase64(photo));
                GuardarAnexo(tmpAnexo, true);
                processScannedCode(tmpAnexo.getIdeAne1());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "User cancelled image capture", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            view = inflater.inflate(R.layout.fragment_scanner_datalogic, container, false);
            beepManager = new BeepManager(getActivity());
            // The list is bound to ScannerEventosFragment.anexosString, a static list shared with
            // other screens, so entries collected earlier are shown again here.
            lvAdapter = new EventosScanListAdapter(getContext(),ScannerEventosFragment.anexosString);
            lvTabDoc = (ListView) view.findViewById(R.id.lvTabDoc);
            // A position indexes both anexosString and anexos because processResponsable adds to
            // them in the same order. Deleting from both at that position keeps them aligned.
            lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    new android.support.v7.app.AlertDialog.Builder(getContext())
                            .setTitle("Eliminar Elemento")
                            .setMessage("Desea eliminar "+ScannerEventosFragment.anexos.get(position).getNomAne())
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    ScannerEventosFragment.anexosString.remove(position);
                                    ScannerEventosFragment.anexos.remove(position);
                                    lvAdapter.notifyDataSetChanged();
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Nada que hacer aquí
                                }
                            })
                            .show();
                }
            });
            lvTabDoc.setAdapter(lvAdapter);
            etCode = (EditText) view.findViewById(R.id.etCode);
            scanerTitle = (TextView) view.findViewById(R.id.scanerTitle);
            textViewResult = (TextView) view.findViewById(R.id.textViewResult);
            buttonManual = (Button) view.findViewById(R.id.buttonManual);
            buttonManual.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Input is trimmed before the length check, so a field holding only spaces
                    // counts as empty.
                    String codigoManual = etCode.getText().toString().trim();

                    if (codigoManual.toString().length() > 0) {
                        processResponsable(codigoManual, true);
                        etCode.setText("");
                    } else {
                        Toast.makeText(getContext(), "Ingresar Codigo.", Toast.LENGTH_LONG).show();
                    }
                }
            });
            // creaBoton uses the inflated view to find its RecyclerViews, so it must run after
            // view is assigned.
            creaBoton();
            leeOpcionUnoUnoTareoAPK();
            // Both the filter and the one-to-one option are keyed by TabDocScanActivity.param3, a
            // static value set by another screen.
            Maetabdet filAne =MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "FilxTipAneApk", "A");
            filtro="PER";
            if (filAne!=null){
                filtro=  BOUtil.null2blank(filAne.getDesAux()).trim();
            }



            return view;
        }

        /**
         * UnoUnoTareoApk becomes true only when DesAux is "S" after trimming, in any case; a
         * missing row or any other value leaves it false.
         */
        private void leeOpcionUnoUnoTareoAPK() {
            Maetabdet obj = MaetabdetDAO.getInstance(getContext()).getRegCodigo(TabDocScanActivity.param3, "UnoUnoTareoApk", "A");
            if (obj != null){
                if (obj.getDesAux().toUpperCase().trim().equals("S")){
                    UnoUnoTareoApk = true;
                }
            }
        }

        /**
         * Rebuilds the count button after every change. In responsible mode the count is the size
         * of the collected list; otherwise BOMarcas counts the stored marks. A count of 1 gives "
         * 1 Registro ", while 0 or 5 give " 0 Registros " or " 5 Registros ".
         */
        private void creaBoton(){
            int nro_registros=0;
            String registro=" Registros ";

            if (ScannerEventosFragment.Ver_Responsables){
                nro_registros=ScannerEventosFragment.anexosString.size();
            }
            else {
                BOMarcas boMarcas = new BOMarcas(getContext(),new Anexos());
                nro_registros=boMarcas.contarAnexos();
            }
            if (nro_registros==1){
                registro=" Registro ";
            }


            // A new adapter replaces the old one on each call, which is how the number on the
            // button is refreshed.
            sectionAdapter = new SectionedRecyclerViewAdapter();
            DataSectionButton ds = new DataSectionButton("Titulo", new Eventos(" "+nro_registros + registro, R.drawable.employee3),  new DataSectionButton.ClickEvent(){
                @Override
                public void onClick() {
                    // This path does not trim, so spaces-only input passes the length check and
                    // goes on to processResponsable.
                    String codigoManual= BOUtil.null2blank(etCode.getText().toString());
                    if (codigoManual.toString().length()>0)
                    {
                        processResponsable(codigoManual,true);
                        etCode.setText("");
                    }else {
                        Toast.makeText(getContext(),"Ingresar Codigo.",Toast.LENGTH_LONG).show();
                    }
                    etCode.requestFocus();
                }
            });
            sectionAdapter.addSection(ds);
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
            GridLayoutManager glm = new GridLayoutManager(getContext(), 1);
            recyclerView.setLayoutManager(glm);
            recyclerView.setAdapter(sectionAdapter);
            creaBotonAnexos();
        }

        /**
         * The "Mostrar Datos" button only exists outside responsible mode. It opens
         * listarResponsables, whose callback calls creaBoton so the count reflects what was
         * changed in that dialog.
         */
        private void creaBotonAnexos(){
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.lista_anexos);
            if (ScannerEventosFragment.Ver_Responsables){
                recyclerView.setVisibility(View.GONE);
            }
            else {
                SectionedRecyclerViewAdapter sectionAdapter = new SectionedRecyclerViewAdapter();

                DataSectionButton ds = new DataSectionButton("Titulo", new Eventos("Mostrar Datos", R.drawable.employee3),  new DataSectionButton.ClickEvent() {
                    @Override
                    public void onClick() {
                        listarResponsables obj = new listarResponsables(getContext(), new listarResponsables.ClickEvent() {
                            @Override
                            public void onClick() {
                                creaBoton() ;
                            }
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
         * Cleans the code, then looks the person up by id and type filter; when nothing is found,
         * only a "DNI no encontrado" message is shown. A found person has prior shift marks
         * deleted when UnoUnoTareoApk is set, and is then either collected or marked. Collection
         * is skipped when List.contains, and so Anexos.equals, finds the record already present.
         * The beep flag is false for hardware reads and true for manual entry.
         */
        private void processResponsable(String codigo,  boolean beep) {
            String sCodigo=BOUtil.limpiaCodigoEscaneado(codigo);

            tmpAnexo = AnexosDAO.getInstance(getContext()).getAnexoPorIdeAndTipAne(sCodigo,filtro);
            if (tmpAnexo!=null){



                if (UnoUnoTareoApk){
                    buscarOtraMarca(tmpAnexo);
                }
                if (ScannerEventosFragment.Ver_Responsables){
                    if (!ScannerEventosFragment.anexos.contains(tmpAnexo)) {
                        if (beep)
                            beepManager.playBeepSoundAndVibrate();
                        Toast.makeText(getContext(), "Registro agregado : " + sCodigo, Toast.LENGTH_LONG).show();

                        ScannerEventosFragment.anexos.add(tmpAnexo);
                        // The display string uses the "IdeAne1 : NomAne" pattern and is added
                        // right after the Anexos so both lists keep matching positions.
                        ScannerEventosFragment.anexosString.add(tmpAnexo.getIdeAne1() + " : " + tmpAnexo.getNomAne() );
                        creaBoton();
                        // A new adapter and click listener are installed over the same static
                        // list; this delete handler also calls creaBoton so the count updates
                        // after a removal.
                        lvAdapter = new EventosScanListAdapter(getContext(),ScannerEventosFragment.anexosString);
                        lvTabDoc.setAdapter(lvAdapter);
                        lvTabDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                new android.support.v7.app.AlertDialog.Builder(getContext())
                                        .setTitle("Eliminar Elemento")
                                        .setMessage("Desea eliminar "+ScannerEventosFragment.anexos.get(position).getNomAne())
                                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                ScannerEventosFragment.anexosString.remove(position);
                                                ScannerEventosFragment.anexos.remove(position);
                                                lvAdapter.notifyDataSetChanged();
                                                creaBoton() ;
                                            }
                                        })
                                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Nada que hacer aquí
                                            }
                                        })
                                        .show();
                            }
                        });
                    }else {
                        Toast.makeText(getContext(), "Registro ya ha sido agregado : " + BOUtil.null2blank(sCodigo), Toast.LENGTH_SHORT).show();
                    }
                }else {

                    // Math.random returns a value in [0, 1), so about half of the found codes open
                    // the camera. On that path the save and the clock record wait for
                    // onActivityResult; on the other they happen right away.
                    boolean bShowCamera = Math.random() < 0.5;
                    if (bShowCamera) {
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
                    }else {
                        GuardarAnexo(tmpAnexo, true);
                        processScannedCode(tmpAnexo.getIdeAne1());
                    }
                }
            } else {
                mostrarTexto("DNI no encontrado : " + BOUtil.null2blank(sCodigo), "#a30303");
            }
            // Runs on every path, including when the code was not found.
            lvAdapter.notifyDataSetChanged();
        }
        /**
         * Saves the mark through BOMarcas. On success it shows the person's id, name and code,
         * beeps if requested and refreshes the count. When guardarMarca returns false, it shows
         * the "ya ha sido agregado" message with CodAne instead.
         */
        private void GuardarAnexo(Anexos anexo, boolean beep) {
            BOMarcas bo = new BOMarcas(getContext(), anexo);

            boolean guardado = bo.guardarMarca(anexo);
            if (guardado) {

                mostrarTexto("DNI : " + anexo.getIdeAne1() + "\n" + "Nombre : " + anexo.getNomAne() + "\n" + "ID : " + anexo.getCodAne() + "\n", "#011342");

                if (beep)
                    beepManager.playBeepSoundAndVibrate();
                creaBoton() ;
            } else {
                mostrarTexto("DNI ya ha sido agregado : "  + BOUtil.null2blank(anexo.getCodAne()), "#a30303");
            }



        }
        /**
         * Callers run this after GuardarAnexo whether or not the mark was saved. One timestamp is
         * taken so that the record and the daily count use the same moment.
         */
        private void processScannedCode(String result) {
            String now = getDate();
            Anexos anexo = getValidAnexos(result, now);
            insertRecordIfAnexoExists(now, anexo);
        }
        /**
         * Builds a clock record with CodMar 0, FlkMarAut 1 and FlkMig 0 and inserts it. An insert
         * failure is only printed, and cuentaReloj still runs for the yyyyMMdd prefix of now,
         * which is its first eight characters.
         */
        private void insertRecordIfAnexoExists(String now, Anexos anexo) {
            Plreloj plreloj = new Plreloj();
            plreloj.setCodAne(anexo.getCodAne());
            plreloj.setCodEmp(anexo.getCodEmp());
            plreloj.setHoraFecha(now);
            plreloj.setCodMar(Integer.parseInt("0"));
            plreloj.setFlkMarAut(1);
            // getCoordinates runs once for each coordinate, so each call builds its own GPSTracker
            // and reads the location again.
            plreloj.setGeoLat(getCoordinates()[0]);
            plreloj.setGeoLon(getCoordinates()[1]);
            plreloj.setFlkMig(0);
            try {
                PlrelojDAO.getInstance(getContext()).insert(plreloj);

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            PlrelojDAO.getInstance(getContext()).cuentaReloj(now.substring(0, 8), "");
        }
        /**
         * Looks up by id alone, without the type filter used in processResponsable; the now
         * argument is not used.
         */
        private Anexos getValidAnexos(String result, String now) {
            return AnexosDAO.getInstance(getContext()).getAnexoPorIde(result);
        }
        /**
         * Falls back to 0 for both values when location is unavailable or the tracker returns no
         * location. An exception shows a toast and also keeps the zeros.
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
            double[] coordinates = {latitude, longitude};
            return coordinates;
        }

        /**
         * Encodes the photo as PNG, which is lossless, so the quality value has no effect.
         * Base64.DEFAULT inserts line breaks into the output.
         */
        private String BmpToBase64(Bitmap bmp) {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            return Base64.encodeToString(byteArray, Base64.DEFAULT);
        }

        /**
         * Produces "yyyyMMdd HH:mm:ss.000" in local time. Calendar.MONTH is zero-based, so a value
         * of 2 becomes "03", and hour 9, minute 7, second 3 become "09:07:03". The year is not
         * padded.
         */
        private String getDate() {
            Calendar calendar = Calendar.getInstance();

            String now = calendar.get(Calendar.YEAR) +
                    leadingZero(calendar.get(Calendar.MONTH) + 1)
                    + leadingZero(calendar.get(Calendar.DAY_OF_MONTH))
                    + " "
                    + leadingZero(calendar.get(Calendar.HOUR_OF_DAY))
                    + ":"
                    + leadingZero(calendar.get(Calendar.MINUTE))
                    + ":"
                    + leadingZero(calendar.get(Calendar.SECOND));
            // Milliseconds are not read; every timestamp ends in ".000".
            String microSeconds = ".000";
            now += microSeconds;
            return now;
        }
        /**
         * Pads single digits only: 7 gives "07", while 12 stays "12".
         */
        private String leadingZero(int dateParam) {
            return (dateParam < 10 ? "0" + dateParam : dateParam + "");
        }

        private void mostrarTexto(String texto, String colorHex) {
            textViewResult.setText(texto);
        }

        /**
         * If the BarcodeManager constructor throws, the method returns with mBarcodeManager null
         * and no listeners. Manual entry still works in that case, and onPause skips the release.
         */
        private void initScan() {
            try {
                mBarcodeManager = new BarcodeManager();
            } catch (Exception e) {
                return;
            }

            registerListeners();
        }

        /**
         * Any exception while adding listeners is swallowed, which can leave only some of the four
         * registered.
         */
        private void registerListeners() {
            try {
                mBarcodeManager.addReadListener(this);
                mBarcodeManager.addStartListener(this);
                mBarcodeManager.addStopListener(this);
                mBarcodeManager.addTimeoutListener(this);
            } catch (Exception e) {
            }
        }

        /**
         * Only DecodeException is caught here; any other exception propagates to onPause.
         */
        private void releaseListeners() {
            try {
                mBarcodeManager.removeReadListener(this);
                mBarcodeManager.removeStartListener(this);
                mBarcodeManager.removeStopListener(this);
                mBarcodeManager.removeTimeoutListener(this);
            } catch (DecodeException de) {
            }
        }

        /**
         * Deletes the person's marks between the shift start and end kept in BOUtil.json_temporal;
         * a missing value is passed as an empty string.
         */
        private void buscarOtraMarca(Anexos anexo) {
            MaropeDAO.getInstance(getContext()).borrarMarcaPorIdeAne1(anexo.getIdeAne1(),anexo.getCodAne(),
                    BOUtil.null2blank(BOUtil.json_temporal.get("IniTur")),
                    BOUtil.null2blank(BOUtil.json_temporal.get("FinTur")));
        }

        /**
         * Releasing and nulling the manager here pairs with initScan in onResume, so each resume
         * starts with a new manager and a single set of listeners.
         */
        @Override
        public void onPause() {
            super.onPause();
            if (mBarcodeManager != null) {
                releaseListeners();
                mBarcodeManager = null;
            }
        }

        /**
         * The list adapter is rebuilt only when a form is selected; otherwise the one from
         * onCreateView is reattached and refreshed.
         */
        @Override
        public void onResume() {
            super.onResume();
            initScan();

            if (TabDocListActivity.selectedForm!=null){
                lvAdapter = new EventosScanListAdapter(getContext(),ScannerEventosFragment.anexosString);
            }
            lvTabDoc.setAdapter(lvAdapter);
            lvAdapter.notifyDataSetChanged();
        }

        /**
         * Clears the manual field and sends the decoded value through processResponsable without a
         * beep. Any exception raised during that processing is swallowed, so a failing scan leaves
         * no message beyond what was shown before the failure.
         */
        @Override
        public void onRead(DecodeResult decodeResult) {

            if (decodeResult != null) {

                try {
                    etCode.setText("");
                    processResponsable(BOUtil.null2blank(decodeResult), false);
                }catch (NullPointerException npe){
                } catch (Exception ex) {
                }
            }

            ignoreStop = true;
        }

        @Override
        public void onScanStarted() {

        }

        /**
         * Only clears the flag set by a read or a timeout.
         */
        @Override
        public void onScanStopped() {
            if (ignoreStop) {
                ignoreStop = false;
            }
        }

        /**
         * A timeout sets the same flag as a successful read.
         */
        @Override
        public void onScanTimeout() {
            ignoreStop = true;
        }
    }
}
