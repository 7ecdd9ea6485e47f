/*
 * Registers an event with a start and end time for a document against the contacts chosen for an
 * anexo. It then uploads that event's pending photos and signatures, and shows the printed result
 * as a PDF that can be printed, shared, opened or sent by WhatsApp. onCreateView hides the hour
 * controls and wires the date pickers and the activity's send button to ejecutarEvento.
 * ejecutarEvento builds one JSON payload for each distinct NumDoc and starts a
 * PostFrmActualizaUbicacionPaquete task for it. That task's onPostExecute requests the print
 * format and hands the reply to mostrarPDF and abrirVisorPDF. Much of the state is shared through
 * statics: BOUtil.calDateFrom and calDateTo hold the time range, and GenerarEventoContactoActivity
 * supplies the bundle, contacts, attachments and signature canvases.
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
import android.text.InputType;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanAdjunto;
import com.dravoza.sidigeerp.bean.BeanContactos;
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
import com.dravoza.sidigeerp.util.Tools;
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
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on inherited fields and helpers such as fromDate, toDate, comentario, detalle, enviar,
 * numDocs, usuario and mLastBsq, none of which are declared here.
 */
public class MarcasContactosFragment extends MarcasFragment {

    /**
     * Button owned by the hosting activity; it stays null when the no-argument constructor is
     * used, and then nothing is wired to ejecutarEvento.
     */
    private Button btnEnviar;

    /**
     * Rebuilt on every abrirVisorPDF call; the close button's lambda reads dialogModalPDF when
     * tapped, so it cancels the most recently created viewer.
     */
    private AlertDialog.Builder dialogModal;
    private AlertDialog dialogModalPDF;


    /**
     * Overwritten at the start of every task from rptaEventos and then by each contact's post;
     * each task copies its final value into its own enviado before returning.
     */
    private boolean isSent = false; //variable solo para envio de eventos retorna true o false
    /**
     * Changed only by adjungarDocumentoFTP and enviarFirma; while it is true, doInBackground skips
     * the whole attachment and signature step.
     */
    private boolean isSentAdjunto = false; //variable solo para envio de eventos retorna true o false
    /**
     * Holds the reply of the last successful contact post; the presence of a key marks that
     * document's event as already created.
     */
    private Map<String, String> rptaEventos = new HashMap<String, String>(); //respuesta del evento generado por NumDoc

    /**** Este cosntructor es para construir el fragmento que sera llamado desde el activity ******/
    public MarcasContactosFragment(Button btnEnviar) {
        // The button is wired in onCreateView, not here, because the view does not exist yet.
        this.btnEnviar = btnEnviar;
    }

