package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** H4: the monthly periods: the list from the server, and a new period saved. */
@RunWith(RobolectricTestRunner.class)
public class MntPeriodosActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void creaUnPeriodoMensual() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("FINANZAS", "Periodos");
        MntPeriodosActivity pantalla = Robolectric.buildActivity(MntPeriodosActivity.class, opcion).setup().get();
        TextView titulo = pantalla.findViewById(R.id.titulo_PeriodCont);
        esperar(() -> titulo.getText().toString().equals("LISTA : [ 1 ]"));

        pantalla.findViewById(R.id.btn_addPeriodCont).performClick();
        AlertDialog form = StartSupport.ultimoDialogo();
        ((EditText) form.findViewById(R.id.edtAnoPer)).setText("2025");
        ((EditText) form.findViewById(R.id.edtMesPer)).setText("02");
        ((EditText) form.findViewById(R.id.edtDesPer)).setText("FEBRERO 2025");
        form.findViewById(R.id.BtnGuardar).performClick();
        esperar(() -> titulo.getText().toString().equals("LISTA : [ 2 ]"));
        String enviado = StandinERP.recibido("periodo/guardarperiodo");
        assertTrue(enviado, enviado.contains("\"mes\":\"02\"") && enviado.contains("\"DesPer\":\"FEBRERO 2025\""));
    }
}
