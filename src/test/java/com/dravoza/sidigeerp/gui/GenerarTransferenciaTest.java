package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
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

/** E1: from the board, transfer a document's item to a location picked in the location tree. */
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

    @Test
    public void transfiereUnItemAUnaUbicacion() throws Exception {
        // The board of documents: the client's document, then its Transferir button.
        Intent opcion = MenuAlmacen.abrirOpcion("VENTAS", "Consulta de documentos");
        TabDocFiltrosActivity filtros = Robolectric.buildActivity(TabDocFiltrosActivity.class, opcion).setup().get();
        ((EditText) TabDocListActivityTest.conTipo(filtros.findViewById(R.id.LayoutTitulo), EditText.class)).setText("00000001");
        filtros.findViewById(R.id.consultar).performClick();
        TabDocListActivity tablero = Robolectric.buildActivity(TabDocListActivity.class,
                MenuAlmacen.abierta(filtros, TabDocListActivity.class)).setup().get();
        ListView filas = tablero.findViewById(R.id.lvTabDocScan);
        filas.getAdapter().getView(0, null, filas).findViewById(R.id.tabdoc_template).performClick();
        tablero.findViewById(R.id.acciones).performClick();
        TabDocListActivityTest.conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Transferir").performClick();
        GenerarTransferencia pantalla = Robolectric.buildActivity(GenerarTransferencia.class,
                MenuAlmacen.abierta(tablero, GenerarTransferencia.class)).setup().get();
        esperar(() -> pantalla.findViewById(R.id.lvTabDocItems) != null
                && ((ListView) pantalla.findViewById(R.id.lvTabDocItems)).getAdapter().getCount() == 1);
        ListView items = pantalla.findViewById(R.id.lvTabDocItems);

        // The item's location button opens the tree; the person picks ZONA A there.
        View item = items.getAdapter().getView(0, null, items);
        item.findViewById(R.id.btn_buscar_ubicacion).performClick();
        Intent arbol = MenuAlmacen.abierta(pantalla, ManUbi.class);
        ManUbi ubicaciones = Robolectric.buildActivity(ManUbi.class, arbol).setup().get();
        esperar(() -> fila(ubicaciones, "DISTRIBUIDORA DEMO S.A.C.") != null);
        fila(ubicaciones, "DISTRIBUIDORA DEMO S.A.C.").performClick();
        String zona = "ZONA A - (UBI-A) - Alm: [ ALM01 ]";
        esperar(() -> fila(ubicaciones, zona) != null);
        fila(ubicaciones, zona).findViewById(R.id.tv_button_edit).performClick();
        esperar(ubicaciones::isFinishing);
        shadowOf(pantalla).receiveResult(arbol, Activity.RESULT_OK, shadowOf(ubicaciones).getResultIntent());
        assertTrue(StartSupport.pantalla(pantalla).contains("UBI-A"));

        pantalla.findViewById(R.id.enviar).performClick();
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> StartSupport.dialogo().contains("TRS"));
        // The exit and entry documents take the numbers after the kept documents' last one (0000000010).
        assertTrue(StartSupport.dialogo(), StartSupport.dialogo().matches("(?s).*TRS\\W+0000000011.*TRI\\W+0000000012.*"));
        String enviado = StandinERP.recibido("/transferencia");
        assertTrue(enviado.contains("\"MaeTab\":\"TRANS_ALM\""));
        assertTrue(enviado.contains("\"IdUbi\":\"UBI-A\""));
        assertTrue(enviado.contains("\"CodSubAlmDes\":\"ALM01\""));
        assertEquals(1, enviado.split("\"CodArt\":\"A0001\"", -1).length - 1);
    }

    private static View fila(ManUbi pantalla, String texto) {
        return MenuAlmacen.fila(pantalla.findViewById(R.id.lista_nodos), texto);
    }
}
