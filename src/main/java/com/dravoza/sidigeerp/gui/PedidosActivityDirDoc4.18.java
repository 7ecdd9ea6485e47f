package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.CustomAnexoAdapter;
import com.dravoza.sidigeerp.adapter.CustomArticulosAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanCampoDoc4;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosActivityDirDoc4 extends BaseActivity {

    private String param1;
    private AlertDialog _customAlertDialog;
    private Button btn_save;
    private TextView titulo;
    private ListView listAnexo;
    private Articulos articulo;
    private  List<Articulos> itemsReceta;
    private  List<Anexos> _listAnexo;
    private  String jsonRPTA;
    private List<BeanCampoDoc4> lstCampos;

    private List<Articulos> lstArticulos;
    private Boolean sendImg01,sendImg02,sendImg03,sendImg04,sendImg05
            ,sendImg06,sendImg07,sendImg08,sendImg09,sendImg10;

    /**
     * Saves the document in the background, then reports the result. onPostExecute checks isSent,
     * jsonStr and every sendImg flag. Those fields must be set before it runs, or unboxing the
     * Boolean fields throws NullPointerException.
     */
    public class FetchSaveDocumentRest extends AsyncTask<Void, String, Void> {
        private Context mContext;
        private String jsonStr;
        private Boolean isSent;
        private Boolean isPDF;
        private String pdfStr;
        private ProgressDialog dialog;

        private void generarPDF(String sNumDoc) {
            JSONObject pdf = new JSONObject();
            try {
                // The document code param1 and the new number identify which document to render.
                // SaveBD and GetTxt are sent as true on every request.
                pdf.put("CodDoc", param1);
                pdf.put("NumDoc", sNumDoc);
                pdf.put("SaveBD", true);
                pdf.put("GetTxt", true);

                //Print formato
                BOUtil.getPIApk(mContext,pdf,param1, false);

                String REST_url_DOC=Sesion.getInstance(mContext).getServerDocumentosRest()+"/generarpdf";

                // The stored password is decoded with key 89 before it is used. The last three
                // arguments are fixed values passed to HttpClient.
                HttpClient cltPDF=new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel())
                        ,usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(),89),"0","G1","E1"
                );

                publishProgress("Generando formato de impresión ...");
                // The assignment inside the condition records the result in isPDF as well as
                // testing it. pdfStr is set only on success, so it stays null when generation
                // fails.
                if (isPDF=cltPDF.generarPDF(REST_url_DOC,pdf)) {
                    pdfStr = cltPDF.getRpta();
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                saveDocumentos();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog is dismissed only if it is showing, so this is safe when the dialog was
            // never shown.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isSent) {

                // Any of the ten image flags being false stops the success path below, even when
                // the server accepted the document. The user sees only the list of images that
                // failed. Each flag is a Boolean object, so one that was never assigned throws
                // NullPointerException when it is unboxed here.
                if(!sendImg01 || !sendImg02 || !sendImg03 || !sendImg04 || !sendImg05
                || !sendImg06 || !sendImg07 || !sendImg08 || !sendImg09 || !sendImg10 ) {
                    // Builds a list of the failed images separated by commas. Example: images 02
                    // and 05 failed, which gives " Imagen 02,  Imagen 05".
                    String imagenes = "";
                    if(!sendImg01) imagenes += " Imagen 01";
                    if(!sendImg02) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 02";
                    if(!sendImg03) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 03";
                    if(!sendImg04) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 04";
                    if(!sendImg05) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 05";
                    if(!sendImg06) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 06";
                    if(!sendImg07) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 07";
                    if(!sendImg08) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 08";
                    if(!sendImg09) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 09";
                    if(!sendImg10) imagenes += (imagenes.length()>0? ", ":"") + " Imagen 10";
                    try {
                        mostrarModalError("No se pudo guardar las siguientes imagenes : " +imagenes);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                //Verifica envio de Imagenes
                if(sendImg01 && sendImg02 && sendImg03 && sendImg04 && sendImg05
                        && sendImg06 && sendImg07 && sendImg08 && sendImg09 && sendImg10 ) {
                    // This branch also runs on an empty response. stringToJson is then called on
                    // it, and the outcome depends on that helper: an error alert or a null that
                    // ends in the NullPointerException handler.
                    if (jsonStr.length() > 0) {
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        try {

                            if (json.getString("Estado").equalsIgnoreCase("OK")) {
                                btn_save.setVisibility(View.GONE);
                                // A non-null pdfStr means generarPDF succeeded. The print preview
                                // is then shown instead of the confirmation dialog. On this path
                                // the activity is not finished.
                                if (pdfStr != null) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    mostrarFormularioMODAL(pdfStr, false);
                                } else {
                                    // Only this dialog closes the activity, and only when its Ok
                                    // button is pressed.
                                    new AlertDialog.Builder(mContext)
                                            .setTitle("Documento Enviado")
                                            .setMessage("Se ha generado el documento: "
                                                    + json.getString("Mensaje"))
                                            .setPositiveButton("Ok", (dialoginterface, i) -> finish()).show();
                                }
                            } else {
                                BOUtil.alertView(mContext, "Error", json.getString("Mensaje"));
                            }
                        } catch (JSONException e) {
                            BOUtil.alertView(mContext, "Error", jsonStr);
                            e.printStackTrace();
                        } catch (NullPointerException ex) {
                            BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                            ex.printStackTrace();
                        }
                    } else {
                        try {
                            JSONObject json = BOUtil.stringToJson(jsonStr);
                            BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                        } catch (JSONException e) {
                            BOUtil.alertView(mContext, "Error", jsonStr);
                            e.printStackTrace();
                        } catch (NullPointerException ex) {
                            BOUtil.alertView(mContext, "Error", "No se encontraron resultados");
                            ex.printStackTrace();
                        }
                    }
                }

            } else {
                //No se envio documento
                String msgError;
                // Falls back in two steps when the document was not sent. A message that is not
                // JSON shows the parser error. A null response falls back to the activity-level
                // jsonRPTA.
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    msgError= json.getString("Mensaje");
                } catch (JSONException e) {
                    msgError= e.getMessage();
                } catch (java.lang.NullPointerException e) {
                   //No se almaceno el json
                    // en la variable jsonStr
                    msgError=jsonRPTA;
                }
                try {
                    mostrarModalError(msgError);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads articles from the reports service into the shared lstArticulos list and binds them to
     * listAnexo. The query string is the URL followed by sFiltro.
     */
    public class FetchArticulosRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String jsonStr;
        private String sFiltro;
        private String sCodOpcTablero;
        private ProgressDialog dialog;
        private boolean isjson;

        private  Articulos articulo;

        public FetchArticulosRest(Context context,String sFiltro,String sCodOpcTablero){
            this.mContext=context;
            this.sFiltro=sFiltro;
            this.sCodOpcTablero=sCodOpcTablero;
            this.dialog=new ProgressDialog(mContext);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Consultando ...");
            dialog.setCancelable(false);
            dialog.show();
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            //Obtiene la sesion del usuario
            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String url = Sesion.getInstance(mContext).getServerReportesRest()+"?";
            HttpClient sh = new HttpClient(mContext
                    , Servidor.getInstance(siMaeUsu.getCodSrvRel())
                    , siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(),89));
            // The board option code is passed unchanged through String.valueOf. A null value
            // becomes the text "null".
            jsonStr=sh.fetch(url +sFiltro,String.valueOf(sCodOpcTablero));

            // The list is cleared on the background thread before parsing, so a failed query
            // leaves it empty. The adapter is rebuilt in onPostExecute on both branches, which
            // shows an empty list on error.
            lstArticulos.clear();
            if (jsonStr != null && jsonStr.length()>0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    // looping through all articles
                    for (int i = 0; i < tabDocs.length(); i++) {

                        JSONObject c = tabDocs.getJSONObject(i);

                        // Assigns the task's own articulo field, not the activity field with the
                        // same name.
                        articulo= new Articulos();

                        articulo.setCodSubAlm(BOUtil.getJsonKey2String(c,"CodSubAlm"));
                        articulo.setCodArt(BOUtil.getJsonKey2String(c,"CodArt"));
                        articulo.setDesArt(BOUtil.getJsonKey2String(c,"DesArt"));
                        articulo.setxTipUni(BOUtil.getJsonKey2String(c,"xTipUni"));
                        articulo.setV01(BOUtil.getJsonKey2String(c,"V01"));
                        articulo.setDsc01(BOUtil.getJsonKey2String(c,"Dsc01"));
                        articulo.setImp01(BOUtil.getJsonKey2Double(c,"Imp01"));
                        articulo.setPreVta(BOUtil.getJsonKey2Double(c,"PreVta"));
                        articulo.setPrecMe(BOUtil.getJsonKey2Double(c,"PrecMe"));
                        articulo.setPrecMn(BOUtil.getJsonKey2Double(c,"PrecMn"));
                        articulo.setStkTot(BOUtil.getJsonKey2Double(c,"StkTot"));

                        articulo.setValStk(BOUtil.getJsonKey2String(c,"ValStk"));
                        articulo.setxSubArt01(BOUtil.getJsonKey2String(c,"xSubArt01"));
                        articulo.setxSubArt02(BOUtil.getJsonKey2String(c,"xSubArt02"));
                        articulo.setxSubArt03(BOUtil.getJsonKey2String(c,"xSubArt03"));
                        articulo.setxSubArt04(BOUtil.getJsonKey2String(c,"xSubArt04"));
                        articulo.setxSubArt05(BOUtil.getJsonKey2String(c,"xSubArt05"));
                        articulo.setxSubArt06(BOUtil.getJsonKey2String(c,"xSubArt06"));
                        articulo.setxSubArt07(BOUtil.getJsonKey2String(c,"xSubArt07"));
                        articulo.setxSubArt08(BOUtil.getJsonKey2String(c,"xSubArt08"));
                        articulo.setxSubArt09(BOUtil.getJsonKey2String(c,"xSubArt09"));
                        articulo.setxSubArt10(BOUtil.getJsonKey2String(c,"xSubArt10"));

                        articulo.setsNomSubArt01(BOUtil.getJsonKey2String(c,"NomSubArt01"));
                        articulo.setsNomSubArt02(BOUtil.getJsonKey2String(c,"NomSubArt02"));
                        articulo.setsNomSubArt03(BOUtil.getJsonKey2String(c,"NomSubArt03"));
                        articulo.setsNomSubArt04(BOUtil.getJsonKey2String(c,"NomSubArt04"));
                        articulo.setsNomSubArt05(BOUtil.getJsonKey2String(c,"NomSubArt05"));
                        articulo.setsNomSubArt06(BOUtil.getJsonKey2String(c,"NomSubArt06"));
                        articulo.setsNomSubArt07(BOUtil.getJsonKey2String(c,"NomSubArt07"));
                        articulo.setsNomSubArt08(BOUtil.getJsonKey2String(c,"NomSubArt08"));
                        articulo.setsNomSubArt09(BOUtil.getJsonKey2String(c,"NomSubArt09"));
                        articulo.setsNomSubArt10(BOUtil.getJsonKey2String(c,"NomSubArt10"));

                        // A new formatter is built for each item. The pattern drops trailing
                        // zeros, so 100.000000 becomes "100".
                        DecimalFormat df = new DecimalFormat("#.######");
                        // Strips the tax from the sale price and rounds to at most six decimals.
                        // Example: PreVta 118 with Imp01 18 gives 118 / 1.18 = 100. The value is
                        // formatted and parsed back to a Double, so a locale whose decimal
                        // separator is a comma makes parseDouble throw NumberFormatException,
                        // which is not caught here.
                        Double d=Double.parseDouble(df.format(articulo.getPreVta()/(1+(articulo.getImp01()/100)) ));
                        articulo.setPreVtaInc( d );

                        lstArticulos.add(articulo);
                    }
                    // isjson is set only after every item has been parsed. A JSONException partway
                    // through can leave lstArticulos holding only the items parsed before it.
                    isjson=true;

                } catch (final JSONException e) {
                    isjson=false;
                }
            } else {
                isjson=false;
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if(isjson) {
                CustomArticulosAdapter adapter = new CustomArticulosAdapter(mContext, lstArticulos);
                listAnexo.setAdapter(adapter);
            } else {
                CustomArticulosAdapter adapter = new CustomArticulosAdapter(mContext, lstArticulos);
                listAnexo.setAdapter(adapter);

                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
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
     * Loads warehouses (SUBALM) into _listAnexo. Selecting a row fills the warehouse field and
     * resets the article.
     */
    public class _fetchAlmacenRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String jsonStr;
        private ProgressDialog dialog;
        private boolean isjson;
        public _fetchAlmacenRest(Context context){
            this.mContext=context;
            this.dialog=new ProgressDialog(context);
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
            //Obtiene la sesion del usuario
            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(mContext).getSesionUsuario();
            //Obtiene configuracion del servicio rest
            MaetabdetDAO maetabdetDAO = new MaetabdetDAO(mContext
                    , Sesion.getInstance(mContext).getDB());
            Maetabdet cod;

            //Almacenes
            cod = maetabdetDAO.getRegWSV3("SUBALM");
            // When no SUBALM row exists, an error JSON is set here and isjson stays false. When
            // the row exists but getDesAux1 is null, jsonStr stays null and the post step shows
            // "No se encontraron resultados".
            if(cod != null) {
                String sCodOpcAneOnline = cod.getDesAux1();
                if (sCodOpcAneOnline != null) {
                    String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                    HttpClient sh = new HttpClient(mContext
                            , Servidor.getInstance(siMaeUsu.getCodSrvRel())
                            , siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                    //Obtiene los almacenes online
                    jsonStr = sh.fetch(url, sCodOpcAneOnline);

                    //Almacena resultado de los almacenes online
                    _listAnexo.clear();
                    if (jsonStr != null && jsonStr.length() > 0) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                            // looping through all warehouses
                            for (int i = 0; i < tabDocs.length(); i++) {

                                JSONObject c = tabDocs.getJSONObject(i);

                                Anexos anx = new Anexos();
                                anx.setCodAne(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                                anx.setNomAne(BOUtil.getJsonKey2String(c, "NomSubAlm"));
                                // The type is filled with the warehouse code itself, the same
                                // value as CodAne. DirAne is left as an empty string.
                                anx.setxTipAne(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                                anx.setDirAne("");
                                _listAnexo.add(anx);
                            }
                            isjson = true;
                        } catch (final JSONException e) {
                            isjson = false;
                            // The parse error text replaces the response. stringToJson then cannot
                            // read it as JSON, and the error alert shows this text directly.
                            jsonStr = e.getLocalizedMessage();
                        }
                    } else {
                        isjson = false;
                    }

                }
            }else{
                // Single-quoted JSON. It is read by BOUtil.stringToJson, not by a strict parser.
                jsonStr="{'Estado': 'Error', 'Mensaje': 'No se ha configurado el parametro [ ANEXO ] en el maetab del usuario'}";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if(isjson) {
                AnexosItemsAdapter adp = new AnexosItemsAdapter(mContext, _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {
                        //Abre la edicion del almacen seleccionado
                        edicionAnexo ObjFormato = new edicionAnexo(mContext
                                , rowItem
                                , (int) (getResources().getDisplayMetrics().heightPixels * 0.98)
                                , (int) (getResources().getDisplayMetrics().widthPixels * 1.00)
                                , false
                                , new edicionAnexo.ClickEvent() {
                            @Override
                            public void click(List<String> dataImprimir) {
                            }
                        }
                                , new edicionAnexo.CloseEvent() {
                            @Override
                            public void cerrar(JSONObject jsonTotal) {

                            }
                        }
                        );
                        ObjFormato.execute();
                    }
                }, new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx) {
                        //Asigna el almacen y limpia campos artículo
                        for (BeanCampoDoc4 lstCampo : lstCampos) {
                            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODSUBALM")) {
                                lstCampo.getEdtCodigo().setText(anx.getCodAne());
                                lstCampo.getEdtDescripcion().setText(anx.getNomAne());
                            }
                            if (lstCampo.getCampo().getCampo().equalsIgnoreCase("CODART")) {
                                lstCampo.getEdtCodigo().setText("");
                                lstCampo.getEdtDescripcion().setText("");
                            }
                        }
                        // The activity's article and recipe items are cleared so that stale data
                        // does not carry over to the new warehouse.
                        articulo=null;
                        itemsReceta.clear();
                        //Limpia información html
                        renderWebView("<br><br>SELECCIONAR ARTICULO<br><br>");

                        // The list is cleared before the dialog closes, so the next time it opens
                        // it starts empty until it is fetched again.
                        _listAnexo.clear();
                        _customAlertDialog.cancel();
                    }
                });
                listAnexo.setAdapter(adp);
                // The count is read before any selection clears the list, so it reflects the
                // warehouses that were loaded.
                titulo.setText("LISTA DE ALMACENES : [ "+_listAnexo.size()+" ]");
            }else{
                CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE ALMACENES : [ 0 ]");

                try {
                    JSONObject json =BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,json.getString("Estado"),json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                }catch(NullPointerException ex){
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }
}
