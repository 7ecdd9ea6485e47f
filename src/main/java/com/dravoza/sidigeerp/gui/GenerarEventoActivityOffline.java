/*
 * Builds the offline event screen as a tab pager in one pass. The intent extras go into the static
 * GenerarEventoActivity.bundle for the fragments to read, the toolbar title comes from titulo_form
 * in json_temporal, and the tabs are MARCA, an optional CONTROL and SCANNER.
 */
package com.dravoza.sidigeerp.gui;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Event screen of the offline board (TabDocListOfflineActivity): the MARCA tab saves the event
 * locally, then CONTROL (when the form asks for it) and the scanner tab, as GenerarEventoActivity
 * does online.
 */
public class GenerarEventoActivityOffline extends BaseActivity {

    /** Event type (the button's DesAux2) that MarcasFragmentOffline appends to the document code. */
    public static String sTipEve = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showButtonBar();
        setContentView(R.layout.activity_generar_evento_offline);
        // The bundle is shared and static, so any fragment that reads GenerarEventoActivity.bundle
        // sees this screen's extras, which replace those of any earlier screen.
        GenerarEventoActivity.bundle = getIntent().getExtras();

        TextView title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(BOUtil.null2blank(BOUtil.json_temporal.get("titulo_form")));

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MarcasFragmentOffline(), "MARCA");
        // CONTROL is added only when a form is selected on the offline board and OcuTabCon is "N"
        // in any case. With OcuTabCon blank, "S" or any other value, the pager has only MARCA and
        // SCANNER, and SCANNER moves from position 2 to position 1.
        if (TabDocListOfflineActivity.selectedForm != null
                && BOUtil.null2blank(BOUtil.json_temporal.get("OcuTabCon")).equalsIgnoreCase("N")) {
            adapter.addFragment(new DatosControlFragmentOffline(), "CONTROL");
        }
        adapter.addFragment(new ScannerEventosFragmentOffline(), "SCANNER");

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * This is the same adapter the other event screens use: getItem and getPageTitle index two
     * parallel lists that addFragment fills together, in the order the tabs are added.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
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

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
