package com.dravoza.sidigeerp.gui;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.xSubArt;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManUbi extends BaseActivity {

    private CheckBox chk_ValStock, chk_ValUbi, chk_ValSer;
    private EditText txt_xEstArt, txt_xTipUni, txt_DesArt, txt_xTipMon, txt_PreVta01, txt_PreVta02,
            txt_PreVtaPub, txt_Fac001, txt_Fac002, txt_Fac003, txt_CosRep, txt_V01, txt_TipDesAdq,
            txt_Imp01;

    private List<BeanCampos> lstCampos = new ArrayList<>();
    private ArrayList<xSubArt> lstItems = new ArrayList<>();
    private List<Maetabdet> list_clasif_edt = new ArrayList<Maetabdet>();
    private List<Maetabdet> _list_xSubArtDet = new ArrayList<Maetabdet>();
    private TextView titulo;
    private ListView listAnexo;
    private MaetabFilterAdapter adapterxSubArt;
    private Maetabdet selected_xEstArt = null, selected_xTipUni = null, selected_xTipMon = null,
            selected_V01 = null, selected_TipDesAdq = null, selected_Imp01 = null;

    private String json;

    /**
     * Loads the classifier list for a warehouse type and builds one field per classifier on the
     * main thread.
     */
    public class FetchClasificadoresRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;

        private String xTipAlm, jsonStr;
        private boolean isjson;
        private Context mContext;

        public FetchClasificadoresRest(Context context,String xTipAlm) {
            this.mContext = context;
            this.xTipAlm = xTipAlm;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();

        }

        protected Void doInBackground(Void... arg0) {
            SiMaeUsu obj = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(obj.getCodSrvRel()),
                    obj.getCodUsu(),
                    Tools.Desencript(obj.getPasUsu(), 89));
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenerclasificadores";
            jsonStr = sh.fetchClasif(url,xTipAlm);

            // Both lists are emptied before the request, so a failed call leaves no items from an
            // earlier run.
            lstCampos.clear();
            lstItems.clear();
            // A null or empty response counts as a failure and is reported in onPostExecute.
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject tabDocs = new JSONObject(jsonStr);
                    JSONArray jsonArray = tabDocs.getJSONArray("lstClasificadores");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject c = jsonArray.getJSONObject(i);
                        xSubArt x = new xSubArt();
                        x.setxTipAlm(BOUtil.null2blank(c.getString("xTipAlm")));
                        x.setxSubArt(BOUtil.null2blank(c.getString("SubArt")));
                        x.setNomSubArt(BOUtil.null2blank(c.getString("NomSubArt")));
                        x.setSubCodigo(BOUtil.null2blank(c.getString("SubCodigo")));
                        lstItems.add(x);
                    }
                    // This is set only when the whole array parsed, so one bad row discards the
                    // batch for display.
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (isjson) {
                // The position in lstItems is passed along as the field index, so fields follow
                // the order the server returned.
                for (int i = 0; i < lstItems.size(); i++) {
                    xSubArt x = lstItems.get(i);
                    agregarCampo02(i, x);
                }

            } else {
                // On failure the response may still be a JSON object with Estado and Mensaje. If
                // it is not JSON, the raw text is shown, and a missing response lands in the
                // NullPointerException branch.
                try {
                    JSONObject jsonObj = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, jsonObj.getString("Estado"), jsonObj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
            // The dialog closes only after the fields or the alert are in place.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

        }
    }

    /**
     * Fetches one article by sub-warehouse and code, fills the form and starts the lookups for
     * warehouse type, article type and model.
     */
    public class Get_Datos_Art extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context mContext;

        /**
         * Defaults are empty strings, so fields the response lacks are shown blank.
         */
        private String jsonStr, xTipAlm = "", TipArt = "", CodMod = "", xEstArt = "", xEstArt_Des = "",
                xTipUni = "", xTipUni_Des = "", DesArt = "", xTipMon = "", xTipMon_Des = "",
                PreVta01 = "", PreVta02 = "", PreVtaPub = "", Fac001 = "", Fac002 = "", Fac003 = "",
                CosRep = "", V01 = "", V01_Des = "", TipDesAdq = "", TipDesAdq_Des = "",
                Imp01 = "", Imp01_Des = "";
        private boolean isjson, ValStock = false, ValUbi = false, ValSer = false;
        private String codSubAlm, codArt;

        public Get_Datos_Art(Context context, String codSubAlm, String codArt) {
            this.mContext = context;
            this.codSubAlm = codSubAlm;
            this.codArt = codArt;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();

        }

        protected Void doInBackground(Void... arg0) {
            // The request uses the stored session user, server and password. The password is
            // decoded before being passed to HttpClient.
            SiMaeUsu obj = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(obj.getCodSrvRel()),
                    obj.getCodUsu(),
                    Tools.Desencript(obj.getPasUsu(), 89));
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerarticulos";
            jsonStr = sh.fetchDatos_Articulo(url,codSubAlm,codArt);
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject tabDocs = new JSONObject(jsonStr);

                    JSONArray jsonArray = tabDocs.getJSONArray("tabdoc");
                    // Every row overwrites the same fields, so with several rows the last one
                    // wins. Classifier entries from all rows are appended.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObj = jsonArray.getJSONObject(i);
                        xTipAlm = BOUtil.null2blank(jsonObj.getString("xTipAlm"));
                        TipArt = BOUtil.null2blank(jsonObj.getString("xTipArt"));
                        CodMod = BOUtil.null2blank(jsonObj.getString("CodMod"));
                        xEstArt = BOUtil.null2blank(jsonObj.getString("xEstArt"));
                        xEstArt_Des = BOUtil.null2blank(jsonObj.getString("xEstArt_Des"));
                        // The selection is replaced only when a code is present. An empty code
                        // keeps whatever was selected before.
                        if (!xEstArt.isEmpty()) {
                            Maetabdet obj_xEstArt = new Maetabdet();
                            obj_xEstArt.setCodIte(xEstArt);
                            obj_xEstArt.setDesIte(xEstArt_Des);
                            selected_xEstArt = obj_xEstArt;
                        }
                        xTipUni = BOUtil.null2blank(jsonObj.getString("xTipUni"));
                        xTipUni_Des = BOUtil.null2blank(jsonObj.getString("xTipUni_Des"));
                        if (!xTipUni.isEmpty()) {
                            Maetabdet obj_xTipUni = new Maetabdet();
                            obj_xTipUni.setCodIte(xTipUni);
                            obj_xTipUni.setDesIte(xTipUni_Des);
                            selected_xTipUni = obj_xTipUni;
                        }
                        DesArt = BOUtil.null2blank(jsonObj.getString("DesArt"));
                        // Classifier slots CodSub01..CodSub40; only filled ones are kept
                        for (int x = 1; x <= 40; x++) {
                            String num = String.format("%02d", x);
                            // getString throws when a key is absent, so the response must carry
                            // all forty CodSub keys even when they are blank.
                            if (BOUtil.null2blank(jsonObj.getString("CodSub" + num)).length() > 0) {
                                Maetabdet obj_Clas = new Maetabdet();
                                obj_Clas.setCodIte("XSUBART" + num);
                                obj_Clas.setDesIte(BOUtil.null2blank(jsonObj.getString("CodSub" + num)));
                                obj_Clas.setDesAux(BOUtil.null2blank(jsonObj.getString("NomSubArt" + num)));
                                list_clasif_edt.add(obj_Clas);
                            }

                        }
                        xTipMon = BOUtil.null2blank(jsonObj.getString("xTipMon"));
                        xTipMon_Des = BOUtil.null2blank(jsonObj.getString("xTipMon_Des"));
                        if (!xTipMon.isEmpty()) {
                            Maetabdet obj_xTipMon = new Maetabdet();
                            obj_xTipMon.setCodIte(xTipMon);
                            obj_xTipMon.setDesIte(xTipMon_Des);
                            selected_xTipMon = obj_xTipMon;
                        }
                        // Currency code "ME", in any case, selects the PrecMe prices. Every other
                        // code, including empty, uses the PrecMn prices. Both are rounded to two
                        // decimals.
                        if (xTipMon.toUpperCase().equals("ME")) {
                            PreVta01 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(jsonObj, "PrecMe"), 2));
                            PreVta02 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(jsonObj, "PrecMe2"), 2));
                        } else {
                            PreVta01 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(jsonObj, "PrecMn"), 2));
                            PreVta02 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(jsonObj, "PrecMn2"), 2));
                        }
                        PreVtaPub = String.valueOf(BOUtil.getJsonKey2Double(jsonObj, "PreVtaPub"));
                        Fac001 = String.valueOf(BOUtil.getJsonKey2Double(jsonObj, "Fac001"));
                        Fac002 = String.valueOf(BOUtil.getJsonKey2Double(jsonObj, "Fac002"));
                        Fac003 = String.valueOf(BOUtil.getJsonKey2Double(jsonObj, "Fac003"));
                        CosRep = String.valueOf(BOUtil.getJsonKey2Double(jsonObj, "CosRep"));
                        // The flags are true only for the text "TRUE" in any case. Anything else,
                        // including empty, leaves the box unchecked.
                        ValStock = BOUtil.getJsonKey2String(jsonObj, "ValStk").equalsIgnoreCase("TRUE");
                        ValUbi = BOUtil.getJsonKey2String(jsonObj, "FlaValUbi").equalsIgnoreCase("TRUE");
                        ValSer = BOUtil.getJsonKey2String(jsonObj, "FlaValSer").equalsIgnoreCase("TRUE");
                        V01 = BOUtil.getJsonKey2String(jsonObj, "V01");
                        V01_Des = BOUtil.getJsonKey2String(jsonObj, "V01_Des");
                        if (!V01.isEmpty()) {
                            Maetabdet obj_V01 = new Maetabdet();
                            obj_V01.setCodIte(V01);
                            obj_V01.setDesIte(V01_Des);
                            selected_V01 = obj_V01;
                        }
                        TipDesAdq = BOUtil.getJsonKey2String(jsonObj, "TipDesAdq");
                        TipDesAdq_Des = BOUtil.getJsonKey2String(jsonObj, "TipDesAdq_Des");
                        if (!TipDesAdq.isEmpty()) {
                            Maetabdet obj_TipDesAdq = new Maetabdet();
                            obj_TipDesAdq.setCodIte(TipDesAdq);
                            obj_TipDesAdq.setDesIte(TipDesAdq_Des);
                            selected_TipDesAdq = obj_TipDesAdq;
                        }
                        // Rounded to zero decimals before being used as the item code.
                        Imp01 = String.valueOf(BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(jsonObj, "Imp01"), 0));
                        Imp01_Des = BOUtil.getJsonKey2String(jsonObj, "Imp01_Des");
                        // String.valueOf never returns an empty string, so in practice this
                        // depends on Imp01_Des being present.
                        if (!Imp01.isEmpty() && !Imp01_Des.isEmpty()) {
                            Maetabdet obj_Imp01 = new Maetabdet();
                            obj_Imp01.setCodIte(Imp01);
                            obj_Imp01.setDesIte(Imp01_Des);
                            // The code is parsed back and truncated to an int. For example "18.0"
                            // gives 18.
                            double dnum = new Double(Imp01);
                            obj_Imp01.setNumEntDe((int) dnum);
                            selected_Imp01 = obj_Imp01;
                        }
                    }
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                    // The parse error text replaces the response, so the alert below shows it as
                    // the message.
                    jsonStr = e.getLocalizedMessage();
                }
            } else {
                isjson = false;
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog closes before the follow-up tasks start, so each of those tasks shows its
            // own dialog.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isjson) {
                if (!xTipAlm.isEmpty()) {
                    new SetVal_TipAlmRest(mContext, xTipAlm).execute();
                }
                if (!TipArt.isEmpty()) {
                    new SetVal_TipArtRest(mContext, TipArt).execute();
                }
                // Model lookup needs both the warehouse type and the model code.
                if (!xTipAlm.isEmpty() && !CodMod.isEmpty()) {
                    new SetVal_CodModRest(mContext, xTipAlm,CodMod).execute();
                }
                // Text views tied to a selection are updated only when a selection exists.
                // Otherwise they keep their current text.
                if (selected_xEstArt != null) {
                    txt_xEstArt.setText(selected_xEstArt.getDesIte());
                }

                if (selected_xTipUni != null) {
                    txt_xTipUni.setText(selected_xTipUni.getDesIte());
                }
                // Prices, factors and cost are always written, even when the response left them at
                // their defaults.
                txt_DesArt.setText(DesArt);
                if (selected_xTipMon != null) {
                    txt_xTipMon.setText(selected_xTipMon.getDesIte());
                }
                txt_PreVta01.setText(PreVta01);
                txt_PreVta02.setText(PreVta02);
                txt_PreVtaPub.setText(PreVtaPub);
                txt_Fac001.setText(Fac001);
                txt_Fac002.setText(Fac002);
                txt_Fac003.setText(Fac003);
                txt_CosRep.setText(CosRep);
                chk_ValStock.setChecked(ValStock);
                chk_ValUbi.setChecked(ValUbi);
                chk_ValSer.setChecked(ValSer);
                if (selected_V01 != null) {
                    txt_V01.setText(selected_V01.getDesIte());
                }
                if (selected_TipDesAdq != null) {
                    txt_TipDesAdq.setText(selected_TipDesAdq.getDesIte());
                }
                if (selected_Imp01 != null) {
                    txt_Imp01.setText(selected_Imp01.getDesIte());
                }
            } else {
                try {
                    JSONObject jsonObj = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, jsonObj.getString("Estado"), jsonObj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads the sub-classifier options for one classifier into the selection list. _indexOfCampo
     * identifies which field asked for them.
     */
    public class getClasificadores extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private String xTipAlm, xSubArt, jsonStr;
        private boolean isjson;
        private int _indexOfCampo;


        public getClasificadores(Context context, String xTipAlm,
                                 String xSubArt, int _indexOfCampo) {
            this.mContext = context;
            this.xTipAlm = xTipAlm;
            this.xSubArt = xSubArt;
            this._indexOfCampo = _indexOfCampo;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();

        }

        protected Void doInBackground(Void... arg0) {
            SiMaeUsu obj = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(obj.getCodSrvRel()),
                    obj.getCodUsu(),
                    Tools.Desencript(obj.getPasUsu(), 89));
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenersubclasificadores";
            // The empty last argument requests the list without a further filter value.
            jsonStr = sh.fetchSubClasif(url, xTipAlm, xSubArt, "");

            // Cleared before the request so the list never mixes results from two classifiers.
            _list_xSubArtDet.clear();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject tabDocs = new JSONObject(jsonStr);

                    JSONArray contacts = tabDocs.getJSONArray("lstSubClasificadores");
                    for (int i = 0; i < contacts.length(); i++) {
                        JSONObject c = contacts.getJSONObject(i);

                        Maetabdet m = new Maetabdet();
                        m.setCodIte(BOUtil.null2blank(c.getString("CodSub")));
                        m.setDesIte(BOUtil.null2blank(c.getString("NomSubArt")));
                        // Param1 keeps the parent classifier code, so a chosen item can be matched
                        // to its field.
                        m.setParam1(BOUtil.null2blank(c.getString("xSubArt")));
                        _list_xSubArtDet.add(m);
                    }
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                    jsonStr = e.getLocalizedMessage();
                }
            } else {
                isjson = false;
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The adapter is rebuilt in both branches. On failure the list is bound to the emptied
            // data, so stale options are not shown.
            if (isjson) {
                adapterxSubArt = new MaetabFilterAdapter(mContext, _list_xSubArtDet);
                listAnexo.setAdapter(adapterxSubArt);
            } else {
                adapterxSubArt = new MaetabFilterAdapter(mContext, _list_xSubArtDet);
                listAnexo.setAdapter(adapterxSubArt);
                // The header shows a zero count on failure. On success it is left unchanged here.
                titulo.setText( "LISTA DE CLASIFICADORES : [ 0 ]");
                try {
                    JSONObject jsonObj = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, jsonObj.getString("Estado"), jsonObj.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

}
