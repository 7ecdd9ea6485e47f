/*
 * Lets the user create or edit an anexo record together with its locales and contacts. Lookup data
 * is loaded in the background before the editor opens. execute() shows a progress dialog.
 * doInBackground then fills the field, classifier, logo and lookup lists, either from the global
 * service under BOUtil.UrlSDGGlobal or from the signed-in user's server, depending on the group
 * flag. onPostExecute opens a dialog whose three pager pages are built lazily by MainPageAdapter.
 * Tab 1 saves through actualizarAnexo and PostActualizarAnexoWS, while the locales and contacts
 * modals run their own fetch and post tasks and reload after a successful save.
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
import android.content.DialogInterface;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.dao.DBOpenHelper;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.gui.GenEveActivity;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;
import com.dravoza.sidigeerp.utils.GPSTracker;
import android.support.v4.view.PagerAdapter;
import android.view.ViewGroup;
import com.dravoza.sidigeerp.gui.AnexoActivity;
import android.widget.ArrayAdapter;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

/**
 * Runs once per edit session: execute() loads lookup data off the UI thread and then opens the
 * editor dialog. The class also serves as the map callback for the coordinates dialog, because
 * showGeoLoc passes this to MapView.getMapAsync. context must be an Activity, since several
 * buttons cast it to start camera, gallery and map intents for a result or a view.
 */
public class edicionNegocio extends AsyncTask<Void, Void, Void> implements OnMapReadyCallback {

    /**
     * Called by the main dialog's cancel button with jsonAnexo. jsonAnexo is null until
     * actualizarAnexo has built a payload that passed validation. After a save attempt it holds
     * the last payload sent, whether or not the server accepted it.
     */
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
    /**
     * The country listener installed by cargarEventoUbigeo reloads departments only while
     * depSelected is empty. FetchAnexoRest stores the matched department index here during its
     * rebuild and empties it again before it attaches that listener.
     */
    private String depSelected ="";
    private String provSelected = "";
    private String distSelected = "";



    /**
     * Guard for the country listener in cargarEventoUbigeo: while it is false, country selections
     * are ignored. FetchAnexoRest sets it to false while it rebuilds the ubigeo spinners and back
     * to true before it reattaches the listeners.
     */
    private Boolean cargarCombos = true;
    /**
     * Context
     */

    private Context context;
    /**
     * Progress dialog for the initial load. cargarCamposLocales also uses its context to reach the
     * session and user DAOs, so it must exist before doInBackground runs, which the constructor
     * ensures.
     */
    private ProgressDialog dialog;

    /**
     * Last anexo payload built by actualizarAnexo; it is handed to CloseEvent when the editor is
     * cancelled.
     */
    private JSONObject jsonAnexo;
    private Anexos anexo;
    /**
     * Dialog size in pixels. It is applied with Window.setLayout, after show(), to the main
     * editor, the locales and contacts modals and the new-local popup.
     */
    private int height,width;
    /**
     * Selects the data source throughout the class. When true, requests go to fixed paths under
     * BOUtil.UrlSDGGlobal with fixed service credentials and fixed option codes. When false, URLs
     * and option codes come from the session and the local configuration tables, and requests use
     * the signed-in user's server and credentials.
     */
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
    /**
     * Local-type items of the XCONLOC table, loaded in doInBackground. They are copied into the
     * tipoLocal spinner each time the new-local popup builds its first tab.
     */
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

    /**
     * Two-element array of latitude and longitude returned by getCoordinates. It is refreshed
     * whenever the new-local popup builds its first tab, and both values are 0.0 when no location
     * is available. showGeoLoc, onMapReady and generarLocal read it, so the popup's first tab must
     * be built before any of them runs.
     */
    private double[] ubicacion;
    /**
     * Public inputs that the caller sets before execute(). In group mode, sParam2 is a
     * semicolon-separated list of XTIPIDE codes that cargarWSXTIPIDE keeps, so it must be set
     * before execute() in that mode.
     */
    public String sParam1, sParam2, sParam3;
    /**
     * One BeanCampos for each dynamic control of the main form: classifier spinners on tab 2 and
     * phone fields on tab 1, both added by buscarDataOnline. actualizarAnexo copies their
     * non-blank values into the payload under each field's name.
     */
    private List<BeanCampos> lstFilters = new ArrayList<>();
    /**
     * Classifier items keyed by XSUBANE field name. getDataClasif fills the map in group mode and
     * agregarClasificadores reads it. LinkedHashMap keeps the keys in insertion order.
     */
    private LinkedHashMap<String, List<Maetabdet>> mapClasifAnexo =new LinkedHashMap<>();

    /**
     * Contacts shown in the contacts modal. WSContactosTask replaces the whole list on each load,
     * and the sel flag of an entry marks the row picked for editing.
     */
    private ArrayList<BeanContactos> lstBeanContactos = new ArrayList<>();
    /**
     * Local being edited in the new-local popup, or null when a new one is created.
     * getModalNuevoLocal sets it before the popup's tabs are built, because those tabs copy its
     * values into the form and its classifier spinners.
     */
    private BeanLocales lEdit=null;
    private ClickEvent ClickEvent;
    private CloseEvent CloseEvent;
    private Button btnCamara;
    private RadioButton td_ruc,td_rucn,td_dni,td_tid;

    private EditText nroDoc;
    /**
     * Backing lists of the main form's country, department, province and district spinners. The
     * item listeners index these lists by position, so whenever an adapter is replaced, the
     * matching field must be replaced by the same list given to that adapter. Position 0 is a
     * --SELECCIONAR-- entry with an empty code.
     */
    private ArrayList<Maetabdet> dat_pais = new ArrayList<>();
    private ArrayList<Maetabdet> dat_depart = new ArrayList<>();
    private ArrayList<Maetabdet> dat_prov = new ArrayList<>();
    private ArrayList<Maetabdet> dat_dist = new ArrayList<>();

    /**
     * Backing lists of the new-local popup's ubigeo spinners. The popup's item listeners index
     * them by position, in the same way as the main form lists.
     */
    private ArrayList<Maetabdet> dat_loc_pais = new ArrayList<>();
    private ArrayList<Maetabdet> dat_loc_depart = new ArrayList<>();
    private ArrayList<Maetabdet> dat_loc_prov = new ArrayList<>();
    private ArrayList<Maetabdet> dat_loc_dist = new ArrayList<>();

    /**
     * Radio group for the document type. Its change listener does nothing, so the type that is
     * actually sent is the text of edt_xtipane, not the checked button.
     */
    private RadioGroup tipoDocumento;
    private Button btnReset,  Btn_NroDoc;

    private EditText    direccion;

    /**
     * Codes to preselect, derived from the record's xUbigeo in dibujarFormulario or from a RUC
     * lookup. cargarDepartamentos and cargarProvincias empty sdep and sprov after matching them,
     * so a later user choice is not forced back to the stored value.
     */
    private String sdep="", sprov="", sdis="";
    private EditText idAnexo1;
    private LinearLayout l_xsubart_loc=null;
    /**
     * Required IDECLA fields loaded by cargarCamposLocales. Each one becomes a spinner on tab 2 of
     * the new-local popup.
     */
    private List<Campos> lstCamposLocal = new ArrayList<>();
    /**
     * Controls created for lstCamposLocal; generarLocal reads their selections. The list is
     * cleared and rebuilt each time the popup builds its second tab, so it only refers to the open
     * popup's spinners.
     */
    private List<BeanCampos> lstFiltersLocal = new ArrayList<>();
    /**
     * Classifier values for locales. NumCla tells which IDECLA field a value belongs to, and
     * IDeCla is the code that is sent.
     */
    private ArrayList<LocAneCla> dat_cla = new ArrayList<>();
    /**
     * Locales of the current anexo, replaced by WSLocalesTask on each load. The click handlers
     * clear every sel flag before setting one, so the tapped row is the only one selected.
     */
    private ArrayList<BeanLocales> lstDocs = new ArrayList<>();
    LinearLayout l_xsubart=null;
    /**
     * Absolute path and file name of the temporary file created for the last full-size camera
     * capture. The path is deleted after a successful logo upload.
     */
    public String currentPhotoPath1 = "";
    public String currentFileName1 = "";
    private RelativeLayout r_layout_nro_documento, r_layout_tid_ideane1, r_layout_razon, r_layout_nombre, r_layout_segundo_nombre,r_layout_apellido_paterno, r_layout_apellido_materno, r_layout_direccion;
    private TextView view_nro_documento, view_tid_ideane1, view_razon, view_nombre, view_segundo_nombre,view_apellido_paterno, view_apellido_materno, view_direccion;


