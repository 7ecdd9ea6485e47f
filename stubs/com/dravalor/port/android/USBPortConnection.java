// Stand-in for the printer SDK's com.dravalor.port.android.USBPortConnection (vendor SDK not served).
// Opens the PrinterLink the settings name (printer.host/printer.port, else the printer.out file).
package com.dravalor.port.android;

import java.io.IOException;

public class USBPortConnection extends DeviceConnection {
    public USBPortConnection() throws IOException {
        super();
    }
}
