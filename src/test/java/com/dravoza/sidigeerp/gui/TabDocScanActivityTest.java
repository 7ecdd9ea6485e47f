/*
 * Checks the scan screen's manual lookup and the board it opens. The screen is a ViewPager of two
 * pages, and the second page holds the code field. An unknown code returns 0 records, and
 * 0000000001 returns 3. The board then lists those 3 documents, and registering an event on the
 * second row must send newevent for that document with its CodAne. buscar types a code, submits it
 * and waits for the result text.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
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

/** Type a document's code on the scan screen, look it up, then open the board with what was found and register an event on a row. */
@RunWith(RobolectricTestRunner.class)
public class TabDocScanActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** The code typed on the manual page and looked up: the text the screen answers. */
    private static String buscar(TabDocScanActivity scan, String documento) {
        EditText codigo = scan.findViewById(R.id.etCode);
        codigo.requestFocus();
        // Focus is set on the field and on the activity's shadow, so getCurrentFocus returns the
        // code field when the manual button is handled.
        shadowOf(scan).setCurrentFocus(codigo);
        codigo.setText(documento);
        scan.findViewById(R.id.buttonManual).performClick();
        TextView resultado = scan.findViewById(R.id.textViewResult);
        // The wait matches only the prefix, and the whole message with its count is returned.
        esperar(() -> resultado.getText().toString().startsWith("Se han recuperado"));
        return resultado.getText().toString();
    }

    /** A code that names no document finds nothing; the documents of a number open as rows that show them, and a picked one's event goes for it. */
    @Test
    public void buscaUnDocumentoPorSuCodigoYAbreElTablero() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("VENTAS", "Escaneo de documentos");
        TabDocScanActivity scan = Robolectric.buildActivity(TabDocScanActivity.class, opcion).setup().get();
        assertEquals(2, ((ViewPager) scan.findViewById(R.id.container)).getAdapter().getCount());   // one page a tab

        ((ViewPager) scan.findViewById(R.id.container)).setCurrentItem(1);
        // Idling lets the second page be created before its fields are looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Se han recuperado 0 registros", buscar(scan, "0000000099"));
        assertEquals("Se han recuperado 3 registros", buscar(scan, "0000000001"));

        // This button opens the board with the documents found.
        scan.findViewById(R.id.sidigeerp).performClick();
        TabDocListActivity tablero = Robolectric.buildActivity(TabDocListActivity.class,
                MenuAlmacen.abierta(scan, TabDocListActivity.class)).setup().get();
        ListView filas = tablero.findViewById(R.id.lvTabDocScan);
        assertEquals(3, filas.getAdapter().getCount());   // the documents found, on the scan option's board
        String guia = String.join(" ", StartSupport.textos(filas.getAdapter().getView(1, null, filas)));
        assertTrue(guia, guia.contains("GUI") && guia.contains("0000000001") && guia.contains("BODEGA SANTA ROSA E.I.R.L."));

        // Row 1 is the GUI document checked above, and clicking its template view picks it.
        filas.getAdapter().getView(1, null, filas).findViewById(R.id.tabdoc_template).performClick();
        Activity evento = Tablero.pantalla(tablero, "Registrar evento", GenerarEventoActivity.class);
        EventosTest.pestana(evento, "MARCA");
        EventosTest.dibujar(evento);
        evento.findViewById(R.id.enviar).performClick();
        // The wait ends once a sent event body mentions GUIREG.
        esperar(() -> StandinERP.recibido("newevent").contains("GUIREG"));
        String enviado = StandinERP.recibido("newevent");
        // The event must be for the guide's number and carry CodAne 00000002.
        assertTrue(enviado, enviado.contains("\"NumDoc\":\"0000000001\"") && enviado.contains("\"CodAne\":\"00000002\""));
    }
}
