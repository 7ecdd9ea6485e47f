package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import java.time.Duration;

/** An online transaction document, from the menu option TRANSACCIONESAPKDIR. */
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

    /** The option of VENTAS opened from the menu, its form drawn, then a client and the article found by articulo picked. */
    static PedidosActivityDir conClienteYArticulo(String opcion, String articulo) throws Exception {
        PedidosActivityDir pantalla = Robolectric.buildActivity(PedidosActivityDir.class, abrirOpcion("VENTAS", opcion)).setup().get();
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        elegirClienteYArticulo(pantalla, articulo);
        return pantalla;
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
        // The oil comes at its price; 4 of them at a typed price of 18.90.
        PedidosActivityDir pantalla = conClienteYArticulo("Documento en linea", "ACEITE");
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

    /** The saved online order of client 00000005 (TRANSPORTES DEL SUR), opened from the board of its documents: "Editar documento". */
    private static PedidosActivityDir pedidoDeTransportes() throws Exception {
        TabDocListActivity tablero = TabDocListActivityTest.tableroConFilaElegida(abrirOpcion("VENTAS", "Consulta de documentos"),
                "00000005", "TRANSPORTES DEL SUR");
        Tablero.boton(tablero, "Editar documento");
        PedidosActivityDir pedido = Robolectric.buildActivity(PedidosActivityDir.class,
                MenuAlmacen.abierta(tablero, PedidosActivityDir.class)).setup().get();
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        return pedido;
    }

    /** The latest dialog shown that holds the view id (a list dialog that reads its rows behind a progress dialog). */
    private static Dialog dialogoCon(int id) {
        List<Dialog> dialogos = ShadowDialog.getShownDialogs();
        for (int i = dialogos.size() - 1; i >= 0; i--) {
            if (dialogos.get(i).findViewById(id) != null) return dialogos.get(i);
        }
        return null;
    }

    private static String fila(ListView lista, int i) {
        return String.join(" ", StartSupport.textos(lista.getAdapter().getView(i, null, lista)));
    }

    /** The document's Configurar, page Data: the header flag's box ticked and the page saved; then the document opened again. */
    private static PedidosActivityDir bloquearYVolverAAbrir(PedidosActivityDir pedido, int casilla) throws Exception {
        pedido.findViewById(R.id.btnConfigurar).performClick();
        CamposActivity campos = Robolectric.buildActivity(CamposActivity.class, MenuAlmacen.abierta(pedido, CamposActivity.class)).setup().get();
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        ((TabLayout) campos.findViewById(R.id.tab)).getTabAt(4).select();
        campos.findViewById(casilla).performClick();
        campos.findViewById(R.id.btnSaveTabData).performClick();
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> StartSupport.dialogo().contains("Confirmación"));
        return pedidoDeTransportes();
    }

    /** The document's locales: its two shown, the client's PRINCIPAL edited, ALMACEN SUR found by name and added as arrival (a box unticked leaves its row's other off), the block gone once BLODOCLOCAPK is set. */
    @Test
    public void localesDelDocumento() throws Exception {
        PedidosActivityDir pedido = pedidoDeTransportes();
        assertEquals(View.VISIBLE, pedido.findViewById(R.id.l_locales).getVisibility());
        ListView locales = pedido.findViewById(R.id.lstLocalesDoc);
        assertEquals(2, locales.getAdapter().getCount());
        assertTrue(fila(locales, 0), fila(locales, 0).contains("Nro: 1 [ PRINCIPAL ]") && fila(locales, 0).contains("AV. INDUSTRIAL 789"));
        assertTrue(fila(locales, 1).contains("Nro: 2 [ ALMACEN NORTE ]"));

        pedido.findViewById(R.id.btnAgregarLocales).performClick();
        Dialog elegir = dialogoCon(R.id.locales_emp_principal);
        ListView delCliente = elegir.findViewById(R.id.listView);
        esperar(() -> delCliente.getAdapter().getCount() == 3);
        // PRINCIPAL edited from that list and saved: its required classifier goes with its value.
        delCliente.getAdapter().getView(0, null, delCliente).findViewById(R.id.btn_edit).performClick();
        esperar(() -> dialogoCon(R.id.enviar) != null);
        ((ViewPager) dialogoCon(R.id.enviar).findViewById(R.id.viewpager)).setCurrentItem(1);
        dialogoCon(R.id.enviar).findViewById(R.id.enviar).performClick();
        esperar(() -> StandinERP.recibido("actualizarlocal").contains("\"IDECLA01\":1"));
        // a box ticked by mistake and unticked again leaves that row's other box off
        for (int casilla : new int[]{R.id.salida, R.id.salida, R.id.llegada, R.id.llegada}) {
            delCliente.getAdapter().getView(1, null, delCliente).findViewById(casilla).performClick();
        }
        // the arrival found by its name, the list read again with the name still typed
        ((EditText) elegir.findViewById(R.id.nomAne)).setText("ALMACEN SUR");
        elegir.findViewById(R.id.btn_search).performClick();
        esperar(() -> !StartSupport.ultimoDialogo().isShowing() && delCliente.getAdapter().getCount() == 1);
        delCliente.getAdapter().getView(0, null, delCliente).findViewById(R.id.llegada).performClick();
        ((EditText) elegir.findViewById(R.id.nomAne)).setText("");
        esperar(() -> delCliente.getAdapter().getCount() == 3);
        delCliente.getAdapter().getView(0, null, delCliente).findViewById(R.id.salida).performClick();
        elegir.findViewById(R.id.BtnGuardar).performClick();
        esperar(() -> locales.getAdapter().getCount() == 3);
        assertTrue(fila(locales, 2), fila(locales, 2).contains("Nro: 3 [ ALMACEN SUR ]") && fila(locales, 2).contains("PANAMERICANA SUR KM 30"));
        assertTrue(StandinERP.recibido("locales/guardarlocales").contains("\"NumLoc\":\"3\""));

        pedido = bloquearYVolverAAbrir(pedido, R.id.CAB_BLOCDOCLOCAPK);
        assertEquals(View.GONE, pedido.findViewById(R.id.l_locales).getVisibility());
    }

    /** The client's articles of the document: its two vehicles shown, the third picked and saved, the block gone once BLOANEARTDOCAPK is set. */
    @Test
    public void articulosDelClienteEnElDocumento() throws Exception {
        PedidosActivityDir pedido = pedidoDeTransportes();
        assertEquals(View.VISIBLE, pedido.findViewById(R.id.l_doc_ane_art).getVisibility());
        ListView articulos = pedido.findViewById(R.id.lstDocAneArt);
        assertEquals(2, articulos.getAdapter().getCount());
        assertTrue(fila(articulos, 1), fila(articulos, 1).contains("V0002 - NISSAN SENTRA DEF-456"));

        pedido.findViewById(R.id.btnAgregarDocAneArt).performClick();
        Dialog elegir = dialogoCon(R.id.btn_asign);
        ListView delCliente = elegir.findViewById(R.id.listView);
        esperar(() -> delCliente.getAdapter() != null && delCliente.getAdapter().getCount() == 3);
        delCliente.getAdapter().getView(2, null, delCliente).findViewById(R.id.layout).performClick();
        elegir.findViewById(R.id.BtnGuardar).performClick();
        esperar(() -> articulos.getAdapter().getCount() == 3);
        assertTrue(fila(articulos, 2), fila(articulos, 2).contains("V0003 - HYUNDAI H1 GHI-789"));
        assertTrue(StandinERP.recibido("docaneart/guardaritems").contains("\"CodArt\":\"V0003\""));

        pedido = bloquearYVolverAAbrir(pedido, R.id.CAB_BLOANEARTDOCAPK);
        assertEquals(View.GONE, pedido.findViewById(R.id.l_doc_ane_art).getVisibility());
    }

    /** The document's account articles: one row each, and a row's long press offers the account article's actions. */
    @Test
    public void filasDeCuentaArticulo() throws Exception {
        PedidosActivityDir pedido = pedidoDeTransportes();
        ViewGroup cuentas = pedido.findViewById(R.id.l_cta_art);
        assertEquals(2, cuentas.getChildCount());
        assertTrue(StartSupport.textos(cuentas).toString(), StartSupport.textos(cuentas.getChildAt(1)).get(0).startsWith("A0001 - ARROZ EXTRA 5KG"));
        cuentas.getChildAt(1).performLongClick();
        android.widget.ListAdapter menu = StartSupport.ultimoDialogo().getListView().getAdapter();
        String acciones = menu.getItem(0) + " " + menu.getItem(1);
        assertTrue(acciones, acciones.contains("Editar") && acciones.contains("Imprimir"));
    }
}
