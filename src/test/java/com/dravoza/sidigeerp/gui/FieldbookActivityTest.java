package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.bean.Plreloj;
import com.dravoza.sidigeerp.dao.PlrelojDAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The field book: a worker's code read by the device's side-button scanner. */
@RunWith(RobolectricTestRunner.class)
public class FieldbookActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void marcaEnElCuadernoDeCampo() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("ADMINISTRACION", "Cuaderno de campo");
        FieldbookActivity pantalla = Robolectric.buildActivity(FieldbookActivity.class, opcion).setup().get();
        // The Fieldbook's side-button scanner types the code into the reader page, then a newline.
        View lector = MenuAlmacen.pagina(pantalla, 0);
        EditText codigo = lector.findViewById(R.id.etCode);
        codigo.append("10000001");
        // The newline ends the entry the way the scanner does; without it the code only sits in
        // the field.
        codigo.append("\n");
        TextView resultado = pantalla.findViewById(R.id.textViewResult);
        // The result is awaited rather than read at once, because it appears only after the code
        // has been looked up.
        esperar(() -> resultado.getText().toString().contains("Nombre : ADMINISTRADOR DEMO"));
        // The store is read only after the name has appeared, so the mark is already saved; a
        // single entry shows that one scan gives one mark.
        List<Plreloj> marcas = PlrelojDAO.getInstance(pantalla).getPlrelojExp();
        assertEquals(1, marcas.size());
        assertEquals("00000100", marcas.get(0).getCodAne());
    }
}
