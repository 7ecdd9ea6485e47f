/*
 * Imports the master table detail rows for a table code and filter chosen by the caller from the
 * server into the local database on a background thread, then reports to a listener. The
 * constructor fixes codTab and codFil, and doInBackground passes them to ImportMaeTabDet. That
 * method fetches JSON with the session user's credentials, maps every lstDetalle entry into a
 * Maetabdet and hands the full list to MaetabdetDAO.insert_del. doInBackground leaves an outcome
 * text in msj, and onPostExecute passes it to one MaeTabEvent method on the UI thread.
 * castSoapProperty is a separate helper that converts a ksoap2 property to text.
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

public class MaeTabTaskV2 extends AsyncTask<String, Integer, Boolean> {
    private final Context context;
    /**
     * Set on the worker thread and read in onPostExecute; when it is null, a default text is sent
     * instead.
     */
    private String msj;
    /**
     * May be null, in which case the import still runs but no callback is made.
     */
    private MaeTabEvent maeTabEvent;
    /**
     * Fixed at construction. These are the request parameters sent to the server and also the keys
     * stamped on every stored row.
     */
    private String codTab;
    private String codFil;

    public MaeTabTaskV2(Context pContext, String codTab, String codFil, MaeTabEvent pMaeTabEvent){
        context = pContext;
        this.codTab = codTab;
        this.codFil = codFil;
        this.maeTabEvent = pMaeTabEvent;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        boolean resul;

        String sMsj="";
        //importar maestros desde el servidor
        resul = ImportMaeTabDet(codTab, codFil, sMsj);

        if(resul) {
            msj = "Se migro correctamente información desde el servidor";
            return true;
        }else{
            msj = "No se pudo migrar toda la información desde el servidor";
        }
        return false;
    }

    /**
     * Returns true only when the response is non-empty, parses as JSON and the DAO write raises no
     * SQLException. A null or empty response skips parsing entirely and returns false.
     */
    protected boolean ImportMaeTabDet(String codTab, String codFil, String sMsj){
        boolean resul = false;
        Maetabdet maetab;
        List<Maetabdet> lmaeTabDet = new ArrayList<>();

        String urlMtab = Sesion.getInstance(context).getMaetab();

        UsuarioDAO usuarioDAO = UsuarioDAO.getInstance(context);
        SiMaeUsu user = usuarioDAO.getSesionUsuario();

        // Credentials come from the session user, with the stored password passed through
        // Tools.Desencript, and the server is resolved from the user's related server code.
        HttpClient wsC = new HttpClient(context, Servidor.getInstance(user.getCodSrvRel()), user.getCodUsu(), Tools.Desencript(user.getPasUsu(), 89), "0");

        // The endpoint URL is read from the session, and the table code and filter are sent with
        // the request.
        String jsonStrMtab = wsC.fetchMaetab(urlMtab, codTab, codFil);
        if (jsonStrMtab != null && jsonStrMtab.length()>0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStrMtab);

                // org.json throws JSONException when "maestro" or "lstDetalle" is absent; the
                // catch below absorbs it and the method returns false.
                JSONObject jsMaestro = jsonObj.getJSONObject("maestro");
                JSONArray JsDetalle = null;
                if (jsMaestro != null) {
                    JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                }
                // An empty array skips the loop but still reaches resul = true, so insert_del
                // receives an empty list for this codTab and codFil.
                if(JsDetalle != null && JsDetalle.length()>0) {
                    for (int i = 0; i < JsDetalle.length(); i++) {
                        JSONObject c = JsDetalle.getJSONObject(i);

                        maetab = new Maetabdet();
                        // Keys come from the arguments rather than the JSON, so every row of one
                        // call shares codTab and codFil.
                        maetab.setCodTab(codTab);
                        maetab.setCodFil(codFil);
                        maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                        maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                        maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                        maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                        maetab.setDesAux2(BOUtil.getJsonKey2String(c, "desAux2"));
                        // The four num fields are read with getJsonKey2Int and the others with
                        // getJsonKey2String; BOUtil decides what is returned for a missing or null
                        // key.
                        maetab.setNumEntDe(BOUtil.getJsonKey2Int(c, "numEntDe"));
                        maetab.setNumEntHa(BOUtil.getJsonKey2Int(c, "numEntHa"));
                        maetab.setNumDecDe(BOUtil.getJsonKey2Int(c, "numDecDe"));
                        maetab.setNumDecHa(BOUtil.getJsonKey2Int(c, "numDecHa"));
                        maetab.setCta01(BOUtil.getJsonKey2String(c, "cta01"));
                        maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                        maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                        maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                        maetab.setParam3(BOUtil.getJsonKey2String(c, "param3"));
                        maetab.setModCmp(BOUtil.getJsonKey2String(c, "modCmp"));
                        maetab.setImpCmp(BOUtil.getJsonKey2String(c, "impCmp"));
                        maetab.setFiltro(BOUtil.getJsonKey2String(c, "filtro"));
                        maetab.setImpDet(BOUtil.getJsonKey2String(c, "impDet"));
                        maetab.setBackColor(BOUtil.getJsonKey2String(c, "backColor"));
                        maetab.setForeColor(BOUtil.getJsonKey2String(c, "foreColor"));
                        maetab.setTipEve(BOUtil.getJsonKey2String(c, "tipEve"));
                        maetab.setSortAsc(BOUtil.getJsonKey2String(c, "sortAsc"));
                        maetab.setEnvExc(BOUtil.getJsonKey2String(c, "envExc"));
                        maetab.setAgrReg(BOUtil.getJsonKey2String(c, "agrReg"));
                        maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                        maetab.setTitCol(BOUtil.getJsonKey2String(c, "titCol"));
                        maetab.setEscCfg(BOUtil.getJsonKey2String(c, "escCfg"));
                        maetab.setEnvExcFil(BOUtil.getJsonKey2String(c, "envExcFil"));
                        maetab.setFilOpc01(BOUtil.getJsonKey2String(c, "filOpc01"));
                        maetab.setActivo(BOUtil.getJsonKey2String(c, "activo"));

                        // Rows are kept in response order, and nothing is written until the whole
                        // array is mapped, so a JSONException on any element leaves the database
                        // untouched.
                        lmaeTabDet.add(maetab);
                    }
                }

                // Set before the write so that, after a successful parse, only an SQLException
                // from insert_del yields false.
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
        // Runs on the UI thread. A true result calls importar and a false one calls error, each
        // with msj or a default text.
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
     * Converts the named property to text: PropertyInfo by its value, SoapPrimitive and SoapObject
     * by toString, other objects by String.valueOf, and null to "".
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

            // Lowercasing makes the match case-insensitive: "anyType{}" becomes "anytype{}",
            // matches, and "" is returned.
            if (valor == null) {
                valor = "";
            } else if (valor.toLowerCase().contains("anytype")) {
                valor = "";
            }

        } catch(Exception ex) {

        }
        // On any exception, the value held so far is returned; it is "" if getProperty itself
        // failed.
        return valor;
    }

    /**
     * For each run, exactly one method is called on the UI thread, and only when the listener is
     * not null.
     */
    public interface MaeTabEvent{
        void importar(String mensaje);
        void error(String mensaje);
    }

}
