/*
 * Builds and sends a vehicle service document. The user picks a client and an insured party, finds
 * or creates a vehicle, adds service and part lines, sets dates, mileage and intake type, takes up
 * to ten photos, then submits. onCreate reads the launch extras, buildForm binds the views and
 * listeners, and FetchClasificadores loads the configuration named by sCfgMaetab, which every
 * later task reads. data_movdet holds the lines: addMovet changes it and dibujarTabla redraws from
 * it, linking part lines to their parent through NumIte1. Search dialogs share listAnexo and
 * alertDialog, and NuevoDocumento keeps its progress in activity fields so a resend skips finished
 * steps.
 */
package com.dravoza.sidigeerp.gui;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import com.google.android.flexbox.FlexboxLayout;
import com.dravoza.sidigeerp.R;
import com.dravoza.sidigeerp.adapter.ArticulosBaseAdapter;
import com.dravoza.sidigeerp.adapter.MaetabFilterAdapter;
import com.dravoza.sidigeerp.bean.Anexos;
import com.dravoza.sidigeerp.bean.Articulos;
import com.dravoza.sidigeerp.bean.Campos;
import com.dravoza.sidigeerp.bean.CfgDoc00;
import com.dravoza.sidigeerp.bean.Maetabdet;
import com.dravoza.sidigeerp.bean.MovDet;
import com.dravoza.sidigeerp.dao.CfgDoc00DAO;
import com.dravoza.sidigeerp.dao.DocDAO;
import com.dravoza.sidigeerp.dao.MaetabdetDAO;
import com.dravoza.sidigeerp.dao.UsuarioDAO;
import com.dravoza.sidigeerp.util.Sesion;
import com.dravoza.sidigeerp.utils.BOUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.os.SystemClock;
import android.widget.ArrayAdapter;
import android.widget.Toast;
import org.json.JSONException;
import org.json.JSONObject;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import java.io.File;
import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Date;
import org.json.JSONArray;
import android.os.StrictMode;
import android.util.Base64;
import android.widget.DatePicker;
import com.github.barteksc.pdfviewer.PDFView;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.Locale;
import android.webkit.WebView;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.dravoza.sidigeerp.adapter.MaetabDetAdapter;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import com.dravoza.sidigeerp.bean.Servidor;
import com.dravoza.sidigeerp.bean.SiMaeUsu;
import com.dravoza.sidigeerp.client.HttpClient;
import com.dravoza.sidigeerp.util.Tools;
import android.util.Log;
import java.io.ByteArrayOutputStream;
import java.text.DateFormat;
import com.dravoza.sidigeerp.client.edicionAnexo;
import com.dravoza.sidigeerp.adapter.AnexosItemsAdapter;
import com.dravoza.sidigeerp.adapter.VehiculosBaseAdapter;

public class ServicioActivityDir extends BaseActivity {

    /**
     * Going by the warnings the code shows, codAne and nomAne belong to the client and the fields
     * ending in 02 belong to the insured party. The phone and cell fields are filled only by code:
     * either from the anexo search selection or from the edit dialog that FetchEditAnexoRest
     * opens.
     */
    private EditText codAne, codAne02, nomAne, nomAne02, telAne_codane, telAne_codane02, celAne_codane, celAne_codane02, mailane;
    /**
     * Payment condition spinner. It starts with the single placeholder entry from defaultConPag
     * and is refilled by populate_con_pag once a client is chosen. generarDocumento sends the
     * selected entry's CodIte as xConPag.
     */
    private Spinner xconpag;
    private TableLayout tableLayout;
    /**
     * Currency radio group. onCreate checks one button from the XTIPMON field default, and
     * getMoneda later sends the checked button's label.
     */
    private RadioGroup monedaDocumento;
    private RadioButton monedaExtranjera, monedaNacional;
    /**
     * One ListView reference shared by every search dialog. Each dialog points it at its own list,
     * and each background task sets its adapter on whatever list it points to when the task
     * finishes, so results land in the dialog opened last.
     */
    private ListView listAnexo;
    /**
     * Scroll container of the form. moveToElement scrolls it so the lines table comes into view
     * after a vehicle or a line is added.
     */
    private ScrollView scrollMain;
    /**
     * Holds the option buttons that setButtons makes from LstButtons.
     */
    private FlexboxLayout layout_botones;
    /**
     * Services panel; the toggle wired in buildForm slides it in and out.
     */
    private FlexboxLayout layout_botones_servicios;
    /**
     * Parts panel; its own toggle slides it in and out the same way.
     */
    private FlexboxLayout layout_botones_receta;
	// Buttons
    private Button btnMostrarServicios;
    private Button btnMostrarReceta;
    private LinearLayout l_vehiculo;
    private ImageButton btn_search;
    /**
     * Open the anexo search for the client and for the insured party.
     */
    private Button BsqcodAne, BsqcodAne02;
    /**
     * Creates a new vehicle article from the seven classifier fields. It is hidden once a vehicle
     * has been picked from the search or created.
     */
    private Button crearArticulo;
    /**
     * Each one opens buscarClasificador for a single classifier code and writes the chosen code
     * and name into the matching xsubart and nomsubart pair.
     */
    private Button Bsqxsubart08,Bsqxsubart01,Bsqxsubart02,Bsqxsubart04,Bsqxsubart10,Bsqxsubart06,Bsqxsubart07;
    /**
     * Send, cancel, and the document configuration button, which only administrators see.
     */
    private Button btnGenDoc, btnCancelar, btnConfigurar;


    /**
     * Results of the last anexo search. FetchAnexoRest rebuilds the list each run and its adapter
     * reads it.
     */
    private List<Anexos> lstAnexos;
    /**
     * Results of the last vehicle search. The vehicle dialog's click handler reads it by list
     * position, so it must be the same list the adapter was built from.
     */
    private List<Articulos> lstArticulos;
    /**
     * Articles from the last service or part lookup, shown through the adapter field.
     */
    private List<Articulos> lstReceta;
    private List<Maetabdet> array_con_pag;
    /**
     * Vehicle article currently on the document. It stays null until one is chosen or created, and
     * the send button, the service buttons and the part buttons all refuse to act while it is
     * null.
     */
    private Articulos servicio;

    //Posibles valores de los parametros pasados.
    private String param1, param2, param3, sCfgMaetab;
    /**
     * alertDialog is shared by the vehicle, anexo, service, part, photo and intake dialogs, so
     * opening one replaces the reference that the others' handlers cancel. alertPaquete plays the
     * same role for the PDF, date and error modals.
     */
    private AlertDialog alertDialog,alertPaquete;
    /**
     * Builders kept as fields for the date picker and for the PDF and error modals.
     */
    private AlertDialog.Builder dialog, dialogModal;
    /**
     * Adapter of the open classifier list. Its filter runs on every keystroke and its items are
     * read on selection; it stays null until getClasificadores first succeeds.
     */
    private MaetabFilterAdapter adapterxSubArt;
    /**
     * Separate fields for classifier search, classifier creation and quantity entry, so these
     * dialogs can stack over one another without replacing alertDialog.
     */
    private AlertDialog alertDialogBsqClas, alertDialogCrearCla, alertDialogCanTot;
    /**
     * numRea holds the mileage, which the send check calls KM. fecven and fecent hold dates as
     * dd/MM/yyyy text.
     */
    private EditText numRea,fecven,fecent;

    /**
     * Classifier codes of the vehicle. crearVehiculo sends them as xSubArt01, 02, 04, 06, 07, 08
     * and 10 inside detCla.
     */
    private EditText xsubart01,xsubart02,xsubart04,xsubart10,xsubart06,xsubart07,xsubart08;
    /**
     * Read-only names matching each code field, written by buscarClasificador and
     * setClasificadores.
     */
    private EditText nomsubart01,nomsubart02,nomsubart04,nomsubart10,nomsubart06,nomsubart07,nomsubart08;
    /**
     * edt_descripcion is sent as Commem. nombreClasificador is the text box of the
     * create-classifier dialog and is rebound each time that dialog opens.
     */
    private EditText edt_descripcion, nombreClasificador;
    /**
     * Window title. pretituloVentana stays fixed after onCreate, and the document code plus either
     * a number or the placeholder is appended to it whenever the title changes.
     */
    String tituloVentana = "";
    String pretituloVentana = "";
    /**
     * Lines of the document, in order. Each line has a NumIte; part lines also carry their
     * parent's NumIte in NumIte1, while top-level lines keep NumIte1 at zero.
     */
    ArrayList<MovDet> data_movdet = new ArrayList<>();
    /**
     * Field and value pairs from the WS_CamposLog service, with Campo stored as CodDoc and Valor
     * as xTipDoc. The anexo search and the add-anexo button read them to limit the anexo types
     * offered.
     */
    List<CfgDoc00> docs = new ArrayList<CfgDoc00>();
    /**
     * Keys and values are both the NumIte, as text, of each checked table row. The part buttons
     * need exactly one entry here.
     */
    private HashMap<String, String> itemSel = new HashMap<>();
    /**
     * Title view of the open anexo search dialog; FetchAnexoRest writes the report code and result
     * count into it.
     */
    private TextView titulo;
    TextView titulo_ventana;


    /**
     * Adapter of the open service or part list, created by FetchRecetaRest. Both lookup dialogs
     * filter it and read items from it.
     */
    private ArticulosBaseAdapter adapter;

    /**
     * Code of the intake type picked in mostrarNV01. Sending is refused while it is blank.
     */
    private String sNv01 = "";
    /**
     * Wraps the option buttons; FetchClasificadores shows or hides it according to
     * bOcultarBotones.
     */
    private LinearLayout container_botones;
    /**
     * Option button definitions loaded by FetchClasificadores from entries with the Btn_Opc_
     * prefix. Until then the list is empty, so the setButtons call made from buildForm adds
     * nothing.
     */
    private List<Maetabdet> LstButtons = new ArrayList<Maetabdet>();

    /**
     * Service and part button definitions, loaded from the Btn_Ser_ and Btn_Rep_ prefixes by the
     * same task.
     */
    private List<Maetabdet> LstButtonsServicios = new ArrayList<Maetabdet>();
    private List<Maetabdet> LstButtonsReceta = new ArrayList<Maetabdet>();

    /**
     * Ten photo slots. For slot N, currentPhotoPathN holds the file path and currentFileNameN the
     * name prefix; createImageFile sets both and the slot's remove button clears both.
     */
    ImageView img_01,img_02,img_03,img_04,img_05,img_06,img_07,img_08,img_09,img_10;
    private String currentFileName1 = "", currentFileName2 = "", currentFileName3= "", currentFileName4= "", currentFileName5= "",  currentFileName6 = "", currentFileName7= "", currentFileName8= "", currentFileName9= "", currentFileName10= "";
    private String currentPhotoPath1 = "", currentPhotoPath2 = "", currentPhotoPath3= "", currentPhotoPath4= "", currentPhotoPath5= "",  currentPhotoPath6 = "", currentPhotoPath7= "", currentPhotoPath8= "", currentPhotoPath9= "", currentPhotoPath10= "";

    /**
     * Document number, taken from the Mensaje field of the generation reply and used in every
     * attachment request and in the PDF request.
     */
    private String sNumDoc = "";

    /**
     * Panel toggles. Each starts false, so the first click on either toggle hides its panel.
     */
    boolean isUpServicios;
    boolean isUpRepuestos;
    /**
     * Reply of the generation call. It outlives the task, so a resend can still read the document
     * number from it.
     */
    private String jsonRPTA = "";
    /**
     * sendDocument turns true once the document has been generated; guardarformulario turns true
     * once the form is saved or when there is no form to save. Both persist across runs so a
     * resend does not repeat them.
     */
    private Boolean sendDocument = false;
    private Boolean guardarformulario = false;
    /**
     * Add and remove buttons of the photo dialog, looked up again each time AgregarFotos runs.
     */
    Button btn_agregar_01,btn_agregar_02,btn_agregar_03,btn_agregar_04,btn_agregar_05,btn_agregar_06,btn_agregar_07,btn_agregar_08,btn_agregar_09,btn_agregar_10;
    Button btn_remover_01,btn_remover_02,btn_remover_03,btn_remover_04,btn_remover_05,btn_remover_06,btn_remover_07,btn_remover_08,btn_remover_09,btn_remover_10;

    /**
     * One flag per photo slot. It turns true once that slot's photo has been uploaded, or when the
     * slot has nothing to send, so later runs skip the slot.
     */
    private Boolean sendImg01 = false;
    private Boolean sendImg02 = false;
    private Boolean sendImg03 = false;
    private Boolean sendImg04 = false;
    private Boolean sendImg05 = false;
    private Boolean sendImg06 = false;
    private Boolean sendImg07 = false;
    private Boolean sendImg08 = false;
    private Boolean sendImg09 = false;
    private Boolean sendImg10 = false;
    /**
     * Appended to AdjuntoNN to name each uploaded photo, for example Adjunto03.jpg.
     */
    private String extensionAdjunto = ".jpg";
    /**
     * Starts true, so container_botones stays hidden unless an OcultarBotones entry carries a
     * DesAux other than S.
     */
    private boolean bOcultarBotones = true;

    /**
     * Holds the fixed FOTOS, INVENTARIO and INGRESO buttons that setButtonsAdicional adds.
     */
    private FlexboxLayout lbotonesAdicional;

    //Establece si utiliza APK de Adjuntos
    private boolean hasADJ_FTP_APK = false;

    private ArrayList<Maetabdet> dat_hours = new ArrayList<>();
    /**
     * Slot waiting for a camera result. onActivityResult reads it because every slot launches the
     * camera the same way; zero means no slot is waiting.
     */
    private int posicion_camara = 0;
    /**
     * Classifier entries from the last getClasificadores run, shown through adapterxSubArt.
     */
    private List<Maetabdet> lstData = new ArrayList<>();
    /**
     * Path of the last PDF copy written to Downloads. It is deleted before the next copy is
     * written and again when the screen finishes.
     */
    private String sTmpFileName = "";

