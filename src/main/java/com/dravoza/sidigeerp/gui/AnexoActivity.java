/*
 * Drives an Android screen that creates or edits an anexo record: document type and number, names,
 * address, a four-level ubigeo, contact fields, classifier and payment rows defined by the server,
 * a credit line, an attached image or signature, metas, articles, and related seller and
 * responsible codes. onCreate reads the extras into static fields. It then either builds the five
 * pager pages at once or, in EDICION mode, first loads the record with FetchAnexoData. Page one
 * starts FetchRest, which fills the type and ubigeo lists and then calls calleditarAnexo.
 * crearAnexo validates the form and posts it through PostAnexoWS, and the code that comes back
 * later enables metas.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.ArtAne;
import com.dravoza.sidigeerp.bean.BeanCampos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.Metas;
import com.dravoza.sidigeerp.bean.Ubigeo;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import com.dravoza.sidigeerp.utils.GPSTracker;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import com.dravoza.sidigeerp.adapter.spnMaeTabAdapter;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.dao.UbigeoDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Tools;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.adapter.tabArtAneAdapter;
import com.dravoza.sidigeerp.bean.BeanDocAgrupado;
import com.dravoza.sidigeerp.utils.BuscadorAutoComplete;
import java.util.Iterator;
import android.graphics.Point;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.widget.DatePicker;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.MediaStore;
import android.util.Base64;
import com.dravoza.sidigeerp.bean.BeanRptaSelArtAne;
import com.dravoza.sidigeerp.services.SeleccionarArtAneService;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.dravoza.sidigeerp.adapter.tabMetasAdapter;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.BeanItemDocAgrupado;
import java.io.ByteArrayOutputStream;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.CustomAnexoAdapter;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.services.ConsultarRuc;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

public class AnexoActivity extends BaseActivity {

    /**
     * Bound to viewPager in onCreate, so the tab labels are the five titles returned by
     * MainPageAdapter.getPageTitle.
     */
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private TextView title, subtitleCodAne;
    /**
     * Page-one inputs, bound in buildTab01 and null until that page is instantiated. crearAnexo
     * reads them and dibujarFormulario writes them directly, so both depend on page one having
     * been built first. FetchRest, which leads to dibujarFormulario, is itself started from
     * buildTab01, which keeps that order.
     */
    private EditText nroDoc, edt_xtipane, app_nombre1, nomAne, app_nombre2, app_fecani, app_parterno, app_materno;
    private LinearLayout app_phones;
    /**
     * Type-ahead ubigeo inputs used when ubigeoTipoCombo is false. A pick is kept in the matching
     * ubigeo* field rather than read back from the text, so typing without picking a row leaves
     * the stored level unchanged.
     */
    public AutoCompleteTextView distrito_search_list, departamento_search_list, pais_search_list, provincia_search_list;

    private RadioGroup tipoDocumento;
    /**
     * Document-type radios, shown only when bCreAneRadio is set; otherwise the type lives in
     * edt_xtipane. crearAnexo takes the checked button's label text, upper-cased, as the type
     * code.
     */
    private RadioButton td_dni, td_ruc, td_tid, td_rucn;

    private EditText direccion, app_telefono, app_email;
    private Button Bsq_xtipane;
    private EditText creMon;

    /**
     * Page roots are inflated once and cached here. MainPageAdapter adds the same view again each
     * time the pager asks for a page, so entered values survive swiping away and back.
     */
    private ScrollView page1, page2;
    private LinearLayout page4, page5;

    /**
     * Rows toggled by showDNI, showRUC, showRUCN and showTID. Each of those methods sets the
     * visibility of these rows explicitly, so the last one called decides which inputs are
     * visible.
     */
    private RelativeLayout r_layout_nro_documento, r_layout_razon, r_layout_nombre2,
            r_layout_nombre, r_layout_segundo_nombre, r_layout_apellido_paterno, r_layout_apellido_materno,
            r_layout_fecani, r_layout_direccion,
            r_layout_tid_ideane1, l_tipoDocumento_radio,
            l_tipoDocumento_list;

    private TextView view_nombre, view_nombre_2, view_apellido_paterno, view_apellido_materno,
            view_fecani, view_razon, view_nro_documento,
            view_direccion, view_tid_ideane1, lbl_tab5_codven, lbl_tab5_codres;
    private TextView view_segundo_nombre;

    /**
     * The four ubigeo spinners are shown only in combo mode, and their adapters are rebuilt from
     * the dat_* lists at every cascade step. xTipMon_Cli is the credit-line currency on page two.
     */
    private Spinner tipoAnexo, departamento, provincia, distrito, pais, xTipMon_Cli;

    /**
     * chkCreAut enables the credit inputs through HabDes_CliPro_Credito and decides whether the
     * credit block sent to the server carries dates, currency and amount. The other two boxes are
     * sent as plain booleans.
     */
    private CheckBox chkCreAut, chkFlkAgeRet, chkFlkAgePer;
    // BTN006: boton de busqueda por RUC

    private Button enviar, cancelar, tab5_btn_codven, tab5_btn_codres, BsqRUC;
    private ScrollView page3;

    private EditText fecAut, fecCad;

    /**
     * l_xsubart on page two receives the classifier rows, a separator and the payment-condition
     * rows built by buscarDataOnline. l_codven and l_codres are shown or hidden from campoCodVen
     * and campoCodRes each time page five is instantiated.
     */
    private LinearLayout l_codven, l_codres, l_xsubart = null;

    /**
     * Page-five fields filled by the seller and responsible search dialogs; crearAnexo sends the
     * two code fields as CODVEN and CODRES.
     */
    private EditText tab5_codven, tab5_nomven, tab5_codres, tab5_nomres;

    /**
     * While false, the country spinner's listener ignores selections. This lets setDefaultUbigeo
     * and the RUC and DNI lookups rebuild all four adapters without a cascade reload replacing the
     * lists they just preselected.
     */
    private Boolean cargarCombos = true;
    /**
     * A non-empty depSelected also stops the country listener from loading departments. It is set
     * while defaults are applied and reset to empty once the selections are in place.
     */
    private String depSelected = "", provSelected = "", distSelected = "";
    // --- listas de ubigeo para los spinners ---
    // Tipos de anexo disponibles

    private ArrayList<Maetabdet> itemsDet, dat_pais = new ArrayList<>(),
            dat_depart = new ArrayList<>(), dat_prov = new ArrayList<>(), dat_dist = new ArrayList<>();

    /**
     * Separate ID input, read instead of nroDoc when the document type is TID.
     */
    private EditText idAnexo1;

    /**
     * Static, so the values outlive the activity; onCreate resets the ubigeo positions,
     * DattipoAnexo and Data_campo each time. The ubigeo listeners write the spinner positions into
     * Datpais, Datdepartamento, Datprovincia and Datdistrito as strings, and FetchRest reads them
     * back. DattipoAnexo holds the anexo type code, and Data_campo names the configuration field
     * that lists the allowed types.
     */
    public static String Data_campo, Datpais, Datdepartamento, Datprovincia, Datdistrito, DattipoAnexo, sCodAne, sParam1;
    /**
     * Overwritten from the TIPO_FORMULARIO extra. The value EDICION turns on edit mode here and
     * makes PostAnexoWS call the update endpoint instead of the create one.
     */
    public static String sTipoFormulario = "NUEVO";
    public static Bundle bundle;
    /**
     * Holds the record being edited and the attached image as text. FetchAnexoData replaces it for
     * each returned row. Its code is sent as codAne, and its ArcBase64 is filled by saveBitmap or
     * cleared by the reset button.
     */
    public Anexos AnexoUser = new Anexos();
    /**
     * True in edit mode. crearAnexo then skips the DNI name checks and does not rebuild NomAne,
     * and cargarEventos does not attach the document-type radio listener.
     */
    public boolean bFormularioEdicion = false;

    /**
     * One entry per dynamic row on page two or in the phone area. buscarDataOnline clears and
     * refills it when the anexo type changes, and crearAnexo copies each non-empty value into the
     * request under the row's field name.
     */
    private List<BeanCampos> lstFilters = new ArrayList<>();

    /**
     * Set in onCreate from the configuration row bCreAneRadio when its DesAux is S; chooses the
     * radio group over the list-picked text field for the document type.
     */
    private Boolean bCreAneRadio = false;
    // --- valores por defecto leidos desde MAETAB (XSUBANE01..04) ---

    private String sDefXSUBANE01 = "", sDefXSUBANE02 = "", sDefXSUBANE03 = "", sDefXSUBANE04 = "";
    /**
     * Field configurations for CODRES and CODVEN from the CAMPOSMAN response; page five uses their
     * label text and hidden flag. They stay null when the response has no such rows, and page five
     * then keeps the state it was inflated with.
     */
    private Campos campoCodRes = null, campoCodVen = null;

    /**
     * Set when the FrmAneValDefApk field of the current option is editable and not hidden. It
     * forces the type to CLI in onCreate and makes a successful DNI lookup fill placeholder values
     * and a fixed default ubigeo.
     */
    public boolean bFrmAneValDefApk = false;
    /**
     * True when the cfg_apk row UbigeoCombo is active with DesAux S. The ubigeo spinners then
     * replace the type-ahead lists, and crearAnexo takes the code from the spinner selections
     * instead of the ubigeo* fields.
     */
    public boolean ubigeoTipoCombo = false;
    /*Combos Anidados*/
   //BUSCADORES

    public Ubigeo ubigeoDepartamento, ubigeoDistrito, ubigeoPais, ubigeoProvincia;

    public boolean enableEvents = true;

    /**
     * Set by FetchRest when the CAMPOSMAN response contains a BTN006 row; its onPostExecute then
     * shows the lookup button BsqRUC.
     */
    private boolean isBtn006 = false;
    /**
     * Table code taken from that BTN006 row's Param1. An empty value makes the lookup button show
     * a configuration message and do nothing else.
     */
    private String isBtn006Param1 = "";
    /**
     * Detail rows of that table, loaded from the server by lerMaetabBt006 and handed to
     * ConsultarRuc for both RUC and DNI lookups; an empty list stops the lookup with a message.
     */
    private List<Maetabdet> lstBtn006 = new ArrayList<>();
    /**
     * Code returned by the server after a successful save, empty before it. While it is empty, the
     * activity's cancel handler asks for confirmation and metas cannot be generated. New article
     * rows and the metas request carry this value as CodAne.
     */
    private String sCodAneGen = "";

    /**
     * Articles for this anexo. TipOpe S marks an article added here and D one removed. crearAnexo
     * sends only rows that have a TipOpe. Removed rows stay in the list, hidden from the page, so
     * their removal is still sent.
     */
    private List<ArtAne> lstArtAne = new ArrayList<>();
    /**
     * Filled by cargarMetas from the server after metas are generated, and drawn by showMetas.
     */
    private List<Metas> lstMetas = new ArrayList<>();

    /**
     * Resets the static state, reads the extras, reads the configuration flags and then builds the
     * pages. In edit mode the pager is built only after FetchAnexoData has loaded the record,
     * because page three reads the stored image when it is created and the later calleditarAnexo
     * call needs the loaded values.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anexo);

        // Clears three static values kept on AnexoClasificadores so they start empty for this
        // screen.
        AnexoClasificadores.xsubane01 = "";
        AnexoClasificadores.xsubane02 = "";
        AnexoClasificadores.xsubane03 = "";

        // These statics survive from any earlier use of the screen. Without this reset, FetchRest
        // would restore old spinner positions and an old type into the new form.
        DattipoAnexo = "";
        Data_campo = "";
        Datpais = "";
        Datdepartamento = "";
        Datprovincia = "";
        Datdistrito = "";

        AnexoUser = new Anexos();

        // The extras are also kept in the static bundle field.
        Intent in = getIntent();
        bundle = in.getExtras();
        Bundle extras = getIntent().getExtras();
        // With no extras, sParam1, sCodAne and sTipoFormulario keep whatever static values they
        // already had, NUEVO being the starting form type.
        if (extras != null) {
            sParam1 = extras.getString("OPCION_PARAM1");
            // OPCION_PARAM2 may list several types separated by semicolons. FetchRest matches only
            // the part before the first one, so CLI;PRO selects CLI.
            DattipoAnexo = BOUtil.null2blank(extras.getString("OPCION_PARAM2"));
            sCodAne = extras.getString("CODANE");
            sTipoFormulario = extras.getString("TIPO_FORMULARIO");
            Data_campo = BOUtil.null2blank(extras.getString("CAMPO"));

        }

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        viewPager = findViewById(R.id.viewpager);

        tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        enviar = findViewById(R.id.enviar);
        cancelar = findViewById(R.id.cancelar);

        // Validation messages are shown inside crearAnexo; only a JSON building error reaches this
        // handler.
        enviar.setOnClickListener(view -> {
            try {
                crearAnexo();
            } catch (JSONException e) {
                BOUtil.alertView(this, "Error", "Ocurrio un error al crear el anexo.");
            }
        });

        cancelar.setOnClickListener(view -> {

            // Leaving is confirmed only before the record has been saved; once PostAnexoWS has
            // stored the returned code, the screen closes at once.
            if(BOUtil.null2blank(sCodAneGen).length() == 0) {

                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                alertDialog.setTitle("Confirmar ");
                alertDialog.setMessage("Desea salir sin guardar ? ");

                alertDialog.setPositiveButton("SI   ", (dialog, which) -> {
                    finish();
                });

                alertDialog.setNegativeButton("NO", (dialog, which) -> dialog.cancel());

                alertDialog.show();
            } else {
                finish();
            }
        });

        String DB = Sesion.getInstance(this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);

        // Looked up in the user's own configuration table; a missing row keeps the list-based
        // document type.
        Maetabdet mConfig = maeTab.getRegCodigo(Sesion.getInstance(this).getMaeTabApk(), "bCreAneRadio", "A");
        if (mConfig != null && BOUtil.null2blank(mConfig.getDesAux()).equals("S")) {
            bCreAneRadio = true;
        }

        //FrmAneValDefApk
        Campos oMosBtnImpApk = DocDAO.getInstance(this).getCampo("E1", sParam1, "CAB", "FrmAneValDefApk");
        // The FrmAneValDefApk setting for the option in sParam1 takes effect only when the field
        // is editable and not hidden. It then overrides any type passed in OPCION_PARAM2 with CLI.
        if (oMosBtnImpApk != null) {
            if (oMosBtnImpApk.isEditar() && oMosBtnImpApk.isOcultar() == false) {
                bFrmAneValDefApk = true;

                DattipoAnexo = "CLI";
            }
        }

        // Combo mode needs all three conditions: the row exists, it is active, and its DesAux
        // equals S in either case.
        Maetabdet mCfgUbigeo = MaetabdetDAO.getInstance(this).getRegCodigo("cfg_apk", "UbigeoCombo", "A");
        if (mCfgUbigeo != null && BOUtil.null2Boolean(mCfgUbigeo.getActivo()) && mCfgUbigeo.getDesAux().equalsIgnoreCase("S")) {
            ubigeoTipoCombo = true;
        }

        // Only the exact string EDICION selects edit mode; any other value, or none, builds an
        // empty form.
        if (BOUtil.null2blank(sTipoFormulario).equals("EDICION")) {
            bFormularioEdicion = true;
            new FetchAnexoData(this).execute();
        } else {
            // New records build the pager right away; FetchRest, started by page one, fills its
            // lists afterwards.
            setupViewPager(viewPager);
        }


    }

    /**
     * Validates the form and posts it. Checks run in a fixed order: type, number,
     * document-specific rules, name, length limits, credit currency. Each check that returns shows
     * one alert and sends nothing. It reads views from pages one, two and five, so those pages
     * must have been built. The request holds the main fields at top level, the credit and payment
     * values in cuentaCorriente, an empty contact list and the articles touched on page four.
     */
    private void crearAnexo() throws JSONException {

        // The casts rely on every spinner adapter holding Maetabdet items. getSelectedItem returns
        // null when a spinner has no items, which is why the ubigeo selections are null-checked
        // below.
        Maetabdet spnTipoAnexo = (Maetabdet) tipoAnexo.getSelectedItem();
        Maetabdet spnPais = (Maetabdet) pais.getSelectedItem();
        Maetabdet spnDepa = (Maetabdet) departamento.getSelectedItem();
        Maetabdet spnProv = (Maetabdet) provincia.getSelectedItem();
        Maetabdet spnDis = (Maetabdet) distrito.getSelectedItem();

        String s_xTipIde = "";
        // In radio mode the type is the checked button's label in upper case. With no button
        // checked it stays empty, none of the DNI, RUC or TID branches runs, and only the common
        // checks apply.
        if (bCreAneRadio) {
            int selectedRadioButtonID = tipoDocumento.getCheckedRadioButtonId();
            if (selectedRadioButtonID != -1) {
                // Looked up inside page one, where the radio group lives.
                RadioButton selectedRadioButton = page1.findViewById(selectedRadioButtonID);
                s_xTipIde = selectedRadioButton.getText().toString().toUpperCase();
            }
        } else {
            s_xTipIde = edt_xtipane.getText().toString().trim().toUpperCase();
        }


        String ubigeo = "";

        // The levels are checked from country down to district, and each non-null selection
        // overwrites the code, so the last one checked decides what is sent.
        if (ubigeoTipoCombo) {

            if ((spnPais != null)) {
                ubigeo = BOUtil.null2blank(spnPais.getCodIte());
            }
            if ((spnDepa != null)) {
                ubigeo = BOUtil.null2blank(spnDepa.getCodIte());
            }
            if ((spnProv != null)) {
                ubigeo = BOUtil.null2blank(spnProv.getCodIte());
            }
            if ((spnDis != null)) {
                ubigeo = BOUtil.null2blank(spnDis.getCodIte());
            }
        } else {
            // In search mode a level is null until a row is picked, and it is reset to null when a
            // higher level changes, so the deepest level actually picked supplies the code.
            // Example: with a country and a department picked and no province or district, the
            // department's code is sent.
            if (ubigeoPais != null) {
                ubigeo = BOUtil.null2blank(ubigeoPais.getxUbigeo());
            }
            if (ubigeoDepartamento != null) {
                ubigeo = BOUtil.null2blank(ubigeoDepartamento.getxUbigeo());
            }
            if (ubigeoProvincia != null) {
                ubigeo = BOUtil.null2blank(ubigeoProvincia.getxUbigeo());
            }
            if (ubigeoDistrito != null) {
                ubigeo = BOUtil.null2blank(ubigeoDistrito.getxUbigeo());
            }
        }

        // Coordinates stay 0 when GPS cannot give a location or the tracker throws. A failure only
        // shows a toast, and the save goes on.
        double latitude = 0;
        double longitude = 0;
        try {
            // create class object
            GPSTracker gps = new GPSTracker(this);
            // check if GPS enabled
            if (gps.canGetLocation()) {
                if (gps.getLocation() != null) {
                    latitude = gps.getLocation().getLatitude();
                    longitude = gps.getLocation().getLongitude();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(this, "Ocurrió un error al obtener la geolocalizacion " + ex.getMessage(), Toast.LENGTH_SHORT).show();
        }

        // isValid is cleared by the RUC and TID branches, which keep going after an error; the DNI
        // branch returns at its first error instead.
        boolean isValid = true;

        // Type code of the selected spinner item; the placeholder gives an empty code.
        String xTipAne = BOUtil.null2blank(spnTipoAnexo.getCodIte());
        String NomAne = BOUtil.null2blank(nomAne.getText().toString());
        String IdeAne1 = BOUtil.null2blank(nroDoc.getText().toString());

        String ApellPat = BOUtil.null2blank(app_parterno.getText().toString());
        String ApellMat = BOUtil.null2blank(app_materno.getText().toString());
        String NomTra1 = BOUtil.null2blank(app_nombre1.getText().toString());
        String NomTra2 = BOUtil.null2blank(app_nombre2.getText().toString());
        String FecAni = BOUtil.null2blank(app_fecani.getText().toString());

        String DirAne = BOUtil.null2blank(direccion.getText().toString());

        String TELANE = BOUtil.null2blank(app_telefono.getText().toString());
        String MAILANE = BOUtil.null2blank(app_email.getText().toString());


        // The placeholder item has an empty code, so leaving the type on --SELECCIONAR-- stops
        // here.
        if (xTipAne.length() == 0) {
            BOUtil.alertView(this, "Error", "Seleccionar 'Tipo de Anexo'");
            return;
        }

        // nroDoc is required for every document type, TID included, whose own number is read later
        // from idAnexo1.
        if (IdeAne1.length() == 0) {
            BOUtil.alertView(this, "Error", "Ingresar 'Numero de documento'");
            return;
        }


        // A DNI must be exactly 8 characters and parse as a number. Seven characters fail the
        // length check, and eight characters containing a letter fail the parse.
        if (s_xTipIde.toUpperCase().equals("DNI")) {

            if (IdeAne1.length() != 8) {
                isValid = false;
                BOUtil.alertView(this, "Error", "El campo 'DNI' debe tener 8 digitos");
                return;
            }

            try {
                double dValorNro = Double.parseDouble(IdeAne1);
            } catch (NumberFormatException nfe) {
                isValid = false;
                BOUtil.alertView(this, "Error", "El campo 'DNI' debe tener 8 digitos");
                return;
            }

            // In edit mode the names are neither required nor recombined, so the loaded NomAne is
            // sent unchanged.
            if (bFormularioEdicion) {//si es edicion no validar nombres y apellidos ni mandar a sobreescribir
            } else {

                if (ApellPat.length() == 0) {
                    isValid = false;
                    BOUtil.alertView(this, "Error", "Ingresar Apellido Paterno");
                    return;
                }
                if (ApellMat.length() == 0) {
                    isValid = false;
                    BOUtil.alertView(this, "Error", "Ingresar Apellido Materno");
                    return;
                }
                if (NomTra1.length() == 0) {
                    isValid = false;
                    BOUtil.alertView(this, "Error", "Ingresar Apellido Nombre");
                    return;
                }
            }

            if (isValid == false) return;

            // For a new DNI record the name is rebuilt from its parts. Example: surnames A and B
            // with first name C give A B C; adding second name D gives A B C D. The first branch
            // always runs here, because the first name was already required above.
            if (bFormularioEdicion == false) {

                if (s_xTipIde.trim().toUpperCase().equals("DNI")) {
                    if (!(BOUtil.null2blank(NomTra1).isEmpty())) {
                        NomAne = ApellPat + " " + ApellMat + " " + NomTra1;
                    }
                    if (!(BOUtil.null2blank(NomTra2).isEmpty())) {
                        NomAne = ApellPat + " " + ApellMat + " " + NomTra1 + " " + NomTra2;
                    }
                }

            }
        } else if (s_xTipIde.trim().toUpperCase().equals("RUC")) {
            // A RUC must have exactly 11 characters and parse as a number. Both checks run before
            // returning, so a short value containing a letter shows two alerts in a row.
            if (IdeAne1.length() < 11 || IdeAne1.length() > 11) {
                BOUtil.alertView(this, "Error", "El campo 'RUC' debe tener 11 digitos");
                isValid = false;
            }

            try {
                double dValorNro = Double.parseDouble(IdeAne1);
            } catch (NumberFormatException nfe) {
                BOUtil.alertView(this, "Error", "El campo 'DNI' debe tener 11 digitos");
                isValid = false;
            }
            if (isValid == false) return;

        } else if (s_xTipIde.toUpperCase().equals("TID")) {

            // For TID the number sent comes from idAnexo1, replacing the nroDoc text read above.
            // An empty value only clears isValid, so the remaining checks still run, but nothing
            // is posted.
            IdeAne1 = BOUtil.null2blank(idAnexo1.getText().toString());

            if (IdeAne1.length() == 0) {
                BOUtil.alertView(this, "Error", "Ingresar 'ID Anexo'");
                isValid = false;
            }

        }

        // Checked after the branches, so for a new DNI record the rebuilt name counts; for other
        // types nomAne must have been typed or filled by a lookup.
        if (NomAne.length() == 0) {
            BOUtil.alertView(this, "Error", "Seleccionar 'Razon / Nombre'");
            return;
        }


        // Length limits: up to 20 characters for the first name and up to 25 for each surname.
        // They apply to every document type, although the RUC layout hides these inputs.
        if (BOUtil.null2blank(NomTra1).length() > 20) {
            BOUtil.alertView(this, "Validar", "El campo 'Nombre' no debe ser mayor a 20 caracteres");
            return;
        }

        if (BOUtil.null2blank(NomTra2).length() > 0) {

        }

        if (BOUtil.null2blank(ApellPat).length() > 25) {
            BOUtil.alertView(this, "Validar", "El campo 'Apellido Paterno' no debe ser mayor a 25 caracteres");
            return;
        }
        if (BOUtil.null2blank(ApellMat).length() > 25) {
            BOUtil.alertView(this, "Validar", "El campo 'Apellido Materno' no debe ser mayor a 25 caracteres");
            return;
        }


        // False here only when the RUC or TID checks failed; every other failure has already
        // returned.
        if (isValid) {

            // CODVEN and CODRES come from page five through BOUtil.null2blank. FLKACT is sent as
            // the text true, and CodEmp and CodGru are fixed values.
            JSONObject jstotal = new JSONObject();
            jstotal.put("CODVEN", BOUtil.null2blank(tab5_codven));
            jstotal.put("CODRES", BOUtil.null2blank(tab5_codres));
            jstotal.put("FLKACT", "true");

            jstotal.put("CodEmp", "E1");
            jstotal.put("CodGru", "G1");

            jstotal.put("xTipAne", xTipAne);

            // The same type code is sent under both keys.
            jstotal.put("xTipIde", s_xTipIde);
            jstotal.put("xTipIde1", s_xTipIde);
            jstotal.put("NomAne", NomAne);

            jstotal.put("FecAni", BOUtil.null2blank(FecAni));

            // Name parts are sent for every type, holding whatever the inputs contain even when
            // their rows are hidden.
            jstotal.put("ApellPat", ApellPat);
            jstotal.put("ApellMat", ApellMat);
            jstotal.put("NomTra1", NomTra1);
            jstotal.put("NomTra2", NomTra2);
            jstotal.put("IdeAne1", IdeAne1);

            jstotal.put("DirAne", DirAne);
            jstotal.put("XUBIGEO", ubigeo);

            jstotal.put("TELANE", TELANE);
            jstotal.put("MAILANE", MAILANE);

            jstotal.put("latitud", latitude);
            jstotal.put("longitud", longitude);

            // Page-one flags, sent as JSON booleans.
            jstotal.put("FlkAgeRet", chkFlkAgeRet.isChecked());
            jstotal.put("FlkAgePer", chkFlkAgePer.isChecked());

            // clipro receives jO in both branches below, so the later length check always passes
            // and cuentaCorriente is always sent. Only jO's own keys reach the server; clipro
            // itself is not added to the request.
            JSONArray clipro = new JSONArray();//clipro = cli + pro
            JSONObject jO = new JSONObject();

            // With a credit line the currency is mandatory. The dates and amount are taken as they
            // are, through BOUtil helpers, without further checks.
            if (chkCreAut.isChecked()) {
                Maetabdet mxTipMon = (Maetabdet) xTipMon_Cli.getSelectedItem();
                if (mxTipMon.getCodIte().length() == 0) {
                    BOUtil.alertView(this, "Validar", "Seleccionar un tipo de moneda para la Línea de Credito.");
                    return;
                }

                // Credit block: CreAut true with the two dates, the currency code and the amount.
                jO.put("CreAut", true);
                jO.put("FecAut", BOUtil.null2blank(fecAut));
                jO.put("FecCad", BOUtil.null2blank(fecCad));
                jO.put("xTipMon", mxTipMon.getCodIte());
                jO.put("CreMon", BOUtil.null2Double(creMon));

                clipro.put(jO);
            } else {
                // Without a credit line the block carries only CreAut false, plus any payment
                // fields added below.
                jO.put("CreAut", false);
                clipro.put(jO);
            }

            // Dynamic rows: a spinner row is sent only when an item other than the placeholder is
            // selected, and a text row only when it is not empty. Example: a spinner left on
            // --SELECCIONAR-- adds nothing, while a TELANE row with text adds the key TELANE.
            for (BeanCampos cmp : lstFilters) {
                if (cmp.getSpn() != null) {
                    Maetabdet mtabOpc = (Maetabdet) cmp.getSpn().getSelectedItem();
                    if (BOUtil.null2blank(mtabOpc.getCodIte()).length() > 0) {
                        // Los campos XTIPPAG van en la cuenta corriente
                        if (cmp.getCampo().getCampo().startsWith("XTIPPAG")) {
                            jO.put(cmp.getCampo().getCampo(), mtabOpc.getCodIte());
                            clipro.put(jO);
                        } else {
                            jstotal.put(cmp.getCampo().getCampo(), mtabOpc.getCodIte());
                        }

                    }
                } else if (cmp.getEdt() != null) {
                    if (BOUtil.null2blank(cmp.getEdt()).length() > 0) {
                        jstotal.put(cmp.getCampo().getCampo(), BOUtil.null2blank(cmp.getEdt()));
                    }
                }
            }

            if (clipro.length() > 0) {
                jstotal.put("cuentaCorriente", jO);
            }

            // In edit mode this is the code loaded by FetchAnexoData, which the update endpoint
            // receives with the rest of the record.
            if (AnexoUser != null) {
                jstotal.put("codAne", AnexoUser.getCodAne());
            }

            // Contacts are not edited on this screen; the key is always present with an empty
            // array.
            JSONArray fil1 = new JSONArray();
            jstotal.put("lstContacto", fil1);

            // Articulos de Anexo
            JSONArray lstArtDet = new JSONArray();

            // Only articles added or removed on page four carry a TipOpe, so untouched ones are
            // not sent. Tag03 carries S or D, and CodAne is the saved code, empty for a record not
            // yet saved.
            for (ArtAne art : lstArtAne) {
                if (BOUtil.null2blank(art.getTipOpe()).length() > 0) {
                    JSONObject jsArtDet = new JSONObject();

                    jsArtDet.put("CodAne", sCodAneGen);
                    jsArtDet.put("CodArt", art.getCodArt());
                    jsArtDet.put("xTipUniAne", art.getxTipUniAne());
                    jsArtDet.put("CodSubAlm", art.getCodSubAlm());
                    jsArtDet.put("Tag03", art.getTipOpe());
                    jsArtDet.put("FlkAct", true);
                    lstArtDet.put(jsArtDet);
                }
            }

            // The key is left out entirely when no article was touched.
            if (lstArtDet.length() > 0) {
                jstotal.put("lstArtAne", lstArtDet);
            }

            // The display name goes along with the request so the success dialog can pass it to
            // the locales screen.
            new PostAnexoWS(this, jstotal.toString(), NomAne).execute();
        }
    }

    /**
     * Only the BuscarProductoActivity launch from page four uses RESULT_CODE_EDIANE. The result
     * code is not checked, so LeerArticulosSel runs on every return and takes whatever that screen
     * left in PedidosActivityDir.lstSelArticulos.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == BOUtil.RESULT_CODE_EDIANE) {
            mainAdp.LeerArticulosSel();
        }

    }

    /**
     * Also stores the adapter in mainAdp, which onActivityResult needs to reach the page-four
     * article list.
     */
    private void setupViewPager(ViewPager viewPager) {
        viewPager.setAdapter(mainAdp = new MainPageAdapter());
    }

    /**
     * Set by setupViewPager; null until the pager has been built.
     */
    MainPageAdapter mainAdp;


    /**
     * Fills and preselects all four ubigeo spinners and the four search texts from a default code,
     * with the cascade listeners off. The code is split by prefix length: 3 characters for the
     * country, 5 for the department, 7 for the province, 9 for the district. Example: a
     * 9-character code ABCDEFGHI gives ABC, ABCDE, ABCDEFG and ABCDEFGHI. A code of 5 characters
     * or fewer leaves every prefix empty, so only the country list is loaded, with nothing
     * selected.
     */
    private void setDefaultUbigeo(String ubigeo){
        UsuarioDAO.getInstance(this).getSesionUsuario();
        String DB = Sesion.getInstance(this).getDB();
        new MaetabdetDAO(this,DB);
        String ubigeo_def = BOUtil.null2blank(ubigeo);

        //seleccionar default
        String xUbigeo = ubigeo_def;
        String spais = "", sdep = "", sprov = "", sdis = "";
        if(xUbigeo.length()>5){
            spais = xUbigeo.substring(0,3);
            sdep = xUbigeo.substring(0,5);
            sprov = xUbigeo.substring(0,7);
        }
        if(xUbigeo.length()==9){
            sdis = xUbigeo;
        }

        // Keeps the country listener from loading departments while the adapters are replaced
        // below.
        cargarCombos = false;
        List<Ubigeo> ubis = UbigeoDAO.getInstance(this).getUbigeoxNivel("1");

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

        // Indices into the DAO result lists. The matching spinner position is one higher because
        // each list starts with the placeholder, and -1 becomes position 0, the placeholder.
        Ubigeo ubi;
        int selpa = -1, seldep = -1, selpro = -1, seldis = -1;

        // Every row is added, and the matching country sets selpa. With no match selpa stays -1.
        for(int i = 0; i < ubis.size(); i++) {
            ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1(""+ubi.getNivel());
            dat_pais.add(m);

            if(ubi.getxUbigeo().equals(spais)) {
                selpa = i;
                ubi.getxUbigeo();
                pais_search_list.setText(ubi.getNombre());
                this.ubigeoPais = ubi;
            }
        }

        spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(this, dat_pais);
        pais.setAdapter(adapterPais);

        // Lower levels load only when the country was found. Each is filtered by its parent prefix
        // through getUbigeoxNivelV3: departments by the country code, provinces by the department
        // prefix, districts by the province prefix.
        if(selpa>-1){
            // New list objects rather than cleared ones. The listeners and crearAnexo read these
            // fields, so they see the new lists as soon as the fields are reassigned.
            dat_depart = new ArrayList<>();
            dat_prov = new ArrayList<>();
            dat_dist = new ArrayList<>();

            List<Ubigeo> ubis2 = UbigeoDAO.getInstance(this).getUbigeoxNivelV3(spais,"2");

            m = new Maetabdet();
            m.setCodIte("");
            m.setDesIte("--SELECCIONAR--");
            dat_depart.add(m);
            dat_prov.add(m);
            dat_dist.add(m);

            for(int i = 0; i < ubis2.size(); i++) {
                ubi = ubis2.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(""+ubi.getNivel());
                dat_depart.add(m);
                if(ubi.getxUbigeo().equals(sdep)){
                    seldep = i;
                    departamento_search_list.setText(ubi.getNombre());
                    this.ubigeoDepartamento = ubi;
                }
            }

            List<Ubigeo> ubis3 = UbigeoDAO.getInstance(this).getUbigeoxNivelV3(sdep,"3");
            for(int i = 0; i < ubis3.size(); i++) {
                ubi = ubis3.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(""+ubi.getNivel());
                dat_prov.add(m);
                if(ubi.getxUbigeo().equals(sprov)){
                    selpro = i;
                    provincia_search_list.setText(ubi.getNombre());
                    this.ubigeoProvincia = ubi;
                }
            }
            List<Ubigeo> ubis4 = UbigeoDAO.getInstance(this).getUbigeoxNivelV3(sprov,"4");
            for(int i = 0; i < ubis4.size(); i++) {
                ubi = ubis4.get(i);
                m = new Maetabdet();
                m.setCodIte(ubi.getxUbigeo());
                m.setDesIte(ubi.getNombre());
                m.setParam1(""+ubi.getNivel());
                dat_dist.add(m);
                if(ubi.getxUbigeo().equals(sdis)){
                    seldis = i;
                    distrito_search_list.setText(ubi.getNombre());
                    this.ubigeoDistrito = ubi;
                }
            }

            // depSelected is non-empty only while the selections are applied and is cleared
            // afterwards, so a later manual country change loads departments again.
            depSelected = ""+seldep;
            provSelected = ""+selpro;
            distSelected = ""+seldis;

            // Listeners are removed before the adapters and selections are set and are reattached
            // by cargarEventoUbigeo at the end, so the preselection does not start a cascade
            // reload.
            pais.setOnItemSelectedListener(null);
            departamento.setOnItemSelectedListener(null);
            provincia.setOnItemSelectedListener(null);
            distrito.setOnItemSelectedListener(null);

            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(this,dat_depart);
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(this,dat_prov);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(this,dat_dist);
            departamento.setAdapter(adapterDep);
            provincia.setAdapter(adapterProv);
            distrito.setAdapter(adapterDist);

            // The second argument false sets the selection without animation; each index is
            // shifted by one for the placeholder.
            pais.setSelection(selpa+1,false);
            departamento.setSelection(seldep+1,false);
            provincia.setSelection(selpro+1,false);
            distrito.setSelection(seldis+1,false);
            depSelected = "";
        }

        cargarCombos = true;

        // Reattaches the cascade listeners for later manual changes.
        cargarEventoUbigeo();
    }

    /**
     * Installs the cascading ubigeo listeners. Picking a real item at one level loads the next
     * level and resets the levels below it to the placeholder; picking the placeholder resets
     * every level below. Each listener also records its position as a string in the matching
     * static field. The listeners index the dat_* fields, so each spinner's adapter must be built
     * from the current list in that field, as every caller here does.
     */
    private void cargarEventoUbigeo(){
        pais.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // Only the country listener checks cargarCombos and depSelected; the department
                // and province listeners always reload their children.
                if(cargarCombos){
                    Maetabdet obj = dat_pais.get(position);
                    if(obj!=null){
                        Datpais = ""+position;
                        if(BOUtil.null2blank(obj.getCodIte()).length()>0){
                            if(depSelected.length()==0){
                                cargarDepartamentos(obj.getCodIte(),"2");
                            }
                        }else{
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");

                            dat_depart = new ArrayList<>();
                            dat_prov = new ArrayList<>();
                            dat_dist = new ArrayList<>();

                            dat_depart.add(m);
                            dat_prov.add(m);
                            dat_dist.add(m);

                            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(AnexoActivity.this,dat_depart);
                            departamento.setAdapter(adapterDep);
                            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoActivity.this,dat_prov);
                            provincia.setAdapter(adapterProv);
                            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoActivity.this,dat_dist);
                            distrito.setAdapter(adapterDist);
                        }
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });

        departamento.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                 // A department pick loads its provinces and clears the districts; the placeholder
                 // clears both.
                 Maetabdet obj = dat_depart.get(position);
                if(obj!=null){
                    Datdepartamento = ""+position;
                    if(BOUtil.null2blank(obj.getCodIte()).length()>0){
                        cargarProvincias(obj.getCodIte(),"3");
                    }else{
                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");

                        dat_prov = new ArrayList<>();
                        dat_dist = new ArrayList<>();

                        dat_prov.add(m);
                        dat_dist.add(m);

                        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoActivity.this,dat_prov);
                        provincia.setAdapter(adapterProv);
                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoActivity.this,dat_dist);
                        distrito.setAdapter(adapterDist);
                    }

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {}
        });

        provincia.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                // A province pick loads its districts; the placeholder leaves only the placeholder
                // district.
                Maetabdet obj = dat_prov.get(position);
                if(obj!=null){
                    Datprovincia = ""+position;
                    if(BOUtil.null2blank(obj.getCodIte()).length()>0){
                        cargarDistritos(obj.getCodIte(),"4");
                    }else{
                        Maetabdet m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");

                        dat_dist = new ArrayList<>();

                        dat_dist.add(m);

                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoActivity.this,dat_dist);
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
                // The district is the last level, so its listener only records the position.
                Maetabdet obj = dat_dist.get(position);
                if(obj!=null){
                    Datdistrito = ""+position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }

    /**
     * Loads the departments under sUbigeo at the given level and resets provinces and districts to
     * the placeholder alone. All three list fields get new objects, and each spinner gets a new
     * adapter, so positions line up with the lists the listeners read.
     */
    private void cargarDepartamentos(String sUbigeo, String nivel) {
        dat_depart = new ArrayList<>();
        dat_prov = new ArrayList<>();
        dat_dist = new ArrayList<>();

        List<Ubigeo> ubis = UbigeoDAO.getInstance(this).getUbigeoxCodigoNivel(sUbigeo,nivel);

        Maetabdet m = new Maetabdet();
        Ubigeo ubi;

        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");
        dat_depart.add(m);
        dat_prov.add(m);
        dat_dist.add(m);

        for(int i = 0; i < ubis.size(); i++) {
            ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1(""+ubi.getNivel());
            dat_depart.add(m);
        }

        spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(AnexoActivity.this,dat_depart);
        departamento.setAdapter(adapterDep);
        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoActivity.this,dat_prov);
        provincia.setAdapter(adapterProv);
        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoActivity.this,dat_dist);
        distrito.setAdapter(adapterDist);
    }

    /**
     * Same pattern one level down: provinces under sUbigeo are loaded, and districts are reset to
     * the placeholder.
     */
    private void cargarProvincias(String sUbigeo, String nivel) {

        dat_prov = new ArrayList<>();
        dat_dist = new ArrayList<>();

        List<Ubigeo> ubis = UbigeoDAO.getInstance(this).getUbigeoxCodigoNivel(sUbigeo,nivel);

        Maetabdet m = new Maetabdet();
        Ubigeo ubi;

        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        dat_prov.add(m);
        dat_dist.add(m);

        for(int i = 0; i < ubis.size(); i++) {
            ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1(""+ubi.getNivel());
            dat_prov.add(m);
        }

        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoActivity.this,dat_prov);
        provincia.setAdapter(adapterProv);
        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoActivity.this,dat_dist);
        distrito.setAdapter(adapterDist);
    }

    /**
     * Loads the districts under sUbigeo; no level below needs resetting.
     */
    private void cargarDistritos(String sUbigeo, String nivel) {

        dat_dist = new ArrayList<>();

        List<Ubigeo> ubis = UbigeoDAO.getInstance(this).getUbigeoxCodigoNivel(sUbigeo,nivel);

        Maetabdet m = new Maetabdet();
        Ubigeo ubi;

        m.setCodIte("");
        m.setDesIte("--SELECCIONAR--");

        dat_dist.add(m);

        for(int i = 0; i < ubis.size(); i++) {
            ubi = ubis.get(i);
            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1(""+ubi.getNivel());
            dat_dist.add(m);
        }

        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoActivity.this,dat_dist);
        distrito.setAdapter(adapterDist);
    }

    /**
     * Loads the record to edit on a background thread. The first query uses the report filter
     * FiltroB8 with the anexo code. When the record has an IdObj and an OpcAdjuntos option exists,
     * a second query with FiltroA7 fetches the attachment text into AnexoUser. onPostExecute
     * always builds the pager and reports a failure with the server's Estado and Mensaje when they
     * can be read.
     */
    public class FetchAnexoData extends AsyncTask<Void, Void, Void> {

        private boolean isjson,isAdj;
        private ProgressDialog dialog;
        private Context mContext;
        private SiMaeUsu siMaeUsu;
        private String jsonStr;
        private String jsonAdj;
        private String editarAnexo;

        public FetchAnexoData(Context context){
            this.mContext = context;
            this.dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            this.dialog.setMessage("Procesando ...");
            this.dialog.show();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // The option row named Anexo supplies, in Param1, the option code sent with the first
            // query; the OpcAdjuntos row supplies, in DesAux, the code for the attachment query.
            siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            Maetabdet cod = maeTab.getOpcMig(siMaeUsu.getMaeTabApk(), "Anexo");

            Maetabdet opcMig = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(),"OpcAdjuntos");

            String url;

            // The user's own code is the default; a CODANE extra, when given, is loaded instead.
            editarAnexo = BOUtil.null2blank(siMaeUsu.getCodAne());

            if(BOUtil.null2blank(sCodAne).length()>0){
                editarAnexo = BOUtil.null2blank(sCodAne);
            }

            // Both conditions are required: with a CODANE extra but no code on the user, nothing
            // is fetched and onPostExecute takes its failure branch.
            if(cod != null && BOUtil.null2blank(siMaeUsu.getCodAne()).length()>0){
                url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
                String filtro = "FiltroB8";

                // Credentials come from the session user; the stored password goes through
                // Tools.Desencript before use.
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));
                String s = sh.fetch(url+filtro+"="+editarAnexo, String.valueOf(cod.getParam1()));
                jsonStr = s;
                if (jsonStr != null) {
                    if (jsonStr.length() > 0) {
                        try {
                            // The reply is read as an object holding a tabdoc array.
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                            // Each row replaces AnexoUser, so with several rows the last one is
                            // kept; with none, AnexoUser stays the empty object created in
                            // onCreate. A missing key throws JSONException and takes the
                            // isjson=false path.
                            for (int i = 0; i < tabDocs.length(); i++) {
                                JSONObject c = tabDocs.getJSONObject(i);
                                AnexoUser = new Anexos();
                                AnexoUser.setxTipAne(BOUtil.null2blank(c.get("xTipAne").toString()));
                                AnexoUser.setCodAne(BOUtil.null2blank(c.get("CodAne").toString()));
                                AnexoUser.setxTipIde1(BOUtil.null2blank(c.get("xTipIde1").toString()));
                                AnexoUser.setNomAne(BOUtil.null2blank(c.get("NomAne").toString()));
                                AnexoUser.setxUbigeo(BOUtil.null2blank(c.get("xUbiGeo").toString()));
                                AnexoUser.setDirAne(BOUtil.null2blank(c.get("DirAne").toString()));
                                AnexoUser.setTelAne(BOUtil.null2blank(c.get("TelAne").toString()));
                                AnexoUser.setFaxAne(BOUtil.null2blank(c.get("FaxAne").toString()));
                                AnexoUser.setMailAne(BOUtil.null2blank(c.get("MailAne").toString()));
                                AnexoUser.setIdeAne1(BOUtil.null2blank(c.get("IdeAne1").toString()));
                                AnexoUser.setIdObj(BOUtil.null2blank(c.get("IdObj").toString()));
                            }
                            // Set once tabdoc has been read, even when it held no rows.
                            isjson = true;
                            if(BOUtil.null2blank(AnexoUser.getIdObj()).length()>0){
                                if(opcMig != null) {
                                    String s2 = sh.fetch(url + "FiltroA7=" + AnexoUser.getIdObj(), String.valueOf(opcMig.getDesAux()));
                                    jsonAdj = s2;
                                    if (jsonAdj != null) {
                                        if (jsonAdj.length() > 0) {
                                            try {
                                                JSONObject jsonObj2 = new JSONObject(jsonAdj);
                                                JSONArray tabDocs2 = jsonObj2.getJSONArray("tabdoc");
                                                // Each row overwrites the attachment, so the last
                                                // row's Object is kept.
                                                for (int x = 0; x < tabDocs2.length(); x++) {
                                                    JSONObject cs = tabDocs2.getJSONObject(x);
                                                    AnexoUser.setArcBase64(BOUtil.null2blank(cs.get("Object").toString()));
                                                }
                                                isAdj=true;
                                            } catch (JSONException e) {
                                                isAdj=false;
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            isjson = false;
                        }
                    }else{
                        isjson = false;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The progress dialog is closed before the pager is built or any alert is shown.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // The pager is built whatever the outcome, so a failed load still shows the form, just
            // empty.
            AnexoActivity.this.setupViewPager(AnexoActivity.this.viewPager);

            // The alert reads Estado and Mensaje from the response; when that fails, a null
            // response included, the raw text is shown instead.
            if(BOUtil.null2blank(editarAnexo).length()>0){
                if(isjson){
                    if(AnexoActivity.this.AnexoUser == null){
                        try{
                            JSONObject json = BOUtil.stringToJson(jsonStr);
                            BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                        }catch (JSONException e){
                            BOUtil.alertView(mContext, "Error", jsonStr);
                            e.printStackTrace();
                        }catch (NullPointerException ex){
                            BOUtil.alertView(mContext, "Error", jsonStr);
                            ex.printStackTrace();
                        }
                    }

                }else{
                    try{
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    }catch (JSONException e){
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        e.printStackTrace();
                    }catch (NullPointerException ex){
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        ex.printStackTrace();
                    }

                }
            }else{
                // Neither the user nor the extras gave a code.
                BOUtil.alertView(mContext, "Error", "El usuario no tiene [codAne].");
            }
        }
    }

    /**
     * Posts the request built by crearAnexo: a new record goes to /generaranexo and an EDICION
     * form to /ActualizarAnexo. In the background it also finds the option code and the parameters
     * for an optional follow-up on the locales screen. On success the returned code is stored in
     * sCodAneGen.
     */
    private class PostAnexoWS extends AsyncTask<Void, Void, Void> { // ASYNTASK PARA REALIZAR LAS TAREAS EN SEGUNDO PLANO
        private Context context;
        private boolean isSent = false;
        private String jsonpost, rpta = "", sNomAne = "";
        private ProgressDialog dialog;

        PostAnexoWS(Context context, String json, String sNomAne) {
            this.context = context;
            this.jsonpost = json;
            this.sNomAne = sNomAne;
            dialog = new ProgressDialog(context);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            dialog.setMessage("Procesando ...");
            dialog.show();
        }

        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes background writes
         * visible to onPostExecute.
         */
        private String sLoc_PARAM1;
        private String sLoc_PARAM2;
        private String sLoc_PARAM3;

        @Override
        protected Void doInBackground(Void... arg0) {
            String DB = Sesion.getInstance(context).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(context, DB);
            Maetabdet mConfig = maeTab.getRegCodigo(Sesion.getInstance(context).getMaeTabApk(), "ConfigBtnAnexo", "A");

            // Default option code, replaced by the DesAux of the global OpcCreAnexo row when that
            // is non-empty.
            String codOpc = "8126";

            Maetabdet mOpcCreAnexo = MaetabdetDAO.getInstance(context).getMtabCfgGlobal("OpcCreAnexo");
            if (mOpcCreAnexo != null) {
                if (BOUtil.null2blank(mOpcCreAnexo.getDesAux()).length() > 0) {
                    codOpc = BOUtil.null2blank(mOpcCreAnexo.getDesAux());
                }
            }

            // ConfigBtnAnexo's DesAux names a table. Its first entry whose DesAux1 equals
            // LOCALESAPKDIR, ignoring case, supplies the three parameters passed to
            // LocalesActivity.
            if (mConfig != null) {
                if (BOUtil.null2blank(mConfig.getDesAux()).length() > 0) {
                    List<Maetabdet> BtnOpc = MaetabdetDAO.getInstance(context).getMaeTabDetxCodigo(mConfig.getDesAux(), "A");
                    for (Maetabdet mTab : BtnOpc) {
                        if (mTab.getDesAux1().toUpperCase().equals("LOCALESAPKDIR")) {
                            sLoc_PARAM1 = mTab.getParam1();
                            sLoc_PARAM2 = mTab.getParam2();
                            sLoc_PARAM3 = mTab.getParam3();
                            break;
                        }
                    }
                }
            }

            String url = Sesion.getInstance(context).getAnexoMntRest() + "/generaranexo";

            // Reads the static form type, so the endpoint follows the value set in onCreate.
            if (BOUtil.null2blank(AnexoActivity.sTipoFormulario).length() > 0) {
                if (AnexoActivity.sTipoFormulario.equals("EDICION")) {
                    url = Sesion.getInstance(context).getAnexoMntRest() + "/ActualizarAnexo";
                }
            }
            try {
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context).getSesionUsuario();
                HttpClient cliente = new HttpClient(
                        context,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(),
                        Tools.Desencript(siMaeUsu.getPasUsu(), 89),
                        "0"
                );

                // generarAnexo's return value decides success, and getRpta holds the server text
                // for either outcome. A NullPointerException in this block is swallowed, leaving
                // isSent false and rpta empty, so onPostExecute takes the failure branch.
                isSent = cliente.generarAnexo(url, jsonpost, codOpc, "0");
                rpta = cliente.getRpta();
                Log.d("URL", "" + url);
                Log.d("JSON", "" + jsonpost);
                Log.d("OPC", "" + codOpc);
                Log.d("RPTA", "" + rpta);
            } catch (NullPointerException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) dialog.dismiss();

            // On success the send button is hidden so the same record is not posted again, and the
            // server's Mensaje is taken as the new code. That code lets page four generate metas
            // and lets the activity's cancel handler close without asking.
            if (isSent) {
                enviar.setVisibility(View.GONE);
                JSONObject json = BOUtil.stringToJson(rpta);
                String sCodAne = "";
                try {
                    sCodAne = json.getString("Mensaje");
                    AnexoActivity.this.sCodAneGen = sCodAne;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The locales offer appears only when the LOCALESAPKDIR entry was found; otherwise
                // a plain success dialog is shown.
                if (BOUtil.null2blank(sLoc_PARAM1).length() > 0) {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(AnexoActivity.this);
                    alertDialog.setTitle("Confirmación ");
                    alertDialog.setMessage("Anexo registrado con exito, Desea crear locales ? ");
                    // Copied to an effectively final local so the lambda can capture it.
                    String finalSCodAne = sCodAne;
                    alertDialog.setPositiveButton("Si", (dialog, which) -> {
                        // LocalesActivity receives the three configured parameters, the new code
                        // twice (as CODANE_TASK and as COD_ANE) and the display name.
                        Intent iBanApkDir = new Intent(AnexoActivity.this, LocalesActivity.class);
                        iBanApkDir.putExtra("OPCION_PARAM1", sLoc_PARAM1);
                        iBanApkDir.putExtra("OPCION_PARAM2", sLoc_PARAM2);
                        iBanApkDir.putExtra("OPCION_PARAM3", sLoc_PARAM3);
                        iBanApkDir.putExtra("CODANE_TASK", finalSCodAne);
                        iBanApkDir.putExtra("TITU_TRANSACCION", "Nuevo Local");
                        iBanApkDir.putExtra("COD_ANE", finalSCodAne);
                        iBanApkDir.putExtra("NOM_ANE", sNomAne);
                        AnexoActivity.this.startActivity(iBanApkDir);
                    });

                    alertDialog.setNegativeButton("No", (dialog, which) -> dialog.cancel());
                    alertDialog.show();
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(AnexoActivity.this);
                    alertDialog.setTitle("Confirmación ");
                    alertDialog.setMessage("Anexo registrado con exito !");
                    alertDialog.setPositiveButton("Ok", (dialog, which) -> {
                    });
                    alertDialog.show();
                }
            } else {
                // Failures show the server's Mensaje, or the raw response text when it is not JSON
                // with that key.
                try {
                    JSONObject json = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(context, "Revisar Información", json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(context, "Revisar Información", rpta);
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    BOUtil.alertView(context, "Revisar Información", rpta);
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Supplies the five pager pages. Each page is inflated and wired once by its buildTabNN method
     * and cached in an activity field. instantiateItem adds the cached view again and destroyItem
     * only detaches it, so page state lasts as long as the activity. The adapter also holds the
     * dialogs, search adapters and fetch tasks those pages use.
     */
    class MainPageAdapter extends PagerAdapter {
        private TabLayout tabsContratos;
        /**
         * Drop-down height recorded the first time any search returns 3 or more rows; all four
         * search lists reuse it.
         */
        public int initHeight;
        public boolean setinitHeight = false;
        private AlertDialog.Builder dialog;
        BuscadorAutoComplete adapterPais;
        BuscadorAutoComplete adapterDepartamento;
        BuscadorAutoComplete adapterProvincia;
        BuscadorAutoComplete adapterDistrito;
        public List<Ubigeo> live_data_pais = null;
        /**
         * Ubigeo prefixes for department, province and district, shared by dibujarFormulario and
         * the lookup tasks; separate from the activity's depSelected fields.
         */
        private String sdep = "", sprov = "", sdis = "";
        private List<Maetabdet> lstData = new ArrayList<>();

        @Override
        public int getCount() {
            // Fixed at five, matching the titles and the cases in instantiateItem.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String titulo;
            if (position == 0) {
                titulo = "GENERALES";
            } else if (position == 1) {
                titulo = "CLASIFICADORES";
            } else if (position == 2) {
                titulo = "ADJUNTOS";
            } else if (position == 3) {
                titulo = "METAS";
            } else {
                titulo = "Ane. Rel";
            }
            return titulo;
        }


        private String imgBase64 = "";
        /**
         * Shared result list for the seller and responsible searches; the fetch tasks refill it
         * and both dialogs index it by row position.
         */
        List<Anexos> _listAnexo = new ArrayList<Anexos>();
        /**
         * Rows shown in the metas list, rebuilt by showMetas.
         */
        List<BeanDocAgrupado> lstContainer = new ArrayList<BeanDocAgrupado>();
        /**
         * Rows shown in the articles list. cargarContainerArtAne refills this same object in
         * place, so the adapter built over it sees every rebuild.
         */
        List<BeanDocAgrupado> lstContainer_ArtAne = new ArrayList<BeanDocAgrupado>();

        /**
         * Builds a page only the first time it is requested; later calls reuse the cached root,
         * which destroyItem detached and which can be added again here.
         */
        @Override
        public Object instantiateItem(ViewGroup collection, int position) {
            View page = null;

            switch (position) {
                case 0: // PRIMERA PESTAÑA
                    if (page1 == null) {
                        page1 = (ScrollView) LayoutInflater.from(AnexoActivity.this).inflate(
                                R.layout.fragment_anexo_generales, null);
                       buildTab01();
                    }
                    page = page1;
                    break;
                case 1: //SEGUNDA PESTAÑA
                    if (page2 == null) {
                        page2 = (ScrollView) LayoutInflater.from(AnexoActivity.this).inflate(
                                R.layout.fragment_anexo_clasificadores, null);

                      buildTab02();
                    }
                    page = page2;
                    break;

                case 2: //TERCERA PESTAÑA
                    if (page3 == null) {
                        page3 = (ScrollView) LayoutInflater.from(AnexoActivity.this).inflate(
                                R.layout.fragment_anexo_adjuntos, null);
                        buildTab03();
                    }
                    page = page3;
                    break;

                 case 3: //CUARTA PESTAÑA - METAS
                    if (page4 == null) {
                        page4 = (LinearLayout) LayoutInflater.from(AnexoActivity.this).inflate(
                                R.layout.fragment_anexo_metas, null);
                        buildTab04();
                    }
                    page = page4;
                    break;

                case 4: //QUINTA PESTAÑA - ANEXOS RELACIONADOS
                    if (page5 == null) {
                        page5 = (LinearLayout) LayoutInflater.from(AnexoActivity.this).inflate(
                                R.layout.fragment_anexo_relacionados, null);
                       buildTab05();
                    }
                    // Page five's labels and visibility are refreshed every time it is
                    // instantiated, since campoCodRes and campoCodVen are set by buscarDataOnline,
                    // which may finish after the page was first built.
                    if (campoCodRes != null) {
                        lbl_tab5_codres.setText(BOUtil.null2blank(campoCodRes.getEtique()));
                        if (!campoCodRes.isOcultar()) {
                            l_codres.setVisibility(View.VISIBLE);
                        } else {
                            l_codres.setVisibility(View.GONE);
                        }
                    }
                    if (campoCodVen != null) {
                        lbl_tab5_codven.setText(BOUtil.null2blank(campoCodVen.getEtique()));
                        if (!campoCodVen.isOcultar()) {
                            l_codven.setVisibility(View.VISIBLE);
                        } else {
                            l_codven.setVisibility(View.GONE);
                        }
                    }

                    page = page5;
                    break;
            }

            ((ViewPager) collection).addView(page, 0);
            return page;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Pages are their own keys: instantiateItem returns the view itself.
            return view == object;
        }


        @Override
        public void destroyItem(View collection, int position, Object view) {
            ((ViewPager) collection).removeView((View) view);
        }

        private AlertDialog alertPaquete, alertDialog;
        private AlertDialog alertDialogBsq_xtipide;
        private ListView list_xtipide;
        private MaetabFilterAdapter adapter_xtipide;
        private MaetabFilterAdapter adapterxSubArt;
        private ImageView imagenAdjunta;
        /**
         * Request code for the camera intent started from page three.
         */
        private static final int PICK_FROM_CAMERA = 1;
        private ListView listAnexo, lvTabDoc;
        private tabArtAneAdapter adapter_modal_artane;
        private ListView lvArtAne;
        private ImageButton btnAddArt;


        private LinearLayout mLlCanvas;
        /**
         * Canvas currently shown in the signature dialog; saveBitmap checks its recorded events.
         */
        private PaintView mPaintView;
        //Tab 03
        private Button btnSignature, btnCamara;
        private ImageView mImageView;
        private TextView tvResultFoto;

        private Button btnReset;
        private Button btnSave;
        private AlertDialog _alert_date_time;
        private AlertDialog _customAlertDialog;

		/**
		 * Binds page one, chooses radio or list document type and spinner or type-ahead ubigeo,
		 * attaches listeners, shows the RUC layout as the starting state and starts FetchRest to
		 * fill the lists. The four type-ahead watchers query the local ubigeo table as the user
		 * types and rebuild the drop-down each time.
		 */
		private void buildTab01(){

			app_phones = (LinearLayout)page1.findViewById(R.id.app_phones);

			l_tipoDocumento_radio = (RelativeLayout) page1.findViewById(R.id.l_tipoDocumento_radio);
			l_tipoDocumento_list = (RelativeLayout) page1.findViewById(R.id.l_tipoDocumento_list);

			if(bCreAneRadio) {
				l_tipoDocumento_radio.setVisibility(View.VISIBLE);
				l_tipoDocumento_list.setVisibility(View.GONE);
			}else{
				l_tipoDocumento_radio.setVisibility(View.GONE);
				l_tipoDocumento_list.setVisibility(View.VISIBLE);
			}

			// Shows the record's code; dibujarFormulario makes it visible in edit mode.
			subtitleCodAne = (TextView) page1.findViewById(R.id.subtitleCodAne);

			tipoDocumento = (RadioGroup )page1.findViewById(R.id.tipoDocumento);

			view_nro_documento = (TextView) page1.findViewById(R.id.view_nro_documento);
			r_layout_nro_documento = (RelativeLayout)page1.findViewById(R.id.r_layout_nro_documento);

			view_razon = (TextView) page1.findViewById(R.id.view_razon);
			r_layout_razon = (RelativeLayout)page1.findViewById(R.id.r_layout_razon);

			view_direccion = (TextView) page1.findViewById(R.id.view_direccion);
			r_layout_direccion = (RelativeLayout)page1.findViewById(R.id.r_layout_direccion);

			view_tid_ideane1 = (TextView) page1.findViewById(R.id.view_tid_ideane1);
			r_layout_tid_ideane1 = (RelativeLayout)page1.findViewById(R.id.r_layout_tid_ideane1);

			view_fecani = (TextView) page1.findViewById(R.id.view_fecani);
			r_layout_fecani = (RelativeLayout)page1.findViewById(R.id.r_layout_fecani);

			view_apellido_paterno = (TextView) page1.findViewById(R.id.view_apellido_paterno);
			r_layout_apellido_paterno = (RelativeLayout)page1.findViewById(R.id.r_layout_apellido_paterno);

			view_apellido_materno = (TextView) page1.findViewById(R.id.view_apellido_materno);
			r_layout_apellido_materno = (RelativeLayout)page1.findViewById(R.id.r_layout_apellido_materno);

			view_nombre = (TextView) page1.findViewById(R.id.view_nombre);
			r_layout_nombre = (RelativeLayout)page1.findViewById(R.id.r_layout_nombre);
			r_layout_nombre2 = (RelativeLayout)page1.findViewById(R.id.r_layout_nombre2);

			view_nombre_2 = (TextView) page1.findViewById(R.id.view_nombre_2);
			view_segundo_nombre = (TextView) page1.findViewById(R.id.view_segundo_nombre);
			r_layout_segundo_nombre = (RelativeLayout)page1.findViewById(R.id.r_layout_segundo_nombre);


			idAnexo1 = (EditText) page1.findViewById(R.id.idAnexo1);
			tipoAnexo = (Spinner) page1.findViewById(R.id.tipoAnexo);

			// When BlqTipAne is S the type spinner is disabled and keeps the type FetchRest
			// selects.
			Maetabdet objMtab = MaetabdetDAO.getInstance(AnexoActivity.this).getRegCodigo(Sesion.getInstance(AnexoActivity.this).getMaeTabApk(),"BlqTipAne","A");

			if ((objMtab!= null) && (BOUtil.null2blank(objMtab.getDesAux()).equalsIgnoreCase("S"))){
				tipoAnexo.setEnabled(false);
			}

			edt_xtipane = (EditText) page1.findViewById(R.id.xtipane);
			// TYPE_NULL keeps the keyboard away; the value is set by cargarxTipIde or by the list
			// dialog that Bsq_xtipane opens.
			edt_xtipane.setInputType(InputType.TYPE_NULL);
			Bsq_xtipane = (Button)page1.findViewById(R.id.Bsq_xtipAne);
			Bsq_xtipane.setOnClickListener(v -> buscar_xtipAne());

			td_dni = (RadioButton)page1.findViewById(R.id.td_dni);
			td_ruc = (RadioButton)page1.findViewById(R.id.td_ruc);
			td_rucn = (RadioButton)page1.findViewById(R.id.td_rucn);
			td_tid = (RadioButton)page1.findViewById(R.id.td_tid);

			nomAne = (EditText)page1.findViewById(R.id.nomAne);
			app_parterno = (EditText)page1.findViewById(R.id.app_parterno);
			app_materno = (EditText)page1.findViewById(R.id.app_materno);
			app_nombre1 = (EditText)page1.findViewById(R.id.app_nombre1);
			app_nombre2 = (EditText)page1.findViewById(R.id.app_nombre2);
			app_fecani = (EditText)page1.findViewById(R.id.app_fecani);
			// Not focusable, so a tap reaches the click listener instead of the keyboard. The date
			// dialog opens only when BOUtil.evalBlockButton allows it, and the tap time is then
			// stored in BOUtil.mLastBsq.
			app_fecani.setInputType(InputType.TYPE_NULL);
			app_fecani.setFocusableInTouchMode(false);
			app_fecani.setFocusable(false);
			app_fecani.setOnClickListener(v -> {
                if (BOUtil.evalBlockButton()){
                    BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                    frmDateSelectField(app_fecani);
                }
            });

			direccion = (EditText)page1.findViewById(R.id.direccion);
			app_telefono = (EditText)page1.findViewById(R.id.app_telefono);
			app_email = (EditText)page1.findViewById(R.id.app_email);

			pais_search_list = (AutoCompleteTextView)page1.findViewById(R.id.pais_search_list);
			departamento_search_list = (AutoCompleteTextView)page1.findViewById(R.id.departamento_search_list);
			provincia_search_list = (AutoCompleteTextView)page1.findViewById(R.id.provincia_search_list);
			distrito_search_list = (AutoCompleteTextView)page1.findViewById(R.id.distrito_search_list);

			pais = (Spinner)page1.findViewById(R.id.pais);
			departamento = (Spinner)page1.findViewById(R.id.departamento);
			provincia = (Spinner)page1.findViewById(R.id.provincia);
			distrito = (Spinner)page1.findViewById(R.id.distrito);

			// Combo mode hides the type-ahead lists and shows the spinners; otherwise both keep
			// the visibility they were inflated with.
			if (ubigeoTipoCombo){
				pais_search_list.setVisibility(View.GONE);
				departamento_search_list.setVisibility(View.GONE);
				provincia_search_list.setVisibility(View.GONE);
				distrito_search_list.setVisibility(View.GONE);

				pais.setVisibility(View.VISIBLE);
				departamento.setVisibility(View.VISIBLE);
				provincia.setVisibility(View.VISIBLE);
				distrito.setVisibility(View.VISIBLE);
			}
			chkFlkAgeRet = (CheckBox)page1.findViewById(R.id.chkAgeRet);
			chkFlkAgePer = (CheckBox)page1.findViewById(R.id.chkAgePer);

			// Shown or hidden by FetchRest depending on whether a BTN006 row was found.
			BsqRUC = (Button)page1.findViewById(R.id.BsqRUC);
			nroDoc = (EditText)page1.findViewById(R.id.nroDoc);
			enviar = (Button)page1.findViewById(R.id.enviar);
			cancelar = (Button)page1.findViewById(R.id.cancelar);

			// Listeners are attached before FetchRest starts, so the type spinner's listener is
			// already in place when FetchRest selects a type.
			cargarEventos();

			// The RUC layout is the starting state; cargarxTipIde switches it once the default
			// document type is known.
			showRUC();

			// Runs in the background; its onPostExecute fills the lists, applies the defaults and
			// then calls calleditarAnexo.
			new FetchRest(AnexoActivity.this).execute();

			// Each search list shows a short drop-down for few matches and otherwise the initial height
			pais_search_list.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				// Each non-blank change queries level 1 by name. Fewer than 3 matches set a fixed
				// 750-pixel drop-down height; otherwise the height first recorded by any of the
				// four watchers is restored, since setinitHeight and initHeight are shared.
				@Override
				public void afterTextChanged(Editable s) {
					if (!s.toString().trim().isEmpty()) {
						// live_data_pais is shared by all four search lists and holds the latest
						// results of whichever list was typed in last.
						live_data_pais = UbigeoDAO.getInstance(AnexoActivity.this).getByDesc("1", s.toString());
						if (live_data_pais.size() < 3) {
							AnexoActivity.this.pais_search_list.setDropDownHeight(750);
						} else {
							if (!setinitHeight) {
								setinitHeight = true;
								initHeight = AnexoActivity.this.pais_search_list.getDropDownHeight();
							}
							AnexoActivity.this.pais_search_list.setDropDownHeight(initHeight);
						}
						Point size = new Point();
						getWindowManager().getDefaultDisplay().getSize(size);
						// The drop-down spans the screen width less 20 pixels.
						AnexoActivity.this.pais_search_list.setDropDownWidth(size.x - 20);
						add_items_pais();
					}
				}
			});

			departamento_search_list.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Departments are searched only after a country has been picked, and only
					// under its code; typing before that does nothing.
					if (!s.toString().trim().isEmpty() && (ubigeoPais!=null)) {
						live_data_pais = UbigeoDAO.getInstance(AnexoActivity.this).getByUbigeoDesc("2", BOUtil.null2blank(ubigeoPais.getxUbigeo()),s.toString());
						if (live_data_pais.size() < 3) {
							AnexoActivity.this.departamento_search_list.setDropDownHeight(750);
						} else {
							if (!setinitHeight) {
								setinitHeight = true;
								initHeight = AnexoActivity.this.departamento_search_list.getDropDownHeight();
							}
							AnexoActivity.this.departamento_search_list.setDropDownHeight(initHeight);
						}
						Point size = new Point();
						getWindowManager().getDefaultDisplay().getSize(size);
						AnexoActivity.this.departamento_search_list.setDropDownWidth(size.x - 20);
						add_items_departamento();
					}
				}
			});


			provincia_search_list.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Provinces need a picked department and are searched under its code.
					if (!s.toString().trim().isEmpty() && (ubigeoDepartamento!=null) ) {
						live_data_pais = UbigeoDAO.getInstance(AnexoActivity.this).getByUbigeoDesc("3",BOUtil.null2blank(ubigeoDepartamento.getxUbigeo()), s.toString());
						if (live_data_pais.size() < 3) {
							AnexoActivity.this.provincia_search_list.setDropDownHeight(750);
						} else {
							if (!setinitHeight) {
								setinitHeight = true;
								initHeight = AnexoActivity.this.provincia_search_list.getDropDownHeight();
							}
							AnexoActivity.this.provincia_search_list.setDropDownHeight(initHeight);
						}
						Point size = new Point();
						getWindowManager().getDefaultDisplay().getSize(size);
						AnexoActivity.this.provincia_search_list.setDropDownWidth(size.x - 20);
						add_items_provincia();
					}
				}
			});

			distrito_search_list.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Districts need a picked province and are searched under its code.
					if (!s.toString().trim().isEmpty() && (ubigeoProvincia!=null) ) {
						live_data_pais = UbigeoDAO.getInstance(AnexoActivity.this).getByUbigeoDesc("4",BOUtil.null2blank(ubigeoProvincia.getxUbigeo()), s.toString());
						if (live_data_pais.size() < 3) {
							AnexoActivity.this.distrito_search_list.setDropDownHeight(750);
						} else {
							if (!setinitHeight) {
								setinitHeight = true;
								initHeight = AnexoActivity.this.distrito_search_list.getDropDownHeight();
							}
							AnexoActivity.this.distrito_search_list.setDropDownHeight(initHeight);
						}
						Point size = new Point();
						getWindowManager().getDefaultDisplay().getSize(size);
						AnexoActivity.this.distrito_search_list.setDropDownWidth(size.x - 20);
						add_items_distrito();
					}
				}
			});
		}

      /**
       * Rebuilds the country drop-down over the current results. Picking a row keeps only that row
       * in the result list, stores it as ubigeoPais, clears the three lower levels both as objects
       * and as text, and moves focus to the department input.
       */
      private void add_items_pais() {
         adapterPais = new BuscadorAutoComplete(AnexoActivity.this, R.layout.autocompletetextview_list_view_row, pais_search_list,
               live_data_pais, new BuscadorAutoComplete.ClickEvent() {
            @Override
            public void onClick(Ubigeo rowItem) {
               if (rowItem != null) {
                  try {
                     live_data_pais.clear();
                     live_data_pais.add(rowItem);
                     pais_search_list.setText(rowItem.getNombre());
                     ubigeoPais = rowItem;

                     // LIMPIAR DATOS SURQUITO
                     ubigeoDepartamento = null;
                     // Lower levels are cleared because their codes belong under the previous
                     // country.
                     departamento_search_list.setText("");
                     departamento_search_list.requestFocus();
                     ubigeoProvincia = null;
                     provincia_search_list.setText("");
                     ubigeoDistrito = null;
                     distrito_search_list.setText("");

                  } catch (Exception e) {
                     BOUtil.alertView(AnexoActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
                  }
               } else {
                  BOUtil.alertView(AnexoActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
               }
            }
         });
         // The adapter's filter runs once with no constraint before it is attached, and a
         // threshold of 1 lets a single typed character open the list.
         adapterPais.getFilter().filter(null);
         pais_search_list.setThreshold(1);
         pais_search_list.setAdapter(adapterPais);
         adapterPais.notifyDataSetChanged();

      }



      /**
       * Same flow for departments: the pick is stored in ubigeoDepartamento, province and district
       * are cleared, and focus moves to the province input.
       */
      private void add_items_departamento() {
         adapterDepartamento = new BuscadorAutoComplete(AnexoActivity.this, R.layout.autocompletetextview_list_view_row, departamento_search_list,
               live_data_pais, new BuscadorAutoComplete.ClickEvent() {
            @Override
            public void onClick(Ubigeo rowItem) {
               if (rowItem != null) {
                  try {
                     live_data_pais.clear();
                     live_data_pais.add(rowItem);
                     departamento_search_list.setText(rowItem.getNombre());
                     provincia_search_list.requestFocus();
                     ubigeoDepartamento = rowItem;

                     ubigeoProvincia = null;
                     provincia_search_list.setText("");
                     ubigeoDistrito = null;
                     distrito_search_list.setText("");


                  } catch (Exception e) {
                     BOUtil.alertView(AnexoActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
                  }
               } else {
                  BOUtil.alertView(AnexoActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
               }
            }
         });
         adapterDepartamento.getFilter().filter(null);
         departamento_search_list.setThreshold(1);
         departamento_search_list.setAdapter(adapterDepartamento);
         adapterDepartamento.notifyDataSetChanged();

      }

      /**
       * Province pick: stored in ubigeoProvincia, with focus moved to the district input. Unlike
       * the two higher levels, it does not clear the district.
       */
      private void add_items_provincia() {
         adapterProvincia = new BuscadorAutoComplete(AnexoActivity.this, R.layout.autocompletetextview_list_view_row, provincia_search_list,
               live_data_pais, new BuscadorAutoComplete.ClickEvent() {
            @Override
            public void onClick(Ubigeo rowItem) {
               if (rowItem != null) {
                  try {
                     live_data_pais.clear();
                     live_data_pais.add(rowItem);
                     provincia_search_list.setText(rowItem.getNombre());
                     distrito_search_list.requestFocus();
                     ubigeoProvincia = rowItem;
                  } catch (Exception e) {
                     BOUtil.alertView(AnexoActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
                  }
               } else {
                  BOUtil.alertView(AnexoActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
               }
            }
         });
         adapterProvincia.getFilter().filter(null);
         provincia_search_list.setThreshold(1);
         provincia_search_list.setAdapter(adapterProvincia);
         adapterProvincia.notifyDataSetChanged();

      }

      /**
       * District pick: stored in ubigeoDistrito, and focus is released since no level follows.
       */
      private void add_items_distrito() {
         adapterDistrito = new BuscadorAutoComplete(AnexoActivity.this, R.layout.autocompletetextview_list_view_row, distrito_search_list,
               live_data_pais, new BuscadorAutoComplete.ClickEvent() {
            @Override
            public void onClick(Ubigeo rowItem) {
               if (rowItem != null) {
                  try {
                     live_data_pais.clear();
                     live_data_pais.add(rowItem);
                     distrito_search_list.setText(rowItem.getNombre());
                     distrito_search_list.clearFocus();
                     ubigeoDistrito = rowItem;
                  } catch (Exception e) {
                     BOUtil.alertView(AnexoActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
                  }
               } else {
                  BOUtil.alertView(AnexoActivity.this, "Advertencia", "Ocurrio un error, intentelo denuevo.");
               }
            }
         });
         adapterDistrito.getFilter().filter(null);
         distrito_search_list.setThreshold(1);
         distrito_search_list.setAdapter(adapterDistrito);
         adapterDistrito.notifyDataSetChanged();

      }

      //USADO PARA LA FECHA
      private void frmDateSelectField(EditText cajita) {
         // Opens a date dialog preset to the field's current value and writes the picked date back
         // as dd/MM/yyyy. The text is parsed as dd/MM/yyyy first and, when that fails, by
         // BOUtil.getDateFromStr.
         final AlertDialog.Builder _dialog = new AlertDialog.Builder(AnexoActivity.this);
         _dialog.setTitle(null);
         _dialog.setCancelable(true);

         LayoutInflater inflater = getLayoutInflater();
         View alertLayout = inflater.inflate(R.layout.layout_date, null);
         DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);
         TextView tv_titulo = (TextView) alertLayout.findViewById(R.id.titulo);
         Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
         Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

         // Inicio de horario
         Calendar calendar = Calendar.getInstance();
         calendar.set(Calendar.HOUR_OF_DAY, 5);
         calendar.set(Calendar.MINUTE, 0);

         // Fin de horario
         Calendar end_cal_work = Calendar.getInstance();
         end_cal_work.set(Calendar.HOUR_OF_DAY, 23);
         end_cal_work.set(Calendar.MINUTE, 59);

         SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
         Date date = new Date();
         String _fecha = cajita.getText().toString();

         tv_titulo.setText("Seleccionar Fecha : ");

         try {
            date = sdf.parse(_fecha);
         } catch (ParseException ex) {
            // Fecha sin separadores, p. ej. 05082018
            date = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha), null);
         }

         Calendar cal = new GregorianCalendar();
         cal.setTime(date);

         Calendar hora = new GregorianCalendar();
         hora.setTime(cal.getTime());
         hora.set(Calendar.SECOND, 0);


         // DatePicker months start at 0, hence the +1. The day/month/year text is parsed back and
         // reformatted with zero padding, so day 5 with month index 7 becomes 05/08 followed by
         // the year.
         btnAceptar.setOnClickListener(view -> {
                     Date hora1 = new Date();

                  hora1.getSeconds();

                  int mes = dp.getMonth();
                  mes = mes + 1;
                  String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear();

                  Date d = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");
                  Calendar cal1 = new GregorianCalendar();
                  cal1.setTime(d);

                  SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                  String fecha = simpleDateFormat.format(cal1.getTimeInMillis());

                  cajita.setText(fecha);

                  _alert_date_time.cancel();

               }
         );

         btnCerrar.setOnClickListener(view -> {
            _alert_date_time.dismiss();
         });

         // updateDate takes the zero-based month, as Calendar does, so no shift is needed here.
         dp.updateDate(cal.get(Calendar.YEAR) + 0
               , (cal.get(Calendar.MONTH) + 0)
               , cal.get(Calendar.DAY_OF_MONTH) + 0
         );

         _dialog.setView(alertLayout);
         // _alert_date_time is shared with frmDateSelectField2; the buttons close whichever date
         // dialog was created last.
         _alert_date_time = _dialog.create();
         _alert_date_time.show();
      }

      
      /**
       * Runs at the end of FetchRest.onPostExecute, so in edit mode the loaded record overrides
       * the defaults FetchRest just applied.
       */
      public void calleditarAnexo() {

         if (BOUtil.null2blank(sTipoFormulario).equals("EDICION") &&
               AnexoUser != null) {

            dibujarFormulario();


         }

      }
      
      /**
       * Fills page one from AnexoUser. The type list is rebuilt from the CODANE field of the
       * document named by the =MTDU_CodDocAne key, and the record's type is selected. The matching
       * radio is checked and the text fields are filled. Finally the ubigeo spinners and search
       * texts are rebuilt with the record's levels preselected.
       */
      private void dibujarFormulario() {
         String codDocPri, data = "";
         MaetabdetDAO maetabdetDAO = MaetabdetDAO.getInstance(AnexoActivity.this);
         codDocPri = maetabdetDAO.maeTabApk_CodIte("=MTDU_CodDocAne");

         CfgDoc00 config = CfgDoc00DAO.getInstance(AnexoActivity.this).getCfgCodigo("E1",
               codDocPri);
         ArrayList<Campos> lstCampo;
         Maetabdet m;

         // Without that configuration or field, itemsDet keeps the list FetchRest built.
         if (config != null) {

            lstCampo = DocDAO.getInstance(AnexoActivity.this).getCampos("E1", config.getCodDoc(), "CAB",
                  "CODANE");

            if (lstCampo != null && lstCampo.size() > 0) {

               // Valor holds comma-separated type codes. CLI, PRO and ASO get readable names, and
               // any other code is shown as it is. Example: CLI,ASO gives the placeholder, CLIENTE
               // and ASOCIADO.
               data = BOUtil.null2blank(lstCampo.get(0).getValor());

               String[] cols = data.split(",");

               itemsDet = new ArrayList<Maetabdet>();
               m = new Maetabdet();
               m.setCodIte("");
               m.setDesIte("--SELECCIONAR--");
               itemsDet.add(m);

               for (String col : cols) {
                  m = new Maetabdet();

                  m.setCodIte(col);
                  if (col.toUpperCase().equals("CLI"))
                     m.setDesIte("CLIENTE");
                  else if (col.toUpperCase().equals("PRO"))
                     m.setDesIte("PROVEEDOR");
                  else if (col.toUpperCase().equals("ASO"))
                     m.setDesIte("ASOCIADO");
                  else
                     m.setDesIte(col);

                  itemsDet.add(m);

               }

            }
         }

         spnMaeTabAdapter adapter02 = new spnMaeTabAdapter(AnexoActivity.this, itemsDet);
         tipoAnexo.setAdapter(adapter02);
         // Selects the item whose code equals the record's type; the comparison is case-sensitive
         // and the last match wins.
         if (itemsDet.size() > 0) {
            for (int i = 0; i < itemsDet.size(); i++) {
               m = itemsDet.get(i);

               if (AnexoUser != null) {
                  if (AnexoUser.getxTipAne() != null) {
                     if (m.getCodIte().equals(AnexoUser.getxTipAne())) {
                        tipoAnexo.setSelection(i);
                     }
                  }
               }

            }
         }
         // In edit mode cargarEventos attached no radio listener, so checking a radio below does
         // not switch layouts, and page one keeps the RUC layout set by showRUC.
         td_dni.setChecked(false);
         td_ruc.setChecked(false);
         td_rucn.setChecked(false);
         td_tid.setChecked(false);

         showRUC();

         // FetchAnexoData stores xTipIde1 through null2blank, so it is never null here; a value
         // matching none of the four codes leaves every radio unchecked.
         if (AnexoUser.getxTipIde1().equals("DNI")){
            td_dni.setChecked(true);
         } else if (AnexoUser.getxTipIde1().equals("RUC")){
            td_ruc.setChecked(true);
         } else if (AnexoUser.getxTipIde1().equals("RUCN")){
            td_rucn.setChecked(true);
         } else if (AnexoUser.getxTipIde1().equals("TID")){
            td_tid.setChecked(true);
         }
         if (!bCreAneRadio) edt_xtipane.setText(AnexoUser.getxTipIde1());

         // The code line is made visible only on this edit path.
         subtitleCodAne.setText(AnexoUser.getCodAne());
         subtitleCodAne.setVisibility(View.VISIBLE);
         nroDoc.setText(AnexoUser.getIdeAne1());
         direccion.setText(AnexoUser.getDirAne());
         app_telefono.setText(AnexoUser.getTelAne());
         app_email.setText(AnexoUser.getMailAne());
         nomAne.setText(AnexoUser.getNomAne());


         String xUbigeo = AnexoUser.getxUbigeo();
         String sPais = "";

         int posicionDepartamento = -1,
               posicionProvincia = -1,
               posicionDistrito = -1,
               posicionPais = -1;

         // Cada nivel del ubigeo agrega dos digitos al codigo
         if (xUbigeo.length() > 5) {
            // Prefixes are taken from the end of the code. Example: a 9-character code ABCDEFGHI
            // gives country ABC, department ABCDE and province ABCDEFG, with the whole code as the
            // district.
            sPais = xUbigeo.substring(0, xUbigeo.length() - 6);
            sdep = xUbigeo.substring(0, xUbigeo.length() - 4);
            sprov = xUbigeo.substring(0, xUbigeo.length() - 2);
            sdis = xUbigeo;
         }

         // Cleared first, so levels that match nothing below stay null and crearAnexo does not
         // send a code left from earlier.
         ubigeoPais = null;
         ubigeoDepartamento = null;
         ubigeoProvincia = null;
         ubigeoDistrito = null;
         UbigeoDAO ubigeoDAO = UbigeoDAO.getInstance(AnexoActivity.this);
         List<Ubigeo> ubis = ubigeoDAO.getUbigeoxNivel("1");
         Ubigeo ubi;

         m = new Maetabdet();
         m.setCodIte("");
         m.setDesIte("--SELECCIONAR--");
         // The same placeholder object heads all four field lists. These lists are cleared first,
         // so calling this method again does not duplicate the placeholder or the countries.
         dat_pais.clear();
         dat_depart.clear();
         dat_prov.clear();
         dat_dist.clear();
         dat_pais.add(m);
         dat_depart.add(m);
         dat_prov.add(m);
         dat_dist.add(m);
         Maetabdet m1;
         for (int i = 0; i < ubis.size(); i++) {
            ubi = ubis.get(i);

            m = new Maetabdet();
            m.setCodIte(ubi.getxUbigeo());
            m.setDesIte(ubi.getNombre());
            m.setParam1(ubi.getNivel() + "");
            dat_pais.add(m);

            // i indexes the DAO list; the spinner position is i+1 because of the placeholder.
            if (ubi.getxUbigeo().equals(sPais)) { posicionPais = i; ubigeoPais = ubi; pais_search_list.setText(ubi.getNombre()); }


         }

         spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(AnexoActivity.this, dat_pais);
         pais.setAdapter(adapterPais);

         // Here the lower levels are loaded as the full list of each level, not filtered by
         // parent, and each spinner position is the item's index in that full list plus one.
         if (posicionPais > -1) {

            pais.setSelection(posicionPais + 1, false);

            dat_depart = new ArrayList<Maetabdet>();
            dat_prov = new ArrayList<Maetabdet>();
            dat_dist = new ArrayList<Maetabdet>();

            ubis = ubigeoDAO.getUbigeoxNivel("2");

            m1 = new Maetabdet();
            m1.setCodIte("");
            m1.setDesIte("--SELECCIONAR--");
            dat_depart.add(m1);
            dat_prov.add(m1);
            dat_dist.add(m1);

            for (int i = 0; i < ubis.size(); i++) {
               ubi = ubis.get(i);

               m1 = new Maetabdet();
               m1.setCodIte(ubi.getxUbigeo());
               m1.setDesIte(ubi.getNombre());
               m1.setParam1(ubi.getNivel() + "");
               dat_depart.add(m1);

               if (ubi.getxUbigeo().equals(sdep)) { posicionDepartamento = i; ubigeoDepartamento = ubi; departamento_search_list.setText(ubi.getNombre()); }


            }
            ubis = ubigeoDAO.getUbigeoxNivel("3");
            for (int i = 0; i < ubis.size(); i++) {
               ubi = ubis.get(i);

               m1 = new Maetabdet();
               m1.setCodIte(ubi.getxUbigeo());
               m1.setDesIte(ubi.getNombre());
               m1.setParam1(ubi.getNivel() + "");
               dat_prov.add(m1);

               if (ubi.getxUbigeo().equals(sprov)) { posicionProvincia = i; ubigeoProvincia = ubi; provincia_search_list.setText(ubi.getNombre()); }


            }

            ubis = ubigeoDAO.getUbigeoxNivel("4");
            for (int i = 0; i < ubis.size(); i++) {
               ubi = ubis.get(i);

               m1 = new Maetabdet();
               m1.setCodIte(ubi.getxUbigeo());
               m1.setDesIte(ubi.getNombre());
               m1.setParam1(ubi.getNivel() + "");
               dat_dist.add(m1);

               if (ubi.getxUbigeo().equals(sdis)) { posicionDistrito = i; ubigeoDistrito = ubi; distrito_search_list.setText(ubi.getNombre()); }


            }


            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(AnexoActivity.this, dat_depart);
            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoActivity.this, dat_prov);
            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoActivity.this, dat_dist);
            departamento.setAdapter(adapterDep);
            provincia.setAdapter(adapterProv);
            distrito.setAdapter(adapterDist);

            departamento.setSelection(posicionDepartamento + 1, false);
            provincia.setSelection(posicionProvincia + 1, false);
            distrito.setSelection(posicionDistrito + 1, false);

         } else {
            spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(AnexoActivity.this, dat_depart);
            departamento.setAdapter(adapterDep);

            spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(AnexoActivity.this, dat_prov);
            provincia.setAdapter(adapterProv);

            spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(AnexoActivity.this, dat_dist);
            distrito.setAdapter(adapterDist);
         }
         // Reattaches the cascade listeners for later manual changes.
         cargarEventoUbigeo();
      }

        /**
         * Person layout: birth date, number, both surnames, first-name and second-name rows, and
         * address; the razon social and TID inputs are hidden.
         */
        private void showDNI() {
            view_fecani.setVisibility(View.VISIBLE);
            r_layout_fecani.setVisibility(View.VISIBLE);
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
            view_nombre_2.setVisibility(View.VISIBLE);
            r_layout_nombre2.setVisibility(View.VISIBLE);
            view_segundo_nombre.setVisibility(View.GONE);
            r_layout_segundo_nombre.setVisibility(View.GONE);
            view_direccion.setVisibility(View.VISIBLE);
            r_layout_direccion.setVisibility(View.VISIBLE);
            nroDoc.setHint("Nro DNI");
        }

        /**
         * Company layout: number, razon social and address only; every person-name row and the
         * birth date are hidden.
         */
        private void showRUC() {
            view_fecani.setVisibility(View.GONE);
            r_layout_fecani.setVisibility(View.GONE);
            view_tid_ideane1.setVisibility(View.GONE);
            r_layout_tid_ideane1.setVisibility(View.GONE);
            view_nro_documento.setVisibility(View.VISIBLE);
            r_layout_nro_documento.setVisibility(View.VISIBLE);
            view_nombre_2.setVisibility(View.GONE);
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
            r_layout_nombre2.setVisibility(View.GONE);
            view_direccion.setVisibility(View.VISIBLE);
            r_layout_direccion.setVisibility(View.VISIBLE);
            nroDoc.setHint("Nro R.U.C");
        }

        /**
         * Layout showing both the razon social and the person-name rows, second name included.
         */
        private void showRUCN() {
            view_fecani.setVisibility(View.GONE);
            r_layout_fecani.setVisibility(View.GONE);
            view_tid_ideane1.setVisibility(View.GONE);
            r_layout_tid_ideane1.setVisibility(View.GONE);
            view_nro_documento.setVisibility(View.VISIBLE);
            r_layout_nro_documento.setVisibility(View.VISIBLE);
            view_razon.setVisibility(View.VISIBLE);
            r_layout_razon.setVisibility(View.VISIBLE);
            view_nombre_2.setVisibility(View.GONE);
            view_apellido_paterno.setVisibility(View.VISIBLE);
            r_layout_apellido_paterno.setVisibility(View.VISIBLE);
            view_apellido_materno.setVisibility(View.VISIBLE);
            r_layout_apellido_materno.setVisibility(View.VISIBLE);
            view_nombre.setVisibility(View.VISIBLE);
            r_layout_nombre.setVisibility(View.VISIBLE);
            view_segundo_nombre.setVisibility(View.VISIBLE);
            r_layout_segundo_nombre.setVisibility(View.VISIBLE);
            r_layout_nombre2.setVisibility(View.GONE);
            view_direccion.setVisibility(View.VISIBLE);
            r_layout_direccion.setVisibility(View.VISIBLE);
            nroDoc.setHint("Nro R.U.C");
        }

        /**
         * TID layout: its own ID input replaces the document number, and besides it only the name
         * row and the address remain.
         */
        private void showTID() {
            view_fecani.setVisibility(View.GONE);
            r_layout_fecani.setVisibility(View.GONE);
            view_tid_ideane1.setVisibility(View.VISIBLE);
            r_layout_tid_ideane1.setVisibility(View.VISIBLE);
            view_nro_documento.setVisibility(View.GONE);
            r_layout_nro_documento.setVisibility(View.GONE);
            view_razon.setVisibility(View.GONE);
            r_layout_razon.setVisibility(View.GONE);
            view_nombre_2.setVisibility(View.GONE);
            view_apellido_paterno.setVisibility(View.GONE);
            r_layout_apellido_paterno.setVisibility(View.GONE);
            view_apellido_materno.setVisibility(View.GONE);
            r_layout_apellido_materno.setVisibility(View.GONE);
            view_nombre.setVisibility(View.VISIBLE);
            r_layout_nombre.setVisibility(View.VISIBLE);
            view_segundo_nombre.setVisibility(View.GONE);
            r_layout_segundo_nombre.setVisibility(View.GONE);
            r_layout_nombre2.setVisibility(View.GONE);
            view_direccion.setVisibility(View.VISIBLE);
            r_layout_direccion.setVisibility(View.VISIBLE);
            nroDoc.setHint("Nro R.U.C");
        }

        /**
         * Picks the default document type: the first XTIPIDE entry, ordered by description
         * ascending, whose FilOpc01 is W in either case. The matching layout is shown; RUCN shares
         * the DNI layout and unknown codes use the RUC one. With no such entry the text becomes
         * RUC, and the RUC layout set by buildTab01 stays.
         */
        private void cargarxTipIde() {
            List<Maetabdet> lstItem = MaetabdetDAO.getInstance(AnexoActivity.this).getMaeTabDetxCodigoOrder("XTIPIDE", "A", "DesIte ASC");

            if (lstItem.size() > 0) {
                Maetabdet d = null;
                //Primer Valor
                for (Maetabdet dd : lstItem) {
                    if (BOUtil.null2blank(dd.getFilOpc01()).equalsIgnoreCase("W")) {
                        d = dd;
                        break;
                    }
                }

                if (d != null) {
                    edt_xtipane.setText(d.getCodIte());
                    switch (d.getCodIte().toUpperCase()) {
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
                } else {
                    edt_xtipane.setText("RUC");
                }
            } else {
                edt_xtipane.setText("RUC");
            }
        }


        /**
         * Attaches page one's listeners: the document-type radios for new records, the RUC/DNI
         * lookup button, send and cancel, the type spinner, and the ubigeo cascade.
         */
        private void cargarEventos() {
            if (!bFormularioEdicion) {
                tipoDocumento.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        switch (checkedId) {
                            case R.id.td_dni:
                                showDNI();
                                break;
                            case R.id.td_ruc:
                                showRUC();
                                break;
                            case R.id.td_rucn:
                                showDNI();
                                break;
                            case R.id.td_tid:
                                showTID();
                                break;
                        }
                    }
                });
            }

            // The lookup needs the BTN006 configuration loaded by FetchRest: a table code and at
            // least one detail row.
            BsqRUC.setOnClickListener(view -> {
                if (BOUtil.null2blank(isBtn006Param1).isEmpty()) {
                    BOUtil.alertView(AnexoActivity.this, "Mensaje al Usuario", "No se encontró el parámetro de configuración.");
                    return;
                }

                if (lstBtn006.isEmpty()) {
                    BOUtil.alertView(AnexoActivity.this, "Mensaje al Usuario", "El parámetro [" + isBtn006Param1 + "] no tiene detalle.");
                    return;
                }

                String sxTipAne = edt_xtipane.getText().toString().trim();
                String s;

                // The type comes from edt_xtipane and is matched with contains, so RUCN also goes
                // to the RUC lookup. RUC only needs a non-empty number, while DNI needs exactly 8
                // characters.
                if (sxTipAne.contains("RUC")) {
                    if (!BOUtil.null2blank(nroDoc.getText().toString()).isEmpty()) {
                        s = BOUtil.null2blank(nroDoc.getText().toString());
                        new FetchAnexoRest(AnexoActivity.this, s).execute();
                    } else {
                        BOUtil.alertView(AnexoActivity.this, "Error", "Debe ingresar número de documento.");
                    }
                } else if (sxTipAne.contains("DNI")) {
                    if (BOUtil.null2blank(nroDoc.getText().toString()).length() == 8) {
                        s = BOUtil.null2blank(nroDoc.getText().toString());
                        new FetchAnexoDniRest(AnexoActivity.this, s).execute();
                    } else {
                        BOUtil.alertView(AnexoActivity.this, "Error", "Debe ingresar número de documento con 8 digitos.");
                    }
                } else {
                    BOUtil.alertView(AnexoActivity.this, "Error", "Solo se permite RUC / DNI.");
                }
            });

            enviar.setOnClickListener(view -> {
                try {
                    crearAnexo();
                } catch (JSONException e) {
                    BOUtil.alertView(AnexoActivity.this, "Error", "Ocurrio un error al crear el anexo.");
                }
            });

            cancelar.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AnexoActivity.this.finish();
                }
            });

            tipoAnexo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                    // DattipoAnexo is only updated when the list has at least two items, so with a
                    // single item the static value stays as it was. Position is used to index
                    // itemsDet, which assumes the list matches the spinner's adapter order and
                    // size. Otherwise get throws IndexOutOfBoundsException.
                    if (itemsDet.size() > 1) {
                        Maetabdet obj = itemsDet.get(position);

                        if (obj != null) {
                            DattipoAnexo = obj.getCodIte() + "";
                        }
                    }

                    // Any type other than the placeholder starts buscarDataOnline, which rebuilds
                    // page two's dynamic rows for that type; picking the placeholder leaves the
                    // current rows as they are.
                    if (itemsDet.get(position) != null) {
                        Maetabdet m = itemsDet.get(position);
                        if (m != null) {
                            if (BOUtil.null2blank(m.getCodIte()).length() > 0) {
                                new buscarDataOnline(AnexoActivity.this, m.getCodIte()).execute();
                            }
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parentView) {

                }

            });

            cargarEventoUbigeo();
        }

        /**
         * Dialog listing the XTIPIDE entries whose FilOpc01 is W. Typing filters the list, and
         * picking an entry sets edt_xtipane and the matching layout with the same mapping as
         * cargarxTipIde.
         */
        private void buscar_xtipAne() {
            AlertDialog.Builder builder = new AlertDialog.Builder(AnexoActivity.this).setTitle(null);
            FrameLayout frameView = new FrameLayout(AnexoActivity.this);
            builder.setView(frameView);
            builder.setNegativeButton("Cerrar", (dialog1, which) -> dialog1.cancel());
            alertDialogBsq_xtipide = builder.create();

            LayoutInflater inflater = alertDialogBsq_xtipide.getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.layout_search_xtipide, frameView);

            ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
            btn_search.setVisibility(View.GONE);

            ImageButton btn_update = dialoglayout.findViewById(R.id.btn_update);
            btn_update.setVisibility(View.GONE);

            ImageButton btnAgregarxSubArtDet = dialoglayout.findViewById(R.id.btn_add);
            btnAgregarxSubArtDet.setVisibility(View.GONE);

            TextView view_titr = dialoglayout.findViewById(R.id.view_razon);
            view_titr.setText("Nombre : ");

            TextView view_tit = dialoglayout.findViewById(R.id.titulo);
            view_tit.setText("LISTA");

            EditText s_nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);
            s_nomAne.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // adapter_xtipide is assigned at the end of this method, before the user can
                    // type.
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
            });

            // Full screen width and 98% of the height, applied after show() so the dialog window
            // already exists.
            int xwidth = (AnexoActivity.this.getResources().getDisplayMetrics().widthPixels) * 1;
            int xheight = (int) (0.98 * (AnexoActivity.this.getResources().getDisplayMetrics().heightPixels));

            alertDialogBsq_xtipide.show();
            alertDialogBsq_xtipide.getWindow().setLayout(xwidth, xheight);

            List<Maetabdet> lstItem = MaetabdetDAO.getInstance(AnexoActivity.this).getMaeTabDetxCodigoOrder("XTIPIDE", "A", "DesIte ASC");
            List<Maetabdet> lstData = new ArrayList<>();
            for (Maetabdet d : lstItem) {
                if (BOUtil.null2blank(d.getFilOpc01()).equalsIgnoreCase("W")) {
                    lstData.add(d);
                }
            }
            adapter_xtipide = new MaetabFilterAdapter(AnexoActivity.this, lstData);
            list_xtipide.setAdapter(adapter_xtipide);
        }

        /**
         * Binds the credit inputs on page two. Both dates open the date dialog, the currency list
         * is the XTIPMON table with a placeholder first, and the credit inputs are enabled only
         * while chkCreAut is checked, starting from the box's inflated state.
         */
        private void buildTab02() {
            l_xsubart = (LinearLayout) page2.findViewById(R.id.l_xsubart);
            chkCreAut = (CheckBox) page2.findViewById(R.id.chkCreAut);
            fecAut = (EditText) page2.findViewById(R.id.fecAut);
            fecCad = (EditText) page2.findViewById(R.id.fecCad);
            xTipMon_Cli = (Spinner) page2.findViewById(R.id.xTipMon);
            creMon = (EditText) page2.findViewById(R.id.creMon);

            fecAut.setInputType(InputType.TYPE_NULL);
            fecAut.setFocusableInTouchMode(false);
            fecAut.setFocusable(false);
            fecAut.setOnClickListener(view -> {
                if (BOUtil.evalBlockButton()) {
                    BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                    frmDateSelectField(fecAut);
                }
            });

            fecCad.setInputType(InputType.TYPE_NULL);
            fecCad.setFocusableInTouchMode(false);
            fecCad.setFocusable(false);
            fecCad.setOnClickListener(view -> {
                if (BOUtil.evalBlockButton()) {
                    BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                    frmDateSelectField(fecCad);
                }
            });

            // Currencies ordered by code; the placeholder's empty code is what crearAnexo rejects
            // when a credit line is on.
            List<Maetabdet> maetabdet = MaetabdetDAO.getInstance(AnexoActivity.this).getMaeTabDetxCodigoOrder("XTIPMON", "A", "CodIte ASC");
            Maetabdet d0x = new Maetabdet();
            d0x.setCodIte("");
            d0x.setDesIte("--SELECCIONAR--");

            List<Maetabdet> maetabdet_XTIPMON = new ArrayList<>();
            maetabdet_XTIPMON.add(d0x);
            for (Maetabdet d : maetabdet) {
                maetabdet_XTIPMON.add(d);
            }

            ArrayAdapter<Maetabdet> adapter10 = new ArrayAdapter<Maetabdet>(AnexoActivity.this, android.R.layout.simple_spinner_item, maetabdet_XTIPMON);
            adapter10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            xTipMon_Cli.setAdapter(adapter10);

            HabDes_CliPro_Credito(chkCreAut.isChecked());
            chkCreAut.setOnCheckedChangeListener((compoundButton, b) -> HabDes_CliPro_Credito(chkCreAut.isChecked()));
        }

        /**
         * Enables or disables the four credit inputs together.
         */
        private void HabDes_CliPro_Credito(boolean habilitar) {
            fecAut.setEnabled(habilitar);
            fecCad.setEnabled(habilitar);
            xTipMon_Cli.setEnabled(habilitar);
            creMon.setEnabled(habilitar);
        }

        /**
         * Dialog listing the entries of table XSUBANE0 followed by the number passed in, for CLI;
         * for example, 1 gives XSUBANE01. Typing filters the list.
         */
        private void buscarClasificador(int posicionClasificador) {
            AlertDialog.Builder builder = new AlertDialog.Builder(AnexoActivity.this).setTitle(null);
            FrameLayout frameView = new FrameLayout(AnexoActivity.this);
            builder.setView(frameView);
            builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            alertDialog = builder.create();
            LayoutInflater inflater = alertDialog.getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

            ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
            btn_search.setVisibility(View.GONE);
            ImageButton btnAgregarxSubArtDet = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
            btnAgregarxSubArtDet.setVisibility(View.GONE);

            TextView view_razon = (TextView) dialoglayout.findViewById(R.id.view_razon);
            view_razon.setText("Nombre : ");

            TextView titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
            titulo.setText("LISTA");

            EditText s_SubArtDesIte = (EditText) dialoglayout.findViewById(R.id.nomAne);
            s_SubArtDesIte.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    adapterxSubArt.getFilter().filter(s);
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });


            listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
            listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });

            int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
            int xheight = (int) (getResources().getDisplayMetrics().heightPixels * .98);

            alertDialog.show();
            alertDialog.getWindow().setLayout(xwidth, xheight);

            String DB = Sesion.getInstance(AnexoActivity.this).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(AnexoActivity.this, DB);
            List<Maetabdet> lstData = maeTab.getMaeTabDetxCodigo("XSUBANE0" + posicionClasificador, "CLI");
            adapterxSubArt = new MaetabFilterAdapter(AnexoActivity.this, lstData);
            listAnexo.setAdapter(adapterxSubArt);

        }

        /**
         * Seller search dialog. The search runs _fetchVendedorRest, which fills the shared
         * _listAnexo, and tapping a row copies its name and code into page five. Closing or
         * picking empties _listAnexo.
         */
        public void _buscar_cod_ven(){

            AlertDialog.Builder builder = new AlertDialog.Builder(AnexoActivity.this).setTitle(null);
            FrameLayout frameView = new FrameLayout(AnexoActivity.this);
            builder.setView(frameView);
            builder.setNegativeButton("Cerrar", (dialog, which) -> {
                // Clearing on close keeps stale results from being indexed by the next dialog.
                _listAnexo.clear();
                dialog.cancel();
            });
            _customAlertDialog = builder.create();
            LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
            View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);

            ImageButton btnAgregarxSubArtDet = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
            btnAgregarxSubArtDet.setVisibility(View.GONE);

            ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
            EditText nomAne = (EditText) dialoglayout.findViewById(R.id.nomAne);

            listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
            // position indexes _listAnexo, which the fetch filled in the order the adapter shows.
            listAnexo.setOnItemClickListener((parent, view, position, id) -> {
                Anexos a = _listAnexo.get(position);
                _listAnexo.clear();
                tab5_nomven.setText(a.getNomAne() );
                tab5_codven.setText(a.getCodAne());

                _customAlertDialog.cancel();
            });

            btn_search.setOnClickListener(view -> {
                if (BOUtil.null2blank(nomAne.getText().toString()).length() > 0) {
                    // The length check uses the untrimmed text but the trimmed text is sent, so AB
                    // followed by a space passes the 3-character minimum and AB is searched.
                    if (BOUtil.null2blank(nomAne.getText().toString()).length() >= 3) {
                        new _fetchVendedorRest(AnexoActivity.this, nomAne.getText().toString().trim()).execute();
                    } else {
                        Toast.makeText(getApplication(), "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplication(), "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
                }
            });

            int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
            int xheight = (int) (getResources().getDisplayMetrics().heightPixels * .98);

            _customAlertDialog.show();
            _customAlertDialog.getWindow().setLayout(xwidth, xheight);
        }

        /**
         * Binds page three: shows any image stored in AnexoUser, and wires the reset, camera and
         * signature buttons.
         */
        private void buildTab03() {

            mImageView         = (ImageView) page3.findViewById(R.id.imageView);
            tvResultFoto       = (TextView) page3.findViewById(R.id.tvResultFoto);
            imagenAdjunta      = (ImageView) page3.findViewById(R.id.imagenAdjunta);
            btnReset           = (Button) page3.findViewById(R.id.btnReset);
            btnSave            = (Button) page3.findViewById(R.id.btnSave);
            btnSignature       = (Button) page3.findViewById(R.id.btnSignature);
            btnCamara          = (Button) page3.findViewById(R.id.btnCamara);

            if(AnexoUser != null){

                if( BOUtil.null2blank(AnexoUser.getArcBase64()) .length() > 0){

                    tvResultFoto.setText("Se ha cargado una foto");
                    // the stored image is read as hex, falling back to Base64
                    byte[] decodedString;
                    try {
                        decodedString = BOUtil.hexStringToByteArray(AnexoUser.getArcBase64());

                    } catch (Exception e1) {
                        decodedString = Base64.decode(AnexoUser.getArcBase64(), Base64.DEFAULT);
                    }

                    // BitmapFactory.decodeByteArray returns null when the bytes are not an image,
                    // which leaves the image view empty.
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    imagenAdjunta.setImageBitmap(decodedByte);

                }
            } else{
                tvResultFoto.setText("No se ha cargado una foto");
            }

            btnReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reset clears both the shown image and the stored text, so no attachment is
                    // kept for this record.
                    imagenAdjunta.setImageDrawable(null);
                    AnexoUser.setArcBase64("");
                    tvResultFoto.setText("No se ha cargado una foto");
                }
            });

            btnCamara.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // Starts the system camera with PICK_FROM_CAMERA as the request code.
                    startActivityForResult(takePictureIntent, PICK_FROM_CAMERA);
                }
            });

            btnSignature.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mostrarFormularioMODAL();
                }
            });



        }


        /**
         * Builds the metas page. A three-tab strip (Generación, Lista, Artículos) shows one of
         * three containers. The generation form posts a meta through PostWSMetas, the list shows
         * lstMetas, and the articles list shows lstArtAne with an add button that goes through
         * SeleccionarArtAneService to BuscarProductoActivity.
         */
        private void buildTab04() {

            final Context context = AnexoActivity.this;

            LinearLayout tab01 = (LinearLayout) AnexoActivity.this.page4.findViewById(R.id.tab01);
            LinearLayout tab02 = (LinearLayout) AnexoActivity.this.page4.findViewById(R.id.tab02);
            LinearLayout tab03 = (LinearLayout) AnexoActivity.this.page4.findViewById(R.id.tab03);

            lvTabDoc     = (ListView) AnexoActivity.this.page4.findViewById(R.id.listView1);
            lvArtAne      = (ListView) AnexoActivity.this.page4.findViewById(R.id.lstArtAne);

            btnAddArt = (ImageButton) AnexoActivity.this.page4.findViewById(R.id.btn_add);

            showMetas();

            showArticulos();

            final Spinner tipo_periodo    = (Spinner) AnexoActivity.this.page4.findViewById(R.id.tipo_periodo);
            final Spinner xTipMon         = (Spinner) AnexoActivity.this.page4.findViewById(R.id.xTipMon);
            final EditText inicio         = (EditText) AnexoActivity.this.page4.findViewById(R.id.inicio);
            final EditText fecha_inicio   = (EditText) AnexoActivity.this.page4.findViewById(R.id.fecha_inicio);
            final EditText fecha_fin      = (EditText) AnexoActivity.this.page4.findViewById(R.id.fecha_fin);
            final EditText monto          = (EditText) AnexoActivity.this.page4.findViewById(R.id.monto);


            fecha_inicio.setInputType(InputType.TYPE_NULL);
            fecha_inicio.setFocusableInTouchMode(false);
            fecha_inicio.setFocusable(false);
            fecha_inicio.setOnClickListener(v -> {
                if (BOUtil.evalBlockButton()) {
                    BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                    frmDateSelectField2(fecha_inicio);
                }
            });
            fecha_fin.setInputType(InputType.TYPE_NULL);
            fecha_fin.setFocusableInTouchMode(false);
            fecha_fin.setFocusable(false);
            fecha_fin.setOnClickListener(v -> {
                if (BOUtil.evalBlockButton()) {
                    BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                    frmDateSelectField2(fecha_fin);
                }
            });

            // Both date fields start at today.
            Calendar _calendar = Calendar.getInstance();
            SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");

            fecha_inicio.setText("" + f.format(_calendar.getTime()));
            fecha_fin.setText("" + f.format(_calendar.getTime()));

            // Page four's own send button; this local shadows the activity's enviar field.
            final Button enviar     = (Button)AnexoActivity.this.page4.findViewById(R.id.enviar);

            // Only the code reaches the server: Diario and Semanal both send D, while Mensual,
            // Trimestral and Anual all send M.
            List<Maetabdet> array_v01 = new ArrayList<>();

            Maetabdet d00 = new Maetabdet();
            d00.setCodIte("");d00.setDesIte("--SELECCIONAR--");

            Maetabdet d0 = new Maetabdet();
            d0.setCodIte("D");d0.setDesIte("Diario");
            Maetabdet d1 = new Maetabdet();
            d1.setCodIte("D");d1.setDesIte("Semanal");
            Maetabdet d3 = new Maetabdet();
            d3.setCodIte("M");d3.setDesIte("Mensual");
            Maetabdet d5 = new Maetabdet();
            d5.setCodIte("M");d5.setDesIte("Trimestral");
            Maetabdet d7 = new Maetabdet();
            d7.setCodIte("M");d7.setDesIte("Anual");

            array_v01.add(d0);
            array_v01.add(d1);
            array_v01.add(d3);
            array_v01.add(d5);
            array_v01.add(d7);

            ArrayAdapter<Maetabdet> adapter11 = new ArrayAdapter<Maetabdet>(context,
                    android.R.layout.simple_spinner_item, array_v01);
            adapter11.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            tipo_periodo.setAdapter(adapter11);

            final List<Maetabdet> maetabdet = MaetabdetDAO.getInstance(context).getMaeTabDetxCodigoOrder("XTIPMON", "A","CodIte ASC");

            Maetabdet d0x = new Maetabdet();d0x.setCodIte("");d0x.setDesIte("--SELECCIONAR--");
            List<Maetabdet> maetabdet_XTIPMON = new ArrayList<>();
            maetabdet_XTIPMON.add(d0x);
            for (Maetabdet d : maetabdet) {
                maetabdet_XTIPMON.add(d);
            }
            ArrayAdapter<Maetabdet> adapter10 = new ArrayAdapter<Maetabdet>(context ,
                    android.R.layout.simple_spinner_item, maetabdet_XTIPMON);

            adapter10.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            xTipMon.setAdapter(adapter10);

            tabsContratos = (TabLayout) AnexoActivity.this.page4.findViewById(R.id.tabs);
            // Any listener and tabs already in the layout are removed before the three tabs are
            // added.
            tabsContratos.setOnTabSelectedListener(null);
            tabsContratos.removeAllTabs();

            tabsContratos.addTab(tabsContratos.newTab().setText("Generación"));
            tabsContratos.addTab(tabsContratos.newTab().setText("Lista"));
            tabsContratos.addTab(tabsContratos.newTab().setText("Artículos"));

            tabsContratos.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    if (tab == null) return;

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

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {}

                @Override
                public void onTabReselected(TabLayout.Tab tab) {}

            });

            // After confirmation the meta is validated and posted. The anexo must have been saved
            // first, since the meta is tied to sCodAneGen. Mes is always sent as 1.
            enviar.setOnClickListener(view -> {
                AlertDialog.Builder alertModal = new AlertDialog.Builder(context);
                alertModal.setTitle("Confirmar");
                alertModal.setMessage("¿Desea generar las metas ?");
                alertModal.setPositiveButton("Si", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        Maetabdet mper          = (Maetabdet)tipo_periodo.getSelectedItem();
                        Maetabdet mxTipMon      = (Maetabdet)xTipMon.getSelectedItem();

                        if (BOUtil.null2blank(sCodAneGen).length() == 0) {
                            BOUtil.alertView(context,"Validar","El anexo no ha sido generado.");
                            return;
                        }

                        // The EditText values are read through BOUtil.null2blank.
                        if (BOUtil.null2blank(inicio).length() == 0) {
                            BOUtil.alertView(context,"Validar","Seleccionar AÑO INICIO");
                            return;
                        }
                        if(mper.getCodIte().length() == 0){
                            BOUtil.alertView(context,"Validar","Seleccionar TIPO DE PERIODO");
                            return;
                        }
                        if (BOUtil.null2blank(fecha_inicio).length() == 0) {
                            BOUtil.alertView(context,"Validar","Ingresar FECHA DE INICIO");
                            return;
                        }
                        if (BOUtil.null2blank(fecha_fin).length() == 0) {
                            BOUtil.alertView(context,"Validar","Ingresar FECHA DE FIN");
                            return;
                        }
                        if (mxTipMon.getCodIte().length() == 0) {
                            BOUtil.alertView(context,"Validar","Seleccionar MONEDA");
                            return;
                        }
                        if (BOUtil.null2blank(monto).length() == 0) {
                            BOUtil.alertView(context,"Validar","Ingresar MONTO");
                            return;
                        }

                        // Keys of the meta request; the year goes under the key Año.
                        JSONObject J = new JSONObject();
                        try {
                            J.put("CodAne", sCodAneGen);
                            J.put("Periodo",mper.getCodIte());
                            J.put("Año", BOUtil.null2blank(inicio));
                            J.put("PerIni",BOUtil.null2blank(fecha_inicio));
                            J.put("PerFin",BOUtil.null2blank(fecha_fin));
                            J.put("Mes",BOUtil.null2blank("1"));
                            J.put("Monto",BOUtil.null2blank(monto));
                            J.put("xTipMon",mxTipMon.getCodIte());
                            J.put("FlkAct","true");

                            new PostWSMetas(context, J.toString()).execute();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }});
                alertModal.setNegativeButton("No", (dialog, which) -> dialog.dismiss());
                alertModal.show();
            });

            btnAddArt.setOnClickListener(v -> {
                // The article picker's choice comes back through onActivityResult, which merges it
                // with LeerArticulosSel.
                SeleccionarArtAneService.showNow(context, oRptaSelArtAne -> {
                    if (oRptaSelArtAne != null) {
                        BeanRptaSelArtAne oBeanRptaSelArt = (BeanRptaSelArtAne) oRptaSelArtAne;
                        // The product screen gets the sub-warehouse and warehouse type from the
                        // selection service's answer, with ORIGEN set to EDIANE.
                        Intent iTransApkDir = new Intent(context, BuscarProductoActivity.class);
                        iTransApkDir.putExtra("OPCION_PARAM1", "");
                        iTransApkDir.putExtra("OPCION_PARAM2", "");
                        iTransApkDir.putExtra("OPCION_PARAM3", oBeanRptaSelArt.getCodSubAlm());
                        iTransApkDir.putExtra("OPCION_XTIPALMAPK_VALOR", oBeanRptaSelArt.getxTipAlm());
                        iTransApkDir.putExtra("OPCION_XTIPALMAPK_PARAM1", oBeanRptaSelArt.getxCodSub());
                        iTransApkDir.putExtra("ORIGEN", "EDIANE");

                        startActivityForResult(iTransApkDir, BOUtil.RESULT_CODE_EDIANE );
                    }
                });
            });
        }


        /**
         * Binds page five. The name fields are read-only and filled by the search dialogs, whose
         * buttons open _buscar_cod_ven and _buscar_cod_res.
         */
        private void buildTab05() {
            AnexoActivity.this.l_codven = (LinearLayout) AnexoActivity.this.page5.findViewById(R.id.l_codven);
            AnexoActivity.this.l_codres = (LinearLayout) AnexoActivity.this.page5.findViewById(R.id.l_codres);

            AnexoActivity.this.lbl_tab5_codven   = (TextView) AnexoActivity.this.page5.findViewById(R.id.lbl_tab5_codven);
            AnexoActivity.this.lbl_tab5_codres   = (TextView) AnexoActivity.this.page5.findViewById(R.id.lbl_tab5_codres);

            AnexoActivity.this.tab5_codven   = (EditText) AnexoActivity.this.page5.findViewById(R.id.tab5_codven);
            AnexoActivity.this.tab5_nomven   = (EditText) AnexoActivity.this.page5.findViewById(R.id.tab5_nomven);
            AnexoActivity.this.tab5_codres   = (EditText) AnexoActivity.this.page5.findViewById(R.id.tab5_codres);
            AnexoActivity.this.tab5_nomres   = (EditText) AnexoActivity.this.page5.findViewById(R.id.tab5_nomres);
            AnexoActivity.this.tab5_btn_codres   = (Button) AnexoActivity.this.page5.findViewById(R.id.tab5_btn_codres);
            AnexoActivity.this.tab5_btn_codven   = (Button) AnexoActivity.this.page5.findViewById(R.id.tab5_btn_codven);

            // Input type TYPE_NULL and no focus, so these names can only change through the
            // dialogs.
            AnexoActivity.this.tab5_nomven.setInputType(InputType.TYPE_NULL);
            AnexoActivity.this.tab5_nomven.setFocusableInTouchMode(false);
            AnexoActivity.this.tab5_nomven.setFocusable(false);
            AnexoActivity.this.tab5_nomres.setInputType(InputType.TYPE_NULL);
            AnexoActivity.this.tab5_nomres.setFocusableInTouchMode(false);
            AnexoActivity.this.tab5_nomres.setFocusable(false);

            AnexoActivity.this.tab5_btn_codven.setOnClickListener(v ->{
                _buscar_cod_ven();
            });

            AnexoActivity.this.tab5_btn_codres.setOnClickListener(v ->{
                _buscar_cod_res();
            });


        }

        /**
         * Responsible search dialog, the same flow as _buscar_cod_ven but running
         * _fetchResponsable1Rest and filling the responsible fields.
         */
        public void _buscar_cod_res() {
            AlertDialog.Builder builder = new AlertDialog.Builder(AnexoActivity.this).setTitle(null);
            FrameLayout frameView = new FrameLayout(AnexoActivity.this);
            builder.setView(frameView);
            builder.setNegativeButton("Cerrar", (dialog, which) -> {
                _listAnexo.clear();
                dialog.cancel();
            });
            _customAlertDialog = builder.create();
            LayoutInflater inflater = _customAlertDialog.getLayoutInflater();
            final View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);
            ImageButton btn_add = dialoglayout.findViewById(R.id.btn_add);
            btn_add.setVisibility(View.GONE);
            ImageButton btn_search = dialoglayout.findViewById(R.id.btn_search);
            EditText nomAne = dialoglayout.findViewById(R.id.nomAne);
            listAnexo = dialoglayout.findViewById(R.id.listAnexo);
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
                        new _fetchResponsable1Rest(AnexoActivity.this, nomAne.getText().toString().trim()).execute();
                    } else {
                        Toast.makeText(getApplication(), "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getApplication(), "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
                }
            });
            int height = getResources().getDisplayMetrics().heightPixels;
            int width = getResources().getDisplayMetrics().widthPixels;
            int xwidth = width * 1;
            int xheight = (int) (height * 0.98);
            _customAlertDialog.show();
            _customAlertDialog.getWindow().setLayout(xwidth, xheight);
        }

        /**
         * Merges the articles chosen in BuscarProductoActivity, left in the static
         * PedidosActivityDir.lstSelArticulos, into lstArtAne. ValNoExis_ArtAne returns 1 for a new
         * article, which is added with TipOpe S. It returns 2 for one removed earlier, which it
         * switched back to S, and 0 for one already active, which is reported in a single message.
         */
        private void LeerArticulosSel() {
            String mensaje = "";
            for (String key : PedidosActivityDir.lstSelArticulos.keySet()) {
                Articulos art_sel = PedidosActivityDir.lstSelArticulos.get(key);
                int res = ValNoExis_ArtAne(art_sel);
                if (res == 1) {
                    ArtAne ite = new ArtAne();
                    ite.setCodAne(BOUtil.null2blank(sCodAneGen));
                    ite.setCodArt(art_sel.getCodArt());
                    ite.setCodArt_Des(art_sel.getDesArt());
                    ite.setxTipUniAne(art_sel.getxTipUni());
                    ite.setCodSubAlm(art_sel.getCodSubAlm());
                    ite.setTipOpe("S");
                    lstArtAne.add(ite);
                } else if (res == 0) {
                    mensaje += "No se puedo añadir el artículo [" + art_sel.getCodArt() + " - " + art_sel.getDesArt() + " ] porque ya está añadido. \n";
                }
            }
            // The shared map is cleared so the next pick starts empty.
            PedidosActivityDir.lstSelArticulos.clear();
            if (BOUtil.null2blank(mensaje).length() > 0) {
                BOUtil.alertView(AnexoActivity.this, "Validación", mensaje);
            }
            showArticulos();
        }

        /**
         * Compares code and sub-warehouse, ignoring case. A match marked D is switched back to S
         * and gives 2, any other match gives 0, and no match gives 1. The loop does not stop at a
         * match, so with duplicates the last match decides.
         */
        private int ValNoExis_ArtAne(Articulos newArt) {
            int res = 1;
            for (int x = 0; x < lstArtAne.size(); x++) {
                ArtAne item = lstArtAne.get(x);
                String codart = BOUtil.null2blank(item.getCodArt());
                String subAlmItem = BOUtil.null2blank(item.getCodSubAlm());
                String codArtNew = BOUtil.null2blank(newArt.getCodArt());
                String subAlmNew = BOUtil.null2blank(newArt.getCodSubAlm());
                if (codart.equalsIgnoreCase(codArtNew) && subAlmItem.equalsIgnoreCase(subAlmNew)) {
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
         * lstContainer is cleared first, so each call shows every meta once. The list and flag
         * arguments of the row callback are not used.
         */
        private void showMetas() {
            lstContainer.clear();
            for (int ii = 0; ii < lstMetas.size(); ii++) {
                Metas obj = lstMetas.get(ii);
                BeanItemDocAgrupado item = new BeanItemDocAgrupado();
                LinearLayout template = (LinearLayout) LayoutInflater.from(AnexoActivity.this).inflate(
                        R.layout.table_row_item_meta, null, false);
                // Finds the CheckBox in a freshly inflated row template and stores it in the item.
                int mCount = template.getChildCount();
                for (int i = 0; i < mCount; i++) {
                    final View mChild = template.getChildAt(i);
                    if (mChild.getClass().getName().contains("CheckBox")) {
                        CheckBox btb = (CheckBox) mChild;
                        item.setCkbox(btb);
                    }
                }
                // Seven lines per meta with bold HTML labels, in the order year, period, start,
                // end, month, currency and amount.
                ArrayList<String> filas = new ArrayList<String>();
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
            tabMetasAdapter adapter_modal = new tabMetasAdapter(AnexoActivity.this, lstContainer, (rowItem, estado) -> {
            });
            lvTabDoc.setAdapter(adapter_modal);
        }

        /**
         * Builds the article list. Removing a row marks the first lstArtAne entry with the same
         * CodAne and CodArt as D, then rebuilds the container and refreshes the same adapter.
         */
        private void showArticulos() {
            cargarContainerArtAne();
            // The adapter is kept in adapter_modal_artane so the row callback can refresh it; the
            // container is refilled in place, so the adapter sees the change.
            tabArtAneAdapter adapter_modal = adapter_modal_artane = new tabArtAneAdapter(AnexoActivity.this, lstContainer_ArtAne,
                    (rowItem, estado) -> {
                        if (rowItem != null) {
                            ArtAne artane = (ArtAne) rowItem.getObjeto();
                            for (int x = 0; x < lstArtAne.size(); x++) {
                                ArtAne item = lstArtAne.get(x);
                                if (BOUtil.null2blank(artane.getCodAne()).equals(BOUtil.null2blank(item.getCodAne()))) {
                                    if (BOUtil.null2blank(artane.getCodArt()).equals(BOUtil.null2blank(item.getCodArt()))) {
                                        item.setTipOpe("D");
                                        break;
                                    }
                                }
                            }
                            cargarContainerArtAne();
                            adapter_modal_artane.notifyDataSetChanged();
                        }
                    });
            lvArtAne.setAdapter(adapter_modal);
        }

        /**
         * Rebuilds the visible rows, leaving out entries marked D; they stay in lstArtAne so
         * crearAnexo still sends the removal.
         */
        private void cargarContainerArtAne() {
            lstContainer_ArtAne.clear();
            for (int ii = 0; ii < lstArtAne.size(); ii++) {
                ArtAne obj = lstArtAne.get(ii);
                if (!(BOUtil.null2blank(obj.getTipOpe()).equals("D"))) {
                    BeanItemDocAgrupado item = new BeanItemDocAgrupado();
                    LinearLayout template = (LinearLayout) LayoutInflater.from(AnexoActivity.this).inflate(
                            R.layout.table_row_item_meta, null, false);
                    int mCount = template.getChildCount();
                    for (int i = 0; i < mCount; i++) {
                        final View mChild = template.getChildAt(i);
                        if (mChild.getClass().getName().contains("CheckBox")) {
                            CheckBox btb = (CheckBox) mChild;
                            item.setCkbox(btb);
                        }
                    }
                    ArrayList<String> filas = new ArrayList<String>();
                    filas.add("<p><b>Cod.Art : </b>" + BOUtil.null2blank(obj.getCodArt()) + "</p>");
                    filas.add("<p><b>Descripción : </b>" + BOUtil.null2blank(obj.getCodArt_Des()) + "</p>");
                    filas.add("<p><b>Tip.Uni : </b>" + BOUtil.null2blank(obj.getxTipUniAne()) + "</p>");
                    BeanDocAgrupado bCfg = new BeanDocAgrupado();
                    bCfg.setFilas(filas);
                    bCfg.setObjeto(obj);
                    List<BeanItemDocAgrupado> lstck = new ArrayList<BeanItemDocAgrupado>();
                    lstck.add(item);
                    lstContainer_ArtAne.add(bCfg);
                }
            }
        }

        /**
         * Same flow as frmDateSelectField, sharing _alert_date_time, for page four's period dates.
         */
        private void frmDateSelectField2(EditText cajita) {
            AlertDialog.Builder _dialog = new AlertDialog.Builder(AnexoActivity.this);
            _dialog.setTitle(null);
            _dialog.setCancelable(true);
            View alertLayout = LayoutInflater.from(AnexoActivity.this).inflate(R.layout.layout_date, null);
            final DatePicker dp = alertLayout.findViewById(R.id.dp);
            TextView tv_titulo = alertLayout.findViewById(R.id.titulo);
            Button btnAceptar = alertLayout.findViewById(R.id.btnAceptar);
            Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 5);
            calendar.set(Calendar.MINUTE, 00);
            Calendar end = Calendar.getInstance();
            end.set(Calendar.HOUR_OF_DAY, 23);
            end.set(Calendar.MINUTE, 59);
            String pattern = "dd/MM/yyyy";
            SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.ENGLISH);
            Date myDate = new Date();
            String _fecha = cajita.getText().toString();
            tv_titulo.setText("Seleccionar Fecha : ");
            Date d = null;
            try {
                d = sdf.parse(_fecha);
            } catch (ParseException e1) {
                d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(_fecha), null);
            }
            Calendar cal = new GregorianCalendar();
            cal.setTime(d);
            Calendar hora = new GregorianCalendar();
            hora.setTime(cal.getTime());
            hora.set(Calendar.SECOND, 00);
            btnAceptar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Date hora = new Date();
                    int seg = hora.getSeconds();
                    int mes = dp.getMonth() + 1;
                    String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear();
                    Date d = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");
                    Calendar cal = new GregorianCalendar();
                    cal.setTime(d);
                    String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTimeInMillis());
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
            dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);
            _dialog.setView(alertLayout);
            _alert_date_time = _dialog.create();
            _alert_date_time.show();
        }

        /**
         * Reloads lstMetas from /obtenermetas for the saved code. It runs on the background thread
         * of PostWSMetas, and showMetas draws the list later on the UI thread. A reply that is not
         * JSON or lacks data throws JSONException to the caller.
         */
        private void cargarMetas() throws JSONException {
            lstMetas.clear();
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(AnexoActivity.this).getSesionUsuario();
            HttpClient sh = new HttpClient(AnexoActivity.this, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                    siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
            String url = Sesion.getInstance(AnexoActivity.this).getAnexoMntRest() + "/obtenermetas";
            JSONObject json = new JSONObject();
            json.put("CodAne", sCodAneGen);
            // The call's return value is not checked; the reply text is read from getRpta.
            sh.procesarpackinglist(url, json.toString(), "");
            final String jsonStrEve = sh.getRpta();
            JSONObject jsTodoEve = new JSONObject(jsonStrEve);
            JSONArray jsData = jsTodoEve.getJSONArray("data");
            if (jsData != null && jsData.length() > 0) {
                for (int i = 0; i < jsData.length(); i++) {
                    JSONObject item = jsData.getJSONObject(i);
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
         * Opens the signature dialog at full width and 78% of the screen height. The canvas is
         * added at index 0 of llCanvas because saveBitmap renders getChildAt(0).
         */
        private void mostrarFormularioMODAL() {
            dialog = new AlertDialog.Builder(AnexoActivity.this);
            dialog.setTitle(null);
            dialog.setCancelable(true);
            View alertLayout = getLayoutInflater().inflate(R.layout.layout_signature, null);
            Button limpiar = alertLayout.findViewById(R.id.btnReset);
            Button btnGuardar = alertLayout.findViewById(R.id.btnGuardar);
            Button btnCerrar = alertLayout.findViewById(R.id.btnCerrar);
            mLlCanvas = alertLayout.findViewById(R.id.llCanvas);
            mPaintView = new PaintView(AnexoActivity.this, null);
            mLlCanvas.addView(mPaintView, 0);
            mPaintView.requestFocus();
            limpiar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Limpiar puts a new, empty canvas at index 0, in front of the old one, so the
                    // next save renders the new one.
                    mPaintView = new PaintView(AnexoActivity.this, null);
                    mLlCanvas.addView(mPaintView, 0);
                    mPaintView.requestFocus();
                }
            });
            btnGuardar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveBitmap();
                }
            });
            btnCerrar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertPaquete.hide();
                }
            });
            dialog.setView(alertLayout);
            alertPaquete = dialog.create();
            alertPaquete.show();
            int height = getResources().getDisplayMetrics().heightPixels;
            int width = getResources().getDisplayMetrics().widthPixels;
            int xwidth = width * 1;
            int xheight = (int) (height * 0.78);
            alertPaquete.getWindow().setLayout(xwidth, xheight);
        }

        /**
         * Stores the signature as the attachment. With no touch events it only asks for a
         * signature. Otherwise child 0 of the canvas container is rendered to PNG, Base64-encoded
         * into AnexoUser, and shown through the same hex-then-Base64 decoding used for loaded
         * images.
         */
        private void saveBitmap() {
            if (mPaintView.arl.size() == 0) {
                Toast.makeText(AnexoActivity.this, "Ingresar Firma", Toast.LENGTH_LONG).show();
            } else {
                View view = mLlCanvas.getChildAt(0);
                // The drawing cache must be on to read the rendered view; the bitmap is copied
                // before the cache is turned off again.
                view.setDrawingCacheEnabled(true);
                Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
                view.setDrawingCacheEnabled(false);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value 100 has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                byte[] byteArray = stream.toByteArray();
                // Base64.DEFAULT inserts line breaks into long output; the stored text keeps them.
                String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
                AnexoUser.setArcBase64(encoded);
                byte[] decodedString;
                try {
                    decodedString = BOUtil.hexStringToByteArray(AnexoUser.getArcBase64());
                } catch (Exception e) {
                    decodedString = Base64.decode(AnexoUser.getArcBase64(), Base64.DEFAULT);
                }
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                imagenAdjunta.setImageBitmap(decodedByte);
                alertPaquete.hide();
            }
        }

        /**
         * Signature canvas that draws all strokes into one Path with a 6-pixel black, round-joined
         * line. Every touch event is kept in arl, which saveBitmap uses to tell whether anything
         * was drawn.
         */
        public class PaintView extends View {
            public ArrayList<MotionEvent> arl = new ArrayList<>();
            private Paint paint = new Paint();
            private Path path = new Path();

            public PaintView(Context context, AttributeSet attrs) {
                super(context, attrs);
                paint.setAntiAlias(true);
                paint.setStrokeWidth(6f);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeJoin(Paint.Join.ROUND);
            }

            protected void onDraw(Canvas canvas) {
                canvas.drawPath(path, paint);
            }

            public boolean onTouchEvent(MotionEvent event) {
                float eventX = event.getX();
                float eventY = event.getY();
                // Events are recorded before the action is checked, so even an ignored action
                // counts as input in saveBitmap.
                arl.add(event);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Returning true for the down event makes the view receive the move and up
                        // events of the same gesture.
                        path.moveTo(eventX, eventY);
                        return true;
                    case MotionEvent.ACTION_UP:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        path.lineTo(eventX, eventY);
                        break;
                    default:
                        return false;
                }
                invalidate();
                return true;
            }
        }

        /**
         * Reads tipo de anexo, ubigeo list + default ubigeo from REST
         */
        public class FetchRest extends AsyncTask<Void, Void, Void> {

            private ProgressDialog dialog;
            /**
             * Comma-separated type codes read from the configuration field; for CODVEN they come
             * from Param1 instead of Valor.
             */
            private String opciones = "";
            private String xUbigeoDef = "";
            Context mContext;
            boolean isjson;

            public FetchRest(Context ccontext) {
                mContext = ccontext;
                dialog = new ProgressDialog(ccontext);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                dialog.setMessage("Procesando ...");
                dialog.show();
            }

            /**
             * Background work. Reads the XSUBANE01..04 defaults, builds the anexo type list from
             * the document configuration, and builds the country list with the lower levels
             * reduced to the placeholder. It then asks the server for the CAMPOSMAN rows of the
             * selected type to find a default ubigeo and the BTN006 lookup table.
             */
            @Override
            protected Void doInBackground(Void... arg0) {

                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();

                //Leer XSUBANE01..04 desde MAETAB
                String DB = Sesion.getInstance(mContext).getDB();
                MaetabdetDAO maeTab = new MaetabdetDAO(AnexoActivity.this, DB);
                Maetabdet mXSUBANE01 = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "XSUBANE01");
                Maetabdet mXSUBANE02 = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "XSUBANE02");
                Maetabdet mXSUBANE03 = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "XSUBANE03");
                Maetabdet mXSUBANE04 = maeTab.getMaetabCodIte(siMaeUsu.getMaeTabApk(), "XSUBANE04");
                // A missing row keeps the previous default; agregarCampo uses these values to
                // preselect each classifier spinner.
                if (mXSUBANE01 != null) sDefXSUBANE01 = BOUtil.null2blank(mXSUBANE01.getDesAux());
                if (mXSUBANE02 != null) sDefXSUBANE02 = BOUtil.null2blank(mXSUBANE02.getDesAux());
                if (mXSUBANE03 != null) sDefXSUBANE03 = BOUtil.null2blank(mXSUBANE03.getDesAux());
                if (mXSUBANE04 != null) sDefXSUBANE04 = BOUtil.null2blank(mXSUBANE04.getDesAux());

                // Maps sParam1 to the document code whose configuration lists the allowed types.
                String codDocPri = MaetabdetDAO.getInstance(mContext).maeTabApk_CodIte(sParam1);

                // Get Campos de Config
                CfgDoc00 config = CfgDoc00DAO.getInstance(mContext).getCfgCodigo("E1", codDocPri);
                if (config != null) {
                    String campo = "CODANE";
                    // The CAMPO extra can name a field other than CODANE to read the types from.
                    if (Data_campo.length() > 0) {
                        campo = Data_campo;
                    }
                    ArrayList<Campos> lstCampo = DocDAO.getInstance(mContext).getCampos("E1", config.getCodDoc(), "CAB", campo);
                    if (lstCampo != null) {
                        if (lstCampo.size() > 0) {
                            opciones = BOUtil.null2blank(lstCampo.get(0).getValor());

                            if (campo.equalsIgnoreCase("CODVEN")) {
                                opciones = BOUtil.null2blank(lstCampo.get(0).getParam1());
                            }

                            String[] cols = opciones.split(",");
                            itemsDet = new ArrayList<Maetabdet>();
                            Maetabdet m = new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            itemsDet.add(m);
                            // With an empty list the choices fall back to CLI and RES. Example:
                            // Valor CLI,PRO,XYZ gives the placeholder, CLIENTE, PROVEEDOR and XYZ.
                            if (cols.length >= 0 && BOUtil.null2blank(opciones).length() > 0) {
                                for (String col : cols) {
                                    Maetabdet m11 = new Maetabdet();
                                    m11.setCodIte(col);
                                    if (col.toUpperCase().equals("CLI")) {
                                        m11.setDesIte("CLIENTE");
                                    } else if (col.toUpperCase().equals("PRO")) {
                                        m11.setDesIte("PROVEEDOR");
                                    } else if (col.toUpperCase().equals("ASO")) {
                                        m11.setDesIte("ASOCIADO");
                                    } else {
                                        m11.setDesIte(col);
                                    }
                                    itemsDet.add(m11);
                                }
                            } else {
                                m = new Maetabdet();
                                m.setCodIte("CLI");
                                m.setDesIte("CLIENTE");
                                itemsDet.add(m);

                                Maetabdet m1 = new Maetabdet();
                                m1.setCodIte("RES");
                                m1.setDesIte("RESPONSABLE");
                                itemsDet.add(m1);
                            }
                            isjson = true;
                        }

                    }
                } else {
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
                    isjson = true;
                }

                //get UBIGEO AND PAIS
                List<Ubigeo> ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivel("1");
                Maetabdet m = new Maetabdet();
                m.setCodIte("");
                m.setDesIte("--SELECCIONAR--");
                dat_pais = new ArrayList<Maetabdet>();
                dat_depart = new ArrayList<Maetabdet>();
                dat_prov = new ArrayList<Maetabdet>();
                dat_dist = new ArrayList<Maetabdet>();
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
                } // PAIS


                //Recuperar CAMPOSMAN y XUBIGEO por defecto desde el servidor REST
                try {


                    int selTipoAnexo = 0;
                    // An empty type becomes CLI. Only the part before the first semicolon is
                    // matched, ignoring case, and the last match wins. With no match, index 0, the
                    // placeholder, is used, and the request sends an empty FiltroA1.
                    if (BOUtil.null2blank(DattipoAnexo).length() == 0) DattipoAnexo = "CLI";
                    if (BOUtil.null2blank(DattipoAnexo).length() > 0) {
                        String tipo = BOUtil.null2blank(DattipoAnexo.split(";")[0]);
                        for (int i = 0; i < itemsDet.size(); i++) {
                            Maetabdet obj = itemsDet.get(i);
                            if (obj.getCodIte().toUpperCase().equalsIgnoreCase(tipo)) {
                                selTipoAnexo = i + 0;
                            }
                        }

                    }

                    // CAMPOSMAN's DesAux1 is the option code for the request. Among the returned
                    // rows, XUBIGEO gives the default ubigeo, and BTN006 turns on the lookup
                    // button and loads its table.
                    Maetabdet cfg = MaetabdetDAO.getInstance(mContext).getRegWSV3("CAMPOSMAN");
                    if (cfg != null) {


                        String url = Sesion.getInstance(mContext).getServerReportesRest()
                                + "?FiltroA0=ANEXO&FiltroA1=" + itemsDet.get(selTipoAnexo).getCodIte().trim();
                        HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                        String jsonStr = sh.fetch(url, cfg.getDesAux1());
                        if (jsonStr != null && jsonStr.length() > 0) {
                            try {
                                JSONObject js = new JSONObject(jsonStr);
                                JSONArray tabDocs = js.getJSONArray("tabdoc");
                                for (int i = 0; i < tabDocs.length(); i++) {
                                    JSONObject c = tabDocs.getJSONObject(i);

                                    String campo = BOUtil.null2blank(c.getString("Campo"));
                                    if (campo.equalsIgnoreCase("XUBIGEO")) {
                                        xUbigeoDef = BOUtil.null2blank(c.getString("Valor"));
                                    } else if (campo.equalsIgnoreCase("BTN006")) {
                                        isBtn006 = true;
                                        isBtn006Param1 = BOUtil.null2blank(c.getString("Param1"));
                                        lerMaetabBt006(siMaeUsu, isBtn006Param1);
                                    }
                                } // FIN FOR


                            } catch (JSONException e) {
                            }
                        } // FIN IF
                    }
                } catch (Exception e) {
                } //FIN CAMPOSMAN

                return null;
            }

            // Lee desde el servidor la lista Maetab del codigo indicado (BTN006).
            private void lerMaetabBt006(SiMaeUsu siMaeUsu, String codTab) {
                // With no table code the earlier list is kept.
                if (codTab.isEmpty()) return;
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                String url = Sesion.getInstance(mContext).getMaetab();
                String jsonStr = sh.fetchMaetab(url, codTab, "A");

                // The list is replaced before the reply is checked, so a failed or empty reply
                // leaves it empty, and the lookup button then reports a table with no detail.
                lstBtn006 = new ArrayList<Maetabdet>();
                if (jsonStr != null && !jsonStr.isEmpty()) {
                    try {
                        JSONObject jsMaestro = new JSONObject(jsonStr);
                        // Expected reply: an object maestro holding an array lstDetalle, whose
                        // items map key by key onto Maetabdet fields.
                        JSONArray JsDetalle = jsMaestro.getJSONObject("maestro").getJSONArray("lstDetalle");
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
             * On the UI thread: shows or hides the lookup button. When the type list is ready, it
             * sets the default document type and every adapter, applies the default ubigeo,
             * selects the type, restores any stored ubigeo positions and finally fills an edited
             * record.
             */
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);


                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (isBtn006) {
                    BsqRUC.setVisibility(View.VISIBLE);
                } else {
                    BsqRUC.setVisibility(View.GONE);
                }

                if (isjson) {
                    cargarxTipIde();
                    spnMaeTabAdapter adapter02 = new spnMaeTabAdapter(mContext, itemsDet);
                    tipoAnexo.setAdapter(adapter02);

                    spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(mContext, dat_pais);
                    pais.setAdapter(adapterPais);

                    spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(mContext, dat_depart);
                    departamento.setAdapter(adapterDep);

                    spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(mContext, dat_prov);
                    provincia.setAdapter(adapterProv);

                    spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                    distrito.setAdapter(adapterDist);

                    //dar valor por defecto Xubigeo
                    setDefaultUbigeo(xUbigeoDef);

                    // Same type match as in doInBackground. Selecting a type fires the type
                    // spinner's listener, which loads page two's dynamic rows.
                    int selTipoAnexo = 0;
                    if (BOUtil.null2blank(DattipoAnexo).length() > 0) {
                        String tipo = BOUtil.null2blank(DattipoAnexo.split(";")[0]);
                        for (int i = 0; i < itemsDet.size(); i++) {
                            Maetabdet obj = itemsDet.get(i);
                            if (obj.getCodIte().toUpperCase().equalsIgnoreCase(tipo)) {
                                selTipoAnexo = i + 0;
                            }
                        }
                        tipoAnexo.setSelection(selTipoAnexo);
                    }

                    // The Dat* positions are empty after onCreate and hold values only once a
                    // ubigeo listener has recorded a selection. When set, each level is reloaded
                    // under its recorded parent and reselected.
                    if (BOUtil.null2blank(Datpais).length() > 0) {
                        pais.setSelection(Integer.parseInt(Datpais));
                    }

                    if (BOUtil.null2blank(Datdepartamento).length() > 0) {

                        int depSel = Integer.parseInt(Datdepartamento);

                        Maetabdet obj = dat_pais.get(Integer.parseInt(Datpais));
                        if (obj != null) {
                            if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                                dat_depart = new ArrayList<Maetabdet>();
                                dat_prov = new ArrayList<Maetabdet>();
                                dat_dist = new ArrayList<Maetabdet>();
                                List<Ubigeo> ubis = UbigeoDAO.getInstance(mContext).getUbigeoxCodigoNivel(obj.getCodIte(), "2");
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
                                adapterDep = new spnMaeTabAdapter(mContext, dat_depart);
                                departamento.setAdapter(adapterDep);

                                adapterProv = new spnMaeTabAdapter(mContext, dat_prov);
                                provincia.setAdapter(adapterProv);

                                adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                                distrito.setAdapter(adapterDist);

                                departamento.setSelection(depSel);
                            }
                        }
                    }

                    if (BOUtil.null2blank(Datprovincia).length() > 0) {

                        int provSel = Integer.parseInt(Datprovincia);

                        Maetabdet obj = dat_depart.get(Integer.parseInt(Datdepartamento));
                        if (obj != null) {
                            if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                                dat_prov = new ArrayList<Maetabdet>();
                                dat_dist = new ArrayList<Maetabdet>();
                                List<Ubigeo> ubis = UbigeoDAO.getInstance(mContext).getUbigeoxCodigoNivel(obj.getCodIte(), "3");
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

                                adapterProv = new spnMaeTabAdapter(mContext, dat_prov);
                                provincia.setAdapter(adapterProv);

                                adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                                distrito.setAdapter(adapterDist);

                                provincia.setSelection(provSel);

                            }
                        }

                    }
                    if (BOUtil.null2blank(Datdistrito).length() > 0) {

                        int distSel = Integer.parseInt(Datdistrito);

                        Maetabdet obj = dat_prov.get(Integer.parseInt(Datprovincia));
                        if (obj != null) {
                            if (BOUtil.null2blank(obj.getCodIte()).length() > 0) {
                                dat_dist = new ArrayList<Maetabdet>();
                                List<Ubigeo> ubis = UbigeoDAO.getInstance(mContext).getUbigeoxCodigoNivel(obj.getCodIte(), "4");
                                Maetabdet m = new Maetabdet();
                                m.setCodIte("");
                                m.setDesIte("--SELECCIONAR--");
                                dat_dist.add(m);
                                for (int i = 0; i < ubis.size(); i++) {
                                    Ubigeo ubi = ubis.get(i);
                                    m = new Maetabdet();
                                    m.setCodIte(ubi.getxUbigeo());
                                    m.setDesIte(ubi.getNombre());
                                    m.setParam1("" + ubi.getNivel());
                                    dat_dist.add(m);
                                }

                                adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                                distrito.setAdapter(adapterDist);
                                distrito.setSelection(distSel);


                            }
                        }

                    }

                }

                // Runs last, so an edited record overrides every default set above.
                calleditarAnexo();

            }

        } // FIN FETCH REST

        /**
         * RUC lookup through ConsultarRuc with the BTN006 detail rows. A reply fills the company
         * name, an address built from its parts and the ubigeo. It then rebuilds the four ubigeo
         * levels with the matching items preselected, as setDefaultUbigeo does.
         */
        public class FetchAnexoRest extends AsyncTask<Void, Void, Void> {



            Context mContext;
            private ProgressDialog dialog;
            private String buscar;
            private Anexos anexoRUC = new Anexos();
            private JSONObject jsonRuc;
            boolean isjson;
            String jsonStr;

            public FetchAnexoRest(Context context, String buscar) {
                this.mContext = context;
                this.buscar = buscar;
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
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext).getSesionUsuario();
                HttpClient sh = new HttpClient(mContext, true, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89));
                ConsultarRuc c = new ConsultarRuc(sh,mContext);
                String s;
                try {
                    // A JSONException from the lookup leaves its message as the text shown in the
                    // failure alert.
                    s =  c.consultarRUC(lstBtn006,buscar);
                    jsonStr = s;
                }catch (JSONException e){
                    jsonStr = e.getMessage();
                    return null;
                }
                if (s!=null&&s.length()>0) {
                    try{
                        jsonRuc = new JSONObject(s);
                        anexoRUC.setNomAne(jsonRuc.getString("razonSocial"));
                        // A fixed prefix is added only when a ubigeo came back; otherwise xUbigeo
                        // stays unset and no level is matched below.
                        if(jsonRuc.getString("ubigeo").length()>0)
                            anexoRUC.setxUbigeo("051"+jsonRuc.getString("ubigeo"));
                        // Address parts are joined with single spaces, with NRO before the number.
                        // Any missing key throws JSONException, and then nothing from the reply is
                        // shown.
                        anexoRUC.setDirAne(jsonRuc.getString("tipoVia")+" "+jsonRuc.getString("nombreVia")+
                                " NRO "+jsonRuc.getString("numero")+ " " +
                                jsonRuc.getString("codigoZona") +" "+jsonRuc.getString("tipoZona"));
                        isjson = true;
                    }catch (JSONException e){
                        isjson = false;
                    }
                }else isjson =  false;
                return null;
            }


            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if(isjson) {
                    nomAne.setText(BOUtil.null2blank(anexoRUC.getNomAne()));
                    direccion.setText(BOUtil.null2blank(anexoRUC.getDirAne()));

                    // Cada nivel (departamento, provincia, distrito) ocupa 2 dígitos al final del código
                    String xUbigeo = BOUtil.null2blank(anexoRUC.getxUbigeo());
                    String spais = "";
                    if(xUbigeo.length()>5) {
                        spais = xUbigeo.substring(0, xUbigeo.length() - 6);
                        sdep = xUbigeo.substring(0,  xUbigeo.length() - 4);
                        sprov = xUbigeo.substring(0, xUbigeo.length() - 2);
                        sdis = xUbigeo;
                    }

                    // Keeps the country listener idle while the lists are replaced.
                    cargarCombos = false;
                    List<Ubigeo> ubis;
                    ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivel("1");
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
                            spais = ubi.getxUbigeo();
                            ubigeoPais = ubi;
                            pais_search_list.setText(ubigeoPais.getNombre());
                        }
                    }
                    spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(mContext, dat_pais);
                    pais.setAdapter(adapterPais);

                    if(selpa > -1){
                        dat_depart = new ArrayList<Maetabdet>();
                        dat_prov = new ArrayList<Maetabdet>();
                        dat_dist = new ArrayList<Maetabdet>();
                        // Each level is loaded through getUbigeoxNivelV2 with an empty parent
                        // argument, and the position is the index in that result plus one.
                        ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivelV2("", "2");
                        m = new Maetabdet();
                        m.setCodIte("");
                        m.setDesIte("--SELECCIONAR--");
                        dat_depart.add(m);
                        dat_prov.add(m);
                        dat_dist.add(m);
                        for (int i = 0; i < ubis.size(); i ++) {
                            Ubigeo ubi = ubis.get(i);
                            m = new Maetabdet();
                            m.setCodIte(ubi.getxUbigeo());
                            m.setDesIte(ubi.getNombre());
                            m.setParam1("" + ubi.getNivel());
                            dat_depart.add(m);
                            if (ubi.getxUbigeo().equals(sdep)) {
                                seldep = i;
                                ubigeoDepartamento = ubi;
                                departamento_search_list.setText(ubigeoDepartamento.getNombre());
                            }
                        }
                        ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivelV2("", "3");
                        for (int i = 0; i < ubis.size(); i ++) {
                            Ubigeo ubi = ubis.get(i);
                            m = new Maetabdet();
                            m.setCodIte(ubi.getxUbigeo());
                            m.setDesIte(ubi.getNombre());
                            m.setParam1("" + ubi.getNivel());
                            dat_prov.add(m);
                            if (ubi.getxUbigeo().equals(sprov)) {
                                selpro = i;
                                ubigeoProvincia = ubi;
                                provincia_search_list.setText(ubigeoProvincia.getNombre());
                            }
                        }
                        ubis = UbigeoDAO.getInstance(mContext).getUbigeoxNivelV2("", "4");
                        for (int i = 0; i < ubis.size(); i ++) {
                            Ubigeo ubi = ubis.get(i);
                            m = new Maetabdet();
                            m.setCodIte(ubi.getxUbigeo());
                            m.setDesIte(ubi.getNombre());
                            m.setParam1("" + ubi.getNivel());
                            dat_dist.add(m);
                            if (ubi.getxUbigeo().equals(sdis)) {
                                seldis = i;
                                ubigeoDistrito = ubi;
                                distrito_search_list.setText(ubigeoDistrito.getNombre());
                            }

                        }

                        depSelected = "" + seldep;
                        provSelected = "" + seldep;
                        distSelected = "" + seldep;

                        // Listeners are detached before the adapters and selections are set and
                        // reattached afterwards, so the preselection does not start a cascade.
                        AnexoActivity.this.pais.setOnItemSelectedListener(null);
                        AnexoActivity.this.departamento.setOnItemSelectedListener(null);
                        AnexoActivity.this.provincia.setOnItemSelectedListener(null);
                        AnexoActivity.this.distrito.setOnItemSelectedListener(null);

                        spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(mContext, dat_depart);
                        spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(mContext, dat_prov);
                        spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(mContext, dat_dist);
                        departamento.setAdapter(adapterDep);
                        provincia.setAdapter(adapterProv);
                        distrito.setAdapter(adapterDist);
                        pais.setSelection(selpa + 1, false);
                        departamento.setSelection(seldep + 1, false);
                        provincia.setSelection(selpro + 1, false);
                        distrito.setSelection(seldis + 1, false);

                        depSelected = "";
                        cargarCombos = true;
                        AnexoActivity.this.cargarEventoUbigeo();
                    }else{

                        AnexoActivity.this.pais.setOnItemSelectedListener(null);
                        AnexoActivity.this.departamento.setOnItemSelectedListener(null);
                        AnexoActivity.this.provincia.setOnItemSelectedListener(null);
                        AnexoActivity.this.distrito.setOnItemSelectedListener(null);
                        cargarCombos = true;
                        AnexoActivity.this.cargarEventoUbigeo();

                    }

                }else {
                    try{
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    }catch (JSONException e){
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        e.printStackTrace();
                    }catch (NullPointerException ex){
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        ex.printStackTrace();
                    }
                }
            }

        }


        /**
         * Searches anexos of types VEN and RES by name. The text is wrapped as %text%, so typing
         * ana matches any name containing ana. Choosing a row fills page five's responsible fields
         * and closes the search dialog.
         */
        public class _fetchResponsable1Rest extends AsyncTask<Void, Void, Void> {
            private Context mContext;
            private ProgressDialog dialog;
            private String buscar;

            private String jsonStr;
            private boolean isjson;


            private List<Anexos> lstResultado = new ArrayList<>();

            public _fetchResponsable1Rest(Context context , String buscar) {

                this.mContext = context;
                this.buscar = buscar;
                this.dialog = new ProgressDialog(context);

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
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
                String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";
                JSONObject json = new JSONObject() ;

                try {

                    json.put("NomAne", "%" + BOUtil.null2blank(buscar) + "%");
                    json.put("xTipAne", "VEN;RES");

                } catch (JSONException e) {
                }


                // isjson takes the result of procesarpackinglist, so a failed request goes
                // straight to the failure branch with no rows.
                if (isjson = sh.procesarpackinglist(url, json.toString(), "")) {
                    JSONObject tabMov;
                    try{

                        tabMov = (new JSONObject(sh.getRpta()));
                        JSONArray tabDocs = tabMov.getJSONArray("tabdoc");

                        // Rows are collected in lstResultado and copied into the shared _listAnexo
                        // on the UI thread, replacing the results of any earlier search.
                        for(int i=0; i < tabDocs.length(); i++){

                            Anexos anx = BOUtil.json2Anexo(tabDocs.getJSONObject(i));
                            lstResultado.add(anx);
                        }


                    }catch (JSONException e){

                    }
                }
                return null;
            }


            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                _listAnexo.clear();
                _listAnexo.addAll(lstResultado);
                if(isjson){
                    AnexosItemsAdapter adpAnexos = new AnexosItemsAdapter(mContext, _listAnexo,
                            new AnexosItemsAdapter.ClickEvent() {
                                @Override
                                public void onClick(Anexos i) {

                                    // Tapping a row opens edicionAnexo for that anexo at full
                                    // width and 98% of the height; both of its callbacks are
                                    // empty.
                                    edicionAnexo ObjFormato = new edicionAnexo(mContext, i,
                                            (int) (getResources().getDisplayMetrics().heightPixels * 0.98),
                                            (int) (getResources().getDisplayMetrics().widthPixels * 1.0),
                                            false, new edicionAnexo.ClickEvent() {
                                        @Override
                                        public void click(List<String> dataImprimir) {

                                        }
                                    }, new edicionAnexo.CloseEvent() {
                                        @Override
                                        public void cerrar(JSONObject jsonTotal) { }
                                    });
                                    ObjFormato.execute();

                                }
                            }, new AnexosItemsAdapter.SelectEvent() {
                        // The select action fills the responsible code and name and closes the
                        // search dialog.
                        @Override
                        public void onClick(Anexos i) {

                            _listAnexo.clear();
                            tab5_nomres.setText(i.getNomAne());
                            tab5_codres.setText(i.getCodAne());

                            _customAlertDialog.cancel();
                        }
                    });
                    listAnexo.setAdapter(adpAnexos);
                }else{
                    // Even on failure the list is rebound; it then holds no rows.
                    CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);
                    listAnexo.setAdapter(adapter);
                    try{
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    }catch (JSONException e){
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        e.printStackTrace();
                    }catch (NullPointerException ex){
                        // A null reply ends up here and is reported as no results.
                        BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                        ex.printStackTrace();
                    }
                }



            }

        }


        /**
         * Same search as _fetchResponsable1Rest, limited to type VEN; a chosen row fills page
         * five's seller fields.
         */
        public class _fetchVendedorRest extends AsyncTask<Void, Void, Void> {
            private Context mContext;
            private ProgressDialog dialog;
            private String buscar;

            private String jsonStr;
            private boolean isjson;


            private List<Anexos> lstResultado = new ArrayList<>();

            public _fetchVendedorRest(Context context , String buscar) {

                this.mContext = context;
                this.buscar = buscar;
                this.dialog = new ProgressDialog(context);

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
                SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
                HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
                String url = Sesion.getInstance(mContext).getAnexoMntRest() + "/obteneranexos";
                JSONObject json = new JSONObject() ;

                try {

                    json.put("NomAne", "%" + BOUtil.null2blank(buscar) + "%");
                    json.put("xTipAne", "VEN");

                } catch (JSONException e) {
                }


                if (isjson = sh.procesarpackinglist(url, json.toString(), "")) {
                    JSONObject tabMov;
                    try{

                        tabMov = (new JSONObject(sh.getRpta()));
                        JSONArray tabDocs = tabMov.getJSONArray("tabdoc");

                        for(int i=0; i < tabDocs.length(); i++){

                            Anexos anx = BOUtil.json2Anexo(tabDocs.getJSONObject(i));
                            lstResultado.add(anx);
                        }


                    }catch (JSONException e){

                    }
                }
                return null;
            }


            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                _listAnexo.clear();
                _listAnexo.addAll(lstResultado);
                if(isjson){
                    AnexosItemsAdapter adpAnexos = new AnexosItemsAdapter(mContext, _listAnexo,
                            new AnexosItemsAdapter.ClickEvent() {
                                @Override
                                public void onClick(Anexos i) {

                                    edicionAnexo ObjFormato = new edicionAnexo(mContext, i,
                                            (int) (getResources().getDisplayMetrics().heightPixels * 0.98),
                                            (int) (getResources().getDisplayMetrics().widthPixels * 1.0),
                                            false, new edicionAnexo.ClickEvent() {
                                        @Override
                                        public void click(List<String> dataImprimir) {

                                        }
                                    }, new edicionAnexo.CloseEvent() {
                                        @Override
                                        public void cerrar(JSONObject jsonTotal) {

                                        }
                                    });
                                    ObjFormato.execute();

                                }
                            }, new AnexosItemsAdapter.SelectEvent() {
                        @Override
                        public void onClick(Anexos i) {

                            _listAnexo.clear();
                            tab5_nomven.setText(i.getNomAne());
                            tab5_codven.setText(i.getCodAne());

                            _customAlertDialog.cancel();
                        }
                    });
                    listAnexo.setAdapter(adpAnexos);
                }else{
                    CustomAnexoAdapter adapter = new CustomAnexoAdapter(mContext, _listAnexo);
                    listAnexo.setAdapter(adapter);
                    try{
                        JSONObject json = BOUtil.stringToJson(jsonStr);
                        BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    }catch (JSONException e){
                        BOUtil.alertView(mContext, "Error", jsonStr);
                        e.printStackTrace();
                    }catch (NullPointerException ex){
                        BOUtil.alertView(mContext, "Advertencia", "No se encontraron resultados");
                        ex.printStackTrace();
                    }
                }



            }

        }	
		/**
		 * DNI lookup through ConsultarRuc with the BTN006 detail rows. A reply whose estado is OK
		 * fills the surnames, given names, display name and birth date. With bFrmAneValDefApk it
		 * also fills placeholder values and rebuilds the ubigeo levels from a fixed default code.
		 */
		public class FetchAnexoDniRest extends AsyncTask<Void, Void, Void> {
			private String buscar;
			private String jsonStr;
			private boolean isjson;
			private JSONObject jsonReniec,data;
			private Anexos anexoRUC=new Anexos();

			private Context mContext;
			private ProgressDialog dialog;
			
			public FetchAnexoDniRest(Context context,String buscar) {
				mContext = context;
				this.buscar= buscar;
								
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

				HttpClient sh = new HttpClient(mContext, true, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(), 89));
				
				ConsultarRuc c=new ConsultarRuc(sh, mContext);
				try {
					jsonStr=c.consultarDNI(lstBtn006, buscar);
				} catch (JSONException e) {
					jsonStr =e.getMessage();
					return null;
				}
				if (jsonStr != null && jsonStr.length() > 0 ) {					
					try {
						jsonReniec = new JSONObject(jsonStr);
						// Any other estado, or a missing key, leads to the failure branch, which
						// shows the reply's Estado and Mensaje.
						String estado=jsonReniec.getString("estado");
						if (estado.equalsIgnoreCase("OK")){
							data = jsonReniec.getJSONObject("datos");
							isjson=true;
						}else{
							isjson=false;
						}
					} catch (JSONException e) {
						isjson=false;
					}
				}else {
					isjson=false;					
				}
				
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Dismiss the progress dialog
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (isjson == true) {
					String DB = Sesion.getInstance(mContext).getDB();
					MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);

					AnexoActivity.this.app_parterno.setText(BOUtil.getJsonKey2String(data,"apellidoPaterno"));
					AnexoActivity.this.app_materno.setText(BOUtil.getJsonKey2String(data, "apellidoMaterno"));
					AnexoActivity.this.app_nombre1.setText(BOUtil.getJsonKey2String(data, "preNombre1"));
					AnexoActivity.this.app_nombre2.setText(BOUtil.getJsonKey2String(data, "preNombre2"));
					// The display name is filled from preNombres; crearAnexo rebuilds it from the
					// parts for a new DNI record anyway.
					AnexoActivity.this.nomAne.setText(BOUtil.getJsonKey2String(data, "preNombres"));
					// Fecha de nacimiento llega como yyyy-MM-dd, se muestra como dd/MM/yyyy
					if (BOUtil.getJsonKey2String(data, "fecha_nacimiento").length()>0){
						String[] parts = BOUtil.getJsonKey2String(data, "fecha_nacimiento").split("-");
						
						AnexoActivity.this.app_fecani.setText(parts[2]+"/"+parts[1]+"/"+parts[0]);
					}				
										
					// Address and email get a dot, as do empty TELANE, TELANE1, CELANE and CELANE1
					// rows. An XSUBANE01 spinner still on the placeholder gets the entry whose
					// code is 00.
					if (bFrmAneValDefApk) {
						AnexoActivity.this.direccion.setText(".");
						AnexoActivity.this.app_email.setText(".");

						int index_sel		   = -1;

						for (BeanCampos cmp : lstFilters) {
							if (cmp.getSpn() != null) {
								if (cmp.getCampo().getCampo().equals("XSUBANE01")) {
									Maetabdet mtabOpc=(Maetabdet) cmp.getSpn().getSelectedItem();
									if(BOUtil.null2blank(mtabOpc.getCodIte()).length()==0) {
										//Buscar dato 00 en lista
										index_sel		 	   = -1;
										// Counting starts at 1 because position 0 is the
										// placeholder. The list comes from the same query
										// agregarCampo used, so index 3 here is the third entry
										// there too.
										int contador=1;
										List<Maetabdet> lstItem = maeTab.getMaeTabDetxCodigo("XSUBANE01","CLI");
										for (Maetabdet mtd : lstItem) {
											if (mtd.getCodIte().equalsIgnoreCase("00")) {
												index_sel		 	   = contador;
											}
											contador++;
							 			}
										if (index_sel > -1 ) cmp.getSpn().setSelection(index_sel);
									}
								}
							} else if (cmp.getEdt() != null) {
								if(BOUtil.null2blank(cmp.getEdt()).length()==0) {
									String sCampo=cmp.getCampo().getCampo();
									if (sCampo.equalsIgnoreCase("TELANE") || (sCampo.equalsIgnoreCase("TELANE1") ||
											  sCampo.equalsIgnoreCase("CELANE") || sCampo.equalsIgnoreCase("CELANE1") )) {
										cmp.getEdt().setText(".");
									}
								}
							}
						}
						//Cambiar ubigeo:
						String xUbigeo="051150101";
						String spais="";
						int seldep=-1, selpro=-1, seldis=-1;
						// The fixed default is longer than five characters, so this block always
						// runs.
						if (xUbigeo.length()>5) {
							spais=xUbigeo.substring(0, xUbigeo.length()-6);
							sdep=xUbigeo.substring(0, xUbigeo.length()-4);
							sprov=xUbigeo.substring(0, xUbigeo.length()-2);
							sdis=xUbigeo;
														
							cargarCombos = false;
							//Cargar pais
							List<Ubigeo> ubis = UbigeoDAO
									.getInstance(mContext).getUbigeoxNivel("1");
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
					    	int selpa = -1;
					    
							for (int i = 0; i < ubis.size(); i++) {									
								Ubigeo ubi = ubis.get(i);
								m = new Maetabdet();
								m.setCodIte(ubi.getxUbigeo());
								m.setDesIte(ubi.getNombre());
								m.setParam1("" + ubi.getNivel());
								dat_pais.add(m);
								if(ubi.getxUbigeo().equals(spais)) {
									selpa = i;
									ubigeoPais = ubi;
									pais_search_list.setText(ubi.getNombre());
								}
							}
					    	spnMaeTabAdapter adapterPais = new spnMaeTabAdapter(
									mContext, dat_pais);
					    	pais.setAdapter(adapterPais);
					    	if (selpa>-1) {
					    		dat_depart = new ArrayList<Maetabdet>();
						    	dat_prov = new ArrayList<Maetabdet>();
						    	dat_dist = new ArrayList<Maetabdet>();
						    							    	
						    	///Cargar departamento					    
								 ubis = UbigeoDAO
										.getInstance(mContext).getUbigeoxNivelV2("","2");
								 Maetabdet m1 = new Maetabdet();
								 m1.setCodIte("");
								 m1.setDesIte("--SELECCIONAR--");
								 dat_depart.add(m1);
								 dat_prov.add(m1);
								 dat_dist.add(m1);
								
							     for (int i = 0; i < ubis.size(); i++) {									
										Ubigeo ubi = ubis.get(i);
										m1 = new Maetabdet();
										m1.setCodIte(ubi.getxUbigeo());
										m1.setDesIte(ubi.getNombre());
										m1.setParam1("" + ubi.getNivel());
										dat_depart.add(m1);								
										if(ubi.getxUbigeo().equals(sdep)) {
											seldep = i;
											ubigeoDepartamento = ubi;
											departamento_search_list.setText(ubi.getNombre());
										}								
									}
							 		
								 //Provincia
								 List<Ubigeo> ubis1 = UbigeoDAO
										.getInstance(mContext).getUbigeoxNivelV2("","3");
								 for (int i = 0; i < ubis1.size(); i++) {									
										Ubigeo ubi = ubis1.get(i);
										m1 = new Maetabdet();
										m1.setCodIte(ubi.getxUbigeo());
										m1.setDesIte(ubi.getNombre());
										m1.setParam1("" + ubi.getNivel());
										dat_prov.add(m1);
										if(ubi.getxUbigeo().equals(sprov)) {
											selpro = i;
											ubigeoProvincia = ubi;
											provincia_search_list.setText(ubi.getNombre());
										}
									}
								//Distrito
									ubis1 = UbigeoDAO
											.getInstance(mContext).getUbigeoxNivelV2("","4");
									 for (int i = 0; i < ubis1.size(); i++) {									
											Ubigeo ubi = ubis1.get(i);
											m1 = new Maetabdet();
											m1.setCodIte(ubi.getxUbigeo());
											m1.setDesIte(ubi.getNombre());
											m1.setParam1("" + ubi.getNivel());
											dat_dist.add(m1);
											if(ubi.getxUbigeo().equals(sdis)) {
												seldis = i;
												ubigeoDistrito = ubi;
												distrito_search_list.setText(ubi.getNombre());
											}
										}
					    	
					    	depSelected = ""+seldep;
							provSelected = ""+seldep;
							distSelected = ""+seldep;
							
							// Detach, rebuild, select and reattach, as in setDefaultUbigeo.
							pais
							.setOnItemSelectedListener(null);
							departamento
							.setOnItemSelectedListener(null);
							provincia
							.setOnItemSelectedListener(null);
							distrito
							.setOnItemSelectedListener(null);
					    	spnMaeTabAdapter adapterDep = new spnMaeTabAdapter(
									mContext, dat_depart);
							spnMaeTabAdapter adapterProv = new spnMaeTabAdapter(
									mContext, dat_prov);
							spnMaeTabAdapter adapterDist = new spnMaeTabAdapter(
									mContext, dat_dist);
							
							departamento
							.setAdapter(adapterDep);
							provincia
							.setAdapter(adapterProv);
							distrito
							.setAdapter(adapterDist);
							
							pais.setSelection(
									selpa + 1, false);
							departamento.setSelection(seldep + 1, false);  
							provincia.setSelection(selpro + 1, false);
							distrito.setSelection(seldis + 1, false);
							
					    	depSelected = "";
							cargarCombos = true;
							
							cargarEventoUbigeo();
					    	} else {
								pais.setOnItemSelectedListener(null);
								departamento.setOnItemSelectedListener(null);
								provincia.setOnItemSelectedListener(null);
								distrito.setOnItemSelectedListener(null);
								
								cargarCombos = true;
								cargarEventoUbigeo();				    		
					    	}
						}
					}					
				} else {
					try {
						JSONObject json = BOUtil.stringToJson(jsonStr);
						BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
					} catch (JSONException ex) {
						BOUtil.alertView(mContext, "Error", jsonStr);
						ex.printStackTrace();
					} catch (NullPointerException ex) {
						BOUtil.alertView(mContext, "Error", jsonStr);
						ex.printStackTrace();
					}
				}
			}
		}
		/**
		 * Posts one meta to /generarmetas. When the reply's Estado is OK it reloads lstMetas in
		 * the background through cargarMetas, and the success dialog's Ok button redraws the list.
		 */
		private class PostWSMetas extends AsyncTask<Void, Void, Void> {

			Context context;
			String jsonpost;
			private boolean isSent = false;
			private ProgressDialog dialog;
			private String rpta = "";

			PostWSMetas(Context context, String jsonpost) {
				this.context = context;
				this.jsonpost = jsonpost;

				dialog = new ProgressDialog(context);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog.setMessage("Procesando ...");
				dialog.show();
				// The dialog becomes non-cancellable just after it is shown.
				dialog.setCancelable(false);
			}

			@Override
			protected Void doInBackground(Void... arg0) {

				String url = Sesion.getInstance(context).getAnexoMntRest();
				url = url + "/generarmetas";
				try {
					SiMaeUsu siMaeUsu = UsuarioDAO
							.getInstance(context).getSesionUsuario();

					HttpClient cliente = new HttpClient(context, Servidor.getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu.getCodUsu(),Tools.Desencript(siMaeUsu.getPasUsu(), 89), "0");
					isSent = cliente.postPaquetes(url, jsonpost);
					rpta = cliente.getRpta();

					try {
						// A reply that is not JSON only skips the reload; isSent alone decides
						// which dialog follows.
						JSONObject j = new JSONObject(rpta);

						if (j.getString("Estado").equalsIgnoreCase("OK")) {
							cargarMetas();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				} catch (NullPointerException e) {
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Cerrar dialogo
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				if (isSent) {
					new AlertDialog.Builder(context)
							.setTitle("Confirmación")
							.setMessage("Las metas se generaron con exito.")
							.setPositiveButton("Ok",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											// showMetas reads lstMetas, which cargarMetas refilled
											// in the background.
											showMetas();
										}
									}).show();
				} else {
					try {
						JSONObject json = BOUtil.stringToJson(rpta);
						BOUtil.alertView(context, json.getString("Estado"),
								json.getString("Mensaje"));
					} catch (JSONException ex) {
						BOUtil.alertView(context, "Error", rpta);
						ex.printStackTrace();
					} catch (NullPointerException ex) {
						BOUtil.alertView(context, "Error", rpta);
						ex.printStackTrace();
					}
				}

			}
		}

    }

    /**
     * Primera Carga
     */
    public class buscarDataOnline extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String jsonStr;
        private String sTipAne;
        private boolean isjson;
        private Context mContext;

        /**
         * Filled in the background and turned into rows in onPostExecute.
         */
        private List<Campos> lstCamposClasificador = new ArrayList<Campos>();
        private List<Campos> lstCamposCondicionPago = new ArrayList<Campos>();
        private List<Campos> lstCamposTelefonos = new ArrayList<Campos>();

        public buscarDataOnline(Context context,String sTipAne) {
            super();
            mContext = context;
            this.sTipAne = sTipAne;
            dialog = new ProgressDialog(context);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Showing progress dialog
            dialog.setMessage("Procesando ...");
            dialog.setCancelable(false);
            dialog.show();
        }

        /**
         * Reads the CAMPOSMAN field rows for the chosen anexo type. It keeps the classifier
         * fields, the four phone fields in a fixed order, and the CODRES and CODVEN
         * configurations, then reads the payment-condition fields with leerxTipPag.
         */
        @Override
        protected Void doInBackground(Void... arg0) {

            Maetabdet cfg = MaetabdetDAO.getInstance(mContext).
                    getRegWSV3("CAMPOSMAN");
            // Without CAMPOSMAN nothing is fetched, and isjson stays false.
            if (cfg==null) return null;
            // The filter string comes from the configuration's Param1, followed by the anexo type
            // as FiltroA1.
            String url=Sesion.getInstance(dialog.getContext()).getServerReportesRest() +
                    "?"+cfg.getParam1()+"&FiltroA1="+sTipAne;
            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),siMaeUsu.getCodUsu() , Tools.Desencript(siMaeUsu.getPasUsu(),89));
            this.jsonStr = sh.fetch(url, cfg.getDesAux1());

            lstCamposClasificador.clear();
            lstCamposTelefonos.clear();

            if (jsonStr != null && jsonStr.length()>0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    //sub clasificadores
                    for (int j = 0; j < tabDocs.length(); j++) {
                        JSONObject c = tabDocs.getJSONObject(j);
                        String campo = BOUtil.null2blank(c.getString("Campo"));
                        if (campo.startsWith("XSUBANE")){
                            boolean bSubValido=false;
                            if (campo.equalsIgnoreCase("XSUBANE01")) bSubValido=true;
                            if (campo.equalsIgnoreCase("XSUBANE02")) bSubValido=true;
                            if (campo.equalsIgnoreCase("XSUBANE03")) bSubValido=true;
                            if (campo.equalsIgnoreCase("XSUBANE04")) bSubValido=true;

                            // XSUBANE01 to XSUBANE04 are always kept; any other XSUBANE field only
                            // when Reque is 1 or true. Example: XSUBANE05 with Reque 0 is skipped.
                            if (bSubValido || BOUtil.getJsonKey2String(c,"Reque").equalsIgnoreCase("1") || BOUtil.getJsonKey2String(c,"Reque").equalsIgnoreCase("true")){
                                Campos ObjCampo=new Campos();
                                ObjCampo.setCampo(campo);
                                ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                                ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                                lstCamposClasificador.add(ObjCampo);
                            }

                        }
                    }
                    //telefonos
                    for (int j = 0; j < tabDocs.length(); j++) {
                        JSONObject c = tabDocs.getJSONObject(j);
                        String campo = BOUtil.null2blank(c.getString("Campo"));
                        if (campo.equalsIgnoreCase("TELANE")){
                            Campos ObjCampo=new Campos();
                            ObjCampo.setCampo(campo);
                            ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                            ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                            lstCamposTelefonos.add(ObjCampo);
                            break;
                        }
                    }
                    for (int j = 0; j < tabDocs.length(); j++) {
                        JSONObject c = tabDocs.getJSONObject(j);
                        String campo = BOUtil.null2blank(c.getString("Campo"));
                        if (campo.equalsIgnoreCase("TELANE1")){
                            Campos ObjCampo=new Campos();
                            ObjCampo.setCampo(campo);
                            ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                            ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                            lstCamposTelefonos.add(ObjCampo);
                            break;
                        }
                    }
                    for (int j = 0; j < tabDocs.length(); j++) {
                        JSONObject c = tabDocs.getJSONObject(j);
                        String campo = BOUtil.null2blank(c.getString("Campo"));
                        if (campo.equalsIgnoreCase("CELANE")){
                            Campos ObjCampo=new Campos();
                            ObjCampo.setCampo(campo);
                            ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                            ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                            lstCamposTelefonos.add(ObjCampo);
                            break;
                        }
                    }
                    for (int j = 0; j < tabDocs.length(); j++) {
                        JSONObject c = tabDocs.getJSONObject(j);
                        String campo = BOUtil.null2blank(c.getString("Campo"));
                        if (campo.equalsIgnoreCase("CELANE1")){
                            Campos ObjCampo=new Campos();
                            ObjCampo.setCampo(campo);
                            ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                            ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                            lstCamposTelefonos.add(ObjCampo);
                            break;
                        }
                    }

                    for (int j = 0; j < tabDocs.length(); j++) {
                        JSONObject c = tabDocs.getJSONObject(j);
                        String campo = BOUtil.null2blank(c.getString("Campo"));
                        if (campo.equalsIgnoreCase("CODRES")){
                            // CODRES and CODVEN keep the whole row through Campos.json2Object,
                            // since page five needs its label and hidden flag.
                            Campos ObjCampo=Campos.json2Object(c);
                            campoCodRes=ObjCampo;
                            break;
                        }
                    }
                    for (int j = 0; j < tabDocs.length(); j++) {
                        JSONObject c = tabDocs.getJSONObject(j);
                        String campo = BOUtil.null2blank(c.getString("Campo"));
                        if (campo.equalsIgnoreCase("CODVEN")){
                            Campos ObjCampo=Campos.json2Object(c);
                            campoCodVen=ObjCampo;
                            break;
                        }
                    }
                    isjson=true;
                }catch (JSONException e){
                    isjson=false;
                }
            }
            // Runs even when the first request failed.
            leerxTipPag();

            return null;
        }
        /**
         * Reads payment-condition fields from the CLIPRO report, with the option code from the
         * global CAMPOSMAN row's DesAux1.
         */
        private void leerxTipPag(){
            Maetabdet cfg = MaetabdetDAO.getInstance(mContext).getCfgGlobal("CAMPOSMAN");
            if (cfg==null) return;
            String sCodOpc=cfg.getDesAux1();
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(dialog.getContext()).getSesionUsuario();
            String url= Sesion.getInstance(dialog.getContext()).getServerReportesRest() +
                    "?FiltroA0=CLIPRO&FiltroA1=" + sTipAne;

            HttpClient sh = new HttpClient(mContext, Servidor.getInstance(siMaeUsu.getCodSrvRel()),siMaeUsu.getCodUsu() , Tools.Desencript(siMaeUsu.getPasUsu(),89));
            String jsonStr = sh.fetch(url, sCodOpc);

            if (jsonStr != null && jsonStr.length() > 0) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);
                    JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
                    for (int j = 0; j < tabDocs.length(); j++) {
                        // At most four XTIPPAG fields are kept; with six such rows, the last two
                        // are ignored.
                        if (lstCamposCondicionPago.size()>=4 ) break;
                        JSONObject c = tabDocs.getJSONObject(j);
                        String campo = BOUtil.null2blank(c.getString("Campo"));
                        if (campo.startsWith("XTIPPAG")){
                            Campos ObjCampo=new Campos();
                            ObjCampo.setCampo(campo);
                            ObjCampo.setDescri(BOUtil.null2blank(c.getString("Descri")));
                            ObjCampo.setEtique(BOUtil.null2blank(c.getString("Etique")));
                            lstCamposCondicionPago.add(ObjCampo);
                        }
                    }
                }catch (JSONException e){

                }
            }
        }
        /**
         * Clears the dynamic rows and lstFilters first, so changing the type does not duplicate
         * rows. Classifier rows are numbered from 1, phone rows go into app_phones, and then come
         * a separator and the payment rows, numbered from 1 again.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismiss the progress dialog
            if (dialog.isShowing())
                dialog.dismiss();

            l_xsubart.removeAllViews();
            app_phones.removeAllViews();
            lstFilters.clear();

            if (isjson){
                int contador=1;
                for (Campos obj: lstCamposClasificador) {
                    agregarCampo(obj,contador);
                    contador++;
                }
                for (Campos obj: lstCamposTelefonos) {
                    agregarTelefonos(obj);
                }

                LayoutInflater mInflater1 = LayoutInflater.from(mContext);
                LinearLayout template =(LinearLayout) mInflater1.inflate(R.layout.layout_separador_condicion_pago, null, false);
                // The separator goes between the classifier rows and the payment rows.
                l_xsubart.addView(template);

                contador=1;
                for (Campos obj: lstCamposCondicionPago) {
                    agregarCondicionPago(obj,false,contador);
                    contador++;
                }


            }else{
                // Shows the raw reply, or null when no request was made.
                BOUtil.alertView(mContext,"Revisar Clasificadores.",jsonStr);
            }


        }

        /**
         * Adds one classifier row to page two. The inflated template's TextView gets the label.
         * Inside its RelativeLayout an EditText is recorded, and a Spinner is filled with the
         * field's table entries for CLI after a placeholder, preselecting the default read by
         * FetchRest.
         */
        private void agregarCampo(Campos obj,int indice) {
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            List<Maetabdet> lstItem = maeTab.getMaeTabDetxCodigo(obj.getCampo(),"CLI");

            LayoutInflater mInflater = LayoutInflater.from(mContext);
            LinearLayout template =(LinearLayout) mInflater.inflate(R.layout.layout_template_spn, null, false);
            l_xsubart.addView(template);

            BeanCampos beanDet=new BeanCampos();
            int mCount = template.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = template.getChildAt(i);
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                }else if (mChild instanceof RelativeLayout) {
                    RelativeLayout rl = (RelativeLayout) mChild;
                    int mCount1 = rl.getChildCount();
                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = rl.getChildAt(z);
                        if (mChildRL instanceof EditText) {
                            beanDet.setEdt((EditText) mChildRL);
                        }else if (mChildRL instanceof Spinner) {
                            ArrayList<Maetabdet> spinnerArray = new ArrayList<>();
                            Maetabdet m= new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            spinnerArray.add(m);

                            // Counting starts at 1 because of the placeholder. Example: when the
                            // default equals the third entry's code, position 3 is selected; with
                            // no default or no match the placeholder stays.
                            int contador=1;
                            String comparar="";
                            int SeleccionarItem=-1;

                            if (obj.getCampo().equalsIgnoreCase("XSUBANE01")   && sDefXSUBANE01.length()>0) comparar=sDefXSUBANE01;
                            if (obj.getCampo().equalsIgnoreCase("XSUBANE02")   && sDefXSUBANE02.length()>0) comparar=sDefXSUBANE02;
                            if (obj.getCampo().equalsIgnoreCase("XSUBANE03")   && sDefXSUBANE03.length()>0) comparar=sDefXSUBANE03;
                            if (obj.getCampo().equalsIgnoreCase("XSUBANE04")   && sDefXSUBANE04.length()>0) comparar=sDefXSUBANE04;

                            for (Maetabdet d: lstItem) {
                                m= new Maetabdet();
                                m.setCodIte(BOUtil.null2blank(d.getCodIte()));
                                m.setDesIte(BOUtil.null2blank(d.getDesIte()));
                                spinnerArray.add(m);
                                if (comparar.length()>0){
                                    if (comparar.equalsIgnoreCase(d.getCodIte())){
                                        SeleccionarItem=contador;
                                    }
                                }
                                contador++;
                            }
                            ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(mContext, android.R.layout.simple_spinner_item, spinnerArray);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ((Spinner) mChildRL).setId(indice);
                            ((Spinner) mChildRL).setAdapter(adapter);
                            if (SeleccionarItem>-1){
                                ((Spinner) mChildRL).setSelection(SeleccionarItem);
                            }

                            beanDet.setSpn((Spinner) mChildRL);
                            beanDet.setCampo(obj);

                        }
                    }
                }
            }
            // A row is recorded even when the template held no input; crearAnexo skips entries
            // that have neither a spinner nor a text field.
            lstFilters.add(beanDet);



        }
        /**
         * Adds one payment-condition row whose spinner lists CONPAG entries after a placeholder.
         * Its field name starts with XTIPPAG, so crearAnexo sends the choice inside
         * cuentaCorriente. The only caller passes false, so no item is preselected.
         */
        private void agregarCondicionPago(Campos obj,boolean selClasificador,int indice) {
            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            List<Maetabdet>  lstItem = new ArrayList();

            lstItem= maeTab.getMaeTabDetxCodigo("CONPAG","A");

            LayoutInflater mInflater = LayoutInflater.from(mContext);
            LinearLayout template =(LinearLayout) mInflater.inflate(R.layout.layout_template_spn, null, false);
            l_xsubart.addView(template);

            BeanCampos beanDet=new BeanCampos();
            int mCount = template.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = template.getChildAt(i);
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                }else if (mChild instanceof RelativeLayout) {
                    RelativeLayout rl = (RelativeLayout) mChild;
                    int mCount1 = rl.getChildCount();
                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = rl.getChildAt(z);
                        if (mChildRL instanceof EditText) {
                            beanDet.setEdt((EditText) mChildRL);
                        }else if (mChildRL instanceof Spinner) {
                            ArrayList<Maetabdet> spinnerArray = new ArrayList<>();
                            Maetabdet m= new Maetabdet();
                            m.setCodIte("");
                            m.setDesIte("--SELECCIONAR--");
                            spinnerArray.add(m);

                            int indexSel=-1;
                            int contador=1;
                            for (Maetabdet d: lstItem) {
                                m= new Maetabdet();
                                m.setCodIte(BOUtil.null2blank(d.getCodIte()));
                                m.setDesIte(BOUtil.null2blank(d.getDesIte()));
                                spinnerArray.add(m);
                                contador++;
                            }
                            ArrayAdapter<Maetabdet> adapter = new ArrayAdapter<Maetabdet>(mContext, android.R.layout.simple_spinner_item, spinnerArray);
                            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            ((Spinner) mChildRL).setId(indice);
                            ((Spinner) mChildRL).setAdapter(adapter);
                            if (selClasificador) {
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
            lstFilters.add(beanDet);
        }
        /**
         * Adds a text row to app_phones for one phone field; crearAnexo sends its text, when not
         * empty, under the field name.
         */
        private void agregarTelefonos(Campos obj) {
            ShapeDrawable shape = new ShapeDrawable(new RectShape());
            shape.getPaint().setColor(Color.BLACK);
            shape.getPaint().setStyle(Paint.Style.STROKE);
            shape.getPaint().setStrokeWidth(1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            float scale = mContext.getResources().getDisplayMetrics().scaledDensity;
            int top=(int) (15 * scale);

            params.setMargins(0, top, 0,0);

            LayoutInflater mInflater = LayoutInflater.from(mContext);
            LinearLayout template =(LinearLayout) mInflater.inflate(R.layout.layout_template_edt, null, false);

            app_phones.addView(template);

            BeanCampos beanDet=new BeanCampos();
            int mCount = template.getChildCount();
            for (int i = 0; i < mCount; i++) {
                View mChild = template.getChildAt(i);
                if (mChild instanceof TextView) {
                    ((TextView) mChild).setText("" + obj.getEtique());
                }else if (mChild instanceof RelativeLayout) {
                    RelativeLayout rl = (RelativeLayout) mChild;
                    int mCount1 = rl.getChildCount();
                    for (int z = 0; z < mCount1; z++) {
                        View mChildRL = rl.getChildAt(z);
                        if (mChildRL instanceof EditText) {
                            beanDet.setEdt((EditText) mChildRL);
                            beanDet.setCampo(obj);
                        }
                    }
                }
            }

            lstFilters.add(beanDet);
        }
    }
}
