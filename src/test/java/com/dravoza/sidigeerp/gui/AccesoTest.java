/*
 * Drives the login-side screens under Robolectric against StandinERP: adding a server and its
 * service, editing a server's database fields, finding a company by its RUC, recovering a
 * forgotten password, and changing the user's own name and password. Robolectric records started
 * activities but never launches them, so abrir builds each screen from the intent its launcher
 * recorded. si confirms the newest dialog and runs the looper. Checks read both the screens and
 * what StandinERP reports as received per service, which is why each test starts and stops its own
 * StandinERP.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.dialogo;
import static com.dravoza.sidigeerp.StartSupport.esperar;
import static com.dravoza.sidigeerp.StartSupport.ultimoDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.dao.UsuarioDAO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The servers and their services, the forgotten password, the user's own name and password. */
@RunWith(RobolectricTestRunner.class)
public class AccesoTest {

    // Fresh stand-in data for each test: a password changed by one test stays out of the next.
    @Before
    public void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @After
    public void detener() {
        StandinERP.detener();
    }

    /**
     * getNextStartedActivity hands out the oldest intent desde has started and not yet given out,
     * so each call consumes one. setup runs the new activity through create, start and resume
     * before it is returned.
     */
    private static <T extends Activity> T abrir(Class<T> c, Activity desde) {
        return Robolectric.buildActivity(c, shadowOf(desde).getNextStartedActivity()).setup().get();
    }

    private static void escribir(Activity a, int id, String texto) {
        ((EditText) a.findViewById(id)).setText(texto);
    }

    /**
     * Taps the positive button of the newest dialog, then runs the main looper's queued work, so
     * whatever the button posted has happened before the next step.
     */
    private static void si() {
        ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of every row of the list. */
    private static String filas(ListView lista) {
        // Each row is inflated afresh, because getView gets a null convertView, and its texts are
        // joined one row per line. An empty adapter gives "".
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            b.append(StartSupport.textos(lista.getAdapter().getView(i, null, lista))).append('\n');
        }
        return b.toString();
    }

    /** Taps the row of the list that shows texto. */
    private static void tocarFila(ListView lista, String texto) {
        // Clicks the first matching row by position, passing that position as its id and no view.
        // A list without such a row fails the test here.
        for (int i = 0; i < lista.getAdapter().getCount(); i++) {
            if (StartSupport.textos(lista.getAdapter().getView(i, null, lista)).contains(texto)) {
                lista.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("sin fila " + texto);
    }

    @Test
    public void configuraUnServidorNuevoConSuServicio() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_servidores).performClick();
        ServidoresActivity servidores = abrir(ServidoresActivity.class, login);

        servidores.findViewById(R.id.button).performClick();
        EditarServidor nuevo = abrir(EditarServidor.class, servidores);
        escribir(nuevo, R.id.edt_descripcion, "SUCURSAL NORTE");
        escribir(nuevo, R.id.edt_url, "http://127.0.0.1:8089/GRUPO_DRAVOZA/ws");
        nuevo.findViewById(R.id.button).performClick();
        // Confirms the save. esperar then holds until the form has closed itself.
        si();
        esperar(nuevo::isFinishing);

        tocarFila(servidores.findViewById(R.id.listView1), "SUCURSAL NORTE");
        // Tapping the row opens a dialog whose btn_servicios leads to that server's services.
        ultimoDialogo().findViewById(R.id.btn_servicios).performClick();
        ServiciosActivity servicios = abrir(ServiciosActivity.class, servidores);
        servicios.findViewById(R.id.button).performClick();
        EditarServicio servicio = abrir(EditarServicio.class, servicios);
        escribir(servicio, R.id.edt_descripcion, "ReportesREST");
        escribir(servicio, R.id.edt_url, "DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc");
        servicio.findViewById(R.id.button).performClick();
        si();

        // The service form is already finishing with no wait, because si idled the looper after
        // the confirmation.
        assertTrue(servicio.isFinishing());
        assertTrue(filas(servicios.findViewById(R.id.listView1)).contains("ReportesREST"));
        String lista = filas(servidores.findViewById(R.id.listView1));
        // The server's row now counts the service saved on the services screen: 1 Servicios.
        assertTrue(lista, lista.contains("SUCURSAL NORTE, http://127.0.0.1:8089/GRUPO_DRAVOZA/ws - (1 Servicios)"));
        // Back at the login, the new server is offered.
        LoginActivity otra = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A LoginActivity built afresh reads the servers again, so its spinner must offer the new
        // one by its description.
        android.widget.Spinner sp = otra.findViewById(R.id.sp_servidor);
        boolean ofrecido = false;
        for (int i = 0; i < sp.getCount(); i++) ofrecido |= "SUCURSAL NORTE".equals(sp.getItemAtPosition(i).toString());
        assertTrue(ofrecido);

        // Its only service deleted, the list shows no row.
        tocarFila(servicios.findViewById(R.id.listView1), "ReportesREST");
        ultimoDialogo().findViewById(R.id.btn_eliminar).performClick();
        si();
        assertEquals("", filas(servicios.findViewById(R.id.listView1)));
    }

