/*
 * Loads a document, picks one of its lines and shows it in three tabs. onCreate takes CodDoc,
 * NumDoc and NumIte from the intent and starts _fetchDefaultValuesRest. Behind a progress dialog,
 * that task fetches the document with SDGObtenerDocumento, stores the line whose formatted number
 * matches NumIte and its header in PaquetesFragment's static fields, and loads that line's
 * packages through ArticuloService. onPostExecute builds the tabs only after that, so the
 * fragments find the data in place. finish clears those static fields and BOUtil's shared values
 * so the next screen starts empty.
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
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.services.ArticuloService;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventoCambiaSeriePaqActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private Button btnEnviar;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evento_cambia_serie_paq);

        Bundle extras = getIntent().getExtras();
        // The empty strings apply only when the intent has no extras; with extras, a missing key
        // gives null.
        String codDoc ="";
        String numDoc ="";
        String numIte ="";
        if (extras != null) {
            codDoc = extras.getString("CodDoc");
            numDoc = extras.getString("NumDoc");
            numIte = extras.getString("NumIte");
        }

        // Takes the activity as context because the task's progress dialog needs one.
        new _fetchDefaultValuesRest(EventoCambiaSeriePaqActivity.this,codDoc,numDoc,numIte).execute();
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
            // The user cannot dismiss the dialog, so the screen stays blocked until onPostExecute.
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
            // Fills data_movdet with the document's lines and fills live_click as it goes. It
            // returns the header, which replaces the one built above.
            cabecera_pedido = SDGObtenerDocumento(cabecera_pedido, data_movdet, live_click, true, "", null);
            for(MovDet det : data_movdet){
                // The match ignores case. With several matches the last one wins; with none, item
                // keeps its earlier value, which is null after finish.
                if (det.getFormatNumIte().equalsIgnoreCase(numIte)){
                    PaquetesFragment.item = det;
                    // movCab is set only together with a matching item.
                    PaquetesFragment.movCab = cabecera_pedido;
                }
            }
            // The item's packages (edit mode reads none with the document), listed on PAQUETES.
            if (PaquetesFragment.item != null) PaquetesFragment.item.getArtOrigen().setLstPaq(new ArticuloService(mContext).getPaquetesRestWS(codDoc, PaquetesFragment.item.getCodSubAlm(), PaquetesFragment.item.getCodArt()));
            live_click.clear();
            isjson = true;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // isjson becomes true each time doInBackground returns.
            if (isjson) {
                if (PaquetesFragment.item != null){
                    Articulos ar = PaquetesFragment.item.getArtOrigen();
                    // Only the first package's idUbi is kept, as a string; with no packages,
                    // BOUtil.idUbi keeps its earlier value.
                    if (ar.getLstPaq() !=null && ar.getLstPaq().size()>0){
                        BOUtil.idUbi =  ""+ar.getLstPaq().get(0).getIdUbi();
                    }
                }
                showButtonBar();
                // Must follow the data load, because the fragments it creates read
                // PaquetesFragment's static fields.
                setForm();
            } else {
                BOUtil.alertView(EventoCambiaSeriePaqActivity.this, "Validar", "Ocurrio un error al cargar el documento.");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Resets state shared through static fields, so a later screen does not reuse this document's
     * line, header or selected package.
     */
    @Override
    public void finish() {
        super.finish();
        BOUtil.fechaDesde = "";
        BOUtil.fechahasta = "";
        BOUtil.calDateFrom = null;
        BOUtil.calDateTo = null;
        BOUtil.idUbi = null;
        PaquetesFragment.item = null;
        PaquetesFragment.movCab = null;
        PaquetesFragment.idPaqSel = null;
        PaquetesFragment.paqRefInt = null;
        TabDocListActivity.selectedEventButton=null;
    }

    private void setForm() {
        // Looked up before setupViewPager because the MARCA fragment receives this button in its
        // constructor.
        btnEnviar = (Button) findViewById(R.id.btnEnviar);
        title = (TextView)findViewById(R.id.toolbar_title);
        title.setText(TabDocListActivity.selectedButton);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * The order of the addFragment calls sets each tab's position and title.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MarcasCambiarSeriePaqFragment(btnEnviar), "MARCA");
        adapter.addFragment(new DatosControlFragment(), "CONTROL");
        adapter.addFragment(new PaquetesFragment(), "PAQUETES");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two lists of equal length, since addFragment is the only
     * method that adds to them; a position indexes both.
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
