/*
 * Walks the route screens under Robolectric. The CLIENTES option "Rutas en linea" opens
 * RutaActivity, and the first stop's next button leads to OpcRutasActivity. Its configure button
 * then leads to TipEveOpcActivity, each screen built from the intent the one before it asked to
 * start. StandinERP is started once before the class and stopped once after it. The test then
 * checks the event's description and code fields and the list on the options tab.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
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

/** L3: from a route stop, an administrator opens the configuration of the stop's event type and its options. */
@RunWith(RobolectricTestRunner.class)
public class TipEveOpcActivityTest {

    /**
     * Runs once for the whole class, not before each test.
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
    public void muestraElTipoDeEventoYSusOpciones() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("CLIENTES", "Rutas en linea");
        RutaActivity ruta = Robolectric.buildActivity(RutaActivity.class, opcion).setup().get();
        ListView paradas = ruta.findViewById(R.id.listRutas);
        // The stops list is filled after setup returns. The test therefore waits until the adapter
        // exists and has a row, which getView(0, ...) below needs.
        esperar(() -> paradas.getAdapter() != null && paradas.getAdapter().getCount() > 0);
        paradas.getAdapter().getView(0, null, paradas).findViewById(R.id.btn_next).performClick();
        // getNextStartedActivity gives the intent the click asked to start. Robolectric does not
        // start it by itself, so the screen is built from that intent here.
        OpcRutasActivity parada = Robolectric.buildActivity(OpcRutasActivity.class, shadowOf(ruta).getNextStartedActivity()).setup().get();

        parada.findViewById(R.id.btnConfigurar).performClick();
        TipEveOpcActivity evento = Robolectric.buildActivity(TipEveOpcActivity.class, shadowOf(parada).getNextStartedActivity()).setup().get();
        EditText descripcion = evento.findViewById(R.id.edt_descripcion);
        // The description is filled after setup, so the checks wait for text first. edt_codigo is
        // read only after this wait.
        esperar(() -> descripcion.getText().length() > 0);
        assertEquals("Visita al cliente", descripcion.getText().toString());
        assertEquals("RUTVIS", ((EditText) evento.findViewById(R.id.edt_codigo)).getText().toString());

        ((TabLayout) evento.findViewById(R.id.tabs)).getTabAt(1).select();
        // getTabAt(1) is the second tab. Selecting it must show l_tab02, and the options list is
        // read only after that selection.
        assertEquals(View.VISIBLE, evento.findViewById(R.id.l_tab02).getVisibility());
        ListView opciones = evento.findViewById(R.id.list);
        assertEquals(3, opciones.getAdapter().getCount());
        // Row 1 is the second of the three options. The texts StartSupport.textos gathers from its
        // view must include "Cobranzas en linea".
        assertTrue(StartSupport.textos(opciones.getAdapter().getView(1, null, opciones)).toString().contains("Cobranzas en linea"));
    }
}
