// Part of the stand-in for the printer SDK (com.dravalor.*, not served); not a class of the real SDK.
// Where the bytes a printer would get go, chosen by settings (system properties):
//   printer.host (+ printer.port, default 9100): a TCP socket to that address; what the other end
//     answers is kept as the printer's responses (status reads);
//   otherwise printer.out (default <java.io.tmpdir>/printer.out): a file the bytes are appended to;
//     a file gives no responses, so status reads end at once with "no response" (-1).
package com.dravalor.port.android;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

public class PrinterLink {
    /** The link the Bluetooth port opened; the shared RequestQueue drains to it. */
    static volatile PrinterLink bluetooth;

    private final OutputStream out;
    private final Socket socket;
    private final LinkedBlockingDeque<byte[]> responses;

    private PrinterLink(OutputStream out, Socket socket) {
        this.out = out;
        this.socket = socket;
        this.responses = socket == null ? null : new LinkedBlockingDeque<byte[]>();
    }

    /** The file the bytes go to when no printer.host is set. */
    public static String outputFile() {
        return System.getProperty("printer.out", System.getProperty("java.io.tmpdir") + "/printer.out");
    }

    public static PrinterLink open() throws IOException {
        String host = System.getProperty("printer.host", "");
        if (host.length() == 0) {
            return new PrinterLink(new FileOutputStream(outputFile(), true), null);
        }
        Socket s = new Socket(host, Integer.getInteger("printer.port", 9100));
        final PrinterLink link = new PrinterLink(s.getOutputStream(), s);
        final InputStream in = s.getInputStream();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buf = new byte[1024];
                try {
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        byte[] chunk = new byte[n];
                        System.arraycopy(buf, 0, chunk, 0, n);
                        link.responses.offerLast(chunk);
                    }
                } catch (IOException closed) {
                }
            }
        });
        reader.setDaemon(true);
        reader.start();
        return link;
    }

    /** The link the connected Bluetooth port holds, or null. */
    public static PrinterLink bluetooth() {
        return bluetooth;
    }

    public synchronized void write(byte[] data) throws IOException {
        out.write(data);
        out.flush();
    }

    /** Waits up to timeoutMs for the printer's answer; bytes read, or -1 when none came. */
    public int read(byte[] buffer, int timeoutMs) throws InterruptedException {
        if (responses == null) {
            return -1;
        }
        byte[] chunk = responses.pollFirst(timeoutMs, TimeUnit.MILLISECONDS);
        if (chunk == null || chunk.length == 0) {
            return -1;
        }
        int n = Math.min(chunk.length, buffer.length);
        System.arraycopy(chunk, 0, buffer, 0, n);
        if (n < chunk.length) {
            byte[] rest = new byte[chunk.length - n];
            System.arraycopy(chunk, n, rest, 0, rest.length);
            responses.offerFirst(rest);
        }
        return n;
    }

    /** Drops answers nobody read, before a query whose answer is awaited. */
    public void clearResponses() {
        if (responses != null) {
            responses.clear();
        }
    }

    /** Ends a read that is waiting (it returns -1). */
    public void wake() {
        if (responses != null) {
            responses.offerLast(new byte[0]);
        }
    }

    public void close() throws IOException {
        if (socket != null) {
            socket.close();
        } else {
            out.close();
        }
    }
}
