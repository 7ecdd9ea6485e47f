package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The session's worker marks attendance; the mark reaches the server, and no location request outlasts the screen. */
@RunWith(RobolectricTestRunner.class)
public class MarcaPerApkActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void marcaAlTrabajadorDeLaSesion() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("ADMINISTRACION", "Marcacion de personal");
        MarcaPerApkActivity pantalla = Robolectric.buildActivity(MarcaPerApkActivity.class, opcion).setup().get();
        TextView usuario = pantalla.findViewById(R.id.txt_usuario);
        // The accept click comes only after this label shows the session's worker, so the request
        // it sends can carry that worker's code.
        esperar(() -> usuario.getText().toString().equals("00000100 - ADMINISTRADOR DEMO"));

        pantalla.findViewById(R.id.btn_aceptar).performClick();
        esperar(() -> StandinERP.recibido("rrhh/marcarweb").contains("\"CodAne\":\"00000100\""));
        TextView marca = pantalla.findViewById(R.id.txt_marca);
        esperar(() -> marca.getVisibility() == View.VISIBLE && !marca.getText().toString().isEmpty());
        // The label text is the assertion message, so a failure shows what the screen printed
        // instead.
        assertTrue(marca.getText().toString(), marca.getText().toString().startsWith("Marca [ POR DEFINIR ] : "));
    }

    @Test
    public void sinUbicacionLaMarcaNoDejaElGpsEncendido() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("ADMINISTRACION", "Marcacion de personal");
        ActivityController<MarcaPerApkActivity> controlador =
                Robolectric.buildActivity(MarcaPerApkActivity.class, opcion).setup();
        TextView usuario = controlador.get().findViewById(R.id.txt_usuario);
        esperar(() -> usuario.getText().toString().equals("00000100 - ADMINISTRADOR DEMO"));
        LocationManager gps = controlador.get().getSystemService(LocationManager.class);

        controlador.get().findViewById(R.id.btn_aceptar).performClick();
        // Proving a listener exists right after the click keeps the later emptiness check from
        // passing trivially.
        assertFalse(shadowOf(gps).getLocationUpdateListeners().isEmpty());
        controlador.pause().stop().destroy();
        // Advancing the paused main looper by a minute also runs any delayed task scheduled within
        // that span, so a listener removed only by a timeout would count too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(shadowOf(gps).getLocationUpdateListeners().isEmpty());
    }
}
