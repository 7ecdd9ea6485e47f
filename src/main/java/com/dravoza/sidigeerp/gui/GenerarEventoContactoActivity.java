/*
 * Shows one document item's contacts and events in tabs, after loading the needed data from REST
 * services. onCreate reads the document keys from the intent extras and starts a background task.
 * That task fetches the document configuration and field settings, then the document-level and
 * item-level contacts, then up to 100 history events. It marks each contact that already has an
 * event, then calls setForm on the UI thread to build the tabs. Public static lists and layouts
 * hold shared state, and finish resets them together with static fields in other classes.
 */
package com.dravoza.sidigeerp.gui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.BeanAdjunto;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Movhis00;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.AnexoService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenerarEventoContactoActivity extends BaseActivity{

    private ViewPager viewPager;
    private TextView title;
    private TabLayout tabLayout;
    /**
     * Holds the extras of the intent that opened this screen; set in onCreate and set to null in
     * finish.
     */
    public static Bundle bundle;
    private Button btnEnviar;
    /**
     * Contacts of the document; each load in the background task replaces this list, fills it, and
     * flags contacts that match an event.
     */
    public static List<BeanContactos> lstContactosAnexo = new ArrayList<BeanContactos>();
    /**
     * Attachment slots with indexes 1 to 5, created in onCreate and emptied in finish.
     */
    public static List<BeanAdjunto> lstAdjuntosContactoActivity = new ArrayList<>();

    /**
     * These five static layouts are only set to null here, in finish.
     */
    public static LinearLayout mSDGLlCanvas01 = null;
    public static LinearLayout mSDGLlCanvas02 = null;
    public static LinearLayout mSDGLlCanvas03 = null;
    public static LinearLayout mSDGLlCanvas04 = null;
    public static LinearLayout mSDGLlCanvas05 = null;
    /**
     * Set from the document configuration response; when true, setupViewPager adds the UBICACIÓN
     * tab.
     */
    private boolean FlaHisOtr = false;
    /**
     * Keeps an empty Campos until leerConfig finds the CAB row for TabCon; its visible and hidden
     * flags and its label decide whether the contacts tab is shown.
     */
    private Campos 	   EtiquetaTabCon = new Campos();
    private Campos    TABARCDOC = new Campos();
    /**
     * Filled by leerEventos; a contact whose NumCon matches an event here is marked as sent.
     */
    public List<Movhis00> lstEventos = new ArrayList<>();
    private String nomAne = "";
    private String codAne = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evento_contacto);

        // Five attachment slots with indexes 1 to 5 are appended to a static list when it is empty;
        // finish clears it, so a new instance starts again from five slots.
        BeanAdjunto adjunto1 =new BeanAdjunto(),adjunto2 =new BeanAdjunto(),
        adjunto3 =new BeanAdjunto(),adjunto4 =new BeanAdjunto(),
        adjunto5 = new BeanAdjunto();

        adjunto1.setIndex(1);adjunto2.setIndex(2);adjunto3.setIndex(3);
        adjunto4.setIndex(4);adjunto5.setIndex(5);
        if (lstAdjuntosContactoActivity.isEmpty()) {
        lstAdjuntosContactoActivity.add(adjunto1);
        lstAdjuntosContactoActivity.add(adjunto2);
        lstAdjuntosContactoActivity.add(adjunto3);
        lstAdjuntosContactoActivity.add(adjunto4);
        lstAdjuntosContactoActivity.add(adjunto5);
        }

        showButtonBar();

        // Without extras, the document keys stay empty and cantot stays "1", so the loads that
        // check for an empty code or number skip their request.
        this.bundle=this.getIntent().getExtras();
        String cantot="1";
        if(bundle != null){
            this.codDoc =bundle.getString("CodDoc");
            this.numDoc =bundle.getString("NumDoc");
            this.numIte =bundle.getString("NumIte");
            // Bundle.getString returns null for a missing key, so a bundle without CanTot stores
            // null in cantot.
            cantot =bundle.getString("CanTot");
            this.codAne =bundle.getString("CodAne");
            this.nomAne =bundle.getString("NomAne");
        }
        // Passes the total count to EventoAdjGeneraDocumentoActivity through its static field.
        EventoAdjGeneraDocumentoActivity.cantot =cantot;

        // The task gets its own copies of the three keys as they are at this point, and it runs
        // all network work off the UI thread.
        _fetchDefaultValuesRest loding = new _fetchDefaultValuesRest(this, codDoc, numDoc, numIte);
        loding.execute();
    }
    /**
     * Start as empty strings and are overwritten from the extras in onCreate before the task is
     * built.
     */
    private String codDoc = "",
    numDoc = "",
    numIte = "";
    public class _fetchDefaultValuesRest extends AsyncTask<Void,Void,Void> {
        private Context context;
        private ProgressDialog dialog;
        private String codDoc = "",
        numDoc = "",
        numIte = "";
        public _fetchDefaultValuesRest(Context c, String codDoc, String numDoc, String numIte) {
            this.context = c;
            this.codDoc = codDoc;
            this.numDoc = numDoc;
            this.numIte = numIte;
            // The dialog uses the activity context, and the loaders later call its getContext() to
            // look up the session user.
            dialog = new ProgressDialog(context);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Obteniendo Documento ...");
            // The dialog can't be cancelled, so the screen stays blocked until onPostExecute
            // dismisses it.
            dialog.setCancelable(false);
            dialog.show();
        }
        /**
         * Posts {"CodDoc": code} to /obtenercfgdocumento and reads FlaHisOtr from the reply; an
         * empty JSON object leaves the flag false.
         */
        private void cargarDatos_CfgDoc() throws JSONException {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            // The stored password is decoded with Tools.Desencript before it goes to the client.
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89), "0");
            String url = Sesion.getInstance(context).getServerDocumentosRest()+ "/obtenercfgdocumento";
            JSONObject json = new JSONObject();
            json.put("CodDoc", codDoc);
            sh.procesarpackinglist(url,json.toString(),"");
            String jsonStrDoc =sh.getRpta();
            JSONObject jsonObj = new JSONObject(jsonStrDoc);
            if (jsonObj.length()>0){
                FlaHisOtr=BOUtil.getJsonKey2Boolean(jsonObj, "FlaHisOtr");
            }
        }
        /**
         * Asks /ObtenerCampos for the field settings of the document code, then scans lstDetalle
         * for CAB rows whose Campo is TabCon or TABARCDOC, ignoring case. A later matching row
         * replaces an earlier one. A JSON error is ignored, so both settings keep their defaults
         * and their tabs stay hidden.
         */
        private void leerConfig(){
            if(codDoc.isEmpty())return;
            SiMaeUsu siMaeUsu 	 = 
            UsuarioDAO.getInstance(context).getSesionUsuario();
            String url = Sesion.getInstance(context).getServerDocumentosRest() + "/ObtenerCampos";
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89), "0");
            String json = sh.fetchDataCfgDoc00(url, codDoc);

            if(json != null && json !=null && json.length()>0) {
                try {
                    final JSONObject jsonObj = new JSONObject(json);
                    JSONArray tabDocs = jsonObj.getJSONArray("lstDetalle");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject obj = tabDocs.getJSONObject(i);
                        if (obj.getString("CabDet").equalsIgnoreCase("CAB")
                                &&obj.getString("Campo").equalsIgnoreCase("TabCon")) {
                            EtiquetaTabCon = Campos.json2Object(obj);
                        }
                        if (obj.getString("CabDet").equalsIgnoreCase("CAB")
                                &&obj.getString("Campo").equalsIgnoreCase("TABARCDOC")) {
                            TABARCDOC = Campos.json2Object(obj);
                        }
                    }
                }catch (JSONException e) {
                }
            }
        }
        /**
         * Fetches contacts for this item and adds only those whose Num differs from every contact
         * already listed, comparing without case and treating a null Num as blank. For example, if
         * the list holds "A1" and the reply has "a1" and "B2", only "B2" is added.
         */
        private void ObtenerDocAnexoConIte() throws JSONException {
            if (this.codDoc.isEmpty()) return;
            if (this.numDoc.isEmpty()) return;

            String url = Sesion.getInstance(context).getServerDocumentosRest() + "/ObtenerDocAnexoConIte";
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            // This client is built with the builder, fixed E1 and G1 values and ten "1", and it
            // gets the stored password without Tools.Desencript.
            HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu).codEmp("E1").codGru("G1").username(siMaeUsu.getCodUsu()).password(siMaeUsu.getPasUsu()).ten("1").build();
            JSONObject json = new JSONObject();
            json.put("CodDoc", codDoc);
            json.put("NumDoc", numDoc);
            json.put("Numite", numIte);
            sh.procesarpackinglist(url, json.toString(), "");
            String jsonStr = sh.getRpta();
            // Runs after ObtenerDocAnexoCon in doInBackground, so it removes duplicates against
            // the document-level contacts loaded just before.
            if (jsonStr != null && jsonStr.length() > 0)
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int x = 0; x < tabDocs.length(); x++) {
                        JSONObject c = tabDocs.getJSONObject(x);
                        BeanContactos cnt = BeanContactos.Json2Object(c);
                        boolean isValid = true;
                        for (BeanContactos existe : lstContactosAnexo)
                            if (BOUtil.null2blank(existe.getNum()).equalsIgnoreCase(cnt.getNum())) {
                                isValid = false;
                            }
                        if (isValid) {
                            lstContactosAnexo.add(cnt);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Same request as ObtenerDocAnexoConIte, sent to the document-level endpoint, but every
         * returned contact is added with no duplicate check.
         */
        private void ObtenerDocAnexoCon() throws JSONException {
            if (this.codDoc.isEmpty()) return;
            if (this.numDoc.isEmpty()) return;

            String url = Sesion.getInstance(context).getServerDocumentosRest() + "/ObtenerDocAnexoCon";
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient.HttpClientBuilder(context, siMaeUsu).codEmp("E1").codGru("G1").username(siMaeUsu.getCodUsu()).password(siMaeUsu.getPasUsu()).ten("1").build();
            JSONObject json = new JSONObject();
            json.put("CodDoc", codDoc);
            json.put("NumDoc", numDoc);
            json.put("Numite", numIte);
            sh.procesarpackinglist(url, json.toString(), "");
            String jsonStr = sh.getRpta();
            if (jsonStr != null && jsonStr.length() > 0)
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int x = 0; x < tabDocs.length(); x++) {
                        JSONObject c = tabDocs.getJSONObject(x);
                        lstContactosAnexo.add(BeanContactos.Json2Object(c));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        /**
         * Clears the event list, then asks /obtenerMovHis00 for at most 100 events of company E1
         * and maps each entry of "data" to a Movhis00. A reply without "data" throws
         * JSONException, which doInBackground catches, so the list stays empty.
         */
        private void leerEventos() throws JSONException {
            lstEventos.clear();
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89), "0");
            String url = Sesion.getInstance(context).getServerDocumentosRest()+ "/obtenerMovHis00";
            JSONObject json = new JSONObject();
            json.put("CodEmp", "E1");
            json.put("CodDoc",codDoc);
            json.put("NumDoc",numDoc);
            json.put("NumIte",numIte);
            json.put("Top","100");
            sh.procesarpackinglist(url,json.toString(),"");
            String jsonStrEve = sh.getRpta();
            JSONObject jsonObj = new JSONObject(jsonStrEve);
            JSONArray jsData=jsonObj.getJSONArray("data");
            if (jsData != null && jsData.length() > 0) {
                for(int i=0;i<jsData.length(); i++) {
                    JSONObject item = jsData.getJSONObject(i);
                    Movhis00 m = new Movhis00();
                    m.setCodEmp(BOUtil.getJsonKey2String(item, "CodEmp"));
                    m.setCodDoc(BOUtil.getJsonKey2String(item, "CodDoc"));
                    m.setNumDoc(BOUtil.getJsonKey2String(item, "NumDoc"));
                    m.setNumIte(BOUtil.getJsonKey2Int(item, "NumIte"));
                    m.setNumIte1(BOUtil.getJsonKey2Int(item, "NumIte1"));
                    m.setCodAne(BOUtil.getJsonKey2String(item, "CodAne"));
                    m.setFecHis(BOUtil.getJsonKey2String(item, "FecHis"));
                    m.setDesHis(BOUtil.getJsonKey2String(item, "DesHis"));
                    m.setMemHis(BOUtil.getJsonKey2String(item, "MemHis"));
                    m.setFecCrea(BOUtil.getJsonKey2String(item, "FecCrea"));
                    m.setMod2(BOUtil.getJsonKey2String(item, "Mod2"));
                    m.setTipEve(BOUtil.getJsonKey2String(item, "TipEve"));
                    m.setCodRes(BOUtil.getJsonKey2String(item, "CodRes"));
                    m.setNumCon(BOUtil.getJsonKey2String(item, "NumCon"));
                    m.setFecIniPro(BOUtil.getJsonKey2String(item, "FecIniPro"));
                    m.setFecFinPro(BOUtil.getJsonKey2String(item, "FecFinPro"));
                    // Sello becomes 1 only for the text "1" or "true"; any other value, such as
                    // "0" or "false", gives 0.
                    if (BOUtil.getJsonKey2String(item, "Sello").equals("1") || BOUtil.getJsonKey2String(item, "Sello").equals("true")) {
                        m.setSello(1);
                    } else {
                        m.setSello(0);
                    }
                    // Looks up the annex name once for each event, so a reply with 100 events
                    // makes 100 lookups.
                    m.setNomAne(AnexoService.leerNomAne(context, m.getCodAne()));
                    lstEventos.add(m);
                }
            }
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // Each load catches its own JSONException, so a bad reply leaves only that load's data
            // at its defaults and the later loads still run.
            try {cargarDatos_CfgDoc();}catch (JSONException e){}
            leerConfig();

            // A new list on each run keeps contacts from an earlier load from piling up in the
            // static field.
            lstContactosAnexo =new ArrayList<>();
            try {ObtenerDocAnexoCon();}catch (JSONException e){}
            try {ObtenerDocAnexoConIte();}catch (JSONException e){}
            try {leerEventos();}catch (JSONException e){}

            // Marca como enviados los contactos que ya tienen un evento registrado
            for(BeanContactos beanContactos : lstContactosAnexo){
                for(Movhis00 movhis00 : lstEventos){
                    // The comparison ignores case. If two events share a contact's NumCon, the
                    // later one in lstEventos stays as that contact's event; for example, events 5
                    // and 9 both with NumCon "C1" leave event 9.
                    if(beanContactos.getNumCon().equalsIgnoreCase(movhis00.getNumCon())) {
                        beanContactos.setSend(true);
                        beanContactos.setEvento(movhis00);
                    }
                }
            }
            // Set only after every load step has finished; onPostExecute reads it to choose
            // between the form and an error alert.
            isjson=true;
            return null;
        }
        private boolean isjson;
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if(isjson){
                setForm();
            }else{
                BOUtil.alertView(GenerarEventoContactoActivity.this,"Validar","Ocurrio un error al cargar el documento.");
            }
        }
        private String jsonStr;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void finish() {
        super.finish();
        BOUtil.fechaDesde ="";
        BOUtil.fechahasta ="";
        BOUtil.calDateFrom =null;
        BOUtil.calDateTo =null;
        BOUtil.idUbi =null; TabDocListActivity.selectedEventButton =null;
        bundle =null;
        lstEventos.clear();
        lstAdjuntosContactoActivity.clear();
        mSDGLlCanvas01 =null;mSDGLlCanvas02 =null;mSDGLlCanvas03 =null;mSDGLlCanvas04 =null;mSDGLlCanvas05 =null;
    }

    /**
     * The views are looked up only once loading ends. With code "X", number "10", item "2" and
     * annex name "N", the title reads "X 10 [ 2 ] / N".
     */
    private void setForm(){
        btnEnviar =(Button) findViewById(R.id.btnEnviar);
        title = (TextView) findViewById(R.id.toolbar_title);
        title.setText(codDoc+" "+numDoc+" [ "+numIte+" ] / " + this.nomAne);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }
    private void setupViewPager(ViewPager viewPager) {
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        // MARCA is always the first tab, and its fragment gets the send button.
        adapter.addFragment(new MarcasContactosFragment(btnEnviar),"MARCA");
        // The optional tabs keep this order: contacts, UBICACIÓN, then attachments. A hidden tab
        // moves each tab after it down one position.
        if(EtiquetaTabCon.isVisual() && !EtiquetaTabCon.isOcultar())
            adapter.addFragment(new ContactosFragment(),EtiquetaTabCon.getEtique());
        if(FlaHisOtr)
            adapter.addFragment(new UbicacionEveAgendaFragment(),"UBICACIÓN");
        if(TABARCDOC.isVisual()&&!TABARCDOC.isOcultar())
            adapter.addFragment(new AdjFotoFirmaFragment(),TABARCDOC.getEtique());
        viewPager.setAdapter(adapter);
		// Selects the second page, which is the contacts tab only when that tab is shown;
		// otherwise it is the next tab that was added.
		viewPager.setCurrentItem(1);
    }

    //ADAPTER
    class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * Fragments and titles sit in parallel lists, so position i gives both the fragment and
         * the title of page i.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }
        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        /**
         * Adds a fragment and its title together, which keeps the two lists the same length; all
         * tabs are added before setAdapter.
         */
        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }
}
