package com.dravoza.sidigeerp.utils;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * Reads the device position from the GPS and network providers. canGetLocation() says whether a
 * provider is on; getLocation() gives the last known position (GPS preferred over network), or null
 * when there is none yet. Each read asks the enabled providers for one fresh fix, waited for up to a
 * minute after the last read: callers drop the tracker, so a fix that never comes leaves no provider on.
 */
public class GPSTracker extends Service implements LocationListener {

    private final Context mContext;
    private boolean canGetLocation = false;
    private Location location;
    protected LocationManager locationManager;
    private final Handler espera = new Handler(Looper.getMainLooper());

    public GPSTracker(Context context) {
        this.mContext = context;
        getLocation();
    }

    @SuppressLint("MissingPermission")
    public Location getLocation() {
        try {
            locationManager = (LocationManager) mContext.getSystemService(LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            canGetLocation = isGPSEnabled || isNetworkEnabled;

            if (isNetworkEnabled) {
                leerProveedor(LocationManager.NETWORK_PROVIDER);
            }
            if (isGPSEnabled) {
                leerProveedor(LocationManager.GPS_PROVIDER);
            }
        } catch (SecurityException e) {
            // Sin permiso de ubicacion
            canGetLocation = false;
        }
        return location;
    }

    @SuppressLint("MissingPermission")
    private void leerProveedor(String provider) {
        locationManager.requestSingleUpdate(provider, this, Looper.getMainLooper());
        espera.removeCallbacksAndMessages(null);
        espera.postDelayed(() -> locationManager.removeUpdates(this), 60000);
        Location l = locationManager.getLastKnownLocation(provider);
        if (l != null) {
            location = l;
        }
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
