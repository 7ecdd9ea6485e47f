/*
 * Fetches one article from the server in the background and hands it to a callback on the UI
 * thread. The constructor stores the article and sub-warehouse codes and the callback.
 * doInBackground builds an HttpClient from the session user's server and credentials, posts the
 * request and maps each entry of the response's tabdoc array into an Articulos object.
 * onPostExecute then passes the resulting article, which can be null, to
 * ArticuloTaskEvent.exportar.
 */
package com.dravoza.sidigeerp.component;

import android.content.Context;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ObtenerArticuloTask extends AsyncTask<String, Integer, Boolean> {


    private Context context;
    private String codSubAlm = "";
    private String codArt = "";
    private String codDoc = "";

    /**
     * Holds the last parsed entry; it stays null when the response is empty, fails to parse before
     * the first entry or has an empty tabdoc array.
     */
    private Articulos articulo = null;
    private ArticuloTaskEvent eventoTask;

    /**
     * exportar is called from onPostExecute, so it runs on the UI thread.
     */
    public interface ArticuloTaskEvent {
        void exportar(Articulos articulo);
    }

    /**
     * doInBackground takes its inputs from these fields, not from the arguments given to execute.
     */
    public ObtenerArticuloTask(Context context, String codDoc, String codSubAlm, String codArt, ArticuloTaskEvent eventoTask ) {
        this.context = context;
        this.codDoc = codDoc;
        this.codSubAlm = codSubAlm;
        this.codArt = codArt;
        this.eventoTask = eventoTask;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // j stays an empty object; its string form is sent as the body, while codArt, codSubAlm
        // and "1" are passed as separate arguments to postArticulos.
        JSONObject j = new JSONObject();
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        // The endpoint name is appended to the article service base path held in the session.
        String url = Sesion.getInstance(context).getArticuloMntRest()+"obtenerarticulos";
        // The server is chosen from the user's CodSrvRel, and the stored password is passed
        // through Tools.Desencript before use.
        HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
        sh.postArticulos(url, j.toString(), codArt, codSubAlm, "1");
        String jsonStr = sh.getRpta();
        System.out.println("#######################################################################");
        System.out.println("#######################################################################");
        System.out.println("#######################################################################");
        System.out.println("#######################################################################");
        System.out.println(j.toString());
        System.out.println(jsonStr.toString());
        System.out.println("#######################################################################");
        System.out.println("#######################################################################");
        System.out.println("#######################################################################");
        System.out.println("#######################################################################");
        // Parsing is skipped for a null or empty response, leaving articulo null.
        if (jsonStr != null && jsonStr.length() > 0) {
            try {
                JSONObject rpta = new JSONObject(jsonStr);
                JSONArray tabDocs = rpta.getJSONArray("tabdoc");
                // Each entry creates a new Articulos and replaces the previous one, so with three
                // entries the callback receives the one at index 2.
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    articulo = new Articulos();

                    articulo.setxTipAlm(BOUtil.getJsonKey2String(c, "xTipAlm"));
                    articulo.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                    articulo.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
                    articulo.setCodRec(BOUtil.getJsonKey2String(c, "CodRec"));
                    articulo.setCodArtAnt2(BOUtil.getJsonKey2String(c, "CodArtAnt2"));
                    articulo.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
                    articulo.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
                    // getString throws JSONException when CosRep is absent; the catch then ends
                    // parsing, leaving articulo as that entry's object with only the fields set
                    // above this line.
                    articulo.setCosRep(c.getString("CosRep"));
                    articulo.setPreCos(BOUtil.getJsonKey2String(c, "PreCos"));
                    articulo.setCodOpe(BOUtil.getJsonKey2String(c, "CodOpe"));
                    articulo.setDesOpe(BOUtil.getJsonKey2String(c, "DesOpe"));
                    articulo.setTieEstMin(BOUtil.getJsonKey2String(c, "TieEstMin"));
                    articulo.setTieEstMinOpe(BOUtil.getJsonKey2String(c, "TieEstMinOpe"));
                    articulo.setTieMueMin(BOUtil.getJsonKey2String(c, "TieMueMin"));
                    articulo.setCodMaq(BOUtil.getJsonKey2String(c, "CodMaq"));
                    articulo.setTipMaq(BOUtil.getJsonKey2String(c, "TipMaq"));
                    articulo.setPreVtaMin(BOUtil.getJsonKey2String(c, "PreVtaMin"));
                    articulo.setPreCosMin(BOUtil.getJsonKey2String(c, "PreCosMin"));
                    articulo.setCanPaq(BOUtil.getJsonKey2String(c, "CanPaq"));
                    articulo.setCodSec(BOUtil.getJsonKey2String(c, "CodSec"));
                    articulo.setNomSec(BOUtil.getJsonKey2String(c, "NomSec"));
                    articulo.setMulti(BOUtil.getJsonKey2String(c, "Multi"));
                    articulo.setFecIni(BOUtil.getJsonKey2String(c, "FecIni"));
                    articulo.setFecFin(BOUtil.getJsonKey2String(c, "FecFin"));
                    articulo.setNomSubArt01(BOUtil.getJsonKey2String(c, "NomSubArt01"));
                    articulo.setNomSubArt02(BOUtil.getJsonKey2String(c, "NomSubArt02"));
                    articulo.setNomSubArt03(BOUtil.getJsonKey2String(c, "NomSubArt03"));
                    articulo.setNomSubArt04(BOUtil.getJsonKey2String(c, "NomSubArt04"));
                    articulo.setNomSubArt05(BOUtil.getJsonKey2String(c, "NomSubArt05"));
                    articulo.setV01(BOUtil.getJsonKey2String(c, "V01"));
                    articulo.setDsc01(BOUtil.getJsonKey2String(c, "Dsc01"));
                    // Numeric amounts, prices and stock are read as doubles through
                    // getJsonKey2Double; the remaining fields are kept as strings.
                    articulo.setImp01(BOUtil.getJsonKey2Double(c, "Imp01"));
                    articulo.setPreVta(BOUtil.getJsonKey2Double(c, "PreVta"));
                    articulo.setPrecMe(BOUtil.getJsonKey2Double(c, "PrecMe"));
                    articulo.setPrecMn(BOUtil.getJsonKey2Double(c, "PrecMn"));
                    articulo.setTotPrecMN(BOUtil.getJsonKey2Double(c, "TotPrecMN"));
                    articulo.setTotPrecMN2(BOUtil.getJsonKey2Double(c, "TotPrecMN2"));
                    articulo.setStkTot(BOUtil.getJsonKey2Double(c, "StkTot"));
                    articulo.setValStk(BOUtil.getJsonKey2String(c, "ValStk"));

                    articulo.setxSubArt01(BOUtil.getJsonKey2String(c, "xSubArt01"));
                    articulo.setxSubArt02(BOUtil.getJsonKey2String(c, "xSubArt02"));
                    articulo.setxSubArt03(BOUtil.getJsonKey2String(c, "xSubArt03"));
                    articulo.setxSubArt04(BOUtil.getJsonKey2String(c, "xSubArt04"));
                    articulo.setxSubArt05(BOUtil.getJsonKey2String(c, "xSubArt05"));
                    articulo.setxSubArt06(BOUtil.getJsonKey2String(c, "xSubArt06"));
                    articulo.setxSubArt07(BOUtil.getJsonKey2String(c, "xSubArt07"));
                    articulo.setxSubArt08(BOUtil.getJsonKey2String(c, "xSubArt08"));
                    articulo.setxSubArt09(BOUtil.getJsonKey2String(c, "xSubArt09"));
                    articulo.setxSubArt10(BOUtil.getJsonKey2String(c, "xSubArt10"));

                    // The first five of these read the same NomSubArt keys as the setters above;
                    // keys 06 to 10 are read only here.
                    articulo.setsNomSubArt01(BOUtil.getJsonKey2String(c, "NomSubArt01"));
                    articulo.setsNomSubArt02(BOUtil.getJsonKey2String(c, "NomSubArt02"));
                    articulo.setsNomSubArt03(BOUtil.getJsonKey2String(c, "NomSubArt03"));
                    articulo.setsNomSubArt04(BOUtil.getJsonKey2String(c, "NomSubArt04"));
                    articulo.setsNomSubArt05(BOUtil.getJsonKey2String(c, "NomSubArt05"));
                    articulo.setsNomSubArt06(BOUtil.getJsonKey2String(c, "NomSubArt06"));
                    articulo.setsNomSubArt07(BOUtil.getJsonKey2String(c, "NomSubArt07"));
                    articulo.setsNomSubArt08(BOUtil.getJsonKey2String(c, "NomSubArt08"));
                    articulo.setsNomSubArt09(BOUtil.getJsonKey2String(c, "NomSubArt09"));
                    articulo.setsNomSubArt10(BOUtil.getJsonKey2String(c, "NomSubArt10"));

                    // The Pri_CadB64 text is stored as received, without decoding.
                    articulo.setsBase64(BOUtil.getJsonKey2String(c, "Pri_CadB64"));

                    BOUtil.isBoolTabDoc(BOUtil.getJsonKey2String(c, "FlaValUbi"));

                    String sCodRec = BOUtil.getJsonKey2String(c, "CodRec");
                    sCodRec.length();
                }
            } catch (JSONException e) {
            }
        }
        // The Boolean result is not used; onPostExecute relies only on articulo.
        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {

        // Runs on the UI thread and may pass null when nothing was parsed.
        eventoTask.exportar(articulo);
    }

}
