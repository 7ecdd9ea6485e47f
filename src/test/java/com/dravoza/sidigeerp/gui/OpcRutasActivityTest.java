package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A route stop: its options (by the visit event), the stop on the map, and an option opened for its client. */
@RunWith(RobolectricTestRunner.class)
public class OpcRutasActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** The first stop of the route of the menu (client COMERCIAL LOS ANDES), with the document configuration imported. */
    private static OpcRutasActivity abrirParada() throws Exception {
        Intent opcion = PedidosActivityDirTest.abrirOpcion("CLIENTES", "Rutas en linea");
        RutaActivity ruta = Robolectric.buildActivity(RutaActivity.class, opcion).setup().get();
        ListView paradas = ruta.findViewById(R.id.listRutas);
        // The adapter is filled asynchronously, so the wait polls until it exists and holds
        // exactly the two stops; tapping before that would find no adapter.
        esperar(() -> paradas.getAdapter() != null && paradas.getAdapter().getCount() == 2);
        // getView builds the row for position 0 afresh, so the click goes through that row's own
        // btn_next listener rather than through a list item click.
        paradas.getAdapter().getView(0, null, paradas).findViewById(R.id.btn_next).performClick();
        // Robolectric does not launch the next activity itself, so the intent the button queued on
        // the route's shadow is taken and built by hand.
        return Robolectric.buildActivity(OpcRutasActivity.class, shadowOf(ruta).getNextStartedActivity()).setup().get();
    }

    @Test
    public void abreLaParadaLaVeEnElMapaYCobraASuCliente() throws Exception {
        OpcRutasActivity parada = abrirParada();
        String texto = StartSupport.pantalla(parada);
        // The screen must show both the client name and the coordinates as lat/lon; the same
        // latitude is checked again on the map camera below.
        assertTrue(texto, texto.contains("COMERCIAL LOS ANDES S.A.C.") && texto.contains("lat: -12.0464, lon: -77.0428"));
        ListView opciones = parada.findViewById(R.id.listOpc);
        // Three options are listed for this stop; the tests use position 1 as the online order and
        // position 2 as collections.
        assertEquals(3, opciones.getAdapter().getCount());

        parada.findViewById(R.id.imarcador).performClick();
        VerRutaEnMapa mapa = Robolectric.buildActivity(VerRutaEnMapa.class, shadowOf(parada).getNextStartedActivity()).setup().get();
        GoogleMap gm = ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map_ruta)).getMap();
        // Markers are added once the map is ready, so the test waits for exactly one before
        // reading its title and camera target.
        esperar(() -> gm.getMarkers().size() == 1);
        assertEquals("RUT - 0000000001", gm.getMarkers().get(0).getTitle());
        assertEquals(-12.0464, gm.getCameraTarget().latitude, 1e-6);

        // The third option of the visit event: collections online, for the stop's client.
        opciones.performItemClick(opciones.getAdapter().getView(2, null, opciones), 2, 2);
        // Only the intent is checked; BancosApkDir is never built here.
        Intent cobro = shadowOf(parada).getNextStartedActivity();
        assertEquals(BancosApkDir.class.getName(), cobro.getComponent().getClassName());
        // The client code and document number travel as extras, so the collection screen opens on
        // this stop's client and document.
        assertEquals("00000001", cobro.getStringExtra("CODANE_TASK"));
        assertEquals("0000000001", cobro.getStringExtra("NUMDOC_TASK"));
    }

    @Test
    public void tomaUnPedidoEnLineaParaElClienteDeLaParada() throws Exception {
        OpcRutasActivity parada = abrirParada();
        ListView opciones = parada.findViewById(R.id.listOpc);
        // Position 1 is the online order option of the stop.
        opciones.performItemClick(opciones.getAdapter().getView(1, null, opciones), 1, 1);
        PedidosActivityDir pedido = Robolectric.buildActivity(PedidosActivityDir.class,
                shadowOf(parada).getNextStartedActivity()).setup().get();
        // The order screen shows a dialog while it loads; the test waits for it to close before
        // reading or editing fields.
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        // The document opens on the stop's client, not on the user's own.
        assertEquals("00000001", ((EditText) pedido.findViewById(R.id.codAne)).getText().toString());

        // Two bags of rice at their price of 25.00 (18 % tax).
        PedidosActivityDirTest.elegirArticulo(pedido, "ARROZ");
        ((EditText) pedido.findViewById(R.id.cantot)).setText("2");
        pedido.findViewById(R.id.btn_save).performClick();
        esperar(() -> StandinERP.recibido("generardocumento").contains("A0001"));
        esperar(() -> StartSupport.dialogo().contains("Imprimir pdf"));   // the reply shown: no task left for the next test
        JSONObject doc = PedidosActivityDirTest.ultimoDocumento();
        assertEquals("00000001", doc.getString("CODANE"));
        JSONObject linea = doc.getJSONArray("lstDetalle").getJSONObject(0);
        assertEquals("2", linea.getString("CANTOT"));
        assertEquals(25.0, linea.getDouble("PREVTA"), 0.001);
        // Worked total: 2 x 25.00 = 50.00, plus 18 % tax gives 59.00 for TOTART.
        assertEquals(2 * 25.0 * 1.18, linea.getDouble("TOTART"), 0.001);
    }
}
