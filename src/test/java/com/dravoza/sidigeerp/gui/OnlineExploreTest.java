package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;

import android.app.Activity;
import android.content.Intent;

import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineExploreTest {
    @BeforeClass public static void iniciar() throws Exception { StandinERP.iniciar(); }
    @AfterClass public static void detener() { StandinERP.detener(); }

    private void ver(String mod, String opc, Class<? extends Activity> c) throws Exception {
        try {
            Intent i = PedidosActivityDirTest.abrirOpcion(mod, opc);
            System.out.println("EXTRAS " + i.getExtras());
            Activity a = Robolectric.buildActivity(c, i).setup().get();
            long t0 = System.currentTimeMillis();
            esperar(() -> System.currentTimeMillis() - t0 > 3000);
            System.out.println("PANTALLA " + opc + "\n" + StartSupport.pantalla(a));
            System.out.println("DIALOGO\n" + StartSupport.dialogo());
        } catch (Throwable t) { System.out.println("FALLA " + opc); t.printStackTrace(System.out); }
    }
    @Test public void servicio() throws Exception { ver("LOGISTICA", "Servicios", ServicioActivityDir.class); }
    @Test public void vexi() throws Exception { ver("VENTAS", "Catalogo", HomeVexi.class); }
    @Test public void mesas() throws Exception { ver("VENTAS", "Mesas", MesasActivity.class); }
}
