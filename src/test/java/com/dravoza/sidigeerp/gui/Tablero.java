/*
 * Helpers that drive the board screens under Robolectric. abrir opens a VENTAS menu option, types
 * the filter and presses consultar on the filter screen. It then builds the board from the intent
 * MenuAlmacen.abierta gives for that screen and clicks the requested rows. items calls abrir with
 * a fixed option. boton and pantalla act on a board that abrir or items returned, so one of those
 * comes first.
 */
package com.dravoza.sidigeerp.gui;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StartSupport;

import org.robolectric.Robolectric;

/** The board tests' way in: open a board option from the menu, pick rows, press a button. */
final class Tablero {

    private Tablero() {
    }

    /** The board of option opcion (module VENTAS), queried with filtro in its first filter, the rows filas picked. */
    static TabDocListActivity abrir(String opcion, String filtro, int... filas) throws Exception {
        Intent opc = MenuAlmacen.abrirOpcion("VENTAS", opcion);
        TabDocFiltrosActivity filtros = Robolectric.buildActivity(TabDocFiltrosActivity.class, opc).setup().get();
        ((EditText) TabDocListActivityTest.conTipo(filtros.findViewById(R.id.LayoutTitulo), EditText.class)).setText(filtro);
        // The board below is built from what abierta returns for the filter screen after this
        // click, so the filter text must be set before it and the board built only after it.
        filtros.findViewById(R.id.consultar).performClick();
        TabDocListActivity tablero = Robolectric.buildActivity(TabDocListActivity.class,
                MenuAlmacen.abierta(filtros, TabDocListActivity.class)).setup().get();
        ListView lista = tablero.findViewById(R.id.lvTabDocScan);
        // Each row is picked by clicking the tabdoc_template view of the view the adapter makes
        // for that position with no view to reuse. Rows are clicked in the order given, a repeated
        // index is clicked twice, and with no filas nothing is clicked.
        for (int f : filas) lista.getAdapter().getView(f, null, lista).findViewById(R.id.tabdoc_template).performClick();
        return tablero;
    }

    /** The items board ("Items de documentos") of the documents of type codDoc, the rows filas picked. */
    static TabDocListActivity items(String codDoc, int... filas) throws Exception {
        return abrir("Items de documentos", codDoc, filas);
    }

    /** Presses the board's action button texto. */
    static void boton(TabDocListActivity tablero, String texto) {
        tablero.findViewById(R.id.acciones).performClick();
        // The button is looked up in the last dialog StartSupport reports, so the acciones click
        // must be what opened it.
        TabDocListActivityTest.conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), texto).performClick();
    }

    /** Presses the button texto and opens the screen of class destino that it started. */
    static <T extends Activity> T pantalla(TabDocListActivity tablero, String texto, Class<T> destino) {
        boton(tablero, texto);
        // The screen is built from the intent abierta returns for tablero and destino after
        // boton's click, so destino must be the class that button starts.
        return Robolectric.buildActivity(destino, MenuAlmacen.abierta(tablero, destino)).setup().get();
    }
}
