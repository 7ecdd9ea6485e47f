/*
 * Shows a full-screen editor for one anexo and saves it through web services. As an AsyncTask, it
 * first shows a blocking progress dialog, then in doInBackground loads the anexo, locale
 * classifier fields and values, logo, identity types, contact treatments, goals, linked articles,
 * locales and locale types. In onPostExecute it shows an AlertDialog whose six-page ViewPager
 * builds each page once, when first displayed, from those loaded lists. Later actions each run
 * their own nested AsyncTask: saving the anexo, locales, contacts, goals or logo, and lookups by
 * RUC, DNI or name. isGrupoDravoza decides, for most calls, whether the global URL with fixed
 * credentials or the session server with the user's credentials is used. Shared fields carry state
 * between steps: anexo, lstFilters (the dynamic rows read on save), lEdit (the locale being
 * edited) and ubicacion (the map position).
 */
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
import android.view.LayoutInflater;
import android.view.WindowManager;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import android.text.InputType;
import android.widget.FrameLayout;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import com.dravoza.sidigeerp.bean.BeanRptaSelArtAne;
import com.dravoza.sidigeerp.gui.BuscarProductoActivity;
import com.dravoza.sidigeerp.gui.GenEveActivity;
import com.dravoza.sidigeerp.services.SeleccionarArtAneService;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import android.content.DialogInterface;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.DatePicker;
import android.widget.Toast;
import com.dravoza.sidigeerp.adapter.tabMetasAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import com.dravoza.sidigeerp.gui.PedidosActivityDir;
import java.io.File;
import java.io.IOException;
import java.util.GregorianCalendar;
import java.util.Locale;
import android.os.Environment;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import android.text.Editable;
import android.text.TextWatcher;
import com.dravoza.sidigeerp.utils.GPSTracker;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.CustomAnexoAdapter;
import com.dravoza.sidigeerp.services.ConsultarRuc;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import com.dravoza.sidigeerp.bean.CliPro;

/**
 * The task also serves as the map callback: showGeoLoc registers this instance through
 * mapView.getMapAsync(this), and onMapReady then reads the ubicacion array filled before that
 * call.
 */
public class edicionAnexo extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {
    public interface ClickEvent{
        void click(List<String> lst);
    }
    /**
     * Called when the user presses cancelar, with jsonAnexo as its argument: the last payload
     * built by actualizarAnexo, or null if nothing was ever sent from this editor.
     */
    public interface CloseEvent{
        void cerrar(JSONObject objectEnviar );
    }
    /**
     * Request code for the plain camera intent on the attachments page. The result goes to the
     * host activity, because startActivityForResult is called on the context cast to Activity, so
     * the context must be an Activity.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private Context context;

    private Dialog dialogLoc;
    /**
     * Only stores its arguments and creates the progress dialog; nothing is loaded until execute()
     * runs. width and height are reused by every full-size dialog this class opens (main editor,
     * locales, contacts, locale form).
     */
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
    /**
     * Starts as the caller's object. cargarDatos_CliPro replaces it with the fetched record, and
     * buscar_ubigeo later writes the chosen xUbigeo into it, so the code saved by actualizarAnexo
     * comes from here, not from the text fields.
     */
    private Anexos anexo;
    //Configuracion para mostrar Dialog
    private ProgressDialog dialog;
    /**
     * Height in pixels applied with setLayout after a dialog is shown; together with width it
     * sizes the main alert and the locales, contacts and locale-form dialogs.
     */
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
    /**
     * Checked by dibujarFormulario from anexo.getxTipIde1 for display only; the identity type that
     * is validated and saved comes from the text of edt_xtipane.
     */
    private RadioButton td_ruc,td_rucn,td_dni,td_tid;
    private Spinner tipoAnexo,tipoLocal, loc_pais, loc_departamento, loc_provincia,loc_distrito,zonaInterna;
    Spinner xTipMon_Cli;
    private EditText edt_pais, edt_departamento, edt_provincia, edt_distrito;
    private EditText edt_cod_pais, edt_cod_departamento, edt_cod_provincia, edt_cod_distrito;


    private ImageView mPaintView;
    /**
     * PAGER VIEW *
     */
    private LinearLayout page1, page3, page4, page5;
    /**
     * Each page view is cached here, so MainPageAdapter inflates and builds a page only the first
     * time it is instantiated; later visits re-add the same view with the values the user typed.
     */
    private ScrollView page2;
    private RelativeLayout page6;
    private Button btnCamara;
    private TextView tvResultFoto;
    private ImageView mImageView;

    private AlertDialog _alert_date_time;
    private AlertDialog _customAlertDialog;

    private AlertDialog alertDialog;

    /**
     * Adapter over lstDocs for the locales modal. WSLocalesTask builds a new one on each load, so
     * the click handlers that call adp.notifyDataSetChanged always reach the adapter of the
     * current list.
     */
    private LocalesAdapter adp;
    private ListView listLocales;
    AlertDialog alert;
    /**
     * -------- MODAL BUSQUEDA DE UBIGEO
     **/
    private AlertDialog alertDialogContactos, alertDialogFrmContactos,alertDialogBsq_xtipide,alertDialogBsq_ubigeo;
    private ListView listContactos;
    private ContactosAdapter adpContactos;
    /**
     * local
     **/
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
    /**
     * Ubigeo option lists for the anexo form, rebuilt by cargarDepartamentos, cargarProvincias and
     * cargarDistritos. Each starts with a "--SELECCIONAR--" entry with an empty code.
     */
    private ArrayList<Maetabdet> dat_pais  = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_depart   = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_prov     = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_dist     = new ArrayList<Maetabdet>();
    /**
     * Prefixes of the anexo's xUbigeo set in dibujarFormulario. For an eight-character code such
     * as "AABBCCDD", sdep is "AABB", sprov is "AABBCC" and sdis the full code; codes of five
     * characters or fewer leave all three empty.
     */
    private String sdep = "";
    private String sprov = "";
    private String sdis = "";
    /**
     * Options for the tipoAnexo spinner. Index 0 is always the placeholder with an empty code,
     * which actualizarAnexo rejects as "no type selected".
     */
    private ArrayList<Maetabdet> itemsDet;
    private View alertLayout;
    /**
     * Locale types loaded at the end of doInBackground. LocalesPageAdapter copies them into the
     * tipoLocal spinner behind a placeholder entry.
     */
    private List<Maetabdet>   lstConLoc = new ArrayList<Maetabdet>();
    /**
     * Identity types: the list in buscar_xtipAne and the tipdoc spinner in the contact form both
     * read this list, which cargarWSXTIPIDE fills once per editor.
     */
    List<Maetabdet> lstItemxTipIde = new ArrayList<Maetabdet>();
    /**
     * Contact treatment items from cargarWSXTRACON; the contact form adds them after a
     * placeholder, so spinner index equals list index plus one.
     */
    ArrayList<Maetabdet> lstItemxTraCon = new ArrayList<Maetabdet>();


    /**
     * Goals of the anexo. cargarMetas clears and refills it at load and again after a generarmetas
     * post answers Estado "OK"; showMetas turns it into rows.
     */
    private List<Metas> lstMetas = new ArrayList<Metas>();
    /**
     * Articles linked to the anexo. TipOpe marks pending changes: "S" for an article added in this
     * session, "D" for one removed. actualizarAnexo sends only items whose TipOpe is not blank,
     * and cargarContainerArtAne hides those marked "D".
     */
    private List<ArtAne> lstArtAne = new ArrayList<ArtAne>();
    /**
     * Rows shown on the Locales page. adapterTabLocales holds this list object, so refreshing must
     * refill the same object rather than replace it; PostActualizarTabLocalWS does exactly that.
     */
    private List<BeanLocales> lstTabLocales = new ArrayList<BeanLocales>();
    /**
     * Shared by all rows built above. Each row adds one entry; the list is cleared when the rows
     * are rebuilt.
     */
    private List<BeanCampos> lstFilters = new ArrayList<>() ;
    /**
     * Classifier options per field name, read only when isGrupoDravoza is set.
     */
    private LinkedHashMap<String, List<Maetabdet>> mapClasifAnexo = new LinkedHashMap<String, List<Maetabdet>>();
    /**
     * Result list of the vendor or responsible search dialog. It is reassigned each time one of
     * those dialogs opens, so a search task always sets its adapter on the list of the dialog
     * opened last.
     */
    private ListView listAnexo ;
    /**
     * Field configurations for CODRES and CODVEN from buscarDataOnline. They set the label and
     * visibility of the two rows on page 5, and are applied only when that page is first built.
     */
    private Campos campoCodRes=null,campoCodVen=null;
    private LinearLayout l_codres,l_codven;
    private ImageButton btnAddArt ;
    /**
     * Payload last sent by actualizarAnexo. It is stored before the post runs, so CloseEvent
     * receives it whether or not the server accepted it.
     */
    private JSONObject jsonAnexo ;
    /**
     * Contacts of the anexo. WSContactosTask replaces the whole list on each load, and the sel
     * flag on each bean marks the single selected row.
     */
    private ArrayList<BeanContactos> lstBeanContactos = new  ArrayList<BeanContactos>();

    private ListView lstLocales;

    MapView mapView;
    private SupportMapFragment mapFragment;
    private GoogleMap mMap;
    private AlertDialog alertDialogCoordenadas;
    /**
     * Locale being edited, or null when creating one. LocalesPageAdapter reads it while building
     * its pages, so getModalNuevoLocal sets it before the pager is created; generarLocal reads its
     * NumLoc when saving an edit.
     */
    private  BeanLocales lEdit = null;
    private ArrayList<Maetabdet> dat_loc_pais  = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_loc_depart   = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_loc_prov     = new ArrayList<Maetabdet>();
    private ArrayList<Maetabdet> dat_loc_dist     = new ArrayList<Maetabdet>();
    private Button Btn_pais, Btn_departamento,Btn_provincia,Btn_distrito,Btn_DireccionLocal,Btn_Contactos,Btn_locales;
    private EditText DireccionLocal,NombreLocal,EmailLocal,TelefonoLocal;
    private LinearLayout l_xsubart_loc=null;
    /**
     * Classifier fields for locales, loaded by cargarCamposLocales. Only fields marked required
     * reach this list, and each becomes one spinner row on the locale form's second page.
     */
    private List<Campos> lstCamposLocal= new ArrayList<>();
    /**
     * One BeanCampos per classifier row on the locale form. The locale pager's buildTab02 clears
     * it before adding rows, so generarLocal reads only the spinners currently shown.
     */
    private List<BeanCampos> lstFiltersLocal = new ArrayList<>() ;
    private LinearLayout app_phones;
    private EditText  app_nombre1,app_nombre2,app_parterno,app_materno,app_telefono,app_email;

    /*****************loc_ane_cla***********/
    private ArrayList<LocAneCla> dat_cla= new ArrayList<LocAneCla>();

    /**
     * Locales shown in the modal opened from page 1. WSLocalesTask assigns a new list; the sel
     * flag on each item marks the one selected row.
     */
    private ArrayList<BeanLocales> lstDocs = new ArrayList<BeanLocales>();
    LinearLayout l_xsubart=null;


    /**
     * Shared result list of the vendor and responsible searches. Each search replaces its contents
     * on the UI thread, and choosing a row or closing the dialog empties it.
     */
    private List<Anexos> _listAnexo= new ArrayList<Anexos>();
    /**
     * Rows for the goals list, rebuilt by showMetas from lstMetas.
     */
    List<BeanDocAgrupado> lstContainer = new ArrayList<BeanDocAgrupado>();
    /**
     * Rows for the articles list, rebuilt by cargarContainerArtAne; the adapter keeps this same
     * list object, so rebuilding it and notifying is enough to refresh.
     */
    List<BeanDocAgrupado> lstContainer_ArtAne = new ArrayList<BeanDocAgrupado>();
    /**
     * Absolute path of the last temporary image file made by createImageFile;
     * PostActualizarLogoEmp deletes that file after a successful upload.
     */
    public String currentPhotoPath1 = "";
    public String currentFileName1 = "";
    List<Ubigeo> lstItemUbigeo = new ArrayList<Ubigeo>();
    /* INICIO VARIABLES PARA PESTAÑA 5*/

    private EditText tab5_codres	;
    /**
     * The code fields on page 5 are what actualizarAnexo sends as CodVen and CodRes; the name
     * fields beside them are read-only and only display the chosen anexo.
     */
    private EditText tab5_codven;
    private EditText tab5_nomres	;
    private EditText tab5_nomven ;
    EditText fecAut,fecCad,creMon;
    CheckBox   chkCreAut;

    private ListView list_ubigeo, list_xtipide;
    private MaetabFilterAdapter adapter_xtipide;
    private UbigeoAdapter adapter_ubigeo;
    private EditText  edt_xtipane;
    /**
     * Anexos fetched for the vendor and responsible codes of the loaded anexo; page 5 copies their
     * code and name into its fields when first built. Either is null when the code is blank or the
     * lookup fails.
     */
    private Anexos aCodVen, aCodRes ;


    /**
     * Two-element array of latitude and longitude. LocalesPageAdapter.buildTab01 sets it from
     * getCoordinates, showGeoLoc overwrites each entry it can parse, and onMapReady places the
     * marker there. It stays null until a locale form page has been built.
     */
    private double[]  ubicacion ;
    private EditText dircon;
    /**
     * Chooses the endpoint family for most calls: true uses BOUtil.UrlSDGGlobal with fixed
     * credentials, false uses the URLs in Sesion with the logged user's server and credentials.
     */
    private boolean isGrupoDravoza ;
    private ClickEvent ClickEvent;
    private CloseEvent CloseEvent;

