/*
 * Drives MntPeriodosActivity under Robolectric against the StandinERP server, which is started
 * once for the class. One test adds a period through the add form, then checks the list count and
 * the body posted to periodo/guardarperiodo. The other ticks the close flag on the first listed
 * period, checks that it was posted and that the period comes back ticked, then adds two shifts on
 * the third tab, picking a local for the first one through a search dialog, and checks each shift
 * row's text. Both tests open the screen with the Intent from MenuAlmacen.abrirOpcion, and they
 * wait on the screen's titles or adapter before acting or asserting.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The monthly periods: the list from the server, a new period saved, and a period closed. */
@RunWith(RobolectricTestRunner.class)
public class MntPeriodosActivityTest {

    /**
     * Runs once before any test, so both tests post to the same started server, whose received
     * bodies recibido later reads back.
     */
    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    /**
     * Stops the server after the last test of the class.
     */
    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void creaUnPeriodoMensual() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("FINANZAS", "Periodos");
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first load has begun before findViewById is used.
        MntPeriodosActivity pantalla = Robolectric.buildActivity(MntPeriodosActivity.class, opcion).setup().get();
        TextView titulo = pantalla.findViewById(R.id.titulo_PeriodCont);
        // The title holds the row count as "LISTA : [ n ]". A count of 1 before the add shows the
        // server's list is on screen, and 2 after the save shows the list was reloaded with the
        // new period.
        esperar(() -> titulo.getText().toString().equals("LISTA : [ 1 ]"));