    @Test
    public void editaUnServidorYGuardaSuBaseDeDatos() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_servidores).performClick();
        ServidoresActivity servidores = abrir(ServidoresActivity.class, login);
        tocarFila(servidores.findViewById(R.id.listView1), "EMPRESA LOCAL");
        // The row dialog's btn_editar opens EditarServidor filled from that server.
        ultimoDialogo().findViewById(R.id.btn_editar).performClick();
        EditarServidor editar = abrir(EditarServidor.class, servidores);
        escribir(editar, R.id.edt_edb_server, "127.0.0.1");
        escribir(editar, R.id.edt_edb_name, "empresa2");
        editar.findViewById(R.id.button).performClick();
        si();
        esperar(editar::isFinishing);

        // Edited again, the form shows what was saved, the RUC kept.
        tocarFila(servidores.findViewById(R.id.listView1), "EMPRESA LOCAL");
        ultimoDialogo().findViewById(R.id.btn_editar).performClick();
        EditarServidor otra = abrir(EditarServidor.class, servidores);
        assertEquals("127.0.0.1", ((EditText) otra.findViewById(R.id.edt_edb_server)).getText().toString());
        assertEquals("empresa2", ((EditText) otra.findViewById(R.id.edt_edb_name)).getText().toString());
        // edt_ruc is read as a TextView and is not typed into by this test, so 20000000001 is what
        // EMPRESA LOCAL already held.
        assertEquals("20000000001", ((android.widget.TextView) otra.findViewById(R.id.edt_ruc)).getText().toString());
    }

    @Test
    public void buscaLaEmpresaPorSuRucYGuardaSuServidor() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        android.widget.Spinner sp = login.findViewById(R.id.sp_servidor);
        // antes is the spinner's size before the search. Saving the found company adds exactly one
        // entry.
        int antes = sp.getCount();
        sp.setSelection(antes - 2);   // "BUSCAR EMPRESA" on the global server
        // Selecting that entry opens the company search. esperar holds until the newest dialog
        // carries its nroRuc field.
        esperar(() -> ultimoDialogo() != null && ultimoDialogo().findViewById(R.id.nroRuc) != null);
        android.app.AlertDialog buscar = ultimoDialogo();
        ((EditText) buscar.findViewById(R.id.nroRuc)).setText("20100000001");
        buscar.findViewById(R.id.btn_search).performClick();
        ListView lista = buscar.findViewById(R.id.listAnexo);
        // The search answers asynchronously, and the list has no adapter until its rows arrive.
        esperar(() -> lista.getAdapter() != null);
        assertTrue(filas(lista), filas(lista).contains("DISTRIBUIDORA DEMO S.A.C."));
        tocarFila(lista, "DISTRIBUIDORA DEMO S.A.C.");
        buscar.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the chosen row saves a server, and the spinner grows from antes to antes + 1
        // entries.
        esperar(() -> sp.getCount() == antes + 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DISTRIBUIDORA DEMO S.A.C.", sp.getSelectedItem().toString());   // it stays the chosen server

        // The new server takes position antes - 2, where BUSCAR EMPRESA stood before the search.
        com.dravoza.sidigeerp.bean.Servidor srv = (com.dravoza.sidigeerp.bean.Servidor) sp.getItemAtPosition(antes - 2);
        assertEquals("DISTRIBUIDORA DEMO S.A.C.", srv.getDescripcion());
        assertEquals("20100000001", srv.getRUC());
        // The company's classifier URLs (config/maetab): its own server first, the group's as the alternate.
        assertEquals("http://127.0.0.1:8089/GRUPO_DRAVOZA/ws", srv.getURL1());
        assertEquals("http://localhost:8089/GRUPO_DRAVOZA/ws", srv.getURL2());
        // The RUC typed in the dialog reached the listarempresasrelacionadas service.
        assertTrue(StandinERP.recibido("listarempresasrelacionadas").contains("20100000001"));
    }

    @Test
    public void recuperaLaClaveOlvidada() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        StartSupport.entrar(login);   // the user has logged in on this device before
        login.findViewById(R.id.tv_olvido).performClick();
        // tv_olvido opens the recovery dialog. esperar holds until that dialog shows its usuario
        // field.
        esperar(() -> ultimoDialogo() != null && ultimoDialogo().findViewById(R.id.usuario) != null);
        android.app.AlertDialog recuperar = ultimoDialogo();
        ((EditText) recuperar.findViewById(R.id.usuario)).setText(StartSupport.USUARIO);
        // The user's code alone: the server refuses, and the password stays.
        recuperar.findViewById(R.id.btn_email).performClick();
        esperar(() -> dialogo().contains("Los datos no corresponden al usuario"));
        // With ruc, dni and email left empty, nothing must have reached newevent.
        assertEquals("", StandinERP.recibido("newevent"));

        ((EditText) recuperar.findViewById(R.id.ruc)).setText("20100000001");
        ((EditText) recuperar.findViewById(R.id.dni)).setText("10000001");
        ((EditText) recuperar.findViewById(R.id.email)).setText("usu01@demo.example");
        recuperar.findViewById(R.id.btn_email).performClick();
        esperar(() -> dialogo().contains("Su nueva contraseña fue enviada"));

        assertTrue(dialogo(), dialogo().contains("usu01@demo.example"));
        // recibido gives one request per line. The refused attempt also went to recoverypassword,
        // so with two lines the last one, index 1, is the accepted request.
        String[] pedidos = StandinERP.recibido("recoverypassword").trim().split("\n");
        JSONObject pedido = new JSONObject(pedidos[pedidos.length - 1]);
        assertEquals(StartSupport.USUARIO, pedido.getString("codusu"));
        // The new password goes to the user's event, for the mail.
        assertTrue(StandinERP.recibido("newevent").contains(pedido.getString("codPas")));
    }

    @Test
    public void cambiaSuNombreYSuClave() throws Exception {
        MainActivity main = StartSupport.abrirMenu();
        main.findViewById(R.id.btn_cambiar_password).performClick();
        esperar(() -> ultimoDialogo() != null && ultimoDialogo().findViewById(R.id.new_password) != null);
        ((EditText) ultimoDialogo().findViewById(R.id.nombre)).setText("ADMINISTRADOR PRINCIPAL");
        ((EditText) ultimoDialogo().findViewById(R.id.new_password)).setText("nueva01");
        ((EditText) ultimoDialogo().findViewById(R.id.password_confirm)).setText("nueva01");
        ultimoDialogo().findViewById(R.id.enviar).performClick();
        esperar(() -> dialogo().contains("Se actualizaron los datos del Usuario"));

        String enviado = StandinERP.recibido("actualizarusuario");
        assertTrue(enviado, enviado.contains("\"codPas\":\"nueva01\"") && enviado.contains("ADMINISTRADOR PRINCIPAL"));
        // The new name also reaches the session that UsuarioDAO keeps on the device, not only the
        // server.
        assertEquals("ADMINISTRADOR PRINCIPAL", UsuarioDAO.getInstance(main).getSesionUsuario().getNomUsu());
        // Accepting the success message sends the user back to the login screen.
        si();
        Intent siguiente;
        // Each turn consumes one started intent. The loop stops at the first intent that names a
        // class.
        do {
            siguiente = shadowOf(main).getNextStartedActivity();
        } while (siguiente.getComponent() == null);   // (the permission requests come first)
        assertEquals(LoginActivity.class.getName(), siguiente.getComponent().getClassName());
    }
}
