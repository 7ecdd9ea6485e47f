/*
 * Shows the stores ("locales") of one annex and lets the user create a new one through a three-tab
 * popup. When the screen opens, and each time the search button is pressed, a background task does
 * three loads: the classifier field definitions, the classifier options, and the list of existing
 * stores. The first two are kept in activity fields and later used to build the classifier
 * spinners on the popup's second tab. The first tab chains country, department, province and
 * district spinners, filled from the local location table, with an optional default taken from
 * configuration. Sending collects every tab into one JSON object and posts it; on success the
 * store list is reloaded.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.MapView;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.CustomBaseAdapter;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.LocAneCla;
import com.dravoza.sidigeerp.bean.Locales;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.RowItem;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalesActivity extends BaseActivity {

    private ListView listAnexo;
    private List<RowItem> rowItems;
    private TextView titulo;
    private ImageButton btn_add;
    private ImageButton btn_search;
    private EditText nomAne;
    private TextView titulo_ventana;
    private MapView mapView;

    /**
     * The store-creation popup; it is rebuilt on each press of the add button and closed only by
     * its cancel button.
     */
    private Dialog dialogLoc;

    private String sParam1;
    private String sParam2;
    private String sParam3;
    /**
     * Annex code from the launching intent; it appears in the window title, the store-list request
     * body and the posted "codane" value.
     */
    private String sCodAne;
    /**
     * Annex name from the launching intent, shown in the list header after each load.
     */
    private String sNomAne;

    private EditText NombreLocal;
    private EditText EmailLocal;
    private EditText DireccionLocal;
    private EditText TelefonoLocal;

    private Spinner tipoLocal;
    private Spinner pais;
    private Spinner departamento;
    private Spinner provincia;
    private Spinner distrito;
    private Spinner zonaInterna;

    private Button Btnenviar;

    private TextView latitud;
    private TextView longitud;
    private Button btnVerMaps;

    /**
     * Latitude and longitude read when the popup opens, as {lat, lon}; they fill the third tab and
     * are passed to the map screen.
     */
    private double[] ubicacion;

    /**
     * Backing lists for the country, department, province and district spinners, each with the
     * placeholder at index 0. The selection listeners index into them by spinner position, so each
     * field must always point at the same list its spinner's adapter was built from.
     */
    private ArrayList<Maetabdet> dat_pais = new ArrayList<>();
    private ArrayList<Maetabdet> dat_depart = new ArrayList<>();
    private ArrayList<Maetabdet> dat_prov = new ArrayList<>();
    private ArrayList<Maetabdet> dat_dist = new ArrayList<>();
    /**
     * Classifier options from the background load; agregarCampo picks from here the options whose
     * NumCla matches a field's number.
     */
    private ArrayList<LocAneCla> dat_cla = new ArrayList<>();

    /**
     * Classifier field definitions from the background load, in server order; the popup's second
     * tab gets one spinner per entry.
     */
    private List<Campos> lstCampos = new ArrayList<Campos>();
    /**
     * Container on the second tab that receives one inflated template per classifier field.
     */
    private LinearLayout l_xsubart = null;
    /**
     * One entry per classifier field on the second tab, holding its spinner and definition;
     * actualizarAnexo reads the selections from here.
     */
    private List<BeanCampos> lstFilters = new ArrayList<BeanCampos>();

    /**
     * Stores from the last successful load, in the same order as the rows shown in the list.
     */
    private List<Locales> lstAnexo = new ArrayList<Locales>();

    private String depSelected="";
    private String provSelected="";
    private String distSelected="";

    /**
     * Checked at the start of each cascade listener; while false, a selection change leaves the
     * lower spinners alone.
     */
    private Boolean cargarCombos=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up before listeners are attached, because setListeners uses btn_add and
        // btn_search; the first store load is started only after both are ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_locales);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        cargarActivity();
        setListeners();

        new FetchAnexoRest(this, "").execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (BOUtil.null2blank(data.getStringExtra("ESTADO")).equals("OK")) {
                latitud.setText(BOUtil.null2blank(data.getStringExtra("latitude")));
                longitud.setText(BOUtil.null2blank(data.getStringExtra("longitude")));
            }
        }
    }

    /**
     * Reads the annex code, name and three option parameters from the intent extras, then binds
     * the list-screen views. With no extras the code stays null, and the title shows the text
     * "null".
     */
    private void cargarActivity(){
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            sParam1 = extras.getString("OPCION_PARAM1");
            sParam2 = extras.getString("OPCION_PARAM2");
            sParam3 = extras.getString("OPCION_PARAM3");
            sCodAne = extras.getString("COD_ANE");
            sNomAne = extras.getString("NOM_ANE");
        }

        titulo_ventana = (TextView) findViewById(R.id.titulo_ventana);
        titulo_ventana.setText("LOCALES DEL ANEXO : " + sCodAne);
        nomAne = (EditText) findViewById(R.id.nomAne);
        btn_add = (ImageButton) findViewById(R.id.btn_add);
        btn_search = (ImageButton) findViewById(R.id.btn_search);
        listAnexo = (ListView) findViewById(R.id.listAnexo);

        titulo = (TextView) findViewById(R.id.titulo);

        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            }
        });


    }

    /**
     * Wires the list screen's two buttons: add opens the creation popup, and search starts a new
     * background load.
     */
    private void setListeners(){

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getPopupLocal();
            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search text passed is empty and nomAne is not read, so this reloads the
                // whole store list for the annex.
                new FetchAnexoRest(LocalesActivity.this, "").execute();
            }
        });


    }

    /**
     * Adds one classifier field to the second tab. It inflates a label-plus-spinner template,
     * fills the spinner with a placeholder followed by the options from dat_cla whose NumCla
     * matches the field's number, preselects the field's default value, and records the spinner in
     * lstFilters. It depends on FetchAnexoRest having filled dat_cla, and on buildTab02 having set
     * l_xsubart.
     */
    private void agregarCampo(Campos obj, int indice) {

        Sesion sesion = Sesion.getInstance(this);
        sesion.getDB();

        Maetabdet m=new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        List<Maetabdet> lstItem = new ArrayList<Maetabdet>();
        lstItem.add(m);
        int iSelItem=-1;
        int contador=0;
        for (LocAneCla loc : dat_cla) {
            // The field number is the field name with "IDECLA" removed, for example "IDECLA03"
            // gives 3, compared as an integer with the option's NumCla. A NumCla or suffix that is
            // not an integer makes parseInt throw here.
            if (Integer.parseInt(loc.getNumCla()) == Integer.parseInt(obj.getCampo().replace("IDECLA", ""))) {
                m = new Maetabdet();
                m.setCodIte(loc.getIDeCla());
                m.setDesIte(loc.getNomCla());
                lstItem.add(m);
                // contador counts only matching options, starting at 0, so iSelItem is the
                // option's position without the placeholder. If several options match the default,
                // the last one wins.
                if (obj.getValor().length() > 0 && m.getCodIte().equalsIgnoreCase(obj.getValor())) {
                    iSelItem = contador;
                }
                contador++;
            }
        }

        // The template is inflated without a parent and then appended, so it is laid out as the
        // next row of the container.
        LinearLayout template = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.layout_template_spn, null,
                        false);

        l_xsubart.addView(template);
        BeanCampos beanDet = new BeanCampos();

        // The template is expected to hold a TextView label and a RelativeLayout that contains the
        // input views; any other child type is ignored.
        int mCount = template.getChildCount();

        for (int i = 0; i < mCount; i++) {

            final View mChild = template.getChildAt(i);

            if (mChild instanceof TextView) {

                ((TextView) mChild).setText("" + obj.getEtique());
            } else if (mChild instanceof RelativeLayout) {


                RelativeLayout rl = (RelativeLayout) mChild;
                int mCount1 = rl.getChildCount();

                for (int z = 0; z < mCount1; z++) {

                    final View mChildRL = rl.getChildAt(z);

                    if (mChildRL instanceof EditText) {
                        beanDet.setEdt((EditText)mChildRL);
                    } else if (mChildRL instanceof Spinner) {

                        ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(this, android.R.layout.simple_spinner_item, lstItem);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                        ((Spinner) mChildRL).setId(indice);
                        ((Spinner) mChildRL).setAdapter(adapter);
                        // One is added for the placeholder at index 0. Example: a default matching
                        // the second option gives iSelItem 1 and selection 2.
                        if (iSelItem>-1)
                            ((Spinner) mChildRL).setSelection(iSelItem+1);
                        beanDet.setSpn((Spinner) mChildRL);
                        beanDet.setCampo(obj);

                    }
                }
            }
        }
        // The bean is recorded even if the template has no spinner; actualizarAnexo skips entries
        // whose spinner is null.
        lstFilters.add(beanDet);

    }

    /**
     * Returns {latitude, longitude} from GPSTracker. It returns {0, 0} when location is
     * unavailable, when no fix is returned, or when any exception is thrown.
     */
    private double[] getCoordinates(){

        GPSTracker gps;

        double latitude = 0;
        double longitude = 0;

        try {
            gps = new GPSTracker(this);

            // check if GPS enabled
            if(gps.canGetLocation()){
                if (gps.getLocation()!=null){
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            }
        } catch (Exception e) {
        }
        double[] coordinates={latitude,longitude};
        return coordinates;
    }

    /**
     * Builds and shows the creation popup. The coordinates are read first because the third tab
     * shows them when it is built. The tabs come from a new LocalesPageAdapter, so each opening
     * starts with freshly built pages.
     */
    private void getPopupLocal() {
        ubicacion=getCoordinates();
        dialogLoc = new Dialog(this);
        dialogLoc.setContentView(R.layout.popup_crear_locales);
        // Back and outside taps do not close the popup; only the Cancelar button does.
        dialogLoc.setCancelable(false);
        dialogLoc.setTitle("");
        ViewPager viewPager = (ViewPager) dialogLoc.findViewById(R.id.viewpager);
        viewPager.setAdapter(new LocalesPageAdapter());
        TabLayout tabLayout = (TabLayout) dialogLoc.findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        dialogLoc.show();
        // Clearing both flags lets the EditTexts inside the dialog take focus and bring up the
        // soft keyboard. The input mode asks for the keyboard to stay visible.
        dialogLoc.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        dialogLoc.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // The popup takes the full screen width and 98% of its height. For example, on a 1080×1920
        // screen it is 1080×1881, because 0.98×1920 = 1881.6 is truncated.
        int xwidth = 1 * getResources().getDisplayMetrics().widthPixels;
        int xheight = (int) (0.98 * getResources().getDisplayMetrics().heightPixels);
        dialogLoc.getWindow().setLayout(xwidth, xheight);

        Button BtnCancelar = (Button) dialogLoc.findViewById(R.id.cancelar);
        Btnenviar = (Button) dialogLoc.findViewById(R.id.enviar);
        BtnCancelar.setOnClickListener(view -> dialogLoc.cancel());
        // actualizarAnexo validates and posts; a JSONException while building the payload is only
        // printed and nothing is sent.
        Btnenviar.setOnClickListener(view -> {
            try {
                actualizarAnexo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Preselects the location spinners from the configured default code (the DesAux of the
     * "UbigeoLocal" entry in the user's table). It returns with nothing changed when the entry is
     * missing or when the code is shorter than 6 characters. Otherwise it reloads all four lists
     * and selects the matching entry at each level.
     */
    private void setDefaultUbigeo() {
        //Obtener ubigeo por defecto
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(LocalesActivity.this).getSesionUsuario();
        Sesion sesion = Sesion.getInstance(LocalesActivity.this);
        String DB = sesion.getDB();
        MaetabdetDAO maeTab=new MaetabdetDAO(LocalesActivity.this, DB);
        Maetabdet mUbigeo = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(),"UbigeoLocal");
        if (mUbigeo==null) {
            return;
        }else if(BOUtil.null2blank(mUbigeo.getDesAux()).length()==0){
            return;
        }else if (BOUtil.null2blank(mUbigeo.getDesAux()).length()<6) {
            return;
        }else {
            String xUbigeo = BOUtil.null2blank(mUbigeo.getDesAux());

            String spais = "";
            String sdep = "";
            String sprov = "";
            String sdis = "";

            // Each level's code is a prefix of the full code: 3 characters for the country, 5 for
            // the department, 7 for the province, 9 for the district. Example: "123456789" gives
            // "123", "12345", "1234567" and the whole string. A 6-character code gives only
            // country and department, with the province and district left empty.
            if (xUbigeo.length() > 5) {
                spais = xUbigeo.substring(0, 3);
                sdep = xUbigeo.substring(0, 5);
                if (xUbigeo.length() > 6)
                    sprov = xUbigeo.substring(0, 7);
            }

            if (xUbigeo.length() == 9)
                sdis = xUbigeo;

            int selpa=-1,seldep=-1,selpro=-1,seldis=-1;

            // Turns the spinners' cascade listeners off so the adapters and selections set below
            // do not trigger a reload of the lower levels. It is turned back on once the lists
            // are filled.
            cargarCombos=false;

            // Level 1 rows are the countries. The lists are cleared and refilled in place, so the
            // adapters set in buildTab01 stay on the same lists until the branch below replaces
            // them.
            List<Ubigeo> ubis = UbigeoDAO.getInstance(LocalesActivity.this).getUbigeoxNivel("1");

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

            for (int i = 0; i < ubis.size(); i++) {
                Ubigeo ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_pais.add(m);

                // The matching country is remembered and the loop goes on, so the country list
                // holds every country.
                if (ubi.getxUbigeo().equals(spais)) {
                    selpa=i;
                    spais=ubi.getxUbigeo();
                }
            }

            spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(LocalesActivity.this, dat_pais);
            pais.setAdapter(adapterPais);

            // With no matching country the lower spinners keep just the placeholder.
            if (selpa > -1) {
                dat_depart = new ArrayList<Maetabdet>();
                dat_prov = new ArrayList<Maetabdet>();
                dat_dist = new ArrayList<Maetabdet>();
                // The lower levels are looked up by the prefixes computed above, even when a
                // higher level found no match. An unmatched prefix then leaves only the
                // placeholder selected at that level.
                List<Ubigeo> ubis1 = UbigeoDAO.getInstance(LocalesActivity.this).getUbigeoxNivelV3(spais, "2");

                m = new Maetabdet();
                m.setCodIte("");
                m.setDesIte("--SELECCIONAR--");
                dat_depart.add(m);
                dat_prov.add(m);
                dat_dist.add(m);

                for (int i = 0; i < ubis1.size(); i++) {
                    Ubigeo ubi = ubis1.get(i);
                    m = new Maetabdet();
                    m.setCodIte(ubi.getxUbigeo());
                    m.setDesIte(ubi.getNombre());
                    m.setParam1("" + ubi.getNivel());
                    dat_depart.add(m);
                    // seldep and the later indices are positions in the query result without the
                    // placeholder, so they are shifted by one when selected.
                    if (ubi.getxUbigeo().equals(sdep)) {
                        seldep=i;
                    }
                }

                List<Ubigeo> ubis2 = UbigeoDAO.getInstance(LocalesActivity.this).getUbigeoxNivelV3(sdep, "3");

                for (int i = 0; i < ubis2.size(); i++) {
                    Ubigeo ubi = ubis2.get(i);
                    m = new Maetabdet();
                    m.setCodIte(ubi.getxUbigeo());
                    m.setDesIte(ubi.getNombre());
                    m.setParam1("" + ubi.getNivel());
                    dat_prov.add(m);
                    if (ubi.getxUbigeo().equals(sprov)) {
                        selpro=i;
                    }
                }

                List<Ubigeo> ubis3 = UbigeoDAO.getInstance(LocalesActivity.this).getUbigeoxNivelV3(sprov, "4");

                for (int i = 0; i < ubis3.size(); i++) {
                    Ubigeo ubi = ubis3.get(i);
                    m = new Maetabdet();
                    m.setCodIte(ubi.getxUbigeo());
                    m.setDesIte(ubi.getNombre());
                    m.setParam1("" + ubi.getNivel());
                    dat_dist.add(m);
                    if (ubi.getxUbigeo().equals(sdis)) {
                        seldis=i;
                    }
                }


                depSelected=""+seldep;
                provSelected=""+selpro;
                distSelected=""+seldis;


                spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(LocalesActivity.this, dat_depart);
                spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(LocalesActivity.this, dat_prov);
                spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(LocalesActivity.this, dat_dist);

                // The new lists have already replaced the fields, so the listeners and these
                // adapters share the same lists.
                departamento.setAdapter(adapterDep);
                provincia.setAdapter(adapterProv);
                distrito.setAdapter(adapterDist);

                // Selecting position 0 picks the placeholder; for example, a province code with no
                // match leaves selpro at -1, so the province spinner shows "--SELECCIONAR--".
                // Passing false as the second argument turns off the selection animation.
                pais.setSelection((selpa+1),false);
                departamento.setSelection((seldep+1),false);
                provincia.setSelection((selpro+1),false);
                distrito.setSelection((seldis+1),false);

                depSelected="";
            }

            cargarCombos=true;

        }

    }

    /**
     * Builds the new store as one JSON object and posts it. The object holds the type, name,
     * email, address, phone, district code, active flag, coordinates, annex code, inner zone and
     * one integer per classifier field with a selection. If a required classifier field has no
     * selection, an alert is shown and nothing is sent. Any JSON error reaches the caller.
     */
    private void actualizarAnexo() throws JSONException {
        Boolean isValid=true;

        // The spinners' selected items are the placeholder when nothing was chosen, so their codes
        // are then empty strings, not null.
        Maetabdet xConloc = (Maetabdet) tipoLocal.getSelectedItem();
        Maetabdet sUbigeo = (Maetabdet) distrito.getSelectedItem();
        Maetabdet mzonaInterna = (Maetabdet) zonaInterna.getSelectedItem();

        //Validar coordenadas
        Double lat=new Double("0");
        Double lon=new Double("0");

        // If either value cannot be parsed, the exception is swallowed and whatever was not yet
        // parsed stays at 0.
        try {
            lat= new Double(BOUtil.null2blank(latitud));
            lon= new Double(BOUtil.null2blank(longitud));

            if (lat!=0 && lon!=0){
            }

        }catch (Exception e){
        }

        if (isValid) {

            JSONArray js = new JSONArray();
            JSONObject jsLocal = new JSONObject();
            jsLocal.put("XCONLOC", BOUtil.null2blank(xConloc.getCodIte()));
            jsLocal.put("NOMLOC", BOUtil.null2blank(NombreLocal.getText().toString()));
            jsLocal.put("MAILLOC", BOUtil.null2blank(EmailLocal.getText().toString()));
            jsLocal.put("DIRLOC", BOUtil.null2blank(DireccionLocal.getText().toString()));
            jsLocal.put("TELLOC", BOUtil.null2blank(TelefonoLocal.getText().toString()));
            jsLocal.put("xUbigeo", BOUtil.null2blank(sUbigeo.getCodIte()));
            jsLocal.put("FLKACT", "true");

            // A coordinate equal to 0 is left out of the payload, so the {0, 0} default from
            // getCoordinates sends no coordinates at all.
            if (lat!=0)
                jsLocal.put("Geolat", BOUtil.null2blank(latitud));
            if (lon!=0)
                jsLocal.put("GeoLon", BOUtil.null2blank(longitud));

            jsLocal.put("codane", sCodAne);
            jsLocal.put("TIPZON2", mzonaInterna.getCodIte());

            // Classifier values are sent under the field name as integers. For example, an
            // IDECLA02 selection with code "15" adds "IDECLA02": 15. A code that is not an integer
            // makes parseInt throw here.
            for (BeanCampos cmp : lstFilters) {

                if (cmp.getSpn()!=null) {
                    Maetabdet mtabOpc = (Maetabdet) cmp.getSpn().getSelectedItem();
                    String sCodIte = BOUtil.null2blank(mtabOpc.getCodIte());
                    if (sCodIte.length() > 0) {
                        jsLocal.put(cmp.getCampo().getCampo(), Integer.parseInt(sCodIte));
                    } else if (cmp.getCampo().isReque()) {
                        BOUtil.alertView(this, "Validar", "El campo " + cmp.getCampo().getEtique() + " es requerido.");
                        return;
                    }
                }

            }

            // The server receives an array holding this single store object.
            js.put(jsLocal);

            new LocalesActivity.PostLocales(this, js.toString()).execute();

        }
    }

    /**
     * Loads, off the UI thread, the data the screen needs: classifier field definitions,
     * classifier options and the annex's stores. It fills the activity's shared lists, then on the
     * UI thread either shows the rows or reports the server's message. A progress dialog is shown
     * for the whole run.
     */
    public class FetchAnexoRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String buscar;

        private ProgressDialog dialog;
        private String jsonStr;

        public FetchAnexoRest(Context context, String buscar) {
            this.mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.show();

        }

        /**
         * True only when the store response was non-empty and parsed; onPostExecute uses it to
         * choose between showing the list and showing an error.
         */
        boolean isjson;

        /**
         * Refills lstCampos from the web service named by the "CAMPOLOCANECLA" WSV3 entry. Only
         * fields whose name starts with "IDECLA" and is not in the hidden list are kept. When that
         * entry is missing the list is left empty. An unparseable response keeps the fields added
         * before the error.
         */
        private void cargarCampos() {
            lstCampos.clear();
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            Sesion sesion = Sesion.getInstance(mContext);
            String DB = sesion.getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            String sFiltroClasificadores="";
            // The hidden list is the "NoMosIDECLA" entry's DesAux, uppercased and split on ';'.
            // For example, "idecla02;IDECLA05" hides IDECLA02 and IDECLA05. With no entry the
            // split yields a single empty string, which matches no field name.
            Maetabdet mClasificadores = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(),"NoMosIDECLA");
            if (mClasificadores==null){
                //No se bloquean campos de clasificadores
            }else if(BOUtil.null2blank(mClasificadores.getDesAux()).length()>0) {
                sFiltroClasificadores=BOUtil.null2blank(mClasificadores.getDesAux()).toUpperCase();
            }
            String[] aFilIdeCla=sFiltroClasificadores.split(";");
            List<String> listFilIdeCla = Arrays.asList(aFilIdeCla);


            /** Obtenemos la url desde la tabla maetabdet para conexión WSV3*/
            String url;
            Maetabdet cfg = MaetabdetDAO.getInstance(mContext).getRegWSV3("CAMPOLOCANECLA");
            if (cfg == null) {
                return;
            }

            // The request goes to the session's reports URL with the filters LOCALES and CLI; the
            // configuration entry supplies the value passed with it in fetch.
            url = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?FiltroA0=LOCALES&FiltroA1=CLI";
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

            String jsonStrCampos = sh.fetch(url, cfg.getDesAux1());

            if (jsonStrCampos != null && jsonStrCampos.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStrCampos);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        String campo = BOUtil.null2blank(c.getString("Campo"));

                        // Solo se consideran los campos de clasificadores
                        if (!campo.startsWith("IDECLA"))
                            continue;
                        if (listFilIdeCla.size()>0 && listFilIdeCla.contains(campo.toUpperCase()))
                            continue;

                        Campos ObjCampo = new Campos();
                        ObjCampo.setValor("");
                        // A field's default value is the DesAux of the configuration entry named
                        // after the field. It is used only when that entry is active, meaning its
                        // Activo value is "1" or "true" in any letter case; otherwise the default
                        // is the empty string.
                        Maetabdet mCampo = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(),campo.toUpperCase());
                        if (mCampo==null){
                            //No se realiza ninguna acción
                        }else if(BOUtil.null2blank(mCampo.getDesAux()).length()>0) {
                            if (mCampo.getActivo() != null && (mCampo.getActivo().equalsIgnoreCase("1") || mCampo.getActivo().equalsIgnoreCase("true")))
                                ObjCampo.setValor(BOUtil.null2blank(mCampo.getDesAux()));
                        }
                        ObjCampo.setCampo(campo);
                        ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                        ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                        // Only "1" marks the field as required. A missing Reque key makes
                        // getString throw, which ends the loop for the rest of the fields.
                        ObjCampo.setReque(c.getString("Reque").equals("1") ? true : false);

                        lstCampos.add(ObjCampo);
                    }
                } catch (final JSONException e) {
                }

            }

        }

        /**
         * Refills dat_cla with every classifier option returned by the service named by the
         * "LOCANECLA" WSV3 entry. It leaves dat_cla empty when that entry is missing or the
         * response is empty, and partly filled if parsing fails midway.
         */
        private void cargarClasificadores() {
            dat_cla.clear();

            String url;

            Maetabdet cfg = MaetabdetDAO.getInstance(mContext).getRegWSV3("LOCANECLA");
            if (cfg == null) {
                return;
            }

            url = Sesion.getInstance(mContext).getServerReportesRest();
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));


            String jsonStrCla = sh.fetch(url,cfg.getDesAux1());

            if (jsonStrCla != null && jsonStrCla.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStrCla);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        LocAneCla lac = new LocAneCla();

                        lac.setNumCla(BOUtil.getJsonKey2String(c, "NumCla"));
                        lac.setIDeCla(BOUtil.getJsonKey2String(c, "IdeCla"));
                        lac.setNomCla(BOUtil.getJsonKey2String(c, "NomCla"));
                        lac.setFlkAct(BOUtil.getJsonKey2String(c, "FlkAct"));

                        dat_cla.add(lac);

                    }

                } catch (JSONException e) {
                }
            }
        }

        /**
         * The two definition loads run before the store fetch, so lstCampos and dat_cla are ready
         * before onPostExecute. A popup built before this task finishes would see incomplete
         * lists.
         */
        @Override
        protected Void doInBackground(Void... params) {
            /**
             * Carga la data de campos y clasificadores
             */
            cargarCampos();
            cargarClasificadores();

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String url="";
            String s = "FiltroA0="+sCodAne;
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");

            url = Sesion.getInstance(mContext).getAnexoMntRest() + "/ObtenerLocales";


            JSONObject json=new JSONObject();
            try {
                // The store list is requested by annex code in a JSON body sent to the
                // ObtenerLocales endpoint.
                json.put("CodAne", sCodAne);
            }catch (JSONException ex) {}


            System.out.println("**************** ObtenerLocales ******************");
            System.out.println("**********************************");
            System.out.println("**********************************");
            System.out.println("CodAne: " + sCodAne);
            System.out.println("**********************************");
            System.out.println("**********************************");
            System.out.println("**********************************");

            sh.procesarpackinglist(url, json.toString(), "");
            jsonStr = sh.getRpta();



            // A new row list is built on each run, while lstAnexo is cleared and refilled in
            // place. Both stay in the same order, one row per store.
            rowItems = new ArrayList<RowItem>();
            lstAnexo.clear();
            if (jsonStr != null && jsonStr.length()>0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    JSONArray tabDocs = jsonObj.getJSONArray("lstLocales");

                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        Locales loc = new Locales();
                        loc.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                        // NumLoc must be an integer; otherwise parseInt throws, and that exception
                        // is not caught here.
                        loc.setNumLoc(Integer.parseInt(BOUtil.getJsonKey2String(c, "NumLoc")));
                        loc.setNomLoc(BOUtil.getJsonKey2String(c, "NomLoc"));
                        loc.setDirLoc(BOUtil.getJsonKey2String(c, "DirLoc"));
                        loc.setTelLoc(BOUtil.getJsonKey2String(c, "TelLoc"));
                        loc.setMailLoc(BOUtil.getJsonKey2String(c, "MailLoc"));
                        loc.setxUbigeo(BOUtil.getJsonKey2String(c, "xUbigeo"));
                        loc.setFlkAct(BOUtil.getJsonKey2String(c, "FlkAct"));

                        loc.setIdeCla01(BOUtil.getJsonKey2String(c, "IdeCla01"));
                        loc.setIdeCla02(BOUtil.getJsonKey2String(c, "IdeCla02"));
                        loc.setIdeCla03(BOUtil.getJsonKey2String(c, "IdeCla03"));
                        loc.setIdeCla04(BOUtil.getJsonKey2String(c, "IdeCla04"));
                        loc.setIdeCla05(BOUtil.getJsonKey2String(c, "IdeCla05"));
                        loc.setIdeCla06(BOUtil.getJsonKey2String(c, "IdeCla06"));
                        loc.setIdeCla07(BOUtil.getJsonKey2String(c, "IdeCla07"));
                        loc.setIdeCla08(BOUtil.getJsonKey2String(c, "IdeCla08"));
                        loc.setIdeCla09(BOUtil.getJsonKey2String(c, "IdeCla09"));
                        loc.setIdeCla10(BOUtil.getJsonKey2String(c, "IdeCla10"));


                        String sNomAne =  (loc.getNumLoc()+" ("+loc.getNomLoc() + ")");

                        // The row key is the loop index padded to two digits, for example i = 3
                        // gives "03". The title is "number (name)", for example "2 (Central)", and
                        // the address goes below it.
                        RowItem item = new RowItem(String.format ("%02d",i), R.drawable.icon_user, sNomAne, loc.getDirLoc(), "0");

                        lstAnexo.add(loc);
                        rowItems.add(item);
                    }

                    isjson = true;
                } catch (JSONException e) {
                    isjson = false;
                }
            } else {
                isjson = false;
            }
            return null;
        }

        /**
         * toggleSoftInput switches the soft keyboard's state: it shows the keyboard if hidden and
         * hides it if shown.
         */
        private void hideSoftKeyboard() {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The header count is rowItems.size(), so after a failed load it shows 0.
            titulo.setText("LOCALES - "+sNomAne+" : [ " +rowItems.size()+" ]");
            if (isjson) {
                CustomBaseAdapter adapter = new CustomBaseAdapter(mContext, rowItems);
                listAnexo.setAdapter(adapter);
                hideSoftKeyboard();
            } else {
                // On failure the response is read as JSON with "Estado" and "Mensaje". If it is
                // not valid JSON, the raw text is shown. A NullPointerException produces the
                // generic no-data warning.
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                }catch (NullPointerException ex){
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron datos para la busqueda ingresada.");
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * Supplies the popup's three tabs: general data and location, classifier fields, and
     * coordinates. Each page is inflated and built only the first time it is requested. The build
     * methods also assign the activity's form fields, so actualizarAnexo can only read tabs that
     * have been built.
     */
    private class LocalesPageAdapter extends PagerAdapter {

        /**
         * The tab count and titles come from this array, and positions 0 to 2 in instantiateItem
         * must follow the same order.
         */
        private final int[] titles = {R.string.local_tab1, R.string.local_tab2, R.string.local_tab3};

        private LinearLayout page1;
        private ScrollView page2;
        private ScrollView page3;

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titles[position]);
        }

        /**
         * Pages are cached in fields, so a page that is removed and requested again is re-added as
         * the same view. Values already typed in it are kept, and its build method does not run
         * again. The casts require the three layouts to have a LinearLayout root, a ScrollView
         * root and a ScrollView root.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View page = null;
            switch (position) {
                case 0:
                    if (page1 == null) {
                        page1 = (LinearLayout) LayoutInflater.from(LocalesActivity.this).inflate(R.layout.tab1_local_popup, collection, false);
                        buildTab01();
                    }
                    page = page1;
                    break;
                case 1:
                    if (page2 == null) {
                        page2 = (ScrollView) LayoutInflater.from(LocalesActivity.this).inflate(R.layout.tab2_local_popup, collection, false);
                        buildTab02();
                    }
                    page = page2;
                    break;
                case 2:
                    if (page3 == null) {
                        page3 = (ScrollView) LayoutInflater.from(LocalesActivity.this).inflate(R.layout.tab2_local_popup_geolat, collection, false);
                        buildTab03();
                    }
                    page = page3;
                    break;
            }
            collection.addView(page, 0);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Only detaches the view; the cached page field keeps it for reuse.
         */
        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }


        /**
         * Binds the first tab's form views and fills the store-type and inner-zone spinners from
         * the "XCONLOC" and "TIPZON2" tables. It loads the countries with the lower levels empty,
         * applies the configured default location, then attaches the cascade listeners. Picking a
         * real entry reloads the levels below it; picking a placeholder resets them to just the
         * placeholder.
         */
        private void buildTab01() {
            tipoLocal = (Spinner) page1.findViewById(R.id.tipoLocal);
            NombreLocal = (EditText) page1.findViewById(R.id.NombreLocal);
            EmailLocal = (EditText) page1.findViewById(R.id.EmailLocal);
            DireccionLocal = (EditText) page1.findViewById(R.id.DireccionLocal);
            TelefonoLocal = (EditText) page1.findViewById(R.id.TelefonoLocal);

            pais = (Spinner) page1.findViewById(R.id.pais);
            departamento = (Spinner) page1.findViewById(R.id.departamento);
            provincia = (Spinner) page1.findViewById(R.id.provincia);
            distrito = (Spinner) page1.findViewById(R.id.distrito);
            zonaInterna = (Spinner) page1.findViewById(R.id.zonaInterna);

            Button Btn_DireccionLocal = (Button) page1.findViewById(R.id.Btn_DireccionLocal);

            Btn_DireccionLocal.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                }
            });

            // The same placeholder object heads the store-type, inner-zone and location lists.
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            List<Maetabdet> lstConLoc = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigo("XCONLOC", "A");

            ArrayList<Maetabdet> dat_conloc = new ArrayList<Maetabdet>();
            dat_conloc.add(m);

            for (Maetabdet d : lstConLoc) {
                Maetabdet m1 = new Maetabdet();
                m1.setCodIte(d.getCodIte());
                m1.setDesIte(d.getDesIte());
                dat_conloc.add(m1);
            }

            spnMaeTabAdapter adapterConLoc = new spnMaeTabAdapter(LocalesActivity.this, dat_conloc);
            tipoLocal.setAdapter(adapterConLoc);

            List<Maetabdet> lstZona = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigo("TIPZON2", "A");

            ArrayList<Maetabdet> dat_lstZona = new ArrayList<Maetabdet>();
            dat_lstZona.add(m);

            for (Maetabdet d : lstZona) {
                Maetabdet m1 = new Maetabdet();
                m1.setCodIte(d.getCodIte());
                m1.setDesIte(d.getDesIte());
                dat_lstZona.add(m1);
            }

            spnMaeTabAdapter adapterZona = new spnMaeTabAdapter(LocalesActivity.this, dat_lstZona);
            zonaInterna.setAdapter(adapterZona);

            List<Ubigeo> ubis = UbigeoDAO.getInstance(LocalesActivity.this).getUbigeoxNivel("1");

            // The shared lists are cleared and the placeholder appended, so index 0
            // is the placeholder in each of them.
            dat_pais.clear();
            dat_depart.clear();
            dat_prov.clear();
            dat_dist.clear();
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
                dat_pais.add(m);
            }

            spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(LocalesActivity.this, dat_pais);
            pais.setAdapter(adapterPais);

            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(LocalesActivity.this, dat_depart);
            departamento.setAdapter(adapterDep);

            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(LocalesActivity.this, dat_prov);
            provincia.setAdapter(adapterProv);

            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(LocalesActivity.this, dat_dist);
            distrito.setAdapter(adapterDist);

            //Obtener ubigeo por defecto
            setDefaultUbigeo();


            // The listeners are attached after setDefaultUbigeo, so the default selections made
            // there are not caught by a listener already in place.
            pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    if (cargarCombos) {
                        // The list must be the one backing this spinner's adapter, otherwise the
                        // position would point to a different entry.
                        Maetabdet obj = dat_pais.get(position);
                        if (obj != null) {

                            if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                                cargarDataDepartamentos(obj.getCodIte());
                            } else {
                                // Choosing the country placeholder replaces all three lower lists
                                // and adapters with placeholder-only ones.
                                Maetabdet m = new Maetabdet();
                                m.setCodIte("");
                                m.setDesIte("--SELECCIONAR--");
                                dat_depart = new ArrayList<Maetabdet>();
                                dat_prov = new ArrayList<Maetabdet>();
                                dat_dist = new ArrayList<Maetabdet>();
                                dat_depart.add(m);
                                dat_prov.add(m);
                                dat_dist.add(m);

                                spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(LocalesActivity.this, dat_depart);
                                departamento.setAdapter(adapterDep);

                                spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(LocalesActivity.this, dat_prov);
                                provincia.setAdapter(adapterProv);

                                spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(LocalesActivity.this, dat_dist);
                                distrito.setAdapter(adapterDist);
                            }

                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });

            // A real department reloads the level-3 provinces under its code and empties the
            // district list. The placeholder resets both to placeholder-only lists.
            departamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    if (cargarCombos) {
                        Maetabdet obj = dat_depart.get(position);
                        if (obj != null) {
                            if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                                cargarProvincias(obj.getCodIte(), "3");
                            } else {
                                Maetabdet m = new Maetabdet();
                                m.setCodIte("");
                                m.setDesIte("--SELECCIONAR--");
                                dat_prov = new ArrayList<Maetabdet>();
                                dat_dist = new ArrayList<Maetabdet>();
                                dat_prov.add(m);
                                dat_dist.add(m);

                                spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(LocalesActivity.this, dat_prov);
                                provincia.setAdapter(adapterProv);

                                spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(LocalesActivity.this, dat_dist);
                                distrito.setAdapter(adapterDist);

                            }

                        }
                    }

                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });

            // A real province reloads the level-4 districts under its code; the placeholder resets
            // the districts to a placeholder-only list.
            provincia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    if (cargarCombos) {
                        Maetabdet obj = dat_prov.get(position);
                        if (obj != null) {
                            if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                                cargarDistritos(obj.getCodIte(), "4");
                            } else {
                                Maetabdet m = new Maetabdet();
                                m.setCodIte("");
                                m.setDesIte("--SELECCIONAR--");
                                dat_dist = new ArrayList<Maetabdet>();
                                dat_dist.add(m);

                                spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(LocalesActivity.this, dat_dist);
                                distrito.setAdapter(adapterDist);

                            }

                        }
                    }


                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }
            });


    }


    /**
     * Rebuilds the classifier tab from lstCampos. The container and lstFilters are cleared first,
     * so a rebuild does not duplicate rows or leave stale entries for actualizarAnexo.
     */
    private void buildTab02() {
        l_xsubart = (LinearLayout) page2.findViewById(R.id.l_xsubart);

        l_xsubart.removeAllViews();
        lstFilters.clear();
        // The counter starts at 1 and becomes each field spinner's view id.
        int contador=1;
        for (Campos obj : lstCampos) {
            agregarCampo(obj,contador);
            contador++;
        }

    }

    /**
     * Binds the coordinate views, shows the coordinates read when the popup opened, and lets the
     * map button open MapActivity at those coordinates. The chosen point comes back through
     * onActivityResult.
     */
    private void buildTab03() {
            latitud = (TextView) page3.findViewById(R.id.latitud);
            longitud = (TextView) page3.findViewById(R.id.longitud);

            btnVerMaps = (Button) page3.findViewById(R.id.btnVerMaps);
            btnVerMaps.setOnClickListener(v -> {
                Intent mapa = new Intent(LocalesActivity.this, MapActivity.class);
                mapa.putExtra("LAT", ubicacion[0]);
                mapa.putExtra("LON", ubicacion[1]);
                // The result is matched by its ESTADO extra, not by this request code.
                startActivityForResult(mapa, 9898);

            });

            latitud.setText(""+ubicacion[0]);
            longitud.setText(""+ubicacion[1]);

    }

    /**
     * Builds a geo: URI from the two coordinate views and asks the maps package to show it. The
     * call fails if that package is not installed.
     */
    private void showMap(){
        Uri gmmIntentUri = Uri.parse("geo:" + BOUtil.null2blank(latitud) + "," + BOUtil.null2blank(longitud));
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    /**
     * Loads the level-2 entries under a country code into a new department list, and resets
     * provinces and districts to placeholder-only lists. It then sets the three adapters on the
     * new lists, keeping fields and adapters paired.
     */
    private void cargarDataDepartamentos(String sUbigeo) {

        dat_depart = new ArrayList<Maetabdet>();
        dat_prov = new ArrayList<Maetabdet>();
        dat_dist = new ArrayList<Maetabdet>();

        List<Ubigeo> ubis = UbigeoDAO.getInstance(LocalesActivity.this).getUbigeoxCodigoNivel(sUbigeo, "2");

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

        spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(LocalesActivity.this, dat_depart);
        departamento.setAdapter(adapterDep);

        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(LocalesActivity.this, dat_prov);
        provincia.setAdapter(adapterProv);

        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(LocalesActivity.this, dat_dist);
        distrito.setAdapter(adapterDist);

    }

    /**
     * Loads the entries at the given level under a department code into a new province list, and
     * resets the districts to a placeholder-only list.
     */
    private void cargarProvincias(String sUbigeo, String nivel) {

        dat_prov = new ArrayList<Maetabdet>();
        dat_dist = new ArrayList<Maetabdet>();

        List<Ubigeo> ubis = UbigeoDAO.getInstance(LocalesActivity.this).getUbigeoxCodigoNivel(sUbigeo, nivel);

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
        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(LocalesActivity.this, dat_prov);
        provincia.setAdapter(adapterProv);

        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(LocalesActivity.this, dat_dist);
        distrito.setAdapter(adapterDist);

    }

    /**
     * Loads the entries at the given level under a province code into a new district list and sets
     * its adapter. iDist stays -1, so no selection is applied and the placeholder remains
     * selected.
     */
    private void cargarDistritos(String sUbigeo, String nivel) {

        dat_dist = new ArrayList<Maetabdet>();

        List<Ubigeo> ubis = UbigeoDAO.getInstance(LocalesActivity.this).getUbigeoxCodigoNivel(sUbigeo, nivel);

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_dist.add(m);

        int iDist=-1;

        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1("" + ubi.getNivel());
            dat_dist.add(m);
        }

        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(LocalesActivity.this, dat_dist);
        distrito.setAdapter(adapterDist);

        if (iDist>-1){
            distrito.setSelection(iDist);
        }

    }

}

     /**
      * Posts the store payload to the generarlocales endpoint in the background. On the UI thread
      * it then either confirms and refreshes the list, or shows the server's message.
      */
     private class PostLocales extends AsyncTask<Void, Void, Void> {

        Context context;
        String jsonpost;

        private ProgressDialog dialog;

        /**
         * Stays false unless postPaquetes reports success, including when a NullPointerException
         * cuts the request short.
         */
        private boolean isSent = false;
        private String rpta="";

        PostLocales(Context context, String jsonpost) {

            this.context = context;
            this.jsonpost = jsonpost;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Procesando ...");
            dialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            String url = Sesion.getInstance(context).getAnexoMntRest() + "/generarlocales";

            // The client uses the session user's server, user code and decoded password field, the
            // same as the store-list load.
            try {

                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");
                isSent = cliente.postPaquetes(url, jsonpost);
                rpta = cliente.getRpta();
            } catch (NullPointerException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);


            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if (isSent) {
                // Hiding the send button keeps the same popup from posting the store a second
                // time; the popup itself stays open.
                Btnenviar.setVisibility(View.GONE);
                Toast.makeText(context, "Se creo el local con éxito.", Toast.LENGTH_SHORT).show();



                new AlertDialog.Builder(context)
                        .setTitle("Confirmación")
                        .setMessage("Se creo el local.")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialoginterface, int i) {
                                // Confirming runs the search button's handler, which reloads the
                                // store list so the new store appears.
                                btn_search.callOnClick();
                            }
                        })
                        .show();




            } else {
                // The failure message comes from the response's "Estado" and "Mensaje". If the
                // response is missing or not valid JSON, the raw response is shown, which may be
                // empty.
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e1) {
                    BOUtil.alertView(context, "Error", rpta);
                    e1.printStackTrace();
                }catch (NullPointerException e2) {
                    BOUtil.alertView(context, "Error", rpta);
                    e2.printStackTrace();
                }
            }
        }

    }



}
