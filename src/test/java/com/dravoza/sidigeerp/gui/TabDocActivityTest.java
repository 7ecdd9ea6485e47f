/*
 * Robolectric tests of TabDocActivity, the date-filtered document board, opened through the
 * "Documentos por fecha" option of the VENTAS menu. The first test fills both date fields of the
 * filter dialog with the date pickers, checks that the list shows the one matching document, then
 * picks that row and runs its "Registrar visita" event through two dialogs. That event screen is
 * built from the started intent, and the test checks the request StandinERP received on
 * "newevent". The second test recreates the activity while a picker is open. StandinERP runs once
 * for the whole class, and elegirFecha and editTexts are the helpers that drive the dialogs.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.util.IntentHelper;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The board with date filters; pick a range, choose a document and start its event. */
@RunWith(RobolectricTestRunner.class)
public class TabDocActivityTest {

    /**
     * Started once before both tests, so they share its data; the board queries it as soon as it
     * is set up.
     */
    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    /**
     * Stopped only after every test of the class has run.
     */
    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void filtraPorFechasYGeneraUnEventoDelDocumento() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("VENTAS", "Documentos por fecha");
        TabDocActivity tablero = Robolectric.buildActivity(TabDocActivity.class, opcion).setup().get();

        tablero.findViewById(R.id.filtrar).performClick();
        List<EditText> fechas = new ArrayList<>();
        // editTexts walks the dialog's view tree depth-first, so index 0 is the first date field
        // in layout order and index 1 the second; the assertion below confirms index 0 took the
        // start date.
        editTexts(StartSupport.ultimoDialogo().getWindow().getDecorView(), fechas);
        // Captured now because each date picker opens a dialog of its own, after which
        // ultimoDialogo would no longer return the filter dialog.
        DialogInterface filtro = StartSupport.ultimoDialogo();
        // Months are zero-based as in DatePickerDialog.updateDate, so this range runs from 1 to 7
        // January 2025.
        elegirFecha(tablero, fechas.get(0), 2025, 0, 1);
        elegirFecha(tablero, fechas.get(1), 2025, 0, 7);
        assertEquals("01/01/2025", fechas.get(0).getText().toString());
        ((android.app.AlertDialog) filtro).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ListView lista = tablero.findViewById(R.id.lvTabDoc);
        // The list's adapter is set only once the query answers, so the test waits for it before
        // counting.
        esperar(() -> lista.getAdapter() != null);
        assertEquals(1, lista.getAdapter().getCount());
        assertTrue(lista.getAdapter().getItem(0).toString().contains("0000000001"));

        // Building the row view with getView lets performItemClick select row 0 the way a tap
        // would.
        lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
        tablero.findViewById(R.id.consultar).performClick();
        TabDocListActivityTest.conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Registrar visita").performClick();
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted on the main looper, so the event screen's start is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent evento = shadowOf(tablero).getNextStartedActivity();
        assertEquals(GenerarEventoActivity.class.getName(), evento.getComponent().getClassName());
        // The chosen event and the selected row travel in IntentHelper's static fields, so they
        // are checked there and not in the intent's extras.
        assertEquals("VISITA", IntentHelper.selectedMaetab.getDesAux2());
        assertEquals("0000000001", IntentHelper.staticListOfSelectedItems.get(0).get("NumDoc"));
        GenerarEventoActivity form = Robolectric.buildActivity(GenerarEventoActivity.class, evento).setup().get();
        form.findViewById(R.id.enviar).performClick();
        // The send answers asynchronously; the wait ends once the request body carries the
        // document number.
        esperar(() -> StandinERP.recibido("newevent").contains("0000000001"));
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"CodDoc\":\"PED\"") && enviado.contains("\"TipEve\":\"PEDVISITA\""));
    }

    /** The screen turned while the date picker is open: the board comes back, without the picker. */
    @Test
    public void giraConElSelectorDeFechaAbierto() throws Exception {
        // The controller is kept, not only the activity, because recreate needs it.
        ActivityController<TabDocActivity> c = Robolectric.buildActivity(TabDocActivity.class,
                MenuAlmacen.abrirOpcion("VENTAS", "Documentos por fecha")).setup();
        c.get().findViewById(R.id.filtrar).performClick();
        List<EditText> fechas = new ArrayList<>();
        editTexts(StartSupport.ultimoDialogo().getWindow().getDecorView(), fechas);
        fechas.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate destroys the activity and builds it again, as a screen rotation does.
        c.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(c.get().findViewById(R.id.filtrar) != null);
        assertTrue(c.get().getSupportFragmentManager().findFragmentByTag("DatePicker") == null);
    }

    /**
     * Taps the field, idles so the picker's fragment is shown, and finds it under the tag
     * "DatePicker". It then sets the date and confirms, idling again so the picked date is written
     * into the field; a missing fragment makes the cast chain throw.
     */
    private static void elegirFecha(TabDocActivity tablero, EditText campo, int anio, int mes, int dia) {
        campo.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment f = (DialogFragment) tablero.getSupportFragmentManager().findFragmentByTag("DatePicker");
        DatePickerDialog d = (DatePickerDialog) f.getDialog();
        d.updateDate(anio, mes, dia);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Collects every EditText under v in pre-order, the parent before its children and children
     * from first to last.
     */
    private static void editTexts(View v, List<EditText> out) {
        if (v instanceof EditText) out.add((EditText) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) editTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
