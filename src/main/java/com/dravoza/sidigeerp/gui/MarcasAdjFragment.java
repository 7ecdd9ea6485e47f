/*
 * Records a timed event, with photo attachments, against one or more selected documents, and then
 * shows the server's printable format for it. The start and end times live in static BOUtil
 * calendars, and the fragment shows the elapsed span between them. On send, the form, the static
 * widgets of DatosControlFragment and the selected item rows build one JSON event for each
 * distinct document number. Each event goes to a PostGenEveWS task, which uploads it either once
 * per pending attachment or in one call with every attachment embedded. On success the task
 * fetches a PDF and opens it in a dialog with close, print, send, share and open actions.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapterSelectable;
import com.dravoza.sidigeerp.bean.BeanAdjunto;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bluetooth.PrinterService;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.AnexoService;
import com.dravoza.sidigeerp.services.FormatoImpService;
import com.dravoza.sidigeerp.services.WhatsappService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen variant of MarcasFragment in which hour arithmetic is disabled and the span comes only
 * from the from and to pickers.
 */
public class MarcasAdjFragment extends MarcasFragment {
	/**
	 * Shows the elapsed days, hours, minutes and seconds between the two dates; settearFechaHasta
	 * looks it up again if it is still null.
	 */
	private TextView lbl_diff;
	private Button btnEnviar;
	/**
	 * The builder and dialog are both recreated on every abrirVisorPDF call, so only the latest
	 * viewer is held.
	 */
	private AlertDialog.Builder dialogModal;
	private AlertDialog dialogModalPDF;
	/**
	 * Base name of the PDF from the server, taken before the first dot of its Filename; the send,
	 * share and open actions use it.
	 */
	public String sNombrePDF;

	/**
	 * The given button becomes the send control in onCreateView; with the no-arg constructor no
	 * send listener is attached there.
	 */
	public MarcasAdjFragment(Button btnEnviar){
		super();
		this.btnEnviar=btnEnviar;
	}

	public MarcasAdjFragment(){
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_marcas_adj, container, false);

		setForm();
		blockAddHours=true;
		// The title is filled from buildTitle, with null shown as blank, and input and focus are
		// turned off so it cannot be edited.
		EditText edt_nombre_documento = (EditText) view.findViewById(R.id.edt_nombre_documento);
		edt_nombre_documento.setText(BOUtil.null2blank(buildTitle()));
		edt_nombre_documento.setInputType(InputType.TYPE_NULL);
		edt_nombre_documento.setFocusableInTouchMode(false);
		edt_nombre_documento.setFocusable(false);

		Button enviarDef = (Button) view.findViewById(R.id.enviar);
		Button updateDef = (Button) view.findViewById(R.id.update);
		TextView lbl_hour = (TextView) view.findViewById(R.id.lbl_hour);
		lbl_diff = (TextView) view.findViewById(R.id.lbl_diff);
		ImageButton btn_remove = (ImageButton) view.findViewById(R.id.btn_remove);
		ImageButton btn_add = (ImageButton) view.findViewById(R.id.btn_add);
		EditText edt_hour = (EditText) view.findViewById(R.id.edt_hour);
		// The hour-adjust controls and the layout's own send and update buttons are hidden,
		// because sending goes through the button passed to the constructor.
		lbl_hour.setVisibility(View.GONE);
		btn_remove.setVisibility(View.GONE);
		btn_add.setVisibility(View.GONE);
		edt_hour.setVisibility(View.GONE);
		enviarDef.setVisibility(View.GONE);
		updateDef.setVisibility(View.GONE);

		Button btn_desde = (Button) view.findViewById(R.id.btn_desde);
		Button btn_hasta = (Button) view.findViewById(R.id.btn_hasta);
		btn_desde.setOnClickListener(view -> actionClickFrom());
		btn_hasta.setOnClickListener(view -> actionClickTo());

		// The external button is assigned to enviar, so the enable and visibility changes in
		// ejecutarEvento and onPostExecute act on it.
		if (btnEnviar != null) {
			btnEnviar.setOnClickListener(view -> ejecutarEvento());
			this.enviar = btnEnviar;
		}

