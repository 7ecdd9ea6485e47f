// Stand-in for the network label printer (raw TCP port 9100) that utils/PrintZebraNetwork sends ZPL
// to (fr.w3blog ZebraUtils.printZpl(label, <printer address from the ERP data>, 9100)). It listens on
// loopback and appends every byte it receives to a file a test can read. Settings (system
// properties): printer.red.port (default 9100), printer.red.out (default <java.io.tmpdir>/printer-red.out).
// The printer SDK stand-in can print here too: printer.host=127.0.0.1, printer.port=<same port>.
package standin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Handles one connection at a time and never writes back, so unlike a real printer it answers no
 * status queries and leaves the ZPL uninterpreted.
 */
public class ImpresoraRed implements Runnable {
    private final ServerSocket server;
    private final File salida;

    public ImpresoraRed() throws IOException {
        // Binds to loopback only, so other hosts cannot reach it, unlike a networked printer.
        server = new ServerSocket(Integer.getInteger("printer.red.port", 9100), 5, InetAddress.getLoopbackAddress());
        salida = new File(System.getProperty("printer.red.out",
                System.getProperty("java.io.tmpdir") + "/printer-red.out"));
    }

    /** Starts listening on a daemon thread. */
    public static ImpresoraRed iniciar() throws IOException {
        ImpresoraRed impresora = new ImpresoraRed();
        Thread t = new Thread(impresora, "impresora-red");
        t.setDaemon(true);
        t.start();
        return impresora;
    }

    public File getSalida() {
        return salida;
    }

    public int getPuerto() {
        return server.getLocalPort();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    synchronized (this) {
                        try (OutputStream out = new FileOutputStream(salida, true)) {
                            out.write(buf, 0, n);
                        }
                    }
                }
            } catch (IOException e) {
                if (!server.isClosed()) e.printStackTrace();
            }
        }
    }

    public void cerrar() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        ImpresoraRed impresora = new ImpresoraRed();
        System.out.println("Impresora de red en 127.0.0.1:" + impresora.getPuerto() + " -> " + impresora.getSalida());
        impresora.run();
    }
}
