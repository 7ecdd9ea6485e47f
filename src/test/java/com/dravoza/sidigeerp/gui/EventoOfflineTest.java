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
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.dao.MovCabDAO;
import com.dravoza.sidigeerp.dao.MovDetDAO;
import com.dravoza.sidigeerp.dao.MovHis00DAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** K1: an event made from the offline board is kept on the device, then sent by the export. */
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
        Intent opcion = MenuAlmacen.abrirOpcion("VENTAS", "Documentos fuera de linea");
        // Today's order taken on the device.
        MovCab pedido = new MovCab();
        pedido.setCodDoc("PED");
        pedido.setNumDoc("0000000009");
        pedido.setCodAne("00000001");
        pedido.setFecDoc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        pedido.setTotDoc(25.0);
        MovCabDAO.getInstance(RuntimeEnvironment.getApplication()).Insert(pedido);
        MovCabDAO.getInstance(RuntimeEnvironment.getApplication()).updateField("CodRes", "00000100", "PED", "0000000009");
        MovDet linea = new MovDet();
        linea.setCodDoc("PED");
        linea.setNumDoc("0000000009");
        linea.setNumIte(1);
        linea.setCodArt("A0001");
        linea.setCodSubAlm("ALM01");
        linea.setDesArt1("ARROZ EXTRA 5KG");
        MovDetDAO.getInstance(RuntimeEnvironment.getApplication()).Insert(linea, "S");

        TabDocListOfflineActivity tablero = Robolectric.buildActivity(TabDocListOfflineActivity.class, opcion).setup().get();
        ListView lista = tablero.findViewById(R.id.lvTabDocScan);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        tablero.findViewById(R.id.acciones).performClick();
        EventosTest.enDialogo("Registrar evento").performClick();
        Activity evento = Robolectric.buildActivity(GenerarEventoActivityOffline.class,
                shadowOf(tablero).getNextStartedActivity()).setup().get();
        EventosTest.dibujar(evento);
        ((TextView) evento.findViewById(R.id.dateTo)).setText(
                new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(System.currentTimeMillis() + 3600000)));
        evento.findViewById(R.id.enviar).performClick();
        esperar(() -> MovHis00DAO.getInstance(evento).getAllExp().size() == 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        esperar(() -> MenuAlmacen.fila(MenuAlmacen.lista(main, R.id.recyclerviewmodulos), "ADMINISTRACION") != null);
        MenuAlmacen.fila(MenuAlmacen.lista(main, R.id.recyclerviewmodulos), "ADMINISTRACION").performClick();
        esperar(() -> MenuAlmacen.fila(MenuAlmacen.lista(main, R.id.recyclerview), "Importar / exportar") != null);
        MenuAlmacen.fila(MenuAlmacen.lista(main, R.id.recyclerview), "Importar / exportar").performClick();
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        esperar(() -> StartSupport.dialogo().contains("Se exportó correctamente"));
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"NumDoc\":\"0000000009\"") && enviado.contains("\"TipEve\":\"PEDREG\""));
        assertEquals(0, MovHis00DAO.getInstance(evento).getAllExp().size());
    }
}
