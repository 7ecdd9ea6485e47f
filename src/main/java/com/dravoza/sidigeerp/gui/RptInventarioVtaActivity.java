/*
 * Builds a one-day inventory and sales summary for the session user's agent. It prints the summary
 * either as fixed-width text over a Bluetooth serial link or as an HTML table through the Android
 * print framework. onCreate reads two document codes from MaetabdetDAO, fills in the agent name,
 * then prepares output according to tipoSalida. Both the text and the HTML rows come from
 * RptInventarioVtaDAO.ListarIngresos over today's midnight-to-midnight range. On the Bluetooth
 * path the print button runs findBT on the UI thread, then openBT, sendData and closeBT in that
 * order on a background thread, and these share the socket and streams through fields.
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
import com.dravoza.sidigeerp.bean.RptInventarioVta;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.RptInventarioVtaDAO;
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
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class RptInventarioVtaActivity extends BaseActivity {
	//bluetooth
	BluetoothAdapter mBluetoothAdapter;
	BluetoothSocket mmSocket;
	/**
	 * Set by findBT to the first bonded device whose name equals printerName and never cleared, so
	 * a device found on an earlier press stays in use even when a later search matches nothing.
	 */
	BluetoothDevice mmDevice;
	OutputStream mmOutputStream;
	InputStream mmInputStream;
	Thread workerThread;
	/**
	 * Bytes of the line being received, with readBufferPosition counting how many are filled and
	 * returning to zero at each newline; only the listener thread touches them.
	 */
	byte[] readBuffer;
	int readBufferPosition;
	/**
	 * Volatile because closeBT sets it on the printing thread while the listener thread polls it
	 * to end its loop.
	 */
	volatile boolean stopWorker;
	/**
	 * Default Bluetooth name to match; a non-empty printer name stored in the session replaces it
	 * inside findBT.
	 */
	String printerName = "PPT300BT";
	/**
	 * Printer text built once by IniDirecto during onCreate, so a print sends the figures as they
	 * were when the screen opened.
	 */
	String dataImprimir = "";
	/**
	 * Not changed anywhere in this class, so onCreate and printReporte take matching branches;
	 * printReporte case 1 needs vtawww, which only inicawww sets.
	 */
	int tipoSalida = 0;  //0 = bluetooth, 1=web
	WebView vtawww;

	private TextView txtAnxNom;
	private Anexos anexos;

	private Button btnImprime;

	/**
	 * Document codes read in onCreate and passed as the last two arguments of every ListarIngresos
	 * call.
	 */
	String param1, param2;
	String sTitulo = "RESUMEN INVENTARIO VENTAS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rpt_inventario_vta);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// A null TITULO leaves sTitulo at its default heading.
			if (extras.getString("TITULO") != "" && extras.getString("TITULO") != null) {
				sTitulo = extras.getString("TITULO");
			}
		}

		this.setTitle("DRAVOZA - " + sTitulo);
		String DB = Sesion.getInstance(this).getDB();
		MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
		param1   = maeTab.maeTabApk_CodIte("=MTDU_CodDocOp");
		param2   = maeTab.maeTabApk_CodIte("=MTDU_CodDocSal");
		txtAnxNom = findViewById(R.id.anxNombre);

		btnImprime = findViewById(R.id.btnImprimir);
		btnImprime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				printReporte();
			}
		});
		/*******   Descripcion del Usuario  ********/
		SiMaeUsu usuario  = UsuarioDAO.getInstance(this).getSesionUsuario();
		Anexos   responsable = DocDAO.getInstance(this).getDatAne(usuario.getCodRes());
		// The agent name must be on screen before the switch below, because IniDirecto copies it
		// from txtAnxNom into the printed header.
		txtAnxNom.setText(responsable.getNomAne());  //Usuario

		// case 0 has no break, so with tipoSalida 0 both the printer text and the web view are
		// built and vtawww is set either way; with 1 only the web view is built.
		switch (tipoSalida) {
			case 0:
				IniDirecto();
			case 1:
				inicawww();
				break;
		}
	}

	/**
	 * Sets up the WebView and loads a page made of the fixed style block plus a table whose header
	 * comes from HtmlHead and whose rows come from HtmlInv; printReporte case 1 prints this view.
	 */
	private void inicawww() {
		vtawww = findViewById(R.id.webView1);
		vtawww.setHorizontalScrollBarEnabled(true);
		vtawww.setVerticalScrollBarEnabled(true);
		WebSettings mSettings = vtawww.getSettings();
		mSettings.setJavaScriptEnabled(true);
		mSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		mSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		String sHtml =  "<html>\n" +
				"<head>\n" +
				"        <meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n" +
				"        <title>JSP Page</title>\n" +
				"        <style>\n" +
				"            .datagrid table { border-collapse: collapse; text-align: left; width: 100%; } .datagrid {font: normal 12px/150% Arial, Helvetica, sans-serif; background: #fff; overflow: auto; border: 1px solid #000000; -webkit-border-radius: 3px; -moz-border-radius: 3px; border-radius: 3px; }.datagrid table td, .datagrid table th { padding: 3px 10px; }.datagrid table thead th {background:-webkit-gradient( linear, left top, left bottom, color-stop(0.05, #000000), color-stop(1, #000000) );background:-moz-linear-gradient( center top, #000000 5%, #000000 100% );filter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#000000', endColorstr='#000000');background-color:#000000; color:#FFFFFF; font-size: 12px; font-weight: bold; border-left: 0px solid #000000; } .datagrid table thead th:first-child { border: none; }.datagrid table tbody td { color: #000000; border-left: 1px solid #DCF5F5;font-size: 12px;font-weight: bold; }.datagrid table tbody .alt td { background: #E1EEF4; color: #00090D; }.datagrid table tbody td:first-child { border-left: none; }.datagrid table tbody tr:last-child td { border-bottom: none; }.datagrid table tfoot td div { border-top: 1px solid #000000;background: #E1EEF4;} .datagrid table tfoot td { padding: 0; font-size: 12px } .datagrid table tfoot td div{ padding: 2px; }.datagrid table tfoot td ul { margin: 0; padding:0; list-style: none; text-align: right; }.datagrid table tfoot  li { display: inline; }.datagrid table tfoot li a { text-decoration: none; display: inline-block;  padding: 2px 8px; margin: 1px;color: #FFFFFF;border: 1px solid #000A0F;-webkit-border-radius: 3px; -moz-border-radius: 3px; border-radius: 3px; background:-webkit-gradient( linear, left top, left bottom, color-stop(0.05, #00090D), color-stop(1, #00070A) );background:-moz-linear-gradient( center top, #00090D 5%, #00070A 100% );filter:progid:DXImageTransform.Microsoft.gradient(startColorstr='#00090D', endColorstr='#00070A');background-color:#00090D; }.datagrid table tfoot ul.active, .datagrid table tfoot ul a:hover { text-decoration: none;border-color: #000A0F; color: #FFFFFF; background: none; background-color:#00557F;}div.dhtmlx_window_active, div.dhx_modal_cover_dv { position: fixed !important; }\n" +
				"        </style>\n" +
				"</head>";
		sHtml+= "  <body>";
		sHtml+= " <div class=\"datagrid\">   <table>";
		sHtml+= HtmlHead();
		sHtml+= HtmlInv();
		sHtml+= "   </table> </div>";
		sHtml+= "<br/>";
		sHtml+= "</body> </html>";
		// A null base URL loads the markup as a standalone page, and the charset argument matches
		// the meta tag in the head.
		vtawww.loadDataWithBaseURL(null, sHtml, "text/html", "UTF-8", null);
	}

	private String HtmlHead() {
		String sHtml = "";
		sHtml += "        <thead>"+
				"           <tr>"+
				"                <th>Producto</th>"+
				"                <th>Inicio</th>"+
				"                <th>Venta</th>"+
				"                <th>Canje</th>"+
				"                <th>Disp</th>"+
				"           </tr>"+
				"        </thead>";

		return sHtml;
	}

	/**
	 * Queries from today at 00:00:00 up to tomorrow at 00:00:00 and emits one table row per item
	 * with its four quantity columns; an empty result yields an empty string, so the table shows
	 * only its header.
	 */
	private String HtmlInv() {
		String sHtml = "";
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat ("yyyy-MM-dd");

		String fechaIni = f.format(calendar.getTime()) + " 00:00:00";
		// Adding one day before the second format makes the upper bound the next midnight, and
		// Calendar carries the change across month and year ends.
		calendar.add(Calendar.DATE, 1);
		String fechaFin = f.format(calendar.getTime()) + " 00:00:00";

		ArrayList<RptInventarioVta> iteLisIngresos = RptInventarioVtaDAO.getInstance(this).ListarIngresos(fechaIni,fechaFin,param1,param2);
		for (int j = 0; j < iteLisIngresos.size(); j++) {
			// Each quantity goes through Integer.parseInt of its string form, so a value whose
			// text is not a plain integer throws NumberFormatException out of onCreate.
			sHtml += "   <tr>" +
					"        <td>" + iteLisIngresos.get(j).getDesArt()    + "</td>" +
					"        <td align=\"right\">" + Integer.parseInt("" + iteLisIngresos.get(j).getStkIni()) + "</td>" +
					"        <td align=\"right\">" + Integer.parseInt("" + iteLisIngresos.get(j).getCanVta()) + "</td>" +
					"        <td align=\"right\">" + Integer.parseInt("" + iteLisIngresos.get(j).getCanCnj()) + "</td>" +
					"        <td align=\"right\">" + Integer.parseInt("" + iteLisIngresos.get(j).getStkFin()) + "</td>" +
					"   </tr>";
		}
		return sHtml;
	}


	/**
	 * Builds dataImprimir as fixed-width text: the title right-aligned in 35 columns, the agent
	 * and current time, a column header, one row per item over the same one-day range as HtmlInv,
	 * then signature lines and trailing blank lines.
	 */
	private void IniDirecto() {
		// fecha() returns the current instant, so the header shows when the screen was opened, not
		// when the report is printed.
		Date fecsis = fecha();
		//FORMATOS DE FECHA
		DateFormat dateFormatD = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss");
		SimpleDateFormat        d = new SimpleDateFormat("yyyy-MM-dd");
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat ("yyyy-MM-dd");
		String fechaIni = f.format(calendar.getTime()) + " 00:00:00";
		calendar.add(Calendar.DATE, 1);
		String fechaFin = f.format(calendar.getTime()) + " 00:00:00";

		String vCadena =  String.format("%35s\n", sTitulo);
		vCadena += "\n";
		vCadena +=  "AGENTE: " + txtAnxNom.getText().toString() + "\n";
		vCadena +=  "FECHA: " + dateFormatD.format(fecsis) + "\n";
		vCadena +=  "----------------------------------------------\n";
		// Widths 15, 8, 8, 7 and 7 give 45 characters per row before the newline, and the item
		// rows use the same pattern so the numbers line up under these headings.
		vCadena +=  String.format("%-15s%8s%8s%7s%7s\n", "Producto", "Inicio", "Venta", "Canje", "Disp");
		vCadena +=  "----------------------------------------------\n";
		ArrayList<RptInventarioVta> iteLisIngresos = RptInventarioVtaDAO.getInstance(this).ListarIngresos(fechaIni,fechaFin,param1,param2);
		for (int j = 0; j < iteLisIngresos.size(); j++) {
			// Names longer than 15 characters are cut to their first 15; for example, a
			// 22-character name keeps 15. Shorter names are padded on the right by %-15s, so the
			// numbers start at column 16. A number wider than its field prints in full and shifts
			// the rest of its row.
			int iLen = iteLisIngresos.get(j).getDesArt().length();
			if (iLen > 15) {
				iLen = 15;
			}
			String cad = iteLisIngresos.get(j).getDesArt().substring(0, iLen);
			vCadena +=  String.format("%-15s%8s%8s%7s%7s\n", cad,
					Integer.parseInt("" + iteLisIngresos.get(j).getStkIni()),
					Integer.parseInt("" + iteLisIngresos.get(j).getCanVta()),
					Integer.parseInt("" + iteLisIngresos.get(j).getCanCnj()),
					Integer.parseInt("" + iteLisIngresos.get(j).getStkFin()));
		}

		vCadena += "\n\n\n";
		// Two signature underlines: 5 spaces, then 13 dashes right-aligned in 14 columns, then 5
		// spaces and 15 dashes in 16 columns; the next line places Agente and Coordinador beneath
		// them.
		vCadena += String.format("%5s%14s%5s%16s\n", "", "-------------", "", "---------------");
		vCadena += String.format("%9s%-14s%4s%-14s\n", "", "Agente", "", "Coordinador");

		vCadena += "\n\n\n";
		dataImprimir = vCadena;
	}

	/**
	 * Sends the prepared report: case 0 sends dataImprimir over Bluetooth, and case 1 opens the
	 * system print dialog on the WebView built by inicawww.
	 */
	private void printReporte() {
		switch (tipoSalida) {
			case 0:
				// The steps go find device, open socket, wait, send, wait, close. All but the
				// search run on their own thread, so the screen stays free during the about 4
				// seconds that printing takes, counting the 2 seconds inside sendData.
				if(findBT())   {
					// An IOException from sendData or closeBT ends in the outer catch. When openBT
					// returns false, both sleeps, sendData and closeBT are skipped.
					new Thread(() -> {
						try
						{
							if (openBT()) {
								try {
									TimeUnit.SECONDS.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								sendData();

								try {
									TimeUnit.SECONDS.sleep(1);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}

								// closeBT also stops the listener thread that openBT started.
								closeBT();
							}
						}
						catch (IOException ex)
						{ ex.printStackTrace(); }
					}).start();
				}
				break;
			case 1:
				PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);
				PrintDocumentAdapter printAdapter = vtawww.createPrintDocumentAdapter();
				String jobName = "Impresion de Reporte";
				// Default print attributes leave page size and orientation to the system print
				// dialog.
				printManager.print(jobName, printAdapter,new PrintAttributes.Builder().build());
		}
	}


	/**
	 * Runs on the UI thread, so it shows Toasts directly. Returns true only when an adapter exists
	 * and mmDevice is set. Any exception, such as a bonded device reporting a null name, shows the
	 * long error Toast and returns false.
	 */
	boolean findBT()
	{
		try
		{
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if(mBluetoothAdapter == null)
			{
				Toast.makeText(this, "No se encontró un adaptador bluetooth", Toast.LENGTH_SHORT).show();
				return false;
			}
			String imp = BOUtil.null2blank(Sesion.getInstance(this).getPrinterName());
			if (imp.length() > 0) {
				printerName = imp;
			}
			// This only starts the enable request; the search below continues at once without
			// waiting for the user's answer.
			if(!mBluetoothAdapter.isEnabled())
			{
				Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
				startActivityForResult(enableBluetooth, 0);
			}
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			if(pairedDevices.size() > 0)
			{
				for(BluetoothDevice device : pairedDevices)
				{
					if (device.getName().equals(printerName)) {
						mmDevice = device;
						break;
					}
				}
			}
			if (mmDevice == null) {
				Toast.makeText(this, "No se encontró una impresora para imprimir la información", Toast.LENGTH_SHORT).show();
				return false;
			}
			return true;
		}
		catch(Exception e)
		{
			Toast.makeText(this, "Ocurrió un error al buscar la impresora", Toast.LENGTH_LONG).show();
			return false;
		}
	}

	/**
	 * Opens an RFCOMM socket to mmDevice and keeps both streams in fields for sendData and
	 * closeBT, then starts the listener. It runs on the background thread, so its Toast goes
	 * through runOnUiThread, and any failure returns false instead of throwing.
	 */
	boolean openBT() throws IOException
	{
		try
		{

			UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard SerialPortService ID
			mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
			// connect() blocks until the link is made or fails, which is why this method is kept
			// off the UI thread.
			mmSocket.connect();
			mmOutputStream = mmSocket.getOutputStream();
			mmInputStream = mmSocket.getInputStream();

			beginListenForData();
			return true;
		}
		catch(Exception e)
		{
			runOnUiThread(() -> Toast.makeText(this, "Error al conectarse a la impresora", Toast.LENGTH_LONG).show());
			return false;
		}
	}

	/**
	 * Starts a thread that polls the input stream and gathers bytes until a newline ends a line,
	 * then resets readBufferPosition for the next line. The loop runs until closeBT sets
	 * stopWorker or an IOException, for example from a closed stream, sets it.
	 */
	void beginListenForData()
	{
		try {
			final Handler handler = new Handler(Looper.getMainLooper());
			final byte delimiter = 10; //This is the ASCII code for a newline character

			stopWorker = false;
			readBufferPosition = 0;
			readBuffer = new byte[1024];
			workerThread = new Thread(new Runnable() {
				public void run() {
					while (!Thread.currentThread().isInterrupted() && !stopWorker) {
						try {
							// available() does not block, so the loop keeps polling without
							// sleeping and reads only bytes already received.
							int bytesAvailable = mmInputStream.available();
							if (bytesAvailable > 0) {
								byte[] packetBytes = new byte[bytesAvailable];
								mmInputStream.read(packetBytes);
								for (int i = 0; i < bytesAvailable; i++) {
									byte b = packetBytes[i];
									if (b == delimiter) {
										byte[] encodedBytes = new byte[readBufferPosition];
										System.arraycopy(readBuffer, 0, encodedBytes, 0, encodedBytes.length);
										final String data = new String(encodedBytes, "US-ASCII");
										readBufferPosition = 0;
										handler.post(new Runnable() {
											public void run() {
											}
										});
									} else {
										readBuffer[readBufferPosition++] = b;
									}
								}
							}
						} catch (IOException ex) {
							stopWorker = true;
						}
					}
				}
			});
			workerThread.start();
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Waits a second, writes all of dataImprimir with the platform default charset, waits again,
	 * then confirms with a Toast. An exception is only printed, so the confirmation appears only
	 * after a successful write, and the caller still goes on to closeBT.
	 */
	void sendData() throws IOException
	{
		try
		{
			TimeUnit.SECONDS.sleep(1);
			mmOutputStream.write(dataImprimir.getBytes());
			TimeUnit.SECONDS.sleep(1);
			// tell the user data were sent
			runOnUiThread(() -> Toast.makeText(this, "Se envío la impresión", Toast.LENGTH_SHORT).show());
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * stopWorker is set first so the listener loop ends, then the streams are closed before the
	 * socket. An IOException from any close reaches the thread in printReporte, and the closing
	 * Toast is skipped.
	 */
	void closeBT() throws IOException
	{
		stopWorker = true;
		mmOutputStream.close();
		mmInputStream.close();
		mmSocket.close();
		runOnUiThread(() -> Toast.makeText(this, "Conexión cerrada", Toast.LENGTH_SHORT).show());
	}

	/**
	 * Wraps the current instant in a java.sql.Date; formatted through a DateFormat it still
	 * carries the time of day, which the printed header's pattern shows.
	 */
	private Date fecha() {
		Date dates = new Date();
		long fechaSis = dates.getTime();
		java.sql.Date d = new java.sql.Date(fechaSis);

		return d;
	}

	private String fechaFormat(Date fecha) {
		DateFormat df = DateFormat.getDateInstance();
		return df.format(fecha);
	}
}
