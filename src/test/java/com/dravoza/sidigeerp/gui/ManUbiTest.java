/*
 * Walks the warehouse location tree screen (ManUbi) against a StandinERP server restarted for each
 * test. abrirZona opens the company node and then ZONA A, waiting after each tap because every
 * opened node fetches its children from the server. fila finds a tree row by its exact label
 * through MenuAlmacen.fila. The tests cover browsing, editing a location through its form, and the
 * tree's selection mode opened from a reservation. That mode queries availability and history over
 * a date and time range chosen in dialogs. Results are read from the requests StandinERP recorded,
 * its stored collection, and the HTML loaded into the dialogs' web view.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.Maetabdet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.util.concurrent.TimeUnit;

/** The warehouse's locations as a tree; opening a node brings its locations from the server. */
@RunWith(RobolectricTestRunner.class)
public class ManUbiTest {

    @Before
    public void iniciar() throws Exception {
        StandinERP.iniciar();   // fresh seed data for each test: one of them edits a location
    }

    @After
    public void detener() {
        StandinERP.detener();
    }

    @Test
    public void recorreElArbolDeUbicaciones() throws Exception {
        // The intent that the LOGISTICA menu's Ubicaciones option would start.
        Intent opcion = MenuAlmacen.abrirOpcion("LOGISTICA", "Ubicaciones");
        ManUbi pantalla = Robolectric.buildActivity(ManUbi.class, opcion).setup().get();
        abrirZona(pantalla);
        // Opening the zone asks the server for the children of key 1200, the code shown in the
        // zone's label.
        assertTrue(StandinERP.recibido("obtenerubicaciones").contains("\"key\":\"1200\""));
    }

