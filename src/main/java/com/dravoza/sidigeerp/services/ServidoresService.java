/*
 * Lets the user look up a related company by the value typed into a dialog, then turns the chosen
 * company into a Servidor configuration. showFrmValidate opens the dialog, and its search button
 * runs FetchEmpresaWS on a worker thread. That task posts to the user service, resolves the
 * company's two classifier URLs through the maetab service, and refills the shared rowItems list
 * and adapter. The positive button passes the selected row's BeanEmpresasRel to the ClickEvent.
 * validarRUC then runs FetchValidarRUCWS, which fetches tabdoc data, builds a Servidor whose
 * primary and fallback URLs are ordered by server number, and hands it to ClickServidor.
 */
package com.dravoza.sidigeerp.services;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ValidarServidorAdapter;
import com.dravoza.sidigeerp.bean.BeanEmpresasRel;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servicios;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.ServiciosDAO;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServidoresService {
    private List<RowItem> rowItems = new ArrayList<RowItem>();
    private ListView listData;
    private Context context;
    private AlertDialog alertDialog;
    private EditText nroRuc;
    private ClickEvent ClickEvent;
    private ClickServidor ClickSrv;
    private ValidarServidorAdapter adapter;
    /**
     * The constructor always overwrites this default, so every request uses the URL passed in by
     * the caller.
     */
    private String urlWS =  BOUtil.UrlSDGGlobal;

    public ServidoresService(Context context, String xurl) {
        this.urlWS = xurl;
        this.context = context;
    }
    /**
     * Receives the chosen company, or null when the dialog is closed with Cerrar.
     */
    public interface ClickEvent {
        public void click(BeanEmpresasRel emp);
    }

    public interface ClickServidor {
        public void click(Servidor srv);
    }

    /**
     * nroServidor only affects the label text here. The callback is stored in a field, so a later
     * call replaces the earlier one.
     */
    public void showFrmValidate(int nroServidor, final ClickEvent ClickEvent) {
        this.ClickEvent = ClickEvent;
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        // The dialog is cancelled first, then only the first selected row is forwarded. If no row
        // is selected, ClickEvent is not called at all.
        builder.setPositiveButton("Seleccionar Servidor", (dialog, which) -> {
            dialog.cancel();
            BeanEmpresasRel emp;
            for (RowItem r : rowItems) {
                if (r.isSel()) {
                    emp = (BeanEmpresasRel) r.getObj();
                    ClickEvent.click(emp);
                    break;
                }
            }
        });

        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            ClickEvent.click(null);
            dialog.cancel();
        });

        alertDialog = builder.create();
        LayoutInflater layoutInflater = alertDialog.getLayoutInflater();
        View dialoglayout = layoutInflater.inflate(R.layout.layout_search_service, frameView);

        listData = (ListView) dialoglayout.findViewById(R.id.listAnexo);

        // Every row is cleared before the clicked one is toggled, so the toggle always ends at
        // true. Clicking an already selected row keeps it selected, and at most one row is
        // selected at a time.
        listData.setOnItemClickListener((parent, view, position, id) -> {
            for (RowItem item : rowItems) {
                item.setSel(false);
            }
            rowItems.get(position).setSel(!rowItems.get(position).isSel());
            adapter.notifyDataSetChanged();
        });

        TextView view_razon = (TextView) dialoglayout.findViewById(R.id.view_razon);
        // The server number is zero-padded to two digits, so 2 shows as "Empresa 02" and 12 as
        // "Empresa 12".
        view_razon.setText("Ingresar Código de Empresa: ( Empresa " + String.format("%02d", nroServidor) + ")");
        nroRuc = dialoglayout.findViewById(R.id.nroRuc);
        ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);

        // Blank input shows a warning and sends no request.
        btn_search.setOnClickListener(view -> {
            if (BOUtil.null2blank(nroRuc.getText().toString()).length() > 0) {
                new FetchEmpresaWS(context, BOUtil.null2blank(nroRuc.getText().toString())).execute();
            } else {
                BOUtil.alertView(context, "Advertencia", "El número de ruc ingresado no es válido.");
            }
        });

        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * The callback is kept in a field that onPostExecute reads. Calling again before the task
     * finishes means the newer callback receives the result.
     */
    public void validarRUC(BeanEmpresasRel emp, int nroServidor, final ClickServidor ClickSrv) {
        this.ClickSrv = ClickSrv;
        new FetchValidarRUCWS(context, emp, nroServidor).execute();
    }

    /**
     * Builds the Servidor for one company on a worker thread, showing a non-cancelable progress
     * dialog while it runs.
     */
    private class FetchValidarRUCWS extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private boolean isjson;
        private Servidor sv;
        private String jsonStr;
        private BeanEmpresasRel emp;
        private ProgressDialog dialog;
        private int nroServidor = 1;

        public FetchValidarRUCWS(Context context, BeanEmpresasRel emp, int nroServidor) {
            this.mContext = context;
            this.emp = emp;
            this.nroServidor = nroServidor;

            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Validando Empresa ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The company's RUC is appended as the FiltroA0 query value.
            String url = urlWS + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroA0=" + emp.getRucEmp();
            HttpClient sh = new HttpClient(mContext, true, Servidor.getInstance(""), "VALAPK", "YOUR_PASSWORD", "0");

            jsonStr = sh.fetch(url, "30695");

            ServiciosDAO sv_dao = new ServiciosDAO(context);

            // The Servidor is filled from the company bean before the response is parsed. It is
            // therefore delivered even when the fetch returns nothing or the JSON fails, and
            // isjson only records which case happened.
            sv = new Servidor();
            sv.setId("");
            sv.setDescripcion(emp.getNomEmp());
            sv.setURL(emp.getUrlCla01());
            sv.setURL1(emp.getUrlCla01());
            sv.setURL2(emp.getUrlCla02());
            sv.setVirtual(true);
            sv.setRUC(emp.getRucEmp());
            sv.setCodSrvRel(emp.getCodSrvRel());

            // The service list comes from the local ServiciosDAO, not from the response.
            ArrayList<Servicios> lstServicios = sv_dao.ListaServicios("1");
            sv.setLstServicios(lstServicios);
            sv.setEmpRel(emp);

            String srv01 = emp.getUrlCla01();
            String srv02 = emp.getUrlCla02();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    // Only the first document is used
                    int i = 0;
                    // Only the first tabdoc entry is examined, and an empty array leaves the
                    // bean's values unchanged. The row's URL replaces srv01 only when the
                    // company's first classifier URL is empty.
                    if (i < tabDocs.length()) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        int imageId = R.drawable.onedriveservices;
                        RowItem item = new RowItem("" + i, imageId, c.getString("NomAne") + " - " + c.getString("NomLoc"), c.getString("NomCla"), BOUtil.null2blank(""));
                        item.setArcBase64(c.getString("Object"));
                        item.setCodAne(c.getString("CodAne"));
                        if(emp.getUrlCla01().isEmpty()) {
                            sv.setURL(item.getUrl());
                            srv01 = item.getUrl();
                        } else {
                            sv.setURL(emp.getUrlCla01());
                            srv01 = emp.getUrlCla01();
                        }
                    }
                    isjson = true;
                } catch (final JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }

            // The selected server becomes the primary URL, the other one the fallback
            if(nroServidor == 1) {
                // This block runs last and overrides every earlier setURL call. Server 1 uses
                // srv01 as primary and srv02 as fallback. Any other number swaps them, so for
                // server 2 both URL and URL1 are srv02 and URL2 is srv01.
                sv.setURL(srv01);
                sv.setURL1(srv01);
                sv.setURL2(srv02);
            } else {
                sv.setURL(srv02);
                sv.setURL1(srv02);
                sv.setURL2(srv01);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            ClickSrv.click(sv);
        }
    }

    /**
     * Runs the company search for the dialog and replaces its list contents with the result.
     */
    private class FetchEmpresaWS extends AsyncTask<Void, Void, Void> {
        private String sNroRuc;
        private Context mContext;
        private boolean isjson;
        private String jsonStr;
        private ProgressDialog dialog;

        public FetchEmpresaWS(Context context, String NroRuc) {
            this.mContext = context;
            this.sNroRuc = NroRuc;
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Returns "" when tipSrv is blank, when no detail item of table codTab has a codIte equal
         * to tipSrv ignoring case, when the matching item's desIte does not begin with "http", or
         * on a JSON error. For example, codIte "01" matched with tipSrv "01" and a desIte
         * beginning with http returns that desIte. Each call makes its own blocking request.
         */
        private String getUrlClasificador(String tipSrv, String codTab) {
            String url = "";

            if(BOUtil.null2blank(tipSrv).isEmpty())
                return url;

            String urlMtab = urlWS + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/config/maetab";
            HttpClient sh = new HttpClient(mContext, true, Servidor.getInstance(""), "VALAPK", "YOUR_PASSWORD", "0");
            String jsonStrMtab = sh.fetchMaetab(urlMtab, codTab, "A");

            if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
                try {
                    JSONObject jsonTmp = new JSONObject(jsonStrMtab);
                    JSONObject jsMaestro = jsonTmp.getJSONObject("maestro");
                    JSONArray JsDetalle = null;

                    if(jsMaestro != null)
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");

                    if (JsDetalle != null && JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            String codIte = BOUtil.getJsonKey2String(c, "codIte");
                            if (codIte.equalsIgnoreCase(BOUtil.null2blank(BOUtil.null2blank(tipSrv)))) {
                                String desIte = BOUtil.getJsonKey2String(c, "desIte");
                                if (desIte.startsWith("http")) {
                                    url = BOUtil.null2blank(desIte);
                                } else
                                    return "";

                                break;
                            }
                        }
                    }
                } catch (final JSONException e) {
                }
            }
            return url;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The request body leaves CodAne empty, sets ChkWeb to "0" and sets Top to "20".
            String url = urlWS + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.UserRest.svc/api/user/listarEmpresasRelacionadas";
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(""), "VALAPK", "YOUR_PASSWORD", "0");
            JSONObject j = new JSONObject();
            try {
                j.put("CodAne", "");
                j.put("NumRuc", "" + BOUtil.null2blank(nroRuc));
                j.put("ChkWeb", "0");
                j.put("Top", "20");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            System.out.println("URL " + url);

            sh.fetchEmpresasGrupoDravoza(url, j);
            jsonStr = sh.getRpta();

            System.out.println("RPTA->>" + jsonStr);

            // A new list is created, so rows from a previous search are dropped even if this
            // request fails.
            rowItems = new ArrayList<RowItem>();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    // looping through All Contacts
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        int imageId = R.drawable.onedriveservices;
                        RowItem item = new RowItem("" + i, imageId, BOUtil.getJsonKey2String(c, "EdbName") + " - " + BOUtil.getJsonKey2String(c, "RucEmp"), BOUtil.getJsonKey2String(c, "NomEmp"), BOUtil.null2blank(""));
                        item.setArcBase64("");

                        String urlCla01 = "";
                        String urlCla02 = "";

                        // Each classifier URL is resolved only when its code is present, and this
                        // happens before the RUC check. Every row examined can therefore cost up
                        // to two extra requests.
                        if (!BOUtil.getJsonKey2String(c, "TipSrv").isEmpty())
                            urlCla01 = getUrlClasificador(BOUtil.getJsonKey2String(c, "TipSrv"), "SdgTipSrvRel");

                        if (!BOUtil.getJsonKey2String(c, "TipGru").isEmpty())
                            urlCla02 = getUrlClasificador(BOUtil.getJsonKey2String(c, "TipGru"), "SdgTipGruRel");

                        BeanEmpresasRel emp = new BeanEmpresasRel(c, urlCla01, urlCla02);

                        item.setObj(emp);

                        // The loop keeps the first row that passes this comparison and stops
                        // there, so rowItems ends with zero or one entry.
                        if (BOUtil.null2blank(nroRuc).equalsIgnoreCase(BOUtil.null2blank(emp.getRucEmp()))) {
                            rowItems.add(item);
                            break;
                        }
                    }

                    isjson = true;
                } catch (final JSONException e) {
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
            // Dismiss the progress dialog
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // toggleSoftInput flips the keyboard's current visibility rather than forcing a
            // particular state.
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);

            // A new adapter is bound on each search. The item click listener and the positive
            // button both work on this adapter and rowItems.
            adapter = new ValidarServidorAdapter(mContext, rowItems);
            listData.setAdapter(adapter);

            // The list holds at most one row, so this warning appears whenever no matching company
            // was found or the response could not be parsed.
            if (rowItems.size() != 1)
                BOUtil.alertView(context, "Advertencia", "El número de ruc ingresado no se encuentra registrado, consultar con su sectorista asignado.");
        }
    }
}
