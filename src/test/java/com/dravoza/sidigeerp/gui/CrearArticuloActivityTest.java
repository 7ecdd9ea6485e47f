/*
 * Logs in, then builds CrearArticuloActivity directly from an intent with its three option
 * parameters set by hand, the third being ALM01. The test waits for the warehouse's classifier
 * field to be added and opens that field's search. It then finds the values list among all shown
 * dialogs and picks the second value. Finally it fills the description, saves, and checks both the
 * success message and that the "nuevoarticulo" request carries the description and the chosen
 * MARCA value.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Create article: the form the article search of PedidosActivityDirDoc4 opens with its option's
 * parameters (nothing opens that screen yet), a classifier value chosen, the article sent.
 */
@RunWith(RobolectricTestRunner.class)
public class CrearArticuloActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void creaUnArticuloConSuMarca() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // StartSupport.entrar completes the login first, and the login activity then serves as the
        // context of the screen's intent.
        StartSupport.entrar(login);
        Intent crear = new Intent(login, CrearArticuloActivity.class);
        crear.putExtra("OPCION_PARAM1", "");
        crear.putExtra("OPCION_PARAM2", "");
        crear.putExtra("OPCION_PARAM3", "ALM01");
        CrearArticuloActivity pantalla = Robolectric.buildActivity(CrearArticuloActivity.class, crear).setup().get();

        // The warehouse's classifier (Marca) becomes a field; its search lists the values, one is picked.
        ViewGroup campos = pantalla.findViewById(R.id.l_campos);
        // The field is added after loading, so the wait is for l_campos to reach two children.
        esperar(() -> campos.getChildCount() == 2);
        assertTrue(StartSupport.textos(campos).contains("Marca"));
        ((ViewGroup) campos.getChildAt(1)).getChildAt(2).performClick();   // the field's search button
        ListView hallada = null;   // in the values' dialog (the latest dialog is its progress dialog)
        // Every shown dialog is checked, and the last one that holds listAnexo is kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.listAnexo) != null) hallada = d.findViewById(R.id.listAnexo);
        }
        // Copied into an effectively final local so the lambda below can read it.
        ListView valores = hallada;
        esperar(() -> valores.getAdapter() != null && valores.getAdapter().getCount() == 2);
        // Row 1 is the second value; the request later carries it as MARCA M02.
        shadowOf(valores).performItemClick(1);

        ((EditText) pantalla.findViewById(R.id.edt_descripcion)).setText("FIDEOS TALLARIN 500G");
        pantalla.findViewById(R.id.btn_guardar).performClick();
        // Only the message text before the code is matched.
        esperar(() -> StartSupport.dialogo().contains("El artículo se creo con exito. Código: "));
        String enviado = StandinERP.recibido("nuevoarticulo");
        assertTrue(enviado, enviado.contains("\"DesArt\":\"FIDEOS TALLARIN 500G\"") && enviado.contains("\"MARCA\":\"M02\""));
    }
}
