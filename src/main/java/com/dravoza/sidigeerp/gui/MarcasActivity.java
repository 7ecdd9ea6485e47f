/*
 * Records attendance marks for people identified by a code, using two swipeable tabs: a continuous
 * camera scanner and a manual entry field. The mark type and required person type come from the
 * intent and are kept in static fields that both fragments read. Each code is looked up with
 * AnexosDAO and checked against the required type; this sets the shared isFound flag and the
 * summary text. If the code is found and not already marked that day, a Plreloj row with a
 * timestamp and GPS coordinates is inserted. The day's total is then appended to the result view.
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
import com.dravoza.sidigeerp.bean.Plreloj;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.PlrelojDAO;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.util.Calendar;
import java.util.List;

public class MarcasActivity extends  BaseActivity implements ActionBar.TabListener {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Mark type from OPCION_PARAM1, upper-cased. It is parsed as an int for each inserted row and
     * filters the duplicate check and the daily count.
     */
    private static String param1 ;
    /**
     * Person type that a looked-up record must equal exactly for the code to be accepted.
     */
    static String param2 ;
    private String title;
    /**
     * Static so the nested static fragments can write the lookup summary and the daily total into
     * the activity's view.
     */
    private static TextView textViewResult;
    /**
     * Bound by ManualFragment.onCreateView and null until that view exists, which is why onCreate
     * and the logo click handler check it for null.
     */
    private static EditText etCodeManual;

    private static final String TAG = MarcasActivity.class.getSimpleName();

    private ImageView dravozaCodeBar;
    private TextView textViewTitulo;
    /**
     * Last code handled by the camera. Repeated decodes of the same code are ignored until this is
     * reset to empty.
     */
    static  String lastScannedCode ;
    /**
     * Set by getValidAnexos and read by insertRecordIfAnexoExists, so the lookup must run first.
     * It is reset to false after a successful insert.
     */
    static boolean isFound  = false;
    /**
     * Summary built by the last accepted lookup; it is empty after a rejected one.
     */
    private static  String resultText ;


    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabbed_scanning);


        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null) {
            // toUpperCase is called on the extra directly, so any bundle passed in must contain
            // OPCION_PARAM1.
            param1 = bundle.getString("OPCION_PARAM1").toUpperCase();
            param2 = bundle.getString("OPCION_PARAM2");
            title = bundle.getString("DESOPC");
        }

        dravozaCodeBar = (ImageView) findViewById( R.id.sidigeerp );

        textViewTitulo = (TextView)findViewById(R.id.scanerTitle);
        textViewTitulo.setText(title);

        textViewResult = (TextView)findViewById(R.id.textViewResult);



        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        mViewPager = (ViewPager)findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        final android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(android.support.v7.app.ActionBar.NAVIGATION_MODE_TABS);
        mViewPager.setOffscreenPageLimit(0);


        // Keeps the selected action bar tab in step with swipes. onTabSelected handles the
        // opposite direction.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });
        for(int i = 0; i < mSectionsPagerAdapter.getCount(); i++){

            actionBar.addTab(actionBar.newTab()
                    .setText(mSectionsPagerAdapter.getPageTitle(i))
                    .setTabListener(this));

        }

        // Tapping the logo clears the input and the result and forgets the last scanned code, so
        // the same code can be scanned again.
        dravozaCodeBar.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if ( etCodeManual != null ) {
                    etCodeManual.setText("");
                }

                textViewResult.setText("");
                lastScannedCode = "";

            }
        });

        // The same reset runs at startup because static fields keep their values from any earlier
        // instance of this screen in the process.
        if ( etCodeManual != null ) {
            etCodeManual.setText("");
        }

        textViewResult.setText("");
        lastScannedCode = "";

    }




    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {

        mViewPager.setCurrentItem(tab.getPosition());

    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }







    /**
     * Fixed two-page adapter: page 0 is the camera scanner and page 1 the manual entry, and
     * getPageTitle labels the tabs in the same order.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            // getItem is called to instantiate the fragment for the given page.
            if (position==0) {
                return CameraFragment.newInstance( );
            }
            else {
                return ManualFragment.newInstance( );
            }


        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Camara";
                case 1:
                    return "Manual";
            }
            return null;
        }
    }



    public static class ManualFragment extends Fragment {

        private Button manualBtn;


        public static ManualFragment newInstance() {
            ManualFragment fragment = new ManualFragment();

            return fragment;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            final View rootView = inflater.inflate(R.layout.fragment_tabbed_manual, container, false);

            etCodeManual = (EditText)rootView.findViewById(R.id.etCode);

            manualBtn = (Button)rootView.findViewById(R.id.buttonManual);


            manualBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The code is trimmed, so input made only of spaces is rejected with the
                    // Ingresar Codigo toast.
                    String code = etCodeManual.getText().toString().trim();

                    System.out.println("--->>>" );
                    System.out.println( code );

                    if(code.length() == 0) {
                        Toast.makeText(getActivity(), "Ingresar Codigo", Toast.LENGTH_SHORT).show();
                    }
                    else {
                        hideSoftKeyboard(getActivity());

                        processScannedCode(code);

                        // Focus goes back to the field so the next code can be typed at once.
                        etCodeManual.requestFocus();

                    }

                }
            });





            return rootView;

        }





        /**
         * Returns {latitude, longitude}. Both stay 0 when the tracker has no location or throws,
         * and in the error case a toast shows the exception message.
         */
        private double[] getCoordinates ( ) {

            double latitud = 0, longitud = 0;

            try{

                GPSTracker gps = new GPSTracker(getContext());

                if( gps.canGetLocation() && gps.getLocation()!= null ) {
                    latitud = gps.getLocation().getLatitude();
                    longitud = gps.getLocation().getLongitude();
                }

            }catch(Exception e){

                Toast.makeText(getActivity() ,"Ocurrió un error al obtener la geolocalizacion "+e.getMessage(), Toast.LENGTH_SHORT).show();
            }


            double vec_geo[] = {latitud, longitud };

            return vec_geo;

        }



        /**
         * Pads single-digit values to two characters: 7 becomes "07" and 12 stays "12".
         */
        private String leadingZero(int dateParam ){

            String resultado;

            if(dateParam < 10){
                resultado = "0" + dateParam;
            }else{
                resultado = dateParam + "";
            }

            return resultado ;
        }



        /**
         * Builds a timestamp shaped yyyyMMdd HH:mm:ss followed by a fixed ".000", so its first
         * eight characters are the day used for the daily count.
         */
        private String getDate(){

            String resultado;
            Calendar now = Calendar.getInstance();

            int year       = now.get( Calendar.YEAR );
            int month      = now.get( Calendar.MONTH ) + 1; // Note: zero based!
            int day        = now.get( Calendar.DAY_OF_MONTH );
            int hour       = now.get( Calendar.HOUR_OF_DAY );
            int minute     = now.get( Calendar.MINUTE );
            int second     = now.get( Calendar.SECOND );
            resultado = "" + year + leadingZero( month )+ leadingZero( day )+ " " + leadingZero( hour )+ ":" + leadingZero( minute )+ ":" + leadingZero(second);

            resultado = resultado+ ".000";

            return resultado;
        }




        private void processScannedCode(String result) {

            String horaFecha = "";

            // The timestamp is taken once so the summary text and the inserted row carry the same
            // time.
            horaFecha = getDate();


            Anexos anexo = getValidAnexos(result, horaFecha);
            textViewResult.setText(resultText);



            // Passing true stores FlkMarAut as 0, which marks the entry as typed rather than
            // scanned.
            insertRecordIfAnexoExists( horaFecha,  anexo , true );


        }



        private void insertRecordIfAnexoExists(String horaFecha, Anexos anexo, boolean isManual) {

            if( isFound ) {


                // Looks for an earlier mark by the same person with the same mark type on that
                // day; a non-null result blocks the insert.
                Plreloj marca_ant = PlrelojDAO.getInstance(getContext()).validaMarca( anexo.getCodAne(), param1, horaFecha.substring(0,9));

                // Mark type 0 skips the duplicate check, so it can be recorded any number of
                // times.
                if( param1.equalsIgnoreCase("0")) {
                    marca_ant = null;
                }

                if ( marca_ant == null ) {

                    Plreloj plreloj = new Plreloj();

                    plreloj.setCodAne(anexo.getCodAne());
                    plreloj.setCodEmp(anexo.getCodEmp());
                    plreloj.setHoraFecha(horaFecha);
                    plreloj.setCodMar(Integer.parseInt(param1));
                    plreloj.setFlkMarAut(isManual ? 0 : 1);
                    // getCoordinates is called once per axis, so latitude and longitude come from
                    // two separate location reads.
                    plreloj.setGeoLat(getCoordinates()[0]);
                    plreloj.setGeoLon(getCoordinates()[1]);
                    plreloj.setFlkMig(0);

                    try {
                        PlrelojDAO.getInstance(getContext()).insert(plreloj);
                        // The flag is cleared only on success; if the insert throws, it stays set
                        // until the next lookup overwrites it.
                        isFound = false;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                }
                else { // Se encontro.

                    BOUtil.alertView(getContext(),"Verificar", "El DNI ya ha sido registrado." );


                }

                // The field is emptied only when the code was accepted, whether or not a new mark
                // was inserted.
                etCodeManual.setText("");


            }


            // The day's total for this mark type is appended even when the code was rejected.
            String total = PlrelojDAO.getInstance(getContext()).cuentaReloj(horaFecha.substring(0,8), param1);
            textViewResult.setText(textViewResult.getText().toString() + "\n\nTOTAL : " + total+ " registros. ");

        }







        /**
         * Accepts a record only if it exists and its type equals param2. It returns the lookup
         * result either way, possibly null, so callers rely on isFound rather than on that value.
         */
        private Anexos getValidAnexos(String result, String horaFecha ) {

            Anexos anexo = AnexosDAO.getInstance(getContext()).getAnexoPorIde(result);

            if (anexo != null && anexo.getxTipAne().equals(MarcasActivity.param2)) {


                isFound = true;
                resultText = "Nombre : " + anexo.getNomAne()
                        + "\nID : " + anexo.getCodAne()
                        + "\nFecha : " + horaFecha
                        + "\nPosicion : Lat:" + getCoordinates()[0] + ",Long:" + getCoordinates()[1];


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

        @Override
        public void onPause() {
            super.onPause();

            // Typing is disabled while the fragment is paused, and onResume enables it again.
            etCodeManual.setEnabled(false);

        }



        @Override
        public void onResume() {

            super.onResume();
            etCodeManual.setEnabled(true);


        }


    }





    public static class CameraFragment extends Fragment {


        DecoratedBarcodeView barcodeView;
        BeepManager beepManager;

        public static CameraFragment newInstance() {
            CameraFragment fragment = new CameraFragment();

            return fragment;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            final View rootView = inflater.inflate(R.layout.fragment_tabbed_scanning, container, false);

            barcodeView = (DecoratedBarcodeView)rootView.findViewById(R.id.barcode_scanner_fragment);
            // Continuous decoding calls the callback for every decode, not just the first, so
            // lastScannedCode is what filters out repeats.
            barcodeView.decodeContinuous(callback);
            barcodeView.setStatusText("QR o CODIGO DE BARRAS");


            beepManager = new BeepManager(getActivity());


            return rootView;

        }


        private BarcodeCallback callback = new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult results) {


                // Any exception while handling a decode is swallowed by the catch blocks below, so
                // the scanner keeps delivering results.
                try {

                    // The raw result is converted to a string and cleaned before the comparison,
                    // so codes are compared in their cleaned form.
                    String result = BOUtil.limpiaCodigoEscaneado(BOUtil.null2blank(results ));

                    // A code equal to the previous one is skipped and the status text cleared.
                    // This keeps one barcode held in view from being recorded over and over.
                    if( result != null && !result.equals( lastScannedCode ) ){


                        final boolean isManual = false;
                        lastScannedCode = result;
                        String horaFecha = getDate();

                        Anexos anexos = getValidAnexos(result.toString(), horaFecha);

                        textViewResult.setText(resultText);


                        // The beep plays for every new code, whether or not the lookup accepted
                        // it.
                        beepManager.playBeepSoundAndVibrate();
                         insertRecordIfAnexoExists( horaFecha,  anexos, isManual );

                    }
                    else {

                        barcodeView.setStatusText("");
                    }

                } catch (NullPointerException e) {

                } catch (Exception e) {

                }

            }


            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        };






        /**
         * Follows the same flow as the manual version, except the duplicate check applies to every
         * mark type. A duplicate clears the summary and shows a toast instead of an alert dialog.
         */
        private void insertRecordIfAnexoExists(String horaFecha, Anexos anexo, boolean isManual) {

             if ( isFound ) {

                Plreloj marca_ant  = PlrelojDAO.getInstance(getContext()).validaMarca( anexo.getCodAne(), param1, horaFecha.substring(0,8));


                if ( marca_ant == null ) {

                    Plreloj plreloj = new Plreloj();

                    plreloj.setCodAne(anexo.getCodAne());
                    plreloj.setCodEmp(anexo.getCodEmp());
                    plreloj.setHoraFecha(horaFecha);
                    plreloj.setCodMar(Integer.parseInt(param1));
                    // isManual is false here, so scanned marks store FlkMarAut as 1.
                    plreloj.setFlkMarAut(isManual ? 0 : 1);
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
                else { // Se encontro.

                    textViewResult.setText("");

                    Toast.makeText(getContext(), "Registro ya ha sido agregado : " + anexo.getCodAne(), Toast.LENGTH_SHORT).show();

                }
            }


            String total = PlrelojDAO.getInstance(getContext()).cuentaReloj(horaFecha.substring(0,8), param1);
            textViewResult.setText(textViewResult.getText().toString() + "\n\nTOTAL : " + total+ " registros. ");
        }




        private double[] getCoordinates ( ) {

            double latitud = 0, longitud = 0;

            try{

                GPSTracker gps = new GPSTracker(getContext());

                if( gps.canGetLocation() && gps.getLocation()!= null ) {
                    latitud = gps.getLocation().getLatitude();
                    longitud = gps.getLocation().getLongitude();
                }

            }catch(Exception e){

                Toast.makeText(getContext() ,"Ocurrió un error al obtener la geolocalizacion "+e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            double vec_geo[] = {latitud, longitud };

            return vec_geo;

        }






        private Anexos getValidAnexos(String result, String horaFecha ) {

            // Looks up lastScannedCode, which the callback has just set to the cleaned result. The
            // toast below reports the result argument instead.
            final Anexos anexo = AnexosDAO.getInstance(getContext()).getAnexoPorIde( lastScannedCode );

            if (anexo != null && anexo.getxTipAne().equals(MarcasActivity.param2)) {

                isFound = true;
                resultText  = "Nombre : " + anexo.getNomAne()
                        + "\nID : " + anexo.getCodAne()
                        + "\nFecha : " + horaFecha
                        + "\nPosicion : Lat:" + getCoordinates()[0] + ",Long:" + getCoordinates()[1];

            } else {
                resultText = "";
                Toast.makeText(getContext(), "Registro no encontrado : " + result, Toast.LENGTH_LONG).show();
                isFound = false;
            }


            return anexo;
        }





        /**
         * The camera runs only while this tab is visible, since the pager reports tab changes
         * through this hint. barcodeView may still be null before onCreateView.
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
            // Stops the camera along with the host lifecycle; onResume restarts it.
            barcodeView.pause();
        }


        @Override
        public void onResume() {

            super.onResume();
            barcodeView.resume();

        }


    }





    /**
     * Activity-level timestamp builder used by the camera callback, producing the same format as
     * ManualFragment.getDate.
     */
    private static  String getDate(){

        String resultado;
        Calendar now = Calendar.getInstance();

        int year       = now.get( Calendar.YEAR );
        int month      = now.get( Calendar.MONTH ) + 1; // Note: zero based!
        int day        = now.get( Calendar.DAY_OF_MONTH );
        int hour       = now.get( Calendar.HOUR_OF_DAY );
        int minute     = now.get( Calendar.MINUTE );
        int second     = now.get( Calendar.SECOND );
        resultado = "" + year + leadingZero( month )+ leadingZero( day )+ " " + leadingZero( hour )+ ":" + leadingZero( minute )+ ":" + leadingZero(second);

        resultado = resultado+ ".000";

        return resultado;
    }

    private static String leadingZero(int dateParam ){

        String resultado;

        if(dateParam < 10){
            resultado = "0" + dateParam;
        }else{
            resultado = dateParam + "";
        }

        return resultado ;
    }


    /**
     * Hides the keyboard of the currently focused view. The NullPointerException catch covers an
     * activity with no focused view.
     */
    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        } catch (NullPointerException e) {
        }

    }



}
