/*
 * Drives the agenda screen under Robolectric against StandinERP, which the class starts once
 * before its test and stops after it. The test opens the option through MenuAlmacen, sets a date
 * range and presses refresh. It then polls the activity's events list until it fills, and checks
 * the range sent to the "tablerocad" service and the names and hours of the two loaded events.
 * Finally it calls the week view's click listener directly and walks from the actions dialog to
 * the detail dialog, using the recursive boton search to reach the Detalle button.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import java.util.Calendar;

/** The week calendar of events (AGENDAAPK) loads the resource's events of the range and shows one's detail. */
@RunWith(RobolectricTestRunner.class)
public class BasicActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        // Runs once for the whole class, so every test here shares the same StandinERP state until
        // detener runs after the last one.
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void muestraElDetalleDeUnaVisita() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("CLIENTES", "Agenda");
        // setup() takes the activity through create, start and resume, so its views exist before
        // the date fields are filled.
        BasicActivity agenda = Robolectric.buildActivity(BasicActivity.class, opcion).setup().get();
        ((EditText) agenda.findViewById(R.id.etFecIni)).setText("01/01/2025");
        ((EditText) agenda.findViewById(R.id.etFecFin)).setText("31/01/2025");
        // The load this starts finishes later, which is why the next step polls the events count
        // with esperar instead of asserting at once.
        agenda.findViewById(R.id.btnRef).performClick();
        // January's two visits of the resource; February's stays out.
        esperar(() -> agenda.events.size() == 2);
        // The recorded request body is matched with its slashes written as \/ inside the date.
        assertTrue(StandinERP.recibido("tablerocad").contains("\"desde\":\"01\\/01\\/2025\""));
        assertTrue(agenda.events.get(0).getName().startsWith("COMERCIAL LOS ANDES S.A.C.\nVIS - 0000000001"));
        assertTrue(agenda.events.get(1).getName().startsWith("BODEGA SANTA ROSA E.I.R.L.\nVIS - 0000000002"));
        // Each keeps its own hours once the calendar has moved to the first one's day: 9:00 and 15:00.
        assertEquals(9, agenda.events.get(0).getStartTime().get(Calendar.HOUR_OF_DAY));
        assertEquals(15, agenda.events.get(1).getStartTime().get(Calendar.HOUR_OF_DAY));

        // A tap on the event: the actions, then Detalle.
        agenda.mWeekView.getEventClickListener().onEventClick(agenda.events.get(0), new RectF());
        assertTrue(StartSupport.dialogo().contains("Acciones : VIS-0000000001"));
        // The button is looked up by its text in the dialog's decor view, because boton searches
        // the whole view tree.
        boton(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Detalle").performClick();
        assertTrue(StartSupport.dialogo().contains("Presentar catalogo"));
        // The detail dialog's codAne field holds the code of the event that was tapped.
        assertEquals("00000001", ((EditText) StartSupport.ultimoDialogo().findViewById(R.id.codAne)).getText().toString());
    }

    /**
     * Depth-first search that checks a view before its children, and the children in index order.
     * It returns the first Button whose text equals texto exactly, or null when the tree has none.
     */
    private static View boton(View v, String texto) {
        if (v instanceof Button && ((Button) v).getText().toString().equals(texto)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View b = boton(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) return b;
            }
        }
        return null;
    }
}
