package com.dravoza.sidigeerp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dravoza.sidigeerp.StartSupport.esperar;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Query a document board, pick rows and run its configured buttons (another option, batch generation, PDF). */
@RunWith(RobolectricTestRunner.class)
public class TabDocListActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** The board of client 00000001's documents, its one row picked. */
    static TabDocListActivity tableroConFilaElegida() throws Exception {
        return tableroConFilaElegida(MenuAlmacen.abrirOpcion("VENTAS", "Consulta de documentos"), "00000001", "COMERCIAL LOS ANDES");
    }

    /** The same from the board's filter screen already open. */
    static TabDocListActivity tableroConFilaElegida(TabDocFiltrosActivity filtros) {
        return tableroConFilaElegida(filtros, "00000001", "COMERCIAL LOS ANDES");
    }

    /** The board of the option, filtered by the client, its one row (of the client named nombre) picked. */
    static TabDocListActivity tableroConFilaElegida(Intent opcion, String cliente, String nombre) {
        return tableroConFilaElegida(Robolectric.buildActivity(TabDocFiltrosActivity.class, opcion).setup().get(), cliente, nombre);
    }

    private static TabDocListActivity tableroConFilaElegida(TabDocFiltrosActivity filtros, String cliente, String nombre) {
        ViewGroup campos = filtros.findViewById(R.id.LayoutTitulo);
        assertTrue(StartSupport.textos(campos).contains("Cliente"));
        ((EditText) conTipo(campos, EditText.class)).setText(cliente);
        filtros.findViewById(R.id.consultar).performClick();
        Intent lista = MenuAlmacen.abierta(filtros, TabDocListActivity.class);
        TabDocListActivity tablero = Robolectric.buildActivity(TabDocListActivity.class, lista).setup().get();
        ListView filas = tablero.findViewById(R.id.lvTabDocScan);
        assertEquals(1, filas.getAdapter().getCount());
        View fila = filas.getAdapter().getView(0, null, filas);
        assertTrue(((TextView) fila.findViewById(R.id.tabDoc)).getText().toString().contains(nombre));
        fila.findViewById(R.id.tabdoc_template).performClick();
        return tablero;
    }

    @Test
    public void filtraPorClienteYAbreElReporteDeLaFilaElegida() throws Exception {
        TabDocListActivity tablero = tableroConFilaElegida();
        Tablero.boton(tablero, "Ver reporte");
        Intent reporte = MenuAlmacen.abierta(tablero, TabDocVisActivity.class);
        assertEquals("FiltroA0=00000001", reporte.getStringExtra("FILTRO_CFG"));
    }

    /** Batch generation on the items board (MulGenPedBat): one document for each picked row, each from its own row. */
    @Test
    public void generaUnaFacturaPorCadaItemElegido() throws Exception {
        TabDocListActivity tablero = Tablero.items("PED", 0, 1);
        StartSupport.pausaEntreToques();
        Tablero.boton(tablero, "Generar factura");
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> StartSupport.dialogo().contains("Documentos Generados ( 2 )"));
        String[] pedidos = StandinERP.recibido("/genpedbat").split("\n");   // the last two: this test's
        String primero = pedidos[pedidos.length - 2], segundo = pedidos[pedidos.length - 1];
        assertTrue(primero, primero.contains("\"NumDoc\":\"0000000001\"") && primero.contains("\"CodArt\":\"A0001\""));
        assertTrue(segundo, segundo.contains("\"NumDoc\":\"0000000002\"") && segundo.contains("\"CodArt\":\"A0002\""));
    }

    /** The items board of the PED documents, its controller to leave it and come back. */
    private static ActivityController<TabDocListActivity> tableroDeItems() throws Exception {
        TabDocFiltrosActivity filtros = Robolectric.buildActivity(TabDocFiltrosActivity.class,
                MenuAlmacen.abrirOpcion("VENTAS", "Items de documentos")).setup().get();
        ((EditText) conTipo(filtros.findViewById(R.id.LayoutTitulo), EditText.class)).setText("PED");
        filtros.findViewById(R.id.consultar).performClick();
        return Robolectric.buildActivity(TabDocListActivity.class, MenuAlmacen.abierta(filtros, TabDocListActivity.class)).setup();
    }

    /** Back on the items board from another screen, its list reloads with the total of its quantities (VER_TOL_TEX), written on the UI thread. */
    @Test
    public void alVolverAlTableroRecargaLaListaConSuTotal() throws Exception {
        ActivityController<TabDocListActivity> tablero = tableroDeItems();
        TextView total = tablero.get().findViewById(R.id.total_agrupado);
        List<Boolean> enHiloDeLaPantalla = new ArrayList<>();
        total.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int inicio, int antes, int cuenta) { }
            public void onTextChanged(CharSequence s, int inicio, int antes, int cuenta) {
                enHiloDeLaPantalla.add(Looper.myLooper() == Looper.getMainLooper());
            }
            public void afterTextChanged(Editable s) { }
        });
        tablero.pause().stop().restart().start().resume();
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        assertEquals(List.of(true), enHiloDeLaPantalla);
        assertTrue(total.getText().toString(), total.getText().toString().contains("CanTot : 22"));
    }

    /** Back on the board while the server is down, its reload ends on the device's documents. */
    @Test
    public void alVolverSinServidorElTableroTerminaSuRecarga() throws Exception {
        ActivityController<TabDocListActivity> tablero = tableroDeItems();
        StandinERP.detener();
        try {
            tablero.pause().stop().restart().start().resume();
            esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        } finally {
            StandinERP.iniciar();
        }
    }

    /** On a device without the hand scanner, the board's hand-scanner reader falls back to the camera alone. */
    @Test
    public void sinLectoraDeManoAbreLaCamara() throws Exception {
        TabDocListActivity tablero = tableroDeItems().get();
        com.belnozo.decode.BarcodeManager.simulateAbsent(true);
        try {
            tablero.datalogic(tablero.findViewById(R.id.qr));
        } finally {
            com.belnozo.decode.BarcodeManager.simulateAbsent(false);
        }
        assertTrue(StartSupport.dialogo(), StartSupport.dialogo().contains("Escaner QR"));
    }

    @Test
    public void generaLaFacturaDelDocumentoElegidoYMuestraSuPdf() throws Exception {
        TabDocListActivity tablero = tableroConFilaElegida();
        StartSupport.pausaEntreToques();
        Tablero.boton(tablero, "Generar factura");
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> StartSupport.dialogo().contains("Se generó el documento: FAC - "));
        String pedido = StandinERP.recibido("/genpedbat");
        assertTrue(pedido.contains("\"CodDoc\":\"PED\"") && pedido.contains("\"NumDoc\":\"0000000001\""));

        // The PDF of the picked document: the viewer opens on the server's file, and its pages, rendered
        // by PdfRenderer, print on the user's Bluetooth printer as raster images (GS v 0).
        ByteArrayOutputStream impreso = PrinterServiceTest.impresoraEmparejada();
        tablero.findViewById(R.id.acciones).performClick();
        conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Ver PDF").performClick();
        esperar(() -> StartSupport.dialogo().contains("Imprimir pdf"));
        assertTrue(StandinERP.recibido("/generarpdf").contains("\"NumDoc\":\"0000000001\""));
        conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Imprimir pdf").performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the print starts a moment after its dialog shows
        esperar(() -> PrinterServiceTest.texto(impreso).contains("\u001Dv0"));
    }

    @Test
    public void abreUnPedidoNuevoYGuardaElPackingDeLaFilaElegida() throws Exception {
        TabDocListActivity tablero = tableroConFilaElegida();
        Tablero.boton(tablero, "Nuevo pedido");
        Intent nuevo = MenuAlmacen.abierta(tablero, PedidosActivityDir.class);
        PedidosActivityDir pedido = Robolectric.buildActivity(PedidosActivityDir.class, nuevo).setup().get();
        assertEquals("Nuevo pedido", pedido.getTitle().toString());

        // The packing of the picked row: its packages load from the server, then are saved back.
        Tablero.boton(tablero, "Editar packing");
        esperar(() -> TabDocListActivity.txt_titulo.getText().toString().startsWith("TOTAL PAQUETES : 1 "));
        assertEquals(1, TabDocListActivity.list_modal.getAdapter().getCount());
        tablero.btnGuardar.performClick();
        esperar(() -> "PK-0001".contentEquals(tablero.txt_packing.getText()) && tablero.btnGuardar.getVisibility() == View.GONE);
        String packing = StandinERP.recibido("/procesarpackinglist");
        assertTrue(packing.contains("\"CodPac\":\"PK-0001\"") && packing.contains("\"IdPaq\":\"PQ0001\""));
    }

    @Test
    public void editaElDocumentoElegidoConTodasSusLineas() throws Exception {
        TabDocListActivity tablero = tableroConFilaElegida(PedidosActivityDirTest.abrirOpcion("VENTAS", "Consulta de documentos"),
                "00000009", "CONSUMO EN MESA");
        tablero.findViewById(R.id.acciones).performClick();
        conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Editar documento").performClick();
        Intent editar = MenuAlmacen.abierta(tablero, PedidosActivityDir.class);
        PedidosActivityDir pedido = Robolectric.buildActivity(PedidosActivityDir.class, editar).setup().get();
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        assertEquals(" Edicion [ PEDL - 0000000010 ]", pedido.getTitle().toString());

        // Saved again, the order keeps its two lines: 2 oils at 9.50 and 1 rice at 24.00.
        pedido.findViewById(R.id.btn_save).performClick();
        esperar(() -> StandinERP.recibido("generardocumento").contains("0000000010"));
        esperar(() -> StartSupport.dialogo().contains("Imprimir pdf"));   // the reply shown: no task left for the next test
        org.json.JSONArray lineas = PedidosActivityDirTest.ultimoDocumento().getJSONArray("lstDetalle");
        assertEquals(2, lineas.length());
        assertEquals("A0002", lineas.getJSONObject(0).getString("CODART"));
        assertEquals(2.0, lineas.getJSONObject(0).getDouble("CANTOT"), 0.001);
        assertEquals(9.5, lineas.getJSONObject(0).getDouble("PREVTA"), 0.001);
        assertEquals("A0001", lineas.getJSONObject(1).getString("CODART"));
        assertEquals(1.0, lineas.getJSONObject(1).getDouble("CANTOT"), 0.001);
        assertEquals(24.0, lineas.getJSONObject(1).getDouble("PREVTA"), 0.001);
    }

    /** A new order of the client saved from the board's "Nuevo pedido": back on the board, the reloaded list is the one searched. */
    @Test
    public void buscaEnLaListaRecargadaAlVolverAlTablero() throws Exception {
        TabDocFiltrosActivity filtros = Robolectric.buildActivity(TabDocFiltrosActivity.class,
                PedidosActivityDirTest.abrirOpcion("VENTAS", "Consulta de documentos")).setup().get();
        ((EditText) conTipo(filtros.findViewById(R.id.LayoutTitulo), EditText.class)).setText("00000001");
        filtros.findViewById(R.id.consultar).performClick();
        ActivityController<TabDocListActivity> tablero = Robolectric.buildActivity(TabDocListActivity.class,
                MenuAlmacen.abierta(filtros, TabDocListActivity.class)).setup();
        ListView filas = tablero.get().findViewById(R.id.lvTabDocScan);
        filas.getAdapter().getView(0, null, filas).findViewById(R.id.tabdoc_template).performClick();
        Tablero.boton(tablero.get(), "Nuevo pedido");
        PedidosActivityDir pedido = Robolectric.buildActivity(PedidosActivityDir.class,
                MenuAlmacen.abierta(tablero.get(), PedidosActivityDir.class)).setup().get();
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        PedidosActivityDirTest.elegirClienteYArticulo(pedido, "ARROZ");
        StartSupport.pausaEntreToques();
        pedido.findViewById(R.id.btn_save).performClick();
        esperar(() -> StartSupport.dialogo().contains("Imprimir pdf"));
        try {
            tablero.pause().stop().restart().start().resume();
            esperar(() -> !StartSupport.ultimoDialogo().isShowing() && filas.getAdapter().getCount() == 2);
            EditText buscar = tablero.get().findViewById(R.id.tabdocs);
            buscar.setText("PEDL");
            buscar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            assertEquals(1, filas.getAdapter().getCount());
            assertTrue(((TextView) filas.getAdapter().getView(0, null, filas).findViewById(R.id.tabDoc)).getText().toString().contains("PEDL"));
        } finally {
            StandinERP.detener();   // the stand-in's seed again: client 00000001 back to its one document
            StandinERP.iniciar();
        }
    }

    /** An online order's event button, refused while the order is not saved, then the documents query from the same menu: it opens on the order's client and lists the client's document. */
    @Test
    public void consultaDeDocumentosTrasElBotonDeEventoDeUnPedido() throws Exception {
        PedidosActivityDir pedido = PedidosActivityDirTest.conClienteYArticulo("Documento en linea", "ARROZ");
        StartSupport.pausaEntreToques();
        EventosTest.vista(pedido, "Generar documento").performClick();
        assertTrue(StartSupport.dialogo(), StartSupport.dialogo().contains("El documento no ha sido generado."));

        TabDocFiltrosActivity filtros = Robolectric.buildActivity(TabDocFiltrosActivity.class,
                MenuAlmacen.abrirOpcion(PedidosActivityDirTest.menu, "VENTAS", "Consulta de documentos")).setup().get();
        assertEquals("00000001", ((EditText) conTipo(filtros.findViewById(R.id.LayoutTitulo), EditText.class)).getText().toString());
        tableroConFilaElegida(filtros);
    }

    /** GenDocArt without grouping (Cta01 "|CodAne"): the picked row makes a document of its own client, with its line. */
    @Test
    public void generaElDocumentoDeLaFilaElegidaSinAgrupar() throws Exception {
        org.json.JSONObject doc = genDocArt("Facturar cada fila");
        assertEquals("00000002", doc.getString("CodAne"));
        assertEquals("A0002", doc.getJSONArray("lstDetalle").getJSONObject(0).getString("CodArt"));
    }

    /** GenDocArt grouped by client, the date column in its filter: the document takes the row's date. */
    @Test
    public void generaElDocumentoAgrupadoConLaFechaDeLaFila() throws Exception {
        org.json.JSONObject doc = genDocArt("Facturar por cliente");
        assertEquals("00000002", doc.getString("CodAne"));
        assertEquals("08/01/2025", doc.getString("FecDoc"));
    }

    /** GenDocArt whose Cta01 has one position: one document, with no client, of the picked row's line. */
    @Test
    public void generaElDocumentoSinAnexo() throws Exception {
        org.json.JSONObject doc = genDocArt("Facturar sin cliente");
        assertEquals("", doc.getString("CodAne"));
        assertEquals("A0002", doc.getJSONArray("lstDetalle").getJSONObject(0).getString("CodArt"));
    }

    /** The document that the items board's button texto makes of its second row (PED 0000000002, client 00000002). */
    private static org.json.JSONObject genDocArt(String texto) throws Exception {
        Tablero.boton(Tablero.items("PED", 1), texto);
        esperar(() -> StartSupport.dialogo().contains("Imprimir pdf"));
        return PedidosActivityDirTest.ultimoDocumento();
    }

    static View conTipo(View v, Class<?> tipo) {
        if (tipo.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = conTipo(((ViewGroup) v).getChildAt(i), tipo);
                if (r != null) return r;
            }
        }
        return null;
    }

    static View conTexto(View v, String texto) {
        if (v instanceof TextView && texto.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = conTexto(((ViewGroup) v).getChildAt(i), texto);
                if (r != null) return r;
            }
        }
        return null;
    }
}
