/*
 * Shows a long toast on each broadcast received. It says the connection was lost when the intent's
 * no-connectivity extra is true, and that it is connected otherwise, including when that extra is
 * absent.
 */
package com.dravoza.sidigeerp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.Toast;

public class CheckConnectivity extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {

        boolean status = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);

        if(status){
            Toast.makeText(context, "Internet Connection Lost", Toast.LENGTH_LONG).show();
        }else{
            Toast.makeText(context, "Internet Connected", Toast.LENGTH_LONG).show();
        }

    }
}
