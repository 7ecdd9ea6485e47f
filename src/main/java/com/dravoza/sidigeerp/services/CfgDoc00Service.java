/*
 * Sends one field's ocultar flag, keyed by cabdet, campo and coddoc, to the actualizarCampoApkDir
 * endpoint in the background and reports the reply to a callback. actualizarCamposApkDir starts
 * actualizaCampoApkDirWS, which shows a non-cancelable progress dialog and posts the JSON with the
 * session user's credentials. It then parses the reply and, on the UI thread, closes the dialog
 * and calls the callback.
 */
package com.dravoza.sidigeerp.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.dto.rptaService;
import com.dravoza.sidigeerp.interfaces.CallBack;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;

import org.json.JSONObject;

public class CfgDoc00Service {
    private Context context;

    public CfgDoc00Service(Context context) {
        this.context = context;
    }

    public void actualizarCamposApkDir(Campos obj, CallBack callBack){
        new actualizaCampoApkDirWS(this.context, obj, callBack).execute();
    }

    public class actualizaCampoApkDirWS extends AsyncTask<Void, String, Void> {
        private Context mContext;
        private ProgressDialog d1;
        private JSONObject jsonRpta;
        private String jsonStr;
        private Boolean isSent = false;
        private Campos obj;
        private CallBack callBack;

        public actualizaCampoApkDirWS(Context mContext, Campos obj, CallBack callBack) {
            this.mContext = mContext; this.obj = obj; this.callBack = callBack;
            d1 = new ProgressDialog(mContext);
        }

        @Override protected void onPreExecute() {
            super.onPreExecute(); d1.setMessage("Actualizando configuración ..."); d1.setCancelable(false); d1.show();
        }

        /**
         * Any exception here is caught, whether from building the body, reading the session, the
         * request or parsing, and jsonRpta stays null; the callback in onPostExecute still runs
         * with it.
         */
        @Override protected Void doInBackground(Void... params) {
            try {
                JSONObject cab = new JSONObject();
                cab.put("cabdet",obj.getCabDet());
                cab.put("campo",obj.getCampo());
                cab.put("coddoc",obj.getCodDoc());
                cab.put("ocultar",obj.isOcultar());

                // Uses the outer service's context rather than mContext for the session, server
                // and client.
                SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();
                String REST_url_DOC = Sesion.getInstance(context).getServerDocumentosRest() + "/actualizarCampoApkDir";

                HttpClient clt = new HttpClient( context, Servidor.getInstance(usuario.getCodSrvRel()),
                        usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(),89), "0", "G1","E1" );
                isSent = clt.generarDocumentoJson(REST_url_DOC, cab, false,  "");

                jsonStr = clt.getRpta();
                jsonRpta = new JSONObject(jsonStr);
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid); if (d1.isShowing()) { d1.dismiss(); }
            callBack.send(rptaService.getInstance(jsonRpta));
        }
    }


}
