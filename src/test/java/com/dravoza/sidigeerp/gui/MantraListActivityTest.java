package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

/** Gather packages by code and send them to the fixed destination (package transfer). */
@RunWith(RobolectricTestRunner.class)
public class MantraListActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** An unknown code is refused; two packages are gathered and sent as packages, not as their labels. */
    @Test
    public void juntaDosPaquetesYLosTransfiere() throws Exception {
        MantraListActivity pantalla = Robolectric.buildActivity(MantraListActivity.class,
                MenuAlmacen.abrirOpcion("LOGISTICA", "Transferencia de paquetes")).setup().get();
        View manual = MenuAlmacen.pagina(pantalla, 2);
        escribir(manual, "PAQ9999999");
        esperar(() -> StartSupport.dialogo().contains("El Codigo escaneado no existe"));
        ListView lista = pantalla.findViewById(R.id.mantraList);
        escribir(manual, "PAQ0000001");
        esperar(() -> lista.getAdapter().getCount() == 1);
        escribir(manual, "PAQ0000002");
        esperar(() -> lista.getAdapter().getCount() == 2);

        pantalla.findViewById(R.id.guardar).performClick();
        esperar(() -> StartSupport.dialogo().contains("Documento Enviado"));
        String enviado = StandinERP.recibido("transferenciapaquete");
        assertTrue(enviado.contains("\"TipoTransferencia\":\"1\""));
        assertTrue(enviado.contains("{\"IdPaq\":\"PAQ0000001\",\"CodArt\":\"A0001\",\"CodSubAlm\":\"ALM01\"}"));
        assertTrue(enviado.contains("{\"IdPaq\":\"PAQ0000002\",\"CodArt\":\"A0001\",\"CodSubAlm\":\"ALM01\"}"));
        assertFalse(enviado.contains("...."));
    }

    /** The camera tab (the first commit's MantraDesGloseCameraFragment): a package read that the list lacks is looked up and joins it. */
    @Test
    public void unPaqueteLeidoConLaCamaraSeBuscaYSeJunta() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("LOGISTICA", "Transferencia de paquetes");
        MantraListActivity pantalla = Robolectric.buildActivity(MantraListActivity.class, opcion).setup().get();

        View camara = MenuAlmacen.pagina(pantalla, 1);
        BarcodeView lector = ((DecoratedBarcodeView) camara.findViewById(R.id.barcode_scanner_fragment)).getBarcodeView();
        // The device plays the beep of a read; what the camera's decoder thread hands the view when it reads a code.
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo());
        Field manejador = BarcodeView.class.getDeclaredField("resultHandler");
        manejador.setAccessible(true);
        Message.obtain((Handler) manejador.get(lector), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result("PAQ0000001", null, null, BarcodeFormat.CODE_128), null)).sendToTarget();
        ListView lista = pantalla.findViewById(R.id.mantraList);
        esperar(() -> lista.getAdapter().getCount() == 1);
        assertEquals("IdPaq : PAQ0....0001 // Saldo (10)", MantraListActivity.paquetesString.get(0));
    }

    /** Unpacking (Param3 = 3), partial: the package, the packages taken out of it, their destination. */
    @Test
    public void desempaquetaParteDeUnPaqueteYLaEnviaAlDestino() throws Exception {
        MantraListActivity pantalla = conPaquete("Desempaquetado", "PAQ0000001");

        pantalla.findViewById(R.id.guardar).performClick();
        esperar(() -> StartSupport.dialogo().contains("Parcial"));
        AlertDialog tipo = StartSupport.ultimoDialogo();
        ((RadioButton) tipo.findViewById(R.id.tipoParcial)).performClick();
        tipo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        DesempaquetadoActivity parcial = Robolectric.buildActivity(DesempaquetadoActivity.class,
                MenuAlmacen.abierta(pantalla, DesempaquetadoActivity.class)).setup().get();
        escribir(MenuAlmacen.pagina(parcial, 1), "PAQ0000002");
        esperar(() -> StartSupport.pantalla(parcial).contains("Ir a Destino ( 1 registro )"));

        parcial.findViewById(R.id.siguiente).performClick();
        MantraDestinoActivity destino = Robolectric.buildActivity(MantraDestinoActivity.class,
                MenuAlmacen.abierta(parcial, MantraDestinoActivity.class)).setup().get();
        ((EditText) destino.findViewById(R.id.etCode)).setText("UBI-A02");
        ((EditText) destino.findViewById(R.id.edtAlmacen)).setText("ALM01");
        MenuAlmacen.pagina(destino, 1);
        RecyclerView boton = destino.findViewById(R.id.recyclerview);
        boton.measure(0, 0);
        boton.layout(0, 0, 1080, 1920);
        boton.getChildAt(0).performClick();
        esperar(() -> StandinERP.recibido("transferenciapaquete").contains("lstPaqueteDesempaquetado"));
        esperar(() -> StartSupport.dialogo().contains("TRS "));   // the reply shown: no task left for the next test
        String enviado = StandinERP.recibido("transferenciapaquete");
        assertTrue(enviado.contains("\"TipoTransferencia\":\"3\",\"UbicacionDestino\":\"UBI-A02\""));
        assertTrue(enviado.contains("\"lstPaqueteDesempaquetado\":[\"PAQ0000002\"]"));
        pantalla.findViewById(R.id.cancelar).performClick();
    }

    @Test
    public void unPaqueteQuitadoDelDesempaquetadoSePuedeVolverAEscribir() throws Exception {
        sinPaquetes();
        ActivityController<MantraListActivity> control = abrir("Desempaquetado");
        ActivityController<DesempaquetadoActivity> controlParcial = null;
        try {
            listar(control.get(), "PAQ0000005");
            controlParcial = parcial(control.get());
            DesempaquetadoActivity parcial = controlParcial.get();
            ListView lista = parcial.findViewById(R.id.mantraList);
            int antes = lista.getAdapter().getCount();
            escribir(MenuAlmacen.pagina(parcial, 1), "PAQ0000006");
            esperar(() -> lista.getAdapter().getCount() == antes + 1);

            // Tapping the row removes it; the same package typed again is listed again.
            lista.performItemClick(lista.getAdapter().getView(antes, null, lista), antes, antes);
            StartSupport.ultimoDialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            esperar(() -> lista.getAdapter().getCount() == antes);
            escribir(MenuAlmacen.pagina(parcial, 1), "PAQ0000006");
            esperar(() -> lista.getAdapter().getCount() == antes + 1);
        } finally {
            cerrar(controlParcial);
            cerrar(control);
        }
    }

    /** A package taken off with its row's remove button leaves no record, so nothing is sent. */
    @Test
    public void unPaqueteQuitadoConSuBotonNoDejaRegistro() throws Exception {
        sinPaquetes();
        ActivityController<MantraListActivity> control = abrir("Transferencia de paquetes");
        try {
            MantraListActivity pantalla = control.get();
            listar(pantalla, "PAQ0000001");
            ListView lista = pantalla.findViewById(R.id.mantraList);
            lista.getAdapter().getView(0, null, lista).findViewById(R.id.btnQuitar).performClick();
            esperar(() -> lista.getAdapter().getCount() == 0);

            pantalla.findViewById(R.id.guardar).performClick();
            esperar(() -> StartSupport.dialogo().contains("No hay registros."));
        } finally {
            cerrar(control);
        }
    }

    /** Free packages: saving the row's free-package picker with none chosen asks for one and keeps the destination. */
    @Test
    public void elPickerDePaquetesLibresSinEleccionPideUno() throws Exception {
        sinPaquetes();
        ActivityController<MantraListActivity> control = abrir("Paquetes libres");
        ActivityController<MantraDestinoPaqLibActivity> controlDestino = null;
        try {
            MantraListActivity pantalla = control.get();
            listar(pantalla, "PAQ0000003");
            pantalla.findViewById(R.id.guardar).performClick();
            controlDestino = Robolectric.buildActivity(MantraDestinoPaqLibActivity.class,
                    MenuAlmacen.abierta(pantalla, MantraDestinoPaqLibActivity.class)).setup();
            MantraDestinoPaqLibActivity destino = controlDestino.get();
            elegirALM02(destino);
            esperar(() -> "PAQ0000004".equals(MantraListActivity.paquetes.get(0).get("IdPaq_destino")));

            ListView paquetes = destino.findViewById(R.id.lstPaquetes);
            paquetes.getAdapter().getView(0, null, paquetes).findViewById(R.id.btnPaquetesLibres).performClick();
            AlertDialog libres = StartSupport.ultimoDialogo();
            libres.findViewById(R.id.btn_save).performClick();   // nothing chosen
            esperar(() -> StartSupport.dialogo().contains("Solo se permite seleccion 01 Paquete"));
            assertEquals("PAQ0000004", MantraListActivity.paquetes.get(0).get("IdPaq_destino"));
        } finally {
            cerrar(controlDestino);
            cerrar(control);
        }
    }

    /** Packing (Param3 = 2) as a conversion: the request, and the documents the server made in the summary. */
    @Test
    public void empaquetaPorConversionYMuestraLosDocumentos() throws Exception {
        MantraListActivity pantalla = conPaquete("Empaquetado", "PAQ0000001");

        pantalla.findViewById(R.id.guardar).performClick();
        esperar(() -> StartSupport.dialogo().contains("Conversion"));
        AlertDialog tipo = StartSupport.ultimoDialogo();
        ((RadioGroup) tipo.findViewById(R.id.tipo)).getChildAt(1).performClick();
        tipo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        MantraDestinoActivity destino = Robolectric.buildActivity(MantraDestinoActivity.class,
                MenuAlmacen.abierta(pantalla, MantraDestinoActivity.class)).setup().get();
        ((EditText) destino.findViewById(R.id.etCode)).setText("UBI-A02");
        ((EditText) destino.findViewById(R.id.edtAlmacen)).setText("ALM01");
        MenuAlmacen.pagina(destino, 1);
        RecyclerView boton = destino.findViewById(R.id.recyclerview);
        boton.measure(0, 0);
        boton.layout(0, 0, 1080, 1920);
        boton.getChildAt(0).performClick();
        esperar(() -> StartSupport.dialogo().contains("TRI "));
        String enviado = StandinERP.recibido("transferenciapaquete");
        assertTrue(enviado.contains("\"TipoTransferencia\":\"2\",\"UbicacionDestino\":\"UBI-A02\""));
        assertTrue(enviado.contains("\"ProUndCon\":true"));
        assertTrue(StartSupport.dialogo().matches("(?s).*TRS \\d+.*TRI \\d+.*"));
        pantalla.findViewById(R.id.cancelar).performClick();
    }

    /** Free packages, with the destinations searched: the row shown and its free-package picker are those of the package found. */
    @Test
    public void unPaqueteBuscadoEligeSuPropioPaqueteLibre() throws Exception {
        sinPaquetes();
        ActivityController<MantraListActivity> control = abrir("Paquetes libres");
        ActivityController<MantraDestinoPaqLibActivity> controlDestino = null;
        MantraListActivity pantalla = control.get();
        try {
            ListView lista = pantalla.findViewById(R.id.mantraList);
            escribir(MenuAlmacen.pagina(pantalla, 2), "PAQ0000005");
            esperar(() -> lista.getAdapter().getCount() == 1);
            escribir(MenuAlmacen.pagina(pantalla, 2), "PAQ0000003");
            esperar(() -> lista.getAdapter().getCount() == 2);

            pantalla.findViewById(R.id.guardar).performClick();
            controlDestino = Robolectric.buildActivity(MantraDestinoPaqLibActivity.class,
                    MenuAlmacen.abierta(pantalla, MantraDestinoPaqLibActivity.class)).setup();
            MantraDestinoPaqLibActivity destino = controlDestino.get();
            elegirALM02(destino);
            esperar(() -> MantraListActivity.paquetes.get(1).get("lstPaquetesLibres") != null);

            ListView paquetes = destino.findViewById(R.id.lstPaquetes);
            ((EditText) destino.findViewById(R.id.txt_search)).setText("A0001");   // the article of PAQ0000003 only
            esperar(() -> paquetes.getAdapter().getCount() == 1);
            View fila = paquetes.getAdapter().getView(0, null, paquetes);
            assertTrue(StartSupport.textos(fila).contains("A0001"));
            fila.findViewById(R.id.btnPaquetesLibres).performClick();
            AlertDialog libres = StartSupport.ultimoDialogo();
            ListView opciones = libres.findViewById(R.id.listData);
            assertEquals(1, opciones.getAdapter().getCount());   // PAQ0000004, the free package of ALM02 for A0001
        } finally {
            cerrar(controlDestino);
            cerrar(control);   // the closed screen ends and its packages leave with it
        }
    }

    /** Free packages (Param3 = 1.1): the chosen warehouse's free package becomes the destination that is sent. */
    @Test
    public void llevaUnPaqueteLibreAlPaqueteLibreDelAlmacenElegido() throws Exception {
        MantraListActivity pantalla = conPaquete("Paquetes libres", "PAQ0000003");

        pantalla.findViewById(R.id.guardar).performClick();
        MantraDestinoPaqLibActivity destino = Robolectric.buildActivity(MantraDestinoPaqLibActivity.class,
                MenuAlmacen.abierta(pantalla, MantraDestinoPaqLibActivity.class)).setup().get();
        destino.findViewById(R.id.BtnCodSUbAlm).performClick();
        Dialog almacenes = null;   // the warehouse picker, shown just before its progress dialog
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.listData) != null) almacenes = d;
        ListView filas = almacenes.findViewById(R.id.listData);
        esperar(() -> filas.getAdapter() != null && filas.getAdapter().getCount() == 3);
        filas.getAdapter().getView(2, null, filas).findViewById(R.id.layout).performClick();   // ALM02
        almacenes.findViewById(R.id.btn_save).performClick();
        esperar(() -> "PAQ0000004".equals(MantraListActivity.paquetes.get(0).get("IdPaq_destino")));

        destino.findViewById(R.id.guardar).performClick();
        StartSupport.ultimoDialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> StandinERP.recibido("transferenciapaquete").contains("PAQ0000003"));
        assertTrue(StandinERP.recibido("transferenciapaquete").contains(
                "\"IdPaq\":\"PAQ0000003\",\"SaldoDig\":\"6\",\"IdUbiDig\":\"1202\",\"CodSubAlmDig\":\"ALM02\",\"IdPaqDig\":\"PAQ0000004\""));
        pantalla.findViewById(R.id.cancelar).performClick();
    }

    /** Free packages: a warehouse row tapped in the picker is the warehouse chosen, whose free package becomes the destination. */
    @Test
    public void unAlmacenTocadoEsElElegido() throws Exception {
        MantraListActivity pantalla = conPaquete("Paquetes libres", "PAQ0000003");
        pantalla.findViewById(R.id.guardar).performClick();
        MantraDestinoPaqLibActivity destino = Robolectric.buildActivity(MantraDestinoPaqLibActivity.class,
                MenuAlmacen.abierta(pantalla, MantraDestinoPaqLibActivity.class)).setup().get();
        destino.findViewById(R.id.BtnCodSUbAlm).performClick();
        Dialog almacenes = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.listData) != null) almacenes = d;
        ListView filas = almacenes.findViewById(R.id.listData);
        esperar(() -> filas.getAdapter() != null && filas.getAdapter().getCount() == 3);
        filas.performItemClick(filas.getAdapter().getView(2, null, filas), 2, 2);   // ALM02
        esperar(() -> "PAQ0000004".equals(MantraListActivity.paquetes.get(0).get("IdPaq_destino")));
        assertEquals("ALM02", ((EditText) destino.findViewById(R.id.edtAlmacen)).getText().toString());
        pantalla.findViewById(R.id.cancelar).performClick();
    }

    /** Package breakdown (Param3 = 5): quantity 1 split evenly over 10 packages adds up to it and is sent. */
    @Test
    public void desglosaUnaCantidadEnDiezPaquetes() throws Exception {
        MantraListActivity pantalla = conPaquete("Desglose de paquetes", "PAQ0000001");
        pantalla.findViewById(R.id.guardar).performClick();
        MantraDestinoActivity destino = Robolectric.buildActivity(MantraDestinoActivity.class,
                MenuAlmacen.abierta(pantalla, MantraDestinoActivity.class)).setup().get();
        ((EditText) destino.findViewById(R.id.etCode)).setText("1201");
        ((EditText) destino.findViewById(R.id.nroPaquetes)).setText("10");   // the quantity stays 1
        destino.findViewById(R.id.btnGenerarPaquetes).performClick();
        destino.findViewById(R.id.guardar).performClick();
        esperar(() -> !destino.findViewById(R.id.guardar).isEnabled());   // sent: the reply shown
        String enviado = StandinERP.recibido("transferenciapaquete");
        assertTrue(enviado.contains("\"TipoTransferencia\":\"5\"") && enviado.contains("\"lstPaqueteDesglose\":[{\"CanTot\":\"0.1\"}"));
        pantalla.findViewById(R.id.cancelar).performClick();
    }

    /** The LOGISTICA option's package screen, once the package typed on its manual page is listed. */
    private static MantraListActivity conPaquete(String opcion, String paquete) throws Exception {
        MantraListActivity pantalla = abrir(opcion).get();
        listar(pantalla, paquete);
        return pantalla;
    }

    /** The LOGISTICA option's package screen, as its controller, to end it as the system does (cerrar). */
    private static ActivityController<MantraListActivity> abrir(String opcion) throws Exception {
        return Robolectric.buildActivity(MantraListActivity.class, MenuAlmacen.abrirOpcion("LOGISTICA", opcion)).setup();
    }

    /** Types the package on the screen's manual page and waits until it is listed. */
    private static void listar(MantraListActivity pantalla, String paquete) {
        ListView lista = pantalla.findViewById(R.id.mantraList);
        int antes = lista.getAdapter().getCount();
        escribir(MenuAlmacen.pagina(pantalla, 2), paquete);
        esperar(() -> lista.getAdapter().getCount() > antes);
    }

    /** The unpacking screen's Guardar, then Parcial: the partial unpacking screen it opens. */
    private static ActivityController<DesempaquetadoActivity> parcial(MantraListActivity pantalla) {
        pantalla.findViewById(R.id.guardar).performClick();
        esperar(() -> StartSupport.dialogo().contains("Parcial"));
        AlertDialog tipo = StartSupport.ultimoDialogo();
        ((RadioButton) tipo.findViewById(R.id.tipoParcial)).performClick();
        tipo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return Robolectric.buildActivity(DesempaquetadoActivity.class,
                MenuAlmacen.abierta(pantalla, DesempaquetadoActivity.class)).setup();
    }

    /**
     * Leaves a screen (its Cancelar; the partial unpacking screen has none: the back key, finish) and ends it as the
     * system does: pause, stop, destroy, whose onDestroy empties the screens' static lists. Nothing for a screen not opened.
     */
    private static void cerrar(ActivityController<? extends Activity> control) {
        if (control == null) return;
        if (control.get() instanceof DesempaquetadoActivity) control.get().finish();
        else control.get().findViewById(R.id.cancelar).performClick();
        control.pause().stop().destroy();
    }

    /**
     * Whatever earlier tests left open, the package screens' lists start empty, as after a user has left them: the
     * unpacking option with a package, its partial unpacking, both left and ended (the transfer screen is left first,
     * so the package is new to its list).
     */
    private static void sinPaquetes() throws Exception {
        cerrar(abrir("Transferencia de paquetes"));
        ActivityController<MantraListActivity> control = abrir("Desempaquetado");
        try {
            listar(control.get(), "PAQ0000001");
            cerrar(parcial(control.get()));
        } finally {
            cerrar(control);
        }
    }

    /** The free-package destinations' warehouse picker: ALM02 chosen and saved. */
    private static void elegirALM02(MantraDestinoPaqLibActivity destino) {
        destino.findViewById(R.id.BtnCodSUbAlm).performClick();
        Dialog almacenes = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.listData) != null) almacenes = d;
        ListView filas = almacenes.findViewById(R.id.listData);
        esperar(() -> filas.getAdapter() != null && filas.getAdapter().getCount() == 3);
        filas.getAdapter().getView(2, null, filas).findViewById(R.id.layout).performClick();   // ALM02
        almacenes.findViewById(R.id.btn_save).performClick();
    }

    /** Types a package code on the manual page and taps its button. */
    private static void escribir(View manual, String paquete) {
        EditText codigo = manual.findViewById(R.id.etCode);
        MenuAlmacen.tocar(codigo);
        codigo.setText(paquete);
        manual.findViewById(R.id.buttonManual).performClick();
    }
}
