/*
 * Ties a CheckConnectivity receiver for connectivity-change broadcasts to the service's lifetime:
 * the first start registers it and destruction unregisters it.
 */
package com.dravoza.sidigeerp;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

/**
 * Network service (maetab row bServicioRed, DesAux = 'S'): while it runs, the user is told when the
 * connection is lost or comes back (CheckConnectivity), as the manifest receiver no longer gets
 * that broadcast on newer Android versions.
 */
public class MyService extends Service {

    /**
     * Non-null exactly while the receiver is registered, so repeated starts register it only once
     * and onDestroy unregisters it only once.
     */
    private CheckConnectivity checkConnectivity;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (checkConnectivity == null) {
            checkConnectivity = new CheckConnectivity();
            registerReceiver(checkConnectivity, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
        // START_STICKY lets the system recreate the service after killing it, which runs this
        // method again on a fresh instance and registers a new receiver.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (checkConnectivity != null) {
            unregisterReceiver(checkConnectivity);
            checkConnectivity = null;
        }
        super.onDestroy();
    }
}
