package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * B2's article editor (modal/edicionArticulo) opened from a row of the product search: it shows the
 * article's promotions and its tariffs.
 */
@RunWith(RobolectricTestRunner.class)
public class EdicionArticuloTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** The dialog on screen that holds view id (loading tasks show progress dialogs over it), or null. */
    private static Dialog dialogoCon(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) return d;
        }
        return null;
    }

    /** The article editor's dialog. */
    private static Dialog editor() {
        return dialogoCon(R.id.tableLayoutDet_tab_tarifario);
    }

    /** Every text the dialog shows. */
    private static String textos(Dialog d) {
        return String.join("\n", StartSupport.textos(d.getWindow().getDecorView()));
    }

    @Test
    public void elEditorDelArticuloMuestraSusPromocionesYTarifas() throws Exception {
        BuscarProductoActivity busqueda = Robolectric.buildActivity(BuscarProductoActivity.class,
                BuscarProductoActivityTest.buscar(BuscarProductoActivityTest.articulosDelCliente())).setup().get();
        ViewGroup fb = busqueda.findViewById(R.id.fb_botones);
        esperar(() -> fb.getChildCount() == 2);
        BuscarProductoActivityTest.boton(fb, "ACEITES").performClick();
        ListView lista = busqueda.findViewById(R.id.listView);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);

        // A tap on the article's picture opens its editor, loaded from the server.
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.icon).performClick();
        esperar(() -> editor() != null && ((TableLayout) editor().findViewById(R.id.tableLayoutDet_tab_tarifario)).getChildCount() == 1);
        Dialog editor = editor();
        TabLayout tabs = editor.findViewById(R.id.viewpager).findViewById(R.id.tabs);   // the page's own tabs
        tabs.getTabAt(4).select();   // "Tarifarios"
        String tarifa = textos(editor);
        assertTrue(tarifa, tarifa.contains("MAYORISTA") && tarifa.contains("8.5") && !tarifa.contains("LLEVA 2 PAGA 1"));
        tabs.getTabAt(5).select();   // "Promociones"
        String promo = textos(editor);
        assertTrue(promo, promo.contains("LLEVA 2 PAGA 1") && promo.contains("01/01/2025") && !promo.contains("MAYORISTA"));

        // A tap on a tariff's name shows its quantity ranges.
        tabs.getTabAt(4).select();
        editor.findViewById(R.id.tvDesTar).performClick();
        esperar(() -> dialogoCon(R.id.tableLayoutDet_tab_tarifarioRng) != null
                && ((TableLayout) dialogoCon(R.id.tableLayoutDet_tab_tarifarioRng).findViewById(R.id.tableLayoutDet_tab_tarifarioRng)).getChildCount() == 2);
        String rangos = textos(dialogoCon(R.id.tableLayoutDet_tab_tarifarioRng));
        assertTrue(rangos, rangos.contains("100.0") && rangos.contains("999.0") && rangos.contains("9.44"));
    }
}
