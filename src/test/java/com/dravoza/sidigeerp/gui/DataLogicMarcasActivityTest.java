package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.belnozo.decode.BarcodeManager;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An attendance mark taken with the hand scanner (the worker's document number is read). */
@RunWith(RobolectricTestRunner.class)
public class DataLogicMarcasActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void marcaConElLector() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("ADMINISTRACION", "Marcas con lector");
        DataLogicMarcasActivity pantalla = Robolectric.buildActivity(DataLogicMarcasActivity.class, opcion).setup().get();
        // The scan has to wait until the screen has registered its read listener. A scan simulated
        // before that point would reach no listener, and the result text would never fill.
        esperar(() -> BarcodeManager.getReadListenerCount() > 0);

        BarcodeManager.simulateScan("10000001");
        TextView resultado = pantalla.findViewById(R.id.textViewResult);
        esperar(() -> resultado.getText().toString().contains("TOTAL : 1 registros."));
        assertTrue(resultado.getText().toString(), resultado.getText().toString().contains("Nombre : ADMINISTRADOR DEMO"));
    }
}
