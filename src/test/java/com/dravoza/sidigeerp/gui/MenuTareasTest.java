package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.dialogo;
import static com.dravoza.sidigeerp.StartSupport.esperar;
import static com.dravoza.sidigeerp.StartSupport.ultimoDialogo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.StandinERP;
import com.dravoza.sidigeerp.StartSupport;
import com.dravoza.sidigeerp.services.TaskService;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Open a shift, a notification that jumps to its option, the session token as a QR. */
@RunWith(RobolectricTestRunner.class)
public class MenuTareasTest {

    @Before
    public void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @After
    public void detener() {
        StandinERP.detener();
    }

    private static void aceptar() {
        ultimoDialogo().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper after the click runs whatever the positive button posted before
        // the caller waits on the next dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void abreUnTurnoAlEntrar() throws Exception {
        // This user works in shifts (FlkValTur) and has none open today.
        standin.ErpStandIn.coleccion("usuarios").getJSONObject(0).put("FlkValTur", true);
        MainActivity main = StartSupport.abrirMenu();
        // Waiting on the start-amount field tells the shift dialog apart from any other dialog the
        // menu may show first.
        esperar(() -> ultimoDialogo() != null && ultimoDialogo().findViewById(R.id.txt_inicio_mn) != null);
        assertTrue(dialogo(), dialogo().contains("Local : L01"));
        ((EditText) ultimoDialogo().findViewById(R.id.txt_inicio_mn)).setText("150.00");
        ((EditText) ultimoDialogo().findViewById(R.id.txt_inicio_me)).setText("20.00");
        ultimoDialogo().findViewById(R.id.BtnGuardar).performClick();
        aceptar();   // "Desea crear el turno ?"
        esperar(() -> dialogo().contains("Se creó el turno : [00000001]"));
        aceptar();

        // The expected period label ends with today's date in the same dd/MM/yyyy form the screen
        // is expected to print.
        String hoy = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        TextView periodo = main.findViewById(R.id.tv_periodo01);
        esperar(() -> periodo.getText().toString().equals("Turno : [ 00000001 ] - " + hoy));
        String enviado = StandinERP.recibido("nuevoturno");
        // The body sent to nuevoturno is the message, and it must carry the typed local-currency
        // start amount and the local L01.
        assertTrue(enviado, enviado.contains("\"IniMn\":\"150.00\"") && enviado.contains("\"CodLoc\":\"L01\""));
    }

    @Test
    public void unaRespuestaPendienteLlevaASuOpcion() throws Exception {
        MainActivity main = StartSupport.abrirMenu();
        Intent servicio;
        // Started services are popped in order, and any that came before TaskService are skipped.
        do {
            servicio = shadowOf(main).getNextStartedService();
        } while (!servicio.getComponent().getClassName().equals(TaskService.class.getName()));
        // Only create() runs through the controller, and onStartCommand is then called by hand
        // with start ids 1 and 2 to mimic two openings.
        TaskService tarea = Robolectric.buildService(TaskService.class, servicio).create().get();
        tarea.onStartCommand(servicio, 0, 1);
        tarea.onStartCommand(servicio, 0, 2);   // started again, as each opening of the menu does

        NotificationManager nm = main.getSystemService(NotificationManager.class);
        esperar(() -> !shadowOf(nm).getAllNotifications().isEmpty());
        // Two seconds of wall time give a second poll from the repeated start time to post, so the
        // count of one below is meaningful.
        long fin = System.currentTimeMillis() + 2000;
        esperar(() -> System.currentTimeMillis() > fin);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());   // one poll, however often it is started
        Notification aviso = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Documento PED-0000000002 por responder", aviso.extras.getString(Notification.EXTRA_TEXT));

