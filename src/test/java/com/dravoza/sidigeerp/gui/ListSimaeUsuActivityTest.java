package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Two users' data updated from the users' list, a third update refused, then a new account created. */
@RunWith(RobolectricTestRunner.class)
public class ListSimaeUsuActivityTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    @Test
    public void actualizaUnUsuarioYCreaUnaCuenta() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("ADMINISTRACION", "Usuarios");
        ListSimaeUsuActivity lista = Robolectric.buildActivity(ListSimaeUsuActivity.class, opcion).setup().get();
        // The title shows [ 2 ] once both users are loaded; rows 0 and 1 are used below.
        esperar(() -> ((TextView) lista.findViewById(R.id.titulo)).getText().toString().contains("[ 2 ]"));
        ListView usuarios = lista.findViewById(R.id.listAnexo);
        // Clicking row 1 opens that user's form as a dialog, which is then found as the latest
        // one.
        usuarios.performItemClick(usuarios.getAdapter().getView(1, null, usuarios), 1, 1);

        View ficha = StartSupport.ultimoDialogo().getWindow().getDecorView();
        assertEquals("VENDEDOR DEMO", ((EditText) ficha.findViewById(R.id.app_nombres)).getText().toString());
        // The user's post (VEN) comes chosen; the person changes the phone and the profile.
        Spinner perfil = ficha.findViewById(R.id.app_tipo);
        // Spinner position 2 is the post VEN. setSelection(1) below changes it, and the server is
        // then expected to hold SUP.
        assertEquals(2, perfil.getSelectedItemPosition());
        ((EditText) ficha.findViewById(R.id.app_telefono)).setText("988777666");
        perfil.setSelection(1);
        ficha.findViewById(R.id.btnUpdate).performClick();
        // The update asks for confirmation before it is sent.
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> StartSupport.dialogo().contains("Usuario actualizado con exito."));
        // The server keeps the affiliate's new phone and post, and so does the other affiliate's.
        usuarios.performItemClick(usuarios.getAdapter().getView(0, null, usuarios), 0, 0);
        View otra = StartSupport.ultimoDialogo().getWindow().getDecorView();
        ((EditText) otra.findViewById(R.id.app_telefono)).setText("988111222");
        otra.findViewById(R.id.btnUpdate).performClick();
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The wait is on the collection itself, because the dialog text from the first update may
        // still match.
        esperar(() -> standin.ErpStandIn.coleccion("afiliados").toString().contains("\"TELANE\":\"988111222\""));
        // Index 1 is the seller, whose new phone and post must have survived the other user's
        // update.
        String vendedor = standin.ErpStandIn.coleccion("afiliados").getJSONObject(1).toString();
        assertTrue(vendedor, vendedor.contains("\"TELANE\":\"988777666\"") && vendedor.contains("\"Puesto\":\"SUP\""));

        // A user removed on the server meanwhile: the server refuses the update, and the screen shows its reason.
        standin.ErpStandIn.coleccion("afiliados").remove(0);
        usuarios.performItemClick(usuarios.getAdapter().getView(0, null, usuarios), 0, 0);
        // The form's fields are left as they came, and the update is sent for the removed user.
        StartSupport.ultimoDialogo().findViewById(R.id.btnUpdate).performClick();
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> StartSupport.dialogo().contains("El usuario no existe"));
        // The dialog must start with ERROR and must not contain the success text.
        assertTrue(StartSupport.dialogo(), StartSupport.dialogo().startsWith("ERROR") && !StartSupport.dialogo().contains("exito"));

        Intent crear = MenuAlmacen.abrirOpcion("ADMINISTRACION", "Crear cuenta");
        CrearCuentaActivity cuenta = Robolectric.buildActivity(CrearCuentaActivity.class, crear).setup().get();
        ((EditText) cuenta.findViewById(R.id.nombres)).setText("ROSA DIAZ VEGA");
        ((EditText) cuenta.findViewById(R.id.numero_documento)).setText("47112233");
        ((EditText) cuenta.findViewById(R.id.telefono)).setText("955444333");
        cuenta.findViewById(R.id.registrar).performClick();
        // registrar hides itself once the account is created, which marks the end of the request.
        esperar(() -> cuenta.findViewById(R.id.registrar).getVisibility() == View.GONE);
        String enviado = StandinERP.recibido("generarusuario");
        // The document number is sent as codUsu, and the full name as NomAne.
        assertTrue(enviado, enviado.contains("\"codUsu\":\"47112233\"") && enviado.contains("\"NomAne\":\"ROSA DIAZ VEGA\""));
    }
}