    /**
     * Reads the launch extras, builds the form and the empty table, reads the header field
     * configuration for the document code, and starts the configuration task last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicio_dir);

        // Without extras the params stay null and the title stays blank, so the configuration
        // reads that follow use a null document code.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // OPCION_PARAM1 must be present whenever extras exist, since it is upper-cased at
            // once. OPCION_PARAM2 is the document code used in every configuration read and
            // request; OPCION_PARAM3 is sent as xTipAlm and CodSubAlm when creating vehicles and
            // classifiers.
            param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
            String titulo = extras.getString("TITU_TRANSACCION");
            String opcion = extras.getString("COD_OPC");
            // The title is the prefix, the document code and a placeholder until
            // FetchClasificadores finds the next number. For example TITU_TRANSACCION "Orden",
            // COD_OPC "OP1" and document code "OS" give "Orden - OP1 / OS - ###### ".
            pretituloVentana = titulo + " - " + opcion + " / ";
            tituloVentana = pretituloVentana + param2 + " - ###### "   ;
        }

        // buildForm has to run after the title is built, since it shows tituloVentana, and before
        // the currency block below, which checks radio buttons that buildForm binds.
        buildForm();
        // Shows a single placeholder row until the first line is added.
        dibujarTablaVacia();

        // NuevoDocumento saves a form only while objJsonInventario is non-null, so clearing it
        // here keeps a value left from an earlier use from being attached to this document.
        BOUtil.objJsonInventario = null;
        //region Obtener campos para el APK de adjuntos
        Campos cmp = DocDAO.getInstance(this).getCampo("E1", param2, "CAB", "ADJ_FTP_APK");
        // A missing field configuration leaves hasADJ_FTP_APK false, so photo uploads go to
        // adjuntarDocumento.
        if (cmp != null)
        {
            if (cmp.isEditar() && cmp.isVisual())
                hasADJ_FTP_APK = true;
        }
        //endregion


        //region  Obtenemos TipMon
        CfgDoc00 cfgDoc00 = CfgDoc00DAO.getInstance(this).getCfgCodigo("E1", param2);
        // The document configuration for the code must exist, since it is used without a null
        // check. Every field of the document is loaded here, header and detail alike.
        cfgDoc00.setLstCampos(DocDAO.getInstance(this).getCampos("E1", param2, null, null));
        if (cfgDoc00.getLstCampos() != null) {
            for (Campos cmp1 : cfgDoc00.getLstCampos()) {
                // Only header fields are read, and of those only XTIPMON has an effect.
                if (cmp1.getCabDet().equalsIgnoreCase("CAB")) {
                    String sTipMon = "";

                    switch (cmp1.getCampo().trim().toUpperCase()) {
                        case "XTIPMON":
                            // Any value other than ME, including none, selects national currency.
                            // A value of "me" still selects foreign currency, since the comparison
                            // ignores case.
                            sTipMon = "MN";
                            if (cmp1.getValor() != null) {
                                if (cmp1.getValor().equalsIgnoreCase("ME")) {
                                    sTipMon = "ME";
                                }
                            }
                            if (sTipMon.equalsIgnoreCase("ME")) {
                                monedaExtranjera.setChecked(true);
                                monedaNacional.setChecked(false);
                            } else {
                                monedaExtranjera.setChecked(false);
                                monedaNacional.setChecked(true);
                            }
                            break;
                    }
                }
            }
        }
        //endregion

        new FetchClasificadores(this).execute();

    }



    /**
     * Looks up the service configuration entry for the document code and keeps its DesAux as
     * sCfgMaetab, the code that every later configuration query uses. With no entry sCfgMaetab
     * stays null. It is called from FetchClasificadores on its background thread, ahead of that
     * task's own reads.
     */
    private void defaultConfig() {
        String DB = Sesion.getInstance(this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(this,DB);
        Maetabdet cod  =  maeTab.getMaetabServicio(param2);
        if(cod != null){
            sCfgMaetab = cod.getDesAux();
        }
    }

    /**
     * Binds every view, makes the phone, cell, date, code and name fields read-only, sets both
     * dates to today, wires the listeners, seeds the payment spinner and sets up the two slide
     * toggles.
     */
    private void buildForm() {

        btnConfigurar = (Button) findViewById(R.id.btnConfigurar);
        // Opens the section configuration of this document code.
        btnConfigurar.setOnClickListener(view -> mostrarConfiguracionDoc(ServicioActivityDir.this,param2));
        //mostrar botón "Configurar secciones del documento" si el usuario es administrador
        if (UsuarioDAO.getInstance(this).isAdmin(this)) {
            btnConfigurar.setVisibility(View.VISIBLE);
        } else {
            btnConfigurar.setVisibility(View.GONE);
        }


        container_botones = (LinearLayout) findViewById(R.id.container_botones);
        titulo_ventana = (TextView) findViewById(R.id.titulo_ventana);
        // tituloVentana at this point is the one built in onCreate, still ending in the
        // placeholder.
        titulo_ventana.setText(tituloVentana );

        layout_botones = (FlexboxLayout) findViewById(R.id.lbotones);
        layout_botones_servicios = (FlexboxLayout) findViewById(R.id.lbotonesServicios);
        layout_botones_receta = (FlexboxLayout) findViewById(R.id.lbotonesReceta);
        lbotonesAdicional = (FlexboxLayout) findViewById(R.id.lbotonesAdicional);
        scrollMain = (ScrollView) findViewById(R.id.scrollMain);
        l_vehiculo = (LinearLayout) findViewById(R.id.l_vehiculo);
        tableLayout = (TableLayout) findViewById(R.id.tableLayout);


        codAne =  (EditText) findViewById(R.id.codAne);
        nomAne = (EditText) findViewById(R.id.nomAne);
        codAne02 =  (EditText) findViewById(R.id.codAne02);
        nomAne02 = (EditText) findViewById(R.id.nomAne02);
        telAne_codane = (EditText) findViewById(R.id.telane_codane);
        telAne_codane02 = (EditText) findViewById(R.id.telane_codane02);
        celAne_codane = (EditText) findViewById(R.id.celane_codane);
        celAne_codane02 = (EditText) findViewById(R.id.celane_codane02);
        // The phone and cell fields stay enabled, but with no input type and no focus they never
        // raise a keyboard or take typing. Their values come from the anexo selection or from the
        // edit dialog that the buttons beside them open.
        telAne_codane.setEnabled(true);
        telAne_codane.setInputType(InputType.TYPE_NULL);
        telAne_codane.setFocusableInTouchMode(false);
        telAne_codane.setFocusable(false);
        telAne_codane02.setEnabled(true);
        telAne_codane02.setInputType(InputType.TYPE_NULL);
        telAne_codane02.setFocusableInTouchMode(false);
        telAne_codane02.setFocusable(false);
        celAne_codane.setEnabled(true);
        celAne_codane.setInputType(InputType.TYPE_NULL);
        celAne_codane.setFocusableInTouchMode(false);
        celAne_codane.setFocusable(false);
        celAne_codane02.setEnabled(true);
        celAne_codane02.setInputType(InputType.TYPE_NULL);
        celAne_codane02.setFocusableInTouchMode(false);
        celAne_codane02.setFocusable(false);
        // Currency, payment, mileage and mail fields; mailane holds the insured party's mail.
        monedaDocumento = (RadioGroup) findViewById(R.id.monedaDocumento);
        monedaExtranjera = (RadioButton) findViewById(R.id.monedaExtranjera);
        monedaNacional = (RadioButton) findViewById(R.id.monedaNacional);
        xconpag = (Spinner) findViewById(R.id.xconpag);
        numRea = (EditText) findViewById(R.id.numRea);
        mailane = (EditText) findViewById(R.id.mailane);


        // fecven and fecent have no input type, so only the date dialog opened from events()
        // changes their text.
        fecven = (EditText) findViewById(R.id.fecven);
        fecent = (EditText) findViewById(R.id.fecent);
        edt_descripcion = (EditText) findViewById(R.id.edt_descripcion);

        fecven.setInputType(InputType.TYPE_NULL);
        fecent.setInputType(InputType.TYPE_NULL);


        // The code and name fields of both anexos take no typing either; buscarAnexo fills them.
        codAne.setInputType(InputType.TYPE_NULL);
        nomAne.setInputType(InputType.TYPE_NULL);
        codAne02.setInputType(InputType.TYPE_NULL);
        nomAne02.setInputType(InputType.TYPE_NULL);



        fecven.setInputType(InputType.TYPE_NULL);
        fecent.setInputType(InputType.TYPE_NULL);

        // Both dates default to today as dd/MM/yyyy, the pattern frmDateSelect tries first when it
        // parses them.
        Calendar d = new GregorianCalendar();
        fecven.setText(new SimpleDateFormat("dd/MM/yyyy").format(d.getTime()));
        fecent.setText(new SimpleDateFormat("dd/MM/yyyy").format(d.getTime()));

        btn_search = (ImageButton) findViewById(R.id.btn_search);
        BsqcodAne = (Button) findViewById(R.id.BsqcodAne);
        BsqcodAne02 = (Button) findViewById(R.id.BsqcodAne02);

        // crearArticulo builds a vehicle from the classifier codes; it is hidden once a vehicle is
        // picked or created.
        crearArticulo = (Button) findViewById(R.id.crearArticulo);

        // Classifier code fields. They can be typed into, or filled by buscarClasificador and
        // setClasificadores.
        xsubart08 = (EditText) findViewById(R.id.xsubart08);
        xsubart01 = (EditText) findViewById(R.id.xsubart01);
        xsubart02 = (EditText) findViewById(R.id.xsubart02);
        xsubart04 = (EditText) findViewById(R.id.xsubart04);
        xsubart10 = (EditText) findViewById(R.id.xsubart10);
        xsubart06 = (EditText) findViewById(R.id.xsubart06);
        xsubart07 = (EditText) findViewById(R.id.xsubart07);

        nomsubart08 = (EditText) findViewById(R.id.nomsubart08);
        nomsubart01 = (EditText) findViewById(R.id.nomsubart01);
        nomsubart02 = (EditText) findViewById(R.id.nomsubart02);
        nomsubart04 = (EditText) findViewById(R.id.nomsubart04);
        nomsubart10 = (EditText) findViewById(R.id.nomsubart10);
        nomsubart06 = (EditText) findViewById(R.id.nomsubart06);
        nomsubart07 = (EditText) findViewById(R.id.nomsubart07);
        // The name fields are disabled and unfocusable, with black text so the disabled state
        // stays readable.
        nomsubart08.setEnabled(false);
        nomsubart08.setFocusable(false);
        nomsubart08.setTextColor(Color.BLACK);
        nomsubart01.setEnabled(false);
        nomsubart01.setFocusable(false);
        nomsubart01.setTextColor(Color.BLACK);
        nomsubart02.setEnabled(false);
        nomsubart02.setFocusable(false);
        nomsubart02.setTextColor(Color.BLACK);
        nomsubart04.setEnabled(false);
        nomsubart04.setFocusable(false);
        nomsubart04.setTextColor(Color.BLACK);
        nomsubart10.setEnabled(false);
        nomsubart10.setFocusable(false);
        nomsubart10.setTextColor(Color.BLACK);
        nomsubart06.setEnabled(false);
        nomsubart06.setFocusable(false);
        nomsubart06.setTextColor(Color.BLACK);
        nomsubart07.setEnabled(false);
        nomsubart07.setFocusable(false);
        nomsubart07.setTextColor(Color.BLACK);

        Bsqxsubart08 = (Button) findViewById(R.id.Bsqxsubart08);
        Bsqxsubart01 = (Button) findViewById(R.id.Bsqxsubart01);
        Bsqxsubart02 = (Button) findViewById(R.id.Bsqxsubart02);
        Bsqxsubart04 = (Button) findViewById(R.id.Bsqxsubart04);
        Bsqxsubart10 = (Button) findViewById(R.id.Bsqxsubart10);
        Bsqxsubart06 = (Button) findViewById(R.id.Bsqxsubart06);
        Bsqxsubart07 = (Button) findViewById(R.id.Bsqxsubart07);

        btnGenDoc = (Button) findViewById(R.id.btnGenDoc);
        btnCancelar = (Button) findViewById(R.id.btnCancelar);

        // Buttons beside the phone, cell and mail fields. Each opens the edit dialog for the anexo
        // whose code is shown.
        Button bt_telane_codane = (Button) findViewById(R.id.bt_telane_codane);
        Button bt_celane_codane = (Button) findViewById(R.id.bt_celane_codane);
        Button bt_telane_codane02 = (Button) findViewById(R.id.bt_telane_codane02);
        Button bt_celane_codane02 = (Button) findViewById(R.id.bt_celane_codane02);
        Button bt_mail_codane02 = (Button) findViewById(R.id.bt_mail_codane02);

        // With a blank client code nothing happens. For the client no mail field is passed, so
        // only phone and cell are written back when the edit dialog closes; both client buttons do
        // the same.
        bt_telane_codane.setOnClickListener(view -> {
            if (BOUtil.null2blank(codAne).length() > 0) {
                new FetchEditAnexoRest(ServicioActivityDir.this, codAne.getText().toString(), telAne_codane, celAne_codane,null).execute();
            }
        });
        bt_celane_codane.setOnClickListener(view -> {
            if (BOUtil.null2blank(codAne).length() > 0) {
                new FetchEditAnexoRest(ServicioActivityDir.this, codAne.getText().toString(), telAne_codane, celAne_codane,null).execute();
            }
        });
        // For the insured party the mail field is passed too, so the edit dialog's MAILANE value
        // is written back as well. All three insured buttons behave the same way.
        bt_telane_codane02.setOnClickListener(view -> {
            if (BOUtil.null2blank(codAne02).length() > 0) {
                new FetchEditAnexoRest(ServicioActivityDir.this, codAne02.getText().toString(), telAne_codane02, celAne_codane02,mailane).execute();
            }
        });
        bt_celane_codane02.setOnClickListener(view -> {
            if (BOUtil.null2blank(codAne02).length() > 0) {
                new FetchEditAnexoRest(ServicioActivityDir.this, codAne02.getText().toString(), telAne_codane02, celAne_codane02,mailane).execute();
            }
        });
        bt_mail_codane02.setOnClickListener(view -> {
            if (BOUtil.null2blank(codAne02).length() > 0) {
                new FetchEditAnexoRest(ServicioActivityDir.this, codAne02.getText().toString(), telAne_codane02, celAne_codane02,mailane).execute();
            }
        });
        // events() wires the fixed listeners, defaultConPag puts the placeholder into the payment
        // spinner, and setButtons runs against the still empty LstButtons.
        events();
        defaultConPag();
        setButtons();

        // Containers around the two sliding panels. They are hidden together with the panel and
        // shown again before it slides in.
        LinearLayout container_botonesServicios = (LinearLayout) findViewById(R.id.container_botonesServicios);
        LinearLayout container_botonesReceta = (LinearLayout) findViewById(R.id.container_botonesReceta);
        btnMostrarServicios = (Button) findViewById(R.id.btnMostrarServicios);
        btnMostrarReceta = (Button) findViewById(R.id.btnMostrarReceta);


        // When isUpServicios is true the panel slides in from the left by its own width and is
        // shown; when false it slides out to the right and both panel and container are hidden.
        // The flag flips after each click, so clicks alternate.
        btnMostrarServicios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUpServicios) {
                    container_botonesServicios.setVisibility(View.VISIBLE);
                    TranslateAnimation animate = new TranslateAnimation(
                            -layout_botones_servicios.getWidth(),
                            0.0f,
                            0.0f,
                            0.0f); // toYDelta

                    // 500 ms slide. setFillAfter keeps the end position once the animation
                    // finishes.
                    animate.setDuration(500);// duration 500ms
                    animate.setFillAfter(true);
                    layout_botones_servicios.startAnimation(animate);
                    layout_botones_servicios.setVisibility(View.VISIBLE);
                } else {
                    TranslateAnimation animate = new TranslateAnimation(
                            0,
                            layout_botones_servicios.getWidth(),
                            0.0f,
                            0.0f); // toYDelta

                    animate.setDuration(500);// duration 500ms
                    animate.setFillAfter(true);
                    layout_botones_servicios.startAnimation(animate);
                    layout_botones_servicios.setVisibility(View.GONE);
                    container_botonesServicios.setVisibility(View.GONE);

                }
                // change flag value
                isUpServicios = !isUpServicios;
            }
        });

        // Same slide toggle for the parts panel, driven by isUpRepuestos.
        btnMostrarReceta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isUpRepuestos) {
                    container_botonesReceta.setVisibility(View.VISIBLE);
                    TranslateAnimation animate = new TranslateAnimation(
                            -layout_botones_receta.getWidth(),
                            0.0f,
                            0.0f,
                            0.0f); // toYDelta

                    animate.setDuration(500);// duration 500ms
                    animate.setFillAfter(true);
                    layout_botones_receta.startAnimation(animate);
                    layout_botones_receta.setVisibility(View.VISIBLE);
                } else {
                    TranslateAnimation animate = new TranslateAnimation(
                            0,
                            layout_botones_receta.getWidth(),
                            0.0f,
                            0.0f); // toYDelta

                    animate.setDuration(500);// duration 500ms
                    animate.setFillAfter(true);
                    layout_botones_receta.startAnimation(animate);
                    layout_botones_receta.setVisibility(View.GONE);
                    container_botonesReceta.setVisibility(View.GONE);


                }
                // change flag value
                isUpRepuestos = !isUpRepuestos;
            }
        });

    }


    /**
     * Creates one button per active entry of LstButtons in layout_botones, each with a 32x32
     * report icon, and wires each to BtnClickEvent with its entry's position.
     */
    private void setButtons(){

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layout.setPadding(0,60,0,40);
        int cont=0;
        // cont counts only created buttons; each button hands BtnClickEvent its entry's own
        // position in LstButtons, so inactive entries skipped before it do not shift it.
        for(Maetabdet det:LstButtons){
            // Inactive options get no button
            if(det.getActivo().equals("0")){
                continue;
            }
            // The label comes from DesAux1, while the option code that the click sends comes from
            // DesAux.
            Button button = new Button(this);
            button.setId(cont);
            button.setText(det.getDesAux1());
            button.setTextColor(Color.WHITE);
            button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            // The icon is scaled to a 32x32 pixel bitmap and set at the start of the button.
            Drawable dr = button.getContext().getResources().getDrawable(R.drawable.btn_report);
            // Cast drawable object to bitmap
            Bitmap bitmap = ((BitmapDrawable)dr).getBitmap();
            // Resize the drawable
            // Create a new width and height
            int width = 32;
            int height = 32;
            // Resize the bitmap to new width and height
            Bitmap bitmapResize = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // Now change the button's drawable
            dr = new BitmapDrawable(getResources(), bitmapResize);
            dr.setBounds(50,50,50,50);
            button.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);

            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, getResources().getDisplayMetrics());
            int dps10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 70, getResources().getDisplayMetrics());

            button.setPadding(20,0,20,0);

            final int finalCont = LstButtons.indexOf(det);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BtnClickEvent(finalCont);
                }
            });

            // Buttons are appended and never cleared, so each call adds a full set; the call made
            // from buildForm adds none because the list is still empty then.
            layout_botones.addView(button);

            cont = cont + 1;
        }
    }

    /**
     * Creates one button per entry of LstButtonsReceta in the parts panel, with a 12 sp label, a
     * car-service icon and 10 px margins, each wired to BtnClickEventReceta.
     */
    private void setButtonsReceta(){

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));


        // One params object is shared by every button of this panel.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // Set the children margin
        params.setMargins(10,10,10,10);


        layout.setPadding(10,60,10,40);

        int cont=0;
        // Unlike setButtons, no entry is skipped here, so cont equals the entry's index in
        // LstButtonsReceta, which BtnClickEventReceta reads back.
        for(Maetabdet det:LstButtonsReceta){
            Button button = new Button(this);
            button.setId(cont);
            button.setText(det.getDesAux1());
            button.setTextColor(Color.WHITE);
            button.setTextSize(12);
            button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, getResources().getDisplayMetrics());
            int dps10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 70, getResources().getDisplayMetrics());

            button.setPadding(20,0,20,0);

            Drawable dr = button.getContext().getResources().getDrawable(R.drawable.btn_car_service);
            // Cast drawable object to bitmap
            Bitmap bitmap = ((BitmapDrawable)dr).getBitmap();
            // Resize the drawable
            // Create a new width and height
            int width = 32;
            int height = 32;
            // Resize the bitmap to new width and height
            Bitmap bitmapResize = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // Now change the button's drawable
            dr = new BitmapDrawable(getResources(), bitmapResize);
            dr.setBounds(50,50,50,50);
            button.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);

            button.setLayoutParams(params);

            // Captured per button so each click passes its own index.
            final int finalCont = cont;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BtnClickEventReceta(finalCont);
                }
            });

            layout_botones_receta.addView(button);

            cont = cont + 1;


        }

    }

    /**
     * Adds the three fixed buttons once the configuration has loaded: FOTOS opens the photo
     * dialog, INVENTARIO starts the inventory screen with sCfgMaetab, and INGRESO opens the intake
     * type list.
     */
    private void setButtonsAdicional(){

        Button button = new Button(this);
        button.setId(0);
        button.setText("FOTOS");
        button.setTextColor(Color.WHITE);
        button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        Drawable dr = button.getContext().getResources().getDrawable(R.drawable.btn_camera);
        // Cast drawable object to bitmap
        Bitmap bitmap = ((BitmapDrawable)dr).getBitmap();
        // Resize the drawable
        // Create a new width and height
        int width = 32;
        int height = 32;
        // Resize the bitmap to new width and height
        Bitmap bitmapResize = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // Now change the button's drawable
        dr = new BitmapDrawable(getResources(), bitmapResize);
        dr.setBounds(50,50,50,50);
        button.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);

        button.setPadding(20,0,20,0);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgregarFotos();
            }
        });
        lbotonesAdicional.addView(button);

        Button button2 = new Button(this);
        button2.setText("INVENTARIO");
        button2.setTextColor(Color.WHITE);
        button2.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        dr = button2.getContext().getResources().getDrawable(R.drawable.btn_inventory);
        // Cast drawable object to bitmap
        bitmap = ((BitmapDrawable)dr).getBitmap();
        // Resize the bitmap to new width and height
        bitmapResize = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // Now change the button's drawable
        dr = new BitmapDrawable(getResources(), bitmapResize);
        dr.setBounds(50,50,50,50);
        button2.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);

        button2.setPadding(20,0,20,0);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent iTinv = new Intent(ServicioActivityDir.this, TomaInventarioActivity.class);
                // sCfgMaetab is null here when defaultConfig found no service entry.
                iTinv.putExtra("CFG_MAETAB", sCfgMaetab);
                startActivity(iTinv);

            }
        });
        lbotonesAdicional.addView(button2);

        Button btnIngreso = new Button(this);
        btnIngreso.setText("INGRESO");
        btnIngreso.setTextColor(Color.WHITE);
        btnIngreso.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        btnIngreso.setPadding(20,0,20,0);
        Drawable dri = btnIngreso.getContext().getResources().getDrawable(R.drawable.btn_accept);
        bitmap = ((BitmapDrawable)dri).getBitmap();
        bitmapResize = Bitmap.createScaledBitmap(bitmap, width, height, true);
        dri = new BitmapDrawable(getResources(), bitmapResize);
        dri.setBounds(50,50,50,50);
        btnIngreso.setCompoundDrawablesWithIntrinsicBounds(dri, null, null, null);

        // The intake choice ends up in sNv01, which the send check requires.
        btnIngreso.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                mostrarNV01();
            }
        });

        lbotonesAdicional.addView(btnIngreso);

    }

    /**
     * Creates one button per entry of LstButtonsServicios in the services panel, each opening
     * BtnClickEventServicios with its list index.
     */
    private void setButtonsServicios(){

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        // Set the children margin
        params.setMargins(10,10,10,10);
        layout.setPadding(0,60,0,40);

        int cont=0;
        // No entry is skipped, so cont is the entry's list index.
        for(Maetabdet det:LstButtonsServicios){
            Button button = new Button(this);
            button.setId(cont);
            button.setText(det.getDesAux1());
            button.setTextColor(Color.WHITE);
            button.setTextSize(12);
            button.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

            Drawable dr = button.getContext().getResources().getDrawable(R.drawable.btn_car_product);
            // Cast drawable object to bitmap
            Bitmap bitmap = ((BitmapDrawable)dr).getBitmap();
            // Resize the drawable
            // Create a new width and height
            int width = 32;
            int height = 32;
            // Resize the bitmap to new width and height
            Bitmap bitmapResize = Bitmap.createScaledBitmap(bitmap, width, height, true);
            // Now change the button's drawable
            dr = new BitmapDrawable(getResources(), bitmapResize);
            dr.setBounds(50,50,50,50);
            button.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);

            button.setLayoutParams(params);

            int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, getResources().getDisplayMetrics());
            int dps10 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 70, getResources().getDisplayMetrics());

            button.setPadding(20,0,20,0);

            final int finalCont = cont;
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BtnClickEventServicios(finalCont);
                }
            });
            layout_botones_servicios.addView(button);
            cont = cont + 1;
    }

    }

    /**
     * id is the position in LstButtons of the entry whose button setButtons made. Extras COD_OPC
     * and OPCION_PARAM1 both carry getDesAux().
     */
    private void BtnClickEvent(int id){
        // id is a position that setButtons captured; the list is only replaced by
        // FetchClasificadores, before setButtons runs with it.
        Maetabdet det = LstButtons.get(id);

        Intent iTabDocVis = new Intent(ServicioActivityDir.this, TabDocVisActivity.class);
        // The session's option code is switched to the entry's DesAux before the next screen
        // opens.
        Sesion.getInstance(ServicioActivityDir.this).setCodOpc(det.getDesAux());
        iTabDocVis.putExtra("COD_OPC", det.getDesAux());
        iTabDocVis.putExtra("OPCION_PARAM1", det.getDesAux());
        iTabDocVis.putExtra("OPCION_PARAM2", "");
        // The next screen receives an empty second parameter and the entry's Param2 as its third.
        iTabDocVis.putExtra("OPCION_PARAM3", det.getParam2());

        // Param1 has the form "filter|[Sdg-...] placeholder"
        if(BOUtil.null2blank(det.getParam1()).length()>0) {
            // For example a Param1 of "FiltroB1|[Sdg-NomAne]" splits into "FiltroB1" and the
            // placeholder, and FILTRO_AUX becomes "FiltroB1=" plus the client name. With any other
            // number of parts, or no known placeholder, no filter is sent and the screen still
            // opens.
            String[] parm1 = det.getParam1().split("\\|");
            if (parm1.length == 2) {
                if (parm1[1].contains("[Sdg-NomAne]")) {
                    // Each placeholder first checks that the needed selection exists; a blank one
                    // shows a warning and returns without opening the screen.
                    if (BOUtil.null2blank(nomAne.getText().toString()).length() == 0) {
                        BOUtil.alertView(this, "Advertencia", "Seleccionar cliente.");
                        return;
                    }
                    iTabDocVis.putExtra("FILTRO_AUX", parm1[0] + "=" + BOUtil.null2blank(nomAne.getText().toString()));
                } else if (parm1[1].contains("[Sdg-NomAne2]")) {
                    if (BOUtil.null2blank(nomAne02.getText().toString()).length() == 0) {
                        BOUtil.alertView(this, "Advertencia", "Seleccionar asegurado.");
                        return;
                    }
                    iTabDocVis.putExtra("FILTRO_AUX", parm1[0] + "=" + BOUtil.null2blank(nomAne02.getText().toString()));
                } else if (parm1[1].contains("[Sdg-CodAne]")) {
                    // The [Sdg-CodAne] branch checks the client name but sends the client code;
                    // the [Sdg-CodAne02] branch pairs the insured name and code the same way.
                    if (BOUtil.null2blank(nomAne.getText().toString()).length() == 0) {
                        BOUtil.alertView(this, "Advertencia", "Seleccionar cliente.");
                        return;
                    }
                    iTabDocVis.putExtra("FILTRO_AUX", parm1[0] + "=" + BOUtil.null2blank(codAne.getText().toString()));
                } else if (parm1[1].contains("[Sdg-CodAne02]")) {
                    if (BOUtil.null2blank(nomAne02.getText().toString()).length() == 0) {
                        BOUtil.alertView(this, "Advertencia", "Seleccionar asegurado.");
                        return;
                    }
                    iTabDocVis.putExtra("FILTRO_AUX", parm1[0] + "=" + BOUtil.null2blank(codAne02.getText().toString()));
                } else if (parm1[1].contains("[Sdg-xSubart10]")) {
                    // For the vehicle placeholder the plate code is checked, but the filter sends
                    // the plate name, then "&FiltroB0=" and the chassis name. For example key "K",
                    // names "ABC-123" and "CH9" give "K=ABC-123&FiltroB0=CH9".
                    if (BOUtil.null2blank(xsubart10.getText().toString()).length() == 0) {
                        BOUtil.alertView(this, "Advertencia", "Seleccionar Vehiculo.");
                        return;
                    }
                    String sFiltro = parm1[0] + "=" + BOUtil.null2blank(nomsubart10.getText().toString());
                    sFiltro = sFiltro + "&FiltroB0=" + BOUtil.null2blank(nomsubart06.getText().toString());
                    iTabDocVis.putExtra("FILTRO_AUX", sFiltro);
                }
            }
        }

        // DESOPC joins the option code and its label with " - ".
        iTabDocVis.putExtra("DESOPC", det.getDesAux() + " - " + det.getDesAux1());

        startActivity(iTabDocVis);
    }

    /**
     * Opens the service list for the pressed button once a vehicle is on the document; the chosen
     * service is added as a top-level line.
     */
    private void BtnClickEventServicios(int id){
        if(servicio==null){
            BOUtil.alertView(ServicioActivityDir.this, "Advertencia", "Seleccionar Vehiculo.");
            return;
        }

        // id is the index captured by setButtonsServicios.
        Maetabdet det = LstButtonsServicios.get(id);

        mostrarServicios(det);


    }

    /**
     * Opens the parts list for the pressed button. A vehicle must be on the document and exactly
     * one table row must be checked, because the chosen part is attached under that row.
     */
    private void BtnClickEventReceta(int id){
        if(servicio==null){
            BOUtil.alertView(ServicioActivityDir.this, "Advertencia", "Seleccionar Vehiculo.");
            return;
        }
        // No checked row and more than one checked row each stop here with their own warning.
        if(itemSel.size() ==0){
            BOUtil.alertView(ServicioActivityDir.this, "Advertencia", "No ha seleccionado ningún item.");
            return;
        }else if(itemSel.size() >1){
            BOUtil.alertView(ServicioActivityDir.this, "Advertencia", "Ha seleccionado mas de 01 item.");
            return;
        }

        Maetabdet det = LstButtonsReceta.get(id);
        mostrarReceta(det);
    }

    /**
     * Shows a full-screen list of articles for a part button. A tapped article is attached under
     * the single checked row: that row's NumIte is read from itemSel and passed to
     * showFrmAddCantot, so addMovet links the new line to it.
     */
    public void mostrarReceta(final Maetabdet cfg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ServicioActivityDir.this).setTitle(null);
        FrameLayout frameView = new FrameLayout(ServicioActivityDir.this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        // The dialog goes into alertDialog, replacing whichever dialog it held before.
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_mostrar_receta, frameView);
        EditText descripcion = (EditText) dialoglayout.findViewById(R.id.descripcion);

        // Filters the adapter field on each keystroke; that adapter is the one FetchRecetaRest set
        // last.
        descripcion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Points the shared list at this dialog, so FetchRecetaRest fills it.
        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);

        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alertDialog.cancel();

                // Index of the selected item (only one is allowed)
                int REG=-1;
                // BtnClickEventReceta already checked that there is exactly one key, so the loop
                // leaves REG at that row's NumIte. For example a checked row with NumIte 3 gives
                // REG 3, and the new part gets NumIte1 3.
                for(String sel:itemSel.keySet()) {
                    REG = Integer.parseInt(sel);
                }

                alertDialog.cancel();

                // Read through the adapter, so a filtered list still returns the article that was
                // tapped.
                Articulos art = (Articulos) adapter.getItem(position);
                showFrmAddCantot(art, REG);
            }
        });

        // Full screen width and 98% of the height; the size is set after show().
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);

        // Started after show(), so its progress dialog appears above the list.
        new FetchRecetaRest(ServicioActivityDir.this,cfg).execute();
    }

    /**
     * Same dialog and fetch as mostrarReceta, driven by the service button's configuration, but
     * the chosen article is added as a top-level line with no parent.
     */
    public void mostrarServicios(final Maetabdet cfg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(ServicioActivityDir.this).setTitle(null);
        FrameLayout frameView = new FrameLayout(ServicioActivityDir.this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });


        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_mostrar_receta, frameView);
        EditText descripcion = (EditText) dialoglayout.findViewById(R.id.descripcion);

        descripcion.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);

        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                alertDialog.cancel();
                Articulos art = (Articulos) adapter.getItem(position);
                // -1 tells addMovet the line has no parent.
                showFrmAddCantot(art, -1);
            }
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);

        new FetchRecetaRest(ServicioActivityDir.this,cfg).execute();
    }

    /**
     * Wires the fixed listeners of the form: classifier searches, anexo searches, vehicle search,
     * the two date pickers, vehicle creation, send and cancel.
     */
    private void events() {
        // Each call passes the label shown in the list title, the classifier code sent to the
        // service, and the code and name fields to fill.
        Bsqxsubart08.setOnClickListener(view -> buscarClasificador("COLOR" , "XSUBART08" , xsubart08 , nomsubart08 ));
        Bsqxsubart01.setOnClickListener(view -> buscarClasificador("MARCA" , "XSUBART01" , xsubart01 , nomsubart01 ));
        Bsqxsubart02.setOnClickListener(view -> buscarClasificador("MODELO" , "XSUBART02" , xsubart02 , nomsubart02 ));
        Bsqxsubart04.setOnClickListener(view -> buscarClasificador("AÑO" , "XSUBART04" , xsubart04 , nomsubart04 ));
        Bsqxsubart10.setOnClickListener(view -> buscarClasificador("PLACA" , "XSUBART10" , xsubart10 , nomsubart10 ));
        Bsqxsubart06.setOnClickListener(view -> buscarClasificador("CHASIS" , "XSUBART06" , xsubart06 , nomsubart06 ));
        Bsqxsubart07.setOnClickListener(view -> buscarClasificador("N\u00b0 MOTOR" , "XSUBART07" , xsubart07 , nomsubart07 ));

        // A tap, gaining focus, or the search button all open the same client search. Passing true
        // makes a client choice also load payment conditions and, when configured, copy the client
        // into the insured fields.
        nomAne.setOnClickListener(view -> buscarAnexo(codAne, nomAne, true, "CODANE") );
        nomAne.setOnFocusChangeListener((view, b) -> {
            if(b){
                buscarAnexo(codAne, nomAne, true, "CODANE") ;
            }
        });
        BsqcodAne.setOnClickListener(view -> buscarAnexo(codAne, nomAne, true, "CODANE") );

        // false makes an insured choice fill only the insured fields and the mail.
        nomAne02.setOnClickListener(view -> buscarAnexo(codAne02, nomAne02, false, "CODANE02") );
        nomAne02.setOnFocusChangeListener((view, b) -> {
            if(b){
                buscarAnexo(codAne02, nomAne02, false, "CODANE02") ;
            }
        });
        BsqcodAne02.setOnClickListener(view -> buscarAnexo(codAne02, nomAne02, false, "CODANE02") );

        btn_search.setOnClickListener(view -> {
            buscarVechiculos();
        });

        fecven.setOnClickListener(v -> {
            // Stores the elapsed time in BOUtil.mLastBsq each time a date picker is opened.
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
            // true makes the picker write its result into fecven.
            frmDateSelect(BOUtil.null2blank(fecven.getText().toString()), true);

        });
        fecven.setOnFocusChangeListener((view, b) -> {
            if(b){
                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                frmDateSelect(BOUtil.null2blank(fecven.getText().toString()), true);
            }
        });



        fecent.setOnClickListener(v -> {
            BOUtil.mLastBsq = SystemClock.elapsedRealtime();
            // The delivery picker also starts from fecven's text, and false makes it write its
            // result into fecent.
            frmDateSelect(BOUtil.null2blank(fecven.getText().toString()), false);
        });
        fecent.setOnFocusChangeListener((view, b) -> {
            if(b){
                BOUtil.mLastBsq = SystemClock.elapsedRealtime();
                frmDateSelect(BOUtil.null2blank(fecven.getText().toString()), false);
            }
        });

        // A JSONException while building the request is only logged.
        crearArticulo.setOnClickListener(view -> {
            try {
                crearVehiculo();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });

        // Checks run in order: vehicle, client, insured party, mileage, intake type. The first one
        // that fails shows its warning and nothing is sent.
        btnGenDoc.setOnClickListener(view -> {
            try {
                if(null == servicio){
                    BOUtil.alertView(this, "Advertencia", "No ha seleccionado vehiculo." );
                    return;
                }
                if(BOUtil.null2blank(codAne.getText().toString()).length() == 0) {
                    BOUtil.alertView(this, "Advertencia", "No ha seleccionado cliente." );
                    return;
                }
                if(BOUtil.null2blank(codAne02.getText().toString()).length() == 0) {
                    BOUtil.alertView(this, "Advertencia", "No ha seleccionado asegurado." );
                    return;
                }
                if(BOUtil.null2blank(numRea.getText().toString()).length() == 0) {
                    BOUtil.alertView(this, "Advertencia", "No ha ingresado KM." );
                    return;
                }
                if(BOUtil.null2blank(sNv01).length() == 0) {
                    BOUtil.alertView(this, "Advertencia", "No ha especificado el tipo de INGRESO." );
                    return;
                }
                generarDocumento();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        });

        // finish() is overridden further down to delete the photo and PDF files.
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Opens the vehicle search dialog. Searching by plate, chassis or motor fills the list through
     * FetchVehiculoRest; tapping a vehicle puts it on the document, replacing the current vehicle
     * line if there is one.
     */
    public void buscarVechiculos(){
        // Focus is cleared from the editable fields before the dialog opens.
        numRea.clearFocus();
        mailane.clearFocus();
        fecven.clearFocus();
        fecent.clearFocus();

        AlertDialog.Builder builder = new AlertDialog.Builder(  this).setTitle("Buscar Vehiculo");
        FrameLayout frameView = new FrameLayout( this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        } );
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.layout_search_vehiculo, frameView);

        // This local button shadows the field of the same name and belongs to the dialog.
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);

        final EditText placa_xsubart10 = dialoglayout.findViewById(R.id.xsubart10);
        final EditText chasis_xsubart06 = dialoglayout.findViewById(R.id.xsubart06);
        final EditText motor_xsubart07 = dialoglayout.findViewById(R.id.xsubart07);

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At least one of the three values is needed. Blank ones stay null, so
                // FetchVehiculoRest leaves them out of the query; for example only a plate gives a
                // plate-only filter.
                if(BOUtil.null2blank(placa_xsubart10.getText().toString()).length() + BOUtil.null2blank(chasis_xsubart06.getText().toString()).length() +  BOUtil.null2blank(motor_xsubart07.getText().toString()).length() == 0){
                    Toast.makeText( getApplication(), "Ingresar Placa / Chasis / Motor.", Toast.LENGTH_SHORT).show();
                    return;
                }
                String placa = null;
                String chasis = null ;
                String motor = null;

                if(BOUtil.null2blank(placa_xsubart10.getText().toString()).length() > 0){
                    placa = BOUtil.null2blank(placa_xsubart10.getText().toString());
                }
                if(BOUtil.null2blank(chasis_xsubart06.getText().toString()).length() > 0){
                    chasis = BOUtil.null2blank(chasis_xsubart06.getText().toString());
                }
                if(BOUtil.null2blank(motor_xsubart07.getText().toString()).length() > 0){
                    motor = BOUtil.null2blank(motor_xsubart07.getText().toString());
                }

                new ServicioActivityDir.FetchVehiculoRest(ServicioActivityDir.this, placa, chasis, motor).execute();

            }
        });

        // The list is shared through listAnexo, which FetchVehiculoRest fills.
        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes lstArticulos directly, which holds because the adapter was
                // built from that same list.
                Articulos tmp = lstArticulos.get(position);
                // Finds the line holding the current vehicle, so the new one replaces it and keeps
                // its NumIte; with none found the vehicle is appended.
                int indexServicio = -1;
                for (int i = 0; i<data_movdet.size(); i++){
                    MovDet obj =  data_movdet.get(i);
                    if(obj.getCodArt().equals(servicio.getCodArt())){
                        indexServicio = i;
                        break;
                    }
                }

                // servicio changes before addMovet, so the redraw hides the actions of the new
                // vehicle's row.
                servicio = tmp;
                if(indexServicio > -1){
                    addMovet(servicio, -1, indexServicio, null, null);
                }else {
                    addMovet(servicio, -1, -1, null, null);
                }

                // Copies the vehicle's seven classifier codes and names into the form.
                setClasificadores(servicio);
                // The vehicle already exists, so creating one and searching its classifiers are
                // hidden.
                crearArticulo.setVisibility(View.GONE);

                Bsqxsubart08.setVisibility(View.GONE);
                Bsqxsubart01.setVisibility(View.GONE);
                Bsqxsubart02.setVisibility(View.GONE);
                Bsqxsubart04.setVisibility(View.GONE);
                Bsqxsubart10.setVisibility(View.GONE);
                Bsqxsubart06.setVisibility(View.GONE);
                Bsqxsubart07.setVisibility(View.GONE);


                alertDialog.cancel();
                // Focus moves to the colour code field and the page then scrolls to the lines
                // table.
                xsubart08.requestFocus();
                xsubart08.setFocusableInTouchMode(true);
                moveToElement(tableLayout);
                Toast.makeText(ServicioActivityDir.this, "Se agregó el Vehiculo.", Toast.LENGTH_LONG).show();
            }
        });
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int)(getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * Opens an anexo search for one of the two parties. codigo and nombre receive the chosen
     * anexo; campo is CODANE or CODANE02 and picks the matching anexo type filter; bCargarxConPag
     * true selects the client path.
     */
    public void buscarAnexo(final EditText codigo, final EditText nombre, final boolean bCargarxConPag, final String campo){

        AlertDialog.Builder builder = new AlertDialog.Builder(  this).setTitle(null);
        FrameLayout frameView = new FrameLayout(  this);
        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        } );
        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        // Search, add and title views come from layout_search_anexo, the same layout
        // buscarClasificador uses.
        View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);
        TextView view_razon = (TextView) dialoglayout.findViewById(R.id.view_razon);
        view_razon.setText("Buscar : ");
        ImageButton btn_search = (ImageButton) dialoglayout.findViewById(R.id.btn_search);
        // Kept in a field so FetchAnexoRest can write the result count into it.
        titulo = (TextView) dialoglayout.findViewById(R.id.titulo);
        ImageButton btn_add = (ImageButton) dialoglayout.findViewById(R.id.btn_add);
        btn_add.setVisibility(View.VISIBLE);

        // This local shadows the nomAne field; it is the dialog's search box, not the client name.
        final EditText nomAne = (EditText)dialoglayout.findViewById(R.id.nomAne);
        listAnexo = (ListView) dialoglayout.findViewById(R.id.listAnexo);
        // Taps on the row itself do nothing; selection goes through the adapter events that
        // FetchAnexoRest sets.
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text needs at least three characters as typed, spaces included, and the
                // trimmed text is what gets searched. For example "ab" only shows the
                // minimum-length toast.
                if(BOUtil.null2blank(nomAne.getText().toString()).length() > 0){
                    if(BOUtil.null2blank(nomAne.getText().toString()).length() >= 3){

                        new ServicioActivityDir.FetchAnexoRest(ServicioActivityDir.this, nomAne.getText().toString().trim(), campo , codigo , nombre, bCargarxConPag).execute();

                    }else{
                        Toast.makeText( getApplication(), "Ingresar minimo 3 carácteres.", Toast.LENGTH_SHORT).show();
                    }
                }else{
                    Toast.makeText( getApplication(), "Ingresar nombre a buscar.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btn_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The default anexo type for a new anexo is CLI. Any WS_CamposLog pair whose
                // upper-cased field equals campo and has a value overrides it, the last one
                // winning, and only the part before the first comma is kept; for example "CLI,PRO"
                // gives CLI.
                String filtrarDoc = "CLI";
                for(int i=0; i<docs.size(); i++){
                    CfgDoc00 doc = docs.get(i);
                    if(doc.getCodDoc().toUpperCase().equals(campo)){
                        if(BOUtil.null2blank(doc.getxTipDoc()).length() > 0)
                            filtrarDoc = doc.getxTipDoc();
                    }
                }
                String[] parts = filtrarDoc.split(",");
                if(parts.length > 0){
                    filtrarDoc = parts[0];
                }

                // Opens the anexo screen with the document code, the anexo type and the field
                // name; nothing from it is written back here.
                Intent iAnexo = new Intent(ServicioActivityDir.this, AnexoActivity.class);
                iAnexo.putExtra("OPCION_PARAM1", param2);
                iAnexo.putExtra("OPCION_PARAM2", filtrarDoc);
                iAnexo.putExtra("OPCION_PARAM3", "");
                iAnexo.putExtra("CAMPO", campo);
                startActivity(iAnexo);
            }
        });
        int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        int xheight = (int)(getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);
    }

    /**
     * Maps one vehicle row of a tabdoc reply to an article. Keys are read in turn; a missing key
     * stops the mapping with a logged JSONException, and the article is returned with only the
     * fields set before that key. Imp01 must hold a number.
     */
    private Articulos json2Articulo(JSONObject c){
        Articulos art = new Articulos();
        try {

            art.setCodArt(  BOUtil.null2blank(c.get("CodArt").toString()) );
            art.setDesArt(  BOUtil.null2blank(c.get("DesArt").toString()) );
            art.setCodSubAlm(  BOUtil.null2blank(c.get("CodSubAlm").toString()) );
            art.setImp01( new Double(BOUtil.null2blank(c.get("Imp01").toString())));

            // Each classifier takes its code from the plain key and its name from the key with the
            // _D suffix, such as Placa and Placa_D.
            art.setxSubArt10( BOUtil.null2blank(c.get("Placa").toString()) );
            art.setsNomSubArt10( BOUtil.null2blank(c.get("Placa_D").toString()) );
            art.setxSubArt06( BOUtil.null2blank(c.get("Chasis").toString()) );
            art.setsNomSubArt06( BOUtil.null2blank(c.get("Chasis_D").toString()) );
            art.setxSubArt07( BOUtil.null2blank(c.get("Motor").toString()) );
            art.setsNomSubArt07( BOUtil.null2blank(c.get("Motor_D").toString()) );
            art.setxSubArt08( BOUtil.null2blank(c.get("Color").toString()) );
            art.setsNomSubArt08( BOUtil.null2blank(c.get("Color_D").toString()) );
            art.setxSubArt02( BOUtil.null2blank(c.get("Modelo").toString()) );
            art.setsNomSubArt02( BOUtil.null2blank(c.get("Modelo_D").toString()) );
            art.setxSubArt04( BOUtil.null2blank(c.get("Año").toString()) );
            art.setsNomSubArt04( BOUtil.null2blank(c.get("Año_D").toString()) );
            art.setxSubArt01( BOUtil.null2blank(c.get("Marca").toString()) );
            art.setsNomSubArt01( BOUtil.null2blank(c.get("Marca_D").toString()) );

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return art;
    }

    /**
     * Copies code and name of all seven vehicle classifiers into the form fields.
     */
    private void setClasificadores(Articulos art){
        xsubart08.setText(art.getxSubArt08());
        nomsubart08.setText(art.getsNomSubArt08());

        xsubart01.setText(art.getxSubArt01());
        nomsubart01.setText(art.getsNomSubArt01());

        xsubart02.setText(art.getxSubArt02());
        nomsubart02.setText(art.getsNomSubArt02());

        xsubart04.setText(art.getxSubArt04());
        nomsubart04.setText(art.getsNomSubArt04());

        xsubart10.setText(art.getxSubArt10());
        nomsubart10.setText(art.getsNomSubArt10());

        xsubart06.setText(art.getxSubArt06());
        nomsubart06.setText(art.getsNomSubArt06());

        xsubart07.setText(art.getxSubArt07());
        nomsubart07.setText(art.getsNomSubArt07());

    }

    /**
     * Loads, in the background, the payment conditions allowed for the given anexo code;
     * FetchConPag then refills the spinner.
     */
    public void filter_con_pag(String sCodAne){
        new ServicioActivityDir.FetchConPag(this, sCodAne).execute();
    }

    private void populate_xSubArt(){

    }

    /**
     * Reloads the payment spinner from the local table. filtros is the extra condition text
     * FetchConPag builds, or empty for every entry.
     */
    private void populate_con_pag(String filtros) {

        array_con_pag =  MaetabdetDAO.getInstance(this).getConPagV2(filtros);
        // A filtered result of exactly one entry is replaced by the full list.
        if(array_con_pag.size() == 1){
            array_con_pag =  MaetabdetDAO.getInstance(this).getConPagV2("");
        }
        ArrayAdapter<Maetabdet> adapter1 = new ArrayAdapter<Maetabdet>(this, android.R.layout.simple_spinner_item, array_con_pag);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        xconpag.setAdapter(adapter1);
        // With exactly two entries the second is preselected.
        if(array_con_pag.size() == 2){
            xconpag.setSelection(1);
        }

    }

    /**
     * Puts a single placeholder entry into the payment spinner until a client is chosen. Its
     * CodIte is unset, so a send before then sends an empty xConPag.
     */
    private void defaultConPag() {
        array_con_pag =  new ArrayList<Maetabdet>();
        Maetabdet m = new Maetabdet();
        m.setDesIte("--SELECCIONAR CLIENTE--");
        array_con_pag.add(m);
        ArrayAdapter<Maetabdet> adapter1 = new ArrayAdapter<Maetabdet>(this, android.R.layout.simple_spinner_item, array_con_pag);
        adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        xconpag.setAdapter(adapter1);
    }

    /**
     * Builds a new vehicle article from the seven classifier codes and posts it through
     * crearVechiculos. Each code is required, checked in the order the warnings appear; the first
     * blank one shows its warning and stops.
     */
    private void crearVehiculo() throws JSONException {

        if (BOUtil.null2blank(xsubart01.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Revisar", "Debe ingresar MARCA.");
            return;
        }

        if (BOUtil.null2blank(xsubart02.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Revisar", "Debe ingresar MODELO.");
            return;
        }

        if (BOUtil.null2blank(xsubart04.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Revisar", "Debe ingresar AÑO.");
            return;
        }

        if (BOUtil.null2blank(xsubart10.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Revisar", "Debe ingresar PLACA.");
            return;
        }

        if (BOUtil.null2blank(xsubart06.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Revisar", "Debe ingresar CHASIS.");
            return;
        }

        if (BOUtil.null2blank(xsubart07.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Revisar", "Debe ingresar N° MOTOR.");
            return;
        }

        if (BOUtil.null2blank(xsubart08.getText().toString()).length() == 0) {
            BOUtil.alertView(this, "Revisar", "Debe ingresar COLOR.");
            return;
        }

        String DB = Sesion.getInstance(this).getDB();

        // Fixed values for the new article: description, zero prices and totals, V01 "G", stock
        // validation off and active on. param3 fills both xTipAlm and CodSubAlm.
        JSONObject jstotal = new JSONObject();
        jstotal.put("CODEMP", "E1");
        jstotal.put("DesArt", "Creado desde APK");
        jstotal.put("xTipAlm", param3);

        jstotal.put("PreVta", "0");
        jstotal.put("TotArt", "0");
        jstotal.put("PrecMn", "0");
        jstotal.put("TotPrecMN", "0");
        jstotal.put("V01", "G");
        jstotal.put("Imp01", "0");

        jstotal.put("ValStk", false);
        jstotal.put("FlkAct", true);
        jstotal.put("CodSubAlm", param3);

        // detCla carries all ten classifier slots; 03, 05 and 09 have no form field and are sent
        // empty.
        JSONObject detCla = new JSONObject();
        detCla.put("xSubArt01", xsubart01.getText().toString());
        detCla.put("xSubArt02", xsubart02.getText().toString());
        detCla.put("xSubArt03", "");
        detCla.put("xSubArt04", xsubart04.getText().toString());
        detCla.put("xSubArt05", "");
        detCla.put("xSubArt06", xsubart06.getText().toString());
        detCla.put("xSubArt07", xsubart07.getText().toString());
        detCla.put("xSubArt08", xsubart08.getText().toString());
        detCla.put("xSubArt09", "");
        detCla.put("xSubArt10", xsubart10.getText().toString());

        jstotal.put("detCla", detCla);

        // The new article is sent with an empty attachment list.
        JSONArray ar = new JSONArray();

        jstotal.put("lstAdjunto", ar);

        new ServicioActivityDir.crearVechiculos(this, jstotal.toString()).execute();
    }

    /**
     * Returns the checked currency button's label in upper case, or an empty string when none is
     * checked. That label is what generarDocumento sends as xTipMon.
     */
    private String getMoneda() {
        String moneda = "";
        int selectedRadioButtonID = monedaDocumento.getCheckedRadioButtonId();
        if (selectedRadioButtonID != -1) {
            RadioButton selectedRadioButton = (RadioButton) findViewById(selectedRadioButtonID);

            moneda = selectedRadioButton.getText().toString().toUpperCase();
        }
        return moneda;
    }

    /**
     * Builds the document JSON from the form and data_movdet and starts NuevoDocumento. Each line
     * carries its price, quantity, tax rate and computed totals, and the header carries the sums
     * over all lines, part lines included.
     */
    private void generarDocumento() throws JSONException {

        String DB = Sesion.getInstance(this).getDB();

        MaetabdetDAO maeTab = new MaetabdetDAO(this, DB);
        // The movement type comes from the first xTipMov entry of the configuration; without one
        // the key is left out.
        List<Maetabdet> xtipmov = maeTab.getMaeTabDetxCodigo(sCfgMaetab, "A", "xTipMov");

        JSONObject jstotal = new JSONObject();

        if (xtipmov != null && xtipmov.size() > 0) {
            jstotal.put("xTipMov", xtipmov.get(0).getDesAux());
        }

        jstotal.put("CODEMP", "E1");
        jstotal.put("CodDoc", param2);
        jstotal.put("CodAne", BOUtil.null2blank(codAne.getText().toString()));
        jstotal.put("nomAne", BOUtil.null2blank(nomAne.getText().toString()));
        jstotal.put("codAne02", BOUtil.null2blank(codAne02.getText().toString()));
        jstotal.put("nomAne02", BOUtil.null2blank(nomAne02.getText().toString()));

        // The selected payment entry; while only the placeholder exists its CodIte is null and is
        // sent empty.
        Maetabdet conPag = (Maetabdet) xconpag.getSelectedItem();

        jstotal.put("xConPag", BOUtil.null2blank(conPag.getCodIte()));

        jstotal.put("numRea", BOUtil.null2blank(numRea.getText().toString()));
        jstotal.put("mailAne", BOUtil.null2blank(mailane.getText().toString()));
        // Only the client's phone is sent, as TelAne.
        jstotal.put("TelAne", BOUtil.null2blank(telAne_codane.getText().toString()));

        jstotal.put("FecVen", BOUtil.null2blank(fecven.getText().toString()));
        jstotal.put("fecent", BOUtil.null2blank(fecent.getText().toString()));

        jstotal.put("Commem", BOUtil.null2blank(edt_descripcion.getText().toString()));

        jstotal.put("TotImp2", "0");
        // The currency sent is the radio label returned by getMoneda.
        jstotal.put("xTipMon", getMoneda());
        jstotal.put("RefInt", "0");
        jstotal.put("nV01", BOUtil.null2blank( sNv01));

        JSONArray detallePedido = new JSONArray();

        Double sAmountSubTotal = new Double("0");
        Double sAmountTax = new Double("0");
        Double sAmountTotal = new Double("0");

        // Every line is sent, part lines included, in list order.
        for (int i = 0; i < data_movdet.size(); i++) {

            MovDet obj = data_movdet.get(i);
            JSONObject item = new JSONObject();

            item.put("CanTot", obj.getCanTot());
            item.put("CodArt", obj.getCodArt());
            item.put("CodDoc", param2);
            item.put("CodSubAlm", obj.getCodSubAlm());
            item.put("DesArt1", obj.getDesArt1());
            item.put("Imp001", obj.getImp001());
            item.put("Imp002", "0");
            item.put("IngSal", "");

            // NumIte is zero-padded to two digits: 3 becomes "03", 12 stays "12", 123 stays "123".
            // NumIte1 is added only for part lines, in the same format.
            item.put("NumIte", String.format("%02d", obj.getNumIte()));

            if(obj.getNumIte1()>0){
                item.put("NumIte1", String.format("%02d", obj.getNumIte1()));
            }

            item.put("V01", "G");
            item.put("V05",  BOUtil.null2blank(  obj.getV05()));

            DecimalFormat df = new DecimalFormat("#.######");
            df.setRoundingMode(RoundingMode.CEILING);


            Double igv = obj.getImp001();

            // The rate is a percentage, so 18 means 18% tax.
            Double precio = new Double(obj.getPreVta());
            // The line's total with its tax, as the table shows it. For example, quantity 2, a
            // price of 50 at a rate of 18 gives 2 * 50 * 1.18 = 118.
            Double totart = (precio * obj.getCanTot() * ((igv / 100) + 1));

            // Applies the rate to quantity times PreVta. For example, 2 * 50 at a rate of 18
            // gives 18.
            Double TOTIMP1 = ((new Double(obj.getPreVta()) * obj.getCanTot() * (igv / 100)));


            // Rate, price and computed totals go out as text, and the rate also goes out as a
            // number under Imp001.
            item.put("IMP001", String.valueOf(obj.getImp001()));
            item.put("PreVta", String.valueOf(obj.getPreVta()));
            item.put("TotImp1", String.valueOf(TOTIMP1));
            item.put("TOTART", String.valueOf(totart));

            // The source article kept on the line by addMovet yields an optional dynamic
            // classifier, attached only when present.
            JSONObject oCla = BOUtil.getClasificadorDinamico(obj.getArtOrigen());

            if(oCla!=null){
                item.put("ClasificadorDinamico", BOUtil.getClasificadorDinamico(obj.getArtOrigen()));
            }

            // Running sums over the lines. For example 2 x 50 and 1 x 10, both at 18, give SubTot
            // 110, TotImp1 19.8 and TotDoc 129.8.
            sAmountSubTotal = sAmountSubTotal + obj.getPreVta() * obj.getCanTot();
            sAmountTax = sAmountTax + TOTIMP1;
            sAmountTotal = sAmountTotal + totart;

            detallePedido.put(item);

        }

        jstotal.put("SubTot", sAmountSubTotal);
        jstotal.put("TotDoc", sAmountTotal);
        jstotal.put("TotImp1", sAmountTax);

        jstotal.put("lstDetalle", detallePedido);

        // The task reads and writes the activity's send flags, so a second send continues where
        // the first stopped.
        ServicioActivityDir.NuevoDocumento obj = new ServicioActivityDir.NuevoDocumento(this, jstotal);
        obj.execute();
    }
    /**
     * Creates an empty JPEG file for slot index in the app's pictures folder and records its path
     * and name prefix in that slot's fields. For an index outside 1 to 10 the file is still
     * created but no slot records it.
     */
    private File createImageFile(int index) throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The prefix "JPEG_", timestamp and "_" is what currentFileNameN stores; createTempFile
        // adds random digits and .jpg to form the real name.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        // Save a file: path for use with ACTION_VIEW intents
        if (index == 1) {
            currentPhotoPath1 = image.getAbsolutePath();
            currentFileName1 = imageFileName;
        } else if (index == 2) {
            currentPhotoPath2 = image.getAbsolutePath();
            currentFileName2 = imageFileName;
        } else if (index == 3) {
            currentPhotoPath3 = image.getAbsolutePath();
            currentFileName3 = imageFileName;
        } else if (index == 4) {
            currentPhotoPath4 = image.getAbsolutePath();
            currentFileName4 = imageFileName;
        } else if (index == 5) {
            currentPhotoPath5 = image.getAbsolutePath();
            currentFileName5 = imageFileName;
        } else if (index == 6) {
            currentPhotoPath6 = image.getAbsolutePath();
            currentFileName6 = imageFileName;
        } else if (index == 7) {
            currentPhotoPath7 = image.getAbsolutePath();
            currentFileName7 = imageFileName;
        } else if (index == 8) {
            currentPhotoPath8 = image.getAbsolutePath();
            currentFileName8 = imageFileName;
        } else if (index == 9) {
            currentPhotoPath9 = image.getAbsolutePath();
            currentFileName9 = imageFileName;
        } else if (index == 10) {
            currentPhotoPath10 = image.getAbsolutePath();
            currentFileName10 = imageFileName;
        }
        return image;
    }


    /**
     * Starts the camera to write into a new file for slot index, using the slot as request code.
     * Nothing starts when no camera app can take the intent or when the file cannot be created.
     */
    private void dispatchTakePictureIntent(int index) {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent

        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go

            File photoFile = null;
            try {

                // Creating the file records the slot's path and name before the camera runs.
                photoFile = createImageFile(index);
            } catch (IOException ex) {

                // Error occurred while creating the File
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The camera app gets a content URI for the file through the app's FileProvider
                // rather than a plain file path.
                Uri photoURI = FileProvider.getUriForFile(this, "com.dravoza.sidigeerp.fileprovider", photoFile);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

                // onActivityResult picks the slot from posicion_camara, not from this request
                // code.
                startActivityForResult(takePictureIntent, index);
            }
        }
    }


    private Bitmap getPic(String mCurrentPhotoPath, ImageView imageView) {
        // Get the dimensions of the View
        int targetW = imageView.getWidth();
        int targetH = imageView.getHeight();

        // Get the dimensions of the bitmap
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

        int photoW = bmOptions.outWidth;
        int photoH = bmOptions.outHeight;

        // Determine how much to scale down the image
        int scaleFactor = Math.min(photoW / targetW, photoH / targetH);

        // Decode the image file into a Bitmap sized to fill the View
        bmOptions.inJustDecodeBounds = false;
        bmOptions.inSampleSize = scaleFactor;
        bmOptions.inPurgeable = true;

        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);
        imageView.setImageBitmap(bitmap);
        return bitmap;
    }


    /**
     * Clears the lines table and adds one bold row reading "Seleccionar vehiculo." with its
     * checkbox, remove button and second row hidden.
     */
    private void dibujarTablaVacia() {
        TableLayout tableLayoutDet = findViewById(R.id.tableLayoutDet);
        tableLayoutDet.removeAllViews();
        View tableRow = LayoutInflater.from(this).inflate(R.layout.table_row_item_vehiculo, null, false);

        TextView tvDesArt = tableRow.findViewById(R.id.tvDesArtDoc);
        TextView tvCanTot = tableRow.findViewById(R.id.tvCanTotDoc);
        TextView tvPreVta = tableRow.findViewById(R.id.tvPreVtaDoc);
        TextView tvTotArt = tableRow.findViewById(R.id.tvTotArtDoc);
        tvDesArt.setTypeface(Typeface.DEFAULT_BOLD);
        tvCanTot.setTypeface(Typeface.DEFAULT_BOLD);
        tvPreVta.setTypeface(Typeface.DEFAULT_BOLD);
        tvTotArt.setTypeface(Typeface.DEFAULT_BOLD);
        tvDesArt.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvCanTot.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvPreVta.setTextColor(getResources().getColor(R.color.colorPrimary));
        tvTotArt.setTextColor(getResources().getColor(R.color.colorPrimary));

        RelativeLayout layout = tableRow.findViewById(R.id.acciones);

        View row01 = tableRow.findViewById(R.id.row01);

        CheckBox chkSel = tableRow.findViewById(R.id.chkSel);

        Button btnRemove = tableRow.findViewById(R.id.btnRemove);

        btnRemove.setVisibility(View.GONE);
        chkSel.setVisibility(View.GONE);

        row01.setVisibility(View.GONE);

        // Row id 0; dibujarTabla replaces this row once a line exists.
        tableRow.setId(0);
        tvDesArt.setText("Seleccionar vehiculo.");
        tvDesArt.setPadding(40, 0, 5, 0);

        tableLayoutDet.addView(tableRow);
    }

    /**
     * Rebuilds the lines table from data_movdet. Each top-level line gets a bold row with a
     * checkbox and a remove button, followed at once by its part lines; the vehicle's row has both
     * hidden.
     */
    private void dibujarTabla() {
        TableLayout tableLayoutDet = findViewById(R.id.tableLayoutDet);
        // The whole table is redrawn on every change, so row listeners capture indexes that match
        // the list at that moment.
        tableLayoutDet.removeAllViews();

        int count = 0;
        for (int i = 0; i < data_movdet.size(); i++) {
            MovDet obj = data_movdet.get(i);

            // Part lines are skipped here; dibujarTablaReceta draws them under their parent.
            if (obj.getNumIte1() == 0) {

                View tableRow = LayoutInflater.from(this).inflate(R.layout.table_row_item_vehiculo, null, false);

                TextView tvDesArt = tableRow.findViewById(R.id.tvDesArtDoc);
                TextView tvCanTot = tableRow.findViewById(R.id.tvCanTotDoc);
                TextView tvPreVta = tableRow.findViewById(R.id.tvPreVtaDoc);
                TextView tvTotArt = tableRow.findViewById(R.id.tvTotArtDoc);
                tvDesArt.setTypeface(Typeface.DEFAULT_BOLD);
                tvCanTot.setTypeface(Typeface.DEFAULT_BOLD);
                tvPreVta.setTypeface(Typeface.DEFAULT_BOLD);
                tvTotArt.setTypeface(Typeface.DEFAULT_BOLD);
                tvDesArt.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvCanTot.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvPreVta.setTextColor(getResources().getColor(R.color.colorPrimary));
                tvTotArt.setTextColor(getResources().getColor(R.color.colorPrimary));

                RelativeLayout layout = tableRow.findViewById(R.id.acciones);

                View row01 = tableRow.findViewById(R.id.row01);

                CheckBox chkSel = tableRow.findViewById(R.id.chkSel);

                Button btnRemove = tableRow.findViewById(R.id.btnRemove);

                // The vehicle row gets neither checkbox nor remove button, so it cannot be removed
                // from here or chosen as a part parent.
                if (servicio != null) {
                    if (servicio.getCodArt().equals(obj.getCodArt())) {
                        btnRemove.setVisibility(View.GONE);
                        chkSel.setVisibility(View.GONE);

                        row01.setVisibility(View.GONE);
                    }
                }


                if (obj.getNumIte1() > 0) {
                    row01.setVisibility(View.GONE);
                }

                // Row ids count drawn top-level rows from 0.
                tableRow.setId(count);
                tvDesArt.setText(obj.getDesArt1());

                if (obj.getNumIte1() > 0) {
                    tvDesArt.setPadding(60, 0, 5, 0);
                } else {
                    tvDesArt.setPadding(16, 0, 5, 0);
                }

                tvCanTot.setText(String.valueOf(obj.getCanTot()));
                // Price and total are shown rounded to two decimals. The vehicle line shows a
                // total of 0, because addMovet gave it no quantity and price.
                tvPreVta.setText("" + BOUtil.redondear(obj.getPreVta(), "2"));
                tvTotArt.setText("" + BOUtil.redondear(obj.getTotArt(), "2"));

                tableLayoutDet.addView(tableRow);

                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                // Index of this line in data_movdet as of this redraw.
                int finalI = i;
                // Checking stores the line's NumIte in itemSel, and unchecking removes it.
                chkSel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (chkSel.isChecked()) {
                            itemSel.put("" + obj.getNumIte(), "" + obj.getNumIte());
                        } else {
                            itemSel.remove("" + obj.getNumIte());
                        }
                    }

                });

                // Restores the check after a redraw. Only the last key the set yields is compared,
                // so with one stored key that row is checked again, and with several keys only one
                // of them is.
                int item = -1;
                for (String key : itemSel.keySet()) {
                    item = Integer.parseInt(key);
                }

                if (item > -1 && item == obj.getNumIte()) {
                    chkSel.setChecked(true);
                }


                btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Asks for confirmation before removing.
                        new AlertDialog.Builder(ServicioActivityDir.this)
                                .setTitle("Eliminar Item")
                                .setMessage("¿ Desea eliminar el item seleccionado ?")

                                // Specifying a listener allows you to take an action before dismissing the dialog.
                                // The dialog is automatically dismissed when a dialog button is clicked.
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Continue with delete operation
                                        MovDet x = data_movdet.get(finalI);

                                        // Removing the vehicle's own line clears servicio, so the
                                        // vehicle checks apply again.
                                        if (servicio != null) {
                                            if (x.getCodArt().equals(servicio.getCodArt())) {
                                                servicio = null;
                                            }
                                        }

                                        // Collects the line and every part line whose NumIte1
                                        // points at it, then removes them together. For example
                                        // removing NumIte 2 also removes the lines with NumIte1 2.
                                        List<MovDet> borrar = new ArrayList<>();
                                        for (int z = 0; z < data_movdet.size(); z++) {
                                            MovDet y = data_movdet.get(z);
                                            if (y.getNumIte1() == x.getNumIte()) {
                                                borrar.add(y);
                                            }

                                            if (y.getNumIte() == x.getNumIte()) {
                                                borrar.add(y);
                                            }
                                        }
                                        if (borrar.size() > 0) {
                                            data_movdet.removeAll(borrar);
                                        }

                                        dibujarTabla();
                                    }
                                })

                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                })
                                .show();
                    }

                });


                // The tag keeps the row's data_movdet index.
                tvDesArt.setTag(i);
                count++;

                // Part rows are added right after their parent row.
                dibujarTablaReceta(tableLayoutDet,obj.getNumIte());
            }
        }
    }
    /**
     * Adds one row for each line whose NumIte1 equals numIte, in a dark red text colour and
     * indented. Returns whether any row was added.
     */
    private boolean dibujarTablaReceta(TableLayout tableLayout, int numIte) {
        boolean tieneReceta = false;
        for (int i = 0; i < data_movdet.size(); i++) {
            final MovDet obj = data_movdet.get(i);
            if (obj.getNumIte1() != numIte) {
                // Nada...
            } else {
                tieneReceta = true;
                View tableRow = LayoutInflater.from(this).inflate(R.layout.table_row_item_vehiculo, null, false);

                TextView tvDesArt = (TextView) tableRow.findViewById(R.id.tvDesArtDoc);
                TextView tvCanTot = (TextView) tableRow.findViewById(R.id.tvCanTotDoc);
                TextView tvPreVta = (TextView) tableRow.findViewById(R.id.tvPreVtaDoc);
                TextView tvTotArt = (TextView) tableRow.findViewById(R.id.tvTotArtDoc);

                tvDesArt.setTextColor(Color.parseColor("#8c0823"));
                tvCanTot.setTextColor(Color.parseColor("#8c0823"));
                tvPreVta.setTextColor(Color.parseColor("#8c0823"));
                tvTotArt.setTextColor(Color.parseColor("#8c0823"));

                final CheckBox chkSel = (CheckBox) tableRow.findViewById(R.id.chkSel);
                Button btnRemove = (Button) tableRow.findViewById(R.id.btnRemove);
                // Part rows have no checkbox, so a part cannot become the parent of another part.
                chkSel.setVisibility(View.GONE);

                tvDesArt.setText(obj.getDesArt1());
                tvDesArt.setPadding(60, 0, 5, 0);
                tvCanTot.setText(String.valueOf(obj.getCanTot()));
                tvPreVta.setText("" + BOUtil.redondear(obj.getPreVta(), "2"));
                tvTotArt.setText("" + BOUtil.redondear(obj.getTotArt(), "2"));
                tableLayout.addView(tableRow);
                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                final int finalI = i;
                chkSel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (chkSel.isChecked()) {
                            itemSel.put("" + obj.getNumIte(), "" + obj.getNumIte());
                        } else {
                            itemSel.remove("" + obj.getNumIte());
                        }
                    }
                });

                int item = -1;
                for (String key : itemSel.keySet()) {
                    item = Integer.parseInt(key);
                }

                if (item > -1) {
                    if (item == obj.getNumIte()) {
                        chkSel.setChecked(true);
                    }
                }

                btnRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new AlertDialog.Builder(ServicioActivityDir.this)
                                .setTitle("Eliminar Item")
                                .setMessage("¿ Desea eliminar el item seleccionado ?")
                                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Removes only this part line, by its index from the
                                        // current redraw, then redraws.
                                        data_movdet.remove(finalI);
                                        dibujarTabla();
                                    }
                                })
                                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // do nothing
                                    }
                                })
                                .show();
                    }
                });
                tvDesArt.setTag(i);
            }
        }

        return tieneReceta;
    }
    /**
     * Builds a line from an article, puts it in data_movdet and redraws. numIte above -1 makes it
     * a part line under the line with that NumIte; replace above -1 overwrites the line at that
     * index; sCantot and sPrecio, when given, set quantity and price and derive the totals.
     */
    private void addMovet(Articulos obj, int numIte, int replace, String sCantot, String sPrecio) {
        MovDet movdet = new MovDet();
        // A part line marks its parent's V05 as R, which generarDocumento then sends.
        if (numIte > -1) {
            // Cuando es una receta
            movdet.setNumIte1(numIte);
            int itemSel = -1;
            // Looks up the parent by NumIte; with several matches the last one is marked.
            for (int i=0; i<data_movdet.size(); i++) {
                MovDet m = data_movdet.get(i);
                if (m.getNumIte() == numIte) {
                    itemSel = i;
                }
            }

            if (itemSel > -1) {
                MovDet m = data_movdet.get(itemSel);
                m.setV05("R");
                data_movdet.set(itemSel, m);
            }
        }

        // The source article stays on the line so generarDocumento can read its dynamic
        // classifier.
        movdet.setArtOrigen(obj);
        // NumIte is one past the highest number in the list, so after removals it never repeats a
        // number that another line (or a recipe line's parent link) still carries.
        int ultNumIte = 0;
        for (MovDet m : data_movdet) ultNumIte = Math.max(ultNumIte, m.getNumIte());
        movdet.setNumIte(ultNumIte + 1);
        movdet.setCodSubAlm(obj.getCodSubAlm());
        movdet.setCodArt(obj.getCodArt());
        movdet.setDesArt1(obj.getDesArt());
        // Defaults: quantity 1, the article's price or 0, TotImp1 from the article's Imp01 or 0,
        // and total 0. Vehicle lines keep these, since they get no quantity or price.
        movdet.setCanTot(new Double("1"));
        if (obj.getPreVta() != null) {
            movdet.setPreVta(new Double(obj.getPreVta()));
        } else {
            movdet.setPreVta(new Double("0"));
        }
        if (obj.getImp01() != null) {
            movdet.setTotImp1(new Double(obj.getImp01()));
        } else {
            movdet.setTotImp1(new Double("0"));
        }
        movdet.setTotArt(new Double("0"));

        // Imp001 keeps the article's tax rate.
        movdet.setImp001(new Double(BOUtil.null2blank(obj.getImp01())));
        movdet.setDesArt1(obj.getDesArt());
        // V01 is copied from the article, blank when it has none.
        movdet.setV01(BOUtil.null2blank(obj.getV01()));

        // With a quantity and price given, both replace the defaults and the totals are derived.
        // For example quantity 2, price 50 and rate 18 give tax 18 and total 118.
        if (sCantot != null) {
            DecimalFormat df = new DecimalFormat("#.######");
            df.setRoundingMode(RoundingMode.CEILING);

            // The rate passes through a six-decimal format rounded up before being parsed back.
            Double igv = Double.parseDouble(df.format(movdet.getImp001()));
            movdet.setCanTot(new Double(sCantot));
            movdet.setPreVta(new Double(sPrecio));

            Double impuesto = (movdet.getCanTot() * movdet.getPreVta()) * igv / 100;
            Double totalInc = (movdet.getCanTot() * movdet.getPreVta()) * (1 + igv / 100);

            movdet.setTotImp1(impuesto);
            movdet.setTotArt(totalInc);
        }

        // A replacement takes over the NumIte of the line it replaces, so part lines pointing at
        // that number stay attached.
        if (replace > -1) {
            MovDet tmp = data_movdet.get(replace);
            movdet.setNumIte(tmp.getNumIte());
            data_movdet.set(replace, movdet);
        } else {
            data_movdet.add(movdet);
        }

        dibujarTabla();
    }

    /**
     * Shows the PDF from the reply with close, print, share and open buttons. pdf is JSON holding
     * FileB64, the Base64 PDF, Filename, and FileB64Txt, the Base64 text used for printing.
     */
    private void mostrarFormularioMODAL(String pdf) throws JSONException {
        dialogModal = new AlertDialog.Builder(ServicioActivityDir.this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);

        View alertLayout = getLayoutInflater().inflate(R.layout.pdf_viewer, null);

        PDFView pdfView = (PDFView) alertLayout.findViewById(R.id.pdfView);
        Button btnShare = (Button) alertLayout.findViewById(R.id.btnShare);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);
        Button btnOpen = (Button) alertLayout.findViewById(R.id.btnOpen);
        Button btnImprimir = (Button) alertLayout.findViewById(R.id.btnImprimir);

        JSONObject oPDF = new JSONObject(pdf);
        byte[] decodedString = Base64.decode(oPDF.getString("FileB64"), 0);

        // The name before the first dot becomes the temp file prefix, so "F001-23.pdf" gives
        // "F001-23". File.createTempFile needs that prefix to be at least three characters long.
        String[] fields = oPDF.getString("Filename").split("\\.");
        String nombre_archivo = fields[0];

        // The PDF is rendered from memory; nothing is written to disk until share or open is
        // pressed.
        pdfView.fromBytes(decodedString).load();

        dialogModal.setView(alertLayout);
        // alertPaquete is shared with the date and error modals.
        alertPaquete = dialogModal.create();
        alertPaquete.show();

        final int xwidth = getResources().getDisplayMetrics().widthPixels * 1;
        final int xheight = (int) ((getResources().getDisplayMetrics().heightPixels) * .98);

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertPaquete.dismiss();
            }
        });

        btnImprimir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Printing decodes FileB64Txt and hands the text to printFormatoTXT.
                    byte[] decodedString = Base64.decode(oPDF.getString("FileB64Txt"), 0);
                    printFormatoTXT(new String(decodedString));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share and open each write a new temp copy into the public Downloads folder,
                // deleting the previous copy named in sTmpFileName first, so at most one copy from
                // this screen remains.
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                try {
                    File file1 = new File(sTmpFileName);
                    file1.delete();
                    File file = File.createTempFile(nombre_archivo, ".PDF", storageDir);
                    sTmpFileName = file.getAbsoluteFile().toString();

                    OutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.close();

                    // A VM policy built with no rules replaces the current one before the URI is
                    // handed out.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    // The file is exposed through the FileProvider authority held in
                    // BOUtil.SDGFileProvider.
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this, BOUtil.SDGFileProvider, file);

                    // Offers the PDF to other apps through the system chooser.
                    Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                    shareIntent.setType("application/pdf");

                    startActivity(Intent.createChooser(shareIntent, "Compartir"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                try {
                    File file1 = new File(sTmpFileName);
                    file1.delete();
                    File file = File.createTempFile("" + nombre_archivo, ".PDF", storageDir);
                    sTmpFileName = file.getAbsoluteFile().toString();

                    OutputStream os = new FileOutputStream(file);
                    os.write(decodedString);
                    os.close();

                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this, BOUtil.SDGFileProvider, file);
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    // Opens the PDF in a viewer app.
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(mUri, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });

        alertPaquete.getWindow().setLayout(xwidth, xheight);
    }
    /**
     * Shows a date picker preset from fecha and writes the chosen day, as dd/MM/yyyy, into fecven
     * when bFromDate is true or into fecent otherwise.
     */
    private void frmDateSelect(String fecha, Boolean bFromDate) {
        dialog = new AlertDialog.Builder(ServicioActivityDir.this);
        dialog.setTitle(null);
        dialog.setCancelable(true);

        View alertLayout = getLayoutInflater().inflate(R.layout.layout_date, null);

        final DatePicker dp = (DatePicker) alertLayout.findViewById(R.id.dp);

        Button btnAceptar = (Button) alertLayout.findViewById(R.id.btnAceptar);
        Button btnCerrar = (Button) alertLayout.findViewById(R.id.btnCerrar);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 5);
        calendar.set(Calendar.MINUTE, 0);

        Calendar end = Calendar.getInstance();
        end.set(Calendar.HOUR_OF_DAY, 23);
        end.set(Calendar.MINUTE, 59);

        // fecha is parsed as dd/MM/yyyy first; on failure it is handed to BOUtil.quitarPuntoFecha
        // and BOUtil.getDateFromStr instead.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        Date d = null;
        try {
            d = sdf.parse(fecha);
        } catch (ParseException e2) {
            d = BOUtil.getDateFromStr(BOUtil.quitarPuntoFecha(fecha), null);
        }

        Calendar cal = new GregorianCalendar();
        cal.setTime(d);

        Calendar hora = new GregorianCalendar();
        hora.setTime(cal.getTime());
        hora.set(Calendar.SECOND, 0);

        if (bFromDate == false) {
            Date dx = BOUtil.strTodate(BOUtil.devolverPuntoFecha(fecent.getText().toString()), "dd/MM/yyyy hh:mm:ss a");
            calendar.set(Calendar.HOUR_OF_DAY, dx.getHours());
            calendar.set(Calendar.MINUTE, 0);
        }

        btnAceptar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Date hora = new Date();
                hora.getSeconds();

                // DatePicker months start at 0, so 1 is added. For example day 5 with month index
                // 2 gives "5/3/" plus the year.
                int mes = dp.getMonth();
                mes += 1;

                String f = dp.getDayOfMonth() + "/" + mes + "/" + dp.getYear();

                // Parsing and reformatting pads day and month, so "5/3/" plus the year is written
                // as "05/03/" plus the year.
                Date d = BOUtil.strTodate(BOUtil.devolverPuntoFecha(f), "dd/MM/yyyy");

                Calendar cal = new GregorianCalendar();
                cal.setTime(d);
                String fecha = new SimpleDateFormat("dd/MM/yyyy").format(cal.getTimeInMillis());
                if (bFromDate == true) {
                    fecven.setText(fecha);
                } else {
                    fecent.setText(fecha);
                }

                alertPaquete.hide();
            }
        });

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertPaquete.dismiss();
            }
        });

        // Presets the picker to the parsed date; Calendar and the picker share the same zero-based
        // months, so no shift is needed.
        dp.updateDate(cal.get(Calendar.YEAR) + 0, cal.get(Calendar.MONTH) + 0, cal.get(Calendar.DAY_OF_MONTH) + 0);

        dialog.setView(alertLayout);
        // The date dialog is held in alertPaquete, which its accept and close buttons act on.
        alertPaquete = dialog.create();
        alertPaquete.show();
    }

    /**
     * Scrolls scrollMain so view v reaches the top of the visible area. The target is v's screen
     * top plus the current scroll minus the scroll view's top in the window; for example 900 + 200
     * - 100 gives 1000.
     */
    private void moveToElement(View v) {
        int[] spinnerLocation = { 0, 0 };
        int[] scrollLocation = { 0, 0 };

        v.getLocationOnScreen(spinnerLocation);
        scrollMain.getLocationInWindow(scrollLocation);

        int y = scrollMain.getScrollY();
        scrollMain.smoothScrollTo(0, spinnerLocation[1] + y - scrollLocation[1]);
    }

    /**
     * Shows the ten photo slots. Each add button starts the camera for its slot, each remove
     * button deletes the file and clears the slot, and tapping an image shows a preview. The share
     * button sends every recorded photo at once.
     */
    public void AgregarFotos(){

        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);

        builder.setView(frameView);
        builder.setNegativeButton("Cerrar", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        alertDialog = builder.create();
        LayoutInflater inflater = alertDialog.getLayoutInflater();
        // The dialog's views are looked up again on each call, so the slot view fields refer to
        // the dialog opened last.
        View dialoglayout = inflater.inflate(R.layout.layout_adjuntos, frameView);
        Button btnShare = dialoglayout.findViewById(R.id.shareFiles);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentShareFile = new Intent();
                // One intent carries all recorded photos as JPEG streams.
                intentShareFile.setAction(Intent.ACTION_SEND_MULTIPLE);

                intentShareFile.putExtra(Intent.EXTRA_SUBJECT, "Adjuntos.");

                intentShareFile.setType("image/jpeg");

                ArrayList<Uri> files = new ArrayList<Uri>();

                // A VM policy built with no rules replaces the current one before sharing.
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());

                // Share inclusion is driven by currentPhotoPathN, while the slot display below is
                // driven by currentFileNameN. The remove buttons delete the photo and clear both.
                if(BOUtil.null2blank(currentPhotoPath1).length()>0){
                    File file = new File(currentPhotoPath1);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath2).length()>0){
                    File file = new File(currentPhotoPath2);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath3).length()>0){
                    File file = new File(currentPhotoPath3);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath4).length()>0){
                    File file = new File(currentPhotoPath4);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath5).length()>0){
                    File file = new File(currentPhotoPath5);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath6).length()>0){
                    File file = new File(currentPhotoPath6);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath7).length()>0){
                    File file = new File(currentPhotoPath7);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath8).length()>0){
                    File file = new File(currentPhotoPath8);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath9).length()>0){
                    File file = new File(currentPhotoPath9);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                if(BOUtil.null2blank(currentPhotoPath10).length()>0){
                    File file = new File(currentPhotoPath10);
                    Uri mUri = FileProvider.getUriForFile(ServicioActivityDir.this,BOUtil.SDGFileProvider,file);
                    files.add(mUri);
                }

                intentShareFile.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                // Started directly, without a chooser.
                startActivity(intentShareFile);

            }
        });

        btn_agregar_01 = dialoglayout.findViewById(R.id.btn_agregar_01);
        btn_remover_01 = dialoglayout.findViewById(R.id.btn_remover_01);
        btn_agregar_02 = dialoglayout.findViewById(R.id.btn_agregar_02);
        btn_remover_02 = dialoglayout.findViewById(R.id.btn_remover_02);
        btn_agregar_03 = dialoglayout.findViewById(R.id.btn_agregar_03);
        btn_remover_03 = dialoglayout.findViewById(R.id.btn_remover_03);
        btn_agregar_04 = dialoglayout.findViewById(R.id.btn_agregar_04);
        btn_remover_04 = dialoglayout.findViewById(R.id.btn_remover_04);
        btn_agregar_05 = dialoglayout.findViewById(R.id.btn_agregar_05);
        btn_remover_05 = dialoglayout.findViewById(R.id.btn_remover_05);
        btn_agregar_06 = dialoglayout.findViewById(R.id.btn_agregar_06);
        btn_remover_06 = dialoglayout.findViewById(R.id.btn_remover_06);
        btn_agregar_07 = dialoglayout.findViewById(R.id.btn_agregar_07);
        btn_remover_07 = dialoglayout.findViewById(R.id.btn_remover_07);
        btn_agregar_08 = dialoglayout.findViewById(R.id.btn_agregar_08);
        btn_remover_08 = dialoglayout.findViewById(R.id.btn_remover_08);
        btn_agregar_09 = dialoglayout.findViewById(R.id.btn_agregar_09);
        btn_remover_09 = dialoglayout.findViewById(R.id.btn_remover_09);
        btn_agregar_10 = dialoglayout.findViewById(R.id.btn_agregar_10);
        btn_remover_10 = dialoglayout.findViewById(R.id.btn_remover_10);
        img_01 = dialoglayout.findViewById(R.id.img_01);
        img_02 = dialoglayout.findViewById(R.id.img_02);
        img_03 = dialoglayout.findViewById(R.id.img_03);
        img_04 = dialoglayout.findViewById(R.id.img_04);
        img_05 = dialoglayout.findViewById(R.id.img_05);
        img_06 = dialoglayout.findViewById(R.id.img_06);
        img_07 = dialoglayout.findViewById(R.id.img_07);
        img_08 = dialoglayout.findViewById(R.id.img_08);
        img_09 = dialoglayout.findViewById(R.id.img_09);
        img_10 = dialoglayout.findViewById(R.id.img_10);

        img_01.setOnClickListener(view -> {
            mostrarVistaPrevia(1);
        });

        img_02.setOnClickListener(view -> {
            mostrarVistaPrevia(2);
        });

        img_03.setOnClickListener(view -> {
            mostrarVistaPrevia(3);
        });

        img_04.setOnClickListener(view -> {
            mostrarVistaPrevia(4);
        });

        img_05.setOnClickListener(view -> {
            mostrarVistaPrevia(5);
        });

        img_06.setOnClickListener(view -> {
            mostrarVistaPrevia(6);
        });

        img_07.setOnClickListener(view -> {
            mostrarVistaPrevia(7);
        });

        img_08.setOnClickListener(view -> {
            mostrarVistaPrevia(8);
        });

        img_09.setOnClickListener(view -> {
            mostrarVistaPrevia(9);
        });

        img_10.setOnClickListener(view -> {
            mostrarVistaPrevia(10);
        });

        // Reopening the dialog restores which slots already hold a photo, based on
        // currentFileNameN.
        if(BOUtil.null2blank(currentFileName1).length()>0){
            img_01.setImageResource(R.drawable.sidigeweb);
            btn_agregar_01.setVisibility(View.GONE);
            btn_remover_01.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName2).length()>0){
            img_02.setImageResource(R.drawable.sidigeweb);
            btn_agregar_02.setVisibility(View.GONE);
            btn_remover_02.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName3).length()>0){
            img_03.setImageResource(R.drawable.sidigeweb);
            btn_agregar_03.setVisibility(View.GONE);
            btn_remover_03.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName4).length()>0){
            img_04.setImageResource(R.drawable.sidigeweb);
            btn_agregar_04.setVisibility(View.GONE);
            btn_remover_04.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName5).length()>0){
            img_05.setImageResource(R.drawable.sidigeweb);
            btn_agregar_05.setVisibility(View.GONE);
            btn_remover_05.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName6).length()>0){
            img_06.setImageResource(R.drawable.sidigeweb);
            btn_agregar_06.setVisibility(View.GONE);
            btn_remover_06.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName7).length()>0){
            img_07.setImageResource(R.drawable.sidigeweb);
            btn_agregar_07.setVisibility(View.GONE);
            btn_remover_07.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName8).length()>0){
            img_08.setImageResource(R.drawable.sidigeweb);
            btn_agregar_08.setVisibility(View.GONE);
            btn_remover_08.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName9).length()>0){
            img_09.setImageResource(R.drawable.sidigeweb);
            btn_agregar_09.setVisibility(View.GONE);
            btn_remover_09.setVisibility(View.VISIBLE);
        }

        if(BOUtil.null2blank(currentFileName10).length()>0){
            img_10.setImageResource(R.drawable.sidigeweb);
            btn_agregar_10.setVisibility(View.GONE);
            btn_remover_10.setVisibility(View.VISIBLE);
        }

        btn_agregar_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The slot is stored before the camera starts, because onActivityResult reads it
                // to know which slot to update.
                posicion_camara = 1;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName1 = "";
                // The photo file is deleted before its path is cleared, so nothing is left on disk
                // for the slot.
                borrarAdjuntos(currentPhotoPath1);
                currentPhotoPath1 = "";
                // Setting the position to 0 marks that no slot is awaiting a picture.
                posicion_camara = 0;
                img_01.setImageResource(R.drawable.sin_imagen);
                btn_agregar_01.setVisibility(View.VISIBLE);
                btn_remover_01.setVisibility(View.GONE);
            }
        });

        // Slots 2 to 10 repeat slot 1's add and remove steps with their own fields.
        btn_agregar_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 2;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName2 = "";
                borrarAdjuntos(currentPhotoPath2);
                currentPhotoPath2 = "";
                posicion_camara = 0;
                img_02.setImageResource(R.drawable.sin_imagen);
                btn_agregar_02.setVisibility(View.VISIBLE);
                btn_remover_02.setVisibility(View.GONE);
            }
        });

        btn_agregar_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 3;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName3 = "";
                borrarAdjuntos(currentPhotoPath3);
                currentPhotoPath3 = "";
                posicion_camara = 0;
                img_03.setImageResource(R.drawable.sin_imagen);
                btn_agregar_03.setVisibility(View.VISIBLE);
                btn_remover_03.setVisibility(View.GONE);
            }
        });

        btn_agregar_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 4;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName4 = "";
                borrarAdjuntos(currentPhotoPath4);
                currentPhotoPath4 = "";
                posicion_camara = 0;
                img_04.setImageResource(R.drawable.sin_imagen);
                btn_agregar_04.setVisibility(View.VISIBLE);
                btn_remover_04.setVisibility(View.GONE);
            }
        });

        btn_agregar_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 5;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName5 = "";
                borrarAdjuntos(currentPhotoPath5);
                currentPhotoPath5 = "";
                posicion_camara = 0;
                img_05.setImageResource(R.drawable.sin_imagen);
                btn_agregar_05.setVisibility(View.VISIBLE);
                btn_remover_05.setVisibility(View.GONE);
            }
        });

        btn_agregar_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 6;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName6 = "";
                borrarAdjuntos(currentPhotoPath6);
                currentPhotoPath6 = "";
                posicion_camara = 0;
                img_06.setImageResource(R.drawable.sin_imagen);
                btn_agregar_06.setVisibility(View.VISIBLE);
                btn_remover_06.setVisibility(View.GONE);
            }
        });

        btn_agregar_07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 7;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName7 = "";
                borrarAdjuntos(currentPhotoPath7);
                currentPhotoPath7 = "";
                posicion_camara = 0;
                img_07.setImageResource(R.drawable.sin_imagen);
                btn_agregar_07.setVisibility(View.VISIBLE);
                btn_remover_07.setVisibility(View.GONE);
            }
        });

        btn_agregar_08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 8;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName8 = "";
                borrarAdjuntos(currentPhotoPath8);
                currentPhotoPath8 = "";
                posicion_camara = 0;
                img_08.setImageResource(R.drawable.sin_imagen);
                btn_agregar_08.setVisibility(View.VISIBLE);
                btn_remover_08.setVisibility(View.GONE);
            }
        });

        btn_agregar_09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 9;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName9 = "";
                borrarAdjuntos(currentPhotoPath9);
                currentPhotoPath9 = "";
                posicion_camara = 0;
                img_09.setImageResource(R.drawable.sin_imagen);
                btn_agregar_09.setVisibility(View.VISIBLE);
                btn_remover_09.setVisibility(View.GONE);
            }
        });

        btn_agregar_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                posicion_camara = 10;
                dispatchTakePictureIntent(posicion_camara);
            }
        });

        btn_remover_10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentFileName10 = "";
                borrarAdjuntos(currentPhotoPath10);
                currentPhotoPath10 = "";
                posicion_camara = 0;
                img_10.setImageResource(R.drawable.sin_imagen);
                btn_agregar_10.setVisibility(View.VISIBLE);
                btn_remover_10.setVisibility(View.GONE);
            }
        });

        // Full width and 98% of the height, applied after show().
        int xwidth=(getResources().getDisplayMetrics().widthPixels*1);
        int xheight=(int) (getResources().getDisplayMetrics().heightPixels*0.98);

        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth,xheight);

    }
    /**
     * Marks the slot held in posicion_camara as filled after a successful capture; any other
     * result changes nothing. Each slot's update is wrapped, so a failure there, such as slot
     * views not bound, is ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
                // El trabajo de la cámara fue exitoso
            if(posicion_camara==1){
                try {
                    img_01.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_01.setVisibility(Button.GONE);
                    btn_remover_01.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {

                }
            }
            if(posicion_camara==2){
                try {
                    img_02.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_02.setVisibility(Button.GONE);
                    btn_remover_02.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {

                }
            }
            if(posicion_camara==3){
                try {
                        img_03.setImageResource(R.drawable.sidigeweb);

                        btn_agregar_03.setVisibility(Button.GONE);
                        btn_remover_03.setVisibility(Button.VISIBLE);
                    } catch (Exception exe) {
                        Boolean bln_f = false;
                        bln_f = true;
                    }
            }
            if(posicion_camara==4){
                try {
                    img_04.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_04.setVisibility(Button.GONE);
                    btn_remover_04.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {
                    Boolean bln_f = false;
                    bln_f = true;
                }
            }
            if(posicion_camara==5){
                try {
                    img_05.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_05.setVisibility(Button.GONE);
                    btn_remover_05.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {

                }
            }
            if(posicion_camara==6){
                try {
                    img_06.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_06.setVisibility(Button.GONE);
                    btn_remover_06.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {

                }
            }
            if(posicion_camara==7){
                try {
                    img_07.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_07.setVisibility(Button.GONE);
                    btn_remover_07.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {

                }
            }
            if(posicion_camara==8){
                try {
                    img_08.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_08.setVisibility(Button.GONE);
                    btn_remover_08.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {

                }
            }
            if(posicion_camara==9){
                try {
                    img_09.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_09.setVisibility(Button.GONE);
                    btn_remover_09.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {

                }
            }
            if(posicion_camara==10){
                try {
                    img_10.setImageResource(R.drawable.sidigeweb);

                    btn_agregar_10.setVisibility(Button.GONE);
                    btn_remover_10.setVisibility(Button.VISIBLE);
                } catch (Exception exe) {

                }
            }
        }
    }




    /**
     * Shows titulo as HTML in a full-size web view with close and resend buttons. titulo is
     * inserted into the page as given.
     */
    private void mostrarModalError(String titulo) throws JSONException {
        dialogModal = new AlertDialog.Builder(ServicioActivityDir.this);
        dialogModal.setTitle(null);
        dialogModal.setCancelable(true);
        View alertLayout =getLayoutInflater().inflate(R.layout.view_error, null);
        Button btnCerrar= alertLayout.findViewById(R.id.btnCerrar);
        Button btnReenviar= alertLayout.findViewById(R.id.btnReenviar);
        WebView visor= alertLayout.findViewById(R.id.visor);

        String htmlData ="<div style='background-color:#fffff9;white-space: wrap;width:99%;height:100%;margin-left:2px;margin-right:2px'>";
        htmlData=htmlData + titulo ;
        htmlData=htmlData + "</div>";
        String mimeType = "text/html";
        String encoding = "utf-8";
        // Loaded as UTF-8 HTML with no base URL.
        visor.loadDataWithBaseURL(null, htmlData, mimeType, encoding, null);

        dialogModal.setView(alertLayout);
        alertPaquete = dialogModal.create();
        alertPaquete.show();

        // Tamaño del diálogo: todo el ancho y 98% del alto de la pantalla
        int dialogWidth = (int) (getResources().getDisplayMetrics().widthPixels * 1.0);
        int dialogHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);

        btnCerrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertPaquete.cancel();
            }
        });

        // Resend goes through the send button, so the checks run again and NuevoDocumento skips
        // the steps its flags already mark as done.
        btnReenviar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertPaquete.cancel();
                btnGenDoc.callOnClick();
            }
        });
    }

    /**
     * Lists the intake types stored under "nCab01-" plus the document code and keeps the tapped
     * entry's code in sNv01, which sending requires.
     */
    private void mostrarNV01(){
        ArrayList<Maetabdet> data_v01 = new ArrayList<>();
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton(
                "Cerrar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        this.alertDialog = builder.create();
        final LayoutInflater inflater = alertDialog.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.layout_list_nv01, frameView);
        listAnexo = dialoglayout.findViewById(R.id.listAnexo);

        // Reads the tapped entry from data_v01, which copies code and name of each entry in
        // lstData's order, so positions match.
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Maetabdet anx = data_v01.get(position);
                sNv01= anx.getCodIte();
                alertDialog.cancel();
            }
        });
        int xwidth = (int) (getResources().getDisplayMetrics().widthPixels * 1.0);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialog.show();
        alertDialog.getWindow().setLayout(xwidth, xheight);
        String DB = Sesion.getInstance(this).getDB();
        MaetabdetDAO maeTab = new MaetabdetDAO(ServicioActivityDir.this,DB);
        // Entries come from the local table; for document code OS the key is "nCab01-OS".
        List<Maetabdet> lstData = maeTab.getItemComboV3("nCab01-"+param2);
        if(lstData.size()>0){
            for (int i=0;i<lstData.size();i++){
                Maetabdet op = lstData.get(i);
                Maetabdet m = new Maetabdet() ;
                m.setCodIte(op.getCodIte());
                m.setDesIte(op.getDesIte());
                data_v01.add(m);

            }
        }
        // The adapter gets the current sNv01, so an earlier choice can be shown in the list.
        MaetabDetAdapter adapter = new MaetabDetAdapter(this, lstData,sNv01);
        listAnexo.setAdapter(adapter);
    }


    /**
     * Opens the entry list for one classifier. Typing filters it, refresh reloads it, the add
     * button opens the create dialog, and a tap writes the entry's code and name into ecodigo and
     * enombre.
     */
    private void buscarClasificador(String titulo, String clasificador, EditText ecodigo, EditText enombre){
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(null);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton(
                "Cerrar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        // Has its own dialog field, so the create dialog can open above it without replacing it.
        this.alertDialogBsqClas = builder.create();
        final LayoutInflater inflater = alertDialogBsqClas.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.layout_search_anexo, frameView);
        // The layout's search button is hidden; the list is filtered locally instead.
        ImageButton btnBuscar= dialoglayout.findViewById(R.id.btn_search);
        btnBuscar.setVisibility(View.GONE);
        ImageButton btnActualizar= dialoglayout.findViewById(R.id.btn_update);
        btnActualizar.setVisibility(View.VISIBLE);
        btnActualizar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the entries for this classifier code from the service.
                new getClasificadores(ServicioActivityDir.this,clasificador).execute();
            }
        });
        ImageButton btnAgregarxSubArtDet= dialoglayout.findViewById(R.id.btn_add);
        btnAgregarxSubArtDet.setVisibility(View.VISIBLE);
        btnAgregarxSubArtDet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFrmAddxSubArtDet(titulo, clasificador);

            }
        });

        TextView view_razon= dialoglayout.findViewById(R.id.view_razon);
        view_razon.setText("Nombre : ");
        TextView s_titulo= (TextView)  dialoglayout.findViewById(R.id.titulo);
        s_titulo.setText("LISTA DE CLASIFICADORES [ "+titulo+ " ]");
        EditText s_nomAne  = (EditText) dialoglayout.findViewById(R.id.nomAne);
        // Filters as the user types; nothing happens until the first list has loaded.
        s_nomAne.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtra la lista mientras el usuario escribe
                if(adapterxSubArt!=null)     adapterxSubArt.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        listAnexo = dialoglayout.findViewById(R.id.listAnexo);
        listAnexo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read through the adapter, so the tapped entry is returned even when the list is
                // filtered.
                Maetabdet anx = (Maetabdet) adapterxSubArt.getItem(position);
                ecodigo.setText(anx.getCodIte());
                enombre.setText(anx.getDesIte());
                alertDialogBsqClas.cancel();
            }
        });
        int xwidth = (int) (getResources().getDisplayMetrics().widthPixels * 1.0);
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        alertDialogBsqClas.show();
        alertDialogBsqClas.getWindow().setLayout(xwidth, xheight);
        // First load, as the dialog opens.
        new getClasificadores(this,clasificador).execute();
    }



    /**
     * Asks for a name and posts a new classifier entry for sXSUBART. On success
     * FetchSubClasificadorRest closes this dialog and reloads the open classifier list.
     */
    public void showFrmAddxSubArtDet(String sTitulo,  String sXSUBART){
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Crear nuevo : "+sTitulo);
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton(
                "Cerrar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        this.alertDialogCrearCla = builder.create();
        final LayoutInflater inflater = alertDialogCrearCla.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.layout_frm_xsubartdet, frameView);

        nombreClasificador = (EditText) dialoglayout.findViewById(R.id.nombre);
        Button btnCancelar = (Button)dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCrearCla.cancel();
            }
        });
        Button btnGenDoc = (Button)dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A blank or spaces-only name shows a warning and nothing is posted.
                if(nombreClasificador.getText().toString().trim().length() == 0){
                    BOUtil.alertView(ServicioActivityDir.this,"Validar","Ingresar texto a buscar");
                }else{
                    try {
                            // Body: param3 as xTipAlm, the classifier code as xSubArt and the
                            // trimmed name as NomSubArt.
                            JSONObject obj = new JSONObject();
                            obj.put("xTipAlm" , param3);
                            obj.put("xSubArt" , sXSUBART);
                            obj.put("NomSubArt" , nombreClasificador.getText().toString().trim());
                            new FetchSubClasificadorRest(ServicioActivityDir.this,obj.toString(),sXSUBART,sTitulo).execute();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
            }
        });

        alertDialogCrearCla.show();
    }

    /**
     * Asks quantity and price for an article picked from the service or part list. NumIte is -1
     * for a top-level line or the parent line's NumIte for a part line.
     */
    public void showFrmAddCantot(Articulos obj, int NumIte){
        AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("Ingresar cantidad - "+obj.getxTipUni());
        FrameLayout frameView = new FrameLayout(this);
        builder.setView(frameView);
        builder.setNegativeButton(
                "Cerrar",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        this.alertDialogCanTot = builder.create();
        final LayoutInflater inflater = alertDialogCanTot.getLayoutInflater();
        final View dialoglayout = inflater.inflate(R.layout.layout_frm_add_cantot, frameView);

        EditText cantidad = (EditText) dialoglayout.findViewById(R.id.cantidad);
        EditText precio = (EditText) dialoglayout.findViewById(R.id.precio);
        // Quantity defaults to 1 and price to the article's PreVta.
        cantidad.setText("1");
        precio.setText(obj.getPreVta()+"");
        Button btnCancelar = (Button)dialoglayout.findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialogCanTot.cancel();
            }
        });
        Button btnGenDoc = dialoglayout.findViewById(R.id.btnGenDoc);
        btnGenDoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // A blank quantity or price shows a toast and keeps the dialog open; otherwise
                 // the trimmed text is passed on and parsed by addMovet.
                 String cantidadT=BOUtil.null2blank(cantidad.getText().toString());
                String precioT =BOUtil.null2blank(precio.getText().toString());
                if( cantidadT.length()==0 ){
                    Toast.makeText(getApplication(),"Ingresar cantidad.",Toast.LENGTH_SHORT).show();
                }else if( precioT.length()==0 ){
                    Toast.makeText(getApplication(),"Ingresar precio.",Toast.LENGTH_SHORT).show();
                }else{
                    alertDialogCanTot.cancel();
                    addMovet(obj, NumIte,-1, cantidad.getText().toString().trim(), precio.getText().toString().trim());
                    // Scrolls to the lines table so the new line is in view.
                    moveToElement(tableLayout);
                }
            }
        });

        alertDialogCanTot.show();
    }

    /**
     * Finishes the screen and then deletes every photo file and the last PDF copy.
     */
    @Override
    public void finish(){
        super.finish();
        // Blank paths change nothing, since a File made from an empty path does not exist.
        borrarAdjuntos(currentPhotoPath1);
        borrarAdjuntos(currentPhotoPath2);
        borrarAdjuntos(currentPhotoPath3);
        borrarAdjuntos(currentPhotoPath4);
        borrarAdjuntos(currentPhotoPath5);
        borrarAdjuntos(currentPhotoPath6);
        borrarAdjuntos(currentPhotoPath7);
        borrarAdjuntos(currentPhotoPath8);
        borrarAdjuntos(currentPhotoPath9);
        borrarAdjuntos(currentPhotoPath10);
        borrarAdjuntos(sTmpFileName);




    }

    /**
     * Deletes the file at adj when it exists; any failure, a null path included, is ignored.
     */
    private void borrarAdjuntos(String adj){
        try {

            File  fdelete = new File(adj);
            if (fdelete.exists()) {
                 fdelete.delete();

            }

        } catch (Exception e) {

        }
    }



    /**
     * Shows slot position's photo full screen with zoom. A slot without a photo opens nothing.
     */
    private void mostrarVistaPrevia(int position){
        String path="";
        String titulo="";
        switch (position){

            case 1:
                path=currentPhotoPath1;
                titulo ="Vista previa - Imagen 01 ";
                break;
            case 2:
                path=currentPhotoPath2;
                titulo ="Vista previa - Imagen 02 ";
                break;
            case 3:
                path=currentPhotoPath3;
                titulo ="Vista previa - Imagen 03 ";
                break;
            case 4:
                path=currentPhotoPath4;
                titulo ="Vista previa - Imagen 04 ";
                break;
            case 5:
                path=currentPhotoPath5;
                titulo ="Vista previa - Imagen 05 ";
                break;
            case 6:
                path=currentPhotoPath6;
                titulo ="Vista previa - Imagen 06 ";
                break;
            case 7:
                path=currentPhotoPath7;
                titulo ="Vista previa - Imagen 07 ";
                break;
            case 8:
                path=currentPhotoPath8;
                titulo ="Vista previa - Imagen 08 ";
                break;
            case 9:
                path=currentPhotoPath9;
                titulo ="Vista previa - Imagen 09 ";
                break;
            case 10:
                path=currentPhotoPath10;
                titulo ="Vista previa - Imagen 10 ";
                break;

        }
        if(BOUtil.null2blank(path).length()==0) {
            return;
        }
        final AlertDialog.Builder dialogModalEdt = new AlertDialog.Builder(this);
        dialogModalEdt.setTitle(null);
        // Not cancelable by tapping outside; only its cancel button closes it.
        dialogModalEdt.setCancelable(false);
        View alertLayout = LayoutInflater.from(this).inflate(R.layout.vista_previa_foto, null);
        TextView subtitle= alertLayout.findViewById(R.id.subtitle);
        subtitle.setText(titulo);
        // The photo is decoded at full size into memory.
        Bitmap bm = BitmapFactory.decodeFile(path);
        SubsamplingScaleImageView imageViewP  = (SubsamplingScaleImageView)alertLayout.findViewById(R.id.imageViewP);
        imageViewP.setImage(ImageSource.bitmap(bm));
        dialogModalEdt.setView(alertLayout);
        AlertDialog alertModalEdt = dialogModalEdt.create();
        alertModalEdt.show();
        Button buttonCancel = alertLayout.findViewById(R.id.btnCancelar);
        buttonCancel.setOnClickListener(view -> {
            alertModalEdt.cancel();
        });

        int xwidth = getResources().getDisplayMetrics().widthPixels * 1 ;
        int xheight = (int) (getResources().getDisplayMetrics().heightPixels * 0.98);
        alertModalEdt.getWindow().setLayout(xwidth, xheight);
    }

	// Clasificadores
	public class FetchClasificadores extends AsyncTask<Void, Void, Void> {

		/**
		 * Loads the configuration after the form is built. In the background it resolves
		 * sCfgMaetab, reads the panel settings, loads the three button lists, and fetches the next
		 * document number and the field pairs in docs; afterwards it builds the buttons, applies
		 * panel visibility and updates the title.
		 */
		private ProgressDialog dialog;
		private Context mContext;
		/**
		 * True only when the WS_CamposLog reply parsed; it decides between the title update and
		 * the error dialog.
		 */
		private boolean isjson;
		private String jsonStr;
		/**
		 * Title suffix until the next number is known.
		 */
		private String sCorraletivo = " ###### ";
		/**
		 * Set from ReplegarBotones; when true both panels start collapsed.
		 */
		private boolean hideButtons;

		public FetchClasificadores(Context context) {
			mContext = context;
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
		protected Void doInBackground(Void... arg0) {
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
					.getSesionUsuario();
			String DB = Sesion.getInstance(mContext).getDB();
			MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
			// Must run before any read below, since they all use sCfgMaetab.
			defaultConfig();

			List<Maetabdet> cfgBton = maeTab.getMaeTabDetxCodigo(
					sCfgMaetab, "A", "ReplegarBotones");
			// Each entry overwrites the flag, so the last one wins; with no entries the flag stays
			// false.
			for (Maetabdet m : cfgBton) {
				if (m.getDesAux().toUpperCase().equals("S")) {
					hideButtons = true;
				} else {
					hideButtons = false;
				}
			}

			// Same for OcultarBotones; with no entries bOcultarBotones keeps its true default.
			List<Maetabdet> cfgBton1 = maeTab.getMaeTabDetxCodigo(
					sCfgMaetab, "A", "OcultarBotones");
			for (Maetabdet m : cfgBton1) {
				if (m.getDesAux().toUpperCase().equals("S")) {
					bOcultarBotones = true;
				} else {
					bOcultarBotones = false;
				}
			}

			// Each prefix selects one button group; these lists replace the empty ones set at
			// construction.
			LstButtons = maeTab.getButtons("Btn_Opc_", sCfgMaetab);
			LstButtonsServicios = maeTab.getButtons("Btn_Ser_",
					sCfgMaetab);
			LstButtonsReceta = maeTab.getButtons("Btn_Rep_", sCfgMaetab);

			List<Maetabdet> CfgLastNumber = maeTab
					.getMaeTabDetxCodigo(sCfgMaetab, "A", "WS_UltDoc",
							null);
			// With WS_UltDoc configured, the reply's tabdoc rows are scanned for this document
			// code and its NvoNumCor becomes the suffix, so "000125" gives " - 000125". A bad
			// reply leaves the placeholder.
			if (CfgLastNumber != null && CfgLastNumber.size() > 0) {
				Maetabdet ws = CfgLastNumber.get(0);
				String url = "" + Sesion.getInstance(mContext).getServerReportesRest();
				HttpClient sh = new HttpClient(mContext, Servidor
						.getInstance(siMaeUsu.getCodSrvRel()),
						siMaeUsu.getCodUsu(), Tools.Desencript(
								siMaeUsu.getPasUsu(), 89));
				String jsonStrAux = sh.fetch(url, "" + ws.getDesAux());
				if (jsonStrAux != null && jsonStrAux.length() > 0) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(jsonStrAux);
						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
						for (int i = 0; i < tabDocs.length(); i++) {
							JSONObject c = tabDocs.getJSONObject(i);
							if (c.getString("CodDoc").equals(param2)) {
								sCorraletivo = " - " + c.getString("NvoNumCor");
								break;
							}
						}
					} catch (JSONException e) {
					}
				}
			}

			// WS_CamposLog is queried with FiltroB8 set to the document code. Without that entry
			// isjson stays false and the error dialog shows.
			List<Maetabdet> Cfg = maeTab.getMaeTabDetxCodigo(
					sCfgMaetab, "A", "WS_CamposLog", null);

			if (Cfg != null && Cfg.size() > 0) {
				Maetabdet wsClasificador = Cfg.get(0);
				String url = Sesion.getInstance(mContext).getServerReportesRest()
						+ "?FiltroB8=" + param2;
				HttpClient sh = new HttpClient(mContext, Servidor
						.getInstance(siMaeUsu.getCodSrvRel()),
						siMaeUsu.getCodUsu(), Tools.Desencript(
								siMaeUsu.getPasUsu(), 89));
				jsonStr = sh.fetch(url, "" + wsClasificador.getDesAux());
				if (jsonStr != null && jsonStr.length() > 0) {
					try {
						JSONObject jsonObj = new JSONObject(jsonStr);
						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");
						for (int i = 0; i < tabDocs.length(); i++) {
							JSONObject c = tabDocs.getJSONObject(i);
							CfgDoc00 a = new CfgDoc00();
							a.setCodDoc(c.getString("Campo"));
							a.setxTipDoc(c.getString("Valor"));

							// Pairs are appended to docs.
							docs.add(a);
						}
						isjson = true;
					} catch (JSONException e) {
						isjson = false;
					}
				} else {
					isjson = false;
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

			// Buttons are built here because only now do the lists hold entries.
			setButtons();
			setButtonsServicios();
			setButtonsReceta();
			setButtonsAdicional();
			
			// Clicking each toggle once collapses both panels, since both flags start false.
			if (sCfgMaetab != null && hideButtons) {
				btnMostrarServicios.callOnClick();
				btnMostrarReceta.callOnClick();
			}
			
			if (bOcultarBotones) {
				container_botones.setVisibility(View.GONE);
			} else {
				container_botones.setVisibility(View.VISIBLE);
			}

			// The title gets the number or placeholder only when the field pairs loaded.
			if (isjson) {
				populate_xSubArt();
				tituloVentana = pretituloVentana
						+ param2 + sCorraletivo;
				titulo_ventana.setText(tituloVentana);

			} else {
				// Shows the reply's Estado and Mensaje. A JSONException shows the raw reply, and a
				// NullPointerException shows a no-results message.
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"),
							json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error",
							"No se encontraron resultados");
					ex.printStackTrace();
				}

			}

		}

	}

	/**
	 * Fetches the articles for one service or part button and shows them in the open list. cfg is
	 * the button's configuration entry: DesAux names the report, Param1 holds filter text in
	 * braces and Param2 an extra FiltroA7 value.
	 */
	public class FetchRecetaRest extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog;
		private Context mContext;
		private Maetabdet cfg;
		private String jsonStr;
		private boolean isjson;

		public FetchRecetaRest(Context context, Maetabdet cfg) {
			mContext = context;
			this.cfg = cfg;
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
		protected Void doInBackground(Void... arg0) {
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
					.getSesionUsuario();

			if (cfg != null) {

				String url = Sesion.getInstance(mContext).getServerReportesRest() + "?";
				String filtro = "";
				// Braces are removed, and FiltroA7 is added after an ampersand when both parts
				// exist. For example Param1 "{FiltroB1=X}" and Param2 "S01" give
				// "FiltroB1=X&FiltroA7=S01".
				if (BOUtil.null2blank(cfg.getParam1()).length() > 0) {
					filtro = cfg.getParam1().replace("{", "").replace("}", "");
				}
				if (BOUtil.null2blank(cfg.getParam2()).length() > 0) {
					if (filtro.length() == 0) {
						filtro += "";
					} else {
						filtro += "&";
					}
					filtro += "FiltroA7=" + BOUtil.null2blank(cfg.getParam2());
				}

                HttpClient sh = new HttpClient(mContext, Servidor
                        .getInstance(siMaeUsu.getCodSrvRel()), siMaeUsu
                        .getCodUsu(), Tools.Desencript(siMaeUsu
                        .getPasUsu(), 89));
				jsonStr = sh.fetch(url + filtro, "" + cfg.getDesAux());

				// The list is replaced each run, even when the reply then fails.
				lstReceta = new ArrayList<Articulos>();
				if (jsonStr != null && jsonStr.length() > 0) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(jsonStr);
						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

						for (int i = 0; i < tabDocs.length(); i++) {
							JSONObject c = tabDocs.getJSONObject(i);
							Articulos articulo = new Articulos();
							articulo.setCodSubAlm(c.getString("CodSubAlm"));
							articulo.setCodArt(c.getString("CodArt"));
							articulo.setDesArt(c.getString("DesArt"));
							articulo.setxTipUni(c.getString("xTipUni"));
							articulo.setV01(c.getString("V01"));
							articulo.setDsc01(c.getString("Dsc01"));
							// Imp01 must hold a number, while a PreVta that does not parse becomes
							// 0.
							articulo.setImp01(new Double(c.getString("Imp01")));
							try {
								articulo.setPreVta(new Double(c
										.getString("PreVta")));
							} catch (NumberFormatException e) {
								articulo.setPreVta(new Double("0"));
							}

							lstReceta.add(articulo);

						}
						isjson = true;
					} catch (JSONException e) {
						isjson = false;
					}
				} else {
					isjson = false;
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

			// The adapter field is replaced, so the open dialog's filter box and item taps both
			// use the new one.
			if (isjson) {
				adapter = new ArticulosBaseAdapter(mContext, lstReceta);
				listAnexo.setAdapter(adapter);
			} else {
				try {
					JSONObject json = BOUtil.stringToJson(jsonStr);
					BOUtil.alertView(mContext, json.getString("Estado"),
							json.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(mContext, "Error", jsonStr);
					e.printStackTrace();
				} catch (NullPointerException ex) {
					BOUtil.alertView(mContext, "Error",
							"No se encontraron resultados");
					ex.printStackTrace();
				}

			}

		}

	}

	/**
	 * Reads the payment conditions allowed for one anexo and refills the payment spinner. The
	 * query key is Param1 of the WS_BusCliPro entry and the value is sCodAne as given; only the
	 * first reply row is read.
	 */
	public class FetchConPag extends AsyncTask<Void, Void, Void> {

		private Context mContext;
		private String jsonStr;
		private boolean isjson;
		private ProgressDialog dialog;
		private String sCodAne;

		private String xTipMon = "";
		private String xTipPag1 = "";
		private String xTipPag2 = "";
		private String xTipPag3 = "";
		private String xTipPag4 = "";
		private String xTipPag5 = "";
		private String xTipPag6 = "";

		public FetchConPag(Context context, String sCodAne) {
			mContext = context;
			this.sCodAne = sCodAne;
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
		protected Void doInBackground(Void... arg0) {
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
					.getSesionUsuario();
			String DB = Sesion.getInstance(mContext).getDB();
			MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);

			List<Maetabdet> lstCfg = maeTab.getMaeTabDetxCodigo(
					sCfgMaetab, "A", "WS_BusCliPro", null);

			if (lstCfg != null && lstCfg.size() > 0) {
				Maetabdet cfg = lstCfg.get(0);
				String url = Sesion.getInstance(mContext).getServerReportesRest() + "?"
						+ cfg.getParam1() + "=" + sCodAne;

				HttpClient sh = new HttpClient(mContext, Servidor
						.getInstance(siMaeUsu.getCodSrvRel()),
						siMaeUsu.getCodUsu(), Tools.Desencript(
								siMaeUsu.getPasUsu(), 89));
				jsonStr = sh.fetch(url, "" + cfg.getDesAux());
				if (jsonStr != null && jsonStr.length() > 0) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(jsonStr);
						JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

						// Only the first row is read
						for (int i = 0; i < tabDocs.length(); i++) {

							JSONObject c = tabDocs.getJSONObject(i);
							xTipMon = BOUtil.null2blank(c.getString("xTipMon"));
							xTipPag1 = BOUtil.null2blank(c
									.getString("xTipPag1"));
							xTipPag2 = BOUtil.null2blank(c
									.getString("xTipPag2"));
							xTipPag3 = BOUtil.null2blank(c
									.getString("xTipPag3"));
							xTipPag4 = BOUtil.null2blank(c
									.getString("xTipPag4"));
							xTipPag5 = BOUtil.null2blank(c
									.getString("xTipPag5"));
							xTipPag6 = BOUtil.null2blank(c
									.getString("xTipPag6"));

							break;
						}
						isjson = true;
					} catch (JSONException e) {
						isjson = false;
					}
				} else {
					isjson = false;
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

			if (isjson) {
				if (xTipPag1.length() > 0 || xTipPag2.length() > 0
						|| xTipPag3.length() > 0 || xTipPag4.length() > 0
						|| xTipPag5.length() > 0 || xTipPag6.length() > 0) {

					// Builds an IN condition from the non-empty xTipPag values, quoting each and
					// doubling single quotes. For example "01" and "O'K" give " AND CodIte IN (
					// '01','O''K')".
					String filtro = " AND CodIte IN ( ";
					ArrayList<String> fil = new ArrayList<String>();
					if (xTipPag1.length() > 0) {
						fil.add(xTipPag1);
					}
					if (xTipPag2.length() > 0) {
						fil.add(xTipPag2);
					}
					if (xTipPag3.length() > 0) {
						fil.add(xTipPag3);
					}
					if (xTipPag4.length() > 0) {
						fil.add(xTipPag4);
					}
					if (xTipPag5.length() > 0) {
						fil.add(xTipPag5);
					}
					if (xTipPag6.length() > 0) {
						fil.add(xTipPag6);
					}

					for (int i = 0; i < fil.size(); i++) {
						filtro += "'" + fil.get(i).replace("'", "''") + "',";
					}
					// Drop the trailing comma
					filtro = filtro.substring(0, filtro.length() - 1);
					filtro += ")";

					populate_con_pag(filtro);
				} else {
					// An anexo with no payment type set gets the full list, with no message.
					populate_con_pag("");
				}
			} else {
				// A failed or missing reply shows a toast and loads every payment condition.
				Toast.makeText(mContext,
						"Mostrando todas las condiciones de pago.",
						Toast.LENGTH_SHORT).show();
				populate_con_pag("");
			}
		}

	}
	
	/**
	 * Background task that runs the whole send sequence in a fixed order: generate the document,
	 * save the form, upload each photo, then request the PDF. Each step needs the document number
	 * that generation returns. Progress strings passed to publishProgress replace the
	 * dialog message, and the first string is the one used.
	 * Its result screen is built only from activity fields. The image flags,
	 * guardarformulario and jsonRPTA must all be set before onPostExecute runs, because it reads
	 * them directly; a null Boolean among them throws when unboxed.
	 */
	private class NuevoDocumento extends AsyncTask<Void, String, Void> {
		
		/**
		 * Reply of the PDF request, set only when generarPDF succeeded; onPostExecute shows the
		 * PDF modal when it is set.
		 */
		private String pdfStr;
		/**
		 * The document body built by generarDocumento.
		 */
		private JSONObject jsonStr;
		/**
		 * True when generation succeeded in this run or an earlier one.
		 */
		private Boolean isSent = false;
		private Boolean isPDF = false;
		private ProgressDialog progressDialog;
		private Context mContext;
		
		/**
		 * Print command from the Impresion entry, sent with the PDF request.
		 */
		private String sComando = "";
		
		/**
		 * Creates its own progress dialog, shown in onPreExecute.
		 */
		public NuevoDocumento(Context context, JSONObject jsonStr) {
			mContext = context;
			this.jsonStr = jsonStr;
			progressDialog = new ProgressDialog(context);
		}
		
		@Override
		protected void onProgressUpdate(String... progress) {
			super.onProgressUpdate(progress);
			progressDialog.setMessage(progress[0]);
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Procesando ...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

        /**
         * Runs the send steps. Generation runs only while sendDocument is false; the form save
         * runs only when a form exists and is not yet saved; each photo runs only while its flag
         * is false; the PDF request follows once the document exists.
         */
        @Override
        protected Void doInBackground(Void... arg0) {


            try {

                String DB = Sesion.getInstance(mContext).getDB();
                MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
                Boolean bSaveDB = false;
                Boolean bGenTXT = false;

                // The first Impresion entry gives the print command; Param1 S sets SaveBD and
                // Param2 S sets GetTxt in the PDF request.
                List<Maetabdet> comandos = maeTab.getMaeTabDetxCodigo(sCfgMaetab, "A","Impresion");

                if (comandos != null && comandos.size() > 0){
                    Maetabdet c = comandos.get(0);
                    sComando = c.getDesAux();
                    if(BOUtil.null2blank(c.getParam1()).toUpperCase().equals("S")){
                        bSaveDB=true;
                    }
                    if(BOUtil.null2blank(c.getParam2()).toUpperCase().equals("S")){
                        bGenTXT=true;
                    }
                }

                String REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/generardocumento";

                // One client is reused for generation, the form save and every photo upload.
                HttpClient clt = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()),
                        usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89),"0","G1","E1");

                // First run: generate the document and keep the reply in jsonRPTA, whose Mensaje
                // is the new number. A failed generation leaves sendDocument false, so a resend
                // generates again.
                if(!sendDocument) {
                    this.publishProgress("Generando documento ...");
                    isSent = clt.generarDocumentoJson(REST_url_DOC, jsonStr,false,"");

                    jsonRPTA = clt.getRpta();

                    // A form is saved only when objJsonInventario exists and generation worked. It
                    // first gets a one-entry lstDoc holding the document code, the new number and
                    // a blank NumIte; with no form the save counts as done.
                    if(BOUtil.objJsonInventario != null){
                        if(isSent) {
                            JSONObject obj = BOUtil.stringToJson(BOUtil.null2blank(jsonRPTA));

                            JSONArray lstDoc = new JSONArray();

                            JSONObject doc = new JSONObject();

                            doc.put("CodDoc",param2);
                            doc.put("NumDoc",obj.getString("Mensaje"));
                            doc.put("NumIte","");

                            lstDoc.put(doc);

                            BOUtil.objJsonInventario.put("lstDoc",lstDoc);

                            REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/guardarformulario";
                            clt.generarDocumentoJson(REST_url_DOC, BOUtil.objJsonInventario,false,"");

                            obj = BOUtil.stringToJson(BOUtil.null2blank(clt.getRpta()));

                            // The save counts as done only when the reply's Estado is OK.
                            if (obj.getString("Estado").equals("OK")) {
                                guardarformulario = true;
                            } else {
                                guardarformulario = false;
                            }
                        }
                    }else{
                        guardarformulario = true;
                    }
                }else{
                    // Resend: the document already exists, so isSent comes from sendDocument and
                    // only a failed form save is tried again.
                    isSent = sendDocument;
                    if(!guardarformulario) {
                        REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/guardarformulario";
                        clt.generarDocumentoJson(REST_url_DOC, BOUtil.objJsonInventario,false,"");
                            JSONObject objx = BOUtil.stringToJson(BOUtil.null2blank(clt.getRpta()));
                            if (objx.getString("Estado").equals("OK")) {
                                    guardarformulario = true;
                            } else {
                                        guardarformulario = false;
                            }
                    }
                }

                if (isSent) {

                    // Remembered across runs so a resend skips generation.
                    sendDocument=isSent;

                    Boolean rptaAdj;
                    JSONObject obj = BOUtil.stringToJson(BOUtil.null2blank(jsonRPTA));

                    // The number is read from jsonRPTA, the field kept from the run that generated
                    // the document.
                    sNumDoc = obj.getString("Mensaje");

                    //FOTO 01
                    JSONArray ar = new JSONArray();
                    String base64Image = "";
                    // Every photo carries today's date in FecArc.
                    DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                    Date fecha = new Date();

                    String REST_url_DOC1 = Sesion.getInstance(mContext).getServerDocumentosRest() + "/adjuntarDocumento";

                    // Keys shared by every attachment request.
                    String keyNumDoc = "NumDoc";
                    String keyFlk = "FlkObj";

                    // Slot 1 is sent only when it has a path and has not been sent. The file is
                    // decoded, recompressed as JPEG at quality 85 and Base64-encoded without line
                    // breaks; a missing or empty file leaves ArcBase64 empty, but the request
                    // still goes out.
                    if(currentPhotoPath1.length()>0) {
                        if(!sendImg01) {
                            File imgFile = new File(currentPhotoPath1);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath1);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }

                            // The entry numbers the photo as NumArc 1 and names it Adjunto01 plus
                            // the extension.
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 01");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto01" + extensionAdjunto);
                            adj1.put("NumArc", "1");
                            adj1.put("xRutaP", "");
                            adj1.put("xTipAdj", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            ar.put(adj1);

                            // Standard body: company, document code, number and the one-entry
                            // lstAdjunto.
                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar);
                            this.publishProgress("Subiendo adjunto 01 ...");
                            // The FTP route sends a flat body with the file, its name and type,
                            // and an Evento object naming the document; its reply text is only
                            // logged.
                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                rptaAdj = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                rptaAdj = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            // Slots already sent or without a photo count as success, so their
                            // flags stay or turn true.
                            rptaAdj=true;
                        }
                    } else {
                        rptaAdj = true;
                    }
                    // Slots 1 and 2 pass their result through rptaAdj, while slots 3 to 10 write
                    // their flags directly; the effect is the same.
                    sendImg01 = rptaAdj;

                    JSONArray ar1 = new JSONArray();

                    // Slot 2 repeats slot 1's steps with its own path, flag, NumArc 2 and name
                    // Adjunto02.
                    if (currentPhotoPath2.length() > 0) {
                        if (!sendImg02) {
                            File imgFile = new File(currentPhotoPath2);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath2);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 02");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto02" + extensionAdjunto);
                            adj1.put("NumArc", "2");
                            adj1.put("xTipAdj", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            ar1.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar1);
                            this.publishProgress("Subiendo adjunto 02 ...");

                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                rptaAdj = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                rptaAdj = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            rptaAdj=true;
                        }
                    } else {
                        rptaAdj = true;
                    }
                    sendImg02 = rptaAdj;


                    JSONArray ar2 = new JSONArray();

                    // Slot 3, same steps, NumArc 3 and name Adjunto03.
                    if (currentPhotoPath3.length() > 0) {
                        if (!sendImg03) {
                            File imgFile = new File(currentPhotoPath3);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath3);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 03");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto03" + extensionAdjunto);
                            adj1.put("NumArc", "3");
                            adj1.put("xTipAdj", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            ar2.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar2);
                            this.publishProgress("Subiendo adjunto 03 ...");

                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                sendImg03 = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                sendImg03 = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            sendImg03 = true;
                        }
                    } else {
                        sendImg03 = true;
                    }


                    JSONArray ar3= new JSONArray();

                    // Slot 4, same steps, NumArc 4 and name Adjunto04.
                    if (currentPhotoPath4.length() > 0) {
                        if (!sendImg04) {

                            File imgFile = new File(currentPhotoPath4);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath4);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 04");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto04" + extensionAdjunto);
                            adj1.put("NumArc", "4");
                            adj1.put("xRutaP", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            adj1.put("xTipAdj", "");
                            ar3.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                                jsonAdj01.put("CodEmp", "E1");
                                jsonAdj01.put("CodDoc", param2);
                                jsonAdj01.put(keyNumDoc, sNumDoc);
                                jsonAdj01.put("lstAdjunto", ar3);
                                this.publishProgress("Subiendo adjunto 04 ...");
                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                sendImg04 = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                sendImg04 = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            sendImg04 = true;
                        }
                    } else {
                        sendImg04 = true;
                    }


                    JSONArray ar4= new JSONArray();

                    // Slot 5, same steps, NumArc 5 and name Adjunto05.
                    if (currentPhotoPath5.length() > 0) {
                        if (!sendImg05) {

                            File imgFile = new File(currentPhotoPath5);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath5);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 05");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto05" + extensionAdjunto);
                            adj1.put("NumArc", "5");
                            adj1.put("xRutaP", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            adj1.put("xTipAdj", "");
                            ar4.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar4);
                            this.publishProgress("Subiendo adjunto 05 ...");
                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                sendImg05 = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                sendImg05 = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            sendImg05 = true;
                        }
                    } else {
                        sendImg05 = true;
                    }

                    JSONArray ar5 = new JSONArray();

                    // Slot 6, same steps, NumArc 6 and name Adjunto06.
                    if (currentPhotoPath6.length() > 0) {
                        if (!sendImg06) {

                            File imgFile = new File(currentPhotoPath6);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath6);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 06");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto06" + extensionAdjunto);
                            adj1.put("NumArc", "6");
                            adj1.put("xRutaP", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            adj1.put("xTipAdj", "");
                            ar5.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar5);
                            this.publishProgress("Subiendo adjunto 06 ...");
                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                sendImg06 = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                sendImg06 = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            sendImg06 = true;
                        }
                    } else {
                        sendImg06 = true;
                    }

                    JSONArray ar6 = new JSONArray();

                    // Slot 7, same steps, NumArc 7 and name Adjunto07.
                    if (currentPhotoPath7.length() > 0) {
                        if (!sendImg07) {

                            File imgFile = new File(currentPhotoPath7);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath7);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 07");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto07" + extensionAdjunto);
                            adj1.put("NumArc", "7");
                            adj1.put("xRutaP", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            adj1.put("xTipAdj", "");
                            ar6.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar6);
                            this.publishProgress("Subiendo adjunto 07 ...");
                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                sendImg07 = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                sendImg07 = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            sendImg07 = true;
                        }
                    } else {
                        sendImg07 = true;
                    }

                    JSONArray ar7 = new JSONArray();

                    // Slot 8, same steps, NumArc 8 and name Adjunto08.
                    if (currentPhotoPath8.length() > 0) {
                        if (!sendImg08) {

                            File imgFile = new File(currentPhotoPath8);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath8);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 08");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto08" + extensionAdjunto);
                            adj1.put("NumArc", "8");
                            adj1.put("xRutaP", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            adj1.put("xTipAdj", "");
                            ar7.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar7);
                            this.publishProgress("Subiendo adjunto 08 ...");
                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                sendImg08 = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                sendImg08 = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            sendImg08 = true;
                        }
                    } else {
                        sendImg08 = true;
                    }

                    JSONArray ar8 = new JSONArray();

                    // Slot 9, same steps, NumArc 9 and name Adjunto09.
                    if (currentPhotoPath9.length() > 0) {
                        if (!sendImg09) {
                            File imgFile = new File(currentPhotoPath9);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath9);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 09");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto09" + extensionAdjunto);
                            adj1.put("NumArc", "9");
                            adj1.put("xRutaP", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            adj1.put("xTipAdj", "");
                            ar8.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar8);
                            this.publishProgress("Subiendo adjunto 09 ...");
                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                sendImg09 = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                sendImg09 = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            sendImg09 = true;
                        }
                    } else {
                        sendImg09 = true;
                    }

                    JSONArray ar9 = new JSONArray();

                    // Slot 10, same steps, NumArc 10 and name Adjunto10.
                    if (currentPhotoPath10.length() > 0) {
                        if (!sendImg10) {

                            File imgFile = new File(currentPhotoPath10);
                            base64Image = "";
                            if (imgFile.exists() && imgFile.length() > 0) {
                                Bitmap bm = BitmapFactory.decodeFile(currentPhotoPath10);
                                ByteArrayOutputStream bOut = new ByteArrayOutputStream();
                                bm.compress(Bitmap.CompressFormat.JPEG, 85, bOut);
                                base64Image = Base64.encodeToString(bOut.toByteArray(), Base64.NO_WRAP);

                            }
                            JSONObject adj1 = new JSONObject();
                            adj1.put("Almacenar", true);
                            adj1.put("FecArc", dateFormat.format(fecha));
                            adj1.put("DesArc", "Foto 10");
                            adj1.put("ArcBase64", base64Image);
                            adj1.put("NomArc", "Adjunto10" + extensionAdjunto);
                            adj1.put("NumArc", "10");
                            adj1.put("xRutaP", "");
                            adj1.put(keyFlk, true);
                            adj1.put("Relativa", false);
                            adj1.put("xTipAdj", "");
                            ar9.put(adj1);

                            JSONObject jsonAdj01 = new JSONObject();
                            jsonAdj01.put("CodEmp", "E1");
                            jsonAdj01.put("CodDoc", param2);
                            jsonAdj01.put(keyNumDoc, sNumDoc);
                            jsonAdj01.put("lstAdjunto", ar9);
                            this.publishProgress("Subiendo adjunto 10 ...");
                            if (hasADJ_FTP_APK) {
                                JSONObject jsonTotal = new JSONObject();
                                jsonTotal.put("ArcBase64", adj1.getString("ArcBase64"));
                                jsonTotal.put("NomArc", adj1.getString("NomArc"));
                                jsonTotal.put("xTipAdj", adj1.getString("xTipAdj"));
                                JSONObject jEvento = new JSONObject();
                                jEvento.put("CodEmp", "E1");
                                jEvento.put("CodDoc", param2);
                                jEvento.put(keyNumDoc, sNumDoc);
                                jsonTotal.put("Evento", jEvento);
                                String UrlAdj = Sesion.getInstance(mContext).getServerDocumentosRest() + "/AdjuntarDocumentoFTP";
                                sendImg10 = clt.generarDocumentoJsonAdj(UrlAdj, jsonTotal, false, "");
                                Log.d(ServicioActivityDir.class.getSimpleName(), "rpta adjunto ftp" + clt.getRpta());
                            } else {
                                sendImg10 = clt.generarDocumentoJsonAdj(REST_url_DOC1, jsonAdj01, false, "");
                            }
                        }else{
                            sendImg10 = true;
                        }
                    } else {
                        sendImg10 = true;
                    }

                    // The PDF request names the print command, the document and the two Impresion
                    // options. It runs on every run in which the document exists, resends
                    // included, even when some photos failed.
                    JSONObject pdf = new JSONObject();
                    pdf.put("comando", sComando);
                    pdf.put("CodDoc", param2);
                    pdf.put("NumDoc", sNumDoc);
                    pdf.put("SaveBD", bSaveDB);
                    pdf.put("GetTxt", bGenTXT);


                    REST_url_DOC = Sesion.getInstance(mContext).getServerDocumentosRest() + "/generarpdf";

                    // A separate client, built with the same arguments, serves the PDF request.
                    HttpClient cltPDF = new HttpClient(mContext, Servidor.getInstance(usuario.getCodSrvRel()),
                            usuario.getCodUsu(), Tools.Desencript(usuario.getPasUsu(), 89),"0","G1","E1");

                    isPDF = cltPDF.generarPDF(REST_url_DOC, pdf);

                    if (isPDF) {
                        pdfStr = cltPDF.getRpta();
                    }

                }


            } catch (Exception ex) {
                // Any exception ends the steps where it happened; the flags keep what was reached,
                // and onPostExecute reports from them.
                ex.printStackTrace();
            }
            return null;
        }


		/**
		 * Reports the outcome on the main thread. A failed generation shows the server message.
		 * After a successful one, failed photos are listed in an error dialog; when every photo
		 * went, a failed form save is reported, otherwise the send button is hidden and the PDF or
		 * a confirmation is shown.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Dismiss the progress dialog
			if (progressDialog.isShowing())
				progressDialog.dismiss();

			try {

                // Parsed from the field, so on a resend it is the reply of the original
                // generation.
                JSONObject obj  = BOUtil.stringToJson(jsonRPTA);

				if (isSent) {

				    // When any of the ten images failed, the error lists only the failed ones,
				    // joined by commas. For example, failures of 02 and 04 give " Imagen 02,
				    // Imagen 04". The form result is then not shown at all.
				    if(!sendImg01 || !sendImg02 || !sendImg03 || !sendImg04 || !sendImg05
				            || !sendImg06 || !sendImg07 || !sendImg08 || !sendImg09 || !sendImg10){

                        String imagenes="";

                        if(!sendImg01){
                            imagenes += " Imagen 01";
                        }
                        if(!sendImg02){
                            if(imagenes.length()>0){
                                imagenes+=", ";
                            }
                            imagenes += " Imagen 02";
                        }
                        if(!sendImg03){
                            if(imagenes.length()>0){
                                imagenes+=", ";
                            }
                            imagenes += " Imagen 03";
                        }
                        if(!sendImg04){
                            if(imagenes.length()>0){
                                imagenes+=", ";
                            }
                            imagenes += " Imagen 04";
                        }
                        if(!sendImg05){
                            if(imagenes.length()>0){
                                imagenes+=", ";
                            }
                            imagenes += " Imagen 05";
                        }
                        if(!sendImg06){
                            if(imagenes.length()>0){
                                imagenes+=", ";
                            }
                            imagenes += " Imagen 06";
                        }
                        if(!sendImg07){
                            if(imagenes.length()>0){
                                imagenes+=", ";
                            }
                            imagenes += " Imagen 07";
                        }
                        if(!sendImg08){
                            if(imagenes.length()>0){
                                imagenes+=", ";
                            }
                            imagenes += " Imagen 08";
                        }
                        if(!sendImg09){
                            if(imagenes.length()>0){
                                imagenes+=", ";
                            }
                            imagenes += " Imagen 09";
                        }
                        if(!sendImg10){
                            if(imagenes.length()>0){
                                imagenes+=", ";
                            }
                            imagenes += " Imagen 10";
                        }

                        mostrarModalError("No se pudo guardar las siguientes imagenes : "+imagenes);

                    }

                    // The form outcome is reported only when all ten images were sent. A partial
                    // image failure therefore hides whether the form itself was saved.
                    if(sendImg01 && sendImg02 && sendImg03 && sendImg04 && sendImg05
                            && sendImg06 && sendImg07 && sendImg08 && sendImg09 && sendImg10) {


                        if(!guardarformulario) {
                            mostrarModalError("No se pudo guardar el formulario.");

                        }else{
                            // Hidden so the finished document cannot be sent again from this
                            // screen.
                            btnGenDoc.setVisibility(View.GONE);

                            if (pdfStr != null) {
                                // The title now ends with the number from the reply's Mensaje
                                // instead of the placeholder.
                                tituloVentana = pretituloVentana + param2 + " " + obj.getString("Mensaje");
                                titulo_ventana.setText(tituloVentana);

                                mostrarFormularioMODAL(pdfStr);
                            } else {
                                tituloVentana = pretituloVentana + param2 + " " + obj.getString("Mensaje");
                                titulo_ventana.setText(tituloVentana);

                                new AlertDialog.Builder(mContext)
                                        .setTitle("Documento Enviado")
                                        .setMessage("Se ha generado el documento: " + obj.getString("Mensaje")).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialoginterface, int i) {
                                    }
                                }).show();
                            }
                        }
                    }
				}  else {

                    // The message shown is the reply's Mensaje, the JSON error text when that key
                    // is missing, or the raw reply when no object could be parsed.
                    String msg = null;
                    try {
                        msg = obj.getString("Mensaje");
                    }catch (JSONException e ){msg = e.getMessage();}
                    catch (NullPointerException ne ){msg = jsonRPTA;}

                    mostrarModalError(msg);

				}
			} catch (JSONException e) {
				// A JSONException from the success branch, such as a missing Mensaje, shows the
				// raw reply instead.
				try {
					mostrarModalError(BOUtil.null2blank(jsonRPTA));
				} catch (JSONException jsonException) {
					jsonException.printStackTrace();
				}

			}
		}
	}
	
	/**
	 * Posts a new vehicle article to the nuevoarticulo endpoint. On success it hides the vehicle
	 * search, creation and classifier search buttons and loads the new article through
	 * FetchServicioRest with the code in the reply's Mensaje; on failure it shows the reply's
	 * Estado and Mensaje, or a generic error.
	 */
	private class crearVechiculos extends AsyncTask<Void, Void, Void> {
		private boolean isSent = false;
		private ProgressDialog dialog;
		Context context;
		String jsonpost;
		/**
		 * Raw reply kept for onPostExecute.
		 */
		private String rpta = "";

		crearVechiculos(Context context, String jsonpost) {
			this.context = context;
			this.jsonpost = jsonpost;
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
		protected Void doInBackground(Void... arg0) {
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(context)
					.getSesionUsuario();
			String user = siMaeUsu.getCodUsu();
			String pwd = siMaeUsu.getPasUsu();

			HttpClient cliente = new HttpClient(context, Servidor
					.getInstance(siMaeUsu.getCodSrvRel()), user,
					Tools.Desencript(pwd, 89), "0");

			// This local named servicio shadows the selected-vehicle field.
			String servicio = Sesion.getInstance(context).getArticuloMntRest()
					+ "/nuevoarticulo";
			this.isSent = cliente.postPaquetes(servicio, jsonpost);
			this.rpta = cliente.getRpta();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (isSent) {
				try {
					// btn_search here is the form's vehicle search button, so after creation the
					// vehicle can no longer be swapped through search.
					btn_search.setVisibility(View.GONE);
					crearArticulo.setVisibility(View.GONE);
					Bsqxsubart08.setVisibility(View.GONE);
					Bsqxsubart01.setVisibility(View.GONE);
					Bsqxsubart02.setVisibility(View.GONE);
					Bsqxsubart04.setVisibility(View.GONE);
					Bsqxsubart10.setVisibility(View.GONE);
					Bsqxsubart06.setVisibility(View.GONE);
					Bsqxsubart07.setVisibility(View.GONE);
					JSONObject objJson = BOUtil.stringToJson(rpta);
					// Mensaje is taken as the new article's code.
					new FetchServicioRest(ServicioActivityDir.this,
							objJson.getString("Mensaje")).execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject obj = BOUtil.stringToJson(rpta);
					BOUtil.alertView(context, obj.getString("Estado"),
							obj.getString("Mensaje"));
				} catch (JSONException e) {
					BOUtil.alertView(context, "Error...",
							"Ocurrio un error al crear el articulo.");
				}
			}
		}

	}

	/**
	 * Posts a new classifier entry to crearsubclasificadores. When the reply's Estado is OK it
	 * closes the create dialog and reloads the classifier list for the same code; otherwise it
	 * shows the reply, adding "creando" and sTitulo to the title.
	 */
	public class FetchSubClasificadorRest extends AsyncTask<Void, Void, Void> {
		private Context mContext;
		private String body;
		private String clasificador;
		private ProgressDialog dialog;
        private boolean isjson;
        private String rpta;
        private String url;
        private String sTitulo;


        public FetchSubClasificadorRest(Context context, String body, String clasificador, String titulo) {
			this.mContext = context;
			this.body = body;
			this.clasificador = clasificador;
            sTitulo = titulo;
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
		protected Void doInBackground(Void... arg0) {
			SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
					.getSesionUsuario();

            url = Sesion.getInstance(mContext).getArticuloMntRest()+"crearsubclasificadores";
			HttpClient sh = new HttpClient(mContext,
					Servidor.getInstance(siMaeUsu.getCodSrvRel()),
					siMaeUsu.getCodUsu(),
					Tools.Desencript(siMaeUsu.getPasUsu(), 89),"0");

            // isjson holds the post result here, not a parse result.
            isjson = sh.postPaquetes(url, body);
            rpta = sh.getRpta();

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// Dismiss the progress dialog
			if (dialog.isShowing())
				dialog.dismiss();

            if(isjson) {
                try {
                    String rpta = this.rpta;
                    JSONObject oRpta = new JSONObject(rpta);
                    String estado = oRpta.getString("Estado");
                    // The post can succeed while Estado is not OK; that case is reported like a
                    // failure.
                    if (estado.equals("OK")) {
                        alertDialogCrearCla.cancel();
                        dialog.cancel();

                        getClasificadores tarea;
                        // Reloading refills listAnexo, which still points at the open classifier
                        // dialog.
                        tarea = new getClasificadores(ServicioActivityDir.this, clasificador);
                        tarea.execute();
                    }else {

                        try {
                            JSONObject json  = BOUtil.stringToJson(rpta);
                            BOUtil.alertView(mContext, json.getString("Estado") +" creando " +sTitulo, json.getString("Mensaje"));
                            return ;
                        } catch (JSONException e) {
                            BOUtil.alertView(mContext, "Error" ,rpta);
                            e.printStackTrace();
                        } catch (NullPointerException ne) {
                            BOUtil.alertView(mContext, "Error creando " +sTitulo, "No se encontraron resultados. ");
                            ne.printStackTrace();
                        }
                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }
            }else {

                try {
                    JSONObject json  = BOUtil.stringToJson(rpta);
                    BOUtil.alertView(mContext, json.getString("Estado") +" creando " +sTitulo, json.getString("Mensaje"));
                    return ;
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error creando " +sTitulo,rpta);
                    e.printStackTrace();
                } catch (NullPointerException ne) {
                    BOUtil.alertView(mContext, "Error creando " +sTitulo, "No se encontraron resultados.. ");
                    ne.printStackTrace();
                }

			}
		}
	}


    /**
     * Fetches the entries of one classifier from the WS_Clasificador report, filtered by FiltroA0,
     * and shows them in the open list. Each row becomes an entry with CodSub as code, NomSubArt as
     * name and xSubArt in Param1.
     */
    public class getClasificadores extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String clasificador;
        private ProgressDialog dialog;
        private boolean isjson;
        private String jsonStr;

        public getClasificadores(Context context, String clasificador) {
            this.mContext = context;
            this.clasificador = clasificador;

            dialog = new ProgressDialog(context);
            this.dialog.setCancelable(false);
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
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
                    .getSesionUsuario();

            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            List<Maetabdet> Cfg = maeTab.getMaeTabDetxCodigo(sCfgMaetab, "A", "WS_Clasificador", null);
            Maetabdet wsClasificador;
            // Without a WS_Clasificador entry nothing is fetched and isjson stays false, so the
            // error dialog shows.
            if (Cfg != null) {
                if (Cfg.size() > 0) {
                    wsClasificador = Cfg.get(0);
                    String url = Sesion.getInstance(mContext).getServerReportesRest()+"?FiltroA0=" + clasificador;
                    HttpClient sh = new HttpClient(mContext,
                            Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                            siMaeUsu.getCodUsu(),
                            Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                    jsonStr = sh.fetch(url, String.valueOf(wsClasificador.getDesAux()));
                    JSONArray tabDocs;
                    // Replaced on each run.
                    lstData = new ArrayList<Maetabdet>();
                    Maetabdet m;
                    JSONObject c;

                    if (jsonStr != null && jsonStr.length() > 0) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            tabDocs = jsonObj.getJSONArray("tabdoc");

                            for (int i = 0; i < tabDocs.length(); i++) {
                                c = tabDocs.getJSONObject(i);
                                m = new Maetabdet();
                                m.setCodIte(BOUtil.null2blank(c.getString("CodSub")));
                                m.setDesIte(BOUtil.null2blank(c.getString("NomSubArt")));
                                m.setParam1(BOUtil.null2blank(c.getString("xSubArt")));
                                lstData.add(m);
                            }
                            isjson = true;
                        } catch (JSONException e) {
                            isjson = false;
                        }
                    } else {
                        isjson = false;
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Dismiss the progress dialog
            if (dialog.isShowing())
                dialog.dismiss();
            if (isjson) {
                // The new adapter serves both the filter box and the item taps of
                // buscarClasificador.
                adapterxSubArt = new MaetabFilterAdapter(mContext, lstData);
                listAnexo.setAdapter(adapterxSubArt);
            } else {
                try {
                    JSONObject json =BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));

                    return ;
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error",jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ne) {
                    BOUtil.alertView(mContext, "Error","No se encontraron resultados");
                    ne.printStackTrace();
                }

            }
        }
    }



    /**
     * Looks up one anexo by code and opens its edit dialog. When exactly one row comes back the
     * dialog opens, and on close the phone, cell and, when a mail field was passed, mail values
     * from its result are written into the fields given.
     */
    public class FetchEditAnexoRest extends AsyncTask<Void, Void, Void> {
        private Context mContext;
        private String buscar;
        private String xSubAne01Origen, sCodOpc = "";
        private ProgressDialog dialog;
        /**
         * Fields to update on close; mailane is null for the client buttons.
         */
        private EditText telane, celane, mailane;
        private boolean isjson, copiarAnexo = false;
        private ArrayList<Anexos> lstEdiAnexos;
        private String jsonStr;

        public FetchEditAnexoRest(Context context, String buscar, EditText telANE, EditText celANE, EditText mailANE)
        {
            xSubAne01Origen = "";
            this.mContext = context;
            this.buscar = buscar;
            this.telane = telANE;
            this.celane = celANE;
            this.mailane = mailANE;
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
        protected Void doInBackground(Void... arg0) {
            SiMaeUsu siMaeUsu = UsuarioDAO.getInstance(mContext)
                    .getSesionUsuario();

            String DB = Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab = new MaetabdetDAO(mContext, DB);
            List<Maetabdet> Cfg = maeTab.getMaeTabDetxCodigo(sCfgMaetab, "A", "WS_BusAne", null);
            Maetabdet wsAnexo;
            if (Cfg != null) {
                if (Cfg.size() > 0) {
                    wsAnexo = Cfg.get(0);
                    String url = Sesion.getInstance(mContext).getServerReportesRest()+"?";
                    // The filter parameter name is taken from Cta01 of the "WS_BusAne" config row.
                    // It defaults to "FiltroB8" when Cta01 is blank. The search text is encoded
                    // before it is appended.
                    String filtro =  BOUtil.null2blank(wsAnexo.getCta01());
                    if (filtro.length()==0) {
                        filtro = "FiltroB8";
                    }
                    sCodOpc = wsAnexo.getDesAux();
                    HttpClient sh = new HttpClient(mContext,
                            Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                            siMaeUsu.getCodUsu(),
                            Tools.Desencript(siMaeUsu.getPasUsu(), 89));

                    jsonStr = sh.fetch(url+filtro+"="+Uri.encode(buscar), sCodOpc);

                    JSONArray tabDocs;
                    lstEdiAnexos = new ArrayList<>();
                    Anexos anx;
                    JSONObject c;

                    if (jsonStr != null && jsonStr.length() > 0) {
                        try {
                            JSONObject jsonObj = new JSONObject(jsonStr);
                            tabDocs = jsonObj.getJSONArray("tabdoc");

                            for (int i = 0; i < tabDocs.length(); i++) {
                                c = tabDocs.getJSONObject(i);
                                anx = new Anexos();

                                // Required keys are read with get and fail the whole parse when
                                // missing; phones, cells and XSUBANE01 to 10 go through
                                // BOUtil.getJsonKey2String instead.
                                anx.setxTipAne(BOUtil.null2blank(c.get("xTipAne").toString()));

                                anx.setCodAne(BOUtil.null2blank(c.get("CodAne").toString()));

                                anx.setxTipIde1(BOUtil.null2blank(c.get("xTipIde1").toString()));

                                anx.setNomAne(BOUtil.null2blank(c.get("NomAne").toString()));

                                anx.setxUbigeo(BOUtil.null2blank(c.get("xUbiGeo").toString()));

                                anx.setDirAne(BOUtil.null2blank(c.get("DirAne").toString()));

                                anx.setFaxAne(BOUtil.null2blank(c.get("FaxAne").toString()));

                                anx.setMailAne(BOUtil.null2blank(c.get("MailAne").toString()));

                                anx.setIdeAne1(BOUtil.null2blank(c.get("IdeAne1").toString()));

                                anx.setTelAne(BOUtil.getJsonKey2String(c,"TelAne"));
                                anx.setTelAne1(BOUtil.getJsonKey2String(c,"TelAne1"));
                                anx.setTelAne2(BOUtil.getJsonKey2String(c,"TelAne2"));

                                anx.setCelAne(BOUtil.getJsonKey2String(c, "CelAne"));
                                anx.setCelAne1(BOUtil.getJsonKey2String(c, "CelAne1"));
                                anx.setCelAne2(BOUtil.getJsonKey2String(c, "CelAne2"));

                                anx.setxSubAne01(BOUtil.getJsonKey2String(c,"XSUBANE01"));
                                anx.setxSubAne02(BOUtil.getJsonKey2String(c,"XSUBANE02"));
                                anx.setxSubAne03(BOUtil.getJsonKey2String(c,"XSUBANE03"));
                                anx.setxSubAne04(BOUtil.getJsonKey2String(c,"XSUBANE04"));
                                anx.setxSubAne05(BOUtil.getJsonKey2String(c,"XSUBANE05"));
                                anx.setxSubAne06(BOUtil.getJsonKey2String(c,"XSUBANE06"));
                                anx.setxSubAne07(BOUtil.getJsonKey2String(c,"XSUBANE07"));
                                anx.setxSubAne08(BOUtil.getJsonKey2String(c,"XSUBANE08"));
                                anx.setxSubAne09(BOUtil.getJsonKey2String(c,"XSUBANE09"));
                                anx.setxSubAne10(BOUtil.getJsonKey2String(c,"XSUBANE10"));

                                lstEdiAnexos.add(anx);
                            }
                            isjson = true;
                        } catch (JSONException e) {
                            isjson = false;
                        }
                    } else {
                        isjson = false;
                    }
                }
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (dialog.isShowing())
                dialog.dismiss();

            if (isjson) {
                // Zero or several matches show a no-results warning.
                if (lstEdiAnexos.size() == 1) {

                    edicionAnexo ObjFormato = new edicionAnexo(mContext, lstEdiAnexos.get(0), (int) (ServicioActivityDir.this.getResources().getDisplayMetrics().heightPixels * 0.98), ServicioActivityDir.this.getResources().getDisplayMetrics().widthPixels * 1, false, new edicionAnexo.ClickEvent() {
                        @Override
                        public void click(List<String> dataImprimir) {
                        }
                    }, new edicionAnexo.CloseEvent() {
                        @Override
                        public void cerrar(JSONObject jsonTotal) {
                            // A null result leaves the fields as they were.
                            if (jsonTotal != null) {
                                telane.setText(BOUtil.getJsonKey2String(jsonTotal, "TELANE"));
                                celane.setText(BOUtil.getJsonKey2String(jsonTotal, "CELANE"));

                                if (mailane != null) {
                                    mailane.setText(BOUtil.getJsonKey2String(jsonTotal, "MAILANE"));
                                }
                            }
                        }
                    });
                    ObjFormato.execute();
                } else {
                    BOUtil.alertView(mContext, ("Advertencia"), "No se encontraron resultados");
                }
            } else {
                try {
                    JSONObject json  = BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                    return ;
                } catch (JSONException e) {
                    BOUtil.alertView(mContext, "Error",jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ne) {
                    BOUtil.alertView(mContext, "Error","No se encontraron resultados");
                    ne.printStackTrace();
                }
            }
        }
    }

    
    /**
     * Searches anexos by text and shows them in the open search dialog. Each row offers edit,
     * which opens the edit dialog without writing anything back, and select, which fills the
     * party's fields and closes the dialog.
     */
    public class FetchAnexoRest extends AsyncTask<Void, Void, Void> {

        private ProgressDialog dialog;
        private String jsonStr;
        private boolean isjson;
        private Context mContext;
        private String buscar;
        private String sCodOpc="";
        private EditText codigo;
        private EditText nombre;
        private String filtroDoc;
        private boolean bCargarxConPag;
        /**
         * Set from the CopiarAnexo entry: when its DesAux is S, a client whose XSUBANE01 equals
         * its DesAux1 is also copied into the insured fields.
         */
        private String xSubAne01Origen = "";
        private boolean copiarAnexo = false;

        public FetchAnexoRest (Context context,String buscar,String filtroDoc,
                               EditText codigo, EditText nombre, boolean bCargarxConPag) {
            mContext = context;
            this.buscar =buscar;
            this.filtroDoc=filtroDoc;
            this.codigo=codigo;
            this.nombre=nombre;
            this.bCargarxConPag=bCargarxConPag;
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
        protected Void doInBackground(Void... arg0) {

            //Verificamos si se copian los datos del Anexo Principal
            Maetabdet objCopiarAnexo = MaetabdetDAO.getInstance(mContext).getRegCodigo(
                    Sesion.getInstance(mContext).getMaeTabApk(),"CopiarAnexo","A");
            if(objCopiarAnexo!=null && objCopiarAnexo.getDesAux().equalsIgnoreCase("S")){
                copiarAnexo = true;
                xSubAne01Origen = BOUtil.null2blank(objCopiarAnexo.getDesAux1());
            }

            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String DB= Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab=new MaetabdetDAO(mContext, DB);

            List<Maetabdet> Cfg=maeTab.getMaeTabDetxCodigo(sCfgMaetab,"A","WS_BusAne",null);
            if(Cfg!=null && Cfg.size() > 0){
                Maetabdet wsAnexo = Cfg.get(0);

                String url=Sesion.getInstance(mContext).getServerReportesRest()+"?";
                // Unlike FetchEditAnexoRest, the query key comes from Param1, with no default.
                String filtro= wsAnexo.getParam1();
                sCodOpc = wsAnexo.getDesAux();

                HttpClient sh = new HttpClient(mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));
                // The search text is encoded and appended to the URL under the key
                // taken from Param1. DesAux doubles as the option code shown in the title.
                jsonStr = sh.fetch(url+filtro+"="+Uri.encode(buscar), sCodOpc);

                lstAnexos = new ArrayList<Anexos>();

                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        // The anexo type filter comes from the docs pair whose upper-cased field
                        // equals filtroDoc, CODANE or CODANE02, the last non-blank one winning.
                        String filtrarDoc = "";
                        for (int i = 0; i < docs.size(); i++) {
                            CfgDoc00 doc = docs.get(i);
                            if (doc.getCodDoc().toUpperCase().equals(filtroDoc) &&
                                    BOUtil.null2blank(doc.getxTipDoc()).length() > 0)
                                filtrarDoc = doc.getxTipDoc();
                        }

                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Getting JSON Array node
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                        // Iterando todo el JSON

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);

                            // A row is kept when the filter text contains its xTipAne, ignoring
                            // case. For example the filter "CLI,PRO" keeps CLI rows, and a row
                            // with a blank xTipAne is kept too, since every string contains the
                            // empty string.
                            if (filtrarDoc.length() > 0) {
                                if (filtrarDoc.toUpperCase()
                                        .contains(BOUtil.null2blank(c.getString("xTipAne").toUpperCase()))) {
                                    Anexos anx = BOUtil.json2Anexo(c);
                                    lstAnexos.add(anx);
                                }
                            }else {
                                Anexos anx = BOUtil.json2Anexo(c);
                                lstAnexos.add(anx);
                            }
                        }
                        isjson = true;
                    } catch (final JSONException e) {
                        isjson = false;
                    }
                }else
                    isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if(isjson){
                AnexosItemsAdapter adp = new AnexosItemsAdapter(mContext, lstAnexos, new AnexosItemsAdapter.ClickEvent() {
                    @Override
                    public void onClick(Anexos rowItem) {

                        edicionAnexo ObjFormato = new edicionAnexo(
                                mContext,
                                rowItem,
                                (int) (getResources().getDisplayMetrics().heightPixels * 0.98),
                                (getResources().getDisplayMetrics().widthPixels   * 1),
                                false,
                                new edicionAnexo.ClickEvent(){

                                    @Override
                                    public void click(List<String> dataImprimir) {
                                    }
                        },new edicionAnexo.CloseEvent(){

                            @Override
                            public void cerrar(JSONObject jsonTotal) {
                            }
                        });
                        ObjFormato.execute();
                    }
                }, new AnexosItemsAdapter.SelectEvent() {
                    @Override
                    public void onClick(Anexos anx) {

                        codigo.setText(anx.getCodAne());
                        nombre.setText(anx.getNomAne());

                        // Client path: phones are copied; with copiarAnexo on and a matching
                        // XSUBANE01, the client also fills the insured fields and the mail; then
                        // payment conditions are loaded for the client.
                        if(bCargarxConPag){
                            celAne_codane.setText(anx.getCelAne());
                            telAne_codane.setText(anx.getTelAne());
                            if(copiarAnexo && xSubAne01Origen.equalsIgnoreCase(BOUtil.null2blank(anx.getxSubAne01()))){
                                codAne02.setText(anx.getCodAne());
                                nomAne02.setText(anx.getNomAne());
                                mailane.setText(BOUtil.null2blank(anx.getMailAne()));
                                celAne_codane02.setText(anx.getCelAne());
                                telAne_codane02.setText(anx.getTelAne());
                            }
                            filter_con_pag(anx.getCodAne());
                        }else{
                            // Insured path: mail, cell and phone of the insured party.
                            mailane.setText(BOUtil.null2blank(anx.getMailAne()));
                            celAne_codane02.setText(anx.getCelAne());
                            telAne_codane02.setText(anx.getTelAne());
                        }
                        // Closes the search dialog, which alertDialog still holds.
                        alertDialog.cancel();
                    }
                });
                listAnexo.setAdapter(adp);

                // For example report "R05" with 4 rows shows "TABLERO : [R05] / LISTA DE ANEXOS :
                // [ 4 ]".
                titulo.setText("TABLERO : ["+sCodOpc+"] / LISTA DE ANEXOS : [ "+lstAnexos
                        .size()+" ]");

                // An empty result still shows the empty list, plus a warning.
                if (lstAnexos.size() ==0) {
                    BOUtil.alertView(mContext,"Advertencia","No se encontraron resultados");
                }
            }else{
                titulo.setText("TABLERO : ["+sCodOpc+"] / LISTA DE ANEXOS : [ 0 ]");
                try {
                    JSONObject json=BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex){
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Loads one article by code through the WS_BusArt report, with FiltroA7 set to sCodArt, and
     * puts it on the document as the vehicle, replacing the previous vehicle's line if there is
     * one. With several rows the last one is used.
     */
    public class FetchServicioRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        private String jsonStr;
        private String sCodArt;
        private boolean isjson;
        private Context mContext;
        private Articulos art;

        public FetchServicioRest (Context context,String sCodArt) {
            mContext=context;
            this.sCodArt=sCodArt;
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
        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String DB= Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab=new MaetabdetDAO(mContext, DB);

            List<Maetabdet> Cfg=maeTab.getMaeTabDetxCodigo(sCfgMaetab,"A","WS_BusArt",null);
            if(Cfg!=null && Cfg.size() > 0){
                Maetabdet wsArticulo = Cfg.get(0);

                String url=""+Sesion.getInstance(mContext).getServerReportesRest();
                String filtro="?FiltroA7="+sCodArt;

                HttpClient sh = new HttpClient(mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));
                jsonStr = sh.fetch(url+filtro, String.valueOf(wsArticulo.getDesAux()));

                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Getting JSON Array node
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                        // Iterando todo el JSON
                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            art=new Articulos();
                            art=json2Articulo(c);
                        }
                        isjson=true;
                    } catch (final JSONException e) {
                        isjson=false;
                    }
                }else isjson=false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if(isjson){
                // A successful reply with no rows leaves art null and changes nothing.
                if(art!=null){

                    setClasificadores(art);

                    // Finds the current vehicle's line before servicio is replaced, so the new
                    // article can take its place and NumIte.
                    int eliminarPos=-1;
                    for(int i=0; i<data_movdet.size(); i++){
                        MovDet obj=data_movdet.get(i);
                        if(obj.getCodArt().equals(servicio.getCodArt())){
                            eliminarPos=i;
                            break;
                        }
                    }

                    servicio = art;
                    //Verificar si existe en el movimiento
                    if(eliminarPos>-1)
                        addMovet(servicio,-1,eliminarPos,null,null);
                    else
                        addMovet(servicio,-1,-1,null,null);
                    crearArticulo.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Searches vehicles by plate, chassis or motor through the WS_BusArt report and shows them in
     * the vehicle dialog's list. Null values are left out of the query.
     */
    public class FetchVehiculoRest extends AsyncTask<Void, Void, Void> {
        private ProgressDialog dialog;
        String jsonStr;
        boolean isjson;
        Context mContext;
        private String placa;
        private String chasis;
        private String motor;

        public FetchVehiculoRest (Context context, String placa, String chasis, String motor) {
            mContext=context;
            this.placa=placa;
            this.chasis=chasis;
            this.motor=motor;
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
        protected Void doInBackground(Void... arg0) {

            SiMaeUsu siMaeUsu= UsuarioDAO.getInstance(mContext).getSesionUsuario();

            String DB= Sesion.getInstance(mContext).getDB();
            MaetabdetDAO maeTab=new MaetabdetDAO(mContext, DB);

            List<Maetabdet> Cfg=maeTab.getMaeTabDetxCodigo(sCfgMaetab,"A","WS_BusArt",null);
            if(Cfg!=null && Cfg.size() > 0){
                Maetabdet wsArticulo = Cfg.get(0);
                // Param1 is split on "|" and parts 0, 2 and 4 are the plate, chassis and motor
                // keys, so it needs at least five parts when a motor is searched. For example
                // "A|x|C|y|E" with plate "P1" and motor "M9" gives "A=P1&E=M9".
                String[] filtros= wsArticulo.getParam1().split("\\|");

                String url=Sesion.getInstance(mContext).getServerReportesRest()+"?";

                String filtro="";
                if(placa!=null)
                    filtro=filtro+filtros[0]+"="+placa;

                if(chasis!=null){
                    if(filtro.length()>0)
                        filtro=filtro+"&";
                    filtro=filtro+filtros[2]+"="+chasis;
                }

                if(motor!=null){
                    if(filtro.length()>0)
                        filtro=filtro+"&";
                    filtro=filtro+filtros[4]+"="+motor;
                }

                HttpClient sh = new HttpClient(mContext,
                        Servidor.getInstance(siMaeUsu.getCodSrvRel()),
                        siMaeUsu.getCodUsu(), Tools.Desencript(siMaeUsu.getPasUsu(),89));

                jsonStr = sh.fetch(url+filtro, String.valueOf(wsArticulo.getDesAux()));

                // Replaced each run; the vehicle dialog reads it by position.
                lstArticulos = new ArrayList<Articulos>();

                if (jsonStr != null && jsonStr.length() > 0) {
                    try {
                        JSONObject jsonObj = new JSONObject(jsonStr);
                        // Getting JSON Array node
                        JSONArray tabDocs = jsonObj.getJSONArray("tabdoc");

                        // Iterando todo el JSON

                        for (int i = 0; i < tabDocs.length(); i++) {
                            JSONObject c = tabDocs.getJSONObject(i);
                            lstArticulos.add(json2Articulo(c));
                        }
                        isjson = true;
                    } catch (final JSONException e) {
                        isjson = false;
                    }
                }else isjson = false;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            if(isjson){
                // This local adapter leaves the adapter field used by the service and part lists
                // untouched.
                VehiculosBaseAdapter adapter = new VehiculosBaseAdapter(mContext,lstArticulos);
                listAnexo.setAdapter(adapter);
            }else{
                try {
                    JSONObject json=BOUtil.stringToJson(jsonStr);
                    BOUtil.alertView(mContext, json.getString("Estado"), json.getString("Mensaje"));
                } catch (JSONException e) {
                    BOUtil.alertView(mContext,"Error",jsonStr);
                    e.printStackTrace();
                } catch (NullPointerException ex){
                    BOUtil.alertView(mContext,"Error","No se encontraron resultados");
                    ex.printStackTrace();
                }
            }
        }
    }


}
