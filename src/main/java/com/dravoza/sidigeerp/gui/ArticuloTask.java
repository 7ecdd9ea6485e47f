/*
 * Looks up one article through the article REST service on a background thread and hands the
 * filled Articulos, or an error text, to an ArticuloEvent callback. Once the task is executed,
 * doInBackground runs ExportData and then ExportarDocumentoRest, which calls obtenerArticuloWS for
 * the main article and again for each alternative listed by obtenerArticulosAlternativos.
 * obtenerArticuloWS reads document field settings that switch the optional lookups for images,
 * recipes, packages, promotions and tariffs, and posts the request. It then matches the returned
 * rows, derives prices and ends in one of the tariff paths, where the standard path runs through
 * procesarTarifario. The buscar flags, isjson, jsonStr, sCodOpcArt and warning are instance state
 * shared across these calls and read by onPostExecute. obtenerUnidadesMedida and
 * obtenerAlmacenesArticulo are separate lookups that build their own client and do not touch that
 * state.
 */
package com.dravoza.sidigeerp.gui;

import android.content.Context;
import android.os.AsyncTask;

import com.dravoza.sidigeerp.bean.ArtUndMed;
import com.dravoza.sidigeerp.bean.ArticuloAlt;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.Paquetes;
import com.dravoza.sidigeerp.bean.Propiedad;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.SubAlm;
import com.dravoza.sidigeerp.bean.TarifarioArticulo;
import com.dravoza.sidigeerp.bean.UndMedCalc;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.ArtUndMedDAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.ArticuloService;
import com.dravoza.sidigeerp.services.DocumentService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The String parameters passed to execute are ignored; the Boolean result is the success flag
 * computed by ExportarDocumentoRest and chooses which callback onPostExecute calls.
 */
public class ArticuloTask extends AsyncTask<String, Integer, Boolean> {

    private Context context;
    /**
     * Callback invoked from onPostExecute on the UI thread, with either the finished article or
     * the error text.
     */
    private ArticuloEvent ArticuloEvent;
    /**
     * Document code used to read field settings through DocDAO, to pick the Cfg_PunVen_
     * configuration and as CodDoc in the tariff requests.
     */
    private String codDoc;
    /**
     * Annex code sent as FiltroB13 to the report-server tariff and as CodAne to both tariff
     * services.
     */
    private String sCodAne;
    private String sCodArt;
    /**
     * The value may hold several codes separated by ';'; only the first one is compared with a
     * row's CodSubAlm in the first matching check.
     */
    private String sCodSubAlm;
    /**
     * Chooses the price branch: false removes Imp01 from PreVta to get PreVtaInc, true adds Imp01
     * plus Imp02 and also fetches article properties.
     */
    private Boolean bSecIngRes;
    /**
     * Set by doInBackground to a fixed success or failure text; onPostExecute does not pass it to
     * the callback.
     */
    public String msj = "";
    public String msg_error = "";
    private String respuesta_json = "";
    /**
     * Holds the raw text of the latest obtenerarticulos response, or a message that replaces it on
     * parse failure or a missing movement type; passed to ArticuloEvent.error.
     */
    private String jsonStr = "";
    /**
     * The article delivered to the callback; assigned only by ExportarDocumentoRest, so it stays
     * null until the main lookup returns a match.
     */
    private Articulos articulo = null;
    private boolean local = false;
    /**
     * Success flag of the latest obtenerArticuloWS step; the tariff paths can turn it back to
     * false even after the article rows were parsed.
     */
    private boolean isjson = false;

    private boolean bUseTarRng = false; /*Indica si usara tarifarios por rango o no */
    private String xTipMon = "";
    /**
     * Total quantity for range pricing; only read when bUseTarRng is true and the value is above
     * zero.
     */
    private Double iCanTot = new Double(0);
    /**
     * Document date, sent as FecTar and passed to the tariff range lookup.
     */
    private String sFecDoc = "";
    private String xTipMov = ""; /*Solo cuando se usaran Tarifarios estandar */

    public boolean leerPaquete = false;
    /**
     * Option code handed to the callback; obtenerArticuloWS rebuilds it on each call and the
     * tariff paths append "|" plus a code, for example "ART" becomes "ART|T|TARIF" when both
     * tariff paths run.
     */
    public String sCodOpcArt = "";

    /**
     * Only the last missing TamLot or IdUbi message is kept, because each one overwrites the field
     * instead of appending.
     */
    private String warning = "";
    private String currentTask;

    /**
     * When true, the package list of a FlaValUbi article is left empty, though the F9 package list
     * is still fetched.
     */
    public boolean edicionDocumento = false;

    //Variables para bloquear busquedas adicionales (Imagen, Recetas, Paquetes,Promocion )
    public boolean buscarImagen = true;
    public boolean buscarReceta = true;
    public boolean buscarPaquetes = true;
    public boolean buscarPromociones = true;
    public boolean buscarTarifarios = true;
    public boolean buscarContactoItem = true;
    /**
     * Turned on when the UtiPreCos_PreVta header field is visible and editable; it makes
     * obtenerArticuloWS call articulo.UtiPreCos_PreVta after parsing.
     */
    public boolean bUtiPreCos_PreVta = false;
    /**
     * Turned on by the BUSARTTARAPK header field; it routes tariff handling to procesarTarifario,
     * which needs xTipMov to be set.
     */
    public boolean bUsarTarifarioEstandar = false;
    // Buscar los articulos alternativos
    public boolean buscarArticulosAternativos = false;

    /**
     * This constructor leaves bUseTarRng false and iCanTot at zero, so the range tariff request in
     * obtenerArticuloWS is never made.
     */
    public ArticuloTask(Context context, String codDoc, String sCodAne, String sCodArt, String sCodSubAlm, Boolean bSecIngRes, String sFecDoc, String xTipMon, ArticuloEvent ArticuloEvent) {
        this.context = context;
        this.codDoc = codDoc;
        this.sCodAne = sCodAne;
        this.sCodArt = sCodArt;
        this.sCodSubAlm = sCodSubAlm;
        this.bSecIngRes = bSecIngRes;
        this.sFecDoc = sFecDoc;
        this.xTipMon = xTipMon;
        this.ArticuloEvent = ArticuloEvent;
    }

    /**
     * Enables range pricing through bUseTarRng and iCanTot; codDoc is taken from the second
     * argument.
     */
    public ArticuloTask(Context context, String codDoc, String sCodAne, String sCodArt, String sCodSubAlm, Boolean bSecIngRes,
                        boolean bUseTarRng, String sCodDoc, String xTipMon, Double iCanTot, String sFecDoc,
                        ArticuloEvent ArticuloEvent) {
        this.context = context;
        this.codDoc = codDoc;
        this.sCodAne = sCodAne;
        this.sCodArt = sCodArt;
        this.sCodSubAlm = sCodSubAlm;
        this.bSecIngRes = bSecIngRes;
        this.ArticuloEvent = ArticuloEvent;
        this.bUseTarRng = bUseTarRng;
        this.xTipMon = xTipMon;
        this.iCanTot = iCanTot;
        this.sFecDoc = sFecDoc;
    }

    /*
        Desactiva las consultas adicionales, se usa al buscar los articulos alternativos
         */
    public void bloquearConsultasAdicionales() {
        // obtenerArticuloWS only ever turns the buscar flags off, so once this runs they stay
        // false for the rest of the task, which keeps alternatives free of extra requests.
        this.buscarImagen = false;
        this.buscarReceta = false;
        this.buscarPaquetes = false;
        this.buscarPromociones = false;
        this.buscarTarifarios = false;
        this.buscarContactoItem = false;
        this.bUsarTarifarioEstandar = false;
        this.buscarArticulosAternativos = false;
    }


