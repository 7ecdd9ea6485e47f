package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Pagos;
import com.dravoza.sidigeerp.bean.Tabla;
import com.dravoza.sidigeerp.dao.DBSQLiteHelper;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.task.ImportTask;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Collect a client's pending document offline and show its receipt. */
@RunWith(RobolectricTestRunner.class)
public class PagosActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** Behind the login, with the route's tables brought in as RutaActivity imports them. */
    static LoginActivity entrarConRuta(String... tablas) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The company DB helper is a static singleton: a fresh one on this test's files.
        DBSQLiteHelper.limpiar(login, "empresa" + StartSupport.ID_SRV + ".sqlite");
        // Login must come before the import, since the ImportTask below takes the password of the
        // session user from UsuarioDAO.
        StartSupport.entrar(login);
        ArrayList<Tabla> lista = new ArrayList<>();
        for (String t : tablas) lista.add(new Tabla(t, false, null, false));
        // A one-element array lets the anonymous callback set a flag the test thread can poll; a
        // plain final boolean could not be changed from inside it.
        final boolean[] listo = {false};
        new ImportTask(0.0, 0.0, true, login, StandinERP.USUARIO,
                UsuarioDAO.getInstance(login).getSesionUsuario().getPasUsu(), lista, new ImportTask.ImportEvent() {
            @Override
            public void importar(String msj) {
                listo[0] = true;
            }

            @Override
            public void error(String msj) {
                // An import error fails the test at once with its message instead of leaving the
                // wait to run until it gives up.
                fail(msj);
            }
        }).execute();
        // execute runs the import asynchronously; the helper returns only once importar has been
        // called back.
        esperar(() -> listo[0]);
        return login;
    }

    /** Menu, module ADMINISTRACION, "Importar / exportar", Exportar (ServiceExport); returns when the export has ended. */
    static MainActivity exportar() {
        MainActivity main = MenuAlmacen.tocarOpcion("ADMINISTRACION", "Importar / exportar");
        // The neutral button of the import/export dialog is the Exportar choice.
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ServiceExport exportacion = Robolectric.buildActivity(ServiceExport.class, MenuAlmacen.abierta(main, ServiceExport.class)).setup().get();
        // The export is over when its activity finishes itself, so that is what the wait polls.
        esperar(exportacion::isFinishing);
        return main;
    }

    /**
     * The delivery user brings the day's route tables (the clients' pending documents) in, opens "Cobranzas"
     * (BANCOSAPK) from the menu, types the client's name and collects JUAN PEREZ's FAC-F001-0000101 in cash.
     */
    static PagosActivity cobrarEnEfectivo() throws Exception {
        RutaActivityOfflineTest.importarRuta();
        PagosActivity pantalla = Robolectric.buildActivity(PagosActivity.class, MenuAlmacen.opcion("FINANZAS", "Cobranzas")).setup().get();
        AutoCompleteTextView cliente = pantalla.findViewById(R.id.anexos_search_list);
        // Of the two clients "ROSA" finds, the one tapped (the second) is shown.
        cliente.setText("ROSA");
        // Calling the item listener by hand with position 1 stands for a tap on the second
        // suggestion; parent and view are passed as null.
        cliente.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertTrue(((TextView) pantalla.findViewById(R.id.tvPago_Cliente)).getText().toString().startsWith("ROSA HUAMAN TORRES"));
        cliente.setText("JUAN");
        cliente.getOnItemClickListener().onItemClick(null, null, 0, 0);

        assertTrue(((TextView) pantalla.findViewById(R.id.tvPago_Cliente)).getText().toString().startsWith("JUAN PEREZ QUISPE"));
        // The total shown is that of the chosen client's pending documents in local currency,
        // 118.0, the same amount the stored payment must carry.
        assertEquals("Total MN : 118.0", ((TextView) pantalla.findViewById(R.id.tvPago_total)).getText().toString());

        // Position 0 selects the pending document that the confirmation dialog must then name.
        shadowOf((ListView) pantalla.findViewById(R.id.listPagos)).performItemClick(0);
        Spinner forPag = pantalla.findViewById(R.id.spnForPag);
        // The spinner holds Maetabdet rows; the loop selects the one whose code is EFE, and if
        // none matched the selection would stay as it was.
        for (int i = 0; i < forPag.getCount(); i++) {
            if ("EFE".equals(((Maetabdet) forPag.getItemAtPosition(i)).getCodIte())) forPag.setSelection(i);
        }
        pantalla.findViewById(R.id.btn_next).performClick();
        assertTrue(StartSupport.dialogo().contains("FAC-F001-0000101"));
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The save posts its toast through the main looper, which must be idled before the latest
        // toast can be read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pago guardado", ShadowToast.getTextOfLatestToast());
        return pantalla;
    }

    @Test
    public void cobraDesdeElMenuUnDocumentoPendienteEnEfectivo() throws Exception {
        PagosActivity pantalla = cobrarEnEfectivo();
        // Queried with null filters, exactly one payment of 118.0 must be stored after a single
        // confirm.
        List<Pagos> pagos = DocDAO.getInstance(pantalla).getPagos(null, null);
        assertEquals(1, pagos.size());
        assertEquals(118.0, pagos.get(0).getMonto(), 0.001);

        // The receipt screen is the one the save started; its intent is taken from the collections
        // screen and built by hand.
        Intent recibo = MenuAlmacen.abierta(pantalla, ImprimirPagoActivity.class);
        ImprimirPagoActivity imp = Robolectric.buildActivity(ImprimirPagoActivity.class, recibo).setup().get();
        String texto = StartSupport.pantalla(imp);
        assertTrue(texto, texto.contains("FAC-F001-0000101"));
        assertTrue(texto, texto.contains("JUAN PEREZ QUISPE"));
        assertTrue(texto, texto.contains("EFECTIVO - PAGO EFECTIVO"));
        assertTrue(texto, texto.contains("118.00"));

        // Later, with a connection: Importar / exportar, Exportar sends it (SOAP PagosPorAPK).
        MainActivity main = exportar();
        esperar(() -> DocDAO.getInstance(main).getPagosExp().isEmpty());
        assertTrue(StandinERP.recibido("").contains("F001-0000101"));
    }
}
