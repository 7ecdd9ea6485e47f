package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A service order (vehicle, client, insured, km, type of entry, inventory count, a photo removed) from the option SERVICIODIRAPK. */
@RunWith(RobolectricTestRunner.class)
public class ServicioActivityDirTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** Types texto in the dialog's field, searches and picks the first row of its list (by its name for anexos). */
    private static void buscarYElegir(int campo, String texto) {
        AlertDialog d = StartSupport.ultimoDialogo();
        ((EditText) d.findViewById(campo)).setText(texto);
        d.findViewById(R.id.btn_search).performClick();
        ListView lista = d.findViewById(R.id.listAnexo);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() > 0);
        if (campo == R.id.nomAne) {
            lista.getAdapter().getView(0, null, lista).findViewById(R.id.descripcion).performClick();
        } else {
            shadowOf(lista).performItemClick(0);
        }
    }

    private static View boton(android.app.Activity pantalla, String texto) {
        for (View v : pantalla.getWindow().getDecorView().getTouchables()) {
            if (StartSupport.textos(v).contains(texto)) return v;
        }
        return null;
    }

    /** The screen opened from the menu, its vehicle picked. */
    private static ServicioActivityDir conVehiculo() throws Exception {
        ServicioActivityDir pantalla = Robolectric.buildActivity(ServicioActivityDir.class,
                PedidosActivityDirTest.abrirOpcion("LOGISTICA", "Servicios")).setup().get();
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());

        pantalla.findViewById(R.id.btn_search).performClick();
        buscarYElegir(R.id.xsubart10, "ABC-123");
        return pantalla;
    }

    /** The service at posicion of the services button's list, with its quantity. */
    private static void agregarServicio(ServicioActivityDir pantalla, int posicion, String cant) {
        boton(pantalla, "SERVICIOS").performClick();
        android.app.Dialog servicio = null;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.listAnexo) != null) servicio = d;
        ListView lista = servicio.findViewById(R.id.listAnexo);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 2);
        shadowOf(lista).performItemClick(posicion);
        AlertDialog cantidad = StartSupport.ultimoDialogo();
        ((EditText) cantidad.findViewById(R.id.cantidad)).setText(cant);
        cantidad.findViewById(R.id.btnGenDoc).performClick();
    }

    /** A photo taken with the camera in the photos dialog's slot of the button agregar; the dialog is left open. */
    private static AlertDialog tomarFoto(ServicioActivityDir pantalla, int agregar) throws Exception {
        java.lang.reflect.Field rutas = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        rutas.setAccessible(true);
        ((java.util.Map<?, ?>) rutas.get(null)).clear();   // the file provider's folders as this case's, not an earlier case's
        ResolveInfo camara = new ResolveInfo();
        camara.activityInfo = new ActivityInfo();
        camara.activityInfo.packageName = "com.camara";
        camara.activityInfo.name = "com.camara.Camara";
        shadowOf(pantalla.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camara);
        boton(pantalla, "FOTOS").performClick();
        AlertDialog fotos = StartSupport.ultimoDialogo();
        fotos.findViewById(agregar).performClick();
        Intent captura = shadowOf(pantalla).getNextStartedActivity();
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(captura.getAction())) captura = shadowOf(pantalla).getNextStartedActivity();
        Uri salida = captura.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(new File(pantalla.getExternalFilesDir(Environment.DIRECTORY_PICTURES), salida.getLastPathSegment()))) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(pantalla).receiveResult(captura, Activity.RESULT_OK, null);
        return fotos;
    }

    /** Client, insured, km and the first type of entry. */
    private static void completarCabecera(ServicioActivityDir pantalla) {
        pantalla.findViewById(R.id.BsqcodAne).performClick();
        buscarYElegir(R.id.nomAne, "ANDES");
        pantalla.findViewById(R.id.BsqcodAne02).performClick();
        buscarYElegir(R.id.nomAne, "PEREZ");
        ((EditText) pantalla.findViewById(R.id.numRea)).setText("12000");
        boton(pantalla, "INGRESO").performClick();
        ListView tipos = StartSupport.ultimoDialogo().findViewById(R.id.listAnexo);
        shadowOf(tipos).performItemClick(0);
    }

    @Test
    public void registraUnaOrdenDeServicio() throws Exception {
        ServicioActivityDir pantalla = conVehiculo();
        completarCabecera(pantalla);

        // Two services: 1 x 95.00 and 2 x 55.50, each picked from the services button's list.
        agregarServicio(pantalla, 0, "1");
        agregarServicio(pantalla, 1, "2");

        // The inventory count of the vehicle: the doors ticked as good and, from the second checkbox group, the tyres as worn, with its remark.
        boton(pantalla, "INVENTARIO").performClick();
        TomaInventarioActivity inventario = Robolectric.buildActivity(TomaInventarioActivity.class,
                shadowOf(pantalla).getNextStartedActivity()).setup().get();
        esperar(() -> inventario.findViewById(R.id.edt_descripcion) != null);
        ListView partes = inventario.findViewById(R.id.listView1);
        esperar(() -> partes.getAdapter() != null && partes.getAdapter().getCount() == 2);
        for (int i = 0; i < 2; i++) {
            View parte = partes.getAdapter().getView(i, null, partes);
            parte.getTouchables().stream().filter(v -> v instanceof android.widget.CheckBox).findFirst().get().performClick();
        }
        ((EditText) inventario.findViewById(R.id.edt_descripcion)).setText("RAYON PUERTA");
        inventario.findViewById(R.id.btnGenDoc).performClick();

        // Photo 01 taken with the camera, then removed: the document goes without it.
        AlertDialog fotos = tomarFoto(pantalla, R.id.btn_agregar_01);
        fotos.findViewById(R.id.btn_remover_01).performClick();
        fotos.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        pantalla.findViewById(R.id.btnGenDoc).performClick();
        esperar(() -> StandinERP.recibido("generardocumento").contains("\"CodDoc\":\"SRV\""));
        String doc = StandinERP.recibido("generardocumento");
        assertTrue(doc.contains("\"CodAne\":\"00000001\""));
        assertTrue(doc.contains("\"codAne02\":\"00000003\""));
        assertTrue(doc.contains("\"nV01\":\"GAR\""));
        assertTrue(doc.contains("V0001"));
        // The totals are quantity x price of the two lines, plus 18 % tax.
        org.json.JSONObject enviado = new org.json.JSONObject(doc.trim());
        assertEquals(206.00, enviado.getDouble("SubTot"), 0.001);
        assertEquals(37.08, enviado.getDouble("TotImp1"), 0.001);
        assertEquals(243.08, enviado.getDouble("TotDoc"), 0.001);
        // Each service line (after the vehicle's) carries its quantity's total with tax.
        org.json.JSONArray lineas = enviado.getJSONArray("lstDetalle");
        assertEquals(3, lineas.length());
        assertEquals("S0001", lineas.getJSONObject(1).getString("CodArt"));
        assertEquals(112.10, lineas.getJSONObject(1).getDouble("TOTART"), 0.001);
        assertEquals(130.98, lineas.getJSONObject(2).getDouble("TOTART"), 0.001);
        esperar(() -> StandinERP.recibido("guardarformulario").contains("RAYON PUERTA"));
        String formulario = StandinERP.recibido("guardarformulario");
        assertTrue(formulario, formulario.contains("\"idCar\":\"01\",\"lstDetalle\":[{\"IdCarDet\":\"01\",\"Seleccionada\":true"));
        assertTrue(formulario, formulario.contains("\"idCar\":\"03\",\"lstDetalle\":[{\"IdCarDet\":\"01\",\"Seleccionada\":true"));
        esperar(() -> StandinERP.recibido("generarpdf").contains("\"CodDoc\":\"SRV\""));
        assertFalse(StandinERP.recibido("adjuntarDocumento").contains("\"CodDoc\":\"SRV\""));
    }

    @Test
    public void avisaDeLaFotoQueNoSeSubio() throws Exception {
        // The server refuses the attachments: photo 05, the only one taken, is not kept.
        java.lang.reflect.Field semilla = standin.ErpStandIn.class.getDeclaredField("seed");
        semilla.setAccessible(true);
        ((org.json.JSONObject) semilla.get(null)).getJSONObject("fijas").put("docmntrest/adjuntardocumento",
                new org.json.JSONObject().put("Estado", "ERROR").put("Mensaje", "Sin espacio"));
        ServicioActivityDir pantalla = conVehiculo();
        completarCabecera(pantalla);
        tomarFoto(pantalla, R.id.btn_agregar_05).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        pantalla.findViewById(R.id.btnGenDoc).performClick();
        AlertDialog proceso = StartSupport.ultimoDialogo();
        esperar(() -> !proceso.isShowing());
        StandinERP.iniciar();   // the seed and the kept requests afresh for the other cases
        android.webkit.WebView visor = StartSupport.ultimoDialogo().findViewById(R.id.visor);
        assertTrue(visor != null && shadowOf(visor).getLastLoadDataWithBaseURL().data.contains("Imagen 05"));
    }

    @Test
    public void quitarUnaLineaNoCambiaLasDemas() throws Exception {
        ServicioActivityDir pantalla = conVehiculo();
        agregarServicio(pantalla, 0, "1");
        agregarServicio(pantalla, 1, "2");
        android.widget.TableLayout tabla = pantalla.findViewById(R.id.tableLayoutDet);
        // The middle line removed, another service added, then that one removed: the other service stays.
        for (int fila : new int[]{1, 2}) {
            if (fila == 2) agregarServicio(pantalla, 0, "3");
            tabla.getChildAt(fila).findViewById(R.id.btnRemove).performClick();
            StartSupport.ultimoDialogo().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(2, tabla.getChildCount());
        assertTrue(StartSupport.textos(tabla).contains("ALINEAMIENTO Y BALANCEO"));
    }

    @Test
    public void unBotonAbreSuPropiaOpcion() throws Exception {
        // The option buttons' configuration starts with an inactive entry, which gets no button.
        ServicioActivityDir pantalla = conVehiculo();
        boton(pantalla, "HISTORIAL").performClick();
        assertEquals("5865", shadowOf(pantalla).getNextStartedActivity().getStringExtra("COD_OPC"));
    }
}
