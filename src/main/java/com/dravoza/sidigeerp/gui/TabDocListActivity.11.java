package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.DocAgrupadoAdapter;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabDocListActivity extends BaseActivity {

    private boolean bIMPNET;

    private String sOpcion_LastUrl;
    private String sOpcion_LastOpc;

    ListView list_agrupado;
    public JSONArray tabDocsOnline;
    List<BeanDocAgrupado> lstContainer;
    private ArrayList<Maetabdet> listaCampos; // Lista de campos OPCION
    private ArrayList<LinkedHashMap<String, String>> selectedItems;

    private class generarPDF extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String  pdfStr;
        private Boolean isPDF;
        private ProgressDialog progressDialog;

        public generarPDF(Context context) {
            mContext = context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Generando formato de impresión ... ");
            progressDialog.show();

        }

        private void generarPDF() {
            HttpClient cltPDF;
            StringBuilder REST = new StringBuilder();
            JSONObject pdf = new JSONObject();
            try {
                // Only the first selected item (index 0) supplies CodDoc and NumDoc. Any other
                // selections are ignored.
                String sCodDoc = BOUtil.buscarParamDoc(0,"CodDoc",selectedItems,listaCampos);
                String sNumDoc = BOUtil.buscarParamDoc(0,"NumDoc",selectedItems,listaCampos);

                pdf.put("CodDoc", sCodDoc);
                pdf.put("NumDoc", sNumDoc);
                pdf.put("SaveBD", true);
                pdf.put("GetTxt", true);

                // The request object is passed to getPIApk, together with the CodDoc, after the
                // base fields are set and before it is sent.
                BOUtil.getPIApk(mContext, pdf, sCodDoc, false);

                REST.append(Sesion.getInstance(mContext).getServerDocumentosRest()).append("/generarpdf");
                // The stored password is passed through Tools.Desencript with argument 89 before
                // it is given to the client.
                cltPDF = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");
                isPDF = cltPDF.generarPDF(REST.toString(), pdf);
                pdfStr = cltPDF.getRpta();
                JSONObject JEstado = BOUtil.stringToJson(pdfStr);
                String estErp = JEstado.getString("Estado");
                // Estado OK forces success even when generarPDF returned false. The HTTP result
                // alone is not the final word.
                if (estErp.equalsIgnoreCase("OK")) {
                    isPDF = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            generarPDF();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                String msg = pdfStr;
                // When the request succeeds, the raw response is handed to the PDF modal. When it
                // fails, the response's Estado and Mensaje are shown. A missing key shows the JSON
                // error instead, and a null parse shows the raw text.
                if (isPDF) {
                    if (pdfStr != null) {
                        mostrarFormularioMODALPDF(pdfStr, false, "");
                    }
                } else {
                    JSONObject obj = BOUtil.stringToJson(pdfStr);
                    try {
                        BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
                    }catch (org.json.JSONException je){
                        BOUtil.alertView(mContext, "Error..", je.getMessage());
                    }catch (java.lang.NullPointerException ne)
                    {BOUtil.alertView(mContext, "Error.", msg);
                    }
                }
            } catch (Exception e) {
                // Any other failure, including unboxing a null isPDF, ends in this generic alert,
                // with the raw response appended and a null response shown as blank.
                BOUtil.alertView(mContext, "Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(pdfStr));
                e.printStackTrace();
            }
        }
    }
    private class generaImpDatWS extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String comando;
        private String btn;
        private String pdfStr;
        private Boolean isPDF;
        private ProgressDialog progressDialog;

        public generaImpDatWS(Context context, String comando, String btn) {
            mContext = context;
            this.comando = comando;
            this.btn = btn;
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Generando formato de impresión ... ");
            progressDialog.show();

        }

        private void generarPDF() {
            HttpClient cltPDF;
            JSONObject pdf = new JSONObject();
            try {
                String sIdPaq = BOUtil.buscarParamDoc(0, "IdPaq", selectedItems, listaCampos);

                pdf.put("idPaq", sIdPaq);
                pdf.put("SaveBD", false);
                pdf.put("GetTxt", false);
                pdf.put("comando", comando);
                String url = Sesion.getInstance(mContext).getArticuloMntRest() + "/pdfarticulo";
                cltPDF = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");
                isPDF = cltPDF.generarPDF(url, pdf);
                pdfStr = cltPDF.getRpta();
                System.out.println("###### GENERANDO ETIQUETA #################");
                System.out.println(url.toString());
                System.out.println(pdf.toString());
                System.out.println(pdfStr.toString());
                System.out.println("###### GENERANDO ETIQUETA #################");
                JSONObject JEstado = BOUtil.stringToJson(pdfStr);
                String estErp = JEstado.getString("Estado");
                if (estErp.equalsIgnoreCase("OK")) {
                    isPDF = true;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        protected Void doInBackground(Void... arg0) {
            // bIMPNET chooses the path. When false, the PDF is built from the IdPaq of the first
            // selected item. When true, the last tabdoc URL is re-sent to the impdatNet endpoint
            // together with the pressed button.
            boolean eval_impNet = bIMPNET;
            if (!eval_impNet) {
                generarPDF();
            } else {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                String user = siMaeUsu.getCodUsu();
                String pwd = siMaeUsu.getPasUsu();

                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user,
                        Tools.Desencript(pwd, 89));
                // This depends on the stored URL containing "tabdoc?". If it does not, the URL is
                // sent unchanged.
                String url = sOpcion_LastUrl.replace("tabdoc?", "tabdoc/impdatNet?");
                pdfStr = sh.fetch_impnet(url, String.valueOf(sOpcion_LastOpc), btn);
                // pdfStr is overwritten with getRpta, so the return value of fetch_impnet is not
                // used.
                pdfStr = sh.getRpta();
                JSONObject object = BOUtil.stringToJson(pdfStr);
                try {
                    String Estado = object.getString("Estado");
                    // isPDF starts out null and only this line sets it. If Estado is not OK, the
                    // isPDF test in onPostExecute hits a null Boolean, which falls to the outer
                    // generic error alert.
                    if (Estado.equalsIgnoreCase("OK")) {
                        isPDF = true;
                    }
                } catch (JSONException e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            try {
                String msg = pdfStr;
                if (isPDF) {
                    if (pdfStr != null) {
                        mostrarFormularioMODALPDF(pdfStr, false, "");
                    }
                } else {
                    JSONObject obj = BOUtil.stringToJson(pdfStr);
                    try {
                        BOUtil.alertView(mContext, obj.getString("Estado"), obj.getString("Mensaje"));
                    } catch (org.json.JSONException je) {
                        BOUtil.alertView(mContext, "Error..", je.getMessage());
                    } catch (java.lang.NullPointerException ne) {
                        BOUtil.alertView(mContext, "Error.", msg);
                    }
                }
            } catch (Exception e) {
                BOUtil.alertView(mContext, "Error...", "No se ha podido recuperar el Mensaje." + BOUtil.null2blank(pdfStr));
                e.printStackTrace();
            }
        }
    }

    private class runVistaAgrupada extends AsyncTask<Void, String, Void> {
        private Context mContext;
        private ProgressDialog progressDialog;

        public runVistaAgrupada(Context context) {
            mContext = context;
            progressDialog = new ProgressDialog(context);
            progressDialog.setCancelable(false);
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            progressDialog.setMessage(progress[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Procesando vista ... ");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            int iCnt, contador;
            contador = iCnt = 0;

            String sCantidad;

            HashMap<String, String> documentos = new HashMap<String, String>();
            if (tabDocsOnline != null) {

                int contadorSubItem;
                boolean agregar;
                contadorSubItem = 0;

                List<Maetabdet> lstColumnaCabAgrupada = (MaetabdetDAO.getInstance(DBOpenHelper
                        .getContext()).getMaeTabFilOpc01(TabDocFiltrosActivity.param3, "FILCABAPK"));
                List<Maetabdet> lstColumnaDetAgrupada = (MaetabdetDAO.getInstance(DBOpenHelper
                        .getContext()).getMaeTabFilOpc01(TabDocFiltrosActivity.param3, "FILDETAPK"));

                for (iCnt = 0; iCnt < tabDocsOnline.length(); iCnt++) {
                    agregar = true;
                    JSONObject jObject = null;
                    try {
                        jObject = tabDocsOnline.getJSONObject(iCnt);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The JSON key for each column is looked up through listaCampos rather than
                    // fixed. If getJSONObject failed above, jObject is still null here and is
                    // passed on as is.
                    String sCodDoc = BOUtil.getJsonKey2String(jObject, BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", listaCampos));
                    String sNumDoc = BOUtil.getJsonKey2String(jObject, BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc", listaCampos));

                    // Documents are keyed as CodDoc + "-" + NumDoc. Only the first row seen for a
                    // key gets a group; later rows with the same key set agregar to false and are
                    // dropped from the list, even though their template is still inflated and
                    // their listeners are still set.
                    if (contador == 0) {
                        // The first row always opens a group, so no lookup in the map is needed
                        // while contador is still zero.
                        documentos.put(sCodDoc + "-" + sNumDoc, sCodDoc + "-" + sNumDoc);
                        contadorSubItem = 0;
                    } else {
                        if (documentos.get(sCodDoc + "-" + sNumDoc) != null) {
                            agregar = false;
                        } else {
                            contadorSubItem = 0;
                            documentos.put(sCodDoc + "-" + sNumDoc, sCodDoc + "-" + sNumDoc);
                        }
                    }
                    BeanItemDocAgrupado item = new BeanItemDocAgrupado();
                    item.setJsonItem(jObject);

                    // Views are inflated and given listeners inside doInBackground, off the UI
                    // thread. They are attached to the list only later, in onPostExecute.
                    LayoutInflater vi = LayoutInflater.from(TabDocListActivity.this);
                    LinearLayout template = (LinearLayout) vi.inflate(R.layout.layout_template_item_agrupado,
                            null, false);
                    int mCount = template.getChildCount();
                    Maetabdet mTabCantidad;

                    for (int i = 0; i < mCount; i++) {
                        String sDesArt = "";
                        final View mChild = template.getChildAt(i);
                        String name = mChild.getClass().getName();
                        int finalContadorSubItem;
                        int finalContador;

                        // Child views are matched by their class name. A subclass whose name
                        // contains another widget name, such as a CheckBox, matches more than one
                        // branch.
                        if (name.contains("TextView")) {
                            // With no FILDETAPK columns configured, the line falls back to the
                            // DesArt field. Otherwise every configured column is joined, each
                            // followed by two spaces.
                            if (lstColumnaDetAgrupada.size() == 0) {
                                sDesArt = BOUtil.getJsonKey2String(jObject, BOUtil.buscarDesAuxMaetab("DesArt", listaCampos));
                            } else {
                                for (Maetabdet campos : lstColumnaDetAgrupada) {
                                    sDesArt += BOUtil.getJsonKey2String(jObject, campos.getDesAux1()) + "  ";
                                }
                            }
                            ((TextView) mChild).setText(sDesArt);
                        }
                        if (mChild.getClass().getName().contains("EditText")) {
                            ((EditText) mChild).setText("" + i);
                            item.setCantidad((EditText) mChild);
                        }
                        if (mChild.getClass().getName().contains("Button")) {
                            sCantidad = BOUtil.getJsonKey2String(jObject, "Cantidad");
                            ((Button) mChild).setText(sCantidad);
                            item.setCantot(sCantidad);
                            // Lambdas can only capture effectively final locals, so the counters
                            // are copied here. The click handler receives the values the counters
                            // had when this row was built.
                            finalContadorSubItem = contadorSubItem;
                            finalContador = contador;
                             mTabCantidad = BOUtil.getMaetabFromListDesAux1("Cantidad", listaCampos);
                            if (mTabCantidad != null) {
                                // The quantity button is clickable only when the Cantidad field
                                // has ModCmp equal to "1". A missing field or any other value
                                // leaves the button inert.
                                if (BOUtil.null2blank(mTabCantidad.getModCmp()).equalsIgnoreCase("1")) {
                                    ((Button) mChild).setOnClickListener(v -> testclick(finalContador, finalContadorSubItem));
                                }
                            }
                            item.setBtn((Button) mChild);
                        }
                        if (mChild.getClass().getName().contains("CheckBox")) {
                            // onchecked
                            CheckBox btb = (CheckBox) mChild;
                            // Checking a row unchecks it again when any checked row in
                            // lstContainer has the same CodDoc but a different NumDoc. Only rows
                            // of one document number can stay checked together for a given
                            // document code. Unchecking is never blocked.
                            btb.setOnCheckedChangeListener((buttonView, isChecked) -> {
                                if (isChecked) {
                                    for (BeanDocAgrupado bean : lstContainer) {
                                        for (BeanItemDocAgrupado bItem : bean.getLstDet()) {
                                            if (bItem.getCkbox() != null) {
                                                if (bItem.getCkbox().isChecked()) {
                                                    // recorremos y buscamos si existe el mismo CODDOC
                                                    String sCodDoc1 = BOUtil.getJsonKey2String(bItem.getJsonItem(),BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", listaCampos));
                                                    String sNumDoc1 = BOUtil.getJsonKey2String(bItem.getJsonItem(),BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc", listaCampos));

                                                    String sCodDoc2 = BOUtil.getJsonKey2String(item.getJsonItem(),BOUtil.buscarDesAuxMaetabV2("Mc.CodDoc", listaCampos));
                                                    String sNumDoc2 = BOUtil.getJsonKey2String(item.getJsonItem(),BOUtil.buscarDesAuxMaetabV2("Mc.NumDoc", listaCampos));
                                                    // Si es el mismo CodDoc y enumerado es diferente se desmarca
                                                    if (sCodDoc1.equalsIgnoreCase(sCodDoc2)) { // mismo codigo de documento
                                                        if (!sNumDoc1.equalsIgnoreCase(sNumDoc2)) {
                                                            btb.setChecked(false);
                                                        } // distinto num doc
                                                    } // mismo cod doc
                                                } // esta seleccionado el otro check
                                            } // diferente null
                                        }
                                    } // contenedor
                                } // check marcado
                            });
                            item.setCkbox((CheckBox) mChild);
                        }
                    }
                    if (agregar) {
                        item.setTemplate(template);
                        BeanDocAgrupado bCfg = new BeanDocAgrupado();
                        List<BeanItemDocAgrupado> lstck = new ArrayList<BeanItemDocAgrupado>();
                        lstck.add(item);
                        // The group starts with the current row, and addChildrens is given the row
                        // index and the document key so it can add the other rows of that
                        // document.
                        addChildrens(lstck, contador, iCnt, sCodDoc, sNumDoc, lstColumnaDetAgrupada);
                        bCfg.setLstDet(lstck);
                        ArrayList<String> filas = new ArrayList<String>();
                        // With no FILCABAPK columns configured, the header uses the fixed keys
                        // Cliente, Local, Pedido and Fecha. Otherwise it shows one bold label per
                        // configured column.
                        if (lstColumnaCabAgrupada.size() == 0) {
                            filas.add("<b>Cliente : </b>" +
                                    BOUtil.getJsonKey2String(jObject, "Cliente"));
                            filas.add("<b>Local: </b>" +
                                    BOUtil.getJsonKey2String(jObject, "Local"));
                            filas.add("<b>Documento: </b>" +
                                    BOUtil.getJsonKey2String(jObject, "Pedido"));
                            filas.add("<b>Fecha: </b>" +
                                    BOUtil.getJsonKey2String(jObject, "Fecha"));
                        } else {
                            for (Maetabdet campos : lstColumnaCabAgrupada) {
                                filas.add("<b>" + campos.getDesAux1() + "</b> : " +
                                        BOUtil.getJsonKey2String(jObject, campos.getDesAux1()));
                            }
                        }
                        bCfg.setFilas(filas);
                        lstContainer.add(bCfg);
                        // Both counters advance only when a new group is added. contador counts
                        // groups, not rows of tabDocsOnline.
                        contador++;
                        contadorSubItem++;
                    }

                }
            }
            publishProgress("Cargando vista ...");
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            DocAgrupadoAdapter adapter_modal1 = new DocAgrupadoAdapter(TabDocListActivity.this, lstContainer,
                    (rowItem, estado) -> {
                        if (rowItem != null) {
                            for (BeanDocAgrupado bean : lstContainer) {
                                if (rowItem == bean) {
                                    for (BeanItemDocAgrupado bItem : bean.getLstDet()) {
                                        if (bItem.getCkbox() != null) {
                                            bItem.getCkbox().setChecked(estado);
                                        }
                                    }
                                }
                            }
                        }
                    });
            list_agrupado.setAdapter(adapter_modal1);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }
}
