/*
 * Reservation screen that holds a start/end date range, shows it with the span between the two
 * dates, and posts one event per distinct document number to the documents REST service. The date
 * range lives in the static fields BOUtil.calDateFrom and BOUtil.calDateTo, and settearFechaHasta
 * must run after either one changes so the labels and the title stay in step. On send,
 * ejecutarEvento turns each document into a JSON payload and hands it to
 * PostFrmActualizaUbicacionPaquete. That task adds the attachments and posts the payload. On
 * success it asks for the printed format and opens abrirVisorPDF with print, WhatsApp, share and
 * open actions.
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import com.dravoza.sidigeerp.bean.MovPaq;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.Paquetes;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reuses the inherited form (comment, detail, responsible fields, selections, the send button
 * `enviar`) and replaces the hour-based timing with a date range bounded by the package's total
 * quantity in days.
 */
public class MarcasFragmentReserva extends MarcasFragment {

    /**
     * Button owned by the hosting screen. When present it becomes the inherited `enviar`, which
     * every validation path and the async task disable, hide or restore.
     */
    private Button btnEnviar;
    private TextView titulo;
    /**
     * Four-line days/hours/minutes/seconds span. It is looked up again in settearFechaHasta if
     * that runs before onCreateView has assigned it.
     */
    private TextView lbl_diff;
    private android.app.AlertDialog.Builder dialogModal;
    /**
     * Kept as a field so the close button's lambda can cancel the same dialog that was created and
     * resized in abrirVisorPDF.
     */
    private android.app.AlertDialog dialogModalPDF;
    /**
     * Base name of the generated PDF: the text before the first dot of the server's Filename, so
     * "Reserva.v2.pdf" gives "Reserva". It is shared by the WhatsApp, share and open actions.
     */
    public String sNombrePDF;

    /**
     * `titulo` is written by settearFechaHasta without a null check, so it must be non-null.
     * `btnEnviar` may be null, in which case no send handler is attached here.
     */
    public MarcasFragmentReserva(Button btnEnviar, TextView titulo){
        this.btnEnviar = btnEnviar;
        this.titulo = titulo;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_event_reservas, container, false);


        setForm();

        blockAddHours = true;




        // The document name comes from the "__INFO_DOCUMENTO__" parameter of the selected items
        // and is shown read-only: a null input type plus no focus means the keyboard never opens
        // for it.
        EditText edt_nombre_documento = (EditText)view.findViewById(R.id.edt_nombre_documento);
        edt_nombre_documento.setText(BOUtil.null2blank(BOUtil.buscarParamDoc("__INFO_DOCUMENTO__", selectedItems, listOfcampos)));
        edt_nombre_documento.setInputType(InputType.TYPE_NULL);
        edt_nombre_documento.setFocusableInTouchMode(false);
        edt_nombre_documento.setFocusable(false);

        Button enviarDef = (Button)view.findViewById(R.id.enviar);
        Button updateDef = (Button)view.findViewById(R.id.update);
        TextView lbl_hour = (TextView)view.findViewById(R.id.lbl_hour);
        lbl_diff = (TextView)view.findViewById(R.id.lbl_diff);
        ImageButton btn_remove = (ImageButton)view.findViewById(R.id.btn_remove);
        ImageButton btn_add = (ImageButton)view.findViewById(R.id.btn_add);
        EditText edt_hour = (EditText)view.findViewById(R.id.edt_hour);



        // The inherited hour controls and the layout's own send/update buttons are hidden.
        // Submission goes only through the button supplied by the host.
        lbl_hour.setVisibility(View.GONE);;
        btn_remove.setVisibility(View.GONE);
        btn_add.setVisibility(View.GONE);
        edt_hour.setVisibility(View.GONE);
        enviarDef.setVisibility(View.GONE);
        updateDef.setVisibility(View.GONE);

        Button btn_desde = (Button)view.findViewById(R.id.btn_desde);
        Button btn_hasta = (Button)view.findViewById(R.id.btn_hasta);

        btn_desde.setOnClickListener(v -> actionClickFrom());

        btn_hasta.setOnClickListener(v -> actionClickTo());



        // Assigning `enviar` here matters because ejecutarEvento and the async task toggle
        // `enviar`, not `btnEnviar`.
        if(this.btnEnviar != null) {
            this.btnEnviar.setOnClickListener(v -> ejecutarEvento());
            enviar  = this.btnEnviar;
        }


        // Fills the from/to labels, the span and the title on first display, defaulting the range
        // when no dates are stored yet.
        settearFechaHasta();

