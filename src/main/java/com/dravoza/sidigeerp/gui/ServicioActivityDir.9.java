package com.dravoza.sidigeerp.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that generates a document on the server, attaches up to ten photos to it and requests
 * its PDF. The progress flags kept in its fields survive between runs of the upload task, so a
 * second run skips the steps that already succeeded.
 */
public class ServicioActivityDir extends BaseActivity  {


    /**
     * Code used to look up the "Impresion" configuration rows in the local detail table. Only the
     * first matching row is read.
     */
    private String sCfgMaetab;
    /**
     * Raw server response from "/generardocumento". It is kept in a field because a retry run
     * reads the document number from it without generating the document again.
     */
    private String jsonRPTA = "";
    private String sNumDoc = "";
    /**
     * True once the form was saved on the server, or when there is no form to save. A retry
     * resends the form only while this is false.
     */
    private Boolean guardarformulario;
    /**
     * True once the document was generated. A later run then skips generation and reuses the
     * earlier response held in jsonRPTA.
     */
    private Boolean sendDocument;
    /**
     * Document code sent as "CodDoc" in every request: form, attachments and PDF.
     */
    private String param2;

    /**
     * Local file paths of up to ten photos. An empty string means that slot has no photo, and the
     * slot counts as sent.
     */
    private String currentPhotoPath1 = "";
    private String currentPhotoPath2 = "";
    private String currentPhotoPath3 = "";
    private String currentPhotoPath4 = "";
    private String currentPhotoPath5 = "";
    private String currentPhotoPath6 = "";
    private String currentPhotoPath7 = "";
    private String currentPhotoPath8 = "";
    private String currentPhotoPath9 = "";
    private String currentPhotoPath10 = "";

    /**
     * One flag per photo slot. True means the photo was uploaded or the slot needs nothing, so
     * later runs skip it. False means the next run tries the upload again.
     */
    private Boolean sendImg01;
    private Boolean sendImg02;
    private Boolean sendImg03;
    private Boolean sendImg04;
    private Boolean sendImg05;
    private Boolean sendImg06;
    private Boolean sendImg07;
    private Boolean sendImg08;
    private Boolean sendImg09;
    private Boolean sendImg10;
    /**
     * Appended to each attachment name, as in "Adjunto01" + extension. The bytes are always JPEG,
     * whatever this holds.
     */
    private String extensionAdjunto;


    /**
     * Chooses the upload route for photos. True sends one flat payload per photo to
     * "/AdjuntarDocumentoFTP". False sends the usual attachment-list payload to
     * "/adjuntarDocumento".
     */
    private boolean hasADJ_FTP_APK;


    /**
     * Background task that runs the whole send sequence in a fixed order: generate the document,
     * save the form, upload each photo, then request the PDF. Each step needs the document number
     * that generation returns.
     */
    private class NuevoDocumento  extends AsyncTask<Void, String, Void> {
        private Boolean isSent = false;
        private Boolean isPDF = false;
        private String sComando = "";
        private JSONObject jsonStr;
        private String pdfStr;
        private Context mContext;

        /**
         * The steps report success only through the outer fields and the isSent, isPDF and pdfStr
         * fields of this task. The method itself always returns null.
         */
        @Override
        protected Void doInBackground(Void... arg0) {


            try {

                String DB = Sesion.getInstance(mContext).getDB();
                MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
                Boolean bSaveDB = false;
                Boolean bGenTXT = false;

                // Only the first configuration row counts. With no rows, the PDF command is empty
                // and both PDF options stay false.
                List<Maetabdet> comandos = maeTab.getMaeTabDetxCodigo(sCfgMaetab, "A","Impresion");

                if (comandos != null && comandos.size() > 0){
                    Maetabdet c = comandos.get(0);
                    sComando = c.getDesAux();
                    // "S" in either case turns the option on. A null value is treated as blank,
                    // which means off.
                    if(BOUtil.null2blank(c.getParam1()).toUpperCase().equals("S")){
                        bSaveDB=true;
                    }
                    if(BOUtil.null2blank(c.getParam2()).toUpperCase().equals("S")){
                        bGenTXT=true;
                    }
                }

                String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/generardocumento";

                // The stored password is decrypted before it is handed to the client. The company
                // and group codes are the same fixed values sent in every payload below.
                HttpClient clt = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()),
                        usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89),"0","G1","E1");

