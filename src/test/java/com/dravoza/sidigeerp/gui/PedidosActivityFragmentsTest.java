/*
 * Checks that PedidosActivityFragments, opened from the offline board's mixing form action,
 * requires a field on another tab before saving and then stores the document on the device. The
 * board comes from TabDocListOfflineActivityTest with the day's order, and its first row is
 * selected before the action dialog is used. The intent the board fires builds the screen; the
 * article and quantity go on the Mezcla tab, a first save fails for lack of Peso, then Peso goes
 * on Medidas and a second save succeeds. The result is read back with MovCabDAO and MovDetDAO
 * under document code MEZ.
 */
package com.dravoza.sidigeerp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.MovCab;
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

/** The tabbed form the offline board's form button opens for the day's order; filled on two tabs and saved. */
@RunWith(RobolectricTestRunner.class)
public class PedidosActivityFragmentsTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void llenaElFormularioPorPestanasYLoGuarda() throws Exception {
        // The offline board's form button (APKFRM01) on the day's service order: the form of its Gen_Doc, MEZ, in the option's warehouse.
        TabDocListOfflineActivity tablero = TabDocListOfflineActivityTest.conLaOrdenDelDia();
        ListView lista = tablero.findViewById(R.id.lvTabDocScan);
        // Clicking row 0 with its built view selects the order before acciones opens the action
        // menu.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        tablero.findViewById(R.id.acciones).performClick();
        EventosTest.enDialogo("Formulario de mezcla").performClick();
        Intent accion = MenuAlmacen.abierta(tablero, PedidosActivityFragments.class);
        // The option's warehouse travels in OPCION_PARAM2 as ALM01.
        assertEquals("ALM01", accion.getStringExtra("OPCION_PARAM2"));
        PedidosActivityFragments pantalla = Robolectric.buildActivity(PedidosActivityFragments.class, accion).setup().get();
        TabLayout tabs = pantalla.findViewById(R.id.tabs);
        assertEquals("Mezcla", tabs.getTabAt(0).getText().toString());
        assertEquals("Medidas", tabs.getTabAt(1).getText().toString());

        pantalla.findViewById(R.id.Bsqdesart).performClick();
        AlertDialog buscar = StartSupport.ultimoDialogo();
        ((EditText) buscar.findViewById(R.id.txt_search)).setText("ARROZ");
        buscar.findViewById(R.id.btn_search).performClick();
        shadowOf((ListView) buscar.findViewById(R.id.listData)).performItemClick(0);
        ((EditText) pantalla.findViewById(R.id.cantot)).setText("3");

        // The first save must fail because Peso, on the second tab, is still empty; the message
        // dialog is dismissed so later dialog lookups do not find it.
        pantalla.findViewById(R.id.enviar).performClick();
        assertTrue(StartSupport.dialogo().contains("Ingresar 'Peso'"));
        StartSupport.ultimoDialogo().dismiss();

        // Both the tab and the pager are moved so the Medidas page is current before its peso
        // field is looked up.
        tabs.getTabAt(1).select();
        ((ViewPager) pantalla.findViewById(R.id.viewpager)).setCurrentItem(1);
        ((EditText) pantalla.findViewById(R.id.peso)).setText("75");
        pantalla.findViewById(R.id.enviar).performClick();
        // Runs the save's queued main-thread work before the toast and the tables are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.getTextOfLatestToast().contains("Se guardó el doc."));
        // Exactly one MEZ header must exist, with TipTr1 OS, and its first line must carry Peso
        // "75".
        List<MovCab> docs = MovCabDAO.getInstance(pantalla).getAll("MEZ", null, null, null, false);
        assertEquals(1, docs.size());
        assertEquals("OS", docs.get(0).getTipTr1());
        assertEquals("75", MovDetDAO.getInstance(pantalla).getLineas("MEZ", docs.get(0).getNumDoc()).get(0).getPeso());
    }
}
