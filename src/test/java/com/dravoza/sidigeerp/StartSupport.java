/*
 * Shared helpers of the start tests. entrar repeats a login's writes in order: server
 * configuration, session fields, service URLs, company databases, the user from the server's login
 * answer, then the default table import, waited for on the main looper. abrirMenu builds on
 * entrar, and esperar is the polling loop every wait relies on. textos, pantalla and dialogo turn
 * visible views into plain text for printing and assertions.
 */
package com.dravoza.sidigeerp;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravoza.sidigeerp.bean.Servicios;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.ServiciosDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.gui.LoginActivity;
import com.dravoza.sidigeerp.task.ImportTask;
import com.dravoza.sidigeerp.util.Sesion;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Shared setup of the start tests. The contract check refuses every login against the stand-ins,
 * so the tests that begin behind it store what a login stores (entrar) and then open MainActivity.
 */
public final class StartSupport {

    public static final String ID_SRV = "2";
    public static final String USUARIO = StandinERP.USUARIO;
    public static final String CLAVE = StandinERP.CLAVE;

    private StartSupport() {
    }

    /** Runs the main looper until cond holds (background tasks finish on their own threads). */
    public static void esperar(BooleanSupplier cond) {
        // Each round idles the main looper so posted callbacks run, then sleeps 20 ms to give
        // background threads time. After 30 s, fail throws an AssertionError.
        long fin = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > fin) fail("tiempo de espera agotado");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Lets the tap guard's 400 ms since its last accepted tap pass (BOUtil.mLastBsq, a static, while Robolectric's clock
     * restarts with each test), as a user's pause between taps.
     */
    public static void pausaEntreToques() {
        // The advance is mLastBsq + 400 minus now; for example, mLastBsq 1000 and a clock at 300
        // advance it by 1100 ms, to 1400.
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(
                com.dravoza.sidigeerp.utils.BOUtil.mLastBsq + 400 - android.os.SystemClock.elapsedRealtime()));
    }

    /** What a successful login leaves behind: session, service URLs, company DB, user and imported tables. */
    public static void entrar(Activity host) throws Exception {
        entrar(host, USUARIO, CLAVE);
    }

    /** The same for another user of the stand-in's seed. */
    public static void entrar(Activity host, String usuario, String clave) throws Exception {
        Context ctx = host;
        // The global server configuration is set before the server rows are read below.
        LoginActivity.configurarServidorGlobal(ctx);
        ServiciosDAO dao = ServiciosDAO.getInstance(ctx);
        Servidor srv = dao.getServidor(ID_SRV);
        Sesion s = Sesion.getInstance(ctx);
        s.setIdSrv(ID_SRV);
        s.setCodUsu(usuario);
        // The database name comes from ID_SRV, giving "empresa2.sqlite".
        s.setDB("empresa" + ID_SRV + ".sqlite");
        s.setDBName(srv.getDescripcion());
        for (Servicios it : dao.ListaServicios(ID_SRV)) {
            Servicios.guardarServicio(ctx, it, srv.getURL());
        }
        // Runs before the import, which writes into the database named on the session.
        dao.creaDBs(ID_SRV);

        // The user as the server's login answers it, stored as LoginTask stores it.
        HttpClient sh = new HttpClient(ctx, false, Servidor.getInstance(srv.getCodSrvRel()), usuario, clave, "0");
        // The login URL is the server URL plus the user REST path; its answer is parsed right
        // below.
        sh.RestLoginWS(srv.getCodSrvRel(), srv.getURL() + "/DRAVOZA.Web.Service.UserRest.svc/api/user/login", "");
        SiMaeUsu usu = SiMaeUsu.Object2SiMaeUsu(new JSONObject(sh.getRpta()), clave, srv.getCodSrvRel());
        s.setMaeTabApk(usu.getMaeTabApk());
        s.setMaeTabPar(usu.getMaeTabPar());
        s.setFlkValTur(usu.isFlkValTur());
        // createTables comes before insert so the user row has a table to go into.
        UsuarioDAO.getInstance(ctx).createTables();
        UsuarioDAO.getInstance(ctx).insert(usu);

        // A one-element array, so the anonymous callback can change a value the lambda below
        // reads.
        final boolean[] listo = {false};
        // Zero coordinates, limpiar true and a null list import the default tables. An error
        // reaches fail while esperar is running the looper, so the test stops with the import's
        // message.
        new ImportTask(0.0, 0.0, true, host, usu.getCodUsu(), usu.getPasUsu(), null, new ImportTask.ImportEvent() {
            @Override
            public void importar(String msj) {
                listo[0] = true;
            }

            @Override
            public void error(String msj) {
                fail(msj);
            }
        }).execute();
        esperar(() -> listo[0]);
        // Loads the configuration only after the import has finished.
        LoginActivity.cargarConfiguracion(ctx, usu);
    }

    /** Behind the login: stores what a login stores and opens the main menu, once its tabs are built. */
    public static com.dravoza.sidigeerp.gui.MainActivity abrirMenu() throws Exception {
        entrar(org.robolectric.Robolectric.buildActivity(LoginActivity.class).setup().get());
        com.dravoza.sidigeerp.gui.MainActivity main = org.robolectric.Robolectric
                .buildActivity(com.dravoza.sidigeerp.gui.MainActivity.class).setup().get();
        android.support.design.widget.TabLayout tabs = main.findViewById(R.id.tabs);
        // The menu counts as ready once four tabs exist.
        esperar(() -> tabs.getTabCount() == 4);
        return main;
    }

    /** Every text shown under v (the screen as a person reads it). */
    public static List<String> textos(View v) {
        List<String> out = new ArrayList<>();
        // Views that are not VISIBLE are skipped together with all their children.
        if (v.getVisibility() != View.VISIBLE) return out;
        // Texts are collected depth-first in child order, and empty TextViews are left out.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) out.addAll(textos(g.getChildAt(i)));
        }
        return out;
    }

    public static String pantalla(Activity a) {
        return String.join("\n", textos(a.getWindow().getDecorView()));
    }

    public static AlertDialog ultimoDialogo() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    /** The texts of the latest dialog (title, message and its views). */
    public static String dialogo() {
        AlertDialog d = ultimoDialogo();
        // With no dialog shown the result is an empty string.
        return d == null ? "" : String.join("\n", textos(d.getWindow().getDecorView()));
    }
}
