/*
 * Imports one server master table, whose code is read from the session, into the local detail
 * table on a background thread, then reports the outcome to a listener. doInBackground reads the
 * table code and calls ImportMaeTabDet with filter "A". ImportMaeTabDet fetches the JSON with the
 * session user's credentials, maps each lstDetalle entry to a Maetabdet and hands the whole list
 * to MaetabdetDAO.insert_del. The outcome text goes into msj on the worker thread, and
 * onPostExecute reads it on the UI thread before calling one MaeTabEvent method. castSoapProperty
 * is a separate helper that turns a ksoap2 property into text.
 */
package com.dravoza.sidigeerp.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MaeTabTask extends AsyncTask<String, Integer, Boolean> {
    private final Context context;
    /**
     * Written in doInBackground and passed to the listener in onPostExecute, which substitutes a
     * default text when it is null.
     */
    private String msj;
    /**
     * May be null, in which case the result is computed but nobody is told.
     */
    private MaeTabEvent maeTabEvent;

    public MaeTabTask(Context pContext, MaeTabEvent pMaeTabEvent){
        context = pContext;
        this.maeTabEvent = pMaeTabEvent;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        String maestroImp;
        boolean resul = false;

        maestroImp = Sesion.getInstance(context).getMaeTabApk();
        String sMsj="";
        //importar maestros desde el servidor
        if (!"".equals(maestroImp)) {
            resul = ImportMaeTabDet(maestroImp, "A", sMsj);
        }

        if(resul) {
            msj = "Se migro correctamente información desde el servidor";
            return true;
        }else{
            msj = "No se pudo migrar toda la información desde el servidor";
        }
        return false;
    }

    /**
     * Gives false for a null or empty response, for any JSONException and for an SQLException from
     * the DAO write. org.json getters throw on absent keys, so a missing "maestro" or "lstDetalle"
     * key also ends here as false.
     */
    protected boolean ImportMaeTabDet(String codTab, String codFil, String sMsj){
        boolean resul = false;
        Maetabdet maetab;
        List<Maetabdet> lmaeTabDet = new ArrayList<>();

        String urlMtab = Sesion.getInstance(context).getMaetab();

        UsuarioDAO usuarioDAO = UsuarioDAO.getInstance(context);
        SiMaeUsu user = usuarioDAO.getSesionUsuario();

        // The stored password goes through Tools.Desencript before the client is built, and the
        // server is looked up from the user's related server code.
        HttpClient wsC = new HttpClient(context, Servidor.getInstance(user.getCodSrvRel()), user.getCodUsu(), Tools.Desencript(user.getPasUsu(), 89), "0");

        String jsonStrMtab = wsC.fetchMaetab(urlMtab, codTab, codFil);
        if (jsonStrMtab != null && jsonStrMtab.length()>0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStrMtab);

                JSONObject jsMaestro = jsonObj.getJSONObject("maestro");
                JSONArray JsDetalle = null;
                if (jsMaestro != null) {
                    JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                }
                // An empty array still reaches resul = true below, so insert_del is called with an
                // empty list for this codTab and codFil.
                if(JsDetalle != null && JsDetalle.length()>0) {
                    for (int i = 0; i < JsDetalle.length(); i++) {
                        JSONObject c = JsDetalle.getJSONObject(i);

                        maetab = new Maetabdet();
                        // codTab and codFil come from the arguments, not from the JSON, so every
                        // row carries the requested keys.
                        maetab.setCodTab(codTab);
                        maetab.setCodFil(codFil);
                        maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                        maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                        maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                        maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                        maetab.setDesAux2(BOUtil.getJsonKey2String(c, "desAux2"));
                        maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                        maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                        maetab.setCta01(BOUtil.getJsonKey2String(c, "cta01"));
                        maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                        maetab.setActivo(BOUtil.getJsonKey2String(c, "activo"));
                        // This reads "numEntDe" as MaeTabTaskV2 does; JSON keys are
                        // case-sensitive.
                        maetab.setNumEntDe(BOUtil.getJsonKey2Int(c, "numEntDe"));

                        // Rows are only collected here, so a JSONException partway through the
                        // array means insert_del is never reached and nothing is stored.
                        lmaeTabDet.add(maetab);
                    }
                }

                // Set before the write so that, once parsing has succeeded, only an SQLException
                // can turn the result into failure.
                resul = true;
                try {
                    MaetabdetDAO.getInstance(context).insert_del(lmaeTabDet, codTab, codFil);
                } catch (SQLException e) {
                    e.printStackTrace();
                    resul = false;
                }
            } catch (final JSONException e) {
            }
        }
        return resul;
    }

    @Override
    protected void onPostExecute(final Boolean success) {
        // Runs on the UI thread after doInBackground. Success calls importar and failure calls
        // error, each with msj or a default text when msj is null.
        if (success) {
            if (maeTabEvent != null) {
                maeTabEvent.importar((msj != null) ? msj :"Información importada");
            }
        } else {
            if (maeTabEvent != null) {
                maeTabEvent.error((msj != null) ? msj :"Error al importar la información");
            }
        }
    }

    /**
     * Returns the named property as text. A PropertyInfo gives its value's toString, a
     * SoapPrimitive or SoapObject gives its own toString, any other non-null object goes through
     * String.valueOf, and null gives "".
     */
    public String castSoapProperty(SoapObject obj,String param){
        String valor= "";
        Object p;
        try {
            p = obj.getProperty(param);
            if (p instanceof PropertyInfo) {
                valor = ((PropertyInfo) p).getValue().toString();
            } else if (p instanceof SoapPrimitive) {
                valor = ((SoapPrimitive) p).toString();
            } else if (p instanceof SoapObject) {
                valor = ((SoapObject) p).toString();
            } else if(p!=null) {
                valor = String.valueOf(p);
            } else {
                valor = "";
            }

            // The check is case-insensitive, so "anyType{}" lowercases to "anytype{}", matches and
            // is returned as "".
            if (valor == null) {
                valor = "";
            } else if (valor.toLowerCase().contains("anytype")) {
                valor = "";
            }

        } catch(Exception ex) {

        }
        // Any exception, such as a PropertyInfo whose value is null, returns whatever valor held
        // at that point; that is "" when the failure came before the first assignment.
        return valor;
    }


    /**
     * Outcome listener. For each run of the task, exactly one of the two methods is called on the
     * UI thread, and only when the listener is not null.
     */
    public interface MaeTabEvent{
        void importar(String mensaje);
        void error(String mensaje);
    }

}
