// Stand-in for the printer SDK's com.dravalor.jpos.printer.ESCPOSPrinter (vendor SDK not served):
// the status check of an ESC/POS printer on the Bluetooth port (shared RequestQueue).
package com.dravalor.jpos.printer;

import com.dravalor.jpos.request.BlockingReadStatus;
import com.dravalor.jpos.request.RequestQueue;
import com.dravalor.jpos.request.TimeOutChecker;

public class ESCPOSPrinter {
    /** DLE EOT 2: transmit the offline-cause status byte. */
    private static final byte[] STATUS_CMD = {0x10, 0x04, 0x02};
    private final RequestQueue requestQueue;
    private final int timeout = 5000;
    private int statusVal;

    public ESCPOSPrinter() {
        requestQueue = RequestQueue.getInstance();
    }

    /**
     * Asks the printer for its status byte, kept for status().
     * @return 0 answered, -1 error, -2 no answer in time
     */
    public int printerCheck() {
        byte[] answer = new byte[8];
        requestQueue.addRequest(STATUS_CMD, false);
        Thread checker = new Thread(new TimeOutChecker(STATUS_CMD, timeout));
        checker.start();
        int rv;
        try {
            rv = new BlockingReadStatus(timeout).readData(answer);
        } catch (InterruptedException e) {
            return -1;
        } finally {
            checker.interrupt();
        }
        if (rv <= 0) {
            return -2;
        }
        // offline-cause byte: bit 2 cover open, bit 5 stopped at paper end, bit 6 error
        int b = answer[rv - 1] & 0xFF;
        statusVal = ((b & 0x04) != 0 ? 0x10 : 0) | ((b & 0x20) != 0 ? 0x20 : 0) | ((b & 0x40) != 0 ? 8 : 0);
        return 0;
    }

    /** The status of the last printerCheck(): 0x10 cover open, 0x20 paper out, 8 error; 0 when all is well. */
    public int status() {
        return statusVal;
    }
}
