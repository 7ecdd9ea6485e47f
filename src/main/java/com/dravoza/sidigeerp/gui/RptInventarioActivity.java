/*
 * Shows a daily inventory summary for the logged-in user's annex and prints it. The data comes
 * from the RptInventarioDAO rows between today's midnight and tomorrow's. onCreate reads the
 * title, loads two lookup parameters, fills in the annex name and then builds the output chosen by
 * tipoSalida: fixed-width text in dataImprimir for a paired Bluetooth printer, or an HTML table in
 * a WebView for the Android print service. The print button calls printReporte. For Bluetooth,
 * findBT runs on the UI thread, then openBT, sendData and closeBT run on a background thread.
 * openBT also starts a reader thread that runs until the shared stopWorker flag is set.
 */
package com.dravoza.sidigeerp.gui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.RptInventario;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.RptInventarioDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class RptInventarioActivity extends BaseActivity {

    private WebView vtawww;
    private TextView txtAnxNom;
    private Anexos anexos;
    private Button  btnImprime;
    /**
     * Default Bluetooth device name to match; findBT replaces it with the session's printer name
     * when that name is not blank.
     */
    String printerName="PPT300BT";

    String param1;
    String param2;
    String param3;
    /**
     * Fixed-width report text built by IniDirecto and written whole to the printer by sendData; it
     * stays empty if IniDirecto has not run.
     */
    String dataImprimir="";
    /**
     * Selects the output: 0 builds text for a Bluetooth printer, 1 uses the WebView with the
     * Android print service; printReporte switches on the same value.
     */
    int tipoSalida=0;

    String sTitulo="RESUMEN INVENTARIO APT";

    /**
     * Connection state shared by findBT, openBT, beginListenForData, sendData and closeBT across
     * the UI, print and reader threads.
     */
    BluetoothAdapter mBluetoothAdapter;
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    InputStream mmInputStream;
    Thread workerThread;
    byte[] readBuffer;
    int readBufferPosition;
    volatile boolean stopWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rpt_inventario);

        Bundle bundle = this.getIntent().getExtras();
        if(bundle!=null){
            // A missing or empty TITULO extra leaves the default title; the equals test on the
            // literal cannot throw when the extra is null.
            if(!"".equals(bundle.getString("TITULO"))&&bundle.getString("TITULO")!=null){
                sTitulo=bundle.getString("TITULO");
            }
        }

        Sesion sesion = Sesion.getInstance(getBaseContext());
        String strdb = sesion.getDB();
        MaetabdetDAO maeTab=new MaetabdetDAO(this, strdb);
        setTitle("DRAVOZA - " +sTitulo);
        // Both parameters are passed to ListarIngresos by HtmlInv and IniDirecto, so they must be
        // loaded before the switch below builds the report.
        param1=maeTab.maeTabApk_CodIte("=MTDU_CodSubAlmOp");
        param2=maeTab.maeTabApk_CodIte("=MTDU_CodSubAlmObs");

        txtAnxNom= (TextView) findViewById(R.id.anxNombre);
        btnImprime = (Button)findViewById(R.id.btnImprimir);
        btnImprime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printReporte();
            }
        });

        SiMaeUsu usuario = UsuarioDAO.getInstance(this).getSesionUsuario();
        DocDAO docDAO=DocDAO.getInstance(this);
        Anexos anexo=docDAO.getDatAne(usuario.getCodRes());
        // The annex name must be on screen before IniDirecto runs, because IniDirecto reads it
        // back from this TextView for the AGENTE lines.
        txtAnxNom.setText(anexo.getNomAne());

        // Case 0 has no break, so with tipoSalida at 0 both IniDirecto and inicawww run; with 1
        // only the WebView page is built.
        switch (tipoSalida){
            case 0:
                IniDirecto();
            case 1:
                inicawww();
        }
    }

    /**
     * Builds one HTML page with inline table styles, then the header from HtmlHead and the rows
     * from HtmlInv, and loads it with no base URL. printReporte's case 1 prints from the WebView
     * assigned here.
     */
    private void inicawww(){
        vtawww=(WebView) findViewById(R.id.webView1);
        vtawww.setHorizontalScrollBarEnabled(true);
        vtawww.setVerticalScrollBarEnabled(true);
        WebSettings settings = vtawww.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        String sHtml="";


        sHtml = "<html>\n" +
                "<head>\n" +
                "        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
                "        <title>JSP Page</title>\n" +
                "        <style>\n" +
                "            .datagrid table { border-collapse: collapse; text-align: left; width: 100%; } .datagrid {font: normal 12px/150% Arial, Helvetica, sans-serif; background: #fff; overflow: auto; border: 1px solid #000000; -webkit-border-radius: 3px; -moz-border-radius: 3px; border-radius: 3px; }.datagrid table td, .datagrid table th { padding: 3px 10px; }.datagrid table thead th {background:-webkit-gradient( linear, left top, left bottom, color-stop(0.05, #000000), color-stop(1, #000000) );background:-moz-linear-gradient( center top, #000000 5%, #000000 100% );filter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#000000', endColorstr='#000000');background-color:#000000; color:#FFFFFF; font-size: 12px; font-weight: bold; border-left: 0px solid #000000; } .datagrid table thead th:first-child { border: none; }.datagrid table tbody td { color: #000000; border-left: 1px solid #DCF5F5;font-size: 12px;font-weight: bold; }.datagrid table tbody .alt td { background: #E1EEF4; color: #00090D; }.datagrid table tbody td:first-child { border-left: none; }.datagrid table tbody tr:last-child td { border-bottom: none; }.datagrid table tfoot td div { border-top: 1px solid #000000;background: #E1EEF4;} .datagrid table tfoot td { padding: 0; font-size: 12px } .datagrid table tfoot td div{ padding: 2px; }.datagrid table tfoot td ul { margin: 0; padding:0; list-style: none; text-align: right; }.datagrid table tfoot  li { display: inline; }.datagrid table tfoot li a { text-decoration: none; display: inline-block;  padding: 2px 8px; margin: 1px;color: #FFFFFF;border: 1px solid #000A0F;-webkit-border-radius: 3px; -moz-border-radius: 3px; border-radius: 3px; background:-webkit-gradient( linear, left top, left bottom, color-stop(0.05, #00090D), color-stop(1, #00070A) );background:-moz-linear-gradient( center top, #00090D 5%, #00070A 100% );filter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#00090D', endColorstr='#00070A');background-color:#00090D; }.datagrid table tfoot ul.active, .datagrid table tfoot ul a:hover { text-decoration: none;border-color: #000A0F; color: #FFFFFF; background: none; background-color:#00557F;}div.dhtmlx_window_active, div.dhx_modal_cover_dv { position: fixed !important; }\n" +
                "        </style>\n" +
                "</head>";

        sHtml+="  <body>";
        sHtml+=" <div class=\"datagrid\">";
        sHtml+="   <table>";
        sHtml+=HtmlHead();
        sHtml+=HtmlInv();
        sHtml+="   </table> </div>";
        sHtml+="<br/>";
        sHtml+="</body> </html>";

        vtawww.loadDataWithBaseURL(null,sHtml,"text/html","UTF-8",null);
    }

    /**
     * Column headers in the same order as the cells that HtmlInv writes for each row.
     */
    private String HtmlHead(){
        String sHtml="";

        sHtml += "        <thead>" +
                "           <tr>" +
                "                <th>Producto</th>" +
                "                <th>Inicio</th>" +
                "                <th>Fin</th>" +
                "                <th>Bueno</th>" +
                "                <th>Malo</th>" +
                "           </tr>" +
                "        </thead>";

        return sHtml;
    }

    /**
     * Queries the same day window and parameters as IniDirecto and emits one table row per result,
     * with descriptions at full length and the four quantities in right-aligned cells. An empty
     * result gives a table with only the header.
     */
    private String HtmlInv(){

        String sHtml="";

        Calendar calendar=Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat ("yyyy-MM-dd");
        // The window starts at today's midnight and ends at the next day's midnight. Calendar.add
        // rolls over month and year ends, so the 31st moves to the 1st of the next month.
        String fechaIni= f.format(calendar.getTime())+" "+"00:00:00";
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String fechaFin= f.format(calendar.getTime())+" "+"00:00:00";

        ArrayList<RptInventario> iteLisIngresos=RptInventarioDAO.getInstance(this).ListarIngresos(fechaIni,fechaFin,param1,param2);

        for(int j=0;j<iteLisIngresos.size();j++){
            sHtml+="   <tr>" +
                    "        <td>"+iteLisIngresos.get(j).getDesArt()+"</td>" +
                    "        <td align=\"right\">"+Integer.parseInt((iteLisIngresos.get(j).getStkIni()+""))+"</td>" +
                    "        <td align=\"right\">"+Integer.parseInt((iteLisIngresos.get(j).getStkFin()+""))+"</td>" +
                    "        <td align=\"right\">"+Integer.parseInt((iteLisIngresos.get(j).getCanIng1()+""))+"</td>" +
                    "        <td align=\"right\">"+Integer.parseInt((iteLisIngresos.get(j).getCanIng2()+""))+"</td>" +
                    "   </tr>";
        }
        return sHtml;
    }

    /**
     * Builds two fixed-width reports in one string: a movement table of every row and a stock list
     * of rows with positive opening stock, each with its own heading and agent/date lines,
     * followed by two signature lines. Each block ends with three blank lines.
     */
    private void IniDirecto() {
        Date fecsis = fecha();
        // "hh" is the 12-hour field and the pattern has no AM/PM marker, so 14:05:09 prints as
        // 02:05:09.
        DateFormat dateFormatD2 = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");

        Calendar calendar=Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat ("yyyy-MM-dd");
        String fechaIni= f.format(calendar.getTime())+" "+"00:00:00";
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        String fechaFin= f.format(calendar.getTime())+" "+"00:00:00";

        String s="";

        // The title is right-aligned in a 35-character field, so a 22-character title gets 13
        // leading spaces.
        s=s+String.format("%35s\n",sTitulo)+"\n";
        s+="AGENTE: "+txtAnxNom.getText().toString()+"\n";
        s+="FECHA: "+dateFormatD2.format(fecsis)+"\n";

        //Movimiento
        s+="----------------------------------------------\n";
        // Column widths are 15, 8, 8, 7 and 7, giving 45 characters per row; the data rows below
        // use the same pattern so values line up under the headers.
        s+=String.format("%-15s%8s%8s%7s%7s\n","Producto","Inicio","Fin","Bueno","Malo");
        s+="----------------------------------------------\n";

        ArrayList<RptInventario> iteLisIngresos=RptInventarioDAO.getInstance(this).ListarIngresos(fechaIni,fechaFin,param1,param2);

        for(int j=0;j<iteLisIngresos.size();j++){
            // Descriptions are cut to the 15-character first column; a 20-character name keeps its
            // first 15 characters, and shorter names are padded on the right by %-15s.
            int iLen = iteLisIngresos.get(j).getDesArt().length();
            if(iLen>15)
                iLen=15;
            String cad = iteLisIngresos.get(j).getDesArt().substring(0, iLen);
            s=s+String.format("%-15s%8s%8s%7s%7s\n",cad ,
                    Integer.parseInt((iteLisIngresos.get(j).getStkIni()+"")) ,
                    Integer.parseInt((iteLisIngresos.get(j).getStkFin()+"")),
                    Integer.parseInt((iteLisIngresos.get(j).getCanIng1()+"")),
                    Integer.parseInt((iteLisIngresos.get(j).getCanIng2()+"")));
        }

        s+="\n\n\n";

        s=s+String.format("%30s\n","STOCK DISPONIBLE")+"\n";
        s+="AGENTE: "+txtAnxNom.getText().toString()+"\n";
        s+="FECHA: "+dateFormatD2.format(fecsis)+"\n";
        s+="----------------------------------------------\n";
        // Widths are 3, 6, 30 and 7, or 46 characters per row; codes are cut to 6 and descriptions
        // to 30 below to fit.
        s+=String.format("%-3s%-6s%-30s%7s\n","#","COD","PRODUCTO","CANT");
        s+="----------------------------------------------\n";

        for(int j=0;j<iteLisIngresos.size();j++){
            if(iteLisIngresos.get(j).getStkIni()>0) {
                int iLen = iteLisIngresos.get(j).getCodArt().length();
                if (iLen > 6)
                    iLen = 6;
                String cad = iteLisIngresos.get(j).getCodArt().substring(0, iLen);
                iLen = iteLisIngresos.get(j).getDesArt().length();
                if (iLen > 30)
                    iLen = 30;
                String cad2 = iteLisIngresos.get(j).getDesArt().substring(0, iLen);
                // The number printed is the row's position in the full list, not a running count,
                // so rows with zero stock leave gaps: if the second row is skipped, the numbers go
                // 1, 3, and so on.
                s = s + String.format("%3s%-6s%-30s%7s\n", j + 1, cad, cad2,
                        Integer.parseInt((iteLisIngresos.get(j).getStkIni() + "")));
            }
        }

        s+="\n\n\n";

        // Two underlines with spaces between them, with the labels Agente and Coordinador on the
        // next line set under them.
        s+=String.format("%5s%14s%5s%16s\n","","-------------","","---------------");
        s+=String.format("%9s%-14s%4s%-14s\n","","Agente","","Coordinador");

        s+="\n\n\n";
        dataImprimir=s;
    }

    /**
     * Sends the report built in onCreate to the output that tipoSalida selects. Case 0 needs
     * dataImprimir from IniDirecto, and case 1 needs vtawww from inicawww.
     */
    private void printReporte(){
        switch (tipoSalida){
            case 0:
                // Each step runs only if the previous one succeeded. closeBT is reached only
                // after the socket has been opened. Connecting and sending block, so they run on
                // their own thread and the screen stays free meanwhile.
                if(findBT()){
                    new Thread(() -> {
                        try {
                            if(openBT()){
                                sendData();
                                closeBT();
                            }
                        }catch(IOException ex) {
                            ex.printStackTrace();
                        }
                    }).start();
                }
                break;
            case 1:
                // The system print dialog renders the WebView page through its own print adapter
                // with default attributes.
                PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
                PrintDocumentAdapter printAdapter = vtawww.createPrintDocumentAdapter();
                String jobName = "Impresion de Reporte";
                printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
                break;
        }
    }

    /**
     * Finds the paired device whose name equals printerName and stores it in mmDevice. It returns
     * false with a toast when there is no adapter, no match, or any exception. It runs on the UI
     * thread, so its toasts can be shown directly.
     */
    boolean findBT() {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if(mBluetoothAdapter == null) {
                Toast.makeText(this,"No se encontró un adaptador bluetooth", Toast.LENGTH_SHORT).show();
                return false;
            }
            String imp = BOUtil.null2blank(Sesion.getInstance(this).getPrinterName());
            if(imp.length() > 0)
                printerName = imp;
            // The enable request is only started; the search continues at once with the adapter's
            // current state, so with Bluetooth off the bonded set can come back empty and end in
            // the not-found toast.
            if(!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }
            Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
            if(pairedDevices.size() > 0) {
                for(BluetoothDevice device : pairedDevices) {
                    // The first paired device whose name matches exactly is used. mmDevice is a
                    // field that is never cleared here, so a device matched on an earlier press is
                    // still used if the search finds none this time.
                    if(device.getName().equals(printerName)) {
                        mmDevice = device;
                        break;
                    }
                }
            }
            if(mmDevice == null) {
                Toast.makeText(this,"No se encontró una impresora para imprimir la información", Toast.LENGTH_SHORT).show();
                return false;
            }
            return true;
        }
        catch(Exception ex) {
            Toast.makeText(this,"Ocurrió un error al buscar la impresora", Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Runs on the print thread. It opens an RFCOMM socket to mmDevice, takes both streams and
     * starts the reader thread. On failure it shows a toast through runOnUiThread and returns
     * false, so printReporte skips sending and closing.
     */
    boolean openBT() throws IOException {
        try {
            UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard SerialPortService ID
            mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
            // connect blocks until the link is made or fails; a failure is caught below.
            mmSocket.connect();
            mmOutputStream = mmSocket.getOutputStream();
            mmInputStream = mmSocket.getInputStream();
            beginListenForData();
            return true;
        }
        catch(Exception ex) {
            runOnUiThread(() -> Toast.makeText(this,"Error al conectarse a la impresora", Toast.LENGTH_LONG).show());
            return false;
        }
    }

    /**
     * Starts a thread that polls mmInputStream and collects bytes into readBuffer until a newline
     * ends a line. The line is then copied out as US-ASCII, the position is reset to 0, and a
     * no-op task is posted to the main thread. The loop ends when stopWorker is set, the thread is
     * interrupted, or a read throws.
     */
    void beginListenForData() {
        try {
            final Handler handler = new Handler(Looper.getMainLooper());
            final byte delimiter = 10; //This is the ASCII code for a newline character
            stopWorker = false;
            readBufferPosition = 0;
            // Resetting the flag and position here lets each new connection start a fresh reader
            // with an empty line buffer.
            readBuffer = new byte[1024];
            workerThread = new Thread(new Runnable() {
                public void run() {
                    // stopWorker is volatile, so the flag set by closeBT on the print thread
                    // becomes visible to this loop.
                    while(!Thread.currentThread().isInterrupted() && !stopWorker) {
                        try {
                            int bytesAvailable = mmInputStream.available();
                            if(bytesAvailable > 0) {
                                byte[] packetBytes = new byte[bytesAvailable];
                                mmInputStream.read(packetBytes);
                                for(int i = 0; i < bytesAvailable; i++) {
                                    byte b = packetBytes[i];
                                    if(b == delimiter) {
                                        byte[] encodedBytes = new byte[readBufferPosition];
                                        System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
                                        final String data = new String(encodedBytes, "US-ASCII");
                                        readBufferPosition = 0;
                                        handler.post(new Runnable() {
                                            public void run() {
                                            }
                                        });
                                    }
                                    else {
                                        readBuffer[readBufferPosition++] = b;
                                    }
                                }
                            }
                        }
                        catch (IOException ex) {
                            // A failed read, such as one on a stream closed by closeBT, also ends
                            // the loop.
                            stopWorker = true;
                        }
                    }
                }
            });
            workerThread.start();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the whole report in one call, with a one-second pause before and after. The bytes use
     * the platform default charset from getBytes. Any exception, including an interrupted sleep,
     * is printed and not rethrown, so printReporte still goes on to closeBT.
     */
    void sendData() throws IOException {
        try {
            TimeUnit.SECONDS.sleep(1);
            String msg = dataImprimir;
            mmOutputStream.write(msg.getBytes());
            TimeUnit.SECONDS.sleep(1);
            // tell the user data were sent
            runOnUiThread(() -> Toast.makeText(this,"Se envío la impresión", Toast.LENGTH_SHORT).show());
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sets stopWorker before closing the streams so the reader loop exits on its next check. If a
     * read is in progress, the close makes it throw, which sets the same flag. The socket is
     * closed last.
     */
    void closeBT() throws IOException {
        stopWorker = true;
        mmOutputStream.close();
        mmInputStream.close();
        mmSocket.close();
        runOnUiThread(() -> Toast.makeText(this,"Conexión cerrada", Toast.LENGTH_SHORT).show());
    }

    /**
     * Returns the current moment as a java.sql.Date. IniDirecto formats it with a pattern that
     * includes the time of day, so hours, minutes and seconds are printed as well.
     */
    private Date fecha(){
        java.util.Date date = new java.util.Date();
        long fechaSis=date.getTime();
        return new java.sql.Date(fechaSis);
    }

    /**
     * Formats a date with the default locale's medium date style and leaves out the time.
     */
    private String fechaFormat(Date fecha){
        DateFormat df = DateFormat.getDateInstance();
        return df.format(fecha);
    }
}
