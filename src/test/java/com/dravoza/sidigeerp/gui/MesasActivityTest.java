package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The restaurant tables board of the local, from the menu; a free table opens a new order for its guests. */
@RunWith(RobolectricTestRunner.class)
public class MesasActivityTest {

    /** Each test on the stand-in's seed tables: the board shows the tables the stand-in keeps. */
    @Before
    public void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @After
    public void detener() {
        StandinERP.detener();
    }

    @Test
    public void muestraLasMesasDelLocalYAbreUnaLibre() throws Exception {
        // The launch intent is kept in the static field so receiveResult below can match it as the
        // request the board answers.
        tablero = PedidosActivityDirTest.abrirOpcion("VENTAS", "Mesas");
        MesasActivity pantalla = Robolectric.buildActivity(MesasActivity.class, tablero).setup().get();
        TextView titulo = pantalla.findViewById(R.id.tv_lista_mesas);
        // The title shows the location name only once the tables have loaded.
        esperar(() -> titulo.getText().toString().contains("SALON"));
        // The seed gives three rows: the location header, then MESA 1 and MESA 2.
        String mesas = mesas(pantalla, 3);
        assertTrue(mesas, mesas.contains("MESA 1") && mesas.contains("LIB - (4 Sillas)"));
        ListView lista = pantalla.findViewById(R.id.listView1);

        // Row 1 is the first table after the header; a click on its layout opens the table's
        // action dialog.
        lista.getAdapter().getView(1, null, lista).findViewById(R.id.layout).performClick();
        assertTrue(StartSupport.dialogo().contains("Nuevo"));

        // Nuevo, then the number of guests: the board hands back a new order for that table.
        pulsar("Nuevo");
        AlertDialog pax = StartSupport.ultimoDialogo();
        ((EditText) pax.findViewById(R.id.txt_nument02)).setText("3");
        // The search button confirms the number of guests; the board then finishes at once with
        // the new-order intent.
        pax.findViewById(R.id.btn_search).performClick();
        assertTrue(pantalla.isFinishing());
        assertEquals(2, shadowOf(pantalla).getResultCode());
        Intent pedido = shadowOf(pantalla).getResultIntent();
        assertEquals("NEW", pedido.getStringExtra("MODE"));
        assertEquals("M01", pedido.getStringExtra("IdMesa"));
        assertEquals("3", pedido.getStringExtra("NumEnt02"));

        // The menu opens the order; saved, it carries its table and guests, and the board shows the table taken by it.
        shadowOf(PedidosActivityDirTest.menu).receiveResult(tablero, 2, pedido);
        // The next activity the menu starts after receiving the result is the order screen, which
        // is built here.
        PedidosActivityDir doc = Robolectric.buildActivity(PedidosActivityDir.class,
                shadowOf(PedidosActivityDirTest.menu).getNextStartedActivity()).setup().get();
        // The test waits for the order screen's loading dialog to close before filling in the
        // order.
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        PedidosActivityDirTest.elegirClienteYArticulo(doc, "ACEITE");
        doc.findViewById(R.id.btn_save).performClick();
        esperar(() -> StartSupport.dialogo().contains("Imprimir pdf"));
        JSONObject enviado = PedidosActivityDirTest.ultimoDocumento();
        assertEquals("M01", enviado.getString("IDMESA"));
        assertEquals("3", enviado.getString("NUMENT02"));
        // The generarpdf body is trimmed and parsed as JSON to get the saved order's number, which
        // the board then shows after PEDL-.
        String numDoc = new JSONObject(StandinERP.recibido("generarpdf").trim()).getString("NumDoc");
        // A fresh board built from the same intent reloads the tables, so MESA 1 now appears
        // occupied, with the customer and the order number.
        mesas = mesas(Robolectric.buildActivity(MesasActivity.class, tablero).setup().get(), 3);
        assertTrue(mesas, mesas.contains("MESA 1 - COMERCIAL LOS ANDES S.A.C. OCU - (4 Sillas) / PEDL-" + numDoc));
    }

