package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowDialog;

/** F2: a warehouse chosen in the tree, one of its articles edited, then disabled. */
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

    /** The open dialog that shows texto. */
    private static Dialog abierto(String texto) {
        Dialog hallado = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && StartSupport.textos(d.getWindow().getDecorView()).contains(texto)) hallado = d;
        }
        return hallado;
    }

    @Test
    public void editaYDesactivaUnArticuloDelAlmacen() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("LOGISTICA", "Articulos");
        ManArtDetActivity art = Robolectric.buildActivity(ManArtDetActivity.class, opcion).setup().get();
        RecyclerView arbol = art.findViewById(R.id.lista_nodos);
        esperar(() -> MenuAlmacen.fila(medida(arbol), "ALMACEN PRINCIPAL") != null);
        MenuAlmacen.fila(medida(arbol), "ALMACEN PRINCIPAL").findViewById(R.id.tv_button).performClick();
        ListView activos = art.findViewById(R.id.list_activos);
        esperar(() -> activos.getAdapter() != null && activos.getAdapter().getCount() == 2);
        assertEquals("2 - ALMACEN PRINCIPAL", ((TextView) art.findViewById(R.id.titulo_list_activos)).getText().toString());

        // The article's card opens its editor with the server's data.
        activos.getAdapter().getView(1, null, activos).findViewById(R.id.icon).performClick();
        esperar(() -> abierto("Enviar") != null && abierto("ACEITE VEGETAL 1L") != null);
        Dialog editor = abierto("Enviar");
        ((EditText) editor.findViewById(R.id.txt_DesArt)).setText("ACEITE VEGETAL 1L BOTELLA");
        RutaActivityTest.boton(editor.getWindow().getDecorView(), "Enviar").performClick();
        esperar(() -> abierto("Se actualizó el artículo con éxito.") != null);
        String enviado = StandinERP.recibido("actualizararticulo");
        assertTrue(enviado, enviado.contains("\"CodArt\":\"A0002\"") && enviado.contains("\"DesArt\":\"ACEITE VEGETAL 1L BOTELLA\""));
        RutaActivityTest.boton(editor.getWindow().getDecorView(), "Cancelar").performClick();

        art.findViewById(R.id.btn_disable_articulo).performClick();
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> ((TextView) art.findViewById(R.id.titulo_list_activos)).getText().toString().startsWith("1 - ")
                && ((TextView) art.findViewById(R.id.titulo_list_inactivos)).getText().toString().startsWith("1 - "));
        assertTrue(StandinERP.recibido("cambiarestadoarticulo").contains("\"flkact\":\"false\""));
    }
}
