package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.FragmentActivity;
import android.widget.DatePicker;
import android.widget.EditText;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The special event forms (FRM06, FRM09, the package forms), opened from a row of the items board and its button. */
@RunWith(RobolectricTestRunner.class)
public class EventosFormulariosTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** The data form FRM06 built from the event's fields (EveCfg, brought in at login); its date is picked, its local picked from the row's client's locales. */
    @Test
    public void formularioDeDatosDelEvento() throws Exception {
        Activity a = Tablero.pantalla(Tablero.items("PED", 0), "Inspeccion", EventoFrm06Activity.class);
        assertTrue(EventosTest.vista(a, "Fecha de inspeccion") != null && EventosTest.vista(a, "Observacion") != null);

        EventosTest.vista(a, "Fecha").performClick();
        DatePicker dp = EventosTest.enDialogo("Seleccionar Fecha : Fecha de inspeccion").getRootView().findViewById(R.id.dp);
        dp.updateDate(2025, 2, 5);
        EventosTest.enDialogo("Aceptar").performClick();
        assertTrue(EventosTest.vista(a, "05/03/2025") != null);

        // The Local field's Buscar lists the locales of the row's client 00000001 (report 5816 of the Cfg_APK row WS_LOCALES).
        EventosTest.vista(a, "Buscar").performClick();
        esperar(() -> EventosTest.enDialogo("LISTA DE LOCALES : [ 1 ]") != null);
        Shadows.shadowOf((ListView) EventosTest.enDialogo("LISTA DE LOCALES : [ 1 ]").getRootView().findViewById(R.id.listAnexo)).performItemClick(0);
        assertTrue(EventosTest.vista(a, "PRINCIPAL") != null);
    }

    /** The map and place event FRM09: the document read by EdiDocApk, my place on the map, the user's own responsible, the final counter sent (a counter of 0 is refused). */
    @Test
    public void eventoDeMapaConContador() throws Exception {
        Activity a = Tablero.pantalla(Tablero.items("OT", 0), "Lectura de contador", Frm09Activity.class);
        esperar(() -> "OT - 0000000001".contentEquals(((EditText) a.findViewById(R.id.edtDocumento)).getText()));
        SupportMapFragment mapa = (SupportMapFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentById(R.id.map);
        esperar(() -> mapa.getMap().getMarkers().size() == 1);
        Marker yo = mapa.getMap().getMarkers().get(0);
        assertTrue(yo.getTitle(), yo.getTitle().startsWith("Mi Ubicacion : "));

        // The responsible is the user's own (report 5811 by its code).
        assertEquals("V01", ((EditText) a.findViewById(R.id.edt_responsable)).getText().toString());

        EventosTest.escribir(a, R.id.edtContadorFinal, "0");
        a.findViewById(R.id.enviar).performClick();
        assertTrue(StartSupport.dialogo().contains("Ingresar contador Final."));
        EventosTest.escribir(a, R.id.edtContadorFinal, "150");
        a.findViewById(R.id.enviar).performClick();
        esperar(() -> StandinERP.recibido("newevent").contains("OTLEC"));
        esperar(() -> StartSupport.dialogo().contains("Registro grabado correctamente"));   // the reply shown: no task left for the next test
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"Num\":[150,150,") && enviado.contains("\"NumIte\":\"01\"") && enviado.contains("\"CodRes\":\"V01\""));
    }

    /** Reserving a package line: the place is chosen on the location screen and goes with the event. */
    @Test
    public void reservaDePaquetesConUbicacionElegida() throws Exception {
        Activity a = Tablero.pantalla(Tablero.items("GUI", 0), "Reservar", EventoReservaActivity.class);
        esperar(() -> EventosTest.vista(a, "GUI-0000000001 - 09/01/2025") != null);
        EventosTest.buscarUbicacion(a).performClick();
        Intent buscar = MenuAlmacen.abierta(a, ManUbi.class);
        Shadows.shadowOf(a).receiveResult(buscar, Activity.RESULT_OK,
                new Intent().putExtra("idUbi", "1204").putExtra("desUbi", "ESTANTE A01").putExtra("latitud", "-12.0464").putExtra("longitud", "-77.0428"));
        esperar(() -> EventosTest.vista(a, "ESTANTE A01") != null);

        EventosTest.pestana(a, "MARCA");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(R.id.btnEnviar).performClick();
        esperar(() -> StandinERP.recibido("newevent").contains("GUIRES"));
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());   // the reply handled: no task left for the next test
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"idUbi\":\"1204\"") && enviado.contains("\"NumIte\":\"01\""));
    }

    /** The same line reserved again after a place was picked (the UBICACIÓN page then reads no packages of its own): the packages read with the line show its current place and go with the event. */
    @Test
    public void reservaDeNuevoConLosPaquetesDeLaLinea() throws Exception {
        Intent lugar = new Intent().putExtra("idUbi", "1204").putExtra("desUbi", "ESTANTE A01").putExtra("latitud", "-12.0464").putExtra("longitud", "-77.0428");
        Activity a = Tablero.pantalla(Tablero.items("GUI", 0), "Reservar", EventoReservaActivity.class);
        esperar(() -> EventosTest.vista(a, "UBICACIÓN") != null);
        EventosTest.buscarUbicacion(a).performClick();
        Shadows.shadowOf(a).receiveResult(MenuAlmacen.abierta(a, ManUbi.class), Activity.RESULT_OK, lugar);
        Shadows.shadowOf(a).clickMenuItem(android.R.id.home);   // left without sending

        Activity b = Tablero.pantalla(Tablero.items("GUI", 0), "Reservar", EventoReservaActivity.class);
        esperar(() -> EventosTest.vista(b, "UBICACIÓN") != null);
        EventosTest.buscarUbicacion(b).performClick();
        assertEquals("1201", ((TextView) b.findViewById(R.id.edt_idUbiActual)).getText().toString());   // PQ0001's place
        Shadows.shadowOf(b).receiveResult(MenuAlmacen.abierta(b, ManUbi.class), Activity.RESULT_OK, lugar);
        EventosTest.pestana(b, "MARCA");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        int antes = StandinERP.recibido("newevent").split("GUIRES", -1).length;
        b.findViewById(R.id.btnEnviar).performClick();
        esperar(() -> StandinERP.recibido("newevent").split("GUIRES", -1).length > antes);
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());   // the reply handled: no task left for the next test
        String[] enviados = StandinERP.recibido("newevent").trim().split("\n");
        assertTrue(enviados[enviados.length - 1], enviados[enviados.length - 1].contains("\"DesHis\":\"PQ0002\""));   // the line's last moved package
    }

    /** The online event of the packages board (VAL_PAQ_ONLINE = S/2): two packages looked up on the scanner page (report 5103), one read twice refused, the event list sent from MARCA to /newlistevents; a package of another packing read first is refused on send and taken out. */
    @Test
    public void eventoEnLineaConLosPaquetesBuscados() throws Exception {
        Activity a = Tablero.pantalla(Tablero.abrir("Validacion de paquetes", "PK-0001", 0), "Validar paquetes", GenerarEventoActivityV2.class);
        EventosTest.pestana(a, "PAQUETES");
        esperar(() -> EventosTest.dibujar(a).findViewById(R.id.buttonManual) != null);
        // A package of another packing (PK-0002) is refused on send; the send button comes back once it is taken out.
        EventosTest.escribir(a, R.id.etCode, "PAQ0000009");
        a.findViewById(R.id.buttonManual).performClick();
        esperar(() -> ScannerEventosFragmentV2.paquetesStringPantalla.toString().contains("PAQ0000009"));
        EventosTest.pestana(a, "MARCA");
        esperar(() -> EventosTest.dibujar(a).findViewById(R.id.enviar) != null);
        a.findViewById(R.id.enviar).performClick();
        assertTrue(StartSupport.dialogo().contains("Revisar lista de paquetes."));
        assertTrue(a.findViewById(R.id.enviar).isEnabled() && a.findViewById(R.id.enviar).getVisibility() == View.VISIBLE);
        EventosTest.pestana(a, "PAQUETES");
        ListView lista = EventosTest.dibujar(a).findViewById(R.id.lvTabDoc);
        lista.getOnItemLongClickListener().onItemLongClick(lista, lista.getChildAt(0), 0, 0);
        ((android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> ScannerEventosFragmentV2.paquetesStringPantalla.isEmpty());
        for (String paquete : new String[]{"PAQ0000001", "PAQ0000002"}) {
            EventosTest.escribir(a, R.id.etCode, paquete);
            a.findViewById(R.id.buttonManual).performClick();
            esperar(() -> ScannerEventosFragmentV2.paquetesStringPantalla.toString().contains(paquete));
        }
        EventosTest.escribir(a, R.id.etCode, "PAQ0000002");
        a.findViewById(R.id.buttonManual).performClick();
        assertEquals("El paquete PAQ0000002 ya ha sido registrado.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ScannerEventosFragmentV2.paquetesStringPantalla.size());
        String leidos = StartSupport.pantalla(EventosTest.dibujar(a));
        assertTrue(leidos, leidos.contains("01 / PAQ0000001") && leidos.contains("Sal. (10)") && leidos.contains("PK-0001"));

        EventosTest.pestana(a, "MARCA");
        esperar(() -> EventosTest.dibujar(a).findViewById(R.id.enviar) != null);
        a.findViewById(R.id.enviar).performClick();
        esperar(() -> StandinERP.recibido("newlistevents").contains("PAQ0000002"));
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());   // the reply handled: no task left for the next test
        String enviado = StandinERP.recibido("newlistevents");
        assertTrue(enviado, enviado.contains("PAQ0000001") && enviado.contains("\"TipEve\":\"PEDMOV\"") && enviado.contains("\"NumIte\":\"01\""));
    }

    /** Changing a package's location (FRM_CAMUBIPAQ) of a GUI item: PAQUETES shows the item's two packages, the new place (a numeric id) chosen on UBICACIÓN goes with the event; sent with no place chosen, it is refused. */
    @Test
    public void cambioDeUbicacionDelPaquete() throws Exception {
        Activity a = Tablero.pantalla(Tablero.items("GUI", 0), "Cambiar ubicacion", EventoCambiaUbiPaqActivity.class);
        esperar(() -> EventosTest.vista(a, "UBICACIÓN") != null);
        EventosTest.pestana(a, "PAQUETES");
        esperar(() -> EventosTest.dibujar(a).findViewById(R.id.listView1) != null);
        assertEquals(2, ((ListView) a.findViewById(R.id.listView1)).getAdapter().getCount());
        EventosTest.buscarUbicacion(a).performClick();
        Intent buscar = MenuAlmacen.abierta(a, ManUbi.class);
        Shadows.shadowOf(a).receiveResult(buscar, Activity.RESULT_OK,
                new Intent().putExtra("idUbi", "1204").putExtra("desUbi", "ESTANTE A01").putExtra("latitud", "-12.0464").putExtra("longitud", "-77.0428"));

        EventosTest.pestana(a, "MARCA");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(R.id.btnEnviar).performClick();
        esperar(() -> StandinERP.recibido("newevent").contains("GUICUB"));
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"Num\":[1204,0,") && enviado.contains("\"NumIte\":\"01\""));   // the place id goes in Num's first slot

        Shadows.shadowOf(a).clickMenuItem(android.R.id.home);   // the form is left by its Up arrow and opened again: sent before a place is chosen, it is refused
        Activity b = Tablero.pantalla(Tablero.items("GUI", 0), "Cambiar ubicacion", EventoCambiaUbiPaqActivity.class);
        esperar(() -> EventosTest.vista(b, "UBICACIÓN") != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        b.findViewById(R.id.btnEnviar).performClick();
        assertTrue(StartSupport.dialogo().contains("No se ha seleccionado una ubicación."));
        assertEquals(1, StandinERP.recibido("newevent").split("GUICUB", -1).length - 1);
    }

    /** The location change of the item of GUI 0000000002, whose package PQ0003 has no place yet: the page shows no current place. */
    @Test
    public void cambioDeUbicacionDeUnPaqueteSinUbicacion() throws Exception {
        Activity a = Tablero.pantalla(Tablero.items("GUI", 2), "Cambiar ubicacion", EventoCambiaUbiPaqActivity.class);
        esperar(() -> EventosTest.vista(a, "UBICACIÓN") != null);
        EventosTest.buscarUbicacion(a);
        assertEquals("", ((TextView) a.findViewById(R.id.edt_idUbiActual)).getText().toString());
        Shadows.shadowOf(a).clickMenuItem(android.R.id.home);
    }

    /** The location change's screen closed (as when turned) while its UBICACIÓN page still reads the item's packages: the read's end builds no form on the gone page. */
    @Test
    public void cambioDeUbicacionDejadoMientrasCarga() throws Exception {
        TabDocListActivity tablero = Tablero.items("GUI", 0);
        Tablero.boton(tablero, "Cambiar ubicacion");
        ActivityController<EventoCambiaUbiPaqActivity> control = Robolectric.buildActivity(EventoCambiaUbiPaqActivity.class,
                MenuAlmacen.abierta(tablero, EventoCambiaUbiPaqActivity.class)).setup();
        esperar(() -> EventosTest.vista(control.get(), "UBICACIÓN") != null);
        EventosTest.pestana(control.get(), "UBICACIÓN");
        assertTrue(StartSupport.ultimoDialogo().isShowing());   // still loading
        control.pause().stop().destroy();
        CountDownLatch cargado = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(cargado::countDown);   // runs once the page's read is done
        assertTrue(cargado.await(30, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        assertFalse(StartSupport.ultimoDialogo().isShowing());
    }

    /** The same for the reservation's UBICACIÓN page, closed while it reads the line's packages. */
    @Test
    public void reservaDejadaMientrasCarga() throws Exception {
        TabDocListActivity tablero = Tablero.items("GUI", 0);
        Tablero.boton(tablero, "Reservar");
        ActivityController<EventoReservaActivity> control = Robolectric.buildActivity(EventoReservaActivity.class,
                MenuAlmacen.abierta(tablero, EventoReservaActivity.class)).setup();
        esperar(() -> EventosTest.vista(control.get(), "UBICACIÓN") != null);
        EventosTest.pestana(control.get(), "UBICACIÓN");
        assertTrue(StartSupport.ultimoDialogo().isShowing());   // still loading
        control.pause().stop().destroy();
        CountDownLatch cargado = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(cargado::countDown);   // runs once the page's read is done
        assertTrue(cargado.await(30, TimeUnit.SECONDS));
        ShadowLooper.idleMainLooper();
        assertFalse(StartSupport.ultimoDialogo().isShowing());
    }

    /** Changing a package's series (APKFRCAMSERIEPAQ) of a GUI item: PAQUETES lists the item's two packages (docmntrest/obtenermovpaq, as cfgdoc00 GUI keeps kardex), the one picked gets a new internal reference, kept and sent with the event. */
    @Test
    public void cambioDeSerieDelPaquete() throws Exception {
        Activity a = Tablero.pantalla(Tablero.items("GUI", 0), "Cambiar serie", EventoCambiaSeriePaqActivity.class);
        esperar(() -> EventosTest.vista(a, "PAQUETES") != null);
        EventosTest.pestana(a, "PAQUETES");
        esperar(() -> EventosTest.dibujar(a).findViewById(R.id.listView1) != null);
        ListView paquetes = a.findViewById(R.id.listView1);
        assertEquals(2, paquetes.getAdapter().getCount());
        View fila = paquetes.getAdapter().getView(1, null, paquetes);
        TabDocListActivityTest.conTipo(fila, ImageView.class).performClick();
        esperar(() -> EventosTest.enDialogo("PQ0002") != null);
        ((EditText) EventosTest.enDialogo("PQ0002").getRootView().findViewById(R.id.refInt)).setText("SERIE-77");
        EventosTest.enDialogo("PQ0002").getRootView().findViewById(R.id.btn_apl_refInt).performClick();
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> StandinERP.recibido("actualizarPaquete").contains("SERIE-77"));
        assertEquals("SERIE-77", standin.ErpStandIn.coleccion("paquetesprioridad").getJSONObject(1).getString("RefInt"));   // PQ0002 keeps it

        EventosTest.pestana(a, "MARCA");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        a.findViewById(R.id.btnEnviar).performClick();
        esperar(() -> StandinERP.recibido("newevent").contains("GUICSP"));
        esperar(() -> !StartSupport.ultimoDialogo().isShowing());   // the reply handled: no task left for the next test
        String enviado = StandinERP.recibido("newevent");
        assertTrue(enviado, enviado.contains("\"DesHis\":\"PQ0002|SERIE-77\""));
    }
}
