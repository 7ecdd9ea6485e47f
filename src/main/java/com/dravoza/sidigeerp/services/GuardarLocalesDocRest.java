/*
 * Saves a document's locales on the REST server without blocking the UI thread. doInBackground
 * turns each AnexoDocumento in cab.getLstLocales() into a JSON object and posts the array to
 * /locales/GuardarLocales. It then refreshes the header's locales through ObtenerLocalesDocumento.
 * onPostExecute closes the progress dialog and gives the raw save reply to the callback.
 */
package com.dravoza.sidigeerp.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.AnexoDocumento;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardarLocalesDocRest extends AsyncTask<Void, Void,Void> {

    private final Context mContext;
    private final OnResponse onResponse;
    private ProgressDialog dialog;
    private String jsonStr = "";
    private MovCab cab;


    public interface OnResponse {
        void setContent(String dato);
    }
    public GuardarLocalesDocRest(Context context, MovCab cab,OnResponse onResponse) {
        this.mContext = context;
        this.cab = cab;
        this.onResponse = onResponse;
        this.dialog = new ProgressDialog(this.mContext);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.dialog.setMessage("Procesando ...");
        this.dialog.show();
        this.dialog.setCancelable(false);
    }

    @Override
    protected Void doInBackground(Void... arg0) {

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

        HttpClient sh = new HttpClient.HttpClientBuilder(mContext,siMaeUsu)
                .codEmp("E1")
                .codGru("G1")
                .username(siMaeUsu.getCodUsu())
                .password(siMaeUsu.getPasUsu())
                .ten("1")
                .build();

        String url = Sesion.getInstance(this.mContext).getServerDocumentosRest();
        url += "/locales/GuardarLocales";

        JSONArray j2 = new JSONArray();
        try {
            // NumLoc is sent as text, and only positive numbers are written. A local with number 7
            // sends "7", while a new local with number 0 sends "".
            String numLoc = "";
            for (AnexoDocumento local : cab.getLstLocales()) {
                numLoc = "";
                if (local.getNumLoc()>0){
                    numLoc = "" + local.getNumLoc();
                }
                JSONObject j = new JSONObject();
                j.put("CodDoc", cab.getCodDoc());
                j.put("numDoc", cab.getNumDoc());
                // CodAne comes from the document header, while CodAneLoc comes from the local
                // itself, so both codes travel with every row.
                j.put("CodAne", cab.getCodAne());
                j.put("DirLoc", local.getDirLoc());
                j.put("TelLoc", local.getTelLoc());
                j.put("xConLoc", local.getxConLoc());
                j.put("CodAneLoc", local.getCodAne());
                j.put("NumLoc", numLoc);
                j2.put(j);
            }
        } catch (JSONException e) {
        }
        // An empty locale list posts "[]". A JSONException during the loop still posts the objects
        // built before it.
        sh.postData(url,j2.toString());
        this.jsonStr = sh.getRpta();
        try {
            // The locales are refreshed after the save. Any error here is ignored, and the save
            // reply is still delivered to the callback.
            ObtenerLocalesDocumento obtenerLocalesDocumento = new ObtenerLocalesDocumento();
            obtenerLocalesDocumento.consumirWS(this.mContext,cab);
        }catch (Exception ignored){}
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.onResponse.setContent(this.jsonStr);
    }
}
