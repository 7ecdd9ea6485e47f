/*
 * Sends print jobs to a paired Bluetooth printer over an RFCOMM serial socket. Each static print
 * helper builds a new instance and runs the same sequence: findBTU picks the bonded device whose
 * name matches the configured printer, openBTU connects and keeps the output stream, one send
 * method writes the payload, and closeBTU closes the stream and socket. Because && short-circuits,
 * openBTU runs only after a successful search, and sending and closing run only after both calls
 * succeed. The device, socket and stream fields carry state from one call to the next, so the
 * calls must run in that order on one instance.
 */
package com.dravoza.sidigeerp.bluetooth;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PrinterService {

    private Context context;
    /**
     * Name of the device to match; findBTU replaces it with the session's printer name when that
     * value is not blank.
     */
    private String printerName = "mobile printer";
    private BluetoothAdapter mBluetoothAdapterU;
    private BluetoothSocket mmSocketU;
    private BluetoothDevice mmDeviceU;
    /**
     * Set by openBTU after a successful connect; every send method writes here, so none may run
     * before openBTU.
     */
    public OutputStream mmOutputStreamU;
    private Thread workerThreadU;
    private byte[] readBufferU;
    private int readBufferPositionU;
    /**
     * Set to true by closeBTU; volatile so the change is seen across threads.
     */
    private volatile boolean stopWorkerU;

    public PrinterService(Context context) {
        this.context = context;
    }

    /**
     * Prints each string in list order as one job; nothing is sent when no matching printer is
     * found or the connection fails, and an IOException from closing is only logged.
     */
    public static void printFormatoU(Context context,List<String> dataImprimir) {
        PrinterService printer = new PrinterService(context);
        try {
            if (printer.findBTU() && printer.openBTU()) {
                printer.sendDataU(dataImprimir);
                printer.closeBTU();
            }
        } catch (IOException e) {
            System.out.println("Error 56"+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Same sequence as printFormatoU, for a single string.
     */
    public static void printFormatoTXT(Context context,String dataImprimir) {
        PrinterService printer = new PrinterService(context);
        try {
            if (printer.findBTU() && printer.openBTU()) {
                printer.sendDataTXT(dataImprimir);
                printer.closeBTU();
            }
        } catch (IOException e) {
            System.out.println("Error 75"+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }


    /**
     * Prints the title centered, then the header and body left-aligned, through sendTableroTXT.
     */
    public static void printTablero(Context context, String titulo,String cabecera,String Datatablero) {
        PrinterService printer = new PrinterService(context);
        try {
            if (printer.findBTU() && printer.openBTU()) {
                printer.sendTableroTXT(titulo,cabecera,Datatablero);
                printer.closeBTU();
            }
        } catch (IOException e) {
            System.out.println("Error 75"+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }


    /**
     * Sends one byte array unchanged as a single job.
     */
    public static void printFormatoBytes(Context context, byte[] byteArray) {
        PrinterService printer = new PrinterService(context);
        try {
            if (printer.findBTU() && printer.openBTU()) {
                printer.sendBytes(byteArray);
                printer.closeBTU();
            }
        } catch (IOException e) {
            System.out.println("Error 94"+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }



    public static void printFormatoLstBytes(Context context, List<byte[]> byteArray) {
        String DB=Sesion.getInstance(context).getDB();
        MaetabdetDAO maeTab=new MaetabdetDAO(context,DB);

        SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();

        String desAux2="";

        // Looks up the IMPRESORA entry for the logged-in user's code in upper case with the key
        // "A"; its DesAux2 decides whether a final line feed is sent, and desAux2 stays blank when
        // no entry exists.
        Maetabdet cod = maeTab.getCodigo(Sesion.getInstance(context).getMaeTabApk(), "IMPRESORA", usuario.getCodUsu().toUpperCase(), "A");
        if(cod!=null) {
            desAux2= BOUtil.null2blank(cod.getDesAux2());
        }

        PrinterService printer = new PrinterService(context);
        try {
            if (printer.findBTU() && printer.openBTU()) {
                printer.sendLstBytes(byteArray,desAux2);
                printer.closeBTU();
            }
        } catch (IOException e) {
            System.out.println("Error 112"+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Runs the printer search and, when a device is found, calls closeBTU on this new instance;
     * closeBTU closes the stream and socket only when they are not null.
     */
    public static void closePrintConnection(Context context) {
        String DB=Sesion.getInstance(context).getDB();
        MaetabdetDAO maeTab=new MaetabdetDAO(context,DB);

        SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();

        PrinterService printer = new PrinterService(context);
        try {
            if (printer.findBTU()) {
                printer.closeBTU();
            }
        } catch (IOException e) {
            System.out.println("Error 112"+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }





    public boolean findBTU() {
        try {
            // Read again on every call; null means the phone has no Bluetooth adapter.
            mBluetoothAdapterU = BluetoothAdapter.getDefaultAdapter();

            if (mBluetoothAdapterU == null) {
                Toast.makeText(context, "No se encontró un dispositivo bluetooth", Toast.LENGTH_SHORT).show();
                return false;
            }

            // A blank session value keeps the current printerName, so the default name applies.
            String imp= BOUtil.null2blank(Sesion.getInstance(context).getPrinterName());
            if(imp.length()>0) {
                printerName=imp;
            }

            System.out.println("############# IMPRESORA : "+printerName);


            // startActivityForResult only shows the enable prompt and returns at once, so the
            // search below goes on without the user's answer; the cast needs context to be an
            // Activity, otherwise the ClassCastException goes to the catch below and the method
            // returns false.
            if (!mBluetoothAdapterU.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                ActivityCompat.checkSelfPermission(context, android.Manifest.permission.BLUETOOTH_CONNECT);
                ((Activity) context).startActivityForResult(enableBluetooth, 0);
            }


            // requestPermissions also returns at once, before the user answers.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions((Activity) context, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 123);
            }

            Set<BluetoothDevice> pairedDevices = mBluetoothAdapterU.getBondedDevices();

            if (pairedDevices.size() > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    // Matching ignores case and the first bonded device with that name wins; for
                    // example printerName "mobile printer" matches a device named "MOBILE
                    // PRINTER".
                    if (device.getName().equalsIgnoreCase(printerName.toUpperCase())) {
                        mmDeviceU = device;
                        break;
                    }
                }
            }
            // A new instance starts with mmDeviceU null, so it is set only when the loop matched;
            // the alert shows how many devices are paired and which name was searched.
            if(mmDeviceU==null) {
                BOUtil.alertView(context,"Validar","No se encontró una impresora para imprimir la información\n\nNro. Dispositivos: "+pairedDevices.size()+"\nImpresora Default: "+printerName);
                return false;
            }
            return true;
        } catch (Exception e) {
            System.out.println("Error a buscar la impresora "+e.getLocalizedMessage());
            System.out.println(e.getLocalizedMessage());
            BOUtil.alertView(context,"Error", "Ocurrió un error al buscar la impresora : "+e.getLocalizedMessage());
            return false;
        }
    }

    public boolean openBTU() throws IOException {
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
            //Standard SerialPortService ID


            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                BOUtil.alertView(context,"Error", "Validar permisos del dispositivo [ "+printerName+" ]");
            }

            // Needs findBTU to have set mmDeviceU; connect blocks until the link is up or throws,
            // and any failure shows an alert and returns false.
            mmSocketU = mmDeviceU.createRfcommSocketToServiceRecord(uuid);
            mmSocketU.connect();
            mmOutputStreamU = mmSocketU.getOutputStream();

        } catch (Exception e) {
            BOUtil.alertView(context,"Error", "Error al conectarse a la impresora [ "+printerName+" ]"+e.getLocalizedMessage());
            return false;
        }
        return true;
    }


    /**
     * Waits one second before and after the write, so the call blocks for at least two seconds;
     * getBytes uses the platform default charset. Errors are only logged, so the caller still goes
     * on to close the connection.
     */
    private void sendDataTXT(String dataImprimir) throws IOException {
        try {
            TimeUnit.SECONDS.sleep(1);
            mmOutputStreamU.write(dataImprimir.getBytes());
            TimeUnit.SECONDS.sleep(1);
            Toast.makeText(context, "Se envió la impresión", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            System.out.println("Error senDATATXT "+e.getMessage());
            e.printStackTrace();
        }
    }

    private void sendTableroTXT(String titulo, String cabecera, String Datatablero) throws IOException {
        try {
            TimeUnit.SECONDS.sleep(1);
            // ESC a n sets justification: n 1 centers and n 0 left-aligns; byte 10 is a line feed.
            byte[] PRINT_ALIGN_CENTER = {0x1B, 'a', 0x01};
            byte[] PRINT_ALIGN_LEFT = {0x1B, 'a', 0x00};
            byte[] FEED_LINE = {10};



            // Only the title is centered; alignment returns to left before the header and body,
            // and two feeds end the job.
            mmOutputStreamU.write(PRINT_ALIGN_CENTER);
            mmOutputStreamU.write(titulo.getBytes());
            mmOutputStreamU.write(PRINT_ALIGN_LEFT);
            mmOutputStreamU.write(cabecera.getBytes());
            mmOutputStreamU.write(Datatablero.getBytes());
            mmOutputStreamU.write(FEED_LINE);
            mmOutputStreamU.write(FEED_LINE);


            TimeUnit.SECONDS.sleep(1);
            Toast.makeText(context, "Se envió la impresión", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            System.out.println("Error senDATATXT "+e.getMessage());
            e.printStackTrace();
        }
    }




    /**
     * Writes the strings back to back with no separator, so any line breaks must be inside the
     * strings; uses the same one-second waits.
     */
    public void sendDataU(List<String> dataImprimir) throws IOException {
        try {
            TimeUnit.SECONDS.sleep(1);

            for(String texto : dataImprimir) {
                mmOutputStreamU.write (texto.getBytes ());
            }

            TimeUnit.SECONDS.sleep(1);
            Toast.makeText(context, "Se envió la impresión", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }





    /**
     * Writes the array as it is, between one-second waits.
     */
    void sendBytes(byte[] byteArray) throws IOException {
        try {
            TimeUnit.SECONDS.sleep(1);

            mmOutputStreamU.write(byteArray);


            TimeUnit.SECONDS.sleep(1);
            Toast.makeText(context, "Se envió la impresión", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            System.out.println("Error 250"+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other send methods it does not wait before or after writing. Each array is
     * written in list order, then one line feed unless desAux2 is "N" in any case; for example ""
     * or "S" add the feed and "n" does not.
     */
    void sendLstBytes(List<byte[]> byteArray,String desAux2) throws IOException {
        try {
            for(byte[] bytes:byteArray) {
                mmOutputStreamU.write(bytes);
            }

            // A failure while writing the feed is caught here, so the success toast below is still
            // shown.
            try {
                if(!BOUtil.null2blank(desAux2).equalsIgnoreCase("N")) {
                    byte[] FEED_LINE = {10};
                    mmOutputStreamU.write(FEED_LINE);
                }
            }  catch (IOException e) {
                e.printStackTrace();
            }

            Toast.makeText(context, "Se envió la impresión", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            System.out.println("Error 281"+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    /**
     * Closes the stream before its socket and skips each one that is null, so calling this without
     * a successful openBTU only sets the flag and shows the toast.
     */
    public void closeBTU() throws IOException {
        stopWorkerU = true;
        if (mmOutputStreamU != null) {
            mmOutputStreamU.close();
        }
        if (mmSocketU != null) {
            mmSocketU.close();
        }
        Toast.makeText(context, "Conexión cerrada", Toast.LENGTH_SHORT).show();
    }

}
