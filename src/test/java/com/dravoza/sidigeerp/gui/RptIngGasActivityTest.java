package com.dravoza.sidigeerp.gui;

import static org.junit.Assert.assertTrue;

import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.MovCab;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J4: the daily reports of income and expenses show today's cash sale taken on the device. */
@RunWith(RobolectricTestRunner.class)
public class RptIngGasActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void muestraLaVentaAlContadoDelDia() throws Exception {
        MovCab venta = PedidosActivityTest.pedidoDelMenu();   // 2 x 29.50 + 3 x 11.21, CONTADO

        RptIngGasActivity pantalla = Robolectric.buildActivity(RptIngGasActivity.class,
                MenuAlmacen.opcion("VENTAS", "Ingresos y gastos")).setup().get();
        assertTrue(StartSupport.pantalla(pantalla).contains("ADMINISTRADOR DEMO"));
        String html = RptInventarioActivityTest.reporte(pantalla);
        // Total, credit, cash: the CONTADO sale counts as cash.
        assertTrue(html, html.contains("<td>Ingresos por Ventas</td> <td align=\"right\">92.63</td> <td align=\"right\">0.00</td> <td align=\"right\">92.63</td>"));

        // The detailed report (its own option) lists the sale with its client and its cash amount.
        RptIngGasDetActivity detalle = Robolectric.buildActivity(RptIngGasDetActivity.class,
                MenuAlmacen.opcion("VENTAS", "Ingresos y gastos detalle")).setup().get();
        html = RptInventarioActivityTest.reporte(detalle);
        assertTrue(html, html.contains("<td>" + venta.getNumDoc() + "</td> <td align=\"left\">JUAN PEREZ QUISPE</td>"));
        assertTrue(html, html.contains("<td>92.63</td> <td>0.00</td> <td>92.63</td>"));
    }
}
