package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** From the items board, transfer a document's items, each to a location picked in the location tree. */
@RunWith(RobolectricTestRunner.class)
public class GenerarTransferenciaTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** Two items of a document from the items board, each to the location picked for it; a package typed by its code. */
    @Test
    public void transfiereDosItemsACadaUnoSuUbicacion() throws Exception {
        GenerarTransferencia pantalla = Tablero.pantalla(Tablero.items("GUI", 0, 1), "Transferir", GenerarTransferencia.class);
        // The null check comes first because the list may not be inflated yet when polling starts;
        // getAdapter is only called once the list exists.
        esperar(() -> pantalla.findViewById(R.id.lvTabDocItems) != null
                && ((ListView) pantalla.findViewById(R.id.lvTabDocItems)).getAdapter().getCount() == 2);

        // Item order matters: list positions 0 and 1 become NumItePad 01 and 02 in the sent JSON,
        // as checked below.
        ubicar(pantalla, 0, "ZONA A - (1200) - Alm: [ ALM01 ]");
        ubicar(pantalla, 1, "ESTANTE A01 - (1204) - Alm: [ ALM01 ]");
        ListView items = pantalla.findViewById(R.id.lvTabDocItems);
        // The row view is rebuilt from the adapter, so its text reflects the location stored on
        // the item after ubicar returned.
        assertTrue(StartSupport.textos(items.getAdapter().getView(0, null, items)).toString().contains("IdUbi: 1200 / "));
        assertTrue(StartSupport.textos(items.getAdapter().getView(1, null, items)).toString().contains("IdUbi: 1204 / "));

        // The package of item 01 typed by its code (the item picked first, so that its packages are listed).
        items.getAdapter().getView(0, null, items).performClick();
        ((EditText) pantalla.findViewById(R.id.etCode)).setText("PQ0002");
        // The code typed into etCode is submitted for the item tapped just above.
        pantalla.findViewById(R.id.buttonManual).performClick();

        pantalla.findViewById(R.id.enviar).performClick();
        // Sending asks for confirmation first; the positive button accepts it and starts the
        // request.
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> StartSupport.dialogo().contains("TRS"));
        // The exit and entry documents take the numbers after the kept documents' last one (0000000010).
        assertTrue(StartSupport.dialogo(), StartSupport.dialogo().matches("(?s).*TRS\\W+0000000011.*TRI\\W+0000000012.*"));
        String enviado = StandinERP.recibido("/transferencia");
        assertTrue(enviado, enviado.contains("\"MaeTab\":\"TRANS_ALM\""));
        // Each item's fragment must match as one adjacent run: location, then parent document
        // code, number and item number. The field order of the JSON is therefore part of the
        // check.
        assertTrue(enviado, enviado.contains("\"IdUbi\":\"1200\",\"CodDocPad\":\"GUI\",\"NumDocPad\":\"0000000001\",\"NumItePad\":\"01\""));
        assertTrue(enviado, enviado.contains("\"IdUbi\":\"1204\",\"CodDocPad\":\"GUI\",\"NumDocPad\":\"0000000001\",\"NumItePad\":\"02\""));
        // Only the typed package PQ0002 may be sent; PQ0001 must not appear anywhere in the
        // request.
        assertTrue(enviado, enviado.contains("\"lstPaquete\":[{\"IdPaq\":\"PQ0002\"") && !enviado.contains("PQ0001"));
    }

    /** From the documents board: the picked document (PED 0000000002) with both its lines, each to its location. */
    @Test
    public void transfiereLasDosLineasDelDocumentoElegido() throws Exception {
        // Here the document comes from the documents board, filtered by "00000002" with row 0
        // opened; the expected PED 0000000002 follows from that pick.
        GenerarTransferencia pantalla = Tablero.pantalla(Tablero.abrir("Consulta de documentos", "00000002", 0), "Transferir", GenerarTransferencia.class);
        esperar(() -> pantalla.findViewById(R.id.lvTabDocItems) != null
                && ((ListView) pantalla.findViewById(R.id.lvTabDocItems)).getAdapter().getCount() == 2);
        ubicar(pantalla, 0, "ESTANTE A03 - (1203) - Alm: [ ALM01 ]");
        ubicar(pantalla, 1, "ESTANTE A01 - (1204) - Alm: [ ALM01 ]");
        // The send button does not respond to a tap that comes right after the last one. Advancing
        // the looper one second lets this tap count.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the send button ignores a tap right after the last one
        pantalla.findViewById(R.id.enviar).performClick();
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> StartSupport.dialogo().contains("TRS"));
        String enviado = StandinERP.recibido("/transferencia");
        assertTrue(enviado, enviado.contains("\"IdUbi\":\"1203\",\"CodDocPad\":\"PED\",\"NumDocPad\":\"0000000002\",\"NumItePad\":\"01\""));
        assertTrue(enviado, enviado.contains("\"IdUbi\":\"1204\",\"CodDocPad\":\"PED\",\"NumDocPad\":\"0000000002\",\"NumItePad\":\"02\""));
    }

    /** Item n's location button opens the tree; the person picks the location shown as ubicacion there. */
    private static void ubicar(GenerarTransferencia pantalla, int n, String ubicacion) {
        // The row view at position n is rebuilt only to reach its location button; the button's
        // click still acts on the transfer screen.
        ListView items = pantalla.findViewById(R.id.lvTabDocItems);
        ubicar(pantalla, items.getAdapter().getView(n, null, items).findViewById(R.id.btn_buscar_ubicacion), ubicacion);
    }

    /** A location search button (boton) opens the tree; the person picks the location shown as ubicacion there. */
    static void ubicar(Activity pantalla, View boton, String ubicacion) {
        // The click only records the intent; abierta fetches the intent started for ManUbi so the
        // tree can be built from it.
        boton.performClick();
        Intent arbol = MenuAlmacen.abierta(pantalla, ManUbi.class);
        ManUbi ubicaciones = Robolectric.buildActivity(ManUbi.class, arbol).setup().get();
        // The tree opens at the company root, which must be tapped before the zones show.
        esperar(() -> fila(ubicaciones, "DISTRIBUIDORA DEMO S.A.C.") != null);
        fila(ubicaciones, "DISTRIBUIDORA DEMO S.A.C.").performClick();
        // The other locations picked in these tests are shown under ZONA A, so the zone is
        // expanded only when it is not itself the target. For "ESTANTE A01 - (1204)" the zone is
        // tapped and its child awaited; for "ZONA A - (1200)" the zone row is used directly.
        String zona = "ZONA A - (1200) - Alm: [ ALM01 ]";
        esperar(() -> fila(ubicaciones, zona) != null);
        if (!ubicacion.equals(zona)) {
            fila(ubicaciones, zona).performClick();
            esperar(() -> fila(ubicaciones, ubicacion) != null);
        }
        // The row's edit button picks the location and finishes the tree, which is awaited before
        // its result is read.
        fila(ubicaciones, ubicacion).findViewById(R.id.tv_button_edit).performClick();
        esperar(ubicaciones::isFinishing);
        // The tree's result intent is delivered to the transfer screen as the answer to the
        // request the button made, as onActivityResult would receive it on a device.
        shadowOf(pantalla).receiveResult(arbol, Activity.RESULT_OK, shadowOf(ubicaciones).getResultIntent());
    }

    private static View fila(ManUbi pantalla, String texto) {
        // Returns the row showing texto in the tree's node list, or null while it isn't shown,
        // which is what the waits above rely on.
        return MenuAlmacen.fila(pantalla.findViewById(R.id.lista_nodos), texto);
    }
}
