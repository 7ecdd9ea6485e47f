/*
 * Opens the reservation screen for one document line. onCreate builds a MovCab that carries only
 * CodDoc and NumDoc from the extras, shows a progress dialog that cannot be cancelled, and reads
 * the line through leerLineaDelEvento on an AsyncTask background thread. onPostExecute runs on the
 * UI thread, closes the dialog and only then calls setForm, so the three tabs are built after the
 * read has ended. finish clears static filter and selection state in BOUtil, PaquetesFragment and
 * TabDocListActivity, which the tab fragments read while the screen is open.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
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
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reserves the packages of one document line (form FRM-RESERVA of the board): MARCA, CONTROL and
 * UBICACIÓN tabs. The line named by the extras CodDoc, NumDoc and NumIte is read first and put in
 * PaquetesFragment.item/movCab (with its article and packages), as EventoCambiaUbiPaqActivity does;
 * the tabs are built once it is read.
 */
public class EventoReservaActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evento_cambia_ubi_paq);
        Bundle extras = getIntent().getExtras();
        final MovCab cab = new MovCab();
        // Without extras, numIte is an empty string rather than null and cab keeps no CodDoc or
        // NumDoc, but the read still runs with those values.
        final String numIte = extras == null ? "" : BOUtil.null2blank(extras.getString("NumIte"));
        if (extras != null) {
            cab.setCodDoc(extras.getString("CodDoc"));
            cab.setNumDoc(extras.getString("NumDoc"));
        }
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage("Obteniendo Documento ...");
        // The dialog cannot be cancelled because the tabs depend on the line being read, and
        // setForm runs only from onPostExecute.
        dialog.setCancelable(false);
        dialog.show();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                leerLineaDelEvento(cab, numIte);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                setForm();
            }
        }.execute();
    }

    private void setForm() {
        showButtonBar();
        Button btnEnviar = (Button) findViewById(R.id.btnEnviar);
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        // The toolbar shows the label of the button last pressed on the board, which
        // TabDocListActivity holds statically in selectedButton.
        title.setText(TabDocListActivity.selectedButton);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // The MARCA tab receives the activity's own send button and title view through its
        // constructor.
        adapter.addFragment(new MarcasFragmentReserva(btnEnviar, title), "MARCA");
        adapter.addFragment(new DatosControlFragment(), "CONTROL");
        adapter.addFragment(new UbicacionReservaFragment(), "UBICACIÓN");
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public void finish() {
        // super.finish runs first, and the statics are reset after it, so the next screen opened
        // from the board does not inherit this line's dates, location, line or event button.
        super.finish();
        BOUtil.fechaDesde = "";
        BOUtil.fechahasta = "";
        BOUtil.calDateFrom = null;
        BOUtil.calDateTo = null;
        BOUtil.idUbi = null;
        PaquetesFragment.item = null;
        PaquetesFragment.movCab = null;
        TabDocListActivity.selectedEventButton = null;
    }

    /**
     * Tabs keep the order in which they were added: position i in getItem and getPageTitle comes
     * from the i-th addFragment call, so both lists must always grow together.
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
