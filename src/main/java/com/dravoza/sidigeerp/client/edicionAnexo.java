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
import android.widget.CheckBox;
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
import com.dravoza.sidigeerp.adapter.UbigeoAdapter;
import com.dravoza.sidigeerp.adapter.tabArtAneAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.ArtAne;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.BeanContactos;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.bean.BeanLocales;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.LocAneCla;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Metas;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.bean.Ubigeo;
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

public class edicionAnexo extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {
    public interface ClickEvent{
        void click(List<String> lst);
    }
    public interface CloseEvent{
        void cerrar(JSONObject objectEnviar );
    }
    private static final int PICK_FROM_CAMERA = 1;
    private Context context;

    private Dialog dialogLoc;
    public edicionAnexo(Context context,
                           Anexos anexo,
                           int height,
                           int width,
                           boolean isGrupoDravoza,
                           ClickEvent ClickEvent,
                           CloseEvent CloseEvent) {
        this.context = context;
        this.dialog = new ProgressDialog(context);
        this.anexo=anexo;
        this.height=height;
        this.width=width;
        this.isGrupoDravoza = isGrupoDravoza ;
        this.ClickEvent=ClickEvent;
        this.CloseEvent=CloseEvent;
    }
    private Anexos anexo;
    private ProgressDialog dialog;
    private int height ;
    private int width ;
    private RelativeLayout r_layout_razon;
    private RelativeLayout r_layout_nro_documento;
    private RelativeLayout r_layout_tid_ideane1;
    private RelativeLayout r_layout_segundo_nombre;
    private RelativeLayout r_layout_apellido_paterno;
    private RelativeLayout r_layout_apellido_materno;
    private RelativeLayout r_layout_direccion;
    private RelativeLayout r_layout_nombre;
    private TextView view_razon;
    private TextView view_tid_ideane1;
    private TextView view_nro_documento;
    private TextView view_nombre;
    private TextView view_segundo_nombre;
    private TextView view_apellido_paterno;
    private TextView view_apellido_materno;
    private TextView view_direccion;

    private Button enviar,  cancelar,btnReset,btnSave;
    private TextView latitud;
    private TextView longitud;
    private TextView codAne;
    private TextView title;
    private EditText nomAne, direccion, nomcon;
    private EditText nroDoc;
    private TextView edt_latitud;
    private TextView edt_longitud;
    private Button btnVerMaps;
    private ImageButton btn_update_local;
    private ImageButton btn_update_tab_locales;
    ImageButton btn_update_contactos;
    private EditText idAnexo1;
    private RadioGroup tipoDocumento;
    private RadioButton td_ruc,td_rucn,td_dni,td_tid;
    private Spinner tipoAnexo,tipoLocal, loc_pais, loc_departamento, loc_provincia,loc_distrito,zonaInterna;
    Spinner xTipMon_Cli;
    private EditText edt_pais, edt_departamento, edt_provincia, edt_distrito;
    private EditText edt_cod_pais, edt_cod_departamento, edt_cod_provincia, edt_cod_distrito;


    private ImageView mPaintView;
    private LinearLayout page1, page3, page4, page5;
    private ScrollView page2;
    private RelativeLayout page6;
    private Button btnCamara;
    private TextView tvResultFoto;
    private ImageView mImageView;

    private AlertDialog _alert_date_time;
    private AlertDialog _customAlertDialog;

    private AlertDialog alertDialog;

    private LocalesAdapter adp;
    private ListView listLocales;
    AlertDialog alert;
    private AlertDialog alertDialogContactos, alertDialogFrmContactos,alertDialogBsq_xtipide,alertDialogBsq_ubigeo;
    private ListView listContactos;
    private ContactosAdapter adpContactos;
    private LocalesAdapter adapterTabLocales ;
    private ImageView imageLogoEmp;
    private Bitmap bImageLogoEmp;
    private TabLayout tabsContratos, tabLayout;
    private Button Bsq_xtipane,
                   tab5_btn_codres,
                   tab5_btn_codven;
    private TextView lbl_tab5_codres, lbl_tab5_codven;
    private ListView lvArtAne;
    private tabArtAneAdapter adapter_modal_artane;
    private ListView lvTabDoc;
    private ViewPager viewPager;
    private ArrayList<Maetabdet> dat_pais  = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_depart   = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_prov     = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_dist     = new ArrayList<Maetabdet>();
    private String sdep = "";
    private String sprov = "";
    private String sdis = "";
    private ArrayList<Maetabdet> itemsDet;
    private View alertLayout;
    private List<Maetabdet>   lstConLoc = new ArrayList<Maetabdet>();
    List<Maetabdet> lstItemxTipIde = new ArrayList<Maetabdet>();
    ArrayList<Maetabdet> lstItemxTraCon = new ArrayList<Maetabdet>();


