package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static com.dravoza.sidigeerp.StartSupport.pantalla;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.belnozo.decode.BarcodeManager;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Events on documents, opened from a row of the items board and its event button (one test a job). */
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

    /** The UBICACIÓN page's location search button, once the page has read the item's packages (its "Procesando ..." gone): it answers taps from then on. */
    static View buscarUbicacion(Activity a) {
        pestana(a, "UBICACIÓN");
        esperar(() -> dibujar(a).findViewById(R.id.btn_buscar_ubicacion) != null && !StartSupport.ultimoDialogo().isShowing());
        return a.findViewById(R.id.btn_buscar_ubicacion);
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

    /** Two responsibles read with the hand scanner go with the event sent from the MARCA page. */
    @Test
    public void eventoConResponsablesLeidosConLaLectora() throws Exception {
        Activity a = Tablero.pantalla(Tablero.items("PED", 0), "Registrar evento", GenerarEventoActivity.class);
        pestana(a, "RESPONSABLES");
        dibujar(a);
        BarcodeManager.simulateScan("45678901");
        BarcodeManager.simulateScan("45678902");
        esperar(() -> pantalla(a).contains("ROSA HUAMAN TORRES") && pantalla(a).contains("LUIS ROJAS LEON"));

        escribir(a, R.id.comentario, "Revision de pedido");
        a.findViewById(R.id.enviar).performClick();
        esperar(() -> StandinERP.recibido("newevent").contains("Revision de pedido"));
        esperar(() -> StartSupport.dialogo().contains("Registro grabado correctamente"));   // the reply shown: no task left for the next test
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"NumDoc\":\"0000000001\"") && enviado.contains("\"TipEve\":\"PEDREG\"")
                && enviado.contains("\"lstTicket\":[\"00000201\",\"00000202\"]"));
    }

    /** One event on two picked rows of two documents: each document's event carries its own row's client, article and quantity; with no row picked the button opens nothing. */
    @Test
    public void eventoDeDosFilasConLosDatosDeCadaUna() throws Exception {
        TabDocListActivity ninguna = Tablero.items("PED");
        Tablero.boton(ninguna, "Registrar evento");
        for (Intent i = shadowOf(ninguna).getNextStartedActivity(); i != null; i = shadowOf(ninguna).getNextStartedActivity()) {
            assertFalse(String.valueOf(i.getComponent()).contains("GenerarEvento"));   // no row picked: no event screen
        }

        Activity a = Tablero.pantalla(Tablero.items("PED", 0, 1), "Registrar evento", GenerarEventoActivity.class);
        pestana(a, "MARCA");
        dibujar(a);
        escribir(a, R.id.comentario, "Dos documentos");
        a.findViewById(R.id.enviar).performClick();
        esperar(() -> StandinERP.recibido("newevent").split("Dos documentos", -1).length == 3);
        esperar(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));   // both replies handled
        for (String evento : StandinERP.recibido("newevent").split("\n")) {
            if (evento.contains("\"NumDoc\":\"0000000001\",\"DesHis\":\"Dos documentos")) {
                assertTrue(evento, evento.contains("\"CodAne\":\"00000001\"") && evento.contains("\"CodArt\":\"A0001\"") && evento.contains("\"CanTot\":\"10\""));
            } else if (evento.contains("Dos documentos")) {
                assertTrue(evento, evento.contains("\"NumDoc\":\"0000000002\"") && evento.contains("\"CodAne\":\"00000002\"")
                        && evento.contains("\"CodArt\":\"A0002\"") && evento.contains("\"CanTot\":\"12\""));
            }
        }
    }

    /** A contact event, sent once for each contact chosen on the contacts page, for each picked document. */
    @Test
    public void eventoDeContactoSoloParaElContactoElegido() throws Exception {
        Activity a = Tablero.pantalla(Tablero.items("VIS", 0, 1), "Visita a contactos", GenerarEventoContactoActivity.class);
        esperar(() -> vista(a, "Nombre : MARIA SALAS") != null);
        vista(a, "Nombre : MARIA SALAS").performClick();

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the send button ignores taps within a second of the start
        a.findViewById(R.id.btnEnviar).performClick();
        esperar(() -> StartSupport.dialogo().contains("Registro grabado correctamente"));   // the reply shown once its print step is done
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"NumDoc\":\"0000000003\""));   // the second document's event too
        esperar(() -> ShadowDialog.getShownDialogs().stream().filter(d -> String.join("\n", StartSupport.textos(d.getWindow().getDecorView()))
                .contains("Registro grabado correctamente")).count() == 2);   // both replies shown: no task left for the next test
        assertTrue(enviado, enviado.contains("\"NumCon\":\"1\"") && enviado.contains("\"NumDoc\":\"0000000001\"") && enviado.contains("\"NumIte\":\"01\""));
        assertFalse(enviado, enviado.contains("\"NumCon\":\"2\""));
    }

    /** A package event on two items of a document; the package read on the selection page goes with the event. */
    @Test
    public void eventoDePaquetesConElPaqueteLeido() throws Exception {
        Activity a = Tablero.pantalla(Tablero.items("GUI", 0, 1), "Mover paquetes", GenerarEventoPaqActivity.class);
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
        esperar(() -> StartSupport.dialogo().contains("Registro grabado correctamente"));   // the reply shown: no task left for the next test
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"TipEve\":\"GUIMOV\"") && !enviado.contains("PQ0001"));
    }

    /** The package event screen left while it still loads (its progress cancelled, then back): the load's end builds no pages on it. */
    @Test
    public void eventoDePaquetesDejadoMientrasCarga() throws Exception {
        TabDocListActivity tablero = Tablero.items("GUI", 0, 1);
        Tablero.boton(tablero, "Mover paquetes");
        ActivityController<GenerarEventoPaqActivity> control = Robolectric.buildActivity(GenerarEventoPaqActivity.class,
                MenuAlmacen.abierta(tablero, GenerarEventoPaqActivity.class)).setup();
        assertTrue(StartSupport.ultimoDialogo().isShowing());   // still loading
        StartSupport.ultimoDialogo().onBackPressed();
        control.get().onBackPressed();
        control.pause().stop().destroy();
        CountDownLatch cargado = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(cargado::countDown);   // runs once the screen's load is done
        assertTrue(cargado.await(30, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        assertEquals(0, ((TabLayout) control.get().findViewById(R.id.tabs)).getTabCount());
    }

    /** The approval button of a board row opens the approval form, whose approve button records the approval event. */
    @Test
    public void aprobacionDeUnDocumento() throws Exception {
        TabDocListActivity tablero = Tablero.items("PED");
        ListView filas = tablero.findViewById(R.id.lvTabDocScan);
        filas.getAdapter().getView(0, null, filas).findViewById(R.id.enviar).performClick();
        esperar(() -> enDialogo("APROBAR") != null);
        assertTrue(enDialogo("COMERCIAL LOS ANDES S.A.C.") != null);
        enDialogo("APROBAR").performClick();
        esperar(() -> StandinERP.recibido("newevent").contains("\"TipEve\":\"PEDAPR\""));
        assertTrue(StandinERP.recibido("newevent").contains("\"NumDoc\":\"0000000001\""));

        // Another row's form shows that document's own client and total.
        filas.getAdapter().getView(1, null, filas).findViewById(R.id.enviar).performClick();
        esperar(() -> enDialogo("BODEGA SANTA ROSA E.I.R.L.") != null);
        String forma = String.join("\n", StartSupport.textos(enDialogo("BODEGA SANTA ROSA E.I.R.L.").getRootView()));
        assertTrue(forma, forma.contains("Total S/ 135") && !forma.contains("COMERCIAL LOS ANDES"));
    }

    /** The group's Agregar, searched in national currency (MN): the search dialog, its page drawn. */
    private static View documentosBuscados(Activity grupo) {
        grupo.findViewById(R.id.btnAdd).performClick();
        View busqueda = StartSupport.ultimoDialogo().getWindow().getDecorView();
        ((RadioButton) TabDocListActivityTest.conTexto(busqueda, "MN")).setChecked(true);
        busqueda.findViewById(R.id.btn_search).performClick();
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());   // the search's progress, closed once its page is drawn
        return busqueda;
    }

    private static ShadowWebView pagina(View busqueda) {
        return shadowOf((WebView) busqueda.findViewById(R.id.webViewBuscarDocumentos));
    }

    /** The planning sheet of the one picked row: its group is read and saved with its documents; two rows open nothing. */
    @Test
    public void grupoDeEventosDeUnaPlanilla() throws Exception {
        TabDocListActivity dos = Tablero.items("GUI", 0, 1);
        dos.findViewById(R.id.BtnGrupo).performClick();
        assertEquals("Por favor solo elija un Item.", ShadowToast.getTextOfLatestToast());

        TabDocListActivity tablero = Tablero.items("PED", 0);
        tablero.findViewById(R.id.BtnGrupo).performClick();
        Activity a = Robolectric.buildActivity(GenGruEveActivity.class, MenuAlmacen.abierta(tablero, GenGruEveActivity.class)).setup().get();
        esperar(() -> "3.750".contentEquals(((EditText) a.findViewById(R.id.tipCam)).getText()));

        // Agregar: the search in national currency lists the kept invoice; picked on its page, it joins the group.
        View busqueda = documentosBuscados(a);
        assertTrue(pagina(busqueda).getLastLoadDataWithBaseURL().data.contains("F001-0000101"));
        // The page's checkbox calls back on the WebView's own thread; the dialog's total shows the pick.
        View buscados = busqueda;
        Thread puente = new Thread(() -> ((GenGruEveActivity.WebAppSearchDocumentsInterface) pagina(buscados).getJavascriptInterface("Android")).seleccionarItem("0", "1"));
        puente.start();
        puente.join();
        esperar(() -> ((TextView) buscados.findViewById(R.id.totalSearchDoc)).getText().toString().contains("118"));
        busqueda.findViewById(R.id.btn_ok).performClick();
        // Searched again, a document already in the group is not offered.
        busqueda = documentosBuscados(a);
        assertFalse(pagina(busqueda).getLastLoadDataWithBaseURL().data.contains("F001-0000101"));
        busqueda.findViewById(R.id.btn_cancel).performClick();

        a.findViewById(R.id.btn_save).performClick();
        esperar(() -> a.findViewById(R.id.btn_save).getVisibility() == View.GONE);
        String enviado = StandinERP.recibido("guardargrupo");
        assertTrue(enviado, enviado.contains("\"TipGruEve\":\"PLA\"") && enviado.contains("\"NumDocPla\":\"0000000001\"")
                && enviado.contains("\"lstDocs\":[{\"CodDoc\":\"PED\",\"NumDoc\":\"0000000001\"")
                && enviado.contains("{\"CodDoc\":\"FAC\",\"NumDoc\":\"F001-0000101\""));
        assertTrue(StartSupport.dialogo(), StartSupport.dialogo().contains("Se actualizo el grupo  [ 00000001 ]"));
    }

    /** PED 0000000002's group, kept with no exchange rate, holds a dollar invoice: it is drawn and saved at that empty rate. */
    @Test
    public void grupoEnDolaresSinTipoDeCambio() throws Exception {
        TabDocListActivity tablero = Tablero.items("PED", 1);
        tablero.findViewById(R.id.BtnGrupo).performClick();
        Activity a = Robolectric.buildActivity(GenGruEveActivity.class, MenuAlmacen.abierta(tablero, GenGruEveActivity.class)).setup().get();
        esperar(() -> ((EditText) a.findViewById(R.id.tipCamLabel)).getText().toString().contains("Editando"));
        assertEquals("", ((EditText) a.findViewById(R.id.tipCam)).getText().toString());
        a.findViewById(R.id.btn_save).performClick();
        esperar(() -> a.findViewById(R.id.btn_save).getVisibility() == View.GONE);
        String enviado = StandinERP.recibido("guardargrupo");
        assertTrue(enviado, enviado.matches("(?s).*\"NumDoc\":\"F001-0000104\"[^}]*\"monOpeMn\":0,.*"));
    }

    /** The planning sheet's operation date picked: it stays, and its exchange rate is the one of that date (report 5790, the dated rates). */
    @Test
    public void tipoDeCambioDeLaFechaDeOperacion() throws Exception {
        TabDocListActivity tablero = Tablero.items("PED", 0);
        tablero.findViewById(R.id.BtnGrupo).performClick();
        Activity a = Robolectric.buildActivity(GenGruEveActivity.class, MenuAlmacen.abierta(tablero, GenGruEveActivity.class)).setup().get();
        EditText tipCam = a.findViewById(R.id.tipCam);
        esperar(() -> "3.750".contentEquals(tipCam.getText()));
        a.findViewById(R.id.BtnfechaOperacion).performClick();
        AlertDialog fecha = StartSupport.ultimoDialogo();
        ((DatePicker) fecha.findViewById(R.id.dp)).updateDate(2025, 0, 4);
        fecha.findViewById(R.id.btnAceptar).performClick();
        esperar(() -> "3.700".contentEquals(tipCam.getText()));
        assertEquals("3.700 ( 04/01/2025 ) ", ((EditText) a.findViewById(R.id.tipCamLabel)).getText().toString());
        assertEquals("04/01/2025", ((EditText) a.findViewById(R.id.fechaOperacion)).getText().toString());   // the date picked stays
    }
}
