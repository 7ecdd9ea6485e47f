package com.dravoza.sidigeerp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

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

/** J4: the day's inventory summary shows the morning load and what the order of the day took out. */
@RunWith(RobolectricTestRunner.class)
public class RptInventarioActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void muestraLaCargaYLaVentaDelDia() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("LOGISTICA", "Inventario");
        assertEquals(RptInventarioActivity.class.getName(), opcion.getComponent().getClassName());
        // The day on the device: 20 bags loaded in the morning (CAR, the seed's opening-stock document), 5 sold.
        mover("CAR", "I", 20.0);
        mover("PED", "S", 5.0);

        RptInventarioActivity pantalla = Robolectric.buildActivity(RptInventarioActivity.class, opcion).setup().get();
        assertTrue(StartSupport.pantalla(pantalla).contains("ADMINISTRADOR DEMO"));
        String html = shadowOf((WebView) pantalla.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
        // Product, start, end, good (ALM01), bad (ALM02).
        assertTrue(html, html.replaceAll("\\s+", " ").contains("<td>ARROZ EXTRA 5KG</td> <td align=\"right\">20</td>"
                + " <td align=\"right\">15</td> <td align=\"right\">15</td> <td align=\"right\">0</td>"));
    }

    private static void mover(String codDoc, String ingSal, double cantidad) throws Exception {
        MovCab cab = new MovCab();
        cab.setCodDoc(codDoc);
        cab.setNumDoc("0000000001");
        cab.setCodAne("00000001");
        cab.setFecDoc(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        MovCabDAO.getInstance(RuntimeEnvironment.getApplication()).Insert(cab);
        MovDet det = new MovDet();
        det.setCodDoc(codDoc);
        det.setNumDoc("0000000001");
        det.setNumIte(1);
        det.setCodSubAlm("ALM01");
        det.setCodArt("A0001");
        det.setCanTot(cantidad);
        det.setIngSal(ingSal);
        MovDetDAO.getInstance(RuntimeEnvironment.getApplication()).Insert(det, ingSal);
    }
}
