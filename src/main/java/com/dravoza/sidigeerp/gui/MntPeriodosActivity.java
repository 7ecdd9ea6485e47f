/*
 * Manages three lists of accounting data in one screen: monthly periods, period closings and user
 * shifts, each shown on its own tab. onCreate builds the tabs and panels, wires the listeners,
 * then starts one AsyncTask per list. Each task builds an HttpClient from the stored session user,
 * posts a JSON body to a URL derived from the session's clock URL, parses a JSON array into beans
 * in the activity's live_ lists and, on the UI thread, binds a fresh adapter and writes the row
 * count. The add buttons, the per-row edit callbacks and the shift closing action send their
 * results back through alerts and reload only the affected tab. Error replies are shown from their
 * "Estado" and "Mensaje" keys.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.PerConDiaAdapter;
import com.dravoza.sidigeerp.adapter.PeriodContAdapter;
import com.dravoza.sidigeerp.adapter.TurUsuSisAdapter;
import com.dravoza.sidigeerp.bean.PerConDia;
import com.dravoza.sidigeerp.bean.PeriodCont;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.TurUsuSis;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import com.dravoza.sidigeerp.services.PerConDiaService;
import com.dravoza.sidigeerp.services.PeriodContService;
import com.dravoza.sidigeerp.services.TurUsuSisService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The loader tasks are non-static inner classes, so they assign the live_ lists, adapters and
 * title views held here directly. The activity therefore stays referenced until each running task
 * finishes.
 */
public class MntPeriodosActivity extends BaseActivity {

    public String param1;
    /**
     * One ListView per tab; each one gets a new adapter from its loader's onPostExecute after
     * every successful load.
     */
    private ListView listPeriodCont,listPerConDia, listTurUsuSis;
    /**
     * Panel containers; showTab keeps exactly one of the three visible, matching the selected tab
     * position.
     */
    private RelativeLayout rl_Turnos, rl_Periodo_Mensuales, rl_Periodo_Diario;
    /**
     * Count titles, always set to the form "LISTA : [ n ]", where n is 0 on any failed load.
     */
    private TextView titulo_PeriodCont,titulo_PerConDia, titulo_TurUsuSis;
    public TabLayout tabLayout;
    private SectionedRecyclerViewAdapter sectionAdapter_PerMensuales,sectionAdapter_PerDiario,sectionAdapter_Turnos;
    /**
     * These lists are owned by the activity and refilled by the loader tasks, which start a new
     * list on each reload.
     */
    List<PeriodCont> live_periodCont = new ArrayList<>();
    List<PerConDia> live_PerConDia = new ArrayList<>();
    List<TurUsuSis> live_TurUsuSis = new ArrayList<>();

    //Mantenimientos
    private PeriodContAdapter adapterPeriodCont;
    /**
     * Adapters are replaced, not updated, on every successful reload, so the edit callbacks always
     * close over the latest list.
     */
    private PerConDiaAdapter adapterPerConDia;
    private TurUsuSisAdapter adapterTurUsuSis;

    /**
     * Runs setup only when the launching intent carries extras; without them the activity finishes
     * before any view lookup or request. setForm must run before setListeners and showData,
     * because both use the tabLayout, list and title fields it assigns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mntperiodos);
        showButtonBar();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The title is prefixed with the session's option code; if getCodOpc gives 305, the
            // title reads "305 - Periodos Contables".
            String codOpc = String.valueOf(Sesion.getInstance(this).getCodOpc());
            setTitle(codOpc+" - Periodos Contables");
            setForm();
            setListeners();
            showData();
        } else {
            finish();
        }
    }

    /**
     * Starts all three loaders at once. Each task writes only its own list, adapter and title, so
     * the order in which they finish does not change the result.
     */
    private void showData() {
        showDataTab01();
        showDataTab02();
        showDataTab03();
    }
    private void showDataTab01() {
        // Also called after a monthly period is created or edited, so a new task with a new list
        // replaces what is shown.
        new GetPeriodosMensual_Rest(MntPeriodosActivity.this).execute();
    }
    private void showDataTab02() {
        new GetPerConDia_Rest(MntPeriodosActivity.this).execute();
    }

