package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.dao.PlrelojDAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

/** K3: option PROIMPEXPBDAPK, Exportar: the marks taken on the device go to the server. */
@RunWith(RobolectricTestRunner.class)
public class ImportarExportarTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void exportaLasMarcasPendientes() throws Exception {
        MarcasActivityTest.marcar("10000002");   // VENDEDOR DEMO (annex 00000101) marked on the device

        PagosActivityTest.exportar();   // Importar / exportar, Exportar
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Se exportó correctamente"));
        String enviado = StandinERP.recibido("rrhh/marcar");
        assertTrue(enviado, enviado.contains("\"CodAne\":\"00000101\""));
        // Sent once: the mark is no longer pending for the next export.
        assertEquals(0, PlrelojDAO.getInstance(RuntimeEnvironment.getApplication()).getPlrelojExp().size());
    }
}