    /** Editar on a location opens its form with the location read from the server; its warehouse is picked by a tap on its row; the change is kept. */
    @Test
    public void editaUnaUbicacion() throws Exception {
        ManUbi pantalla = Robolectric.buildActivity(ManUbi.class, MenuAlmacen.abrirOpcion("LOGISTICA", "Ubicaciones")).setup().get();
        abrirZona(pantalla);
        // The row's edit button starts the form; MenuAlmacen.abierta supplies the intent that the
        // tree screen started.
        fila(pantalla, "ESTANTE A02 - (1201) - Alm: [ ALM01 ]").findViewById(R.id.tv_button_edit).performClick();
        EdicionUbicacionActivity edicion = Robolectric.buildActivity(EdicionUbicacionActivity.class,
                MenuAlmacen.abierta(pantalla, EdicionUbicacionActivity.class)).setup().get();
        EditText nombre = edicion.findViewById(R.id.desUbi);
        // The name field fills only after the location is read from the server.
        esperar(() -> nombre.getText().toString().equals("ESTANTE A02"));
        nombre.setText("ESTANTE A02 FRIO");
        edicion.findViewById(R.id.BtnCodSubAlm).performClick();
        ListView almacenes = ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2).findViewById(R.id.listData);   // shown before its progress dialog
        // The picker must list all three warehouses before a row is tapped.
        esperar(() -> almacenes.getAdapter() != null && almacenes.getAdapter().getCount() == 3);
        almacenes.performItemClick(almacenes.getAdapter().getView(2, null, almacenes), 2, 2);   // ALM02
        edicion.findViewById(R.id.btn_guardar).performClick();
        // Waits for the save request carrying the new name.
        esperar(() -> StandinERP.recibido("nuevaubicacion").contains("ESTANTE A02 FRIO"));
        esperar(() -> StartSupport.dialogo().contains("Se actualizó la ubicación con éxito."));   // the reply shown: no task left for the next test
        // The request keeps the location code 1201 and its zone 1200.
        assertTrue(StandinERP.recibido("nuevaubicacion").contains("\"IdUbi\":\"1201\",\"CodZon\":\"1200\""));
        assertTrue(StandinERP.recibido("nuevaubicacion").contains("\"CodSubAlm\":\"ALM02\""));
        // The server's stored location must hold the new description, not just the request that
        // was sent.
        assertTrue(standin.ErpStandIn.coleccion("ubicaciones").toString().contains("\"Descripcion\":\"ESTANTE A02 FRIO\",\"Tipo\":\"2\",\"Codigo\":\"1201\""));
    }

    /**
     * From the location tree in selection mode (the reservation form's location search): the availability of two
     * ticked locations between the dates picked in its dialog, then one location's history up to 11:50 PM.
     */
    @Test
    public void disponibilidadDeDosUbicacionesEntreFechasElegidas() throws Exception {
        Activity reserva = Tablero.pantalla(Tablero.items("GUI", 0), "Reservar", EventoReservaActivity.class);
        // The reservation screen is ready once its guide row is shown.
        esperar(() -> EventosTest.vista(reserva, "GUI-0000000001 - 09/01/2025") != null);
        EventosTest.buscarUbicacion(reserva).performClick();
        // The location search opens ManUbi in selection mode, built from the intent the
        // reservation screen started.
        ManUbi pantalla = Robolectric.buildActivity(ManUbi.class, MenuAlmacen.abierta(reserva, ManUbi.class)).setup().get();
        abrirZona(pantalla);
        // Ticks the checkbox of A02 (1201).
        fila(pantalla, "ESTANTE A02 - (1201) - Alm: [ ALM01 ]").findViewById(R.id.selectedUbi).performClick();
        // The zone closed and opened again: only the chosen location shows a tick.
        String zona = "ZONA A - (1200) - Alm: [ ALM01 ]";
        fila(pantalla, zona).performClick();
        // Collapsing the zone removes its children from the tree, so A01 disappears.
        esperar(() -> fila(pantalla, "ESTANTE A01 - (1204) - Alm: [ ALM01 ]") == null);
        fila(pantalla, zona).performClick();
        esperar(() -> fila(pantalla, "ESTANTE A01 - (1204) - Alm: [ ALM01 ]") != null);
        for (String f : new String[]{zona, "ESTANTE A01 - (1204) - Alm: [ ALM01 ]", "ESTANTE A02 - (1201) - Alm: [ ALM01 ]", "ESTANTE A03 - (1203) - Alm: [ ALM01 ]"}) {
            // For each row, checked must equal whether its label contains 1201: A02 stays ticked
            // and the zone and the other shelves stay clear.
            assertEquals(f, f.contains("1201"), ((CheckBox) fila(pantalla, f).findViewById(R.id.selectedUbi)).isChecked());
        }
        View a03 = fila(pantalla, "ESTANTE A03 - (1203) - Alm: [ ALM01 ]").findViewById(R.id.selectedUbi);
        // A second tick, so 1201 and 1203 are selected.
        a03.performClick();

        pantalla.findViewById(R.id.btn_disponibilidad).performClick();
        // The availability dialog is the latest one once it holds the start-date button.
        esperar(() -> StartSupport.ultimoDialogo().findViewById(R.id.BsqFecIni) != null);
        AlertDialog consulta = StartSupport.ultimoDialogo();
        elegirFecha(consulta, R.id.BsqFecIni, 6, "08:00:00 AM");
        elegirFecha(consulta, R.id.BsqFecFin, 8, "11:50:00 PM");
        // tocar lets two seconds of the main looper pass first, so the search button does not drop
        // the tap as too quick.
        tocar(consulta.findViewById(R.id.btn_search));
        esperar(() -> cargado(consulta).contains("ESTANTE A03"));
        assertTrue(cargado(consulta).contains("ESTANTE A02"));
        // The ticked codes go joined by commas, and the times go in 24-hour form, so 11:50 PM
        // becomes 23:50:00.
        assertTrue(StandinERP.recibido("obtenerdisponibilidadreserva").contains(
                "\"desde\":\"20250106 08:00:00\",\"hasta\":\"20250108 23:50:00\",\"ubicacion\":\"1201,1203\""));

        consulta.findViewById(R.id.BtnCancelar).performClick();
        // Unticking A03 leaves only 1201, the location the history query is then sent for.
        a03.performClick();
        pantalla.findViewById(R.id.btn_historico).performClick();
        esperar(() -> StartSupport.ultimoDialogo().findViewById(R.id.BsqFecIni) != null);
        AlertDialog historico = StartSupport.ultimoDialogo();
        elegirFecha(historico, R.id.BsqFecIni, 6, "08:00:00 AM");
        elegirFecha(historico, R.id.BsqFecFin, 8, "11:50:00 PM");
        tocar(historico.findViewById(R.id.btn_search));
        // The history must show reservation 0000000001.
        esperar(() -> cargado(historico).contains("0000000001"));
        assertTrue(StandinERP.recibido("obtenerdisponibilidadreserva").contains(
                "\"desde\":\"20250106 08:00:00\",\"hasta\":\"20250108 23:50:00\",\"ubicacion\":\"1201\""));
    }

    /** A date button of the dialog: day dia of January 2025 at hora, accepted. */
    private static void elegirFecha(AlertDialog dialogo, int boton, int dia, String hora) {
        // The date button opens the selector dialog, which becomes the latest AlertDialog.
        tocar(dialogo.findViewById(boton));
        AlertDialog selector = StartSupport.ultimoDialogo();
        ((DatePicker) selector.findViewById(R.id.dp)).updateDate(2025, 0, dia);
        // The hour items are Maetabdet rows whose item code is the hour text; the last match is
        // selected, and if none matches the default stays.
        Spinner horas = selector.findViewById(R.id.SpnHours);
        for (int i = 0; i < horas.getCount(); i++) {
            if (((Maetabdet) horas.getItemAtPosition(i)).getCodIte().equals(hora)) horas.setSelection(i);
        }
        // Accepting writes the chosen date and hour back to the button's dialog.
        selector.findViewById(R.id.btnAceptar).performClick();
    }

    /** A tap a second after the last one (the dialog's buttons ignore quicker taps). */
    private static void tocar(View boton) {
        // Advances the main looper clock by two seconds and runs the tasks due in that time before
        // the click.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        boton.performClick();
    }

    /** The HTML the dialog's web view shows. */
    private static String cargado(AlertDialog dialogo) {
        // Only the last loadDataWithBaseURL call counts; before any call it is null, and the empty
        // string makes esperar keep polling.
        ShadowWebView.LoadDataWithBaseURL html = shadowOf((WebView) dialogo.findViewById(R.id.webViewDetalle)).getLastLoadDataWithBaseURL();
        return html == null ? "" : html.data;
    }

    /** Opens the company node, then ZONA A, until its locations show. */
    private static void abrirZona(ManUbi pantalla) {
        // The company root row appears only after the first server reply.
        esperar(() -> fila(pantalla, "DISTRIBUIDORA DEMO S.A.C.") != null);
        fila(pantalla, "DISTRIBUIDORA DEMO S.A.C.").performClick();
        String zona = "ZONA A - (1200) - Alm: [ ALM01 ]";
        // The zone appears once the company node's children have arrived.
        esperar(() -> fila(pantalla, zona) != null);
        fila(pantalla, zona).performClick();
        // A01 showing means the zone's locations have loaded.
        esperar(() -> fila(pantalla, "ESTANTE A01 - (1204) - Alm: [ ALM01 ]") != null);
    }

    private static View fila(ManUbi pantalla, String texto) {
        // The tree's RecyclerView; MenuAlmacen.fila returns null when no row has that text, which
        // the waits use as not yet shown.
        RecyclerView arbol = pantalla.findViewById(R.id.lista_nodos);
        return MenuAlmacen.fila(arbol, texto);
    }
}
