/*
 * Opens the ADMINISTRACION menu's Marcas de asistencia screen, types a worker's document number on
 * its manual page and taps its button. It then checks the result text for the worker's name and a
 * total of one record. marcar is package-visible, so other tests in the package can make a mark
 * the same way.
 */
package com.dravoza.sidigeerp.gui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An attendance mark captured offline by typing the worker's document number. */
@RunWith(RobolectricTestRunner.class)
public class MarcasActivityTest {

    /**
     * Runs once for the class, so StandinERP is up before the menu is reached through the login.
     */
    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** Menu, "Marcas de asistencia", the manual page: the worker's document number typed and marked. */
    static MarcasActivity marcar(String documento) throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("ADMINISTRACION", "Marcas de asistencia");
        MarcasActivity pantalla = Robolectric.buildActivity(MarcasActivity.class, opcion).setup().get();
        // On this screen the manual page is page 1.
        View manual = MenuAlmacen.pagina(pantalla, 1);
        ((EditText) manual.findViewById(R.id.etCode)).setText(documento);
        // No wait follows the tap: the result text is expected to be filled by the time marcar
        // returns.
        manual.findViewById(R.id.buttonManual).performClick();
        return pantalla;
    }

    @Test
    public void marcaAUnTrabajadorPorSuDocumento() throws Exception {
        MarcasActivity pantalla = marcar("10000002");
        // The test reads textViewResult right after marcar returns, with no polling.
        String resultado = ((TextView) pantalla.findViewById(R.id.textViewResult)).getText().toString();
        assertTrue(resultado, resultado.contains("Nombre : VENDEDOR DEMO"));
        // A single mark gives a total of 1, which assumes no earlier mark in the same run.
        assertTrue(resultado, resultado.contains("TOTAL : 1 registros."));
    }
}
