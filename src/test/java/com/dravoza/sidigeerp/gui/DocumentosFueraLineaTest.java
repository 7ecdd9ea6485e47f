package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.dao.EventoOfflineDAO;
import com.dravoza.sidigeerp.dao.local.DocumentoJson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * While the server is down, an order of the document that saves on the device (option "Pedido fuera de
 * linea", fields MODOLOCALAPK and SAVLOCALAPK) and an event on it stay on the device; the board of option 5520
 * lists the order, and once the server is back its pending notice sends both.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentosFueraLineaTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void documentoYEventoSinConexionSeEnvianAlVolverElServidor() throws Exception {
        // The order arrives from PedidosActivityDirTest's helper with its client and the article
        // already chosen. Only the quantity, 3, is typed here, before the save.
        PedidosActivityDir pedido = PedidosActivityDirTest.conClienteYArticulo("Pedido fuera de linea", "ACEITE");
        ((EditText) pedido.findViewById(R.id.cantot)).setText("3");
        StandinERP.detener();   // the server goes down
        // Saving after the stop is what sends the order to the device store. The dialog then shows
        // the offline number that the store gave it.
        pedido.findViewById(R.id.btn_save).performClick();
        esperar(() -> StartSupport.dialogo().contains("Se ha generado el documento: 000000000000001"));   // its offline number, confirmed with Ok
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Exactly one stored document shows that the save stayed local.
        assertEquals(1, DocumentoJson.getInstance(pedido).count());

        TabDocListActivity tablero = tableroSinConexion();
        TextView pendientes = tablero.findViewById(R.id.tv_documentos_pendientes);
        assertEquals("Tiene 1 documento por enviar", pendientes.getText().toString());
        tablero.findViewById(R.id.acciones).performClick();
        // The event is registered from the board's actions dialog. It applies to the document that
        // tableroSinConexion picked.
        EventosTest.enDialogo("Registrar evento").performClick();
        Activity evento = Robolectric.buildActivity(GenerarEventoFueraLineaActivity.class,
                MenuAlmacen.abierta(tablero, GenerarEventoFueraLineaActivity.class)).setup().get();
        EventosTest.dibujar(evento);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the screen ignores a tap within its first second
        evento.findViewById(R.id.enviar).performClick();
        esperar(() -> StartSupport.dialogo().contains("Se guardo el evento con éxito."));   // kept on the device, confirmed with Ok
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One pending event on the device, kept next to the stored order.
        assertEquals(1, EventoOfflineDAO.getInstance(evento).count());

        StandinERP.iniciar();   // the server is back
        // Tapping the pending notice starts the export of both stored records, now that the server
        // answers.
        pendientes.performClick();
        esperar(() -> StartSupport.dialogo().contains("Se exportaron los documentos con éxito."));
        String doc = StandinERP.recibido("generardocumento");
        // The received order must carry document code PEDF, client 00000001 and article A0002,
        // which shows the locally kept fields survived the export.
        assertTrue(doc, doc.contains("\"CODDOC\":\"PEDF\"") && doc.contains("\"CODANE\":\"00000001\"") && doc.contains("A0002"));
        // The event goes with the number the server gave the order.
        org.json.JSONArray movcab = standin.ErpStandIn.coleccion("movcab");
        String numero = movcab.getJSONObject(movcab.length() - 1).getString("NumDoc");
        String eve = StandinERP.recibido("eventorutaftp");
        assertTrue(eve, eve.contains("\"TipEve\":\"PEDFREG\"") && eve.contains("\"NumDoc\":\"" + numero + "\""));
        // Both device stores end empty, which shows the export removes what it sent.
        assertEquals(0, DocumentoJson.getInstance(tablero).count());
        assertEquals(0, EventoOfflineDAO.getInstance(tablero).count());
    }

    /** Option 5520 from the menu while the server is down: its board lists the device's offline documents; the first is picked. */
    private static TabDocListActivity tableroSinConexion() {
        TabDocFiltrosActivity filtros = Robolectric.buildActivity(TabDocFiltrosActivity.class,
                MenuAlmacen.abrirOpcion(PedidosActivityDirTest.menu, "VENTAS", "Documentos sin conexion")).setup().get();
        filtros.findViewById(R.id.consultar).performClick();
        TabDocListActivity tablero = Robolectric.buildActivity(TabDocListActivity.class,
                MenuAlmacen.abierta(filtros, TabDocListActivity.class)).setup().get();
        ListView lista = tablero.findViewById(R.id.lvTabDocScan);
        // The board fills asynchronously. Exactly one row is expected, because only this test's
        // order is stored offline.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
        // A row view is built with getView, and its template view is clicked directly instead of
        // going through the ListView's item click.
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.tabdoc_template).performClick();
        return tablero;
    }
}
