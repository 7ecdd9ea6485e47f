/*
 * Lets the user browse and maintain restaurant tables: pick a local, then a table location within
 * it, then see, select, add or edit that location's tables. onCreate wires the views and starts
 * DataOnlineRest, which loads the locals and the locations of the first local and then attaches
 * both spinner adapters. Choosing a local runs ObtenerUbicacionesRest, which refills the locations
 * and then reloads the tables. Choosing a location, the search button or a finished add or edit
 * form runs GetMesasRest, which refills the table list. The three activity lists are shared by
 * every task and stay the backing data of their adapters, and each background task builds its
 * HttpClient from the stored session user.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ListadoMesasAdapter;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Mesa;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.UbicacionMesa;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.component.FormMesaComponent;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for table configuration; all server calls run in AsyncTasks whose results are applied to
 * the activity's lists on the UI thread in onPostExecute.
 */
public class ConfiguracionMesas extends BaseActivity {
    /**
     * Filled from the launching intent's extras with nulls turned into blank strings; if the
     * intent carries no extras they stay null. param1 is passed to both add and edit forms.
     */
    private String param1,param2,param3;

    private Spinner spnLocales;
    private Spinner spnUbicacionMesa;
    /**
     * Replaced as a whole in DataOnlineRest before any adapter wraps it; afterwards it is the
     * backing list of the locals spinner.
     */
    private List<Maetabdet> lstDataLocales = new ArrayList<>();
    /**
     * Backing list of adapterUbicaciones, so it is cleared and refilled in place instead of
     * reassigned, keeping the adapter pointed at the same list.
     */
    private List<UbicacionMesa> lstUbicacionMesa = new ArrayList<>();
    /**
     * Backing list of adapter_modal1; each Mesa also carries the row selection flag read by
     * editarMesas.
     */
    private List<Mesa> lstMesas = new ArrayList<>();
    /**
     * Created only in DataOnlineRest.onPostExecute and null until then; ObtenerUbicacionesRest
     * notifies it, so it depends on that first load having finished.
     */
    private ArrayAdapter<UbicacionMesa> adapterUbicaciones;

