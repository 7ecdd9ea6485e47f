package com.dravoza.sidigeerp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.dravoza.sidigeerp.StartSupport.esperar;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

/** D1: query a document board by client, pick a row and run its configured buttons (another option, batch generation, PDF). */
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
        Intent opcion = MenuAlmacen.abrirOpcion("VENTAS", "Consulta de documentos");
        TabDocFiltrosActivity filtros = Robolectric.buildActivity(TabDocFiltrosActivity.class, opcion).setup().get();
        ViewGroup campos = filtros.findViewById(R.id.LayoutTitulo);
        assertTrue(StartSupport.textos(campos).contains("Cliente"));
        ((EditText) conTipo(campos, EditText.class)).setText("00000001");
        filtros.findViewById(R.id.consultar).performClick();
        Intent lista = MenuAlmacen.abierta(filtros, TabDocListActivity.class);
        TabDocListActivity tablero = Robolectric.buildActivity(TabDocListActivity.class, lista).setup().get();
        ListView filas = tablero.findViewById(R.id.lvTabDocScan);
        assertEquals(1, filas.getAdapter().getCount());
        View fila = filas.getAdapter().getView(0, null, filas);
        assertTrue(((TextView) fila.findViewById(R.id.tabDoc)).getText().toString().contains("COMERCIAL LOS ANDES"));
        fila.findViewById(R.id.tabdoc_template).performClick();
        return tablero;
    }

    @Test
    public void filtraPorClienteYAbreElReporteDeLaFilaElegida() throws Exception {
        TabDocListActivity tablero = tableroConFilaElegida();
        tablero.findViewById(R.id.acciones).performClick();
        conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Ver reporte").performClick();
        Intent reporte = MenuAlmacen.abierta(tablero, TabDocVisActivity.class);
        assertEquals("FiltroA0=00000001", reporte.getStringExtra("FILTRO_CFG"));
    }

    @Test
    public void generaLaFacturaDelDocumentoElegidoYMuestraSuPdf() throws Exception {
        TabDocListActivity tablero = tableroConFilaElegida();
        BOUtil.mLastBsq = 0;
        tablero.findViewById(R.id.acciones).performClick();
        conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Generar factura").performClick();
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
        tablero.findViewById(R.id.acciones).performClick();
        conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Nuevo pedido").performClick();
        Intent nuevo = MenuAlmacen.abierta(tablero, PedidosActivityDir.class);
        PedidosActivityDir pedido = Robolectric.buildActivity(PedidosActivityDir.class, nuevo).setup().get();
        assertEquals("Nuevo pedido", pedido.getTitle().toString());

        // The packing of the picked row: its packages load from the server, then are saved back.
        tablero.findViewById(R.id.acciones).performClick();
        conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Editar packing").performClick();
        esperar(() -> TabDocListActivity.txt_titulo.getText().toString().startsWith("TOTAL PAQUETES : 1 "));
        assertEquals(1, TabDocListActivity.list_modal.getAdapter().getCount());
        tablero.btnGuardar.performClick();
        esperar(() -> "PK-0001".contentEquals(tablero.txt_packing.getText()) && tablero.btnGuardar.getVisibility() == View.GONE);
        String packing = StandinERP.recibido("/procesarpackinglist");
        assertTrue(packing.contains("\"CodPac\":\"PK-0001\"") && packing.contains("\"IdPaq\":\"PQ0001\""));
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