    /**
     * Must be set before execution when BUSARTTARAPK enables the standard tariff; an empty value
     * makes obtenerArticuloWS return null with a message for the error callback.
     */
    public void setxTipMov(String xTipMov) {
        this.xTipMov = xTipMov;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }


    /**
     * Runs off the UI thread; the returned value reaches onPostExecute unchanged, true on success
     * and false on failure.
     */
    @Override
    protected Boolean doInBackground(String... strings) {
        boolean error = ExportData();
        if (error == false) {
            msj = "Ocurrio un error.";
            return false;
        } else {
            msj = "Se exportó correctamente información hacia el servidor";
            return true;
        }
    }


    /**
     * Passes through the result of ExportarDocumentoRest, so a false there becomes a false task
     * result.
     */
    protected boolean ExportData() {
        boolean innerRes = true;
        if (ExportarDocumentoRest() == false) {
            return false;
        }
        return innerRes;
    }

    /**
     * Returns false only for a field that exists and is both visible and editable; a null field or
     * any other combination returns true. Callers read false as the switch, for example a visible
     * and editable BLORECETAAPK turns off recipe lookups.
     */
    private boolean evaludarCampo(Campos c) {
        boolean rs = true;
        if (c == null) {

        } else if (c.isVisual() && c.isEditar()) {
            rs = false;
        }
        return rs;
    }

    /**
     * Returns isjson as left by the main article's obtenerArticuloWS call; the alternatives'
     * outcome does not decide success.
     */
    protected boolean ExportarDocumentoRest() {
        // Only the main article is read with buscarCampos true, so the document field settings are
        // evaluated once, before any alternative is fetched.
        Articulos ar = this.obtenerArticuloWS(true, sCodSubAlm, sCodArt, true);
        if (ar != null) {
            articulo = ar;
            // Saved because each alternative lookup rewrites isjson; it is restored after the loop
            // so only the main article decides the result.
            boolean isjsonPrincipal = isjson;

            this.buscarArticulosAternativos = true; /* Permitir que se busquen  articulos alternativos*/
            // Uses the warehouse code returned in the matched row rather than the requested one,
            // so the alternatives request matches the stored article.
            List<ArticuloAlt> lstAlternativos = obtenerArticulosAlternativos(ar.getCodSubAlm(), articulo.getCodArt());
            List<Articulos> lstArticulosAlt = new ArrayList<>();
            Articulos a;
            ArticuloAlt alt;

            // Each alternative is read with buscarCampos false, so the flags cleared here stay
            // cleared and no image, recipe, package, promotion or tariff lookups run for it. An
            // alternative not matched in the response is left out.
            for (int i = 0; i < lstAlternativos.size(); i++) {
                alt = lstAlternativos.get(i);
                bloquearConsultasAdicionales();
                a = obtenerArticuloWS(false, alt.getCodSubAlmAlt(), alt.getCodArtAlt(), true);
                if (a != null) {
                    lstArticulosAlt.add(a);
                }
            }
            // The list is replaced on every run and is empty when no alternatives are returned or
            // none of them match.
            articulo.setLstArticulosAlt(lstArticulosAlt);
            isjson = isjsonPrincipal;

        }
        return isjson;
    }