    private ListView listView1;
    private ListadoMesasAdapter adapter_modal1;
    private ImageButton btn_search,btn_add,btn_remove,btn_editar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_configuracion_mesas);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.param1 = BOUtil.null2blank(extras.getString("OPCION_PARAM1"));
            this.param2 = BOUtil.null2blank(extras.getString("OPCION_PARAM2"));
            this.param3 = BOUtil.null2blank(extras.getString("OPCION_PARAM3"));
        }

        spnLocales = (Spinner)this.findViewById(R.id.lstLocales);
        spnUbicacionMesa = (Spinner)this.findViewById(R.id.lstUbicacionMesa);

        listView1 = (ListView) this.findViewById(R.id.listView1);

        btn_search	    =	(ImageButton)	this.findViewById(R.id.btn_search);
        btn_add	        =	(ImageButton)	this.findViewById(R.id.btn_add);
        btn_editar	    =	(ImageButton)	this.findViewById(R.id.btn_editar);
        btn_remove	    =	(ImageButton)	this.findViewById(R.id.btn_remove);

        btn_add.setOnClickListener(view-> agregarMesas());
        btn_editar.setOnClickListener(view-> editarMesas());
        btn_search.setOnClickListener(view-> buscarMesas());

        // The row callback makes selection exclusive: the tapped row toggles and every other row
        // is cleared. With A selected, tapping B gives A off and B on; tapping B again leaves no
        // row selected. Ids are compared ignoring case, so rows whose ids differ only in case
        // toggle together.
        adapter_modal1 = new ListadoMesasAdapter(this, lstMesas, (rowItem, estado) -> {
            for(Mesa mesa : lstMesas){
                if(mesa.getIdMesa().equalsIgnoreCase(rowItem.getIdMesa())){
                    mesa.setSel(!mesa.isSel());
                }else{
                    mesa.setSel(false);
                }
            };

            adapter_modal1.notifyDataSetChanged();
        });

        listView1.setAdapter(adapter_modal1);

        // Android also reports the first selection once an adapter with items is set, so attaching
        // the locals adapter triggers a location reload for the first local.
        spnLocales.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                buscarUbicaciones();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Same mechanism: each new selected location, including the first one reported after the
        // adapter is set, reloads that location's tables.
        spnUbicacionMesa.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                buscarMesas();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        // Initial load; the spinners have no adapters until it finishes, so button handlers see no
        // selected location before then and simply return.
        new DataOnlineRest(this).execute();
    }

    /**
     * Adding needs a selected location with a non-blank id; without one the button does nothing
     * and shows no message. The callback reloads the tables once the form finishes.
     */
    private void agregarMesas(){
        UbicacionMesa ubi = (UbicacionMesa) spnUbicacionMesa.getSelectedItem();

        if(ubi == null || BOUtil.null2blank(ubi.getIdUbiMes()).length()<=0) return;

        FormMesaComponent.newForm(this, this.param1, ubi.getIdUbiMes(), () -> buscarMesas());
    }

    /**
     * Editing needs a selected row and a selected location: a missing row shows an alert, while a
     * missing or blank location returns silently.
     */
    private void editarMesas() {
        final UbicacionMesa ubi = (UbicacionMesa) spnUbicacionMesa.getSelectedItem();
        Mesa editMesa = null;

        // The loop keeps the last selected row; the exclusive toggle in the row callback leaves at
        // most one selected.
        for(Mesa m : lstMesas){
            if(m.isSel()){
                editMesa = m;
            }
        }

        if(editMesa == null){
            BOUtil.alertView(this,"Validar", "Debe seleccionar una mesa.");
            return;
        }

        if(ubi == null || BOUtil.null2blank(ubi.getIdUbiMes()).length()<=0) return;

        FormMesaComponent.editForm(this, this.param1, editMesa, () -> buscarMesas());
    }

    /**
     * The selected local's codIte is the key sent to the server to fetch its locations; a blank
     * code skips the request.
     */
    private void buscarUbicaciones(){
        final Maetabdet spn = (Maetabdet) this.spnLocales.getSelectedItem();

        if(spn == null || BOUtil.null2blank(spn.getCodIte()).isEmpty()) return;

        new ObtenerUbicacionesRest(this, spn.getCodIte()).execute();
    }

    /**
     * Single entry point for reloading tables; it needs a selected location with a non-blank
     * IdUbiMes and otherwise sends nothing, leaving the current list as is.
     */
    private void buscarMesas(){
        final UbicacionMesa ubi = (UbicacionMesa) spnUbicacionMesa.getSelectedItem();

        if(ubi == null || BOUtil.null2blank(ubi.getIdUbiMes()).length()<=0) return;

        new GetMesasRest(this, ubi.getIdUbiMes()).execute();
    }

    /**
     * The back key is consumed and does nothing on this screen.
     */
    @Override
    public void onBackPressed() {}

    /**
     * First load: fetches the locals and then the locations of the first local in one background
     * pass, then builds both spinner adapters.
     */
    private class DataOnlineRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private String jsonStr;

        public DataOnlineRest(Context c) {
            this.mContext = c;
            dialog = new ProgressDialog(c);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
            // The dialog cannot be dismissed by the user, so it blocks the screen until
            // onPostExecute dismisses it.
            dialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();

            // The field is replaced here off the UI thread; this is before any adapter wraps it,
            // because the adapters are only built in onPostExecute.
            lstDataLocales = lerMaetab(siMaeUsu,"LOCAL");

            this.getDocAneDis(siMaeUsu);

            return null;
        }

        /**
         * Reads the master-table entries for codTab from the "maestro.lstDetalle" array of the
         * response. A null or empty response gives an empty list, and a JSONException keeps the
         * entries parsed before it.
         */
        private List<Maetabdet> lerMaetab(SiMaeUsu siMaeUsu, String codTab) {
            HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            String url = Sesion.getInstance(mContext).getMaetab();
            String jsonStr = sh.fetchMaetab(url, codTab, "A");
            System.out.println("LEER MAETABDET : " + codTab);
            System.out.println("JSON : " + jsonStr);

            List<Maetabdet> lstMtab = new ArrayList<Maetabdet>();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsMaestro = (new JSONObject(jsonStr)).getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null)
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");

                    if (JsDetalle != null && JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                            // The display text puts the code in front of the description, so code
                            // "01" with description "Centro" becomes "01 - Centro".
                            maetab.setDesIte(maetab.getCodIte() + " - " + BOUtil.getJsonKey2String(c, "desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                            maetab.setDesAux2(BOUtil.getJsonKey2String(c, "desAux2"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                            maetab.setCta01(BOUtil.getJsonKey2String(c, "cta01"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                            maetab.setActivo(BOUtil.getJsonKey2String(c, "activo"));
                            // NumEntDe is read as an int, unlike the string fields above.
                            maetab.setNumEntDe(BOUtil.getJsonKey2Int(c, "NumEntDe"));

                            lstMtab.add(maetab);
                        }
                    }

                } catch (JSONException e) {
                }
            }
            return lstMtab;
        }

        /**
         * Loads the locations of the first local only, matching the spinner's initial selection at
         * position 0. With no locals it returns before touching lstUbicacionMesa.
         */
        private void getDocAneDis(SiMaeUsu siMaeUsu) {

            if(ConfiguracionMesas.this.lstDataLocales.size()==0) return;
            final Maetabdet mLocal = ConfiguracionMesas.this.lstDataLocales.get(0);
            HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));


            String url = Sesion.getInstance(this.mContext).getMesaMntRest() + "mesa/ObtenerUbicacionMesa";

            // The local code travels in fetchMaetab's code argument, although the URL is the
            // location endpoint.
            String jsonStr = sh.fetchMaetab(url, mLocal.getCodIte(), "A");

            // Cleared before parsing, so a failed or empty response leaves no locations rather
            // than old ones.
            lstUbicacionMesa.clear();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONArray tabDocs = (new JSONObject(jsonStr)).getJSONArray("tabdoc");
                    for(int i=0;i<tabDocs.length();i++) {
                        JSONObject obj = tabDocs.getJSONObject(i);
                        UbicacionMesa u = new UbicacionMesa();

                        u.setCodEmp(BOUtil.getJsonKey2String(obj, "CodEmp"));
                        u.setIdUbiMes(BOUtil.getJsonKey2String(obj, "IdUbiMes"));
                        u.setDescripcion(BOUtil.getJsonKey2String(obj, "Descripcion"));
                        u.setCodLoc(BOUtil.getJsonKey2String(obj, "CodLoc"));
                        // Activo is parsed as a boolean here, while the master-table entries keep
                        // it as a string.
                        u.setActivo(BOUtil.getJsonKey2Boolean(obj, "Activo"));
                        u.setUsuSis(BOUtil.getJsonKey2String(obj, "UsuSis"));

                        lstUbicacionMesa.add(u);
                    }

                } catch (JSONException e) {
                }
            }
        }

        /**
         * Wraps the filled lists in new adapters; setting them makes both spinners select their
         * first item, which starts the selection listeners.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<>(ConfiguracionMesas.this,
                    android.R.layout.simple_spinner_item, lstDataLocales);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnLocales.setAdapter(adapter);

            adapterUbicaciones = new ArrayAdapter<>(ConfiguracionMesas.this,
                    android.R.layout.simple_spinner_item, lstUbicacionMesa);
            adapterUbicaciones.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnUbicacionMesa.setAdapter(adapterUbicaciones);
        }
    }

    /**
     * Reloads the locations for one local code; runs each time a local is selected, including the
     * initial selection after the first load.
     */
    private class ObtenerUbicacionesRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private String jsonStr;
        private String codLoc = "";
        /**
         * Filled in the background and only copied into lstUbicacionMesa on the UI thread; a
         * failed or empty response leaves it empty.
         */
        private List<UbicacionMesa> lstNuevas = new ArrayList<>();

        public ObtenerUbicacionesRest(Context c, String codLoc) {
            this.mContext = c;
            this.codLoc = codLoc;
            dialog = new ProgressDialog(c);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();

            this.getDocAneDis(siMaeUsu);

            return null;
        }

        private void getDocAneDis(SiMaeUsu siMaeUsu) {
            HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            String url = Sesion.getInstance(this.mContext).getMesaMntRest() + "mesa/ObtenerUbicacionMesa";
            String jsonStr = sh.fetchMaetab(url, codLoc, "A");
            // These lists back live adapters, so the result is parsed into a local list here and
            // the backing lists are changed in onPostExecute.

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONArray tabDocs = (new JSONObject(jsonStr)).getJSONArray("tabdoc");
                    for(int i=0;i<tabDocs.length();i++) {
                        JSONObject obj = tabDocs.getJSONObject(i);
                        UbicacionMesa u = new UbicacionMesa();

                        u.setCodEmp(BOUtil.getJsonKey2String(obj, "CodEmp"));
                        u.setIdUbiMes(BOUtil.getJsonKey2String(obj, "IdUbiMes"));
                        u.setDescripcion(BOUtil.getJsonKey2String(obj, "Descripcion"));
                        u.setCodLoc(BOUtil.getJsonKey2String(obj, "CodLoc"));
                        u.setActivo(BOUtil.getJsonKey2Boolean(obj, "Activo"));
                        u.setUsuSis(BOUtil.getJsonKey2String(obj, "UsuSis"));

                        lstNuevas.add(u);
                    }

                } catch (JSONException e) {
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The old locations are replaced wholesale, and the table list is cleared so tables of
            // the previous local are not shown while the new ones load.
            lstUbicacionMesa.clear();
            lstUbicacionMesa.addAll(lstNuevas);
            lstMesas.clear();

            // spnUbicacionMesa's listener fires again only if its selection changes, so the
            // tables of the selected location are reloaded explicitly after the spinner updates.
            adapterUbicaciones.notifyDataSetChanged();
            adapter_modal1.notifyDataSetChanged();
            // Posting defers the reload until the spinner has handled the data change, so
            // getSelectedItem reads the new list. If the new list is empty, buscarMesas sends
            // nothing and the table list stays empty.
            spnUbicacionMesa.post(() -> buscarMesas());
        }
    }

    /**
     * Fetches the tables of one location by POST and replaces lstMesas with the result.
     */
    private class GetMesasRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private String jsonStr;
        private String IdUbiMes;
        /**
         * Stays null if getMesas throws before assigning it, for example when building the request
         * body; onPostExecute then keeps the current tables.
         */
        private List<Mesa> lstNuevas;

        public GetMesasRest(Context c, String IdUbiMes) {
            this.mContext = c;
            this.IdUbiMes = IdUbiMes;
            dialog = new ProgressDialog(c);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
            dialog.setCancelable(false);
        }

        @Override
        protected Void doInBackground(Void... params) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(this.mContext).getSesionUsuario();

            try {
                this.getMesas(siMaeUsu);
            } catch (JSONException e) {
            }
            return null;
        }

        private void getMesas(SiMaeUsu siMaeUsu) throws JSONException {
            HttpClient sh = new HttpClient(this.mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            String url = Sesion.getInstance(this.mContext).getMesaMntRest() + "mesa/ObtenerMesas";

            JSONObject j = new JSONObject();
            j.put("IdUbiMes", IdUbiMes);
            // The body is {"IdUbiMes": id}; the response is not returned by this call but read
            // afterwards from getRpta, so the two calls must stay in this order.
            sh.fetchPaquetesPost(url, "", j);

            String jsonStr = sh.getRpta();

            // Replacing drops any row selection as well, since the new Mesa objects start
            // unselected.
            lstNuevas = new ArrayList<>();

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONArray tabDocs = (new JSONObject(jsonStr)).getJSONArray("tabdoc");
                    for(int i=0;i<tabDocs.length();i++) {
                        JSONObject obj = tabDocs.getJSONObject(i);
                        Mesa u = new Mesa();

                        u.setCodEmp(BOUtil.getJsonKey2String(obj, "CodEmp"));

                        u.setIdMesa(BOUtil.getJsonKey2String(obj, "IdMesa"));
                        u.setDescripcion(BOUtil.getJsonKey2String(obj, "Descripcion"));
                        u.setEstado(BOUtil.getJsonKey2String(obj, "Estado"));
                        u.setDsc_Estado(BOUtil.getJsonKey2String(obj, "Dsc_Estado"));
                        u.setIdUbiMes(BOUtil.getJsonKey2String(obj, "IdUbiMes"));
                        u.setCodAne(BOUtil.getJsonKey2String(obj, "CodAne"));
                        u.setNomAne(BOUtil.getJsonKey2String(obj, "NomAne"));
                        u.setActivo(BOUtil.getJsonKey2Boolean(obj, "Activo"));
                        // The seat count is kept as a string, as the server sends it through
                        // getJsonKey2String.
                        u.setCantSillas(BOUtil.getJsonKey2String(obj, "CantSillas"));
                        u.setTipMes(BOUtil.getJsonKey2String(obj, "TipMes"));
                        u.setCodTar(BOUtil.getJsonKey2String(obj, "CodTar"));

                        lstNuevas.add(u);
                    }

                } catch (JSONException e) {
                }
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A non-null list replaces the tables even when empty, so a failed parse after the
            // request clears the visible list.
            if (lstNuevas != null) {
                lstMesas.clear();
                lstMesas.addAll(lstNuevas);
            }
            // Notified in both cases so the list redraws once the dialog closes.
            adapter_modal1.notifyDataSetChanged();
        }
    }
}
