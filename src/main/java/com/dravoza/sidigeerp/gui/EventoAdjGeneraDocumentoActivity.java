package com.dravoza.sidigeerp.gui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanAdjunto;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * An event that generates a document (forms FRMADJAPK, FRM-DOCGEN, FRM-DOCPAQ): MARCA and CONTROL tabs.
 * cantot is the quantity of the selected line (the number of attachments a LIMITE filter asks
 * for); lstAdjuntos holds the attachments the event sends.
 */
public class EventoAdjGeneraDocumentoActivity extends BaseActivity {

    public static String cantot = "1";
    public static List<BeanAdjunto> lstAdjuntos = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evento_cambia_ubi_paq);
        showButtonBar();
        final String form = BOUtil.null2blank(getIntent().getStringExtra("FormEvento"));
        if (!form.equalsIgnoreCase("FRM-DOCPAQ")) {
            setForm(form);
            return;
        }
        // The package form works on the event's line (extras CodDoc, NumDoc, NumIte): it is read first into
        // PaquetesFragment.item/movCab with the item's packages, as EventoReservaActivity reads its line.
        final MovCab cab = new MovCab();
        cab.setCodDoc(getIntent().getStringExtra("CodDoc"));
        cab.setNumDoc(getIntent().getStringExtra("NumDoc"));
        final String numIte = BOUtil.null2blank(getIntent().getStringExtra("NumIte"));
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                leerLineaDelEvento(cab, numIte);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                setForm(form);
            }
        }.execute();
    }

    private void setForm(String form) {
        Button btnEnviar = (Button) findViewById(R.id.btnEnviar);
        ((TextView) findViewById(R.id.toolbar_title)).setText(TabDocListActivity.selectedButton);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        final List<Fragment> fragments = new ArrayList<>();
        // The form (extra FormEvento) picks the MARCA page: FRM-DOCGEN sends with its own button,
        // FRM-DOCPAQ adds the package's location page, FRMADJAPK (the default) sends attachments.
        fragments.add(form.equalsIgnoreCase("FRM-DOCGEN") ? new MarcasFragmentDocGen()
                : form.equalsIgnoreCase("FRM-DOCPAQ") ? new MarcasFragmentDocPaq(btnEnviar) : new MarcasAdjFragment(btnEnviar));
        fragments.add(new DatosControlFragment());
        if (form.equalsIgnoreCase("FRM-DOCPAQ")) fragments.add(new UbicacionDocPaqFragment());
        if (form.equalsIgnoreCase("FRM-DOCGEN")) btnEnviar.setVisibility(View.GONE);
        final String[] titulos = {"MARCA", "CONTROL", "UBICACIÓN"};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titulos[position];
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    @Override
    public void finish() {
        super.finish();
        lstAdjuntos.clear();
        PaquetesFragment.movCab = null;
        PaquetesFragment.item = null;
        BOUtil.idUbi = null;
        TabDocListActivity.selectedEventButton = null;
    }
}
