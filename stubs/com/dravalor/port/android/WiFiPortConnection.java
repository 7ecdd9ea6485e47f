// Stand-in for the printer SDK's com.dravalor.port.android.WiFiPortConnection (vendor SDK not served).
// Opens the PrinterLink the settings name (printer.host/printer.port, else the printer.out file).
package com.dravalor.port.android;

import java.io.IOException;

public class WiFiPortConnection extends DeviceConnection {
    public WiFiPortConnection() throws IOException {
        super();
    }
}