    /**
     * Stores the inputs for the later steps. h and m become the dialog height and width, in that
     * order. The progress dialog is created here with cnt, so cnt must be a context that can show
     * dialogs.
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
     * Shows a non-cancelable progress dialog; onPostExecute dismisses it once the lookups finish.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage("Procesando ...");
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * Loads the company logo, in group mode only. It asks the tabdoc service for rows filtered by
     * the anexo code and decodes the FotoPerfil Base64 of the first row into bImageLogoEmp. A
     * blank value, an empty reply or malformed JSON leaves bImageLogoEmp unchanged. In that case
     * buildTab03 leaves imageLogoEmp as the layout defines it.
     */
    private void recuperarLogo() throws JSONException {
        if (!isGrupoDravoza) return;

        String url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroB8="+anexo.getCodAne();
        HttpClient sh = new HttpClient(context,true, Servidor.getInstance(""),"VALAPK", "PASSWORD_PLACEHOLDER", "0");
        String jsonStr = sh.fetch(url, "30716");

        if (jsonStr != null && jsonStr.length() > 0) {
            JSONObject jsonObj = null;
            try {
                jsonObj = new JSONObject(jsonStr);
                JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                // solo se usa el primer registro
                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    String b64 = c.getString("FotoPerfil");

                    if (BOUtil.null2blank(b64).length()>0){
                        byte[] decodedString = Base64.decode(b64, Base64.DEFAULT);
                        // BitmapFactory returns null when the bytes are not a decodable image, so
                        // bImageLogoEmp can still be null after this line.
                        bImageLogoEmp= BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    }

                    // Leaving after the first row means later rows never replace the logo.
                    break;
                }

            } catch (JSONException e) {
            }
        }
    }

    /**
     * Rebuilds dat_cla, the classifier values offered on the new-local popup's second tab. In
     * group mode it queries the global tabdoc service. Otherwise the option code comes from the
     * LOCANECLA row returned by getRegWSV3, and the request goes to the session reports server
     * with the user's decoded credentials. A missing row leaves the list empty. If the JSON breaks
     * midway, the rows parsed before the error are kept.
     */
    private void cargarClasificadores() {
        dat_cla.clear();

        String sCodOpc = "";
        SiMaeUsu siMaeUsu = null;
        String url = "";
        HttpClient sh = null;

        if (isGrupoDravoza) {
            sCodOpc = "30713";
            url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc";
            sh = new HttpClient(context,true, Servidor.getInstance(""),"VALAPK", "PASSWORD_PLACEHOLDER", "0");
        } else {
            Maetabdet cfg = MaetabdetDAO.getInstance(context).getRegWSV3("LOCANECLA");

            // Without this configuration row there is no option code to send, so no request is
            // made and dat_cla stays empty.
            if (cfg == null) return;
            sCodOpc = cfg.getDesAux1();

            siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();

            url = Sesion.getInstance(context).getServerReportesRest();
            sh = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89) );

        }

        String jsonStrCla = sh.fetch(url, sCodOpc);

        if (jsonStrCla != null && jsonStrCla.length() > 0) {
            JSONObject jsonObj = null;
            try {
                jsonObj         = new JSONObject(jsonStrCla);
                JSONArray tabDocs  = jsonObj.getJSONArray("tabdoc");

                for (int i = 0; i < tabDocs.length(); i++) {
                    JSONObject c = tabDocs.getJSONObject(i);
                    LocAneCla lac = new LocAneCla();
                    // Each row is copied field by field. NumCla is later parsed as an integer by
                    // agregarCampoLocal, so it has to be numeric.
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
    /**
     * Rebuilds lstCamposLocal, the IDECLA fields shown on the new-local popup's second tab. Rows
     * whose Campo does not start with IDECLA are ignored. Names listed in the NoMosIDECLA setting
     * are skipped, and only rows with Reque equal to 1 are kept. A JSON error stops parsing but
     * keeps the fields already added.
     */
    private void cargarCamposLocales() {
        lstCamposLocal.clear();

        String sCodOpc = "";
        String url = "";
        List<String> listFilIdeCla= new ArrayList<>();
        MaetabdetDAO maeTab = null;
        SiMaeUsu siMaeUsu = null;

        HttpClient sh = null;
        if (isGrupoDravoza) {
            sCodOpc = "30712";
            url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroA0=LOCALES&FiltroA1=CLI";

            sh = new HttpClient(context,true, Servidor.getInstance(""),"VALAPK", "PASSWORD_PLACEHOLDER", "0");
        } else {
            String DB = Sesion.getInstance(context).getDB();
            siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();

            maeTab = new MaetabdetDAO(context,DB);

            String sFiltroClasificadores = "";
            // NoMosIDECLA lists, separated by semicolons, the IDECLA fields that must not be
            // shown. The value is upper-cased so that the comparison below ignores case. For
            // example, idecla02;IDECLA05 hides IDECLA02 and IDECLA05.
            Maetabdet mClasificadores = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "NoMosIDECLA");
            if (mClasificadores!=null && BOUtil.null2blank(mClasificadores.getDesAux()).length()>0)
                sFiltroClasificadores = BOUtil.null2blank(mClasificadores.getDesAux()).toUpperCase();

            // With no setting the string is empty, and split yields one empty element, which never
            // equals an IDECLA name, so nothing is skipped.
            listFilIdeCla = Arrays.asList(sFiltroClasificadores.split(";"));
            Maetabdet cfg = MaetabdetDAO.getInstance(context).getRegWSV3("CAMPOLOCANECLA");
            // The CAMPOLOCANECLA row supplies the option code for the field list; without it no
            // fields are loaded.
            if (cfg == null) return;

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
                        if (listFilIdeCla.size()>0 && listFilIdeCla.contains(campo.toUpperCase())) continue;

                        Campos ObjCampo = new Campos();

                        ObjCampo.setValor("");

                        // Only the local-database path fills Valor. It takes the desAux of the
                        // MAETAB item named after the field, but only when that item's active flag
                        // is 1 or true in any case. In group mode maeTab is null and Valor stays
                        // empty.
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
                        // Only the exact string 1 marks a field as required. Fields that are not
                        // required are dropped here and never reach the popup.
                        ObjCampo.setReque(c.getString("Reque").equals("1") ? true : false);
                        if (ObjCampo.isReque()) lstCamposLocal.add(ObjCampo);
                    }

                }
            } catch (JSONException e) {
                return;
            }
        }
    }
    /**
     * Fills lstItemxTipIde, the document types listed by buscar_xtipAne and offered in the contact
     * form. In group mode it fetches the XTIPIDE table with filter A and keeps an item only if its
     * code matches, ignoring case, one of the semicolon-separated codes in sParam2. With RUC;DNI,
     * only those two items remain, in service order. Otherwise the list object is replaced by the
     * local XTIPIDE rows with filter A, unfiltered.
     */
    private void cargarWSXTIPIDE(){
        lstItemxTipIde.clear();
        if (isGrupoDravoza){
            String urlMtab=BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/config/maetab";
            HttpClient sh = new HttpClient(context,true, Servidor.getInstance(""),"VALAPK", "PASSWORD_PLACEHOLDER", "0");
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
                            // sParam2 is split again for every item. An item is added once per
                            // matching entry, so a code repeated in sParam2 appears twice in the
                            // list.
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
            lstItemxTipIde = MaetabdetDAO.getInstance(context).getMaeTabDetxCodigo("XTIPIDE", "A");
        }
    }

    /**
     * Fills lstItemxTraCon with the XTRACON table (filter A), which feeds the contact form's
     * tracon spinner. Both modes use fetchMaetab and parse the same maestro/lstDetalle structure;
     * they differ only in URL and credentials. Malformed JSON keeps the items parsed so far.
     */
    private void cargarWSXTRACON(){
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

                            lstItemxTraCon.add(maetab);
                        }
                    }

                } catch (JSONException e) {

                }
            }
        } else {
            // The non-group mode reads the MAETAB endpoint configured in the session and signs in
            // as the current user.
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

	/**
	 * Runs the lookups in a fixed order on the worker thread. Every result lands in a field that
	 * the dialog built in onPostExecute reads. Failures of the logo, XTIPIDE and XTRACON loads are
	 * caught and printed here, so one failing lookup does not stop the ones after it.
	 */
	@Override
	protected Void doInBackground(Void... arg0) { 
		
		cargarCamposLocales();
		
		cargarClasificadores();
		
		try {
			recuperarLogo();
		} catch (JSONException e) {
			e.printStackTrace();
		}				
		
		try {	
			cargarWSXTIPIDE();
		} catch (Exception e) { 
			e.printStackTrace();				
		}
		
		try {
			cargarWSXTRACON();
		} catch (Exception e) {

			e.printStackTrace();
		}
		
		// Cleared first so that a rerun does not keep old local types. The non-group branch then
		// replaces the list object entirely.
		lstConLoc.clear();
		
		// Grupo dravoza reads the XCONLOC table from the web service. Other cases read the local
		// database copy.
		if(isGrupoDravoza)
		{
			String urlMtab = BOUtil.UrlSDGGlobal
					+ "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/config/maetab";
			HttpClient sh = new HttpClient(context,true, Servidor.getInstance(""),"VALAPK", "<WS_PASSWORD>","0");
			String jsonStrMtab = sh.fetchMaetab(urlMtab, "XCONLOC", "A");


			if (jsonStrMtab!= null && jsonStrMtab.length()>0){
				try {   
					// The table rows sit in maestro.lstDetalle; an empty or missing array leaves
					// lstConLoc empty.
					JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
					JSONArray JsDetalle = null;
					if(jsMaestro!=null)
					{		    		
						JsDetalle = jsMaestro.getJSONArray("lstDetalle");
					}
					if(JsDetalle!=null && JsDetalle.length()>0)
					{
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
							
						}//END DET MAETAB
					}				
				} catch (JSONException e) {
				}//END TRY
		
			}//END MTAB

		}else{
			lstConLoc = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigo("XCONLOC", "A");   
		}
		
		return null;
	}
	
	/**
	 * Replaces the progress dialog with the editor. It inflates the pager layout, lets setView
	 * wire the tabs and buttons, and shows a non-cancelable AlertDialog, so the editor closes only
	 * through its cancel button.
	 */
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		
		
		alertLayout = LayoutInflater.from(context).inflate(R.layout.activity_pedidos_fragments, null);
		setView(alertLayout);	
	
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setView(alertLayout);
		alertDialog.setTitle(null);
		alertDialog.setMessage(null);
		alertDialog.setCancelable(false);
	
			alert = alertDialog.create();
			alert.show();
			// The window size is set after show(), once the dialog window exists, using the height
			// and width given to the constructor.
			alert.getWindow().setLayout(width, height);
			// Clearing these flags lets the EditTexts inside the dialog take focus and bring up
			// the soft keyboard.
			alert.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
	}
	
	/**
	 * Finds the toolbar title, pager and tabs in the inflated layout, attaches MainPageAdapter and
	 * hooks the cancel button. cancelar, enviar and title must be assigned before tab 1 is built,
	 * because cargarEventos and dibujarFormulario use them. cargarEventos later sets cancelar's
	 * listener again, with the same close behaviour.
	 */
	private void setView(View layout){
		
		title = (TextView) layout.findViewById(R.id.toolbar_title); 
		viewPager = (ViewPager) layout.findViewById(R.id.viewpager); 
		tabLayout = (TabLayout) layout.findViewById(R.id.tabs);  
		tabLayout.setupWithViewPager(viewPager);
		setupViewPager(viewPager);
		cancelar = (Button) layout.findViewById(R.id.cancelar);
		enviar = (Button) layout.findViewById(R.id.enviar);
		 
		cancelar.setOnClickListener(new View.OnClickListener() {
			 
            @Override
            public void onClick(View view) {
            	alert.cancel();
            	CloseEvent.cerrar(jsonAnexo);          	
            }
        });  	 
		
	}
	
	/**
	 * Called when the coordinates dialog's MapView has its map. It places a titled, draggable
	 * marker at ubicacion, opens its info window and animates the camera there at zoom level 13.
	 */
	@Override
	public void onMapReady(GoogleMap googleMap) {
 
		
		MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(ubicacion[0],ubicacion[1])).title("Ubicacion");
		markerOptions.draggable(true);
		Marker marker = googleMap.addMarker(markerOptions);
		marker.showInfoWindow();
		marker.setDraggable(true);
		googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(ubicacion[0],ubicacion[1]),13));

	}
	
	/**
	 * MainPageAdapter builds each page the first time it is requested and reuses it afterwards.
	 */
	private void setupViewPager(ViewPager viewPager) {
		
		viewPager.setAdapter(new MainPageAdapter());
		
	}
	
	/**
	 * Binds the views of tab 1 (page1) to fields, wires the lookup, search, locales and contacts
	 * buttons, and then fills the form through setFormTab01.
	 */
	private void buildTab01() {

		
		app_phones = (LinearLayout) page1.findViewById(R.id.app_phones);
		codAne= (TextView) page1.findViewById(R.id.codAne);
		tipoDocumento= (RadioGroup) page1.findViewById(R.id.tipoDocumento);
		view_nro_documento= (TextView) page1.findViewById(R.id.view_nro_documento);
		r_layout_nro_documento= (RelativeLayout) page1.findViewById(R.id.r_layout_nro_documento);
		view_razon= (TextView) page1.findViewById(R.id.view_razon);
		r_layout_razon= (RelativeLayout) page1.findViewById(R.id.r_layout_razon);
		view_direccion= (TextView) page1.findViewById(R.id.view_direccion);
		r_layout_direccion= (RelativeLayout) page1.findViewById(R.id.r_layout_direccion);
		view_tid_ideane1= (TextView) page1.findViewById(R.id.view_tid_ideane1);
		r_layout_tid_ideane1= (RelativeLayout) page1.findViewById(R.id.r_layout_tid_ideane1);
		view_apellido_paterno= (TextView) page1.findViewById(R.id.view_apellido_paterno);
		r_layout_apellido_paterno= (RelativeLayout) page1.findViewById(R.id.r_layout_apellido_paterno);
		view_apellido_materno= (TextView) page1.findViewById(R.id.view_apellido_materno);
		r_layout_apellido_materno= (RelativeLayout) page1.findViewById(R.id.r_layout_apellido_materno);
		view_nombre= (TextView) page1.findViewById(R.id.view_nombre);
		r_layout_nombre= (RelativeLayout) page1.findViewById(R.id.r_layout_nombre);
		view_segundo_nombre= (TextView) page1.findViewById(R.id.view_segundo_nombre);
		r_layout_segundo_nombre= (RelativeLayout) page1.findViewById(R.id.r_layout_segundo_nombre);
		idAnexo1= (EditText) page1.findViewById(R.id.idAnexo1);
		tipoAnexo= (Spinner) page1.findViewById(R.id.tipoAnexo);
		td_dni= (RadioButton) page1.findViewById(R.id.td_dni);
		td_ruc= (RadioButton) page1.findViewById(R.id.td_ruc);
		td_rucn= (RadioButton) page1.findViewById(R.id.td_rucn);
		td_tid= (RadioButton) page1.findViewById(R.id.td_tid);
		edt_xtipane= (EditText) page1.findViewById(R.id.xtipane);
		// TYPE_NULL keeps the keyboard away from this field. The document type can then only be
		// set by picking an item in buscar_xtipAne or from the stored record.
		edt_xtipane.setInputType(InputType.TYPE_NULL);
		Btn_NroDoc= (Button) page1.findViewById(R.id.Btn_NroDoc);
		Btn_NroDoc.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The lookup accepts any type text that contains RUC, so both RUC and RUCN pass,
				// while DNI or TID shows an error. A non-empty number then starts FetchAnexoRest,
				// which fills the name, address and ubigeo from the RUC service.
				if(!edt_xtipane.getText().toString().trim().contains("RUC"))
				{
					BOUtil.alertView(context, "Error", "Debe seleccionar RUC / RUCN.");
					return;
				}
				if(BOUtil.null2blank(nroDoc.getText().toString()).length() > 0)
				{					
					FetchAnexoRest task = new FetchAnexoRest(context, BOUtil.null2blank(nroDoc.getText().toString()));
					task.execute();				
				}
				else
				{
					BOUtil.alertView(context, "Error", "Debe ingresar número de documento.");
				}
			}
		});
		Bsq_xtipane= (Button) page1.findViewById(R.id.Bsq_xtipAne);
		// Opens the searchable list of document types.
		Bsq_xtipane.setOnClickListener(view -> buscar_xtipAne());
		nomAne= (EditText) page1.findViewById(R.id.nomAne);
		app_parterno= (EditText) page1.findViewById(R.id.app_parterno);
		app_materno= (EditText) page1.findViewById(R.id.app_materno);
		app_nombre1= (EditText) page1.findViewById(R.id.app_nombre1);
		app_nombre2= (EditText) page1.findViewById(R.id.app_nombre2);
		direccion= (EditText) page1.findViewById(R.id.direccion);
		app_telefono= (EditText) page1.findViewById(R.id.app_telefono);
		app_email= (EditText) page1.findViewById(R.id.app_email);
		pais= (Spinner) page1.findViewById(R.id.pais);
		departamento= (Spinner) page1.findViewById(R.id.departamento);
		provincia= (Spinner) page1.findViewById(R.id.provincia);
		distrito= (Spinner) page1.findViewById(R.id.distrito);
		nroDoc= (EditText) page1.findViewById(R.id.nroDoc);
		Btn_locales = (Button) page1.findViewById(R.id.Btn_locales);
		Btn_Contactos = (Button) page1.findViewById(R.id.Btn_Contactos);
		// Both modals require an existing anexo code; each one checks it and otherwise shows a
		// warning.
		Btn_locales.setOnClickListener(view -> showModalLocales());
		Btn_Contactos.setOnClickListener(view -> showModalContactos());


		// Called last, after every field above is bound, because it reads and fills them.
		setFormTab01();		
	 
	}


	/**
	 * Opens the locales modal for the current anexo. WSLocalesTask fills the list, once here and
	 * again from the refresh button. Asignar Dirección copies the address of the selected local
	 * into the main form's direccion. The edit button loads the selected local in full through
	 * getWSLocal, and the add button opens an empty new-local popup.
	 */
	private void showModalLocales() {

		// Locales are keyed by the anexo code, so a new anexo has to be saved before any local can
		// be listed or added.
		if(BOUtil.null2blank(anexo.getCodAne()).length()==0)
		{
			BOUtil.alertView(context, "Advertencia", "Primero debe crear el anexo.");
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);


		FrameLayout frameView = new FrameLayout(context);
		builder.setView(frameView);
		
		builder.setPositiveButton("Asignar Dirección", new DialogInterface.OnClickListener() {			 
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				   
				// The modal closes first. If no local is selected, direccion is left unchanged.
				dialog.cancel();
				
				// Takes the first selected local. The alertDialog field is this same modal, so
				// cancelling it again has no further effect.
				for (BeanLocales r : lstDocs) {
					if(r.isSel()){ 
						direccion.setText(r.getDirLoc());
						alertDialog.cancel();
						break;
					}
				}				
				
			}
		});
	 
		builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
				
			} 
		});
		 
		alertDialog = builder.create();
		LayoutInflater inflater = alertDialog.getLayoutInflater();
		// Inflating into frameView, which is the builder's view, places the locales layout inside
		// the dialog.
		View dialoglayout = inflater.inflate(R.layout.layout_locales, frameView);
	
		btn_update_local = (ImageButton) dialoglayout.findViewById(R.id.btn_update);
		ImageButton btn_editar = (ImageButton) dialoglayout.findViewById(R.id.btn_editar);
		// PostWSLocales and PostWSUpdateLocales trigger this button with callOnClick to reload the
		// list after a save, so it must stay wired to WSLocalesTask.
		btn_update_local.setOnClickListener(view -> new WSLocalesTask(context).execute());
		ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
		btn_editar.setOnClickListener(view -> getWSLocal());
		// true marks the popup as a creation, and lEdit is null, so the form starts empty.
		btn_add.setOnClickListener(view -> getModalNuevoLocal(true,null));
		listLocales = (ListView) dialoglayout.findViewById(R.id.listAnexo);
		listLocales.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				
				for (BeanLocales r : lstDocs) {
					r.setSel(false);
				}
				
				// Every row was just cleared, so this always leaves exactly the tapped row
				// selected.
				lstDocs.get(position).setSel(!lstDocs.get(position).isSel());
				adp.notifyDataSetChanged();
			}
		});
		// The modal is shown before the load task starts, so the task's progress dialog appears on
		// top of it; the list adapter is set when the task finishes.
		alertDialog.show();
		alertDialog.getWindow().setLayout(width,height); 
		
		//load datos
		
		WSLocalesTask loc = new WSLocalesTask(context);
		loc.execute();
		
	}
	 /**
	  * Works like showModalLocales, but for contacts. WSContactosTask fills lstBeanContactos and
	  * the list. The edit button opens showFrmContact for the selected contact, and the add button
	  * opens it empty. PostCrearLocalWS clicks the refresh button to reload after a save.
	  */
	 private void showModalContactos() {

		if(BOUtil.null2blank(anexo.getCodAne()).length()==0)
		{
			BOUtil.alertView(context, "Advertencia", "Primero debe crear el anexo.");
			return;
		}
			 
		AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(null);


		 FrameLayout frameView = new FrameLayout(context);
         builder.setView(frameView);
	
		builder.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {			 
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				   
				dialog.cancel();
				
			}
		});
	 
		builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				
				
			} 
		});
		 
		alertDialogContactos = builder.create();
		LayoutInflater inflater = alertDialogContactos.getLayoutInflater();
		View dialoglayout = inflater.inflate(R.layout.layout_contactos, frameView);
	
		
		btn_update_contactos = (ImageButton) dialoglayout.findViewById(R.id.btn_update);
		ImageButton btn_editar = (ImageButton) dialoglayout.findViewById(R.id.btn_editar);
		ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
		btn_update_contactos.setOnClickListener(view -> new WSContactosTask(context).execute());
		btn_editar.setOnClickListener(view -> {
			BeanContactos r = null;
			// The loop has no break, so the last selected contact wins. The click handlers keep at
			// most one contact selected anyway.
			for (BeanContactos b : lstBeanContactos ) {
				if(b.isSel()){
					r = b;
				}
			}
			if(r!=null){ 
				showFrmContact(r);
			}else{ 
				// Without a selected contact the form is not opened.
				BOUtil.alertView(context, "validar", "No ha seleccionado un contaco");
			}
		});
		btn_add.setOnClickListener(view -> showFrmContact(null));
		listContactos = (ListView) dialoglayout.findViewById(R.id.listAnexo);
		listContactos.setOnItemClickListener((parent, view, position, id) -> {

			for (BeanContactos beanContactos : lstBeanContactos) {
				beanContactos.setSel(false);
			}

			lstBeanContactos.get(position).setSel(!lstBeanContactos.get(position).isSel());
			adpContactos.notifyDataSetChanged();
		});
		alertDialogContactos.show();
		alertDialogContactos.getWindow().setLayout(width,height); 
		
		//load datos 
		WSContactosTask contc = new WSContactosTask(context);
		contc.execute();
	}
	
	/**
	 * Opens the local form as a non-cancelable Dialog with a two-tab pager. lEdit is set before
	 * the adapter builds the tabs, because LocalesPageAdapter copies its values into the fields.
	 * isNew tells generarLocal whether to create or update.
	 */
	private void getModalNuevoLocal(boolean isNew, BeanLocales l) {

		lEdit = null;

			if(l!=null)
			lEdit = l;

		dialogLoc = new Dialog(context);
		dialogLoc.setContentView(R.layout.popup_crear_locales);

		dialogLoc.setCancelable(false);
		dialogLoc.setTitle("");  

		ViewPager viewPager = (ViewPager) dialogLoc.findViewById(R.id.viewpager); 
		viewPager.setAdapter(new LocalesPageAdapter());			
		TabLayout tabLayout = (TabLayout) dialogLoc.findViewById(R.id.tabs);
		tabLayout.setTabMode(TabLayout.MODE_FIXED); 
		tabLayout.setupWithViewPager(viewPager);


		dialogLoc.show();
		dialogLoc.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		// Keeps the soft keyboard visible while the popup is open.
		dialogLoc.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		dialogLoc.getWindow().setLayout(width,height);

		Button BtnCancelar = (Button) dialogLoc.findViewById(R.id.cancelar);
		Button Btnenviar = (Button) dialogLoc.findViewById(R.id.enviar);

		BtnCancelar.setOnClickListener(view -> dialogLoc.cancel());
		// JSON errors while the payload is built are only printed. Validation messages are shown
		// inside generarLocal.
		Btnenviar.setOnClickListener(view -> {
			try {
				generarLocal(isNew);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		});

	}

	/**
	 * Builds one local from the popup fields, validates it and posts it. Type, name and address
	 * must be non-empty, and each classifier spinner of a required field must have a value; the
	 * first failure shows an alert and stops. A new local goes to PostWSLocales as a one-element
	 * array. An edit adds NumLoc from lEdit and goes to PostWSUpdateLocales as a bare object.
	 */
	private void generarLocal(boolean isNew) throws  JSONException {

			Boolean isValid = true;

		// Both spinners start with an entry whose code is empty, so a type or district that was
		// not picked yields an empty string here rather than null.
		Maetabdet xConloc = (Maetabdet) tipoLocal.getSelectedItem();

			Maetabdet sUbigeo = (Maetabdet) loc_distrito.getSelectedItem();
			 
			if(isValid)
			{
				JSONArray js = new JSONArray();

				JSONObject jsLocal = new JSONObject();
				jsLocal.put("XCONLOC", 	BOUtil.null2blank(xConloc.getCodIte()));	

				jsLocal.put("NOMLOC", BOUtil.null2blank(NombreLocal.getText().toString()));
				jsLocal.put("MAILLOC", BOUtil.null2blank(EmailLocal.getText().toString()));
				jsLocal.put("DIRLOC", BOUtil.null2blank(DireccionLocal.getText().toString()));
				jsLocal.put("TELLOC", BOUtil.null2blank(TelefonoLocal.getText().toString())); 
				jsLocal.put("xUbigeo", BOUtil.null2blank(sUbigeo.getCodIte()));		
				jsLocal.put("FLKACT", "true");
				 
				// ubicacion comes from getCoordinates and has two elements, so both coordinates
				// are sent, as 0.0 when no location was available.
				if(ubicacion.length>0)
				{
					jsLocal.put("GeoLat", ubicacion[0] );
					jsLocal.put("GeoLon", ubicacion[1]); 
				}				
				
				// The checks below read values back from jsLocal. Those values already went
				// through null2blank, so empty text fails the checks.
				jsLocal.put("codane", anexo.getCodAne());
				
				if(jsLocal.getString("XCONLOC").length()==0) 
				{
					BOUtil.alertView(context, "Validar", "Debe seleccionar tipo de local.");
					return;
				}

				if(jsLocal.getString("NOMLOC").length()==0) 
				{
					BOUtil.alertView(context, "Validar", "Debe ingresar nombre de local.");
					return;
				}

				if(jsLocal.getString("DIRLOC").length()==0)	
				{
					BOUtil.alertView(context, "Validar", "Debe ingresar dirección de local.");
					return;
				}		
				
				// Only controls with a spinner are read; each selected code is added under its
				// field name, such as IDECLA03.
				for (BeanCampos cmp : lstFiltersLocal ) {
					
					if(cmp.getSpn()!=null)
					{
						Maetabdet mtabOpc = (Maetabdet) cmp.getSpn().getSelectedItem();  				
						String sCodIte = BOUtil.null2blank(mtabOpc.getCodIte());
						
	    				if(sCodIte.length()>0)
	    				{
	    					// Classifier codes are sent as integers, so the code must parse as
	    					// one; for example, 07 is sent as 7.
	    					jsLocal.put(cmp.getCampo().getCampo(), Integer.parseInt(sCodIte));		    					
	    					
	    				}
	    				else
	    				{
	    					if (cmp.getCampo().isReque()) { 
	    						BOUtil.alertView(context, "Validar", "El campo "+ cmp.getCampo().getEtique() +" es requerido.");
	    						return;
	    					}
	    				}
					}
					
				}  
				
				// The create endpoint receives an array, here holding the single local.
				js.put(jsLocal);
				
				if(isNew)
				{
					PostWSLocales posloc = new PostWSLocales(context,js.toString());                    			
					posloc.execute();
				}
				else
				{	
					// Updates identify the local by the NumLoc of the entry loaded by getWSLocal
					// and send the object without an array wrapper.
					jsLocal.put("NumLoc", lEdit.getNumLoc());
					PostWSUpdateLocales posloc = new PostWSUpdateLocales(context,jsLocal.toString());                    			
					posloc.execute();
					
				}
				
				
			}	
		}

    /**
     * Only captures the container. buscarDataOnline fills it with classifier spinners once the
     * anexo type is known.
     */
    private void buildTab02() {
        l_xsubart = (LinearLayout) page2.findViewById(R.id.l_xsubart);
    }

    /**
     * Binds tab 3: a clickable company logo and a photo area. Clicking the logo requires a saved
     * anexo and offers camera or gallery. The photo area shows the Base64 photo held in
     * GenEveActivity.fotoCad64, a static field shared with that activity, and the reset button
     * clears both the view and that field.
     */
    private void buildTab03() {
        imageLogoEmp = (ImageView) page3.findViewById(R.id.imageLogoEmp);

        imageLogoEmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (anexo != null) {
                    if (BOUtil.null2blank(anexo.getCodAne()).length() > 0) {
                        selectImageLogoEmp();
                    } else {
                        BOUtil.alertView(context, "Advertencia", "No se encontro el Anexo.");
                    }
                } else {
                    BOUtil.alertView(context, "Advertencia", "No se encontro el Anexo.");
                }

            }
        });

        // bImageLogoEmp comes from recuperarLogo during the background load, so outside group mode
        // it stays null.
        if (bImageLogoEmp != null) {
            imageLogoEmp.setImageBitmap(bImageLogoEmp);
        }

        mImageView = (ImageView) page3.findViewById(R.id.imageView);
        tvResultFoto = (TextView) page3.findViewById(R.id.tvResultFoto);

        mPaintView = (ImageView) page3.findViewById(R.id.llCanvas);
        btnReset = (Button) page3.findViewById(R.id.btnReset);
        btnSave = (Button) page3.findViewById(R.id.btnSave);
        btnCamara = (Button) page3.findViewById(R.id.btnCamara);

        // A non-empty static string is decoded and shown; its text status tells the user whether a
        // photo is present.
        if (GenEveActivity.fotoCad64.length() > 0) {

            tvResultFoto.setText("Se ha cargado una foto");

            byte[] decodedString = Base64.decode(GenEveActivity.fotoCad64, Base64.DEFAULT);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);

            mPaintView.setImageBitmap(decodedByte);

        } else {
            tvResultFoto.setText("No se ha cargado una foto");
        }


        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the view and the stored Base64 photo in GenEveActivity.
                mPaintView.setImageDrawable(null);
                GenEveActivity.fotoCad64 = "";
                tvResultFoto.setText("No se ha cargado una foto");
            }
        });

        btnCamara.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is delivered with request code PICK_FROM_CAMERA to the hosting
                // Activity's onActivityResult, because context is used as that Activity.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                ((Activity) context).startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
            }
        });


    }

    /**
     * Offers camera, gallery or close for a new logo. The options are matched by their label text,
     * so renaming a label also requires changing its comparison. Camera and gallery results return
     * to the hosting Activity under RESULT_CODE_CAMERA_NEGOCIOS and RESULT_CODE_GALERY_NEGOCIOS.
     */
    private void selectImageLogoEmp() {
        final CharSequence[] options = {"Camara", "Galeria", "Cerrar"};
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Seleccionar Imagen");
        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                if (options[item].equals("Camara")) {
                    dispatchTakePictureIntent(BOUtil.RESULT_CODE_CAMERA_NEGOCIOS);
                } else if (options[item].equals("Galeria")) {
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    ((Activity) context).startActivityForResult(intent, BOUtil.RESULT_CODE_GALERY_NEGOCIOS);
                } else if (options[item].equals("Cerrar")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }


    /**
     * Starts a full-size camera capture into a new file. The intent is sent only when an app can
     * handle it and the file was created. The FileProvider URI passed as EXTRA_OUTPUT lets the
     * camera app write into this app's storage, and currentPhotoPath1 records where the image will
     * be.
     */
    private void dispatchTakePictureIntent(int REQUEST_TAKE_PHOTO) {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity returns null when no app can take the picture, and then nothing happens.
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile(REQUEST_TAKE_PHOTO);
            } catch (IOException ex) {

            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority must match a FileProvider that the app declares, for getUriForFile
                // to return a content URI for this file.
                Uri photoURI = FileProvider.getUriForFile(context, "com.dravoza.sidigeerp.fileprovider", photoFile);

                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                ((Activity) context).startActivityForResult(takePictureIntent, REQUEST_TAKE_PHOTO);

            }
        }

    }


    /**
     * Creates an empty .jpg in the app's external Pictures directory. Its name is JPEG_ plus a
     * yyyyMMdd_HHmmss timestamp and an underscore, followed by a random part that createTempFile
     * adds, so two captures in the same second get different names. The path and name are stored
     * so the file can be deleted after a successful upload.
     */
    private File createImageFile(int REQUEST_TAKE_PHOTO) throws IOException {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath1 = image.getAbsolutePath();
        currentFileName1 = image.getName();

        return image;
    }


    /**
     * Uploads a new logo. It wraps the Base64 of bmp, with fixed attachment metadata, in a
     * one-element JSON array and posts it through PostActualizarLogoEmp. That task shows the image
     * and deletes the camera file only if the server accepts it. A null bitmap does nothing.
     */
    public void actualizarLogoEmp(Bitmap bmp) throws JSONException {


        if (bmp != null) {

            JSONArray jsonTotal = new JSONArray();

            JSONObject bu = new JSONObject();
            bu.put("DesArc", "Foto actualizada");
            bu.put("DesFot", "FOTO");
            bu.put("xTipFot", "LOG");
            bu.put("xTipAdj", "04");
            bu.put("NumFot", "1");
            bu.put("CodAne", anexo.getCodAne());
            bu.put("ArcBase64", BOUtil.getBase64String(bmp));
            jsonTotal.put(bu);

            new PostActualizarLogoEmp(context, bmp, jsonTotal.toString()).execute();

        }
    }

    /**
     * Deletes a local file by path. A missing file or any exception is ignored, so a failed delete
     * leaves the file in place.
     */
    private void borrarAdjuntos(String adj) {
        try {
            File fdelete = new File(adj);
            if (fdelete.exists()) {
                fdelete.delete();
            }
        } catch (Exception e) {

        }
    }


    /**
     * Fills tab 1 from the anexo record. It sets the fixed anexo types with the record's type
     * preselected and locked, the radio buttons, the text fields and title, and the cascading
     * ubigeo spinners. The ubigeo code is split into country, department and province prefixes so
     * each spinner can be preselected. The item listeners set at the end reload the lower levels
     * when a higher one changes.
     */
    private void dibujarFormulario() {

        itemsDet = new ArrayList<Maetabdet>();

        Maetabdet me = new Maetabdet();

        me.setCodIte("");
        me.setDesIte("--SELECCIONAR--");

        itemsDet.add(me);

        me = new Maetabdet();
        me.setCodIte("CLI");
        me.setDesIte("CLIENTE");

        itemsDet.add(me);

        Maetabdet m1 = new Maetabdet();

        m1.setCodIte("RES");
        m1.setDesIte("RESPONSABLE");

        itemsDet.add(m1);


        // The list always has three entries: an empty code for --SELECCIONAR--, CLI and RES.
        spnMaeTabAdapter adapter02 = new spnMaeTabAdapter(context, itemsDet);

        tipoAnexo.setAdapter(adapter02);

        if (itemsDet.size() > 0) {
            for (int i = 0; i < itemsDet.size(); i++) {
                Maetabdet mx = itemsDet.get(i);
                // The record's type is matched by code. With no match the spinner stays on
                // --SELECCIONAR--.
                if (mx.getCodIte().equals(anexo.getxTipAne())) {
                    tipoAnexo.setSelection(i);
                }
            }

        } else {
            for (int i = 0; i < itemsDet.size(); i++) {
                Maetabdet mx = itemsDet.get(i);
                if (mx.getCodIte().equals(sParam1)) {
                    tipoAnexo.setSelection(i);
                }
            }

        }

        // Locked so the type cannot be changed here. The selection is still reported to the
        // listener set by cargarEventos, which runs buscarDataOnline for that type and builds tab
        // 2 and the phone fields.
        tipoAnexo.setEnabled(false);

        td_dni.setChecked(false);
        td_ruc.setChecked(false);
        td_rucn.setChecked(false);
        td_tid.setChecked(false);

        // The RUC layout is the starting layout; another type's layout appears only after a type
        // is picked in buscar_xtipAne.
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

        cargarxTipIde();


        // The code view is hidden; the code appears in the title instead.
        codAne.setVisibility(View.GONE);



        String xUbigeo = "";

        if (anexo != null) {
            codAne.setText(BOUtil.null2blank(anexo.getCodAne()));
            if (BOUtil.null2blank(anexo.getCodAne()).length() > 0) {
                title.setText(anexo.getCodAne() + " - "+BOUtil.null2blank(anexo.getNomAne()));
            } else {
                title.setText("Creando Anexo ...");
            }

            // Only the base fields are filled here. The separate name parts stay empty until the
            // user types them or a RUC lookup fills nomAne.
            nroDoc.setText(BOUtil.null2blank(anexo.getIdeAne1()));

            direccion.setText(BOUtil.null2blank(anexo.getDirAne()));

            app_telefono.setText(BOUtil.null2blank(anexo.getTelAne()));
            app_email.setText(BOUtil.null2blank(anexo.getMailAne()));

            nomAne.setText(BOUtil.null2blank(anexo.getNomAne()));

            xUbigeo = BOUtil.null2blank(anexo.getxUbigeo());

        } else {
            title.setText("Creando Anexo ...");
        }

        String spais = "";

        // The code is read as nested prefixes: the country is all but the last six characters, the
        // department all but the last four, and the province all but the last two. For 123456789
        // that gives 123, 12345, 1234567 and the full code. Codes of five characters or fewer skip
        // this, and nothing is preselected.
        if (xUbigeo.length() > 5) {
            spais = xUbigeo.substring(0, xUbigeo.length() - 6);
            sdep = xUbigeo.substring(0, xUbigeo.length() - 4);
            sprov = xUbigeo.substring(0, xUbigeo.length() - 2);
            sdis = xUbigeo;
        }



        // Every country is listed. The matching index i is kept, and 1 is added when selecting,
        // because position 0 holds --SELECCIONAR--.
        List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxNivel("1");

        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        // One shared --SELECCIONAR-- object starts all four lists.
        dat_pais.add(m);
        dat_depart.add(m);
        dat_prov.add(m);
        dat_dist.add(m);

        int selpa = -1;
        int seldep = -1;
        int selpro = -1;
        int seldis = -1;

        for (int i = 0; i < ubis.size(); i++) {

            Ubigeo ubi = ubis.get(i);

            m = new Maetabdet();

            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1("" + ubi.getNivel());

            dat_pais.add(m);

            if (ubi.getxUbigeo().equals(spais)) {
                selpa = i;
            }
        }

        spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(context, dat_pais);

        pais.setAdapter(adapterPais);

        if (selpa > -1) {

            // Passing false selects without animation. The three lower lists are then rebuilt, so
            // their new objects must be the ones given to the adapters below.
            pais.setSelection(selpa + 1, false);

            dat_depart = new ArrayList();
            dat_prov = new ArrayList();
            dat_dist = new ArrayList();

            // The lower levels here are loaded by level alone with getUbigeoxNivel, without the
            // parent code that cargarDepartamentos passes to getUbigeoxNivelV3.
            List<Ubigeo> ubis1 = UbigeoDAO.getInstance(context).getUbigeoxNivel("2");

            Maetabdet m2 = new Maetabdet();
            m2.setCodIte("");
            m2.setDesIte("--SELECCIONAR--");

            dat_depart.add(m2);
            dat_prov.add(m2);
            dat_dist.add(m2);

            for (int i = 0; i < ubis1.size(); i++) {

                Ubigeo ubi = ubis1.get(i);

                m2 = new Maetabdet();

                m2.setCodIte(ubi.getxUbigeo());
                m2.setDesIte(ubi.getNombre());
                m2.setParam1("" + ubi.getNivel());

                dat_depart.add(m2);

                if (ubi.getxUbigeo().equals(sdep)) {
                    seldep = i;
                }
            }


            List<Ubigeo> ubis2 = UbigeoDAO.getInstance(context).getUbigeoxNivel("3");

            for (int i = 0; i < ubis2.size(); i++) {

                Ubigeo ubi = ubis2.get(i);

                m2 = new Maetabdet();

                m2.setCodIte(ubi.getxUbigeo());
                m2.setDesIte(ubi.getNombre());
                m2.setParam1("" + ubi.getNivel());

                dat_prov.add(m2);

                if (ubi.getxUbigeo().equals(sprov)) {
                    selpro = i;
                }
            }

            List<Ubigeo> ubis3 = UbigeoDAO.getInstance(context).getUbigeoxNivel("4");

            for (int i = 0; i < ubis3.size(); i++) {

                Ubigeo ubi = ubis3.get(i);

                Maetabdet m3 = new Maetabdet();

                m3.setCodIte(ubi.getxUbigeo());
                m3.setDesIte(ubi.getNombre());
                m3.setParam1("" + ubi.getNivel());

                dat_dist.add(m3);

                if (ubi.getxUbigeo().equals(sdis)) {
                    seldis = i;
                }
            }


            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_depart);
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_prov);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);

            departamento.setAdapter(adapterDep);
            provincia.setAdapter(adapterProv);
            distrito.setAdapter(adapterDist);

            // A level with no match has index -1, so adding 1 selects position 0, the
            // --SELECCIONAR-- entry.
            departamento.setSelection(seldep + 1, false);
            provincia.setSelection(selpro + 1, false);
            distrito.setSelection(seldis + 1, false);

        } else {

            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_depart);
            departamento.setAdapter(adapterDep);

            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_prov);
            provincia.setAdapter(adapterProv);

            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);
            distrito.setAdapter(adapterDist);

        }

        // A real country reloads its departments through cargarDepartamentos. The --SELECCIONAR--
        // entry resets the three lower spinners to a single --SELECCIONAR--, replacing each list
        // together with its adapter so positions keep matching.
        pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {

                Maetabdet obj = dat_pais.get(position);

                if (obj != null) {

                    if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                        cargarDepartamentos(obj.getCodIte(), "2");
                    } else {

                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");

                        dat_depart = new ArrayList();
                        dat_prov = new ArrayList();
                        dat_dist = new ArrayList();

                        dat_depart.add(m);
                        dat_prov.add(m);
                        dat_dist.add(m);

                        spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_depart);
                        departamento.setAdapter(adapterDep);

                        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_prov);
                        provincia.setAdapter(adapterProv);

                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);
                        distrito.setAdapter(adapterDist);

                    }

                }

            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // Same cascade one level down: a department loads its provinces, and the empty entry
        // resets province and district.
        departamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {

                Maetabdet obj = dat_depart.get(position);

                if (obj != null) {

                    if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                        // Level 3 loads the provinces through cargarProvincias. The placeholder
                        // clears only province and district.
                        cargarProvincias(obj.getCodIte(), "3");
                    } else {
                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");

                        dat_prov = new ArrayList();
                        dat_dist = new ArrayList();

                        dat_prov.add(m);
                        dat_dist.add(m);

                        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_prov);
                        provincia.setAdapter(adapterProv);

                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);
                        distrito.setAdapter(adapterDist);

                    }

                }

            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        provincia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {

                Maetabdet obj = dat_prov.get(position);

                if (obj != null) {

                    if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                        // Loads the districts under the chosen province and preselects the one
                        // matching sdis.
                        cargarDistritos(obj.getCodIte(), "4");
                    } else {

                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");

                        dat_dist = new ArrayList();

                        dat_dist.add(m);

                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);
                        distrito.setAdapter(adapterDist);

                    }

                }

            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // District changes have no lower level to reload, so this listener does nothing.
        distrito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
            }

            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }


    /**
     * cargarEventos is attached before dibujarFormulario fills tipoAnexo, so the selection made
     * there reaches buscarDataOnline.
     */
    private void setFormTab01() {

        showRUC();
        cargarEventos();

        dibujarFormulario();


    }

    /**
     * Layout for DNI. It shows the number, both apellido rows, the nombre row and the address, and
     * hides the razon, segundo_nombre and tid_ideane1 rows.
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

        view_segundo_nombre.setVisibility(View.GONE);
        r_layout_segundo_nombre.setVisibility(View.GONE);

        view_direccion.setVisibility(View.VISIBLE);
        r_layout_direccion.setVisibility(View.VISIBLE);

        nroDoc.setHint("Nro DNI");

    }

    /**
     * Layout for RUC and for any code that the search list does not handle separately: only the
     * number, razon and address rows are shown.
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
     * Layout for RUCN: every row except tid_ideane1, so both a razon and the personal names can be
     * entered.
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
     * Layout for TID. The tid_ideane1 row replaces the document number row, while nombre and the
     * address stay visible; actualizarAnexo reads idAnexo1 for this type.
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
     * Wires tab 1's actions. Saving runs actualizarAnexo, cancelling closes the editor and reports
     * jsonAnexo, and changing tipoAnexo reloads that type's dynamic fields through
     * buscarDataOnline.
     */
    private void cargarEventos() {
        tipoDocumento.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });
        // JSON errors while the payload is built become an alert; validation errors are shown
        // inside actualizarAnexo.
        enviar.setOnClickListener(view -> {
            try {
                actualizarAnexo();
            } catch (JSONException e) {
                BOUtil.alertView(context, "Error", "Ocurrio un error al actualizar el anexo.");
            }
        });
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.cancel();
                CloseEvent.cerrar(jsonAnexo);
            }
        });
        tipoAnexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // The empty code of --SELECCIONAR-- makes buscarDataOnline load nothing and clear
                // tab 2.
                Maetabdet spnTipoAnexo = (Maetabdet) tipoAnexo.getSelectedItem();
                buscarDataOnline b = new buscarDataOnline(context, spnTipoAnexo.getCodIte(), true);
                b.execute();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Replaces the department list with the children of sUbigeo at the given level and resets
     * province and district to --SELECCIONAR--. If sdep matches an entry, that entry is selected
     * and sdep is emptied, so the preselection happens once. For example, a match at ubis index 2
     * selects position 3.
     */
    private void cargarDepartamentos(String sUbigeo, String nivel) {
        dat_depart = new ArrayList<Maetabdet>();
        dat_prov = new ArrayList<Maetabdet>();
        dat_dist = new ArrayList<Maetabdet>();
        List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxNivelV3(sUbigeo, nivel);
        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_depart.add(m);
        dat_prov.add(m);
        dat_dist.add(m);
        int iDep = -1;
        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1(ubi.getNivel() + "");
            dat_depart.add(m);
            if (sdep.length() > 0) {
                if (m.getCodIte().equals(sdep)) {
                    iDep = i + 1;
                }
            }
        }
        spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_depart);
        departamento.setAdapter(adapterDep);
        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_prov);
        provincia.setAdapter(adapterProv);
        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);
        distrito.setAdapter(adapterDist);
        if (iDep > -1) {
            departamento.setSelection(iDep);
            sdep = "";
        }
    }

    /**
     * Works like cargarDepartamentos one level down: it reloads the provinces under sUbigeo,
     * resets the districts and uses sprov once.
     */
    private void cargarProvincias(String sUbigeo, String nivel) {
        dat_prov = new ArrayList<Maetabdet>();
        dat_dist = new ArrayList<Maetabdet>();
        List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxNivelV3(sUbigeo, nivel);
        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_prov.add(m);
        dat_dist.add(m);
        int iProv = -1;
        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1(ubi.getNivel() + "");
            dat_prov.add(m);
            if (sprov.length() > 0) {
                if (m.getCodIte().equals(sprov)) {
                    iProv = i + 1;
                }
            }
        }
        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_prov);
        provincia.setAdapter(adapterProv);
        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);
        distrito.setAdapter(adapterDist);
        if (iProv > -1) {
            provincia.setSelection(iProv);
            sprov = "";
        }
    }

    /**
     * Reloads the districts under sUbigeo and selects the entry that matches sdis, if any.
     */
    private void cargarDistritos(String sUbigeo, String nivel) {
        dat_dist = new ArrayList<Maetabdet>();
        List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxNivelV3(sUbigeo, nivel);
        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_dist.add(m);
        int iDist = -1;
        for (int i = 0; i < ubis.size(); i++) {
            Ubigeo ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1(ubi.getNivel() + "");
            dat_dist.add(m);
            if (sdis.length() > 0) {
                if (m.getCodIte().equals(sdis)) {
                    iDist = i + 1;
                }
            }
        }
        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);
        distrito.setAdapter(adapterDist);
        if (iDist > -1) {
            distrito.setSelection(iDist);
        }
    }

    /**
     * Validates tab 1 and posts the anexo. The ubigeo comes from the spinners and the location
     * from GPS when available. The document number is checked by type: DNI needs 8 numeric
     * characters, RUC and RUCN need 11, and TID takes its number from idAnexo1. A failed check
     * shows an alert. The payload then gets fixed company and group codes, the lstFilters values
     * and, for an existing record, its CodAne.
     */
    private void actualizarAnexo() throws JSONException {
        Maetabdet spnTipoAnexo = (Maetabdet) tipoAnexo.getSelectedItem();
        Maetabdet spnPais = (Maetabdet) pais.getSelectedItem();
        Maetabdet spnDepa = (Maetabdet) departamento.getSelectedItem();
        Maetabdet spnProv = (Maetabdet) provincia.getSelectedItem();
        Maetabdet spnDis = (Maetabdet) distrito.getSelectedItem();
        String ubigeo = "";
        if (spnPais != null) {
            ubigeo = BOUtil.null2blank(spnPais.getCodIte());
        }
        if (spnDepa != null) {
            ubigeo = BOUtil.null2blank(spnDepa.getCodIte());
        }
        if (spnProv != null) {
            ubigeo = BOUtil.null2blank(spnProv.getCodIte());
        }
        if (spnDis != null) {
            ubigeo = BOUtil.null2blank(spnDis.getCodIte());
        }
        double latitude = 0;
        double longitude = 0;
        try {
            // Location failures are reported in a Toast, and the save continues with 0.0
            // coordinates.
            GPSTracker gps = new GPSTracker(context);
            if (gps.canGetLocation() && gps.getLocation()!=null) {
                latitude = gps.getLocation().getLatitude();
                longitude = gps.getLocation().getLongitude();
            }
        } catch (Exception ex) {
            Toast.makeText(context, "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
        boolean isValid = true;
        JSONObject jstotal = new JSONObject();
        // The type comes from the trimmed xtipane text and is compared in upper case below.
        String xTipIde = edt_xtipane.getText().toString().trim();
        String xTipAne = BOUtil.null2blank(spnTipoAnexo.getCodIte());
        String NomAne = BOUtil.null2blank(nomAne.getText().toString());
        String IdeAne1 = BOUtil.null2blank(nroDoc.getText().toString());
        String DirAne = BOUtil.null2blank(direccion.getText().toString());
        String TELANE = BOUtil.null2blank(app_telefono.getText().toString());
        String MAILANE = BOUtil.null2blank(app_email.getText().toString());
        // Checked in this order: anexo type, then number, then the per-type rules, then name and
        // mail; the first failure stops the save.
        if (xTipAne.length() == 0) {
            BOUtil.alertView(context, "Error", "Seleccionar 'Tipo de Anexo'");
            return;
        }
        if (IdeAne1.length() == 0) {
            BOUtil.alertView(context, "Error", "Ingresar 'Numero de documento'");
            return;
        }
        if (xTipIde.toUpperCase().equals("DNI")) {
            if (!(IdeAne1.length() == 8)) {
                isValid = false;
                BOUtil.alertView(context, "Error", "El campo 'DNI' debe tener 8 digitos");
                return;
            }
            try {
                // parseDouble is used only to reject non-numeric text; the parsed number is
                // discarded.
                Double.parseDouble(IdeAne1);
            } catch (NumberFormatException ex) {
                isValid = false;
                BOUtil.alertView(context, "Error", "El campo 'DNI' debe tener 8 digitos");
                return;
            }
            if (!isValid) {
                return;
            }
        } else if (xTipIde.toUpperCase().equals("RUC") || xTipIde.toUpperCase().equals("RUCN")) {
            if (IdeAne1.length() < 11 || IdeAne1.length() > 11) {
                isValid = false;
                BOUtil.alertView(context, "Error", "El campo 'RUC' debe tener 11 digitos");
            }
            try {
                Double.parseDouble(IdeAne1);
            } catch (NumberFormatException ex) {
                isValid = false;
                BOUtil.alertView(context, "Error", "El campo 'DNI' debe tener 11 digitos");
            }
            if (!isValid) {
                return;
            }
        } else if (xTipIde.toUpperCase().equals("TID")) {
            IdeAne1 = BOUtil.null2blank(idAnexo1.getText().toString());
            if (IdeAne1.length() == 0) {
                BOUtil.alertView(context, "Error", "Ingresar 'ID Anexo'");
                isValid = false;
            }
        }

        // For every type except RUC and RUCN, the name is rebuilt from app_parterno, app_materno,
        // app_nombre1 and app_nombre2 joined by single spaces, and the four parts are also sent
        // separately.
        if (!xTipIde.toUpperCase().equals("RUC") && !xTipIde.toUpperCase().equals("RUCN")) {
            NomAne = BOUtil.null2blank(app_parterno) + " "
                    + BOUtil.null2blank(app_materno) + " "
                    + BOUtil.null2blank(app_nombre1) + " "
                    + BOUtil.null2blank(app_nombre2);
            jstotal.put("ApellPat", BOUtil.null2blank(app_parterno));
            jstotal.put("ApellMat", BOUtil.null2blank(app_materno));
            jstotal.put("NomTra1", BOUtil.null2blank(app_nombre1));
            jstotal.put("NomTra2", BOUtil.null2blank(app_nombre2));
        }
        if (NomAne.length() == 0) {
            BOUtil.alertView(context, "Error", "Seleccionar 'Razon / Nombre'");
            return;
        }
        // An e-mail address is required for every type.
        if (MAILANE.length() == 0) {
            BOUtil.alertView(context, "Error", "Seleccionar 'Correo'");
            return;
        }
        if (isValid) {
            jstotal.put("FLKACT", "true");
            jstotal.put("CodEmp", "E1");
            jstotal.put("CodGru", "G1");
            jstotal.put("xTipAne", xTipAne);
            jstotal.put("xTipIde", xTipIde);
            // The same type code is sent under both xTipIde and xTipIde1.
            jstotal.put("xTipIde1", xTipIde);
            if (BOUtil.null2blank(anexo.getCodAne()).length() > 0) {
                jstotal.put("CodAne", anexo.getCodAne());
            }
            jstotal.put("NomAne", NomAne);
            jstotal.put("IdeAne1", IdeAne1);
            jstotal.put("DirAne", DirAne);
            jstotal.put("XUBIGEO", ubigeo);
            jstotal.put("MAILANE", MAILANE);
            jstotal.put("TELANE", TELANE);
            jstotal.put("latitud", latitude);
            jstotal.put("longitud", longitude);
            JSONArray fil1 = new JSONArray();
            jstotal.put("lstContacto", fil1);
            // A spinner control adds its selected code and a text control adds its text, each
            // under its field name and only when non-blank.
            for (BeanCampos cmp : lstFilters) {
                if (cmp.getSpn() != null) {
                    Maetabdet mtabOpc = (Maetabdet) cmp.getSpn().getSelectedItem();
                    if (BOUtil.null2blank(mtabOpc.getCodIte()).length() > 0) {
                        jstotal.put(cmp.getCampo().getCampo(), mtabOpc.getCodIte());
                    }
                } else {
                    if (cmp.getEdt() != null) {
                        if (BOUtil.null2blank(cmp.getEdt()).length() > 0) {
                            jstotal.put(cmp.getCampo().getCampo(), BOUtil.null2blank(cmp.getEdt()));
                        }
                    }
                }
            }

            // Stored before posting, so CloseEvent receives this payload even if the server
            // rejects it.
            jsonAnexo = jstotal;

            PostActualizarAnexoWS postAnxWs = new PostActualizarAnexoWS(context, jstotal);
            postAnxWs.execute();
        }
    }

    /**
     * Opens a searchable list of lstItemxTipIde. Typing filters the adapter. Picking an item
     * writes its code to xtipane and switches tab 1 to the matching layout, with the RUC layout
     * for any code not listed. The dialog takes the full screen width and 98% of its height.
     */
    private void buscar_xtipAne() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(null);
        final FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialogBsq_xtipide = builder.create();
        LayoutInflater inflater = alertDialogBsq_xtipide.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_xtipide, frameView);
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        btn_search.setVisibility(View.GONE);
        ImageButton btn_update = (ImageButton) dialoglayout.findViewById(R.id.btn_update);
        btn_update.setVisibility(View.GONE);
        ImageButton btnAgregarxSubArtDet = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.GONE);
        TextView label_razon = (TextView) dialoglayout.findViewById(R.id.view_razon);
        label_razon.setText("Nombre : ");
        TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        titulo.setText("LISTA");
        EditText s_nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
        s_nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The adapter's Filter narrows the list as the user types; adapter_xtipide is
                // assigned before the dialog can receive input.
                adapter_xtipide.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        list_xtipide = (ListView) dialoglayout.findViewById(R.id.listData);
        list_xtipide.setOnItemClickListener((parent, view, position, id) -> {
            Maetabdet obj = (Maetabdet) adapter_xtipide.getItem(position);
            edt_xtipane.setText(obj.getCodIte());
            // Upper-casing the code makes the layout switch ignore its case.
            switch (obj.getCodIte().toUpperCase()) {
                case "DNI":
                    showDNI();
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
            // The list closes after one pick, so the type is changed one item at a time.
            alertDialogBsq_xtipide.cancel();
        });

        // Asignamos el ancho y el alto que queramos
        int xwidth = context.getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.98);

        alertDialogBsq_xtipide.show();
        // Colocamos el ancho y alto al AlertDialog
        alertDialogBsq_xtipide.getWindow().setLayout(xwidth, xheight);

        // The adapter is set after show(). It wraps lstItemxTipIde, so the list reflects what
        // cargarWSXTIPIDE loaded.
        adapter_xtipide = new MaetabFilterAdapter(context, lstItemxTipIde);
        list_xtipide.setAdapter(adapter_xtipide);
    }

    /**
     * Shows the record's stored document type in xtipane; actualizarAnexo reads it back from
     * there.
     */
    private void cargarxTipIde() {
        if (anexo != null) {
            edt_xtipane.setText(anexo.getxTipIde1());
        }
    }

    /**
     * Finds the first selected local and loads its full data with the getWSLocal task, which then
     * opens the edit popup. With no selection nothing happens.
     */
    private void getWSLocal() {
        BeanLocales l = null;
        for (BeanLocales b : lstDocs) {
            if (b.isSel()) {
                l = b;
                break;
            }
        }
        if (l != null) {
            getWSLocal b = new getWSLocal(context, l.getNumLoc());
            b.execute();
        }
    }
    /**
     * Shows ubicacion as text and on a MapView. The MapView needs onCreate before getMapAsync, and
     * the map is delivered to onMapReady of this class. The button opens the shown coordinates in
     * the maps app named in showMap.
     */
    private void showGeoLoc() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(null);
        final FrameLayout frameView = new FrameLayout(context);
        builder.setView(frameView);

        builder.setNegativeButton("Cerrar", (dialog, which) -> dialog.cancel());

        alertDialogCoordenadas = builder.create();
        LayoutInflater inflater = alertDialogCoordenadas.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_locales_geoloc, frameView);
        latitud = (TextView) dialoglayout.findViewById(R.id.latitud);
        longitud = (TextView) dialoglayout.findViewById(R.id.longitud);
        btnVerMaps = (Button) dialoglayout.findViewById(R.id.btnVerMaps);
        btnVerMaps.setOnClickListener(v -> showMap());
        latitud.setText(""+ubicacion[0]);
        longitud.setText(""+ubicacion[1]);

        mapView = (MapView) dialoglayout.findViewById(R.id.map);
        mapView.onCreate(null);
        mapView.getMapAsync(this);
        alertDialogCoordenadas.show();
    }

