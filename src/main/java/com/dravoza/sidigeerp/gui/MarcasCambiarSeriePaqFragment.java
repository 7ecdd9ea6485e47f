/*
 * Lets the user set a start and end time for the package chosen in PaquetesFragment, posts one
 * "newevent" request per distinct document, then shows the PDF the server returns. onCreateView
 * wires the date buttons and the send button passed in by the caller. The date callbacks store the
 * range in the static BOUtil.calDateFrom and calDateTo, and settearFechaHasta redraws the range
 * and its length. ejecutarEvento builds a JSON body from this form, DatosControlFragment,
 * PaquetesFragment and BOUtil statics, and hands it to PostFrmActualizaUbicacionPaquete, which
 * adds photo and signature attachments off the UI thread and posts it. On success,
 * FormatoImpService leads to mostrarPDF and abrirVisorPDF, whose dialog can print, share, open or
 * send the document.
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reuses the MarcasFragment form, but replaces its hour controls with a date range whose default
 * length comes from the selected item's CanTot.
 */
public class MarcasCambiarSeriePaqFragment extends MarcasFragment {

    /**
     * Label that shows the range length as days, hours, minutes and seconds; settearFechaHasta
     * fills it.
     */
    private TextView lbl_diff;
    /**
     * Builder for the PDF viewer dialog; abrirVisorPDF creates a new one each time it runs.
     */
    private android.app.AlertDialog.Builder dialogModal;
    /**
     * The PDF dialog now showing; the close button cancels it and its window is sized after
     * show().
     */
    private AlertDialog dialogModalPDF;
    /**
     * Base name of the returned PDF, taken from the part of "Filename" before the first dot and
     * used for saved files and for WhatsApp.
     */
    public String sNombrePDF;
    /**
     * Send button supplied through the one-argument constructor; the no-argument constructor
     * leaves it null, so no send listener is attached here.
     */
    private Button btnEnviar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setForm runs right after inflation so the inherited form views exist before this method
        // looks them up.
        view = inflater.inflate(R.layout.fragment_marcas_cambiar_serie_paq, container, false);
        setForm();

        // Inherited flag set before the date range is computed.
        blockAddHours = true;
        // Title has the form "CodDoc - NumDoc - FecDoc", taken from the document header held
        // statically in PaquetesFragment.
        String titulo = PaquetesFragment.movCab.getCodDoc() + " - " + PaquetesFragment.movCab.getNumDoc() + " - " + PaquetesFragment.movCab.getFecDoc();

        EditText edt_nombre_documento = view.findViewById(R.id.edt_nombre_documento);
        edt_nombre_documento.setText(BOUtil.null2blank(titulo));

        // The three calls below make the title read-only: no keyboard and no focus, whether by
        // touch or otherwise.
        edt_nombre_documento.setInputType(InputType.TYPE_NULL);
        edt_nombre_documento.setFocusableInTouchMode(false);
        edt_nombre_documento.setFocusable(false);

        Button enviarDef = view.findViewById(R.id.enviar);
        Button updateDef = view.findViewById(R.id.update);
        TextView lbl_hour = view.findViewById(R.id.lbl_hour);
        lbl_diff = view.findViewById(R.id.lbl_diff);
        ImageButton btn_remove = view.findViewById(R.id.btn_remove);
        ImageButton btn_add = view.findViewById(R.id.btn_add);
        EditText edt_hour = view.findViewById(R.id.edt_hour);

        // The hour controls and the layout's own send and update buttons are hidden, so the only
        // way to send is the button passed in by the caller.
        lbl_hour.setVisibility(View.GONE);
        btn_remove.setVisibility(View.GONE);
        btn_add.setVisibility(View.GONE);
        edt_hour.setVisibility(View.GONE);
        enviarDef.setVisibility(View.GONE);
        updateDef.setVisibility(View.GONE);

        Button btn_desde = view.findViewById(R.id.btn_desde);
        Button btn_hasta = view.findViewById(R.id.btn_hasta);

        btn_desde.setOnClickListener(view -> actionClickFrom());

        btn_hasta.setOnClickListener(view -> actionClickTo());

        // The inherited enviar is pointed at the supplied button, so ejecutarEvento and the async
        // task enable and hide that button.
        if (btnEnviar != null) {
            btnEnviar.setOnClickListener(view -> ejecutarEvento());
            enviar = btnEnviar;
        }