    /** The board's rows (a location's header, then its tables), one a line, once it shows that many rows. */
    static String mesas(MesasActivity pantalla, int filas) {
        ListView mesas = pantalla.findViewById(R.id.listView1);
        // Rows are read only once the adapter exists and holds exactly filas rows. Each row's
        // texts are joined with spaces, for example "MESA 1 LIB - (4 Sillas)", and rows are
        // separated by newlines.
        esperar(() -> mesas.getAdapter() != null && mesas.getAdapter().getCount() == filas);
        String texto = "";
        for (int i = 0; i < mesas.getAdapter().getCount(); i++) {
            texto += String.join(" ", StartSupport.textos(mesas.getAdapter().getView(i, null, mesas))) + "\n";
        }
        return texto;
    }

    /**
     * The intent of the latest board opened from the menu; receiveResult needs it to route the
     * board's result, and the board is rebuilt from it.
     */
    static Intent tablero;

    /** The board of the menu's option, once its tables are shown; a tap on the table at row fila opens its actions. */
    static MesasActivity abrirMesa(int fila) throws Exception {
        tablero = PedidosActivityDirTest.abrirOpcion("VENTAS", "Mesas");
        MesasActivity pantalla = Robolectric.buildActivity(MesasActivity.class, tablero).setup().get();
        ListView mesas = pantalla.findViewById(R.id.listView1);
        // The seed layout has three rows: a header and two tables.
        esperar(() -> mesas.getAdapter() != null && mesas.getAdapter().getCount() == 3);
        mesas.getAdapter().getView(fila, null, mesas).findViewById(R.id.layout).performClick();
        return pantalla;
    }

