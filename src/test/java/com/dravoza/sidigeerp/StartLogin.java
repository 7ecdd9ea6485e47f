/*
 * Drives the login screen against the in-process ERP. It starts the server, builds LoginActivity
 * through its full lifecycle and prints its texts. It then selects the server whose id is ID_SRV,
 * fills in user and password, taps Ingresar, waits until tv_mensaje has text and prints the screen
 * again. The server is stopped in finally even when a step fails.
 */
package com.dravoza.sidigeerp;

import static com.dravoza.sidigeerp.StartSupport.esperar;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.gui.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test of its own (no "Test" suffix, so the suite leaves it out): the README's start command.
 * Starts the ERP stand-in, opens the launcher as a device would, prints what the screen shows, then
 * logs in with the stand-in's user and prints the screen again (the contract check refuses it).
 */
@RunWith(RobolectricTestRunner.class)
public class StartLogin {

    @Test
    public void start() throws Exception {
        StandinERP.iniciar();
        try {
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            System.out.println("===== LoginActivity =====\n" + StartSupport.pantalla(login));
            Spinner sp = login.findViewById(R.id.sp_servidor);
            for (int i = 0; i < sp.getCount(); i++) {
                // There is no break, so the last matching entry is selected; with no match the
                // spinner keeps its default.
                if (StartSupport.ID_SRV.equals(((Servidor) sp.getItemAtPosition(i)).getId())) sp.setSelection(i);
            }
            ((EditText) login.findViewById(R.id.edt_usuario)).setText(StartSupport.USUARIO);
            ((EditText) login.findViewById(R.id.edt_password)).setText(StartSupport.CLAVE);
            login.findViewById(R.id.btn_ingresar).performClick();
            TextView mensaje = login.findViewById(R.id.tv_mensaje);
            // esperar runs the main looper until the message appears, failing after 30 seconds.
            esperar(() -> mensaje.getText().length() > 0);
            System.out.println("===== after Ingresar =====\n" + StartSupport.pantalla(login));
        } finally {
            StandinERP.detener();
        }
    }
}
