/*
 * Drives the sales-order screen through Robolectric against the StandinERP server, which is
 * started before the first test of the class and stopped after the last. It checks the stored
 * order, the printed preview and what the server receives. The two tests reach PedidosActivity by
 * different paths: a route stop's first option, or the VENTAS menu option. Both end in guardar,
 * which adds two articles through agregar, picks the payment condition and document type through
 * elegir, presses sell, reads the preview and confirms it. pedidoDelMenu and guardar are static so
 * other test classes can reuse them to leave a saved order behind, which means the calling class
 * must have started StandinERP first.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MovCabDAO;
import com.dravoza.sidigeerp.dao.MovHis00DAO;
import com.dravoza.sidigeerp.dao.MovDetDAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.TimeZone;

/** An offline sales order of two articles, from a route stop and from the menu; saved, then exported. */
@RunWith(RobolectricTestRunner.class)
public class PedidosActivityTest {

    /**
     * Both tests share one server instance, started once here before any test runs.
     */
    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void registraUnPedidoDesdeLaParadaDeRuta() throws Exception {
        // The delivery user's route stop, its first option ("Pedidos", TRANSACCIONESAPK) for the stop's client.
        RutaActivity ruta = RutaActivityOfflineTest.importarRuta();
        ListView paradas = ruta.findViewById(R.id.listRutas);
        // Clicks stop 0 through a freshly built row view; importarRuta has already waited until
        // the board holds exactly one stop.
        paradas.performItemClick(paradas.getAdapter().getView(0, null, paradas), 0, 0);
        // Robolectric does not launch started activities by itself, so the options screen is built
        // by hand from the intent that MenuAlmacen.abierta returns for the board.
        OpcRutasActivity parada = Robolectric.buildActivity(OpcRutasActivity.class, MenuAlmacen.abierta(ruta, OpcRutasActivity.class)).setup().get();
        ListView opciones = parada.findViewById(R.id.listOpc);
        opciones.performItemClick(opciones.getAdapter().getView(0, null, opciones), 0, 0);
        // The order screen is reached the same way, from the intent that the stop's options screen
        // hands on.
        PedidosActivity pantalla = Robolectric.buildActivity(PedidosActivity.class, MenuAlmacen.abierta(parada, PedidosActivity.class)).setup().get();
        assertEquals("COMERCIAL LOS ANDES S.A.C.", ((TextView) pantalla.findViewById(R.id.anxNombre)).getText().toString());

        // The user's articles are priced online (CodOpcMig ARTICULO, DIR): the tariff report 5810 for each one.
        MovCab doc = guardar(pantalla, "FACTURA");
        // The order belongs to the annex seeded as the route stop's client in
        // RutaActivityOfflineTest.importarRuta.
        assertEquals("00000001", doc.getCodAne());
        // coleccion is turned into its JSON text, so the check is a plain substring search for the
        // request of option 5810.
        assertTrue(standin.ErpStandIn.coleccion("peticiones").toString().contains("\"Opcion\":\"5810\""));
        // The generardocumento call is made when the screen closes, so its body must already carry
        // the saved order's number.
        assertTrue(StandinERP.recibido("generardocumento").contains(doc.getNumDoc()));
    }

