/*
 * One Robolectric test: an attendance mark is taken through MarcasActivityTest.marcar, and the
 * export screen opened from the ADMINISTRACION menu lists it as pending and sends it to
 * rrhh/marcar. A second export screen then finds nothing to send. PlrelojDAO confirms in storage
 * that no mark is still pending export, so the mark goes out only once.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.dao.PlrelojDAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The attendance marks taken on the device are exported from their own screen. */
@RunWith(RobolectricTestRunner.class)
public class ExportaDatalogicActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void exportaLaMarcaPendienteUnaSolaVez() throws Exception {
        MarcasActivityTest.marcar("10000002");   // VENDEDOR DEMO, annex 00000101 of company E1

        // The screen is built from the menu option's intent, and setup runs its lifecycle.
        ExportaDatalogicActivity pantalla = Robolectric.buildActivity(ExportaDatalogicActivity.class,
                MenuAlmacen.opcion("ADMINISTRACION", "Exportar marcas")).setup().get();
        ListView lista = pantalla.findViewById(R.id.listView1);
        // The list's adapter is set asynchronously, so the test waits for it to exist and hold
        // exactly the one pending mark.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
        pantalla.findViewById(R.id.btnExportar).performClick();
        TextView resultado = pantalla.findViewById(R.id.textViewResult);
        // The result text reports success only after the server has accepted the send.
        esperar(() -> resultado.getText().toString().contains("[Asistencia] : Se exporto correctamente."));
        String enviado = StandinERP.recibido("rrhh/marcar");
        // The mark must carry the annex of the person who marked.
        assertTrue(enviado, enviado.contains("\"CodAne\":\"00000101\""));

        // Sent: the mark is no longer pending.
        ExportaDatalogicActivity otra = Robolectric.buildActivity(ExportaDatalogicActivity.class,
                MenuAlmacen.opcion("ADMINISTRACION", "Exportar marcas")).setup().get();
        TextView otraResultado = otra.findViewById(R.id.textViewResult);
        // A fresh screen, with nothing left pending, shows this message instead of a list.
        esperar(() -> otraResultado.getText().toString().contains("No hay informacion para exportar."));
        // The check on the DAO confirms the exported state in storage, not just on the screen.
        assertTrue(PlrelojDAO.getInstance(otra).getPlrelojExp().isEmpty());
    }
}
