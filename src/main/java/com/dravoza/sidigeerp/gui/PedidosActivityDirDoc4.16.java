package com.dravoza.sidigeerp.gui;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampoDoc4;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosActivityDirDoc4 extends BaseActivity {
    private Articulos articulo;
    private String param1;
    private boolean modoLocal;
    private List<Articulos> itemsReceta;
    private boolean isChange;
    private Articulos articuloComodin;
    private List<BeanCampoDoc4> lstCampos;

    public class getCalcularMontos extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;
        private boolean isjson;
        private String jsonStr;
        private MovDet detWS = null;
        MovCab cabWS = null;
        private boolean allItems;
        private boolean IsPreVta = false;

        /**
         * Without the PreVta flag the totals are derived from TOTART rather than PREVTA.
         */
        public getCalcularMontos(Context context, boolean allItems) {
            this.mContext = context;
            this.allItems = allItems;
            dialog = new ProgressDialog(context);
        }

        public getCalcularMontos(Context context, boolean allItems, boolean IsPreVta) {
            this.mContext = context;
            this.allItems = allItems;
            dialog = new ProgressDialog(context);
            this.IsPreVta = IsPreVta;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // In local mode no network call is made; the totals are computed on the UI thread in
            // onPostExecute instead.
            if (!modoLocal) {
                try {
                    detWS = getTotales(IsPreVta);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }


        /**
         * Builds a recalculation request from the on-screen fields and the chosen items, posts it,
         * and maps the returned header totals into cabWS and a summary detail.
         */
        private MovDet getTotales(boolean IsPreVta) throws JSONException {
            MovDet detWS = null;
            // recipe and wildcard items are numbered after the main item
            int iNumIte = 2;
            String cantidad = "1";
            String canTot = "";
            String dsc001 = "0";
            Double imp01 = 0d;
            Double imp02 = 0d;
            Double totart = 0d;
            Double prevta = 0d;
            boolean issel;
            try {

                JSONObject cab = new JSONObject();
                cab.put("CODDOC", param1);
                cab.put("NUMDOC", "");
                JSONArray detallePedido = new JSONArray();
                JSONObject item = new JSONObject();
                for (BeanCampoDoc4 lstCampo : lstCampos) {

                    // Each field value is parsed with new Double; a blank or non-numeric entry
                    // throws NumberFormatException, which the outer catch swallows, so the request
                    // is never sent and null is returned.
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP001")) {
                        imp01 = new Double(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP002")) {
                        imp02 = new Double(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")) {
                        totart = new Double(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA")) {
                        prevta = new Double(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CANTOT")) {
                        canTot = BOUtil.null2blank(lstCampo.getEdtCodigo());
                    }
                }
                // Default path treats TOTART as the tax-inclusive total and strips the IMP001
                // percentage to recover the net unit price, e.g. TOTART 118 with IMP001 18 gives
                // 118 / 1.18 = 100. IMP002 is not removed here.
                Double preVta = totart / (imp01 / 100d + 1d);
                // When driven by PREVTA, the direction reverses: the entered net price is kept and
                // both tax percentages are added on top, e.g. PREVTA 100, IMP001 18, IMP002 2
                // gives TOTART 120.
                if (IsPreVta) {
                    preVta = prevta;
                    double totimp1 = preVta * (imp01 / 100d + 0);
                    double totimp2 = preVta * (imp02 / 100d + 0);
                    totart = preVta + totimp1 + totimp2;
                }
                item.put("NUMITE", String.format("%02d", 1));
                item.put("CANTOT", BOUtil.null2blank(canTot));
                item.put("DSC001", "0");
                item.put("IMP001", BOUtil.null2blank(imp01));
                item.put("IMP002", BOUtil.null2blank(imp02));
                item.put("PREVTA", preVta.toString());
                item.put("TOTART", totart.toString());
                // TOTIMP1 sent to the server is the sum of both taxes on the net price, e.g. 100
                // with 18 and 2 percent gives 20.0, while the local path's TOTIMP1 field holds
                // only the IMP001 share.
                item.put("TOTIMP1", new Double(new Double(preVta * imp01 / 100d) + new Double(preVta * imp02 / 100d)).toString());
                if (BOUtil.null2blank(articulo.getxTipUni()).length() > 0)
                    item.put("xTipUni", BOUtil.null2blank(articulo.getxTipUni()));


                String d002 = "0.00";
                String d0021 = "0.00";
                String d001 = "0.00";
                // With allItems the request carries only the selected recipe items and the main
                // item built above is not added; otherwise only the main item is sent as NUMITE
                // 01.
                if (allItems) {
                    cantidad = "1";
                    dsc001 = "0";
                    for (int z = 0; z < itemsReceta.size(); z++) {
                        Articulos art = itemsReceta.get(z);
                        issel = art.isSel();
                        if (issel) {
                            JSONObject item1 = new JSONObject();
                            Double cantidad1 = new Double(cantidad);
                            // A non-blank per-item quantity overrides the default of 1; the line
                            // total is PREVTA times that quantity, e.g. 12.5 × 4 = 50.0.
                            if (BOUtil.null2blank(art.getsCanTot()).length() > 0)
                                cantidad1 = new Double(art.getsCanTot());
                            d001 = "0.00";
                            d0021 = "0.00";
                            if (art.getImp01() != null) d001 = BOUtil.redondear(art.getImp01());
                            if (art.getImp02() != null) d0021 = BOUtil.redondear(art.getImp02());
                            item1.put("NUMITE", String.format("%02d", iNumIte));
                            item1.put("CANTOT", cantidad1);
                            item1.put("CODDOC", param1);
                            item1.put("CODART", art.getCodArt());
                            item1.put("CODSUBALM", art.getCodSubAlm());
                            item1.put("DSC001", dsc001);
                            item1.put("IMP001", d001.toString());
                            item1.put("IMP002", d0021.toString());
                            item1.put("PREVTA", BOUtil.null2blank(art.getPreVta()));
                            item1.put("TOTART", BOUtil.null2blank(Double.valueOf(art.getPreVta() * cantidad1)));
                            item1.put("TOTIMP1", "0");
                            if (BOUtil.null2blank(art.getxTipUni()).length() > 0)
                                item1.put("xTipUni", BOUtil.null2blank(art.getxTipUni()));
                            detallePedido.put(item1);
                            // Item numbers advance only for selected rows, so numbering stays
                            // contiguous from 02 regardless of which recipe rows are unchecked.
                            iNumIte++;
                        }

                    }
                } else {
                    cantidad = "1";
                    dsc001 = "0";
                    detallePedido.put(item);
                }
                // The wildcard item is built with the next free item number and always quantity 1,
                // but it is not added to detallePedido, so it does not reach the request.
                if (articuloComodin != null) {
                    JSONObject item1 = new JSONObject();
                    Double cantidad1 = new Double(cantidad);
                    d001 = "0.00";
                    if (articuloComodin.getImp01() != null) d001 = BOUtil.redondear(articuloComodin.getImp01());
                    if (articuloComodin.getImp02() != null) d002 = BOUtil.redondear(articuloComodin.getImp02());
                    item1.put("NUMITE", String.format("%02d", iNumIte));
                    item1.put("CANTOT", cantidad1);
                    item1.put("CODDOC", param1);
                    item1.put("CODART", articuloComodin.getCodArt());
                    item1.put("CODSUBALM", articuloComodin.getCodSubAlm());
                    item1.put("DSC001", dsc001);
                    item1.put("IMP001", d001.toString());
                    item1.put("IMP002", d002.toString());
                    item1.put("PREVTA", BOUtil.null2blank(articuloComodin.getPreVta()));
                    item1.put("TOTART", BOUtil.null2blank(Double.valueOf(articuloComodin.getPreVta() * cantidad1)));
                    item1.put("TOTIMP1", "0");
                    if (BOUtil.null2blank(articuloComodin.getxTipUni()).length() > 0)
                        item1.put("xTipUni", BOUtil.null2blank(articuloComodin.getxTipUni()));
                }


                cab.put("lstDetalle", detallePedido);
                String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/recalcularDocumento";
                // Credentials are decoded from the stored user password with key 89 before each
                // request.
                HttpClient clt = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");
                isjson = clt.calcularItems(REST_url_DOC, cab);
                jsonStr = clt.getRpta();
                // When the response is not JSON, detWS and cabWS stay null and onPostExecute shows
                // jsonStr as an error instead of filling fields.
                if (!isjson) return detWS;
                JSONObject json = BOUtil.stringToJson(jsonStr);
                JSONObject jsonData = json.getJSONObject("data");
                // The returned detail list is read, which throws if it is absent, but its contents
                // are not used; totals come only from the header keys in data.
                jsonData.getJSONArray("lstDetalle");
                detWS = new MovDet();
                cabWS = new MovCab();
                cabWS.setTotDoc(new Double(BOUtil.getJsonKey2String(jsonData, "TotDoc")));
                cabWS.setTotImp1(new Double(BOUtil.getJsonKey2String(jsonData, "TotImp1")));
                cabWS.setSubTot(new Double(BOUtil.getJsonKey2String(jsonData, "SubTot")));
                detWS.setCanTot(new Double(1));
                // The single summary detail takes SubTot as its price and TotDoc as its total with
                // quantity fixed at 1, whatever quantities were sent.
                detWS.setPreVta(new Double(BOUtil.getJsonKey2String(jsonData, "SubTot")));
                detWS.setTotArt(new Double(BOUtil.getJsonKey2String(jsonData, "TotDoc")));
                detWS.setTotImp1(new Double(BOUtil.getJsonKey2String(jsonData, "TotImp1")));
            } catch (Exception e) {
                e.printStackTrace();

            }
            return detWS;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // dismiss the progress dialog
            if (dialog.isShowing())
                dialog.dismiss();
            // Cleared before the fields are rewritten, so the setText calls below follow a reset
            // of the pending-change flag.
            isChange = false;
            // Local mode has no server reply, so it is forced onto the success branch.
            if (modoLocal) isjson = true;
            if (isjson) {
                if (modoLocal) {

                    double imp01 = 0;
                    double imp02 = 0;
                    double totimp1 = 0;
                    double prevta = 0;
                    double totart = 0;
                    double totdoc = 0;
                    double canTot = 0;

                    for (BeanCampoDoc4 lstCampo : lstCampos) {
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA")) {
                            prevta = BOUtil.null2Double(lstCampo.getEdtCodigo().getText().toString());
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP001")) {
                            imp01 = new Double(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("IMP002")) {
                            imp02 = new Double(BOUtil.null2blank(lstCampo.getEdtCodigo()));
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTIMP1")) {
                            totimp1 = BOUtil.null2Double(lstCampo.getEdtCodigo().getText().toString());
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")) {
                            totart = BOUtil.null2Double(lstCampo.getEdtCodigo().getText().toString());
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTDOC")) {
                            totdoc = BOUtil.null2Double(lstCampo.getEdtCodigo().getText().toString());
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CANTOT")) {
                            canTot = BOUtil.null2Double(lstCampo.getEdtCodigo());
                        }
                    }

                    // In PREVTA mode the unit price is multiplied by the quantity, e.g. PREVTA 10,
                    // CANTOT 3, IMP001 18, IMP002 0 gives net 30, tax 5.4 and TOTART 35.4; PREVTA
                    // itself is left as entered.
                    if (IsPreVta) {
                        double preVta = prevta * canTot;
                        totimp1 = preVta * (imp01 / 100d + 0);
                        double totimp2 = preVta * (imp02 / 100d + 0);
                        totart = preVta + totimp1 + totimp2;
                        totdoc = totart;
                    } else {
                        // In total-driven mode only IMP001 is backed out, and PREVTA is
                        // overwritten with the net rounded to two decimals, e.g. 118 / 1.18 =
                        // 100.0.
                        double preVta = totart / (imp01 / 100d + 1d);
                        totimp1 = preVta * (imp01 / 100d + 0);
                        totdoc = totart;
                        prevta = new Double(BOUtil.redondear(Double.valueOf(preVta), "2"));

                    }

                    for (BeanCampoDoc4 lstCampo : lstCampos) {
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA")) {
                            lstCampo.getEdtCodigo().setText("" + prevta);
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTIMP1")) {
                            lstCampo.getEdtCodigo().setText("" + totimp1);
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")) {
                            lstCampo.getEdtCodigo().setText("" + totart);
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTDOC")) {
                            lstCampo.getEdtCodigo().setText("" + totdoc);
                        }
                    }
                } else {
                    String prevta = "0.00";
                    String totimp1 = "0.00";
                    String totart = "0.00";
                    String totdoc = "0.00";
                    // cabWS is null when the response could not be mapped, so the fields fall back
                    // to 0.00 rather than old values.
                    if (cabWS != null) {
                        prevta = "" + cabWS.getSubTot();
                        totimp1 = "" + cabWS.getTotImp1();
                        totart = "" + cabWS.getTotDoc();
                        totdoc = "" + cabWS.getTotDoc();
                    }
                    for (BeanCampoDoc4 lstCampo : lstCampos) {
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("PREVTA")) {
                            lstCampo.getEdtCodigo().setText(prevta);
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTIMP1")) {
                            lstCampo.getEdtCodigo().setText(totimp1);
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTART")) {
                            lstCampo.getEdtCodigo().setText(totart);
                        }
                        if (lstCampo.getCampo().getCampo().equalsIgnoreCase("TOTDOC")) {
                            lstCampo.getEdtCodigo().setText(totdoc);
                        }
                    }
                }
            } else {
                // An empty reply means the server sent nothing; otherwise the reply is expected to
                // carry Estado and Mensaje, and anything unparsable is shown raw.
                if (jsonStr == null || jsonStr.length() == 0) {
                    BOUtil.alertViewFinish(mContext, "Validar", "No se encontro información en el tablero.");
                } else {
                    try {
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertViewFinish(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    } catch (JSONException e) {
                        BOUtil.alertViewFinish(mContext, "Error", jsonStr);
                    } catch (NullPointerException e) {
                        BOUtil.alertViewFinish(mContext, "Error", jsonStr);
                    }
                }
            }
        }


    }

    /**
     * Background task whose progress messages replace the dialog text; only the dialog handling is
     * shown here.
     */
    public class FetchSaveDocumentRest extends AsyncTask<Void, String, Void> {

        private String jsonStr;
        private Boolean isSent = false;
        private String pdfStr;
        private Context mContext;
        private ProgressDialog dialog;
        private Boolean isPDF = false;
        private String tableTag = "";

        public FetchSaveDocumentRest(Context mContext) {
            this.mContext = mContext;
            this.dialog = new ProgressDialog(mContext);
        }


        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // Only the first progress value is shown; publishProgress must pass at least one
            // string.
            dialog.setMessage(values[0]);
        }

        @Override

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

}
