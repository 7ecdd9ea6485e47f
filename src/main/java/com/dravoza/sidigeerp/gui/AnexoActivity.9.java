package com.dravoza.sidigeerp.gui;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.BuscadorAutoComplete;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnexoActivity extends BaseActivity {

    /**
     * These static fields are shared by every instance and carry the saved type and ubigeo
     * positions into FetchRest.
     */
    public static String sParam1;
    public static String Datpais;
    public static String Datdepartamento;
    public static String Datprovincia;
    public static String Datdistrito;
    public static String DattipoAnexo;
    public static String Data_campo;

    // --- listas de ubigeo para los spinners ---
    private ArrayList<Maetabdet> dat_pais = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_depart = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_prov = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_dist = new ArrayList<Maetabdet>();

    // --- valores por defecto leidos desde MAETAB (XSUBANE01..04) ---
    private String sDefXSUBANE01 = "";
    private String sDefXSUBANE02 = "";
    private String sDefXSUBANE03 = "";
    private String sDefXSUBANE04 = "";
    // Tipos de anexo disponibles
    private ArrayList<Maetabdet> itemsDet;
    private Spinner tipoAnexo, pais, departamento, provincia, distrito;
    // BTN006: boton de busqueda por RUC
    private Button BsqRUC;
    /**
     * Set only when the CAMPOSMAN response contains BTN006. Its Param1 names the MAETAB list
     * loaded into lstBtn006.
     */
    private boolean isBtn006 = false;
    private String isBtn006Param1 = "";
    private List<Maetabdet> lstBtn006 = new ArrayList<Maetabdet>();

    class MainPageAdapter extends PagerAdapter {


        BuscadorAutoComplete adapterPais;

        /**
         * Reads tipo de anexo, ubigeo list + default ubigeo from REST
         */
        public class FetchRest extends AsyncTask<Void, Void, Void> {

            private ProgressDialog dialog;
            private String opciones = "";
            private String xUbigeoDef = "";
            Context mContext;
            boolean isjson;

            public FetchRest(Context ccontext) {
                mContext = ccontext;
                dialog = new ProgressDialog(ccontext);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.setMessage("Procesando ...");
                dialog.show();
            }

            @Override
            protected Void doInBackground(Void... arg0) {

                // The session user supplies the MAETAB code, the related server and the
                // credentials for both HTTP calls.
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

                //Leer XSUBANE01..04 desde MAETAB
                String DB = Sesion.getInstance(mContext).getDB();
                MaetabdetDAO maeTab = new MaetabdetDAO(AnexoActivity.this, DB);
                Maetabdet mXSUBANE01 = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "XSUBANE01");
                Maetabdet mXSUBANE02 = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "XSUBANE02");
                Maetabdet mXSUBANE03 = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "XSUBANE03");
                Maetabdet mXSUBANE04 = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "XSUBANE04");
                // A missing MAETAB entry leaves the matching default as "", and a null DesAux also
                // becomes "".
                if (mXSUBANE01 != null) sDefXSUBANE01 = BOUtil.null2blank(mXSUBANE01.getDesAux());
                if (mXSUBANE02 != null) sDefXSUBANE02 = BOUtil.null2blank(mXSUBANE02.getDesAux());
                if (mXSUBANE03 != null) sDefXSUBANE03 = BOUtil.null2blank(mXSUBANE03.getDesAux());
                if (mXSUBANE04 != null) sDefXSUBANE04 = BOUtil.null2blank(mXSUBANE04.getDesAux());

                // sParam1 is mapped through maeTabApk_CodIte to the document code used to look up
                // the E1 configuration.
                String codDocPri = MaetabdetDAO.getInstance(mContext).maeTabApk_CodIte(sParam1);

                // Get Campos de Config
                CfgDoc00 config = CfgDoc00DAO.getInstance(mContext).getCfgCodigo("E1", codDocPri);
                if (config != null) {
                    String campo = "CODANE";
                    // Data_campo selects which CAB field lists the allowed types. Empty means
                    // "CODANE". It must not be null, since length() is called on it.
                    if (Data_campo.length() > 0) {
                        campo = Data_campo;
                    }
                    ArrayList<Campos> lstCampo = DocDAO.getInstance(mContext).getCampos("E1", config.getCodDoc(), "CAB", campo);
                    if (lstCampo != null) {
                        if (lstCampo.size() > 0) {
                            opciones = BOUtil.null2blank(lstCampo.get(0).getValor());

                            // For the CODVEN field the allowed types come from Param1 instead of
                            // Valor.
                            if (campo.equalsIgnoreCase("CODVEN")) {
                                opciones = BOUtil.null2blank(lstCampo.get(0).getParam1());
                            }

                            String[] cols = opciones.split(",");
                            itemsDet = new ArrayList<Maetabdet>();
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            itemsDet.add(m);
                            // opciones is a comma-separated list of codes. CLI, PRO and ASO get
                            // readable labels and any other code is shown as is. An empty list
                            // falls back to CLIENTE and RESPONSABLE.
                            if (cols.length >= 0 && BOUtil.null2blank(opciones).length() > 0) {
                                for (String col : cols) {
                                    Maetabdet m11 = new Maetabdet();
                                    m11.setCodIte(col);
                                    if (col.toUpperCase().equals("CLI")) {
                                        m11.setDesIte("CLIENTE");
                                    } else if (col.toUpperCase().equals("PRO")) {
                                        m11.setDesIte("PROVEEDOR");
                                    } else if (col.toUpperCase().equals("ASO")) {
                                        m11.setDesIte("ASOCIADO");
                                    } else {
                                        m11.setDesIte(col);
                                    }
                                    itemsDet.add(m11);
                                }
                            } else {
                                m = new Maetabdet();
                                m.setCodIte("CLI");
                                m.setDesIte("CLIENTE");
                                itemsDet.add(m);

                                Maetabdet m1 = new Maetabdet();
                                m1.setCodIte("RES");
                                m1.setDesIte("RESPONSABLE");
                                itemsDet.add(m1);
                            }
                            // isjson is set only where itemsDet was built. When it stays false,
                            // onPostExecute skips all spinner setup but still calls
                            // calleditarAnexo.
                            isjson = true;
                        }

                    }
                } else {
                    // With no E1 configuration for the document, a fixed list is used:
                    // placeholder, CLIENTE, RESPONSABLE.
                    itemsDet = new ArrayList<Maetabdet>();
                    Maetabdet m = new Maetabdet();
                    m.setCodIte("");
                    m.setDesIte("--SELECCIONAR--");
                    itemsDet.add(m);

                    m = new Maetabdet();
                    m.setCodIte("CLI");
                    m.setDesIte("CLIENTE");
                    itemsDet.add(m);

                    Maetabdet m1 = new Maetabdet();
                    m1.setCodIte("RES");
                    m1.setDesIte("RESPONSABLE");
                    itemsDet.add(m1);
                    isjson = true;
                }

                //get UBIGEO AND PAIS
                List<Ubigeo> ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivel("1");
                Maetabdet m = new Maetabdet();
                m.setCodIte("");
                m.setDesIte("--SELECCIONAR--");
                // The lists are replaced rather than cleared, so adapters built earlier keep their
                // old contents until onPostExecute sets new adapters.
                dat_pais = new ArrayList<Maetabdet>();
                dat_depart = new ArrayList<Maetabdet>();
                dat_prov = new ArrayList<Maetabdet>();
                dat_dist = new ArrayList<Maetabdet>();
                // One placeholder object is shared by all four lists. Position 0 of every ubigeo
                // spinner is "--SELECCIONAR--" with an empty code.
                dat_pais.add(m);
                dat_depart.add(m);
                dat_prov.add(m);
                dat_dist.add(m);
                for (int i = 0; i < ubis.size(); i++) {
                    Ubigeo ubi = ubis.get(i);
                    m = new Maetabdet();
                    m.setCodIte(ubi.getxUbigeo());
                    m.setDesIte(ubi.getNombre());
                    m.setParam1("" + ubi.getNivel());
                    // Only level "1" entries, the countries, are loaded up front. Lower levels are
                    // loaded on demand from the selected parent's code.
                    dat_pais.add(m);
                } // PAIS


                //Recuperar CAMPOSMAN y XUBIGEO por defecto desde el servidor REST
                try {


                    int selTipoAnexo = 0;
                    // An empty DattipoAnexo is set to "CLI" here, before the REST call, so the URL
                    // filter always carries a type. The static field itself is changed, so
                    // onPostExecute later sees "CLI" too and selects it in the spinner.
                    if (BOUtil.null2blank(DattipoAnexo).length() == 0) DattipoAnexo = "CLI";
                    if (BOUtil.null2blank(DattipoAnexo).length() > 0) {
                        // Only the text before the first ';' is the type code, so "PRO;x" matches
                        // "PRO". When several items match, the last one wins. With no match the
                        // index stays 0, the placeholder, whose code is empty.
                        String tipo = BOUtil.null2blank(DattipoAnexo.split(";")[0]);
                        for (int i = 0; i < itemsDet.size(); i++) {
                            Maetabdet obj = itemsDet.get(i);
                            if (obj.getCodIte().toUpperCase().equalsIgnoreCase(tipo)) {
                                selTipoAnexo = i + 0;
                            }
                        }

                    }

                    Maetabdet cfg = MaetabdetDAO.getInstance(mContext).getRegWSV3("CAMPOSMAN");
                    if (cfg != null) {


                        String url = Sesion.getInstance(mContext).getServerReportesRest()
                                + "?FiltroA0=ANEXO&FiltroA1=" + itemsDet.get(selTipoAnexo).getCodIte().trim();
                        HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                        String jsonStr = sh.fetch(url, cfg.getDesAux1());
                        if (jsonStr != null && jsonStr.length() > 0) {
                            try {
                                JSONObject js = new JSONObject(jsonStr);
                                JSONArray tabDocs = js.getJSONArray("tabdoc");
                                for (int i = 0; i < tabDocs.length(); i++) {
                                    JSONObject c = tabDocs.getJSONObject(i);

                                    // Entries are read in array order. A later XUBIGEO overwrites
                                    // an earlier one, and any BTN006 entry turns the RUC button on
                                    // and loads its list.
                                    String campo = BOUtil.null2blank(c.getString("Campo"));
                                    if (campo.equalsIgnoreCase("XUBIGEO")) {
                                        xUbigeoDef = BOUtil.null2blank(c.getString("Valor"));
                                    } else if (campo.equalsIgnoreCase("BTN006")) {
                                        isBtn006 = true;
                                        isBtn006Param1 = BOUtil.null2blank(c.getString("Param1"));
                                        lerMaetabBt006(siMaeUsu, isBtn006Param1);
                                    }
                                } // FIN FOR


                            } catch (JSONException e) {
                            }
                        } // FIN IF
                    }
                } catch (Exception e) {
                } //FIN CAMPOSMAN

                return null;
            }

            // Lee desde el servidor la lista Maetab del codigo indicado (BTN006).
            private void lerMaetabBt006(SiMaeUsu siMaeUsu, String codTab) {
                // An empty code makes no request, and lstBtn006 keeps whatever it held before.
                if (codTab.isEmpty()) return;
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                String url = Sesion.getInstance(mContext).getMaetab();
                String jsonStr = sh.fetchMaetab(url, codTab, "A");

                // The list is replaced before parsing, so a failed or empty response leaves it
                // empty rather than stale.
                lstBtn006 = new ArrayList<Maetabdet>();
                if (jsonStr != null && !jsonStr.isEmpty()) {
                    try {
                        JSONObject jsMaestro = new JSONObject(jsonStr);
                        // Expected shape: {"maestro":{"lstDetalle":[...]}}. Each item's fields are
                        // copied one to one into a Maetabdet.
                        JSONArray JsDetalle = jsMaestro.getJSONObject("maestro").getJSONArray("lstDetalle");
                        if (JsDetalle.length() > 0) {
                            for (int i = 0; i < JsDetalle.length(); i++) {
                                JSONObject c = JsDetalle.getJSONObject(i);
                                Maetabdet maetab = new Maetabdet();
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
                                lstBtn006.add(maetab);
                            }
                        }
                    } catch (JSONException e) {
                    }
                }
            }


            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);


                // Dismissed only while still showing, so a dialog already closed is left alone.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                // The RUC search button is shown only when the server sent a BTN006 entry;
                // otherwise it is hidden.
                if (isBtn006) {
                    BsqRUC.setVisibility(View.VISIBLE);
                } else {
                    BsqRUC.setVisibility(View.GONE);
                }

                if (isjson) {
                    cargarxTipIde();
                    spnMaeTabAdapter adapter02 = new spnMaeTabAdapter(mContext, itemsDet);
                    tipoAnexo.setAdapter(adapter02);

                    spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(mContext, dat_pais);
                    pais.setAdapter(adapterPais);

                    spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(mContext, dat_depart);
                    departamento.setAdapter(adapterDep);

                    spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(mContext, dat_prov);
                    provincia.setAdapter(adapterProv);

                    spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                    distrito.setAdapter(adapterDist);

                    //dar valor por defecto Xubigeo
                    setDefaultUbigeo(xUbigeoDef);

                    int selTipoAnexo = 0;
                    if (BOUtil.null2blank(DattipoAnexo).length() > 0) {
                        String tipo = BOUtil.null2blank(DattipoAnexo.split(";")[0]);
                        for (int i = 0; i < itemsDet.size(); i++) {
                            Maetabdet obj = itemsDet.get(i);
                            if (obj.getCodIte().toUpperCase().equalsIgnoreCase(tipo)) {
                                selTipoAnexo = i + 0;
                            }
                        }
                        tipoAnexo.setSelection(selTipoAnexo);
                    }

                    if (BOUtil.null2blank(Datpais).length() > 0) {
                        // Datpais, Datdepartamento, Datprovincia and Datdistrito hold spinner
                        // positions, not ubigeo codes. Integer.parseInt throws
                        // NumberFormatException on non-numeric text, and this runs on the UI
                        // thread.
                        pais.setSelection(Integer.parseInt(Datpais));
                    }

                    if (BOUtil.null2blank(Datdepartamento).length() > 0) {

                        int depSel = Integer.parseInt(Datdepartamento);

                        // The department list is rebuilt from the country at position Datpais, so
                        // a saved department also needs a saved country position.
                        Maetabdet obj = dat_pais.get(Integer.parseInt(Datpais));
                        if (obj != null) {
                            if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                                // Reloading a level resets every lower level to the placeholder
                                // only. The saved lower selections are applied in the blocks
                                // below.
                                dat_depart = new ArrayList<Maetabdet>();
                                dat_prov = new ArrayList<Maetabdet>();
                                dat_dist = new ArrayList<Maetabdet>();
                                List<Ubigeo> ubis = UbigeoDAO.getInstance(mContext).getUbigeoxCodigoNivel(obj.getCodIte(), "2");
                                Maetabdet m = new Maetabdet();
                                m.setCodIte("");
                                m.setDesIte("--SELECCIONAR--");
                                dat_depart.add(m);
                                dat_prov.add(m);
                                dat_dist.add(m);
                                for (int i = 0; i < ubis.size(); i++) {
                                    Ubigeo ubi = ubis.get(i);
                                    m = new Maetabdet();
                                    m.setCodIte(ubi.getxUbigeo());
                                    m.setDesIte(ubi.getNombre());
                                    m.setParam1("" + ubi.getNivel());
                                    dat_depart.add(m);
                                }
                                adapterDep = new spnMaeTabAdapter(mContext, dat_depart);
                                departamento.setAdapter(adapterDep);

                                adapterProv = new spnMaeTabAdapter(mContext, dat_prov);
                                provincia.setAdapter(adapterProv);

                                adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                                distrito.setAdapter(adapterDist);

                                departamento.setSelection(depSel);
                            }
                        }
                    }

                    if (BOUtil.null2blank(Datprovincia).length() > 0) {

                        int provSel = Integer.parseInt(Datprovincia);

                        Maetabdet obj = dat_depart.get(Integer.parseInt(Datdepartamento));
                        if (obj != null) {
                            if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                                dat_prov = new ArrayList<Maetabdet>();
                                dat_dist = new ArrayList<Maetabdet>();
                                List<Ubigeo> ubis = UbigeoDAO.getInstance(mContext).getUbigeoxCodigoNivel(obj.getCodIte(), "2");
                                Maetabdet m = new Maetabdet();
                                m.setCodIte("");
                                m.setDesIte("--SELECCIONAR--");
                                dat_prov.add(m);
                                dat_dist.add(m);
                                for (int i = 0; i < ubis.size(); i++) {
                                    Ubigeo ubi = ubis.get(i);
                                    m = new Maetabdet();
                                    m.setCodIte(ubi.getxUbigeo());
                                    m.setDesIte(ubi.getNombre());
                                    m.setParam1("" + ubi.getNivel());
                                    dat_prov.add(m);
                                }

                                adapterProv = new spnMaeTabAdapter(mContext, dat_prov);
                                provincia.setAdapter(adapterProv);

                                adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                                distrito.setAdapter(adapterDist);

                                provincia.setSelection(provSel);

                            }
                        }

                    }
                    if (BOUtil.null2blank(Datdistrito).length() > 0) {

                        int distSel = Integer.parseInt(Datdistrito);

                        Maetabdet obj = dat_depart.get(Integer.parseInt(Datdepartamento));
                        if (obj != null) {
                            if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                                dat_dist = new ArrayList<Maetabdet>();
                                List<Ubigeo> ubis = UbigeoDAO.getInstance(mContext).getUbigeoxCodigoNivel(obj.getCodIte(), "2");
                                Maetabdet m = new Maetabdet();
                                m.setCodIte("");
                                m.setDesIte("--SELECCIONAR--");
                                dat_dist.add(m);
                                for (int i = 0; i < ubis.size(); i++) {
                                    Ubigeo ubi = ubis.get(i);
                                    m = new Maetabdet();
                                    m.setCodIte(ubi.getxUbigeo());
                                    m.setDesIte(ubi.getNombre());
                                    m.setParam1("" + ubi.getNivel());
                                    dat_dist.add(m);
                                }

                                adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                                distrito.setAdapter(adapterDist);
                                distrito.setSelection(distSel);


                            }
                        }

                    }

                }

                // Runs on every path, after the spinners are filled and restored, so the anexo
                // editing step sees the final selections.
                calleditarAnexo();

            }

        } // FIN FETCH REST
    }

}
