package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.CustomAnexoAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanCampoDoc4;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.dao.AnexosDAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.AnexoService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosActivityDirDoc4 extends BaseActivity {
    private boolean modoLocal;
    private List<BeanCampoDoc4> lstCampos;
    private List<Anexos> _listAnexo;
    private AlertDialog _customAlertDialog;
    private ListView listAnexo;
    private TextView titulo;

    private CfgDoc00 cfgDoc00;
    private String param1;
    private String param2;

    /**
     * Looks up anexos in the background, either from the local database or from the REST server,
     * and fills _listAnexo. When done it binds the list to listAnexo. Selecting a row writes it
     * back into the campo at _indexOfCampo.
     */
    public class _fetchAnexoRest2 extends AsyncTask<Void, Void, Void> {
        private Context mContext;

        private String sFiltro;
        private String sFiltroAux;
        private ProgressDialog dialog;
        private boolean isjson;
        private String jsonStr;
        private int _indexOfCampo;
        private String buscar;

        /**
         * indexOfCampo must be a valid position in lstCampos, because the remote branch and the
         * select handler both read that entry.
         */
        public _fetchAnexoRest2(Context context, String _buscar, int indexOfCampo, String _sfiltro, String _sfiltroAux) {
            mContext = context;
            buscar = _buscar;
            sFiltro = _sfiltro;
            sFiltroAux = _sfiltroAux;
            _indexOfCampo = indexOfCampo;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The list is shared with the adapter and the dialog. It is cleared on every run so
            // results from earlier searches do not pile up.
            _listAnexo.clear();
            // In local mode the lookup uses only the local dictionary search. The type filters
            // from the campo are not applied, and the list is always marked as valid.
            if (modoLocal) {
                Log.d(PedidosActivityDir.class.getSimpleName(), sFiltro);
                _listAnexo.addAll(AnexosDAO.getInstance(mContext).searchDictionaryWords(buscar, sFiltro));

                isjson = true;
            } else {
                MaetabdetDAO maeTab = new MaetabdetDAO(mContext, Sesion.getInstance(mContext).getDB());
                Maetabdet cod = maeTab.getRegWSV3("ANEXO");
                // Without the ANEXO row there is no request. jsonStr keeps this message and isjson
                // stays false, so the error branch of onPostExecute shows it to the user.
                if (null == cod) {
                    jsonStr = "{'Estado': 'Error': 'No se ha configurado el parametro [ ANEXO ] en el maetab del usuario'}";

                } else {
                    String sCodOpcAneOnline = cod.getDesAux1();

                    cfgDoc00.setLstCampos(DocDAO.getInstance(mContext).getCampos("E1",cfgDoc00.getCodDoc(),null,null));
                    String filtrarDoc="";
                    // The campo's param1 takes precedence as the list of allowed anexo types. Its
                    // current valor is used only when param1 is blank.
                    if(BOUtil.null2blank(lstCampos.get(_indexOfCampo).getCampo().getParam1()).length()>0){
                        filtrarDoc= BOUtil.null2blank( lstCampos.get(_indexOfCampo).getCampo().getParam1());
                        System.out.println("FILTROS") ;
                        System.out.println(lstCampos.get(_indexOfCampo).getCampo().getParam1()) ;
                    }else{
                        filtrarDoc= BOUtil.null2blank( lstCampos.get(_indexOfCampo).getCampo().getValor());
                    }
                    // Splitting a blank string gives one empty part, but that part is never used
                    // for matching, because the check at the filtering step is skipped when
                    // filtrarDoc is blank.
                    String partes[]=filtrarDoc.split(",");

                    // If the ANEXO row has no DesAux1, nothing is fetched and isjson stays false.
                    // jsonStr is then null, so onPostExecute shows the "No se encontraron
                    // resultados" warning.
                    if (null != sCodOpcAneOnline) {
                        String db2 = Sesion.getInstance(mContext).getDB();

                        String filtro="FiltroA0";

                        // The search text is put into the query string exactly as typed.
                        String url = Sesion.getInstance(mContext).getServerReportesRest() + "?"+filtro+"=" + buscar;
                        HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                        jsonStr = sh.fetch(url, String.valueOf(sCodOpcAneOnline));
                        System.out.println("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                        System.out.println("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                        System.out.println("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                        System.out.println("->>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>");
                        System.out.println(url);
                        System.out.println(sFiltro);
                        System.out.println( TextUtils.join(" / ", partes));
                        if (null != jsonStr && jsonStr.length() > 0) {
                            try {
                                JSONObject jsonObj = new JSONObject(jsonStr);

                                // Getting JSON Array node
                                JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                                for (int i = 0; i < tabDocs.length(); i++) {
                                    JSONObject c = tabDocs.getJSONObject(i);

                                    Anexos anx = BOUtil.json2Anexo(c);
                                    boolean saltar=false;
                                    // The type check runs only when filtrarDoc is not blank. An
                                    // anexo stays when its type equals, ignoring case, one of the
                                    // comma-separated parts. Example: "CL,PR" keeps types "cl" and
                                    // "PR" and skips "PV".
                                    if(BOUtil.null2blank(filtrarDoc).length()>0){
                                        boolean existe=false;
                                        for(String p:partes){
                                            if(anx.getxTipAne().equalsIgnoreCase(p)){
                                                existe=true;
                                            }
                                        }
                                        saltar=  !existe;
                                    }
                                    if(!saltar) {
                                        //FILTRAR
                                        if (BOUtil.null2blank(sFiltroAux).length() > 0  && BOUtil.null2blank(sFiltro).length() == 0) {
                                            if(sFiltroAux.contains(anx.getxTipAne()) ) {
                                                _listAnexo.add(anx);
                                            }

                                            }else{
                                                _listAnexo.add(anx);
                                            }
                                    }
                                }
                                // isjson is set only after the whole array has been parsed. A
                                // JSONException midway leaves isjson false, even if some anexos
                                // were already added to the list.
                                isjson = true;
                            } catch (JSONException e) {

                                isjson = false;
                            }
                        }else{
                            isjson = false;
                        }
                    }
                }


            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // This branch also runs with an empty list, and the title then shows 0.
            if (isjson) {
                AnexosItemsAdapter adp = new AnexosItemsAdapter(mContext, _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {


                        final edicionAnexo ObjFormato = new edicionAnexo(
                                mContext,
                                rowItem,
                                (int) (getResources().getDisplayMetrics().heightPixels * .98),
                                (int) (getResources().getDisplayMetrics().widthPixels * 1),
                                false, new edicionAnexo.ClickEvent() {
                            @Override
                            public void click(List<String> dataImprimir) {

                            }
                        }, new edicionAnexo.CloseEvent() {
                            @Override
                            public void cerrar(JSONObject jsonTotal) {

                            }
                        });
                        ObjFormato.execute();
                    }

                }, new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx) {
                        // The list is cleared before the dialog closes. Whatever adapter still
                        // holds it will see it empty after a selection.
                        _listAnexo.clear();
                        lstCampos.get(_indexOfCampo).getEdtDescripcion().setText(anx.getNomAne());
                        lstCampos.get(_indexOfCampo).getEdtCodigo().setText(anx.getCodAne());
                        // Only when the campo is CODANE does the anexo's address also go into
                        // every DIRANE campo.
                        if (lstCampos.get(_indexOfCampo).getCampo().getCampo().equalsIgnoreCase("CODANE")) {
                            for (BeanCampoDoc4 b : lstCampos) {
                                if (b.getCampo().getCampo().equalsIgnoreCase("DIRANE")) {
                                    b.getEdtCodigo().setText(anx.getDirAne());
                                }
                            }

                        }
                        _customAlertDialog.cancel();
                    }
                });
                listAnexo.setAdapter(adp);
                titulo.setText("LISTA DE ANEXOS : [ " + _listAnexo.size() + " ]");
            } else {

                CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE ANEXOS : [ " + 0 + " ]");

                try {

                    // A null jsonStr, for example when no request was made, falls through to the
                    // NullPointerException branch below.
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException n) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    n.printStackTrace();
                }

            }
        }
    }



    /**
     * Generates the PDF of the current document from its CAB CODDOC and NUMDOC campos and opens it
     * in a modal. jsonStr is never assigned in this class, so on failure the alert shows the
     * null-input warning.
     */
    public class imprimirFormato extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private String jsonStr;
        private String tableTag = "";
        private String pdfStr;
        private Boolean isPDF = false;


        public imprimirFormato(Context context) {
            mContext = context;
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        private void generarPDF() {
            //POST PDF

            JSONObject pdf = new JSONObject();

            try {
                for (BeanCampoDoc4 lstCampo : lstCampos) {
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        pdf.put("CodDoc", lstCampo.getEdtCodigo().getText());
                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        pdf.put("NumDoc", lstCampo.getEdtCodigo().getText());
                    }
                }
                pdf.put("SaveBD", true);
                pdf.put("GetTxt", true);

                // getString throws JSONException if no CAB CODDOC campo was found. The whole
                // generation is then abandoned and pdfStr stays null.
                BOUtil.getPIApk(mContext, pdf, pdf.getString("CodDoc"), false);
                String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/generarpdf";
                HttpClient cltPDF = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");

                isPDF = cltPDF.generarPDF(REST_url_DOC, pdf);
                // The server response is kept only on success, so onPostExecute can use pdfStr !=
                // null as its success test.
                if (isPDF) {
                    pdfStr = cltPDF.getRpta();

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

            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (pdfStr != null) {

                try {

                    mostrarFormularioMODAL(pdfStr, false);

                } catch (JSONException e) {

                }

            } else {

                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException n) {
                    BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                    n.printStackTrace();
                }

            }

        }
    }



    /**
     * Asks the documents service to render the current document in the format sFormato. param1 and
     * param2 decide SaveBD and GetTxt. On success the PDF is shown together with the anexo's
     * phone, read from CODANE.
     */
    private class WSimprimirComoDocTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context context;

        private String pdfStr;
        private String rpta    ="";
        private String sFormato;
        private Boolean isPDF = false;
        private String param1;
        private String param2;
        private String sCelAne="";



        WSimprimirComoDocTask(Context cont, String formato,String param1,String param2) {
            this.context = cont;
            this.sFormato = formato;
            this.param1 = param1;
            this.param2 = param2;

            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }
        private void generarPDF() {

            JSONObject pdf = new JSONObject();

            try {
                String DB = Sesion.getInstance(context).getDB();
                new MaetabdetDAO(context, DB);

                String sCodDocEE="";
                String sNumDocEE="";
                String codAne="";
                 // If several CAB campos match the same name, the last one wins. Any name that is
                 // not found goes out as an empty string.
                 for (BeanCampoDoc4 lstCampo : lstCampos) {
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        sCodDocEE=BOUtil.null2blank(lstCampo.getEdtCodigo());
                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("NUMDOC") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        sNumDocEE=BOUtil.null2blank(lstCampo.getEdtCodigo());
                    }
                    if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODANE") && lstCampo.getCampo().getCabDet().equalsIgnoreCase("CAB")) {
                        codAne =BOUtil.null2blank(lstCampo.getEdtCodigo());
                    }
                }
                pdf.put("CodDoc", sCodDocEE);
                pdf.put("NumDoc", sNumDocEE);
                pdf.put("SaveBD",BOUtil.null2Boolean( param1));
                pdf.put("GetTxt", BOUtil.null2Boolean(  param2));
                pdf.put("Comando", sFormato);

                String REST_DOCUMENTOS = Sesion.getInstance(context).getServerDocumentosRest() + "/generarpdf";
                HttpClient cltPDF = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");

                isPDF = cltPDF.generarPDF(REST_DOCUMENTOS, pdf);
                // The response is read even when generation failed. Success is decided only by
                // isPDF in onPostExecute.
                pdfStr = cltPDF.getRpta();

                System.out.println("###### generarpdf ############");
                System.out.println(REST_DOCUMENTOS);
                System.out.println(sCodDocEE);
                System.out.println(sNumDocEE);
                System.out.println(param1);
                System.out.println(param2);
                System.out.println(sFormato);
                System.out.println(pdfStr);
                System.out.println("###### generarpdf ############");
                // The phone lookup runs only when no JSONException occurred earlier. Otherwise
                // sCelAne keeps its empty default.
                sCelAne=AnexoService.leerCelAne(context,codAne );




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

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isPDF) {
                try {
                    mostrarPDF(isPDF, pdfStr,sCelAne);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // rpta is never assigned in this class, so this alert always shows an empty
                // message.
                BOUtil.alertView(context, "Error", BOUtil.null2blank((rpta)));
            }
        }
    }




}
