/*
 * Walks one online order in PedidosActivityDir, from the chosen client and article through to
 * sharing its PDF, against the server started for the class. Child screens are not run by
 * Robolectric. Each started-for-result Intent is taken from the shadow, the child activity is
 * built from that Intent, and its result is handed back with receiveResult. The camera is replaced
 * by writing a JPEG under the name the screen put in EXTRA_OUTPUT. After the save, the bodies
 * posted to generardocumento, generarpdf and adjuntarDocumento are checked, and the PDF in
 * Downloads is read back with iText.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** The online document's header cost centre and a photo reach the server, a removed one does not; the saved document's PDF is shared. */
@RunWith(RobolectricTestRunner.class)
public class PedidosActivityDirCabeceraTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void centroDeCostoYFotoLleganAlDocumentoYSeCompartePdf() throws Exception {
        // Behind the login with the document configuration and the cost-centre tree imported.
        PedidosActivityDir pantalla = Robolectric.buildActivity(PedidosActivityDir.class,
                PedidosActivityDirTest.abrirOpcion("VENTAS", "Documento en linea", "Orden")).setup().get();
        // Waits until the dialog shown while the screen opens has closed, before the screen is
        // touched.
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        ShadowActivity sPantalla = shadowOf(pantalla);
        PedidosActivityDirTest.elegirClienteYArticulo(pantalla, "ACEITE");
        ((EditText) pantalla.findViewById(R.id.cantot)).setText("2");

        // Cost centre: the picker opens the ADMINISTRACION branch, then CONTABILIDAD is chosen.
        pantalla.findViewById(R.id.BsqCenCos).performClick();
        // The picker's Intent is taken rather than run, and CencosActivity is built from it so
        // that it gets the extras the screen sent.
        ShadowActivity.IntentForResult pedido = sPantalla.getNextStartedActivityForResult();
        CencosActivity cencos = Robolectric.buildActivity(CencosActivity.class, pedido.intent).setup().get();
        ListView nodos = cencos.findViewById(R.id.lstCencos);
        assertEquals("+ ADMINISTRACION", nodos.getAdapter().getItem(0));
        // The "+" marks ADMINISTRACION as a branch; tapping it lists its child CONTABILIDAD, and
        // tapping that leaf finishes the picker.
        shadowOf(nodos).performItemClick(0);
        assertEquals("CONTABILIDAD", nodos.getAdapter().getItem(0));
        shadowOf(nodos).performItemClick(0);
        assertTrue(cencos.isFinishing());
        // The picker's result code and Intent go back to the screen, which must write the code
        // ADM-CON into its cencos field.
        sPantalla.receiveResult(pedido.intent, shadowOf(cencos).getResultCode(), shadowOf(cencos).getResultIntent());
        assertEquals("ADM-CON", ((EditText) pantalla.findViewById(R.id.cencos)).getText().toString());

        // Photo 1 from the camera: the camera app writes the file the screen named.
        Intent camara = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Registering an activity for ACTION_IMAGE_CAPTURE gives the screen's camera Intent an app
        // to resolve to.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "camara.stand.in";
        app.activityInfo.name = "camara.stand.in.Camara";
        shadowOf(pantalla.getPackageManager()).addResolveInfoForIntent(camara, app);
        ((TabLayout) pantalla.findViewById(R.id.tabs)).getTabAt(2).select();
        pantalla.findViewById(R.id.btn_agregar_01).performClick();
        // Item 0 of the source dialog is the camera choice.
        shadowOf(StartSupport.ultimoDialogo()).clickOnItem(0);   // "Camara"
        ShadowActivity.IntentForResult foto = sPantalla.getNextStartedActivityForResult();
        // Only the last path segment of the EXTRA_OUTPUT Uri is used, and a 16x16 JPEG is written
        // under that name in the app's external Pictures directory.
        Uri destino = foto.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File archivo = new File(pantalla.getExternalFilesDir(Environment.DIRECTORY_PICTURES), destino.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(archivo)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no Intent, so the screen must take photo 1 from the file it named.
        sPantalla.receiveResult(foto.intent, Activity.RESULT_OK, null);
        // Photo 2 taken, then removed: it is not sent.
        pantalla.findViewById(R.id.btn_agregar_02).performClick();
        shadowOf(StartSupport.ultimoDialogo()).clickOnItem(0);
        // Photo 2 gets an OK result with no file written, and it is removed at once.
        sPantalla.receiveResult(sPantalla.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        pantalla.findViewById(R.id.btn_remover_02).performClick();

        pantalla.findViewById(R.id.btn_save).performClick();
        // The Imprimir pdf dialog appearing is taken as the sign that the save has finished.
        esperar(() -> StartSupport.dialogo().contains("Imprimir pdf"));
        String doc = StandinERP.recibido("generardocumento");
        assertTrue(doc.contains("\"CENCOS\":\"ADM-CON\""));
        // The attachment and the PDF go under the number the server gave the document.
        String numDoc = new JSONObject(StandinERP.recibido("generarpdf").trim()).getString("NumDoc");
        assertTrue(numDoc.matches("\\d+"));
        assertTrue(StandinERP.recibido("adjuntarDocumento").contains("\"NumDoc\":\"" + numDoc + "\""));
        assertTrue(StandinERP.recibido("adjuntarDocumento").contains("\"CodDoc\":\"PEDL\""));
        assertTrue(StandinERP.recibido("adjuntarDocumento").contains("\"DesArc\":\"Foto 01\""));
        // (?s) lets .* cross line breaks, and [^"]+ requires at least one character of Base64
        // between the quotes.
        assertTrue(StandinERP.recibido("adjuntarDocumento").matches("(?s).*\"ArcBase64\":\"[^\"]+\".*"));
        assertFalse(StandinERP.recibido("adjuntarDocumento").contains("\"DesArc\":\"Foto 02\""));

        // The saved document's PDF is shared (as on a device, the public Downloads lie in external storage).
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // Earlier started activities are cleared so that getNextStartedActivity returns the share
        // chooser.
        sPantalla.clearNextStartedActivities();
        StartSupport.ultimoDialogo().findViewById(R.id.btnShare).performClick();
        Intent compartir = sPantalla.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, compartir.getAction());
        // The chooser wraps the send Intent under EXTRA_INTENT, and that Intent must carry the PDF
        // MIME type.
        Intent envio = compartir.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("application/pdf", envio.getType());
        // The PDF is the saved document's own: its number, client and line.
        File[] pdf = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles((d, n) -> n.startsWith("PEDL-" + numDoc));
        String texto = PdfTextExtractor.getTextFromPage(new PdfReader(pdf[0].getPath()), 1);
        assertTrue(texto, texto.contains("PEDL " + numDoc) && texto.contains("COMERCIAL LOS ANDES") && texto.contains("A0002"));
    }
}
