/*
 * Background task that asks the documents REST server to move a document's local entry to a new
 * order, at the path /locales/ActualizarSequenciaDocLoc. It follows the same flow as
 * ActualizarDocLocRest. A non-cancelable dialog is shown first, the JSON body is sent with
 * putJson, and the raw response goes to OnResponse once the dialog closes. If the server replies
 * with Estado equal to OK, ignoring case, it also runs ObtenerLocalesDocumento.consumirWS for the
 * MovCab on the background thread. That refresh therefore finishes before the callback fires.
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

public class ActualizarSequenciaDocLoc extends AsyncTask<Void, Void, Void> {
    private MovCab cab;
    private AnexoDocumento anexoDocumento;
    private String nuevoOrden;
    private String jsonStr = "";
    private String codDoc;
    private String numDoc;
    private ProgressDialog dialog;
    private final Context mContext;
    private final ActualizarSequenciaDocLoc.OnResponse onResponse;

    public ActualizarSequenciaDocLoc(Context mContext, MovCab cab, AnexoDocumento anexoDocumento, String codDoc, String numDoc,
                                     String nuevoOrden, ActualizarSequenciaDocLoc.OnResponse onResponse) {
        this.mContext = mContext;
        this.cab = cab;
        this.anexoDocumento = anexoDocumento;
        this.nuevoOrden = nuevoOrden;
        this.codDoc = codDoc;
        this.numDoc = numDoc;
        this.onResponse = onResponse;
        // The dialog is built here, so the Context must be able to host a dialog at construction
        // time.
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
        String urlWebService = Sesion.getInstance(mContext).getServerDocumentosRest() + "/locales/ActualizarSequenciaDocLoc";
        JSONObject j = new JSONObject();
        // The body nests two objects that share the same document keys and NumCor. Only destino
        // adds Orden, carrying nuevoOrden.
        JSONObject jOrigen = new JSONObject();
        JSONObject jDestino = new JSONObject();

        try {
            jOrigen.put("CodEmp", "E1");
            jOrigen.put("CodDoc", codDoc);
            jOrigen.put("numDoc", numDoc);
            jOrigen.put("NumCor", anexoDocumento.getNumCor());

            jDestino.put("CodEmp", "E1");
            jDestino.put("CodDoc", codDoc);
            jDestino.put("numDoc", numDoc);
            jDestino.put("NumCor", anexoDocumento.getNumCor());
            jDestino.put("Orden", nuevoOrden);

            j.put("origen", jOrigen);
            j.put("destino", jDestino);
        } catch (JSONException e) {
            System.out.println("Error" + e.getMessage());
        }

        System.out.println("ENVIANDO " + j.toString());
        sh.putJson(urlWebService, j.toString());
        jsonStr = sh.getRpta();
        // The raw response is kept for the callback whatever happens in the parsing below.
        try {
            JSONObject jsonObj = new JSONObject(sh.getRpta());
            String estado = jsonObj.getString("Estado");
            // For example, {"Estado":"ok"} triggers the refresh, while {"Estado":"ERROR"}, a
            // missing Estado or a non-JSON reply does not. Parse errors fall to the empty catch.
            if (estado.equalsIgnoreCase("OK")) {
                try {
                    ObtenerLocalesDocumento obtenerLocalesDocumento = new ObtenerLocalesDocumento();
                    // Runs synchronously inside doInBackground. Any exception it throws is
                    // swallowed, so the callback still receives the server reply.
                    obtenerLocalesDocumento.consumirWS(mContext, cab);
                } catch (Exception e) {

                }

            }
        } catch (JSONException e) {
        }

        return null;

    }
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // onResponse must be non-null. It gets the raw text, not the Estado check result.
        onResponse.setContent(jsonStr);
    }

    public interface OnResponse {
        void setContent(String content);
    }
}
