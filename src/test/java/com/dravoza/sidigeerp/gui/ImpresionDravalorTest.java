/*
 * Sets the user's printer type to DRAVALOR through the board configuration and the maetab editor.
 * It then prints a board document's PDF and checks the bytes written out. The printer.out system
 * property points at a temp file that receives the output, and PrinterServiceTest supplies a
 * paired printer. The property is cleared in detener. The test ends by closing the print form and
 * waiting until the Bluetooth port reports that it is disconnected.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dravalor.port.android.BluetoothPort;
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
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The user's printer set to the Dravalor type (its IMPRESORA setting), a board document's PDF prints through the printer SDK. */
@RunWith(RobolectricTestRunner.class)
public class ImpresionDravalorTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
        System.clearProperty("printer.out");
    }

    @Test
    public void imprimeElPdfDelDocumentoEnLaImpresoraDravalor() throws Exception {
        File salida = File.createTempFile("dravalor", ".out");
        // The property is set before the printer is paired and printing starts, so the output
        // lands in this file.
        System.setProperty("printer.out", salida.getPath());
        PrinterServiceTest.impresoraEmparejada();

        // The board's Configurar, a button's maetab list (param07) on Cfg_APK: the IMPRESORA row's type set to DRAVALOR.
        TabDocFiltrosActivity filtros = Robolectric.buildActivity(TabDocFiltrosActivity.class,
                MenuAlmacen.abrirOpcion("VENTAS", "Consulta de documentos")).setup().get();
        filtros.findViewById(R.id.btnConfigurar).performClick();
        ConfiguracionTableroActivity cfg = Robolectric.buildActivity(ConfiguracionTableroActivity.class,
                shadowOf(filtros).getNextStartedActivity()).setup().get();
        ((TabLayout) cfg.findViewById(R.id.tabs)).getTabAt(3).select();
        ListView botones = cfg.findViewById(R.id.listDataBotones);
        botones.getAdapter().getView(0, null, botones).findViewById(R.id.btnEditar).performClick();
        View boton = StartSupport.ultimoDialogo().getWindow().getDecorView();
        ((EditText) boton.findViewById(R.id.edt_param07)).setText("Cfg_APK");
        // btn_param07 opens the maetab list for the table typed into param07, here Cfg_APK.
        boton.findViewById(R.id.btn_param07).performClick();
        ListadoMaetabActivity maetab = Robolectric.buildActivity(ListadoMaetabActivity.class,
                MenuAlmacen.abierta(cfg, ListadoMaetabActivity.class)).setup().get();
        ((EditText) maetab.findViewById(R.id.edt_buscar)).setText("IMPRESORA");
        RecyclerView filas = maetab.findViewById(R.id.recyclerview);
        // The loading dialog must be gone and the USU01 row shown before the row can be edited.
        esperar(() -> !StartSupport.ultimoDialogo().isShowing() && MenuAlmacen.fila(filas, "USU01") != null);   // the server's rows
        MenuAlmacen.fila(filas, "USU01").findViewById(R.id.btnEditar).performClick();
        View fila = StartSupport.ultimoDialogo().getWindow().getDecorView();
        ((EditText) fila.findViewById(R.id.desAux2)).setText("DRAVALOR");
        fila.findViewById(R.id.btn_save).performClick();
        esperar(() -> StandinERP.recibido("SaveMaeTabDet").contains("\"DesAux2\":\"DRAVALOR\""));
        MenuAlmacen.importar();

        // The picked document's PDF, Imprimir pdf: its pages reach the printer SDK as raster images (GS v 0).
        TabDocListActivity tablero = TabDocListActivityTest.tableroConFilaElegida(filtros);
        tablero.findViewById(R.id.acciones).performClick();
        TabDocListActivityTest.conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Ver PDF").performClick();
        esperar(() -> StartSupport.dialogo().contains("Imprimir pdf"));
        TabDocListActivityTest.conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Imprimir pdf").performClick();
        // The main looper is advanced one second so that delayed work posted by the print step
        // runs before the output is polled.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The file is decoded as ISO-8859-1, so each byte maps to one char and command bytes stay
        // intact. leer gives an empty array while the file can't be read, so the wait simply goes
        // on.
        esperar(() -> new String(leer(salida), StandardCharsets.ISO_8859_1).contains("\u001Dv0"));

        // CERRAR on the print form lets go of the printer.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only the showing dialog that carries the sending message is the print form; any
            // other dialog shown during the test is skipped.
            if (d.isShowing() && StartSupport.textos(d.getWindow().getDecorView()).contains("Se está enviando la impresión PDF a la impresora :BT-PRINTER 80")) {
                ((AlertDialog) d).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            }
        }
        // The wait is on the shared BluetoothPort instance, which must end disconnected.
        esperar(() -> !BluetoothPort.getInstance().isConnected());
    }

    private static byte[] leer(File f) {
        try {
            // Read failures are swallowed and turned into an empty array so the polling condition
            // stays false instead of throwing.
            return Files.readAllBytes(f.toPath());
        } catch (java.io.IOException e) {
            return new byte[0];
        }
    }
}
