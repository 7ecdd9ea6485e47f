/*
 * Checks that a cash collection can be printed from the day's collections list onto a paired
 * Bluetooth printer built from Robolectric shadows. impresoraEmparejada sets up the adapter, the
 * bonded device and an RFCOMM socket, then starts a background reader that copies every byte
 * written to that socket into a buffer. The test drives the long-press menu of the list and polls
 * that buffer through texto. Both the reader and texto lock on the buffer object, so the test
 * thread never reads it in the middle of a write.
 */
package com.dravoza.sidigeerp.gui;

import static com.dravoza.sidigeerp.StartSupport.esperar;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.UUID;

/** A payment receipt printed on the user's paired Bluetooth printer (bluetooth/PrinterService). */
@RunWith(RobolectricTestRunner.class)
public class PrinterServiceTest {

    @BeforeClass
    public static void iniciar() throws Exception {
        StandinERP.iniciar();
    }

    @AfterClass
    public static void detener() {
        StandinERP.detener();
    }

    /** The printer named in the user's IMPRESORA setting, paired with the device; returns what it receives. */
    static ByteArrayOutputStream impresoraEmparejada() throws Exception {
        // The permission is granted on the shadow application, so the code's checks for Bluetooth
        // connect permission succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothDevice impresora = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(impresora).setName("BT-PRINTER 80");
        // BluetoothClass has no public constructor, so it is built by reflection from its int
        // value.
        shadowOf(impresora).setBluetoothClass(org.robolectric.util.ReflectionHelpers.callConstructor(android.bluetooth.BluetoothClass.class,
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, 0x600)));   // a printer (imaging)
        BluetoothAdapter bt = BluetoothAdapter.getDefaultAdapter();
        shadowOf(bt).setEnabled(true);
        // The enabled adapter reports this printer as its only bonded device.
        shadowOf(bt).setBondedDevices(Collections.singleton(impresora));
        BluetoothSocket enlace = impresora.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"));
        ByteArrayOutputStream impreso = new ByteArrayOutputStream();
        // This stream yields whatever is written to the socket's output stream.
        InputStream llega = shadowOf(enlace).getOutputStreamSink();
        // read blocks until a byte arrives and returns -1 at end of stream. Any exception, such as
        // a closed socket, also ends the loop silently.
        Thread lector = new Thread(() -> {
            try {
                int b;
                while ((b = llega.read()) >= 0) {
                    // The lock pairs with texto, which reads the buffer from the test thread.
                    synchronized (impreso) {
                        impreso.write(b);
                    }
                }
            } catch (Exception fin) {
                // the print ended
            }
        });
        // A daemon thread cannot keep the JVM alive if the stream never ends.
        lector.setDaemon(true);
        lector.start();
        return impreso;
    }

    @Test
    public void imprimeElCobroEnLaImpresoraBluetooth() throws Exception {
        ByteArrayOutputStream impreso = impresoraEmparejada();
        // A cash collection must exist today so the list has a row to print.
        PagosActivityTest.cobrarEnEfectivo();   // today's cash collection, from "Cobranzas"
        ListaPagosActivity pantalla = Robolectric.buildActivity(ListaPagosActivity.class,
                MenuAlmacen.abrirOpcion("FINANZAS", "Cobros del dia")).setup().get();
        ListView lista = pantalla.findViewById(R.id.listPagosI);
        // populateItems creates the child views, so that getChildAt(0) is not null.
        shadowOf(lista).populateItems();
        // A long press opens the row's options dialog, and idling the looper shows it.
        lista.getChildAt(0).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = StartSupport.ultimoDialogo().getListView();
        for (int i = 0; i < menu.getCount(); i++) {
            // Clicks the "Imprimir" entry by its label; if the entry is missing, nothing is
            // clicked and the wait below times out.
            if (menu.getItemAtPosition(i).toString().equals("Imprimir")) shadowOf(menu).performItemClick(i);
        }
        // Printing runs off the main thread, so the check polls until both the amount and the
        // receipt number have arrived.
        esperar(() -> texto(impreso).contains("118.00") && texto(impreso).contains("F001-0000101"));
    }

    /**
     * Takes a snapshot of the buffer under the lock, decoded with the platform default charset.
     */
    static String texto(ByteArrayOutputStream impreso) {
        synchronized (impreso) {
            return impreso.toString();
        }
    }
}
