/*
 * Records attendance marks for people scanned or typed in, using a two-tab pager: a hardware
 * reader tab (ScanFragment) and a manual entry tab (ManualFragment). onCreate copies the intent
 * extras into static fields, because the nested static fragments read them and share the result
 * view through those fields. Each code goes to getValidAnexos, which looks up the person, checks
 * its type against param2 and sets the shared isFound flag and resultText.
 * insertRecordIfAnexoExists then reads that flag, so the lookup must run first. It skips people
 * already marked that day, inserts a Plreloj row and appends the day's total. If the device
 * decoding library cannot be loaded, control passes to MarcasActivity and this activity finishes.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnozo.decode.BarcodeManager;
import com.belnozo.decode.DecodeException;
import com.belnozo.decode.DecodeResult;
import com.belnozo.decode.ReadListener;
import com.belnozo.device.ErrorManager;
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
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.util.Calendar;
import java.util.List;

/**
 * Implements TabListener so that action bar tab clicks move the pager. The pager's page listener
 * moves the tab back, keeping both in step.
 */
public class DataLogicMarcasActivity extends BaseActivity implements ActionBar.TabListener {
    private static final String TAG = CipherLabMarcasActivity.class.getSimpleName();
    /**
     * Set by getValidAnexos and read by insertRecordIfAnexoExists. It is reset only after a
     * successful insert or a failed lookup, so a failed insert leaves it true.
     */
    static boolean isFound = false;
    /**
     * Created in ScanFragment.onResume and set back to null in onPause, so every resume builds a
     * fresh BarcodeManager and binds a new listener to it.
     */
    static BarcodeManager decoder = null;
    static ReadListener listener = null;


    /**
     * Filled from the intent extras in onCreate. param1 is upper-cased and later parsed as an int
     * for the mark code and option lookup, param2 must equal the person's type for a match, and
     * all five values are forwarded in the MarcasActivity fallback.
     */
    private static String param1;
    private static String param2;
    private static String param3;
    private static String codane_task;
    private static String desopc;
    /**
     * Assigned only when ManualFragment builds its view, so it stays null until the manual page
     * has been created. The logo click handler checks for null for this reason.
     */
    private static EditText etCodeManual;
    /**
     * The activity's shared result view. Every fragment writes the lookup summary and the daily
     * total into it.
     */
    private static TextView textViewResult;
    /**
     * Summary text built by the last getValidAnexos call, or empty after a failed lookup. The
     * caller copies it into textViewResult.
     */
    private static String resultText;
    private TextView textViewTitulo;

    private ImageView dravozaCodeBar;

