package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.dao.MovCabDAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** B1: an offline sales order for a route client: an item, the condition and the document type; saved, then exported. */
@RunWith(RobolectricTestRunner.class)
public class PedidosActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void registraUnPedidoFueraDeLineaYLoExporta() throws Exception {
        LoginActivity login = PagosActivityTest.entrarConRuta("CfgDoc00");
        // The route stop's "Pedidos" option (OpcRutasActivity) opens the screen for its client.
        Intent opcion = new Intent(login, PedidosActivity.class);
        opcion.putExtra("OPCION_PARAM1", "PED");
        opcion.putExtra("OPCION_PARAM2", "");
        opcion.putExtra("OPCION_PARAM3", "");
        opcion.putExtra("CODANE_TASK", "00000003");
        opcion.putExtra("TITU_TRANSACCION", "Pedidos");
        PedidosActivity pantalla = Robolectric.buildActivity(PedidosActivity.class, opcion).setup().get();
        assertEquals("JUAN PEREZ QUISPE", ((TextView) pantalla.findViewById(R.id.anxNombre)).getText().toString());

        AutoCompleteTextView buscar = pantalla.findViewById(R.id.products_search_list);
        buscar.setText("ARROZ");
        buscar.getAdapter().getView(0, null, new FrameLayout(pantalla)).findViewById(R.id.rlMain).performClick();
        esperar(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.amount_product) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.amount_product)).setText("2");
        popup.findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(StartSupport.pantalla(pantalla), StartSupport.pantalla(pantalla).contains("ARROZ EXTRA 5KG"));

        elegir(pantalla.findViewById(R.id.list_con_pag), "CONTADO");
        elegir(pantalla.findViewById(R.id.list_tip_doc), "BOLETA");
        pantalla.findViewById(R.id.btn_vender).performClick();
        esperar(() -> StartSupport.dialogo().contains("Vista Previa"));

        List<MovCab> docs = MovCabDAO.getInstance(pantalla).getAll("PED", null, null, null, false);
        assertEquals(1, docs.size());
        assertEquals("00000003", docs.get(0).getCodAne());
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pantalla.isFinishing());

        // Later, with a connection, the export sends it to the server.
        PagosActivityTest.exportar();
        String enviado = StandinERP.recibido("generardocumento");
        assertTrue(enviado, enviado.contains(docs.get(0).getNumDoc()) && enviado.contains("A0001"));
    }

    private static void elegir(Spinner spn, String texto) {
        for (int i = 0; i < spn.getCount(); i++) {
            if (texto.equals(((Maetabdet) spn.getItemAtPosition(i)).getDesIte())) spn.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
