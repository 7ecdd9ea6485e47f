/*
 * Loads a stored document and its detail items from REST services in a background task, then
 * builds a four-tab screen for generating an event over the document's packages. onCreate resets
 * the static state shared with the fragments and with other screens, then starts
 * paquetesOnlineRest. Its doInBackground reads the header and details (leerDocumento), the event
 * field configuration (obtenerEveActDoc), the lookup tables those fields name, and finally the
 * package rows of the chosen items. onPostExecute then creates the pages. The public static fields
 * are how the fragments read these results, and finish clears most of them so the next opening
 * starts empty.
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
import android.widget.TextView;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.EdicionDocProps;
import com.dravoza.sidigeerp.bean.EveActDoc;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovCab;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.bean.SDGEveActDocTemplate;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.services.DocumentService;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenerarEventoPaqActivity extends BaseActivity {
    /**
     * Extras of the launching intent; the background task reads "NumIteSel" from it, so it must be
     * set before the task is started, as onCreate does.
     */
    public static Bundle bundle;
    private TextView title;
    /**
     * Detail lines the event applies to, filled in doInBackground and matched by formatted item
     * number in agregarPaquetes; onCreate clears this same list in place, while finish leaves it
     * untouched.
     */
    public static ArrayList<MovDet> lstItems = new ArrayList<>();
    /**
     * Set in leerDocumento only when a LOCAL table row matches the header's local code, as "code -
     * description"; otherwise it stays "" from onCreate.
     */
    public static String nombreLocal = "";
    public static String codigoLocal = "";
    /**
     * Field configuration returned by ObtenerEveActDoc; its Campo values decide which lookup
     * tables are loaded into lstNv.
     */
    public static ArrayList<EveActDoc> lstEveActDoc = new ArrayList<>();
    /**
     * Lookup lists keyed by storage name, such as "nCab02-<CodDoc>", "VCAB01" or "MOV-<xTipDoc>";
     * lerMaetab always stores a list under its key, which is empty when the fetch fails.
     */
    public static HashMap<String, List<Maetabdet>> lstNv = new HashMap<>();

    public static ArrayList<SDGEveActDocTemplate> lstEveActDocTemplate = new ArrayList<>();
    public static Maetabdet FIL_ACTIVO_APK;
    public static Maetabdet FIL_DOCGEN_APK;
    public static Maetabdet FIL_ESTADO_APK;
    /**
     * Header built by leerDocumento and also assigned to PaquetesFragment.movCab, so both names
     * refer to the same object.
     */
    public static MovCab mCab = null;
    public static Anexos anexoResponsable = null;
    /**
     * Comma-separated item numbers copied from the "NumIteSel" extra; empty means no explicit
     * selection.
     */
    public static String numItelSelEve = "";
    public static String DIG_CANT = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset before the task copies the new selection in, so a value from an earlier opening is
        // not seen while loading.
        numItelSelEve = "";
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_generar_evento_paquete_nuevo);
        Intent in = getIntent();
        bundle = in.getExtras();
        title = findViewById(R.id.toolbar_title);
        // The title comes from the form data in BOUtil.json_temporal, and a missing "titulo_form"
        // shows as empty text.
        title.setText("" + BOUtil.null2blank(BOUtil.json_temporal.get("titulo_form")));
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = findViewById(R.id.tabs);

        // The tabs are bound while the pager still has no adapter; the pages are added only in
        // onPostExecute.
        tabLayout.setupWithViewPager(viewPager);
        nombreLocal = "";
        codigoLocal = "";
        // Package lists, photo paths and signature data left by an earlier screen are cleared so
        // they do not carry over into this event.
        ScannerEventosPaquetesFragment.paquetesStringPantalla = new ArrayList<>();
        ScannerEventosPaquetesFragment.paquetesString = new ArrayList<>();
        BOUtil.idUbi = "";

        GenerarEventoActivity.currentPhotoPath1 = "";
        GenerarEventoActivity.currentPhotoPath2 = "";
        GenerarEventoActivity.firmaCad64 = "";
        GenEveActivity.fotoCad64 = "";
        // Cleared in place, unlike the other lists here, which are replaced with new instances.
        lstItems.clear();
        lstEveActDoc = new ArrayList<>();
        lstEveActDocTemplate = new ArrayList<>();
        // The network calls run off the main thread; the screen has no pages until this task
        // finishes.
        paquetesOnlineRest documentos = new paquetesOnlineRest(this);
        documentos.execute();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
    private TabLayout tabLayout;
    private ViewPager viewPager;
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The order of addFragment sets the tab indexes 0 GUARDAR, 1 DATOS DOC., 2 ADJUNTOS and 3
     * SELECCIÓN, which the "TabFrmPaqApk" index in onPostExecute refers to.
     */
    private void setupViewPager(ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new MarcasFragmentPaq(), "GUARDAR");
        adapter.addFragment(new DatosDocumentoFragment(), "DATOS DOC.");
        adapter.addFragment(new AdjEveAgendaFragment(), "ADJUNTOS");
        adapter.addFragment(new ScannerEventosPaquetesFragment(), "SELECCIÓN");
        viewPager.setAdapter(adapter);
    }

    /**
     * Keeps fragments and titles in two parallel lists, where position i of one belongs to
     * position i of the other.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {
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
         * Appends to both lists together, so they keep the same length and getPageTitle matches
         * getItem.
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

    /**
     * Resets the shared static state after the screen closes, so fragments or a later opening do
     * not see this document's header, fields or lookup lists.
     */
    @Override
    public void finish() {
        super.finish();
        lstEveActDoc = new ArrayList<>();
        lstEveActDocTemplate = new ArrayList<>();
        mCab = null;
        anexoResponsable = null;
        lstNv = new HashMap<>();

        FIL_ACTIVO_APK = null;
        FIL_DOCGEN_APK = null;
        FIL_ESTADO_APK = null;
        numItelSelEve = "";
        DIG_CANT = "";
        // Replaced with a new empty map rather than cleared.
        BOUtil.configuracionAdicional = new HashMap<>();
    }

    /**
     * Does all network loading for the screen. data_movdet receives the document's detail lines
     * from DocumentService, live_click is passed to the same call, and jsonStr keeps the last
     * package response read by agregarPaquetes.
     */
    private class paquetesOnlineRest extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private ProgressDialog dialog;
        private String jsonStr;
        private ArrayList<MovDet> data_movdet = new ArrayList<>();
        private HashMap<String, Articulos> live_click = new HashMap<>();
        public paquetesOnlineRest(Context context) {
            mContext = context;
            // The dialog is built from the activity context, and several methods below get that
            // context back through dialog.getContext().
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Emptied before agregarPaquetes appends rows for this document.
            ScannerEventosPaquetesFragment.paquetesStringPantalla.clear();
            lstEveActDoc = new ArrayList<>();
            // Runs first because the lookup loop below uses mCab.getCodDoc, and the item selection
            // reads PaquetesFragment.movCab, which leerDocumento sets.
            leerDocumento();
            try {
                // When this throws, lstEveActDoc stays empty and the lookup loop below loads
                // nothing.
                obtenerEveActDoc();
            } catch (JSONException e) {
            }
            //CARGAR LAS LISTAS DE NV
            try {
                // A Campo starting with "NV0" loads a table stored under "nCab0" + the rest + "-"
                // + CodDoc. For example, "NV05" with CodDoc "X" reads and stores "nCab05-X", while
                // "NV02" reads table "nCab02" and stores it as "nCab02-X". A Campo starting with
                // "V0", such as "V01", reads and stores "VCAB01". "NV0" values never start with
                // "V0", so no field loads two tables.
                for (int i = 0; i < lstEveActDoc.size(); i++) {
                    EveActDoc obj = lstEveActDoc.get(i);
                    if (obj.getCampo().toUpperCase().startsWith("NV0")) {
                        String nroCab = obj.getCampo().substring(3);
                        String storage = "nCab0" + nroCab + "-" + mCab.getCodDoc();
                        String tabla = "";
                        if (obj.getCampo().toUpperCase().equalsIgnoreCase("NV02")) {
                            tabla = "nCab02";
                        } else {
                            tabla = "nCab0" + nroCab + "-" + mCab.getCodDoc();
                        }
                        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                        lerMaetab(siMaeUsu, tabla, storage);
                    }

                    if (obj.getCampo().toUpperCase().startsWith("V0")) {
                        String nroCab = obj.getCampo().substring(2);
                        String storage = "" + "VCAB0" + nroCab;
                        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                        lerMaetab(siMaeUsu, storage, storage);
                    }
                }
            } catch (Exception e) {
            }
            //CARGAR LOS ITEMS EN LA VISTA
            String numIte = bundle.getString("NumIteSel", "");
            numItelSelEve = numIte;
            //Leer los paquetes
            if (numIte.length() > 0) {

                // The header's detail list is replaced with the sorted lines read by leerDocumento
                // before they are matched.
                PaquetesFragment.movCab.setLstDetalle(data_movdet);

                // Each requested number is compared with every detail line, ignoring case. For
                // "A,B", the lines whose formatted number is "A" or "B" are added and their
                // packages fetched; a number repeated in the list adds its line and package rows
                // twice.
                String[] _numItes = numIte.split(",");
                for (String _numIte : _numItes) {
                    for (MovDet o : PaquetesFragment.movCab.getLstDetalle()) {
                        if (o.getFormatNumIte().equalsIgnoreCase(_numIte)) {
                            lstItems.add(o);
                            agregarPaquetes(o.getFormatNumIte());
                        }
                    }
                }
            } else {
                // With no selection, only lines whose NumIte1 is 0 go into lstItems, yet the loop
                // below fetches packages for every detail line.
                PaquetesFragment.movCab.setLstDetalle(data_movdet);
                for (MovDet o : PaquetesFragment.movCab.getLstDetalle()) {
                    if (o.getNumIte1() == 0) {
                        lstItems.add(o);
                    }
                }
                for (MovDet _paq : data_movdet) {
                    agregarPaquetes(_paq.getFormatNumIte());
                }

            }
            return null;
        }

        /**
         * Runs only when both CodDoc and xTipEve are non-blank in the form data. The sent xTipEve
         * is CodDoc joined to xTipEve, so CodDoc "X" and xTipEve "Y" send "XY". Each returned
         * entry becomes an EveActDoc appended to lstEveActDoc.
         */
        private void obtenerEveActDoc() throws JSONException {
            if (BOUtil.null2blank(BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc"))).length() > 0 && BOUtil.null2blank(BOUtil.null2blank(BOUtil.json_temporal.get("xTipEve"))).length() > 0) {
                JSONObject bodyJS = new JSONObject();
                bodyJS.put("CodDoc", BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc")));
                bodyJS.put("xTipEve", BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc")) + BOUtil.null2blank(BOUtil.json_temporal.get("xTipEve")));

                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
                String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/consulta/ObtenerEveActDoc";
                sh.procesarpackinglist(url, bodyJS.toString(), "");
                // This local variable hides the task's jsonStr field, so the field is not changed
                // here.
                String jsonStr = sh.getRpta();
                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject bdy = new JSONObject(jsonStr);
                        JSONArray lstEveCfgJS = bdy.getJSONArray("lstEveActDoc");
                        for (int x = 0; x < lstEveCfgJS.length(); x++) {
                            JSONObject objJS = lstEveCfgJS.getJSONObject(x);
                            EveActDoc item = new EveActDoc();
                            item.setCampo(BOUtil.getJsonKey2String(objJS, "Campo"));
                            item.setValor(BOUtil.getJsonKey2String(objJS, "Valor"));
                            item.setEtique(BOUtil.getJsonKey2String(objJS, "Etique"));
                            item.setTamano(BOUtil.getJsonKey2String(objJS, "Tamano"));
                            item.setNulo(BOUtil.getJsonKey2Boolean(objJS, "Nulo"));
                            item.setParam1(BOUtil.getJsonKey2String(objJS, "Param1"));
                            item.setReque(BOUtil.getJsonKey2Boolean(objJS, "Reque"));
                            item.setVisual(BOUtil.getJsonKey2Boolean (objJS, "Visual"));
                            item.setEditar(BOUtil.getJsonKey2Boolean(objJS, "Editar"));
                            item.setOcultar(BOUtil.getJsonKey2Boolean (objJS, "Ocultar"));
                            // Whatever the server sent for Editar, Visual and Ocultar, every field
                            // is made editable, visible and not hidden.
                            item.setEditar(true);
                            item.setVisual(true);
                            item.setOcultar(false);
                            lstEveActDoc.add(item);
                        }
                    } catch (JSONException e) {
                    }
                }
            }
        }


        /**
         * Reads table codTab with flag "A" and stores its rows in lstNv under the storage key.
         * Each description is prefixed with its code, so codIte "01" and desIte "Caja" give "01 -
         * Caja". Because the put runs after the try, the key is present even when the response is
         * empty or unparsable, and a later call with the same key replaces the earlier list.
         */
        private void lerMaetab(SiMaeUsu siMaeUsu, String codTab, String storage) {

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(),
                            89));
            String url = Sesion.getInstance(mContext).getMaetab();
            String jsonStr = sh.fetchMaetab(url, codTab, "A");
            System.out.println("LEER MAETABDET : " + codTab);
            System.out.println("JSON : " + jsonStr);
            List<Maetabdet> lstMtab = new ArrayList<>();
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONObject jsMaestro = jsonObj.getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null) {
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }
                    if (JsDetalle != null) {
                        if (JsDetalle.length() > 0) {

                            for (int i = 0; i < JsDetalle.length(); i++) {
                                JSONObject c = JsDetalle.getJSONObject(i);
                                Maetabdet maetab = new Maetabdet();

                                maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                                maetab.setDesIte(maetab.getCodIte() + " - " + BOUtil.getJsonKey2String(c, "desIte"));
                                maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                                maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                                maetab.setDesAux2(BOUtil.getJsonKey2String(c, "desAux2"));
                                maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                                maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                                maetab.setCta01(BOUtil.getJsonKey2String(c, "cta01"));
                                maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                                maetab.setActivo(BOUtil.getJsonKey2String(c, "activo"));
                                maetab.setNumEntDe(BOUtil.getJsonKey2Int(c, "NumEntDe"));
                                lstMtab.add(maetab);
                            }
                        }
                    }
                } catch (JSONException e) {
                }
            }
            lstNv.put(storage, lstMtab);
        }

        /**
         * Posts the unit code and returns the "Nombre" of the last row in "data", or "" when there
         * is no response, no rows or a JSON error.
         */
        private String getNombreCenCos(String CenCos) {
            String rs = "";
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(),
                            89),
                    "0",
                    "G1",
                    "E1");
            String url = Sesion.getInstance(mContext).getServerTabAsiConRest() + "tabasicon/obtenercencosbycodund";
            try {
                JSONObject jsBody = new JSONObject();
                jsBody.put("CodUnd", BOUtil.null2blank(CenCos));
                sh.obtenerNodos_Art(url, jsBody);
                String jsonStr = sh.getRpta();
                if (jsonStr != null && jsonStr.length() > 0) {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("data");
                    // Each row overwrites rs, so with several rows the last one wins.
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        rs = BOUtil.getJsonKey2String(c, "Nombre");
                    }
                }
            } catch (JSONException e) {
            }
            return rs;
        }

        /**
         * Makes one request per detail line that has a non-blank CenCos2, filling the name that
         * agregarPaquetes later puts into the help text.
         */
        private void repararCenCos2() {
            for (MovDet movDet : data_movdet) {
                if (BOUtil.null2blank(movDet.getCenCos2()).length() > 0) {
                    movDet.setNombreCenCos2(getNombreCenCos(movDet.getCenCos2()));
                }
            }
        }

        private void getPersonal() {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = null;
            String sUrlLista = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";
            sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1").build();
            JSONObject jAnexo = new JSONObject();
            boolean isSent = false;
            try {
                jAnexo.put("CodAne", siMaeUsu.getCodRes());
                isSent = sh.generarDocumentoJsonAdj(sUrlLista, jAnexo, false, "");
                if (!isSent) return;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            try {
                JSONObject jsonAnexo = new JSONObject(sh.getRpta());
                JSONArray tabDocs = jsonAnexo.getJSONArray("tabdoc");
                // Solo se toma el primer anexo
                if (tabDocs.length() > 0) {
                    JSONObject c = tabDocs.getJSONObject(0);
                    anexoResponsable = new Anexos();
                    anexoResponsable.setCodAne(BOUtil.getJsonKey2String(c, "CODANE"));
                    anexoResponsable.setNomAne(BOUtil.getJsonKey2String(c, "NOMANE"));
                }
            } catch (JSONException ex) {
            }
        }

        /**
         * Looks up the header's responsible code and copies NOMANE from the first "tabdoc" row
         * into mCab. It returns without changes when the request is not sent or the response has
         * no rows.
         */
        private void setNomAneCab(){
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = null;
            String sUrlLista = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";
            sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1").build();
            JSONObject jAnexo = new JSONObject();
            boolean isSent = false;
            try {
                jAnexo.put("CodAne", mCab.getCodRes());
                isSent = sh.generarDocumentoJsonAdj(sUrlLista, jAnexo, false, "");
                if (!isSent) return;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            try {
                JSONObject jsonAnexo = new JSONObject(sh.getRpta());
                JSONArray tabDocs = jsonAnexo.getJSONArray("tabdoc");
                // Solo se toma el primer anexo
                if (tabDocs.length() > 0) {
                    JSONObject c = tabDocs.getJSONObject(0);
                    mCab.setNomRes(BOUtil.getJsonKey2String(c, "NOMANE"));
                }
            } catch (JSONException ex) {
            }
        }

        /**
         * Builds the header from CodDoc and NumDoc in the form data and lets DocumentService read
         * the full document into mCab, data_movdet and live_click. It then fills in names, sorts
         * the lines, loads the document type's lookup table, and resolves the local's display
         * name.
         */
        private void leerDocumento() {
            //Obtenemos el movcab
            mCab = new MovCab();
            String CodDoc = BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc"));
            String NumeroDoc = BOUtil.null2blank(BOUtil.json_temporal.get("NumDoc"));
            //LEER CABECERA
            mCab.setCodDoc(CodDoc);
            mCab.setNumDoc(NumeroDoc);
            DocumentService docSrv = new DocumentService(mContext);
            docSrv.blqConsultas = true;
            String numIte = bundle.getString("NumIteSel", "");
            // The selected item numbers are handed to the service only when a selection exists.
            if (numIte.length() > 0) {
                docSrv.NUMITE_SEL = numIte;
            }
            EdicionDocProps props = new EdicionDocProps();
            try {
                // "Ver_Rec" true unblocks the receta, and anything else blocks it; if reading the
                // flag throws, props keeps its default.
                if (BOUtil.null2Boolean(BOUtil.json_temporal.get("Ver_Rec"))) {
                    props.setBloquearReceta(false);
                } else {
                    props.setBloquearReceta(true);
                }
            } catch (Exception e) {

            }
            // The returned header replaces the one built above, and every later step uses it.
            mCab = docSrv.leerDocumento(mCab, data_movdet, live_click, props);
            setNomAneCab();
            // Ascending by NumIte, with equal numbers kept as equal, so items 3, 1, 2 become 1, 2,
            // 3; lstItems follows this order when there is no selection.
            Collections.sort(data_movdet, (t0, t1) -> {
                int v1 = t0.getNumIte();
                int v2 = t1.getNumIte();
                return v1 == v2 ? 0 : v1 > v2 ? 1 : -1;
            });

            repararCenCos2();
            // A contact number of "0" means no contact, so both number and name are blanked before
            // the contact lookup.
            if (BOUtil.null2blank(mCab.getNumCon02()).length() > 0 && BOUtil.null2blank(mCab.getNumCon02()).equalsIgnoreCase("0")) {
                mCab.setNumCon02("");
                mCab.setNomCon02("");
            }
            //Asignar el mCab al de Paquetes
            PaquetesFragment.movCab = mCab;
            //LEER CONTACTO
            try {
                // Runs inside the same try as the configuration request, so an exception here also
                // skips loading the document type and its table.
                if (mCab.getCodAne02() != null && mCab.getNumCon02() != null) {
                    leerContacto(mCab.getCodAne02(), mCab.getNumCon02());
                }

                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(),
                                89),
                        "0");
                String url = Sesion.getInstance(mContext).getServerDocumentosRest() + "/obtenercfgdocumento";
                JSONObject json = new JSONObject();
                json.put("CodDoc", mCab.getCodDoc());
                // The response's "xTipDoc" is used unless the form data carries a non-blank
                // "TipDocMov", which overrides it. The chosen type is stored on the header, and
                // its "MOV-<type>" table is loaded under the same key.
                sh.procesarpackinglist(url, json.toString(), "");
                String jsonStrDoc = sh.getRpta();

                //CAPTURAR EL TIPDOC DE LA CFG
                JSONObject jsonObj = new JSONObject(jsonStrDoc);

                if (jsonObj.length() > 0) {

                    String xTipDoc = BOUtil.getJsonKey2String(jsonObj, "xTipDoc");

                    //OPCION TIPO DOCUMENTO ALTERNO
                    if (BOUtil.null2blank(BOUtil.json_temporal.get("TipDocMov")).length() > 0){
                        xTipDoc = BOUtil.json_temporal.get("TipDocMov");
                    }

                    mCab.setxTipDoc(xTipDoc);
                    lerMaetab(siMaeUsu, "MOV-" + xTipDoc, "MOV-" + xTipDoc);

                }
            } catch (Exception jex) {
            }
            // Reads the whole LOCAL table and keeps the row whose code equals the header's
            // xCodLoc, ignoring case. For example, xCodLoc "L01" with desIte "Central" gives
            // nombreLocal "L01 - Central". Unlike lerMaetab, desIte is not prefixed with the code
            // here.
            if (mCab != null) {
                if (BOUtil.null2blank(mCab.getxCodLoc()).length() > 0) {
                    SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                    HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                            siMaeUsu.getCodUsu(),
                            Tools.Desencript(siMaeUsu.getPasUsu(),
                                    89));
                    String url = Sesion.getInstance(mContext).getMaetab();
                    String jsonStr = sh.fetchMaetab(url, "LOCAL", "A");

                    if (jsonStr != null && jsonStr.length() > 0) {
                        try {

                            JSONObject jsonObj = new JSONObject(jsonStr);
                            JSONObject jsMaestro = jsonObj.getJSONObject("maestro");
                            JSONArray JsDetalle = null;
                            if (jsMaestro != null) {
                                JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                            }

                            if (JsDetalle != null) {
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
                                        maetab.setNumEntDe(BOUtil.getJsonKey2Int(c, "NumEntDe"));
                                        if (maetab.getCodIte().equalsIgnoreCase(mCab.getxCodLoc())) {
                                            nombreLocal = mCab.getxCodLoc() + " - " + maetab.getDesIte();
                                            codigoLocal = mCab.getxCodLoc();
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                        }
                    }
                }
            }
        }

        /**
         * A contact number of "0" skips the request. Otherwise the anexo's contacts are fetched,
         * and NomCon02 is set from the contact whose trimmed number matches, ignoring case. The
         * last match wins, and with no match the name is left as it was.
         */
        private void leerContacto(String codAne, String numCon) throws JSONException {

            if (numCon.equalsIgnoreCase("0")) {
                return;
            }
            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obtenerContactos";
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = null;
            sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1").build();
            JSONObject json = new JSONObject();

            json.put("CodAne", codAne);
            sh.procesarpackinglist(url, json.toString(), "");
            String jsonStr = sh.getRpta();

            if (jsonStr != null && jsonStr.length() > 0) {

                try {

                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("lstContactos");
                    for (int x = 0; x < tabDocs.length(); x++) {
                        JSONObject c = tabDocs.getJSONObject(x);
                        BeanContactos a = BeanContactos.Json2Object(c);
                        if (a.getNumCon().trim().equalsIgnoreCase(numCon.trim())) {

                            mCab.setNomCon02(a.getNomCon());
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }


        private Anexos leerAnexo(String codAne) throws JSONException {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(),
                            89), "0");
            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";
            JSONObject json = new JSONObject();
            json.put("CodAne", codAne);
            sh.procesarpackinglist(url, json.toString(), "");
            String jsonStrEve = sh.getRpta();
            System.out.println("*******************");
            System.out.println("*******************");
            System.out.println(url);
            System.out.println(json);
            System.out.println(jsonStrEve);
            System.out.println("*******************");
            System.out.println("*******************");

            JSONObject jsonAnexo = new JSONObject(jsonStrEve);

            JSONArray jsData = jsonAnexo.getJSONArray("tabdoc");

            Anexos anx = null;

            if (jsData != null) {
                if (jsData.length() > 0) {
                    for (int i = 0; i < jsData.length(); i++) {
                        JSONObject c = jsData.getJSONObject(i);
                        anx = BOUtil.json2Anexo(c);

                    }
                }
            }

            return anx;

        }

        /**
         * Posts CodDoc, NumDoc and one item number to ObtenerMovPaq, then normalizes each "tabdoc"
         * row before appending it to the selection fragment's list. Rows are appended even when
         * the normalization steps fail.
         */
        private void agregarPaquetes(String numIte) {
            String sUrlDocRelPaq = Sesion.getInstance(mContext).getServerDocumentosRest() + "/ObtenerMovPaq";
            JSONObject J = new JSONObject();

            try {
                J.put("CodDoc", BOUtil.null2blank(BOUtil.json_temporal.get("CodDoc")));
                J.put("NumDoc", BOUtil.null2blank(BOUtil.json_temporal.get("NumDoc")));
                J.put("NumIte", numIte);
            } catch (JSONException e) {
            }
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(),
                            89), "0");
            sh.postPaquetesPriori(sUrlDocRelPaq, J.toString());
            String rpta = sh.getRpta();
            jsonStr = rpta;
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = BOUtil.stringToJson(jsonStr);
                    JSONArray json_array = BOUtil.getJsonArray(jsonObj, "tabdoc");
                    for (int i = 0; i < json_array.length(); i++) {
                        JSONObject tmp = json_array.getJSONObject(i);
                        try {
                            // CANT_DIG is the trimmed CanTot, so " 12.50 " gives "12.50". It
                            // becomes "0.00" only when reading CanTot throws, for example when the
                            // key is absent; a present but blank CanTot leaves CANT_DIG unset.
                            if (BOUtil.null2blank(tmp.getString("CanTot")).length() > 0) {
                                tmp.put("CANT_DIG", tmp.getString("CanTot").trim());
                            }
                        } catch (Exception ex) {
                            tmp.put("CANT_DIG", "0.00");
                        }

                        try {
                            // Each key field is trimmed only when present and non-blank, and a
                            // missing key is ignored.
                            if (BOUtil.null2blank(tmp.getString("CodDoc")).length() > 0) {
                                tmp.put("CodDoc", tmp.getString("CodDoc").trim());
                            }
                        } catch (Exception ex) {
                        }
                        try {
                            if (BOUtil.null2blank(tmp.getString("NumDoc")).length() > 0) {
                                tmp.put("NumDoc", tmp.getString("NumDoc").trim());
                            }
                        } catch (Exception ex) {
                        }
                        try {
                            if (BOUtil.null2blank(tmp.getString("NumIte")).length() > 0) {
                                tmp.put("NumIte", tmp.getString("NumIte").trim());
                            }
                        } catch (Exception ex) {
                        }

                        try {
                            if (BOUtil.null2blank(tmp.getString("CodDocGen")).length() > 0) {
                                tmp.put("CodDocGen", tmp.getString("CodDocGen").trim());
                            }
                        } catch (Exception ex) {
                        }
                        try {
                            if (BOUtil.null2blank(tmp.getString("NumDocGen")).length() > 0) {
                                tmp.put("NumDocGen", tmp.getString("NumDocGen").trim());
                            }
                        } catch (Exception ex) {
                        }

                        try {
                            // Links the row to its loaded item, setting the item's help text as
                            // "CenCos2: <code> - <name>" and copying the code into the row as
                            // CenCos2Dig.
                            for (MovDet lstItem : lstItems) {
                                if (lstItem.getFormatNumIte().equalsIgnoreCase(tmp.getString("NumIte").trim())) {
                                    lstItem.setTextoAyudaCenCos2("CenCos2: " + lstItem.getCenCos2() + " - " + lstItem.getNombreCenCos2());
                                    tmp.put("CenCos2Dig", lstItem.getCenCos2());
                                }
                            }
                        } catch (Exception ex) {

                        }

                        //AUTOSELECCIONAR LOS PAQUETES DE LOS ITEMS CARGADOS
                        if (BOUtil.null2blank(BOUtil.json_temporal.get("AutoSelPaq")).equalsIgnoreCase("S")) {
                            try {
                                for (MovDet lstItem : lstItems) {
                                    if (lstItem.getFormatNumIte().equalsIgnoreCase(tmp.getString("NumIte").trim())) {
                                        tmp.put("SELECCIONADO", "SI");
                                    }
                                }
                            } catch (Exception ex) {

                            }
                        }
                        ScannerEventosPaquetesFragment.paquetesStringPantalla.add(tmp);
                    }

                } catch (JSONException e) {
                } catch (NullPointerException ez) {

                }
            }
        }


        /**
         * Closes the progress dialog and then builds the pages, now that the static fields hold
         * the loaded data. The optional "TabFrmPaqApk" value is read as a tab index from 0 to 3,
         * so "3" opens SELECCIÓN.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // A screen left while it was loading gets no pages.
            if (isFinishing() || isDestroyed()) {
                return;
            }
            setupViewPager(viewPager);
            if (BOUtil.null2blank(BOUtil.json_temporal.get("TabFrmPaqApk")).length() > 0) {
                TabLayout.Tab tab = tabLayout.getTabAt(BOUtil.null2Int(BOUtil.json_temporal.get("TabFrmPaqApk")));
                tab.select();
            }
        }
    }
}
