package com.dravoza.sidigeerp.gui;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnexoActivity extends BaseActivity {
    private ViewPager viewPager;

    private Boolean cargarCombos = true;

    private Spinner pais,departamento, provincia, distrito;
    public AutoCompleteTextView pais_search_list;
    public AutoCompleteTextView departamento_search_list;
    public AutoCompleteTextView provincia_search_list;
    public AutoCompleteTextView distrito_search_list;

    private String depSelected = "";
    private String provSelected = "";
    private String distSelected = "";
    public static String Datpais;
    public static String Datdepartamento;
    public static String Datprovincia;
    public static String Datdistrito;
    private ArrayList<Maetabdet> dat_pais = new ArrayList<>();
    private ArrayList<Maetabdet> dat_depart = new ArrayList<>();
    private ArrayList<Maetabdet> dat_prov = new ArrayList<>();
    private ArrayList<Maetabdet> dat_dist = new ArrayList<>();

    /*Combos Anidados*/
    public Ubigeo ubigeoPais = null;
    public Ubigeo ubigeoDepartamento = null;
    public Ubigeo ubigeoProvincia = null;
    public Ubigeo ubigeoDistrito = null;
    public static String sCodAne;
    public Anexos AnexoUser = new Anexos();


    /**
     * Fills the four cascading ubigeo spinners from one code and preselects the matching entry at
     * each level. A code longer than 5 chars yields a country prefix of 3, a department prefix of
     * 5 and a province prefix of 7. Only a 9-char code also selects a district, so "123456789"
     * gives "123", "12345", "1234567" and the full code.
     */
    private void setDefaultUbigeo(String ubigeo){
        UsuarioDAO.getInstance(this).getSesionUsuario();
        String DB = Sesion.getInstance(this).getDB();
        new MaetabdetDAO(this,DB);
        String ubigeo_def = BOUtil.null2blank(ubigeo);

        //seleccionar default
        String xUbigeo = ubigeo_def;
        String spais = "", sdep = "", sprov = "", sdis = "";
        if(xUbigeo.length()>5){
            spais = xUbigeo.substring(0,3);
            sdep = xUbigeo.substring(0,5);
            sprov = xUbigeo.substring(0,7);
        }
        if(xUbigeo.length()==9){
            sdis = xUbigeo;
        }

        // Keeps the country listener from rebuilding the lower levels while the lists are refilled
        // here. It is set back to true before the listeners are attached again.
        cargarCombos = false;
        List<Ubigeo> ubis = UbigeoDAO.getInstance(this).getUbigeoxNivel("1");

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        dat_pais.clear();
        dat_depart.clear();
        dat_prov.clear();
        dat_dist.clear();

        // The same placeholder object heads all four lists, so index 0 is always "--SELECCIONAR--"
        // and real rows start at 1.
        dat_pais.add(m);
        dat_depart.add(m);
        dat_prov.add(m);
        dat_dist.add(m);

        Ubigeo ubi;
        int selpa = -1, seldep = -1, selpro = -1, seldis = -1;

        // The loop stops at the first match, so the country list holds only the rows up to and
        // including the selected country, not the full set. With no match, every row is added and
        // selpa stays -1.
        for(int i = 0; i < ubis.size(); i++) {
            ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1(""+ubi.getNivel());
            dat_pais.add(m);

            if(ubi.getxUbigeo().equals(spais)) {
                selpa = i;
                ubi.getxUbigeo();
                pais_search_list.setText(ubi.getNombre());
                this.ubigeoPais = ubi;
                break;
            }
        }

        spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(this, dat_pais);
        pais.setAdapter(adapterPais);

        // The lower levels are loaded only when the country prefix was found. Otherwise only the
        // country adapter is replaced, and the department, province and district spinners keep
        // their previous adapters.
        if(selpa>-1){
            dat_depart = new ArrayList<>();
            dat_prov = new ArrayList<>();
            dat_dist = new ArrayList<>();

            List<Ubigeo> ubis2 = UbigeoDAO.getInstance(this).getUbigeoxNivelV3(spais,"2");

            m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_depart.add(m);
            dat_prov.add(m);
            dat_dist.add(m);

            for(int i = 0; i < ubis2.size(); i++) {
                ubi = ubis2.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(""+ubi.getNivel());
                dat_depart.add(m);
                if(ubi.getxUbigeo().equals(sdep)){
                    seldep = i;
                    departamento_search_list.setText(ubi.getNombre());
                    this.ubigeoDepartamento = ubi;
                    break;
                }
            }

            // This query runs even when no department matched, using the sdep prefix as it stands.
            // The same holds for the district query below.
            List<Ubigeo> ubis3 = UbigeoDAO.getInstance(this).getUbigeoxNivelV3(sdep,"3");
            for(int i = 0; i < ubis3.size(); i++) {
                ubi = ubis3.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(""+ubi.getNivel());
                dat_prov.add(m);
                if(ubi.getxUbigeo().equals(sprov)){
                    selpro = i;
                    provincia_search_list.setText(ubi.getNombre());
                    this.ubigeoProvincia = ubi;
                    break;
                }
            }
            List<Ubigeo> ubis4 = UbigeoDAO.getInstance(this).getUbigeoxNivelV3(sprov,"4");
            for(int i = 0; i < ubis4.size(); i++) {
                ubi = ubis4.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(""+ubi.getNivel());
                dat_dist.add(m);
                if(ubi.getxUbigeo().equals(sdis)){
                    seldis = i;
                    distrito_search_list.setText(ubi.getNombre());
                    this.ubigeoDistrito = ubi;
                    break;
                }
            }

            depSelected = ""+seldep;
            provSelected = ""+selpro;
            distSelected = ""+seldis;

            // Listeners are detached before the adapters and selections change so that none of the
            // cascade handlers fire during preselection. cargarEventoUbigeo attaches them again at
            // the end.
            pais.setOnItemSelectedListener(null);
            departamento.setOnItemSelectedListener(null);
            provincia.setOnItemSelectedListener(null);
            distrito.setOnItemSelectedListener(null);

            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(this,dat_depart);
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(this,dat_prov);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(this,dat_dist);
            departamento.setAdapter(adapterDep);
            provincia.setAdapter(adapterProv);
            distrito.setAdapter(adapterDist);

            // Each loop index is shifted by one to skip the placeholder row. An index of -1
            // becomes 0, which selects the placeholder. Passing false for animate applies the
            // selection without an animation.
            pais.setSelection(selpa+1,false);
            departamento.setSelection(seldep+1,false);
            provincia.setSelection(selpro+1,false);
            distrito.setSelection(seldis+1,false);
            // Clearing depSelected lets the country listener load departments again on later user
            // changes, since it only reloads while this field is empty.
            depSelected = "";
        }

        cargarCombos = true;

        cargarEventoUbigeo();
    }

    /**
     * Attaches the cascade handlers. Choosing a real entry reloads the level below it and resets
     * every deeper level to the placeholder alone. Choosing the placeholder clears all levels
     * below it. The chosen positions are stored in the static Dat* fields as strings.
     */
    private void cargarEventoUbigeo(){
        pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Only the country handler checks cargarCombos. The lower handlers act on every
                // selection event.
                if(cargarCombos){
                    Maetabdet obj = (Maetabdet) dat_pais.get(position);
                    if(obj!=null){
                        Datpais = ""+position;
                        if(BOUtil.null2blank(obj.getCodIte()).length()>0){
                            // Departments are reloaded only when depSelected is empty.
                            // setDefaultUbigeo fills it with an index while it preselects and
                            // clears it again afterwards.
                            if(depSelected.length()==0){
                                cargarDepartamentos(obj.getCodIte(),"2");
                            }
                        }else{
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");

                            dat_depart = new ArrayList<>();
                            dat_prov = new ArrayList<>();
                            dat_dist = new ArrayList<>();

                            dat_depart.add(m);
                            dat_prov.add(m);
                            dat_dist.add(m);

                            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(AnexoActivity.this,dat_depart);
                            departamento.setAdapter(adapterDep);
                            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoActivity.this,dat_prov);
                            provincia.setAdapter(adapterProv);
                            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoActivity.this,dat_dist);
                            distrito.setAdapter(adapterDist);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });

        departamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                 // The position indexes the current dat_depart, so that list must always be the
                 // one backing the department adapter. Every rebuild below replaces the list and
                 // the adapter together to keep them in step.
                 Maetabdet obj = (Maetabdet) dat_depart.get(position);
                if(obj!=null){
                    Datdepartamento = ""+position;
                    if(BOUtil.null2blank(obj.getCodIte()).length()>0){
                        cargarProvincias(obj.getCodIte(),"3");
                    }else{
                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");

                        dat_prov = new ArrayList<>();
                        dat_dist = new ArrayList<>();

                        dat_prov.add(m);
                        dat_dist.add(m);

                        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoActivity.this,dat_prov);
                        provincia.setAdapter(adapterProv);
                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoActivity.this,dat_dist);
                        distrito.setAdapter(adapterDist);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });

        provincia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Maetabdet obj = (Maetabdet) dat_prov.get(position);
                if(obj!=null){
                    Datprovincia = ""+position;
                    if(BOUtil.null2blank(obj.getCodIte()).length()>0){
                        cargarDistritos(obj.getCodIte(),"4");
                    }else{
                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");

                        dat_dist = new ArrayList<>();

                        dat_dist.add(m);

                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoActivity.this,dat_dist);
                        distrito.setAdapter(adapterDist);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });


        distrito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Maetabdet obj = (Maetabdet) dat_dist.get(position);
                if(obj!=null){
                    Datdistrito = ""+position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Rebuilds the department list for the given parent code and resets province and district to
     * the placeholder alone. An empty result leaves only the placeholder row.
     */
    private void cargarDepartamentos(String sUbigeo, String nivel) {
        dat_depart = new ArrayList<>();
        dat_prov = new ArrayList<>();
        dat_dist = new ArrayList<>();

        List<Ubigeo> ubis = UbigeoDAO.getInstance(this).getUbigeoxCodigoNivel(sUbigeo,nivel);

        Maetabdet m = new Maetabdet();
        Ubigeo ubi;

        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_depart.add(m);
        dat_prov.add(m);
        dat_dist.add(m);

        for(int i = 0; i < ubis.size(); i++) {
            ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1(""+ubi.getNivel());
            dat_depart.add(m);
        }

        spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(AnexoActivity.this,dat_depart);
        departamento.setAdapter(adapterDep);
        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoActivity.this,dat_prov);
        provincia.setAdapter(adapterProv);
        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoActivity.this,dat_dist);
        distrito.setAdapter(adapterDist);
    }

    /**
     * Rebuilds the provinces for the given department and resets the district list. The department
     * list is left as it is.
     */
    private void cargarProvincias(String sUbigeo, String nivel) {

        dat_prov = new ArrayList<>();
        dat_dist = new ArrayList<>();

        List<Ubigeo> ubis = UbigeoDAO.getInstance(this).getUbigeoxCodigoNivel(sUbigeo,nivel);

        Maetabdet m = new Maetabdet();
        Ubigeo ubi;

        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        dat_prov.add(m);
        dat_dist.add(m);

        for(int i = 0; i < ubis.size(); i++) {
            ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1(""+ubi.getNivel());
            dat_prov.add(m);
        }

        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoActivity.this,dat_prov);
        provincia.setAdapter(adapterProv);
        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoActivity.this,dat_dist);
        distrito.setAdapter(adapterDist);
    }

    /**
     * Rebuilds only the district list for the given province.
     */
    private void cargarDistritos(String sUbigeo, String nivel) {

        dat_dist = new ArrayList<>();

        List<Ubigeo> ubis = UbigeoDAO.getInstance(this).getUbigeoxCodigoNivel(sUbigeo,nivel);

        Maetabdet m = new Maetabdet();
        Ubigeo ubi;

        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        dat_dist.add(m);

        for(int i = 0; i < ubis.size(); i++) {
            ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1(""+ubi.getNivel());
            dat_dist.add(m);
        }

        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoActivity.this,dat_dist);
        distrito.setAdapter(adapterDist);
    }

    /**
     * Loads the anexo record in the background, then builds the pager and reports errors on the UI
     * thread. isjson and isAdj start false, so any path that skips parsing counts as a failure.
     */
    public class FetchAnexoData extends AsyncTask<Void, Void, Void> {

        private boolean isjson,isAdj;
        private ProgressDialog dialog;
        private Context mContext;
        private SiMaeUsu siMaeUsu;
        private String jsonStr;
        private String jsonAdj;
        private String editarAnexo;

        public FetchAnexoData(Context context){
            this.mContext = context;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            Maetabdet cod = maeTab.getOpcMig(siMaeUsu.getMaeTabApk(), "Anexo");

            Maetabdet opcMig = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(),"OpcAdjuntos");

            String url;

            // A non-empty static sCodAne overrides the user's own code when choosing the record to
            // fetch. The request itself, however, is sent only when the user has a code of their
            // own.
            editarAnexo = BOUtil.null2blank(siMaeUsu.getCodAne());

            if(BOUtil.null2blank(sCodAne).length()>0){
                editarAnexo = BOUtil.null2blank(sCodAne);
            }

            if(cod != null && BOUtil.null2blank(siMaeUsu.getCodAne()).length()>0){
                url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                String filtro = "FiltroB8";

                // The stored password is decrypted with key 89 before it is passed to the client.
                // The fetch call receives the Param1 of the "Anexo" option row as its second
                // argument.
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));
                String s = sh.fetch(url+filtro+"="+editarAnexo, String.valueOf(cod.getParam1()));
                jsonStr = s;
                if (jsonStr != null) {
                    if (jsonStr.length() > 0) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                            // Every row overwrites AnexoUser, so after the loop it holds the last
                            // row. An empty "tabdoc" array leaves the freshly constructed default
                            // from the field initializer, or the previous value.
                            for (int i = 0; i < tabDocs.length(); i++) {
                                JSONObject c = tabDocs.getJSONObject(i);
                                AnexoUser = new Anexos();
                                AnexoUser.setxTipAne(BOUtil.null2blank(c.get("xTipAne").toString()));
                                AnexoUser.setCodAne(BOUtil.null2blank(c.get("CodAne").toString()));
                                AnexoUser.setxTipIde1(BOUtil.null2blank(c.get("xTipIde1").toString()));
                                AnexoUser.setNomAne(BOUtil.null2blank(c.get("NomAne").toString()));
                                AnexoUser.setxUbigeo(BOUtil.null2blank(c.get("xUbiGeo").toString()));
                                AnexoUser.setDirAne(BOUtil.null2blank(c.get("DirAne").toString()));
                                AnexoUser.setTelAne(BOUtil.null2blank(c.get("TelAne").toString()));
                                AnexoUser.setFaxAne(BOUtil.null2blank(c.get("FaxAne").toString()));
                                AnexoUser.setMailAne(BOUtil.null2blank(c.get("MailAne").toString()));
                                AnexoUser.setIdeAne1(BOUtil.null2blank(c.get("IdeAne1").toString()));
                                AnexoUser.setIdObj(BOUtil.null2blank(c.get("IdObj").toString()));
                            }
                            // Parsing is counted as successful even when "tabdoc" had no rows.
                            isjson = true;
                            // Attachments are requested only when the record has an IdObj and the
                            // "OpcAdjuntos" option exists. The last row's "Object" value is stored
                            // as ArcBase64.
                            if(BOUtil.null2blank(AnexoUser.getIdObj()).length()>0){
                                if(opcMig != null) {
                                    String s2 = sh.fetch(url + "FiltroA7=" + AnexoUser.getIdObj(), String.valueOf(opcMig.getDesAux()));
                                    jsonAdj = s2;
                                    if (jsonAdj != null) {
                                        if (jsonAdj.length() > 0) {
                                            try {
                                                JSONObject jsonObj2 = new JSONObject(jsonAdj);
                                                JSONArray tabDocs2 = jsonObj2.getJSONArray("tabdoc");
                                                for (int x = 0; x < tabDocs2.length(); x++) {
                                                    JSONObject cs = tabDocs2.getJSONObject(x);
                                                    AnexoUser.setArcBase64(BOUtil.null2blank(cs.get("Object").toString()));
                                                }
                                                isAdj=true;
                                            } catch (JSONException e) {
                                                isAdj=false;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            isjson = false;
                        }
                    }else{
                        isjson = false;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The pager is built after the fetch so its pages can read the AnexoUser that was just
            // loaded, even when loading failed.
            AnexoActivity.this.setupViewPager(AnexoActivity.this.viewPager);

            if(BOUtil.null2blank(editarAnexo).length()>0){
                if(isjson){
                    // AnexoUser is assigned in its field initializer and each parse creates a new
                    // instance, so this branch only runs if it was set to null elsewhere.
                    if(AnexoActivity.this.AnexoUser == null){
                        try{
                            JSONObject json = BOUtil.stringToJson(jsonStr);
                            BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                        }catch (JSONException e){
                            BOUtil.alertView(mContext, "Error", jsonStr);
                            e.printStackTrace();
                        }catch (NullPointerException ex){
                            BOUtil.alertView(mContext, "Error", jsonStr);
                            ex.printStackTrace();
                        }
                    }

                }else{
                    try{
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    }catch (JSONException e){
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        e.printStackTrace();
                    }catch (NullPointerException ex){
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        ex.printStackTrace();
                    }

                }
            }else{
                // Reached when neither the user's code nor sCodAne is set.
                BOUtil.alertView(mContext, "Error", "El usuario no tiene [codAne].");
            }
        }
    }

}
