/*
 * Checks OrganigramaAPK against the server started for the class. With the server up, the chart
 * data loaded into the WebView must hold the expected nodes. A node tap is then made through the
 * screen's JavaScript bridge, which leads to a confirmation dialog and a detail dialog, and the
 * attachment is downloaded into the public Downloads folder. With the server stopped, the screen
 * must load the fallback asset page instead of chart data.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

/** The organisation chart: the tree from the server, and a node's attachment downloaded. */
@RunWith(RobolectricTestRunner.class)
public class OrganigramaAPKTest {

    /**
     * Runs once before the tests; the second test stops this same server and starts it again.
     */
    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void descargaElAdjuntoDeUnArea() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("ADMINISTRACION", "Organigrama");
        OrganigramaAPK pantalla = Robolectric.buildActivity(OrganigramaAPK.class, opcion).setup().get();
        ShadowWebView web = shadowOf((WebView) pantalla.findViewById(R.id.webview));
        // The chart arrives through loadDataWithBaseURL, and its data must hold both nodes' names
        // under JSON "text" keys.
        esperar(() -> web.getLastLoadDataWithBaseURL() != null);
        String pagina = web.getLastLoadDataWithBaseURL().data;
        assertTrue(pagina.contains("\"text\":\"GERENCIA GENERAL\"") && pagina.contains("\"text\":\"AREA DE VENTAS\""));
        MenuAlmacen.recursosDeLaPagina(pantalla, "organigrama/", pagina);

        // A tap on the node: the page calls Android.abrirTablero with its id, on the WebView's own thread.
        Thread puente = new Thread(() -> pantalla.new WebAppInterface(pantalla).abrirTablero("0101"));
        // Starting the thread and then joining it runs the bridge method to its end off the test
        // thread, as a page call would, before the dialog is awaited.
        puente.start();
        puente.join();
        esperar(() -> StartSupport.dialogo().contains("Consultar detalle desde el servicio web ?"));
        // Confirming the question leads to the dialog whose comentario field shows the
        // attachment's file name.
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> StartSupport.ultimoDialogo().findViewById(R.id.comentario) != null);
        TextView archivo = StartSupport.ultimoDialogo().findViewById(R.id.comentario);
        assertTrue(archivo.getText().toString().equals("manual_ventas.pdf"));
        // The download must have written manual_ventas.pdf to the public Downloads directory with
        // a size of exactly 9 bytes.
        File bajado = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "manual_ventas.pdf");
        assertTrue(bajado.length() == 9);
    }

    /** With the server down the chart cannot be read: the fallback page is shown, not a blank one. */
    @Test
    public void sinServidorMuestraLaPaginaDeAviso() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("ADMINISTRACION", "Organigrama");
        // The Intent is built while the server is still up, so only the screen is opened with the
        // server down.
        StandinERP.detener();   // the server goes down
        try {
            OrganigramaAPK pantalla = Robolectric.buildActivity(OrganigramaAPK.class, opcion).setup().get();
            ShadowWebView web = shadowOf((WebView) pantalla.findViewById(R.id.webview));
            String aviso = "file:///android_asset/descargar.html";
            // Waits for either the fallback URL or chart data, whichever comes first, then
            // requires the fallback URL with no data loaded at all.
            esperar(() -> aviso.equals(web.getLastLoadedUrl()) || web.getLastLoadDataWithBaseURL() != null);
            assertTrue(web.getLastLoadDataWithBaseURL() == null && aviso.equals(web.getLastLoadedUrl()));
        } finally {
            // Starting the server again in finally leaves it up for the other test and for
            // detener, even when an assertion fails.
            StandinERP.iniciar();   // the server is back
        }
    }
}
