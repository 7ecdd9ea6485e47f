/*
 * Checks the offline route board. Importing today's route tables fills the board with the one stop
 * seeded into the server's movhis00 collection, and importing a second time replaces the rows
 * instead of adding to them. importarRuta is static and is reused by PedidosActivityTest to reach
 * a route stop. It resets the company database helper, seeds today's stop and presses import, so
 * StandinERP must already be started by the calling class.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.dao.DBSQLiteHelper;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The route board offline (RUTASAPK): the delivery user, whose own APK table (MaeTabApk Cfg_APK_REP) has the
 * CodOpcMig/ARTICULO row with Param2 DIR, imports the day's route tables on the board.
 */
@RunWith(RobolectricTestRunner.class)
public class RutaActivityOfflineTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** The delivery user (USU03) opens Rutas from the menu and imports today's stop of V01, kept by the server. */
    static RutaActivity importarRuta() throws Exception {
        // The company DB helper is a static singleton: a fresh one on this test's files.
        DBSQLiteHelper.limpiar(RuntimeEnvironment.getApplication(), "empresa" + StartSupport.ID_SRV + ".sqlite");
        // Logs in as USU03 with its own key before opening Rutas, so the board uses that user's
        // settings.
        android.content.Intent opcion = MenuAlmacen.abrirOpcion("USU03", "clave03", "CLIENTES", "Rutas");
        // The seeded stop is dated today and open from 08:00 to 18:00, so it counts as today's
        // stop.
        String hoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The stop's client 00000001 is the annex that PedidosActivityTest later expects on the
        // order, and V01 is its responsible.
        standin.ErpStandIn.coleccion("movhis00").put(new JSONObject().put("CodEmp", "E1").put("CodDoc", "RUT")
                .put("NumDoc", "0000000009").put("TipEve", "RUTVIS").put("CodAne", "00000001").put("NumLoc", "1")
                .put("CodRes", "V01").put("FecHis", hoy + " 08:00:00").put("FecIniPro", hoy + " 08:00:00")
                .put("FecFinPro", hoy + " 18:00:00").put("DesHis", "Visita de ruta"));
        RutaActivity ruta = Robolectric.buildActivity(RutaActivity.class, opcion).setup().get();
        ListView lista = ruta.findViewById(R.id.listRutas);
        // Before the import the board is empty and shows the import section.
        assertEquals(0, lista.getAdapter().getCount());
        assertEquals(View.VISIBLE, ruta.findViewById(R.id.layout_import).getVisibility());
        ruta.findViewById(R.id.btn_importar).performClick();
        // The import runs asynchronously, so the test polls until the single seeded stop is
        // listed.
        esperar(() -> lista.getAdapter().getCount() == 1);
        return ruta;
    }

    @Test
    public void importaLasTablasDeRutaYMuestraLaParadaDelDia() throws Exception {
        RutaActivity ruta = importarRuta();
        ListView lista = ruta.findViewById(R.id.listRutas);
        assertTrue(StartSupport.textos(lista.getAdapter().getView(0, null, lista)).contains("COMERCIAL LOS ANDES S.A.C."));
        // The server must have received the import request for the MovHis00 table.
        assertTrue(StandinERP.recibido("importartabla").contains("\"Tabla\":\"MovHis00\""));

        // Imported again: the rows of the first import are replaced, not doubled.
        android.app.AlertDialog primero = StartSupport.ultimoDialogo();
        // Imports a second time.
        ruta.findViewById(R.id.btn_importar).performClick();
        // Waits for a new dialog, because the earlier "Se importó" dialog would otherwise satisfy
        // the wait at once.
        esperar(() -> StartSupport.ultimoDialogo() != primero && StartSupport.dialogo().contains("Se importó"));
        // Still one row, so the second import replaced the first instead of duplicating it.
        assertEquals(1, lista.getAdapter().getCount());
    }
}
