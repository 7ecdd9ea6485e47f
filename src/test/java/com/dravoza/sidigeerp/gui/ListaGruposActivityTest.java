package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The package groups of a board's document (button GENPROGRU): the groups kept, a new group of two packages, a package's label. */
@RunWith(RobolectricTestRunner.class)
public class ListaGruposActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void agrupaDosPaquetesDelDocumentoEImprimeLaEtiquetaDeUno() throws Exception {
        TabDocListActivity tablero = TabDocListActivityTest.tableroConFilaElegida();
        tablero.findViewById(R.id.acciones).performClick();
        TabDocListActivityTest.conTexto(StartSupport.ultimoDialogo().getWindow().getDecorView(), "Grupos de paquetes").performClick();
        ListaGruposActivity grupos = Robolectric.buildActivity(ListaGruposActivity.class,
                MenuAlmacen.abierta(tablero, ListaGruposActivity.class)).setup().get();
        esperar(() -> grupos.findViewById(R.id.listView) != null && ((ListView) grupos.findViewById(R.id.listView)).getAdapter() != null
                && ((ListView) grupos.findViewById(R.id.listView)).getAdapter().getCount() == 1);   // the group the document has

        // The kept group opens with its package (the group's detail read from the server).
        ListView lista = grupos.findViewById(R.id.listView);
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.btnEditar).performClick();
        MantraGrupoActivity guardado = Robolectric.buildActivity(MantraGrupoActivity.class,
                MenuAlmacen.abierta(grupos, MantraGrupoActivity.class)).setup().get();
        esperar(() -> ((ListView) guardado.findViewById(R.id.mantraList)).getAdapter() != null && ((ListView) guardado.findViewById(R.id.mantraList)).getAdapter().getCount() == 1);
        assertTrue(StartSupport.pantalla(guardado).contains("PAQ0000003"));
        guardado.findViewById(R.id.cancelar).performClick();

        grupos.findViewById(R.id.btn_add).performClick();
        MantraGrupoActivity grupo = Robolectric.buildActivity(MantraGrupoActivity.class,
                MenuAlmacen.abierta(grupos, MantraGrupoActivity.class)).setup().get();
        ListView paquetes = grupo.findViewById(R.id.mantraList);
        View manual = MenuAlmacen.pagina(grupo, 1);
        // A new group lists the document's two packages, not read yet; each code typed reads its package.
        esperar(() -> paquetes.getAdapter() != null && paquetes.getAdapter().getCount() == 2);
        // Saved before its packages are read while the server is down, the group is refused; the next save posts it.
        StandinERP.detener();
        grupo.findViewById(R.id.guardar).performClick();
        esperar(() -> StartSupport.dialogo().contains("Sin conexión"));
        // Answered by an error page instead, the save shows the page and the screen stays.
        com.sun.net.httpserver.HttpServer pagina = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress("127.0.0.1", 8089), 0);
        pagina.createContext("/", t -> { t.sendResponseHeaders(502, 0); t.getResponseBody().write("<html>502 Bad Gateway</html>".getBytes()); t.close(); });
        pagina.start();
        grupo.findViewById(R.id.guardar).performClick();
        esperar(() -> StartSupport.dialogo().contains("502 Bad Gateway"));
        pagina.stop(0);
        StandinERP.iniciar();
        for (String paquete : new String[]{"PAQ0000001", "PAQ0000002"}) {
            EditText codigo = manual.findViewById(R.id.etCode);
            MenuAlmacen.tocar(codigo);
            codigo.setText(paquete);
            manual.findViewById(R.id.buttonManual).performClick();
            assertEquals("Paquete encontrado.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        assertEquals(2, paquetes.getAdapter().getCount());

        // The second package's label, then the group saved.
        paquetes.getAdapter().getView(1, null, paquetes).findViewById(R.id.icon).performClick();
        esperar(() -> StandinERP.recibido("pdfarticulo").contains("\"IdPaq\":\"PAQ0000002\""));
        grupo.findViewById(R.id.guardar).performClick();
        esperar(() -> StartSupport.dialogo().contains("1.- Grupo grabado"));
        String enviado = StandinERP.recibido("paquete/grupo");
        assertTrue(enviado, enviado.contains("\"Editar\":\"false\",\"CodDoc\":\"PED\",\"NumDoc\":\"0000000001\",\"TipGru\":\"GP01\"")
                && enviado.contains("\"IdPaq\":\"PAQ0000001\",\"FlkPaqPreSel\":\"1\"") && enviado.contains("\"IdPaq\":\"PAQ0000002\",\"FlkPaqPreSel\":\"1\""));
        assertEquals(3, standin.ErpStandIn.coleccion("grupospaq").length());   // the groups kept, the new one with them
        grupo.findViewById(R.id.cancelar).performClick();
    }

    /** With no package lookup configured (GRUPOS_MAN has no TabFilTraApk), a typed code is listed, its quantity edited and the group saved. */
    @Test
    public void unPaqueteEscritoSinBusquedaSeEditaYSeGuarda() throws Exception {
        ListaGruposActivity grupos = Tablero.pantalla(TabDocListActivityTest.tableroConFilaElegida(), "Grupos sin busqueda", ListaGruposActivity.class);
        grupos.findViewById(R.id.btn_add).performClick();
        MantraGrupoActivity grupo = Robolectric.buildActivity(MantraGrupoActivity.class,
                MenuAlmacen.abierta(grupos, MantraGrupoActivity.class)).setup().get();
        ListView paquetes = grupo.findViewById(R.id.mantraList);
        esperar(() -> paquetes.getAdapter() != null);   // the document read
        View manual = MenuAlmacen.pagina(grupo, 1);
        EditText codigo = manual.findViewById(R.id.etCode);
        MenuAlmacen.tocar(codigo);
        codigo.setText("PAQ0000001");
        manual.findViewById(R.id.buttonManual).performClick();
        assertEquals(1, paquetes.getAdapter().getCount());

        paquetes.getAdapter().getView(0, null, paquetes).findViewById(R.id.btnCantReal).performClick();
        ((EditText) StartSupport.ultimoDialogo().findViewById(R.id.cantidad)).setText("3");
        StartSupport.ultimoDialogo().findViewById(R.id.btnGenDoc).performClick();
        grupo.findViewById(R.id.guardar).performClick();
        esperar(() -> StartSupport.dialogo().contains("1.- Grupo grabado"));
        String enviado = StandinERP.recibido("paquete/grupo");
        assertTrue(enviado, enviado.contains("\"IdPaq\":\"PAQ0000001\",\"FlkPaqPreSel\":\"2\",\"SalRea\":\"0\",\"CanRea\":\"3.0\""));
        grupo.findViewById(R.id.cancelar).performClick();
    }

    /** On the board's invoice of JUAN PEREZ, which has no items, its kept group's event, pressed or posted by the save, is refused; the screen stays. */
    @Test
    public void unEventoSinItemsDelDocumentoSeRechaza() throws Exception {
        TabDocListActivity tablero = TabDocListActivityTest.tableroConFilaElegida(MenuAlmacen.abrirOpcion("VENTAS", "Consulta de documentos"),
                "00000003", "JUAN PEREZ");
        ListaGruposActivity grupos = Tablero.pantalla(tablero, "Grupos de paquetes", ListaGruposActivity.class);
        esperar(() -> grupos.findViewById(R.id.listView) != null && ((ListView) grupos.findViewById(R.id.listView)).getAdapter() != null
                && ((ListView) grupos.findViewById(R.id.listView)).getAdapter().getCount() == 1);
        ListView lista = grupos.findViewById(R.id.listView);
        lista.getAdapter().getView(0, null, lista).findViewById(R.id.btnEditar).performClick();
        MantraGrupoActivity grupo = Robolectric.buildActivity(MantraGrupoActivity.class,
                MenuAlmacen.abierta(grupos, MantraGrupoActivity.class)).setup().get();
        ListView paquetes = grupo.findViewById(R.id.mantraList);
        esperar(() -> paquetes.getAdapter() != null && paquetes.getAdapter().getCount() == 1);
        grupo.findViewById(R.id.eventos).performClick();
        esperar(() -> StartSupport.dialogo().contains("Seleccionar Evento"));
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));   // past the screen's 1 s tap guard
        StartSupport.ultimoDialogo().findViewById(0).performClick();   // the event's button
        esperar(() -> StartSupport.dialogo().contains("No se encontraron items del documento."));

        grupo.findViewById(R.id.guardar).performClick();   // the group saved, its event refused
        esperar(() -> StartSupport.dialogo().contains("No se encontraron items del documento."));
        assertTrue(StandinERP.recibido("paquete/grupo").contains("\"Editar\":\"true\",\"IdGru\":\"2\",\"CodDoc\":\"FAC\""));
        grupo.findViewById(R.id.cancelar).performClick();
    }
}
