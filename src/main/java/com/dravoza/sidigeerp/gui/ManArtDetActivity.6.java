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

public class ManArtDetActivity extends BaseActivity {

    private EditText txt_DesArt, txt_xTipMon, txt_PreVta01, txt_PreVta02, txt_PreVtaPub, txt_Fac001, txt_Fac002, txt_Fac003, txt_CosRep;
    private EditText txt_V01, txt_TipDesAdq, txt_Imp01;
    private EditText txt_xEstArt, txt_xTipUni;
    private CheckBox chk_ValStock, chk_ValUbi, chk_ValSer;

    private List<BeanCampos> lstCampos = new ArrayList<BeanCampos>();
    private ArrayList<xSubArt> lstItems = new ArrayList<xSubArt>();
    private List<Maetabdet> list_clasif_edt = new ArrayList<Maetabdet>();
    private List<Maetabdet> _list_xSubArtDet = new ArrayList<Maetabdet>();
    private ListView listAnexo;

    private MaetabFilterAdapter adapterxSubArt;

    private Maetabdet selected_xEstArt = null;
    private Maetabdet selected_xTipUni = null;
    private Maetabdet selected_xTipMon = null;
    private Maetabdet selected_V01 = null;
    private Maetabdet selected_TipDesAdq = null;
    private Maetabdet selected_Imp01 = null;

    private TextView titulo;

    private String json;

    /**
     * Loads the list of classifiers for a warehouse type. When the response parses, it calls
     * agregarCampo02 once for each classifier, passing that classifier's position in the list.
     */
    public class FetchClasificadoresRest extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private ProgressDialog dialog;
        private Context mContext;
        private boolean isjson;

        private String xTipAlm;

        public FetchClasificadoresRest(Context context, String xTipAlm) {
            this.mContext = context;
            this.xTipAlm = xTipAlm;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // This runs on a background thread. Each task gets the session user again and builds a
            // new client, using the stored password after Tools.Desencript with key 89.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89)
            );

            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenerclasificadores";
            jsonStr = sh.fetchClasif(url,xTipAlm);

            // The shared lists are cleared before the request result is checked, so after a failed
            // call they stay empty.
            lstCampos.clear();
            lstItems.clear();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray lstCla = jsonObj.getJSONArray("lstClasificadores");
                    for(int i=0;i<lstCla.length();i++){
                        JSONObject c = lstCla.getJSONObject(i);
                        xSubArt x = new xSubArt();
                        // Every key read here must exist. A missing key makes getString throw,
                        // which sends the whole response down the error path.
                        x.setxTipAlm(BOUtil.null2blank(c.getString("xTipAlm")));
                        x.setxSubArt(BOUtil.null2blank(c.getString("SubArt")));
                        x.setNomSubArt(BOUtil.null2blank(c.getString("NomSubArt")));
                        x.setSubCodigo(BOUtil.null2blank(c.getString("SubCodigo")));
                        lstItems.add(x);
                    }
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if(isjson){
                for(int i=0;i<lstItems.size();i++){
                    xSubArt x = lstItems.get(i);
                    agregarCampo02(i, x);
                }
            }else{
                // When the failed body is itself JSON, its "Estado" and "Mensaje" fields become
                // the alert. A body that is not JSON is shown as-is. A null body, meaning nothing
                // came back, is caught as NullPointerException and shown as "no results".
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }

