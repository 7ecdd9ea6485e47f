/*
 * Records an event against every selected document and shows a printable PDF afterwards.
 * ejecutarEvento builds one Movhis00 record per distinct document number, using inherited
 * MarcasFragment fields and static widgets and lists from DatosControlFragment, PaquetesFragment
 * and TabDocListActivity. Each record becomes a JSON payload, and its own
 * PostFrmActualizaUbicacionPaquete task adds photo, file and signature attachments and posts it to
 * the documents REST "/newevent" endpoint. After a successful reply the task reads a contact phone
 * and a reference document and asks FormatoImpService for that document's format. mostrarPDF then
 * opens it in a modal viewer that can close it, print its text, send it through WhatsappService,
 * share it or open it externally.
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
import com.dravoza.sidigeerp.bean.Paquetes;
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

public class MarcasFragmentDocGen extends MarcasFragment
{
    /**
     * Base name of the PDF last shown: the reply's Filename up to its first dot, so "ABC.pdf"
     * gives "ABC" and "a.b.pdf" gives "a". It is the file prefix for share and open and the name
     * passed to WhatsappService.
     */
    public String sNombrePDF;


    /**
     * Both dialog fields are replaced each time abrirVisorPDF runs, so the close button always
     * cancels the most recently created viewer.
     */
    private AlertDialog.Builder dialogModal;
    private AlertDialog dialogModalPDF;


    /**
     * Inflates the event layout, fills the read-only document-name field and wires the two date
     * buttons to the inherited handlers.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.fragment_event_doc_paq, container, false);


        setForm();

        EditText edt_nombre_documento = (EditText) view.findViewById(R.id.edt_nombre_documento);
        // The text comes from BOUtil.buscarParamDoc with the key "__INFO_DOCUMENTO__", looked up
        // in the selected rows and field list; null2blank turns a missing value into empty text.
        edt_nombre_documento.setText(  BOUtil.null2blank( BOUtil.buscarParamDoc("__INFO_DOCUMENTO__",selectedItems, listOfcampos) ));
		// TYPE_NULL together with the two non-focusable settings keeps the soft keyboard away and
		// makes the field display-only.
		edt_nombre_documento.setInputType(InputType.TYPE_NULL);
		edt_nombre_documento.setFocusableInTouchMode(false);
		edt_nombre_documento.setFocusable(false);




        Button btn_desde = (Button) view.findViewById(R.id.btn_desde);
        Button btn_hasta = (Button) view.findViewById(R.id.btn_hasta);

        btn_desde.setOnClickListener(view -> actionClickFrom());
        btn_hasta.setOnClickListener(view -> actionClickTo());



        return view;
    }



    @Override
    public void ejecutarEvento()
    {
        // Preventing multiple clicks, using threshold of 1 second
        if (SystemClock.elapsedRealtime() - mLastBsq < 1000)
        {
            enviar.setEnabled(true);
            enviar.setVisibility(View.VISIBLE);
            return;
        }

        // The time is stored before any validation, so even an attempt rejected below restarts the
        // one-second window.
        mLastBsq = SystemClock.elapsedRealtime();

        // The button stays hidden until a task reports failure; success hides it for good.
        enviar.setEnabled(false);
        enviar.setVisibility(View.INVISIBLE);



        // Without document numbers nothing is posted; the alert is shown and the button is
        // restored.
        if(numDocs.size() == 0)
        {
            BOUtil.alertView(getContext(), "Error", "No se encontro el parametro [NumDoc] en el registro seleccionado.");
            enviar.setEnabled(true);
            enviar.setVisibility(View.VISIBLE);
            return;
        }


        // The HashSet drops duplicate numbers, so each document gets exactly one record and one
        // post. Iteration order is not defined, so posts are not sent in selection order.
        Set<String> hashsetDocs = new HashSet<String>(numDocs);
        movhis00List = new ArrayList<Movhis00>();

        Movhis00 movuser;
        for(String st : hashsetDocs)
        {
            movuser = new Movhis00();
            // populateMovHis returns the record to use, and that return value replaces the fresh
            // instance.
            movuser = populateMovHis(movuser);
            movuser.setNumDoc(st);
            movuser.setCodRes(usuario.getCodRes());
            movuser.addTicket(ticket);
            movhis00List.add(movuser);

        }




NEXT_MOVHIS:
        for (Movhis00 m : movhis00List)
        {
            m.setCodEmp("E1");
            m.setDesHis(comentario.getText().toString());
            m.setMemHis(detalle.getText().toString());


            String id_status = "";
            String id_prioridad = "";
            String id_motivo = "";
            // A spinner position of 0 counts as no choice and leaves the id empty. Otherwise the
            // list entry at the same index as the spinner position supplies the code.
            if (DatosControlFragment.listMaetabStatus != null && DatosControlFragment.listMaetabStatus.size() > 0 && DatosControlFragment.spnStatus.getSelectedItemPosition() > 0)
            {
                id_status = DatosControlFragment.listMaetabStatus.get(DatosControlFragment.spnStatus.getSelectedItemPosition()).getCodIte();
            }
            if (DatosControlFragment.listMaetabPrioridad != null && DatosControlFragment.listMaetabPrioridad.size() > 0 && DatosControlFragment.spnPrioridad.getSelectedItemPosition() > 0)
            {
                id_prioridad = DatosControlFragment.listMaetabPrioridad.get(DatosControlFragment.spnPrioridad.getSelectedItemPosition()).getCodIte();
            }
            if (DatosControlFragment.listMaetabMotivo != null && DatosControlFragment.listMaetabMotivo.size() > 0 && DatosControlFragment.spnMotivo.getSelectedItemPosition() > 0)
            {
                id_motivo = DatosControlFragment.listMaetabMotivo.get(DatosControlFragment.spnMotivo.getSelectedItemPosition()).getCodIte();
            }




            m.setxTipEst(id_status);
            m.setxTipPri(id_prioridad);
            m.setxTipEstDet(id_motivo);

            // getCoordinates is called once for latitude (index 0) and again for longitude (index
            // 1).
            m.setGeoLat(getCoordinates()[0]);

            boolean isSello = false;
            if (DatosControlFragment.vistoBueno != null)
            {
                isSello = DatosControlFragment.vistoBueno.isChecked();
            }
            // On form FRM06 the local checkbox decides the seal and overrides
            // DatosControlFragment's vistoBueno.
            if (TabDocListActivity.selectedForm != null && TabDocListActivity.selectedForm.equalsIgnoreCase("FRM06"))
            {
                isSello = chkVistoBuenoFrm06.isChecked();
            }

            // The seal is kept as 1 or 0 on the record and becomes the strings "true" or "false"
            // in the payload.
            m.setSello(isSello ? 1 : 0);

            if (DatosControlFragment.avance != null)
            {
                String avance = DatosControlFragment.avance.getText().toString();
                // Empty progress text counts as 0; any other text must parse as a long.
                m.setPorAva(Long.parseLong(avance.equals("") ? "0" : avance));
            }

            if (DatosControlFragment.Num1 != null)
            {
                // Empty Num1 counts as 0.0. The control form's project dates are copied only when
                // its Num1 widget exists.
                m.setNum1(Double.parseDouble(DatosControlFragment.Num1.getText().toString().equals("") ? "0.0" : DatosControlFragment.Num1.getText().toString()));
                m.setFecIniPro(DatosControlFragment.fromDate.getText().toString());
                m.setFecFinPro(DatosControlFragment.toDate.getText().toString());
            }

            m.setGeoLon(getCoordinates()[1]);

            // This fragment's own date fields feed FecCrea and Mod2. They are parsed below as
            // "dd/MM/yyyy hh:mm:ss a" and "dd/MM/yyyy HH:mm:ss".
            m.setFecCrea(fromDate.getText().toString());
            m.setMod2(toDate.getText().toString());

            m.setFlkMig(false);

            Date fecha = new Date();

            // Uses a 12-hour clock with an AM/PM marker, so 14:05 is written as "02:05:00 PM"
            // after the yyyy-MM-dd date.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            String fecHis = dateFormat.format(fecha);

            // The history date is the "to" date when one is filled in, and the current moment
            // otherwise.
            if (BOUtil.null2blank(toDate.getText().toString()).length() == 0)
                m.setFecHis(fecHis);
            else
                m.setFecHis(toDate.getText().toString());


            try {
                JSONObject json = new JSONObject();
                JSONObject oPaquete = new JSONObject();
                String idPaq = "";

                // The package id defaults to empty. It is replaced by the first package of the
                // origin article only when PaquetesFragment.item is set and that list is
                // non-empty.
                oPaquete.put("idPaq", "");


                if (PaquetesFragment.item != null)
                {
                    Articulos ar = PaquetesFragment.item.getArtOrigen();

                    if (ar.getLstPaq() != null && ar.getLstPaq().size() > 0)
                    {
                        oPaquete.put("idPaq", ar.getLstPaq().get(0).getIdPaq());
                        idPaq = ar.getLstPaq().get(0).getIdPaq();
                    }
                }


                json.put("Paquete", oPaquete);

                json.put("idUbi", BOUtil.idUbi);

                // json_temporal entries are copied early. Any key they share with the fields put
                // below is overwritten, because JSONObject.put replaces existing values.
                for (Map.Entry<String, String> entry : BOUtil.json_temporal.entrySet()) {

                    json.put(entry.getKey(), entry.getValue());
                }


                // "Num" is always an array of nine zeros.
                JSONArray jarray = new JSONArray();

                jarray.put(0);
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
                json.put("CodEmp", m.getCodEmp());
                json.put("CodDoc", m.getCodDoc());

                // Item numbers are zero-padded to two digits ("3" becomes "03"), and empty stays
                // empty. A non-empty value must be numeric for Integer.valueOf.
                json.put("NumIte", !"".equals(m.getNumIte()) ? String.format("%02d", Integer.valueOf(m.getNumIte())) : "");
                json.put("NumIte1", !"".equals(m.getNumIte1()) ? String.format("%02d", Integer.valueOf(m.getNumIte1())) : "");

                // In the payload, DesHis carries the package id, not the comment text stored on
                // the record.
                json.put("DesHis", idPaq);
                json.put("MemHis", m.getMemHis());
                json.put("NumDoc", m.getNumDoc());
                json.put("TipEve", m.getCodDoc() + TabDocListActivity.selectedEventButton);
                json.put("CodAne", m.getCodAne());


                try
                {

                    // A row selected in the second list sets NumIte from its detail and clears
                    // NumIte1. Any exception here is swallowed, so the earlier values stay.
                    if(listofSelectedIndexes2.size() > 0)
                    {
                        RowItem d = (RowItem) adapterBusOs2.getItem(listofSelectedIndexes2.get(0));

                        if (d.getDet() != null)
                        {
                            json.put("NumIte", formatItem(d.getDet().getNumIte()));
                            json.put("NumIte1", "");
                        }
                    }

                } catch (Exception e) {

                }

                try
                {

                    // The third list is checked afterwards, so when both lists have a selection
                    // its NumIte and NumIte1 win.
                    if(listofSelectedIndexes3.size() > 0)
                    {
                        RowItem d = (RowItem) adapterBusOs3.getItem(listofSelectedIndexes3.get(0));

                        if (d.getDet() != null)
                        {
                            json.put("NumIte", formatItem(d.getDet().getNumIte()));
                            json.put("NumIte1", formatItem(d.getDet().getNumIte1()));
                        }
                    }

                } catch (Exception e) {

                }



                // CodRes is set only when the responsible field has text; otherwise any CodRes
                // copied from json_temporal is kept.
                if (BOUtil.null2blank(edt_responsable.getText().toString()).length() > 0)
                    json.put("CodRes", edt_responsable.getText().toString());

                json.put("CodAne1", BOUtil.null2blank(edt_responsable02.getText().toString()));


                DateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // FecCrea is read in 12-hour form and rewritten in 24-hour form, so "dd/MM/yyyy
                // 02:30:00 PM" becomes "yyyy-MM-dd 14:30:00".
                Date dFecCrea = BOUtil.strTodate(m.getFecCrea(), "dd/MM/yyyy hh:mm:ss a");

                Calendar calFecCrea = new GregorianCalendar();
                calFecCrea.setTime(dFecCrea);
                String sFecCrea = hourFormat.format(calFecCrea.getTime());


                json.put("FecCrea", sFecCrea);

                Date d = BOUtil.strTodate(m.getMod2(), "dd/MM/yyyy HH:mm:ss");
                Calendar cal = new GregorianCalendar();
                cal.setTime(d);
                hourFormat.format(cal.getTime());

                json.put("Mod2", BOUtil.fecha2ISO(m.getMod2()));
                json.put("FecHis", BOUtil.fecha2ISO(m.getFecHis()));

                // FecIniPro reuses the converted creation date, while FecFinPro is Mod2 passed
                // through fecha2ISO.
                json.put("FecIniPro", sFecCrea);

                json.put("FecFinPro", BOUtil.fecha2ISO(m.getMod2()));

                json.put("Sello", String.valueOf(m.getSello()).equals("0") ? "false" : "true");

                // Geolocation, priority, status, reason and progress travel in a nested
                // "adicional" object rather than at the top level.
                JSONObject adicional = new JSONObject();
                adicional.put("GeoLat", m.getGeoLat());
                adicional.put("GeoLon", m.getGeoLon());
                adicional.put("xTipPri", m.getxTipPri());
                adicional.put("xTipEst", m.getxTipEst());
                adicional.put("xTipEstDet", m.getxTipEstDet());
                adicional.put("PorAva", m.getPorAva());

                json.put("adicional", adicional);


                json.put("lstTicket", m.getTickets());

                json.remove("lstTicket");

                // Blank ticket strings are dropped, and lstTicket is sent only when at least one
                // non-blank ticket remains.
                JSONArray array_tickets = new JSONArray();

                for (String tickets : m.getTickets()) {
                    if (tickets.trim().length() > 0)
                        array_tickets.put(tickets);
                }

                if(array_tickets.length() > 0)
                    json.put("lstTicket", array_tickets);


                // The same JSON object is handed to the task, which adds lstAdjunto to it before
                // posting.
                PostFrmActualizaUbicacionPaquete postFrm = new PostFrmActualizaUbicacionPaquete(getContext(), json);
                postFrm.execute();

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * With isPDF true, a non-null string is treated as the PDF reply JSON and opened in the
     * viewer. Otherwise sPDF is read as a message holding Estado and Mensaje. A JSON error shows
     * its own message, and a NullPointerException shows the raw text.
     */
    @Override
    public void mostrarPDF(boolean isPDF, String sPDF, String sCelAne) throws JSONException
    {

        if (isPDF)
        {

            if (sPDF != null)
                abrirVisorPDF(sPDF, false,  sCelAne);
        }
        else
        {
            JSONObject obj = BOUtil.stringToJson(sPDF);
            try {
                BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
            } catch (JSONException ej) {
                BOUtil.alertView(getContext(), "Error..", ej.getMessage());
            } catch (NullPointerException en) {
                BOUtil.alertView(getContext(), "Error.", sPDF);
            }
        }
    }


    /**
     * Expects a JSON reply with "FileB64" and "Filename", and throws JSONException if either is
     * missing. "FileB64Txt" is read only when the print button is pressed.
     */
    private void abrirVisorPDF(String pdf, boolean pdfAdicional, String sCelAne) throws JSONException
    {

        dialogModal = new AlertDialog.Builder(getContext());
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);


        //inflate view
        View alertLayout = getLayoutInflater().inflate(R.layout.pdf_viewer_doc_paq, null);
        PDFView pdfView = (PDFView)alertLayout.findViewById(R.id.pdfView);
        Button btnShare = (Button)alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar = (Button)alertLayout.findViewById(R.id.btnCerrar);
        Button btnOpen  = (Button)alertLayout.findViewById(R.id.btnOpen);
        Button btnImprimir  = (Button)alertLayout.findViewById(R.id.btnImprimir);
        Button btnEnviar  = (Button)alertLayout.findViewById(R.id.btnEnviar);

        JSONObject oPDF = new JSONObject(pdf);

        // These decoded bytes are shared by the viewer, WhatsApp sending, sharing and opening.
        byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);

        // The regex "\\." splits on a literal dot; only the first piece is kept.
        String fields[] = oPDF.getString("Filename").split("\\.");
        sNombrePDF = fields[0];

        pdfView.fromBytes(decodedString).load();




        dialogModal.setView(alertLayout);

        // The dialog is shown before its size is set at the end of this method, once its window
        // exists.
        dialogModalPDF = dialogModal.create();
        dialogModalPDF.show();


        // Full width and 98% of the height, so a 1080x2000 screen gives a 1080x1960 dialog.
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1; // 100%
        int xheight = (int)(getResources().getDisplayMetrics().heightPixels * 0.98); // 98%

        btnCerrar.setOnClickListener(view -> dialogModalPDF.cancel());


        btnImprimir.setOnClickListener(view -> {
            try {
                // Printing uses the separate text rendition, decoded from Base64 and turned into a
                // String with the platform default charset.
                byte[] decodedString1 = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);
                PrinterService.printFormatoTXT(getContext(), new String(decodedString1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });


        btnEnviar.setOnClickListener(view -> WhatsappService.sendFile(getContext(), decodedString, sNombrePDF, sCelAne));


        btnShare.setOnClickListener(view -> {
            // Both share and open write into the public Downloads directory.
            File storageDir = Environment.getExternalStoragePublicDirectory (
                    Environment.DIRECTORY_DOWNLOADS);
            try
            {

                File file1 = new File(sNombrePDF);
                file1.delete();

                // createTempFile inserts a random number between prefix and ".PDF", so each share
                // writes a new file. A prefix shorter than three characters throws
                // IllegalArgumentException, which the catch below shows as an alert.
                File file = File.createTempFile(sNombrePDF, ".PDF", storageDir);

                OutputStream os = new FileOutputStream(file);
                os.write(decodedString);
                os.close();


                // Installs an empty VmPolicy, which replaces whatever StrictMode VM policy the
                // process had.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());


                // The content URI comes from FileProvider under the authority
                // BOUtil.SDGFileProvider, which must match a provider declared for the app.
                Uri mUri = FileProvider.getUriForFile(getContext(), BOUtil.SDGFileProvider, file);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                shareIntent.setType("application/pdf");
                startActivity(Intent.createChooser(shareIntent, "Compartir"));


            }
            catch(Exception e)
            {
                BOUtil.alertView(getContext(), "Error",e.getMessage());
                e.printStackTrace();
            }
        });

        // Writes a fresh copy of the PDF and asks another app to display it through a content URI.
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                File storageDir = Environment.getExternalStoragePublicDirectory (
                        Environment.DIRECTORY_DOWNLOADS);
                try
                {
                    File file1 = new File(storageDir + "/" + sNombrePDF + ".PDF");
                    file1.delete();

                    File file = File.createTempFile("" + sNombrePDF, ".PDF", storageDir);

                    OutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.close();


                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());


                    Uri mUri = FileProvider.getUriForFile(getContext(), BOUtil.SDGFileProvider, file);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(
                            mUri, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        });




        dialogModalPDF.getWindow().setLayout(xwidth, xheight);
    }


    /**
     * onPreExecute shows a non-cancelable progress dialog. doInBackground attaches files and posts
     * the payload, and on success reads the phone and reference document. onPostExecute reports
     * the outcome and, when the server accepts, requests the reference document's print format.
     */
    protected class PostFrmActualizaUbicacionPaquete extends AsyncTask<Void, Void, Void>
    {
        private Context context;
        private ProgressDialog dialog;
        private String msg = "";
        private boolean isSent = false;
        private JSONObject jsonpost;

        /**
         * Filled only after a successful post in the background, and read in onPostExecute and the
         * print callback.
         */
        private String sCelAne = "", codDocRef = "", numDocRef = "";

        PostFrmActualizaUbicacionPaquete(Context ctx, JSONObject json)
        {
            context = ctx;
            jsonpost = json;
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
         * Pads to two digits: 7 gives "07", 12 stays "12".
         */
        private String leadingZero(int dateParam)
        {
            String newDate = "";

            newDate = dateParam < 10 ? "0" + dateParam : "" + dateParam;

            return  newDate;
        }

        /**
         * Today as dd/MM/yyyy. Calendar.MONTH is zero-based, hence the +1: index 2 is written
         * "03".
         */
        private String getDate()
        {
            Calendar now = Calendar.getInstance();

            String date = leadingZero(now.get(Calendar.DAY_OF_MONTH)) + "/" + leadingZero((now.get(Calendar.MONTH) + 1)) + "/" + now.get(Calendar.YEAR);

            return date;
        }

        /**
         * The phone used for WhatsApp sending is looked up from the CodAne of
         * PaquetesFragment.movCab.
         */
        private void leerAnexo()
        {
            sCelAne = AnexoService.leerCelAne(context, PaquetesFragment.movCab.getCodAne());
        }

        /**
         * Attachments are built in a fixed order: photo, file 1, file 2, then signature. Each is
         * included only when its source string is non-empty.
         */
        @Override
        protected Void doInBackground(Void... params)
        {
            try {
                Date fecha = new Date();
                // The attachment timestamp uses the 24-hour clock.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                JSONArray lstAdj = new JSONArray();

                // The photo attachment carries fotoCad64 as ArcBase64, like the other attachments.
                if(GenEveActivity.fotoCad64.length() > 0)
                {
                    // JSONObject Adjuntos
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

                // A stored image is decoded and re-encoded as JPEG at quality 85. If the file is
                // missing, empty or undecodable, the Base64 text stays empty and no attachment is
                // added.
                if(GenerarEventoActivity.currentPhotoPath1.length() > 0)
                {
                    // Get File
                    File imgFile = new File(GenerarEventoActivity.currentPhotoPath1);

                    String base64Image = "";

                    if (imgFile.exists() && imgFile.length() > 0)
                    {
                        // Convert To Base64 String
                        Bitmap bm = BitmapFactory.decodeFile(GenerarEventoActivity.currentPhotoPath1);

                        ByteArrayOutputStream bOut  = new ByteArrayOutputStream();

                        if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

                        byte[] byteArr = bOut.toByteArray();

                        // NO_WRAP keeps the Base64 text free of line breaks inside the JSON
                        // string.
                        base64Image = Base64.encodeToString(byteArr, Base64.NO_WRAP);

                    }

                    // JSONObject Adjuntos
                    if(BOUtil.null2blank(base64Image).length() > 0)
                    {
                        JSONObject oAdj = new JSONObject();
                        oAdj.put("Almacenar", true);
                        oAdj.put("FecArc", dateFormat.format(fecha));
                        oAdj.put("DesArc", "ADjunto 01");
                        oAdj.put("ArcBase64", base64Image);
                        // The file name takes the inherited extensionAdjunto suffix, even though
                        // the bytes are JPEG.
                        oAdj.put("NomArc", "Adjunto01" +  extensionAdjunto);
                        oAdj.put("NumArc", "1");
                        oAdj.put("xTipAdj", "");
                        oAdj.put("FlkObj", true);
                        oAdj.put("Relativa", false);
                        lstAdj.put(oAdj);
                    }


                }

                // Same handling as the first stored image, with NumArc "2".
                if(GenerarEventoActivity.currentPhotoPath2.length() > 0)
                {
                    // Get File
                    File imgFile = new File(GenerarEventoActivity.currentPhotoPath2);

                    String base64Image = "";

                    if (imgFile.exists() && imgFile.length() > 0)
                    {
                        // Convert To Base64 String
                        Bitmap bm = BitmapFactory.decodeFile(GenerarEventoActivity.currentPhotoPath2);

                        ByteArrayOutputStream bOut  = new ByteArrayOutputStream();

                        if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);

                        byte[] byteArr = bOut.toByteArray();

                        base64Image = Base64.encodeToString(byteArr, Base64.NO_WRAP);
                    }

                    // JSONObject Adjuntos
                    if(BOUtil.null2blank(base64Image).length() > 0)
                    {
                        JSONObject oAdj = new JSONObject();
                        oAdj.put("Almacenar", true);
                        oAdj.put("FecArc", dateFormat.format(fecha));
                        oAdj.put("DesArc", "Adjunto 02");
                        oAdj.put("ArcBase64", base64Image);
                        oAdj.put("NomArc", "Adjunto02" +  extensionAdjunto);
                        oAdj.put("NumArc", "2");
                        oAdj.put("xTipAdj", "");
                        oAdj.put("FlkObj", true);
                        oAdj.put("Relativa", false);
                        lstAdj.put(oAdj);
                    }
                }


                // The signature is sent as already-encoded text with the day-only date, like the
                // photo.
                if(GenerarEventoActivity.firmaCad64.length() > 0)
                {
                    // JSONObject Adjuntos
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

                // lstAdjunto is always present, as an empty array when nothing is attached.
                jsonpost.put("lstAdjunto", lstAdj);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            // Company "E1", group "G1" and ten "1" are fixed; the credentials come from the
            // inherited u and p fields.
            HttpClient client = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(u)
                    .password(p)
                    .ten("1")
                    .build();

            String url = Sesion.getInstance(context).getServerDocumentosRest() + "/newevent";

            // isSent reports whether the call went through; msg keeps the raw server reply for
            // onPostExecute to parse.
            isSent = client.generarDocumentoJsonAdj(url, jsonpost, false, "");
            msg = client.getRpta();

            // The phone and reference are read only after a successful send, so after a failure
            // sCelAne, codDocRef and numDocRef stay empty.
            if(isSent)
            {
                leerAnexo();
                evaluarReferencia();
            }

            return null;
        }

        /**
         * BOMarcas.evaluarReferencia supplies the document whose code and number are later sent to
         * the print service.
         */
        private void evaluarReferencia()
        {
            MovCab docRef = BOMarcas.evaluarReferencia(context);

            codDocRef = docRef.getCodDoc();
            numDocRef = docRef.getNumDoc();
        }


        /**
         * Runs on the UI thread. It dismisses the progress dialog, then handles three outcomes: an
         * "ERROR" reply, an accepted reply, or a failed or unreadable one. All but the accepted
         * case restore the send button.
         */
        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);

            if (dialog.isShowing())
            {
                dialog.dismiss();
            }

            if(isSent)
            {
                try {


                    JSONObject obj = new JSONObject(msg);



                    // Estado is compared ignoring case. Any value other than "ERROR" counts as
                    // accepted, which removes the button from the layout with GONE.
                    if (obj.getString("Estado").equalsIgnoreCase("ERROR")) {
                        BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
                        enviar.setEnabled(true);
                        enviar.setVisibility(View.VISIBLE);
                    } else {

                        enviar.setEnabled(false);
                        enviar.setVisibility(View.GONE);


                        FormatoImpService formatoImpService = new FormatoImpService(context);
                        // The print callback receives the PDF reply as a JSONObject and passes its
                        // text to mostrarPDF as a PDF; a null reply shows nothing.
                        formatoImpService.ImprimirDocumento(codDocRef, numDocRef, true, rpta -> {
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
                }
                catch(JSONException e)
                {
                    e.printStackTrace();
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    BOUtil.alertView(getContext(), "Error", msg);
                }

            } else {
                // After a failed send the button comes back, and the reply's Estado and Mensaje
                // are shown if it parses, or the raw text if it does not.
                enviar.setEnabled(true);
                enviar.setVisibility(View.VISIBLE);

                try {
                    JSONObject  obj = new JSONObject(msg);
                    BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(getContext(), "Error", msg);
                    e.printStackTrace();
                }
            }
        }
    }


}
