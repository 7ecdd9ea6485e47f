/*
 * Lets the user pick a point on a Google map and hands it back to the calling activity. The
 * starting coordinates come from the LAT and LON intent extras. They are shown in two text fields
 * and become the first marker once the map is ready. After that the two fields drive the marker. A
 * long click or a marker drag rewrites them, and the two buttons redraw the marker from whatever
 * text they hold. The close button returns that text as the result.
 */
package com.dravoza.sidigeerp.gui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import java.util.Locale;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.utils.BOUtil;

public class MapActivity extends BaseActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapLongClickListener{

    private static final String TAG = MapActivity.class.getSimpleName();

    /**
     * Starting point read from the intent. It stays 0.0 when there are no extras or a key is
     * missing, because Bundle.getDouble defaults to 0.0.
     */
    private double dlatitud;
    private double dlongitud;

    private EditText latitud;
    private EditText longitud;
    private Button btnCerrar;


    /**
     * Marker last placed or tapped. onMarkerClick compares taps against it to toggle selection,
     * and it becomes null after a second tap on the same marker.
     */
    private Marker mSelectedMarker;
    /**
     * Null until onMapReady runs. dibujarMapa checks it because the buttons can be pressed before
     * the asynchronous map load has finished.
     */
    private GoogleMap mMap;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);


        Bundle bundle = this.getIntent().getExtras();

        if ( bundle != null ) {

            dlatitud = bundle.getDouble("LAT");
            dlongitud = bundle.getDouble("LON");

        }



        latitud = (EditText) findViewById( R.id.latitud );
        longitud = (EditText) findViewById( R.id.longitud );


        Button Btn_latitud = (Button) findViewById(R.id.Btn_latitud);
        Button Btn_longitud = (Button) findViewById(R.id.Btn_longitud);

        Btn_latitud.setOnClickListener(view -> {

             dibujarMapa();
        });

        Btn_longitud.setOnClickListener(view -> {

            dibujarMapa();
        });



        latitud.setText("" + dlatitud);
        longitud.setText("" + dlongitud);


        btnCerrar  = (Button) findViewById( R.id.btn_cerrar );

        btnCerrar.setOnClickListener(view -> {

            confirmarVentana();
        });


        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map_ruta);
        // onMapReady runs later, after the fields above are bound, so it can write coordinates
        // into them.
        mapFragment.getMapAsync(this);


    }



    public void confirmarVentana()
    {

        String message = "OK";
        Intent Intent = new Intent();
        Intent.putExtra("ESTADO", message);
        Intent.putExtra("latitude", BOUtil.null2blank( latitud ));
        Intent.putExtra("longitude", BOUtil.null2blank( longitud));

        // The caller receives result code 10003 and reads the coordinates back as strings under
        // the latitude and longitude keys, not as doubles.
        setResult(10003, Intent);
        finish();

    }






    /**
     * Parses both fields as doubles; text that is not a number leaves the map untouched.
     */
    private void dibujarMapa( ) {

        if (mMap == null) {
            return;
        }

        Double dlatitud;
        Double dlongitud;
        try {
            dlatitud = new Double( BOUtil.null2blank(latitud));
            dlongitud = new Double( BOUtil.null2blank(longitud));
        } catch (NumberFormatException e) {
            return;
        }



        LatLng ubicacion = new LatLng(dlatitud, dlongitud );

        MarkerOptions mkOptions = new MarkerOptions();
        mkOptions.position(ubicacion).title("Mi Ubicación actual");

        mkOptions.draggable(true);

        // Clearing first keeps at most one marker on the map, so the new marker replaces the
        // previous selection.
        mMap.clear();
        mSelectedMarker = mMap.addMarker(mkOptions);
        mSelectedMarker.showInfoWindow();

        // Zoom level 12 matches the initial view set in onMapReady.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ubicacion, 12));


    }





    @Override
    public void onMapLongClick(LatLng point) {
        mMap.clear();
        MarkerOptions mkOptions = new MarkerOptions();
        mkOptions.position(point).title("Mi Ubicación actual");
        mkOptions.draggable(true);
        mSelectedMarker = mMap.addMarker(mkOptions);

        mSelectedMarker.showInfoWindow();

        // Seven decimals with Locale.US always give a dot as the decimal separator, so dibujarMapa
        // can parse the text back. For example, 1.5 is written as "1.5000000" even on a device
        // whose locale uses commas.
        latitud.setText( "" + String.format( Locale.US, "%.7f",point.latitude ));
        longitud.setText( "" + String.format( Locale.US, "%.7f",point.longitude ));

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        mMap.clear();



        LatLng ubicacion = new LatLng( dlatitud, dlongitud);

        MarkerOptions mkOptions = new MarkerOptions();
        mkOptions.position(ubicacion).title("Mi Ubicación actual");

        mkOptions.draggable(true);


        mSelectedMarker = mMap.addMarker(mkOptions);
        mSelectedMarker.showInfoWindow();

        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(ubicacion, 12));

        mMap.setOnMarkerClickListener(this );
        mMap.setOnMapLongClickListener(this);




        mMap.setOnMarkerDragListener(new GoogleMap.OnMarkerDragListener() {

            @Override
            public void onMarkerDragStart(Marker marker) {

            }

            @Override
            public void onMarkerDragEnd(Marker marker) {

                // Only the end of a drag updates the fields, so they show where the marker was
                // dropped rather than each intermediate position.
                latitud.setText( "" + String.format( Locale.US, "%.7f",marker.getPosition().latitude ));
                longitud.setText( "" + String.format( Locale.US, "%.7f",marker.getPosition().longitude ));

            }

            @Override
            public void onMarkerDrag(Marker marker) {

            }
        });



    }




    @Override
    public boolean onMarkerClick(Marker marker) {

        // A second tap on the selected marker deselects it and returns true. That consumes the
        // event, so the map skips its default marker reaction.
        if (marker.equals(mSelectedMarker)){

            mSelectedMarker = null;
            return true;
        }
        else {

            mSelectedMarker = marker ;
            return false; // show the info window (title and description)

        }
    }





}
