package com.dravoza.sidigeerp.gui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.MovCabDAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The daily reports of income and expenses show today's cash sale taken on the device. */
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
    public void muestraLaVentaDelDia() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("VENTAS", "Ingresos y gastos");
        ventaDelDia();
        RptIngGasActivity pantalla = Robolectric.buildActivity(RptIngGasActivity.class, opcion).setup().get();
        assertTrue(StartSupport.pantalla(pantalla).contains("ADMINISTRADOR DEMO"));
        String html = shadowOf((WebView) pantalla.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<td>Ingresos por Ventas</td>        <td align=\"right\">250.00</td>"));
    }

    /** The detailed report (its own option) lists the sale with its client and its cash amount. */
    @Test
    public void detalleMuestraLaVentaDelDia() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("VENTAS", "Ingresos y gastos detalle");
        ventaDelDia();
        RptIngGasDetActivity pantalla = Robolectric.buildActivity(RptIngGasDetActivity.class, opcion).setup().get();
        String html = shadowOf((WebView) pantalla.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<td>0000000009</td>           <td align=\"left\">COMERCIAL LOS ANDES S.A.C.</td>"));
        assertTrue(html.contains("<td>250.00</td>           <td>0.00</td>           <td>250.00</td>"));
    }

    private static void ventaDelDia() throws Exception {
        // What an order taken offline today leaves in the device: its document type and its header.
        CfgDoc00 cfg = new CfgDoc00();
        cfg.setCodEmp("E1");
        cfg.setCodDoc("PED");
        cfg.setxTipDoc("OP");
        CfgDoc00DAO.getInstance(RuntimeEnvironment.getApplication()).insert(cfg);
        MovCab venta = new MovCab();
        venta.setCodDoc("PED");
        venta.setNumDoc("0000000009");
        venta.setCodAne("00000001");
        venta.setFecDoc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        venta.setxConPag("EFEC");
        venta.setTotDoc(250.0);
        MovCabDAO.getInstance(RuntimeEnvironment.getApplication()).Insert(venta);
    }
}
