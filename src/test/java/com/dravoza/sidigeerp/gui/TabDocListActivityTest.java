package com.dravoza.sidigeerp.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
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

/** D1: query a document board by client, pick a row and open another option through a configured button. */
@RunWith(RobolectricTestRunner.class)
public class TabDocListActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void filtraPorClienteYAbreElReporteDeLaFilaElegida() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("VENTAS", "Consulta de documentos");
        TabDocFiltrosActivity filtros = Robolectric.buildActivity(TabDocFiltrosActivity.class, opcion).setup().get();
        ViewGroup campos = filtros.findViewById(R.id.LayoutTitulo);
        assertTrue(StartSupport.textos(campos).contains("Cliente"));
        ((EditText) conTipo(campos, EditText.class)).setText("00000001");
        filtros.findViewById(R.id.consultar).performClick();
        Intent lista = MenuAlmacen.abierta(filtros, TabDocListActivity.class);
        TabDocListActivity tablero = Robolectric.buildActivity(TabDocListActivity.class, lista).setup().get();
        ListView filas = tablero.findViewById(R.id.lvTabDocScan);
        assertEquals(1, filas.getAdapter().getCount());
        View fila = filas.getAdapter().getView(0, null, filas);
        assertTrue(((TextView) fila.findViewById(R.id.tabDoc)).getText().toString().contains("COMERCIAL LOS ANDES"));
        fila.findViewById(R.id.tabdoc_template).performClick();

        tablero.findViewById(R.id.acciones).performClick();
        conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Ver reporte").performClick();
        Intent reporte = MenuAlmacen.abierta(tablero, TabDocVisActivity.class);
        assertEquals("FiltroA0=00000001", reporte.getStringExtra("FILTRO_CFG"));
    }

    static View conTipo(View v, Class<?> tipo) {
        if (tipo.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = conTipo(((ViewGroup) v).getChildAt(i), tipo);
                if (r != null) return r;
            }
        }
        return null;
    }

    static View conTexto(View v, String texto) {
        if (v instanceof TextView && texto.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = conTexto(((ViewGroup) v).getChildAt(i), texto);
                if (r != null) return r;
            }
        }
        return null;
    }
}
