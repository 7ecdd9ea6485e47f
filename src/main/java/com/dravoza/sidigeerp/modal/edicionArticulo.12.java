package com.dravoza.sidigeerp.modal;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.CustomAnexoAdapter;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.SdgObj;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class edicionArticulo extends AsyncTask<Void, Void, Void> {

    private EditText txt_codPro;
    private EditText txt_nomPro;

    private ListView listAnexo;
    private TextView titulo;

    private CustomBaseAdapter adapter;
    private List<Anexos> _listAnexo;

    private AlertDialog _codAneAlertDialog;
    private AlertDialog alertDialogCrearCla;

    private String sCodArt;
    private String sCodSubAlm;

    private Context context;
    private ImageButton btn_update_clasificadores;

    private ClickEvent ClickEvent;

    public interface ClickEvent {
        public void click();
    }

    private class WSimprimirQR01Task extends AsyncTask<Void, Void, Void> {
        private Context context;
        private String rpta = "";
        private Boolean isPDF = false;
        private SdgObj obj;
        private ProgressDialog dialog;
        private String pdfStr;

        WSimprimirQR01Task(Context context) {
            this.context = context;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Looks up the article's attachments and takes the last QR01 entry into obj. Its base64
         * content comes from generarPDF, using the Param3 setting.
         */
        private void getBase64PdfArticulo() {
            List<SdgObj> lstObj = new ArrayList<SdgObj>();

            String jsonStr = "";

            obj = new SdgObj();

            Maetabdet cfg = MaetabdetDAO.getInstance(context)
                    .getCfgGlobal("ADJ_ARTICULO");

            // Without the ADJ_ARTICULO parameter, the method stops before any request. rpta keeps
            // this message and isPDF stays false, so onPostExecute shows it as an error.
            if (cfg == null) {
                rpta = "{'Estado': 'Validar', 'Mensaje': 'No se ha importado el parametro [ADJ_ARTICULO]'}";
                return;
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context)
                    .getSesionUsuario();

            String url = Sesion.getInstance(context).getServerReportesRest()
                    + "?";

            HttpClient sh = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            // cfg names the two query keys: Param1 carries the article code and Param2 the
            // sub-warehouse code. For example, with Param1 "a" and Param2 "b", the query becomes
            // "?a=<sCodArt>&b=<sCodSubAlm>".
            jsonStr = sh.fetch(url + cfg.getParam1() + "=" + sCodArt + "&"
                    + cfg.getParam2() + "=" + sCodSubAlm, cfg.getDesAux1());

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);

                        obj.setSxTipFot(BOUtil.getJsonKey2String(c, "xtipfot"));
                        obj.setsNomFot(BOUtil.getJsonKey2String(c, "nomFot"));
                        obj.setsNumFot(BOUtil.getJsonKey2String(c, "numFot"));
                        obj.setsOtros(BOUtil.getJsonKey2String(c, "otros"));
                        obj.setsDesFot(BOUtil.getJsonKey2String(c, "DesFot"));
                        obj.setsDesWeb(BOUtil.getJsonKey2String(c, "DesWeb"));

                        // Only rows whose type is QR01, compared without regard to case, are kept.
                        // Rows of any other type still set obj's fields but add nothing to the
                        // list.
                        if (obj.getSxTipFot().equalsIgnoreCase("QR01")) {
                            lstObj.add(obj);
                        }
                    }

                    // isPDF becomes true whenever the response parses and holds a "tabdoc" array,
                    // even if no row is QR01. onPostExecute then shows obj rather than the error
                    // text.
                    isPDF = true;
                } catch (final JSONException e) {
                    isPDF = false;
                }
            } else {
                isPDF = false;
            }

            if (lstObj.size() > 0) {
                if (lstObj.size() > 0) {
                    for (int i = 0; i < lstObj.size(); i++) {
                        SdgObj obj = lstObj.get(i);
                    }
                }

                // When several QR01 rows match, the last one in the list is used.
                obj = lstObj.get(lstObj.size() - 1);
            }

            // This runs even when the fetch failed or returned no QR01 row. In that case obj is
            // the fresh object created at the start of this method.
            obj.setsBase64(generarPDF(BOUtil.null2blank(cfg.getParam3())));

        }

        /**
         * Same lookup as getBase64PdfArticulo, but the content comes from getBase64QR01 for the
         * chosen attachment number. With no QR01 row, it stores an OK response whose file is
         * empty.
         */
        private void getBase64_() {
            List<SdgObj> lstObj = new ArrayList<SdgObj>();

            String jsonStr = "";

            obj = new SdgObj();

            Maetabdet cfg = MaetabdetDAO.getInstance(context)
                    .getCfgGlobal("ADJ_ARTICULO");

            if (cfg == null) {
                rpta = "{'Estado': 'Validar', 'Mensaje': 'No se ha importado el parametro [ADJ_ARTICULO]'}";
                return;
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context)
                    .getSesionUsuario();

            String url = Sesion.getInstance(context).getServerReportesRest()
                    + "?";

            HttpClient sh = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            jsonStr = sh.fetch(url + cfg.getParam1() + "=" + sCodArt + "&"
                    + cfg.getParam2() + "=" + sCodSubAlm, cfg.getDesAux1());

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);

                        obj.setSxTipFot(BOUtil.getJsonKey2String(c, "xtipfot"));
                        obj.setsNomFot(BOUtil.getJsonKey2String(c, "nomFot"));
                        obj.setsNumFot(BOUtil.getJsonKey2String(c, "numFot"));
                        obj.setsOtros(BOUtil.getJsonKey2String(c, "otros"));
                        obj.setsDesFot(BOUtil.getJsonKey2String(c, "DesFot"));
                        obj.setsDesWeb(BOUtil.getJsonKey2String(c, "DesWeb"));

                        if (obj.getSxTipFot().equalsIgnoreCase("QR01")) {
                            lstObj.add(obj);
                            // The base64 content is fetched once for each matching row. Each call
                            // is a separate request to the server.
                            obj.setsBase64(getBase64QR01(obj.getsNumFot()));
                        }
                    }

                    isPDF = true;
                } catch (final JSONException e) {
                    isPDF = false;
                }
            } else {
                isPDF = false;
            }

            if (lstObj.size() > 0) {
                obj = lstObj.get(lstObj.size() - 1);
                // If the last match still has no content, the request is tried one more time for
                // that attachment number.
                if (BOUtil.null2blank(obj.getsBase64()).length() == 0) {
                    obj.setsBase64(getBase64QR01(obj.getsNumFot()));
                }
            } else {
                // Sin QR01: respuesta OK con el archivo vacio
                try {
                    JSONObject oBase64 = new JSONObject();
                    oBase64.put("Estado", "OK");

                    oBase64.put("Mensaje", "");

                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "yyyyMMdd_HHmmss", Locale.getDefault());
                    // The file name is the current local time, for example "20240131_154502.pdf".
                    // Two calls within the same second get the same name.
                    oBase64.put("Filename", dateFormat.format(System
                            .currentTimeMillis())
                            + ".pdf");
                    oBase64.put("FileB64", "");

                    obj.setsBase64(oBase64.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Asks the server to remove one attachment of the current article. A blank number or a
         * JSON build failure returns without a request, and rpta is left unchanged.
         */
        private void eliminarAdjunto(String sNumFot) {
            if (BOUtil.null2blank(sNumFot).length() == 0) {
                return;
            }

            JSONObject oArticulo = new JSONObject();
            try {
                oArticulo.put("CodSubAlm", sCodSubAlm);
                oArticulo.put("CodArt", sCodArt);
                oArticulo.put("NumFot", sNumFot);
            } catch (JSONException e) {
                return;
            }

            JSONArray jsonArticulo = new JSONArray();
            jsonArticulo.put(oArticulo);

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context)
                    .getSesionUsuario();

            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            HttpClient cliente = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()), user,
                    Tools.Desencript(pwd, 89), "0");

            String Url = Sesion.getInstance(context).getArticuloMntRest()
                    + "eliminaradjunto";
            // The server's answer is read back only through getRpta, which rpta holds for the
            // caller.
            cliente.postAdjuntoArticulos(Url, jsonArticulo.toString(), "", "");

            rpta = cliente.getRpta();
        }

        /**
         * Returns a JSON text with Estado, Mensaje, Filename and FileB64. It returns null when
         * B64_ARTICULO is not configured, and an empty string when nothing usable comes back.
         */
        private String getBase64QR01(String sNumFot) {
            String sB64 = "";

            String jsonStr = "";
            JSONObject oBase64;

            Maetabdet cfg = MaetabdetDAO.getInstance(context).getRegWSV3(
                    "B64_ARTICULO");

            if (cfg == null) {
                return null;
            }

            // Param3 carries the attachment number here, in addition to the article and
            // sub-warehouse keys.
            String url = Sesion.getInstance(context).getServerReportesRest()
                    + "?" + cfg.getParam1() + "=" + sCodArt + "&"
                    + cfg.getParam3() + "=" + sNumFot + "&" + cfg.getParam2()
                    + "=" + sCodSubAlm;

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context)
                    .getSesionUsuario();

            HttpClient sh = new HttpClient(context,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            jsonStr = sh.fetch(url, cfg.getDesAux1());

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    // Every row with a non-blank "Object" replaces sB64, so the last such row is
                    // the one returned.
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        String sBase64 = BOUtil.getJsonKey2String(c, "Object");

                        if (BOUtil.null2blank(sBase64).length() > 0) {
                            oBase64 = new JSONObject();
                            oBase64.put("Estado", "OK");

                            oBase64.put("Mensaje", "");

                            SimpleDateFormat dateFormat = new SimpleDateFormat(
                                    "yyyyMMdd_HHmmss", Locale.getDefault());
                            oBase64.put("Filename", dateFormat.format(System
                                    .currentTimeMillis())
                                    + ".pdf");
                            oBase64.put("FileB64", BOUtil.null2blank(sBase64));

                            sB64 = oBase64.toString();
                        }
                    }

                } catch (JSONException e) {
                }
            }

            return sB64;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Only the PDF path runs in the background. getBase64_ and eliminarAdjunto are not
            // reached from this task.
            getBase64PdfArticulo();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // isPDF false covers three cases: a missing parameter, an empty response and a parse
            // failure. Only the first of these leaves a message in rpta.
            if (isPDF) {
                try {
                    mostrarPDF(isPDF, obj.getsBase64());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                BOUtil.alertView(context, "Error", BOUtil.null2blank(rpta));
            }

        }
    }

    /**
     * Searches anexos online by the text in buscar. The first PRO anexo found fills the list, and
     * choosing it copies its code and name into the product fields.
     */
    public class _fetchAnexoRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private String buscar, jsonStr;
        private boolean isjson;

        public _fetchAnexoRest(Context context, String buscar) {
            this.mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(context);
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
                    .getSesionUsuario();

            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            Maetabdet cod = maeTab.getRegWSV3("ANEXO");
            String sCodOpcAneOnline = "";

            if (cod != null) {
                sCodOpcAneOnline = cod.getDesAux1();
            }

            // sCodOpcAneOnline is empty rather than null when ANEXO is not configured, so the
            // request is still sent with an empty option code.
            if (sCodOpcAneOnline != null) {
                String url = Sesion.getInstance(mContext)
                        .getServerReportesRest() + "?";

                String filtro = "FiltroA0";

                HttpClient sh = new HttpClient(
                        mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(), Tools.Desencript(
                        siMaeUsu.getPasUsu(), 89));

                jsonStr = sh.fetch(url + filtro + "=" + buscar,
                        String.valueOf(sCodOpcAneOnline));

                // The shared list is cleared before parsing, so a failed search leaves it empty
                // and never holds stale rows.
                _listAnexo.clear();

                if (jsonStr != null && jsonStr.length() > 0) {

                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);

                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);

                            Anexos anx = new Anexos();

                            anx.setxTipAne(BOUtil.getJsonKey2String(c,
                                    "xTipAne"));
                            anx.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                            anx.setxTipIde1(BOUtil.getJsonKey2String(c,
                                    "xTipIde1"));
                            anx.setNomAne(BOUtil.getJsonKey2String(c, "NomAne"));
                            anx.setxUbigeo(BOUtil.getJsonKey2String(c,
                                    "xUbiGeo"));
                            anx.setDirAne(BOUtil.getJsonKey2String(c, "DirAne"));
                            anx.setTelAne(BOUtil.getJsonKey2String(c, "TelAne"));
                            anx.setFaxAne(BOUtil.getJsonKey2String(c, "FaxAne"));
                            anx.setMailAne(BOUtil.getJsonKey2String(c,
                                    "MailAne"));
                            anx.setIdeAne1(BOUtil.getJsonKey2String(c,
                                    "IdeAne1"));

                            // A missing or non-numeric TipDocGen leaves the anexo's default value
                            // instead of failing the whole row.
                            try {
                                anx.setTipDocGen(Integer
                                        .parseInt(BOUtil.getJsonKey2String(c,
                                                "TipDocGen")));
                            } catch (Exception e) {
                            }

                            anx.setCelAne(BOUtil.getJsonKey2String(c, "CelAne"));
                            anx.setFaxAne(BOUtil.getJsonKey2String(c, "FaxAne"));
                            anx.setMailAne(BOUtil.getJsonKey2String(c,
                                    "MailAne"));
                            anx.setIdeAne1(BOUtil.getJsonKey2String(c,
                                    "IdeAne1"));

                            // The loop stops at the first PRO row, so the list holds at most one
                            // anexo.
                            if (anx.getxTipAne().equalsIgnoreCase("PRO")) {
                                _listAnexo.add(anx);
                                break;
                            }
                        }

                        isjson = true;
                    } catch (final JSONException e) {
                        isjson = false;
                        // On a parse failure, jsonStr is replaced by the exception message.
                        // onPostExecute then tries to read it as JSON and falls back to showing it
                        // as plain text.
                        jsonStr = e.getLocalizedMessage();
                    }
                } else {
                    isjson = false;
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
            if (isjson) {
                AnexosItemsAdapter adp = new AnexosItemsAdapter(mContext,
                        _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {
                    }
                }, new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx) {
                        txt_codPro.setText(anx.getCodAne());
                        txt_nomPro.setText(anx.getNomAne());
                        // Clearing the list and closing the search dialog after a pick keeps the
                        // next search from starting with this result.
                        _listAnexo.clear();
                        _codAneAlertDialog.cancel();
                    }
                });

                listAnexo.setAdapter(adp);
                titulo.setText("LISTA DE ANEXOS : [ " + _listAnexo.size() + " ]");
            } else {
                CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext,
                        _listAnexo);

                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE ANEXOS : [ 0 ]");

                try {
                    // When the search fails, jsonStr may be null or a server error body. A body
                    // without Estado or Mensaje ends in the JSONException branch.
                    JSONObject json = BOUtil.stringToJson(jsonStr);

                    BOUtil.alertView(mContext, json.getString("Estado"),
                            json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error",
                            "No se encontraron resultados");
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Saves the sub-classifier list in body through GuardarListaSubClasif. The editar flag is
     * passed on to guardarCampoDoc.
     */
    public class actualizarListaSubClasif_Rest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private Context mContext;
        private String rpta, body, url;
        private boolean isjson;
        private boolean editar;

        public actualizarListaSubClasif_Rest(Context context, String body, boolean editar) {
            this.mContext = context;
            this.body = body;
            this.editar = editar;
            dialog = new ProgressDialog(context);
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

            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();

            url = Sesion.getInstance(mContext).getArticuloMntRest() + "GuardarListaSubClasif";

            HttpClient sh = new HttpClient(
                    mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    user,
                    Tools.Desencript(pwd, 89),
                    "0",
                    "G1",
                    "E1");

            isjson = sh.guardarCampoDoc(url, body, editar);
            rpta = sh.getRpta();

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isjson) {
                try {
                    JSONObject oRpta = new JSONObject(rpta);
                    // On an OK answer, the create dialog is closed and the update button is
                    // clicked so its handler reloads the classifiers.
                    if (oRpta.getString("Estado").equals("OK")) {
                        alertDialogCrearCla.cancel();
                        dialog.cancel();

                        btn_update_clasificadores.callOnClick();
                    } else {
                        try {
                            JSONObject json = BOUtil.stringToJson(rpta);
                            BOUtil.alertView(mContext, json.getString("Estado") + "  ", json.getString("Mensaje"));
                        } catch (JSONException e) {
                            BOUtil.alertView(mContext, "Error", rpta);
                            e.printStackTrace();
                        } catch (NullPointerException ex) {
                            BOUtil.alertView(mContext, "Error", "No se encontraron resultados. ");
                            ex.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // isjson false means guardarCampoDoc reported failure. rpta is still tried as an
                // {Estado, Mensaje} object before falling back to showing the raw text.
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(mContext, json.getString("Estado") + " ", json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error ", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error  ", "No se encontraron resultados.. ");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts body to actualizarsubclasificadores. The result is handled the same way as in
     * actualizarListaSubClasif_Rest.
     */
    public class actualizarSubClasificadorRest extends
            AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context mContext;

        private String rpta, body, url;
        private boolean isjson;

        public actualizarSubClasificadorRest(Context context, String body) {
            this.mContext = context;
            this.body = body;
            dialog = new ProgressDialog(context);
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
                    .getSesionUsuario();

            url = Sesion.getInstance(mContext).getArticuloMntRest()
                    + "actualizarsubclasificadores";

            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89),
                    "0");

            // postPaquetes reports success, and the server's reply text is read afterwards through
            // getRpta.
            isjson = sh.postPaquetes(url, body);
            rpta = sh.getRpta();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (isjson) {

                try {
                    JSONObject oRpta = new JSONObject(rpta);
                    // Estado must equal "OK" exactly, so a reply in any other case counts as
                    // failure.
                    if (oRpta.getString("Estado").equals("OK")) {
                        alertDialogCrearCla.cancel();
                        dialog.cancel();

                        btn_update_clasificadores.callOnClick();
                    } else {
                        try {
                            JSONObject json = BOUtil.stringToJson(rpta);

                            BOUtil.alertView(mContext, json.getString("Estado") + "  ",
                                    json.getString("Mensaje"));
                        } catch (JSONException e) {
                            BOUtil.alertView(mContext, "Error", rpta);
                            e.printStackTrace();
                        } catch (NullPointerException ex) {
                            BOUtil.alertView(mContext, "Error",
                                    "No se encontraron resultados. ");
                            ex.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);

                    BOUtil.alertView(mContext, json.getString("Estado") + " ",
                            json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error ", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error  ", "No se encontraron resultados.. ");
                    ex.printStackTrace();
                }
            }

        }
    }
}
