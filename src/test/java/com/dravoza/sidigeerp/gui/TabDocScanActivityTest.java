package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** D7: type a document's code on the scan screen, look it up, then open the board with what was found. */
@RunWith(RobolectricTestRunner.class)
public class TabDocScanActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void buscaUnDocumentoPorSuCodigoYAbreElTablero() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("VENTAS", "Escaneo de documentos");
        TabDocScanActivity scan = Robolectric.buildActivity(TabDocScanActivity.class, opcion).setup().get();
        assertEquals(2, ((ViewPager) scan.findViewById(R.id.container)).getAdapter().getCount());   // one page a tab

        ((ViewPager) scan.findViewById(R.id.container)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        EditText codigo = scan.findViewById(R.id.etCode);
        codigo.requestFocus();
        shadowOf(scan).setCurrentFocus(codigo);
        codigo.setText("0000000002");
        scan.findViewById(R.id.buttonManual).performClick();
        TextView resultado = scan.findViewById(R.id.textViewResult);
        esperar(() -> resultado.getText().toString().startsWith("Se han recuperado"));
        assertEquals("Se han recuperado 1 registros", resultado.getText().toString());

        scan.findViewById(R.id.sidigeerp).performClick();
        TabDocListActivity tablero = Robolectric.buildActivity(TabDocListActivity.class,
                MenuAlmacen.abierta(scan, TabDocListActivity.class)).setup().get();
        ListView filas = tablero.findViewById(R.id.lvTabDocScan);
        assertEquals(1, filas.getAdapter().getCount());   // the document found, on the scan option's board
    }
}
