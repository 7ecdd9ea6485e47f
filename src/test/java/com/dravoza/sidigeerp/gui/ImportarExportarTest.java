package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.dao.PlrelojDAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

/** Option PROIMPEXPBDAPK, Exportar: the marks taken on the device go to the server. */
@RunWith(RobolectricTestRunner.class)
public class ImportarExportarTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void exportaLasMarcasPendientes() throws Exception {
        MarcasActivityTest.marcar("10000002");   // VENDEDOR DEMO (annex 00000101) marked on the device

        PagosActivityTest.exportar();   // Importar / exportar, Exportar
        // Only the latest toast is read, so it must be the one the export showed.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Se exportó correctamente"));
        String enviado = StandinERP.recibido("rrhh/marcar");
        assertTrue(enviado, enviado.contains("\"CodAne\":\"00000101\""));
        // Sent once: the mark is no longer pending for the next export.
        assertEquals(0, PlrelojDAO.getInstance(RuntimeEnvironment.getApplication()).getPlrelojExp().size());
    }

    /** Vista previa lists the staff marks taken on the packages board (RESPONSABLES) and exports them. */
    @Test
    public void vistaPreviaExportaLasMarcasDelPersonal() throws Exception {
        Activity evento = Tablero.pantalla(Tablero.abrir("Validacion de paquetes", "PK-0001", 0), "Registrar personal", GenerarEventoActivityV2.class);
        EventosTest.pestana(evento, "RESPONSABLES");
        // The manual button exists only once the RESPONSABLES page has been drawn, so that is
        // awaited before typing.
        esperar(() -> EventosTest.dibujar(evento).findViewById(R.id.buttonManual) != null);
        ShadowMediaPlayer.setMediaInfoProvider(fuente -> new ShadowMediaPlayer.MediaInfo());   // the beep of each mark
        // Each document typed and submitted records one mark; the two appear in the payload as
        // CodRes 00000201 and 00000202.
        for (String documento : new String[]{"45678901", "45678902"}) {
            EventosTest.escribir(evento, R.id.etCode, documento);
            evento.findViewById(R.id.buttonManual).performClick();
        }

        MainActivity main = MenuAlmacen.tocarOpcion("ADMINISTRACION", "Importar / exportar");
        // The option first asks with a dialog; its negative button leads to Vista previa instead
        // of the direct export.
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        VistaPreviaExportar vista = Robolectric.buildActivity(VistaPreviaExportar.class, MenuAlmacen.abierta(main, VistaPreviaExportar.class)).setup().get();
        TextView titulo = vista.findViewById(R.id.titulo);
        vista.findViewById(R.id.consultar).performClick();
        // Consultar loads the pending activities, and the title shows how many there are.
        esperar(() -> "ACTIVIDADES ( 2 )".contentEquals(titulo.getText()));

        vista.findViewById(R.id.exportar).performClick();
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> "ACTIVIDADES ( 0 )".contentEquals(titulo.getText()));   // reloaded: none left pending
        String enviado = StandinERP.recibido("newevent");
        // Both staff marks travel in the newevent request, each under its own CodRes.
        assertTrue(enviado, enviado.contains("\"CodRes\":\"00000201\"") && enviado.contains("\"CodRes\":\"00000202\""));
    }
}
