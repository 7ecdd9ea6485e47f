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
        // A tap on that button: the page calls Android.abrirTablero on the WebView's own thread; the option is offered.
        assertTrue(pagina, pagina.contains("onclick='abrirTablero(\"TOTAL VENTAS\",\"5002\",\"S/ 12,500.00\",\"\");'"));
        EscenarioAPK.WebAppInterface puente = (EscenarioAPK.WebAppInterface) web.getJavascriptInterface("Android");
        Thread toque = new Thread(() -> puente.abrirTablero("TOTAL VENTAS", "5002", "S/ 12,500.00", ""));
        toque.start();
        toque.join();
        esperar(() -> StartSupport.dialogo().contains("ABRIR OPCION : [5002]"));
        MenuAlmacen.recursosDeLaPagina(pantalla, "", pagina);

        // Its two gauges (January 72 %, February 45 %) take their colours from the sectors red, orange, green as an
        // array of {color, lo, hi}, the form that the page's justgage reads (1.2.2; later versions read customSectors.ranges).
        String sectores = "customSectors: [{color : colorNumberToHex(255),lo : 0.0,hi : 50.0,},{color : colorNumberToHex(42495),lo : 50.0,hi : 70.0,},"
                + "{color : colorNumberToHex(65280),lo : 70.0,hi : 100.0,},]";
        assertTrue(pagina, pagina.contains("id: 'g_G1',value: 72.000001, decimals: 2, min: 0,max: 100.0,label: ''," + sectores));
        assertTrue(pagina, pagina.contains("id: 'g_G2',value: 45.000001, decimals: 2, min: 0,max: 100.0,label: ''," + sectores));
        String justgage = new String(pantalla.getAssets().open("js/justgage.js").readAllBytes(), "UTF-8");
        assertTrue(justgage.contains("customSectors: kvLookup('customSectors', config, dataset, [])")
                && justgage.contains("if (val > custSec[i].lo && val <= custSec[i].hi) {"));

        // The page's own refresh (Android.actualizaOpcion, on the WebView's thread) downloads and draws it again.
        Object dibujada = web.getLastLoadDataWithBaseURL();
        Thread refresco = new Thread(puente::actualizaOpcion);
        refresco.start();
        refresco.join();
        esperar(() -> web.getLastLoadDataWithBaseURL() != dibujada);
    }
}
