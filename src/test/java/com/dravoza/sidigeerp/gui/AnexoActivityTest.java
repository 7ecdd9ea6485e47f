/*
 * Runs the client (anexo) screens under Robolectric against one StandinERP shared by the whole
 * class. Tests open AnexoActivity through the CLIENTES option and cover four flows: searching a
 * classifier for the client's article, changing the client type after typing a phone, drawing and
 * then resetting a signature, and creating a client from its RUC along with its locals, one placed
 * on the map. Screens and dialogs appear asynchronously, so each step waits with esperar.
 * dialogoCon finds the dialog holding a given view, abierta takes the intent of the screen a tap
 * opened, and the map's result is handed back by hand.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** A new client from its RUC, then its first local with the point chosen on the map. */
@RunWith(RobolectricTestRunner.class)
public class AnexoActivityTest {

    /**
     * Started once for the class and stopped after its last test, so a single server serves every
     * test here.
     */
    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** The screen a tap opened (permission requests aside). */
    static Intent abierta(Activity desde, Class<?> pantalla) {
        esperar(() -> true);
        Intent i;
        // Pulls started intents one at a time. It drops those without a component, such as
        // permission requests, and those for other screens, and returns null once none is left.
        // Dropped intents are gone for later calls.
        do {
            i = shadowOf(desde).getNextStartedActivity();
        } while (i != null && (i.getComponent() == null || !i.getComponent().getClassName().equals(pantalla.getName())));
        return i;
    }

    /** The phone field that the client type's fields bring, once it is typed in. */
    private static EditText telefono(Activity anexo) {
        // Returns null until the client type's fields have put a row in app_phones. The phone's
        // EditText is the first child of that row's second child.
        android.view.ViewGroup fonos = anexo.findViewById(R.id.app_phones);
        if (fonos == null || fonos.getChildCount() == 0) return null;
        android.view.ViewGroup fila = (android.view.ViewGroup) fonos.getChildAt(0);
        return (EditText) ((android.view.ViewGroup) fila.getChildAt(1)).getChildAt(0);
    }

