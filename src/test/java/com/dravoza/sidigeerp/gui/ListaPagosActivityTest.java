package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Pagos;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MovCabDAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/** B6: the day's payments (preview one, void it) and the day's orders (preview one). */
@RunWith(RobolectricTestRunner.class)
public class ListaPagosActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void muestraElCobroDelDiaYLoAnula() throws Exception {
        LoginActivity login = PagosActivityTest.entrarConRuta("CfgDoc00", "MovCab");
        // Today's cash collection, already sent (as PagosActivity and the export leave it).
        Pagos pago = new Pagos();
        pago.setDocumento(new MovCab());
        pago.getDocumento().setCodDoc("FAC");
        pago.getDocumento().setNumDoc("F001-0000101");
        pago.setxForPag(new Maetabdet());
        pago.getxForPag().setCodIte("EFE");
        pago.setMonto(118.0);
        pago.setNumRea("PAGO EFECTIVO");
        pago.setFecPag(new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(new Date()));
        DocDAO.getInstance(login).insertPago(pago);
        DocDAO.getInstance(login).setNumGruEve("FAC", "F001-0000101", "00000001");

        ListaPagosActivity pantalla = Robolectric.buildActivity(ListaPagosActivity.class,
                MenuAlmacen.abrirOpcion("FINANZAS", "Cobros del dia")).setup().get();
        ListView lista = pantalla.findViewById(R.id.listPagosI);
        shadowOf(lista).populateItems();
        String fila = String.join("\n", StartSupport.textos(lista.getChildAt(0)));
        assertTrue(fila, fila.contains("FAC-F001-0000101") && fila.contains("JUAN PEREZ QUISPE") && fila.contains("118.00"));

        elegir(lista, "Vista previa");
        esperar(() -> StartSupport.dialogo().contains("Vista Previa"));
        View vista = StartSupport.ultimoDialogo().findViewById(R.id.visor);
        assertTrue(shadowOf((WebView) vista).getLastLoadDataWithBaseURL().data.contains("118.00"));
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        elegir(lista, "Anular");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView nueva = pantalla.findViewById(R.id.listPagosI);
        shadowOf(nueva).populateItems();
        assertTrue(StartSupport.textos(nueva.getChildAt(0)).contains("********PAGO ANULADO*******"));

        // Today's order, as the offline order screen saves it: "Pedidos del dia" lists it and previews it.
        MovCab cab = new MovCab();
        cab.setCodDoc("PED");
        cab.setNumDoc("B00000000000009");
        cab.setCodAne("00000003");
        cab.setNomAne("JUAN PEREZ QUISPE");
        cab.setFecDoc(pago.getFecPag());
        cab.setxEstDoc("P");
        cab.setxTipMon("MN");
        cab.setxConPag("CON");
        cab.setTotDoc(50.0);
        MovDet det = new MovDet();
        det.setCodDoc("PED");
        det.setNumDoc("B00000000000009");
        det.setNumIte(1);
        det.setCodArt("A0001");
        det.setCodSubAlm("ALM01");
        det.setCanTot(2d);
        det.setPreVta(25d);
        det.setTotArt(50d);
        ArrayList<MovDet> dets = new ArrayList<>();
        dets.add(det);
        DocDAO.getInstance(login).Guardar(CfgDoc00DAO.getInstance(login).getCfgCodigo("E1", "PED"), cab, dets, null, 0, 0,
                new ArrayList<>(), new ArrayList<>());
        MovCabDAO.getInstance(login).setFlkEnv("PED", "B00000000000009");
        ListaPedidosActivity pedidos = Robolectric.buildActivity(ListaPedidosActivity.class,
                MenuAlmacen.abrirOpcion("VENTAS", "Pedidos del dia")).setup().get();
        ListView docs = pedidos.findViewById(R.id.listDocs);
        shadowOf(docs).populateItems();
        assertTrue(String.join("\n", StartSupport.textos(docs.getChildAt(0))).contains("B00000000000009"));
        elegir(docs, "Vista previa");
        esperar(() -> StartSupport.dialogo().contains("Vista Previa"));
        String formato = shadowOf((WebView) StartSupport.ultimoDialogo().findViewById(R.id.visor)).getLastLoadDataWithBaseURL().data;
        assertTrue(formato, formato.contains("JUAN PEREZ QUISPE") && formato.contains("ARROZ EXTRA"));
        StartSupport.ultimoDialogo().dismiss();

        // Once sent, the order can be voided from the list.
        elegir(docs, "Anular");
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A", MovCabDAO.getInstance(login).getAll("PED", "B00000000000009", null, null, false).get(0).getxEstDoc());
    }

    /** Long press on the first row, then the context menu's item. */
    private static void elegir(ListView lista, String accion) {
        lista.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = StartSupport.ultimoDialogo().getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            if (menu.getItemAtPosition(i).toString().equals(accion)) shadowOf(menu).performItemClick(i);
        }
    }
}
