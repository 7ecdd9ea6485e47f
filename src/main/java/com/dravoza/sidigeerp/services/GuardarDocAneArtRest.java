/*
 * Saves the articles linked to a document header on the REST server without blocking the UI
 * thread. doInBackground builds one JSON object per DocAneArt from the header's CodDoc and numDoc
 * and the item's trimmed codes, then posts the array to /DocAneARt/GuardarItems. It then reloads
 * the article list through DocumentService into the header. onPostExecute closes the progress
 * dialog and gives the raw reply to the callback.
 */
package com.dravoza.sidigeerp.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.DocAneArt;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardarDocAneArtRest extends AsyncTask<Void, Void,Void> {

    private final Context mContext;
    private final OnResponse onResponse;
    private ProgressDialog dialog;
    private List<DocAneArt> lstItems ;
    private String jsonStr = "";
    private MovCab cab;


    public interface OnResponse {
        void setContent(String dato);
    }
    public GuardarDocAneArtRest(Context context, MovCab cab, List<DocAneArt> lstItems, OnResponse onResponse) {
        this.mContext = context;
        this.cab = cab;
        this.lstItems = lstItems;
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
        url += "/DocAneARt/GuardarItems";

        JSONArray j2 = new JSONArray();
        try {
            // An empty list posts "[]". Each code is trimmed, so a null code throws
            // NullPointerException, which the JSONException catch below does not handle.
            for (DocAneArt item : lstItems) {
                JSONObject j = new JSONObject();
                j.put("CodEmp", "E1");
                j.put("CodDoc", cab.getCodDoc());
                j.put("numDoc", cab.getNumDoc());
                j.put("CodAne", item.getArtAne().getCodAne().trim());
                j.put("CodSubAlm", item.getArtAne().getCodSubAlm().trim());
                j.put("CodArt", item.getArtAne().getCodArt().trim());
                j2.put(j);
            }
        } catch (JSONException e) {
        }
        sh.postData(url,j2.toString());
        this.jsonStr = sh.getRpta();
        try {
            // The list is reloaded after the post so cab matches what the server holds. cab is
            // changed on the worker thread before the callback runs, and a JSONException leaves
            // its previous list in place.
            DocumentService docSrv1 = new DocumentService(this.mContext);
            List<DocAneArt> lst = docSrv1.obtenerDocAneArt(cab.getCodDoc(),cab.getNumDoc());
            cab.setLstDocAneArt(lst);
        }catch (JSONException e){

        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // The callback receives the save reply, not the reloaded list, which it reads from cab.
        this.onResponse.setContent(this.jsonStr);
    }
}
