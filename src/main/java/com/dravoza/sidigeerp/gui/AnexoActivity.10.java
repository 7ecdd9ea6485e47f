package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.CustomAnexoAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.ConsultarRuc;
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
    private EditText nomAne;
    private EditText direccion;

    private Spinner pais;
    private Spinner departamento;
    private Spinner provincia;
    private Spinner distrito;

    private Boolean cargarCombos = true;
    private String depSelected = "";
    private String provSelected = "";
    private String distSelected = "";

    private ArrayList<Maetabdet> dat_pais = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_depart = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_prov = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_dist = new ArrayList<Maetabdet>();

    private EditText tab5_codres;
    private EditText tab5_codven;

    private EditText tab5_nomres;
    private EditText tab5_nomven;

private List<Maetabdet> lstBtn006 = new ArrayList<Maetabdet>();

    public Ubigeo ubigeoPais;
    public Ubigeo ubigeoDepartamento;
    public Ubigeo ubigeoProvincia;
    public Ubigeo ubigeoDistrito;


    public AutoCompleteTextView pais_search_list;
    public AutoCompleteTextView departamento_search_list;
    public AutoCompleteTextView provincia_search_list;
    public AutoCompleteTextView distrito_search_list;


    class MainPageAdapter extends PagerAdapter {

        private ListView listAnexo;
        private AlertDialog _customAlertDialog;
        BuscadorAutoComplete adapterPais;

        private String sdep = "";
        private String sprov = "";
        private String sdis = "";

        List<Anexos> _listAnexo = new ArrayList<Anexos>();

        /**
         * Looks up a RUC through ConsultarRuc and, on success, fills the name and address fields
         * and rebuilds the four ubigeo spinners so they point at the returned location.
         */
        public class FetchAnexoRest extends AsyncTask<Void, Void, Void> {



            Context mContext;
            private ProgressDialog dialog;
            private String buscar;
            private Anexos anexoRUC = new Anexos();
            private JSONObject jsonRuc;
            boolean isjson;
            String jsonStr;

            public FetchAnexoRest(Context context, String buscar) {
                this.mContext = context;
                this.buscar = buscar;
                this.dialog = new ProgressDialog(context);

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.setMessage("Procesando ...");
                dialog.show();
            }

            @Override
            protected Void doInBackground(Void... arg0) {
                // Credentials come from the stored session user; the password is passed through
                // Tools.Desencript before it reaches HttpClient.
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                HttpClient sh = new HttpClient(mContext, true, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                ConsultarRuc c = new ConsultarRuc(sh,mContext);
                String s;
                try {
                    s =  c.consultarRUC(lstBtn006,buscar);
                    jsonStr = s;
                }catch (JSONException e){
                    jsonStr = e.getMessage();
                    return null;
                }
                // A null or empty reply counts as failure, as does a reply missing any of the keys
                // read below, because getString throws for a missing key.
                if (s!=null&&s.length()>0) {
                    try{
                        jsonRuc = new JSONObject(s);
                        anexoRUC.setNomAne(jsonRuc.getString("razonSocial"));
                        if(jsonRuc.getString("ubigeo").length()>0)
                            anexoRUC.setxUbigeo("051"+jsonRuc.getString("ubigeo"));
                        // The address is built as tipoVia, nombreVia, "NRO", numero, codigoZona
                        // and tipoZona, joined by single spaces. Empty parts still leave their
                        // spaces.
                        anexoRUC.setDirAne(jsonRuc.getString("tipoVia")+" "+jsonRuc.getString("nombreVia")+
                                " NRO "+jsonRuc.getString("numero")+ " " +
                                jsonRuc.getString("codigoZona") +" "+jsonRuc.getString("tipoZona"));
                        isjson = true;
                    }catch (JSONException e){
                        isjson = false;
                    }
                }else isjson =  false;
                return null;
            }


            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if(isjson) {
                    nomAne.setText(BOUtil.null2blank(anexoRUC.getNomAne()));
                    direccion.setText(BOUtil.null2blank(anexoRUC.getDirAne()));

                    // Cada nivel (departamento, provincia, distrito) ocupa 2 dígitos al final del código
                    String xUbigeo = anexoRUC.getxUbigeo();
                    String spais = "";
                    // For a 9-character code "ABCDDEEFF", spais is "ABC", sdep is "ABCDD", sprov
                    // is "ABCDDEE" and sdis is the whole code. For codes of 5 characters or fewer,
                    // spais stays blank and sdep, sprov and sdis keep the values from an earlier
                    // run.
                    if(xUbigeo.length()>5) {
                        spais = xUbigeo.substring(0, xUbigeo.length() - 6);
                        sdep = xUbigeo.substring(0,  xUbigeo.length() - 4);
                        sprov = xUbigeo.substring(0, xUbigeo.length() - 2);
                        sdis = xUbigeo;
                    }

                    // This stays false while the spinners are refilled, and is set back to true
                    // once loading ends, on both branches below.
                    cargarCombos = false;
                    List<Ubigeo> ubis;
                    ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivel("1");
                    // The same placeholder object heads every list. Index 0 in each spinner is
                    // therefore "--SELECCIONAR--", and every real entry sits one position after
                    // its index in ubis.
                    Maetabdet m = new Maetabdet();
                    m.setCodIte("");
                    m.setDesIte("--SELECCIONAR--");
                    dat_pais.clear();
                    dat_depart.clear();
                    dat_prov.clear();
                    dat_dist.clear();
                    dat_pais.add(m);
                    dat_depart.add(m);
                    dat_prov.add(m);
                    dat_dist.add(m);

                    int selpa = -1;
                    int seldep = -1;
                    int selpro = -1;
                    int seldis = -1;


                    // selpa records the index in ubis, not the spinner position. The +1 when
                    // selecting accounts for the placeholder.
                    for (int i = 0; i < ubis.size(); i++) {
                        Ubigeo ubi = ubis.get(i);
                        m = new Maetabdet();
                        m.setCodIte(ubi.getxUbigeo());
                        m.setDesIte(ubi.getNombre());
                        m.setParam1("" + ubi.getNivel());
                        dat_pais.add(m);
                        if (ubi.getxUbigeo().equals(spais)) {
                            selpa = i;
                            spais = ubi.getxUbigeo();
                            ubigeoPais = ubi;
                            pais_search_list.setText(ubigeoPais.getNombre());
                        }
                    }
                    spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(mContext, dat_pais);
                    pais.setAdapter(adapterPais);

                    // Departments, provinces and districts are loaded only when the country code
                    // matched. These lists are new objects, so adapters made earlier still hold
                    // the old lists.
                    if(selpa > -1){
                        dat_depart = new ArrayList<Maetabdet>();
                        dat_prov = new ArrayList<Maetabdet>();
                        dat_dist = new ArrayList<Maetabdet>();
                        // Each level loads the whole table for its level, not only the children of
                        // the matched parent. Matching is by exact full code against sdep, sprov
                        // or sdis.
                        ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivelV2("", "2");
                        m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");
                        dat_depart.add(m);
                        dat_prov.add(m);
                        dat_dist.add(m);
                        for (int i = 0; i < ubis.size(); i ++) {
                            Ubigeo ubi = ubis.get(i);
                            m = new Maetabdet();
                            m.setCodIte(ubi.getxUbigeo());
                            m.setDesIte(ubi.getNombre());
                            m.setParam1("" + ubi.getNivel());
                            dat_depart.add(m);
                            if (ubi.getxUbigeo().equals(sdep)) {
                                seldep = i;
                                ubigeoDepartamento = ubi;
                                departamento_search_list.setText(ubigeoDepartamento.getNombre());
                            }
                        }
                        ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivelV2("", "3");
                        for (int i = 0; i < ubis.size(); i ++) {
                            Ubigeo ubi = ubis.get(i);
                            m = new Maetabdet();
                            m.setCodIte(ubi.getxUbigeo());
                            m.setDesIte(ubi.getNombre());
                            m.setParam1("" + ubi.getNivel());
                            dat_prov.add(m);
                            if (ubi.getxUbigeo().equals(sprov)) {
                                selpro = i;
                                ubigeoProvincia = ubi;
                                provincia_search_list.setText(ubigeoProvincia.getNombre());
                            }
                        }
                        ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivelV2("", "4");
                        for (int i = 0; i < ubis.size(); i ++) {
                            Ubigeo ubi = ubis.get(i);
                            m = new Maetabdet();
                            m.setCodIte(ubi.getxUbigeo());
                            m.setDesIte(ubi.getNombre());
                            m.setParam1("" + ubi.getNivel());
                            dat_dist.add(m);
                            if (ubi.getxUbigeo().equals(sdis)) {
                                seldis = i;
                                ubigeoDistrito = ubi;
                                distrito_search_list.setText(ubigeoDistrito.getNombre());
                            }

                        }

                        // These three fields are assigned here, and depSelected is overwritten
                        // again below before cargarEventoUbigeo runs.
                        depSelected = "" + seldep;
                        provSelected = "" + seldep;
                        distSelected = "" + seldep;

                        // Listeners are removed before the adapters and selections change, so that
                        // setting them does not fire the cascading reload handlers and clear the
                        // values just chosen.
                        AnexoActivity.this.pais.setOnItemSelectedListener(null);
                        AnexoActivity.this.departamento.setOnItemSelectedListener(null);
                        AnexoActivity.this.provincia.setOnItemSelectedListener(null);
                        AnexoActivity.this.distrito.setOnItemSelectedListener(null);

                        spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(mContext, dat_depart);
                        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(mContext, dat_prov);
                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                        departamento.setAdapter(adapterDep);
                        provincia.setAdapter(adapterProv);
                        distrito.setAdapter(adapterDist);
                        // An index of -1 (no match) becomes position 0, the placeholder. Passing
                        // false selects without animation.
                        pais.setSelection(selpa + 1, false);
                        departamento.setSelection(seldep + 1, false);
                        provincia.setSelection(selpro + 1, false);
                        distrito.setSelection(seldis + 1, false);

                        depSelected = "";
                        cargarCombos = true;
                        // Re-attaches the selection listeners only after every spinner holds its
                        // final position.
                        AnexoActivity.this.cargarEventoUbigeo();
                    }else{

                        // If the country was not found, only the country spinner has been
                        // repopulated. The other lists were cleared to just the placeholder but
                        // keep their previous adapters.
                        AnexoActivity.this.pais.setOnItemSelectedListener(null);
                        AnexoActivity.this.departamento.setOnItemSelectedListener(null);
                        AnexoActivity.this.provincia.setOnItemSelectedListener(null);
                        AnexoActivity.this.distrito.setOnItemSelectedListener(null);
                        cargarCombos = true;
                        AnexoActivity.this.cargarEventoUbigeo();

                    }

                }else {
                    // On failure, jsonStr is expected to be a JSON object with "Estado" and
                    // "Mensaje". If parsing fails, the raw text is shown instead.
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
            }

        }


        /**
         * Searches anexos of type VEN or RES by name and fills listAnexo. Choosing a row writes
         * the name and code into the responsable fields and closes _customAlertDialog.
         */
        public class _fetchResponsable1Rest extends AsyncTask<Void, Void, Void> {
            private Context mContext;
            private ProgressDialog dialog;
            private String buscar;

            private String jsonStr;
            private boolean isjson;


            public _fetchResponsable1Rest(Context context , String buscar) {

                this.mContext = context;
                this.buscar = buscar;
                this.dialog = new ProgressDialog(context);

            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                dialog.setMessage("Procesando ...");
                // The dialog cannot be cancelled, so the user waits for the request to finish.
                dialog.setCancelable(false);
                dialog.show();


            }

            @Override
            protected Void doInBackground(Void... arg0) {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
                String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";
                JSONObject json = new JSONObject() ;

                try {

                    // The search text is wrapped in '%' on both sides. A null or empty text gives
                    // "%%", which the request sends as a match on every name.
                    json.put("NomAne", "%" + BOUtil.null2blank(buscar) + "%");
                    // Anexo types are sent as one semicolon-separated string.
                    json.put("xTipAne", "VEN;RES");

                } catch (JSONException e) {
                }


                // This is an assignment, not a comparison: isjson takes the transport result. A
                // later JSON parse error leaves it true, so the list shows whatever rows were
                // added before the error.
                if (isjson = sh.procesarpackinglist(url, json.toString(), "")) {
                    JSONObject tabMov;
                    try{

                        tabMov = (new JSONObject(sh.getRpta()));
                        JSONArray tabDocs = tabMov.getJSONArray("tabdoc");

                        // Rows are appended to _listAnexo, which is shared by the outer adapter
                        // and both search tasks. It is cleared only when a row is selected, so
                        // results from repeated searches accumulate.
                        for(int i=0; i < tabDocs.length(); i++){

                            Anexos anx = BOUtil.json2Anexo(tabDocs.getJSONObject(i));
                            _listAnexo.add(anx);
                        }


                    }catch (JSONException e){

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

                if(isjson){
                    AnexosItemsAdapter adpAnexos = new AnexosItemsAdapter(mContext, _listAnexo,
                            new AnexosItemsAdapter.ClickEvent() {
                                @Override
                                public void onClick(Anexos i) {

                                    // The editor dialog is sized to 98% of screen height and full
                                    // width; for a 1920 px tall screen, that is 1881 px.
                                    edicionAnexo ObjFormato = new edicionAnexo(mContext, i,
                                            (int) (getResources().getDisplayMetrics().heightPixels * 0.98),
                                            (int) (getResources().getDisplayMetrics().widthPixels * 1.0),
                                            false, new edicionAnexo.ClickEvent() {
                                        @Override
                                        public void click(List<String> dataImprimir) {

                                        }
                                    }, new edicionAnexo.CloseEvent() {
                                        @Override
                                        public void cerrar(JSONObject jsonTotal) { }
                                    });
                                    ObjFormato.execute();

                                }
                            }, new AnexosItemsAdapter.SelectEvent() {
                        @Override
                        public void onClick(Anexos i) {

                            // The list is cleared before the dialog closes, so the next search
                            // starts from an empty list.
                            _listAnexo.clear();
                            tab5_nomres.setText(i.getNomAne());
                            tab5_codres.setText(i.getCodAne());

                            _customAlertDialog.cancel();
                        }
                    });
                    listAnexo.setAdapter(adpAnexos);
                }else{
                    // Even on failure the list is rebound, showing any entries left in _listAnexo.
                    CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);
                    listAnexo.setAdapter(adapter);
                    try{
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    }catch (JSONException e){
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        e.printStackTrace();
                    }catch (NullPointerException ex){
                        BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                        ex.printStackTrace();
                    }
                }



            }

        }


        /**
         * Same flow as _fetchResponsable1Rest, restricted to type VEN. A selected row fills the
         * vendedor fields instead.
         */
        public class _fetchVendedorRest extends AsyncTask<Void, Void, Void> {
            private Context mContext;
            private ProgressDialog dialog;
            private String buscar;

            private String jsonStr;
            private boolean isjson;


            public _fetchVendedorRest(Context context , String buscar) {

                this.mContext = context;
                this.buscar = buscar;
                this.dialog = new ProgressDialog(context);

            }


            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                dialog.setMessage("Procesando ...");
                dialog.setCancelable(false);
                dialog.show();


            }

            @Override
            protected Void doInBackground(Void... arg0) {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
                String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";
                JSONObject json = new JSONObject() ;

                try {

                    json.put("NomAne", "%" + BOUtil.null2blank(buscar) + "%");
                    json.put("xTipAne", "VEN");

                } catch (JSONException e) {
                }


                // The assignment stores the transport result in isjson. A later parse error does
                // not reset it.
                if (isjson = sh.procesarpackinglist(url, json.toString(), "")) {
                    JSONObject tabMov;
                    try{

                        tabMov = (new JSONObject(sh.getRpta()));
                        JSONArray tabDocs = tabMov.getJSONArray("tabdoc");

                        for(int i=0; i < tabDocs.length(); i++){

                            Anexos anx = BOUtil.json2Anexo(tabDocs.getJSONObject(i));
                            _listAnexo.add(anx);
                        }


                    }catch (JSONException e){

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

                if(isjson){
                    AnexosItemsAdapter adpAnexos = new AnexosItemsAdapter(mContext, _listAnexo,
                            new AnexosItemsAdapter.ClickEvent() {
                                @Override
                                public void onClick(Anexos i) {

                                    edicionAnexo ObjFormato = new edicionAnexo(mContext, i,
                                            (int) (getResources().getDisplayMetrics().heightPixels * 0.98),
                                            (int) (getResources().getDisplayMetrics().widthPixels * 1.0),
                                            false, new edicionAnexo.ClickEvent() {
                                        @Override
                                        public void click(List<String> dataImprimir) {

                                        }
                                    }, new edicionAnexo.CloseEvent() {
                                        @Override
                                        public void cerrar(JSONObject jsonTotal) {

                                        }
                                    });
                                    ObjFormato.execute();

                                }
                            }, new AnexosItemsAdapter.SelectEvent() {
                        @Override
                        public void onClick(Anexos i) {

                            // The shared list is cleared on selection, so the vendedor and
                            // responsable searches start empty after a pick.
                            _listAnexo.clear();
                            tab5_nomven.setText(i.getNomAne());
                            tab5_codven.setText(i.getCodAne());

                            _customAlertDialog.cancel();
                        }
                    });
                    listAnexo.setAdapter(adpAnexos);
                }else{
                    CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);
                    listAnexo.setAdapter(adapter);
                    try{
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    }catch (JSONException e){
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        e.printStackTrace();
                    }catch (NullPointerException ex){
                        BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                        ex.printStackTrace();
                    }
                }



            }

        }

    }
}