                // First run: generate the document. Retry run: skip straight to the form save and
                // the attachments.
                if(!sendDocument) {
                    this.publishProgress("Generando documento ...");
                    isSent = clt.generarDocumentoJson(REST_url_DOC, jsonStr,false,"");

                    jsonRPTA = clt.getRpta();

                    // With no form object present there is nothing to save, so the form step
                    // counts as done.
                    if(BOUtil.objJsonInventario != null){
                        if(isSent) {
                            // The new document number comes from the "Mensaje" field of the
                            // generation response. The form is linked to the document through that
                            // number.
                            JSONObject obj = BOUtil.stringToJson(BOUtil.null2blank(jsonRPTA));

                            JSONArray lstDoc = new JSONArray();

                            JSONObject doc = new JSONObject();

                            doc.put("CodDoc",param2);
                            doc.put("NumDoc",obj.getString("Mensaje"));
                            // NumIte stays blank because the form is linked to the whole document,
                            // not to an item line.
                            doc.put("NumIte","");

                            lstDoc.put(doc);

                            BOUtil.objJsonInventario.put("lstDoc",lstDoc);

                            REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/guardarformulario";
                            clt.generarDocumentoJson(REST_url_DOC, BOUtil.objJsonInventario,false,"");

                            obj = BOUtil.stringToJson(BOUtil.null2blank(clt.getRpta()));

                            // Only an "Estado" of exactly "OK" counts as saved. Any other value
                            // leaves the form to be resent on the next run.
                            if (obj.getString("Estado").equals("OK")) {
                                guardarformulario = true;
                            } else {
                                guardarformulario = false;
                            }
                        }
                    }else{
                        guardarformulario = true;
                    }
                }else{
                    // On a retry the document already exists, so isSent is forced true and the
                    // attachment step runs again.
                    isSent = sendDocument;
                    // The form is resent only if the earlier save failed. This avoids storing it
                    // twice.
                    if(!guardarformulario) {
                        REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/guardarformulario";
                        clt.generarDocumentoJson(REST_url_DOC, BOUtil.objJsonInventario,false,"");
                            JSONObject objx = BOUtil.stringToJson(BOUtil.null2blank(clt.getRpta()));
                            if (objx.getString("Estado").equals("OK")) {
                                    guardarformulario = true;
                            } else {
                                        guardarformulario = false;
                            }
                    }
                }

