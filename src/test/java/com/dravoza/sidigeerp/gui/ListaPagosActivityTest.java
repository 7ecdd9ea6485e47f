/*
 * Checks the day's lists against seed data shared by the class, in two parts. First, a cash
 * collection made through PagosActivityTest and exported is listed, previewed as HTML and voided.
 * Then an order made through PedidosActivityTest and exported is listed, previewed and voided.
 * Both lists use the same long-press context menu driven by elegir. Each void is confirmed in an
 * AlertDialog and settled by idling the main looper before the stored data or refreshed list is
 * read. Each creation is followed by an export before its list screen is built.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.dao.MovCabDAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The day's payments and the day's orders (preview one, void it). */
@RunWith(RobolectricTestRunner.class)
public class ListaPagosActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void muestraElCobroDelDiaYLoAnula() throws Exception {
        // Today's cash collection from "Cobranzas", sent by Importar / exportar (which gives it its group NumGruEve).
        PagosActivityTest.cobrarEnEfectivo();
        PagosActivityTest.exportar();
        ListaPagosActivity pantalla = Robolectric.buildActivity(ListaPagosActivity.class,
                MenuAlmacen.abrirOpcion("FINANZAS", "Cobros del dia")).setup().get();
        ListView lista = pantalla.findViewById(R.id.listPagosI);
        // Robolectric creates no ListView children until populateItems builds them, so
        // getChildAt(0) would be null without this call.
        shadowOf(lista).populateItems();
        // Joining all of the row's texts lets one contains check cover the document, customer and
        // amount, and the failure message shows the whole row.
        String fila = String.join("\n", StartSupport.textos(lista.getChildAt(0)));
        assertTrue(fila, fila.contains("FAC-F001-0000101") && fila.contains("JUAN PEREZ QUISPE") && fila.contains("118.00"));

        elegir(lista, "Vista previa");
        esperar(() -> StartSupport.dialogo().contains("Vista Previa"));
        View vista = StartSupport.ultimoDialogo().findViewById(R.id.visor);
        // The preview's HTML is taken from the WebView shadow's last loadDataWithBaseURL call.
        // 118.00 is the same amount shown in the list row.
        assertTrue(shadowOf((WebView) vista).getLastLoadDataWithBaseURL().data.contains("118.00"));
        // The preview is closed before the next long press, so the next dialog read is the context
        // menu.
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        elegir(lista, "Anular");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the confirmation so the void is finished before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The list is fetched and populated again, because rows built before the void still hold
        // the old text.
        ListView nueva = pantalla.findViewById(R.id.listPagosI);
        shadowOf(nueva).populateItems();
        // One of the row's texts must equal the voided marker exactly, not just contain it.
        assertTrue(StartSupport.textos(nueva.getChildAt(0)).contains("********PAGO ANULADO*******"));

        // Today's order from the offline order screen, sent by Importar / exportar: "Pedidos del dia" lists it and previews it.
        MovCab doc = PedidosActivityTest.pedidoDelMenu();
        PagosActivityTest.exportar();
        ListaPedidosActivity pedidos = Robolectric.buildActivity(ListaPedidosActivity.class,
                MenuAlmacen.opcion("VENTAS", "Pedidos del dia")).setup().get();
        ListView docs = pedidos.findViewById(R.id.listDocs);
        shadowOf(docs).populateItems();
        assertTrue(String.join("\n", StartSupport.textos(docs.getChildAt(0))).contains(doc.getNumDoc()));
        elegir(docs, "Vista previa");
        esperar(() -> StartSupport.dialogo().contains("Vista Previa"));
        String formato = shadowOf((WebView) StartSupport.ultimoDialogo().findViewById(R.id.visor)).getLastLoadDataWithBaseURL().data;
        assertTrue(formato, formato.contains("JUAN PEREZ QUISPE") && formato.contains("ARROZ EXTRA"));
        // dismiss closes the preview directly, without pressing any of its buttons.
        StartSupport.ultimoDialogo().dismiss();

        // Once sent, the order can be voided from the list.
        elegir(docs, "Anular");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The local record is read by CodDoc PED and the order's number, and get(0) takes the
        // first match. After the void its xEstDoc must be "A".
        assertEquals("A", MovCabDAO.getInstance(pedidos).getAll("PED", doc.getNumDoc(), null, null, false).get(0).getxEstDoc());
    }

    /** Long press on the first row, then the context menu's item. */
    private static void elegir(ListView lista, String accion) {
        // The long press opens the context menu as a dialog, and idling lets it show before
        // ultimoDialogo reads it.
        lista.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = StartSupport.ultimoDialogo().getListView();
        // Items are matched by exact text, and the loop does not stop at a match. If no item
        // matches, nothing is clicked and the caller's later waits fail.
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemAtPosition(i).toString().equals(accion)) shadowOf(menu).performItemClick(i);
        }
    }
}
