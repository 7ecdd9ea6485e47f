/*
 * Exercises the main menu that follows a successful login, against one StandinERP server shared by
 * all tests of the class, so changes a test makes on it stay for later tests. abrirMenu logs in
 * with StartSupport.entrar, then builds MainActivity itself and waits for its four tabs and module
 * rows. lista measures and lays out a RecyclerView before it is read, so its rows can be reached
 * with getChildAt. si confirms the most recent AlertDialog, which each change asks for before its
 * request is sent. The tests check both the screen and the request bodies that StandinERP
 * recorded.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowDialog;

/** The menu behind the login (the licence check refuses the login itself). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        // Started once; the disable test re-enables the option it disables, so the option counts
        // stay as they were for later tests.
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    private MainActivity abrirMenu() throws Exception {
        StartSupport.entrar(Robolectric.buildActivity(LoginActivity.class).setup().get());
        // Robolectric only records the activity that the login starts, so the menu is built here
        // directly.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        // lista lays the module list out again on each poll, so its rows appear as soon as the
        // adapter has data.
        esperar(() -> tabs.getTabCount() == 4 && lista(main, R.id.recyclerviewmodulos).getChildCount() > 0);
        return main;
    }

    private static RecyclerView lista(MainActivity main, int id) {
        RecyclerView rv = main.findViewById(id);
        // A measure spec of 0 means UNSPECIFIED with size 0, which lets the view size itself
        // freely.
        rv.measure(0, 0);
        // Laying the list out on a phone-sized area makes the adapter bind its visible rows;
        // before that, getChildAt can return null.
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    private static void si() {
        // The latest AlertDialog is the confirmation that was just opened, so its positive button
        // is the Yes.
        AlertDialog d = StartSupport.ultimoDialogo();
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void filtraPorModuloYDesactivaYActivaUnaOpcion() throws Exception {
        MainActivity main = abrirMenu();
        // A module: the Activos tab then shows that module's options only.
        lista(main, R.id.recyclerviewmodulos).getChildAt(0).performClick();
        // Tapping a module shows the activos panel once its options are filtered to that module.
        esperar(() -> main.findViewById(R.id.activos).getVisibility() == View.VISIBLE);
        RecyclerView activos = lista(main, R.id.recyclerview);
        int nActivos = activos.getAdapter().getItemCount();
        assertTrue(nActivos > 0);
        // The first text of the first row is the option's label, used later to find the same
        // option in the inactive tab.
        String opcion = StartSupport.textos(activos.getChildAt(0)).get(0);

        activos.getChildAt(0).performLongClick();
        assertTrue(StartSupport.dialogo().contains("DESACTIVAR"));
        StartSupport.ultimoDialogo().findViewById(R.id.btn_desactivar).performClick();
        si();
        // The active count must drop by exactly one, for example from 5 to 4.
        esperar(() -> lista(main, R.id.recyclerview).getAdapter().getItemCount() == nActivos - 1);
        assertTrue(StandinERP.recibido("opcUsuApk").contains("\"FlkAct\":\"0\""));

        TabLayout tabs = main.findViewById(R.id.tabs);
        // Tab 2 holds the inactive options, where the disabled option should now appear.
        tabs.getTabAt(2).select();
        RecyclerView inactivos = lista(main, R.id.recyclerviewinactivos);
        View fila = null;
        // If several rows hold the label the last one wins; if none does, fila stays null and the
        // long click fails the test.
        for (int i = 0; i < inactivos.getChildCount(); i++) {
            if (StartSupport.textos(inactivos.getChildAt(i)).contains(opcion)) fila = inactivos.getChildAt(i);
        }
        fila.performLongClick();
        // On an inactive option the same button id re-enables it, and the request then carries
        // FlkAct 1.
        StartSupport.ultimoDialogo().findViewById(R.id.btn_desactivar).performClick();
        si();
        esperar(() -> lista(main, R.id.recyclerview).getAdapter().getItemCount() == nActivos);
        assertTrue(StandinERP.recibido("opcUsuApk").contains("\"FlkAct\":\"1\""));
    }

    @Test
    public void unLinkAbreSuDireccion() throws Exception {
        // Tab 3 is the links list; its first row must be the user manual.
        MainActivity main = abrirMenu();   // the links: the maetab named by the global row LinksTab3, read at the login
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        RecyclerView links = lista(main, R.id.recyclerviewlinks);
        assertTrue(StartSupport.textos(links.getChildAt(0)).contains("Manual del usuario"));
        links.getChildAt(0).performClick();
        // The tap starts an ACTION_VIEW intent, which the shadow records instead of opening a
        // browser.
        Intent abierto = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, abierto.getAction());
        assertEquals("http://127.0.0.1/manual", abierto.getDataString());
    }

    @Test
    public void renombraUnaOpcion() throws Exception {
        MainActivity main = abrirMenu();
        lista(main, R.id.recyclerviewmodulos).getChildAt(0).performClick();
        esperar(() -> main.findViewById(R.id.activos).getVisibility() == View.VISIBLE);
        lista(main, R.id.recyclerview).getChildAt(0).performLongClick();
        // btn_upd_opc opens the title dialog, which is then the latest AlertDialog.
        StartSupport.ultimoDialogo().findViewById(R.id.btn_upd_opc).performClick();
        AlertDialog titulo = StartSupport.ultimoDialogo();
        ((EditText) titulo.findViewById(R.id.mensaje)).setText("Opcion renombrada");
        titulo.findViewById(R.id.btn_aceptar).performClick();
        // The first si confirms the rename; the second dismisses the success reply.
        si();
        esperar(() -> StartSupport.dialogo().contains("Se actualizo el título"));
        si();
        // The row is matched by its new text, so the wait ends only once the list has been
        // refreshed.
        esperar(() -> MenuAlmacen.fila(lista(main, R.id.recyclerview), "Opcion renombrada") != null);
        assertTrue(StandinERP.recibido("actualizarTituloOpcApk").contains("\"DesOpc\":\"Opcion renombrada\""));
    }

    @Test
    public void delegaUnaOpcionAOtroUsuario() throws Exception {
        MainActivity main = abrirMenu();
        lista(main, R.id.recyclerviewmodulos).getChildAt(0).performClick();
        esperar(() -> main.findViewById(R.id.activos).getVisibility() == View.VISIBLE);
        lista(main, R.id.recyclerview).getChildAt(0).performLongClick();
        StartSupport.ultimoDialogo().findViewById(R.id.btn_delegar).performClick();
        Dialog delegar = null;
        // The delegation dialog is found as the last shown dialog that holds listAnexo, since it
        // need not be the latest AlertDialog.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.listAnexo) != null) delegar = d;
        ListView usuarios = delegar.findViewById(R.id.listAnexo);
        // The adapter is set only when the user list arrives from the server.
        esperar(() -> usuarios.getAdapter() != null);
        usuarios.measure(0, 0);
        usuarios.layout(0, 0, 1080, 1920);
        for (int i = 0; i < usuarios.getChildCount(); i++) {
            // Tapping the USU02 row adds that user to the selection.
            if (StartSupport.textos(usuarios.getChildAt(i)).contains("USU02")) usuarios.getChildAt(i).performClick();
        }
        // Its data, from its icon: the password field masks the password it loads.
        for (int i = 0; i < usuarios.getChildCount(); i++) {
            // The row's icon opens that user's data dialog, found next by its password field.
            if (StartSupport.textos(usuarios.getChildAt(i)).contains("USU02")) usuarios.getChildAt(i).findViewById(R.id.icon).performClick();
        }
        Dialog datos = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.findViewById(R.id.app_password) != null) datos = d;
        EditText codigo = datos.findViewById(R.id.app_codusu), clave = datos.findViewById(R.id.app_password);
        // The user code is loaded asynchronously, so the mask is checked only after it is filled.
        esperar(() -> "USU02".equals(codigo.getText().toString()));
        assertTrue(clave.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        datos.findViewById(R.id.cancelar).performClick();
        delegar.findViewById(R.id.btn_aceptar).performClick();
        si();
        esperar(() -> StartSupport.dialogo().contains("Permisos actualizados"));
        // USU01 already held the option: it stays in the set sent, with the new USU02.
        String enviado = StandinERP.recibido("actualizapermisos");
        assertTrue(enviado, enviado.contains("\"USU01\"") && enviado.contains("\"USU02\""));
    }

    @Test
    public void quitaElLogoDeLaEmpresa() throws Exception {
        MainActivity main = abrirMenu();
        // A long press on the company image opens a list dialog whose item 2 removes the image.
        main.findViewById(R.id.imageView0).performLongClick();
        AlertDialog opciones = StartSupport.ultimoDialogo();
        assertEquals("Quitar Imagen", opciones.getListView().getAdapter().getItem(2));
        // The item click passes position 2 and id 2 with no row view, which is enough to fire the
        // list's listener.
        opciones.getListView().performItemClick(null, 2, 2);
        esperar(() -> StartSupport.dialogo().contains("La imagen de la empresa se actualizo con exito."));
        assertTrue(StandinERP.recibido("actualizarLogoEmpresa").contains("\"NombreLogo\":\"default.png\""));
    }

    @Test
    public void elAdministradorFijaElModuloPorDefecto() throws Exception {
        MainActivity main = abrirMenu();
        // The CLIENTES module row is found by its text.
        MenuAlmacen.fila(lista(main, R.id.recyclerviewmodulos), "CLIENTES").performLongClick();
        StartSupport.ultimoDialogo().findViewById(R.id.btn_esc_def).performClick();
        si();
        esperar(() -> StartSupport.dialogo().contains("Vuelva a iniciar sesion"));
        String enviado = StandinERP.recibido("MaeTabDet");
        // The request sends the ESC_DEF item with param1 set to CRM, the code the app sends for
        // the chosen module.
        assertTrue(enviado, enviado.contains("\"CodIte\":\"ESC_DEF\"") && enviado.contains("\"param1\":\"CRM\""));
    }
}