                if (isSent) {

                    // Set before the attachments are sent. If an upload or the PDF step fails
                    // later, the next run still skips generation.
                    sendDocument=isSent;

                    Boolean rptaAdj;
                    // On a retry this reads the response kept from the first run, so the same
                    // document number is used again.
                    JSONObject obj = BOUtil.stringToJson(BOUtil.null2blank(jsonRPTA));

                    sNumDoc = obj.getString("Mensaje");

                    //FOTO 01
                    JSONArray ar = new JSONArray();
                    String base64Image = "";
                    // Pattern day/month/four-digit year. A single date is taken once and shared by
                    // every attachment in this run.
                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    Date fecha = new Date();

                    // Shared attachment endpoint used by every photo when the FTP route is off.
                    String REST_url_DOC1 = Sesion.getInstance(mContext).getServerDocumentosRest() + "/adjuntarDocumento";

                    String keyNumDoc = "NumDoc";
                    String keyFlk = "FlkObj";

                    // Photo slot 1. Slots 2 to 10 repeat the same steps, changing only the path,
                    // the flag, the label, the number and the file name.
                    if(currentPhotoPath1.length()>0) {
                        // A photo already uploaded in an earlier run is not sent again.
                        if(!sendImg01) {
                            File imgFile = new File(currentPhotoPath1);
                            base64Image = "";
                            // A missing or empty file is still sent, with an empty ArcBase64. The
                            // server receives an entry with no content, and the flag follows the
                            // server's answer.
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath1);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                // Each photo is decoded and re-encoded as JPEG at quality 85,
                                // whatever its stored format was.
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                // NO_WRAP keeps the Base64 text on one line, with no line breaks
                                // inside the JSON string value.
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }

                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 01");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto01" + extensionAdjunto);
                            adj1.put("NumArc", "1");
                            adj1.put("xRutaP", "");
                            adj1.put("xTipAdj", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            ar.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar);
                            this.publishProgress("Subiendo adjunto 01 ...");
                            // The FTP route sends only the file data and the document keys under
                            // "Evento", not the full attachment entry.
                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                rptaAdj = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                rptaAdj = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            rptaAdj=true;
                        }
                    } else {
                        rptaAdj = true;
                    }
                    // The upload result becomes the slot flag, so a failed photo is retried on the
                    // next run. Slots 3 to 10 assign their flag directly instead of going through
                    // rptaAdj.
                    sendImg01 = rptaAdj;

                    // A fresh array for each slot means every request carries exactly one
                    // attachment.
                    JSONArray ar1 = new JSONArray();

                    if (currentPhotoPath2.length() > 0) {
                        if (!sendImg02) {
                            File imgFile = new File(currentPhotoPath2);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath2);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 02");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto02" + extensionAdjunto);
                            adj1.put("NumArc", "2");
                            adj1.put("xTipAdj", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            ar1.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar1);
                            this.publishProgress("Subiendo adjunto 02 ...");

                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                rptaAdj = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                rptaAdj = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            rptaAdj=true;
                        }
                    } else {
                        rptaAdj = true;
                    }
                    sendImg02 = rptaAdj;


                    JSONArray ar2 = new JSONArray();

                    if (currentPhotoPath3.length() > 0) {
                        if (!sendImg03) {
                            File imgFile = new File(currentPhotoPath3);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath3);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 03");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto03" + extensionAdjunto);
                            adj1.put("NumArc", "3");
                            adj1.put("xTipAdj", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            ar2.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar2);
                            this.publishProgress("Subiendo adjunto 03 ...");

                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                sendImg03 = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                sendImg03 = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            sendImg03 = true;
                        }
                    } else {
                        sendImg03 = true;
                    }


                    JSONArray ar3= new JSONArray();

                    if (currentPhotoPath4.length() > 0) {
                        if (!sendImg04) {

                            File imgFile = new File(currentPhotoPath4);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath4);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 04");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto04" + extensionAdjunto);
                            adj1.put("NumArc", "4");
                            adj1.put("xRutaP", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            adj1.put("xTipAdj", "");
                            ar3.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                                jsonAdj01.put("CodEmp", "E1");
                                jsonAdj01.put("CodDoc", param2);
                                jsonAdj01.put(keyNumDoc, sNumDoc);
                                jsonAdj01.put("lstAdjunto", ar3);
                                this.publishProgress("Subiendo adjunto 04 ...");
                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                sendImg04 = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                sendImg04 = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            sendImg04 = true;
                        }
                    } else {
                        sendImg04 = true;
                    }


                    JSONArray ar4= new JSONArray();

                    if (currentPhotoPath5.length() > 0) {
                        if (!sendImg05) {

                            File imgFile = new File(currentPhotoPath5);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath5);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 05");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto05" + extensionAdjunto);
                            adj1.put("NumArc", "5");
                            adj1.put("xRutaP", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            adj1.put("xTipAdj", "");
                            ar4.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar4);
                            this.publishProgress("Subiendo adjunto 05 ...");
                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                sendImg05 = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                sendImg05 = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            sendImg05 = true;
                        }
                    } else {
                        sendImg05 = true;
                    }

                    JSONArray ar5 = new JSONArray();

                    if (currentPhotoPath6.length() > 0) {
                        if (!sendImg06) {

                            File imgFile = new File(currentPhotoPath6);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath6);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 06");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto06" + extensionAdjunto);
                            adj1.put("NumArc", "6");
                            adj1.put("xRutaP", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            adj1.put("xTipAdj", "");
                            ar5.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar5);
                            this.publishProgress("Subiendo adjunto 06 ...");
                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                sendImg06 = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                sendImg06 = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            sendImg06 = true;
                        }
                    } else {
                        sendImg06 = true;
                    }

                    JSONArray ar6 = new JSONArray();

                    if (currentPhotoPath7.length() > 0) {
                        if (!sendImg07) {

                            File imgFile = new File(currentPhotoPath7);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath7);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 07");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto07" + extensionAdjunto);
                            adj1.put("NumArc", "7");
                            adj1.put("xRutaP", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            adj1.put("xTipAdj", "");
                            ar6.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar6);
                            this.publishProgress("Subiendo adjunto 07 ...");
                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                sendImg07 = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                sendImg07 = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            sendImg07 = true;
                        }
                    } else {
                        sendImg07 = true;
                    }

                    JSONArray ar7 = new JSONArray();

                    if (currentPhotoPath8.length() > 0) {
                        if (!sendImg08) {

                            File imgFile = new File(currentPhotoPath8);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath8);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 08");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto08" + extensionAdjunto);
                            adj1.put("NumArc", "8");
                            adj1.put("xRutaP", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            adj1.put("xTipAdj", "");
                            ar7.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar7);
                            this.publishProgress("Subiendo adjunto 08 ...");
                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                sendImg08 = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                sendImg08 = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            sendImg08 = true;
                        }
                    } else {
                        sendImg08 = true;
                    }

                    JSONArray ar8 = new JSONArray();

                    if (currentPhotoPath9.length() > 0) {
                        if (!sendImg09) {
                            File imgFile = new File(currentPhotoPath9);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath9);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 09");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto09" + extensionAdjunto);
                            adj1.put("NumArc", "9");
                            adj1.put("xRutaP", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            adj1.put("xTipAdj", "");
                            ar8.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar8);
                            this.publishProgress("Subiendo adjunto 09 ...");
                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                sendImg09 = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                sendImg09 = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            sendImg09 = true;
                        }
                    } else {
                        sendImg09 = true;
                    }

                    JSONArray ar9 = new JSONArray();

                    if (currentPhotoPath10.length() > 0) {
                        if (!sendImg10) {

                            File imgFile = new File(currentPhotoPath10);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath10);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 10");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto10" + extensionAdjunto);
                            adj1.put("NumArc", "10");
                            adj1.put("xRutaP", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            adj1.put("xTipAdj", "");
                            ar9.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar9);
                            this.publishProgress("Subiendo adjunto 10 ...");
                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                sendImg10 = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                sendImg10 = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            sendImg10 = true;
                        }
                    } else {
                        sendImg10 = true;
                    }

                    // The PDF is requested after all photo slots are handled, even if some of them
                    // failed. The print options come from the first configuration row.
                    JSONObject pdf = new JSONObject();
                    pdf.put("comando", sComando);
                    pdf.put("CodDoc", param2);
                    pdf.put("NumDoc", sNumDoc);
                    pdf.put("SaveBD", bSaveDB);
                    pdf.put("GetTxt", bGenTXT);


                    REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/generarpdf";

                    // A separate client is used here so that the PDF response read through getRpta
                    // is not mixed up with the responses from the earlier requests.
                    HttpClient cltPDF = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()),
                            usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89),"0","G1","E1");

                    isPDF = cltPDF.generarPDF(REST_url_DOC, pdf);

                    if (isPDF) {
                        // pdfStr is set only when the PDF request succeeds. Otherwise it keeps its
                        // earlier value.
                        pdfStr = cltPDF.getRpta();
                    }

                }


            } catch (Exception ex) {
                // Any exception ends the run at that point. Flags set by the steps that already
                // finished stay set, so the next run resumes from the step that failed.
                ex.printStackTrace();
            }
            return null;
        }

    }
}
