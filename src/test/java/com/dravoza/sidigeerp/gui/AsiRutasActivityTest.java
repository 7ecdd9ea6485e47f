/*
 * Runs the route assignment flow under Robolectric against StandinERP. AsiRutasActivity lists
 * route documents, and the chosen document opens CreacionRutasActivity. Its filter fields search a
 * client's locals, and the chosen local is sent to asignacionruta. Each step waits on the
 * asynchronous loads with StartSupport.esperar, and the sent body is read back through
 * StandinERP.recibido.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A route document chosen, a client's local found by its filter, and the assignment sent. */
@RunWith(RobolectricTestRunner.class)
public class AsiRutasActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /**
     * Depth-first search of the view tree. It returns the first EditText found, or null when the
     * tree holds none.
     */
    private static EditText campo(View v) {
        if (v instanceof EditText) return (EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = campo(((ViewGroup) v).getChildAt(i));
                if (e != null) return e;
            }
        }
        return null;
    }

    @Test
    public void asignaUnLocalALaRutaDelDia() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("CLIENTES", "Asignacion de rutas");
        AsiRutasActivity asi = Robolectric.buildActivity(AsiRutasActivity.class, opcion).setup().get();
        ListView docs = asi.findViewById(R.id.listPagos);
        // The document list loads asynchronously, so the wait requires an adapter holding exactly
        // two documents.
        esperar(() -> docs.getAdapter() != null && docs.getAdapter().getCount() == 2);
        View dia = docs.getAdapter().getView(0, null, docs);
        assertTrue(StartSupport.textos(dia).contains("LUNES - ZONA NORTE"));
        // The row's own button picks the document before btn_next opens CreacionRutasActivity.
        dia.findViewById(R.id.btnGenDoc).performClick();
        asi.findViewById(R.id.btn_next).performClick();

        CreacionRutasActivity crea = Robolectric.buildActivity(CreacionRutasActivity.class, shadowOf(asi).getNextStartedActivity()).setup().get();
        LinearLayout filtros = crea.findViewById(R.id.content_filters);
        assertTrue(StartSupport.textos(filtros).contains("Razon social"));
        // campo takes the first EditText in the filter area, which the test relies on being the
        // Razon social field checked just above.
        campo(filtros).setText("LOS ANDES");
        crea.findViewById(R.id.buscar).performClick();
        // The search result dialog is ready once its list holds exactly one local.
        esperar(() -> StartSupport.ultimoDialogo() != null && StartSupport.ultimoDialogo().findViewById(R.id.listAnexo) != null
                && ((ListView) StartSupport.ultimoDialogo().findViewById(R.id.listAnexo)).getAdapter().getCount() == 1);
        ListView locales = StartSupport.ultimoDialogo().findViewById(R.id.listAnexo);
        locales.getAdapter().getView(0, null, locales).performClick();
        assertEquals("COMERCIAL LOS ANDES S.A.C.", ((TextView) crea.findViewById(R.id.g_nombre)).getText().toString());

        crea.findViewById(R.id.btn_next).performClick();
        // Waits both for the request body and for the next button to be hidden, since the screen
        // hides it after sending.
        esperar(() -> StandinERP.recibido("asignacionruta").contains("00000001")
                && crea.findViewById(R.id.btn_next).getVisibility() == View.GONE);
        String enviado = StandinERP.recibido("asignacionruta");
        // NumDoc is sent with ten digits and the local code with eight.
        assertTrue(enviado, enviado.contains("\"NumDoc\":\"0000000010\"") && enviado.contains("\"CodAneLoc\":\"00000001\""));
    }
}
