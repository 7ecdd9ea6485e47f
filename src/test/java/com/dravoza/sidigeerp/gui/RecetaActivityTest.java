/*
 * Follows a recipe from an article's editor dialog to a new recipe and back again. Each screen
 * started by another is built by hand from the intent found through MenuAlmacen.abierta, because
 * Robolectric does not launch started activities. The list's result is handed back to the article
 * screen with receiveResult. editor finds the article dialog among the shown dialogs, and pausa
 * advances the main looper's clock between taps.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Recipes: from an article's editor, a new recipe created in the recipe list, then chosen for the article. */
@RunWith(RobolectricTestRunner.class)
public class RecetaActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /**
     * Returns the first showing dialog whose text includes "Enviar", or null, so that esperar can
     * poll until the editor opens.
     */
    private static Dialog editor() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && StartSupport.textos(d.getWindow().getDecorView()).contains("Enviar")) return d;
        }
        return null;
    }

    /** A person's pause between taps (the screens ignore a second tap within 400 ms). */
    private static void pausa() {
        // Advances the main looper's clock by one second and runs every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void creaUnaRecetaYLaAsignaAlArticulo() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("LOGISTICA", "Articulos");
        ManArtDetActivity art = Robolectric.buildActivity(ManArtDetActivity.class, opcion).setup().get();
        RecyclerView arbol = art.findViewById(R.id.lista_nodos);
        // The warehouse tree loads asynchronously, so the node row is waited for before its button
        // is tapped.
        esperar(() -> MenuAlmacen.fila(arbol, "ALMACEN PRINCIPAL") != null);
        MenuAlmacen.fila(arbol, "ALMACEN PRINCIPAL").findViewById(R.id.tv_button).performClick();
        ListView activos = art.findViewById(R.id.list_activos);
        // Waits for the two active articles and then opens the editor of the second one, at index
        // 1.
        esperar(() -> activos.getAdapter() != null && activos.getAdapter().getCount() == 2);
        activos.getAdapter().getView(1, null, activos).findViewById(R.id.icon).performClick();
        esperar(() -> editor() != null);
        Dialog editor = editor();

        // The recipe field's search opens the recipe list; there a new recipe is added.
        editor.findViewById(R.id.Bsq_codRec).performClick();
        Intent aLista = MenuAlmacen.abierta(art, LstRecetaArticuloActivity.class);
        LstRecetaArticuloActivity lista = Robolectric.buildActivity(LstRecetaArticuloActivity.class, aLista).setup().get();
        lista.findViewById(R.id.btnAdd).performClick();
        RecetaActivity receta = Robolectric.buildActivity(RecetaActivity.class,
                MenuAlmacen.abierta(lista, RecetaActivity.class)).setup().get();
        // The recipe screen opens with a dialog that has to close before the description is typed.
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        ((EditText) receta.findViewById(R.id.edtDesRec)).setText("ENSALADA DE LA CASA");
        receta.findViewById(R.id.btn_guardar_receta).performClick();
        // 00000001 is the code of the new recipe, which the article's editor is expected to show
        // at the end.
        esperar(() -> StartSupport.dialogo().contains("Se guardo con exito la receta [00000001]"));
        assertTrue(StandinERP.recibido("guardarreceta").contains("\"DesRec\":\"ENSALADA DE LA CASA\""));
        // Finishing the recipe screen stands for returning to the list.
        receta.finish();

        // Back in the list: refreshed, the new recipe checked and chosen; the article's editor shows its code.
        pausa();
        // Refresh loads the recipes again, so the new one appears as the single row of the table.
        lista.findViewById(R.id.btnUpdate).performClick();
        TableLayout tabla = lista.findViewById(R.id.tableLayoutDet_tab_recArtCab);
        esperar(() -> tabla.getChildCount() == 1);
        assertTrue(StartSupport.textos(tabla).contains("ENSALADA DE LA CASA"));
        // Ticks the new recipe; the pause that follows keeps the next tap from being ignored as a
        // second tap within 400 ms.
        tabla.getChildAt(0).findViewById(R.id.icon).performClick();
        pausa();
        lista.findViewById(R.id.btnSel).performClick();
        // The list reports the chosen recipe with result code 13001.
        assertEquals(13001, shadowOf(lista).getResultCode());
        // Hands the list's result intent back to the article screen as if aLista had returned,
        // which fills the editor dialog still held in editor.
        shadowOf(art).receiveResult(aLista, 13001, shadowOf(lista).getResultIntent());
        assertEquals("00000001", ((EditText) editor.findViewById(R.id.txt_codRec)).getText().toString());
    }
}