    /**
     * Builds one Articulos from the obtenerarticulos response, or returns null. With buscarCampos
     * true it first reads the document field settings into the flags. It then resolves the option
     * code, posts the request, matches rows on warehouse and article code, fills fields and
     * prices, runs the optional lookups and ends in a tariff path. As side effects it sets isjson,
     * jsonStr and sCodOpcArt, and the flags it changes affect later calls.
     */
    public Articulos obtenerArticuloWS(boolean buscarCampos, String sCodSubAlm, String sCodArt, boolean filtrarActivo) {
        // This local shadows the field of the same name; only ExportarDocumentoRest copies the
        // return value into the field.
        Articulos articulo = null;
        String sParam1 = "";


        // Each setting read here can only clear a buscar flag or set bUtiPreCos_PreVta or
        // bUsarTarifarioEstandar; none is ever reset, so values from a previous call remain.
        if (buscarCampos == true) {
            Campos oReceta = DocDAO.getInstance(context).getCampo("E1", codDoc, "DET", "BLORECETAAPK");
            Campos oPaquetes = DocDAO.getInstance(context).getCampo("E1", codDoc, "DET", "BLOPAQUETESAPK");
            Campos oPromociones = DocDAO.getInstance(context).getCampo("E1", codDoc, "DET", "BLOPROMOAPK");
            Campos oTarifarios = DocDAO.getInstance(context).getCampo("E1", codDoc, "DET", "BLOTARIFARIOAPK");
            Campos oContactos = DocDAO.getInstance(context).getCampo("E1", codDoc, "DET", "BLOCONTACTOAPK");
            Campos oUtiPreCos_PreVta = DocDAO.getInstance(context).getCampo("E1", codDoc, "CAB", "UtiPreCos_PreVta");
            Campos oBusArtTar = DocDAO.getInstance(context).getCampo("E1", codDoc, "CAB", "BUSARTTARAPK");

            if (evaludarCampo(oReceta) == false) {
                this.buscarReceta = false;
            }

            if (evaludarCampo(oPaquetes) == false) {
                this.buscarPaquetes = false;
            }

            if (evaludarCampo(oPromociones) == false) {
                this.buscarPromociones = false;
            }

            if (evaludarCampo(oTarifarios) == false) {
                this.buscarTarifarios = false;
            }

            if (evaludarCampo(oContactos) == false) {
                this.buscarContactoItem = false;
            }

            // The test is the same as for the other fields, but here a visible and editable field
            // turns the behaviour on rather than off.
            if (evaludarCampo(oUtiPreCos_PreVta) == false) {
                this.bUtiPreCos_PreVta = true;
            }

            if (evaludarCampo(oBusArtTar) == false) {
                this.bUsarTarifarioEstandar = true;
            }
        }
        JSONObject jsonpost = new JSONObject();
        SiMaeUsu usuario = UsuarioDAO.getInstance(context).getSesionUsuario();
        // The global ARTICULO configuration is tried first; without it the user's MaeTabApk table
        // is searched for CodOpcMig/ARTICULO.
        Maetabdet mArticulo = MaetabdetDAO.getInstance(context).getCfgGlobal("ARTICULO");

        // In the fallback the option code is the first '|' segment of Param1, for example "ART|x"
        // gives "ART"; with the global entry it comes from DesAux1 instead.
        if (mArticulo == null) {

            mArticulo = MaetabdetDAO.getInstance(context).getCodigo1(usuario.getMaeTabApk(), "CodOpcMig", "ARTICULO", "A");
            sParam1 = mArticulo.getParam1();
            mArticulo.getParam2();
            String codOpcArticulo = sParam1.split("\\|")[0];
            sCodOpcArt = codOpcArticulo;


        } else {
            sParam1 = mArticulo.getParam1();
            String sParam2 = mArticulo.getParam2();
            String codOpcArticulo = mArticulo.getDesAux1();

            sCodOpcArt = codOpcArticulo;
            String sUtiTarPasCpa = BOUtil.null2blank(mArticulo.getDesAux2());
            if (sUtiTarPasCpa.equalsIgnoreCase("S")) {
            }
        }
        // Reset so success from an earlier call on this task cannot carry over when the response
        // is empty.
        isjson = false;

        // The tariff option is taken only when Param1 splits into exactly five parts, for example
        // "a|b|c|d|T" gives "T"; "a|b|c|d|" splits into four because trailing empty parts are
        // dropped, which leaves it empty and skips the report-server tariff.
        String[] sPro = sParam1.split("\\|");
        String sOpcTarif = ""; //Es el codigo de la opcion de tarifarios
        if (sPro.length == 5) {
            sOpcTarif = sPro[4];
        }
        String url = Sesion.getInstance(context).getArticuloMntRest() + "obtenerarticulos";

        JSONObject j = new JSONObject();
        String defaultTamLot = "1";

        try {
            // FlkAct "1" is added only when filtrarActivo is true, and every call in this class
            // passes true.
            j.put("CodSubAlm", sCodSubAlm);
            j.put("CodArt", sCodArt);
            if (filtrarActivo == true) {
                j.put("FlkAct", "1");
            } else {

            }
        } catch (JSONException ex) {

        }

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        String keyCodRec = "CodRec";
        // The client is built from the session user's server, user code and password decoded by
        // Tools.Desencript; the same client is reused below for the property and tariff requests
        // of this call.
        HttpClient httpClient = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

        String tipoCab = "CAB";

        httpClient.postArticulos(url, j.toString(), sCodArt, sCodSubAlm,"10");
        // Stored in the field so onPostExecute can pass the raw response to the error callback
        // when the task fails.
        jsonStr = httpClient.getRpta();

        // Prints the URL, the request body and the full raw response to standard output.
        System.out.println("########################################################");
        System.out.println("########################################################");
        System.out.println("############### obtenerarticulos #######################");
        System.out.println("########################################################");
        System.out.println("########################################################");
        System.out.println(url);
        System.out.println(j);
        System.out.println(jsonStr);
        System.out.println("########################################################");
        System.out.println("########################################################");
        System.out.println("########################################################");
        System.out.println("########################################################");
        System.out.println("########################################################");

        String key_tabla = "tabdoc";
        // A null or empty response skips parsing, so isjson stays false and the method goes on
        // with a null article.
        if (jsonStr != null && jsonStr.length() > 0) {
            try {

                JSONObject jsonObj = new JSONObject(jsonStr);
                // The rows must be under "tabdoc"; a missing key throws JSONException, which the
                // handler below turns into isjson false and an error message in jsonStr.
                JSONArray tabDocs = jsonObj.getJSONArray(key_tabla);
                JSONObject c;
                for (int i = 0; i < tabDocs.length(); i++) {
                    c = tabDocs.getJSONObject(i);
                    // Marks whether this row matches the request; only matching rows are copied
                    // into an article.
                    boolean flagCampos = true;

                    String keySub = "CodSubAlm";
                    // Only the first ';' segment is used here, for example "A01;A02" gives "A01".
                    String[] aCanAlm = sCodSubAlm.split(";");

                    String sCodSubAlmReal = aCanAlm[0];
                    if (BOUtil.getJsonKey2String(c, keySub).equalsIgnoreCase(sCodSubAlmReal)) {

                        keySub = "CodArt";

                        // With a blank warehouse code only the article code has to match, and it
                        // is read with getString, which throws when CodArt is missing. Otherwise
                        // both the article code and the full sCodSubAlm must equal the row values,
                        // ignoring case.
                        if (BOUtil.null2blank(sCodSubAlm).isEmpty()) {
                            if (sCodArt.equalsIgnoreCase(c.getString(keySub)) == true) {
                                // A new Articulos is created for each matching row, so if several
                                // rows match, the last one is returned.
                                articulo = new Articulos();
                                articulo.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                                articulo.setCodArt(BOUtil.getJsonKey2String(c, keySub));
                            } else {

                                flagCampos = false;
                            }
                        } else {
                            if (sCodArt.equalsIgnoreCase(BOUtil.getJsonKey2String(c, keySub)) == true
                                    && sCodSubAlm.equalsIgnoreCase(BOUtil.getJsonKey2String(c, "CodSubAlm"))) {
                                articulo = new Articulos();
                                articulo.setCodSubAlm(BOUtil.getJsonKey2String(c, "CodSubAlm"));
                                articulo.setCodArt(BOUtil.getJsonKey2String(c, keySub));
                            } else {
                                flagCampos = false;
                            }
                        }

                    } else {
                        flagCampos = false;
                    }
                    if (flagCampos == true) {
                        try {
                            // RngConPaq is optional; a missing or non-numeric value leaves the
                            // article's default untouched.
                            articulo.setRngConPaq(c.getInt("RngConPaq"));
                        }catch (Exception ex){

                        }
                        articulo.setxTipMon(BOUtil.getJsonKey2String(c, "xTipMon"));
                        articulo.setCodArtAnt2(BOUtil.getJsonKey2String(c, "CodArtAnt2"));
                        articulo.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
                        articulo.setxTipUni(BOUtil.getJsonKey2String(c, "xTipUni"));
                        articulo.setxTipUni_Des(BOUtil.getJsonKey2String(c, "xTipUni_Des"));
                        articulo.setTipGesAlm(BOUtil.getJsonKey2String(c, "TipGesAlm"));

                        articulo.setCodRec(BOUtil.getJsonKey2String(c, keyCodRec));
                        articulo.setV01(BOUtil.getJsonKey2String(c, "V01"));
                        articulo.setTipDesAdq(BOUtil.getJsonKey2String(c, "TipDesAdq"));
                        articulo.setCodSub01(BOUtil.getJsonKey2String(c, "CodSub01"));
                        articulo.setNomSubArt01(BOUtil.getJsonKey2String(c, "NomSubArt01"));
                        articulo.setCodSub02(BOUtil.getJsonKey2String(c, "CodSub02"));
                        articulo.setNomSubArt02(BOUtil.getJsonKey2String(c, "NomSubArt02"));
                        articulo.setCodSub03(BOUtil.getJsonKey2String(c, "CodSub03"));
                        articulo.setNomSubArt03(BOUtil.getJsonKey2String(c, "NomSubArt03"));
                        articulo.setCodSub04(BOUtil.getJsonKey2String(c, "CodSub04"));
                        articulo.setNomSubArt04(BOUtil.getJsonKey2String(c, "NomSubArt04"));
                        articulo.setCodSub05(BOUtil.getJsonKey2String(c, "CodSub05"));
                        articulo.setNomSubArt05(BOUtil.getJsonKey2String(c, "NomSubArt05"));
                        articulo.setCodSub06(BOUtil.getJsonKey2String(c, "CodSub06"));
                        articulo.setNomSubArt06(BOUtil.getJsonKey2String(c, "NomSubArt06"));
                        articulo.setCodSub07(BOUtil.getJsonKey2String(c, "CodSub07"));
                        articulo.setNomSubArt07(BOUtil.getJsonKey2String(c, "NomSubArt07"));
                        articulo.setCodSub08(BOUtil.getJsonKey2String(c, "CodSub08"));
                        articulo.setNomSubArt08(BOUtil.getJsonKey2String(c, "NomSubArt08"));
                        articulo.setCodSub09(BOUtil.getJsonKey2String(c, "CodSub09"));
                        articulo.setNomSubArt09(BOUtil.getJsonKey2String(c, "NomSubArt09"));
                        articulo.setCodSub10(BOUtil.getJsonKey2String(c, "CodSub10"));
                        articulo.setNomSubArt10(BOUtil.getJsonKey2String(c, "NomSubArt10"));
                        articulo.setCodSub11(BOUtil.getJsonKey2String(c, "CodSub11"));
                        articulo.setNomSubArt11(BOUtil.getJsonKey2String(c, "NomSubArt11"));
                        articulo.setCodSub12(BOUtil.getJsonKey2String(c, "CodSub12"));
                        articulo.setNomSubArt12(BOUtil.getJsonKey2String(c, "NomSubArt12"));
                        articulo.setCodSub13(BOUtil.getJsonKey2String(c, "CodSub13"));
                        articulo.setNomSubArt13(BOUtil.getJsonKey2String(c, "NomSubArt13"));
                        articulo.setCodSub14(BOUtil.getJsonKey2String(c, "CodSub14"));
                        articulo.setCodSub15(BOUtil.getJsonKey2String(c, "CodSub15"));
                        articulo.setCodSub16(BOUtil.getJsonKey2String(c, "CodSub16"));
                        articulo.setCodSub17(BOUtil.getJsonKey2String(c, "CodSub17"));
                        articulo.setCodSub18(BOUtil.getJsonKey2String(c, "CodSub18"));
                        articulo.setCodSub19(BOUtil.getJsonKey2String(c, "CodSub19"));
                        articulo.setCodSub20(BOUtil.getJsonKey2String(c, "CodSub20"));
                        articulo.setCodSub21(BOUtil.getJsonKey2String(c, "CodSub21"));
                        articulo.setCodSub22(BOUtil.getJsonKey2String(c, "CodSub22"));
                        articulo.setCodSub23(BOUtil.getJsonKey2String(c, "CodSub23"));
                        articulo.setCodSub24(BOUtil.getJsonKey2String(c, "CodSub24"));
                        articulo.setCodSub25(BOUtil.getJsonKey2String(c, "CodSub25"));
                        articulo.setCodSub26(BOUtil.getJsonKey2String(c, "CodSub26"));
                        articulo.setCodSub27(BOUtil.getJsonKey2String(c, "CodSub27"));
                        articulo.setCodSub28(BOUtil.getJsonKey2String(c, "CodSub28"));
                        articulo.setCodSub29(BOUtil.getJsonKey2String(c, "CodSub29"));
                        articulo.setCodSub30(BOUtil.getJsonKey2String(c, "CodSub30"));
                        articulo.setCodSub31(BOUtil.getJsonKey2String(c, "CodSub31"));
                        articulo.setCodSub32(BOUtil.getJsonKey2String(c, "CodSub32"));
                        articulo.setCodSub33(BOUtil.getJsonKey2String(c, "CodSub33"));
                        articulo.setCodSub34(BOUtil.getJsonKey2String(c, "CodSub34"));
                        articulo.setCodSub35(BOUtil.getJsonKey2String(c, "CodSub35"));
                        articulo.setCodSub36(BOUtil.getJsonKey2String(c, "CodSub36"));
                        articulo.setCodSub37(BOUtil.getJsonKey2String(c, "CodSub37"));
                        articulo.setCodSub38(BOUtil.getJsonKey2String(c, "CodSub38"));
                        articulo.setCodSub39(BOUtil.getJsonKey2String(c, "CodSub39"));
                        articulo.setCodSub40(BOUtil.getJsonKey2String(c, "CodSub40"));

                        articulo.setNomSubArt14(BOUtil.getJsonKey2String(c, "NomSubArt14"));
                        articulo.setNomSubArt15(BOUtil.getJsonKey2String(c, "NomSubArt15"));
                        articulo.setNomSubArt16(BOUtil.getJsonKey2String(c, "NomSubArt16"));
                        articulo.setNomSubArt17(BOUtil.getJsonKey2String(c, "NomSubArt17"));
                        articulo.setNomSubArt18(BOUtil.getJsonKey2String(c, "NomSubArt18"));
                        articulo.setNomSubArt19(BOUtil.getJsonKey2String(c, "NomSubArt19"));
                        articulo.setNomSubArt20(BOUtil.getJsonKey2String(c, "NomSubArt20"));
                        articulo.setNomSubArt21(BOUtil.getJsonKey2String(c, "NomSubArt21"));
                        articulo.setNomSubArt22(BOUtil.getJsonKey2String(c, "NomSubArt22"));
                        articulo.setNomSubArt23(BOUtil.getJsonKey2String(c, "NomSubArt23"));
                        articulo.setNomSubArt24(BOUtil.getJsonKey2String(c, "NomSubArt24"));
                        articulo.setNomSubArt25(BOUtil.getJsonKey2String(c, "NomSubArt25"));
                        articulo.setNomSubArt26(BOUtil.getJsonKey2String(c, "NomSubArt26"));
                        articulo.setNomSubArt27(BOUtil.getJsonKey2String(c, "NomSubArt27"));
                        articulo.setNomSubArt28(BOUtil.getJsonKey2String(c, "NomSubArt28"));
                        articulo.setNomSubArt29(BOUtil.getJsonKey2String(c, "NomSubArt29"));
                        articulo.setNomSubArt30(BOUtil.getJsonKey2String(c, "NomSubArt30"));
                        articulo.setNomSubArt31(BOUtil.getJsonKey2String(c, "NomSubArt31"));
                        articulo.setNomSubArt32(BOUtil.getJsonKey2String(c, "NomSubArt32"));
                        articulo.setNomSubArt33(BOUtil.getJsonKey2String(c, "NomSubArt33"));
                        articulo.setNomSubArt34(BOUtil.getJsonKey2String(c, "NomSubArt34"));
                        articulo.setNomSubArt35(BOUtil.getJsonKey2String(c, "NomSubArt35"));
                        articulo.setNomSubArt36(BOUtil.getJsonKey2String(c, "NomSubArt36"));
                        articulo.setNomSubArt37(BOUtil.getJsonKey2String(c, "NomSubArt37"));
                        articulo.setNomSubArt38(BOUtil.getJsonKey2String(c, "NomSubArt38"));
                        articulo.setNomSubArt39(BOUtil.getJsonKey2String(c, "NomSubArt39"));
                        articulo.setNomSubArt40(BOUtil.getJsonKey2String(c, "NomSubArt40"));


                        // A blank or "0" TamLot becomes "1", so " 0 " gives "1" and "12" stays
                        // "12"; a missing key leaves the lot size unset and records a warning
                        // instead of failing.
                        try {
                            String valorTamLot = "";
                            if (c.getString("TamLot").trim().length() == 0 || c.getString("TamLot").trim().equalsIgnoreCase("0")) {
                                valorTamLot = defaultTamLot;
                            } else {
                                valorTamLot = c.getString("TamLot").trim();
                            }
                            articulo.setTamLot(valorTamLot);
                        } catch (JSONException ex) {
                            warning = "No se encontro el campo [TamLot] \\n";
                        }

                        try {
                            articulo.setIdUbi(c.getString("IdUbi"));
                            // A location of "0" is stored as empty, so the article shows no
                            // location.
                            if (BOUtil.null2blank(articulo.getIdUbi()).equalsIgnoreCase("0")) {
                                articulo.setIdUbi("");
                            }

                        } catch (JSONException ex) {
                            warning = "No se encontro el campo [IdUbi] \\n";
                        }

                        String keyUbi = "IdUbi_Des";
                        articulo.setDesUbi(BOUtil.getJsonKey2String(c, keyUbi));

                        // CosRep is copied only when non-empty, so an empty value keeps the
                        // article's existing cost.
                        if (BOUtil.getJsonKey2String(c, "CosRep").length() > 0) {
                            articulo.setCosRep(BOUtil.getJsonKey2String(c, "CosRep"));
                        }

                        // Each of Dsc01 to Dsc04 is optional and becomes an empty string when the
                        // key is missing.
                        try {
                            articulo.setDsc01(c.getString("Dsc01"));
                        } catch (JSONException ex) {
                            articulo.setDsc01("");
                        }

                        try {
                            articulo.setDsc02(c.getString("Dsc02"));
                        } catch (JSONException ex) {
                            articulo.setDsc02("");
                        }

                        try {
                            articulo.setDsc03(c.getString("Dsc03"));
                        } catch (JSONException ex) {
                            articulo.setDsc03("");
                        }

                        try {
                            articulo.setDsc04(c.getString("Dsc04"));
                        } catch (JSONException ex) {
                            articulo.setDsc04("");
                        }

                        // These prices are read with getString, so a missing key ends parsing
                        // through the JSONException handler; Imp03 and the TotPrecMN totals use
                        // BOUtil readers instead.
                        articulo.setImp01(new Double(c.getString("Imp01")));
                        articulo.setImp02(new Double(c.getString("Imp02")));
                        articulo.setImp03(BOUtil.getJson2Double(c, "Imp03"));
                        articulo.setPreVta(new Double(c.getString("PreVta")));
                        articulo.setPrecMe(new Double(c.getString("PrecMe")));
                        articulo.setPrecMn(new Double(c.getString("PrecMn")));
                        articulo.setTotPrecMN(BOUtil.getJsonKey2Double(c, "TotPrecMN"));
                        articulo.setTotPrecMN2(BOUtil.getJsonKey2Double(c, "TotPrecMN2"));
                        // Used to round the derived prices to at most six decimals before they are
                        // parsed back into a Double.
                        DecimalFormat df = new DecimalFormat("#.######");

                        // Conversion happens only when the document currency is MN, the article
                        // currency is ME and PrecMn is 0; then PrecMn = BOUtil.TipVta × PrecMe, so
                        // a TipVta of 3.5 and a PrecMe of 10 give 35.
                        if (!xTipMon.equalsIgnoreCase(articulo.getxTipMon())) {
                            if (articulo.getxTipMon().equalsIgnoreCase("ME")) {
                                if (xTipMon.trim().equalsIgnoreCase("MN")) {
                                    if (articulo.getPrecMn() == 0) {
                                        Double v = BOUtil.TipVta * articulo.getPrecMe();
                                        articulo.setPrecMn(v);
                                    }
                                }
                            }
                        }

                        if (bSecIngRes == false) {
                            // Removes Imp01 from PreVta: 118 with Imp01 18 gives 118 / 1.18 = 100.
                            Double d = Double.parseDouble(df.format((articulo.getPreVta() / ((articulo.getImp01() / 100) + 1))));
                            articulo.setPreVtaInc(d);

                        } else {
                            String DB;
                            MaetabdetDAO maeTab;
                            List<Maetabdet> mTabRestaurant;
                            Double v = 0.00;
                            // With a positive PreVta both taxes are added, so 100 with Imp01 18
                            // and Imp02 0 gives 118. Otherwise PreVta is derived from TotPrecMN,
                            // so a TotPrecMN of 118 gives a PreVta of 100 and a PreVtaInc of 118,
                            // with no rounding.
                            if(articulo.getPreVta() > 0)
                                v = Double.parseDouble(df.format((articulo.getPreVta() * ((articulo.getImp01() + articulo.getImp02()) / 100 + 1))));
                            else {
                                articulo.setPreVta(articulo.getTotPrecMN() / ((articulo.getImp01()+articulo.getImp02())  /100+1));
                                v = articulo.getTotPrecMN();
                            }
                            articulo.setPreVtaInc(v);

                            String url1 = Sesion.getInstance(context).getArticuloMntRest() + "/" + "SpBsqCla";

                            // Stays -1 when neither Cfg_PunVen_<codDoc> nor Cfg_PunVen has a
                            // BTN_PRO_ITE entry; the document-specific table is searched first and
                            // the general one only as a fallback.
                            int iClaProDet = -1;
                            try {
                                DB = Sesion.getInstance(context).getDB();
                                maeTab = new MaetabdetDAO(context, DB);
                                mTabRestaurant = maeTab.getMaeTabDetxCodigo("Cfg_PunVen_" + codDoc, "A");

                                for (Maetabdet m : mTabRestaurant) {
                                    if (m.getCodIte().equalsIgnoreCase("BTN_PRO_ITE")) {
                                        iClaProDet = m.getNumEntDe();
                                        break;
                                    }
                                }

                                if (iClaProDet == -1) {
                                    mTabRestaurant = maeTab.getMaeTabDetxCodigo("Cfg_PunVen", "A");

                                    for (Maetabdet m : mTabRestaurant) {
                                        if (m.getCodIte().equalsIgnoreCase("BTN_PRO_ITE")) {
                                            iClaProDet = m.getNumEntDe();
                                            break;
                                        }
                                    }
                                }

                                jsonpost.put("xTipAlm", BOUtil.getJsonKey2String(c, "xTipAlm"));
                                // The number is zero-padded to two digits, so 3 gives "xSubArt03"
                                // and -1 gives "xSubArt-1".
                                jsonpost.put("xSubArt", "xSubArt" + String.format("%02d", iClaProDet));
                                jsonpost.put("FlkVerAccDirPV", 0);
                            } catch (JSONException ex) {

                            }

                            // The properties come from SpBsqCla, posted with the same client; a
                            // parse error keeps the properties read before it, or an empty list.
                            httpClient.postPaquetes(url1, jsonpost.toString());
                            String jsonPropiedades = httpClient.getRpta();
                            List<Propiedad> lstPropiedadArticulo = new ArrayList<>();

                            try {
                                JSONObject jsonObjPro = new JSONObject(jsonPropiedades);
                                JSONArray lstPropiedades = jsonObjPro.getJSONArray("data");
                                JSONObject o;
                                for (int y = 0; y < lstPropiedades.length(); y++) {
                                    o = lstPropiedades.getJSONObject(y);
                                    Propiedad p = new Propiedad();
                                    p.setxTipAlm(BOUtil.getJsonKey2String(o, "xTipAlm"));
                                    p.setxSunArt(BOUtil.getJsonKey2String(o, "xSunArt"));
                                    p.setCodSub(BOUtil.getJsonKey2String(o, "CodSub"));
                                    p.setNomSubArt(BOUtil.getJsonKey2String(o, "NomSubArt"));
                                    lstPropiedadArticulo.add(p);
                                }
                            } catch (JSONException ex) {

                            }

                            articulo.setLstPropiedades(lstPropiedadArticulo);
                        }
                        // Read with getString like the prices, so a missing StkTot also ends row
                        // parsing through the handler.
                        articulo.setStkTot(new Double(c.getString("StkTot")));

                        try {
                            articulo.setValStk(BOUtil.null2blank(c.getString("ValStk")));
                        } catch (JSONException ex) {

                        }

                        // The Base64 image is copied only when buscarImagen is true, which
                        // bloquearConsultasAdicionales turns off for alternatives.
                        if (buscarImagen == true) {
                            articulo.setsBase64(BOUtil.getJsonKey2String(c, "PriCadB64"));
                        }

                        if (buscarReceta == true) {
                            String sCodRec = BOUtil.getJsonKey2String(c, keyCodRec);
                            // The recipe service is called only when the row has a recipe code,
                            // and the result is attached to the article.
                            if (sCodRec.length() > 0) {
                                ArticuloService oArtSrv = new ArticuloService(context);
                                List<Articulos> lstRec = oArtSrv.getRecetaRestWS(articulo, sCodRec);
                                articulo.setLstRec(lstRec);
                            }
                        }

                        articulo.setFlaValUbi(BOUtil.isBoolTabDoc(BOUtil.getJsonKey2String(c, "FlaValUbi")));
                        articulo.setFlkSelIteRecPV(BOUtil.isBoolTabDoc(BOUtil.getJsonKey2String(c, "FlkSelIteRecPV")));

                        // FlaValUbi gates both package lookups: the package list and the F9 list
                        // are fetched only when it is true and buscarPaquetes is still on.
                        if (BOUtil.isBoolTabDoc(BOUtil.getJsonKey2String(c, "FlaValUbi"))) {
                            if (this.buscarPaquetes == true) {
                                ArticuloService oArtSrv = new ArticuloService(context);
                                List<Paquetes> lstPaq = new ArrayList<>();
                                if (edicionDocumento == false) {
                                    lstPaq = oArtSrv.getPaquetesRestWS(codDoc, articulo.getCodSubAlm(), articulo.getCodArt());
                                }
                                articulo.setLstPaq(lstPaq);

                                DocumentService srv = new DocumentService(context);
                                MovDet tmp = new MovDet();
                                tmp.setCodArt(articulo.getCodArt());
                                tmp.setCodSubAlm(articulo.getCodSubAlm());
                                String flkAct = "";

                                Campos cVerPaqApk = DocDAO.getInstance(context).getCampo("E1", codDoc, tipoCab, "VerPaqApk");
                                // flkAct takes the VerPaqApk value only when that field is
                                // visible, editable and not blank; otherwise an empty string is
                                // passed.
                                if (cVerPaqApk != null && cVerPaqApk.isVisual()) {
                                    if (cVerPaqApk.isEditar()) {
                                        if (BOUtil.null2blank(cVerPaqApk.getValor()).length() > 0) {
                                            flkAct = BOUtil.null2blank(cVerPaqApk.getValor());
                                        }
                                    }
                                }

                                List<Paquetes> paquetesF9 = srv.getPaquetesF9(tmp, flkAct);
                                articulo.setLstF9Temporal(paquetesF9);
                            }

                        }

                        // Promotions do not depend on FlaValUbi; they are fetched for every
                        // matching row while buscarPromociones is on.
                        if (this.buscarPromociones == true) {
                            ArticuloService srvArt = new ArticuloService(context);
                            articulo.setLstPromo(srvArt.getPromocionesWS(articulo.getCodSubAlm(), articulo.getCodArt()));
                        }
                    }
                }
                // Set even when no row matched, so a parsed response with no match counts as
                // success with a null article.
                isjson = true;

            } catch (JSONException e) {
                isjson = false;
                // jsonStr is replaced with a message built by BOUtil.returnJsonMessage so the
                // error callback shows the parse error instead of the raw response.
                jsonStr = BOUtil.returnJsonMessage("Error", e.getMessage().toString());
            }
        }

        // Runs after all row parsing and before the tariff step, so tariff prices set later come
        // after this adjustment.
        if (bUtiPreCos_PreVta == true && articulo != null) {
            articulo.UtiPreCos_PreVta(xTipMon);
        }
        // Without the standard tariff, the report-server tariff and the range tariff run in turn,
        // both on the article already built. With it, procesarTarifario runs instead, or the call
        // fails when no movement type was set.
        if (this.bUsarTarifarioEstandar == false) {
            if (isjson == true) {
                if (this.buscarTarifarios == true) {
                    if (BOUtil.null2blank(sOpcTarif).length() > 0 && articulo != null) {
                        // The filter uses the requested article code, not the code returned in the
                        // row.
                        String url1 = Sesion.getInstance(context).getServerReportesRest() + "?FiltroB13=" + sCodAne + "&FiltroB14=" + sCodArt;
                        String jsonStrTarif = httpClient.fetch(url1, sOpcTarif);
                        // The tariff option is appended even if the tariff response later fails to
                        // parse.
                        sCodOpcArt = sCodOpcArt + "|" + sOpcTarif;
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStrTarif);
                            JSONArray tabDocs = jsonObj.getJSONArray(key_tabla);
                            JSONObject c;
                            TarifarioArticulo tarifarioArticulo;
                            for (int i = 0; i < tabDocs.length(); i++) {
                                c = tabDocs.getJSONObject(i);
                                tarifarioArticulo = new TarifarioArticulo();
                                // An article with V01 "E" takes PreVtaInc from each row, and other
                                // articles take PreVta; every row is passed to
                                // setTarifarioArticulo in order.
                                if (articulo.getV01().equalsIgnoreCase("E")) {
                                    tarifarioArticulo.setPreVtaInc(new Double(c.getString("PreVtaInc")));
                                } else {
                                    tarifarioArticulo.setPreVta(new Double(c.getString("PreVta")));
                                }
                                articulo.setTarifarioArticulo(tarifarioArticulo);
                            }
                            isjson = true;
                        } catch (JSONException e) {
                            // The article is still returned, but with isjson false the task
                            // reports failure.
                            isjson = false;
                        }
                    }

                    // Runs after the report-server tariff when one applied, so sCodOpcArt can end
                    // with both suffixes, for example "ART|T|TARIF".
                    if (bUseTarRng == true && iCanTot > 0) { /*Solo se usara si se envía la cantidad total*/
                        String url1 = Sesion.getInstance(context).getArticuloMntRest() + "/obtenerpreciotarifario";
                        jsonpost = new JSONObject();
                        try {
                            jsonpost.put("CodDoc", this.codDoc);
                            jsonpost.put("CodSubAlm", sCodSubAlm);
                            jsonpost.put("CodArt", sCodArt);
                            jsonpost.put("xTipMon", this.xTipMon);
                            jsonpost.put("CodAne", this.sCodAne);
                            jsonpost.put("TipCam", 0);
                            jsonpost.put("CanTot", this.iCanTot);

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                        // jsonpost is a new object here, so the SpBsqCla fields sent earlier are
                        // not included.
                        boolean res = httpClient.postPaquetes(url1, jsonpost.toString());
                        String jsonStrTarifRng = httpClient.getRpta();
                        // "TARIF" is appended whether the request succeeded or not.
                        sCodOpcArt = sCodOpcArt + "|" + "TARIF";
                        // A failed request still returns the article as a success with no range
                        // price, while a parse error falls through to the final return with isjson
                        // false.
                        if (res) {
                            try {
                                JSONObject jsonObj = new JSONObject(jsonStrTarifRng);
                                JSONArray lstPrecios = jsonObj.getJSONArray("lstPrecios");
                                JSONObject c;
                                TarifarioArticulo tarifarioArticulo;
                                for (int i = 0; i < lstPrecios.length(); i++) {
                                    c = lstPrecios.getJSONObject(i);
                                    tarifarioArticulo = new TarifarioArticulo();
                                    tarifarioArticulo.setPreVta(new Double(c.getString("Precio")));
                                    articulo.setTarifarioArticulo(tarifarioArticulo);
                                }
                                isjson = true;
                                return articulo;
                            } catch (JSONException e) {
                                isjson = false;
                            }
                        } else {
                            isjson = true;
                            return articulo;
                        }
                    }

                }
            }
        } else {
            // Returns null with isjson false, and jsonStr carries the message shown through the
            // error callback.
            if (this.bUsarTarifarioEstandar == true && xTipMov.isEmpty()) {
                isjson = false;
                this.jsonStr = "Falta selecionar un Tipo de Movimiento.";
                return null;
            } else {
                // procesarTarifario does not change isjson, so the result stays whatever the
                // article parsing left.
                procesarTarifario(httpClient, articulo);
            }
        }
        return articulo;
    }

    /**
     * Reads an article's units of measure, ordered by FacDiv ascending through the order clause,
     * into UndMedCalc entries with Cantidad and Total set to 0. It uses its own client and a local
     * jsonStr, so the task's fields are untouched. A parse error returns the entries read so far,
     * or an empty list.
     */
    public List<UndMedCalc> obtenerUnidadesMedida(String codSubAlm, String codArt) {
        List<UndMedCalc> rpta = new ArrayList<>();

        String url = Sesion.getInstance(context).getArticuloMntRest() + "ObtenerUnidadesMedida";

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        HttpClient httpClient = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
        String jsonStr = httpClient.fetchSubClasifOrderObtenerUnidadesMedida(url, codSubAlm, codArt, "Order By Au.FacDiv Asc");

        try {
            //Objeto principal con DATA
            JSONObject jsonObj = new JSONObject(jsonStr);
            //Lista DATA
            JSONArray lstArtTar = jsonObj.getJSONArray("data");
            rpta = new ArrayList<>();
            UndMedCalc u;
            //Objeto del enesimo
            JSONObject itemJS;
            for (int i = 0; i < lstArtTar.length(); i++) {
                itemJS = lstArtTar.getJSONObject(i);
                u = new UndMedCalc();
                u.setCodSubAlm(BOUtil.getJsonKey2String(itemJS, "CodSubAlm"));
                u.setCodArt(BOUtil.getJsonKey2String(itemJS, "CodArt"));
                u.setxTipUni(BOUtil.getJsonKey2String(itemJS, "xTipUni"));
                u.setxTipUniDes(BOUtil.getJsonKey2String(itemJS, "xTipUni_Des"));
                u.setFacDiv(BOUtil.getJsonKey2String(itemJS, "FacDiv"));
                u.setFacMul(BOUtil.getJsonKey2String(itemJS, "FacMul"));
                u.setDscto(BOUtil.getJsonKey2String(itemJS, "Dscto"));
                u.setFlkUniDef(BOUtil.getJsonKey2Boolean(itemJS, "FlkUniDef"));
                u.setFlkBloCal(BOUtil.getJsonKey2Boolean(itemJS, "FlkBloCal"));
                u.setCantidad(0.0);
                u.setTotal(0.0);
                rpta.add(u);
            }

        } catch (JSONException ex) {

        }
        return rpta;
    }

    /**
     * Lists the warehouses that hold an article, read from "tabdoc" with upper-case CODSUBALM and
     * NOMSUBALM keys. A parse error keeps the entries read so far, and a failure at the start
     * returns an empty list.
     */
    public List<SubAlm> obtenerAlmacenesArticulo(String codArt) {
        List<SubAlm> rpta = new ArrayList<>();

        String url = Sesion.getInstance(context).getArticuloMntRest() + "ObtenerAlmacenesArticulo";

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        HttpClient httpClient = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
        String jsonStr = httpClient.ObtenerAlmacenesArticulo(url, codArt);

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);
            JSONArray lstArtTar = jsonObj.getJSONArray("tabdoc");
            rpta = new ArrayList<>();
            SubAlm s;
            JSONObject itemJS;
            for (int i = 0; i < lstArtTar.length(); i++) {

                itemJS = lstArtTar.getJSONObject(i);
                s = new SubAlm();
                s.setCodSubAlm(BOUtil.getJsonKey2String(itemJS, "CODSUBALM"));
                s.setNomSubAlm(BOUtil.getJsonKey2String(itemJS, "NOMSUBALM"));
                rpta.add(s);
            }
        } catch (JSONException ex) {

        }
        return rpta;
    }

    /**
     * Fills art with the standard tariffs for the document, currency, annex, movement type and
     * date, plus each tariff's ranges. It returns early for a null article, and also when the
     * FlkTarPreAgrIte field exists but is not editable. Any exception while reading that field is
     * ignored and processing goes on.
     */
    public void procesarTarifario(HttpClient httpClient, Articulos art) {
        String keyDsc001 = "Dsc001";
        if (art == null) {
            return;
        }

        try {
            Campos cFlkTarPreAgrIte = DocDAO.getInstance(context).getCampo("E1", codDoc, "CAB", "FlkTarPreAgrIte");
            if (cFlkTarPreAgrIte != null) {
                if (cFlkTarPreAgrIte.isEditar() == false) {
                    return;
                }
            }
        } catch (Exception ex) {

        }


        // Range lookups below run only when this locally stored unit list is non-null and
        // non-empty; otherwise every tariff gets an empty range list.
        List<ArtUndMed> lisArtUndMed = ArtUndMedDAO.getInstance(context).getLisArtUndMed("E1", art.getCodSubAlm(), art.getCodArt());


        String url = Sesion.getInstance(context).getArticuloMntRest() + "ObtenerListaArticulosTarifario";
        JSONObject jsonpost = new JSONObject();
        String keyCodAne = "CodAne";
        try {
            jsonpost.put("CodDoc", codDoc);
            jsonpost.put("xTipMon", xTipMon);
            jsonpost.put(keyCodAne, sCodAne);
            jsonpost.put("xTipMov", xTipMov);
            // Single quotes in the article code are doubled before being placed in the filter, so
            // O'X becomes O''X.
            jsonpost.put("Filter", " and Ar.CodArt='" + BOUtil.null2blank(art.getCodArt()).replace("'", "''") + "'");
            jsonpost.put("NumLoc", 0);
            jsonpost.put("FecTar", this.sFecDoc);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        // When the request fails, art is left unchanged and gets no tariff list.
        boolean res = httpClient.postPaquetes(url, jsonpost.toString());
        String jsonStrTarif = httpClient.getRpta();
        JSONObject jsonObj;
        if (res) {
            try {
                jsonObj = new JSONObject(jsonStrTarif);
                JSONArray lstArtTar = jsonObj.getJSONArray("lstArtTarif");

                JSONObject c, itemJSRng;
                TarifarioArticulo tarifArt, item;
                List<TarifarioArticulo> lstTarif, lstTarifRng;
                lstTarif = new ArrayList<>();
                for (int i = 0; i < lstArtTar.length(); i++) {
                    c = lstArtTar.getJSONObject(i);
                    tarifArt = new TarifarioArticulo();
                    tarifArt.setCodTar(BOUtil.getJsonKey2String(c, "CodTar"));
                    tarifArt.setDesTar(BOUtil.getJsonKey2String(c, "DesTar"));
                    tarifArt.setxTipMon(BOUtil.getJsonKey2String(c, "xTipMon"));
                    tarifArt.setCodArt(BOUtil.getJsonKey2String(c, "CodArt"));
                    tarifArt.setDesArt(BOUtil.getJsonKey2String(c, "DesArt"));
                    tarifArt.setPreVta(BOUtil.getJsonKey2Double(c, "PreVta"));
                    tarifArt.setPreVtaInc(BOUtil.getJsonKey2Double(c, "PreVtaInc"));
                    tarifArt.setDsc001(BOUtil.getJsonKey2Double(c, keyDsc001));
                    tarifArt.setDsc002(BOUtil.getJsonKey2Double(c, "Dsc002"));

                    // A missing net price is derived from the gross one with only Imp01 removed,
                    // then rounded to 4 decimals, so 118 with Imp01 18 gives 100.
                    if (tarifArt.getPreVta() == 0) {
                        Double preVta = (tarifArt.getPreVtaInc() / ((art.getImp01() / 100) + 1));
                        String prevta = BOUtil.redondear(preVta, "4");
                        tarifArt.setPreVta(new Double(prevta));
                    }
                    // Called for every tariff row and again for each matching range item, in
                    // response order, so the article's tariff follows the last call.
                    art.setTarifarioArticulo(tarifArt);
                    lstTarifRng = new ArrayList<>();
                    if(lisArtUndMed != null) {
                        if (lisArtUndMed.size() > 0) {
                            String url1 = new StringBuilder().append(Sesion.getInstance(context).getArticuloMntRest()).append("ObtenerRangoTarifarioArticulo").toString();
                            // One range request per tariff code; the response is parsed as a bare
                            // JSON array, not an object.
                            String jsonStrTarifRng = httpClient.fetchTarifario(url1, art.getCodArt(), xTipMon, sFecDoc, tarifArt.getCodTar());

                            if (jsonStrTarifRng != null) {
                                if (jsonStrTarifRng.length() > 0) {
                                    try {
                                        JSONArray tabDocs = new JSONArray(jsonStrTarifRng);

                                        for (int y = 0; y < tabDocs.length(); y++) {
                                            itemJSRng = tabDocs.getJSONObject(y);
                                            item = new TarifarioArticulo();
                                            item.setCodAne(BOUtil.getJsonKey2String(itemJSRng, keyCodAne));
                                            item.setNomAne(BOUtil.getJsonKey2String(itemJSRng, "NomAne"));
                                            item.setCodTar(BOUtil.getJsonKey2String(itemJSRng, "CodTar"));
                                            item.setDesTar(BOUtil.getJsonKey2String(itemJSRng, "DesTar"));
                                            item.setxTipMon(BOUtil.getJsonKey2String(itemJSRng, "xTipMon"));
                                            item.setFecIni(BOUtil.getJsonKey2String(itemJSRng, "FecIni"));
                                            item.setFecFin(BOUtil.getJsonKey2String(itemJSRng, "FecFin"));
                                            item.setCodArt(BOUtil.getJsonKey2String(itemJSRng, "CodArt"));
                                            item.setDesArt(BOUtil.getJsonKey2String(itemJSRng, "DesArt"));
                                            item.setPreVta(BOUtil.getJsonKey2Double(itemJSRng, "PreVta"));
                                            item.setPreVtaInc(BOUtil.getJsonKey2Double(itemJSRng, "PreVtaInc"));
                                            item.setDsc001(BOUtil.getJsonKey2Double(itemJSRng, keyDsc001));
                                            item.setDsc002(BOUtil.getJsonKey2Double(itemJSRng, "Dsc002"));

                                            /*Descuentos condicionales*/
                                            item.setDscCon(BOUtil.getJsonKey2Double(itemJSRng, "DscCon"));
                                            item.setDscConMax3(BOUtil.getJsonKey2Double(itemJSRng, "DscConMax3"));
                                            item.setVarMaxPre(BOUtil.getJsonKey2Double(itemJSRng, "VarMaxPre"));

                                            item.setxTipUni(BOUtil.getJsonKey2String(itemJSRng, "xTipUni_Pres"));
                                            item.setRngIni(BOUtil.getJsonKey2Double(itemJSRng, "RngIni"));
                                            item.setRngFin(BOUtil.getJsonKey2Double(itemJSRng, "RngFin"));
                                            item.setxTipUni_Pres(BOUtil.getJsonKey2String(itemJSRng, "xTipUni_Pres"));
                                            item.setRngIni_Pres(BOUtil.getJsonKey2Double(itemJSRng, "RngIni_Pres"));
                                            item.setRngFin_Pres(BOUtil.getJsonKey2Double(itemJSRng, "RngFin_Pres"));
                                            item.setPreVta_Pres(BOUtil.getJsonKey2Double(itemJSRng, "PreVta_Pres"));
                                            item.setPreVtaInc_Pres(BOUtil.getJsonKey2Double(itemJSRng, "PreVtaInc_Pres"));
                                            // A range item whose presentation unit equals the
                                            // article's unit, trimmed and ignoring case, is also
                                            // set as the article's tariff. For example, with
                                            // article unit "UND", an item "und" matches and "CJA"
                                            // does not, while every item still goes into the range
                                            // list.
                                            if (item.getxTipUni_Pres().trim().equalsIgnoreCase(art.getxTipUni().trim())) {
                                                DecimalFormat df = new DecimalFormat("#.######");
                                                Double.valueOf(Double.parseDouble(df.format((item.getPreVtaInc() / ((art.getImp01() / 100) + 1)))));
                                                art.setTarifarioArticulo(item);
                                            }
                                            lstTarifRng.add(item);
                                        }
                                    } catch (JSONException ex) {
                                        // Se conservan los rangos leidos hasta el error
                                    }
                                }
                            }
                        }
                    }
                    // Ranges are attached even when empty, so each tariff always has a list.
                    tarifArt.setLstTarifRng(lstTarifRng);
                    lstTarif.add(tarifArt);
                }
                // The list is set only after all rows are read; an outer parse error returns
                // before this, leaving any tariffs already passed to setTarifarioArticulo but no
                // list.
                art.setLstTarif(lstTarif);
            } catch (JSONException e) {
                return;
            }
        }
    }

    /**********Articulos Alternativas**********/

    public List<ArticuloAlt> obtenerArticulosAlternativos(String codSubAlm, String codArt){

        List<ArticuloAlt> lstArticulosAlt = new ArrayList<>();
        JSONObject j = new JSONObject();
        try {
            j.put("CodSubAlm", codSubAlm);
            j.put("CodArt", codArt);
            j.put("FlkAct", "1");
        } catch (JSONException ex) {

        }
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        String url = Sesion.getInstance(context).getArticuloMntRest() + "obtenerarticulosalt";

        HttpClient httpClient = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
        httpClient.postArticulos(url, j.toString(), codArt, codSubAlm,"1");

        try {

            JSONObject jsonObj = new JSONObject(httpClient.getRpta());
            JSONArray lstArtTar = jsonObj.getJSONArray("data");
            JSONObject itemJS;
            ArticuloAlt artAlt;
            for (int i = 0; i < lstArtTar.length(); i++) {
                itemJS = lstArtTar.getJSONObject(i);
                artAlt = new ArticuloAlt();
                artAlt.setCodSubAlmAlt(BOUtil.getJsonKey2String(itemJS, "CodSubAlmAlt"));
                artAlt.setCodArtAlt(BOUtil.getJsonKey2String(itemJS, "CodArtAlt"));
                artAlt.setNumOrd(BOUtil.getJsonKey2String(itemJS, "NumOrd"));
                artAlt.setPorEqui(BOUtil.getJsonKey2String(itemJS, "PorEqui"));
                artAlt.setFacMul(BOUtil.getJsonKey2String(itemJS, "FacMul"));
                artAlt.setFacDiv(BOUtil.getJsonKey2String(itemJS, "FacDiv"));
                artAlt.setPrecMe(BOUtil.getJsonKey2String(itemJS, "PrecMe"));
                artAlt.setPrecMn(BOUtil.getJsonKey2String(itemJS, "PrecMn"));
                lstArticulosAlt.add(artAlt);
            }

        } catch (JSONException ex) {

        }

        return lstArticulosAlt;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        if (result) {
            if (local) {
                ArticuloEvent.exportar(null, "", warning);
            } else {
                ArticuloEvent.exportar(articulo, sCodOpcArt, warning);
            }
        } else {
            ArticuloEvent.error(jsonStr);
        }
    }

    public String getMsg_error() {
        return msg_error;
    }

    public void setMsg_error(String msg_error) {
        this.msg_error = msg_error;
    }

    /**
     * Null until ExportarDocumentoRest finds the main article, so it is meaningful only after
     * doInBackground completes.
     */
    public Articulos getArticulo() {
        return articulo;
    }


    /**
     * Implemented by the caller: exportar receives the article (possibly null when nothing
     * matched), the option code and the warning text; error receives the message text.
     */
    public interface ArticuloEvent {
        void exportar(Articulos articulo, String codOpc, String advertencia);

        void error(String mensaje);
    }

    /**
     * After a full run this is the main article's result, because ExportarDocumentoRest restores
     * it after the alternatives.
     */
    public boolean isIsjson() {
        return isjson;
    }

}
