package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.dao.EventoOfflineDAO;
import com.dravoza.sidigeerp.dao.local.DocumentoJson;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** K2: a document made while the server was down is sent from the board once it answers again. */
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
    public void enviaElDocumentoPendiente() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("VENTAS", "Consulta de documentos");
        // What the offline document screen keeps when /generardocumento cannot be reached.
        DocumentoJson.getInstance(RuntimeEnvironment.getApplication()).Guardar("PED", "FL0001",
                "{\"CodDoc\":\"PED\",\"NumDoc\":\"\",\"CodAne\":\"00000002\",\"NomAne\":\"BODEGA SANTA ROSA E.I.R.L.\",\"TotDoc\":\"19.00\"}");

        TabDocListActivity tablero = tablero(opcion);
        TextView pendientes = tablero.findViewById(R.id.tv_documentos_pendientes);
        assertEquals("Tiene 1 documento por enviar", pendientes.getText().toString());

        pendientes.performClick();
        esperar(() -> StartSupport.dialogo().contains("Se exportaron los documentos con éxito."));
        String enviado = StandinERP.recibido("generardocumento");
        assertTrue(enviado, enviado.contains("\"CodAne\":\"00000002\"") && enviado.contains("\"TotDoc\":\"19.00\""));
        assertEquals(0, DocumentoJson.getInstance(tablero).count());
    }

    /** With no pending document, the same tap sends the events kept offline (and their attachments) to EventoRutaFtp. */
    @Test
    public void enviaLosEventosPendientes() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("VENTAS", "Consulta de documentos");
        // What the offline event form keeps (MarcasFragmentFueraLinea), once its document got its number.
        EventoOfflineDAO eventos = EventoOfflineDAO.getInstance(RuntimeEnvironment.getApplication());
        eventos.guardaJson("{\"CodEmp\":\"E1\",\"CodDoc\":\"PED\",\"NumDoc\":\"0000000009\",\"NumIte\":\"\",\"TipEve\":\"PEDREG\","
                + "\"NUMDOC_FL\":\"FL0001\",\"DesHis\":\"ENTREGADO\"}", "", "PED", "FL0001");
        eventos.guardaAdjuntoEventoJson("{\"NumArc\":\"1\",\"ArcBase64\":\"aG9sYQ==\",\"NomArc\":\"foto.jpg\"}", "PED", "FL0001", "PEDREG");

        TabDocListActivity tablero = tablero(opcion);
        TextView pendientes = tablero.findViewById(R.id.tv_documentos_pendientes);
        assertEquals("Tiene 1 evento (s) por enviar", pendientes.getText().toString());
        BOUtil.mLastBsq = 0;   // the press gate is static: the first test's press was "just now"
        pendientes.performClick();
        esperar(() -> StartSupport.dialogo().contains("Se exportaron los eventos con éxito."));
        String enviado = StandinERP.recibido("eventorutaftp");
        assertTrue(enviado, enviado.contains("\"NumDoc\":\"0000000009\"") && enviado.contains("\"TipEve\":\"PEDREG\"")
                && enviado.contains("\"NumArc\":\"1\""));
        assertEquals(0, EventoOfflineDAO.getInstance(tablero).count());
        assertEquals(0, EventoOfflineDAO.getInstance(tablero).contarAdjuntoEventosByNumDoc("PED", "FL0001", "PEDREG"));
    }

    private static TabDocListActivity tablero(Intent opcion) {
        TabDocFiltrosActivity filtros = Robolectric.buildActivity(TabDocFiltrosActivity.class, opcion).setup().get();
        filtros.findViewById(R.id.consultar).performClick();
        Intent[] lista = {null};
        esperar(() -> {
            Intent i = shadowOf(filtros).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().endsWith(".TabDocListActivity")) lista[0] = i;
            return lista[0] != null;
        });
        return Robolectric.buildActivity(TabDocListActivity.class, lista[0]).setup().get();
    }
}
