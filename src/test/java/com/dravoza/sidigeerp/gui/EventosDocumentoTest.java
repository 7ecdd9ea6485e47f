package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** The event buttons of a saved online document (Campos GenEveApk.., Param1 = the form) open the forms that generate a document. */
@RunWith(RobolectricTestRunner.class)
public class EventosDocumentoTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** The order of an occupied table opened for editing (MesasActivityTest's way), then its event button tapped: the form's screen, drawn. */
    private static EventoAdjGeneraDocumentoActivity formularioDelDocumento(String boton) throws Exception {
        PedidosActivityDir pedido = pedidoDeLaMesa();
        StartSupport.pausaEntreToques();
        EventosTest.vista(pedido, boton).performClick();
        return formulario(pedido);
    }

    /** The same order's item event: the detail caption's menu, "Enviar evento", then the detail event's button (MovDetComponent). */
    private static EventoAdjGeneraDocumentoActivity formularioDelItem(String boton) throws Exception {
        return formularioDelItem(pedidoDeLaMesa(), boton);
    }

    private static EventoAdjGeneraDocumentoActivity formularioDelItem(PedidosActivityDir pedido, String boton) {
        pedido.findViewById(R.id.total_detalle).performLongClick();
        shadowOf(StartSupport.ultimoDialogo().getListView()).performItemClick(3);
        TabDocListActivityTest.conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), boton).performClick();
        return formulario(pedido);
    }

    private static PedidosActivityDir pedidoDeLaMesa() throws Exception {
        MesasActivity mesas = MesasActivityTest.abrirMesa(2);
        MesasActivityTest.pulsar("Editar");
        shadowOf(PedidosActivityDirTest.menu).receiveResult(MesasActivityTest.tablero, 2, shadowOf(mesas).getResultIntent());
        PedidosActivityDir pedido = Robolectric.buildActivity(PedidosActivityDir.class,
                shadowOf(PedidosActivityDirTest.menu).getNextStartedActivity()).setup().get();
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        return pedido;
    }

    /** The form's screen, drawn once its pages are built (the package form reads its line first). */
    private static EventoAdjGeneraDocumentoActivity formulario(PedidosActivityDir pedido) {
        EventoAdjGeneraDocumentoActivity form = Robolectric.buildActivity(EventoAdjGeneraDocumentoActivity.class,
                MenuAlmacen.abierta(pedido, EventoAdjGeneraDocumentoActivity.class)).setup().get();
        esperar(() -> ((TabLayout) form.findViewById(R.id.tabs)).getTabCount() > 0);
        return (EventoAdjGeneraDocumentoActivity) EventosTest.dibujar(form);
    }

    private static String pestanas(EventoAdjGeneraDocumentoActivity form) {
        TabLayout tabs = form.findViewById(R.id.tabs);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < tabs.getTabCount(); i++) s.append(tabs.getTabAt(i).getText()).append(' ');
        return s.toString().trim();
    }

    /** FRM-DOCGEN: the event of the saved order, sent with the form's own button. */
    @Test
    public void eventoQueGeneraDocumento() throws Exception {
        EventoAdjGeneraDocumentoActivity form = formularioDelDocumento("Generar documento");
        assertEquals("MARCA CONTROL", pestanas(form));
        assertEquals(View.GONE, form.findViewById(R.id.btnEnviar).getVisibility());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        form.findViewById(R.id.enviar).performClick();
        esperar(() -> StandinERP.recibido("docmntrest/newevent").contains("PEDLGEN"));
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());   // its reply handled: no task left for the next test
        String evento = StandinERP.recibido("docmntrest/newevent");
        assertTrue(evento, evento.contains("\"NumDoc\":\"0000000010\""));
    }

    /** FRM-DOCPAQ: the package document's form, with the package location page; the order's button hands no line, so no package to send. */
    @Test
    public void eventoDelDocumentoDePaquetes() throws Exception {
        EventoAdjGeneraDocumentoActivity form = formularioDelDocumento("Documento de paquetes");
        assertEquals("MARCA CONTROL UBICACIÓN", pestanas(form));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        form.findViewById(R.id.btnEnviar).performClick();
        assertTrue(StartSupport.dialogo().contains("El item no contiene paquetes."));
    }

    /** FRMADJAPK, the event with attachments that generates a document: its form asks for the document's line, which the order's own button does not give. */
    @Test
    public void eventoConAdjuntosDelDocumento() throws Exception {
        EventoAdjGeneraDocumentoActivity form = formularioDelDocumento("Evento con adjuntos");
        assertEquals("MARCA CONTROL", pestanas(form));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        form.findViewById(R.id.btnEnviar).performClick();
        assertTrue(StartSupport.dialogo().contains("No se encontro el parametro [NumIte] en el registro seleccionado."));
    }

    /** FRMADJAPK on the order's item (a DET event field): the event goes with the item's line and its attachments. */
    @Test
    public void eventoConAdjuntosDelItem() throws Exception {
        EventoAdjGeneraDocumentoActivity form = formularioDelItem("Adjuntos del item");
        assertEquals("MARCA CONTROL", pestanas(form));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        form.findViewById(R.id.btnEnviar).performClick();
        esperar(() -> StandinERP.recibido("docmntrest/newevent").contains("PEDLADI"));
        esperar(() -> StartSupport.dialogo().contains("Registro grabado correctamente"));   // the reply shown once its print is asked for
        String evento = StandinERP.recibido("docmntrest/newevent");
        assertTrue(evento, evento.contains("\"NumDoc\":\"0000000010\"") && evento.contains("\"NumIte\":\"01\"") && evento.contains("\"lstAdjunto\":[]"));
    }

    /** FRMADJAPK on the item with its attachments sent by FTP (Param1 FRMADJAPK;NUMDOC;FTP), none taken: the event still goes, alone. */
    @Test
    public void eventoConAdjuntosPorFtpSinAdjuntos() throws Exception {
        EventoAdjGeneraDocumentoActivity form = formularioDelItem("Adjuntos por FTP");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        form.findViewById(R.id.btnEnviar).performClick();
        esperar(() -> StandinERP.recibido("docmntrest/newevent").contains("PEDLADF"));
        esperar(() -> StartSupport.dialogo().contains("Registro grabado correctamente"));
    }

    /** FRM-DOCPAQ on the item of a new order of ARROZ, an article with packages: its first package goes to the location picked on UBICACIÓN. */
    @Test
    public void paqueteDelItemAOtraUbicacion() throws Exception {
        PedidosActivityDir pedido = PedidosActivityDirTest.conClienteYArticulo("Documento en linea", "ARROZ");
        ((EditText) pedido.findViewById(R.id.cantot)).setText("2");
        StartSupport.pausaEntreToques();
        pedido.findViewById(R.id.btn_save).performClick();
        esperar(() -> StartSupport.dialogo().contains("Imprimir pdf"));
        StartSupport.ultimoDialogo().dismiss();
        EventoAdjGeneraDocumentoActivity form = formularioDelItem(pedido, "Paquete del item");
        assertEquals("MARCA CONTROL UBICACIÓN", pestanas(form));
        GenerarTransferenciaTest.ubicar(form, EventosTest.buscarUbicacion(form), "ESTANTE A03 - (1203) - Alm: [ ALM01 ]");
        EventosTest.pestana(form, "MARCA");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        form.findViewById(R.id.btnEnviar).performClick();
        AlertDialog envio = StartSupport.ultimoDialogo();
        esperar(() -> StandinERP.recibido("newevent").contains("PEDLPQI"));
        // Sent, the event goes on to its print step: the send button gone, the print's own Procesando shown, then gone.
        esperar(() -> StartSupport.ultimoDialogo() != envio && !StartSupport.ultimoDialogo().isShowing());
        assertEquals(View.GONE, form.findViewById(R.id.btnEnviar).getVisibility());
        String evento = StandinERP.recibido("newevent");
        assertTrue(evento, evento.contains("\"NumIte\":\"01\"") && evento.contains("\"DesHis\":\"PQ0001\"") && evento.contains("\"Num\":[\"1203\""));
        // Closed, the screen lets go of the item and the location it picked.
        form.finish();
    }
}