        // A tap on it opens the option it names (5001, Consulta de documentos).
        NotificacionesActivity puente = Robolectric.buildActivity(NotificacionesActivity.class,
                shadowOf(aviso.contentIntent).getSavedIntent()).setup().get();
        // The bridge activity's first started activity is the one the notification names, with
        // DESOPC giving its number and title.
        Intent opcion = shadowOf(puente).getNextStartedActivity();
        assertEquals(TabDocFiltrosActivity.class.getName(), opcion.getComponent().getClassName());
        assertEquals("5001 - Consulta de documentos", opcion.getStringExtra("DESOPC"));
    }

    @Test
    public void muestraElTokenComoQr() throws Exception {
        MainActivity main = StartSupport.abrirMenu();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
        RecyclerView activos = main.findViewById(R.id.recyclerview);
        View fila = null;
        // The RecyclerView only has child views for rows laid out on screen, so each position is
        // scrolled to and re-laid out at 1080x1920 until the token row appears.
        for (int i = 0; fila == null && i < activos.getAdapter().getItemCount(); i++) {
            activos.scrollToPosition(i);
            activos.measure(0, 0);
            activos.layout(0, 0, 1080, 1920);
            for (int c = 0; c < activos.getChildCount(); c++) {
                if (StartSupport.textos(activos.getChildAt(c)).contains("Token de sesion")) fila = activos.getChildAt(c);
            }
        }
        fila.performClick();
        Intent opcion = shadowOf(main).getNextStartedActivity();
        ActivityController<TokenActivity> pantalla = Robolectric.buildActivity(TokenActivity.class, opcion).setup();
        TokenActivity token = pantalla.get();
        TextView valor = token.findViewById(R.id.tvToken);
        esperar(() -> valor.getText().length() > 0);

        JSONObject emitido = standin.ErpStandIn.coleccion("tokens").getJSONObject(0);
        assertEquals(emitido.getString("valor"), valor.getText().toString());
        assertEquals("Usuario: [USU01] ADMINISTRADOR DEMO", ((TextView) token.findViewById(R.id.usuario)).getText().toString());
        // The QR on screen reads back as the token.
        Bitmap qr = ((BitmapDrawable) ((ImageView) token.findViewById(R.id.qr)).getDrawable()).getBitmap();
        // The ARGB pixels are copied out so ZXing's RGBLuminanceSource can build the image the QR
        // reader decodes.
        int[] px = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(px, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        // PURE_BARCODE tells the reader that the bitmap holds only the code, unrotated and without
        // surroundings.
        String leido = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), px))),
                java.util.Collections.singletonMap(com.google.zxing.DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
        assertEquals(emitido.getString("valor"), leido);

        // Left while its token is valid, or opened again and left before its token comes: no countdown keeps running.
        Robolectric.buildActivity(TokenActivity.class, opcion).create().destroy();
        pantalla.pause().stop().destroy();
        // AsyncTask's shared pool is cast to ThreadPoolExecutor only to read how many of its tasks
        // are still running.
        java.util.concurrent.ThreadPoolExecutor tareas = (java.util.concurrent.ThreadPoolExecutor) android.os.AsyncTask.THREAD_POOL_EXECUTOR;
        // Two tokens means both the first screen and the one created and destroyed at once reached
        // the server before anything is checked.
        esperar(() -> standin.ErpStandIn.coleccion("tokens").length() == 2 && tareas.getActiveCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        // A next scheduled time of zero means the main looper has no pending task left, so no
        // countdown was left scheduled.
        assertEquals(java.time.Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());

        // With the server down no token comes: the screen stays open without one.
        StandinERP.detener();
        TokenActivity sinToken = Robolectric.buildActivity(TokenActivity.class, opcion).setup().get();
        TextView usuario = sinToken.findViewById(R.id.usuario);
        // With no reply the user label keeps only its prefix, which shows the screen finished
        // loading without data.
        esperar(() -> usuario.getText().toString().equals("Usuario: "));
        assertEquals("", ((TextView) sinToken.findViewById(R.id.tvToken)).getText().toString());
    }
}
