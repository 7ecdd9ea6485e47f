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

/** The daily reports of income and expenses show today's cash and credit sales taken on the device. */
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
    public void muestraLasVentasDelDiaAlContadoYAlCredito() throws Exception {
        MovCab contado = PedidosActivityTest.pedidoDelMenu();   // 2 x 29.50 + 3 x 11.21 = 92.63 each
        MovCab credito = PedidosActivityTest.pedidoDelMenu("CREDITO 30 DIAS");

        RptIngGasActivity pantalla = Robolectric.buildActivity(RptIngGasActivity.class,
                MenuAlmacen.opcion("VENTAS", "Ingresos y gastos")).setup().get();
        assertTrue(StartSupport.pantalla(pantalla).contains("ADMINISTRADOR DEMO"));
        String html = RptInventarioActivityTest.reporte(pantalla);
        // Total, credit, cash: the CONTADO sale counts as cash, the CREDITO one as credit.
        assertTrue(html, html.contains("<td>Ingresos por Ventas</td> <td align=\"right\">185.26</td> <td align=\"right\">92.63</td> <td align=\"right\">92.63</td>"));
        // The cash sale's payment is a collection in cash: its amount stands under Efectivo, none under Credito.
        assertTrue(html, html.contains("<td>Cobros</td> <td align=\"right\">92.63</td> <td align=\"right\">0.00</td> <td align=\"right\">92.63</td>"));
        RptInventarioActivityTest.imprimeSinEsperarALaImpresora(pantalla);

        // The detailed report (its own option) lists each sale with its client under its column.
        RptIngGasDetActivity detalle = Robolectric.buildActivity(RptIngGasDetActivity.class,
                MenuAlmacen.opcion("VENTAS", "Ingresos y gastos detalle")).setup().get();
        html = RptInventarioActivityTest.reporte(detalle);
        String fila = "(?s).*<td>%s</td> <td align=\"left\">JUAN PEREZ QUISPE</td> <td>[^<]*</td> <td>92.63</td> <td>%s</td> <td>%s</td>.*";
        assertTrue(html, html.matches(String.format(fila, contado.getNumDoc(), "0.00", "92.63")));
        assertTrue(html, html.matches(String.format(fila, credito.getNumDoc(), "92.63", "0.00")));
    }
}
