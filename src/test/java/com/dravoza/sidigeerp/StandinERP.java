/*
 * Wraps standin.ErpStandIn for the tests: it starts the server on port 8089, stops it, and reads
 * back the request bodies it recorded.
 */
package com.dravoza.sidigeerp;

/**
 * The tests' handle on the ERP server stand-in (stubs/standin), started in process on the port the
 * seeded server rows name (res/raw/bd_script: 127.0.0.1:8089).
 */
public final class StandinERP {

    /** A user of the stand-in's seed data, and its password. */
    public static final String USUARIO = "USU01";
    public static final String CLAVE = "clave01";

    private StandinERP() {
    }

    /** Waits (up to 3 minutes) while another run on this machine holds the port. */
    public static void iniciar() throws Exception {
        // Retries every 500 ms; the attempt with i = 360 rethrows the BindException, which makes
        // 360 × 500 ms = 180 s of waiting.
        for (int i = 0; ; i++) {
            try {
                standin.ErpStandIn.start(8089);
                return;
            } catch (java.net.BindException e) {
                if (i >= 360) throw e;
                Thread.sleep(500);
            }
        }
    }

    public static void detener() {
        standin.ErpStandIn.stop();
    }

    /** The bodies the stand-in received on paths ending in tail, joined. */
    public static String recibido(String tail) {
        return standin.ErpStandIn.recibido(tail);
    }
}
