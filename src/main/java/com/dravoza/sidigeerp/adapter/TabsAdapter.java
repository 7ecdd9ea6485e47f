/*
 * Backs a two-page pager inside a task dialog: the first page edits the task's status and status
 * detail through two linked spinners, the second shows the task's coordinates in a web map. The
 * constructor loads the task record once by company, document type, document number and date, and
 * both pages read from it, so it must be non-null before any page is built. Each page view is
 * inflated and set up only the first time its position is requested and then kept, so later
 * instantiations add the same view back to the container.
 */
package com.dravoza.sidigeerp.adapter;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.client.GoogleMapClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.MovHis00DAO;

import java.util.ArrayList;

public class TabsAdapter extends PagerAdapter implements AdapterView.OnItemSelectedListener{
    Movhis00 item = null;
    private LinearLayout page1, page2;
    private Spinner spnStatus, spnStatusDet;
    private Context context;
    private ArrayList<Maetabdet> items;
    private ArrayList<Maetabdet> itemsDet;

    private String codEmp,codDoc, numDoc ,fecHis;
    private Dialog dialog;

    /**
     * String resources for the tab titles; their count fixes the page count at two.
     */
    private final int[] titles = {R.string.page1Tarea, R.string.page2Tarea};

    public TabsAdapter(Context context, Dialog dialog, String codEmp, String codDoc, String numDoc , String fecHis) {

        this.context = context;
        this.dialog = dialog;

        this.codEmp = codEmp;
        this.codDoc = codDoc;
        this.numDoc = numDoc;
        this.fecHis = fecHis;
        item = MovHis00DAO.getInstance(context).getTarea(this.codEmp,this.codDoc, this.numDoc,this.fecHis );
    }
    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return context.getResources().getString(titles[position]);
    }

    /**
     * Position 0 builds the status page; every other position builds the map page.
     */
    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        View page = null;
        switch (position) {
            case 0:
                if (page1 == null) {
                    page1 = (LinearLayout) LayoutInflater.from(context).
                            inflate(R.layout.tab1_popup_tarea, collection, false);
                    initTab1();
                }
                page = page1;
                break;
            default:
                if (page2 == null) {
                    page2 = (LinearLayout) LayoutInflater.from(context).
                            inflate(R.layout.tab2_popup_tarea, collection, false);
                    initTab2();
                }
                page = page2;
                break;
        }
        collection.addView(page, 0);
        return page;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Only detaches the view; page1 and page2 keep their references, so a destroyed page is
        // re-added without reinflating or re-running its setup.
        collection.removeView((View) view);
    }

    private void initListView() {
        String[] items = new String[50];
        for (int i = 0; i < items.length; i++) {
            items[i] = "Item " + i;
        }
    }
    /**
     * Loads the status entries for the first spinner and seeds the detail spinner with a single
     * prompt entry; the detail list is replaced by onItemSelected once a status is chosen.
     */
    private void initTab1(){

        Button btn_ok = (Button) page1.findViewById(R.id.btn_tareaOk);
        Button btn_cancelar = (Button) page1.findViewById(R.id.btn_tareaCancel);
        spnStatus = (Spinner) page1.findViewById(R.id.spnTipEst);
        spnStatusDet = (Spinner) page1.findViewById(R.id.spnTipEstDet);
        //LISTAR DATA XTIPESTRUT
        this.items = (ArrayList<Maetabdet>) MaetabdetDAO.getInstance(context).getItemCombo("XTIPESTRUT","A");

        //LLENANDO DETALLE DE XTIPESTRUT
        itemsDet = new ArrayList<>();

        itemsDet.add(new Maetabdet());
        itemsDet.get(0).setDesIte("SELECCIONE TIPO");

        btn_cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Maetabdet item  = (Maetabdet) spnStatus.getSelectedItem();
                Maetabdet itemDet  = (Maetabdet) spnStatusDet.getSelectedItem();

                // A status entry without a code counts as no choice; the update runs only with a
                // coded status, and the dialog closes only when updateStatus reports success,
                // staying open with an error toast otherwise.
                if(item.getCodIte() == null) {
                    Toast.makeText(context, "Seleccione un estado", Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean res = MovHis00DAO.getInstance(context).updateStatus(codEmp,codDoc, numDoc, fecHis, item.getCodIte(), itemDet.getCodIte());
                if(res){
                    dialog.cancel();
                }
                else {
                    Toast.makeText(context, "Ocurrió un error al actualizar los datos", Toast.LENGTH_SHORT).show();
                }
            }
        });

        spnMaeTabAdapter adapter01 = new spnMaeTabAdapter(context, items);
        spnMaeTabAdapter adapter02 = new spnMaeTabAdapter(context, itemsDet);
        spnStatus.setAdapter(adapter01);
        spnStatusDet.setAdapter(adapter02);
        // Preselects the entry whose code equals the task's stored status after trimming and
        // uppercasing both: a stored " ab " matches code "AB" at index 2, so j stops at 2; with no
        // match the spinner keeps its first entry.
        int j = 0;
        if(item.getxTipEst() != null && !item.getxTipEst().isEmpty()){
            if(this.items != null && this.items.size() > 0){
                for(Maetabdet i : items){
                    if(i.getCodIte() != null &&
                            i.getCodIte().trim().toUpperCase().equals(item.getxTipEst().trim().toUpperCase())){
                        spnStatus.setSelection(j);
                        break;
                    }
                    j++;
                }
            }
        }
        // Listeners are attached after both adapters and the preselection are in place, so the
        // status callback reloads the detail list from the chosen status.
        spnStatus.setOnItemSelectedListener(this);
        spnStatusDet.setOnItemSelectedListener(this);
    }

    /**
     * Configures the web view for scripts, zoom and geolocation, hands a shown progress dialog to
     * the map client, and loads a map query of latitude comma longitude, so a task at -12.04 and
     * -77.03 yields q=-12.04,-77.03.
     */
    private void initTab2(){

        WebView googleMap;
        ProgressDialog pd;

        googleMap = page2.findViewById(R.id.webViewMaps);
        pd = new ProgressDialog(context);
        pd.setMessage("Cargando ubicación...");
        pd.show();
        WebSettings settings = googleMap.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setGeolocationEnabled(true);

        googleMap.setWebViewClient(new GoogleMapClient(pd));

        googleMap.loadUrl("https://maps.google.com/?q="+item.getGeoLat()+","+item.getGeoLon());
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
        // Only the status spinner is handled; a selection in the detail spinner falls through the
        // switch with no effect.
        switch (parent.getId()) {
            case R.id.spnTipEst:
                Maetabdet estado  = (Maetabdet) spnStatus.getItemAtPosition(position);
                if(estado.getCodIte() == null ) {
                    itemsDet = new ArrayList<Maetabdet>();
                    itemsDet.add(new Maetabdet());
                    itemsDet.get(0).setDesIte("SELECCIONE TIPO");
                    spnMaeTabAdapter adapter = new spnMaeTabAdapter(context, itemsDet);
                    spnStatusDet.setAdapter(adapter);
                    return;
                }
                // Detail entries are fetched with the chosen status code as filter, so each status
                // change rebuilds the detail adapter.
                itemsDet = (ArrayList<Maetabdet>) MaetabdetDAO.getInstance(context).getItemCombo("XTIPESTRUTDET",estado.getCodIte());
                spnMaeTabAdapter adapter = new spnMaeTabAdapter(context, itemsDet);
                spnStatusDet.setAdapter(adapter);
                int j = 0;
                if(item.getxTipEstDet() != null && !item.getxTipEstDet().isEmpty()){

                    if(itemsDet != null && itemsDet.size() > 0){
                        for(Maetabdet i : itemsDet){
                            if(i.getCodIte() != null &&
                                    i.getCodIte().trim().toUpperCase().equals(item.getxTipEstDet().trim().toUpperCase())){
                                spnStatusDet.setSelection(j);
                                break;
                            }
                            j++;
                        }
                    }
                }
                // Clearing the stored detail code makes the preselection above apply only on the
                // first status selection; later status changes leave the detail spinner on its
                // first entry.
                item.setxTipEstDet(null);

                break;

        }
    }
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
