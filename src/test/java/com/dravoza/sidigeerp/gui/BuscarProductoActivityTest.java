/*
 * Exercises the product search as the client screen's articles tab starts it. The test opens the
 * client screen, adds an article and starts the search, then checks the classifier buttons the
 * search draws. Next it opens the classifier configuration from the search and unticks the first
 * classifier, which is sent to the "actualizarsubclasificadores" service. It hands a cancelled
 * result back to the search, after which only one button remains. Filtering by that button lists
 * one article. Picking it and confirming finishes the search, and the test delivers that result to
 * the client screen itself with receiveResult.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowActivity;

/**
 * The product search of the online document, in classifier mode, as a client's articles open it; the
 * classifiers chosen in its configuration screen are the buttons it shows on return.
 */
@RunWith(RobolectricTestRunner.class)
public class BuscarProductoActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** The classifier buttons drawn on the search screen, by their text. */
    private static String botones(ViewGroup fb) {
        // Each child of fb is a ViewGroup whose first child is the Button. Every text is followed
        // by ';', so two buttons give "ABARROTES;ACEITES;".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < fb.getChildCount(); i++) {
            b.append(((Button) ((ViewGroup) fb.getChildAt(i)).getChildAt(0)).getText()).append(';');
        }
        return b.toString();
    }

    /**
     * Relies on the same layout as botones and returns the first Button whose text matches
     * exactly, or null.
     */
    static Button boton(ViewGroup fb, String texto) {
        for (int i = 0; i < fb.getChildCount(); i++) {
            Button b = (Button) ((ViewGroup) fb.getChildAt(i)).getChildAt(0);
            if (b.getText().toString().equals(texto)) return b;
        }
        return null;
    }

    /** Clientes behind the login, the client's articles tab: the client screen. */
    static AnexoActivity articulosDelCliente() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("CLIENTES", "Clientes");
        AnexoActivity anexo = Robolectric.buildActivity(AnexoActivity.class, opcion).setup().get();
        // Waits for the screen's first page, then moves to page 3, the articles tab, whose
        // lstArtAne list appears only once that page has been built.
        esperar(() -> anexo.findViewById(R.id.nroDoc) != null);
        ((ViewPager) anexo.findViewById(R.id.viewpager)).setCurrentItem(3);
        esperar(() -> anexo.findViewById(R.id.lstArtAne) != null);
        return anexo;
    }

    /** The articles of the client: add, then "Buscar" with no store or classifier narrowed; the search it starts. */
    static Intent buscar(AnexoActivity anexo) {
        // Add opens a dialog; pressing its Guardar with nothing narrowed starts the search.
        anexo.findViewById(R.id.btn_add).performClick();
        StartSupport.ultimoDialogo().findViewById(R.id.BtnGuardar).performClick();
        // MenuAlmacen.abierta returns the intent the client screen used for
        // BuscarProductoActivity, which the test then uses to build the search.
        return MenuAlmacen.abierta(anexo, BuscarProductoActivity.class);
    }

    @Test
    public void filtraPorClasificadorConfiguraYAgregaElArticuloAlCliente() throws Exception {
        AnexoActivity anexo = articulosDelCliente();
        Intent pedido = buscar(anexo);
        BuscarProductoActivity busqueda = Robolectric.buildActivity(BuscarProductoActivity.class, pedido).setup().get();
        ViewGroup fb = busqueda.findViewById(R.id.fb_botones);
        // Two classifier buttons are expected from the data StandinERP serves.
        esperar(() -> fb.getChildCount() == 2);
        assertEquals("ABARROTES;ACEITES;", botones(fb));

        // Configure: ABARROTES is no longer a button of the point of sale.
        busqueda.findViewById(R.id.btnConfigurarClasificadores).performClick();
        // The Configure button started the classifier screen. The test builds that screen itself
        // from the started intent.
        Intent cfg = MenuAlmacen.abierta(busqueda, ClasificadoresBuscarProductoActivity.class);
        ClasificadoresBuscarProductoActivity clasif = Robolectric.buildActivity(ClasificadoresBuscarProductoActivity.class, cfg).setup().get();
        ListView lst = clasif.findViewById(R.id.lstClasificadores);
        esperar(() -> lst.getAdapter() != null && lst.getAdapter().getCount() == 2);
        // Both classifiers are listed, and the first starts ticked.
        assertTrue(lst.isItemChecked(0));
        // Clicking row 0 unticks it, and the change goes to the server with CodSub ABA.
        shadowOf(lst).performItemClick(0);
        esperar(() -> StandinERP.recibido("actualizarsubclasificadores").contains("\"CodSub\":\"ABA\""));
        clasif.finish();
        // A cancelled result with no data is enough for the search to redraw its buttons from the
        // changed configuration, leaving only ACEITES.
        shadowOf(busqueda).receiveResult(cfg, Activity.RESULT_CANCELED, null);
        esperar(() -> fb.getChildCount() == 1);
        assertEquals("ACEITES;", botones(fb));

        // Filter by the classifier: its one article, with its stock; pick it and confirm.
        boton(fb, "ACEITES").performClick();
        ListView lista = busqueda.findViewById(R.id.listView);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
        View fila = lista.getAdapter().getView(0, null, lista);
        // The row's texts include the article's stock of 300, and the assertion message prints
        // them when the check fails.
        assertTrue(StartSupport.textos(fila).toString(), StartSupport.textos(fila).toString().contains("300"));
        fila.performClick();
        // After one pick the total reads "1 ", with its trailing space.
        assertEquals("1 ", ((TextView) busqueda.findViewById(R.id.totalProducts)).getText().toString());
        busqueda.findViewById(R.id.btnConfirmarProductos).performClick();
        // Confirming finishes the search. Its result code and intent are then read from its shadow
        // and passed back together with the original request intent.
        esperar(busqueda::isFinishing);
        ShadowActivity sb = shadowOf(busqueda);
        shadowOf(anexo).receiveResult(pedido, sb.getResultCode(), sb.getResultIntent());

        ListView artAne = anexo.findViewById(R.id.lstArtAne);
        // The client's articles list ends up with exactly the one confirmed article.
        esperar(() -> artAne.getAdapter() != null && artAne.getAdapter().getCount() == 1);
        String texto = StartSupport.textos(artAne.getAdapter().getView(0, null, artAne)).toString();
        assertTrue(texto, texto.contains("ACEITE VEGETAL 1L"));
    }
}
