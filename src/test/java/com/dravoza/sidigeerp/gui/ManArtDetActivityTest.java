/*
 * Drives the articles screen opened from the LOGISTICA menu. The warehouse tree is laid out, and
 * ALMACEN PRINCIPAL's button loads its two active articles. One test edits both articles and
 * disables one; the other creates two. Seed data is started before and stopped after each test
 * because both tests change stored articles. Editors are dialogs found by their text through
 * abierto, and steps wait for "Procesando ..." to be gone before going on. Requests are checked in
 * the JSON bodies StandinERP.recibido returns per endpoint.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A warehouse chosen in the tree, one of its articles edited, then disabled. */
@RunWith(RobolectricTestRunner.class)
public class ManArtDetActivityTest {

    @Before
    public void iniciar() throws Exception {
        StandinERP.iniciar();   // fresh seed data for each test: one of them disables an article
    }

    @After
    public void detener() {
        StandinERP.detener();
    }

    private static RecyclerView medida(RecyclerView rv) {
        // Robolectric creates no RecyclerView children until the view is measured and laid out in
        // a fixed 1080 by 1920 box. That is why the tree is passed through here on every lookup.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    /** The open dialog that shows texto. */
    private static Dialog abierto(String texto) {
        // abierto scans every dialog shown so far, keeps the last one that is still showing and
        // has texto among its view texts, and returns null if none does. The null result lets
        // callers wait for a dialog to close as well as open.
        Dialog hallado = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && StartSupport.textos(d.getWindow().getDecorView()).contains(texto)) hallado = d;
        }
        return hallado;
    }

    @Test
    public void editaYDesactivaUnArticuloDelAlmacen() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("LOGISTICA", "Articulos");
        ManArtDetActivity art = Robolectric.buildActivity(ManArtDetActivity.class, opcion).setup().get();
        RecyclerView arbol = art.findViewById(R.id.lista_nodos);
        // The tree's nodes arrive after the activity starts, so the tree is laid out again on each
        // poll.
        esperar(() -> MenuAlmacen.fila(medida(arbol), "ALMACEN PRINCIPAL") != null);
        MenuAlmacen.fila(medida(arbol), "ALMACEN PRINCIPAL").findViewById(R.id.tv_button).performClick();
        ListView activos = art.findViewById(R.id.list_activos);
        // The warehouse's articles load asynchronously, so the adapter is awaited before its two
        // rows.
        esperar(() -> activos.getAdapter() != null && activos.getAdapter().getCount() == 2);
        // The title starts with the active count, so "2 - " here must become "1 - " after the
        // disable.
        assertEquals("2 - ALMACEN PRINCIPAL", ((TextView) art.findViewById(R.id.titulo_list_activos)).getText().toString());

        // Each article's card opens its editor with the server's data (A0001's with its packages in location 1204).
        editar(activos, 0, "ARROZ EXTRA 5KG", "ARROZ EXTRA 5KG SACO");
        editar(activos, 1, "ACEITE VEGETAL 1L", "ACEITE VEGETAL 1L BOTELLA");
        // Both edits must appear in the one string recibido returns for actualizararticulo, each
        // code paired with its new name.
        String enviado = StandinERP.recibido("actualizararticulo");
        assertTrue(enviado, enviado.contains("\"CodArt\":\"A0001\"") && enviado.contains("\"DesArt\":\"ARROZ EXTRA 5KG SACO\""));
        assertTrue(enviado, enviado.contains("\"CodArt\":\"A0002\"") && enviado.contains("\"DesArt\":\"ACEITE VEGETAL 1L BOTELLA\""));

        art.findViewById(R.id.btn_disable_articulo).performClick();
        // The disable button asks for confirmation, and the positive button sends the change.
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One article moves lists: the active title goes from 2 to 1 and the inactive title shows
        // 1.
        esperar(() -> ((TextView) art.findViewById(R.id.titulo_list_activos)).getText().toString().startsWith("1 - ")
                && ((TextView) art.findViewById(R.id.titulo_list_inactivos)).getText().toString().startsWith("1 - "));
        // The cambiarestadoarticulo body carries flkact false.
        assertTrue(StandinERP.recibido("cambiarestadoarticulo").contains("\"flkact\":\"false\""));
    }

    /** Row n's card opens the article's editor (named nombre); the new name is sent and the editor closed. */
    private static void editar(ListView activos, int n, String nombre, String nuevo) {
        // getView builds row n apart from any layout so its card icon can be clicked.
        activos.getAdapter().getView(n, null, activos).findViewById(R.id.icon).performClick();
        // The editor counts as ready when a dialog shows Enviar, a dialog shows the article's
        // current name, and no progress dialog remains. At that point the server's data is in the
        // form.
        esperar(() -> abierto("Enviar") != null && abierto(nombre) != null && abierto("Procesando ...") == null);
        Dialog editor = abierto("Enviar");
        ((EditText) editor.findViewById(R.id.txt_DesArt)).setText(nuevo);
        // RutaActivityTest.boton finds the button by its text inside the editor's view tree.
        RutaActivityTest.boton(editor.getWindow().getDecorView(), "Enviar").performClick();
        esperar(() -> abierto("Se actualizó el artículo con éxito.") != null);
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();   // Ok closes the editor
        // Before the next row is edited, the editor must be closed, the progress dialog gone and
        // the list still at two rows.
        esperar(() -> !editor.isShowing() && abierto("Procesando ...") == null && activos.getAdapter().getCount() == 2);
    }

    /** Two new articles of the chosen warehouse, each with its unit and currency picked from their lists (maetab XTIPUNI, XTIPMON). */
    @Test
    public void creaDosArticulosConSuUnidadYMoneda() throws Exception {
        ManArtDetActivity art = Robolectric.buildActivity(ManArtDetActivity.class, MenuAlmacen.abrirOpcion("LOGISTICA", "Articulos")).setup().get();
        RecyclerView arbol = art.findViewById(R.id.lista_nodos);
        esperar(() -> MenuAlmacen.fila(medida(arbol), "ALMACEN PRINCIPAL") != null);
        MenuAlmacen.fila(medida(arbol), "ALMACEN PRINCIPAL").findViewById(R.id.tv_button).performClick();
        ListView activos = art.findViewById(R.id.list_activos);
        esperar(() -> activos.getAdapter() != null && activos.getAdapter().getCount() == 2);
        // The unit and currency arguments are row numbers in each lookup list. Row 0 gives UND and
        // S, and row 1 gives KG and ME, as the body check below shows.
        crear(art, "FIDEOS TALLARIN 500G", 0, 0);
        crear(art, "HARINA PREPARADA 1KG", 1, 1);
        String enviado = StandinERP.recibido("nuevoarticulo");
        // Each new article's body lists unit, name, an empty DetArt and currency in this order.
        assertTrue(enviado, enviado.contains("\"xTipUni\":\"UND\",\"DesArt\":\"FIDEOS TALLARIN 500G\",\"DetArt\":\"\",\"xTipMon\":\"S\"")
                && enviado.contains("\"xTipUni\":\"KG\",\"DesArt\":\"HARINA PREPARADA 1KG\",\"DetArt\":\"\",\"xTipMon\":\"ME\""));
    }

    /** A new article: its name, the unit and currency rows chosen, sent, then the editor closed. */
    private static void crear(ManArtDetActivity art, String nombre, int unidad, int moneda) {
        art.findViewById(R.id.btn_new_articulo).performClick();
        // The new article's editor has no server data to wait for, only the dialog itself.
        esperar(() -> abierto("Enviar") != null);
        Dialog editor = abierto("Enviar");
        ((EditText) editor.findViewById(R.id.txt_DesArt)).setText(nombre);
        elegir(editor.findViewById(R.id.Bsq_xTipUni), unidad);
        elegir(editor.findViewById(R.id.Bsq_xTipMon), moneda);
        RutaActivityTest.boton(editor.getWindow().getDecorView(), "Enviar").performClick();
        // Sending does not close the editor, so the test waits for its name in the nuevoarticulo
        // body and for the progress dialog to go. Cancelar then closes the editor.
        esperar(() -> StandinERP.recibido("nuevoarticulo").contains(nombre) && abierto("Procesando ...") == null);
        RutaActivityTest.boton(editor.getWindow().getDecorView(), "Cancelar").performClick();
    }

    /** A lookup button's list of a master table, row n picked. */
    private static void elegir(android.view.View buscar, int n) {
        buscar.performClick();
        Dialog lista = null;
        // The lookup's list dialog is found among the shown dialogs by its listData list, keeping
        // the last one still showing.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.listData) != null) lista = d;
        ListView filas = lista.findViewById(R.id.listData);
        // Each lookup table lists two rows, so n must be 0 or 1.
        esperar(() -> filas.getAdapter() != null && filas.getAdapter().getCount() == 2);
        // Clicking through the shadow fires the list's item click listener, which picks the row
        // for the editor.
        org.robolectric.Shadows.shadowOf(filas).performItemClick(n);
    }
}
