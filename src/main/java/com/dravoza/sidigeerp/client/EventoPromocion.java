/*
 * Posts a "new event" record for a document header to the documents REST server in the background
 * and passes the parsed reply to a callback. newEvent builds the JSON body from the MovCab, the
 * promotion config and fixed defaults. It authenticates with the session user's related server and
 * credentials, and it keeps the reply only when postPaquetes reports success. onPostExecute closes
 * the progress dialog and always calls back. rpta is null when the post fails or a JSONException
 * is thrown.
 */
package com.dravoza.sidigeerp.client;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventoPromocion extends AsyncTask<Void, Void, Void> {

    private Context context;
    private OnSuccessWS onSuccessWS;
    private ProgressDialog dialog;
    private MovCab cab;
    private Maetabdet cfgPromo;
    /**
     * Null unless postPaquetes returned true and the reply parsed as a JSON object.
     */
    private JSONObject rpta;

    public EventoPromocion(Context context, MovCab cab, Maetabdet cfgPromo, OnSuccessWS onSuccessWS) {
        this.context = context;
        this.cab = cab;
        this.cfgPromo = cfgPromo;
        this.onSuccessWS = onSuccessWS;
        dialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Procesando ...");
        dialog.show();
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            newEvent();
        } catch (JSONException e) {

        }
        return null;
    }

    private void newEvent() throws JSONException {
        // The current device time is formatted as local date-time text and then passed through
        // BOUtil.quitarPuntoFecha before being stored as FecCrea.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date fecha = new Date();

        JSONObject j = new JSONObject();

        // "Num" is sent as an array of nine zeros.
        JSONArray jarray = new JSONArray();
        jarray.put(0);
        jarray.put(0);
        jarray.put(0);
        jarray.put(0);
        jarray.put(0);
        jarray.put(0);
        jarray.put(0);
        jarray.put(0);
        jarray.put(0);

        j.put("Num", jarray);
        j.put("FlaConHor", "true");
        j.put("CodEmp", "E1");
        j.put("CodDoc", cab.getCodDoc());
        j.put("NumDoc", cab.getNumDoc());
        // The event type joins the document code with the promotion config's DesAux2. For example,
        // code "PE" and DesAux2 "01" give "PE01".
        j.put("TipEve", cab.getCodDoc() + cfgPromo.getDesAux2());
        j.put("CodAne", cab.getCodAne());
        j.put("DesHis", "");
        j.put("MemHis", "");
        j.put("FecCrea", BOUtil.quitarPuntoFecha(dateFormat.format(fecha)));
        j.put("Mod2", "");

        // A nested "adicional" object carrying fixed zero values for location, priority, state,
        // detail state and progress.
        JSONObject adicional = new JSONObject();
        adicional.put("NumLoc", 0);
        adicional.put("xTipPri", "0");
        adicional.put("xTipEst", "0");
        adicional.put("xTipEstDet", "0");
        adicional.put("PorAva", "0");
        j.put("adicional", adicional);

        SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();
        // The server is chosen by the user's CodSrvRel. The stored password goes through
        // Tools.Desencript with 89 before it is used as a credential.
        HttpClient client = new HttpClient(context, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0");
        String urlEvent = Sesion.getInstance(context).getServerDocumentosRest() + "/newevent";
        // The reply is parsed only when the post succeeds. A reply that is not a JSON object
        // throws JSONException and leaves rpta null.
        if (client.postPaquetes(urlEvent, j.toString())) {
            rpta = new JSONObject(client.getRpta());
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (dialog.isShowing()) dialog.dismiss();
        // The callback runs on the UI thread after the dialog closes, even when rpta is null.
        onSuccessWS.response(rpta);
    }

    public interface OnSuccessWS {
        void response(JSONObject rpta);
    }
}