    /**
     * Fragments re-created by the framework use the public no-argument constructor, which leaves
     * btnEnviar null.
     */
    public MarcasContactosFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_marcas_contactos, container, false);
        setForm();

        blockAddHours = true;



        // The activity's static bundle must be filled before this view is created; a missing key
        // is concatenated as the text "null", so CodDoc "OS" with no NumDoc shows "OS - null".
        String sCodDoc = GenerarEventoContactoActivity.bundle.getString("CodDoc");
        String sNumDoc = GenerarEventoContactoActivity.bundle.getString("NumDoc");
        String titulo = sCodDoc+" - "+sNumDoc;

        EditText edt_nombre_documento = (EditText) view.findViewById(R.id.edt_nombre_documento);
        edt_nombre_documento.setText(BOUtil.null2blank(titulo));

        // Input type none plus both focus flags make the title a read-only display that opens no
        // keyboard.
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

        // The hour controls and the layout's own send and update buttons are hidden because this
        // screen edits only the date range and sends through the activity's button.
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

        // Assigning enviar lets ejecutarEvento and onPostExecute hide and restore the activity's
        // button instead of the hidden layout button.
        if(btnEnviar != null){
            btnEnviar.setOnClickListener(view -> ejecutarEvento());
            enviar = btnEnviar;
        }

        // Fills both date fields and the difference label before the view is returned, so they are
        // never blank on first display.
        settearFechaHasta();
        return view;
    }

    /**
     * Empty on purpose, so hour arithmetic from the parent class has no effect on this screen.
     */
    @Override
    protected void calcularHora(Double sumarHora,Boolean actuaHora) {
    }

    @Override
    protected void postFromDate(Calendar cal) {
        // A null result keeps the current range; a new start clears the end so that
        // settearFechaHasta resets the end to the new start.
        if (cal != null) {
            BOUtil.calDateFrom = cal;
            BOUtil.calDateTo = null;
            settearFechaHasta();
        }
    }
    @Override
    protected void postToDate(Calendar cal) {
        // A null result also clears the end, which settearFechaHasta then sets equal to the start.
        BOUtil.calDateTo = cal;
        settearFechaHasta();
    }
    @Override
    protected void postOnCreateView() {
        super.postOnCreateView();
        settearFechaHasta();
    }

    /**
     * Can still be null when settearFechaHasta runs, so that method looks it up again before
     * writing.
     */
    private TextView lbl_diff;
    /**
     * Defaults the start to now and a missing end to a copy of the start, writes both with a
     * 12-hour pattern, and splits their gap into days, hours, minutes and seconds; a start of
     * 10:00:00 and an end of 12:30:15 the next day gives 95415000 ms, shown as 1, 2, 30 and 15.
     */
    private void settearFechaHasta(){
        if(BOUtil.calDateFrom == null) {
            BOUtil.calDateFrom = new GregorianCalendar();
        }

        Calendar calFecha = null;
        if(BOUtil.calDateTo == null) {
            calFecha = new GregorianCalendar();
            // The end is a separate Calendar with the same instant, so moving one later does not
            // move the other.
            calFecha.setTime(BOUtil.calDateFrom.getTime());
            BOUtil.calDateTo = calFecha;
        }
        calFecha = BOUtil.calDateTo;
        // ejecutarEvento parses the field text back with this same pattern, so the two must change
        // together.
        String DATE_FORMAT_NOW = "dd/MM/yyyy hh:mm:ss a";
        String fechaDesde = "";
        String fechaHasta = "";
        fechaDesde = new SimpleDateFormat(DATE_FORMAT_NOW).format(Long.valueOf(BOUtil.calDateFrom.getTimeInMillis()));
        fechaHasta = new SimpleDateFormat(DATE_FORMAT_NOW).format(Long.valueOf(calFecha.getTimeInMillis()));

        fromDate.setText(fechaDesde);
        toDate.setText(fechaHasta);

        // An end before the start gives negative parts because Java division truncates toward
        // zero; -90000 ms shows as 0 days, 0 hours, -1 minute and -30 seconds.
        long diff = calFecha.getTimeInMillis() - BOUtil.calDateFrom.getTimeInMillis();

        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        // 24*60*60*1000 is 86,400,000 and still fits in an int before the long division.
        long diffDays = diff / (24 * 60 * 60 * 1000);

        if(lbl_diff == null)
            lbl_diff = (TextView) view.findViewById(R.id.lbl_diff);
        lbl_diff.setText(diffDays + " Dia(s) \n" + diffHours + " Hora(s) \n" + diffMinutes + " Minuto(s) \n" + diffSeconds + " Segundo(s)\n");
    }
    @Override
    public void ejecutarEvento() {
        // Taps less than one second after the previous one are ignored, which stops double sends.
        if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
            return;
        }
        mLastBsq = SystemClock.elapsedRealtime();

        // Every early return below restores the button; on a completed task, onPostExecute decides
        // whether it comes back.
        enviar.setEnabled(false);
        enviar.setVisibility(View.INVISIBLE);

        // numDocs holds the selected documents' NumDoc values; with none selected, no Movhis00 or
        // request is built.
        if(numDocs.size() == 0) {
            BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [NumDoc] en el registro seleccionado.");
            enviar.setEnabled(true);
            enviar.setVisibility(View.VISIBLE);
            return;
        }

        // Duplicates collapse here, so a list of "A", "A", "B" produces two records and two tasks;
        // the HashSet gives no fixed order.
        Set<String> hashsetDocs = new HashSet<String>(numDocs);
        movhis00List = new ArrayList<Movhis00>();
        for (String st: hashsetDocs) {
            Movhis00 movuser =  new Movhis00();
            movuser = populateMovHis(movuser);
            movuser.setNumDoc(st);
            movuser.setCodRes(usuario.getCodRes());
            movuser.addTicket(ticket);
            movhis00List.add(movuser);
        }
        // Each record gets its own JSON payload and its own background task; an early return
        // inside this loop also skips every record after it.
        for (Movhis00 m: movhis00List) {
        // "E1" matches the company code passed to every HttpClient in the task.
        m.setCodEmp("E1");

        m.setDesHis(comentario.getText().toString());

        m.setMemHis(detalle.getText().toString());

        String id_status = "";
        String id_prioridad = "";
        String id_motivo = "";
        // Spinner position 0 counts as no choice and leaves the code empty; otherwise the position
        // indexes the matching static list of the control fragment.
        if(DatosControlFragment.listMaetabStatus!=null && DatosControlFragment.listMaetabStatus.size()>0 && DatosControlFragment.spnStatus.getSelectedItemPosition()>0)
            id_status = DatosControlFragment.listMaetabStatus.get(DatosControlFragment.spnStatus.getSelectedItemPosition()).getCodIte();
        if(DatosControlFragment.listMaetabPrioridad!=null && DatosControlFragment.listMaetabPrioridad.size()>0 && DatosControlFragment.spnPrioridad.getSelectedItemPosition()>0)
            id_prioridad = DatosControlFragment.listMaetabPrioridad.get(DatosControlFragment.spnPrioridad.getSelectedItemPosition()).getCodIte();
        if(DatosControlFragment.listMaetabMotivo!=null && DatosControlFragment.listMaetabMotivo.size()>0 && DatosControlFragment.spnMotivo.getSelectedItemPosition()>0)
            id_motivo = DatosControlFragment.listMaetabMotivo.get(DatosControlFragment.spnMotivo.getSelectedItemPosition()).getCodIte();

        m.setxTipEst(id_status);
        m.setxTipPri(id_prioridad);
        m.setxTipEstDet(id_motivo);

        // getCoordinates is called once for latitude and again for longitude.
        m.setGeoLat(getCoordinates()[0]);

        boolean isSello = false;//false -> 0
        if (DatosControlFragment.vistoBueno != null)
            isSello = DatosControlFragment.vistoBueno.isChecked();

        // On form FRM06 the fragment's own checkbox replaces the control fragment's approval
        // check.
        if(TabDocListActivity.selectedForm!=null && TabDocListActivity.selectedForm.equalsIgnoreCase("FRM06")){
            isSello = chkVistoBuenoFrm06.isChecked();
        }
        m.setSello(isSello?1:0);

        if (DatosControlFragment.avance != null) {
            // The field must be empty or hold digits; empty is sent as 0.
            String avance = DatosControlFragment.avance.getText().toString();
            m.setPorAva(Long.parseLong(avance.equals("") ? "0" : avance));
        }

        if (DatosControlFragment.Num1 != null) {
            // Only when Num1 exists are the control fragment's planned dates copied, and an empty
            // Num1 becomes 0.
            m.setNum1(Double.parseDouble(DatosControlFragment.Num1.getText().toString().equals("") ? "0" : DatosControlFragment.Num1.getText().toString()));
            m.setFecIniPro(DatosControlFragment.fromDate.getText().toString());
            m.setFecFinPro(DatosControlFragment.toDate.getText().toString());
        }

        m.setGeoLon(getCoordinates()[1]);

        // These hold the display text; the JSON below sends the same instants re-formatted to
        // 24-hour time.
        m.setFecCrea(fromDate.getText().toString());
        m.setMod2(toDate.getText().toString());

        m.setFlkMig(false);
        Date fecha = new Date();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        String fecHis = dateFormat.format(fecha);
            // The current time is used only when toDate is blank; settearFechaHasta normally fills
            // it, so its text usually wins.
            if(BOUtil.null2blank(toDate.getText().toString()).length() == 0){
                m.setFecHis(fecHis);
            }else {
                m.setFecHis(toDate.getText().toString());
            }

            try {
                JSONObject j = new JSONObject();
                // Temporary values are copied first so that every explicit put below overrides a
                // key with the same name.
                for (Map.Entry<String, String> entry : BOUtil.json_temporal.entrySet()){
                    j.put(entry.getKey(), entry.getValue());
                }

                // Num is sent as an array of nine zeros.
                JSONArray jarray = new JSONArray();jarray.put(0);jarray.put(0);jarray.put(0);jarray.put(0);jarray.put(0);jarray.put(0);jarray.put(0);jarray.put(0);jarray.put(0);
                j.put("Num", jarray);
                j.put("FlaConHor","true");
                j.put("CodEmp", m.getCodEmp());
                j.put("CodDoc", m.getCodDoc());
                j.put("NumDoc", m.getNumDoc());
                // Item numbers are zero-padded to two digits, so "3" becomes "03", while an empty
                // value stays empty.
                j.put("NumIte", !"".equals(m.getNumIte()) ? String.format("%02d", Integer.parseInt(m.getNumIte())) : "");
                j.put("NumIte1", !"".equals(m.getNumIte1()) ? String.format("%02d", Integer.parseInt(m.getNumIte1())) : "");
                j.put("MemHis",m.getMemHis());

                // The event type is the document code joined to the code of the event button
                // chosen in the list activity.
                j.put("TipEve",m.getCodDoc()+TabDocListActivity.selectedEventButton);


                // A row picked in the second list replaces NumIte and blanks NumIte1; the third
                // list is read after it, so its pick wins when both lists have one, and any error
                // keeps the earlier values.
                try {
                    if(listofSelectedIndexes2.size()>0){
                        RowItem row = (RowItem) adapterBusOs2.getItem(listofSelectedIndexes2.get(0));
                        if(row.getDet()!=null){
                            j.put("NumIte", formatItem(row.getDet().getNumIte()));
                            j.put("NumIte1","");
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    if(listofSelectedIndexes3.size()>0){
                        RowItem row = (RowItem) adapterBusOs3.getItem(listofSelectedIndexes3.get(0));

                        if(row.getDet()!=null){
                            j.put("NumIte",formatItem(row.getDet().getNumIte()));
                            j.put("NumIte1", formatItem(row.getDet().getNumIte1()));
                        }
                    }
                } catch (Exception e) {
                }

                // CodRes is replaced only when a responsible code is typed, while CodAne1 is
                // always sent, possibly as an empty string.
                if(BOUtil.null2blank(edt_responsable.getText().toString()).length()>0)
                    j.put("CodRes", edt_responsable.getText().toString());

                j.put("CodAne1",BOUtil.null2blank(edt_responsable02.getText().toString()));

                // Converts the 12-hour display text to 24-hour form, so 02:15:00 PM becomes
                // 14:15:00.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                Date dFecFin = BOUtil.strTodate(BOUtil.null2blank(toDate),"dd/MM/yyyy hh:mm:ss a");
                Calendar calFecFin = new GregorianCalendar();
                calFecFin.setTime(dFecFin);
                String sFecFin = sdf.format(calFecFin.getTime());

                Date dFecCrea = BOUtil.strTodate(BOUtil.null2blank(fromDate),"dd/MM/yyyy hh:mm:ss a");
                Calendar calCrea = new GregorianCalendar();
                calCrea.setTime(dFecCrea);
                String sFecCrea = sdf.format(calCrea.getTime());

                Date dMod2 = BOUtil.strTodate(BOUtil.null2blank(toDate),"dd/MM/yyyy hh:mm:ss a");
                Calendar calMod2 = new GregorianCalendar();
                calMod2.setTime(dMod2);
                String sMod2 = sdf.format(calMod2.getTime());



                // FecHis, FecFinPro and Mod2 all carry the end instant; FecCrea and FecIniPro
                // carry the start.
                j.put("Mod2", sMod2);
                j.put("FecCrea", sFecCrea);
                j.put("FecHis", sFecFin);
                j.put("FecIniPro", sFecCrea);
                j.put("FecFinPro", sFecFin);

                // Sello goes out as the text "true" or "false", not as 1 or 0.
                j.put("Sello", String.valueOf(m.getSello()).equals("0") ? "false" : "true");

                // Location, priority, status, reason and progress are sent inside a nested object
                // rather than at the top level.
                JSONObject adicional = new JSONObject();
                adicional.put("GeoLat", m.getGeoLat());
                adicional.put("GeoLon", m.getGeoLon());
                adicional.put("xTipPri", m.getxTipPri());
                adicional.put("xTipEst", m.getxTipEst());
                adicional.put("xTipEstDet", m.getxTipEstDet());
                adicional.put("PorAva", m.getPorAva());

                j.put("adicional", adicional);

                //codAne
                String codAne = BOUtil.null2blank(GenerarEventoContactoActivity.bundle.getString("CodAne"));
                // Read from the same bundle key that leerAnexo uses later to find the phone
                // number; empty when the key is absent.
                j.put("CodAne", codAne);




                JSONArray array_tickets = new JSONArray();
                // The ticket list is always sent empty.
                j.put("lstTicket", array_tickets);

                // CodDoc uses optString, which gives "" for a missing key; NumDoc and NumIte use
                // getString and go to the JSONException handler when missing.
                if(BOUtil.null2blank(j.optString("CodDoc")).length()==0){
                    BOUtil.alertView(getContext(),"Error","No se encontro el parametro [CodDoc] en el registro seleccionado.");
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    return;
                }

                if(BOUtil.null2blank(j.getString("NumDoc")).length()==0){
                    BOUtil.alertView(getContext(),"Error","No se encontro el parametro [NumDoc] en el registro seleccionado.");
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    return;
                }

                if(BOUtil.null2blank(j.getString("NumIte")).length()==0){
                    BOUtil.alertView(getContext(),"Error","No se encontro el parametro [NumIte] en el registro seleccionado.");
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    return;
                }

                boolean contactosSeleccionasdos = false;
                // At least one contact must be selected, because the task posts the event once for
                // each selected contact.
                for (BeanContactos beanContactos : GenerarEventoContactoActivity.lstContactosAnexo) {
                    if (beanContactos.isSel()) {
                        contactosSeleccionasdos = true;
                    }
                }
                if(!contactosSeleccionasdos){
                    BOUtil.alertView(getContext(),"Error","No ha seleccionado un contacto.");
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    return;
                }

                // execute() queues on AsyncTask's default serial executor, so tasks for several
                // documents run one after another.
                new PostFrmActualizaUbicacionPaquete(getContext(),j).execute();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Background send runs in three steps. First it posts the event once per selected contact.
     * Then it uploads pending photos and up to five signatures. Finally it reads the anexo phone
     * number used for sending by WhatsApp. Success requires both the fragment's isSent and
     * isSentAdjunto flags, as this task left them.
     */
    protected class PostFrmActualizaUbicacionPaquete extends AsyncTask<Void, String, Void> {
        /**
         * The caller's context, used for the HTTP clients, the session and the progress dialog.
         */
        private Context context;
        /**
         * Last reply from the event service, later parsed by onPostExecute for its Estado and
         * Mensaje.
         */
        private String msg = "";
        /**
         * Last reply from the photo or signature upload, shown when the event succeeded but an
         * attachment did not.
         */
        private String msgAdjunto = "";
        /**
         * Payload shared by every step; the contact loop writes NumCon into it, so after the loop
         * it carries the last selected contact.
         */
        private JSONObject jsonpost;
        private ProgressDialog dialog;
        /**
         * Phone number of the anexo filled by leerAnexo; it stays "" when no CodAne is given, and
         * it is passed on to the WhatsApp button.
         */
        private String sCelAne = "";
        private boolean enviado = false;
        private boolean adjuntoEnviado = false;

        PostFrmActualizaUbicacionPaquete(Context context, JSONObject j) {
            this.context = context;
            this.jsonpost = j;
            // Created here on the calling UI thread so that onPreExecute can show it right away.
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // Cannot be dismissed by the user, so the screen stays blocked until onPostExecute
            // closes it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            // Shows the text passed to publishProgress, for example "Cargando Foto 03 ...".
            dialog.setMessage(progress[0]);
        }

        /**** Convierte dia y mes menores a 10 a 0x ***/
        private String leadingZero(int dateParam){
            // A value of 7 gives "07", while 12 passes through unchanged.
            String date;
            if(dateParam < 10)
                date = "0" + dateParam;
            else
                date = dateParam + "";

            return date;
        }

        /**** Obtiene la fecha del sistema ***/
        private String getDate(){
            Calendar calendar = Calendar.getInstance();

            // Calendar.MONTH counts from 0, hence the +1 before padding; the result has the form
            // dd/MM/yyyy.
            String date = leadingZero(
                    calendar.get(Calendar.DAY_OF_MONTH)) + "/"+
                    leadingZero(calendar.get(Calendar.MONTH) + 1) + "/" +
                    calendar.get(Calendar.YEAR);
            return date;
        }

        private void leerAnexo(){
            /********* LEER ANEXO *********************/
            String codAne = BOUtil.null2blank(GenerarEventoContactoActivity.bundle.getString("CodAne"));
            // Only a non-empty CodAne is looked up; otherwise sCelAne keeps "".
            if(!codAne.isEmpty()) {
                sCelAne = AnexoService.leerCelAne(context, codAne);
            }
        }

        /**
         * Gives one copy of the payload for each selected contact, with that contact's NumCon;
         * copying through toString keeps later changes to jsonpost out of the copies, and a JSON
         * error leaves an empty object in that slot.
         */
        private JSONArray procesarContactos(){
            JSONArray lstEventos = new JSONArray();
            for (BeanContactos beanContactos : GenerarEventoContactoActivity.lstContactosAnexo) {
                if (beanContactos.isSel()) {
                    JSONObject jsonEvent = new JSONObject();
                    try {
                        jsonEvent = new JSONObject(jsonpost.toString());
                        jsonEvent.put("NumCon", beanContactos.getNumCon());
                    } catch (JSONException e) {

                    }
                    lstEventos.put(jsonEvent);
                }
            }

            return lstEventos;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = null;

            /************* GENERA EVENTOS ************************/
            boolean isValid = true;
            boolean isFTP = true;

            // isSent belongs to the fragment and is set from rptaEventos for this document. After a
            // successful event post, a new task for the same document skips event generation and
            // retries only the attachments.
            String sNumDocEvento = jsonpost.optString("NumDoc");
            MarcasContactosFragment.this.isSent = rptaEventos.containsKey(sNumDocEvento);
            if (!MarcasContactosFragment.this.isSent) {
                System.out.println("---EVALUANDO-----");
                System.out.println(isValid);
                System.out.println(isFTP);
                System.out.println(msg);
                System.out.println("---EVALUANDO-----");

                // Always posted empty; photos and signatures travel in separate requests after the
                // event exists.
                JSONArray lstAdj = new JSONArray();

                /*****AQUI EN REST YA NO SE PUEDE ENVIAR FOTOS PORQUE EN adjuntarDocumentoFTP ya enviamos las fotos ****/
                /********obtenemos [CodSrvRel]************/
                siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                System.out.println("##################");
                System.out.println(url);
                System.out.println(jsonpost);
                System.out.println(lstAdj.length());
                System.out.println("##################");
                this.publishProgress("Generando Eventos");

                // The same jsonpost is reused for every contact, with only NumCon changed before
                // each post.
                for (BeanContactos beanContactos : GenerarEventoContactoActivity.lstContactosAnexo) {
                    if (beanContactos.isSel()) {

                        try {
                            String cadServidorDocumentos = Sesion.getInstance(getActivity()).getServerDocumentosRest();
                            String cadWebService = "/newevent";
                            url = cadServidorDocumentos + cadWebService;
                            try {
                                jsonpost.put("NumCon", beanContactos.getNumCon());
                            } catch (JSONException e) {
                            }
                            jsonpost.put("lstAdjunto", lstAdj);
                            HttpClient sh = new HttpClient(context,Servidor.getInstance(siMaeUsu.getCodSrvRel()), u, p, "1", "G1", "E1");
                            // The client's return value stands only when the reply below is not
                            // JSON; otherwise Estado decides.
                            isSent = sh.generarDocumentoJsonAdj(url, jsonpost, false, "");
                            msg = sh.getRpta();
                            System.out.println("####### msg ###########");
                            System.out.println(msg);
                            System.out.println("##################");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            isSent = false;
                        }

                        try {
                            JSONObject jRpta = new JSONObject(msg);

                            // Only Estado equal to "OK", in any letter case, counts as success.
                            if (jRpta.getString("Estado").equalsIgnoreCase("OK")) {
                                isSent = true;
                            } else {
                                isSent = false;
                            }
                        } catch (JSONException e) {
                            System.out.println("#### ERROR ##############");
                            System.out.println(e.getMessage());
                            System.out.println("#### ERROR ##############");
                        }

                        // The first failing contact stops the loop and nothing is stored in
                        // rptaEventos, so a retry starts again from the first selected contact.
                        if (!isSent) {
                            break;
                        }
                    }
                }
                if (isSent) {
                    rptaEventos.put(sNumDocEvento, msg);
                }
            } else {
                // Reusing the stored reply lets onPostExecute show the original event result when
                // only attachments are retried.
                msg = rptaEventos.get(sNumDocEvento);
            }
            // Attachments are skipped when the event was not created or the previous run already
            // finished them all.
            if(isSent && !isSentAdjunto) {
                adjungarDocumentoFTP();
            }

            /********* LEER ANEXO *********************/
            leerAnexo();
            /**************************************/

            // This task's own outcome for onPostExecute: the next document's task resets the
            // fragment's flags and may run before this reply is shown.
            enviado = isSent;
            adjuntoEnviado = isSentAdjunto;
            return null;
        }

        /**
         * Uploads pending photos, then signature canvases 1 to 5, each as its own request to
         * AdjuntarDocumentoFTP; isSentAdjunto ends up holding the result of the last upload
         * attempted.
         */
        private void adjungarDocumentoFTP() {
                // Starts true and turns false if any unsent attachment has a path, so with nothing
                // pending only the signatures can change it.
                isSentAdjunto = true;
                for (BeanAdjunto adjunto : GenerarEventoContactoActivity.lstAdjuntosContactoActivity) {
                    if (!adjunto.isSent()) {
                        if (adjunto.getFullpath() != null && adjunto.getFullpath().length() > 0) {
                            isSentAdjunto = false;
                        }
                    }
                }

                // A failure stops at that photo; photos already uploaded are marked sent and are
                // skipped on the next try.
                for (BeanAdjunto adjunto : GenerarEventoContactoActivity.lstAdjuntosContactoActivity) {
                    if (!adjunto.isSent()) {
                        if (adjunto.getFullpath() != null && adjunto.getFullpath().length() > 0) {

                            JSONObject jsonTotal = new JSONObject();
                            String base64Image = "";

                            procesarContactos();

                            // The index serves only the progress text, so index 3 shows "Cargando
                            // Foto 03 ...".
                            int contador = adjunto.getIndex();
                            publishProgress("Cargando Foto " + String.format("%02d", contador) + " ...");

                            File imgFile = new File(adjunto.getFullpath());

                            // A missing or zero-length file skips encoding, and its upload still
                            // goes out with an empty ArcBase64.
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(adjunto.getFullpath());

                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                if (bm == null) {
                                    // not an image: posted with an empty ArcBase64, as a missing file is
                                } else if (adjunto.getFullpath().endsWith("png")) {
                                    // Only paths ending in lowercase "png" keep PNG; every other
                                    // image is re-encoded as JPEG at quality 100.
                                    bm.compress(Bitmap.CompressFormat.PNG, 100, bOut);
                                } else {
                                    bm.compress(Bitmap.CompressFormat.JPEG, 100, bOut);
                                }

                                // NO_WRAP keeps the Base64 text on one line inside the JSON value.
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
                            }

                            try {
                                jsonTotal.put("ArcBase64", base64Image);
                                jsonTotal.put("NomArc", adjunto.getName());
                                System.out.println("######## ADJUNTO ##########");
                                System.out.println(adjunto.getName());
                                System.out.println("######## ADJUNTO ##########");
                            } catch (JSONException e) {
                            }

                            try {
                                // The attachment carries the whole event payload, including the
                                // NumCon of the last contact posted.
                                jsonTotal.put("Evento", jsonpost);
                            } catch (JSONException e) {
                            }
                            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                            HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu).codEmp("E1").codGru("G1").username(u).password(p).ten("1").build();

                            String cadServidorDocumentos = Sesion.getInstance(context).getServerDocumentosRest();
                            String cadWebService = "/AdjuntarDocumentoFTP";
                            String url = cadServidorDocumentos + cadWebService;

                            sh.generarDocumentoJsonAdj(url, jsonTotal, false, "");
                            msgAdjunto = sh.getRpta();


                            try {
                                System.out.println("##################");
                                System.out.println(url);
                                System.out.println(jsonTotal.toString());
                                System.out.println(jsonpost);
                                System.out.println(msgAdjunto);
                                System.out.println("##################");
                            } catch (Exception ex) {
                            }

                            try {
                                JSONObject jRpta = new JSONObject(msgAdjunto);

                                // A reply that is not JSON leaves the flag unchanged: false for
                                // the first pending photo, otherwise the previous photo's result.
                                if (jRpta.getString("Estado").equalsIgnoreCase("OK")) {
                                    isSentAdjunto = true;
                                } else {
                                    isSentAdjunto = false;
                                }
                            } catch (JSONException e) {
                                System.out.println("#### ERROR ##############");
                                System.out.println(e.getMessage());
                                System.out.println("#### ERROR ##############");
                            }
                            if (!isSentAdjunto) {
                                break;
                            }
                            // Marked only after a success, so a failed photo stays pending for a
                            // retry.
                            adjunto.setSent(true);
                        }
                    }


                }

                /********************************************/
                String base64FirmaContactoActivity = "";

                // Signatures are still tried after a photo failure, and each result replaces
                // isSentAdjunto.
                if (GenerarEventoContactoActivity.mSDGLlCanvas01 != null) {
                    base64FirmaContactoActivity = getBase64(GenerarEventoContactoActivity.mSDGLlCanvas01);
                    if(!base64FirmaContactoActivity.isEmpty()) {
                        // A failed upload stops the remaining signatures; a canvas that uploads is
                        // cleared so a retry skips it, while a canvas with no drawing cache stays
                        // without being sent.
                        if (!enviarFirma(1, base64FirmaContactoActivity)) return;

                        GenerarEventoContactoActivity.mSDGLlCanvas01 = null;
                    }
                }

                if (GenerarEventoContactoActivity.mSDGLlCanvas02 != null) {
                    base64FirmaContactoActivity = getBase64(GenerarEventoContactoActivity.mSDGLlCanvas02);

                    if(!base64FirmaContactoActivity.isEmpty()) {
                        if(!enviarFirma(2, base64FirmaContactoActivity)) return;

                        GenerarEventoContactoActivity.mSDGLlCanvas02 = null;
                    }
                }

                if (GenerarEventoContactoActivity.mSDGLlCanvas03 != null) {
                    base64FirmaContactoActivity = getBase64(GenerarEventoContactoActivity.mSDGLlCanvas03);

                    if(!base64FirmaContactoActivity.isEmpty()) {
                        if(!enviarFirma(3, base64FirmaContactoActivity)) return;

                        GenerarEventoContactoActivity.mSDGLlCanvas03 = null;
                    }
                }

                if (GenerarEventoContactoActivity.mSDGLlCanvas04 != null) {
                    base64FirmaContactoActivity = getBase64(GenerarEventoContactoActivity.mSDGLlCanvas04);

                    if(!base64FirmaContactoActivity.isEmpty()) {
                        if(!enviarFirma(4, base64FirmaContactoActivity)) return;

                        GenerarEventoContactoActivity.mSDGLlCanvas04 = null;
                    }
                }

                if (GenerarEventoContactoActivity.mSDGLlCanvas05 != null) {
                    base64FirmaContactoActivity = getBase64(GenerarEventoContactoActivity.mSDGLlCanvas05);

                    if(!base64FirmaContactoActivity.isEmpty()) {
                        if(!enviarFirma(5, base64FirmaContactoActivity)) return;

                        GenerarEventoContactoActivity.mSDGLlCanvas05 = null;
                    }
                }

        }

        /**
         * Encodes the first child of the canvas layout as Base64 PNG text, or returns "" when the
         * view has no drawing cache.
         */
        private String getBase64(LinearLayout canvasLayout) {

            String encoded = "";

            View view = canvasLayout.getChildAt(0);

            view.setDrawingCacheEnabled(true);
            if(view.getDrawingCache() == null)
                return "";
            // The cached bitmap is copied because disabling the cache on the next line releases
            // it.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());

            view.setDrawingCacheEnabled(false);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG,100,stream);
            encoded = Base64.encodeToString(stream.toByteArray(), Base64.NO_WRAP);
            return encoded;
        }

        /**
         * Uploads one signature named by its number, so 2 becomes "firma02.png", and returns the
         * updated isSentAdjunto; a reply that is not JSON keeps the flag's previous value.
         */
        private boolean enviarFirma(int nroFirma, String base64){
            JSONObject jsonTotal = new JSONObject();

            publishProgress("Cargando Firma " + String.format("%02d", nroFirma) + " ...");

            String nomArc = "firma" + String.format("%02d", nroFirma) + ".png";

            try {
                jsonTotal.put("ArcBase64", base64);
                jsonTotal.put("NomArc", nomArc);
                System.out.println("######## ADJUNTO ##########");
                System.out.println(nomArc);
                System.out.println("######## ADJUNTO ##########");
            } catch (JSONException e) {
            }

            try {
                jsonTotal.put("Evento", jsonpost);
            } catch (JSONException e) {
            }
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu).codEmp("E1").codGru("G1").username(u).password(p).ten("1").build();

            String cadServidorDocumentos = Sesion.getInstance(context).getServerDocumentosRest();
            String cadWebService = "/AdjuntarDocumentoFTP";
            String url = cadServidorDocumentos + cadWebService;

            sh.generarDocumentoJsonAdj(url, jsonTotal, false, "");
            msgAdjunto = sh.getRpta();


            try {
                System.out.println("##################");
                System.out.println(url);
                System.out.println(jsonTotal.toString());
                System.out.println(jsonpost);
                System.out.println(msgAdjunto);
                System.out.println("##################");
            } catch (Exception ex) {
            }

            try {
                JSONObject jRpta = new JSONObject(msgAdjunto);

                if (jRpta.getString("Estado").equalsIgnoreCase("OK")) {
                    isSentAdjunto = true;
                } else {
                    isSentAdjunto = false;
                }
            } catch (JSONException e) {
                System.out.println("#### ERROR ##############");
                System.out.println(e.getMessage());
                System.out.println("#### ERROR ##############");
            }

            return isSentAdjunto;
        }

        //adjuntamos documento y borramos los temporales si todo fue ok
        private void adjuntarDocumento(String codDoc,String numDoc){
            //subir fotos
            for (BeanAdjunto beanAdjunto : GenerarEventoContactoActivity.lstAdjuntosContactoActivity) {

                // Each attachment is posted alone, with description "Foto NN" and today's date as
                // FecArc.
                int contador = beanAdjunto.getIndex();
                String numero = String.format("%02d", contador);
                String rutaFoto = beanAdjunto.getFullpath();

                try {
                    this.publishProgress("Cargando Foto " + String.format("%02d", contador) + " ...");

                    JSONArray arrAdj = new JSONArray();

                    // A blank path ends the whole method, so later attachments and the
                    // eliminarAdjuntos call are skipped.
                    if(BOUtil.null2blank(rutaFoto).length() == 0)
                        return;


                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    Date fecha = new Date();

                    JSONObject adj1 = new JSONObject();
                    adj1.put("Almacenar",true);
                    adj1.put("FecArc",dateFormat.format(fecha));
                    adj1.put("DesArc", "Foto " + numero);
                    adj1.put("ArcBase64", BOUtil.getBase64StringV2(BitmapFactory.decodeFile(rutaFoto)));
                    adj1.put("NumArc", contador);
                    adj1.put("NomArc", beanAdjunto.getName());
                    adj1.put("xRutaP", "");
                    adj1.put("xTipAdj", "");
                    adj1.put("FlkObj",true);
                    adj1.put("Relativa",false);

                    arrAdj.put(adj1);

                    JSONObject jsAdjuntos = new JSONObject();

                    jsAdjuntos.put("CodEmp", "E1");
                    jsAdjuntos.put("CodDoc", codDoc);
                    jsAdjuntos.put("NumDoc", numDoc);
                    jsAdjuntos.put("lstAdjunto",arrAdj);


                    System.out.println("######## ADJUNTANDO " + numero + " ############");
                    System.out.println(codDoc);
                    System.out.println(numDoc);
                    System.out.println(arrAdj.length());
                    System.out.println("######## ADJUNTANDO " + numero + " ############");

                    String cadServerDocumentos = Sesion.getInstance(context).getServerDocumentosRest();
                    String cadWebService = "/adjuntarDocumento";
                    String REST_url_DOC = cadServerDocumentos + cadWebService;
                    // Uses the logged-in user's code and decrypted password rather than the
                    // credentials the other requests use.
                    HttpClient clt = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");
                    // Each upload overwrites the fragment's isSent with that upload's result.
                    isSent = clt.generarDocumentoJsonAdj(REST_url_DOC, jsAdjuntos, false, "");
                    String jsonStr = clt.getRpta();

                    System.out.println("##########");
                    System.out.println(jsonStr);
                    System.out.println("##########");
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // Deletion runs whatever the upload results were.
            eliminarAdjuntos();

        }

        private void eliminarAdjuntos(){
            for (BeanAdjunto beanAdjunto : GenerarEventoContactoActivity.lstAdjuntosContactoActivity) {
                // Only files taken with the camera are deleted; files picked from storage are left
                // in place.
                if(beanAdjunto.isCamera())
                    borrarAdjuntos(beanAdjunto.getFullpath());
            }
        }

        private void borrarAdjuntos(String adj){
            // A path that does not exist or cannot be deleted is ignored without any message.
            try {
                File fdelete = new File(adj);
                if (fdelete.exists()) {
                    fdelete.delete();
                }
            }catch (Exception ex){

            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Closed before any alert so the alert is not hidden behind it.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Uses this task's own snapshot, not the fragment flags, which a later task may
            // already have reset.
            if(enviado && adjuntoEnviado) {

                try {
                    JSONObject obj = new JSONObject(msg);
                    // Even with both flags true, an Estado of "ERROR" in the stored reply shows
                    // its Mensaje and brings the button back.
                    if (obj.getString("Estado").equalsIgnoreCase("ERROR")) {
                        BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
                        enviar.setEnabled(true);
                        enviar.setVisibility(View.VISIBLE);
                    } else {
                        // After a success the button is removed, so this screen cannot send the
                        // same event again.
                        enviar.setEnabled(false);
                        enviar.setVisibility(View.GONE);

                        FormatoImpService formatoImpService = new FormatoImpService(context);
                        // The print reply arrives in the callback as a JSONObject; its text is
                        // parsed again by abrirVisorPDF.
                        formatoImpService.ImprimirDocumento(jsonpost.getString("CodDoc"), jsonpost.getString("NumDoc"), true, (rpta) -> {
                            if (rpta != null) {
                                try {
                                    JSONObject jPDF = (JSONObject) rpta;
                                    mostrarPDF(true, jPDF.toString(), sCelAne);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    BOUtil.alertView(getContext(), "Validar", "Ocurrio un error al consumir el servicio de impresión.");
                                }
                            } else {
                                // Without a print reply, the event's own Estado and Mensaje are
                                // shown instead.
                                try {
                                    BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
                                } catch (JSONException e) {

                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    // A reply that is not JSON is shown as raw text and the button is restored.
                    BOUtil.alertView(getContext(), "Error", msg);
                }
            }else
            {
                enviar.setEnabled(true);
                enviar.setVisibility(View.VISIBLE);
                // When the event failed only its alert is shown, otherwise the attachment alert is
                // shown. Replies that are not JSON are shown as raw text.
                if(!enviado) {
                    try {
                        JSONObject obj = new JSONObject(msg);
                        BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
                    } catch (JSONException e) {
                        BOUtil.alertView(getContext(), "Error", msg);
                        e.printStackTrace();
                    }
                }
                // Reached only when the event was created but an attachment or signature failed.
                if(enviado && !adjuntoEnviado) {
                    try {
                        JSONObject obj = new JSONObject(msgAdjunto);
                        BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
                    } catch (JSONException e) {
                        BOUtil.alertView(getContext(), "Error", msgAdjunto);
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * File name up to its first dot, so "OS-123.pdf" gives "OS-123"; the share, open and WhatsApp
     * actions use it as the name.
     */
    public String sNombrePDF;
    /**
     * With isPDF set, a non-null sPDF opens the viewer; otherwise sPDF is read as a JSON reply
     * whose Estado and Mensaje are shown.
     */
    @Override
    public void mostrarPDF(boolean isPDF,String sPDF,String sCelAne) throws JSONException {
        /**** Impresion PDF Generada en el WebService ****/
        if(isPDF){

            if (sPDF != null) {
                abrirVisorPDF(sPDF,false,sCelAne);
            }
        }else{
            JSONObject obj = BOUtil.stringToJson(sPDF);
            try {
                BOUtil.alertView(this.getContext(),obj.getString("Estado"), obj.getString("Mensaje"));
            }catch (JSONException e){
                BOUtil.alertView(this.getContext(),"Error..", e.getMessage());
            }catch (NullPointerException ex){
                // A NullPointerException while reading obj shows the raw sPDF text instead.
                BOUtil.alertView(this.getContext(),"Error.", sPDF);
            }
        }
    }

    /**
     * Expects a JSON reply with FileB64 and Filename, plus FileB64Txt for the printer; a missing
     * FileB64 or Filename throws before the dialog appears.
     */
    private void abrirVisorPDF(String pdf,boolean pdfAdicional,String sCelAne) throws JSONException {
        dialogModal = new AlertDialog.Builder(getContext());
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        View alertLayout = getLayoutInflater().inflate(R.layout.pdf_viewer_doc_paq, null);
        PDFView pdfView = alertLayout.findViewById(R.id.pdfView);
        Button btnShare = alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        Button btnOpen = alertLayout.findViewById(R.id.btnOpen);
        Button btnImprimir = alertLayout.findViewById(R.id.btnImprimir);
        Button btnEnviar = alertLayout.findViewById(R.id.btnEnviar);

        JSONObject oPDF = new JSONObject(pdf);

        // Decoded once, and the same bytes feed the viewer, WhatsApp, share and open.
        byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);
        String nombrePDF = oPDF.getString("Filename");

        // The dot is escaped because split takes a regular expression, and "a.b.pdf" gives "a".
        String[] fields = nombrePDF.split("\\.");

        sNombrePDF = fields[0];

        pdfView.fromBytes(decodedString).load();


        dialogModal.setView(alertLayout);
        dialogModalPDF = dialogModal.create();


        dialogModalPDF.show();


        // Full screen width and 98% of the height, so a 1080x2000 display gives 1080x1960.
        int xwidth = getResources().getDisplayMetrics().widthPixels  * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels*0.98);

        btnCerrar.setOnClickListener((view)->{
            dialogModalPDF.cancel();
        });

        // The text version is decoded only on tap, then turned into a String with the platform
        // default charset; a missing key is only logged.
        btnImprimir.setOnClickListener((view)->{
            try {
                byte[] decodedString2 = android.util.Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);
                PrinterService.printFormatoTXT(getContext(), new String(decodedString2));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        btnEnviar.setOnClickListener((view)->{
            // Sends to the anexo phone read by the task, which may be "".
            WhatsappService.sendFile(getContext(),decodedString,sNombrePDF,sCelAne);
        });

        btnShare.setOnClickListener((view)-> {
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            //write the bytes in file
            try {
                File oldFile = new File(sNombrePDF);
                oldFile.delete();
                // createTempFile adds a random part between the prefix and ".PDF", so each tap
                // writes a new file in Downloads; a prefix shorter than three characters throws
                // IllegalArgumentException, which is shown in the alert.
                File tempFile = File.createTempFile(sNombrePDF, ".PDF", storageDir);
                OutputStream os = new FileOutputStream(tempFile);
                os.write(decodedString);
                os.close();

                // A builder with no detections set produces an empty VM policy, which replaces any
                // StrictMode VM checks from then on.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                // The authority in BOUtil.SDGFileProvider must match a provider declared in the
                // manifest, or getUriForFile throws.
                Uri mUri = FileProvider.getUriForFile(getContext(), BOUtil.SDGFileProvider, tempFile);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                shareIntent.setType("application/pdf");
                startActivity(Intent.createChooser(shareIntent, "Compartir"));
            } catch (Exception e) {
                BOUtil.alertView(getContext(),"Error",e.getMessage());
                e.printStackTrace();
            }
        });

        btnOpen.setOnClickListener(view -> {
            //write the bytes in file
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            try {
                File oldFile = new File(storageDir + "/" + sNombrePDF + ".PDF");
                oldFile.delete();

                File tempFile = File.createTempFile(""+sNombrePDF, ".PDF", storageDir);
                OutputStream os = new FileOutputStream(tempFile);
                os.write(decodedString);
                os.close();

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                //Abrimos el archivo que se genero en el dispositivo
                Uri mUri = FileProvider.getUriForFile(getContext(), BOUtil.SDGFileProvider, tempFile);

                // Opens the same bytes, written again to a new file in Downloads, in whatever app
                // handles PDFs.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(mUri, "application/pdf");

                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });


        // Called after show() so the size applies to the window that now exists.
        dialogModalPDF.getWindow().setLayout(xwidth, xheight);
    }


}