    @Test
    public void registraUnPedidoDesdeElMenuParaOtroClienteYLoExporta() throws Exception {
        // The device's clock stands in the afternoon (15:xx local time) while the sale is made.
        TimeZone zona = TimeZone.getDefault();
        // Finds the whole-hour offset that makes local time 15:xx. For example, at 20 UTC, (15 -
        // 20 + 24) % 24 = 19; at 3 UTC it is 12.
        int offset = (15 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY) + 24) % 24;
        // Offsets above 12 are written as a negative zone, so 19 becomes GMT-5 and 20 - 5 = 15,
        // while 12 stays GMT+12 and 3 + 12 = 15.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset > 12 ? "-" + (24 - offset) : "+" + offset)));
        // The hour is read under the shifted zone; it is the lower bound the stored history time
        // must reach.
        String hora = new SimpleDateFormat("HH").format(new Date());
        MovCab doc;
        try {
            doc = pedidoDelMenu();
        } finally {
            // The default zone is restored even if the sale fails, so later tests in the same JVM
            // do not inherit it.
            TimeZone.setDefault(zona);
        }
        // 00000003 is the annex of JUAN PEREZ QUISPE, the client chosen in pedidoDelMenu.
        assertEquals("00000003", doc.getCodAne());
        // Its "EMITIDO" history row (to be exported) carries the sale's time on the 24-hour clock.
        String fecHis = null;
        // Scans the history rows still to export and keeps the last one that carries this order's
        // number.
        for (Movhis00 his : MovHis00DAO.getInstance(RuntimeEnvironment.getApplication()).getAllExp()) {
            if (doc.getNumDoc().equals(his.getNumDoc())) fecHis = his.getFecHis();
        }
        // In a value shaped like "yyyy-MM-dd HH:mm:ss", positions 11 and 12 hold the hour. At
        // 15:xx that hour must be at least 15, so a 12-hour value such as 03 fails the check.
        assertTrue(fecHis, fecHis != null && Integer.parseInt(fecHis.substring(11, 13)) >= Integer.parseInt(hora));
        // Cash: its payment is kept with the order, on the receipt document of the BOLETA.
        assertEquals("BOL", DocDAO.getInstance(RuntimeEnvironment.getApplication()).getPagosExp().get(0).getDocumento().getCodDoc());

