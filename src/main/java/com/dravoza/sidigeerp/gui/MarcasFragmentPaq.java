/*
 * Turns the packages listed on the scanner screen and this form's fields into one JSON event per
 * distinct document number, and posts each event from a background task to the server's newevent
 * endpoint. ejecutarEvento gathers values from shared static state, validates the configured
 * fields and builds the payload. PostFrmActualizaUbicacionPaquete adds photo, image and signature
 * attachments, posts the payload and reports the reply, enabling or hiding the enviar button. The
 * static state comes from ScannerEventosPaquetesFragment.paquetesStringPantalla,
 * BOUtil.json_temporal, GenerarEventoPaqActivity and the photo paths of GenerarEventoActivity. A
 * separate path shows a returned Base64 PDF in a dialog with print, share, open and WhatsApp
 * actions.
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
import android.os.Environment;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.View;
import android.widget.Button;

import com.github.barteksc.pdfviewer.PDFView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanCamposEveCfg;
import com.dravoza.sidigeerp.bean.Evecfg;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.SDGEveActDocTemplate;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bluetooth.PrinterService;
import com.dravoza.sidigeerp.bo.BOMarcas;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.exception.EventoException;
import com.dravoza.sidigeerp.services.AnexoService;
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
 * Package variant of MarcasFragment: it overrides event generation to send package rows (IdPaq,
 * IdUbi, SaldoDig) and overrides PDF display with a viewer that offers more actions.
 */
public class MarcasFragmentPaq extends MarcasFragment {

    /**
     * Base name of the PDF shown last, taken from the reply's Filename before its first dot. The
     * share, open and send listeners read this field when clicked, so opening a second viewer
     * changes the name an earlier dialog's buttons use.
     */
    public String sNombrePDF;
    private AlertDialog.Builder dialogModal;
    /**
     * Dialog built by abrirVisorPDF. The close button cancels it and it is resized after show().
     */
    private AlertDialog dialogModalPDF;

