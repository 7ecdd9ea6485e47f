package com.dravoza.sidigeerp.client;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.dravoza.sidigeerp.adapter.ContactosAdapter;
import com.dravoza.sidigeerp.adapter.LocalesAdapter;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.BeanLocales;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.LocAneCla;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.util.Tools;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Background task that loads the catalogs and settings used to edit an anexo (clasificadores,
 * local fields, document types, contact types, logo) and shows a blocking progress dialog while it
 * runs. It also serves as the map callback for the coordinates dialog.
 */
public class edicionNegocio extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {

    public interface CloseEvent {
        void cerrar(JSONObject resultado);
    }

    public interface ClickEvent {
        void click(List<String> elementos);
    }

    private TabLayout tabLayout;
    private ScrollView page2;
    private LinearLayout page1,page3;
    private Button enviar, btnSave;


    private TextView codAne;


    private Spinner pais;
    private Spinner departamento;
    private Spinner provincia;
    private Spinner distrito;

    private EditText app_nombre1;
    private EditText app_nombre2;
    private EditText app_parterno;
    private EditText app_materno;
    private EditText app_email;
    private EditText app_telefono;
    private EditText nomAne;
    private TextView tvResultFoto;
    private ImageView imageLogoEmp;
    private Bitmap bImageLogoEmp;
    private LinearLayout app_phones;
    private static final int PICK_FROM_CAMERA = 1;
    private String depSelected ="";
    private String provSelected = "";
    private String distSelected = "";



    private Boolean cargarCombos = true;

    private Context context;
    private ProgressDialog dialog;

    private JSONObject jsonAnexo;
    private Anexos anexo;
    private int height,width;
    private boolean isGrupoDravoza;

    private ArrayList<Maetabdet> itemsDet;
    private Button Btn_Contactos;

    private ViewPager viewPager;
    private ListView listLocales, listContactos;
    private EditText DireccionLocal;

    private EditText TelefonoLocal;

    private EditText NombreLocal;

    private Spinner tipoLocal;
    private Spinner tipoAnexo;
    private EditText EmailLocal;
    private Button Btn_DireccionLocal;
    private Button Btn_locales;

    private Dialog dialogLoc;

    private Spinner loc_departamento, loc_pais,loc_provincia,loc_distrito;


    private TextView title;
    AlertDialog alert;
    private ImageButton btn_update_local;
    private Spinner zonaInterna;
    ImageButton btn_update_contactos;

    private Button Bsq_xtipane;
    private EditText edt_xtipane;
    private AlertDialog alertDialogBsq_xtipide;
    private AlertDialog alertDialogFrmContactos;
    private List<Maetabdet> lstConLoc = new ArrayList<>();
    private AlertDialog alertDialogContactos;
    private AlertDialog alertDialogCoordenadas;
    private AlertDialog alertDialog;
    private GoogleMap mMap;
    private ImageView mImageView;
    private ImageView mPaintView;
    private View alertLayout;
    private TextView latitud;
    private TextView longitud;
    private Button btnVerMaps;
    private SupportMapFragment mapFragment;
    MapView mapView;
    private ContactosAdapter adpContactos;
    private LocalesAdapter adp;

    private ListView list_xtipide;
    private Button cancelar;
    private MaetabFilterAdapter adapter_xtipide;
    List<Maetabdet> lstItemxTipIde = new ArrayList<>();
    ArrayList<Maetabdet> lstItemxTraCon = new ArrayList<>();

    private double[] ubicacion;
    public String sParam1, sParam2, sParam3;
    private List<BeanCampos> lstFilters = new ArrayList<>();
    private LinkedHashMap<String, List<Maetabdet>> mapClasifAnexo =new LinkedHashMap<>();

    private ArrayList<BeanContactos> lstBeanContactos = new ArrayList<>();
    private BeanLocales lEdit=null;
    private ClickEvent ClickEvent;
    private CloseEvent CloseEvent;
    private Button btnCamara;
    private RadioButton td_ruc,td_rucn,td_dni,td_tid;

    private EditText nroDoc;
    private ArrayList<Maetabdet> dat_pais = new ArrayList<>();
    private ArrayList<Maetabdet> dat_depart = new ArrayList<>();
    private ArrayList<Maetabdet> dat_prov = new ArrayList<>();
    private ArrayList<Maetabdet> dat_dist = new ArrayList<>();

    private ArrayList<Maetabdet> dat_loc_pais = new ArrayList<>();
    private ArrayList<Maetabdet> dat_loc_depart = new ArrayList<>();
    private ArrayList<Maetabdet> dat_loc_prov = new ArrayList<>();
    private ArrayList<Maetabdet> dat_loc_dist = new ArrayList<>();

