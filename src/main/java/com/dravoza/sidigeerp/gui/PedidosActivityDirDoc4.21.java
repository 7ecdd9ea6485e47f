package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.ListView;
import android.widget.TextView;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.CustomAnexoAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PedidosActivityDirDoc4 extends BaseActivity {

    private ListView listAnexo;
    private List<Anexos> _listAnexo;
    private TextView titulo;
    private CfgDoc00 cfgDoc00;
    private AlertDialog _customAlertDialog;


    /*
     * Fetches the attachment list over REST, keeps the entries whose type
     * matches the document's CODANE filter and fills the list view.
     */
    public class _fetchAnexoRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String buscar, jsonStr;
        private boolean isjson;
        private int _indexOfCampo;
        private ProgressDialog dialog;

        public _fetchAnexoRest(Context context, String buscar, int indexOfCampo) {
            super();
            mContext = context;
            this.buscar = buscar;
            this._indexOfCampo = indexOfCampo;
            // The dialog is built from the given context, so that context must be able to show
            // windows when onPreExecute runs.
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            // Not cancelable, so the user cannot dismiss it while the request is still running;
            // onPostExecute closes it.
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu usu = UsuarioDAO.getInstance(mContext)
                    .getSesionUsuario();
            String sCodOpcAneOnline = null;
            Maetabdet cod = new MaetabdetDAO(mContext, Sesion.getInstance(mContext).getDB()).getRegWSV3("ANEXO");
            if (cod != null) {
                sCodOpcAneOnline = cod.getDesAux1();
                // Reloads the E1 fields of this document before the CODANE lookup below reads
                // them.
                cfgDoc00.setLstCampos(DocDAO.getInstance(mContext).getCampos("E1", cfgDoc00.getCodDoc(), null, null));
                // Defaults to filtering on "CLI"; the CODANE field value replaces it only when the
                // document has a non-blank xTipDoc. If several CODANE fields exist, the last one
                // wins.
                String FiltrarDoc = "CLI";
                if (BOUtil.null2blank(cfgDoc00.getxTipDoc()).length() > 0) {
                    for (Campos cmp : cfgDoc00.getLstCampos()) {
                        if (cmp.getCampo().equalsIgnoreCase("CODANE")) {
                            FiltrarDoc = cmp.getValor();
                        }
                    }
                }
                // With a configured ANEXO row but a null DesAux1, no request is made; jsonStr
                // stays null and onPostExecute reaches the "No se encontraron resultados" path.
                if (sCodOpcAneOnline != null) {
                    String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                    String filtro = "FiltroA0";
                    // The stored password is decrypted with Tools.Desencript using key 89 before
                    // it is passed to the HTTP client.
                    HttpClient sh = new HttpClient(mContext, Servidor.getInstance(usu.getCodSrvRel()), usu.getCodUsu(), Tools.Desencript(usu.getPasUsu(), 89));
                    jsonStr = sh.fetch(url + filtro + "=" + buscar, String.valueOf(sCodOpcAneOnline));
                    // The shared list is emptied before parsing, so an empty or failed response
                    // leaves no stale entries from an earlier search.
                    _listAnexo.clear();
                    // A null or empty response counts as a failure, not as an empty result list.
                    if (jsonStr != null && jsonStr.length() > 0) {
                        try {
                            JSONObject json = new JSONObject(jsonStr);
                            // Each element of "tabdoc" becomes one Anexos; a missing "tabdoc" key
                            // throws JSONException and ends up as isjson false with the exception
                            // text shown as the error.
                            JSONArray males = json.getJSONArray("tabdoc");
                            for (int i = 0; i < males.length(); i++) {
                                JSONObject c = males.getJSONObject(i);
                                Anexos anx = new Anexos();
                                anx.setxTipAne(BOUtil.getJsonKey2String(c, "xTipAne"));
                                anx.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                                anx.setxTipIde1(BOUtil.getJsonKey2String(c, "xTipIde1"));
                                anx.setNomAne(BOUtil.getJsonKey2String(c, "NomAne"));
                                anx.setxUbigeo(BOUtil.getJsonKey2String(c, "xUbiGeo"));
                                anx.setDirAne(BOUtil.getJsonKey2String(c, "DirAne"));
                                anx.setTelAne(BOUtil.getJsonKey2String(c, "TelAne"));
                                anx.setFaxAne(BOUtil.getJsonKey2String(c, "FaxAne"));
                                anx.setMailAne(BOUtil.getJsonKey2String(c, "MailAne"));
                                anx.setIdeAne1(BOUtil.getJsonKey2String(c, "IdeAne1"));
                                anx.setCelAne(BOUtil.getJsonKey2String(c, "CelAne"));
                                anx.setFaxAne(BOUtil.getJsonKey2String(c, "FaxAne"));
                                anx.setMailAne(BOUtil.getJsonKey2String(c, "MailAne"));
                                anx.setIdeAne1(BOUtil.getJsonKey2String(c, "IdeAne1"));
                                // FiltrarDoc is a comma-separated list of type codes; an entry is
                                // kept if its xTipAne contains any one of them as a substring,
                                // e.g. "CLI,PRO" keeps types "CLI" and "PROV". The break stops the
                                // same entry from being added twice.
                                String[] splitDt = FiltrarDoc.split(",");
                                for (String p : splitDt) {
                                    if (anx.getxTipAne().contains(p)) {
                                        _listAnexo.add(anx);
                                        break;
                                    }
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
                }
            } else {
                // When the ANEXO parameter is missing, isjson stays false, so onPostExecute parses
                // this text and shows its Estado and Mensaje in the alert.
                jsonStr = "{'Estado': 'Error', 'Mensaje': 'No se ha configurado el parametro [ ANEXO ] en el maetab del usuario'}";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Only a fully parsed response gets the clickable adapter; every failure path falls
            // through to the empty list and an alert.
            if (isjson) {
                AnexosItemsAdapter adp = new AnexosItemsAdapter(mContext, _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {
                        // Opens the edit dialog at 98% of the screen height and the full screen
                        // width.
                        edicionAnexo ObjFormato = new edicionAnexo(mContext, rowItem,
                                (int) (getResources().getDisplayMetrics().heightPixels * 0.98),
                                (int) (getResources().getDisplayMetrics().widthPixels * 1.0),
                                false,
                                new edicionAnexo.ClickEvent() {

                                    @Override
                                    public void click(List<String> dataImprimir) {

                                    }
                                },
                                new edicionAnexo.CloseEvent() {
                                    @Override
                                    public void cerrar(JSONObject jsonTotal) {

                                    }
                                });
                        ObjFormato.execute();
                    }
                }, new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx) {
                        // Selecting an entry empties the shared list and closes the dialog that
                        // hosts this list.
                        _listAnexo.clear();
                        _customAlertDialog.cancel();
                    }
                });
                listAnexo.setAdapter(adp);
                // The title count reflects only the entries that passed the CODANE filter, not
                // every row the server returned.
                titulo.setText("LISTA DE ANEXOS : [ " + _listAnexo.size() + " ]");
            } else {
                CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);
                listAnexo.setAdapter(adapter);
                titulo.setText("LISTA DE ANEXOS : [ 0 ]");
                try {
                    // The error text may be the single-quoted message set above, the exception
                    // text or null; a non-JSON string goes to the JSONException branch and null to
                    // the NullPointerException branch.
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
}
