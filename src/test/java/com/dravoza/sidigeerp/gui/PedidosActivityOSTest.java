/*
 * Checks the offline service order screen PedidosActivityOS: after login, an equipment and a
 * service are each picked through a search dialog, and saving shows the printout in a dialog's
 * WebView. tomarOrden does the login, the picks and the save, and leaves the printout dialog open;
 * elegir works on whatever search dialog was shown last. The test reads the printout's last loaded
 * HTML and then the stored OS headers through MovCabDAO.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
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

import java.time.Duration;
import java.util.List;

/** An offline service order (equipment and service) and its printout. */
@RunWith(RobolectricTestRunner.class)
public class PedidosActivityOSTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void registraUnaOrdenDeServicioYMuestraSuFormato() throws Exception {
        // tomarOrden leaves the printout dialog showing; its visor's last loaded HTML must list
        // both the equipment and the service.
        PedidosActivityOS pantalla = tomarOrden();
        String formato = shadowOf((WebView) StartSupport.ultimoDialogo().findViewById(R.id.visor)).getLastLoadDataWithBaseURL().data;
        assertTrue(formato, formato.contains("ARROZ EXTRA 5KG") && formato.contains("AZUCAR RUBIA"));

        // The save must have stored exactly one OS header on the device.
        List<MovCab> docs = MovCabDAO.getInstance(pantalla).getAll("OS", null, null, null, false);
        assertEquals(1, docs.size());
    }

    /** Behind the login, from the menu: a service order, equipment ARROZ and service AZUCAR, saved (its printout shown). */
    static PedidosActivityOS tomarOrden() throws Exception {
        // Logs in importing CfgDoc00 and Campos before the screen is built from the "Ordenes de
        // servicio" option.
        PagosActivityTest.entrarConRuta("CfgDoc00", "Campos");
        PedidosActivityOS pantalla = Robolectric.buildActivity(PedidosActivityOS.class,
                MenuAlmacen.abrirOpcion("VENTAS", "Ordenes de servicio")).setup().get();

        // The search buttons ignore a second tap within a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Bsqcodart opens the equipment search; after two more idle seconds Bsqcodser opens the
        // service search.
        pantalla.findViewById(R.id.Bsqcodart).performClick();
        elegir("ARROZ");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        pantalla.findViewById(R.id.Bsqcodser).performClick();
        elegir("AZUCAR");
        // The service's description must appear on the screen once picked; the whole screen text
        // is the assertion message.
        assertTrue(StartSupport.pantalla(pantalla), StartSupport.pantalla(pantalla).contains("AZUCAR RUBIA"));

        pantalla.findViewById(R.id.enviar).performClick();
        // The save is done once the latest dialog holds the visor view.
        esperar(() -> StartSupport.ultimoDialogo() != null && StartSupport.ultimoDialogo().findViewById(R.id.visor) != null);
        return pantalla;
    }

    /** In the open search dialog: type, search, pick the first row. */
    private static void elegir(String texto) {
        // Takes the latest shown dialog, so it must be called right after the search button has
        // opened it.
        AlertDialog d = StartSupport.ultimoDialogo();
        ((EditText) d.findViewById(R.id.txt_search)).setText(texto);
        d.findViewById(R.id.btn_search).performClick();
        shadowOf((ListView) d.findViewById(R.id.listData)).performItemClick(0);
        // Runs the work the pick posts, so the screen shows the choice before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
