// Stand-in for the printer SDK's com.dravalor.request.android.RequestHandler (vendor SDK not served):
// run on its own thread, it sends what the shared RequestQueue holds to the connected Bluetooth
// port (its PrinterLink) until the thread is interrupted.
package com.dravalor.request.android;

import com.dravalor.jpos.request.RequestQueue;
import com.dravalor.port.android.PrinterLink;

import java.io.IOException;

public class RequestHandler implements Runnable {

    @Override
    public void run() {
        RequestQueue queue = RequestQueue.getInstance();
        try {
            while (!Thread.currentThread().isInterrupted()) {
                byte[] data = queue.nextRequest(200);
                if (data == null) {
                    continue;
                }
                PrinterLink link = PrinterLink.bluetooth();
                if (link == null) {
                    System.err.println("RequestHandler: port not connected, " + data.length + " bytes dropped");
                    continue;
                }
                try {
                    link.write(data);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (InterruptedException stop) {
        }
    }
}
