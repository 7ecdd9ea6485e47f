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
        assertEquals(2, standin.ErpStandIn.coleccion("grupospaq").length());   // the document's groups, the new one kept
        grupo.findViewById(R.id.cancelar).performClick();
    }

    /** With no item of the document loaded, an event pressed, or the event of a save, is refused; the screen stays. */
    @Test
    public void unEventoSinItemsDelDocumentoSeRechaza() throws Exception {
        StartSupport.entrar(Robolectric.buildActivity(LoginActivity.class).setup().get());
        android.content.Intent abrir = new android.content.Intent(org.robolectric.RuntimeEnvironment.getApplication(),
                MantraGrupoActivity.class).putExtra("MaeTabCfg", "GRUPOS_CFG");
        MantraGrupoActivity grupo = Robolectric.buildActivity(MantraGrupoActivity.class, abrir).setup().get();   // no document
        grupo.findViewById(R.id.eventos).performClick();
        esperar(() -> StartSupport.dialogo().contains("Seleccionar Evento"));
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(2));   // past the screen's 1 s tap guard
        StartSupport.ultimoDialogo().findViewById(0).performClick();   // the event's button
        esperar(() -> StartSupport.dialogo().contains("No se encontraron items del documento."));
        grupo.findViewById(R.id.cancelar).performClick();

        // The kept group edited for an item the document lacks, its package confirmed: saved, its event refused.
        com.dravoza.sidigeerp.bean.GruPaqCab cab = new com.dravoza.sidigeerp.bean.GruPaqCab();
        com.dravoza.sidigeerp.bean.GruPaqDet det = new com.dravoza.sidigeerp.bean.GruPaqDet();
        cab.setIdGru("1");
        cab.setTipGru("GP01");
        det.setIdPaq("PAQ0000003");
        det.setFlkPaqPreSel("1");
        det.setSalRea("6");
        det.setCanRea("6");
        cab.getGruPaqDet().add(det);
        MantraGrupoActivity editado = Robolectric.buildActivity(MantraGrupoActivity.class, abrir.putExtra("CODDOC", "PED")
                .putExtra("NUMDOC", "0000000001").putExtra("NUMITE", "99").putExtra("gruPaqCab", cab)).setup().get();
        ListView lista = editado.findViewById(R.id.mantraList);
        esperar(() -> lista.getAdapter() != null && lista.getAdapter().getCount() == 1);
        editado.findViewById(R.id.guardar).performClick();
        esperar(() -> StartSupport.dialogo().contains("No se encontraron items del documento."));
        assertTrue(StandinERP.recibido("paquete/grupo").contains("\"Editar\":\"true\",\"IdGru\":\"1\""));
        editado.findViewById(R.id.cancelar).performClick();
    }
}
