/*
 * Lets the user move a package item to a new location. On creation a background task loads the
 * item's packages from the web service if no location has been picked yet. The form is then built
 * and a map marker is placed at the warehouse location. The item and document come from static
 * fields on PaquetesCambiaUbiFragment, and a picked location is kept in static fields on BOUtil,
 * where it outlives this fragment. Searching opens ManUbi, whose result updates those fields, the
 * read-only location fields and the map, while two tabs switch between the warehouse and GPS
 * panes.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.services.ArticuloService;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.List;

public class UbicacionCamUbiFragment extends UbicacionEveAgendaFragment {
    private Button btnVerMapsAlmacen;
    private TextView edt_idUbiActual, edt_nuevo_idUbi, edt_nuevo_desUbi, edt_nuevo_nomUbi;
    private TabLayout tabs;
    private LinearLayout tab_almacen, tab_gps;
    /**
     * Coordinates of the current marker as text, used by the external map button; both are empty
     * until the map is first set.
     */
    private String latitudAlmacen = "", longitudAlmacen = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ubicacion_cam_ubi, container, false);

        new PostctualizaUbicacionPaquete(getActivity()).execute();

        return view;
    }

    /**
     * Uses the location picked earlier and held in BOUtil when there is one, otherwise the first
     * package of the item's origin article. With neither, the marker goes to latitude 0, longitude
     * 0 with a blank description.
     */
    private void procesarAlmacen(){
        Double latitude= (double) 0;
        Double longitude= (double) 0;
        String sDesUbi= "";

        // Same test as in doInBackground, so this branch reads the package list that the task has
        // just loaded.
        if(BOUtil.lastLatitud.length()==0) {
            if (PaquetesCambiaUbiFragment.item != null && PaquetesCambiaUbiFragment.item.getArtOrigen() != null) {
                Articulos ar = PaquetesCambiaUbiFragment.item.getArtOrigen();
                if (ar.getLstPaq() != null && ar.getLstPaq().size() > 0) {
                    Paquetes p = ar.getLstPaq().get(0);
                    latitude = BOUtil.null2Double(p.getLatitud());
                    longitude = BOUtil.null2Double(p.getLongitud());
                    sDesUbi = BOUtil.null2blank(p.getDesUbi());
                    String s=""+p.getIdUbi();
                }
            }
        }
        else{
            latitude = BOUtil.null2Double(BOUtil.lastLatitud);
            longitude = BOUtil.null2Double(BOUtil.lastLongitu);
            sDesUbi = BOUtil.null2blank(BOUtil.desUbi);
        }

        setMapAlmacen(sDesUbi, latitude, longitude);
    }

    private void setMapAlmacen(String desUbi, Double latitude, Double longitude){
        latitudAlmacen = latitude.toString();
        longitudAlmacen = longitude.toString();
        // The map fragment must be in the inflated layout; the marker is added once the map is
        // ready, which can be after this method returns.
        SupportMapFragment mapFragment_aux = (SupportMapFragment) getChildFragmentManager()
                .findFragmentById(R.id.map_aux);
        mapFragment_aux.getMapAsync(googleMap -> {
            MarkerOptions markerOptions = new MarkerOptions().position(
                    new LatLng(latitude, longitude)).title("Ubicación de Almacen : "+desUbi);

            markerOptions.draggable(true);
            // Clears earlier markers so only the current location shows, since this runs again
            // after each pick.
            googleMap.clear();
            Marker marker = googleMap.addMarker(markerOptions);
            marker.showInfoWindow();
            marker.setDraggable(true);
            // Centres on the marker at zoom level 13.
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latitude, longitude), 13));

        });
    }
    //Ini Ubicación x Gps
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the location picker's request code is handled, and a result without data changes
        // nothing.
        if (requestCode == BOUtil.RESULT_CODE_MANUBI) {
            if (data != null) {
                String sIdUbi= BOUtil.null2blank(data.getStringExtra("idUbi"));
                String desUbi=  BOUtil.null2blank(data.getStringExtra("desUbi"));
                Double latitud = BOUtil.null2Double(data.getStringExtra("latitud"));
                Double longitud = BOUtil.null2Double(data.getStringExtra("longitud"));

                BOUtil.idUbi= sIdUbi;
                BOUtil.desUbi= desUbi;

                // Once stored, lastLatitud holds a Double's text and is no longer empty, so later
                // loads skip the package fetch and centre on this location.
                BOUtil.lastLatitud= latitud.toString();
                BOUtil.lastLongitu= longitud.toString();

                edt_nuevo_idUbi.setText(BOUtil.idUbi);
                edt_nuevo_desUbi.setText(desUbi);
                // The name field and the description field both show the description returned by
                // the picker.
                edt_nuevo_nomUbi.setText(desUbi);

                setMapAlmacen(desUbi, latitud, longitud);
            }
        }
    }

    private void setFormExtra(){
        tabs = (TabLayout) view.findViewById(R.id.tabs);

        tab_almacen = (LinearLayout) view.findViewById(R.id.tab_almacen);
        tab_gps = (LinearLayout) view.findViewById(R.id.tab_gps);

        tabs.addTab(tabs.newTab().setText("Almacén"));
        tabs.addTab(tabs.newTab().setText("GPS"));

        // Attached after both tabs are added, so only later selections reach evaluateTab; the
        // panes start as the layout sets them.
        tabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab p) {
                if(p!=null){
                    evaluateTab(p.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab p) {

            }
        });

        btnVerMapsAlmacen = (Button)view.findViewById(R.id.btnVerMapsAlmacen);
        btnVerMapsAlmacen.setOnClickListener(v -> showMapAlmacen());

        edt_idUbiActual= (TextView) view.findViewById(R.id.edt_idUbiActual);

        edt_nuevo_idUbi= (TextView) view.findViewById(R.id.edt_nuevo_idUbi);
        edt_nuevo_desUbi= (TextView) view.findViewById(R.id.edt_nuevo_desUbi);
        edt_nuevo_nomUbi= (TextView) view.findViewById(R.id.edt_nuevo_nomUbi);

        // TYPE_NULL input and no focus keep the keyboard closed, so these fields change only
        // through the picker result while still looking enabled.
        edt_nuevo_idUbi.setEnabled(true);
        edt_nuevo_idUbi.setInputType(InputType.TYPE_NULL);
        edt_nuevo_idUbi.setFocusableInTouchMode(false);
        edt_nuevo_idUbi.setFocusable(false);

        edt_nuevo_nomUbi.setEnabled(true);
        edt_nuevo_nomUbi.setInputType(InputType.TYPE_NULL);
        edt_nuevo_nomUbi.setFocusableInTouchMode(false);
        edt_nuevo_nomUbi.setFocusable(false);

        ImageButton btn_buscar_ubicacion= (ImageButton) view.findViewById(R.id.btn_buscar_ubicacion);
        btn_buscar_ubicacion.setOnClickListener(view -> buscarUbicacion());

        // Restores a location already picked, taken from the BOUtil static field.
        edt_nuevo_idUbi.setText(BOUtil.null2blank(BOUtil.idUbi));

        if(PaquetesCambiaUbiFragment.item != null){
            // only the first movement is considered
            for(MovPaq m: PaquetesCambiaUbiFragment.item.getLstMovPaq()){
                // A package with no location yet leaves the current location blank.
                if(m.getPaquete()!= null && m.getPaquete().getIdUbi()!= null){
                    edt_idUbiActual.setText(""+BOUtil.null2blank(m.getPaquete().getIdUbi().toString()));
                }
                break;
            }
        }

    }

    private void showMapAlmacen(){
        // Builds a geo URI such as geo:-12.05,-77.04 from the stored marker coordinates;
        // setPackage limits the handler to the Google Maps app.
        Uri gmmIntentUri = Uri.parse("geo:" + BOUtil.null2blank(latitudAlmacen) + "," + BOUtil.null2blank(longitudAlmacen));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    private void evaluateTab(int p){
        // Position 0 is the warehouse tab and 1 the GPS tab, in the order they were added; any
        // other position leaves both panes as they are.
        switch (p) {
            case 0:
                tab_almacen.setVisibility(View.VISIBLE);
                tab_gps.setVisibility(View.GONE);
                break;
            case 1:
                tab_almacen.setVisibility(View.GONE);
                tab_gps.setVisibility(View.VISIBLE);
                break;
        }
    }
    private void buscarUbicacion() {
        // Opens the location picker in selectable mode with the current document and item, which
        // needs both movCab and item to be set; the answer returns to onActivityResult under
        // RESULT_CODE_MANUBI.
        Intent iManUbi = new Intent(getContext(), ManUbi.class);
        iManUbi.putExtra("CALLBACK", "PPRUEBA");
        iManUbi.putExtra("SELECCIONABLE", "S");
        iManUbi.putExtra("CODDOC", PaquetesCambiaUbiFragment.movCab.getCodDoc());
        iManUbi.putExtra("NUMDOC", PaquetesCambiaUbiFragment.movCab.getNumDoc());
        iManUbi.putExtra("NUMITE", PaquetesCambiaUbiFragment.item.getFormatNumIte());
        startActivityForResult(iManUbi,BOUtil.RESULT_CODE_MANUBI);
    }

    //Fin de Ubicación x Gps

    protected class PostctualizaUbicacionPaquete extends AsyncTask<Void, Void, Void> {
        /**
         * Context given at construction, used for the progress dialog and for the article service.
         */
        private Context context;
        private ProgressDialog dialog;

        PostctualizaUbicacionPaquete(Context context){
            this.context= context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Fetches only while no location has been picked; the fetched list replaces the origin
            // article's packages, which procesarAlmacen then reads on the main thread.
            if(BOUtil.lastLatitud.length()==0) {
                if (PaquetesCambiaUbiFragment.item != null) {
                    ArticuloService oArtSrv = new ArticuloService(context);
                    // Queries by document code, the item's sub-warehouse code and the article
                    // code.
                    List<Paquetes> lstPaq = oArtSrv.getPaquetesRestWS(PaquetesCambiaUbiFragment.movCab.getCodDoc(), PaquetesCambiaUbiFragment.item.getCodSubAlm(), PaquetesCambiaUbiFragment.item.getCodArt());
                    PaquetesCambiaUbiFragment.item.getArtOrigen().setLstPaq(lstPaq);
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A page left or turned while it was loading gets no form.
            if (!isAdded()) {
                return;
            }

            // Runs setForm first, then the tab and field setup, and only then the map, which needs
            // the inflated view and the loaded packages.
            setForm();
            setFormExtra();

            procesarAlmacen();
        }
    }
}
