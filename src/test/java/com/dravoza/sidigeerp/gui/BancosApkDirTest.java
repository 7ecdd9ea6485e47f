package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.Maetabdet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** C2: collect a client's pending document directly on the server, then its receipt. */
@RunWith(RobolectricTestRunner.class)
public class BancosApkDirTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void cobraDirectamenteUnDocumentoDelCliente() throws Exception {
        PagosActivityTest.entrarConRuta("CfgDoc00");
        BancosApkDir pantalla = Robolectric.buildActivity(BancosApkDir.class,
                MenuAlmacen.abrirOpcion("FINANZAS", "Cobranza directa")).setup().get();
        esperar(() -> StartSupport.pantalla(pantalla).contains("Total MN"));

        // The client: search by name, pick it; its pending documents load from the server.
        pantalla.findViewById(R.id.btnUpd).performClick();
        AlertDialog buscar = StartSupport.ultimoDialogo();
        ((EditText) buscar.findViewById(R.id.nomAne)).setText("JUAN");
        buscar.findViewById(R.id.btn_search).performClick();
        ListView anexos = buscar.findViewById(R.id.listAnexo);
        esperar(() -> anexos.getAdapter() != null && anexos.getAdapter().getCount() == 1);
        shadowOf(anexos).performItemClick(0);
        TextView total = pantalla.findViewById(R.id.tvPago_total);
        esperar(() -> total.getText().toString().equals("Total MN : 118.00"));

        ListView docs = pantalla.findViewById(R.id.listPagos);
        shadowOf(docs).performItemClick(0);
        Spinner forPag = pantalla.findViewById(R.id.spnForPag);
        for (int i = 0; i < forPag.getCount(); i++) {
            if ("EFE".equals(((Maetabdet) forPag.getItemAtPosition(i)).getCodIte())) forPag.setSelection(i);
        }
        pantalla.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirmar = StartSupport.ultimoDialogo();
        assertTrue(StartSupport.dialogo(), StartSupport.dialogo().contains("TOTAL A PAGAR [MN] 118"));
        confirmar.findViewById(R.id.enviar).performClick();

        Intent recibo = MenuAlmacen.abierta(pantalla, ImprimirPagoActivity.class);
        String enviado = StandinERP.recibido("cancelacion");
        assertTrue(enviado, enviado.contains("F001-0000101") && enviado.contains("CFG_PAGOS"));
        ImprimirPagoActivity imp = Robolectric.buildActivity(ImprimirPagoActivity.class, recibo).setup().get();
        String texto = StartSupport.pantalla(imp);
        assertTrue(texto, texto.contains("JUAN PEREZ QUISPE") && texto.contains("118.00"));
    }

    @Test
    public void canjeaElDocumentoPorLetras() throws Exception {
        PagosActivityTest.entrarConRuta("CfgDoc00");
        BancosApkDir pantalla = Robolectric.buildActivity(BancosApkDir.class,
                MenuAlmacen.abrirOpcion("FINANZAS", "Cobranza directa")).setup().get();
        esperar(() -> StartSupport.pantalla(pantalla).contains("Total MN"));
        pantalla.findViewById(R.id.btnUpd).performClick();
        AlertDialog buscar = StartSupport.ultimoDialogo();
        ((EditText) buscar.findViewById(R.id.nomAne)).setText("JUAN");
        buscar.findViewById(R.id.btn_search).performClick();
        ListView anexos = buscar.findViewById(R.id.listAnexo);
        esperar(() -> anexos.getAdapter() != null && anexos.getAdapter().getCount() == 1);
        shadowOf(anexos).performItemClick(0);
        ListView docs = pantalla.findViewById(R.id.listPagos);
        esperar(() -> docs.getAdapter() != null && docs.getAdapter().getCount() > 0);
        shadowOf(docs).performItemClick(0);

        // Swap the document for two bills of exchange.
        pantalla.findViewById(R.id.btn_canje).performClick();
        esperar(() -> StartSupport.ultimoDialogo().findViewById(R.id.edt_nro_cuotas) != null);
        AlertDialog canje = StartSupport.ultimoDialogo();
        EditText cuotas = canje.findViewById(R.id.edt_nro_cuotas);
        cuotas.setText("2");
        cuotas.getOnFocusChangeListener().onFocusChange(cuotas, false);
        canje.findViewById(R.id.enviar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StartSupport.ultimoDialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> StartSupport.dialogo().contains("Se registro los documentos"));
        String enviado = StandinERP.recibido("gendocgr");
        assertTrue(enviado, enviado.contains("F001-0000101") && enviado.contains("\"CodDoc\":\"LET\"") && enviado.contains("59"));
    }
}
