package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static com.dravoza.sidigeerp.StartSupport.pantalla;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belnozo.decode.BarcodeManager;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.util.IntentHelper;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/** Issue 11: events on documents, opened as the board's event buttons open them (one test a job). */
@RunWith(RobolectricTestRunner.class)
public class EventosTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Before
    public void entrar() throws Exception {
        StartSupport.entrar(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    private static Maetabdet campo(String desAux, String columna) {
        Maetabdet m = new Maetabdet();
        m.setDesAux(desAux);
        m.setDesAux1(columna);
        m.setActivo("1");
        return m;
    }

    /** What TabDocListActivity leaves behind when an event button is pressed on one selected row. */
    private static void seleccionar(String form, String tipEve, String... extra) {
        LinkedHashMap<String, String> fila = new LinkedHashMap<>();
        fila.put("CodDoc", "PED");
        fila.put("NumDoc", "0000000001");
        fila.put("NumIte", "1");
        for (int i = 0; i < extra.length; i += 2) fila.put(extra[i], extra[i + 1]);
        ArrayList<LinkedHashMap<String, String>> filas = new ArrayList<>();
        filas.add(fila);
        ArrayList<Maetabdet> campos = new ArrayList<>();
        for (String k : fila.keySet()) campos.add(campo("MD." + k, k));
        Maetabdet boton = new Maetabdet();
        boton.setDesIte("Evento");
        boton.setDesAux2(tipEve);
        boton.setCta02(form);
        IntentHelper.staticListOfSelectedItems = filas;
        IntentHelper.staticListOfCampos = campos;
        IntentHelper.selectedMaetab = boton;
        TabDocScanActivity.param3 = "TABDOC_DOCS";
        TabDocListActivity.selectedForm = form;
        TabDocListActivity.selectedButton = "Evento";
        TabDocListActivity.selectedEventButton = tipEve;
        BOUtil.json_temporal = new HashMap<>(fila);
        BOUtil.json_temporal.put("Ver_Rec", "false");
    }

    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /** D2: responsibles read with the hand scanner, then the event is sent from the MARCA page. */
    @Test
    public void eventoConResponsablesLeidosConLaLectora() {
        seleccionar("APKFRM04", "REG");
        TabDocListActivity.scannerDescription = "RESPONSABLES";
        Activity a = Robolectric.buildActivity(GenerarEventoActivity.class, new Intent()).setup().get();
        BarcodeManager.simulateScan("45678901");
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        System.out.println("DBG anexo=" + com.dravoza.sidigeerp.dao.AnexosDAO.getInstance(a).getAnexoPorIdeAndTipAne("45678901", "PER"));
        System.out.println("DBG pantalla=" + pantalla(a));
        esperar(() -> pantalla(a).contains("ROSA HUAMAN TORRES"));

        escribir(a, R.id.comentario, "Revision de pedido");
        a.findViewById(R.id.enviar).performClick();
        esperar(() -> StandinERP.recibido("newevent").contains("Revision de pedido"));
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"NumDoc\":\"0000000001\"") && enviado.contains("\"TipEve\":\"PEDREG\""));
    }
}
