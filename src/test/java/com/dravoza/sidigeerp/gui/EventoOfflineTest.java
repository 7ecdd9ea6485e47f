package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.JsonEventoOffline;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.dao.MovCabDAO;
import com.dravoza.sidigeerp.dao.MovDetDAO;
import com.dravoza.sidigeerp.dao.EventoOfflineDAO;
import com.dravoza.sidigeerp.dao.MovHis00DAO;
import com.dravoza.sidigeerp.dao.local.DocumentoJson;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/** K1: an event made from the offline board is kept on the device, then sent by the export. */
@RunWith(RobolectricTestRunner.class)
public class EventoOfflineTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void eventoGuardadoYLuegoExportado() throws Exception {
        TabDocListOfflineActivity tablero = TabDocListOfflineActivityTest.conElPedidoDelDia();
        ListView lista = tablero.findViewById(R.id.lvTabDocScan);
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        tablero.findViewById(R.id.acciones).performClick();
        EventosTest.enDialogo("Registrar evento").performClick();
        Activity evento = Robolectric.buildActivity(GenerarEventoActivityOffline.class,
                shadowOf(tablero).getNextStartedActivity()).setup().get();
        EventosTest.dibujar(evento);
        ((TextView) evento.findViewById(R.id.dateTo)).setText(
                new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(System.currentTimeMillis() + 3600000)));
        evento.findViewById(R.id.enviar).performClick();
        esperar(() -> MovHis00DAO.getInstance(evento).getAllExp().size() == 1);

        PagosActivityTest.exportar();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Se exportó correctamente"));
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"NumDoc\":\"0000000009\"") && enviado.contains("\"TipEve\":\"PEDREG\""));
        assertEquals(0, MovHis00DAO.getInstance(evento).getAllExp().size());
    }

    /** The online board when its server answers 500: it lists the device's offline order, picked. */
    private static TabDocListActivity tableroCaido() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("VENTAS", "Documentos sin conexion");
        // What an order taken offline leaves on the device.
        DocumentoJson.getInstance(RuntimeEnvironment.getApplication()).Guardar("PED", "FL0000001",
                "{\"CODDOC\":\"PED\",\"NumDocOffline\":\"FL0000001\"}");
        TabDocFiltrosActivity filtros = Robolectric.buildActivity(TabDocFiltrosActivity.class, opcion).setup().get();
        filtros.findViewById(R.id.consultar).performClick();
        TabDocListActivity tablero = Robolectric.buildActivity(TabDocListActivity.class,
                MenuAlmacen.abierta(filtros, TabDocListActivity.class)).setup().get();
        ListView lista = tablero.findViewById(R.id.lvTabDocScan);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.tabdoc_template).performClick();
        tablero.findViewById(R.id.acciones).performClick();
        return tablero;
    }

    /** The server answers 500: the event is recorded on the device, for the offline document. */
    @Test
    public void conElServidorCaidoElEventoQuedaEnElEquipo() throws Exception {
        TabDocListActivity tablero = tableroCaido();
        EventosTest.enDialogo("Registrar evento").performClick();
        Activity evento = Robolectric.buildActivity(GenerarEventoFueraLineaActivity.class,
                MenuAlmacen.abierta(tablero, GenerarEventoFueraLineaActivity.class)).setup().get();
        EventosTest.dibujar(evento);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the screen ignores a tap within its first second
        evento.findViewById(R.id.enviar).performClick();
        esperar(() -> EventoOfflineDAO.getInstance(evento).getData().size() == 1);
        JsonEventoOffline guardado = EventoOfflineDAO.getInstance(evento).getData().get(0);
        assertTrue(guardado.getBase64(), guardado.getBase64().contains("\"TipEve\":\"PEDREG\"") && guardado.getUrl().endsWith("/newevent"));
    }
}
