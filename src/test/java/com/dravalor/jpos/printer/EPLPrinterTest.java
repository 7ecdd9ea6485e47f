/*
 * Prints GS1 barcodes through EPLPrinter over a WiFiPortConnection. Each test puts a temp file's
 * path in the printer.out property and reads back from that file, as ISO-8859-1, what reached the
 * printer. Clearing the property in finally keeps later tests from reusing the path. One test
 * checks that a '+' in a serial passes through unchanged; the other checks that a refused barcode
 * leaves nothing in the next print.
 */
package com.dravalor.jpos.printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dravalor.port.android.WiFiPortConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** EPLPrinter's GS1 barcode: each application identifier's data goes to the printer as given; refused data sends nothing. */
@RunWith(RobolectricTestRunner.class)
public class EPLPrinterTest {

    @Test
    public void gs1ConSignoMasEnLaSerie() throws Exception {
        File salida = File.createTempFile("epl", ".out");
        System.setProperty("printer.out", salida.getPath());
        try {
            EPLPrinter epl = new EPLPrinter(new WiFiPortConnection());
            // 0 means printed. AI 01 with its 14 digits, followed by AI 21 with AB+C, must appear
            // in the output as [01]09501101530003[21]AB+C.
            assertEquals(0, epl.printGS1(10, 10, 1, 2, 2, 100, 1, "0109501101530003" + "21AB+C"));
            String enviado = new String(Files.readAllBytes(salida.toPath()), StandardCharsets.ISO_8859_1);
            assertTrue(enviado, enviado.contains("\"[01]09501101530003[21]AB+C\""));
        } finally {
            System.clearProperty("printer.out");
        }
    }

    @Test
    public void gs1RechazadoNoQuedaEnElSiguiente() throws Exception {
        File salida = File.createTempFile("epl", ".out");
        System.setProperty("printer.out", salida.getPath());
        try {
            EPLPrinter epl = new EPLPrinter(new WiFiPortConnection());
            // -1 means refused. The later barcode is placed at 20,20, so any "10,10," in the
            // output could only come from the refused call.
            assertEquals(-1, epl.printGS1(10, 10, 1, 2, 2, 100, 1, "5512345"));
            assertEquals(0, epl.printGS1(20, 20, 1, 2, 2, 100, 1, "0109501101530003"));
            String enviado = new String(Files.readAllBytes(salida.toPath()), StandardCharsets.ISO_8859_1);
            assertFalse(enviado, enviado.contains("10,10,"));
        } finally {
            System.clearProperty("printer.out");
        }
    }
}