    /** Clicks the button with that text in the latest dialog. */
    static void pulsar(String texto) {
        // Searches the touchable views of the latest dialog's window and clicks the first one
        // whose texts contain the label. If none matches, an AssertionError reports the dialog's
        // text.
        for (View v : StartSupport.ultimoDialogo().getWindow().getDecorView().getTouchables()) {
            if (StartSupport.textos(v).contains(texto)) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("sin boton " + texto + ": " + StartSupport.dialogo());
    }

    @Test
    public void editaElPedidoDeUnaMesaOcupada() throws Exception {
        // Row 2 is MESA 2, which the seed holds occupied with order PEDL-0000000010.
        MesasActivity pantalla = abrirMesa(2);
        ListView mesas = pantalla.findViewById(R.id.listView1);
        String fila = String.join(" ", StartSupport.textos(mesas.getAdapter().getView(2, null, mesas)));
        assertTrue(fila, fila.contains("CONSUMO EN MESA") && fila.contains("PEDL-0000000010"));

        // An occupied table offers its order for editing, in the user's shift.
        pulsar("Editar");
        assertTrue(pantalla.isFinishing());
        assertEquals(2, shadowOf(pantalla).getResultCode());
        Intent pedido = shadowOf(pantalla).getResultIntent();
        assertEquals("EDIT", pedido.getStringExtra("MODE"));
        // VALUE gives the document type and number joined by ";", and IDTUR gives the user's
        // shift.
        assertEquals("PEDL;0000000010", pedido.getStringExtra("VALUE"));
        assertEquals("T01", pedido.getStringExtra("IDTUR"));
        assertEquals("M02", pedido.getStringExtra("IdMesa"));

        // The menu opens that order, in edit mode, as the board option's online document.
        shadowOf(PedidosActivityDirTest.menu).receiveResult(tablero, 2, pedido);
        Intent documento = shadowOf(PedidosActivityDirTest.menu).getNextStartedActivity();
        assertEquals(PedidosActivityDir.class.getName(), documento.getComponent().getClassName());
        // OPCION_PARAM1 carries the document type, PEDL, that the order screen opens.
        assertEquals("PEDL", documento.getStringExtra("OPCION_PARAM1"));
        PedidosActivityDir doc = Robolectric.buildActivity(PedidosActivityDir.class, documento).setup().get();
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        java.util.List<String> textos = StartSupport.textos(doc.getWindow().getDecorView());
        // The title marks edit mode with the type and number, and A0002 is among the order's
        // texts.
        assertTrue(textos.toString(), textos.contains(" Edicion [ PEDL - 0000000010 ]") && textos.contains("A0002"));
        // The order's quantity of oil, and its rice among the lines of the detail, ticked with its quantity.
        assertEquals("2.0", ((EditText) doc.findViewById(R.id.cantot)).getText().toString());
        // The detail is HTML loaded into a WebView, so the test reads the last data loaded and
        // looks for the rice line with a checked box.
        String detalle = shadowOf((android.webkit.WebView) doc.findViewById(R.id.webViewDetalle)).getLastLoadDataWithBaseURL().data;
        assertTrue(detalle, detalle.contains("ARROZ EXTRA 5KG") && detalle.contains("checked"));
    }

    @Test
    public void divideLaCuentaDeUnaMesa() throws Exception {
        // This local holds the board activity and hides the static tablero intent for the rest of
        // the test.
        MesasActivity tablero = abrirMesa(2);
        pulsar("Dividir cuenta");
        DivisionDistribucionActivity pantalla = Robolectric.buildActivity(DivisionDistribucionActivity.class,
                shadowOf(tablero).getNextStartedActivity()).setup().get();
        ListView items = pantalla.findViewById(R.id.listDataCampos);
        // The order has two lines to share out.
        esperar(() -> items.getAdapter() != null && items.getAdapter().getCount() == 2);
        Spinner grupos = pantalla.findViewById(R.id.list_tip_doc);
        assertEquals("COMENSAL 1", grupos.getSelectedItem().toString());

        // The rice to the first diner, the rest to the second, then send.
        items.getAdapter().getView(1, null, items).findViewById(R.id.layout).performClick();
        // Agregar moves the clicked line into the selected group, COMENSAL 1.
        pantalla.findViewById(R.id.btnAgregar).performClick();
        grupos.setSelection(1);
        pantalla.findViewById(R.id.btnAgregarTodos).performClick();
        // An empty list shows that every line went to a group before sending.
        assertEquals(0, items.getAdapter().getCount());
        pantalla.findViewById(R.id.enviar).performClick();
        esperar(() -> StartSupport.dialogo().contains("Se registro el grupo con exito."));
        String grupo = StandinERP.recibido("mesa/grupodivdistribucion");
        // The clicked row is item 02, sent under the first group's code; the remaining item 01
        // goes under the second group's code.
        assertTrue(grupo, grupo.contains("\"NumIte\":\"02\",\"CodAne\":\"SdgDG0000000001\""));
        assertTrue(grupo, grupo.contains("\"NumIte\":\"01\",\"CodAne\":\"SdgDG0000000002\""));
    }

    @Test
    public void configuraLasMesasDeUnLocal() throws Exception {
        MesasActivity tablero = Robolectric.buildActivity(MesasActivity.class,
                PedidosActivityDirTest.abrirOpcion("VENTAS", "Mesas")).setup().get();
        View configurar = tablero.findViewById(R.id.btnConfigurar);
        // The configure button is visible for the user the tests run as.
        assertEquals(View.VISIBLE, configurar.getVisibility());
        configurar.performClick();
        ConfiguracionMesas pantalla = Robolectric.buildActivity(ConfiguracionMesas.class,
                shadowOf(tablero).getNextStartedActivity()).setup().get();
        ListView mesas = pantalla.findViewById(R.id.listView1);
        // The first location holds two tables in the seed.
        esperar(() -> mesas.getAdapter().getCount() == 2);
        assertEquals("L01 - SALON", ((Spinner) pantalla.findViewById(R.id.lstLocales)).getSelectedItem().toString());
        assertEquals("PRIMER PISO", ((Spinner) pantalla.findViewById(R.id.lstUbicacionMesa)).getSelectedItem().toString());
        assertTrue(StartSupport.textos(mesas.getAdapter().getView(1, null, mesas)).contains("MESA 2"));

        // A new active table of 6 chairs: the form takes the tables' store from the board's settings.
        pantalla.findViewById(R.id.btn_add).performClick();
        // Adding a table opens the form as a dialog, which formulario finds by its description
        // field.
        AlertDialog form = formulario();
        ((EditText) form.findViewById(R.id.app_descripcion)).setText("MESA 3");
        ((EditText) form.findViewById(R.id.app_sillas)).setText("6");
        // A click ticks the active box, so the new table is saved active.
        form.findViewById(R.id.app_activo).performClick();
        Spinner ubicaciones = form.findViewById(R.id.app_ubicacion);
        // The form fills its locations spinner asynchronously, so the test waits for its items
        // before saving.
        esperar(() -> ubicaciones.getAdapter() != null && ubicaciones.getAdapter().getCount() > 0);
        form.findViewById(R.id.guardar).performClick();
        // The wait ends only when the recorded nuevamesa body contains the new table's name.
        esperar(() -> StandinERP.recibido("mesa/nuevamesa").contains("MESA 3"));
        String mesa = StandinERP.recibido("mesa/nuevamesa");
        assertTrue(mesa, mesa.contains("\"CantSillas\":\"6\"") && mesa.contains("\"CodSubAlm\":\"ALM01\""));
        confirmar(pantalla, "Se registro la mesa");
        // After the OK, the list reloads and counts three tables.
        assertEquals(3, mesas.getAdapter().getCount());
        // Reopened, the new table's form shows it active, as it was saved.
        editar(pantalla, 2, "MESA 3", form3 -> assertTrue(((CheckBox) form3.findViewById(R.id.app_activo)).isChecked()));

        // Two tables edited: each opens its form filled; MESA 1 gets 8 chairs, MESA 2 is freed.
        editar(pantalla, 0, "MESA 1", form1 -> ((EditText) form1.findViewById(R.id.app_sillas)).setText("8"));
        // Selecting the first state entry frees the table; the saved request must show LIB.
        editar(pantalla, 1, "MESA 2", form2 -> ((Spinner) form2.findViewById(R.id.app_estado)).setSelection(0));
        // Both edits' bodies are recorded, since the one string must hold M01 and M02.
        String editadas = StandinERP.recibido("mesa/updmesa");
        assertTrue(editadas, editadas.contains("\"IdMesa\":\"M01\"") && editadas.contains("\"CantSillas\":\"8\"")
                && editadas.contains("\"IdMesa\":\"M02\"") && editadas.contains("\"Estado\":\"LIB\""));

        // The board shows the new table and both changes.
        String filas = mesas(Robolectric.buildActivity(MesasActivity.class, PedidosActivityDirTest.abrirOpcion("VENTAS", "Mesas")).setup().get(), 4);
        // The reopened board now has four rows: the header and three tables with their new chair
        // counts.
        assertTrue(filas, filas.contains("MESA 1 LIB - (8 Sillas)") && filas.contains("MESA 2 LIB - (2 Sillas)")
                && filas.contains("MESA 3 LIB - (6 Sillas)"));
    }

    /** The latest table form shown. */
    private static AlertDialog formulario() {
        // Goes through every dialog shown so far and keeps the last one holding a description
        // field, so a newer form wins over an older one; it returns null if no form was shown.
        AlertDialog form = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.app_descripcion) != null) form = (AlertDialog) d;
        }
        return form;
    }

    /** Picks the table at row fila of the configuration list, opens its form (filled with its description), changes it and saves it. */
    private static void editar(ConfiguracionMesas pantalla, int fila, String descripcion, java.util.function.Consumer<AlertDialog> cambio) {
        ListView mesas = pantalla.findViewById(R.id.listView1);
        // The length recorded before the edit lets the wait below detect that a new updmesa
        // request has arrived.
        int antes = StandinERP.recibido("mesa/updmesa").length();
        mesas.getAdapter().getView(fila, null, mesas).findViewById(R.id.layout).performClick();
        // Edit opens the form for the row the test just clicked.
        pantalla.findViewById(R.id.btn_editar).performClick();
        AlertDialog form = formulario();
        EditText nombre = form.findViewById(R.id.app_descripcion);
        // The form loads the table asynchronously; the matching description shows it is filled
        // with the chosen table.
        esperar(() -> descripcion.equals(nombre.getText().toString()));
        cambio.accept(form);
        form.findViewById(R.id.guardar).performClick();
        esperar(() -> StandinERP.recibido("mesa/updmesa").length() > antes);
        confirmar(pantalla, "Se actualizo la mesa");
    }

    /** Ok on the form's confirmation; the configuration list then reloads its tables. */
    private static void confirmar(ConfiguracionMesas pantalla, String mensaje) {
        esperar(() -> StartSupport.dialogo().contains(mensaje));
        // The length of obtenermesas before the OK lets the wait detect the reload the OK starts.
        int leidas = StandinERP.recibido("mesa/obtenermesas").length();
        StartSupport.ultimoDialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The wait needs both the reload request and the dialog closed, so the list is up to date
        // before the caller goes on.
        esperar(() -> StandinERP.recibido("mesa/obtenermesas").length() > leidas && !StartSupport.ultimoDialogo().isShowing());
    }
}