// <editor-fold defaultstate="collapsed" desc="Nested : Map">
    private void showMap() {
        // Create a Uri from an intent string. Use the result to create an Intent.
        Uri gmmIntentUri = Uri.parse("geo:" + BOUtil.null2blank(latitud)
                + "," + BOUtil.null2blank(longitud));

        // Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        // Make the Intent explicit by setting the Google Maps package
        mapIntent.setPackage("com.google.android.apps.maps");

        // Attempt to start an activity that can handle the Intent
        ((Activity) context).startActivity(mapIntent);
    }

    /**
     * Returns latitude and longitude from GPSTracker, or 0.0 for both when location is off, has no
     * fix or throws.
     */
    private double[] getCoordinates() {
        double latitude = 0.0;
        double longitude = 0.0;

        try {
            // create class object
            GPSTracker gps = new GPSTracker(DBOpenHelper.getContext());
            // check if GPS enabled
            if (gps.canGetLocation()) {

                if (gps.getLocation() != null) {
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            }
        } catch (Exception ex) {

        }

        double[] coordinates = {latitude, longitude};
        return coordinates;
    }
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Nested : Contacto">
    private void showFrmContact(final BeanContactos beanC) {
        // Builds the contact form dialog, prefilled from beanC when editing. Its two spinners list
        // lstItemxTraCon and lstItemxTipIde after a --SELECCIONAR-- entry, with the contact's
        // current values preselected. Saving posts a one-element array through PostCrearLocalWS,
        // which creates or updates depending on beanC.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle(null);
        FrameLayout fl = new FrameLayout(context);
        dialog.setView(fl);
        alertDialogFrmContactos = dialog.create();
        LayoutInflater layoutInflater
                = alertDialogFrmContactos.getLayoutInflater();
        View dialoglayout = layoutInflater
                .inflate(R.layout.layout_locales_contacto_negocio, fl);

        Spinner tracon = dialoglayout.findViewById(R.id.tracon);
        Spinner tipdoc = dialoglayout.findViewById(R.id.tipdoc);

        TextView titulo = dialoglayout.findViewById(R.id.titulo);
        Button cancelar = dialoglayout.findViewById(R.id.cancelar);
        Button enviar = dialoglayout.findViewById(R.id.enviar);

        // <editor-fold defaultstate="collapsed" desc="EditText">
        EditText nomcon = dialoglayout.findViewById(R.id.nomcon);
        EditText dnicon = dialoglayout.findViewById(R.id.dnicon);
        EditText dircon = dialoglayout.findViewById(R.id.dircon);
        EditText telcon = dialoglayout.findViewById(R.id.telcon);
        EditText mailcon = dialoglayout.findViewById(R.id.mailcon);
        // </editor-fold>

        if (beanC != null) {
            nomcon.setText(beanC.getNomCon());
            dnicon.setText(beanC.getDniCon());
            dircon.setText(beanC.getDirCon());
            telcon.setText(beanC.getTelCon());
            mailcon.setText(beanC.getMailCon());
            // The contact number appears as the title and is reused as NumCon when saving.
            titulo.setText(beanC.getNum());
        }

// <editor-fold defaultstate="collapsed" desc="SPINNER">
        Maetabdet m = new Maetabdet();
        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        ArrayList<Maetabdet> dat_tracon = new ArrayList<>();
        ArrayList<Maetabdet> dat_tipdoc = new ArrayList<>();
        dat_tracon.add(m);
        dat_tipdoc.add(m);

        int iSelTraCon = -1;
        int iSelxTipIde = -1;
        int contador = 0;

        // contador counts list items, so the spinner position of a match is contador + 1 because
        // of the leading --SELECCIONAR--; a match on the third item selects position 3.
        for (Maetabdet d : lstItemxTraCon) {
            dat_tracon.add(d);
            if (beanC != null && beanC.getTraCon().equalsIgnoreCase(d.getCodIte())) {
                iSelTraCon = contador + 1;
            }
            contador++;
        }
        contador = 0;
        for (Maetabdet d : lstItemxTipIde) {
            dat_tipdoc.add(d);
            if (beanC != null && beanC.getxTipRel().equalsIgnoreCase(d.getCodIte())) {
                iSelxTipIde = contador + 1;
            }
            contador++;
        }

        spnMaeTabAdapter adapter02
                = new spnMaeTabAdapter(context, dat_tracon);
        tracon.setAdapter(adapter02);

        spnMaeTabAdapter adapter03
                = new spnMaeTabAdapter(context, dat_tipdoc);
        tipdoc.setAdapter(adapter03);

        if (iSelTraCon > -1) {
            tracon.setSelection(iSelTraCon);
        }
        if (iSelxTipIde > -1) {
            tipdoc.setSelection(iSelxTipIde);
        }
// </editor-fold>
        cancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogFrmContactos.cancel();
            }
        });

        enviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An unpicked spinner gives --SELECCIONAR--, so an empty code is sent.
                Maetabdet mTracon = (Maetabdet) tracon.getSelectedItem();
                Maetabdet mTipdoc = (Maetabdet) tipdoc.getSelectedItem();

                JSONObject json = new JSONObject();
                try {
                    if (beanC == null) {
                        // New contacts are numbered one past the loaded count: with 3 contacts
                        // loaded, NumCon is 4.
                        json.put("NumCon", lstBeanContactos.size() + 1);
                    } else {
                        json.put("NumCon", beanC.getNum());
                    }
                    json.put("CodAne", anexo.getCodAne());
                    json.put("NomCon", BOUtil.null2blank(nomcon));
                    json.put("DirCon", BOUtil.null2blank(dircon));
                    json.put("DniCon", BOUtil.null2blank(dnicon));
                    json.put("TelCon", BOUtil.null2blank(telcon));
                    json.put("MailCon", BOUtil.null2blank(mailcon));
                    json.put("Tracon", BOUtil.null2blank(mTracon.getCodIte()));
                    json.put("xTipRel", BOUtil.null2blank(mTipdoc.getCodIte()));
                    json.put("FlkAct", "true");
                    // xCodAne carries the anexo's type code, not its own code.
                    json.put("xCodAne", anexo.getxTipAne());

                    JSONArray arr = new JSONArray();
                    arr.put(json);
                    // The form stays open until PostCrearLocalWS reports success, so a rejected
                    // save can be corrected and resent.
                    PostCrearLocalWS ws = new PostCrearLocalWS(context, arr.toString(), beanC);
                    ws.execute();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        alertDialogFrmContactos.show();
    }