		// Fills both date labels at once; a missing date defaults to the current time.
		settearFechaHasta();
		// Each row is scanned for "CanTot", so with several rows the last value found wins;
		// doInBackground reads it as the required attachment count in LIMITE mode.
		if(this.selectedItems!=null){
			for(LinkedHashMap<String,String> map: this.selectedItems){
				for (HashMap.Entry<String, String> entry : map.entrySet()) {
					if(entry.getKey().equals("CanTot")){
						EventoAdjGeneraDocumentoActivity.cantot=entry.getValue();
					}
				}
			}
		}
		return view;
	}

	/**
	 * Left empty, so any inherited hour arithmetic does nothing on this screen.
	 */
	@Override
	protected void calcularHora(Double sumarHora, Boolean actuaHora) {
	}

	@Override
	protected void postFromDate(Calendar f) {
		if(f != null) {
			BOUtil.calDateFrom = f;
			BOUtil.calDateTo = null;
			settearFechaHasta();
		}
	}

	@Override
	protected void postToDate(Calendar f) {
		BOUtil.calDateTo = f;
		settearFechaHasta();
	}

	@Override
	protected void postOnCreateView() {
		super.postOnCreateView();
		settearFechaHasta();
	}

	/**
	 * The dates are kept in static BOUtil fields, so they are shared with other screens that use
	 * them. Example: from 10:00:00 to 11:30:15 on the next day gives 91,815,000 ms, which shows 1
	 * day, 1 hour, 30 minutes and 15 seconds. If the end is earlier than the start, every part
	 * comes out negative.
	 */
	private void settearFechaHasta() {
		if(BOUtil.calDateFrom == null) {
			BOUtil.calDateFrom = new GregorianCalendar();
		}
		Calendar tiempo;
		tiempo = new GregorianCalendar();
		if(BOUtil.calDateTo == null) {
			tiempo = new GregorianCalendar();
			BOUtil.calDateTo = tiempo;
		} else {
			tiempo = BOUtil.calDateTo;
		}

		// Twelve-hour pattern with an AM/PM marker; ejecutarEvento parses fromDate with this same
		// pattern, so the two must stay in step.
		String fechaDesde = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateFrom.getTimeInMillis());
		String fechaHasta = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(tiempo.getTimeInMillis());

		fromDate.setText(fechaDesde);
		toDate.setText(fechaHasta);

		long diff = tiempo.getTimeInMillis() - BOUtil.calDateFrom.getTimeInMillis();
		long diffSeconds = diff / 1000 % 60;
		long diffMinutes = diff / (60 * 1000) % 60;
		long diffHours = diff / (60 * 60 * 1000) % 24;
		long diffDays = diff / (24 * 60 * 60 * 1000);

		// Looked up from view when the field has not been set yet.
		if(lbl_diff == null) lbl_diff = (TextView) view.findViewById(R.id.lbl_diff);
		lbl_diff.setText(
				diffDays + " Dia(s) \n"
						+ diffHours + " Hora(s) \n"
						+ diffMinutes + " Minuto(s) \n"
						+ diffSeconds + " Segundo(s)\n"
		);

	}

	@Override
	public void ejecutarEvento() {
		// Debounce: a second tap within 1000 ms of the last accepted one is ignored.
		if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
			return;
		}
		mLastBsq = SystemClock.elapsedRealtime();
		// The button is hidden while sending; every early return below and the task's failure path
		// make it visible again.
		enviar.setEnabled(false);
		enviar.setVisibility(View.INVISIBLE);
		if(numDocs.size() == 0) {
			BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [NumDoc] en el registro seleccionado.");
			enviar.setEnabled(true);
			enviar.setVisibility(View.VISIBLE);
			return;
		}
		// The HashSet drops duplicate document numbers, so each distinct number gets one Movhis00
		// and one post, in no fixed order.
		Set<String> hashsetDocs = new HashSet<String>(numDocs);
		movhis00List = new ArrayList<Movhis00>();
		for(String st:hashsetDocs) {
			Movhis00 movuser = new Movhis00();
			// populateMovHis fills the shared fields; then the document number, the user's
			// responsible code and the ticket are set on each copy.
			movuser = populateMovHis(movuser);
			movuser.setNumDoc(st);
			movuser.setCodRes(usuario.getCodRes());
			movuser.addTicket(ticket);
			movhis00List.add(movuser);
		}

		for(Movhis00 m : movhis00List) {
			m.setCodEmp("E1");
			m.setDesHis(comentario.getText().toString());
			m.setMemHis(detalle.getText().toString());
			String id_status = "";
			String id_prioridad = "";
			String id_motivo = "";

			// Spinner position 0 counts as no choice and leaves the code empty; otherwise the code
			// is read at the same index, so each list must line up with its spinner entries.
			if(DatosControlFragment.listMaetabStatus != null && DatosControlFragment.listMaetabStatus.size() > 0 && DatosControlFragment.spnStatus.getSelectedItemPosition() > 0) {
				id_status = DatosControlFragment.listMaetabStatus.get(DatosControlFragment.spnStatus.getSelectedItemPosition()).getCodIte();
			}
			if(DatosControlFragment.listMaetabPrioridad != null && DatosControlFragment.listMaetabPrioridad.size() > 0 && DatosControlFragment.spnPrioridad.getSelectedItemPosition() > 0) {
				id_prioridad = DatosControlFragment.listMaetabPrioridad.get(DatosControlFragment.spnPrioridad.getSelectedItemPosition()).getCodIte();
			}
			if(DatosControlFragment.listMaetabMotivo != null && DatosControlFragment.listMaetabMotivo.size() > 0 && DatosControlFragment.spnMotivo.getSelectedItemPosition() > 0) {
				id_motivo = DatosControlFragment.listMaetabMotivo.get(DatosControlFragment.spnMotivo.getSelectedItemPosition()).getCodIte();
			}

			m.setxTipEst(id_status);
			m.setxTipPri(id_prioridad);
			m.setxTipEstDet(id_motivo);
			// getCoordinates is called once for latitude (index 0) and again later for longitude
			// (index 1).
			m.setGeoLat(getCoordinates()[0]);

			// The approval flag comes from the control screen's checkbox, but for the FRM06 form
			// this screen's own checkbox decides it.
			boolean isSello = false;
			if(DatosControlFragment.vistoBueno != null) isSello = DatosControlFragment.vistoBueno.isChecked();
			if(TabDocListActivity.selectedForm != null && TabDocListActivity.selectedForm.equalsIgnoreCase("FRM06")) {
				isSello = chkVistoBuenoFrm06.isChecked();
			}
			m.setSello(isSello ? 1 : 0);
			// An empty progress field counts as 0.
			if(DatosControlFragment.avance != null) {
				String avance = DatosControlFragment.avance.getText().toString();
				m.setPorAva(Long.parseLong(avance.equals("") ? "0" : avance));
			}
			// When Num1 exists, the production start and end are also copied from the control
			// screen's date labels.
			if(DatosControlFragment.Num1 != null) {
				m.setNum1(Double.parseDouble(DatosControlFragment.Num1.getText().toString().equals("") ? "0" : DatosControlFragment.Num1.getText().toString()));
				m.setFecIniPro(DatosControlFragment.fromDate.getText().toString());
				m.setFecFinPro(DatosControlFragment.toDate.getText().toString());
			}

			m.setGeoLon(getCoordinates()[1]);
			// FecCrea and Mod2 take this screen's from and to label text, in the dd/MM/yyyy
			// hh:mm:ss a format.
			m.setFecCrea(this.fromDate.getText().toString());
			m.setMod2(this.toDate.getText().toString());
			m.setFlkMig(false);

			Date fecha = new Date();
			DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
			String fecHis = dateFormat.format(fecha);

			// The history date is the end-date text; the current time is used only when that label
			// is blank.
			if(BOUtil.null2blank(this.toDate.getText().toString()).length() == 0){
				m.setFecHis(fecHis);
			}else{
				m.setFecHis(this.toDate.getText().toString());
			}
			try {
				// The defaults from BOUtil.json_temporal go in first, so any of the same keys put
				// below replace them.
				JSONObject j = new JSONObject();
				//Agregamos parametros por defecto
				for(HashMap.Entry<String,String> o: BOUtil.json_temporal.entrySet()){
					j.put(o.getKey(),o.getValue());
				}
				JSONArray jarray = new JSONArray();
				jarray.put(0);jarray.put(0);jarray.put(0);jarray.put(0);jarray.put(0);jarray.put(0);jarray.put(0);jarray.put(0);jarray.put(0);
				j.put("Num",jarray);
				j.put("FlaConHor","true");

				j.put("CodEmp",m.getCodEmp());
				j.put("CodDoc",m.getCodDoc());
				j.put("NumDoc",m.getNumDoc());
				// Item numbers are padded to two digits ("7" becomes "07"); an empty value stays
				// empty.
				j.put("NumIte", !"".equals(m.getNumIte())? String.format("%02d",Integer.parseInt(m.getNumIte())):"");
				j.put("NumIte1", !"".equals(m.getNumIte1())? String.format("%02d",Integer.parseInt(m.getNumIte1())):"");
				j.put("MemHis",m.getMemHis());
				// The event type is the document code with the selected event button's code
				// appended.
				j.put("TipEve",m.getCodDoc() + TabDocListActivity.selectedEventButton);
				j.put("CodAne",movCab.getCodAne());

				// La seleccion de item es opcional; los errores se ignoran
				try{
					// The first selected row of list 2 sets NumIte and clears NumIte1. List 3 is
					// applied after it and sets both, so it wins when both lists have a selection.
					// Errors in either block are swallowed.
					if(listofSelectedIndexes2.size()>0) {
						RowItem d = (RowItem) adapterBusOs2.getItem(listofSelectedIndexes2.get(0));
						if(d.getDet()!=null){
							j.put("NumIte",formatItem(d.getDet().getNumIte()));
							j.put("NumIte1","");
						}
					}
				}catch(Exception err){}
				try{
					if(listofSelectedIndexes3.size()>0) {
						RowItem d = (RowItem) adapterBusOs3.getItem(listofSelectedIndexes3.get(0));
						if(d.getDet()!=null){
							j.put("NumIte",formatItem(d.getDet().getNumIte()));
							j.put("NumIte1",formatItem(d.getDet().getNumIte1()));
						}
					}
				}catch(Exception err){}

				// CodRes is replaced only when the responsible field has text; otherwise any
				// CodRes from json_temporal stays.
				if(BOUtil.null2blank(edt_responsable.getText().toString()).length() > 0) {
					j.put("CodRes",edt_responsable.getText().toString());
				}
				j.put("CodAne1",BOUtil.null2blank(edt_responsable02.getText().toString()));
				DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// The start text is parsed with the twelve-hour pattern and written as 24-hour
				// yyyy-MM-dd HH:mm:ss, so 02:15:00 PM becomes 14:15:00.
				Date dFecCrea = BOUtil.strTodate(m.getFecCrea(),"dd/MM/yyyy hh:mm:ss a");
				Calendar calCrea = new GregorianCalendar();
				calCrea.setTime(dFecCrea);
				String sFecCrea = sdf.format(calCrea.getTime());

				j.put("FecCrea",sFecCrea);;
				Date d = BOUtil.strTodate(m.getMod2(),"dd/MM/yyyy HH:mm:ss");
				Calendar cal = new GregorianCalendar();
				cal.setTime(d);
				String sHFDate = sdf.format(cal.getTime());
				// The end-based dates go through BOUtil.fecha2ISO, while FecIniPro reuses the
				// reformatted start.
				j.put("Mod2",BOUtil.fecha2ISO(m.getMod2()));

				j.put("FecHis",BOUtil.fecha2ISO(m.getFecHis()));
				j.put("FecIniPro",sFecCrea);
				j.put("FecFinPro",BOUtil.fecha2ISO(m.getMod2()));
				// Sello is sent as the string "true" or "false", not as the number 1 or 0.
				j.put("Sello",String.valueOf(m.getSello()).equals("0")?"false":"true");
				JSONObject adicional = new JSONObject();
				adicional.put("GeoLat",m.getGeoLat());
				adicional.put("GeoLon",m.getGeoLon());
				adicional.put("xTipPri",m.getxTipPri());
				adicional.put("xTipEst",m.getxTipEst());
				adicional.put("xTipEstDet",m.getxTipEstDet());
				adicional.put("PorAva",m.getPorAva());
				j.put("adicional",adicional);

				// lstTicket is always sent as an empty array here.
				JSONArray array_tickets = new JSONArray();
				j.put("lstTicket",array_tickets);

				// Each return leaves the whole method, so documents later in the list are not
				// posted, while those before it already have tasks queued.
				if(BOUtil.null2blank(j.optString("CodDoc")).length() == 0) {
					BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [CodDoc] en el registro seleccionado.");
					enviar.setEnabled(true);
					enviar.setVisibility(View.VISIBLE);
					return;
				}
				if(BOUtil.null2blank(j.getString("NumDoc")).length() == 0) {
					BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [NumDoc] en el registro seleccionado.");
					enviar.setEnabled(true);
					enviar.setVisibility(View.VISIBLE);
					return;
				}
				if(BOUtil.null2blank(j.getString("NumIte")).length() == 0) {
					BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [NumIte] en el registro seleccionado.");
					enviar.setEnabled(true);
					enviar.setVisibility(View.VISIBLE);
					return;
				}
				// One task per document; execute() queues the tasks on AsyncTask's default serial
				// executor.
				new MarcasAdjFragment.PostGenEveWS(getContext(), j).execute();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void mostrarPDF(boolean isPDF, String pdf,String sCelAne) throws JSONException {
		if(isPDF){
			if(pdf!=null){
				abrirVisorPDF(pdf,false,sCelAne);
			}
		}else{
			JSONObject obj = BOUtil.stringToJson(pdf);
			try {
				BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
			} catch (JSONException e) {
				BOUtil.alertView(getContext(), "Error..", e.getMessage());
			} catch (NullPointerException e) {
				BOUtil.alertView(getContext(), "Error.", pdf);
			}
		}
	}

	/**
	 * Decodes the Base64 PDF once; every button in the dialog works on those same decoded bytes.
	 */
	private void abrirVisorPDF(String pdf,boolean pdfAdicional,String sCelAne) throws JSONException {
		dialogModal = new AlertDialog.Builder(getContext());
		dialogModal.setTitle(null);
		dialogModal.setCancelable(true);

		final View alertLayout = getLayoutInflater().inflate(R.layout.pdf_viewer_doc_paq, null);
		PDFView pdfView = alertLayout.findViewById(R.id.pdfView);
		Button btnShare= alertLayout.findViewById(R.id.btnShare);
		Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
		Button btnOpen= alertLayout.findViewById(R.id.btnOpen);
		Button btnImprimir= alertLayout.findViewById(R.id.btnImprimir);
		Button btnEnviar= alertLayout.findViewById(R.id.btnEnviar);
		//decode it
		JSONObject oPDF = new JSONObject(pdf);
		byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);

		{
			// Keeps the part before the first dot, so "Factura.v2.pdf" gives "Factura"; a name
			// with no dot is kept whole.
			String[] fields = oPDF.getString("Filename").split("\\.");
			this.sNombrePDF=fields[0];
		}
		pdfView.fromBytes(decodedString).load();

		dialogModal.setView(alertLayout);
		dialogModalPDF = dialogModal.create();
		dialogModalPDF.show();

		int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
		int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
		btnCerrar.setOnClickListener(view -> {
			dialogModalPDF.cancel();
		});

		// Decodes FileB64Txt as text in the platform default charset and sends it to the printer
		// service; a missing key is only logged.
		btnImprimir.setOnClickListener(view -> {
			try {
				byte[] decodedString2 = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);
				PrinterService.printFormatoTXT(getContext(),new String(decodedString2));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});
		// Sends the raw PDF bytes with the base name to the phone number the task read from the
		// annex.
		btnEnviar.setOnClickListener(view -> {
			WhatsappService.sendFile(getContext(),decodedString,this.sNombrePDF,sCelAne);
		});
		// Writes a new copy into the public Downloads folder and offers it through a chooser.
		// File.createTempFile adds random digits after the name, and it throws
		// IllegalArgumentException for a prefix shorter than three characters; such errors are
		// shown in an alert.
		btnShare.setOnClickListener(view -> {

			File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

			try {
				File file1 = new File(this.sNombrePDF);
				file1.delete();

				File file = File.createTempFile(this.sNombrePDF , ".PDF", storageDir);
				OutputStream os = new FileOutputStream(file);
				os.write(decodedString);
				os.close();
				//Android N
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
				// The content URI comes from the FileProvider authority in BOUtil.SDGFileProvider,
				// so that authority must cover the Downloads folder.
				Uri mUri = FileProvider.getUriForFile(getContext(),BOUtil.SDGFileProvider,file);

				Intent shareIntent = new Intent();
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
				shareIntent.setType("application/pdf");
				startActivity(Intent.createChooser(shareIntent, "Compartir"));
			} catch (Exception e) {
				BOUtil.alertView(getContext(), "Error", e.getMessage());
				e.printStackTrace();
			}
		});
		// Writes a fresh temp copy and hands it to an external PDF viewer; unlike share, failures
		// here are only logged, with no alert.
		btnOpen.setOnClickListener(view -> {
			File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
			try {
				File file1 = new File(storageDir+"/"+this.sNombrePDF+".PDF");
				file1.delete();

				File file = File.createTempFile("" + this.sNombrePDF, ".PDF", storageDir);
				OutputStream os = new FileOutputStream(file);
				os.write(decodedString);
				os.close();
				//Android N
				StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
				StrictMode.setVmPolicy(builder.build());
				Uri mUri = FileProvider.getUriForFile(getContext(), BOUtil.SDGFileProvider, file);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(mUri, "application/pdf");
				intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivity(intent);
			} catch (IOException | ActivityNotFoundException e) {
				e.printStackTrace();
			}
		});

		// Applied after show() so that it sizes the created window: full width, and 98% of the
		// height, for example 1960 px on a 2000 px screen.
		dialogModalPDF.getWindow().setLayout(xwidth, xheight);
	}

	/**
	 * Sends one event in the background. msg holds the server reply or an error JSON, isSent holds
	 * the result of the last request, and sCelAne holds the annex phone read after sending.
	 */
	protected class PostGenEveWS extends AsyncTask<Void, String, Void> {
		private ProgressDialog dialog;
		private Context context;
		private JSONObject jsonpost;
		private String msg = "";
		private boolean isSent = false;
		private String sCelAne =  "";

		/**
		 * The progress dialog is built here with the given context; the task is created and
		 * executed from the UI thread in ejecutarEvento.
		 */
		PostGenEveWS (Context context, JSONObject jsonpostEve){
			this.context = context;
			this.jsonpost = jsonpostEve;
			dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.setCancelable(false);
			dialog.show();
		}

		/**
		 * The first progress string replaces the dialog text, for example "Cargando adjunto 2
		 * ...".
		 */
		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			dialog.setMessage(progress[0]);
		}

		/**
		 * Pads one-digit values: 7 gives "07", 12 gives "12".
		 */
		private String leadingZero(int dateParam) {
			return ((dateParam < 10) ? "0" + dateParam : dateParam + "");
		}

		private String getDate() {
			Calendar calendar = Calendar.getInstance();
			String now;
			// Calendar.MONTH counts from zero, hence the +1 for a dd/MM/yyyy string.
			now = leadingZero(calendar.get(Calendar.DATE)) + "/" + leadingZero(calendar.get(Calendar.MONTH) + 1) + "/" + (calendar.get(Calendar.YEAR));
			return now;
		}
		/**
		 * Reads the phone number for the header's annex code, which onPostExecute passes on to
		 * mostrarPDF.
		 */
		private void leerAnexo() {
			sCelAne = AnexoService.leerCelAne(context,movCab.getCodAne());
		}
		@Override
		protected Void doInBackground(Void... arg0) {
			SiMaeUsu siMaeUsu = null;
			boolean isFTP=false,isValid=true;
			if(BOUtil.null2blank(PaquetesFragment.filtroOriginal).length()>0){
				String []parts = PaquetesFragment.filtroOriginal.split(";");
				// Counts the unsent attachments that have a path; it must equal CanTot. Example:
				// CanTot "3" with two pending gives "Debe ingresar 3 adjunto (s)." and returns
				// before any request, with isSent false.
				if(parts.length>=2&&parts[1].equalsIgnoreCase("LIMITE")){
					double cantidad=BOUtil.null2Double(EventoAdjGeneraDocumentoActivity.cantot);
					double contador=0;
					for(BeanAdjunto adjunto :EventoAdjGeneraDocumentoActivity.lstAdjuntos){
						if(!adjunto.isSent()) {
							if (adjunto.getFullpath() == null || adjunto.getFullpath().length() <= 0) {
								continue;
							}
							contador++;
						}
					}
					// The cast only formats the count in the message; 2.5 would show as 2.
					int iCan1= (int) cantidad;
					if(!(Double.compare(cantidad, contador)==0)&&!(contador==(cantidad))){
						isSent=false;
						msg = BOUtil.returnJsonMessage("Error", "Debe ingresar "+iCan1+" adjunto (s).");
						return null;
					}

				}

				// FTP mode needs exactly three parts, and isFTP becomes true only if at least one
				// attachment is still pending.
				if(parts.length==3&&parts[2].equalsIgnoreCase("FTP")){
					// The attachments carry the event to the FTP service; with none left to send
					// (none taken, or sent with an earlier document), the event goes alone below.
					for(BeanAdjunto adjunto :EventoAdjGeneraDocumentoActivity.lstAdjuntos){
						if(!adjunto.isSent()&&adjunto.getFullpath()!=null&&adjunto.getFullpath().length()>0)isFTP=true;
					}
				}
			}
			System.out.println("---EVALUANDO-----");
			System.out.println(isValid);
			System.out.println(isFTP);
			System.out.println(msg);
			System.out.println("---EVALUANDO-----");
			if(isValid) {
				if(isFTP) {
					// The event is wrapped under "evento", and this one object is reused;
					// ArcBase64 and NomArc are overwritten for each file, so each request carries
					// the event plus one attachment.
					JSONObject jsonBody = new JSONObject();
					try {
						jsonBody.put("evento", jsonpost);
					} catch (JSONException e) {
						throw new RuntimeException(e);
					}

					for(BeanAdjunto adjunto :EventoAdjGeneraDocumentoActivity.lstAdjuntos){
						if(adjunto.isSent())continue;
						if(adjunto.getFullpath()==null||adjunto.getFullpath().length()<=0)continue;
						int contador=adjunto.getIndex()+1;
						publishProgress("Cargando adjunto "+contador+" ...");
						File imgFile = new  File(adjunto.getFullpath());
						String base64Image = "";
						if(imgFile.exists()&&imgFile.length()>0){
							// Images are decoded and compressed again at quality 100, so the bytes
							// sent may differ from the file. A file that cannot be decoded as an
							// image leaves bm null, and it is sent with no data.
							Bitmap bm = BitmapFactory.decodeFile(adjunto.getFullpath());
							ByteArrayOutputStream bOut=null;
							bOut = new ByteArrayOutputStream();
							if(bm!=null && adjunto.getFullpath().endsWith("png")){
								bm.compress(Bitmap.CompressFormat.PNG, 100, bOut);
							}else if(bm!=null){
								bm.compress(Bitmap.CompressFormat.JPEG, 100, bOut);
							}
							byte[] b = bOut.toByteArray();
							base64Image = Base64.encodeToString(b, Base64.NO_WRAP); // Convertir en una cadena
						}
						try {
							jsonBody.put("ArcBase64", base64Image);
							jsonBody.put("NomArc", adjunto.getName());
							System.out.println("######## ADJUNTO ##########");
							System.out.println(adjunto.getName());
							System.out.println("######## ADJUNTO ##########");
						} catch (JSONException e) {
							throw new RuntimeException(e);
						}
						// Each request uses the session user and fixed company E1, group G1 and
						// tenant "1", with the inherited credentials u and p.
						siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
						HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
								.codEmp("E1")
								.codGru("G1")
								.username(u)
								.password(p)
								.ten("1")
								.build();
						String url = Sesion.getInstance(context).getServerDocumentosRest() + "/GuardarAdjEventoItemDoc";
						// isSent and msg are overwritten on every pass, so they reflect the last
						// request made.
						isSent = sh.generarDocumentoJsonAdj(url, jsonBody, false, "");
						msg = sh.getRpta();
						try {
							System.out.println("##################");
							System.out.println(url);
							System.out.println(jsonBody.toString());
							System.out.println(jsonpost);
							System.out.println(msg);
							System.out.println("##################");
						} catch (Exception ex) {
						}
						// An OK status marks the attachment as sent, so a later retry skips it.
						// Any other status returns at once, which leaves the rest pending and
						// skips leerAnexo. A reply that is not JSON is only logged, and the loop
						// goes on.
						try {
							JSONObject jRpta = new JSONObject(msg);
							if (jRpta.getString("Estado").equalsIgnoreCase("OK")) {
								adjunto.setSent(true);
							} else {
								return null;
							}
						} catch (JSONException e) {
							System.out.println("#### ERROR ##############");
							System.out.println(e.getMessage());
							System.out.println("#### ERROR ##############");
						}

					}
				}else {
					// All pending attachments are embedded in the event's lstAdjunto and sent in
					// one request. Each gets the same timestamp and description, and the name
					// "Adjunto01" plus an extension, which stays empty when the image could not be
					// decoded.
					Date fecha = new Date();
					DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					JSONArray lstAdj = new JSONArray();

					for (BeanAdjunto adjunto : EventoAdjGeneraDocumentoActivity.lstAdjuntos) {
						if (adjunto.isSent())
							continue;
						if (adjunto.getFullpath() == null || adjunto.getFullpath().length() <= 0)
							continue;
						File imgFile = new File(adjunto.getFullpath());
						String base64Image = "";
						String extensionAdjunto = "";
						if (imgFile.exists() && imgFile.length() > 0) {
							// The image is decoded and compressed again at quality 100, PNG for
							// paths ending in png and JPEG otherwise, so the bytes sent can differ
							// from the file; an undecodable file is sent with empty data.
							Bitmap bm = BitmapFactory.decodeFile(adjunto.getFullpath());
							ByteArrayOutputStream bOut = null;
							bOut = new ByteArrayOutputStream();
							if (bm != null && adjunto.getFullpath().endsWith("png")) {
								bm.compress(Bitmap.CompressFormat.PNG, 100, bOut);
								extensionAdjunto = ".png";
							} else if (bm != null) {
								bm.compress(Bitmap.CompressFormat.JPEG, 100, bOut);
								extensionAdjunto = ".jpg";
							}
							byte[] b = bOut.toByteArray();
							base64Image = Base64.encodeToString(b, Base64.NO_WRAP); // Convertir en una cadena
						}

						JSONObject oAdj = new JSONObject();
						try {
							oAdj.put("Almacenar", true);
							oAdj.put("FecArc", dateFormat.format(fecha));
							oAdj.put("DesArc", "Foto 01");
							oAdj.put("ArcBase64", base64Image);
							oAdj.put("NomArc", "Adjunto01" + extensionAdjunto);
							oAdj.put("xTipAdj", "");
							oAdj.put("FlkObj", true);
							oAdj.put("Relativa", false);
							lstAdj.put(oAdj);
						} catch (JSONException e) {
							throw new RuntimeException(e);
						}
					}

					siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
					System.out.println("##################");
					System.out.println(url);
					System.out.println(jsonpost);
					System.out.println(lstAdj.length());
					System.out.println("##################");
					try {
						// Assigns the inherited url field; this branch gets the session from
						// getActivity(), while the FTP branch uses the task's context.
						url = Sesion.getInstance(getActivity()).getServerDocumentosRest() + "/newevent";
						jsonpost.put("lstAdjunto", lstAdj);

						// The server comes from the user's related server code and not from the
						// session's document URL.
						HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), u, p, "1", "G1", "E1");
						isSent = sh.generarDocumentoJsonAdj(url, jsonpost, false, "");
						msg = sh.getRpta();
						System.out.println("####### msg ###########");
						System.out.println(msg);
						System.out.println("##################");
					} catch (JSONException e) {
						e.printStackTrace();
						isSent = false;
					}
				}
				// Reached after either branch unless the FTP loop returned early.
				leerAnexo();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) dialog.dismiss();
			System.out.println("--->>>");
			System.out.println(isSent);
			System.out.println(msg);
			System.out.println("--->>>");
			if(isSent) {
				JSONObject obj;
				try {
					obj = new JSONObject(msg);
					if(obj.getString("Estado").equalsIgnoreCase("ERROR")) {
						BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
						enviar.setEnabled(true);
						enviar.setVisibility(View.VISIBLE);
					} else {
						enviar.setEnabled(false);
						enviar.setVisibility(View.GONE);
						final JSONObject finalObj = obj;
						FormatoImpService formatoImpService=new FormatoImpService(context);
						 // The callback casts the reply to JSONObject and opens it as a PDF; a
						 // null reply falls back to showing the send reply's status and message.
						 formatoImpService.ImprimirDocumento(jsonpost.getString("CodDoc"),jsonpost.getString("NumDoc"),true, rpta -> {
							if(rpta != null) {
								try{
									JSONObject jPDF=(JSONObject) rpta;
									mostrarPDF(true, jPDF.toString(),sCelAne);
								}catch (JSONException e) {
									e.printStackTrace();
									BOUtil.alertView(getContext(), "Validar",  "Ocurrio un error al consumir el servicio de impresión.");
								}
							} else {
								try {
									BOUtil.alertView(getContext(), finalObj.getString("Estado"), finalObj.getString("Mensaje"));
								} catch (JSONException e) {
									BOUtil.alertView(getContext(), "Error", msg);
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				enviar.setEnabled(true);
				enviar.setVisibility(View.VISIBLE);
				JSONObject obj;
				try {
					obj = new JSONObject(msg);
					BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(getContext(), "Error", msg);
					e.printStackTrace();
				}
			}
		}
	}
}
