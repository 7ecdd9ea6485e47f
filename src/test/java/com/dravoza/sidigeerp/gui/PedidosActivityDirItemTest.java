package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.util.IntentHelper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B2: the online document's item tools, from the detail caption's menu of a document opened from the menu. */
@RunWith(RobolectricTestRunner.class)
public class PedidosActivityDirItemTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** Opens the online document from the menu, picks the client and two units of ACEITE; saved when guardar. */
    private static PedidosActivityDir abrirConArticulo(boolean guardar) throws Exception {
        PedidosActivityDir pantalla = Robolectric.buildActivity(PedidosActivityDir.class,
                PedidosActivityDirTest.abrirOpcion("VENTAS", "Documento en linea")).setup().get();
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        PedidosActivityDirTest.elegirClienteYArticulo(pantalla, "ACEITE");
        ((EditText) pantalla.findViewById(R.id.cantot)).setText("2");
        if (guardar) {
            pantalla.findViewById(R.id.btn_save).performClick();
            esperar(() -> StartSupport.dialogo().contains("Imprimir pdf"));
            StartSupport.ultimoDialogo().dismiss();
        }
        return pantalla;
    }

    /** Long press on the detail caption, then the menu's item at that position. */
    private static void menuDelDetalle(PedidosActivityDir pantalla, int item) {
        pantalla.findViewById(R.id.total_detalle).performLongClick();
        shadowOf(StartSupport.ultimoDialogo().getListView()).performItemClick(item);
    }

    @Test
    public void unEventoDelItemDelPedidoGuardado() throws Exception {
        PedidosActivityDir pantalla = abrirConArticulo(true);
        String numDoc = new JSONObject(StandinERP.recibido("generarpdf").trim()).getString("NumDoc");

        // "Enviar evento": the document's detail events; "Entrega del item" opens its form on the saved item.
        menuDelDetalle(pantalla, 3);
        assertTrue(StartSupport.dialogo().contains("Acciones"));
        TabDocListActivityTest.conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Entrega del item").performClick();
        Intent evento = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(GenerarEventoActivity.class.getName(), evento.getComponent().getClassName());
        assertEquals("PEDLENT", IntentHelper.selectedMaetab.getDesAux2());
        assertEquals("PEDL", evento.getStringExtra("CodDoc"));
        assertEquals(numDoc, evento.getStringExtra("NumDoc"));
        assertEquals("1", evento.getStringExtra("NumIte"));
    }
}
