/*
 * Drives the login screen against the StandinERP server that is started once for the class. The
 * test picks the server entry whose id equals StartSupport.ID_SRV and asks for a new password
 * through the forgotten-password dialog. It then reads that password from the request the app sent
 * and tries a wrong password and the new one in turn. Each step polls with esperar, because the
 * screen's requests finish asynchronously and only show up later in dialogs or in the message
 * view.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.bean.Servidor;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The login on a fresh install, after the forgotten password is recovered there. A wrong password is
 * refused by the server; the new one by the contract check.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        // One server instance serves the whole class and is stopped in detener once the class is
        // done.
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void recuperaLaClaveEnUnaInstalacionNuevaEIngresaConLaNueva() throws Exception {
        // setup() runs create, start and resume, so the spinner and the other views exist before
        // the test reads them.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Spinner sp = login.findViewById(R.id.sp_servidor);
        for (int i = 0; i < sp.getCount(); i++) {
            // If several entries match, the last one is selected; if none matches, the spinner
            // keeps its default entry.
            if (StartSupport.ID_SRV.equals(((Servidor) sp.getItemAtPosition(i)).getId())) sp.setSelection(i);
        }
        TextView mensaje = login.findViewById(R.id.tv_mensaje);

        // Nothing stored yet: "Olvidé mi contraseña" sends a new password to the user's mail.
        login.findViewById(R.id.tv_olvido).performClick();
        // The dialog appears asynchronously, so the test waits until the latest dialog is the
        // recovery form, which is the one holding the usuario field.
        esperar(() -> StartSupport.ultimoDialogo() != null && StartSupport.ultimoDialogo().findViewById(R.id.usuario) != null);
        ((EditText) StartSupport.ultimoDialogo().findViewById(R.id.usuario)).setText(StartSupport.USUARIO);
        ((EditText) StartSupport.ultimoDialogo().findViewById(R.id.ruc)).setText("20100000001");
        ((EditText) StartSupport.ultimoDialogo().findViewById(R.id.dni)).setText("10000001");
        ((EditText) StartSupport.ultimoDialogo().findViewById(R.id.email)).setText("usu01@demo.example");
        StartSupport.ultimoDialogo().findViewById(R.id.btn_email).performClick();
        esperar(() -> StartSupport.dialogo().contains("Su nueva contraseña fue enviada"));
        // The new password is the codPas field of the JSON body the app sent for recoverypassword,
        // trimmed before parsing.
        String nueva = new JSONObject(StandinERP.recibido("recoverypassword").trim()).getString("codPas");

        ((EditText) login.findViewById(R.id.edt_usuario)).setText(StartSupport.USUARIO);
        ((EditText) login.findViewById(R.id.edt_password)).setText("errada");
        // The wrong password is refused by the server, so the message must start with the
        // login-error prefix.
        login.findViewById(R.id.btn_ingresar).performClick();
        esperar(() -> mensaje.getText().length() > 0);
        assertTrue(mensaje.getText().toString(), mensaje.getText().toString().startsWith("Error al iniciar sesión"));

        ((EditText) login.findViewById(R.id.edt_password)).setText(nueva);
        // The recovered password passes the server but fails the contract check, which gives the
        // other prefix and the no-contract text.
        login.findViewById(R.id.btn_ingresar).performClick();
        esperar(() -> mensaje.getText().length() > 0);
        assertTrue(mensaje.getText().toString(), mensaje.getText().toString().startsWith("No se pudo iniciar sesión"));
        assertTrue(mensaje.getText().toString().contains("No se encontro ningun contrato"));
        // The refused login opens nothing.
        assertEquals(null, org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
    }
}