    private List<Metas> lstMetas = new ArrayList<Metas>();
    private List<ArtAne> lstArtAne = new ArrayList<ArtAne>();
    private List<BeanLocales> lstTabLocales = new ArrayList<BeanLocales>();
    private List<BeanCampos> lstFilters = new ArrayList<>() ;
    private LinkedHashMap<String, List<Maetabdet>> mapClasifAnexo = new LinkedHashMap<String, List<Maetabdet>>();
    private ListView listAnexo ;
    private Campos campoCodRes=null,campoCodVen=null;
    private LinearLayout l_codres,l_codven;
    private ImageButton btnAddArt ;
    private JSONObject jsonAnexo ;
    private ArrayList<BeanContactos> lstBeanContactos = new  ArrayList<BeanContactos>();

    private ListView lstLocales;

    MapView mapView;
    private SupportMapFragment mapFragment;
    private GoogleMap mMap;
    private AlertDialog alertDialogCoordenadas;
    private  BeanLocales lEdit = null;
    private ArrayList<Maetabdet> dat_loc_pais  = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_loc_depart   = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_loc_prov     = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_loc_dist     = new ArrayList<Maetabdet>();
    private Button Btn_pais, Btn_departamento,Btn_provincia,Btn_distrito,Btn_DireccionLocal,Btn_Contactos,Btn_locales;
    private EditText DireccionLocal,NombreLocal,EmailLocal,TelefonoLocal;
    private LinearLayout l_xsubart_loc=null;
    private List<Campos> lstCamposLocal= new ArrayList<>();
    private List<BeanCampos> lstFiltersLocal = new ArrayList<>() ;
    private LinearLayout app_phones;
    private EditText  app_nombre1,app_nombre2,app_parterno,app_materno,app_telefono,app_email;

    /*****************loc_ane_cla***********/
    private ArrayList<LocAneCla> dat_cla= new ArrayList<LocAneCla>();

    private ArrayList<BeanLocales> lstDocs = new ArrayList<BeanLocales>();
    LinearLayout l_xsubart=null;


    private List<Anexos> _listAnexo= new ArrayList<Anexos>();
    List<BeanDocAgrupado> lstContainer = new ArrayList<BeanDocAgrupado>();
    List<BeanDocAgrupado> lstContainer_ArtAne = new ArrayList<BeanDocAgrupado>();
    public String currentPhotoPath1 = "";
    public String currentFileName1 = "";
    List<Ubigeo> lstItemUbigeo = new ArrayList<Ubigeo>();

    private EditText tab5_codres	;
    private EditText tab5_codven;
    private EditText tab5_nomres	;
    private EditText tab5_nomven ;
    EditText fecAut,fecCad,creMon;
    CheckBox   chkCreAut;

    private ListView list_ubigeo, list_xtipide;
    private MaetabFilterAdapter adapter_xtipide;
    private UbigeoAdapter adapter_ubigeo;
    private EditText  edt_xtipane;
    private Anexos aCodVen, aCodRes ;


