/*
 * Fetches the TipVta value from the /tipcam endpoint of the session's general REST server while a
 * non-cancelable progress dialog is shown, then closes the dialog and passes the value to a
 * CallBackObject. onPreExecute shows the dialog, doInBackground fills tipCam, and onPostExecute
 * reads it on the UI thread. The callback therefore gets 0.0 when nothing could be read.
 */
package com.dravoza.sidigeerp.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.interfaces.CallBackObject;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONObject;

public class TipCamTask extends AsyncTask<Void,Void,Void> {
    /**
     * Starts at 0.00 and keeps that value unless a response is parsed.
     */
    private Double tipCam = 0.00;
    private Context mContext;
    private ProgressDialog dialog;
    private CallBackObject callBackObject;
    private String jsonStr;
    private boolean isjson;

    public TipCamTask(Context context, CallBackObject callback) {
            mContext = context;
        this.callBackObject = callback;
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
        protected Void doInBackground(Void... params) {
        try {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // Built from the session user, with the stored password passed through
            // Tools.Desencript and the server taken from the user's related server code.
            HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String url = Sesion.getInstance(mContext).getServerGeneralRest() + "/tipcam";
            String jsonStr = sh.fetchV2(url, "");
            // A null response leaves tipCam at 0.00. A JSON error or a missing TipVta key throws,
            // and the catch absorbs it with the same result.
            if (jsonStr != null) {
                JSONObject jsObj = new JSONObject(jsonStr);

                tipCam = BOUtil.null2Double(jsObj.get("TipVta").toString());
                // A parsed zero is replaced, so "0" becomes 0.0 and then 1.00, and a read value of
                // 0.0 is never passed on.
                if (tipCam == 0.00){
                    tipCam = 1.00;
                }
            }
        } catch (Exception ex) {

        }
        return null;
    }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog is closed only if it is still showing, and the callback receives tipCam
            // whether or not the fetch succeeded.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            callBackObject.click(tipCam);
        }
}
