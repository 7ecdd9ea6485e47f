package com.dravoza.sidigeerp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Fill a configured offline document form (product, quantity, lot) and save it. */
@RunWith(RobolectricTestRunner.class)
public class PedidosActivityPPSTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void llenaElFormularioYLoGuarda() throws Exception {
        // Logs in with the CfgDoc00 and Campos tables as the imported configuration; those rows
        // decide which fields the form shows below.
        PagosActivityTest.entrarConRuta("CfgDoc00", "Campos");
        PedidosActivityPPS pantalla = Robolectric.buildActivity(PedidosActivityPPS.class,
                MenuAlmacen.abrirOpcion("VENTAS", "Formularios")).setup().get();
        // Only the configured fields show, with their labels.
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.rl_cantot).getVisibility());
        assertEquals(View.VISIBLE, pantalla.findViewById(R.id.rl_canest).getVisibility());
        assertEquals(View.GONE, pantalla.findViewById(R.id.rl_peso).getVisibility());

        // Saving before any product is chosen must be refused with a prompt naming the missing
        // field.
        pantalla.findViewById(R.id.enviar).performClick();
        assertTrue(StartSupport.dialogo().contains("Ingresar 'Producto'"));
        StartSupport.ultimoDialogo().dismiss();

        pantalla.findViewById(R.id.Bsqdesart).performClick();
        AlertDialog buscar = StartSupport.ultimoDialogo();
        ((EditText) buscar.findViewById(R.id.txt_search)).setText("ACEITE");
        buscar.findViewById(R.id.btn_search).performClick();
        shadowOf((ListView) buscar.findViewById(R.id.listData)).performItemClick(0);
        ((EditText) pantalla.findViewById(R.id.cantot)).setText("12");
        ((EditText) pantalla.findViewById(R.id.refint)).setText("LOTE-7");
        ((EditText) pantalla.findViewById(R.id.canest)).setText("15");
        pantalla.findViewById(R.id.enviar).performClick();
        // Runs what the save left queued on the main looper, so the toast and the stored rows are
        // checked after it.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.getTextOfLatestToast().contains("Se guardó el doc."));
        // Exactly one PPS header is expected: the refused first save must have stored nothing.
        List<MovCab> docs = MovCabDAO.getInstance(pantalla).getAll("PPS", null, null, null, false);
        assertEquals(1, docs.size());
        assertEquals("LOTE-7", docs.get(0).getRefint());
        MovDet linea = MovDetDAO.getInstance(pantalla).getLineas("PPS", docs.get(0).getNumDoc()).get(0);
        assertEquals(12.0, linea.getCanTot(), 0.001);
        // Quantity comes back as a number, hence the compare with a tolerance, while the stock
        // count comes back as the text typed.
        assertEquals("15", linea.getCanEst());
    }
}