    /**
     * Runs on the UI thread before doInBackground. The dialog is not cancelable, so the user
     * cannot act on the screen until onPostExecute dismisses it.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Procesando ...");
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Only in isGrupoDravoza mode: reads the tabdoc rows filtered by the anexo code and decodes
     * the Base64 field FotoPerfil into bImageLogoEmp, which page 3 shows. A blank field, an empty
     * response or a JSON error leaves bImageLogoEmp as it was.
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
                    // BitmapFactory.decodeByteArray returns null for bytes that are not an image,
                    // so bImageLogoEmp can still be null after this branch; buildTab03 checks for
                    // that.
                    if (BOUtil.null2blank(b64).length() > 0 ){
                        byte[] decodedString = Base64.decode(b64, Base64.DEFAULT);
                        bImageLogoEmp = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    }
                    // Leaving after index 0 means later rows are never read, even when the first
                    // one has an empty FotoPerfil.
                    break;
                }

            } catch (final JSONException e) {

            }
        }
    }
    /**
     * Fills dat_cla with the values of each locale classifier. Outside isGrupoDravoza the option
     * code comes from the LOCANECLA web-service record in the local table; without that record the
     * method returns with dat_cla already cleared. A JSON error keeps the rows parsed before it.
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
            // Each classifier value row becomes a LocAneCla with its NumCla, the number of the
            // IDECLA field it belongs to; agregarCampoLocal later filters by that number.
            MaetabdetDAO m = MaetabdetDAO.getInstance(this.context);
            Maetabdet r = m.getRegWSV3("LOCANECLA");
            if (r==null) return;
            codOpc = r.getDesAux1();
            SiMaeUsu u=UsuarioDAO.getInstance(this.context).getSesionUsuario();
             urlWS = Sesion.getInstance(this.context).getServerReportesRest();
             // The stored user password is passed through Tools.Desencript before it reaches the
             // HttpClient; the same pattern repeats in every session-server call in this class.
             sh = new HttpClient(this.context, Servidor.getInstance(u.getCodSrvRel()), u.getCodUsu(), Tools.Desencript(u.getPasUsu(), 89));
        }

        JSONArray tabDocs;
        // fetch takes the URL and the option code; an empty or null answer leaves dat_cla empty
        // without an error.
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
     * Builds lstCamposLocal, the classifier fields of a locale. It keeps only fields whose name
     * starts with IDECLA, drops those listed as hidden in configuration and drops any whose Reque
     * is not "1". Outside isGrupoDravoza a missing CAMPOLOCANECLA record ends the method with the
     * list already cleared.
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
            u = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            maeTab = new MaetabdetDAO(context, DB);

            sClasf = "";
            // The NoMosIDECLA record holds field names to hide, separated by ";" and compared in
            // upper case. For example DesAux "idecla02;IDECLA05" hides IDECLA02 and IDECLA05.
            mClasificadores = maeTab.getMaetabCodIte(u.getMaeTabApk(), "NoMosIDECLA");
            if (mClasificadores == null || BOUtil.null2blank(mClasificadores.getDesAux()).length() <= 0) sClasf = "";
            else sClasf = BOUtil.null2blank(mClasificadores.getDesAux()).toUpperCase();
            // With no configuration, splitting "" gives one empty element, so the list is never
            // empty; that is harmless because no field name equals "".
            listFilIdeCla = Arrays.asList(sClasf.split(";"));

            MaetabdetDAO m = MaetabdetDAO.getInstance(this.context);
            Maetabdet r = m.getRegWSV3("CAMPOLOCANECLA");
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
                    // getString throws JSONException when a key is missing, which the catch below
                    // turns into the end of the loop, keeping the fields read before it.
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
                        // A default value for the field comes from a local record named after the
                        // field, and is used only when that record is active ("1" or "true") and
                        // has a non-blank DesAux.
                        Maetabdet mCampo = maeTab.getMaetabCodIte(u.getMaeTabApk(), campo.toUpperCase());
                        if (mCampo != null && BOUtil.null2blank(mCampo.getDesAux()).length() > 0) {
                            if (mCampo.getActivo()!=null && (mCampo.getActivo().equalsIgnoreCase("1") || mCampo.getActivo().equalsIgnoreCase("true")))
                            {
                                ObjCampo.setValor(BOUtil.null2blank(mCampo.getDesAux()));
                            }
                        }
                    }
                    ObjCampo.setCampo(campo);
                    ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                    ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                    // Only required fields are kept, so a field with Reque "0" never shows on the
                    // locale form and is never sent.
                    ObjCampo.setReque(c.getString("Reque").equals("1") ? true : false);
                    if (ObjCampo.isReque()) lstCamposLocal.add(ObjCampo);




                }
            } catch (final JSONException e) {
            }
        }
    }
    /**
     * Fills lstItemxTipIde with identity types. In isGrupoDravoza mode they come from the global
     * maetab service for XTIPIDE with filter "A"; otherwise from the local table, ordered by
     * DesIte ascending.
     */
    private void cargarWSXTIPIDE(){
        String urlMtab= "";
        lstItemxTipIde.clear();
        if (this.isGrupoDravoza) {

           urlMtab = BOUtil.UrlSDGGlobal   	+  "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/config/maetab" ;
        HttpClient shMtab = new HttpClient(this.context, true, Servidor.getInstance(""), "VALAPK", "<password>", "0");
        // The answer is expected as an object "maestro" holding the array "lstDetalle"; each
        // element maps to a Maetabdet with the same seven keys used by the other maetab loaders in
        // this class.
        String jsonStrMtab  = shMtab.fetchMaetab(urlMtab, "XTIPIDE","A");
        if (null != jsonStrMtab && jsonStrMtab.length() > 0) {
            try {
                JSONObject jsonObjMtab = new JSONObject(jsonStrMtab);

                JSONObject jsMaestro = jsonObjMtab.getJSONObject("maestro");
                JSONArray JsDetalle =null;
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
            lstItemxTipIde.clear();
            List<Maetabdet> maeTabdet  = maetabdetDAO.getMaeTabDetxCodigoOrder("XTIPIDE","A","DesIte ASC");
            for (Maetabdet d : maeTabdet) {
                // Locally, only rows whose FilOpc01 is "W", in any case, are offered; all other
                // identity types are left out of the list.
                if (BOUtil.null2blank(d.getFilOpc01()).equalsIgnoreCase("W")) {
                    lstItemxTipIde.add(d);
                }
            }

        }
    }

    /**
     * Fills lstItemxTraCon with contact treatments for XTRACON with filter "A". Both branches
     * parse the same maestro/lstDetalle shape; they differ only in URL and credentials. A JSON
     * error keeps the items parsed before it.
     */
    private void cargarWSXTRACON() {
        lstItemxTraCon.clear();

        if (isGrupoDravoza) {
            String urlMtab = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/config/maetab";

            String jsonStrMtab = new HttpClient(context, true, Servidor.getInstance(""), "VALAPK", "<PASSWORD>", "0").fetchMaetab(urlMtab, "XTRACON", "A");
            if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
                try {
                    JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null)
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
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
                } catch (JSONException ignored) {

                }
            }

        } else {
            // Outside group mode the maetab URL and the user's related server come from the
            // session.
            String urlMtab = Sesion.getInstance(context).getMaetab();
            SiMaeUsu user = UsuarioDAO.getInstance(context).getSesionUsuario();

            HttpClient sh = new HttpClient(
                    context,
                    Servidor.getInstance(user.getCodSrvRel()),
                    user.getCodUsu(),
                    Tools.Desencript(user.getPasUsu(), 89),
                    "0");

            String jsonStrMtab = sh.fetchMaetab(urlMtab, "XTRACON", "A");

            if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
                try {
                    JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null)
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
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
                } catch (JSONException ignored) {

                }
            }
        }
    }

    /**
     * Loads the goals of the anexo by posting {"CodAne": code} to obtenermetas and reading the
     * "data" array. The list is cleared first, so a failed call leaves it empty. It also runs from
     * PostWSMetas after goals are generated.
     */
    private void cargarMetas()throws JSONException{
        lstMetas.clear();

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
        HttpClient sh = new HttpClient(
                context,
                Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                siMaeUsu.getCodUsu(),
                Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
        // All obtener… endpoints in this class take the same one-key JSON body and return their
        // rows under a named array; procesarpackinglist sends it and getRpta returns the raw
        // answer.
        String url = Sesion.getInstance(context).getAnexoMntRest()+"/obtenermetas";
        JSONObject json = new JSONObject();
        json.put("CodAne", anexo.getCodAne());
        sh.procesarpackinglist(url,json.toString(),"");
        String jsonStrEve = sh.getRpta();

        // new JSONObject throws JSONException for text that is not JSON, which propagates to the
        // caller; doInBackground catches it per loader so later loads still run.
        JSONObject jsonObjMtab = new JSONObject(jsonStrEve);
        JSONArray jsData = jsonObjMtab.getJSONArray("data");
        if (jsData != null && jsData.length() > 0){
            for (int i = 0; i < jsData.length(); i++) {
                JSONObject item =  jsData.getJSONObject(i);
                Metas adj = new Metas();
                adj.setCodAne(BOUtil.getJsonKey2String(item, "CodAne"));
                adj.setPeriodo(BOUtil.getJsonKey2String(item, "Periodo"));
                adj.setAño(BOUtil.getJsonKey2String(item, "Año"));
                adj.setPerIni(BOUtil.getJsonKey2String(item, "PerIni"));
                adj.setPerFin(BOUtil.getJsonKey2String(item, "PerFin"));
                adj.setMes(BOUtil.getJsonKey2String(item, "Mes"));
                adj.setMonto(BOUtil.getJsonKey2String(item, "Monto"));
                adj.setFlkAct(BOUtil.getJsonKey2String(item, "FlkAct"));
                adj.setId(BOUtil.getJsonKey2String(item, "Id"));
                adj.setIdTipMet(BOUtil.getJsonKey2String(item, "IdTipMet"));
                adj.setIdSubTipMet(BOUtil.getJsonKey2String(item, "IdSubTipMet"));
                adj.setCantidad(BOUtil.getJsonKey2String(item, "Cantidad"));
                adj.setxTipMon(BOUtil.getJsonKey2String(item, "xTipMon"));
                adj.setDiasOtr(BOUtil.getJsonKey2String(item, "DiasOtr"));
                adj.setFlkMetCom(BOUtil.getJsonKey2String(item, "FlkMetCom"));
                adj.setUsuMod(BOUtil.getJsonKey2String(item, "UsuMod"));
                adj.setNomPc(BOUtil.getJsonKey2String(item, "NomPc"));
                adj.setFecMod(BOUtil.getJsonKey2String(item, "FecMod"));
                adj.setCodMet(BOUtil.getJsonKey2String(item, "CodMet"));
                adj.setTipValCan(BOUtil.getJsonKey2String(item, "TipValCan"));
                adj.setCodDoc(BOUtil.getJsonKey2String(item, "CodDoc"));
                adj.setNomDoc(BOUtil.getJsonKey2String(item, "NomDoc"));
                adj.setFecHis(BOUtil.getJsonKey2String(item, "FecHis"));
                lstMetas.add(adj);
            }
        }
    }
    /**
     * Loads the articles linked to the anexo from obtenerArticulosAne, array "lstArtAne". Prices
     * and the four ValPrc values are read as doubles and FlkAct as a boolean; TipOpe is not read,
     * so loaded articles start with no pending operation.
     */
    private void cargarArtAne()throws JSONException{
        lstArtAne.clear();

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
        HttpClient sh = new HttpClient(
                context,
                Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                siMaeUsu.getCodUsu(),
                Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
        String url = Sesion.getInstance(context).getAnexoMntRest()+"/obtenerArticulosAne";
        JSONObject json = new JSONObject();
        json.put("CodAne", anexo.getCodAne());
        sh.procesarpackinglist(url,json.toString(),"");
        String jsonStrEve = sh.getRpta();

        JSONObject jsonObjMtab = new JSONObject(jsonStrEve);
        JSONArray jsData = jsonObjMtab.getJSONArray("lstArtAne");
        if (jsData != null && jsData.length() > 0){
            for (int i = 0; i < jsData.length(); i++) {
                JSONObject item =  jsData.getJSONObject(i);
                ArtAne objBE = new ArtAne();
                objBE.setCodArt(BOUtil.getJsonKey2String(item, "CodArt"));
                objBE.setCodArt_Des(BOUtil.getJsonKey2String(item, "CodArt_Des"));
                objBE.setCodAne(BOUtil.getJsonKey2String(item, "CodAne"));
                objBE.setCodArtAne(BOUtil.getJsonKey2String(item, "CodArtAne"));
                objBE.setDesArtAne(BOUtil.getJsonKey2String(item, "DesArtAne"));
                objBE.setPreCos(BOUtil.getJson2Double(item, "PreCos"));
                objBE.setPreVen(BOUtil.getJson2Double(item, "PreVen"));
                objBE.setxTipUniAne(BOUtil.getJsonKey2String(item, "xTipUniAne"));
                objBE.setCodArtAne2(BOUtil.getJsonKey2String(item, "CodArtAne2"));
                objBE.setDesArtAne2(BOUtil.getJsonKey2String(item, "DesArtAne2"));
                objBE.setTipArt(BOUtil.getJsonKey2String(item, "TipArt"));
                objBE.setCodSubAlm(BOUtil.getJsonKey2String(item, "CodSubAlm"));
                objBE.setFlkAct(BOUtil.getJsonKey2Boolean(item,"FlkAct"));
                objBE.setValPrc01(BOUtil.getJson2Double(item, "ValPrc01"));
                objBE.setValPrc02(BOUtil.getJson2Double(item, "ValPrc02"));
                objBE.setValPrc03(BOUtil.getJson2Double(item, "ValPrc03"));
                objBE.setValPrc04(BOUtil.getJson2Double(item, "ValPrc04"));
                objBE.setMemArtAne01(BOUtil.getJsonKey2String(item, "MemArtAne01"));
                objBE.setMemArtAne02(BOUtil.getJsonKey2String(item, "MemArtAne02"));
                lstArtAne.add(objBE);
            }
        }
    }
    /**
     * Loads the locales shown on the Locales page from ObtenerLocales, array "lstLocales",
     * including the ten IdeCla values and the coordinates needed when a row is edited.
     */
    private void cargarTabLocales()throws JSONException{
        lstTabLocales.clear();
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
        HttpClient sh = new HttpClient(
                context,
                Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                siMaeUsu.getCodUsu(),
                Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
        String url = Sesion.getInstance(context).getAnexoMntRest()+"/ObtenerLocales";
        JSONObject json = new JSONObject();
        json.put("CodAne", anexo.getCodAne());
        sh.procesarpackinglist(url,json.toString(),"");
        String jsonStrEve = sh.getRpta();
        JSONObject jsonObjMtab = new JSONObject(jsonStrEve);

        JSONArray jsData = jsonObjMtab.getJSONArray("lstLocales");
        if (jsData != null && jsData.length() > 0){
            for (int i = 0; i < jsData.length(); i++) {
                JSONObject c = jsData.getJSONObject(i);
                BeanLocales local = new BeanLocales();
                local.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                local.setNumLoc(BOUtil.getJsonKey2String(c, "NumLoc"));
                local.setNomLoc(BOUtil.getJsonKey2String(c, "NomLoc"));
                local.setDirLoc(BOUtil.getJsonKey2String(c, "DirLoc"));
                local.setTelLoc(BOUtil.getJsonKey2String(c, "TelLoc"));
                local.setMailLoc(BOUtil.getJsonKey2String(c, "MailLoc"));
                local.setxUbigeo(BOUtil.getJsonKey2String(c, "xUbigeo"));
                local.setxConLoc(BOUtil.getJsonKey2String(c, "xConLoc"));
                local.setFlkAct(BOUtil.getJsonKey2String(c, "FlkAct"));
                local.setIdeCla01(BOUtil.getJsonKey2String(c, "IdeCla01"));
                local.setIdeCla02(BOUtil.getJsonKey2String(c, "IdeCla02"));
                local.setIdeCla03(BOUtil.getJsonKey2String(c, "IdeCla03"));
                local.setIdeCla04(BOUtil.getJsonKey2String(c, "IdeCla04"));
                local.setIdeCla05(BOUtil.getJsonKey2String(c, "IdeCla05"));
                local.setIdeCla06(BOUtil.getJsonKey2String(c, "IdeCla06"));
                local.setIdeCla07(BOUtil.getJsonKey2String(c, "IdeCla07"));
                local.setIdeCla08(BOUtil.getJsonKey2String(c, "IdeCla08"));
                local.setIdeCla09(BOUtil.getJsonKey2String(c, "IdeCla09"));
                local.setIdeCla10(BOUtil.getJsonKey2String(c, "IdeCla10"));
                local.setGeoLat(BOUtil.getJsonKey2String(c, "GeoLat"));
                local.setGeoLon(BOUtil.getJsonKey2String(c, "GeoLon"));
                lstTabLocales.add(local);
            }
        }
    }

    /**
     * Fetches the full anexo by its code and replaces the anexo field with BOUtil.json2Anexo of
     * each returned row, so with several rows the last one wins. Credit fields come from keys
     * prefixed "Cp.". Afterwards the vendor and responsible anexos are looked up for page 5.
     */
    private void cargarDatos_CliPro()throws JSONException{

        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
        HttpClient sh = new HttpClient(
                context,
                Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                siMaeUsu.getCodUsu(),
                Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

        String url = Sesion.getInstance(context).getAnexoMntRest()+"/obteneranexos";

        JSONObject json = new JSONObject();
        /*Datos*/
        json.put("CodAne", this.anexo.getCodAne());
        sh.procesarpackinglist(url,json.toString(),"");
        String jsonStrEve = sh.getRpta();
        JSONObject jsonObjMtab = new JSONObject(jsonStrEve);
        JSONArray jsData = jsonObjMtab.getJSONArray("tabdoc");
        if (jsData != null && jsData.length() > 0){
            for (int i = 0; i < jsData.length(); i++) {
                JSONObject item =  jsData.getJSONObject(i);
                // json2Anexo builds a new object, so the caller's instance is no longer the one
                // edited from here on.
                anexo = BOUtil.json2Anexo(item);
                if(anexo.getCuentaCorriente()!=null){
                    // These credit values are applied only when json2Anexo produced a cuenta
                    // corriente object; otherwise page 2 shows empty credit fields.
                    anexo.getCuentaCorriente().setCreAut(BOUtil.getJsonKey2Boolean(item, "Cp.CreAut"));
                    anexo.getCuentaCorriente().setFecAut(BOUtil.getJsonKey2String(item, "Cp.FecAut"));
                    anexo.getCuentaCorriente().setFecCad(BOUtil.getJsonKey2String(item, "Cp.FecCad"));
                    anexo.getCuentaCorriente().setxTipMon(BOUtil.getJsonKey2String(item, "Cp.xTipMon"));
                    anexo.getCuentaCorriente().setCreMon(BOUtil.getJsonKey2Double(item, "Cp.CreMon"));
                }
            }
        }

        // Each lookup is a separate web call; blank codes return null without calling the service.
        if(anexo!=null){
            this.aCodVen=buscarAnexoWS(anexo.getCodVen());
            this.aCodRes=buscarAnexoWS(anexo.getCodRes());
        }


    }
    /**
     * Returns the anexo with the given code from obteneranexos, or null for a blank code, a failed
     * post or a JSON error. With several rows the last one is returned.
     */
    private Anexos buscarAnexoWS(String codane){
        if(BOUtil.null2blank(codane).length()==0){
            return null;
        }
        Anexos anx=null;
        SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
        HttpClient sh = new HttpClient(
                context,
                Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                siMaeUsu.getCodUsu(),
                Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

        String url = Sesion.getInstance(context).getAnexoMntRest()+"/obteneranexos";

        JSONObject json = new JSONObject();
        /*Datos*/
        try{json.put("CodAne", codane);}catch (JSONException jsex){};
        // procesarpackinglist reports whether the post succeeded; the answer is parsed only in
        // that case.
        if(sh.procesarpackinglist(url,json.toString(),"")){
            try {
                JSONObject jsonObjMtab = new JSONObject(sh.getRpta());
                JSONArray tabDocs = jsonObjMtab.getJSONArray("tabdoc");
                for(int i = 0; i < tabDocs.length(); i++) {
                    anx = BOUtil.json2Anexo(tabDocs.getJSONObject(i));
                }
            }catch(JSONException ex){}
        }
        return anx;
    }



    /**
     * Runs the loaders one after another on the worker thread. cargarDatos_CliPro goes first so
     * the vendor and responsible anexos are ready; every loader that can throw is wrapped on its
     * own, so one failure does not stop the rest.
     */
    @Override
    protected Void doInBackground(Void... params) {
        //Aqui se manda a ejecutar al ws obteneranexo
        try{
            // Exceptions here only print a stack trace; the editor still opens with the caller's
            // anexo.
            cargarDatos_CliPro();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        // These two handle JSON errors inside, so they are called without a wrapper.
        cargarCamposLocales();
        cargarClasificadores();
        try{
            recuperarLogo();
        }
        catch(JSONException ex){
            ex.printStackTrace();
        }
        // Identity types and treatments are needed by the contact form and the identity-type
        // search.
        try{
            cargarWSXTIPIDE();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            cargarWSXTRACON();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            cargarMetas();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            cargarArtAne();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        try{
            cargarTabLocales();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }




        // Locale types: group mode reads XCONLOC with filter "A" from the global maetab service;
        // otherwise the local table list replaces lstConLoc as a whole.
        lstConLoc.clear();
        // Group mode parses maestro/lstDetalle into a new Maetabdet per element, the same mapping
        // as the other maetab loaders.
        if(isGrupoDravoza){
            String urlMtab = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/config/maetab";
            HttpClient sh = new HttpClient(context, true, Servidor.getInstance(""), "VALAPK","<PASSWORD>", "0");
            String jsonStrMtab = sh.fetchMaetab(urlMtab, "XCONLOC", "A");

            if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
                try{
                    JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro != null)
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");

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
                            lstConLoc.add(maetab);
                        }
                    }
                }catch (JSONException ignored){}
            }

        }
        else
            lstConLoc = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigo("XCONLOC","A");


        return null;
    }


    /**
     * Runs on the UI thread after all loads. It dismisses the progress dialog, inflates the modal,
     * lets setView attach the pager, then shows the non-cancelable editor sized to the given width
     * and height.
     */
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        //Cerramos el Dialog de Cargando
        if (dialog.isShowing()) {
            // Dismissing only when showing avoids touching a dialog that is already gone.
            dialog.dismiss();
        }

        //Configuracion Modal
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent because the AlertDialog becomes the parent through setView.
        alertLayout = inflater.inflate(R.layout.modal_edicion_anexo, null);
        // setView must run before the dialog is created so the pager and its first pages are in
        // place when it shows.
        setView(alertLayout);

        //Configuracion Modal
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setView(alertLayout);
        alertDialog.setTitle(null);
        alertDialog.setMessage(null);
        alertDialog.setCancelable(false);

        // alert is kept in a field because the cancel buttons close it from their listeners.
        alert = alertDialog.create();
        alert.show();
        // The size is set after show(), so it is not replaced by the dialog's default layout.
        alert.getWindow().setLayout(width, height);
        // Clearing these flags lets the EditTexts inside the dialog receive focus and bring up the
        // soft keyboard.
        alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

    }

    /**
     * Called by the map view once the map is ready. It places a draggable marker titled
     * "Ubicacion" at ubicacion[0], ubicacion[1] and animates the camera there at zoom level 13.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        MarkerOptions markerOptions = new MarkerOptions()
                .position(new LatLng(this.ubicacion[0], this.ubicacion[1]))
                .title("Ubicacion");

        markerOptions.draggable(true);
        Marker marker = googleMap.addMarker(markerOptions);
        marker.showInfoWindow();
        marker.setDraggable(true);
        // Zoom 13 frames an area of a few kilometres around the marker.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(this.ubicacion[0], this.ubicacion[1]), 13));

    }

    /**
     * Finds the title, pager and tabs in the inflated modal and attaches the page adapter. The
     * cancel button closes the editor and reports jsonAnexo through CloseEvent; cargarEventos
     * later sets the same behaviour again when page 1 is built.
     */
    private void setView (View view){
        title    =   view.findViewById(R.id.toolbar_title);
        viewPager=(ViewPager) view.findViewById(R.id.viewpager);
        tabLayout=(TabLayout) view.findViewById(R.id.tabs);
        // The tab strip takes its tab titles from the adapter's getPageTitle once the adapter is
        // set on the pager in setupViewPager.
        tabLayout.setupWithViewPager(viewPager);
        setupViewPager(viewPager);
        cancelar  =   view.findViewById(R.id.cancelar);
        enviar    =   view.findViewById(R.id.enviar);
        // cancel() closes the editor without any save; CloseEvent still receives the last payload
        // sent, or null.
        cancelar.setOnClickListener(view1 -> {
            alert.cancel();
            CloseEvent.cerrar(jsonAnexo);
        });
    }

    private void setupViewPager(ViewPager viewPager) {
        MainPageAdapter adapter = new MainPageAdapter();
        viewPager.setAdapter(adapter);
    }
    /**
     * Binds all page 1 views, wires the ubigeo and identity-type buttons and opens the locales and
     * contacts modals, then fills the form through setFormTab01. It runs once, when page 1 is
     * first instantiated.
     */
    private void buildTab01 ( ){
        app_phones = page1.findViewById(R.id.app_phones);
        codAne = page1.findViewById(R.id.codAne);
        tipoDocumento = page1.findViewById(R.id.tipoDocumento);
        view_nro_documento = page1.findViewById(R.id.view_nro_documento);
        r_layout_nro_documento = page1.findViewById(R.id.r_layout_nro_documento);
        view_razon = page1.findViewById(R.id.view_razon);
        r_layout_razon = page1.findViewById(R.id.r_layout_razon);
        view_direccion = page1.findViewById(R.id.view_direccion);
        r_layout_direccion = page1.findViewById(R.id.r_layout_direccion);
        view_tid_ideane1 = page1.findViewById(R.id.view_tid_ideane1);
        r_layout_tid_ideane1 = page1.findViewById(R.id.r_layout_tid_ideane1);
        view_apellido_paterno = page1.findViewById(R.id.view_apellido_paterno);
        r_layout_apellido_paterno = page1.findViewById(R.id.r_layout_apellido_paterno);
        view_apellido_materno = page1.findViewById(R.id.view_apellido_materno);
        r_layout_apellido_materno = page1.findViewById(R.id.r_layout_apellido_materno);
        view_nombre = page1.findViewById(R.id.view_nombre);
        r_layout_nombre = page1.findViewById(R.id.r_layout_nombre);
        view_segundo_nombre = page1.findViewById(R.id.view_segundo_nombre);
        r_layout_segundo_nombre = page1.findViewById(R.id.r_layout_segundo_nombre);
        idAnexo1 = page1.findViewById(R.id.idAnexo1);
        tipoAnexo = page1.findViewById(R.id.tipoAnexo);
        td_dni = page1.findViewById(R.id.td_dni);
        td_ruc = page1.findViewById(R.id.td_ruc);
        td_rucn = page1.findViewById(R.id.td_rucn);
        td_tid = page1.findViewById(R.id.td_tid);
        edt_xtipane = page1.findViewById(R.id.xtipane);
        // TYPE_NULL keeps the soft keyboard closed; the identity type is set only by picking from
        // the list in buscar_xtipAne.
        edt_xtipane.setInputType(InputType.TYPE_NULL);
        Bsq_xtipane = page1.findViewById(R.id.Bsq_xtipAne);
        Bsq_xtipane.setOnClickListener(view -> buscar_xtipAne());
        nomAne = page1.findViewById(R.id.nomAne);
        app_parterno = page1.findViewById(R.id.app_parterno);
        app_materno = page1.findViewById(R.id.app_materno);
        app_nombre1 = page1.findViewById(R.id.app_nombre1);
        app_nombre2 = page1.findViewById(R.id.app_nombre2);
        direccion = page1.findViewById(R.id.direccion);
        app_telefono = page1.findViewById(R.id.app_telefono);
        app_email = page1.findViewById(R.id.app_email);
        edt_pais = page1.findViewById(R.id.edt_pais);
        edt_departamento = page1.findViewById(R.id.edt_departamento);
        edt_provincia = page1.findViewById(R.id.edt_provincia);
        edt_distrito = page1.findViewById(R.id.edt_distrito);

        edt_cod_pais = page1.findViewById(R.id.edt_cod_pais);
        edt_cod_departamento = page1.findViewById(R.id.edt_cod_departamento);
        edt_cod_provincia = page1.findViewById(R.id.edt_cod_provincia);
        edt_cod_distrito = page1.findViewById(R.id.edt_cod_distrito);

        Btn_pais = page1.findViewById(R.id.Btn_pais);
        Btn_departamento = page1.findViewById(R.id.Btn_departamento);
        Btn_provincia = page1.findViewById(R.id.Btn_provincia);
        Btn_distrito = page1.findViewById(R.id.Btn_distrito);

        // Each ubigeo button opens buscar_ubigeo with the parent code and the level to list:
        // country uses an empty parent and level "1".
        Btn_pais.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buscar_ubigeo("","1");
            }
        });
        // A department can be chosen only after a country; the parent code passed is the country
        // code shown in edt_cod_pais, and the list shows level "2".
        Btn_departamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // BOUtil.null2blank on an EditText is used throughout for its text, so an empty
                // field gives length 0 and blocks the lookup.
                if(BOUtil.null2blank(edt_pais).length()==0){
                    BOUtil.alertView(context,"Revisar","No ha seleccionado País.");
                }else{
                    Ubigeo ubi = UbigeoDAO.getInstance(context).getUbigeoxCodigo(anexo.getxUbigeo());
                    ubi.getNivel();
                    buscar_ubigeo(BOUtil.null2blank(edt_cod_pais),"2");
                }
            }
        });
        // Provinces are listed by the department code at level "3"; districts below use the
        // province code at level "4".
        Btn_provincia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BOUtil.null2blank(edt_departamento).length()==0){
                    BOUtil.alertView(context,"Revisar","No ha seleccionado País.");
                }else{
                    buscar_ubigeo(BOUtil.null2blank(edt_cod_departamento),"3");
                }
            }
        });
        Btn_distrito.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(BOUtil.null2blank(edt_provincia).length()==0){
                    BOUtil.alertView(context,"Revisar","No ha seleccionado País.");
                }else{
                    buscar_ubigeo(BOUtil.null2blank(edt_cod_provincia),"4");
                }
            }
        });

        nroDoc = page1.findViewById(R.id.nroDoc);
        Btn_locales = page1.findViewById(R.id.Btn_locales);
        Btn_Contactos = page1.findViewById(R.id.Btn_Contactos);

        // Both modals need an anexo code, so they refuse to open for an anexo not yet created.
        Btn_locales.setOnClickListener(view -> showModalLocales());
        Btn_Contactos.setOnClickListener(view -> showModalContactos());

        // setFormTab01 needs every view above bound, because it attaches listeners and fills
        // values.
        setFormTab01();
    }
    /**
     * Opens the modal listing the anexo's locales. The list loads through WSLocalesTask after the
     * dialog shows; edit opens the selected locale through getWSLocal, add opens an empty locale
     * form, and the positive button copies the selected locale's address into the anexo's address
     * field.
     */
    private void showModalLocales(){

        // An anexo with a blank code has not been saved yet, and the locales service needs its
        // code.
        if(BOUtil.null2blank(anexo.getCodAne()).length()==0){
            BOUtil.alertView(context,"Advertencia","Primero debe crear el anexo.");
            return ;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);

        builder.setView(frameView);
        // Only the first selected row is used; with nothing selected the address field stays
        // unchanged and the modal closes anyway.
        builder.setPositiveButton("Asignar Dirección", (dialog, which) -> {
            dialog.cancel();
            for(BeanLocales r: lstDocs ){
                if(r.isSel()){
                    direccion.setText(r.getDirLoc());
                    alertDialog.cancel();
                    break;
                }
            }

        });
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });

        // The dialog is created before inflating so its own inflater is used, and the layout goes
        // into the frame set as its view.
        alertDialog = builder.create();
        View dialoglayout = alertDialog.getLayoutInflater().inflate(R.layout.layout_locales,frameView);
        btn_update_local = dialoglayout.findViewById(R.id.btn_update);
        ImageButton btn_editar = dialoglayout.findViewById(R.id.btn_editar);
        // The refresh button reloads the list; the locale form clicks this same button after a
        // successful save.
        btn_update_local.setOnClickListener(view -> new WSLocalesTask(context).execute());
        ImageButton btn_add = dialoglayout.findViewById(R.id.btn_add);
        btn_editar.setOnClickListener(view -> {
            getWSLocal(btn_update_local); });
        // Passing btn_update_local makes the save task refresh this modal's list, not the Locales
        // page.
        btn_add.setOnClickListener(view -> getModalNuevoLocal(true,null, btn_update_local));
        listLocales = dialoglayout.findViewById(R.id.listAnexo);
        // Single selection: every row is cleared, then the tapped one is toggled, so it always
        // ends selected.
        listLocales.setOnItemClickListener((parent, view, position, id) -> {
            for(BeanLocales l:lstDocs){
                l.setSel(false);
            }
            lstDocs.get(position).setSel(!lstDocs.get(position).isSel());
            adp.notifyDataSetChanged();
        });

        alertDialog.show();
        alertDialog.getWindow().setLayout(width , height);
        // The task binds a new adapter to listLocales when it finishes, so the list is empty until
        // then.
        new WSLocalesTask(context).execute();
    }
    /**
     * Opens the modal listing the anexo's contacts, loaded by WSContactosTask after the dialog
     * shows. Edit opens the form with the selected contact, add opens it empty; saving from the
     * form refreshes this list through btn_update_contactos.
     */
    private void showModalContactos(){

        if(BOUtil.null2blank(anexo.getCodAne()).length()==0){
            BOUtil.alertView(context,"Advertencia","Primero debe crear el anexo.");
            return ;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);

        builder.setView(frameView);
        builder.setPositiveButton("Aceptar", (dialog, which) -> {
            dialog.cancel();

        });
        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });


        alertDialogContactos = builder.create();
        View dialoglayout = alertDialogContactos.getLayoutInflater().inflate(R.layout.layout_contactos,frameView);
        btn_update_contactos = dialoglayout.findViewById(R.id.btn_update);
        ImageButton btn_editar = dialoglayout.findViewById(R.id.btn_editar);
        ImageButton btn_add = dialoglayout.findViewById(R.id.btn_add);
        // PostCrearLocalWS clicks this button after a successful save, which reloads the contacts.
        btn_update_contactos.setOnClickListener(view -> new WSContactosTask(context).execute());

        // The loop keeps the last selected row; with single selection that is the only one.
        btn_editar.setOnClickListener(view -> {
            BeanContactos r = null;
            for(BeanContactos b:lstBeanContactos){
                if(b.isSel()){
                    r= b;
                }
            }
            if(r!=null)
                showFrmContact(r);
            else
                BOUtil.alertView(context,"validar","No ha seleccionado un contaco");
        });
        // A null bean makes the form create a new contact instead of updating one.
        btn_add.setOnClickListener(view -> showFrmContact(null));

        listContactos = dialoglayout.findViewById(R.id.listAnexo);
        // Same single-selection rule as the locales list: clear all, then select the tapped row.
        listContactos.setOnItemClickListener((parent, view, position, id) -> {
            for(BeanContactos b:lstBeanContactos){
                b.setSel(false);
            }
            lstBeanContactos.get(position).setSel(!lstBeanContactos.get(position).isSel());
            adpContactos.notifyDataSetChanged();
        });

        alertDialogContactos.show();
        alertDialogContactos.getWindow().setLayout(width , height);
        // The task replaces lstBeanContactos and sets a new adapter on listContactos when done.
        new WSContactosTask(context).execute();
    }
    /**
     * Opens the two-page locale form for a new locale (isNew true) or for l. btn is the refresh
     * button that the save task clicks on success, so the list that opened the form reloads.
     */
    private void getModalNuevoLocal(boolean isNew, BeanLocales l, ImageButton btn){
        // lEdit must be set before the pager below is created, because the locale pages read it
        // while being built.
        lEdit = null;
        if(l != null){
            lEdit = l;
        }
        // A new Dialog and a new LocalesPageAdapter are made each time, so every form starts with
        // freshly built pages.
        dialogLoc = new Dialog(context);
        dialogLoc.setContentView(R.layout.popup_crear_locales );
        dialogLoc.setCancelable(false);
        dialogLoc.setTitle("");
        ViewPager viewPager = dialogLoc.findViewById(R.id.viewpager);

        // The adapter's pages bind the tipoLocal, ubigeo and classifier spinners that generarLocal
        // reads.
        LocalesPageAdapter pageAdapter = new LocalesPageAdapter();
        viewPager.setAdapter(pageAdapter);
        TabLayout tabLayout = dialogLoc.findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        dialogLoc.show();
        // Allow the keyboard to be shown for the dialog's input fields
        dialogLoc.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Opens the soft keyboard together with the form so the name and address can be typed at
        // once.
        dialogLoc.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Sized after show(), like the other dialogs, so the size is kept.
        dialogLoc.getWindow().setLayout(width , height);

        Button BtnCancelar = dialogLoc.findViewById(R.id.cancelar );
        Button Btnenviar = dialogLoc.findViewById(R.id.enviar );

        BtnCancelar.setOnClickListener(view -> dialogLoc.cancel());
        // Only JSONException is caught here; a validation failure inside generarLocal shows an
        // alert and returns without saving.
        Btnenviar.setOnClickListener(view -> {
            try {
                generarLocal(isNew, btn);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Reads the locale form into one JSON object, validates it and posts it. The type and district
     * spinners give XCONLOC and xUbigeo; each classifier spinner adds its field as an integer
     * code. New locales are sent as a one-element array to generarlocales, edits as the bare
     * object with NumLoc to ActualizarLocal.
     */
    private void generarLocal(boolean isNew,  ImageButton btn) throws JSONException {

        Boolean isValid = true;
        // The selected item is the placeholder when nothing was chosen, whose code is "" and fails
        // the check below.
        Maetabdet xConloc = (Maetabdet)tipoLocal.getSelectedItem();

        // Only the district selection is saved as xUbigeo; choosing country, department and
        // province without a district sends an empty code.
        Maetabdet sUbigeo = (Maetabdet)loc_distrito.getSelectedItem();


        if(isValid){

            JSONArray js = new JSONArray();
            JSONObject jsLocal = new JSONObject();
            // Every value passes through null2blank, so later checks see "" rather than null.
            jsLocal.put("XCONLOC"       , BOUtil.null2blank(xConloc.getCodIte()));
            jsLocal.put("NOMLOC"        , BOUtil.null2blank(NombreLocal.getText().toString()));
            jsLocal.put("MAILLOC"       , BOUtil.null2blank(EmailLocal.getText().toString()));
            jsLocal.put("DIRLOC"        , BOUtil.null2blank(DireccionLocal.getText().toString()));
            jsLocal.put("TELLOC"        , BOUtil.null2blank(TelefonoLocal.getText().toString()));
            jsLocal.put("xUbigeo"       , BOUtil.null2blank(sUbigeo.getCodIte()));
            jsLocal.put("FLKACT"        , "true" );
            // The coordinates are sent as the text currently shown, which can come from GPS, the
            // saved locale or manual entry.
            jsLocal.put("GeoLat"        , BOUtil.null2blank(edt_latitud));
            jsLocal.put("GeoLon"        , BOUtil.null2blank(edt_longitud));
            jsLocal.put("codane"        , anexo.getCodAne());


            // The checks read back the values just stored, so they test exactly what would be
            // sent.
            if( jsLocal.getString("XCONLOC").length()==0){
                BOUtil.alertView(context,"Validar", "Debe seleccionar tipo de local.");
                return;
            }
            if( jsLocal.getString("NOMLOC").length()==0){
                BOUtil.alertView(context,"Validar","Debe ingresar nombre de local.");
                return;
            }
            if( jsLocal.getString("DIRLOC").length()==0){
                BOUtil.alertView(context,"Validar","Debe ingresar dirección de local.");
                return;
            }

            // lstFiltersLocal holds one row per required classifier, so each empty one stops the
            // save with its label in the message.
            for(BeanCampos cmp:lstFiltersLocal){
                if(cmp.getSpn()!=null){
                    Maetabdet mtabOpc = (Maetabdet)cmp.getSpn().getSelectedItem();
                    String sCodIte = BOUtil.null2blank(mtabOpc.getCodIte());
                    if(sCodIte.length()>0){
                        // The code must be numeric: Integer.parseInt throws NumberFormatException
                        // otherwise. Example: code "07" is sent as 7.
                        jsLocal.put(cmp.getCampo().getCampo(), Integer.parseInt(sCodIte));
                    }
                    else{
                        // Every row in lstFiltersLocal is required, since cargarCamposLocales
                        // keeps only required fields, so an unset spinner always stops here.
                        if(cmp.getCampo().isReque()){
                            BOUtil.alertView(context,"Validar","El campo "+ cmp.getCampo().getEtique() +" es requerido.");
                            return;
                        }
                    }
                }
            }
            js.put(jsLocal);
            // The two endpoints expect different shapes: an array for creation and a single object
            // for the update.
            if(isNew){
                new PostWSLocales(context, js.toString(), btn).execute();
            }else{
                // NumLoc identifies which locale the update replaces; lEdit is the locale passed
                // to getModalNuevoLocal.
                jsLocal.put("NumLoc", lEdit.getNumLoc() );
                new PostWSUpdateLocales(context, jsLocal.toString(), btn).execute();
            }
        }
    }

    /**
     * Builds page 2: the credit-line fields and the currency spinner, filled from the anexo's
     * cuenta corriente. The date fields open a date picker instead of the keyboard, and the credit
     * fields are enabled only while chkCreAut is checked. The classifier rows under l_xsubart are
     * added later by buscarDataOnline.
     */
    private void buildTab02() {
        l_xsubart = page2.findViewById(R.id.l_xsubart);
        chkCreAut = page2.findViewById(R.id.chkCreAut);
        fecAut = page2.findViewById(R.id.fecAut);
        fecCad = page2.findViewById(R.id.fecCad);
        xTipMon_Cli = page2.findViewById(R.id.xTipMon);
        creMon = page2.findViewById(R.id.creMon);
        // With TYPE_NULL and no focus the field cannot be typed into; its only input path is the
        // picker.
        fecAut.setInputType(InputType.TYPE_NULL);
        fecAut.setFocusableInTouchMode(false);
        fecAut.setFocusable(false);
        fecAut.setOnClickListener(v -> {
            // The tap time is stored in BOUtil.mLastBsq before opening the picker; evalBlockButton
            // decides whether this tap proceeds.
            if (BOUtil.evalBlockButton()) {
                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                frmDateSelectField(fecAut);
            }
        });

        fecCad.setInputType(InputType.TYPE_NULL);
        fecCad.setFocusableInTouchMode(false);
        fecCad.setFocusable(false);
        fecCad.setOnClickListener(v -> {
            if (BOUtil.evalBlockButton()) {
                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                frmDateSelectField(fecCad);
            }
        });
        // Currencies sorted by CodIte ascending, behind a placeholder with an empty code.
        List<Maetabdet> maetabdet = MaetabdetDAO.getInstance(context).getMaeTabDetxCodigoOrder("XTIPMON", "A", "CodIte ASC");
        Maetabdet d0x;
        d0x = new Maetabdet();
        d0x.setCodIte("");
        d0x.setDesIte("--SELECCIONAR--");
        // Placeholder first, so actualizarAnexo can detect "no currency" by an empty code.
        List<Maetabdet> maetabdet_XTIPMON = new ArrayList<>();
        maetabdet_XTIPMON.add(d0x);
        for (Maetabdet d:maetabdet){
            maetabdet_XTIPMON.add(d);
        }
        ArrayAdapter<Maetabdet> adapter10 = new ArrayAdapter<Maetabdet>(context, android.R.layout.simple_spinner_item, maetabdet_XTIPMON);
        adapter10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        xTipMon_Cli.setAdapter(adapter10);

        if (anexo != null) {
            if (anexo.getCuentaCorriente() != null) {
                chkCreAut.setChecked(anexo.getCuentaCorriente().isCreAut());
                fecAut.setText(anexo.getCuentaCorriente().getFecAut());
                fecCad.setText(anexo.getCuentaCorriente().getFecCad());
                // The selection is chosen by position, not by code. With two currencies sorted by
                // code, "ME" sits at index 1 and the other at index 2; any value other than "ME"
                // selects index 2.
                if (BOUtil.null2blank(anexo.getCuentaCorriente().getxTipMon()).length()>0) {
                    if (anexo.getCuentaCorriente().getxTipMon().equalsIgnoreCase("ME")) {
                        xTipMon_Cli.setSelection(1);
                    } else {
                        xTipMon_Cli.setSelection(2);
                    }
                }
                // String concatenation of the double prints it with a decimal part, for example
                // 1500.0 becomes "1500.0".
                creMon.setText(BOUtil.null2blank(""+anexo.getCuentaCorriente().getCreMon()));
            }
        }
        // Applied once for the loaded value and again on every change of the checkbox.
        HabDes_CliPro_Credito(chkCreAut.isChecked());
        chkCreAut.setOnCheckedChangeListener((compoundButton, b) -> HabDes_CliPro_Credito(chkCreAut.isChecked()));
    }

    /**
     * Enables or disables all four credit-line inputs together; actualizarAnexo reads them only
     * while chkCreAut is checked.
     */
    private void HabDes_CliPro_Credito(boolean habilitar){
        fecAut.setEnabled(habilitar);
        fecCad.setEnabled(habilitar);
        xTipMon_Cli.setEnabled(habilitar);
        creMon.setEnabled(habilitar);
    }

    /**
     * Builds page 3: the company logo, the photo preview and its buttons. Tapping the logo offers
     * camera or gallery, only for an anexo that has a code. The preview shows the Base64 photo
     * held in GenEveActivity.fotoCad64; reset clears it and the camera button starts a capture.
     */
    private void buildTab03() {

        imageLogoEmp = page3.findViewById(R.id.imageLogoEmp);
        // The logo is tied to the anexo code, so an unsaved anexo gets a warning instead of the
        // chooser.
        imageLogoEmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    if (anexo != null) {
                        if (BOUtil.null2blank(anexo.getCodAne()).length() > 0) {
                            edicionAnexo.this.selectImageLogoEmp();
                        } else {
                            BOUtil.alertView(context, "Advertencia", "No se encontro el Anexo.");
                        }
                    } else {
                        BOUtil.alertView(context, "Advertencia", "No se encontro el Anexo.");
                    }

            }
        });
        // bImageLogoEmp was loaded in the background by recuperarLogo; when absent the layout's
        // default image remains.
        if (bImageLogoEmp != null){
            imageLogoEmp.setImageBitmap(bImageLogoEmp);
        }
        mImageView = page3.findViewById(R.id.imageView);
        tvResultFoto = page3.findViewById(R.id.tvResultFoto);
        mPaintView = page3.findViewById(R.id.llCanvas);

        btnReset = page3.findViewById(R.id.btnReset);
        btnSave = page3.findViewById(R.id.btnSave);
        btnCamara = page3.findViewById(R.id.btnCamara);

        // fotoCad64 is a static field of another screen and must not be null; its text is Base64
        // decoded here for display.
        if (GenEveActivity.fotoCad64.length()>0){
            tvResultFoto.setText("Se ha cargado una foto");
            // Base64.DEFAULT accepts line breaks in the encoded text.
            byte[] decodedString = Base64.decode(GenEveActivity.fotoCad64, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            mPaintView.setImageBitmap(decodedByte);
        }else{
            tvResultFoto.setText("No se ha cargado una foto");
        }

        // Clearing the static field affects every screen that reads GenEveActivity.fotoCad64.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the displayed image and the stored photo, so it is no longer reported as
                // loaded.
                mPaintView.setImageDrawable(null);
                GenEveActivity.fotoCad64 = "";
                tvResultFoto.setText("No se ha cargado una foto");
            }
        });

        btnCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No output file is given here, unlike dispatchTakePictureIntent; the result is
                // handled by the host activity under PICK_FROM_CAMERA.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ((Activity)context).startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
            }
        });

    }


    /**
     * Builds page 4, which has three inner tabs: goal generation, the goal list and the linked
     * articles. Generation reads period type, currency, year, start and end dates and, for monthly
     * goals, twelve month amounts, then asks confirmGenerateMetas to post them. The add button
     * selects articles in another activity whose result comes back through onActivityResult.
     */
    private void buildTabMetas() {
        LinearLayout tab01 = page4.findViewById(R.id.tab01);
        LinearLayout tab02 = page4.findViewById(R.id.tab02);
        LinearLayout tab03 = page4.findViewById(R.id.tab03);
        lvTabDoc = page4.findViewById(R.id.listView1);
        lvArtAne = page4.findViewById(R.id.lstArtAne);
        btnAddArt = page4.findViewById(R.id.btn_add);

        // Both lists are filled from the data loaded in doInBackground before the inputs are
        // wired.
        showMetas();
        showArticulos();

        final Spinner tipo_periodo = page4.findViewById(R.id.tipo_periodo);
        final Spinner xTipMon = page4.findViewById(R.id.xTipMon);
        final EditText inicio = page4.findViewById(R.id.inicio);
        final EditText fecha_inicio =  page4.findViewById(R.id.fecha_inicio);
        final EditText fecha_fin =  page4.findViewById(R.id.fecha_fin);
        final EditText monto = page4.findViewById(R.id.monto);

        final LinearLayout l_enero = page4.findViewById(R.id.l_enero);
        final LinearLayout l_febrero = page4.findViewById(R.id.l_febrero);
        final LinearLayout l_marzo = page4.findViewById(R.id.l_marzo);
        final LinearLayout l_abril = page4.findViewById(R.id.l_abril);
        final LinearLayout l_mayo = page4.findViewById(R.id.l_mayo);
        final LinearLayout l_junio = page4.findViewById(R.id.l_junio);
        final LinearLayout l_julio = page4.findViewById(R.id.l_julio);
        final LinearLayout l_agosto = page4.findViewById(R.id.l_agosto);
        final LinearLayout l_setiembre = page4.findViewById(R.id.l_setiembre);
        final LinearLayout l_octubre = page4.findViewById(R.id.l_octubre);
        final LinearLayout l_noviembre = page4.findViewById(R.id.l_noviembre);
        final LinearLayout l_diciembre = page4.findViewById(R.id.l_diciembre);

        final EditText enero = page4.findViewById(R.id.enero);
        final EditText febrero = page4.findViewById(R.id.febrero);
        final EditText marzo = page4.findViewById(R.id.marzo);
        final EditText abril = page4.findViewById(R.id.abril);
        final EditText mayo = page4.findViewById(R.id.mayo);
        final EditText junio = page4.findViewById(R.id.junio);
        final EditText julio = page4.findViewById(R.id.julio);
        final EditText agosto = page4.findViewById(R.id.agosto);
        final EditText setiembre = page4.findViewById(R.id.setiembre);
        final EditText octubre = page4.findViewById(R.id.octubre);
        final EditText noviembre = page4.findViewById(R.id.noviembre);
        final EditText diciembre = page4.findViewById(R.id.diciembre);

        // The date inputs take text only from the picker, like the credit dates on page 2.
        fecha_inicio.setInputType(InputType.TYPE_NULL);
        fecha_inicio.setFocusableInTouchMode(false);
        fecha_inicio.setFocusable(false);
        fecha_inicio.setOnClickListener(v -> {
            if (BOUtil.evalBlockButton()) {
                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                frmDateSelectField(fecha_inicio);
            }
        });
        fecha_fin.setInputType(InputType.TYPE_NULL);
        fecha_fin.setFocusableInTouchMode(false);
        fecha_fin.setFocusable(false);
        fecha_fin.setOnClickListener(v -> {
            if (BOUtil.evalBlockButton()) {
                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                frmDateSelectField(fecha_fin);
            }
        });
        /* Variables de Inicio de Fechas */

        Calendar calendar = Calendar.getInstance();
        // The same pattern is used to parse the dates when the day count is computed; both fields
        // start at today's date.
        SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
        fecha_inicio.setText(""+f.format(calendar.getTime()));
        fecha_fin.setText(""+f.format(calendar.getTime()));

        final Button enviar = page4.findViewById(R.id.enviar);

        // Period types with their codes: Diario and Semanal share code "D", Mensual, Trimestral
        // and Anual share "M". Only the code is posted as Periodo; the description picks the
        // behaviour in the UI.
        final List<Maetabdet> array_v01 = new ArrayList<Maetabdet>();
        Maetabdet d00 = new Maetabdet();
        d00.setCodIte("");
        d00.setDesIte("--SELECCIONAR--");
        // The placeholder d00 is not added, so position 0 of the spinner is Diario.
        Maetabdet d0 = new Maetabdet();
        d0.setCodIte("D");
        d0.setDesIte("Diario");
        Maetabdet d1 = new Maetabdet();
        d1.setCodIte("D");
        d1.setDesIte("Semanal");
        Maetabdet d3 = new Maetabdet();
        d3.setCodIte("M");
        d3.setDesIte("Mensual");
        Maetabdet d5 = new Maetabdet();
        d5.setCodIte("M");
        d5.setDesIte("Trimestral");
        Maetabdet d7 = new Maetabdet();
        d7.setCodIte("M");
        d7.setDesIte("Anual");
        array_v01.add(d0);
        array_v01.add(d1);
        array_v01.add(d3);
        array_v01.add(d5);
        array_v01.add(d7);
        ArrayAdapter<Maetabdet> adapter11 = new ArrayAdapter<Maetabdet>(this.context, android.R.layout.simple_spinner_item, array_v01);
        adapter11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tipo_periodo.setAdapter(adapter11);
        // Only the Mensual description shows the twelve month inputs; every other period hides
        // them.
        tipo_periodo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Maetabdet obj = array_v01.get(position);
                if (obj != null){
                    // Compared by description, since Mensual shares its code with Trimestral and
                    // Anual.
                    if (obj.getDesIte().equalsIgnoreCase("MENSUAL")){
                        l_enero.setVisibility(View.VISIBLE);
                        l_febrero.setVisibility(View.VISIBLE);
                        l_marzo.setVisibility(View.VISIBLE);
                        l_abril.setVisibility(View.VISIBLE);
                        l_mayo.setVisibility(View.VISIBLE);
                        l_junio.setVisibility(View.VISIBLE);
                        l_julio.setVisibility(View.VISIBLE);
                        l_agosto.setVisibility(View.VISIBLE);
                        l_setiembre.setVisibility(View.VISIBLE);
                        l_octubre.setVisibility(View.VISIBLE);
                        l_noviembre.setVisibility(View.VISIBLE);
                        l_diciembre.setVisibility(View.VISIBLE);
                    }else{
                        l_enero.setVisibility(View.GONE);
                        l_febrero.setVisibility(View.GONE);
                        l_marzo.setVisibility(View.GONE);
                        l_abril.setVisibility(View.GONE);
                        l_mayo.setVisibility(View.GONE);
                        l_junio.setVisibility(View.GONE);
                        l_julio.setVisibility(View.GONE);
                        l_agosto.setVisibility(View.GONE);
                        l_setiembre.setVisibility(View.GONE);
                        l_octubre.setVisibility(View.GONE);
                        l_noviembre.setVisibility(View.GONE);
                        l_diciembre.setVisibility(View.GONE);
                    }
                }
            }
            @Override
            public void onNothingSelected(final AdapterView<?> parentView) {
            }
        });

        // Same currency list as page 2, with its own placeholder and adapter for this spinner.
        List<Maetabdet> maetabdet = MaetabdetDAO.getInstance(context).getMaeTabDetxCodigoOrder("XTIPMON", "A", "CodIte ASC");
        Maetabdet d0x;
        d0x = new Maetabdet();
        d0x.setCodIte("");
        d0x.setDesIte("--SELECCIONAR--");
        List<Maetabdet> maetabdet_XTIPMON = new ArrayList<>();
        maetabdet_XTIPMON.add(d0x);
        for (Maetabdet d:maetabdet){
            maetabdet_XTIPMON.add(d);
        }
        ArrayAdapter<Maetabdet> adapter10 = new ArrayAdapter<Maetabdet>(context, android.R.layout.simple_spinner_item, maetabdet_XTIPMON);
        adapter10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        xTipMon.setAdapter(adapter10);

        // The tab strip is cleared and rebuilt, so building the page does not leave extra tabs or
        // listeners.
        tabsContratos = page4.findViewById(R.id.tabs);
        // Removing the listener before removeAllTabs keeps the selection events of the old tabs
        // from reaching it.
        tabsContratos.setOnTabSelectedListener(null);
        tabsContratos.removeAllTabs();
        tabsContratos.addTab(tabsContratos.newTab().setText("Generación"));
        tabsContratos.addTab(tabsContratos.newTab().setText("Lista"));
        tabsContratos.addTab(tabsContratos.newTab().setText("Artículos"));
        tabsContratos.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab != null){
                    // Positions 0, 1 and 2 show only tab01, tab02 or tab03 respectively.
                    switch (tab.getPosition()) {
                        case 0:
                            tab01.setVisibility(View.VISIBLE);
                            tab02.setVisibility(View.GONE);
                            tab03.setVisibility(View.GONE);
                            break;
                        case 1:
                            tab01.setVisibility(View.GONE);
                            tab02.setVisibility(View.VISIBLE);
                            tab03.setVisibility(View.GONE);
                            break;
                        case 2:
                            tab01.setVisibility(View.GONE);
                            tab02.setVisibility(View.GONE);
                            tab03.setVisibility(View.VISIBLE);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Computes a day count for non-monthly periods, starts the confirmation that posts the
        // goals, and shows an information dialog with that count.
        enviar.setOnClickListener((view -> {
            int indice = 0;
            // Holds the day count shown in the information dialog; it stays 0 for Mensual or when
            // the inputs are incomplete.
            int CantidadParaNada = 0;

            // Position 0 of tipo_periodo is "Diario", because array_v01 never adds the
            // "--SELECCIONAR--" entry, so position 0 is a valid period as well.
            if (tipo_periodo.getSelectedItemPosition() >= 0){
                indice = tipo_periodo.getSelectedItemPosition();
                Maetabdet obj = array_v01.get(indice);
                if (obj != null){
                    if (obj.getDesIte().equalsIgnoreCase("MENSUAL")){

                    }else{
                        int totalDias = 0;
                        // The count needs the year and both dates; otherwise the user is told to
                        // complete them, and the confirmation still opens and validates them
                        // again.
                        if (inicio.getText().toString().length()>0 && fecha_inicio.getText().toString().length()>0 && fecha_fin.getText().toString().length()>0){
                            if (obj.getDesIte().equalsIgnoreCase("DIARIO")){
                                try {
                                    Date fechaDt1 = f.parse(fecha_inicio.getText().toString());
                                    Date fechaDt2 = f.parse(fecha_fin.getText().toString());
                                    // 86400000 ms is one day, and integer division truncates.
                                    // Example: ends 7 days apart give 7; a gap of 6 days 23 hours
                                    // gives 6.
                                    totalDias = (int) ((fechaDt2.getTime()-fechaDt1.getTime())/86400000);

                                    CantidadParaNada = totalDias;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }else if(obj.getDesIte().equalsIgnoreCase("SEMANAL")){
                                try {
                                    Date fechaDt1 = f.parse(fecha_inicio.getText().toString());
                                    Date fechaDt2 = f.parse(fecha_fin.getText().toString());
                                    totalDias = (int) ((fechaDt2.getTime()-fechaDt1.getTime())/86400000);
                                    CantidadParaNada = totalDias;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }else if(obj.getDesIte().equalsIgnoreCase("TRIMESTRAL")){
                                try {
                                    Date fechaDt1 = f.parse(fecha_inicio.getText().toString());
                                    Date fechaDt2 = f.parse(fecha_fin.getText().toString());
                                    totalDias = (int) ((fechaDt2.getTime()-fechaDt1.getTime())/86400000);
                                    CantidadParaNada = totalDias;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }else if(obj.getDesIte().equalsIgnoreCase("ANUAL")){
                                try {
                                    Date fechaDt1 = f.parse(fecha_inicio.getText().toString());
                                    Date fechaDt2 = f.parse(fecha_fin.getText().toString());
                                    totalDias = (int) ((fechaDt2.getTime()-fechaDt1.getTime())/86400000);
                                    CantidadParaNada = totalDias;
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }

                        }else{
                            // confirmGenerateMetas repeats these checks with a specific message
                            // for each field.
                            BOUtil.alertView(context, "Advertencia", "Completar la radio y/o fecha.");
                        }
                    }
                    // A chosen period asks to generate the goals (posted to generarmetas).
                    confirmGenerateMetas(tipo_periodo, xTipMon, inicio, fecha_inicio, fecha_fin, enero, febrero, marzo, abril,
                            mayo, junio, julio, agosto, setiembre, octubre, noviembre, diciembre, view);
                }else{
                    BOUtil.alertView(context, "Advertencia", "No se logro obtener el seleccionado.");
                }
            }else{
                BOUtil.alertView(context, "Advertencia", "Seleccionar el tipo de periodo.");
            }

            final TextView message = new TextView(context);
            // The count only appears in this message; it is not part of the goals payload.
            final SpannableString s = new SpannableString("Generacion con Exito: "+CantidadParaNada + " registros");
            // Linkify makes any web address in the text clickable; LinkMovementMethod on the
            // TextView lets those links respond to taps.
            Linkify.addLinks(s, Linkify.WEB_URLS);
            message.setText(s);
            message.setMovementMethod(LinkMovementMethod.getInstance());

            android.app.AlertDialog dialog = new android.app.AlertDialog.Builder(this.context)
                    .setTitle("Información")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, null)
                    .setView(message)
                    .create();

            dialog.show();
            // the dialog has no own message text, so its message view may be absent
            TextView dialogMessage = (TextView) dialog.findViewById(android.R.id.message);
            if (dialogMessage != null) {
                dialogMessage.setMovementMethod(LinkMovementMethod.getInstance());
            }

        }));

        // Picks a sub-warehouse first, then opens the product search with its values and ORIGEN
        // "EDIANE". The host activity must pass the result of RESULT_CODE_EDIANE to
        // onActivityResult here.
        btnAddArt.setOnClickListener((view)->{
            // The callback receives null when the chooser is closed without a selection, and then
            // nothing opens.
            SeleccionarArtAneService.showNow(this.context, (oRptaSelArtAne) -> {
                if (oRptaSelArtAne != null){
                    BeanRptaSelArtAne oBeanRptaSelArt = (BeanRptaSelArtAne) oRptaSelArtAne;
                    Intent iTransApkDir = new Intent(this.context, BuscarProductoActivity.class);
                    iTransApkDir.putExtra("OPCION_PARAM1", "");
                    iTransApkDir.putExtra("OPCION_PARAM2", "");
                    iTransApkDir.putExtra("OPCION_PARAM3", oBeanRptaSelArt.getCodSubAlm());
                    iTransApkDir.putExtra("OPCION_XTIPALMAPK_VALOR", oBeanRptaSelArt.getxTipAlm());
                    iTransApkDir.putExtra("OPCION_XTIPALMAPK_PARAM1", oBeanRptaSelArt.getxCodSub());
                    // The chosen products are returned through the static map
                    // PedidosActivityDir.lstSelArticulos, which LeerArticulosSel reads.
                    iTransApkDir.putExtra("ORIGEN", "EDIANE");
                    ((Activity)this.context).startActivityForResult(iTransApkDir, BOUtil.RESULT_CODE_EDIANE);
                }
            });
        });
    }

	/**
	 * Asks for confirmation, then validates and posts the goals. Checks run in order: year,
	 * period, start date, end date, currency, and for Mensual the January amount. The payload
	 * carries Periodo as the period code, Mes fixed at "1" and Monto as an array of the twelve
	 * month strings.
	 */
	void confirmGenerateMetas(final Spinner tipo_periodo,final Spinner xTipMon, final EditText inicio,
			final EditText fecha_inicio, final EditText fecha_fin,
			final EditText enero, final EditText febrero,
			final EditText marzo, final EditText abril, final EditText mayo,
			final EditText junio, final EditText julio,
			final EditText agosto, final EditText setiembre,
			final EditText octubre, final EditText noviembre,
			final EditText diciembre, View arg0) {

		AlertDialog.Builder alertModal = new AlertDialog.Builder(this.context);
		alertModal.setTitle("Confirmar");
		alertModal.setMessage("¿Desea generar las metas ?");
		// The validation runs only after "Si", so a missing field is reported after the user
		// confirms.
		alertModal.setPositiveButton("Si", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

				// The confirmation closes first, so any validation alert shows on its own.
				dialog.dismiss();

				// Both spinners hold Maetabdet items, so the selected item gives the code and
				// description directly.
				Maetabdet mper = (Maetabdet) tipo_periodo.getSelectedItem();
                Maetabdet mxTipMon = (Maetabdet) xTipMon.getSelectedItem();

				if (BOUtil.null2blank(inicio).length() == 0) {
					BOUtil.alertView(context, "Validar",
							"Seleccionar AÑO INICIO");
					return;
				}

				// A period item always has a non-empty code, since array_v01 holds no placeholder.
				if (mper.getCodIte().length() == 0) {
					BOUtil.alertView(context, "Validar",
							"Seleccionar TIPO DE PERIODO");
					return;
				}
				if (BOUtil.null2blank(fecha_inicio).length() == 0) {
					BOUtil.alertView(context, "Validar",
							"Ingresar FECHA DE INICIO");
					return;
				}
				if (BOUtil.null2blank(fecha_fin).length() == 0) {
					BOUtil.alertView(context, "Validar", "Ingresar FECHA DE FIN");
					return;
				}

                // The currency placeholder has an empty code, which means nothing was chosen.
                if (mxTipMon.getCodIte().length() == 0) {
                    BOUtil.alertView(context, "Validar", "Seleccionar MONEDA");
                    return;
                }

				// For monthly goals only January must be filled; the other months can be empty
				// strings.
				if (mper.getDesIte().equalsIgnoreCase("MENSUAL")) {
					if (BOUtil.null2blank(enero).length() == 0) {
						BOUtil.alertView(context, "Validar", "Ingresar MONTO");
						return;
					}
				}

				JSONObject J = new JSONObject();
				try {

					// Index 0 is January and index 11 is December; empty months are sent as "".
					JSONArray jarray = new JSONArray();
					jarray.put(BOUtil.null2blank(enero));
					jarray.put(BOUtil.null2blank(febrero));
					jarray.put(BOUtil.null2blank(marzo));
					jarray.put(BOUtil.null2blank(abril));
					jarray.put(BOUtil.null2blank(mayo));
					jarray.put(BOUtil.null2blank(junio));
					jarray.put(BOUtil.null2blank(julio));
					jarray.put(BOUtil.null2blank(agosto));
					jarray.put(BOUtil.null2blank(setiembre));
					jarray.put(BOUtil.null2blank(octubre));
					jarray.put(BOUtil.null2blank(noviembre));
					jarray.put(BOUtil.null2blank(diciembre));

					J.put("CodAne", anexo.getCodAne());
					J.put("Periodo", mper.getCodIte());
					J.put("Año", BOUtil.null2blank(inicio));
					J.put("PerIni", BOUtil.null2blank(fecha_inicio));
					J.put("PerFin", BOUtil.null2blank(fecha_fin));
					// Mes is always "1", whatever the period.
					J.put("Mes", BOUtil.null2blank("1"));
					J.put("Monto", jarray);
					J.put("xTipMon", mxTipMon.getCodIte());
					J.put("FlkAct", "true");

					// PostWSMetas reloads lstMetas on success and redraws the list when its dialog
					// is confirmed.
					new PostWSMetas(context, J.toString()).execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		// "No" only closes the confirmation; nothing is sent.
		alertModal.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
		alertModal.show();
	}

	/**
	 * Builds page 5, the related vendor and responsible. The name fields cannot be edited; each
	 * search button opens a name search that fills the code and name.
	 */
	private void buildTab05() {
		l_codven = (LinearLayout) page5.findViewById(R.id.l_codven);
		l_codres = (LinearLayout) page5.findViewById(R.id.l_codres);
		lbl_tab5_codven = (TextView) page5.findViewById(R.id.lbl_tab5_codven);
		lbl_tab5_codres = (TextView) page5.findViewById(R.id.lbl_tab5_codres);
		tab5_codven = (EditText) page5.findViewById(R.id.tab5_codven);
		tab5_nomven = (EditText) page5.findViewById(R.id.tab5_nomven);
		tab5_codres = (EditText) page5.findViewById(R.id.tab5_codres);
		tab5_nomres = (EditText) page5.findViewById(R.id.tab5_nomres);
		tab5_btn_codres = (Button) page5.findViewById(R.id.tab5_btn_codres);
		tab5_btn_codven = (Button) page5.findViewById(R.id.tab5_btn_codven);

		// Non-focusable with TYPE_NULL, so names change only through a search result.
		tab5_nomven.setInputType(InputType.TYPE_NULL);
		tab5_nomven.setFocusableInTouchMode(false);
		tab5_nomven.setFocusable(false);

		tab5_nomres.setInputType(InputType.TYPE_NULL);
		tab5_nomres.setFocusableInTouchMode(false);
		tab5_nomres.setFocusable(false);

		// Both dialogs share _customAlertDialog and listAnexo, so only one search can be open at a
		// time.
		tab5_btn_codven.setOnClickListener(v -> _buscar_cod_ven());
		tab5_btn_codres.setOnClickListener(v -> _buscar_cod_res());
	}

	/**
	 * Opens the vendor search dialog. The search needs at least three characters and runs
	 * _fetchVendedorRest, which fills _listAnexo and the list; choosing a row copies its name and
	 * code to page 5 and closes the dialog.
	 */
	public void _buscar_cod_ven() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.context).setTitle(null);

		FrameLayout frameView = new FrameLayout(this.context);
		builder.setView(frameView);

		// Closing empties the shared result list so the next search starts clean.
		builder.setNegativeButton("Cerrar", (dialog, which) -> {
			_listAnexo.clear();
			dialog.cancel();
		});

		// Stored in a field so row selection, here or in the search task, can close it.
		_customAlertDialog = builder.create();
		LayoutInflater inflater = _customAlertDialog.getLayoutInflater();

		View dialoglayout = inflater.inflate(
				R.layout.layout_search_anexo, frameView);

		ImageButton btn_add = (ImageButton) dialoglayout
				.findViewById(R.id.btn_add);
		btn_add.setVisibility(View.GONE);

		ImageButton btn_search = (ImageButton) dialoglayout
				.findViewById(R.id.btn_search);

		final EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);

		listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);

		// Position indexes _listAnexo, the same list the search task gives to the adapter.
		listAnexo.setOnItemClickListener((parent, view, position, id) -> {
			Anexos a = _listAnexo.get(position);
			_listAnexo.clear();
			tab5_nomven.setText(a.getNomAne());
			tab5_codven.setText(a.getCodAne());
			_customAlertDialog.cancel();
		});


		btn_search.setOnClickListener(view -> {
			if (BOUtil.null2blank(nomAne.getText().toString()).length() > 0) {
				// Example: "ab" only shows a toast; "abc" searches with the pattern "%abc%".
				if (BOUtil.null2blank(nomAne.getText().toString()).length() >= 3) {
					new _fetchVendedorRest(context, nomAne.getText()
							.toString().trim()).execute();
				} else {
					Toast.makeText(context,
							"Ingresar minimo 3 carácteres.",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "Ingresar nombre a buscar.",
						Toast.LENGTH_SHORT).show();
			}
		});

		// Full screen width, and 98% of the height: a 2000-pixel tall screen gives 1960.
		final int xwidth = (1 * context.getResources()
				.getDisplayMetrics().widthPixels);
		final int xheight = (int) (0.98 * context.getResources()
				.getDisplayMetrics().heightPixels);

		// The size is set after show(), as for the other dialogs.
		_customAlertDialog.show();
		_customAlertDialog.getWindow().setLayout(xwidth, xheight);
	}

	/**
	 * Same as _buscar_cod_ven, but the search runs _fetchResponsable1Rest over the types "VEN;RES"
	 * and the chosen row fills the responsible fields.
	 */
	public void _buscar_cod_res() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				this.context).setTitle(null);

		FrameLayout frameView = new FrameLayout(this.context);
		builder.setView(frameView);

		builder.setNegativeButton("Cerrar", (dialog, which) -> {
			_listAnexo.clear();
			dialog.cancel();
		});

		_customAlertDialog = builder.create();
		LayoutInflater inflater = _customAlertDialog.getLayoutInflater();

		View dialoglayout = inflater.inflate(
				R.layout.layout_search_anexo, frameView);

		ImageButton btn_add = (ImageButton) dialoglayout
				.findViewById(R.id.btn_add);
		btn_add.setVisibility(View.GONE);

		ImageButton btn_search = (ImageButton) dialoglayout
				.findViewById(R.id.btn_search);

		final EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);

		listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);

		// The row fills the responsible code and name and closes the dialog.
		listAnexo.setOnItemClickListener((parent, view, position, id) -> {
			Anexos a = _listAnexo.get(position);
			_listAnexo.clear();
			tab5_nomres.setText(a.getNomAne());
			tab5_codres.setText(a.getCodAne());
			_customAlertDialog.cancel();
		});

		btn_search.setOnClickListener(view -> {
			if (BOUtil.null2blank(nomAne.getText().toString()).length() > 0) {
				if (BOUtil.null2blank(nomAne.getText().toString()).length() >= 3) {
					// The trimmed text is wrapped in % by the task, so it matches anywhere in the
					// name.
					new _fetchResponsable1Rest(context, nomAne.getText()
							.toString().trim()).execute();
				} else {
					Toast.makeText(context,
							"Ingresar minimo 3 carácteres.",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "Ingresar nombre a buscar.",
						Toast.LENGTH_SHORT).show();
			}
		});

		final int xwidth = (1 * context.getResources()
				.getDisplayMetrics().widthPixels);
		final int xheight = (int) (0.98 * context.getResources()
				.getDisplayMetrics().heightPixels);

		_customAlertDialog.show();
		_customAlertDialog.getWindow().setLayout(xwidth, xheight);

	}

	/**
	 * Public hook: the host activity must call it from its own onActivityResult, since this class
	 * is not an activity.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 10004: return from the article selection screen
		if (requestCode == BOUtil.RESULT_CODE_EDIANE) {
			// Other request codes, such as the camera or gallery, are not handled here.
			LeerArticulosSel();
		}
	}

	/**
	 * Moves the articles chosen in the product search into lstArtAne. New ones are added with
	 * TipOpe "S", ones removed earlier in this session are restored, and duplicates are listed in
	 * one message. The static selection map is cleared afterwards, and the list is redrawn.
	 */
	private void LeerArticulosSel() {
		String mensaje = "";
		// PedidosActivityDir.lstSelArticulos is static and shared with other screens; clearing it
		// below prevents the same selection being read twice.
		for (String key : PedidosActivityDir.lstSelArticulos.keySet()) {
			Articulos art_sel = PedidosActivityDir.lstSelArticulos.get(key);
			// 1 means new, 2 means an item marked "D" was restored to "S", 0 means already
			// present.
			int res = ValNoExis_ArtAne(art_sel);
			if (res == 1) {
				ArtAne ite = new ArtAne();
				ite.setCodAne(BOUtil.null2blank(anexo.getCodAne()));
				ite.setCodArt(art_sel.getCodArt());
				ite.setCodArt_Des(art_sel.getDesArt());
				ite.setxTipUniAne(art_sel.getxTipUni());
				ite.setCodSubAlm(art_sel.getCodSubAlm());
				ite.setTipOpe("S");
				lstArtAne.add(ite);
			} else if (res == 0) {
				// Every duplicate adds one line, so several duplicates are reported together.
				mensaje = mensaje + "No se puedo añadir el artículo ["
						+ art_sel.getCodArt() + " - " + art_sel.getDesArt()
						+ " ] porque ya está añadido. \n";
			}
		}

		PedidosActivityDir.lstSelArticulos.clear();
		if (BOUtil.null2blank(mensaje).length() > 0) {
			BOUtil.alertView(this.context, "Validación", mensaje);
		}

		// showArticulos rebuilds the container and sets a new adapter, so restored items appear
		// again.
		showArticulos();
	}

	/**
	 * Checks whether an article with the same CodArt and CodSubAlm, ignoring case, is already
	 * linked. It returns 1 when none is, 2 after turning a "D" match back to "S", and 0 for an
	 * active match. With several matches the last one decides.
	 */
	private int ValNoExis_ArtAne(Articulos newArt) {
		int res = 1;
		for (int x = 0; x < lstArtAne.size(); x++) {
			ArtAne item = lstArtAne.get(x);
			// Matching includes the sub-warehouse, so the same article from two sub-warehouses
			// counts as two items.
			if (BOUtil.null2blank(item.getCodArt()).equalsIgnoreCase(
					BOUtil.null2blank(newArt.getCodArt()))
					&& BOUtil.null2blank(item.getCodSubAlm()).equalsIgnoreCase(
							BOUtil.null2blank(newArt.getCodSubAlm()))) {

				// Restoring instead of adding keeps one entry per article, so the save sends "S"
				// for it rather than both "D" and "S".
				if (item.getTipOpe().equalsIgnoreCase("D")) {
					lstArtAne.get(x).setTipOpe("S");
					res = 2;
				} else {
					res = 0;
				}
			}
		}
		return res;
	}

	/**
	 * Clears lstContainer and adds one row per goal, then attaches a new adapter. Each row lists
	 * year, period, start, end, month, currency and amount.
	 */
	private void showMetas() {
		// The container is rebuilt from scratch, so rows always reflect lstMetas as it is now.
		lstContainer.clear();
		for (int ii = 0; ii < lstMetas.size(); ii++) {
			Metas obj = lstMetas.get(ii);
			BeanItemDocAgrupado item = new BeanItemDocAgrupado();

			// The template is inflated only to find its CheckBox, which is stored in the item
			// bean.
			LinearLayout template = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.table_row_item_meta, null, false);

			int mCount = template.getChildCount();
			for (int i = 0; i < mCount; ++i) {
				View mChild = template.getChildAt(i);
				if (mChild.getClass().getName().contains("CheckBox")) {
					CheckBox btb = (CheckBox) mChild;
					item.setCkbox(btb);
				}
			}

			ArrayList<String> filas = new ArrayList<String>();

			// The lines carry HTML bold tags that label each value.
			filas.add("<b>Año : </b>" + obj.getAño());
			filas.add("<b>Periodo: </b>" + obj.getPeriodo());
			filas.add("<b>Per. Ini: </b>" + obj.getPerIni());
			filas.add("<b>Per. Fin: </b>" + obj.getPerFin());
			filas.add("<b>Mes: </b>" + obj.getMes());
			filas.add("<b>Moneda: </b>" + obj.getxTipMon());
			filas.add("<b>Monto: </b>" + obj.getMonto());

			BeanDocAgrupado bCfg = new BeanDocAgrupado();
			bCfg.setFilas(filas);
			bCfg.setObjeto(obj);
			List<BeanItemDocAgrupado> lstck = new ArrayList<BeanItemDocAgrupado>();
			lstck.add(item);

			lstContainer.add(bCfg);
		}

		// The row callback is empty, so tapping a goal changes nothing.
		tabMetasAdapter adapter_modal = new tabMetasAdapter(context,
				lstContainer, (rowItem, estado) -> {
		});

		// A new adapter is set each time, so no notify is needed.
		lvTabDoc.setAdapter(adapter_modal);

	}

	/**
	 * Rebuilds the visible article rows and sets a new adapter. The row callback marks the tapped
	 * article as removed ("D"), rebuilds the rows and notifies; the removal is sent when the anexo
	 * is saved.
	 */
	private void showArticulos() {
		// Must run first: the adapter is created over lstContainer_ArtAne, which this fills.
		this.cargarContainerArtAne();

		adapter_modal_artane = new tabArtAneAdapter(context,
				lstContainer_ArtAne, (rowItem, estado) -> {
                    // The match uses CodAne and CodArt only, and stops at the first article that
                    // matches.
                    if (rowItem != null) {
                        ArtAne artane = (ArtAne) rowItem.getObjeto();

                        for (int x = 0; x < lstArtAne.size(); x++) {
                            ArtAne item = lstArtAne.get(x);
                            if (BOUtil.null2blank(artane.getCodAne())
                                    .equals(BOUtil.null2blank(item
                                            .getCodAne()))
                                    && BOUtil.null2blank(artane.getCodArt())
                                    .equals(BOUtil.null2blank(item
                                            .getCodArt()))) {
                                // "D" hides the article from the list and sends it as a removal on
                                // save; ValNoExis_ArtAne can restore it.
                                item.setTipOpe("D");
                                break;
                            }
                        }
                        // The adapter holds the same container list, so refilling it and notifying
                        // updates the view.
                        cargarContainerArtAne();
                        adapter_modal_artane.notifyDataSetChanged();
                    }
		});

		lvArtAne.setAdapter(adapter_modal_artane);

	}

	/**
	 * Fills lstContainer_ArtAne with one row per article not marked "D", showing code, description
	 * and unit type.
	 */
	private void cargarContainerArtAne() {
		lstContainer_ArtAne.clear();
		for (int ii = 0; ii < lstArtAne.size(); ii++) {
			ArtAne obj = lstArtAne.get(ii);
			// null2blank treats an article with no TipOpe as active.
			if (BOUtil.null2blank(obj.getTipOpe()).equals("D")) {
				continue;
			}

			BeanItemDocAgrupado item = new BeanItemDocAgrupado();

			LinearLayout template = (LinearLayout) LayoutInflater.from(context)
					.inflate(R.layout.table_row_item_meta, null, false);

			int mCount = template.getChildCount();
			for (int i = 0; i < mCount; ++i) {
				View mChild = template.getChildAt(i);
				if (mChild.getClass().getName().contains("CheckBox")) {
					CheckBox btb = (CheckBox) mChild;
					item.setCkbox(btb);
				}
			}

			ArrayList<String> filas = new ArrayList<String>();
			// Each line is wrapped in <p> and bold tags for the row's HTML text.
			filas.add("<p><b>Cod.Art : </b>" + BOUtil.null2blank(obj.getCodArt())
					+ "</p>");

			filas.add("<p><b>Descripción : </b>"
					+ BOUtil.null2blank(obj.getCodArt_Des()) + "</p>");

			filas.add("<p><b>Tip.Uni : </b>"
					+ BOUtil.null2blank(obj.getxTipUniAne()) + "</p>");

			BeanDocAgrupado bCfg = new BeanDocAgrupado();
			bCfg.setFilas(filas);
			bCfg.setObjeto(obj);
			List<BeanItemDocAgrupado> lstck = new ArrayList<BeanItemDocAgrupado>();
			lstck.add(item);

			lstContainer_ArtAne.add(bCfg);
		}
	}

	/**
	 * Shows a date picker preset to the date in cajita and, on Aceptar, writes the chosen date
	 * back as dd/MM/yyyy. Cerrar closes without changes.
	 */
	private void frmDateSelectField(final EditText cajita) {

		final AlertDialog.Builder _dialog = new AlertDialog.Builder(
				this.context);
		_dialog.setTitle(null);
		_dialog.setCancelable(true);

		LayoutInflater inflater2 = LayoutInflater.from(this.context);
		View alertLayout = inflater2.inflate(R.layout.layout_date, null);

		final DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);

		final TextView tv_titulo = (TextView) alertLayout
				.findViewById(R.id.titulo);

		final Button btnAceptar = (Button) alertLayout
				.findViewById(R.id.btnAceptar);

		final Button btnCerrar = (Button) alertLayout
				.findViewById(R.id.btnCerrar);

		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, 5);
		calendar.set(Calendar.MINUTE, 0);

		Calendar end = Calendar.getInstance();
		end.set(Calendar.HOUR_OF_DAY, 23);
		end.set(Calendar.MINUTE, 59);

		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",
				Locale.ENGLISH);
		Date d = new Date();

		// The field text is parsed first as dd/MM/yyyy; when that fails, BOUtil.getDateFromStr
		// tries again after BOUtil.quitarPuntoFecha.
		String _fecha = cajita.getText().toString();

		tv_titulo.setText("Seleccionar Fecha : ");

		try {
			d = sdf.parse(_fecha);
		} catch (ParseException e1) {
			d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha), null);
		}

		Calendar cal = new GregorianCalendar();
		cal.setTime(d);

		Calendar hora = new GregorianCalendar();
		hora.setTime(cal.getTime());
		hora.set(Calendar.SECOND, 0);

		// The picker's day, month and year are joined, parsed again and reformatted, so single
		// digits get leading zeros.
		btnAceptar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Date hora = new Date();
				hora.getSeconds();
				// DatePicker months are 0-based, hence the increment. Example: month 2, day 5
				// builds "5/3/<year>", which is written back as "05/03/<year>".
				int mes = dp.getMonth();
				mes++;

				String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear();

				// The joined text goes through BOUtil.devolverPuntoFecha before it is parsed as
				// dd/MM/yyyy.
				Date d = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f),
						"dd/MM/yyyy");

				Calendar cal = new GregorianCalendar();
				cal.setTime(d);

				String fecha = new SimpleDateFormat("dd/MM/yyyy")
						.format(cal.getTimeInMillis());
				cajita.setText(fecha);
				_alert_date_time.cancel();
			}
		});

		btnCerrar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				_alert_date_time.dismiss();
			}
		});

		// Calendar months are 0-based like the picker's, so no offset is needed here.
		dp.updateDate(cal.get(Calendar.YEAR) + 0,
				cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);

		_dialog.setView(alertLayout);

		// Kept in a field because the Aceptar and Cerrar listeners close it.
		_alert_date_time = _dialog.create();
		_alert_date_time.show();

	}

	/**
	 * Offers camera, gallery or close for a new logo. The camera path writes a full-size file and
	 * uses BOUtil.RESULT_CODE_CAMERA; the gallery uses request code 2. Both results go to the host
	 * activity.
	 */
	private void selectImageLogoEmp() {
		final CharSequence[] options = { "Camara", "Galeria", "Cerrar" };
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
		builder.setTitle("Seleccionar Imagen");
		builder.setItems(options, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				if (options[item].equals("Camara")) {
					// The camera path creates its output file first, so the photo is saved at
					// currentPhotoPath1.
					dispatchTakePictureIntent(BOUtil.RESULT_CODE_CAMERA);
				} else if (options[item].equals("Galeria")) {
					// ACTION_PICK over external image content lets the user choose an existing
					// picture.
					Intent intent = new Intent(Intent.ACTION_PICK,
							android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					((Activity) context).startActivityForResult(intent, 2);
				} else if (options[item].equals("Cerrar")) {
					dialog.dismiss();
				}
			}
		});
		builder.show();
	}

	/**
	 * Starts the camera with a file to write to, when a camera app exists. The file is made by
	 * createImageFile, exposed through the FileProvider authority and passed as EXTRA_OUTPUT, so
	 * the full image is written there rather than returned as a thumbnail.
	 */
	private void dispatchTakePictureIntent(int requestCode) {
		Intent takePictureIntent = new Intent(
				MediaStore.ACTION_IMAGE_CAPTURE);
		// resolveActivity returns null when no app handles image capture; then nothing happens.
		if (takePictureIntent.resolveActivity(this.context
				.getPackageManager()) != null) {
			// Create the File where the photo should go
			File photoFile = null;
			try {
				// An IOException leaves photoFile null, and the capture is not started.
				photoFile = createImageFile(requestCode);
			} catch (IOException ex) {
				// Error occurred while creating the File

			}
			// Continue only if the File was successfully created
			if (photoFile != null) {
				// The authority must match the provider declared in the app manifest, otherwise
				// getUriForFile throws IllegalArgumentException.
				Uri photoURI = FileProvider.getUriForFile(this.context,
						"com.dravoza.sidigeerp.fileprovider", photoFile);
				// The camera writes into the URI, and the host reads the image from
				// currentPhotoPath1.
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
				((Activity) this.context).startActivityForResult(
						takePictureIntent, requestCode);
			}
		}
	}
