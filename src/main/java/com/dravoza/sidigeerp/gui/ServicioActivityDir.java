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

/**
 * Activity for entering a service document. It loads the document's field configuration for
 * company "E1" and the code passed in OPCION_PARAM2, builds the form, and lets the user pick two
 * parties, classifiers and service or recipe items.
 */
public class ServicioActivityDir extends BaseActivity {

    private EditText codAne, codAne02, nomAne, nomAne02, telAne_codane, telAne_codane02, celAne_codane, celAne_codane02, mailane;
    private Spinner xconpag;
    private TableLayout tableLayout;
    private RadioGroup monedaDocumento;
    private RadioButton monedaExtranjera, monedaNacional;
    private ListView listAnexo;
    private ScrollView scrollMain;
    private FlexboxLayout layout_botones;
    private FlexboxLayout layout_botones_servicios;
    private FlexboxLayout layout_botones_receta;
    private Button btnMostrarServicios;
    private Button btnMostrarReceta;
    private LinearLayout l_vehiculo;
    private ImageButton btn_search;
    private Button BsqcodAne, BsqcodAne02;
    private Button crearArticulo;
    private Button Bsqxsubart08,Bsqxsubart01,Bsqxsubart02,Bsqxsubart04,Bsqxsubart10,Bsqxsubart06,Bsqxsubart07;
    private Button btnGenDoc, btnCancelar, btnConfigurar;


    private List<Anexos> lstAnexos;
    private List<Articulos> lstArticulos;
    private List<Articulos> lstReceta;
    private List<Maetabdet> array_con_pag;
    private Articulos servicio;

    //Posibles valores de los parametros pasados.
    private String param1, param2, param3, sCfgMaetab;
    private AlertDialog alertDialog,alertPaquete;
    private AlertDialog.Builder dialog, dialogModal;
    private MaetabFilterAdapter adapterxSubArt;
    private AlertDialog alertDialogBsqClas, alertDialogCrearCla, alertDialogCanTot;
    private EditText numRea,fecven,fecent;

    private EditText xsubart01,xsubart02,xsubart04,xsubart10,xsubart06,xsubart07,xsubart08;
    private EditText nomsubart01,nomsubart02,nomsubart04,nomsubart10,nomsubart06,nomsubart07,nomsubart08;
    private EditText edt_descripcion, nombreClasificador;
    String tituloVentana = "";
    String pretituloVentana = "";
    ArrayList<MovDet> data_movdet = new ArrayList<>();
    List<CfgDoc00> docs = new ArrayList<CfgDoc00>();
    private HashMap<String, String> itemSel = new HashMap<>();
    private TextView titulo;
    TextView titulo_ventana;


    private ArticulosBaseAdapter adapter;

    private String sNv01 = "";
    private LinearLayout container_botones;
    private List<Maetabdet> LstButtons = new ArrayList<Maetabdet>();

    private List<Maetabdet> LstButtonsServicios = new ArrayList<Maetabdet>();
    private List<Maetabdet> LstButtonsReceta = new ArrayList<Maetabdet>();

    ImageView img_01,img_02,img_03,img_04,img_05,img_06,img_07,img_08,img_09,img_10;
    private String currentFileName1 = "", currentFileName2 = "", currentFileName3= "", currentFileName4= "", currentFileName5= "",  currentFileName6 = "", currentFileName7= "", currentFileName8= "", currentFileName9= "", currentFileName10= "";
    private String currentPhotoPath1 = "", currentPhotoPath2 = "", currentPhotoPath3= "", currentPhotoPath4= "", currentPhotoPath5= "",  currentPhotoPath6 = "", currentPhotoPath7= "", currentPhotoPath8= "", currentPhotoPath9= "", currentPhotoPath10= "";

    private String sNumDoc = "";

    boolean isUpServicios;
    boolean isUpRepuestos;
    private String jsonRPTA = "";
    private Boolean sendDocument = false;
    private Boolean guardarformulario = false;
    Button btn_agregar_01,btn_agregar_02,btn_agregar_03,btn_agregar_04,btn_agregar_05,btn_agregar_06,btn_agregar_07,btn_agregar_08,btn_agregar_09,btn_agregar_10;
    Button btn_remover_01,btn_remover_02,btn_remover_03,btn_remover_04,btn_remover_05,btn_remover_06,btn_remover_07,btn_remover_08,btn_remover_09,btn_remover_10;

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
    private String extensionAdjunto = ".jpg";
    private boolean bOcultarBotones = true;

    private FlexboxLayout lbotonesAdicional;

    //Establece si utiliza APK de Adjuntos
    private boolean hasADJ_FTP_APK = false;

