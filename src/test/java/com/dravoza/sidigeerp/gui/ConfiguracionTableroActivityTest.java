package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** L1: an administrator renames a board's filter from the board's Configurar button. */
@RunWith(RobolectricTestRunner.class)
public class ConfiguracionTableroActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void cambiaLaEtiquetaDeUnFiltroDelTablero() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("VENTAS", "Consulta de documentos");
        TabDocFiltrosActivity filtros = Robolectric.buildActivity(TabDocFiltrosActivity.class, opcion).setup().get();
        filtros.findViewById(R.id.btnConfigurar).performClick();
        ConfiguracionTableroActivity cfg = Robolectric.buildActivity(ConfiguracionTableroActivity.class,
                shadowOf(filtros).getNextStartedActivity()).setup().get();

        ((TabLayout) cfg.findViewById(R.id.tabs)).getTabAt(2).select();
        assertEquals(View.VISIBLE, cfg.findViewById(R.id.l_filtros).getVisibility());
        ListView lista = cfg.findViewById(R.id.listData);
        View fila = lista.getAdapter().getView(0, null, lista);
        assertTrue(StartSupport.textos(fila).contains("FiltroA0"));
        fila.findViewById(R.id.btnEditar).performClick();

        View dialogo = StartSupport.ultimoDialogo().getWindow().getDecorView();
        ((EditText) dialogo.findViewById(R.id.edt_desAux)).setText("Codigo de cliente");
        dialogo.findViewById(R.id.guardar).performClick();
        esperar(() -> "Codigo de cliente".equals(MaetabdetDAO.getInstance(cfg).getMaetabCodIte("TABDOC_DOCS", "FiltroA0").getDesAux()));
        assertTrue(StandinERP.recibido("guardarMaeTabDet").contains("Codigo de cliente"));
        assertTrue(StartSupport.textos(lista.getAdapter().getView(0, null, lista)).contains("Codigo de cliente"));
    }
}
