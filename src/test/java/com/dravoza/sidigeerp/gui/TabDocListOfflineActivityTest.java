package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.dao.MovCabDAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** K1: the board of offline documents lists today's service order taken on the device, line by line. */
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
    public void listaLaOrdenDelDia() throws Exception {
        TabDocListOfflineActivity tablero = conLaOrdenDelDia();
        String numero = MovCabDAO.getInstance(tablero).getAll("OS", null, null, null, false).get(0).getNumDoc();
        ListView lista = tablero.findViewById(R.id.lvTabDocScan);
        String filas = String.join("|", StartSupport.textos(lista.getAdapter().getView(0, null, lista)))
                + "|" + String.join("|", StartSupport.textos(lista.getAdapter().getView(1, null, lista)));
        assertTrue(filas, filas.contains("Documento : " + numero) && filas.contains("Articulo : ARROZ EXTRA 5KG")
                && filas.contains("Articulo : AZUCAR RUBIA"));
    }

    /** A service order taken on its screen, then the offline board opened from the menu, once it lists the order's two lines. */
    static TabDocListOfflineActivity conLaOrdenDelDia() throws Exception {
        PedidosActivityOSTest.tomarOrden();
        TabDocListOfflineActivity tablero = Robolectric.buildActivity(TabDocListOfflineActivity.class, MenuAlmacen.abrirOpcion(
                Robolectric.buildActivity(MainActivity.class).setup().get(), "VENTAS", "Documentos fuera de linea")).setup().get();
        ListView lista = tablero.findViewById(R.id.lvTabDocScan);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 2);
        return tablero;
    }
}
