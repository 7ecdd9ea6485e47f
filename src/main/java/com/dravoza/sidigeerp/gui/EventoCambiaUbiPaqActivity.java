/*
 * Loads a document, shows it in four tabs and marks one of its lines. onCreate takes CodDoc,
 * NumDoc and NumIte from the intent and starts _fetchDefaultValuesRest. Behind a progress dialog,
 * that task fetches the document with SDGObtenerDocumento and stores the header and all lines in
 * PaquetesCambiaUbiFragment's static fields. It then loads each line's packages through
 * ArticuloService and marks the line matching NumIte as item. onPostExecute builds the tabs only
 * after that, so the fragments read filled fields. finish clears the static fields of both package
 * fragments and BOUtil's shared values.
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
import android.widget.Button;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.services.ArticuloService;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventoCambiaUbiPaqActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button btnEnviar;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evento_cambia_ubi_paq);

        // Without extras the three values stay empty strings; with extras, a missing key gives
        // null.
        Bundle extras = getIntent().getExtras();
        String codDoc ="";
        String numDoc ="";
        String numIte ="";
        if (extras != null) {
            codDoc = extras.getString("CodDoc");
            numDoc = extras.getString("NumDoc");
            numIte = extras.getString("NumIte");
        }

        new _fetchDefaultValuesRest(EventoCambiaUbiPaqActivity.this,codDoc,numDoc,numIte).execute();
    }

    public class _fetchDefaultValuesRest extends AsyncTask<Void, Void, Void> {
        private String  jsonStr;
        private boolean isjson;
        private Context mContext;
        private String codDoc;
        private String numDoc;
        private String numIte;
        private ProgressDialog dialog;

        public _fetchDefaultValuesRest(Context context, String codDoc, String numDoc, String numIte) {
            mContext = context;
            this.codDoc = codDoc;
            this.numDoc = numDoc;
            this.numIte = numIte;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Obteniendo Documento ...");
            // The dialog cannot be cancelled, so the screen stays blocked while every line's
            // packages load.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            MovCab cabecera_pedido = new MovCab();
            cabecera_pedido.setCodDoc(codDoc);
            cabecera_pedido.setNumDoc(numDoc);
            ArrayList<MovDet> data_movdet = new ArrayList<>();
            HashMap<String, Articulos> live_click = new HashMap<String, Articulos>();
            // Fills data_movdet with the lines and returns the header, which replaces the one
            // built above.
            cabecera_pedido = SDGObtenerDocumento(cabecera_pedido, data_movdet, live_click, true, "", null);
            // Set before the loop, so the header is stored even if no line matches NumIte.
            PaquetesCambiaUbiFragment.movCab = cabecera_pedido;
            // The fragment gets the same list object, so the packages set in the loop below are
            // visible through lstItem.
            PaquetesCambiaUbiFragment.lstItem = data_movdet;

            for(MovDet det : data_movdet){
                // Each line's packages (edit mode reads none with the document), which PAQUETES draws for its movements.
                det.getArtOrigen().setLstPaq(new ArticuloService(mContext).getPaquetesRestWS(codDoc, det.getCodSubAlm(), det.getCodArt()));
                // The match ignores case. With several matches the last one wins; with none, item
                // keeps its earlier value.
                if (det.getFormatNumIte().equalsIgnoreCase(numIte)){
                    PaquetesCambiaUbiFragment.item = det;
                    PaquetesCambiaUbiFragment.movCab = cabecera_pedido;
                }
            }

            live_click.clear();
            // isjson becomes true each time doInBackground returns.
            isjson = true;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isjson) {
                showButtonBar();
                // Builds the tabs after the load because the fragments read the static fields
                // filled above.
                setForm();
            } else {
                BOUtil.alertView(EventoCambiaUbiPaqActivity.this, "Validar", "Ocurrio un error al cargar el documento.");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        BOUtil.fechaDesde = "";
        BOUtil.fechahasta = "";
        BOUtil.calDateFrom = null;
        BOUtil.calDateTo = null;
        BOUtil.idUbi = null;
        PaquetesFragment.item = null;
        PaquetesFragment.lstItem = null;
        PaquetesFragment.movCab = null;
        PaquetesFragment.idPaqSel = null;
        PaquetesFragment.paqRefInt = null;
        PaquetesCambiaUbiFragment.item = null;
        PaquetesCambiaUbiFragment.lstItem = null;
        PaquetesCambiaUbiFragment.movCab = null;
        TabDocListActivity.selectedEventButton=null;
    }

    private void setForm() {
        // Found before setupViewPager because the MARCA fragment takes it in its constructor.
        btnEnviar = (Button) findViewById(R.id.btnEnviar);
        title = (TextView)findViewById(R.id.toolbar_title);
        title.setText(TabDocListActivity.selectedButton);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Four tabs; the order of the addFragment calls sets each tab's position and title.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MarcasCambiarUbiPaqFragment(btnEnviar), "MARCA");
        adapter.addFragment(new DatosControlFragment(), "CONTROL");
        adapter.addFragment(new PaquetesCambiaUbiFragment(), "PAQUETES");
        adapter.addFragment(new UbicacionCamUbiFragment(), "UBICACIÓN");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps two lists of equal length, since addFragment is the only method that adds to either; a
     * position indexes both.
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


}
