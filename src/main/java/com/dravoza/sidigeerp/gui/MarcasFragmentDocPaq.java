/*
 * Sends a package-location event for each selected document and then shows the returned print
 * format as a PDF. onCreateView connects the caller's send button to ejecutarEvento.
 * ejecutarEvento removes duplicate document numbers and builds one Movhis00 per document from the
 * form and from static state in DatosControlFragment, PaquetesFragment and BOUtil. It then puts
 * together a JSON body and starts PostFrmActualizaUbicacionPaquete for each document. That task
 * adds photo, image-file and signature attachments, posts to "/newevent" on a worker thread, and
 * on success asks FormatoImpService for the format and passes it to mostrarPDF, which opens a
 * viewer dialog. The enviar button is hidden while a send runs and is shown again on each error
 * path.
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

import com.github.barteksc.pdfviewer.PDFView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bluetooth.PrinterService;
import com.dravoza.sidigeerp.bo.BOMarcas;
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

/**
 * Subclass of MarcasFragment that swaps in the document/package layout and can take its send
 * trigger from a button outside the fragment.
 */
public class MarcasFragmentDocPaq extends MarcasFragment {

    /**
     * Send button passed in by the caller; when null, no click listener is set in onCreateView.
     */
    private Button btnEnviar;

    /**
     * The builder and the dialog it creates are kept in fields so the close button's lambda can
     * cancel the same dialog that was shown.
     */
    private AlertDialog.Builder dialogModal;
    private AlertDialog dialogModalPDF;

    /**
     * Base name of the returned PDF, taken as the text before the first dot of "Filename";
     * abrirVisorPDF sets it and the send, share and open buttons reuse it.
     */
    public String sNombrePDF;

    /**
     * Stores the external button; onCreateView wires it up once the view exists.
     */
    public MarcasFragmentDocPaq(Button btnEnviar) {
        this.btnEnviar = btnEnviar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated into the view field before setForm and the findViewById lookups,
        // which all work on this layout.
        view = inflater.inflate(R.layout.fragment_event_doc_paq, container, false);
        setForm();

        EditText edt_nombre_documento = view.findViewById(R.id.edt_nombre_documento);
        // Shows the "__INFO_DOCUMENTO__" parameter found among the selected items and fields,
        // blank when absent; the next three lines turn off keyboard input and focus so the value
        // can only be read.
        edt_nombre_documento.setText(BOUtil.null2blank(BOUtil.buscarParamDoc("__INFO_DOCUMENTO__",selectedItems,listOfcampos)));
        edt_nombre_documento.setInputType(InputType.TYPE_NULL);
        edt_nombre_documento.setFocusableInTouchMode(false);
        edt_nombre_documento.setFocusable(false);

        Button btn_desde = view.findViewById(R.id.btn_desde);
        Button btn_hasta = view.findViewById(R.id.btn_hasta);
        Button enviarDef = view.findViewById(R.id.enviar);
        Button updateDef = view.findViewById(R.id.update);

        // The layout's own send and update buttons are hidden, so sending only starts from the
        // button supplied to the constructor.
        enviarDef.setVisibility(View.GONE);
        updateDef.setVisibility(View.GONE);

        btn_desde.setOnClickListener(view -> actionClickFrom());
        btn_hasta.setOnClickListener(view -> actionClickTo());

        // When a button is supplied it also becomes enviar, so the enable and visibility changes
        // made in ejecutarEvento and in the task apply to the button the user taps.
        if (btnEnviar != null) {
            btnEnviar.setOnClickListener(view -> {
                ejecutarEvento();
            });
            enviar = btnEnviar;
        }

        return view;
    }

    @Override
    public void ejecutarEvento() {
        // ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
            // A second tap within 1000 ms leaves the button enabled and visible and returns. For
            // example, taps at 5000 ms and 5600 ms are 600 ms apart, so the second does nothing.
            enviar.setEnabled(true);
            enviar.setVisibility(View.VISIBLE);
            return;
        }
        // The timestamp is recorded before any validation, so a tap that fails a check below still
        // opens a new one-second window.
        mLastBsq = SystemClock.elapsedRealtime();
        // Hidden while the send is prepared; each validation failure and each response path
        // restores it.
        enviar.setEnabled(false);
        enviar.setVisibility(View.INVISIBLE);

        if (numDocs.size() == 0) {
            BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [NumDoc] en el registro seleccionado.");
            enviar.setEnabled(true);
            enviar.setVisibility(View.VISIBLE);
            return;
        }

