// Stand-in for the printer SDK's com.dravalor.jpos.request.TimeOutChecker (vendor SDK not served):
// run beside a blocking read of the answer to command; when timeout ms pass first, it ends the
// read (which then returns -1). The caller interrupts it once the answer came.
package com.dravalor.jpos.request;

import com.dravalor.port.android.PrinterLink;

public class TimeOutChecker implements Runnable {
    private final byte[] command;
    private final int timeout;

    public TimeOutChecker(byte[] command, int timeout) {
        this.command = command;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(timeout);
        } catch (InterruptedException answered) {
            return;
        }
        PrinterLink link = PrinterLink.bluetooth();
        if (link != null) {
            System.err.println("TimeOutChecker: no answer to a " + command.length + "-byte command in " + timeout + " ms");
            link.wake();
        }
    }
}
