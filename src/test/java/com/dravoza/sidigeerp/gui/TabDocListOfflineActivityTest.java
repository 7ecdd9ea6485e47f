package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.dao.MovCabDAO;
import com.dravoza.sidigeerp.dao.MovDetDAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** K1: the board of offline documents lists today's order taken on the device, line by line. */
@RunWith(RobolectricTestRunner.class)
public class TabDocListOfflineActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void listaElPedidoDelDia() throws Exception {
        TabDocListOfflineActivity tablero = conElPedidoDelDia();
        ListView lista = tablero.findViewById(R.id.lvTabDocScan);
        String fila = String.join("|", StartSupport.textos(lista.getAdapter().getView(0, null, lista)));
        assertTrue(fila, fila.contains("Documento : 0000000009") && fila.contains("Articulo : ARROZ EXTRA 5KG"));
    }

    /** The offline board, opened from the menu, once it lists the order taken on the device today. */
    static TabDocListOfflineActivity conElPedidoDelDia() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("VENTAS", "Documentos fuera de linea");
        // What an order taken offline today leaves in the device.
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
        return tablero;
    }
}
