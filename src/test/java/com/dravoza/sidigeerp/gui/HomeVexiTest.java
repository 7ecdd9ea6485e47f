package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The catalog from the menu: category, sub-category, an article and its quantity, the delivery point, the order and its confirmation. */
@RunWith(RobolectricTestRunner.class)
public class HomeVexiTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** The row of the screen's grid that shows texto, once loaded. */
    private static View fila(android.app.Activity pantalla, String texto) {
        // While the screen loads, the recycler view may be absent or have no adapter yet, so both
        // are awaited before the view is used.
        esperar(() -> pantalla.findViewById(R.id.recyclerview) != null
                && ((RecyclerView) pantalla.findViewById(R.id.recyclerview)).getAdapter() != null);
        RecyclerView rv = pantalla.findViewById(R.id.recyclerview);
        // A RecyclerView only creates its child views during layout. Measuring it and laying it
        // out in a 1080 by 1920 frame binds the rows that fit, so rows beyond that frame would not
        // be found.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return MenuAlmacen.fila(rv, texto);
    }

    /** From the menu to the list of articles of ABARROTES / ARROZ: the intent that opens it. */
    private static Intent abrirArroz() throws Exception {
        HomeVexi home = Robolectric.buildActivity(HomeVexi.class,
                PedidosActivityDirTest.abrirOpcion("VENTAS", "Catalogo")).setup().get();
        esperar(() -> fila(home, "ABARROTES") != null);
        fila(home, "ABARROTES").performClick();
        // The tap starts the sub-category screen; its intent carries the category code under
        // cod01, C01 for ABARROTES.
        Intent sub = shadowOf(home).getNextStartedActivity();
        assertEquals("C01", sub.getStringExtra("cod01"));

        HomeVexi_Sub subcategorias = Robolectric.buildActivity(HomeVexi_Sub.class, sub).setup().get();
        esperar(() -> fila(subcategorias, "ARROZ") != null);
        fila(subcategorias, "ARROZ").performClick();
        Intent articulos = shadowOf(subcategorias).getNextStartedActivity();
        // Tapping ARROZ must start ArticulosVexiActivity with the sub-category code S01 under
        // cod02. Both tests open the list from this intent.
        assertEquals(ArticulosVexiActivity.class.getName(), articulos.getComponent().getClassName());
        assertEquals("S01", articulos.getStringExtra("cod02"));
        return articulos;
    }

    @Test
    public void recorreElCatalogo() throws Exception {
        Intent articulos = abrirArroz();

        // Two articles with their quantities, the delivery point dragged on the map, then the order confirmed.
        ArticulosVexiActivity lista = Robolectric.buildActivity(ArticulosVexiActivity.class, articulos).setup().get();
        // Both articles are awaited together because the list fills after loading. Each quantity
        // is typed before its add button is tapped, so the button takes it.
        esperar(() -> fila(lista, "ARROZ EXTRA 5KG") != null && fila(lista, "ARROZ CRIOLLO 1KG") != null);
        View arroz = fila(lista, "ARROZ EXTRA 5KG");
        ((android.widget.EditText) arroz.findViewById(R.id.edt_cantidad)).setText("2");
        arroz.findViewById(R.id.btn_agregar).performClick();
        View criollo = fila(lista, "ARROZ CRIOLLO 1KG");
        ((android.widget.EditText) criollo.findViewById(R.id.edt_cantidad)).setText("3");
        criollo.findViewById(R.id.btn_agregar).performClick();
        // Both adds are done once lstArtSel holds two entries, one per article.
        esperar(() -> com.dravoza.sidigeerp.utils.BOUtil.lstArtSel.size() == 2);
        lista.findViewById(R.id.btn_next).performClick();
        UbicacionVexiActivity ubicacion = Robolectric.buildActivity(UbicacionVexiActivity.class,
                MenuAlmacen.abierta(lista, UbicacionVexiActivity.class)).setup().get();
        // Idling the main looper lets the map fragment attach before getMap is called on it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        com.google.android.gms.maps.GoogleMap mapa = ((com.google.android.gms.maps.SupportMapFragment)
                ubicacion.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        // The marker is moved to the point that must reach the server; the order's event is
        // checked for those coordinates below.
        mapa.dragMarker(mapa.getMarkers().get(0), new com.google.android.gms.maps.model.LatLng(-12.046, -77.042));
        ubicacion.findViewById(R.id.btn_guardar).performClick();
        PedidoVexiActivity pedido = Robolectric.buildActivity(PedidoVexiActivity.class,
                MenuAlmacen.abierta(ubicacion, PedidoVexiActivity.class)).setup().get();
        // 69.20 is the order total: 2 x 25.00 for A0001 plus 3 x 6.40 for A0005, that is 50.00 +
        // 19.20.
        assertTrue(StartSupport.pantalla(pedido), StartSupport.pantalla(pedido).contains("S/ 69.20"));
        pedido.findViewById(R.id.btn_generar).performClick();
        ConfirmacionVexiActivity confirmacion = Robolectric.buildActivity(ConfirmacionVexiActivity.class,
                MenuAlmacen.abierta(pedido, ConfirmacionVexiActivity.class)).setup().get();
        assertTrue(StartSupport.pantalla(confirmacion).contains("Pedido registrado"));
        String doc = StandinERP.recibido("generardocumento");
        assertTrue(doc.contains("\"CodDoc\":\"PED\""));
        // CanTot matches the typed quantities and PreVta the unit prices that make up that total.
        assertTrue(doc, doc.contains("\"CodArt\":\"A0001\",\"PreVta\":\"25.00\",\"CanTot\":2"));
        assertTrue(doc, doc.contains("\"CodArt\":\"A0005\",\"PreVta\":\"6.40\",\"CanTot\":3"));
        // The order's event carries the point the marker was dragged to.
        String evento = StandinERP.recibido("newevent");
        assertTrue(evento, evento.contains("\"GeoLat\":\"-12.046\"") && evento.contains("\"GeoLon\":\"-77.042\""));
    }

    @Test
    public void agregaUnArticuloNuevoConSuFoto() throws Exception {
        ArticulosVexiActivity lista = Robolectric.buildActivity(ArticulosVexiActivity.class, abrirArroz()).setup().get();
        // The add button must be visible on the list opened through abrirArroz.
        assertEquals(View.VISIBLE, lista.findViewById(R.id.btn_add).getVisibility());
        lista.findViewById(R.id.btn_add).performClick();
        AgregarArticuloActivity nuevo = Robolectric.buildActivity(AgregarArticuloActivity.class,
                shadowOf(lista).getNextStartedActivity()).setup().get();
        ((android.widget.EditText) nuevo.findViewById(R.id.edt_descripcion)).setText("ARROZ INTEGRAL 1KG");
        ((android.widget.EditText) nuevo.findViewById(R.id.edt_puntos)).setText("12");
        nuevo.findViewById(R.id.btn_agregar_01).performClick();   // the camera takes the photo
        Intent camara;
        do {
            // Started intents are taken one at a time, in the order they were started, until the
            // image capture intent turns up.
            camara = shadowOf(nuevo).getNextStartedActivity();
        } while (!android.provider.MediaStore.ACTION_IMAGE_CAPTURE.equals(camara.getAction()));   // (the permission requests come first)
        // The result carries a 4 by 4 bitmap under the data extra, the key the capture intent uses
        // for its thumbnail. The remove button of slot 01 becoming visible shows the photo was
        // taken in.
        shadowOf(nuevo).receiveResult(camara, android.app.Activity.RESULT_OK,
                new Intent().putExtra("data", android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(View.VISIBLE, nuevo.findViewById(R.id.btn_remover_01).getVisibility());
        nuevo.findViewById(R.id.btn_guardar).performClick();
        esperar(() -> StartSupport.dialogo().contains("El articulo se creo con exito."));

        String enviado = StandinERP.recibido("nuevoarticulo");
        assertTrue(enviado, enviado.contains("\"DesArt\":\"ARROZ INTEGRAL 1KG\"") && enviado.contains("\"NomArc\":\"Foto 01\""));
        // The new article goes out with warehouse ALM01 and with S01, the sub-category from
        // abrirArroz, in xSubArt02.
        assertTrue(enviado, enviado.contains("\"CodSubAlm\":\"ALM01\"") && enviado.contains("\"xSubArt02\":\"S01\""));
        // Accepting the success dialog leads back to the list; the looper is then idled so that
        // start takes place.
        StartSupport.ultimoDialogo().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Back to the list, which now carries the created article, without its photos (they were sent), so articles
        // created one after another do not pile them up.
        Intent vuelta;
        do {
            // Intents without a component are skipped, because the list is reached by an explicit
            // intent.
            vuelta = shadowOf(nuevo).getNextStartedActivity();
        } while (vuelta.getComponent() == null);
        assertEquals(ArticulosVexiActivity.class.getName(), vuelta.getComponent().getClassName());
        String creados = vuelta.getStringExtra("lst_art_cre");
        // lst_art_cre carries the created articles back to the list; the photo name must be absent
        // from it.
        assertTrue(creados, creados.contains("ARROZ INTEGRAL 1KG") && !creados.contains("Foto 01"));
    }
}
