/*
 * Exercises the online route board opened from "Rutas en linea". One test filters the stops with
 * the search box and checks that the action button of the remaining row targets that stop's
 * document. The other opens a stop's actions dialog, registers a visit and checks the event the
 * server receives. boton finds a button by its text anywhere in a view tree and is used on the
 * actions dialog.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The day's route board online (RUTASAPKDIR), a stop chosen and its action. */
@RunWith(RobolectricTestRunner.class)
public class RutaActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /**
     * Searches depth-first in child order and returns the first button whose text equals texto, or
     * null if none matches.
     */
    static Button boton(View v, String texto) {
        if (v instanceof Button && texto.contentEquals(((Button) v).getText())) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = boton(((ViewGroup) v).getChildAt(i), texto);
                if (b != null) return b;
            }
        }
        return null;
    }

    /** A stop found with the board's search opens its own actions, not those of the first stop. */
    @Test
    public void unaParadaBuscadaAbreSusPropiasAcciones() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("CLIENTES", "Rutas en linea");
        RutaActivity ruta = Robolectric.buildActivity(RutaActivity.class, opcion).setup().get();
        ListView lista = ruta.findViewById(R.id.listRutas);
        // Only the two stops of the session's responsible are listed once loading ends.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 2);
        ((SearchView) ruta.findViewById(R.id.search)).setQuery("SANTA ROSA", false);
        // The search filters the adapter down to the SANTA ROSA stop.
        esperar(() -> lista.getAdapter().getCount() == 1);

        // The row is rebuilt from the filtered adapter, so its button belongs to the remaining
        // stop.
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.btn_next).performClick();
        // getNextStartedActivity returns the intent the board started, which Robolectric does not
        // launch.
        Intent acciones = shadowOf(ruta).getNextStartedActivity();
        assertEquals(ruta.getPackageName() + ".gui.OpcRutasActivity", acciones.getComponent().getClassName());
        // The intent must carry the searched stop's number, 0000000002, and not that of the first
        // stop in the unfiltered list.
        assertEquals("0000000002", acciones.getStringExtra("NUMDOC_TASK"));
    }

    @Test
    public void muestraLasParadasDelResponsableYRegistraUnaVisita() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("CLIENTES", "Rutas en linea");
        RutaActivity ruta = Robolectric.buildActivity(RutaActivity.class, opcion).setup().get();
        ListView lista = ruta.findViewById(R.id.listRutas);
        // The stops of the session's responsible (V01) only; one of the two is already visited (EVEOK).
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 2
                && ((TextView) ruta.findViewById(R.id.sub_title)).getText().toString().contains("1 de 2"));
        View parada = lista.getAdapter().getView(0, null, lista);
        assertTrue(StartSupport.textos(parada).toString().contains("COMERCIAL LOS ANDES"));

        // Tapping the row selects that stop before the actions button opens its dialog.
        parada.findViewById(R.id.android_list_view_tutorial_with_example).performClick();
        ruta.findViewById(R.id.acciones).performClick();
        boton(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Registrar visita").performClick();

        Intent evento = shadowOf(ruta).getNextStartedActivity();
        assertEquals(ruta.getPackageName() + ".gui.GenerarEventoActivity", evento.getComponent().getClassName());
        // The form title reaches the event screen through the static BOUtil.json_temporal, not
        // through the intent.
        assertTrue(BOUtil.json_temporal.get("titulo_form").toString().startsWith("RUT - 0000000001"));
        GenerarEventoActivity form = Robolectric.buildActivity(GenerarEventoActivity.class, evento).setup().get();
        // Sending the form posts a newevent request, which arrives asynchronously.
        form.findViewById(R.id.enviar).performClick();
        esperar(() -> StandinERP.recibido("newevent").contains("0000000001"));
        String enviado = StandinERP.recibido("newevent");
        // The event must name the route document, the visit event type and the stop's number.
        assertTrue(enviado, enviado.contains("\"CodDoc\":\"RUT\"") && enviado.contains("\"TipEve\":\"RUTVIS\"") && enviado.contains("\"NumDoc\":\"0000000001\""));
    }
}