    /**
     * The {@link android.support.v4.view.PagerAdapter} that will provide
     * fragments for each of the sections. We use a
     * {@link FragmentPagerAdapter} derivative, which will keep every
     * loaded fragment in memory.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;

    /**
     * The {@link ViewPager} that will host the section contents.
     */
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed_scanning);

        // Without extras the static params keep whatever an earlier launch left. Callers must pass
        // OPCION_PARAM1, because toUpperCase is called on it directly.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
            codane_task = extras.getString("CODANE_TASK");
            desopc = extras.getString("DESOPC");
        }

        dravozaCodeBar = (ImageView) findViewById(R.id.sidigeerp);
        textViewTitulo = (TextView) findViewById(R.id.scanerTitle);

        // param1 must be numeric text, because the option that supplies the screen title is looked
        // up by its integer value.
        Opciones opciones = OpcionesDAO.getInstance(this).getOpcionxParam1(Integer.parseInt(param1));
        textViewTitulo.setText(opciones.getDesOpc());

        textViewResult = (TextView) findViewById(R.id.textViewResult);

        // Create the adapter that will return a fragment for each of the two
        // sections of the activity.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // ViewPager raises any limit below 1 to 1, so the page next to the current one is still
        // created and kept.
        mViewPager.setOffscreenPageLimit(0);

        // When swiping between different sections, select the corresponding
        // tab.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting the tab here calls onTabSelected, which sets the same page again and
                // so has no further effect.
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // For each of the sections in the app, add a tab to the action bar.
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            // Create a tab with text corresponding to the page title defined by
            // the adapter. Also specify this Activity object, which implements
            // the TabListener interface, as the callback (listener) for when
            // this tab is selected.
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(mSectionsPagerAdapter.getPageTitle(i))
                            .setTabListener(this));
        }

        // Tapping the logo clears the typed code, if the manual page exists, and the result area.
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
        // Tab clicks drive the pager. Together with the page listener in onCreate this keeps tab
        // and page in step in both directions.
        mViewPager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {

    }

    /**
     * Manual entry page. A typed code goes through the same lookup and insert steps as a scan, but
     * the row is flagged as manual.
     */
    public static class ManualFragment extends Fragment {
        private Button manualBtn;

        public static ManualFragment newInstance() {
            return new ManualFragment();
        }

        public ManualFragment() {
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_manual, container, false);

            etCodeManual = (EditText) rootView.findViewById(R.id.etCode);
            manualBtn = (Button) rootView.findViewById(R.id.buttonManual);
            manualBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Trimming first means a code of only spaces counts as empty and shows the
                    // prompt toast without any lookup.
                    String codigo = etCodeManual.getText().toString();
                    codigo = codigo.trim();
                    if (codigo.length() == 0) {
                        Toast.makeText(getActivity(), "Ingresar Codigo", Toast.LENGTH_SHORT).show();
                    } else {
                        // Closes the keyboard before processing so the result text and toasts are
                        // not hidden behind it.
                        hideSoftKeyboard(getActivity());
                        processScannedCode(codigo);
                    }
                }
            });

            return rootView;
        }

        /**
         * Returns {latitude, longitude}. Both stay 0 when no location is available or GPSTracker
         * throws, and a toast reports the exception. Each call builds a new tracker, so the two
         * calls per record may read different fixes.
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

            double _coordinates[] = new double[]{latitude, longitude};
            return _coordinates;

        }

        /**
         * Pads single digits to two characters, for example 7 becomes "07" while 12 stays "12".
         */
        private String leadingZero(int d) {
            return (d < 10 ? "0" + d : d + "");
        }

        /**
         * Builds "yyyyMMdd HH:mm:ss.000" from the device clock. Calendar.MONTH is zero-based,
         * hence the +1, so MONTH 2 yields "03". The first eight characters form the day key that
         * the insert step cuts off with substring(0, 8).
         */
        private String getDate() {

            Calendar c = Calendar.getInstance();

            String _fecha = String.valueOf(c.get(Calendar.YEAR))
                    + leadingZero(c.get(Calendar.MONTH) + 1)
                    + leadingZero(c.get(Calendar.DAY_OF_MONTH))
                    + " "
                    + leadingZero(c.get(Calendar.HOUR_OF_DAY))
                    + ":"
                    + leadingZero(c.get(Calendar.MINUTE))
                    + ":"
                    + leadingZero(c.get(Calendar.SECOND));

            return _fecha + ".000";
        }

        /**
         * Lookup runs before the insert because it sets isFound and resultText, which the insert
         * step reads.
         */
        private void processScannedCode(String code) {

                String _date = getDate();

                Anexos anexo = getValidAnexos(code, _date);

                // The summary is shown before inserting so that the insert step can clear it on a
                // duplicate and then append the total.
                textViewResult.setText(resultText);

                // true marks the row as manual, which stores FlkMarAut 0.
                insertRecordIfAnexoExists(_date, anexo, true);
        }

        /**
         * Does nothing beyond showing the total unless the preceding lookup set isFound. anexo is
         * non-null whenever isFound is true.
         */
        private void insertRecordIfAnexoExists(String _date, Anexos anexo, boolean isManual) {
            Plreloj marca_ant;

            if (isFound) {

                // Checks for an existing mark by the same person, with the same mark code, on the
                // same yyyyMMdd day, so each person gets at most one mark per code per day.
                marca_ant = PlrelojDAO.getInstance(getContext()).validaMarca(anexo.getCodAne(), param1, _date.substring(0, 8));

                if (marca_ant == null) {

                    Plreloj plreloj = new Plreloj();
                    plreloj.setCodAne(anexo.getCodAne());
                    plreloj.setCodEmp(anexo.getCodEmp());
                    plreloj.setHoraFecha(_date);
                    plreloj.setCodMar(Integer.parseInt(param1));
                    // FlkMarAut is 0 for manual entries and 1 for reader scans.
                    plreloj.setFlkMarAut(isManual == true ? 0 : 1);
                    plreloj.setGeoLat(getCoordinates()[0]);
                    plreloj.setGeoLon(getCoordinates()[1]);
                    // New rows always start with FlkMig 0.
                    plreloj.setFlkMig(0);

                    try {
                        PlrelojDAO.getInstance(getContext()).insert(plreloj);
                        isFound = false;

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Duplicate for the day: the summary is cleared, so only the total line
                    // remains, and a toast names the person code.
                    textViewResult.setText("");
                    Toast.makeText(getContext(), "Registro ya ha sido agregado : " + anexo.getCodAne(), Toast.LENGTH_SHORT).show();
                }

            }

            // The total is appended on every path, including failed lookups and duplicates. It
            // counts the day's rows for mark code param1.
            String total = PlrelojDAO.getInstance(getContext()).cuentaReloj(_date.substring(0, 8), param1);
            textViewResult.setText(textViewResult.getText().toString() + "\n\nTOTAL : " + total + " registros. ");
        }

        /**
         * Looks the code up with getAnexoPorIde. A row counts as valid only if its xTipAne equals
         * param2, so getxTipAne must not return null on a found row.
         */
        private Anexos getValidAnexos(String result, String _date) {
            Anexos anexo = AnexosDAO.getInstance(getContext()).getAnexoPorIde(result);

            if (anexo != null && anexo.getxTipAne().equals(param2)) {

                isFound = true;
                resultText = "Nombre : " + anexo.getNomAne() + "\nID : " + anexo.getCodAne() + "\nFecha : " + _date + "\nPosicion : Lat:" + getCoordinates()[0] + ",Long:" + getCoordinates()[1];

            } else {

                resultText = "";
                // A found row of the wrong type takes this branch too and is still returned, but
                // isFound is false, so the insert step skips it.
                Toast.makeText(getContext(), "Registro no encontrado : " + result, Toast.LENGTH_LONG).show();
                isFound = false;

            }
            return anexo;
        }

        @Override
        public void onPause() {
            super.onPause();
            // The input is disabled while paused and enabled again in onResume.
            etCodeManual.setEnabled(false);
        }

        @Override
        public void onResume() {
            super.onResume();
            etCodeManual.setEnabled(true);
        }
    }

    /**
     * Needs a focused view in the activity, because the window token comes from getCurrentFocus().
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Static copy of the fragments' date format, used by CameraFragment's callback: "yyyyMMdd
     * HH:mm:ss.000".
     */
    private static String getDate() {

        Calendar c = Calendar.getInstance();

        String _fecha = String.valueOf(c.get(Calendar.YEAR))
                + leadingZero(c.get(Calendar.MONTH) + 1)
                + leadingZero(c.get(Calendar.DAY_OF_MONTH))
                + " "
                + leadingZero(c.get(Calendar.HOUR_OF_DAY))
                + ":"
                + leadingZero(c.get(Calendar.MINUTE))
                + ":"
                + leadingZero(c.get(Calendar.SECOND));

        return _fecha + ".000";
    }

    private static String leadingZero(int d) {
        return (d < 10 ? "0" + d : d + "");
    }



    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Page 0 is the hardware reader. If creating it raises NoClassDefFoundError,
         * MarcasActivity starts without extras and this activity finishes, while a manual page is
         * still returned so the adapter never yields null.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Without the DataLogic library, fall back to MarcasActivity.

            if (position == 0) {
                try {
                    return ScanFragment.newInstance();
                }catch (NoClassDefFoundError ex){
                    Intent iMarcas = new Intent(DataLogicMarcasActivity.this, MarcasActivity.class);
                    startActivity(iMarcas);
                    DataLogicMarcasActivity.this.finish();
                    return ManualFragment.newInstance();

                }

            }else{
                return ManualFragment.newInstance();
            }
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        /**
         * Titles match the two pages from getItem. Any other position yields null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Lector";
                case 1:
                    return "Manual";
            }
            return null;
        }
    }

    /**
     * Hardware reader page. It binds a ReadListener to a BarcodeManager in onResume and removes it
     * in onPause, and each read is marked as automatic.
     */
    public static class ScanFragment extends Fragment {

        private TextView reader;

        public static ScanFragment newInstance() {
            return new ScanFragment();
        }

        public ScanFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_reader, container, false);
            reader = (TextView) rootView.findViewById(R.id.reader);
            // Shown only as an on-screen instruction, because reads arrive through the listener
            // and not through this view.
            reader.setText("Presione cualquier botton de la parte delantera (IZQ o DER).(Dispositivo DataLogic)");
            return rootView;
        }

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

            double _coordinates[] = new double[]{latitude, longitude};
            return _coordinates;

        }

        private String leadingZero(int d) {
            return (d < 10 ? "0" + d : d + "");
        }

        private String getDate() {

            Calendar c = Calendar.getInstance();

            String _fecha = String.valueOf(c.get(Calendar.YEAR))
                    + leadingZero(c.get(Calendar.MONTH) + 1)
                    + leadingZero(c.get(Calendar.DAY_OF_MONTH))
                    + " "
                    + leadingZero(c.get(Calendar.HOUR_OF_DAY))
                    + ":"
                    + leadingZero(c.get(Calendar.MINUTE))
                    + ":"
                    + leadingZero(c.get(Calendar.SECOND));

            return _fecha + ".000";
        }

        /**
         * Unlike the manual path, the raw scan is cleaned with BOUtil.limpiaCodigoEscaneado before
         * the lookup.
         */
        private void processScannedCode(String code) {

            code = BOUtil.limpiaCodigoEscaneado(code);
            String _date = getDate();

            Anexos anexo = getValidAnexos(code, _date);

            textViewResult.setText(resultText);

            // false stores FlkMarAut 1 for reader scans.
            insertRecordIfAnexoExists(_date, anexo, false);

        }

        /**
         * Follows the same rules as ManualFragment's version: one mark per person, code and day,
         * then the total is appended.
         */
        private void insertRecordIfAnexoExists(String _date, Anexos anexo, boolean isManual) {
            Plreloj marca_ant;

            if (isFound) {

                // The day key is the first eight characters of _date, in yyyyMMdd form.
                marca_ant = PlrelojDAO.getInstance(getContext()).validaMarca(anexo.getCodAne(), param1, _date.substring(0, 8));

                if (marca_ant == null) {

                    Plreloj plreloj = new Plreloj();
                    plreloj.setCodAne(anexo.getCodAne());
                    plreloj.setCodEmp(anexo.getCodEmp());
                    plreloj.setHoraFecha(_date);
                    plreloj.setCodMar(Integer.parseInt(param1));
                    plreloj.setFlkMarAut(isManual == true ? 0 : 1);
                    plreloj.setGeoLat(getCoordinates()[0]);
                    plreloj.setGeoLon(getCoordinates()[1]);
                    plreloj.setFlkMig(0);

                    try {
                        PlrelojDAO.getInstance(getContext()).insert(plreloj);
                        isFound = false;

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    textViewResult.setText("");
                    Toast.makeText(getContext(), "Registro ya ha sido agregado : " + anexo.getCodAne(), Toast.LENGTH_SHORT).show();
                }

            }

            // The total is appended whether or not a row was inserted.
            String total = PlrelojDAO.getInstance(getContext()).cuentaReloj(_date.substring(0, 8), param1);
            textViewResult.setText(textViewResult.getText().toString() + "\n\nTOTAL : " + total + " registros. ");
        }

        /**
         * Same matching rule as the manual page: the person must exist and its type must equal
         * param2.
         */
        private Anexos getValidAnexos(String result, String _date) {
            Anexos anexo = AnexosDAO.getInstance(getContext()).getAnexoPorIde(result);

            if (anexo != null && anexo.getxTipAne().equals(param2)) {

                isFound = true;
                resultText = "Nombre : " + anexo.getNomAne() + "\nID : " + anexo.getCodAne() + "\nFecha : " + _date + "\nPosicion : Lat:" + getCoordinates()[0] + ",Long:" + getCoordinates()[1];

            } else {

                resultText = "";
                Toast.makeText(getContext(), "Registro no encontrado : " + result, Toast.LENGTH_LONG).show();
                isFound = false;

            }
            return anexo;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);

        }

        /**
         * Removing the listener and dropping the decoder stops reads while paused. Any exception
         * is only printed, and the decoder stays set in that case.
         */
        @Override
        public void onPause() {
            super.onPause();
            reader.setEnabled(false);
            if (decoder != null) {
                try {
                    decoder.removeReadListener(listener);
                    decoder = null;
                } catch (Exception e) {
                    System.err.println("Error while trying to bind a listener to BarcodeManager");
                }

            }
        }

        @Override
        public void onResume() {
            super.onResume();
            reader.setEnabled(true);

            // A fresh decoder is built only when none remains from an earlier resume.
            if (decoder == null) {
                try {
                    decoder = new BarcodeManager();
                    ErrorManager.enableExceptions(true);
                } catch (NoClassDefFoundError ex) {
                    // The device library is missing: all five extras are forwarded to
                    // MarcasActivity and the hosting activity finishes.
                    Intent iMarcas = new Intent(getContext(), MarcasActivity.class);
                    iMarcas.putExtra("OPCION_PARAM1", param1);
                    iMarcas.putExtra("OPCION_PARAM2", param2);
                    iMarcas.putExtra("OPCION_PARAM3", param3);
                    iMarcas.putExtra("CODANE_TASK", codane_task);
                    iMarcas.putExtra("DESOPC", desopc);
                    startActivity(iMarcas);
                    Activity activity = (Activity) getContext();
                    activity.finish();
                }

            }
            try {
                // A new listener is created on each resume and replaces the static one that
                // onPause will later remove.
                listener = new ReadListener() {
                    @Override
                    public void onRead(DecodeResult decodeResult) {
                        // Null reads are ignored. Exceptions while processing a read are
                        // swallowed, so one bad scan leaves the listener bound.
                        if (decodeResult != null) {
                            try {
                                String code = BOUtil.null2blank(decodeResult);
                                processScannedCode(code);
                            } catch (NullPointerException ex) {

                            } catch (Exception ex) {
                            }
                        }
                    }
                };
                decoder.addReadListener(listener);
            } catch (DecodeException e) {
                System.err.println("Error while trying to bind a listener to BarcodeManager");
            } catch (NoClassDefFoundError ex) {
            }
        }
    }

    /**
     * Camera-based scanning page using a continuous-decoding DecoratedBarcodeView, with a beep on
     * each accepted read.
     */
    public static class CameraFragment extends Fragment {

        DecoratedBarcodeView barcodeView;
        BeepManager beepManager;
        /**
         * Only the most recent code is remembered. A sequence A, B, A is therefore processed three
         * times, and this fragment has no daily duplicate check.
         */
        String lastScannedCode;

        private BarcodeCallback callback = new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                if (result == null) {
                    barcodeView.setStatusText("");
                    return;
                }
                // Ignore repeated reads of the same code
                if (result.getText() != null && !result.getText().equals(lastScannedCode)) {
                    boolean isManual = false;
                    lastScannedCode = result.getText();
                    String _date = DataLogicMarcasActivity.getDate();

                    // Duplicates are compared using getText(), but the lookup uses
                    // result.toString() passed through BOUtil.null2blank.
                    Anexos anexo = getValidAnexos(BOUtil.null2blank(result.toString()), _date);

                    // A wrong-type person is returned non-null, so the beep still plays, but
                    // isFound is false and nothing is inserted.
                    if (anexo != null) {
                        textViewResult.setText(resultText);
                        beepManager.playBeepSoundAndVibrate();
                        insertRecordIfAnexoExists(_date, anexo, isManual);
                    }
                    return;
                }
                barcodeView.setStatusText("");
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        };

        public static CameraFragment newInstance() {
            return new CameraFragment();
        }

        public CameraFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_scanning, container, false);
            barcodeView = (DecoratedBarcodeView) rootView.findViewById(R.id.barcode_scanner_fragment);
            barcodeView.decodeContinuous(callback);
            barcodeView.setStatusText("QR o CODIGO DE BARRAS");
            beepManager = new BeepManager(getActivity());
            return rootView;
        }

        /**
         * Unlike the other pages this version skips the same-day duplicate check and does not
         * append a total.
         */
        private void insertRecordIfAnexoExists(String _date, Anexos anexo, boolean isManual) {

            if (isFound) {

                Plreloj plreloj = new Plreloj();
                plreloj.setCodAne(anexo.getCodAne());
                plreloj.setCodEmp(anexo.getCodEmp());
                plreloj.setHoraFecha(_date);
                plreloj.setCodMar(Integer.parseInt(param1));
                plreloj.setFlkMarAut(isManual == true ? 0 : 1);
                plreloj.setGeoLat(getCoordinates()[0]);
                plreloj.setGeoLon(getCoordinates()[1]);
                plreloj.setFlkMig(0);

                try {
                    PlrelojDAO.getInstance(getContext()).insert(plreloj);
                    isFound = false;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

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
                Toast.makeText(getContext(), "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage(), Toast.LENGTH_SHORT).show();
            }

            double _coordinates[] = new double[]{latitude, longitude};
            return _coordinates;

        }

        private Anexos getValidAnexos(String result, String _date) {
            Anexos anexo = AnexosDAO.getInstance(getContext()).getAnexoPorIde(result);

            if (anexo != null && anexo.getxTipAne().equals(param2)) {

                isFound = true;
                // This summary also starts with the person's IdeAne1 value, labelled DNI.
                resultText = "DNI : " + anexo.getIdeAne1() + "\n Nombre : " + anexo.getNomAne() + "\nID : " + anexo.getCodAne() + "\nFecha : " + _date + "\nPosicion : Lat:" + getCoordinates()[0] + ",Long:" + getCoordinates()[1];

            } else {

                resultText = "";
                Toast.makeText(getContext(), "Registro no encontrado : " + result, Toast.LENGTH_LONG).show();
                isFound = false;

            }
            return anexo;
        }

        /**
         * Pauses the camera when the page leaves view and resumes it when it returns. barcodeView
         * is null before onCreateView, hence the check.
         */
        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
            DecoratedBarcodeView barcodeView = this.barcodeView;
            if (barcodeView != null) {
                if (isVisibleToUser) {
                    barcodeView.resume();
                } else {
                    barcodeView.pause();
                }
            }
        }

        /**
         * Releases the camera with the fragment's lifecycle. onResume restarts it, and both assume
         * onCreateView has already set barcodeView.
         */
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


}
