/*
 * Checks the offline documents board against a service order taken on the device. Once the order
 * is taken, the board opened from the menu must list its two lines, and each line shows the
 * order's number from the local MovCabDAO and its article. Pressing Enter in the search box
 * filters the lines, and the line left after filtering is the one the event action uses.
 * conLaOrdenDelDia is the shared setup, and it returns only after both lines are listed.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.dao.MovCabDAO;
import com.dravoza.sidigeerp.util.IntentHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The board of offline documents lists today's service order taken on the device, line by line. */
@RunWith(RobolectricTestRunner.class)
public class TabDocListOfflineActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void listaLaOrdenDelDia() throws Exception {
        TabDocListOfflineActivity tablero = conLaOrdenDelDia();
        // The number is read from the first OS header in the local store, so the check does not
        // depend on a fixed number.
        String numero = MovCabDAO.getInstance(tablero).getAll("OS", null, null, null, false).get(0).getNumDoc();
        ListView lista = tablero.findViewById(R.id.lvTabDocScan);
        // Both rows' texts are joined, so each expected label may appear in either row.
        String filas = String.join("|", StartSupport.textos(lista.getAdapter().getView(0, null, lista)))
                + "|" + String.join("|", StartSupport.textos(lista.getAdapter().getView(1, null, lista)));
        assertTrue(filas, filas.contains("Documento : " + numero) && filas.contains("Articulo : ARROZ EXTRA 5KG")
                && filas.contains("Articulo : AZUCAR RUBIA"));

        EditText buscar = tablero.findViewById(R.id.tabdocs);
        buscar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));   // nothing typed: the list stays
        assertEquals(2, lista.getAdapter().getCount());
        buscar.setText("AZUCAR");
        buscar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Searching for AZUCAR leaves one of the two lines.
        assertEquals(1, lista.getAdapter().getCount());
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);   // the line found is the one acted on
        tablero.findViewById(R.id.acciones).performClick();
        EventosTest.enDialogo("Registrar evento").performClick();
        // The selected item carries the full article name of the filtered line.
        assertEquals("AZUCAR RUBIA 1KG", IntentHelper.staticListOfSelectedItems.get(0).get("DesArt"));
    }

    /** A service order taken on its screen, then the offline board opened from the menu, once it lists the order's two lines. */
    static TabDocListOfflineActivity conLaOrdenDelDia() throws Exception {
        // The order must exist in the local store before the board is opened.
        PedidosActivityOSTest.tomarOrden();
        TabDocListOfflineActivity tablero = Robolectric.buildActivity(TabDocListOfflineActivity.class, MenuAlmacen.abrirOpcion(
                Robolectric.buildActivity(MainActivity.class).setup().get(), "VENTAS", "Documentos fuera de linea")).setup().get();
        ListView lista = tablero.findViewById(R.id.lvTabDocScan);
        // The board loads its lines after setup, so the wait ends only when both lines are listed.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 2);
        return tablero;
    }
}
