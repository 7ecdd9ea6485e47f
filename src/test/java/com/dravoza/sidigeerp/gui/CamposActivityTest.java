/*
 * Tests the field-settings screen opened from the online document's Configurar button.
 * configurarDocumento stores the menu intent in the static opcion, so abrirDocumento can rebuild
 * the document later. configurar checks the TITLE of the started intent and waits until the latest
 * dialog is no longer showing. The test toggles the preview and "impresión como" boxes and checks
 * that each change reaches the "GuardarCampoDoc" service; the preview change must also reach the
 * local DocDAO. After MenuAlmacen.importar, a fresh document and a fresh settings screen must
 * reflect both changes.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.dao.DocDAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** L2: an administrator turns on the preview button, and off one print button, of a document type from the document's Configurar button. */
@RunWith(RobolectricTestRunner.class)
public class CamposActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /**
     * Set by configurarDocumento. abrirDocumento builds from it, so configurarDocumento must run
     * before abrirDocumento is called alone.
     */
    private static Intent opcion;

    /** The online document from the menu, and its field settings from its Configurar button. */
    private static CamposActivity configurarDocumento() throws Exception {
        // The option is opened through PedidosActivityDirTest's own abrirOpcion rather than
        // MenuAlmacen's.
        opcion = PedidosActivityDirTest.abrirOpcion("VENTAS", "Documento en linea");
        return configurar(abrirDocumento());
    }

    private static CamposActivity configurar(PedidosActivityDir documento) {
        documento.findViewById(R.id.btnConfigurar).performClick();
        // getNextStartedActivity hands over the intent the Configurar button started. Its TITLE
        // names the document type whose fields are edited.
        Intent abierto = shadowOf(documento).getNextStartedActivity();
        assertEquals("PEDL", abierto.getStringExtra("TITLE"));

        CamposActivity campos = Robolectric.buildActivity(CamposActivity.class, abierto).setup().get();
        // The settings are ready once the latest dialog has closed.
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        return campos;
    }

    private static PedidosActivityDir abrirDocumento() {
        PedidosActivityDir documento = Robolectric.buildActivity(PedidosActivityDir.class, opcion).setup().get();
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());
        return documento;
    }

    @Test
    public void activaLaVistaPreviaYApagaLaImpresionComoQueSiguenTrasImportar() throws Exception {
        CamposActivity campos = configurarDocumento();
        CheckBox vistaPrevia = campos.findViewById(R.id.ck_activar_vista_previa);
        CheckBox impresion = campos.findViewById(R.id.ck_activar_impresion);
        CheckBox impresionComo = campos.findViewById(R.id.ck_activar_impresion_como);
        // The starting state is preview off and both print buttons on.
        assertTrue(!vistaPrevia.isChecked() && impresion.isChecked() && impresionComo.isChecked());
        vistaPrevia.performClick();
        esperar(() -> StandinERP.recibido("GuardarCampoDoc").contains("BtnMosVistaPreviaAPk"));
        assertTrue(StandinERP.recibido("GuardarCampoDoc").contains("\"Visual\":true"));
        // The local DocDAO record for E1, PEDL, CAB is written separately from the request, so it
        // gets its own wait.
        esperar(() -> DocDAO.getInstance(campos).getCampo("E1", "PEDL", "CAB", "BtnMosVistaPreviaAPk") != null);
        assertTrue(DocDAO.getInstance(campos).getCampo("E1", "PEDL", "CAB", "BtnMosVistaPreviaAPk").isVisual());
        impresionComo.performClick();
        // For this change only the field name in the request is checked.
        esperar(() -> StandinERP.recibido("GuardarCampoDoc").contains("\"Campo\":\"MosBtnImpComoApk\""));

        // After the import the settings come back from the server: the document shows only its print button,
        // and its Configurar shows the preview on and "impresión como" off.
        MenuAlmacen.importar();
        // The document is rebuilt from the same stored intent, so after the import it reads the
        // settings the server returned.
        PedidosActivityDir documento = abrirDocumento();
        assertEquals(View.VISIBLE, documento.findViewById(R.id.btn_imp_doc).getVisibility());
        assertEquals(View.GONE, documento.findViewById(R.id.btn_imp_como_doc).getVisibility());
        // configurar asserts the TITLE again on the new document's Configurar.
        CamposActivity otra = configurar(documento);
        assertTrue(((CheckBox) otra.findViewById(R.id.ck_activar_vista_previa)).isChecked());
        assertTrue(((CheckBox) otra.findViewById(R.id.ck_activar_impresion)).isChecked());
        assertTrue(!((CheckBox) otra.findViewById(R.id.ck_activar_impresion_como)).isChecked());
    }
}
