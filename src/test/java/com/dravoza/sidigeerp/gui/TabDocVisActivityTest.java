/*
 * Robolectric test of TabDocVisActivity, the read-only report of "Reporte de documentos". It sets
 * a client code in the filter dialog and queries twice, reading the HTML handed to the WebView
 * through its shadow. It then calls the page's "Android" bridge off the main thread and checks the
 * extra of the activity it starts. Finally it exports to Excel and reads the .xls file from
 * Downloads with jxl.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import jxl.Workbook;

/** A read-only report filtered by client, shown as HTML and exported to XLS. */
@RunWith(RobolectricTestRunner.class)
public class TabDocVisActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void filtraElReporteYLoExportaAExcel() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("VENTAS", "Reporte de documentos");
        TabDocVisActivity reporte = Robolectric.buildActivity(TabDocVisActivity.class, opcion).setup().get();

        // The filter dialog's first EditText, found depth-first, takes the client code.
        reporte.findViewById(R.id.filtrar).performClick();
        ((EditText) TabDocListActivityTest.conTipo(StartSupport.ultimoDialogo().getWindow().getDecorView(), EditText.class))
                .setText("00000002");
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the confirmed filter settle before the query is run.
        shadowOf(Looper.getMainLooper()).idle();
        reporte.findViewById(R.id.consultar).performClick();
        WebView web = reporte.findViewById(R.id.tabDocView);
        // html returns an empty string until the first page loads, so the wait simply polls until
        // the client's name appears.
        esperar(() -> html(web).contains("BODEGA SANTA ROSA"));
        assertFalse(html(web).contains("COMERCIAL LOS ANDES"));
        reporte.findViewById(R.id.consultar).performClick();   // again: the filter still holds
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        assertTrue(html(web).contains("BODEGA SANTA ROSA") && !html(web).contains("COMERCIAL LOS ANDES"));
        // A tap on the first row's document: the page calls Android.fEditDocu on the WebView's own thread; it opens for editing.
        assertTrue(html(web).contains("onclick=\"fEditDocu('Campo00', '0')\""));
        // Clearing the recorded starts makes the next one come only from the bridge call.
        shadowOf(reporte).clearNextStartedActivities();
        // The bridge is called on a separate thread, as the page would call it; join only ensures
        // the call returned, and the activity start may still come later, hence the wait.
        Thread puente = new Thread(() -> ((TabDocVisActivity.WebAppInterface) shadowOf(web).getJavascriptInterface("Android")).fEditDocu("Campo00", "0"));
        puente.start();
        puente.join();
        esperar(() -> shadowOf(reporte).peekNextStartedActivity() != null);
        // VALUE joins the document code and number with a semicolon.
        assertEquals("PED;0000000002", shadowOf(reporte).getNextStartedActivity().getStringExtra("VALUE"));

        File descargas = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        reporte.findViewById(R.id.exportar).performClick();
        TabDocListActivityTest.conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Excel").performClick();
        // The "Compartir" dialog is taken as the sign that the file has been written.
        esperar(() -> StartSupport.dialogo().contains("Compartir"));
        Workbook libro = Workbook.getWorkbook(xls(descargas));
        assertEquals("BODEGA SANTA ROSA E.I.R.L.", libro.getSheet(0).findCell("BODEGA SANTA ROSA E.I.R.L.").getContents());
        // findCell returns null when no cell holds the text, which shows the other client was
        // filtered out of the export too.
        assertEquals(null, libro.getSheet(0).findCell("COMERCIAL LOS ANDES S.A.C."));
    }

    private static String html(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /**
     * Returns the first .xls that listFiles yields, or null when the directory lists nothing or
     * holds no such file.
     */
    private static File xls(File dir) {
        File[] f = dir.listFiles((d, n) -> n.endsWith(".xls"));
        return f == null || f.length == 0 ? null : f[0];
    }
}
