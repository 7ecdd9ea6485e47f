/*
 * Sends a PDF, received as Base64 inside a JSON object, to a bonded Bluetooth printer picked by
 * name, behind a modal dialog. showForm creates an instance and calls build, which shows the
 * dialog, sets up the Bluetooth adapter and receivers, and looks among bonded devices for one
 * whose name matches SDGPrinter before starting connBT. connBT connects the port on a worker
 * thread and writes the decoded PDF to a temporary file in the public Downloads folder. Back on
 * the UI thread it starts a RequestHandler thread, registers the ACL receiver and hands the file
 * to DravalorPrint. The dialog's CERRAR button runs EndBluethoot, which disconnects, stops that
 * thread, unregisters the receivers and deletes the file, using the shared fields bluetoothPort,
 * btThread, SDGPdf and the receivers.
 */
package com.dravoza.sidigeerp.gui;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.dravalor.port.android.BluetoothPort;
import com.dravalor.request.android.RequestHandler;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.component.DravalorPrint;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class ImpresionDravalor {
    public static ArrayList<Activity> activity_list = new ArrayList<Activity>();
    /**
     * Read by connBT: it must hold the keys FileB64 (Base64 of the PDF bytes) and Filename,
     * otherwise crearArchivo throws JSONException and the error alert is shown instead of
     * printing.
     */
    private JSONObject oPDF;
    /**
     * Labels for accepted printers, added in step with remoteDevices: the name, a line break, the
     * address in brackets, and " [Paired]" for bonded devices.
     */
    private ArrayAdapter<String> adapter;
    /**
     * Printers accepted so far, used to drop duplicates by address. It is replaced by
     * clearBtDevData, which must run before addPairedDevices or the discovery receiver add to it.
     */
    private Vector<BluetoothDevice> remoteDevices;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothPort bluetoothPort;
    private boolean disconnectflags;

    /**
     * Request code passed to startActivityForResult when asking the user to switch Bluetooth on.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    /**
     * Compared with getMajorDeviceClass. Devices with any other major class are ignored, both
     * among bonded devices and in discovery results.
     */
    private static final int BT_PRINTER = 0x00000600;
    private Button button_connect;
    private Button button_search;
    private ListView list_printer;
    private EditText edit_input;
    /**
     * Set by addPairedDevices to the bonded printer whose name matches SDGPrinter. While it is
     * still null, build shows the not-found alert and no connection is tried.
     */
    private BluetoothDevice btDev = null;
    private BroadcastReceiver searchStart;
    private BroadcastReceiver searchFinish;
    private BroadcastReceiver discoveryResult;
    private BroadcastReceiver connectDevice;
    /**
     * Runs the RequestHandler after a successful connect. It is interrupted and set to null by
     * endModal or by the disconnect receiver.
     */
    private Thread btThread;
    private Context context;
    private CheckTypesTask BTtask;
    /**
     * Polled by CheckTypesTask every 100 ms. It is set true when discovery finishes or Stop is
     * pressed, and reset to false when that task ends.
     */
    boolean searchflags;
    private AlertDialog.Builder dialogModal=null;
    private Button btnImprimirPDF, btnSalir;
    private AlertDialog dialogModalPDF;
    /**
     * Printer name, compared without regard to case against the names of bonded devices.
     */
    private String SDGPrinter = "";
    /**
     * Passed unchanged to imprimePDF together with the file path.
     */
    private String SDGSize = "";

    /**
     * Absolute path of the temporary PDF written by crearArchivo. It stays empty until then and is
     * deleted by endModal.
     */
    private String SDGPdf = "";

    /**
     * Only stores the arguments, so nothing Bluetooth-related runs until build. The context must
     * be an Activity, because build, the receivers and the tasks cast it to one.
     */
    public ImpresionDravalor(Context mcontext, JSONObject oPdf, String printer, String spdfSize) {
        context = mcontext;
        oPDF = oPdf;
        SDGPrinter = printer;
        SDGSize = spdfSize;
    }

    /**
     * Each call creates a fresh instance, so each call sets up its own dialog, receivers and
     * connection.
     */
    public static void showForm(Context mcontext, JSONObject oPdf, String printer, String spdfSize){
        ImpresionDravalor imp = new ImpresionDravalor(mcontext, oPdf, printer, spdfSize);
        imp.build();
    }
    /**
     * Order matters here. The adapter must exist before Init_BluetoothSet registers the receiver
     * that adds to it. bluetoothSetup, called inside Init_BluetoothSet, must set mBluetoothAdapter
     * and remoteDevices, and the port must be fetched, before addPairedDevices reads all three.
     */
    private void build() {
        System.out.println("############################### INICIANDO COMPONENTE ################");
        System.out.println(SDGPrinter);
        System.out.println(SDGSize);
        System.out.println("############################### INICIANDO COMPONENTE ################");
        dialogModal = new AlertDialog.Builder(context);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(false);
        // The dialog cannot be cancelled any other way, so this button is the path into
        // EndBluethoot cleanup, which cancels the dialog once it is done.
        dialogModal.setNegativeButton("CERRAR", (dialog, which) -> new EndBluethoot(context).execute());
        LayoutInflater layoutInflaterAndroid = ((Activity)context).getLayoutInflater();
        View alertLayout = layoutInflaterAndroid.inflate(R.layout.pdf_print, null);
        btnImprimirPDF = (Button) alertLayout.findViewById(R.id.btnImprimirPDF);
        btnImprimirPDF.setText("Se está enviando la impresión PDF a la impresora :"+SDGPrinter);
        dialogModal.setView(alertLayout);
        dialogModalPDF = dialogModal.create();
        dialogModalPDF.show();

        adapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1);
        Init_BluetoothSet();
        bluetoothPort = BluetoothPort.getInstance();
        // The port is needed before addPairedDevices, which calls isValidAddress on it for every
        // bonded device.
        bluetoothPort.SetMacFilter(false);
        addPairedDevices();
        if(btDev != null){
            try{
                // Only starts the task. Connection and file errors show up in
                // connBT.onPostExecute, not as an exception from this call.
                btConn(btDev);
            }catch (IOException e) {
                e.printStackTrace();
                BOUtil.alertView(context,"Error...",e.getMessage());
            }
        }else{
            BOUtil.alertView(context,"Error...","No se ha encontrado la impresora "+SDGPrinter+", validar si esta vinculado.");
        }
    }
    /**
     * Runs on EndBluethoot's worker thread. connectDevice is unregistered only while the port is
     * still connected, since connBT registers it only after a successful connect. A
     * RuntimeException, such as IllegalArgumentException from unregistering a receiver that is not
     * registered, silently skips the remaining steps of the try block. The temporary file is
     * deleted in every case.
     */
    public void endModal(){
        try{
            if (bluetoothPort.isConnected()) {
                bluetoothPort.disconnect();
                ((Activity)context).unregisterReceiver(connectDevice);
            }
            if(btThread != null)
                if(btThread.isAlive()) {
                    btThread.interrupt();
                    btThread = null;
                }
            ((Activity)context).unregisterReceiver(searchFinish);
            ((Activity)context).unregisterReceiver(searchStart);
            ((Activity)context).unregisterReceiver(discoveryResult);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch(RuntimeException e){

        }
        borrarAdjuntos(SDGPdf);
    }
    /**
     * Deletes the file if it exists. Any exception, and a false result from delete, are ignored.
     */
    private void borrarAdjuntos(String adj) {
        try{
            File fdelete = new File(adj);
            if (fdelete.exists()) {
                fdelete.delete();
            }
        } catch(Exception e){

        }
    }

    /**
     * Assigns a new, empty vector instead of clearing the old one.
     */
    private void clearBtDevData() {
        remoteDevices = new Vector<BluetoothDevice>();
    }

    /**
     * Builds dir/nombre and throws IOException unless the canonical parent of the result equals
     * dir's canonical path. For example, "a.PDF" passes, while "../a.PDF" or "sub/a.PDF" resolve
     * to another parent and throw.
     */
    private static File archivoEnDirectorio(File dir, String nombre) throws IOException {
        File f = new File(dir, nombre);
        File padre = f.getCanonicalFile().getParentFile();
        if (padre == null || !padre.getPath().equals(dir.getCanonicalPath())) {
            throw new IOException("Nombre de archivo no valido: " + nombre);
        }
        return f;
    }

    private void btConn(BluetoothDevice btDev) throws IOException {
        new connBT().execute(btDev);
    }

    /**
     * If the device has no adapter, mBluetoothAdapter stays null and the method returns. If
     * Bluetooth is off, it asks the user to enable it, but only when BLUETOOTH_CONNECT is granted.
     * The answer is not awaited, so build goes on while the adapter may still be off.
     */
    private void bluetoothSetup() {
        clearBtDevData();
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if ( mBluetoothAdapter == null )
        {
            System.out.println(" **** NO SOPORTADO");
            return;
        }
        if ( !mBluetoothAdapter.isEnabled() )
        {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                System.out.println(" **** NO HAY PERMISOS");
                return;
            }
            ((Activity)context).startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
    }

    /**
     * Shown by connectDevice after an ACL disconnect. It only informs the user; reconnecting needs
     * a new showForm call.
     */
    public void ConnectionFailedDevice() {
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle("Error")
                .setMessage("Se perdio la conexion Bluetooth.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Registers three receivers at once: device found, discovery started and discovery finished.
     * connectDevice is only created here; connBT registers it after a successful connect, and
     * endModal unregisters all four.
     */
    public void Init_BluetoothSet(){

        bluetoothSetup();
        connectDevice = new BroadcastReceiver()
        {
            public void onReceive(Context context, Intent intent)
            {

                // Connect events are ignored. On a disconnect, the port is closed if it is still
                // open, the request thread is stopped and the user is told the link was lost.
                String action = intent.getAction();
                if ( BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) )
                {
                }
                else if ( BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) )
                {
                    try {
                        if (bluetoothPort.isConnected()) {
                            bluetoothPort.disconnect();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(btThread != null)
                        if(btThread.isAlive()) {
                            btThread.interrupt();
                            btThread = null;
                        }

                    ConnectionFailedDevice();

                }
            }
        };

        discoveryResult = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Each found device must pass several checks. BLUETOOTH_CONNECT must be granted so
                // its class, name and bond state can be read, it must have the BT_PRINTER major
                // class, and its address must be accepted by the port. Repeated ACTION_FOUND
                // broadcasts for one address add only one entry, thanks to the loop below.
                BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if ( remoteDevice != null ) {
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        System.out.println(" **** NO HAY CONEXION , linea 607");
                        return;
                    }
                    if ( remoteDevice.getBluetoothClass().getMajorDeviceClass() == BT_PRINTER )
                    {
                        String key = "";
                        if ( remoteDevice.getBondState() != BluetoothDevice.BOND_BONDED ) {
                            key = remoteDevice.getName() + "\n[" + remoteDevice.getAddress() + "]";
                        } else {
                            key = remoteDevice.getName() + "\n[" + remoteDevice.getAddress() + "] [Paired]";
                        }

                        if ( bluetoothPort.isValidAddress(remoteDevice.getAddress()) )
                        {
                            boolean bFlag = true;
                            for (int i = 0; i < remoteDevices.size(); i++) {
                                BluetoothDevice btDev = remoteDevices.elementAt(i);
                                if ( remoteDevice.getAddress().equals(btDev.getAddress())) {
                                    bFlag = false;
                                    break;
                                }
                            }
                            if ( bFlag ) {
                                remoteDevices.add(remoteDevice);
                                adapter.add(key);
                            }
                        }
                    }
                }
            }
        };
        ((Activity)context).registerReceiver(discoveryResult, new IntentFilter(BluetoothDevice.ACTION_FOUND));

        searchStart = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
            }
        };
        ((Activity)context).registerReceiver(searchStart, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED));

        searchFinish = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                // Lets CheckTypesTask's polling loop end once discovery is over.
                searchflags = true;
            }
        };
        ((Activity)context).registerReceiver(searchFinish, new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
    }

    /**
     * Connects on a worker thread behind a spinner that cannot be cancelled. The connect result (0
     * on success, -1 on IOException) and file errors are kept apart. In onPostExecute a file error
     * wins even when the connect worked, and then nothing is printed.
     */
    class connBT extends AsyncTask<BluetoothDevice, Void, Integer> {
        private final ProgressDialog dialog = new ProgressDialog(context);
        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        boolean error = false;
        String msgError = "";
        @Override
        protected void onPreExecute() {

            this.dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.dialog.setMessage("Conectando al dispositivo...");
            this.dialog.setCancelable(false);
            this.dialog.show();

            super.onPreExecute();
        }
        @Override
        protected Integer doInBackground(BluetoothDevice... params) {

            Integer retVal = null;

            try {
                bluetoothPort.connect(params[0]);
                retVal = 0;
            } catch (IOException e) {
                e.printStackTrace();
                retVal = -1;
            }

            // The file is written even when the connect failed, so SDGPdf can point to a file that
            // endModal later deletes.
            try {
                crearArchivo();
            } catch (JSONException e) {
                error=true;
                msgError=e.getMessage();
            } catch (IOException e) {
                error=true;
                msgError=e.getMessage();
            }

            return retVal;
        }
        /**
         * Decodes FileB64 and removes any existing Downloads/SDG_<Filename>.PDF. It then writes to
         * a new temporary file named with that prefix, a generated part and .PDF, not to the fixed
         * name. For example, Filename "F001" deletes SDG_F001.PDF and writes
         * SDG_F001<generated>.PDF. The SDG_ prefix also gives createTempFile the three-character
         * minimum prefix it requires.
         */
        private void crearArchivo() throws JSONException, IOException {
            byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.NO_WRAP);
            String nombre_archivo = "SDG_" + oPDF.getString("Filename");
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file1 = archivoEnDirectorio(storageDir, nombre_archivo + ".PDF");
            file1.delete();
            File file = File.createTempFile("" + nombre_archivo, ".PDF", storageDir);
            SDGPdf = file.getAbsoluteFile().toString();
            OutputStream os = new FileOutputStream(file);
            os.write(decodedString);
            os.close();
        }

        @Override
        protected void onPostExecute(Integer result) {

            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if(!error){
                if(result == 0) {
                    RequestHandler rh = new RequestHandler();
                    btThread = new Thread(rh);
                    btThread.start();
                    ((Activity) context).registerReceiver(connectDevice, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
                    ((Activity) context).registerReceiver(connectDevice, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
                    DravalorPrint p = new DravalorPrint();
                    try {
                        p.imprimePDF(SDGPdf, SDGSize);
                    } catch(IOException e) {
                        BOUtil.alertView(context,"Error.", e.getMessage());
                    }
                } else{
                    alert.setTitle("Error")
                            .setMessage("Ocurrio un error al conectar al dispositivo.")
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
            } else{
                BOUtil.alertView(context,"Error",msgError);
            }

            super.onPostExecute(result);
        }
    }
    /**
     * Runs endModal off the UI thread behind a spinner. The main dialog is cancelled only in
     * onPostExecute, so it closes after cleanup has finished.
     */
    private class EndBluethoot
            extends AsyncTask<Void, String, Void>{

        private Context mContext;
        private ProgressDialog d1;
        public EndBluethoot(Context context) {
            mContext = context;
            d1 = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            d1.setMessage("Cerrando conexión ...");
            d1.setCancelable(false);
            d1.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            endModal();

            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(d1.isShowing()){
                d1.dismiss();
            }
            dialogModalPDF.cancel();

        }
    }
    private void addPairedDevices() {
        // Without the permission no bonded device is read, so btDev stays null.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            System.out.println(" **** NO HAY PERMISOS PARA CONECTAR DISPOSITIVOS");
            return;
        }
        // Assumes bluetoothSetup found an adapter. A bonded device is listed only if the port
        // accepts its address and its major class is BT_PRINTER.
        Iterator<BluetoothDevice> iter = mBluetoothAdapter.getBondedDevices().iterator();
        while ( iter.hasNext() )
        {
            BluetoothDevice pairedDevice = iter.next();
            if ( bluetoothPort.isValidAddress(pairedDevice.getAddress()) ) {
                System.out.println(" ******* DIPOSITIVOS CONECTADOS:"+pairedDevice.getName());
                if ( pairedDevice.getBluetoothClass().getMajorDeviceClass() == BT_PRINTER ) {
                    remoteDevices.add(pairedDevice);
                    String key = pairedDevice.getName() + "\n[" + pairedDevice.getAddress() + "]" + " [Paired]";
                    adapter.add(key);
                    // Each match overwrites btDev, so if two bonded printers share a name, the
                    // last one the iterator returns is used.
                    if(SDGPrinter.equalsIgnoreCase(pairedDevice.getName())){
                        btDev=pairedDevice;
                        System.out.println(" ******* IMPRESORA CONFIGURADA:"+pairedDevice.getName());
                    }
                }
            }
        }
    }
    /**
     * Clears the list and the vector together so they stay in step. Without BLUETOOTH_SCAN it
     * returns before discovery starts, and since no finish broadcast then arrives, CheckTypesTask
     * keeps polling until Stop is pressed.
     */
    private void SearchingBTDevice() {
        adapter.clear();
        adapter.notifyDataSetChanged();
        clearBtDevData();
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            System.out.println(" **** HAY PERMISOS 714");
            return;
        }
        mBluetoothAdapter.startDiscovery();
    }
    /**
     * Runs a discovery behind a spinner that has a Stop button, and blocks its worker thread until
     * searchflags turns true.
     */
    private class CheckTypesTask extends AsyncTask<Void, Void, Void> {
        ProgressDialog asyncDialog = new ProgressDialog(context);
        @Override
        protected void onPreExecute() {
            this.asyncDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            this.asyncDialog.setMessage("Buscando impresora...");
            this.asyncDialog.setCancelable(false);
            this.asyncDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Stop", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Setting the flag before cancelling ends the polling loop even when the
                    // permission check returns early.
                    searchflags = true;
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                        System.out.println(" **** HAY PERMISOS 743");
                        return;
                    }
                    mBluetoothAdapter.cancelDiscovery();
                }
            });
            this.asyncDialog.show();

            /* Start searching bluetooth devices */
            SearchingBTDevice();

            super.onPreExecute();
        }
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // Sleeps in 100 ms steps rather than waiting on a lock. An interrupt ends the wait
                // early.
                while (!searchflags) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            if (this.asyncDialog.isShowing()) {
                this.asyncDialog.dismiss();
            }

            // Reset so that a later search starts out waiting again.
            searchflags = false;
            super.onPostExecute(result);
        }
    }
    /**
     * Fetches the PDF for a fixed document from the server's /generarpdf endpoint, saves it to
     * Downloads and prints it with SDGSize, all in doInBackground, without using the Bluetooth
     * connection set up by connBT.
     */
    private class WSPRUEBAIMP extends AsyncTask<Void, Void, Void> {
        private String pdfStr;
        private String sTmpFileName;
        private String rpta = "";
        private Boolean isPDF = false;
        int pageCount = 0;
        private List<Bitmap> lstBytes = new ArrayList<Bitmap>();
        private ProgressDialog dialog;
        private Context context;
        WSPRUEBAIMP(Context context) {
            this.context = context;
            dialog =new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }
        /**
         * Joins the lines with their line breaks removed. A read error returns whatever was read
         * before it. A null stream makes the reader constructor throw, and the catch-all in
         * generarPDF absorbs that.
         */
        public  String getStringFromInputStream(InputStream is) {
            BufferedReader br = null;
            StringBuilder sb = new StringBuilder();
            String line;
            try {
                br = new BufferedReader(new InputStreamReader(is));
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return sb.toString();
        }
        /**
         * Posts the JSON as UTF-8 with the header values set below, and stores the response body
         * in rpta, taken from the error stream when getInputStream fails. The return inside
         * finally decides the result in every case. It is true whenever a 200 or 201 status was
         * read, even if reading the body failed later, and false after an earlier exception,
         * because retCode stays 0.
         */
        public  boolean generarPDF(String apiUrl, JSONObject json) {
            int retCode = 0;
            try {
                URL url = new URL(apiUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // 360000 ms is six minutes, both for connecting and for each read.
                conn.setConnectTimeout(360000);
                conn.setReadTimeout(360000);

                conn.setRequestProperty("uid", "USER_PLACEHOLDER");
                conn.setRequestProperty("pwd", "PASSWORD_PLACEHOLDER");
                conn.setRequestProperty("codGru", "G1");
                conn.setRequestProperty("codEmp", "E1");
                conn.setRequestProperty("ten", "0");

                conn.setRequestMethod("POST");
                byte[] outputBytes = json.toString().getBytes("UTF-8");
                conn.setRequestProperty("Content-Length", "" + outputBytes.length);
                OutputStream os = conn.getOutputStream();
                os.write(outputBytes);
                os.close();
                retCode = conn.getResponseCode();
                InputStream inputStream;
                try {
                    inputStream = conn.getInputStream();
                } catch (IOException exception) {
                    inputStream = conn.getErrorStream();
                }
                rpta = getStringFromInputStream(inputStream);
                conn.disconnect();
            } catch(MalformedURLException e) {
                System.out.println(e.getMessage());
            } catch(ProtocolException e) {
                System.out.println(e.getMessage());
            } catch(IOException e) {
                System.out.println(e.getMessage());
            } catch(Exception e) {
                System.out.println(e.getMessage());
            } finally {
                if(retCode == 201 || retCode == 200) {
                    return true;
                } else {
                    return false;
                }
            }
        }
        /**
         * Adds a closing brace when the body is not empty and does not end with one; for example,
         * {"a":1 becomes {"a":1}. An empty or null body is returned unchanged.
         */
        public String getRpta() {
            if(rpta != null) {
                if(rpta.length()>0 && !rpta.endsWith("}")) {
                    rpta = rpta+"}";
                }
            }
            return rpta;
        }
        /**
         * Builds a fixed request, posts it, parses the reply and writes the decoded PDF the same
         * way as crearArchivo, but without the SDG_ prefix. isPDF is recorded, yet the reply is
         * parsed whatever it says. JSON and file errors are swallowed, which leaves sTmpFileName
         * null.
         */
        private void generarPDF() {
            JSONObject pdf = new JSONObject();
            try {
                pdf.put("CodDoc", "OM01");
                pdf.put("NumDoc", "0000614");
                pdf.put("SaveBD", false);
                pdf.put("GetTxt", true);
                pdf.put("Comando", "PiEstandarNet.cProImpResTk_Apk04");
                // The base address comes from the session, so it follows the server configured
                // there.
                String REST_url_DOC = Sesion.getInstance(context).getServerDocumentosRest() + "/generarpdf";
                isPDF = generarPDF(REST_url_DOC, pdf);
                pdfStr = getRpta();
                JSONObject oPDF = new JSONObject(pdfStr);
                byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.NO_WRAP);
                String nombre_archivo = oPDF.getString("Filename");
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                File file1 = archivoEnDirectorio(storageDir, nombre_archivo + ".PDF");
                file1.delete();
                File file = File.createTempFile("" + nombre_archivo, ".PDF", storageDir);
                sTmpFileName = file.getAbsoluteFile().toString();
                OutputStream os = new FileOutputStream(file);
                os.write(decodedString);
                os.close();
            } catch (JSONException e){

            } catch(FileNotFoundException e){

            } catch (IOException e){

            }
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // The path is passed on as generarPDF left it, null included. An IOException from
            // printing is rethrown unchecked on the worker thread.
            generarPDF();
            DravalorPrint p = new DravalorPrint();
            try {
                p.imprimePDF(sTmpFileName, SDGSize);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            // Only dismisses the spinner. The result is not shown to the user.
            super.onPostExecute(result);
            if (dialog.isShowing()) {

                dialog.dismiss();
            }
        }
    }
}
