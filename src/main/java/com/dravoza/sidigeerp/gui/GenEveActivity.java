/*
 * Shows an event screen with three tabs (detail, attachment and a barcode/QR scanner) and, when a
 * new code is scanned, queries a report REST service for it in the background. onCreate stores the
 * launch extras, the TABDOC_QR value and a base query URL in static fields, then builds the pager.
 * The static CameraFragment reads those fields directly, so they must be set before its scans run.
 * Each fresh scan starts a FetchRest task that builds the request from getUrl plus the code,
 * authenticates as the session user, parses the "tabdoc" array and reports the outcome in the
 * fragment's result text.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.ResultPoint;
import com.google.zxing.client.android.BeepManager;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenEveActivity extends BaseActivity {

    private static final String TAG = GenEveActivity.class.getSimpleName();

    private TextView title;
    /**
     * Value of the TABDOC_QR extra, sent with each fetch; it stays null when the activity starts
     * without extras.
     */
    static String tabDocQR;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    static String url;
    static String codOpc;

    /**
     * Text of the most recent scan that started a fetch, used to drop repeated reads of the same
     * code.
     */
    static String lastScannedCode;

    public static Bundle bundle;

    /**
     * Shared static strings that are reset to empty on every onCreate, so a new screen starts
     * without values left by an earlier one.
     */
    public static String fotoCad64="";
    public static String firmaCad64="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generar_evento);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        bundle= extras;

        if (extras != null) {
            tabDocQR = extras.getString("TABDOC_QR");
        }

        // Guarda la url de consulta a documentos
        Sesion mSesion = Sesion.getInstance(this);
        // Base query URL ending in "?", to which getUrl appends the filter parameter.
        url = mSesion.getServerReportesRest()+ "?";

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        // Carga el titulo de la pantalla
        title = (TextView) findViewById(R.id.toolbar_title);
        title.setText("Generación de evento");

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        // Cleared after setup so the first code scanned on this screen always counts as new.
        lastScannedCode ="";
        fotoCad64 ="";
        firmaCad64 ="";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Tab order follows the addFragment calls: position 0 is DETALLE, 1 is ADJUNTO and 2 is QR.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new DetEventoFragment(), "DETALLE");
        adapter.addFragment(new AdjEventoFragment(), "ADJUNTO");
        adapter.addFragment(new CameraFragment(), "QR");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, where the same index in each belongs to
     * one page, so addFragment must add to both.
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
     * Decodes continuously from the camera view and, for each new code, plays a beep and starts a
     * FetchRest lookup; it reads the outer class's static url, tabDocQR and lastScannedCode.
     */
    public static class CameraFragment extends Fragment {
        DecoratedBarcodeView barcodeView;
        BeepManager beepManager;
        TextView textViewResult;

        public static CameraFragment newInstance() {
            return new CameraFragment();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_tabbed_scanning, container, false);
            barcodeView = (DecoratedBarcodeView) rootView.findViewById(R.id.barcode_scanner_fragment);
            textViewResult = (TextView) rootView.findViewById(R.id.textViewResult);

            // Continuous mode keeps invoking the callback for every decode rather than stopping
            // after the first one.
            barcodeView.decodeContinuous(callback);
            barcodeView.setStatusText("QR o CODIGO DE BARRAS");
            beepManager = new BeepManager(getActivity());

            textViewResult.setText("");

            return rootView;
        }

        @Override
        public void setUserVisibleHint(boolean isVisibleToUser) {
            super.setUserVisibleHint(isVisibleToUser);
        }


        @Override
        public void onPause() {
            super.onPause();
            // Camera decoding stops while the fragment is paused and restarts in onResume.
            barcodeView.pause();
        }

        @Override
        public void onResume() {
            super.onResume();
            barcodeView.resume();
        }


        private BarcodeCallback callback = new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Null text, or the same code as the last accepted scan, is ignored: scanning A,
                // A, B, A starts three fetches, not four.
                if(result.getText() == null || result.getText().equals(lastScannedCode)) {
                    // Prevent duplicate scans
                    barcodeView.setStatusText("");
                    return;
                }

                // Recorded before the task is built, since FetchRest's constructor copies
                // lastScannedCode as its code.
                lastScannedCode = result.getText();
                //Recupero los datos de los reportes
                new FetchRest(getContext()).execute();

                beepManager.playBeepSoundAndVibrate();
            }


            @Override
            public void possibleResultPoints(List<ResultPoint> resultPoints) {}

        };


        /**
         * Runs the lookup off the UI thread: onPreExecute shows a progress dialog, doInBackground
         * fills isjson, jsonStr, keys and tabDocHash, and onPostExecute reads them on the UI
         * thread to dismiss the dialog and report.
         */
        private class FetchRest extends AsyncTask<Void, Void, Void> {

            Context mContext;
            String code;
            public  FetchRest (Context context){
                this.mContext = context;
                // Copied now so that a later scan changing the static field cannot alter this
                // request.
                code = lastScannedCode;
                dialog = new ProgressDialog(context);
            }

                boolean isjson;
                String jsonStr;
                ArrayList<String> keys;

                LinkedHashMap<String, String> tabDocHash;

                private ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.setMessage("Procesando ...");
                dialog.show();
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                UsuarioDAO usuDao=UsuarioDAO.getInstance(mContext);
                SiMaeUsu siMaeUsu=usuDao.getSesionUsuario();
                // Credentials come from the stored session user; the password is passed through
                // Tools.Desencript before HttpClient uses it.
                String user = siMaeUsu.getCodUsu();
                String pwd = siMaeUsu.getPasUsu();

                Servidor servidor = Servidor.getInstance(siMaeUsu.getCodSrvRel());
                HttpClient sh = new HttpClient(mContext,servidor,user,Tools.Desencript(pwd,89));
                // Making a request to url and getting response
                jsonStr = sh.fetch(getUrl() + code, String.valueOf(tabDocQR));

                // A null or empty reply skips parsing and leaves isjson false; String.valueOf
                // above turns a null tabDocQR into the text "null".
                if(jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);

                        // Getting JSON Array node
                        JSONArray tabdoc = jsonObj.getJSONArray("tabdoc");
                        // looping through all documents
                        keys = getJsonKeys(tabdoc.getJSONObject(0));
                        // Field names are taken from the first element only. An empty array makes
                        // getJSONObject(0) throw, and a later element lacking one of those names
                        // makes getString throw; both end in the catch with isjson false.
                        for (int i = 0; i < tabdoc.length(); i++) {
                            // A new map is made for each element, so tabDocHash holds only the
                            // last element's values when the loop ends.
                            tabDocHash = new LinkedHashMap<String, String>();

                            JSONObject c = tabdoc.getJSONObject(i);

                            // Avanzamos por los diferentes campos
                            for (String key : keys) {
                                String valor = c.getString(key);

                                tabDocHash.put(key, valor);
                            }

                        }
                        // Reached only when every element parsed; onPostExecute branches on this
                        // flag.
                        isjson=true;
                    } catch (JSONException e) {
                        isjson=false;
                        Log.e(TAG, "Json parsing error: " + e.getMessage());
                    }
                } else {
                    isjson=false;
                    Log.e(TAG, "Couldn't get json from server.");
                }


                return null;
            }

            /**
             * Collects the object's field names in the order its keys() iterator yields them.
             */
            private ArrayList<String> getJsonKeys(JSONObject jo){
                ArrayList<String> jsonKeys = new ArrayList<String>();

                Iterator<String> iter = jo.keys();
                while(iter.hasNext()){
                    jsonKeys.add(iter.next());
                }

                return jsonKeys;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                // The guard avoids dismissing a dialog that is already closed.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // On success the result text is set; a failed request or parse shows the "none
                // retrieved" message in the same view.
                if(isjson) {
                    if (jsonStr != null && jsonStr.length() > 0) {
                        textViewResult.setText("Se ha recuperado 1 registro");
                    } else {
                        Toast.makeText(mContext, "No se ha recuperado ningún registro", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    textViewResult.setText("No se ha recuperado ningún registro");
                }

            }
        }


        /**
         * Appends the filter parameter to the base url: if getServerReportesRest returns R, the
         * result is "R?&FiltroA0=", and FetchRest adds the code after it, e.g. "R?&FiltroA0=123".
         */
        static String getUrl() {
            String filtro="&FiltroA0=";
            return url + filtro;
        }


    }

}