        // Fills the date fields and the length label on first display, using the current time as
        // the start when none is stored yet.
        settearFechaHasta();

        return view;
    }

    /**
     * Empty body, so any base-class call to recompute hours does nothing on this screen.
     */
    @Override
    protected void calcularHora(Double sumarHora, Boolean actuaHora) {

    }

    @Override
    protected void postFromDate(Calendar cal) {
        // A null calendar is ignored. A new start clears the end, so settearFechaHasta sets the
        // end back to start plus CanTot days instead of keeping an old end.
        if (cal != null) {
            BOUtil.calDateFrom = cal;
            BOUtil.calDateTo = null;
            settearFechaHasta();
        }
    }

    @Override
    protected void postToDate(Calendar cal) {
        // Stores the end as given; if it is null, settearFechaHasta computes it again from the
        // start.
        BOUtil.calDateTo = cal;
        settearFechaHasta();
    }

    @Override
    protected void postOnCreateView() {
        super.postOnCreateView();
        settearFechaHasta();
    }

    /**
     * Fills in any missing bound, then writes both dates and the range length. Both the bounds
     * live in static BOUtil fields, so they survive this fragment and are shared with other
     * screens that use them.
     */
    private void settearFechaHasta() {
        if (BOUtil.calDateFrom == null) {
            BOUtil.calDateFrom = new GregorianCalendar();
        }

        Calendar tiempo = new GregorianCalendar();

        // Default end is start plus CanTot whole days; intValue truncates, so a CanTot of 2.7 adds
        // 2 days.
        if (BOUtil.calDateTo == null) {
            tiempo = new GregorianCalendar();
            tiempo.setTime(BOUtil.calDateFrom.getTime());
            tiempo.add(Calendar.DATE, PaquetesFragment.item.getCanTot().intValue());
            BOUtil.calDateTo = tiempo;
        }

        tiempo = BOUtil.calDateTo;

        // 12-hour pattern with an AM/PM marker; ejecutarEvento parses fromDate back with
        // "dd/MM/yyyy hh:mm:ss a", so the two patterns must change together.
        String fechaDesde = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(BOUtil.calDateFrom.getTimeInMillis());
        String fechaHasta = new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(tiempo.getTimeInMillis());

        fromDate.setText(fechaDesde);
        toDate.setText(fechaHasta);

        // Splits the difference in milliseconds into units. Example: 93,784,000 ms gives 93,784 s
        // % 60 = 4 s, 1,563 min % 60 = 3 min, 26 h % 24 = 2 h and 1 day, shown as "1 Dia(s) 2
        // Hora(s) 3 Minuto(s) 4 Segundo(s)".
        long diff = tiempo.getTimeInMillis() - BOUtil.calDateFrom.getTimeInMillis();
        long diffSeconds = diff / 1000 % 60;
        long diffMinutes = diff / (60 * 1000) % 60;
        long diffHours = diff / (60 * 60 * 1000) % 24;
        long diffDays = diff / (24 * 60 * 60 * 1000);
        // Looked up again from the view when the field has not been assigned yet.
        if (lbl_diff == null) {
            lbl_diff = view.findViewById(R.id.lbl_diff);
        }
        lbl_diff.setText(diffDays + " Dia(s) \n" + diffHours + " Hora(s) \n" + diffMinutes + " Minuto(s) \n" + diffSeconds + " Segundo(s)\n");

    }

    @Override
    public void ejecutarEvento() {
        // PREVENIR DEBOUNCING EN EL BOTON
        if (SystemClock.elapsedRealtime() - mLastBsq < 1000){
            return;
        }
        mLastBsq = SystemClock.elapsedRealtime();

        // The button is disabled and hidden while sending; every early return below shows it again
        // so the user can retry.
        enviar.setEnabled(false);
        enviar.setVisibility(View.INVISIBLE);

        // Nothing can be posted without at least one document number.
        if (numDocs.size() == 0) {
            BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [NumDoc] en el registro seleccionado.");
            enviar.setEnabled(true);
            enviar.setVisibility(View.VISIBLE);
            return;
        }

        // Copying into a HashSet drops duplicate document numbers, so each document gets one
        // Movhis00 and one request; the set does not keep the original order.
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

        // Each pass fills one document's record and ends by starting its own async post, so
        // several documents mean several requests running at once.
        for (Movhis00 movhis : movhis00List) {
            movhis.setCodEmp("E1");
            movhis.setDesHis(comentario.getText().toString());
            movhis.setMemHis(detalle.getText().toString());

            String id_status = "";
            String id_prioridad = "";
            String id_motivo = "";
            // Spinner position 0 counts as "no selection" and leaves the code empty; from position
            // 1 on, the code comes from the list item at the same index.
            if (DatosControlFragment.listMaetabStatus != null && DatosControlFragment.listMaetabStatus.size() > 0) {
                if (DatosControlFragment.spnStatus.getSelectedItemPosition() > 0) {
                    id_status = DatosControlFragment.listMaetabStatus.get(DatosControlFragment.spnStatus.getSelectedItemPosition()).getCodIte();
                }
            }

            if (DatosControlFragment.listMaetabPrioridad != null && DatosControlFragment.listMaetabPrioridad.size() > 0) {
                if (DatosControlFragment.spnPrioridad.getSelectedItemPosition() > 0) {
                    id_prioridad = DatosControlFragment.listMaetabPrioridad.get(DatosControlFragment.spnPrioridad.getSelectedItemPosition()).getCodIte();
                }
            }

            if (DatosControlFragment.listMaetabMotivo != null && DatosControlFragment.listMaetabMotivo.size() > 0) {
                if (DatosControlFragment.spnMotivo.getSelectedItemPosition() > 0) {
                    id_motivo = DatosControlFragment.listMaetabMotivo.get(DatosControlFragment.spnMotivo.getSelectedItemPosition()).getCodIte();
                }
            }

            movhis.setxTipEst(id_status);
            movhis.setxTipPri(id_prioridad);
            movhis.setxTipEstDet(id_motivo);
            // Latitude is element 0 and longitude element 1 of the coordinate pair from
            // getCoordinates.
            movhis.setGeoLat(getCoordinates()[0]);

            boolean isSello = false;
            if (DatosControlFragment.vistoBueno != null) {
                isSello = DatosControlFragment.vistoBueno.isChecked();
            }

            // On form FRM06 the value comes from chkVistoBuenoFrm06 and replaces the
            // DatosControlFragment check box.
            if (TabDocListActivity.selectedForm != null) {
                if (TabDocListActivity.selectedForm.equalsIgnoreCase("FRM06")) {
                    isSello = chkVistoBuenoFrm06.isChecked();
                }
            }

            movhis.setSello(isSello ? 1 : 0);

            if (DatosControlFragment.avance != null) {
                String avance = DatosControlFragment.avance.getText().toString();
                // A blank progress field counts as 0.
                movhis.setPorAva(Long.parseLong((avance.equals("") ? "0" : avance)));
            }

            if (DatosControlFragment.Num1 != null) {
                // A blank Num1 counts as 0.0; the process dates are copied only when the
                // DatosControlFragment fields exist.
                movhis.setNum1(Double.parseDouble((DatosControlFragment.Num1.getText().toString().equals("") ? "0.0" : DatosControlFragment.Num1.getText().toString())));
                movhis.setFecIniPro(DatosControlFragment.fromDate.getText().toString());
                movhis.setFecFinPro(DatosControlFragment.toDate.getText().toString());
            }
            movhis.setGeoLon(getCoordinates()[1]);
            // The record carries this screen's range: FecCrea is the start text and Mod2 the end
            // text, in the display format.
            movhis.setFecCrea(fromDate.getText().toString());
            movhis.setMod2(toDate.getText().toString());
            movhis.setFlkMig(false);

            Date fecha = new Date();
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            String fecHis = dateFormat.format(fecha);

            // FecHis is the end date text, or the current time in "yyyy-MM-dd hh:mm:ss a" when
            // that text is empty.
            if (BOUtil.null2blank(toDate.getText().toString()).length() == 0) {
                movhis.setFecHis(fecHis);
            } else {
                movhis.setFecHis(toDate.getText().toString());
            }

            JSONObject json = null;
            JSONObject oPaquete = null;

            try {

                json = new JSONObject();
                oPaquete = new JSONObject();
                // oPaquete is given the first package id of the original article, or "" when there
                // are none; it is not added to the request body.
                oPaquete.put("idPaq", "");
                if (PaquetesFragment.item != null) {
                    Articulos ar = PaquetesFragment.item.getArtOrigen();
                    if (ar.getLstPaq() != null) {
                        if (ar.getLstPaq().size() > 0) {
                            oPaquete.put("idPaq", ar.getLstPaq().get(0).getIdPaq());
                        }
                    }
                }

                // The location is checked right after it is stored. It is the same for every
                // document, so a missing location stops the loop before any request is sent.
                json.put("idUbi", BOUtil.idUbi);
                if (BOUtil.null2blank(json.optString("idUbi")).length() == 0) {
                    BOUtil.alertView(getContext(), "Error", "No se ha seleccionado una ubicación.");
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    return;
                }

                // Entries from BOUtil.json_temporal are copied first, so any of the keys written
                // below replaces a temporary value with the same name.
                Iterator it = BOUtil.json_temporal.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> pair = (Map.Entry<String, String>) it.next();
                    String key = pair.getKey();
                    json.put(key, pair.getValue());
                }
                // "Num" holds the location id followed by eight zeros.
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
                json.put("Num", jarray);


                json.put("FlaConHor", "true");
                json.put("CodEmp", movhis.getCodEmp());
                json.put("CodDoc", movhis.getCodDoc());
                json.put("NumDoc", movhis.getNumDoc());
                // Item numbers are padded to two digits ("5" becomes "05", "12" stays "12"); an
                // empty value stays empty.
                json.put("NumIte",  !"".equals(movhis.getNumIte()) ?  String.format("%02d", Integer.valueOf(movhis.getNumIte())) : "" );
                json.put("NumIte1", !"".equals(movhis.getNumIte1()) ? String.format("%02d", Integer.valueOf(movhis.getNumIte1())) : "");
                // DesHis joins the package id chosen by getIdPaqSeleccionado and the package
                // reference with "|", for example "P2|REF".
                json.put("DesHis", getIdPaqSeleccionado() + "|" + PaquetesFragment.paqRefInt.getRefInt());
                json.put("MemHis", movhis.getMemHis());
                json.put("TipEve", movhis.getCodDoc() + TabDocListActivity.selectedEventButton);
                json.put("CodAne", movhis.getCodAne());

                // An item selected in the second list sets NumIte and clears NumIte1; errors are
                // ignored and leave the values above.
                try {
                    if (listofSelectedIndexes2.size() > 0) {
                        RowItem d = (RowItem) adapterBusOs2.getItem(listofSelectedIndexes2.get(0));
                        if (d.getDet() != null) {
                            json.put("NumIte", formatItem(d.getDet().getNumIte()));
                            json.put("NumIte1","");
                        }
                    }
                } catch (Exception ex) {

                }

                // Runs after the second-list block, so an item selected in the third list wins and
                // sets both NumIte and NumIte1.
                try {
                    if (listofSelectedIndexes3.size() > 0) {
                        RowItem d = (RowItem) adapterBusOs3.getItem(listofSelectedIndexes3.get(0));
                        if (d.getDet() != null){
                            json.put("NumIte", formatItem(d.getDet().getNumIte()));
                            json.put("NumIte1", formatItem(d.getDet().getNumIte1()));
                        }
                    }
                } catch (Exception ex) {

                }

                // CodRes replaces the user's code only when the responsible field has text.
                if (BOUtil.null2blank(edt_responsable.getText().toString()).length() > 0) {
                    json.put("CodRes", edt_responsable.getText().toString()); //responsable
                }
                json.put("CodAne1", BOUtil.null2blank(edt_responsable02.getText().toString())); //codigo referencia

                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // Start text is parsed with the same 12-hour pattern that settearFechaHasta writes
                // and sent as 24-hour "yyyy-MM-dd HH:mm:ss", so "02:30:00 PM" goes out as
                // "14:30:00".
                Date dFecCrea = BOUtil.strTodate(movhis.getFecCrea(), "dd/MM/yyyy hh:mm:ss a");
                Calendar calCrea = new GregorianCalendar();
                calCrea.setTime(dFecCrea);
                String sFecCrea = sdf.format(calCrea.getTime());

                json.put("FecCrea", sFecCrea);
                Date d = BOUtil.strTodate(movhis.getMod2(), "dd/MM/yyyy HH:mm:ss");
                Calendar cal = new GregorianCalendar();
                cal.setTime(d);
                sdf.format(cal.getTime());

                // FecIniPro repeats FecCrea and FecFinPro repeats Mod2, so the process range sent
                // is this screen's range.
                json.put("Mod2", BOUtil.fecha2ISO(movhis.getMod2()));
                json.put("FecHis", BOUtil.fecha2ISO(movhis.getFecHis()));
                json.put("FecIniPro", sFecCrea);
                json.put("FecFinPro", BOUtil.fecha2ISO(movhis.getMod2()));
                // Sello goes as the string "false" for 0 and "true" for any other value.
                json.put("Sello", (String.valueOf(movhis.getSello()).equals("0") ? "false" : "true"));

                // Position, priority, status, reason and progress are grouped under "adicional"
                // instead of the top level.
                JSONObject adicional = new JSONObject();
                adicional.put("GeoLat", movhis.getGeoLat());
                adicional.put("GeoLon", movhis.getGeoLon());
                adicional.put("xTipPri", movhis.getxTipPri());
                adicional.put("xTipEst", movhis.getxTipEst());
                adicional.put("xTipEstDet", movhis.getxTipEstDet());
                adicional.put("PorAva", movhis.getPorAva());
                json.put("adicional", adicional);

                JSONArray array_tickets = new JSONArray();
                json.put("lstTicket", array_tickets);

                // Required keys are checked only after the body is built, because the item
                // selections above can still change NumIte.
                if (BOUtil.null2blank(json.optString("CodDoc")).length() == 0) {
                    BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [CodDoc] en el registro seleccionado.");
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    return;
                }

                if (BOUtil.null2blank(json.getString("NumDoc")).length() == 0) {
                    BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [NumDoc] en el registro seleccionado.");
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    return;
                }

                if (BOUtil.null2blank(json.getString("NumIte")).length() == 0) {
                    BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [NumIte] en el registro seleccionado.");
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    return;
                }

                // The body is handed off as is; the task adds "lstAdjunto" to this same object
                // before posting.
                PostFrmActualizaUbicacionPaquete postFormulario = new PostFrmActualizaUbicacionPaquete(getContext(), json);
                postFormulario.execute();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Finds which package of the original article has a positive quantity in the item's package
     * movements. Returns "" when there is no item, no package or no match.
     */
    private String getIdPaqSeleccionado() {
        String rpta = "";
        if (PaquetesFragment.item != null) {
            List<BeanDocAgrupado> lstContainerPaq = new ArrayList<>();
            int contador = 0;
            Articulos ar = PaquetesFragment.item.getArtOrigen();
            if (ar.getLstPaq() != null && ar.getLstPaq().size() > 0) {
                // For each package a row template is inflated and filled: the id, a hidden
                // balance, and a quantity button set to "0". The rows are never attached to a
                // screen; they only pair each package with its button and check box for the
                // matching step.
                for (int i = 0; i < ar.getLstPaq().size(); i++) {
                    Paquetes paq = ar.getLstPaq().get(i);

                    BeanItemDocAgrupado item = new BeanItemDocAgrupado();
                    item.setObj(paq);
                    LinearLayout template = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_template_item_paquete, null, false);

                    int mCount = template.getChildCount();
                    for (int z = 0; z < mCount; z++) {
                        final View mChild = template.getChildAt(z);

                        if (mChild.getClass().getName().contains("LinearLayout")) {
                            LinearLayout t = (LinearLayout) mChild;
                            int mCount2 = t.getChildCount();
                            for (int y = 0; y < mCount2; y++) {
                                final View mChild2 = t.getChildAt(y);
                                if (mChild2.getClass().getName().contains("TextView")) {
                                    if (mChild2.getResources().getResourceEntryName(mChild2.getId()).equalsIgnoreCase("tvDesArt")) {
                                        String sDesArt = paq.getIdPaq();
                                        ((TextView) mChild2).setText(sDesArt);
                                    }
                                    if (mChild2.getResources().getResourceEntryName(mChild2.getId()).equalsIgnoreCase("tvDesArt1")) {
                                        String sDesArt1 = " Saldo : " + paq.getSaldo();
                                        ((TextView) mChild2).setText(sDesArt1);
                                        ((TextView) mChild2).setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                        if (mChild.getClass().getName().contains("TextView")) {
                            String sDesArt = paq.getIdPaq();
                            ((TextView) mChild).setText(sDesArt);
                        }
                        if (mChild.getClass().getName().contains("EditText")) {
                            ((EditText) mChild).setText(z + "");
                            item.setCantidad((EditText) mChild);
                        }
                        // The quantity button starts at "0", which keeps its text non-blank for
                        // the check in the matching loop.
                        if (mChild.getClass().getName().contains("Button")) {
                            String sCantidad = "0";
                            Button btn = ((Button) mChild);
                            btn.setText(sCantidad);
                            item.setCantot(sCantidad);
                            item.setBtn(btn);
                        }
                        if (mChild.getClass().getName().contains("CheckBox")) {
                            CheckBox btb = ((CheckBox) mChild);
                            btb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                            });
                            item.setCkbox(btb);
                        }
                    }
                    item.setTemplate(template);
                    BeanDocAgrupado bCfg = new BeanDocAgrupado();
                    List<BeanItemDocAgrupado> lstck = new ArrayList<>();
                    lstck.add(item);
                    bCfg.setLstDet(lstck);
                    lstContainerPaq.add(bCfg);
                    contador++;
                }
            }
            // Each movement with a positive CanTot is matched by package id, ignoring case, and
            // the match gets the quantity and a ticked box. The break leaves only the inner loop,
            // so when several movements match, the last one decides the result. Example: movements
            // P1 = 0 and P2 = 3 give "P2".
            if (PaquetesFragment.item.getLstMovPaq() != null) {
                for (int k = 0; k < PaquetesFragment.item.getLstMovPaq().size(); k++) {
                    MovPaq p = PaquetesFragment.item.getLstMovPaq().get(k);
                    if (BOUtil.null2blank(p.getCanTot()) > 0) {
                        Double cantot = p.getCanTot();
                        if (cantot > 0) {
                            for (int j = 0; j < lstContainerPaq.size(); j++) {
                                String sText = lstContainerPaq.get(j).getLstDet().get(0).getBtn().getText().toString();
                                if (BOUtil.null2blank(sText).length() > 0) {
                                    Paquetes pq = (Paquetes) (lstContainerPaq.get(j).getLstDet().get(0).getObj());
                                    if (p.getIdPaq().equalsIgnoreCase(pq.getIdPaq())) {
                                        lstContainerPaq.get(j).getLstDet().get(0).getBtn().setText(p.getCanTot() + "");
                                        lstContainerPaq.get(j).getLstDet().get(0).getCkbox().setChecked((p.getCanTot() > 0 ? true : false));
                                        rpta = pq.getIdPaq();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        return rpta;
    }

    /**
     * Used when the caller owns the send button; onCreateView links it to ejecutarEvento.
     */
    public MarcasCambiarSeriePaqFragment(Button btnEnviar) {
        this.btnEnviar = btnEnviar;
    }

    public MarcasCambiarSeriePaqFragment() {
    }

    /**
     * Posts one document's event. It shows a blocking progress dialog, adds attachments and sends
     * in the background, then reports the result or goes on to printing on the UI thread.
     */
    protected class PostFrmActualizaUbicacionPaquete extends AsyncTask<Void, Void, Void> {
        private Context context;
        private String msg = "";
        /**
         * Set from the HTTP call's result and read in onPostExecute to choose between success and
         * error handling.
         */
        private boolean isSent = false;
        private ProgressDialog dialog;
        private JSONObject jsonpost;
        /**
         * Phone number of the document's annex, read only after a successful send and passed to
         * the PDF viewer for WhatsApp.
         */
        private String sCelAne = "";

        PostFrmActualizaUbicacionPaquete(Context context, JSONObject json) {
            this.context = context;
            this.jsonpost = json;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // Not cancelable, so the user cannot leave while the request runs; onPostExecute
            // dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Pads one-digit values: 7 becomes "07", while 12 stays "12".
         */
        private String leadingZero(int dateParam) {
            return dateParam < 10 ? "0" + dateParam : dateParam + "";
        }

        /**
         * Builds today as dd/MM/yyyy; Calendar.MONTH counts from 0, hence the +1.
         */
        private String getDate() {
            String now;
            Calendar calendar = Calendar.getInstance();
            now = leadingZero(calendar.get(Calendar.DAY_OF_MONTH));
            now += "/" + leadingZero(calendar.get(Calendar.MONTH) + 1);
            now += "/" + calendar.get(Calendar.YEAR);
            return now;
        }

        /**
         * Runs inside doInBackground, so the lookup stays off the UI thread.
         */
        private void leerAnexo() {
            sCelAne = AnexoService.leerCelAne(context,
                    PaquetesFragment.movCab.getCodAne());
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                Date fecha = new Date();
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                JSONArray lstAdj = new JSONArray();
                // Only a length check on fotoCad64 decides whether the "Foto" entry is added. That
                // entry carries the photo in its ArcBase64 field.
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

                // A photo file is decoded, compressed to JPEG at quality 85 and encoded as Base64
                // with no line breaks. If decoding returns null the stream stays empty, the string
                // is "", and the attachment is skipped.
                if (GenerarEventoActivity.currentPhotoPath1.length() > 0) {
                    File imgFile = new File(GenerarEventoActivity.currentPhotoPath1);
                    String base64Image = "";
                    if (imgFile.exists() && imgFile.length() > 0) {
                        Bitmap bitmap = BitmapFactory.decodeFile(GenerarEventoActivity.currentPhotoPath1);
                        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                        if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.JPEG, 85, byteOut);
                        base64Image = Base64.encodeToString(byteOut.toByteArray(), Base64.NO_WRAP);
                    }

                    if (BOUtil.null2blank(base64Image).length() > 0) {
                        JSONObject oAdj = new JSONObject();
                        oAdj.put("Almacenar", true);
                        // File attachments are dated with "yyyy-MM-dd HH:mm:ss", while the photo
                        // and signature use getDate's dd/MM/yyyy.
                        oAdj.put("FecArc", dateFormat.format(fecha));
                        oAdj.put("DesArc", "ADjunto 01");
                        oAdj.put("ArcBase64", base64Image);
                        oAdj.put("NomArc", "Adjunto01" + extensionAdjunto);
                        oAdj.put("NumArc", "1");
                        oAdj.put("xTipAdj", "");
                        oAdj.put("FlkObj", true);
                        oAdj.put("Relativa", false);
                        lstAdj.put(oAdj);
                    }
                }

                if (GenerarEventoActivity.currentPhotoPath2.length() > 0) {
                    File imgFile = new File(GenerarEventoActivity.currentPhotoPath2);
                    String base64Image = "";
                    if (imgFile.exists() && imgFile.length() > 0) {
                        Bitmap bitmap = BitmapFactory.decodeFile(GenerarEventoActivity.currentPhotoPath2);
                        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                        if (bitmap != null) bitmap.compress(Bitmap.CompressFormat.JPEG, 85, byteOut);
                        base64Image = Base64.encodeToString(byteOut.toByteArray(), Base64.NO_WRAP);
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
                // The signature, already Base64, is added only when non-empty, as "firma.png".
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

                // The list is always attached, even when empty; a JSONException here is only
                // logged and the post still goes ahead.
                jsonpost.put("lstAdjunto", lstAdj);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            // The client is built from the stored session user and fixed company and group codes.
            HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(u)
                    .password(p)
                    .ten("1")
                    .build();
            // The body goes to the documents server's "/newevent" endpoint; msg keeps the raw
            // reply for onPostExecute.
            String url = Sesion.getInstance(context).getServerDocumentosRest() + "/newevent";
            isSent = sh.generarDocumentoJsonAdj(url, jsonpost, false, "");
            msg = sh.getRpta();
            if (isSent) {
                leerAnexo();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Sent means the call succeeded, but the reply can still carry Estado "ERROR", which
            // shows its Mensaje and brings back the send button.
            if (isSent) {
                try {
                    JSONObject obj = new JSONObject(msg);
                    if (obj.getString("Estado").equalsIgnoreCase("ERROR")) {
                        BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
                        enviar.setEnabled(true);
                        enviar.setVisibility(View.VISIBLE);
                    } else {
                        // After a real success the send button stays hidden so the same event
                        // cannot be posted twice. The server is then asked for the document's
                        // print format, and a non-null result opens the viewer.
                        enviar.setEnabled(false);
                        enviar.setVisibility(View.GONE);
                        FormatoImpService formatoImpService = new FormatoImpService(context);
                        formatoImpService.ImprimirDocumento(jsonpost.getString("CodDoc"), jsonpost.getString("NumDoc"), true, (rpta) -> {
                            try {
                                if (rpta != null) {
                                    JSONObject jPDF = (JSONObject) rpta;
                                    mostrarPDF(true, jPDF.toString(), sCelAne);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                BOUtil.alertView(getContext(), "Validar", "Ocurrio un error al consumir el servicio de impresión.");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // On failure the reply is shown as Estado/Mensaje when it parses as JSON,
                // otherwise as raw text.
                enviar.setEnabled(true);
                enviar.setVisibility(View.VISIBLE);
                try {
                    JSONObject obj = new JSONObject(msg);
                    BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(getContext(), "Error", msg);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void mostrarPDF(boolean isPDF, String sPDF, String sCelAne) throws JSONException {
        if (isPDF) {
            if (sPDF != null) {
                abrirVisorPDF(sPDF, false, sCelAne);
            }
        } else {
            JSONObject obj = BOUtil.stringToJson(sPDF);
            try {
                BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
            } catch (JSONException e) {
                BOUtil.alertView(getContext(), "Error..", e.getMessage());
            } catch (java.lang.NullPointerException e) {
                BOUtil.alertView(getContext(), "Error.", sPDF);
            }
        }
    }

    /**
     * Shows the PDF in a dialog. The payload must carry "FileB64" with the PDF, "Filename" with a
     * name and, for printing, "FileB64Txt" with a text version.
     */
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
        // Local button from the dialog layout; it hides the field of the same name and sends the
        // file through WhatsApp.
        Button btnEnviar = (Button) alertLayout.findViewById(R.id.btnEnviar);

        JSONObject oPDF = new JSONObject(pdf);
        byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);

        // Only the text before the first dot is kept: "Guia.01.pdf" gives "Guia".
        String[] fields = oPDF.getString("Filename").split("\\.");

        sNombrePDF = fields[0];

        pdfView.fromBytes(decodedString).load();

        dialogModal.setView(alertLayout);
        dialogModalPDF = dialogModal.create();
        dialogModalPDF.show();

        // Full screen width and 98% of the height, for example 1080 x 2340 gives 1080 x 2293. The
        // size is applied after show() at the end of this method.
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) ((getResources().getDisplayMetrics().heightPixels) * .98);

        btnCerrar.setOnClickListener(view -> dialogModalPDF.cancel());

        btnImprimir.setOnClickListener(view -> {
            try {
                // Printing decodes the text version of the document, not the PDF bytes.
                byte[] decodedString1 = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);
                PrinterService.printFormatoTXT(getContext(), new String(decodedString1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        btnEnviar.setOnClickListener(view -> {
            WhatsappService.sendFile(getContext(), decodedString, sNombrePDF, sCelAne);
        });

        // Writes the PDF to a new file in Downloads and shares it through a chooser.
        // File.createTempFile adds random characters to the name and needs a prefix of at least
        // three characters, and any failure shows an alert.
        btnShare.setOnClickListener(view -> {
            File storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
            );

            try {
                File file = new File(sNombrePDF);
                file.delete();
                file = File.createTempFile(sNombrePDF, ".PDF", storageDir);
                OutputStream os = new FileOutputStream(file);

                os.write(decodedString);
                os.close();

                // A new default VM policy replaces whatever StrictMode policy was set before; the
                // file is then exposed as a content URI from the app's FileProvider.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Uri mUri = FileProvider.getUriForFile(getContext(),
                        BOUtil.SDGFileProvider, file);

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

        // Writes the same bytes to a new Downloads file and opens it with a PDF viewer through a
        // read-only content URI.
        btnOpen.setOnClickListener(view -> {
            File storageDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS
            );

            try {
                File file = new File(storageDir + "/" + sNombrePDF + ".PDF");
                file.delete();
                file = File.createTempFile("" + sNombrePDF, ".PDF", storageDir);
                OutputStream os = new FileOutputStream(file);

                os.write(decodedString);
                os.close();

                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Uri mUri = FileProvider.getUriForFile(getContext(),
                        BOUtil.SDGFileProvider, file);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(mUri, "application/pdf");
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                startActivity(intent);

            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        // Setting the window size only after show() makes it take effect on the dialog that is
        // already on screen.
        dialogModalPDF.getWindow().setLayout(xwidth, xheight);

    }
}
