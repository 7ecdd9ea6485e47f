/*
 * Sets up the offline event-generation screen. onCreate clears static state that earlier screens
 * left behind, then starts a background task. The task loads document-event rows from the local
 * EveActDocDAO using the CodDoc and xTipEve entries of BOUtil.json_temporal, and creates an empty
 * MovCab header. After the task completes, three tabs are built, and the second tab can be
 * selected automatically. The loaded rows and the header are kept in public static fields, so they
 * outlive this instance until finish() resets them.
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
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.EveActDoc;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.SDGEveActDocTemplate;
import com.dravoza.sidigeerp.dao.EveActDocDAO;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class GenerarEventoFueraLineaActivity extends BaseActivity {


    private TextView title;

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private paquetesOnlineRest task;

    /**
     * Static, so it survives this instance; both onCreate and finish() reassign it to a fresh
     * empty list.
     */
    public static ArrayList<SDGEveActDocTemplate> lstEveActDocTemplate = new ArrayList<>();

    /**
     * Replaced in onCreate with the launching intent's extras, which may be null when none were
     * passed.
     */
    public static Bundle bundle;
    /**
     * Filled by the background task through its targetList alias; the shown code only appends to
     * it after onCreate.
     */
    public static ArrayList<EveActDoc> lstEveActDoc = new ArrayList<>();
    /**
     * Set to a new MovCab in doInBackground and cleared back to null in finish().
     */
    public static MovCab mCab = null;

    /**
     * In the code shown, this is only reset, in finish().
     */
    public static HashMap<String, List<Maetabdet>> lstNv = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_generar_evento_paquete_nuevo);

        Intent in = getIntent();
        bundle = in.getExtras();
        title = findViewById(R.id.toolbar_title);
        // The "" + prefix always yields a String, even though json_temporal.get returns an
        // arbitrary value.
        title.setText("" + BOUtil.null2blank(BOUtil.json_temporal.get("titulo_form")));

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        // Tabs are linked now but stay empty until onPostExecute gives the pager its adapter.
        tabLayout.setupWithViewPager(viewPager);

        // Clears package scans, location, photo paths and file names, and signature and photo data
        // held statically by other screens, so the new event does not carry over values from a
        // previous one.
        ScannerEventosPaquetesFragment.paquetesStringPantalla = new ArrayList<>();
        ScannerEventosPaquetesFragment.paquetesString = new ArrayList<>();
        BOUtil.idUbi = "";
        GenEveActivity.fotoCad64 = "";
        GenerarEventoActivity.currentPhotoPath1 = "";
        GenerarEventoActivity.currentFileName1 = "";
        GenerarEventoActivity.currentPhotoPath2 = "";
        GenerarEventoActivity.currentFileName2 = "";
        GenerarEventoActivity.currentPhotoPath3 = "";
        GenerarEventoActivity.currentFileName3 = "";
        GenerarEventoActivity.currentPhotoPath4 = "";
        GenerarEventoActivity.currentFileName4 = "";
        GenerarEventoActivity.currentPhotoPath5 = "";
        GenerarEventoActivity.currentFileName5 = "";
        GenerarEventoActivity.firmaCad64 = "";

        // These must be replaced before the task is constructed, because paquetesOnlineRest copies
        // the current lstEveActDoc reference into targetList at construction; replacing it
        // afterwards would leave the task filling a list the static field no longer points to.
        lstEveActDoc = new ArrayList<>();
        lstEveActDocTemplate = new ArrayList<>();

        task = new paquetesOnlineRest(GenerarEventoFueraLineaActivity.this);
        task.execute();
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

    @Override
    protected void onDestroy() {
        // cancel(false) lets a running doInBackground finish but stops onPostExecute from running;
        // the dialog is dismissed here because that callback would otherwise have done it.
        if (task != null) {
            task.cancel(false);
            if (task.dialog.isShowing()) {
                task.dialog.dismiss();
            }
        }
        super.onDestroy();
    }


    /**
     * Insertion order fixes tab indexes: 0 is MARCA, 1 is DATOS DOC., and 2 is ADJUNTOS; the
     * AutoSelPaq check relies on index 1.
     */
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        MarcasFragmentFueraLinea marca = new MarcasFragmentFueraLinea();
        adapter.addFragment(marca, "MARCA");

        DatosDocumentoFueraLineaFragment fragment_doc = new DatosDocumentoFueraLineaFragment();
        adapter.addFragment(fragment_doc, "DATOS DOC.");
        adapter.addFragment(new AdjEveAgendaFragment(), "ADJUNTOS");
        viewPager.setAdapter(adapter);

    }

    /**
     * Clears the shared static data so the next launch starts with no rows, no lookup map and no
     * header.
     */
    @Override
    public void finish() {
        super.finish();
        lstEveActDoc = new ArrayList<>();
        lstEveActDocTemplate = new ArrayList<>();
        lstNv = new HashMap<>();
        mCab = null;
    }

    private class paquetesOnlineRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private String jsonStr;
        private ArrayList<MovDet> data_movdet = new ArrayList<>();
        private HashMap<String, Articulos> live_click = new HashMap<>();
        /**
         * Captured once when the task is created, so rows go into whichever list lstEveActDoc
         * referred to at that moment.
         */
        private final ArrayList<EveActDoc> targetList = lstEveActDoc;

        public paquetesOnlineRest(Context c) {
            super();
            this.mContext = c;
            this.dialog = new ProgressDialog(c);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
            // Because the dialog cannot be cancelled, Back cannot dismiss it while rows are
            // loading.
            this.dialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // A JSONException is ignored, which leaves the list as it was; the tabs are still
            // built afterwards.
            try {
                obtenerEveActDoc();
            } catch (JSONException e) {
            }


            try {
                GenerarEventoFueraLineaActivity.mCab = new MovCab();
            } catch (Exception e) {
            }

            return null;
        }

        private  void obtenerEveActDoc() throws JSONException {
            // Rows are loaded only when both CodDoc and xTipEve are non-empty; otherwise the list
            // stays empty.
            if (BOUtil.null2blank(BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc"))).length() > 0 &&
                    BOUtil.null2blank(BOUtil.null2blank(BOUtil.json_temporal.get("xTipEve"))).length() > 0) {
                String codDoc = BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc"));
                // The event type key is CodDoc followed by xTipEve; for example, "A1" and "05"
                // give "A105".
                String tipeve = BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc")) + BOUtil.null2blank(BOUtil.json_temporal.get("xTipEve"));
                List<EveActDoc> lst = EveActDocDAO.getInstance(mContext).getAll(codDoc, tipeve);
                // Every loaded row is forced to be editable, visible and not hidden, whatever
                // value it had in the database.
                for (int i = 0; i < lst.size(); i++) {
                    lst.get(i).setEditar(true);
                    lst.get(i).setVisual(true);
                    lst.get(i).setOcultar(false);
                }
                targetList.addAll(lst);
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Runs on the UI thread after loading, so each tab's fragment is created only once the
            // static rows and header are in place.
            setupViewPager(viewPager);
            // When AutoSelPaq is "S", in any letter case, the second tab (DATOS DOC.) opens
            // instead of MARCA.
            if (BOUtil.null2blank(BOUtil.json_temporal.get("AutoSelPaq")).equalsIgnoreCase("S")) {
                TabLayout.Tab tab = tabLayout.getTabAt(1);
                tab.select();
            }
        }
    }

    /**
     * Keeps two lists in step, one of fragments and one of titles, so position i maps to both the
     * page and its tab label.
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
