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
import com.dravoza.sidigeerp.dao.local.DocumentoJson;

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

        TabDocFiltrosActivity filtros = Robolectric.buildActivity(TabDocFiltrosActivity.class, opcion).setup().get();
        filtros.findViewById(R.id.consultar).performClick();
        Intent[] lista = {null};
        esperar(() -> {
            Intent i = shadowOf(filtros).getNextStartedActivity();
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().endsWith(".TabDocListActivity")) lista[0] = i;
            return lista[0] != null;
        });
        TabDocListActivity tablero = Robolectric.buildActivity(TabDocListActivity.class, lista[0]).setup().get();
        TextView pendientes = tablero.findViewById(R.id.tv_documentos_pendientes);
        assertEquals("Tiene 1 documento por enviar", pendientes.getText().toString());

        pendientes.performClick();
        esperar(() -> StartSupport.dialogo().contains("Se exportaron los documentos con éxito."));
        String enviado = StandinERP.recibido("generardocumento");
        assertTrue(enviado, enviado.contains("\"CodAne\":\"00000002\"") && enviado.contains("\"TotDoc\":\"19.00\""));
        assertEquals(0, DocumentoJson.getInstance(tablero).count());
    }
}
