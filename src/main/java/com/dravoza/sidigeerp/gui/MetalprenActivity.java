/*
 * Looks up labels by code, from a camera scan or from typed entry, and collects them. The activity
 * builds three pager pages (camera, manual, labels) kept in step with action-bar tabs, and reads
 * the request parameters and the service base URL once in onCreate. The camera and manual pages
 * both write the code into the shared static lastScannedCode and start a FetchRest. FetchRest
 * queries the server off the UI thread, merges the tabdoc rows into one MetalprenEtiqueta, shows a
 * summary in textViewResult and adds the label to the static etiquetas list. Static fields carry
 * state between the activity, its fragments and the task, so onCreate must run before any fetch.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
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
import com.dravoza.sidigeerp.bean.MetalprenEtiqueta;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.ServiciosDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.GPSTracker;
import com.dravoza.sidigeerp.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetalprenActivity extends BaseActivity implements ActionBar.TabListener {
    private static final String TAG = MetalprenActivity.class.getSimpleName();

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    String title;
    public static String param3;
    /**
     * Labels gathered on this screen, each added only when no equal label is already present;
     * onCreate replaces it with an empty list.
     */
    static List<MetalprenEtiqueta> etiquetas;
    /**
     * Set by ManualFragment when its view is inflated, so it stays null until the manual page has
     * been built; the logo handler checks for that.
     */
    private static EditText etCodeManual;
    static EditText etCode;
    /**
     * Shared with FetchRest, which writes each lookup summary there or clears it when nothing is
     * found.
     */
    private static TextView textViewResult;
    static TextView reader;
    static boolean isFound = false;
    /**
     * The code FetchRest sends to the server. It must be set before a FetchRest is built, because
     * the task copies it from here rather than taking it as a parameter.
     */
    static String lastScannedCode;
    ArrayList<String> al;
    /**
     * Rows of the latest parsed response; each FetchRest rebuilds it in doInBackground before its
     * onPostExecute reads it.
     */
    private static List<LinkedHashMap<String, String>> tabDocList;
    /**
     * param1 is upper-cased in onCreate and sent with every fetch; param2 is only stored.
     */
    private static String param1;
    private static String param2;
    /**
     * Scratch string for the summary text; it is emptied right after each use.
     */
    private static String resultJSON;
    private ImageView dravozaCodeBar;
    private TextView textViewTitulo;

    /**
     * Base address of the report service, filled from ServiciosDAO at the end of onCreate;
     * FetchRest appends the code filter to it.
     */
    static String url = "";
    static int eventIndex = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metalpren);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
             // OPCION_PARAM1 must be present in the extras, because its value is upper-cased
             // directly.
             param1 = bundle.getString("OPCION_PARAM1").toUpperCase();
             param2 = bundle.getString("OPCION_PARAM2");
            title = bundle.getString("DESOPC") ;
        }

        dravozaCodeBar = (ImageView) findViewById(R.id.sidigeerp);
        textViewTitulo = (TextView) findViewById(R.id.title);
        textViewTitulo.setText(title);

        textViewResult = (TextView) findViewById(R.id.textViewResult);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        final ActionBar actionBar = getSupportActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        // The support ViewPager raises a limit below 1 to 1, so the neighbouring page stays alive.
        mViewPager.setOffscreenPageLimit(0);
        // Swiping selects the matching tab, and onTabSelected moves the pager when a tab is
        // tapped, which keeps the two in step.
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // Adds one action-bar tab per adapter page, in page order, so a tab's position equals its
        // page index.
        for (int i = 0; i < mSectionsPagerAdapter.getCount(); i++) {
            actionBar.addTab(
                    actionBar.newTab()
                            .setText(mSectionsPagerAdapter.getPageTitle(i))
                            .setTabListener(this));
        }

        // Tapping the logo clears the typed code, the result text and lastScannedCode; clearing
        // the last code lets the camera accept that same code again.
        dravozaCodeBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etCodeManual!=null)
                    etCodeManual.setText("");
                textViewResult.setText("");
                lastScannedCode = "";
            }
        });

        etiquetas = new ArrayList<>();
        url = ServiciosDAO.getInstance(this).getIpFromService("ReportesREST");
    }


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

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Position 0 is the camera and 1 is manual entry; any other position, in practice 2, gives
         * the labels page.
         */
        @Override
        public Fragment getItem(int position) {
            if (position == 0)
                return CameraFragment.newInstance();
            else if (position == 1)
                return ManualFragment.newInstance();
            else
                return EtiquetasFragment.newInstance();
        }

        @Override
        public int getCount() {
            return 3;
        }

        /**
         * Titles follow the same order as getItem; positions outside 0 to 2 get null.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "Camara";
                case 1:
                    return "Manual";
                case 2:
                    return "Etiquetas";
            }
            return null;
        }
    }

    /**
     * A fragment that scans codes continuously with the camera.
     */
    public static class CameraFragment extends Fragment {

        DecoratedBarcodeView barcodeView;
        BeepManager beepManager;

        public static CameraFragment newInstance() {
            return new CameraFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_scanning, container, false);

            barcodeView = (DecoratedBarcodeView)rootView.findViewById(R.id.barcode_scanner_fragment);
            // In continuous mode the callback runs for every decoded frame, not just once.
            barcodeView.decodeContinuous(callback);
            barcodeView.setStatusText("QR o CODIGO DE BARRAS");
            beepManager = new BeepManager(getActivity());
            return rootView;
        }

        private BarcodeCallback callback = new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // A code equal to the previous one is skipped, so holding one code in front of the
                // camera triggers a single lookup. A different code, or any code after
                // lastScannedCode has been cleared, starts a new FetchRest.
                if (result.getText() != null && !result.getText().equals(lastScannedCode)) {
                    lastScannedCode = result.getText();
                    if (NetworkUtil.isOnline(getContext())) {
                        new FetchRest(CameraFragment.this.getContext()).execute();
                        // The beep sounds as soon as the request starts, before its result is
                        // known.
                        beepManager.playBeepSoundAndVibrate();
                    } else {
                        Toast.makeText(getContext(), "Internet/WIFI No Disponible", Toast.LENGTH_SHORT).show();
                    }
                } else{
                    // Repeated or empty decodes only clear the status text shown over the scanner.
                    barcodeView.setStatusText("");
                }
            }

            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        };

        /**
         * Returns {latitude, longitude}. Both stay 0.0 when the tracker cannot give a location or
         * throws; in the second case a toast shows the error message.
         */
        private double[] getCoordinates(){
            double latitude = 0.0,longitude = 0.0;
            try {
                GPSTracker gpstracker = new GPSTracker(getContext());
                if(gpstracker.canGetLocation()) {
                    if (gpstracker.getLocation() != null) {
                        latitude = gpstracker.getLocation().getLatitude();
                        longitude = gpstracker.getLocation().getLongitude();
                    }
                }
            }catch (Exception e){
                Toast.makeText(getContext(), "Ocurrió un error al obtener la geolocalizacion "+ e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            double[] arr = new double[]{latitude, longitude};

            return arr;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
        }

        @Override
        public void onPause() {
            super.onPause();
            // The scanner is paused and resumed with the fragment, so the camera is released while
            // the fragment is paused.
            barcodeView.pause();
        }

        @Override
        public void onResume() {
            super.onResume();
            barcodeView.resume();
        }


    }

    public static class EtiquetasFragment extends Fragment {

        public static EtiquetasFragment newInstance(){
            return new EtiquetasFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_metalpren, container, false);

            Button etiquetasBtn = (Button)rootView.findViewById(R.id.btnEtiquetas);
            etiquetasBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens EtiquetasActivity; the labels gathered on this screen stay in the
                    // static etiquetas list.
                    Intent i = new Intent(getActivity(), EtiquetasActivity.class);
                    startActivity(i);
                }
            });

            return rootView;
        }
    }

    public static class ManualFragment extends Fragment {

        private Button manualBtn;

        public static ManualFragment newInstance(){
            return new ManualFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_manual, container, false);
            // Storing the field statically lets the activity's logo handler clear it.
            etCodeManual = (EditText)rootView.findViewById(R.id.etCode);
            manualBtn = (Button) rootView.findViewById(R.id.buttonManual);
            manualBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Surrounding spaces are trimmed, so input made only of spaces counts as
                    // empty.
                    String codigo = etCodeManual.getText().toString().trim();
                    if(codigo.length()== 0){
                        Toast.makeText(getActivity(),"Ingresar Codigo",Toast.LENGTH_SHORT).show();
                    }else {
                        hideSoftKeyboard(getActivity());
                        // Must be set before the FetchRest below is built, because the task reads
                        // the code in its constructor.
                        lastScannedCode = codigo;
                        if (NetworkUtil.isOnline(ManualFragment.this.getContext())) {
                            FetchRest fetchRest = new FetchRest(ManualFragment.this.getContext());
                            fetchRest.execute();
                        } else {
                            Toast.makeText(ManualFragment.this.getContext(), "Internet/WIFI No Disponible", Toast.LENGTH_SHORT).show();
                            // Clearing the code when offline means the camera will still react to
                            // this same code later.
                            lastScannedCode = "";
                        }
                    }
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
            // The field is disabled while the fragment is paused and enabled again on resume.
            etCodeManual.setEnabled(false);
        }

        @Override
        public void onResume() {
            super.onResume();
            etCodeManual.setEnabled(true);
        }


    }

    /**
     * Needs a focused view in the activity, because the window token comes from getCurrentFocus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
    }

    /**
     * Pads to two digits: 7 gives "07" and 12 stays "12".
     */
    private static String leadingZero(int dateParam) {
        String result = dateParam < 10 ? "0" + dateParam : dateParam + "";

        return result;
    }

    /**
     * Runs one lookup. onPreExecute shows a progress dialog on the UI thread, doInBackground
     * fetches and parses the response, and onPostExecute dismisses the dialog and updates the
     * shared label state. Each instance serves one code and, being an AsyncTask, can execute only
     * once.
     */
    private static class FetchRest extends AsyncTask<Void, Void, Void> {
        String jsonStr;
        ArrayList<String> headers;
        LinkedHashMap<String,String> tabDocHash;
        Context mContext;
        private ProgressDialog dialog = null;

        String code;

        public FetchRest(Context ctx) {
            mContext = ctx;
            // The code is copied here, so a later scan that changes lastScannedCode does not alter
            // this request.
            code = lastScannedCode;
            this.dialog = new ProgressDialog(ctx);
        }

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Credentials come from the saved session user; the stored password is decrypted
            // before the client is built.
            SiMaeUsu usuario = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();
            HttpClient httpClient = new HttpClient(this.mContext, Servidor.getInstance(usuario.getCodSrvRel()),
                    usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(),89));
            // The code is appended to the service URL as the FiltroB13 query value, and param1 is
            // passed along with it.
            jsonStr = httpClient.fetch(url + "?FiltroB13=" + code,param1);
            if (jsonStr != null && jsonStr.length() > 0) {
                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray jsonArray = jsonObj.getJSONArray("tabdoc");

                    // Column names are taken from the first row, in its key order; an empty array
                    // throws here and is handled by the catch below.
                    headers = getJsonKeys(jsonArray.getJSONObject(0));

                    tabDocList = new ArrayList<>();

                    for (int i = 0; i < jsonArray.length(); i++) {
                        tabDocHash = new LinkedHashMap<>();
                        JSONObject obj = jsonArray.getJSONObject(i);
                        for(String header : headers){
                            // getString throws if a later row lacks one of the first row's
                            // columns, and that also ends in the catch.
                            tabDocHash.put(header, obj.getString(header));
                        }
                        tabDocList.add(tabDocHash);
                    }


                } catch (final JSONException e) {
                    Log.e(TAG, "Json parsing error: " + e.getMessage());
                    // treat an unparsable or empty response as not found
                    jsonStr = null;
                }
            } else {
                Log.e(TAG, "Couldn't get json from server.");
            }
            return null;
        }
        /**
         * Collects a JSON object's keys in the order its iterator returns them.
         */
        private ArrayList<String> getJsonKeys(JSONObject json){
            ArrayList<String> jsonKeys = new ArrayList<>();
            Iterator<String> iter = json.keys();
            while (iter.hasNext())
                jsonKeys.add(iter.next());
            return jsonKeys;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()){
                this.dialog.dismiss();
            }

            // A parsing failure sets jsonStr to null, so this branch runs only after tabDocList
            // has been rebuilt from this response.
            if(jsonStr !=null && jsonStr.length() > 0){
                MetalprenEtiqueta etiqueta = new MetalprenEtiqueta();
                // All rows are merged into one label; when a key appears in several rows, the
                // value from the last row wins.
                for(LinkedHashMap<String,String> mapa : tabDocList){
                    for(Map.Entry<String,String> entry: mapa.entrySet()){
                        switch(entry.getKey().toString()){
                            case "Turno":
                                etiqueta.setTurno(entry.getValue().toString());
                                break;
                            case "CodUbi":
                                etiqueta.setCodUbi(entry.getValue().toString());
                                break;
                            case "IdCodUbi":
                                etiqueta.setIdCodUbi(entry.getValue().toString());
                                break;
                            case "DesArt":
                                etiqueta.setDesArt(entry.getValue().toString());
                                break;
                            case "Saldo":
                                etiqueta.setSaldo(entry.getValue().toString());
                                break;
                            case "CodArt":
                                etiqueta.setCodArt(entry.getValue().toString());
                                break;
                            case "CodDocGen":
                                etiqueta.setCodDocGen(entry.getValue().toString());
                                break;
                            case "NumDocGen":
                                etiqueta.setNumDocGen(entry.getValue().toString());
                                break;
                            case "Lote":
                                etiqueta.setLote(entry.getValue().toString());
                                break;
                            case "FecCreacion":
                                // Keeps the first ten characters of the value, which must be at
                                // least that long.
                                etiqueta.setFecCreacion(entry.getValue().toString().substring(0,10));
                                break;
                            default:
                                break;
                        }
                    }

                }

                // Every label found here starts as not printed.
                etiqueta.setEsImpreso(false);
                // Example: CodUbi A1, IdCodUbi B2, DesArt Tubo and Saldo 5 give four lines, from
                // "Cod Ubicacion : A1" to "Cantidad : 5".
                resultJSON = "Cod Ubicacion : "+etiqueta.getCodUbi()+
                        "\nNuevo Codigo Ubic. : "+etiqueta.getIdCodUbi()+
                        "\nDescripcion Art. : "+etiqueta.getDesArt()+
                        "\nCantidad : "+etiqueta.getSaldo();
                textViewResult.setText(resultJSON);
                resultJSON = "";
                //ignore duplicated
                if(!etiquetas.contains(etiqueta))
                    MetalprenActivity.etiquetas.add(etiqueta);
            }else{
                // "Not found" covers an empty reply, a failed fetch, and a response that cannot be
                // parsed or has no rows.
                resultJSON = "";
                textViewResult.setText(resultJSON);
                Toast.makeText(mContext, "Registro no encontrado",Toast.LENGTH_SHORT).show();
            }
        }

    }

}
