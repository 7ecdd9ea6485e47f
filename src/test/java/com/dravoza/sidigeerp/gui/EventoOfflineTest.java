/*
 * Tests an event registered from the offline board with the day's order: it is saved on the
 * device, exported, received as a newevent post, and no longer counted for export. The document
 * number is read from the local MovCabDAO first, so the sent body can be matched against it.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.dao.MovCabDAO;
import com.dravoza.sidigeerp.dao.MovHis00DAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Date;

/** An event made from the offline board is kept on the device, then sent by the export. */
@RunWith(RobolectricTestRunner.class)
public class EventoOfflineTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void eventoGuardadoYLuegoExportado() throws Exception {
        TabDocListOfflineActivity tablero = TabDocListOfflineActivityTest.conLaOrdenDelDia();
        // The first OS document kept on the device gives the number expected in the exported body.
        String numero = MovCabDAO.getInstance(tablero).getAll("OS", null, null, null, false).get(0).getNumDoc();
        ListView lista = tablero.findViewById(R.id.lvTabDocScan);
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        tablero.findViewById(R.id.acciones).performClick();
        EventosTest.enDialogo("Registrar evento").performClick();
        // Calling recreate after setup rebuilds the form as a rotation would, so the send below
        // runs on the rebuilt pages.
        Activity evento = Robolectric.buildActivity(GenerarEventoActivityOffline.class,
                shadowOf(tablero).getNextStartedActivity()).setup().recreate().get();   // turned: the system builds its pages again
        EventosTest.dibujar(evento);
        ((TextView) evento.findViewById(R.id.dateTo)).setText(
                new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(System.currentTimeMillis() + 3600000)));
        evento.findViewById(R.id.enviar).performClick();
        esperar(() -> StartSupport.dialogo().contains("Registro Guardado"));

        PagosActivityTest.exportar();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Se exportó correctamente"));
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"NumDoc\":\"" + numero + "\"") && enviado.contains("\"TipEve\":\"OSREG\""));
        // After a successful export, MovHis00DAO.getAllExp returns no rows, so nothing is left to
        // send again.
        assertEquals(0, MovHis00DAO.getInstance(evento).getAllExp().size());
    }
}
