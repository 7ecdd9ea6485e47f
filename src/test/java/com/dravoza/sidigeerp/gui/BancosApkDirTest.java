/*
 * Exercises the direct-collection screen BancosApkDir under Robolectric against StandinERP, which
 * runs once for the class. The tests pay two invoices and print the receipt, swap a document for
 * bills of exchange, and attach a photo and a signature before sending the receipt by WhatsApp.
 * abrirYElegirCliente logs in through PagosActivityTest.entrarConRuta, opens the screen from the
 * FINANZAS menu and picks a client, and abrirYElegirDocumento also ticks his first document. Each
 * payment goes through the confirmation dialog. The requests are read back from
 * StandinERP.recibido, and the receipt screen is rebuilt from the intent the screen started.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.Maetabdet;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** Collect a client's pending documents directly on the server, then their receipt. */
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
    public void cobraDosFacturasDelClienteEImprimeSuRecibo() throws Exception {
        // The paired printer's output stream is obtained first, so everything the receipt prints
        // is captured in impreso.
        ByteArrayOutputStream impreso = PrinterServiceTest.impresoraEmparejada();
        BancosApkDir pantalla = abrirYElegirCliente("SAN JORGE");
        TextView total = pantalla.findViewById(R.id.tvPago_total);
        // The client's two pending invoices, 150.00 and 88.50, give the 238.50 total shown once
        // his documents have loaded.
        esperar(() -> total.getText().toString().equals("Total MN : 238.50"));

        // Both pending invoices, paid in cash.
        ListView docs = pantalla.findViewById(R.id.listPagos);
        shadowOf(docs).performItemClick(0);
        shadowOf(docs).performItemClick(1);
        Spinner forPag = pantalla.findViewById(R.id.spnForPag);
        // Picks the payment form by its item code EFE rather than by position. If several items
        // match, the loop keeps the last one.
        for (int i = 0; i < forPag.getCount(); i++) {
            if ("EFE".equals(((Maetabdet) forPag.getItemAtPosition(i)).getCodIte())) forPag.setSelection(i);
        }
        pantalla.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirmar = StartSupport.ultimoDialogo();
        // The confirmation shows the amount as 238.5, without the trailing zero, while the screen
        // total uses two decimals.
        assertTrue(StartSupport.dialogo(), StartSupport.dialogo().contains("TOTAL A PAGAR [MN] 238.5"));
        // Reference and operation number left as they are: only their hints show.
        confirmar.findViewById(R.id.enviar).performClick();

        // abierta waits for the started ImprimirPagoActivity intent, so cancelacion is read only
        // after the screen has moved on.
        Intent recibo = MenuAlmacen.abierta(pantalla, ImprimirPagoActivity.class);
        String enviado = StandinERP.recibido("cancelacion");
        assertTrue(enviado, enviado.contains("F001-0000102") && enviado.contains("F001-0000103") && enviado.contains("CFG_PAGOS"));
        // The untouched fields go out differently: referenciaInterna is sent empty, while
        // numeroOperacion carries Operacion A.
        assertTrue(enviado, enviado.contains("\"referenciaInterna\":\"\"") && enviado.contains("\"numeroOperacion\":\"Operacion A\""));
        // The exchange rate is the latest of the dated rates (report 5790 of the Cfg_APK row WS_TIPCAM).
        assertTrue(enviado, enviado.contains("\"tipCam\":\"3.75\""));
        ImprimirPagoActivity imp = Robolectric.buildActivity(ImprimirPagoActivity.class, recibo).setup().get();
        String texto = StartSupport.pantalla(imp);
        assertTrue(texto, texto.contains("MINIMARKET SAN JORGE S.A.C.") && texto.contains("238.50"));

        // Imprimir, then the preview's print button: the receipt's text on the paired printer.
        imp.findViewById(R.id.btnPagoImp_Imprimir).performClick();
        // The preview dialog and its print button appear asynchronously.
        esperar(() -> StartSupport.ultimoDialogo().findViewById(R.id.btnImprimir) != null);
        StartSupport.ultimoDialogo().findViewById(R.id.btnImprimir).performClick();
        // Printing is asynchronous, so the wait ends once Total: reaches the captured stream.
        esperar(() -> PrinterServiceTest.texto(impreso).contains("Total:"));
        String papel = PrinterServiceTest.texto(impreso);
        // Each line pairs the document type, number, payment form and amount, and 150.00 plus
        // 88.50 gives the printed 238.50.
        assertTrue(papel, papel.contains("Cliente: 00000004 MINIMARKET SAN JORGE S.A.C.") && papel.contains("FAC F001-0000102  EFE 150.00")
                && papel.contains("FAC F001-0000103  EFE 88.50") && papel.contains("Total: 238.50"));
    }

    @Test
    public void canjeaElDocumentoPorLetras() throws Exception {
        BancosApkDir pantalla = abrirYElegirDocumento();

        // Swap the document for four bills of exchange, 30 days apart (the days field's default).
        pantalla.findViewById(R.id.btn_canje).performClick();
        // The exchange dialog is ready once its instalment count field exists.
        esperar(() -> StartSupport.ultimoDialogo().findViewById(R.id.edt_nro_cuotas) != null);
        AlertDialog canje = StartSupport.ultimoDialogo();
        EditText cuotas = canje.findViewById(R.id.edt_nro_cuotas);
        cuotas.setText("4");
        // setText does not fire focus listeners, so the focus-loss listener is called by hand.
        // This is what applies the count of 4 before the instalment rows are read.
        cuotas.getOnFocusChangeListener().onFocusChange(cuotas, false);
        // A first bill lowered to 10.00 leaves the sum below the total: refused.
        ((TabLayout) canje.findViewById(R.id.tabs)).getTabAt(1).select();
        // The tab switch is posted, so the looper is drained before the instalment list is read.
        shadowOf(Looper.getMainLooper()).idle();
        EditText primera = ((ViewGroup) canje.findViewById(R.id.lstCuotas)).getChildAt(0).findViewById(R.id.monto);
        // The first bill's original amount is kept so it can be restored after the refusal.
        String monto = primera.getText().toString();
        primera.setText("10.00");
        canje.findViewById(R.id.enviar).performClick();
        assertTrue(StartSupport.dialogo(), StartSupport.dialogo().contains("La suma de los montos ingresados debe ser igual al total a generar."));
        primera.setText(monto);
        canje.findViewById(R.id.enviar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A further confirmation dialog appears before sending, and its positive button is pressed
        // before waiting for the success message.
        StartSupport.ultimoDialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        esperar(() -> StartSupport.dialogo().contains("Se registro los documentos"));
        String enviado = StandinERP.recibido("gendocgr");
        assertTrue(enviado, enviado.contains("F001-0000101") && enviado.contains("\"CodDoc\":\"LET\""));
        // lstoDocGen holds one entry per bill, so four instalments must give four entries.
        JSONArray letras = new JSONObject(enviado.trim()).getJSONArray("lstoDocGen");
        assertEquals(4, letras.length());
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("dd/MM/yyyy");
        double total = 0;
        for (int i = 0; i < 4; i++) {
            JSONObject letra = letras.getJSONObject(i);
            // The dates are dd/MM/yyyy, and the day difference is rounded so that a one-hour
            // offset cannot break the check. Bill i falls due 30 × (i + 1) days after its issue
            // date, that is 30, 60, 90 and 120.
            double dias = (f.parse(letra.getString("FecVen")).getTime() - f.parse(letra.getString("FecDoc")).getTime()) / 86400000.0;
            assertEquals(30L * (i + 1), Math.round(dias));
            assertEquals("30", letra.getString("NumDia"));
            total += letra.getDouble("TotDoc");
        }
        // The four amounts must add up to 118.00, the document total that the refused 10.00 edit
        // fell short of.
        assertEquals(118.0, total, 0.001);
    }

    @Test
    public void adjuntaFotoYFirmaAlCobroYEnviaElRecibo() throws Exception {
        BancosApkDir pantalla = abrirYElegirDocumento();
        Spinner forPag = pantalla.findViewById(R.id.spnForPag);
        for (int i = 0; i < forPag.getCount(); i++) {
            if ("EFE".equals(((Maetabdet) forPag.getItemAtPosition(i)).getCodIte())) forPag.setSelection(i);
        }
        pantalla.findViewById(R.id.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog confirmar = StartSupport.ultimoDialogo();
        ViewPager paginas = confirmar.findViewById(R.id.viewpager);
        // Page 1 is selected and the looper drained so that its views exist. The pager's children
        // are not ordered by page, so both children are tried to find the one holding l_fotos.
        paginas.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View adjuntos = paginas.getChildAt(0).findViewById(R.id.l_fotos) != null ? paginas.getChildAt(0) : paginas.getChildAt(1);

        // Photo 01 from the camera: the camera writes the file the app named, then answers OK.
        ResolveInfo camara = new ResolveInfo();
        camara.activityInfo = new ActivityInfo();
        camara.activityInfo.packageName = "com.camara";
        camara.activityInfo.name = "com.camara.Camara";
        // Registering an activity for ACTION_IMAGE_CAPTURE makes a camera resolvable in the test
        // environment.
        shadowOf(pantalla.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camara);
        adjuntos.findViewById(R.id.btn_agregar_01).performClick();
        // The first choice of the source dialog is the one that leads to the camera capture.
        shadowOf(StartSupport.ultimoDialogo().getListView()).performItemClick(0);
        Intent captura = shadowOf(pantalla).getNextStartedActivity();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(captura.getAction())) captura = shadowOf(pantalla).getNextStartedActivity();
        Uri salida = captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is created in the app's external Pictures folder under the last path segment of
        // EXTRA_OUTPUT, and a 16×16 JPEG is written there before answering.
        File foto = new File(pantalla.getExternalFilesDir(Environment.DIRECTORY_PICTURES), salida.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(foto)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK with no data accepts the photo from the output file. The remove button for
        // slot 01 becoming visible shows the photo was taken in.
        shadowOf(pantalla).receiveResult(captura, Activity.RESULT_OK, null);
        assertTrue(adjuntos.findViewById(R.id.btn_remover_01).getVisibility() == View.VISIBLE);

        // Signature 01: tab "Firmas", a stroke on the canvas, save.
        ((TabLayout) adjuntos.findViewById(R.id.tabs)).getTabAt(1).select();
        ViewGroup lienzo = adjuntos.findViewById(R.id.llCanvas01);
        // The canvas must be laid out with a height before touch events can draw on it.
        esperar(() -> lienzo.getChildAt(0).getHeight() > 0);
        long t = SystemClock.uptimeMillis();
        // Down at (20,20), a move to (120,90) and up there make one stroke, with events 50 ms
        // apart.
        lienzo.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        lienzo.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        lienzo.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 120, 90, 0));
        adjuntos.findViewById(R.id.btnSave01).performClick();
        assertTrue(StartSupport.dialogo(), StartSupport.dialogo().contains("Se guardo la firma 01"));

        confirmar.findViewById(R.id.enviar).performClick();
        Intent recibo = MenuAlmacen.abierta(pantalla, ImprimirPagoActivity.class);
        JSONObject enviado = new JSONObject(StandinERP.recibido("adjuntarDocumento").trim());
        JSONArray lista = enviado.getJSONArray("lstAdjunto");
        // Two attachments go to adjuntarDocumento for a CAN document with a number: the photo as
        // Adjunto01.jpg and the signature as Firma11.png, each with base64 content.
        assertTrue(enviado.toString(), lista.length() == 2 && enviado.getString("CodDoc").equals("CAN") && !enviado.getString("NumDoc").isEmpty()
                && lista.getJSONObject(0).getString("NomArc").equals("Adjunto01.jpg")
                && lista.getJSONObject(0).getString("ArcBase64").length() > 0
                && lista.getJSONObject(1).getString("NomArc").equals("Firma11.png")
                && lista.getJSONObject(1).getString("ArcBase64").startsWith("iVBOR"));
        // Once the attachments are sent, the photo file no longer exists.
        assertTrue(!foto.exists());

        // Imprimir: the receipt's PDF (CAN shows its preview), then sent to the client's WhatsApp.
        ImprimirPagoActivity imp = Robolectric.buildActivity(ImprimirPagoActivity.class, recibo).setup().get();
        imp.findViewById(R.id.btnPagoImp_Imprimir).performClick();
        esperar(() -> StartSupport.ultimoDialogo().findViewById(R.id.btnEnviar) != null);
        // For CAN, Imprimir requests a PDF from generarpdf and shows a preview with a send button.
        assertTrue(StandinERP.recibido("generarpdf").contains("\"CodDoc\":\"CAN\""));
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        // Installing com.whatsapp lets the send intent be addressed to that package.
        shadowOf(imp.getPackageManager()).installPackage(whatsapp);
        // As on a device, the public Downloads (where the PDF is written) lie in external storage.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        StartSupport.ultimoDialogo().findViewById(R.id.btnEnviar).performClick();
        AlertDialog numero = StartSupport.ultimoDialogo();
        ((EditText) numero.findViewById(R.id.codPais)).setText("51");
        ((EditText) numero.findViewById(R.id.celAne)).setText("987654321");
        // The country code and the number are confirmed with the positive button, then the looper
        // is drained so the send intent gets started.
        numero.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent envio = shadowOf(imp).getNextStartedActivity();
        while (!Intent.ACTION_SEND.equals(envio.getAction())) envio = shadowOf(imp).getNextStartedActivity();
        // The jid extra joins country code 51 and number 987654321 with the WhatsApp suffix, and
        // the PDF travels as application/pdf.
        assertTrue(envio.toString(), "application/pdf".equals(envio.getType()) && "com.whatsapp".equals(envio.getPackage())
                && "51987654321@s.whatsapp.net".equals(envio.getStringExtra("jid")));
    }

    /** Opens the collection screen, picks client JUAN and ticks his first pending document. */
    private static BancosApkDir abrirYElegirDocumento() throws Exception {
        BancosApkDir pantalla = abrirYElegirCliente("JUAN");
        ListView docs = pantalla.findViewById(R.id.listPagos);
        // The pending documents load asynchronously once the client is chosen.
        esperar(() -> docs.getAdapter() != null && docs.getAdapter().getCount() > 0);
        shadowOf(docs).performItemClick(0);
        return pantalla;
    }

    /** Opens the collection screen and picks the client searched by that name; his pending documents load. */
    private static BancosApkDir abrirYElegirCliente(String nombre) throws Exception {
        // Logs in through PagosActivityTest.entrarConRuta with CfgDoc00 and Campos before the menu
        // option is opened.
        PagosActivityTest.entrarConRuta("CfgDoc00", "Campos");
        BancosApkDir pantalla = Robolectric.buildActivity(BancosApkDir.class,
                MenuAlmacen.abrirOpcion("FINANZAS", "Cobranza directa")).setup().get();
        // The screen counts as loaded once its text includes Total MN.
        esperar(() -> StartSupport.pantalla(pantalla).contains("Total MN"));
        // The update button opens the client search dialog, which is taken as the newest dialog.
        pantalla.findViewById(R.id.btnUpd).performClick();
        AlertDialog buscar = StartSupport.ultimoDialogo();
        ((EditText) buscar.findViewById(R.id.nomAne)).setText(nombre);
        buscar.findViewById(R.id.btn_search).performClick();
        ListView anexos = buscar.findViewById(R.id.listAnexo);
        // The name must match exactly one client, and tapping that client loads his documents.
        esperar(() -> anexos.getAdapter() != null && anexos.getAdapter().getCount() == 1);
        shadowOf(anexos).performItemClick(0);
        return pantalla;
    }
}