        pantalla.findViewById(R.id.btn_addPeriodCont).performClick();
        // ultimoDialogo gives the form the add button just opened. The month is typed as "02" so
        // the posted value can be checked with its leading zero.
        AlertDialog form = StartSupport.ultimoDialogo();
        ((EditText) form.findViewById(R.id.edtAnoPer)).setText("2025");
        ((EditText) form.findViewById(R.id.edtMesPer)).setText("02");
        ((EditText) form.findViewById(R.id.edtDesPer)).setText("FEBRERO 2025");
        form.findViewById(R.id.BtnGuardar).performClick();
        esperar(() -> titulo.getText().toString().equals("LISTA : [ 2 ]"));
        String enviado = StandinERP.recibido("periodo/guardarperiodo");
        // The assertion message is the posted body itself; the month must arrive as the string
        // "02" and the description under the DesPer key.
        assertTrue(enviado, enviado.contains("\"mes\":\"02\"") && enviado.contains("\"DesPer\":\"FEBRERO 2025\""));
    }

    @Test
    public void cierraElPeriodoDeEnero() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("FINANZAS", "Periodos");
        MntPeriodosActivity pantalla = Robolectric.buildActivity(MntPeriodosActivity.class, opcion).setup().get();
        ListView lista = pantalla.findViewById(R.id.listPeriodCont);
        // Waits for an adapter with at least one row and keeps that adapter object, so the reload
        // after the save can be seen as a different adapter.
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        ListAdapter antes = lista.getAdapter();
        // populateItems lays the adapter's rows out as child views; without it getChildAt would
        // have no row to read or click.
        shadowOf(lista).populateItems();
        // The first row must be January 2025, so the edit below acts on that period.
        assertTrue(StartSupport.textos(lista.getChildAt(0)).contains("2025 - 01 | ENERO 2025"));
        lista.getChildAt(0).findViewById(R.id.btnEditar).performClick();
        AlertDialog form = StartSupport.ultimoDialogo();
        // The click toggles the close flag from its loaded state, so the posted ChkFlkCrr true
        // depends on January arriving open.
        form.findViewById(R.id.cbFlkCrr).performClick();
        form.findViewById(R.id.BtnGuardar).performClick();
        // The row count does not change on this save, so the new adapter object is the sign that
        // the list was reloaded.
        esperar(() -> lista.getAdapter() != antes);
        String enviado = StandinERP.recibido("periodo/guardarperiodo");
        assertTrue(enviado, enviado.contains("\"ChkFlkCrr\":true") && enviado.contains("\"mes\":\"01\""));

        // Rows are laid out again from the new adapter before the first row's form is reopened,
        // and that form must now show the flag ticked.
        shadowOf(lista).populateItems();
        lista.getChildAt(0).findViewById(R.id.btnEditar).performClick();
        assertTrue(((CheckBox) StartSupport.ultimoDialogo().findViewById(R.id.cbFlkCrr)).isChecked());

        // Turnos: two new shifts for the open period, each with its opening amount
        ((TabLayout) pantalla.findViewById(R.id.tab)).getTabAt(2).select();
        // The shifts' title carries their count in the same "LISTA : [ n ]" form as the periods'
        // title.
        TextView turnos = pantalla.findViewById(R.id.titulo_TurUsuSis);
        for (int n = 1; n <= 2; n++) {
            // The previous dialog is kept so that the wait passes only for a newly opened form
            // holding edtIniMn, not for the period form still returned by ultimoDialogo.
            AlertDialog previo = StartSupport.ultimoDialogo();
            pantalla.findViewById(R.id.btn_addTurUsuSis).performClick();
            esperar(() -> StartSupport.ultimoDialogo() != previo && StartSupport.ultimoDialogo().findViewById(R.id.edtIniMn) != null);
            AlertDialog turno = StartSupport.ultimoDialogo();
            ((EditText) turno.findViewById(R.id.edtIniMn)).setText("150");
            if (n == 1) {   // the local: a search keeps the rows holding the typed text, then one is picked
                turno.findViewById(R.id.btnBsqCodLoc).performClick();
                // Of all dialogs shown, the reduce keeps the last one that holds listSubAlm, which
                // is the search opened by the local button.
                Dialog busca = ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(R.id.listSubAlm) != null).reduce((a, b) -> b).get();
                TextView total = busca.findViewById(R.id.titulo);
                // The count goes 1, then 0 for TERRAZA, then 1 for sal, so each search filters the
                // full list again instead of narrowing the previous result.
                esperar(() -> total.getText().toString().equals("LISTA : [ 1 ]"));
                ((EditText) busca.findViewById(R.id.txt_descripcion)).setText("TERRAZA");
                busca.findViewById(R.id.btn_search).performClick();
                esperar(() -> total.getText().toString().equals("LISTA : [ 0 ]"));
                ((EditText) busca.findViewById(R.id.txt_descripcion)).setText("sal");
                busca.findViewById(R.id.btn_search).performClick();
                esperar(() -> total.getText().toString().equals("LISTA : [ 1 ]"));
                ((ListView) busca.findViewById(R.id.listSubAlm)).performItemClick(null, 0, 0);
                // Picking the only remaining row writes its code, L01, into the shift form's local
                // field.
                assertEquals("L01", ((EditText) turno.findViewById(R.id.edtCodLoc)).getText().toString());
            }
            turno.findViewById(R.id.BtnGuardar).performClick();
            // With n at 1 and then 2, the title must reach LISTA : [ 1 ] and then LISTA : [ 2 ],
            // which assumes that the period starts with no shifts.
            String cuenta = "LISTA : [ " + n + " ]";
            esperar(() -> turnos.getText().toString().equals(cuenta));
            assertFalse(turno.isShowing());   // the saved shift's form closes
            // The 150 typed as text must be posted as the bare JSON number 150, not as a quoted
            // string.
            assertTrue(StandinERP.recibido("periodo/guardarturnosusu").contains("\"IniMn\":150"));
        }
        // each row shows its own number, the day's date and the user who sent it
        String hoy = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        // The shift rows are laid out before they are read, as was done for the periods.
        ListView listaTurnos = pantalla.findViewById(R.id.listTurUsuSis);
        shadowOf(listaTurnos).populateItems();
        // Row n-1 must show shift code n with today's date in dd/MM/yyyy, and the
        // StartSupport.USUARIO user with "----" as the close date.
        for (int n = 1; n <= 2; n++) {
            List<String> fila = StartSupport.textos(listaTurnos.getChildAt(n - 1));
            assertTrue(fila.toString(), fila.contains("Cod: " + n + " | F.Tur: " + hoy)
                    && fila.contains("Usu.: " + StartSupport.USUARIO + " | F.Cie: ----"));
        }
    }
}
