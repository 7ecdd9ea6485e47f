package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.bean.Plreloj;
import com.dravoza.sidigeerp.dao.PlrelojDAO;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** H3: the attendance marks taken on the device are exported from their own screen. */
@RunWith(RobolectricTestRunner.class)
public class ExportaDatalogicActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void exportaLaMarcaPendiente() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("ADMINISTRACION", "Exportar marcas");
        Plreloj marca = new Plreloj();
        marca.setCodAne("00000100");
        marca.setCodEmp("E1");
        marca.setHoraFecha("20250107 07:55:00.000");
        marca.setCodMar(1);
        PlrelojDAO.getInstance(RuntimeEnvironment.getApplication()).insert(marca);

        ExportaDatalogicActivity pantalla = Robolectric.buildActivity(ExportaDatalogicActivity.class, opcion).setup().get();
        ListView lista = pantalla.findViewById(R.id.listView1);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);

        pantalla.findViewById(R.id.btnExportar).performClick();
        TextView resultado = pantalla.findViewById(R.id.textViewResult);
        esperar(() -> resultado.getText().toString().contains("[Asistencia] : Se exporto correctamente."));
        String enviado = StandinERP.recibido("rrhh/marcar");
        assertTrue(enviado, enviado.contains("\"CodAne\":\"00000100\"") && enviado.contains("20250107 07:55:00.000"));
    }
}
