/*
 * Deletes one document's locales on the documents REST server without blocking the UI thread.
 * onPreExecute shows a non-cancelable progress dialog. doInBackground posts a JSON body holding
 * codDoc and numDoc to /locales/EliminarLocales with the session user's credentials. onPostExecute
 * then closes the dialog and passes the raw reply text to the OnResponse callback on the UI
 * thread.
 */
package com.dravoza.sidigeerp.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;

import org.json.JSONException;
import org.json.JSONObject;

public class EliminarLocalesRest extends AsyncTask<Void, Void,Void> {

    private final Context mContext;
    private final OnResponse onResponse;
    private ProgressDialog dialog;
    /**
     * Set by doInBackground on the worker thread and read in onPostExecute; AsyncTask runs the two
     * in that order, so the callback sees the stored reply.
     */
    private String jsonStr = "";
    private String codDoc = "";
    private String numDoc = "";


    public interface OnResponse {
        void setContent(String dato);
    }
    public EliminarLocalesRest(Context context, String codDoc,String numDoc,OnResponse onResponse) {
        this.mContext = context;
        this.codDoc = codDoc;
        this.numDoc = numDoc;
        this.onResponse = onResponse;
        // The dialog is created here with the given Context, so that Context must be able to show
        // a dialog, as an Activity can.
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
        url += "/locales/EliminarLocales";

        JSONObject j = new JSONObject();
        // If a put throws, the exception is dropped and the body is still posted with whatever
        // keys were already set.
        try {
            j.put("codDoc", this.codDoc);
            j.put("numDoc", this.numDoc);
        } catch (JSONException e) {
        }

        sh.postData(url,j.toString());
        this.jsonStr = sh.getRpta();

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        // The reply goes to the caller unparsed, so the caller decides what counts as success.
        this.onResponse.setContent(this.jsonStr);
    }
}
