// Stand-in for the printer SDK's com.dravalor.jpos.request.RequestQueue (vendor SDK not served).
// The shared queue (getInstance) keeps the requests until RequestHandler sends them to the
// Bluetooth port; a connection's queue (DeviceConnection.getQueue) writes straight to its link.
package com.dravalor.jpos.request;

import com.dravalor.port.android.PrinterLink;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class RequestQueue {
    private static RequestQueue instance;
    private final LinkedBlockingQueue<byte[]> pending = new LinkedBlockingQueue<>();
    private final PrinterLink direct;

    private RequestQueue() {
        this.direct = null;
    }

    /** A queue that writes each request at once to link. */
    public RequestQueue(PrinterLink link) {
        this.direct = link;
    }

    public static synchronized RequestQueue getInstance() {
        if (instance == null) {
            instance = new RequestQueue();
        }
        return instance;
    }

    public void addRequest(byte[] data) {
        if (direct == null) {
            pending.add(data);
            return;
        }
        try {
            direct.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param print true for print data; false for a query whose answer is awaited: answers nobody
     *              read are dropped first, so the next read gets this query's answer.
     */
    public void addRequest(byte[] data, boolean print) {
        if (!print) {
            PrinterLink link = direct != null ? direct : PrinterLink.bluetooth();
            if (link != null) {
                link.clearResponses();
            }
        }
        addRequest(data);
    }

    /** The next request of the shared queue, waiting up to timeoutMs; null when none. */
    public byte[] nextRequest(long timeoutMs) throws InterruptedException {
        return pending.poll(timeoutMs, TimeUnit.MILLISECONDS);
    }
}
