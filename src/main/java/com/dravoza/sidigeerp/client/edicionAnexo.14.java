package com.dravoza.sidigeerp.client;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CliPro;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class edicionAnexo extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {

    private boolean isGrupoDravoza;
    private Anexos anexo;

    private ProgressDialog dialog;

    /**
     * Loads the classifier, payment condition and phone fields for the annex
     * editor and builds their views.
     */
    public class buscarDataOnline extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private boolean isjson;
        private Context mContext;
        private ProgressDialog dialog;
        private boolean selClasificador;
        private String sTipAne;
        private List<Campos> lstCamposClasificador = new ArrayList<>();
        private List<Campos> lstCamposCondicionPago = new ArrayList<>();
        private List<Campos> lstCamposTelefonos = new ArrayList<>();
        private List<Maetabdet> lstBtn006 = new ArrayList<>();

        private void lerMaetabBt006(SiMaeUsu siMaeUsu, String codTab) {
            // An empty table code returns early and leaves lstBtn006 untouched rather than
            // cleared.
            if (codTab.isEmpty())
                return;


            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String url = Sesion.getInstance(mContext).getMaetab();
            String jsonStr = sh.fetchMaetab(url, codTab, "A");
            // The list is replaced before parsing, so a null or empty response leaves it empty.
            lstBtn006 = new ArrayList<>();
            if (jsonStr != null && !jsonStr.isEmpty()) {
                try {
                    JSONArray JsDetalle;
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    jsonObj = jsonObj.getJSONObject("maestro");
                    JsDetalle = jsonObj.getJSONArray("lstDetalle");
                    // Each detail row becomes one Maetabdet. Missing keys are handled by
                    // BOUtil.getJsonKey2String, not by this loop.
                    if (JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                            maetab.setDesAux2(BOUtil.getJsonKey2String(c, "desAux2"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                            maetab.setCta01(BOUtil.getJsonKey2String(c, "cta01"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                            maetab.setActivo(BOUtil.getJsonKey2String(c, "activo"));
                            lstBtn006.add(maetab);
                        }
                    }
                } catch (JSONException e) {

                }
            }

        }

        private void leerxTipPag() {
            // Without a CAMPOSMAN record there is no option code to send, so no request is made.
            Maetabdet cfg = MaetabdetDAO.getInstance(mContext).getRegWSV3("CAMPOSMAN");
            if (cfg == null)
                return;

            String sCodOpc = cfg.getDesAux1();
            // The user and server come from the dialog's context, so dialog must be assigned
            // before this runs.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            String url = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?FiltroA0=" + "CLIPRO" + "&FiltroA1=" + sTipAne;
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String jsonStr1 = sh.fetch(url, sCodOpc);
            // A null or empty response leaves lstCamposCondicionPago as it was, so no payment rows
            // are built from this call.
            if (jsonStr1 != null) {
                if (jsonStr1.length() > 0) {
                    try {
                        JSONArray tabDocs;
                        JSONObject jsonObj1 = new JSONObject(jsonStr1);
                        tabDocs = jsonObj1.getJSONArray("tabdoc");
                        // Collects at most four payment-condition fields, in server order. The
                        // loop ends at four even if more XTIPPAG entries follow.
                        for (int i = 0; i < tabDocs.length() && lstCamposCondicionPago.size() < 4; i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            String campo = BOUtil.null2blank(c.getString("Campo"));
                            // Only fields whose name starts with XTIPPAG are kept; every other
                            // "tabdoc" entry is skipped.
                            if (campo.startsWith("XTIPPAG")) {
                                Campos ObjCampo = new Campos();
                                ObjCampo.setCampo(campo);
                                ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                                ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                                lstCamposCondicionPago.add(ObjCampo);
                            }
                        }
                    } catch (JSONException e) {

                    }
                }

            }
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            // The classifier, phone and payment rows are built only when isjson is set. Otherwise
            // the raw jsonStr is shown in the alert.
            if (isjson) {


                // Both containers are emptied first, so running again replaces the rows instead of
                // appending to them.
                l_xsubart.removeAllViews();
                app_phones.removeAllViews();
                int contador = 1;
                // contador gives classifier spinners the ids 1..n in list order.
                for (Campos obj : lstCamposClasificador) {
                    agregarClasificadores(obj, selClasificador, contador);
                    contador++;
                }


                for (Campos obj : lstCamposTelefonos) {
                    agregarTelefonos(obj);
                    contador++;
                }



                // The separator sits after the classifiers and before the payment rows. Moving it
                // changes the visual grouping.
                LinearLayout template = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_separador_condicion_pago, null, false);
                l_xsubart.addView(template);





                // Payment spinners restart numbering at 1, so their ids repeat the classifier ids
                // in the same container.
                contador=1;
                for (Campos obj : lstCamposCondicionPago) {
                    agregarCondicionPago(obj,false,contador);
                    contador++;
                }



            } else {
                l_xsubart.removeAllViews();
                BOUtil.alertView(mContext, "No se encontraron Clasificadores.", jsonStr);
            }

        }

        private void agregarClasificadores(Campos obj, boolean selClasificador, int indice) {

            List<Maetabdet> lstItem;
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            lstItem = new ArrayList<>();
            // In the group case, options come from the preloaded mapClasifAnexo keyed by field
            // name, and a missing key gives an empty list. Otherwise they come from the local
            // table for that field with "CLI".
            if (isGrupoDravoza) {
                if (mapClasifAnexo.get(obj.getCampo()) != null)
                    lstItem = mapClasifAnexo.get(obj.getCampo());
            } else
                lstItem = maeTab.getMaeTabDetxCodigo(obj.getCampo(), "CLI");
            LinearLayout template = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_template_spn, null, false);
            l_xsubart.addView(template);
            BeanCampos beanDet = new BeanCampos();
            RelativeLayout mRl;
            Spinner mSpinner = null;
            EditText mEdt = null;
            ArrayList<Maetabdet> spinnerArray;
            ArrayAdapter<Maetabdet> adapter;
            Maetabdet m;
            LinearLayout layout = template;
            int mCount = layout.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = layout.getChildAt(i);
                // The template's TextView gets the label and its RelativeLayout holds the input.
                // Views are found by type, so a template with two TextViews would label both.
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                } else if (mChild instanceof RelativeLayout) {
                    mRl = (RelativeLayout) mChild;
                    int mCount1 = mRl.getChildCount();
                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = mRl.getChildAt(z);
                        if (mChildRL instanceof EditText) {
                            mEdt = (EditText) mChildRL;
                            beanDet.setEdt(mEdt);
                        } else if (mChildRL instanceof Spinner) {
                            // Position 0 is always the "--SELECCIONAR--" placeholder with an empty
                            // code. This is why real items are counted from 1.
                            spinnerArray = new ArrayList<Maetabdet>();
                            m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            spinnerArray.add(m);
                            // -1 means no stored value matched.
                            int indexSel = -1;
                            // contador is the spinner position of the item being added. For
                            // example, the third table row lands at position 3 because the
                            // placeholder holds 0.
                            int contador = 1;
                            for (Maetabdet d : lstItem) {
                                m = new Maetabdet();
                                m.setCodIte(BOUtil.null2blank(d.getCodIte()));
                                m.setDesIte(BOUtil.null2blank(d.getDesIte()));
                                spinnerArray.add(m);
                                // Each XSUBANEnn field is compared with the matching annex value,
                                // ignoring case. If several rows match, the last one wins.
                                if (obj.getCampo().equals("XSUBANE01") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne01()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE02") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne02()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE03") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne03()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE04") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne04()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE05") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne05()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE06") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne06()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE07") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne07()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE08") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne08()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE09") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne09()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE10") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne10()))) {
                                    indexSel = contador;
                                }

                                contador++;
                            }
                            adapter = new ArrayAdapter<Maetabdet>(mContext, android.R.layout.simple_spinner_item, spinnerArray);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ((Spinner) mChildRL).setId(indice);
                            ((Spinner) mChildRL).setAdapter(adapter);
                            // The stored value is applied only when selClasificador is set.
                            // Otherwise the spinner shows the placeholder.
                            if (selClasificador) {
                                ((Spinner) mChildRL).setSelection(indexSel);

                                adapter.setNotifyOnChange(true);
                                adapter.notifyDataSetChanged();
                            }

                            mSpinner = (Spinner) mChildRL;
                            beanDet.setSpn(mSpinner);
                            beanDet.setCampo(obj);
                        }
                    }
                }
            }
            // Every built row is registered in lstFilters, including one whose template had no
            // spinner or edit text.
            lstFilters.add(beanDet);
        }

        /**
         * Payment-condition rows always list the CONPAG table, whatever the field. Only the
         * preselected item depends on the field name.
         */
        private void agregarCondicionPago(Campos obj, boolean selClasificador, int indice) {

            List<Maetabdet> lstItem;
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            lstItem = new ArrayList<>();
            lstItem = maeTab.getMaeTabDetxCodigo("CONPAG", "A");
            LinearLayout template = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_template_spn, null, false);
            l_xsubart.addView(template);
            BeanCampos beanDet = new BeanCampos();
            RelativeLayout mRl;
            Spinner mSpinner = null;
            EditText mEdt = null;
            ArrayList<Maetabdet> spinnerArray;
            ArrayAdapter<Maetabdet> adapter;
            Maetabdet m;
            LinearLayout layout = template;
            int mCount = layout.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = layout.getChildAt(i);
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                } else if (mChild instanceof RelativeLayout) {
                    mRl = (RelativeLayout) mChild;
                    int mCount1 = mRl.getChildCount();
                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = mRl.getChildAt(z);
                        if (mChildRL instanceof EditText) {
                            mEdt = (EditText) mChildRL;
                            beanDet.setEdt(mEdt);
                        } else if (mChildRL instanceof Spinner) {
                            spinnerArray = new ArrayList<Maetabdet>();
                            m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            spinnerArray.add(m);
                            int indexSel = -1;
                            int contador = 1;
                            for (Maetabdet d : lstItem) {
                                m = new Maetabdet();
                                m.setCodIte(BOUtil.null2blank(d.getCodIte()));
                                m.setDesIte(BOUtil.null2blank(d.getDesIte()));
                                spinnerArray.add(m);
                                // The preselection is read from the annex's account record. When
                                // getCuentaCorriente is null, nothing is preselected.
                                if (obj.getCampo().equals("XTIPPAG1")) {
                                    CliPro cl = anexo.getCuentaCorriente();
                                    if (cl != null) {
                                        if (d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(cl.getxTipPag1())) ) {
                                            indexSel = contador;
                                        }
                                    }

                                }
                                if (obj.getCampo().equals("XTIPPAG2")) {
                                    CliPro cl = anexo.getCuentaCorriente();
                                    if (cl != null) {
                                        if (d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(cl.getxTipPag2())) ) {
                                            indexSel = contador;
                                        }
                                    }

                                }
                                if (obj.getCampo().equals("XTIPPAG3")) {
                                    CliPro cl = anexo.getCuentaCorriente();
                                    if (cl != null) {
                                        if (d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(cl.getxTipPag3())) ) {
                                            indexSel = contador;
                                        }
                                    }

                                }
                                if (obj.getCampo().equals("XTIPPAG4")) {
                                    CliPro cl = anexo.getCuentaCorriente();
                                    if (cl != null) {
                                        if (d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(cl.getxTipPag3())) ) {
                                            indexSel = contador;
                                        }
                                    }

                                }
                                contador++;
                            }
                            adapter = new ArrayAdapter<Maetabdet>(mContext, android.R.layout.simple_spinner_item, spinnerArray);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ((Spinner) mChildRL).setId(indice);
                            ((Spinner) mChildRL).setAdapter(adapter);
                            // Unlike the classifiers, the selection is applied only when a match
                            // was found, so an unmatched value leaves the placeholder showing.
                            if(indexSel>-1) {
                                ((Spinner) mChildRL).setSelection(indexSel);
                                adapter.setNotifyOnChange(true);
                                adapter.notifyDataSetChanged();
                            }

                            mSpinner = (Spinner) mChildRL;
                            beanDet.setSpn(mSpinner);
                            beanDet.setCampo(obj);
                        }
                    }
                }
            }
            lstFilters.add(beanDet);
        }

        private void agregarTelefonos(Campos obj) {
            LinearLayout.LayoutParams params;
            ShapeDrawable shape;
            shape = new ShapeDrawable(new RectShape());
            shape.getPaint().setColor(Color.BLACK);
            shape.getPaint().setStyle(Paint.Style.STROKE);
            shape.getPaint().setStrokeWidth(1);

            // The top margin is 15 scaled pixels, so a scaledDensity of 2 gives 30 px.
            float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int top = (int) (15 * scale);
            params.setMargins(0, top, 0, 0);

            LinearLayout template = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_template_edt, null, false);
            // Phone rows go into app_phones, not l_xsubart, so they are laid out apart from the
            // spinners.
            app_phones.addView(template);
            BeanCampos beanDet = new BeanCampos();
            RelativeLayout mRl;
            EditText mEdt = null;
            LinearLayout layout = template;
            int mCount = layout.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = layout.getChildAt(i);
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                } else if (mChild instanceof RelativeLayout) {
                    mRl = (RelativeLayout) mChild;
                    int mCount1 = mRl.getChildCount();
                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = mRl.getChildAt(z);
                        if (mChildRL instanceof EditText) {
                            mEdt = (EditText) mChildRL;
                            beanDet.setEdt(mEdt);
                            beanDet.setCampo(obj);
                            String value = "";
                            //----telefonos
                            if (obj.getCampo().equalsIgnoreCase("TelAne")) {
                                value = BOUtil.null2blank(anexo.getTelAne());
                            } else if (obj.getCampo().equalsIgnoreCase("TelAne1")) {
                                value = BOUtil.null2blank(anexo.getTelAne1());
                            } else if (obj.getCampo().equalsIgnoreCase("TelAne2")) {
                                value = BOUtil.null2blank(anexo.getTelAne2());
                            } else if (obj.getCampo().equalsIgnoreCase("CelAne")) {
                                value = BOUtil.null2blank(anexo.getCelAne());
                            } else if (obj.getCampo().equalsIgnoreCase("CelAne1")) {
                                value = BOUtil.null2blank(anexo.getCelAne1());
                            } else if (obj.getCampo().equalsIgnoreCase("CelAne2")) {
                                value = BOUtil.null2blank(anexo.getCelAne2());
                            }
                            // A null annex value is shown as an empty field, never as "null".
                            beanDet.getEdt().setText(value);
                        }
                    }
                }
            }
            lstFilters.add(beanDet);
        }


    }

    /**
     * Shared by all rows built above. Each row adds one entry, and nothing here removes entries.
     */
    private List<BeanCampos> lstFilters = new ArrayList<>();
    /**
     * Classifier options per field name, read only when isGrupoDravoza is set.
     */
    private LinkedHashMap<String, List<Maetabdet>> mapClasifAnexo = new LinkedHashMap<>();

    LinearLayout l_xsubart = null;

    private LinearLayout app_phones;
}