    private double[]  ubicacion ;
    private EditText dircon;
    private boolean isGrupoDravoza ;
    private ClickEvent ClickEvent;
    private CloseEvent CloseEvent;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Procesando ...");
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Loads the company logo into bImageLogoEmp for the current anexo, only when working against
     * the group server; the anexo code goes in the FiltroB8 query parameter.
     */
    private void recuperarLogo() throws JSONException {
        if(!isGrupoDravoza) return;

        String codOpc="" ;
        String urlWS = BOUtil.UrlSDGGlobal
                + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroB8=" +  anexo.getCodAne() ;
        codOpc="30716";
        HttpClient sh = new HttpClient(this.context, true, Servidor.getInstance(""), "VALAPK", "<password>", "0");
        JSONArray tabDocs;
        String jsonStr = sh.fetch(urlWS, codOpc);
        if (null != jsonStr && jsonStr.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                tabDocs = jsonObj.getJSONArray("tabdoc");

                // only the first record carries the logo
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    String b64 = c.getString("FotoPerfil");
                    // A null or blank FotoPerfil is skipped; if the bytes are not a decodable
                    // image, decodeByteArray returns null and bImageLogoEmp becomes null.
                    if (BOUtil.null2blank(b64).length() > 0 ){
                        byte[] decodedString = Base64.decode(b64, Base64.DEFAULT);
                        bImageLogoEmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    }
                    break;
                }

            } catch (final JSONException e) {

            }
        }
    }
    /**
     * Rebuilds dat_cla from the tabdoc array of the response. The list is cleared first, so an
     * empty, missing or unparseable response leaves it empty rather than stale.
     */
    private void cargarClasificadores(){
        String codOpc="" ;
        dat_cla.clear();
        String urlWS = "" ;

        HttpClient sh;
        if (this.isGrupoDravoza)
        {
            urlWS =  BOUtil.UrlSDGGlobal   	+ "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc" ;
            codOpc="30713";
             sh = new HttpClient(this.context, true, Servidor.getInstance(""), "VALAPK", "<password>", "0");
        }
        else
        {
            MaetabdetDAO m = MaetabdetDAO.getInstance(this.context);
            Maetabdet r = m.getRegWSV3("LOCANECLA");
            // With no LOCANECLA web-service entry the method stops here with dat_cla already
            // empty.
            if (r==null) return;
            codOpc = r.getDesAux1();
            SiMaeUsu u=UsuarioDAO.getInstance(this.context).getSesionUsuario();
             urlWS = Sesion.getInstance(this.context).getServerReportesRest();
             // Outside the group server the call uses the session user's own server and
             // credentials; the stored password is run through Tools.Desencript with key 89 before
             // use.
             sh = new HttpClient(this.context, Servidor.getInstance(u.getCodSrvRel()), u.getCodUsu(), Tools.Desencript(u.getPasUsu(), 89));
        }

        JSONArray tabDocs;
        String jsonStr = sh.fetch(urlWS, codOpc);
        if (null != jsonStr && jsonStr.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                tabDocs = jsonObj.getJSONArray("tabdoc");
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    LocAneCla lac = new LocAneCla();
                    lac.setNumCla(BOUtil.getJsonKey2String(c, "NumCla"));
                    lac.setIDeCla(BOUtil.getJsonKey2String(c, "IdeCla"));
                    lac.setNomCla(BOUtil.getJsonKey2String(c, "NomCla"));
                    lac.setFlkAct(BOUtil.getJsonKey2String(c, "FlkAct"));
                    dat_cla.add(lac);
                }
            } catch (final JSONException e) {
            }
        }
    }
    /**
     * Builds lstCamposLocal, the required classifier fields for a client's locales, requested with
     * FiltroA0=LOCALES and FiltroA1=CLI.
     */
    private void cargarCamposLocales(){
        lstCamposLocal.clear();
        String codOpc="" ;
        SiMaeUsu u =null;
        String urlWS = "" ;

        HttpClient sh;
        String sClasf = "";
        Maetabdet  mClasificadores;
        String DB ;
        MaetabdetDAO maeTab =null;
        List<String> listFilIdeCla = new ArrayList<String>();
        if (this.isGrupoDravoza)
        {
            urlWS =  BOUtil.UrlSDGGlobal   	+ "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc" + "?FiltroA0=LOCALES&FiltroA1=CLI";
            codOpc="30712";
            sh = new HttpClient(this.context, true, Servidor.getInstance(""), "VALAPK", "<password>", "0");
        }
        else {

            DB = Sesion.getInstance(context).getDB();
            // The user session is read through the progress dialog's context rather than the
            // stored one; both come from the constructor argument.
            u = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            maeTab = new MaetabdetDAO(context, DB);

            sClasf = "";
            mClasificadores = maeTab.getMaetabCodIte(u.getMaeTabApk(), "NoMosIDECLA");
            // A missing configuration entry or a blank DesAux means no fields are hidden;
            // otherwise the value is upper-cased so it matches the upper-cased field names.
            if (mClasificadores == null || BOUtil.null2blank(mClasificadores.getDesAux()).length() <= 0) sClasf = "";
            else sClasf = BOUtil.null2blank(mClasificadores.getDesAux()).toUpperCase();
            // split on ";" of an empty string yields a one-element list holding "", so
            // listFilIdeCla is never empty here and the size check below always passes; a blank
            // entry only matches a field whose name is blank, and those are already dropped by the
            // IDECLA prefix test.
            listFilIdeCla = Arrays.asList(sClasf.split(";"));

            MaetabdetDAO m = MaetabdetDAO.getInstance(this.context);
            Maetabdet r = m.getRegWSV3("CAMPOLOCANECLA");
            // Without a CAMPOLOCANECLA web-service entry the method returns with lstCamposLocal
            // left empty, since it was cleared at the start.
            if (r==null) return;
            urlWS = Sesion.getInstance(dialog.getContext()).getServerReportesRest()  + "?FiltroA0=LOCALES&FiltroA1=CLI" ;
            sh = new HttpClient(this.context, Servidor.getInstance(u.getCodSrvRel()), u.getCodUsu(), Tools.Desencript(u.getPasUsu(), 89));
            codOpc = r.getDesAux1();

        }

        JSONArray tabDocs ;
        String jsonStr = sh.fetch(urlWS, codOpc);
        if (null != jsonStr && jsonStr.length() > 0) {
            try {
                JSONObject jsonObj = new JSONObject(jsonStr);
                tabDocs = jsonObj.getJSONArray("tabdoc");
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    String campo =  BOUtil.null2blank(c.getString("Campo")) ;
                    // only classifier fields that are not hidden by configuration
                    if (!campo.startsWith("IDECLA")) continue;
                    if (listFilIdeCla.size()>0) {
                        if (listFilIdeCla.contains(campo.toUpperCase())) continue;
                    }
                    Campos ObjCampo = new Campos();
                    ObjCampo.setValor("") ;
                    if (this.isGrupoDravoza) {

                    } else {
                        Maetabdet mCampo = maeTab.getMaetabCodIte(u.getMaeTabApk(), campo.toUpperCase());
                        if (mCampo != null && BOUtil.null2blank(mCampo.getDesAux()).length() > 0) {
                            // The configured DesAux becomes the default value only when the
                            // entry's Activo flag is "1" or "true", case-insensitive; a null or
                            // any other flag leaves the value empty.
                            if (mCampo.getActivo()!=null && (mCampo.getActivo().equalsIgnoreCase("1") || mCampo.getActivo().equalsIgnoreCase("true")))
                            {
                                ObjCampo.setValor(BOUtil.null2blank(mCampo.getDesAux()));
                            }
                        }
                    }
                    ObjCampo.setCampo(campo);
                    ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                    ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                    // Reque must be exactly the string "1" to count as required; a missing Reque
                    // key makes getString throw, which ends the whole loop through the catch below
                    // and keeps only the fields added so far.
                    ObjCampo.setReque(c.getString("Reque").equals("1") ? true : false);
                    // Only required fields reach lstCamposLocal; optional classifier fields are
                    // dropped even though their value was already resolved.
                    if (ObjCampo.isReque()) lstCamposLocal.add(ObjCampo);




                }
            } catch (final JSONException e) {
            }
        }
    }
    /**
     * Fills lstItemxTipIde with the XTIPIDE entries. From the group server it takes every entry in
     * lstDetalle; from the local table it takes only rows whose FilOpc01 is "W", in any case,
     * sorted by DesIte ascending.
     */
    private void cargarWSXTIPIDE(){
        String urlMtab= "";
        lstItemxTipIde.clear();
        if (this.isGrupoDravoza) {

           urlMtab = BOUtil.UrlSDGGlobal   	+  "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/config/maetab" ;
        HttpClient shMtab = new HttpClient(this.context, true, Servidor.getInstance(""), "VALAPK", "<password>", "0");
        String jsonStrMtab  = shMtab.fetchMaetab(urlMtab, "XTIPIDE","A");
        if (null != jsonStrMtab && jsonStrMtab.length() > 0) {
            try {
                JSONObject jsonObjMtab = new JSONObject(jsonStrMtab);

                JSONObject jsMaestro = jsonObjMtab.getJSONObject("maestro");
                JSONArray JsDetalle =null;
                // getJSONObject throws instead of returning null when "maestro" is missing, so
                // that case goes to the catch below and leaves the list empty.
                if (jsMaestro != null)	{
                    JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                }
                if (JsDetalle != null  && JsDetalle.length()>0) {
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
                        /**del jsonstring a maetabdet***/
                        lstItemxTipIde.add(maetab);
                    }
                }
            } catch (final JSONException e) {

            }

        }
        }
        else {
            MaetabdetDAO maetabdetDAO = MaetabdetDAO.getInstance(context);
            // The list is cleared a second time here; this has no effect because it was already
            // cleared at the start of the method.
            lstItemxTipIde.clear();
            List<Maetabdet> maeTabdet  = maetabdetDAO.getMaeTabDetxCodigoOrder("XTIPIDE","A","DesIte ASC");
            for (Maetabdet d : maeTabdet) {
                if (BOUtil.null2blank(d.getFilOpc01()).equalsIgnoreCase("W")) {
                    lstItemxTipIde.add(d);
                }
            }

        }
    }

}
