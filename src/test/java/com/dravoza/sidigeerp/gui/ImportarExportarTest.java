package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.Plreloj;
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
        StartSupport.entrar(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // A mark taken offline, waiting to be sent (FlkMig 0).
        PlrelojDAO dao = PlrelojDAO.getInstance(RuntimeEnvironment.getApplication());
        Plreloj marca = new Plreloj();
        marca.setCodAne("00000101");
        marca.setCodEmp("E1");
        marca.setHoraFecha("20250106 08:00:00.000");
        marca.setCodMar(1);
        marca.setFlkMig(0);
        dao.insert(marca);

        PagosActivityTest.exportar();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Se exportó correctamente"));
        String enviado = StandinERP.recibido("rrhh/marcar");
        assertTrue(enviado, enviado.contains("\"CodAne\":\"00000101\"") && enviado.contains("20250106 08:00:00.000"));
        assertEquals(0, dao.getPlrelojExp().size());
    }
}