    /**
     * Unlike the other two loaders, the shift query body is built here and handed to the task,
     * which posts it unchanged. If building the body throws JSONException, no load starts and only
     * the stack trace is printed.
     */
    private void showDataTab03() {
        try {
            JSONObject bodyJS = new JSONObject();
            bodyJS.put("IdTur", "0");
            new GetTurUsuSis_Rest(MntPeriodosActivity.this, bodyJS.toString()).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up the views and builds the tabs. showTab(0) at the end makes the visible panel match
     * the first tab, which is the one selected after BuildTabs.
     */
    private void setForm(){
        // INICIALIZAMOS
        tabLayout = findViewById(R.id.tab);
        // Scrollable mode lets the three tab labels keep their full width instead of being
        // squeezed into the screen.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        rl_Periodo_Mensuales = findViewById(R.id.rl_Periodo_Mensuales);
        rl_Periodo_Diario = findViewById(R.id.rl_Periodo_Diario);
        rl_Turnos = findViewById(R.id.rl_Turnos);
        BuildTabs();
        sectionAdapter_PerMensuales = new SectionedRecyclerViewAdapter();
        sectionAdapter_PerDiario = new SectionedRecyclerViewAdapter();
        sectionAdapter_Turnos = new SectionedRecyclerViewAdapter();
        titulo_PeriodCont = findViewById(R.id.titulo_PeriodCont);
        listPeriodCont = findViewById(R.id.listPeriodCont);
        // The row click listeners do nothing; row actions go through the callbacks passed to each
        // adapter in the loaders.
        listPeriodCont.setOnItemClickListener((adapterView, view, i, l) ->{
        });
        titulo_PerConDia = findViewById(R.id.titulo_PerConDia);
        listPerConDia = findViewById(R.id.listPerConDia);
        listPerConDia.setOnItemClickListener((adapterView, view, i, l) ->{
        });
        titulo_TurUsuSis = findViewById(R.id.titulo_TurUsuSis);
        listTurUsuSis = findViewById(R.id.listTurUsuSis);
        listTurUsuSis.setOnItemClickListener((adapterView, view, i, l) ->{
        });
        showTab(0);
    }
    /**
     * removeAllTabs comes first so that a repeated call does not duplicate tabs. The add order
     * fixes positions 0, 1 and 2, which showTab maps to the monthly, closing and shift panels.
     */
    protected void BuildTabs() {
        // INICIALIZAMOS LAS PESTAÑAS
        tabLayout.removeAllTabs();
        tabLayout.addTab(tabLayout.newTab().setText("Cierre Per. Mensuales"));
        tabLayout.addTab(tabLayout.newTab().setText("Cierre Periodos"));
        tabLayout.addTab(tabLayout.newTab().setText("Turnos"));
    }

    /**
     * Any position outside 0 to 2 leaves the panel visibility as it was.
     */
    protected void showTab(int _pos){
        switch (_pos) {
            case 0:
                showTab01();
                break;
            case 1:
                showTab02();
                break;
            case 2:
                showTab03();
                break;
            default:
                break;
        }
    }
    //PERIODOS MENSUALES
    private void showTab01(){
        // Each showTabNN sets all three containers, so the result never depends on which panel was
        // visible before.
        rl_Periodo_Mensuales.setVisibility(View.VISIBLE);
        rl_Periodo_Diario.setVisibility(View.GONE);
        rl_Turnos.setVisibility(View.GONE);
    }
    //CIERRE POR PERIODOS
    private void showTab02(){
        rl_Periodo_Mensuales.setVisibility(View.GONE);
        rl_Periodo_Diario.setVisibility(View.VISIBLE);
        rl_Turnos.setVisibility(View.GONE);
    }
    //TURNOS
    private void showTab03(){
        rl_Periodo_Mensuales.setVisibility(View.GONE);
        rl_Periodo_Diario.setVisibility(View.GONE);
        rl_Turnos.setVisibility(View.VISIBLE);
    }

    private void setListeners() {
        // Only a change of selection switches panels; unselect and reselect are ignored because
        // the correct panel is already showing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null) {
                    showTab(tab.getPosition());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Each add button is forced visible. It opens the matching service's new-item form; these
        // services are built with false here, while the edit paths in the loaders pass true.
        ImageButton btn_addPeriodCont = findViewById(R.id.btn_addPeriodCont);
        btn_addPeriodCont.setVisibility(View.VISIBLE);
        btn_addPeriodCont.setOnClickListener(view -> {
            PeriodContService cmpPer = new PeriodContService(MntPeriodosActivity.this, false);
            // On success the result is shown and tab 0 is reloaded so the new row appears. On
            // failure, if showing the server's state and message throws NullPointerException, the
            // message is shown again under the fixed title "Error".
            cmpPer.showNewForm("Nuevo Periodo", rpta -> {
                if (rpta.isRpta()) {
                    //OCURRE CUANDO HAYA EXITO
                    BOUtil.alertView(MntPeriodosActivity.this, rpta.getEstado(), rpta.getMensaje());
                    showDataTab01();
                } else {
                    //FALLO
                    try {
                        BOUtil.alertView(MntPeriodosActivity.this, rpta.getEstado(), rpta.getMensaje());
                    } catch (NullPointerException ex) {
                        BOUtil.alertView(MntPeriodosActivity.this, "Error", rpta.getMensaje());
                        ex.printStackTrace();
                    }
                }
            });
        });
        // Same flow as the monthly button, but a successful save reloads only the closings tab.
        ImageButton btn_addPerConDia = findViewById(R.id.btn_addPerConDia);
        btn_addPerConDia.setVisibility(View.VISIBLE);
        btn_addPerConDia.setOnClickListener(view -> {
            PerConDiaService perSRV = new PerConDiaService(MntPeriodosActivity.this, false);
            perSRV.showNewForm("Cierre por Periodo", rpta -> {
                if (rpta.isRpta()) {
                    //OCURRE CUANDO HAYA EXITO
                    BOUtil.alertView(MntPeriodosActivity.this, rpta.getEstado(), rpta.getMensaje());
                    showDataTab02();
                } else {
                    //FALLO
                    try {
                        BOUtil.alertView(MntPeriodosActivity.this, rpta.getEstado(), rpta.getMensaje());
                    } catch (NullPointerException ex) {
                        BOUtil.alertView(MntPeriodosActivity.this, "Error", rpta.getMensaje());
                        ex.printStackTrace();
                    }
                }
            });
        });
        // Same flow again; a successful new shift reloads only the shifts tab, which resends the
        // body {"IdTur":"0"}.
        ImageButton btn_addTurUsuSis = findViewById(R.id.btn_addTurUsuSis);
        btn_addTurUsuSis.setVisibility(View.VISIBLE);
        btn_addTurUsuSis.setOnClickListener(view -> {
            TurUsuSisService turSRV = new TurUsuSisService(MntPeriodosActivity.this, false);
            turSRV.showNewForm("Nuevo Turno", rpta -> {
                if (rpta.isRpta()) {
                    //OCURRE CUANDO HAYA EXITO
                    BOUtil.alertView(MntPeriodosActivity.this, rpta.getEstado(), rpta.getMensaje());
                    showDataTab03();
                } else {
                    //FALLO
                    try {
                        BOUtil.alertView(MntPeriodosActivity.this, rpta.getEstado(), rpta.getMensaje());
                    } catch (NullPointerException ex) {
                        BOUtil.alertView(MntPeriodosActivity.this, "Error", rpta.getMensaje());
                        ex.printStackTrace();
                    }
                }
            });
        });
    }

    /**
     * Loads the monthly periods. The dialog is created in the constructor with the given context
     * and shown non-cancelable in onPreExecute, so the screen stays blocked until onPostExecute
     * dismisses it.
     */
    public class GetPeriodosMensual_Rest extends AsyncTask<Void, Void, Void> {
        private boolean isSend;
        /**
         * Written on the background thread and read in onPostExecute. It stays false if anything
         * throws before parsing finishes, which sends onPostExecute to the error branch.
         */
        boolean isjson;
        private String jsonStr;
        private Context mContext;
        private ProgressDialog dialog;
        private String desTec = "";
        public GetPeriodosMensual_Rest(Context mContext) {
            this.mContext = mContext;
            dialog = new ProgressDialog(mContext);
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
            try {
                cargarDatos_PerMen();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        //Obtiene todos los cierres por meses
        private void cargarDatos_PerMen() throws JSONException {
            // The server, user code and password for the client come from the stored session user;
            // the password goes through Tools.Desencript with the argument 89 first.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            // The endpoint comes from the session clock URL with every "marcar" replaced;
            // ".../marcar" becomes ".../periodo/obtenerperiodos".
            String url = Sesion.getInstance(mContext).getPlReloj().replace("marcar", "periodo/obtenerperiodos");
            JSONObject json = new JSONObject();
            // Year and month are sent empty, as the request for all monthly closings.
            json.put("anio", "");
            json.put("mes", "");
            // The response body is read from getRpta after the post. The boolean that
            // procesarpackinglist returns is not checked here, unlike in the closing task.
            sh.procesarpackinglist(url, json.toString(),"");
            jsonStr = sh.getRpta();
            // A new list is started before parsing, so rows from an earlier load are never mixed
            // with new ones.
            live_periodCont = new ArrayList<>();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    // A success reply must be a JSON array. An object reply such as an error makes
                    // this constructor throw, which sets isjson false so onPostExecute can read it
                    // as an object.
                    JSONArray tabDocs = new JSONArray(jsonStr);
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject objJS = tabDocs.getJSONObject(i);
                        PeriodCont itemBE = new PeriodCont();

                        // The JSON keys are case-sensitive and mixed: the first six are lowercase,
                        // the rest capitalized, and each must match the server's names exactly.
                        itemBE.setCodEmp(BOUtil.getJsonKey2String(objJS,"codemp"));
                        itemBE.setAnoPer(BOUtil.getJsonKey2String(objJS,"anoper"));
                        itemBE.setMesPer(BOUtil.getJsonKey2String(objJS,"mesper"));
                        itemBE.setDesPer(BOUtil.getJsonKey2String(objJS,"desper"));
                        itemBE.setFecIni(BOUtil.getJsonKey2String(objJS,"fecini"));
                        itemBE.setFecFin(BOUtil.getJsonKey2String(objJS,"fecfin"));
                        itemBE.setFlkCrr(BOUtil.getJsonKey2Boolean(objJS,"FlkCrr"));
                        itemBE.setFlkCrrCon(BOUtil.getJsonKey2Boolean(objJS,"FlkCrrCon"));
                        itemBE.setNomPc(BOUtil.getJsonKey2String(objJS,"NomPc"));
                        itemBE.setUsuMod(BOUtil.getJsonKey2String(objJS,"UsuMod"));
                        itemBE.setFecMod(BOUtil.getJsonKey2String(objJS,"FecMod"));
                        itemBE.setFlkCrrFlu(BOUtil.getJsonKey2Boolean(objJS,"FlkCrrFlu"));
                        itemBE.setTipTra(BOUtil.getJsonKey2String(objJS,"TipTra"));

                        live_periodCont.add(itemBE);
                    }
                    // Set to true even for an empty array, so zero rows show "LISTA : [ 0 ]"
                    // without any alert.
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                //CONVENCION DE ERROR
                isjson = false;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            if (isjson) {
                // The adapter wraps the list this task just built. Its callback receives an
                // Object, ignores null and casts anything else to PeriodCont before opening the
                // edit form.
                adapterPeriodCont = new PeriodContAdapter(mContext, live_periodCont, obj -> {
                    if (obj!=null){
                        PeriodCont periodBE = (PeriodCont) obj;
                        PeriodContService cmpPer = new PeriodContService(mContext, true);
                        // The form title joins year and month; anoPer A and mesPer M give
                        // "Editando Periodo : A - M".
                        cmpPer.showEditForm(periodBE, "Editando Periodo : " + periodBE.getAnoPer() + " - " + periodBE.getMesPer(), rpta -> {
                            if (rpta.isRpta()) {
                                //OCURRE CUANDO HAYA EXITO
                                BOUtil.alertView(mContext, rpta.getEstado(), rpta.getMensaje());
                                // After a successful edit, a new loader replaces the list and
                                // adapter, so the edited values show.
                                MntPeriodosActivity.this.showDataTab01();
                            } else {
                                //FALLO
                                try {
                                    BOUtil.alertView(mContext, rpta.getEstado(), rpta.getMensaje());
                                } catch (NullPointerException ex) {
                                    BOUtil.alertView(mContext, "Error", rpta.getMensaje());
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                });
                listPeriodCont.setAdapter(adapterPeriodCont);
                titulo_PeriodCont.setText("LISTA : [ " + live_periodCont.size() + " ]");
            } else {
                // The error path tries three ways in turn: the reply's Estado and Mensaje; the raw
                // reply text under "Error" when parsing or a key lookup throws JSONException; and
                // a fixed no-results warning when a NullPointerException is thrown.
                titulo_PeriodCont.setText("LISTA : [ " + 0 + " ]");
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    //CONVENCION DE ERROR
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }
    /**
     * Loads the period closings with the same dialog, parse and bind steps as the monthly loader,
     * into live_PerConDia.
     */
    public class GetPerConDia_Rest extends AsyncTask<Void, Void, Void> {
        private boolean isSend;
        boolean isjson;
        private String jsonStr;
        private Context mContext;
        private ProgressDialog dialog;
        private String desTec = "";
        public GetPerConDia_Rest(Context mContext) {
            this.mContext = mContext;
            dialog = new ProgressDialog(mContext);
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
            try {
                cargarDatos();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        private void cargarDatos() throws JSONException  {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            // ".../marcar" becomes ".../periodo/obtenerPerConDia".
            String url = Sesion.getInstance(mContext).getPlReloj().replace("marcar", "periodo/obtenerPerConDia");
            JSONObject json = new JSONObject();
            // IdPer is sent empty, as the request for all closings.
            json.put("IdPer", "");
            sh.procesarpackinglist(url, json.toString(),"");
            jsonStr = sh.getRpta();
            // A new list is started before parsing, so a reload never mixes old and new closings.
            live_PerConDia = new ArrayList<>();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONArray tabDocs = new JSONArray(jsonStr);
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject objJS = tabDocs.getJSONObject(i);
                        PerConDia itemBE = new PerConDia();

                        itemBE.setCodEmp(BOUtil.getJsonKey2String(objJS,"codemp"));
                        itemBE.setIdPer(BOUtil.getJsonKey2String(objJS,"IdPer"));
                        itemBE.setFecCie(BOUtil.getJsonKey2String(objJS,"FecCie"));
                        itemBE.setFecFin(BOUtil.getJsonKey2String(objJS,"FecFin"));
                        itemBE.setFlkCrr(BOUtil.getJsonKey2Boolean(objJS,"FlkCrr"));
                        itemBE.setFlkCrrCon(BOUtil.getJsonKey2Boolean(objJS,"FlkCrrCon"));
                        itemBE.setFlkCrrFlu(BOUtil.getJsonKey2Boolean(objJS,"FlkCrrFlu"));
                        itemBE.setUsuSis(BOUtil.getJsonKey2String(objJS,"UsuSis"));
                        itemBE.setNomPc(BOUtil.getJsonKey2String(objJS,"NomPc"));
                        itemBE.setFecSis(BOUtil.getJsonKey2String(objJS,"FecSis"));
                        // This flag exists only for closings; the monthly rows have no matching
                        // key.
                        itemBE.setFlkFecDocTur(BOUtil.getJsonKey2Boolean(objJS,"FlkFecDocTur"));

                        live_PerConDia.add(itemBE);
                    }
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                //CONVENCION DE ERROR
                isjson = false;
            }
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            if (isjson) {
                // Edit callback: non-null rows are cast to PerConDia and edited by title "Editando
                // Periodo : " plus IdPer; a successful save reloads only this tab.
                adapterPerConDia = new PerConDiaAdapter(mContext, live_PerConDia, obj -> {
                    if (obj!=null){
                        PerConDia periodBE = (PerConDia) obj;
                        PerConDiaService perSRV = new PerConDiaService(mContext, true);
                        perSRV.showEditForm(periodBE, "Editando Periodo : " + periodBE.getIdPer(), rpta -> {
                            if (rpta.isRpta()) {
                                //OCURRE CUANDO HAYA EXITO
                                BOUtil.alertView(mContext, rpta.getEstado(), rpta.getMensaje());
                                MntPeriodosActivity.this.showDataTab02();
                            } else {
                                //FALLO
                                try {
                                    BOUtil.alertView(mContext, rpta.getEstado(), rpta.getMensaje());
                                } catch (NullPointerException ex) {
                                    BOUtil.alertView(mContext, "Error", rpta.getMensaje());
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                });
                listPerConDia.setAdapter(adapterPerConDia);
                titulo_PerConDia.setText("LISTA : [ " + live_PerConDia.size() + " ]");
            } else {
                // Same three error cases as the monthly loader, applied to the closings title.
                titulo_PerConDia.setText("LISTA : [ " + 0 + " ]");
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    //CONVENCION DE ERROR
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }
    /**
     * Loads the user shifts with the body given by the caller. Its adapter takes two callbacks,
     * one to edit a row and one to close it.
     */
    public class GetTurUsuSis_Rest extends AsyncTask<Void, Void, Void> {
        private boolean isSend;
        boolean isjson;
        private String jsonStr;
        private Context mContext;
        private ProgressDialog dialog;
        private String jsonSend;
        public GetTurUsuSis_Rest(Context mContext, String jsonSend) {
            this.mContext = mContext;
            this.jsonSend = jsonSend;
            dialog = new ProgressDialog(mContext);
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
            try {
                cargarDatos();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
        private void cargarDatos() throws JSONException  {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            String url = Sesion.getInstance(mContext).getPlReloj().replace("marcar", "periodo/obtenerTurnosUsu");
            // The caller's body is posted unchanged; showDataTab03 always passes {"IdTur":"0"}.
            sh.procesarpackinglist(url, jsonSend,"");
            jsonStr = sh.getRpta();
            // A new list is started before parsing, so a reload never mixes old and new shifts.
            live_TurUsuSis = new ArrayList<>();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONArray tabDocs = new JSONArray(jsonStr);
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject objJS = tabDocs.getJSONObject(i);
                        TurUsuSis itemBE = new TurUsuSis();

                        // The keys here are capitalized, CodEmp included, unlike "codemp" in the
                        // other two loaders.
                        itemBE.setCodEmp(BOUtil.getJsonKey2String(objJS,"CodEmp"));
                        itemBE.setIdTur(BOUtil.getJsonKey2String(objJS,"IdTur"));
                        itemBE.setIdPer(BOUtil.getJsonKey2String(objJS, "IdPer"));
                        itemBE.setCodLoc(BOUtil.getJsonKey2String(objJS, "CodLoc"));
                        itemBE.setCodLoc_Des(BOUtil.getJsonKey2String(objJS, "CodLoc_Des"));
                        // The amount fields are read as doubles, while the remaining fields are
                        // read as strings or booleans.
                        itemBE.setIniMn(BOUtil.getJsonKey2Double(objJS, "IniMn"));
                        itemBE.setIniMe(BOUtil.getJsonKey2Double(objJS, "IniMe"));
                        itemBE.setCodUsu(BOUtil.getJsonKey2String(objJS, "CodUsu"));
                        itemBE.setCodUsuSis(BOUtil.getJsonKey2String(objJS, "CodUsuSis"));
                        itemBE.setFecSis(BOUtil.getJsonKey2String(objJS, "FecSis"));
                        itemBE.setNomPc(BOUtil.getJsonKey2String(objJS, "NomPc"));
                        // The closed flag is stored as text: true becomes "S" and false becomes
                        // the empty string.
                        itemBE.setFlkCie(BOUtil.getJsonKey2Boolean(objJS,"FlkCie") ? "S" : "");
                        itemBE.setFecCie(BOUtil.getJsonKey2String(objJS, "FecCie"));
                        itemBE.setCodUsuCie(BOUtil.getJsonKey2String(objJS, "CodUsuCie"));
                        itemBE.setNomPcCie(BOUtil.getJsonKey2String(objJS, "NomPcCie"));
                        itemBE.setFecTur(BOUtil.getJsonKey2String(objJS, "FecTur"));
                        itemBE.setMonVen(BOUtil.getJsonKey2Double(objJS, "MonVen"));
                        itemBE.setMonCob(BOUtil.getJsonKey2Double(objJS, "MonCob"));
                        itemBE.setFlkCieInt(BOUtil.getJsonKey2Boolean(objJS,"FlkCieInt"));
                        itemBE.setFecCieInt(BOUtil.getJsonKey2String(objJS, "FecCieInt"));
                        itemBE.setCodUsuCieInt(BOUtil.getJsonKey2String(objJS, "CodUsuCieInt"));
                        itemBE.setNomPcCieInt(BOUtil.getJsonKey2String(objJS, "NomPcCieInt"));

                        live_TurUsuSis.add(itemBE);
                    }
                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                //CONVENCION DE ERROR
                isjson = false;
            }
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            if (isjson) {
                // The first callback edits the shift; after a successful save the shifts tab is
                // reloaded.
                adapterTurUsuSis = new TurUsuSisAdapter(mContext, live_TurUsuSis, objEdi -> {
                    if (objEdi!=null){
                        TurUsuSis turnoBE = (TurUsuSis) objEdi;
                        TurUsuSisService turSRV = new TurUsuSisService(mContext, true);
                        turSRV.showEditForm(turnoBE, "Editando Turno : " + turnoBE.getIdTur(), rpta -> {
                            if (rpta.isRpta()) {
                                //OCURRE CUANDO HAYA EXITO
                                BOUtil.alertView(mContext, rpta.getEstado(), rpta.getMensaje());
                                MntPeriodosActivity.this.showDataTab03();
                            } else {
                                //FALLO
                                try {
                                    BOUtil.alertView(mContext, rpta.getEstado(), rpta.getMensaje());
                                } catch (NullPointerException ex) {
                                    BOUtil.alertView(mContext, "Error", rpta.getMensaje());
                                    ex.printStackTrace();
                                }
                            }
                        });
                    }
                },objCierre -> {
                    // The second callback closes the shift through cerrarTurno; null rows are
                    // ignored.
                    if (objCierre!=null){
                        TurUsuSis turnoBE = (TurUsuSis) objCierre;
                        MntPeriodosActivity.this.cerrarTurno(mContext, turnoBE);
                    }
                });
                listTurUsuSis.setAdapter(adapterTurUsuSis);
                titulo_TurUsuSis.setText("LISTA : [ " + live_TurUsuSis.size() + " ]");
            } else {
                // Same three error cases as the other loaders, applied to the shifts title.
                titulo_TurUsuSis.setText("LISTA : [ " + 0 + " ]");
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    //CONVENCION DE ERROR
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }
    //ACCIONES ESPECIFICAS PARA PERIODOS
    //METODO PARA GENERAR EL CIERRE DEL TURNO SELECCIONADO
    private void cerrarTurno(Context context, TurUsuSis turnoObj) {
        // The body carries IdTur as the result of BOUtil.null2Int, rather than the string form
        // that the loader sends. If building it throws JSONException, no request is made.
        try {
            JSONObject bodyJS = new JSONObject();
            bodyJS.put("IdTur", BOUtil.null2Int(turnoObj.getIdTur()));
            new Cerrar_TurUsuSis_REST(context, bodyJS.toString()).execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Posts a shift closing and then reloads the shifts. Unlike the loaders, it never calls
     * setCancelable(false), so its dialog keeps the default cancel setting.
     */
    private class Cerrar_TurUsuSis_REST extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private ProgressDialog dialog;
        private String jsonStr, jsonSend;
        private JSONObject jsonRpta;
        boolean isjson;

        public Cerrar_TurUsuSis_REST(Context mContext, String jsonSend) {
            this.mContext = mContext;
            this.jsonSend = jsonSend;
            dialog = new ProgressDialog(this.mContext);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String user = siMaeUsu.getCodUsu();
            String pwd = siMaeUsu.getPasUsu();
            // This client is built with two more arguments, "G1" and "E1", than the loaders'
            // clients.
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), user, Tools.Desencript(pwd, 89), "0", "G1","E1");

            String url = Sesion.getInstance(mContext).getPlReloj().replace("marcar", "periodo/cerrarTurnosUsu");

            // Here isjson is the value that procesarpackinglist returns, not the result of parsing
            // the reply.
            isjson = sh.procesarpackinglist(url, jsonSend,"");
            jsonStr = sh.getRpta();

            // If parsing fails here, only the stack trace is printed; onPostExecute parses jsonStr
            // again on its own.
            try {
                jsonRpta = new JSONObject(jsonStr);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // cancel closes the dialog before any alert is shown.
            dialog.cancel();

            if (isjson) {
                // The reload starts before the alert, so the list refreshes even if reading Estado
                // or Mensaje from the reply fails.
                MntPeriodosActivity.this.showDataTab03();
                JSONObject json = BOUtil.stringToJson(jsonStr);
                try {
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                //CONVENCION DE ERROR
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, "Revisar Información", json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Revisar Información", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex){
                    BOUtil.alertView(mContext, "Revisar Información", jsonStr);
                    ex.printStackTrace();
                }
            }
        }

    }
}
