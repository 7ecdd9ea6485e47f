package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** B8: the restaurant tables board of the local, from the menu; a free table opens a new order for its guests. */
@RunWith(RobolectricTestRunner.class)
public class MesasActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void muestraLasMesasDelLocalYAbreUnaLibre() throws Exception {
        MesasActivity pantalla = Robolectric.buildActivity(MesasActivity.class,
                PedidosActivityDirTest.abrirOpcion("VENTAS", "Mesas")).setup().get();
        TextView titulo = pantalla.findViewById(R.id.tv_lista_mesas);
        esperar(() -> titulo.getText().toString().contains("SALON"));
        ListView mesas = pantalla.findViewById(R.id.listView1);
        esperar(() -> mesas.getAdapter() != null && mesas.getAdapter().getCount() == 3);
        String tablero = "";
        for (int i = 0; i < mesas.getAdapter().getCount(); i++) {
            tablero += String.join(" ", StartSupport.textos(mesas.getAdapter().getView(i, null, mesas))) + "\n";
        }
        assertTrue(tablero.contains("MESA 1"));
        assertTrue(tablero.contains("LIB - (4 Sillas)"));

        mesas.getAdapter().getView(1, null, mesas).findViewById(R.id.layout).performClick();
        assertTrue(StartSupport.dialogo().contains("Nuevo"));

        // Nuevo, then the number of guests: the board hands back a new order for that table.
        View nuevo = null;
        for (View v : StartSupport.ultimoDialogo().getWindow().getDecorView().getTouchables()) {
            if (StartSupport.textos(v).contains("Nuevo")) nuevo = v;
        }
        nuevo.performClick();
        AlertDialog pax = StartSupport.ultimoDialogo();
        ((EditText) pax.findViewById(R.id.txt_nument02)).setText("3");
        pax.findViewById(R.id.btn_search).performClick();
        assertTrue(pantalla.isFinishing());
        assertEquals(2, shadowOf(pantalla).getResultCode());
        Intent pedido = shadowOf(pantalla).getResultIntent();
        assertEquals("NEW", pedido.getStringExtra("MODE"));
        assertEquals("M01", pedido.getStringExtra("IdMesa"));
        assertEquals("3", pedido.getStringExtra("NumEnt02"));
    }

    @Test
    public void configuraLasMesasDeUnLocal() throws Exception {
        MesasActivity tablero = Robolectric.buildActivity(MesasActivity.class,
                PedidosActivityDirTest.abrirOpcion("VENTAS", "Mesas")).setup().get();
        View configurar = tablero.findViewById(R.id.btnConfigurar);
        assertEquals(View.VISIBLE, configurar.getVisibility());
        configurar.performClick();
        ConfiguracionMesas pantalla = Robolectric.buildActivity(ConfiguracionMesas.class,
                shadowOf(tablero).getNextStartedActivity()).setup().get();
        ListView mesas = pantalla.findViewById(R.id.listView1);
        esperar(() -> mesas.getAdapter().getCount() == 2);
        assertEquals("L01 - SALON", ((Spinner) pantalla.findViewById(R.id.lstLocales)).getSelectedItem().toString());
        assertEquals("PRIMER PISO", ((Spinner) pantalla.findViewById(R.id.lstUbicacionMesa)).getSelectedItem().toString());
        assertTrue(StartSupport.textos(mesas.getAdapter().getView(1, null, mesas)).contains("MESA 2"));
    }
}