    private ArrayList<Maetabdet> dat_hours = new ArrayList<>();
    private int posicion_camara = 0;
    private List<Maetabdet> lstData = new ArrayList<>();
    private String sTmpFileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_servicio_dir);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // param1 is stored upper-cased, so later comparisons against it can use upper-case
            // literals.
            param1 = extras.getString("OPCION_PARAM1").toUpperCase();
            param2 = extras.getString("OPCION_PARAM2");
            param3 = extras.getString("OPCION_PARAM3");
            String titulo = extras.getString("TITU_TRANSACCION");
            String opcion = extras.getString("COD_OPC");
            // The title is built here, before buildForm() runs, because buildForm() copies
            // tituloVentana into titulo_ventana. For example, titulo "Ventas", opcion "V01" and
            // param2 "OS" give "Ventas - V01 / OS - ###### ". When there are no extras, the title
            // stays "".
            pretituloVentana = titulo + " - " + opcion + " / ";
            tituloVentana = pretituloVentana + param2 + " - ###### "   ;
        }

        // buildForm() must run before the currency block below, because that block checks
        // monedaExtranjera and monedaNacional, which are only assigned inside buildForm().
        buildForm();
        dibujarTablaVacia();

        // Clears the static inventory JSON held in BOUtil, so this document does not start with
        // data left over from a previous screen.
        BOUtil.objJsonInventario = null;
        //region Obtener campos para el APK de adjuntos
        Campos cmp = DocDAO.getInstance(this).getCampo("E1", param2, "CAB", "ADJ_FTP_APK");
        if (cmp != null)
        {
            // The attachments APK is used only when the ADJ_FTP_APK header field is both editable
            // and visible. Any other combination, or a missing field, leaves it false.
            if (cmp.isEditar() && cmp.isVisual())
                hasADJ_FTP_APK = true;
        }
        //endregion


        //region  Obtenemos TipMon
        CfgDoc00 cfgDoc00 = CfgDoc00DAO.getInstance(this).getCfgCodigo("E1", param2);
        // Null filters load every field of the document, both header and detail. The loop below
        // keeps only the "CAB" header entries.
        cfgDoc00.setLstCampos(DocDAO.getInstance(this).getCampos("E1", param2, null, null));
        if (cfgDoc00.getLstCampos() != null) {
            for (Campos cmp1 : cfgDoc00.getLstCampos()) {
                if (cmp1.getCabDet().equalsIgnoreCase("CAB")) {
                    String sTipMon = "";

                    switch (cmp1.getCampo().trim().toUpperCase()) {
                        // XTIPMON selects the document currency. The value is "MN" unless the
                        // configured value is "ME", compared without regard to case, so a null or
                        // any other value falls back to national currency.
                        case "XTIPMON":
                            sTipMon = "MN";
                            if (cmp1.getValor() != null) {
                                if (cmp1.getValor().equalsIgnoreCase("ME")) {
                                    sTipMon = "ME";
                                }
                            }
                            // Both radio buttons are set explicitly, so exactly one of them is
                            // checked whatever state the layout started in.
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
     * Reads the service configuration row for param2 into sCfgMaetab. If no row exists, sCfgMaetab
     * keeps its previous value, which is null at first.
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
     * Looks up all views and attaches their listeners. This must run after setContentView, and
     * before any code that uses these fields.
     */
    private void buildForm() {

        btnConfigurar = (Button) findViewById(R.id.btnConfigurar);
        // The lambda reads param2 when the button is clicked, not when the listener is attached.
        btnConfigurar.setOnClickListener(view -> mostrarConfiguracionDoc(ServicioActivityDir.this,param2));
        //mostrar botón "Configurar secciones del documento" si el usuario es administrador
        if (UsuarioDAO.getInstance(this).isAdmin(this)) {
            btnConfigurar.setVisibility(View.VISIBLE);
        } else {
            btnConfigurar.setVisibility(View.GONE);
        }


        container_botones = (LinearLayout) findViewById(R.id.container_botones);
        titulo_ventana = (TextView) findViewById(R.id.titulo_ventana);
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
        // The phone fields stay enabled so they look normal, but TYPE_NULL and the lack of focus
        // stop the keyboard from appearing. Their values change only through the edit buttons
        // wired below.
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
        monedaDocumento = (RadioGroup) findViewById(R.id.monedaDocumento);
        monedaExtranjera = (RadioButton) findViewById(R.id.monedaExtranjera);
        monedaNacional = (RadioButton) findViewById(R.id.monedaNacional);
        xconpag = (Spinner) findViewById(R.id.xconpag);
        numRea = (EditText) findViewById(R.id.numRea);
        mailane = (EditText) findViewById(R.id.mailane);


        fecven = (EditText) findViewById(R.id.fecven);
        fecent = (EditText) findViewById(R.id.fecent);
        edt_descripcion = (EditText) findViewById(R.id.edt_descripcion);

        fecven.setInputType(InputType.TYPE_NULL);
        fecent.setInputType(InputType.TYPE_NULL);


        // TYPE_NULL stops typing into the party code and name fields. They are filled through the
        // search buttons instead.
        codAne.setInputType(InputType.TYPE_NULL);
        nomAne.setInputType(InputType.TYPE_NULL);
        codAne02.setInputType(InputType.TYPE_NULL);
        nomAne02.setInputType(InputType.TYPE_NULL);



        fecven.setInputType(InputType.TYPE_NULL);
        fecent.setInputType(InputType.TYPE_NULL);

        // Both dates default to the current day in day/month/four-digit-year form.
        Calendar d = new GregorianCalendar();
        fecven.setText(new SimpleDateFormat("dd/MM/yyyy").format(d.getTime()));
        fecent.setText(new SimpleDateFormat("dd/MM/yyyy").format(d.getTime()));

        btn_search = (ImageButton) findViewById(R.id.btn_search);
        BsqcodAne = (Button) findViewById(R.id.BsqcodAne);
        BsqcodAne02 = (Button) findViewById(R.id.BsqcodAne02);

        crearArticulo = (Button) findViewById(R.id.crearArticulo);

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
        // The classifier name fields are disabled and unfocusable, so they show lookup results
        // only. The text is set to black so it does not look greyed out.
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

        Button bt_telane_codane = (Button) findViewById(R.id.bt_telane_codane);
        Button bt_celane_codane = (Button) findViewById(R.id.bt_celane_codane);
        Button bt_telane_codane02 = (Button) findViewById(R.id.bt_telane_codane02);
        Button bt_celane_codane02 = (Button) findViewById(R.id.bt_celane_codane02);
        Button bt_mail_codane02 = (Button) findViewById(R.id.bt_mail_codane02);

        bt_telane_codane.setOnClickListener(view -> {
            // The party edit dialog is opened only when a party code has been entered. The first
            // party passes null in place of an e-mail field, so only its phone and mobile fields
            // are refreshed.
            if (BOUtil.null2blank(codAne).length() > 0) {
                new FetchEditAnexoRest(ServicioActivityDir.this, codAne.getText().toString(), telAne_codane, celAne_codane,null).execute();
            }
        });
        bt_celane_codane.setOnClickListener(view -> {
            if (BOUtil.null2blank(codAne).length() > 0) {
                new FetchEditAnexoRest(ServicioActivityDir.this, codAne.getText().toString(), telAne_codane, celAne_codane,null).execute();
            }
        });
        bt_telane_codane02.setOnClickListener(view -> {
            if (BOUtil.null2blank(codAne02).length() > 0) {
                // The second party also passes mailane, so its e-mail is refreshed together with
                // its phone numbers. All three buttons of this party run the same fetch.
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
        // These setup steps run only after every view above has been looked up, because they use
        // those fields.
        events();
        defaultConPag();
        setButtons();

        LinearLayout container_botonesServicios = (LinearLayout) findViewById(R.id.container_botonesServicios);
        LinearLayout container_botonesReceta = (LinearLayout) findViewById(R.id.container_botonesReceta);
        btnMostrarServicios = (Button) findViewById(R.id.btnMostrarServicios);
        btnMostrarReceta = (Button) findViewById(R.id.btnMostrarReceta);


        btnMostrarServicios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isUpServicios starts false, so the first click takes the else branch and hides
                // the panel. After that the flag is true exactly while the panel is hidden, and a
                // click with it set shows the panel again.
                if (isUpServicios) {
                    container_botonesServicios.setVisibility(View.VISIBLE);
                    // Slides the panel in from one panel width to the left. getWidth() is read at
                    // click time, so a panel that has not been laid out yet gives a width of 0 and
                    // no visible slide.
                    TranslateAnimation animate = new TranslateAnimation(
                            -layout_botones_servicios.getWidth(),
                            0.0f,
                            0.0f,
                            0.0f); // toYDelta

                    animate.setDuration(500);// duration 500ms
                    // Keeps the view at the animation's end position after the animation finishes.
                    animate.setFillAfter(true);
                    layout_botones_servicios.startAnimation(animate);
                    layout_botones_servicios.setVisibility(View.VISIBLE);
                } else {
                    // Slides the panel out to the right by its own width. Visibility is set to
                    // GONE right after startAnimation, so the hide does not wait for the 500 ms
                    // animation.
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

        btnMostrarReceta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isUpRepuestos follows the same rule as isUpServicios: it starts false, so the
                // first click hides the recipe panel, and the flag is true while that panel is
                // hidden.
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


}
