/*
 * Records a package location change for the document held in PaquetesCambiaUbiFragment.movCab,
 * posts it as an event to the documents REST service, and then shows the returned print format as
 * a PDF. onCreateView shows the document title read-only, hides the hour controls, and wires the
 * date buttons and the host's send button to ejecutarEvento. The date range lives in the static
 * BOUtil.calDateFrom and BOUtil.calDateTo, which settearFechaHasta fills and renders along with
 * the elapsed time. ejecutarEvento builds one JSON object per distinct document number and starts
 * PostFrmActualizaUbicacionPaquete. That task adds attachments, posts the object, and on success
 * asks for the print format and opens abrirVisorPDF.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.text.InputType;

import com.github.barteksc.pdfviewer.PDFView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapterSelectable;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.RowItem;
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
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MarcasCambiarUbiPaqFragment extends MarcasFragment {
	/**
	 * Base name of the PDF file, taken from the server's Filename in abrirVisorPDF and reused by
	 * the share, open and WhatsApp buttons.
	 */
	public String sNombrePDF;
	private TextView lbl_diff;
	private AlertDialog.Builder dialogModal;
	private AlertDialog dialogModalPDF;

	/**
	 * Send button supplied by the host; when present it becomes the inherited enviar, which is
	 * hidden and disabled while an event is being sent.
	 */
	private Button btnEnviar;

	public MarcasCambiarUbiPaqFragment(Button btnEnviar){
		this.btnEnviar = btnEnviar;
	}

	/**
	 * With this constructor btnEnviar stays null, so onCreateView wires no send action.
	 */
	public MarcasCambiarUbiPaqFragment(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_marcas_cambiar_ubi_paq,
				container, false);
		setForm();
		blockAddHours = true;
		// Reads the static movCab, so the document must be chosen in PaquetesCambiaUbiFragment
		// before this view is created; code, number and date are joined with " - ".
		String titulo = PaquetesCambiaUbiFragment.movCab.getCodDoc()+" - "+PaquetesCambiaUbiFragment.movCab.getNumDoc()+" - "+PaquetesCambiaUbiFragment.movCab.getFecDoc();
		EditText edt_nombre_documento = (EditText) view
				.findViewById(R.id.edt_nombre_documento);
		edt_nombre_documento.setText(BOUtil
				.null2blank(titulo));
		// TYPE_NULL plus non-focusable shows the title without opening a keyboard or allowing
		// edits.
		edt_nombre_documento.setInputType(InputType.TYPE_NULL);
		edt_nombre_documento.setFocusableInTouchMode(false);
		edt_nombre_documento.setFocusable(false);
		final Button enviarDef = (Button) view.findViewById(R.id.enviar);
		final Button updateDef = (Button) view.findViewById(R.id.update);
		final TextView lbl_hour = (TextView) view.findViewById(R.id.lbl_hour);
		lbl_diff = (TextView) view.findViewById(R.id.lbl_diff);
		final ImageButton btn_remove = (ImageButton) view
				.findViewById(R.id.btn_remove);
		final ImageButton btn_add = (ImageButton) view
				.findViewById(R.id.btn_add);
		final EditText edt_hour = (EditText) view.findViewById(R.id.edt_hour);

		// Hides the hour adjustment controls and the layout's own send and update buttons; sending
		// goes only through the host's button.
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

		// Asignamos evento click
		Button btnEnviar = this.btnEnviar;
		if(btnEnviar != null){
			btnEnviar.setOnClickListener(
					view -> ejecutarEvento()
			);
			// Assigns the inherited enviar so ejecutarEvento and the async task can hide and
			// restore it.
			enviar = this.btnEnviar;
		}

		// Fills both date fields and the elapsed-time label on first display.
		settearFechaHasta();

		return view;
	}

	/**
	 * Left empty; the hour controls it would serve are hidden on this screen.
	 */
	@Override
	protected void calcularHora(Double sumarHora, Boolean actuaHora) {
	}

	@Override
	protected void postFromDate(Calendar cal) {
		// A new start date clears the end date, so settearFechaHasta resets the end to the current
		// time; a null start leaves both dates unchanged.
		if (cal != null) {
			BOUtil.calDateFrom = cal;
			BOUtil.calDateTo = null;
			settearFechaHasta();
		}
	}

	@Override
	protected void postToDate(Calendar cal) {
		// A null end date is accepted here; settearFechaHasta replaces it with the current time.
		BOUtil.calDateTo = cal;
		settearFechaHasta();
	}

	@Override
	protected void postOnCreateView() {
		super.postOnCreateView();
		settearFechaHasta();
	}

	/**
	 * Fills missing dates with the current time, writes both dates into the inherited fromDate and
	 * toDate fields, and shows the span split into days, hours, minutes and seconds.
	 */
	private void settearFechaHasta() {
		//Chequeamos si tenemos calendar
		if (BOUtil.calDateFrom == null) {
			BOUtil.calDateFrom = new GregorianCalendar();
		}
		Calendar tiempo = new GregorianCalendar();
		if (BOUtil.calDateTo == null){
			tiempo = new GregorianCalendar();
			BOUtil.calDateTo = tiempo;
		}
		tiempo = BOUtil.calDateTo;

		// 12-hour pattern with an AM/PM marker; ejecutarEvento parses FecCrea back with this same
		// pattern.
		String fechaDesde = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateFrom.getTimeInMillis());
		String fechaHasta = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(tiempo.getTimeInMillis());
		fromDate.setText(fechaDesde);
		toDate.setText(fechaHasta);

		// Example: from 10:00:00 to 12:30:15 the next day gives 95415000 ms, which is 1 day, 2
		// hours, 30 minutes and 15 seconds. If the end is before the start, every part comes out
		// negative because Java division and % truncate toward zero.
		long diff = tiempo.getTimeInMillis() - BOUtil.calDateFrom.getTimeInMillis();
		long diffSeconds = diff / 1000 % 60;
		long diffMinutes = diff / (60 * 1000) % 60;
		long diffHours = diff / (60 * 60 * 1000) % 24;
		long diffDays = diff / (24 * 60 * 60 * 1000);
		// Looked up lazily in case this runs before onCreateView has assigned the field.
		if (lbl_diff == null) {
			lbl_diff = (TextView) view.findViewById(R.id.lbl_diff);
		}

		lbl_diff.setText(diffDays + " Dia(s)" + " \n" + diffHours
			+ " Hora(s) \n" + diffMinutes + " Minuto(s) \n" + diffSeconds
			+ " Segundo(s)" + "\n");
	}

	@Override
	public void ejecutarEvento() {
		// Ignores taps that come within 1000 ms of the last accepted one; mLastBsq holds the time
		// of that tap.
		if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
            return;
        }
        mLastBsq = SystemClock.elapsedRealtime();
        // The button stays hidden until the send finishes; each validation return below restores
        // it.
        enviar.setEnabled(false);
		enviar.setVisibility(View.INVISIBLE);

		// numDocs is the inherited list of selected document numbers.
		if(numDocs.size() == 0){
			BOUtil.alertView(getContext(),"Error","No se encontro el parametro [NumDoc] en el registro seleccionado.");
			enviar.setEnabled(true);
			enviar.setVisibility(View.VISIBLE);
			return;
		}
		// The HashSet drops duplicates, so each document number gets one Movhis00, with no set
		// order; for example, A, A, B gives two records.
		Set<String> hashsetDocs = new HashSet<String>(numDocs);
		movhis00List = new ArrayList<Movhis00>();
		for (String st : hashsetDocs) {
			Movhis00 movuser = new Movhis00();
			movuser = populateMovHis(movuser);
			movuser.setNumDoc(st);
			movuser.setCodRes(usuario.getCodRes());
			movuser.addTicket(ticket);
			movhis00List.add(movuser);
		}

		for (Movhis00 m : movhis00List) {
			// Company code literal, matching the codEmp given to the HttpClient builder.
			m.setCodEmp("E1"); // empresa
			m.setDesHis(comentario.getText().toString());
			m.setMemHis(detalle.getText().toString());
			String id_status = "";
			String id_prioridad = "";
			String id_motivo = "";
			// Spinner position 0 counts as no selection and leaves the id empty; the list is read
			// at the spinner's position, so list entries and spinner entries must line up.
			if(DatosControlFragment.listMaetabStatus != null && DatosControlFragment.listMaetabStatus.size()>0 && DatosControlFragment.spnStatus.getSelectedItemPosition()>0){
				id_status =  DatosControlFragment.listMaetabStatus.get(DatosControlFragment.spnStatus.getSelectedItemPosition()).getCodIte();
			}
			if(DatosControlFragment.listMaetabPrioridad != null && DatosControlFragment.listMaetabPrioridad.size()>0 && DatosControlFragment.spnPrioridad.getSelectedItemPosition()>0){
				id_prioridad = DatosControlFragment.listMaetabPrioridad.get(DatosControlFragment.spnPrioridad.getSelectedItemPosition()).getCodIte();
			}
			if(DatosControlFragment.listMaetabMotivo != null && DatosControlFragment.listMaetabMotivo.size()>0 && DatosControlFragment.spnMotivo.getSelectedItemPosition()>0){
				id_motivo = DatosControlFragment.listMaetabMotivo.get(DatosControlFragment.spnMotivo.getSelectedItemPosition()).getCodIte();
			}
			m.setxTipEst(id_status);
			m.setxTipPri(id_prioridad);
			m.setxTipEstDet(id_motivo);
			m.setGeoLat(getCoordinates()[0]);
			boolean isSello = false;
			if (DatosControlFragment.vistoBueno != null) {
				isSello = DatosControlFragment.vistoBueno.isChecked();
			}
			// For form FRM06 the form's own checkbox replaces the DatosControlFragment visto bueno
			// value.
			if (TabDocListActivity.selectedForm!= null && TabDocListActivity.selectedForm.equalsIgnoreCase("FRM06")){
				isSello = chkVistoBuenoFrm06.isChecked();
			}
			m.setSello(isSello ? 1 : 0);

			if(DatosControlFragment.avance!= null){
				String avance =  DatosControlFragment.avance.getText().toString();
				// An empty progress field becomes 0; other non-numeric text makes Long.parseLong
				// throw NumberFormatException, which is not caught here.
				m.setPorAva(Long.parseLong( avance.equals("")?"0":avance));
			}

			if(DatosControlFragment.Num1 != null){
				m.setNum1(Double.parseDouble(DatosControlFragment.Num1.getText().toString().equals("")?"0":DatosControlFragment.Num1.getText().toString() ));
				m.setFecIniPro(DatosControlFragment.fromDate.getText().toString());
				m.setFecFinPro(DatosControlFragment.toDate.getText().toString());
			}

			m.setGeoLon(getCoordinates()[1]);
			// FecCrea and Mod2 carry the displayed start and end dates as text.
			m.setFecCrea(fromDate.getText().toString());
			m.setMod2(toDate.getText().toString());
			m.setFlkMig(false);
			Date fecha = new Date();
			DateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd hh:mm:ss a");
			String fecHis = dateFormat.format(fecha);
			// FecHis takes the end date text, or the current time when that field is blank.
			if (BOUtil.null2blank(toDate.getText().toString()).length() == 0)
				m.setFecHis(fecHis);
			else {
				m.setFecHis(toDate.getText().toString());
			}
			try {
				JSONObject j = new JSONObject();
				// BOUtil.idUbi does not change inside the loop, so a blank location returns on the
				// first document before any request is made.
				if (BOUtil.null2blank(BOUtil.idUbi).length() == 0){
					BOUtil.alertView(getContext(), "Error", "No se ha seleccionado una ubicación.");
					enviar.setEnabled(true);
					enviar.setVisibility(View.VISIBLE);
					return;
				}

				// Starts from the BOUtil.json_temporal entries; the puts below overwrite any keys
				// they share.
				for (Map.Entry<String, String> entry : BOUtil.json_temporal.entrySet()) {
					j.put(entry.getKey(),entry.getValue());
				}
				// Num holds nine entries: the location id as a double first, then eight zeros.
				JSONArray jarray = new JSONArray();
				jarray.put(BOUtil.null2Double(BOUtil.idUbi));
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				jarray.put(0);
				j.put("Num",jarray);
				j.put("FlaConHor","true");
				j.put("CodEmp",m.getCodEmp());
				j.put("CodDoc",m.getCodDoc());
				j.put("NumDoc",m.getNumDoc());
				// Item numbers are padded to two digits; for example, "3" becomes "03".
				j.put("NumIte",m.getNumIte()!=""?String.format("%02d",Integer.valueOf(m.getNumIte())):"");
				j.put("NumIte1",m.getNumIte1()!=""?String.format("%02d",Integer.valueOf(m.getNumIte1())):"");
				j.put("MemHis",m.getMemHis());
				// The event type is the document code followed by the event button selected in
				// TabDocListActivity.
				j.put("TipEve",m.getCodDoc()+TabDocListActivity.selectedEventButton);
				j.put("CodAne",m.getCodAne());
				// A row selected in the second list replaces NumIte with its detail's item and
				// clears NumIte1; any exception here is ignored and the earlier values stay.
				try {
					// Obtenemos el item seleccionado, si hay alguno
					if (listofSelectedIndexes2.size() > 0) {
						CustomBaseAdapterSelectable objBusSis = (CustomBaseAdapterSelectable) adapterBusOs2;
						RowItem d = (RowItem) objBusSis
								.getItem(listofSelectedIndexes2.get(0));
						if (d.getDet() != null) {
							j.put("NumIte", formatItem(d.getDet().getNumIte()));
							j.put("NumIte1", "");

						}
					}

				} catch (Exception e) {

				}
				// Runs after the second list, so a row selected in the third list wins and sets
				// both NumIte and NumIte1.
				try {
					// Obtenemos el item seleccionado, si hay alguno
					if (listofSelectedIndexes3.size() > 0) {
						CustomBaseAdapterSelectable objBusSis = (CustomBaseAdapterSelectable) adapterBusOs3;
						RowItem d = (RowItem) objBusSis
								.getItem(listofSelectedIndexes3.get(0));
						if (d.getDet() != null) {
							j.put("NumIte", formatItem(d.getDet().getNumIte()));
							j.put("NumIte1",
									formatItem(d.getDet().getNumIte1()));
						}
					}

				} catch (Exception e) {

				}
				
				// CodRes is sent only when the field is non-blank; otherwise it keeps any value
				// copied from json_temporal.
				if (BOUtil.null2blank(edt_responsable.getText().toString()).length() >0 ){
					j.put("CodRes", edt_responsable.getText().toString());
				}
				j.put("CodAne1", BOUtil.null2blank(edt_responsable02.getText().toString()));
				
				DateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				// Parses the 12-hour display text and reformats it with the 24-hour pattern, so
				// 02:15:00 PM becomes 14:15:00.
				Date dFecCrea = BOUtil.strTodate(m.getFecCrea(),
						"dd/MM/yyyy hh:mm:ss a");
				Calendar calCrea = new GregorianCalendar();
				calCrea.setTime(dFecCrea);
				String sFecCrea = sdf.format(calCrea.getTime());
				j.put("FecCrea", sFecCrea);
				Date d = BOUtil.strTodate(m.getMod2(),
						"dd/MM/yyyy HH:mm:ss");
				Calendar cal = new GregorianCalendar();
				cal.setTime(d);
				sdf.format(cal.getTime());
				j.put("Mod2", BOUtil.fecha2ISO(m.getMod2()));
				j.put("FecHis", BOUtil.fecha2ISO(m.getFecHis()));
				
				j.put("FecIniPro", sFecCrea);
				j.put("FecFinPro", BOUtil.fecha2ISO(m.getMod2()));
				// Sello 0 or 1 is sent as the string "false" or "true".
				j.put("Sello", String.valueOf(m.getSello()).equals("0")?"false":"true");
				
				// Geolocation, priority, status, reason and progress go in a nested adicional
				// object rather than at the top level.
				JSONObject adicional = new JSONObject();
				adicional.put("GeoLat", m.getGeoLat());
				adicional.put("GeoLon", m.getGeoLon());
				adicional.put("xTipPri", m.getxTipPri());
				adicional.put("xTipEst", m.getxTipEst());
				adicional.put("xTipEstDet", m.getxTipEstDet());
				adicional.put("PorAva", m.getPorAva());
				j.put("adicional", adicional);
				
				JSONArray array_tickets = new JSONArray();
				j.put("lstTicket", array_tickets);
				
				// CodDoc, NumDoc and NumIte are required; a blank one shows an error and brings
				// the send button back.
				if(BOUtil.null2blank(j.getString("CodDoc")).length()==0){
					BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [CodDoc] en el registro seleccionado.");
					enviar.setEnabled(true);
					enviar.setVisibility(View.VISIBLE);
					return;
				}
				if(BOUtil.null2blank(j.getString("NumDoc")).length()==0){
					BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [NumDoc] en el registro seleccionado.");
					enviar.setEnabled(true);
					enviar.setVisibility(View.VISIBLE);
					return;
				}
				if(BOUtil.null2blank(j.getString("NumIte")).length()==0){
					BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [NumIte] en el registro seleccionado.");
					enviar.setEnabled(true);
					enviar.setVisibility(View.VISIBLE);
					return;
				}
				
				// Each distinct document gets its own task and its own request.
				new PostFrmActualizaUbicacionPaquete(getContext(), j).execute();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		
	}
	
	

	/**
	 * Shows a blocking progress dialog, adds attachments and posts the event in the background,
	 * then reads the server reply on the UI thread.
	 */
	protected class PostFrmActualizaUbicacionPaquete extends AsyncTask<Void, Void, Void> {

		private Context context;
		private ProgressDialog dialog;
		private JSONObject jsonpost;
		private String msg = "";
		private boolean isSent = false;
		/**
		 * Value read by AnexoService.leerCelAne for the header's CodAne, later passed to
		 * WhatsappService.sendFile.
		 */
		private String sCelAne = "";

		PostFrmActualizaUbicacionPaquete(Context context, JSONObject jsonpost) {
			this.context = context;
			this.jsonpost = jsonpost;
			this.dialog = new ProgressDialog(context);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			this.dialog.setMessage("Procesando ...");
			this.dialog.setCancelable(false);
			this.dialog.show();
		}

		/**
		 * Pads to two digits: 7 gives "07", and 12 stays "12".
		 */
		private String leadingZero(int dateParam) {
			return ((dateParam < 10) ? new StringBuilder().append("0").append(
					dateParam) : new StringBuilder().append(dateParam)
					.append("")).toString();
		}

		/**
		 * Gives dd/MM/yyyy, unlike the yyyy-MM-dd HH:mm:ss stamp used for the file attachments
		 * below.
		 */
		private String getDate() {
			Calendar calendar = Calendar.getInstance();

			String now = leadingZero(calendar.get(Calendar.DATE)) + "/"
					+ leadingZero(calendar.get(Calendar.MONTH) + 1) + "/"
					+ calendar.get(Calendar.YEAR);
			return now;
		}

		private void leerAnexo(){
			sCelAne = AnexoService.leerCelAne(context, PaquetesCambiaUbiFragment.movCab.getCodAne());
		}
		
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				Date fecha = new Date();
				DateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");

				// Holds up to four attachments, each added only when its static source is
				// non-empty: photo, first file, second file and signature.
				JSONArray lstAdj = new JSONArray();
				// The photo entry carries its base64 text in ArcBase64, with its name and metadata.
				if (GenEveActivity.fotoCad64.length() > 0) {
					JSONObject oAdj = new JSONObject();
					oAdj.put("Almacenar", true);
					oAdj.put("FecArc", getDate());
					oAdj.put("DesArc", "Foto");
					oAdj.put("ArcBase64", GenEveActivity.fotoCad64);
					oAdj.put("NomArc", "foto.png");
					oAdj.put("xRutaP", "");
					oAdj.put("FlkObj", true);
					oAdj.put("xTipAdj", "");
					oAdj.put("Relativa", false);

					lstAdj.put(oAdj);
				}
				// The image file is decoded and recompressed as JPEG at quality 85, then encoded
				// with NO_WRAP so the base64 has no line breaks; if decoding gives no bitmap, the
				// stream is empty and the entry is skipped.
				if (GenerarEventoActivity.currentPhotoPath1.length() > 0) {

					File imgFile = new File(
							GenerarEventoActivity.currentPhotoPath1);
					String base64Image = "";
					if (imgFile.exists() && imgFile.length() > 0) {
						Bitmap bm = BitmapFactory
								.decodeFile(GenerarEventoActivity.currentPhotoPath1);
						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
						base64Image = Base64.encodeToString(bOut.toByteArray(),
								Base64.NO_WRAP);
					}

					if (BOUtil.null2blank(base64Image).length() > 0) {
						JSONObject oAdj = new JSONObject();
						oAdj.put("Almacenar", true);
						oAdj.put("FecArc", dateFormat.format(fecha));
						oAdj.put("DesArc", "ADjunto 01");
						oAdj.put("ArcBase64", base64Image);
						// The file name suffix comes from the inherited extensionAdjunto.
						oAdj.put("NomArc", "Adjunto01" + extensionAdjunto);
						oAdj.put("NumArc", "1");
						oAdj.put("xTipAdj", "");
						oAdj.put("FlkObj", true);
						oAdj.put("Relativa", false);

						lstAdj.put(oAdj);
					}
				}
				if (GenerarEventoActivity.currentPhotoPath2.length() > 0) {
					File imgFile = new File(
							GenerarEventoActivity.currentPhotoPath2);
					String base64Image = "";
					if (imgFile.exists() && imgFile.length() > 0) {
						Bitmap bm = BitmapFactory
								.decodeFile(GenerarEventoActivity.currentPhotoPath2);
						ByteArrayOutputStream bOut = new ByteArrayOutputStream();
						if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
						base64Image = Base64.encodeToString(bOut.toByteArray(),
								Base64.NO_WRAP);
					}

					if (BOUtil.null2blank(base64Image).length() > 0) {
						JSONObject oAdj = new JSONObject();
						oAdj.put("Almacenar", true);
						oAdj.put("FecArc", dateFormat.format(fecha));
						oAdj.put("DesArc", "Adjunto 02");
						oAdj.put("ArcBase64", base64Image);
						oAdj.put("NomArc", "Adjunto02" + extensionAdjunto);
						oAdj.put("NumArc", "2");
						oAdj.put("xTipAdj", "");
						oAdj.put("FlkObj", true);
						oAdj.put("Relativa", false);

						lstAdj.put(oAdj);
					}
				}
				if (GenerarEventoActivity.firmaCad64.length() > 0) {
					JSONObject oAdj = new JSONObject();
					oAdj.put("Almacenar", true);
					oAdj.put("FecArc", getDate());
					oAdj.put("DesArc", "Firma");
					oAdj.put("ArcBase64", GenerarEventoActivity.firmaCad64);
					oAdj.put("NomArc", "firma.png");
					oAdj.put("xRutaP", "");
					oAdj.put("FlkObj", true);
					oAdj.put("xTipAdj", "");
					oAdj.put("Relativa", false);

					lstAdj.put(oAdj);
				}
				// A JSONException while adding attachments is only printed; the post still goes
				// ahead with whatever was added.
				jsonpost.put("lstAdjunto", lstAdj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
			// Uses the inherited credentials u and p, with company E1, group G1 and ten 1.
			HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
					.codEmp("E1").codGru("G1").username(u).password(p)
					.ten("1").build();
			String url = Sesion.getInstance(context).getServerDocumentosRest() + "/newevent";
			// The boolean reports whether the request went through; getRpta gives the response
			// text that onPostExecute parses.
			isSent = sh.generarDocumentoJsonAdj(url, jsonpost, false, "");
			msg = sh.getRpta();
			if (isSent){
				// The annex lookup runs only after a successful send and stays on the background
				// thread.
				leerAnexo();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (this.dialog.isShowing())
				this.dialog.dismiss();

			// A successful send can still carry Estado ERROR from the server, and in that case the
			// button comes back.
			if (isSent) {
				try {
					JSONObject obj = new JSONObject(msg);
					if (obj.getString("Estado").equalsIgnoreCase("ERROR")) {
						BOUtil.alertView(getContext(),
							obj.getString("Estado"), obj.getString("Mensaje"));
						enviar.setEnabled(true);
						enviar.setVisibility(View.VISIBLE);
					} else {
						// After acceptance the button is removed so the same event is not sent
						// again.
						enviar.setEnabled(false);
						enviar.setVisibility(View.GONE);

						FormatoImpService formatoImpService = new FormatoImpService(context);
						// Asks for the document's print format; a null reply is ignored, and a
						// JSON reply is passed to mostrarPDF as text.
						formatoImpService.ImprimirDocumento(jsonpost.getString("CodDoc"),jsonpost.getString("NumDoc"),true, rpta -> {
							if (rpta!=null){
								try {
									JSONObject jPDF = (JSONObject) rpta;
									mostrarPDF(true, jPDF.toString(),sCelAne);
								}catch (JSONException e1) {
									e1.printStackTrace();
									BOUtil.alertView(getContext(), "Validar","Ocurrio un error al consumir el servicio de impresión.");
								}
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				// On failure the reply is shown as Estado and Mensaje when it parses as JSON, and
				// as raw text otherwise.
				enviar.setEnabled(true);
				enviar.setVisibility(View.VISIBLE);
				try {
					JSONObject obj = new JSONObject(msg);
					BOUtil.alertView(getContext(),
							obj.getString("Estado"), obj.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(getContext(), "Error", msg);
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * With isPDF true the text is opened as a PDF; otherwise it is read as a status reply. A
	 * NullPointerException, such as when no object could be read, shows the raw text.
	 */
	@Override
	public void mostrarPDF(boolean isPDF, String sPDF, String sCelAne) throws JSONException {
		if(isPDF){
			if (sPDF != null) {
				abrirVisorPDF(sPDF, false, sCelAne);
			}
		}else{
			JSONObject obj = BOUtil.stringToJson(sPDF);
			try{
				BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
			}catch (JSONException jErr){
				BOUtil.alertView(getContext(), "Error..", jErr.getMessage());
			}catch (NullPointerException nErr){
				BOUtil.alertView(getContext(), "Error.", sPDF);
			}
		}
	}

	private void abrirVisorPDF(String pdf, boolean pdfAdicional, String sCelAne) throws JSONException {
		dialogModal = new AlertDialog.Builder(getContext());
		dialogModal.setTitle(null);
		dialogModal.setCancelable(true);
		View alertLayout = getLayoutInflater().inflate(R.layout.pdf_viewer_doc_paq, null);
		PDFView pdfView = (PDFView) alertLayout.findViewById(R.id.pdfView);
		Button btnShare = (Button) alertLayout.findViewById(R.id.btnShare);
		Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
		Button btnOpen = (Button) alertLayout.findViewById(R.id.btnOpen);
		Button btnImprimir = (Button) alertLayout.findViewById(R.id.btnImprimir);
		Button btnEnviar = (Button) alertLayout.findViewById(R.id.btnEnviar);

		// The reply must carry FileB64 for the PDF and Filename; FileB64Txt is read only when
		// Imprimir is pressed.
		final JSONObject oPDF = new JSONObject(pdf);
		final byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);
		// Keeps the part before the first dot, so "doc.v2.pdf" gives "doc".
		String[] fields = oPDF.getString("Filename").split("\\.");
		sNombrePDF = fields[0];
		pdfView.fromBytes(decodedString).load();
		dialogModal.setView(alertLayout);
		dialogModalPDF = dialogModal.create();
		dialogModalPDF.show();

		// The dialog takes the full screen width and 98% of the height; the size is applied at the
		// end, after show.
		int xwidth = 1 * getResources().getDisplayMetrics().widthPixels;
        int xheight = (int) (0.98 * getResources().getDisplayMetrics().heightPixels);


		btnCerrar.setOnClickListener(
				view -> {
					dialogModalPDF.cancel();
				}
		);

		btnImprimir.setOnClickListener(
			view -> {
				try {
					// Decodes the text version of the format and sends it to the Bluetooth printer
					// service; a missing key is only printed.
					final byte[] decodedString1 = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);
					PrinterService.printFormatoTXT(getContext(), new String(decodedString1));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		);

		btnEnviar.setOnClickListener(
				view -> {
					WhatsappService.sendFile(getContext(), decodedString, sNombrePDF, sCelAne);
				}
		);

		btnShare.setOnClickListener(
				view -> {
					File storageDir =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					try {
						File file1 = new File(sNombrePDF);
						file1.delete();
						// createTempFile adds random digits between the prefix and ".PDF", so each
						// share writes a new file in Downloads; a prefix shorter than three
						// characters throws, and the error is shown in an alert.
						File file = File.createTempFile(sNombrePDF, ".PDF", storageDir);
						OutputStream os = new FileOutputStream(file);
						os.write(decodedString);
						os.close();
						// Installs an empty VM policy before the file URI is handed out.
						StrictMode.VmPolicy.Builder builder3 = new StrictMode.VmPolicy.Builder();
						StrictMode.setVmPolicy(builder3.build());
						// The URI uses the BOUtil.SDGFileProvider authority, so Downloads must be
						// covered by that provider's path configuration.
						Uri mUri = FileProvider.getUriForFile(getContext(), BOUtil.SDGFileProvider, file);
						Intent shareIntent = new Intent();
						shareIntent.setAction(Intent.ACTION_SEND);
						shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
						shareIntent.setType("application/pdf");
						startActivity(Intent.createChooser(shareIntent, "Compartir"));
					} catch (Exception e) {
						BOUtil.alertView(getContext(), "Error", e.getMessage());
						e.printStackTrace(); 
					}
				}
		);

		btnOpen.setOnClickListener(
				view -> {
					File storageDir =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
					File file;
					try {
						//Eliminamos el pdf existente en la ruta
						file = new File(storageDir + "/" + sNombrePDF +".PDF");
						file.delete();
						//Generamos el nuevo archivo
						file = File.createTempFile(""+sNombrePDF, ".PDF", storageDir);
						OutputStream os = new FileOutputStream(file);
						os.write(decodedString);
						os.close();
						StrictMode.VmPolicy.Builder builder3 = new StrictMode.VmPolicy.Builder();
						StrictMode.setVmPolicy(builder3.build());
						Uri mUri = FileProvider.getUriForFile(getContext(), BOUtil.SDGFileProvider, file);
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(mUri, "application/pdf");
						intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
						intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						startActivity(intent);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
		);


		// The size can only be set on the window after show has created it.
		dialogModalPDF.getWindow().setLayout(xwidth, xheight);

	}



}
