package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E3: the warehouse's locations as a tree; opening a node brings its locations from the server. */
@RunWith(RobolectricTestRunner.class)
public class ManUbiTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void recorreElArbolDeUbicaciones() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("LOGISTICA", "Ubicaciones");
        ManUbi pantalla = Robolectric.buildActivity(ManUbi.class, opcion).setup().get();
        esperar(() -> fila(pantalla, "DISTRIBUIDORA DEMO S.A.C.") != null);

        fila(pantalla, "DISTRIBUIDORA DEMO S.A.C.").performClick();
        String zona = "ZONA A - (UBI-A) - Alm: [ ALM01 ]";
        esperar(() -> fila(pantalla, zona) != null);
        fila(pantalla, zona).performClick();
        esperar(() -> fila(pantalla, "ESTANTE A01 - (UBI-A01) - Alm: [ ALM01 ]") != null);
        assertTrue(StandinERP.recibido("obtenerubicaciones").contains("\"key\":\"UBI-A\""));
    }

    private static View fila(ManUbi pantalla, String texto) {
        RecyclerView arbol = pantalla.findViewById(R.id.lista_nodos);
        return MenuAlmacen.fila(arbol, texto);
    }
}
