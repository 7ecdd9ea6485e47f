/*
 * Tests editing a client opened from the online document's client search, with requests answered
 * by StandinERP, which starts once before the class and stops once after it. The editor helper
 * drives the order screen's client search and the row's Editar action, then returns the dialog
 * that holds the ViewPager. One test reads the first page, one fills and posts the goals page, and
 * one takes a photo on a route visit and then resets it on the editor's Adjuntos page.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A client edited from the online document's client search (its row's actions, Editar). */
@RunWith(RobolectricTestRunner.class)
public class EdicionAnexoTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** The client ANDES searched in the online document, its actions, Editar: the editor's dialog. */
    private static Dialog editor() throws Exception {
        PedidosActivityDir pantalla = Robolectric.buildActivity(PedidosActivityDir.class,
                PedidosActivityDirTest.abrirOpcion("VENTAS", "Documento en linea")).setup().get();
        // The order screen opens with a dialog of its own, so the search button is tapped only
        // once that dialog is gone.
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        pantalla.findViewById(R.id.BsqCodAne).performClick();
        AlertDialog busqueda = StartSupport.ultimoDialogo();
        ((EditText) busqueda.findViewById(R.id.nomAne)).setText("ANDES");
        busqueda.findViewById(R.id.btn_search).performClick();
        ListView clientes = busqueda.findViewById(R.id.listAnexo);
        // The ANDES search must bring back exactly one row, which is the one whose actions are
        // opened below.
        esperar(() -> clientes.getAdapter() != null && clientes.getAdapter().getCount() == 1);
        StartSupport.pausaEntreToques();
        clientes.getAdapter().getView(0, null, clientes).findViewById(R.id.btnAction).performClick();
        EventosTest.enDialogo("Editar").performClick();
        // A one-slot array lets the wait's lambda write the found dialog, since a lambda can only
        // capture effectively final locals.
        Dialog[] editor = {null};
        esperar(() -> {
            // Every shown dialog is scanned, and one that is still showing and holds a viewpager
            // counts as the editor; if several match, the last in the list wins.
            for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing() && d.findViewById(R.id.viewpager) != null) editor[0] = d;
            return editor[0] != null;
        });
        return editor[0];
    }

    /** The editor's first page shows the client read from the server. */
    @Test
    public void abreElClienteEnSuEditor() throws Exception {
        Dialog editor = editor();
        assertEquals("COMERCIAL LOS ANDES S.A.C.", ((EditText) editor.findViewById(R.id.nomAne)).getText().toString());
        assertEquals("AV. LOS PINOS 123", ((EditText) editor.findViewById(R.id.direccion)).getText().toString());
    }

    /** The goals page: a monthly goal in soles, confirmed, is posted for the client. */
    @Test
    public void generaLasMetasDelCliente() throws Exception {
        Dialog editor = editor();
        ((ViewPager) editor.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Idling the main looper briefly lets the page just selected build its views before
        // findViewById looks for them.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        ((Spinner) editor.findViewById(R.id.tipo_periodo)).setSelection(2);
        ((Spinner) editor.findViewById(R.id.xTipMon)).setSelection(2);
        ((EditText) editor.findViewById(R.id.inicio)).setText("2026");
        ((EditText) editor.findViewById(R.id.enero)).setText("1500");
        // A success dialog comes first and is closed with its positive button, and then the Si of
        // the confirmation under it sends the post.
        editor.findViewById(R.id.enviar).performClick();
        assertTrue(StartSupport.dialogo().contains("Generacion con Exito: 0 registros"));
        StartSupport.ultimoDialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Under it, the confirmation.
        EventosTest.enDialogo("Si").performClick();
        // The post is checked only after its reply dialog is shown, so no request is still running
        // when the next test starts.
        esperar(() -> !StandinERP.recibido("anexomntrest/generarmetas").isEmpty());
        esperar(() -> StartSupport.dialogo().contains("Las metas se generaron con exito."));   // the reply shown: no task left for the next test
        String metas = StandinERP.recibido("anexomntrest/generarmetas");
        // The body carries client 00000001, the January amount typed above as the first Monto
        // entry, and the currency S picked by the second spinner.
        assertTrue(metas, metas.contains("\"CodAne\":\"00000001\""));
        assertTrue(metas, metas.contains("\"Monto\":[\"1500\""));
        assertTrue(metas, metas.contains("\"xTipMon\":\"S\""));
    }

    /** A photo taken on a route visit's attachments page shows on the client's Adjuntos page: reset there drops it. */
    @Test
    public void reiniciarQuitaLaFotoTomada() throws Exception {
        RutaActivity ruta = Robolectric.buildActivity(RutaActivity.class, MenuAlmacen.abrirOpcion("CLIENTES", "Rutas en linea")).setup().get();
        ListView paradas = ruta.findViewById(R.id.listRutas);
        esperar(() -> paradas.getAdapter() != null && paradas.getAdapter().getCount() == 2);
        paradas.getAdapter().getView(0, null, paradas).findViewById(R.id.android_list_view_tutorial_with_example).performClick();
        ruta.findViewById(R.id.acciones).performClick();
        RutaActivityTest.boton(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Registrar visita").performClick();
        // The visit screen is built from the intent the route screen started.
        GenerarEventoActivity visita = Robolectric.buildActivity(GenerarEventoActivity.class, shadowOf(ruta).getNextStartedActivity()).setup().get();
        ((ViewPager) visita.findViewById(R.id.viewpager)).setCurrentItem(1);
        EventosTest.dibujar(visita).findViewById(R.id.btnCamara).performClick();
        // The camera's result is delivered as RESULT_OK with an 8 by 8 bitmap under the data
        // extra.
        shadowOf(visita).receiveResult(shadowOf(visita).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));

        // The photo taken on the visit must show on the editor's Adjuntos page at index 2, so the
        // state crosses screens.
        Dialog editor = editor();
        ((ViewPager) editor.findViewById(R.id.viewpager)).setCurrentItem(2);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        TextView estado = editor.findViewById(R.id.tvResultFoto);
        assertEquals("Se ha cargado una foto", estado.getText().toString());
        editor.findViewById(R.id.btnReset).performClick();
        assertEquals("No se ha cargado una foto", estado.getText().toString());
        // Reset clears the static GenEveActivity.fotoCad64 as well as the label, so a later screen
        // that reads it sees no photo.
        assertEquals("", GenEveActivity.fotoCad64);
    }
}
