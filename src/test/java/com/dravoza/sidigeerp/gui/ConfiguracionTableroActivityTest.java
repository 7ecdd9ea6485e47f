/*
 * Drives the board configuration of "Consulta de documentos" under Robolectric against one
 * StandinERP for the class. configurar opens the board from the VENTAS menu and clicks its
 * Configurar button. It then builds ConfiguracionTableroActivity from the started intent, selects
 * a tab and keeps the board in filtros. Each test edits rows through the edit dialog, waits until
 * guardarMaeTabDet has received the change, and re-imports with MenuAlmacen.importar. It then
 * checks that a board built again shows the change.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;

import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** L1: an administrator renames a board's filter, retitles one button and turns off another from the board's Configurar button. */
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

    /**
     * Set by each configurar call. After importing, the tests reopen the board from its intent or
     * pass it to tableroConFilaElegida.
     */
    private static TabDocFiltrosActivity filtros;

    /** The board of "Consulta de documentos" and its Configurar screen on tab n. */
    private static ConfiguracionTableroActivity configurar(int n) throws Exception {
        filtros = Robolectric.buildActivity(TabDocFiltrosActivity.class, MenuAlmacen.abrirOpcion("VENTAS", "Consulta de documentos")).setup().get();
        filtros.findViewById(R.id.btnConfigurar).performClick();
        ConfiguracionTableroActivity cfg = Robolectric.buildActivity(ConfiguracionTableroActivity.class,
                shadowOf(filtros).getNextStartedActivity()).setup().get();
        ((TabLayout) cfg.findViewById(R.id.tabs)).getTabAt(n).select();
        return cfg;
    }

    @Test
    public void cambiaLaEtiquetaDeUnFiltroDelTableroQueSigueTrasImportar() throws Exception {
        ConfiguracionTableroActivity cfg = configurar(2);
        assertEquals(View.VISIBLE, cfg.findViewById(R.id.l_filtros).getVisibility());
        ListView lista = cfg.findViewById(R.id.listData);
        // Row 0 is the filter FiltroA0. Its btnEditar opens the edit dialog, whose views are
        // reached through the dialog's decor view.
        View fila = lista.getAdapter().getView(0, null, lista);
        assertTrue(StartSupport.textos(fila).contains("FiltroA0"));
        fila.findViewById(R.id.btnEditar).performClick();

        View dialogo = StartSupport.ultimoDialogo().getWindow().getDecorView();
        ((EditText) dialogo.findViewById(R.id.edt_desAux)).setText("Codigo de cliente");
        dialogo.findViewById(R.id.guardar).performClick();
        // The save updates the local TABDOC_DOCS row for FiltroA0 asynchronously, so esperar polls
        // MaetabdetDAO until its DesAux holds the new label.
        esperar(() -> "Codigo de cliente".equals(MaetabdetDAO.getInstance(cfg).getMaetabCodIte("TABDOC_DOCS", "FiltroA0").getDesAux()));
        assertTrue(StandinERP.recibido("guardarMaeTabDet").contains("Codigo de cliente"));
        assertTrue(StartSupport.textos(lista.getAdapter().getView(0, null, lista)).contains("Codigo de cliente"));

        // The re-import the screen asks for brings the server's copy: the board's filter keeps its new label.
        MenuAlmacen.importar();
        // A board rebuilt from the first board's intent reads its labels anew. Its LayoutTitulo
        // must show the new label and no longer Cliente.
        TabDocFiltrosActivity otra = Robolectric.buildActivity(TabDocFiltrosActivity.class, filtros.getIntent()).setup().get();
        List<String> etiquetas = StartSupport.textos(otra.findViewById(R.id.LayoutTitulo));
        assertTrue(etiquetas.toString(), etiquetas.contains("Codigo de cliente") && !etiquetas.contains("Cliente"));
    }

    /** Edits the row of the buttons' list that shows texto: its title (when given) and its Activo box. */
    private static void editarBoton(ListView lista, String texto, String titulo, boolean activo) {
        View fila = null;
        // Scans the rows from the first until one shows texto.
        for (int i = 0; fila == null; i++) {
            View v = lista.getAdapter().getView(i, null, lista);
            if (StartSupport.textos(v).contains(texto)) fila = v;
        }
        fila.findViewById(R.id.btnEditar).performClick();
        View dialogo = StartSupport.ultimoDialogo().getWindow().getDecorView();
        if (titulo != null) ((EditText) dialogo.findViewById(R.id.edt_desAux1)).setText(titulo);
        ((CheckBox) dialogo.findViewById(R.id.chkActivo)).setChecked(activo);
        // Holds the length of what guardarMaeTabDet has received so far. Growth past it shows this
        // save was sent.
        int antes = StandinERP.recibido("guardarMaeTabDet").length();
        dialogo.findViewById(R.id.guardar).performClick();
        esperar(() -> StandinERP.recibido("guardarMaeTabDet").length() > antes);
        esperar(() -> StartSupport.dialogo().contains("Se guardaron los datos correctamente."));   // the reply shown: no task left for the next test
    }

    @Test
    public void retitulaUnBotonYApagaOtroQueSiguenTrasImportar() throws Exception {
        ConfiguracionTableroActivity cfg = configurar(3);
        ListView lista = cfg.findViewById(R.id.listDataBotones);
        // Nine buttons are configured for the board before any edit.
        assertEquals(9, lista.getAdapter().getCount());
        editarBoton(lista, "Ver reporte", "Historial del comprador", true);
        editarBoton(lista, "Ver PDF", null, false);
        // The second edit sent Activo false for Ver PDF.
        assertTrue(StandinERP.recibido("guardarMaeTabDet").contains("\"Activo\":false"));

        // After the re-import the screen asks for, the board offers the active button, which opens its option, and
        // not the one turned off.
        MenuAlmacen.importar();
        TabDocListActivity tablero = TabDocListActivityTest.tableroConFilaElegida(filtros);
        tablero.findViewById(R.id.acciones).performClick();
        List<String> acciones = StartSupport.textos(StartSupport.ultimoDialogo().getWindow().getDecorView());
        assertTrue(acciones.toString(), acciones.contains("Historial del comprador") && !acciones.contains("Ver reporte")
                && !acciones.contains("Ver PDF") && acciones.contains("Nuevo pedido"));
        Tablero.boton(tablero, "Historial del comprador");
        Intent reporte = MenuAlmacen.abierta(tablero, TabDocVisActivity.class);
        // The retitled button still opens its option, TabDocVisActivity. Its FILTRO_CFG names
        // FiltroA0, the filter seen on tab 2.
        assertEquals("FiltroA0=00000001", reporte.getStringExtra("FILTRO_CFG"));
    }
}
