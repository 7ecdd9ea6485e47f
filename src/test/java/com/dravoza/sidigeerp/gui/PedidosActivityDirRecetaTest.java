package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;

/** An article with a recipe in the online document: its recipe lines, the item editor, the saved lines. */
@RunWith(RobolectricTestRunner.class)
public class PedidosActivityDirRecetaTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** Opens the online document, picks the client and the dish LOMO SALTADO; its recipe lines are in the detail tab. */
    private static PedidosActivityDir abrirConPlato() throws Exception {
        Intent opcion = PedidosActivityDirTest.abrirOpcion("VENTAS", "Documento en linea");
        PedidosActivityDir pantalla = Robolectric.buildActivity(PedidosActivityDir.class, opcion).setup().get();
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());

        // The client, then the dish: once chosen, its recipe lines are listed in the detail tab.
        PedidosActivityDirTest.elegirClienteYArticulo(pantalla, "LOMO");
        ((EditText) pantalla.findViewById(R.id.cantot)).setText("1");
        WebView detalle = pantalla.findViewById(R.id.webViewDetalle);
        ShadowWebView web = shadowOf(detalle);
        esperar(() -> web.getLastLoadDataWithBaseURL() != null && web.getLastLoadDataWithBaseURL().data.contains("HUEVO FRITO"));
        // The detail tab opens only once there are recipe lines (else it falls back to the main tab).
        ((TabLayout) pantalla.findViewById(R.id.tabs)).getTabAt(1).select();
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("PAPAS FRITAS PORCION"));
        return pantalla;
    }

    /** Saves the document from its main tab; the body the stand-in got for it. */
    private static JSONObject guardar(PedidosActivityDir pantalla) throws Exception {
        int antes = StandinERP.recibido("generardocumento").length();
        StartSupport.pausaEntreToques();
        pantalla.findViewById(R.id.btn_main_tab).performClick();
        // Back on the main tab, ticked recipe lines are recalculated on the server first.
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        pantalla.findViewById(R.id.btn_save).performClick();
        esperar(() -> StandinERP.recibido("generardocumento").length() > antes);
        return new JSONObject(StandinERP.recibido("generardocumento").substring(antes));
    }

    /** The last shown recipe/alternatives form (both have btn_guardar_receta) other than the given one. */
    private static Dialog formulario(Dialog otro) {
        Dialog f = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d != otro && d.findViewById(R.id.btn_guardar_receta) != null) f = d;
        return f;
    }

    @Test
    public void guardaElArticuloConSuReceta() throws Exception {
        ByteArrayOutputStream impreso = PrinterServiceTest.impresoraEmparejada();
        PedidosActivityDir pantalla = abrirConPlato();
        ShadowWebView web = shadowOf((WebView) pantalla.findViewById(R.id.webViewDetalle));

        // Ticks the fries with 2 portions (the page's checkbox calls back into the screen, on the WebView's own thread).
        PedidosActivityDirDoc4.WebAppDocumentItemsInterface puente = (PedidosActivityDirDoc4.WebAppDocumentItemsInterface) web.getJavascriptInterface("Android");
        Thread marca = new Thread(() -> puente.seleccionarItem("0", "1", "5.0", "2"));
        marca.start();
        marca.join();
        esperar(() -> "Total: 11.8".equals(((EditText) pantalla.findViewById(R.id.totDetDoc)).getText().toString()));
        // A tap on the line's detail (likewise): its editor opens with the line's description.
        Thread detalle = new Thread(() -> puente.seleccionarItemDetail("0"));
        detalle.start();
        detalle.join();
        esperar(() -> StartSupport.ultimoDialogo().findViewById(R.id.desArt) != null);
        assertEquals("PAPAS FRITAS PORCION", ((EditText) StartSupport.ultimoDialogo().findViewById(R.id.desArt)).getText().toString());
        StartSupport.ultimoDialogo().findViewById(R.id.btn_cancel).performClick();

        // Edit the item: long press on the detail caption, "Editar"; the item editor lists the item and its recipe.
        pantalla.findViewById(R.id.total_detalle).performLongClick();
        shadowOf(StartSupport.ultimoDialogo().getListView()).performItemClick(0);
        ShadowActivity.IntentForResult editar = shadowOf(pantalla).getNextStartedActivityForResult();
        assertEquals(15000, editar.requestCode);
        ItemMovDetActivity item = Robolectric.buildActivity(ItemMovDetActivity.class, editar.intent).setup().get();
        ListView lineas = item.findViewById(R.id.lstItems);
        assertEquals(3, lineas.getAdapter().getCount());
        // Its recipe form: the dish's two recipe articles; saving it puts the ticked one's amount on the dish.
        item.findViewById(R.id.btnReceta).performClick();
        Dialog receta = formulario(null);
        TableLayout filas = receta.findViewById(R.id.tableLayoutDet_tab_recArtCab);
        esperar(() -> filas.getChildCount() == 2);
        receta.findViewById(R.id.btn_guardar_receta).performClick();
        assertTrue(lineas.getAdapter().getItem(0).toString(), lineas.getAdapter().getItem(0).toString().endsWith("= 11.8"));
        ((EditText) item.findViewById(R.id.edtCantidad)).setText("2");
        item.findViewById(R.id.btnAceptar).performClick();
        assertTrue(item.isFinishing());
        shadowOf(pantalla).receiveResult(editar.intent, Activity.RESULT_OK, shadowOf(item).getResultIntent());
        esperar(() -> StartSupport.dialogo().contains("A0004-2.0"));
        StartSupport.ultimoDialogo().dismiss();

        // The dish, then its ticked recipe line (2 portions) hanging from it; the unticked one is not sent.
        JSONArray enviadas = guardar(pantalla).getJSONArray("lstDetalle");
        assertEquals(2, enviadas.length());
        assertEquals("A0004", enviadas.getJSONObject(0).getString("CODART"));
        // The dish is priced by its ticked recipe lines (recalcularDocumento's SubTot: 2 x 5.00).
        assertEquals("10.0", enviadas.getJSONObject(0).getString("PREVTA"));
        assertEquals("R0001", enviadas.getJSONObject(1).getString("CODART"));
        assertEquals("2", enviadas.getJSONObject(1).getString("CANTOT"));
        assertEquals("01", enviadas.getJSONObject(1).getString("NUMITE1"));

        // Its printout (the preview's print button, on the paired printer): both lines, and the total the server gives the
        // document from them: the dish's, which already holds the price of its recipe line.
        esperar(() -> StartSupport.ultimoDialogo().findViewById(R.id.btnImprimir) != null);
        StartSupport.ultimoDialogo().findViewById(R.id.btnImprimir).performClick();
        esperar(() -> PrinterServiceTest.texto(impreso).contains("Total:"));
        String papel = PrinterServiceTest.texto(impreso);
        assertTrue(papel, papel.contains("\nA0004 ") && papel.contains("\nR0001 PAPAS FRITAS PORCION  2 x 5 = 11.80")
                && papel.contains("Total: S/ 11.80"));
    }

    @Test
    public void guardarLaRecetaOtraVezNoVuelveASumarSusLineas() throws Exception {
        PedidosActivityDir pantalla = abrirConPlato();
        ShadowWebView web = shadowOf((WebView) pantalla.findViewById(R.id.webViewDetalle));
        ((PedidosActivityDirDoc4.WebAppDocumentItemsInterface) web.getJavascriptInterface("Android"))
                .seleccionarItem("0", "1", "5.0", "2");
        pantalla.findViewById(R.id.total_detalle).performLongClick();
        shadowOf(StartSupport.ultimoDialogo().getListView()).performItemClick(0);
        ItemMovDetActivity item = Robolectric.buildActivity(ItemMovDetActivity.class,
                shadowOf(pantalla).getNextStartedActivityForResult().intent).setup().get();
        ListView lineas = item.findViewById(R.id.lstItems);

        // The recipe form saved twice without changes: the dish keeps the amount of its ticked line once.
        for (int vez = 0; vez < 2; vez++) {
            item.findViewById(R.id.btnReceta).performClick();
            Dialog receta = formulario(null);
            TableLayout filas = receta.findViewById(R.id.tableLayoutDet_tab_recArtCab);
            esperar(() -> filas.getChildCount() == 2);
            receta.findViewById(R.id.btn_guardar_receta).performClick();
            String plato = lineas.getAdapter().getItem(0).toString();
            assertTrue(plato, plato.endsWith("= 11.8"));
        }
    }

    @Test
    public void agregaALaRecetaUnArticuloDeSuAlmacen() throws Exception {
        PedidosActivityDir pantalla = abrirConPlato();
        ShadowWebView web = shadowOf((WebView) pantalla.findViewById(R.id.webViewDetalle));

        // Long press on the detail caption, "Agregar receta": the search opens on the recipe store.
        pantalla.findViewById(R.id.total_detalle).performLongClick();
        shadowOf(StartSupport.ultimoDialogo().getListView()).performItemClick(2);
        ShadowActivity.IntentForResult pedido = shadowOf(pantalla).getNextStartedActivityForResult();
        assertEquals(10003, pedido.requestCode);
        BuscarProductoActivity busqueda = Robolectric.buildActivity(BuscarProductoActivity.class, pedido.intent).setup().get();
        ViewGroup fb = busqueda.findViewById(R.id.fb_botones);
        esperar(() -> fb.getChildCount() == 1);
        Button almacen = (Button) ((ViewGroup) fb.getChildAt(0)).getChildAt(0);
        assertEquals("ALMACEN TIENDA", almacen.getText().toString());
        almacen.performClick();
        ListView lista = busqueda.findViewById(R.id.listView);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            View fila = lista.getAdapter().getView(i, null, lista);
            if (StartSupport.textos(fila).toString().contains("AZUCAR RUBIA 1KG")) fila.performClick();
        }
        busqueda.findViewById(R.id.btnConfirmarProductos).performClick();
        esperar(busqueda::isFinishing);
        shadowOf(pantalla).receiveResult(pedido.intent, shadowOf(busqueda).getResultCode(), shadowOf(busqueda).getResultIntent());

        // The sugar is a third recipe line; ticked, it is saved hanging from the dish.
        esperar(() -> web.getLastLoadDataWithBaseURL().data.contains("AZUCAR RUBIA 1KG"));
        ((PedidosActivityDirDoc4.WebAppDocumentItemsInterface) web.getJavascriptInterface("Android"))
                .seleccionarItem("2", "1", "4.2", "1");
        JSONArray enviadas = guardar(pantalla).getJSONArray("lstDetalle");
        assertEquals(2, enviadas.length());
        assertEquals("A0004", enviadas.getJSONObject(0).getString("CODART"));
        assertEquals("A0003", enviadas.getJSONObject(1).getString("CODART"));
        assertEquals("ALM02", enviadas.getJSONObject(1).getString("CODSUBALM"));
        assertEquals("01", enviadas.getJSONObject(1).getString("NUMITE1"));
    }

    @Test
    public void cambiaUnaLineaDeLaRecetaPorSuAlternativo() throws Exception {
        PedidosActivityDir pantalla = abrirConPlato();
        pantalla.findViewById(R.id.total_detalle).performLongClick();
        shadowOf(StartSupport.ultimoDialogo().getListView()).performItemClick(0);
        ItemMovDetActivity item = Robolectric.buildActivity(ItemMovDetActivity.class,
                shadowOf(pantalla).getNextStartedActivityForResult().intent).setup().get();
        item.findViewById(R.id.btnReceta).performClick();
        Dialog receta = formulario(null);
        TableLayout filas = receta.findViewById(R.id.tableLayoutDet_tab_recArtCab);
        esperar(() -> filas.getChildCount() == 2);

        // Long press on the fries: their alternatives form offers the cassava; choosing it takes the fries' place.
        filas.getChildAt(0).findViewById(R.id.tvDescripción).performLongClick();
        esperar(() -> formulario(receta) != null);
        TableLayout opciones = formulario(receta).findViewById(R.id.tableLayoutDet_tab_recArtCab);
        assertEquals(1, opciones.getChildCount());
        opciones.getChildAt(0).findViewById(R.id.icon).performClick();
        formulario(receta).findViewById(R.id.btn_guardar_receta).performClick();
        assertEquals("R0003", ((TextView) filas.getChildAt(0).findViewById(R.id.tvArticulo)).getText().toString());

        // Saved, the item's recipe lines are the cassava (at its price with tax, 7.08) and the egg; no fries.
        receta.findViewById(R.id.btn_guardar_receta).performClick();
        ListView lineas = item.findViewById(R.id.lstItems);
        assertEquals(3, lineas.getAdapter().getCount());
        assertEquals("R0003 YUCA FRITA PORCION  x1.0  = 7.08", lineas.getAdapter().getItem(1).toString());
        assertTrue(lineas.getAdapter().getItem(2).toString().startsWith("R0002 "));
    }
}