        // Later, with a connection, the export sends it to the server.
        PagosActivityTest.exportar();
        // Reads the generardocumento body the server received most recently, which is the body
        // sent by the export.
        String enviado = StandinERP.recibido("generardocumento");
        // The body must name the order and carry the article codes of both of its lines.
        assertTrue(enviado, enviado.contains(doc.getNumDoc()) && enviado.contains("A0001") && enviado.contains("A0002"));
    }

    /** The menu's "Pedidos" (5003): it opens on the user's own annex, JUAN PEREZ is chosen in the client search; a BOLETA saved. */
    static MovCab pedidoDelMenu() throws Exception {
        // Cash is the default condition; RptIngGasActivityTest uses the overload to make a credit
        // sale.
        return pedidoDelMenu("CONTADO");
    }

    /** The same sale under the payment condition named condicion. */
    static MovCab pedidoDelMenu(String condicion) throws Exception {
        PedidosActivity pantalla = Robolectric.buildActivity(PedidosActivity.class, MenuAlmacen.abrirOpcion("VENTAS", "Pedidos")).setup().get();
        assertEquals("ADMINISTRADOR DEMO (COBRADOR)", ((TextView) pantalla.findViewById(R.id.anxNombre)).getText().toString());
        AutoCompleteTextView cliente = pantalla.findViewById(R.id.anexos_search_list);
        cliente.setText("JUAN");
        // Simulates choosing the first suggestion for "JUAN" with a null parent and view, then
        // runs the main looper so the confirmation dialog appears before its OK is pressed.
        cliente.getOnItemClickListener().onItemClick(null, null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertEquals("JUAN PEREZ QUISPE", ((TextView) pantalla.findViewById(R.id.anxNombre)).getText().toString());
        return guardar(pantalla, "BOLETA", condicion);
    }

    /** Two articles (2 ARROZ, 3 ACEITE), cash, the given document type; saved. Returns the stored order. */
    static MovCab guardar(PedidosActivity pantalla, String tipDoc) {
        // Defaults to cash, as pedidoDelMenu does.
        return guardar(pantalla, tipDoc, "CONTADO");
    }

    /** The same under the payment condition named condicion; the order is the newest one still to export. */
    static MovCab guardar(PedidosActivity pantalla, String tipDoc, String condicion) {
        agregar(pantalla, "ARROZ", "2");
        agregar(pantalla, "ACEITE", "3");
        // The screen's full text has to list the full names that the two short searches resolved
        // to.
        String texto = StartSupport.pantalla(pantalla);
        assertTrue(texto, texto.contains("ARROZ EXTRA 5KG") && texto.contains("ACEITE VEGETAL 1L"));

        // Payment condition and document type are chosen from the screen's spinners by their
        // descriptions.
        elegir(pantalla.findViewById(R.id.list_con_pag), condicion);
        elegir(pantalla.findViewById(R.id.list_tip_doc), tipDoc);
        pantalla.findViewById(R.id.btn_vender).performClick();
        // esperar polls until the preview dialog is shown, because saving runs asynchronously.
        esperar(() -> StartSupport.dialogo().contains("Vista Previa"));
        // The printout: 92.63 with tax, the articles' tax class G (gravada).
        String impreso = shadowOf((WebView) StartSupport.ultimoDialogo().findViewById(R.id.visor)).getLastLoadDataWithBaseURL().data;
        // Whitespace runs are collapsed so that the HTML layout does not matter. The taxable base
        // is 2 x 29.50 + 3 x 11.21 = 92.63 with tax, and 92.63 / 1.18 = 78.50.
        assertTrue(impreso, impreso.replaceAll("\\s+", " ").contains("OP. GRAVADA S/. 78.50"));
        // Takes the newest pending PED order by comparing NumDoc as strings, which only orders
        // correctly while all numbers have the same zero-padded length.
        MovCab doc = Collections.max(MovCabDAO.getInstance(pantalla).getAllExp("PED"), Comparator.comparing(MovCab::getNumDoc));
        // Its number under the series of the receipt it becomes: BOLETA B001, FACTURA F001.
        assertTrue(impreso, impreso.contains("NUMERO  : " + tipDoc.charAt(0) + "001-" + doc.getNumDoc().substring(1)));
        // Two stored lines, one for each article added above.
        assertEquals(2, MovDetDAO.getInstance(pantalla).getLineas("PED", doc.getNumDoc()).size());
        // Confirms the preview, which saves the order and closes the screen.
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Closing sends the pending data first when the user's articles are priced online.
        esperar(() -> pantalla.isFinishing() || StartSupport.dialogo().startsWith("Mensaje"));
        // If a message dialog came up instead, its text becomes the failure message.
        assertTrue(StartSupport.dialogo(), pantalla.isFinishing());
        return doc;
    }

    /**
     * Adds one article: it searches by buscar, taps the first suggestion, types cantidad in the
     * quantity popup and accepts it.
     */
    private static void agregar(PedidosActivity pantalla, String buscar, String cantidad) {
        AutoCompleteTextView campo = pantalla.findViewById(R.id.products_search_list);
        campo.setText(buscar);
        // Remembers the current dialog so that the wait below only accepts a newly opened popup
        // that has the quantity field.
        Dialog antes = ShadowDialog.getLatestDialog();
        // The suggestion row is built from the adapter into a throwaway parent and its rlMain row
        // is tapped, because the dropdown itself is never shown.
        campo.getAdapter().getView(0, null, new FrameLayout(pantalla)).findViewById(R.id.rlMain).performClick();
        esperar(() -> ShadowDialog.getLatestDialog() != antes && ShadowDialog.getLatestDialog().findViewById(R.id.amount_product) != null);
        Dialog popup = ShadowDialog.getLatestDialog();
        ((EditText) popup.findViewById(R.id.amount_product)).setText(cantidad);
        popup.findViewById(R.id.btn_ok).performClick();
        // Runs the main looper so the line added by OK appears on screen before the next article
        // is added.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Selects the item whose description equals texto. If none matches, the selection is left
     * unchanged; if several match, the last one wins.
     */
    private static void elegir(Spinner spn, String texto) {
        assertEquals(View.VISIBLE, spn.getVisibility());
        for (int i = 0; i < spn.getCount(); i++) {
            if (texto.equals(((Maetabdet) spn.getItemAtPosition(i)).getDesIte())) spn.setSelection(i);
        }
        // Idling lets the spinner's selection listener run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