    private RadioGroup tipoDocumento;
    private Button btnReset,  Btn_NroDoc;

    private EditText    direccion;

    private String sdep="", sprov="", sdis="";
    private EditText idAnexo1;
    private LinearLayout l_xsubart_loc=null;
    private List<Campos> lstCamposLocal = new ArrayList<>();
    private List<BeanCampos> lstFiltersLocal = new ArrayList<>();
    private ArrayList<LocAneCla> dat_cla = new ArrayList<>();
    private ArrayList<BeanLocales> lstDocs = new ArrayList<>();
    LinearLayout l_xsubart=null;
    public String currentPhotoPath1 = "";
    public String currentFileName1 = "";
    private RelativeLayout r_layout_nro_documento, r_layout_tid_ideane1, r_layout_razon, r_layout_nombre, r_layout_segundo_nombre,r_layout_apellido_paterno, r_layout_apellido_materno, r_layout_direccion;
    private TextView view_nro_documento, view_tid_ideane1, view_razon, view_nombre, view_segundo_nombre,view_apellido_paterno, view_apellido_materno, view_direccion;


    /**
     * h and m are kept as height and width. ClickEvent and evCerrar are stored for later use in
     * the class.
     */
    public edicionNegocio(Context cnt, Anexos obj,int h, int m,  boolean isGrupoDravozaAtiv,
                          edicionNegocio.ClickEvent ClickEvent, edicionNegocio.CloseEvent evCerrar) {
        this.context = cnt;
        dialog = new ProgressDialog(cnt);
        anexo = obj;
        height = h;
        width = m;
        this.isGrupoDravoza = isGrupoDravozaAtiv;
        this.ClickEvent = ClickEvent;
        this.CloseEvent = evCerrar;

    }
    /**
     * The dialog cannot be cancelled, so the user waits until the background loads finish.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Procesando ...");
        dialog.setCancelable(false);
        dialog.show();
    }
    private void recuperarLogo() throws JSONException {
        // Only the grupo service provides a logo; for other users bImageLogoEmp is not set here.
        if (!isGrupoDravoza) return;

        // The logo is looked up by the anexo's code through FiltroB8, so anexo must be set by the
        // constructor first.
        String url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroB8="+anexo.getCodAne();
        HttpClient sh = new HttpClient(context,true, Servidor.getInstance(""),"VALAPK", "PASSWORD_PLACEHOLDER", "0");
        String jsonStr = sh.fetch(url, "30716");

        // A null or empty response leaves the logo untouched without raising an error.
        if (jsonStr != null && jsonStr.length() > 0) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(jsonStr);
                JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                // solo se usa el primer registro
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    String b64 = c.getString("FotoPerfil");

                    // A blank FotoPerfil leaves bImageLogoEmp as it was. BitmapFactory returns
                    // null for bytes it cannot decode, which leaves the logo null.
                    if (BOUtil.null2blank(b64).length()>0){
                        byte[] decodedString = Base64.decode(b64, Base64.DEFAULT);
                        bImageLogoEmp= BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    }

                    break;
                }

            } catch (JSONException e) {
            }
        }
    }

    private void cargarClasificadores() {
        // The list is cleared first so that running the load again does not duplicate
        // clasificadores. An early return or an empty response leaves it empty.
        dat_cla.clear();

        String sCodOpc = "";
        SiMaeUsu siMaeUsu = null;
        String url = "";
        HttpClient sh = null;

        // The grupo branch uses the fixed global service and its own credentials. The other branch
        // needs the LOCANECLA config row to get the option code, and it uses the session user's
        // server and stored credentials.
        if (isGrupoDravoza) {
            sCodOpc = "30713";
            url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc";
            sh = new HttpClient(context,true, Servidor.getInstance(""),"VALAPK", "PASSWORD_PLACEHOLDER", "0");
        } else {
            Maetabdet cfg = MaetabdetDAO.getInstance(context).getRegWSV3("LOCANECLA");

            // Without the LOCANECLA config no request is made, and dat_cla stays empty.
            if (cfg == null) return;
            sCodOpc = cfg.getDesAux1();

            siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            url = Sesion.getInstance(context).getServerReportesRest();
            // The stored user password goes through Tools.Desencript before it is sent.
            sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89) );

        }

        String jsonStrCla = sh.fetch(url, sCodOpc);

        // When the JSON is malformed, records added before the failure stay in dat_cla.
        if (jsonStrCla != null && jsonStrCla.length() > 0) {
            JSONObject jsonObj = null;
            try {
                jsonObj         = new JSONObject(jsonStrCla);
                JSONArray tabDocs  = jsonObj.getJSONArray("tabdoc");

                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    LocAneCla lac = new LocAneCla();
                    // The getJsonKey2String helper is used here, so a missing key in one record
                    // does not abort the whole list the way getString would.
                    lac.setNumCla(BOUtil.getJsonKey2String(c,"NumCla"));
                    lac.setIDeCla(BOUtil.getJsonKey2String(c,"IdeCla"));
                    lac.setNomCla(BOUtil.getJsonKey2String(c,"NomCla"));
                    lac.setFlkAct(BOUtil.getJsonKey2String(c,"FlkAct"));

                    dat_cla.add(lac);

                }
            } catch (JSONException e) {
            }
        }
    }
    private void cargarCamposLocales() {
        // Cleared up front. The early return below leaves no local fields, so the local form shows
        // no clasificador inputs.
        lstCamposLocal.clear();

        String sCodOpc = "";
        String url = "";
        List<String> listFilIdeCla= new ArrayList<>();
        MaetabdetDAO maeTab = null;
        SiMaeUsu siMaeUsu = null;

        HttpClient sh = null;
        // Both branches request the same LOCALES/CLI filters. Only the base URL, credentials and
        // option code differ.
        if (isGrupoDravoza) {
            sCodOpc = "30712";
            url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroA0=LOCALES&FiltroA1=CLI";

            sh = new HttpClient(context,true, Servidor.getInstance(""),"VALAPK", "PASSWORD_PLACEHOLDER", "0");
        } else {
            String DB = Sesion.getInstance(context).getDB();
            siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();

            maeTab = new MaetabdetDAO(context,DB);

            String sFiltroClasificadores = "";
            // The NoMosIDECLA row lists, separated by semicolons, the clasificador fields that
            // must not be shown.
            Maetabdet mClasificadores = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "NoMosIDECLA");
            if (mClasificadores!=null && BOUtil.null2blank(mClasificadores.getDesAux()).length()>0)
                sFiltroClasificadores = BOUtil.null2blank(mClasificadores.getDesAux()).toUpperCase();

            // The filter codes are uppercased before splitting, so they compare directly with
            // campo.toUpperCase() in the loop below.
            listFilIdeCla = Arrays.asList(sFiltroClasificadores.split(";"));
            Maetabdet cfg = MaetabdetDAO.getInstance(context).getRegWSV3("CAMPOLOCANECLA");
            // The missing-config return comes after the hidden-field list is built but before any
            // request, so lstCamposLocal stays empty.
            if (cfg == null) return;

            // The filters are appended as a query string to the session's report endpoint.
            url = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?FiltroA0=LOCALES&FiltroA1=CLI";
            sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89) );
            sCodOpc = cfg.getDesAux1();
        }

        String jsonStrCampos = sh.fetch(url, sCodOpc);

        if (jsonStrCampos != null && jsonStrCampos.length() > 0) {
            JSONObject jsonObj = null;
            try {
                jsonObj         = new JSONObject(jsonStrCampos);
                JSONArray tabDocs  = jsonObj.getJSONArray("tabdoc");

                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    String campo = BOUtil.null2blank(c.getString("Campo"));

                    //validar campos de clasificadores que no deben mostrarse
                    if (campo.startsWith("IDECLA")) {
                        // listFilIdeCla always has at least one element, because splitting ""
                        // gives [""]. The check therefore relies on contains, which matches only
                        // exact uppercase codes. With "IDECLA01;IDECLA03" configured, those two
                        // fields are skipped and every other IDECLA field continues.
                        if (listFilIdeCla.size()>0 && listFilIdeCla.contains(campo.toUpperCase())) continue;

                        Campos ObjCampo = new Campos();

                        ObjCampo.setValor("");

                        // The default value stays "" unless the user's maetab row for this field
                        // exists, has a non-blank DesAux, and is active ("1" or "true" in any
                        // case). In the grupo branch the value always stays "".
                        if (!isGrupoDravoza){ //si es maestrodb, captar campos desde maetabdet
                            Maetabdet mCampo = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), campo.toUpperCase());

                            if (mCampo!=null && BOUtil.null2blank(mCampo.getDesAux()).length()>0 && mCampo.getActivo()!=null) {
                                if (mCampo.getActivo().equalsIgnoreCase("1") || mCampo.getActivo().equalsIgnoreCase("true")) {
                                    ObjCampo.setValor(BOUtil.null2blank(mCampo.getDesAux()));
                                }
                            }
                        }

                        ObjCampo.setCampo(campo);
                        ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                        ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                        // Only the exact string "1" marks a field as required. getString throws if
                        // Reque, Descri, Etique or Campo is missing, which ends the load with only
                        // the fields parsed so far.
                        ObjCampo.setReque(c.getString("Reque").equals("1") ? true : false);
                        // Non-required IDECLA fields are dropped, so lstCamposLocal holds only
                        // required clasificador fields. Fields not starting with IDECLA are never
                        // added.
                        if (ObjCampo.isReque()) lstCamposLocal.add(ObjCampo);
                    }

                }
            } catch (JSONException e) {
                // On malformed data the method stops and keeps only the fields added so far.
                return;
            }
        }
    }
    private void cargarWSXTIPIDE(){
        // This clear affects the list that was current before the non-grupo branch swaps in a new
        // one.
        lstItemxTipIde.clear();
        if (isGrupoDravoza){
            String urlMtab=BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/config/maetab";
            HttpClient sh = new HttpClient(context,true, Servidor.getInstance(""),"VALAPK", "PASSWORD_PLACEHOLDER", "0");
            // XTIPIDE items are requested with the "A" selector from the global maetab service.
            String jsonStrMtab = sh.fetchMaetab(urlMtab, "XTIPIDE", "A");
            if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(jsonStrMtab);
                    JSONObject jsMaestro = jsonObj.getJSONObject("maestro");

                    JSONArray JsDetalle = null;
                    if (jsMaestro != null) {
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }

                    // An empty lstDetalle adds nothing and leaves the list empty after the clear.
                    if (JsDetalle != null && JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
                            // Only XTIPIDE items whose codIte appears in the semicolon-separated
                            // sParam2 are kept, so sParam2 must be set before the task runs. An
                            // item is added once per matching token, so a code repeated in sParam2
                            // (for example "RUC;DNI;RUC") adds that item twice.
                            String part[] = sParam2.split(";");
                            for(String p : part){
                                if(maetab.getCodIte().equalsIgnoreCase(p)){
                                    lstItemxTipIde.add(maetab);
                                }
                            }
                        }
                    }

                } catch (JSONException e) {

                }
            }
        } else {
            // This branch replaces the list reference instead of filling the cleared one, and
            // applies no sParam2 filter. Any adapter still holding the old list will not see these
            // items.
            lstItemxTipIde = MaetabdetDAO.getInstance(context).getMaeTabDetxCodigo("XTIPIDE", "A");
        }
    }

    private void cargarWSXTRACON(){
        // Cleared first. Unlike XTIPIDE, both branches fetch over HTTP and fill this same list, so
        // adapters bound to it stay valid.
        lstItemxTraCon.clear();
        if (isGrupoDravoza){
            String urlMtab=BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/config/maetab";
            HttpClient sh = new HttpClient(context,true, Servidor.getInstance(""),"VALAPK", "PASSWORD_PLACEHOLDER", "0");
            String jsonStrMtab = sh.fetchMaetab(urlMtab, "XTRACON", "A");
            if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(jsonStrMtab);
                    JSONObject jsMaestro = jsonObj.getJSONObject("maestro");

                    JSONArray JsDetalle = null;
                    if (jsMaestro != null) {
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }

                    if (JsDetalle != null && JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));

                            // No filter is applied; every XTRACON detail is kept in server order.
                            lstItemxTraCon.add(maetab);
                        }
                    }

                } catch (JSONException e) {

                }
            }
        } else {
            // Non-grupo users read the maetab URL from the session and authenticate with their own
            // stored credentials.
            String urlMtab = Sesion.getInstance(context).getMaetab();

            SiMaeUsu user = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient(context, Servidor.getInstance(user.getCodSrvRel()), user.getCodUsu(), Tools.Desencript(user.getPasUsu(), 89), "0");
            String jsonStrMtab = sh.fetchMaetab(urlMtab, "XTRACON", "A");
            if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(jsonStrMtab);
                    JSONObject jsMaestro = jsonObj.getJSONObject("maestro");

                    JSONArray JsDetalle = null;
                    if (jsMaestro != null) {
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }

                    if (JsDetalle != null && JsDetalle.length() > 0) {
                        for (int i = 0; i < JsDetalle.length(); i++) {
                            JSONObject c = JsDetalle.getJSONObject(i);
                            Maetabdet maetab = new Maetabdet();
                            maetab.setCodIte(BOUtil.getJsonKey2String(c, "codIte"));
                            maetab.setDesIte(BOUtil.getJsonKey2String(c, "desIte"));
                            maetab.setDesAux(BOUtil.getJsonKey2String(c, "desAux"));
                            maetab.setDesAux1(BOUtil.getJsonKey2String(c, "desAux1"));
                            maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
                            maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
                            maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));

                            lstItemxTraCon.add(maetab);
                        }
                    }

                } catch (JSONException e) {

                }
            }
        }
    }

}
