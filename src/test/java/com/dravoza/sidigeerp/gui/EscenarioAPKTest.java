package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** The dashboard (ESCENARIOAPK): downloaded from the server on request and shown as a page. */
@RunWith(RobolectricTestRunner.class)
public class EscenarioAPKTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void descargaYMuestraElEscenario() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("CLIENTES", "Escenario");
        EscenarioAPK pantalla = Robolectric.buildActivity(EscenarioAPK.class, opcion).setup().get();
        ShadowWebView web = shadowOf((WebView) pantalla.findViewById(R.id.webview));
        esperar(() -> "file:///android_asset/descargar.html".equals(web.getLastLoadedUrl()));

        // A tap on the refresh button, then SI.
        View boton = pantalla.findViewById(R.id.record_fab);
        long t = SystemClock.uptimeMillis();
        boton.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        boton.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(StartSupport.dialogo().contains("Desea Actualizar desde el servicio web ?"));
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        esperar(() -> web.getLastLoadDataWithBaseURL() != null
                && web.getLastLoadDataWithBaseURL().data.contains("VENTAS DEL MES"));
        // The scenario's button shows its amount (texto01), and the page's libraries and images load.
        String pagina = web.getLastLoadDataWithBaseURL().data;
        assertTrue(pagina, pagina.contains("TOTAL VENTAS : <span><b> S/ 12,500.00</b></span>"));
        MenuAlmacen.recursosDeLaPagina(pantalla, "", pagina);
    }
}