        // The set removes duplicates, so numDocs ["A","A","B"] gives two events. HashSet iteration
        // order is not defined, so posts may start in a different order from the selection.
        Set<String> hashsetDocs = new HashSet<String>(numDocs);

        // Rebuilt on every call, so events from an earlier tap are dropped.
        movhis00List = new ArrayList<Movhis00>();

        for (String st : hashsetDocs) {
            Movhis00 movuser = new Movhis00();
            // populateMovHis fills the common data first. The document number, responsible code
            // and ticket are set on top of it.
            movuser = this.populateMovHis(movuser);
            movuser.setNumDoc(st);
            movuser.setCodRes(usuario.getCodRes());
            movuser.addTicket(ticket);
            movhis00List.add(movuser);
        }
        for (Movhis00 movHis : movhis00List) {

            // The company code is fixed to "E1", the same value the HttpClient builder uses in the
            // task.
            movHis.setCodEmp("E1");
            movHis.setDesHis(comentario.getText().toString());
            movHis.setMemHis(detalle.getText().toString());

            String id_status = "";
            String id_prioridad = "";
            String id_motivo = "";
            // A catalog code is taken only when its list is non-empty and the spinner position is
            // above 0. Position 0 leaves the code blank, and the position indexes the list
            // directly.
            if (DatosControlFragment.listMaetabStatus != null && DatosControlFragment.listMaetabStatus.size() > 0
                    && DatosControlFragment.spnStatus.getSelectedItemPosition() > 0)
                id_status = DatosControlFragment.listMaetabStatus.get(DatosControlFragment.spnStatus.getSelectedItemPosition()).getCodIte();

            if (DatosControlFragment.listMaetabPrioridad != null && DatosControlFragment.listMaetabPrioridad.size() > 0
                    && DatosControlFragment.spnPrioridad.getSelectedItemPosition() > 0)
                id_prioridad = DatosControlFragment.listMaetabPrioridad.get(DatosControlFragment.spnPrioridad.getSelectedItemPosition()).getCodIte();

            if (DatosControlFragment.listMaetabMotivo != null && DatosControlFragment.listMaetabMotivo.size() > 0
                    && DatosControlFragment.spnMotivo.getSelectedItemPosition() > 0)
                id_motivo = DatosControlFragment.listMaetabMotivo.get(DatosControlFragment.spnMotivo.getSelectedItemPosition()).getCodIte();

            movHis.setxTipEst(id_status);
            movHis.setxTipPri(id_prioridad);
            movHis.setxTipEstDet(id_motivo);

            // getCoordinates() is read twice: index 0 for latitude here and index 1 for longitude
            // further down.
            movHis.setGeoLat(getCoordinates()[0]);
            // The approval flag comes from DatosControlFragment.vistoBueno, but form "FRM06"
            // replaces it with chkVistoBuenoFrm06.
            boolean isSello = false;
            if (DatosControlFragment.vistoBueno != null)
                isSello = DatosControlFragment.vistoBueno.isChecked();

            if (TabDocListActivity.selectedForm!= null && TabDocListActivity.selectedForm.equalsIgnoreCase("FRM06"))
                isSello = chkVistoBuenoFrm06.isChecked();

            // Stored as 1 or 0 and later sent as the string "true" or "false".
            movHis.setSello(isSello ? 1 : 0);

            if (DatosControlFragment.avance != null) {
                String avance = DatosControlFragment.avance.getText().toString();
                // An empty progress field counts as 0. Other text that is not a whole number makes
                // Long.parseLong throw.
                movHis.setPorAva(Long.parseLong(avance.equals("") ? "0" : avance));
            }
            if (DatosControlFragment.Num1 != null) {
                // An empty Num1 becomes 0.0. The planned start and end dates are copied only when
                // Num1 exists.
                movHis.setNum1(Double.parseDouble((DatosControlFragment.Num1.getText().toString().equals("") ? "0.0" : DatosControlFragment.Num1.getText().toString())));
                movHis.setFecIniPro(DatosControlFragment.fromDate.getText().toString());
                movHis.setFecFinPro(DatosControlFragment.toDate.getText().toString());
            }

            movHis.setGeoLon(getCoordinates()[1]);
            // The creation date comes from fromDate and Mod2 from toDate, both as raw text that is
            // reformatted when the JSON is built.
            movHis.setFecCrea(fromDate.getText().toString());
            movHis.setMod2(toDate.getText().toString());
            movHis.setFlkMig(false);

            Date fecha = new Date();
            // Uses a 12-hour pattern with an AM/PM marker. It is used as the history date only
            // when toDate is blank; otherwise the toDate text is used.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            String fecHis = dateFormat.format(fecha);
            if (BOUtil.null2blank(toDate.getText().toString()).length() == 0)
                movHis.setFecHis(fecHis);
            else
                movHis.setFecHis(toDate.getText().toString());

            // idPaq starts empty and becomes the first package id of the selected item's origin
            // article, when one exists.
            JSONObject oPaquete = new JSONObject();
            String idPaq = "";
            try {
                JSONObject j = new JSONObject();
                oPaquete.put("idPaq", "");
                if (PaquetesFragment.item != null) {
                    Articulos ar = PaquetesFragment.item.getArtOrigen();
                    if (ar.getLstPaq() != null && ar.getLstPaq().size() > 0) {
                        oPaquete.put("idPaq", ar.getLstPaq().get(0).getIdPaq());
                        idPaq = ar.getLstPaq().get(0).getIdPaq();
                    }
                }
                j.put("Paquete", oPaquete);
                j.put("idUbi", BOUtil.idUbi);

                // The return inside the loop stops the remaining documents too; posts already
                // started for earlier documents keep running.
                if (BOUtil.null2blank(idPaq).length() == 0) {
                    BOUtil.alertView(getContext(), "Error", "El item no contiene paquetes.");
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    return;
                }

                if (BOUtil.null2blank(j.getString("idUbi")).length() == 0) {
                    BOUtil.alertView(getContext(), "Error", "No se ha seleccionado una ubicación.");
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    return;
                }

                //EXTRAER DATOS DE JSON TEMPORAL
                for (Map.Entry<String, String> obj : BOUtil.json_temporal.entrySet()) {
                    // Temporary entries are copied before the fixed keys below. JSONObject.put
                    // replaces existing values, so a key also set later, such as "CodDoc", ends
                    // with the later value.
                    j.put(obj.getKey(), obj.getValue());
                }

                JSONArray jarray = new JSONArray();
                // "Num" holds the location id followed by eight zeros, nine elements in total.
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
                j.put("FlaConHor", "true");
                j.put("CodEmp", movHis.getCodEmp());
                j.put("CodDoc", movHis.getCodDoc());
                // Item numbers are padded to two digits, so "3" becomes "03"; an empty value stays
                // empty.
                j.put("NumIte", !"".equals(movHis.getNumIte()) ? String.format("%02d", Integer.valueOf(movHis.getNumIte())) : "");
                j.put("NumIte1", !"".equals(movHis.getNumIte1()) ? String.format("%02d", Integer.valueOf(movHis.getNumIte1())) : "");
                // DesHis carries the package id, not the comment text set on movHis earlier.
                j.put("DesHis", idPaq);
                j.put("MemHis", movHis.getMemHis());
                j.put("NumDoc", movHis.getNumDoc());
                // The event type is the document code followed directly by the selected event
                // button's value.
                j.put("TipEve", movHis.getCodDoc() + TabDocListActivity.selectedEventButton);
                j.put("CodAne", movHis.getCodAne());
                try {
                    // A selected row in the second list replaces NumIte and clears NumIte1. The
                    // third list is checked afterwards and replaces both, so it wins when both
                    // have a selection. Any exception in these lookups is swallowed and the
                    // earlier values stay.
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
                // CodRes is replaced only when the responsible field has text. CodAne1 is always
                // sent, blank when its field is empty.
                if (BOUtil.null2blank(edt_responsable.getText().toString()).length() > 0)
                    j.put("CodRes", edt_responsable.getText().toString());
                j.put("CodAne1", BOUtil.null2blank(edt_responsable02.getText().toString()));
                DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // Creation text is parsed as "dd/MM/yyyy hh:mm:ss a" and rewritten as "yyyy-MM-dd
                // HH:mm:ss", so a time of 02:15:00 PM becomes 14:15:00. The same string is reused
                // for FecIniPro.
                Date dFecCrea = BOUtil.strTodate(movHis.getFecCrea(), "dd/MM/yyyy hh:mm:ss a");
                Calendar calCrea = new GregorianCalendar();
                calCrea.setTime(dFecCrea);
                String sFecCrea = sdf.format(calCrea.getTime());
                j.put("FecCrea", sFecCrea);

                // Mod2 is sent through BOUtil.fecha2ISO on the raw text, as are FecHis and
                // FecFinPro.
                Date d = BOUtil.strTodate(movHis.getMod2(), "dd/MM/yyyy HH:mm:ss");
                Calendar cal = new GregorianCalendar();
                cal.setTime(d);
                String sMod2 = sdf.format(cal.getTime());
                j.put("Mod2", BOUtil.fecha2ISO(movHis.getMod2()));
                j.put("FecHis", BOUtil.fecha2ISO(movHis.getFecHis()));
                j.put("FecIniPro", sFecCrea);
                j.put("FecFinPro", BOUtil.fecha2ISO(movHis.getMod2()));
                // A stored 0 becomes "false"; any other value becomes "true".
                j.put("Sello", String.valueOf(movHis.getSello()).equals("0") ? "false" : "true");

                // ENCAJONAR CAMPOS ADICIONALES
                JSONObject adicional = new JSONObject();
                // Coordinates, catalog codes and progress are grouped under "adicional" instead of
                // sitting at the top level.
                adicional.put("GeoLat", movHis.getGeoLat());
                adicional.put("GeoLon", movHis.getGeoLon());
                adicional.put("xTipPri", movHis.getxTipPri());
                adicional.put("xTipEst", movHis.getxTipEst());
                adicional.put("xTipEstDet", movHis.getxTipEstDet());
                adicional.put("PorAva", movHis.getPorAva());

                j.put("adicional", adicional);

                j.put("lstTicket", movHis.getTickets());
                // The ticket collection is removed again and replaced by an array holding only
                // non-blank tickets. The key is left out when no ticket remains.
                j.remove("lstTicket");
                JSONArray array_tickets = new JSONArray();
                for (String tickets : movHis.getTickets()) {
                    if (tickets.trim().length() > 0)
                        array_tickets.put(tickets);
                }
                if (array_tickets.length() > 0)
                    j.put("lstTicket", array_tickets);

                // Starts one task per document. All tasks share enviar, so each one that finishes
                // changes the button's state.
                new PostFrmActualizaUbicacionPaquete(getContext(), j).execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts one event body with its attachments off the UI thread, then prints the reference
     * document's format when the server accepts it.
     */
    protected class PostFrmActualizaUbicacionPaquete extends AsyncTask<Void, Void, Void> {

        private Context context;
        private ProgressDialog dialog;
        private JSONObject jsonpost;

        /**
         * Raw server response, parsed in onPostExecute on both the success and failure paths.
         */
        private String msg = "";
        private boolean isSent = false;

        /**
         * The annex phone number and the reference document code and number are filled in the
         * background only after a successful post and read in onPostExecute.
         */
        private String sCelAne = "";
        private String codDocRef = "";
        private String numDocRef = "";

        PostFrmActualizaUbicacionPaquete(Context context, JSONObject jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // Not cancelable, so the user cannot use the screen until the post completes.
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Pads single digits, so 7 gives "07" and 12 stays "12".
         */
        private String leadingZero(int dateParam) {
            return (dateParam < 10 ? "0" + dateParam : dateParam + "");
        }

        /**
         * Returns "dd/MM/yyyy". One is added to the month because Calendar.MONTH counts from 0, so
         * 0 gives "01". Photo and signature attachments use this format; file attachments use
         * "yyyy-MM-dd HH:mm:ss".
         */
        private String getDate() {
            Calendar calendar = Calendar.getInstance();
            return leadingZero(calendar.get(Calendar.DATE)) + "/" + leadingZero(calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
        }

        private void leerAnexo(){
            // Reads the phone number of the annex whose code is in PaquetesFragment.movCab; the
            // WhatsApp send button uses it.
            sCelAne = AnexoService.leerCelAne(context,PaquetesFragment.movCab.getCodAne());
        }

        private void evaluarReferencia(){
            // The reference document's code and number are used to request the print format.
            MovCab docRef = BOMarcas.evaluarReferencia(context);
            codDocRef = docRef.getCodDoc();
            numDocRef = docRef.getNumDoc();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                Date fecha = new Date();
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                JSONArray lstAdj = new JSONArray();

                // The photo entry carries fotoCad64 as its ArcBase64 payload.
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

                // Each image file is checked for existence and non-zero size, decoded,
                // recompressed as JPEG at quality 85 and base64-encoded without line breaks. If
                // decoding returns null, the stream stays empty, the string is empty and the
                // attachment is skipped.
                if (GenerarEventoActivity.currentPhotoPath1.length() > 0) {

                    File imgFile = new File(GenerarEventoActivity.currentPhotoPath1);
                    String base64Image = "";
                    if (imgFile.exists() && imgFile.length() > 0) {
                        Bitmap bm = BitmapFactory.decodeFile(GenerarEventoActivity.currentPhotoPath1);
                        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                        if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

                        base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
                    }

                    if (BOUtil.null2blank(base64Image).length() > 0) {
                        JSONObject oAdj = new JSONObject();
                        oAdj.put("Almacenar", true);
                        oAdj.put("FecArc", dateFormat.format(fecha));
                        oAdj.put("DesArc", "ADjunto 01");
                        oAdj.put("ArcBase64", base64Image);
                        // The file name ends with extensionAdjunto, and NumArc numbers this
                        // attachment "1".
                        oAdj.put("NomArc", "Adjunto01" + extensionAdjunto);
                        oAdj.put("NumArc", "1");
                        oAdj.put("xTipAdj", "");
                        oAdj.put("FlkObj", true);
                        oAdj.put("Relativa", false);

                        lstAdj.put(oAdj);
                    }
                }

                // Same steps for the second image, numbered "2".
                if (GenerarEventoActivity.currentPhotoPath2.length() > 0) {

                    File imgFile = new File(GenerarEventoActivity.currentPhotoPath2);
                    String base64Image = "";
                    if (imgFile.exists() && imgFile.length() > 0) {
                        Bitmap bm = BitmapFactory.decodeFile(GenerarEventoActivity.currentPhotoPath2);
                        ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                        if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

                        base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);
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

                // The signature is already base64 and is attached as "firma.png" without decoding.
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

                // Set even when the array is empty. A JSONException earlier in this block skips
                // the rest of the attachments, but the post still goes out.
                jsonpost.put("lstAdjunto", lstAdj);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            // Builds the client with fixed company, group and tenant values and the credentials u
            // and p.
            final HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(u)
                    .password(p)
                    .ten("1")
                    .build();

            String url = Sesion.getInstance(context).getServerDocumentosRest() + "/newevent";

            // isSent tells whether the post succeeded. The response body in msg can still report
            // an error.
            isSent = sh.generarDocumentoJsonAdj(url, jsonpost, false, "");
            msg = sh.getRpta();

            // The lookups run only after a successful post because only the success path in
            // onPostExecute uses their results.
            if (isSent){
                leerAnexo();
                evaluarReferencia();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing())
                dialog.dismiss();

            if (isSent) {
                try {
                    JSONObject obj = new JSONObject(msg);
                    // A successful post whose "Estado" is "ERROR" shows the server message and
                    // restores the button. Any other Estado counts as success: the button is
                    // removed and the format is requested.
                    if (obj.getString("Estado").equalsIgnoreCase("ERROR")){
                        BOUtil.alertView(getContext(),obj.getString("Estado"),obj.getString("Mensaje"));
                        enviar.setEnabled(true);
                        enviar.setVisibility(View.VISIBLE);
                    }
                    else{
                        enviar.setEnabled(false);

                        enviar.setVisibility(View.GONE);

                        FormatoImpService formatoImpService = new FormatoImpService(context);

                        //Para Formato Paquete
                        formatoImpService.ImprimirDocumento(codDocRef, numDocRef, true, new FormatoImpService.EvaluarImpService() {
                            @Override
                            public void evaluarOperacion(Object rpta) {
                                // A null response is ignored with no message. The JSON object is
                                // passed to mostrarPDF as a string.
                                if (rpta!= null) {
                                    try {
                                        JSONObject jPDF = (JSONObject)rpta;
                                        mostrarPDF(true, jPDF.toString(), sCelAne);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        BOUtil.alertView(getContext(),"Validar","Ocurrio un error al consumir el servicio de impresión.");
                                    }
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A response that is not JSON or lacks "Estado" lands here, restores the
                    // button and shows the raw text.
                    e.printStackTrace();
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    BOUtil.alertView(getContext(), "Error", msg);
                }
            } else {
                // On failure the button is restored first. Estado and Mensaje are shown when the
                // response is JSON; otherwise the raw text is shown.
                enviar.setEnabled(true);
                enviar.setVisibility(View.VISIBLE);
                try {
                    JSONObject obj = new JSONObject(msg);
                    BOUtil.alertView(getContext(),obj.getString("Estado"),obj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(getContext(),"Error",msg);
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void mostrarPDF(final boolean isPDF, String sPDF, String sCelAne) throws JSONException {

        if (isPDF){
            if(sPDF!= null) {
                abrirVisorPDF(sPDF, false, sCelAne);
            }

        } else {
            JSONObject obj = BOUtil.stringToJson(sPDF);
            try {
                BOUtil.alertView(getContext(),obj.getString("Estado"),obj.getString("Mensaje"));
            } catch (JSONException e) {
                BOUtil.alertView(getContext(),"Error..",e.getMessage());
            } catch (NullPointerException e){
                BOUtil.alertView(getContext(),"Error.", sPDF);
            }
        }
    }

    /**
     * Expects JSON with "FileB64" (the PDF bytes), "Filename", and "FileB64Txt", which is read
     * only when print is tapped. All button handlers share the decoded PDF bytes.
     */
    private void abrirVisorPDF(final String pdf, boolean pdfAdicional, String sCelAne) throws JSONException {

        dialogModal = new AlertDialog.Builder(this.getContext());
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        LayoutInflater inflater = getLayoutInflater();
        View alertLayout = inflater.inflate(R.layout.pdf_viewer_doc_paq, null);

        PDFView pdfView = (PDFView) alertLayout.findViewById(R.id.pdfView);
        Button btnShare = (Button) alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        Button btnOpen = (Button) alertLayout.findViewById(R.id.btnOpen);
        Button btnImprimir = (Button) alertLayout.findViewById(R.id.btnImprimir);
        Button btnEnviar = (Button) alertLayout.findViewById(R.id.btnEnviar);

        JSONObject oPDF = new JSONObject(pdf);

        byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);

        // Splits on a literal dot, so "REP.01.pdf" gives "REP"; a name without a dot is kept
        // whole.
        String[] fields = oPDF.getString("Filename").split("\\.");
        sNombrePDF = fields[0];
        // The PDF is loaded into the viewer before the dialog is created and shown.
        pdfView.fromBytes(decodedString).load();

        dialogModal.setView(alertLayout);
        dialogModalPDF = dialogModal.create();
        dialogModalPDF.show();

        // The size is computed here and applied after show. With a height of 2000 px the dialog
        // gets 1960 px.
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        btnCerrar.setOnClickListener(view -> dialogModalPDF.cancel());
        // Decodes the text version of the format and sends it to PrinterService. A missing key is
        // only logged.
        btnImprimir.setOnClickListener(view -> {
            try {
                byte[] decodedString1 = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);
                PrinterService.printFormatoTXT(getContext(), new String(decodedString1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
        btnEnviar.setOnClickListener(view -> {
            // Sends the raw PDF bytes with the base name and the annex phone number read after the
            // post.
            WhatsappService.sendFile(getContext(), decodedString, sNombrePDF, sCelAne);
        });

        btnShare.setOnClickListener(view -> {
            //compartir pdf
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            try {
                File file = new File(sNombrePDF);
                file.delete();

                file = File.createTempFile(sNombrePDF, ".PDF", storageDir);
                OutputStream os = new FileOutputStream(file);
                os.write(decodedString); //write the bytes read
                os.close(); //close the stream
                // Replaces the VM policy with one built from an empty builder before the URI is
                // handed to another app.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                Uri mUri = FileProvider.getUriForFile(getContext(),BOUtil.SDGFileProvider,file);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                shareIntent.setType("application/pdf");
                startActivity(Intent.createChooser(shareIntent, "Compartir"));
            } catch (Exception e) {
                BOUtil.alertView(getContext(),"Error", e.getMessage());
                e.printStackTrace();
            }
        });
        btnOpen.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same write as share, but the file opens with ACTION_VIEW. The exact-name
                        // file "<name>.PDF" is deleted first, and an IOException is only logged.
                        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

                        try {
                            File file = new File(storageDir +"/"+sNombrePDF+".PDF");
                            file.delete();
                            file = File.createTempFile(""+sNombrePDF, ".PDF", storageDir);
                            OutputStream os = new FileOutputStream(file);
                            os.write(decodedString); //write the bytes read
                            os.close(); //close the stream
                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());
                            Uri mUri = FileProvider.getUriForFile(getContext(),BOUtil.SDGFileProvider,file);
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

        // Width is the full screen width and height is 98% of the screen height. These are applied
        // after show() so the window already exists.
        dialogModalPDF.getWindow().setLayout(xwidth, xheight);
    }
}
