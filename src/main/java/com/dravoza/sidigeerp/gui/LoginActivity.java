/*
 * Drives the login flow. onResume reloads the server list into the spinner. Choosing an entry
 * stores its service URLs; choosing one of the two search entries asks for a RUC and saves the
 * server that is found. ingresar checks the inputs and the daily attempt limit, prepares the
 * session and the company database, and runs LoginTask, then ImportTask, then cargarConfiguracion
 * on a worker thread before MainActivity opens. Session state lives in the Sesion singleton and in
 * static BOUtil fields, which configurarServidorGlobal sets before any request.
 */
package com.dravoza.sidigeerp.gui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.BuildConfig;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servicios;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.recoveryPassword;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.ServiciosDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.ServidoresService;
import com.dravoza.sidigeerp.task.ImportTask;
import com.dravoza.sidigeerp.task.LoginTask;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.util.ArrayList;

/**
 * Launcher: the user picks a company server (or searches one by RUC), types user and password, and
 * LoginTask checks them and the company's contract. On success the server's tables are imported
 * and the main menu opens.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * These are the ids of the spinner's two search entries: seleccionarServidor treats a server
     * with either id as a request to look up a company, not as a real server.
     */
    private static final String SEARCH_01 = "__SEARCH_01__";
    private static final String SEARCH_02 = "__SEARCH_02__";

    private Spinner spServidor;
    private EditText edtUsuario;
    private EditText edtPassword;
    private Button btnIngresar;
    private TextView tvMensaje;
    private ArrayList<Servidor> lstServidores = new ArrayList<>();
    /**
     * The server that the next login or password recovery uses. It is null until a spinner entry
     * is chosen or a search saves one, and both actions refuse to start while it is null or its id
     * is blank.
     */
    private Servidor srvSel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Runs first so that the global and alternate hosts are set before a search entry or a
        // login needs them.
        configurarServidorGlobal(this);

        spServidor = findViewById(R.id.sp_servidor);
        edtUsuario = findViewById(R.id.edt_usuario);
        edtPassword = findViewById(R.id.edt_password);
        btnIngresar = findViewById(R.id.btn_ingresar);
        tvMensaje = findViewById(R.id.tv_mensaje);
        ((TextView) findViewById(R.id.tv_version)).setText("Versión " + BuildConfig.VERSION_NAME);

        // Fills in the last user that ingresar saved in the session.
        edtUsuario.setText(Sesion.getInstance(this).getCodUsu());
        findViewById(R.id.btn_servidores).setOnClickListener(v -> startActivity(new Intent(this, ServidoresActivity.class)));
        findViewById(R.id.tv_olvido).setOnClickListener(v -> recuperarClave());
        btnIngresar.setOnClickListener(v -> ingresar());
        spServidor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                seleccionarServidor(lstServidores.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so servers added in ServidoresActivity appear when
        // the user comes back.
        cargarServidores();
    }

    /**
     * Points the vendor's hosts (BOUtil's global, alternate and contract-validation URLs) at the
     * global server row of the settings (FlkBASE = FlkDB = '1'): URL01 the main one, URL02 the
     * alternate one. Without such a row the fields keep their values.
     */
    public static void configurarServidorGlobal(Context context) {
        ArrayList<Servidor> globales = ServiciosDAO.getInstance(context).ListarServidoresGlobales();
        if (globales.isEmpty()) {
            return;
        }
        Servidor g = globales.get(0);
        // URL1 falls back to URL, and URL2 falls back to the URL01 result, so a row with only URL
        // set gives the same root to both hosts.
        String url01 = raiz(BOUtil.null2blank(g.getURL1()).isEmpty() ? g.getURL() : g.getURL1());
        String url02 = raiz(BOUtil.null2blank(g.getURL2()).isEmpty() ? url01 : g.getURL2());
        BOUtil.UrlSDGGlobal = url01;
        BOUtil.CurrentUrl = url01;
        BOUtil.UrlSDGAlternativo = url02;
        BOUtil.urlServidorValidacion01 = url01;
        BOUtil.urlServidorValidacion02 = url02;
        // raiz removed the group web service path, so it is added back here for the group URL
        // only, while the RUC validation URL keeps the bare root.
        Sesion.getInstance(context).setUrlGrupoDRAVOZA(url01 + "/GRUPO_DRAVOZA/ws");
        Sesion.getInstance(context).setUrlValidacionRUC(url01);
    }

    // "http://host:port/GRUPO_DRAVOZA/ws" -> "http://host:port" (the callers append the rest)
    private static String raiz(String url) {
        String s = BOUtil.null2blank(url).trim();
        int i = s.toUpperCase().indexOf("/GRUPO_DRAVOZA");
        if (i >= 0) s = s.substring(0, i);
        while (s.endsWith("/")) s = s.substring(0, s.length() - 1);
        return s;
    }

    private void cargarServidores() {
        lstServidores = ServiciosDAO.getInstance(this).ListarServidoresBase();
        ArrayAdapter<Servidor> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lstServidores);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spServidor.setAdapter(adapter);
        // A server chosen during this visit takes priority over the one saved in the session; when
        // no id matches, no selection is made here.
        String idSrv = srvSel != null ? srvSel.getId() : Sesion.getInstance(this).getIdSrv();
        for (int i = 0; i < lstServidores.size(); i++) {
            if (lstServidores.get(i).getId().equals(idSrv)) {
                spServidor.setSelection(i);
                break;
            }
        }
    }

    /** The search entries ask for the company's RUC on the global (01) or alternate (02) server. */
    private void seleccionarServidor(Servidor srv) {
        if (SEARCH_01.equals(srv.getId()) || SEARCH_02.equals(srv.getId())) {
            // nro 1 uses the global host and nro 2 the alternate host, both as
            // configurarServidorGlobal last set them.
            final int nro = SEARCH_01.equals(srv.getId()) ? 1 : 2;
            final ServidoresService service = new ServidoresService(this, nro == 1 ? BOUtil.UrlSDGGlobal : BOUtil.UrlSDGAlternativo);
            // srvSel is cleared so that a cancelled or failed search leaves no server chosen,
            // which blocks login until one is picked.
            srvSel = null;
            service.showFrmValidate(nro, emp -> {
                if (emp != null) {
                    service.validarRUC(emp, nro, sv -> {
                        // The found server is saved under nro and takes the id the DAO returns;
                        // cargarServidores then lists it and selects it, because srvSel now holds
                        // it.
                        sv.setId(new ServiciosDAO(this).guardarServidor(sv, nro));
                        srvSel = sv;
                        guardarServicios(sv);
                        cargarServidores();
                    });
                }
            });
            return;
        }
        srvSel = srv;
        guardarServicios(srv);
    }

    /** Keeps the server's service URLs in the session (they are needed before login, e.g. to recover the password). */
    private void guardarServicios(Servidor srv) {
        // A virtual server brings its own list of services; otherwise, or when that list is null,
        // the services are read from the local database by server id.
        ArrayList<Servicios> servicios = srv.isVirtual() && srv.getLstServicios() != null
                ? srv.getLstServicios() : ServiciosDAO.getInstance(this).ListaServicios(srv.getId());
        for (Servicios item : servicios) {
            Servicios.guardarServicio(this, item, srv.getURL());
        }
    }

    /** The recovery reads the session's user from the company database: it is prepared as for the login. */
    private void recuperarClave() {
        if (srvSel == null || BOUtil.null2blank(srvSel.getId()).isEmpty()) {
            mostrarMensaje("Seleccione el servidor de su empresa.");
            return;
        }
        // Runs before recoveryPassword so the session points at the chosen company's database.
        prepararSesion();
        // The recovery dialog takes 90% of the screen height and the full screen width, and both
        // of its callbacks do nothing.
        new recoveryPassword(this, (int) (0.9 * getResources().getDisplayMetrics().heightPixels),
                getResources().getDisplayMetrics().widthPixels, lista -> { }, () -> { }).execute();
    }

    private void ingresar() {
        String codUsu = edtUsuario.getText().toString().trim();
        String clave = edtPassword.getText().toString();
        tvMensaje.setText("");
        if (srvSel == null || BOUtil.null2blank(srvSel.getId()).isEmpty()) {
            mostrarMensaje("Seleccione el servidor de su empresa.");
            return;
        }
        // The user name is trimmed but the password is taken exactly as typed, so leading or
        // trailing spaces are part of it.
        if (codUsu.isEmpty() || clave.isEmpty()) {
            mostrarMensaje("Ingrese usuario y contraseña.");
            return;
        }
        // Checked after the cheap input checks, so empty fields or an unchosen server never reach
        // procesarIntentoLogin.
        if (!BOUtil.procesarIntentoLogin(this)) {
            mostrarMensaje("Se superó el número de intentos de inicio de sesión permitidos por día.");
            return;
        }

        // The user is saved before the result is known, so the field is filled in next time even
        // after a failed attempt.
        Sesion.getInstance(this).setCodUsu(codUsu);
        prepararSesion();

        // The coordinates default to 0,0 when no location is available, and the same pair is sent
        // to both the login and the import.
        double lat = 0.0, lon = 0.0;
        Location location = new GPSTracker(this).getLocation();
        if (location != null) {
            lat = location.getLatitude();
            lon = location.getLongitude();
        }
        final double latitud = lat, longitud = lon;
        // Disabled to prevent a second login while the tasks run; every error path and the final
        // step of opening the menu enable it again.
        btnIngresar.setEnabled(false);
        new LoginTask(this, srvSel.getCodSrvRel(), srvSel.getURL(), codUsu, clave, latitud, longitud, srvSel.getId(), new LoginTask.LoginEvent() {
            @Override
            public void error(String mensaje) {
                btnIngresar.setEnabled(true);
                mostrarMensaje(mensaje);
            }

            @Override
            public void login(SiMaeUsu oSiMaeUsu, boolean IsAdmin, String Url02) {
                // Only the user is taken from the login result; IsAdmin and Url02 are not read
                // here.
                importar(oSiMaeUsu, latitud, longitud);
            }
        }).execute();
    }

    /**
     * The chosen server's session (its id, company database and service URLs) and its company database, created
     * when missing; the shared database helper is then opened anew on it, so that no helper of another (or of no)
     * database stays in use.
     */
    private void prepararSesion() {
        Sesion sesion = Sesion.getInstance(this);
        String idSrv = srvSel.getId();
        // Each server id gets its own database file: id 3 gives empresa3.sqlite.
        String db = "empresa" + idSrv + ".sqlite";
        sesion.setIdSrv(idSrv);
        sesion.setDB(db);
        sesion.setDBName(BOUtil.null2blank(srvSel.getEdbName()).isEmpty() ? srvSel.getDescripcion() : srvSel.getEdbName());
        guardarServicios(srvSel);
        // The databases are created when the server is not flagged FlkDB "1", or when its file
        // does not exist yet.
        if (!"1".equals(srvSel.getFlkDB()) || !getDatabasePath(db).exists()) {
            ServiciosDAO.getInstance(this).creaDBs(idSrv);
        }
        UsuarioDAO.initializeDB(this);
    }

    /** Brings the menu and the masters in, then reads the session settings they carry and opens the menu. */
    private void importar(SiMaeUsu usu, double latitud, double longitud) {
        new ImportTask(latitud, longitud, true, this, usu.getCodUsu(), usu.getPasUsu(), null, new ImportTask.ImportEvent() {
            @Override
            public void importar(String msj) {
                abrirMenu(usu);
            }

            @Override
            public void error(String msj) {
                btnIngresar.setEnabled(true);
                mostrarMensaje(msj);
            }
        }).execute();
    }

    private void abrirMenu(SiMaeUsu usu) {
        // cargarConfiguracion may call the server, so it runs on a plain thread, and the screen
        // work returns to the UI thread through runOnUiThread.
        new Thread(() -> {
            cargarConfiguracion(this, usu);
            runOnUiThread(() -> {
                btnIngresar.setEnabled(true);
                startActivity(new Intent(this, MainActivity.class));
                // finish removes the login screen from the back stack, so pressing back from the
                // menu does not return here.
                finish();
            });
        }).start();
    }

    /**
     * After the import: the menu's operation mode (row VAL_OPE_APK of the user's APK config) and
     * the Links tab (the maetab named by the global row LinksTab3, kept as the server sends it).
     * It reads the server: call it off the UI thread.
     */
    public static void cargarConfiguracion(Context context, SiMaeUsu usu) {
        Sesion sesion = Sesion.getInstance(context);
        // When there is no VAL_OPE_APK row, the session value becomes an empty string rather than
        // null.
        Maetabdet valOpe = MaetabdetDAO.getInstance(context).getRegCodigo(usu.getMaeTabApk(), "VAL_OPE_APK", "A");
        sesion.setVAL_OPE_APK(valOpe == null ? "" : BOUtil.null2blank(valOpe.getDesAux()));
        String links = "";
        Maetabdet cfgLinks = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("LinksTab3");
        // The server is asked only when LinksTab3 names a table; otherwise LinksTab3 is set to
        // empty, which clears any earlier value in the session.
        if (cfgLinks != null && !BOUtil.null2blank(cfgLinks.getDesAux()).isEmpty()) {
            // The user's stored password is decrypted with Tools.Desencript before it goes into
            // the request.
            HttpClient sh = new HttpClient(context, Servidor.getInstance(usu.getCodSrvRel()), usu.getCodUsu(), Tools.Desencript(usu.getPasUsu(), 89), "0");
            links = BOUtil.null2blank(sh.fetchMaetab(sesion.getMaetab(), cfgLinks.getDesAux(), "A"));
        }
        sesion.setLinksTab3(links);
    }

    private void mostrarMensaje(String mensaje) {
        tvMensaje.setText(mensaje);
        // The message appears both inline under the form and in a dialog.
        BOUtil.alertView(this, "Iniciar sesión", mensaje);
    }
}
