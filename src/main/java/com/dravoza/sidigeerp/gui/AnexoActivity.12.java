package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnexoActivity extends BaseActivity {

    private LinearLayout app_phones;

    private List<BeanCampos> lstFilters = new ArrayList<BeanCampos>();

    private String sDefXSUBANE01 = "";
    private String sDefXSUBANE02 = "";
    private String sDefXSUBANE03 = "";
    private String sDefXSUBANE04 = "";

    private Campos campoCodRes = null;
    private Campos campoCodVen = null;

    private LinearLayout l_xsubart = null;

    /**
     * Primera Carga
     */
    public class buscarDataOnline extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String jsonStr;
        private String sTipAne;
        private boolean isjson;
        private Context mContext;

        private List<Campos> lstCamposClasificador = new ArrayList<Campos>();
        private List<Campos> lstCamposCondicionPago = new ArrayList<Campos>();
        private List<Campos> lstCamposTelefonos = new ArrayList<Campos>();

        public buscarDataOnline(Context context,String sTipAne) {
            super();
            mContext = context;
            this.sTipAne = sTipAne;
            dialog = new ProgressDialog(context);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            // The dialog cannot be dismissed by the user. It closes only in onPostExecute.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            Maetabdet cfg = MaetabdetDAO.getInstance(mContext).
                    getRegWSV3("CAMPOSMAN");
            // With no config, nothing is fetched and isjson stays false, so the user sees the
            // alert.
            if (cfg==null) return null;
            String url=Sesion.getInstance(dialog.getContext()).getServerReportesRest() +
                    "?"+cfg.getParam1()+"&FiltroA1="+sTipAne;
            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),siMaeUsu.getCodUsu() , Tools.Desencript(siMaeUsu.getPasUsu(),89));
            this.jsonStr = sh.fetch(url, cfg.getDesAux1());

            // The lists are cleared so that results from an earlier run are not shown again.
            // lstCamposCondicionPago is not cleared here.
            lstCamposClasificador.clear();
            lstCamposTelefonos.clear();

            // An empty or null response leaves isjson false, so onPostExecute shows the alert
            // instead of building any field.
            if (jsonStr != null && jsonStr.length()>0) {
                try {
                    // A missing "tabdoc" array, or any entry without a "Campo" key, throws here
                    // and discards the whole parse, including fields already collected.
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    //sub clasificadores
                    for (int j = 0; j < tabDocs.length(); j++) {
                        JSONObject c = tabDocs.getJSONObject(j);
                        String campo = BOUtil.null2blank(c.getString("Campo"));
                        // XSUBANE01 to XSUBANE04 are always kept. Any other XSUBANE field is kept
                        // only when its "Reque" value is "1" or "true", in any letter case. They
                        // keep the server's order, which sets their on-screen order and spinner
                        // ids.
                        if (campo.startsWith("XSUBANE")){
                            boolean bSubValido=false;
                            if (campo.equalsIgnoreCase("XSUBANE01")) bSubValido=true;
                            if (campo.equalsIgnoreCase("XSUBANE02")) bSubValido=true;
                            if (campo.equalsIgnoreCase("XSUBANE03")) bSubValido=true;
                            if (campo.equalsIgnoreCase("XSUBANE04")) bSubValido=true;

                            if (bSubValido || BOUtil.getJsonKey2String(c,"Reque").equalsIgnoreCase("1") || BOUtil.getJsonKey2String(c,"Reque").equalsIgnoreCase("true")){
                                Campos ObjCampo=new Campos();
                                ObjCampo.setCampo(campo);
                                ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                                ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                                lstCamposClasificador.add(ObjCampo);
                            }

                        }
                    }
                    //telefonos
                    for (int j = 0; j < tabDocs.length(); j++) {
                        JSONObject c = tabDocs.getJSONObject(j);
                        String campo = BOUtil.null2blank(c.getString("Campo"));
                        if (campo.equalsIgnoreCase("TELANE")){
                            Campos ObjCampo=new Campos();
                            ObjCampo.setCampo(campo);
                            ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                            ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                            lstCamposTelefonos.add(ObjCampo);
                            break;
                        }
                    }
                    for (int j = 0; j < tabDocs.length(); j++) {
                        JSONObject c = tabDocs.getJSONObject(j);
                        String campo = BOUtil.null2blank(c.getString("Campo"));
                        if (campo.equalsIgnoreCase("TELANE1")){
                            Campos ObjCampo=new Campos();
                            ObjCampo.setCampo(campo);
                            ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                            ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                            lstCamposTelefonos.add(ObjCampo);
                            break;
                        }
                    }
                    for (int j = 0; j < tabDocs.length(); j++) {
                        JSONObject c = tabDocs.getJSONObject(j);
                        String campo = BOUtil.null2blank(c.getString("Campo"));
                        if (campo.equalsIgnoreCase("CELANE")){
                            Campos ObjCampo=new Campos();
                            ObjCampo.setCampo(campo);
                            ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                            ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                            lstCamposTelefonos.add(ObjCampo);
                            break;
                        }
                    }
                    for (int j = 0; j < tabDocs.length(); j++) {
                        JSONObject c = tabDocs.getJSONObject(j);
                        String campo = BOUtil.null2blank(c.getString("Campo"));
                        if (campo.equalsIgnoreCase("CELANE1")){
                            Campos ObjCampo=new Campos();
                            ObjCampo.setCampo(campo);
                            ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                            ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                            lstCamposTelefonos.add(ObjCampo);
                            break;
                        }
                    }

                    // CODRES and CODVEN are parsed whole into outer fields and are not rendered
                    // here. If a code is absent, the field keeps whatever value it already had.
                    for (int j = 0; j < tabDocs.length(); j++) {
                        JSONObject c = tabDocs.getJSONObject(j);
                        String campo = BOUtil.null2blank(c.getString("Campo"));
                        if (campo.equalsIgnoreCase("CODRES")){
                            Campos ObjCampo=Campos.json2Object(c);
                            campoCodRes=ObjCampo;
                            break;
                        }
                    }
                    for (int j = 0; j < tabDocs.length(); j++) {
                        JSONObject c = tabDocs.getJSONObject(j);
                        String campo = BOUtil.null2blank(c.getString("Campo"));
                        if (campo.equalsIgnoreCase("CODVEN")){
                            Campos ObjCampo=Campos.json2Object(c);
                            campoCodVen=ObjCampo;
                            break;
                        }
                    }
                    // This is reached only when every entry parsed, so a single bad entry shows
                    // the alert rather than a partial form.
                    isjson=true;
                }catch (JSONException e){
                    isjson=false;
                }
            }
            // This runs even when the first fetch failed. Its results are still shown only when
            // isjson is true.
            leerxTipPag();

            return null;
        }
        private void leerxTipPag(){
            // This reads the global config, not the one used for the first fetch. A null config
            // leaves lstCamposCondicionPago empty.
            Maetabdet cfg = MaetabdetDAO.getInstance(mContext).getCfgGlobal("CAMPOSMAN");
            if (cfg==null) return;
            String sCodOpc=cfg.getDesAux1();
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            String url= Sesion.getInstance(dialog.getContext()).getServerReportesRest() +
                    "?FiltroA0=CLIPRO&FiltroA1=" + sTipAne;

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),siMaeUsu.getCodUsu() , Tools.Desencript(siMaeUsu.getPasUsu(),89));
            String jsonStr = sh.fetch(url, sCodOpc);

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int j = 0; j < tabDocs.length(); j++) {
                        // This caps the payment-condition fields at four. Once four XTIPPAG
                        // entries are taken, later ones are ignored.
                        if (lstCamposCondicionPago.size()>=4 ) break;
                        JSONObject c = tabDocs.getJSONObject(j);
                        String campo = BOUtil.null2blank(c.getString("Campo"));
                        if (campo.startsWith("XTIPPAG")){
                            Campos ObjCampo=new Campos();
                            ObjCampo.setCampo(campo);
                            ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                            ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                            lstCamposCondicionPago.add(ObjCampo);
                        }
                    }
                }catch (JSONException e){

                }
            }
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismiss the progress dialog
            if (dialog.isShowing())
                dialog.dismiss();

            // Both containers are emptied first so that running the task again does not stack a
            // second copy of the form.
            l_xsubart.removeAllViews();
            app_phones.removeAllViews();

            if (isjson){
                // Spinner ids start at 1 for the clasificadores. Payment conditions also restart
                // at 1, so a spinner in one group can share its id with one in the other.
                int contador=1;
                for (Campos obj: lstCamposClasificador) {
                    agregarCampo(obj,contador);
                    contador++;
                }
                for (Campos obj: lstCamposTelefonos) {
                    agregarTelefonos(obj);
                }

                // The separator is added after the clasificadores and before the payment
                // conditions, so it sits between the two groups in l_xsubart.
                LayoutInflater mInflater1 = LayoutInflater.from(mContext);
                LinearLayout template =(LinearLayout) mInflater1.inflate(R.layout.layout_separador_condicion_pago, null, false);
                l_xsubart.addView(template);

                contador=1;
                for (Campos obj: lstCamposCondicionPago) {
                    agregarCondicionPago(obj,false,contador);
                    contador++;
                }


            }else{
                // jsonStr is the raw server text, or null when nothing came back.
                BOUtil.alertView(mContext,"Revisar Clasificadores.",jsonStr);
            }


        }

        /**
         * This adds one labelled spinner to l_xsubart and records it in lstFilters. It expects the
         * template to hold a TextView label and a RelativeLayout wrapping the input views.
         */
        private void agregarCampo(Campos obj,int indice) {
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            // Items are looked up by the field's own code under "CLI", so each XSUBANE field lists
            // its own table.
            List<Maetabdet> lstItem = maeTab.getMaeTabDetxCodigo(obj.getCampo(),"CLI");

            LayoutInflater mInflater = LayoutInflater.from(mContext);
            LinearLayout template =(LinearLayout) mInflater.inflate(R.layout.layout_template_spn, null, false);
            l_xsubart.addView(template);

            BeanCampos beanDet=new BeanCampos();
            int mCount = template.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = template.getChildAt(i);
                // Only direct children are checked against TextView. The EditText and Spinner are
                // found one level down, inside the RelativeLayout.
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                }else if (mChild instanceof RelativeLayout) {
                    RelativeLayout rl = (RelativeLayout) mChild;
                    int mCount1 = rl.getChildCount();
                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = rl.getChildAt(z);
                        if (mChildRL instanceof EditText) {
                            beanDet.setEdt((EditText) mChildRL);
                        }else if (mChildRL instanceof Spinner) {
                            ArrayList<Maetabdet> spinnerArray = new ArrayList<>();
                            // Position 0 is a placeholder with an empty code. Real items therefore
                            // start at position 1, which is why contador starts at 1.
                            Maetabdet m= new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            spinnerArray.add(m);

                            int contador=1;
                            String comparar="";
                            int SeleccionarItem=-1;

                            // A default applies only to XSUBANE01 to XSUBANE04, and only when it
                            // is non-empty. Any other field gets no preselection.
                            if (obj.getCampo().equalsIgnoreCase("XSUBANE01")   && sDefXSUBANE01.length()>0) comparar=sDefXSUBANE01;
                            if (obj.getCampo().equalsIgnoreCase("XSUBANE02")   && sDefXSUBANE02.length()>0) comparar=sDefXSUBANE02;
                            if (obj.getCampo().equalsIgnoreCase("XSUBANE03")   && sDefXSUBANE03.length()>0) comparar=sDefXSUBANE03;
                            if (obj.getCampo().equalsIgnoreCase("XSUBANE04")   && sDefXSUBANE04.length()>0) comparar=sDefXSUBANE04;

                            for (Maetabdet d: lstItem) {
                                m= new Maetabdet();
                                m.setCodIte(BOUtil.null2blank(d.getCodIte()));
                                m.setDesIte(BOUtil.null2blank(d.getDesIte()));
                                spinnerArray.add(m);
                                if (comparar.length()>0){
                                    // SeleccionarItem is the adapter position, not the list index.
                                    // For example, if the default matches the third item in
                                    // lstItem, position 3 is selected. If several codes match, the
                                    // last one wins.
                                    if (comparar.equalsIgnoreCase(d.getCodIte())){
                                        SeleccionarItem=contador;
                                    }
                                }
                                contador++;
                            }
                            ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(mContext, android.R.layout.simple_spinner_item, spinnerArray);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ((Spinner) mChildRL).setId(indice);
                            ((Spinner) mChildRL).setAdapter(adapter);
                            // With no match, the spinner stays on the placeholder at position 0.
                            if (SeleccionarItem>-1){
                                ((Spinner) mChildRL).setSelection(SeleccionarItem);
                            }

                            beanDet.setSpn((Spinner) mChildRL);
                            beanDet.setCampo(obj);

                        }
                    }
                }
            }
            // The bean is added even if the template had no Spinner, in which case its campo stays
            // unset.
            lstFilters.add(beanDet);



        }
        /**
         * This adds one payment-condition spinner. Every one of them lists the same "CONPAG"
         * items, and only the label differs.
         */
        private void agregarCondicionPago(Campos obj,boolean selClasificador,int indice) {
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            List<Maetabdet>  lstItem = new ArrayList();

            // The empty list created above is replaced by this lookup.
            lstItem= maeTab.getMaeTabDetxCodigo("CONPAG","A");

            LayoutInflater mInflater = LayoutInflater.from(mContext);
            LinearLayout template =(LinearLayout) mInflater.inflate(R.layout.layout_template_spn, null, false);
            l_xsubart.addView(template);

            BeanCampos beanDet=new BeanCampos();
            int mCount = template.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = template.getChildAt(i);
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                }else if (mChild instanceof RelativeLayout) {
                    RelativeLayout rl = (RelativeLayout) mChild;
                    int mCount1 = rl.getChildCount();
                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = rl.getChildAt(z);
                        if (mChildRL instanceof EditText) {
                            beanDet.setEdt((EditText) mChildRL);
                        }else if (mChildRL instanceof Spinner) {
                            ArrayList<Maetabdet> spinnerArray = new ArrayList<>();
                            Maetabdet m= new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            // As with the clasificadores, position 0 is the empty-code
                            // placeholder.
                            spinnerArray.add(m);

                            int indexSel=-1;
                            int contador=1;
                            for (Maetabdet d: lstItem) {
                                m= new Maetabdet();
                                m.setCodIte(BOUtil.null2blank(d.getCodIte()));
                                m.setDesIte(BOUtil.null2blank(d.getDesIte()));
                                spinnerArray.add(m);
                                contador++;
                            }
                            ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(mContext, android.R.layout.simple_spinner_item, spinnerArray);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ((Spinner) mChildRL).setId(indice);
                            ((Spinner) mChildRL).setAdapter(adapter);
                            // The only caller passes false, so this block is not run from this
                            // file.
                            if (selClasificador) {
                                ((Spinner) mChildRL).setSelection(indexSel);
                                adapter.setNotifyOnChange(true);
                                adapter.notifyDataSetChanged();
                            }
                            beanDet.setSpn((Spinner) mChildRL);
                            beanDet.setCampo(obj);

                        }
                    }
                }
            }
            lstFilters.add(beanDet);
        }
        /**
         * This adds one text field per phone entry to app_phones, in the order lstCamposTelefonos
         * was filled. The field's campo is set only when an EditText is found.
         */
        private void agregarTelefonos(Campos obj) {
            ShapeDrawable shape = new ShapeDrawable(new RectShape());
            shape.getPaint().setColor(Color.BLACK);
            shape.getPaint().setStyle(Paint.Style.STROKE);
            shape.getPaint().setStrokeWidth(1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // The margin scales with the text density. For example, 15 at scaledDensity 2.0 gives
            // 30 px.
            float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
            int top=(int) (15 * scale);

            params.setMargins(0, top, 0,0);

            LayoutInflater mInflater = LayoutInflater.from(mContext);
            LinearLayout template =(LinearLayout) mInflater.inflate(R.layout.layout_template_edt, null, false);

            app_phones.addView(template);

            BeanCampos beanDet=new BeanCampos();
            int mCount = template.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = template.getChildAt(i);
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                }else if (mChild instanceof RelativeLayout) {
                    RelativeLayout rl = (RelativeLayout) mChild;
                    int mCount1 = rl.getChildCount();
                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = rl.getChildAt(z);
                        if (mChildRL instanceof EditText) {
                            beanDet.setEdt((EditText) mChildRL);
                            beanDet.setCampo(obj);
                        }
                    }
                }
            }

            // Phone beans go into the same lstFilters as the spinners. In that list they come
            // after the clasificadores and before the payment conditions.
            lstFilters.add(beanDet);
        }
    }

}
