/*
 * Shows a payment receipt on screen and fetches a server-generated PDF of the same document.
 * onCreate reads the intent extras into fields and builds a Pagos from them, or reads the payment
 * back from DocDAO when sBackItent is empty. It fills the receipt TextViews and company data, then
 * starts FetchPDFDocumentRest, whose onPostExecute opens a dialog showing the PDF with close,
 * print, share and open buttons. printPago either requests a PDF through FormatoImpService or
 * prints an HTML copy of the TextViews, depending on tipoSalida, and closePago returns to a screen
 * chosen by sBackItent.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanEmpresas;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.Pagos;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.EmpresasDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.FormatoImpService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class ImprimirPagoActivity extends BaseActivity {

	/**
	 * Receipt views filled in onCreate; printPago case 1 reads their text back into its HTML, so
	 * the printed copy shows exactly what is on screen.
	 */
	TextView tvFecDoc,tvFecPag,tvDoc,tvNomAne,tvNomRes,tvForPag;
	TextView tvDocLst,tvMonOpe;
	/**
	 * Built from the extras in onCreate and replaced by the stored payment when DocDAO returns
	 * one.
	 */
	Pagos pago;
	/**
	 * Created in onCreate only inside the numDoc branch; printPago case 1 loads its HTML into this
	 * view.
	 */
	WebView webView;
	private WebView wvPagos;
	String param1;
	String param2;
	String param3;

	/**
	 * Read from BACK_INTENT. "BANCOSAPKDIR" and "FINISH" decide which extras are read and where
	 * closePago goes, and an empty value makes onCreate look the payment up in DocDAO.
	 */
	private String sBackItent;
	private String sCodAne;
	private String sCodDoc;
	private String sTipEve;
	private String sCodRes;
	private String sConfig;
	private String sFecIni;
	private String sFecFin;
	private String sFecDoc;
	private String sFecPag;
	private String sNomAne;
	private String sForPag_Cod;
	private String sForPag_Des;
	private String sNumRea;
	private double dMonOpe;

	/**
	 * Sent back as CODANE_TASK by closePago on every path except FINISH.
	 */
	private String codAne;
	private String celAne;
	private String titu_Transaccion;
	private AlertDialog alertPaquete;
	private AlertDialog.Builder dialogModal;
	/**
	 * Document key used both by the PDF fetch started in onCreate and by printPago.
	 */
	private String sCodDocPDF = "";
	private String sNumDocPDF = "";

	//* tipoSalida == 0 => PDF
	//* tipoSalida == 1 => impresion via web
	int tipoSalida = 0;
	/**
	 * Path of the last PDF written by the share or open button; the share button deletes this path
	 * before writing a new temporary file.
	 */
	private String sTmpFileName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_imprimir_pago);

		// When there are no extras, no receipt view is filled, but the company data and the PDF
		// fetch still run with both PDF keys left as "".
		Bundle extras = getIntent().getExtras();

		if (extras != null) {

			DateFormat dateFormatO = null;
			DateFormat dateFormatD1 = null;
			DateFormat dateFormatD2 = null;
			DecimalFormat decimalFormat = null;

			SiMaeUsu usuario = UsuarioDAO.getInstance(this).getSesionUsuario();

			tvFecDoc = findViewById(R.id.tvPagoImp_FecDoc);
			tvFecPag = findViewById(R.id.tvPagoImp_FecEve);
			tvDoc    = findViewById(R.id.tvPagoImp_Doc);
			tvNomAne = findViewById(R.id.tvPagoImp_NomAne);
			tvNomRes = findViewById(R.id.tvPagoImp_NomRes);
			tvForPag = findViewById(R.id.tvPagoImp_ForPag);
			tvDocLst = findViewById(R.id.tvPagoImp_DocLst);
			tvMonOpe = findViewById(R.id.tvPagoImp_MonOpeLst);

			String codDoc = extras.getString("IMPRIMIR_PAGOS_CODDOC");
			String numDoc = extras.getString("IMPRIMIR_PAGOS_NUMDOC");

			this.sCodDocPDF = codDoc;
			this.sNumDocPDF = numDoc;

			codAne = extras.getString("IMPRIMIR_PAGOS_CODANE");
			celAne = BOUtil.null2blank( extras.getString("IMPRIMIR_PAGOS_CELANE") );

			sBackItent  = BOUtil.null2blank(extras.getString("BACK_INTENT"));

			// The calling screen's extras are kept only for these two values, so that closePago
			// can hand them back to BancosApkDir; OPCION_PARAM1 must be present here because
			// toUpperCase is called on it.
			if (sBackItent.equals("BANCOSAPKDIR") || sBackItent.equals("FINISH")) {
				param1   = extras.getString("OPCION_PARAM1").toUpperCase();
				param2   = extras.getString("OPCION_PARAM2");
				param3   = extras.getString("OPCION_PARAM3");
				sCodAne  = extras.getString("CODANE_TASK");
				titu_Transaccion = extras.getString("TITU_TRANSACCION");
				sCodDoc  = extras.getString("SDG_CODDOC");
				sTipEve  = extras.getString("SDG_TIPEVE");
				sCodRes  = extras.getString("SDG_CODRES");
				sConfig  = extras.getString("SDG_CONFIG");
				sFecIni  = extras.getString("SDG_FECINI");
				sFecFin  = extras.getString("SDG_FECFIN");
				sFecDoc  = extras.getString("SDG_FECDOC");
				sFecPag  = extras.getString("SDG_FECPAG");
				sNomAne  = extras.getString("SDG_NOMANE");
				sForPag_Cod  = extras.getString("SDG_FORPAG_COD");
				sForPag_Des  = extras.getString("SDG_FORPAG_DES");
				sNumRea  = extras.getString("SDG_NUMREA");
				dMonOpe  = extras.getDouble("SDG_MONOPE");
			}

			// The payment is assembled from the fields above.
			pago = new Pagos();
			// For any other BACK_INTENT value these fields are still null, so the assembled
			// payment holds nulls until pagoLocal replaces it.
			MovCab cab = new MovCab();
			Anexos ane = new Anexos();
			ane.setNomAne(this.sNomAne);

			cab.setAnexo(ane);
			cab.setFecDoc(this.sFecDoc);

			pago.setFecPag(this.sFecPag);
			pago.setNumRea (this.sNumRea);
			pago.setMonto  (this.dMonOpe  );

			Maetabdet tipo = new Maetabdet();
			tipo.setCodIte(this.sForPag_Cod);
			tipo.setDesIte(this.sForPag_Des);

			pago.setxForPag(tipo);

			pago.setDocumento(cab);

			// The offline collection (PagosActivity) sends only the document: its payment is read back
			// from the device.
			Pagos pagoLocal = sBackItent.isEmpty() ? DocDAO.getInstance(this).getPago(codDoc, numDoc) : null;
			if (pagoLocal != null) {
				pago = pagoLocal;
			}

			if (numDoc != "") {
				// Input dates are expected as "yyyy-MM-dd HH:mm:ss", e.g. "2020-03-05 10:15:00"
				// shows as "05/03/2020"; HH is the 24-hour field, so an hour such as 15 is read
				// and shown as 15.
				dateFormatO = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				dateFormatD1 = new SimpleDateFormat("dd/MM/yyyy");
				dateFormatD2 = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
				decimalFormat = new DecimalFormat("0.00");

				// Both fields are parsed with the same input pattern; the receipt date keeps only
				// the day, while the payment date also keeps the time.
				try {
					tvFecDoc.setText(dateFormatD1.format(dateFormatO.parse(pago.getDocumento().getFecDoc())));
					tvFecPag.setText(dateFormatD2.format(dateFormatO.parse(pago.getFecPag())));
				} catch (ParseException e) {
					tvFecDoc.setText(pago.getDocumento().getFecDoc());
					tvFecPag.setText(pago.getFecPag());
				}

				tvDoc.setText(codDoc + "-" + numDoc);
				tvNomAne.setText(pago.getDocumento().getAnexo().getNomAne());

				// The agent line is looked up by the session user's CodRes, and shows "--" when no
				// record matches.
				Anexos anx = DocDAO.getInstance(this).getDatAne(usuario.getCodRes());

				if (anx != null) {
					tvNomRes.setText(anx.getNomAne());
				} else {
					tvNomRes.setText("--");
				}

				tvForPag.setText(pago.getxForPag().getDesIte());

				// The number is appended only when it is not blank after trimming, e.g.
				// description "CASH" with NumRea "00123" shows "CASH - 00123".
				if (!BOUtil.null2blank(pago.getNumRea()).trim().isEmpty()) {
					tvForPag.setText(tvForPag.getText() + " - " + pago.getNumRea());
				}

				tvDocLst.setText(tvDoc.getText());
				// The "0.00" pattern always gives two decimals, e.g. an amount of 15.5 shows as
				// "15.50".
				tvMonOpe.setText(decimalFormat.format(pago.getMonto()));

				webView = new WebView(this);
				// Returning false lets links load inside this WebView; onPageFinished does
				// nothing.
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						return false;
					}

					@Override
					public void onPageFinished(WebView view, String url) {

					}
				});
			}
		}

		//--Cargar Datos de Empresa --//
		String nombre_empresa = "";
		// The company fields stay empty strings when there is no company record, so the views are
		// cleared rather than left with layout text.
		String direccion_empresa = "";
		String telfono_empresa = "";
		String ruc_empresa = "";

		BeanEmpresas bEmpresa = EmpresasDAO.getInstance(this).getEmpresa();
		if (bEmpresa != null) {
			nombre_empresa = BOUtil.null2blank(bEmpresa.getNomEmp());
			direccion_empresa = BOUtil.null2blank(bEmpresa.getDirEmp());
			telfono_empresa = BOUtil.null2blank(bEmpresa.getTelEmp());
			ruc_empresa = BOUtil.null2blank(bEmpresa.getRucEmp());
		}

		TextView nombre_empresa_ = (TextView) findViewById(R.id.nombre_empresa);
		TextView direccion_empresa_ = (TextView) findViewById(R.id.direccion_empresa);
		TextView telfono_empresa_ = (TextView) findViewById(R.id.telfono_empresa);
		TextView ruc_empresa_ = (TextView) findViewById(R.id.ruc_empresa);

		nombre_empresa_.setText(nombre_empresa);
		direccion_empresa_.setText(direccion_empresa);
		telfono_empresa_.setText(telfono_empresa);
		ruc_empresa_.setText(ruc_empresa);

		// The fetch runs each time the screen is created and shows its own progress dialog while
		// it waits on the server.
		new FetchPDFDocumentRest(this, this.sCodDocPDF, this.sNumDocPDF).execute();
	}

	/**
	 * Takes a View so it can serve as a click handler. What it does depends on tipoSalida, which
	 * starts at 0.
	 */
	public void printPago(View v) {

		switch (tipoSalida) {
			case 0:
				FormatoImpService formatoImpService = new FormatoImpService(this);
				// The callback casts a non-null rpta to JSONObject and passes its text with celAne
				// to mostrarPDF. A null reply and a JSONException both show the same alert.
				formatoImpService.ImprimirDocumento(this.sCodDocPDF, this.sNumDocPDF, true, rpta -> {

					if (rpta != null) {
						try {
							JSONObject jPDF = (JSONObject) rpta;
							mostrarPDF(true, jPDF.toString(), celAne );
						} catch (JSONException e) {
							e.printStackTrace();
							BOUtil.alertView(ImprimirPagoActivity.this, "Validar", "Ocurrio un error al consumir el servicio de impresión.");
						}

					} else {
						BOUtil.alertView(ImprimirPagoActivity.this, "Validar", "Ocurrio un error al consumir el servicio de impresión.");
					}

				});

				break;
			case 1:
				// The header lines are fixed text; the rows copy the receipt TextViews and repeat
				// tvDoc both as the receipt number and in the amount table.
				String htmlDocument = "<html><body><div style=\"text-align:center;\">EMPRESA EJEMPLO S.A.C.</br>" +
						"Sede Principal Ejemplo</br>" +
						"Av. Ejemplo 123</br>" +
						"Ciudad Ejemplo Fax: 0000000</br>" +
						"Telf.: 0000000-0000000</br>" +
						"Casilla 0000, Ciudad Ejemplo</br>" +
						"RUC: 00000000000</div>" +
						"<table><tr><td>F. RECIBO:</td><td>" + tvFecDoc.getText() + "</td></tr>" +
						"<tr><td>F. EMISIÓN:</td><td>" + tvFecPag.getText() + "</td></tr>" +
						"<tr><td>COMPROBANTE:</td><td>" + tvDoc.getText() + "</td></tr>" +
						"<tr><td>CLIENTE:</td><td>" + tvNomAne.getText() + "</td></tr>" +
						"<tr><td>AGENTE:</td><td>" + tvNomRes.getText() + "</td></tr>" +
						"<tr><td>GLOSA:</td><td>" + tvForPag.getText() + "</td></tr>" +
						"</table>" +
						"<table style=\"width:100%;border-collapse: collapse;\">" +
						"<tr>" +
						"<th style=\"text-align:left;border-bottom:1pt solid black;\">Comprobante</th>" +
						"<th style=\"text-align:right;border-bottom:1pt solid black;\">Importe Cobrado</th>" +
						"</tr>" +
						"<tr><td>" + tvDoc.getText() + "</td><td style=\"text-align:right;\">" + tvMonOpe.getText() + "</td> </tr>" +
						"</table>" +
						"</body></html>";
				// The adapter below is created from this same WebView, so the print job uses the
				// HTML just loaded.
				webView.loadDataWithBaseURL(null, htmlDocument, "text/HTML", "UTF-8", null);
				wvPagos = webView;
				PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

				PrintDocumentAdapter printAdapter = wvPagos.createPrintDocumentAdapter();
				String jobName = "Impresion de Cobro";
				// Default print attributes are used; the job name is what appears in the system
				// print queue.
				printManager.print(jobName, printAdapter, new PrintAttributes.Builder().build());
				break;

			default:
				break;
		}

	}

	/**
	 * PagosActivity is the default target; BANCOSAPKDIR switches to BancosApkDir with the saved
	 * extras, and FINISH just closes.
	 */
	public void closePago(View v) {
		Intent i = new Intent(this,PagosActivity.class);

		if (sBackItent.equals("BANCOSAPKDIR")) {

			i = new Intent(this, BancosApkDir.class);
			i.putExtra("OPCION_PARAM1", param1);
			i.putExtra("OPCION_PARAM2", param2);
			i.putExtra("OPCION_PARAM3", param3);
			i.putExtra("CODANE_TASK", sCodAne);
			i.putExtra("TITU_TRANSACCION", titu_Transaccion);
			i.putExtra("SDG_CODDOC", sCodDoc);
			i.putExtra("SDG_TIPEVE", sTipEve);
			i.putExtra("SDG_CODRES", sCodRes);
			i.putExtra("SDG_CONFIG", sConfig);
			i.putExtra("SDG_FECINI", sFecIni);
			i.putExtra("SDG_FECFIN", sFecFin);

		} else if (sBackItent.equals("FINISH")) {

			// FINISH only closes this screen.
			finish();
			return;
		}

		// putExtra replaces a key that is already set, so for BANCOSAPKDIR this codAne overwrites
		// the sCodAne put above.
		i.putExtra("CODANE_TASK", codAne);
		startActivity(i);
		finish();
	}

	/**
	 * Background fetch of the PDF. onPreExecute shows a progress dialog that cannot be cancelled,
	 * doInBackground calls generarPDF, and onPostExecute dismisses the dialog and shows the PDF
	 * only when pdfStr was set.
	 */
	public class FetchPDFDocumentRest extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		private Context mContext;
		private String jsonStr;
		/**
		 * Holds the server reply text; it stays null when generation fails or a JSONException is
		 * thrown.
		 */
		private String pdfStr;

		private String tableTag = "";
		private String sCodDoc = "";
		private String sNumDoc = "";
		private Boolean isPDF = false;

		public FetchPDFDocumentRest (Context mContext, String sCodDoc, String sNumDoc) {

			this.mContext = mContext;
			this.sCodDoc = sCodDoc;
			this.sNumDoc = sNumDoc;

			dialog = new ProgressDialog(mContext);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			dialog.setMessage("Procesando ...");
			dialog.setCancelable(false);
			dialog.show();
		}

		//--Generar el PDF--//
		private void generarPDF() {

			// Request body asks the server to save the PDF and to also return a text version,
			// which the print button later reads as FileB64Txt.
			JSONObject    pdf  = new JSONObject();

			try {

				pdf.put("CodDoc", this.sCodDoc);
				pdf.put("NumDoc", this.sNumDoc);
				pdf.put("SaveBD", true);
				pdf.put("GetTxt", true);

				// The request object is passed to BOUtil.getPIApk along with the document code
				// before it is sent.
				BOUtil.getPIApk(this.mContext, pdf,this.sCodDoc, false);

				// Endpoint is the session's documents server base URL plus "/generarpdf".
				String REST_url_DOC = Sesion.getInstance(this.mContext).getServerDocumentosRest() + "/generarpdf";

				SiMaeUsu usuariodb = UsuarioDAO.getInstance(mContext).getSesionUsuario();

				// The client is built from the session user's related server, user code and stored
				// password passed through Tools.Desencript.
				HttpClient cltPDF = new HttpClient(
						this.mContext, Servidor.getInstance(usuariodb.getCodSrvRel()), usuariodb.getCodUsu(),
						Tools.Desencript(usuariodb.getPasUsu(), 89), "0", "G1", "E1"
				);

				// pdfStr is read only when the call reports success, so a failed call leaves it
				// null and no dialog opens.
				isPDF = cltPDF.generarPDF(REST_url_DOC,pdf);

				if (isPDF) {
					pdfStr = cltPDF.getRpta();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {

			generarPDF();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			// A null reply shows nothing and no message, so the screen keeps just the TextView
			// receipt.
			if (pdfStr != null) {

				try {
					mostrarFormularioMODAL(pdfStr, false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Parses the reply JSON. FileB64 is decoded into bytes that are rendered in the PDFView and
	 * written out by share and open, and the part of Filename before the first dot becomes the
	 * temp file prefix, e.g. "F001-123.pdf" gives "F001-123".
	 */
	private void mostrarFormularioMODAL(String pdf, boolean pdfAdicional) throws JSONException {

		dialogModal = new AlertDialog.Builder(this);
		dialogModal.setTitle(null);
		dialogModal.setCancelable(true);

		View alertLayout = getLayoutInflater().inflate(R.layout.pdf_viewer, null);
		PDFView pdfView = (PDFView) alertLayout.findViewById(R.id.pdfView);
		final Button btnShare  = (Button) alertLayout.findViewById(R.id.btnShare);
		final Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
		final Button btnOpen   = (Button) alertLayout.findViewById(R.id.btnOpen);
		final Button btnImprimir= (Button) alertLayout.findViewById(R.id.btnImprimir);

		final JSONObject oPDF = new JSONObject(pdf);

		// getString throws JSONException when FileB64 or Filename is missing, and that exception
		// propagates to onPostExecute, which only logs it.
		final byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);
		final String[] fields = oPDF.getString("Filename").split("\\.");
		final String nombre_archivo = fields[0];

		pdfView.fromBytes(decodedString).load();

		dialogModal.setView(alertLayout);

		alertPaquete = dialogModal.create();
		alertPaquete.show();

		// The dialog size is the full screen width and 98% of the height, e.g. 1080x1920 gives
		// 1080x1881; it is applied only after show(), at the end of this method.
		int xwidth  = getResources().getDisplayMetrics().widthPixels*1;
		int xheight = (int)(getResources().getDisplayMetrics().heightPixels*0.98);

		btnCerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertPaquete.cancel();
			}
		});

		btnImprimir.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {

					// Printing uses the separate text version, FileB64Txt, decoded and passed as a
					// String to printFormatoTXT; a missing key only logs.
					byte[] decodedString = Base64.decode( oPDF.getString("FileB64Txt"), Base64.DEFAULT);
					printFormatoTXT(new String(decodedString));

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		btnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Writes the PDF to a new temporary file in the public Downloads folder, shares it
				// through a FileProvider URI with authority BOUtil.SDGFileProvider, and offers an
				// ACTION_SEND chooser.
				File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				File file;
				OutputStream os;

				try {

					File fdown = new File(sTmpFileName);
					fdown.delete();

					// createTempFile adds its own digits to the prefix; a prefix shorter than
					// three characters makes it throw, and the catch below shows the message as an
					// alert.
					file = File.createTempFile(nombre_archivo, ".PDF", storageDir);

					sTmpFileName = file.getAbsoluteFile().toString();

					os = new FileOutputStream(file);
					os.write(decodedString);
					os.close();

					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());

					Uri mUri = FileProvider.getUriForFile(ImprimirPagoActivity.this, BOUtil.SDGFileProvider, file);

					Intent shareIntent = new Intent();
					shareIntent.setAction(Intent.ACTION_SEND);
					shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
					shareIntent.setType("application/pdf");
					startActivity(Intent.createChooser(shareIntent, "Compartir"));

				} catch (Exception e) {
					BOUtil.alertView(ImprimirPagoActivity.this, "Error", e.getMessage());
					e.printStackTrace();
				}
			}
		});
		// Writes another temporary copy, records its path in sTmpFileName and opens it with
		// ACTION_VIEW through the same FileProvider authority.
		btnOpen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
				File file;

				try {

					File fdown = new File(storageDir + "/" + nombre_archivo + ".PDF");
					fdown.delete();

					file = File.createTempFile(nombre_archivo + "", ".PDF", storageDir);

					sTmpFileName = file.getAbsoluteFile().toString();

					OutputStream os = new FileOutputStream(file);
					os.write(decodedString);
					os.close();

					StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
					StrictMode.setVmPolicy(builder.build());

					Uri mUri = FileProvider.getUriForFile(ImprimirPagoActivity.this, BOUtil.SDGFileProvider, file);

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(mUri, "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

					startActivity(intent);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		// Runs after show(), once the dialog's window exists, so the computed size applies to the
		// visible dialog.
		alertPaquete.getWindow().setLayout(xwidth, xheight);
	}
}
