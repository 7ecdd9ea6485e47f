// Stand-in for the printer SDK's com.dravalor.port.android.BluetoothPort (vendor SDK not served).
// "Connecting" to the paired printer opens the PrinterLink the settings name (see PrinterLink);
// RequestHandler then drains the shared RequestQueue to it.
package com.dravalor.port.android;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.IOException;

public class BluetoothPort {
    private static BluetoothPort instance;

    private BluetoothPort() {
    }

    public static synchronized BluetoothPort getInstance() {
        if (instance == null) {
            instance = new BluetoothPort();
        }
        return instance;
    }

    /** With the filter on, only addresses of the vendor's printers pass; the stand-in knows no such list, so it changes nothing. */
    public void SetMacFilter(boolean filter) {
    }

    public boolean isValidAddress(String address) {
        return BluetoothAdapter.checkBluetoothAddress(address);
    }

    public void connect(BluetoothDevice device) throws IOException {
        if (device == null) {
            throw new IOException("No device");
        }
        PrinterLink.bluetooth = PrinterLink.open();
    }

    public boolean isConnected() {
        return PrinterLink.bluetooth != null;
    }

    public void disconnect() throws IOException, InterruptedException {
        PrinterLink link = PrinterLink.bluetooth;
        PrinterLink.bluetooth = null;
        if (link != null) {
            link.close();
        }
    }
}
