package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Pagos;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.BancosService;
import com.dravoza.sidigeerp.services.DocumentService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocListActivity extends BaseActivity {

	private ArrayList<LinkedHashMap<String, String>> selectedItems;
	private ArrayList<Maetabdet> listaCampos;
	
	private class Cerrar_TurUsuSis_REST extends AsyncTask <Void, Void, Void> {

        private Context mContext;
        private String jsonStr;
        private String jsonSend;

        private ProgressDialog dialog;
        private JSONObject jsonRpta;

        boolean isjson;

        public Cerrar_TurUsuSis_REST(Context context, String jsonSend) {
            this.mContext = context;
            this.jsonSend=jsonSend;
            dialog = new ProgressDialog(this.mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu;
            siMaeUsu=UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user,
                    Tools.Desencript(pwd, 89), "0", "G1", "E1");

            // The close-shift URL comes from the clock URL, for example ".../marcar" becomes
            // ".../periodo/cerrarTurnosUsu".
            String url = Sesion.getInstance(mContext).getPlReloj().replace("marcar", "periodo/cerrarTurnosUsu");
            this.isjson = sh.procesarpackinglist(url, jsonSend, "" );
            this.jsonStr =  sh.getRpta();
            try {
                // A non-JSON response is only logged, and jsonRpta stays null. onPostExecute
                // parses jsonStr again on its own.
                this.jsonRpta=new JSONObject(this.jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dialog.cancel();
            // On success, the server's Estado and Mensaje are shown as they are.
            if (this.isjson){
                JSONObject json = BOUtil.stringToJson(jsonStr);
                try {
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // On failure, Mensaje is shown if the response is JSON. Otherwise the raw
                    // response text is shown, including when it cannot be parsed.
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, "Revisar Información", json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Revisar Información", this.jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext, "Revisar Información", this.jsonStr);
                    ex.printStackTrace();
                }
            }
        }
    }

    private class buscarPDF extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog progressDialog;
        private Boolean isPDF;
        private String pdfStr;
        private String sCodDocGen = "", sNumDocGen = "";

        public buscarPDF(Context context, String sCodDoc, String sNumDoc) {
            this.mContext = context;
            this.sCodDocGen = sCodDoc;
            this.sNumDocGen = sNumDoc;

            progressDialog = new ProgressDialog(this.mContext);
            // The dialog cannot be dismissed, so the user waits while the PDF is generated and the
            // charge is attempted.
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage("Generando formato de impresión ... ");
            progressDialog.show();
        }

        private void generarPDF() {
            JSONObject pdf = new JSONObject();
            String sCodDocNS = "", sNumDocNS = "", sCodDocEE = "", sNumDocEE = "";
            boolean bPDF2Item = false;
            try {
                String DB = Sesion.getInstance(mContext).getDB();
                MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
                Maetabdet opcbImpGenDoc = maeTab.getMaetabCodIteLike(TabDocFiltrosActivity.param3, "bImpGenDoc");
                Maetabdet opcbImp2Item = maeTab.getMaetabCodIteLike(TabDocFiltrosActivity.param3, "bImp2Item");
                boolean impDocRef = true;
                // A flag counts only when the entry exists, Activo is "1" and DesAux is "S".
                if (opcbImpGenDoc != null && opcbImpGenDoc.getActivo().equalsIgnoreCase("1")
                        && opcbImpGenDoc.getDesAux().equalsIgnoreCase("S")) {
                	impDocRef = false;
                }
                if (opcbImp2Item != null && opcbImp2Item.getActivo().equalsIgnoreCase("1")
                        && opcbImp2Item.getDesAux().equalsIgnoreCase("S")) {
                	bPDF2Item = true;
                }
                // When bImpGenDoc is on, the generated document itself is printed. Otherwise the
                // document to print is reached by following references from the selected row.
                if (!impDocRef) {
                    sCodDocEE = sCodDocGen;
                    sNumDocEE = sNumDocGen;
                } else {

                    Maetabdet opcIMP_PDF = maeTab.getMaetabCodIteLike(TabDocFiltrosActivity.param3, "Ver_BotEdi");
                    if (opcIMP_PDF == null) {
                        // Without a Ver_BotEdi entry there is nothing to resolve, so no PDF is
                        // requested.
                        return;
                    }
                    String sCodDoc, sNumDoc;
                    SiMaeUsu siMaeUsu;
                    siMaeUsu=UsuarioDAO.getInstance(mContext).getSesionUsuario();
                    HttpClient sh;
                    String filtro, url;
                    sCodDoc = sNumDoc = "";

                    // Each pipe-separated part has a fixed role. [0] is the service for reading
                    // the cabecera, [1] is the service for reading lines, and [2] and [3] are the
                    // filter names for code and number. With exactly two parts, the lookup below
                    // still needs [2] and [3].
                    String[] params = opcIMP_PDF.getParam1().split("\\|");
                    // Both values are taken from the first selected row only.
                    sCodDoc = BOUtil.buscarParamDoc(0, "CodDoc", selectedItems, listaCampos);
                    sNumDoc = BOUtil.buscarParamDoc(0, "NumDoc", selectedItems, listaCampos);
                    // In per-item mode, the selected row's NumIte picks the detail line. That
                    // line's CodDocRef3/NumDocRef3 becomes the intermediate document.
                    if (bPDF2Item) {
                        String sNumIte = selectedItems.get(0)
                                .get(BOUtil.buscarDesAuxMaetabV2("Md.NumIte", listaCampos));
                        url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                        filtro = params[2] + "=" + sCodDoc + "&" + params[3] + "=" + sNumDoc;
                        DocumentService docSrv = new DocumentService(mContext);
                        docSrv.bloquearConsultasAdicionales();
                        MovCab cab = new MovCab();
                        cab.setCodDoc(sCodDoc);
                        cab.setNumDoc(sNumDoc);
                        ArrayList<MovDet> data_movdet = new ArrayList<MovDet>();
                        HashMap<String, Articulos> live_click = new HashMap<>();
                        docSrv.leerDocumento(cab, data_movdet, live_click, null);
                        for(MovDet movDet : data_movdet) {
                            // Only the first line whose formatted item number matches is used.
                            if(movDet.getFormatNumIte().equalsIgnoreCase(sNumIte)) {
                                sCodDocNS = movDet.getCodDocRef3();
                                sNumDocNS = movDet.getNumDocRef3();
                                break;
                            }
                        }
                        // If there is no matching line or no ref3 reference, the method returns
                        // before calling generarpdf, so isPDF and pdfStr stay unset.
                        if (sCodDocNS.length() <= 0 || sNumDocNS.length() <= 0)
                            return;

                        cab = new MovCab();
                        cab.setCodDoc(sCodDocNS);
                        cab.setNumDoc(sNumDocNS);
                        data_movdet = new ArrayList<MovDet>();
                        live_click = new HashMap<>();
                        sCodDocEE = sCodDocNS;
                        // sCodDocEE is set to the intermediate document before this read, so it
                        // stays there when no ref2 is found on that document's first line.
                        docSrv.leerDocumento(cab, data_movdet, live_click, null);
                        // Solo se revisa la primera linea del documento referenciado
                        if (!data_movdet.isEmpty()) {
                            MovDet movDet = data_movdet.get(0);
                            // Code and number are replaced together only when a ref2 code exists.
                            // This keeps the pair consistent.
                            if(BOUtil.null2blank(movDet.getCodDocRef2()).length() > 0) {
                                sCodDocEE = movDet.getCodDocRef2();
                                sNumDocNS = movDet.getNumDocRef2();
                            }
                        }
                    } else if (params.length <= 1) {
                        sCodDocEE = sCodDocGen;
                        sNumDocNS = sNumDocGen;
                    } else {
                        url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                        filtro = params[2] + "=" + sCodDoc + "&" + params[3] + "=" + sNumDoc;
                        sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                                siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                        // This first cabecera read is always made. Its result is used only when
                        // bImpDir is off.
                        String jsonStrCab = sh.fetch(url + filtro, String.valueOf(params[0]));
                        Maetabdet mImpDir = maeTab.getMaetabCodIteLike(TabDocFiltrosActivity.param3, "bImpDir");
                        boolean bImpDir = false;
                        // Unlike the other flags here, bImpDir also accepts "TRUE" in Activo.
                        if (mImpDir != null && (mImpDir.getActivo().equalsIgnoreCase("1")
                                || mImpDir.getActivo().equalsIgnoreCase("TRUE"))
                                && mImpDir.getDesAux().equalsIgnoreCase("S")) {
                            bImpDir = true;
                        }
                        if (bImpDir) {
                            url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                            // Param1 holds the two filter names and Param2 holds the two result
                            // column names, all pipe-separated. DesAux1 names the service.
                            String[] filtros = mImpDir.getParam1().split("\\|");
                            String resultado[] = mImpDir.getParam2().split("\\|");
                            filtro = filtros[0] + "=" + sCodDoc + "&" + filtros[1] + "=" + sNumDoc;
                            String jsonStrCabDir = sh.fetch(url + filtro, String.valueOf(mImpDir.getDesAux1()));
                            if (jsonStrCabDir != null) {
                                if (jsonStrCabDir != null && jsonStrCabDir.length() > 0) {
                                    try {
                                        JSONObject jsonObj = new JSONObject(jsonStrCabDir);
                                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                                        JSONObject objCab;
                                        // Only the first tabdoc row is read; the loop breaks right
                                        // away. An empty array leaves the previous values in
                                        // place.
                                        for (int i = 0; i < tabDocs.length(); i++) {
                                            objCab = tabDocs.getJSONObject(i);
                                            sCodDocEE = objCab.getString(resultado[0]);
                                            sNumDocEE = objCab.getString(resultado[1]);
                                            break;
                                        }
                                    } catch (JSONException e) {
                                    }
                                }
                            }
                        } else {
                            if (jsonStrCab != null && jsonStrCab.length() > 0) {
                                try {
                                    JSONObject jsonObj = new JSONObject(jsonStrCab);
                                    JSONObject objCab;
                                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                                    for (int i = 0; i < tabDocs.length(); i++) {
                                        objCab = tabDocs.getJSONObject(i);
                                        sCodDocNS = objCab.getString("TIPTR1");
                                        sNumDocNS = objCab.getString("NUMRF1");
                                        break;
                                    }
                                } catch (JSONException e) {
                                }
                            }
                            // If the cabecera does not give both TIPTR1 and NUMRF1, nothing is
                            // printed.
                            if (sCodDocNS.length() <= 0 || sNumDocNS.length() <= 0)
                                return;
                            url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                            filtro = params[2] + "=" + sCodDocNS + "&" + params[3] + "=" + sNumDocNS;
                            sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                                    siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                            boolean bLeerCabecera = true;
                            //En caso si se imprima desde la ficha PDF, se leeran las lineas y las referencias.
                            //En caso contrario, se leera la cabecera a fin de obtener referencia.
                            Maetabdet opcIMP_PDF_REF = maeTab.getMaetabCodIteLike(TabDocFiltrosActivity.param3, "IMP_PDF");
                            // When IMP_PDF has Param1 "S", the lines service (params[1]) is read
                            // and the CODDOCREF2 columns are used. Otherwise the cabecera service
                            // (params[0]) is read and TIPTR2/NUMRF2 are used.
                            if (opcIMP_PDF_REF != null
                                    && BOUtil.null2blank(opcIMP_PDF_REF.getParam1()).equalsIgnoreCase("S")) {
                                bLeerCabecera = false;
                            }
                            if (bLeerCabecera)
                                jsonStrCab = sh.fetch(url + filtro, String.valueOf(params[0]));
                            else
                                jsonStrCab = sh.fetch(url + filtro, String.valueOf(params[1]));
                            if (jsonStrCab != null && jsonStrCab.length() > 0) {
                                try {
                                    JSONObject jsonObj = new JSONObject(jsonStrCab);
                                    JSONObject objCab;
                                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                                    for (int i = 0; i < tabDocs.length(); i++) {
                                        objCab = tabDocs.getJSONObject(i);
                                        if (bLeerCabecera) {
                                            sCodDocEE = objCab.getString("TIPTR2");
                                            sNumDocEE = objCab.getString("NUMRF2");
                                        } else {
                                            sCodDocEE = objCab.getString("CODDOCREF2");
                                            sNumDocEE = objCab.getString("NUMDOCREF2");
                                        }
                                        break;
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }
                        // This is needed because 307 overwrites sNumDocEE with sNumDocNS. Without
                        // it, the number found through TIPTR2/NUMRF2 or CODDOCREF2/NUMDOCREF2
                        // would be lost.
                        sNumDocNS = sNumDocEE;
                    }
                    // Every reference branch ends here, so the printed number always comes from
                    // sNumDocNS. The cabecera branch copies its result into sNumDocNS first (305).
                    // The item branch may have replaced sNumDocNS with NumDocRef2.
                    sNumDocEE = sNumDocNS;
                }

                pdf.put("CodDoc", sCodDocEE);
                pdf.put("NumDoc", sNumDocEE);
                // These ask the server to store the generated PDF and to return its text as well.
                pdf.put("SaveBD", true);
                pdf.put("GetTxt", true);
                // This is called after CodDoc/NumDoc are set, so it can add data for the final
                // document code.
                BOUtil.getPIApk(mContext, pdf, sCodDocEE, false);

                String REST_URL = "generarpdf";
                String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/" + REST_URL;
                System.out.println("Generar PDF "+REST_url_DOC);
                System.out.println("Generar PDF "+pdf.toString());
                HttpClient cltPDF = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()),
                        usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89)
                        , "0", "G1", "E1");
                isPDF = cltPDF.generarPDF(REST_url_DOC, pdf);
                System.out.println("Generar PDF ->>> "+cltPDF.getRpta());
                Log.d(TabDocListActivity.this.getClass().getSimpleName(), "PDF RPTA: " + cltPDF.getRpta());
                isPDF.booleanValue();
                pdfStr = cltPDF.getRpta();

                // Any failure of the automatic charge is swallowed, so it never changes the PDF
                // result already stored.
                try {
                    aplicarCobroAutomatico(sCodDocEE, sNumDocEE);
                } catch (Exception ex) {
                    
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private String msgCobroAutomatico = "";
        private void aplicarCobroAutomatico(String sCodDocEE, String sNumDocEE) {
            // Without both a code and a number, there is no document to charge.
            if(BOUtil.null2blank(sCodDocEE).length() == 0 || BOUtil.null2blank(sNumDocEE).length() == 0)
                return;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/ObtenerCampos";
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            // The field configuration of the final document type is read to find the CobroOMSNAPK
            // header field.
            String cabData = sh.fetchDataCfgDoc00(REST_url_DOC, sCodDocEE);
            Campos CobroOMSNAPK = null;
            if (cabData != null) {
                if (cabData != null && cabData.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(cabData);
                        JSONObject objCab;
                        JSONArray tabDocs = jsonObj.getJSONArray("lstDetalle");

                        for (int i = 0; i < tabDocs.length(); i++) {
                            objCab = tabDocs.getJSONObject(i);
                            if (objCab.getString("CabDet").equalsIgnoreCase("CAB")) {
                                if (objCab.getString("Campo").equalsIgnoreCase("CobroOMSNAPK")) {
                                    Campos c = Campos.json2Object(objCab);
                                    // The field applies only when it is both editable and visible.
                                    // If several entries match, the last one wins.
                                    if (c != null && c.isEditar() && c.isVisual()) {
                                        CobroOMSNAPK = c;
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }

            if (CobroOMSNAPK != null) {
                // The value is expected as "condition|X". The second part is passed to
                // realizarPagoBackground as its first argument.
                String sValor[] = CobroOMSNAPK.getValor().split("\\|");
                MovCab mCab = new MovCab();
                mCab.setCodDoc(sCodDocEE);
                mCab.setNumDoc(sNumDocEE);
                mCab = SDGObtenerDocumento(mCab, null, null, true, "", null);
                // A charge is made only when the document's payment condition equals the first
                // part, the value has exactly two parts, and a balance is still owed.
                if (sValor[0].equalsIgnoreCase(mCab.getxConPag().trim()) && sValor.length == 2 && mCab.getSalDoc() > 0) {
                    ArrayList<Pagos> pagos = new ArrayList<>();
                    Pagos pago = new Pagos();
                    MovCab doc = new MovCab();
                    doc.setCodDoc(sCodDocEE);
                    doc.setNumDoc(sNumDocEE);
                    doc.setFecDoc(mCab.getFecDoc());
                    doc.setNomAne(mCab.getNomAne());
                    pago.setDocumento(doc);
                    Maetabdet tipo = new Maetabdet();
                    tipo.setCodIte(BOUtil.null2blank(mCab.getxForPag()));
                    tipo.setDesIte(BOUtil.null2blank(mCab.getxForPag()));
                    pago.setxForPag(tipo);
                    Double dPagar = mCab.getSalDoc();
                    // The balance is passed as a positive amount.
                    pago.setMonto(Math.abs(dPagar));
                    pago.setNumRea("referencia");
                    String sFecPag = BOUtil.null2blank(mCab.getFecDoc());
                    if (sFecPag.length() > 0) {
                        // The document date is read as "dd/MM/yyyy h:mm:ss" and sent as
                        // "yyyyMMdd". An empty date is sent as empty.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        Date d = BOUtil.getDateFromStr(sFecPag, "dd/MM/yyyy h:mm:ss");
                        Calendar cal = new GregorianCalendar();
                        cal.setTime(d);
                        sFecPag = sdf.format(cal.getTime());
                    }
                    pago.setFecPag(sFecPag);

                    pagos.add(pago);
                    // Se utiliza el numrea como numeroOperacion
                    String numeroOperacion = mCab.getNumrea();
                    // The document's numrea is used as the operation number. A fixed text is sent
                    // when it is blank.
                    if (BOUtil.null2blank(numeroOperacion).isEmpty()) {
                        numeroOperacion = "Operacion APK - CobroOMSNAPK";
                    }
                    BancosService bancosService = new BancosService(TabDocListActivity.this);
                    bancosService.realizarPagoBackground(sValor[1],
                            CobroOMSNAPK.getParam1(),
                            true, pagos, BOUtil.null2blank(mCab.getRefint()),
                            numeroOperacion, mCab.getTipCam(), rpta -> {
                                // The callback only keeps the server message. A null response
                                // leaves msgCobroAutomatico as it was.
                                if (rpta != null) {
                                    this.msgCobroAutomatico = BOUtil.null2blank(rpta.getMensaje());
                                }
                            });
                }
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            generarPDF();
            return null;
        }
    }
}