        return view;
    }

    /**
     * Left empty so the base class's hour arithmetic has no effect on this screen. The range
     * changes only through the date callbacks below.
     */
    @Override
    protected void calcularHora(Double sumarHora, Boolean actuaHora) {

    }

    @Override
    protected void postFromDate(Calendar cal) {
        // A null pick is ignored. A new start clears the end so that settearFechaHasta recomputes
        // it as start plus the package's days, instead of keeping an end that may now fall before
        // the start.
        if(cal != null) {
            BOUtil.calDateFrom = cal;
            BOUtil.calDateTo = null;

            settearFechaHasta();
        }

    }

    @Override
    protected void postToDate(Calendar cal) {
        // Stored as given, including null. A null end makes settearFechaHasta derive it again from
        // the start.
        BOUtil.calDateTo = cal;
        settearFechaHasta();
    }

    @Override
    protected void postOnCreateView() {
        super.postOnCreateView();
        settearFechaHasta();
    }

    /**
     * Normalises the shared range and renders it. The start defaults to now and the end defaults
     * to start plus CanTot days. Both are formatted in the 12-hour pattern, the span is split into
     * units, and the title shows "from / to".
     */
    private void settearFechaHasta(){

        if(BOUtil.calDateFrom == null) {
            BOUtil.calDateFrom = new GregorianCalendar();

        }


        Calendar tiempo = new GregorianCalendar();



        // Derived end example: start 10:00 on some day with CanTot 3 gives 10:00 three days later.
        // intValue truncates, so 2.9 adds 2 days. With no package item or no CanTot the end equals
        // the start and the span is all zeros.
        if(BOUtil.calDateTo == null) {

            tiempo = new GregorianCalendar();
            tiempo.setTime(BOUtil.calDateFrom.getTime());

            if (PaquetesFragment.item != null && PaquetesFragment.item.getCanTot() != null) {
                tiempo.add(Calendar.DAY_OF_MONTH, PaquetesFragment.item.getCanTot().intValue());
            }

            // Stored back into the shared field so later calls and ejecutarEvento see the same end
            // date.
            BOUtil.calDateTo = tiempo;
        }

        tiempo = BOUtil.calDateTo;

        // Pattern "dd/MM/yyyy hh:mm:ss a" is parsed back with the same pattern in ejecutarEvento
        // to build FecCrea, so the two must change together.
        String fechaDesde  = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateFrom.getTimeInMillis());
        String fechaHasta  = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(tiempo.getTimeInMillis());

        fromDate.setText(fechaDesde);
        toDate.setText(fechaHasta);

        // Each unit is taken modulo the next larger one. For example, 93,784,000 ms gives 1 day, 2
        // hours, 3 minutes and 4 seconds. If the end is before the start every part comes out
        // negative, because Java's % keeps the sign.
        long diff = tiempo.getTimeInMillis() - BOUtil.calDateFrom.getTimeInMillis();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);

        if(lbl_diff == null) {
            lbl_diff = (TextView) view.findViewById(R.id.lbl_diff);
        }
        lbl_diff.setText(diffDays + " Dia(s) " + "\n" + diffHours + " Hora(s) " + "\n" + diffMinutes + " Minuto(s) "+ "\n"+ diffSeconds + " Segundo(s)" + "\n");

        titulo.setText(fechaDesde + " / " + fechaHasta);

    }

    /**
     * Builds one Movhis00 per distinct NumDoc, fills it from the form and the shared control
     * fragment, converts it to the service JSON, checks the required keys and starts one upload
     * task per record.
     */
    @Override
    public void ejecutarEvento() {

        // Ignores a second tap within one second of the previous one, using the inherited
        // timestamp mLastBsq.
        if (SystemClock.elapsedRealtime() - mLastBsq < 1000){
            return;
        }
        mLastBsq = SystemClock.elapsedRealtime();

        // The button stays disabled and invisible while the payload is built. Each early return
        // below restores it, and after a launch the async task decides its final state.
        enviar.setEnabled(false);
        enviar.setVisibility(View.INVISIBLE);

        if(numDocs.size() == 0){
            BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [NumDoc] en el registro seleccionado.");
            enviar.setEnabled(true);
            enviar.setVisibility(View.VISIBLE);
            return;
        }

        // The set removes duplicate document numbers, so the same NumDoc is never posted twice.
        // Iteration order is not the order of numDocs.
        Set<String> hashsetDocs = new HashSet<String>(numDocs);

        movhis00List = new ArrayList<>();

        for (String st : hashsetDocs) {

                Movhis00 movuser = new Movhis00();
                movuser = populateMovHis(movuser);

                movuser.setNumDoc(st);
                movuser.setCodRes(usuario.getCodRes());
                movuser.addTicket(ticket);

                movhis00List.add(movuser);
        }

        // Each record gets its own JSON and its own task. A validation `return` inside this loop
        // also skips every remaining record, while records already launched keep running.
        for(Movhis00 m : movhis00List){

            m.setCodEmp("E1");
            m.setDesHis(comentario.getText().toString());
            m.setMemHis(detalle.getText().toString());


            String id_status = "";
            String id_prioridad = "";
            String id_motivo = "";

            // Position 0 of each spinner counts as "no selection" and leaves the code empty. Other
            // positions index the matching list directly, so each list must line up with its
            // spinner's entries.
            if(DatosControlFragment.listMaetabStatus != null && DatosControlFragment.listMaetabStatus.size() >0){
                if(DatosControlFragment.spnStatus.getSelectedItemPosition() >0) {
                    id_status = DatosControlFragment.listMaetabStatus.get(DatosControlFragment.spnStatus.getSelectedItemPosition()).getCodIte();
                }
            }

            if(DatosControlFragment.listMaetabPrioridad != null && DatosControlFragment.listMaetabPrioridad.size() >0){
                if(DatosControlFragment.spnPrioridad.getSelectedItemPosition() >0) {
                    id_prioridad = DatosControlFragment.listMaetabPrioridad.get(DatosControlFragment.spnPrioridad.getSelectedItemPosition()).getCodIte();
                }
            }

            if(DatosControlFragment.listMaetabMotivo != null && DatosControlFragment.listMaetabMotivo.size() >0){
                if(DatosControlFragment.spnMotivo.getSelectedItemPosition() >0) {
                    id_motivo = DatosControlFragment.listMaetabMotivo.get(DatosControlFragment.spnMotivo.getSelectedItemPosition()).getCodIte();
                }
            }

            m.setxTipEst(id_status);
            m.setxTipPri(id_prioridad);
            m.setxTipEstDet(id_motivo);

            m.setGeoLat(getCoordinates()[0]);
            boolean isSello = false;
            if(DatosControlFragment.vistoBueno != null) {
                isSello = DatosControlFragment.vistoBueno.isChecked();
            }


            // On form FRM06 the form's own approval checkbox replaces the value from the control
            // fragment.
            if(TabDocListActivity.selectedForm != null && TabDocListActivity.selectedForm.equalsIgnoreCase("FRM06")){
                isSello = chkVistoBuenoFrm06.isChecked();
            }


            m.setSello(isSello ? 1:0);

            // An empty progress field becomes 0. Non-numeric text throws NumberFormatException,
            // which the JSONException handler below does not catch.
            if(DatosControlFragment.avance != null){
                String avance = DatosControlFragment.avance.getText().toString();
                m.setPorAva(Long.parseLong(avance.equals("") ? "0":avance));
            }

            if(DatosControlFragment.Num1 != null){
                m.setNum1(Double.parseDouble(DatosControlFragment.Num1.getText().toString().equals("") ? "0.0":DatosControlFragment.Num1.getText().toString()));
                m.setFecIniPro(DatosControlFragment.fromDate.getText().toString());
                m.setFecFinPro(DatosControlFragment.toDate.getText().toString());
            }



            m.setGeoLon(getCoordinates()[1]);

            // Creation and modification dates take the range labels, which are in the 12-hour
            // "dd/MM/yyyy hh:mm:ss a" format.
            m.setFecCrea(fromDate.getText().toString());
            m.setMod2(toDate.getText().toString());

            Boolean flkMig= false;
            m.setFlkMig(flkMig);

            Date fecha = new Date();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            String fecHis = dateFormat.format(fecha);

            // The system time is used only when the end-date label is empty. After
            // settearFechaHasta has run, that label holds the end date.
            if(BOUtil.null2blank(toDate.getText().toString()).length() == 0) {
                m.setFecHis(fecHis);//Fecha Sistema
            } else {
                m.setFecHis(toDate.getText().toString()); //Fecha Seleccionado
            }


            JSONObject j = null;

            try {
                j = new JSONObject();

                JSONObject oPaquete = new JSONObject();
                oPaquete.put("idPaq", "");
                if(PaquetesFragment.item != null){

                    Articulos ar = PaquetesFragment.item.getArtOrigen();
                    if(ar.getLstPaq() != null){
                        if(ar.getLstPaq().size() > 0){
                            Paquetes p = ar.getLstPaq().get(0);

                            oPaquete.put("idPaq", p.getIdPaq());
                        }
                    }
                }

                // A location is mandatory. A blank idUbi alerts, restores the button and stops
                // this and all later records.
                j.put("idUbi", BOUtil.idUbi);


                if(BOUtil.null2blank(j.getString("idUbi")).length() == 0){
                    BOUtil.alertView(getContext(), "Error", "No se ha seleccionado una ubicación.");
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    return;
                }

                // Temporary key/value pairs are copied in before the fixed keys, so any later put
                // with the same key (CodEmp, CodDoc, NumDoc, NumIte and so on) overwrites them.
                for (Map.Entry<String, String> entry : BOUtil.json_temporal.entrySet()) {
                    j.put(entry.getKey(), entry.getValue());
                }

                // Array made of the location id followed by eight zeros, nine entries in all.
                JSONArray jarray = new JSONArray();
                jarray.put(BOUtil.idUbi);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);
                jarray.put(0);

                j.put("Num", jarray);

                j.put("FlaConHor","true");
                j.put("CodEmp",m.getCodEmp());
                j.put("CodDoc",m.getCodDoc());
                j.put("NumDoc",m.getNumDoc());

                // Item numbers are zero-padded to two digits, so "7" becomes "07" and "12" stays
                // "12". An empty value stays empty, and non-numeric text throws
                // NumberFormatException.
                j.put("NumIte", !"".equals(m.getNumIte()) ?  String.format("%02d", Integer.valueOf(m.getNumIte())) :"");
                j.put("NumIte1", !"".equals(m.getNumIte1()) ?  String.format("%02d", Integer.valueOf(m.getNumIte1())):"");

                // DesHis receives the matched package id from getIdPaqSeleccionado, not the
                // comment text already stored on the record.
                j.put("DesHis", getIdPaqSeleccionado());
                j.put("MemHis", m.getMemHis());


                // The event type is the document code with the selected event button's code
                // appended.
                j.put("TipEve",m.getCodDoc() + TabDocListActivity.selectedEventButton);
                j.put("CodAne",m.getCodAne());

                // A second-level selection replaces NumIte and clears NumIte1. The third-level
                // block runs afterwards, so its values win when both are selected. Any exception
                // leaves the earlier values untouched.
                try {
                    if (listofSelectedIndexes2.size() > 0) {
                        RowItem d = (RowItem) adapterBusOs2.getItem(listofSelectedIndexes2.get(0));

                        if (d.getDet() != null) {
                            j.put("NumIte", formatItem(d.getDet().getNumIte()));
                            j.put("NumIte1", "");
                        }

                    }
                } catch (Exception e) {
                }

                try {
                    if (listofSelectedIndexes3.size() > 0) {
                        RowItem d = (RowItem) adapterBusOs3.getItem(listofSelectedIndexes3.get(0));

                        if (d.getDet() != null) {
                            j.put("NumIte", formatItem(d.getDet().getNumIte()));
                            j.put("NumIte1", formatItem(d.getDet().getNumIte1()));
                        }

                    }
                } catch (Exception e) {
                }

                // CodRes goes into the JSON only when the responsible field has text. Otherwise
                // the key is present only if the temporary pairs supplied it.
                if(BOUtil.null2blank(edt_responsable.getText().toString()).length() > 0){
                    j.put("CodRes",edt_responsable.getText().toString());
                }

                j.put("CodAne1",BOUtil.null2blank(edt_responsable02.getText().toString()));

                // The 12-hour creation label is converted to 24-hour "yyyy-MM-dd HH:mm:ss", so
                // "…02:30:00 PM" becomes "…14:30:00". The same string is also used for FecIniPro.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dFecCrea = BOUtil.strTodate(m.getFecCrea(),"dd/MM/yyyy hh:mm:ss a");
                Calendar calCrea = new GregorianCalendar();
                calCrea.setTime(dFecCrea);

                String sFecCrea = sdf.format(calCrea.getTime());

                j.put("FecCrea",sFecCrea);
                Date d = BOUtil.strTodate(m.getMod2(),"dd/MM/yyyy HH:mm:ss");

                Calendar cal = new GregorianCalendar();
                cal.setTime(d);

                String mod2 = sdf.format(cal.getTime());

                // Mod2, FecHis and FecFinPro pass through BOUtil.fecha2ISO. FecIniPro and
                // FecFinPro are therefore taken from this fragment's range, not from the control
                // fragment values set on the record earlier.
                j.put("Mod2",BOUtil.fecha2ISO(m.getMod2()));

                j.put("FecHis",BOUtil.fecha2ISO(m.getFecHis()));

                j.put("FecIniPro",sFecCrea);
                j.put("FecFinPro",BOUtil.fecha2ISO(m.getMod2()));

                // Sello is sent as the string "true" or "false" derived from the 0/1 flag.
                j.put("Sello", String.valueOf(m.getSello()).equals("0") ? "false":"true");

                // Location, priority, status, reason and progress are grouped under the nested
                // "adicional" object.
                JSONObject adicional = new JSONObject();

                adicional.put("GeoLat", m.getGeoLat());
                adicional.put("GeoLon", m.getGeoLon());
                adicional.put("xTipPri", m.getxTipPri());
                adicional.put("xTipEst", m.getxTipEst());
                adicional.put("xTipEstDet", m.getxTipEstDet());
                adicional.put("PorAva",m.getPorAva());

                j.put("adicional",adicional);



                j.put("lstTicket", m.getTickets());
                j.remove("lstTicket");

                // Blank tickets are dropped, and lstTicket is left out entirely when none remain.
                JSONArray array_tickets = new JSONArray();
                for(String tickets : m.getTickets()){
                    if(tickets.trim().length() > 0) {
                        array_tickets.put(tickets);
                    }
                }
                if(array_tickets.length() > 0) {
                    j.put("lstTicket", array_tickets);
                }


                // These checks run on the final JSON, after the overrides above. getString throws
                // JSONException for a missing key, and that lands in the catch below, which only
                // logs it.
                if(BOUtil.null2blank(j.optString("CodDoc")).length() == 0){

                    BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [CodDoc] en el registro seleccionado.");

                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    return;
                }

                if(BOUtil.null2blank(j.getString("NumDoc")).length() == 0){

                    BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [NumDoc] en el registro seleccionado.");

                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    return;
                }

                if(BOUtil.null2blank(j.getString("NumIte")).length() == 0){

                    BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [NumIte] en el registro seleccionado.");

                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    return;
                }

                // Each launch is independent. The button's final state is set by whichever task
                // finishes, in onPostExecute.
                new PostFrmActualizaUbicacionPaquete(getContext(), j).execute();


            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Inflates a detached row template for each package of the item's source article. For every
     * movement with a positive quantity it finds the row whose IdPaq matches, writes the quantity
     * into it and ticks it. It returns the IdPaq of the last match, or "" when there is no item,
     * no packages or no positive match.
     */
    private String getIdPaqSeleccionado() {
        String idPaq = "";
        if(PaquetesFragment.item != null){

            List<BeanDocAgrupado> lstContainerPaq = new ArrayList<>();
            int contador = 0;

            Articulos ar = PaquetesFragment.item.getArtOrigen();
            if(ar.getLstPaq() != null){
                if(ar.getLstPaq().size() > 0) {
                    for(int i=0; i < ar.getLstPaq().size();i++) {

                        final Paquetes paq = ar.getLstPaq().get(i);

                        final BeanItemDocAgrupado item = new BeanItemDocAgrupado();
                        item.setObj(paq);

                        final LinearLayout template = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_item_paquete, null, false);
                        int mCount = template.getChildCount();

                        for(int z = 0; z <mCount; z++) {
                            View mChild = template.getChildAt(z);

                            // Child views are recognised by substrings of their runtime class
                            // name, so a view whose class name contains several keys goes through
                            // every matching branch.
                            if(mChild.getClass().getName().contains("LinearLayout")) {

                                LinearLayout t = (LinearLayout) mChild;
                                int mCount2 = t.getChildCount();
                                for (int y = 0; y < mCount2; y++) {
                                    View mChild2 = t.getChildAt(y);
                                    if(mChild2.getClass().getName().contains("TextView")){
                                        // Inner rows are matched by resource entry name: tvDesArt
                                        // shows the IdPaq, and tvDesArt1 gets the balance text and
                                        // is then hidden. getResourceEntryName throws
                                        // Resources.NotFoundException for a child without an id.
                                        if(mChild2.getResources().getResourceEntryName(mChild2.getId()).equalsIgnoreCase("tvDesArt")) {
                                            String sDesArt = paq.getIdPaq();
                                            ((TextView) mChild2).setText(sDesArt);
                                        } if(mChild2.getResources().getResourceEntryName(mChild2.getId()).equalsIgnoreCase("tvDesArt1")) {
                                            String sDesArt1 = " Saldo : "+ paq.getSaldo();
                                            ((TextView) mChild2).setText(sDesArt1);
                                            ((TextView) mChild2).setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }

                            if(mChild.getClass().getName().contains("TextView")){
                                String sDesArt = paq.getIdPaq();
                                ((TextView)mChild).setText(sDesArt);
                            }
                            // The edit field is filled with its child index, and its reference is
                            // kept in the item.
                            if(mChild.getClass().getName().contains("EditText")){
                                ((EditText)mChild).setText("" + z);

                                item.setCantidad(((EditText)mChild));
                            }

                            // The button text is set to "0", which is never blank, so the text
                            // check in the matching loop below always passes for these rows.
                            if(mChild.getClass().getName().contains("Button")){
                                String sCantidad = "0";
                                ((Button)mChild).setText(sCantidad);

                                item.setCantot(sCantidad);
                                item.setBtn(((Button)mChild));
                            }

                            if(mChild.getClass().getName().contains("CheckBox")){
                                CheckBox btb = ((CheckBox)mChild);
                                btb.setOnCheckedChangeListener(
                                        new CompoundButton.OnCheckedChangeListener() {
                                            public void onCheckedChanged(CompoundButton buttonView,
                                                                         boolean isChecked) {
                                            }
                                        });
                                item.setCkbox(((CheckBox)mChild));
                            }

                        }


                        item.setTemplate(template);


                        // Each package is wrapped in its own group holding a single item, which is
                        // why the matching loop always reads getLstDet().get(0).
                        BeanDocAgrupado bCfg = new BeanDocAgrupado();

                        List<BeanItemDocAgrupado> lstck = new ArrayList<>();
                        lstck.add(item);
                        bCfg.setLstDet(lstck);
                        lstContainerPaq.add(bCfg);

                        contador ++;
                    }
                }
            }

            if(PaquetesFragment.item.getLstMovPaq() != null){

                for(int k=0; k<PaquetesFragment.item.getLstMovPaq().size();k++) {

                    MovPaq p = PaquetesFragment.item.getLstMovPaq().get(k);
                    // Only movements whose CanTot is above zero are matched. The break ends the
                    // search for the current movement only, so a later movement can replace idPaq.
                    if(BOUtil.null2blank(p.getCanTot()) > 0) {
                        Double cantot = p.getCanTot();

                        if(cantot > 0){
                            for(int s = 0; s < lstContainerPaq.size();s++) {

                                String sText = lstContainerPaq.get(s).getLstDet().get(0).getBtn().getText().toString();

                                if(BOUtil.null2blank(sText).length() > 0){

                                    Paquetes pq = (Paquetes) lstContainerPaq.get(s).getLstDet().get(0).getObj();
                                    if(p.getIdPaq().equalsIgnoreCase(pq.getIdPaq())){
                                        lstContainerPaq.get(s).getLstDet().get(0).getBtn().setText("" + p.getCanTot());
                                        lstContainerPaq.get(s).getLstDet().get(0).getCkbox().setChecked(p.getCanTot() > 0 ? true:false);

                                        idPaq = pq.getIdPaq();
                                        break;
                                    }
                                }
                            }
                        }
                    }

                }

            }

        }



        return idPaq;
    }

    /**
     * With isPdf set, non-null JSON opens the viewer and null does nothing. Otherwise sPDF is read
     * as a status message with Estado and Mensaje. A JSON error shows its message, and a
     * NullPointerException shows the raw text.
     */
    @Override
    public void mostrarPDF(boolean isPdf, String sPDF, String sCelAne) throws JSONException {
        if(isPdf){
            if(sPDF != null) {

                abrirVisorPDF(sPDF, false, sCelAne);

            }
        }else{

            JSONObject obj = BOUtil.stringToJson(sPDF);

            try {

                BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));

            } catch (JSONException ex) {

                BOUtil.alertView(getContext(),"Error..", ex.getMessage());

            } catch (NullPointerException ex) {

                BOUtil.alertView(getContext(),"Error.", sPDF);
            }
        }
    }

    /**
     * Expects JSON with FileB64 and Filename, plus FileB64Txt for printing. The PDF bytes are
     * decoded once and shared by the view, send, share and open actions.
     */
    private void abrirVisorPDF(String pdf, boolean pdfAdicional, String sCelAne) throws JSONException {

        dialogModal = new AlertDialog.Builder(getContext());
        dialogModal.setTitle(null); // null para ninguna
        dialogModal.setCancelable(true);

        View alertLayout = getLayoutInflater().inflate(R.layout.pdf_viewer_doc_paq, null);
        final PDFView pdfView = alertLayout.findViewById(R.id.pdfView);

        final Button btnShare = alertLayout.findViewById(R.id.btnShare);
        final Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
        final Button btnOpen = alertLayout.findViewById(R.id.btnOpen);
        final Button btnImprimir = alertLayout.findViewById(R.id.btnImprimir);
        final Button btnEnviar = alertLayout.findViewById(R.id.btnEnviar);

        final JSONObject oPDF = new JSONObject(pdf);

        byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);

        String [] fields = oPDF.getString("Filename").split("\\.");

        sNombrePDF = fields [0];

        pdfView.fromBytes(decodedString).load();


        dialogModal.setView(alertLayout);
        dialogModalPDF = dialogModal.create();
        dialogModalPDF.show();

        // Full screen width and 98% of the height, so 2000 px becomes 1960. The size is applied at
        // the end, after show().
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        btnCerrar.setOnClickListener(v -> dialogModalPDF.cancel());
        // The text version is decoded and passed as a string to the Bluetooth printer service. A
        // missing FileB64Txt key is only logged.
        btnImprimir.setOnClickListener(v -> {
            try {
                byte[] decodedString1 = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);
                PrinterService.printFormatoTXT(getContext(), new String(decodedString1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // Sends the decoded PDF bytes under the base name to the phone number read by the task's
        // leerAnexo.
        btnEnviar.setOnClickListener(v -> {
            WhatsappService.sendFile(getContext(),decodedString,sNombrePDF,sCelAne);
        });

        // Writes the PDF into the public Downloads folder and shares it through the FileProvider
        // authority BOUtil.SDGFileProvider. createTempFile adds a generated suffix, so each tap
        // creates a new file. It also needs a prefix of at least three characters or it throws
        // IllegalArgumentException, which this catch turns into an alert.
        btnShare.setOnClickListener(view -> {

            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            try {

                File file1 = new File(sNombrePDF);

                file1.delete();

                File file = File.createTempFile(sNombrePDF, ".PDF", storageDir);
                OutputStream os;
                os = new FileOutputStream(file);
                os.write(decodedString);
                os.close();

                // A VmPolicy built from an empty Builder enables no checks, and it replaces the
                // process-wide policy.
                StrictMode.VmPolicy.Builder builder3 = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder3.build());

                Uri mUri = FileProvider.getUriForFile(getContext(), BOUtil.SDGFileProvider, file);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);

                shareIntent.setType("application/pdf");
                startActivity(Intent.createChooser(shareIntent, "Compartir"));

            } catch (Exception ex) {

                BOUtil.alertView(getContext(), "Error", ex.getMessage());
                ex.printStackTrace();
            }
        });

        // Same write as the share action, but opens the file with ACTION_VIEW. Only IOException is
        // caught here, so an IllegalArgumentException from a short name or a FileProvider error
        // propagates out of the click handler.
        btnOpen.setOnClickListener(view -> {

            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

            try {

                File file1 = new File(storageDir + "/" + sNombrePDF + ".PDF");

                file1.delete();

                File file = File.createTempFile("" + sNombrePDF+ "", ".PDF", storageDir);
                OutputStream os;
                os = new FileOutputStream(file);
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
        });

        dialogModalPDF.getWindow().setLayout(xwidth, xheight);

    }

    /**
     * Background upload of one event payload. It adds the photo, the two file attachments and the
     * signature, posts to "/newevent", reads the annex phone on success, and then restores the
     * button or moves on to printing on the UI thread.
     */
    protected class PostFrmActualizaUbicacionPaquete extends AsyncTask<Void, Void, Void> {
        private Context context;
        private JSONObject jsonpost;
        private ProgressDialog dialog;
        /**
         * Written in doInBackground and read in onPostExecute: the raw server reply, the success
         * flag and the annex phone number.
         */
        private String msg = "";
        private boolean isSent = false;
        private String sCelAne = "";


        /**
         * The progress dialog is created with the caller's context, so the constructor must run on
         * the UI thread.
         */
        PostFrmActualizaUbicacionPaquete(Context context, JSONObject jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.dialog = new ProgressDialog(this.context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }


        /**
         * Pads to two digits: 7 becomes "07" and 12 stays "12".
         */
        private String leadingZero(int dateParam) {
            return dateParam < 10 ? "0" + dateParam : dateParam + "";
        }


        /**
         * Today's date as dd/MM/yyyy, used as FecArc for the photo and the signature. The two file
         * attachments use "yyyy-MM-dd HH:mm:ss" instead.
         */
        private String getDate() {

            Calendar calendar = Calendar.getInstance();
            String now = leadingZero(calendar.get(Calendar.DAY_OF_MONTH)) + "/"
                    + leadingZero((calendar.get(Calendar.MONTH) + 1)) + "/"
                    + calendar.get(Calendar.YEAR);
            return now;
        }

        /**
         * Runs on the background thread and only after a successful post. Before that, sCelAne
         * stays "".
         */
        private void leerAnexo() {
            sCelAne = AnexoService.leerCelAne(context, PaquetesFragment.movCab.getCodAne());

        }


        @Override
        protected Void doInBackground(Void... params) {

            try {

                // One timestamp shared by both file attachments, so they carry the same FecArc.
                Date fecha = new Date();
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                JSONArray lstAdj = new JSONArray();

                JSONObject oAdj;

                // The photo entry is added whenever fotoCad64 is non-empty, with it as ArcBase64.
                if(GenEveActivity.fotoCad64.length() > 0) {
                    oAdj = new JSONObject();
                    oAdj.put("Almacenar", true);
                    oAdj.put("FecArc", getDate());
                    oAdj.put("DesArc", "Foto");
                    oAdj.put("ArcBase64", GenEveActivity.fotoCad64);
                    oAdj.put("NomArc", "foto.png");
                    oAdj.put("xRutaP", "");
                    oAdj.put("FlkObj", true);
                    oAdj.put("xTipAdj","");
                    oAdj.put("Relativa", false);

                    lstAdj.put(oAdj);
                }

                // Files are decoded and re-encoded as JPEG at quality 85, then Base64 without line
                // breaks. If decoding fails the bitmap is null, the stream stays empty, the string
                // is "" and the attachment is skipped. The name suffix comes from the inherited
                // extensionAdjunto.
                if(GenerarEventoActivity.currentPhotoPath1.length() > 0) {

                    File imgFile = new  File(GenerarEventoActivity.currentPhotoPath1);



                    String base64Image = "";

                    if(imgFile.exists() && imgFile.length() > 0){
                        Bitmap bm = BitmapFactory.decodeFile(GenerarEventoActivity.currentPhotoPath1);
                        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                        if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                        base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
                    }

                    if(BOUtil.null2blank(base64Image).length() > 0){
                        oAdj = new JSONObject();
                        oAdj.put("Almacenar", true);
                        oAdj.put("FecArc", dateFormat.format(fecha));
                        oAdj.put("DesArc", "ADjunto 01");
                        oAdj.put("ArcBase64", base64Image);
                        oAdj.put("NomArc", "Adjunto01" + extensionAdjunto);
                        oAdj.put("NumArc", "1");

                        oAdj.put("xTipAdj","");
                        oAdj.put("FlkObj", true);
                        oAdj.put("Relativa", false);
                        lstAdj.put(oAdj);
                    }
                }

                if(GenerarEventoActivity.currentPhotoPath2.length() > 0) {
                    File imgFile = new  File(GenerarEventoActivity.currentPhotoPath2);

                    String base64Image = "";

                    if(imgFile.exists() && imgFile.length() > 0){
                        Bitmap bm = BitmapFactory.decodeFile(GenerarEventoActivity.currentPhotoPath2);
                        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                        if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                        base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
                    }

                    if(BOUtil.null2blank(base64Image).length() > 0){
                        oAdj = new JSONObject();
                        oAdj.put("Almacenar", true);
                        oAdj.put("FecArc", dateFormat.format(fecha));
                        oAdj.put("DesArc", "Adjunto 02");
                        oAdj.put("ArcBase64", base64Image);
                        oAdj.put("NomArc", "Adjunto02" + extensionAdjunto);
                        oAdj.put("NumArc", "2");
                        oAdj.put("xTipAdj","");
                        oAdj.put("FlkObj", true);
                        oAdj.put("Relativa", false);
                        lstAdj.put(oAdj);
                    }
                }

                if(GenerarEventoActivity.firmaCad64.length() > 0) {
                    oAdj = new JSONObject();
                    oAdj.put("Almacenar", true);
                    oAdj.put("FecArc", getDate());
                    oAdj.put("DesArc", "Firma");
                    oAdj.put("ArcBase64", GenerarEventoActivity.firmaCad64);
                    oAdj.put("NomArc", "firma.png");
                    oAdj.put("xRutaP", "");
                    oAdj.put("FlkObj", true);
                    oAdj.put("xTipAdj","");
                    oAdj.put("Relativa", false);
                    lstAdj.put(oAdj);
                }

                // lstAdjunto is always set, as an empty array when there is nothing to attach,
                // unless a JSONException occurred while building it.
                jsonpost.put("lstAdjunto", lstAdj);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(u)
                    .password(p)
                    .ten("1")
                    .build();
            String url = Sesion.getInstance(context).getServerDocumentosRest() + "/newevent";
            // isSent is the client's success flag. The reply text is kept in both cases, because
            // onPostExecute parses it either way.
            isSent = sh.generarDocumentoJsonAdj(url, jsonpost, false, "");
            msg = sh.getRpta();

            if(isSent) {
                leerAnexo();
            }

            return null;
        }

        /**
         * Closes the progress dialog, then branches. A reply with Estado "ERROR" alerts and
         * restores the button. Any other parsed reply hides the button and asks for the printed
         * document. A reply that cannot be parsed restores the button and shows the raw text.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isSent) {




                try {

                    JSONObject obj = new JSONObject(msg);

                    if(obj.getString("Estado").equalsIgnoreCase("ERROR")){
                        BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));

                        enviar.setEnabled(true);
                        enviar.setVisibility(View.VISIBLE);

                    }else{
                        // On success the button is hidden for good, which blocks resending the
                        // same event.
                        enviar.setEnabled(false);
                        enviar.setVisibility(View.GONE);


                        FormatoImpService formatoImpService = new FormatoImpService(context);
                        // The print service's answer is cast to JSONObject and passed to
                        // mostrarPDF as a string, which abrirVisorPDF parses again. A null answer
                        // shows nothing.
                        formatoImpService.ImprimirDocumento(jsonpost.getString("CodDoc"), jsonpost.getString("NumDoc"), true, rpta -> {
                            if (rpta != null) {
                                try {
                                    JSONObject jPDF = (JSONObject) rpta;
                                    mostrarPDF(true, jPDF.toString(), sCelAne);
                                } catch (JSONException err) {
                                    err.printStackTrace();
                                    BOUtil.alertView(getContext(), "Validar","Ocurrio un error al consumir el servicio de impresión.");
                                }
                            }
                        });
                    }

                } catch (JSONException ex) {
                    ex.printStackTrace();
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    BOUtil.alertView(getContext(), "Error", msg);
                }

            } else {
                // On failure the button is restored first, so the user can retry after reading the
                // alert, whose text is the server's Estado/Mensaje or the raw reply.
                enviar.setEnabled(true);
                enviar.setVisibility(View.VISIBLE);

                try {

                    JSONObject obj = new JSONObject(msg);
                    BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));

                } catch (JSONException ex) {

                    BOUtil.alertView(getContext(), "Error", msg);
                    ex.printStackTrace();
                }

            }

        }
    }
}
