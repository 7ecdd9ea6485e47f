package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

/** F2: a warehouse chosen in the tree, its active articles listed, one disabled. */
@RunWith(RobolectricTestRunner.class)
public class ManArtDetActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    private static RecyclerView medida(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    @Test
    public void listaLosArticulosDeUnAlmacenYDesactivaUno() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("LOGISTICA", "Articulos");
        ManArtDetActivity art = Robolectric.buildActivity(ManArtDetActivity.class, opcion).setup().get();
        RecyclerView arbol = art.findViewById(R.id.lista_nodos);
        esperar(() -> MenuAlmacen.fila(medida(arbol), "ALMACEN PRINCIPAL") != null);
        System.out.println("PANTALLA\n" + StartSupport.pantalla(art));
        System.out.println("DIALOGO\n" + StartSupport.dialogo());
        MenuAlmacen.fila(medida(arbol), "ALMACEN PRINCIPAL").findViewById(R.id.tv_button).performClick();
        ListView activos = art.findViewById(R.id.list_activos);
        esperar(() -> activos.getAdapter() != null && activos.getAdapter().getCount() == 2);
        System.out.println("PANTALLA\n" + StartSupport.pantalla(art));
        View fila = activos.getAdapter().getView(1, null, activos);
        System.out.println("FILA " + StartSupport.textos(fila));
        fila.findViewById(R.id.icon).performClick();
        esperar(() -> true);
        Thread.sleep(1500);
        esperar(() -> true);
        System.out.println("MODAL\n" + StartSupport.dialogo());
    }
}
