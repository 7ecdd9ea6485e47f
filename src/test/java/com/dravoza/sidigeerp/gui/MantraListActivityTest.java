package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** E2: gather packages by code and send them to the fixed destination (package transfer). */
@RunWith(RobolectricTestRunner.class)
public class MantraListActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void juntaUnPaqueteYLoTransfiere() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("LOGISTICA", "Transferencia de paquetes");
        MantraListActivity pantalla = Robolectric.buildActivity(MantraListActivity.class, opcion).setup().get();

        View manual = MenuAlmacen.pagina(pantalla, 2);
        EditText codigo = manual.findViewById(R.id.etCode);
        MenuAlmacen.tocar(codigo);
        codigo.setText("PAQ0000001");
        manual.findViewById(R.id.buttonManual).performClick();
        ListView lista = pantalla.findViewById(R.id.mantraList);
        esperar(() -> lista.getAdapter().getCount() == 1);
        assertEquals("IdPaq : PAQ0....0001 // Saldo (10)", MantraListActivity.paquetesString.get(0));

        pantalla.findViewById(R.id.guardar).performClick();
        esperar(() -> StartSupport.dialogo().contains("Documento Enviado"));
        String enviado = StandinERP.recibido("transferenciapaquete");
        assertTrue(enviado.contains("\"TipoTransferencia\":\"1\""));
        assertTrue(enviado.contains("PAQ0....0001"));
    }
}
