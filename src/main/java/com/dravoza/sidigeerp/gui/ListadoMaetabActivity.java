/*
 * Shows, for the codTab and codFil passed in the launch extras, a searchable list of Maetabdet
 * rows, and lets the user edit a row or add a new one in a full-screen dialog. setData first fills
 * the list from MaetabdetDAO. When the ONLINE extra is true it also starts maetabRest, which calls
 * the server twice and, if it gets at least one detail row, swaps those rows in. Both dialogs send
 * their item through PostMaetabDet, which posts it with ACT 1 for an edit and 0 for a new item. On
 * an OK answer it reloads the list and closes the dialog held in _customAlertDialog. lstData,
 * adapter and _customAlertDialog are shared by the dialogs and both tasks, and are replaced rather
 * than changed in place.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.component.DataSectionMaetabDetV2;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListadoMaetabActivity extends BaseActivity {


    private TextView titulo;
    /**
     * Comes from the CODTAB extra; it stays null when the activity starts without extras, and then
     * the title shows "null" and the DAO query gets null.
     */
    private String codTab;
    private String codFil;
    private EditText edt_buscar;
    private Button botonAgregar;
    /**
     * Comes from the ONLINE extra, defaulting to false; only when true does setData also start the
     * server load.
     */
    private boolean isOnLine;
    /**
     * Reassigned, not cleared, by setData (local rows) and by maetabRest.onPostExecute (server
     * rows); each reassignment is paired with a new adapter built on it.
     */
    private ArrayList<Maetabdet> lstData = new ArrayList<Maetabdet>();
    /**
     * A single field shared by the edit and new dialogs; opening either one overwrites it, and
     * PostMaetabDet.onPostExecute cancels whichever dialog is stored here when the save answer
     * arrives.
     */
    private AlertDialog _customAlertDialog;
    /**
     * Managed only through pbMensaje, which closes the previous dialog before it shows a new one.
     */
    private ProgressDialog pbLogin;
    /**
     * Null until the first setData call; the text watcher is attached before that call, hence its
     * null check.
     */
    private DataSectionMaetabDetV2 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listado_maetab);
        showButtonBar();

        // Read before setForm and setData, which both depend on codTab and codFil.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            codTab = extras.getString("CODTAB");
            codFil = extras.getString("CODFIL");
            isOnLine = extras.getBoolean("ONLINE", false);
        }

        titulo = (TextView) findViewById(R.id.titulo);
        edt_buscar = (EditText) findViewById(R.id.edt_buscar);
        botonAgregar =  (Button) findViewById(R.id.botonAgregar);

        edt_buscar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change passes the full current text to the adapter's filter, not just the
                // changed part.
                if (adapter!=null) {
                    adapter.getFilter().filter(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        botonAgregar.setOnClickListener(v -> {
            nuevoItem();
        });

        // The title must be set before setData, which may open the server-load progress dialog
        // over the screen.
        setForm();
        setData();
    }

    private void setForm(){
        // For example, codTab "01" and codFil "A" give "Listado de maetab 01 - A".
        titulo.setText("Listado de maetab " +  codTab + " - " + codFil);
    }

    /**
     * Called from onCreate, from both save buttons and after a successful post; every call
     * rebuilds the adapter from the DAO, so local rows show again until any server load finishes.
     */
    private void setData(){
        if (isOnLine){
            // The task runs in the background, so the DAO rows below appear first and the server
            // rows replace them later in onPostExecute.
            new maetabRest(this).execute();
        }
        lstData = MaetabdetDAO.getInstance(this).getMaetabDet(codTab, codFil);

        RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerview);
        rv.setHasFixedSize(true);
        // A click on a row casts the adapter's item back to Maetabdet and opens the edit dialog
        // for that same object.
        adapter = new DataSectionMaetabDetV2(lstData , obj -> editarMaetabDet((Maetabdet)obj));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rv.setLayoutManager(manager);
        rv.setAdapter(adapter);

        // The new adapter starts unfiltered, so the current search text is applied again to keep
        // the user's search after a reload.
        if (BOUtil.null2blank(edt_buscar).length()>0){
            adapter.getFilter().filter(BOUtil.null2blank(edt_buscar));
        }
    }

    /**
     * Save writes the form values back into the passed item itself, an element of lstData, and
     * posts it with editado true so PostMaetabDet sends ACT 1.
     */
    public void editarMaetabDet(Maetabdet item) {


        // The dialog wraps an empty FrameLayout, and the item layout is inflated into it after
        // create(), so every view lookup goes through dialoglayout.
        AlertDialog.Builder builder = new AlertDialog.Builder(ListadoMaetabActivity.this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        _customAlertDialog = builder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.layout_item_maetabdet, frameView);


        View codIte_enabled =  dialoglayout.findViewById(R.id.codIte_enabled);
        View codIte_disabled =  dialoglayout.findViewById(R.id.codIte_disabled);

        // Editing shows the read-only code section; nuevoItem shows the opposite pair.
        codIte_enabled.setVisibility(View.GONE);
        codIte_disabled.setVisibility(View.VISIBLE);

        TextView tv_codIte = (TextView) dialoglayout.findViewById(R.id.tv_codIte);
        EditText codIte = (EditText) dialoglayout.findViewById(R.id.codIte);
        EditText desIte = (EditText) dialoglayout.findViewById(R.id.desIte);
        EditText desAux = (EditText) dialoglayout.findViewById(R.id.desAux);
        EditText desAux1 = (EditText) dialoglayout.findViewById(R.id.desAux1);
        EditText desAux2 = (EditText) dialoglayout.findViewById(R.id.desAux2);
        EditText param1 = (EditText) dialoglayout.findViewById(R.id.param1);
        EditText param2 = (EditText) dialoglayout.findViewById(R.id.param2);
        EditText param3 = (EditText) dialoglayout.findViewById(R.id.param3);
        EditText filOpc01 =  (EditText) dialoglayout.findViewById(R.id.filOpc01);
        CheckBox activo =  (CheckBox) dialoglayout.findViewById(R.id.cb_activo);


        Button btn_save = (Button) dialoglayout.findViewById(R.id.btn_save);
        Button btn_cancel = (Button) dialoglayout.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(v->{
            _customAlertDialog.cancel();
        });

        btn_save.setOnClickListener(v->{
            // The code field here holds the item's own code and takes no input, so this check
            // stops the save when the item itself has no code.
            if (BOUtil.null2blank(codIte).length()==0){
                BOUtil.alertView(this ,"Validar", "Ingresar Código de Item.");
                return;
            }

            // The code and the fields not on this form (numeric ranges, accounts, colors and
            // others) keep their current values and are sent unchanged.
            item.setDesIte( BOUtil.null2blank(desIte) );
            item.setDesAux( BOUtil.null2blank(desAux) );
            item.setDesAux1( BOUtil.null2blank(desAux1) );
            item.setDesAux2( BOUtil.null2blank(desAux2) );
            item.setParam1( BOUtil.null2blank(param1) );
            item.setParam2( BOUtil.null2blank(param2) );
            item.setParam3( BOUtil.null2blank(param3) );
            item.setFilOpc01( BOUtil.null2blank(filOpc01) );
            // Activo is kept as the strings "true" or "false", not as a boolean.
            if ( activo.isChecked() ){
                item.setActivo("true");
            }else{
                item.setActivo("false");
            }
            item.setEditado(true);
            // The post runs in the background; setData runs at once, so the list is rebuilt from
            // the DAO before the server has answered.
            new PostMaetabDet(this,item).execute();
            setData();
        });

        tv_codIte.setText("Código de Item:");
        codIte.setText(item.getCodIte());

        // TYPE_NULL stops the soft keyboard, and turning off focus stops selection, so the code
        // cannot be changed while editing.
        codIte.setInputType(InputType.TYPE_NULL);
        codIte.setFocusableInTouchMode(false);

        codIte.setFocusable(false);
        desIte.setText(item.getDesIte());
        desAux.setText(item.getDesAux());
        desAux1.setText(item.getDesAux1());
        desAux2.setText(item.getDesAux2());
        param1.setText(item.getParam1());
        param2.setText(item.getParam2());
        param3.setText(item.getParam3());
        filOpc01.setText(item.getFilOpc01());
        // null2Boolean turns the stored Activo string into the checkbox state.
        activo.setChecked( BOUtil.null2Boolean(item.getActivo()));

        // The dialog takes the full screen width and 98% of the height; on a 1080x1920 screen that
        // is 1080 by 1881 (1920 * 0.98 = 1881.6, cut to 1881).
        int xwidth = getResources().getDisplayMetrics().widthPixels*1;
        int xheight = (int)(getResources().getDisplayMetrics().heightPixels*.98);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth,xheight);
    }


    /**
     * Uses the same layout as editing, but with the code section that takes input; save creates a
     * fresh Maetabdet tied to this activity's codTab and codFil, with editado false so
     * PostMaetabDet sends ACT 0.
     */
    public void nuevoItem() {

        AlertDialog.Builder builder = new AlertDialog.Builder(ListadoMaetabActivity.this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);

        _customAlertDialog = builder.create();
        LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.layout_item_maetabdet, frameView);
        View codIte_enabled =  dialoglayout.findViewById(R.id.codIte_enabled);
        View codIte_disabled =  dialoglayout.findViewById(R.id.codIte_disabled);

        codIte_enabled.setVisibility(View.VISIBLE);
        codIte_disabled.setVisibility(View.GONE);

        TextView tv_codIte = (TextView) dialoglayout.findViewById(R.id.tv_codIte);
        EditText codIte = (EditText) dialoglayout.findViewById(R.id.codIte);
        EditText desIte = (EditText) dialoglayout.findViewById(R.id.desIte);
        EditText desAux = (EditText) dialoglayout.findViewById(R.id.desAux);
        EditText desAux1 = (EditText) dialoglayout.findViewById(R.id.desAux1);
        EditText desAux2 = (EditText) dialoglayout.findViewById(R.id.desAux2);
        EditText param1 = (EditText) dialoglayout.findViewById(R.id.param1);
        EditText param2 = (EditText) dialoglayout.findViewById(R.id.param2);
        EditText param3 = (EditText) dialoglayout.findViewById(R.id.param3);
        EditText filOpc01 =  (EditText) dialoglayout.findViewById(R.id.filOpc01);
        CheckBox activo =  (CheckBox) dialoglayout.findViewById(R.id.cb_activo);


        Button btn_save = (Button) dialoglayout.findViewById(R.id.btn_save);
        Button btn_cancel = (Button) dialoglayout.findViewById(R.id.btn_cancel);

        btn_cancel.setOnClickListener(v->{
            _customAlertDialog.cancel();
        });

        btn_save.setOnClickListener(v->{

            // An empty code stops the save before any object is built, so nothing is posted.
            if (BOUtil.null2blank(codIte).length()==0){
                BOUtil.alertView(this ,"Validar", "Ingresar Código de Item.");
                return;
            }

            Maetabdet item = new Maetabdet();
            item.setCodTab(codTab);
            item.setCodFil(codFil);
            // ImpCmp and ModCmp start as "false" strings; PostMaetabDet turns them into booleans
            // with string2Boolean.
            item.setImpCmp("false");
            item.setModCmp("false");

            // Fields with no form input here (numeric ranges, accounts, colors and the like) are
            // left as the new Maetabdet holds them.
            item.setCodIte( BOUtil.null2blank(codIte) );
            item.setDesIte( BOUtil.null2blank(desIte) );
            item.setDesAux( BOUtil.null2blank(desAux) );
            item.setDesAux1( BOUtil.null2blank(desAux1) );
            item.setDesAux2( BOUtil.null2blank(desAux2) );
            item.setParam1( BOUtil.null2blank(param1) );
            item.setParam2( BOUtil.null2blank(param2) );
            item.setParam3( BOUtil.null2blank(param3) );
            item.setFilOpc01( BOUtil.null2blank(filOpc01) );
            if ( activo.isChecked() ){
                item.setActivo("true");
            }else{
                item.setActivo("false");
            }
            item.setEditado(false);
            new PostMaetabDet(this,item).execute();
            setData();
        });

            tv_codIte.setText("Código de Item:");
            // New items start checked as active.
            activo.setChecked(true);




        int xwidth = getResources().getDisplayMetrics().widthPixels*1;
        int xheight = (int)(getResources().getDisplayMetrics().heightPixels*.98);

        _customAlertDialog.show();
        _customAlertDialog.getWindow().setLayout(xwidth,xheight);
    }



    /**
     * A non-blank message replaces any showing progress dialog with a new spinner that cannot be
     * cancelled; null or whitespace only closes the one showing, for example pbMensaje(" ") just
     * dismisses it.
     */
    public void pbMensaje(String mensaje) {
        if (pbLogin != null) {
            if (pbLogin.isShowing()) {
                pbLogin.dismiss();
                pbLogin = null;
            }
        }

        if (mensaje != null && !mensaje.trim().equals("")) {
            pbLogin = new ProgressDialog(this);
            pbLogin.setCancelable(false);
            pbLogin.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pbLogin.setMessage(mensaje);
            pbLogin.show();
        }
    }




    /**
     * Loads the table detail from the server in two calls. It first validates that the header
     * exists, then fetches the maetab detail and parses it into the rows that replace lstData.
     */
    private class maetabRest extends AsyncTask<Void, Void, Void> {

        private Context mContext ;
        private String jsonStr;
        private ProgressDialog dialog;
        /**
         * Turns true only after at least one detail row has been parsed; every other outcome
         * leaves it false, which triggers the "no se encuentra registrado" alert.
         */
        private boolean existeMtab = false;
        private ArrayList<Maetabdet> filas = new ArrayList<Maetabdet>();
        public maetabRest(Context context) {
            mContext = context;
            // The progress dialog is created in the constructor, which runs on the thread that
            // calls new.
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            leerDocumento();
            return null;
        }

        private void leerDocumento(){
            // The rows are collected apart from the shown list, which onPostExecute replaces.
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The first client is built from the session user's code and password, with fixed
            // company, group and ten values.
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1").codGru("G1").username(siMaeUsu.getCodUsu()).password(siMaeUsu.getPasUsu()).ten("1")
                    .build();
            String url = Sesion.getInstance(mContext).getServerGeneralRest();
            // replaces the last 7 characters of the general REST base with the config endpoint
            url = url.substring(0,url.length()-7) + "config/validar_maetabcab";

            // The validation request body has only two keys, "codtab" and "codFil", spelled
            // exactly as written here.
            JSONObject j = new JSONObject();
            try {
                j.put("codtab",codTab);
                j.put("codFil",codFil);
                sh.postData(url,j.toString());
                jsonStr =  sh.getRpta();
                // A null or empty answer ends the load with existeMtab false; any non-empty answer
                // goes on to the detail request.
                if (jsonStr!=null && jsonStr.length()>0){
                    try {
                        // the answer must be valid JSON before the detail is fetched
                        JSONObject json = new JSONObject(jsonStr);
                        // The second client targets the server from the user's getCodSrvRel and
                        // passes the password through Tools.Desencript.
                        HttpClient _http = new HttpClient(mContext , Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu() ,
                                Tools.Desencript(siMaeUsu.getPasUsu(),89) );
                        String jsonStrMtab =  _http.fetchMaetab( Sesion.getInstance(mContext).getMaetab() , codTab , "A");
                        if (jsonStrMtab!=null && jsonStrMtab.length()>0){
                            // Expects an object with "maestro" holding the array "lstDetalle"; if
                            // either key is missing, a JSONException is thrown and the catch below
                            // leaves existeMtab false.
                            JSONObject jsonObj = new JSONObject(jsonStrMtab);
                            JSONObject jsMaestro = jsonObj.getJSONObject("maestro");
                            JSONArray JsDetalle=null;
                            if (jsMaestro!=null){
                                JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                            }
                            // An empty "lstDetalle" array also leaves existeMtab false, so the
                            // alert shows even though the header check answered.
                            if (JsDetalle!=null && JsDetalle.length()>0){
                                for (int i = 0; i < JsDetalle.length(); i++){
                                    JSONObject c = JsDetalle.getJSONObject(i);
                                    Maetabdet maetab = new Maetabdet();
                                    // Each array element is mapped key by key into a new
                                    // Maetabdet, using the BOUtil string and int helpers.
                                    maetab.setCodIte(BOUtil.getJsonKey2String(c,"codIte"));
                                    maetab.setDesIte(BOUtil.getJsonKey2String(c,"desIte"));
                                    maetab.setDesAux(BOUtil.getJsonKey2String(c,"desAux"));
                                    maetab.setDesAux1(BOUtil.getJsonKey2String(c,"desAux1"));
                                    maetab.setDesAux2(BOUtil.getJsonKey2String(c,"desAux2"));

                                    maetab.setNumEntDe(BOUtil.getJsonKey2Int(c,"numEntDe"));
                                    maetab.setNumEntHa(BOUtil.getJsonKey2Int(c,"numEntHa"));
                                    maetab.setNumDecDe(BOUtil.getJsonKey2Int(c,"numDecDe"));
                                    maetab.setNumDecHa(BOUtil.getJsonKey2Int(c,"numDecHa"));

                                    maetab.setCta01(BOUtil.getJsonKey2String(c,"cta01"));
                                    maetab.setCta02(BOUtil.getJsonKey2String(c,"cta02"));

                                    maetab.setParam1(BOUtil.getJsonKey2String(c,"param1"));
                                    maetab.setParam2(BOUtil.getJsonKey2String(c,"param2"));
                                    maetab.setParam3(BOUtil.getJsonKey2String(c,"param3"));

                                    maetab.setModCmp(BOUtil.getJsonKey2String(c,"modCmp"));
                                    maetab.setImpCmp(BOUtil.getJsonKey2String(c,"impCmp"));

                                    maetab.setFiltro(BOUtil.getJsonKey2String(c,"filtro"));
                                    maetab.setImpDet(BOUtil.getJsonKey2String(c,"impDet"));

                                    maetab.setBackColor(BOUtil.getJsonKey2String(c,"backColor"));
                                    maetab.setForeColor(BOUtil.getJsonKey2String(c,"foreColor"));
                                    maetab.setTipEve(BOUtil.getJsonKey2String(c,"tipEve"));
                                    maetab.setSortAsc(BOUtil.getJsonKey2String(c,"sortAsc"));

                                    maetab.setEnvExc(BOUtil.getJsonKey2String(c,"envExc"));
                                    maetab.setAgrReg(BOUtil.getJsonKey2String(c,"agrReg"));
                                    maetab.setCta02(BOUtil.getJsonKey2String(c,"cta02"));
                                    maetab.setTitCol(BOUtil.getJsonKey2String(c,"titCol"));

                                    maetab.setEscCfg(BOUtil.getJsonKey2String(c,"escCfg"));
                                    maetab.setEnvExcFil(BOUtil.getJsonKey2String(c,"envExcFil"));



                                    maetab.setFilOpc01(BOUtil.getJsonKey2String(c,"filOpc01"));
                                    maetab.setActivo(BOUtil.getJsonKey2String(c,"activo"));
                                    // If a later element fails to parse, rows already in filas are
                                    // not shown, because existeMtab is set only after the whole
                                    // loop ends.
                                    filas.add(maetab);
                                }
                                existeMtab = true;
                            }
                        }
                    }catch (JSONException e){
                        existeMtab = false;

                    }
                }else{
                    existeMtab = false;
                }
            } catch (JSONException e) {
            existeMtab = false;
            }
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if (existeMtab){
                // The shown list now points at the server rows, and the DAO rows loaded by setData
                // drop out of view.
                lstData = filas;
                RecyclerView rv = (RecyclerView) findViewById(R.id.recyclerview);
                rv.setHasFixedSize(true);
                adapter = new DataSectionMaetabDetV2(lstData , obj -> editarMaetabDet((Maetabdet)obj));
                LinearLayoutManager manager = new LinearLayoutManager(mContext);
                rv.setLayoutManager(manager);
                rv.setAdapter(adapter);

                // Reapplies the search text to the new adapter, as setData does.
                if (BOUtil.null2blank(edt_buscar).length()>0){
                    adapter.getFilter().filter(BOUtil.null2blank(edt_buscar));
                }

            }else{
                BOUtil.alertView(mContext ,"Validar", "El maetab : [ " + codTab + " ] , no se encuentra registrado.");
            }
        }
    }


    /**
     * Builds a JSON copy of one item, posts it to SaveMaeTabDet and reports the answer; on success
     * it calls the outer setData and cancels _customAlertDialog.
     */
    public class PostMaetabDet extends AsyncTask<Void, Void, Void> {

        private Context context;
        /**
         * Holds the raw server answer; it stays "" when the body cannot be built.
         */
        private String json ="";
        /**
         * True only when the answer's Estado matches "OK" ignoring case.
         */
        private boolean isSent=false;
        private ProgressDialog dialog;
        private Maetabdet mtab;

        public PostMaetabDet(Context context , Maetabdet mtab) {
            this.context = context;
            this.mtab = mtab;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {


            // The body uses capitalized keys; ModCmp and ImpCmp are turned into booleans, with
            // null first turned to blank, and every other value is put as the item holds it.
            JSONObject item = new JSONObject();
            try {
                item.put("CodTab" , mtab.getCodTab());
                item.put("CodFil" , mtab.getCodFil());
                item.put("CodIte" , mtab.getCodIte());
                item.put("DesIte" , mtab.getDesIte());
                item.put("DesAux" , mtab.getDesAux());
                item.put("DesAux1" , mtab.getDesAux1());
                item.put("DesAux2" , mtab.getDesAux2());
                item.put("NumEntDe" , mtab.getNumEntDe());
                item.put("NumEntHa" , mtab.getNumEntHa());
                item.put("NumDecDe" , mtab.getNumDecDe());
                item.put("NumDecHa" , mtab.getNumDecHa());
                item.put("Activo" , mtab.getActivo());
                item.put("Cta01" , mtab.getCta01());
                item.put("Cta02" , mtab.getCta02());
                item.put("Param1" , mtab.getParam1());
                item.put("Param2" , mtab.getParam2());
                item.put("Param3" , mtab.getParam3());
                item.put("ModCmp" , BOUtil.string2Boolean( BOUtil.null2blank(mtab.getModCmp() )) );
                item.put("ImpCmp" , BOUtil.string2Boolean( BOUtil.null2blank(mtab.getImpCmp() )) );
                item.put("ImpDet" , mtab.getImpDet());
                item.put("Filtro" , mtab.getFiltro());
                item.put("BackColor" , mtab.getBackColor());
                item.put("ForeColor" , mtab.getForeColor());
                item.put("TipEve" , mtab.getTipEve());
                item.put("Sort" , mtab.getSort());
                item.put("SortAsc" , mtab.getSortAsc());
                item.put("EnvExc" , mtab.getEnvExc());
                item.put("AgrReg" , mtab.getAgrReg());
                item.put("TitCol" , mtab.getTitCol());
                item.put("FilOpc01" , mtab.getFilOpc01());


            } catch (JSONException e) {
                // Returning here leaves isSent false and json "", so onPostExecute takes its error
                // branch.
                BOUtil.returnJsonMessage("Error",e.getMessage());
                return null;
            }


            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getServerGeneralRest();
            // Builds the URL the same way as maetabRest, ending in "config/SaveMaeTabDet".
            url = url.substring(0,url.length()-7) + "config/SaveMaeTabDet";

            // 1 updates an existing item, 0 inserts a new one
            int act = 0;
            if (mtab.isEditado()) {
                act = 1;
            }

            // Besides ACT, the request carries this activity's codTab and codFil; for new items
            // these equal the item's own values because nuevoItem copies them.
            HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu)
                    .codEmp("E1").codGru("G1").username(siMaeUsu.getCodUsu()).password(siMaeUsu.getPasUsu()).ten("1")
                    .codTab(codTab).codFil(codFil)
                    .ACT(act)
                    .build();

            sh.fetchPostV3(url,item.toString());
            json =  sh.getRpta();

            // Debug output to standard out; any exception here, such as a null answer, is
            // swallowed so the status check below still runs.
            try {
                System.out.println("##################");
                System.out.println(url);
                System.out.println(json.toString());
                System.out.println(item);

                System.out.println("##################");
            }catch (Exception e){}

            try {
                // An answer that cannot be parsed, or that has no Estado, lands in the catch and
                // leaves isSent false.
                JSONObject jRpta = new JSONObject(json);
                if (jRpta.getString("Estado").equalsIgnoreCase("OK")){
                    isSent = true;
                }else{
                    isSent = false;
                }
            } catch (JSONException ex) {
                System.out.println("#### ERROR ##############");
                System.out.println(ex.getMessage());
                System.out.println("#### ERROR ##############");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            if ( isSent ){
                try {
                    JSONObject json = BOUtil.stringToJson(this.json);
                    // This check uses exact case, so an answer of "ok" sets isSent in
                    // doInBackground but still shows the raw answer as an error here.
                    if (json.getString("Estado").equals("OK")){
                        BOUtil.alertView(this.context, "Confirmación", "Volver a importar para actualizar los cambios.");
                        // On success the list is reloaded from the DAO and the dialog stored in
                        // _customAlertDialog is closed.
                        setData();
                        _customAlertDialog.cancel();
                    }else{
                        BOUtil.alertView(this.context, "Error", this.json);
                    }

                } catch (JSONException e) {
                    BOUtil.alertView(this.context, "Error", this.json);
                    e.printStackTrace();
                } catch (NullPointerException ex){
                    BOUtil.alertView(this.context, "Error", this.json);
                    ex.printStackTrace();
                }

            }else{
                try {
                    // The failure branch uses the answer's Estado as the alert title and Mensaje
                    // as its text; a parse error, a missing key or a null answer shows the raw
                    // answer instead.
                    JSONObject json = BOUtil.stringToJson(this.json);
                    BOUtil.alertView(this.context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(this.context, "Error", this.json);
                    e.printStackTrace();
                } catch (NullPointerException ex){
                    BOUtil.alertView(this.context, "Error", this.json);
                    ex.printStackTrace();
                }
            }
        }
    }

}
