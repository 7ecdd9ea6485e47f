// Stand-in for the printer SDK's com.dravalor.port.android.DeviceConnection (vendor SDK not served):
// a connection with its own request queue; what is queued goes straight to the PrinterLink.
package com.dravalor.port.android;

import com.dravalor.jpos.request.RequestQueue;

import java.io.IOException;

public abstract class DeviceConnection {
    private final PrinterLink link;
    private final RequestQueue queue;
    private int devTimeout = 5000;

    protected DeviceConnection() throws IOException {
        link = PrinterLink.open();
        queue = new RequestQueue(link);
    }

    public RequestQueue getQueue() {
        return queue;
    }

    /** Reads the printer's answer, waiting up to the device timeout; -1 when none came. */
    public int readData(byte[] buffer) throws IOException, InterruptedException {
        return link.read(buffer, devTimeout);
    }

    public void setDevTimeout(int timeout) {
        devTimeout = timeout;
    }
}
