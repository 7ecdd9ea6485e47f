package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** B2: an online transaction document, from the menu option TRANSACCIONESAPKDIR. */
@RunWith(RobolectricTestRunner.class)
public class PedidosActivityDirTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** The menu screen of the latest abrirOpcion, which gets the results of the screens it opens. */
    static MainActivity menu;

    /** Behind the login with the document configuration (and any other tables given) imported, taps module then option in the menu. */
    static Intent abrirOpcion(String modulo, String opcion, String... otrasTablas) throws Exception {
        String[] tablas = java.util.Arrays.copyOf(new String[]{"CfgDoc00", "Campos"}, 2 + otrasTablas.length);
        System.arraycopy(otrasTablas, 0, tablas, 2, otrasTablas.length);
        PagosActivityTest.entrarConRuta(tablas);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = main;
        return MenuAlmacen.abrirOpcion(main, modulo, opcion);
    }

    /** The client ANDES searched by name, then the article searched by its description, each picked from its dialog's list. */
    static void elegirClienteYArticulo(PedidosActivityDir pantalla, String articulo) {
        pantalla.findViewById(R.id.BsqCodAne).performClick();
        AlertDialog busqueda = StartSupport.ultimoDialogo();
        ((EditText) busqueda.findViewById(R.id.nomAne)).setText("ANDES");
        busqueda.findViewById(R.id.btn_search).performClick();
        ListView clientes = busqueda.findViewById(R.id.listAnexo);
        esperar(() -> clientes.getAdapter() != null && clientes.getAdapter().getCount() == 1);
        shadowOf(clientes).performItemClick(0);
        elegirArticulo(pantalla, articulo);
    }

    /** The article searched by its description and picked from the dialog's list; its price is recalculated. */
    static void elegirArticulo(PedidosActivityDir pantalla, String articulo) {
        pantalla.findViewById(R.id.BsqCodArt).performClick();
        AlertDialog articulos = StartSupport.ultimoDialogo();
        ViewGroup filtros = articulos.findViewById(R.id.l_filtros);
        ((EditText) ((ViewGroup) ((ViewGroup) filtros.getChildAt(0)).getChildAt(1)).getChildAt(0)).setText(articulo);
        articulos.findViewById(R.id.btn_search).performClick();
        ListView lista = articulos.findViewById(R.id.listAnexo);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
        shadowOf(lista).performItemClick(0);
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
    }

    /** What the stand-in got in the latest generardocumento. */
    static JSONObject ultimoDocumento() throws Exception {
        String[] docs = StandinERP.recibido("generardocumento").trim().split("\n");
        return new JSONObject(docs[docs.length - 1]);
    }

    @Test
    public void creaUnPedidoEnLinea() throws Exception {
        Intent opcion = abrirOpcion("VENTAS", "Documento en linea");
        PedidosActivityDir pantalla = Robolectric.buildActivity(PedidosActivityDir.class, opcion).setup().get();
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());

        // The oil comes at its price; 4 of them at a typed price of 18.90.
        elegirClienteYArticulo(pantalla, "ACEITE");
        assertEquals("00000001", ((EditText) pantalla.findViewById(R.id.codAne)).getText().toString());
        EditText precio = pantalla.findViewById(R.id.prevta);
        assertEquals("9.5", precio.getText().toString());
        ((EditText) pantalla.findViewById(R.id.cantot)).setText("4");
        precio.setText("18.90");
        pantalla.findViewById(R.id.btnPrevta).performClick();
        esperar(() -> StandinERP.recibido("recalculardocumento").contains("\"CANTOT\":\"4\""));
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        assertEquals("18.9", precio.getText().toString());

        pantalla.findViewById(R.id.btn_save).performClick();
        esperar(() -> StandinERP.recibido("generardocumento").contains("A0002"));
        JSONObject doc = ultimoDocumento();
        assertEquals("PEDL", doc.getString("CODDOC"));
        assertEquals("00000001", doc.getString("CODANE"));
        JSONObject linea = doc.getJSONArray("lstDetalle").getJSONObject(0);
        assertEquals("4", linea.getString("CANTOT"));
        assertEquals(18.90, linea.getDouble("PREVTA"), 0.001);
        assertEquals(4 * 18.90 * 1.18, linea.getDouble("TOTART"), 0.001);
        assertEquals(4 * 18.90 * 0.18, linea.getDouble("TOTIMP1"), 0.001);
        // The screen's total is that line's total.
        String total = ((EditText) pantalla.findViewById(R.id.totDetDoc)).getText().toString();
        assertEquals(total, linea.getDouble("TOTART"), Double.parseDouble(total.replace("Total: ", "")), 0.001);
        // Saved: the document's print / share choices are offered.
        esperar(() -> StartSupport.dialogo().contains("Imprimir pdf"));

        // Closed, back on the main tab, saved again: no second document, the saved one's printout again.
        StartSupport.ultimoDialogo().findViewById(R.id.btnCerrar).performClick();
        TabLayout tabs = pantalla.findViewById(R.id.tabs);
        tabs.getTabAt(2).select();
        tabs.getTabAt(0).select();
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.btn_save).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pantalla.findViewById(R.id.btn_save).performClick();
        esperar(() -> StandinERP.recibido("generarpdf").trim().split("\n").length == 2);
        esperar(() -> StartSupport.dialogo().contains("Imprimir pdf"));
        String[] impresos = StandinERP.recibido("generarpdf").trim().split("\n");
        assertEquals(new JSONObject(impresos[0]).getString("NumDoc"), new JSONObject(impresos[1]).getString("NumDoc"));
        assertEquals(1, StandinERP.recibido("generardocumento").trim().split("\n").length);
    }
}
