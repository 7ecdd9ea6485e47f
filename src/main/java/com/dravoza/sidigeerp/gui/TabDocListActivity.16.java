package com.dravoza.sidigeerp.gui;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.EdicionDocProps;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.DocumentService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocListActivity extends BaseActivity {

    private String PARAM_3;
    private ArrayList<LinkedHashMap<String, String>> selectedItems;
    private ArrayList<Maetabdet> listaCampos;
    private AlertDialog.Builder dialog;

    /**
     * Arma y envia la peticion de generacion de pedidos en lote y muestra el resultado.
     */
    public class sendGenPedBat extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private Maetabdet button;
        private Maetabdet genDocGenerar;
        private boolean imprimirPDF = false;
        private boolean generaMultiGenPedBat = false;
        private String campoOrden = "";
        private boolean isjson;
        private String jsonStr;
        private List<MovCab> rs;
        private String GEN_DOC = "";

        /**
         * Builds the genPedBat request for selected row i: header fields from that row, detail
         * lines from every row of the same document, then posts it and returns the server's answer
         * text. It returns null if building the JSON fails.
         */
        private String ejecutarGenPedBat(int i) {
            String rpta = null;
            try {
                String sCODDOCS = BOUtil.buscarParamDoc(i, "CodDoc", selectedItems, listaCampos);
                String sNumdocs = BOUtil.buscarParamDoc(i, "NumDoc", selectedItems, listaCampos);
                JSONObject dato2 = new JSONObject();
                dato2.put("CodDoc", sCODDOCS);
                dato2.put("NumDoc", sNumdocs);
                // FecDoc is always the device's current time when the request is built, not a date
                // from the selected row.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                Date today = new Date();
                dato2.put("FecDoc", df.format(today));
                dato2.put("FecEnt", BOUtil.buscarParamDoc(i, "FecEnt", selectedItems, listaCampos));
                dato2.put("FecIni", BOUtil.buscarParamDoc(i, "FecIni", selectedItems, listaCampos));
                dato2.put("FecVen", BOUtil.buscarParamDoc(i, "FecVen", selectedItems, listaCampos));
                dato2.put("NomAne", BOUtil.buscarParamDoc(i, "NomAne", selectedItems, listaCampos));
                String sSaldoDoc = BOUtil.buscarParamDoc(i, "SalDoc", selectedItems, listaCampos);
                // Optional totals are only added when non-empty, so the server never receives
                // blank amounts for these keys.
                if (!sSaldoDoc.isEmpty()) {
                    dato2.put("SalDoc", sSaldoDoc);
                }
                String sSUBTOT = BOUtil.buscarParamDoc(i, "SubTot", selectedItems, listaCampos);
                if (!sSUBTOT.isEmpty()) {
                    dato2.put("SubTot", sSUBTOT);
                }
                String sTOTDOC = BOUtil.buscarParamDoc(i, "TotDoc", selectedItems, listaCampos);
                if (!sTOTDOC.isEmpty()) {
                    dato2.put("TOTDOC", sTOTDOC);
                }
                String TotImp1 = BOUtil.buscarParamDoc(i, "TotImp1", selectedItems, listaCampos);
                if (!TotImp1.isEmpty()) {
                    dato2.put("TotImp1", BOUtil.buscarParamDoc(i, "TotImp1", selectedItems, listaCampos));
                }
                String TotImp2 = BOUtil.buscarParamDoc(i, "TotImp2", selectedItems, listaCampos);
                if (!TotImp2.isEmpty()) {
                    dato2.put("TotImp2", BOUtil.buscarParamDoc(i, "TotImp2", selectedItems, listaCampos));
                }
    
                String nV01 = BOUtil.buscarParamDoc(i, "nV01", selectedItems, listaCampos);
                if (!nV01.isEmpty()) {
                    dato2.put("nV01", BOUtil.buscarParamDoc("nV01", selectedItems, listaCampos));
                }
    
                dato2.put("xConPag", BOUtil.buscarParamDoc(i, "xConPag", selectedItems, listaCampos));
                dato2.put("xEstDoc", BOUtil.buscarParamDoc(i, "xEstDoc", selectedItems, listaCampos));
                dato2.put("xTipMon", BOUtil.buscarParamDoc(i, "xTipMon", selectedItems, listaCampos));
                dato2.put("xTipMov", BOUtil.buscarParamDoc(i, "xTipMov", selectedItems, listaCampos));
    
                String V01 = BOUtil.buscarParamDoc(i, "V01", selectedItems, listaCampos);
                if (!V01.isEmpty()) {
                    dato2.put("V01", V01);
                }
    
                /* parametros extras*/
                if (!BOUtil.null2blank(button.getParam1()).isEmpty()) {
                    String[] lstParams = BOUtil.null2blank(button.getParam1()).split(",");
                    for (String p : lstParams) {
                        if (!p.isEmpty()) {
                            try {
                                // Brackets are removed before splitting on "=", so "[Obs=V02]"
                                // becomes key Obs and field V02.
                                p = p.replaceAll("\\[", "").replaceAll("]", "");
                                String[] param = p.split("=");
                                if (param[0].trim().endsWith("_C")) {
                                    String valor = BOUtil.buscarParamDoc(i, param[1].trim(), selectedItems, listaCampos);
                                    if (!valor.isEmpty()) {
                                        dato2.put(param[0].replaceAll("_C", "").trim(), valor);
                                    }
                                } else {
                                    String valor = BOUtil.buscarParamDoc(i, param[1].trim(), selectedItems, listaCampos);
                                    if (!valor.isEmpty()) {
                                        dato2.put(param[0].trim(), valor);
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }
                }
                //campo de orden: 10, 20, 30... segun el pedido generado
                if (generaMultiGenPedBat && !BOUtil.null2blank(campoOrden).isEmpty()) {
                    // Order field value grows in steps of ten with the row index; for example i =
                    // 0 gives 10, i = 1 gives 20 and i = 2 gives 30.
                    dato2.put(BOUtil.null2blank(campoOrden), (i + 1) * 10);
                }
                //detalle del doc SELECCIONADO
                JSONArray jsonDetalle = new JSONArray();
    
                // k must advance on every row, matched or not, because it is the index passed to
                // buscarParamDoc; it is incremented at the end of the loop body, after the
                // continue check.
                int k = 0;
                for (LinkedHashMap<String, String> map : selectedItems) {
                    //me quedo solo con aquellos registros que tiene el mismo CodDoc y NumDoc
                    String sCODDOCS2 = BOUtil.buscarParamDoc(k, "CodDoc", selectedItems, listaCampos);
                    String sNumdocs2 = BOUtil.buscarParamDoc(k, "NumDoc", selectedItems, listaCampos);
                    if (sCODDOCS.equalsIgnoreCase(sCODDOCS2) && sNumdocs.equalsIgnoreCase(sNumdocs2)) {
                        //si pasa a generar varios pedidos y ya entro 1 vez, se omiten los demas.
                        if (generaMultiGenPedBat && k >= 1) {
                            continue;
                        }
                        JSONObject objDetalle = new JSONObject();
                        objDetalle.put("NumIte", BOUtil.buscarParamDoc(k, "NumIte", selectedItems, listaCampos));
                        objDetalle.put("CanTot", BOUtil.buscarParamDoc(k, "CanTot", selectedItems, listaCampos));
                        objDetalle.put("CodArt", BOUtil.buscarParamDoc(k, "CodArt", selectedItems, listaCampos));
                        objDetalle.put("CodDoc", BOUtil.buscarParamDoc(k, "CodDoc", selectedItems, listaCampos));
                        objDetalle.put("CodSubAlm", BOUtil.buscarParamDoc(k, "CodSubAlm", selectedItems, listaCampos));
                        objDetalle.put("DesArt1", BOUtil.buscarParamDoc(k, "DesArt1", selectedItems, listaCampos));
                        objDetalle.put("FecFin", BOUtil.buscarParamDoc(k, "FecFin", selectedItems, listaCampos));
    
                        String sNumIte1 = BOUtil.buscarParamDoc(k, "NumIte1", selectedItems, listaCampos);
                        if (BOUtil.null2blank(sNumIte1).length() > 0) {
                            // NumIte1 is padded to two digits, so "3" becomes "03". A value that
                            // is not an integer throws NumberFormatException, which the
                            // JSONException catch does not handle.
                            objDetalle.put("Numite1", String.format("%02d", Integer.parseInt(BOUtil.null2blank(sNumIte1).trim())));
                        }
                        // If the row has a non-empty FecFin, it replaces the FecFin put a few
                        // lines above with the same value.
                        String sFecFin = BOUtil.buscarParamDoc(k, "FecFin", selectedItems, listaCampos);
                        if (BOUtil.null2blank(sFecFin).length() > 0) {
                            objDetalle.put("FecFin", BOUtil.null2blank(sFecFin));
                        }
    
                        String sDsc001 = BOUtil.buscarParamDoc(k, "Dsc001", selectedItems, listaCampos);
                        if (BOUtil.null2blank(sDsc001).length() > 0) {
                            objDetalle.put("DSC001", BOUtil.null2blank(sDsc001));
                        }
    
                        String sPrecos = BOUtil.buscarParamDoc(k, "Precos", selectedItems, listaCampos);
                        if (BOUtil.null2blank(sPrecos).length() > 0) {
                            objDetalle.put("Precos", BOUtil.null2blank(sPrecos));
                        }
    
                        String Imp001 = BOUtil.buscarParamDoc(k, "Imp001", selectedItems, listaCampos);
                        if (BOUtil.null2blank(Imp001).length() > 0) {
                            objDetalle.put("Imp001", BOUtil.null2blank(Imp001));
                        }
    
                        String Imp002 = BOUtil.buscarParamDoc(k, "Imp002", selectedItems, listaCampos);
                        if (BOUtil.null2blank(Imp002).length() > 0) {
                            objDetalle.put("Imp002", BOUtil.null2blank(Imp002));
                        }
                        objDetalle.put("IngSal", BOUtil.buscarParamDoc(k, "IngSal", selectedItems, listaCampos));
    
                        String totArt = BOUtil.buscarParamDoc(k, "TotArt", selectedItems, listaCampos);
                        if (!totArt.isEmpty()) {
                            objDetalle.put("TotArt", totArt);
                        }
                        String preVta = BOUtil.buscarParamDoc(k, "PreVta", selectedItems, listaCampos);
                        if (!preVta.isEmpty()) {
                            objDetalle.put("PreVta", preVta);
                        }
                        // TotImp1 in the detail always has a value; "0" is sent when the row has
                        // none.
                        String DetTotImp1 = BOUtil.buscarParamDoc(k, "TotImp1", selectedItems, listaCampos);
                        if (!DetTotImp1.isEmpty()) {
                            objDetalle.put("TotImp1", DetTotImp1);
                        } else {
                            objDetalle.put("TotImp1", "0");
                        }
    
                        String V01det = BOUtil.buscarParamDoc(k, "V01", selectedItems, listaCampos);
                        if (!V01.isEmpty()) {
                            objDetalle.put("V01", V01det);
                        }
    
                        String V05 = BOUtil.buscarParamDoc(k, "V05", selectedItems, listaCampos);
                        if (!BOUtil.null2blank(V05).isEmpty()) {
                            objDetalle.put("V05", BOUtil.null2blank(V05));
                        }
    
                        String xTipUni = BOUtil.buscarParamDoc(k, "xTipUni", selectedItems, listaCampos);
                        if (!BOUtil.null2blank(xTipUni).isEmpty()) {
                            objDetalle.put("xTipUni", BOUtil.null2blank(xTipUni));
                        }
    
                        //adicionar a la lista detalle del pedido
                        jsonDetalle.put(objDetalle);
                    }
                    k++;
                }
                //adicionar al pedido la lista detalle.
                dato2.put("lstDetalle", jsonDetalle);
                
                // Credentials come from the stored session user. The stored password is passed
                // through Tools.Desencript before it is given to HttpClient.
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                String user = siMaeUsu.getCodUsu();
                String pwd = siMaeUsu.getPasUsu();
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0");
                String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/genPedBat";
                // isjson takes the result of procesarGenPedBat, and onPostExecute uses it to
                // choose how the answer is shown. PARAM_3 and the button's CodIte go with the
                // request.
                isjson = sh.procesarGenPedBat(url, dato2.toString(), PARAM_3, button.getCodIte());
                rpta = sh.getRpta();
    
                // rpta is dereferenced here, so a null answer from getRpta throws
                // NullPointerException, which the JSONException catch below does not handle.
                Log.d(TabDocListActivity.this.getClass().getSimpleName(),"RPTA::: "+rpta.toString());
                Log.d(TabDocListActivity.this.getClass().getSimpleName(),"genPedBat: " + dato2.toString());
                try {
                    //si el servidor no encontro detalle, se intenta recuperar el documento ya generado
                    if(rpta.contains("detalle para generar el documento")){
    
                        String DB = Sesion.getInstance(mContext).getDB();
                        MaetabdetDAO maeTab = new MaetabdetDAO(DBOpenHelper.getContext(), DB);
                        Maetabdet mMulGenPedBat = maeTab.getMaetabCodIteLike(TabDocFiltrosActivity.param3, "GenPedBatApk");
    
                        // Recovery needs both parameters of the GenPedBatApk entry: Param1 names
                        // the header TIPTRn field and Param2 names the detail CODDOCREFn field.
                        // Only the first item of each semicolon list is used.
                        if(mMulGenPedBat != null && !mMulGenPedBat.getParam1().isEmpty() && !mMulGenPedBat.getParam2().isEmpty())
                        {
                            //campo TIPTRn de la cabecera
                            String[]parts0=mMulGenPedBat.getParam1().split(";");
                            //campo CODDOCREFn del detalle
                            String[]parts1=mMulGenPedBat.getParam2().split(";");
    
                            DocumentService docSrv = new DocumentService(TabDocListActivity.this);
                            EdicionDocProps props = new EdicionDocProps();
                            props.setBloquearCargaPaquetes(true);
                            props.setBloquearReceta(true);
    
                            MovCab m = new MovCab();
                            // Recovery always reads the document of the first selected row (index
                            // 0), whatever index i this call was made for.
                            String _codDoc = BOUtil.buscarParamDoc(0, "CodDoc", selectedItems, listaCampos);
                            String _numDoc = BOUtil.buscarParamDoc(0, "NumDoc", selectedItems, listaCampos);
    
                            m.setCodDoc(_codDoc);
                            m.setNumDoc(_numDoc);
    
                            MovCab m1 = docSrv.leerDocumento(m, null, null, props);
    
                            String codDocNDSC = "";
                            String numDocNDSC = "";
                            // An unknown field name matches no case, so both values stay empty and
                            // the recovery step is skipped.
                            switch (parts0[0].toUpperCase()){
                                case "TIPTR1": codDocNDSC = m1.getTipTr1(); numDocNDSC = m1.getNumRf1(); break;
                                case "TIPTR2": codDocNDSC = m1.getTipTr2(); numDocNDSC = m1.getNumRf2(); break;
                                case "TIPTR3": codDocNDSC = m1.getTipTr3(); numDocNDSC = m1.getNumRf3(); break;
                                case "TIPTR4": codDocNDSC = m1.getTipTr4(); numDocNDSC = m1.getNumRf4(); break;
                            }
    
                            if(!codDocNDSC.isEmpty() && !numDocNDSC.isEmpty()){
                                m.setCodDoc(codDocNDSC);
                                m.setNumDoc(numDocNDSC);
                                ArrayList<MovDet> data_movdet = new ArrayList<MovDet>();
                                HashMap<String, Articulos> live_click = new HashMap<String, Articulos>();
                                docSrv.leerDocumento(m, data_movdet, live_click, props);
    
                                String codDocBE = "";
                                String numDocBE = "";
                                // Each detail row overwrites the reference found so far, so the
                                // values of the last row read are the ones kept.
                                for (MovDet d2 : data_movdet) {
                                    switch (parts1[0].toUpperCase()) {
                                        case "CODDOCREF1":
                                            codDocBE = d2.getCodDocRef1();
                                            numDocBE = d2.getNumDocRef1();
                                            break;
                                        case "CODDOCREF2":
                                            codDocBE = d2.getCodDocRef2();
                                            numDocBE = d2.getNumDocRef2();
                                            break;
                                        case "CODDOCREF3":
                                            codDocBE = d2.getCodDocRef3();
                                            numDocBE = d2.getNumDocRef3();
                                            break;
                                        case "CODDOCREF4":
                                            codDocBE = d2.getCodDocRef4();
                                            numDocBE = d2.getNumDocRef4();
                                            break;
                                    }
                                }
                                // A recovered reference is turned into an OK message whose text is
                                // the referenced document number, and isjson is set so the caller
                                // treats it as a normal JSON answer.
                                if(!codDocBE.isEmpty() && !numDocBE.isEmpty()){
                                    rpta = BOUtil.returnJsonMessage("OK",numDocBE+"");
                                    isjson = true;
                                    Log.d(TabDocListActivity.this.getClass().getSimpleName(),"RPTA RECUPERADO ::: "+rpta.toString());
                                    Log.d(TabDocListActivity.this.getClass().getSimpleName(),"genPedBat RECUPERADO : " + dato2.toString());
                                }
                            }
                        }
                    }
                }catch (Exception ex){ }
    
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return rpta;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The progress dialog is closed before any result dialog opens, so the two never
            // overlap.
            dialog.cancel();
            // Result handling depends on isjson and generaMultiGenPedBat. In multi mode a summary
            // dialog lists the generated documents. Otherwise jsonStr is parsed and shown as
            // either a PDF lookup or a message.
            if (isjson) {
                try {
                    if (generaMultiGenPedBat) {
                        modalInformacionGenPedBat(GEN_DOC, rs);
                    } else {
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        if (json.getString("Estado").equals("OK")) {
                            if (imprimirPDF) {
                                if (genDocGenerar != null) {
                                    // The document number used to look up the PDF is the "Mensaje"
                                    // of the answer. The description comes from genDocGenerar when
                                    // it is set, and from GEN_DOC otherwise.
                                    new buscarPDF(TabDocListActivity.this, genDocGenerar.getDesAux(), json.getString("Mensaje")).execute();
                                } else {
                                    new buscarPDF(TabDocListActivity.this, GEN_DOC, json.getString("Mensaje")).execute();
                                }
                            } else {
                                if (genDocGenerar != null) {
                                    BOUtil.alertView(mContext, json.getString("Estado"), "Se generó el documento: " + genDocGenerar.getDesAux() + " - " + json.getString("Mensaje"));
                                } else {
                                    BOUtil.alertView(mContext, json.getString("Estado"), "Se generó el documento: " + json.getString("Mensaje"));
                                }
                            }
                        } else {
                            BOUtil.alertView(mContext, "Error", json.getString("Mensaje"));
                        }
                    }
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "Ocurrio un error interno");
                    ex.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(),
                        "Ocurrio un error.",
                        Toast.LENGTH_SHORT).show();
                // Even when the answer is not marked as JSON, it is still parsed to show the
                // server's Estado and Mensaje. If it cannot be parsed, the raw text is shown.
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                }
            }
        }
    }
}
