package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Dispatch documents chosen on the map, their detail, and the service document they make. */
@RunWith(RobolectricTestRunner.class)
public class OrdenDespachoActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    private static Marker marcador(GoogleMap mapa, String titulo) {
        // Linear scan over the map's markers; the first whose title equals the given one is
        // returned, and null when none does.
        for (Marker m : mapa.getMarkers()) if (titulo.equals(m.getTitle())) return m;
        return null;
    }

    @Test
    public void eligeDespachosEnElMapaYGuardaLaOrden() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("LOGISTICA", "Despacho en mapa");
        OrdenDespachoActivity pantalla = Robolectric.buildActivity(OrdenDespachoActivity.class, opcion).setup().get();
        GoogleMap mapa = ((SupportMapFragment) pantalla.getSupportFragmentManager().findFragmentById(R.id.map_despacho)).getMap();
        // Two documents have a map point (the third has none), plus the user's own marker.
        esperar(() -> mapa.getMarkers().size() == 3);

        Marker activo = marcador(mapa, "OD01 - 0000000011");
        Marker inactivo = marcador(mapa, "OD01 - 0000000012");
        // Both markers are tapped, yet they end on different icons: the first on the red flag and
        // the second on the purple one, and only the first appears in the detail below.
        mapa.clickMarker(activo);
        mapa.clickMarker(inactivo);
        assertEquals(R.mipmap.ic_bandera_red_02, activo.getIcon().getResourceId());
        assertEquals(R.mipmap.ic_bandera_morado, inactivo.getIcon().getResourceId());

        // The detail screen is built from the intent the button queued, since Robolectric does not
        // start it.
        pantalla.findViewById(R.id.btn_det_sele).performClick();
        ConfirmOrdenDespachoActivity detalle = Robolectric.buildActivity(ConfirmOrdenDespachoActivity.class,
                shadowOf(pantalla).getNextStartedActivity()).setup().get();
        String texto = StartSupport.pantalla(detalle);
        assertTrue(texto, texto.contains("Despacho: OD01 - 0000000011"));
        assertTrue(texto, !texto.contains("0000000012"));

        // The save button belongs to the map screen, not to the detail; it is pressed only after
        // the detail has been checked.
        pantalla.findViewById(R.id.btn_guardar).performClick();
        esperar(() -> StartSupport.dialogo().contains("Se ha guardado el documento"));
        assertTrue(StandinERP.recibido("generardocumento").contains("\"CODDOC\":\"OS10\""));
        assertTrue(StandinERP.recibido("actualizarlistadocumentos").contains("0000000011"));
        assertTrue(StandinERP.recibido("newlistevents").contains("OD01ENCURSO"));
    }
}
