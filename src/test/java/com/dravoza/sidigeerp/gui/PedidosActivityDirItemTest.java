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

/** An event on the item of an online document opened from the menu (the detail caption's menu, MovDetComponent). */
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

    @Test
    public void unEventoDelItemDelPedidoGuardado() throws Exception {
        PedidosActivityDir pantalla = PedidosActivityDirTest.conClienteYArticulo("Documento en linea", "ACEITE");
        ((EditText) pantalla.findViewById(R.id.cantot)).setText("2");
        // Long press on the detail caption, "Enviar evento": before it is saved, the item has no document to go with.
        pantalla.findViewById(R.id.total_detalle).performLongClick();
        // Position 3 of the caption menu is Enviar evento.
        shadowOf(StartSupport.ultimoDialogo().getListView()).performItemClick(3);
        assertTrue(StartSupport.dialogo().contains("El documento no ha sido generado."));
        // Dismissed so that later dialog lookups find the dialogs that follow, not this message.
        StartSupport.ultimoDialogo().dismiss();
        pantalla.findViewById(R.id.btn_save).performClick();
        esperar(() -> StartSupport.dialogo().contains("Imprimir pdf"));
        StartSupport.ultimoDialogo().dismiss();
        // The number the server assigned is taken from the generarpdf body, so the event can be
        // matched to this document.
        String numDoc = new JSONObject(StandinERP.recibido("generarpdf").trim()).getString("NumDoc");

        // Saved, "Enviar evento" lists the document's detail events; "Entrega del item" opens its form on the saved item.
        pantalla.findViewById(R.id.total_detalle).performLongClick();
        shadowOf(StartSupport.ultimoDialogo().getListView()).performItemClick(3);
        assertTrue(StartSupport.dialogo().contains("Acciones"));
        // The event is chosen by its caption in the dialog rather than by a position.
        TabDocListActivityTest.conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Entrega del item").performClick();
        Intent evento = shadowOf(pantalla).getNextStartedActivity();
        assertEquals(GenerarEventoActivity.class.getName(), evento.getComponent().getClassName());
        // The chosen event's auxiliary code travels through the static
        // IntentHelper.selectedMaetab, not through the intent.
        assertEquals("ENT", IntentHelper.selectedMaetab.getDesAux2());
        assertEquals("PEDL", evento.getStringExtra("CodDoc"));
        assertEquals(numDoc, evento.getStringExtra("NumDoc"));
        // The item goes as 1 in the intent but reaches the server zero-padded as 01, and the event
        // type joins the document code with ENT.
        assertEquals("1", evento.getStringExtra("NumIte"));
        GenerarEventoActivity form = Robolectric.buildActivity(GenerarEventoActivity.class, evento).setup().get();
        form.findViewById(R.id.enviar).performClick();
        // Sending is asynchronous; the wait ends when a newevent body naming this document has
        // arrived.
        esperar(() -> StandinERP.recibido("newevent").contains(numDoc));
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"CodDoc\":\"PEDL\"") && enviado.contains("\"NumIte\":\"01\"") && enviado.contains("\"TipEve\":\"PEDLENT\""));
    }
}
