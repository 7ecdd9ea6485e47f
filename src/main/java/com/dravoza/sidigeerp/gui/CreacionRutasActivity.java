/*
 * Lets the user pick a customer local for a route assignment and send that assignment to the
 * server. onCreate reads the document and title extras, and setForm builds the search filters from
 * configuration tables. search() turns those filters into a query string, and AsiRutasTask fetches
 * matching locals into lstDocs. showData() lists them in a dialog, and the chosen row is stored in
 * ruta and shown in the read-only fields. save() packs ruta with the document keys into JSON, and
 * NuevoDocumento first checks whether that route is already scheduled before posting it.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.LocalesRutaAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.BeanFilters;
import com.dravoza.sidigeerp.bean.BeanLocalesRuta;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreacionRutasActivity extends BaseActivity {

    /**
     * btn_next triggers save(); it is hidden after a successful send and shown again by
     * addRoute().
     */
    private Button btn_next,btn_cancel;
    private ImageButton btn_search;
    private Button buscar;
    /**
     * alertPaquete is shared by the error and confirm modals, so their button listeners always
     * close whichever of the two was created last.
     */
    private AlertDialog alertDialog,alertPaquete;
    private EditText g_ruc, g_direccion, g_nombre, g_local;
    /**
     * sCodDoc, sNumDoc and sCodAne come from the intent and identify the document that every route
     * is assigned to; sTitulo is only shown in the header.
     */
    private String param1,sCodDoc,sNumDoc,sTitulo,sCodAne;
    private String param2, param3;
    private LocalesRutaAdapter adp;
    /**
     * Results of the last search; AsiRutasTask replaces the whole list on each run and showData()
     * hands it to the adapter.
     */
    private ArrayList<BeanLocalesRuta> lstDocs = new ArrayList<>();
    private LinearLayout l_creacion;
    private TextView titulo;
    /**
     * Row picked in the results dialog; while it is null save() refuses to send and only shows an
     * alert.
     */
    private BeanLocalesRuta ruta = null;
    /**
     * One entry per filter built by AgregarFiltro, in creation order, which is also the order of
     * the keys in the search query.
     */
    private List<BeanFilters> lstFilters = new ArrayList<BeanFilters>();
    private LinearLayout content_filters;
    private ScrollView scrollMain;

    /**
     * Reads all intent extras once before the form is built, so setForm can use sTitulo in the
     * header; param1 is stored upper-cased.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creacion_rutas);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            this.param2 = extras.getString("OPCION_PARAM2");
            this.param3 = extras.getString("OPCION_PARAM3");
            this.sCodDoc = extras.getString("CODDOC");
            this.sNumDoc = extras.getString("NUMDOC");
            this.sCodAne = extras.getString("CODANE");
            this.sTitulo = extras.getString("TITULO");
        }
        setForm();
    }

    /**
     * Wires the buttons, then resolves the filter list through three configuration lookups. The
     * AsiRutasAPK row in the session's APK table names a table, and its CodOpcAsi002 row's Param1
     * names the table whose items become filters. If either lookup fails, no filters are added,
     * and search() can only report that no filter was entered.
     */
    private void setForm() {
        scrollMain = (ScrollView) findViewById(R.id.scrollMain);
        l_creacion = (LinearLayout) findViewById(R.id.l_creacion);
        content_filters = (LinearLayout) findViewById(R.id.content_filters);
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titulo = (TextView) findViewById(R.id.titulo);
        titulo.setText("Asignación de Rutas - " + sTitulo);
        String DB = Sesion.getInstance(CreacionRutasActivity.this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(CreacionRutasActivity.this,DB);
        Maetabdet mConfig = maeTab.getRegCodigo(Sesion.getInstance(CreacionRutasActivity.this).getMaeTabApk(),"AsiRutasAPK","A");
        if( mConfig != null){
            Maetabdet maetabdet_Ruta = maeTab.getRegCodigo(mConfig.getDesAux(),"CodOpcAsi002","A");
            if( maetabdet_Ruta != null){
                List<Maetabdet> mts = maeTab.getMaeTabDetxCodigo(maetabdet_Ruta.getParam1(),"A");
                for( int i = 0; i < mts.size(); i++){
                    Maetabdet m = mts.get(i);
                    // Only active items whose code starts with "Filtro" and whose FilOpc01 is "W"
                    // become inputs; the rest of the table is ignored.
                    if( m.getActivo().equalsIgnoreCase("1")){
                        if( m.getCodIte().startsWith("Filtro") && BOUtil.null2blank(m.getFilOpc01()).equals("W")){
                            AgregarFiltro(content_filters,m,"");
                        }
                    }
                }
            }
        }
        btn_search = (ImageButton) findViewById(R.id.btn_search);
        buscar = (Button) findViewById(R.id.buscar);
        g_ruc = (EditText) findViewById(R.id.g_ruc);
        // The four result fields are display-only: no keyboard and no focus, so they change only
        // through the dialog selection or addRoute().
        g_ruc.setInputType(InputType.TYPE_NULL);
        g_ruc.setFocusable(false);
        g_direccion = (EditText) findViewById(R.id.g_direccion);
        g_direccion.setInputType(InputType.TYPE_NULL);
        g_direccion.setFocusable(false);
        g_nombre = (EditText) findViewById(R.id.g_nombre);
        g_nombre.setInputType(InputType.TYPE_NULL);
        g_nombre.setFocusable(false);
        g_local = (EditText) findViewById(R.id.g_local);
        g_local.setInputType(InputType.TYPE_NULL);
        g_local.setFocusable(false);

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        buscar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

    }

    /**
     * Inflates an edit-text template by default and switches to a spinner template when the filter
     * has combo entries. The combo entries are looked up by the filter code with "FILTRO" removed
     * after upper-casing, so "FiltroB3" queries suffix "B3". The template's TextView gets the
     * filter label from DesAux, and the EditText or Spinner inside its RelativeLayout is kept in a
     * BeanFilters. That BeanFilters is added to lstFilters, which search() reads later. The filter
     * argument is not used in the shown code.
     */
    private void AgregarFiltro(LinearLayout layoutFilter, Maetabdet obj, String filtro){
        LinearLayout template = (LinearLayout) LayoutInflater.from(CreacionRutasActivity.this).inflate(R.layout.layout_template_edt, null, false);
        MaetabdetDAO objDAO = MaetabdetDAO.getInstance(DBOpenHelper.getContext());
        // The combo lookup goes through the shared DAO instance, unlike setForm, which opens a DAO
        // on the session database.
        List<Maetabdet> maeTabDetCmb = objDAO.getMaeTabDetCmb(obj.getCodTab(), "A", obj.getCodIte().toUpperCase().replace("FILTRO", ""));
        if(maeTabDetCmb.size() > 0){
            template = (LinearLayout) LayoutInflater.from(CreacionRutasActivity.this).inflate(R.layout.layout_template_spn, null, false);
        }
        BeanFilters beanDet = new BeanFilters();
        beanDet.setMtab(obj);
        int mCount = template.getChildCount();
        for (int i = 0; i < mCount; i++) {
            final View mChild = template.getChildAt(i);
            if (mChild instanceof TextView) {
                TextView t = ((TextView) mChild);
                t.setText("" + obj.getDesAux());
            } else if (mChild instanceof RelativeLayout) {
                RelativeLayout rl = (RelativeLayout) mChild;
                int mCount1 = rl.getChildCount();
                for (int z = 0; z < mCount1; z++) {
                    final View mChildRL = rl.getChildAt(z);
                    if (mChildRL instanceof EditText) {
                        beanDet.setEdt((EditText) mChildRL);
                    } else if (mChildRL instanceof Spinner) {
                        // Each spinner item is remapped: CodIte holds the source DesAux1, which is
                        // the value sent, and DesIte holds the source DesAux. Param1 keeps the
                        // source CodIte so search() can rebuild the query key from it.
                        ArrayList<Maetabdet> spinnerArray = new ArrayList<Maetabdet>();
                        for (Maetabdet d : maeTabDetCmb) {
                            Maetabdet m = new Maetabdet();
                            m.setCodIte(d.getDesAux1());
                            m.setDesIte(d.getDesAux());
                            m.setParam1(d.getCodIte());
                            spinnerArray.add(m);
                        }
                        spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(getApplicationContext(), spinnerArray);
                        Spinner spn = ((Spinner) mChildRL);
                        spn.setAdapter(adapterDep);
                        beanDet.setSpn(spn);
                    }
                }
            }
        }
        // Registration order here fixes the key order of the query built in search().
        lstFilters.add(beanDet);
        layoutFilter.addView(template);
    }

    /**
     * Builds "key=value" pairs joined by "&". Edit-text filters are added only when their trimmed
     * text is non-empty, and the value is URL-encoded, so "ab c" under FiltroB3 gives
     * "FiltroB3=ab%20c&". Every spinner always adds a pair for its selected item, so an empty
     * query can only happen when there are no spinner filters and every edit text is blank.
     */
    private void search(){
        String filtro = "";
        for ( BeanFilters b : lstFilters){
            if(b.getEdt() != null){
                if( b.getEdt().getText().toString().trim().length() > 0 ){
                    filtro = filtro + b.getMtab().getCodIte() + "=" + Uri.encode(b.getEdt().getText().toString().trim()) + "&";
                }
            }
            if(b.getSpn() != null){
                Maetabdet mSpn  = (Maetabdet)b.getSpn().getSelectedItem();
                // The key is rebuilt from the source item code: for Param1 "FiltroB8_1", parts[0]
                // is "FiltroB8", and skipping the six letters of "Filtro" gives "B8", which
                // produces "FiltroB8=<selected CodIte>".
                String[] parts = mSpn.getParam1().split("_");
                String sFiltro = parts[0].substring(6);
                filtro = filtro + "Filtro" + sFiltro + "=" + mSpn.getCodIte() + "&";
            }
        }
        if(filtro.length() == 0 ){
            BOUtil.alertView(CreacionRutasActivity.this,"Revisar" ,"No ha ingresado filtro");
        }else{
            // Drops the trailing "&" left by the last pair before the query is handed to the
            // background task.
            filtro = filtro.substring(0,filtro.length()-1);
            new AsiRutasTask(CreacionRutasActivity.this, filtro).execute();
        }
    }

    /**
     * Shows lstDocs in a near full-screen dialog with a name box that filters the list as the user
     * types. Tapping a row stores it in ruta, fills the read-only fields, reveals l_creacion,
     * closes the dialog and scrolls to g_local. The adapter is created on each call, so it always
     * shows the list from the latest search.
     */
    public void showData() {
        // Create custom dialog object
        final AlertDialog.Builder builder = new AlertDialog.Builder(CreacionRutasActivity.this).setTitle(null);
        final FrameLayout frameView = new FrameLayout(CreacionRutasActivity.this);
        builder.setView(frameView);
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_data_rutas, frameView);
        final EditText edtNomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        edtNomAne.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // adp is assigned further down in this same method, before the dialog is shown, so
                // it is already set when the user can type.
                adp.getFilter().filter(s);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        final Button btnCancelar = (Button) dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        ListView listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setAdapter(adp = new LocalesRutaAdapter(CreacionRutasActivity.this, this.lstDocs, new LocalesRutaAdapter.ClickEvent() {
            @Override
            public void onClick(BeanLocalesRuta rowItem) {
                ruta = rowItem;
                l_creacion.setVisibility(View.VISIBLE);
                g_direccion.setText(BOUtil.null2blank(ruta.getDirLoc()));
                g_ruc.setText(BOUtil.null2blank(ruta.getIdeAne1()));
                g_nombre.setText(BOUtil.null2blank(ruta.getNomAne()));
                // The local field joins number and name as "NumLoc - NomLoc".
                g_local.setText(BOUtil.null2blank(ruta.getNumLoc() + " - " + ruta.getNomLoc()));
                alertDialog.cancel();
                moveToElement(g_local);
            }
        }));
        // Width is the full screen width and height is 98% of the screen height, applied after
        // show().
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * Scrolls scrollMain so the view ends up at its top. The target is the view's on-screen y plus
     * the current scroll offset minus the scroll view's own y. For example, a view at 900 with a
     * scroll of 200 and a scroll view at 100 gives a target of 1000.
     */
    private void moveToElement(View v){
        int[] spinnerLocation= {0,0};
        v.getLocationOnScreen(spinnerLocation);
        int[] scrollLocation = {0,0};
        scrollMain.getLocationInWindow(scrollLocation);
        int y = scrollMain.getScrollY();
        scrollMain.smoothScrollTo(0, (spinnerLocation[1]+y)-scrollLocation[1]);
    }

    /**
     * Needs a selected ruta. Sends the document keys from the intent plus the local's address,
     * xConLoc, annex and number as a JSON string to NuevoDocumento; null bean values are sent as
     * blank.
     */
    private void save(){
        if( ruta == null ){
            BOUtil.alertView(CreacionRutasActivity.this,"Error","No ha seleccionado una ruta.");
            return;
        }
        try{
            JSONObject obj = new JSONObject();
            obj.put("CodDoc",this.sCodDoc);
            obj.put("NumDoc",this.sNumDoc);
            obj.put("DirLoc",BOUtil.null2blank(this.ruta.getDirLoc()));
            obj.put("xConLoc",BOUtil.null2blank(ruta.getxConLoc()));
            obj.put("CodAne",this.sCodAne);
            obj.put("CodAneLoc",BOUtil.null2blank(ruta.getCodAneLoc()));
            obj.put("NumLoc",BOUtil.null2blank(ruta.getNumLoc()));

            new NuevoDocumento(CreacionRutasActivity.this, obj.toString()).execute();
        }catch (JSONException j){
            j.printStackTrace();
        }
    }
    /**
     * Shows msg as HTML in a WebView inside a modal. Resend closes the modal and clicks btn_next
     * again, so save() runs once more with the same ruta and document.
     */
    private void mostrarModalError(String msg) throws JSONException{
        final AlertDialog.Builder dialogModal = new AlertDialog.Builder(this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        final LayoutInflater inflater = getLayoutInflater();
        final View alertLayout = inflater.inflate(R.layout.view_error, null);
        final Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        final Button btnReenviar = (Button) alertLayout.findViewById(R.id.btnReenviar);
        final WebView visor = (WebView) alertLayout.findViewById(R.id.visor);
        String html = "";
        html = "<div style='background-color:#fffff9;white-space: wrap;width:99%;height:100%;margin-left:2px;margin-right:2px'>";
        html += msg;
        html += "</div>";
        visor.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        dialogModal.setView(alertLayout);

        alertPaquete = dialogModal.create();
        alertPaquete.show();

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertPaquete.cancel();
            }
        });
        btnReenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertPaquete.cancel();
                btn_next.callOnClick();
            }

        });
    }
    /**
     * Shows the success summary. Close also finishes the activity, while New only clears the
     * selection through addRoute() so another route can be assigned to the same document.
     */
    private void mostrarModalConfirm(String msg) throws JSONException{
        final AlertDialog.Builder dialogModal = new AlertDialog.Builder(this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        final LayoutInflater inflater = getLayoutInflater();
        final View alertLayout = inflater.inflate(R.layout.view_confirm, null);
        final Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        final Button btnNuevo = (Button) alertLayout.findViewById(R.id.btnNuevo);
        final WebView visor = (WebView) alertLayout.findViewById(R.id.visor);
        String html = "";
        html = "<div style='background-color:#fffff9;white-space: wrap;width:99%;height:100%;margin-left:2px;margin-right:2px'>";
        html += msg;
        html += "</div>";
        visor.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        dialogModal.setView(alertLayout);

        alertPaquete = dialogModal.create();
        alertPaquete.show();

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertPaquete.cancel();
                finish();
            }
        });
        btnNuevo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertPaquete.cancel();
                addRoute();
            }

        });
    }
    /**
     * Escapes HTML special characters before a value is placed in the confirm summary; a null
     * value becomes the text "null".
     */
    private static String htmlText(Object value){
        return TextUtils.htmlEncode(String.valueOf(value));
    }
    /**
     * Clears the selection so save() refuses until a new row is picked, scrolls back to the search
     * button and shows btn_next again after the success path hid it.
     */
    private void addRoute(){
        ruta = null;
        g_direccion.setText("");
        g_ruc.setText("");
        g_nombre.setText("");
        g_local.setText("");
        moveToElement(btn_search);
        btn_next.setVisibility(View.VISIBLE);
    }
    /**
     * Runs the local search off the UI thread: readService fetches the response, processData
     * parses it into lstDocs, and onPostExecute opens the list or reports the failure.
     */
    private class AsiRutasTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context mContext;
        private String jsonStr;
        private String sFiltro = "";
        boolean isjson;

        public AsiRutasTask(Context context, String sFiltro) {
            this.mContext = context;
            this.sFiltro = sFiltro;
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Cadena de conexion
         */
        private String getUrl(){
            // The filter string from search() is appended as the query after "?".
            return Sesion.getInstance(mContext).getServerReportesRest() + "?" + sFiltro;
        }

        /**
         * The option code sent with the request is the DesAux of the CodOpcAsi002 configuration
         * row; it stays empty if either lookup fails. Credentials come from the stored session
         * user, and the password passes through Tools.Desencript.
         */
        private void readService(){
            String sCodOpc = "";
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext,DB);
            Maetabdet mConfig = maeTab.getRegCodigo(Sesion.getInstance(mContext).getMaeTabApk(),"AsiRutasAPK","A");
            if( mConfig != null){
                Maetabdet maetabdet_Ruta = maeTab.getRegCodigo(mConfig.getDesAux(),"CodOpcAsi002","A");
                if( maetabdet_Ruta != null){
                    sCodOpc = maetabdet_Ruta.getDesAux();
                }
            }

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext,Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));
            jsonStr = sh.fetch(getUrl(),sCodOpc);
        }

        /**
         * Parses the "tabdoc" array into a fresh lstDocs and sets isjson to true only when the
         * whole array was read. A missing required key or malformed text throws inside the loop,
         * which leaves isjson false, so onPostExecute treats the response as an error message.
         */
        private void processData(){
            lstDocs = new ArrayList<BeanLocalesRuta>();
            if (jsonStr != null && jsonStr.length() > 0) {
                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // Getting JSON Array node
                        JSONArray tabDocs = jsonObject.getJSONArray("tabdoc");
                        for (int x = 0; x < tabDocs.length(); x++) {
                            BeanLocalesRuta l = new BeanLocalesRuta();
                            JSONObject c = tabDocs.getJSONObject(x);
                            l.setNumLoc(c.getString("NumLoc"));
                            l.setxConLoc(c.getString("xConLoc"));
                            l.setDirLoc(c.getString("DirLoc"));
                            l.setCodAneLoc(c.getString("CodAneLoc"));
                            l.setIdeAne1(c.getString("IdeAne1"));
                            l.setNomAne(c.getString("NomAne"));
                            // Unlike the other fields, NomLoc is read through a BOUtil helper
                            // rather than getString.
                            l.setNomLoc(BOUtil.getJsonKey2String(c,"NomLoc"));
                            lstDocs.add(l);
                        }
                        this.isjson = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }else{
                this.isjson = false;
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            this.readService();
            this.processData();
            return null;
        }

        /**
         * Dismisses the progress dialog first. A parsed list opens the results dialog. Otherwise
         * the response is read as an object with "Estado" and "Mensaje" for the alert; text that
         * is not JSON is shown raw. A NullPointerException here is reported as no results found.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (this.isjson) {
                showData();
            }else{
                try{
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(this.mContext,json.getString("Estado"),json.getString("Mensaje"));
                }catch (JSONException e){
                    BOUtil.alertView(this.mContext,"Error",jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(this.mContext,"Revisar Filtros","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends the route assignment. It first queries whether this document already has a route for
     * the chosen local and stops if so; otherwise it posts the JSON from save(). isSent and
     * jsonStr carry the result to onPostExecute.
     */
    private class NuevoDocumento extends AsyncTask<Void, String, Void> {

        private ProgressDialog d1;
        private Context mContext;
        private Boolean isSent = false;
        private String jsonStr;
        private String jsonSend;

        public NuevoDocumento( Context ctxt, String jsonDoc){
            this.mContext = ctxt;
            this.jsonSend = jsonDoc;
            d1 = new ProgressDialog(ctxt);
        }

        /**
         * Replaces the progress message with the first published value.
         */
        @Override
        protected void onProgressUpdate(String... progress) {
            super.onProgressUpdate(progress);
            d1.setMessage(progress[0]);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            d1.setMessage("Enviando ...");
            d1.setCancelable(false);
            d1.show();
        }
        /**
         * The check uses the CodOpcAsi003 configuration row as its option code. It queries the
         * document code, document number, annex local code and local number under the keys
         * FiltroC2, FiltroB3, FiltroB8 and FiltroB9.
         */
        private void leerServicio(){
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext,DB);
            Maetabdet mConfig = maeTab.getRegCodigo(Sesion.getInstance(mContext).getMaeTabApk(),"AsiRutasAPK","A");
            String sCodOpc = "";
            if( mConfig != null){
                Maetabdet maetabdet_Ruta = maeTab.getRegCodigo(mConfig.getDesAux(),"CodOpcAsi003","A");
                if( maetabdet_Ruta != null){
                    sCodOpc = maetabdet_Ruta.getDesAux();
                }
            }
            String url = Sesion.getInstance(mContext).getServerReportesRest() + "?FiltroC2=" + sCodDoc + "&FiltroB3=" + sNumDoc + "&FiltroB8=" + ruta.getCodAneLoc() + "&FiltroB9=" + ruta.getNumLoc();
            HttpClient sh = new HttpClient(mContext,Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");
            jsonStr = sh.fetch(url,sCodOpc);
        }

        /**
         * The send is reached only when the check response is empty or its "tabdoc" array is
         * empty. A response that cannot be parsed returns early without sending, which leaves
         * isSent false and jsonStr holding the raw reply.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                leerServicio();
                // A row for this document and local means the route is already scheduled
                if (jsonStr != null && jsonStr.length() > 0) {
                    if (jsonStr != null && jsonStr.length() > 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(jsonStr);
                            // Getting JSON Array node
                            JSONArray tabDocs = jsonObject.getJSONArray("tabdoc");
                            if (tabDocs.length() > 0) {
                                JSONObject c = tabDocs.getJSONObject(0);
                                // These reads throw JSONException when a key is missing, which
                                // takes the early-return path instead of producing the duplicate
                                // message.
                                c.getString("CodDoc");
                                c.getString("NumDoc");
                                c.getString("NumCor");
                                c.getString("CodAneLoc");
                                jsonStr = "{'Estado': 'Error','Mensaje': 'La ruta ya ha sido programada'}";
                                isSent = false;
                                return null;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                }

                String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/asignacionRuta";
                HttpClient clt = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()), usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89), "0", "G1", "E1");
                // isSent comes from generarDocumento and jsonStr from the server reply; any
                // exception in this block leaves isSent false.
                isSent = clt.generarDocumento(REST_url_DOC, jsonSend, false);
                jsonStr = clt.getRpta();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * On success, btn_next is hidden so the same route cannot be resent, and an HTML summary
         * built from escaped ruta values is shown. On failure, the message is "Mensaje" from the
         * reply. If that key is missing, the exception text is shown instead, and if the reply
         * could not be turned into an object, the raw reply is shown. The progress dialog is
         * dismissed only after the modal is opened.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                JSONObject obj = BOUtil.stringToJson(jsonStr);
                if (isSent) {
                    btn_next.setVisibility(View.GONE);
                    String html = "";
                    html = "Se ha generado la siguiente ruta: ";
                    html += " <br> <p> <b>* Anexo : </b>" + htmlText(ruta.getNomAne()) + " </p>";
                    html += "<p> <b>* Direccion : </b>" + htmlText(ruta.getDirLoc()) + " </p>";
                    html += "<p> <b>* local : </b>" + htmlText(ruta.getNumLoc()) + " - " + htmlText(ruta.getNomLoc()) + " </p> ";
                    mostrarModalConfirm(html);
                }else{
                    String msgError ;
                    try {
                        msgError = obj.getString("Mensaje");
                    } catch (JSONException e) {
                        msgError = e.getMessage();
                    } catch (NullPointerException e ){
                        msgError = jsonStr;
                    }
                    mostrarModalError(msgError);
                }
            } catch (JSONException e) {
                // When building the modal itself fails, the raw reply is shown, with null shown as
                // blank.
                String m = BOUtil.null2blank(jsonStr);
                try {
                    mostrarModalError(m);
                }catch (JSONException ex){
                    ex.printStackTrace();
                }
            }
            if( d1.isShowing()){
                d1.dismiss();
            }
        }

    }
}
