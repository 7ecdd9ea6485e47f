/*
 * Checks the financial statements screen. The filter dialog gets report type index 0 and the
 * January 2025 range. The HTML that the query loads into the WebView must then hold only the
 * balance accounts, and the obtenerestfin request must carry report code BG. The page is read
 * through Robolectric's ShadowWebView from its last loadDataWithBaseURL call.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The financial statements: a report type chosen in the filter, then the statement from the server. */
@RunWith(RobolectricTestRunner.class)
public class TabDocEEFFActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void consultaElBalanceDelPeriodo() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("FINANZAS", "Estados financieros");
        TabDocEEFFActivity pantalla = Robolectric.buildActivity(TabDocEEFFActivity.class, opcion).setup().get();
        pantalla.findViewById(R.id.filtrar).performClick();
        Spinner tipo = StartSupport.ultimoDialogo().findViewById(R.id.cbo_TipRep);
        // The report type chosen in the drop-down (the spinner tells its listener, as on a device).
        tipo.setSelection(0);
        tipo.getOnItemSelectedListener().onItemSelected(tipo, null, 0, 0);
        ((EditText) StartSupport.ultimoDialogo().findViewById(R.id.txt_fec_ini)).setText("01/01/2025");
        ((EditText) StartSupport.ultimoDialogo().findViewById(R.id.txt_fec_fin)).setText("31/01/2025");
        // The dates are typed as dd/MM/yyyy text without the picker, and the positive button
        // applies both the type and the range.
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets the dialog's click work finish before the query is started.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        pantalla.findViewById(R.id.consultar).performClick();
        ShadowWebView web = shadowOf((WebView) pantalla.findViewById(R.id.tabDocView));
        // The query answers after the click, so reading the page at once would find null; the test
        // waits until any page has loaded.
        esperar(() -> web.getLastLoadDataWithBaseURL() != null);
        String pagina = web.getLastLoadDataWithBaseURL().data;
        // The balance's accounts of January: not December's, nor the income statement's.
        assertTrue(pagina, pagina.contains("<td align=\"justify\">CAJA Y BANCOS</td>") && pagina.contains("CUENTAS POR COBRAR"));
        assertFalse(pagina, pagina.contains("EXISTENCIAS") || pagina.contains("VENTAS"));
        // Index 0 of the drop-down must be sent as report code BG.
        assertTrue(StandinERP.recibido("obtenerestfin").contains("\"CodTipRep\":\"BG\""));
    }
}
