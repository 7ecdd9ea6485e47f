package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Two marks taken on the device are exported; the history of the send shows the one the server refused, by name. */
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
        // Both menu options, the marks and the history, are opened from this one main activity.
        MainActivity main = MenuAlmacen.menu();
        MarcasActivity marcas = Robolectric.buildActivity(MarcasActivity.class,
                MenuAlmacen.abrirOpcion(main, "ADMINISTRACION", "Marcas de asistencia")).setup().get();
        // Page 1 of MarcasActivity holds the manual entry field and button, and the same views are
        // reused for each document.
        View manual = MenuAlmacen.pagina(marcas, 1);
        for (String documento : new String[]{"10000002", "10000011"}) {   // a worker of the staff, and one the server does not know
            ((EditText) manual.findViewById(R.id.etCode)).setText(documento);
            manual.findViewById(R.id.buttonManual).performClick();
        }

        PagosActivityTest.exportar();   // Importar / exportar, Exportar
        // "Solo se pudo exportar" reports a partial export: one mark was accepted and one refused.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Solo se pudo exportar"));

        JsonHistoricoActivity pantalla = Robolectric.buildActivity(JsonHistoricoActivity.class,
                MenuAlmacen.abrirOpcion(main, "ADMINISTRACION", "Historial de envios")).setup().get();
        ListView lista = pantalla.findViewById(R.id.listView1);
        // The history holds exactly one row, the refused send.
        assertEquals(1, lista.getAdapter().getCount());
        // The row's texts are joined with a bar so that the assertion message shows all of them.
        String fila = String.join("|", StartSupport.textos(lista.getAdapter().getView(0, null, lista)));
        assertTrue(fila, fila.contains("ADMINISTRADOR DEMO (COBRADOR)") && fila.contains("Trabajador no registrado"));
    }
}
