/*
 * Inflates the location layout into view, then setForm fills it: it asks GPSTracker for a
 * position, prints it as text and hands it to the map fragment, which adds a marker and zooms once
 * the map is ready. setForm reads the view field, so it only works after onCreateView has assigned
 * it; later calls from subclasses reuse that same view.
 */
package com.dravoza.sidigeerp.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.utils.GPSTracker;

/**
 * The "UBICACIÓN" page of an event: where the device is, on a map (R.id.map) and as text. The
 * Ubicacion*Fragment screens add their own views and call setForm once their data has loaded.
 */
public class UbicacionEveAgendaFragment extends Fragment {

    /**
     * Root of the inflated layout; null until onCreateView runs.
     */
    protected View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ubicacion_eve_agenda, container, false);
        setForm();
        return view;
    }

    /** Shows the current GPS position; 0,0 when no location can be had. */
    protected void setForm() {
        double latitude = 0;
        double longitude = 0;
        // Any exception from the tracker is swallowed, leaving the 0,0 defaults on screen and on
        // the map.
        try {
            GPSTracker gps = new GPSTracker(getContext());
            if (gps.canGetLocation() && gps.getLocation() != null) {
                latitude = gps.getLocation().getLatitude();
                longitude = gps.getLocation().getLongitude();
            }
        } catch (Exception e) {
        }
        ((TextView) view.findViewById(R.id.tv_ubicacion_gps)).setText(latitude + ", " + longitude);
        // Final copy so the map callback, which runs later, captures a fixed position.
        final LatLng posicion = new LatLng(latitude, longitude);
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
        mapFragment.getMapAsync(googleMap -> {
            googleMap.clear();
            googleMap.addMarker(new MarkerOptions().position(posicion).title("Ubicación actual"));
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(posicion, 15));
        });
    }
}
