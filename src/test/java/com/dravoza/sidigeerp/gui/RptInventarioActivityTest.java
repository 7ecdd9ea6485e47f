package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.webkit.WebView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** The day's inventory and inventory-vs-sales reports show what the order of the day took out. */
@RunWith(RobolectricTestRunner.class)
public class RptInventarioActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** The report's page as loaded in its WebView, blanks joined. */
    static String reporte(Activity pantalla) {
        // Every run of whitespace becomes one space, so callers can match rows that the page
        // writes over several lines, such as "<td>A</td> <td>B</td>".
        return shadowOf((WebView) pantalla.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data.replaceAll("\\s+", " ");
    }

    /** Imprimir with the paired printer slow to connect: the screen does not wait for it, and the ticket comes once it connects. */
    static void imprimeSinEsperarALaImpresora(Activity pantalla) throws Exception {
        ByteArrayOutputStream impreso = PrinterServiceTest.impresoraEmparejada();
        // Uses the first bonded device, the printer just paired, and the same UUID the printing
        // code connects with, so this socket's shadow governs that connection.
        BluetoothSocket enlace = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next()
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        // connect() now waits until unblockConnect, which is how a slow printer is played.
        shadowOf(enlace).blockConnect();
        AtomicBoolean conectada = new AtomicBoolean();
        CompletableFuture.runAsync(() -> {
            // The flag is set before the release, so it can only be true once the connection can
            // go ahead.
            conectada.set(true);
            shadowOf(enlace).unblockConnect();
        }, CompletableFuture.delayedExecutor(2, TimeUnit.SECONDS));
        pantalla.findViewById(R.id.btnImprimir).performClick();
        assertFalse("the screen waited for the printer", conectada.get());
        // Polls until the captured bytes hold the agent line, which can only be printed after the
        // delayed release.
        esperar(() -> PrinterServiceTest.texto(impreso).contains("AGENTE: ADMINISTRADOR DEMO"));
    }

    @Test
    public void muestraLoQueSacoElPedidoDelDia() throws Exception {
        PedidosActivityTest.pedidoDelMenu();   // 2 ARROZ and 3 ACEITE, both from the good warehouse ALM01

        RptInventarioActivity inventario = Robolectric.buildActivity(RptInventarioActivity.class,
                MenuAlmacen.opcion("LOGISTICA", "Inventario")).setup().get();
        assertTrue(StartSupport.pantalla(inventario).contains("ADMINISTRADOR DEMO"));
        // Stock starts at 0, so 2 ARROZ taken from ALM01 give end -2 and good -2, while bad
        // (ALM02) stays 0; ACEITE's 3 give -3 likewise.
        String html = reporte(inventario);
        // Product, start, end, good (ALM01), bad (ALM02).
        assertTrue(html, html.contains("<td>ARROZ EXTRA 5KG</td> <td align=\"right\">0</td> <td align=\"right\">-2</td>"
                + " <td align=\"right\">-2</td> <td align=\"right\">0</td>"));
        assertTrue(html, html.contains("<td>ACEITE VEGETAL 1L</td> <td align=\"right\">0</td> <td align=\"right\">-3</td>"));

        RptInventarioVtaActivity vsVentas = Robolectric.buildActivity(RptInventarioVtaActivity.class,
                MenuAlmacen.opcion("LOGISTICA", "Inventario vs ventas")).setup().get();
        html = reporte(vsVentas);
        assertTrue(html, html.contains("<td>ARROZ EXTRA 5KG</td>") && html.contains("<td>ACEITE VEGETAL 1L</td>"));
        imprimeSinEsperarALaImpresora(vsVentas);
    }

    @Test
    public void elInventarioSeImprimeSinEsperarALaImpresora() throws Exception {
        // No order is taken first here; the print timing is checked on the inventory screen alone.
        imprimeSinEsperarALaImpresora(Robolectric.buildActivity(RptInventarioActivity.class,
                MenuAlmacen.abrirOpcion("LOGISTICA", "Inventario")).setup().get());
    }
}
