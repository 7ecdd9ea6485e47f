package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static com.dravoza.sidigeerp.StartSupport.pantalla;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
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
    private static void seleccionar(String codDoc, String form, String tipEve, String... extra) {
        LinkedHashMap<String, String> fila = new LinkedHashMap<>();
        fila.put("CodDoc", codDoc);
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

    /** The view under root that shows texto. */
    private static View vista(View root, String texto) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(texto)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = vista(((ViewGroup) root).getChildAt(i), texto);
                if (v != null) return v;
            }
        }
        return null;
    }

    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /** D2: responsibles read with the hand scanner, then the event is sent from the MARCA page. */
    @Test
    public void eventoConResponsablesLeidosConLaLectora() {
        seleccionar("PED", "APKFRM04", "REG");
        TabDocListActivity.scannerDescription = "RESPONSABLES";
        Activity a = Robolectric.buildActivity(GenerarEventoActivity.class, new Intent()).setup().get();
        BarcodeManager.simulateScan("45678901");
        esperar(() -> pantalla(a).contains("ROSA HUAMAN TORRES"));

        escribir(a, R.id.comentario, "Revision de pedido");
        a.findViewById(R.id.enviar).performClick();
        esperar(() -> StandinERP.recibido("newevent").contains("Revision de pedido"));
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"NumDoc\":\"0000000001\"") && enviado.contains("\"TipEve\":\"PEDREG\""));
    }

    /** D4: a contact event, sent once for each contact chosen on the contacts page. */
    @Test
    public void eventoDeContactoSoloParaElContactoElegido() {
        seleccionar("VIS", "FRMCONTACTOS", "REG");
        Intent i = new Intent().putExtra("CodDoc", "VIS").putExtra("NumDoc", "0000000001").putExtra("NumIte", "01")
                .putExtra("CanTot", "1").putExtra("CodAne", "00000001").putExtra("NomAne", "COMERCIAL LOS ANDES S.A.C.");
        Activity a = Robolectric.buildActivity(GenerarEventoContactoActivity.class, i).setup().get();
        try { esperar(() -> false); } catch (Throwable t) { System.out.println("DBG " + pantalla(a) + "\nDLG " + StartSupport.dialogo() + "\nREQ " + standin.ErpStandIn.coleccion("peticiones").toString().replace("},{", "}\n{")); }
        esperar(() -> vista(a.getWindow().getDecorView(), "Nombre : MARIA SALAS") != null);
        vista(a.getWindow().getDecorView(), "Nombre : MARIA SALAS").performClick();

        a.findViewById(R.id.btnEnviar).performClick();
        esperar(() -> StandinERP.recibido("newevent").contains("\"NumCon\":\"1\""));
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"NumDoc\":\"0000000001\""));
        assertFalse(enviado, enviado.contains("\"NumCon\":\"2\""));
    }
}