            // The dialog is only closed after the fields have been added, so any exception thrown
            // in agregarCampo02 leaves the dialog on screen.
            if (dialog.isShowing()) dialog.dismiss();
        }
    }

    /**
     * Loads the detail entries for one classifier into listAnexo. _indexOfCampo is stored but
     * never read inside this task.
     */
    public class getClasificadores extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private ProgressDialog dialog;
        private Context mContext;
        private boolean isjson;

        private String xTipAlm;
        private String xSubArt;
        private int _indexOfCampo;

        public getClasificadores(Context context, String xTipAlm, String xSubArt, int _indexOfCampo) {
            this.mContext = context;
            this.xTipAlm = xTipAlm;
            this.xSubArt = xSubArt;
            this._indexOfCampo = _indexOfCampo;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89)
            );

            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/obtenersubclasificadores";
            // The last argument is always passed as an empty string.
            jsonStr = sh.fetchSubClasif(
                    url, xTipAlm, xSubArt, ""
            );

            _list_xSubArtDet.clear();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("lstSubClasificadores");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);

                        Maetabdet m = new Maetabdet();
                        m.setCodIte(BOUtil.null2blank(c.getString("CodSub")));
                        m.setDesIte(BOUtil.null2blank(c.getString("NomSubArt")));
                        m.setParam1(BOUtil.null2blank(c.getString("xSubArt")));
                        _list_xSubArtDet.add(m);
                    }
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                    // The parser's message takes the place of the raw body, so the error alert
                    // shows the parser's message instead of what the server sent.
                    jsonStr = e.getLocalizedMessage();
                }
            } else {
                isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // In the tasks below, the dialog is closed before the results are applied, unlike in
            // FetchClasificadoresRest.
            if (dialog.isShowing()) dialog.dismiss();

            if(isjson){
                adapterxSubArt = new MaetabFilterAdapter(mContext, _list_xSubArtDet);
                listAnexo.setAdapter(adapterxSubArt);
            }else{
                // The adapter is set even when the call fails, so the list shows whatever is in
                // _list_xSubArtDet, which is empty after the clear above, and the title count
                // reads 0.
                adapterxSubArt = new MaetabFilterAdapter(mContext, _list_xSubArtDet);
                listAnexo.setAdapter(adapterxSubArt);

                titulo.setText("LISTA DE CLASIFICADORES : [ 0 ]");

                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads one article by sub-warehouse and article code, then fills the edit form from it. Every
     * field defaults to an empty string or false, so a response with no rows still counts as
     * success and writes blanks into the text fields.
     */
    public class Get_Datos_Art extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private ProgressDialog dialog;
        private Context mContext;
        private boolean isjson;

        private String codSubAlm;
        private String codArt;

        private String xTipAlm = "", TipArt = "", CodMod = "", xEstArt = "", xEstArt_Des = "", xTipUni = "", xTipUni_Des = "", DesArt = "", xTipMon = "", xTipMon_Des = "";
        private String PreVta01 = "", PreVta02 = "", PreVtaPub = "", Fac001 = "", Fac002 = "", Fac003 = "", CosRep = "";
        private boolean ValStock = false, ValUbi = false, ValSer = false;
        private String V01 = "", V01_Des = "", TipDesAdq = "", TipDesAdq_Des = "", Imp01 = "", Imp01_Des = "";

        public Get_Datos_Art(Context context, String codSubAlm, String codArt) {
            this.mContext = context;
            this.codSubAlm = codSubAlm;
            this.codArt = codArt;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89)
            );

            // Unlike the other two tasks, no "/" is added before the path here, so the base from
            // getArticuloMntRest() must already end in a separator for this request to reach
            // "obtenerarticulos".
            String url = Sesion.getInstance(mContext).getArticuloMntRest() + "obtenerarticulos";
            jsonStr = sh.fetchDatos_Articulo(url, codSubAlm, codArt);

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    // Every field is overwritten on each pass through the loop, so if "tabdoc"
                    // holds more than one row, the last row wins. The selected_* fields are only
                    // replaced when the new code is non-empty, which means a value from an earlier
                    // row or an earlier run can survive.
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject art = tabDocs.getJSONObject(i);

                        xTipAlm = BOUtil.null2blank(art.getString("xTipAlm"));
                        TipArt = BOUtil.null2blank(art.getString("xTipArt"));
                        CodMod = BOUtil.null2blank(art.getString("CodMod"));

                        xEstArt = BOUtil.null2blank(art.getString("xEstArt"));
                        xEstArt_Des = BOUtil.null2blank(art.getString("xEstArt_Des"));
                        if (!xEstArt.isEmpty()){
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(xEstArt);
                            maetab.setDesIte(xEstArt_Des);
                            selected_xEstArt = maetab;
                        }

                        xTipUni = BOUtil.null2blank(art.getString("xTipUni"));
                        xTipUni_Des = BOUtil.null2blank(art.getString("xTipUni_Des"));
                        if (!xTipUni.isEmpty()){
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(xTipUni);
                            maetab.setDesIte(xTipUni_Des);
                            selected_xTipUni = maetab;
                        }

                        DesArt = BOUtil.null2blank(art.getString("DesArt"));

                        // Checks the numbered slots CodSub01 to CodSub40, padded to two digits by
                        // "%02d" (x = 7 gives "CodSub07"). Every slot key must be present, because
                        // getString throws JSONException on a missing key and the whole response
                        // is then treated as an error.
                        for (int x = 1; x <= 40; x++) {
                            String num = String.format("%02d", x );
                            String s = BOUtil.null2blank(art.getString("CodSub" + num));
                        // Empty slots are skipped. The item code is the fixed label "XSUBART" plus
                        // the slot number, not the value sent by the server, and the server value
                        // is kept as the description.
                        if(s.length() > 0){
                                Maetabdet maetab = new Maetabdet();
                                maetab.setCodIte("XSUBART" + num);
                                maetab.setDesIte(BOUtil.null2blank(art.getString("CodSub" + num)));
                                maetab.setDesAux(BOUtil.null2blank(art.getString("NomSubArt" + num)));
                                // list_clasif_edt is never cleared in this class, so running this
                                // task a second time for the same activity appends duplicate
                                // classifier entries.
                                list_clasif_edt.add(maetab);
                            }
                        }

                        xTipMon = BOUtil.null2blank(art.getString("xTipMon"));
                        xTipMon_Des = BOUtil.null2blank(art.getString("xTipMon_Des"));
                        if(!xTipMon.isEmpty()){
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(xTipMon);
                            maetab.setDesIte(xTipMon_Des);
                            selected_xTipMon = maetab;
                        }

                        // The currency code picks which price pair is read. "ME" in any letter
                        // case reads PrecMe/PrecMe2, and every other code, including an empty one,
                        // reads PrecMn/PrecMn2. Both values are rounded to 2 decimals.
                        if (xTipMon.toUpperCase().equals("ME")) {
                            PreVta01 = String.valueOf(BOUtil.redondeaNumeroDecimal( BOUtil.getJsonKey2Double(art, "PrecMe"), 2));
                            PreVta02 = String.valueOf(BOUtil.redondeaNumeroDecimal( BOUtil.getJsonKey2Double(art, "PrecMe2"), 2));
                        } else {
                            PreVta01 = String.valueOf(BOUtil.redondeaNumeroDecimal( BOUtil.getJsonKey2Double(art, "PrecMn"), 2));
                            PreVta02 = String.valueOf(BOUtil.redondeaNumeroDecimal( BOUtil.getJsonKey2Double(art, "PrecMn2"), 2));
                        }

                        // These values are shown exactly as String.valueOf(double) prints them,
                        // with no rounding, so 5 is displayed as "5.0".
                        PreVtaPub = String.valueOf(BOUtil.getJsonKey2Double(art, "PreVtaPub"));
                        Fac001 = String.valueOf(BOUtil.getJsonKey2Double(art, "Fac001"));
                        Fac002 = String.valueOf(BOUtil.getJsonKey2Double(art, "Fac002"));
                        Fac003 = String.valueOf(BOUtil.getJsonKey2Double(art, "Fac003"));
                        CosRep = String.valueOf(BOUtil.getJsonKey2Double(art, "CosRep"));
                        // Only the text "TRUE", in any letter case, checks a box. Any other value
                        // leaves it unchecked.
                        ValStock = BOUtil.getJsonKey2String(art, "ValStk").equalsIgnoreCase("TRUE");
                        ValUbi = BOUtil.getJsonKey2String(art, "FlaValUbi").equalsIgnoreCase("TRUE");
                        ValSer = BOUtil.getJsonKey2String(art, "FlaValSer").equalsIgnoreCase("TRUE");

                        // getJsonKey2String is called with .isEmpty() and equalsIgnoreCase
                        // directly on its result, so these lines depend on it never returning
                        // null.
                        V01 = BOUtil.getJsonKey2String(art, "V01");
                        V01_Des = BOUtil.getJsonKey2String(art, "V01_Des");
                        if (!V01.isEmpty() ){
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(V01);
                            maetab.setDesIte(V01_Des);
                            selected_V01 = maetab;
                        }

                        TipDesAdq = BOUtil.getJsonKey2String(art, "TipDesAdq");
                        TipDesAdq_Des = BOUtil.getJsonKey2String(art, "TipDesAdq_Des");
                        if(!TipDesAdq.isEmpty()){
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(TipDesAdq);
                            maetab.setDesIte(TipDesAdq_Des);
                            selected_TipDesAdq = maetab;
                        }

                        // Imp01 is rounded to 0 decimals and then turned into text, so it is never
                        // empty here. Only an empty Imp01_Des stops the selection from being
                        // built. The value is parsed back into an integer for setNumEntDe, so 18.0
                        // becomes 18.
                        Imp01 = String.valueOf( BOUtil.redondeaNumeroDecimal(BOUtil.getJsonKey2Double(art, "Imp01"), 0) );
                        Imp01_Des = BOUtil.getJsonKey2String(art, "Imp01_Des");
                        if(!Imp01.isEmpty() && !Imp01_Des.isEmpty()){
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(Imp01);
                            maetab.setDesIte(Imp01_Des);
                            double dnum = new Double(Imp01);
                            maetab.setNumEntDe((int) dnum);
                            selected_Imp01 = maetab;
                        }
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

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) dialog.dismiss();

            if(isjson){
                // The three lookups below run as separate background tasks, and their results
                // arrive after this method has already filled in the fields.
                if(!xTipAlm.isEmpty()) new SetVal_TipAlmRest(mContext, xTipAlm).execute();
                if(!TipArt.isEmpty()) new SetVal_TipArtRest(mContext, TipArt).execute();
                // The model lookup needs both the warehouse type and the model code.
                if(!xTipAlm.isEmpty() && !CodMod.isEmpty()) new SetVal_CodModRest(mContext, xTipAlm, CodMod).execute();

                // A field whose selection is null keeps the text it had before.
                if(selected_xEstArt != null) txt_xEstArt.setText(selected_xEstArt.getDesIte());
                if(selected_xTipUni != null) txt_xTipUni.setText(selected_xTipUni.getDesIte());
                txt_DesArt.setText(DesArt);
                if(selected_xTipMon != null) txt_xTipMon.setText(selected_xTipMon.getDesIte());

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

                if(selected_V01 != null) txt_V01.setText(selected_V01.getDesIte());
                if(selected_TipDesAdq != null) txt_TipDesAdq.setText(selected_TipDesAdq.getDesIte());
                if(selected_Imp01 != null) txt_Imp01.setText(selected_Imp01.getDesIte());
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

}