    /** The latest shown dialog that holds the view id (a search dialog reads its rows behind a progress dialog). */
    private static Dialog dialogoCon(int id) {
        // Waits until any shown dialog holds the view. reduce then keeps the last match in show
        // order, passing over older dialogs that hold the same view.
        esperar(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(id) != null));
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(id) != null).reduce((a, b) -> b).get();
    }

    /** An article for the client (page METAS): its store type picked, then its classifier searched by the typed name. */
    @Test
    public void buscaElClasificadorPorSuNombre() throws Exception {
        AnexoActivity anexo = Robolectric.buildActivity(AnexoActivity.class, MenuAlmacen.abrirOpcion("CLIENTES", "Clientes")).setup().get();
        esperar(() -> anexo.findViewById(R.id.nroDoc) != null);
        ((ViewPager) anexo.findViewById(R.id.viewpager)).setCurrentItem(3);
        // Page index 3 holds lstArtAne. esperar holds until that page's views exist.
        esperar(() -> anexo.findViewById(R.id.lstArtAne) != null);
        anexo.findViewById(R.id.btn_add).performClick();
        Dialog elegir = dialogoCon(R.id.btnBsqTipAlm);
        elegir.findViewById(R.id.btnBsqTipAlm).performClick();
        Dialog tipos = dialogoCon(R.id.listTipAlm);
        // The title counts the rows: [ 1 ] means the single store type has loaded and can be
        // clicked.
        esperar(() -> ((TextView) tipos.findViewById(R.id.titulo)).getText().toString().equals("TIPOS DE ALMACEN : [ 1 ]"));
        ((ListView) tipos.findViewById(R.id.listTipAlm)).performItemClick(null, 0, 0);
        elegir.findViewById(R.id.btnBsqSubArt).performClick();
        Dialog busca = dialogoCon(R.id.listxSubArt);
        TextView total = busca.findViewById(R.id.titulo);
        esperar(() -> total.getText().toString().equals("LISTA DE CLASIFICADORES : [ 1 ]"));
        ((EditText) busca.findViewById(R.id.txt_descripcion)).setText("TALLA");
        busca.findViewById(R.id.btn_search).performClick();
        // TALLA matches no classifier, so the count drops to 0. The lowercase marca then finds the
        // one shown as MARCA, which is checked at the end.
        esperar(() -> total.getText().toString().equals("LISTA DE CLASIFICADORES : [ 0 ]"));
        ((EditText) busca.findViewById(R.id.txt_descripcion)).setText("marca");
        busca.findViewById(R.id.btn_search).performClick();
        esperar(() -> total.getText().toString().equals("LISTA DE CLASIFICADORES : [ 1 ]"));
        ((ListView) busca.findViewById(R.id.listxSubArt)).performItemClick(null, 0, 0);
        assertEquals("MARCA", ((TextView) elegir.findViewById(R.id.txtSubArt)).getText().toString());
    }

    /** A phone typed before the client type is changed (its field then comes back empty) is not sent. */
    @Test
    public void otroTipoDeAnexoNoEnviaElTelefonoAnterior() throws Exception {
        AnexoActivity anexo = Robolectric.buildActivity(AnexoActivity.class, MenuAlmacen.abrirOpcion("CLIENTES", "Clientes")).setup().get();
        esperar(() -> anexo.findViewById(R.id.nroDoc) != null);
        ((Spinner) anexo.findViewById(R.id.tipoAnexo)).setSelection(1);
        esperar(() -> telefono(anexo) != null);
        EditText primero = telefono(anexo);
        primero.setText("987654321");
        ((Spinner) anexo.findViewById(R.id.tipoAnexo)).setSelection(2);
        // Type 2 rebuilds the fields, so esperar waits for a new phone EditText rather than the
        // one typed into under type 1.
        esperar(() -> telefono(anexo) != null && telefono(anexo) != primero);
        ((EditText) anexo.findViewById(R.id.nroDoc)).setText("20345678903");
        anexo.findViewById(R.id.BsqRUC).performClick();
        // BsqRUC looks the RUC up, and a filled name field shows that the answer arrived.
        esperar(() -> ((EditText) anexo.findViewById(R.id.nomAne)).getText().length() > 0);
        anexo.findViewById(R.id.enviar).performClick();
        esperar(() -> StartSupport.dialogo().contains("Desea crear locales"));
        String enviado = StandinERP.recibido("generaranexo");
        // The generaranexo request sent for 20345678903 must not carry 987654321, which was typed
        // under the earlier type.
        assertTrue(enviado, enviado.contains("\"IdeAne1\":\"20345678903\"") && !enviado.contains("987654321"));
    }

    /** The attachments page of a new client: a signature drawn and saved, then reset, leaves no image to the client. */
    @Test
    public void reiniciarQuitaLaFotoCargada() throws Exception {
        AnexoActivity anexo = Robolectric.buildActivity(AnexoActivity.class, MenuAlmacen.abrirOpcion("CLIENTES", "Clientes")).setup().get();
        esperar(() -> anexo.findViewById(R.id.nroDoc) != null);
        ((ViewPager) anexo.findViewById(R.id.viewpager)).setCurrentItem(2);
        // Page 2 holds the signature and photo views.
        esperar(() -> anexo.findViewById(R.id.btnSignature) != null);
        anexo.findViewById(R.id.btnSignature).performClick();
        Dialog firma = dialogoCon(R.id.llCanvas);
        // The drawing pad is llCanvas's first child. The events go to x = 10 + action * 20 with y
        // = 10: ACTION_DOWN (0) at 10, ACTION_MOVE (2) at 50, ACTION_UP (1) at 30.
        android.view.View pad = ((android.view.ViewGroup) firma.findViewById(R.id.llCanvas)).getChildAt(0);
        for (int accion : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP})
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, accion, 10 + accion * 20, 10, 0));
        firma.findViewById(R.id.btnGuardar).performClick();
        // Guardar stores the drawn signature as Base64 in AnexoUser.
        assertTrue(anexo.AnexoUser.getArcBase64().length() > 0);
        anexo.findViewById(R.id.btnReset).performClick();
        // btnReset restores the no-photo message and empties the stored Base64.
        assertEquals("No se ha cargado una foto", ((TextView) anexo.findViewById(R.id.tvResultFoto)).getText().toString());
        assertEquals("", anexo.AnexoUser.getArcBase64());
    }

    @Test
    public void creaUnClienteConSuRucYSuLocalEnElMapa() throws Exception {
        Intent opcion = MenuAlmacen.abrirOpcion("CLIENTES", "Clientes");
        AnexoActivity anexo = Robolectric.buildActivity(AnexoActivity.class, opcion).setup().get();
        esperar(() -> anexo.findViewById(R.id.nroDoc) != null);
        ((Spinner) anexo.findViewById(R.id.tipoAnexo)).setSelection(1);
        ((EditText) anexo.findViewById(R.id.nroDoc)).setText("20345678903");
        anexo.findViewById(R.id.BsqRUC).performClick();
        esperar(() -> ((EditText) anexo.findViewById(R.id.nomAne)).getText().length() > 0);
        // The name and address filled in are what StandinERP answered for RUC 20345678903.
        assertEquals("FERRETERIA EL MARTILLO S.R.L.", ((EditText) anexo.findViewById(R.id.nomAne)).getText().toString());
        assertEquals("JR. HUALLAGA NRO 845", ((EditText) anexo.findViewById(R.id.direccion)).getText().toString());

        anexo.findViewById(R.id.enviar).performClick();
        esperar(() -> StartSupport.dialogo().contains("Desea crear locales"));
        assertTrue(StandinERP.recibido("generaranexo").contains("\"IdeAne1\":\"20345678903\""));
        // Answering yes to creating locals starts LocalesActivity, whose intent abierta then takes
        // from anexo's started intents.
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        LocalesActivity locales = Robolectric.buildActivity(LocalesActivity.class, abierta(anexo, LocalesActivity.class)).setup().get();
        // [ 0 ] in the title: the new client has no locals yet.
        esperar(() -> ((TextView) locales.findViewById(R.id.titulo)).getText().toString().contains("[ 0 ]"));
        locales.findViewById(R.id.btn_add).performClick();
        Dialog alta = ShadowDialog.getLatestDialog();
        // btn_add shows the new-local dialog. esperar holds until its NombreLocal field can be
        // found.
        esperar(() -> alta.findViewById(R.id.NombreLocal) != null);
        ((EditText) alta.findViewById(R.id.NombreLocal)).setText("ALMACEN CALLAO");
        ((EditText) alta.findViewById(R.id.DireccionLocal)).setText("AV. ARGENTINA 2450");
        ((ViewPager) alta.findViewById(R.id.viewpager)).setCurrentItem(2);
        esperar(() -> alta.findViewById(R.id.btnVerMaps) != null);
        // Page 2 of the dialog's pager holds btnVerMaps, which starts MapActivity and expects a
        // result.
        alta.findViewById(R.id.btnVerMaps).performClick();

        Intent pedido = abierta(locales, MapActivity.class);
        MapActivity mapa = Robolectric.buildActivity(MapActivity.class, pedido).setup().get();
        GoogleMap gm = ((SupportMapFragment) mapa.getSupportFragmentManager().findFragmentById(R.id.map_ruta)).getMap();
        // The map must show one marker before the long click picks the local's point at -12.0521,
        // -77.1187.
        esperar(() -> gm.getMarkers().size() == 1);
        gm.longClick(new LatLng(-12.0521, -77.1187));
        mapa.findViewById(R.id.btn_cerrar).performClick();
        ShadowActivity sm = shadowOf(mapa);
        // Robolectric does not deliver results by itself, so the map's result code and intent are
        // handed to locales as the answer to pedido.
        shadowOf(locales).receiveResult(pedido, sm.getResultCode(), sm.getResultIntent());

        alta.findViewById(R.id.enviar).performClick();
        esperar(() -> StandinERP.recibido("generarlocales").length() > 0);
        String local = StandinERP.recibido("generarlocales");
        // The local goes to the client just created (the code the server gave it).
        String codAne = ((TextView) locales.findViewById(R.id.titulo_ventana)).getText().toString().replace("LOCALES DEL ANEXO : ", "");
        // titulo_ventana holds "LOCALES DEL ANEXO : " followed by the client's code. What remains
        // after the prefix must be eight digits.
        assertTrue(codAne.matches("\\d{8}"));
        // Geolat is sent with seven decimals, so -12.0521 goes out as -12.0521000.
        assertTrue(local, local.contains("\"NOMLOC\":\"ALMACEN CALLAO\"") && local.contains("\"Geolat\":\"-12.0521000\"")
                && local.contains("\"codane\":\"" + codAne + "\""));

        // Confirmed, the list reloads with the new local; a second one makes two.
        esperar(() -> StartSupport.dialogo().contains("Se creo el local."));
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting the confirmation reloads the list, which now shows [ 1 ].
        esperar(() -> ((TextView) locales.findViewById(R.id.titulo)).getText().toString().contains("[ 1 ]"));
        locales.findViewById(R.id.btn_add).performClick();
        Dialog otra = ShadowDialog.getLatestDialog();
        esperar(() -> otra.findViewById(R.id.NombreLocal) != null);
        ((EditText) otra.findViewById(R.id.NombreLocal)).setText("TIENDA SURCO");
        ((EditText) otra.findViewById(R.id.DireccionLocal)).setText("AV. BENAVIDES 5440");
        // The second local is sent with no map point. Its confirmation brings the count to [ 2 ].
        otra.findViewById(R.id.enviar).performClick();
        esperar(() -> StartSupport.dialogo().contains("Se creo el local."));
        StartSupport.ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        esperar(() -> ((TextView) locales.findViewById(R.id.titulo)).getText().toString().contains("[ 2 ]"));
    }
}