// Builds the annex form, toggles the visibility of its fields by document type,
// wires the listeners and loads the ubigeo lists.


    private File createImageFile(int idx) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The name carries a timestamp with seconds; createTempFile then adds random digits before
        // the suffix, so names do not collide.
        String imageFileName = "JPEG_" + timeStamp + "_";
        // getExternalFilesDir gives an app-specific pictures folder, which needs no storage
        // permission and is removed with the app.
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // The file is created empty and its path kept in currentPhotoPath1 and currentFileName1.
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );
        // PostActualizarLogoEmp deletes this file after a successful upload.
        currentPhotoPath1 = image.getAbsolutePath();
        currentFileName1 = image.getName();

        return image;
    }

    /**
     * Public entry for the host activity once it has the new logo bitmap. A null bitmap is
     * ignored; otherwise one attachment record with the Base64 image is posted by
     * PostActualizarLogoEmp, which updates the view on success.
     */
    public void actualizarLogoEmp(Bitmap bmp) throws JSONException {
        if (bmp != null) {
            JSONArray jsonTotal = new JSONArray();

            // The fixed values describe a photo attachment number 1 for this anexo code.
            JSONObject item = new JSONObject();
            item.put("DesArc", "Foto actualizada");
            item.put("DesFot", "FOTO");
            item.put("xTipFot", "FOT");
            item.put("xTipAdj", "02");
            item.put("NumFot", "1");
            item.put("CodAne", anexo.getCodAne());
            // The whole bitmap is encoded by BOUtil.getBase64String and travels inside the JSON.
            item.put("ArcBase64", BOUtil.getBase64String(bmp));

            jsonTotal.put(item);
           // The post runs in the background; the view changes only after the server accepts it.
           new PostActualizarLogoEmp(context, bmp, jsonTotal.toString()).execute();
        }
    }

    /**
     * Deletes the file at the given path if it exists; any exception is ignored.
     */
    private void borrarAdjuntos(String name) {
        try {
            File fdelete = new File(name);
            if (fdelete.exists()) {
                fdelete.delete();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Fills page 1 from the anexo: annex type options and selection, identity-type radio buttons,
     * title, document number, address, phone, email, name, and the four ubigeo levels. Annex types
     * come from the document configuration's CODANE field when present; without a configuration it
     * falls back to CLI and RES.
     */
    private void dibujarFormulario() {

        // The document code comes from the local parameter "=MTDU_CodDocAne" and is looked up
        // under company "E1".
        String codDocPri = MaetabdetDAO.getInstance(context).maeTabApk_CodIte("=MTDU_CodDocAne");

        // With a configuration but no CODANE field, itemsDet keeps only the placeholder.
        CfgDoc00 config = CfgDoc00DAO.getInstance(context).getCfgCodigo("E1", codDocPri);
        if (config != null) {
            itemsDet = new ArrayList<Maetabdet>();
            Maetabdet m0 = new Maetabdet();
            m0.setCodIte("");
            m0.setDesIte("--SELECCIONAR--");
            itemsDet.add(m0);
            ArrayList<Campos> lstCampo = DocDAO.getInstance(context).getCampos("E1", config.getCodDoc(), "CAB", "CODANE");
            if (lstCampo != null && lstCampo.size() > 0) {
                // The field value lists the allowed codes separated by commas.
                String cod = BOUtil.null2blank(lstCampo.get(0).getValor());
                String[] cods = cod.split(",");

                itemsDet = new ArrayList<Maetabdet>();
                Maetabdet m = new Maetabdet();
                m.setCodIte("");
                m.setDesIte("--SELECCIONAR--");
                itemsDet.add(m);
                // Known codes get readable labels and others show as typed. Example: "CLI,PRO,XYZ"
                // gives placeholder, CLIENTE, PROVEEDOR and XYZ.
                for (String s : cods) {
                    m = new Maetabdet();
                    m.setCodIte(s);

                    // Compared in upper case, so "cli" is labelled too; the stored code keeps its
                    // original case.
                    if(s.toUpperCase().equals("CLI")) {
                        m.setDesIte("CLIENTE");
                    } else if(s.toUpperCase().equals("PRO")) {
                        m.setDesIte("PROVEEDOR");
                    } else if(s.toUpperCase().equals("ASO")) {
                        m.setDesIte("ASOCIADO");
                    } else {
                        m.setDesIte(s);
                    }

                    itemsDet.add(m);
                }
            }
        } else {
            // Fallback list: placeholder, CLI and RES.
            itemsDet = new ArrayList<Maetabdet>();
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            itemsDet.add(m);
            m = new Maetabdet();
            m.setCodIte("CLI");
            m.setDesIte("CLIENTE");
            itemsDet.add(m);

            Maetabdet m1 = new Maetabdet();
            m1.setCodIte("RES");
            m1.setDesIte("RESPONSABLE");
            itemsDet.add(m1);
        }

        // Setting the adapter fires the selection listener attached earlier in cargarEventos,
        // which loads the classifier fields for the selected type.
        spnMaeTabAdapter adapter02 = new spnMaeTabAdapter(context, itemsDet);
        tipoAnexo.setAdapter(adapter02);


        // The loop has no break, so with duplicate codes the last match is selected.
        if (itemsDet.size() > 0) {
            for (int i = 0; i < itemsDet.size(); i++) {
                Maetabdet m = itemsDet.get(i);
                if (m.getCodIte().equals(anexo.getxTipAne())) {
                    tipoAnexo.setSelection(i);
                }
            }
        }

        // All four start unchecked, then the one matching xTipIde1 is checked.
        td_dni.setChecked(false);
        td_ruc.setChecked(false);
        td_rucn.setChecked(false);
        td_tid.setChecked(false);

        // RUC layout first; setFormTab01 switches it afterwards by identity type.
        showRUC();

        if (anexo != null) {
            if (BOUtil.null2blank(anexo.getxTipIde1()).equals("DNI")) {
                td_dni.setChecked(true);
            } else if (BOUtil.null2blank(anexo.getxTipIde1()).equals("RUC")) {
                td_ruc.setChecked(true);
            } else if (BOUtil.null2blank(anexo.getxTipIde1()).equals("RUCN")) {
                td_rucn.setChecked(true);
            } else if (BOUtil.null2blank(anexo.getxTipIde1()).equals("TID")) {
                td_tid.setChecked(true);
            }
        }

        // The identity-type text field gets xTipIde1, which is what actualizarAnexo validates.
        cargarxTipIde();
        // The code is kept in a hidden field; the title shows it to the user.
        codAne.setVisibility(View.GONE);

        String xUbigeo = "";
        if (anexo != null) {
            // A blank code means the anexo is new, and the title says so.
            codAne.setText(BOUtil.null2blank(anexo.getCodAne()));
            if (BOUtil.null2blank(anexo.getCodAne()).length() > 0) {
                title.setText(anexo.getCodAne() + " - " + BOUtil.null2blank(anexo.getNomAne()));
            } else {
                title.setText("Creando Anexo ...");
            }
            nroDoc.setText(BOUtil.null2blank(anexo.getIdeAne1()));
            direccion.setText(BOUtil.null2blank(anexo.getDirAne()));
            app_telefono.setText(BOUtil.null2blank(anexo.getTelAne()));
            app_email.setText(BOUtil.null2blank(anexo.getMailAne()));

            nomAne.setText(BOUtil.null2blank(anexo.getNomAne()));

            // Kept for the prefix split below.
            xUbigeo = BOUtil.null2blank(anexo.getxUbigeo());
        } else {
            title.setText("Creando Anexo ...");
        }

        // Ubigeo codes grow by two characters per level. The prefixes are stored for the cascade
        // loaders; ubip is computed but not stored.
        if (xUbigeo.length() > 5) {
            String ubip = xUbigeo.substring(0, xUbigeo.length() - 6);
            sdep = xUbigeo.substring(0, xUbigeo.length() - 4);
            sprov = xUbigeo.substring(0, xUbigeo.length() - 2);
            sdis = xUbigeo;
        }
        // The level of the stored code decides how many parent levels to look up.
        Ubigeo ubi = UbigeoDAO.getInstance(context).getUbigeoxCodigo(anexo.getxUbigeo());

        // An unknown code leaves all ubigeo fields empty.
        if (ubi != null) {
            switch (ubi.getNivel()) {
                case 1:
                    edt_pais.setText(ubi.getNombre());
                    edt_departamento.setText("");
                    edt_provincia.setText("");
                    edt_distrito.setText("");
                    edt_cod_pais.setText(ubi.getxUbigeo());
                    edt_cod_departamento.setText("");
                    edt_cod_provincia.setText("");
                    edt_cod_distrito.setText("");
                    break;
                // Level 2 is a department; its country is the code without the last two
                // characters.
                case 2:
                    // Each parent is read by dropping two characters per level. Example:
                    // department "AABB" has country "AA".
                    String sUbi3 = anexo.getxUbigeo().substring(0, xUbigeo.length() - 2);
                    Ubigeo ubi3 = UbigeoDAO.getInstance(context).getUbigeoxCodigo(sUbi3);
                    edt_pais.setText(ubi3.getNombre());
                    edt_departamento.setText(ubi.getNombre());
                    edt_provincia.setText("");
                    edt_distrito.setText("");
                    edt_cod_pais.setText(ubi3.getxUbigeo());
                    edt_cod_departamento.setText(ubi.getxUbigeo());
                    edt_cod_provincia.setText("");
                    edt_cod_distrito.setText("");

                    break;
                // For a province "AABBCC", the department is "AABB" and the country "AA".
                case 3: // PROVINCIA
                    String sUbi = anexo.getxUbigeo().substring(0, xUbigeo.length() - 2);
                    Ubigeo u2 = UbigeoDAO.getInstance(context).getUbigeoxCodigo(sUbi);
                    String su = anexo.getxUbigeo().substring(0, xUbigeo.length() - 4);
                    Ubigeo u1 = UbigeoDAO.getInstance(context).getUbigeoxCodigo(su);
                    edt_pais.setText(u1.getNombre());
                    edt_departamento.setText(u2.getNombre());
                    edt_provincia.setText(ubi.getNombre());
                    edt_distrito.setText("");
                    edt_cod_pais.setText(u1.getxUbigeo());
                    edt_cod_departamento.setText(u2.getxUbigeo());
                    edt_cod_provincia.setText(ubi.getxUbigeo());
                    edt_cod_distrito.setText("");
                    break;
                // For a district "AABBCCDD", the province is "AABBCC", the department "AABB" and
                // the country "AA".
                case 4:
                    String sUbi3N4 = anexo.getxUbigeo().substring(0, xUbigeo.length() - 2);
                    Ubigeo ubi3N4 = UbigeoDAO.getInstance(context).getUbigeoxCodigo(sUbi3N4);
                    String sUbi4N4 = anexo.getxUbigeo().substring(0, xUbigeo.length() - 4);
                    Ubigeo ubi4N4 = UbigeoDAO.getInstance(context).getUbigeoxCodigo(sUbi4N4);
                    // Dropping six characters leaves the two-character country code.
                    String su5N4 = anexo.getxUbigeo().substring(0, xUbigeo.length() - 6);
                    Ubigeo u5N4 = UbigeoDAO.getInstance(context).getUbigeoxCodigo(su5N4);
                    edt_pais.setText(u5N4.getNombre());
                    edt_departamento.setText(ubi4N4.getNombre());
                    edt_provincia.setText(ubi3N4.getNombre());
                    edt_distrito.setText(ubi.getNombre());
                    edt_cod_pais.setText(u5N4.getxUbigeo());
                    edt_cod_departamento.setText(ubi4N4.getxUbigeo());
                    edt_cod_provincia.setText(ubi3N4.getxUbigeo());
                    edt_cod_distrito.setText(ubi.getxUbigeo());
                    break;
            }
        }
    }

    /**
     * Sets up page 1 in order: default RUC layout, listeners, data, then the layout for the stored
     * identity type. cargarEventos runs before dibujarFormulario so that setting the annex type
     * spinner triggers the classifier load for that type.
     */
    private void setFormTab01() {
        // Ensures a known layout before any data is shown.
        showRUC();

        // Must precede dibujarFormulario, or the initial type selection would not reach the
        // listener.
        cargarEventos();
        // Fills the fields and spinners from the anexo.
        dibujarFormulario();
        // Only DNI fills the four name parts here; any unknown or blank type falls back to the RUC
        // layout.
        switch (BOUtil.null2blank(anexo.getxTipIde1()).toUpperCase()) {
            case "DNI":
                showDNI();
                app_nombre1.setText(BOUtil.null2blank(anexo.getNomTra1()));
                app_nombre2.setText(BOUtil.null2blank(anexo.getNomTra2()));
                app_parterno.setText(BOUtil.null2blank(anexo.getApellPat()));
                app_materno.setText(BOUtil.null2blank(anexo.getApellMat()));
                break;
            case "RUCN":
                showRUCN();
                break;
            case "TID":
                showTID();
                break;
            default:
                showRUC();
                break;
        }
    }

    /**
     * DNI layout: document number, surnames, first and second names and address are shown; company
     * name and alternate ID are hidden.
     */
    private void showDNI() {
        view_tid_ideane1.setVisibility(View.GONE);
        r_layout_tid_ideane1.setVisibility(View.GONE);

        view_nro_documento.setVisibility(View.VISIBLE);
        r_layout_nro_documento.setVisibility(View.VISIBLE);

        view_razon.setVisibility(View.GONE);
        r_layout_razon.setVisibility(View.GONE);

        view_apellido_paterno.setVisibility(View.VISIBLE);
        r_layout_apellido_paterno.setVisibility(View.VISIBLE);

        view_apellido_materno.setVisibility(View.VISIBLE);
        r_layout_apellido_materno.setVisibility(View.VISIBLE);

        view_nombre.setVisibility(View.VISIBLE);
        r_layout_nombre.setVisibility(View.VISIBLE);

        view_segundo_nombre.setVisibility(View.VISIBLE);
        r_layout_segundo_nombre.setVisibility(View.VISIBLE);

        view_direccion.setVisibility(View.VISIBLE);
        r_layout_direccion.setVisibility(View.VISIBLE);
        nroDoc.setHint("Nro DNI");
    }

    /**
     * RUC layout: document number, company name and address are shown; every person-name field and
     * the alternate ID are hidden.
     */
    private void showRUC() {
        view_tid_ideane1.setVisibility(View.GONE);
        r_layout_tid_ideane1.setVisibility(View.GONE);

        view_nro_documento.setVisibility(View.VISIBLE);
        r_layout_nro_documento.setVisibility(View.VISIBLE);

        view_razon.setVisibility(View.VISIBLE);
        r_layout_razon.setVisibility(View.VISIBLE);

        view_apellido_paterno.setVisibility(View.GONE);
        r_layout_apellido_paterno.setVisibility(View.GONE);

        view_apellido_materno.setVisibility(View.GONE);
        r_layout_apellido_materno.setVisibility(View.GONE);

        view_nombre.setVisibility(View.GONE);
        r_layout_nombre.setVisibility(View.GONE);

        view_segundo_nombre.setVisibility(View.GONE);
        r_layout_segundo_nombre.setVisibility(View.GONE);

        view_direccion.setVisibility(View.VISIBLE);
        r_layout_direccion.setVisibility(View.VISIBLE);

        nroDoc.setHint("Nro R.U.C");
    }

    /**
     * RUCN layout: company name and all person-name fields are shown together with the document
     * number and address.
     */
    private void showRUCN() {
        view_tid_ideane1.setVisibility(View.GONE);
        r_layout_tid_ideane1.setVisibility(View.GONE);

        view_nro_documento.setVisibility(View.VISIBLE);
        r_layout_nro_documento.setVisibility(View.VISIBLE);

        view_razon.setVisibility(View.VISIBLE);
        r_layout_razon.setVisibility(View.VISIBLE);

        view_apellido_paterno.setVisibility(View.VISIBLE);
        r_layout_apellido_paterno.setVisibility(View.VISIBLE);

        view_apellido_materno.setVisibility(View.VISIBLE);
        r_layout_apellido_materno.setVisibility(View.VISIBLE);

        view_nombre.setVisibility(View.VISIBLE);
        r_layout_nombre.setVisibility(View.VISIBLE);

        view_segundo_nombre.setVisibility(View.VISIBLE);
        r_layout_segundo_nombre.setVisibility(View.VISIBLE);

        view_direccion.setVisibility(View.VISIBLE);
        r_layout_direccion.setVisibility(View.VISIBLE);
        nroDoc.setHint("Nro R.U.C");
    }

    /**
     * TID layout: the alternate ID field replaces the document number, and only the first name and
     * address remain visible.
     */
    private void showTID() {
        view_tid_ideane1.setVisibility(View.VISIBLE);
        r_layout_tid_ideane1.setVisibility(View.VISIBLE);

        view_nro_documento.setVisibility(View.GONE);
        r_layout_nro_documento.setVisibility(View.GONE);

        view_razon.setVisibility(View.GONE);
        r_layout_razon.setVisibility(View.GONE);

        view_apellido_paterno.setVisibility(View.GONE);
        r_layout_apellido_paterno.setVisibility(View.GONE);

        view_apellido_materno.setVisibility(View.GONE);
        r_layout_apellido_materno.setVisibility(View.GONE);

        view_nombre.setVisibility(View.VISIBLE);
        r_layout_nombre.setVisibility(View.VISIBLE);

        view_segundo_nombre.setVisibility(View.GONE);
        r_layout_segundo_nombre.setVisibility(View.GONE);

        view_direccion.setVisibility(View.VISIBLE);
        r_layout_direccion.setVisibility(View.VISIBLE);
        nroDoc.setHint("Nro R.U.C");
    }

    /**
     * Wires page 1: save posts the anexo, cancel closes and reports, and changing the annex type
     * reloads the classifier, phone and payment-condition rows for that type.
     */
    private void cargarEventos() {

        tipoDocumento.setOnCheckedChangeListener(
                new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                    }
                }
        );

        // A JSONException from building the payload shows a generic error; validation failures
        // show their own alerts inside actualizarAnexo.
        enviar.setOnClickListener((v) -> {
            try {
                actualizarAnexo();
            } catch (JSONException e) {

                BOUtil.alertView(context, "Error", "Ocurrio un error al actualizar el anexo.");
            }
        });

        // Replaces the listener set in setView with the same behaviour.
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
                CloseEvent.cerrar(jsonAnexo);
            }
        });

        // Fires when the adapter is set and on each later change, so the dynamic rows always match
        // the selected type.
        tipoAnexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Maetabdet spnTipoAnexo = (Maetabdet) tipoAnexo.getSelectedItem();
                // selClasificador true makes the new spinners preselect the anexo's stored values.
                buscarDataOnline buscarDataOnline = new buscarDataOnline(context, spnTipoAnexo.getCodIte(), true);
                buscarDataOnline.execute();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Rebuilds the department list from the ubigeo entries under sUbigeo at the given level, and
     * resets the province and district lists to the placeholder alone.
     */
    private void cargarDepartamentos(String sUbigeo, String nivel) {
        dat_depart = new ArrayList<Maetabdet>();
        dat_prov = new ArrayList<Maetabdet>();
        dat_dist = new ArrayList<Maetabdet>();

        // The DAO returns entries of the given level below the given parent code.
        List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo, nivel);

        // One placeholder object is shared as the first entry of all three lists.
        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_depart.add(m);
        dat_prov.add(m);
        dat_dist.add(m);

        int k = 0;
        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1("" + ubi.getNivel());

            dat_depart.add(m);
            if (sdep.length() > 0) {
                if (m.getCodIte().equals(sdep)) {
                    k = i + 1;
                }
            }
        }
    }

    /**
     * Rebuilds the province list under a department, and resets districts to the placeholder
     * alone.
     */
    private void cargarProvincias(String sUbigeo, String nivel) {
        dat_prov = new ArrayList<Maetabdet>();
        dat_dist = new ArrayList<Maetabdet>();
        List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo, nivel);
        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_prov.add(m);
        dat_dist.add(m);

        int k = 0;
        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1("" + ubi.getNivel());

            dat_prov.add(m);
            if (sprov.length() > 0) {
                if (m.getCodIte().equals(sprov)) {
                    k = i + 1;
                }
            }
        }
    }

    /**
     * Rebuilds the district list under a province.
     */
    private void cargarDistritos(String sUbigeo, String nivel) {
        dat_dist = new ArrayList<Maetabdet>();
        List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo, nivel);
        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_dist.add(m);

        int k = 0;
        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1("" + ubi.getNivel());

            dat_dist.add(m);
            if (sdis.length() > 0) {
                if (m.getCodIte().equals(sdis)) {
                    k = i + 1;
                }
            }
        }
    }

    /**
     * Validates page 1 and the other pages, then posts the anexo. Requires a type, a document
     * number in the right format for the identity type and a name. It adds the credit line,
     * dynamic classifier, payment and phone rows, and pending article changes. The payload is
     * stored in jsonAnexo before the post.
     */
    private void actualizarAnexo() throws JSONException {
        Maetabdet spnTipoAnexo = (Maetabdet) tipoAnexo.getSelectedItem();

        // The ubigeo comes from the anexo, where buscar_ubigeo writes it, not from the ubigeo text
        // fields.
        String ubigeo = anexo.getxUbigeo();

        // Coordinates stay 0.0 when GPS is unavailable or fails; a failure only shows a toast.
        double latitude = 0.0;
        double longitude = 0.0;
        try {
            GPSTracker gps = new GPSTracker(context);
            if (gps.canGetLocation()) {
                if (gps.getLocation() != null) {
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(context, "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // Set to false by some checks below; for TID a blank ID stops the save only at the final
        // check.
        boolean enviar = true;
        JSONObject jstotal = new JSONObject();

        // The identity type is the text of edt_xtipane, set from the anexo or from the
        // identity-type list.
        String xTipIde = edt_xtipane.getText().toString().trim();

        // The placeholder gives an empty code, which fails the check below.
        String xTipAne = BOUtil.null2blank(spnTipoAnexo.getCodIte());
        String NomAne = BOUtil.null2blank(nomAne.getText().toString());
        String IdeAne1 = BOUtil.null2blank(nroDoc.getText().toString());
        String DirAne = BOUtil.null2blank(direccion.getText().toString());
        String TELANE = BOUtil.null2blank(app_telefono.getText().toString());
        String MAILANE = BOUtil.null2blank(app_email.getText().toString());

        // Codes typed or chosen on page 5; blank when none.
        String codRes = BOUtil.null2blank(tab5_codres);
        String codVen = BOUtil.null2blank(tab5_codven);

        // Each check shows its own message and stops before anything is sent.
        if (xTipAne.length() == 0) {
            BOUtil.alertView(context, "Error", "Seleccionar 'Tipo de Anexo'");
            return;
        }
        if (IdeAne1.length() == 0) {
            BOUtil.alertView(context, "Error", "Ingresar 'Numero de documento'");
            return;
        }
        // A DNI must have exactly 8 characters that parse as a number. Example: "12345678" passes,
        // "1234567A" fails.
        if (xTipIde.toUpperCase().equals("DNI")) {
            if (IdeAne1.length() != 8) {
                BOUtil.alertView(context, "Error", "El campo 'DNI' debe tener 8 digitos");
                return;
            }
            // parseDouble only tests that the text is numeric; the number itself is not used.
            try {
                Double.parseDouble(IdeAne1);
            } catch (NumberFormatException ex) {
                BOUtil.alertView(context, "Error", "El campo 'DNI' debe tener 8 digitos");
                return;
            }
            if (!enviar) {
                return;
            }
        } else if (xTipIde.toUpperCase().equals("RUC") || (xTipIde.toUpperCase().equals("RUCN"))) {
            // RUC and RUCN need exactly 11 characters that parse as a number.
            if (IdeAne1.length() < 11 || IdeAne1.length() > 11) {
                BOUtil.alertView(context, "Error", "El campo 'RUC' debe tener 11 digitos");
                enviar = false;
            }
            try {
                Double.parseDouble(IdeAne1);
            } catch (NumberFormatException ex) {
                BOUtil.alertView(context, "Error", "El campo 'DNI' debe tener 11 digitos");
                enviar = false;
            }
            if (!enviar) {
                return;
            }
        } else if (xTipIde.toUpperCase().equals("TID")) {
            // TID takes its number from the alternate ID field instead of the document number.
            IdeAne1 = BOUtil.null2blank(idAnexo1.getText().toString());
            if (IdeAne1.length() == 0) {
                BOUtil.alertView(context, "Error", "Ingresar 'ID Anexo'");
                enviar = false;
            }
        }

        // For every type except RUC, the name is built from the four person fields in the order
        // paternal surname, maternal surname, first name, second name. Example: "PEREZ", "",
        // "ANA", "" gives "PEREZ  ANA ".
        if (!xTipIde.toUpperCase().equals("RUC")) {
            NomAne = BOUtil.null2blank(app_parterno) + " " + BOUtil.null2blank(app_materno) +
                    " " + BOUtil.null2blank(app_nombre1) + " " + BOUtil.null2blank(app_nombre2);
            jstotal.put("ApellPat", BOUtil.null2blank(app_parterno));
            jstotal.put("ApellMat", BOUtil.null2blank(app_materno));
            jstotal.put("NomTra1", BOUtil.null2blank(app_nombre1));
            jstotal.put("NomTra2", BOUtil.null2blank(app_nombre2));
        }

        // The check applies to the final name, typed or composed.
        if (NomAne.length() == 0) {
            BOUtil.alertView(context, "Error", "Seleccionar 'Razon / Nombre'");
            return;
        }

        if (enviar) {

            // Company "E1" and group "G1" are fixed, and the identity type is sent under two keys.
            jstotal.put("FLKACT", "true");
            jstotal.put("CodEmp", "E1");
            jstotal.put("CodGru", "G1");
            jstotal.put("xTipAne", xTipAne);
            jstotal.put("xTipIde", xTipIde);
            jstotal.put("xTipIde1", xTipIde);

            // Without CodAne the server creates the anexo; PostActualizarAnexoWS also switches to
            // the creation endpoint in that case.
            if (BOUtil.null2blank(anexo.getCodAne()).length() > 0)
                jstotal.put("CodAne", anexo.getCodAne());
            jstotal.put("NomAne", NomAne);
            jstotal.put("CodRes", codRes);
            jstotal.put("CodVen", codVen);

            jstotal.put("IdeAne1", IdeAne1);
            jstotal.put("DirAne", DirAne);
            // Sent as stored in the anexo, possibly null when never set.
            jstotal.put("XUBIGEO", ubigeo);
            jstotal.put("MAILANE", MAILANE);
            jstotal.put("TELANE", TELANE);
            jstotal.put("latitud", latitude);
            jstotal.put("longitud", longitude);

            // Contacts are not sent here; they are saved one by one through the contact form.
            JSONArray fil1 = new JSONArray();
            jstotal.put("lstContacto", fil1);

            /** Cuenta Corriente **/

            JSONArray clipro = new JSONArray();
            // jO is the cuenta corriente object. clipro only records whether it was filled, so it
            // is always non-empty below.
            JSONObject jO = new JSONObject();

            // With credit enabled a currency is required; the dates and amount are sent as typed,
            // the amount read as a double.
            if (chkCreAut.isChecked()) {
                Maetabdet mxTipMon = (Maetabdet) xTipMon_Cli.getSelectedItem();
                if (mxTipMon.getCodIte().length() == 0) {
                    BOUtil.alertView(context, "Validar", "Seleccionar un tipo de moneda para la Línea de Credito.");
                    return;
                }

                jO.put("CreAut", true);
                jO.put("FecAut", BOUtil.null2blank(fecAut));
                jO.put("FecCad", BOUtil.null2blank(fecCad));
                jO.put("xTipMon", mxTipMon.getCodIte());
                jO.put("CreMon", BOUtil.null2Double(creMon));

                clipro.put(jO);
            } else {
                // Without credit only CreAut false is sent, plus any payment conditions added
                // below.
                jO.put("CreAut", false);
                clipro.put(jO);
            }

            // Spinner rows add their code when one is chosen: XTIPPAG fields go into the cuenta
            // corriente object, other fields to the top level. Text rows such as phones add their
            // text when not blank. Unset rows add nothing.
            for (BeanCampos cmp : lstFilters) {
                if (cmp.getSpn() != null) {
                    Maetabdet mtabOpc = (Maetabdet) cmp.getSpn().getSelectedItem();
                    if (BOUtil.null2blank(mtabOpc.getCodIte()).length() > 0) {
                        // Payment conditions belong to the cuenta corriente record, hence the
                        // separate object.
                        if (cmp.getCampo().getCampo().startsWith("XTIPPAG")) {
                            jO.put(cmp.getCampo().getCampo(), mtabOpc.getCodIte());
                            clipro.put(jO);
                        } else {
                            jstotal.put(cmp.getCampo().getCampo(), mtabOpc.getCodIte());
                        }
                    }
                } else {
                    // Phone rows have no spinner, so their values come from the EditText.
                    if (cmp.getEdt() != null) {
                        if (BOUtil.null2blank(cmp.getEdt()).length() > 0) {
                            jstotal.put(cmp.getCampo().getCampo(), BOUtil.null2blank(cmp.getEdt()));
                        }
                    }
                }
            }

            // clipro always holds jO by now, so cuentaCorriente is always sent.
            if (clipro.length() > 0) {
                jstotal.put("cuentaCorriente", jO);
            }

            JSONArray lstArtDet = new JSONArray();

            // Only articles with a pending operation are sent: "S" to link, "D" to unlink.
            for (ArtAne art : lstArtAne) {
                if (BOUtil.null2blank(art.getTipOpe()).length() > 0) {
                    JSONObject jsArtDet = new JSONObject();
                    jsArtDet.put("CodAne", anexo.getCodAne());
                    jsArtDet.put("CodArt", art.getCodArt());
                    jsArtDet.put("xTipUniAne", art.getxTipUniAne());
                    jsArtDet.put("CodSubAlm", art.getCodSubAlm());
                    // The operation travels in Tag03.
                    jsArtDet.put("Tag03", art.getTipOpe());
                    jsArtDet.put("FlkAct", true);
                    lstArtDet.put(jsArtDet);
                }
            }
            if (lstArtDet.length() > 0) {
                jstotal.put("lstArtAne", lstArtDet);
            }

            // Stored before the post, so CloseEvent reports this payload even if the server
            // rejects it.
            jsonAnexo = jstotal;
            // The task chooses creation or update by whether the anexo has a code.
            new PostActualizarAnexoWS(context, jstotal).execute();
        }
    }

    /**
     * Opens a filterable list of identity types. Choosing one writes its code into edt_xtipane and
     * switches page 1 to the matching layout.
     */
    private void buscar_xtipAne() {

        AlertDialog.Builder alert = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        alert.setView(frameView);

        alert.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());

        alertDialogBsq_xtipide = alert.create();

        LayoutInflater inflater = alertDialogBsq_xtipide.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_xtipide, frameView);

        // Search, refresh and add are hidden; the list is filtered as the user types.
        ImageButton btnSearch = dialoglayout.findViewById(R.id.btn_search);
        btnSearch.setVisibility(View.GONE);

        ImageButton btn_update = dialoglayout.findViewById(R.id.btn_update);
        btn_update.setVisibility(View.GONE);

        ImageButton btnAgregarxSubArtDet = dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.GONE);

        TextView viewRazon = dialoglayout.findViewById(R.id.view_razon);
        viewRazon.setText("Nombre : ");

        TextView titulo = dialoglayout.findViewById(R.id.titulo);
        titulo.setText("LISTA");

        EditText s_nomAne = dialoglayout.findViewById(R.id.nomAne);
        // Typing filters the adapter created at the end of this method.
        s_nomAne.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The filter works on the adapter created after show(), which is in place before
                // the user can type.
                adapter_xtipide.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        list_xtipide = dialoglayout.findViewById(R.id.listData);
        // The item comes from the adapter, so positions refer to the filtered list, not
        // lstItemxTipIde.
        list_xtipide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Maetabdet obj = (Maetabdet) adapter_xtipide.getItem(i);
                edt_xtipane.setText(obj.getCodIte());

                // In this list RUCN switches to the DNI layout and any other unknown code to RUC.
                switch (obj.getCodIte().toUpperCase()) {
                    case "DNI":
                        showDNI();
                        break;
                    case "RUCN":
                        showDNI();
                        break;
                    case "TID":
                        showTID();
                        break;
                    default:
                        showRUC();
                        break;
                }
                alertDialogBsq_xtipide.cancel();
            }
        });
        // Full width and 98% of the screen height.
        int xwidth = context.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.98);

        alertDialogBsq_xtipide.show();
        alertDialogBsq_xtipide.getWindow().setLayout(xwidth, xheight);

        // Built over lstItemxTipIde, loaded once in doInBackground.
        adapter_xtipide = new MaetabFilterAdapter(context, lstItemxTipIde);
        list_xtipide.setAdapter(adapter_xtipide);
    }

    /**
     * Copies the stored identity type into the text field that actualizarAnexo validates.
     */
    private void cargarxTipIde() {
        if (anexo != null) {
            edt_xtipane.setText(anexo.getxTipIde1());
        }
    }

    // Loads the first selected local, if any
    private void getWSLocal(ImageButton btn) {
        BeanLocales selected = null;
        for (BeanLocales b : lstDocs) {
            if (b.isSel()) {
                selected = b;
                break;
            }
        }
        // With no selection nothing happens.
        if (selected != null) {
            // The task fetches every locale of the anexo and opens the edit form for the one with
            // this NumLoc.
            new getWSLocal(context, selected.getNumLoc(), btn).execute();
        }
    }

    /**
     * Returns {latitude, longitude}, both 0.0 when GPS cannot give a location or throws.
     */
    private double[] getCoordinates() {
        double latitude = 0.0;
        double longitude = 0.0;
        try {
            // Uses DBOpenHelper's context rather than the dialog's.
            GPSTracker gps = new GPSTracker(DBOpenHelper.getContext());
            if (gps.canGetLocation()) {
                if (gps.getLocation() != null) {
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            }
        } catch (Exception ex) {
        }

        // LocalesPageAdapter stores this array in ubicacion, which showGeoLoc and onMapReady then
        // use.
        double[] coordinates = {latitude, longitude};
        return coordinates;
    }

    /**
     * Opens the contact form, empty for a new contact or filled from beanC. The lookup button
     * fills name and address from a RUC or DNI query. Saving builds one contact JSON, wraps it in
     * an array and posts it, to create or update depending on beanC.
     */
    private void showFrmContact(BeanContactos beanC) {

        AlertDialog.Builder alert = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        alert.setView(frameView);

        alertDialogFrmContactos = alert.create();

        LayoutInflater inflater = alertDialogFrmContactos.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_locales_contacto, frameView);

        Spinner tracon = dialoglayout.findViewById(R.id.tracon);
        Spinner tipdoc = dialoglayout.findViewById(R.id.tipdoc);
        TextView titulo = dialoglayout.findViewById(R.id.titulo);
        Button cancelar = dialoglayout.findViewById(R.id.cancelar);
        Button enviar = dialoglayout.findViewById(R.id.enviar);

        // Kept in fields because FetchRucRest and FetchAnexoDniRest write the lookup results into
        // them.
        nomcon = dialoglayout.findViewById(R.id.nomcon);
        final EditText _dnicon = dialoglayout.findViewById(R.id.dnicon);
        dircon = dialoglayout.findViewById(R.id.dircon);

        Button btnDnicontacto = dialoglayout.findViewById(R.id.btnDnicontacto);
        // The lookup depends on the selected document type, not on the number's length alone.
        btnDnicontacto.setOnClickListener(view -> {
            Maetabdet sxTipAne = (Maetabdet) tipdoc.getSelectedItem();

            if (sxTipAne != null) {
                // contains("RUC") matches RUC and RUCN; the RUC lookup only needs a non-blank
                // number.
                if (sxTipAne.getCodIte().contains("RUC")) {
                    if (BOUtil.null2blank(_dnicon.getText().toString()).length() > 0) {
                        new FetchRucRest(context, BOUtil.null2blank(_dnicon.getText().toString())).execute();
                    } else {
                        BOUtil.alertView(context, "Advertencia", "Debe ingresar número de documento.");
                    }
                } else if (sxTipAne.getCodIte().contains("DNI")) {
                    // A DNI lookup needs exactly 8 characters.
                    if (BOUtil.null2blank(_dnicon.getText().toString()).length() == 8) {
                        new FetchAnexoDniRest(context, BOUtil.null2blank(_dnicon.getText().toString())).execute();
                    } else {
                        BOUtil.alertView(context, "Advertencia", "Debe ingresar número de documento con 8 digitos.");
                    }
                } else {
                    BOUtil.alertView(context, "Advertencia", "Solo se permite RUC / DNI.");
                }
            } else {
                BOUtil.alertView(context, "Advertencia", "Seleccionar tipo de contacto.");
            }
        });

        // Prefills the fields and shows the contact's number as the title.
        if (beanC != null) {
            nomcon.setText(beanC.getNomCon());
            _dnicon.setText(beanC.getDniCon());
            dircon.setText(beanC.getDirCon());
            titulo.setText(beanC.getNum());
        }

        // Shared placeholder at index 0 of both spinners.
        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        ArrayList<Maetabdet> dat_tracon = new ArrayList<>();
        ArrayList<Maetabdet> dat_tipdoc = new ArrayList<>();

        dat_tracon.add(m);
        dat_tipdoc.add(m);

        // -1 means no stored value matched, and the spinner stays on the placeholder.
        int iSelTraCon = -1, iSelxTipIde = -1;
        int contador = 0;

        for (Maetabdet d : lstItemxTraCon) {
            dat_tracon.add(d);
            if (beanC != null) {
                // Index is the list position plus one for the placeholder. Example: a match on the
                // third treatment (contador 2) selects index 3.
                if (beanC.getTraCon().equalsIgnoreCase(d.getCodIte())) {
                    iSelTraCon = contador + 1;
                }
            }
            contador++;
        }

        // The counter restarts for the second list.
        contador = 0;

        for (Maetabdet d : lstItemxTipIde) {
            dat_tipdoc.add(d);
            if (beanC != null) {
                if (beanC.getxTipRel().equalsIgnoreCase(d.getCodIte())) {
                    iSelxTipIde = contador + 1;
                }
            }
            contador++;
        }

        // A final copy so the save listener can read the DNI field.
        final EditText dnicon = _dnicon;
        spnMaeTabAdapter adapter02 = new spnMaeTabAdapter(context, dat_tracon);
        tracon.setAdapter(adapter02);

        spnMaeTabAdapter adapter03 = new spnMaeTabAdapter(context, dat_tipdoc);
        tipdoc.setAdapter(adapter03);

        // Selections are applied after the adapters are set; selecting before would have no items
        // to select.
        if (iSelTraCon > -1) {
            tracon.setSelection(iSelTraCon);
        }

        if (iSelxTipIde > -1) {
            tipdoc.setSelection(iSelxTipIde);
        }

        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogFrmContactos.cancel();
            }
        });

        // New contacts get NumCon equal to the current count plus one; edits keep their NumCon.
        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Maetabdet mTracon = (Maetabdet) tracon.getSelectedItem();
                Maetabdet mTipdoc = (Maetabdet) tipdoc.getSelectedItem();

                JSONObject json = new JSONObject();
                try {
                    if (beanC == null) {
                        // Example: with 3 contacts loaded the new contact is number 4.
                        json.put("NumCon", lstBeanContactos.size() + 1);
                    } else {
                        json.put("NumCon", beanC.getNumCon());
                    }

                    json.put("CodAne", anexo.getCodAne());
                    json.put("NomCon", BOUtil.null2blank(nomcon));
                    json.put("DirCon", BOUtil.null2blank(dircon));
                    json.put("DniCon", BOUtil.null2blank(dnicon));
                    json.put("Tracon", BOUtil.null2blank(mTracon.getCodIte()));
                    json.put("XTIPIDE1", BOUtil.null2blank(mTipdoc.getCodIte()));
                    json.put("FlkAct", "true");
                    // xCodAne carries the anexo's type, not its code.
                    json.put("xCodAne", anexo.getxTipAne());

                    /** Organizando en JSONArray para la consulta **/
                    JSONArray arr = new JSONArray();
                    arr.put(json);

                    // The task reports success by the server's Estado, then closes the form and
                    // reloads the list.
                    new PostCrearLocalWS(context, arr.toString(), beanC).execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        alertDialogFrmContactos.show();
    }

    /* FIN VARIABLES PARA PESTAÑA 5*/

    /**
     * * Gestión de Mapa Coordenadas
     **/

    private void showGeoLoc(String sLat, String sLong) {

        // Each coordinate is parsed on its own; text that is not a number leaves that entry of
        // ubicacion unchanged. ubicacion must already exist, which LocalesPageAdapter ensures.
        try {
            // new Double(String) parses like Double.parseDouble, for example "-12.05" gives
            // -12.05.
            ubicacion[0] = new Double(sLat).doubleValue();
        } catch (Exception ex) {
        }

        try {
            ubicacion[1] = new Double(sLong).doubleValue();
        } catch (Exception ex) {
        }

        // The dialog shows the coordinates, a button to open an external map, and an embedded map.
        AlertDialog.Builder alert = new AlertDialog.Builder(context).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        alert.setView(frameView);

        alert.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());

        alertDialogCoordenadas = alert.create();

        LayoutInflater inflater = alertDialogCoordenadas.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_locales_geoloc, frameView);

        latitud = dialoglayout.findViewById(R.id.latitud);
        longitud = dialoglayout.findViewById(R.id.longitud);

        btnVerMaps = dialoglayout.findViewById(R.id.btnVerMaps);
        btnVerMaps.setOnClickListener(v -> showMap());

        // The labels show the raw text even when parsing failed.
        latitud.setText("" + sLat);
        longitud.setText("" + sLong);

        // A MapView embedded this way needs its lifecycle calls; onCreate(null) starts it without
        // saved state.
        mapView = dialoglayout.findViewById(R.id.map);
        // Without onCreate the map view stays blank.
        mapView.onCreate(null);
        // onMapReady of this class places the marker once the map is ready.
        mapView.getMapAsync(this);

        alertDialogCoordenadas.show();

    }

    /**
     * Opens the coordinates in the Google Maps app through a geo: URI built from the two labels,
     * for example "geo:-12.05,-77.04".
     */
    private void showMap() {

        // The labels hold whatever showGeoLoc received, including text that did not parse.
        String uri = "geo:" + BOUtil.null2blank(latitud) + "," + BOUtil.null2blank(longitud);

        Uri gmmIntentUri = Uri.parse(uri);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // With the package set, only that app may handle the intent; startActivity throws
        // ActivityNotFoundException when it is not installed.
        mapIntent.setPackage("com.google.android.apps.maps");
        ((Activity) context).startActivity(mapIntent);
    }


    /**
     * Reloads the Locales page list without replacing the list object the adapter holds.
     */
    private class PostActualizarTabLocalWS extends AsyncTask<Void, Void, Void> {
        private Context context;
        private ProgressDialog dialog;
        /**
         * The list currently held by adapterTabLocales, kept aside during the reload.
         */
        private List<BeanLocales> mostrados;
        private boolean isSent = false;
        private String rpta = "";

        PostActualizarTabLocalWS(Context context) {
            this.context = context;
            dialog = new ProgressDialog(this.context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
            // cargarTabLocales clears and fills the field's list, so a fresh list is put there
            // first and the displayed one is not changed from the worker thread.
            mostrados = lstTabLocales;
            lstTabLocales = new ArrayList<BeanLocales>();
        }

        /**
         * A JSONException leaves the fresh list partly filled or empty, and that is what gets
         * shown.
         */
        protected Void doInBackground(Void... params) {
            try {
                cargarTabLocales();
            } catch (JSONException e) {
            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            // The loaded rows are copied into the list the adapter already holds, so notifying the
            // existing adapter is enough; no new adapter is created.
            mostrados.clear();
            mostrados.addAll(lstTabLocales);
            lstTabLocales = mostrados;
            adapterTabLocales.notifyDataSetChanged();
        }
    }

    /**
     * Loads the locales for the modal opened from page 1 and binds a new adapter to listLocales.
     * Outside group mode it uses the LOCALES configuration: option code in DesAux1 and the filter
     * parameter name in Param1. In group mode it uses the global tabdoc URL.
     */
    private class WSLocalesTask extends AsyncTask<Void, Void, Void> {
        boolean isjson;
        private Context mContext;
        private ProgressDialog dialog;

        private String jsonStr;

        public WSLocalesTask(Context context) {
            this.mContext = context;
            this.dialog = new ProgressDialog(context);
            this.dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * A missing configuration stores an error JSON in jsonStr; processData then fails to find
         * "tabdoc", and onPostExecute shows its Estado and Mensaje.
         */
        private void readService() {
            String sCodOpc = "";
            String Url = "";
            HttpClient client = null;
            // Example of the built URL: a Param1 of "FiltroA0" gives "<reports
            // url>?FiltroA0=<code>".
            if (!isGrupoDravoza) {
                Maetabdet mConfig = MaetabdetDAO.getInstance(mContext).getCfgGlobal("LOCALES");
                if (mConfig == null) {
                    jsonStr = BOUtil.getError("Error", "No se encontro la configuracion para [LOCALES]");
                    return;
                }
                sCodOpc = mConfig.getDesAux1();
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                client = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                Url = Sesion.getInstance(mContext).getServerReportesRest() + "?" + mConfig.getParam1() + "=" + anexo.getCodAne();
            } else {
                sCodOpc = "30658";
                Url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroA0=" + anexo.getCodAne();
                client = new HttpClient(mContext, true, Servidor.getInstance(""), "VALAPK", "YOUR_PASSWORD", "0");
            }
            // fetch returns the raw answer or null.
            jsonStr = client.fetch(Url, sCodOpc);
        }

        /**
         * Parses "tabdoc" into lstDocs. isjson is true after a full parse and also for an empty
         * answer, which just shows an empty list.
         */
        private void processData() {
            // A new list is assigned, so the modal's handlers, which read the field, see the new
            // rows.
            lstDocs = new ArrayList<>();
            if (jsonStr != null && jsonStr.length() > 0) {
                if (jsonStr != null && jsonStr.length() > 0)
                    try {
                        JSONObject json = new JSONObject(jsonStr);
                        JSONArray tabDocs = json.getJSONArray("tabdoc");
                        for (int x = 0; x < tabDocs.length(); x++) {
                            JSONObject c = tabDocs.getJSONObject(x);
                            BeanLocales l = new BeanLocales();
                            l.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                            l.setNumLoc(BOUtil.getJsonKey2String(c, "NumLoc"));
                            l.setNomLoc(BOUtil.getJsonKey2String(c, "NomLoc"));
                            l.setDirLoc(BOUtil.getJsonKey2String(c, "DirLoc"));
                            l.setTelLoc(BOUtil.getJsonKey2String(c, "TelLoc"));
                            l.setMailLoc(BOUtil.getJsonKey2String(c, "MailLoc"));
                            l.setxUbigeo(BOUtil.getJsonKey2String(c, "xUbigeo"));
                            l.setFlkAct(BOUtil.getJsonKey2String(c, "FlkAct"));
                            lstDocs.add(l);
                        }
                        isjson = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
            } else {
                // An empty answer counts as "no locales", not as an error.
                isjson = true;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            readService();
            processData();
            return null;
        }

        /**
         * Runs on the UI thread: dismiss, bind, then report errors if parsing failed.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();

            // The adapter's row callback applies single selection by matching NumLoc, ignoring
            // case.
            adp = new LocalesAdapter(context, lstDocs, new LocalesAdapter.ClickEvent() {
                @Override
                public void onClick(BeanLocales rowItem) {
                    int _position = -1;
                    int contador = 0;
                    for (BeanLocales b : lstDocs) {
                        b.setSel(false);
                        if (rowItem.getNumLoc().equalsIgnoreCase(b.getNumLoc())) {
                            _position = contador;
                        }

                        contador++;
                    }
                    if (_position > -1)
                        lstDocs.get(_position).setSel(!lstDocs.get(_position).isSel());

                    adp.notifyDataSetChanged();
                }
            });

            // listLocales belongs to the modal opened last by showModalLocales.
            listLocales.setAdapter(adp);
            // An error is shown as Estado and Mensaje when the answer is JSON, raw when it is not,
            // and as "no results" when stringToJson gives null.
            if (!isjson) {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Revisar Filtros", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }

        }

    }


    /**
     * Supplies the six pages of the editor. Each page is inflated and built the first time it is
     * requested and cached in the outer fields, so later requests re-add the same view with its
     * current values.
     */
    class MainPageAdapter extends PagerAdapter {

        /**
         * Fixed count; getPageTitle and instantiateItem handle positions 0 to 5.
         */
        public int getCount() {
            return 6;
        }

        /**
         * Titles by position: 0 Generales, 1 Clasificadores, 2 Adjuntos, 3 Metas, 4 Ane. Rel, 5
         * Locales.
         */
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Generales" : (position == 1 ? "Clasificadores" : (position == 2 ? "Adjuntos" : (position == 3 ? "Metas" : (position == 4 ? "Ane. Rel" : "Locales"))));
        }

        /**
         * The build methods run only once per page because of the null checks; destroyItem removes
         * the view but the field keeps it.
         */
        public Object instantiateItem(ViewGroup collection, int position) {
            View page = null;
            switch (position) {
                case 0: {
                    // Building page 1 also triggers the classifier load through the annex type
                    // listener.
                    if (page1 == null) {
                        page1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dialog_edicion_anexo, null);
                        buildTab01();
                    }
                    page = page1;
                    break;
                }
                case 1: {
                    if (page2 == null) {
                        page2 = (ScrollView) LayoutInflater.from(context).inflate(R.layout.fragment_anexo_clasificadores, null);
                        buildTab02();
                    }

                    page = page2;
                    break;
                }
                case 2: {
                    if (page3 == null) {
                        page3 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_attachment_anexo, null);
                        buildTab03();
                    }
                    page = page3;

                    break;
                }
                case 3: {
                    if (page4 == null) {
                        page4 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_metas_anexo, null);
                        buildTabMetas();
                    }
                    page = page4;
                    break;
                }
                // Page 5 applies the CODRES and CODVEN configurations and the fetched vendor and
                // responsible only at its first build, so they must be loaded by then.
                case 4: {
                    if (page5 == null) {
                        page5 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.fragment_anexo_relacionados, null);
                        buildTab05();
                        // isOcultar hides the row; when no configuration was found the layout's
                        // default visibility stays.
                        if (campoCodRes != null) {
                            lbl_tab5_codres.setText(BOUtil.null2blank(campoCodRes.getEtique()));
                            if (!campoCodRes.isOcultar()) l_codres.setVisibility(View.VISIBLE);
                            else l_codres.setVisibility(View.GONE);
                        }
                        if (campoCodVen != null) {
                            lbl_tab5_codven.setText(BOUtil.null2blank(campoCodVen.getEtique()));
                            if (!campoCodVen.isOcultar()) l_codven.setVisibility(View.VISIBLE);
                            else l_codven.setVisibility(View.GONE);
                        }
                        if (aCodVen != null) {
                            tab5_codven.setText(BOUtil.null2blank(aCodVen.getCodAne()));
                            tab5_nomven.setText(BOUtil.null2blank(aCodVen.getNomAne()));
                        }
                        if (aCodRes != null) {
                            tab5_codres.setText(BOUtil.null2blank(aCodRes.getCodAne()));
                            tab5_nomres.setText(BOUtil.null2blank(aCodRes.getNomAne()));
                        }
                    }
                    page = page5;
                    break;
                }
                // Page 6 lists lstTabLocales with refresh, add and edit; the add and edit forms
                // refresh this page through btn_update_tab_locales.
                case 5: {
                    if (page6 == null) {
                        page6 = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.fragment_locales_anexo, null);
                        lstLocales = page6.findViewById(R.id.lstLocales);
                        btn_update_tab_locales = page6.findViewById(R.id.btn_update);
                        ImageButton btn_add = page6.findViewById(R.id.btn_add);
                        ImageButton btn_editar = page6.findViewById(R.id.btn_editar);

                        // Sets up the adapter over lstTabLocales, already filled in
                        // doInBackground.
                        iniciarAdapterTabLocales();

                        // The refresh keeps the adapter's list object and refills it.
                        btn_update_tab_locales.setOnClickListener(v -> new PostActualizarTabLocalWS(context).execute());

                        btn_add.setOnClickListener(v -> {
                            getModalNuevoLocal(true, null, btn_update_tab_locales);
                        });

                        // Editing uses the row data already loaded, unlike the modal, which
                        // fetches it again.
                        btn_editar.setOnClickListener(v -> {
                            BeanLocales l = null;
                            // The loop keeps the last selected row; with single selection there is
                            // at most one.
                            for (BeanLocales b : lstTabLocales) {
                                if (b.isSel()) {
                                    l = b;
                                }
                            }

                            if (l == null) {
                                BOUtil.alertView(context, "Validar", "No ha seleccionado un local.");
                            } else {
                                getModalNuevoLocal(false, l, btn_update_tab_locales);
                            }

                        });

                    }
                    page = page6;
                    break;
                }
            }
            ((ViewPager) collection).addView(page, 0);

            // The page view itself is the key object, which isViewFromObject compares by identity.
            return page;
        }

        /**
         * Pages are matched by identity, because instantiateItem returns the view.
         */
        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Removal only detaches the view; the cached field keeps it for reuse.
         */
        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }


    }


    /**
     * Opens a filterable list of the ubigeo entries at level sNivel under the parent code sUbugeo.
     * Choosing one stores its code in the anexo, fills that level's name and code fields and
     * clears every lower level.
     */
    private void buscar_ubigeo(String sUbugeo, String sNivel) {
        AlertDialog.Builder builder = (new AlertDialog.Builder(context)).setTitle(null);
        FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> {
            dialog.cancel();
        });

        alertDialogBsq_ubigeo = builder.create();
        LayoutInflater inflater = alertDialogBsq_ubigeo.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_ubigeo, frameView);

        ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);
        ImageButton btn_update = dialoglayout.findViewById(R.id.btn_update);
        btn_update.setVisibility(View.GONE);
        ImageButton btnAgregarxSubArtDet = dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.GONE);

        TextView lbl = dialoglayout.findViewById(R.id.view_razon);
        lbl.setText("Nombre : ");
        TextView lbl_DialogTitle = dialoglayout.findViewById(R.id.titulo);
        lbl_DialogTitle.setText("LISTA");

        // Typing filters the adapter set at the end of this method.
        EditText s_nomAne = dialoglayout.findViewById(R.id.nomAne);
        s_nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter_ubigeo.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Items come from the adapter, so positions refer to the filtered list.
        list_ubigeo = dialoglayout.findViewById(R.id.listData);
        list_ubigeo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry's code replaces the anexo's xUbigeo at once, even before
                // saving.
                Ubigeo obj = (Ubigeo) adapter_ubigeo.getItem(position);
                // Example: choosing a department after a district had been set replaces the
                // district code with the department code and clears the province and district
                // fields.
                anexo.setxUbigeo(obj.getxUbigeo());
                // choosing a level clears the levels below it
                switch (sNivel) {
                    case "1":
                        edt_pais.setText(obj.getNombre());
                        edt_departamento.setText("");
                        edt_provincia.setText("");
                        edt_distrito.setText("");
                        edt_cod_pais.setText(obj.getxUbigeo());
                        edt_cod_departamento.setText("");
                        edt_cod_provincia.setText("");
                        edt_cod_distrito.setText("");

                        break;
                    case "2":
                        edt_departamento.setText(obj.getNombre());
                        edt_provincia.setText("");
                        edt_distrito.setText("");
                        edt_cod_departamento.setText(obj.getxUbigeo());
                        edt_cod_provincia.setText("");
                        edt_cod_distrito.setText("");

                        break;
                    case "3":
                        edt_provincia.setText(obj.getNombre());
                        edt_distrito.setText("");
                        edt_cod_provincia.setText(obj.getxUbigeo());
                        edt_cod_distrito.setText("");
                        break;
                    case "4":
                        edt_distrito.setText(obj.getNombre());
                        edt_cod_distrito.setText(obj.getxUbigeo());
                        break;
                }

                alertDialogBsq_ubigeo.cancel();
            }
        });
        // Full width and 98% of the screen height.
        int xwidth = (context.getResources().getDisplayMetrics().widthPixels * 1);
        int xheight = (int) ((context.getResources().getDisplayMetrics().heightPixels * 0.98));
        alertDialogBsq_ubigeo.show();
        alertDialogBsq_ubigeo.getWindow().setLayout(xwidth, xheight);

        // Loaded after show() from the local ubigeo table for the given parent and level.
        lstItemUbigeo = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbugeo, sNivel);
        adapter_ubigeo = new UbigeoAdapter(context, lstItemUbigeo);
        list_ubigeo.setAdapter(adapter_ubigeo);
    }

    /**
     * Creates the adapter over lstTabLocales and binds it to the Locales page list. The adapter
     * holds that list object, which is why PostActualizarTabLocalWS refills the same object.
     */
    private void iniciarAdapterTabLocales() {
        // single selection: clear all rows, then toggle the tapped one
        adapterTabLocales = new LocalesAdapter(context, lstTabLocales, rowItem -> {
            int _position = -1;
            int contador = 0;
            for (BeanLocales b : lstTabLocales) {
                b.setSel(false);
                if (rowItem.getNumLoc().equalsIgnoreCase(b.getNumLoc())) {
                    _position = contador;
                }
                contador++;
            }
            if (_position > -1)
                lstTabLocales.get(_position).setSel(!lstTabLocales.get(_position).isSel());
            adapterTabLocales.notifyDataSetChanged();
        });
        // Set once when page 6 is first built.
        lstLocales.setAdapter(adapterTabLocales);
    }
    /**
     * Two-page pager for the locale form: general data with type, contact details, coordinates and
     * ubigeo; and the classifier spinners. Its build methods fill the outer fields that
     * generarLocal reads.
     */
    private class LocalesPageAdapter extends PagerAdapter {
        // Pages cached by this adapter (separate from the outer class fields)
        private LinearLayout page1;
        /**
         * Own cache of the two page views, so each new form builds its pages once.
         */
        private ScrollView page2;
        /**
         * Only the array's length is used, giving two pages; the titles come from getPageTitle.
         */
        private final int[] titles = {
                R.string.local_tab0,
                R.string.local_tab2};

        @Override
        public int getCount() {
            // Two pages.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String titulo = "";
            if(position == 0)
                titulo = "Datos Generales";
            else
                titulo = "Clasificadores";

            return titulo;
        }

        /**
         * Builds a page the first time, then reuses the cached view.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            LayoutInflater inflater = LayoutInflater.from(context);
            ViewGroup layout;

            // Any position other than 0 is the classifiers page.
            switch (position) {
                case 0: // general data tab
                    if (page1 == null) {
                        page1 = (LinearLayout) inflater.inflate(
                                R.layout.tab1_local_popup, collection, false);
                        buildTab01();
                    }
                    layout = page1;
                    break;
                default: // classifiers tab
                    if (page2 == null) {
                        page2 = (ScrollView) inflater.inflate(
                                R.layout.tab2_local_popup, collection, false);
                        buildTab02();
                    }
                    layout = page2;
                    break;
            }

            // Index 0 places the view first in the pager's children.
            collection.addView(layout, 0);
            return layout;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        /**
         * Binds the general-data page: coordinates with a GPS refresh and map view, type, name,
         * email, address, phone and four ubigeo spinners. When editing (lEdit set) it fills the
         * fields and preselects the type and the ubigeo of each level, found by walking up from
         * the locale's code.
         */
        private void buildTab01() {
            // Sets ubicacion, which showGeoLoc and onMapReady need.
            ubicacion = edicionAnexo.this.getCoordinates();

            edt_latitud = page1.findViewById(R.id.edt_latitud);

            edt_longitud = page1.findViewById(R.id.edt_longitud);

            TextView t_latitud = page1.findViewById(R.id.t_latitud);
            // Tapping the label writes the current GPS position into both fields, or 0.0 when none
            // is available.
            t_latitud.setOnClickListener(view -> {
                double latitude = 0;
                double longitude = 0;
                try {
                    GPSTracker gps = new GPSTracker(context);
                    if (gps.canGetLocation()) {
                        if (gps.getLocation() != null) {
                            latitude = gps.getLocation().getLatitude();
                            longitude = gps.getLocation().getLongitude();
                        }
                    }
                } catch (Exception ex) {

                }
                edt_latitud.setText("" + latitude);
                edt_longitud.setText("" + longitude);
            });

            Button btn_latitud = page1.findViewById(R.id.btn_latitud);
            Button btn_longitud = page1.findViewById(R.id.btn_longitud);
            // Both buttons open the same map dialog with the two fields' text.
            btn_latitud.setOnClickListener(view -> showGeoLoc(BOUtil.null2blank(edt_latitud), BOUtil.null2blank(edt_longitud)));
            btn_longitud.setOnClickListener(view -> showGeoLoc(BOUtil.null2blank(edt_latitud), BOUtil.null2blank(edt_longitud)));

            tipoLocal = page1.findViewById(R.id.tipoLocal);
            NombreLocal = page1.findViewById(R.id.NombreLocal);
            EmailLocal = page1.findViewById(R.id.EmailLocal);
            DireccionLocal = page1.findViewById(R.id.DireccionLocal);
            Btn_DireccionLocal = page1.findViewById(R.id.Btn_DireccionLocal);
            // The listener is empty, so this button has no action.
            Btn_DireccionLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });

            TelefonoLocal = page1.findViewById(R.id.TelefonoLocal);
            loc_pais = page1.findViewById(R.id.pais);
            loc_departamento = page1.findViewById(R.id.departamento);
            loc_provincia = page1.findViewById(R.id.provincia);
            loc_distrito = page1.findViewById(R.id.distrito);
            zonaInterna = page1.findViewById(R.id.zonaInterna);
            TextView tv_zonaInterna = page1.findViewById(R.id.tv_zonaInterna);

            RelativeLayout rl_zonaInterna = page1.findViewById(R.id.rl_zonaInterna);
            // The internal zone spinner and its label are always hidden, though its list is still
            // filled below.
            zonaInterna.setVisibility(View.GONE);
            tv_zonaInterna.setVisibility(View.GONE);
            rl_zonaInterna.setVisibility(View.GONE);

            // placeholder item shared as the first entry of every spinner
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");

            // Copies of each type behind the placeholder.
            ArrayList<Maetabdet> dat_conloc = new ArrayList<Maetabdet>();
            dat_conloc.add(m);
            int contador = 0;

            // Index into lstConLoc without the placeholder; 1 is added when selecting.
            int sSelConLoc = -1;

            for (Maetabdet d : lstConLoc) {
                Maetabdet m1 = new Maetabdet();
                m1.setCodIte(d.getCodIte());
                m1.setDesIte(d.getDesIte());
                dat_conloc.add(m1);

                // With duplicate codes the last match wins.
                if (lEdit != null && m1.getCodIte().equalsIgnoreCase(lEdit.getxConLoc())) {
                    sSelConLoc = contador;
                }

                contador++;
            }
            spnMaeTabAdapter adapterConLoc = new spnMaeTabAdapter(context, dat_conloc);
            // The adapter is set before any selection is applied.
            tipoLocal.setAdapter(adapterConLoc);

            // ubigeo codes indexed by level (1 = country ... 4 = district)
            String[] aUbigeos = new String[5];

            // The ubigeo walk runs only for an edited locale with a stored code.
            if (lEdit != null && BOUtil.null2blank(lEdit.getxUbigeo()).length() > 0) {
                String sUbigeo = "";
                // An unknown code skips the walk and leaves every ubigeo spinner unselected.
                Ubigeo ubigeoLocal = UbigeoDAO.getInstance(context).getUbigeoxCodigo(BOUtil.null2blank(lEdit.getxUbigeo()));

                if (ubigeoLocal != null) {
                    computeUbigeo(ubigeoLocal, aUbigeos);

                    // Starting from the locale's level, each pass drops two characters and looks
                    // up the parent one level up. Example: "AABBCCDD" at level 4 fills
                    // aUbigeos[4], then "AABBCC" at 3, "AABB" at 2 and "AA" at 1.
                    if (ubigeoLocal.getNivel() - 1 > 0) {
                        for (int z = ubigeoLocal.getNivel() - 1; z >= 1; z--) {
                            sUbigeo = ubigeoLocal.getxUbigeo().trim();
                            // Codes of three characters or fewer are not shortened.
                            if (sUbigeo.length() > 3) {
                                sUbigeo = sUbigeo.substring(0, sUbigeo.length() - 2);
                            }

                            // getUbigeoByNivel checks the level as well as the code.
                            Ubigeo ubigeoPadre = UbigeoDAO.getInstance(context).getUbigeoByNivel(BOUtil.null2blank(sUbigeo), z + "");
                            // If a parent lookup returns null, ubigeoLocal keeps the level found
                            // before, and the next pass looks up the same prefix one level higher.
                            if (ubigeoPadre != null) {
                                ubigeoLocal = ubigeoPadre;
                                computeUbigeo(ubigeoLocal, aUbigeos);
                            }
                        }


                    }
                }
            }

            // Zone types from the local table, filter "A".
            List<Maetabdet> lstZona = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigo("TIPZON2", "A");
            ArrayList<Maetabdet> dat_lstZona = new ArrayList<Maetabdet>();

            dat_lstZona.add(m);

            for (Maetabdet d : lstZona) {
                Maetabdet m1 = new Maetabdet();
                m1.setCodIte(d.getCodIte());
                m1.setDesIte(d.getDesIte());
                dat_lstZona.add(m1);
            }
            spnMaeTabAdapter adapterZona = new spnMaeTabAdapter(context, dat_lstZona);
            zonaInterna.setAdapter(adapterZona);


            // Each level lists all of its entries, not only those under the selected parent; the
            // listeners below narrow the lists after a change.
            List<Ubigeo> ubiPais = UbigeoDAO.getInstance(context).getUbigeoxNivel("1");
            List<Ubigeo> ubiDepa = UbigeoDAO.getInstance(context).getUbigeoxNivel("2");
            List<Ubigeo> ubiProv = UbigeoDAO.getInstance(context).getUbigeoxNivel("3");
            List<Ubigeo> ubiDist = UbigeoDAO.getInstance(context).getUbigeoxNivel("4");

            dat_loc_pais = new ArrayList<Maetabdet>();
            dat_loc_depart = new ArrayList<Maetabdet>();
            dat_loc_prov = new ArrayList<Maetabdet>();
            dat_loc_dist = new ArrayList<Maetabdet>();
            dat_loc_pais.add(m);
            dat_loc_depart.add(m);
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);

            // -1 means no match for that level, and the spinner stays on the placeholder.
            int iSelPais = -1;
            int iSelDep = -1;
            int iSelProv = -1;
            int iSelDis = -1;


            for (int i = 0; i < ubiPais.size(); i++) {
                Ubigeo ubi = ubiPais.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());

                m.setParam1(ubi.getNivel() + "");
                dat_loc_pais.add(m);
                // Selection index is list position plus one for the placeholder; the level test
                // guards against a code shared by two levels.
                if (aUbigeos[1] != null && aUbigeos[1].equalsIgnoreCase(ubi.getxUbigeo()) && ubi.getNivel() == 1) {
                    iSelPais = i + 1;

                }
            }

            for (int i = 0; i < ubiDepa.size(); i++) {
                Ubigeo ubi = ubiDepa.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(ubi.getNivel() + "");
                dat_loc_depart.add(m);
                if (aUbigeos[2] != null && aUbigeos[2].equalsIgnoreCase(ubi.getxUbigeo()) && ubi.getNivel() == 2) {
                    iSelDep = i + 1;
                }
            }

            for (int i = 0; i < ubiProv.size(); i++) {
                Ubigeo ubi = ubiProv.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(ubi.getNivel() + "");
                dat_loc_prov.add(m);
                if (aUbigeos[3] != null && aUbigeos[3].equalsIgnoreCase(ubi.getxUbigeo()) && ubi.getNivel() == 3) {
                    iSelProv = i + 1;
                }
            }

            for (int i = 0; i < ubiDist.size(); i++) {
                Ubigeo ubi = ubiDist.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(ubi.getNivel() + "");
                dat_loc_dist.add(m);
                if (aUbigeos[4] != null && aUbigeos[4].equalsIgnoreCase(ubi.getxUbigeo()) && ubi.getNivel() == 4) {
                    iSelDis = i + 1;
                }
            }


            spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(context, dat_loc_pais);
            loc_pais.setAdapter(adapterPais);

            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_loc_depart);
            loc_departamento.setAdapter(adapterDep);

            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
            loc_provincia.setAdapter(adapterProv);

            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);


            // Only an edited locale fills the fields and selections; a new one starts blank.
            if (lEdit != null) {
                edt_latitud.setText(BOUtil.null2blank(lEdit.getGeoLat()));
                edt_longitud.setText(BOUtil.null2blank(lEdit.getGeoLon()));
                NombreLocal.setText(lEdit.getNomLoc());
                EmailLocal.setText(lEdit.getMailLoc());
                DireccionLocal.setText(lEdit.getDirLoc());
                TelefonoLocal.setText(lEdit.getTelLoc());
                // sSelConLoc counts from 0 without the placeholder, hence + 1.
                if (sSelConLoc > -1) {
                    // animate false sets the selection without an animation.
                    tipoLocal.setSelection(sSelConLoc + 1, false);
                }

                if (iSelPais > -1) {
                    loc_pais.setSelection(iSelPais, false);
                }

                if (iSelDep > -1) {
                    loc_departamento.setSelection(iSelDep, false);
                }

                if (iSelProv > -1) {
                    loc_provincia.setSelection(iSelProv, false);
                }

                if (iSelDis > -1) {
                    loc_distrito.setSelection(iSelDis, false);
                }

            }
            // Cascade: choosing a country reloads its departments and resets provinces and
            // districts; the placeholder resets all three lower lists to the placeholder alone.
            loc_pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    Maetabdet obj = dat_loc_pais.get(position);
                    if (obj != null) {
                        // A real entry has a non-empty code; the placeholder's is "".
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            cargarDataDepartamentosLocal(obj.getCodIte());

                        } else {
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");

                            dat_loc_depart = new ArrayList<Maetabdet>();
                            dat_loc_prov = new ArrayList<Maetabdet>();
                            dat_loc_dist = new ArrayList<Maetabdet>();
                            dat_loc_depart.add(m);
                            dat_loc_prov.add(m);
                            dat_loc_dist.add(m);

                            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_loc_depart);
                            loc_departamento.setAdapter(adapterDep);

                            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
                            loc_provincia.setAdapter(adapterProv);

                            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
                            loc_distrito.setAdapter(adapterDist);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            loc_departamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    Maetabdet obj = dat_loc_depart.get(position);
                    if (obj != null) {
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            // Resolves to this adapter's cargarProvincias, which updates the
                            // locale form's spinners, not page 1.
                            cargarProvincias(obj.getCodIte(), "3");
                        } else {
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");

                            dat_loc_prov = new ArrayList<Maetabdet>();
                            dat_loc_dist = new ArrayList<Maetabdet>();

                            dat_loc_prov.add(m);
                            dat_loc_dist.add(m);

                            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
                            loc_provincia.setAdapter(adapterProv);

                            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
                            loc_distrito.setAdapter(adapterDist);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });

            // Same cascade one level lower: a province reloads its districts, the placeholder
            // resets them.
            loc_provincia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                    Maetabdet obj = dat_loc_prov.get(position);
                    if (obj != null) {
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            cargarDistritos(obj.getCodIte(), "4");
                        } else {
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");

                            dat_loc_dist = new ArrayList<Maetabdet>();

                            dat_loc_dist.add(m);

                            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
                            loc_distrito.setAdapter(adapterDist);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {
                }

            });
        }

        /**
         * Rebuilds one spinner row per required classifier in lstCamposLocal.
         */
        private void buildTab02() {
            l_xsubart_loc = page2.findViewById(R.id.l_xsubart);
            // Clearing first keeps rows from doubling if the page is built again.
            l_xsubart_loc.removeAllViews();
            // generarLocal reads the rows added after this point.
            lstFiltersLocal.clear();
            int contador = 1;
            for (Campos obj : lstCamposLocal) {
                agregarCampoLocal(obj, contador);
                contador++;
            }
        }

        /**
         * Stores a code at the index of its level, 1 to 4; aUbigeos has five slots so that index 4
         * fits.
         */
        private void computeUbigeo(Ubigeo ubigeoLocal, String[] aUbigeos) {
            aUbigeos[ubigeoLocal.getNivel()] = ubigeoLocal.getxUbigeo();
        }

        /**
         * Adds one classifier row: a spinner with the active values of dat_cla whose NumCla equals
         * the number in the field name, preselected from the edited locale's matching IdeCla
         * value. The row is added to lstFiltersLocal for generarLocal.
         */
        private void agregarCampoLocal(Campos obj, int indice) {
            Sesion.getInstance(context).getDB();
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            LinearLayout mLinearLayout;
            List<Maetabdet> lstItem = new ArrayList<Maetabdet>();
            lstItem.add(m);
            // Counts only the values added, so the selection adds 1 for the placeholder.
            int iSelCla = -1;
            int contador = 0;
            for (LocAneCla loc : dat_cla) {
                // Values flagged "0" or "false", in any case, are left out.
                if (!loc.getFlkAct().equalsIgnoreCase("0") && !loc.getFlkAct().equalsIgnoreCase("false")) {
                    // Both sides are compared as integers, so "IDECLA03" matches NumCla "3" or
                    // "03"; a non-numeric value throws NumberFormatException.
                    if (Integer.parseInt(loc.getNumCla()) == Integer.parseInt(obj.getCampo().replace("IDECLA", ""))) {
                        m = new Maetabdet();
                        m.setCodIte(loc.getIDeCla());
                        m.setDesIte(loc.getNomCla());
                        lstItem.add(m);
                        // Each classifier number 1 to 10 compares with its own IdeCla field of the
                        // edited locale.
                        if(lEdit!=null){
                            switch (Integer.parseInt(loc.getNumCla())){
                                case 1:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla01())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 2:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla02())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 3:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla03())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 4:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla04())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 5:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla05())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 6:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla06())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 7:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla07())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 8:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla08())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 9:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla09())){
                                        iSelCla = contador;
                                    }
                                    break;
                                case 10:
                                    if(m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla10())){
                                        iSelCla = contador;
                                    }
                                    break;
                            }
                        }
                        // The counter advances only for values that were added.
                        contador++;
                    }
                }
            }

            LayoutInflater lif = LayoutInflater.from(context);
            // The template must hold a TextView and a RelativeLayout with the input; the loops
            // below find them by type.
            mLinearLayout = (LinearLayout) lif.inflate(R.layout.layout_template_spn, null, false);

            // Added to the page before it is filled, which is fine since only its children change.
            l_xsubart_loc.addView(mLinearLayout);

            BeanCampos beanDet = new BeanCampos();
            int mCount = mLinearLayout.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = mLinearLayout.getChildAt(i);
                // The label shows the field's Etique.
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                } else if (mChild instanceof RelativeLayout) {
                    RelativeLayout rl = (RelativeLayout) mChild;
                    int mCount1 = rl.getChildCount();
                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = rl.getChildAt(z);
                        if (mChildRL instanceof EditText) {
                            beanDet.setEdt((EditText) mChildRL);
                        } else if (mChildRL instanceof Spinner) {
                            // Spinner ids are set to the row index starting at 1.
                            ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(context, android.R.layout.simple_spinner_item, lstItem);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ((Spinner) mChildRL).setId(indice);
                            ((Spinner) mChildRL).setAdapter(adapter);
                            beanDet.setSpn((Spinner) mChildRL);
                            beanDet.setCampo(obj);
                            // + 1 skips the placeholder.
                            if(iSelCla > -1){
                                ((Spinner) mChildRL).setSelection(iSelCla +1);
                            }
                        }
                    }
                }
            }
            // The same bean holds the spinner and the field, so generarLocal knows which key to
            // write.
            lstFiltersLocal.add(beanDet);
        }

        /**
         * Same as cargarDataDepartamentosLocal: loads level-2 entries under sUbigeo and resets the
         * province and district lists.
         */
        private void cargarDataDepartamentos(String sUbigeo){
            dat_loc_depart = new ArrayList<Maetabdet>();
            dat_loc_prov = new ArrayList<Maetabdet>();
            dat_loc_dist = new ArrayList<Maetabdet>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo, "2");
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_loc_depart.add(m);
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);
            Ubigeo ubi;
            for (int i = 0; i < ubis.size(); i++) {
                ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_depart.add(m);
            }
            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_loc_depart);
            loc_departamento.setAdapter(adapterDep);

            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
            loc_provincia.setAdapter(adapterProv);

            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);
        }

        /**
         * Called when a country is chosen: loads its departments and resets the provinces and
         * districts, each to the placeholder alone.
         */
        private void cargarDataDepartamentosLocal(String sUbigeo){
            dat_loc_depart = new ArrayList<Maetabdet>();
            dat_loc_prov = new ArrayList<Maetabdet>();
            dat_loc_dist = new ArrayList<Maetabdet>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo, "2");
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_loc_depart.add(m);
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);
            Ubigeo ubi;
            for (int i = 0; i < ubis.size(); i++) {
                ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_depart.add(m);
            }
            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_loc_depart);
            loc_departamento.setAdapter(adapterDep);

            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
            loc_provincia.setAdapter(adapterProv);

            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);
        }

        /**
         * Loads the province list under a department for the locale form and resets districts. It
         * shadows the outer cargarProvincias, which fills page 1's lists instead.
         */
        private void cargarProvincias(String sUbigeo, String nivel){
            dat_loc_prov = new ArrayList<Maetabdet>();
            dat_loc_dist = new ArrayList<Maetabdet>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo,nivel);
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);
            Ubigeo ubi;
            for (int i = 0; i < ubis.size(); i++) {
                ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_prov.add(m);
            }

            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_loc_prov);
            loc_provincia.setAdapter(adapterProv);

            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);
        }

        /**
         * Loads the districts under a province for the locale form.
         */
        private void cargarDistritos(String sUbigeo, String nivel){
            dat_loc_dist = new ArrayList<Maetabdet>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxCodigoNivel(sUbigeo,nivel);
            int iDist = -1;
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_loc_dist.add(m);
            Ubigeo ubi;
            for (int i = 0; i < ubis.size(); i++) {
                ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_dist.add(m);
            }
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);
            if(iDist>-1){
                loc_distrito.setSelection(iDist);
            }
        }
    }
    /**
     * Loads the contacts of the anexo from obtenerContactos, array "lstContactos", replaces
     * lstBeanContactos and binds a new adapter with single selection by NumCon.
     */
    private class WSContactosTask extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        boolean isjson;
        private String jsonStr;
        private Context mContext;
        public WSContactosTask(Context context){
            mContext = context;
            dialog = new ProgressDialog(mContext);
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
         * The client is built with company "E1", group "G1", the user's own credentials and ten
         * "1".
         */
        private void readService() {
            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obtenerContactos";
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            // The builder receives the stored password as is, unlike the constructors elsewhere in
            // this class.
            HttpClient sh = new HttpClient.HttpClientBuilder(mContext, siMaeUsu)
                    .codEmp("E1")
                    .codGru("G1")
                    .username(siMaeUsu.getCodUsu())
                    .password(siMaeUsu.getPasUsu())
                    .ten("1")
                    .build();
            JSONObject json = new JSONObject();
            try {
                json.put("CodAne", anexo.getCodAne());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            // The answer is read whether or not the post reports success; processData decides by
            // parsing it.
            sh.procesarpackinglist(url, json.toString(), "");
            jsonStr = sh.getRpta();


        }

        /**
         * isjson is true after a full parse and for an empty answer; any JSON error leaves it
         * false.
         */
        private void processData() {
            // A new list, so the form's count for NumCon and the edit lookup read the fresh rows.
            lstBeanContactos = new ArrayList<>();
            if (jsonStr != null && jsonStr.length() > 0) {
                if (jsonStr != null && jsonStr.length() > 0) {

                    JSONObject jsonObj;
                    try {
                        jsonObj = new JSONObject(jsonStr);

                        // Getting JSON Array node
                        JSONArray tabDocs = jsonObj.getJSONArray("lstContactos");

                        for (int x = 0; x < tabDocs.length(); x++) {
                            JSONObject c = tabDocs.getJSONObject(x);
                            // BeanContactos.Json2Object maps one element to a bean.
                            lstBeanContactos.add(BeanContactos.Json2Object(c));
                        }
                        isjson = true;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // An empty answer shows an empty list without an error.
                isjson = true;
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {

            readService();
            processData();

            return null;
        }

        /**
         * Dismiss, bind, then report errors as Estado and Mensaje, raw text or "no results".
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            // The row callback clears every selection and toggles the row with the same NumCon,
            // ignoring case.
            adpContactos = new ContactosAdapter(context, lstBeanContactos, new ContactosAdapter.ClickEvent() {

                @Override
                public void onClick(BeanContactos rowItem) {
                    int position = -1;
                    int contador = 0;
                    for (BeanContactos b : lstBeanContactos) {
                        b.setSel(false);
                        if (rowItem.getNumCon().equalsIgnoreCase(b.getNumCon())) {
                            position = contador;
                        }
                        contador++;
                    }
                    if (position > -1) {
                        lstBeanContactos.get(position).setSel(!lstBeanContactos.get(position).isSel());
                    }

                    adpContactos.notifyDataSetChanged();
                }
            });

            // listContactos belongs to the modal opened last.
            listContactos.setAdapter(adpContactos);

            // The answer's Estado becomes the alert title and its Mensaje the text.
            if (!isjson) {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,json.getString("Estado"),json.getString("Mensaje"));
                }catch (JSONException e){
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                }catch(NullPointerException ex){
                    BOUtil.alertView(mContext,"Revisar Filtros","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }

    }

    /**
     * Posts a new locale array to generarlocales. On success it closes the locale form and clicks
     * btn, which reloads the list that opened the form; otherwise it shows the server's error.
     */
    private class PostWSLocales extends AsyncTask<Void, Void, Void> {
        private boolean isSent = false;
        private String rpta = "";
        Context context;
        String jsonpost;
        private ProgressDialog dialog;
        private ImageButton btn;

        PostWSLocales(Context context, String jsonpost,  ImageButton btn) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.btn = btn;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            String url = "";
            HttpClient cliente;
            // Group mode posts to the global endpoint; otherwise to the session endpoint with the
            // user's credentials.
            if (isGrupoDravoza) {
                url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/generarlocales";
                cliente = new HttpClient(context, true, Servidor.getInstance(""), "VALAPK", "<PASSWORD>", "0");
            } else {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                url = Sesion.getInstance(context).getAnexoMntRest() +  "/generarlocales";
                cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            }

            try {
                // A NullPointerException in the post leaves isSent false and rpta "", which leads
                // to the error alert.
                this.isSent = cliente.postPaquetes(url, jsonpost);
                this.rpta = cliente.getRpta();
            } catch (NullPointerException e) {

            }
            return null;
        }

        /**
         * Runs on the UI thread after the post.
         */
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            // dialogLoc is the form opened last by getModalNuevoLocal.
            if (this.isSent) {
                // Closing the form before refreshing keeps the refresh's progress dialog above the
                // list.
                dialogLoc.cancel();
                // callOnClick runs the button's listener directly, which starts the matching
                // refresh task.
                btn.callOnClick();
            } else {
                // The error is shown as Estado and Mensaje when rpta is JSON, and as raw text
                // otherwise.
                try {
                    JSONObject json = BOUtil.stringToJson(this.rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", this.rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", this.rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Same as PostWSLocales, but sends one locale object with NumLoc to ActualizarLocal.
     */
    private class PostWSUpdateLocales extends AsyncTask<Void, Void, Void> {
        private boolean isSent = false;
        private String rpta = "";
        Context context;
        String jsonpost;
        ImageButton btn;
        private ProgressDialog dialog;

        PostWSUpdateLocales(Context context, String jsonpost, ImageButton btn) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.btn = btn;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        protected Void doInBackground(Void... arg0) {
            String url = "";
            HttpClient cliente;
            if (isGrupoDravoza) {
                url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/ActualizarLocal";
                cliente = new HttpClient(context, true, Servidor.getInstance(""), "VALAPK", "<PASSWORD>", "0");
            } else {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                url = Sesion.getInstance(context).getAnexoMntRest() +  "/ActualizarLocal";
                cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            }

            try {
                this.isSent = cliente.postPaquetes(url, jsonpost);
                this.rpta = cliente.getRpta();
            } catch (NullPointerException e) {

            }
            return null;
        }

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            // Success closes the form and refreshes the list through btn.
            if (this.isSent) {
                dialogLoc.cancel();
                btn.callOnClick();
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(this.rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", this.rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", this.rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads the new logo as an anexo attachment and, on success, shows it, caches it and deletes
     * the temporary camera file.
     */
    private class PostActualizarLogoEmp extends AsyncTask<Void, Void, Void> {
        private boolean isSent = false;
        private String rpta = "";
        private Context context;
        private String jsonpost;
        private Bitmap bmp;
        private ProgressDialog dialog;

        /**
         * The bitmap is kept so it can be shown once the server accepts it.
         */
        PostActualizarLogoEmp(Context context, Bitmap bmp, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.bmp = bmp;
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        /**
         * Always uses the global endpoint with fixed credentials, whatever isGrupoDravoza is.
         */
        protected Void doInBackground(Void... arg0) {
            try {
                String url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/adjuntarAnexo";
                HttpClient sh = new HttpClient(context, true, Servidor.getInstance(""), "VALAPK", "<PASSWORD>", "0");
                // The session's company anexo code travels with the request.
                isSent = sh.postAdjuntoAnexo(url, jsonpost, Sesion.getInstance(context).getCodAneEmp());
                rpta = sh.getRpta();
            } catch (NullPointerException e) {
            }
            return null;
        }

        /**
         * Runs on the UI thread after the upload.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (this.dialog.isShowing())
                this.dialog.dismiss();
            // The cached bitmap keeps the new logo when page 3 is rebuilt from bImageLogoEmp.
            if (isSent) {
                imageLogoEmp.setImageBitmap(bmp);
                bImageLogoEmp = bmp;
                Toast.makeText(context, "La imagen de la empresa se actualizo con exito.", Toast.LENGTH_SHORT).show();
                // The file came from createImageFile; for a gallery image the path may point to an
                // older file or be empty, and a missing file is skipped.
                borrarAdjuntos(currentPhotoPath1);
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates or updates the anexo. Without a code it calls generaranexo through generarAnexo with
     * the option code; with a code it posts to ActualizarAnexo. When a creation answers Estado
     * "OK" with a Mensaje other than "OK", that Mensaje becomes the new code.
     */
    private class PostActualizarAnexoWS extends AsyncTask<Void, Void, Void> {
        private Context context;
        private ProgressDialog dialog;
        private JSONObject jsonpost;
        private boolean isSent = false;
        private String rpta = "", sNomAne;

        PostActualizarAnexoWS(Context context, JSONObject jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        /**
         * The URL and call are chosen by whether the anexo already has a code.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            String url = Sesion.getInstance(context).getAnexoMntRest() + "/ActualizarAnexo";
            // Default option code, replaced by the DesAux of the global OpcCreAnexo setting when
            // it is set.
            String codOpc = "8126";

            // Read from the local configuration on the worker thread.
            Maetabdet mOpcCreAnexo = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("OpcCreAnexo");
            if (mOpcCreAnexo != null && BOUtil.null2blank(mOpcCreAnexo.getDesAux()).length() > 0) {
                codOpc = BOUtil.null2blank(mOpcCreAnexo.getDesAux());
            }

            // A blank code means creation.
            if (BOUtil.null2blank(anexo.getCodAne()).length() == 0) {
                url = Sesion.getInstance(context).getAnexoMntRest() + "/generaranexo";
            }

            try {
                HttpClient cliente;
                // Group mode moves both URLs to the global endpoint with fixed credentials.
                if (isGrupoDravoza) {
                    url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/ActualizarAnexo";
                    cliente = new HttpClient(context, true, Servidor.getInstance(""), "VALAPK", "CHANGE_ME_PASSWORD", "0");
                    if (BOUtil.null2blank(anexo.getCodAne()).length() == 0) {
                        url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/generaranexo";
                    }
                } else {
                    SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                    cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
                }

                // Creation sends the option code; an update only sends the payload.
                if (BOUtil.null2blank(anexo.getCodAne()).length() == 0) {
                    isSent = cliente.generarAnexo(url, jsonpost.toString(), codOpc, "0");
                } else {
                    isSent = cliente.postPaquetes(url, jsonpost.toString());
                }

                // A null from stringToJson makes the getString below throw NullPointerException,
                // caught by the outer catch; isSent keeps the value the call returned.
                rpta = cliente.getRpta();
                JSONObject json = BOUtil.stringToJson(rpta);

                try {

                    // Example: {"Estado":"OK","Mensaje":"X1"} sets the code to "X1"; a Mensaje of
                    // "OK" means an update with nothing new.
                    if (json.getString("Estado").equalsIgnoreCase("OK")) {
                        // Once the code is set, later saves use ActualizarAnexo and the locales
                        // and contacts modals open.
                        if (!json.getString("Mensaje").equalsIgnoreCase("OK")) {
                            anexo.setCodAne(json.getString("Mensaje"));
                            sNomAne = jsonpost.getString("NomAne");
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (NullPointerException e) { }
            return null;
        }

        /**
         * On success the title shows the new code and name, and a toast plus an alert confirm;
         * otherwise the server's error is shown.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {        dialog.dismiss(); }
            if (isSent) {
                // sNomAne is set only when a new code arrived, so an update keeps the title.
                if (BOUtil.null2blank(sNomAne).length() > 0 ) {
                    title.setText(anexo.getCodAne() + " - " + BOUtil.null2blank(sNomAne));
                }
                Toast.makeText(context, "Anexo se actualizo con Exito.", Toast.LENGTH_SHORT).show();
                BOUtil.alertView(context, "Confirmacion", "Se actualizaron los datos del Anexo con éxito.");
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches every locale of the anexo, picks the one whose NumLoc equals sNumLoc ignoring case,
     * and opens the edit form with it.
     */
    private class getWSLocal extends AsyncTask<Void, Void, Void> {

        boolean isjson;
        private Context mContext;
        private String jsonStr;
        private ProgressDialog dialog;
        private BeanLocales l;
        private ImageButton btn;
        private String sNumLoc;

        public getWSLocal(Context context, String numloc, ImageButton btn) {
            mContext = context;
            this.sNumLoc = numloc;
            this.btn = btn;
            dialog = new ProgressDialog(context);
            dialog.setCancelable(false);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Group mode uses the global ObtenerLocales; otherwise the session endpoint with a client
         * built like WSContactosTask's.
         */
        private void readService() {
            String Url = "";
            HttpClient sh = null;
            // The group mode uses the global URL with fixed credentials, as the locale saves do.
            if (!isGrupoDravoza) {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                sh = new HttpClient.HttpClientBuilder(context,siMaeUsu)
                        .codEmp("E1").codGru("G1")
                        .username(siMaeUsu.getCodUsu())
                        .password(siMaeUsu.getPasUsu())
                        .ten("1")
                        .build();
                Url = Sesion.getInstance(context).getAnexoMntRest() + "/ObtenerLocales";
            } else {
                Url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/ObtenerLocales";
                sh = new HttpClient(context, true, Servidor.getInstance(""), "VALAPK", "<PASSWORD>", "0");
            }
            JSONObject j = new JSONObject();
            try {
                // The body key is "codane" in lower case.
                j.put("codane", anexo.getCodAne());
                sh.postData(Url, j.toString());
                jsonStr = sh.getRpta();
            } catch (JSONException e) {
            }
        }

        /**
         * An empty answer sets isjson, leaves l null, and the form then opens with empty fields.
         */
        private void processData() {
            // Treated as success so the form still opens.
            if (jsonStr == null || jsonStr.length() <= 0) {
                isjson= true;
                return;
            }

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONArray tabDocs = new JSONObject(jsonStr).getJSONArray("lstLocales");
                    for (int x = 0; x < tabDocs.length(); x++) {
                        JSONObject c = tabDocs.getJSONObject(x);
                        BeanLocales l0 = new BeanLocales();
                        l0.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                        l0.setNumLoc(BOUtil.getJsonKey2String(c, "NumLoc"));
                        l0.setNomLoc(BOUtil.getJsonKey2String(c, "NomLoc"));
                        l0.setDirLoc(BOUtil.getJsonKey2String(c, "DirLoc"));
                        l0.setTelLoc(BOUtil.getJsonKey2String(c, "TelLoc"));
                        l0.setMailLoc(BOUtil.getJsonKey2String(c, "MailLoc"));
                        l0.setxUbigeo(BOUtil.getJsonKey2String(c, "xUbigeo"));
                        l0.setxConLoc(BOUtil.getJsonKey2String(c, "xConLoc"));
                        l0.setFlkAct(BOUtil.getJsonKey2String(c, "FlkAct"));
                        l0.setIdeCla01(BOUtil.getJsonKey2String(c, "IdeCla01"));
                        l0.setIdeCla02(BOUtil.getJsonKey2String(c, "IdeCla02"));
                        l0.setIdeCla03(BOUtil.getJsonKey2String(c, "IdeCla03"));
                        l0.setIdeCla04(BOUtil.getJsonKey2String(c, "IdeCla04"));
                        l0.setIdeCla05(BOUtil.getJsonKey2String(c, "IdeCla05"));
                        l0.setIdeCla06(BOUtil.getJsonKey2String(c, "IdeCla06"));
                        l0.setIdeCla07(BOUtil.getJsonKey2String(c, "IdeCla07"));
                        l0.setIdeCla08(BOUtil.getJsonKey2String(c, "IdeCla08"));
                        l0.setIdeCla09(BOUtil.getJsonKey2String(c, "IdeCla09"));
                        l0.setIdeCla10(BOUtil.getJsonKey2String(c, "IdeCla10"));
                        l0.setGeoLat(BOUtil.getJsonKey2String(c, "GeoLat"));
                        l0.setGeoLon(BOUtil.getJsonKey2String(c, "GeoLon"));

                        // With duplicate numbers the last match wins.
                        if (l0.getNumLoc().equalsIgnoreCase(sNumLoc)) {
                            l = l0;
                        }

                    }
                    isjson = true;
                } catch (JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            readService();
            processData();
            return null;
        }

        /**
         * A parsed answer always opens the form; a JSON error shows the server's Estado and
         * Mensaje or the raw text.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The form opens as an edit, with btn refreshing the list that opened it.
            if (isjson) {
                getModalNuevoLocal(false, l, btn);
                return;
            }

            try {
                JSONObject json = BOUtil.stringToJson(jsonStr);
                BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
            } catch (JSONException e) {
                BOUtil.alertView(mContext, "Error", jsonStr);
                e.printStackTrace();
            } catch (NullPointerException ex) {
                BOUtil.alertView(mContext, "Revisar Filtros", "No se encontraron resultados");
                ex.printStackTrace();
            }
        }
    }

    /**
     * Looks up a RUC through ConsultarRuc and fills the contact form's name and address.
     */
    public class FetchRucRest extends AsyncTask<Void, Void, Void> {

        private String jsonStr;
        private Context mContext;
        private String buscar;
        private Anexos anexoRUC = new Anexos();
        private ProgressDialog dialog;
        private boolean isjson;
        private  JSONObject jsonRuc;

        public FetchRucRest(Context context, String buscar) {
            this.mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(context);
        }


        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        /**
         * Runs the lookup and parses its JSON; isjson ends true only when every needed key is
         * present.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            String s ;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, true, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            // ConsultarRuc uses the client built from the user's server and credentials.
            ConsultarRuc c = new ConsultarRuc(sh, mContext);

            try {
                // A JSONException here puts its message into jsonStr, and that text is shown raw
                // as the error.
                s= c.consultarRUC(new ArrayList<>(), buscar);
                jsonStr=s;
            } catch (JSONException e) {
                jsonStr = e.getMessage();
                return null;
            }



            // An empty answer counts as a failed lookup.
            if (s!=null && s.length()>0) {
                try {
                    jsonRuc = new JSONObject(jsonStr);
                    // getString throws for any missing key, so one absent field makes the whole
                    // lookup fail.
                    anexoRUC.setNomAne(jsonRuc.getString("razonSocial"));

                    // The ubigeo is kept on anexoRUC only when not blank, with a fixed prefix
                    // added.
                    if (jsonRuc.getString("ubigeo").length() > 0 ){
                        anexoRUC.setxUbigeo("051" + jsonRuc.getString("ubigeo"));
                    }
                    // The address joins street type, street name, "NRO", number, zone code and
                    // zone type with single spaces.
                    anexoRUC.setDirAne(jsonRuc.getString("tipoVia") + " " + jsonRuc.getString("nombreVia") + " NRO " +
                            jsonRuc.getString("numero") + " " +  jsonRuc.getString("codigoZona") + " " + jsonRuc.getString("tipoZona") );
                    isjson = true;
                } catch (JSONException e) {
                    isjson=false;
                }
            } else {
                isjson=false;
            }
            return null;
        }

        /**
         * On success the name and address go into the contact form; otherwise the answer is shown
         * as Estado and Mensaje or raw.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {        dialog.dismiss(); }
            // nomcon and dircon are the fields of the contact form opened last.
            if (isjson) {
                nomcon.setText(BOUtil.null2blank(anexoRUC.getNomAne()));
                dircon.setText(BOUtil.null2blank(anexoRUC.getDirAne()));
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    ex.printStackTrace();
                }

            }
        }
    }

    /**
     * Looks up a DNI through ConsultarRuc and fills the contact form's name; the address is set to
     * ".".
     */
    public class FetchAnexoDniRest extends AsyncTask<Void, Void, Void> {

        private String jsonStr;
        private Context mContext;
        private String buscar;
        private Anexos anexoRUC = new Anexos();
        private ProgressDialog dialog;
        private boolean isjson;
        private  JSONObject jsonReniec;
        private JSONObject data;

        public FetchAnexoDniRest(Context context, String buscar) {
            this.mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(context);
        }


        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        /**
         * isjson is true only when the answer's "estado" is "OK", ignoring case, and "datos" is an
         * object.
         */
        @Override
        protected Void doInBackground(Void... arg0) {
            String s ;
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, true, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            ConsultarRuc c = new ConsultarRuc(sh, mContext);

            try {
                // A JSONException puts its message into jsonStr, shown raw later.
                s= c.consultarDNI(new ArrayList<>(), buscar);
                jsonStr=s;
            } catch (JSONException e) {
                jsonStr = e.getMessage();
                return null;
            }

            if (s!=null && s.length()>0) {
                try {
                    jsonReniec = new JSONObject(jsonStr);
                    // Lower-case "estado" here, unlike the "Estado" key read from other services.
                    if (jsonReniec.getString("estado").equalsIgnoreCase("OK")) {
                        data = jsonReniec.getJSONObject("datos");
                        isjson = true;
                    } else
                        isjson = false;
                } catch (JSONException e) {
                    isjson=false;
                }
            } else {
                isjson=false;
            }
            return null;
        }

        /**
         * On success the name comes from datos.nombre; on failure the answer is shown as Estado
         * and Mensaje or raw.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {        dialog.dismiss(); }
            if (isjson) {
                // getJsonKey2String reads the key from the datos object.
                String fullname = BOUtil.getJsonKey2String(data,"nombre");
                nomcon.setText(fullname);
                // The address field always gets ".", so it is never blank after a DNI lookup.
                dircon.setText(".");
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    ex.printStackTrace();
                }
            }
        }
    }

   /**
    * Searches anexos whose name contains the text, among the types "VEN;RES", and shows them in
    * the responsible search dialog. Selecting a row fills the responsible fields; the row's own
    * click opens a separate editor for that anexo.
    */
   public class _fetchResponsable1Rest extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private Context mContext;
        private String buscar;
        private ProgressDialog dialog;
        private boolean isjson;
        private List<Anexos> lstResultado = new ArrayList<>();
        public _fetchResponsable1Rest(final Context context, String buscar) {
            this.mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(context);
        }

        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Collects results on the worker thread; the shared list is changed only in onPostExecute.
         */
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");

            String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";
            JSONObject json = new JSONObject();
            try {
                // The % on both sides match the text anywhere in the name.
                json.put("NomAne", "%" + BOUtil.null2blank(buscar) + "%"); //aumentar filtro con lo digitado en el WS
                // Two types separated by ";" in one filter value.
                json.put("xTipAne", "VEN;RES");
            }catch (JSONException e) {  }

            // isjson is the post result; a JSON error while parsing still leaves it true with
            // fewer rows.
            isjson = sh.procesarpackinglist(url,json.toString(),"");

            if (isjson) {
                try {
                    JSONArray tabDocs = new JSONObject(sh.getRpta()).getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        Anexos anx = BOUtil.json2Anexo(tabDocs.getJSONObject(i));
                        // Rows are collected here and copied into the shared _listAnexo on the
                        // UI thread, replacing the results of any earlier search.
                        lstResultado.add(anx);
                    }
                } catch (JSONException e) {
                }
            }

            return null;
        }

        /**
         * Replaces the shared results, then binds the adapter or shows the error.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {        dialog.dismiss(); }
            // Clearing and refilling keeps the same list object that the dialog's item click
            // reads.
            _listAnexo.clear();
            _listAnexo.addAll(lstResultado);
            if (isjson) {
                // The adapter has two callbacks: ClickEvent opens the row's own editor,
                // SelectEvent picks the row as responsible.
                AnexosItemsAdapter adpAnexos = new AnexosItemsAdapter(mContext, _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override    public void onClick(final Anexos rowItem) {
                        // The nested editor gets this screen's 98% height and full width,
                        // isGrupoDravoza false and callbacks that do nothing.
                        final edicionAnexo ObjFormato = new edicionAnexo(mContext, rowItem, (int) (context.getResources().getDisplayMetrics().heightPixels * 0.98),context.getResources().getDisplayMetrics().widthPixels * 1, false, new ClickEvent() {
                            @Override  public void click(List<String> dataImprimir) {            }
                        },new CloseEvent() {
                            @Override   public void cerrar(JSONObject jsonTotal) {
                            }
                        });
                        ObjFormato.execute();
                    }
                },new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx) {
                        // Empties the results and closes the dialog after filling the responsible
                        // code and name.
                        _listAnexo.clear();
                        tab5_nomres.setText(anx.getNomAne());
                        tab5_codres.setText(anx.getCodAne());
                        _customAlertDialog.cancel();
                    }
                });
                listAnexo.setAdapter(adpAnexos);
            } else {
                // On failure the list is reset, now empty, before the error is shown.
                CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);
                listAnexo.setAdapter(adapter);
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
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
     * Same as _fetchResponsable1Rest, but only type "VEN", and the chosen row fills the vendor
     * fields.
     */
    public class _fetchVendedorRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context mContext;
        private String jsonStr;
        private boolean isjson;
        private String buscar;
        private List<Anexos> lstResultado = new ArrayList<>();

        public _fetchVendedorRest(Context context, String buscar) {
            mContext = context;
            this.buscar = buscar;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        /**
         * Collects results on the worker thread into lstResultado.
         */
        @Override
        protected Void doInBackground(Void... params) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext,
                    Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");
            String url = Sesion.getInstance(mContext).getAnexoMntRest()+"/obteneranexos";

            JSONObject json = new JSONObject();
            try{
                // Matches the text anywhere in the name.
                json.put("NomAne", "%"+BOUtil.null2blank(buscar)+"%");
                // Only vendors are returned.
                json.put("xTipAne", "VEN");
            }catch (JSONException e){ }


            // Results are collected in lstResultado and copied into the shared _listAnexo on the
            // UI thread, replacing the results of any earlier search.
            isjson = sh.procesarpackinglist(url, json.toString(), "");
            if (isjson){
                JSONObject obj;
                try {
                    obj = new JSONObject(sh.getRpta());
                    JSONArray tabDocs = obj.getJSONArray("tabdoc");
                    for (int i = 0; i < tabDocs.length(); i++) {
                        JSONObject c = tabDocs.getJSONObject(i);
                        Anexos ObjCampo = BOUtil.json2Anexo(c);
                        lstResultado.add(ObjCampo);

                    }
                }catch (JSONException e) { }
            }
            return null;
        }

        /**
         * Replaces the shared results on the UI thread and binds the adapter.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) this.dialog.dismiss();
            _listAnexo.clear();
            _listAnexo.addAll(lstResultado);

            if (isjson){

                // ClickEvent opens an editor for the row; SelectEvent chooses it as vendor.
                AnexosItemsAdapter adpAnexos = new AnexosItemsAdapter(mContext, _listAnexo, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {
                        // The nested editor runs with isGrupoDravoza false and callbacks that do
                        // nothing.
                        edicionAnexo ObjFormato = new edicionAnexo(_fetchVendedorRest.this.mContext,
                                rowItem,
                                (int) (((edicionAnexo.this.context.getResources().getDisplayMetrics().heightPixels) * 0.98)),
                                (int) (((edicionAnexo.this.context.getResources().getDisplayMetrics().widthPixels) * 1.0)),
                                false,
                                new ClickEvent() {
                                    @Override
                                    public void click(List<String> dataImprimir) { }
                                },
                                new CloseEvent() {
                                    @Override
                                    public void cerrar(JSONObject jsonTotal) { }
                                });
                        ObjFormato.execute();
                    }
                }, new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx) {
                        // Empties the results and closes the dialog after filling the vendor code
                        // and name.
                        _listAnexo.clear();
                        tab5_nomven.setText(anx.getNomAne());
                        tab5_codven.setText(anx.getCodAne());
                        _customAlertDialog.cancel();
                    }
                });
                listAnexo.setAdapter(adpAnexos);

            }else {
                // When the search did not return JSON, the list is reset, now empty, and the
                // server's Estado and Mensaje are shown. Text that is not JSON is shown raw. A null
                // result shows a "no results" warning.
                CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);
                listAnexo.setAdapter(adapter);
                try {
                    JSONObject json = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error", jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex){
                    BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Saves one contact: new contacts are posted to generarcontacto, edits are sent with PUT to
     * actualizarcontacto. Success is decided by the answer's Estado, and on success the form
     * closes and the contacts list reloads.
     */
    private class PostCrearLocalWS extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context context;
        private String jsonpost;
        private BeanContactos beanC;
        private boolean isSent = false;
        private String rpta = "";

        PostCrearLocalWS(Context context, String jsonpost, BeanContactos beanC) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.beanC = beanC;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        /**
         * Group mode uses the global endpoints with fixed credentials; otherwise the session
         * endpoints with the user's.
         */
        @Override
        protected Void doInBackground(Void... params) {
            HttpClient cliente;
            String url;
            // beanC non-null means an edit, which switches the endpoint.
            if (isGrupoDravoza){
                url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/generarcontacto";
                if (beanC!=null) url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/actualizarcontacto";
                cliente = new HttpClient(context,true,Servidor.getInstance(""),
                        "VALAPK", "<PASSWORD>","0");
            }else{
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                url = Sesion.getInstance(context).getAnexoMntRest()+"/generarcontacto";
                if (beanC!=null) url = Sesion.getInstance(context).getAnexoMntRest()+"/actualizarcontacto";
                cliente = new HttpClient(context,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");
            }

            try {
                // Creation uses POST, update uses PUT.
                if (beanC==null) {
                    isSent = cliente.postPaquetes(url, jsonpost);
                }else {
                    isSent = cliente.putPaquetes(url, jsonpost);
                }
                rpta = cliente.getRpta();
            } catch (NullPointerException e) { }
            // The call's own result is overwritten below: only Estado counts.
            JSONObject object = BOUtil.stringToJson(rpta);
            try {
                // Any Estado other than "ERROR", in any case, counts as saved.
                if (object.getString("Estado").equalsIgnoreCase("ERROR")){
                    isSent = false;
                }else{ isSent = true; }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
            return null;
        }

        /**
         * On success closes the form and clicks the contacts refresh; otherwise shows the server's
         * error.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) this.dialog.dismiss();
            if (isSent){
                alertDialogFrmContactos.cancel();
                // btn_update_contactos belongs to the contacts modal opened last.
                btn_update_contactos.callOnClick();
            }else{
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex){
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Posts the goals payload to generarmetas. When the answer's Estado is "OK" it reloads
     * lstMetas on the worker thread, and the success dialog's Ok redraws the list.
     */
    private class PostWSMetas extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        Context context;
        String jsonpost;
        private boolean isSent = false;

        private String rpta = "";
        PostWSMetas(Context context, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Showing progress dialog
            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
            this.dialog.setCancelable(false);
        }

        /**
         * The reload happens in the background so only the UI redraw remains for onPostExecute.
         */
        @Override
        protected Void doInBackground(Void... params) {
            String url = Sesion.getInstance(context).getAnexoMntRest()+"/generarmetas";
            try {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                HttpClient cliente = new HttpClient(context,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");
                // isSent reflects the post; the reload below depends on Estado instead.
                isSent = cliente.postPaquetes(url, jsonpost);
                rpta = cliente.getRpta();

                try {
                    // Text that is not JSON skips the reload and prints the stack trace.
                    JSONObject j = new JSONObject(rpta);
                    if (j.getString("Estado").equalsIgnoreCase("OK")){
                        // cargarMetas clears and refills lstMetas from the server.
                        cargarMetas();
                    }
                } catch (JSONException e) { e.printStackTrace(); }

            }catch (NullPointerException e) { }
            return null;
        }

        /**
         * Runs on the UI thread after the post.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (this.dialog.isShowing()) this.dialog.dismiss();
            // The list is redrawn only when the user presses Ok.
            if (isSent){
                new AlertDialog.Builder(context)
                        .setTitle("Confirmación")
                        .setMessage("Las metas se generaron con exito.")
                        .setPositiveButton("Ok", (dialoginterface, i) -> {
                            // showMetas rebuilds the rows from the reloaded lstMetas and sets a
                            // new adapter.
                            showMetas();

                        })
                        .show();
            }else{
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex){
                    BOUtil.alertView(context, "Error", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Loads the form fields configured for an annex type and rebuilds page 2's classifier and
     * payment-condition rows and page 1's phone rows. Classifier fields are XSUBANE01 to XSUBANE04
     * plus any required XSUBANE field; phones are TELANE, TELANE1, CELANE and CELANE1. CODRES and
     * CODVEN set page 5's configuration, and up to four XTIPPAG fields become payment conditions.
     */
    public class buscarDataOnline extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private Context mContext;
        private String jsonStr;
        private boolean isjson;
        private String sTipAne;
        /**
         * Each list is filled in the background and turned into rows in onPostExecute.
         */
        private List<Campos> lstCamposClasificador = new ArrayList<>();
        private List<Campos> lstCamposCondicionPago = new ArrayList<>();
        private List<Campos> lstCamposTelefonos = new ArrayList<>();
        /**
         * isBtn006, isBtn006Param1 and lstBtn006 are kept by the task and are not read in
         * onPostExecute.
         */
        private boolean isBtn006 = false;
        private String isBtn006Param1 = "";
        private boolean selClasificador = false;
        private List<Maetabdet> lstBtn006 = new ArrayList<>();
        /**
         * selClasificador true preselects the anexo's stored values in the classifier spinners.
         */
        public buscarDataOnline(Context context, String sTipAne, boolean selClasificador) {
            mContext = context;
            this.sTipAne = sTipAne;
            this.selClasificador = selClasificador;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            this.dialog.setMessage("Procesando ...");
            this.dialog.setCancelable(false);
            this.dialog.show();
        }

        /**
         * Loads the options of one classifier table for the annex type and stores them in
         * mapClasifAnexo under the table name. An empty or failed answer leaves the map unchanged.
         */
        private void getDataClasif(String sCodTab, String sCodFil){
            String s = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/config/maetab";
            String urlMtab = Sesion.getInstance(mContext).getMaetab();
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
            HttpClient sh = new HttpClient(context, true, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(),
                    Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");

            // Uses the session maetab URL with the user's credentials, filtered by the annex type.
            String jsonStrMtab = sh.fetchMaetab(urlMtab, sCodTab, sCodFil);
            List<Maetabdet> lstData = new ArrayList<>();
            if (jsonStrMtab!=null && jsonStrMtab.length() > 0) {
                try {
                    JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
                    JSONArray JsDetalle = null;
                    if (jsMaestro!=null){
                        JsDetalle = jsMaestro.getJSONArray("lstDetalle");
                    }
                    if (JsDetalle!=null) {
                        if (JsDetalle.length() > 0){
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
                                lstData.add(maetab);
                            }
                            // Only a non-empty list is stored, so a table with no options keeps
                            // any earlier entry.
                            mapClasifAnexo.put(sCodTab, lstData);
                        }
                    }
                } catch (JSONException e) { }
            }
        }

        /**
         * A blank annex type clears the lists and returns, so onPostExecute only dismisses the
         * dialog.
         */
        @Override
        protected Void doInBackground(Void... params) {
            lstCamposClasificador.clear();
            lstCamposTelefonos.clear();
            lstCamposCondicionPago.clear();
            // The placeholder type has an empty code, so this covers "no type selected".
            if (BOUtil.null2blank(sTipAne).length() == 0) return null;
            HttpClient sh;
            String url;
            String sCodOpc;
            // Group mode queries the global tabdoc with ANEXO and the type; otherwise the
            // CAMPOSMAN configuration gives the option code and the first filter.
            if (isGrupoDravoza){
                sCodOpc = "29041";
                url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?"
                        +"FiltroA0="+"ANEXO"+"&FiltroA1="+sTipAne;
                sh = new HttpClient(mContext,
                        true,
                        Servidor.getInstance(""),
                        "VALAPK", "<PASSWORD>","0");
            }else{
                // Without CAMPOSMAN nothing loads and isjson stays false, which leaves page 2
                // empty with an alert.
                Maetabdet cfg = MaetabdetDAO.getInstance(mContext).getRegWSV3("CAMPOSMAN");
                if (cfg==null) return null;
                sCodOpc = cfg.getDesAux1();
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
                // Param1 holds a full "name=value" filter, to which the annex type is added as
                // FiltroA1.
                url = Sesion.getInstance(dialog.getContext()).getServerReportesRest()+"?"
                        +cfg.getParam1()+"&FiltroA1="+sTipAne;
                sh = new HttpClient(mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            }

            // null or empty answers leave isjson false.
            jsonStr = sh.fetch(url, sCodOpc);
            if (jsonStr != null) {
                if (jsonStr.length() > 0) {
                    JSONObject obj;
                    try {
                        obj = new JSONObject(jsonStr);
                        JSONArray tabDocs = obj.getJSONArray("tabdoc");
                        String campo;
                        Campos ObjCampo;
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            // getString throws when a row has no Campo, which ends all parsing
                            // with isjson false.
                            campo = BOUtil.null2blank(c.getString("Campo"));
                            // Only XSUBANE fields become classifiers.
                            if (campo.startsWith("XSUBANE")){
                                boolean bSubValido = false;
                                // These four are always shown; other XSUBANE fields need Reque "1"
                                // or "true".
                                if (campo.equalsIgnoreCase("XSUBANE01") || campo.equalsIgnoreCase("XSUBANE02") || campo.equalsIgnoreCase("XSUBANE03")
                                        || campo.equalsIgnoreCase("XSUBANE04")){
                                    bSubValido = true;
                                }
                                // Example: XSUBANE07 with Reque "0" is left out, XSUBANE02 with
                                // Reque "0" is kept.
                                if (bSubValido == true || BOUtil.getJsonKey2String(c, "Reque").equalsIgnoreCase("1") ||
                                        BOUtil.getJsonKey2String(c, "Reque").equalsIgnoreCase("true")){
                                    ObjCampo = new Campos();
                                    ObjCampo.setCampo(campo);
                                    ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                                    ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                                    lstCamposClasificador.add(ObjCampo);
                                }else{
                                    if (campo.equalsIgnoreCase("BTN006")) {
                                        isBtn006 = true;
                                        isBtn006Param1 = BOUtil.null2blank(c.getString("Param1"));
                                    }
                                }
                            }
                        }

                        // Each phone field is taken once, at its first occurrence, and the phone
                        // rows follow this loop order.
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            campo = BOUtil.null2blank(c.getString("Campo"));
                            if (campo.equalsIgnoreCase("TELANE")) {
                                ObjCampo = new Campos();
                                ObjCampo.setCampo(campo);
                                ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                                ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                                lstCamposTelefonos.add(ObjCampo);
                                break;
                            }
                        }

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            campo = BOUtil.null2blank(c.getString("Campo"));
                            if (campo.equalsIgnoreCase("TELANE1")) {
                                ObjCampo = new Campos();
                                ObjCampo.setCampo(campo);
                                ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                                ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                                lstCamposTelefonos.add(ObjCampo);
                                break;
                            }
                        }

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            campo = BOUtil.null2blank(c.getString("Campo"));
                            if (campo.equalsIgnoreCase("CELANE")) {
                                ObjCampo = new Campos();
                                ObjCampo.setCampo(campo);
                                ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                                ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                                lstCamposTelefonos.add(ObjCampo);
                                break;
                            }
                        }
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            campo = BOUtil.null2blank(c.getString("Campo"));
                            if (campo.equalsIgnoreCase("CELANE1")) {
                                ObjCampo = new Campos();
                                ObjCampo.setCampo(campo);
                                ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                                ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                                lstCamposTelefonos.add(ObjCampo);
                                break;
                            }
                        }
                        // CODRES and CODVEN keep their full configuration through
                        // Campos.json2Object, including the hide flag page 5 reads.
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            campo = BOUtil.null2blank(c.getString("Campo"));
                            if (campo.equalsIgnoreCase("CODRES")) {
                                ObjCampo = Campos.json2Object(c);
                                campoCodRes = ObjCampo;
                                break;
                            }
                        }

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            campo = BOUtil.null2blank(c.getString("Campo"));
                            if (campo.equalsIgnoreCase("CODVEN")) {
                                ObjCampo = Campos.json2Object(c);
                                campoCodVen = ObjCampo;
                                break;
                            }
                        }

                        // Only group mode loads option lists remotely; otherwise
                        // agregarClasificadores reads them from the local table.
                        if (isGrupoDravoza) {
                            for (Campos cmp : lstCamposClasificador) {
                                getDataClasif(cmp.getCampo(), sTipAne);
                            }
                        }

                        // Payment conditions come from a separate query on the session server, in
                        // both modes.
                        leerxTipPag();

                        isjson = true;
                    } catch (JSONException e) {
                        isjson = false;
                    }
                }
            }
            return null;
        }

        private void lerMaetabBt006(SiMaeUsu siMaeUsu, String codTab) {
            if (codTab.isEmpty())
                return;


            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String url = Sesion.getInstance(mContext).getMaetab();
            String jsonStr = sh.fetchMaetab(url, codTab, "A");
            lstBtn006 = new ArrayList<>();
            if (jsonStr != null && !jsonStr.isEmpty()) {
                try {
                    JSONArray JsDetalle;
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    jsonObj = jsonObj.getJSONObject("maestro");
                    JsDetalle = jsonObj.getJSONArray("lstDetalle");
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
                            lstBtn006.add(maetab);
                        }
                    }
                } catch (JSONException e) {

                }
            }

        }

        /**
         * Fills lstCamposCondicionPago with up to four XTIPPAG fields from the CAMPOSMAN option
         * with FiltroA0=CLIPRO and the annex type. Without CAMPOSMAN it adds nothing.
         */
        private void leerxTipPag() {
            Maetabdet cfg = MaetabdetDAO.getInstance(mContext).getRegWSV3("CAMPOSMAN");
            if (cfg == null)
                return;

            String sCodOpc = cfg.getDesAux1();
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            // Unlike the main query, the first filter is fixed to CLIPRO.
            String url = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?FiltroA0=" + "CLIPRO" + "&FiltroA1=" + sTipAne;
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String jsonStr1 = sh.fetch(url, sCodOpc);
            if (jsonStr1 != null) {
                if (jsonStr1.length() > 0) {
                    try {
                        JSONArray tabDocs;
                        JSONObject jsonObj1 = new JSONObject(jsonStr1);
                        tabDocs = jsonObj1.getJSONArray("tabdoc");
                        // The loop stops once four fields are collected, even if more follow.
                        for (int i = 0; i < tabDocs.length() && lstCamposCondicionPago.size() < 4; i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            String campo = BOUtil.null2blank(c.getString("Campo"));
                            if (campo.startsWith("XTIPPAG")) {
                                Campos ObjCampo = new Campos();
                                ObjCampo.setCampo(campo);
                                ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                                ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                                lstCamposCondicionPago.add(ObjCampo);
                            }
                        }
                    } catch (JSONException e) {

                    }
                }

            }
        }


        /**
         * On success rebuilds page 2's rows (classifiers, a separator, payment conditions) and
         * page 1's phone rows, replacing lstFilters; on failure empties page 2 and alerts.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();
            // isjson is true only after the whole tabdoc parse succeeded.
            if (isjson) {


                // Both containers and lstFilters are cleared together, so actualizarAnexo reads
                // only the rows for the current type.
                l_xsubart.removeAllViews();
                app_phones.removeAllViews();
                // Every row added below registers itself in lstFilters.
                lstFilters.clear();
                int contador = 1;
                // Rows are numbered from 1 and the number becomes the spinner id.
                for (Campos obj : lstCamposClasificador) {
                    agregarClasificadores(obj, selClasificador, contador);
                    contador++;
                }


                // Phone rows go into page 1's app_phones, not page 2.
                for (Campos obj : lstCamposTelefonos) {
                    agregarTelefonos(obj);
                    contador++;
                }



                // The separator goes between the classifiers and the payment conditions.
                LinearLayout template = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_separador_condicion_pago, null, false);
                l_xsubart.addView(template);





                // The numbering restarts at 1 for the payment conditions.
                contador=1;
                for (Campos obj : lstCamposCondicionPago) {
                    agregarCondicionPago(obj,false,contador);
                    contador++;
                }



            } else {
                // The alert shows the raw answer, or null when nothing came back.
                l_xsubart.removeAllViews();
                BOUtil.alertView(mContext, "No se encontraron Clasificadores.", jsonStr);
            }

        }

        /**
         * Adds one classifier spinner row to page 2 with a placeholder and the field's options,
         * from mapClasifAnexo in group mode or the local table with filter "CLI" otherwise. With
         * selClasificador it selects the anexo's stored XSUBANE value for that field.
         */
        private void agregarClasificadores(Campos obj, boolean selClasificador, int indice) {

            List<Maetabdet> lstItem;
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            lstItem = new ArrayList<>();
            // A field with no entry in the map gets only the placeholder.
            if (isGrupoDravoza) {
                if (mapClasifAnexo.get(obj.getCampo()) != null)
                    lstItem = mapClasifAnexo.get(obj.getCampo());
            } else
                lstItem = maeTab.getMaeTabDetxCodigo(obj.getCampo(), "CLI");
            // The template is added to l_xsubart before it is filled.
            LinearLayout template = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_template_spn, null, false);
            l_xsubart.addView(template);
            BeanCampos beanDet = new BeanCampos();
            RelativeLayout mRl;
            Spinner mSpinner = null;
            EditText mEdt = null;
            ArrayList<Maetabdet> spinnerArray;
            ArrayAdapter<Maetabdet> adapter;
            Maetabdet m;
            LinearLayout layout = template;
            int mCount = layout.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = layout.getChildAt(i);
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                } else if (mChild instanceof RelativeLayout) {
                    mRl = (RelativeLayout) mChild;
                    int mCount1 = mRl.getChildCount();
                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = mRl.getChildAt(z);
                        if (mChildRL instanceof EditText) {
                            mEdt = (EditText) mChildRL;
                            beanDet.setEdt(mEdt);
                        } else if (mChildRL instanceof Spinner) {
                            spinnerArray = new ArrayList<Maetabdet>();
                            m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            spinnerArray.add(m);
                            // -1 stays when no option matches the stored value.
                            int indexSel = -1;
                            // Starts at 1 because the placeholder is at 0.
                            int contador = 1;
                            for (Maetabdet d : lstItem) {
                                m = new Maetabdet();
                                m.setCodIte(BOUtil.null2blank(d.getCodIte()));
                                m.setDesIte(BOUtil.null2blank(d.getDesIte()));
                                spinnerArray.add(m);
                                // Each field name compares with its own XSUBANE value of the
                                // anexo, ignoring case. Example: stored "B" matching the second
                                // option gives index 2.
                                if (obj.getCampo().equals("XSUBANE01") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne01()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE02") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne02()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE03") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne03()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE04") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne04()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE05") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne05()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE06") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne06()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE07") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne07()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE08") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne08()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE09") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne09()))) {
                                    indexSel = contador;
                                }
                                if (obj.getCampo().equals("XSUBANE10") && d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne10()))) {
                                    indexSel = contador;
                                }

                                contador++;
                            }
                            adapter = new ArrayAdapter<Maetabdet>(mContext, android.R.layout.simple_spinner_item, spinnerArray);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ((Spinner) mChildRL).setId(indice);
                            ((Spinner) mChildRL).setAdapter(adapter);
                            // Only a type change from page 1 passes true, so the anexo's stored
                            // values are preselected.
                            if (selClasificador) {
                                ((Spinner) mChildRL).setSelection(indexSel);

                                adapter.setNotifyOnChange(true);
                                adapter.notifyDataSetChanged();
                            }

                            mSpinner = (Spinner) mChildRL;
                            beanDet.setSpn(mSpinner);
                            beanDet.setCampo(obj);
                        }
                    }
                }
            }
            // The bean links the spinner to its field name, which actualizarAnexo uses as the JSON
            // key.
            lstFilters.add(beanDet);
        }

        /**
         * Adds one payment-condition spinner row with the CONPAG options, filter "A", preselecting
         * the matching XTIPPAG value of the cuenta corriente when there is one.
         */
        private void agregarCondicionPago(Campos obj, boolean selClasificador, int indice) {

            List<Maetabdet> lstItem;
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            lstItem = new ArrayList<>();
            // Every payment condition offers the same CONPAG options.
            lstItem = maeTab.getMaeTabDetxCodigo("CONPAG", "A");
            LinearLayout template = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_template_spn, null, false);
            l_xsubart.addView(template);
            BeanCampos beanDet = new BeanCampos();
            RelativeLayout mRl;
            Spinner mSpinner = null;
            EditText mEdt = null;
            ArrayList<Maetabdet> spinnerArray;
            ArrayAdapter<Maetabdet> adapter;
            Maetabdet m;
            LinearLayout layout = template;
            int mCount = layout.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = layout.getChildAt(i);
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                } else if (mChild instanceof RelativeLayout) {
                    mRl = (RelativeLayout) mChild;
                    int mCount1 = mRl.getChildCount();
                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = mRl.getChildAt(z);
                        if (mChildRL instanceof EditText) {
                            mEdt = (EditText) mChildRL;
                            beanDet.setEdt(mEdt);
                        } else if (mChildRL instanceof Spinner) {
                            spinnerArray = new ArrayList<Maetabdet>();
                            m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            spinnerArray.add(m);
                            int indexSel = -1;
                            int contador = 1;
                            for (Maetabdet d : lstItem) {
                                m = new Maetabdet();
                                m.setCodIte(BOUtil.null2blank(d.getCodIte()));
                                m.setDesIte(BOUtil.null2blank(d.getDesIte()));
                                spinnerArray.add(m);
                                // Each XTIPPAGn field compares with its own value of the cuenta
                                // corriente; without a cuenta corriente nothing is preselected.
                                if (obj.getCampo().equals("XTIPPAG1")) {
                                    CliPro cl = anexo.getCuentaCorriente();
                                    if (cl != null) {
                                        if (d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(cl.getxTipPag1())) ) {
                                            indexSel = contador;
                                        }
                                    }

                                }
                                if (obj.getCampo().equals("XTIPPAG2")) {
                                    CliPro cl = anexo.getCuentaCorriente();
                                    if (cl != null) {
                                        if (d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(cl.getxTipPag2())) ) {
                                            indexSel = contador;
                                        }
                                    }

                                }
                                if (obj.getCampo().equals("XTIPPAG3")) {
                                    CliPro cl = anexo.getCuentaCorriente();
                                    if (cl != null) {
                                        if (d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(cl.getxTipPag3())) ) {
                                            indexSel = contador;
                                        }
                                    }

                                }
                                if (obj.getCampo().equals("XTIPPAG4")) {
                                    CliPro cl = anexo.getCuentaCorriente();
                                    if (cl != null) {
                                        if (d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(cl.getxTipPag4())) ) {
                                            indexSel = contador;
                                        }
                                    }

                                }
                                contador++;
                            }
                            adapter = new ArrayAdapter<Maetabdet>(mContext, android.R.layout.simple_spinner_item, spinnerArray);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ((Spinner) mChildRL).setId(indice);
                            ((Spinner) mChildRL).setAdapter(adapter);
                            // Selection is applied only when a stored value matched.
                            if(indexSel>-1) {
                                ((Spinner) mChildRL).setSelection(indexSel);
                                adapter.setNotifyOnChange(true);
                                adapter.notifyDataSetChanged();
                            }

                            mSpinner = (Spinner) mChildRL;
                            beanDet.setSpn(mSpinner);
                            beanDet.setCampo(obj);
                        }
                    }
                }
            }
            lstFilters.add(beanDet);
        }

        /**
         * Adds one phone text row to page 1, filled from the anexo's field whose name matches,
         * ignoring case. Example: field "CELANE" reads anexo.getCelAne().
         */
        private void agregarTelefonos(Campos obj) {
            LinearLayout.LayoutParams params;
            ShapeDrawable shape;
            shape = new ShapeDrawable(new RectShape());
            shape.getPaint().setColor(Color.BLACK);
            shape.getPaint().setStyle(Paint.Style.STROKE);
            shape.getPaint().setStrokeWidth(1);

            float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int top = (int) (15 * scale);
            params.setMargins(0, top, 0, 0);

            // The template must hold a TextView and a RelativeLayout containing the EditText.
            LinearLayout template = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.layout_template_edt, null, false);
            // Rows go into app_phones, which onPostExecute cleared first.
            app_phones.addView(template);
            BeanCampos beanDet = new BeanCampos();
            RelativeLayout mRl;
            EditText mEdt = null;
            LinearLayout layout = template;
            int mCount = layout.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = layout.getChildAt(i);
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                } else if (mChild instanceof RelativeLayout) {
                    mRl = (RelativeLayout) mChild;
                    int mCount1 = mRl.getChildCount();
                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = mRl.getChildAt(z);
                        if (mChildRL instanceof EditText) {
                            mEdt = (EditText) mChildRL;
                            beanDet.setEdt(mEdt);
                            beanDet.setCampo(obj);
                            // A field name with no matching getter leaves the row empty.
                            String value = "";
                            //----telefonos
                            if (obj.getCampo().equalsIgnoreCase("TelAne")) {
                                value = BOUtil.null2blank(anexo.getTelAne());
                            } else if (obj.getCampo().equalsIgnoreCase("TelAne1")) {
                                value = BOUtil.null2blank(anexo.getTelAne1());
                            } else if (obj.getCampo().equalsIgnoreCase("TelAne2")) {
                                value = BOUtil.null2blank(anexo.getTelAne2());
                            } else if (obj.getCampo().equalsIgnoreCase("CelAne")) {
                                value = BOUtil.null2blank(anexo.getCelAne());
                            } else if (obj.getCampo().equalsIgnoreCase("CelAne1")) {
                                value = BOUtil.null2blank(anexo.getCelAne1());
                            } else if (obj.getCampo().equalsIgnoreCase("CelAne2")) {
                                value = BOUtil.null2blank(anexo.getCelAne2());
                            }
                            // The typed value is saved by actualizarAnexo under the field name
                            // when not blank.
                            beanDet.getEdt().setText(value);
                        }
                    }
                }
            }
            // Phone rows join lstFilters with an EditText and no spinner, which actualizarAnexo
            // handles in its text branch.
            lstFilters.add(beanDet);
        }
    }

}