    //SobreEscribir
    @Override
    public void ejecutarEvento() throws EventoException {
        // Debounce: a second tap within 1000 ms of the last accepted one is ignored. For example,
        // if the last accepted tap set mLastBsq to 5000 and a new tap comes at 5600, the
        // difference is 600, below 1000, so the method shows the button again and returns without
        // sending.
        if (SystemClock.elapsedRealtime() - mLastBsq < 1000) {
            enviar.setEnabled(true);
            enviar.setVisibility(View.VISIBLE);
            return;
        }

        // The timestamp is recorded before any work, and enviar is hidden so it can't be pressed
        // while events are built and posted. onPostExecute or the early returns show it again.
        mLastBsq = SystemClock.elapsedRealtime();
        enviar.setEnabled(false);
        enviar.setVisibility(View.INVISIBLE);


        ScannerEventosPaquetesFragment.paquetesStringPantalla.size();
        if(BOUtil.null2blank(BOUtil.json_temporal.get("AutoSelPaq")).equalsIgnoreCase("N")){
            for (JSONObject obj : ScannerEventosPaquetesFragment.paquetesStringPantalla) {
                try {
                    obj.getString("SELECCIONADO").equalsIgnoreCase("SI");
                }catch (Exception e){
                }

            }
        }

        // At least one document number is needed, because each event is keyed by NumDoc. With
        // none, the user sees an alert and the button comes back.
        if (numDocs.size() == 0) {
            BOUtil.alertView(getContext(), "Error","No se encontro el parametro [NumDoc] en el registro seleccionado.");
            enviar.setEnabled(true);
            enviar.setVisibility(View.VISIBLE);
            return;
        }

        //Remover documentos duplicados
        Set<String> hashsetDocs = new HashSet<>(numDocs);
        // The list is rebuilt on every call from the de-duplicated numbers. For example, numDocs
        // ["A","B","A"] yields two Movhis00 objects. HashSet does not keep the input order, so the
        // events may be sent in any order.
        movhis00List = new ArrayList<>();

        //Cuantos  Documentos Se Generaran
        for (String numDoc : hashsetDocs) {
            // Each history record starts from populateMovHis, which supplies defaults such as
            // CodDoc, NumIte and CodAne. It then takes this document's number, the session user's
            // CodRes and the current ticket.
            Movhis00 movhis = new Movhis00();
            movhis = populateMovHis(movhis);
            movhis.setNumDoc(numDoc);
            movhis.setCodRes(usuario.getCodRes());
            movhis.addTicket(ticket);
            movhis00List.add(movhis);
        }

        String sKeyNumIte = "NumIte";
        String sKeyNumIte1 = "NumIte1";
        String keyMemHis = "MemHis";
        String keyCodAne = "CodAne";
        String keyFecIniPro = "FecIniPro";
        String keyCodAne1 = "CodAne1";
        // One JSON payload and one background post per distinct document. The package list, the
        // copied json_temporal entries and the form fields are the same in every payload; only
        // NumDoc and the values derived from movhis00 differ.
        for (Movhis00 movhis00 : movhis00List) {
            // Company code fixed at "E1", the same value given to the HttpClient builder in
            // doInBackground.
            movhis00.setCodEmp("E1");
            movhis00.setDesHis(comentario.getText().toString());
            movhis00.setMemHis(detalle.getText().toString());

            // The classification codes start blank. The configured fields XTIPPRI, XTIPEST and
            // XTIPESTDET can replace them later, inside the adicional object.
            movhis00.setxTipEst("");
            movhis00.setxTipPri("");
            movhis00.setxTipEstDet("");

            // getCoordinates returns an array read by position: index 0 is stored as latitude and
            // index 1 as longitude.
            movhis00.setGeoLat(getCoordinates()[0]);

            // The seal flag is taken from the shared vistoBueno checkbox when it exists. On form
            // FRM06 the local chkVistoBuenoFrm06 replaces it. The flag is stored as 1 or 0.
            Boolean isSello = false;
            if (DatosControlFragment.vistoBueno != null) {
                isSello = DatosControlFragment.vistoBueno.isChecked();
            }
            if (TabDocListActivity.selectedForm != null && TabDocListActivity.selectedForm.equalsIgnoreCase("FRM06")) {
                isSello =chkVistoBuenoFrm06.isChecked();
            }
            movhis00.setSello(isSello ? 1 : 0);

            movhis00.setGeoLon(getCoordinates()[1]);
            // FecCrea comes from the from-date field and Mod2 from the to-date field. Both are
            // parsed again further down, so their text must match the patterns used there.
            movhis00.setFecCrea(fromDate.getText().toString());
            movhis00.setMod2(toDate.getText().toString());
            movhis00.setFlkMig(false);

            Date fecha = new Date();
            // Current time in 12-hour form with an AM/PM marker. It is used only when the to-date
            // field is empty.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
            String fecHis = dateFormat.format(fecha);

            // FecHis is the to-date text when present, otherwise the current time formatted above.
            if (BOUtil.null2blank(toDate.getText().toString()).length() == 0) {
                movhis00.setFecHis(fecHis);
            } else {
                movhis00.setFecHis(toDate.getText().toString());
            }
            JSONObject jsonDoc = new JSONObject();
            try {
                // Builds lstPaqueteN from every row on the scanner screen. A missing IdPaq, IdUbi
                // or CANT_DIG raises a JSONException, which ends this document's payload at the
                // outer catch, so nothing is sent for it.
                JSONArray paqueteArray = new JSONArray();
                for (JSONObject paqObj: ScannerEventosPaquetesFragment.paquetesStringPantalla) {
                        String IdPaq = paqObj.getString("IdPaq");
                        String IdUbi = paqObj.getString("IdUbi");

                        JSONObject jsonPaq = new JSONObject();
                        // SaldoDig is set before the selection check. A row skipped by continue
                        // below is dropped together with its jsonPaq.
                        jsonPaq.put("SaldoDig",paqObj.getString("CANT_DIG"));
                        //IdPaq, IdUbi si la selección de paquetes es automática o el paquete fue seleccionado
                        if(BOUtil.null2blank(BOUtil.json_temporal.get("AutoSelPaq")).equalsIgnoreCase("S")){
                            jsonPaq.put("IdPaq", IdPaq);
                            jsonPaq.put("IdUbi", IdUbi);
                        } else {
                            // Unless AutoSelPaq is "S", only rows with SELECCIONADO equal to "SI"
                            // (ignoring case) are sent. A row without SELECCIONADO throws, is
                            // caught and is skipped. For example, if two of three rows are marked
                            // "SI", lstPaqueteN holds two entries.
                            try {
                                if (paqObj.getString("SELECCIONADO").equalsIgnoreCase("SI")) {
                                    jsonPaq.put("IdPaq", IdPaq);
                                    jsonPaq.put("IdUbi", IdUbi);
                                } else {
                                    continue;
                                }
                            }catch (Exception e){
                                continue;
                            }
                        }
                        // CenCos2Dig is optional per row. When it is absent the row is still sent
                        // without that key.
                        try {
                            jsonPaq.put("CenCos2Dig",paqObj.getString("CenCos2Dig"));
                        }catch (Exception e){
                        }
                        paqueteArray.put(jsonPaq);
                }
                jsonDoc.put("lstPaqueteN", paqueteArray);
                // Copies every json_temporal entry into the payload except the listed form-control
                // keys, compared without regard to case. The puts after this loop run later, so
                // they replace any copied entry with the same key.
                for (Map.Entry<String, String> entry : BOUtil.json_temporal.entrySet()) {
                    if (entry.getKey().equalsIgnoreCase("titulo_form") ||
                            entry.getKey().equalsIgnoreCase("isCAD")||
                            entry.getKey().equalsIgnoreCase("OcuCab")||
                            entry.getKey().equalsIgnoreCase("Ver_Rec")||
                            entry.getKey().equalsIgnoreCase("EventoFTP")||
                            entry.getKey().equalsIgnoreCase("Campo_GenEve_Aux")||
                            entry.getKey().equalsIgnoreCase("AutoSelPaq")||
                            entry.getKey().equalsIgnoreCase("FEC_DOC_MAY")||
                            entry.getKey().equalsIgnoreCase("NomAne")||
                            entry.getKey().equalsIgnoreCase(sKeyNumIte)||
                            entry.getKey().equalsIgnoreCase(sKeyNumIte1)||
                            entry.getKey().equalsIgnoreCase("OcuTabCon")||
                            entry.getKey().equalsIgnoreCase("TipDocMov")||
                            entry.getKey().equalsIgnoreCase("GenEve_Aux")||
                            entry.getKey().equalsIgnoreCase("TabPaq")||
                            entry.getKey().equalsIgnoreCase("FEC_DOC_ACT")||
                            entry.getKey().equalsIgnoreCase("FEC_DOC_HOY")||
                            entry.getKey().equalsIgnoreCase("TipDocMov_default")||
                            entry.getKey().equalsIgnoreCase("VERBOTDOC")){
                        continue;
                    }
                    jsonDoc.put(entry.getKey(), entry.getValue());
                }
                // From here on the keys are written explicitly, so they take priority over
                // anything copied from json_temporal with the same exact key.
                jsonDoc.put("FlaConHor", "true");

                jsonDoc.put("CodEmp", movhis00.getCodEmp());
                jsonDoc.put("CodDoc", movhis00.getCodDoc());

                // NumIte and NumIte1 are sent only when numItelSelEve has no comma. A blank value
                // splits into one element and also counts. "3" gives "03", while "1,2" splits into
                // two elements and skips both keys.
                String numItesStr = BOUtil.null2blank(GenerarEventoPaqActivity.numItelSelEve);
                String[] numItesArr = numItesStr.split(",");

                if(numItesArr.length == 1) {
                    //Numero de Item
                    jsonDoc.put(sKeyNumIte, !"".equals(movhis00.getNumIte()) ? String.format("%02d", Integer.valueOf(movhis00.getNumIte())) : "");
                    jsonDoc.put(sKeyNumIte1, !"".equals(movhis00.getNumIte1()) ? String.format("%02d", Integer.valueOf(movhis00.getNumIte1())) : "");
                }
                jsonDoc.put("DesHis", movhis00.getDesHis());
                jsonDoc.put(keyMemHis, movhis00.getMemHis());
                jsonDoc.put("NumDoc", movhis00.getNumDoc());
                // The event type is the document code with the selected event button's code
                // appended directly, with no separator.
                jsonDoc.put("TipEve", movhis00.getCodDoc()+TabDocListActivity.selectedEventButton);

                jsonDoc.put(keyCodAne, movhis00.getCodAne());

                // CodRes is sent only when the responsible field has text. CodAne1 below is always
                // sent, even when blank.
                if (BOUtil.null2blank(edt_responsable.getText().toString()).length() > 0) {
                    jsonDoc.put("CodRes", edt_responsable.getText().toString());
                }

                String num_duplicado = BOUtil.null2blank(edt_responsable02.getText().toString());
                jsonDoc.put(keyCodAne1, num_duplicado);

                // Fecha para enviar al servidor
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // FecCrea is reparsed from dd/MM/yyyy hh:mm:ss a and re-emitted as yyyy-MM-dd
                // HH:mm:ss. For example, 02:15:00 PM becomes 14:15:00. The same string is reused
                // for FecIniPro.
                Date dFecCrea = BOUtil.strTodate(movhis00.getFecCrea(), "dd/MM/yyyy hh:mm:ss a");
                Calendar cCreo = new GregorianCalendar();
                cCreo.setTime(dFecCrea);
                String dateFormatFromDatabase = sdf.format(cCreo.getTime());
                jsonDoc.put("FecCrea", dateFormatFromDatabase);
                // Fecha para enviar al servidor
                Date d = BOUtil.strTodate(movhis00.getMod2(), "dd/MM/yyyy HH:mm:ss");
                Calendar cMod = new GregorianCalendar();
                cMod.setTime(d);
                String lastFormatFromDatabase = sdf.format(cMod.getTime());
                // Mod2, FecHis and FecFinPro are converted by BOUtil.fecha2ISO rather than by the
                // local sdf.
                jsonDoc.put("Mod2", BOUtil.fecha2ISO(movhis00.getMod2()));
                // Fecha para enviar al servidor

                jsonDoc.put("FecHis", BOUtil.fecha2ISO(movhis00.getFecHis()));

                // FecIniPro and FecFinPro get their defaults from FecCrea and Mod2. The FECINIPRO
                // and FECFINPRO configured fields below replace them when present.
                jsonDoc.put(keyFecIniPro, dateFormatFromDatabase);
                jsonDoc.put("FecFinPro", BOUtil.fecha2ISO(movhis00.getMod2()));

                // The numeric seal flag is sent as the string "false" for 0 and "true" otherwise.
                jsonDoc.put("Sello", String.valueOf(movhis00.getSello()).equals("0") ? "false" : "true");


                // These locals start from the history record or from blank. The configured-field
                // switch may replace them before they go into the adicional object.
                String codAneMovCab = movhis00.getCodAne();
                String xTipPri = movhis00.getxTipPri();
                String xTipEst = movhis00.getxTipEst();
                String xTipEstDet = movhis00.getxTipEstDet();
                String xTipEst02 = "";
                String xTipEst03 = "";


                // Fifteen numeric and fifteen indicator slots. Any slot with no configured field
                // keeps 0 or "" and is still sent, so both arrays always have 15 entries.
                double num1 = 0, num2 = 0, num3 = 0, num4 = 0, num5 = 0, num6 = 0, num7 = 0, num8 = 0, num9 = 0, num10 = 0;
                double num11 = 0, num12 = 0, num13 = 0, num14 = 0, num15 = 0;
                String ind1 = "", ind2 = "", ind3 = "", ind4 = "", ind5 = "";
                String ind6 = "", ind7 = "", ind8 = "", ind9 = "", ind10 = "";
                String ind11 = "", ind12 = "", ind13 = "", ind14 = "", ind15 = "";
                JSONArray jsonArrayNum = new JSONArray();
                JSONArray jsonArrayInd = new JSONArray();

                // num2 is first filled from the form's own num2 field when it has text. A
                // configured NUM2 field later replaces it.
                if (BOUtil.null2blank(this.num2.getText().toString()).length() > 0) {
                    num2 = BOUtil.null2Double(this.num2);
                }

                // Applies each configured event field to the payload. A required field left empty
                // throws EventoException, which the JSONException catch does not handle, so it
                // leaves ejecutarEvento; documents earlier in this loop have already been posted.
                if (lstCamposEve != null) {
                    for (BeanCamposEveCfg eveCfg : lstCamposEve) {
                        Evecfg cfg = eveCfg.getCampo();
                        // The field name is matched in upper case. Names not listed fall to
                        // default and are ignored.
                        switch (eveCfg.getCampo().getCampo().toUpperCase()) {
                            // MEMHIS replaces the detail text, both on the record and in the
                            // payload's MemHis key.
                            case "MEMHIS":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                movhis00.setMemHis(BOUtil.null2blank(eveCfg.getEdt()));
                                jsonDoc.put(keyMemHis, movhis00.getMemHis());
                                break;
                            // NUM1 to NUM15 read the field's typed text and convert it with
                            // BOUtil.null2Double into the matching slot of the Num array.
                            case "NUM1":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                num1 = BOUtil.null2Double(eveCfg.getEdt());
                                break;
                            case "NUM2":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                num2 = BOUtil.null2Double(eveCfg.getEdt());
                                break;
                            case "NUM3":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                num3 = BOUtil.null2Double(eveCfg.getEdt());
                                break;
                            case "NUM4":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                num4 = BOUtil.null2Double(eveCfg.getEdt());
                                break;
                            case "NUM5":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                num5 = BOUtil.null2Double(eveCfg.getEdt());
                                break;
                            case "NUM6":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                num6 = BOUtil.null2Double(eveCfg.getEdt());
                                break;
                            case "NUM7":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                num7 = BOUtil.null2Double(eveCfg.getEdt());
                                break;
                            case "NUM8":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                num8 = BOUtil.null2Double(eveCfg.getEdt());
                                break;
                            case "NUM9":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                num9 = BOUtil.null2Double(eveCfg.getEdt());
                                break;
                            case "NUM10":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                num10 = BOUtil.null2Double(eveCfg.getEdt());
                                break;
                            case "NUM11":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                num11 = BOUtil.null2Double(eveCfg.getEdt());
                                break;
                            case "NUM12":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                num12 = BOUtil.null2Double(eveCfg.getEdt());
                                break;
                            case "NUM13":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                num13 = BOUtil.null2Double(eveCfg.getEdt());
                                break;
                            case "NUM14":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                num14 = BOUtil.null2Double(eveCfg.getEdt());
                                break;
                            case "NUM15":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                num15 = BOUtil.null2Double(eveCfg.getEdt());
                                break;
                            // IND1 to IND15 keep the typed text as is, blank when null, in the
                            // matching slot of the Ind array.
                            case "IND1":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                ind1 = BOUtil.null2blank(eveCfg.getEdt());
                                break;
                            case "IND2":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                ind2 = BOUtil.null2blank(eveCfg.getEdt());
                                break;
                            case "IND3":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                ind3 = BOUtil.null2blank(eveCfg.getEdt());
                                break;
                            case "IND4":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                ind4 = BOUtil.null2blank(eveCfg.getEdt());
                                break;
                            case "IND5":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                ind5 = BOUtil.null2blank(eveCfg.getEdt());
                                break;
                            case "IND6":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                ind6 = BOUtil.null2blank(eveCfg.getEdt());
                                break;
                            case "IND7":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                ind7 = BOUtil.null2blank(eveCfg.getEdt());
                                break;
                            case "IND8":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                ind8 = BOUtil.null2blank(eveCfg.getEdt());
                                break;
                            case "IND9":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                ind9 = BOUtil.null2blank(eveCfg.getEdt());
                                break;
                            case "IND10":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                ind10 = BOUtil.null2blank(eveCfg.getEdt());
                                break;
                            case "IND11":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                ind11 = BOUtil.null2blank(eveCfg.getEdt());
                                break;
                            case "IND12":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                ind12 = BOUtil.null2blank(eveCfg.getEdt());
                                break;
                            case "IND13":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                ind13 = BOUtil.null2blank(eveCfg.getEdt());
                                break;
                            case "IND14":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                ind14 = BOUtil.null2blank(eveCfg.getEdt());
                                break;
                            case "IND15":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                ind15 = BOUtil.null2blank(eveCfg.getEdt());
                                break;
                            // Configured dates are passed through BOUtil.quitarPuntoFecha and
                            // replace the FecIniPro default set earlier.
                            case "FECINIPRO":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                jsonDoc.put(keyFecIniPro, BOUtil.quitarPuntoFecha(BOUtil.null2blank(eveCfg.getEdt())));
                                break;
                            case "FECFINPRO":
                                if (BOUtil.null2blank(eveCfg.getEdt()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                jsonDoc.put("FecFinPro", BOUtil.quitarPuntoFecha(BOUtil.null2blank(eveCfg.getEdt())));
                                break;
                            // Code fields read the field's selected value (getValue) rather than
                            // its typed text (getEdt), and the required check is made on that
                            // value.
                            case "CODANE":
                                if (BOUtil.null2blank(eveCfg.getValue()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                codAneMovCab = BOUtil.null2blank(eveCfg.getValue());
                                jsonDoc.put(keyCodAne, codAneMovCab);
                                break;
                            // CODANE1 writes the CodAne1 key, replacing the value taken from the
                            // second responsible field.
                            case "CODANE1":
                                if (BOUtil.null2blank(eveCfg.getValue()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                codAneMovCab = BOUtil.null2blank(eveCfg.getValue());
                                jsonDoc.put(keyCodAne1, codAneMovCab);
                                break;
                            // XTIPPRI, XTIPEST, XTIPESTDET, XTIPEST02 and XTIPEST03 read selected
                            // values. They are sent only inside the adicional object, not at the
                            // payload's top level.
                            case "XTIPPRI":
                                if (BOUtil.null2blank(eveCfg.getValue()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                xTipPri = BOUtil.null2blank(eveCfg.getValue());
                                break;
                            case "XTIPEST":
                                if (BOUtil.null2blank(eveCfg.getValue()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                xTipEst = BOUtil.null2blank(eveCfg.getValue());
                                break;
                            case "XTIPESTDET":
                                if (BOUtil.null2blank(eveCfg.getValue()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                xTipEstDet = BOUtil.null2blank(eveCfg.getValue());
                                break;
                            case "XTIPEST02":
                                if (BOUtil.null2blank(eveCfg.getValue()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                xTipEst02 = BOUtil.null2blank(eveCfg.getValue());
                                break;
                            case "XTIPEST03":
                                if (BOUtil.null2blank(eveCfg.getValue()).length() == 0 && cfg.isReque()) {
                                    throw new EventoException("El campo [ " + cfg.getEtique() + " ], es requerido");
                                }
                                xTipEst03 = BOUtil.null2blank(eveCfg.getValue());
                                break;
                            default:
                                break;
                        }

                    }
                }
                // Order matters: position 0 holds num1 and position 14 holds num15. For example, a
                // configured NUM3 of 7.5 lands at index 2.
                jsonArrayNum.put(num1);
                jsonArrayNum.put(num2);
                jsonArrayNum.put(num3);
                jsonArrayNum.put(num4);
                jsonArrayNum.put(num5);
                jsonArrayNum.put(num6);
                jsonArrayNum.put(num7);
                jsonArrayNum.put(num8);
                jsonArrayNum.put(num9);
                jsonArrayNum.put(num10);
                jsonArrayNum.put(num11);
                jsonArrayNum.put(num12);
                jsonArrayNum.put(num13);
                jsonArrayNum.put(num14);
                jsonArrayNum.put(num15);

                // Same positional rule for indicators: ind1 is at index 0.
                jsonArrayInd.put(ind1);
                jsonArrayInd.put(ind2);
                jsonArrayInd.put(ind3);
                jsonArrayInd.put(ind4);
                jsonArrayInd.put(ind5);
                jsonArrayInd.put(ind6);
                jsonArrayInd.put(ind7);
                jsonArrayInd.put(ind8);
                jsonArrayInd.put(ind9);
                jsonArrayInd.put(ind10);
                jsonArrayInd.put(ind11);
                jsonArrayInd.put(ind12);
                jsonArrayInd.put(ind13);
                jsonArrayInd.put(ind14);
                jsonArrayInd.put(ind15);

                jsonDoc.put("Num", jsonArrayNum);
                jsonDoc.put("Ind", jsonArrayInd);

                //Documento con valores adicionales
                JSONObject adicional = new JSONObject();

                // The adicional object groups coordinates, classification codes and PorAva as a
                // nested object under the adicional key.
                adicional.put("GeoLat", movhis00.getGeoLat());
                adicional.put("GeoLon", movhis00.getGeoLon());
                adicional.put("xTipPri", xTipPri);
                adicional.put("xTipEst", xTipEst);
                adicional.put("xTipEstDet", xTipEstDet);
                adicional.put("xTipEst02", xTipEst02);
                adicional.put("xTipEst03", xTipEst03);
                adicional.put("PorAva", movhis00.getPorAva());
                jsonDoc.put("adicional", adicional);

                // lstEAD lists the template fields as campo/valor pairs, gathered in three passes
                // over lstEveActDocTemplate. The pass order sets the order of the entries.
                JSONArray jCamposTabDoc = new JSONArray();

                if(GenerarEventoPaqActivity.lstEveActDocTemplate != null) {
                    // First pass: text inputs with no preset value and non-empty text.
                    for (SDGEveActDocTemplate bean : GenerarEventoPaqActivity.lstEveActDocTemplate) {
                        if (bean.getEdt() != null && bean.getValue() == null && BOUtil.null2blank(bean.getEdt().getText().toString()).length() > 0) {

                            String valor = bean.getEdt().getText().toString();
                            String campo = bean.getCampo().getValor();
                            // A template field whose name starts with DAT, in any case, has its
                            // value converted by BOUtil.inputDate2ISO before sending.
                            if (campo.toUpperCase().startsWith("DAT")) {
                                valor = BOUtil.inputDate2ISO(valor);
                            }

                            JSONObject j01 = new JSONObject();
                            j01.put("campo", campo);
                            j01.put("valor", valor);
                            jCamposTabDoc.put(j01);
                        }
                    }

                    // Second pass: inputs that carry a preset value send that value, whatever text
                    // the input holds.
                    for (SDGEveActDocTemplate bean : GenerarEventoPaqActivity.lstEveActDocTemplate) {
                        if (bean.getEdt() != null && bean.getValue() != null) {

                            String valor = bean.getValue();
                            String campo = bean.getCampo().getValor();
                            if (campo.toUpperCase().startsWith("DAT")) {
                                valor = BOUtil.inputDate2ISO(valor);
                            }

                            JSONObject j01 = new JSONObject();
                            j01.put("campo", campo);
                            j01.put("valor", valor);
                            jCamposTabDoc.put(j01);
                        }
                    }

                    // Third pass: spinner fields send the selected item's CodIte. A selection with
                    // a blank CodIte is left out.
                    for (SDGEveActDocTemplate bean : GenerarEventoPaqActivity.lstEveActDocTemplate) {
                        if (bean.getSpn() != null) {
                            Maetabdet mtab = (Maetabdet) bean.getSpn().getSelectedItem();
                            if (BOUtil.null2blank(mtab.getCodIte()).length() > 0) {

                                JSONObject j01 = new JSONObject();
                                j01.put("campo", bean.getCampo().getValor());
                                j01.put("valor", BOUtil.null2blank(mtab.getCodIte()));
                                jCamposTabDoc.put(j01);
                            }
                        }
                    }
                }

                // lstEAD is added only when at least one template value was collected.
                if (jCamposTabDoc.length()>0) {
                    jsonDoc.put("lstEAD", jCamposTabDoc);
                }

                // Each document gets its own task. execute() on the default AsyncTask executor
                // runs these tasks one after another, in submission order.
                new PostFrmActualizaUbicacionPaquete(getContext(), jsonDoc).execute();


            } catch (JSONException e) {
                // A JSON failure drops only this document's post. The loop moves on to the next
                // document.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void mostrarPDF(boolean isPDF, String sPDF, String sCelAne) throws JSONException {
        // With isPDF set, a non-null sPDF must be the JSON reply holding FileB64 and Filename.
        // Without isPDF, sPDF is read as a JSON status with Estado and Mensaje.
        if (isPDF) {
            if (sPDF != null) {
                abrirVisorPDF(sPDF, false, sCelAne);
            }
        } else {
            // Missing Estado or Mensaje shows the JSON error text.
            JSONObject obj = BOUtil.stringToJson(sPDF);
            try {
                BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
            } catch (JSONException e) {
                BOUtil.alertView(getContext(), "Error..", e.getMessage());
            } catch (NullPointerException npe) {
                // A NullPointerException raised here falls back to showing sPDF as it is.
                BOUtil.alertView(getContext(), "Error.", sPDF);
            }
        }
    }

    /**
     * Builds a modal that renders the decoded PDF and wires five buttons. The decoded bytes are
     * captured once and shared by the show, share, open and send actions.
     */
    private void abrirVisorPDF(String pdf, final boolean pdfAdicional, final String sCelAne) throws JSONException {
        dialogModal = new AlertDialog.Builder(getContext());
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        View alertLayout = getLayoutInflater().inflate(R.layout.pdf_viewer_doc_paq, null);
        final PDFView pdfView = (PDFView) alertLayout.findViewById(R.id.pdfView);
        final Button btnShare = (Button) alertLayout.findViewById(R.id.btnShare);
        final Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        final Button btnOpen = (Button) alertLayout.findViewById(R.id.btnOpen);
        final Button btnImprimir = (Button) alertLayout.findViewById(R.id.btnImprimir);
        final Button btnEnviar = (Button) alertLayout.findViewById(R.id.btnEnviar);


        // The reply must contain FileB64 and Filename, or a JSONException leaves the method before
        // the dialog is built. FileB64Txt is read only when printing.
        JSONObject oPDF = new JSONObject(pdf);

        final byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), Base64.DEFAULT);

        // The name is split on literal dots and only the first piece is kept. For example,
        // "ORD123.v2.pdf" gives "ORD123".
        String[] fields = oPDF.getString("Filename").split("\\.");
        sNombrePDF = fields[0];

        // The PDF view renders straight from the decoded byte array. Nothing is written to storage
        // just to display it.
        pdfView.fromBytes(decodedString)
                .load();

        dialogModal.setView(alertLayout);
        dialogModalPDF = dialogModal.create();
        dialogModalPDF.show();

        // Target size is the full screen width and 98% of its height. For example, a
        // 2000-pixel-high screen gives 1960.
        int xwidth = (int)((double)getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int)((double)getResources().getDisplayMetrics().heightPixels * 0.98);

        // Cancel closes the dialog. Because the dialog is cancelable, a back press or outside tap
        // does the same.
        btnCerrar.setOnClickListener(view -> dialogModalPDF.cancel());

        // Printing decodes the separate FileB64Txt entry and sends it as text through
        // PrinterService. It uses the platform's default charset. If the entry is missing, the
        // click only logs the exception.
        btnImprimir.setOnClickListener(view -> {
            try {
                byte[] decodedString1 = Base64.decode(oPDF.getString("FileB64Txt"), Base64.DEFAULT);
                PrinterService.printFormatoTXT(getContext(), new String(decodedString1));
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

        // Sends the PDF bytes under the stored name to the phone number in sCelAne.
        btnEnviar.setOnClickListener(view -> WhatsappService.sendFile(getContext(), decodedString, sNombrePDF, sCelAne));

        // Share writes the PDF to the public Downloads folder and offers it through a chooser. Any
        // failure, including a file error, shows an alert.
        btnShare.setOnClickListener(view -> {
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            try {
                File f = new File(sNombrePDF);
                f.delete();
                // createTempFile adds a generated part between prefix and suffix, so each share
                // writes a new file. A prefix shorter than three characters makes it throw
                // IllegalArgumentException, which the catch shows as an alert.
                File file = File.createTempFile(sNombrePDF, ".PDF", storageDir);
                OutputStream os = new FileOutputStream(file);
                os.write(decodedString);
                os.close();
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
                // The file is exposed through a content Uri from the app's FileProvider authority
                // BOUtil.SDGFileProvider.
                Uri mUri = FileProvider.getUriForFile(getContext(), BOUtil.SDGFileProvider, file);
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);                          //Compartir un documento.
                shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                shareIntent.setType("application/pdf");                             //Tipo de archivo
                startActivity(Intent.createChooser(shareIntent, "Compartir"));
            } catch (Exception e) {
                BOUtil.alertView(getContext(), "Error", e.getMessage());
                e.printStackTrace();
            }

        });

        // Open writes a fresh copy to Downloads, in the same way as Share, and hands it to an
        // external PDF viewer.
        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                try {
                    File f = new File(storageDir + "/" + sNombrePDF + ".PDF");
                    f.delete();
                    File file = File.createTempFile("" + sNombrePDF, ".PDF", storageDir);
                    OutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.close();
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Uri mUri = FileProvider.getUriForFile(getContext(), BOUtil.SDGFileProvider, file);

                    // ACTION_VIEW with the application/pdf type lets the system pick a viewer for
                    // the content Uri.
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


        // The size is set on the window once the dialog is showing.
        dialogModalPDF.getWindow().setLayout(xwidth, xheight);
    }


    /**
     * Background task that finishes one event payload: it appends attachments, posts to the
     * server, then updates the UI with the reply. Being an inner class, it reads the fragment's
     * enviar button and getContext().
     */
    protected class PostFrmActualizaUbicacionPaquete extends AsyncTask<Void, Void, Void> {
        private Context context;
        /**
         * The payload built by ejecutarEvento. doInBackground adds lstAdjunto to this same object
         * before posting it.
         */
        private JSONObject jsonpost;
        private ProgressDialog dialog;
        /**
         * msg holds the raw server reply and isSent the result of the post. onPostExecute reads
         * both after doInBackground returns.
         */
        private String msg = "";
        private boolean isSent = false;
        private String sCelAne = "";
        private String codDocRef = "", numDocRef = "";

        /**
         * The progress dialog is created here, with the caller's context, so onPreExecute can show
         * it on the UI thread.
         */
        PostFrmActualizaUbicacionPaquete(Context context, JSONObject jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            dialog = new ProgressDialog(context);
        }

        /**
         * Shows a non-cancelable progress dialog, which keeps the user on this screen until
         * onPostExecute dismisses it.
         */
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
        private String leadingZero(int dateParam) {
            return (dateParam < 10) ? "0" + dateParam : dateParam + "";
        }

        /**
         * Formats today as dd/MM/yyyy. Calendar months count from zero, hence the +1: a MONTH of 2
         * and a DATE of 5 give "05/03/" followed by the year.
         */
        private String getDate() {
            Calendar calendar = Calendar.getInstance();
            return leadingZero(calendar.get(Calendar.DATE)) + "/" + leadingZero(calendar.get(Calendar.MONTH) + 1) + "/" + calendar.get(Calendar.YEAR);
        }
        private void leerAnexo(){
            sCelAne = AnexoService.leerCelAne(context,PaquetesFragment.movCab.getCodAne());
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                Date fecha = new Date();
                // Timestamp format for the photo-file attachments. Foto and Firma use getDate's
                // dd/MM/yyyy form instead.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                // Attachments go in this order: Foto, Adjunto 01, Adjunto 02, Firma. Each appears
                // only when its source data is present.
                JSONArray lstAdj = new JSONArray();

                // The "Foto" entry carries fotoCad64 as ArcBase64. It is added whenever fotoCad64
                // is not empty.
                if (GenEveActivity.fotoCad64.length() > 0) {
                    JSONObject oAdj = new JSONObject();
                    oAdj.put("Almacenar", true);
                    // FecArc uses the day-only date from getDate.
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

                // Each image file is re-encoded as JPEG at quality 85 and sent as Base64 with no
                // line breaks. A missing or empty file adds no attachment. If decodeFile cannot
                // decode a file it returns null and no attachment is added for it.
                if (GenerarEventoActivity.currentPhotoPath1.length() > 0) {
                    File imgFile = new  File(GenerarEventoActivity.currentPhotoPath1);
                    String base64Image ="";
                    if (imgFile.exists()) {
                        if (imgFile!=null && imgFile.length()>0) {
                            Bitmap bm = BitmapFactory.decodeFile(GenerarEventoActivity.currentPhotoPath1);
                            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                            if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85,bOut);
                            byte[] b = bOut.toByteArray();
                            base64Image = Base64.encodeToString(b, Base64.NO_WRAP);
                        }
                    }

                    if (BOUtil.null2blank(base64Image).length()>0) {
                        JSONObject oAdj = new JSONObject();
                        oAdj.put("Almacenar", true);
                        // File attachments are numbered by NumArc ("1", "2"). Their NomArc joins a
                        // fixed stem with extensionAdjunto.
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


                // The second image path follows the same decode, JPEG re-encode and Base64 steps
                // as the first.
                if (GenerarEventoActivity.currentPhotoPath2.length() > 0) {
                    File imgFile = new File(GenerarEventoActivity.currentPhotoPath2);
                    String base64Image ="";
                    if(imgFile.exists()){
                        if(imgFile!=null && imgFile.length()>0) {
                            Bitmap bm = BitmapFactory.decodeFile(GenerarEventoActivity.currentPhotoPath2);
                            ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                            if (bm != null) bm.compress(Bitmap.CompressFormat.JPEG, 85,bOut);
                            byte[] b = bOut.toByteArray();
                            base64Image = Base64.encodeToString(b, Base64.NO_WRAP);
                        }
                    }
                    if (BOUtil.null2blank(base64Image).length()>0) {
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


                // The signature is sent as already-encoded Base64 under firma.png, whenever
                // firmaCad64 is non-empty.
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
                jsonpost.put("lstAdjunto", lstAdj);

            } catch (JSONException e) {
                // A JSON error while building attachments is only logged. The post below still
                // runs, possibly without lstAdjunto.
                e.printStackTrace();
            }


            // The client uses the stored session user with company E1, group G1 and tenant "1".
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(u)
                    .password(p)
                    .ten("1")
                    .build();

            // The endpoint is the documents REST base from Sesion with /newevent appended.
            String url = Sesion.getInstance(context).getServerDocumentosRest() + "/newevent";
            // The call reports success as a boolean. The server's reply text is kept separately so
            // onPostExecute can show it.
            isSent = sh.generarDocumentoJsonAdj(url, jsonpost, false,"");
            msg = sh.getRpta();
            return null;
        }

        private void evaluarReferencia(){
            //Obtenemos el ultimo refernciado al paquete.
           MovCab docRef = BOMarcas.evaluarReferencia(context);
           codDocRef = docRef.getCodDoc();
           numDocRef = docRef.getNumDoc();
        }



        /**
         * Runs on the UI thread. It dismisses the progress dialog, then shows the server's Estado
         * and Mensaje and sets the enviar button. With several documents, each task does this in
         * turn, so the last one to finish decides the button's final state.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            if (isSent) {
                try {
                    JSONObject obj = new JSONObject(msg);
                    // An Estado of ERROR, ignoring case, shows the error and brings the button
                    // back so the user can retry.
                    if(obj.getString("Estado").equalsIgnoreCase("ERROR")) {
                        BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
                        enviar.setEnabled(true);
                        enviar.setVisibility(View.VISIBLE);
                    }else {
                        // Any other Estado counts as success. The button is disabled and set to
                        // GONE, so the same event can't be sent again from this screen.
                        BOUtil.alertView(getContext(), obj.getString("Estado"), obj.getString("Mensaje"));
                        enviar.setEnabled(false);
                        enviar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    // A reply that isn't JSON, or lacks Estado or Mensaje, shows the raw reply and
                    // re-enables the button.
                    e.printStackTrace();
                    enviar.setEnabled(true);
                    enviar.setVisibility(View.VISIBLE);
                    BOUtil.alertView(getContext(), "Error", msg);
                }

            } else {
                // When the post fails, the button is re-enabled first. The reply is then shown as
                // Estado/Mensaje when it parses, otherwise as raw text.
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


}
