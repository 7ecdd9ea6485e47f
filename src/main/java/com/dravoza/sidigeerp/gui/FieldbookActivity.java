/*
 * Records a mark for an option by reading a code from one of three tabbed pages: a reader field
 * driven by the device's side buttons, the camera barcode decoder, or a manual text field. The
 * activity reads two parameters from its launch extras and titles the screen from the matching
 * Opciones row. It also keeps the action-bar tabs and the ViewPager in step in both directions.
 * Every page follows the same order: stamp the current time, look up the Anexos by code and check
 * its type against the second parameter, show a summary in the shared result view, then insert a
 * Plreloj row with the GPS position. The pages share static state (isFound, resultText, the result
 * view, the manual field and both parameters), so the lookup must run before the insert for the
 * flag to mean anything.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Opciones;
import com.dravoza.sidigeerp.bean.Plreloj;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.OpcionesDAO;
import com.dravoza.sidigeerp.dao.PlrelojDAO;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.util.Calendar;
import java.util.List;

public class FieldbookActivity extends BaseActivity implements ActionBar.TabListener {

    private static final String TAG = CipherLabMarcasActivity.class.getSimpleName();

    /**
     * Set by each page's getValidAnexos when a code matches an Anexos of the required type, read
     * by insertRecordIfAnexoExists, and cleared after a successful insert; it is static so all
     * three fragments see one value.
     */
    static boolean isFound = false;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    private ImageView dravozaCodeBar;
    private TextView textViewTitulo;
    /**
     * param1 is the option code and must parse as an int, both for the Opciones lookup and for
     * every record's CodMar. param2 must equal an Anexos type for a code to be accepted.
     */
    private static String param1, param2;
    /**
     * Static so the static fragment classes can write into the activity's view. It is assigned in
     * onCreate before the adapter is attached, and therefore before any page can use it.
     */
    private static TextView textViewResult;
    /**
     * Assigned only when the manual page builds its view, so it stays null until then; the logo
     * click handler checks for that.
     */
    private static EditText etCodeManual;
    /**
     * Summary built by the latest lookup, or empty when the code was rejected; each page copies it
     * into the result view right after the lookup.
     */
    private static String resultText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed_scanning);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Uppercasing leaves a numeric string unchanged; what matters is that the value parses
            // with Integer.parseInt below and at each insert.
            param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            param2 = extras.getString("OPCION_PARAM2");
        }
        dravozaCodeBar = (ImageView) findViewById(R.id.sidigeerp);
        textViewTitulo = (TextView) findViewById(R.id.scanerTitle);
        // The option's description becomes the screen title.
        Opciones opc = OpcionesDAO.getInstance(this).getOpcionxParam1(Integer.parseInt(param1));
        textViewTitulo.setText(opc.getDesOpc());

        // set up the ViewPager with the sections adapter.
        textViewResult = (TextView) findViewById(R.id.textViewResult);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        mViewPager.setOffscreenPageLimit(0);
        // Selects the matching tab when the user swipes pages; onTabSelected handles the other
        // direction.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // Agregar pagina como pestaña
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(mSectionsPagerAdapter.getPageTitle(i))
                            .setTabListener(this));
        }
        // Tapping the logo clears the manual entry field (only if that page has been created) and
        // the shown result.
        dravozaCodeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (etCodeManual != null)
                    etCodeManual.setText("");
                textViewResult.setText("");
            }
        });
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        // Moves the pager to the tapped tab, which fires onPageSelected and re-selects the same
        // tab harmlessly.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) { }

    /**
     * Formats the current local time as year, two-digit month and day with no separators, then a
     * space, HH:mm:ss and a fixed .000 suffix. Calendar months start at zero, hence the +1. For
     * hour 9, minute 5, second 30 the time part is 09:05:30.000.
     */
    private static String getDate() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);
        String strMonth = leadingZero(month);
        String strDay = leadingZero(day);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        int second = c.get(Calendar.SECOND);
        String asciiDate = year + strMonth + strDay + " " + leadingZero(hour) + ":" + leadingZero(minute) + ":" + leadingZero(second);
        asciiDate += ".000";
        return asciiDate;
    }

    /**
     * Pads only values below 10: 7 becomes 07 while 12 stays 12.
     */
    private static String leadingZero(int dateParam) {
        return dateParam < 10 ? "0" + dateParam : dateParam + "";
    }

    /**
     * Hides the soft keyboard for the window of the currently focused view, so it needs a view to
     * hold focus when called.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(
                activity.getCurrentFocus().getWindowToken(), 0);
    }


    /**
     * Builds the three pages on demand; tab positions map one to one onto these page indexes.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter  {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 is the reader page and 1 the camera page; any other position, in practice 2,
         * gets the manual page.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem es llamado para instanciar el fragmento para la pagina
            if (position == 0) {
                return ScanFragment.newInstance();
            } else if (position == 1) {
                return CameraFragment.newInstance();
            }
            return ManualFragment.newInstance();
        }

        @Override
        public int getCount() {
            // 3 paginas en total
            return 3;
        }

        /**
         * Titles match getItem's order, and positions outside 0 to 2 get no title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Lector";
                case 1:
                    return "Camara";
                case 2:
                    return "Manual";
            }
            return null;
        }
    }

    /**
     * Page for a reader that types its code into a text field. A watcher spots when an entry is
     * complete and passes it through lookup and insert.
     */
    public static class ScanFragment extends Fragment {


        private TextView reader;
        private EditText etCode;
        private int eventIndex = 0;
        /**
         * Devuelve una nueva instancia de este fragmento
         **/
        public static ScanFragment newInstance() {
            return new ScanFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_tabbed_reader, container, false);
            reader = (TextView) rootView.findViewById(R.id.reader);
            etCode = (EditText) rootView.findViewById(R.id.etCode);
            reader.setText(
                    "Presione cualquier boton  de los laterales para escanear codigos de barras.(Dispositivo Fieldbook)");
            // Processes the text only when the edit left it equal to the text before the change
            // once newlines are removed. That means the change added only a newline. For example,
            // before is ABC123 and the input appends a newline, so after is also ABC123 and the
            // code is processed. Typing a single character makes after differ from before, so
            // nothing happens until the Enter arrives.
            etCode.addTextChangedListener(new TextWatcher() {
                String before = "";
                String after = "";
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    this.before = s.toString();
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    after = s.toString().replace("\n", "");
                    if (after.equals(this.before)) {
                        processScannedCode(after);
                    // Clearing the field fires the watcher again. Before is then the code and
                    // after is empty, so they differ and the code is not processed twice.
                    etCode.setText("");
                    }
                }
            });


            return rootView;
        }
        /**
         * Returns latitude then longitude from a new GPSTracker on each call. It falls back to 0,0
         * when no location is available or an exception is raised, and shows the exception message
         * in a toast.
         */
        private double[] getCoordinates(){
            GPSTracker gps = null;
            double latitude = 0,longitude=0;
            try {
                gps = new GPSTracker(getContext());
                if (gps.canGetLocation() && gps.getLocation() != null) {
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            }catch (Exception ex){
                Toast.makeText(getActivity(),"Ocurrió un error al obtener la geolocalizacion "+ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
            double coordinates[] = { latitude,longitude};

            return coordinates;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);

        }

        private String leadingZero(int dateParam) {
            return dateParam < 10 ? "0" + dateParam : dateParam + "";
        }

        /**
         * Same format as the activity's getDate: yyyyMMdd, a space, HH:mm:ss.000 in local time.
         */
        private String getDate() {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            String strMonth = leadingZero(month);
            String strDay = leadingZero(day);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            int second = c.get(Calendar.SECOND);
            String asciiDate = year + strMonth + strDay + " " + leadingZero(hour) + ":" + leadingZero(minute) + ":" + leadingZero(second);
            asciiDate += ".000";
            return asciiDate;
        }

        /**
         * Lookup must come first because it sets isFound and resultText. The insert then runs with
         * isManual false, which stores FlkMarAut as 1.
         */
        private void processScannedCode(String result) {

            String asciiDate = getDate();
            Anexos anexo = getValidAnexos(result, asciiDate);
            textViewResult.setText(resultText);
            insertRecordIfAnexoExists(asciiDate, anexo, false);
        }

        /**
         * Does nothing unless the preceding lookup set isFound. The record takes its codes from
         * the Anexos, the timestamp passed in, the option code parsed from param1, and fresh
         * coordinates.
         */
        private void insertRecordIfAnexoExists(String asciiDate, Anexos anexos, boolean isManual) {

            if (isFound) {
                Plreloj plreloj = new Plreloj();
                plreloj.setCodAne(anexos.getCodAne());
                plreloj.setCodEmp(anexos.getCodEmp());
                plreloj.setHoraFecha(asciiDate);
                plreloj.setCodMar(Integer.parseInt(param1));
                // Scanned and camera marks store 1 here, and manual marks store 0.
                plreloj.setFlkMarAut(isManual ? 0 : 1);
                // Each getCoordinates call builds its own tracker, so latitude and longitude come
                // from separate readings, separate also from those shown in resultText.
                plreloj.setGeoLat(getCoordinates()[0]);
                plreloj.setGeoLon(getCoordinates()[1]);
                plreloj.setFlkMig(0);
                try {
                    PlrelojDAO.getInstance(getContext()).insert(plreloj);
                    // The flag is cleared only on success. On an exception it stays as set, the
                    // result view is emptied and a toast reports the failure; the next lookup
                    // overwrites the flag anyway.
                    isFound = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    textViewResult.setText("");
                    Toast.makeText(getContext(), "No se pudo registrar la marca", Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Accepts the code only if an Anexos exists for it and its type equals param2. A match
         * builds the name, ID, timestamp and position summary and sets isFound. Otherwise the
         * summary is emptied, a not-found toast names the code and isFound is cleared. The Anexos
         * is returned even when its type does not match.
         */
        private Anexos getValidAnexos(String result, String asciiDate) {
            Anexos anexos = AnexosDAO.getInstance(getContext()).getAnexoPorIde(result);
            if (anexos != null && anexos.getxTipAne().equals(param2)) {
                isFound = true;
                resultText = "Nombre : " + anexos.getNomAne() + "\n" +
                        "ID : " + anexos.getCodAne()+ "\n" +
                        "Fecha : " + asciiDate + "\n" +
                        "Posicion : Lat:"+getCoordinates()[0]+",Long:"+getCoordinates()[1];
            } else {
                resultText = "";
                Toast.makeText(getContext(), "Registro no encontrado : " + result, Toast.LENGTH_LONG).show();
                isFound = false;
            }
            return anexos;
        }

        @Override
        public void onPause() {
            super.onPause();
            // The reader label is disabled while the page is paused and enabled again on resume.
            reader.setEnabled(false);
        }

        @Override
        public void onResume() {
            super.onResume();
            reader.setEnabled(true);
        }
    }

    /**
     * Page that decodes barcodes continuously with the camera. It ignores repeats of the last code
     * and runs each new code through lookup, beep and insert.
     */
    public static class CameraFragment extends Fragment {
        DecoratedBarcodeView barcodeView;
        BeepManager beepManager;
        /**
         * Last code accepted by the callback, used to skip immediate repeat reads. It is reset to
         * null after a failed insert so the same code can be scanned again.
         */
        String lastScannedCode;

        public static CameraFragment newInstance() {
            return new CameraFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_scanning, container, false);
            barcodeView = (DecoratedBarcodeView) rootView.findViewById(R.id.barcode_scanner_fragment);
            // Continuous mode keeps delivering results to the callback for as long as the view is
            // resumed.
            barcodeView.decodeContinuous(callback);
            barcodeView.setStatusText("QR o CODIGO DE BARRAS");
            beepManager = new BeepManager(getActivity());
            return rootView;
        }

        private BarcodeCallback callback = new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // A null text or the same text as the previous read clears the status line and
                // stops before any lookup.
                if (result.getText() == null || result.getText().equals(lastScannedCode)) {
                    // Previene duplicidad de lecturas inmediatas
                    barcodeView.setStatusText("");
                    return;
                }
                lastScannedCode = result.getText();
                String asciiDate = getDate();
                // The lookup inside getValidAnexos reads lastScannedCode, which holds this
                // result's text from just above. The string passed in is only used in the
                // not-found message.
                Anexos anexos = getValidAnexos(result.toString(), asciiDate);
                textViewResult.setText(resultText);
                // The beep and vibration happen after every new code, whether or not it was
                // accepted.
                beepManager.playBeepSoundAndVibrate();
                boolean isManual = false;
                insertRecordIfAnexoExists(asciiDate, anexos, isManual);
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        };

        /**
         * Same steps as the reader page's insert, except that a failure also clears
         * lastScannedCode.
         */
        private void insertRecordIfAnexoExists(String asciiDate, Anexos anexos, boolean isManual) {
            if (isFound) {
                Plreloj plreloj = new Plreloj();
                plreloj.setCodAne(anexos.getCodAne());
                plreloj.setCodEmp(anexos.getCodEmp());
                plreloj.setHoraFecha(asciiDate);
                plreloj.setCodMar(Integer.parseInt(param1));
                plreloj.setFlkMarAut(isManual ? 0 : 1);
                plreloj.setGeoLat(getCoordinates()[0]);
                plreloj.setGeoLon(getCoordinates()[1]);
                plreloj.setFlkMig(0);
                try {
                    PlrelojDAO.getInstance(getContext()).insert(plreloj);
                    isFound = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    lastScannedCode = null;
                    textViewResult.setText("");
                    Toast.makeText(getContext(), "No se pudo registrar la marca", Toast.LENGTH_LONG).show();
                }
            }
        }

        private  double[] getCoordinates(){
            GPSTracker gps = null;
            double latitude = 0,longitude=0;
            try {
                gps = new GPSTracker(getContext());
                if (gps.canGetLocation() && gps.getLocation() != null) {
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            }catch (Exception ex){
                Toast.makeText(getContext(),"Ocurrió un error al obtener la geolocalizacion "+ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
            double coordinates[] = { latitude,longitude};

            return coordinates;
        }

        /**
         * Same rule as the other pages: the Anexos must exist and its type must equal param2, and
         * the outcome is stored in isFound and resultText.
         */
        private Anexos getValidAnexos(String result, String asciiDate) {
            Anexos anexos = AnexosDAO.getInstance(getContext()).getAnexoPorIde(lastScannedCode);
            if (anexos != null && anexos.getxTipAne().equals(param2)) {
                isFound = true;
                resultText = "Nombre : " + anexos.getNomAne() + "\n" +
                        "ID : " + anexos.getCodAne() + "\n" +
                        "Fecha : " + asciiDate + "\n" +
                        "Posicion : Lat:"+getCoordinates()[0]+",Long:"+getCoordinates()[1];
            } else {
                resultText = "";
                Toast.makeText(getContext(),"Registro no encontrado : "+result,Toast.LENGTH_LONG).show();
                isFound = false;
            }
            return anexos;
        }

        /**
         * The ViewPager reports page visibility here, so the camera runs only while its page is
         * shown. The null check covers calls made before the view exists.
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
            // The camera is always released on pause.
            barcodeView.pause();
        }

        @Override
        public void onResume() {
            super.onResume();
            // On resume the camera restarts only if this page is the visible one; otherwise
            // setUserVisibleHint restarts it later.
            if (getUserVisibleHint()) {
                barcodeView.resume();
            }
        }
    }

    /**
     * Page where the user types a code and presses a button; the mark is stored as manual.
     */
    public static class ManualFragment extends Fragment {
        private Button manualBtn;


        public static ManualFragment newInstance() {
            return new ManualFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {

            View rootView = inflater.inflate(R.layout.fragment_tabbed_manual, container, false);
            // Publishes the field through the activity's static reference so the logo click can
            // clear it.
            etCodeManual = (EditText) rootView.findViewById(R.id.etCode);
            manualBtn = (Button) rootView.findViewById(R.id.buttonManual);


            manualBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Surrounding spaces are trimmed, and an empty code only shows a prompt.
                    String codigo = etCodeManual.getText().toString().trim();
                    if (codigo.length()==0) {
                        Toast.makeText(getActivity(), "Ingresar Codigo", Toast.LENGTH_SHORT).show();
                    } else {
                        // The keyboard is hidden before processing; the entry field normally holds
                        // focus at this point.
                        hideSoftKeyboard(getActivity());
                        processScannedCode(codigo);
                    }
                }
            });
            return rootView;
        }

        /**
         * Same fallback as the other pages: 0,0 when no location is available or an exception is
         * raised.
         */
        private double[] getCoordinates(){
            GPSTracker gps = null;
            double latitude = 0,longitude=0;
            try {
                gps = new GPSTracker(getContext());
                if (gps.canGetLocation() && gps.getLocation() != null) {
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            }catch (Exception ex){
                Toast.makeText(getActivity(),"Ocurrió un error al obtener la geolocalizacion "+ex.getMessage(),Toast.LENGTH_SHORT).show();
            }
            double coordinates[] = { latitude,longitude};

            return coordinates;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
        }

        private String leadingZero(int dateParam) {
            return dateParam < 10 ? "0" + dateParam : dateParam + "";
        }

        private String getDate() {
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            String strMonth = leadingZero(month);
            String strDay = leadingZero(day);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            int second = c.get(Calendar.SECOND);

            String asciiDate = year + strMonth + strDay + " " + leadingZero(hour) + ":" + leadingZero(minute) + ":" + leadingZero(second);
            asciiDate += ".000";
            return asciiDate;
        }

        /**
         * Same order as the reader page, but passes isManual true, so FlkMarAut is stored as 0.
         */
        private void processScannedCode(String result) {
            String asciiDate = getDate();
            Anexos anexo = getValidAnexos(result, asciiDate);
            textViewResult.setText(resultText);
            insertRecordIfAnexoExists(asciiDate, anexo, true);
        }

        /**
         * Identical to the reader page's insert: it runs only when isFound is set and clears it
         * after a successful insert.
         */
        private void insertRecordIfAnexoExists(String asciiDate, Anexos anexos, boolean isManual) {

            if (isFound) {
                Plreloj plreloj = new Plreloj();
                plreloj.setCodAne(anexos.getCodAne());
                plreloj.setCodEmp(anexos.getCodEmp());
                plreloj.setHoraFecha(asciiDate);
                plreloj.setCodMar(Integer.parseInt(param1));
                plreloj.setFlkMarAut(isManual ? 0 : 1);
                plreloj.setGeoLat(getCoordinates()[0]);
                plreloj.setGeoLon(getCoordinates()[1]);
                plreloj.setFlkMig(0);
                try {
                    PlrelojDAO.getInstance(getContext()).insert(plreloj);
                    isFound = false;
                } catch (Exception e) {
                    e.printStackTrace();
                    textViewResult.setText("");
                    Toast.makeText(getContext(), "No se pudo registrar la marca", Toast.LENGTH_LONG).show();
                }
            }
        }

        /**
         * Looks up the trimmed typed code, requiring the Anexos type to equal param2, and sets
         * isFound and resultText the same way as the other pages.
         */
        private Anexos getValidAnexos(String result, String asciiDate) {
            Anexos anexos = AnexosDAO.getInstance(getContext()).getAnexoPorIde(result);
            if (anexos != null && anexos.getxTipAne().equals(param2)) {
                isFound = true;
                resultText = "Nombre : " + anexos.getNomAne() + "\n" +
                        "ID : " + anexos.getCodAne() + "\n" +
                        "Fecha : " + asciiDate + "\n" +
                        "Posicion : Lat:"+getCoordinates()[0]+",Long:"+getCoordinates()[1];
            } else {
                resultText = "";
                Toast.makeText(getContext(), "Registro no encontrado : " + result, Toast.LENGTH_LONG).show();
                isFound = false;
            }
            return anexos;
        }

        @Override
        public void onPause() {
            super.onPause();
            // The shared entry field is disabled while paused and re-enabled on resume.
            etCodeManual.setEnabled(false);
        }

        @Override
        public void onResume() {
            super.onResume();
            etCodeManual.setEnabled(true);
        }
    }

}
