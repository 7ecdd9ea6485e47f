// Stand-in for the printer SDK's com.dravalor.jpos.request.BlockingReadStatus (vendor SDK not served):
// a blocking read of the Bluetooth printer's answer.
package com.dravalor.jpos.request;

import com.dravalor.port.android.PrinterLink;

public class BlockingReadStatus {
    private final int timeout;

    public BlockingReadStatus(int timeout) {
        this.timeout = timeout;
    }

    /** Bytes of the answer put in buffer, or -1 when the printer did not answer in time. */
    public int readData(byte[] buffer) throws InterruptedException {
        PrinterLink link = PrinterLink.bluetooth();
        if (link == null) {
            return -1;
        }
        return link.read(buffer, timeout);
    }
}
