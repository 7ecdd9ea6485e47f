/*
 * Background task that sends a document's local data to the documents REST server from Sesion, at
 * the path /locales/ActualizarDocLoc. Callers use it in the usual AsyncTask order. The constructor
 * creates a progress dialog from the Context. onPreExecute shows it without allowing cancellation.
 * doInBackground builds an HttpClient from the session user and sends the JSON body with putJson.
 * onPostExecute closes the dialog and passes the raw response text, unparsed, to OnResponse on the
 * UI thread.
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

import org.json.JSONException;
import org.json.JSONObject;

public class ActualizarDocLocRest extends AsyncTask<Void, Void, Void> {
    private MovCab cab;
    private AnexoDocumento anexoDocumento;
    private String jsonStr = "";
    private String codDoc;
    private String numDoc;
    private ProgressDialog dialog;
    private final Context mContext;
    private final ActualizarDocLocRest.OnResponse onResponse;

    public ActualizarDocLocRest(Context mContext, MovCab cab, AnexoDocumento anexoDocumento, String codDoc, String numDoc, ActualizarDocLocRest.OnResponse onResponse) {
        this.mContext = mContext;
        this.cab = cab;
        this.anexoDocumento = anexoDocumento;
        this.codDoc = codDoc;
        this.numDoc = numDoc;
        this.onResponse = onResponse;
        // The dialog is built here rather than in onPreExecute, so the Context must already be
        // able to host a dialog when the task is constructed.
        dialog = new ProgressDialog(mContext);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Procesando ...");
        dialog.show();
        dialog.setCancelable(false);
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
        HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu).
                codEmp("E1").
                codGru("G1").
                username(siMaeUsu.getCodUsu()).
                password(siMaeUsu.getPasUsu()).
                ten("1").
                build();
        String urlWebService = Sesion.getInstance(mContext).getServerDocumentosRest() + "/locales/ActualizarDocLoc";
        // The body carries the document codes plus NumCor, FecIniPro and DirLoc taken from the
        // AnexoDocumento.
        JSONObject j = new JSONObject();
        try {
            j.put("CodEmp", "E1");
            j.put("CodDoc", codDoc);
            j.put("numDoc", numDoc);
            j.put("NumCor", anexoDocumento.getNumCor());
            j.put("FecIniPro", anexoDocumento.getFecIniPro());
            j.put("DirLoc", anexoDocumento.getDirLoc());
        } catch (JSONException e) {
            System.out.println("Error" + e.getMessage());
        }
        System.out.println("ENVIANDO " + j.toString());
        sh.putJson(urlWebService, j.toString());
        // The response is stored as-is, and interpreting it is left to the OnResponse implementer.
        jsonStr = sh.getRpta();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Dismisses only if the dialog is still showing, so a dialog that is already closed is not
        // touched.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // Runs on the UI thread after the upload finishes. onResponse is called without a null
        // check, so it must be set.
        onResponse.setContent(jsonStr);
    }

    public interface OnResponse {
        void setContent(String content);
    }
}
