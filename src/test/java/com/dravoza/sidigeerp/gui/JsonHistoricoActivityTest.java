package com.dravoza.sidigeerp.gui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.JsonHistorico;
import com.dravoza.sidigeerp.dao.JsonHistoricoDAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** K3: the history of the last export shows the marks the server refused, by worker. */
@RunWith(RobolectricTestRunner.class)
public class JsonHistoricoActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void muestraLaMarcaRechazada() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("ADMINISTRACION", "Historial de envios");
        // What ExportTask keeps of a refused mark (the server's lstMarcas entry).
        JsonHistorico h = new JsonHistorico();
        h.setTabla("PLRELOJ");
        h.setId_rel(1);
        h.setJson("{\"CodAne\":\"00000101\",\"HoraFecha\":\"20250106 08:00:00.000\",\"MensajeError\":\"Ya existe una marca\"}");
        JsonHistoricoDAO.getInstance(RuntimeEnvironment.getApplication()).insert(h);

        JsonHistoricoActivity pantalla = Robolectric.buildActivity(JsonHistoricoActivity.class, opcion).setup().get();
        ListView lista = pantalla.findViewById(R.id.listView1);
        String fila = String.join("|", StartSupport.textos(lista.getAdapter().getView(0, null, lista)));
        assertTrue(fila, fila.contains("VENDEDOR DEMO") && fila.contains("Ya existe una marca"));
    }
}
