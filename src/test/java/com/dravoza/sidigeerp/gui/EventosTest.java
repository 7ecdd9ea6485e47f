package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static com.dravoza.sidigeerp.StartSupport.pantalla;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.EditText;

import com.belnozo.decode.BarcodeManager;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.component.FormEveAprobacion;
import com.dravoza.sidigeerp.util.IntentHelper;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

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
    static void seleccionar(String codDoc, String form, String tipEve, String... extra) {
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
        BOUtil.json_temporal.put("xTipEve", tipEve);
    }

    /** The screen after the frames due are drawn (pages and list rows appear on a frame). */
    static Activity dibujar(Activity a) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        return a;
    }

    /** The view of the screen that shows texto. */
    static View vista(Activity a, String texto) {
        return vista(dibujar(a).getWindow().getDecorView(), texto);
    }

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

    /** Chooses the tab titled titulo. */
    static void pestana(Activity a, String titulo) {
        TabLayout tabs = a.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (titulo.contentEquals(tabs.getTabAt(i).getText())) tabs.getTabAt(i).select();
        }
    }

    /** The view of a shown dialog that shows texto. */
    static View enDialogo(String texto) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            View v = vista(d.getWindow().getDecorView(), texto);
            if (v != null) return v;
        }
        return null;
    }

    static void escribir(Activity a, int id, String texto) {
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
        esperar(() -> vista(a, "Nombre : MARIA SALAS") != null);
        vista(a, "Nombre : MARIA SALAS").performClick();

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the send button ignores taps within a second of the start
        a.findViewById(R.id.btnEnviar).performClick();
        esperar(() -> StandinERP.recibido("newevent").contains("\"NumCon\":\"1\""));
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"NumDoc\":\"0000000001\""));
        assertFalse(enviado, enviado.contains("\"NumCon\":\"2\""));
    }

    /** D3: a package event; the package read on the selection page goes with the event. */
    @Test
    public void eventoDePaquetesConElPaqueteLeido() {
        seleccionar("GUI", "FRMPAQAPK", "MOV", "NumIte", "01");
        Intent i = new Intent().putExtra("CodDoc", "GUI").putExtra("NumDoc", "0000000001").putExtra("NumIte", "01")
                .putExtra("NumIteSel", "01");
        Activity a = Robolectric.buildActivity(GenerarEventoPaqActivity.class, i).setup().get();
        esperar(() -> vista(a, "SELECCIÓN") != null);
        pestana(a, "SELECCIÓN");
        esperar(() -> dibujar(a).findViewById(R.id.etCode) != null);
        EditText codigo = a.findViewById(R.id.etCode);
        codigo.setText("PQ0002");
        codigo.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));

        pestana(a, "GUARDAR");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(R.id.enviar).performClick();
        esperar(() -> StandinERP.recibido("newevent").contains("PQ0002"));
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"TipEve\":\"GUIMOV\"") && !enviado.contains("PQ0001"));
    }

    /** D5: the approval form of a board row; its approve button records the approval event. */
    @Test
    public void aprobacionDeUnDocumento() {
        Activity tablero = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Object[] resultado = {null};
        aprobacion(tablero, "0000000001", resultado);
        esperar(() -> enDialogo("APROBAR") != null);
        assertTrue(enDialogo("COMERCIAL LOS ANDES S.A.C.") != null);
        enDialogo("APROBAR").performClick();
        esperar(() -> resultado[0] != null);
        assertTrue(StandinERP.recibido("newevent").contains("\"TipEve\":\"PEDAPR\""));

        // Another row's form shows that document's own client and total.
        aprobacion(tablero, "0000000002", new Object[1]);
        esperar(() -> enDialogo("BODEGA SANTA ROSA E.I.R.L.") != null);
        String forma = String.join("\n", StartSupport.textos(enDialogo("BODEGA SANTA ROSA E.I.R.L.").getRootView()));
        assertTrue(forma, forma.contains("Total S/ 135") && !forma.contains("COMERCIAL LOS ANDES"));
    }

    /** The approval form of the board row PED numDoc, as the board's approval button opens it. */
    private static void aprobacion(Activity tablero, String numDoc, Object[] resultado) {
        FormEveAprobacion.showNow(tablero, "TABDOC_DOCS", "PED", numDoc, new FormEveAprobacion.TipoResultado() {
            @Override
            public void onResultado(Object objRes) {
                resultado[0] = objRes;
            }
        }, new FormEveAprobacion.TipoPdf() {
            @Override
            public void onPdf(Object objPdf) {
            }
        });
    }

    /** D6: the planning sheet's group of events, opened from a board row and saved. */
    @Test
    public void grupoDeEventosDeUnaPlanilla() {
        Intent i = new Intent().putExtra("OPCION_PARAM1", "GRUPOS_EVE").putExtra("OPCION_PARAM2", "").putExtra("OPCION_PARAM3", "")
                .putExtra("CODDOC_PLA", "PED").putExtra("NUMDOC_PLA", "0000000001").putExtra("NOMANE_PLA", "COMERCIAL LOS ANDES S.A.C.")
                .putExtra("XTIPMON_PLA", "S").putExtra("TOTDOC_PLA", "250.00").putExtra("GRUPO", "");
        Activity a = Robolectric.buildActivity(GenGruEveActivity.class, i).setup().get();
        esperar(() -> "3.750".contentEquals(((EditText) a.findViewById(R.id.tipCam)).getText()));

        a.findViewById(R.id.btn_save).performClick();
        esperar(() -> a.findViewById(R.id.btn_save).getVisibility() == View.GONE);
        String enviado = StandinERP.recibido("guardargrupo");
        assertTrue(enviado, enviado.contains("\"TipGruEve\":\"PLA\"") && enviado.contains("\"config\":\"GRUPOS_EVE\""));
    }
}