// </editor-fold>

// <editor-fold defaultstate="collapsed" desc="Nested : Ubigeo">  
    private void cargarEventoUbigeo() {
        // These listeners replace the ones from dibujarFormulario after a RUC lookup. Each one
        // stores the selected position as a string in a static field of AnexoActivity. The country
        // listener also respects cargarCombos and depSelected before reloading departments.
        pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                if (cargarCombos) {
                    Maetabdet obj = dat_pais.get(position);
                    if (obj != null) {
                        AnexoActivity.Datpais = position + "";
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            if (depSelected.length() == 0) {
                                cargarDepartamentos(obj.getCodIte(), "2");
                            }
                        } else {
                            // Limpiamos todo
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            dat_depart = new ArrayList<>();
                            dat_prov = new ArrayList<>();
                            dat_dist = new ArrayList<>();
                            dat_depart.add(m);
                            dat_prov.add(m);
                            dat_dist.add(m);

                            spnMaeTabAdapter adapterDep
                                    = new spnMaeTabAdapter(context, dat_depart);
                            departamento.setAdapter(adapterDep);

                            spnMaeTabAdapter adapterProv
                                    = new spnMaeTabAdapter(context, dat_prov);
                            provincia.setAdapter(adapterProv);

                            spnMaeTabAdapter adapterDist
                                    = new spnMaeTabAdapter(context, dat_dist);
                            distrito.setAdapter(adapterDist);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // A department with a code loads its provinces, and the --SELECCIONAR-- entry resets
        // province and district.
        departamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Maetabdet obj = dat_depart.get(position);
                if (obj != null) {
                    AnexoActivity.Datdepartamento = position + "";
                    if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                        cargarProvincias(obj.getCodIte(), "3");
                    } else {
                        // Limpiamos todo
                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");
                        dat_prov = new ArrayList<>();
                        dat_dist = new ArrayList<>();
                        dat_prov.add(m);
                        dat_dist.add(m);

                        spnMaeTabAdapter adapterProv
                                = new spnMaeTabAdapter(context, dat_prov);
                        provincia.setAdapter(adapterProv);
                        spnMaeTabAdapter adapterDist
                                = new spnMaeTabAdapter(context, dat_dist);
                        distrito.setAdapter(adapterDist);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        // A province with a code loads its districts, and the --SELECCIONAR-- entry resets the
        // districts.
        provincia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Maetabdet obj = dat_prov.get(position);
                if (obj != null) {
                    AnexoActivity.Datprovincia = position + "";
                    if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                        cargarDistritos(obj.getCodIte(), "4");
                    } else {
                        // Limpiamos todo
                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");
                        dat_dist = new ArrayList<>();
                        dat_dist.add(m);

                        spnMaeTabAdapter adapterDist
                                = new spnMaeTabAdapter(context, dat_dist);
                        distrito.setAdapter(adapterDist);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

        distrito.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                Maetabdet obj = dat_dist.get(position);
                if (obj != null) {
                    AnexoActivity.Datdistrito = position + "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }

    /**
     * Pager adapter for the editor's three pages: Generales (tab 1), Tipo (tab 2) and Logo (tab
     * 3). Each page is inflated and built the first time it is requested and then kept in a field.
     * When the pager destroys and later re-creates a page, the same view is added again with its
     * entered values, and the build method does not run twice.
     */
    class MainPageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String titulo = "";
            if (position == 0) {
                titulo = "Generales";
            } else if (position == 1) {
                titulo = "Tipo";
            } else {
                titulo = "Logo";
            }
            return titulo;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {

            View page = null;
            switch (position) {
                case 0:
                    // The page1, page2 and page3 fields are null until first use, which is the
                    // only time buildTab01, buildTab02 and buildTab03 run.
                    if (page1 == null) {

                        page1 = (LinearLayout) LayoutInflater.from(context)
                                .inflate(R.layout.dialog_edicion_negocio, null);

                        buildTab01();
                    }
                    page = page1;
                    break;
                case 1:
                    if (page2 == null) {
                        page2 = (ScrollView) LayoutInflater.from(context)
                                .inflate(R.layout.fragment_anexo_clasificadores, null);
                        buildTab02();
                    }
                    page = page2;
                    break;
                case 2:
                    if (page3 == null) {
                        page3 = (LinearLayout) LayoutInflater.from(context)
                                .inflate(R.layout.fragment_attachment_anexo, null);
                        buildTab03();
                    }
                    page = page3;
                    break;
            }

            ((ViewPager) collection).addView(page, 0);

            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }
    }

// </editor-fold>
    private class WSLocalesTask extends AsyncTask<Void, Void, Void> {

        /**
         * Loads the current anexo's locales into lstDocs and attaches a new LocalesAdapter to the
         * list in the locales modal. isjson becomes true for a parsed or empty reply; otherwise
         * onPostExecute shows the reply as an alert.
         */
        private Context mContext;
        private String jsonStr;
        private ProgressDialog dialog;
        boolean isjson;

        public WSLocalesTask(Context context) {
            this.mContext = context;
            this.dialog = new ProgressDialog(context);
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
         * Group mode queries the global tabdoc service filtered by the anexo code. Otherwise the
         * LOCALES setting supplies the option code and, in param1, the name of the URL parameter
         * that carries the code. Without that setting, jsonStr is set to an error message and no
         * request is made.
         */
        private void readService() {
            HttpClient sh;
            String sCodOpc;
            String Url;

            if (!isGrupoDravoza) {
                Maetabdet mConfig = MaetabdetDAO.getInstance(mContext).getCfgGlobal("LOCALES");
                if (mConfig == null) {
                    jsonStr = BOUtil.getError("Error", "No se encontro la configuracion para [LOCALES]");
                    return;
                }
                sCodOpc = mConfig.getDesAux1();

                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                sh = new HttpClient(mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                Url = Sesion.getInstance(mContext).getServerReportesRest() + "?" + mConfig.getParam1() + "=" + anexo.getCodAne();
            } else {
                sCodOpc = "30658";
                Url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroA0=" + anexo.getCodAne();
                sh = new HttpClient(mContext, true, Servidor.getInstance(""), "VALAPK", "YOUR_SERVICE_PASSWORD", "0");
            }

            jsonStr = sh.fetch(Url, sCodOpc);
        }

        /**
         * Replaces lstDocs, which drops any earlier selection. An empty reply gives an empty list
         * and no alert. A reply without a tabdoc array, such as the error message from
         * readService, throws JSONException and leaves isjson false, so onPostExecute shows it.
         */
        private void processData() {
            lstDocs = new ArrayList<>();
            if (jsonStr == null || jsonStr.length() <= 0) {
                isjson = true;
                return;
            }

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    // Getting JSON Array node
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    // looping through all locales
                    for (int x = 0; x < tabDocs.length(); x++) {
                        JSONObject c = tabDocs.getJSONObject(x);

                        BeanLocales l = new BeanLocales();
                        l.setCodAne(BOUtil.getJsonKey2String(c,"CodAne"));
                        l.setNumLoc(BOUtil.getJsonKey2String(c,"NumLoc"));
                        l.setNomLoc(BOUtil.getJsonKey2String(c,"NomLoc"));
                        l.setDirLoc(BOUtil.getJsonKey2String(c,"DirLoc"));
                        l.setTelLoc(BOUtil.getJsonKey2String(c,"TelLoc"));
                        l.setMailLoc(BOUtil.getJsonKey2String(c,"MailLoc"));
                        l.setxUbigeo(BOUtil.getJsonKey2String(c,"xUbigeo"));
                        l.setFlkAct(BOUtil.getJsonKey2String(c,"FlkAct"));

                        lstDocs.add(l);
                    }

                    isjson = true;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        protected Void doInBackground(Void... params) {
            readService();
            processData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing())
                dialog.dismiss();

            // The row callback selects a row by NumLoc and clears the others first, so it behaves
            // like the list's item click.
            adp = new LocalesAdapter(context, lstDocs, new LocalesAdapter.ClickEvent() {
                @Override
                public void onClick(BeanLocales rowItem) {
                    int position = -1;
                    int contador = 0;
                    for (BeanLocales b : lstDocs) {
                        b.setSel(false);
                        if (rowItem.getNumLoc().equalsIgnoreCase(b.getNumLoc())) {
                            position = contador;
                        }
                        contador++;
                    }
                    if (position > -1) {
                        lstDocs.get(position).setSel(!lstDocs.get(position).isSel());
                    }
                    adp.notifyDataSetChanged();
                }
            });

            // The adapter is attached even when loading failed, so the list then shows an empty
            // list.
            listLocales.setAdapter(adp);

            // Failure replies are shown through their Estado and Mensaje when they parse as JSON.
            // Other text is shown as it is, and a null reply gives the no-results message.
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
     * Pager adapter for the new-local popup, with the pages Datos Generales and Tipo. Its own
     * page1 and page2 shadow the outer fields. getModalNuevoLocal creates a new adapter for every
     * popup, so each popup builds its pages once.
     */
    private class LocalesPageAdapter extends PagerAdapter {
        private LinearLayout page1;
        private ScrollView page2;
        private final int[] titles = {R.string.local_tab0, R.string.local_tab2};

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String titulo = "Datos Generales";
            if (position == 1) titulo = "Tipo";
            return titulo;
        }

        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View page = null;

            switch (position) {
                case 0:
                    if (page1 == null) {
                        page1 = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tab1_local_popup, collection, false);
                        buildTab01();
                    }
                    page = page1;
                    break;
                default:
                    if (page2 == null) {
                        page2 = (ScrollView) LayoutInflater.from(context).inflate(R.layout.tab2_local_popup, collection, false);
                        buildTab02();
                    }
                    page = page2;
                    break;
            }

            collection.addView(page, 0);
            return page;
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
         * Binds the local form. It refreshes ubicacion from GPS, copies lEdit's values when
         * editing, and fills the local-type, zone and ubigeo spinners. The zone row is hidden,
         * although its spinner is filled from TIPZON2.
         */
        private void buildTab01() {
            ubicacion = getCoordinates();
            tipoLocal = (Spinner) page1.findViewById(R.id.tipoLocal);
            NombreLocal = (EditText) page1.findViewById(R.id.NombreLocal);
            EmailLocal = (EditText) page1.findViewById(R.id.EmailLocal);
            DireccionLocal = (EditText) page1.findViewById(R.id.DireccionLocal);
            Btn_DireccionLocal = (Button) page1.findViewById(R.id.Btn_DireccionLocal);
            Btn_DireccionLocal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showGeoLoc();
                }
            });
            TelefonoLocal = (EditText) page1.findViewById(R.id.TelefonoLocal);
            loc_pais = (Spinner) page1.findViewById(R.id.pais);
            loc_departamento = (Spinner) page1.findViewById(R.id.departamento);
            loc_provincia = (Spinner) page1.findViewById(R.id.provincia);
            loc_distrito = (Spinner) page1.findViewById(R.id.distrito);

            if (lEdit != null) {
                NombreLocal.setText(lEdit.getNomLoc());
                EmailLocal.setText(lEdit.getMailLoc());
                DireccionLocal.setText(lEdit.getDirLoc());
                TelefonoLocal.setText(lEdit.getTelLoc());
            }
            zonaInterna = (Spinner) page1.findViewById(R.id.zonaInterna);
            TextView tv_zonaInterna = (TextView) page1.findViewById(R.id.tv_zonaInterna);
            RelativeLayout rl_zonaInterna = (RelativeLayout) page1.findViewById(R.id.rl_zonaInterna);
            zonaInterna.setVisibility(View.GONE);
            tv_zonaInterna.setVisibility(View.GONE);
            rl_zonaInterna.setVisibility(View.GONE);

            Maetabdet m = new Maetabdet();

            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");

            // tipo de local
            ArrayList<Maetabdet> dat_conloc = new ArrayList<>();
            dat_conloc.add(m);
            int sSelConLoc = -1;
            int contador = 0;
            // Items are copied so that the spinner list shares no objects with lstConLoc.
            // sSelConLoc is an index into lstConLoc, hence the +1 that skips --SELECCIONAR-- when
            // selecting.
            for (Maetabdet d : lstConLoc) {
                Maetabdet m1 = new Maetabdet();
                m1.setCodIte(d.getCodIte());
                m1.setDesIte(d.getDesIte());

                dat_conloc.add(m1);

                if (lEdit != null) {
                    if (m1.getCodIte().equalsIgnoreCase(lEdit.getxConLoc())) sSelConLoc = contador;
                }

                contador++;
            }

            spnMaeTabAdapter adapterConLoc = new spnMaeTabAdapter(context, dat_conloc);
            tipoLocal.setAdapter(adapterConLoc);

            if (sSelConLoc > -1) tipoLocal.setSelection(sSelConLoc + 1);

            List<Maetabdet> lstZona = MaetabdetDAO.getInstance(DBOpenHelper.getContext()).getMaeTabDetxCodigo("TIPZON2", "A");
            ArrayList<Maetabdet> dat_lstZona = new ArrayList<>();
            dat_lstZona.add(m);
            for (Maetabdet d : lstZona) {
                Maetabdet m1 = new Maetabdet();
                m1.setCodIte(d.getCodIte());
                m1.setDesIte(d.getDesIte());
                dat_lstZona.add(m1);
            }

            spnMaeTabAdapter adapterZona = new spnMaeTabAdapter(context, dat_lstZona);
            zonaInterna.setAdapter(adapterZona);

            List<Ubigeo> ubis = UbigeoDAO.getInstance(context).getUbigeoxNivel("1");

            dat_loc_pais.add(m);
            dat_loc_depart.add(m);
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);

            for (int i = 0; i < ubis.size(); i++) {
                Ubigeo ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1("" + ubi.getNivel());
                dat_loc_pais.add(m);
            }

            spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(context, dat_pais);
            loc_pais.setAdapter(adapterPais);
            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(context, dat_depart);
            loc_departamento.setAdapter(adapterDep);
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(context, dat_prov);
            loc_provincia.setAdapter(adapterProv);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(context, dat_dist);
            loc_distrito.setAdapter(adapterDist);

            // The popup's listeners cascade like the main form's, but through the nested loaders,
            // which fill the dat_loc_ lists by parent code with getUbigeoxCodigoNivel.
            loc_pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    Maetabdet obj = dat_loc_pais.get(position);

                    if (obj != null) {
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            cargarDataDepartamentos(obj.getCodIte());
                        } else {
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            dat_loc_depart = new ArrayList<>();
                            dat_loc_prov = new ArrayList<>();
                            dat_loc_dist = new ArrayList<>();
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
            // A department with a code loads its provinces through the nested cargarProvincias;
            // the --SELECCIONAR-- entry resets province and district.
            loc_departamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    Maetabdet obj = dat_loc_depart.get(position);

                    if (obj != null) {
                        if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                            cargarProvincias(obj.getCodIte(), "3");
                        } else {
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            dat_loc_prov = new ArrayList<>();
                            dat_loc_dist = new ArrayList<>();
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
            // A province with a code loads its districts through the nested cargarDistritos; the
            // --SELECCIONAR-- entry resets the districts.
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
                            dat_loc_dist = new ArrayList<>();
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
         * Rebuilds the classifier spinners from lstCamposLocal. The container and lstFiltersLocal
         * are cleared first, so generarLocal only sees this popup's controls. Spinner ids are 1,
         * 2, 3 and so on, in field order.
         */
        private void buildTab02() {

            l_xsubart_loc = (LinearLayout) page2.findViewById(R.id.l_xsubart);
            l_xsubart_loc.removeAllViews();
            lstFiltersLocal.clear();

            int contador = 1;

            for (Campos obj : lstCamposLocal) {
                agregarCampoLocal(obj, contador);
                contador++;
            }

        }

        /**
         * Adds one labelled spinner for an IDECLA field. Its items are the dat_cla rows whose
         * NumCla equals the number after IDECLA, so IDECLA03 takes the rows with NumCla 3. When
         * editing, the item that matches lEdit's IdeCla value of the same number, from 1 to 10, is
         * preselected.
         */
        private void agregarCampoLocal(Campos obj, int indice) {

            Sesion.getInstance(context).getDB();

            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            List<Maetabdet> lstItem = new ArrayList<Maetabdet>();
            lstItem.add(m);
            int iSelCla = -1;
            int contador = 0;
            for (LocAneCla loc : dat_cla) {
                // Both sides are parsed as integers, so 03 and 3 are equal; a non-numeric NumCla
                // or field suffix throws NumberFormatException.
                if (Integer.parseInt(loc.getNumCla()) == Integer.parseInt(obj.getCampo().replace("IDECLA", ""))) {
                    m = new Maetabdet();
                    m.setCodIte(loc.getIDeCla());
                    m.setDesIte(loc.getNomCla());
                    lstItem.add(m);
                    if (lEdit != null) {
                        switch (Integer.parseInt(loc.getNumCla())) {
                            case 1:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla01())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 2:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla02())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 3:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla03())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 4:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla04())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 5:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla05())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 6:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla06())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 7:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla07())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 8:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla08())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 9:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla09())) {
                                    iSelCla = contador;
                                }
                                break;
                            case 10:
                                if (m.getCodIte().equalsIgnoreCase(lEdit.getIdeCla10())) {
                                    iSelCla = contador;
                                }
                                break;
                        }
                    }
                    // contador counts only matching items, so iSelCla + 1 is the spinner position
                    // after --SELECCIONAR--.
                    contador++;
                }
            }
            LinearLayout template = (LinearLayout) LayoutInflater.from(context)
                    .inflate(R.layout.layout_template_spn, null, false);
            l_xsubart_loc.addView(template);

            BeanCampos beanDet = new BeanCampos();

            // The template's TextView gets the label, and the Spinner inside its RelativeLayout
            // gets the items. The BeanCampos records the controls and the field for generarLocal.
            for (int i = 0, mCount = template.getChildCount(); i < mCount; ++i) {
                View mChild = template.getChildAt(i);
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                } else if (mChild instanceof RelativeLayout) {
                    for (int z = 0, mCount1 = ((RelativeLayout) mChild).getChildCount(); z < mCount1; ++z) {
                        View mChildRL = ((RelativeLayout) mChild).getChildAt(z);
                        if (mChildRL instanceof EditText) {
                            beanDet.setEdt((EditText) mChildRL);
                        } else if (mChildRL instanceof Spinner) {
                            ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(
                                    context,
                                    android.R.layout.simple_spinner_item,
                                    lstItem);
                            adapter.setDropDownViewResource(
                                    android.R.layout.simple_spinner_dropdown_item);
                            ((Spinner) mChildRL).setId(indice);
                            ((Spinner) mChildRL).setAdapter(adapter);
                            beanDet.setSpn((Spinner) mChildRL);
                            beanDet.setCampo(obj);
                            if (iSelCla > -1) {
                                ((Spinner) mChildRL).setSelection(iSelCla + 1);
                            }
                        }
                    }
                }
            }
            // Added even if the template has no spinner; generarLocal skips entries whose spinner
            // is null.
            lstFiltersLocal.add(beanDet);
        }

        /**
         * Loads the level-2 entries under a country into the popup's department list and resets
         * province and district to --SELECCIONAR--.
         */
        private void cargarDataDepartamentos(String sUbigeo) {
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
            for (int i = 0; i < ubis.size(); i++) {
                Ubigeo ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(ubi.getNivel() + "");
                dat_loc_depart.add(m);
            }
            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(
                    context,
                    dat_loc_depart);
            loc_departamento.setAdapter(adapterDep);
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(
                    context,
                    dat_loc_prov);
            loc_provincia.setAdapter(adapterProv);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(
                    context,
                    dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);
        }

        /**
         * Reloads the popup's provinces under sUbigeo and resets the districts. Inside
         * LocalesPageAdapter this nested version shadows the outer cargarProvincias.
         */
        private void cargarProvincias(String sUbigeo,String nivel) {
            dat_loc_prov = new ArrayList<Maetabdet>();
            dat_loc_dist = new ArrayList<Maetabdet>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context)
                    .getUbigeoxCodigoNivel(sUbigeo,nivel);
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_loc_prov.add(m);
            dat_loc_dist.add(m);
            for (int i = 0; i < ubis.size(); i++) {
                Ubigeo ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(ubi.getNivel() + "");
                dat_loc_prov.add(m);
            }
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(
                    context,
                    dat_loc_prov);
            loc_provincia.setAdapter(adapterProv);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(
                    context,
                    dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);
        }

        /**
         * Reloads the popup's districts under sUbigeo without preselecting an entry.
         */
        private void cargarDistritos(String sUbigeo,String nivel) {
            dat_loc_dist = new ArrayList<Maetabdet>();
            List<Ubigeo> ubis = UbigeoDAO.getInstance(context)
                    .getUbigeoxCodigoNivel(sUbigeo,nivel);
            Maetabdet m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_loc_dist.add(m);
            int iDist = -1;
            for (int i = 0; i < ubis.size(); i++) {
                Ubigeo ubi = ubis.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(ubi.getNivel() + "");
                dat_loc_dist.add(m);
            }
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(
                    context,
                    dat_loc_dist);
            loc_distrito.setAdapter(adapterDist);
            if (iDist > -1) {
                loc_distrito.setSelection(iDist);
            }
        }

    }

    /**
     * Loads the anexo's contacts into lstBeanContactos and binds a new ContactosAdapter to the
     * contacts list. As in WSLocalesTask, an empty reply gives an empty list, and a reply that
     * cannot be parsed as a tabdoc array is shown as an alert.
     */
    private class WSContactosTask extends AsyncTask<Void, Void, Void> {
        private String jsonStr;
        private ProgressDialog dialog;
        private Context mContext;
        boolean isjson;

        public WSContactosTask(Context context) {
            mContext = context;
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
         * Non-group mode reuses the LOCALES setting for the option code and the parameter name;
         * group mode filters the global tabdoc service by the anexo code.
         */
        private void readService() {
            String sCodOpc;
            String Url;
            HttpClient sh;

            if (!isGrupoDravoza) {
                // lectura a traves del servidor de servicios
                Maetabdet mConfig = MaetabdetDAO.getInstance(mContext).getCfgGlobal("LOCALES");
                if (mConfig == null) {
                    jsonStr = BOUtil.getError("Error", "No se encontro la configuracion para [LOCALES]");
                    return;
                }
                sCodOpc = mConfig.getDesAux1();
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

                sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                Url = Sesion.getInstance(mContext).getServerReportesRest() + "?" + mConfig.getParam1() + "=" + anexo.getCodAne();
            }
            else {
                // lectura a traves del servidor SDG para el grupo
                sCodOpc = "30715";
                Url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroB8=" + anexo.getCodAne();

                sh = new HttpClient(mContext, true, Servidor.getInstance(""), "app_user", "YOUR_PASSWORD", "0");
            }

            jsonStr = sh.fetch(Url, sCodOpc);
        }

        private void processData() {
            // Replaced before parsing, so a failed load leaves the contacts modal with an empty
            // list.
            lstBeanContactos = new ArrayList<>();
            try {
                if (jsonStr != null && jsonStr.length() > 0) {
                    if (jsonStr != null && jsonStr.length() > 0) {
                        JSONObject jObj = new JSONObject(jsonStr);

                        JSONArray category = jObj.getJSONArray("tabdoc");
                        for (int x = 0; x < category.length(); x++) {
                            JSONObject c = category.getJSONObject(x);
                            BeanContactos l = new BeanContactos();

                            l.setNum(BOUtil.getJsonKey2String(c, "Num"));
                            l.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                            l.setNomCon(BOUtil.getJsonKey2String(c, "NomCon"));
                            l.setDirCon(BOUtil.getJsonKey2String(c, "DirCon"));
                            l.setDniCon(BOUtil.getJsonKey2String(c, "DniCon"));
                            l.setTraCon(BOUtil.getJsonKey2String(c, "TraCon"));
                            l.setxTipRel(BOUtil.getJsonKey2String(c, "xTipRel"));
                            l.setTelCon(BOUtil.getJsonKey2String(c, "TelCon"));
                            l.setMailCon(BOUtil.getJsonKey2String(c, "MailCon"));

                            lstBeanContactos.add(l);
                        }
                    }
                }
                isjson = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            readService();
            processData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // Row clicks select a contact by its Num, clearing the others first.
            adpContactos = new ContactosAdapter(context, lstBeanContactos, new com.dravoza.sidigeerp.adapter.ContactosAdapter.ClickEvent() {
                @Override
                public void onClick(BeanContactos rowItem) {
                    int position = -1;
                    int contador = 0;

                    for (BeanContactos b : lstBeanContactos) {
                        b.setSel(false);
                        if (rowItem.getNum().equalsIgnoreCase(b.getNum())) position = contador;

                        contador++;
                    }

                    if (position > -1) {
                        lstBeanContactos.get(position).setSel(!lstBeanContactos.get(position).isSel());
                    }

                    adpContactos.notifyDataSetChanged();
                }
            });
            listContactos.setAdapter(adpContactos);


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
     * Posts a new local, as a JSON array, to generarlocales. On success it closes the local popup
     * and clicks the locales refresh button so the list reloads. On failure it shows the reply's
     * Estado and Mensaje, or the raw reply.
     */
    private class PostWSLocales extends AsyncTask<Void, Void, Void> {

        private boolean isSent = false;
        private String rpta = "";
        Context context;
        String jsonpost;

        private ProgressDialog dialog;

        PostWSLocales(Context context, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url;
            HttpClient cliente = null;
            if (isGrupoDravoza) {
                url = BOUtil.UrlSDGGlobal +
                        "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/generarlocales";
                cliente = new HttpClient(
                        context, true,
                        Servidor.getInstance(""), "VALAPK", "<SERVICE_PASSWORD>", "0");
            } else {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                url = Sesion.getInstance(context).getAnexoMntRest() + "/generarlocales";
                cliente = new HttpClient(
                        context,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            }
            try {
                // A NullPointerException here leaves isSent false and rpta empty, so the failure
                // branch runs.
                isSent = cliente.postPaquetes(url, jsonpost);
                rpta = cliente.getRpta();
            } catch (NullPointerException npe) {

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // Closing dialogLoc and clicking btn_update_local needs both of them, so this task
            // only follows a popup opened from the locales modal.
            if (isSent) {
                dialogLoc.cancel();
                btn_update_local.callOnClick();
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                    BOUtil.alertView(context, "Error", rpta);
                    npe.printStackTrace();
                }
            }
        }
    }

    /**
     * Same flow as PostWSLocales, but sends one local object to ActualizarLocal.
     */
    private class PostWSUpdateLocales extends AsyncTask<Void, Void, Void> {

        private boolean isSent = false;
        private String rpta = "";
        Context context;
        String jsonpost;

        private ProgressDialog dialog;

        PostWSUpdateLocales(Context context, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url;
            HttpClient cliente = null;
            if (isGrupoDravoza) {
                url = BOUtil.UrlSDGGlobal +
                        "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/ActualizarLocal";
                cliente = new HttpClient(
                        context, true,
                        Servidor.getInstance(""), "VALAPK", "<SERVICE_PASSWORD>", "0");
            } else {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                url = Sesion.getInstance(context).getAnexoMntRest() + "/ActualizarLocal";
                cliente = new HttpClient(
                        context,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            }
            try {
                isSent = cliente.postPaquetes(url, jsonpost);
                rpta = cliente.getRpta();
            } catch (NullPointerException npe) {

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
                dialogLoc.cancel();
                btn_update_local.callOnClick();
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                    BOUtil.alertView(context, "Error", rpta);
                    npe.printStackTrace();
                }
            }
        }
    }

    /**
     * Uploads the logo attachment to the global adjuntarAnexo endpoint with fixed service
     * credentials, whatever the mode. On success it shows the bitmap, keeps it in bImageLogoEmp
     * and deletes the last camera file.
     */
    private class PostActualizarLogoEmp extends AsyncTask<Void, Void, Void> {

        private boolean isSent = false;
        private String rpta = "";
        private Context context;
        private String jsonpost;
        private Bitmap bmp;

        private ProgressDialog dialog;

        PostActualizarLogoEmp(Context context, Bitmap bmp, String jsonpost) {
            this.context = context;
            this.jsonpost = jsonpost;
            this.bmp = bmp;
            this.dialog = new ProgressDialog(context);
            this.dialog.setCancelable(false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            try {
                String url = BOUtil.UrlSDGGlobal +
                        "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/adjuntarAnexo";

                HttpClient sh = new HttpClient(
                        context, true,
                        Servidor.getInstance(""),
                        "VALAPK", "<SERVICE_PASSWORD>", "0");
                // The anexo code is passed separately from the JSON body, which also carries it as
                // CodAne.
                isSent = sh.postAdjuntoAnexo(url, jsonpost, anexo.getCodAne());
                rpta = sh.getRpta();
            } catch (NullPointerException npe) {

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
                imageLogoEmp.setImageBitmap(bmp);
                bImageLogoEmp = bmp;
                Toast.makeText(context, "La imagen de la empresa se actualizo con exito.", Toast.LENGTH_SHORT).show();
                borrarAdjuntos(currentPhotoPath1);
            } else {
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Error", rpta);
                    e.printStackTrace();
                } catch (NullPointerException npe) {
                    BOUtil.alertView(context, "Error", rpta);
                    npe.printStackTrace();
                }
            }
        }
    }

    /**
     * Fetches one local by anexo code and NumLoc and opens it in the popup for editing. An empty
     * reply, or a reply without rows, leaves l null and shows a no-results message. Malformed JSON
     * shows the reply as an alert.
     */
    private class getWSLocal extends AsyncTask<Void, Void, Void> {

        private Context mContext;
        private BeanLocales l;
        boolean isjson;

        private ProgressDialog dialog;

        private String sNumLoc;
        private String jsonStr;

        public getWSLocal(Context context, String sNumLoc) {
            this.mContext = context;
            this.sNumLoc = sNumLoc;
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

        private void readService(){
            HttpClient sh;String Url="",sCodOpc="";
            if (!isGrupoDravoza) {
                Maetabdet mConfig = MaetabdetDAO.getInstance(mContext).getCfgGlobal("LOCALES");

                if (mConfig == null) {
                    jsonStr = BOUtil.getError("Error", "No se encontro la configuracion para [LOCALES]");
                    return;
                }
                sCodOpc = mConfig.getDesAux1();
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                // The LOCALES setting names both URL parameters: param1 carries the anexo code and
                // param2 the local number.
                Url = Sesion.getInstance(mContext).getServerReportesRest() + "?" + mConfig.getParam1() + "=" + anexo.getCodAne() + "&" + mConfig.getParam2() + "=" + sNumLoc;
            }
            else{
                sCodOpc="30658";
                Url = BOUtil.UrlSDGGlobal+"/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroA0="+ anexo.getCodAne() + "&FiltroA1=" + sNumLoc;
                sh= new HttpClient(mContext,true, Servidor.getInstance(""),"VALAPK","PASSWORD_PLACEHOLDER","0");
            }
            jsonStr = sh.fetch(Url,sCodOpc);
        }

        private void processData(){
            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                    // Only the last row of the response is kept
                    for (int x = 0; x < tabDocs.length(); x++) {
                        JSONObject c = tabDocs.getJSONObject(x);

                        l = new BeanLocales();
                        l.setCodAne(BOUtil.getJsonKey2String(c, "CodAne"));
                        l.setNumLoc(BOUtil.getJsonKey2String(c, "NumLoc"));
                        l.setNomLoc(BOUtil.getJsonKey2String(c, "NomLoc"));
                        l.setDirLoc(BOUtil.getJsonKey2String(c, "DirLoc"));
                        l.setTelLoc(BOUtil.getJsonKey2String(c, "TelLoc"));
                        l.setMailLoc(BOUtil.getJsonKey2String(c, "MailLoc"));
                        l.setxUbigeo(BOUtil.getJsonKey2String(c, "xUbigeo"));
                        l.setxConLoc(BOUtil.getJsonKey2String(c, "xConLoc"));
                        l.setFlkAct(BOUtil.getJsonKey2String(c, "FlkAct"));
                        l.setIdeCla01(BOUtil.getJsonKey2String(c, "IdeCla01"));
                        l.setIdeCla02(BOUtil.getJsonKey2String(c, "IdeCla02"));
                        l.setIdeCla03(BOUtil.getJsonKey2String(c, "IdeCla03"));
                        l.setIdeCla04(BOUtil.getJsonKey2String(c, "IdeCla04"));
                        l.setIdeCla05(BOUtil.getJsonKey2String(c, "IdeCla05"));
                        l.setIdeCla06(BOUtil.getJsonKey2String(c, "IdeCla06"));
                        l.setIdeCla07(BOUtil.getJsonKey2String(c, "IdeCla07"));
                        l.setIdeCla08(BOUtil.getJsonKey2String(c, "IdeCla08"));
                        l.setIdeCla09(BOUtil.getJsonKey2String(c, "IdeCla09"));
                        l.setIdeCla10(BOUtil.getJsonKey2String(c, "IdeCla10"));


                    }
                isjson=true;
                }  catch (JSONException e) {e.printStackTrace();}
            }
            else isjson=true;
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            readService();processData();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (dialog.isShowing())
                dialog.dismiss();

            if(isjson){
                if (l != null) {
                    // false marks the popup as an edit, so generarLocal sends an update that
                    // carries l's NumLoc.
                    getModalNuevoLocal(false,l);
                } else {
                    BOUtil.alertView(mContext,"Revisar Filtros","No se encontraron resultados");
                }
            }
            else{
                try{
                    JSONObject jsonRuc = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,jsonRuc.getString("Estado"),jsonRuc.getString("Mensaje"));
                } catch (JSONException e) {BOUtil.alertView(mContext,"Error",jsonStr);e.printStackTrace();
                } catch (NullPointerException ex) {BOUtil.alertView(mContext,"Revisar Filtros","No se encontraron resultados");ex.printStackTrace();
                }
            }
        }
        
    }

    /**
     * Looks up a RUC number online and, on success, fills tab 1's name, address and ubigeo
     * spinners. The ubigeo spinners are rebuilt with their listeners removed so the programmatic
     * selections do not cascade. The cargarEventoUbigeo listeners are attached afterwards.
     */
    public class FetchAnexoRest extends AsyncTask<Void, Void, Void> {

        Context mContext;
        private JSONObject jsonRuc;
        private Anexos anexoRUC=new Anexos();
        private String buscar;
        String jsonStr; boolean isjson;

        private ProgressDialog dialog;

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

        @Override
        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String url = BOUtil.UrlSDGGlobal+"/sunat/ServicioSUNAT.Web.Service.DatosSunatRest.svc/api/datosruc?ruc="+buscar;
            HttpClient sh = new HttpClient(mContext,true,Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
            String s=sh.fetch(url,"");
            jsonStr=s;
            if (s != null && s.length() > 0) {
                try{
                    jsonRuc = new JSONObject(jsonStr);
                    anexoRUC.setNomAne(jsonRuc.getString("razonSocial"));
                    // 051 is put in front of a non-empty ubigeo so that it splits like a stored
                    // code. For example, 123456 becomes 051123456, which gives country 051,
                    // department 05112, province 0511234 and the full district code.
                    if (jsonRuc.getString("ubigeo").length() > 0)
                        anexoRUC.setxUbigeo("051" + jsonRuc.getString("ubigeo"));
                    // The address joins street type, street name, NRO and number, zone code and
                    // zone type with single spaces.
                    anexoRUC.setDirAne(jsonRuc.getString("tipoVia") + " " + jsonRuc.getString("nombreVia") + " NRO " + jsonRuc.getString("numero") + " " + jsonRuc.getString("codigoZona") + " " + jsonRuc.getString("tipoZona"));
                    isjson=true;
                } catch (JSONException e) { isjson=false;
                }
            } else isjson=false;

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismiss the progress dialog
            if (dialog.isShowing())
                dialog.dismiss();

            // Only the name, address and ubigeo are replaced; the document number and type stay as
            // the user entered them.
            if(isjson){
                nomAne.setText(BOUtil.null2blank(anexoRUC.getNomAne()));
                direccion.setText(BOUtil.null2blank(anexoRUC.getDirAne()));
                String xUbigeo=BOUtil.null2blank(anexoRUC.getxUbigeo());
                String spais ="";
                if (xUbigeo.length() > 5) {
                    spais = xUbigeo.substring(0, xUbigeo.length() - 6);
                    sdep = xUbigeo.substring(0, xUbigeo.length() - 4);
                    sprov = xUbigeo.substring(0, xUbigeo.length() - 2);
                    sdis = xUbigeo;
                }
                // Turned off while the spinners are rebuilt; it is set back on before
                // cargarEventoUbigeo attaches its listeners.
                cargarCombos=false;
                List<Ubigeo> ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivel("1");
                Maetabdet m = new Maetabdet();
                // The same lists are cleared in place and restarted with one --SELECCIONAR-- entry
                // before the country list is refilled.
                m.setCodIte(""); m.setDesIte("--SELECCIONAR--"); dat_pais.clear(); dat_depart.clear(); dat_prov.clear();  dat_dist.clear();
                dat_pais.add(m); dat_depart.add(m); dat_prov.add(m);  dat_dist.add(m);
                int selpa = -1,seldep = -1,selpro = -1,seldis = -1;
                for(int i = 0; i < ubis.size(); i++) {
                    Ubigeo ubi = ubis.get(i);
                    m = new Maetabdet();
                    m.setCodIte(ubi.getxUbigeo());
                    m.setDesIte(ubi.getNombre());
                    m.setParam1(""+ubi.getNivel());
                    dat_pais.add(m);
                    if (ubi.getxUbigeo().equals(spais)) {
                        selpa = i;
                        ubi.getxUbigeo();
                    }
                }
                spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(mContext, dat_pais);
                pais.setAdapter(adapterPais);
                if(selpa > -1){
                    dat_depart=new ArrayList<Maetabdet>();
                    dat_prov=new ArrayList<Maetabdet>();
                    dat_dist=new ArrayList<Maetabdet>();
                    // Unlike dibujarFormulario, each lower level is loaded only under the matched
                    // parent code.
                    ubis =UbigeoDAO.getInstance(mContext).getUbigeoxNivelV3(spais, "2");
                    m = new Maetabdet();
                    m.setCodIte("");
                    m.setDesIte("--SELECCIONAR--");
                    dat_depart.add(m);dat_prov.add(m);dat_dist.add(m);

                    for(int i = 0; i < ubis.size(); i++) {
                        Ubigeo ubi = ubis.get(i);
                        m = new Maetabdet();
                        m.setCodIte(ubi.getxUbigeo());
                        m.setDesIte(ubi.getNombre());
                        m.setParam1(""+ubi.getNivel());
                        dat_depart.add(m);
                        if(ubi.getxUbigeo().equals(sdep)){
                            seldep=i;
                        }
                    }
                    ubis=UbigeoDAO.getInstance(mContext).getUbigeoxNivelV3(sdep, "3");
                    for(int i = 0; i < ubis.size(); i++) {
                        Ubigeo ubi = ubis.get(i);
                        m = new Maetabdet();
                        m.setCodIte(ubi.getxUbigeo());
                        m.setDesIte(ubi.getNombre());
                        m.setParam1(""+ubi.getNivel());
                        dat_prov.add(m);
                        if(ubi.getxUbigeo().equals(sprov)) selpro=i;
                    }
                    ubis=UbigeoDAO.getInstance(mContext).getUbigeoxNivelV3(sprov,"4");
                    for(int i = 0; i < ubis.size(); i++) {
                        Ubigeo ubi = ubis.get(i);
                        m = new Maetabdet();
                        m.setCodIte(ubi.getxUbigeo());
                        m.setDesIte(ubi.getNombre());
                        m.setParam1(""+ubi.getNivel());
                        dat_dist.add(m);
                        if(ubi.getxUbigeo().equals(sdis)) seldis=i;
                    }
                    depSelected=""+seldep;
                    provSelected=""+seldep;
                    distSelected=""+seldep;
                    // Listeners are removed before adapters and selections change, so these
                    // changes do not trigger reloads.
                    pais.setOnItemSelectedListener(null);
                    departamento.setOnItemSelectedListener(null);
                    provincia.setOnItemSelectedListener(null);
                    distrito.setOnItemSelectedListener(null);
                    spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(mContext, dat_depart);
                    spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(mContext, dat_prov);
                    spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                    departamento.setAdapter(adapterDep);
                    provincia.setAdapter(adapterProv);
                    distrito.setAdapter(adapterDist);
                    // The indexes refer to the service lists, so adding 1 skips --SELECCIONAR--; a
                    // level without a match lands on that entry.
                    pais.setSelection(selpa+1,false);
                    departamento.setSelection(seldep+1,false);
                    provincia.setSelection(selpro+1,false);
                    distrito.setSelection(seldis+1,false);
                    depSelected="";
                    cargarCombos = true;
                    cargarEventoUbigeo();
                }
                else{
                    // With no matching country, only the country spinner gets a new adapter, and
                    // the listeners are still swapped for the cargarEventoUbigeo set.
                    pais.setOnItemSelectedListener(null);
                    departamento.setOnItemSelectedListener(null);
                    provincia.setOnItemSelectedListener(null);
                    distrito.setOnItemSelectedListener(null);
                    cargarCombos = true;
                    cargarEventoUbigeo();
                }
            }else{
                // Failures show Estado and Mensaje from the reply when it parses, and the raw
                // reply otherwise.
                try{
                    JSONObject jsonRuc = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext,jsonRuc.getString("Estado"),jsonRuc.getString("Mensaje"));
                } catch (JSONException e) {BOUtil.alertView(mContext,"Error",jsonStr);e.printStackTrace();
                } catch (NullPointerException ex) {BOUtil.alertView(mContext,"Error",jsonStr);ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates or updates the anexo from actualizarAnexo's payload. After the call, a reply whose
     * Estado is OK and whose Mensaje is anything other than OK is taken as the new anexo code. For
     * example, Mensaje X1 sets CodAne to X1, so later saves become updates and the locales and
     * contacts modals can open.
     */
    private class PostActualizarAnexoWS extends AsyncTask<Void, Void, Void> {
        private Context context; private ProgressDialog dialog; private boolean isSent=false; private String rpta="",sNomAne;
        private JSONObject jsonpost;

        PostActualizarAnexoWS(Context c,JSONObject jpost) { this.context=c;this.jsonpost=jpost;dialog = new ProgressDialog(c);}

        @Override protected void onPreExecute() { super.onPreExecute(); dialog.setMessage("Procesando ..."); dialog.show(); }

        @Override protected Void doInBackground(Void... arg0) {
            // An empty CodAne switches the call from ActualizarAnexo to generaranexo, and from
            // postPaquetes to generarAnexo. The same check is repeated for each path, including
            // the isGrupoDravoza one.
            String url= Sesion.getInstance(context).getAnexoMntRest()+"/ActualizarAnexo";
            HttpClient cliente; String codOpc = "8126";
            Maetabdet mOpcCreAnexo=MaetabdetDAO.getInstance(context).getMtabCfgGlobal("OpcCreAnexo");
            // The OpcCreAnexo setting overrides the option code used for creation; a blank setting
            // keeps 8126.
            if(mOpcCreAnexo!=null && BOUtil.null2blank(mOpcCreAnexo.getDesAux()).length()>0) codOpc=BOUtil.null2blank(mOpcCreAnexo.getDesAux());
            if(BOUtil.null2blank(anexo.getCodAne()).length()==0) url=Sesion.getInstance(context).getAnexoMntRest()+"/generaranexo";
            try{
                if(isGrupoDravoza){
                    url = BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/ActualizarAnexo";
                    cliente = new HttpClient(context,true,Servidor.getInstance(""),"VALAPK","PASSWORD_PLACEHOLDER","0");
                    if(BOUtil.null2blank(anexo.getCodAne()).length()==0)
                        url=BOUtil.UrlSDGGlobal + "/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/generaranexo";
                }
                else {
                    SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                    cliente = new HttpClient(context,Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");
                }

                // generarAnexo is used only for creation and receives the option code; updates go
                // through postPaquetes.
                if(BOUtil.null2blank(anexo.getCodAne()).length()==0) isSent=cliente.generarAnexo(url,jsonpost.toString(),codOpc,"0");
                else isSent=cliente.postPaquetes(url, jsonpost.toString());
                rpta=cliente.getRpta();
                // JSON errors here only skip the code update; isSent was already set by the call.
                JSONObject json = BOUtil.stringToJson(rpta);
                try {
                    if (json.getString("Estado").equalsIgnoreCase("OK") && !json.getString("Mensaje").equalsIgnoreCase("OK")) {
                        anexo.setCodAne(json.getString("Mensaje"));
                        sNomAne = jsonpost.getString("NomAne");
                    }
                } catch (JSONException e) {e.printStackTrace(); }
            }catch (NullPointerException e) { }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();
            // On success the title shows the code and sNomAne, which is set only when a new code
            // arrived.
            if(isSent) {
                title.setText(anexo.getCodAne() + " - " + BOUtil.null2blank(sNomAne));
                Toast.makeText(context,"Anexo se actualizo con Exito.",Toast.LENGTH_SHORT).show();
                BOUtil.alertView(context,"Confirmacion","Se actualizaron los datos del Anexo con éxito.");
            }else{
                try{
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context,json.getString("Estado"),json.getString("Mensaje"));
                } catch (JSONException e) {BOUtil.alertView(context,"Error",rpta);e.printStackTrace();
                } catch (NullPointerException ex) {BOUtil.alertView(context,"Error",rpta);ex.printStackTrace();
                }
            }
        }
    }

	/**
	 * Saves a contact. A new contact (beanC null) is POSTed to generarcontacto, and an existing
	 * one is PUT to actualizarcontacto. On success it closes the contact form and clicks the
	 * contacts refresh button to reload the list.
	 */
	private class PostCrearLocalWS extends AsyncTask<Void, Void, Void> {
		private boolean isSent = false;
		private String rpta ="";
		private BeanContactos beanC;
		private String jsonpost;
		private ProgressDialog dialog;
		private Context context;
		PostCrearLocalWS(Context context,String jsonpost,BeanContactos beanC){
			this.context=context;
			this.jsonpost=jsonpost;
			this.beanC=beanC;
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
			HttpClient cliente=null;
			String urlws="";
			if(isGrupoDravoza){
				urlws=BOUtil.UrlSDGGlobal+"/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/generarcontacto";
				if(beanC!=null)
					urlws=BOUtil.UrlSDGGlobal+"/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.AnexoMntRest.svc/api/anexomntrest/actualizarcontacto";
				cliente = new HttpClient(context,true, Servidor.getInstance(""),  "api_user",  "YOUR_PASSWORD","0");
			}
			else {
				SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
				urlws = Sesion.getInstance(context).getAnexoMntRest() + "/generarcontacto";
				if (beanC != null)
					urlws = Sesion.getInstance(context).getAnexoMntRest() + "/actualizarcontacto";
				cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
				}
			try {
				// The HTTP verb follows beanC, matching the endpoint chosen above.
				if(beanC==null)
					isSent = cliente.postPaquetes(urlws, jsonpost);
				else
					isSent = cliente.putPaquetes(urlws, jsonpost);
				rpta = cliente.getRpta();
			} catch (NullPointerException ex) { }
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog.isShowing())
				dialog.dismiss();
			if (isSent) {
				alertDialogFrmContactos.cancel();
				btn_update_contactos.callOnClick();
			} else {
				try {
					JSONObject json = BOUtil.stringToJson(rpta);
					BOUtil.alertView(context, json.getString("Estado"), json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(context, "Error", rpta);
					e.printStackTrace();
				}catch (NullPointerException ex){
					BOUtil.alertView(context, "Error", rpta);
					ex.printStackTrace();
				}
			}
		}
	}


	/**
	 * Loads the field definitions for an anexo type and rebuilds the dynamic controls. XSUBANE
	 * fields become classifier spinners on tab 2; in group mode their items are fetched into
	 * mapClasifAnexo first. TELANE, TELANE1, CELANE and CELANE1 become phone fields on tab 1, in
	 * that order, at most one per name.
	 */
	public class buscarDataOnline extends AsyncTask<Void,Void,Void>{
		private ProgressDialog dialog;
		private Context mContext;
		private String jsonStr;
		private boolean isjson;
		private String sTipAne;
		private boolean selClasificador;
		private List<Campos> lstCamposClasificador = new ArrayList<Campos>();
		private List<Campos> lstCamposTelefonos= new ArrayList<Campos>();
		public buscarDataOnline(Context context, String sTipAne,boolean selClasificador){
			this.mContext=context;
			this.sTipAne=sTipAne;
			this.selClasificador=selClasificador;
			dialog = new ProgressDialog(context);
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.setMessage("Procesando ...");
			dialog.setCancelable(false);
			dialog.show();
		}

		/**
		 * Group mode only. It fetches table sCodTab filtered by sCodFil and stores the result
		 * under sCodTab, replacing any earlier list. An empty or failed result leaves the map
		 * entry as it was.
		 */
		private void getDataClasif(String sCodTab,String sCodFil){
			if(!isGrupoDravoza)
				return;
			String urlMtab=BOUtil.UrlSDGGlobal+"/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.GeneralRest.svc/api/config/maetab";
			HttpClient sh = new HttpClient(context,true, Servidor.getInstance(""),  "api_user",  "YOUR_PASSWORD","0");
			String jsonStrMtab = sh.fetchMaetab(urlMtab, sCodTab, sCodFil);
			List<Maetabdet> lstData = new ArrayList<Maetabdet>();
			if (jsonStrMtab != null && jsonStrMtab.length() > 0) {
				try {
					JSONObject jsMaestro = new JSONObject(jsonStrMtab).getJSONObject("maestro");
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
								maetab.setParam1(BOUtil.getJsonKey2String(c, "param1"));
								maetab.setParam2(BOUtil.getJsonKey2String(c, "param2"));
								maetab.setCta02(BOUtil.getJsonKey2String(c, "cta02"));
								lstData.add(maetab);
							}
							mapClasifAnexo.put(sCodTab,lstData);
						}
					}
				} catch (JSONException jex) {
				}
			}
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			lstCamposClasificador.clear();
			lstCamposTelefonos.clear();
			// A blank type, such as the --SELECCIONAR-- code, loads nothing; isjson stays false,
			// and onPostExecute only clears tab 2.
			if (BOUtil.null2blank(sTipAne).length() == 0)
				return null;
			String sCodOpc="";
			String url="";
			HttpClient sh =null;
			if(isGrupoDravoza){
				sCodOpc = "29041";
				url = BOUtil.UrlSDGGlobal+"/GRUPO_DRAVOZA/ws/DRAVOZA.Web.Service.TabDocRest.svc/api/tabdoc?FiltroA0=ANEXO&FiltroA1="+sTipAne;
				sh = new HttpClient(mContext,true, Servidor.getInstance(""),  "api_user",  "YOUR_PASSWORD","0");
			}else{
				Maetabdet cfg = MaetabdetDAO.getInstance(mContext).getRegWSV3("CAMPOSMAN");
				if (cfg == null)
					return null;
				sCodOpc = cfg.getDesAux1();
				SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
				// Non-group mode takes the base query from the param1 of the CAMPOSMAN setting and
				// adds the type as FiltroA1.
				url = Sesion.getInstance(dialog.getContext()).getServerReportesRest() + "?" + cfg.getParam1() + "&FiltroA1=" + sTipAne;
				sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
			}

			jsonStr = sh.fetch(url, sCodOpc);
			if (jsonStr != null && jsonStr.length() > 0) {
				try {
					JSONArray tabDocs = new JSONObject(jsonStr).getJSONArray("tabdoc");
					JSONObject c;
					String campo;
					Campos ObjCampo;
					for (int i = 0; i < tabDocs.length(); i++) {
						c = tabDocs.getJSONObject(i);
						campo=BOUtil.null2blank(c.getString("Campo"));
						if(campo.startsWith("XSUBANE")){
							ObjCampo=new Campos();
							ObjCampo.setCampo(campo);
							ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
							ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
							lstCamposClasificador.add(ObjCampo);
							// The classifier items are fetched right away on this worker thread,
							// so they are ready when onPostExecute builds the spinners.
							getDataClasif(campo,sTipAne);
						}
					}
					// Each phone field is searched for in its own pass with a break. This fixes
					// the order and keeps only the first row of each name.
					for (int i = 0; i < tabDocs.length(); i++) {
						c = tabDocs.getJSONObject(i);
						campo=BOUtil.null2blank(c.getString("Campo"));
						if(campo.equalsIgnoreCase("TELANE")){
							ObjCampo=new Campos();
							ObjCampo.setCampo(campo);
							ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
							ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
							lstCamposTelefonos.add(ObjCampo);
							break;
						}
					}
					for (int i = 0; i < tabDocs.length(); i++) {
						c = tabDocs.getJSONObject(i);
						campo=BOUtil.null2blank(c.getString("Campo"));
						if(campo.equalsIgnoreCase("TELANE1")){
							ObjCampo=new Campos();
							ObjCampo.setCampo(campo);
							ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
							ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
							lstCamposTelefonos.add(ObjCampo);
							break;
						}
					}
					for (int i = 0; i < tabDocs.length(); i++) {
						c = tabDocs.getJSONObject(i);
						campo=BOUtil.null2blank(c.getString("Campo"));
						if(campo.equalsIgnoreCase("CELANE")){
							ObjCampo=new Campos();
							ObjCampo.setCampo(campo);
							ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
							ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
							lstCamposTelefonos.add(ObjCampo);
							break;
						}
					}
					for (int i = 0; i < tabDocs.length(); i++) {
						c = tabDocs.getJSONObject(i);
						campo=BOUtil.null2blank(c.getString("Campo"));
						if(campo.equalsIgnoreCase("CELANE1")){
							ObjCampo=new Campos();
							ObjCampo.setCampo(campo);
							ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
							ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
							lstCamposTelefonos.add(ObjCampo);
							break;
						}
					}
					// Set only after every pass has finished; a JSON error in any pass leaves
					// isjson false, and none of the controls are rebuilt.
					isjson = true;
				}catch (JSONException jex){isjson = false;}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if(dialog.isShowing())
				dialog.dismiss();
			// Both containers and lstFilters are cleared before rebuilding, so views and entries
			// from an earlier run are replaced, not duplicated.
			if(isjson){
				l_xsubart.removeAllViews();
				app_phones.removeAllViews();
				lstFilters.clear();
				int contador=1;
				for(Campos obj:lstCamposClasificador){
					agregarClasificadores(obj,selClasificador,contador);
					contador++;
				}
				for(Campos obj:lstCamposTelefonos){
					agregarTelefonos(obj);
					contador++;
				}
			}else{
				l_xsubart.removeAllViews();
			}
		}
		/**
		 * Adds one labelled classifier spinner to tab 2. In group mode the items come from
		 * mapClasifAnexo; otherwise they come from the local table named after the field, with the
		 * fixed filter CLI. When selClasificador is set, the item that matches the anexo's XSUBANE
		 * value of the same number is selected.
		 */
		private void agregarClasificadores(Campos obj,boolean selClasificador,int indice){

			String DB=Sesion.getInstance(mContext).getDB();
			MaetabdetDAO maeTab=new MaetabdetDAO(mContext,DB);
			List<Maetabdet> lstItem= new ArrayList<Maetabdet>();
			if(isGrupoDravoza){
				if(mapClasifAnexo.get(obj.getCampo())!=null)
					lstItem=mapClasifAnexo.get(obj.getCampo());
			}else{
				lstItem=maeTab.getMaeTabDetxCodigo(obj.getCampo(),"CLI");
			}

			LayoutInflater inflater = LayoutInflater.from(mContext);
			int ResourceId =R.layout.layout_template_spn;
			LinearLayout template = (LinearLayout) inflater.inflate(ResourceId, null, false);
			l_xsubart.addView(template);
			BeanCampos beanDet = new BeanCampos();
			int mCount = template.getChildCount();
			for (int i = 0; i < mCount; i++) {
				View mChild = template.getChildAt(i);
				if(mChild instanceof TextView){
					((TextView)mChild).setText(""+obj.getEtique());
				}else if(mChild instanceof RelativeLayout){
					RelativeLayout rl=(RelativeLayout)mChild;
					int mCount1=rl.getChildCount();
					for(int z=0;z<mCount1;z++){
						View mChildRL = rl.getChildAt(z);
						if(mChildRL instanceof EditText){
							beanDet.setEdt((EditText) mChildRL);
						}else if (mChildRL instanceof Spinner){
							ArrayList<Maetabdet> spinnerArray = new ArrayList<Maetabdet>();
							Maetabdet m=new Maetabdet();
							m.setCodIte("");
							m.setDesIte("--SELECCIONAR--");
							spinnerArray.add(m);
							int indexSel=-1;
							// contador starts at 1 because position 0 is --SELECCIONAR--. With
							// items A, B and C and an anexo XSUBANE02 value of B, the field
							// XSUBANE02 selects position 2.
							int contador=1;
							for(Maetabdet d:lstItem){
								m=new Maetabdet();
								m.setCodIte(BOUtil.null2blank(d.getCodIte()));
								m.setDesIte(BOUtil.null2blank(d.getDesIte()));
								spinnerArray.add(m);
								if(obj.getCampo().equals("XSUBANE01")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne01())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE02")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne02())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE03")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne03())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE04")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne04())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE05")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne05())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE06")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne06())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE07")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne07())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE08")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne08())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE09")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne09())))
									indexSel=contador;
								if(obj.getCampo().equals("XSUBANE10")&&d.getCodIte().equalsIgnoreCase(BOUtil.null2blank(anexo.getxSubAne10())))
									indexSel=contador;
								contador++;
							}
							ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(mContext, android.R.layout.simple_spinner_item, spinnerArray);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							((Spinner) mChildRL).setId(indice);
							((Spinner) mChildRL).setAdapter(adapter);
							// indexSel stays -1 when no item matches the anexo's value or the
							// field is not XSUBANE01 to XSUBANE10.
							if(selClasificador){
								((Spinner) mChildRL).setSelection(indexSel);
								adapter.setNotifyOnChange(true);
								adapter.notifyDataSetChanged();
							}
							beanDet.setSpn((Spinner) mChildRL);
							beanDet.setCampo(obj);
						}
					}
				}
			}

			// actualizarAnexo reads the selected code from this entry when saving.
			lstFilters.add(beanDet);
		}
		/**
		 * Adds one labelled text field to the phone container, prefilled from the anexo field with
		 * the same name, compared ignoring case, so TELANE reads getTelAne. The BeanCampos goes
		 * into lstFilters, so actualizarAnexo sends the edited value under the field name.
		 */
		private void agregarTelefonos(Campos obj){
			ShapeDrawable shape = new ShapeDrawable(new RectShape());
			shape.getPaint().setColor(Color.BLACK);
			shape.getPaint().setStyle(Paint.Style.STROKE);
			shape.getPaint().setStrokeWidth(1);

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			int i5dp = (int) (15 * mContext.getResources().getDisplayMetrics().scaledDensity);
			params.setMargins(0, i5dp, 0, 0);

			LayoutInflater inflater = LayoutInflater.from(mContext);
			int ResourceId =R.layout.layout_template_edt;
			LinearLayout template = (LinearLayout) inflater.inflate(ResourceId, null, false);
			app_phones.addView(template);
			BeanCampos beanDet = new BeanCampos();
			int mCount = template.getChildCount();
			for (int i = 0; i < mCount; i++) {
				View mChild = template.getChildAt(i);
				if(mChild instanceof TextView){
					((TextView)mChild).setText(""+obj.getEtique());
				}else if(mChild instanceof RelativeLayout){
					RelativeLayout rl=(RelativeLayout)mChild;
					int mCount1=rl.getChildCount();
					for(int z=0;z<mCount1;z++){
						View mChildRL = rl.getChildAt(z);
						if(mChildRL instanceof EditText){
							beanDet.setEdt((EditText) mChildRL);
							beanDet.setCampo(obj);
							String value="";
							if(obj.getCampo().equalsIgnoreCase("TelAne"))
								value=BOUtil.null2blank(anexo.getTelAne());
							else if(obj.getCampo().equalsIgnoreCase("TelAne1"))
								value=BOUtil.null2blank(anexo.getTelAne1());
							else if(obj.getCampo().equalsIgnoreCase("TelAne2"))
								value=BOUtil.null2blank(anexo.getTelAne2());
							else if(obj.getCampo().equalsIgnoreCase("CelAne"))
								value=BOUtil.null2blank(anexo.getCelAne());
							else if(obj.getCampo().equalsIgnoreCase("CelAne1"))
								value=BOUtil.null2blank(anexo.getCelAne1());
							else if(obj.getCampo().equalsIgnoreCase("CelAne2"))
								value=BOUtil.null2blank(anexo.getCelAne2());
							beanDet.getEdt().setText(value);
						}
					}
				}
			}
			// Phone entries carry an EditText and no spinner, so actualizarAnexo takes their text
			// branch.
			lstFilters.add(beanDet);
		}

	}

}
